/*
 * Forwards the Cancel button's action events to the dialog's cancelButton_actionPerformed, which
 * closes it without saving.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeOnlineUpdateSettingDialog_cancelButton_actionAdapter implements ActionListener {
    ChangeOnlineUpdateSettingDialog adaptee;

    ChangeOnlineUpdateSettingDialog_cancelButton_actionAdapter(ChangeOnlineUpdateSettingDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
