/*
 * Holds the FwSmartAntiAppHijack configuration element, which carries only an optional Enable flag
 * and inherited obsolete items, with no typed child groups of its own. It is filled either by a
 * SAX parse through initByAttributes and placeSonObject or from a DOM element through
 * importFromElement. It is written back out as a DOM element by exportToElement or as UTF-8 XML
 * bytes by doSerialize. setOptEnable throws an Error when isReadonly() reports true, and
 * setReadonly passes the read-only state down to every obsolete item.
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

public class FwSmartAntiAppHijack extends ConfigObject {
	
	
	
	private static final long serialVersionUID = 1L;
	

	/**
	 * Null means the attribute is absent and it is then omitted on export; getDefEnable reports
	 * the default of true separately.
	 */
	private Boolean enable				;
	
	
	// Constructor	
	public FwSmartAntiAppHijack() {
		this(true);
	}
	/**
	 * Passing false skips init() but still sets the namespace; no child groups are registered
	 * here.
	 */
	public FwSmartAntiAppHijack(boolean needInit) {	
		nameSpace = "schema";	
		if(needInit) {
			init();
		}
	}
	public String getObjectTypeName() {
		return "FwSmartAntiAppHijack";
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
		// setDirty runs before the assignment and even when the value does not change.
		setDirty();
		enable = value;
	}		
	
	public int getObjectType() {
		return 359;
	}
	public void validate() throws ValidationException {

	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are accepted, and they clear the clean flag; a child of any other
		// type reaching this method is ignored.
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}
	}
	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// parsing attribute Enable
			String value = attris.getValue("Enable");	
			if(value != null) {
				// Only the exact string "1" enables; any other present value stores false, and a
				// missing attribute leaves the field unchanged.
				enable = "1".equals(value) ? true : false;
			}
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
		// The superclass marks this object first, then each obsolete item is marked in turn.
		super.setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++) {				
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}		
	}
	
	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(Element element) throws ValidationException {
		// Rejects an element with any other tag name before reading anything from it.
		if(!"FwSmartAntiAppHijack".equals(element.getNodeName())) {
			throw new ValidationException("FwSmartAntiAppHijack: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");		
		if(value != null) {
			enable = "1".equals(value) ? true : false;
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");	
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory and aborts the import when missing; DeletedT is optional but
			// must parse as a long, otherwise the parse message is wrapped in a
			// ValidationException.
			if(deletedI == null) {
				throw new ValidationException("FwSmartAntiAppHijack/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex) {
					throw new ValidationException("FwSmartAntiAppHijack/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem); 
		}
		this.readElement(element);		
		// Clears the clean flag, matching what placeSonObject does for parsed obsolete items.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FwSmartAntiAppHijack");
		
		if(enable != null) {		
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		
		// Children held by the base class are exported in the order getChildren() returns them.
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no timestamp and is omitted.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}		
		
		this.updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			// Attributes are appended with trailing spaces and trim() removes the last one before
			// the start tag is written, still without its closing bracket.
			StringBuffer strAttrs = new StringBuffer("<FwSmartAntiAppHijack ");
			
			if(enable != null) {
				strAttrs.append("Enable=")
					.append(enable ? "\"1\" " : "\"0\" ");
			}
	
			if(nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// The element is self-closing only when there are no children, no obsolete items and
			// no metadata; otherwise '>' is written once and a full end tag follows.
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
			// Metadata goes last inside the element, and with no other content it still forces the
			// start tag to be closed with '>'.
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
				os_for_xml_generating.write("</FwSmartAntiAppHijack>".getBytes("UTF-8"));
			}
		}
		catch(IOException e) {
			// A write failure surfaces as a ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
