/*
 * Table model that makes all cells read-only by always returning false.
 */
package com.ralrora.scm.tools.packages;

import javax.swing.table.DefaultTableModel;

class TableModel extends DefaultTableModel {

	@Override
	public boolean isCellEditable(int x, int y) {
		return false;
	}

}
