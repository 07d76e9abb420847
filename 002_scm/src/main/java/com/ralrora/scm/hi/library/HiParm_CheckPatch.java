/*
 * Maps a configuration entry that carries a required patch name to and from XML in three forms:
 * SAX callbacks, a DOM element, and a raw UTF-8 byte stream. SAX parsing sets the name through
 * initByAttributes and adds nested obsolete-item records through placeSonObject; importFromElement
 * does both from one DOM node. Both export paths call validate first, so a null name stops output
 * before anything is built or written. Obsolete items live in the inherited list, travel with the
 * object in every form, and become read-only together with it.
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

public class HiParm_CheckPatch extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private String patchName;

	public HiParm_CheckPatch() {
		this(true);
	}

	/**
	 * nameSpace is already "hi" by the time init runs; passing false skips init altogether.
	 */
	public HiParm_CheckPatch(boolean needInit) {
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HiParm_CheckPatch";
	}

	public String getPatchName() {
		return this.patchName;
	}

	/**
	 * A read-only object rejects the change with an Error rather than a checked exception, so no
	 * throws clause warns callers. Null is accepted here and is only caught later by validate.
	 */
	public void setPatchName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		this.setDirty();
		this.patchName = value;
	}

	public int getObjectType() {
		return 65574;
	}

    /**
     * Only null fails; an empty PatchName passes.
     */
    public void validate() throws ValidationException {
        if (this.patchName == null) throw new ValidationException("HiParm_CheckPatch/PatchName: attribute is required!");    }
	/**
	 * Nested SAX children other than ObsoleteItem are dropped without any error.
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
	 * A missing PatchName throws inside the try, and both catch arms wrap whatever is thrown in
	 * SAXException, so the parser sees one exception type. The field is written directly, without
	 * the read-only check and setDirty that setPatchName applies.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			value = attris.getValue("PatchName");
			if (value == null) {
				throw new ValidationException("HiParm_CheckPatch/PatchName: attribute is required!");
			}

			this.patchName = value;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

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
		// getNodeName returns the qualified name, so a prefixed element such as
		// hi:HiParm_CheckPatch is rejected here.
		if (!("HiParm_CheckPatch".equals(element.getNodeName())))
        throw new ValidationException("HiParm_CheckPatch: can't import element(" + element.getNodeName() + ")!");        

		String value = XMLHelper.getAttribute(element, "PatchName");
		if (value == null) {
			throw new ValidationException("HiParm_CheckPatch/PatchName: attribute is required!");
		}
		
		// The name is stored before the obsolete items are read, so a bad item later on leaves
		// this value and any items already added in place.
		this.patchName = value;

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("HiParm_CheckPatch/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long: "42" is kept, while "4x" raises
					// NumberFormatException, which is reported as a ValidationException carrying
					// its message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiParm_CheckPatch/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();		
		
		Element element = doc.createElement("HiParm_CheckPatch");
		
		if (this.patchName != null) {
			element.setAttribute("PatchName", this.patchName);
		}
		
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no timestamp, so DeletedT is left off instead of being written as "-1".
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * Writes the start tag without its '>' and then decides how to close it; the closed flag
     * records whether '>' has been written. With no children, no obsolete items and no metadata,
     * the output is one self-closing tag. Otherwise '>' is written once, the content follows, and
     * the end tag closes the element.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
	    	validate();
	    
	    	StringBuffer strAttrs = new StringBuffer("<HiParm_CheckPatch ");

	    	if (this.patchName != null) {
	    		strAttrs.append("PatchName=\"").append(AbstractSchema.checkXMLContent(this.patchName)).append("\" ");
	    	}

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");

	    	// trim removes the space after the last attribute, leaving the tag open as
	    	// <HiParm_CheckPatch PatchName="p1" NameSpace="hi" _i=… _v="…" with no '>' yet.
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	    	boolean closed = false;
	    	
	    	Vector v = getChildren();
	    	int cNum = v.size();
	    	int oNum = getObsoleteItemCount();
	    	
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
	    	
	    	// Metadata goes after all other content. If nothing has been written yet, it still
	    	// forces the '>' so that Metadata sits inside this element.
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
	    	
	    	if (!closed) {
	    		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    	} else {
	    		os_for_xml_generating.write("</HiParm_CheckPatch>".getBytes("UTF-8"));
	    	}
    	} catch (IOException e) {
    		// Only the message survives the conversion, and any bytes already written remain in
    		// the stream.
    		throw new ValidationException(e.getMessage());
    	}    		
    }	
}
