/*
 * Holds the health of one site as an XML-backed configuration object: a required SiteId, a
 * required status stored as one of four Integer codes, and optional reason text. The status is
 * read as a code, with getHealthStatus and setHealthStatus, or as its name, with
 * getHealthStatusValue and setHealthStatusValue. Both the SAX and the DOM import paths parse the
 * name, and both export paths write the name. This object takes no nested objects of its own, and
 * setters throw Error once it is readonly.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class ReSiteHealth extends ConfigObject
{
    /**
     * These constants are the only codes with a name. setHealthStatusValue stores one of these
     * exact Integer instances, while setHealthStatus accepts any Integer.
     */
    public final static Integer GOOD = Integer.valueOf(0);
    public final static Integer POOR = Integer.valueOf(1);
    public final static Integer CRITICAL = Integer.valueOf(2);
    public final static Integer UNKNOWN = Integer.valueOf(3);
    
    private static final long serialVersionUID = 1L;
    private String siteId;
    private Integer healthStatus;
    private String healthReasons;

    /**
     * use this constructor to build your object.
    */
    public ReSiteHealth()
    {
        super();

        //--- for namespace support
        nameSpace = "report";
        //--- namespace support
    }

    public String getObjectTypeName()
    {
        return "ReSiteHealth";
    }

    public String getSiteId()
    {
        return siteId;
    }
    
    public void setSiteId(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        siteId = value;
    }

    public Integer getHealthStatus()
    {
        return healthStatus;
    }

    /**
     * Maps the code to its name, so 0 gives "GOOD" and 2 gives "CRITICAL". A null status gives
     * null, and a code outside 0 to 3, such as 7 set through setHealthStatus, throws
     * ValidationException.
     */
    public String getHealthStatusValue() throws ValidationException 
    {
        if (null == healthStatus)
        	return null;            	
        String s = null;
        switch (healthStatus) {
        case 0:  s="GOOD"; break;
       	case 1:  s="POOR"; break;
    	case 2:  s="CRITICAL"; break;
    	case 3:  s="UNKNOWN"; break;
    	default : throw new ValidationException("ReSiteHealth/HealthStatus: invalid attribute value:"+healthStatus+"!");
        }                   	
       return s;
    }

    
    public void setHealthStatus(Integer value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        healthStatus = value;
    }
    
    /**
     * Names are matched exactly and case-sensitively, so "good", " GOOD" and null all throw
     * ValidationException and the status is left unchanged.
     */
    public void setHealthStatusValue(String value) throws ValidationException 
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("GOOD".equals(value)) 
    		healthStatus = GOOD;    
        else if ("POOR".equals(value)) 
    		healthStatus = POOR;    
        else if ("CRITICAL".equals(value)) 
    		healthStatus = CRITICAL;    
        else if ("UNKNOWN".equals(value)) 
    		healthStatus = UNKNOWN;    
        else
    		throw new ValidationException("ReSiteHealth/HealthStatus: invalid attribute value:"+value+"!");
    }

    public String getOptHealthReasons()
    {
        return healthReasons;
    }
    
    public void setOptHealthReasons(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        healthReasons = value;
    }


    public int getObjectType()
    {
        return 131075;
    }

    /**
     * The range of the code is not checked here; a code outside 0 to 3 passes validate and fails
     * later, when export turns it into a name.
     */
    public void validate() throws ValidationException
    {
        if(siteId == null)
        {
            throw new ValidationException("ReSiteHealth/SiteId: attribute is required!");
        }
        if(healthStatus == null)
        {
            throw new ValidationException("ReSiteHealth/HealthStatus: attribute is required!");
        }
    }

    /**
     * Nested objects are ignored without error.
     */
    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException
    {
        return;
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException
    {
    }

    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
    {
        try
        {
            String value = attris.getValue("SiteId");
            if(value == null)
            {
                throw new ValidationException("ReSiteHealth/SiteId: attribute is required!");
            }
            this.siteId = value;

            value = attris.getValue("HealthStatus");
            if(value == null)
            {
                throw new ValidationException("ReSiteHealth/HealthStatus: attribute is required!");
            }
            // Goes through the setter, which parses the name and checks readonly, unlike SiteId,
            // which is assigned directly. An unknown name becomes a ValidationException that is
            // then wrapped in SAXException.
            this.setHealthStatusValue(value);
            
            // An absent HealthReasons leaves any previous value in place.
            value = attris.getValue("HealthReasons");
            if(value != null)
            {
                this.healthReasons = value;
            }            
        }
        catch(RuntimeException exr)
        {
            throw new org.xml.sax.SAXException(exr);
        }
        catch(Exception ex)
        {
            throw new org.xml.sax.SAXException(ex);
        }
        return;
    }

    public void setReadonly()
    {
        super.setReadonly();
    }

    public void checkIntegrity() throws org.xml.sax.SAXException
    {
        return;
    }

    public void importFromElement(org.w3c.dom.Element element) throws ValidationException
    {
        // The element name must be exactly ReSiteHealth. Child elements are not read.
        if( !"ReSiteHealth".equals(element.getNodeName()) )
        {
            throw new ValidationException("ReSiteHealth: can't import element("+element.getNodeName()+")!");
        }

        String value = XMLHelper.getAttribute( element, "SiteId");
        if(value == null)
        {
            throw new ValidationException("ReSiteHealth/SiteId: attribute is required!");
        }
        this.siteId = value;
        value = XMLHelper.getAttribute( element, "HealthStatus");
        if(value == null)
        {
            throw new ValidationException("ReSiteHealth/HealthStatus: attribute is required!");
        }
        this.setHealthStatusValue(value);
        value = XMLHelper.getAttribute( element, "HealthReasons");
        if(value != null)
        {
            this.healthReasons = value;
        }   
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
    {
        validate();

        org.w3c.dom.Element element = doc.createElement("ReSiteHealth");

        if(siteId != null)
        {
            element.setAttribute("SiteId",siteId);
        }
        if(healthStatus != null)
        {
            // The name, not the numeric code, is written, so a status of 1 exports as
            // HealthStatus="POOR".
            element.setAttribute("HealthStatus",getHealthStatusValue());
        }
        if(healthReasons != null)
        {
            element.setAttribute("HealthReasons",healthReasons);
        }
        //export children:
        Vector<?> v = getChildren();
        for(int i=0; i < v.size(); i++)
        {
            Transportable t = (Transportable)(v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer();

            strAttrs.append("<ReSiteHealth ");
            if(siteId != null)
            {
                strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
            }
            if(healthStatus != null)
            {
                // The status name is appended without checkXMLContent, because it is always one of
                // four fixed names or the call throws first.
                strAttrs.append("HealthStatus=\"").append(getHealthStatusValue()).append("\" ");
            }
            if(healthReasons != null)
            {
                strAttrs.append("HealthReasons=\"").append(AbstractSchema.checkXMLContent(healthReasons)).append("\" ");
            }

            //--- for namespace support
            if(nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            //--- namespace support

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //export children:
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            if(cNum > 0)
            {
                // The opening tag is closed with > only when the base class holds children;
                // otherwise it becomes self-closing below.
                os_for_xml_generating.write('>');
                closed = true;
    
                for(int i=0; i < v.size(); i++)
                {
                    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)(v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed)
            {
                //close this xml element
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                //generate the closing part of this xml element
                os_for_xml_generating.write("</ReSiteHealth>".getBytes("UTF-8"));
            }
        }
        catch(java.io.IOException ex)
        {
            // The IOException is reduced to its message; anything already written stays in the
            // stream.
            throw new ValidationException(ex.getMessage());
        }
        return;
    }
}
