/*
 * Holds one host-integrity policy configuration object, made of nine scalar attributes plus six
 * kinds of child object, and converts it to and from XML. Data comes in three ways: SAX parsing
 * (initByAttributes for the attributes, placeSonObject once per parsed child, checkIntegrity), DOM
 * import through importFromElement, or the setters. It goes out as a DOM element through
 * exportToElement or as UTF-8 text through doSerialize. Children sit in the inherited children
 * groups under numeric keys registered in the constructor. Both export paths run validate first,
 * so Id, Name, the trigger and the setting must all be present before anything is produced.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * Top-level configuration object whose type code is 378; its child slots use nearby codes such as
 * 379 and 380.
 */
public class HiHostIntegrityPolicy extends TopLevelObject implements NamedObject,EnabledObject
{
	private static final long serialVersionUID = 1L;
	//Enable
	private Boolean enable;//attribute
	//Id
	private String 	id;//attribute
	//Name
	private String 	name;//attribute
	//Description
	private String 	description;//attribute
	//RefId
	private String 	refId;//attribute
	//ObjAttributes
	private Long 	objAttributes;//attribute
	//Type
	private String 	type;//attribute
	//Creator
	private String 	creator;//attribute
	//OsType
	private String 	osType;//attribute
	/**
	 * Passes true, so init() runs before the child slots are registered.
	 */
	public HiHostIntegrityPolicy() {
		this(true);
	}
	/**
	 *
	 * @param needInit 是否需要初始化节点信息
	 */
	public HiHostIntegrityPolicy(boolean needInit) {
		// doSerialize writes this as the NameSpace attribute whenever it is non-blank, so every
		// serialized policy carries NameSpace="schema" unless the field is changed.
		nameSpace = "schema";
		// With needInit false, init() is skipped, but the child slots below are still registered,
		// so the child getters work either way.
		if(needInit) {
			init();
		}

		// Each key is a child type code that the getters, setReadonly and checkIntegrity look up
		// again. The two numbers are (1,1) for the trigger and setting slots that validate
		// requires, (0,1) for the three optional requirement-system slots, and (0,
		// Integer.MAX_VALUE) for the SourceInfo list.
		children.put(379,new ChildGroup(1,1));
		children.put(380,new ChildGroup(1,1));
		children.put(386,new ChildGroup(0,1));
		children.put(797,new ChildGroup(0,1));
		children.put(798,new ChildGroup(0,1));
		children.put(818,new ChildGroup(0,Integer.MAX_VALUE));
	}
	@Override
	public String getObjectTypeName() {
		return "HiHostIntegrityPolicy";
	}
	/////////////////////////::Enable/////////////////////////////////
	@Override
    public Boolean getDefEnable() {
		// This default is separate from the stored flag: getOptEnable returns null until Enable is
		// read or set, and neither export path writes this default.
		return Boolean.TRUE;
	}
	@Override
    public Boolean getOptEnable() {
		return enable;
	}
	public void setOptEnable(Boolean value) {
		// The check comes before setDirty, so a frozen object is neither marked dirty nor changed.
		// Because Error is not an Exception, the catch blocks in placeSonObject do not wrap it,
		// and it propagates unchanged.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}
	/////////////////////////::Id/////////////////////////////////
	@Override
    public String getId() {
		return id;
	}
	@Override
    public void setId(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		id = value;
	}
	/////////////////////////::Name/////////////////////////////////
	@Override
    public String getName() {
		return name;
	}
	@Override
    public void setName(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		name = value;
	}
	/////////////////////////::Description/////////////////////////////////
	@Override
    public String getOptDescription() {
		return description;
	}
	public void setOptDescription(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		description = value;
	}
	/////////////////////////::RefId/////////////////////////////////
	@Override
    public String getOptRefId() {
		return refId;
	}
	public void setOptRefId(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		refId = value;
	}
	/////////////////////////::ObjAttributes/////////////////////////////////
	public Long getDefObjAttributes() {
		// Default only. The stored objAttributes stays null until it is set or parsed, and a null
		// value is left out of both exports.
		return 0l;
	}
	public Long getOptObjAttributes() {
		return objAttributes;
	}
	public void setOptObjAttributes(Long value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		objAttributes = value;
	}
	/////////////////////////::Type/////////////////////////////////
	public String getOptType() {
		return type;
	}
	public void setOptType(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		type = value;
	}
	/////////////////////////::Creator/////////////////////////////////
	public String getOptCreator() {
		return creator;
	}
	public void setOptCreator(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		creator = value;
	}
	/////////////////////////::OsType/////////////////////////////////
	public String getDefOsType() {
		// The OsType default is never written out; only a non-null osType reaches the XML.
		return "WINDOWS";
	}
	public String getOptOsType() {
		return osType;
	}
	public void setOptOsType(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		osType = value;
	}
	/////////////////////////HostIntegrityTrigger/////////////////////////////////
	public HostIntegrityTrigger getHostIntegrityTrigger() {
		// A single-child slot: returns the first entry of group 379, or null when the group is
		// empty.
		ChildGroup childGroup = children.get(379);
		if(childGroup.size() > 0) {
			return (HostIntegrityTrigger)childGroup.get(0);
		}
		return null;
	}
	public void setHostIntegrityTrigger(HostIntegrityTrigger value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null argument clears the slot by removing the current trigger, if there is one. A
		// non-null argument goes to the inherited setChild. The three optional setters below
		// follow the same clear-or-set pattern for their own slots.
		if(value == null) {
			HostIntegrityTrigger obj = getHostIntegrityTrigger();
			if(obj != null) {
				removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}
	/////////////////////////HostIntegritySetting/////////////////////////////////
	public HostIntegritySetting getHostIntegritySetting() {
		ChildGroup childGroup = children.get(380);
		if(childGroup.size() > 0) {
			return (HostIntegritySetting)childGroup.get(0);
		}
		return null;
	}
	public void setHostIntegritySetting(HostIntegritySetting value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			HostIntegritySetting obj = getHostIntegritySetting();
			if(obj != null) {
				removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}
	/////////////////////////HiRequirementSystem/////////////////////////////////
	public HiRequirementSystem getOptHiRequirementSystem() {
		ChildGroup childGroup = children.get(386);
		if(childGroup.size() > 0) {
			return (HiRequirementSystem)childGroup.get(0);
		}
		return null;
	}
	public void setOptHiRequirementSystem(HiRequirementSystem value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			HiRequirementSystem obj = getOptHiRequirementSystem();
			if(obj != null) {
				removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}
	/////////////////////////LinuxHiRequirementSystem/////////////////////////////////
	public LinuxHiRequirementSystem getOptLinuxHiRequirementSystem() {
		ChildGroup childGroup = children.get(797);
		if(childGroup.size() > 0) {
			return (LinuxHiRequirementSystem)childGroup.get(0);
		}
		return null;
	}
	public void setOptLinuxHiRequirementSystem(LinuxHiRequirementSystem value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			LinuxHiRequirementSystem obj = getOptLinuxHiRequirementSystem();
			if(obj != null) {
				removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}
	/////////////////////////MacHiRequirementSystem/////////////////////////////////
	public MacHiRequirementSystem getOptMacHiRequirementSystem() {
		ChildGroup childGroup = children.get(798);
		if(childGroup.size() > 0) {
			return (MacHiRequirementSystem)childGroup.get(0);
		}
		return null;
	}
	public void setOptMacHiRequirementSystem(MacHiRequirementSystem value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			MacHiRequirementSystem obj = getOptMacHiRequirementSystem();
			if(obj != null) {
				removeChild( obj );
			}
		} else {
			setChild(value);
		}
	}
	/////////////////////////SourceInfo/////////////////////////////////
	public void addSourceInfo(SourceInfo value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Appends to the end of the SourceInfo group. placeSonObject and importFromElement both
		// use this, so parsed entries keep their document order.
		addChild(value);
	}
	public void addSourceInfo(int index,SourceInfo value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value );
	}
	public Vector<SourceInfo> getSourceInfo() {
		// Builds a new Vector on each call. Adding to it or removing from it leaves the object's
		// children unchanged, although the SourceInfo elements are the same instances.
		Vector<SourceInfo> v = new Vector<SourceInfo>();
		ChildGroup childGroup = children.get(818);
		for(Transportable s : childGroup) {
			v.add((SourceInfo)s);
		}
		return v;
	}
	public int getSourceInfoCount() {
		ChildGroup childGroup = children.get(818);
		return childGroup.size();
	}
	public SourceInfo getSourceInfo(int index) {
		ChildGroup childGroup = children.get(818);
		return (SourceInfo)childGroup.get(index);
	}
	public void setSourceInfo(int index,SourceInfo value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Replaces the entry at the given position instead of inserting, unlike addSourceInfo(int,
		// SourceInfo).
		setChild( index , value );
	}
	public void removeSourceInfo(SourceInfo value) {
		removeChild(value);
	}
	@Override
    public int getObjectType(){
		// Type code for this object, the same number that precedes the child keys used in the
		// constructor.
		return 378;
	}
	/**
	 * Checks run in order Id, Name, trigger, setting, and the first missing one throws. For
	 * example, an object with neither Id nor Name reports only Id. Optional attributes and the
	 * other children are not checked.
	 */
	@Override
    public void validate() throws ValidationException {
		//Id
		if(id == null) {
			throw new ValidationException("HiHostIntegrityPolicy/Id: attribute is required!");
		}
		//Name
		if(name == null) {
			throw new ValidationException("HiHostIntegrityPolicy/Name: attribute is required!");
		}
		//HostIntegrityTrigger
         if(getHostIntegrityTrigger() == null) {
         	throw new ValidationException("HiHostIntegrityPolicy/HostIntegrityTrigger: attribute is required!");
         }
		//HostIntegritySetting
         if(getHostIntegritySetting() == null) {
         	throw new ValidationException("HiHostIntegrityPolicy/HostIntegritySetting: attribute is required!");
         }
	}
	@Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called for each child the SAX parser builds. Each matching branch stores the child,
		// marks the object not clean and returns. A child of any other type falls through every
		// test and is silently dropped. ObsoleteItem is tested first and is not wrapped in a try
		// block.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof HostIntegrityTrigger){
			try {
				// The setter's exceptions are rewrapped as SAXException for the parser. An Error
				// from the read-only check is not caught here.
				setHostIntegrityTrigger((HostIntegrityTrigger)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof HostIntegritySetting){
			try {
				setHostIntegritySetting((HostIntegritySetting)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof HiRequirementSystem){
			try {
				setOptHiRequirementSystem((HiRequirementSystem)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LinuxHiRequirementSystem){
			try {
				setOptLinuxHiRequirementSystem((LinuxHiRequirementSystem)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof MacHiRequirementSystem){
			try {
				setOptMacHiRequirementSystem((MacHiRequirementSystem)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SourceInfo){
			try {
				// SourceInfo children accumulate through add, while the single-slot children above
				// go through their setters.
				addSourceInfo((SourceInfo)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	@Override
    public void putTextContent(String tContent) throws SAXException {
    	//暂时未用
	}

	@Override
    public void initByAttributes(Attributes attris) throws SAXException {
		// Fills the fields from SAX attributes. Any ValidationException or runtime failure inside
		// is rethrown as a SAXException by the outer catch. Fields assigned before a failure keep
		// their new values.
		try {
			String value;
	        //Enable
			value = attris.getValue( "Enable" );
			if(value != null){
				// Only the exact string "1" gives TRUE. Any other present value, such as "true" or
				// "0", gives FALSE, and an absent attribute leaves the field unchanged.
				enable = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
			}
	        //Id
	        value = attris.getValue( "Id" );
			// Id and Name are the only required attributes. A missing one stops parsing here, so
			// later attributes are not read.
			if(value == null) {
				throw new ValidationException("HiHostIntegrityPolicy/Id: attribute is required!");
			}
	        id = value;
	        //Name
	        value = attris.getValue( "Name" );
			if(value == null) {
				throw new ValidationException("HiHostIntegrityPolicy/Name: attribute is required!");
			}
	        name = value;
	        //Description
	        value = attris.getValue( "Description" );
			if(value != null){
				description = value;
			}
	        //RefId
	        value = attris.getValue( "RefId" );
			if(value != null){
				refId = value;
			}
	        //ObjAttributes
	        value = attris.getValue( "ObjAttributes" );
			if(value != null){
				try{
					// For example, "12" gives 12, while "abc", "" or a value beyond the long range
					// such as "9223372036854775808" throws NumberFormatException. That failure
					// becomes a ValidationException whose message includes the bad value.
					objAttributes = Long.valueOf( value );
				}catch(RuntimeException e){
		        	throw new ValidationException("HiHostIntegrityPolicy/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e){
		        	throw new ValidationException("HiHostIntegrityPolicy/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
	        //Type
	        value = attris.getValue( "Type" );
			if(value != null){
				type = value;
			}
	        //Creator
	        value = attris.getValue( "Creator" );
			if(value != null){
				creator = value;
			}
	        //OsType
	        value = attris.getValue( "OsType" );
			if(value != null){
				osType = value;
			}

			// The inherited readElement sees the attributes only after every required one has
			// passed.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	@Override
	public void setReadonly() {
		// The parent is frozen first, then each present child, every SourceInfo and every
		// ObsoleteItem. After this, the setters and add methods on this object and on its direct
		// children throw Error.
		super.setReadonly();
		if(getHostIntegrityTrigger() != null) {
			getHostIntegrityTrigger().setReadonly();
		}
		if(getHostIntegritySetting() != null) {
			getHostIntegritySetting().setReadonly();
		}
		if(getOptHiRequirementSystem() != null) {
			getOptHiRequirementSystem().setReadonly();
		}
		if(getOptLinuxHiRequirementSystem() != null) {
			getOptLinuxHiRequirementSystem().setReadonly();
		}
		if(getOptMacHiRequirementSystem() != null) {
			getOptMacHiRequirementSystem().setReadonly();
		}
		// The count is read once before the loop; the getObsoleteItemCount loop below re-reads its
		// count on every pass instead.
		int objCnt = getSourceInfoCount();
		for(int i=0;i<objCnt;i++){
			getSourceInfo(i).setReadonly();
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}
	@Override
    public void checkIntegrity() throws SAXException {
		// Only calls size() on groups 379 and 380, and turns any Throwable, such as a group that
		// was never registered, into a SAXException naming the element. A registered but empty
		// group passes here; the required children themselves are enforced by validate.
		try { children.get(379).size();
		} catch(Throwable t) {
			throw new SAXException("HiHostIntegrityPolicy: can't import element == HostIntegrityTrigger!");
		}
		try { children.get(380).size();
		} catch(Throwable t) {
			throw new SAXException("HiHostIntegrityPolicy: can't import element == HostIntegritySetting!");
		}
	}
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
        // The element name must match exactly, so an element with a namespace prefix in its node
        // name is rejected.
        if(!"HiHostIntegrityPolicy".equals(element.getNodeName())) {
        	throw new ValidationException("HiHostIntegrityPolicy: can't import element("+element.getNodeName()+")!");
        }
        String value;
        //Enable
		value = XMLHelper.getAttribute( element,"Enable");
		if(value != null){
			// Same rule as the SAX path: only "1" gives TRUE. Attributes here are written straight
			// to the fields, not through the setters, so setDirty is not called; setClean(false)
			// at the end records the change.
			enable = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
		}
        //Id
        value = XMLHelper.getAttribute( element,"Id");
		if(value == null) {
			throw new ValidationException("HiHostIntegrityPolicy/Id: attribute is required!");
		}
        id = value;
        //Name
        value = XMLHelper.getAttribute( element,"Name");
		if(value == null) {
			throw new ValidationException("HiHostIntegrityPolicy/Name: attribute is required!");
		}
        name = value;
        //Description
        value = XMLHelper.getAttribute( element,"Description");
		if(value != null){
			description = value;
		}
        //RefId
        value = XMLHelper.getAttribute( element,"RefId");
		if(value != null){
			refId = value;
		}
        //ObjAttributes
        value = XMLHelper.getAttribute( element,"ObjAttributes");
		if(value != null){
			try{
				objAttributes = Long.valueOf( value );
			}catch(Exception e){
	        	throw new ValidationException("HiHostIntegrityPolicy/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
        //Type
        value = XMLHelper.getAttribute( element,"Type");
		if(value != null){
			type = value;
		}
        //Creator
        value = XMLHelper.getAttribute( element,"Creator");
		if(value != null){
			creator = value;
		}
        //OsType
        value = XMLHelper.getAttribute( element,"OsType");
		if(value != null){
			osType = value;
		}
		//HostIntegrityTrigger
        ArrayList<Element> v = XMLHelper.getChildElementByName( element, "HostIntegrityTrigger");
        // The trigger needs exactly one matching child element: zero or two or more both fail, and
        // so does the setting below. Each child is fully imported before it is attached, so a
        // failure inside it leaves the slot as it was.
        if(v.size() != 1)
        	throw new ValidationException("HiHostIntegrityPolicy/HostIntegrityTrigger: element is require!");
        HostIntegrityTrigger hostIntegrityTriggerObj = new HostIntegrityTrigger();
        hostIntegrityTriggerObj.importFromElement( v.get(0) );
		setHostIntegrityTrigger(hostIntegrityTriggerObj);
		//HostIntegritySetting
        v = XMLHelper.getChildElementByName( element, "HostIntegritySetting");
        if(v.size() != 1)
        	throw new ValidationException("HiHostIntegrityPolicy/HostIntegritySetting: element is require!");
        HostIntegritySetting hostIntegritySettingObj = new HostIntegritySetting();
        hostIntegritySettingObj.importFromElement( v.get(0) );
		setHostIntegritySetting(hostIntegritySettingObj);
		//HiRequirementSystem
        v = XMLHelper.getChildElementByName( element, "HiRequirementSystem");
        // Optional slots take only the first matching element and ignore any further ones, unlike
        // the strict count for the two required slots.
        if(v.size() > 0){
	        HiRequirementSystem hiRequirementSystemObj = new HiRequirementSystem();
	        hiRequirementSystemObj.importFromElement( v.get(0) );
			setOptHiRequirementSystem(hiRequirementSystemObj);
        }
		//LinuxHiRequirementSystem
        v = XMLHelper.getChildElementByName( element, "LinuxHiRequirementSystem");
        if(v.size() > 0){
	        LinuxHiRequirementSystem linuxHiRequirementSystemObj = new LinuxHiRequirementSystem();
	        linuxHiRequirementSystemObj.importFromElement( v.get(0) );
			setOptLinuxHiRequirementSystem(linuxHiRequirementSystemObj);
        }
		//MacHiRequirementSystem
        v = XMLHelper.getChildElementByName( element, "MacHiRequirementSystem");
        if(v.size() > 0){
	        MacHiRequirementSystem macHiRequirementSystemObj = new MacHiRequirementSystem();
	        macHiRequirementSystemObj.importFromElement( v.get(0) );
			setOptMacHiRequirementSystem(macHiRequirementSystemObj);
        }
		//SourceInfo
        v = XMLHelper.getChildElementByName( element, "SourceInfo");
        // Every SourceInfo element is imported and appended in document order.
        for(int i=0;i<v.size();i++){
	        SourceInfo sourceInfoObj = new SourceInfo();
	        sourceInfoObj.importFromElement( v.get(i) );
	        addSourceInfo(sourceInfoObj);
        }
		//ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get( i );
			// DeletedI is required for each ObsoleteItem. When DeletedT is absent, the item keeps
			// whatever value its constructor gave it.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("HiHostIntegrityPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute( e, "DeletedT");
			if(deletedT != null) {
				try {
					// A DeletedT that is not a valid long, for example "x", fails the whole import
					// with a ValidationException.
					obItem.setDeletedT( Long.parseLong( deletedT ) );
		        } catch(Exception ex) {
		            throw new ValidationException("HiHostIntegrityPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		        }
			}

			addObsoleteItem(obItem);
		}

		// Runs after all attributes and children are in place, then the object is marked not
		// clean.
		readElement(element);

		setClean(false);
	}
	@Override
	public Element exportToElement(Document doc)throws ValidationException
	{
		// Validation comes first, so Id and Name are always present in the output. Each other
		// attribute appears only when its field is non-null, and defaults are never written.
		validate();
		Element element = doc.createElement("HiHostIntegrityPolicy");
		if(enable != null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(id != null)
			element.setAttribute("Id", id);
		if(name != null)
			element.setAttribute("Name", name);
		if(description != null)
			element.setAttribute("Description", description);
		if(refId != null)
			element.setAttribute("RefId", refId);
		if(objAttributes != null)
			element.setAttribute("ObjAttributes", objAttributes.toString());
		if(type != null)
			element.setAttribute("Type", type);
		if(creator != null)
			element.setAttribute("Creator", creator);
		if(osType != null)
			element.setAttribute("OsType", osType);

		// Children come out in the order the inherited getChildren returns them, followed by the
		// obsolete items as separate ObsoleteItem elements.
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get( i );
			element.appendChild(t.exportToElement( doc ));
		}
		//ObsoleteItem
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild( e );
		}

		// The inherited updateElement gets the finished element last, after all attributes and
		// children have been added.
		updateElement(element);
		return element;
	}

	@Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
		// Uses the plain form without a Metadata element.
		doSerialize(os_for_xml_generating,false);
    }

	@Override
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
    {
		try {
			validate();

			// Builds the opening tag as text, leaving it unclosed. String attributes pass through
			// checkXMLContent, while ObjAttributes and the _i, _t, _d and _v values are appended
			// as-is. Each attribute ends in a space, which the trim below removes.
			StringBuffer strAttrs = new StringBuffer("<HiHostIntegrityPolicy ");

			// Written as Enable="1" or Enable="0", the same encoding both import paths read back.
			if(enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(id != null)
				strAttrs.append("Id=\"").append(checkXMLContent( id )).append("\" ");
			if(name != null)
				strAttrs.append("Name=\"").append(checkXMLContent( name )).append("\" ");
			if(description != null)
				strAttrs.append("Description=\"").append(checkXMLContent( description )).append("\" ");
			if(refId != null)
				strAttrs.append("RefId=\"").append(checkXMLContent( refId )).append("\" ");
			if(objAttributes != null)
				strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
			if(type != null)
				strAttrs.append("Type=\"").append(checkXMLContent( type )).append("\" ");
			if(creator != null)
				strAttrs.append("Creator=\"").append(checkXMLContent( creator )).append("\" ");
			if(osType != null)
				strAttrs.append("OsType=\"").append(checkXMLContent( osType )).append("\" ");

			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Whether the tag self-closes depends on the children and metadata, so only the
			// attributes are written at this point.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

			// Records whether '>' has been written. With no children, no obsolete items and no
			// metadata, the output ends as <HiHostIntegrityPolicy ... />. With one SourceInfo, it
			// becomes '>' followed by the child's own text and then </HiHostIntegrityPolicy>.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write( '>' );
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get( i );
					t.doSerialize(os_for_xml_generating);
				}
				//ObsoleteItem
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem( i );
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes after the children and obsolete items. If neither existed, it writes
			// the '>' itself so that the Metadata element sits inside the policy element.
			if ( appendMetadata == true )
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if ( metadata != null )
				{
					if (!closed)
					{
						os_for_xml_generating.write( '>' );
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null)
						metaStr.append( " Owner=\"" ).append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}
			if(closed == false)
				os_for_xml_generating.write("/>".getBytes( "UTF-8" ));
			else
				os_for_xml_generating.write("</HiHostIntegrityPolicy>".getBytes( "UTF-8" ));

		} catch(IOException e) {
			// An IOException becomes a ValidationException carrying only the message. Any bytes
			// already written stay in the stream, so the stream may hold part of an element.
			throw new ValidationException(e.getMessage());
		}
    }
}
