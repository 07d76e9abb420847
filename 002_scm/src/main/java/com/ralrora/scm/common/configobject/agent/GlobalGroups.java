/*
 * Holds one configuration node in the agent namespace as a container of at most one object per
 * child kind, keyed by integer ids in the inherited children map, and converts it to and from XML.
 * The constructor registers each key once. Each typed getter reads element 0 of its group. Each
 * setter either removes the current child when given null or passes the new object to setChild.
 * Six kinds registered with ChildGroup(1,1) are required: validate, checkIntegrity and
 * importFromElement reject their absence, while all other kinds are optional. importFromElement
 * and placeSonObject fill the groups from a DOM element or from parsed child objects;
 * exportToElement and doSerialize call validate first and then emit whatever getChildren returns.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Schema class whose element name GlobalGroups is written as a literal in getObjectTypeName,
 * importFromElement, exportToElement and doSerialize, so renaming the element means changing all
 * four places.
 */
public class GlobalGroups extends com.ralrora.scm.common.configobject.AbstractSchema{
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Registers one ChildGroup per child kind under a fixed integer key, and every getter and
	 * setter works through these same keys. Each getter calls size() on children.get(key) without
	 * a null check. A getter whose key is dropped from this list therefore fails with
	 * NullPointerException instead of returning null.
	 */
	public GlobalGroups() {
		// doSerialize writes this value as the NameSpace attribute; exportToElement does not write
		// it.
		nameSpace="agent";
		// Optional kinds are registered as ChildGroup(0,1), and their getters carry the Opt
		// prefix. This key must stay identical to the one read in getOptSharingSettingZone.
		children.put(328002,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		// The six keys registered with ChildGroup(1,1) are this one and 328027, 328045, 328057,
		// 328063 and 328060. They are exactly the children that validate, checkIntegrity and
		// importFromElement treat as required.
		children.put(328004,new com.ralrora.scm.common.configobject.ChildGroup(1,1));
		children.put(328027,new com.ralrora.scm.common.configobject.ChildGroup(1,1));
		children.put(328045,new com.ralrora.scm.common.configobject.ChildGroup(1,1));
		children.put(328046,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328057,new com.ralrora.scm.common.configobject.ChildGroup(1,1));
		children.put(328063,new com.ralrora.scm.common.configobject.ChildGroup(1,1));
		// Keys are not registered in ascending order, as with 328060 after 328063 here. Lookups go
		// by key, so the position of a line in this list does not affect any getter.
		children.put(328060,new com.ralrora.scm.common.configobject.ChildGroup(1,1));
		children.put(328067,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328069,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328070,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328072,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328076,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328082,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328088,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328083,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328091,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328099,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328102,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328103,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328117,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328126,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328129,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328133,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		// This run of keys, below the 3280xx block, is still looked up one key at a time. Adding a
		// kind means adding a line here plus a getter and setter, a placeSonObject branch, a
		// setReadonly block and an importFromElement block.
		children.put(327955,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327956,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327957,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327959,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327966,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327967,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327968,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327958,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327978,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327979,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327969,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327970,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327971,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327972,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327973,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327974,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327975,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327952,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327976,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327977,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327980,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327981,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327982,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327983,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327984,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327986,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327987,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327988,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327985,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327989,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327990,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327991,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327993,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327992,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(327994,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328197,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
		children.put(328239,new com.ralrora.scm.common.configobject.ChildGroup(0,1));
	}


	/**
	 * Returns the same literal that importFromElement checks against the node name and that both
	 * export methods use as the tag name.
	 */
	public String getObjectTypeName() {
		return "GlobalGroups";}


	/**
	 * Reads the group at key 328002 and returns its first element, or null when the group is
	 * empty. A stored object of another type fails the cast with ClassCastException. validate does
	 * not require this child.
	 */
	public SharingSettingZone getOptSharingSettingZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328002));
		if(childGroup.size() > 0) {
			return (SharingSettingZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * A null argument removes the current SharingSettingZone if there is one and otherwise does
	 * nothing. A non-null argument goes to setChild, which receives only the object, so that call
	 * decides which group takes it.
	 */
	public void setOptSharingSettingZone(SharingSettingZone v){
		
		// Error is not a subclass of Exception, so the catch clauses in placeSonObject do not wrap
		// it, and it reaches the caller unchanged.
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			// The stored instance is fetched through the getter so that removeChild is handed that
			// exact object; when the group is empty the removal is skipped.
			SharingSettingZone obj = getOptSharingSettingZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Returns the required child at key 328004, or null when its group is empty. validate and
	 * checkIntegrity also read this child.
	 */
	public SecuritySettingZone getSecuritySettingZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328004));
		if(childGroup.size() > 0) {
			return (SecuritySettingZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null removes a required child. After that, validate throws, and with it
	 * exportToElement and doSerialize, until a new SecuritySettingZone is set. A read-only object
	 * throws Error before anything changes.
	 */
	public void setSecuritySettingZone(SecuritySettingZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			SecuritySettingZone obj = getSecuritySettingZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Returns element 0 of the group at key 328027, or null. validate rejects the object while
	 * this is null.
	 */
	public SecurityRuleGroupZone getSecurityRuleGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328027));
		if(childGroup.size() > 0) {
			return (SecurityRuleGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the required SecurityRuleGroupZone and leaves the object invalid for export. Any
	 * other value is handed to setChild.
	 */
	public void setSecurityRuleGroupZone(SecurityRuleGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			SecurityRuleGroupZone obj = getSecurityRuleGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Returns the required HostGroupZone from key 328045. The separate HostGroupZoneExt lives
	 * under its own key and is not returned here.
	 */
	public HostGroupZone getHostGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328045));
		if(childGroup.size() > 0) {
			return (HostGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the required HostGroupZone and leaves HostGroupZoneExt in place. A non-null
	 * value is passed to setChild.
	 */
	public void setHostGroupZone(HostGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			HostGroupZone obj = getHostGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional extension child at key 328046. It returns null when absent, and validate ignores
	 * it.
	 */
	public HostGroupZoneExt getOptHostGroupZoneExt(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328046));
		if(childGroup.size() > 0) {
			return (HostGroupZoneExt)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Clearing with null touches only key 328046, so the required HostGroupZone is unaffected.
	 */
	public void setOptHostGroupZoneExt(HostGroupZoneExt v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			HostGroupZoneExt obj = getOptHostGroupZoneExt();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Returns the required TimeGroupZone at key 328057, or null if its group is empty.
	 */
	public TimeGroupZone getTimeGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328057));
		if(childGroup.size() > 0) {
			return (TimeGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the required TimeGroupZone, and validate then fails with the TimeGroupZone
	 * message unless an earlier required child is also missing.
	 */
	public void setTimeGroupZone(TimeGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			TimeGroupZone obj = getTimeGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Required child read from key 328063. The key is registered before 328060, but lookup by key
	 * makes that order irrelevant.
	 */
	public ApplicationGroupZone getApplicationGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328063));
		if(childGroup.size() > 0) {
			return (ApplicationGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the required ApplicationGroupZone. Any other value goes through setChild while
	 * the object is writable.
	 */
	public void setApplicationGroupZone(ApplicationGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ApplicationGroupZone obj = getApplicationGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Returns the required ActionGroupZone stored under key 328060, or null.
	 */
	public ActionGroupZone getActionGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328060));
		if(childGroup.size() > 0) {
			return (ActionGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the last required child that validate checks. A non-null value replaces nothing
	 * here and is simply handed to setChild.
	 */
	public void setActionGroupZone(ActionGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ActionGroupZone obj = getActionGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328067. An empty group yields null rather than an exception.
	 */
	public NetworkInterfaceGroupZone getOptNetworkInterfaceGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328067));
		if(childGroup.size() > 0) {
			return (NetworkInterfaceGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * With null, removeChild runs only when a NetworkInterfaceGroupZone is present. Otherwise the
	 * value goes to setChild.
	 */
	public void setOptNetworkInterfaceGroupZone(NetworkInterfaceGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			NetworkInterfaceGroupZone obj = getOptNetworkInterfaceGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional ServiceGroupZone from key 328069. It is returned as element 0 of its group.
	 */
	public ServiceGroupZone getOptServiceGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328069));
		if(childGroup.size() > 0) {
			return (ServiceGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the optional ServiceGroupZone and leaves ServiceGroupZoneExt at key 328070
	 * untouched.
	 */
	public void setOptServiceGroupZone(ServiceGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ServiceGroupZone obj = getOptServiceGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional extension read from key 328070, separate from ServiceGroupZone.
	 */
	public ServiceGroupZoneExt getOptServiceGroupZoneExt(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328070));
		if(childGroup.size() > 0) {
			return (ServiceGroupZoneExt)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Clearing here affects only the extension child. A read-only object throws Error first.
	 */
	public void setOptServiceGroupZoneExt(ServiceGroupZoneExt v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ServiceGroupZoneExt obj = getOptServiceGroupZoneExt();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328072. It returns null when no ArbitrationRuleGroupZone has been
	 * stored.
	 */
	public ArbitrationRuleGroupZone getOptArbitrationRuleGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328072));
		if(childGroup.size() > 0) {
			return (ArbitrationRuleGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes any stored ArbitrationRuleGroupZone. A non-null value is passed to setChild.
	 */
	public void setOptArbitrationRuleGroupZone(ArbitrationRuleGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ArbitrationRuleGroupZone obj = getOptArbitrationRuleGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328076. A wrongly typed stored object would fail the cast.
	 */
	public AntiVirusCheckGroupZone getOptAntiVirusCheckGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328076));
		if(childGroup.size() > 0) {
			return (AntiVirusCheckGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the optional AntiVirusCheckGroupZone, which validate never checks.
	 */
	public void setOptAntiVirusCheckGroupZone(AntiVirusCheckGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AntiVirusCheckGroupZone obj = getOptAntiVirusCheckGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328082. It is distinct from ProcessActionGroupZone and
	 * PermissionGroupZone, which have keys of their own.
	 */
	public ProcessPermissionsGroupZone getOptProcessPermissionsGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328082));
		if(childGroup.size() > 0) {
			return (ProcessPermissionsGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes only the ProcessPermissionsGroupZone. Any other value goes to setChild.
	 */
	public void setOptProcessPermissionsGroupZone(ProcessPermissionsGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ProcessPermissionsGroupZone obj = getOptProcessPermissionsGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child read from key 328088. Its key is registered before 328083 in the constructor,
	 * which does not matter for lookup.
	 */
	public ProcessActionGroupZone getOptProcessActionGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328088));
		if(childGroup.size() > 0) {
			return (ProcessActionGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Clears or sets the ProcessActionGroupZone. The read-only check comes before either path.
	 */
	public void setOptProcessActionGroupZone(ProcessActionGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ProcessActionGroupZone obj = getOptProcessActionGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional PermissionGroupZone at key 328083, or null when absent.
	 */
	public PermissionGroupZone getOptPermissionGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328083));
		if(childGroup.size() > 0) {
			return (PermissionGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes any stored PermissionGroupZone. A non-null value is forwarded to setChild.
	 */
	public void setOptPermissionGroupZone(PermissionGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			PermissionGroupZone obj = getOptPermissionGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328091. It returns null when its group is empty.
	 */
	public PatternMatchGroupZone getOptPatternMatchGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328091));
		if(childGroup.size() > 0) {
			return (PatternMatchGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the PatternMatchGroupZone. A non-null value is stored through setChild.
	 */
	public void setOptPatternMatchGroupZone(PatternMatchGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			PatternMatchGroupZone obj = getOptPatternMatchGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328099. The object is returned as stored, with no copy made here.
	 */
	public OSProtectionSettingGroupZone getOptOSProtectionSettingGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328099));
		if(childGroup.size() > 0) {
			return (OSProtectionSettingGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the OSProtectionSettingGroupZone if present. Otherwise the value goes to
	 * setChild.
	 */
	public void setOptOSProtectionSettingGroupZone(OSProtectionSettingGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			OSProtectionSettingGroupZone obj = getOptOSProtectionSettingGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328102. ExternalCommunicationSettingZone is kept separately under
	 * 328103.
	 */
	public CommunicationSettingZone getOptCommunicationSettingZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328102));
		if(childGroup.size() > 0) {
			return (CommunicationSettingZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Clearing here leaves ExternalCommunicationSettingZone in place.
	 */
	public void setOptCommunicationSettingZone(CommunicationSettingZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			CommunicationSettingZone obj = getOptCommunicationSettingZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328103. It returns null when none has been set or imported.
	 */
	public ExternalCommunicationSettingZone getOptExternalCommunicationSettingZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328103));
		if(childGroup.size() > 0) {
			return (ExternalCommunicationSettingZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the ExternalCommunicationSettingZone. A read-only object throws Error.
	 */
	public void setOptExternalCommunicationSettingZone(ExternalCommunicationSettingZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ExternalCommunicationSettingZone obj = getOptExternalCommunicationSettingZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328117. It returns element 0 or null.
	 */
	public NXProtectionGroupZone getOptNXProtectionGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328117));
		if(childGroup.size() > 0) {
			return (NXProtectionGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the NXProtectionGroupZone. A non-null value goes to setChild.
	 */
	public void setOptNXProtectionGroupZone(NXProtectionGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			NXProtectionGroupZone obj = getOptNXProtectionGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328126. It returns null when the group is empty.
	 */
	public CompatibilityGroupZone getOptCompatibilityGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328126));
		if(childGroup.size() > 0) {
			return (CompatibilityGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes any CompatibilityGroupZone. A non-null value is stored through setChild.
	 */
	public void setOptCompatibilityGroupZone(CompatibilityGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			CompatibilityGroupZone obj = getOptCompatibilityGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328129. DeviceManagerSettingGroupZone is kept under a different key.
	 */
	public DeviceActionGroupZone getOptDeviceActionGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328129));
		if(childGroup.size() > 0) {
			return (DeviceActionGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the DeviceActionGroupZone only.
	 */
	public void setOptDeviceActionGroupZone(DeviceActionGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			DeviceActionGroupZone obj = getOptDeviceActionGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328133, the highest key in the 3281xx range registered in the
	 * constructor.
	 */
	public DeviceManagerSettingGroupZone getOptDeviceManagerSettingGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328133));
		if(childGroup.size() > 0) {
			return (DeviceManagerSettingGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the DeviceManagerSettingGroupZone. A non-null value goes to setChild.
	 */
	public void setOptDeviceManagerSettingGroupZone(DeviceManagerSettingGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			DeviceManagerSettingGroupZone obj = getOptDeviceManagerSettingGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327955. It is separate from the Linux variant at 327956.
	 */
	public AVGeneralZone getOptAVGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327955));
		if(childGroup.size() > 0) {
			return (AVGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes only AVGeneralZone, and LinuxAVGeneralZone stays.
	 */
	public void setOptAVGeneralZone(AVGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVGeneralZone obj = getOptAVGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional Linux variant at key 327956. It returns null when absent.
	 */
	public LinuxAVGeneralZone getOptLinuxAVGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327956));
		if(childGroup.size() > 0) {
			return (LinuxAVGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the LinuxAVGeneralZone. Other values go to setChild.
	 */
	public void setOptLinuxAVGeneralZone(LinuxAVGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxAVGeneralZone obj = getOptLinuxAVGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327957. The Mac and Linux auto-protect kinds have their own keys,
	 * 327966 and 327958.
	 */
	public AVAutoProtectZone getOptAVAutoProtectZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327957));
		if(childGroup.size() > 0) {
			return (AVAutoProtectZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the AVAutoProtectZone without affecting its Mac or Linux counterparts.
	 */
	public void setOptAVAutoProtectZone(AVAutoProtectZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVAutoProtectZone obj = getOptAVAutoProtectZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327959. It returns element 0 of the group or null.
	 */
	public ElamDriverOptionsZone getOptElamDriverOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327959));
		if(childGroup.size() > 0) {
			return (ElamDriverOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the ElamDriverOptionsZone. Otherwise the value is passed to setChild.
	 */
	public void setOptElamDriverOptionsZone(ElamDriverOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			ElamDriverOptionsZone obj = getOptElamDriverOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327966. It returns null when none is stored.
	 */
	public MacAVAutoProtectZone getOptMacAVAutoProtectZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327966));
		if(childGroup.size() > 0) {
			return (MacAVAutoProtectZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the MacAVAutoProtectZone. A read-only object throws Error first.
	 */
	public void setOptMacAVAutoProtectZone(MacAVAutoProtectZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacAVAutoProtectZone obj = getOptMacAVAutoProtectZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327967. It is one of three admin-defined scan option kinds, each under
	 * its own key.
	 */
	public MacAVAdminDefinedScanOptionsZone getOptMacAVAdminDefinedScanOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327967));
		if(childGroup.size() > 0) {
			return (MacAVAdminDefinedScanOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears only this MacAVAdminDefinedScanOptionsZone.
	 */
	public void setOptMacAVAdminDefinedScanOptionsZone(MacAVAdminDefinedScanOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacAVAdminDefinedScanOptionsZone obj = getOptMacAVAdminDefinedScanOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327968. It returns null when the group is empty.
	 */
	public MacAVCommandScanOptionsZone getOptMacAVCommandScanOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327968));
		if(childGroup.size() > 0) {
			return (MacAVCommandScanOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the MacAVCommandScanOptionsZone. A non-null value goes to setChild.
	 */
	public void setOptMacAVCommandScanOptionsZone(MacAVCommandScanOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacAVCommandScanOptionsZone obj = getOptMacAVCommandScanOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327958. Its key is registered after 327968 in the constructor, with no
	 * effect on lookup.
	 */
	public LinuxAVAutoProtectZone getOptLinuxAVAutoProtectZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327958));
		if(childGroup.size() > 0) {
			return (LinuxAVAutoProtectZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the LinuxAVAutoProtectZone. Other values are forwarded to setChild.
	 */
	public void setOptLinuxAVAutoProtectZone(LinuxAVAutoProtectZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxAVAutoProtectZone obj = getOptLinuxAVAutoProtectZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327978. It returns element 0 or null.
	 */
	public LinuxAVAdminDefinedScanOptionsZone getOptLinuxAVAdminDefinedScanOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327978));
		if(childGroup.size() > 0) {
			return (LinuxAVAdminDefinedScanOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the LinuxAVAdminDefinedScanOptionsZone if one is stored.
	 */
	public void setOptLinuxAVAdminDefinedScanOptionsZone(LinuxAVAdminDefinedScanOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxAVAdminDefinedScanOptionsZone obj = getOptLinuxAVAdminDefinedScanOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327979. It returns null when absent.
	 */
	public LinuxAVCommandScanOptionsZone getOptLinuxAVCommandScanOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327979));
		if(childGroup.size() > 0) {
			return (LinuxAVCommandScanOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the LinuxAVCommandScanOptionsZone. A non-null value goes to setChild.
	 */
	public void setOptLinuxAVCommandScanOptionsZone(LinuxAVCommandScanOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxAVCommandScanOptionsZone obj = getOptLinuxAVCommandScanOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327969. It returns null when no AVEmailAutoProtectZone is present.
	 */
	public AVEmailAutoProtectZone getOptAVEmailAutoProtectZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327969));
		if(childGroup.size() > 0) {
			return (AVEmailAutoProtectZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the AVEmailAutoProtectZone. A read-only object throws Error.
	 */
	public void setOptAVEmailAutoProtectZone(AVEmailAutoProtectZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVEmailAutoProtectZone obj = getOptAVEmailAutoProtectZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327970. The Mac variant is kept under 327971.
	 */
	public HPPPolicyZone getOptHPPPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327970));
		if(childGroup.size() > 0) {
			return (HPPPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears HPPPolicyZone only, and MacHPPPolicyZone stays.
	 */
	public void setOptHPPPolicyZone(HPPPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			HPPPolicyZone obj = getOptHPPPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional Mac variant at key 327971. It returns element 0 or null.
	 */
	public MacHPPPolicyZone getOptMacHPPPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327971));
		if(childGroup.size() > 0) {
			return (MacHPPPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the MacHPPPolicyZone. A non-null value goes to setChild.
	 */
	public void setOptMacHPPPolicyZone(MacHPPPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacHPPPolicyZone obj = getOptMacHPPPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327972. HidGeneralZone is a separate kind at 327987.
	 */
	public HidPolicyZone getOptHidPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327972));
		if(childGroup.size() > 0) {
			return (HidPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the HidPolicyZone and leaves HidGeneralZone unchanged.
	 */
	public void setOptHidPolicyZone(HidPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			HidPolicyZone obj = getOptHidPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327973. TdadGeneralZone is kept separately at 327988.
	 */
	public TdadPolicyZone getOptTdadPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327973));
		if(childGroup.size() > 0) {
			return (TdadPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the TdadPolicyZone only.
	 */
	public void setOptTdadPolicyZone(TdadPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			TdadPolicyZone obj = getOptTdadPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327974. It returns null when absent.
	 */
	public MemPolicyZone getOptMemPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327974));
		if(childGroup.size() > 0) {
			return (MemPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the MemPolicyZone. Other values go to setChild.
	 */
	public void setOptMemPolicyZone(MemPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MemPolicyZone obj = getOptMemPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327975. It returns element 0 of its group or null.
	 */
	public NtrPolicyZone getOptNtrPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327975));
		if(childGroup.size() > 0) {
			return (NtrPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the NtrPolicyZone. A read-only object throws Error first.
	 */
	public void setOptNtrPolicyZone(NtrPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			NtrPolicyZone obj = getOptNtrPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327952, the lowest key registered. Unlike the other getters it casts
	 * twice, through Transportable, but the result is the same; a stored object of the wrong type
	 * still ends in ClassCastException.
	 */
	public LicensingSettingZone getOptLicensingSettingZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327952));
		if(childGroup.size() > 0) {
			return (LicensingSettingZone)((Transportable)childGroup.get(0));
		}
		return null;
	}

	/**
	 * Null removes the LicensingSettingZone when present. A non-null value is handed to setChild.
	 */
	public void setOptLicensingSettingZone(LicensingSettingZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LicensingSettingZone obj = getOptLicensingSettingZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327976. It is the general admin-defined scan options, separate from
	 * the Mac and Linux kinds.
	 */
	public AVAdminDefinedScanOptionsZone getOptAVAdminDefinedScanOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327976));
		if(childGroup.size() > 0) {
			return (AVAdminDefinedScanOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears only AVAdminDefinedScanOptionsZone.
	 */
	public void setOptAVAdminDefinedScanOptionsZone(AVAdminDefinedScanOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVAdminDefinedScanOptionsZone obj = getOptAVAdminDefinedScanOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327977. It returns null when none is stored.
	 */
	public AVCommandScanOptionsZone getOptAVCommandScanOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327977));
		if(childGroup.size() > 0) {
			return (AVCommandScanOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the AVCommandScanOptionsZone. A non-null value goes to setChild.
	 */
	public void setOptAVCommandScanOptionsZone(AVCommandScanOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVCommandScanOptionsZone obj = getOptAVCommandScanOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327980. It returns element 0 or null.
	 */
	public AVQuarantineZone getOptAVQuarantineZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327980));
		if(childGroup.size() > 0) {
			return (AVQuarantineZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the AVQuarantineZone. Other values are forwarded to setChild.
	 */
	public void setOptAVQuarantineZone(AVQuarantineZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVQuarantineZone obj = getOptAVQuarantineZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327981. The Linux and Mac virus definition kinds use 327982 and
	 * 327983.
	 */
	public AVVirusDefOptionsZone getOptAVVirusDefOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327981));
		if(childGroup.size() > 0) {
			return (AVVirusDefOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes AVVirusDefOptionsZone only.
	 */
	public void setOptAVVirusDefOptionsZone(AVVirusDefOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			AVVirusDefOptionsZone obj = getOptAVVirusDefOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327982. It returns null when absent.
	 */
	public LinuxAVVirusDefOptionsZone getOptLinuxAVVirusDefOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327982));
		if(childGroup.size() > 0) {
			return (LinuxAVVirusDefOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the LinuxAVVirusDefOptionsZone. A read-only object throws Error.
	 */
	public void setOptLinuxAVVirusDefOptionsZone(LinuxAVVirusDefOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxAVVirusDefOptionsZone obj = getOptLinuxAVVirusDefOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327983. It returns element 0 or null.
	 */
	public MacAVVirusDefOptionsZone getOptMacAVVirusDefOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327983));
		if(childGroup.size() > 0) {
			return (MacAVVirusDefOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the MacAVVirusDefOptionsZone. A non-null value goes to setChild.
	 */
	public void setOptMacAVVirusDefOptionsZone(MacAVVirusDefOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacAVVirusDefOptionsZone obj = getOptMacAVVirusDefOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327984. It is one of three GEH general kinds, each under its own key.
	 */
	public MacGEHGeneralZone getOptMacGEHGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327984));
		if(childGroup.size() > 0) {
			return (MacGEHGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears only the MacGEHGeneralZone.
	 */
	public void setOptMacGEHGeneralZone(MacGEHGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacGEHGeneralZone obj = getOptMacGEHGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327986. It is registered after 327984, while the Linux variant's key
	 * 327985 is registered later still.
	 */
	public GEHGeneralZone getOptGEHGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327986));
		if(childGroup.size() > 0) {
			return (GEHGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the GEHGeneralZone. Other values go to setChild.
	 */
	public void setOptGEHGeneralZone(GEHGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			GEHGeneralZone obj = getOptGEHGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327987. It returns null when absent.
	 */
	public HidGeneralZone getOptHidGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327987));
		if(childGroup.size() > 0) {
			return (HidGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears HidGeneralZone and does not affect HidPolicyZone.
	 */
	public void setOptHidGeneralZone(HidGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			HidGeneralZone obj = getOptHidGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327988. It returns element 0 or null.
	 */
	public TdadGeneralZone getOptTdadGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327988));
		if(childGroup.size() > 0) {
			return (TdadGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes TdadGeneralZone and leaves TdadPolicyZone unchanged.
	 */
	public void setOptTdadGeneralZone(TdadGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			TdadGeneralZone obj = getOptTdadGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327985. It returns null when absent.
	 */
	public LinuxGEHGeneralZone getOptLinuxGEHGeneralZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327985));
		if(childGroup.size() > 0) {
			return (LinuxGEHGeneralZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the LinuxGEHGeneralZone. A non-null value goes to setChild.
	 */
	public void setOptLinuxGEHGeneralZone(LinuxGEHGeneralZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxGEHGeneralZone obj = getOptLinuxGEHGeneralZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327989. It returns element 0 of the group or null.
	 */
	public SymcIPSSettingGroupZone getOptSymcIPSSettingGroupZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327989));
		if(childGroup.size() > 0) {
			return (SymcIPSSettingGroupZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the SymcIPSSettingGroupZone. A read-only object throws Error.
	 */
	public void setOptSymcIPSSettingGroupZone(SymcIPSSettingGroupZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			SymcIPSSettingGroupZone obj = getOptSymcIPSSettingGroupZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327990. It returns null when none is stored.
	 */
	public SymProtectPolicyZone getOptSymProtectPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327990));
		if(childGroup.size() > 0) {
			return (SymProtectPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the SymProtectPolicyZone. Other values are forwarded to setChild.
	 */
	public void setOptSymProtectPolicyZone(SymProtectPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			SymProtectPolicyZone obj = getOptSymProtectPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327991. The Mac and Linux variants use 327993 and 327992.
	 */
	public LUPolicyZone getOptLUPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327991));
		if(childGroup.size() > 0) {
			return (LUPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes LUPolicyZone only.
	 */
	public void setOptLUPolicyZone(LUPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LUPolicyZone obj = getOptLUPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional Mac variant at key 327993. It returns element 0 or null.
	 */
	public MacLUPolicyZone getOptMacLUPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327993));
		if(childGroup.size() > 0) {
			return (MacLUPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the MacLUPolicyZone. A non-null value goes to setChild.
	 */
	public void setOptMacLUPolicyZone(MacLUPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			MacLUPolicyZone obj = getOptMacLUPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional Linux variant at key 327992. Its key is registered after 327993.
	 */
	public LinuxLUPolicyZone getOptLinuxLUPolicyZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327992));
		if(childGroup.size() > 0) {
			return (LinuxLUPolicyZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the LinuxLUPolicyZone only.
	 */
	public void setOptLinuxLUPolicyZone(LinuxLUPolicyZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			LinuxLUPolicyZone obj = getOptLinuxLUPolicyZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 327994. It returns null when absent.
	 */
	public RebootOptionsZone getOptRebootOptionsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(327994));
		if(childGroup.size() > 0) {
			return (RebootOptionsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the RebootOptionsZone. A read-only object throws Error.
	 */
	public void setOptRebootOptionsZone(RebootOptionsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			RebootOptionsZone obj = getOptRebootOptionsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328197. It returns element 0 or null.
	 */
	public OptimizationSettingsZone getOptOptimizationSettingsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328197));
		if(childGroup.size() > 0) {
			return (OptimizationSettingsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the OptimizationSettingsZone. Other values go to setChild.
	 */
	public void setOptOptimizationSettingsZone(OptimizationSettingsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			OptimizationSettingsZone obj = getOptOptimizationSettingsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}

	/**
	 * Optional child at key 328239, the last key registered in the constructor.
	 */
	public PerformanceSettingsZone getOptPerformanceSettingsZone(){
		com.ralrora.scm.common.configobject.ChildGroup childGroup = (children.get(328239));
		if(childGroup.size() > 0) {
			return (PerformanceSettingsZone)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the PerformanceSettingsZone. A non-null value is handed to setChild.
	 */
	public void setOptPerformanceSettingsZone(PerformanceSettingsZone v){
		
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(v==null) {
			PerformanceSettingsZone obj = getOptPerformanceSettingsZone();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(v);
		}
	}



	/**
	 * Returns a constant literal type id for this class; it is not computed from the child keys.
	 */
	public int getObjectType() {
		return 327947;
	}
	/**
	 * Checks only that the six required children are present, in a fixed order, and throws on the
	 * first one missing. Optional children and the content of present children are not examined
	 * here.
	 */
	public void validate() throws ValidationException {
		// Because checking stops at the first failure, an object missing both SecuritySettingZone
		// and HostGroupZone reports only the SecuritySettingZone message.
		if(getSecuritySettingZone() == null)
			throw new ValidationException("GlobalGroups/SecuritySettingZone: attribute is required!");
		if(getSecurityRuleGroupZone() == null)
			throw new ValidationException("GlobalGroups/SecurityRuleGroupZone: attribute is required!");
		if(getHostGroupZone() == null)
			throw new ValidationException("GlobalGroups/HostGroupZone: attribute is required!");
		if(getTimeGroupZone() == null)
			throw new ValidationException("GlobalGroups/TimeGroupZone: attribute is required!");
		if(getApplicationGroupZone() == null)
			throw new ValidationException("GlobalGroups/ApplicationGroupZone: attribute is required!");
		if(getActionGroupZone() == null)
			throw new ValidationException("GlobalGroups/ActionGroupZone: attribute is required!");
	}

	/**
	 * Routes a child object produced during SAX parsing to its typed setter through a chain of
	 * instanceof tests and returns right after the first match. If a listed type were a subtype of
	 * an earlier one, the earlier branch would take it. An object matching none of the types is
	 * ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Each branch simply calls the setter. A second object of the same kind therefore reaches
		// setChild again and is not rejected here.
		if(sonObject instanceof SharingSettingZone){
			try {
				setOptSharingSettingZone((SharingSettingZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				// RuntimeException from a setter, such as a ClassCastException, is wrapped so the
				// SAX parser sees a SAXException.
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				// Runtime exceptions are already taken by the clause above, so only checked
				// exceptions could reach this clause.
				throw new org.xml.sax.SAXException(e2);
			}
		}
		// A required kind; storing it here is what later lets validate pass for
		// SecuritySettingZone.
		if(sonObject instanceof SecuritySettingZone){
			try {
				setSecuritySettingZone((SecuritySettingZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof SecurityRuleGroupZone){
			try {
				setSecurityRuleGroupZone((SecurityRuleGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof HostGroupZone){
			try {
				setHostGroupZone((HostGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof HostGroupZoneExt){
			try {
				setOptHostGroupZoneExt((HostGroupZoneExt)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof TimeGroupZone){
			try {
				setTimeGroupZone((TimeGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ApplicationGroupZone){
			try {
				setApplicationGroupZone((ApplicationGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		// The last required kind in the chain; all later branches handle optional kinds.
		if(sonObject instanceof ActionGroupZone){
			try {
				setActionGroupZone((ActionGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof NetworkInterfaceGroupZone){
			try {
				setOptNetworkInterfaceGroupZone((NetworkInterfaceGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ServiceGroupZone){
			try {
				setOptServiceGroupZone((ServiceGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ServiceGroupZoneExt){
			try {
				setOptServiceGroupZoneExt((ServiceGroupZoneExt)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ArbitrationRuleGroupZone){
			try {
				setOptArbitrationRuleGroupZone((ArbitrationRuleGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AntiVirusCheckGroupZone){
			try {
				setOptAntiVirusCheckGroupZone((AntiVirusCheckGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ProcessPermissionsGroupZone){
			try {
				setOptProcessPermissionsGroupZone((ProcessPermissionsGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ProcessActionGroupZone){
			try {
				setOptProcessActionGroupZone((ProcessActionGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof PermissionGroupZone){
			try {
				setOptPermissionGroupZone((PermissionGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof PatternMatchGroupZone){
			try {
				setOptPatternMatchGroupZone((PatternMatchGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof OSProtectionSettingGroupZone){
			try {
				setOptOSProtectionSettingGroupZone((OSProtectionSettingGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof CommunicationSettingZone){
			try {
				setOptCommunicationSettingZone((CommunicationSettingZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ExternalCommunicationSettingZone){
			try {
				setOptExternalCommunicationSettingZone((ExternalCommunicationSettingZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof NXProtectionGroupZone){
			try {
				setOptNXProtectionGroupZone((NXProtectionGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof CompatibilityGroupZone){
			try {
				setOptCompatibilityGroupZone((CompatibilityGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof DeviceActionGroupZone){
			try {
				setOptDeviceActionGroupZone((DeviceActionGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof DeviceManagerSettingGroupZone){
			try {
				setOptDeviceManagerSettingGroupZone((DeviceManagerSettingGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		// From here the branches cover the 3279xx keys, in the same sequence as the getters.
		if(sonObject instanceof AVGeneralZone){
			try {
				setOptAVGeneralZone((AVGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxAVGeneralZone){
			try {
				setOptLinuxAVGeneralZone((LinuxAVGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AVAutoProtectZone){
			try {
				setOptAVAutoProtectZone((AVAutoProtectZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof ElamDriverOptionsZone){
			try {
				setOptElamDriverOptionsZone((ElamDriverOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacAVAutoProtectZone){
			try {
				setOptMacAVAutoProtectZone((MacAVAutoProtectZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacAVAdminDefinedScanOptionsZone){
			try {
				setOptMacAVAdminDefinedScanOptionsZone((MacAVAdminDefinedScanOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacAVCommandScanOptionsZone){
			try {
				setOptMacAVCommandScanOptionsZone((MacAVCommandScanOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxAVAutoProtectZone){
			try {
				setOptLinuxAVAutoProtectZone((LinuxAVAutoProtectZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxAVAdminDefinedScanOptionsZone){
			try {
				setOptLinuxAVAdminDefinedScanOptionsZone((LinuxAVAdminDefinedScanOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxAVCommandScanOptionsZone){
			try {
				setOptLinuxAVCommandScanOptionsZone((LinuxAVCommandScanOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AVEmailAutoProtectZone){
			try {
				setOptAVEmailAutoProtectZone((AVEmailAutoProtectZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof HPPPolicyZone){
			try {
				setOptHPPPolicyZone((HPPPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacHPPPolicyZone){
			try {
				setOptMacHPPPolicyZone((MacHPPPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof HidPolicyZone){
			try {
				setOptHidPolicyZone((HidPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof TdadPolicyZone){
			try {
				setOptTdadPolicyZone((TdadPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MemPolicyZone){
			try {
				setOptMemPolicyZone((MemPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof NtrPolicyZone){
			try {
				setOptNtrPolicyZone((NtrPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		// LicensingSettingZone is stored through the same setter path as the other optional kinds.
		if(sonObject instanceof LicensingSettingZone){
			try {
				setOptLicensingSettingZone((LicensingSettingZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AVAdminDefinedScanOptionsZone){
			try {
				setOptAVAdminDefinedScanOptionsZone((AVAdminDefinedScanOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AVCommandScanOptionsZone){
			try {
				setOptAVCommandScanOptionsZone((AVCommandScanOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AVQuarantineZone){
			try {
				setOptAVQuarantineZone((AVQuarantineZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof AVVirusDefOptionsZone){
			try {
				setOptAVVirusDefOptionsZone((AVVirusDefOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxAVVirusDefOptionsZone){
			try {
				setOptLinuxAVVirusDefOptionsZone((LinuxAVVirusDefOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacAVVirusDefOptionsZone){
			try {
				setOptMacAVVirusDefOptionsZone((MacAVVirusDefOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacGEHGeneralZone){
			try {
				setOptMacGEHGeneralZone((MacGEHGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof GEHGeneralZone){
			try {
				setOptGEHGeneralZone((GEHGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof HidGeneralZone){
			try {
				setOptHidGeneralZone((HidGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof TdadGeneralZone){
			try {
				setOptTdadGeneralZone((TdadGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxGEHGeneralZone){
			try {
				setOptLinuxGEHGeneralZone((LinuxGEHGeneralZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof SymcIPSSettingGroupZone){
			try {
				setOptSymcIPSSettingGroupZone((SymcIPSSettingGroupZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof SymProtectPolicyZone){
			try {
				setOptSymProtectPolicyZone((SymProtectPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LUPolicyZone){
			try {
				setOptLUPolicyZone((LUPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof MacLUPolicyZone){
			try {
				setOptMacLUPolicyZone((MacLUPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof LinuxLUPolicyZone){
			try {
				setOptLinuxLUPolicyZone((LinuxLUPolicyZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof RebootOptionsZone){
			try {
				setOptRebootOptionsZone((RebootOptionsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		if(sonObject instanceof OptimizationSettingsZone){
			try {
				setOptOptimizationSettingsZone((OptimizationSettingsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
		// Last branch; an object of any other type falls out of the method after this without
		// being stored.
		if(sonObject instanceof PerformanceSettingsZone){
			try {
				setOptPerformanceSettingsZone((PerformanceSettingsZone)sonObject);
				return;  
			}
			catch(RuntimeException re) {
				throw new org.xml.sax.SAXException(re);
			}
			catch(Exception e2) {
				throw new org.xml.sax.SAXException(e2);
			}
		}
	}


	/**
	 * Text content directly inside GlobalGroups is discarded; only child objects are kept.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}
	/**
	 * Attributes on the element are ignored, including a NameSpace written by doSerialize, so this
	 * method leaves nameSpace unchanged.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
	}


	/**
	 * Calls the inherited setReadonly and then does the same on each present child, so the subtree
	 * below rejects changes too. The null checks skip absent children, and each present child is
	 * fetched twice through its getter.
	 */
	public void setReadonly(){
		// Runs before the children. From this point this object's own setters throw Error, while
		// the getters used below only read and keep working.
		super.setReadonly();
		if(getOptSharingSettingZone() != null) {
			getOptSharingSettingZone().setReadonly();
		}
		// Required children are null-checked too, because setReadonly may run on an object that
		// has never passed validate.
		if(getSecuritySettingZone() != null) {
			getSecuritySettingZone().setReadonly();
		}
		if(getSecurityRuleGroupZone() != null) {
			getSecurityRuleGroupZone().setReadonly();
		}
		if(getHostGroupZone() != null) {
			getHostGroupZone().setReadonly();
		}
		if(getOptHostGroupZoneExt() != null) {
			getOptHostGroupZoneExt().setReadonly();
		}
		if(getTimeGroupZone() != null) {
			getTimeGroupZone().setReadonly();
		}
		if(getApplicationGroupZone() != null) {
			getApplicationGroupZone().setReadonly();
		}
		if(getActionGroupZone() != null) {
			getActionGroupZone().setReadonly();
		}
		if(getOptNetworkInterfaceGroupZone() != null) {
			getOptNetworkInterfaceGroupZone().setReadonly();
		}
		if(getOptServiceGroupZone() != null) {
			getOptServiceGroupZone().setReadonly();
		}
		if(getOptServiceGroupZoneExt() != null) {
			getOptServiceGroupZoneExt().setReadonly();
		}
		if(getOptArbitrationRuleGroupZone() != null) {
			getOptArbitrationRuleGroupZone().setReadonly();
		}
		if(getOptAntiVirusCheckGroupZone() != null) {
			getOptAntiVirusCheckGroupZone().setReadonly();
		}
		if(getOptProcessPermissionsGroupZone() != null) {
			getOptProcessPermissionsGroupZone().setReadonly();
		}
		if(getOptProcessActionGroupZone() != null) {
			getOptProcessActionGroupZone().setReadonly();
		}
		if(getOptPermissionGroupZone() != null) {
			getOptPermissionGroupZone().setReadonly();
		}
		if(getOptPatternMatchGroupZone() != null) {
			getOptPatternMatchGroupZone().setReadonly();
		}
		if(getOptOSProtectionSettingGroupZone() != null) {
			getOptOSProtectionSettingGroupZone().setReadonly();
		}
		if(getOptCommunicationSettingZone() != null) {
			getOptCommunicationSettingZone().setReadonly();
		}
		if(getOptExternalCommunicationSettingZone() != null) {
			getOptExternalCommunicationSettingZone().setReadonly();
		}
		if(getOptNXProtectionGroupZone() != null) {
			getOptNXProtectionGroupZone().setReadonly();
		}
		if(getOptCompatibilityGroupZone() != null) {
			getOptCompatibilityGroupZone().setReadonly();
		}
		if(getOptDeviceActionGroupZone() != null) {
			getOptDeviceActionGroupZone().setReadonly();
		}
		if(getOptDeviceManagerSettingGroupZone() != null) {
			getOptDeviceManagerSettingGroupZone().setReadonly();
		}
		if(getOptAVGeneralZone() != null) {
			getOptAVGeneralZone().setReadonly();
		}
		if(getOptLinuxAVGeneralZone() != null) {
			getOptLinuxAVGeneralZone().setReadonly();
		}
		if(getOptAVAutoProtectZone() != null) {
			getOptAVAutoProtectZone().setReadonly();
		}
		if(getOptElamDriverOptionsZone() != null) {
			getOptElamDriverOptionsZone().setReadonly();
		}
		if(getOptMacAVAutoProtectZone() != null) {
			getOptMacAVAutoProtectZone().setReadonly();
		}
		if(getOptMacAVAdminDefinedScanOptionsZone() != null) {
			getOptMacAVAdminDefinedScanOptionsZone().setReadonly();
		}
		if(getOptMacAVCommandScanOptionsZone() != null) {
			getOptMacAVCommandScanOptionsZone().setReadonly();
		}
		if(getOptLinuxAVAutoProtectZone() != null) {
			getOptLinuxAVAutoProtectZone().setReadonly();
		}
		if(getOptLinuxAVAdminDefinedScanOptionsZone() != null) {
			getOptLinuxAVAdminDefinedScanOptionsZone().setReadonly();
		}
		if(getOptLinuxAVCommandScanOptionsZone() != null) {
			getOptLinuxAVCommandScanOptionsZone().setReadonly();
		}
		if(getOptAVEmailAutoProtectZone() != null) {
			getOptAVEmailAutoProtectZone().setReadonly();
		}
		if(getOptHPPPolicyZone() != null) {
			getOptHPPPolicyZone().setReadonly();
		}
		if(getOptMacHPPPolicyZone() != null) {
			getOptMacHPPPolicyZone().setReadonly();
		}
		if(getOptHidPolicyZone() != null) {
			getOptHidPolicyZone().setReadonly();
		}
		if(getOptTdadPolicyZone() != null) {
			getOptTdadPolicyZone().setReadonly();
		}
		if(getOptMemPolicyZone() != null) {
			getOptMemPolicyZone().setReadonly();
		}
		if(getOptNtrPolicyZone() != null) {
			getOptNtrPolicyZone().setReadonly();
		}
		// The getter's double cast yields the same object as for the other kinds, so setReadonly
		// is called on the stored instance.
		if(getOptLicensingSettingZone() != null) {
			getOptLicensingSettingZone().setReadonly();
		}
		if(getOptAVAdminDefinedScanOptionsZone() != null) {
			getOptAVAdminDefinedScanOptionsZone().setReadonly();
		}
		if(getOptAVCommandScanOptionsZone() != null) {
			getOptAVCommandScanOptionsZone().setReadonly();
		}
		if(getOptAVQuarantineZone() != null) {
			getOptAVQuarantineZone().setReadonly();
		}
		if(getOptAVVirusDefOptionsZone() != null) {
			getOptAVVirusDefOptionsZone().setReadonly();
		}
		if(getOptLinuxAVVirusDefOptionsZone() != null) {
			getOptLinuxAVVirusDefOptionsZone().setReadonly();
		}
		if(getOptMacAVVirusDefOptionsZone() != null) {
			getOptMacAVVirusDefOptionsZone().setReadonly();
		}
		if(getOptMacGEHGeneralZone() != null) {
			getOptMacGEHGeneralZone().setReadonly();
		}
		if(getOptGEHGeneralZone() != null) {
			getOptGEHGeneralZone().setReadonly();
		}
		if(getOptHidGeneralZone() != null) {
			getOptHidGeneralZone().setReadonly();
		}
		if(getOptTdadGeneralZone() != null) {
			getOptTdadGeneralZone().setReadonly();
		}
		if(getOptLinuxGEHGeneralZone() != null) {
			getOptLinuxGEHGeneralZone().setReadonly();
		}
		if(getOptSymcIPSSettingGroupZone() != null) {
			getOptSymcIPSSettingGroupZone().setReadonly();
		}
		if(getOptSymProtectPolicyZone() != null) {
			getOptSymProtectPolicyZone().setReadonly();
		}
		if(getOptLUPolicyZone() != null) {
			getOptLUPolicyZone().setReadonly();
		}
		if(getOptMacLUPolicyZone() != null) {
			getOptMacLUPolicyZone().setReadonly();
		}
		if(getOptLinuxLUPolicyZone() != null) {
			getOptLinuxLUPolicyZone().setReadonly();
		}
		if(getOptRebootOptionsZone() != null) {
			getOptRebootOptionsZone().setReadonly();
		}
		if(getOptOptimizationSettingsZone() != null) {
			getOptOptimizationSettingsZone().setReadonly();
		}
		// A child kind added later needs a block here as well; without one it would stay writable
		// after its parent is locked.
		if(getOptPerformanceSettingsZone() != null) {
			getOptPerformanceSettingsZone().setReadonly();
		}
	}

	/**
	 * Confirms that each required key still has a group in the children map. The size() result is
	 * thrown away; the call exists only so that a missing group raises an exception.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		// only fails when a required child group is missing from the map
		try{
			// children.get returns null for an unregistered key, so size() throws
			// NullPointerException, which the Throwable clause below catches.
			children.get(328004).size();
		}
		catch(Throwable t){
			// Any Throwable, not only the null case, becomes this SAXException; it carries the
			// child name but not the original cause.
			throw new org.xml.sax.SAXException("GlobalGroups: can't import element == SecuritySettingZone!");
		}
		try{
			// Same probe for key 328027.
			children.get(328027).size();
		}
		catch(Throwable t){
			throw new org.xml.sax.SAXException("GlobalGroups: can't import element == SecurityRuleGroupZone!");
		}
		try{
			// Same probe for key 328045.
			children.get(328045).size();
		}
		catch(Throwable t){
			throw new org.xml.sax.SAXException("GlobalGroups: can't import element == HostGroupZone!");
		}
		try{
			// Same probe for key 328057.
			children.get(328057).size();
		}
		catch(Throwable t){
			throw new org.xml.sax.SAXException("GlobalGroups: can't import element == TimeGroupZone!");
		}
		try{
			// Same probe for key 328063.
			children.get(328063).size();
		}
		catch(Throwable t){
			throw new org.xml.sax.SAXException("GlobalGroups: can't import element == ApplicationGroupZone!");
		}
		try{
			// Same probe for key 328060; optional keys are never probed.
			children.get(328060).size();
		}
		catch(Throwable t){
			throw new org.xml.sax.SAXException("GlobalGroups: can't import element == ActionGroupZone!");
		}
	}


	/**
	 * Builds the children from a DOM element. For each kind it looks up child elements by name,
	 * imports the first one into a new object and stores it with the typed setter. Required kinds
	 * need exactly one matching element, while optional kinds use the first and ignore the rest.
	 * Processing stops at the first failure, and children stored before that point stay set on
	 * this object.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// The node name must equal GlobalGroups exactly; an element named globalGroups, for
		// example, fails here because equals is case-sensitive.
		if(!"GlobalGroups".equals(element.getNodeName()))
			throw new ValidationException("GlobalGroups: can't import element("+element.getNodeName()+")!");
		ArrayList<Element> v;
		// Optional: if two SharingSettingZone elements are present, only v.get(0) is imported.
		v = XMLHelper.getChildElementByName(element, "SharingSettingZone");
		if(v.size() > 0) {
			SharingSettingZone sharingSettingZoneObj = new SharingSettingZone();
			sharingSettingZoneObj.importFromElement(v.get(0));
			setOptSharingSettingZone(sharingSettingZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecuritySettingZone");
		// Required: the list size must be exactly 1, so both zero and two SecuritySettingZone
		// elements lead to the exception below.
		if(v.size() == 1) {
			SecuritySettingZone securitySettingZoneObj = new SecuritySettingZone();
			securitySettingZoneObj.importFromElement(v.get(0));
			// On a read-only object the setter throws Error at this point, after the child object
			// has already been imported.
			setSecuritySettingZone(securitySettingZoneObj);
		}
		else {
			// The same message is used for a missing element and for a duplicated one.
			throw new ValidationException("GlobalGroups/SecuritySettingZone: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "SecurityRuleGroupZone");
		// Exactly one SecurityRuleGroupZone is required; reaching this line means
		// SecuritySettingZone was already stored.
		if(v.size() == 1) {
			SecurityRuleGroupZone securityRuleGroupZoneObj = new SecurityRuleGroupZone();
			securityRuleGroupZoneObj.importFromElement(v.get(0));
			setSecurityRuleGroupZone(securityRuleGroupZoneObj);
		}
		else {
			throw new ValidationException("GlobalGroups/SecurityRuleGroupZone: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "HostGroupZone");
		// Exactly one HostGroupZone is required.
		if(v.size() == 1) {
			HostGroupZone hostGroupZoneObj = new HostGroupZone();
			hostGroupZoneObj.importFromElement(v.get(0));
			setHostGroupZone(hostGroupZoneObj);
		}
		else {
			throw new ValidationException("GlobalGroups/HostGroupZone: element is require!");
		}

		// Kinds are looked up one name at a time in this fixed sequence, so the order of the child
		// elements in the document does not decide which kind is imported first.
		v = XMLHelper.getChildElementByName(element, "HostGroupZoneExt");
		if(v.size() > 0) {
			HostGroupZoneExt hostGroupZoneExtObj = new HostGroupZoneExt();
			hostGroupZoneExtObj.importFromElement(v.get(0));
			setOptHostGroupZoneExt(hostGroupZoneExtObj);
		}
		v = XMLHelper.getChildElementByName(element, "TimeGroupZone");
		// Exactly one TimeGroupZone is required.
		if(v.size() == 1) {
			TimeGroupZone timeGroupZoneObj = new TimeGroupZone();
			timeGroupZoneObj.importFromElement(v.get(0));
			setTimeGroupZone(timeGroupZoneObj);
		}
		else {
			throw new ValidationException("GlobalGroups/TimeGroupZone: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "ApplicationGroupZone");
		// Exactly one ApplicationGroupZone is required.
		if(v.size() == 1) {
			ApplicationGroupZone applicationGroupZoneObj = new ApplicationGroupZone();
			applicationGroupZoneObj.importFromElement(v.get(0));
			setApplicationGroupZone(applicationGroupZoneObj);
		}
		else {
			throw new ValidationException("GlobalGroups/ApplicationGroupZone: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "ActionGroupZone");
		// Exactly one ActionGroupZone is required; every kind after this one is optional.
		if(v.size() == 1) {
			ActionGroupZone actionGroupZoneObj = new ActionGroupZone();
			actionGroupZoneObj.importFromElement(v.get(0));
			setActionGroupZone(actionGroupZoneObj);
		}
		else {
			throw new ValidationException("GlobalGroups/ActionGroupZone: element is require!");
		}

		// Optional kinds from here on skip silently when no element is found.
		v = XMLHelper.getChildElementByName(element, "NetworkInterfaceGroupZone");
		if(v.size() > 0) {
			NetworkInterfaceGroupZone networkInterfaceGroupZoneObj = new NetworkInterfaceGroupZone();
			networkInterfaceGroupZoneObj.importFromElement(v.get(0));
			setOptNetworkInterfaceGroupZone(networkInterfaceGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ServiceGroupZone");
		if(v.size() > 0) {
			ServiceGroupZone serviceGroupZoneObj = new ServiceGroupZone();
			serviceGroupZoneObj.importFromElement(v.get(0));
			setOptServiceGroupZone(serviceGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ServiceGroupZoneExt");
		if(v.size() > 0) {
			ServiceGroupZoneExt serviceGroupZoneExtObj = new ServiceGroupZoneExt();
			serviceGroupZoneExtObj.importFromElement(v.get(0));
			setOptServiceGroupZoneExt(serviceGroupZoneExtObj);
		}
		v = XMLHelper.getChildElementByName(element, "ArbitrationRuleGroupZone");
		if(v.size() > 0) {
			ArbitrationRuleGroupZone arbitrationRuleGroupZoneObj = new ArbitrationRuleGroupZone();
			arbitrationRuleGroupZoneObj.importFromElement(v.get(0));
			setOptArbitrationRuleGroupZone(arbitrationRuleGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AntiVirusCheckGroupZone");
		if(v.size() > 0) {
			AntiVirusCheckGroupZone antiVirusCheckGroupZoneObj = new AntiVirusCheckGroupZone();
			antiVirusCheckGroupZoneObj.importFromElement(v.get(0));
			setOptAntiVirusCheckGroupZone(antiVirusCheckGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ProcessPermissionsGroupZone");
		if(v.size() > 0) {
			ProcessPermissionsGroupZone processPermissionsGroupZoneObj = new ProcessPermissionsGroupZone();
			processPermissionsGroupZoneObj.importFromElement(v.get(0));
			setOptProcessPermissionsGroupZone(processPermissionsGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ProcessActionGroupZone");
		if(v.size() > 0) {
			ProcessActionGroupZone processActionGroupZoneObj = new ProcessActionGroupZone();
			processActionGroupZoneObj.importFromElement(v.get(0));
			setOptProcessActionGroupZone(processActionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "PermissionGroupZone");
		if(v.size() > 0) {
			PermissionGroupZone permissionGroupZoneObj = new PermissionGroupZone();
			permissionGroupZoneObj.importFromElement(v.get(0));
			setOptPermissionGroupZone(permissionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "PatternMatchGroupZone");
		if(v.size() > 0) {
			PatternMatchGroupZone patternMatchGroupZoneObj = new PatternMatchGroupZone();
			patternMatchGroupZoneObj.importFromElement(v.get(0));
			setOptPatternMatchGroupZone(patternMatchGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "OSProtectionSettingGroupZone");
		if(v.size() > 0) {
			OSProtectionSettingGroupZone oSProtectionSettingGroupZoneObj = new OSProtectionSettingGroupZone();
			oSProtectionSettingGroupZoneObj.importFromElement(v.get(0));
			setOptOSProtectionSettingGroupZone(oSProtectionSettingGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "CommunicationSettingZone");
		if(v.size() > 0) {
			CommunicationSettingZone communicationSettingZoneObj = new CommunicationSettingZone();
			communicationSettingZoneObj.importFromElement(v.get(0));
			setOptCommunicationSettingZone(communicationSettingZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ExternalCommunicationSettingZone");
		if(v.size() > 0) {
			ExternalCommunicationSettingZone externalCommunicationSettingZoneObj = new ExternalCommunicationSettingZone();
			externalCommunicationSettingZoneObj.importFromElement(v.get(0));
			setOptExternalCommunicationSettingZone(externalCommunicationSettingZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "NXProtectionGroupZone");
		if(v.size() > 0) {
			NXProtectionGroupZone nXProtectionGroupZoneObj = new NXProtectionGroupZone();
			nXProtectionGroupZoneObj.importFromElement(v.get(0));
			setOptNXProtectionGroupZone(nXProtectionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "CompatibilityGroupZone");
		if(v.size() > 0) {
			CompatibilityGroupZone compatibilityGroupZoneObj = new CompatibilityGroupZone();
			compatibilityGroupZoneObj.importFromElement(v.get(0));
			setOptCompatibilityGroupZone(compatibilityGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeviceActionGroupZone");
		if(v.size() > 0) {
			DeviceActionGroupZone deviceActionGroupZoneObj = new DeviceActionGroupZone();
			deviceActionGroupZoneObj.importFromElement(v.get(0));
			setOptDeviceActionGroupZone(deviceActionGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeviceManagerSettingGroupZone");
		if(v.size() > 0) {
			DeviceManagerSettingGroupZone deviceManagerSettingGroupZoneObj = new DeviceManagerSettingGroupZone();
			deviceManagerSettingGroupZoneObj.importFromElement(v.get(0));
			setOptDeviceManagerSettingGroupZone(deviceManagerSettingGroupZoneObj);
		}
		// The 3279xx kinds are read in the same order as in placeSonObject and setReadonly.
		v = XMLHelper.getChildElementByName(element, "AVGeneralZone");
		if(v.size() > 0) {
			AVGeneralZone aVGeneralZoneObj = new AVGeneralZone();
			aVGeneralZoneObj.importFromElement(v.get(0));
			setOptAVGeneralZone(aVGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVGeneralZone");
		if(v.size() > 0) {
			LinuxAVGeneralZone linuxAVGeneralZoneObj = new LinuxAVGeneralZone();
			linuxAVGeneralZoneObj.importFromElement(v.get(0));
			setOptLinuxAVGeneralZone(linuxAVGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVAutoProtectZone");
		if(v.size() > 0) {
			AVAutoProtectZone aVAutoProtectZoneObj = new AVAutoProtectZone();
			aVAutoProtectZoneObj.importFromElement(v.get(0));
			setOptAVAutoProtectZone(aVAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "ElamDriverOptionsZone");
		if(v.size() > 0) {
			ElamDriverOptionsZone elamDriverOptionsZoneObj = new ElamDriverOptionsZone();
			elamDriverOptionsZoneObj.importFromElement(v.get(0));
			setOptElamDriverOptionsZone(elamDriverOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVAutoProtectZone");
		if(v.size() > 0) {
			MacAVAutoProtectZone macAVAutoProtectZoneObj = new MacAVAutoProtectZone();
			macAVAutoProtectZoneObj.importFromElement(v.get(0));
			setOptMacAVAutoProtectZone(macAVAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVAdminDefinedScanOptionsZone");
		if(v.size() > 0) {
			MacAVAdminDefinedScanOptionsZone macAVAdminDefinedScanOptionsZoneObj = new MacAVAdminDefinedScanOptionsZone();
			macAVAdminDefinedScanOptionsZoneObj.importFromElement(v.get(0));
			setOptMacAVAdminDefinedScanOptionsZone(macAVAdminDefinedScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVCommandScanOptionsZone");
		if(v.size() > 0) {
			MacAVCommandScanOptionsZone macAVCommandScanOptionsZoneObj = new MacAVCommandScanOptionsZone();
			macAVCommandScanOptionsZoneObj.importFromElement(v.get(0));
			setOptMacAVCommandScanOptionsZone(macAVCommandScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVAutoProtectZone");
		if(v.size() > 0) {
			LinuxAVAutoProtectZone linuxAVAutoProtectZoneObj = new LinuxAVAutoProtectZone();
			linuxAVAutoProtectZoneObj.importFromElement(v.get(0));
			setOptLinuxAVAutoProtectZone(linuxAVAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVAdminDefinedScanOptionsZone");
		if(v.size() > 0) {
			LinuxAVAdminDefinedScanOptionsZone linuxAVAdminDefinedScanOptionsZoneObj = new LinuxAVAdminDefinedScanOptionsZone();
			linuxAVAdminDefinedScanOptionsZoneObj.importFromElement(v.get(0));
			setOptLinuxAVAdminDefinedScanOptionsZone(linuxAVAdminDefinedScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVCommandScanOptionsZone");
		if(v.size() > 0) {
			LinuxAVCommandScanOptionsZone linuxAVCommandScanOptionsZoneObj = new LinuxAVCommandScanOptionsZone();
			linuxAVCommandScanOptionsZoneObj.importFromElement(v.get(0));
			setOptLinuxAVCommandScanOptionsZone(linuxAVCommandScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVEmailAutoProtectZone");
		if(v.size() > 0) {
			AVEmailAutoProtectZone aVEmailAutoProtectZoneObj = new AVEmailAutoProtectZone();
			aVEmailAutoProtectZoneObj.importFromElement(v.get(0));
			setOptAVEmailAutoProtectZone(aVEmailAutoProtectZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "HPPPolicyZone");
		if(v.size() > 0) {
			HPPPolicyZone hPPPolicyZoneObj = new HPPPolicyZone();
			hPPPolicyZoneObj.importFromElement(v.get(0));
			setOptHPPPolicyZone(hPPPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacHPPPolicyZone");
		if(v.size() > 0) {
			MacHPPPolicyZone macHPPPolicyZoneObj = new MacHPPPolicyZone();
			macHPPPolicyZoneObj.importFromElement(v.get(0));
			setOptMacHPPPolicyZone(macHPPPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "HidPolicyZone");
		if(v.size() > 0) {
			HidPolicyZone hidPolicyZoneObj = new HidPolicyZone();
			hidPolicyZoneObj.importFromElement(v.get(0));
			setOptHidPolicyZone(hidPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "TdadPolicyZone");
		if(v.size() > 0) {
			TdadPolicyZone tdadPolicyZoneObj = new TdadPolicyZone();
			tdadPolicyZoneObj.importFromElement(v.get(0));
			setOptTdadPolicyZone(tdadPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MemPolicyZone");
		if(v.size() > 0) {
			MemPolicyZone memPolicyZoneObj = new MemPolicyZone();
			memPolicyZoneObj.importFromElement(v.get(0));
			setOptMemPolicyZone(memPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "NtrPolicyZone");
		if(v.size() > 0) {
			NtrPolicyZone ntrPolicyZoneObj = new NtrPolicyZone();
			// The explicit Element cast matches the list's element type and changes nothing.
			ntrPolicyZoneObj.importFromElement((org.w3c.dom.Element)v.get(0));
			setOptNtrPolicyZone(ntrPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LicensingSettingZone");
		if(v.size() > 0) {
			LicensingSettingZone licensingSettingZoneObj = new LicensingSettingZone();
			// LicensingSettingZone is imported like the other optional kinds; the cast has no
			// effect.
			licensingSettingZoneObj.importFromElement((org.w3c.dom.Element)v.get(0));
			setOptLicensingSettingZone(licensingSettingZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVAdminDefinedScanOptionsZone");
		if(v.size() > 0) {
			AVAdminDefinedScanOptionsZone aVAdminDefinedScanOptionsZoneObj = new AVAdminDefinedScanOptionsZone();
			aVAdminDefinedScanOptionsZoneObj.importFromElement(v.get(0));
			setOptAVAdminDefinedScanOptionsZone(aVAdminDefinedScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVCommandScanOptionsZone");
		if(v.size() > 0) {
			AVCommandScanOptionsZone aVCommandScanOptionsZoneObj = new AVCommandScanOptionsZone();
			aVCommandScanOptionsZoneObj.importFromElement(v.get(0));
			setOptAVCommandScanOptionsZone(aVCommandScanOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVQuarantineZone");
		if(v.size() > 0) {
			AVQuarantineZone aVQuarantineZoneObj = new AVQuarantineZone();
			aVQuarantineZoneObj.importFromElement(v.get(0));
			setOptAVQuarantineZone(aVQuarantineZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVVirusDefOptionsZone");
		if(v.size() > 0) {
			AVVirusDefOptionsZone aVVirusDefOptionsZoneObj = new AVVirusDefOptionsZone();
			aVVirusDefOptionsZoneObj.importFromElement(v.get(0));
			setOptAVVirusDefOptionsZone(aVVirusDefOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxAVVirusDefOptionsZone");
		if(v.size() > 0) {
			LinuxAVVirusDefOptionsZone linuxAVVirusDefOptionsZoneObj = new LinuxAVVirusDefOptionsZone();
			linuxAVVirusDefOptionsZoneObj.importFromElement(v.get(0));
			setOptLinuxAVVirusDefOptionsZone(linuxAVVirusDefOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacAVVirusDefOptionsZone");
		if(v.size() > 0) {
			MacAVVirusDefOptionsZone macAVVirusDefOptionsZoneObj = new MacAVVirusDefOptionsZone();
			macAVVirusDefOptionsZoneObj.importFromElement(v.get(0));
			setOptMacAVVirusDefOptionsZone(macAVVirusDefOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacGEHGeneralZone");
		if(v.size() > 0) {
			MacGEHGeneralZone macGEHGeneralZoneObj = new MacGEHGeneralZone();
			macGEHGeneralZoneObj.importFromElement(v.get(0));
			setOptMacGEHGeneralZone(macGEHGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "GEHGeneralZone");
		if(v.size() > 0) {
			GEHGeneralZone gEHGeneralZoneObj = new GEHGeneralZone();
			gEHGeneralZoneObj.importFromElement(v.get(0));
			setOptGEHGeneralZone(gEHGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "HidGeneralZone");
		if(v.size() > 0) {
			HidGeneralZone hidGeneralZoneObj = new HidGeneralZone();
			hidGeneralZoneObj.importFromElement(v.get(0));
			setOptHidGeneralZone(hidGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "TdadGeneralZone");
		if(v.size() > 0) {
			TdadGeneralZone tdadGeneralZoneObj = new TdadGeneralZone();
			tdadGeneralZoneObj.importFromElement(v.get(0));
			setOptTdadGeneralZone(tdadGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxGEHGeneralZone");
		if(v.size() > 0) {
			LinuxGEHGeneralZone linuxGEHGeneralZoneObj = new LinuxGEHGeneralZone();
			linuxGEHGeneralZoneObj.importFromElement(v.get(0));
			setOptLinuxGEHGeneralZone(linuxGEHGeneralZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymcIPSSettingGroupZone");
		if(v.size() > 0) {
			SymcIPSSettingGroupZone symcIPSSettingGroupZoneObj = new SymcIPSSettingGroupZone();
			symcIPSSettingGroupZoneObj.importFromElement(v.get(0));
			setOptSymcIPSSettingGroupZone(symcIPSSettingGroupZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymProtectPolicyZone");
		if(v.size() > 0) {
			SymProtectPolicyZone symProtectPolicyZoneObj = new SymProtectPolicyZone();
			symProtectPolicyZoneObj.importFromElement(v.get(0));
			setOptSymProtectPolicyZone(symProtectPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LUPolicyZone");
		if(v.size() > 0) {
			LUPolicyZone lUPolicyZoneObj = new LUPolicyZone();
			lUPolicyZoneObj.importFromElement(v.get(0));
			setOptLUPolicyZone(lUPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacLUPolicyZone");
		if(v.size() > 0) {
			MacLUPolicyZone macLUPolicyZoneObj = new MacLUPolicyZone();
			macLUPolicyZoneObj.importFromElement(v.get(0));
			setOptMacLUPolicyZone(macLUPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxLUPolicyZone");
		if(v.size() > 0) {
			LinuxLUPolicyZone linuxLUPolicyZoneObj = new LinuxLUPolicyZone();
			linuxLUPolicyZoneObj.importFromElement(v.get(0));
			setOptLinuxLUPolicyZone(linuxLUPolicyZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "RebootOptionsZone");
		if(v.size() > 0) {
			RebootOptionsZone rebootOptionsZoneObj = new RebootOptionsZone();
			rebootOptionsZoneObj.importFromElement(v.get(0));
			setOptRebootOptionsZone(rebootOptionsZoneObj);
		}
		v = XMLHelper.getChildElementByName(element, "OptimizationSettingsZone");
		if(v.size() > 0) {
			OptimizationSettingsZone optimizationSettingsZoneObj = new OptimizationSettingsZone();
			optimizationSettingsZoneObj.importFromElement(v.get(0));
			setOptOptimizationSettingsZone(optimizationSettingsZoneObj);
		}
		// Last optional kind. A new child kind must also be added to the constructor, the getters
		// and setters, placeSonObject and setReadonly.
		v = XMLHelper.getChildElementByName(element, "PerformanceSettingsZone");
		if(v.size() > 0) {
			PerformanceSettingsZone performanceSettingsZoneObj = new PerformanceSettingsZone();
			performanceSettingsZoneObj.importFromElement(v.get(0));
			setOptPerformanceSettingsZone(performanceSettingsZoneObj);
		}
	}

	/**
	 * Calls validate first, so a missing required child throws before any node is created. It then
	 * appends the exported element of each entry from getChildren, in that order. Unlike
	 * doSerialize, it sets no NameSpace attribute.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("GlobalGroups");
		java.util.Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			// Each entry must implement Transportable; any other object throws ClassCastException
			// here.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}//end exportToElement
	/**
	 * Writes the XML text straight to the stream as UTF-8 bytes, calling validate first so that an
	 * incomplete object writes nothing.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException{
		try{
			validate();

			// With nameSpace agent, the buffer becomes <GlobalGroups NameSpace="agent" followed by
			// a space, which the trim below removes.
			StringBuffer strAttrs = new StringBuffer("<GlobalGroups ");
			// A nameSpace that is null or only whitespace leaves the attribute out; otherwise the
			// value is written exactly as stored, without trimming.
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trimming removes the trailing space, so with a blank nameSpace the output starts as
			// just <GlobalGroups.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum>0){
				// write(int) writes the low byte of the char, which for > is the same as its UTF-8
				// encoding.
				os_for_xml_generating.write('>');
				closed=true;
			}
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				// Each child writes itself straight to the same stream, after the opening tag has
				// been closed.
				t.doSerialize(os_for_xml_generating);
			}
			// With no children the tag is self-closed, giving for example <GlobalGroups
			// NameSpace="agent"/>; otherwise the closing tag follows the children.
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
				os_for_xml_generating.write("</GlobalGroups>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// IOException is reported as ValidationException with only its message, and the
			// original exception is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}//end doSerialize
}//end class GlobalGroups
