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
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A GroupObject represents an Scm client group.
 * <p>
 * Business logic for GUI is implemented through this class.
 */
public class GroupObject extends AbstractSelectableUIObject implements TreeItem {
	/**
	 * Maximum length of the Group's Path.
	 */
	public static final int GROUPPATH_MAXLEN = 1000;

	/**
	 * Maximum length of the Group's Name.
	 */
	public static final int GROUPNAME_MAXLEN = 990;

	/**
	 * Full access constraint setting. This group is fully accessible.
	 */
	public static final int FULL_ACCESS = 0;

	/**
	 * No access constraint setting. This group is not accessible.
	 */
	public static final int NO_ACCESS   = 1;

	/**
	 * Read-Only access constraint setting. This group is not accessible but can be read.
	 * The read-only view of this group that cannot be changed.
	 */
	public static final int READ_ONLY   = 2;

    private static final String EMPTY_STRING = "";

	private static MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.logicobject.logicobject");

	/**
	 * Holds value of property accessible.
	 */
	boolean isAccessible = true;

	/**
	 * Denotes if this group is marked as inherited to its child groups.
	 */
	boolean isInherited = true;

	/** The group serializable object. */
	SemClientGroup semClientGroup = null;

	/** The new group policies applied to the group. */
	Set<SemGroupPolicy> newObjSet = new HashSet<SemGroupPolicy>();

	/**
     * The flag specifying if this group is changed.
     */
    private boolean changed = false;

	/**
	 * A constraint associated with this group. The possible values include {@link #FULL_ACCESS}, {@link #READ_ONLY},
	 * and {@link #NO_ACCESS}.
	 * <p>
	 * The group with no-access constraint cannot be accessed and disappears from view.
	 * The group with a read-only constraint can be viewed, but cannot be changed.
	 */
	private int accessConstraint = FULL_ACCESS;

	/** The SBE flag to determine whether or not to show SBE features . */
	private final boolean isSBE = LicenseObject.getInstance().isSBProduct();

	/**
	 * Denotes whether the inherited property of this group has been set to true or false.
	 * This value indicates whether the inherited property should be looked up.
	 */
    private boolean isInheritedSet = false;

	/**
	 * Creates new GroupObject
	 */
	public GroupObject() {
	}

	/**
	 * Creates new GroupObject
	 *
	 * @param parentClientGroup the parent client group.
	 * @param name the client group name.
	 * @param description the client group description, can be <code>null</code> or empty.
	 * @param creatorGUID the creator GUID.
	 *
	 * @throws ConsoleException if the group cannot be created
	 */
	public GroupObject(GroupObject parentClientGroup, String name, String description, String creatorGUID)
			throws ConsoleException {
		semClientGroup = new SemClientGroup();

		if (parentClientGroup != null) {
			// Attaching to the parent first makes getParent and the path methods see the new group
			// in its place right away.
			parentClientGroup.getSemClientGroup().addSemClientGroup(semClientGroup);
		}

		semClientGroup.setOptBlockNewClient(Boolean.FALSE);
		// The auto-upgrade option is initialised only for SBE products. Elsewhere it stays null,
		// which isAutoUpgradeDisabled reads as false.
		if (isSBE) {
			semClientGroup.setOptDisableAutoUpgrade(Boolean.FALSE);
		}
		semClientGroup.setOptDescription(description);
		semClientGroup.setCreationTime(TimeUtil.getServerTime());
		semClientGroup.setModifiedTime(TimeUtil.getServerTime());
		semClientGroup.setOptType(SemClientGroup.NATIVE);
		semClientGroup.setCreator(creatorGUID);

		// Set ID and Name
		String id = new GUIDGenerator().getGUIDString();
		semClientGroup.setId(id);
		semClientGroup.setName(name);

    	// add a new SemGroupPolicy for this client group
    	SemGroupPolicy groupPolicy = new SemGroupPolicy();
    	// The new policy is only queued here. Callers read it through getNewObject and empty the
    	// queue with clearNewObject once it has been handled.
    	newObjSet.add(groupPolicy);

    	groupPolicy.setId(new GUIDGenerator().getGUIDString());
    	// Set the group policy name to the client group name
    	groupPolicy.setName(name);

    	Inheritance inherit = new Inheritance();
    	// The new policy starts out taking its settings from the parent group.
    	inherit.setMode(Inheritance.USE_PARENT);
    	groupPolicy.setInheritance(inherit);


    	// Links the group to its queued policy by id. The policy's id must therefore be set before
    	// this reference is built.
    	ObjReference obj = new ObjReference();
    	obj.setName("PolicyApplied");
		obj.setTargetId(groupPolicy.getId());
		obj.setOptEnable(Boolean.TRUE);
		obj.setTargetType("SemGroupPolicy");
		semClientGroup.setObjReference(obj);
	}

	/**
	 * Creates new GroupObject from SemClientGroup
	 */
	public GroupObject(SemClientGroup clientGroup) {
		semClientGroup = clientGroup;
	}

	/**
	 * Returns reference to SemClientGroup object of this group.
	 *
	 * @return the clientGroup object corresponding to the group
	 */
	public SemClientGroup getSemClientGroup() {
		return semClientGroup;
	}

	/**
	 * Returns the new group policy set.
	 *
	 * @return the new group policy set to be applied to the group
	 */
	public Set<SemGroupPolicy> getNewObject() {
		return newObjSet;
	}

	public void clearNewObject(){
		newObjSet.clear();
	}

    /**
     * Returns type of this group.
     *
     * @return integer representing type of the group.
     */
    public int getType() {
        // A missing group or a missing type both count as NATIVE.
        if (semClientGroup == null) {
            return SemClientGroup.NATIVE.intValue();
        }

		if (semClientGroup.getOptType() == null) {
            return SemClientGroup.NATIVE.intValue();
		}
		else {
			return semClientGroup.getOptType().intValue();
		}
    }

    /**
     * Returns optional ADsPath attribute of a group.
     *
     * @return String representing the optional ADsPath attribute of a group.
     */
    public String getAdsPath() {
        if (semClientGroup == null) {
            return EMPTY_STRING;
        }

        String adsPath = semClientGroup.getOptADsPath();
        return (adsPath == null) ? EMPTY_STRING : adsPath;
    }

    /**
     * Returns if this group is immutable.
     *
     * @return true if this group should be immutable, otherwise false.
     */
    public boolean isFixed() {
        return isTemp() || isGlobal();
    }

    /**
     * Returns if this group is global group.
     *
     * @return true if this group is global, otherwise false.
     */
    public boolean isGlobal() {
        // Only a root group whose name matches the global group name counts as global. A child
        // with that same name does not.
        return (getName().equals(GroupHandler.getGlobalGroupName()) && getParent()==null);
    }

	/**
	 * Gets the flag specifying if the group is temporary.
	 *
	 * @return the flag specifying if the group is temporary.
	 */
    public boolean isTemp() {
    	// A null type is treated as not temporary, while getType treats a null type as NATIVE.
    	return semClientGroup.getOptType() != null && semClientGroup.getOptType().equals(SemClientGroup.TEMPORARY);
    }

	/**
	 * Gets the flag specifying if the group type is native.
	 *
	 * @return the flag specifying if the group type is native.
	 */
    public boolean isTypeNative() {
        return (getType() == SemClientGroup.NATIVE.intValue());
    }

	/**
	 * Gets the flag specifying if the group type is active directory.
	 *
	 * @return the flag specifying if the group type is active directory.
	 */
    public boolean isTypeAd() {
    	int type = getType();
        return (type == SemClientGroup.ADTREE.intValue() || type == SemClientGroup.ADNODE.intValue());
    }

	/**
	 * Gets the flag specifying if the group type is active directory tree.
	 *
	 * @return the flag specifying if the group type is active directory tree.
	 */
    public boolean isTypeAdTree() {
        return (getType() == SemClientGroup.ADTREE.intValue());
    }

	/**
	 * Gets the flag specifying if the group type is active directory node.
	 *
	 * @return the flag specifying if the group type is active directory node.
	 */
    public boolean isTypeAdNode() {
        return (getType() == SemClientGroup.ADNODE.intValue());
    }

    /**
     * Returns the tree item type.
     *
     * @return the tree item type.
     */
	public int getItemType() {
		// AD tree and AD node groups share item type 11. Every other group type uses 9.
		if (isTypeAdTree()) {
        	return 11;
        } else if (isTypeAdNode()) {
        	return 11;
        } else {
        	return 9;
        }
	}

    /**
     * Returns description of this group.
     *
     * @return the description of the group.
     */
	public String getDescription() {
		String description = semClientGroup.getOptDescription();

	    return (description == null) ? EMPTY_STRING : description;
	}

    /**
     * Set description for this group.
     *
     * @param value the new description for this group.
     */
	public void setDescription(String value) {
		semClientGroup.setOptDescription(value);
	}

    /**
     * Returns ID of this group.
     *
     * @return GUID as the ID of the group.
     */
	public String getId() {
		return semClientGroup.getId();
	}

    /**
     * Returns the name of this group.
     *
     * @return name of the group.
     */
	public String getName() {
        if (semClientGroup == null) {
            return EMPTY_STRING;
        }

		return semClientGroup.getName();
	}

    /**
     * Sets the guid of this group.
     *
     * @param id the guid for the group.
     */
	public void setId(String id) {
		semClientGroup.setId(id);
	}

    /**
     * Sets the name of this group.
     *
     * @param name the name for the group.
     */
	public void setName(String name) {
		semClientGroup.setName(name);
	}


    /**
     * Returns if this group blocks new user.
     *
     * @return true if this group blocks new user, false otherwise.
     */
	public boolean doesBlockNewUser() {
		if (semClientGroup == null) {
			return false;
		}

		if (semClientGroup.getOptBlockNewClient() == null) {
			return false;
		}
		return semClientGroup.getOptBlockNewClient().booleanValue();
	}

    /**
     * Returns if this group blocks new user in a displayed string, i.e., Yes or No.
     *
     * @return String of Yes or No based on the return of doesBlockNewUser() method.
     */
	public String getBlockNewUserStatusString() {
		return doesBlockNewUser() ? res.getString("GroupObject.Yes") : res.getString("GroupObject.No");
	}

	/**
	 * Blocks new user in this group.
	 *
	 * @param block <code>true</code> if this group blocks new user; <code>false</code> otherwise
	 */

	public void setBlockNewUser(boolean block) {
		if (semClientGroup == null) {
			return;
		}

		// The primitive boolean is autoboxed into the schema's Boolean option.
		semClientGroup.setOptBlockNewClient(block);
	}


	/**
	 * Gets the flag specifying if auto upgrade is disabled.
	 *
	 * @return <code>true</code> auto upgrade is disabled; <code>false</code> otherwise
	 */

	public boolean isAutoUpgradeDisabled() {
		if (semClientGroup == null) {
			return false;
		}

		if (semClientGroup.getOptDisableAutoUpgrade() == null) {
			return false;
		}
		return semClientGroup.getOptDisableAutoUpgrade().booleanValue();
	}

    /**
     * Disable client new version auto upgrade for this group.
     *
     * @param block indicate whether or not this group disables client side auto upgrade.
     */
	public void setDisableAutoUpgrade(boolean block) {
		if (semClientGroup == null) {
			return;
		}

		semClientGroup.setOptDisableAutoUpgrade(block);
	}

	/**
	 * Returns the ID of the parent group.
	 *
	 * @return guid of the parent group
	 */
	public String getParentGroupId() {
		AbstractSchema parent = semClientGroup.getParent();

		if (parent instanceof SemClientGroup) {
			return ((SemClientGroup)parent).getId();
		}

		return null;
	}

	/**
	 * Returns the parent group SemClientGroup.
	 *
	 * @return the parent group SemClientGroup.
	 */
	public SemClientGroup getParent() {
		if (semClientGroup == null) {
			return null;
		}
		AbstractSchema parent = semClientGroup.getParent();

		if (parent == null) {
			return null;
		}

		return (parent instanceof SemClientGroup) ?	(SemClientGroup) parent	: null;
	}

	/**
	 * Returns the parent GroupObject.
	 *
	 * @return the parent group.
	 */
	public GroupObject getParentGroup() {
		SemClientGroup parent = getParent();
		// Wraps the parent in a new GroupObject each time, so the cached accessibility,
		// inheritance and constraint values on the returned wrapper start from their defaults.
		return parent != null ? new GroupObject(parent) : null;
	}

	/**
	 * Sets the ID of the parent group.
	 *
	 * @param value the guid of the parent group.
	 */
	public void setParentGroupId(String value) {
		// Changes the id of the parent node itself rather than moving this group under a different
		// parent.
		AbstractSchema parent = semClientGroup.getParent();
		if (parent instanceof SemClientGroup) {
			((SemClientGroup)parent).setId(value);
		}
	}




    /**
     * Returns the group status.
     *
     * @return EMPTY_STRING now.
     */
	public String getStatus() {
		return EMPTY_STRING;
	}
    /**
     * Returns the string representation for display attribute of this item.
     *
     * @return string representation of the group for display purpose.
     */
	public String getDisplayName() {
		if (isGlobal()) {
			return GroupHandler.getGlobalGroupName();
		} else if (isTemp()) {
			return getName();
		} else {
			return getName();
		}
	}

    /**
     * Returns the display name of this group.
     *
     * @return the display name of the group.
     */
    public String toString() {
        return getDisplayName();
    }

    /**
     * Sets the group status.
     *
     * @param value the status to be set
     */
	public void setStatus(String value) {
		// do nothing
	}

	/**
	 * Returns if this group object has changed.
	 * <p>
	 * This method relays the call to the internal ClientGroup object.
	 *
	 * @return true if the group object attributes have been changed, false otherwise.
	 */
	public boolean hasChanged() {
		// This reflects the schema object's own dirty state and is independent of the changed flag
		// used by setDirty and isDirty.
		return semClientGroup.isDirty();
	}

	/**
	 * Reset change status of this group object.
	 * <p>
	 * This method relays the call to the internal ClientGroup object.
	 * After this call, hasChanged() will return false until something is changed on this object.
	 */
	public void reset() {
		semClientGroup.setClean();
	}

    /**
     * Returns the checksum of the group's metadata retrieved from the latest call to the policy console server.
     *
     * @return String of the checksum of the group's metadata.
     */
    public String getChecksum() {
        // Navigate up the tree hierarchy
        ConfigObject root = this.semClientGroup;
        // Climbs to the topmost schema node. That node is cast to TopLevelObject, so a group whose
        // top ancestor is not one throws ClassCastException.
        while (root.getParent() != null) {
            root = (ConfigObject)root.getParent();
        }

        // Check for top level objects.
        MetadataAttributes metadata = ((TopLevelObject)root).getMetadataAttributes();
        if (metadata == null) {
            return null;
        }


        return metadata.getChecksum();
    }

	/**
	 * Returns the group creator.
	 *
	 * @return the group creator.
	 */
    public String getCreator() {
        if (semClientGroup == null) {
            return EMPTY_STRING;
        }

        String admin = semClientGroup.getCreator();
        // console display adminname instead of guid

		try {
			// Shows the administrator's name in place of the stored GUID. When the lookup fails or
			// finds nothing, the raw stored value is returned.
			SemAdministrator semAdmin = AdminHandler.retrieveAdmin(admin);
	        if (semAdmin != null) {
	            admin = semAdmin.getName();
	        }
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
        return admin;
    }

	 /**
	  * Returns the full group path for the group.
	  *
	  * @return the full group path for the group.
	  */
    public String getFullGroupPath() {
		return GroupHandler.getGroupFullPath(this);
	}


    /**
	  * Returns the full group path for the group.
	  * Used for exporting policies.
	  *
	  * @return the full group path for the group.
	  */
   public String getFullGroupPathForExport() {
	   String name = semClientGroup.getName();
	   String fullName = name;
	   AbstractSchema asParent = semClientGroup.getParent();
	   SemClientGroup parent;
	   // Builds ancestor names joined by underscores, with the topmost ancestor first. For example
	   // root "A", child "B" and this group "C" give "A_B_C". Names that contain underscores make
	   // the result ambiguous.
	   while (asParent != null && (asParent instanceof SemClientGroup)) {
		   parent = (SemClientGroup) asParent;
		   fullName = parent.getName() + '_' + fullName;
		   asParent = asParent.getParent();
	   }
	   return fullName;
   }

	/**
	 * Returns the number of the immediate child groups.
	 *
	 * @return the number of the immediate child groups.
	 */
	public int getChildrenGroupCount() {
        if (semClientGroup == null) {
            return 0;
        }
        return semClientGroup.getSemClientGroupCount();
    }

	/**
	 * Returns the list of the immediate child groups.
	 *
	 * @return the list of the immediate child groups.
	 */
    public Vector<SemClientGroup> getChildrenGroups() {
        if (semClientGroup == null) {
            return null;
        }
        return semClientGroup.getSemClientGroup();
    }

	/**
	 * Returns the creation time.
	 *
	 * @return the creation time in msec(milliseconds), or -1 if not set.
	 */
	public long getCreationTime() {
		// Throws NullPointerException if the group exists but its creation time was never set. The
		// -1 result applies only when there is no group object.
		return (semClientGroup != null) ? semClientGroup.getCreationTime().longValue() : -1;
	}

	/**
	 * Returns the creation time string for display.
	 *
	 * @return the creation time string for display, or empty string if not set.
	 */
	public String getCreationTimeDisplayString() {
		long time = getCreationTime();
		// Values below 1, including the -1 for a missing group, are shown as an empty string.
		if (time < 1) {
			return EMPTY_STRING;
		}

		return Utility.getLongDateTimeString(time, null);
	}

	/**
	 * Returns the last modification time.
	 *
	 * @return last modification time in msec(milliseconds), or -1 if not set.
	 */
	public long getModificationTime() {
		return (semClientGroup != null) ? semClientGroup.getModifiedTime().longValue() : -1;
	}

	/**
	 * Returns the last update time string for display.
	 *
	 * @return the last update time string for display, or empty string if not set.
	 */
	public String getModificationTimeDisplayString() {
		long time = getModificationTime();

		if (time < 1) {
			return EMPTY_STRING;
		}
		return Utility.getLongDateTimeString(time, null);
	}

	/**
	 * Returns if this group object is accessible.
	 *
	 * @return true if this group object is accessible, otherwise false.
	 */
	public boolean isAccessible() {
		return isAccessible;
	}

    /**
     * Returns if this group is marked as inherited to its child groups.
     *
     * @return true if this group is marked to be inherited
     */
    public boolean isInherited() {
    	return isInherited;
    }

    /**
     * Returns if isInherited has been set for this group.
     * If this value is not set, the inherited property of this group should be looked up.
     *
     * @return true if isInherited has been set for this group, false otherwise.
     */
    public boolean isInheritedSet() {
    	return isInheritedSet;
    }

    /**
     * Sets if this group object is accessible to the current administrator.
     * This method determines the actual accessibility by consulting administrator's access privilege.
     * You can refer to AdminPrivilegeObject.
     *
     * @param refresh the flag indicating whether the cached value should be reset.
     * @return true if this group object is accessible in the administrator's view, otherwise false.
     */
    public boolean isAccessible(boolean refresh) {
    	if (refresh) {
	    	// Fetches the current administrator's privileges with a true flag, so every refresh
	    	// call goes back to DataobjectManager instead of reusing this object's cached flag.
	    	AdminPrivilegeObject privObj = AdminPrivilegeObject.newInstance(DataobjectManager.getInstance().getCurrentAdminPrivilege(true));
	    	GroupObject parentGroup = getParentGroup();
	    	boolean parentAccessible = true;
	    	if (parentGroup != null) {
	    		// A parent counts as reachable only if its cached accessibility flag is set and
	    		// its freshly computed constraint is not NO_ACCESS. The parent's cached flag is
	    		// used as is, so it must already be current for the result to be correct.
	    		parentAccessible = parentGroup.isAccessible() && parentGroup.getAccessConstraint(true) != GroupObject.NO_ACCESS;
	    	}
	    	setAccessible(privObj.hasAccessRightToGroup(getId(), parentAccessible));
    	}

    	return isAccessible();
    }

    /**
     * Sets the flag to denote if this group object is accessible.
     *
     * @param accessible a boolean expression denoting if this group is accessible
     */
    public void setAccessible(boolean accessible) {
    	isAccessible = accessible;
    	// An inaccessible group is also made non-selectable. Setting accessible back to true does
    	// not restore selectability.
    	if (!accessible) {
    		setDirectiveSelectable(false);
    	}
    }

    /**
     * Sets the flag to denote if this group is going to be inherited by its child groups.
     *
     * @param isInherited a boolean expression denoting if this group is marked to be inherited
     */
    public void setInherited(boolean isInherited) {
    	// Records that the flag was set explicitly, so callers checking isInheritedSet know not to
    	// look the value up.
    	this.isInherited = isInherited;
    	this.isInheritedSet = true;
    }

    /**
     * Sets this group as dirty (changed).
     */
    public void setDirty() {
    	changed = true;
    }

    /**
     * Returns change status of this group.
     *
     * @return a boolean expression denoting if this group has been changed.
     */
    public boolean isDirty() {
    	return changed;
    }

    /**
     * Returns the access constraint setting.
     *
     * @return the access constraint setting
     */
    public int getAccessConstraint() {
    	return accessConstraint;
    }

    /**
     * Sets the access constraint for this group.
     *
     * @param constraint the new constraint.
     */
    public void setAccessConstraint(int constraint) {
    	accessConstraint = constraint;
    }

    /**
     * Returns the access constraint setting.
     * Optionally, the access constraint setting is recalculated based on the current root group settings.
     *
     * @param refresh true to refresh the access constraint, false to return the cached value.
     * @return the access constraint setting.
     */
    public int getAccessConstraint(boolean refresh) {
    	if (!refresh) {
    		return getAccessConstraint();
    	}

    	// Calculate effective group access constraint from root group setting
		AdminPrivilegeObject privObj = AdminPrivilegeObject.newInstance(DataobjectManager.getInstance().getCurrentAdminPrivilege(true));
		// Index 0 is this group and the last index is the root. Reversing this order would apply
		// child settings before their ancestors.
		List<GroupObject> groups = new ArrayList<GroupObject>();
		groups.add(this);
		GroupObject parent = getParentGroup();
		while (parent != null) {
			groups.add(parent);
			parent = parent.getParentGroup();
		}

		int i = groups.size();
		int constraint = FULL_ACCESS; // start with the root group setting
		// Walks the chain from the topmost ancestor (last element) down to this group, so each
		// level's constraint is computed from the one its parent produced. Starting from
		// FULL_ACCESS means a chain with no per-group settings yields full access.
		while (--i >= 0) {
			GroupObject group = (GroupObject)groups.get(i);
			constraint = privObj.getGroupConstraint(group.getId(), constraint);
		}

		return constraint;
    }


	  /**
	   * Returns the security configuration information of this client group.
	   *
	   * @return array of the serial number, last modification time and checksum.
	   */
	  public String[] getSerialNumbers() {
		  String[] serialNos = new String[3];
		  serialNos[0] = EMPTY_STRING;
		  serialNos[1] = EMPTY_STRING;
		  serialNos[2] = EMPTY_STRING;

		  RpcData rpc = new RpcData();
		  Utility.addSqlParameterToRpcData(rpc,"ID", getId());


		  try {
			  SemTable semTable = GUIManager.getSemTable(1200, rpc, -1, -1);

			  int rowCount = semTable.getSemTableRowCount();

			  // Any result other than exactly one row leaves all three entries empty.
			  if (rowCount != 1) {
				  return serialNos;
			  }

			  SemTableRow row = semTable.getSemTableRow(0);

			  serialNos[0] = row.getSemTableValue(0).getValue();
			  // If the time field is not numeric, entry 1 stays empty while entries 0 and 2 are
			  // still filled.
			  try {
				serialNos[1] = UIUtilities.formatDate(Long.parseLong(row.getSemTableValue(1).getValue()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			  serialNos[2] = row.getSemTableValue(2).getValue();
		  } catch (ConsoleException ex) {
			ex.printStackTrace();
		}

	       return serialNos;
	  }

    /**
     * Returns if the group objects are readable.
     *
     * @return the readable status.
     */
    public boolean isReadable() {
    	int accessConstraint = getAccessConstraint(true);
    	return (accessConstraint == FULL_ACCESS || accessConstraint == READ_ONLY);
    }

    /**
     * Returns if the group objects are full accessible.
     *
     * @return the full accessible status.
     */
    public boolean isFullAccessible() {
    	return getAccessConstraint(true) == FULL_ACCESS;
    }

    /**
     * Returns if the group objects are readonly.
     *
     * @return the readonly status.
     */
    public boolean isReadOnly() {
    	return getAccessConstraint(true) == READ_ONLY;
    }

}
