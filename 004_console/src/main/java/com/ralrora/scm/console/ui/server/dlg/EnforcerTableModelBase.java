package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table model for enforcer.
 */
public abstract class EnforcerTableModelBase extends AbstractTableModel {

	//the data.
	protected ArrayList list = new ArrayList ();
	

	//update the state of add/ edit/ remove button.
	public static void updateButton(JTable table,JButton button)	{
			// Enabled only while at least one row is selected, so edit or remove never runs on an
			// empty selection.
			button.setEnabled(table.getSelectedRowCount() > 0);
	}


	//get data set.
	public Collection getModelData()	{
		// Returns a copy, so callers can change the collection without touching the table rows.
		return new ArrayList (list);
	}

	//get data at a row.
	public Object getModelData(int row)	{
		// Out-of-range rows, including -1 for no selection, give null instead of an exception.
		if ((row < 0) || (row >= getRowCount())) return null;
		return list.get (row);
	}

		

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
			return list.size();
	}

	//add data to table.
	public void add(Object data) {
			list.add(data);
			fireTableDataChanged();
	}

	//edit data in table.
	public void edit(int row, Object data) {
		if ((row < 0) || (row >= getRowCount())) return ;
			list.set(row, data);
			fireTableDataChanged();
	}

	//remove data from table.
	public void remove(int row){
		if ((row < 0) || (row >= getRowCount())) return ;
			list.remove(row);
			fireTableDataChanged();
	}

	//get data.
	public ArrayList getAllRules()	{
			// Returns the live list itself; changes made through it fire no table events.
			return list;
	}
	

	//exchange two row.
	public void swap(int row1, int row2)
	{
		//swap on list.
		Collections.swap( list, row1, row2 );

		//notify table.
		fireTableDataChanged ();
	}


	//move up row by row.
	public void moveUp ( int rows[] )	{
		// Rows must be sorted ascending and must not include row 0, or swap gets index -1.
		if (( rows == null ) || ( rows.length == 0 )) return;
		//assume rows sorted.
		for ( int i=0; i<rows.length; i++ )	{
			// Each selected row trades places with the one above it; each swap also fires a table
			// change.
			swap (rows[i] - 1, rows[i]);
		}
		//notify table.
		fireTableDataChanged();
	}

	//move down row by row.
	public void moveDown ( int rows[] )	{
		// Rows must be sorted, and the last row must not be selected, or swap goes past the end.
		if (( rows == null ) || ( rows.length == 0 )) return;
		//assume rows sorted.
		for ( int i=rows.length; --i>=0; )	{
			swap (rows[i], rows[i] + 1);
		}
		//notify table.
		fireTableDataChanged();
	}


	//set the model.
	protected void reset(Collection data)	{
		// Replaces the contents in place, so references to the list from getAllRules stay valid.
		list.clear ();
		list.addAll(data);
		fireTableDataChanged();
	}



	/*==========================================================
	//help function
	==========================================================*/

	//get state of address.
	protected Boolean isEnabled(IpAddress address)	{
			// The explicit option wins; the default applies only when the option is unset, and
			// null can still come back.
			Boolean enable= address.getOptEnable();
			if (enable==null) enable= address.getDefEnable();
		 
			return enable;
	}

	//get state of range.
	protected Boolean isEnabled(IpRange range)	{
			Boolean enable= range.getOptEnable();
			if (enable==null) enable= range.getDefEnable();
		 
			return enable;
	}

	//get state of net.
	protected Boolean isEnabled(SubNet net)	{
			Boolean enable= net.getOptEnable();
			if (enable==null) enable= net.getDefEnable();
		 
			return enable;
	}
}
