/*
 * Represents one "Location" XML element: six attributes (Name, Id, Description, AlGatewayMac,
 * Enable, ExcludedFromAl) and a fixed set of child objects, each held in the inherited children
 * map under an integer group key. An instance is filled in one of three ways: from a SAX parse
 * (initByAttributes for the attributes, then placeSonObject once per parsed child), from a DOM
 * element through importFromElement, or directly through the setters and add methods. It is
 * written out either as a DOM element (exportToElement) or as UTF-8 text on a stream
 * (doSerialize); both call validate first, so Name and Id must be set. After setReadonly, every
 * checked mutator here and in the children it reaches throws java.lang.Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Location builds on AbstractSchema and uses its children map, nameSpace field, isReadonly,
 * setChild, addChild, removeChild, getChildren and checkXMLContent. Everything specific to
 * Location is fixed in this class: the attribute names, the group keys, the child types and the
 * element name "Location".
 */
public class Location extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	
	// Attributes
	private String name;
	/**
	 * Together with name, id is the only required attribute. validate, initByAttributes and
	 * importFromElement each reject null, but any non-null string passes, including an empty one.
	 */
	private String id;
	/**
	 * Optional attribute. Null means "not present": exportToElement and doSerialize then leave out
	 * the Description attribute completely, rather than writing it empty.
	 */
	private String description;
	/**
	 * Optional string, stored exactly as given with no format check. doSerialize escapes it
	 * through checkXMLContent, like the other string attributes.
	 */
	private String alGatewayMac;
	/**
	 * Three-state flag: null (unset), TRUE or FALSE. Nothing in this class swaps null for
	 * getDefEnable, so callers that need an effective value must apply that default themselves.
	 */
	private Boolean enable;
	/**
	 * Three-state like enable, with getDefExcludedFromAl (FALSE) as the default a caller can fall
	 * back on when this is null.
	 */
	private Boolean excludedFromAl;
	
	
	/**
	 * Registers every child group before any getter can run. Each getter calls
	 * children.get(key).size() with no null check, so a group key missing here would make its
	 * getter, and with it setReadonly, throw NullPointerException.
	 */
	public Location() {
		// doSerialize writes this as NameSpace="agent", because the value is non-blank.
		// exportToElement does not write a NameSpace attribute, so the two output paths differ
		// here.
		nameSpace = "agent";
		
	// Initialize children group list
		children.put(327717, new ChildGroup(0, 1));
		// Each group here is built as ChildGroup(0, 1) and read by a getOpt... getter only at
		// index 0, so at most one object of that kind is exposed. Group 327717 backs
		// getOptSharingSettingLink.
		children.put(327718, new ChildGroup(0, 1));
		children.put(327719, new ChildGroup(0, 1));
		// One of only two groups whose second constructor argument is Integer.MAX_VALUE. It backs
		// the AlSignature list methods, which iterate and index the whole group instead of reading
		// index 0.
		children.put(327720, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327745, new ChildGroup(0, 1));
		children.put(327746, new ChildGroup(0, 1));
		children.put(327747, new ChildGroup(0, 1));
		children.put(327687, new ChildGroup(0, 1));
		children.put(327688, new ChildGroup(0, 1));
		children.put(327711, new ChildGroup(0, 1));
		children.put(327749, new ChildGroup(0, 1));
		children.put(327750, new ChildGroup(0, 1));
		children.put(327751, new ChildGroup(0, 1));
		children.put(327752, new ChildGroup(0, 1));
		children.put(327753, new ChildGroup(0, 1));
		children.put(327754, new ChildGroup(0, 1));
		children.put(327755, new ChildGroup(0, 1));
		children.put(327805, new ChildGroup(0, 1));
		children.put(327807, new ChildGroup(0, 1));
		children.put(327808, new ChildGroup(0, 1));
		children.put(327806, new ChildGroup(0, 1));
		children.put(327758, new ChildGroup(0, 1));
		children.put(327759, new ChildGroup(0, 1));
		children.put(327760, new ChildGroup(0, 1));
		children.put(327761, new ChildGroup(0, 1));
		children.put(327762, new ChildGroup(0, 1));
		children.put(327763, new ChildGroup(0, 1));
		children.put(327764, new ChildGroup(0, 1));
		children.put(327765, new ChildGroup(0, 1));
		children.put(327766, new ChildGroup(0, 1));
		children.put(327767, new ChildGroup(0, 1));
		children.put(328200, new ChildGroup(0, 1));
		children.put(328202, new ChildGroup(0, 1));
		// The second list-style group, built with Integer.MAX_VALUE. It backs addLink, getLink,
		// getLinkCount, setLink and removeLink.
		children.put(327768, new ChildGroup(0, Integer.MAX_VALUE));
		// Last registered group, read by getOptP2P. The key order in this constructor does not
		// follow the numeric order of the keys (for example 327806 is put after 327808).
		children.put(327769, new ChildGroup(0, 1));
	}
	
	/**
	 * The returned string matches the element name that importFromElement demands and that
	 * exportToElement and doSerialize write.
	 */
	public String getObjectTypeName(){
		return "Location";
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Throws java.lang.Error, not an Exception, once the object is readonly. A caller's catch
	 * (Exception) block will not intercept it. Null is accepted here, but validate later rejects a
	 * null name.
	 */
	public void setName( String value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		this.name = value;
	}
	
	public String getId(){
		return id;
	}
	
	/**
	 * Same readonly guard as setName. The value is not checked, so an empty id is stored and later
	 * passes validate.
	 */
	public void setId( String value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		this.id = value;
	}

	public String getOptDescription(){
		return description;
	}
	
	/**
	 * Passing null clears the description, after which neither output path writes a Description
	 * attribute.
	 */
	public void setOptDescription( String value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		this.description = value;
	}

	public String getOptAlGatewayMac(){
		return alGatewayMac;
	}
	
	/**
	 * No parsing or normalisation takes place. The string is kept verbatim and only escaped when
	 * doSerialize writes it.
	 */
	public void setOptAlGatewayMac( String value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		this.alGatewayMac = value;
	}

	/**
	 * A constant fallback, independent of the enable field. A caller needing the effective setting
	 * would write getOptEnable() != null ? getOptEnable() : getDefEnable(), which yields TRUE when
	 * Enable was never set.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}

	/**
	 * Returns the raw field, so null means the attribute was absent or was cleared, not FALSE.
	 */
	public Boolean getOptEnable(){
		return enable;
	}
	
	/**
	 * Null returns the flag to the unset state. TRUE is later written as "1" and FALSE as "0"; the
	 * readers turn "1" back into TRUE, so values set here survive a round trip.
	 */
	public void setOptEnable( Boolean value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		this.enable = value;
	}

	/**
	 * Constant fallback for excludedFromAl. With no ExcludedFromAl attribute, a caller applying it
	 * gets FALSE.
	 */
	public Boolean getDefExcludedFromAl(){
		return Boolean.FALSE;
	}

	public Boolean getOptExcludedFromAl(){
		return excludedFromAl;
	}
	
	/**
	 * Same three-state rules as setOptEnable: null unsets, and TRUE/FALSE serialize as "1"/"0".
	 */
	public void setOptExcludedFromAl( Boolean value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		this.excludedFromAl = value;
	}

	
	
	/**
	 * Reads group 327717 and returns its first element cast to SharingSettingLink, or null when
	 * the group is empty. Elements past index 0 are never returned.
	 */
	public SharingSettingLink getOptSharingSettingLink(){
		ChildGroup childGroup = children.get(327717);
		if ( childGroup.size() > 0 ){
			return (SharingSettingLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Shared pattern for every optional child setter. The readonly check runs first, so a frozen
	 * object throws before anything changes. A non-null value goes to the inherited setChild,
	 * which receives no group key from here. Null removes whatever object the matching getter
	 * currently returns.
	 */
	public void setOptSharingSettingLink( SharingSettingLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		// Clearing looks up the stored child and removes that exact object. When nothing is
		// stored, the call does nothing instead of failing.
		if ( value == null ){
			SharingSettingLink obj = getOptSharingSettingLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327718, returning its first element or null.
	 */
	public LocalSecuritySettingLink getOptLocalSecuritySettingLink(){
		ChildGroup childGroup = children.get(327718);
		if ( childGroup.size() > 0 ){
			return (LocalSecuritySettingLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Same null-clears / non-null-sets pattern as setOptSharingSettingLink, applied to the object
	 * that getOptLocalSecuritySettingLink reads.
	 */
	public void setOptLocalSecuritySettingLink( LocalSecuritySettingLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			LocalSecuritySettingLink obj = getOptLocalSecuritySettingLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327719, returning its first element or null.
	 */
	public MacLocalSecuritySettingLink getOptMacLocalSecuritySettingLink(){
		ChildGroup childGroup = children.get(327719);
		if ( childGroup.size() > 0 ){
			return (MacLocalSecuritySettingLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptMacLocalSecuritySettingLink( MacLocalSecuritySettingLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			MacLocalSecuritySettingLink obj = getOptMacLocalSecuritySettingLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Appends through addChild, so repeated calls add more entries rather than replacing one.
	 * placeSonObject and importFromElement both add every AlSignature they meet through this
	 * method.
	 */
	public void addAlSignature( AlSignature value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		addChild(value);
	}
	
	/**
	 * Inserts at the given position through addChild(index, value). Index limits are left to the
	 * inherited method.
	 */
	public void addAlSignature(int index, AlSignature value){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		addChild(index, value);
	}
	
	/**
	 * Builds a new Vector on every call by casting each member of group 327720, in the group's
	 * iteration order. Adding to or removing from the returned Vector does not change the stored
	 * children; use the add and remove methods for that.
	 */
	public Vector<AlSignature> getAlSignature(){
		Vector<AlSignature> v = new Vector<AlSignature>();
		for (Transportable child : children.get(327720)) {
			v.add((AlSignature)child);
		}
		return v;
	}
	
	/**
	 * Size of group 327720. setReadonly uses it as the bound when it freezes each signature by
	 * index.
	 */
	public int getAlSignatureCount(){
		ChildGroup childGroup = children.get(327720);
		return childGroup.size();
	}
	
	/**
	 * Direct indexed read from group 327720 with a cast to AlSignature. No bounds check happens
	 * here.
	 */
	public AlSignature getAlSignature( int index ){
		ChildGroup childGroup = children.get(327720);
		return (AlSignature)childGroup.get(index);
	}
	
	/**
	 * Passes both index and value to the inherited setChild after the readonly check. How the
	 * existing entry at that index is handled is decided there.
	 */
	public void setAlSignature( int index, AlSignature value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		setChild(index, value);
	}
	
	public void removeAlSignature( AlSignature value ){
		removeChild(value);
	}
	
	
	/**
	 * Reads group 327745, returning its first element or null.
	 */
	public ControlMode getOptControlMode(){
		ChildGroup childGroup = children.get(327745);
		if ( childGroup.size() > 0 ){
			return (ControlMode)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptControlMode( ControlMode value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			ControlMode obj = getOptControlMode();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327746, returning its first element or null.
	 */
	public SmsCommunication getOptSmsCommunication(){
		ChildGroup childGroup = children.get(327746);
		if ( childGroup.size() > 0 ){
			return (SmsCommunication)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptSmsCommunication( SmsCommunication value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			SmsCommunication obj = getOptSmsCommunication();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327747, returning its first element or null.
	 */
	public HostIntegrity getOptHostIntegrity(){
		ChildGroup childGroup = children.get(327747);
		if ( childGroup.size() > 0 ){
			return (HostIntegrity)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptHostIntegrity( HostIntegrity value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			HostIntegrity obj = getOptHostIntegrity();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327687. The key is lower than most of this class's group keys but follows the
	 * same single-slot pattern.
	 */
	public SilentMode getOptSilentMode(){
		ChildGroup childGroup = children.get(327687);
		if ( childGroup.size() > 0 ){
			return (SilentMode)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptSilentMode( SilentMode value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			SilentMode obj = getOptSilentMode();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327688, the neighbour of the SilentMode group.
	 */
	public SilentModeEx getOptSilentModeEx(){
		ChildGroup childGroup = children.get(327688);
		if ( childGroup.size() > 0 ){
			return (SilentModeEx)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptSilentModeEx( SilentModeEx value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			SilentModeEx obj = getOptSilentModeEx();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327711, returning its first element or null.
	 */
	public UserInterface getOptUserInterface(){
		ChildGroup childGroup = children.get(327711);
		if ( childGroup.size() > 0 ){
			return (UserInterface)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptUserInterface( UserInterface value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			UserInterface obj = getOptUserInterface();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327749, returning its first element or null.
	 */
	public OSProtectionSettingGroupLink getOptOSProtectionSettingGroupLink(){
		ChildGroup childGroup = children.get(327749);
		if ( childGroup.size() > 0 ){
			return (OSProtectionSettingGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptOSProtectionSettingGroupLink( OSProtectionSettingGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			OSProtectionSettingGroupLink obj = getOptOSProtectionSettingGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327750, returning its first element or null.
	 */
	public CommunicationSettingLink getOptCommunicationSettingLink(){
		ChildGroup childGroup = children.get(327750);
		if ( childGroup.size() > 0 ){
			return (CommunicationSettingLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptCommunicationSettingLink( CommunicationSettingLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			CommunicationSettingLink obj = getOptCommunicationSettingLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327751, returning its first element or null.
	 */
	public ExternalCommunicationSettingLink getOptExternalCommunicationSettingLink(){
		ChildGroup childGroup = children.get(327751);
		if ( childGroup.size() > 0 ){
			return (ExternalCommunicationSettingLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptExternalCommunicationSettingLink( ExternalCommunicationSettingLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			ExternalCommunicationSettingLink obj = getOptExternalCommunicationSettingLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327752, returning its first element or null.
	 */
	public NXProtectionGroupLink getOptNXProtectionGroupLink(){
		ChildGroup childGroup = children.get(327752);
		if ( childGroup.size() > 0 ){
			return (NXProtectionGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptNXProtectionGroupLink( NXProtectionGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			NXProtectionGroupLink obj = getOptNXProtectionGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327753, returning its first element or null.
	 */
	public DeviceManagerSettingGroupLink getOptDeviceManagerSettingGroupLink(){
		ChildGroup childGroup = children.get(327753);
		if ( childGroup.size() > 0 ){
			return (DeviceManagerSettingGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptDeviceManagerSettingGroupLink( DeviceManagerSettingGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			DeviceManagerSettingGroupLink obj = getOptDeviceManagerSettingGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327754, returning its first element or null.
	 */
	public MacDeviceManagerSettingGroupLink getOptMacDeviceManagerSettingGroupLink(){
		ChildGroup childGroup = children.get(327754);
		if ( childGroup.size() > 0 ){
			return (MacDeviceManagerSettingGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptMacDeviceManagerSettingGroupLink( MacDeviceManagerSettingGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			MacDeviceManagerSettingGroupLink obj = getOptMacDeviceManagerSettingGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327755, returning its first element or null.
	 */
	public EAPAuthentication getOptEAPAuthentication(){
		ChildGroup childGroup = children.get(327755);
		if ( childGroup.size() > 0 ){
			return (EAPAuthentication)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptEAPAuthentication( EAPAuthentication value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			EAPAuthentication obj = getOptEAPAuthentication();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327805, returning its first element or null.
	 */
	public AVPolicy getOptAVPolicy(){
		ChildGroup childGroup = children.get(327805);
		if ( childGroup.size() > 0 ){
			return (AVPolicy)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptAVPolicy( AVPolicy value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			AVPolicy obj = getOptAVPolicy();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327807, returning its first element or null.
	 */
	public HPPPolicyLink getOptHPPPolicyLink(){
		ChildGroup childGroup = children.get(327807);
		if ( childGroup.size() > 0 ){
			return (HPPPolicyLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptHPPPolicyLink( HPPPolicyLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			HPPPolicyLink obj = getOptHPPPolicyLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327808, returning its first element or null.
	 */
	public MacHPPPolicyLink getOptMacHPPPolicyLink(){
		ChildGroup childGroup = children.get(327808);
		if ( childGroup.size() > 0 ){
			return (MacHPPPolicyLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptMacHPPPolicyLink( MacHPPPolicyLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			MacHPPPolicyLink obj = getOptMacHPPPolicyLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327806, which was registered after 327807 and 327808 in the constructor.
	 */
	public ElamDriverOptionsLink getOptElamDriverOptionsLink(){
		ChildGroup childGroup = children.get(327806);
		if ( childGroup.size() > 0 ){
			return (ElamDriverOptionsLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptElamDriverOptionsLink( ElamDriverOptionsLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			ElamDriverOptionsLink obj = getOptElamDriverOptionsLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327758, returning its first element or null.
	 */
	public GEHPolicy getOptGEHPolicy(){
		ChildGroup childGroup = children.get(327758);
		if ( childGroup.size() > 0 ){
			return (GEHPolicy)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptGEHPolicy( GEHPolicy value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			GEHPolicy obj = getOptGEHPolicy();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327759, returning its first element or null.
	 */
	public HidPolicy getOptHidPolicy(){
		ChildGroup childGroup = children.get(327759);
		if ( childGroup.size() > 0 ){
			return (HidPolicy)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptHidPolicy( HidPolicy value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			HidPolicy obj = getOptHidPolicy();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327760, returning its first element or null.
	 */
	public TdadPolicy getOptTdadPolicy(){
		ChildGroup childGroup = children.get(327760);
		if ( childGroup.size() > 0 ){
			return (TdadPolicy)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptTdadPolicy( TdadPolicy value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			TdadPolicy obj = getOptTdadPolicy();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327761, returning its first element or null.
	 */
	public LicensingSettingLink getOptLicensingSettingLink(){
		ChildGroup childGroup = children.get(327761);
		if ( childGroup.size() > 0 ){
			return (LicensingSettingLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptLicensingSettingLink( LicensingSettingLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			LicensingSettingLink obj = getOptLicensingSettingLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327762, returning its first element or null.
	 */
	public MemPolicyLink getOptMemPolicyLink(){
		ChildGroup childGroup = children.get(327762);
		if ( childGroup.size() > 0 ){
			return (MemPolicyLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptMemPolicyLink( MemPolicyLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			MemPolicyLink obj = getOptMemPolicyLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327763, returning its first element or null.
	 */
	public NtrPolicyLink getOptNtrPolicyLink(){
		ChildGroup childGroup = children.get(327763);
		if ( childGroup.size() > 0 ){
			return (NtrPolicyLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptNtrPolicyLink( NtrPolicyLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			NtrPolicyLink obj = getOptNtrPolicyLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327764, returning its first element or null.
	 */
	public FirewallEnabled getOptFirewallEnabled(){
		ChildGroup childGroup = children.get(327764);
		if ( childGroup.size() > 0 ){
			return (FirewallEnabled)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptFirewallEnabled( FirewallEnabled value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			FirewallEnabled obj = getOptFirewallEnabled();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327765, returning its first element or null.
	 */
	public SymcIPSSettingGroupLink getOptSymcIPSSettingGroupLink(){
		ChildGroup childGroup = children.get(327765);
		if ( childGroup.size() > 0 ){
			return (SymcIPSSettingGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptSymcIPSSettingGroupLink( SymcIPSSettingGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			SymcIPSSettingGroupLink obj = getOptSymcIPSSettingGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327766, returning its first element or null.
	 */
	public SymcPEPSettingGroupLink getOptSymcPEPSettingGroupLink(){
		ChildGroup childGroup = children.get(327766);
		if ( childGroup.size() > 0 ){
			return (SymcPEPSettingGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptSymcPEPSettingGroupLink( SymcPEPSettingGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			SymcPEPSettingGroupLink obj = getOptSymcPEPSettingGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 327767, returning its first element or null.
	 */
	public MacSymcIPSSettingGroupLink getOptMacSymcIPSSettingGroupLink(){
		ChildGroup childGroup = children.get(327767);
		if ( childGroup.size() > 0 ){
			return (MacSymcIPSSettingGroupLink)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptMacSymcIPSSettingGroupLink( MacSymcIPSSettingGroupLink value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			MacSymcIPSSettingGroupLink obj = getOptMacSymcIPSSettingGroupLink();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 328200, one of the two keys outside the 3277xx/3278xx range used by the other
	 * children.
	 */
	public ICMPQuery getOptICMPQuery(){
		ChildGroup childGroup = children.get(328200);
		if ( childGroup.size() > 0 ){
			return (ICMPQuery)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptICMPQuery( ICMPQuery value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			ICMPQuery obj = getOptICMPQuery();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Reads group 328202, returning its first element or null.
	 */
	public DnsQuery getOptDnsQuery(){
		ChildGroup childGroup = children.get(328202);
		if ( childGroup.size() > 0 ){
			return (DnsQuery)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptDnsQuery( DnsQuery value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			DnsQuery obj = getOptDnsQuery();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	
	/**
	 * Appends a Link through addChild. Each call adds another entry to the list group 327768, with
	 * no check for duplicates.
	 */
	public void addLink( Link value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		addChild(value);
	}
	
	public void addLink(int index, Link value){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		addChild(index, value);
	}
	
	/**
	 * Builds a fresh Vector from group 327768 on every call, casting each member to Link. Edits to
	 * the returned Vector do not reach the stored children.
	 */
	public Vector<Link> getLink(){
		Vector<Link> v = new Vector<Link>();
		for (Transportable child : children.get(327768)) {
			v.add((Link)child);
		}
		return v;
	}
	
	/**
	 * Size of group 327768. setReadonly uses it as the bound when it walks the links by index.
	 */
	public int getLinkCount(){
		ChildGroup childGroup = children.get(327768);
		return childGroup.size();
	}
	
	/**
	 * Indexed read from group 327768 with a cast. Bounds handling is left to ChildGroup.get.
	 */
	public Link getLink( int index ){
		ChildGroup childGroup = children.get(327768);
		return (Link)childGroup.get(index);
	}
	
	/**
	 * After the readonly check, hands index and value to the inherited setChild, just as
	 * setAlSignature does.
	 */
	public void setLink( int index, Link value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		setChild(index, value);
	}
	
	public void removeLink( Link value ){
		removeChild(value);
	}
	
	
	/**
	 * Reads group 327769, returning its first element or null.
	 */
	public P2P getOptP2P(){
		ChildGroup childGroup = children.get(327769);
		if ( childGroup.size() > 0 ){
			return (P2P)childGroup.get(0);
		} else {
			return null;
		}
	}
	
	public void setOptP2P( P2P value ){
		if ( isReadonly() ){
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		}		
		if ( value == null ){
			P2P obj = getOptP2P();
			if ( obj != null ){
    			removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}

	

	/**
	 * Returns the fixed type code 327716. This number is not among the child group keys registered
	 * in the constructor.
	 */
	@Override
	public int getObjectType() {
		return 327716;
	}

	/**
	 * Checks only that name and id are non-null. The message format "Location/<Attribute>:
	 * attribute is required!" matches the one used by initByAttributes and importFromElement.
	 * exportToElement and doSerialize both call this before writing anything.
	 */
	public void validate() throws ValidationException {
		if ( name == null ){
			throw new ValidationException( "Location/Name: attribute is required!" );
		}
		if ( id == null ){
			throw new ValidationException( "Location/Id: attribute is required!" );
		}
	}

	/**
	 * Receives each child object built by a SAX parse and routes it to the matching setter or add
	 * method. The first instanceof branch that matches wins and returns, so reordering the
	 * branches changes which method handles an object that matches more than one type. An object
	 * matching no branch is silently ignored.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Every branch wraps RuntimeException and checked exceptions from the setter in
		// SAXException so the parser sees one failure type. The Error thrown on a readonly object
		// is neither, so it escapes unwrapped.
		if ( sonObject instanceof SharingSettingLink ){
    		try {
    			setOptSharingSettingLink((SharingSettingLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof LocalSecuritySettingLink ){
    		try {
    			setOptLocalSecuritySettingLink((LocalSecuritySettingLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof MacLocalSecuritySettingLink ){
    		try {
    			setOptMacLocalSecuritySettingLink((MacLocalSecuritySettingLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		// Unlike the optional-child branches, this one appends, so every AlSignature in the parsed
		// input is kept in document order.
		if ( sonObject instanceof AlSignature ){
    		try {
    			addAlSignature((AlSignature) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		// Optional children go through their setOpt... method, so a second object of the same type
		// is passed to setChild again instead of being dropped here as importFromElement would.
		if ( sonObject instanceof ControlMode ){
    		try {
    			setOptControlMode((ControlMode) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof SmsCommunication ){
    		try {
    			setOptSmsCommunication((SmsCommunication) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof HostIntegrity ){
    		try {
    			setOptHostIntegrity((HostIntegrity) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof SilentMode ){
    		try {
    			setOptSilentMode((SilentMode) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof SilentModeEx ){
    		try {
    			setOptSilentModeEx((SilentModeEx) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof UserInterface ){
    		try {
    			setOptUserInterface((UserInterface) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof OSProtectionSettingGroupLink ){
    		try {
    			setOptOSProtectionSettingGroupLink((OSProtectionSettingGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof CommunicationSettingLink ){
    		try {
    			setOptCommunicationSettingLink((CommunicationSettingLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof ExternalCommunicationSettingLink ){
    		try {
    			setOptExternalCommunicationSettingLink((ExternalCommunicationSettingLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof NXProtectionGroupLink ){
    		try {
    			setOptNXProtectionGroupLink((NXProtectionGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof DeviceManagerSettingGroupLink ){
    		try {
    			setOptDeviceManagerSettingGroupLink((DeviceManagerSettingGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof MacDeviceManagerSettingGroupLink ){
    		try {
    			setOptMacDeviceManagerSettingGroupLink((MacDeviceManagerSettingGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof EAPAuthentication ){
    		try {
    			setOptEAPAuthentication((EAPAuthentication) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof AVPolicy ){
    		try {
    			setOptAVPolicy((AVPolicy) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof HPPPolicyLink ){
    		try {
    			setOptHPPPolicyLink((HPPPolicyLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof MacHPPPolicyLink ){
    		try {
    			setOptMacHPPPolicyLink((MacHPPPolicyLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof ElamDriverOptionsLink ){
    		try {
    			setOptElamDriverOptionsLink((ElamDriverOptionsLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof GEHPolicy ){
    		try {
    			setOptGEHPolicy((GEHPolicy) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof HidPolicy ){
    		try {
    			setOptHidPolicy((HidPolicy) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof TdadPolicy ){
    		try {
    			setOptTdadPolicy((TdadPolicy) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof LicensingSettingLink ){
    		try {
    			setOptLicensingSettingLink((LicensingSettingLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof MemPolicyLink ){
    		try {
    			setOptMemPolicyLink((MemPolicyLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof NtrPolicyLink ){
    		try {
    			setOptNtrPolicyLink((NtrPolicyLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof FirewallEnabled ){
    		try {
    			setOptFirewallEnabled((FirewallEnabled) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof SymcIPSSettingGroupLink ){
    		try {
    			setOptSymcIPSSettingGroupLink((SymcIPSSettingGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof SymcPEPSettingGroupLink ){
    		try {
    			setOptSymcPEPSettingGroupLink((SymcPEPSettingGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof MacSymcIPSSettingGroupLink ){
    		try {
    			setOptMacSymcIPSSettingGroupLink((MacSymcIPSSettingGroupLink) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof ICMPQuery ){
    		try {
    			setOptICMPQuery((ICMPQuery) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		if ( sonObject instanceof DnsQuery ){
    		try {
    			setOptDnsQuery((DnsQuery) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		// The other list-style child: each parsed Link is appended through addLink rather than
		// set.
		if ( sonObject instanceof Link ){
    		try {
    			addLink((Link) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
		// Last branch. Falling past it leaves the object unplaced with no error.
		if ( sonObject instanceof P2P ){
    		try {
    			setOptP2P((P2P) sonObject);
    		} catch ( java.lang.RuntimeException exp2 ){
    			throw new SAXException( exp2 );
    		} catch (Exception e){
    			throw new SAXException( e ); 
    		}
    		return;
		}
	}

	/**
	 * Character data inside a Location element is discarded, so any text or whitespace between its
	 * child tags never reaches the object.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
		// This schema object doesn't accept text content.
	}

	/**
	 * Reads attributes in a fixed order and assigns each as soon as it is checked. A missing Id
	 * therefore throws only after name has already been set, leaving a partly filled object.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			
			// A null from getValue means the attribute is absent. The ValidationException thrown
			// here is caught below and rethrown as SAXException.
			value = attris.getValue( "Name" );
			if ( value == null ){
				throw new ValidationException( "Location/Name: attribute is required!" );
			}
			this.name = value;
			value = attris.getValue( "Id" );
			if ( value == null ){
				throw new ValidationException( "Location/Id: attribute is required!" );
			}
			this.id = value;
			// Optional attributes are assigned only when present, so an absent one leaves the
			// field as it was before the call.
			value = attris.getValue( "Description" );
			if ( value != null ){
				this.description = value;
			}
			value = attris.getValue( "AlGatewayMac" );
			if ( value != null ){
				this.alGatewayMac = value;
			}
			// Only the exact string "1" gives TRUE. Any other present value, such as "true", "yes"
			// or "0", gives FALSE. For example, Enable="true" sets enable to FALSE.
			value = attris.getValue( "Enable" );
			if ( value != null ){
				this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
			}
			value = attris.getValue( "ExcludedFromAl" );
			if ( value != null ){
				this.excludedFromAl = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
			}
		} catch ( java.lang.RuntimeException exp2 ){
			// RuntimeException and checked exceptions, including the ValidationException thrown
			// above, are wrapped so the SAX caller gets a single exception type.
			throw new SAXException( exp2 );
		} catch (Exception e){
			throw new SAXException( e ); 
		}
	}

	/*
	 * Set this schema object and all of its sub-tree to be readonly
	 */
	public void setReadonly(){
		// Freezes this object first, then each child that its getters can reach, covering every
		// AlSignature and every Link. The getters only read, so they keep working after the
		// readonly flag is set.
		super.setReadonly();
		if ( getOptSharingSettingLink() != null ){
			getOptSharingSettingLink().setReadonly();
		}
		if ( getOptLocalSecuritySettingLink() != null ){
			getOptLocalSecuritySettingLink().setReadonly();
		}
		if ( getOptMacLocalSecuritySettingLink() != null ){
			getOptMacLocalSecuritySettingLink().setReadonly();
		}
		// Visits every signature by index, bounded by the count taken before the loop.
		// getAlSignature(i) returns the stored child itself, not a copy, so the readonly flag
		// lands on the stored object.
		int objCnt = getAlSignatureCount();
		for(int i=0; i<objCnt; i++){
			getAlSignature(i).setReadonly();
		}
		if ( getOptControlMode() != null ){
			getOptControlMode().setReadonly();
		}
		if ( getOptSmsCommunication() != null ){
			getOptSmsCommunication().setReadonly();
		}
		if ( getOptHostIntegrity() != null ){
			getOptHostIntegrity().setReadonly();
		}
		if ( getOptSilentMode() != null ){
			getOptSilentMode().setReadonly();
		}
		if ( getOptSilentModeEx() != null ){
			getOptSilentModeEx().setReadonly();
		}
		if ( getOptUserInterface() != null ){
			getOptUserInterface().setReadonly();
		}
		if ( getOptOSProtectionSettingGroupLink() != null ){
			getOptOSProtectionSettingGroupLink().setReadonly();
		}
		if ( getOptCommunicationSettingLink() != null ){
			getOptCommunicationSettingLink().setReadonly();
		}
		if ( getOptExternalCommunicationSettingLink() != null ){
			getOptExternalCommunicationSettingLink().setReadonly();
		}
		if ( getOptNXProtectionGroupLink() != null ){
			getOptNXProtectionGroupLink().setReadonly();
		}
		if ( getOptDeviceManagerSettingGroupLink() != null ){
			getOptDeviceManagerSettingGroupLink().setReadonly();
		}
		if ( getOptMacDeviceManagerSettingGroupLink() != null ){
			getOptMacDeviceManagerSettingGroupLink().setReadonly();
		}
		if ( getOptEAPAuthentication() != null ){
			getOptEAPAuthentication().setReadonly();
		}
		if ( getOptAVPolicy() != null ){
			getOptAVPolicy().setReadonly();
		}
		if ( getOptHPPPolicyLink() != null ){
			getOptHPPPolicyLink().setReadonly();
		}
		if ( getOptMacHPPPolicyLink() != null ){
			getOptMacHPPPolicyLink().setReadonly();
		}
		if ( getOptElamDriverOptionsLink() != null ){
			getOptElamDriverOptionsLink().setReadonly();
		}
		if ( getOptGEHPolicy() != null ){
			getOptGEHPolicy().setReadonly();
		}
		if ( getOptHidPolicy() != null ){
			getOptHidPolicy().setReadonly();
		}
		if ( getOptTdadPolicy() != null ){
			getOptTdadPolicy().setReadonly();
		}
		if ( getOptLicensingSettingLink() != null ){
			getOptLicensingSettingLink().setReadonly();
		}
		if ( getOptMemPolicyLink() != null ){
			getOptMemPolicyLink().setReadonly();
		}
		if ( getOptNtrPolicyLink() != null ){
			getOptNtrPolicyLink().setReadonly();
		}
		if ( getOptFirewallEnabled() != null ){
			getOptFirewallEnabled().setReadonly();
		}
		if ( getOptSymcIPSSettingGroupLink() != null ){
			getOptSymcIPSSettingGroupLink().setReadonly();
		}
		if ( getOptSymcPEPSettingGroupLink() != null ){
			getOptSymcPEPSettingGroupLink().setReadonly();
		}
		if ( getOptMacSymcIPSSettingGroupLink() != null ){
			getOptMacSymcIPSSettingGroupLink().setReadonly();
		}
		if ( getOptICMPQuery() != null ){
			getOptICMPQuery().setReadonly();
		}
		if ( getOptDnsQuery() != null ){
			getOptDnsQuery().setReadonly();
		}
		// Reuses objCnt for the Link list, which is walked the same way as the signatures above.
		objCnt = getLinkCount();
		for(int i=0; i<objCnt; i++){
			getLink(i).setReadonly();
		}
		if ( getOptP2P() != null ){
			getOptP2P().setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Fills this object from a DOM element. It first checks the element name, then the required
	 * and optional attributes, then builds each child with its own importFromElement before
	 * attaching it through the normal setters and add methods. Those setters run the readonly
	 * check, so importing into a frozen object throws Error at the first child found.
	 */
	@Override
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		String value;
		
		// Rejects any element not named exactly "Location" before any field is touched. For
		// example, an element named "location" is rejected with its name in the message.
		if ( !"Location".equals(element.getNodeName()) ){
			throw new ValidationException( "Location: can't import element("+element.getNodeName()+")!" );
		}
		// A null from XMLHelper.getAttribute is treated as a missing attribute. Name is assigned
		// before Id is checked, so a missing Id leaves a new name in place.
		value = XMLHelper.getAttribute(element, "Name"); 
		if ( value == null ){
			throw new ValidationException( "Location/Name: attribute is required!" );
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Id"); 
		if ( value == null ){
			throw new ValidationException( "Location/Id: attribute is required!" );
		}
		this.id = value;
		// As in initByAttributes, an absent optional attribute leaves the previous value.
		// Importing into an object that already holds a description keeps that description when
		// the element has none.
		value = XMLHelper.getAttribute(element, "Description"); 
		if( value != null ){
			this.description = value;
		}
		value = XMLHelper.getAttribute(element, "AlGatewayMac"); 
		if( value != null ){
			this.alGatewayMac = value;
		}
		// Same "1"-only rule as the SAX path: "1" gives TRUE, and any other present value gives
		// FALSE.
		value = XMLHelper.getAttribute(element, "Enable"); 
		if( value != null ){
			this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
		}
		value = XMLHelper.getAttribute(element, "ExcludedFromAl"); 
		if( value != null ){
			this.excludedFromAl = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
		}

		// Child elements are imported one kind at a time in this fixed order. If a child's own
		// import throws, every attribute and earlier child stays attached to this object.
		java.util.ArrayList<org.w3c.dom.Element> v;
		v = XMLHelper.getChildElementByName(element, "SharingSettingLink");
		// Only the first matching SharingSettingLink element is imported. Any further ones are
		// ignored, unlike the SAX path, which passes every one to the setter.
		if ( v.size() > 0 ){
			SharingSettingLink  sharingSettingLinkObj = new SharingSettingLink ();
			sharingSettingLinkObj.importFromElement( v.get(0) );
			setOptSharingSettingLink(sharingSettingLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "LocalSecuritySettingLink");
		if ( v.size() > 0 ){
			LocalSecuritySettingLink  localSecuritySettingLinkObj = new LocalSecuritySettingLink ();
			localSecuritySettingLinkObj.importFromElement( v.get(0) );
			setOptLocalSecuritySettingLink(localSecuritySettingLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacLocalSecuritySettingLink");
		if ( v.size() > 0 ){
			MacLocalSecuritySettingLink  macLocalSecuritySettingLinkObj = new MacLocalSecuritySettingLink ();
			macLocalSecuritySettingLinkObj.importFromElement( v.get(0) );
			setOptMacLocalSecuritySettingLink(macLocalSecuritySettingLinkObj);
		}
		// List-style child: every AlSignature element is imported and appended in the order
		// XMLHelper returns them.
		v = XMLHelper.getChildElementByName(element, "AlSignature");
		for( int i=0; i<v.size(); i++ ){
			AlSignature  alSignatureObj = new AlSignature ();
			alSignatureObj.importFromElement( v.get(i) );
			addAlSignature(alSignatureObj);
		}
		// Single-slot pattern again: one new object, imported from the first match only.
		v = XMLHelper.getChildElementByName(element, "ControlMode");
		if ( v.size() > 0 ){
			ControlMode  controlModeObj = new ControlMode ();
			controlModeObj.importFromElement( v.get(0) );
			setOptControlMode(controlModeObj);
		}
		v = XMLHelper.getChildElementByName(element, "SmsCommunication");
		if ( v.size() > 0 ){
			SmsCommunication  smsCommunicationObj = new SmsCommunication ();
			smsCommunicationObj.importFromElement( v.get(0) );
			setOptSmsCommunication(smsCommunicationObj);
		}
		v = XMLHelper.getChildElementByName(element, "HostIntegrity");
		if ( v.size() > 0 ){
			HostIntegrity  hostIntegrityObj = new HostIntegrity ();
			hostIntegrityObj.importFromElement( v.get(0) );
			setOptHostIntegrity(hostIntegrityObj);
		}
		v = XMLHelper.getChildElementByName(element, "SilentMode");
		if ( v.size() > 0 ){
			SilentMode  silentModeObj = new SilentMode ();
			silentModeObj.importFromElement( v.get(0) );
			setOptSilentMode(silentModeObj);
		}
		v = XMLHelper.getChildElementByName(element, "SilentModeEx");
		if ( v.size() > 0 ){
			SilentModeEx  silentModeExObj = new SilentModeEx ();
			silentModeExObj.importFromElement( v.get(0) );
			setOptSilentModeEx(silentModeExObj);
		}
		v = XMLHelper.getChildElementByName(element, "UserInterface");
		if ( v.size() > 0 ){
			UserInterface  userInterfaceObj = new UserInterface ();
			userInterfaceObj.importFromElement( v.get(0) );
			setOptUserInterface(userInterfaceObj);
		}
		v = XMLHelper.getChildElementByName(element, "OSProtectionSettingGroupLink");
		if ( v.size() > 0 ){
			OSProtectionSettingGroupLink  oSProtectionSettingGroupLinkObj = new OSProtectionSettingGroupLink ();
			oSProtectionSettingGroupLinkObj.importFromElement( v.get(0) );
			setOptOSProtectionSettingGroupLink(oSProtectionSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "CommunicationSettingLink");
		if ( v.size() > 0 ){
			CommunicationSettingLink  communicationSettingLinkObj = new CommunicationSettingLink ();
			communicationSettingLinkObj.importFromElement( v.get(0) );
			setOptCommunicationSettingLink(communicationSettingLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "ExternalCommunicationSettingLink");
		if ( v.size() > 0 ){
			ExternalCommunicationSettingLink  externalCommunicationSettingLinkObj = new ExternalCommunicationSettingLink ();
			externalCommunicationSettingLinkObj.importFromElement( v.get(0) );
			setOptExternalCommunicationSettingLink(externalCommunicationSettingLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "NXProtectionGroupLink");
		if ( v.size() > 0 ){
			NXProtectionGroupLink  nXProtectionGroupLinkObj = new NXProtectionGroupLink ();
			nXProtectionGroupLinkObj.importFromElement( v.get(0) );
			setOptNXProtectionGroupLink(nXProtectionGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeviceManagerSettingGroupLink");
		if ( v.size() > 0 ){
			DeviceManagerSettingGroupLink  deviceManagerSettingGroupLinkObj = new DeviceManagerSettingGroupLink ();
			deviceManagerSettingGroupLinkObj.importFromElement( v.get(0) );
			setOptDeviceManagerSettingGroupLink(deviceManagerSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacDeviceManagerSettingGroupLink");
		if ( v.size() > 0 ){
			MacDeviceManagerSettingGroupLink  macDeviceManagerSettingGroupLinkObj = new MacDeviceManagerSettingGroupLink ();
			macDeviceManagerSettingGroupLinkObj.importFromElement( v.get(0) );
			setOptMacDeviceManagerSettingGroupLink(macDeviceManagerSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "EAPAuthentication");
		if ( v.size() > 0 ){
			EAPAuthentication  eAPAuthenticationObj = new EAPAuthentication ();
			eAPAuthenticationObj.importFromElement( v.get(0) );
			setOptEAPAuthentication(eAPAuthenticationObj);
		}
		v = XMLHelper.getChildElementByName(element, "AVPolicy");
		if ( v.size() > 0 ){
			AVPolicy  aVPolicyObj = new AVPolicy ();
			aVPolicyObj.importFromElement( v.get(0) );
			setOptAVPolicy(aVPolicyObj);
		}
		v = XMLHelper.getChildElementByName(element, "HPPPolicyLink");
		if ( v.size() > 0 ){
			HPPPolicyLink  hPPPolicyLinkObj = new HPPPolicyLink ();
			hPPPolicyLinkObj.importFromElement( v.get(0) );
			setOptHPPPolicyLink(hPPPolicyLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacHPPPolicyLink");
		if ( v.size() > 0 ){
			MacHPPPolicyLink  macHPPPolicyLinkObj = new MacHPPPolicyLink ();
			macHPPPolicyLinkObj.importFromElement( v.get(0) );
			setOptMacHPPPolicyLink(macHPPPolicyLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "ElamDriverOptionsLink");
		if ( v.size() > 0 ){
			ElamDriverOptionsLink  elamDriverOptionsLinkObj = new ElamDriverOptionsLink ();
			elamDriverOptionsLinkObj.importFromElement( v.get(0) );
			setOptElamDriverOptionsLink(elamDriverOptionsLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "GEHPolicy");
		if ( v.size() > 0 ){
			GEHPolicy  gEHPolicyObj = new GEHPolicy ();
			gEHPolicyObj.importFromElement( v.get(0) );
			setOptGEHPolicy(gEHPolicyObj);
		}
		v = XMLHelper.getChildElementByName(element, "HidPolicy");
		if ( v.size() > 0 ){
			HidPolicy  hidPolicyObj = new HidPolicy ();
			hidPolicyObj.importFromElement( v.get(0) );
			setOptHidPolicy(hidPolicyObj);
		}
		v = XMLHelper.getChildElementByName(element, "TdadPolicy");
		if ( v.size() > 0 ){
			TdadPolicy  tdadPolicyObj = new TdadPolicy ();
			tdadPolicyObj.importFromElement( v.get(0) );
			setOptTdadPolicy(tdadPolicyObj);
		}
		v = XMLHelper.getChildElementByName(element, "LicensingSettingLink");
		if ( v.size() > 0 ){
			LicensingSettingLink  licensingSettingLinkObj = new LicensingSettingLink ();
			licensingSettingLinkObj.importFromElement( v.get(0) );
			setOptLicensingSettingLink(licensingSettingLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "MemPolicyLink");
		if ( v.size() > 0 ){
			MemPolicyLink  memPolicyLinkObj = new MemPolicyLink ();
			memPolicyLinkObj.importFromElement( v.get(0) );
			setOptMemPolicyLink(memPolicyLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "NtrPolicyLink");
		if ( v.size() > 0 ){
			NtrPolicyLink  ntrPolicyLinkObj = new NtrPolicyLink ();
			ntrPolicyLinkObj.importFromElement( v.get(0) );
			setOptNtrPolicyLink(ntrPolicyLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "FirewallEnabled");
		if ( v.size() > 0 ){
			FirewallEnabled  firewallEnabledObj = new FirewallEnabled ();
			firewallEnabledObj.importFromElement( v.get(0) );
			setOptFirewallEnabled(firewallEnabledObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymcIPSSettingGroupLink");
		if ( v.size() > 0 ){
			SymcIPSSettingGroupLink  symcIPSSettingGroupLinkObj = new SymcIPSSettingGroupLink ();
			symcIPSSettingGroupLinkObj.importFromElement( v.get(0) );
			setOptSymcIPSSettingGroupLink(symcIPSSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymcPEPSettingGroupLink");
		if ( v.size() > 0 ){
			SymcPEPSettingGroupLink  symcPEPSettingGroupLinkObj = new SymcPEPSettingGroupLink ();
			symcPEPSettingGroupLinkObj.importFromElement( v.get(0) );
			setOptSymcPEPSettingGroupLink(symcPEPSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacSymcIPSSettingGroupLink");
		if ( v.size() > 0 ){
			MacSymcIPSSettingGroupLink  macSymcIPSSettingGroupLinkObj = new MacSymcIPSSettingGroupLink ();
			macSymcIPSSettingGroupLinkObj.importFromElement( v.get(0) );
			setOptMacSymcIPSSettingGroupLink(macSymcIPSSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "ICMPQuery");
		if ( v.size() > 0 ){
			ICMPQuery  iCMPQueryObj = new ICMPQuery ();
			iCMPQueryObj.importFromElement( v.get(0) );
			setOptICMPQuery(iCMPQueryObj);
		}
		v = XMLHelper.getChildElementByName(element, "DnsQuery");
		if ( v.size() > 0 ){
			DnsQuery  dnsQueryObj = new DnsQuery ();
			dnsQueryObj.importFromElement( v.get(0) );
			setOptDnsQuery(dnsQueryObj);
		}
		// Every Link element is imported and appended, just like the AlSignature loop.
		v = XMLHelper.getChildElementByName(element, "Link");
		for( int i=0; i<v.size(); i++ ){
			Link  linkObj = new Link ();
			linkObj.importFromElement( v.get(i) );
			addLink(linkObj);
		}
		// Last child kind read. A P2P element appearing more than once contributes only its first
		// occurrence.
		v = XMLHelper.getChildElementByName(element, "P2P");
		if ( v.size() > 0 ){
			P2P  p2PObj = new P2P ();
			p2PObj.importFromElement( v.get(0) );
			setOptP2P(p2PObj);
		}
	}

	/**
	 * Produces a detached DOM element owned by the given Document. Attributes are set only for
	 * non-null fields, and each child exports itself and is appended.
	 */
	@Override
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
			throws ValidationException {
		// Runs before anything is created, so a missing Name or Id throws without creating the
		// element. As a result, the null checks on name and id below always pass.
		validate();
		org.w3c.dom.Element element = doc.createElement("Location");
		if ( this.name != null ){
			element.setAttribute( "Name", name );
		}
		if ( this.id != null ){
			element.setAttribute( "Id", id );
		}
		if ( this.description != null ){
			element.setAttribute( "Description", description );
		}
		if ( this.alGatewayMac != null ){
			element.setAttribute( "AlGatewayMac", alGatewayMac );
		}
		if ( this.enable != null ){
			// Booleans are written as "1" or "0", the same encoding the readers accept. For
			// example, FALSE writes Enable="0", which reads back as FALSE.
			element.setAttribute( "Enable", enable.booleanValue() ? "1" : "0" );
		}
		if ( this.excludedFromAl != null ){
			element.setAttribute( "ExcludedFromAl", excludedFromAl.booleanValue() ? "1" : "0" );
		}

		// Children are appended in the order getChildren returns them. A ValidationException from
		// any child's export propagates and abandons the whole element.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++ ){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Writes this element as UTF-8 XML text directly to the stream, validating first and then
	 * recursing into each child's doSerialize. No XML declaration is written, so the output can be
	 * embedded in a larger document.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Every appended attribute ends with a space. The trim before writing removes only the
			// final one.
			StringBuffer strAttrs = new StringBuffer( "<Location " );
			if ( this.name != null ){
				// String attributes are escaped through checkXMLContent. The boolean attributes
				// below need no escaping because they are constant quoted literals.
				strAttrs.append( "Name=\"" ).append(checkXMLContent( this.name )).append( "\" " );
			}
			if ( this.id != null ){
				strAttrs.append( "Id=\"" ).append(checkXMLContent( this.id )).append( "\" " );
			}
			if ( this.description != null ){
				strAttrs.append( "Description=\"" ).append(checkXMLContent( this.description )).append( "\" " );
			}
			if ( this.alGatewayMac != null ){
				strAttrs.append( "AlGatewayMac=\"" ).append(checkXMLContent( this.alGatewayMac )).append( "\" " );
			}
			if ( this.enable != null ){
				strAttrs.append( "Enable=" ).append(this.enable.booleanValue() ? "\"1\" " :  "\"0\" " );
			}
			if ( this.excludedFromAl != null ){
				strAttrs.append( "ExcludedFromAl=" ).append(this.excludedFromAl.booleanValue() ? "\"1\" " :  "\"0\" " );
			}
			// Adds NameSpace only when nameSpace is non-null and not blank. With the constructor
			// value "agent", it is written unless a caller changes the field.
			if ( nameSpace != null && nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// Writes the open tag without closing it, so the choice between "/>" and ">" can
			// depend on whether there are children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, the tag is closed with ">" and each child writes itself in
			// getChildren order, followed by an explicit end tag.
			if ( cNum > 0 ){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++ ){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children, the tag self-closes. For example, name "a", id "b" and enable TRUE
			// produce <Location Name="a" Id="b" Enable="1" NameSpace="agent"/>.
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</Location>".getBytes("UTF-8"));
		} catch ( java.io.IOException e ){
			// Stream failures become ValidationException carrying only the message text, so the
			// original IOException and its stack trace are lost. Bytes already written stay on the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
