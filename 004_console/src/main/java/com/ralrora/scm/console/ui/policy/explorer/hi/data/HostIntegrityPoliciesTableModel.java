package com.ralrora.scm.console.ui.policy.explorer.hi.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of HostIntegrityObject rows with three columns: name, description and
 * serial number. The list may be null, which reads as an empty table.
 */
public class HostIntegrityPoliciesTableModel extends AbstractTableModel {

	private final String[] columnNames = new String[] {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"HostIntegrityPoliciesTableModel.column.name"), //$NON-NLS-1$
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"HostIntegrityPoliciesTableModel.column.description"), //$NON-NLS-1$
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"HostIntegrityPoliciesTableModel.column.serialNumber") //$NON-NLS-1$
	};

	/**
	 * The list constructor stores the caller's list without copying, so changes the caller makes
	 * later show in the table without any change event being fired.
	 */
	private ArrayList rowList = null;

	private static final int NAME = 0;
	private static final int DESCRIPTION = 1;
	private static final int SL_NUM = 2;
	/**
	 * UPDATE_TIME lies outside the three column names, so JTable never asks for it; getObjectAt
	 * with 3 returns "UNKNOWN".
	 */
	private static final int UPDATE_TIME = 3;

	public HostIntegrityPoliciesTableModel(ArrayList hostIntegrityObjects) {
		super();
		this.rowList = hostIntegrityObjects;
	}

	public HostIntegrityPoliciesTableModel(HostIntegrityObject[] hostIntegrityObjects) {
		// Copied into a new ArrayList because the Arrays.asList view has a fixed size and add or
		// remove on it would throw.
		this.rowList = new ArrayList(Arrays.asList(hostIntegrityObjects));
	}

	/**
	 * Returns the number of rows
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rowList != null ? rowList.size() : 0;
	}

	/**
	 * Returns the number of columns
	 * 
	 * @return
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns the value at the row and col
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		HostIntegrityObject hio = null;
		// Only the upper bound is checked; a negative rowIndex still reaches get and throws.
		if (rowList != null && rowList.size() > rowIndex) {
			hio = (HostIntegrityObject) rowList.get(rowIndex);
		}
		// A past-the-end row or a null element shows as an empty string rather than throwing.
		return hio != null ? getObjectAt(hio,columnIndex) : "";  //$NON-NLS-1$
	}
	
	/**
	 * Returns the name of column
	 * 
	 * @param aColumn
	 */
	public String getColumnName(int aColumn) {
		return columnNames[aColumn];
	}

  /**
   * Returns the value of the given column for the host integrity object.
   * 
   * @param hio
   * @param column
   * @return 
   */
	public Object getObjectAt(HostIntegrityObject hio, int column) {
		Object value = null;
		switch (column) {
			case NAME :
				value = hio.getName();
				break;
			case DESCRIPTION :
				value = hio.getDescription();
				break;
			case SL_NUM :
				// The serial number column is always blank; no value is read from the object.
				value = "";
				break;
			default :
				value = "UNKNOWN";
				break;
		}
		return value;
	}

	/*
	 * Add a new DB Host Integrity object into the model
	 */
	public void addHostIntegrityObject(HostIntegrityObject hio) {
		// Throws if the model was built with a null list. The new row is appended, so the inserted
		// index is size - 1, e.g. 4 after a fourth add.
		rowList.add(hio);
		fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
	}

	/*
	 * Deletes a host integrity table policy object from the rowList at row
	 */
	public void deleteHostIntegrityObjectAtRow(int row) {
		rowList.remove(row);
		fireTableRowsDeleted(row, row);
	}
	
	/**
	 * Gets the HostIntegrityObject at a specific row
	 * 
	 * @param row
	 * @return
	 */
	public HostIntegrityObject getHostIntegrityObjectAt(int row) {
		HostIntegrityObject hio = null;
		// A row past the end returns null; a negative row still throws from get.
		if (row < getRowCount()) {
			hio = (HostIntegrityObject)rowList.get(row);
		}
		return hio;
	}
	
	/*
	 * Replace the HostIntegrityObject in the model with the new hio
	 * based on its ID
	 */
	public void replaceHostIntegrityObject(HostIntegrityObject hio){
		HostIntegrityObject tmp = null;
		int row=0;
		// Matches on getId, not object identity. Only the first match is replaced, and nothing
		// happens if no id matches.
		for(Iterator it=rowList.iterator();it.hasNext();){
			tmp = (HostIntegrityObject)it.next();
			if(tmp.getId().equals(hio.getId())){
				//replace it at the row
				rowList.set(row,hio);
				//tell table about the update
				fireTableRowsUpdated(row,row);
				break;
			}
			row++;
		}
	}
	
	/*
	 * Delete an HostIntegrityObject from the table
	 */
	public void deleteHostIntegrityObject(HostIntegrityObject hio){
		HostIntegrityObject tmp = null;
		int row=0;
		// Removing through the iterator avoids ConcurrentModificationException. The row counter
		// gives the removed index for the event, and the break stops iteration at once.
		for(Iterator it=rowList.iterator();it.hasNext();){
			tmp = (HostIntegrityObject)it.next();
			if(tmp.getId().equals(hio.getId())){
				it.remove();
				//tell table about the delete
				fireTableRowsDeleted(row,row);
				break;
			}
			row++;
		}
	}
}
