/*
 * Holds an optional query frequency and enable flag as a schema config object, along with any
 * ObsoleteItem entries attached to it. Values come in from SAX attributes through initByAttributes
 * and placeSonObject, or from a DOM element through importFromElement. They go back out as a DOM
 * element through exportToElement, or as UTF-8 XML text written straight to a stream by
 * doSerialize. The setters refuse changes once setReadonly has run and mark the object dirty,
 * while both import paths write the fields directly. A null field means "not set" and is left out
 * of every output.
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

public class DnsQuery extends ConfigObject{

	private static final long serialVersionUID = 1L;
	
	
	
	/**
	 * Both stay null until a setter or an import assigns them. The defaults from getDefFrequency
	 * (1800) and getDefEnable (TRUE) are never copied in here, so an unset field is simply omitted
	 * on output rather than written with its default.
	 */
	private java.lang.Integer frequency;
	private java.lang.Boolean enable;

	public DnsQuery() {
		this(true);
    }
    
    /**
     * Passing false skips init() for callers that fill the object themselves. nameSpace is set
     * either way, and doSerialize later writes it as the NameSpace attribute.
     */
    public DnsQuery(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

	public String getObjectTypeName() {
		return "DnsQuery";
	}
    public java.lang.Integer getDefFrequency(){
    	return 1800;
    }
	
	public java.lang.Integer getOptFrequency() {
		return this.frequency;
	}
	
	/**
	 * Once readonly, this throws Error rather than a checked exception. Otherwise it marks the
	 * object dirty before storing the value, and null is accepted and clears the value.
	 */
	public void setOptFrequency(java.lang.Integer value) {
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		
		this.frequency = value;
	}
	
    public java.lang.Boolean getDefEnable() {
        return Boolean.TRUE;
    }
	public java.lang.Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(java.lang.Boolean value){
		if (isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		
		this.enable = value;
	}

	public int getObjectType(){
		return 778;
	}
	
	/**
	 * Has no checks, so the validate() calls at the start of exportToElement and doSerialize never
	 * reject a DnsQuery on its own field values.
	 */
	public void validate() throws ValidationException {
    }
	
    /**
     * Only ObsoleteItem children are kept, and setClean(false) records the change. Any other
     * parsed child object falls through and is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
    		this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
    		this.setClean(false);
    		return;
    	}
	}
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Integer.valueOf turns "1800" into 1800, while "30s" or "" fails with a ValidationException
     * naming the bad value. Every failure, that one included, leaves this method wrapped in a
     * SAXException. No readonly check or setDirty happens on this path.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
        	String value = null;
            value = attris.getValue("Frequency");
            if (value != null) {
			    try {
			    	this.frequency = Integer.valueOf(value);
			    } catch (RuntimeException e) {
			    	throw new ValidationException("DnsQuery/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
			    } catch (Exception e) {
			    	throw new ValidationException("DnsQuery/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
			    }
		    }
            value = attris.getValue("Enable");
            if (value != null) {
			    // Only the exact string "1" gives true; "0", "true" and "yes" all give false.
			    enable = "1".equals(value)?true:false;
		    }
            this.readElement(attris);
        } catch (RuntimeException e) {
    		throw new SAXException(e);
    	} catch (Exception e) {
    		throw new SAXException(e);
        }
   }
    
    /**
     * After the base class marks this object readonly, setReadonly is also called on every
     * attached obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The element name must be exactly "DnsQuery". Attribute parsing follows the same rules as
     * initByAttributes, but errors stay ValidationException. Each ObsoleteItem child must carry
     * DeletedI; DeletedT is optional and parsed with Long.parseLong, so "abc" fails. Items are
     * appended to any already present.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!DnsQuery.class.getSimpleName().equals(element.getNodeName())) {
        	throw new ValidationException(DnsQuery.class.getSimpleName() + ": can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Frequency");
        if (value != null) {
		    try {
		    	this.frequency = Integer.valueOf(value);
		    } catch (Exception e) {
		    	throw new ValidationException("DnsQuery/Frequency: invalid attribute value:" + value + "! " + e.getMessage());
		    }
	    }
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
		    enable = "1".equals(value)?true:false;
	    }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
		  Element e = obsoleteItems.get(i);
		  String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		  if (deletedI == null) {
		      throw new ValidationException("DnsQuery/ObsoleteItem/DeletedI: element is require!");
		  }
		  ObsoleteItem obItem = new ObsoleteItem(deletedI);
		  String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		  if (deletedT != null) {
			  try {
				  obItem.setDeletedT(Long.parseLong(deletedT));
			  } catch (Exception ex) {
				  throw new ValidationException("DnsQuery/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
			  }
		  }
		  this.addObsoleteItem(obItem);
        }

        // The base class reads the element only after the fields and obsolete items are in place.
        // setClean(false) then marks the object as changed by the import.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Writes attributes only for non-null fields, with Enable as "1" or "0" to match the import
     * rule. Children export themselves in getChildren order, followed by one ObsoleteItem element
     * per item. DeletedT is left off when it is -1.
     */
    public Element exportToElement(Document doc) throws ValidationException{
        this.validate();
        Element element = doc.createElement("DnsQuery");

        if (null != frequency) {
        	element.setAttribute("Frequency", frequency.toString());
        }
        if (null != enable) {
        	element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        }

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
		    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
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

    /**
     * Writes the element as UTF-8 text without building a DOM. The attributes are written first,
     * followed by children and obsolete items, and then optional metadata. The tag ends as
     * self-closing or with </DnsQuery> depending on whether anything was written inside it.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    	throws ValidationException {
    	try {
	    	this.validate();
		    StringBuffer strAttrs = new StringBuffer("<DnsQuery ");
		    if (null != frequency) {
		    	strAttrs.append("Frequency=\"").append(frequency.toString()).append("\" ");
		    }
		    
		    if (null != enable) {
		    	strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
		    }
        	if (null != nameSpace && nameSpace.trim().length() > 0) {
        		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}
    	    strAttrs.append("_i=\"").append(this.getI()).append("\" ");
        	strAttrs.append("_t=\"").append(this.getT()).append("\" ");
    	    strAttrs.append("_d=\"").append(this.getD()).append("\" ");
             strAttrs.append("_v=\"").append(this.getV()).append("\" ");

		    // trim() drops the trailing space after the last attribute, so the tag runs straight
		    // into the '>' or "/>" written later.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
		    boolean closed = false;
		    Vector<?> v = this.getChildren();
		    int cNum = v.size();
	    	int oNum = this.getObsoleteItemCount();
	    	// The opening tag is finished with '>' only when there is content. closed records that
	    	// a matching </DnsQuery> must be written.
	    	if ((cNum > 0) || (oNum > 0)) {
			    os_for_xml_generating.write('>');
			    closed = true;
			    for (int i = 0; i < v.size(); i++) {
				    Transportable t = (Transportable) v.get(i);
				    t.doSerialize(os_for_xml_generating);
			    }
	            for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
	            }
		    }
	
			// Metadata can force the tag open even without children. It is written as <Metadata
			// ChechSum="..." Owner="..."/>, with Owner left out when null.
			if (appendMetadata) {
    			MetadataAttributes metadata = this.getMetadataAttributes();
    			if (null != metadata) {
	    			if (!closed) {
						os_for_xml_generating.write('>');
			    		closed = true;
			    	}
    				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
    				metaStr.append(metadata.getChecksum()).append("\"");
    				if (null != metadata.getOwner()) {
    					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    				}
    				metaStr.append("/>");
    				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    			}
			}
		    // For example, with frequency 1800, enable null, no children and no metadata, the
		    // output is <DnsQuery Frequency="1800" NameSpace="schema" _i=".." _t=".." _d=".."
		    // _v=".."/>.
		    if (!closed) {
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    } else {
		    	os_for_xml_generating.write("</DnsQuery>".getBytes("UTF-8"));
		    }
    	} catch (IOException e) {
    		throw new ValidationException(e.getMessage());
    	}
    }
   
}
