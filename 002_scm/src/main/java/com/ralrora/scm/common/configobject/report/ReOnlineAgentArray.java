package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * This is the object which represents "Re.OnlineAgentArray" in the schema ReportSchema. 
 */

public class ReOnlineAgentArray extends ConfigObject {
	private static final long serialVersionUID = 1L;
	

/**
 * Create an empty ReOnlineAgentArray object.
 */	
	public ReOnlineAgentArray(){
		 
		// Each kind of son has its own group, and every accessor must use the matching key: 131123
		// holds ReOnlineAgentByGroup, 131125 holds ReOnlineAgentBySubnet and 131126 holds
		// ReOnlineAgentByOs. Each group may hold zero or more objects.
		nameSpace="report";
		children.put(131123, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(131125, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(131126, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
/**
 * Get the name of this object.
 * @return name of the object.
 */	
	public String getObjectTypeName() {
		return "ReOnlineAgentArray";
	}
	

/** 
 * Adds a object of Re.OnlineAgentByGroup into this "Re.OnlineAgentArray" 
 * @param value The object to be added
 * @throws Error when this schema object is for read only.
 */
	public void addReOnlineAgentByGroup(ReOnlineAgentByGroup value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

/** 
 * Inserts a object of Re.OnlineAgentByGroup into this "Re.OnlineAgentArray". 
 * @param index the position where the object to be inserted.
 * @param value The object to be inserted
 * @throws Error when this schema object is for read only.
 */
	public void addReOnlineAgentByGroup(int index, ReOnlineAgentByGroup value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

/**
 * Gets a vector of Re.OnlineAgentByGroup which are sons of this "Re.OnlineAgentArray". 
 * @return the vector of Re.OnlineAgentByGroup.
 */
	public 	Vector<ReOnlineAgentByGroup> getReOnlineAgentByGroup() {
		// Returns a new Vector, so changing it does not change this object. Each element is cast,
		// so a foreign object in group 131123 would throw ClassCastException.
		Vector<ReOnlineAgentByGroup> v = new Vector<ReOnlineAgentByGroup>(); 
		ChildGroup children = this.children.get(131123);
		Iterator<Transportable> iter = children.iterator();
		while(iter.hasNext()){
			v.add((ReOnlineAgentByGroup)iter.next());
		}
		return v;
	}

/**
 * Gets the number of Re.OnlineAgentByGroup which are sons of this "Re.OnlineAgentArray". 
 * @return the number of element in this vector.
 */
	public int getReOnlineAgentByGroupCount() {
		ChildGroup childGroup = this.children.get(131123);
		return childGroup.size();
	}

/**
 * Gets the Re.OnlineAgentByGroup at the given index in this "Re.OnlineAgentArray". 
 * @param index the position of the object.
 * @return The object at the given index.
 * @throws java.lang.ArrayIndexOutOfBoundsException if the index is invalid.
 */
	public ReOnlineAgentByGroup getReOnlineAgentByGroup(int index) {
		ChildGroup childGroup = this.children.get(131123);
		return (ReOnlineAgentByGroup)childGroup.get(index);
	}
	
/** 
 * Changes the value of the object at the given position in this "Re.OnlineAgentArray" 
 * @param index the position of the object to be changed.
 * @param value The new value of the object
 * @throws ArrayIndexoutOfBoundsException when index is invalid.
 * @throws Error when this schema object is for read only.
 */	
	public void setReOnlineAgentByGroup(int index, ReOnlineAgentByGroup value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
/** 
 * Removes a object of Re.OnlineAgentByGroup from this "Re.OnlineAgentArray" 
 * @param value The object to be removed.
 */	
	public void removeReOnlineAgentByGroup(ReOnlineAgentByGroup value){
		removeChild(value);
	}
	

/** 
 * Adds a object of Re.OnlineAgentBySubnet into this "Re.OnlineAgentArray" 
 * @param value The object to be added
 * @throws Error when this schema object is for read only.
 */
	public void addReOnlineAgentBySubnet(ReOnlineAgentBySubnet value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

/** 
 * Inserts a object of Re.OnlineAgentBySubnet into this "Re.OnlineAgentArray". 
 * @param index the position where the object to be inserted.
 * @param value The object to be inserted
 * @throws Error when this schema object is for read only.
 */
	public void addReOnlineAgentBySubnet(int index, ReOnlineAgentBySubnet value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

/**
 * Gets a vector of Re.OnlineAgentBySubnet which are sons of this "Re.OnlineAgentArray". 
 * @return the vector of Re.OnlineAgentBySubnet.
 */
	public 	Vector<ReOnlineAgentBySubnet> getReOnlineAgentBySubnet() {
		// A new Vector is built from group 131125 on every call.
		Vector<ReOnlineAgentBySubnet> v = new Vector<ReOnlineAgentBySubnet>(); 
		ChildGroup children = this.children.get(131125);
		Iterator<Transportable> iter = children.iterator();
		while(iter.hasNext()){
			v.add((ReOnlineAgentBySubnet)iter.next());
		}
		return v;
	}

/**
 * Gets the number of Re.OnlineAgentBySubnet which are sons of this "Re.OnlineAgentArray". 
 * @return the number of element in this vector.
 */
	public int getReOnlineAgentBySubnetCount() {
		ChildGroup childGroup = this.children.get(131125);
		return childGroup.size();
	}

/**
 * Gets the Re.OnlineAgentBySubnet at the given index in this "Re.OnlineAgentArray". 
 * @param index the position of the object.
 * @return The object at the given index.
 * @throws java.lang.ArrayIndexOutOfBoundsException if the index is invalid.
 */
	public ReOnlineAgentBySubnet getReOnlineAgentBySubnet(int index) {
		ChildGroup childGroup = this.children.get(131125);
		return (ReOnlineAgentBySubnet)childGroup.get(index);
	}
	
/** 
 * Changes the value of the object at the given position in this "Re.OnlineAgentArray" 
 * @param index the position of the object to be changed.
 * @param value The new value of the object
 * @throws ArrayIndexoutOfBoundsException when index is invalid.
 * @throws Error when this schema object is for read only.
 */	
	public void setReOnlineAgentBySubnet(int index, ReOnlineAgentBySubnet value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
/** 
 * Removes a object of Re.OnlineAgentBySubnet from this "Re.OnlineAgentArray" 
 * @param value The object to be removed.
 */	
	public void removeReOnlineAgentBySubnet(ReOnlineAgentBySubnet value){
		removeChild(value);
	}
	

/** 
 * Adds a object of Re.OnlineAgentByOs into this "Re.OnlineAgentArray" 
 * @param value The object to be added
 * @throws Error when this schema object is for read only.
 */
	public void addReOnlineAgentByOs(ReOnlineAgentByOs value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

/** 
 * Inserts a object of Re.OnlineAgentByOs into this "Re.OnlineAgentArray". 
 * @param index the position where the object to be inserted.
 * @param value The object to be inserted
 * @throws Error when this schema object is for read only.
 */
	public void addReOnlineAgentByOs(int index, ReOnlineAgentByOs value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

/**
 * Gets a vector of Re.OnlineAgentByOs which are sons of this "Re.OnlineAgentArray". 
 * @return the vector of Re.OnlineAgentByOs.
 */
	public 	Vector<ReOnlineAgentByOs> getReOnlineAgentByOs() {
		// A new Vector is built from group 131126 on every call.
		Vector<ReOnlineAgentByOs> v = new Vector<ReOnlineAgentByOs>(); 
		ChildGroup children = this.children.get(131126);
		Iterator<Transportable> iter = children.iterator();
		while(iter.hasNext()){
			v.add((ReOnlineAgentByOs)iter.next());
		}
		return v;
	}

/**
 * Gets the number of Re.OnlineAgentByOs which are sons of this "Re.OnlineAgentArray". 
 * @return the number of element in this vector.
 */
	public int getReOnlineAgentByOsCount() {
		ChildGroup childGroup = this.children.get(131126);
		return childGroup.size();
	}

/**
 * Gets the Re.OnlineAgentByOs at the given index in this "Re.OnlineAgentArray". 
 * @param index the position of the object.
 * @return The object at the given index.
 * @throws java.lang.ArrayIndexOutOfBoundsException if the index is invalid.
 */
	public ReOnlineAgentByOs getReOnlineAgentByOs(int index) {
		ChildGroup childGroup = this.children.get(131126);
		return (ReOnlineAgentByOs)childGroup.get(index);
	}
	
/** 
 * Changes the value of the object at the given position in this "Re.OnlineAgentArray" 
 * @param index the position of the object to be changed.
 * @param value The new value of the object
 * @throws ArrayIndexoutOfBoundsException when index is invalid.
 * @throws Error when this schema object is for read only.
 */	
	public void setReOnlineAgentByOs(int index, ReOnlineAgentByOs value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
/** 
 * Removes a object of Re.OnlineAgentByOs from this "Re.OnlineAgentArray" 
 * @param value The object to be removed.
 */	
	public void removeReOnlineAgentByOs(ReOnlineAgentByOs value){
		removeChild(value);
	}

/**
 * Get the unique id of this specific kind of ConfigObject.
 * @return objectType of this object.
 */
	public int getObjectType(){
		return 131122;
	}

/**
 * Validate the ConfigObject -- check to see whether  or not it
 * meet all the constraint rules as defined in the shema.<br>
 * e.g.: optional/reqired attovute, children and element combination
 * @throws com.ralrora.scm.common.configobject.ValidationException 
 * invalid input will cause ValidationException.
 */
	public void validate() throws ValidationException{
	}

	/**
	 * A son that matches none of the three types is silently ignored. The read-only Error thrown
	 * by the add methods is not caught by either catch, so it escapes as an Error instead of a
	 * SAXException. Every other failure is wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ReOnlineAgentByGroup){
			try{
				addReOnlineAgentByGroup((ReOnlineAgentByGroup)sonObject);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof ReOnlineAgentBySubnet){
			try{
				addReOnlineAgentBySubnet((ReOnlineAgentBySubnet)sonObject);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof ReOnlineAgentByOs){
			try{
				addReOnlineAgentByOs((ReOnlineAgentByOs)sonObject);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This element has no attributes, so anything the parser supplies is ignored.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	
	/**
	 * Marks every child in all three groups read-only too. Each count is read once before its loop
	 * starts.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getReOnlineAgentByGroupCount();
		for(int i = 0; i < objCnt; i++){
			this.getReOnlineAgentByGroup(i).setReadonly();
		}
		
		objCnt = this.getReOnlineAgentBySubnetCount();
		for(int i = 0; i < objCnt; i++){
			this.getReOnlineAgentBySubnet(i).setReadonly();
		}
		
		objCnt = this.getReOnlineAgentByOsCount();
		for(int i = 0; i < objCnt; i++){
			this.getReOnlineAgentByOs(i).setReadonly();
		}
		
	}

	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		if (!"ReOnlineAgentArray".equals(element.getNodeName())) {
			throw new ValidationException("ReOnlineAgentArray: can't import element("+ element.getNodeName() + ")!");
		}

		// Children are read one kind at a time: all by-group elements first, then by-subnet, then
		// by-OS. Interleaved elements in the document therefore lose their relative order. New
		// children are appended after any already present. A failure part way through leaves the
		// earlier children added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ReOnlineAgentByGroup");
		for(int i=0;i<v.size();i++){
			ReOnlineAgentByGroup reOnlineAgentByGroupObj = new ReOnlineAgentByGroup();
			reOnlineAgentByGroupObj.importFromElement(v.get(i));
			addReOnlineAgentByGroup(reOnlineAgentByGroupObj);
		}

		v = XMLHelper.getChildElementByName(element,"ReOnlineAgentBySubnet");
		for(int i=0;i<v.size();i++){
			ReOnlineAgentBySubnet reOnlineAgentBySubnetObj = new ReOnlineAgentBySubnet();
			reOnlineAgentBySubnetObj.importFromElement(v.get(i));
			addReOnlineAgentBySubnet(reOnlineAgentBySubnetObj);
		}

		v = XMLHelper.getChildElementByName(element,"ReOnlineAgentByOs");
		for(int i=0;i<v.size();i++){
			ReOnlineAgentByOs reOnlineAgentByOsObj = new ReOnlineAgentByOs();
			reOnlineAgentByOsObj.importFromElement(v.get(i));
			addReOnlineAgentByOs(reOnlineAgentByOsObj);
		}
	}
	
	/**
	 * Unlike doSerialize, no NameSpace attribute is set here. Each child validates itself during
	 * its own export.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("ReOnlineAgentArray");
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		return element;
	}
	
	/**
	 * With no sons this writes <ReOnlineAgentArray NameSpace="report"/>. Otherwise it writes '>',
	 * then each child in getChildren() order, then the closing tag. trim() removes the trailing
	 * space after the last attribute.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ReOnlineAgentArray ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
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
				os_for_xml_generating.write("</ReOnlineAgentArray>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
