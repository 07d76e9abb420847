/*
 * Shows a modal dialog in which the user edits the update URL held in an HiOnlineUpdateObject,
 * then saves it. The constructor stores the object, builds the form prefilled with its current
 * URL, centers the dialog and shows it; because the dialog is modal, the constructor returns only
 * after the dialog closes. isValidate and commit override DialogBase hooks: the first checks the
 * entered text, the second writes it back and saves the schedule.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiOnlineUpdateObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ChangeURLDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private JTextField jTFUrl = new JTextField(60);

    /**
     * @label the object to show in this dialog
     */
    private HiOnlineUpdateObject updateObj = null;

    //Construct the dialog.
    public ChangeURLDlg(HiOnlineUpdateObject updateObj) {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
           "com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.title.ChangeHITemplateURL"),
            true
            );
        // Must be set before initialize, which reads the current URL from it.
        this.updateObj = updateObj;

        //Initialize the dialog.
        initialize();

        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
	protected boolean isValidate() {
        // Empty or all-whitespace text is rejected with an error message and false.
        String urlStr = jTFUrl.getText().trim();
        if (urlStr.length() == 0) {
            JOptionPane.showMessageDialog( this,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.PleaseEnterAnURL"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.title.HostIntegrityTemplates"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try {
            URL url = new URL(urlStr);
            if (url.getFile().length() == 0)
                throw new MalformedURLException();
            return true;
        }
        catch (MalformedURLException ex) {
            JOptionPane.showMessageDialog( this,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.WrongURLFormat"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.title.HostIntegrityTemplates"),
                JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    @Override
	protected void commit()
    {
        try {
            updateObj.setUpdateUrl( jTFUrl.getText());
            // Saving runs only after the new URL has been set on the object, so the stored
            // schedule carries the edited value.
            updateObj.saveOnlineUpdateSchedule();
        }
        catch (ConsoleException ex) {
            // A ConsoleException is shown over the main frame and not rethrown; when the exception
            // asks for it, the login panel is shown as well.
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                ex.getMessage(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.title.Error"),
                JOptionPane.ERROR_MESSAGE
                );

            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private void initialize()
    {
        // Prefills the field so the user edits the current URL instead of retyping it.
        jTFUrl.setText(updateObj.getUpdateUrl());

        // Three rows in one column: the label, the text field stretched across the width, and the
        // button panel from DialogBase; the field's 60 columns set the preferred width.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
            new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","ChangeURLDlg.label.Enter")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 0, 20), 0, 0)
            );
        getContentPane().add(
            jTFUrl,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 20), 0, 0)
            );
        getContentPane().add(
            getButtonPanel(),
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(30, 20, 10, 20), 0, 0)
            );

        // Runs after every add so the packed size includes all three rows.
        pack();
    }
}
