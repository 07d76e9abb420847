/*
 * Edits an application entry's file name and description in a fixed-size dialog. The constructor
 * builds the form. setObject binds an ApplicationObject and copies its values into the two fields.
 * isValidate checks the name and reports the first problem in an error box. commit writes the
 * field values back into the bound object. commit writes through the object passed to setObject,
 * so setObject must be called before commit.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ApplicationDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Resource bundle name shared by every label and error-message lookup in this dialog.
	 */
	private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
	/**
	 * Null until setObject binds an object; commit and updatePanel both read it.
	 */
	private ApplicationObject appObj;
    private JPanel jPanel = null;
    private JLabel jLabel = null;
    private JLabel jLabel1 = null;
    private JTextField nameField = null;
    private JTextField descriptionField = null;
    private JLabel jLabel7 = null;

    public ApplicationDlg(JFrame parent, String title, boolean modal) {
        super(parent, title, modal, false);
        initialize();
    }

    private void initialize() {
        getContentPane().add(getJPanel());
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Packing sizes the dialog from its components' preferred sizes before it is centered and
        // fixed against resizing.
        pack();
        UiUtilities.centerComponent(this);
        this.setResizable(false);
    }

    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // Row 0 holds the example hint above the name field in column 1. Rows 1 and 2 each
            // pair a right-aligned label in column 0 with a field in column 1. Only the fields get
            // horizontal weight, so they take any extra width.
            jPanel.add(getJLabel(),
                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
            jPanel.add(getJLabel1(),
                       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
            jPanel.add(getNameField(),
                       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 50), 0, 0));
            jPanel.add(getDescriptionField(),
                       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 50), 0, 0));
            jPanel.add(getJLabel7(),
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        }
        return jPanel;
    }

    private JLabel getJLabel() {
        if (jLabel == null) {
            jLabel = new JLabel();
            // GridBagLayout positions the panel's components itself, so these bounds are replaced
            // when the panel is laid out.
            jLabel.setBounds(new Rectangle(2, 44, 96, 21));
            jLabel.setText(MessageResources.getInstance().getString(POLICYDIALOG, "ApplicationDlg.fileName"));
            jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel;
    }

    private JLabel getJLabel1() {
        if (jLabel1 == null) {
            jLabel1 = new JLabel();
            jLabel1.setBounds(new Rectangle(2, 73, 96, 21));
            jLabel1.setText(MessageResources.getInstance().getString(POLICYDIALOG, "ApplicationDlg.description"));
            jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel1;
    }

    private JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();
            nameField.setBounds(new Rectangle(123, 43, 264, 21));
            nameField.setText("");
            // The name's document is built with 260 and given a character string for its validator
            // with a false flag. The description's document is built with 1024 and has no
            // validator.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
            doc.setValidator("\"/?<>|", false);
            nameField.setDocument(doc);
        }
        return nameField;
    }


    private JTextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new JTextField();
            descriptionField.setBounds(new Rectangle(123, 74, 264, 21));
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
            descriptionField.setDocument(doc);
        }
        return descriptionField;
    }

    @Override
    protected boolean isValidate() {
        try {
            // Trimming first means a name of only spaces counts as empty and "  *.exe " is caught
            // as "*.exe". A name such as "app*.exe" passes, because only the exact string is
            // rejected.
            String strFileName = nameField.getText().trim();
            if ( (strFileName == null) || (strFileName.equals(""))) {
                throw new GUICheckException(MessageResources.getInstance().getString(POLICYDIALOG, "ApplicationDlg.emptyFileName"),
                                            nameField);
            }
            if (strFileName.equals("*.exe")) {
                throw new GUICheckException(
                    MessageResources.getInstance().getString(POLICYDIALOG, "ApplicationDlg.dotExeIsAnInvalidName"), nameField);
            }

        } catch (GUICheckException ex) {
            // The first failed check is shown in an error box, and focus moves to the component
            // the exception carries, so the user lands on the input to correct.
            JOptionPane.showMessageDialog(this,
                                          ex.getMessage(), MessageResources.getInstance().getString(POLICYDIALOG, "ApplicationDlg.error"),
                                          JOptionPane.ERROR_MESSAGE);
            (ex.getErrorComponent()).requestFocus();
            return false;

        }
        return true;

    }

    @Override
    protected void commit() {
        // The name is stored trimmed, matching what isValidate checked; the description is stored
        // exactly as typed.
        appObj.setFileName(nameField.getText().trim());
        appObj.setFileDescription(descriptionField.getText());
    }

    private JLabel getJLabel7() {
        if (jLabel7 == null) {
            jLabel7 = new JLabel();
            jLabel7.setText(MessageResources.getInstance().getString(POLICYDIALOG, "ApplicationDlg.fileInputExample"));
        }
        return jLabel7;
    }

    public void setObject(ApplicationObject appObj) {
        this.appObj = appObj;
        updatePanel();
    }

    private void updatePanel() {
        // Relies on the fields the constructor already created, so it is safe to call from
        // setObject at any time after construction.
        nameField.setText(appObj.getFileName());
        descriptionField.setText(appObj.getFileDescription());

    }

}
