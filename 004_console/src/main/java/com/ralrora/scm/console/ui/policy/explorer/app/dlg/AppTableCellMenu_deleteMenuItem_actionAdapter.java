/*
 * Passes each action event unchanged to the held AppTableCellMenu's
 * deleteMenuItem_actionPerformed, so that menu keeps the handling logic.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppTableCellMenu_deleteMenuItem_actionAdapter implements ActionListener
{
	/**
	 * Set only by the constructor; if it is null, actionPerformed throws NullPointerException.
	 */
	AppTableCellMenu adaptee;

	AppTableCellMenu_deleteMenuItem_actionAdapter(AppTableCellMenu adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.deleteMenuItem_actionPerformed(e);
	}
}
