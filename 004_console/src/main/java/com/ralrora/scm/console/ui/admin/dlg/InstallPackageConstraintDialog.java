package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal dialog that lets an administrator pick read only or full access for installing packages;
 * the choice is read back through getPackagePrivilege after the dialog closes.
 */
public class InstallPackageConstraintDialog extends DialogBase {
	private static final long serialVersionUID = -400359994759450488L;

	private JRadioButton readOnlyButton = new JRadioButton(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.common.ui.ui", //$NON-NLS-1$
					"GenericPrivilegeDropDownList.privilegeReadOnly")); //$NON-NLS-1$

	private JRadioButton fullAccessButton = new JRadioButton(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.common.ui.ui", //$NON-NLS-1$
					"GenericPrivilegeDropDownList.privilegeFullAccess")); //$NON-NLS-1$

	private JLabel topLabel = new JLabel(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
							"AdminPrivilegePanel.InstallPackageConstraintDialog.borderDesc")); //$NON-NLS-1$

	private JLabel descLabel = new JLabel(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
							"AdminPrivilegePanel.InstallPackageConstraintDialog.label.description")); //$NON-NLS-1$

	/**
	 * Display The Dialog.
	 * 
	 * @param packageRight
	 *            Read Only or Full Access
	 * @param readOnly
	 *            true if this is readonly dialog
	 */
	public InstallPackageConstraintDialog(Integer packageRight, boolean readOnly) {
		super(
				Manager.getFrame(),

				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
								"AdminPrivilegePanel.InstallPackageConstraintDialog.title"), //$NON-NLS-1$
				true, false);

		// Must be set before setReadOnlyStatus runs below, since that method enables or disables
		// both buttons from this field.
		this.readOnly = readOnly;

		// Order matters: components are built and laid out first, the selection is applied before
		// the read only state, and setVisible comes last because the dialog is modal and blocks
		// here until it closes.
		initialize();
		pack();
		// Called after pack so that requestFocusInWindow lands on a button that is already in the
		// displayed hierarchy.
		setData(packageRight);
		setReadOnlyStatus();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	/**
	 * Initialize the dialog
	 * 
	 */
	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(
				UIUtilities.createScrollPaneWithoutBoard(getPackageRightPanel()),
				BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Set the relevant component according to privileges
	 * 
	 * @param packageRight
	 *            the package right; read only selects the read only button,
	 *            anything else (including null) selects full access
	 */
	public void setData(Integer packageRight) {
		// A null right falls through to full access, so a missing value shows as the less
		// restrictive choice.
		if (packageRight != null
				&& packageRight
						.intValue() == SemAdminPrivilege.READ_ONLY.intValue()) {
			readOnlyButton.setSelected(true);
			readOnlyButton.requestFocusInWindow();
		} else {
			fullAccessButton.setSelected(true);
			fullAccessButton.requestFocusInWindow();
		}
	}

	/**
	 * Construct the contain panel
	 * 
	 * @return panel
	 */
	private JPanel getPackageRightPanel() {

		//Outer panel
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new GridBagLayout());

		//A inner panel
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		//because radio button don't support multi selection,
		//we group the radio buttons so that the action system with work
		//correctly
		ButtonGroup group = new ButtonGroup();
		// Grouping makes the two buttons mutually exclusive, so exactly one of them is selected
		// once setData has run.
		group.add(fullAccessButton);
		group.add(readOnlyButton);

		int buttonPanelIndex = 0;

		//title
		panel.add(topLabel, new GridBagConstraints(0, buttonPanelIndex++, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		//content panel
		panel.add(contentPanel, new GridBagConstraints(0, buttonPanelIndex++,
				1, 3, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		// The inner panel has its own grid, so row numbering starts again at zero; the label and
		// both buttons share row 0 in columns 0, 1 and 2.
		buttonPanelIndex = 0;

		//description about the labels
		contentPanel.add(descLabel, new GridBagConstraints(0, buttonPanelIndex,
				1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		//Read Only Button
		contentPanel.add(readOnlyButton, new GridBagConstraints(1,
				buttonPanelIndex, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		//Full Access Button
		contentPanel.add(fullAccessButton, new GridBagConstraints(2,
				buttonPanelIndex++, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		return panel;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.util.DialogBase#setReadOnlyStatus()
	 */
	@Override
	protected void setReadOnlyStatus() {
		// Only enabling changes here; the selection made by setData is kept, so a read only dialog
		// still shows the current right.
		readOnlyButton.setEnabled(!readOnly);
		fullAccessButton.setEnabled(!readOnly);
	}

	/**
	 * Return a privilege. if the readOnlyButton is selected, return
	 * PackagePermission.READ_ONLY else return PackagePermission.FULL_ACCESS
	 * 
	 * @return AuthorizationManager.PackagePermission
	 */
	public AuthorizationManager.PackagePermission getPackagePrivilege() {
		// Only the read only button is checked, so any state other than read only reports full
		// access.
		return readOnlyButton.isSelected() ? AuthorizationManager.PackagePermission.READ_ONLY
				: AuthorizationManager.PackagePermission.FULL_ACCESS;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_admin_dialog_properties_access_rights_install_packages_constraints"; //$NON-NLS-1$
	}
}
