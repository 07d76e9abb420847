/*
 * Edits the intrusion-detection part of an IdsPolicy with lock and enable checkboxes for IDS and
 * browser protection, a log-only option, and an excluded-hosts switch with a button that opens a
 * host dialog. setObject must run first: it stores the policy and its three sub-objects in fields,
 * resolves unset options to their defaults and sets the boxes. updateIdsPolicys later copies the
 * box states back, creating and attaching any sub-object the policy lacked. showExclusiveHosts
 * hands the hosts to a dialog and swaps the result in only on OK, while listeners keep the
 * log-only box and hosts button enabled in step with their parent boxes.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.BrowserProtection;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostGroupDialog;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implements ContentSensitiveHelpPage so the console can look up the help page through
 * getContentSensitiveHelpToken.
 */
public class IdsSettingsPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 2292255264874006292L;
	/**
	 * Resolved once, when the class loads, through the static getString, so the text follows the
	 * locale active at that moment.
	 */
	private static final String IDS_DESC = getString("IdsSettingsPanel.IDSDescription");//$NON-NLS-1$
	/**
	 * Lock boxes show AvConstants.lockIcon when selected (set in getInnerPanel); their selection
	 * becomes the lock option of the matching policy object.
	 */
	private final LockCheckBox lockEnableIDSChk = new LockCheckBox(false);
	private final JCheckBox jCbxIDS = new JCheckBox(html(getString("IdsSettingsPanel.checkbox.EnableIDS"))); //$NON-NLS-1$
	private final LockCheckBox lockEnableBPChk = new LockCheckBox(false);
	private final JCheckBox jCbxBPT = new JCheckBox(html(getString("IdsSettingsPanel.checkbox.EnableBrowserProtection"))); //$NON-NLS-1$
	private final JCheckBox jCbxIDSBrowserLogOnly = new JCheckBox(html(getString("IdsSettingsPanel.checkbox.EnablLogOnlyMode"))); //$NON-NLS-1$
	private final JCheckBox jCbxExclusiveHosts = new JCheckBox(html(getString("IdsSettingsPanel.checkbox.EnableExcludedHosts"))); //$NON-NLS-1$
	private final JButton jBExclusiveHosts = new JButton(getString("IdsSettingsPanel.button.ExcludedHosts")); //$NON-NLS-1$
	
	/**
	 * Sub-objects of idsPolicy as loaded by setObject; fwIDS and fwUnregulatedHosts can stay null
	 * until updateIdsPolicys or showExclusiveHosts creates them, while browserProtection is
	 * created by setObject if missing.
	 */
	private FwIDS fwIDS; 
	private BrowserProtection browserProtection;
	private FwUnregulatedHosts fwUnregulatedHosts;
	private IdsPolicy idsPolicy;
	
	public IdsSettingsPanel() {
		super();
		initialize();
	}
	
	/**
	 * Needs setObject to have run, because a missing sub-object is attached to idsPolicy. Each
	 * option is then overwritten from the boxes, so the defaults given to a freshly created object
	 * are replaced straight away.
	 */
	public void updateIdsPolicys() {
		if (fwIDS == null) {
			fwIDS = new FwIDS();
			fwIDS.setOptLockFwIDSOptions(Boolean.FALSE);
			fwIDS.setOptEnable(Boolean.TRUE);
			idsPolicy.setOptFwIDS(fwIDS);
		}
		if (lockEnableIDSChk.isSelected()) {
			fwIDS.setOptLockFwIDSOptions(Boolean.TRUE);
		} else {
			fwIDS.setOptLockFwIDSOptions(Boolean.FALSE);
		}
		if (jCbxIDS.isSelected()) {
			fwIDS.setOptEnable(Boolean.TRUE);
		} else {
			fwIDS.setOptEnable(Boolean.FALSE);
		}
		
		if (browserProtection == null) {
			browserProtection = new BrowserProtection();
			browserProtection.setOptLockBrowserProtectionOption(browserProtection.getDefLockBrowserProtectionOption());
			browserProtection.setOptEnable(browserProtection.getDefEnable());
			idsPolicy.setOptBrowserProtection(browserProtection);
		}
		if (lockEnableBPChk.isSelected()) {
			browserProtection.setOptLockBrowserProtectionOption(Boolean.TRUE);
		} else {
			browserProtection.setOptLockBrowserProtectionOption(Boolean.FALSE);
		}
		if (jCbxBPT.isSelected()) {
			browserProtection.setOptEnable(Boolean.TRUE);
		} else {
			browserProtection.setOptEnable(Boolean.FALSE);
		}
		// Log-only is saved even while its box is disabled because browser protection is off.
		browserProtection.setOptLogOnly(jCbxIDSBrowserLogOnly.isSelected());
		
		if (fwUnregulatedHosts == null) {
			fwUnregulatedHosts = new FwUnregulatedHosts();
			fwUnregulatedHosts.setOptEnable(Boolean.TRUE);
			idsPolicy.setOptFwUnregulatedHosts(fwUnregulatedHosts);
		}
		// A new FwUnregulatedHosts starts enabled, but the hosts checkbox decides the stored
		// value.
		fwUnregulatedHosts.setOptEnable(jCbxExclusiveHosts.isSelected());
	}
	

	
	
	/**
	 * Runs after setObject and on each click of the hosts box, so the button is usable only while
	 * excluded hosts are switched on.
	 */
	protected void exclusiveHostChanged() {
		jBExclusiveHosts.setEnabled(jCbxExclusiveHosts.isSelected());
	}
	
	/**
	 * Disabling keeps the selection, so switching browser protection back on restores the earlier
	 * log-only choice.
	 */
	protected void setIPSLogOnlyDisabled() {
		jCbxIDSBrowserLogOnly.setEnabled(jCbxBPT.isSelected());
	}

	protected void showExclusiveHosts() {
		try {
			if (fwUnregulatedHosts == null) {
				fwUnregulatedHosts = new FwUnregulatedHosts();
				fwUnregulatedHosts.setOptEnable(Boolean.TRUE);
				idsPolicy.setOptFwUnregulatedHosts(fwUnregulatedHosts);
			}

			// The dialog edits the object returned by PolicyHandler.getCopyOfObj, not the field
			// itself; the field and the policy change only when the dialog ends with OK.
			FwUnregulatedHosts newHosts =
				(FwUnregulatedHosts) PolicyHandler.getCopyOfObj(fwUnregulatedHosts);
			FwHostContainer hostContainer = newHosts.getOptFwHostContainer();
			// The dialog always gets a host container, even when none was stored yet.
			if (hostContainer == null) {
				hostContainer = new FwHostContainer();
				newHosts.setOptFwHostContainer(hostContainer);
			}
	
			HostGroupDialog hDialog = new HostGroupDialog(Manager.getFrame(), 
					getString("IdsSettingsPanel.title.ExcludedHosts"), true, newHosts); //$NON-NLS-1$
			
			hDialog.setVisible(true);
			if (hDialog.isOk()) {
				fwUnregulatedHosts = hDialog.getUnregulatedHosts();
				idsPolicy.setOptFwUnregulatedHosts(fwUnregulatedHosts);
			}
			// else: NO change made or panel canceled
		} catch (ConsoleException e) {
			// On ConsoleException the message is shown in an error box and the console then
			// returns to its login panel.
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(),
					e.getMessage(), 
					getString("IdsSettingsPanel.title.Error"), //$NON-NLS-1$ 
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Loads the policy into the fields and the boxes; must precede updateIdsPolicys and
	 * showExclusiveHosts.
	 */
	public void setObject(IdsPolicy idsPolicy) {
		this.idsPolicy = idsPolicy;
		fwIDS = idsPolicy.getOptFwIDS();
		browserProtection = idsPolicy.getOptBrowserProtection();
		// From here on browserProtection is non-null, both for the rest of this method and for
		// updateIdsPolicys.
		if (browserProtection == null) {
			browserProtection = new BrowserProtection();
			idsPolicy.setOptBrowserProtection(browserProtection);			
		}
		fwUnregulatedHosts = idsPolicy.getOptFwUnregulatedHosts();
		
		// do this first, to gather up all the stuff
		boolean lockIds = false;
		boolean enableIds = false;
		if (fwIDS != null) {
			// An unset option falls back to the object's default; with no FwIDS at all, lock and
			// enable both stay false.
			Boolean locked = fwIDS.getOptLockFwIDSOptions();
			if (locked == null) {
				locked = fwIDS.getDefLockFwIDSOptions();
			}
			lockIds = locked;
			Boolean enable = fwIDS.getOptEnable();
			if (enable == null) {
				enable = fwIDS.getDefEnable();
			}
			enableIds = enable;
		}
		LicenseObject licenseObj = LicenseObject.getInstance();
		
		// The IDS row is hidden only when IDS is off and the license lacks intrusion prevention; a
		// stored enable of true keeps it visible even without that license.
		if ((!enableIds && !licenseObj.isIntrusionPreventionEnabled() )){
			lockEnableIDSChk.setVisible(false);
			jCbxIDS.setVisible(false);
		} else {
			lockEnableIDSChk.setVisible(true);
			lockEnableIDSChk.setSelected(lockIds);
			jCbxIDS.setVisible(true);
			jCbxIDS.setSelected(enableIds);
		}

		// This second pass overrides the selections made above. The enable box reuses the value
		// computed above, including its fallback to the default.
		boolean lock = false;
		// Recomputes the lock with the same fallback, so both IDS boxes end up selected the same
		// way whether or not they are visible.
		if (fwIDS != null) {
			if (fwIDS.getOptLockFwIDSOptions() != null) {
				lock = fwIDS.getOptLockFwIDSOptions();
			} else {
				lock = fwIDS.getDefLockFwIDSOptions();
			}
		}
		lockEnableIDSChk.setSelected(lock);

		jCbxIDS.setSelected(enableIds);

		lock = false;
		if (browserProtection != null) {
			if (browserProtection.getOptLockBrowserProtectionOption() != null) {
				lock = browserProtection.getOptLockBrowserProtectionOption();
			} else {
				lock = browserProtection.getDefLockBrowserProtectionOption();
			}
		}

		lockEnableBPChk.setSelected(lock);

		if (browserProtection != null && browserProtection.getOptEnable() != null) {
			jCbxBPT.setSelected(browserProtection.getOptEnable());
		} else {
			jCbxBPT.setSelected(browserProtection.getDefEnable());
		}
		
		// A missing enable counts as on: with a hosts object whose getOptEnable() is null the box
		// is selected, and only an explicit FALSE or no object clears it.
		jCbxExclusiveHosts.setSelected(fwUnregulatedHosts != null
				&& !Boolean.FALSE.equals(fwUnregulatedHosts.getOptEnable()));

		if (browserProtection != null) {
			// Unset log-only falls back to the default, then the box is enabled only if browser
			// protection is selected.
			boolean isSelected = browserProtection.getOptLogOnly() != null ? 
								browserProtection.getOptLogOnly().booleanValue() : browserProtection.getDefLogOnly().booleanValue();
			jCbxIDSBrowserLogOnly.setSelected(isSelected);
			setIPSLogOnlyDisabled();
		}
		
		// Syncs the hosts button with the box state just loaded.
		exclusiveHostChanged();
	}
	
    /**
     * Swing renders text starting with <html> as HTML, which lets long checkbox labels wrap.
     */
    private String html(String src) {
        return "<html>" + src +"</html>"; //$NON-NLS-1$ //$NON-NLS-2$
    }

	private void initialize() {
		setLayout(new BorderLayout());
		// Empty border of 5 pixels top and bottom and 25 left and right.
		setBorder(BorderFactory.createEmptyBorder(5,25,5,25));
		// Placed at NORTH so the rows keep their preferred height and stay at the top.
		add(getInnerPanel(), BorderLayout.NORTH);
	}

	/**
	 * Builds a GridBagLayout grid: lock boxes in column 0, option boxes from column 1, sub-options
	 * indented 20 pixels. gridy advances per row, e.g. title 0, IDS 1, excluded hosts 2, browser
	 * protection 3, log-only 4; without the hosts row the last two become 2 and 3.
	 */
	private JPanel getInnerPanel() {
		
		int gridy = 0;
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new AvTemplatePane(getString("IdsSettingsPanel.title.intrusionProtection"), IDS_DESC,false), //$NON-NLS-1$
				new GridBagConstraints(0, gridy, 5, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0,0,0,0),0,0));

		lockEnableIDSChk.setSelectedIcon(AvConstants.lockIcon);
		panel.add(lockEnableIDSChk, 
				new GridBagConstraints(0, ++gridy, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(20,0,0,0),0,0));
		panel.add(jCbxIDS,
				new GridBagConstraints(1, gridy, 5, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(20,0,0,0),0,0));
		
		// The excluded-hosts row is added only for products that are not SB.
		if (!LicenseObject.getInstance().isSBProduct()) {
		
			panel.add(jCbxExclusiveHosts,
					new GridBagConstraints(1, ++gridy, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5,20,0,0),0,0));
			panel.add(jBExclusiveHosts,
					new GridBagConstraints(2, gridy, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5,0,0,0),0,0));
			
		}
		lockEnableBPChk.setSelectedIcon(AvConstants.lockIcon);
		panel.add(lockEnableBPChk,
				new GridBagConstraints(0, ++gridy, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(20,0,0,0),0,0));
		panel.add(jCbxBPT,
				new GridBagConstraints(1, gridy, 5, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(20,0,0,0),0,0));
		
		panel.add(jCbxIDSBrowserLogOnly,
				new GridBagConstraints(1, ++gridy, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5,20,0,0),0,0));
		
		// Listeners tie the dependent controls to their parent boxes: the hosts button opens the
		// dialog, and the hosts and browser-protection boxes refresh what they enable.
		jBExclusiveHosts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showExclusiveHosts();
			}	
		});
		
		jCbxExclusiveHosts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				exclusiveHostChanged();
			}	
		});
		
		jCbxBPT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setIPSLogOnlyDisabled();
			}
		});
		
		// On SB products the hidden hosts box starts unselected.
		if (LicenseObject.getInstance().isSBProduct()) {
			jCbxExclusiveHosts.setSelected(false);
		}
		
		return panel;
	}
	
    /**
     * Looks the key up in the ids resource bundle through MessageResources.
     */
    private static String getString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", key); //$NON-NLS-1$
    }

    /**
     * Disables the six checkboxes.
     */
    public void setReadOnly() {
		lockEnableIDSChk.setEnabled(false);
		jCbxIDS.setEnabled(false);
		lockEnableBPChk.setEnabled(false);
		jCbxBPT.setEnabled(false);
		jCbxIDSBrowserLogOnly.setEnabled(false);
		jCbxExclusiveHosts.setEnabled(false);
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        // Fixed token naming this page's help topic.
        return "sesm_policies_dialog_ids_settings"; //$NON-NLS-1$
    }
}
