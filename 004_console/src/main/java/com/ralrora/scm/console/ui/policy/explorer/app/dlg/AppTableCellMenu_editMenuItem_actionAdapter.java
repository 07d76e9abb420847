/*
 * Passes each action event unchanged to the held AppTableCellMenu's editMenuItem_actionPerformed,
 * so that menu keeps the handling logic.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppTableCellMenu_editMenuItem_actionAdapter implements ActionListener
{
	AppTableCellMenu adaptee;

	AppTableCellMenu_editMenuItem_actionAdapter(AppTableCellMenu adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Does no filtering or threading of its own; the event reaches the menu exactly as received.
	 */
	public void actionPerformed(ActionEvent e)
	{
		adaptee.editMenuItem_actionPerformed(e);
	}
}
