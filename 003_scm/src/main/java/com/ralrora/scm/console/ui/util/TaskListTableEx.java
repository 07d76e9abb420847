/*
 * Task list table with four fixed columns: an auto-numbered index with an empty header, then state
 * icon, start time and description, with headers from the uiutil message bundle. addData builds
 * one row of items in that order with a shared plain or bold font. setStateForPreviousRecord
 * replaces the state icon of the last row.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Font;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class TaskListTableEx extends TaskListTable {

	private static final long serialVersionUID = 1L;
	
	private Font getDefaultFont(){
		UIDefaults defaults = UIManager.getDefaults();
		// Takes the look and feel's Label.font default, so rows match ordinary labels.
		return defaults.getFont("Label.font");
	}

	@Override
	public void init() {
		super.init();

		this.addColumn("");
		this.addColumn(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "TaskListTableEx.column.state"));
		this.addColumn(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "TaskListTableEx.column.startTime"));
		this.addColumn(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "TaskListTableEx.column.description"));
	}

	public void setStateForPreviousRecord(int state){
		// Column 1 is the state column set up in init; an empty table is left unchanged.
		int row = m_tableModel.getRowCount();
		if(row < 1)
			return;

		TaskListStateItem itemState = new TaskListStateItem(state);
		m_tableModel.setValueAt(itemState, row - 1, 1);
	}

	public void addData(String description, int state, boolean bold){

		Font font = getDefaultFont();
		if(bold){
			font = font.deriveFont(Font.BOLD);
		}else{
			font = font.deriveFont(Font.PLAIN);
		}

		Vector<TaskListItem> v = new Vector<TaskListItem>();

		TaskListAutoIndexItem itemIndex = new TaskListAutoIndexItem(font);
		v.add(itemIndex);

		TaskListStateItem itemState = new TaskListStateItem(state);
		v.add(itemState);

		TaskListTimeItem itemTime = new TaskListTimeItem(font);
		v.add(itemTime);

		TaskListItem item = new TaskListItem();
		item.setText(description);
		item.setFont(font);
		v.add(item);

		// Needs init to have run first, because DefaultTableModel trims each added row to the
		// current column count; with no columns the items are dropped.
		addData(v);
	}

}
