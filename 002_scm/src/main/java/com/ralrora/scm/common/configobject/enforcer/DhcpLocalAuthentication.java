/*
 * Holds one required enable flag and converts it between SAX attributes, a DOM element and UTF-8
 * XML text. initByAttributes and importFromElement both read "1" as true and anything else as
 * false. exportToElement and doSerialize write it back as "1" or "0" after validate confirms it is
 * set. The setter throws Error once setReadonly has run, and DhcpEnforcerProfile keeps an instance
 * as an optional child under the key getObjectType returns.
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

/*
<SchemaMetaData>
  <NameSpace>enforcer</NameSpace>
  <ObjectCName>DhcpLocalAuthentication</ObjectCName>
  <XMLName>DhcpLocalAuthentication</XMLName>
</SchemaMetaData>
*/
public class DhcpLocalAuthentication extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

    // members
	private Boolean enable; //Boolean Required

    //methods
    public DhcpLocalAuthentication()
    {
        super();
        // nameSpace is inherited. doSerialize emits it as the NameSpace attribute, while
        // exportToElement does not.
        nameSpace = "enforcer";
    }

    public String getObjectTypeName()
    {
    	return "DhcpLocalAuthentication";
    }

    public Boolean getEnable()
    {
        return this.enable;
    }

    public void setEnable(Boolean value)
    {
        // Throws Error rather than an exception when the object is readonly, so catching Exception
        // will not stop it.
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enable = value;
    }

    public int getObjectType()
    {
        // Must equal the key DhcpEnforcerProfile registers for this child's group in its
        // constructor and reads in getOptDhcpLocalAuthentication.
        return 393269;
    }

    public void validate() throws ValidationException
    {
        if(enable == null) throw new ValidationException("DhcpLocalAuthentication/Enable: attribute is required!");
    }

    /**
     * No child elements are accepted, and anything passed in is dropped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }//of placeSonObject

    public void putTextContent(String tContent) throws SAXException
    {
    }//of putTextContent

    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{

            String value = attris.getValue("Enable");
            if(value == null) throw new ValidationException("DhcpLocalAuthentication/Enable: attribute is required!");
            // Only "1" maps to TRUE. "0", "true" or "yes" all give FALSE.
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        }catch(RuntimeException ex)
        {
            // The missing-attribute ValidationException is wrapped by one of these catch blocks,
            // so SAX callers see a SAXException.
            throw new SAXException(ex); 	         	
        }catch(Exception ex)
        {
            throw new SAXException(ex); 	         	
        }
    }//of initByAttributes

    public void setReadonly()
    {
        super.setReadonly();
    }//of setReadonly
    
    public void checkIntegrity() throws SAXException
    {
    }

    //for impoting from w3c's node
    public void importFromElement(Element element) throws ValidationException
    {
        // A wrong tag name is rejected before the field is touched.
        if (!"DhcpLocalAuthentication".equals(element.getNodeName())) 
             throw new ValidationException("DhcpLocalAuthentication: can't import element(" 
             	+ element.getNodeName() + ")!");

        // init this schema
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value == null) throw new ValidationException("DhcpLocalAuthentication/Enable: attribute is required!");
        this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

    }//of importFromElement

    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate runs first, so a null enable throws before an element is created, and the null
        // check below is always true.
        validate();
        Element element = doc.createElement("DhcpLocalAuthentication");

        // init xml's attribute
        if(enable != null)
        	element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

        // add children xml's node
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); ++i)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }//of exportToElement

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try{
            validate();
            StringBuffer strAttrs = new StringBuffer("<DhcpLocalAuthentication ");

            //init this schema
            if(enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");

            // With enable TRUE, the output is <DhcpLocalAuthentication Enable="1"
            // NameSpace="enforcer"/>, with the trim removing the space left after the last
            // attribute.
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //end node and children elements
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // Without children, the tag closes as an empty element. Otherwise '>', each child and
            // the end tag are written in that order.
            if( cNum > 0 )
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); ++i)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if( !closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</DhcpLocalAuthentication>".getBytes("UTF-8"));

        }catch(IOException ex)
        {
            // The IOException's type and stack trace are dropped, and only its message survives.
            throw new ValidationException(ex.getMessage());
        }
    }//of doSerialize

}//of class
