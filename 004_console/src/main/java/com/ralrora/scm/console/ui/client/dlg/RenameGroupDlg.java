/*
 * Shows a modal dialog where the user types a new name for an existing group, and checks that name
 * before accepting it. The constructor builds a localized title from the current group name, lays
 * out the text field and button panel through jbInit, centers the dialog and shows it. Because the
 * dialog is modal, the constructor call does not return until it closes. isValidate reads the
 * trimmed text through getName and rejects it when it is empty, too long, unchanged, already used
 * by a sibling, or makes the group's or a child group's full path too long. Each rejection shows a
 * message and puts focus back on the field.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RenameGroupDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	/**
	 * The 30 columns only size the field on screen; the limit on text length comes from the
	 * document installed in jbInit.
	 */
	private JTextField nameField = new JTextField(30);
	private GroupObject group = null;

	public RenameGroupDlg(GroupObject group) {
		// The title starts empty and is replaced once the group name has been formatted into the
		// localized pattern.
		super(Manager.getFrame(), "", true);

		Object[] obj = { group.getName() };
		String str = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"RenameGroupDlg.renameGroupFor");
		String fm = MessageFormat.format(str, obj);
		super.setTitle(fm);

		this.group = group;

		// An exception during layout is only logged, so the dialog is still centered and shown
		// even if it is incomplete.
		try {
			jbInit();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	/**
	 * Overrides Component.getName, so anything asking this dialog for its component name gets the
	 * trimmed field text, e.g. "  Sales " becomes "Sales".
	 */
	public String getName() {
		if (nameField == null)
			return "";
		return nameField.getText().trim();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees one message at a
	 * time; every comparison uses the trimmed name.
	 */
	protected boolean isValidate() {

		String newGroupName = getName();
		if (newGroupName.length() == 0) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"RenameGroupDlg.inputaNewGroupNameMsg"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"RenameGroupDlg.error"),
							JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		}

		// The same 990 limit is given to the field's document in jbInit.
		int maxGroupNameLength = 990;
		if (newGroupName.length() > maxGroupNameLength) {
			Object[] obj = { Integer.toString(maxGroupNameLength) };
			String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"RenameGroupDlg.groupNameExceeds0Characters");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					fm,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"RenameGroupDlg.warning"),
					JOptionPane.WARNING_MESSAGE);
			nameField.requestFocus();
			return false;
		}

		// The comparison is exact and case-sensitive, so renaming "Sales" to "sales" passes this
		// check and goes on to the duplicate test.
		if (group.getName().equals(getName())) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"RenameGroupDlg.groupNameSameAsOldOne"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"RenameGroupDlg.error"),
							JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		}

		// Check for duplicate group
		if (GroupHandler.getChildGroup(group.getParentGroup(), newGroupName) != null) {
			Object[] obj = { getName() };
			String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"RenameGroupDlg.groupNameExists");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(this, fm,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"RenameGroupDlg.error"), JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		}

		// group path full length check:
		String fullPath = GroupHandler.getGroupFullPath(
				group.getParentGroup(), newGroupName);
		if (fullPath.length() > 1000) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"RenameGroupDlg.groupPathTooLong"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"RenameGroupDlg.error"),
							JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		}

		// child group full path check:
		if (!GroupHandler.isNewGroupNameValidForChildGroups(group, newGroupName)) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"RenameGroupDlg.childGroupPathTooLong"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"RenameGroupDlg.error"),
							JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		}
		return true;
	}

	private void jbInit() throws Exception {

		int groupNameLength = 990;
		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(
				groupNameLength);

		nameDoc.setValidator("\"/\\*?<>|&:", false);

		// The document must be installed before setText, because setDocument replaces the field's
		// content model and would drop any text set earlier.
		nameField.setDocument(nameDoc);

		if (group != null) {
			nameField.setText(group.getName());
			// Selecting the whole current name lets the first keystroke replace it.
			nameField.setSelectionStart(0);
			nameField.setSelectionEnd(nameField.getText().length());
		}
		JPanel namePanel = new JPanel();
		namePanel.add(new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"RenameGroupDlg.newGroupName")));
		namePanel.add(nameField);

		getContentPane().setLayout(new BorderLayout(0, 5));
		getContentPane().add(namePanel, BorderLayout.CENTER);
		getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);
		this.pack();
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_client_tree_dialog_rename_group";
	}

	@Override
	protected boolean isHelpButtonShown() {
		return false;
	}
}
