/*
 * Holds client details for a report: a required computer name and an optional IP address, user
 * name and last check-in time, all kept as plain strings. It converts them between SAX attributes,
 * a DOM element and UTF-8 XML written to a stream. No value is parsed or checked beyond the
 * presence of the computer name. Both readers stop at a missing ComputerName before reading
 * anything else, both writers call validate first, and setters refuse changes once the object is
 * read-only.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReClientInfo extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /********** local variables ***********/
    private String computerName;
    private String iPAddress;  // OPTIONAL
    private String userName;  // OPTIONAL
    /**
     * Kept as the raw attribute text; no date format is parsed or enforced.
     */
    private String lastCheckinTime;  // OPTIONAL


    /********** constructor **************/
    public ReClientInfo() {
    	// doSerialize writes this as the NameSpace attribute; exportToElement does not.
    	nameSpace = "report"; // default namespace;
    }


    /********** methods *******************/
    public String getObjectTypeName() {
        return "ReClientInfo";
    }

    public String getComputerName() {
        return computerName;
    }
    
    public void setComputerName(String value) {
    	// A read-only object throws java.lang.Error, not an Exception. The other setters share
    	// this guard.
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        computerName = value;
    }

    public String getOptIPAddress() {
        return iPAddress;
    }
    
    public void setOptIPAddress(String value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        iPAddress = value;
    }

    public String getOptUserName() {
        return userName;
    }
    
    public void setOptUserName(String value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        userName = value;
    }

    public String getOptLastCheckinTime() {
        return lastCheckinTime;
    }
    
    public void setOptLastCheckinTime(String value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        lastCheckinTime = value;
    }

    public int getObjectType() {
        return 131171;
    }

    public void validate() throws ValidationException {
    	// Only presence is checked, so any string passes, including one that is not a valid
    	// address or time.
    	if (computerName == null)
    		throw new ValidationException("ReClientInfo/ComputerName: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Any son object is discarded, since the element has no child types.
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("ComputerName");
            // This is thrown before any field is touched, so a failed parse leaves the object
            // unchanged. The outer handler wraps it in SAXException.
            if (value == null)
            	throw new ValidationException("ReClientInfo/ComputerName: attribute is required!");
            computerName = value;

            // An absent optional attribute leaves its field untouched, so values from an earlier
            // parse or setter remain.
            value = attris.getValue("IPAddress");
            if (value != null) {
                iPAddress = value;
            }

            value = attris.getValue("UserName");
            if (value != null) {
                userName = value;
            }

            value = attris.getValue("LastCheckinTime");
            if (value != null) {
                lastCheckinTime = value;
            }

            return;
        } catch(RuntimeException e) {
        	// Both handlers wrap the cause in SAXException, so callers see one exception type for
        	// every parse failure.
        	throw new SAXException(e);
        } catch(Exception e) {
        	throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
    	super.setReadonly();
    	return;
    }

    public void checkIntegrity() throws SAXException {
        return;
    }

    public void importFromElement(Element element) throws ValidationException {
    	if (!"ReClientInfo".equals(element.getNodeName()))
    		throw new ValidationException("ReClientInfo: can't import element("+element.getNodeName()+")!");
        String value;

        value = XMLHelper.getAttribute(element, "ComputerName");
        if (value == null)
        	throw new ValidationException("ReClientInfo/ComputerName: attribute is required!");
        computerName = value;

        // A null from XMLHelper.getAttribute is taken as absent and leaves the field unchanged.
        value = XMLHelper.getAttribute(element, "IPAddress");
        if (value != null) {
            iPAddress = value;
        }

        value = XMLHelper.getAttribute(element, "UserName");
        if (value != null) {
            userName = value;
        }

        value = XMLHelper.getAttribute(element, "LastCheckinTime");
        if (value != null) {
            lastCheckinTime = value;
        }

        return;
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Fails before any element is created if ComputerName is missing.
        validate();
        Element element = doc.createElement("ReClientInfo");
        if (computerName != null) 
            element.setAttribute("ComputerName", computerName);
        if (iPAddress != null) 
            element.setAttribute("IPAddress", iPAddress);
        if (userName != null) 
            element.setAttribute("UserName", userName);
        if (lastCheckinTime != null) 
            element.setAttribute("LastCheckinTime", lastCheckinTime);
        // Any children held by the base class follow the attributes, in list order.
        Vector v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	try {
    		validate();
    		// Every string attribute passes through checkXMLContent before it is placed between
    		// quotes, unlike the namespace, which is written as it stands.
    		StringBuffer strAttrs = new StringBuffer("<ReClientInfo ");
            if (computerName != null) {
                strAttrs.append("ComputerName=\"").append(this.checkXMLContent(computerName)).append("\" ");
            }
            if (iPAddress != null) {
                strAttrs.append("IPAddress=\"").append(this.checkXMLContent(iPAddress)).append("\" ");
            }
            if (userName != null) {
                strAttrs.append("UserName=\"").append(this.checkXMLContent(userName)).append("\" ");
            }
            if (lastCheckinTime != null) {
                strAttrs.append("LastCheckinTime=\"").append(this.checkXMLContent(lastCheckinTime)).append("\" ");
            }
    		// With only ComputerName set and the default namespace, the tag is <ReClientInfo
    		// ComputerName="…" NameSpace="report"/> once trim() drops the final space.
    		if (nameSpace != null && nameSpace.trim().length() > 0) 
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // No children gives a self-closing tag; otherwise '>' opens the element and the end
            // tag closes it after the children.
            if(cNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;
            	for (int i=0; i<v.size(); i++) {
            		Transportable t = (Transportable)v.get(i);
            		t.doSerialize(os_for_xml_generating);
            	}
            }
            if(!closed) 
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</ReClientInfo>".getBytes("UTF-8"));
    	} catch(IOException e) {
    		// The IOException's message is kept, but not the exception itself or its stack trace.
    		throw new ValidationException(e.getMessage());
    	}
    }
}
