/*
 * Holds two optional on/off settings in the "agent" namespace, Enable and AllowInitTraffic, as
 * Boolean objects where null means the setting was not given. Values come from SAX attributes or a
 * DOM element, both parsed by comparing the text with "1". They go out through exportToElement or
 * doSerialize as "1" or "0", with null fields left out. The getDef methods return fixed defaults,
 * TRUE for Enable and FALSE for AllowInitTraffic, but no parse or output code here uses them, so
 * resolving an unset value is up to the caller. Setters throw once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * PrestartingProtection : ConfigureObject
 */
public class PrestartingProtection extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    /**
     * Three states: null when absent, otherwise true or false.
     */
    private Boolean enable;
    private Boolean allowInitTraffic;

    /**
     * Constructor
     */
    public PrestartingProtection()
    {
        this.nameSpace = "agent";
        
        
    }
    public String getObjectTypeName()
    {
        return "PrestartingProtection";
    }

    /**
     * Fixed default that does not depend on the stored field; getOptEnable may still return null.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptEnable()
    {
        return enable;
    }
    public void setOptEnable(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enable = value;
    }
    public Boolean getDefAllowInitTraffic()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptAllowInitTraffic()
    {
        return allowInitTraffic;
    }
    public void setOptAllowInitTraffic(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.allowInitTraffic = value;
    }

    /**
     * Get object type
     */
    public int getObjectType()
    {
        return 327703;
    }

    /**
     *  validate 
     */
    @Override
    public void validate() throws ValidationException
    {
    }


    /**
     * put sub object
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }
    public void putTextContent(String tContent)  throws SAXException
    {
        
    }
    public void initByAttributes(Attributes attris)  throws SAXException
    {
        try{
        // Only "1" means true; any other present value, such as "true" or "yes", becomes false.
        // Absent attributes leave the current value unchanged.
        String value = attris.getValue("Enable");
        if(value != null)
            enable=("1".equals(value));
        value = attris.getValue("AllowInitTraffic");
        if(value!=null)
            allowInitTraffic =("1".equals(value));
        }
         catch (RuntimeException rx)
        {
            throw new SAXException(rx);
        }
        catch (Exception ex)
        {
            throw new SAXException(ex);
        }

    
    }

    /**
     * set read only
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();
        
    }
    
	/**
	 * check integrity
	 */
	@Override
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Import object from XML element
     */
    public void importFromElement(Element element) throws ValidationException
    {
    	if(!"PrestartingProtection".equals(element.getNodeName()))
    		throw new ValidationException("PrestartingProtection: can't import element("+element.getNodeName()+")!");

    	// Same parsing as initByAttributes: Enable="1" gives true, Enable="0" or Enable="true"
    	// gives false, and a missing attribute keeps the field as it was.
    	String value = XMLHelper.getAttribute(element,"Enable");
    	if(value != null)
    		this.enable = "1".equals(value);
    	value = XMLHelper.getAttribute(element,"AllowInitTraffic");
    	if(value!=null)
    		this.allowInitTraffic = "1".equals(value);
    }

    /**
     * export object to XML element
     * @param doc DOM DOC object
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
    	validate();
    		
    	Element element = doc.createElement("PrestartingProtection");

    	// Writes "1" or "0", the form both parsers read back, so a non-null value survives a round
    	// trip.
    	if(enable!=null)
    		element.setAttribute("Enable",enable.booleanValue()?"1":"0");
    	if(allowInitTraffic!=null)
    		element.setAttribute("AllowInitTraffic",allowInitTraffic.booleanValue()?"1":"0");

    	Vector<?> v = getChildren();
    	for (int i=0;i<v.size();i++)
    	{
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}

    	return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating)  throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<PrestartingProtection ");
            
                // Each value is written with its quotes and a trailing space. For example, enable
                // true and allowInitTraffic false with no children give <PrestartingProtection
                // Enable="1" AllowInitTraffic="0" NameSpace="agent"/>.
                if(enable != null)
                     strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" ":"\"0\" ");
                if(allowInitTraffic != null)
                     strAttrs.append("AllowInitTraffic=").append(allowInitTraffic.booleanValue() ? "\"1\" ":"\"0\" ");
                if(nameSpace != null && nameSpace.trim().length() >0)
                    strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
                os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

                boolean closed=false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                if(cNum > 0)
                {
                    os_for_xml_generating.write('>');
                    closed = true;
                    for (int i=0;i<v.size();i++)
                    {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }

                }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</PrestartingProtection>".getBytes("UTF-8"));

        }
        catch (java.io.IOException iox)
        {
            // The IOException becomes a ValidationException carrying only its message.
            throw new ValidationException(iox.getMessage());
        }
    }

}
