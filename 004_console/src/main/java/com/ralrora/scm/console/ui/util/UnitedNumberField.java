package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.query.DropdownItem;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.PlainDocument;

/**
 * This Component has an TextField and a Dropdown list with the units.
 * getTextLong and setTextLong convert between the shown value with unit
 * and the plain number.
 */

public class UnitedNumberField extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The TextField for the text.
     */
    private JTextField valueField = new JTextField();

    /**
     * The selectable Strings.
     */
    private DropdownItem[] units = new DropdownItem[0];

    /**
     * The Dropdown component for the selectable Strings.
     */
    private JComboBox<DropdownItem> unitDropdown = null;


    private int defaultIndex = 0;

    /**
     * Constructors.
     */
    public UnitedNumberField() {

        // No units are given, so the dropdown stays empty and the default index 0 is never
        // selected.
        this(null, -1, null);
    }

    public UnitedNumberField(DropdownItem[] unitItems,
        int defaultSelect, PlainDocument doc) {

        // Without a given document the field accepts only numbers up to Long.MAX_VALUE, so
        // getTextLong can parse what it holds.
        valueField
            .setDocument(doc != null ? doc : new NumberPlainDocument(
            Long.MAX_VALUE, true));

        valueField.setHorizontalAlignment(JTextField.LEFT);

        // Use no Layot for this component...
        this.setLayout(null);

        // and put the subcomponents..
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setBackground(Color.white);

        this.add(valueField);

        if (unitItems != null
            && unitItems.length > 0) {

            // The array is copied, so later changes to the caller's array do not reach the
            // dropdown or the unit lookup.
            units = unitItems.clone();
        }
        unitDropdown = new JComboBox<>(units);

        // A negative default becomes 0; an index past the last unit leaves the dropdown's own
        // initial selection.
        defaultIndex = (defaultSelect >= 0) ? (defaultSelect) : (0);

        if (defaultIndex < units.length) {

            unitDropdown.setSelectedIndex(defaultIndex);
        }
        this.add(unitDropdown);
    }

    @Override
    public void setToolTipText(String text) {

        super.setToolTipText(text);

        valueField.setToolTipText(text);
        unitDropdown.setToolTipText(text);
    }

    /**
     * Divide the space between the TextField and Dropdownlist.
     * The Dropdownlist gets 40 pixels, the TextField the rest.
     */
    @Override
    public void setBounds(int xPos, int yPos, int width, int height) {

        super.setBounds(xPos, yPos, width, height);

        // The field takes the width minus 40, starting 2 pixels in; for width 140 the field spans
        // x 2 to 102 and the dropdown x 102 to 142.
        int valueWidth = width - 40;
        int fieldX = 2;

        // The height is read back from getHeight after super.setBounds, leaving a 2 pixel margin
        // above and below.
        valueField.setBounds(fieldX, 2, valueWidth, getHeight() - 4);
        fieldX += valueWidth;

        valueField.setBorder(null);

        unitDropdown.setBounds(fieldX, 2, 40, getHeight() - 4);
        unitDropdown.setBorder(null);
    }

    /**
     * Set the bounds of the component.
     */
    @Override
    public void setBounds(Rectangle r) {

        this.setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * Returns the number in the TextField multiplied by the value of the
     * selected unit, as String. On overflow the largest fitting value is returned.
     */
    public String getTextLong() {

        String ret = "";

        if (valueField.getText().length() > 0) {

            long textvalue = Long.parseLong(valueField.getText());
            // Every unit value must be a Long; another type throws ClassCastException here.
            Object selected = unitDropdown.getSelectedItem();
            long unitvalue = (selected == null) ? (1) : (Long) ((DropdownItem)selected).getValue();
            
            // The product can overflow; a result that is not positive is treated as overflow and
            // replaced by Long.MAX_VALUE / unitvalue, while a typed 0 yields 0.
            long product = textvalue * unitvalue;
            ret = String.valueOf(
                ((product > 0 || textvalue == 0) ? (product) : (Long.MAX_VALUE / unitvalue)));
        }

        return ret;
    }

    /**
     * Returns the number in the TextField and the selected unit
     * as String.
     */
    public String getText() {

        return
            (valueField.getText().length() <= 0) ?
                ("") :
                (valueField.getText() + ((unitDropdown.getSelectedItem() == null) ? ("") : (unitDropdown.getSelectedItem().toString())));
    }

    /**
     * Set the number given as long in the componment.
     * The first unit whose value divides the number evenly is selected
     * and the TextField shows the quotient.
     * If the value is "0" then the second unit is selected with value 0.
     */
    public void setTextLong(String text) {

        // Index 1 is the unit selected for empty or zero input, so a value of 0 shows with the
        // second unit.
        int index = 1;

        if (text == null ||
            text.length() == 0) {

            valueField.setText("");
        }
        else {

            long textvalue = Long.parseLong(text);

            if (textvalue != 0) {
                index = 0;

                while (index < units.length) {
                    long unitvalue = (Long) units[index].getValue();

                    // Units are tried in list order, so they should be ordered from largest to
                    // smallest to show the smallest number; with units 1024 and 1, 2048 shows as
                    // "2" with the first unit.
                    if (textvalue % unitvalue == 0) {

                        valueField.setText(String.valueOf(textvalue / unitvalue));

                        unitDropdown.setSelectedIndex((index < units.length) ? (index) : (1));

                        return;
                    }
                    index++;
                }
            }
            else {

                valueField.setText(text);
            }
        }
        // Reached for empty text, zero, or when no unit divides the value; then index 1 is chosen
        // when it exists.
        unitDropdown.setSelectedIndex((index < units.length) ? (index) : (Math.min(1, units.length - 1)));

    }

    /**
     * Set the number in the TextField and select the fitted
     * unit in the Dropdownlist.
     */
    public void setText(String text) {

        if (text == null ||
            text.length() == 0) {

            valueField.setText("");
            unitDropdown.setSelectedIndex(defaultIndex);
        }
        else {

            int unitPos = -1;
            int index = 0;
            // The first unit whose name occurs anywhere in the text wins, so a unit name contained
            // in another must come later in the list.
            while (index < units.length && unitPos < 0) {

                unitPos = text.indexOf(units[index].toString());
                index++;
            }
            // The number is everything before the unit name, e.g. "10MB" with unit "MB" gives
            // "10".
            valueField.setText(text.substring(0, unitPos));
            unitDropdown.setSelectedIndex(--index);
        }
    }

    /**
     * Set the Component enabled or disabled.
     */
    @Override
    public void setEnabled(boolean enable) {

        super.setEnabled(enable);
        
        valueField.setEnabled(enable);
        // The dropdown's enabled state follows the component's enabled state.
        unitDropdown.setEnabled(enable);

        if (enable) {

            this.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        else {

            this.setBorder(BorderFactory.createBevelBorder(
                BevelBorder.LOWERED, Color.gray, Color.gray));
        }
    }

    @Override
    public void setBackground(Color newBackground) {

        super.setBackground(newBackground);
        
        // These checks are needed because the JPanel constructor may call setBackground before the
        // fields are initialised.
        if (valueField != null) {

            valueField.setBackground(newBackground);
        }

        if (unitDropdown != null) {

            unitDropdown.setBackground(newBackground);
        }
    }
}
