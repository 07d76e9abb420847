/*
 * Alloy tabbed-pane UI that changes only how a tab's background is filled. The selected tab is
 * filled with the dialog content-pane background colour and every other tab with its own per-tab
 * background. createUI is the static factory that Swing's UI lookup calls, and it returns a fresh
 * instance for each component.
 */
package com.ralrora.scm.console.ui.util;

import com.incors.plaf.alloy.AlloyTabbedPaneUI;

import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * <p>Title: Ralrora Security Manager</p>
 *
 */


public class TabbedPaneUI extends AlloyTabbedPaneUI implements UIResource, Serializable
{
    public static ComponentUI createUI(JComponent c)
    {
        return new TabbedPaneUI();
    }

    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
    {
        g.setColor(
            isSelected ? UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND :
            tabPane.getBackgroundAt(tabIndex));
        // tabPlacement uses the SwingConstants values: 2 is LEFT, 4 is RIGHT, 3 is BOTTOM, and 1
        // is TOP, which also covers any other value. Each case insets the rectangle on different
        // edges, so a 100x20 top tab is filled as 97x19 starting at (x+1, y+1).
        switch(tabPlacement)
        {
            case 2: // '\002'
                g.fillRect(x + 1, y + 1, w - 2, h - 3);
                break;
            case 4: // '\004'
                g.fillRect(x, y + 1, w - 2, h - 3);
                break;
            case 3: // '\003'
                g.fillRect(x + 1, y, w - 3, h - 1);
                break;
            case 1: // '\001'
            default:
                g.fillRect(x + 1, y + 1, w - 3, h - 1);
                break;
        }
    }
}
