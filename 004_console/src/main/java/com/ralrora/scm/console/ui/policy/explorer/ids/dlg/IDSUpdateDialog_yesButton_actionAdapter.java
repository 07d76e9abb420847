/*
 * Forwards the Yes button's action events to the dialog's package-private handler, so that handler
 * need not be public.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IDSUpdateDialog_yesButton_actionAdapter implements ActionListener {
    IDSUpdateDialog adaptee;

    IDSUpdateDialog_yesButton_actionAdapter(IDSUpdateDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.yesButton_actionPerformed(e);
    }
}
