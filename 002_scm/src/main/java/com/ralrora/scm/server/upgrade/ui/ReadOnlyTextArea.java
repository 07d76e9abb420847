/*
 * Builds a read-only, word-wrapping, transparent text area that takes its font and colours from
 * the component passed in, for showing message text rather than input.
 */
package com.ralrora.scm.server.upgrade.ui;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class ReadOnlyTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;
    public ReadOnlyTextArea(JComponent parent) {
        super();
        initialize(parent);
    }
    private void initialize(JComponent parent) {
        setFocusable(false);
        setWrapStyleWord(true);
        setLineWrap(true);
        setFont(parent.getFont());
        setOpaque(false);
        setEditable(false);
        // The selection colours match the parent's normal colours, so any selection the user makes
        // stays invisible.
        setSelectionColor(parent.getBackground());
        setSelectedTextColor(parent.getForeground());
    }
}
