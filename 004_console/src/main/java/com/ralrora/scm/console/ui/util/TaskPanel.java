/*
 * Contract for a component that runs tasks by index, reports table selection changes, and
 * refreshes.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.event.ListSelectionListener;

public interface TaskPanel {
	public void executeTask(int taskIndex, Object userObject);
	public void addTableSelectionListener(ListSelectionListener listener);
	public int getTableSelectedItem();
	public void refresh();
}
