/*
 * Holds three required settings (an enable flag, a use-local-IP flag and an IP address) and moves
 * them between XML and memory. Values come in through initByAttributes from SAX attributes or
 * through importFromElement from a DOM element, and both read "1" as true and anything else as
 * false. Values go out through exportToElement as a DOM element or through doSerialize as UTF-8
 * text, and each of these calls validate first, so a missing value stops the output. Setters throw
 * Error once setReadonly has run, and DhcpEnforcerProfile keeps an instance as an optional child
 * under the key getObjectType returns.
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
  <ObjectCName>DhcpDnsSpoofing</ObjectCName>
  <XMLName>DhcpDnsSpoofing</XMLName>
</SchemaMetaData>
*/
public class DhcpDnsSpoofing extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	// members
	private Boolean enable; //Boolean Required
	/**
	 * Boolean wrappers rather than primitives let null mean "not set". Both import paths throw on
	 * a missing attribute, so after a successful import all three fields are non-null.
	 */
	private Boolean useLocalIp; //Boolean Required
	private String ipAddress; //String Required

    //methods
    public DhcpDnsSpoofing()
    {
        super();
        // nameSpace is inherited. doSerialize writes it as the NameSpace attribute, while
        // exportToElement does not emit it.
        nameSpace = "enforcer";
    }

    public String getObjectTypeName()
    {
    	return "DhcpDnsSpoofing";
    }

    public Boolean getEnable()
    {
        return enable;
    }

    public void setEnable(Boolean value)
    {
        // Throws Error rather than an exception, so code that catches Exception will not stop it.
        // The same guard sits in every setter.
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enable = value;
    }

    public Boolean getUseLocalIp()
    {
        return useLocalIp;
    }

    public void setUseLocalIp(Boolean value)
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.useLocalIp = value;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String value)
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.ipAddress = value;
    }

    public int getObjectType()
    {
        // Must equal the key DhcpEnforcerProfile registers for this child's group in its
        // constructor and reads in getOptDhcpDnsSpoofing. Changing one without the other breaks
        // that lookup.
        return 393270;
    }

    public void validate() throws ValidationException
    {
        // Checks run in field order, so only the first missing value is reported. The setters
        // accept null, which makes this the point where an incomplete object is caught.
        if(enable == null) throw new ValidationException("DhcpDnsSpoofing/Enable: attribute is required!");
        if(useLocalIp == null) throw new ValidationException("DhcpDnsSpoofing/UseLocalIp: attribute is required!");
        if(ipAddress == null) throw new ValidationException("DhcpDnsSpoofing/IpAddress: attribute is required!");
    }

    /**
     * Accepts no child elements: any child object handed in by the parser is dropped without
     * error.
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
            if(value == null) throw new ValidationException("DhcpDnsSpoofing/Enable: attribute is required!");
            // Only the exact string "1" gives TRUE. "0", "true" or "yes" all give FALSE.
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            value = attris.getValue("UseLocalIp");
            if(value == null) throw new ValidationException("DhcpDnsSpoofing/UseLocalIp: attribute is required!");
            this.useLocalIp = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

            value = attris.getValue("IpAddress");
            if(value == null) throw new ValidationException("DhcpDnsSpoofing/IpAddress: attribute is required!");
            // The address is stored as given, with no format check.
            this.ipAddress = value;

        }catch(RuntimeException ex)
        {
            // A missing attribute raises ValidationException, and one of the two catch blocks
            // wraps it in SAXException so the parser sees a single exception type.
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
        // A wrong tag name is rejected before any field is touched. After that, fields are set one
        // by one, so a failure on a later attribute leaves earlier fields already overwritten.
        if (!"DhcpDnsSpoofing".equals(element.getNodeName())) 
             throw new ValidationException("DhcpDnsSpoofing: can't import element(" 
             	+ element.getNodeName() + ")!");

        // init this schema
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value == null) throw new ValidationException("DhcpDnsSpoofing/Enable: attribute is required!");
        this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        value = XMLHelper.getAttribute(element, "UseLocalIp");
        if(value == null) throw new ValidationException("DhcpDnsSpoofing/UseLocalIp: attribute is required!");
        this.useLocalIp = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

        value = XMLHelper.getAttribute(element, "IpAddress");
        if(value == null) throw new ValidationException("DhcpDnsSpoofing/IpAddress: attribute is required!");
        this.ipAddress = value;

    }//of importFromElement

    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate runs first, so an incomplete object throws before any DOM node is created, and
        // the null checks below always pass.
        validate();
        Element element = doc.createElement("DhcpDnsSpoofing");

        // init xml's attribute
        if(enable != null)
        	element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if(useLocalIp != null)
        	element.setAttribute("UseLocalIp", useLocalIp.booleanValue() ? "1" : "0");
        if(ipAddress != null)
        	element.setAttribute("IpAddress", ipAddress);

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
            StringBuffer strAttrs = new StringBuffer("<DhcpDnsSpoofing ");

            //init this schema
            if(enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if(useLocalIp != null)
                strAttrs.append("UseLocalIp=").append(useLocalIp.booleanValue() ? "\"1\" " : "\"0\" ");
            // Only IpAddress passes through the inherited checkXMLContent, because the two flags
            // are always written as the literal "1" or "0".
            if(ipAddress != null)
                strAttrs.append("IpAddress=\"").append(checkXMLContent(ipAddress)).append("\" ");

            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //end node and children elements
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children, the start tag is closed as an empty element with "/>". Otherwise
            // '>' is written, each child serializes itself, and an explicit end tag follows.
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
                os_for_xml_generating.write("</DhcpDnsSpoofing>".getBytes("UTF-8"));

        }catch(IOException ex)
        {
            // Only the IOException's message is kept. Its type and stack trace are lost in the
            // wrapping.
            throw new ValidationException(ex.getMessage());
        }
    }//of doSerialize

}//of class
