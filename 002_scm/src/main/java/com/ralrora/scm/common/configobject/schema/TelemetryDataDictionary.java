/*
 * Models a schema object with a required Id attribute and three child slots, kept in the inherited
 * children map: an optional LocalTelData under key 37, an optional EnvTelData under key 38, and
 * any number of CategoryField entries under key 39. It is filled in one of two ways. A SAX parse
 * calls initByAttributes and then placeSonObject once for each nested object, or importFromElement
 * reads a whole DOM element. It is written out by exportToElement (DOM) or doSerialize (streamed
 * XML), and both call validate first, so a missing Id stops any output. setReadonly pushes the
 * read-only flag down to every child and obsolete item, after which the setters and adders throw.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TelemetryDataDictionary extends TopLevelObject {
	private static final long serialVersionUID = 1;
	private String id;

//------------------ constructors ---------------------------
	public TelemetryDataDictionary() {
		this(true);
	}
	/**
	 * With needInit false, init() is skipped, but the three child groups are still registered, so
	 * the getters below can call size() on their group without a null check.
	 */
	public TelemetryDataDictionary(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit) init();
		// child groups: LocalTelData (37), EnvTelData (38), CategoryField (39)
		children.put(37, new ChildGroup(0, 1));
		children.put(38, new ChildGroup(0, 1));
		children.put(39, new ChildGroup(0, Integer.MAX_VALUE));
	}

//-------------- interface implements: -------------
	public String getObjectTypeName(){	return "TelemetryDataDictionary";}
	public String getId(){ return id; }
	/**
	 * The read-only guard throws java.lang.Error, not an Exception, so a caller's catch
	 * (Exception) will not intercept it. The object is marked dirty before the new value is
	 * stored.
	 */
	public void setId(String value){
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		id = value;
	}
	/**
	 * Returns element 0 of group 37, or null when the group is empty; the key must match the one
	 * registered in the constructor.
	 */
	public LocalTelData getOptLocalTelData() {
		ChildGroup childGroup = children.get(37);
		if (childGroup.size() > 0)
			return (LocalTelData) childGroup.get(0);
		return null;
	}
	/**
	 * A null value removes the current LocalTelData if there is one, and does nothing otherwise. A
	 * non-null value goes to the inherited setChild without a group key, so which slot it lands in
	 * is left to that method.
	 */
	public void setOptLocalTelData(LocalTelData value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LocalTelData obj = getOptLocalTelData();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}
	public EnvTelData getOptEnvTelData() {
		ChildGroup childGroup = children.get(38);
		if (childGroup.size() > 0)
			return (EnvTelData) childGroup.get(0);
		return null;
	}
	public void setOptEnvTelData(EnvTelData value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EnvTelData obj = getOptEnvTelData();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}
	public void addCategoryField(CategoryField value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addCategoryField(int index, CategoryField value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the children. The elements are the same CategoryField objects held in group 39.
	 */
	public Vector<CategoryField> getCategoryField() {
		Vector<CategoryField> v = new Vector<CategoryField>();
		for (Transportable child : children.get(39)) {
			v.add((CategoryField)child);
		}
		return v;
	}
	public int getCategoryFieldCount()
	{
		ChildGroup childGroup = children.get(39);
		return childGroup.size();
	}
	/**
	 * The index counts only within group 39, not across all children; setReadonly walks it from 0
	 * to getCategoryFieldCount() - 1.
	 */
	public CategoryField getCategoryField(int index)
	{
		ChildGroup childGroup = children.get(39);
		return (CategoryField)childGroup.get(index);
	}
	public void setCategoryField(int index, CategoryField value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}	
		this.setChild(index, value);
	}
	public void removeCategoryField(CategoryField value){
		this.removeChild(value);
	}
	public int getObjectType(){ return 36; }

	/**
	 * Only the Id is required here; all three child groups may be empty.
	 */
	public void validate() throws ValidationException {
		if(this.id == null) throw new ValidationException("TelemetryDataDictionary/Id: attribute is required!");
	}
	/**
	 * Called by the SAX handling for each parsed nested object. The object is matched by type,
	 * obsolete items first, and any other type is silently ignored. Failures are wrapped as
	 * SAXException so the parse stops. The Error thrown by a read-only setter is not caught by
	 * either catch, so it escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	if (sonObject instanceof ObsoleteItem ) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof LocalTelData) {
			try {
				this.setOptLocalTelData((LocalTelData)sonObject);
				setClean(false);
			} catch(RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}	
		if(sonObject instanceof EnvTelData) {
			try {
				this.setOptEnvTelData((EnvTelData)sonObject);
				setClean(false);
			} catch(RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}	
		if(sonObject instanceof CategoryField) {
			try {
				this.addCategoryField((CategoryField)sonObject);
				setClean(false);
			} catch(RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}	
	}
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * A missing Id raises ValidationException inside the try, which the catch (Exception) rewraps
	 * as SAXException. The Id is stored before readElement processes the remaining attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Id");
			if(value != null)
				this.id = value;
			else throw new ValidationException("TelemetryDataDictionary/Id: attribute is required!");
			this.readElement(attris);
		}
		catch(RuntimeException re)
		{
			throw new SAXException(re);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	/**
	 * The parent's flag is set first, then each child in turn, so nested objects end up read-only
	 * as well.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptLocalTelData() != null) getOptLocalTelData().setReadonly();
		if(getOptEnvTelData() != null) getOptEnvTelData().setReadonly();
		int objCnt = getCategoryFieldCount();
		for(int i=0; i<objCnt; i++)
			getCategoryField(i).setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {

	}
	/**
	 * Reads in a fixed order: the element name is checked, then the Id, then the first
	 * LocalTelData, the first EnvTelData, every CategoryField in document order, then the obsolete
	 * items, and finally readElement. Any LocalTelData or EnvTelData elements after the first are
	 * ignored.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		if(!"TelemetryDataDictionary".equals(element.getNodeName()))
			throw new ValidationException("TelemetryDataDictionary: can't import element("+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "Id");
		if(value != null)
			this.id = value;
		else throw new ValidationException("TelemetryDataDictionary/Id: attribute is required!");
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocalTelData");
		if(v.size() > 0) {
			LocalTelData localTelDataObj = new LocalTelData();
			localTelDataObj.importFromElement(v.get(0));
			this.setOptLocalTelData(localTelDataObj);
		}
		v = XMLHelper.getChildElementByName(element, "EnvTelData");
		if(v.size() >0) {
			EnvTelData envTelDataObj = new EnvTelData();
			envTelDataObj.importFromElement(v.get(0));
			this.setOptEnvTelData(envTelDataObj);
		}
		v = XMLHelper.getChildElementByName(element, "CategoryField");
		for(int i=0; i<v.size(); i++) {
			CategoryField categoryFieldObj = new CategoryField();
			categoryFieldObj.importFromElement(v.get(i));
			this.addCategoryField(categoryFieldObj);
		}
    

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for (int i = 0; i < obsoleteItems.size(); i++) {
      	Element e = obsoleteItems.get(i);
      	// Each ObsoleteItem needs DeletedI; DeletedT is optional. For example, DeletedT="abc"
      	// makes Long.parseLong throw, and that is reported as a ValidationException carrying the
      	// parser's message.
      	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      	if(deletedI == null)
        	throw new ValidationException("TelemetryDataDictionary/ObsoleteItem/DeletedI: element is require!");
      	ObsoleteItem obItem = new ObsoleteItem(deletedI);
      	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      	if(deletedT != null) {
        	try {
          		obItem.setDeletedT(Long.parseLong(deletedT));
        	} catch(Exception ex) {
          		throw new ValidationException("TelemetryDataDictionary/ObsoleteItem/DeletedT: invalid attribute value! " +ex.getMessage());
        	}
      	}
      	this.addObsoleteItem(obItem);
    	}
		this.readElement(element);
		// The object is marked not clean after a successful import, just as placeSonObject does
		// for each child.
		setClean(false);
	}
	/**
	 * Children are appended in the order getChildren returns them, then one ObsoleteItem element
	 * per entry. A DeletedT of -1 is left out, so only DeletedI is written for that entry.
	 * updateElement runs last, on the finished element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		this.validate();
		org.w3c.dom.Element element = doc.createElement("TelemetryDataDictionary");
		if(id != null) element.setAttribute("Id", id);
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
    	for(int i=0; i<this.getObsoleteItemCount(); i++) {
      		ObsoleteItem o=this.getObsoleteItem(i);
      		Element e = doc.createElement("ObsoleteItem");
      		e.setAttribute("DeletedI", o.getDeletedI());
      		if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      		element.appendChild(e);
    	}		
		this.updateElement(element);
		return element;       
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Writes XML straight to the stream. The attributes are collected first and trimmed, which
	 * drops the trailing space before '>' or "/>". With no children, no obsolete items and no
	 * metadata, the output is a single self-closing tag: <TelemetryDataDictionary Id=".."
	 * NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. The Id value passes through
	 * checkXMLContent before it is written. An IOException is turned into a ValidationException
	 * that carries only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<TelemetryDataDictionary ");
			if(this.id != null) 
				strAttrs.append("Id=\""+AbstractSchema.checkXMLContent(this.id)+"\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written; the final step uses it to choose
			// between "/>" and a full closing tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
		
			if(cNum > 0 || oNum >0) {
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
      					ObsoleteItem o=this.getObsoleteItem(i);
      					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after the children and obsolete items. If nothing has opened the
			// tag yet, it opens it. The checksum attribute name is written exactly as spelled
			// here, so readers of this output must match that spelling.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
						if(!closed) {
							os_for_xml_generating.write('>');
							closed = true;
						}
						StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
						metaStr.append(metadata.getChecksum()).append("\"");
						if(metadata.getOwner() != null)
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");					
						metaStr.append("/>");
						os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TelemetryDataDictionary>".getBytes("UTF-8"));
			
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
