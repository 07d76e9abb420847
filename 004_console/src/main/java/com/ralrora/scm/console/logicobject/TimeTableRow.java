/*
 * Column-indexed read, write and sort access to one table row.
 */
package com.ralrora.scm.console.logicobject;

public interface TimeTableRow {
	public Object getValueAt(int column);	
	public void setValueAt(Object value,  int column);	
	public Object getSortValueAt(int column);	
}
