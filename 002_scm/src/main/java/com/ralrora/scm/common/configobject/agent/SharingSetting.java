/*
 * Holds one named sharing entry with an optional description and a required internet-sharing flag,
 * and converts it between Java fields and XML. Input arrives as SAX attributes through
 * initByAttributes or as a DOM element through importFromElement. Output goes to a DOM element
 * through exportToElement or to a UTF-8 byte stream through doSerialize. Both readers demand Name
 * and EnableInternetSharing, and both writers call validate first, so an object missing either
 * value can be neither read nor written. Setters refuse changes once the inherited readonly flag
 * is set, while the readers assign the fields directly without that check.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class SharingSetting extends AbstractSchema {
	
	private static final long serialVersionUID = 1;
	
	private String  name;
	private String  description;
	private Boolean enableInternetSharing;

	public SharingSetting () {
	    super();
	    // Each instance starts in the agent namespace; doSerialize writes this value as a
	    // NameSpace attribute, but exportToElement does not.
	    nameSpace = "agent";
		
	}
	
	public String getObjectTypeName(){
		return "SharingSetting";
	}
	
	public String getName () {
		return name;
	}
	public void setName (String value) {
		// Changing a readonly object raises an Error rather than a checked exception, so a catch
		// of ValidationException will not see it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}
	
	public String getOptDescription () {
		return description;
	}
	public void setOptDescription (String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}
	
	public Boolean getEnableInternetSharing () {
		return enableInternetSharing;
	}
	public void setEnableInternetSharing (Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enableInternetSharing = value;
	}
	
	/**
	 * Must stay equal to the key SharingSettingZone uses for its child group, because every getter
	 * there looks SharingSetting children up by this number.
	 */
	public int getObjectType() {
		return 328003;
	}
	
	/**
	 * Only Name and EnableInternetSharing are checked; Description may stay null.
	 */
	public void validate () throws ValidationException {
		if ( (name == null)  ) {
			throw new ValidationException("SharingSetting/Name: attribute is required!");
		}
		if ( (enableInternetSharing == null)  ) {
			throw new ValidationException("SharingSetting/EnableInternetSharing: attribute is required!");
		}
	}

	
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		
	}

	
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}

	
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
	// Every failure, including the ValidationException thrown below for a missing attribute,
	// leaves as a SAXException wrapping the cause, the only checked type this callback may throw.
	try{
		

		
		String value = attris.getValue("Name");
		if (value != null) {
			name = value;
		} else {
			throw new ValidationException("SharingSetting/Name: attribute is required!");
		}

		
		value = attris.getValue("Description");
		if (value != null) {
			description = value;
		}

		
		value = attris.getValue("EnableInternetSharing");
		if (value != null) {
			// Only the exact string "1" gives true; "0", "true" or "yes" all give false.
			enableInternetSharing = "1".equals(value);
		} else {
			throw new ValidationException("SharingSetting/EnableInternetSharing: attribute is required!");
		}

		
	} catch (RuntimeException rex) {
		throw new org.xml.sax.SAXException(rex);
	} catch (Exception ex) {
		throw new org.xml.sax.SAXException(ex);
	}
	}

	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException {
		
	}
	
	/**
	 * Fields set before a failure stay set: a missing EnableInternetSharing throws after Name and
	 * Description have already been overwritten.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{

	    if (!"SharingSetting".equals(element.getNodeName())) {
	        throw new ValidationException("SharingSetting: can't import element("+element.getNodeName()+")!");
	    }
	    
	    String value = XMLHelper.getAttribute(element, "Name");
	    if (value != null) {
	        name = value;
	    } else {
	        throw new ValidationException("SharingSetting/Name: attribute is required!");
	    }
	    
	    value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }
        
        value = XMLHelper.getAttribute(element, "EnableInternetSharing");
        if (value != null) {
            enableInternetSharing = "1".equals(value);
        } else {
            throw new ValidationException("SharingSetting/EnableInternetSharing: attribute is required!");
        }
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
	    // Runs first, so a missing required value throws before any element is created in doc.
	    validate();
		
	    org.w3c.dom.Element element = doc.createElement("SharingSetting");
	    
	    if (name != null)
	        element.setAttribute("Name",name);
	    
	    if (description != null)
	        element.setAttribute("Description",description);
	    
	    if (enableInternetSharing != null)
	        element.setAttribute("EnableInternetSharing",enableInternetSharing.booleanValue()?"1":"0");
	    
	    // Any child objects follow the attributes as nested elements, each produced by its own
	    // exportToElement.
	    Vector<?> v = getChildren();
	    for (int i=0;i<v.size();i++) {
	        Transportable t = (Transportable) v.get(i);
	        element.appendChild(t.exportToElement(doc));
	    }

	    return element;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		
	    try {
	        
	        validate();
	        
	        // The start tag is built with a trailing space after each attribute, and trim removes
	        // the last one before writing; with a true flag, no description and no children, the
	        // output ends in EnableInternetSharing="1" NameSpace="agent"/>.
	        StringBuffer strAttrs = new StringBuffer();
	        strAttrs.append("<SharingSetting ");
	        
	        if (name != null) {
	            strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
	        }
	        
	        if (description != null) {
	            strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
	        }
	        
	        if (enableInternetSharing != null) {
	            strAttrs.append("EnableInternetSharing=").append(Boolean.TRUE.equals(enableInternetSharing)?"\"1\" ":"\"0\" ");
	        }
	        
	        
	        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
	        	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        
	        
	        // Records whether '>' was written; with no children the tag is self-closed instead of
	        // getting an empty body.
	        boolean closed = false;

		    Vector<?> v = getChildren();
		    int cNum = v.size();
		    if (cNum>0) {
		        os_for_xml_generating.write('>');
		        closed = true;
		        for (int i=0;i<v.size();i++) {
		            Transportable t = (Transportable) v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }
		        
		    }

	        if (!closed) {
	            os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	            os_for_xml_generating.write("</SharingSetting>".getBytes("UTF-8"));
	        }
	        
	    } catch (java.io.IOException ioex) {
	        // Only the message of the I/O error is passed on; its type and stack trace are
	        // dropped.
	        throw new ValidationException(ioex.getMessage());
	    } 
	    
	}

}
