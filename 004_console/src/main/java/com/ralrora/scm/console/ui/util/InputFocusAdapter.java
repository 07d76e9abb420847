/*
 * Highlights a text field while it has focus: on gaining focus it paints the field in selection
 * colours and selects all its text, and on losing focus it restores the default colours.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class InputFocusAdapter extends FocusAdapter {

    JTextField m_field = null;

    Color m_colorBackground = null;

    Color m_colorSelectionBackground = null;

    Color m_colorForeground = null;

    Color m_colorSelectionForeground = null;

    public InputFocusAdapter(JTextField field) {
        super();
        m_field = field;

        // Defaults are read from a fresh JTextField, so losing focus restores the look-and-feel
        // colours rather than any colours the field had before.
        JTextField tempField = new JTextField();
        m_colorBackground = tempField.getBackground();
        m_colorSelectionBackground = tempField.getSelectionColor();
        m_colorForeground = tempField.getForeground();
        m_colorSelectionForeground = tempField.getSelectedTextColor();

    } // InputFocusAdapter()

    public void focusGained(FocusEvent e) {
        // highlight and select all text when get focus
        m_field.setForeground(m_colorSelectionForeground);
        m_field.setBackground(m_colorSelectionBackground);
        m_field.setSelectionStart(0);
        m_field.setSelectionEnd(m_field.getText().length());
    } // focusGained()

    public void focusLost(FocusEvent e) {
        // revert all settings when lose focus
        m_field.setForeground(m_colorForeground);
        m_field.setBackground(m_colorBackground);
    } // focusLost()

}
