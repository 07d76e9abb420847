/*
 * Holds one required integer value in the enforcer namespace and carries it between XML and
 * objects. SAX parsing goes through initByAttributes and DOM import through importFromElement;
 * both parse the attribute text with Integer.valueOf and report bad text as ValidationException.
 * Output goes either to a DOM element or straight to a UTF-8 byte stream, and both paths run
 * validate first. setValue refuses changes once the inherited read-only flag is set.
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

public class ListenPort extends AbstractSchema {

	private static final long serialVersionUID = 1L;
    
	/**
	 * A boxed Integer lets null stand for "missing". Any int that Integer.valueOf accepts is
	 * stored as is.
	 */
	private Integer value;
	
	public ListenPort() {
        nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "ListenPort";
    }    
    
    public Integer getValue() {
        return value;
    }
    
    public void setValue(Integer value) {
        // After setReadonly any change throws an Error rather than a checked exception.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.value = value;
    }    
	public int getObjectType() {
        return 393249;
    }

	/**
	 * Only checks presence; the number itself is not tested.
	 */
	public void validate() throws ValidationException {
        if (value == null)
            throw new ValidationException("ListenPort/Value: attribute is required!"); 
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Errors are wrapped twice. A missing or unparsable value first becomes ValidationException,
     * and the outer catches then turn that into SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String v = attris.getValue("Value");
            if (v == null)
                throw new ValidationException("ListenPort/Value: attribute is required!"); 
            // Integer.valueOf does not trim. So " 8080", "80a" or "99999999999" (past int range)
            // throw NumberFormatException, which is reported with the offending text.
            try {
                value = Integer.valueOf(v);
            } catch (RuntimeException e) {
                throw new ValidationException("ListenPort/Value: invalid attribute value:"+v+"! "+e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("ListenPort/Value: invalid attribute value:"+v+"! "+e.getMessage());
            }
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
			
    /**
     * The element name must be exactly ListenPort, or import fails before value is touched.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (! "ListenPort".equals(element.getNodeName()))
            throw new ValidationException("ListenPort: can't import element("+element.getNodeName()+")!");
        String v = XMLHelper.getAttribute(element,"Value");
        if (v == null)
            throw new ValidationException("ListenPort/Value: attribute is required!"); 
        try {
            // Parses the same way as the SAX path, but the ValidationException reaches the caller
            // directly instead of being wrapped.
            value = Integer.valueOf(v);
        } catch (RuntimeException e) {
            throw new ValidationException("ListenPort/Value: invalid attribute value:"+v+"! "+e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("ListenPort/Value: invalid attribute value:"+v+"! "+e.getMessage());
        }
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();        
        org.w3c.dom.Element element = doc.createElement("ListenPort");
        // toString gives plain decimal, for example 8080 becomes "8080", which Integer.valueOf
        // reads back unchanged. No NameSpace attribute is set here.
        if (value != null)
            element.setAttribute("Value", value.toString());        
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
            // For value 8080 and no children the output is <ListenPort Value="8080"
            // NameSpace="enforcer"/>. trim() removes the space left before the close.
            StringBuffer strAttrs = new StringBuffer("<ListenPort ");
            if (value != null)
                strAttrs.append("Value=\"").append(value.toString()).append("\" ");            
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;            
            Vector v = getChildren();
            int cNum = v.size();          
            // Child objects, when present, are written between the start tag and </ListenPort> in
            // getChildren() order.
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
                os_for_xml_generating.write("</ListenPort>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // The IOException becomes a ValidationException holding only its message.
            throw new ValidationException(e.getMessage());
        }
    }
    
        
}
