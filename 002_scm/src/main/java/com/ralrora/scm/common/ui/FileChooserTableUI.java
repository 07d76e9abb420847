/*
 * A table UI that, on each update, sets tables marked with client property Table.isFileList to the
 * row height of a default text field.
 */
package com.ralrora.scm.common.ui;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class FileChooserTableUI extends BasicTableUI {
    /**
     * Measured once, when the class loads, from a new text field.
     */
    private static final int cellHeight = new JTextField().getPreferredSize().height;

    public static ComponentUI createUI(JComponent component) {
        return new FileChooserTableUI();
    }

    public void update(Graphics g, JComponent component) {
        if (Boolean.TRUE.equals(table.getClientProperty("Table.isFileList"))) {
            // The comparison skips setRowHeight on repaints where the height already matches.
            if (cellHeight!=table.getRowHeight()) {
                table.setRowHeight(cellHeight);
            }
        }
        super.update(g, component);
    }
}
