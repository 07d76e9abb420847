/*
 * Pairs a GroupObject with an integer type that CustomTreeCellRenderer reads to choose a node
 * icon, and labels the tree node with the wrapped group's name.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.util;

import com.ralrora.scm.console.logicobject.GroupObject;

public class IdsGroupObject {
  GroupObject grpObj = null;

  public static final int IDS_GROUP = 1;
  public static final int APPLIED_IDS_GROUP = 2;

  private int groupType = -1;

  /**
   * The type defaults to IDS_GROUP.
   */
  public IdsGroupObject(GroupObject grpObj) {
    this.grpObj = grpObj;
    this.groupType = IDS_GROUP;
  }

  public IdsGroupObject(GroupObject grpObj, int type) {
    this.grpObj = grpObj;
    this.groupType = type;
  }

  public GroupObject getGroupObject() {
    return grpObj;
  }

  public void setGroupObject(GroupObject grpObj) {
    this.grpObj = grpObj;
  }

  public int getGroupType() {
    return this.groupType;
  }

  public void setGroupType(int type) {
    this.groupType = type;
  }

  /**
   * Needs a non-null group object, since the label comes from its getName.
   */
  public String toString() {
    return grpObj.getName();
  }
}
