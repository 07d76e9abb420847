/*
 * Wraps a SemClientGroup config object so the console can show and edit one client group, and most
 * getters turn a missing group or a null optional value into a default such as an empty string,
 * false or the native type. The creating constructor links a new group under an optional parent
 * and builds a SemGroupPolicy that the group points at through a PolicyApplied reference. That
 * policy waits in the new-object set until a caller collects and clears it. Access state is cached
 * in fields and recomputed on demand by walking the parent chain against the current
 * administrator's privileges.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GroupObject extends AbstractSelectableUIObject implements TreeItem
{
    public static final int GROUPPATH_MAXLEN = 1000;
    public static final int GROUPNAME_MAXLEN = 990;

    /**
     * Access levels produced by getAccessConstraint; isReadable accepts FULL_ACCESS and READ_ONLY,
     * and isAccessible(true) treats a parent at NO_ACCESS as not accessible.
     */
    public static final int FULL_ACCESS = 0;
    public static final int NO_ACCESS = 1;
    public static final int READ_ONLY = 2;

    private static final String EMPTY_STRING = "";
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

    /**
     * Cached result; starts true and changes only through setAccessible, which isAccessible(true)
     * calls after recomputing.
     */
    boolean isAccessible = true;
    /**
     * Defaults to true; isInheritedSet tells whether a caller has since set it, because
     * setInherited sets both fields together.
     */
    boolean isInherited = true;
    SemClientGroup semClientGroup = null;
    /**
     * Policies built for a new group that the caller still has to take; filled only by the
     * creating constructor and emptied by clearNewObject.
     */
    Set<SemGroupPolicy> newObjSet = new HashSet<SemGroupPolicy>();
    /**
     * Console-side flag set by setDirty and read by isDirty, kept apart from the schema object's
     * own dirty state that hasChanged reads.
     */
    private boolean changed = false;
    private int accessConstraint = FULL_ACCESS;
    private boolean isInheritedSet = false;

    /**
     * Leaves semClientGroup null; the null-guarded getters then return defaults, while getId,
     * getDescription, isTemp and the id and name setters need a group to be set first.
     */
    public GroupObject()
    {
    }

    /**
     * Both timestamps come from the server clock, and the group and its policy each get a fresh
     * GUID; a null parent makes a top-level group.
     */
    public GroupObject(GroupObject parentClientGroup, String name, String description, String creatorGUID) throws ConsoleException
    {
        this.semClientGroup = new SemClientGroup();
        if (parentClientGroup != null)
        {
            // Adding to the parent first gives the new group its parent link, so getParent,
            // isGlobal and the path methods see it at once.
            parentClientGroup.getSemClientGroup().addSemClientGroup(semClientGroup);
        }
        semClientGroup.setOptBlockNewClient(Boolean.FALSE);
        semClientGroup.setOptDescription(description);
        semClientGroup.setCreationTime(TimeUtil.getServerTime());
        semClientGroup.setModifiedTime(TimeUtil.getServerTime());
        semClientGroup.setOptType(SemClientGroup.NATIVE);
        semClientGroup.setCreator(creatorGUID);
        String id = new GUIDGenerator().getGUIDString();
        semClientGroup.setId(id);
        semClientGroup.setName(name);

        // The policy is not stored inside the group, only linked by id through the reference
        // below, so the object itself is kept in newObjSet for the caller.
        SemGroupPolicy groupPolicy = new SemGroupPolicy();
        newObjSet.add(groupPolicy);

        groupPolicy.setId(new GUIDGenerator().getGUIDString());
        groupPolicy.setName(name);
        Inheritance inherit = new Inheritance();
        inherit.setMode(Inheritance.USE_PARENT);
        groupPolicy.setInheritance(inherit);

        // The reference carries both the policy's id and its type name, which together tie the
        // group to the policy built above.
        ObjReference obj = new ObjReference();
        obj.setName("PolicyApplied");
        obj.setTargetId(groupPolicy.getId());
        obj.setOptEnable(Boolean.TRUE);
        obj.setTargetType("SemGroupPolicy");

        semClientGroup.setObjReference(obj);
    }

    /**
     * Wraps the given schema object as is; nothing is added to the new-object set.
     */
    public GroupObject(SemClientGroup clientGroup)
    {
        this.semClientGroup = clientGroup;
    }

    public SemClientGroup getSemClientGroup()
    {
        return semClientGroup;
    }

    /**
     * Returns the field itself, so changes the caller makes to the set also change this object's
     * pending policies.
     */
    public Set<SemGroupPolicy> getNewObject()
    {
        return newObjSet;
    }

    public void clearNewObject()
    {
        newObjSet.clear();
    }

  /**
   * A missing group and a null type both fall back to NATIVE, so isTypeNative is true for a group
   * whose type was never set.
   */
  public int getType()
  {
    if (semClientGroup == null)
        return SemClientGroup.NATIVE.intValue();

    if( semClientGroup.getOptType() == null ) {
        return SemClientGroup.NATIVE.intValue();
    } else {
        return semClientGroup.getOptType();
    }
  }

  public String getAdsPath()
  {
    if (semClientGroup == null)
        return "";

    String adsPath = semClientGroup.getOptADsPath();
    return (adsPath == null) ? "" : adsPath;
  }

    public boolean isFixed()
    {
        return isTemp() || isGlobal();
    }

    public boolean isGlobal()
    {
        // Only a group whose parent is not a client group counts as global, so a nested group with
        // the global name does not.
        return getName().equals(GroupHandler.getGlobalGroupName()) && (getParent() == null);
    }

    public boolean isTemp()
    {
        return (semClientGroup.getOptType() != null) && semClientGroup.getOptType().equals(SemClientGroup.TEMPORARY);
    }

    public boolean isTypeNative()
    {
        return getType() == SemClientGroup.NATIVE.intValue();
    }

    public boolean isTypeAd()
    {
        int type = getType();
        // Both AD kinds count, so isTypeAd is true for a tree or a node.
        return (type == SemClientGroup.ADTREE.intValue()) || (type == SemClientGroup.ADNODE.intValue());
    }

    public boolean isTypeAdTree()
    {
        return (getType() == SemClientGroup.ADTREE.intValue());
    }

    public boolean isTypeAdNode()
    {
        return (getType() == SemClientGroup.ADNODE.intValue());
    }
    
    public boolean isTypeCloudNode()
    {
        return (getType() == SemClientGroup.CLOUDNODE.intValue());
    }    

    public boolean isDefaultGroup()
    {
        // Compares, ignoring case, with the localized default-group name from the template
        // resources rather than with a fixed string.
        String i18DefaultGroupName = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template", "$$I18N.DefaultGroup.Name$$");
        return getName().equalsIgnoreCase(i18DefaultGroupName);
    }

    public int getItemType()
    {
        // AD tree and AD node groups share one tree item type
        if (isTypeAdTree())
            return 11;
        if (isTypeAdNode())
            return 11;
        // Cloud nodes get their own item type; every other type, native and temporary included,
        // falls through to the default.
        if (isTypeCloudNode())
            return 307;
        return 9;
    }

    public String getDescription()
    {
        String description = semClientGroup.getOptDescription();
        return (description == null) ? "" : description;
    }

    public void setDescription(String value)
    {
        semClientGroup.setOptDescription(value);
    }

    public String getId()
    {
        return semClientGroup.getId();
    }

    public String getName()
    {
        if (semClientGroup == null)
            return "";

        return semClientGroup.getName();
    }

    public void setId(String id)
    {
        semClientGroup.setId(id);
    }

    public void setName(String name)
    {
      semClientGroup.setName(name);
    }

    public boolean doesBlockNewUser()
    {
        if (semClientGroup == null)
            return false;

        if (semClientGroup.getOptBlockNewClient() == null)
            return false;

        return semClientGroup.getOptBlockNewClient().booleanValue();
    }
    
    public String getBlockNewUserStatusString()
    {
        return doesBlockNewUser() ? res.getString("GroupObject.Yes"): res.getString("GroupObject.No");
    }

    public void setBlockNewUser(boolean block)
    {
        if (semClientGroup == null)
            return;

        semClientGroup.setOptBlockNewClient(Boolean.valueOf(block));
    }

    public boolean isAutoUpgradeDisabled()
    {
        if (semClientGroup == null)
            return false;

        if (semClientGroup.getOptDisableAutoUpgrade() == null)
            return false;

        return semClientGroup.getOptDisableAutoUpgrade().booleanValue();
    }

    public void setDisableAutoUpgrade(boolean block)
    {
        if (semClientGroup == null)
            return;
        semClientGroup.setOptDisableAutoUpgrade(Boolean.valueOf(block));
    }

    /**
     * Returns null for a top-level group or when the parent is some other schema type.
     */
    public String getParentGroupId()
    {
        AbstractSchema parent = semClientGroup.getParent();

        if (parent instanceof SemClientGroup)
        {
            return ((SemClientGroup)parent).getId();
        }

        return null;
    }

    public SemClientGroup getParent()
    {
        if (semClientGroup == null)
            return null;

        AbstractSchema parent = semClientGroup.getParent();

        if (parent == null)
        {
            return null;
        }

        // A parent of any other schema type is reported as no parent.
        return ((parent instanceof SemClientGroup) ? (SemClientGroup)parent : null);
    }

    /**
     * Builds a new wrapper on each call, so its cached access fields start at their defaults
     * rather than matching any other wrapper of the same parent.
     */
    public GroupObject getParentGroup()
    {
        SemClientGroup parent = getParent();
        return (parent != null ? new GroupObject(parent) : null);
    }

    /**
     * Changes the id stored on the parent schema object itself; it does not move this group, and
     * does nothing for a top-level group.
     */
    public void setParentGroupId(String value)
    {
        AbstractSchema parent = semClientGroup.getParent();

        if (parent instanceof SemClientGroup)
        {
            ((SemClientGroup)parent).setId(value);
        }
    }

    public String getStatus()
    {
        return "";
    }

    public String getDisplayName()
    {
      // A global group shows the configured global name instead of its stored name.
      if(isGlobal())
      {
          return GroupHandler.getGlobalGroupName();
      }
      if (isTemp())
      {
          return getName();
      }

      return getName();
    }

    public String toString()
    {
        return getDisplayName();
    }

    public void setStatus(String value)
    {
    }

    /**
     * Reports the schema object's own dirty state; reset clears it, and setDirty does not affect
     * it.
     */
    public boolean hasChanged()
    {
        return semClientGroup.isDirty();
    }

    public void reset()
    {
        this.semClientGroup.setClean();
    }

    /**
     * Climbs to the root of the schema tree and reads the checksum from its metadata; the root
     * must be a TopLevelObject, and the result is null when it has no metadata.
     */
    public String getChecksum()
    {
      ConfigObject semClientGroup = this.semClientGroup;

      while (semClientGroup.getParent() != null)
      {
        semClientGroup = (ConfigObject) semClientGroup.getParent();
      }

      MetadataAttributes metadata = ((TopLevelObject) semClientGroup).getMetadataAttributes();
      if (metadata == null)
      {
        return null;
      }

      return metadata.getChecksum();
    }

    public String getCreator()
    {
        if (semClientGroup == null)
            return "";
        // The creator field holds an administrator GUID; it is swapped for that admin's name, and
        // if the lookup fails or finds nothing the raw value is returned.
        String admin = semClientGroup.getCreator();
        try {
          SemAdministrator semAdmin  = AdminHandler.retrieveAdmin(admin);
          if(semAdmin != null)
            admin = semAdmin.getName();
        }
        catch (ConsoleException ex) {
          LoggerUtilities.logException(ex);
        }
        return admin;
    }

    public String getFullGroupPath()
    {
        return GroupHandler.getGroupFullPath(this);
    }

    /**
     * Joins names with underscores from the top down, stopping at the first parent that is not a
     * client group; for example Sales under Europe under Global gives Global_Europe_Sales.
     */
    public String getFullGroupPathForExport()
    {
        String name = semClientGroup.getName();
        String fullName = name;
        for (AbstractSchema asParent = semClientGroup.getParent(); asParent != null && asParent instanceof SemClientGroup; asParent = asParent.getParent())
        {
            SemClientGroup parent = (SemClientGroup) asParent;
            fullName = parent.getName() + "_" + fullName;
        }

        return fullName;
    }
    
    public int getChildrenGroupCount()
    {
        if (semClientGroup == null)
            return 0;
        return semClientGroup.getSemClientGroupCount();
    }

    /**
     * Returns null when there is no group, otherwise the group's own vector of children.
     */
    public Vector<SemClientGroup> getChildrenGroups()
    {
        if(semClientGroup == null)
            return null;
        return semClientGroup.getSemClientGroup();
    }

    public long getCreationTime()
    {
        // Returns -1 when there is no group; the display methods treat any value below 1 as unset.
        return (semClientGroup != null ? semClientGroup.getCreationTime().longValue() : -1);
    }

    public String getCreationTimeDisplayString()
    {
        long time = getCreationTime();
        // Covers both the -1 from a missing group and a zero timestamp.
        if (time < 1)
                    return EMPTY_STRING;
        return Utility.getLongDateTimeString(time , null);
    }

    public long getModificationTime()
    {
        return (semClientGroup != null ? semClientGroup.getModifiedTime().longValue() : -1);
    }

    public String getModificationTimeDisplayString()
    {
        long time = getModificationTime();
        if (time < 1)
                    return EMPTY_STRING;
        return Utility.getLongDateTimeString(time , null);
    }

    public boolean isAccessible()
    {
        return isAccessible;
    }

    public boolean isInherited()
    {
        return isInherited;
    }

    public boolean isInheritedSet()
    {
        return isInheritedSet;
    }

    /**
     * With refresh, the current admin's privileges decide access, given whether the parent is
     * reachable, and the result is cached through setAccessible; without it the cached value is
     * returned.
     */
    public boolean isAccessible(boolean refresh)
    {
        if (refresh)
        {
            AdminPrivilegeObject privObj = AdminPrivilegeObject.newInstance(DataobjectManager.getInstance().getCurrentAdminPrivilege(true));
            GroupObject parentGroup = getParentGroup();

            boolean parentAccessible = true;
            if (parentGroup != null)
            {
                parentAccessible = parentGroup.isAccessible() && (parentGroup.getAccessConstraint(true) != NO_ACCESS);
            }

            setAccessible(privObj.hasAccessRightToGroup(getId(), parentAccessible));
        }
        return isAccessible();
    }

    /**
     * Losing access also makes the item unselectable, but gaining it back does not make it
     * selectable again.
     */
    public void setAccessible(boolean accessible)
    {
        isAccessible = accessible;
        if (!accessible)
        {
            setDirectiveSelectable(false);
        }
    }

    public void setInherited(boolean isInherited)
    {
        this.isInherited = isInherited;
        this.isInheritedSet = true;
    }

    public void setDirty()
    {
        this.changed = true;
    }

    public boolean isDirty()
    {
        return changed;
    }

    public int getAccessConstraint()
    {
        return accessConstraint;
    }

    public void setAccessConstraint(int constraint)
    {
        accessConstraint = constraint;
    }

    /**
     * Without refresh this returns only the value stored by setAccessConstraint; with refresh the
     * result is computed and returned but not stored.
     */
    public int getAccessConstraint(boolean refresh)
    {
        if (!refresh)
        {
            return getAccessConstraint();
        }

        AdminPrivilegeObject privObj = AdminPrivilegeObject.newInstance(DataobjectManager.getInstance().getCurrentAdminPrivilege(true));
        // Gathers this group and then each ancestor, so the root ends up last in the list.
        List<GroupObject> groups = new ArrayList<GroupObject>();
        groups.add(this);
        GroupObject parent = getParentGroup();

        while (parent != null)
        {
            groups.add(parent);
            parent = parent.getParentGroup();
        }

        int constraint = FULL_ACCESS;
        // Walks from the root down to this group, feeding each constraint into the next; for
        // Global above A above B, Global is checked starting from FULL_ACCESS, then A with
        // Global's result, then B with A's.
        for (int i = groups.size(); --i >= 0;)
        {
            GroupObject group = groups.get(i);
            constraint = privObj.getGroupConstraint(group.getId(), constraint);
        }
        return constraint;
    }

  /**
   * [0] = Serial Number
   * [1] = Date
   * [2] = Status
   *
   * @return String[]
   */
  public String[] getSerialNumbers()
  {
    String[] serialNos = new String[3];
    serialNos[0] = "";
    serialNos[1] = "";
    serialNos[2] = "";

    // Looks up the row for this group's id; anything other than exactly one row leaves all three
    // entries empty.
    RpcData rpc = new RpcData();
    Utility.addSqlParameterToRpcData(rpc, "ID", this.getId());
    try {
      SemTable semTable = GUIManager.getSemTable(1200, rpc, -1,-1);
      int rowCount = semTable.getSemTableRowCount();

      if (rowCount != 1) {
        return serialNos;
      }

      SemTableRow row = semTable.getSemTableRow(0);
      serialNos[0] = row.getSemTableValue(0).getValue();

      try {
        // The date column holds a number; if it does not parse, the date stays empty while the
        // serial and status are still filled.
        serialNos[1] = UIUtilities.formatDate(Long.parseLong(row.getSemTableValue(1).getValue()));
      }
      catch (NumberFormatException e) {
        LoggerUtilities.logException(e);
      }

      serialNos[2] = row.getSemTableValue(2).getValue();
    }
    catch (ConsoleException ex) {
      LoggerUtilities.logException(ex);
    }

    return serialNos;
  }

  public boolean isReadable()
  {
    // Recomputes the full ancestor chain on each call, as isFullAccessible and isReadOnly also do.
    int accessConstraint = getAccessConstraint(true);
    return(accessConstraint == GroupObject.FULL_ACCESS || accessConstraint == GroupObject.READ_ONLY);
  }
  
  public boolean isFullAccessible()
  {
      return (getAccessConstraint(true) == GroupObject.FULL_ACCESS);
  }

  public boolean isReadOnly()
  {
      return (getAccessConstraint(true) == GroupObject.READ_ONLY);
  }

}
