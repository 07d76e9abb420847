/*
 * Shows wizard stage 6, where two exclusive radio buttons under a read-only note let the user
 * choose between defining a new database and using an existing one. defineNewDB reports the
 * choice. setDefineNewDB forces a choice while remembering the previous one, and resetDefineNewDB
 * restores that remembered choice. The next stage does not depend on these buttons; it comes from
 * the selectDatabasePanel held by the application frame.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DatabaseWizardPanel extends JPanel implements WizardInterface
{
    private static final long serialVersionUID = 1L;

    // radioButtons

    private JRadioButton      newDBBtn         = new JRadioButton(MessageResources
            .getInstance()
            .getString(
                    "com.ralrora.scm.install.install",
                    "DatabaseWizardPanel.btnDefineNewDB"));

    private JRadioButton      useDefinedDBRBtn = new JRadioButton(MessageResources
            .getInstance()
            .getString(
                    "com.ralrora.scm.install.install",
                    "DatabaseWizardPanel.btnUseExistingDB"));

    private ReadOnlyTextArea  dbwizPanelNotes;

    private ButtonGroup       buttonGroup      = new ButtonGroup();

    private int               stage;

    /**
     * Selection state from before the last setDefineNewDB call; it starts true, so
     * resetDefineNewDB called with no prior set selects the new-database option.
     */
    private boolean           wasNewSelected   = true;

    /**
     * Exceptions from jbInit are printed and swallowed, which can leave the panel only partly
     * built.
     */
    public DatabaseWizardPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());
        dbwizPanelNotes = new ReadOnlyTextArea(this);
        dbwizPanelNotes.setText(MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.install.install",
                        "DatabaseWizardPanel.txtDBPanelNotes"));
        // useDefinedDBRBtn is selected before grouping and newDBBtn after it, and the group then
        // clears the former, so a new database is the starting choice.
        useDefinedDBRBtn.setSelected(true);
        newDBBtn.enableInputMethods(false);
        useDefinedDBRBtn.enableInputMethods(false);
        buttonGroup.add(newDBBtn);
        buttonGroup.add(useDefinedDBRBtn);
        newDBBtn.setSelected(true);
        
        this.add(dbwizPanelNotes, new GridBagConstraints(0,
                0, // position
                1, // cols; (across)
                1, // rows; (down)
                0.5,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 5, 20), // inset
                0,
                0));

        this.add(newDBBtn, new GridBagConstraints(0,
                1, // position
                1, // cols; (across)
                1, // rows; (down)
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(10, 20, 5, 20), // inset
                0,
                0));

        // weighty 1.0 on the last button puts the spare height below it, keeping both buttons near
        // the top.
        this.add(useDefinedDBRBtn, new GridBagConstraints(0,
                2, // position
                1, // cols; (across)
                1, // rows; (down)
                0.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 20, 5, 20), // inset
                0,
                0));
    }

    public boolean defineNewDB()
    {
        return newDBBtn.isSelected();
    }

    public int getCurrentStage()
    {
        return 6;
    }

    public int getBackStage()
    {
        return stage;
    }

    public void setBackStage(int i)
    {
        this.stage = i;
    }

    /**
     * Main.getFrame() must return a MainFrame, or this cast throws ClassCastException.
     */
    public int getNextStage()
    {
        return ((MainFrame) Main.getFrame())
                .selectDatabasePanel.getSelection();
    }

    public void setFocus()
    {
        if(newDBBtn.isSelected())
            newDBBtn.requestFocus();
        else
            useDefinedDBRBtn.requestFocus();
    }

    public void resetDefineNewDB()
    {

        if(wasNewSelected)
        {
            newDBBtn.requestFocus();
            newDBBtn.setSelected(true);
        }
        else
        {
            useDefinedDBRBtn.requestFocus();
            useDefinedDBRBtn.setSelected(true);
        }
    }

    public void setDefineNewDB(boolean b)
    {
        // Records which option was selected before b is applied, so resetDefineNewDB can restore
        // it.
        wasNewSelected = newDBBtn.isSelected();
        if(b)
        {

            newDBBtn.requestFocus();
            newDBBtn.setSelected(true);
        }
        else
        {
            useDefinedDBRBtn.requestFocus();
            useDefinedDBRBtn.setSelected(true);

        }
    }
}
