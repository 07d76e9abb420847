/*
 * Backs a Swing table of application protection policies with three localized columns: name,
 * description, and a serial-number column that stays blank. Rows live in one ArrayList; the list
 * constructor keeps the caller's list, while the array constructor copies the entries into a new
 * one. Each mutator changes the list and then fires the matching row event so attached tables
 * repaint, and lookups by object compare getId() values with equals.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class AppProtectionPoliciesTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 1L;

  /**
   * Headers are looked up in the explorer message bundle for each new model, and their order must
   * match the NAME, DESCRIPTION and SL_NUM indices below.
   */
  private final String[] columnNames = {
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "AppProtectionPoliciesTableModel.column.name"),
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "AppProtectionPoliciesTableModel.column.description"),
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "AppProtectionPoliciesTableModel.column.serialNumber") };

  /**
   * Null only if the list constructor is given null; reads then report zero rows, while the add,
   * delete and replace methods need a non-null list.
   */
  private ArrayList<AppProtectionPolicyObject> rowList = null;

  private static final int NAME = 0;
  private static final int DESCRIPTION = 1;
  private static final int SL_NUM = 2;

  public AppProtectionPoliciesTableModel(ArrayList<AppProtectionPolicyObject> rowList) {
    this.rowList = rowList;
  }

  public AppProtectionPoliciesTableModel(AppProtectionPolicyObject[] objArray) {
    // Arrays.asList returns a fixed-size list, so copying it into an ArrayList is what lets rows
    // be added and removed later.
    rowList = new ArrayList<AppProtectionPolicyObject>(Arrays.asList(objArray));
  }

  public int getRowCount() {
    return (rowList != null) ? rowList.size() : 0;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // A row past the end yields an empty string instead of an exception; rowIndex must not be
    // negative.
    AppProtectionPolicyObject appProtObj = (rowList != null && rowList.size() > rowIndex) ? rowList
        .get(rowIndex) : null;
    return (appProtObj != null) ? getObjectAt(appProtObj, columnIndex) : "";
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public Object getObjectAt(AppProtectionPolicyObject appProtObj, int col) {
    String result = null;

    switch (col) {
    case NAME: {
      result = appProtObj.getName();
      break;
    }

    case DESCRIPTION: {
      result = appProtObj.getDescription();
      break;
    }

    case SL_NUM: {
      // The serial number column is shown blank.
      result = "";
      break;
    }

    default:
      // Any column other than 0, 1 or 2 shows UNKNOWN.
      result = "UNKNOWN";
    }
    return result;
  }

  public void addAppProtectionPolicyObject(
      AppProtectionPolicyObject appProtObj) {
    rowList.add(appProtObj);
    // The new row takes the last index: with 3 rows before the add, the event reports row 3.
    fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
  }

  public void deleteAppProtectionPolicyObjectAtRow(int row) {
    rowList.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public AppProtectionPolicyObject getAppProtectionPolicyObjectAt(int row) {
    AppProtectionPolicyObject appProtObj = null;
    if (row < getRowCount())
      appProtObj = rowList.get(row);
    return appProtObj;
  }

  public void replaceAppProtectionPolicyObject(
      AppProtectionPolicyObject appProtObj) {
    AppProtectionPolicyObject appProtPolObj = null;
    Iterator<AppProtectionPolicyObject> itr = rowList.iterator();
    int index = 0;
    while (itr.hasNext()) {
      appProtPolObj = itr.next();
      // Only the first row whose id equals the given one is replaced; with no match nothing
      // changes and no event fires.
      if (appProtPolObj.getId().equals(appProtObj.getId())) {
        rowList.set(index, appProtObj);
        fireTableRowsUpdated(index, index);
        break;
      }
      index++;
    }
  }

  public void deleteAppProtectionPolicyObject(AppProtectionPolicyObject appProtObj) {
    AppProtectionPolicyObject appProtPolObj = null;
    Iterator<AppProtectionPolicyObject> itr = rowList.iterator();
    int row = 0;
    while (itr.hasNext()) {
      appProtPolObj = itr.next();
      if (appProtPolObj.getId().equals(appProtObj.getId())) {
        itr.remove();
        fireTableRowsDeleted(row, row);
        break;
      }
      row++;
    }
  }
}
