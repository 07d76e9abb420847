/*
 * Represents a configuration entry identified by a required service display name and moves it
 * between Java and XML. SAX parsing fills the name through initByAttributes and collects nested
 * obsolete-item records through placeSonObject, while importFromElement reads the same data from a
 * DOM node. exportToElement rebuilds a DOM node, and doSerialize writes the element by hand as
 * UTF-8 bytes, optionally with a trailing Metadata element. Both exporters call validate first,
 * and setReadonly locks the obsolete items along with the object.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_CheckService extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private String serviceDisplayName;

	public HiParm_CheckService() {
		this(true);
	}

	/**
	 * Because nameSpace is assigned before init, it is "hi" throughout init; with needInit false
	 * the object is left uninitialised for the caller to fill.
	 */
	public HiParm_CheckService(boolean needInit) {
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HiParm_CheckService";
	}

	public String getServiceDisplayName() {
		return this.serviceDisplayName;
	}

	/**
	 * Throws Error on a read-only object; otherwise it marks the object dirty and then stores the
	 * value, which may be null.
	 */
	public void setServiceDisplayName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		this.setDirty();
		this.serviceDisplayName = value;
	}

	public int getObjectType() {
		return 65540;
	}

    /**
     * Only a null display name fails; whitespace or an empty string passes.
     */
    public void validate() throws ValidationException {
        if (this.serviceDisplayName == null) throw new ValidationException("HiParm_CheckService/ServiceDisplayName: attribute is required!");    }
	/**
	 * Anything other than an ObsoleteItem is ignored and does not change the clean state.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The inner ValidationException is caught by the second catch arm and rethrown as a
	 * SAXException, so callers never see ValidationException from this method.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			value = attris.getValue("ServiceDisplayName");
			if (value == null) {
				throw new ValidationException("HiParm_CheckService/ServiceDisplayName: attribute is required!");
			}

			this.serviceDisplayName = value;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Covers only the obsolete items; the entries returned by getChildren are not switched here.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The name must match exactly, including case, or the import stops before any field is
		// touched.
		if (!("HiParm_CheckService".equals(element.getNodeName())))
        throw new ValidationException("HiParm_CheckService: can't import element(" + element.getNodeName() + ")!");        

		String value = XMLHelper.getAttribute(element, "ServiceDisplayName");
		if (value == null) {
			throw new ValidationException("HiParm_CheckService/ServiceDisplayName: attribute is required!");
		}
		
		this.serviceDisplayName = value;

		// Only direct children matched by name are read. Each one becomes a new ObsoleteItem added
		// after whatever the list already holds.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("HiParm_CheckService/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			// An absent DeletedT leaves the item's timestamp at whatever ObsoleteItem sets by
			// default.
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// "42" is stored as 42L; a value beyond the long range, such as one with
					// twenty digits, throws and is reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiParm_CheckService/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		// Runs only if every ObsoleteItem was valid; an earlier throw skips both readElement and
		// this mark.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// A null display name throws here, before doc.createElement is called.
		validate();		
		
		Element element = doc.createElement("HiParm_CheckService");
		
		if (this.serviceDisplayName != null) {
			element.setAttribute("ServiceDisplayName", this.serviceDisplayName);
		}
		
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// Each obsolete item becomes an ObsoleteItem element built inline with DeletedI and, when
		// set, DeletedT, after all children.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A stored -1 drops the DeletedT attribute, so exporting and importing again yields an
			// item with no DeletedT read back.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		// Called last, once all child and ObsoleteItem nodes are attached.
		updateElement(element);
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * Output order is the start tag with attributes, then children, then obsolete items, then
     * optional Metadata, then the closing. For example, a bare entry with appendMetadata false
     * yields <HiParm_CheckService ServiceDisplayName="s" NameSpace="hi" _i=… _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
        	validate();
        
        	StringBuffer strAttrs = new StringBuffer("<HiParm_CheckService ");

        	// The display name is passed through checkXMLContent before being placed inside
        	// quotes.
        	if (this.serviceDisplayName != null) {
        		strAttrs.append("ServiceDisplayName=\"").append(AbstractSchema.checkXMLContent(this.serviceDisplayName)).append("\" ");
        	}

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

        	strAttrs.append("_i=\"").append(getI()).append("\" ");
        	strAttrs.append("_t=\"").append(getT()).append("\" ");
        	strAttrs.append("_d=\"").append(getD()).append("\" ");
        	strAttrs.append("_v=\"").append(getV()).append("\" ");

        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        	// Tracks whether '>' has been written; it decides between "/>" and the full end tag at
        	// the end.
        	boolean closed = false;
        	
        	Vector v = getChildren();
        	int cNum = v.size();
        	int oNum = getObsoleteItemCount();
        	
        	// Children are written through their own doSerialize, and obsolete items follow them.
        	if (cNum > 0 || oNum > 0) {
        		os_for_xml_generating.write('>');
        		closed = true;
        		
        		for (int i = 0; i < v.size(); i++) {
        			Transportable t = (Transportable)v.get(i);
        			t.doSerialize(os_for_xml_generating);
        		}
        		for (int i = 0; i < getObsoleteItemCount(); i++) {
        			ObsoleteItem o = getObsoleteItem(i);
        			o.doSerialize(os_for_xml_generating);
        		}
        	}
        	
        	// Metadata is written only when both the flag is true and getMetadataAttributes
        	// returns non-null; Owner is added only if present.
        	if (appendMetadata) {
        		MetadataAttributes metadata = getMetadataAttributes();
        		if (metadata != null) {
        			if (!closed) {
        				os_for_xml_generating.write('>');
        				closed = true;
        			}
        			
        			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    
                    if (metadata.getOwner() != null) {
                    	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");	
                    }
                    
                    metaStr.append("/>");
                    os_for_xml_generating.write((metaStr.toString().getBytes("UTF-8")));
                
        		}
        	}
        	
        	
        	// With nothing written after the start tag, the element self-closes; otherwise it gets
        	// the matching end tag.
        	if (!closed) {
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
        	} else {
        		os_for_xml_generating.write("</HiParm_CheckService>".getBytes("UTF-8"));
        	}
        } catch (IOException e) {
        	// Only the message of the IOException is kept, and the stream may already hold a
        	// partial element.
        	throw new ValidationException(e.getMessage());
        }    		
    }	
}
