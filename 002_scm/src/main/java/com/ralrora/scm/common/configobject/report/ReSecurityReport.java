/*
 * Holds one security report as a configuration object: three required attributes (Id, ReportName,
 * CreationTime), an optional Description, and eight kinds of child objects kept in the inherited
 * children table under fixed numeric keys. Six child kinds are single optional slots read at index
 * 0, and two are ordered lists with add, get, set and remove by index. Data enters either through
 * SAX callbacks (initByAttributes for attributes, placeSonObject once per child) or from a DOM
 * element through importFromElement, which builds each child and imports it recursively. It leaves
 * through exportToElement or doSerialize, and both run validate first. After setReadonly the
 * object and all its children are frozen, and every guarded setter or add then throws an Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ReSecurityReport extends TopLevelObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Required; validate, initByAttributes and importFromElement all reject a missing Id.
	 */
	private String id;
	private String reportName;
	/**
	 * Held as a Long rather than a long so that null can mean "not set", which validate rejects.
	 */
	private Long creationTime;
	/**
	 * Optional; null means the attribute is left out of both export forms.
	 */
	private String description;

/**
 * The namespace set here is written as the NameSpace attribute by doSerialize. Every child getter
 * and setter reads its group from this table by key, so each key must be registered here before
 * any of them is used.
 */
public ReSecurityReport() {
	// set namespace;
	nameSpace = "report";
	// add all possible children to children table;
	children.put(131088, new ChildGroup(0,1));
	children.put(131090, new ChildGroup(0,1));
	children.put(131093, new ChildGroup(0,1));
	children.put(131095, new ChildGroup(0,1));
	children.put(131097, new ChildGroup(0,1));
	children.put(131099, new ChildGroup(0,1));
	// The last two groups take Integer.MAX_VALUE as their second argument and are used as lists by
	// the indexed methods below. The six groups above are only ever read at index 0.
	children.put(131101, new ChildGroup(0,Integer.MAX_VALUE));
	children.put(131104, new ChildGroup(0,Integer.MAX_VALUE));
}
	/**
	 * The object name of the ConfigObject
	 */
  	public String getObjectTypeName(){
		// The same literal is used as the element name in importFromElement, exportToElement and
		// doSerialize.
		return "ReSecurityReport";
	}
	/**
	 * Get attribute: Id
	 * 
	 * @return Id
	 */
	public String getId(){
		return this.id;
	}
  	
	/** 
	 * Set attribute: Id
	 */ 
	public void setId(String value) {
		// The guard throws java.lang.Error, not an Exception, so callers that catch Exception
		// (placeSonObject included) do not intercept it. The same guard is repeated in every
		// setter and add method below.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.id = value;
	}
	 
	/**
	 * Get attribute: ReportName
	 * 
	 * @return ReportName
	 */
	public String getReportName(){
		return this.reportName;
	}
  	
	/** 
	 * Set attribute: ReportName
	 */ 
	public void setReportName(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.reportName = value;
	}
	 
	/**
	 * Get attribute: CreationTime
	 * 
	 * @return CreationTime
	 */
	public Long getCreationTime(){
		return this.creationTime;
	}
  	
	/** 
	 * Set attribute: CreationTime
	 */ 
	public void setCreationTime(Long value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Stored as given; initByAttributes and importFromElement fill it by parsing the attribute
		// text with Long.valueOf.
		this.creationTime = value;
	}
	 
	/**
	 * Get attribute: Description
	 * 
	 * @return Description
	 */
	public String getOptDescription(){
		return this.description;
	}
  	
	/** 
	 * Set attribute: Description
	 */ 
	public void setOptDescription(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// No null check, because the Description attribute is optional.
		this.description = value;
	}
	 
	/**
	 * Get son object: ReSecurityEventTypeArray
	 * 
	 * @return ReSecurityEventTypeArray
	 */
	public ReSecurityEventTypeArray getOptReSecurityEventTypeArray(){
		// Returns the first member of the group registered under 131088, or null when the group is
		// empty; the other five single-slot getters follow the same pattern with their own keys.
		ChildGroup childGroup= children.get(131088);
		if(childGroup.size()>0){
			return (ReSecurityEventTypeArray)childGroup.get(0);
		}
		else
			return null;
	} 
	
	/** 
	 * Set son object: ReSecurityEventTypeArray
	 */
	public void setOptReSecurityEventTypeArray(ReSecurityEventTypeArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child only if one is present, so clearing an empty slot
		// does nothing. A non-null value is handed to the inherited setChild.
		if(value == null){
			ReSecurityEventTypeArray obj = getOptReSecurityEventTypeArray();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	 
	/**
	 * Get son object: ReGroupBeingAttackedArray
	 * 
	 * @return ReGroupBeingAttackedArray
	 */
	public ReGroupBeingAttackedArray getOptReGroupBeingAttackedArray(){
		ChildGroup childGroup= children.get(131090);
		if(childGroup.size()>0){
			return (ReGroupBeingAttackedArray)childGroup.get(0);
		}
		else
			return null;
	} 
	
	/** 
	 * Set son object: ReGroupBeingAttackedArray
	 */
	public void setOptReGroupBeingAttackedArray(ReGroupBeingAttackedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ReGroupBeingAttackedArray obj = getOptReGroupBeingAttackedArray();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	 
	/**
	 * Get son object: ReSubnetBeingAttackedArray
	 * 
	 * @return ReSubnetBeingAttackedArray
	 */
	public ReSubnetBeingAttackedArray getOptReSubnetBeingAttackedArray(){
		ChildGroup childGroup= children.get(131093);
		if(childGroup.size()>0){
			return (ReSubnetBeingAttackedArray)childGroup.get(0);
		}
		else
			return null;
	} 
	
	/** 
	 * Set son object: ReSubnetBeingAttackedArray
	 */
	public void setOptReSubnetBeingAttackedArray(ReSubnetBeingAttackedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ReSubnetBeingAttackedArray obj = getOptReSubnetBeingAttackedArray();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	 
	/**
	 * Get son object: ReAgentBeingAttackedArray
	 * 
	 * @return ReAgentBeingAttackedArray
	 */
	public ReAgentBeingAttackedArray getOptReAgentBeingAttackedArray(){
		ChildGroup childGroup= children.get(131095);
		if(childGroup.size()>0){
			return (ReAgentBeingAttackedArray)childGroup.get(0);
		}
		else
			return null;
	} 
	
	/** 
	 * Set son object: ReAgentBeingAttackedArray
	 */
	public void setOptReAgentBeingAttackedArray(ReAgentBeingAttackedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ReAgentBeingAttackedArray obj = getOptReAgentBeingAttackedArray();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	 
	/**
	 * Get son object: ReAttackerHostArray
	 * 
	 * @return ReAttackerHostArray
	 */
	public ReAttackerHostArray getOptReAttackerHostArray(){
		ChildGroup childGroup= children.get(131097);
		if(childGroup.size()>0){
			return (ReAttackerHostArray)childGroup.get(0);
		}
		else
			return null;
	} 
	
	/** 
	 * Set son object: ReAttackerHostArray
	 */
	public void setOptReAttackerHostArray(ReAttackerHostArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ReAttackerHostArray obj = getOptReAttackerHostArray();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	 
	/**
	 * Get son object: ReBlockedAppArray
	 * 
	 * @return ReBlockedAppArray
	 */
	public ReBlockedAppArray getOptReBlockedAppArray(){
		ChildGroup childGroup= children.get(131099);
		if(childGroup.size()>0){
			return (ReBlockedAppArray)childGroup.get(0);
		}
		else
			return null;
	} 
	
	/** 
	 * Set son object: ReBlockedAppArray
	 */
	public void setOptReBlockedAppArray(ReBlockedAppArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			ReBlockedAppArray obj = getOptReBlockedAppArray();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	 
	/**
	 * Add son object: ReGroupBeingAlertedArray
	 */
	public void addReGroupBeingAlertedArray(ReGroupBeingAlertedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Appends through the inherited addChild; the indexed overload below inserts at a given
		// position instead.
		addChild(value);
	} 

	/**
	 * Add son object: ReGroupBeingAlertedArray at specified index
	 */
	public void addReGroupBeingAlertedArray(int index,ReGroupBeingAlertedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	} 

	/**
	 * Get son object array: ReGroupBeingAlertedArray
	 * 
	 * @return Vector of ReGroupBeingAlertedArray
	 */
	public Vector<ReGroupBeingAlertedArray> getReGroupBeingAlertedArray(){
		// Builds a new Vector on every call, so adding to or removing from the returned Vector
		// does not change the report's children. Each member is cast, so a member of another type
		// in this group would raise a ClassCastException here.
		Vector<ReGroupBeingAlertedArray> v = new Vector<ReGroupBeingAlertedArray>();
		ChildGroup childGroup= children.get(131101);
		for(Transportable child:childGroup){
			v.add((ReGroupBeingAlertedArray)child);
		}
		return v;
	} 

	/**
	 * Get son object array count: ReGroupBeingAlertedArray
	 * 
	 * @return ReGroupBeingAlertedArray count
	 */
	public int getReGroupBeingAlertedArrayCount(){
		ChildGroup childGroup= children.get(131101);
		return childGroup.size();
	} 

	/**
	 * Get son object : ReGroupBeingAlertedArray at specified index
	 * @return ReGroupBeingAlertedArray
	 */
	public ReGroupBeingAlertedArray getReGroupBeingAlertedArray(int index){
		ChildGroup childGroup= children.get(131101);
		// The index is passed straight to the group's get, with no range check in this class.
		return (ReGroupBeingAlertedArray)childGroup.get(index);
	} 

	/**
	 * Set son object : ReGroupBeingAlertedArray at specified index
	 */
	public void setReGroupBeingAlertedArray(int index,ReGroupBeingAlertedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Replaces by position through the inherited setChild, after the same readonly guard as
		// the add methods.
		setChild(index, value);
	} 


	/**
	 * Remove son object: ReGroupBeingAlertedArray
	 */
	public void removeReGroupBeingAlertedArray(ReGroupBeingAlertedArray value){
		removeChild(value);
	} 
	/**
	 * Add son object: ReSubnetBeingAlertedArray
	 */
	public void addReSubnetBeingAlertedArray(ReSubnetBeingAlertedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	/**
	 * Add son object: ReSubnetBeingAlertedArray at specified index
	 */
	public void addReSubnetBeingAlertedArray(int index,ReSubnetBeingAlertedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	} 

	/**
	 * Get son object array: ReSubnetBeingAlertedArray
	 * 
	 * @return Vector of ReSubnetBeingAlertedArray
	 */
	public Vector<ReSubnetBeingAlertedArray> getReSubnetBeingAlertedArray(){
		Vector<ReSubnetBeingAlertedArray> v = new Vector<ReSubnetBeingAlertedArray>();
		// Same pattern as the group list above, but reads the group registered under 131104.
		ChildGroup childGroup= children.get(131104);
		for(Transportable child:childGroup){
			v.add((ReSubnetBeingAlertedArray)child);
		}
		return v;
	} 

	/**
	 * Get son object array count: ReSubnetBeingAlertedArray
	 * 
	 * @return ReSubnetBeingAlertedArray count
	 */
	public int getReSubnetBeingAlertedArrayCount(){
		ChildGroup childGroup= children.get(131104);
		return childGroup.size();
	} 

	/**
	 * Get son object : ReSubnetBeingAlertedArray at specified index
	 * @return ReSubnetBeingAlertedArray
	 */
	public ReSubnetBeingAlertedArray getReSubnetBeingAlertedArray(int index){
		ChildGroup childGroup= children.get(131104);
		return (ReSubnetBeingAlertedArray)childGroup.get(index);
	} 

	/**
	 * Set son object : ReSubnetBeingAlertedArray at specified index
	 */
	public void setReSubnetBeingAlertedArray(int index,ReSubnetBeingAlertedArray value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 


	/**
	 * Remove son object: ReSubnetBeingAlertedArray
	 */
	public void removeReSubnetBeingAlertedArray(ReSubnetBeingAlertedArray value){
		removeChild(value);
	} 
/**
 * A fixed type code for this class, separate from the eight child keys registered in the
 * constructor.
 */
public int getObjectType(){
	 return 131087; 
}
/**
 * Do the object validation for mandatory atributes
 * 
 */
public void validate()throws ValidationException{
		 // Only the three required attributes are checked, in this order, so the first missing one
		 // decides the message. For example, with both id and reportName null, the Id message is
		 // thrown. Description and the children are not checked.
		 if(id == null)
		 	throw new ValidationException("ReSecurityReport/Id: attribute is required!"); 
		 if(reportName == null)
		 	throw new ValidationException("ReSecurityReport/ReportName: attribute is required!"); 
		 if(creationTime == null)
		 	throw new ValidationException("ReSecurityReport/CreationTime: attribute is required!"); 
}
/**
 * place son object 
 * 
 */
public void placeSonObject(AbstractSchema sonObject)throws SAXException{ 
	// Dispatches on the child's runtime type, and the first matching branch wins. Single-slot
	// kinds go through their setter and list kinds are appended. A type that matches no branch is
	// ignored without error. RuntimeExceptions and checked Exceptions are wrapped in SAXException,
	// but the readonly Error passes through unwrapped.
	if(sonObject instanceof ReSecurityEventTypeArray){
		try{
			setOptReSecurityEventTypeArray((ReSecurityEventTypeArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReGroupBeingAttackedArray){
		try{
			setOptReGroupBeingAttackedArray((ReGroupBeingAttackedArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReSubnetBeingAttackedArray){
		try{
			setOptReSubnetBeingAttackedArray((ReSubnetBeingAttackedArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReAgentBeingAttackedArray){
		try{
			setOptReAgentBeingAttackedArray((ReAgentBeingAttackedArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReAttackerHostArray){
		try{
			setOptReAttackerHostArray((ReAttackerHostArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReBlockedAppArray){
		try{
			setOptReBlockedAppArray((ReBlockedAppArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReGroupBeingAlertedArray){
		
		// List children are appended in the order they are placed, so that order is the order
		// later kept and exported.
		try{
			addReGroupBeingAlertedArray((ReGroupBeingAlertedArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
	else
	if(sonObject instanceof ReSubnetBeingAlertedArray){
		
		try{
			addReSubnetBeingAlertedArray((ReSubnetBeingAlertedArray)sonObject);
		}catch(java.lang.RuntimeException e){
			throw new SAXException(e); 
		}catch(java.lang.Exception e){
			throw new SAXException(e); 
		}
	}
	
}
/**
 * process the text content
 * 
 */
public void putTextContent(String tContent)throws SAXException{ 
}
/**
 * initialize the object by using the string attributes.
 * 
 */
public void initByAttributes(Attributes attris)throws SAXException{ 
// Every failure inside this block, including the ValidationExceptions thrown below, leaves as a
// SAXException wrapping the original.
try{
//Id
	String value = attris.getValue("Id");
	if(value == null)
		throw new ValidationException("ReSecurityReport/Id: attribute is required!");
	// Fields are assigned directly rather than through the setters, so no readonly check applies
	// here. Attributes processed before a later failure stay assigned.
	id=value;
//ReportName
	value = attris.getValue("ReportName");
	if(value == null)
		throw new ValidationException("ReSecurityReport/ReportName: attribute is required!");
	reportName=value;
//CreationTime
	value = attris.getValue("CreationTime");
	if(value == null)
		throw new ValidationException("ReSecurityReport/CreationTime: attribute is required!");
		try{
		// For example, "42" gives 42L, while "12a" or a value beyond the Long range throws
		// NumberFormatException. That error is reported as a ValidationException carrying the raw
		// text, and the outer catch then wraps it in SAXException.
		creationTime = Long.valueOf(value);
	}catch(java.lang.RuntimeException e){
		throw new ValidationException("ReSecurityReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage()); 
	}catch(java.lang.Exception e){
		throw new ValidationException("ReSecurityReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage()); 
	}
	//Description
	value = attris.getValue("Description");
	// When Description is absent, the field keeps whatever value it already had instead of being
	// reset to null.
	if(value != null)
		description=value;
	}catch(java.lang.RuntimeException e){
		throw new SAXException(e); 
	}catch(java.lang.Exception e){
		throw new SAXException(e); 
	}
}
	public void setReadonly(){
		// Marks this object first, then each present single-slot child, then every member of both
		// lists. This freezes the whole tree below this report.
		super.setReadonly();
		if(getOptReSecurityEventTypeArray() != null)
			getOptReSecurityEventTypeArray().setReadonly();
		if(getOptReGroupBeingAttackedArray() != null)
			getOptReGroupBeingAttackedArray().setReadonly();
		if(getOptReSubnetBeingAttackedArray() != null)
			getOptReSubnetBeingAttackedArray().setReadonly();
		if(getOptReAgentBeingAttackedArray() != null)
			getOptReAgentBeingAttackedArray().setReadonly();
		if(getOptReAttackerHostArray() != null)
			getOptReAttackerHostArray().setReadonly();
		if(getOptReBlockedAppArray() != null)
			getOptReBlockedAppArray().setReadonly();
		// The count is read once before the loop; setReadonly on a child does not change this
		// list.
		int objCnt = getReGroupBeingAlertedArrayCount();
		for(int i=0;i<objCnt;i++){
			getReGroupBeingAlertedArray(i).setReadonly();
		}
		objCnt = getReSubnetBeingAlertedArrayCount();
		for(int i=0;i<objCnt;i++){
			getReSubnetBeingAlertedArray(i).setReadonly();
		}
	}
/**
 * Check the integrity; this object has nothing to check
 * 
 */
public void checkIntegrity()throws SAXException{ 
}
public void importFromElement(Element element)throws ValidationException {
	// The name comparison is exact and case-sensitive, so an element with any other name is
	// refused before any field is touched.
	if(!"ReSecurityReport".equals(element.getNodeName()))
		throw new ValidationException("ReSecurityReport: can't import element("+element.getNodeName()+")!"); 
	
	//Id
	String value = XMLHelper.getAttribute(element, "Id");
	if(value == null)
		throw new ValidationException("ReSecurityReport/Id: attribute is required!");
	id=value;
	//ReportName
	value = XMLHelper.getAttribute(element, "ReportName");
	if(value == null)
		throw new ValidationException("ReSecurityReport/ReportName: attribute is required!");
	reportName=value;
	//CreationTime
	value = XMLHelper.getAttribute(element, "CreationTime");
	if(value == null)
		throw new ValidationException("ReSecurityReport/CreationTime: attribute is required!");
		try{
		creationTime = Long.valueOf(value);
	}catch(java.lang.RuntimeException e){
		throw new ValidationException("ReSecurityReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage()); 
	}catch(java.lang.Exception e){
		throw new ValidationException("ReSecurityReport/CreationTime: invalid attribute value:"+value+"! "+e.getMessage()); 
	}
	//Description
	value = XMLHelper.getAttribute(element, "Description");
	// As in initByAttributes, an absent Description leaves the field unchanged.
	if(value != null)
		description=value;
		// For each single-slot kind, only the first matching element is used, and any further ones
		// are ignored. Each child is built fresh and imported recursively before being set, so a
		// ValidationException from a child stops the import, and slots handled earlier stay set.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ReSecurityEventTypeArray");
		if(v.size()>0){
			ReSecurityEventTypeArray reSecurityEventTypeArrayObj= new ReSecurityEventTypeArray();
			reSecurityEventTypeArrayObj.importFromElement(v.get(0));
			setOptReSecurityEventTypeArray(reSecurityEventTypeArrayObj);
		}
		v = XMLHelper.getChildElementByName(element,"ReGroupBeingAttackedArray");
		if(v.size()>0){
			ReGroupBeingAttackedArray reGroupBeingAttackedArrayObj= new ReGroupBeingAttackedArray();
			reGroupBeingAttackedArrayObj.importFromElement(v.get(0));
			setOptReGroupBeingAttackedArray(reGroupBeingAttackedArrayObj);
		}
		v = XMLHelper.getChildElementByName(element,"ReSubnetBeingAttackedArray");
		if(v.size()>0){
			ReSubnetBeingAttackedArray reSubnetBeingAttackedArrayObj= new ReSubnetBeingAttackedArray();
			reSubnetBeingAttackedArrayObj.importFromElement(v.get(0));
			setOptReSubnetBeingAttackedArray(reSubnetBeingAttackedArrayObj);
		}
		v = XMLHelper.getChildElementByName(element,"ReAgentBeingAttackedArray");
		if(v.size()>0){
			ReAgentBeingAttackedArray reAgentBeingAttackedArrayObj= new ReAgentBeingAttackedArray();
			reAgentBeingAttackedArrayObj.importFromElement(v.get(0));
			setOptReAgentBeingAttackedArray(reAgentBeingAttackedArrayObj);
		}
		v = XMLHelper.getChildElementByName(element,"ReAttackerHostArray");
		if(v.size()>0){
			ReAttackerHostArray reAttackerHostArrayObj= new ReAttackerHostArray();
			reAttackerHostArrayObj.importFromElement(v.get(0));
			setOptReAttackerHostArray(reAttackerHostArrayObj);
		}
		v = XMLHelper.getChildElementByName(element,"ReBlockedAppArray");
		if(v.size()>0){
			ReBlockedAppArray reBlockedAppArrayObj= new ReBlockedAppArray();
			reBlockedAppArrayObj.importFromElement(v.get(0));
			setOptReBlockedAppArray(reBlockedAppArrayObj);
		}
			
		// Every matching element becomes one list member, appended in the order the helper returns
		// them.
		v = XMLHelper.getChildElementByName(element,"ReGroupBeingAlertedArray");
		for(int i=0;i<v.size();i++){
			ReGroupBeingAlertedArray reGroupBeingAlertedArrayObj= new ReGroupBeingAlertedArray();
			reGroupBeingAlertedArrayObj.importFromElement(v.get(i));
			addReGroupBeingAlertedArray(reGroupBeingAlertedArrayObj);
		}
			
		v = XMLHelper.getChildElementByName(element,"ReSubnetBeingAlertedArray");
		for(int i=0;i<v.size();i++){
			ReSubnetBeingAlertedArray reSubnetBeingAlertedArrayObj= new ReSubnetBeingAlertedArray();
			reSubnetBeingAlertedArrayObj.importFromElement(v.get(i));
			addReSubnetBeingAlertedArray(reSubnetBeingAlertedArrayObj);
		}
}
public Element exportToElement(Document doc)throws ValidationException{ 
	// Validation runs before any element is created, so after it the three required-attribute
	// checks below cannot fail, and only description may be skipped.
	validate(); 
	Element element = doc.createElement("ReSecurityReport"); 
		 if(id != null)
			element.setAttribute("Id",id);
		 if(reportName != null)
			element.setAttribute("ReportName",reportName);
		 if(creationTime != null)
		 	element.setAttribute("CreationTime",creationTime.toString());
		 if(description != null)
			element.setAttribute("Description",description);
	
	// Children are exported in getChildren order, and each builds its own element recursively with
	// the same document.
	Vector<?> v = getChildren();
	for(int i=0;i<v.size();i++){
		Transportable t = (Transportable)v.get(i); 
		element.appendChild(t.exportToElement(doc));
	}
	return element;
	} 
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
	 try{
		 validate(); 
		 // String attribute values are passed through checkXMLContent; creationTime comes from
		 // Long.toString, which yields only an optional minus sign and digits.
		 StringBuffer strAttrs = new StringBuffer("<ReSecurityReport "); 
		 if(id != null)
			 strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" "); 
		 if(reportName != null)
			 strAttrs.append("ReportName=\"").append(checkXMLContent(reportName)).append("\" "); 
		 if(creationTime != null)
		 	strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" "); 
		 if(description != null)
			 strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" "); 
		 if(nameSpace != null && nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		 // Every attribute ends with a trailing space, and trim removes the last one before the
		 // tag is closed. For example, an id of a, a report name of b and a creation time of 5
		 // give <ReSecurityReport Id="a" ReportName="b" CreationTime="5" NameSpace="report"
		 // written as UTF-8.
		 os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		 boolean closed = false;
		 	Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children, the start tag becomes self-closing through "/>". Otherwise '>' is
			// written, each child serializes itself into the same stream in getChildren order, and
			// the end tag follows.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i); 
					t.doSerialize(os_for_xml_generating);
				}
			}
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</ReSecurityReport>".getBytes("UTF-8"));
	 }catch(IOException e){
		// Only the IOException's message is kept when it is turned into a ValidationException; its
		// stack trace is dropped.
		throw new ValidationException(e.getMessage()); 
	}
}
}
