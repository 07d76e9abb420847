/*
 * Checks that CollapsiblePanel.setContentPanel swaps the content in place. The new panel takes the
 * parent slot, the old one is detached, and the new one's visibility then follows the panel's
 * check box, starting hidden while the box is cleared.
 */
package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class CollapsiblePanelTest {

    @Test
    void aReplacedContentPanelTakesTheOldOnesPlaceAndFollowsTheCheckBox() {
        CollapsiblePanel panel = new CollapsiblePanel("Title");
        JPanel holder = new JPanel();
        // Puts the panel inside a container before the swap, as a panel on screen would be.
        holder.add(panel);
        JPanel oldContent = panel.getContentPanel();
        JPanel newContent = new JPanel();

        panel.setContentPanel(newContent);

        assertSame(newContent, panel.getContentPanel());
        assertSame(panel, newContent.getParent());
        assertNull(oldContent.getParent());
        // Hidden at once, because the check box starts unselected and the new content must match
        // it.
        assertFalse(newContent.isVisible());

        findCheckBox(panel).setSelected(true);
        assertTrue(newContent.isVisible());
        findCheckBox(panel).setSelected(false);
        assertFalse(newContent.isVisible());
    }

    /**
     * Depth first, it returns the first JCheckBox found, taken to be the panel's expand box, or
     * null if there is none.
     */
    private static JCheckBox findCheckBox(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JCheckBox) {
                return (JCheckBox) child;
            }
            if (child instanceof Container) {
                JCheckBox box = findCheckBox((Container) child);
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
