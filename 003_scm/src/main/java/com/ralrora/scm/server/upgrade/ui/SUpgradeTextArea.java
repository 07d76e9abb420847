/*
 * A JTextArea that wraps at word boundaries, cannot be edited, and takes its parent's background
 * and the default label font, so its text looks like a label.
 */
package com.ralrora.scm.server.upgrade.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Read-only, word-wrapped text area using the parent's background and the label font.
 *
 */
class SUpgradeTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param parent
     */
    public SUpgradeTextArea(JComponent parent, String string) {
        super(string);

        setLineWrap(true);
        setEditable(false);
        setWrapStyleWord(true);
        // The background is copied once, at construction, so later changes to the parent's
        // background are not picked up.
        setBackground(parent.getBackground());
        // A fresh JLabel supplies the look-and-feel's label font.
        setFont(new JLabel().getFont());
    }

    public SUpgradeTextArea(JComponent parent) {
        // A null text leaves the area empty.
        this(parent, null);
    }

    @Override
    public void setText(String string){
        super.setText(string);
    }
}
