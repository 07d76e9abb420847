/*
 * Edits a file-age condition as one of four choices: greater than or less than a number of days or
 * weeks. It converts that choice to and from a value in seconds plus an operator. The four radio
 * buttons share one ButtonGroup and pair by index with four number fields. ageChanged enables only
 * the selected pair's field, clears the rest and runs on every item change. updatePanel maps a
 * stored seconds value back onto a unit and a count, and setFileObject turns the selected choice
 * into operator and seconds. learnApplication fills the choice from the learned file's last
 * modification time, measured against the current clock.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileAgeObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileAge;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel for file age paramete object. Inherit from <code>FilePanelBase</code>.
 *  
 */
public class FileAgePanel extends FilePanelBase implements ItemListener
{
    /**
     * UID for serialization
     */
    private static final long  serialVersionUID = -4287304773017308683L;

    /**
     * Declared before the radio buttons because instance fields initialize in textual order and
     * the button labels are read from it.
     */
    MessageResourcesFile       res              = new MessageResourcesFile(
                                                    "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized");

    /**
     * Index 0 is greater-than and index 1 is less-than; getAgeOperatorIndex and getOperatorIndex
     * both depend on this order.
     */
    private final static Integer[] OP_VALUES = { HiParm_FileAge.GREATER_THAN, HiParm_FileAge.LESS_THAN };

    /**
     * Upper bounds handed to the number documents of the day and week fields, with 1 as the lower
     * bound.
     */
    private final static long      AGE_LIMIT_DAY  = Utility.getMaxDay(true);
    private final static long      AGE_LIMIT_WEEK = Utility.getMaxWeek(true);
    /**
     * Seconds per unit, indexed like getAgeUnitIndex: 0 is one day (24 × 3600) and 1 is one week
     * (7 × 86400).
     */
    private static final long      AGE_VALUE[] = { 86400L, 604800L }; //in seconds

    /**
     * Limits enforced only by checkValue for the selected day or week field.
     */
    private final static long      AGE_MAX_DAY  = 36000L; // days
    private final static long      AGE_MAX_WEEK = 5153L;  // weeks

    /**
     * Unit codes passed to checkValue to choose which maximum applies.
     */
    private static final int       DAY             = 1;
    private static final int       WEEK            = 2;

    private JRadioButton       jRBAgeGtDays       = new JRadioButton(res
                                                          .getString("FileAgePanel.checkbox.GtDays"));
    private JTextField         jTFAgeGtDays       = new JTextField(10);
    private JRadioButton       jRBAgeGtWeeks      = new JRadioButton(res
                                                          .getString("FileAgePanel.checkbox.GtWeeks"));
    private JTextField         jTFAgeGtWeeks      = new JTextField(10);
    private JRadioButton       jRBAgeLtDays       = new JRadioButton(res
                                                          .getString("FileAgePanel.checkbox.LtDays"));
    private JTextField         jTFAgeLtDays       = new JTextField(10);
    private JRadioButton       jRBAgeLtWeeks      = new JRadioButton(res
                                                          .getString("FileAgePanel.checkbox.LtWeeks"));
    private JTextField         jTFAgeLtWeeks      = new JTextField(10);

    /**
     * Parallel arrays: buttons[i] owns fields[i], so ageChanged and getAgeValue find the selected
     * button's field by position, and the two orders must stay in step.
     */
    private JRadioButton[]     buttons            = { jRBAgeGtDays, jRBAgeGtWeeks, jRBAgeLtDays, jRBAgeLtWeeks };
    private JTextField[]       fields             = { jTFAgeGtDays, jTFAgeGtWeeks, jTFAgeLtDays, jTFAgeLtWeeks };

    private HiParam_FileAgeObject fileObj;

    /**
     * Last modification time taken from the learned application in setFileFeature and read as
     * milliseconds since the epoch by updateAgePanelValue; 0 leaves the fields unchanged.
     */
    private long                  fileLastModified;

    /**
     * Constructor
     *  
     */
    public FileAgePanel(String clientType)
    {
        super();
        initialize(clientType);
        // Runs once the components exist, so only the selected button's field starts enabled.
        ageChanged();
    } // end FileAgePanel()

    public void itemStateChanged(ItemEvent e)
    {
        // A click can fire events for both the deselected and the selected button; ageChanged
        // depends only on which button is selected when it runs, so repeated calls give the same
        // result.
        ageChanged();
    } // end itemStateChanged(ItemEvent)

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#getFilePanelDesc()
     */
    protected String getFilePanelDesc()
    {
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileAgePanel.CheckFileAge");
    } // end getFilePanelDesc()

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#getFeaturePanel()
     */
    protected JComponent getFeaturePanel()
    {
        // Set properties for components
        for (int i = 0; i < buttons.length; i++)
        {
            // Every button reports to itemStateChanged, and the fields align numbers to the right.
            buttons[i].addItemListener(this);
            fields[i].setHorizontalAlignment(JTextField.TRAILING);
        } // end for(int)
        // Each field gets a NumberPlainDocument with 1 and its unit's limit; setDocument swaps in
        // the new empty document, so any earlier text is lost.
        jTFAgeGtDays.setDocument(new NumberPlainDocument(1L, AGE_LIMIT_DAY, true));
        jTFAgeGtWeeks.setDocument(new NumberPlainDocument(1L, AGE_LIMIT_WEEK, true));
        jTFAgeLtDays.setDocument(new NumberPlainDocument(1L, AGE_LIMIT_DAY, true));
        jTFAgeLtWeeks.setDocument(new NumberPlainDocument(1L, AGE_LIMIT_WEEK, true));

        // The group keeps at most one of the four buttons selected at a time.
        ButtonGroup bg = new ButtonGroup();
        bg.add(jRBAgeGtDays);
        bg.add(jRBAgeGtWeeks);
        bg.add(jRBAgeLtDays);
        bg.add(jRBAgeLtWeeks);

        JPanel panel = new JPanel(new GridBagLayout());
        // Buttons sit in column 0 with no weight and fields in column 1 with weight 1.0, so extra
        // width goes to the fields; rows 0 to 3 follow the buttons array order.
        panel.add(jRBAgeGtDays, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jTFAgeGtDays, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(jRBAgeGtWeeks, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jTFAgeGtWeeks, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(jRBAgeLtDays, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jTFAgeLtDays, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(jRBAgeLtWeeks, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(jTFAgeLtWeeks, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    } // end getFeaturePanel()

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#updatePanel()
     */
    protected void updatePanel()
    {
        updateFileName(fileObj.getFileName());

        // Gives -1 for an operator not found in OP_VALUES, and that case falls into the
        // greater-than branches below.
        int operatorIndex = getOperatorIndex(fileObj.getOperator());
        long age = fileObj.getValue();
        
        // Zero seconds means no age: greater-than days is selected with an empty field, and the
        // method returns before ageChanged.
        if(age == 0){
            jRBAgeGtDays.setSelected(true);
            jTFAgeGtDays.setText("");
            return ;
        }
        
        // The returned index picks the unit, and the count is the integer quotient, so a value
        // that is not a whole number of units is cut down; for example index 1 with 1,300,000
        // seconds gives 2 weeks.
        int index = PolicyHandler.getIndexOfValueFromList(age, AGE_VALUE);
        long value = age / AGE_VALUE[index];
        
        if (index == 0)
        {
            // Operator index 1 is LESS_THAN; the button is selected before the text is set, so any
            // ageChanged fired by the selection clears the other fields first.
            if (operatorIndex == 1)
            {
                // less than x days
                jRBAgeLtDays.setSelected(true);
                jTFAgeLtDays.setText("" + value);
            } // end if
            else
            {
                jRBAgeGtDays.setSelected(true);
                jTFAgeGtDays.setText("" + value);
            }
        } // end if
        else
        {
            if (operatorIndex == 1)
            {
                // less than x weeks
                jRBAgeLtWeeks.setSelected(true);
                jTFAgeLtWeeks.setText("" + value);
            } // end if
            else
            {
                jRBAgeGtWeeks.setSelected(true);
                jTFAgeGtWeeks.setText("" + value);
            }
        }

        // Brings enabling and clearing in line with the new selection, also when the selected
        // button did not change and no item event fired.
        ageChanged();
    } // end updatePanel()

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#validateFeaturePanel()
     */
    protected void validateFeaturePanel() throws GUICheckException
    {
        // Only the field of the selected button is checked; the final else also covers the case
        // where no button is selected.
        if (jRBAgeGtDays.isSelected())
        { // Greater than <X> Days
            checkValue(jTFAgeGtDays, DAY);
        } // end if
        else if (jRBAgeGtWeeks.isSelected())
        { // Greater than <X> Weeks
            checkValue(jTFAgeGtWeeks, WEEK);
        } // end if.. else if
        else if (jRBAgeLtDays.isSelected())
        { // Less than <X> Days
            checkValue(jTFAgeLtDays, DAY);
        } // end if.. else if
        else
        { // Less than <X> Weeks
            checkValue(jTFAgeLtWeeks, WEEK);
        } // end else
    } // end validateFeaturePanel()

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#createFileObject(com.ralrora.scm.common.configobject.schema.UnknownContent)
     */
    protected void createFileObject(UnknownContent content) throws ConsoleException
    {
        // Replaces the working object that updatePanel and setFileObject read from.
        fileObj = new HiParam_FileAgeObject(content);
    } // end createFileObject(UnknownContent)

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#setFileObject(java.lang.String)
     */
    protected void setFileObject(String fileName)
    {
        fileObj.setFileName(fileName);
        // The operator index chooses from OP_VALUES, so a less-than button stores LESS_THAN.
        fileObj.setOperator(OP_VALUES[getAgeOperatorIndex()]);
        // Count times seconds per unit, for example 3 with less-than weeks stores 3 × 604800 =
        // 1,814,400; the text must hold a number, since an empty string makes Long.parseLong throw
        // NumberFormatException.
        long seconds = Long.parseLong(getAgeValue().trim()) * AGE_VALUE[getAgeUnitIndex()];
        fileObj.setValue(seconds);
    } // end setFileObject(String)

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#getFileSchemaObject()
     */
    protected ConfigObject getFileSchemaObject()
    {
        return fileObj.getSchemaObject();
    } // end getFileSchemaObject()

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#setFileFeature(com.ralrora.scm.console.logicobject.LearnedApplicationObject)
     */
    protected void setFileFeature(LearnedApplicationObject learnAppObj)
    {
        // Only stored here; the fields change when learnApplication runs.
        fileLastModified = learnAppObj.getSemApplication().getOptLastModifyTime();
    } // end setFileFeature(LearnedApplicationObject)

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#learnApplication()
     */
    protected void learnApplication()
    {
        super.learnApplication();
        // Runs after the base behaviour, so the age fields are filled last.
        updateAgePanelValue(fileLastModified);
    } // end learnApplication()

    private void ageChanged()
    {

        // Enables and focuses the selected button's field, and disables and empties every other
        // field so their old values cannot be read later.
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttons[i].isSelected())
            {
                fields[i].setEnabled(true);
                fields[i].requestFocus();
            } // end if
            else
            {
                fields[i].setEnabled(false);
                fields[i].setText("");
            } // end else
        } // end for(int)

    } // end ageChanged()

    /**
     * Get the index position for age unit
     */
    private int getAgeUnitIndex()
    {
        // 0 picks AGE_VALUE's day entry; weeks is the fallback, including when nothing is
        // selected.
        if (jRBAgeGtDays.isSelected() || jRBAgeLtDays.isSelected())
        {
            return 0; // days
        }
        // end if
        return 1; // weeks
    } // end getAgeUnitIndex()

    /**
     * Get the index position for age operator
     */
    private int getAgeOperatorIndex()
    {
        // 0 picks OP_VALUES' greater-than entry; any other state, including none selected, gives
        // less-than.
        if (jRBAgeGtDays.isSelected() || jRBAgeGtWeeks.isSelected())
        {
            return 0; // greater than
        } // end if
        return 1; // less than
    } // end getAgeOperatorIndex()

    private String getAgeValue()
    {
        // Returns the raw text of the selected pair, or an empty string when no button is
        // selected.
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttons[i].isSelected())
            {
                return fields[i].getText();
            } // end if
        } // end for(int)
        return "";
    } // end getAgeValue()

    /**
     * Update file age panel value
     */
    private void updateAgePanelValue(long fileLastModified)
    {
        if (fileLastModified != 0)
        {
            Date date = new Date(fileLastModified);
            // Age in seconds; for example a file changed 3 days ago gives 259200, and a time ahead
            // of the clock gives a negative value.
            long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
            
            // A difference under one second truncates to 0 and directly selects greater-than with
            // 0 days.
            if(diff == 0)
            {
                jRBAgeGtDays.setSelected(true);
                jTFAgeGtDays.setText("0");
                return ;
            }
            
            // The unit is chosen from the magnitude; the sign only decides the operator below.
            int index = PolicyHandler.getIndexOfValueFromList(Math.abs(diff), AGE_VALUE);
            long value = Math.abs(diff) / AGE_VALUE[index];

            if (index == 0)
            {
                // Negative means the modification time lies ahead of the current clock, which
                // becomes a less-than choice.
                if (diff < 0)
                {
                    // less than x days
                    jRBAgeLtDays.setSelected(true);
                    jTFAgeLtDays.setText("" + value);
                } // end if
                else
                {
                    jRBAgeGtDays.setSelected(true);
                    jTFAgeGtDays.setText("" + value);
                }
            } // end if
            else
            {
                if (diff < 0)
                {
                    // less than x weeks
                    jRBAgeLtWeeks.setSelected(true);
                    jTFAgeLtWeeks.setText("" + value);
                } // end if
                else
                {
                    jRBAgeGtWeeks.setSelected(true);
                    jTFAgeGtWeeks.setText("" + value);
                }
            }
            // Syncs the enabled state and clears the other three fields for the new selection.
            ageChanged();
        } // end if
    } // end updateAgePanelValue(long)

    private void checkValue(JTextField field, int type) throws GUICheckException
    {
        // Null, empty or blank text is refused, with the field attached to the exception.
        if (field.getText() == null || field.getText().trim().length() == 0)
        {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileAgePanel.error.EmptyDate"), field);
        } // end if
        // Day counts above 36000 and week counts above 5153 are refused; a value exactly at the
        // limit passes.
        if (type == DAY && Long.parseLong(field.getText()) > AGE_MAX_DAY)
        {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileAgePanel.error.MaxDays"), field);
        } // end if
        if (type == WEEK && Long.parseLong(field.getText()) > AGE_MAX_WEEK)
        {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileAgePanel.error.MaxWeeks"), field);
        } // end if
    } // end checkValue(JTextField, int)

    private int getOperatorIndex(Integer value)
    {
        // Compared with equals, so a null value never matches and yields -1.
        for (int i = 0; i < OP_VALUES.length; i++)
        {
            if (OP_VALUES[i].equals(value))
                return i;
        } // end for(int)
        return -1;
    } // end getOperatorIndex(Integer)

} // end FileAgePanel
