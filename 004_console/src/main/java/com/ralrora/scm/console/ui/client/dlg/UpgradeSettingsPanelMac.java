/*
 * Panel with two grouped radio buttons that choose between keeping all previous communication
 * settings and removing them and resetting the policy manager; isMaintainOldSettings reports which
 * one is selected. The constructor stores the enable and border flags before building, because
 * both the layout and the initial selection read them. The "maintain" button starts selected, and
 * when the panel is disabled, both buttons are greyed out but keep that selection.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UpgradeSettingsPanelMac extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

	private JPanel content = null;
	private JRadioButton jRbMaintainOldSettings = new JRadioButton(MSGRES.getString(CLIENTDIALOG,
			"UpgradeSettingsPanelMac.maintainAllCommunicationSettingsBtn"));
	private JRadioButton jRbOverwriteOldSettings = new JRadioButton(MSGRES.getString(CLIENTDIALOG,
			"UpgradeSettingsPanelMac.removeAllPreviousAndResetPolicyManagerBtn"));

	/**
	 * A resource key looked up in CLIENTDIALOG when the titled border is built, not display text.
	 */
	private String borderTitle = "UpgradeSettingsPanelMac.upgradeSettingsLabel";
	private boolean borderIsVisible = true;
	/**
	 * Used only by setUI for the initial selection; the public isMaintainOldSettings reads the
	 * button state instead of this field.
	 */
	private boolean isMaintainOldSettings = true;
	private boolean isPanelEnabled = true;

	public UpgradeSettingsPanelMac(boolean isPanelEnabled, boolean isBorderVisible) {
		this.isPanelEnabled = isPanelEnabled;
		borderIsVisible = isBorderVisible;
		initialize();
	}

	public boolean isMaintainOldSettings() {
		return jRbMaintainOldSettings.isSelected();
	}

	/**
     * This method initializes this
     *
     */
    private void initialize() {
		setLayout(new BorderLayout());
		// The empty border adds 10 pixels of space on the right side only.
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		add(getCenterPanel(), BorderLayout.CENTER);
		setUI();
	}

	/**
	 * This method initializes content
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCenterPanel() {
		// The panel is built once; later calls return the same instance without adding the buttons
		// or the group again.
		if (content == null) {
			content = new JPanel(new GridBagLayout());
			if (borderIsVisible) {
				content.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(MSGRES.getString(
						CLIENTDIALOG, borderTitle))));
			}
			// The buttons sit in rows 1 and 2 and span two columns; row 0 stays empty.
			content.add(jRbMaintainOldSettings, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 20), 0, 0));
			content.add(jRbOverwriteOldSettings, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 20), 0, 0));
			// The ButtonGroup makes the two buttons mutually exclusive, so selecting one clears
			// the other.
			ButtonGroup bGroup = new ButtonGroup();
			bGroup.add(jRbMaintainOldSettings);
			bGroup.add(jRbOverwriteOldSettings);
		}
		return content;
	}

	private void setUI() {
		jRbMaintainOldSettings.setSelected(isMaintainOldSettings);
		jRbOverwriteOldSettings.setSelected(!isMaintainOldSettings);
		// Disabling leaves the selection in place, so a disabled panel still reports "maintain" as
		// true.
		if (!isPanelEnabled) {
			jRbMaintainOldSettings.setEnabled(false);
			jRbOverwriteOldSettings.setEnabled(false);
		}
	}

}
