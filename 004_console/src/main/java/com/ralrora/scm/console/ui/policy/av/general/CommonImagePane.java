/*
 * Panel for two checkbox settings held in a GeneralInfoObject, shown inside a titled template pane
 * with a help link below them. setObject stores the object and copies its two flags into the
 * checkboxes. save writes the checkbox states back to that same object, so setObject must be
 * called before save.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CommonImagePane extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	private AvTemplatePane CIESettingsPane;
	private JCheckBox enableCIEForAPScan;
	private JCheckBox enableCIEForOtherScan;

	private GeneralInfoObject generalInfoObj;

	/**
	 * Builds the widgets immediately, so they exist before setObject copies values into them.
	 */
	public CommonImagePane() {
		super();
		initGUI();
	}

	/**
	 * Writes to the object that setObject last supplied; with none set, saveData dereferences
	 * null.
	 */
	public void save() {
		saveData();
	}

	private void initGUI() {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(getCIESettingsPane());
	}

	private JPanel getCIESettingsPane() {
		// Created once and cached in CIESettingsPane; the checkboxes are assigned here, so
		// updatePanel and saveData depend on this having run from the constructor.
		if (CIESettingsPane == null) {
			String title = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
							"CommonImageAttributesTab.label.title");
			String desc = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
							"CommonImageAttributesTab.label.desc");

			CIESettingsPane = new AvTemplatePane(title, desc);
			enableCIEForAPScan = new JCheckBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
									"CommonImageAttributesTab.checkbox.enableCIEForAPScan"));
			enableCIEForAPScan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Each click turns on focus painting for this checkbox only; the other
					// checkbox keeps its default setting.
					enableCIEForAPScan.setFocusPainted(true);

				}
			});

			enableCIEForOtherScan = new JCheckBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
									"CommonImageAttributesTab.checkbox.enableCIEForOtherScan"));

			JPanel subPane = new JPanel();
			subPane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.insets = new Insets(5, 0, 0, 0);

			// Single column: gridy is incremented after each add, so the two checkboxes and the
			// help link stack in rows 0, 1 and 2, all left-aligned with a 5-pixel top inset.
			c.gridx = 0;
			c.gridy = 0;
			subPane.add(enableCIEForAPScan, c);
			c.gridy++;
			subPane.add(enableCIEForOtherScan, c);
			c.gridy++;
			subPane.add(getCIEHelpLinkLabel(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
							"CommonImageAttributesTab.help.commonImagesHelpText")), c);

			JPanel pane = new JPanel();
			pane.setLayout(new BorderLayout());
			pane.add(subPane, BorderLayout.LINE_START);
			CIESettingsPane.add(pane);
		}

		return CIESettingsPane;

	}

	/**
	 * Builds a label with the what's-this icon, using text supplied by the caller; a mouse click
	 * on it opens a help topic through HelpUtil.
	 */
	private JLabel getCIEHelpLinkLabel(String securityText) {
		HtmlEnabledJLabel securityHelpLinkLabel = new HtmlEnabledJLabel(
				securityText, true);
		securityHelpLinkLabel.setIcon(ConsoleMain.whatsThisIcon);

		securityHelpLinkLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				HelpUtil
						.showHelpOrErrDlg("sesm_policies_dialog_av_general_whatis_virtual_image_exception");
			}
		});
		securityHelpLinkLabel.putClientProperty(
				"mouseEventListener", "onClick");
		return securityHelpLinkLabel;
	}

	/**
	 * Overwrites both checkbox states from the object and discards any unsaved user changes.
	 */
	private void updatePanel() {
		enableCIEForAPScan.setSelected(generalInfoObj.getEnabledCIEForAPScan());
		enableCIEForOtherScan.setSelected(generalInfoObj.getEnabledCIEForOtherScan());
	}

	private void saveData() {

		generalInfoObj.setEnabledCIEForAPScan(enableCIEForAPScan.isSelected());
		generalInfoObj.setEnabledCIEForOtherScan(enableCIEForOtherScan.isSelected());
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_general_virtual_image_exception";
	}

	/**
	 * Replaces the bound object and refreshes the checkboxes at once; a null argument fails inside
	 * updatePanel.
	 */
	public void setObject(GeneralInfoObject obj) {

		this.generalInfoObj = obj;
		updatePanel();
	}

}
