package com.ralrora.scm.common.ui;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * List UI of the custom look and feel. The file lists of a file chooser (client property
 * "List.isFileList") get the row height of a text field, like FileChooserTableUI does for tables.
 */
public class FileChooserListUI extends BasicListUI {
    /**
     * This is measured once, when the class loads, from a new text field under the look and feel
     * installed at that time.
     */
    private static final int cellHeight = new JTextField().getPreferredSize().height;

    public static ComponentUI createUI(JComponent component) {
        return new FileChooserListUI();
    }

    public void update(Graphics g, JComponent component) {
        if (Boolean.TRUE.equals(list.getClientProperty("List.isFileList"))) {
            // Compare first, because update runs on every paint and setFixedCellHeight fires a
            // property change each time it is called.
            if (cellHeight != list.getFixedCellHeight()) {
                list.setFixedCellHeight(cellHeight);
            }
        }
        super.update(g, component);
    }
}
