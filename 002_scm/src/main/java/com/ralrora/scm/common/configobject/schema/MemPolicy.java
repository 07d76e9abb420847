/*
 * Holds one MemPolicy schema node: a required Id and Name, optional text attributes, and several
 * Boolean flags where null means "not given" and the matching getDef* method supplies the default.
 * The object is filled either by a SAX parse (initByAttributes for the attributes, then
 * placeSonObject once per parsed child) or from a DOM element through importFromElement. It is
 * written back either as a DOM element by exportToElement or as a UTF-8 byte stream by
 * doSerialize. Child objects live in the inherited children map under four integer keys. The set
 * and add methods throw an Error once setReadonly has run, and both output paths call validate
 * before writing anything.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A class to abstract the <b>MemPolicy</b> node of the schema.
 *
 */
public class MemPolicy extends TopLevelObject
							 implements
							 NamedObject,
			 				 EnabledObject {
	private static final long serialVersionUID = 1L;

	/**
	 *    "Id": required
	 */
	private String id;	
	/**
	 *    "Name": required
	 */
	private String name;	
	/**
	 *    "Description":
		1. Optional description
	 */
	private String description;
	/**
	 *    "RefId": optional
	 */
	private String refId;
	/**
	 *    "Creator": optional object creator
	 */
	private String creator;	
	/**
	 * "Enable" : optional, default = true
	 */
	private Boolean enable;
	/**
	 * optional, default = false
	 */
	private Boolean locked;
	/**
	 * Invoking JavaSecurityManagerProtection Engine, default = true;
	 */
	private Boolean javaSecurityManagerProtectionEnable;
	/**
	 * Invoking JavaAdvancedMonitoringEngine, default = false;
	 */
	private Boolean enableAdvanced;
	/**
	 * Invoking JavaBasicProtectionEngine, default = true;
	 */
	private Boolean enableBasicProtection;

	/**
	 * optional, default = false
	 */
	private Boolean disableDefaultRules;
	/**
	 * optional, default = false
	 */
	private Boolean globalAuditModeOverride;

	/**
	 * Delegates with needInit true, so the inherited init() runs before the child groups are
	 * registered.
	 */
	public MemPolicy(){
		this(true);
	}
	/**
	 * The four child groups are put into children after the optional init() call, so they are
	 * present whichever constructor ran, and the children.get lookups below find them.
	 */
	public MemPolicy(
			boolean needInit
			){
		// This value is later written as the NameSpace attribute by doSerialize, which skips it
		// only when it is null or blank.
		this.nameSpace = "schema";
		if(needInit)
			init();
		/* child groups keyed by object type: PEPThreatRuleList, PEPExceptionList, CustomRuleList, SourceInfo */
		children.put(824,new ChildGroup(0,1));
		children.put(822,new ChildGroup(0,1));
		children.put(823,new ChildGroup(0,1));
		// Three groups are built with ChildGroup(0,1) and read back as single values. This group's
		// upper bound is Integer.MAX_VALUE, so it is the only list-valued group.
		children.put(818,new ChildGroup(0,Integer.MAX_VALUE));
	}
	@Override
	public String getObjectTypeName() {
		return "MemPolicy";
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String _id){
		// Every guarded setter follows this order: the readonly check first, then setDirty, then
		// the assignment. A readonly object is therefore left untouched. A writable one is marked
		// dirty even when the new value equals the old one. The Error is not a checked exception,
		// so callers need no throws clause.
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.id = _id;
	}
	@Override
	public String getName() {
		return name;
	}	
	@Override
	public void setName(String _name) {
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.name = _name;
	}
	@Override
		public String getOptDescription() {
		return description;
	}
	public void setOptDescription(String _description) {
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.description = _description;
	}	
	@Override
	public String getOptRefId() {
		return refId;
	}
	public void setOptRefId(String _refId) {
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.refId = _refId;
	}
	public String getOptCreator() {
		return creator;
	}
	public void setOptCreator(String _creator) {
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.creator = _creator;
	}
	@Override
	public Boolean getDefEnable(){
		 // The default is a constant, and getOptEnable returns null when no Enable attribute was
		 // read or set. A caller wanting the effective value must fall back to this method itself,
		 // because nothing in this class merges the two.
		 return Boolean.TRUE;
	}
	@Override
	public Boolean getOptEnable(){
		 return enable;
	}
	public void setOptEnable(Boolean _enable){
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = _enable;
	}
	/* default value = false */	
	public Boolean getDefLocked(){
		 // The getDef* methods from here down return fixed constants. They are never written to
		 // XML; only the non-null Opt fields are exported.
		 return Boolean.FALSE;
	}
	/* optional */
	public Boolean getOptLocked(){
		 return this.locked;
	}
	public void setOptLocked(Boolean _locked){
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.locked = _locked;
	}

	public Boolean getDefJavaSecurityManagerProtectionEnable(){
		 return Boolean.TRUE;
	}
	/* optional */
	public Boolean getOptJavaSecurityManagerProtectionEnable(){
		 return this.javaSecurityManagerProtectionEnable;
	}
	public void setOptJavaSecurityManagerProtectionEnable(Boolean _Enable){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.javaSecurityManagerProtectionEnable = _Enable;
	}

	public Boolean getDefEnableAdvanced(){
		 return Boolean.FALSE;
	}
	/* optional */
	public Boolean getOptEnableAdvanced(){
		 return this.enableAdvanced;
	}
	public void setOptEnableAdvanced(Boolean _Enable){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enableAdvanced = _Enable;
	}

	public Boolean getDefEnableBasicProtection(){
		 return Boolean.TRUE;
	}
	/* optional */
	public Boolean getOptEnableBasicProtection(){
		 return this.enableBasicProtection;
	}
	public void setOptEnableBasicProtection(Boolean _Enable){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enableBasicProtection = _Enable;
	}

	public Boolean getDefDisableDefaultRules(){
		 return Boolean.FALSE;
	}
	/* optional */
	public Boolean getOptDisableDefaultRules(){
		 return this.disableDefaultRules;
	}
	public void setOptDisableDefaultRules(Boolean _disableDefaultRules){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.disableDefaultRules = _disableDefaultRules;
	}
	public Boolean getDefGlobalAuditModeOverride(){
		 return Boolean.FALSE;
	}
	/* optional */
	public Boolean getOptGlobalAuditModeOverride(){
		 return this.globalAuditModeOverride;
	}
	public void setOptGlobalAuditModeOverride(Boolean _globalAuditModeOverride){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.globalAuditModeOverride = _globalAuditModeOverride;
	}

	/**
	 * Returns the first entry of group 824, or null when that group is empty. The cast assumes
	 * only PEPThreatRuleList objects are placed there, which is what the import and SAX paths do.
	 */
	public PEPThreatRuleList getOptPEPThreatRuleList(){
		ChildGroup childGroup = this.children.get(new Integer(824));
		if(childGroup.size()>0){
			return (PEPThreatRuleList)childGroup.get(0);
		}else
			return null;
	}
	public void setOptPEPThreatRuleList(PEPThreatRuleList value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null is the removal path. It removes the current list if there is one and does nothing
		// when none is set. A non-null value is handed to the inherited setChild.
		if(value==null){
			PEPThreatRuleList obj = this.getOptPEPThreatRuleList();
			if(obj!=null){
				this.removeChild(obj);
			}
		}else
			this.setChild(value);
	}
	public PEPExceptionList getOptPEPExceptionList(){
		ChildGroup childGroup = this.children.get(new Integer(822));
		if(childGroup.size()>0){
			return (PEPExceptionList)childGroup.get(0);
		}else
			return null;
	}
	public void setOptPEPExceptionList(PEPExceptionList value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Same null-means-remove contract as setOptPEPThreatRuleList, applied to group 822.
		if(value==null){
			PEPExceptionList obj = this.getOptPEPExceptionList();
			if(obj!=null){
				this.removeChild(obj);
			}
		}else
			this.setChild(value);
	}
	public CustomRuleList getOptCustomRuleList(){
		ChildGroup childGroup = this.children.get(new Integer(823));
		if(childGroup.size()>0){
			return (CustomRuleList)childGroup.get(0);
		}else
			return null;
	}
	public void setOptCustomRuleList(CustomRuleList value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Same null-means-remove contract, applied to group 823.
		if(value==null){
			CustomRuleList obj = this.getOptCustomRuleList();
			if(obj!=null){
				this.removeChild(obj);
			}
		}else
			this.setChild(value);
	}
	/**
	 * Appends at the end of the SourceInfo group through the inherited addChild. Import and SAX
	 * parsing both use this method, so entries keep document order.
	 */
	public void addSourceInfo(SourceInfo value){
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}	
	/**
	 * Inserts at a given position through the inherited addChild(int, ...). Range handling on
	 * index is left to that method.
	 */
	public void addSourceInfo(int index, SourceInfo value){
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	public java.util.Vector<SourceInfo> getSourceInfo(){
		// A new Vector is filled on every call, so adding to or removing from the returned Vector
		// does not change this policy's children. The SourceInfo objects inside it are the same
		// instances the policy holds.
		java.util.Vector<SourceInfo> v = new java.util.Vector<SourceInfo>();
		ChildGroup childGroup = this.children.get(new Integer(818));
		Iterator<Transportable> it = childGroup.iterator();
		while(it.hasNext()){
			SourceInfo obj = (SourceInfo)it.next();
			v.add(obj);
		}
		return v;
	}	
	public int getSourceInfoCount(){
		ChildGroup childGroup = this.children.get(new Integer(818));
		return childGroup.size();
	}	
	/**
	 * index must lie in 0 to getSourceInfoCount()-1. No bounds check is done here; the cast
	 * assumes group 818 holds only SourceInfo.
	 */
	public SourceInfo getSourceInfo(int index){
		ChildGroup childGroup = this.children.get(new Integer(818));
		return  (SourceInfo)childGroup.get(index);
	}
	public void setSourceInfo(int index, SourceInfo value){
		if(this.isReadonly())
			 throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	public void removeSourceInfo(SourceInfo value){
		// Delegates directly to the inherited removeChild.
		this.removeChild(value);
	}


	@Override
	public int getObjectType(){
		return 819;
	}
	
	@Override
	public void validate() throws ValidationException {
		// Only null is rejected, so an empty Id or Name passes. Child objects are not validated
		// here.
		if(this.id==null){
			throw new ValidationException("MemPolicy/Id: attribute is required!");
		}
		if(this.name==null){
			throw new ValidationException("MemPolicy/Name: attribute is required!");
		}

		return;
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Called once per parsed child element. ObsoleteItems are kept in their own list, not in
		// children. Each recognised type marks the object not clean and returns. An object of any
		// other type falls through all branches and is ignored silently.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if(sonObject instanceof PEPThreatRuleList){
			try{
				this.setOptPEPThreatRuleList((PEPThreatRuleList)sonObject);
				this.setClean(false);
				return;
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof PEPExceptionList){
			try{
				this.setOptPEPExceptionList((PEPExceptionList)sonObject);
				this.setClean(false);
				return;
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof CustomRuleList){
			try{
				this.setOptCustomRuleList((CustomRuleList)sonObject);
				this.setClean(false);
				return;
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SourceInfo){
			try{
				// A SourceInfo is appended rather than set, so repeated SourceInfo elements in the
				// input accumulate in parse order.
				this.addSourceInfo((SourceInfo)sonObject);
				this.setClean(false);
				return;
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		
	}
	
	/**
	 * MemPolicy carries no text content of its own, so any text handed in here is discarded.
	 */
	@Override
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}
	

	@Override
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
		// Id and Name are read first. If either is missing, a ValidationException is thrown and
		// then wrapped in a SAXException, before any optional attribute is read. The
		// do/while(false) blocks run exactly once and only scope each check.
		try{
			String value;
			do{
				value = attris.getValue("Id");
				if (value != null)
					this.id = value;
				else
				throw new ValidationException("MemPolicy/Id: attribute is required!");
			}while(false);
			do{
				value = attris.getValue("Name");
				if (value != null)
					this.name = value;
				else
				throw new ValidationException("MemPolicy/Name: attribute is required!");
			}while(false);

			value = attris.getValue("Description");
			if (value != null)
				this.description = value;
			value = attris.getValue("RefId");
			if (value != null)
				this.refId = value;
			value = attris.getValue("Creator");
			if (value != null)
				this.creator = value;
			value = attris.getValue("Enable");
			// Only the exact string "1" yields true. For example "1" gives true, while "0",
			// "true", "yes" and "" all give false. A missing attribute leaves the field null. The
			// same rule applies to every flag below.
			if (value != null)
				this.enable = "1".equals(value)?true:false;
			value = attris.getValue("Locked");
			if (value != null)
				this.locked = "1".equals(value)?true:false;
			
			value = attris.getValue("JavaSecurityManagerProtectionEnable");
			if (value != null)
				this.javaSecurityManagerProtectionEnable = "1".equals(value)?true:false;
			
			value = attris.getValue("EnableAdvanced");
			if (value != null)
				this.enableAdvanced = "1".equals(value)?true:false;
			
			value = attris.getValue("EnableBasicProtection");
			if (value != null){
				this.enableBasicProtection = "1".equals(value)?true:false;
			}
			
			value = attris.getValue("DisableDefaultRules");
			if (value != null)
				this.disableDefaultRules = "1".equals(value)?true:false;

			value = attris.getValue("GlobalAuditModeOverride");
			if (value != null)
				this.globalAuditModeOverride = "1".equals(value)?true:false;

			// The inherited readElement is given the same attributes after this class's own fields
			// are set.
			super.readElement(attris);
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	@Override
	public void setReadonly(){
		super.setReadonly();
		if(this.getOptPEPThreatRuleList()!=null)
			this.getOptPEPThreatRuleList().setReadonly();
		if(this.getOptPEPExceptionList()!=null)
			this.getOptPEPExceptionList().setReadonly();
		if(this.getOptCustomRuleList()!=null)
			this.getOptCustomRuleList().setReadonly();
		int objCnt = this.getSourceInfoCount();
		for(int i=0;i<objCnt;i++)
			this.getSourceInfo(i).setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	
	/**
	 * No checks are performed here.
	 */
	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	
	@Override
	public void importFromElement(
			org.w3c.dom.Element element
			) 
	throws com.ralrora.scm.common.configobject.ValidationException {
		// The element name is checked before any field is touched, so a wrong element leaves this
		// object unchanged.
		if(!"MemPolicy".equals(element.getNodeName()))
			throw new ValidationException("MemPolicy: can't import element("+element.getNodeName()+")!");
		String value= null;
		do{
			value = XMLHelper.getAttribute(element, "Id");
			if(value==null)			throw new ValidationException("MemPolicy/Id: attribute is required!");
			// As in initByAttributes, a missing Id or Name throws before later attributes are
			// read. Fields assigned before a later failure keep their new values, though.
			this.id = value;
		}while(false);
		do{
			value = XMLHelper.getAttribute(element, "Name");
			if(value==null)			throw new ValidationException("MemPolicy/Name: attribute is required!");
			this.name = value;
		}while(false);

		value = XMLHelper.getAttribute(element, "Description");
		if(value!=null)			this.description = value;

		value = XMLHelper.getAttribute(element, "RefId");
		if(value!=null)			this.refId = value;

		value = XMLHelper.getAttribute(element, "Creator");
		if(value!=null)			this.creator = value;
		value = XMLHelper.getAttribute(element, "Enable");
		// Flags use the same rule as the SAX path: only "1" is true, and an absent attribute
		// leaves the current value as it was.
		if(value!=null)
			this.enable = "1".equals(value)?true:false;
		value = XMLHelper.getAttribute(element, "Locked");
		if(value!=null)
			this.locked = "1".equals(value)?true:false;
		
		value = XMLHelper.getAttribute(element, "JavaSecurityManagerProtectionEnable");
		if(value!=null)
			this.javaSecurityManagerProtectionEnable = "1".equals(value)?true:false;
		
		value = XMLHelper.getAttribute(element, "EnableAdvanced");
		if(value!=null)
			this.enableAdvanced = "1".equals(value)?true:false;
		
		value = XMLHelper.getAttribute(element, "EnableBasicProtection");
		if(value!=null)
			this.enableBasicProtection = "1".equals(value)?true:false;
		
		value = XMLHelper.getAttribute(element, "DisableDefaultRules");
		if(value!=null)
			this.disableDefaultRules = "1".equals(value)?true:false;

		value = XMLHelper.getAttribute(element, "GlobalAuditModeOverride");
		if(value!=null)
			this.globalAuditModeOverride = "1".equals(value)?true:false;

	    java.util.ArrayList<Element> v = null;
		 v = XMLHelper.getChildElementByName(
			element,
			"PEPThreatRuleList"
			);
		// Only the first matching child element is used for each single-valued list; any further
		// ones are ignored.
		if(v.size() > 0){
			PEPThreatRuleList pEPThreatRuleListObj = new PEPThreatRuleList();
			// The child imports itself before it is attached. If its import throws, this policy
			// keeps the attributes already read but gains no list, so the object can be left
			// partly filled.
			pEPThreatRuleListObj.importFromElement(v.get(0));
			this.setOptPEPThreatRuleList(pEPThreatRuleListObj);
		}
		
		
		 v = XMLHelper.getChildElementByName(
			element,
			"PEPExceptionList"
			);
		if(v.size() > 0){
			PEPExceptionList pEPExceptionListObj = new PEPExceptionList();
			pEPExceptionListObj.importFromElement(v.get(0));
			this.setOptPEPExceptionList(pEPExceptionListObj);
		}
		
		
		 v = XMLHelper.getChildElementByName(
			element,
			"CustomRuleList"
			);
		if(v.size() > 0){
			CustomRuleList customRuleListObj = new CustomRuleList();
			customRuleListObj.importFromElement(v.get(0));
			this.setOptCustomRuleList(customRuleListObj);
		}
		
		 v = XMLHelper.getChildElementByName(
			element,
			"SourceInfo"
			);
			// Every SourceInfo element is imported and appended in the order returned by
			// getChildElementByName.
			for(int i=0;i<v.size();i++){
			SourceInfo sourceInfoObj = new SourceInfo();
			sourceInfoObj.importFromElement(v.get(i));
			this.addSourceInfo(sourceInfoObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,	"DeletedI");
			// DeletedI is required on each ObsoleteItem. DeletedT is optional, but if present it
			// must parse as a long: "1700" works, while "17a" or "" raises a ValidationException
			// that carries the parser's message.
			if (deletedI == null)
				throw new ValidationException(
						"MemPolicy/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,	"DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"MemPolicy/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// The inherited readElement runs after all children are attached. The object is then
		// marked not clean, as placeSonObject does for each SAX child.
		super.readElement(element);
		this.setClean(false);
	}
	
	@Override
	public org.w3c.dom.Element exportToElement(
			Document doc
			) throws com.ralrora.scm.common.configobject.ValidationException {
		// validate runs before the element is created, so a policy missing Id or Name throws
		// without touching doc.
		this.validate();
		Element element = doc.createElement("MemPolicy");
		if (this.id != null)
			element.setAttribute("Id", this.id);
		if (this.name!= null)
			element.setAttribute("Name", this.name);
		if (this.description != null)
			element.setAttribute("Description", this.description);
		if (this.refId != null)
			element.setAttribute("RefId", this.refId);
		if (this.creator != null)
			element.setAttribute("Creator", this.creator);
		// Flags are written as "1" or "0" and omitted when null. Reading that output back through
		// importFromElement restores the same three states: null, true and false.
		if(this.enable!=null){
			if(this.enable.booleanValue())	element.setAttribute("Enable","1");
			else element.setAttribute("Enable","0");
		}
		if(this.locked!=null){
			if(this.locked.booleanValue())	element.setAttribute("Locked","1");
			else element.setAttribute("Locked","0");
		}
		if(this.javaSecurityManagerProtectionEnable!=null){
			if(this.javaSecurityManagerProtectionEnable.booleanValue())	element.setAttribute("JavaSecurityManagerProtectionEnable","1");
			else element.setAttribute("JavaSecurityManagerProtectionEnable","0");
		}
		if(this.enableAdvanced!=null){
			if(this.enableAdvanced.booleanValue())	element.setAttribute("EnableAdvanced","1");
			else element.setAttribute("EnableAdvanced","0");
		}
		if(this.enableBasicProtection!=null){
			if(this.enableBasicProtection.booleanValue())	element.setAttribute("EnableBasicProtection","1");
			else element.setAttribute("EnableBasicProtection","0");
		}
		if(this.disableDefaultRules!=null){
			if(this.disableDefaultRules.booleanValue())	element.setAttribute("DisableDefaultRules","1");
			else element.setAttribute("DisableDefaultRules","0");
		}
		if(this.globalAuditModeOverride!=null){
			if(this.globalAuditModeOverride.booleanValue())	element.setAttribute("GlobalAuditModeOverride","1");
			else element.setAttribute("GlobalAuditModeOverride","0");
		}
		Transportable t = null;
		// Children are exported in the order getChildren returns them. Each one builds its own
		// subtree through its own exportToElement, so the export is recursive.
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as having no timestamp and is omitted. The same
			// attribute is optional on import.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// The inherited updateElement is applied after all children and obsolete items are
		// appended.
		super.updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Writes without the Metadata element.
		this.doSerialize(os_for_xml_generating,false);
	}
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException { 
		try{
			this.validate();
			// The start tag is built in memory before anything is written. Text attributes pass
			// through checkXMLContent. The flags, NameSpace and the _i/_t/_d/_v values are
			// appended as they are.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("MemPolicy").append(" ");
			if(this.id!=null)	strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			if(this.name!=null)	strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			if(this.description!=null)	strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");	
			if(this.refId!=null)	strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");	
			if(this.creator!=null)	strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(this.creator)).append("\" ");	
			if(this.enable!=null)	strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" " : "\"0\" ");
			if(this.locked!=null)	strAttrs.append("Locked=").append(this.locked.booleanValue()?"\"1\" " : "\"0\" ");
			if(this.javaSecurityManagerProtectionEnable!=null)	strAttrs.append("JavaSecurityManagerProtectionEnable=").append(this.javaSecurityManagerProtectionEnable.booleanValue()?"\"1\" " : "\"0\" ");
			if(this.enableAdvanced!=null)	strAttrs.append("EnableAdvanced=").append(this.enableAdvanced.booleanValue()?"\"1\" " : "\"0\" ");
			if(this.enableBasicProtection!=null)	strAttrs.append("EnableBasicProtection=").append(this.enableBasicProtection.booleanValue()?"\"1\" " : "\"0\" ");
			if(this.disableDefaultRules!=null){
				strAttrs.append("DisableDefaultRules=").append(this.disableDefaultRules.booleanValue()?"\"1\" " : "\"0\" ");
			}
			if(this.globalAuditModeOverride!=null){
				strAttrs.append("GlobalAuditModeOverride=").append(this.globalAuditModeOverride.booleanValue()?"\"1\" " : "\"0\" ");
			}
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)	strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space left after the last attribute, so the tag can later be
			// finished directly with '>' or '/>'. For example, "<MemPolicy Id=\"a\" Name=\"b\" ...
			// _v=\"x\" " becomes "...\"x\"". The tag is still open at this point.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			Transportable t = null;
			// closed records whether '>' has been written. That decides at the end between a
			// self-closing "/>" and an explicit end tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
			// Children are serialized with the one-argument doSerialize, so nested objects never
			// get Metadata. Obsolete items follow after all children.
			for(int i=0;i<v.size();i++){
				t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			for(int i=0;i<this.getObsoleteItemCount();i++){
				ObsoleteItem o = this.getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
			}
			
			// Metadata is written after children and obsolete items. If neither exists, this block
			// opens the tag itself so that Metadata can be nested inside it.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// Example: with no children, no obsolete items and no metadata, the output is a single
			// self-closing "<MemPolicy ... />". Otherwise it ends with "</MemPolicy>".
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else  os_for_xml_generating.write("</MemPolicy>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// Any write failure becomes a ValidationException that carries only the IOException's
			// message, not the exception itself.
			throw new ValidationException(e.getMessage());
		}		
	}
}
