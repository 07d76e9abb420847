/*
 * Asks for a new name for one group and checks it before the dialog accepts it. The constructor
 * titles the dialog with the current name, builds a single text field pre-filled with that name
 * and fully selected, then centers and shows the modal dialog, so it returns only after the user
 * closes it. isValidate runs a fixed chain of checks on the trimmed text (empty, over 990
 * characters, unchanged, already used by a sibling, full path over 1000, child groups rejected by
 * GroupHandler) and stops at the first failure with a message and focus back on the field. getName
 * hands the trimmed text to the caller.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RenameGroupDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private JTextField nameField = new JTextField(30);
    private GroupObject group;

    /**
     * @param group
     */
    public RenameGroupDlg(GroupObject group) {
        super(Manager.getFrame(), "", true);
        
        // The dialog starts with an empty title; the current group name is formatted into the
        // localized pattern as {0} and set here.
        Object[] obj = { group.getName() };
        String str = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "RenameGroupDlg.renameGroupFor");

        String fm = MessageFormat.format(str, obj);

        super.setTitle(fm);
        this.group = group;
        // A failure in jbInit is only printed; the dialog is still centered and shown, possibly
        // without its field or buttons.
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        UiUtilities.centerComponent(this);
        // Modal, so the constructor blocks here until the dialog closes; callers read the result
        // afterwards.
        setVisible(true);
    }

    /**
     * Overrides Component.getName, so anything asking this dialog for its component name receives
     * the trimmed field text instead.
     */
    public String getName() {
        if (nameField == null)
            return "";

        return nameField.getText().trim();
    }

    /**
     * Each check returns false at the first failure, so the user sees one message at a time and
     * the later GroupHandler lookups run only for names that passed the local checks. Empty,
     * unchanged and duplicate errors are parented to this dialog, while the length and path
     * messages use the main frame.
     */
    protected boolean isValidate() {
        String newGroupName = this.getName();

        // if name is empty
        if (newGroupName.length() == 0) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "RenameGroupDlg.inputaNewGroupNameMsg"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.error"),
                            JOptionPane.ERROR_MESSAGE);
            
            nameField.requestFocus();
            return false;
        }

        // The 990 limit is the same number given to RestrictedPlainDocument in jbInit; it is shown
        // to the user through the pattern's {0}.
        if (newGroupName.length() > 990) {
            Object[] obj = { Integer
                    .toString(990) };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "RenameGroupDlg.groupNameExceeds0Characters");
            
            String fm = MessageFormat.format(str, obj);
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            fm,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.warning"),
                            JOptionPane.WARNING_MESSAGE);
            
            nameField.requestFocus();
            return false;
        }

        // if name is same as the old one
        if (group.getName().equals(getName())) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.groupNameSameAsOldOne"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.error"),
                            JOptionPane.ERROR_MESSAGE);
            
            nameField.requestFocus();
            return false;
        }

        // if the name exist in the parent list
        if (GroupHandler.getChildGroup(group.getParentGroup(), newGroupName) != null) {
            Object[] obj = { getName() };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "RenameGroupDlg.groupNameExists");

            String fm = MessageFormat.format(str, obj);

            JOptionPane
                    .showMessageDialog(
                            this,
                            fm,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.error"),
                            JOptionPane.ERROR_MESSAGE);

            nameField.requestFocus();
            return false;
        }

        // The path is built from the parent plus the new name, so a name that passed the 990 check
        // can still be rejected here, depending on how long the parent's path is.
        String fullPath = GroupHandler.getGroupFullPath(group.getParentGroup(),
                newGroupName);
        if (fullPath.length() > 1000) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.groupPathTooLong"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "RenameGroupDlg.error"),
                            JOptionPane.ERROR_MESSAGE);

            nameField.requestFocus();
            return false;
        }

        // The new name is also checked against this group's child groups by GroupHandler; a false
        // result blocks the rename with its own message.
        if (!GroupHandler.isNewGroupNameValidForChildGroups(group, newGroupName)) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "RenameGroupDlg.childGroupPathTooLong"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "RenameGroupDlg.error"),
                            JOptionPane.ERROR_MESSAGE);

            nameField.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Lays out a flow panel with a label and the name field in the centre and the base dialog's
     * buttons below it, with a 5-pixel vertical gap.
     */
    private void jbInit() throws Exception {
        // The restricted document, created with 990 and given the listed characters, is installed
        // before setText, so the pre-filled name also goes through it.
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(
                990);
        nameDoc.setValidator("\"/\\*?<>|&:", false);
        nameField.setDocument(nameDoc);

        // Selecting the whole current name lets the first keystroke replace it.
        if (group != null) {
            nameField.setText(group.getName());
            // select the whole name
            nameField.setSelectionStart(0);
            nameField.setSelectionEnd(nameField.getText().length());
        }

        JPanel namePanel = new JPanel();
        namePanel
                .add(new JLabel(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                    "RenameGroupDlg.newGroupName")));
        
        namePanel.add(nameField);

        getContentPane().setLayout(new BorderLayout(0, 5));
        getContentPane().add(namePanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
    }

    /**
     * Returns the string token for the help topic associated with this dialog.
     * Subclasses should override this to return a token specific to themselves,
     * or a parent token if this dialog is not the last in a sequence of dialogs
     * such as in a wizard.
     * 
     * @return String.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_rename_group";
    }

    /**
     * Keeps the help button out of the base dialog's button panel.
     */
    protected boolean isHelpButtonShown() {
        return false;
    }

}
