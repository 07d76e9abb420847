/*
 * Lets the user view or edit an enforcer's name and description in a small dialog. The constructor
 * builds the form, fills it from the enforcer, applies the read-only state and shows it.
 * updateData copies the trimmed text back into the enforcer. Validation rejects a blank name with
 * an error message unless the dialog is read-only.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.EnforcerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EnforcerPropertiesDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Error text shown by isValidate when the trimmed name is empty.
     */
    private static final String NON_VALID_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPropertiesDlg.error.EmptyName");
    
    private JTextField jTFName = new JTextField();
    private JTextArea  jTADesc = new JTextArea(5, 30);
        /**
         * When true, both fields are disabled and the name check is skipped.
         */
        private boolean readOnly;
    /**
     * Constructor
     */
    public EnforcerPropertiesDlg(EnforcerObject enforcerObj, boolean bReadOnly) {
        super(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPropertiesDlg.EnforcerPropsFor"), new Object[] { enforcerObj }), true);
        this.readOnly = bReadOnly;
        initialize();
        setData(enforcerObj);
        // Runs after initialize, so the enabled state it sets on the name field is the one that
        // stays in effect.
        setReadOnlyStatus();
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }
    public EnforcerPropertiesDlg(EnforcerObject enforcerObj) {
        this(enforcerObj, false);
    }

    public void updateData(EnforcerObject enforcerObj) {
        // Both values are trimmed, so leading and trailing spaces never reach the enforcer.
        enforcerObj.setName(jTFName.getText().trim());
        enforcerObj.setDescription(jTADesc.getText().trim());
    }

    protected boolean isValidate() {
        // A read-only dialog accepts as it stands, without checking the name.
        if (readOnly)
                return true;
        // A name made only of spaces, such as three blanks, trims to length 0 and is refused, and
        // focus moves back to the name field.
        if (jTFName.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(), NON_VALID_NAME,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPropertiesDlg.title.Error"), JOptionPane.ERROR_MESSAGE);
            jTFName.requestFocus();
            return false;
        }
        return true;
    }
    
    protected String getContentSensitiveHelpToken() {
        // Fixed help token for this dialog.
        return "sesm_admin_servers_dialog_enforcer_properties";
    }

    private void initialize() {
        jTFName.setEnabled(false);
        
        // The description uses a RestrictedPlainDocument built with 255 and a validator given the
        // listed characters, with a tooltip taken from the resource bundle.
        RestrictedPlainDocument jTFDescriptionDoc = new RestrictedPlainDocument(255);
        jTFDescriptionDoc.setValidator("\"/\\*?<>|:", false);
        jTADesc.setDocument(jTFDescriptionDoc);
        jTADesc.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPropertiesDlg.tooltip.MaxLength"));
        // Long descriptions wrap at word boundaries instead of scrolling sideways.
        jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);
        
        // Two-column grid with labels in column 0 and fields in column 1; the description scroll
        // pane takes all extra space, and the button row spans both columns.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPropertiesDlg.label.Name")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFName,
                new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 0, 0, 5), 0, 0));

        getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPropertiesDlg.label.Desc")),
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(new JScrollPane(jTADesc),
                new GridBagConstraints(1, 1, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(5, 0, 0, 5), 0, 0));
                
        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 2, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 0, 0), 0, 0));
                
        pack();
    }
    
    private void setData(EnforcerObject enforcerObj) {
        // Fills both fields from the enforcer exactly as stored, without trimming.
        jTFName.setText(enforcerObj.getName());
        jTADesc.setText(enforcerObj.getDescription());
    }
    
        protected void setReadOnlyStatus()
        {
                // Both fields are enabled exactly when the dialog is not read-only.
                jTFName.setEnabled(!readOnly);
                jTADesc.setEnabled(!readOnly);
        }
}
