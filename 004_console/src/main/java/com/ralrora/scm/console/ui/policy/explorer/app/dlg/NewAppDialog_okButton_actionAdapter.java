/*
 * Passes each action event unchanged to the held ApplicationObjectDialog's
 * okButton_actionPerformed, so the dialog keeps the handling logic.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewAppDialog_okButton_actionAdapter implements ActionListener
{
	ApplicationObjectDialog adaptee;

	NewAppDialog_okButton_actionAdapter(ApplicationObjectDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Does no filtering or threading of its own; the event reaches the dialog exactly as received.
	 */
	public void actionPerformed(ActionEvent e)
	{
		adaptee.okButton_actionPerformed(e);
	}
}
