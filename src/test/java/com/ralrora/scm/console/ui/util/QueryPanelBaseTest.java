package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class QueryPanelBaseTest {

    private static class TestQueryPanel extends QueryPanelBase {
        private static final long serialVersionUID = 1L;

        TestQueryPanel() {
            super("Title");
            // The query half that initialize() builds; its result half needs the console frame.
            initialQueryPanel();
        }
    }

    @Test
    void aTitlePanelSetAfterTheQueryPanelIsBuiltIsShownInIt() {
        TestQueryPanel panel = new TestQueryPanel();
        JPanel oldTitle = panel.titlePanel;
        JPanel oldButtons = panel.buttonPanel;
        JPanel newTitle = new JPanel();

        panel.setTitlePanel(newTitle);

        BorderLayout layout = (BorderLayout) panel.queryPanel.getLayout();
        assertSame(newTitle, layout.getLayoutComponent(BorderLayout.NORTH));
        assertSame(panel.buttonPanel, layout.getLayoutComponent(BorderLayout.SOUTH));
        // A replaced panel left in the query panel would be painted over its successor.
        assertNull(oldTitle.getParent());
        assertNull(oldButtons.getParent());
        assertEquals(3, panel.queryPanel.getComponentCount());
    }
}
