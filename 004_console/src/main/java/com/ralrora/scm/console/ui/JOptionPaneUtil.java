/*
 * Forwards three JOptionPane.showMessageDialog overloads unchanged, but only when Env.isUnitTest()
 * is false. Under unit tests each call returns silently without opening a modal dialog.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.console.util.Env;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Use this class rather than JOptionPane so we can disable popups during unit
 * tests
 */
public class JOptionPaneUtil {
    /**
     * Reads the unit-test flag on every call rather than caching it, so a change to Env's state
     * takes effect on the next dialog.
     */
    private static boolean show() {
        boolean show = true;
        if (Env.isUnitTest()) {
            show = false;
        }
        return show;
    }

    public static void showMessageDialog(final Component parentComponent, final Object message, final String title,
            final int messageType) throws HeadlessException {
        // When suppressed, the caller is not blocked and receives no exception; when shown, the
        // modal dialog blocks until dismissed.
        if (show()) {
            JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
        }
    }

    public static void showMessageDialog(final Component parentComponent, final Object message) throws HeadlessException {
        if (show()) {
            JOptionPane.showMessageDialog(parentComponent, message);
        }
    }

    public static void showMessageDialog(final Component parentComponent, final Object message, final String title,
            final int messageType, final Icon icon) throws HeadlessException {
        if (show()) {
            JOptionPane.showMessageDialog(parentComponent, message, title, messageType, icon);
        }
    }

}
