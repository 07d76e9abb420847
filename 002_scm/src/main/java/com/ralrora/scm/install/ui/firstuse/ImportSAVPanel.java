/*
 * A wizard step that collects two migration choices through two radio-button groups: where server
 * policy is located (server group or parent server), and where client policy is located. The
 * constructor builds the components and layout once. The getters read the live button state, and
 * panelHiddenOnNext copies that state into the wizard configuration's migrate settings when the
 * wizard's getMode() returns false. Navigation is fixed, with back leading to index 0 and next to
 * index 3, and neither configure nor valuesValid ever blocks the step.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * This is used to specify migration info for SAV, if specified.
 *
 */
public class ImportSAVPanel extends DMWizardPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * The first two buttons form the server-option group and the three c-prefixed buttons form a
	 * separate client-option group, so exactly one button per group can be selected at a time.
	 */
	private JRadioButton groupRButton, serverRButton,
		cGroupRButton, cServerRButton, cClientGroupRButton;

	public ImportSAVPanel(DMWizard wizard) {
		super(wizard);
		setupPanel();
	}

	/**
	 * Maps the client choice to an option code: the parent-server button gives 1 and any other
	 * selection in its group gives 2, so the default client-group choice yields 2.
	 */
	public int getClientManageLevel() {
		if (cServerRButton.isSelected()) {
			return 1;
		} else {
			return 2;
		}
	}

	public boolean getServerManageLevel() {
		return serverRButton.isSelected();
	}

	public int getPrevIndex() {
		return 0;
	}

	public int getNextIndex() {
		return 3;
	}

	public boolean configure() {
		return true;
	}

	public boolean valuesValid() {
		return true;
	}


	/**
	 * Always returns true, so this step never blocks leaving. The settings are written only when
	 * getMode() returns false. Example: with the parent-server button chosen in both groups, the
	 * server option is saved as 1 and the client option as 1.
	 */
	public boolean panelHiddenOnNext() {
		if (!getWizard().getMode()) {  // save migration setting info
			if (getServerManageLevel()) {
				getWizard().getConfiguration().getMigrateSettings()
					.setServerPolicyOption(1);
			} else {
				getWizard().getConfiguration().getMigrateSettings()
					.setServerPolicyOption(0);
			}

			getWizard().getConfiguration().getMigrateSettings()
				.setClientPolicyOption(getClientManageLevel());
		}

		return true;
	}

	private void initComponents() {
		groupRButton = new JRadioButton(ConfigUtil.getRes("serverGroup"));
		serverRButton = new JRadioButton(ConfigUtil.getRes("parentServer"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(groupRButton);
		bg.add(serverRButton);
		// Preselecting gives the group a value before any click, so getServerManageLevel starts as
		// false and the server option would be saved as 0.
		groupRButton.setSelected(true);  // default

		cGroupRButton = new JRadioButton(ConfigUtil.getRes("serverGroup"));
		cServerRButton = new JRadioButton(ConfigUtil.getRes("parentServer"));
		cClientGroupRButton = new JRadioButton(ConfigUtil.getRes("clientGroup"));
		bg = new ButtonGroup();
		bg.add(cGroupRButton);
		bg.add(cServerRButton);
		bg.add(cClientGroupRButton);

		// Likewise the client option reads as 2 until the user picks another button.
		cClientGroupRButton.setSelected(true);  // default
	}

    private void setupPanel() {
		initComponents();
		setLayout(new BorderLayout());
		JTextArea jta = ConfigUtil.getDisplayArea();
		jta.setRows(4);
		jta.setText(ConfigUtil.getRes("importDesc"));

		JPanel serverPanel = new JPanel(new GridBagLayout());
		serverPanel.setBorder(BorderFactory.createTitledBorder(
				ConfigUtil.getRes("savServerPolicySettingsTitle")));
		JPanel clientPanel = new JPanel(new GridBagLayout());
		clientPanel.setBorder(BorderFactory.createTitledBorder(
				ConfigUtil.getRes("savClientPolicySettingsTitle")));

		// put components in server panel
		serverPanel.add(new JLabel(ConfigUtil.getRes("savServerPolicyLocation")),
				new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 15, 2, 2), 0, 0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each component takes the rest
		// of its row and the label and buttons stack one per row. The larger left inset of 25
		// indents the buttons under the label, which has an inset of 15.
		serverPanel.add(groupRButton,
				new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 25, 0, 0), 0, 0));
		serverPanel.add(serverRButton,
				new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 25, 0, 0), 0, 0));

		// put components in client panel
		clientPanel.add(new JLabel(ConfigUtil.getRes("savClientPolicyLocation")),
				new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(2, 15, 2, 2), 0, 0));
		clientPanel.add(cClientGroupRButton,
				new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 25, 0, 0), 0, 0));

		clientPanel.add(cServerRButton,
				new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 25, 0, 0), 0, 0));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(jta,
			new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
									new Insets(10, 5, 0, 0), 0, 0));
		panel.add(serverPanel,
			new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
									new Insets(0, 0, 0, 10), 0, 0));
		panel.add(clientPanel,
			new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
									new Insets(20, 0, 0, 10), 0, 0));

		// Putting the grid at NORTH of a BorderLayout keeps it at its preferred height at the top
		// instead of stretching it over the free space.
		JPanel result = new JPanel(new BorderLayout());
		result.add(panel, BorderLayout.NORTH);

		setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		add(ConfigUtil.getBigLabel(ConfigUtil.getRes("savTitle")), BorderLayout.NORTH);
		add(result, BorderLayout.CENTER);
    } // end setupPanel()

} // end ImportSAVPanel class
