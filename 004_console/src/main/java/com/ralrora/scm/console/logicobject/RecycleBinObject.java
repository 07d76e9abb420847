/*
 * Adapts a SoftwarePackage to a two-column, read-only table row. Column 0 is the package name and
 * column 1 the description, and a missing description shows as an empty string.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;

public class RecycleBinObject extends AbstractUIObject implements TableRow {
  final public static int PACKAGE_NAME=0;
  final public static int DESCRIPTION=1;

  SoftwarePackage _sp = null;

  public RecycleBinObject(SoftwarePackage sp) {
    _sp = sp;	
  }


  public SoftwarePackage getSoftwarePackage() {
    return _sp;
  }


  /**
   * Does nothing, so edits made in the table are dropped.
   */
  public void setValueAt(Object value, int rowIndex) {
  }

  
  /**
   * Any index other than the two column constants returns null.
   */
  public Object getValueAt(int rowIndex) {
    switch (rowIndex) {
    case PACKAGE_NAME:
       return _sp.getName();
    case DESCRIPTION:
       return (_sp.getOptDescription() == null)?"":_sp.getOptDescription();
    }
    return null;
  }
  
  public Class<String> getValueTypeAt(int columnIndex) {
    switch (columnIndex) {
       case PACKAGE_NAME:
       case DESCRIPTION:
            return String.class;
    }
    return null;
  }
  
   public String getPackageName() {
     return _sp.getName();

   }
  public String getDescription() {
    return (_sp.getOptDescription() == null)?"":_sp.getOptDescription();
  }
}
