/*
 * Passes each action event unchanged to the held ApplicationObjectDialog's
 * cancelButton_actionPerformed, so the dialog keeps the handling logic.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewAppDialog_cancelButton_actionAdapter implements ActionListener
{
	/**
	 * Set only by the constructor; if it is null, actionPerformed throws NullPointerException.
	 */
	ApplicationObjectDialog adaptee;

	NewAppDialog_cancelButton_actionAdapter(ApplicationObjectDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.cancelButton_actionPerformed(e);
	}
}
