/*
 * Holds three required Strings and one required Long as a ConfigObject that is read from and
 * written to XML. SAX parsing fills the fields through initByAttributes and collects ObsoleteItem
 * children through placeSonObject, while importFromElement does both from a DOM Element; each path
 * fails on the first missing attribute. exportToElement builds a DOM Element and doSerialize
 * writes UTF-8 text to a stream, and both call validate before producing anything, so neither
 * emits output while a field is null. Setters reject changes after setReadonly and call setDirty,
 * whereas the import paths assign fields directly and end with setClean(false).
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
 * Every field must be non-null for validate, exportToElement and doSerialize to succeed.
 */
public class TempTokenToBypass2faInRestApi extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Delegates with true, so the no-argument constructor always runs init().
	 */
	public TempTokenToBypass2faInRestApi() {
		this(true);
	}
	
	/**
	 * nameSpace is set before init() is called; passing false builds the object without calling
	 * init().
	 */
	public TempTokenToBypass2faInRestApi(boolean needInit) {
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
		return "TempTokenToBypass2faInRestApi";
	}
	
	
    private java.lang.String tokenForServlet;

           
    /**
     * Returns a constant that never reads the field; the import paths shown throw on a missing
     * attribute rather than fall back to this default.
     */
    public java.lang.String getDefTokenForServlet() {
        return "";
    }
    
    public java.lang.String getTokenForServlet() {
        return tokenForServlet;
    }
    
    /**
     * Rejects changes with a java.lang.Error, which a catch of Exception will not intercept, then
     * calls setDirty before assigning. A null value is accepted here and only rejected later, when
     * validate runs during export.
     */
    public void setTokenForServlet(java.lang.String value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        tokenForServlet = value;
    }
        
    private java.lang.String tokenForApi;

           
    public java.lang.String getDefTokenForApi() {
        return "";
    }
    
    public java.lang.String getTokenForApi() {
        return tokenForApi;
    }
    
    /**
     * Same order as the other setters: read-only check, then setDirty, then assignment.
     */
    public void setTokenForApi(java.lang.String value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        tokenForApi = value;
    }
        
    /**
     * Required Long, parsed with Long.valueOf on import, so non-numeric or out-of-range text fails
     * with a ValidationException that names ExpiresOn.
     */
    private java.lang.Long expiresOn;

           
    /**
     * The cast makes 0 a long so that it autoboxes to a Long of zero.
     */
    public java.lang.Long getDefExpiresOn() {
        return (long) 0;
    }
    
    public java.lang.Long getExpiresOn() {
        return expiresOn;
    }
    
    public void setExpiresOn(java.lang.Long value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        expiresOn = value;
    }
        
    /**
     * Stored as plain text; doSerialize passes it through AbstractSchema.checkXMLContent like the
     * two token strings.
     */
    private java.lang.String ipAddress;

           
    public java.lang.String getDefIpAddress() {
        return "";
    }
    
    public java.lang.String getIpAddress() {
        return ipAddress;
    }
    
    public void setIpAddress(java.lang.String value) {
        if (this.isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        ipAddress = value;
    }
        
	public int getObjectType() {
		return 101;
	}

	/**
	 * Checks the fields in declaration order and reports only the first null one: with TokenForApi
	 * and IpAddress both null, the message names TokenForApi.
	 */
	public void validate() throws ValidationException {
        if(this.tokenForServlet == null) {
            throw new ValidationException("TempTokenToBypass2faInRestApi/TokenForServlet: attribute is required!");
        }
        if(this.tokenForApi == null) {
            throw new ValidationException("TempTokenToBypass2faInRestApi/TokenForApi: attribute is required!");
        }
        if(this.expiresOn == null) {
            throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: attribute is required!");
        }
        if(this.ipAddress == null) {
            throw new ValidationException("TempTokenToBypass2faInRestApi/IpAddress: attribute is required!");
        }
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
     * Attributes are required in the order TokenForServlet, TokenForApi, ExpiresOn, IpAddress; the
     * first missing one throws, and fields assigned before it keep their new values. Each
     * ValidationException is caught by the outer handlers and rethrown wrapped in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        
    	try {
        String value;
        value = attris.getValue("TokenForServlet");
        if(value != null) {
                this.tokenForServlet = value;
        } else {
           throw new ValidationException("TempTokenToBypass2faInRestApi/TokenForServlet: attribute is required!");
        }
                               
        value = attris.getValue("TokenForApi");
        if(value != null) {
                this.tokenForApi = value;
        } else {
           throw new ValidationException("TempTokenToBypass2faInRestApi/TokenForApi: attribute is required!");
        }
                               
        value = attris.getValue("ExpiresOn");
        if(value != null) {
           
            	try {
            		// Example: ExpiresOn="1700" stores 1700L, while "17x" makes Long.valueOf throw
            		// NumberFormatException, reported with the offending text.
            		this.expiresOn = Long.valueOf(value);
            	} catch(java.lang.RuntimeException e) {
            		throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: invalid attribute value:" + value + "! "+e.getMessage());
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: invalid attribute value:" + value + "! "+e.getMessage());
            	}
        } else {
           throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: attribute is required!");
        }
                               
        value = attris.getValue("IpAddress");
        if(value != null) {
                this.ipAddress = value;
        } else {
           throw new ValidationException("TempTokenToBypass2faInRestApi/IpAddress: attribute is required!");
        }
                                    
        // Reached only when all four attributes are present and ExpiresOn has parsed, so
        // readElement never sees a partly read element.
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
     * Rejects any element whose node name is not exactly TempTokenToBypass2faInRestApi before any
     * field is touched. Fields are assigned directly, skipping the setters' read-only check and
     * setDirty, and a missing attribute aborts the import after the fields read before it have
     * already changed.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        
        
        if(!"TempTokenToBypass2faInRestApi".equals(element.getNodeName())) {
    	 	throw new ValidationException("TempTokenToBypass2faInRestApi: can't import element(" + element.getNodeName() + ")!");
    	}
           
        value = XMLHelper.getAttribute(element, "TokenForServlet");
        if(value != null) {
                this.tokenForServlet = value;
        } else {
        	throw new ValidationException("TempTokenToBypass2faInRestApi/TokenForServlet: attribute is required!");
        }
                           
        value = XMLHelper.getAttribute(element, "TokenForApi");
        if(value != null) {
                this.tokenForApi = value;
        } else {
        	throw new ValidationException("TempTokenToBypass2faInRestApi/TokenForApi: attribute is required!");
        }
                           
        value = XMLHelper.getAttribute(element, "ExpiresOn");
        if(value != null) {
           
            	try {
            		this.expiresOn = Long.valueOf(value);
            	} catch(java.lang.RuntimeException e) {
            		throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: invalid attribute value:" + value + "! "+e.getMessage());
            	} catch(java.lang.Exception e) {
            		throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: invalid attribute value:" + value + "! "+e.getMessage());
            	}
        } else {
        	throw new ValidationException("TempTokenToBypass2faInRestApi/ExpiresOn: attribute is required!");
        }
                           
        value = XMLHelper.getAttribute(element, "IpAddress");
        if(value != null) {
                this.ipAddress = value;
        } else {
        	throw new ValidationException("TempTokenToBypass2faInRestApi/IpAddress: attribute is required!");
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
                throw new ValidationException("TempTokenToBypass2faInRestApi/ObsoleteItem/DeletedI: element is require!");
            }

            obItem = new ObsoleteItem(deletedI);
                
            deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("TempTokenToBypass2faInRestApi/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            this.addObsoleteItem(obItem);
                
        }
                                
        // Inherited element handling runs only after every required attribute and all obsolete
        // items have been read.
        this.readElement(element);
        this.setClean(false);
    }
    
    /**
     * Builds the element in a fixed order: the four attributes, then each child's own exported
     * element, then one ObsoleteItem element per obsolete item, and last updateElement on the
     * finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        
    	this.validate();
    	
        Element element = doc.createElement("TempTokenToBypass2faInRestApi");
        
                // validate has already thrown if any field was null, so on this path all four
                // attributes are set.
                if (tokenForServlet != null) element.setAttribute("TokenForServlet", this.tokenForServlet);     
        
                if (tokenForApi != null) element.setAttribute("TokenForApi", this.tokenForApi);     
        
                if (expiresOn != null) element.setAttribute("ExpiresOn", this.expiresOn.toString());     
        
                if (ipAddress != null) element.setAttribute("IpAddress", this.ipAddress);     
               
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
     * Writes the same content as exportToElement as text, without building a DOM. Because validate
     * runs before the first write, a null field leaves the stream untouched. The start tag is
     * trimmed of its trailing space, and the closed flag then decides between "/>" and a full end
     * tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            
        	this.validate();
        	
            StringBuffer strAttrs = new StringBuffer().append("<TempTokenToBypass2faInRestApi ");
            
                        // The three string values pass through AbstractSchema.checkXMLContent;
                        // ExpiresOn is written with toString, which yields digits and an optional
                        // minus sign.
                        if (tokenForServlet != null) strAttrs.append("TokenForServlet=\"").append(AbstractSchema.checkXMLContent(this.tokenForServlet)).append("\" ");     
            
                        if (tokenForApi != null) strAttrs.append("TokenForApi=\"").append(AbstractSchema.checkXMLContent(this.tokenForApi)).append("\" ");     
            
                        if (expiresOn != null) strAttrs.append("ExpiresOn=\"").append(this.expiresOn.toString()).append("\" ");     
            
                        if (ipAddress != null) strAttrs.append("IpAddress=\"").append(AbstractSchema.checkXMLContent(this.ipAddress)).append("\" ");
                        // With the constructor's value this writes NameSpace="schema"; a null or
                        // blank nameSpace leaves the attribute out.
                        if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

                // The values from getI, getT, getD and getV are always written after the field
                // attributes.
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
            	os_for_xml_generating.write(new StringBuffer().append("</").append("TempTokenToBypass2faInRestApi").append(">").toString().getBytes("UTF-8"));
            }
            
        } catch(IOException e) {
        	// Only the IOException's message is kept; bytes already written stay in the stream.
        	throw new ValidationException(e.getMessage());
        }
    }
}
