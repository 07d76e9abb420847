/*
 * Holds one server report as an XML-backed configuration object: three required attributes (Id,
 * ReportName, CreationTime), an optional Description, and up to four optional child objects kept
 * in the inherited children map. An instance is filled in one of two ways: by a SAX parser through
 * initByAttributes and then placeSonObject for each nested object, or from a DOM element through
 * importFromElement. It is written out either as a DOM element through exportToElement or as UTF-8
 * bytes through doSerialize, and both call validate first. Once setReadonly has run, every setter
 * throws, and that state is passed down to whichever children are present.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class ReServerReport extends TopLevelObject
{
    private static final long serialVersionUID = 1L;
    private String id;
    private String reportName;
    /**
     * Parsed from the decimal CreationTime text and written back with toString, so an attribute of
     * "0042" is read as 42 and exported as "42".
     */
    private java.lang.Long creationTime;
    /**
     * The only optional attribute; it is written only when it is non-null.
     */
    private String description;

    /**
     * use this constructor to build your object.
    */
    public ReServerReport()
    {
        // Each typed child getter reads the group stored under its own key in children, so the
        // four keys put here and the keys used in the getters must stay the same.
        super();

        //--- for namespace support
        nameSpace = "report";
        //--- namespace support

        children.put(131074, new ChildGroup(0,1));
        children.put(131076, new ChildGroup(0,1));
        children.put(131140, new ChildGroup(0,1));
        children.put(131142, new ChildGroup(0,1));
    }

    public String getObjectTypeName()
    {
        return "ReServerReport";
    }

    public String getId()
    {
        return id;
    }
    
    public void setId(String value)
    {
        // The readonly guard throws java.lang.Error rather than an exception, so the
        // catch(Exception) blocks in placeSonObject and initByAttributes do not catch it and it
        // reaches the caller unwrapped.
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        id = value;
    }

    public String getReportName()
    {
        return reportName;
    }
    
    public void setReportName(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        reportName = value;
    }

    public java.lang.Long getCreationTime()
    {
        return creationTime;
    }
    
    public void setCreationTime(java.lang.Long value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        creationTime = value;
    }

    public String getOptDescription()
    {
        return description;
    }
    
    public void setOptDescription(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        description = value;
    }

    public ReSiteHealthArray getOptReSiteHealthArray()
    {
        // Only the first entry of the group is returned; an empty group gives null, which means
        // the child is absent.
        ChildGroup childGroup = children.get(131074);
        if(childGroup.size() > 0)
        {
            return (ReSiteHealthArray)(childGroup.get(0));
        }
        else
        {
            return null;
        }
    }
    
    public void setOptReSiteHealthArray(ReSiteHealthArray value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current child, if there is one, so null is how an optional
        // child is cleared.
        if(value == null)
        {
            ReSiteHealthArray obj = getOptReSiteHealthArray();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            // The getter finds this value only if setChild files it in the group under 131074.
            setChild(value);
        }
    }

    public ReLocalSiteInfo getOptReLocalSiteInfo()
    {
        ChildGroup childGroup = children.get(131076);
        if(childGroup.size() > 0)
        {
            return (ReLocalSiteInfo)(childGroup.get(0));
        }
        else
        {
            return null;
        }
    }
    
    public void setOptReLocalSiteInfo(ReLocalSiteInfo value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            ReLocalSiteInfo obj = getOptReLocalSiteInfo();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }

    public ReAdminChangeArray getOptReAdminChangeArray()
    {
        ChildGroup childGroup = children.get(131140);
        if(childGroup.size() > 0)
        {
            return (ReAdminChangeArray)(childGroup.get(0));
        }
        else
        {
            return null;
        }
    }
    
    public void setOptReAdminChangeArray(ReAdminChangeArray value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            ReAdminChangeArray obj = getOptReAdminChangeArray();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }

    public RePolicyChangeArray getOptRePolicyChangeArray()
    {
        ChildGroup childGroup = children.get(131142);
        if(childGroup.size() > 0)
        {
            return (RePolicyChangeArray)(childGroup.get(0));
        }
        else
        {
            return null;
        }
    }
    
    public void setOptRePolicyChangeArray(RePolicyChangeArray value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            RePolicyChangeArray obj = getOptRePolicyChangeArray();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }

    public int getObjectType()
    {
        return 131139;
    }

    public void validate() throws ValidationException
    {
        // Only the three required attributes are checked; Description and all four children may be
        // missing. Checks run in order, so the message names the first missing field.
        if(id == null)
        {
            throw new ValidationException("ReServerReport/Id: attribute is required!");
        }
        if(reportName == null)
        {
            throw new ValidationException("ReServerReport/ReportName: attribute is required!");
        }
        if(creationTime == null)
        {
            throw new ValidationException("ReServerReport/CreationTime: attribute is required!");
        }
    }

    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException
    {
        // Called for each nested object the SAX parse builds; it dispatches on runtime type to the
        // matching setter and wraps any exception in SAXException. Objects of any other type are
        // ignored without error.
        if(sonObject instanceof ReSiteHealthArray)
        {
            try
            {
                this.setOptReSiteHealthArray((ReSiteHealthArray)sonObject);
            }
            catch(RuntimeException ex1)
            {
                throw new org.xml.sax.SAXException(ex1);
            }
            catch(Exception ex2)
            {
                throw new org.xml.sax.SAXException(ex2);
            }
            return;
        }
        if(sonObject instanceof ReLocalSiteInfo)
        {
            try
            {
                this.setOptReLocalSiteInfo((ReLocalSiteInfo)sonObject);
            }
            catch(RuntimeException ex1)
            {
                throw new org.xml.sax.SAXException(ex1);
            }
            catch(Exception ex2)
            {
                throw new org.xml.sax.SAXException(ex2);
            }
            return;
        }
        if(sonObject instanceof ReAdminChangeArray)
        {
            try
            {
                this.setOptReAdminChangeArray((ReAdminChangeArray)sonObject);
            }
            catch(RuntimeException ex1)
            {
                throw new org.xml.sax.SAXException(ex1);
            }
            catch(Exception ex2)
            {
                throw new org.xml.sax.SAXException(ex2);
            }
            return;
        }
        if(sonObject instanceof RePolicyChangeArray)
        {
            try
            {
                this.setOptRePolicyChangeArray((RePolicyChangeArray)sonObject);
            }
            catch(RuntimeException ex1)
            {
                throw new org.xml.sax.SAXException(ex1);
            }
            catch(Exception ex2)
            {
                throw new org.xml.sax.SAXException(ex2);
            }
            return;
        }
    }

    /**
     * Text content is ignored for this element.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException
    {
    }

    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
    {
        try
        {
            // Fields are assigned directly, not through the setters, so no readonly check is made
            // here. If a later attribute is missing, the fields set before it keep their new
            // values.
            String value = attris.getValue("Id");
            if(value == null)
            {
                throw new ValidationException("ReServerReport/Id: attribute is required!");
            }
            this.id = value;

            value = attris.getValue("ReportName");
            if(value == null)
            {
                throw new ValidationException("ReServerReport/ReportName: attribute is required!");
            }
            this.reportName = value;

            value = attris.getValue("CreationTime");
            if(value == null)
            {
                throw new ValidationException("ReServerReport/CreationTime: attribute is required!");
            }
            try
            {
                // Long.valueOf takes only a signed decimal: "1700" parses, while "17s" throws
                // NumberFormatException, which is reported as an invalid attribute value.
                this.creationTime = java.lang.Long.valueOf(value);
            }
            catch(RuntimeException ex)
            {
                throw new ValidationException("ReServerReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
            }
            catch(Exception ex)
            {
                throw new ValidationException("ReServerReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
            }
            
            // An absent Description leaves any previous value in place rather than clearing it.
            value = attris.getValue("Description");
            if(value != null)
            {
                this.description = value;
            }            
        }
        catch(RuntimeException exr)
        {
            // Every failure, including the ValidationException for a missing attribute, reaches
            // the SAX caller as a SAXException that wraps it.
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
        // Readonly is applied to this object first and then to each child that is present; absent
        // children are skipped.
        super.setReadonly();
        if(getOptReSiteHealthArray() != null) getOptReSiteHealthArray().setReadonly();
        if(getOptReLocalSiteInfo() != null) getOptReLocalSiteInfo().setReadonly();
        if(getOptReAdminChangeArray() != null) getOptReAdminChangeArray().setReadonly();
        if(getOptRePolicyChangeArray() != null) getOptRePolicyChangeArray().setReadonly();
    }

    public void checkIntegrity() throws org.xml.sax.SAXException
    {
        // No cross-object checks are made here.
        return;
    }

    public void importFromElement(org.w3c.dom.Element element) throws ValidationException
    {
        // The element name must match exactly, so a prefixed or differently cased name is
        // rejected.
        if( !"ReServerReport".equals(element.getNodeName()) )
        {
            throw new ValidationException("ReServerReport: can't import element("+element.getNodeName()+")!");
        }

        String value = XMLHelper.getAttribute( element, "Id");
        if(value == null)
        {
            throw new ValidationException("ReServerReport/Id: attribute is required!");
        }
        // As with SAX input, attributes bypass the setters; the children below go through them, so
        // a readonly object throws Error only at the first child present.
        this.id = value;
        value = XMLHelper.getAttribute( element, "ReportName");
        if(value == null)
        {
            throw new ValidationException("ReServerReport/ReportName: attribute is required!");
        }
        this.reportName = value;
        value = XMLHelper.getAttribute( element, "CreationTime");
        if(value == null)
        {
            throw new ValidationException("ReServerReport/CreationTime: attribute is required!");
        }
        try
        {
            this.creationTime = java.lang.Long.valueOf(value);
        }
        catch(RuntimeException ex)
        {
            throw new ValidationException("ReServerReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
        }
        catch(Exception ex)
        {
            throw new ValidationException("ReServerReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
        }
        value = XMLHelper.getAttribute( element, "Description");
        if(value != null)
        {
            this.description = value;
        }   
        java.util.ArrayList<org.w3c.dom.Element> v = null;

        // Only the first matching child element is imported, and any extra ones are ignored. When
        // none is found, any existing child is kept.
        v = XMLHelper.getChildElementByName( element, "ReSiteHealthArray");
        if(v.size() > 0)
        {
            ReSiteHealthArray reSiteHealthArrayObj = new ReSiteHealthArray(); 
            reSiteHealthArrayObj.importFromElement(v.get(0));
            setOptReSiteHealthArray(reSiteHealthArrayObj);
        }

        v = XMLHelper.getChildElementByName( element, "ReLocalSiteInfo");
        if(v.size() > 0)
        {
            ReLocalSiteInfo reLocalSiteInfoObj = new ReLocalSiteInfo(); 
            reLocalSiteInfoObj.importFromElement(v.get(0));
            setOptReLocalSiteInfo(reLocalSiteInfoObj);
        }

        v = XMLHelper.getChildElementByName( element, "ReAdminChangeArray");
        if(v.size() > 0)
        {
            ReAdminChangeArray reAdminChangeArrayObj = new ReAdminChangeArray(); 
            reAdminChangeArrayObj.importFromElement(v.get(0));
            setOptReAdminChangeArray(reAdminChangeArrayObj);
        }

        v = XMLHelper.getChildElementByName( element, "RePolicyChangeArray");
        if(v.size() > 0)
        {
            RePolicyChangeArray rePolicyChangeArrayObj = new RePolicyChangeArray(); 
            rePolicyChangeArrayObj.importFromElement(v.get(0));
            setOptRePolicyChangeArray(rePolicyChangeArrayObj);
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
    {
        // After validate succeeds the three required fields are non-null, so of the null checks
        // below only the Description check can skip an attribute.
        validate();

        org.w3c.dom.Element element = doc.createElement("ReServerReport");

        if(id != null)
        {
            element.setAttribute("Id",id);
        }
        if(reportName != null)
        {
            element.setAttribute("ReportName",reportName);
        }
        if(creationTime != null)
        {
            element.setAttribute("CreationTime",creationTime.toString());
        }
        if(description != null)
        {
            element.setAttribute("Description",description);
        }
        //export children:
        Vector<?> v = getChildren();
        // Children are exported in the order getChildren returns them, and each must implement
        // Transportable or the cast throws.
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

            // The opening tag is built with a trailing space after each attribute; trim removes
            // the last one before the tag is closed.
            StringBuffer strAttrs = new StringBuffer();

            strAttrs.append("<ReServerReport ");
            if(id != null)
            {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }
            if(reportName != null)
            {
                strAttrs.append("ReportName=\"").append(AbstractSchema.checkXMLContent(reportName)).append("\" ");
            }
            if(creationTime != null)
            {
                strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
            }
            if(this.description != null)
            {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }

            //--- for namespace support
            if(nameSpace != null && nameSpace.trim().length() > 0)
            {
                // Because the constructor sets nameSpace to report, NameSpace="report" is written
                // unless it is changed to null or blank. DOM export never writes this attribute.
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            //--- namespace support

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //export children:
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children the output is a self-closing tag, for example <ReServerReport
            // Id="a" ReportName="b" CreationTime="5" NameSpace="report"/>; otherwise it is written
            // as > followed by each child and then an end tag.
            if(cNum > 0)
            {
                // A single byte is written; this works because > is ASCII and therefore encodes
                // the same in UTF-8.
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
                os_for_xml_generating.write("</ReServerReport>".getBytes("UTF-8"));
            }
        }
        catch(java.io.IOException ex)
        {
            // Only the message of the IOException is kept, and its cause is not attached. Bytes
            // already written stay in the stream.
            throw new ValidationException(ex.getMessage());
        }
        return;
    }
}
