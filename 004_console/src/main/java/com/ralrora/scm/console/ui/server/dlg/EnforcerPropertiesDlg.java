/*
 * Shows a dialog for one enforcer's name and description. The constructor builds the form, fills
 * it from the enforcer and shows it. updateData writes both trimmed texts back into the enforcer,
 * and isValidate rejects a blank name with an error box. The name field is shown but disabled, so
 * only the description can be edited.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.EnforcerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EnforcerPropertiesDlg
    extends DialogBase {

    /**
     * Error text shown by isValidate when the name is blank after trimming.
     */
    private static final String NON_VALID_NAME = MessageResources.getInstance().getString
        (        
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",          "EnforcerPropertiesDlg.error.EmptyName");

    private JTextField jTFName = new JTextField();
    private JTextArea jTADesc = new JTextArea(5, 30);

    /**
     * The title is formatted with the enforcer object itself, so MessageFormat puts its toString
     * text into the title.
     */
    public EnforcerPropertiesDlg(EnforcerObject enforcer) {
        super(Manager.frame,
              MessageFormat.format(MessageResources.getInstance().getString
                  (
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog" ,  "EnforcerPropertiesDlg.EnforcerPropsFor"
),
                                   new Object[] {
                                   enforcer
                                   }), true);
        initialize();
        setData(enforcer);
        UIUtilities.centerDlg(this);
        setVisible(true);
    }

    /**
     * Trims both values, so a description made only of spaces is stored as an empty string.
     */
    public void updateData(EnforcerObject enforcer) {
        enforcer.setName(jTFName.getText().trim());
        enforcer.setDescription(jTADesc.getText().trim());
    }

    /**
     * Example: a name of three spaces trims to length 0. The error box appears, focus returns to
     * the name field and false is returned; any other name passes.
     */
    protected boolean isValidate() {
        if(jTFName.getText().trim().length()==0) {
            JOptionPane.showMessageDialog(Manager.frame,
                NON_VALID_NAME,
                MessageResources.getInstance().getString
                (
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog"   ,                "EnforcerPropertiesDlg.title.Error"
),
                JOptionPane.ERROR_MESSAGE);
            jTFName.requestFocus();
            return false;
        }

        return true;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcer_properties";
    }

    private void initialize() {
        // Disabled so the name filled in by setData cannot be edited in this dialog.
        jTFName.setEnabled(false);

        // Description is limited to 255 characters and rejects file-name special characters
        RestrictedPlainDocument desc = new RestrictedPlainDocument(255);
        desc.setValidator("\"/\\*?<>|:",false);

        jTADesc.setDocument(desc);
        jTADesc.setToolTipText(MessageResources.getInstance().getString
            (
             "com.ralrora.scm.console.ui.server.dlg.serverdialog" ,   "EnforcerPropertiesDlg.tooltip.MaxLength"
));
        // Wraps at word boundaries so long descriptions stay within the 30-column width of the
        // area.
        jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);

        // Two-column grid with labels in column 0 and fields in column 1. Only the description row
        // has vertical weight, so it alone takes extra height when the dialog grows.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new JLabel(MessageResources.getInstance().getString
            (
             "com.ralrora.scm.console.ui.server.dlg.serverdialog" ,   "EnforcerPropertiesDlg.label.Name"
)),
                             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(new JLabel(MessageResources.getInstance().getString
            (
             "com.ralrora.scm.console.ui.server.dlg.serverdialog" ,   "EnforcerPropertiesDlg.label.Desc"
)),
                             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(new JScrollPane(jTADesc), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

        // The button panel from DialogBase spans both columns of the last row.
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pack();
    }

    /**
     * Called once by the constructor, after initialize has built the fields.
     */
    private void setData(EnforcerObject enforcer) {
        jTFName.setText(enforcer.getName());
        jTADesc.setText(enforcer.getDescription());
    }
}
