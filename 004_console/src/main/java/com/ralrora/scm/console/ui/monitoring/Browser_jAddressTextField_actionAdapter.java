/*
 * Forwards Enter in the address field to Browser, which then opens the typed address through
 * loadURL.
 */
package com.ralrora.scm.console.ui.monitoring;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Browser_jAddressTextField_actionAdapter implements ActionListener {
   Browser adaptee;

   Browser_jAddressTextField_actionAdapter(Browser adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jAddressTextField_actionPerformed(e);
   }
}
