/*
 * A Swing table model that shows intrusion-prevention library objects as rows with name,
 * description and serial-number columns. The rows live in one list that every accessor reads, and
 * each add, replace or delete fires the matching table event so an attached JTable redraws only
 * the changed row. Replace and delete find their row by comparing library ids, not object
 * identity.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class IDSLibsTableModel extends AbstractTableModel {
    private final String[] columnNames = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsTableModel.column.libraryName"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsTableModel.column.description"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsTableModel.column.serialNumber") };
    private ArrayList rowList = null;
    
    private static final int NAME = 0;
    private static final int DESCRIPTION = 1;
    private static final int SL_NUM = 2;
    private static final int UPDATE_TIME = 3;

    /**
     * Keeps the caller's list itself, so later changes made through this model are also seen by
     * whoever passed it in.
     */
    public IDSLibsTableModel(ArrayList rowSignature) {
        this.rowList = rowSignature;
    }
    public IDSLibsTableModel(IdsLibraryObject[] idsLibs){
		// The array is wrapped in a new ArrayList because Arrays.asList alone is fixed-size and
		// would reject the add and remove calls below.
		this.rowList = new ArrayList(Arrays.asList(idsLibs));
	  	
    }

    public int getRowCount() {
        return rowList != null ? rowList.size() : 0;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        // A row index at or past the end gives an empty cell instead of an exception.
        IdsLibraryObject rowIdsLibsObjects = rowList != null && rowList.size() > rowIndex ? (IdsLibraryObject)rowList.get(rowIndex) : null;
        
        return rowIdsLibsObjects != null ? getObjectAt(rowIdsLibsObjects,colIndex) : "";
    }

    public String getColumnName(int i) {
        return columnNames[i];
    }

   public  Object getObjectAt(IdsLibraryObject rowIdsLibs, int iColumn){
        Object o = null;

        switch(iColumn){
            case NAME: 
                o = rowIdsLibs.getName(); 
                break;
            case DESCRIPTION:
                o = rowIdsLibs.getDescription();
                break;
            case SL_NUM:
                o = "";
                break;
            default:
                o = "UNKNOWN";
                break;
        }
        return o;
    }

	/**
	 * Returns null for an index at or past the row count.
	 */
	public IdsLibraryObject getIdsLibraryObjectAt(int index) {
		IdsLibraryObject libraryObject = null;
		if (index < getRowCount()) {
			libraryObject = (IdsLibraryObject) rowList.get(index);
		}
		return libraryObject;
	}
	public void addIdsLibraryObject(IdsLibraryObject libraryObject) {
		rowList.add(libraryObject);
		// The new row is always the last one, so insert start and end are both size - 1.
		fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
	}

    /**
     * Only the first row whose id equals the given object's id is replaced; if no id matches,
     * nothing changes and no event fires.
     */
    public void replaceIdsLibraryObject(IdsLibraryObject libraryObject) {
	    IdsLibraryObject curLibraryObject = null;
		int i = 0;

		Iterator iterator = rowList.iterator();
		
		while (iterator.hasNext()) {
			curLibraryObject = (IdsLibraryObject) iterator.next();
			if (curLibraryObject.getId().equals(libraryObject.getId())) {
				rowList.set(i, libraryObject);
				fireTableRowsUpdated(i, i);
				break;
			}
			i++;
		}
		
    }
	public void deleteIdsLibraryObject(IdsLibraryObject libraryObject) {
		int i = 0;
		Iterator iterator = rowList.iterator();
		
		while (iterator.hasNext()) {
			if (((IdsLibraryObject)iterator.next()).getId().equals(libraryObject.getId())) {
				// Removing through the iterator avoids a ConcurrentModificationException, and i
				// still holds the removed row's old index for the event.
				iterator.remove();
				fireTableRowsDeleted(i, i);					
				break;
			}
			i++;
		}
	}

}
