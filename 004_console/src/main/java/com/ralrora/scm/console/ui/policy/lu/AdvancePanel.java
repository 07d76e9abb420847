/*
 * Lets the user view and edit the advanced LiveUpdate options of a LuGeneralConfigObject. The
 * options sit in three stacked sections: security settings (launch, modify and proxy checkboxes),
 * one security-update checkbox and one content-size checkbox. setObject copies the object's flags
 * into the boxes, and save writes the boxes back into that same object, so setObject must come
 * first. The modify box is enabled only while the launch box is both enabled and selected.
 * setReadOnly locks the security-setting boxes.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuGeneralConfigObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel allows users can set the Advanced options
 * 
 */
public class AdvancePanel extends JPanel implements
ContentSensitiveHelpPage, ActionListener {
	private static final long serialVersionUID = 3661560321904983672L;
	
	private static final MessageResources MSGRES = MessageResources.getInstance();
	
    /**
     * Bundle name passed with every key looked up through MSGRES in this panel, for the labels,
     * titles and messages.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
	
	private JCheckBox jChkModify = new JCheckBox(
			MSGRES.getString(LU, "AdvancePanel.checkbox.Modify"));
	private JCheckBox jChkLaunch = new JCheckBox(
			MSGRES.getString(LU, "AdvancePanel.checkbox.Launch"));
	private JCheckBox jChkProxy = new JCheckBox(
			MSGRES.getString(LU, "AdvancePanel.checkbox.Proxy"));
	private JCheckBox jChkDownloadSecurityUpdates = new JCheckBox(
			MSGRES.getString(LU, "AdvancePanel.checkbox.downloadSecurityUpdates"));
	private JCheckBox jChkUseLuForSmallerAvContentPackages = new JCheckBox(
			MSGRES.getString(LU, "AdvancePanel.checkbox.useLuForSmallerAvContentPackages"));

	/**
	 * Set by setObject and kept so save writes back into the same object; it is null until then,
	 * so save must not run first.
	 */
	private LuGeneralConfigObject configObj;
	/**
	 * Once true, the two-argument setEnabled helper ignores every request, so boxes disabled by
	 * setReadOnly stay disabled.
	 */
	private boolean isReadOnly = false;

	public AdvancePanel() {
		initialize();
	}

	public void setObject(LuGeneralConfigObject configObj) {
		this.configObj = configObj;
		jChkModify.setSelected(configObj.isAllowLocalScheduleChange());
		jChkLaunch.setSelected(configObj.isAllowManualLiveUpdate());
		jChkProxy.setSelected(configObj.isAllowLocalProxySettingChange());
		jChkUseLuForSmallerAvContentPackages.setSelected(configObj.isUseLUForSmallerAVContentPackagesEnabled());
		jChkDownloadSecurityUpdates.setSelected(configObj.isAllowClientPatchDownload());
		// Runs after the launch box's selection is set, so the modify box's enabled state matches
		// it; setSelected fires no action event, so the launch listener would not do this.
		setLuLaunchSettings();
	}
	
	public void save() {
		configObj.setAllowLocalScheduleChange(jChkModify.isSelected());
		configObj.setAllowManualLiveUpdate(jChkLaunch.isSelected());
		configObj.setAllowLocalProxySettingChange(jChkProxy.isSelected());
		configObj.setUseLUForSmallerAVContentPackages(jChkUseLuForSmallerAvContentPackages.isSelected());
		configObj.setAllowClientPatchDownload(jChkDownloadSecurityUpdates.isSelected());
	}
	
	/**
	 * Disables the three security-setting boxes directly, and the flag then stops actionPerformed
	 * from enabling them again; modify stays off because setLuLaunchSettings requires launch to be
	 * enabled.
	 */
	public void setReadOnly() {
		isReadOnly = true;
		jChkModify.setEnabled(false);
		jChkLaunch.setEnabled(false);
		jChkProxy.setEnabled(false);
	}

	@Override
	public String getContentSensitiveHelpToken() {
	    return "sesm_policies_dialog_lu_advenced";
	}
	
	/**
	 * For any button source, uses that button's new selection to enable or disable the launch,
	 * proxy and smaller-package boxes, then recomputes modify; e.g. an unselected source disables
	 * launch, which in turn disables modify.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof AbstractButton) {
			boolean selected = ((AbstractButton) e.getSource()).isSelected();
			setEnabled(jChkLaunch, selected);
			setEnabled(jChkProxy, selected);
			setEnabled(jChkUseLuForSmallerAvContentPackages, selected);
			setLuLaunchSettings();
		}
	}
	
	/** Initialize GUI components.
	 */
	private void initialize() {
		setLayout(new VerticalFlowLayout(0, 0));
		add(getSecuritySettingPanel());
		add(getSecurityUpdateSettingPanel());
		add(getContentSizeManagementPanel());

	}
	

    /**
     * Setup Gridbag constraints
     * 
     * @param rows
     * @param cols
     * @param wx
     * @param wy
     * @param anchor
     * @param fill
     * @param insets
     * @return the constraints
     */
    private GridBagConstraints createConstraint(int rows, int cols,
            double wx, double wy, int anchor, int fill, Insets insets) {
        // Rows map to gridy and cols to gridx, so createConstraint(1, 0, ...) puts a component in
        // column 0 of the second row; gridwidth and gridheight keep their default of 1.
        GridBagConstraints gridc = new GridBagConstraints();
        gridc.gridx =  cols;
        gridc.gridy = rows;
        gridc.weightx = wx;
        gridc.weighty = wy;
        gridc.anchor = anchor;
        gridc.fill = fill;
        gridc.insets = insets;
        return gridc;
    }
    
    private JPanel getSecuritySettingPanel() {
		// Recomputes the modify box's enabled state each time the user toggles launch.
		jChkLaunch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setLuLaunchSettings();
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10,20,0,0));
		
		//add sub checkbox
		panel.add(jChkLaunch, createConstraint(0, 0, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0)));
        // The 15-pixel left inset indents modify under launch, the box it depends on.
        panel.add(jChkModify,  createConstraint(1, 0, 0.0, 0.0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(10, 15, 0, 0)));
        panel.add(jChkProxy,  createConstraint(2, 0, 0.0, 0.0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(10, 0, 0, 0)));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 0));
		// The header pane goes north and the checkbox grid west, so the boxes keep their preferred
		// width instead of stretching.
		wrapPanel.add(new AvTemplatePane(
				MSGRES.getString(LU, "AdvancePanel.label.securitySetting"),
				MSGRES.getString(LU, "AdvancePanel.label.securitySettingDesc"), 
				false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);

		return wrapPanel;
    }
    
    private JPanel getSecurityUpdateSettingPanel() {
    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setBorder(BorderFactory.createEmptyBorder(0,15,0,0));
		// Shows the reboot reminder only when the click leaves the box selected; clearing it shows
		// nothing, and setObject's setSelected fires no action, so loading a policy shows no
		// dialog.
		jChkDownloadSecurityUpdates.addActionListener(e -> {
				if(jChkDownloadSecurityUpdates.isSelected()) {
					String title = MSGRES.getString(LU, "AdvancePanel.rebootReminder.title");
					String message = MSGRES.getString(LU, "AdvancePanel.rebootReminder.message");
					JOptionPane.showMessageDialog(this,message,title,JOptionPane.WARNING_MESSAGE);
				}
			});
		panel.add(jChkDownloadSecurityUpdates);
		
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 0, 0));
		wrapPanel.add(new AvTemplatePane(
				MSGRES.getString(LU, "AdvancePanel.label.SecurityUpdateSetting"),
				MSGRES.getString(LU, "AdvancePanel.label.SecurityUpdateSettingDesc"), 
				false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);

		return wrapPanel;
    }
    
    private JPanel getContentSizeManagementPanel() {
    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setBorder(BorderFactory.createEmptyBorder(0,15,0,0));
		panel.add(jChkUseLuForSmallerAvContentPackages);
		
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		wrapPanel.add(new AvTemplatePane(
				MSGRES.getString(LU, "AdvancePanel.label.contentSizeManagement"),
				MSGRES.getString(LU, "AdvancePanel.label.contentSizeManagementDesc"), 
				false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);

		return wrapPanel;
    }
    
    /**
     * Modify is usable only when launch is both enabled and selected, so a read-only or unchecked
     * launch box disables it.
     */
    private void setLuLaunchSettings() {
        boolean isEnabled = jChkLaunch.isEnabled() && jChkLaunch.isSelected();
        jChkModify.setEnabled(isEnabled);
    }
    
	/**
	 * Two-argument overload, separate from Component.setEnabled(boolean); it does nothing once
	 * isReadOnly is set.
	 */
	private void setEnabled(Component component, boolean value) {
		if (!isReadOnly) {
			component.setEnabled(value);
		}
	}

}
