package com.ralrora.scm.install.ui;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Creates a JTextArea subclass which has built in support for a read-only, text
 * display.
 */
public class ReadOnlyTextArea extends JTextArea {
    /**
     * Creates a new instance of this class that takes its look from the owner.
     *
     * @param owner     The logical parent of this text area.
     */
    public ReadOnlyTextArea(JComponent owner) {
        // Font and colors are copied from the owner at construction time, so later changes to the
        // owner are not followed.
        initialize(owner);
    }

    public ReadOnlyTextArea(JComponent owner, String s) {
        initialize(owner);
        setText(s);
    }

    /**
     * Sets up the look and feel of this text area.
     */
    private void initialize(JComponent owner) {
        setFocusable(false);
        setWrapStyleWord(true);
        setLineWrap(true);
        setFont(owner.getFont());
        setOpaque(false);
        setEditable(false);
        // Selection colors match the owner's, so any selected text looks unselected.
        setSelectionColor(owner.getBackground());
        setSelectedTextColor(owner.getForeground());
    }
}
