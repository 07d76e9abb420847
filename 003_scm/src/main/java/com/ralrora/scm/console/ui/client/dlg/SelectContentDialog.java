/*
 * Modal package-content picker: the constructor builds a PackageContentPanel starting at the given
 * option, lays out a title above it and buttons below, centers the dialog and shows it. Because a
 * modal setVisible(true) blocks until the dialog closes, the caller can call getSelectedOption as
 * soon as the constructor returns.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for selecting package content.
 */
public class SelectContentDialog extends DialogBase {
    private static final MessageResources MSGRES = MessageResources.getInstance();
    // resources for ui components
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    private static final long serialVersionUID = 1L;

    private PackageContentPanel content = null;

    /**
     * Holds the option passed in until getSelectedOption replaces it with the panel's current
     * choice.
     */
    private int optionSelected = 0;

    private JPanel centerPanel = null;

    private JLabel titleLabel = new JLabel(MSGRES.getString(CLIENTDIALOG,
            "SelectContentDialog.lblTitle"));

    public SelectContentDialog(String title, boolean modal, int option) {
        super(Manager.getFrame(), title, modal, false);
        optionSelected = option;
        initialize();
        UiUtilities.centerComponent(this);
        // Showing the dialog in the constructor means nothing can be set on it after construction
        // but before display.
        setVisible(true);
    }

    /**
     * Builds the dialog contents.
     */
    private void initialize() {
        // The panel must exist before getCenterPanel runs, since it is added there.
        this.content = new PackageContentPanel(optionSelected);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        // Title is bold and one point larger than its default font; it is set before pack, so the
        // size accounts for it.
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize() +1));
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    private JPanel getCenterPanel() {
        // Built only once and then reused on later calls.
        if (centerPanel == null) {
            centerPanel = new JPanel(new GridBagLayout());
            centerPanel.add(titleLabel, new GridBagConstraints(0, 0, 2, 1,
                    1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 10),
                    0, 0));
            centerPanel.add(content, new GridBagConstraints(0, 1, 2, 1, 1.0,
                    0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 10),
                    0, 0));
        }

        return centerPanel;
    }

    protected boolean isValidate() {
        // Always returns true, so no input check stops the dialog.
        return true;
    }

    public int getSelectedOption() {
        // Reads the choice from the panel on each call and stores it back into the field.
        this.optionSelected = this.content.getSelectedOption();
        return this.optionSelected;
    }
}
