/*
 * Holds one reference in the "hi" namespace: a named pointer to a target, given by an id and a
 * type, with an optional description, reference id and enable flag. It is filled from XML in one
 * of two ways: SAX callbacks through initByAttributes and placeSonObject, or a DOM element through
 * importFromElement. It is written back either as a DOM element or as UTF-8 XML text through
 * doSerialize. Setters refuse changes once the object is readonly and mark it dirty. Both output
 * paths call validate first, so Name, TargetId and TargetType must be set before anything is
 * emitted.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ObjReference extends ConfigObject implements NamedObject
{   
	private static final long serialVersionUID = 1;
	
	private String name;
	private String targetId;
	private String targetType;
	private String description;
	private String refId;
	/**
	 * Null means the attribute was absent; in XML it is written and read as "1" or "0".
	 */
	private Boolean enable;
	

	public ObjReference()
	{
		this(true);
	}
	    
	/**
	 * The namespace is set whether or not init() runs, so callers that pass false still get "hi".
	 */
	public ObjReference(boolean needInit) 
	{
		this.nameSpace = "hi";
		
		if(needInit) {
			init();
		}
	}

	public String getObjectTypeName()
	{
		return "ObjReference";
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String value) {
		// The readonly check comes before setDirty, so a rejected write leaves the dirty state
		// untouched; it throws an Error rather than a checked exception, and every setter below
		// follows the same pattern.
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.name = value;
		
	}
	
	public String getTargetId() {
		return this.targetId;
	}
	
	public void setTargetId(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.targetId = value;
		
	}
	
	public String getTargetType() {
		return this.targetType;
	}
	
	public void setTargetType(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.targetType = value;
		
	}
	
	public String getOptDescription() {
		return this.description;
	}
	
	public void setOptDescription(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.description = value;
		
	}
	
	public String getOptRefId() {
		return this.refId;
	}
	
	public void setOptRefId(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.refId = value;
		
	}
	
	/**
	 * Returns TRUE no matter what is stored; callers that need the stored value, including null
	 * when unset, must use getOptEnable.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return this.enable;
	}
	
	public void setOptEnable(Boolean value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.enable = value;
		
	}
	
	
	public int getObjectType() { 
		return 65537;
	}
	
	/**
	 * Only the three required fields are checked, in the order Name, TargetId, TargetType, and the
	 * first missing one raises the exception; the optional fields may be null.
	 */
	public void validate() throws ValidationException { 
		if(name == null) {
			throw new ValidationException("ObjReference/Name: attribute is required!");
		}
		if(targetId == null) {
			throw new ValidationException("ObjReference/TargetId: attribute is required!");
		}
		if(targetType == null) {
			throw new ValidationException("ObjReference/TargetType: attribute is required!");
		}
	}
	
	
	
	// SAX parsing help methods.
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		
		// Only ObsoleteItem children are kept here; any other child schema passed in is ignored
		// without error.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			
			setClean(false); 
			
			return;
		}
	}
	 
	/**
	 * The element carries no text body, so any text content is discarded.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}
	
	/**
	 * Fields are assigned directly, skipping the readonly check and setDirty that the setters
	 * apply; a missing required attribute stops the parse at that point and leaves the fields that
	 * follow unset.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value;
			
			value = attris.getValue("Name");
			if(value != null) {
				this.name = value;
			}
			else {
				throw new ValidationException("ObjReference/Name: attribute is required!");
			}
			
			value = attris.getValue("TargetId");
			if(value != null) {
				this.targetId = value;
			}
			else {
				throw new ValidationException("ObjReference/TargetId: attribute is required!");
			}
			
			value = attris.getValue("TargetType");
			if(value != null) {
				this.targetType = value;
			}
			else {
				throw new ValidationException("ObjReference/TargetType: attribute is required!");
			}
			
			value = attris.getValue("Description");
			if(value != null) {
				this.description = value;
			}
			
			value = attris.getValue("RefId");
			if(value != null) {
				this.refId = value;
			}
			
			value = attris.getValue("Enable");
			if(value != null) {
				// Only the exact string "1" gives TRUE, so "true", "yes" or "0" all yield FALSE.
				this.enable = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
			}
			
			// read element data if any exists.
			readElement(attris);
		}
		catch (RuntimeException e) {
			// Both handlers wrap the error, so the SAX caller sees a SAXException whatever failed,
			// including the ValidationException thrown above.
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Readonly is pushed down to each obsolete item, so they cannot be changed through this object
	 * after it is locked.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	
	
	public void checkIntegrity() throws org.xml.sax.SAXException {
		
	}
	
	// DOM text parsing help methods.
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		
		// The node name must match exactly, so an element with a prefix or different casing is
		// rejected before any field is read.
		if(! "ObjReference".equals(element.getNodeName())) {
			throw new ValidationException("ObjReference: can't import element("+element.getNodeName()+")!");
		}
		
		String value;
		
		value = XMLHelper.getAttribute(element, "Name");
		if(value != null) {
			this.name = value;
		}
		else {
			throw new ValidationException("ObjReference/Name: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "TargetId");
		if(value != null) {
			this.targetId = value;
		}
		else {
			throw new ValidationException("ObjReference/TargetId: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "TargetType");
		if(value != null) {
			this.targetType = value;
		}
		else {
			throw new ValidationException("ObjReference/TargetType: attribute is required!");
		}
		
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null) {
			this.description = value;
		}
		
		value = XMLHelper.getAttribute(element, "RefId");
		if(value != null) {
			this.refId = value;
		}
		
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			this.enable = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
		}

		// Each ObsoleteItem child needs DeletedI; DeletedT is optional and parsed as a long, so
		// "abc" produces a NumberFormatException, which is turned into a ValidationException
		// carrying its message.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("ObjReference/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("ObjReference/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		// Schema object data is read after the attributes and obsolete items; the object is then
		// marked not clean, so an import counts as a change.
		readElement(element);
		
		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		
		// Validation runs before any element is created, so a missing required field aborts the
		// export without producing partial output.
		validate();
		
		Element element = doc.createElement("ObjReference");
		
		if(this.name != null) {
			element.setAttribute("Name", this.name);
		}
		
		if(this.targetId != null) {
			element.setAttribute("TargetId", this.targetId);
		}
		
		if(this.targetType != null) {
			element.setAttribute("TargetType", this.targetType);
		}
		
		if(this.description != null) {
			element.setAttribute("Description", this.description);
		}
		
		if(this.refId != null) {
			element.setAttribute("RefId", this.refId);
		}
		
		if(this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		
		// Child schemas are appended first, then obsolete items, then updateElement adds the
		// schema object data, which fixes the child order in the output.
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI", o.getDeletedI());
			
			// -1 marks an unset deletion time, so the attribute is left out in that case.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			
			element.appendChild(e);
		}
		
		// write schema object data.
		updateElement(element);
		
		return element;
	}
	
	// XML serialization help method.
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		// Same output as the two-argument form, but without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Attribute values from the fields pass through checkXMLContent, while NameSpace and the _i,
	 * _t, _d and _v values are written as they are.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<ObjReference ");
			
			if(this.name != null) {
				strAttrs.append("Name=").append("\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			
			if(this.targetId != null) {
				strAttrs.append("TargetId=").append("\"").append(AbstractSchema.checkXMLContent(this.targetId)).append("\" ");
			}
			
			if(this.targetType != null) {
				strAttrs.append("TargetType=").append("\"").append(AbstractSchema.checkXMLContent(this.targetType)).append("\" ");
			}
			
			if(this.description != null) {
				strAttrs.append("Description=").append("\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			
			if(this.refId != null) {
				strAttrs.append("RefId=").append("\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			
			if(this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=").append("\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=").append("\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=").append("\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=").append("\"").append(this.getV()).append("\" ");
			
			// Trimming drops the trailing space after the last attribute; the start tag is left
			// open here and is completed below with either ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// Any child or obsolete item means the element needs a body, so the start tag is
			// closed now and the closing tag is written at the end.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write((int)'>');
				closed = true;
			}
			
			for(int i=0;i<v.size();i++) {
				Transportable t = (Transportable)v.get(i);
				
				t.doSerialize(os_for_xml_generating);
			}
			
			for(int i=0; i<getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
			
			if(appendMetadata) {
				// write metadata.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					// Metadata is a nested element, so an element that has no other content must
					// also close its start tag here.
					if(! closed) { //have no tail.
					os_for_xml_generating.write((int)'>');
					closed = true;
					}
				
					StringBuffer metaStr = new StringBuffer("<Metadata");
					metaStr.append(" ChechSum=").append("\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=").append("\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
				
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// For example, an object with no children, no obsolete items and no metadata ends up
			// as a single self-closing tag ending in "_v=\"...\"/>".
			if(closed) {
				os_for_xml_generating.write("</ObjReference>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			
		}
		catch (IOException e) {
			// Only the message of the IOException is kept; the original exception is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());
		}
		
	}
}
