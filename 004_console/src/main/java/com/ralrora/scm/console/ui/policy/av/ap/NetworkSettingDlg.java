/*
 * Shows a NetworkSettingsObject's trust-remote-files flag, network-cache flag, cache entry count
 * and cache delete delay as two checkboxes and two spinners, and writes them back. getContentPanel
 * builds the controls once inside an AvTemplatePane. setObject then loads values through
 * updatePanel, and commit copies the control state back through saveData. The entry and seconds
 * spinners and their labels are enabled only while the cache checkbox is ticked. updatePanel also
 * keeps them disabled when the shared policy is read-only for the current privilege context.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.NetworkSettingsObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.HierarchyListenerImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class NetworkSettingDlg extends AvDialogBase {
	
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JPanel settingPane;
	private JCheckBox trustChk;
	private JCheckBox networkCacheChk;
	private JSpinner entrySpinner;
	private JSpinner secondSpinner;
	private JLabel keepLabel;
	private JLabel deleteLabel;
	
	/**
	 * Source and target of the dialog's values; commit requires setObject to have been called
	 * first.
	 */
	private NetworkSettingsObject networkSettingsObj;
	
	public NetworkSettingDlg(String title) {
		super(title, true, true);
	}
	
	/**
	 * Loads values into the controls at once, so the controls from getSettingPane must already
	 * exist, meaning getContentPanel must have run.
	 */
	public void setObject (NetworkSettingsObject networkSettingsObj) {
		this.networkSettingsObj = networkSettingsObj;
		updatePanel();
	}
	
	@Override
	protected void commit() {
		saveData();
	}

	@Override
	protected JPanel getContentPanel()
	{
		// Built lazily once; later calls return the same pane, so the controls are never recreated
		// and keep their state.
		if (contentPane == null) {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.label.networkSetting");
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.label.networkSettingDesc");
			contentPane = new AvTemplatePane(title, desc);
			contentPane.add (getSettingPane());
		}
		return contentPane;
	}

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_network_setting";
    }

	private JPanel getSettingPane()
	{
		if (settingPane == null) {
			settingPane = new JPanel();
			settingPane.setLayout(new BorderLayout());
			
			JPanel pane = new JPanel();
			pane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints ();
			c.anchor = GridBagConstraints.LINE_START;
			c.insets = new Insets(5, 0, 0, 0);
			
			// One constraints object is reused for every row. gridwidth 3 lets both checkboxes
			// span the label, spinner and unit columns, and the 5-pixel top inset carries over
			// until changed.
			c.gridwidth = 3;
			c.gridx = 0;
			c.gridy = 0;
			trustChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.checkbox.trust"));
			trustChk.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent event) {
					trustChk.setFocusPainted(true);
				}
			});
			pane.add (trustChk, c);
			
			c.gridx = 0;
			c.gridy = 1;
			networkCacheChk = new JCheckBox (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.checkbox.networkCache"));
			networkCacheChk.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent event) {
					// Toggles the cache sub-controls from the checkbox state alone, without the
					// read-only check that updatePanel applies.
					networkCacheChkSelected();
				}
			});			
			pane.add (networkCacheChk, c);
			
			c.gridx = 0;
			c.gridy = 2;
			// The 20-pixel left inset indents the cache rows under the cache checkbox, and
			// gridwidth drops to 1 so label, spinner and unit each take one column.
			c.insets = new Insets(5, 20, 0, 0);
			c.gridwidth = 1;
			keepLabel = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.label.keep"));
			pane.add(keepLabel, c);
			
			c.gridx = 1;
			c.gridy = 2;
			// Starts at 1 and allows 1 to 100 in steps of 1; the int arguments make the model hold
			// Integer values, which saveData casts back.
			SpinnerModel entryModel = new SpinnerNumberModel(1, 1, 100, 1);
			entrySpinner = new JSpinner (entryModel);
			UIUtilities.enableOnlyValidEdits(entrySpinner);
			pane.add (entrySpinner, c);
			
			c.gridx = 2;
			c.gridy = 2;
			c.insets = new Insets(5, 5, 0, 0);
			JLabel entryLabel = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap","NetworkSettingDlg.label.entries"));
			pane.add (entryLabel, c);
			
			c.gridx = 0;
			c.gridy = 3;
			c.insets = new Insets(5, 20, 0, 0);
			c.gridwidth = 1;
			deleteLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.label.delete"));
			pane.add (deleteLabel, c);
			
			c.gridx = 1;
			c.gridy = 3;
			// Same shape as the entry model but bounded at 1000 seconds.
			SpinnerModel secondModel = new SpinnerNumberModel(1, 1, 1000, 1);
			secondSpinner = new JSpinner (secondModel);
			UIUtilities.enableOnlyValidEdits(secondSpinner);
			pane.add (secondSpinner, c);
			
			c.gridx = 2;
			c.gridy = 3;
			c.insets = new Insets(5, 5, 0, 0);
			JLabel secondLabel = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.label.seconds"));
			pane.add (secondLabel, c);
						
			// At the leading edge the grid keeps its preferred width instead of stretching across
			// the dialog.
			settingPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
			settingPane.addHierarchyListener(new HierarchyListenerImpl());
		}
		return settingPane;
	}	
	
	private void updatePanel() {
		trustChk.setSelected(networkSettingsObj.getTrustRemoteFiles());
		networkCacheChk.setSelected(networkSettingsObj.getEnableNetworkCache());
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();

		// The four cache controls are editable only when caching is on and the shared policy is
		// not read-only. For example, with cache on and read-only access they stay disabled but
		// still show the loaded values.
		if (networkCacheChk.isSelected() == true) {
			if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
				keepLabel.setEnabled(false);
				deleteLabel.setEnabled(false);
				entrySpinner.setEnabled(false);
				secondSpinner.setEnabled(false);
			}
			else {
				keepLabel.setEnabled(true);
				deleteLabel.setEnabled(true);
				entrySpinner.setEnabled(true);
				secondSpinner.setEnabled(true);
			}
		}
		else {
			keepLabel.setEnabled(false);
			deleteLabel.setEnabled(false);
			entrySpinner.setEnabled(false);
			secondSpinner.setEnabled(false);
		}
		
		// Values are set whether or not the spinners are enabled, so saveData writes back a number
		// even when caching is off.
		entrySpinner.setValue(networkSettingsObj.getFileCacheEntries());
		secondSpinner.setValue(networkSettingsObj.getDeleteCacheAfterSeconds());
	}
	
	private void saveData() {		
		networkSettingsObj.setTrustRemoteFiles(trustChk.isSelected());
		networkSettingsObj.setEnableNetworkCache(networkCacheChk.isSelected());
		networkSettingsObj.setFileCacheEntries((Integer)entrySpinner.getValue());
		networkSettingsObj.setDeleteCacheAfterSeconds((Integer)secondSpinner.getValue());
	}	
	
	private void networkCacheChkSelected() {
		if (networkCacheChk.isSelected())
		{
			keepLabel.setEnabled(true);
			deleteLabel.setEnabled(true);
			entrySpinner.setEnabled(true);
			secondSpinner.setEnabled(true);
		}
		else {
			keepLabel.setEnabled(false);
			deleteLabel.setEnabled(false);
			entrySpinner.setEnabled(false);
			secondSpinner.setEnabled(false);
		}
	}
}
