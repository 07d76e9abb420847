/*
 * Backs a Swing table with a list of ServerListObject rows, under three column headers read from a
 * message bundle. Swing reads each cell through getValueAt, which finds the row and passes it to
 * getObjectAt for that column's text. The add, replace and delete methods change the row list and
 * then fire the matching table event, so attached views update only the affected row.
 */
package com.ralrora.scm.console.ui.policy.explorer.sle.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ServerListObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class ServerListTableModel extends AbstractTableModel {
    /**
     * The number of header texts is what getColumnCount reports.
     */
    private final String columnNames[] = {
    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListTableModel.columnName"),
    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListTableModel.columnDescription"),
    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListTableModel.columnSerialNumber")
    };
    
    /**
     * When the model is built from an ArrayList, this is the caller's list itself, so the caller's
     * later changes show up without a table event. It may be null: the table then reads as empty,
     * but the add and delete methods need a list.
     */
    private ArrayList rowList = null;

    private static final int NAME = 0;
    private static final int DESCRIPTION = 1;
    private static final int SL_NUM = 2;
    private static final int UPDATE_TIME = 3;

    public ServerListTableModel(ArrayList serverListList) {
        rowList = serverListList;
    }

    public ServerListTableModel(ServerListObject[] serverLists) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList to let add and
        // remove work.
        rowList = new ArrayList(Arrays.asList(serverLists));
    }

    public int getRowCount() {
        return (rowList != null) ? rowList.size() : 0;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ServerListObject serverListObject = null;

        // A row index at or past the end yields an empty string rather than an exception.
        if (rowList != null && rowList.size() > rowIndex)
            serverListObject = (ServerListObject)rowList.get(rowIndex);
 
        return (serverListObject != null) ? getObjectAt(serverListObject, columnIndex) : "";
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Object getObjectAt(ServerListObject sl, int column) {
        Object returnValue = null;

        String stringValue;

        switch (column) {
        case NAME:
            stringValue = sl.getName();
            break;

        case DESCRIPTION:
        	stringValue = sl.getDescription();
            break;

        // The serial number column is always shown blank.
        case SL_NUM:
            stringValue = "";
            break;

        default:
            stringValue = "UNKNOWN";
            break;
        }

        return stringValue;
    }

    public void addServerListObject(ServerListObject serverList) {
        rowList.add(serverList);
        // The new row is always the last one, so with three rows after the add the event covers
        // index 2 only.
        fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
    }

    public void deleteServerListObjectAtRow(int selectedRow) {
        rowList.remove(selectedRow);
        fireTableRowsDeleted(selectedRow, selectedRow);        
    }

    /**
     *  return null if row is out of range
     */
    public ServerListObject getServerListObjectAt(int row) {
        ServerListObject object = null;

        if (row < this.getRowCount()) {
            object = (ServerListObject) rowList.get(row);
        } else {
            object = null;
        }
        return object;
    }

    public void replaceServerListObject(ServerListObject serverList) {
        ServerListObject item = null;
        int counter = 0;

        // The counter advances with the iterator, so it holds the current item's index. Only the
        // first row whose id equals the given object's id is replaced, and nothing happens when no
        // id matches.
        for (Iterator it = rowList.iterator(); it.hasNext(); ++counter) {
            item = (ServerListObject) it.next();

            if (item.getId().equals(serverList.getId())) {
                rowList.set(counter, serverList);
                fireTableRowsUpdated(counter, counter);
                break;
            }
        }
    }

    public void deleteServerListObject(ServerListObject policy) {
        ServerListObject item = null;
        int counter = 0;

        for (Iterator it = rowList.iterator(); it.hasNext(); ++counter) {
            item = (ServerListObject) it.next();

            if (item.getId().equals(policy.getId())) {
                // Removing through the iterator keeps the loop valid, and counter still holds the
                // removed row's former index for the event.
                it.remove();
                fireTableRowsDeleted(counter, counter);
                break;
            }
        }
    }
}
