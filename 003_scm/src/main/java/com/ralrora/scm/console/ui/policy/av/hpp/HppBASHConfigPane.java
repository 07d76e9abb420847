/*
 * Swing pane that edits a BASHPolicyObject through an enable checkbox, a lock checkbox and four
 * sub-panes, each bound to one part of that object. setObject hands each part to its sub-pane, and
 * then updateControls copies the enabled and locked flags into the checkboxes. saveObject asks
 * each sub-pane to save and stores its model back into the policy object. The checkbox handlers
 * write the enabled and locked flags into the policy object at once and tell the registered
 * BASHStateChangedListener. Auto-protect state, pushed through the AutoProtectStateManager or read
 * from an ApFilePane on load, can disable both checkboxes and force their selection without
 * touching the policy object.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.BASHBPESettingsObject;
import com.ralrora.scm.console.logicobject.BASHPolicyObject;
import com.ralrora.scm.console.logicobject.BASHSystemChangesObject;
import com.ralrora.scm.console.ui.policy.av.ap.ApFilePane;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateChangedListener;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class HppBASHConfigPane extends JPanel implements
		ContentSensitiveHelpPage {

	// Required for serialization
	private static final long serialVersionUID = 1L;

	private HppConfidenceSettingsPane hppConfidenceSettingsPane;

	private HppBASHNotificationsPane hppBASHNotificationsPane;

	private HppSystemChangesPane hppSystemChangesPane;

	private HppBPESettingsPane hppBPESettingsPane;

	private JCheckBox jCbEnableBash;

	private LockCheckBox jCbLockedBash;

	/**
	 * Model being edited. It starts as a default instance from init, so the checkbox handlers and
	 * saveObject always have a target, and setObject replaces it.
	 */
	private BASHPolicyObject objBASHPolicy;

	private AutoProtectStateManager apStateManager;

	/**
	 * Holds at most one listener; setBASHStateListener ignores null, so once set it can be
	 * replaced but never cleared.
	 */
	private BASHStateChangedListener bashStatelistener;

	/**
	 * Optional; when set, updateControls reads its auto-protect file settings to apply the same
	 * interlock as the auto-protect handler.
	 */
	private ApFilePane apFilePane;
	
	public HppBASHConfigPane(AutoProtectStateManager apStateManager) {
		super();
		// Must be stored before init runs, because init registers the auto-protect handler with
		// it.
		this.apStateManager = apStateManager;
		init();
	}

	public void setObject(BASHPolicy bashPolicy) throws ConsoleException {
		setObject(new BASHPolicyObject(bashPolicy));
	}

	public void setObject(BASHPolicyObject bashPolicyDetails)
			throws ConsoleException {
		// A null argument leaves the current model and all controls unchanged.
		if (bashPolicyDetails == null) {
			return;
		}

		objBASHPolicy = bashPolicyDetails;
		// Update the controls.
		hppConfidenceSettingsPane.setObject(objBASHPolicy
				.getConfidenceSettingsObject());
		hppBASHNotificationsPane.setObject(objBASHPolicy
				.getNotificationsObject());
		hppSystemChangesPane.setObject(objBASHPolicy.getSystemChangesObject());
		hppBPESettingsPane.setObject(objBASHPolicy.getBPESettingsObject());
		updateControls();
	}

	private void init() {
		// Create all of the controls for the panel.
		createControls();
		objBASHPolicy = new BASHPolicyObject();

		setLayout(new VerticalFlowLayout());
		add(getBASHConfigPanel());
		// The lazy getters create the four sub-panes here, so setObject, saveObject and
		// enableAppropriate rely on init having run.
		add(getHppConfidenceSettingsPane());
		add(getHppBASHNotificationsPane());
		add(getHppSystemChangesPane());
		add(getHppBPESettingsPane());
		// Without a manager, the interlock is applied only from updateControls and only when an
		// ApFilePane has been set.
		if (apStateManager != null) {
			apStateManager.registerAutoProtectHandler(new HppAutoProtectHandler());
		}
	}

	/**
	 * Reapplies the auto-protect interlock and then reports the checkbox state, which can differ
	 * from the policy object when auto-protect forced the enable box off.
	 */
	private class HppAutoProtectHandler implements
			AutoProtectStateChangedListener {
		public void autoProtectStateChanged(boolean apEnabled,
				boolean apLockEnabled) {
			handleAPInterOperability(apEnabled, apLockEnabled);
			if (bashStatelistener != null) {
				bashStatelistener.bashStateChanged(isBASHEnabled(),
						isBASHLocked());
			}
		}
	}

	private void createControls() {
		// Create all of the controls and set-up their event handlers.
		jCbEnableBash = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBASHConfigPane.enableTruScan"));
		// Created unselected; updateControls later sets its real value from the policy.
		jCbLockedBash = new LockCheckBox(Boolean.FALSE.booleanValue());
		jCbLockedBash.setSelectedIcon(AvConstants.lockIcon);
		// Writes only the locked flag into the policy; sub-pane enabling is left as it is.
		jCbLockedBash.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean bashEnabled = jCbEnableBash.isSelected();
				boolean bashLocked = jCbLockedBash.isSelected();
				objBASHPolicy.setLocked(bashLocked);
				if (bashStatelistener != null) {
					bashStatelistener.bashStateChanged(bashEnabled, bashLocked);
				}
			}
		});
		// Writes the enabled flag, enables or disables all four sub-panes to match, then notifies
		// the listener.
		jCbEnableBash.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean bashEnabled = jCbEnableBash.isSelected();
				boolean bashLocked = jCbLockedBash.isSelected();
				objBASHPolicy.setEnabled(jCbEnableBash.isSelected());
				enableAppropriate(bashEnabled);
				if (bashStatelistener != null) {
					bashStatelistener.bashStateChanged(bashEnabled, bashLocked);
				}
			}
		});
	}

	/**
	 * Applies one flag to the four sub-panes only; the two checkboxes are enabled separately by
	 * handleAPInterOperability.
	 */
	private void enableAppropriate(boolean isEnabled) {
		hppConfidenceSettingsPane.setPanelEnabled(isEnabled);
		hppBASHNotificationsPane.setPanelEnabled(isEnabled);
		hppSystemChangesPane.setPanelEnabled(isEnabled);
		hppBPESettingsPane.setPanelEnabled(isEnabled);
	}

	private JPanel getBASHConfigPanel() {
		ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(ConsoleMain.class.getResource("help16.gif")));

		String strTruScanHelpText = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppBASHConfigPane.truScanHelpText");
		HtmlEnabledJLabel jLblTruScanHelp = new HtmlEnabledJLabel(
				getHTMLText(strTruScanHelpText));
		jLblTruScanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jLblTruScanHelp.setIcon(helpIcon);
		// Clicking the label opens the related help topic instead of following the placeholder
		// link.
		jLblTruScanHelp.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showFeaturePanelHelp("Admin",
						"sesm_policies_dialog_av_hpp_scan_details_whatis_sonar",
						true);
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());
		// Columns 0 and 1 take no extra width. The 150-pixel right inset after the enable box
		// spaces out the help link, and weightx 1 with HORIZONTAL fill gives column 2 all
		// remaining width.
		panel.add(jCbLockedBash, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5,
						5, 5, 0), 0, 0));
		panel.add(jCbEnableBash, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5,
						5, 5, 150), 0, 0));
		panel.add(jLblTruScanHelp, new GridBagConstraints(2, 0, 1, 1, 1, 0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0), 0, 0));

		return panel;
	}

	private void showFeaturePanelHelp(String context, String topic,
			boolean single) {
		// Any failure to show help is reported in an error dialog with no parent window, not
		// thrown to the caller.
		try {
			HelpUtil.showWhatIsThis(context, topic, single);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
							"HppBASHConfigPane.errorURL"), MessageResources
					.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.av.hpp.hpp",
							"HppBASHConfigPane.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_hpp_sonar_scan_details";
	}

	/**
	 * Each getter creates its sub-pane on the first call and returns the same instance after that.
	 */
	private HppConfidenceSettingsPane getHppConfidenceSettingsPane() {
		if (hppConfidenceSettingsPane == null) {
			hppConfidenceSettingsPane = new HppConfidenceSettingsPane();
		}
		return hppConfidenceSettingsPane;
	}

	private HppBASHNotificationsPane getHppBASHNotificationsPane() {
		if (hppBASHNotificationsPane == null) {
			hppBASHNotificationsPane = new HppBASHNotificationsPane();
		}
		return hppBASHNotificationsPane;
	}

	private HppSystemChangesPane getHppSystemChangesPane() {
		if (hppSystemChangesPane == null) {
			hppSystemChangesPane = new HppSystemChangesPane();
		}
		return hppSystemChangesPane;
	}

	private HppBPESettingsPane getHppBPESettingsPane() {
		if (hppBPESettingsPane == null) {
			hppBPESettingsPane = new HppBPESettingsPane();
		}
		return hppBPESettingsPane;
	}

	/**
	 * Copies the policy flags into the checkboxes. getEnabled's Boolean is unboxed here and again
	 * for enableAppropriate, so it must not be null.
	 */
	private void updateControls() {
		Boolean enableBASH = objBASHPolicy.getEnabled();
		jCbEnableBash.setSelected(enableBASH);
		Boolean lockEnabledBASH = objBASHPolicy.getLocked();
		jCbLockedBash.setSelected(lockEnabledBASH);

		// Sub-panes follow the policy's enabled flag here, before the auto-protect interlock below
		// can override it.
		enableAppropriate(enableBASH);

		// Applied last so auto-protect file settings win over the values just loaded; for example,
		// isApFileEnabled returning false forces the enable box off.
		if (apFilePane != null) {
			ApFileScanDetailsObject apFileScanDetails = apFilePane.getApFileScanDetailsObject();
			if (apFileScanDetails != null) {
				handleAPInterOperability(
						apFileScanDetails.isApFileEnabled(), 
						apFileScanDetails.isEnableApFileLocked());
			}
		}
	}

	/**
	 * Enabled and locked flags are not written here because the checkbox handlers already store
	 * them as they change; only the four sub-pane models are saved back.
	 */
	public void saveObject() throws ConsoleException {
		hppConfidenceSettingsPane.saveObject();
		objBASHPolicy.setConfidenceSettingsObject(hppConfidenceSettingsPane
				.getModelObject());
		hppSystemChangesPane.saveObject();
		BASHSystemChangesObject systemChanges = hppSystemChangesPane.getModelObject();
		objBASHPolicy.setSystemChangesObject(systemChanges);
		hppBASHNotificationsPane.saveObject();
		objBASHPolicy.setNotificationsObject(hppBASHNotificationsPane
				.getModelObject());
		hppBPESettingsPane.saveObject();
		BASHBPESettingsObject bpeSettings = hppBPESettingsPane.getModelObject();
		objBASHPolicy.setBPESettingsObject(bpeSettings);
	}

	public BASHPolicyObject getModelObject() {
		return objBASHPolicy;
	}

	/**
	 * Wraps text in an anchor so the label renders as a link; for example "Help" becomes
	 * <html><body><a href="#">Help</a></body></html>.
	 */
	private String getHTMLText(String strText) {
		StringBuilder strBuff = new StringBuilder("<html><body><a href=\"#\">");
		strBuff.append(strText).append("</a></body></html>");
		return strBuff.toString();
	}

	/**
	 * Both checkboxes are enabled only while auto-protect is on. With it off, the enable box is
	 * forced unselected, and the lock box is forced selected if the auto-protect lock is set;
	 * otherwise the lock value comes from the policy. With auto-protect on, both values come from
	 * the policy. Example: apEnabled false and apLockEnabled true leave enable unchecked, lock
	 * checked, both disabled, and all sub-panes disabled. The policy object itself is never
	 * changed here.
	 */
	private void handleAPInterOperability(boolean apEnabled, boolean apLockEnabled) {
		jCbEnableBash.setEnabled(apEnabled);
		jCbLockedBash.setEnabled(apEnabled);
		if (!apEnabled) {
			jCbEnableBash.setSelected(false);
		} else if (objBASHPolicy != null) {
			jCbEnableBash.setSelected(objBASHPolicy.getEnabled());
		}
		if (!apEnabled) {
			if (apLockEnabled) {
				jCbLockedBash.setSelected(true);
			} else if (objBASHPolicy != null) {
				jCbLockedBash.setSelected(objBASHPolicy.getLocked());
			}
		} else if (objBASHPolicy != null) {
			jCbLockedBash.setSelected(objBASHPolicy.getLocked());
		}
		// Sub-panes follow the checkbox, not the policy, so they are disabled whenever
		// auto-protect is off.
		enableAppropriate(jCbEnableBash.isSelected());
	}
	
	
	public void setBASHStateListener(BASHStateChangedListener listener) {
		// Null is ignored, so an existing listener stays registered.
		if (listener != null) {
			this.bashStatelistener = listener;
		}
	}
	
	public void setAPFilePane (ApFilePane apFileObj) {
		// Null is ignored, keeping any pane set earlier.
		if (apFileObj != null) {
			this.apFilePane = apFileObj;
		}
	}
	
	/**
	 * Reports the checkbox, not the policy object, so it returns false while auto-protect is off
	 * even if the policy is enabled.
	 */
	public boolean isBASHEnabled() {
		return jCbEnableBash.isSelected();
	}
	
	public boolean isBASHLocked() {
		return jCbLockedBash.isSelected();
	}
}
