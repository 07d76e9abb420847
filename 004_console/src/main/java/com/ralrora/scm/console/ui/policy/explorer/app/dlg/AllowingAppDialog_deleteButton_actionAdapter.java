/*
 * Passes every ActionEvent it gets, unchanged, to deleteButton_actionPerformed on the
 * AllowingAppDialog given to its constructor.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllowingAppDialog_deleteButton_actionAdapter implements ActionListener
{
    AllowingAppDialog adaptee;

    AllowingAppDialog_deleteButton_actionAdapter(AllowingAppDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    /**
     * Any exception thrown by the dialog's handler propagates straight out of this method.
     */
    public void actionPerformed(ActionEvent e)
    {
        adaptee.deleteButton_actionPerformed(e);
    }
}
