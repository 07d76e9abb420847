/*
 * Edits the wait period of a call as whole seconds in one text field and stores it back in
 * milliseconds. setObject must run first: it keeps the HiCALLObject, wraps its parameter in a
 * HiParam_SleepObject and shows the current value. validateInput later reads the field and rejects
 * empty or non-positive entries. It then writes the millisecond value into the wrapper and puts
 * the wrapper's schema object back on the call. A ConsoleException in either step is logged and
 * shown in an error dialog, and the frame returns to its login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_SleepObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for sleep parameter object.
 * 
 */
public class SleepPanel extends JPanel implements HiParamPanelInt
{

    /**
     * UID for serialization
     */
    private static final long     serialVersionUID = -2039345688643584686L;

    /**
     * The seconds entered here are later multiplied by 1000 as an int; the 2147483 given to the
     * document works out to 2,147,483,000 ms, which still fits under Integer.MAX_VALUE of
     * 2,147,483,647.
     */
    private JTextField            jTFTime          = new JTextField(new NumberPlainDocument(2147483L, true), "", 10);

    /**
     * Wrapper around the call's parameter; it stays null until setObject succeeds, so
     * validateInput must not run before it.
     */
    private HiParam_SleepObject   sleepObj;

    /**
     * Call whose parameter validateInput replaces with the wrapper's schema object.
     */
    private HiCALLObject          callObj;

    /**
     * Constructor
     *  
     */
    public SleepPanel()
    {
        super();
        // Builds the components once; the field holds no value until setObject calls updatePanel.
        initialize();
    }

    public void setObject(HiCALLObject obj)
    {
        try
        {
            callObj = obj;
            // The wrapper is built before updatePanel reads its time; if construction throws,
            // callObj is already replaced but sleepObj keeps its previous value.
            sleepObj = new HiParam_SleepObject(obj.getParameter());
            updatePanel();
        } // end try
        catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SleepPanel.title.ConsoleError"),
                JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        } // end catch

    } 

    public boolean validateInput() throws GUICheckException
    {
        String time = jTFTime.getText().trim();
        // Empty text or a value below 1 is refused, and the exception carries jTFTime so the
        // caller can point at that field.
        if (time.length() == 0 || Integer.parseInt(time) < 1)
        {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SleepPanel.error.WaitPeriodPositive"),
                jTFTime);
        } // end if
        try
        {
            // Seconds become milliseconds, for example 5 becomes 5000; the call's parameter is
            // updated only after the wrapper has taken the time.
            sleepObj.setTime(Integer.parseInt(time) * 1000); // Convert to
            // millisecond
            callObj.setParameter(sleepObj.getSchemaObject());
        } // end
        // try
        catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SleepPanel.title.ConsoleError"),
                JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        } // end catch

        // Also reached after a ConsoleException has been handled in the catch above.
        return true;
    } 

    private void initialize()
    {
        setLayout(new BorderLayout());
        // NORTH keeps the form at its preferred height at the top instead of stretching it down
        // the panel.
        add(getInnerPanel(), BorderLayout.NORTH);
    } 

    private JPanel getInnerPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SleepPanel.label.WaitPeriod")),
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        // Fill NONE and zero weight keep the label-field-unit row at its preferred width, while
        // the label above spreads across.
        panel.add(getTimePanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        return panel;
    } 

    private Box getTimePanel()
    {
        jTFTime.setHorizontalAlignment(JTextField.TRAILING);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SleepPanel.label.WaitFor")));
        box.add(jTFTime);
        box.add(Box.createHorizontalStrut(2));
        box.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SleepPanel.label.Seconds")));
        // Glue takes the leftover width so the label, field and unit stay packed on the left.
        box.add(Box.createHorizontalGlue());

        return box;
    } 

    private void updatePanel()
    {
        // A value of -1 means no time is set and leaves the field blank; otherwise milliseconds
        // are cut to whole seconds, for example 90000 shows 90 and 1500 shows 1.
        jTFTime.setText(sleepObj.getTime() != -1 ? "" + sleepObj.getTime() / 1000 : "");
    } 

}
