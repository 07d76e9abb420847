/*
 * A text area that only displays wrapped text: it takes no focus or edits, is transparent, and
 * borrows the parent's font.
 */
package com.ralrora.scm.install.ui;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class ReadOnlyTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public ReadOnlyTextArea(JComponent parent) {
        super();
        initialize(parent);
    }

    public ReadOnlyTextArea(JComponent parent, String s) {
        super();
        initialize(parent);
        setText(s);
    }

    private void initialize(JComponent parent) {
        setFocusable(false);
        setWrapStyleWord(true);
        setLineWrap(true);
        setFont(parent.getFont());
        setOpaque(false);
        setEditable(false);
        // Selection colours copy the parent's background and foreground, so selected text looks
        // the same as unselected text.
        setSelectionColor(parent.getBackground());
        setSelectedTextColor(parent.getForeground());
    }
}
