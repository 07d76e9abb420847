/*
 * Holds one required on/off flag in the enforcer namespace and moves it between XML and objects.
 * SAX parsing goes through initByAttributes, DOM import through importFromElement, and output goes
 * either to a DOM element or to a UTF-8 byte stream. The attribute text is read as "1" for true
 * and written back as "1" or "0". Both output paths run validate first, so an unset flag blocks
 * export. setEnable refuses changes after setReadonly.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LanNetworkPolicyServer extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Boolean lets null mean "not set", which validate rejects.
	 */
	private Boolean enable;
	
	public LanNetworkPolicyServer() {
        nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "LanNetworkPolicyServer";
    }    
    
    public Boolean getEnable() {
        return enable;
    }
    
    public void setEnable(Boolean value) {
        // Once the inherited read-only flag is set, changes throw an Error instead of a checked
        // exception.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enable = value;
    }    
	public int getObjectType() {
        return 393263;
    }

	/**
	 * Only presence matters; the flag's value is never checked.
	 */
	public void validate() throws ValidationException {
        if (enable == null)
            throw new ValidationException("LanNetworkPolicyServer/Enable: attribute is required!"); 
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * A missing attribute becomes ValidationException and is then wrapped as SAXException by the
     * generic catch.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String v = attris.getValue("Enable");
            if (v == null)
                throw new ValidationException("LanNetworkPolicyServer/Enable: attribute is required!"); 
            // Only the exact text "1" gives true. "0", "true", "yes" or an empty string all give
            // false, and only a missing attribute is an error.
            enable = "1".equals(v);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }
			
    public void importFromElement(Element element) throws ValidationException {
        if (! "LanNetworkPolicyServer".equals(element.getNodeName()))
            throw new ValidationException("LanNetworkPolicyServer: can't import element("+element.getNodeName()+")!");
        String v = XMLHelper.getAttribute(element,"Enable");
        if (v == null)
            throw new ValidationException("LanNetworkPolicyServer/Enable: attribute is required!"); 
        // Uses the same mapping as the SAX path, so both ways of loading agree on what true means.
        enable = "1".equals(v);
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();        
        org.w3c.dom.Element element = doc.createElement("LanNetworkPolicyServer");
        if (enable != null)
            element.setAttribute("Enable", enable ? "1" : "0");        
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i ++) {
        	Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));        	
        }
        return element;
    }    
        
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LanNetworkPolicyServer ");
            if (enable != null)
                strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");            
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;            
            Vector v = getChildren();
            int cNum = v.size();          
            // With no children the tag is written as <LanNetworkPolicyServer Enable="1"
            // NameSpace="enforcer"/>; otherwise the children sit between start and end tags.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i ++) {
                	Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }  
            }           
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else 
                os_for_xml_generating.write("</LanNetworkPolicyServer>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // The IOException becomes a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }
    
        
}
