/*
 * Forwards the OK button's action events to the dialog's okButton_actionPerformed, which validates
 * and saves the settings.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeOnlineUpdateSettingDialog_okButton_actionAdapter implements ActionListener {
    ChangeOnlineUpdateSettingDialog adaptee;

    ChangeOnlineUpdateSettingDialog_okButton_actionAdapter(ChangeOnlineUpdateSettingDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}
