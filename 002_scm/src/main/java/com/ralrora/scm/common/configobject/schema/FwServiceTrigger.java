/*
 * Holds the FwServiceTrigger configuration element: an optional Enable flag, FwProtocolContainer
 * children kept in child group 300, ObjReference children kept in group 3, and the obsolete items
 * inherited from ConfigObject. Data arrives either from a SAX parse, where initByAttributes reads
 * the attributes and placeSonObject receives each parsed child, or from a DOM element through
 * importFromElement. It leaves as a DOM element via exportToElement or as UTF-8 XML bytes via
 * doSerialize. The add and set mutators throw an Error when isReadonly() reports true, and
 * setReadonly passes the read-only state down to every child and obsolete item.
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

public class FwServiceTrigger extends ConfigObject {
	
	
	
	private static final long serialVersionUID = 1L;
	

	/**
	 * Null means the attribute is absent, and it is then left out of both exported forms;
	 * getDefEnable reports the default of true separately and nothing in this class substitutes
	 * it.
	 */
	private Boolean enable				;
	
	
	// Constructor	
	public FwServiceTrigger() {
		this(true);
	}
	/**
	 * Passing false skips init(), but the namespace and both child groups are still set up.
	 */
	public FwServiceTrigger(boolean needInit) {	
		nameSpace = "schema";	
		if(needInit) {
			init();
		}
		// Both groups are registered after init() whether or not it ran, because every lookup
		// below calls children.get(300) or children.get(3) directly and relies on the group being
		// present.
		children.put(300, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));		
	}
	public String getObjectTypeName() {
		return "FwServiceTrigger";
	}	
	
	/** 
	 * Get default value of attribute Enable
	 * @return optional default Boolean value
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}		
	/**
	 * Get value of optional attribute Enable
	 * @return enable Optional attribute 
	 */		
	public Boolean getOptEnable() {
		return enable;
	}
	/**
	 * Set optional attribute enable
	 * 
	 */	
	public void setOptEnable(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// setDirty runs before the assignment and even when the new value equals the current one.
		setDirty();
		enable = value;
	}		
	
	/**
	 * Add child element FwProtocolContainer
	 * @param value
	 */			
	public void addFwProtocolContainer(FwProtocolContainer value) {
		// The read-only check comes first, so a rejected call leaves the child list untouched.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);		
	}
	/**
	 * Add child element FwProtocolContainer at the specified position
	 * @param value
	 */			
	public void addFwProtocolContainer(int index, FwProtocolContainer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);		
	}	
	/**
	 * Builds a fresh Vector on each call by casting every member of group 300, so adding to or
	 * removing from the returned vector does not change this object's children.
	 */
	public Vector<FwProtocolContainer> getFwProtocolContainer() {		
		Vector<FwProtocolContainer> v = new Vector<FwProtocolContainer>();
		
		ChildGroup vt =  children.get(300);
		
		for (Transportable t: vt)
			v.add((FwProtocolContainer)t);
		
		return v;
	}
	public int getFwProtocolContainerCount() {
		ChildGroup childGroup = children.get(300);		
		return childGroup.size();	
	}
	public FwProtocolContainer getFwProtocolContainer(int index) {
		ChildGroup childGroup = children.get(300);		
		return (FwProtocolContainer)childGroup.get(index);
	}	
	public void setFwProtocolContainer(int index, FwProtocolContainer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeFwProtocolContainer(FwProtocolContainer value) {
		removeChild(value);
	}			
	/**
	 * Add child element ObjReference
	 * @param value
	 */			
	public void addObjReference(ObjReference value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);		
	}
	/**
	 * Add child element ObjReference at the specified position
	 * @param value
	 */			
	public void addObjReference(int index, ObjReference value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);		
	}	
	public Vector<ObjReference> getObjReference() {		
		Vector<ObjReference> v = new Vector<ObjReference>();
		
		ChildGroup vt =  children.get(3);
		
		for (Transportable t: vt)
			v.add((ObjReference)t);
		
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
	 * Linear scan in group order that returns the first reference whose target type equals the
	 * argument; with references of types A, B, A, asking for A returns the first one. A null type
	 * or no match yields null.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if(type == null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}	
	/**
	 * Both target type and name must match; if either argument is null the method returns null
	 * without scanning.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if((type == null) || (name == null)) {
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}		
	public void setObjReference(int index, ObjReference value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}			
	public int getObjectType() {
		return 336;
	}
	public void validate() throws ValidationException {

	}
	
	/**
	 * Called once per parsed child: obsolete items go to the inherited list, the two known child
	 * types go to their groups, and any other type is ignored. Each accepted child clears the
	 * clean flag, and an exception thrown while adding is rethrown wrapped in SAXException to fit
	 * the handler signature.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}
		else if(sonObject instanceof FwProtocolContainer) {
			try {
				addFwProtocolContainer((FwProtocolContainer)sonObject);
				this.setClean(false);
			}
			catch(RuntimeException re) {
				throw new SAXException(re);			
			}
			catch(Exception e) {
				throw new SAXException(e);			
			}
		}
		else if(sonObject instanceof ObjReference) {
			try {
				addObjReference((ObjReference)sonObject);
				this.setClean(false);
			}
			catch(RuntimeException re) {
				throw new SAXException(re);			
			}
			catch(Exception e) {
				throw new SAXException(e);			
			}
		}		
	}
	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// parsing attribute Enable
			value = attris.getValue("Enable");	
			if(value != null) {
				// Only the exact string "1" enables; any other present value, such as "true" or
				// "0", stores false, and a missing attribute leaves the field as it was.
				enable = "1".equals(value) ? true : false;
			}
			// The remaining attributes go to the inherited readElement after Enable has been
			// parsed.
			this.readElement(attris);		
		}
		catch(RuntimeException re) {
			throw new SAXException(re);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// The superclass marks this object first; then each child in both groups and each obsolete
		// item is marked in turn.
		super.setReadonly();
		int objCnt, i;

		objCnt = getFwProtocolContainerCount();
		for(i=0; i<objCnt; i++) {
			getFwProtocolContainer(i).setReadonly();
		}

		objCnt = getObjReferenceCount();
		for(i=0; i<objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		
		for(i=0; i<getObsoleteItemCount(); i++) {				
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}		
	}
	
	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(Element element) throws ValidationException {
		// Rejects an element with any other tag name before reading anything from it.
		if(!"FwServiceTrigger".equals(element.getNodeName())) {
			throw new ValidationException("FwServiceTrigger: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");		
		if(value != null) {
			enable = "1".equals(value) ? true : false;
		}
		//extract multi children element FwProtocolContainer ----Start----
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FwProtocolContainer");	
		for(int i=0; i<v.size(); i++) {
			FwProtocolContainer fwProtocolContainerObj = new FwProtocolContainer();
			fwProtocolContainerObj.importFromElement(v.get(i));	
			this.addFwProtocolContainer(fwProtocolContainerObj);
		} 	//extract multi children element FwProtocolContainer ----End----	
		//extract multi children element ObjReference ----Start----
		v = XMLHelper.getChildElementByName(element, "ObjReference");	
		for(int i=0; i<v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));	
			this.addObjReference(objReferenceObj);
		} 	//extract multi children element ObjReference ----End----	
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");	
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory and a missing one aborts the whole import; DeletedT is
			// optional but must parse as a long, so a value like "abc" raises a
			// ValidationException carrying the parse message.
			if(deletedI == null) {
				throw new ValidationException("FwServiceTrigger/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex) {
					throw new ValidationException("FwServiceTrigger/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem); 
		}
		this.readElement(element);		
		// Clears the clean flag, matching what placeSonObject does for objects built by the SAX
		// path.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FwServiceTrigger");
		
		if(enable != null) {		
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no timestamp and omitted; any other value is written
			// in decimal.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}		
		
		this.updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// This overload never writes metadata.
		this.doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			// Each attribute is appended with a trailing space and trim() later removes the last
			// one, so the start tag is written as, for example, Enable="1" NameSpace="schema"
			// followed by the _i, _t, _d and _v values, without its closing bracket yet.
			StringBuffer strAttrs = new StringBuffer("<FwServiceTrigger ");
			
			if(enable != null) {
				strAttrs.append("Enable=")
					.append(enable ? "\"1\" " : "\"0\" ");
			}
	
			// The constructor sets nameSpace to "schema", so it is normally written; a null or
			// blank value is skipped.
			if(nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// closed records whether '>' has been written; the element becomes self-closing only
			// when there are no children, no obsolete items and no metadata to write.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written as the last nested element, after all children; with no children
			// it still forces the start tag to be closed with '>' first.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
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
			}
			else {
				os_for_xml_generating.write("</FwServiceTrigger>".getBytes("UTF-8"));
			}
		}
		catch(IOException e) {
			// A write failure surfaces as a ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
