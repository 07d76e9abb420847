/*
 * Holds one String and three Long attribute values, all optional, as a ConfigObject that moves
 * between Java fields and XML. SAX parsing fills the fields through initByAttributes and attaches
 * ObsoleteItem children through placeSonObject, while importFromElement does both from one DOM
 * Element. Output goes either to a DOM Element through exportToElement or as UTF-8 text straight
 * to a stream through doSerialize, and both call validate first. Setters refuse changes after
 * setReadonly and call setDirty, while the import paths assign fields directly and end with
 * setClean(false).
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

/**
 * Every field is a nullable wrapper: null means the attribute is absent, so the export paths skip
 * it and the import paths leave the field unchanged when the attribute is missing.
 */
public class TelemetryState extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Delegates with true, so the no-argument constructor always runs init().
	 */
	public TelemetryState() {
		this(true);
	}
	
	/**
	 * nameSpace is set before init() is called; passing false builds the object without calling
	 * init().
	 */
	public TelemetryState(boolean needInit) {
    	nameSpace = "schema";
    	if (needInit) {
    		init();
    	}
	}
	
	/**
	 * This name matches the element name that importFromElement demands and that both export paths
	 * write.
	 */
	public String getObjectTypeName() {
		return "TelemetryState";
	}
	
	
    /**
     * Import copies the attribute text as is; doSerialize passes it through
     * AbstractSchema.checkXMLContent before quoting it.
     */
    private java.lang.String reportId;

           
    public java.lang.String getOptReportId() {
        return reportId;
    }
    
    /**
     * Every setter keeps the same order: throw a java.lang.Error when read-only, which a catch of
     * Exception will not intercept, then setDirty, then assign, so a rejected call never marks the
     * object dirty.
     */
    public void setOptReportId(java.lang.String value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        reportId = value;
    }
        
    /**
     * Parsed with Long.valueOf on import, so non-numeric text or a value beyond the long range
     * raises a ValidationException instead of being stored.
     */
    private java.lang.Long lastSuccessfulPostTime;

           
    public java.lang.Long getOptLastSuccessfulPostTime() {
        return lastSuccessfulPostTime;
    }
    
    public void setOptLastSuccessfulPostTime(java.lang.Long value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        lastSuccessfulPostTime = value;
    }
        
    /**
     * The XML attribute for this field is spelled with a lower-case first letter,
     * "submitInterval", unlike ReportId and LastSuccessfulPostTime, and the lookups are
     * case-sensitive.
     */
    private java.lang.Long submitInterval;

           
    public java.lang.Long getOptsubmitInterval() {
        return submitInterval;
    }
    
    public void setOptsubmitInterval(java.lang.Long value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        submitInterval = value;
    }
        
    /**
     * Read from the lower-case "installTime" attribute with the same Long parsing as the other
     * numeric fields.
     */
    private java.lang.Long installTime;

           
    public java.lang.Long getOptinstallTime() {
        return installTime;
    }
    
    public void setOptinstallTime(java.lang.Long value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        installTime = value;
    }
        
	public int getObjectType() {
		return 195;
	}

	/**
	 * Accepts any state because every field is optional, yet exportToElement and doSerialize both
	 * call it first, so a check added here makes both export paths fail on bad data.
	 */
	public void validate() throws ValidationException {
	}

    
    
    /**
     * Only ObsoleteItem children are kept; any other AbstractSchema passed in is dropped without
     * an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
    
        if (sonObject instanceof ObsoleteItem) {
        	this.addObsoleteItem((ObsoleteItem)sonObject);
        	this.setClean(false);
        	return;
        }
        
        
    }
    
    /**
     * Text between the tags is discarded; all of this type's data arrives as attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    
    
    /**
     * Any ValidationException raised below, including one from a bad number, is caught by the
     * outer handlers and rethrown wrapped in a SAXException, so SAX callers only ever see
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        
    	try {
        String value;
        value = attris.getValue("ReportId");
        if(value != null) {
                this.reportId = value;
            
        }
           
        value = attris.getValue("LastSuccessfulPostTime");
        if(value != null) {
           
            	try {
            		// Example: LastSuccessfulPostTime="1700" stores 1700L, while "17x" makes
            		// Long.valueOf throw NumberFormatException, reported with the offending text.
            		this.lastSuccessfulPostTime = Long.valueOf(value);
            	} catch(java.lang.RuntimeException e) {
            		throw new ValidationException("TelemetryState/LastSuccessfulPostTime: invalid attribute value:" + value + "! "+e.getMessage());
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TelemetryState/LastSuccessfulPostTime: invalid attribute value:" + value + "! "+e.getMessage());
            	}
         }
                               
        value = attris.getValue("submitInterval");
        if(value != null) {
           
            	try {
            		this.submitInterval = Long.valueOf(value);
            	} catch(java.lang.RuntimeException e) {
            		throw new ValidationException("TelemetryState/submitInterval: invalid attribute value:" + value + "! "+e.getMessage());
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TelemetryState/submitInterval: invalid attribute value:" + value + "! "+e.getMessage());
            	}
         }
                               
        value = attris.getValue("installTime");
        if(value != null) {
           
            	try {
            		this.installTime = Long.valueOf(value);
            	} catch(java.lang.RuntimeException e) {
            		throw new ValidationException("TelemetryState/installTime: invalid attribute value:" + value + "! "+e.getMessage());
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TelemetryState/installTime: invalid attribute value:" + value + "! "+e.getMessage());
            	}
         }
                                    
        // The same attribute set goes to the inherited readElement, reached only when every
        // attribute that is present has parsed.
        this.readElement(attris);
                
        } catch(RuntimeException e) {
        	throw new SAXException(e);
        } catch(Exception e) {
        	throw new SAXException(e);
        }
        
    }
    
    /**
     * After the base class sets its own flag, each attached obsolete item also gets setReadonly.
     */
    public void setReadonly() {
        super.setReadonly();
        
                ObsoleteItem o;
                for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                    o = this.getObsoleteItem(i);
                    o.setReadonly();
                }
                
    }
    
    /**
     * No cross-field checks exist for this type, so this always returns normally.
     */
    public void checkIntegrity() throws SAXException {
    }
    
    
    
    /**
     * Rejects any element whose node name is not exactly TelemetryState before any field is
     * touched. Fields are assigned directly rather than through the setters, so neither the
     * read-only check nor setDirty runs here.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        
        
        if(!"TelemetryState".equals(element.getNodeName())) {
    	 	throw new ValidationException("TelemetryState: can't import element(" + element.getNodeName() + ")!");
    	}
           
        value = XMLHelper.getAttribute(element, "ReportId");
        if(value != null) {
                this.reportId = value;
        }
           
        value = XMLHelper.getAttribute(element, "LastSuccessfulPostTime");
        if(value != null) {
           
            	try {
            		this.lastSuccessfulPostTime = Long.valueOf(value);
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TelemetryState/LastSuccessfulPostTime: invalid attribute value:" + value + "! "+e.getMessage());
            	}
         }
                               
        value = XMLHelper.getAttribute(element, "submitInterval");
        if(value != null) {
           
            	try {
            		this.submitInterval = Long.valueOf(value);
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TelemetryState/submitInterval: invalid attribute value:" + value + "! "+e.getMessage());
            	}
         }
                               
        value = XMLHelper.getAttribute(element, "installTime");
        if(value != null) {
           
            	try {
            		this.installTime = Long.valueOf(value);
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TelemetryState/installTime: invalid attribute value:" + value + "! "+e.getMessage());
            	}
         }
                           
        // Each ObsoleteItem child must carry DeletedI, while DeletedT is optional and parsed with
        // Long.parseLong. Example: DeletedI="a" DeletedT="5" adds an item with DeletedT 5, whereas
        // a missing DeletedI throws, and items added in earlier iterations stay attached.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        ObsoleteItem obItem;
        String deletedI;
        String deletedT;
        Element e;
        for(int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
                
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
                throw new ValidationException("TelemetryState/ObsoleteItem/DeletedI: element is require!");
            }

            obItem = new ObsoleteItem(deletedI);
                
            deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("TelemetryState/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            this.addObsoleteItem(obItem);
                
        }
                                
        // Inherited element handling runs only after the typed attributes and obsolete items have
        // been read without error.
        this.readElement(element);
        this.setClean(false);
    }
    
    /**
     * Builds the element in a fixed order: attributes for the non-null fields, then each child's
     * own exported element, then one ObsoleteItem element per obsolete item, and last
     * updateElement on the finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        
    	this.validate();
    	
        Element element = doc.createElement("TelemetryState");
        
                if (reportId != null) element.setAttribute("ReportId", this.reportId);     
        
                if (lastSuccessfulPostTime != null) element.setAttribute("LastSuccessfulPostTime", this.lastSuccessfulPostTime.toString());     
        
                if (submitInterval != null) element.setAttribute("submitInterval", this.submitInterval.toString());     
        
                if (installTime != null) element.setAttribute("installTime", this.installTime.toString());     
               
        Vector<?> v = this.getChildren();
        Transportable t;
        for(int i = 0; i < v.size(); i++) {
            // The cast requires every child to implement Transportable; any other child raises
            // ClassCastException.
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
                ObsoleteItem o;
                Element e;
                for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                    o   = this.getObsoleteItem(i);
                    
                    e = doc.createElement("ObsoleteItem");
                    e.setAttribute("DeletedI", o.getDeletedI());
                    // DeletedT is written only when it differs from -1; otherwise the element
                    // carries DeletedI alone.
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
    
    /**
     * Writes the same content as exportToElement as text, without building a DOM. The start tag is
     * buffered, trimmed of its trailing space and written; the closed flag then decides between
     * "/>" and a full end tag. Example: with no children, no obsolete items and no metadata, the
     * output is one self-closing tag ending in _v="..."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            
        	this.validate();
        	
            StringBuffer strAttrs = new StringBuffer().append("<TelemetryState ");
            
                        // Only the string field passes through AbstractSchema.checkXMLContent;
                        // Long values are written with toString, which yields digits and an
                        // optional minus sign.
                        if (reportId != null) strAttrs.append("ReportId=\"").append(AbstractSchema.checkXMLContent(this.reportId)).append("\" ");     
            
                        if (lastSuccessfulPostTime != null) strAttrs.append("LastSuccessfulPostTime=\"").append(this.lastSuccessfulPostTime.toString()).append("\" ");     
            
                        if (submitInterval != null) strAttrs.append("submitInterval=\"").append(this.submitInterval.toString()).append("\" ");     
            
                        if (installTime != null) strAttrs.append("installTime=\"").append(this.installTime.toString()).append("\" ");
                        // With the constructor's value this writes NameSpace="schema"; a null or
                        // blank nameSpace leaves the attribute out.
                        if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

                // The values from getI, getT, getD and getV are always written, even when every
                // field above is null.
                strAttrs.append("_i=\"").append(this.getI()).append("\" ");
        
                strAttrs.append("_t=\"").append(this.getT()).append("\" ");
        
                strAttrs.append("_d=\"").append(this.getD()).append("\" ");
        
                strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Records whether '>' has been written, so the element ends with exactly one of "/>"
            // or the end tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Children are written before obsolete items, in the same order exportToElement uses.
            if (cNum > 0 || oNum > 0) {
            	// '>' closes the start tag
            	os_for_xml_generating.write(62);
            	closed = true;
            	
	            Transportable t;
	            for(int i = 0; i < v.size(); i++) {
	                t = (Transportable)v.get(i);
	                
	                t.doSerialize(os_for_xml_generating);
	            }
	            
	                    ObsoleteItem o;
	                    for(int i = 0; i < this.getObsoleteItemCount(); i++) {
	                        o   = this.getObsoleteItem(i);
	                        o.doSerialize(os_for_xml_generating);
	                    }
	                    
            }
            
            // Metadata is written only on request and only when getMetadataAttributes returns
            // non-null, and it alone can force the start tag open. Example output: <Metadata
            // ChechSum="..." Owner="..."/>, with Owner left out when it is null.
            if (appendMetadata) {
	            MetadataAttributes metadata = this.getMetadataAttributes();
	            if (metadata != null) {
	            	if (!closed) {
	            		os_for_xml_generating.write(62);
	            		closed = true;
	            	}
	            	StringBuffer metaStr = new StringBuffer().append("<")
	            		.append("Metadata")
	            		.append(" ")
	            		.append("ChechSum")
	            		.append("=\"")
	            		.append(metadata.getChecksum())
	            		.append("\"");
	            	if (metadata.getOwner() != null) {
	            		metaStr.append(" ")
	            			.append("Owner")
	            			.append("=\"")
	            			.append(metadata.getOwner())
	            			.append("\"");
	            	}
	            	metaStr.append("/>");
	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	            }
            }
	            
	        if (!closed) {
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
            	os_for_xml_generating.write(new StringBuffer().append("</").append("TelemetryState").append(">").toString().getBytes("UTF-8"));
            }
            
        } catch(IOException e) {
        	// Only the IOException's message is kept; bytes already written stay in the stream.
        	throw new ValidationException(e.getMessage());
        }
    }
}
