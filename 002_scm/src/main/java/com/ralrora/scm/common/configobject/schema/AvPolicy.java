/*
 * Holds one antivirus-policy configuration record as a tree object: six scalar attributes (enable
 * flag, id, name, description, refId, creator), fourteen optional single-slot children of
 * different settings types, and any number of SourceInfo children, all kept in the inherited
 * children map keyed by integer type codes. Records can be built three ways: from SAX attributes
 * plus placeSonObject callbacks, from a DOM element via importFromElement, or through the setters.
 * They are written back out either as a DOM element or as UTF-8 XML text via doSerialize, and both
 * paths call validate first, so id and name must be set. Every mutator refuses to run once
 * setReadonly has been called, and setReadonly passes that state down to all present children and
 * obsolete items.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AvPolicy extends TopLevelObject implements NamedObject, EnabledObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Tri-state flag: null means no Enable attribute was read or set, and only then is it left out
	 * of the output; getDefEnable reports the default separately.
	 */
	private Boolean enable;
	
	/**
	 * Required together with name: validate, initByAttributes and importFromElement all reject a
	 * record whose id is missing.
	 */
	private String id;
	
	private String name;
	
	private String description;
	
	private String refId;
	
	private String creator;
	
	/**
	 * The no-argument form runs the full initialisation by delegating with needInit = true.
	 */
	public AvPolicy() {
		this(true);
	}
	
	/**
	 * Passing false skips init() but still sets the namespace and registers every child slot, so
	 * the typed getters can always find their ChildGroup in the map.
	 */
	public AvPolicy(boolean needInit) {
	
		// Later written out as the NameSpace attribute by doSerialize, which only does so when
		// this value is non-blank.
		nameSpace = "schema";
		if(needInit) init();
		// Each key registered here is the slot that one typed getter reads, for example 576 holds
		// AvGeneral and 575 holds LinuxAvGeneral; the getters call children.get(key).size() with
		// no null check, so a slot missing from this list would make its getter throw
		// NullPointerException.
		children.put(576,new ChildGroup(0,1));
		children.put(575,new ChildGroup(0,1));
		children.put(584,new ChildGroup(0,1));
		children.put(630,new ChildGroup(0,1));
		children.put(632,new ChildGroup(0,1));
		children.put(637,new ChildGroup(0,1));
		children.put(651,new ChildGroup(0,1));
		children.put(665,new ChildGroup(0,1));
		children.put(585,new ChildGroup(0,1));
		children.put(638,new ChildGroup(0,1));
		children.put(653,new ChildGroup(0,1));
		children.put(577,new ChildGroup(0,1));
		children.put(586,new ChildGroup(0,1));
		children.put(650,new ChildGroup(0,1));
		// The SourceInfo slot is the only one whose second bound is Integer.MAX_VALUE, while every
		// other slot is created with 0 and 1, matching the list-style accessors for SourceInfo and
		// the single-object accessors for the rest.
		children.put(818,new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "AvPolicy";
	}
	
	/**
	 * Fixed default for the enable flag, returned even when getOptEnable is null, so callers can
	 * tell an unset flag from an explicit true.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return this.enable;
	}
	
	/**
	 * Every setter in this class follows the same pattern: it throws java.lang.Error when the
	 * object is read-only, which is not an Exception and so passes through any catch (Exception)
	 * block, and otherwise marks the object dirty before storing the value.
	 */
	public void setOptEnable(Boolean value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		// The dirty mark is set before the assignment, so it is recorded even when the new value
		// equals the old one.
		this.setDirty();
		this.enable = value;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setDirty();
		this.id = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setDirty();
		this.name = value;
	}
	
	public String getOptDescription() {
		return this.description;
	}
	
	public void setOptDescription(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setDirty();
		this.description = value;
	}
	
	public String getOptRefId() {
		return this.refId;
	}
	
	public void setOptRefId(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setDirty();
		this.refId = value;
	}
	
	public String getOptCreator() {
		return this.creator;
	}
	
	public void setOptCreator(String value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setDirty();
		this.creator = value;
	}
	
	/**
	 * Every single-slot getter reads position 0 of its group and returns null when the group is
	 * empty; the cast relies on the slot only ever holding the matching type.
	 */
	public AvGeneral getOptAvGeneral() {
		ChildGroup childGroup = children.get(576);
		if (childGroup.size() > 0) {	
			return (AvGeneral)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	/**
	 * Passing null clears the slot: the current child, if any, is looked up and removed, so
	 * clearing an empty slot is a no-op; a non-null value is handed to setChild, which picks the
	 * slot itself.
	 */
	public void setOptAvGeneral(AvGeneral value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			AvGeneral obj = this.getOptAvGeneral();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public LinuxAvGeneral getOptLinuxAvGeneral() {
		ChildGroup childGroup = children.get(575);
		if (childGroup.size() > 0) {	
			return (LinuxAvGeneral)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptLinuxAvGeneral(LinuxAvGeneral value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			LinuxAvGeneral obj = this.getOptLinuxAvGeneral();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public AvAutoProtect getOptAvAutoProtect() {
		ChildGroup childGroup = children.get(584);
		if (childGroup.size() > 0) {	
			return (AvAutoProtect)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptAvAutoProtect(AvAutoProtect value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			AvAutoProtect obj = this.getOptAvAutoProtect();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public AvQuarantine getOptAvQuarantine() {
		ChildGroup childGroup = children.get(630);
		if (childGroup.size() > 0) {	
			return (AvQuarantine)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptAvQuarantine(AvQuarantine value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			AvQuarantine obj = this.getOptAvQuarantine();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public AvSubmission getOptAvSubmission() {
		ChildGroup childGroup = children.get(632);
		if (childGroup.size() > 0) {	
			return (AvSubmission)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptAvSubmission(AvSubmission value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			AvSubmission obj = this.getOptAvSubmission();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public HppPolicy getOptHppPolicy() {
		ChildGroup childGroup = children.get(637);
		if (childGroup.size() > 0) {	
			return (HppPolicy)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptHppPolicy(HppPolicy value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			HppPolicy obj = this.getOptHppPolicy();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public AvScanPolicy getOptAvScanPolicy() {
		ChildGroup childGroup = children.get(651);
		if (childGroup.size() > 0) {	
			return (AvScanPolicy)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptAvScanPolicy(AvScanPolicy value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			AvScanPolicy obj = this.getOptAvScanPolicy();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public ElamDriverOptions getOptElamDriverOptions() {
		ChildGroup childGroup = children.get(665);
		if (childGroup.size() > 0) {	
			return (ElamDriverOptions)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptElamDriverOptions(ElamDriverOptions value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			ElamDriverOptions obj = this.getOptElamDriverOptions();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public MacAvAutoProtect getOptMacAvAutoProtect() {
		ChildGroup childGroup = children.get(585);
		if (childGroup.size() > 0) {	
			return (MacAvAutoProtect)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptMacAvAutoProtect(MacAvAutoProtect value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			MacAvAutoProtect obj = this.getOptMacAvAutoProtect();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public MacHppPolicy getOptMacHppPolicy() {
		ChildGroup childGroup = children.get(638);
		if (childGroup.size() > 0) {	
			return (MacHppPolicy)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptMacHppPolicy(MacHppPolicy value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			MacHppPolicy obj = this.getOptMacHppPolicy();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public MacAvScanPolicy getOptMacAvScanPolicy() {
		ChildGroup childGroup = children.get(653);
		if (childGroup.size() > 0) {	
			return (MacAvScanPolicy)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptMacAvScanPolicy(MacAvScanPolicy value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			MacAvScanPolicy obj = this.getOptMacAvScanPolicy();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public MacAvGeneral getOptMacAvGeneral() {
		ChildGroup childGroup = children.get(577);
		if (childGroup.size() > 0) {	
			return (MacAvGeneral)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptMacAvGeneral(MacAvGeneral value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			MacAvGeneral obj = this.getOptMacAvGeneral();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public LinuxAvAutoProtect getOptLinuxAvAutoProtect() {
		ChildGroup childGroup = children.get(586);
		if (childGroup.size() > 0) {	
			return (LinuxAvAutoProtect)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptLinuxAvAutoProtect(LinuxAvAutoProtect value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			LinuxAvAutoProtect obj = this.getOptLinuxAvAutoProtect();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	public LinuxAvScanPolicy getOptLinuxAvScanPolicy() {
		ChildGroup childGroup = children.get(650);
		if (childGroup.size() > 0) {	
			return (LinuxAvScanPolicy)childGroup.get(0);
		} else {	
			return null;				
		}
	}
	
	public void setOptLinuxAvScanPolicy(LinuxAvScanPolicy value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		if (value == null) {
			LinuxAvScanPolicy obj = this.getOptLinuxAvScanPolicy();
			if(obj != null) {
				this.removeChild(obj);
			}
		}else {
			this.setChild(value);
		}
	}
	
	/**
	 * Appends to the unbounded SourceInfo slot; placeSonObject and importFromElement both use this
	 * method, so parsed entries keep document order.
	 */
	public void addSourceInfo(SourceInfo value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.addChild(value);
	}
	
	/**
	 * Index-based insert into the SourceInfo group, guarded by the same read-only check as the
	 * other mutators.
	 */
	public void addSourceInfo(int index, SourceInfo value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.addChild(index, value);
	}
	
	/**
	 * Builds a fresh Vector on each call by copying and casting every entry of slot 818, so adding
	 * to or removing from the returned vector leaves this object's children unchanged.
	 */
	public java.util.Vector<SourceInfo> getSourceInfo() {
		java.util.Vector<SourceInfo>v = new java.util.Vector<SourceInfo>();
		ChildGroup childGroup = children.get(818);
		for (Transportable t: childGroup) {
			v.add((SourceInfo)t);
		}
		return v;
	}
	
	public int getSourceInfoCount() {
		ChildGroup childGroup = children.get(818);
		return childGroup.size();
	}
	
	/**
	 * Reads directly from the group with no bounds check here, so an index outside
	 * 0..getSourceInfoCount()-1 fails inside ChildGroup.get.
	 */
	public SourceInfo getSourceInfo(int index) {
		ChildGroup childGroup = children.get(818);
		return (SourceInfo)childGroup.get(index);
	}
	
	/**
	 * Replaces the SourceInfo at a given position through setChild(index, value) rather than
	 * appending.
	 */
	public void setSourceInfo(int index, SourceInfo value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setChild(index, value);
	}
	
	public void removeSourceInfo(SourceInfo value) {
		this.removeChild(value);
	}
	
	/**
	 * Numeric type code for this record, separate from the child-slot keys registered in the
	 * constructor.
	 */
	public int getObjectType() {
		return 574;
	}
	
	/**
	 * Checks that the required attributes are set.
	 * @exception ValidationException
	 */
	public void validate() throws ValidationException {
		// Only id and name are checked; the other attributes and all child slots may be empty, so
		// an object holding just these two strings passes.
		if(this.id == null) {
			throw  new ValidationException("AvPolicy/Id: attribute is required!");
		}
		if(this.name == null) {
			throw  new ValidationException("AvPolicy/Name: attribute is required!");
		}
	}
	
	/**
	 * Places a parsed child object into this object.
	 * @param sonObject
	 * @return void
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are not stored in the children map; they go to a separate list and are
		// not wrapped in a try block like the other branches.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);	
			return;
		}
		// Each branch below tests one child type, stores it through the matching setter, marks the
		// object not clean and returns, so the first matching instanceof wins; any
		// RuntimeException or checked exception is rethrown as SAXException for the parser, while
		// the Error thrown on a read-only object is not caught.
		if(sonObject instanceof AvGeneral){
			try{
				this.setOptAvGeneral((AvGeneral)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LinuxAvGeneral){
			try{
				this.setOptLinuxAvGeneral((LinuxAvGeneral)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AvAutoProtect){
			try{
				this.setOptAvAutoProtect((AvAutoProtect)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AvQuarantine){
			try{
				this.setOptAvQuarantine((AvQuarantine)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AvSubmission){
			try{
				this.setOptAvSubmission((AvSubmission)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof HppPolicy){
			try{
				this.setOptHppPolicy((HppPolicy)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof AvScanPolicy){
			try{
				this.setOptAvScanPolicy((AvScanPolicy)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof ElamDriverOptions){
			try{
				this.setOptElamDriverOptions((ElamDriverOptions)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof MacAvAutoProtect){
			try{
				this.setOptMacAvAutoProtect((MacAvAutoProtect)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof MacHppPolicy){
			try{
				this.setOptMacHppPolicy((MacHppPolicy)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof MacAvScanPolicy){
			try{
				this.setOptMacAvScanPolicy((MacAvScanPolicy)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof MacAvGeneral){
			try{
				this.setOptMacAvGeneral((MacAvGeneral)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LinuxAvAutoProtect){
			try{
				this.setOptLinuxAvAutoProtect((LinuxAvAutoProtect)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LinuxAvScanPolicy){
			try{
				this.setOptLinuxAvScanPolicy((LinuxAvScanPolicy)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		// SourceInfo is added instead of set, so each parsed SourceInfo element adds one entry; an
		// object of a type no branch matches is dropped without error.
		if(sonObject instanceof SourceInfo){
			try{
				this.addSourceInfo((SourceInfo)sonObject);
				this.setClean(false);	
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Text content of the AvPolicy element is ignored; all data comes from attributes and child
	 * elements.
	 */
	public void putTextContent(String tContent) throws SAXException {	
	}
	
	/**
	 * Initialization of class attributes. 
	 * @param attris, the attributes list of xml element.
	 * @return void
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
		try {
	
			// Enable is true only for the exact string "1"; for example "1" gives true, while "0",
			// "true" or "" all give false, and a missing attribute leaves the field as it was.
			String value = attris.getValue("Enable");
			if(value != null) {
				this.enable = "1".equals(value);
			}
			value = attris.getValue("Id");
			if(value != null) {
				this.id = value;
			}else {
				// A missing Id or Name aborts here before the later attributes are read; the
				// ValidationException is caught below and rethrown as SAXException, so SAX callers
				// see a single exception type.
				throw new ValidationException("AvPolicy/Id: attribute is required!");
			}
			value = attris.getValue("Name");
			if(value != null) {
				this.name = value;
			}else {
				throw new ValidationException("AvPolicy/Name: attribute is required!");
			}
			value = attris.getValue("Description");
			if(value != null) {
				this.description = value;
			}
			value = attris.getValue("RefId");
			if(value != null) {
				this.refId = value;
			}
			value = attris.getValue("Creator");
			if(value != null) {
				this.creator = value;
			}
	
			// Runs after all named attributes are stored, passing the same attribute list to the
			// inherited readElement.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks this object first and then each child, so once it returns no setter on this object or
	 * on its present children will accept changes.
	 */
	public void setReadonly() {
		super.setReadonly();
	
		// Each getter is called twice, once for the null test and once for the call, which reads
		// the same slot both times since nothing changes it in between.
		if(getOptAvGeneral() != null)
			getOptAvGeneral().setReadonly();
		if(getOptLinuxAvGeneral() != null)
			getOptLinuxAvGeneral().setReadonly();
		if(getOptAvAutoProtect() != null)
			getOptAvAutoProtect().setReadonly();
		if(getOptAvQuarantine() != null)
			getOptAvQuarantine().setReadonly();
		if(getOptAvSubmission() != null)
			getOptAvSubmission().setReadonly();
		if(getOptHppPolicy() != null)
			getOptHppPolicy().setReadonly();
		if(getOptAvScanPolicy() != null)
			getOptAvScanPolicy().setReadonly();
		if(getOptElamDriverOptions() != null)
			getOptElamDriverOptions().setReadonly();
		if(getOptMacAvAutoProtect() != null)
			getOptMacAvAutoProtect().setReadonly();
		if(getOptMacHppPolicy() != null)
			getOptMacHppPolicy().setReadonly();
		if(getOptMacAvScanPolicy() != null)
			getOptMacAvScanPolicy().setReadonly();
		if(getOptMacAvGeneral() != null)
			getOptMacAvGeneral().setReadonly();
		if(getOptLinuxAvAutoProtect() != null)
			getOptLinuxAvAutoProtect().setReadonly();
		if(getOptLinuxAvScanPolicy() != null)
			getOptLinuxAvScanPolicy().setReadonly();
		// The SourceInfo count is read once before the loop, while the obsolete-item loop below
		// rereads its count on each pass; neither loop adds or removes entries, so both visit
		// every element.
		int objCnt = getSourceInfoCount();
		for(int i = 0; i < objCnt; i++) {
			SourceInfo o = getSourceInfo(i);
			o.setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Parsing xml document tree, get the instance of the object. 
	 * @param element, the AvPolicy element to read.
	 * @return void
	 */
	
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element not named exactly "AvPolicy" before touching any field, so a wrong
		// element leaves this object unchanged.
		if(!"AvPolicy".equals(element.getNodeName()) ) {
			throw new ValidationException("AvPolicy: can't import element("+element.getNodeName()+")!");
		}
	
		String value;
		java.util.ArrayList<Element> v = null;
	
		// Same parsing rules as initByAttributes: only "1" sets enable true, and a missing Id or
		// Name throws; since fields are assigned one by one, a failure on Name leaves enable and
		// id already updated.
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			this.enable = "1".equals(value);
		}
	
		value = XMLHelper.getAttribute(element, "Id");
		if(value != null) {
			this.id = value;
		}else {
			throw new ValidationException("AvPolicy/Id: attribute is required!");
		}
	
		value = XMLHelper.getAttribute(element, "Name");
		if(value != null) {
			this.name = value;
		}else {
			throw new ValidationException("AvPolicy/Name: attribute is required!");
		}
	
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null) {
			this.description = value;
		}
	
		value = XMLHelper.getAttribute(element, "RefId");
		if(value != null) {
			this.refId = value;
		}
	
		value = XMLHelper.getAttribute(element, "Creator");
		if(value != null) {
			this.creator = value;
		}
	
			// For every single-slot child only the first element with the matching name is
			// imported and any further ones are ignored; each child parses its own subtree via
			// importFromElement before being attached.
			v = XMLHelper.getChildElementByName(element,"AvGeneral");
			if (v.size() > 0) {
				AvGeneral avGeneralObj = new AvGeneral();
				avGeneralObj.importFromElement(v.get(0));
				this.setOptAvGeneral(avGeneralObj);
			}
			v = XMLHelper.getChildElementByName(element,"LinuxAvGeneral");
			if (v.size() > 0) {
				LinuxAvGeneral linuxAvGeneralObj = new LinuxAvGeneral();
				linuxAvGeneralObj.importFromElement(v.get(0));
				this.setOptLinuxAvGeneral(linuxAvGeneralObj);
			}
			v = XMLHelper.getChildElementByName(element,"AvAutoProtect");
			if (v.size() > 0) {
				AvAutoProtect avAutoProtectObj = new AvAutoProtect();
				avAutoProtectObj.importFromElement(v.get(0));
		 		this.setOptAvAutoProtect(avAutoProtectObj);
			}
			v = XMLHelper.getChildElementByName(element,"AvQuarantine");
			if (v.size() > 0) {
				AvQuarantine avQuarantineObj = new AvQuarantine();
				avQuarantineObj.importFromElement(v.get(0));
		 		this.setOptAvQuarantine(avQuarantineObj);
			}
			v = XMLHelper.getChildElementByName(element,"AvSubmission");
			if (v.size() > 0) {
				AvSubmission avSubmissionObj = new AvSubmission();
				avSubmissionObj.importFromElement(v.get(0));
		 		this.setOptAvSubmission(avSubmissionObj);
			}
			v = XMLHelper.getChildElementByName(element,"HppPolicy");
			if (v.size() > 0) {
				HppPolicy hppPolicyObj = new HppPolicy();
				hppPolicyObj.importFromElement(v.get(0));
		 		this.setOptHppPolicy(hppPolicyObj);
			}
			v = XMLHelper.getChildElementByName(element,"AvScanPolicy");
			if (v.size() > 0) {
				AvScanPolicy avScanPolicyObj = new AvScanPolicy();
				avScanPolicyObj.importFromElement(v.get(0));
		 		this.setOptAvScanPolicy(avScanPolicyObj);
			}
			v = XMLHelper.getChildElementByName(element,"ElamDriverOptions");
			if (v.size() > 0) {
				ElamDriverOptions elamDriverOptionsObj = new ElamDriverOptions();
				elamDriverOptionsObj.importFromElement(v.get(0));
		 		this.setOptElamDriverOptions(elamDriverOptionsObj);
			}
			v = XMLHelper.getChildElementByName(element,"MacAvAutoProtect");
			if (v.size() > 0) {
				MacAvAutoProtect macAvAutoProtectObj = new MacAvAutoProtect();
				macAvAutoProtectObj.importFromElement(v.get(0));
		 		this.setOptMacAvAutoProtect(macAvAutoProtectObj);
			}
			v = XMLHelper.getChildElementByName(element,"MacHppPolicy");
			if (v.size() > 0) {
				MacHppPolicy macHppPolicyObj = new MacHppPolicy();
				macHppPolicyObj.importFromElement(v.get(0));
		 		this.setOptMacHppPolicy(macHppPolicyObj);
			}
			v = XMLHelper.getChildElementByName(element,"MacAvScanPolicy");
			if (v.size() > 0) {
				MacAvScanPolicy macAvScanPolicyObj = new MacAvScanPolicy();
				macAvScanPolicyObj.importFromElement(v.get(0));
		 		this.setOptMacAvScanPolicy(macAvScanPolicyObj);
			}
			v = XMLHelper.getChildElementByName(element,"MacAvGeneral");
			if (v.size() > 0) {
				MacAvGeneral macAvGeneralObj = new MacAvGeneral();
				macAvGeneralObj.importFromElement(v.get(0));
		 		this.setOptMacAvGeneral(macAvGeneralObj);
			}
			v = XMLHelper.getChildElementByName(element,"LinuxAvAutoProtect");
			if (v.size() > 0) {
				LinuxAvAutoProtect linuxAvAutoProtectObj = new LinuxAvAutoProtect();
				linuxAvAutoProtectObj.importFromElement(v.get(0));
		 		this.setOptLinuxAvAutoProtect(linuxAvAutoProtectObj);
			}
			v = XMLHelper.getChildElementByName(element,"LinuxAvScanPolicy");
			if (v.size() > 0) {
				LinuxAvScanPolicy linuxAvScanPolicyObj = new LinuxAvScanPolicy();
				linuxAvScanPolicyObj.importFromElement(v.get(0));
		 		this.setOptLinuxAvScanPolicy(linuxAvScanPolicyObj);
			}
			// Unlike the single-slot children, every SourceInfo element is imported and appended
			// in document order.
			v = XMLHelper.getChildElementByName(element,"SourceInfo");
			for (int i = 0; i < v.size(); i++) {
				SourceInfo sourceInfoObj = new SourceInfo();
				sourceInfoObj.importFromElement(v.get(i));
			this.addSourceInfo(sourceInfoObj);
			}
		// Obsolete items are rebuilt from their attributes here instead of through a child class's
		// importFromElement.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			
			String deletedI;
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required and a missing one aborts the whole import; DeletedT is
			// optional.
			if(deletedI == null )  {
				throw new ValidationException("AvPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				// DeletedT must parse as a long; for example "1700" is accepted, while "abc" or
				// "1.5" fails, and the parse error message is carried into the
				// ValidationException.
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex) {
					throw new ValidationException("AvPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement gets the whole element after the known attributes and children are handled,
		// then the object is marked not clean to record the change from the import.
		readElement(element);
		this.setClean(false);
	}
	
	/**
	 * Exports this object to an xml element.
	 * @param doc              This param is a xml document object by DOM.
	 * @exception ValidationException
	 * @return Element
	 */
	public Element exportToElement( Document doc )  throws ValidationException {
		// Validation comes first, so a missing id or name throws before any DOM node is created;
		// this also ensures the Id and Name checks below always succeed.
		this.validate();
	
		Element element = doc.createElement("AvPolicy");
		// Attributes that are null are left out completely, and the Boolean flag is written as "1"
		// or "0" so that importFromElement reads it back as the same value.
		if(this.enable != null){
			element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		}
	
		if(this.id != null){
			element.setAttribute("Id", this.id);
		}
	
		if(this.name != null){
			element.setAttribute("Name", this.name);
		}
	
		if(this.description != null){
			element.setAttribute("Description", this.description);
		}
	
		if(this.refId != null){
			element.setAttribute("RefId", this.refId);
		}
	
		if(this.creator != null){
			element.setAttribute("Creator", this.creator);
		}
	
		// Children are exported in the order getChildren returns them, with each child building
		// its own element in the same document.
		java.util.Vector<?>v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
	
		for(int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so an item with that value is reimported with
			// DeletedT absent.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement is applied last, after all attributes and child elements have been
		// appended.
		updateElement(element);
		return element;
	}
	
	/**
	 * Convenience form that never appends the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}
	
	/**
	 * Streams the record as XML text in four stages: the opening tag with its attributes, then
	 * children and obsolete items if there are any, then optional metadata, and finally either a
	 * self-closing "/>" or a matching end tag; the closed flag records whether ">" has already
	 * been written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
	
			// Each attribute is followed by a trailing space so they can be joined; the
			// user-supplied strings pass through checkXMLContent before being added, while
			// nameSpace and the _i/_t/_d/_v values are added as they are.
			StringBuffer strAttrs = new StringBuffer("<AvPolicy ");
			if(this.enable != null){
				strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.id != null){
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			if(this.name != null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.description != null){
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if(this.refId != null){
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if(this.creator != null){
				strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(this.creator)).append("\" ");
			}
	
			// A blank or whitespace-only namespace is omitted, so objects built with the
			// constructors, which set "schema", always carry it.
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four bookkeeping values _i, _t, _d and _v come from inherited getters and are
			// always written, even when empty.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	
			
			// Trimming removes the final trailing space, so the tag is written as "<AvPolicy
			// Enable=\"0\" Id=\"p1\" ... _v=\"...\"" with no closing bracket yet; for example,
			// with no children, no obsolete items and no metadata, the later "/>" ends it as a
			// self-closing element.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Becomes true as soon as ">" is written, so the tag is opened at most once whether
			// children, metadata or both follow.
			boolean closed = false;
			java.util.Vector<?>v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened only when there is content to nest; with zero children and zero
			// obsolete items this block is skipped entirely and the element may still self-close.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
		
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
	
			// Metadata is written only when requested and present; if nothing else has opened the
			// tag, it opens it here so the Metadata element can be nested.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					if(closed == false) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name "ChechSum" is written exactly as it appears here, and
					// readers of this output must use the same spelling; Owner is added only when
					// it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
								}
			}
	
			// The closing form depends only on the closed flag: with no nested content the output
			// ends with "/>", otherwise with "</AvPolicy>".
			if(closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</AvPolicy>".getBytes("UTF-8"));
			}
	
		}catch(IOException e) {
			// I/O failures on the stream are reported as ValidationException with only the message
			// kept, so callers handle one exception type; bytes already written stay on the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
	

}
