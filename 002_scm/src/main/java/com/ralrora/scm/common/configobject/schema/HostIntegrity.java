/*
 * HostIntegrity holds a tri-state enable flag, a description and an ordered list of ObjReference
 * children kept in child group 3 of the inherited children map, plus inherited obsolete items.
 * Data arrives either through SAX callbacks (initByAttributes, then placeSonObject for each child
 * element) or through importFromElement from a DOM element. It leaves either as a DOM element from
 * exportToElement or as UTF-8 XML streamed by doSerialize. Setters and add/set methods throw Error
 * once setReadonly has run, and setReadonly also passes the flag down to each reference and
 * obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class HostIntegrity extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Null means unset, so neither export writes an Enable attribute; getDefEnable reports TRUE,
	 * but getOptEnable does not apply that default.
	 */
	private Boolean enable;
	private String description; 
	
	public HostIntegrity() {
		this(true);
	}
	
	/**
	 * Passing false skips init(), but group 3 is still registered afterwards, because every
	 * ObjReference accessor below reads children key 3.
	 */
	public HostIntegrity(boolean needInit) {
		super();
		// doSerialize writes this value as the NameSpace attribute, and only when it is non-blank.
		nameSpace = "schema";
		if(needInit) { this.init(); }
		children.put( 3, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() { return "HostIntegrity"; }
	
	public Boolean getDefEnable() { return Boolean.TRUE; }
	
	public Boolean getOptEnable() { return enable; }
	
	public void setOptEnable(Boolean value) {
		// Error is not a subclass of Exception, so callers that catch Exception will not intercept
		// this refusal.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = value; 
	}
	
	public String getOptDescription() { return description; }
	
	public void setOptDescription(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.description = value;
	}
	

	
	
	public void addObjReference(ObjReference value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addObjReference(int index, ObjReference value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * The Vector is built fresh on each call, so adding to or removing from it does not change
	 * this object's children.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		ChildGroup obj = children.get(3);
		for (Transportable t : obj) {
			v.add((ObjReference)t);
		}
		return v;
	}
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}
	/**
	 * A linear scan returns the first reference whose target type matches; a null type returns
	 * null without scanning.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if(type == null) return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}
	/**
	 * Both target type and name must match; a null for either argument returns null at once.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if(type == null || name == null) return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}
	public void setObjReference(int index, ObjReference value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		this.removeChild(value);
	}
	
	public int getObjectType() {
		return 224;
	}
	
	
	
	
	
	 ////////////////////////////////////////////////////////////////////////
	 //  the call back functions from ConfigObject
    public void validate() throws ValidationException { }
    /**
     * Obsolete items and ObjReference children are stored and the object is marked not clean; any
     * other child type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
    	if(sonObject instanceof ObjReference) {
	    	// Exceptions from adding are wrapped in SAXException for the parser, but a readonly
	    	// Error is not caught and passes through unchanged.
	    	try {
				this.addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			}catch (Exception e) {
				throw new SAXException(e);
			}
    	}
    	
    }
    public void putTextContent(String tContent) throws SAXException { }
    

    
    
    public void initByAttributes(Attributes attris) throws SAXException {
    	try {
	    	String value = attris.getValue("Enable");
	    	// Only the exact text "1" gives true, so a present value such as "true" or "0" stores
	    	// false; a missing attribute leaves the field as it was.
	    	if(value != null) { this.enable = ("1".equals(value)); }
	    	
	    	value = attris.getValue("Description");
	    	if(value != null) { this.description = value; }
	    	
			// The same attributes are then handed to readElement, after the two known attributes
			// have been copied.
			readElement(attris);
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
    	}catch (Exception e) {
    		throw new SAXException(e);
    	}
    }
    
    public void setReadonly() {
    	// The parent is marked first, then each ObjReference child and each obsolete item, so the
    	// whole subtree refuses later edits.
    	super.setReadonly();
    	int objCnt = getObjReferenceCount();
    	for (int i = 0; i < objCnt; i++) {
    		getObjReference(i).setReadonly();
    	}
    	for (int i = 0; i < getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		o.setReadonly();
    	}
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    public void importFromElement(Element element) throws ValidationException {
    	// Only an element named HostIntegrity is accepted; any other name fails before any field
    	// is touched.
    	if(!"HostIntegrity".equals(element.getNodeName())) {
    		throw new ValidationException("HostIntegrity: can't import element("+ element.getNodeName() +")!");
    	}
    	
    	String value = XMLHelper.getAttribute(element, "Enable");
    	if(value != null) { enable = ("1".equals(value)); }
 
    	value = XMLHelper.getAttribute(element, "Description");
    	if(value != null) { description = value; }
    	
    	// References are imported in document order, and each one is appended through
    	// addObjReference, so a readonly object throws Error here.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
    	for (int i = 0; i < v.size(); i++) {
    		ObjReference objReferenceObj = new ObjReference();
    		objReferenceObj.importFromElement( v.get(i));
	    	addObjReference(objReferenceObj);
    	}
    	
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	
        	value = XMLHelper.getAttribute(e, "DeletedI");
        	// DeletedI is mandatory, while DeletedT is optional.
        	if(value == null) { throw new ValidationException("HostIntegrity/ObsoleteItem/DeletedI: element is require!"); }
        	ObsoleteItem obItem = new ObsoleteItem(value);

        	value = XMLHelper.getAttribute(e, "DeletedT");
        	if(value != null) { 
            	try {
            		// A non-numeric DeletedT such as "abc" fails Long.parseLong and is rethrown as
            		// ValidationException carrying the parse message.
            		obItem.setDeletedT(Long.parseLong(value));
            	}catch(Exception ex) {
        		throw new ValidationException("HostIntegrity/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
            	} 		        		
        	}
        	addObsoleteItem(obItem);
        }    	
    	
    	readElement(element);
    	// The import marks the object not clean, like the SAX path does.
    	setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();
    	Element element = doc.createElement("HostIntegrity");
    	
    	if(enable != null) { element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0")); }
    	
    	if(description != null) { element.setAttribute("Description", description); }
    	
    	// getChildren supplies the children that are exported, including the group 3 references,
    	// and obsolete items follow them.
    	Vector<?> v = this.getChildren();
    	for (int i = 0; i < v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
	    	element.appendChild(t.exportToElement(doc));
    	}
    	
    	for (int i = 0; i < getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// A DeletedT of -1 is treated as unset, so the attribute is left out.
    		if(o.getDeletedT() != -1L) {
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		}
    		element.appendChild(e);
    	}    	
    	
    	updateElement(element);
    	
    	return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	// Metadata is not written on this path.
    	doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
	    	validate();
			StringBuffer strAttrs = new StringBuffer("<HostIntegrity ");
			
	    	if(enable != null) { strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" "); }
	    	
	    	if(description != null) { strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" "); }
	    	
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space left by the last attribute, so the tag can be
			// continued with '>' or '/>'.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether '>' has already been written, which decides between a
			// self-closing tag and an explicit end tag. With no children, no obsolete items and no
			// metadata, the output ends as `_v="..."/>`; with only metadata, it ends as `>` then
			// `<Metadata .../>` then `</HostIntegrity>`.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
		    		Transportable t = (Transportable) v.get(i);
		    		t.doSerialize(os_for_xml_generating);
		    	}
				// Obsolete items are written after all children, matching the order that
				// exportToElement uses.
				for (int i = 0; i < getObsoleteItemCount(); i++) {
		    		ObsoleteItem o = getObsoleteItem(i);
			    	o.doSerialize(os_for_xml_generating);
		    	}
			}
			
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {	            	
					// Metadata can be the only content, so '>' may still need to be written here
					// before the Metadata element.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</HostIntegrity>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}		
    	
    }
}
