package com.ralrora.scm.common.ui;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A TextArea that looks like a Label. This is created to display a multi-line text as a
 * replacement of JLabel.
 */
public class ReadOnlyTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a ReadOnlyTextArea.
     * @param parent
     *          the parent component.
     * 
     */
    public ReadOnlyTextArea(JComponent parent) {
        // parent must be non-null, since its font and colours are read.
        initialize(parent);
    }

    /**
     * Constructs a ReadOnlyTextArea.
     * @param parent
     *          the parent component.
     * @param text
     *          the string to be displayed.
     * 
     */
    public ReadOnlyTextArea(JComponent parent, String text) {
        initialize(parent);
        setText(text);
    }

    /**
     * Inits ReadOnlyTextArea.
     * @param parent
     *          the parent component.
     * 
     */
    private void initialize(JComponent parent) {
        setFocusable(false);
        setWrapStyleWord(true);
        setLineWrap(true);
        // The font and colours are copied from the parent once; later changes to the parent are
        // not followed.
        setFont(parent.getFont());
        // Not opaque, so the parent's background shows through, as behind a label.
        setOpaque(false);
        setEditable(false);
        // The selection colours match the parent, so any selection stays invisible and the area
        // keeps its label look.
        setSelectionColor(parent.getBackground());
        setSelectedTextColor(parent.getForeground());
    }

}
