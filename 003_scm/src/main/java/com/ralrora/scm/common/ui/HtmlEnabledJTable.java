/*
 * JTable subclass whose seven constructors forward their arguments unchanged to the matching
 * JTable constructors and add no state or behaviour.
 */
package com.ralrora.scm.common.ui;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The HtmlEnabledJTable is an JTable extension class.
 */
public class HtmlEnabledJTable extends JTable {
	private static final long serialVersionUID = 1L;

	public HtmlEnabledJTable() {
		super();
	}

	public HtmlEnabledJTable(TableModel dm) {
		super(dm);
	}

	public HtmlEnabledJTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
	}

	public HtmlEnabledJTable(int numRows, int numColumns) {
		super(numRows, numColumns);
	}

	/**
	 * Rows are a Vector of row Vectors and the column names a Vector of String, as JTable's Vector
	 * constructor takes them.
	 */
	public HtmlEnabledJTable(Vector<? extends Vector<?>> rowData, Vector<String> columnNames) {
		super(rowData, columnNames);
	}

	public HtmlEnabledJTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	public HtmlEnabledJTable(TableModel dm, TableColumnModel cm,
			ListSelectionModel sm) {
		super(dm, cm, sm);
	}
}
