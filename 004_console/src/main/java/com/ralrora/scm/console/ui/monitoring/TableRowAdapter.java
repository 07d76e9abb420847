/*
 * Adapts a Vector to the TableRow interface so column index n reads and writes vector element n;
 * with a null vector every read returns null and every write is ignored.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.logicobject.TableRow;

import java.util.Vector;

/**
 * TableRowAdapter Exposes a Vector as a TableRow
 *
 */
public class TableRowAdapter implements TableRow {
	private Vector vector;
	
	public TableRowAdapter(Vector vec) {
		super();
		this.vector = vec;	
	}

	public Object getValueAt(int columnIndex) {
		if (vector == null) {
			return null;
		}
		
		return vector.get(columnIndex);
	}

	public Class<?> getValueTypeAt(int columnIndex) {
		Object value = getValueAt(columnIndex);
		// An empty cell reports Object.class, so callers never receive a null type.
		return value == null ? Object.class : value.getClass();
	}

	public void setValueAt(Object object, int columnIndex) {
		if (vector == null) {
			return;
		}
		vector.setElementAt(object, columnIndex);
	}
}
