/*
 * Builds the advanced LiveUpdate policy page, with check boxes for local control, patch download,
 * smaller AV content packages and standard HTTP headers. setObject copies the values of a
 * LuGeneralConfigObject into the boxes, and save writes the boxes back into that same object, so
 * setObject must come first. The Modify box depends on Launch and is usable only while Launch is
 * enabled and ticked. A read-only flag stops any later action from enabling the boxes again.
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
import javax.swing.JPanel;

public class AdvancePanel extends JPanel implements ContentSensitiveHelpPage, ActionListener {
	private static final long serialVersionUID = 3661560321904983672L;
	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * Placed with a left inset under Launch, and its enabled state always follows that box through
	 * setLuLaunchSettings.
	 */
	private JCheckBox jChkModify = new JCheckBox(MSGRES.getString(LU, "AdvancePanel.checkbox.Modify"));
	private JCheckBox jChkLaunch = new JCheckBox(MSGRES.getString(LU, "AdvancePanel.checkbox.Launch"));
	private JCheckBox jChkProxy = new JCheckBox(MSGRES.getString(LU, "AdvancePanel.checkbox.Proxy"));
	private JCheckBox jChkDownload = new JCheckBox(MSGRES.getString(LU, "AdvancePanel.checkbox.download"));
	private JCheckBox jChkUseLuForSmallerAvContentPackages = new JCheckBox(MSGRES.getString(LU,
			"AdvancePanel.checkbox.useLuForSmallerAvContentPackages"));
	private JCheckBox jChkHttpHeader=new JCheckBox(MSGRES.getString(LU,
			"AdvancePanel.checkbox.httpHeaders"));

	private LuGeneralConfigObject configObj;
	/**
	 * Once set by setReadOnly it is never cleared, so the private setEnabled helper ignores every
	 * later enable request.
	 */
	private boolean isReadOnly = false;

	public AdvancePanel() {
		initialize();
	}

	/**
	 * Needs a non-null config object, which is also the object that later save calls write to. The
	 * Modify box is recomputed after the values are loaded, so a saved Launch value of false
	 * leaves Modify disabled.
	 */
	public void setObject(LuGeneralConfigObject configObj) {
		this.configObj = configObj;
		jChkModify.setSelected(configObj.isAllowLocalScheduleChange());
		jChkLaunch.setSelected(configObj.isAllowManualLiveUpdate());
		jChkProxy.setSelected(configObj.isAllowLocalProxySettingChange());
		jChkDownload.setSelected(configObj.isAllowPatchByLiveUpdate());
		jChkHttpHeader.setSelected(configObj.isStandardHttpHeaders());
		jChkUseLuForSmallerAvContentPackages.setSelected(configObj.isUseLUForSmallerAVContentPackagesEnabled());
		setLuLaunchSettings();
	}

	/**
	 * Writes all six boxes, disabled ones included, so a box greyed out by the Launch rule still
	 * stores its ticked state.
	 */
	public void save() {
		configObj.setAllowLocalScheduleChange(jChkModify.isSelected());
		configObj.setAllowManualLiveUpdate(jChkLaunch.isSelected());
		configObj.setAllowLocalProxySettingChange(jChkProxy.isSelected());
		configObj.setAllowPatchByLiveUpdate(jChkDownload.isSelected());
		configObj.setStandardHttpHeaders(jChkHttpHeader.isSelected());
		configObj.setUseLUForSmallerAVContentPackages(jChkUseLuForSmallerAvContentPackages.isSelected());
	}

	/**
	 * Disables the boxes directly and sets the flag first so that actionPerformed cannot enable
	 * them again; setLuLaunchSettings will then also keep Modify disabled, because Launch is
	 * disabled.
	 */
	public void setReadOnly() {
		isReadOnly = true;
		jChkModify.setEnabled(false);
		jChkLaunch.setEnabled(false);
		jChkProxy.setEnabled(false);
		jChkDownload.setEnabled(false);
		jChkHttpHeader.setEnabled(false);
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_lu_advenced";
	}

	/**
	 * Any button that fires this listener acts as a master switch: its selected state enables or
	 * disables the other boxes as a group.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof AbstractButton) {
			boolean selected = ((AbstractButton) e.getSource()).isSelected();

			// Launch has to be updated before setLuLaunchSettings runs, because that method reads
			// Launch's enabled state: turning the source button off disables Launch, and Modify is
			// then disabled even if Launch is ticked.
			setEnabled(jChkDownload, selected);
			setEnabled(jChkLaunch, selected);
			setEnabled(jChkProxy, selected);
			setEnabled(jChkHttpHeader, selected);
			setEnabled(jChkUseLuForSmallerAvContentPackages, selected);
			setLuLaunchSettings();
		}
	}

	/**
	 * The sections are stacked top to bottom in this order: security, update, content size and
	 * HTTP headers.
	 */
	private void initialize() {
		setLayout(new VerticalFlowLayout(0, 0));
		add(getSecuritySettingPanel());
		add(getUpdateSettingPanel());
		add(getContentSizeManagementPanel());
		add(getHttpHeaderPanel());
	}

	private JPanel getSecuritySettingPanel() {
		// Keeps Modify in step whenever the user toggles Launch. This panel is built only once,
		// from initialize, so the listener is added only once.
		jChkLaunch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setLuLaunchSettings();
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		panel.add(jChkLaunch, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(jChkModify, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
		panel.add(jChkProxy, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 20));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "AdvancePanel.label.securitySetting"), MSGRES.getString(
				LU, "AdvancePanel.label.securitySettingDesc"), false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.WEST);
		return wrapPanel;
	}

	private JPanel getUpdateSettingPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 20));
		panel.add(jChkDownload);

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 5, 20));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "AdvancePanel.label.updateSetting"), MSGRES.getString(LU,
				"AdvancePanel.label.updateSettingDesc"), false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);
		return wrapPanel;
	}
	
	
	private JPanel getHttpHeaderPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 20));
		panel.add(jChkHttpHeader);

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 5, 20));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "AdvancePanel.label.httpHeaders"), MSGRES.getString(LU,
				"AdvancePanel.label.httpHeadersDesc"), false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);
		return wrapPanel;
	}


	private JPanel getContentSizeManagementPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 20));
		panel.add(jChkUseLuForSmallerAvContentPackages);

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 5, 20));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "AdvancePanel.label.contentSizeManagement"), MSGRES
				.getString(LU, "AdvancePanel.label.contentSizeManagementDesc"), false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);
		return wrapPanel;
	}

	/**
	 * Example: Launch enabled but unticked gives false, Launch enabled and ticked gives true, and
	 * Launch disabled gives false whatever its tick state.
	 */
	private void setLuLaunchSettings() {
		boolean isEnabled = jChkLaunch.isEnabled() ? jChkLaunch.isSelected() : false;
		jChkModify.setEnabled(isEnabled);
	}

	/**
	 * Calls made through this helper are dropped in read-only mode; setLuLaunchSettings sets
	 * Modify directly, but it can only turn Modify off while Launch is disabled.
	 */
	private void setEnabled(Component component, boolean value) {
		if (isReadOnly == false) {
			component.setEnabled(value);
		}

	}

}
