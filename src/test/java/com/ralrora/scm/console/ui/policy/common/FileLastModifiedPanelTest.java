package com.ralrora.scm.console.ui.policy.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FileLastModifiedPanelTest
{
    @Test
    void clearingAllFieldsClearsTheDate() throws Exception
    {
        FileLastModifiedPanel panel = new FileLastModifiedPanel();
        panel.setLastModifiedDate("11/12/2008");
        // A valid date passes the check unchanged.
        panel.checkLastModifiedDate();
        assertEquals("11/12/2008", panel.getLastModifiedDate());

        clearFields(panel);
        // With every field blank the check must give an empty date rather than keep the old one.
        panel.checkLastModifiedDate();
        assertEquals("", panel.getLastModifiedDate());
    }

    /**
     * Empties every text field at any depth below c, as a user clearing the whole date would.
     */
    private static void clearFields(Container c)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                ((JTextField) child).setText("");
            } else if (child instanceof Container) {
                clearFields((Container) child);
            }
        }
    }
}
