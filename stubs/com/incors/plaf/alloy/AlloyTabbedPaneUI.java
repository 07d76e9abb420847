/*
 * Stand-in for the tabbed pane delegate of the commercial Alloy look and feel (not to be had
 * here): the JDK's basic tabbed pane delegate.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class AlloyTabbedPaneUI extends BasicTabbedPaneUI {
}
