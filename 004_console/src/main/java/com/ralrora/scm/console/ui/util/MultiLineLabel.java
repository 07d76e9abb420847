package com.ralrora.scm.console.ui.util;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;

/**
 * Multi-line label replacement backed by a non-editable, word-wrapping text
 * area.
 */
@SuppressWarnings("serial")
public class MultiLineLabel extends JTextArea {
    public MultiLineLabel(String s) {
        super(s);
        // Word wrapping on a non-editable text area gives a label that can span several lines.
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);

        // emulate JLabel component
        LookAndFeel.installColorsAndFont(this, "JPanel.background",
                "Label.foreground", "Label.font");

        // need the setSize here so it can properly size itself (gives you
        // embedded one-liner or multi-line depending on how high you make
        // it in some layouts)
        // 40 chars is a good minimum width to see a good descriptive label
        setSize(40 * getColumnWidth(), getRowHeight());
    }
}
