package com.ralrora.scm.console.ui.policy.av.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class MacNotificationPaneTest
{
    @Test
    void daysSpinnerStepsAfterLoadingAPolicy()
    {
        MacNotificationPane pane = new MacNotificationPane();
        pane.setObject(new AvVirusDefOptions());
        JSpinner days = findSpinner(pane);
        // The spinner must still step after setObject loads default options; the next value is 91.
        assertEquals(Integer.valueOf(91), days.getModel().getNextValue());
    }

    /**
     * Depth-first search for the first JSpinner under c; returns null when there is none.
     */
    private static JSpinner findSpinner(Container c)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JSpinner) {
                return (JSpinner) child;
            }
            if (child instanceof Container) {
                JSpinner s = findSpinner((Container) child);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
