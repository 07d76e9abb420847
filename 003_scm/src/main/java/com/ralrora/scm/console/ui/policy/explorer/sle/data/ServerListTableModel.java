/*
 * Backs a Swing table of server lists with three localized columns: name, description, and a
 * serial-number column that stays blank. Rows live in one ArrayList, which is shared with the
 * caller when the list constructor is used and copied when an array is given. Each mutator changes
 * the list and then fires the matching row event so attached tables refresh; lookups by object
 * compare getId() values with equals.
 */
package com.ralrora.scm.console.ui.policy.explorer.sle.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ServerListObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class ServerListTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 1L;

  private final String[] columnNames = {
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "ServerListTableModel.columnName"),
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "ServerListTableModel.columnDescription"),
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "ServerListTableModel.columnSerialNumber") };

  /**
   * Reads treat a null list as empty, but the mutators need a list.
   */
  private ArrayList<ServerListObject> rowList = null;

  private static final int NAME = 0;
  private static final int DESCRIPTION = 1;
  private static final int SL_NUM = 2;

  public ServerListTableModel(ArrayList<ServerListObject> rowList) {
    this.rowList = rowList;
  }

  public ServerListTableModel(ServerListObject[] objArray) {
    rowList = new ArrayList<ServerListObject>(Arrays.asList(objArray));
  }

  public int getRowCount() {
    return (rowList != null) ? rowList.size() : 0;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Only the upper bound is checked: rowIndex 5 on a 5-row list gives an empty string, and a
    // negative index throws.
    ServerListObject slObj = (rowList != null && rowList.size() > rowIndex) ? rowList
        .get(rowIndex)
        : null;
    return (slObj != null) ? getObjectAt(slObj, columnIndex) : "";
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public Object getObjectAt(ServerListObject slObj, int col) {
    String result = null;

    switch (col) {
    case NAME: {
      result = slObj.getName();
      break;
    }

    case DESCRIPTION: {
      result = slObj.getDescription();
      break;
    }

    case SL_NUM: {
      // The serial number column is shown blank.
      result = "";
      break;
    }

    default:
      result = "UNKNOWN";
    }
    return result;
  }

  public void addServerListObject(ServerListObject slObj) {
    rowList.add(slObj);
    fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
  }

  public void deleteServerListObjectAtRow(int row) {
    // List.remove shifts the later rows up by one, and the event names only the removed row.
    rowList.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public ServerListObject getServerListObjectAt(int row) {
    ServerListObject slObj = null;
    // Returns null for a row at or past the end.
    if (row < getRowCount())
      slObj = rowList.get(row);
    return slObj;
  }

  public void replaceServerListObject(ServerListObject slObj) {
    ServerListObject serverListObj = null;
    Iterator<ServerListObject> itr = rowList.iterator();
    int row = 0;
    while (itr.hasNext()) {
      serverListObj = itr.next();
      // Stored ids must be non-null for equals, and the loop stops at the first match.
      if (serverListObj.getId().equals(slObj.getId())) {
        rowList.set(row, slObj);
        fireTableRowsUpdated(row, row);
        break;
      }
      row++;
    }
  }

  public void deleteServerListObject(ServerListObject slObj) {
    ServerListObject serverListObj = null;
    Iterator<ServerListObject> itr = rowList.iterator();
    int row = 0;
    while (itr.hasNext()) {
      serverListObj = itr.next();
      if (serverListObj.getId().equals(slObj.getId())) {
        // Removing through the iterator avoids a ConcurrentModificationException, and row still
        // holds the index the object had, which the delete event needs.
        itr.remove();
        fireTableRowsDeleted(row, row);
        break;
      }
      row++;
    }
  }
}
