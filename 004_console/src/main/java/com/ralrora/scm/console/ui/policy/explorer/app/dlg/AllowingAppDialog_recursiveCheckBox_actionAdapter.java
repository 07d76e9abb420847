/*
 * Passes every ActionEvent it gets, unchanged, to recursiveCheckBox_actionPerformed on the
 * AllowingAppDialog given to its constructor.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllowingAppDialog_recursiveCheckBox_actionAdapter implements ActionListener
{
    AllowingAppDialog adaptee;

    AllowingAppDialog_recursiveCheckBox_actionAdapter(AllowingAppDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    /**
     * Fires on each action event, with no check of the event's source or state before forwarding.
     */
    public void actionPerformed(ActionEvent e)
    {
      adaptee.recursiveCheckBox_actionPerformed(e);
    }
}
