/*
 * Holds one blocked-application entry, made of an application name and a count, both required. It
 * converts the entry between SAX attributes, a DOM element and UTF-8 XML written to a stream. Both
 * readers reject a missing attribute and parse the count with Integer.valueOf; the SAX reader
 * wraps every failure in SAXException, while the DOM reader throws ValidationException directly.
 * Both writers call validate first, so neither field can be missing from the output.
 * ReBlockedAppArray holds these entries as children under 131100, the value getObjectType returns
 * here.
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

public class ReBlockedApp extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /********** local variables ***********/
    private String appName;
    private Integer numberOfApps;


    /********** constructor **************/
    public ReBlockedApp() {
    	// doSerialize writes this as the NameSpace attribute, but exportToElement does not.
    	nameSpace = "report"; // default namespace;
    }


    /********** methods *******************/
    public String getObjectTypeName() {
        return "ReBlockedApp";
    }

    public String getAppName() {
        return appName;
    }
    
    public void setAppName(String value) {
    	// A read-only object throws java.lang.Error, which escapes handlers that catch only
    	// Exception. ReBlockedAppArray.setReadonly sets this flag on each entry it holds.
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        appName = value;
    }

    public Integer getNumberOfApps() {
        return numberOfApps;
    }
    
    public void setNumberOfApps(Integer value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        numberOfApps = value;
    }

    public int getObjectType() {
        // ReBlockedAppArray registers its child group under this same value and reads its entries
        // back by it.
        return 131100;
    }

    public void validate() throws ValidationException {
    	// The name is checked before the count, so when both are missing the error names AppName.
    	// No range applies to the count.
    	if (appName == null)
    		throw new ValidationException("ReBlockedApp/AppName: attribute is required!");
    	if (numberOfApps == null)
    		throw new ValidationException("ReBlockedApp/NumberOfApps: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Any son object is dropped silently, since this entry has no child types.
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // The name is read first. If it is missing, the count is never read and both fields
            // keep their previous values.
            value = attris.getValue("AppName");
            if (value == null)
            	throw new ValidationException("ReBlockedApp/AppName: attribute is required!");
            appName = value;

            value = attris.getValue("NumberOfApps");
            if (value == null)
            	throw new ValidationException("ReBlockedApp/NumberOfApps: attribute is required!");
            try {
            	// For example, "7" gives 7, while "7 apps" or "-" throws NumberFormatException and
            	// is reported together with the raw value.
            	numberOfApps = Integer.valueOf(value);
            } catch(RuntimeException re) {
            	throw new ValidationException("ReBlockedApp/NumberOfApps: invalid attribute value:"+value+"! "+re.getMessage());
            } catch(Exception e) {
            	throw new ValidationException("ReBlockedApp/NumberOfApps: invalid attribute value:"+value+"! "+e.getMessage());
            }

            return;
        } catch(RuntimeException e) {
        	// If the count fails to parse, appName has already been replaced with the new name.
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
    	// Only an element whose node name is exactly ReBlockedApp is accepted;
    	// ReBlockedAppArray.importFromElement passes each matching child element here.
    	if (!"ReBlockedApp".equals(element.getNodeName()))
    		throw new ValidationException("ReBlockedApp: can't import element("+element.getNodeName()+")!");
    	String value;

        value = XMLHelper.getAttribute(element, "AppName");
        if (value == null)
        	throw new ValidationException("ReBlockedApp/AppName: attribute is required!");
        appName = value;

        value = XMLHelper.getAttribute(element, "NumberOfApps");
        if (value == null)
        	throw new ValidationException("ReBlockedApp/NumberOfApps: attribute is required!");
        try {
        	numberOfApps = Integer.valueOf(value);
        } catch(RuntimeException re) {
        	throw new ValidationException("ReBlockedApp/NumberOfApps: invalid attribute value:"+value+"! "+re.getMessage());
        } catch(Exception e) {
        	throw new ValidationException("ReBlockedApp/NumberOfApps: invalid attribute value:"+value+"! "+e.getMessage());
        }

        return;
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        // validate has already ensured that both attributes exist, so both null checks below pass
        // and both attributes are set.
        Element element = doc.createElement("ReBlockedApp");
        if (appName != null) 
            element.setAttribute("AppName", appName);
        if (numberOfApps != null) 
            element.setAttribute("NumberOfApps", numberOfApps.toString());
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
    		// With NumberOfApps 2 and the default namespace, the bytes are <ReBlockedApp
    		// AppName="…" NumberOfApps="2" NameSpace="report"/>, where the name has passed through
    		// checkXMLContent and trim() has removed the last trailing space.
    		StringBuffer strAttrs = new StringBuffer("<ReBlockedApp ");
            if (appName != null) {
                strAttrs.append("AppName=\"").append(this.checkXMLContent(appName)).append("\" ");
            }
            if (numberOfApps != null) {
                strAttrs.append("NumberOfApps=\"").append(numberOfApps.toString()).append("\" ");
            }
    		if (nameSpace != null && nameSpace.trim().length() > 0) 
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // No children gives a self-closing tag; otherwise the children are written between '>'
            // and the end tag.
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
            	os_for_xml_generating.write("</ReBlockedApp>".getBytes("UTF-8"));
    	} catch(IOException e) {
    		// An IOException becomes a ValidationException carrying only its message.
    		throw new ValidationException(e.getMessage());
    	}
    }
}
