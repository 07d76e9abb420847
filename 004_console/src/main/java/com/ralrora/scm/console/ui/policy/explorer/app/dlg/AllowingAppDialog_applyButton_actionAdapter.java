/*
 * Passes every ActionEvent it gets, unchanged, to applyButton_actionPerformed on the
 * AllowingAppDialog given to its constructor.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AllowingAppDialog_applyButton_actionAdapter implements ActionListener
{
    AllowingAppDialog adaptee;

    AllowingAppDialog_applyButton_actionAdapter(AllowingAppDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    /**
     * The handler runs on whichever thread fires the event, with no filtering or copying of it.
     */
    public void actionPerformed(ActionEvent e)
    {
        adaptee.applyButton_actionPerformed(e);
    }
}
