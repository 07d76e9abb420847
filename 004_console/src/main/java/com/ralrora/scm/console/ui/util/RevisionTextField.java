/*
 * Provides a single bordered input that edits a revision as month/day/year followed by a revision
 * number, laid out left to right as four right-aligned numeric text fields separated by "/" and "
 * r" labels. setObject copies a RevisionObject's parts into the fields, and getObject parses the
 * fields back into the held object, creating one on first use and substituting defaults for blank
 * or unparsable parts. Tooltip, enabled state and background set on the panel are passed on to
 * every field so the group behaves as one control.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.RevisionObject;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class RevisionTextField extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String DATA_SEPARATOR = "/";
    private static final String REV_SEPARATOR = " r";
    /**
     * Values that getIntegerField returns when a field is blank or does not parse, so an untouched
     * field reads back as year 1, month 1, day 1 and revision 0.
     */
    private static final int YEAR_DEFAULT = 1;
    private static final int MONTH_DEFAULT = 1;
    private static final int DAY_DEFAULT = 1;
    private static final int REV_DEFAULT = 0;

    
    private JTextField monthField = new JTextField();
    private JTextField dayField = new JTextField();
    private JTextField yearField = new JTextField();
    private JTextField revField = new JTextField();
    private JLabel dot1 = new JLabel(DATA_SEPARATOR);
    private JLabel dot2 = new JLabel(DATA_SEPARATOR);
    private JLabel dot3 = new JLabel(REV_SEPARATOR);

    /**
     * Null until setObject receives a non-null object or getObject first builds one; after that
     * getObject writes into this same instance rather than making a new one.
     */
    private RevisionObject revObj = null;

    //content 
    //month: 1<=month<=12 : dot1
    //day:   1<=day<=31   : dot2
    //year:  1<=year<=9999: dot3
    //revision: 0 <= revision <=999
    public RevisionTextField() {
        //set document
        monthField.setDocument(new NumberPlainDocument(1L,12L,false));
        dayField.setDocument(new NumberPlainDocument(1L,31L,false));
        yearField.setDocument(new NumberPlainDocument(1L,9999L,false));
        revField.setDocument(new NumberPlainDocument(0L,999L,false));
        //set text align
        monthField.setHorizontalAlignment(JTextField.RIGHT);
        dayField.setHorizontalAlignment(JTextField.RIGHT);
        yearField.setHorizontalAlignment(JTextField.RIGHT);
        revField.setHorizontalAlignment(JTextField.RIGHT);
        //set borders
        monthField.setBorder(null);
        dayField.setBorder(null);
        yearField.setBorder(null);
        revField.setBorder(null);
        
        //set Layout
        this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        // The fields had their own borders removed above, so this bevel and white background make
        // the fields and separator labels look like one text box.
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setBackground(Color.white);
        //add components
        this.add(monthField);
        this.add(dot1);
        this.add(dayField);
        this.add(dot2);
        this.add(yearField);
        this.add(dot3);
        this.add(revField);
        //set all to empty
        loadDefault();
    }

    /**
     * Each field is a separate component that receives the mouse, so the text is copied to every
     * field; otherwise hovering over a field would not show the tooltip set on the panel.
     */
    public void setToolTipText(String text){
	super.setToolTipText(text);
        dayField.setToolTipText(text);
        monthField.setToolTipText(text);
        yearField.setToolTipText(text);
        revField.setToolTipText(text);
    }

    /**
     * Reads the current field text before returning, so the result reflects edits made since
     * setObject; if an object was passed to setObject, that caller's object is modified in place.
     */
    public RevisionObject getObject(){
        saveModel();
        return revObj;
    }

    /**
     * A null argument is ignored, leaving both the held object and the field text unchanged.
     */
    public void setObject(RevisionObject obj) {
        if ( obj != null) {
            revObj = obj;
            updateModel();
        }
    }

    /**
     * Blank text whose length matches each field's digit count (2, 2, 4, 3); because
     * getIntegerField trims, these blanks read back as the defaults.
     */
    private void loadDefault() {
        dayField.setText("  ");
        monthField.setText("  ");
        yearField.setText("    ");
        revField.setText("   ");
    }

    public void setEnabled(boolean enable){
	super.setEnabled(enable);
	dayField.setEnabled(enable);
	monthField.setEnabled(enable);
	yearField.setEnabled(enable);
	revField.setEnabled(enable);
        if (enable){
	    this.setBorder(BorderFactory.createLoweredBevelBorder());
	}else{
	    // BevelBorder.RAISED + BevelBorder.LOWERED is 0 + 1, which equals LOWERED, so the disabled
	    // look is a lowered bevel drawn entirely in gray instead of the default shading.
	    this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED+
							   BevelBorder.LOWERED,
							   Color.gray,Color.gray));
	}
    }

    /**
     * The null checks matter because an overridden method called from the superclass constructor
     * runs before this class's field initializers, when the four fields are still null.
     */
    public void setBackground(Color newBackground){
        super.setBackground(newBackground);
        if (monthField != null){
            monthField.setBackground(newBackground);
        }
        if (dayField != null){
            dayField.setBackground(newBackground);
        }
        if (yearField != null){
            yearField.setBackground(newBackground);
        }
        if (revField != null){
            revField.setBackground(newBackground);
        }
    }

    /**
     * Field order here is year, month, day, revision, which differs from the on-screen order of
     * month, day, year, revision.
     */
    private void saveModel(){
        if (revObj == null){
            revObj = new RevisionObject(getYear(),
                                        getMonth(),
                                        getDay(),
                                        getRev());
        }else{
            revObj.setValue(getYear(),
                            getMonth(),
                            getDay(),
                            getRev());
        }
    }

    /**
     * Writes plain decimal text without padding, so a month of 3 shows as "3" rather than "03".
     */
    private void updateModel(){
        if (revObj != null){
            yearField.setText(String.valueOf(revObj.getYear()));
            monthField.setText(String.valueOf(revObj.getMonth()));
            dayField.setText(String.valueOf(revObj.getDayOfMonth()));
            revField.setText(String.valueOf(revObj.getRev()));
        }
    }

    private int getYear() {
        return getIntegerField(yearField, 4, YEAR_DEFAULT);
    }

    private int getMonth() {
        return getIntegerField(monthField, 2, MONTH_DEFAULT);
    }

    private int getDay() {
        return getIntegerField(dayField, 2, DAY_DEFAULT);
    }

    private int getRev() {
        return getIntegerField(revField, 3, REV_DEFAULT);
    }

    /**
     * Trims, truncates to maxdigit characters, then parses base 10; for example year text "12345"
     * is cut to "1234" and returns 1234, "  " trims to empty and returns the default, and "ab"
     * throws NumberFormatException and also returns the default.
     */
    private static int getIntegerField(JTextField field, int maxdigit, int defaultValue) {
        String value = field.getText().trim();
        if (value.length() == 0) {
            return defaultValue;
        }
        if (value.length() > maxdigit) {
            value = value.substring(0,maxdigit);
        }
        try {
            return Integer.parseInt(value, 10);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
