/*
 * Holds one required file name for a configuration entry and converts it between its in-memory
 * form and XML. Input arrives either through SAX callbacks, with initByAttributes for attributes
 * and placeSonObject for nested obsolete-item records, or through importFromElement on a DOM node.
 * Output goes to a DOM element or straight to a stream as UTF-8 bytes, and each output path runs
 * validate before producing anything. The inherited obsolete-item list is filled and emitted by
 * every path and is switched to read-only together with the object.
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

public class HiParm_CheckProcess extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private String fileName;

	/**
	 * Always runs init, because it delegates with needInit set to true.
	 */
	public HiParm_CheckProcess() {
		this(true);
	}

	public HiParm_CheckProcess(boolean needInit) {
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HiParm_CheckProcess";
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 * The dirty mark is set before the value changes, and only when the object is not read-only;
	 * otherwise an Error is thrown.
	 */
	public void setFileName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		this.setDirty();
		this.fileName = value;
	}

	/**
	 * Fixed numeric type code for this class; the other two classes here return 65574 and 65540.
	 */
	public int getObjectType() {
		return 65539;
	}

    /**
     * The file name is the only checked field, and only for null, so "" is valid.
     */
    public void validate() throws ValidationException {
        if (this.fileName == null) throw new ValidationException("HiParm_CheckProcess/FileName: attribute is required!");    }
	/**
	 * An accepted ObsoleteItem also marks the object as not clean.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

	}

	/**
	 * Element text is ignored, so the entry's data comes only from attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Any failure, including the ValidationException for a missing FileName and any
	 * RuntimeException from readElement, reaches the SAX parser as a SAXException wrapping the
	 * original.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			value = attris.getValue("FileName");
			if (value == null) {
				throw new ValidationException("HiParm_CheckProcess/FileName: attribute is required!");
			}

			this.fileName = value;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The read-only flag is pushed down to every obsolete item; the objects from getChildren are
	 * not visited here.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * No checks run after parsing ends; the required FileName is enforced earlier, in
	 * initByAttributes.
	 */
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!("HiParm_CheckProcess".equals(element.getNodeName())))
        throw new ValidationException("HiParm_CheckProcess: can't import element(" + element.getNodeName() + ")!");        

		String value = XMLHelper.getAttribute(element, "FileName");
		if (value == null) {
			throw new ValidationException("HiParm_CheckProcess/FileName: attribute is required!");
		}
		
		// Set directly, with no read-only check or dirty mark, before any child is examined.
		this.fileName = value;

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// An ObsoleteItem without DeletedI fails the whole import, leaving items added before
			// it in the list.
			if (deletedI == null)
				throw new ValidationException("HiParm_CheckProcess/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// Any parse error, for example on "1.5" or an empty string, becomes a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiParm_CheckProcess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		// The object is marked not clean only after every item has been added and readElement has
		// returned.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();		
		
		Element element = doc.createElement("HiParm_CheckProcess");
		
		if (this.fileName != null) {
			element.setAttribute("FileName", this.fileName);
		}
		
		// Child objects are appended before the ObsoleteItem elements, so that order holds in the
		// exported DOM.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		// updateElement runs only after all child and ObsoleteItem nodes are attached.
		updateElement(element);
		return element;
	}

    /**
     * Equivalent to the two-argument form with metadata left out.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
        	validate();
        
        	StringBuffer strAttrs = new StringBuffer("<HiParm_CheckProcess ");

        	if (this.fileName != null) {
        		strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(this.fileName)).append("\" ");
        	}

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

        	strAttrs.append("_i=\"").append(getI()).append("\" ");
        	strAttrs.append("_t=\"").append(getT()).append("\" ");
        	strAttrs.append("_d=\"").append(getD()).append("\" ");
        	strAttrs.append("_v=\"").append(getV()).append("\" ");

        	// The start tag is written without '>', so the code below must still finish it with
        	// either '>' or "/>".
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        	boolean closed = false;
        	
        	Vector v = getChildren();
        	int cNum = v.size();
        	int oNum = getObsoleteItemCount();
        	
        	// Either count being non-zero opens the element: one child and no obsolete items
        	// writes '>', the child's own bytes, and later the end tag.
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
        	
        	// With appendMetadata true and metadata present, an otherwise empty element still gets
        	// '>' so the Metadata element can be nested inside it.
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
        	
        	
        	// Exactly one terminator is written: "/>" if '>' was never written, otherwise
        	// </HiParm_CheckProcess>.
        	if (!closed) {
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
        	} else {
        		os_for_xml_generating.write("</HiParm_CheckProcess>".getBytes("UTF-8"));
        	}
        } catch (IOException e) {
        	// The IOException cause is not attached; only its message is passed on.
        	throw new ValidationException(e.getMessage());
        }    		
    }	
}
