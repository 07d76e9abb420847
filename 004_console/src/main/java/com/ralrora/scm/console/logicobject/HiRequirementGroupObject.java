/*
 * Represents a collapsible table row grouping host integrity requirements by OS, either Windows or
 * Mac. The child list is filled only while the group is unfolded: setFolded calls updateObjects,
 * which either clears the list or reloads it from the HostIntegrityObject's requirements without a
 * cancelable table for the group's OS. Column 0 carries the folded flag as an editable Boolean,
 * and column 1 carries the group name as a RequirementNameItem.
 */
package com.ralrora.scm.console.logicobject;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class HiRequirementGroupObject extends AbstractHIRequirementObject {
  public static enum GROUP_TYPES {
    GROUP_TYPE_WINDOWS, GROUP_TYPE_MAC
  };

  private String groupName;
  private boolean isFolded;
  private GROUP_TYPES groupType;
  private List<HiRequirementObject> groupObjs;

  private HostIntegrityObject hiObj;

  public HiRequirementGroupObject(final String groupName, final GROUP_TYPES type, final HostIntegrityObject hiObj) {
    this.groupName = groupName;
    this.groupType = type;
    this.hiObj = hiObj;
    this.groupObjs = new Vector<HiRequirementObject>();
    // Construction ends folded, so the child list stays empty until the group is unfolded.
    this.setFolded(true);
  }

  public boolean isFolded() {
    return this.isFolded;
  }

  public void setHostIntegrityObject(final HostIntegrityObject hiObj) {
    // Replacing the source object does not refresh the child list; the new requirements appear
    // only after the next unfold.
    this.hiObj = hiObj;
  }

  public void setFolded(final boolean isFolded) {
    this.isFolded = isFolded;
    // set objects
    this.updateObjects();
  }

  public GROUP_TYPES getGroupType() {
    return this.groupType;
  }

  public List<HiRequirementObject> getHiRequirementObjectsInGroup() {
    // Callers get a read-only view, so changes must go through the add and remove methods or a
    // refresh.
    return Collections.unmodifiableList(this.groupObjs);
  }

  public void addHIRequirementObject(final HiRequirementObject obj) {
    // Objects added here are dropped by the next updateObjects, since both of its branches clear
    // the list first.
    this.groupObjs.add(obj);
  }

  public void removeRequirementObject(final HiRequirementObject obj)
  {
    this.groupObjs.remove(obj);
  }
  /*
   * Returns the number of requirements under the group's OS, excluding those with a
   * cancelable table. The count does not depend on whether the group is folded.
   */
  public int getActualHIRequirementCount(){
    switch(this.getGroupType()){
    case GROUP_TYPE_MAC:
      return this.hiObj.getAllMacReqWithoutCancelableTable().size();
     

    case GROUP_TYPE_WINDOWS:
      return this.hiObj.getAllWindowsReqWithoutCancelableTable().size();
    }
    return 0;
  }

  /**
   * Update the group child objects based on the folded state.
   */
  public void updateObjects()
  {
    if (this.isFolded)
    {
      // clear all.
      this.groupObjs.clear();
    }
    else
    {
      // show all
      this.getHIRequirement();
    }
  }

  /**
   * Fills the group with the requirements of its OS.
   */
  @SuppressWarnings("incomplete-switch")
  private void getHIRequirement() {
    // Clearing before addAll keeps repeated unfolding from duplicating entries.
    this.groupObjs.clear();
    // With no HostIntegrityObject the group simply stays empty.
    if (this.hiObj == null) {
      return;
    }
    switch (this.getGroupType()) {
    case GROUP_TYPE_MAC:
      // get mac requirement
      this.groupObjs.addAll(this.hiObj.getAllMacReqWithoutCancelableTable());
      break;

    case GROUP_TYPE_WINDOWS:
      // get windows requirement
      this.groupObjs.addAll(this.hiObj.getAllWindowsReqWithoutCancelableTable());
      break;
    }
  }

  @Override
  public Object getValueAt(final int index) {
    switch (index) {
    case 0:
      // The autoboxed Boolean matches Boolean.class reported by getValueTypeAt for column 0.
      return this.isFolded;
    case 1:
      // requirement name
      return new RequirementNameItem(this.groupName, true);
    case 2:
      return null;
    }
    return null;
  }

  @Override
  public void setValueAt(final Object value, final int index) {
    switch (index) {
    case 0:
      // Null and non-Boolean values are ignored; for example, setValueAt(Boolean.FALSE, 0) unfolds
      // the group and loads its OS requirements.
      if ((value != null) && value instanceof Boolean) {
        Boolean isFolded = (Boolean) value;
        this.setFolded(isFolded);
      }
      break;
    }
  }

  @Override
  public Class<?> getValueTypeAt(final int index) {
    switch (index) {
    case 0:
      return Boolean.class;
    case 1:
      return RequirementNameItem.class;
    case 2:
      return null;
    }
    return null;
  }

  @Override
  public boolean isGroupObject() {
    return true;
  }

}
