/*
 * Edits a file date comparison parameter. Four radio buttons pick the comparison operator, and
 * each has its own calendar button; only the calendar button beside the selected operator is
 * enabled. setObject in the base class builds fileObj from the call parameter and then runs
 * updatePanel, which parses the stored text (a date, a date with time, or a date with time and
 * offset) into every calendar button. setFileObject writes the selected calendar button back as
 * GMT text together with the operator from OP_VALUES. learnApplication seeds all buttons from a
 * learned last-modified time.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileDateCompareObject;
import com.ralrora.scm.console.ui.util.CalendarButton;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileDateCompare;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FileDatePanel extends FilePanelBase {
    private static final long serialVersionUID = -3591395536187061862L;
    
    // mapping the radio button index to schema value
    static private final Integer[] OP_VALUES = { HiParm_FileDateCompare.NOT_EQUAL,
            HiParm_FileDateCompare.EQUAL, HiParm_FileDateCompare.LESS_THAN,
            HiParm_FileDateCompare.GREATER_THAN };
    
    /**
     * Radio buttons in the order not-equal, equal, before, after, which matches OP_VALUES and the
     * indices returned by getSelectedIndex; each label comes from the message bundle.
     */
    private JRadioButton jrbNET = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileDatePanel.label.FileDateIsNotEqualTo"));
    private JRadioButton jrbET = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileDatePanel.label.FileDateIsEqualTo"));
    private JRadioButton jrbBefore = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileDatePanel.label.FileDateIsBefore"));
    private JRadioButton jrbAfter = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileDatePanel.label.FileDateIsAfter"));
    /**
     * Keeps at most one of the four operators selected; the buttons are added to it in
     * getFeaturePanel.
     */
    private ButtonGroup buttongroup = new ButtonGroup();
    /**
     * One shared listener for all four radio buttons.
     */
    private rbChangeListener rbcl = new rbChangeListener();
    
    /**
     * Pattern read from the message bundle and passed to each calendar button. The stored value
     * does not use it; updatePanel and setFileObject use their own fixed MM/dd/yyyy patterns.
     */
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");
    /**
     * One calendar button per operator, indexed like the radio buttons. Each holds its own date,
     * but setFileObject reads only the one at getSelectedIndex.
     */
    private CalendarButton[] calendarButton = { new CalendarButton(timePattern),
            new CalendarButton(timePattern), new CalendarButton(timePattern),
            new CalendarButton(timePattern) };

    /**
     * Built by createFileObject and null until then; setObject in the base class calls
     * createFileObject before updatePanel, so that order must hold.
     */
    private HiParam_FileDateCompareObject fileObj;

    /**
     * Last-modified text from setFileFeature; when it is null or empty, learnApplication does not
     * touch the calendar buttons or the selection.
     */
    private String fileLastModified;

    public FileDatePanel(String clientType) {
        initialize(clientType);
    }

    @Override
    protected String getFilePanelDesc() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileDatePanel.CheckFile");
    }

    /**
     * Puts the radio buttons in grid column 0 and the calendar buttons in column 1, one row per
     * operator, with each calendar button inset 5 pixels from its radio button.
     */
    @Override
    protected JComponent getFeaturePanel() {
        JPanel jPan1;
        JPanel jPan;
        GridBagLayout gbl = new GridBagLayout();

        jPan1 = new JPanel(gbl);
        // The grid layout given to the constructor is replaced here, so only jPan lays out with
        // gbl.
        jPan1.setLayout(new FlowLayout(7));
        jPan = new JPanel(gbl);

        buttongroup.add(jrbNET);
        buttongroup.add(jrbET);
        buttongroup.add(jrbBefore);
        buttongroup.add(jrbAfter);

        jPan.add(jrbNET, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPan.add(jrbET, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPan.add(jrbBefore, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPan.add(jrbAfter, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Every selection change runs rbChangeListener, which re-enables only the calendar button
        // in the newly selected row.
        jrbNET.addChangeListener(rbcl);
        jrbET.addChangeListener(rbcl);
        jrbBefore.addChangeListener(rbcl);
        jrbAfter.addChangeListener(rbcl);
        
        jPan.add(calendarButton[0], new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPan.add(calendarButton[1], new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPan.add(calendarButton[2], new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPan.add(calendarButton[3], new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        jPan1.add(jPan);
        
        return jPan1;
    }

    /**
     * Selects the radio button for the stored operator, then converts the stored text to
     * milliseconds and pushes it to all four calendar buttons. The hasTime and hasTimeZone flags
     * tell each button what the text contained.
     */
    @Override
    protected void updatePanel() {
        updateFileName(fileObj.getFileName());

        int val = fileObj.getOperator();

        // val is used as an array index, so a stored operator outside 0 to 3 throws here before
        // any parsing happens.
        switch (OP_VALUES[val]) {
        case 0:
            jrbNET.setSelected(true);
            break;
        case 1:
            jrbET.setSelected(true);
            break;
        case 2:
            jrbBefore.setSelected(true);
            break;
        case 3:
            jrbAfter.setSelected(true);
            break;
        default: // No default
        }

        // Trimming keeps a leading or trailing space from adding an empty token to the split
        // below, which would send a date-only value down the wrong branch.
        String dateTimeStamp = fileObj.getValue().trim();
        long dateTime = 0;
        boolean hasTime = false;
        boolean hasTimeZone = false;
        
        try {
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat dateTimeWithoutZoneFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            SimpleDateFormat dateTimeWithZoneFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm Z");
            
            // The branch is chosen by token count: one token means date only, two mean date and
            // time, and three or more mean date, time and offset.
            String[] token = dateTimeStamp.split(" ");
            if(token.length == 1) {
                // in case of date only(MM/dd/yyyy), time is zero
                dateOnlyFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Example: 03/15/2020 becomes midnight GMT on 15 March 2020, and both flags stay
                // false.
                dateTime = dateOnlyFormat.parse(dateTimeStamp).getTime();
            }
            else if(token.length == 2) {
                // in case of date and time, but no timezone(MM/dd/yyyy HH:mm)
                hasTime = true;
                hasTimeZone = false;
                // Zone-less values are read in GMT, as the calendar button shows and setFileObject
                // writes them.
                dateTimeWithoutZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Example: 03/15/2020 14:30 becomes 14:30 GMT on that day, with hasTime true and
                // hasTimeZone false.
                dateTime = dateTimeWithoutZoneFormat.parse(dateTimeStamp).getTime();
            }
            else {
                // in case of date, time and timezone(MM/dd/yyyy HH:mm Z)
                hasTime = true;
                hasTimeZone = true;
                dateTimeWithZoneFormat.setTimeZone(Utility.getLocalTimeZone());
                // The offset in the text fixes the instant. Example: 03/15/2020 14:30 +0000 parses
                // to 14:30 GMT, with both flags true.
                dateTime = dateTimeWithZoneFormat.parse(dateTimeStamp).getTime();  
            }
            
            // Update all calendar buttons.
            // Time is optional in the stored value; if it is not specified, no time is displayed.
            for ( int i = 0; i < 4; i++ ) {
                // The same instant and flags go to every button, so switching the operator shows
                // the same date in the newly enabled button.
                calendarButton[i].setDateTime(dateTime, true, hasTime, hasTimeZone);
            }    
        } catch (Exception ex) {
            // On a parse failure the exception is only logged, and the calendar buttons keep
            // whatever dates they held before.
            LoggerUtilities.logException(ex);
        }

    }

    @Override
    protected void validateFeaturePanel() throws GUICheckException {
        // no need to validate
    }

    @Override
    protected void createFileObject(UnknownContent content) throws ConsoleException {
        // Called from setObject in the base class. A ConsoleException thrown here reaches
        // setObject, which logs it, shows an error dialog and switches to the login panel.
        fileObj = new HiParam_FileDateCompareObject(content);
    }

    /**
     * Writes the file name, the selected button's date text and the mapped operator into fileObj.
     * Both formatters use GMT, which matches how updatePanel reads date-only and zone-less values.
     */
    @Override   
    protected void setFileObject(String fileName) {
        fileObj.setFileName(fileName);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat dateTimeWithoutZoneFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateTimeWithoutZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Only the calendar button beside the selected radio button is read; dates in the other
        // three are discarded.
        long dateTime = calendarButton[getSelectedIndex()].getDateTime();
        
        // Store date only without time, and the zone offset only when a time zone is set
        if(!calendarButton[getSelectedIndex()].hasTime) {
            // Example: midnight GMT on 15 March 2020 is stored as 03/15/2020.
            String dateStamp = dateFormat.format(new Date(dateTime));
            fileObj.setValue(dateStamp);
        }
        else if (!calendarButton[getSelectedIndex()].hasTimeZone) {
            String dateTimeWithZoneStamp = dateTimeWithoutZoneFormat.format(new Date(dateTime));
            fileObj.setValue(dateTimeWithZoneStamp);
        }  else {
            // The time is formatted in GMT and tagged +0000, so updatePanel's three-token branch
            // reads back the same instant. Example: 14:30 GMT gives 03/15/2020 14:30 +0000.
            String dateTimeWithZoneStamp = dateTimeWithoutZoneFormat.format(new Date(dateTime))
                + " +0000";
            fileObj.setValue(dateTimeWithZoneStamp);
        }

        // Maps the radio index to the schema value, e.g. index 2 (before) becomes LESS_THAN.
        fileObj.setOperator(OP_VALUES[getSelectedIndex()]);
    }

    @Override
    protected ConfigObject getFileSchemaObject() {
        return fileObj.getSchemaObject();
    }

    @Override
    protected void setFileFeature(LearnedApplicationObject learnAppObj) {
        // Takes the entry at index 5 of the learned application as a String; any other type throws
        // ClassCastException here.
        fileLastModified = (String) learnAppObj.getValueAt(5);
    }

    /**
     * After the base class step, parses the learned text and raises it to a floor of 01/01/1990
     * 00:00. The result goes to all four calendar buttons with the time and zone flags on.
     */
    @Override
    protected void learnApplication() {
        super.learnApplication();
        if (fileLastModified != null && fileLastModified.length() != 0) {
            try {
                // if the last modified time is before 01/01/1990, it is set to 01/01/1990 00:00
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                // sdf has no zone set, so the floor is read in the JVM's default time zone.
                Date minmumDate = sdf.parse("01/01/1990 00:00");

                DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
                        DateFormat.LONG, Locale.getDefault());
                dateTimeFormat.setTimeZone(Utility.getLocalTimeZone());
                // The text must match the default locale's LONG date and time format, read in
                // Utility.getLocalTimeZone(). Otherwise the exception is logged and the buttons
                // keep their dates.
                Date fileLastModifiedDate = dateTimeFormat.parse(fileLastModified);

                if (fileLastModifiedDate.before(minmumDate)) {
                    fileLastModifiedDate = minmumDate;
                }
                
                for (int i = 0; i < 4; i++ ) {
                    calendarButton[i].setDateTime(fileLastModifiedDate.getTime(), true, true, true);
                }
            } catch (Exception ex) {
                LoggerUtilities.logException(ex);
            }
            // Not-equal is selected whenever some last-modified text exists, even if parsing it
            // failed.
            jrbNET.setSelected(true);
        }
    }
    
    /**
     * Returns 0 to 3 in radio button order, the same order as OP_VALUES; with no button selected
     * it falls back to 0, the not-equal row.
     */
    protected int getSelectedIndex() {
        if (jrbNET.isSelected()) {
            return 0;
        } else if (jrbET.isSelected()) {
            return 1;
        }else if (jrbBefore.isSelected()) {
            return 2;
        }else if (jrbAfter.isSelected()) {
            return 3;
        } else {
            return 0;
        }
    }
    
    /**
     * With no radio button selected, getSelectedIndex yields 0, so calendar button 0 stays
     * enabled.
     */
    private class rbChangeListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            for ( int i = 0; i < 4; i++ ) {
                calendarButton[i].setEnabled( i == getSelectedIndex() );
            }
        }
    }
}
