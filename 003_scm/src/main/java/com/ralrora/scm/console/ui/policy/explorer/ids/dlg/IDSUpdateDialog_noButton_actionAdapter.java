/*
 * Forwards No clicks to the update dialog's noButton_actionPerformed, which closes it with
 * isCancel still true.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IDSUpdateDialog_noButton_actionAdapter implements ActionListener
{
    IDSUpdateDialog adaptee;

    IDSUpdateDialog_noButton_actionAdapter(IDSUpdateDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.noButton_actionPerformed(e);
    }
}
