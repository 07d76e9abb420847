/*
 * Holds one required MAC text value in the enforcer namespace and converts it between XML forms. A
 * SAX parse fills it through initByAttributes, and a DOM import fills it through
 * importFromElement. It is written out either as a DOM element or directly as UTF-8 bytes to a
 * stream. Both output paths call validate first, so a missing Mac stops export before anything is
 * built or written. The mac field is the only own state, and setMac refuses changes once the
 * inherited read-only flag is set.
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

public class LanMacAddress extends AbstractSchema {

	private static final long serialVersionUID = 1L;
    
	/**
	 * Only presence is checked; the text is stored as received, with no MAC format check and no
	 * trimming.
	 */
	private String mac;
	
	public LanMacAddress() {
        nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "LanMacAddress";
    }    
    
    public String getMac() {
        return mac;
    }
    
    public void setMac(String value) {
        // The read-only flag comes from AbstractSchema, and once it is set any change throws an
        // Error rather than a checked exception.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.mac = value;
    }    
	public int getObjectType() {
        // LanTrustedMacList registers its group for these entries under this same code.
        return 393280;
    }

	public void validate() throws ValidationException {
        if (mac == null)
            throw new ValidationException("LanMacAddress/Mac: attribute is required!"); 
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * On the SAX path a missing Mac raises ValidationException, which the generic catch wraps into
     * SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String v = attris.getValue("Mac");
            if (v == null)
                throw new ValidationException("LanMacAddress/Mac: attribute is required!"); 
            mac = v;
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
        // The element name must match exactly, or import fails before the field is touched; errors
        // here stay ValidationException.
        if (! "LanMacAddress".equals(element.getNodeName()))
            throw new ValidationException("LanMacAddress: can't import element("+element.getNodeName()+")!");
        String v = XMLHelper.getAttribute(element,"Mac");
        if (v == null)
            throw new ValidationException("LanMacAddress/Mac: attribute is required!"); 
        mac = v;
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();        
        org.w3c.dom.Element element = doc.createElement("LanMacAddress");
        // After validate() mac is non-null. Unlike doSerialize, no NameSpace attribute is added to
        // the DOM element.
        if (mac != null)
            element.setAttribute("Mac", mac);        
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
            // The value passes through AbstractSchema.checkXMLContent before quoting. trim()
            // removes the trailing space, so the tag reads like <LanMacAddress Mac="…"
            // NameSpace="enforcer" before it is closed.
            StringBuffer strAttrs = new StringBuffer("<LanMacAddress ");
            if (mac != null)
                strAttrs.append("Mac=\"").append(AbstractSchema.checkXMLContent(mac)).append("\" ");            
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;            
            Vector v = getChildren();
            int cNum = v.size();          
            // With no children the tag is closed as />. Otherwise each child serializes itself in
            // getChildren() order and an end tag follows.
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
                os_for_xml_generating.write("</LanMacAddress>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // Only the IOException message is kept; the original exception is not attached.
            throw new ValidationException(e.getMessage());
        }
    }
    
        
}
