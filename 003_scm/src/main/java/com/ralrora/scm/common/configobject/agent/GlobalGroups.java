/*
 * Holds the agent-namespace GlobalGroups configuration node as 52 single-slot child groups kept in
 * the inherited children map under integer keys. Each getter returns the first element of its
 * group or null, and each setter either removes the current child (null argument) or passes the
 * value to the inherited setChild. Six groups (security setting, security rule, host, time,
 * application and action) are required: validate, checkIntegrity, importFromElement and
 * setReadonly all rely on them, while the other 46 may be absent. Objects are filled by SAX
 * callbacks through placeSonObject or from a DOM element through importFromElement, and written
 * out by exportToElement or doSerialize, both of which call validate first. After setReadonly
 * runs, every setter throws an Error whenever isReadonly reports true.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Concrete schema node whose whole state lives in the inherited children map and nameSpace field;
 * apart from the serialization id it declares no fields of its own, so every read and write goes
 * through the keyed groups set up in the constructor.
 */
public class GlobalGroups extends AbstractSchema {
    
    /**
     * Explicit serialization id; changing it makes instances serialized under the old value fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
/**
 * Registers one ChildGroup per allowed child type under an integer key, and each getter looks its
 * slot up by the same literal; nameSpace is set first so doSerialize writes NameSpace="agent"
 * unless something later changes the field.
 */
public GlobalGroups() {
		nameSpace = "agent";
		// The first ChildGroup argument is 1 for exactly six keys (327960, 327982, 328000, 328012,
		// 328018 and 328015), the same six groups that validate, checkIntegrity and
		// importFromElement insist on; every other group is built with 0, and all 52 are built
		// with a second argument of 1.
		children.put(new Integer(327958),new ChildGroup(0,1));
		// Adding a child type means adding its key here, using the same literal in its getter, and
		// adding matching blocks to placeSonObject, setReadonly and importFromElement; any of
		// these left out makes that type silently skipped on that path.
		children.put(new Integer(327960),new ChildGroup(1,1));
		children.put(new Integer(327982),new ChildGroup(1,1));
		children.put(new Integer(328000),new ChildGroup(1,1));
		children.put(new Integer(328001),new ChildGroup(0,1));
		children.put(new Integer(328012),new ChildGroup(1,1));
		children.put(new Integer(328018),new ChildGroup(1,1));
		children.put(new Integer(328015),new ChildGroup(1,1));
		children.put(new Integer(328022),new ChildGroup(0,1));
		children.put(new Integer(328024),new ChildGroup(0,1));
		children.put(new Integer(328025),new ChildGroup(0,1));
		children.put(new Integer(328027),new ChildGroup(0,1));
		children.put(new Integer(328031),new ChildGroup(0,1));
		children.put(new Integer(328037),new ChildGroup(0,1));
		children.put(new Integer(328043),new ChildGroup(0,1));
		children.put(new Integer(328038),new ChildGroup(0,1));
		children.put(new Integer(328046),new ChildGroup(0,1));
		children.put(new Integer(328054),new ChildGroup(0,1));
		children.put(new Integer(328057),new ChildGroup(0,1));
		children.put(new Integer(328058),new ChildGroup(0,1));
		children.put(new Integer(328072),new ChildGroup(0,1));
		children.put(new Integer(328081),new ChildGroup(0,1));
		children.put(new Integer(328084),new ChildGroup(0,1));
		children.put(new Integer(328087),new ChildGroup(0,1));
		// From here the keys drop to a lower range; getters depend only on each key matching its
		// literal, not on the order in which the groups are registered.
		children.put(new Integer(327921),new ChildGroup(0,1));
		children.put(new Integer(327922),new ChildGroup(0,1));
		children.put(new Integer(327923),new ChildGroup(0,1));
		children.put(new Integer(327925),new ChildGroup(0,1));
		children.put(new Integer(327932),new ChildGroup(0,1));
		children.put(new Integer(327933),new ChildGroup(0,1));
		children.put(new Integer(327934),new ChildGroup(0,1));
		children.put(new Integer(327924),new ChildGroup(0,1));
		children.put(new Integer(327939),new ChildGroup(0,1));
		children.put(new Integer(327940),new ChildGroup(0,1));
		children.put(new Integer(327935),new ChildGroup(0,1));
		children.put(new Integer(327936),new ChildGroup(0,1));
		children.put(new Integer(327937),new ChildGroup(0,1));
		children.put(new Integer(327938),new ChildGroup(0,1));
		children.put(new Integer(327941),new ChildGroup(0,1));
		children.put(new Integer(327942),new ChildGroup(0,1));
		children.put(new Integer(327943),new ChildGroup(0,1));
		children.put(new Integer(327944),new ChildGroup(0,1));
		children.put(new Integer(327945),new ChildGroup(0,1));
		children.put(new Integer(327947),new ChildGroup(0,1));
		children.put(new Integer(327946),new ChildGroup(0,1));
		children.put(new Integer(327948),new ChildGroup(0,1));
		children.put(new Integer(327949),new ChildGroup(0,1));
		children.put(new Integer(327950),new ChildGroup(0,1));
		children.put(new Integer(327952),new ChildGroup(0,1));
		children.put(new Integer(327951),new ChildGroup(0,1));
		children.put(new Integer(327953),new ChildGroup(0,1));
		children.put(new Integer(328144),new ChildGroup(0,1));
    }

	/**
	 * Returns the same literal used as the element name in importFromElement, exportToElement and
	 * doSerialize, so renaming the node means changing all four together.
	 */
	public String getObjectTypeName() {
		return "GlobalGroups";
	}
	
	/**
	 * Reads the optional slot under key 327958: a non-empty group yields its first element cast to
	 * SharingSettingZone and an empty one yields null, which the setter, setReadonly and callers
	 * all treat as absent.
	 */
	public SharingSettingZone getOptSharingSettingZone() {
	    // The cast to ChildGroup relies on the constructor having stored a ChildGroup under this
	    // exact key.
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327958));

		// Only index 0 is ever read, so any further element in the group would stay invisible
		// through this getter.
		if (childGroup.size() > 0)
			return (SharingSettingZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Single write path for slot 327958, used directly by placeSonObject and importFromElement as
	 * well as by callers; a null argument clears the slot and a non-null one goes to setChild.
	 */
	public void setOptSharingSettingZone(SharingSettingZone value) {
	    // The guard runs before any change, so a read-only object is left as it was;
	    // java.lang.Error is not an Exception, so the catch blocks in placeSonObject let it
	    // through without wrapping it in a SAXException.
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    // The current child is fetched through the getter so removeChild receives the exact
		    // instance held; when the slot is already empty nothing is removed and the call has no
		    // effect.
		    SharingSettingZone obj = getOptSharingSettingZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    // Returning here keeps setChild from ever being called with null.
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Reads required slot 327960; while it returns null, validate throws, checkIntegrity throws
	 * and setReadonly fails with a NullPointerException, since each of them assumes this group is
	 * present.
	 */
	public SecuritySettingZone getSecuritySettingZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327960));

		if (childGroup.size() > 0)
			return (SecuritySettingZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Passing null removes a required child, after which validate throws the SecuritySettingZone
	 * message, so exportToElement and doSerialize refuse to run until a new value is set.
	 */
	public void setSecuritySettingZone(SecuritySettingZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    SecuritySettingZone obj = getSecuritySettingZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Required slot 327982, second in the order of checks in validate and checkIntegrity, so its
	 * message appears only when the security setting slot is already filled.
	 */
	public SecurityRuleGroupZone getSecurityRuleGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327982));

		if (childGroup.size() > 0)
			return (SecurityRuleGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Same read-only guard and null rule as the other setters; clearing this required slot makes
	 * validate fail with the SecurityRuleGroupZone message unless the security setting slot is
	 * also empty, in which case that one is reported first.
	 */
	public void setSecurityRuleGroupZone(SecurityRuleGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    SecurityRuleGroupZone obj = getSecurityRuleGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Required slot 328000, paired by name with the optional HostGroupZoneExt slot 328001; the two
	 * are stored and looked up independently.
	 */
	public HostGroupZone getHostGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328000));

		if (childGroup.size() > 0)
			return (HostGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Setting or clearing this group does not touch HostGroupZoneExt, since that slot is changed
	 * only through its own setter.
	 */
	public void setHostGroupZone(HostGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    HostGroupZone obj = getHostGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328001; importFromElement fills it only when a HostGroupZoneExt child element
	 * exists and otherwise leaves whatever is already held here.
	 */
	public HostGroupZoneExt getOptHostGroupZoneExt() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328001));

		if (childGroup.size() > 0)
			return (HostGroupZoneExt)childGroup.get(0);
		else
			return null;
	}

	/**
	 * A null argument removes the extension group only if one is present; on an empty slot it
	 * changes nothing.
	 */
	public void setOptHostGroupZoneExt(HostGroupZoneExt value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    HostGroupZoneExt obj = getOptHostGroupZoneExt();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Required slot 328012, fourth in the checks of validate and checkIntegrity.
	 */
	public TimeGroupZone getTimeGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328012));

		if (childGroup.size() > 0)
			return (TimeGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes the required time group; importFromElement reaches this only after finding exactly
	 * one TimeGroupZone child element.
	 */
	public void setTimeGroupZone(TimeGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    TimeGroupZone obj = getTimeGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Required slot 328018; its key is larger than ActionGroupZone's 328015 although it is
	 * registered and checked before it, so key values carry no ordering meaning.
	 */
	public ApplicationGroupZone getApplicationGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328018));

		if (childGroup.size() > 0)
			return (ApplicationGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes the required application group; like the other setters it does not check the value's
	 * own content, which is left to importFromElement or the caller.
	 */
	public void setApplicationGroupZone(ApplicationGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ApplicationGroupZone obj = getApplicationGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Required slot 328015, the last of the six checks in validate and checkIntegrity, so it is
	 * reported only when the other five are present.
	 */
	public ActionGroupZone getActionGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328015));

		if (childGroup.size() > 0)
			return (ActionGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes the last required group; once all six required setters have received non-null values,
	 * validate passes regardless of the 46 optional slots.
	 */
	public void setActionGroupZone(ActionGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ActionGroupZone obj = getActionGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * First optional slot after the required block (key 328022); null only means no such child has
	 * been set or imported.
	 */
	public NetworkInterfaceGroupZone getOptNetworkInterfaceGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328022));

		if (childGroup.size() > 0)
			return (NetworkInterfaceGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes optional slot 328022; placeSonObject and importFromElement both reach it only when a
	 * NetworkInterfaceGroupZone is actually present.
	 */
	public void setOptNetworkInterfaceGroupZone(NetworkInterfaceGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    NetworkInterfaceGroupZone obj = getOptNetworkInterfaceGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328024; ServiceGroupZone and ServiceGroupZoneExt live under separate keys and
	 * neither getter sees the other's object.
	 */
	public ServiceGroupZone getOptServiceGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328024));

		if (childGroup.size() > 0)
			return (ServiceGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Replacing or clearing the service group leaves the ServiceGroupZoneExt slot unchanged.
	 */
	public void setOptServiceGroupZone(ServiceGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ServiceGroupZone obj = getOptServiceGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328025, the extension counterpart stored next to ServiceGroupZone's 328024.
	 */
	public ServiceGroupZoneExt getOptServiceGroupZoneExt() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328025));

		if (childGroup.size() > 0)
			return (ServiceGroupZoneExt)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328025; in placeSonObject this branch is tested only after the ServiceGroupZone
	 * branch has failed to match.
	 */
	public void setOptServiceGroupZoneExt(ServiceGroupZoneExt value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ServiceGroupZoneExt obj = getOptServiceGroupZoneExt();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328027; returns null both for a fresh object and after
	 * setOptArbitrationRuleGroupZone(null).
	 */
	public ArbitrationRuleGroupZone getOptArbitrationRuleGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328027));

		if (childGroup.size() > 0)
			return (ArbitrationRuleGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328027; a read-only object throws before the current child is looked up, so
	 * nothing is removed or replaced.
	 */
	public void setOptArbitrationRuleGroupZone(ArbitrationRuleGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ArbitrationRuleGroupZone obj = getOptArbitrationRuleGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328031, read the same way as the others: first element or null.
	 */
	public AntiVirusCheckGroupZone getOptAntiVirusCheckGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328031));

		if (childGroup.size() > 0)
			return (AntiVirusCheckGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328031; a value that fails its own import in importFromElement never reaches
	 * this setter, because the import step runs first.
	 */
	public void setOptAntiVirusCheckGroupZone(AntiVirusCheckGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AntiVirusCheckGroupZone obj = getOptAntiVirusCheckGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328037; registered before ProcessActionGroupZone's 328043 even though
	 * PermissionGroupZone's 328038 lies between them numerically.
	 */
	public ProcessPermissionsGroupZone getOptProcessPermissionsGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328037));

		if (childGroup.size() > 0)
			return (ProcessPermissionsGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328037 independently of the process action and permission slots.
	 */
	public void setOptProcessPermissionsGroupZone(ProcessPermissionsGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ProcessPermissionsGroupZone obj = getOptProcessPermissionsGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328043, looked up purely by key, so its place in the registration order has no
	 * effect on this getter.
	 */
	public ProcessActionGroupZone getOptProcessActionGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328043));

		if (childGroup.size() > 0)
			return (ProcessActionGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328043; this setter, its placeSonObject branch and its importFromElement block
	 * all move together if the type is renamed.
	 */
	public void setOptProcessActionGroupZone(ProcessActionGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ProcessActionGroupZone obj = getOptProcessActionGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328038; the getter cannot return a ProcessPermissionsGroupZone or
	 * ProcessActionGroupZone because each lives under its own key.
	 */
	public PermissionGroupZone getOptPermissionGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328038));

		if (childGroup.size() > 0)
			return (PermissionGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328038; as with every setter, the read-only check is the only precondition
	 * enforced here.
	 */
	public void setOptPermissionGroupZone(PermissionGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    PermissionGroupZone obj = getOptPermissionGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328046; a missing slot and an empty slot both read as null.
	 */
	public PatternMatchGroupZone getOptPatternMatchGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328046));

		if (childGroup.size() > 0)
			return (PatternMatchGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328046; a second call with a new non-null value goes to setChild again, and only
	 * index 0 of the group is read back afterwards.
	 */
	public void setOptPatternMatchGroupZone(PatternMatchGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    PatternMatchGroupZone obj = getOptPatternMatchGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328054; setReadonly calls this getter twice, once to test for null and once to
	 * mark the child.
	 */
	public OSProtectionSettingGroupZone getOptOSProtectionSettingGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328054));

		if (childGroup.size() > 0)
			return (OSProtectionSettingGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328054; importFromElement calls it only for the first
	 * OSProtectionSettingGroupZone child element it finds.
	 */
	public void setOptOSProtectionSettingGroupZone(OSProtectionSettingGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    OSProtectionSettingGroupZone obj = getOptOSProtectionSettingGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328057, registered directly before ExternalCommunicationSettingZone's 328058;
	 * the two are unrelated slots.
	 */
	public CommunicationSettingZone getOptCommunicationSettingZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328057));

		if (childGroup.size() > 0)
			return (CommunicationSettingZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328057; clearing it does not affect ExternalCommunicationSettingZone.
	 */
	public void setOptCommunicationSettingZone(CommunicationSettingZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    CommunicationSettingZone obj = getOptCommunicationSettingZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328058, read independently of CommunicationSettingZone.
	 */
	public ExternalCommunicationSettingZone getOptExternalCommunicationSettingZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328058));

		if (childGroup.size() > 0)
			return (ExternalCommunicationSettingZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328058; in placeSonObject its branch comes after the CommunicationSettingZone
	 * branch, so an object matching both types would be stored under 328057.
	 */
	public void setOptExternalCommunicationSettingZone(ExternalCommunicationSettingZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ExternalCommunicationSettingZone obj = getOptExternalCommunicationSettingZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328072, first element of the group or null.
	 */
	public NXProtectionGroupZone getOptNXProtectionGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328072));

		if (childGroup.size() > 0)
			return (NXProtectionGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328072; with null on an empty slot the getter returns null and no removal is
	 * attempted.
	 */
	public void setOptNXProtectionGroupZone(NXProtectionGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    NXProtectionGroupZone obj = getOptNXProtectionGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328081; no method in this class requires it, so its absence never fails
	 * validate or checkIntegrity.
	 */
	public CompatibilityGroupZone getOptCompatibilityGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328081));

		if (childGroup.size() > 0)
			return (CompatibilityGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328081; its import block, SAX branch and setReadonly block all call this same
	 * setter or getter.
	 */
	public void setOptCompatibilityGroupZone(CompatibilityGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    CompatibilityGroupZone obj = getOptCompatibilityGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328084; returns null until a DeviceActionGroupZone is placed, imported or set.
	 */
	public DeviceActionGroupZone getOptDeviceActionGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328084));

		if (childGroup.size() > 0)
			return (DeviceActionGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328084; the Error thrown on a read-only object escapes placeSonObject unwrapped,
	 * as for all setters.
	 */
	public void setOptDeviceActionGroupZone(DeviceActionGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    DeviceActionGroupZone obj = getOptDeviceActionGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328087, the highest key in the run that starts at 328022.
	 */
	public DeviceManagerSettingGroupZone getOptDeviceManagerSettingGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328087));

		if (childGroup.size() > 0)
			return (DeviceManagerSettingGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 328087, the last optional slot before the lower key range that begins at 327921.
	 */
	public void setOptDeviceManagerSettingGroupZone(DeviceManagerSettingGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    DeviceManagerSettingGroupZone obj = getOptDeviceManagerSettingGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327921, the lowest key registered; AVGeneralZone and the Linux variant under
	 * 327922 are separate slots.
	 */
	public AVGeneralZone getOptAVGeneralZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327921));

		if (childGroup.size() > 0)
			return (AVGeneralZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327921; setting it leaves LinuxAVGeneralZone untouched, and importFromElement
	 * handles the two by separate element names.
	 */
	public void setOptAVGeneralZone(AVGeneralZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVGeneralZone obj = getOptAVGeneralZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327922, read by key and cast to LinuxAVGeneralZone.
	 */
	public LinuxAVGeneralZone getOptLinuxAVGeneralZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327922));

		if (childGroup.size() > 0)
			return (LinuxAVGeneralZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327922; in placeSonObject its branch follows the AVGeneralZone branch, so an
	 * object matching both types would go to 327921.
	 */
	public void setOptLinuxAVGeneralZone(LinuxAVGeneralZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxAVGeneralZone obj = getOptLinuxAVGeneralZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327923; the Mac and Linux auto-protect variants have their own keys, 327932
	 * and 327924.
	 */
	public AVAutoProtectZone getOptAVAutoProtectZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327923));

		if (childGroup.size() > 0)
			return (AVAutoProtectZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327923 only; the platform variants are changed solely through their own setters.
	 */
	public void setOptAVAutoProtectZone(AVAutoProtectZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVAutoProtectZone obj = getOptAVAutoProtectZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327925, read as first element or null.
	 */
	public ElamDriverOptionsZone getOptElamDriverOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327925));

		if (childGroup.size() > 0)
			return (ElamDriverOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327925; like every optional setter it may be called on an object whose required
	 * groups are still missing, since no validation happens here.
	 */
	public void setOptElamDriverOptionsZone(ElamDriverOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    ElamDriverOptionsZone obj = getOptElamDriverOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327932, separate from the generic AVAutoProtectZone slot 327923.
	 */
	public MacAVAutoProtectZone getOptMacAVAutoProtectZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327932));

		if (childGroup.size() > 0)
			return (MacAVAutoProtectZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327932; a read-only object throws before any lookup.
	 */
	public void setOptMacAVAutoProtectZone(MacAVAutoProtectZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    MacAVAutoProtectZone obj = getOptMacAVAutoProtectZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327933; the generic and Linux admin-defined scan option groups live under
	 * 327937 and 327939.
	 */
	public MacAVAdminDefinedScanOptionsZone getOptMacAVAdminDefinedScanOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327933));

		if (childGroup.size() > 0)
			return (MacAVAdminDefinedScanOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327933, independent of the other two admin-defined scan option slots.
	 */
	public void setOptMacAVAdminDefinedScanOptionsZone(MacAVAdminDefinedScanOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    MacAVAdminDefinedScanOptionsZone obj = getOptMacAVAdminDefinedScanOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327934; the generic and Linux command scan option groups live under 327938 and
	 * 327940.
	 */
	public MacAVCommandScanOptionsZone getOptMacAVCommandScanOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327934));

		if (childGroup.size() > 0)
			return (MacAVCommandScanOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327934 only.
	 */
	public void setOptMacAVCommandScanOptionsZone(MacAVCommandScanOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    MacAVCommandScanOptionsZone obj = getOptMacAVCommandScanOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327924, registered after 327934 although its key is lower; only the key itself
	 * matters to this getter.
	 */
	public LinuxAVAutoProtectZone getOptLinuxAVAutoProtectZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327924));

		if (childGroup.size() > 0)
			return (LinuxAVAutoProtectZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327924; importFromElement handles LinuxAVAutoProtectZone after the Mac
	 * auto-protect and scan option groups, matching the order in which the slots are registered.
	 */
	public void setOptLinuxAVAutoProtectZone(LinuxAVAutoProtectZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxAVAutoProtectZone obj = getOptLinuxAVAutoProtectZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327939, read as first element or null.
	 */
	public LinuxAVAdminDefinedScanOptionsZone getOptLinuxAVAdminDefinedScanOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327939));

		if (childGroup.size() > 0)
			return (LinuxAVAdminDefinedScanOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327939; its SAX branch and import block call this setter with a fully built
	 * object.
	 */
	public void setOptLinuxAVAdminDefinedScanOptionsZone(LinuxAVAdminDefinedScanOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxAVAdminDefinedScanOptionsZone obj = getOptLinuxAVAdminDefinedScanOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327940.
	 */
	public LinuxAVCommandScanOptionsZone getOptLinuxAVCommandScanOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327940));

		if (childGroup.size() > 0)
			return (LinuxAVCommandScanOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327940; a null argument on an empty slot changes nothing.
	 */
	public void setOptLinuxAVCommandScanOptionsZone(LinuxAVCommandScanOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxAVCommandScanOptionsZone obj = getOptLinuxAVCommandScanOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327935; null means no email auto-protect group is held.
	 */
	public AVEmailAutoProtectZone getOptAVEmailAutoProtectZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327935));

		if (childGroup.size() > 0)
			return (AVEmailAutoProtectZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327935; placing a value does not check it against any other slot.
	 */
	public void setOptAVEmailAutoProtectZone(AVEmailAutoProtectZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVEmailAutoProtectZone obj = getOptAVEmailAutoProtectZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327936, read as first element or null.
	 */
	public HPPPolicyZone getOptHPPPolicyZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327936));

		if (childGroup.size() > 0)
			return (HPPPolicyZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327936; the setReadonly block for this slot runs only when the getter returns
	 * non-null.
	 */
	public void setOptHPPPolicyZone(HPPPolicyZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    HPPPolicyZone obj = getOptHPPPolicyZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327937, the generic counterpart of the Mac (327933) and Linux (327939)
	 * admin-defined scan option slots.
	 */
	public AVAdminDefinedScanOptionsZone getOptAVAdminDefinedScanOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327937));

		if (childGroup.size() > 0)
			return (AVAdminDefinedScanOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327937 only.
	 */
	public void setOptAVAdminDefinedScanOptionsZone(AVAdminDefinedScanOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVAdminDefinedScanOptionsZone obj = getOptAVAdminDefinedScanOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327938, the generic counterpart of the Mac (327934) and Linux (327940) command
	 * scan option slots.
	 */
	public AVCommandScanOptionsZone getOptAVCommandScanOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327938));

		if (childGroup.size() > 0)
			return (AVCommandScanOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327938 only.
	 */
	public void setOptAVCommandScanOptionsZone(AVCommandScanOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVCommandScanOptionsZone obj = getOptAVCommandScanOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327941; returns null until an AVQuarantineZone is placed, imported or set.
	 */
	public AVQuarantineZone getOptAVQuarantineZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327941));

		if (childGroup.size() > 0)
			return (AVQuarantineZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327941; the value itself is not marked read-only here even if set before
	 * setReadonly, which handles children separately.
	 */
	public void setOptAVQuarantineZone(AVQuarantineZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVQuarantineZone obj = getOptAVQuarantineZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327942; Linux and Mac virus definition option groups live under 327943 and
	 * 327944.
	 */
	public AVVirusDefOptionsZone getOptAVVirusDefOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327942));

		if (childGroup.size() > 0)
			return (AVVirusDefOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327942 only.
	 */
	public void setOptAVVirusDefOptionsZone(AVVirusDefOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    AVVirusDefOptionsZone obj = getOptAVVirusDefOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327943.
	 */
	public LinuxAVVirusDefOptionsZone getOptLinuxAVVirusDefOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327943));

		if (childGroup.size() > 0)
			return (LinuxAVVirusDefOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327943; clearing it leaves the generic and Mac virus definition slots as they
	 * are.
	 */
	public void setOptLinuxAVVirusDefOptionsZone(LinuxAVVirusDefOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxAVVirusDefOptionsZone obj = getOptLinuxAVVirusDefOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327944.
	 */
	public MacAVVirusDefOptionsZone getOptMacAVVirusDefOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327944));

		if (childGroup.size() > 0)
			return (MacAVVirusDefOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327944 only.
	 */
	public void setOptMacAVVirusDefOptionsZone(MacAVVirusDefOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    MacAVVirusDefOptionsZone obj = getOptMacAVVirusDefOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327945; the generic and Linux GEH general groups are under 327947 and 327946.
	 */
	public MacGEHGeneralZone getOptMacGEHGeneralZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327945));

		if (childGroup.size() > 0)
			return (MacGEHGeneralZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327945 only.
	 */
	public void setOptMacGEHGeneralZone(MacGEHGeneralZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    MacGEHGeneralZone obj = getOptMacGEHGeneralZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327947, registered after 327946 even though its key is higher.
	 */
	public GEHGeneralZone getOptGEHGeneralZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327947));

		if (childGroup.size() > 0)
			return (GEHGeneralZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327947; in placeSonObject its branch is tested after MacGEHGeneralZone and
	 * before LinuxGEHGeneralZone.
	 */
	public void setOptGEHGeneralZone(GEHGeneralZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    GEHGeneralZone obj = getOptGEHGeneralZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327946.
	 */
	public LinuxGEHGeneralZone getOptLinuxGEHGeneralZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327946));

		if (childGroup.size() > 0)
			return (LinuxGEHGeneralZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327946 only.
	 */
	public void setOptLinuxGEHGeneralZone(LinuxGEHGeneralZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxGEHGeneralZone obj = getOptLinuxGEHGeneralZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327948, read as first element or null.
	 */
	public SymcIPSSettingGroupZone getOptSymcIPSSettingGroupZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327948));

		if (childGroup.size() > 0)
			return (SymcIPSSettingGroupZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327948; importFromElement imports only the first SymcIPSSettingGroupZone child
	 * element.
	 */
	public void setOptSymcIPSSettingGroupZone(SymcIPSSettingGroupZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    SymcIPSSettingGroupZone obj = getOptSymcIPSSettingGroupZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327949.
	 */
	public SymProtectPolicyZone getOptSymProtectPolicyZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327949));

		if (childGroup.size() > 0)
			return (SymProtectPolicyZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327949; nothing in this class requires it for validation or integrity.
	 */
	public void setOptSymProtectPolicyZone(SymProtectPolicyZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    SymProtectPolicyZone obj = getOptSymProtectPolicyZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327950; the Mac and Linux variants are under 327952 and 327951.
	 */
	public LUPolicyZone getOptLUPolicyZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327950));

		if (childGroup.size() > 0)
			return (LUPolicyZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327950 only.
	 */
	public void setOptLUPolicyZone(LUPolicyZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LUPolicyZone obj = getOptLUPolicyZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327952, registered before 327951 although its key is higher.
	 */
	public MacLUPolicyZone getOptMacLUPolicyZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327952));

		if (childGroup.size() > 0)
			return (MacLUPolicyZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327952 only.
	 */
	public void setOptMacLUPolicyZone(MacLUPolicyZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    MacLUPolicyZone obj = getOptMacLUPolicyZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327951.
	 */
	public LinuxLUPolicyZone getOptLinuxLUPolicyZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327951));

		if (childGroup.size() > 0)
			return (LinuxLUPolicyZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327951 only.
	 */
	public void setOptLinuxLUPolicyZone(LinuxLUPolicyZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    LinuxLUPolicyZone obj = getOptLinuxLUPolicyZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 327953, the last of the lower key range.
	 */
	public RebootOptionsZone getOptRebootOptionsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(327953));

		if (childGroup.size() > 0)
			return (RebootOptionsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes slot 327953; a read-only object throws before anything is looked up or removed.
	 */
	public void setOptRebootOptionsZone(RebootOptionsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    RebootOptionsZone obj = getOptRebootOptionsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Optional slot 328144, the last one registered and the highest key.
	 */
	public OptimizationSettingsZone getOptOptimizationSettingsZone() {
	    ChildGroup childGroup = (ChildGroup)children.get(new Integer(328144));

		if (childGroup.size() > 0)
			return (OptimizationSettingsZone)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Writes the last optional slot; its placeSonObject branch, setReadonly block and import block
	 * each come last in their methods.
	 */
	public void setOptOptimizationSettingsZone(OptimizationSettingsZone value) {
	    if ( isReadonly() ) {
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    
		// no value means DELETE operation
		if ( value == null ) {
		    OptimizationSettingsZone obj = getOptOptimizationSettingsZone();
		    if ( obj != null )
		        removeChild(obj);
		    
		    return;
		}
		
		// because the son can only contain one instance,
		// so the replace should be automatic
		setChild(value);
	}
	
	/**
	 * Returns a fixed type code for GlobalGroups; it differs from every child key registered in
	 * the constructor.
	 */
	public int getObjectType() {
		return 327917;
	}
	
	/**
	 * Checks the six required groups in a fixed order and throws for the first one missing,
	 * leaving optional groups unchecked; an object lacking only HostGroupZone and TimeGroupZone
	 * reports HostGroupZone.
	 */
	public void validate() throws ValidationException {
	    if ( getSecuritySettingZone() == null )
	        throw new ValidationException("GlobalGroups/SecuritySettingZone: attribute is required!");
	    if ( getSecurityRuleGroupZone() == null )
	        throw new ValidationException("GlobalGroups/SecurityRuleGroupZone: attribute is required!");
	    if ( getHostGroupZone() == null )
	        throw new ValidationException("GlobalGroups/HostGroupZone: attribute is required!");
	    if ( getTimeGroupZone() == null )
	        throw new ValidationException("GlobalGroups/TimeGroupZone: attribute is required!");
	    if ( getApplicationGroupZone() == null )
	        throw new ValidationException("GlobalGroups/ApplicationGroupZone: attribute is required!");
	    if ( getActionGroupZone() == null )
	        throw new ValidationException("GlobalGroups/ActionGroupZone: attribute is required!");
	}

    /**
     * SAX的一个回调函数。当该函数被调用时，sonObject对象已经完整地被实例化了.
     * 该回调函数决定sonObject对象如何放入到其父对象的Group中。不同的父对象重载该函数方式不同。
     * @param sonObject
     * @throws SAXException
     */
    public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		// place sonObject into children Group
	    if ( sonObject instanceof SharingSettingZone ) {
			// Each branch wraps any Exception from its setter in a SAXException so the parser sees
			// one checked type; the original exception is kept as the cause.
			try {
				setOptSharingSettingZone((SharingSettingZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			// Returning after the first match means an object that is an instance of several
			// listed types is placed by the earliest branch only.
			return;
		}
	    if ( sonObject instanceof SecuritySettingZone ) {
			try {
				setSecuritySettingZone((SecuritySettingZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof SecurityRuleGroupZone ) {
			try {
				setSecurityRuleGroupZone((SecurityRuleGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    // HostGroupZone is tested before HostGroupZoneExt; reordering these checks changes which
	    // slot receives an object that matches more than one type.
	    if ( sonObject instanceof HostGroupZone ) {
			try {
				setHostGroupZone((HostGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    // Only reached when the object is not a HostGroupZone, so it is stored in the optional
	    // slot 328001.
	    if ( sonObject instanceof HostGroupZoneExt ) {
			try {
				setOptHostGroupZoneExt((HostGroupZoneExt)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof TimeGroupZone ) {
			try {
				setTimeGroupZone((TimeGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ApplicationGroupZone ) {
			try {
				setApplicationGroupZone((ApplicationGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ActionGroupZone ) {
			try {
				setActionGroupZone((ActionGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof NetworkInterfaceGroupZone ) {
			try {
				setOptNetworkInterfaceGroupZone((NetworkInterfaceGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    // ServiceGroupZone is tested before ServiceGroupZoneExt, the same ordering rule as for the
	    // host group pair.
	    if ( sonObject instanceof ServiceGroupZone ) {
			try {
				setOptServiceGroupZone((ServiceGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ServiceGroupZoneExt ) {
			try {
				setOptServiceGroupZoneExt((ServiceGroupZoneExt)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ArbitrationRuleGroupZone ) {
			try {
				setOptArbitrationRuleGroupZone((ArbitrationRuleGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AntiVirusCheckGroupZone ) {
			try {
				setOptAntiVirusCheckGroupZone((AntiVirusCheckGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ProcessPermissionsGroupZone ) {
			try {
				setOptProcessPermissionsGroupZone((ProcessPermissionsGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ProcessActionGroupZone ) {
			try {
				setOptProcessActionGroupZone((ProcessActionGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof PermissionGroupZone ) {
			try {
				setOptPermissionGroupZone((PermissionGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof PatternMatchGroupZone ) {
			try {
				setOptPatternMatchGroupZone((PatternMatchGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof OSProtectionSettingGroupZone ) {
			try {
				setOptOSProtectionSettingGroupZone((OSProtectionSettingGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof CommunicationSettingZone ) {
			try {
				setOptCommunicationSettingZone((CommunicationSettingZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ExternalCommunicationSettingZone ) {
			try {
				setOptExternalCommunicationSettingZone((ExternalCommunicationSettingZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof NXProtectionGroupZone ) {
			try {
				setOptNXProtectionGroupZone((NXProtectionGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof CompatibilityGroupZone ) {
			try {
				setOptCompatibilityGroupZone((CompatibilityGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof DeviceActionGroupZone ) {
			try {
				setOptDeviceActionGroupZone((DeviceActionGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof DeviceManagerSettingGroupZone ) {
			try {
				setOptDeviceManagerSettingGroupZone((DeviceManagerSettingGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    // AVGeneralZone is tested before the Linux variant; branch order here follows the
	    // constructor's key registration.
	    if ( sonObject instanceof AVGeneralZone ) {
			try {
				setOptAVGeneralZone((AVGeneralZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxAVGeneralZone ) {
			try {
				setOptLinuxAVGeneralZone((LinuxAVGeneralZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AVAutoProtectZone ) {
			try {
				setOptAVAutoProtectZone((AVAutoProtectZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof ElamDriverOptionsZone ) {
			try {
				setOptElamDriverOptionsZone((ElamDriverOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof MacAVAutoProtectZone ) {
			try {
				setOptMacAVAutoProtectZone((MacAVAutoProtectZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof MacAVAdminDefinedScanOptionsZone ) {
			try {
				setOptMacAVAdminDefinedScanOptionsZone((MacAVAdminDefinedScanOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof MacAVCommandScanOptionsZone ) {
			try {
				setOptMacAVCommandScanOptionsZone((MacAVCommandScanOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxAVAutoProtectZone ) {
			try {
				setOptLinuxAVAutoProtectZone((LinuxAVAutoProtectZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxAVAdminDefinedScanOptionsZone ) {
			try {
				setOptLinuxAVAdminDefinedScanOptionsZone((LinuxAVAdminDefinedScanOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxAVCommandScanOptionsZone ) {
			try {
				setOptLinuxAVCommandScanOptionsZone((LinuxAVCommandScanOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AVEmailAutoProtectZone ) {
			try {
				setOptAVEmailAutoProtectZone((AVEmailAutoProtectZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof HPPPolicyZone ) {
			try {
				setOptHPPPolicyZone((HPPPolicyZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AVAdminDefinedScanOptionsZone ) {
			try {
				setOptAVAdminDefinedScanOptionsZone((AVAdminDefinedScanOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AVCommandScanOptionsZone ) {
			try {
				setOptAVCommandScanOptionsZone((AVCommandScanOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AVQuarantineZone ) {
			try {
				setOptAVQuarantineZone((AVQuarantineZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof AVVirusDefOptionsZone ) {
			try {
				setOptAVVirusDefOptionsZone((AVVirusDefOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxAVVirusDefOptionsZone ) {
			try {
				setOptLinuxAVVirusDefOptionsZone((LinuxAVVirusDefOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof MacAVVirusDefOptionsZone ) {
			try {
				setOptMacAVVirusDefOptionsZone((MacAVVirusDefOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof MacGEHGeneralZone ) {
			try {
				setOptMacGEHGeneralZone((MacGEHGeneralZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof GEHGeneralZone ) {
			try {
				setOptGEHGeneralZone((GEHGeneralZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxGEHGeneralZone ) {
			try {
				setOptLinuxGEHGeneralZone((LinuxGEHGeneralZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof SymcIPSSettingGroupZone ) {
			try {
				setOptSymcIPSSettingGroupZone((SymcIPSSettingGroupZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof SymProtectPolicyZone ) {
			try {
				setOptSymProtectPolicyZone((SymProtectPolicyZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LUPolicyZone ) {
			try {
				setOptLUPolicyZone((LUPolicyZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof MacLUPolicyZone ) {
			try {
				setOptMacLUPolicyZone((MacLUPolicyZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof LinuxLUPolicyZone ) {
			try {
				setOptLinuxLUPolicyZone((LinuxLUPolicyZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    if ( sonObject instanceof RebootOptionsZone ) {
			try {
				setOptRebootOptionsZone((RebootOptionsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	    // Last branch; an object matching none of these checks leaves the method without being
	    // stored and without any error.
	    if ( sonObject instanceof OptimizationSettingsZone ) {
			try {
				setOptOptimizationSettingsZone((OptimizationSettingsZone)sonObject);
			} catch ( Exception e ) {
				throw new SAXException(e);
			}
			return;
		}
	}

    /**
     * Text between this element's tags is discarded; the node carries data only through its child
     * objects.
     */
    public void putTextContent( String tContent ) throws SAXException {
    }
   
	/**
	 * Attributes are ignored, so a NameSpace attribute in incoming XML does not change nameSpace
	 * through this method.
	 */
	public void initByAttributes( Attributes attris ) throws SAXException {
	}
	
	/**
	 * Marks this object read-only, then each held child in constructor order; setters on this
	 * object throw from then on.
	 */
	public void setReadonly() {
	    // The object itself is marked first, so it is already read-only if a later child call
	    // fails.
	    super.setReadonly();
	    
	    {
	        // Optional children are tested for null before the call, since an absent group is
	        // returned as null.
	        if ( getOptSharingSettingZone() != null ) {
		        getOptSharingSettingZone().setReadonly();
		    }
	    }
	    {
	        // Required children are dereferenced directly, so this method expects an object that
	        // passes validate; a missing required group raises a NullPointerException after this
	        // object is marked read-only and before later children are reached.
	        getSecuritySettingZone().setReadonly();
	    }
	    {
	        getSecurityRuleGroupZone().setReadonly();
	    }
	    {
	        getHostGroupZone().setReadonly();
	    }
	    {
	        // Optional extension group between required ones; skipped when absent, unlike
	        // HostGroupZone just before it.
	        if ( getOptHostGroupZoneExt() != null ) {
		        getOptHostGroupZoneExt().setReadonly();
		    }
	    }
	    {
	        getTimeGroupZone().setReadonly();
	    }
	    {
	        getApplicationGroupZone().setReadonly();
	    }
	    {
	        getActionGroupZone().setReadonly();
	    }
	    {
	        // From here every block is optional and guarded the same way.
	        if ( getOptNetworkInterfaceGroupZone() != null ) {
		        getOptNetworkInterfaceGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptServiceGroupZone() != null ) {
		        getOptServiceGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptServiceGroupZoneExt() != null ) {
		        getOptServiceGroupZoneExt().setReadonly();
		    }
	    }
	    {
	        if ( getOptArbitrationRuleGroupZone() != null ) {
		        getOptArbitrationRuleGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAntiVirusCheckGroupZone() != null ) {
		        getOptAntiVirusCheckGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptProcessPermissionsGroupZone() != null ) {
		        getOptProcessPermissionsGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptProcessActionGroupZone() != null ) {
		        getOptProcessActionGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptPermissionGroupZone() != null ) {
		        getOptPermissionGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptPatternMatchGroupZone() != null ) {
		        getOptPatternMatchGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptOSProtectionSettingGroupZone() != null ) {
		        getOptOSProtectionSettingGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptCommunicationSettingZone() != null ) {
		        getOptCommunicationSettingZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptExternalCommunicationSettingZone() != null ) {
		        getOptExternalCommunicationSettingZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptNXProtectionGroupZone() != null ) {
		        getOptNXProtectionGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptCompatibilityGroupZone() != null ) {
		        getOptCompatibilityGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptDeviceActionGroupZone() != null ) {
		        getOptDeviceActionGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptDeviceManagerSettingGroupZone() != null ) {
		        getOptDeviceManagerSettingGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVGeneralZone() != null ) {
		        getOptAVGeneralZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxAVGeneralZone() != null ) {
		        getOptLinuxAVGeneralZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVAutoProtectZone() != null ) {
		        getOptAVAutoProtectZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptElamDriverOptionsZone() != null ) {
		        getOptElamDriverOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptMacAVAutoProtectZone() != null ) {
		        getOptMacAVAutoProtectZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptMacAVAdminDefinedScanOptionsZone() != null ) {
		        getOptMacAVAdminDefinedScanOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptMacAVCommandScanOptionsZone() != null ) {
		        getOptMacAVCommandScanOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxAVAutoProtectZone() != null ) {
		        getOptLinuxAVAutoProtectZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxAVAdminDefinedScanOptionsZone() != null ) {
		        getOptLinuxAVAdminDefinedScanOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxAVCommandScanOptionsZone() != null ) {
		        getOptLinuxAVCommandScanOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVEmailAutoProtectZone() != null ) {
		        getOptAVEmailAutoProtectZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptHPPPolicyZone() != null ) {
		        getOptHPPPolicyZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVAdminDefinedScanOptionsZone() != null ) {
		        getOptAVAdminDefinedScanOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVCommandScanOptionsZone() != null ) {
		        getOptAVCommandScanOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVQuarantineZone() != null ) {
		        getOptAVQuarantineZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptAVVirusDefOptionsZone() != null ) {
		        getOptAVVirusDefOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxAVVirusDefOptionsZone() != null ) {
		        getOptLinuxAVVirusDefOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptMacAVVirusDefOptionsZone() != null ) {
		        getOptMacAVVirusDefOptionsZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptMacGEHGeneralZone() != null ) {
		        getOptMacGEHGeneralZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptGEHGeneralZone() != null ) {
		        getOptGEHGeneralZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxGEHGeneralZone() != null ) {
		        getOptLinuxGEHGeneralZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptSymcIPSSettingGroupZone() != null ) {
		        getOptSymcIPSSettingGroupZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptSymProtectPolicyZone() != null ) {
		        getOptSymProtectPolicyZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLUPolicyZone() != null ) {
		        getOptLUPolicyZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptMacLUPolicyZone() != null ) {
		        getOptMacLUPolicyZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptLinuxLUPolicyZone() != null ) {
		        getOptLinuxLUPolicyZone().setReadonly();
		    }
	    }
	    {
	        if ( getOptRebootOptionsZone() != null ) {
		        getOptRebootOptionsZone().setReadonly();
		    }
	    }
	    {
	        // Each optional block calls its getter twice; getters only read the map, so both calls
	        // return the same child.
	        if ( getOptOptimizationSettingsZone() != null ) {
		        getOptOptimizationSettingsZone().setReadonly();
		    }
	    }
	}
	
	/**
	 * Verifies that each of the six required groups holds at least one element and reports the
	 * first missing one as a SAXException; optional groups and larger sizes are not checked.
	 */
	public void checkIntegrity() throws SAXException {
	    {
	        // Reads the group size by key directly rather than through the getter, with the same
	        // result: 0 means no SecuritySettingZone has been placed.
	        int sonSize = ((ChildGroup)children.get(new Integer(327960))).size();
		    // Only a size below 1 fails; any size from 1 upward passes.
		    if ( sonSize < 1 )
		    	throw new SAXException("GlobalGroups: can't import element == SecuritySettingZone!");
	    }
	    {
	        int sonSize = ((ChildGroup)children.get(new Integer(327982))).size();
		    if ( sonSize < 1 )
		    	throw new SAXException("GlobalGroups: can't import element == SecurityRuleGroupZone!");
	    }
	    {
	        int sonSize = ((ChildGroup)children.get(new Integer(328000))).size();
		    if ( sonSize < 1 )
		    	throw new SAXException("GlobalGroups: can't import element == HostGroupZone!");
	    }
	    {
	        int sonSize = ((ChildGroup)children.get(new Integer(328012))).size();
		    if ( sonSize < 1 )
		    	throw new SAXException("GlobalGroups: can't import element == TimeGroupZone!");
	    }
	    {
	        int sonSize = ((ChildGroup)children.get(new Integer(328018))).size();
		    if ( sonSize < 1 )
		    	throw new SAXException("GlobalGroups: can't import element == ApplicationGroupZone!");
	    }
	    {
	        int sonSize = ((ChildGroup)children.get(new Integer(328015))).size();
		    // Last required check, matching the last check in validate.
		    if ( sonSize < 1 )
		    	throw new SAXException("GlobalGroups: can't import element == ActionGroupZone!");
	    }
	}

	/**
	 * Fills this object from a DOM element, importing required groups strictly and optional groups
	 * leniently, in the constructor's key order.
	 */
	public void importFromElement( Element element ) throws ValidationException {
	    // The name test is exact and case-sensitive, so an element whose node name carries a
	    // prefix, such as agent:GlobalGroups, is rejected.
	    if ( !"GlobalGroups".equals(element.getNodeName()) )
		    throw new ValidationException("GlobalGroups: can't import element(" + element.getNodeName() + ")!");
		
	    ArrayList<Element> v;

		// Optional group: with one or more matching children only the first is imported and the
		// rest ignored; with none the slot is left as it was, not cleared.
		v = XMLHelper.getChildElementByName(element, "SharingSettingZone");
		if ( v.size() > 0 ) {
			SharingSettingZone sharingSettingZoneObj = new SharingSettingZone();
			// The child is fully imported before being attached, so a ValidationException from it
			// leaves this slot unchanged, though groups imported earlier in this call stay set.
			sharingSettingZoneObj.importFromElement(v.get(0));
			setOptSharingSettingZone(sharingSettingZoneObj);
		}
		// Required group: exactly one matching child is demanded, so both zero and two
		// SecuritySettingZone children throw the element-is-require message.
		v = XMLHelper.getChildElementByName(element, "SecuritySettingZone");
		if ( v.size() != 1 )
		    throw new ValidationException("GlobalGroups/SecuritySettingZone: element is require!");
		// A new instance is built for each import, replacing whatever object held this slot
		// before.
		SecuritySettingZone securitySettingZoneObj = new SecuritySettingZone();
		securitySettingZoneObj.importFromElement(v.get(0));
		setSecuritySettingZone(securitySettingZoneObj);
		v = XMLHelper.getChildElementByName(element, "SecurityRuleGroupZone");
		if ( v.size() != 1 )
		    throw new ValidationException("GlobalGroups/SecurityRuleGroupZone: element is require!");
		SecurityRuleGroupZone securityRuleGroupZoneObj = new SecurityRuleGroupZone();
		securityRuleGroupZoneObj.importFromElement(v.get(0));
		setSecurityRuleGroupZone(securityRuleGroupZoneObj);
		v = XMLHelper.getChildElementByName(element, "HostGroupZone");
		if ( v.size() != 1 )
		    throw new ValidationException("GlobalGroups/HostGroupZone: element is require!");
		HostGroupZone hostGroupZoneObj = new HostGroupZone();
		hostGroupZoneObj.importFromElement(v.get(0));
		setHostGroupZone(hostGroupZoneObj);
		// Optional extension group in the middle of the required block; its absence does not stop
		// the import.
		v = XMLHelper.getChildElementByName(element, "HostGroupZoneExt");
		if ( v.size() > 0 ) {
			HostGroupZoneExt hostGroupZoneExtObj = new HostGroupZoneExt();
			hostGroupZoneExtObj.importFromElement(v.get(0));
			setOptHostGroupZoneExt(hostGroupZoneExtObj);
		}
		v = XMLHelper.getChildElementByName(element, "TimeGroupZone");
		if ( v.size() != 1 )
		    throw new ValidationException("GlobalGroups/TimeGroupZone: element is require!");
		TimeGroupZone timeGroupZoneObj = new TimeGroupZone();
		timeGroupZoneObj.importFromElement(v.get(0));
		setTimeGroupZone(timeGroupZoneObj);
		v = XMLHelper.getChildElementByName(element, "ApplicationGroupZone");
		if ( v.size() != 1 )
		    throw new ValidationException("GlobalGroups/ApplicationGroupZone: element is require!");
		ApplicationGroupZone applicationGroupZoneObj = new ApplicationGroupZone();
		applicationGroupZoneObj.importFromElement(v.get(0));
		setApplicationGroupZone(applicationGroupZoneObj);
		// Last required group; after it succeeds all six required slots are filled and validate
		// would pass.
		v = XMLHelper.getChildElementByName(element, "ActionGroupZone");
		if ( v.size() != 1 )
		    throw new ValidationException("GlobalGroups/ActionGroupZone: element is require!");
		ActionGroupZone actionGroupZoneObj = new ActionGroupZone();
		actionGroupZoneObj.importFromElement(v.get(0));
		setActionGroupZone(actionGroupZoneObj);
		// From here every group is optional and follows the same first-match pattern.
		v = XMLHelper.getChildElementByName(element, "NetworkInterfaceGroupZone");
		if ( v.size() > 0 ) {
			NetworkInterfaceGroupZone networkInterfaceGroupZoneObj = new NetworkInterfaceGroupZone();
			networkInterfaceGroupZoneObj.importFromElement(v.get(0));
			setOptNetworkInterfaceGroupZone(networkInterfaceGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ServiceGroupZone");
		if ( v.size() > 0 ) {
			ServiceGroupZone serviceGroupZoneObj = new ServiceGroupZone();
			serviceGroupZoneObj.importFromElement(v.get(0));
			setOptServiceGroupZone(serviceGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ServiceGroupZoneExt");
		if ( v.size() > 0 ) {
			ServiceGroupZoneExt serviceGroupZoneExtObj = new ServiceGroupZoneExt();
			serviceGroupZoneExtObj.importFromElement(v.get(0));
			setOptServiceGroupZoneExt(serviceGroupZoneExtObj);
		}
		v = XMLHelper.getChildElementByName(element, "ArbitrationRuleGroupZone");
		if ( v.size() > 0 ) {
			ArbitrationRuleGroupZone arbitrationRuleGroupZoneObj = new ArbitrationRuleGroupZone();
			arbitrationRuleGroupZoneObj.importFromElement(v.get(0));
			setOptArbitrationRuleGroupZone(arbitrationRuleGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AntiVirusCheckGroupZone");
		if ( v.size() > 0 ) {
			AntiVirusCheckGroupZone antiVirusCheckGroupZoneObj = new AntiVirusCheckGroupZone();
			antiVirusCheckGroupZoneObj.importFromElement(v.get(0));
			setOptAntiVirusCheckGroupZone(antiVirusCheckGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ProcessPermissionsGroupZone");
		if ( v.size() > 0 ) {
			ProcessPermissionsGroupZone processPermissionsGroupZoneObj = new ProcessPermissionsGroupZone();
			processPermissionsGroupZoneObj.importFromElement(v.get(0));
			setOptProcessPermissionsGroupZone(processPermissionsGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ProcessActionGroupZone");
		if ( v.size() > 0 ) {
			ProcessActionGroupZone processActionGroupZoneObj = new ProcessActionGroupZone();
			processActionGroupZoneObj.importFromElement(v.get(0));
			setOptProcessActionGroupZone(processActionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "PermissionGroupZone");
		if ( v.size() > 0 ) {
			PermissionGroupZone permissionGroupZoneObj = new PermissionGroupZone();
			permissionGroupZoneObj.importFromElement(v.get(0));
			setOptPermissionGroupZone(permissionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "PatternMatchGroupZone");
		if ( v.size() > 0 ) {
			PatternMatchGroupZone patternMatchGroupZoneObj = new PatternMatchGroupZone();
			patternMatchGroupZoneObj.importFromElement(v.get(0));
			setOptPatternMatchGroupZone(patternMatchGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "OSProtectionSettingGroupZone");
		if ( v.size() > 0 ) {
			OSProtectionSettingGroupZone oSProtectionSettingGroupZoneObj = new OSProtectionSettingGroupZone();
			oSProtectionSettingGroupZoneObj.importFromElement(v.get(0));
			setOptOSProtectionSettingGroupZone(oSProtectionSettingGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "CommunicationSettingZone");
		if ( v.size() > 0 ) {
			CommunicationSettingZone communicationSettingZoneObj = new CommunicationSettingZone();
			communicationSettingZoneObj.importFromElement(v.get(0));
			setOptCommunicationSettingZone(communicationSettingZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ExternalCommunicationSettingZone");
		if ( v.size() > 0 ) {
			ExternalCommunicationSettingZone externalCommunicationSettingZoneObj = new ExternalCommunicationSettingZone();
			externalCommunicationSettingZoneObj.importFromElement(v.get(0));
			setOptExternalCommunicationSettingZone(externalCommunicationSettingZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "NXProtectionGroupZone");
		if ( v.size() > 0 ) {
			NXProtectionGroupZone nXProtectionGroupZoneObj = new NXProtectionGroupZone();
			nXProtectionGroupZoneObj.importFromElement(v.get(0));
			setOptNXProtectionGroupZone(nXProtectionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "CompatibilityGroupZone");
		if ( v.size() > 0 ) {
			CompatibilityGroupZone compatibilityGroupZoneObj = new CompatibilityGroupZone();
			compatibilityGroupZoneObj.importFromElement(v.get(0));
			setOptCompatibilityGroupZone(compatibilityGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeviceActionGroupZone");
		if ( v.size() > 0 ) {
			DeviceActionGroupZone deviceActionGroupZoneObj = new DeviceActionGroupZone();
			deviceActionGroupZoneObj.importFromElement(v.get(0));
			setOptDeviceActionGroupZone(deviceActionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeviceManagerSettingGroupZone");
		if ( v.size() > 0 ) {
			DeviceManagerSettingGroupZone deviceManagerSettingGroupZoneObj = new DeviceManagerSettingGroupZone();
			deviceManagerSettingGroupZoneObj.importFromElement(v.get(0));
			setOptDeviceManagerSettingGroupZone(deviceManagerSettingGroupZoneObj);
		}
		// Each AV and platform-specific group is looked up by its own element name string, so one
		// element name fills only its own slot.
		v = XMLHelper.getChildElementByName(element, "AVGeneralZone");
		if ( v.size() > 0 ) {
			AVGeneralZone aVGeneralZoneObj = new AVGeneralZone();
			aVGeneralZoneObj.importFromElement(v.get(0));
			setOptAVGeneralZone(aVGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVGeneralZone");
		if ( v.size() > 0 ) {
			LinuxAVGeneralZone linuxAVGeneralZoneObj = new LinuxAVGeneralZone();
			linuxAVGeneralZoneObj.importFromElement(v.get(0));
			setOptLinuxAVGeneralZone(linuxAVGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVAutoProtectZone");
		if ( v.size() > 0 ) {
			AVAutoProtectZone aVAutoProtectZoneObj = new AVAutoProtectZone();
			aVAutoProtectZoneObj.importFromElement(v.get(0));
			setOptAVAutoProtectZone(aVAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ElamDriverOptionsZone");
		if ( v.size() > 0 ) {
			ElamDriverOptionsZone elamDriverOptionsZoneObj = new ElamDriverOptionsZone();
			elamDriverOptionsZoneObj.importFromElement(v.get(0));
			setOptElamDriverOptionsZone(elamDriverOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVAutoProtectZone");
		if ( v.size() > 0 ) {
			MacAVAutoProtectZone macAVAutoProtectZoneObj = new MacAVAutoProtectZone();
			macAVAutoProtectZoneObj.importFromElement(v.get(0));
			setOptMacAVAutoProtectZone(macAVAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVAdminDefinedScanOptionsZone");
		if ( v.size() > 0 ) {
			MacAVAdminDefinedScanOptionsZone macAVAdminDefinedScanOptionsZoneObj = new MacAVAdminDefinedScanOptionsZone();
			macAVAdminDefinedScanOptionsZoneObj.importFromElement(v.get(0));
			setOptMacAVAdminDefinedScanOptionsZone(macAVAdminDefinedScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVCommandScanOptionsZone");
		if ( v.size() > 0 ) {
			MacAVCommandScanOptionsZone macAVCommandScanOptionsZoneObj = new MacAVCommandScanOptionsZone();
			macAVCommandScanOptionsZoneObj.importFromElement(v.get(0));
			setOptMacAVCommandScanOptionsZone(macAVCommandScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVAutoProtectZone");
		if ( v.size() > 0 ) {
			LinuxAVAutoProtectZone linuxAVAutoProtectZoneObj = new LinuxAVAutoProtectZone();
			linuxAVAutoProtectZoneObj.importFromElement(v.get(0));
			setOptLinuxAVAutoProtectZone(linuxAVAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVAdminDefinedScanOptionsZone");
		if ( v.size() > 0 ) {
			LinuxAVAdminDefinedScanOptionsZone linuxAVAdminDefinedScanOptionsZoneObj = new LinuxAVAdminDefinedScanOptionsZone();
			linuxAVAdminDefinedScanOptionsZoneObj.importFromElement(v.get(0));
			setOptLinuxAVAdminDefinedScanOptionsZone(linuxAVAdminDefinedScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVCommandScanOptionsZone");
		if ( v.size() > 0 ) {
			LinuxAVCommandScanOptionsZone linuxAVCommandScanOptionsZoneObj = new LinuxAVCommandScanOptionsZone();
			linuxAVCommandScanOptionsZoneObj.importFromElement(v.get(0));
			setOptLinuxAVCommandScanOptionsZone(linuxAVCommandScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVEmailAutoProtectZone");
		if ( v.size() > 0 ) {
			AVEmailAutoProtectZone aVEmailAutoProtectZoneObj = new AVEmailAutoProtectZone();
			aVEmailAutoProtectZoneObj.importFromElement(v.get(0));
			setOptAVEmailAutoProtectZone(aVEmailAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "HPPPolicyZone");
		if ( v.size() > 0 ) {
			HPPPolicyZone hPPPolicyZoneObj = new HPPPolicyZone();
			hPPPolicyZoneObj.importFromElement(v.get(0));
			setOptHPPPolicyZone(hPPPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVAdminDefinedScanOptionsZone");
		if ( v.size() > 0 ) {
			AVAdminDefinedScanOptionsZone aVAdminDefinedScanOptionsZoneObj = new AVAdminDefinedScanOptionsZone();
			aVAdminDefinedScanOptionsZoneObj.importFromElement(v.get(0));
			setOptAVAdminDefinedScanOptionsZone(aVAdminDefinedScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVCommandScanOptionsZone");
		if ( v.size() > 0 ) {
			AVCommandScanOptionsZone aVCommandScanOptionsZoneObj = new AVCommandScanOptionsZone();
			aVCommandScanOptionsZoneObj.importFromElement(v.get(0));
			setOptAVCommandScanOptionsZone(aVCommandScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVQuarantineZone");
		if ( v.size() > 0 ) {
			AVQuarantineZone aVQuarantineZoneObj = new AVQuarantineZone();
			aVQuarantineZoneObj.importFromElement(v.get(0));
			setOptAVQuarantineZone(aVQuarantineZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVVirusDefOptionsZone");
		if ( v.size() > 0 ) {
			AVVirusDefOptionsZone aVVirusDefOptionsZoneObj = new AVVirusDefOptionsZone();
			aVVirusDefOptionsZoneObj.importFromElement(v.get(0));
			setOptAVVirusDefOptionsZone(aVVirusDefOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVVirusDefOptionsZone");
		if ( v.size() > 0 ) {
			LinuxAVVirusDefOptionsZone linuxAVVirusDefOptionsZoneObj = new LinuxAVVirusDefOptionsZone();
			linuxAVVirusDefOptionsZoneObj.importFromElement(v.get(0));
			setOptLinuxAVVirusDefOptionsZone(linuxAVVirusDefOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVVirusDefOptionsZone");
		if ( v.size() > 0 ) {
			MacAVVirusDefOptionsZone macAVVirusDefOptionsZoneObj = new MacAVVirusDefOptionsZone();
			macAVVirusDefOptionsZoneObj.importFromElement(v.get(0));
			setOptMacAVVirusDefOptionsZone(macAVVirusDefOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacGEHGeneralZone");
		if ( v.size() > 0 ) {
			MacGEHGeneralZone macGEHGeneralZoneObj = new MacGEHGeneralZone();
			macGEHGeneralZoneObj.importFromElement(v.get(0));
			setOptMacGEHGeneralZone(macGEHGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "GEHGeneralZone");
		if ( v.size() > 0 ) {
			GEHGeneralZone gEHGeneralZoneObj = new GEHGeneralZone();
			gEHGeneralZoneObj.importFromElement(v.get(0));
			setOptGEHGeneralZone(gEHGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxGEHGeneralZone");
		if ( v.size() > 0 ) {
			LinuxGEHGeneralZone linuxGEHGeneralZoneObj = new LinuxGEHGeneralZone();
			linuxGEHGeneralZoneObj.importFromElement(v.get(0));
			setOptLinuxGEHGeneralZone(linuxGEHGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymcIPSSettingGroupZone");
		if ( v.size() > 0 ) {
			SymcIPSSettingGroupZone symcIPSSettingGroupZoneObj = new SymcIPSSettingGroupZone();
			symcIPSSettingGroupZoneObj.importFromElement(v.get(0));
			setOptSymcIPSSettingGroupZone(symcIPSSettingGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymProtectPolicyZone");
		if ( v.size() > 0 ) {
			SymProtectPolicyZone symProtectPolicyZoneObj = new SymProtectPolicyZone();
			symProtectPolicyZoneObj.importFromElement(v.get(0));
			setOptSymProtectPolicyZone(symProtectPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LUPolicyZone");
		if ( v.size() > 0 ) {
			LUPolicyZone lUPolicyZoneObj = new LUPolicyZone();
			lUPolicyZoneObj.importFromElement(v.get(0));
			setOptLUPolicyZone(lUPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacLUPolicyZone");
		if ( v.size() > 0 ) {
			MacLUPolicyZone macLUPolicyZoneObj = new MacLUPolicyZone();
			macLUPolicyZoneObj.importFromElement(v.get(0));
			setOptMacLUPolicyZone(macLUPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxLUPolicyZone");
		if ( v.size() > 0 ) {
			LinuxLUPolicyZone linuxLUPolicyZoneObj = new LinuxLUPolicyZone();
			linuxLUPolicyZoneObj.importFromElement(v.get(0));
			setOptLinuxLUPolicyZone(linuxLUPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "RebootOptionsZone");
		if ( v.size() > 0 ) {
			RebootOptionsZone rebootOptionsZoneObj = new RebootOptionsZone();
			rebootOptionsZoneObj.importFromElement(v.get(0));
			setOptRebootOptionsZone(rebootOptionsZoneObj);
		}
		// Last optional group; when this returns, every element name registered in the constructor
		// has been looked up once.
		v = XMLHelper.getChildElementByName(element, "OptimizationSettingsZone");
		if ( v.size() > 0 ) {
			OptimizationSettingsZone optimizationSettingsZoneObj = new OptimizationSettingsZone();
			optimizationSettingsZoneObj.importFromElement(v.get(0));
			setOptOptimizationSettingsZone(optimizationSettingsZoneObj);
		}
	}

	/**
	 * Builds a DOM element named GlobalGroups in the given document, with one appended element per
	 * child returned by getChildren, each produced by that child's own exportToElement.
	 */
	public Element exportToElement( Document doc ) throws ValidationException {
	    // validate runs first, so an object missing a required group throws before anything is
	    // created in doc.
	    validate();
	    // createElement does not attach the new element; the caller must insert the returned
	    // element into the document.
	    final Element element = (Element)doc.createElement("GlobalGroups");
	    
	    // Children are exported in getChildren order and each entry is cast to Transportable, so
	    // every stored child must implement it.
	    Vector<?> v = getChildren();
	    for ( int i=0; i<v.size(); i++ ) {
		    Transportable t = (Transportable)v.get(i);
		    
			element.appendChild(t.exportToElement(doc));
	    }
	    
	    return element;
	}

	/**
	 * Streams this node as UTF-8 XML text: start tag with an optional NameSpace attribute, then
	 * each child's own serialization, then the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        try {
            // Validation comes before any byte is written, so a missing required group leaves the
            // stream untouched.
            validate();
            
            // A trailing space follows the tag name and the attribute so that trim() removes only
            // the last one; with the default namespace the bytes written are <GlobalGroups
            // NameSpace="agent" before the tag is closed.
            StringBuffer strAttrs = new StringBuffer("<GlobalGroups ");
    		// A null or blank namespace omits the attribute, leaving just <GlobalGroups on the
    		// stream.
    		if ( nameSpace!=null && nameSpace.trim().length()>0 )
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether the start tag was ended with '>' and so chooses between '/>' and the
            // full end tag.
            boolean closed = false;
            
            Vector<?> v = getChildren();
    	    int cNum = v.size();
    	    // With no children the start tag stays open and is finished as an empty-element tag.
    	    if ( cNum > 0 ) {
	            // write(int) emits a single byte, which for '>' is the same in UTF-8.
	            os_for_xml_generating.write('>');
	            closed = true;

	    	    for ( int i=0; i<v.size(); i++ ) {
				    Transportable t = (Transportable)v.get(i);
					// Each child writes its markup straight to the same stream, so nothing is
					// buffered between children.
					t.doSerialize(os_for_xml_generating);
			    }
    	    }
    	    
    	    if ( !closed ) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</GlobalGroups>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException becomes a ValidationException carrying only its message, with no
            // cause attached; bytes already written stay on the stream.
            throw new ValidationException(e.getMessage());
        }
    }    
}
