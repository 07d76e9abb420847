/*
 * Holds a notification setting made of an optional Enabled flag and a required EventList string.
 * It converts between SAX attributes, a DOM Element and UTF-8 XML text written to a stream, with
 * ObsoleteItem children carried alongside. EventList is enforced at three points: both parsers
 * reject input without it, and validate rejects a null value before exportToElement or doSerialize
 * write anything. Enabled follows the log-setting rules, so null means omitted and getDefEnabled
 * supplies true.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class SystemNotification extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * enabled is null until set and is then omitted from output. eventList must be non-null by the
	 * time validate runs.
	 */
	private Boolean enabled; // default  'true'
	private String eventList; // no defaut value, it's required.

	public SystemNotification() {
		// The no-argument constructor always runs init.
		this(true);
	}
	
	public SystemNotification(boolean needInit) {
		nameSpace="schema";
		if(needInit) {
			init();
		}
	}
	
	public String getObjectTypeName() {
		return "SystemNotification";
	}
	
	public Boolean getDefEnabled() {
		return Boolean.TRUE; 
	}

	public Boolean getOptEnabled() { 
		return this.enabled;
	}

	/**
	 * A read-only object throws Error; otherwise setDirty runs before the assignment.
	 */
	public void setOptEnabled(Boolean value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enabled = value;
	}	
	public String getEventList() { 
		return this.eventList;
	}

	/**
	 * Null is accepted here, but then validate fails, so export and serialization throw until a
	 * list is set.
	 */
	public void setEventList(String value)  {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.eventList = value;
	}	

	/**
	 * This is a fixed type code; SystemLogSetting uses 210.
	 */
	public int getObjectType() {
        return 116;
    }
	
	/**
	 * A null eventList is the only rejected state; an empty string passes.
	 */
	public void validate() throws ValidationException {
		if(this.eventList==null){
			throw new ValidationException("SystemNotification/EventList: attribute is required!");
		}
	}
	
	/**
	 * Only ObsoleteItem children are kept, each clearing the clean flag; other types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}else{
			//ignore all other; do nothing
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		//do nothing;
	}
	
	/**
	 * Enabled is assigned before EventList is checked. If EventList is missing, the object keeps
	 * the new Enabled value, and the ValidationException reaches the caller wrapped in
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value = attris.getValue("Enabled");
			if(value != null){
				// Only the exact string "1" gives true.
				this.enabled = "1".equals(value);
			}
			value = attris.getValue("EventList");
			if(value != null){
				this.eventList = value;
			}else{
				throw new ValidationException("SystemNotification/EventList: attribute is required!");
			}
			readElement(attris);
		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Read-only status also reaches every obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		//do nothing;
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// A wrong element name is rejected before any field changes.
		if(!"SystemNotification".equals(element.getNodeName())){
			throw new ValidationException("SystemNotification: can't import element("+element.getNodeName()+")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "Enabled");
		if(value != null){
			this.enabled = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EventList");
		if(value != null){
			this.eventList = value;
		}else{
			throw new ValidationException("SystemNotification/EventList: attribute is required!");
		}
		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional and parsed as a long.
		// Items are added to those already held.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			value = XMLHelper.getAttribute(e, "DeletedI");
			if(value == null){
				throw new ValidationException("SystemNotification/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(value);
			value = XMLHelper.getAttribute(e, "DeletedT");
			if(value != null){
				try{
					obItem.setDeletedT(Long.parseLong(value));
				}catch(Exception ex){
					throw new ValidationException("SystemNotification/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// The clean flag is cleared only when the whole import succeeds.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {	
		// validate runs first, so a missing EventList throws before any element is created.
		this.validate();
		Element element = doc.createElement("SystemNotification");
		if(this.enabled != null){
			element.setAttribute("Enabled", this.enabled.booleanValue()? "1": "0");
		}
		if(this.eventList != null){
			element.setAttribute("EventList", this.eventList);
		}
		// Children come before obsolete items, and each child must be Transportable.
		Vector v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SystemNotification ");
			if(this.enabled != null){
				strAttrs.append("Enabled=").append(this.enabled.booleanValue()? "\"1\" ": "\"0\" ");
			}
			if(this.eventList != null){
				// EventList is free text, so it goes through AbstractSchema.checkXMLContent before
				// being placed in quotes; Enabled is only ever "1" or "0".
				strAttrs.append("EventList=\"").append(AbstractSchema.checkXMLContent(eventList)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace)
						.append("\" ");
			}
			//append _i,_t,_d,_v attributes
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trimmed opening tag is written still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed=false;
			Vector v = this.getChildren();
			int cNum=v.size(),oNum=this.getObsoleteItemCount();
			// With no children or obsolete items and no metadata written, the tag is later closed
			// with "/>".
			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata goes inside the element after all children, forcing '>' if nothing else
			// opened it.
			if(appendMetadata) {
				MetadataAttributes metadata=this.getMetadataAttributes();
				if(metadata!=null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				//append close tag
				os_for_xml_generating
						.write("</SystemNotification>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Write failures surface as a ValidationException carrying only the message.
			throw new ValidationException(e.getMessage());
		}
	}

}
