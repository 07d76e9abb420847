/*
 * Models the enforcer "BypassARP" element, whose only data is the required Enable flag held in a
 * Boolean field. The flag is read from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement; each treats exactly "1" as true and any other value as false.
 * It is written back as "1" or "0" by exportToElement and doSerialize, both of which call validate
 * first. setEnable refuses changes once the object is read-only.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

//BypassARP

public class BypassARP extends AbstractSchema{ 

	
	private static final long serialVersionUID = 1L;
	public BypassARP()
                  {
          nameSpace = "enforcer";

                }
public String getObjectTypeName()
                  {
          return "BypassARP";

                }
/**
                   * Whether ARP bypass is enabled; written to XML as "1" or "0".
                   */

    private Boolean enable;
    /**
     * Returns null until the flag has been set by a setter, a parse or an import.
     */
    public Boolean getEnable()                throws Error
    {
          return enable;
    }
    /**
     * Throws Error once read-only; null is accepted here, but validate later rejects it.
     */
    public void setEnable(Boolean value)                throws Error
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          enable = value;
    }
public int getObjectType()
                  {
          // Integer type code for this node.
          return 393231;

                }
/**
 * Only the presence of Enable is checked; a parsed value is always true or false.
 */
public void validate() throws ValidationException
                  {
    if (enable == null)
    {
    	throw new ValidationException("BypassARP/Enable: attribute is required!");
    }

                }
/**
 * The element has no child objects, so any object handed in is ignored.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException
                  {

                }
public void putTextContent(String tContent) throws SAXException
                  {

                }
/**
 * Reads Enable from SAX attributes and assigns the field directly, bypassing the read-only check
 * in setEnable.
 */
public void initByAttributes(Attributes attris) throws SAXException
                  {
          // step1: parse element attributes;
          // step2: intialize fields;

          try {
               String value;
 
               value = attris.getValue("Enable");
    if (value == null)
    {
        // This ValidationException is caught just below and rethrown wrapped in SAXException, so
        // SAX callers see only SAXException.
        throw new ValidationException("BypassARP/Enable: attribute is required!");
    }
    // Only the exact string "1" gives true; "0", "true" and "" all give false.
    enable = ("1".equals(value));

          } catch (Exception e) {
               throw new SAXException(e);
          }

                }
public  void setReadonly()
                  {
    // There are no child objects to freeze, so only this node is marked read-only.
    super.setReadonly();


                }
public void checkIntegrity() throws SAXException
                  {

                }
/**
 * Requires the element name to be exactly "BypassARP" and the Enable attribute to be present; the
 * value is parsed the same way initByAttributes parses it.
 */
public void importFromElement(Element element) throws ValidationException
{
    String value;

    if (!("BypassARP".equals(element.getNodeName())))
    {
         throw new ValidationException("BypassARP: can't import element(" + element.getNodeName() + ")!");
    }

     value = XMLHelper.getAttribute(element, "Enable");
    if (value == null)
    {
        throw new ValidationException("BypassARP/Enable: attribute is required!");
    }
    // As with SAX input, for example Enable="yes" is stored as false without any error.
    enable = ("1".equals(value));

}
/**
 * Produces a "BypassARP" element with Enable set to "1" or "0", followed by any children
 * getChildren returns.
 */
public Element exportToElement(Document doc) throws ValidationException
{
    validate();
    Element element = doc.createElement("BypassARP");
    if (enable != null)
    {
    	element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }

    Vector<?> v  = getChildren();

    for (int i = 0; i < v.size(); i++)
    {
        Transportable t = (Transportable)v.get(i);
        element.appendChild(t.exportToElement(doc));
    }
    
    return element;
}
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
{
    try
    {
        validate();
        StringBuffer strAttrs = new StringBuffer("<BypassARP ");
        if (enable != null)
    	{
    		// The value is written quoted with a trailing space, e.g. Enable="1" , and the trim
    		// below removes that space when no NameSpace follows.
    		strAttrs.append("Enable=").append((enable.booleanValue()) ? "\"1\" " : "\"0\" ");
    	}
     if (nameSpace != null && nameSpace.trim().length() > 0)
		{
			strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
		}
       
        // With the default nameSpace this writes <BypassARP Enable="1" NameSpace="enforcer" and,
        // when there are no children, "/>" follows.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector<?> v = this.getChildren();
    
        int cNum = v.size(); 
        if (cNum > 0)
    	{
        	os_for_xml_generating.write('>');
        	closed = true;
    	}
    
    	for (int i = 0; i < v.size(); i++)
    	{
        	Transportable t = (Transportable)v.get(i);
        	t.doSerialize(os_for_xml_generating);
    	}
    

    	if (!closed)
    	{
    		os_for_xml_generating.write("/>".getBytes("UTF-8"));
    	}
    	else
    	{
    		os_for_xml_generating.write("</BypassARP>".getBytes("UTF-8"));
    	}
    }
    catch (IOException e)
    {
        // I/O failures surface as ValidationException carrying only the original message.
        throw new ValidationException(e.getMessage());
    }

}
}
