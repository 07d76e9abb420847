/*
 * Models one ICMPQuery configuration element with two optional settings, Frequency and Enable,
 * plus a list of ObsoleteItem entries inherited from ConfigObject. Values arrive either from SAX
 * attributes through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. They leave either as a DOM element through exportToElement or as UTF-8 XML
 * streamed by doSerialize. A null field means the setting is absent, and it is then omitted on
 * export. Once setReadonly has run, both setters throw instead of changing state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Element: ICMPQuery 
 */
public class ICMPQuery extends ConfigObject  {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until it is set or imported. getOptFrequency returns it as is and never falls
     * back to the 1800 that getDefFrequency reports. validate is empty, so any integer, including
     * zero or a negative one, is accepted.
     */
    private java.lang.Integer frequency;
    /**
     * Import maps only "1" to true. Any other present value, such as "0", "true" or "", becomes
     * false, and export writes it back as "1" or "0".
     */
    private java.lang.Boolean enable;
    
	/**
	 * default constructor performing initialization.
	 */
	public ICMPQuery() {
		this(true);
	}
	/**
	 * constructor performing initialization based on the given parameter.
	 * @param <code>needInit</code> if true, performs initialization.
	 */
	public ICMPQuery(boolean needInit) {
		// nameSpace is inherited. It is set before init runs and is later written as the NameSpace
		// attribute by doSerialize.
		nameSpace = "schema";
		if (needInit) init();
	}
	
	/** @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()  */
	public java.lang.String getObjectTypeName() {
		return "ICMPQuery";
	}

    public java.lang.Integer getDefFrequency() {
        return 1800;
    }
 
    public java.lang.Integer getOptFrequency() {
        return frequency;
    }
 
    public void setOptFrequency(java.lang.Integer value) {
        // Throws an Error rather than a checked exception. It is checked before setDirty, so a
        // readonly object is never marked dirty.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
        frequency = value;
    }
 
    public java.lang.Boolean getDefEnable() {
        return Boolean.TRUE;
    }
 
    public java.lang.Boolean getOptEnable() {
        return enable;
    }
 
    public void setOptEnable(java.lang.Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
        enable = value;
    }

	/** @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()  */
	public int getObjectType() {
		return 776;
	}

	/** @see com.ralrora.scm.common.configobject.ConfigObject#validate()  */
	public void validate() throws ValidationException {
	}

	/** @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)  */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept, and each one marks the object as not clean. Any
		// other son object is silently dropped.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	/** @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)  */
	public void putTextContent(java.lang.String tContent) throws SAXException {
	}

	
	/** @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)  */
	public void initByAttributes(Attributes attris)  throws SAXException {
		try {
			String value = attris.getValue("Frequency");
			if (value != null) {
				try {
					// Integer.valueOf rejects values such as "abc", "" or "3000000000", which is
					// beyond int range. The resulting ValidationException is caught by the outer
					// handler and wrapped again in a SAXException.
					frequency = java.lang.Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ICMPQuery/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ICMPQuery/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Enable");
			if (value != null) {
				enable = ("1".equals(value));
			}
			// The base class reads its own common attributes only after Frequency and Enable have
			// been parsed, so a bad Frequency stops the parse before this call.
			super.readElement(attris);
		} catch (RuntimeException re) {
			// Every failure, checked or runtime, reaches the SAX parser as a SAXException, the
			// only exception type this method declares.
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/** @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()  */
	public void setReadonly() {
		// The superclass is made readonly first, then each obsolete item, so the items reject
		// changes as well.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/** @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()  */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * read the object from XML element.
	 * @param element <code>Element</code> with tag name: 'ICMPQuery'.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The tag name must be exactly "ICMPQuery", otherwise nothing is read.
		if (!"ICMPQuery".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ICMPQuery: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Frequency");
		if (value != null) {
			try {
				frequency = java.lang.Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ICMPQuery/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = ("1".equals(value));
		}
		// Each ObsoleteItem child must carry DeletedI, otherwise the import fails. DeletedT is
		// optional and parsed as a long, so a value like "12x" raises a ValidationException. Items
		// are handed to addObsoleteItem in document order.
		java.util.ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element)obsoleteItems.get(i);
			value = XMLHelper.getAttribute(e, "DeletedI");
			if (value == null) {
				throw new ValidationException("ICMPQuery/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(value);
			value = XMLHelper.getAttribute(e, "DeletedT");
			if (value != null) {
				try {
					obItem.setDeletedT(Long.parseLong(value));
				} catch (Exception ex) {
					throw new ValidationException("ICMPQuery/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		super.readElement(element);
		// Marks the object as not clean after import, as placeSonObject does for the SAX path.
		setClean(false);
	}

	/**
	 * Generate the XML element for the object
	 */
	public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// validate does nothing here, so this call never stops the export.
		validate();
		Element element = doc.createElement("ICMPQuery");
		if (frequency != null) { 
			element.setAttribute("Frequency", frequency.toString());
		}
		if (enable != null) { 
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		// Child objects are appended first and obsolete items after them, the same order
		// doSerialize uses.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset, so no attribute is written for it.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// The base class adds its own attributes last, after all children are attached.
		super.updateElement(element);
		return element;
	}
	/** @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)  */
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		// Metadata is left out by default.
		this.doSerialize(os_for_xml_generating, false);
	}
	/** @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream, boolean)  */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
    		validate();
    		// Each attribute ends with a space, and the trim before writing removes the last one,
    		// giving a start tag such as <ICMPQuery Frequency="1800" Enable="1" NameSpace="schema"
    		// _i=".." _t=".." _d=".." _v=".." that is still open.
    		StringBuffer strAttrs = new StringBuffer("<ICMPQuery ");
			if (frequency != null) { 
				strAttrs.append("Frequency=\"").append(frequency.toString()).append("\" ");
			}
			if (enable != null) { 
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
    		// NameSpace is written only when it is non-blank. The constructor sets it to "schema".
    		if(nameSpace != null && nameSpace.trim().length() > 0 )
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
    		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether '>' has been written. If it has, the element ends with </ICMPQuery>,
			// otherwise with "/>".
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed only if there is nested content. An element with no
			// children, no obsolete items and no metadata stays self-closing.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				//+++ generating sub element start:
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				//+++ generating sub element end.
			}
			//+++ generating metadata START:
			if (appendMetadata) {
    			com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
    			if (metadata != null) {
    				// Metadata alone can open the element, so an element with no children is still
    				// closed properly before the Metadata tag.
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
        			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    			}
			}
			//+++ generating metadata END.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ICMPQuery>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the message of the I/O failure is kept. Bytes already written stay in the
            // stream, so output can be partial.
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
	}

}
