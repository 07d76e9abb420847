/*
 * Passes every ActionEvent it gets, unchanged, to editButton_actionPerformed on the
 * AllowingAppDialog given to its constructor.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class  AllowingAppDialog_editButton_actionAdapter implements ActionListener{
    /**
     * Package-private and never reassigned here, so one adapter always serves the same dialog.
     */
    AllowingAppDialog adaptee;
    AllowingAppDialog_editButton_actionAdapter(AllowingAppDialog adaptee){
        this.adaptee=adaptee;
    }
    public void actionPerformed(ActionEvent e){
        adaptee.editButton_actionPerformed(e);
    }
}
