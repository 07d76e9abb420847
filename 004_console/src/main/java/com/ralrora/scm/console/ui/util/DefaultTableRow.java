/*
 * Wraps a vector as one table row whose cells are read and written by column index, reporting each
 * cell's type as Object.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.TableRow;

import java.util.Vector;

public class DefaultTableRow implements TableRow {
	
	protected Vector<Object> row;
	/**
	 * Leaves row null, so getValueAt and setValueAt fail until row is assigned.
	 */
	public DefaultTableRow(){
		
	}

	public DefaultTableRow(Vector<Object> row){
		this.row = row;
	}
	
	public Object getValueAt(int col) {
		return row.get(col);
	}

	public Class<Object> getValueTypeAt(int col) {
		return Object.class;
	}

	public void setValueAt(Object value, int col) {
		row.set(col, value);
	}
}
