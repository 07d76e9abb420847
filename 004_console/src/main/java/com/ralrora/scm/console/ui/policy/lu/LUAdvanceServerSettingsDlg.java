/*
 * Shows a dialog with two pairs of radio buttons, one choosing the FTP mode (active or passive)
 * and one choosing HTTPS trust (trusted or non-trusted), for a LuContentSourceInfoObject. The
 * constructor stores the object, using a new default one when given null, then builds the layout,
 * selects the buttons from the object's current values and shows the dialog. commit copies the
 * selections back into that same object, so the caller reads the results through
 * getLuContentSourceInfoObject. The platform type passed in only chooses the help token.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LUAdvanceServerSettingsDlg extends DialogBase {

	private static final long serialVersionUID = -523254704574283873L;

	/**
	 * Built on the first call to getAdvanceSettingContentPane and reused after that.
	 */
	private JPanel jAdvanceSettingContentPane = null;

	/**
	 * The four buttons are created with their labels when the dialog is constructed, before
	 * initialize places them in groups and panels.
	 */
	JRadioButton jRBFtpActive = new JRadioButton(MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LUAdvanceServerSettingsDlg.radiobutton.active"));

	JRadioButton jRBFtpPassive = new JRadioButton(MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LUAdvanceServerSettingsDlg.radiobutton.passive"));

	JRadioButton jRBHttpsTrusted = new JRadioButton(MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LUAdvanceServerSettingsDlg.radiobutton.httpsTrused"));

	JRadioButton jRBHttpsNonTrusted = new JRadioButton(MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.lu.lu",
					"LUAdvanceServerSettingsDlg.radiobutton.httpsNonTrused"));

	private LuContentSourceInfoObject sourceInfoObj;

	private int platformType = 1;

	/**
	 * The object must be stored before initialize runs, because initialize reads its FTP mode and
	 * HTTPS flag to preselect the buttons.
	 */
	public LUAdvanceServerSettingsDlg(LuContentSourceInfoObject sourceInfoObj,
			int platformType) {

		super(Manager.getFrame(), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.lu.lu",
				"LUAdvanceServerSettingsDlg.label.title"), true);

		this.platformType = platformType;

		setLuContentSourceInfoObject(sourceInfoObj);

		// Passes the stored field rather than the parameter, so a null argument reaches initialize
		// as the new default object.
		initialize(this.sourceInfoObj);

		UiUtilities.centerComponent(this);

	}

	private void setLuContentSourceInfoObject(
			LuContentSourceInfoObject sourceInfoObj) {
		// Replacing null here means initialize, commit and the getter never see a null object.
		if (sourceInfoObj == null)
			sourceInfoObj = new LuContentSourceInfoObject();

		this.sourceInfoObj = sourceInfoObj;

	}

	private void initialize(LuContentSourceInfoObject sourceInfoObj) {

		BorderLayout borderLayout = new BorderLayout();

		Container cont = getContentPane();
		cont.setLayout(borderLayout);
		cont.add(getAdvanceSettingContentPane(), BorderLayout.NORTH);
		cont.add(getButtonPanel(), BorderLayout.CENTER);

		// Packing before the centering call lets centering use the packed size.
		pack();

		UiUtilities.centerComponent(this);

		// check radio button
		ButtonGroup ftpSettings = new ButtonGroup();
		ftpSettings.add(jRBFtpActive);
		ftpSettings.add(jRBFtpPassive);

		int ftpMode = sourceInfoObj.getFTPMode();

		// Only an exact match with ACTIVE selects active; any other stored value, including one
		// that is neither ACTIVE nor PASSIVE, falls through to passive.
		if (ftpMode == LuContentSourceInfo.ACTIVE.intValue())
			jRBFtpActive.setSelected(true);
		else
			jRBFtpPassive.setSelected(true);

		ButtonGroup httpsSettings = new ButtonGroup();
		httpsSettings.add(jRBHttpsTrusted);
		httpsSettings.add(jRBHttpsNonTrusted);

		// Both buttons come from the same flag, so exactly one starts selected: true selects
		// trusted, false selects non-trusted.
		jRBHttpsTrusted.setSelected(sourceInfoObj.getHttpsTrusted());
		jRBHttpsNonTrusted.setSelected(!sourceInfoObj.getHttpsTrusted());

		// Everything is laid out and preselected before this call, so the dialog appears with the
		// current settings.
		setVisible(true);
	}

	private JPanel getAdvanceSettingContentPane() {
		if (jAdvanceSettingContentPane == null) {
			jAdvanceSettingContentPane = new JPanel();
			jAdvanceSettingContentPane.setLayout(new BorderLayout());
			// FTP goes in CENTER and HTTPS in SOUTH, so the HTTPS group sits below the FTP group.
			jAdvanceSettingContentPane.add(getFtpPanel(), BorderLayout.CENTER);
			jAdvanceSettingContentPane.add(getHttpsPanel(), BorderLayout.SOUTH);
		}
		return jAdvanceSettingContentPane;
	}

	private JPanel getFtpPanel() {
		// A new panel is built on each call; only the outer content pane caches its result.
		JPanel ftpPanel = new JPanel(new java.awt.GridBagLayout());

		// The header uses a 20-pixel left inset, and the buttons below use 30, so the options
		// appear 10 pixels further in than their heading.
		ftpPanel.add(new AvTemplatePane(
				MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.lu.lu",
								"LUAdvanceServerSettingsDlg.label.FTP.title"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.lu.lu",
						"LUAdvanceServerSettingsDlg.label.FTP.desc"), false),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 20, 0, 0), 0, 0));

		// Each row sits in column 0 with weightx 1.0 and horizontal fill, so it stretches across
		// the panel width; rows 0 to 2 stack the header and two options.
		ftpPanel.add(jRBFtpActive, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 0), 0, 0));

		ftpPanel.add(jRBFtpPassive, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 0), 0, 0));

		return ftpPanel;
	}

	private JPanel getHttpsPanel() {
		JPanel httpsPanel = new JPanel(new java.awt.GridBagLayout());

		httpsPanel.add(
				new AvTemplatePane(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.lu.lu",
										"LUAdvanceServerSettingsDlg.label.HTTPS.title"),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.lu.lu",
										"LUAdvanceServerSettingsDlg.label.HTTPS.desc"),
						false), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 20, 0, 0), 0, 0));

		httpsPanel.add(jRBHttpsTrusted, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 0), 0, 0));

		httpsPanel.add(jRBHttpsNonTrusted, new GridBagConstraints(0, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 0, 0));

		return httpsPanel;
	}

	public LuContentSourceInfoObject getLuContentSourceInfoObject() {
		return sourceInfoObj;
	}

	public String getContentSensitiveHelpToken() {
		// platform type 3 uses the Linux help pages
		if (3 == platformType) {
			return "linux_sesm_policies_dialog_lu_server_settings_live_update_advance_server_settings";
		} else {
			return "sesm_policies_dialog_lu_server_settings_live_update_advance_server_settings";
		}
	}

	/**
	 * The changes land in the same object that was passed in, or in the default one created for
	 * null.
	 */
	protected void commit() {

		// commit FTP Mode
		if (jRBFtpActive.isSelected()) {
			// Because the buttons share a group, at most one is selected; if active is not
			// selected, passive is written.
			sourceInfoObj.setFTPMode(LuContentSourceInfo.ACTIVE);
		} else {
			sourceInfoObj.setFTPMode(LuContentSourceInfo.PASSIVE);
		}

		// commit HTTPS trust network settings
		sourceInfoObj.setHttpsTrusted(jRBHttpsTrusted.isSelected());
		// Legacy support is written as false on every commit, whatever the dialog shows.
		sourceInfoObj.setLegacySupport(false);

	}

}
