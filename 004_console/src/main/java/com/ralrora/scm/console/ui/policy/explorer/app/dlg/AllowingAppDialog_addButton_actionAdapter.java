/*
 * Passes every ActionEvent it gets, unchanged, to addButton_actionPerformed on the
 * AllowingAppDialog given to its constructor.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllowingAppDialog_addButton_actionAdapter implements ActionListener
{
    /**
     * Set only by the constructor; if it is null, each event throws NullPointerException.
     */
    AllowingAppDialog adaptee;

    AllowingAppDialog_addButton_actionAdapter(AllowingAppDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.addButton_actionPerformed(e);
    }
}
