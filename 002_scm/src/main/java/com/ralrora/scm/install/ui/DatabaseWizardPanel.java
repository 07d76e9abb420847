/*
 * A wizard step with two radio buttons in one group, offering to define a new database or use an
 * existing one; defineNewDB reports the choice. Its place in the wizard is fixed at stage 6, the
 * back stage is whatever the caller stored, and the next stage is taken from MainFrame's
 * selectDatabasePanel. setDefineNewDB forces a choice but first remembers the prior one, which
 * resetDefineNewDB later restores.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is for choosing between defining a new database and using an existing one
 */
public class DatabaseWizardPanel extends JPanel implements WizardInterface {

    private static final long serialVersionUID = 1L;
    private JRadioButton newDBBtn = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "DatabaseWizardPanel.btnDefineNewDB"));

    private JRadioButton useDefinedDBRBtn = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.install.install", "DatabaseWizardPanel.btnUseExistingDB"));

    private ReadOnlyTextArea dbwizPanelNotes;

    private ButtonGroup buttonGroup = new ButtonGroup();

    private int stage;
    /**
     * Starts true to match the new-database button, which jbInit leaves selected.
     */
    private boolean wasNewSelected = true;

    public DatabaseWizardPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());

        dbwizPanelNotes = new ReadOnlyTextArea(this);
        dbwizPanelNotes.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "DatabaseWizardPanel.txtDBPanelNotes"));
        // The existing-DB button is selected here, before the group exists, so it becomes the
        // group's selection when added below. The setSelected(true) on the new-DB button after the
        // group is built then deselects it, leaving define-new as the starting choice.
        useDefinedDBRBtn.setSelected(true);

        newDBBtn.enableInputMethods(false);
        useDefinedDBRBtn.enableInputMethods(false);

        this.buttonGroup.add(newDBBtn);
        this.buttonGroup.add(useDefinedDBRBtn);

        newDBBtn.setSelected(true);

        this.add(dbwizPanelNotes,
                new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(20, 20, 5, 20), 0, 0));
        this.add(newDBBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(10, 20, 5, 20), 0, 0));

        this.add(useDefinedDBRBtn, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 20), 0,
                0));
    }

    public boolean defineNewDB() {
        return newDBBtn.isSelected();
    }

    public int getCurrentStage() {
        // Constant stage number for this panel; getBackStage and getNextStage return numbers in
        // the same scheme.
        return 6;
    }

    public int getBackStage() {
        return stage;
    }

    public void setBackStage(int stage) {
        this.stage = stage;
    }

    public int getNextStage() {
        // Delegates to the select-database panel held by the application frame, so the cast fails
        // if Main.getFrame() is not a MainFrame.
        return ((MainFrame) Main.getFrame()).selectDatabasePanel.getSelection();
    }

    public void setFocus() {
        if (newDBBtn.isSelected())
            newDBBtn.requestFocus();
        else
            useDefinedDBRBtn.requestFocus();

    }

    /**
     * Restores the choice saved by the last setDefineNewDB call, or the new-DB button if
     * setDefineNewDB has never run.
     */
    public void resetDefineNewDB() {
        if (this.wasNewSelected) {
            newDBBtn.requestFocus();
            newDBBtn.setSelected(true);
        } else {
            useDefinedDBRBtn.requestFocus();
            useDefinedDBRBtn.setSelected(true);
        }

    }

    public void setDefineNewDB(boolean defineNewDb) {
        // Saved before the selection changes so resetDefineNewDB can undo this call. Two calls in
        // a row overwrite it, so only one level of undo is kept.
        this.wasNewSelected = newDBBtn.isSelected();
        if (defineNewDb) {
            newDBBtn.requestFocus();
            newDBBtn.setSelected(true);
        } else {
            useDefinedDBRBtn.requestFocus();
            useDefinedDBRBtn.setSelected(true);
        }
    }

}
