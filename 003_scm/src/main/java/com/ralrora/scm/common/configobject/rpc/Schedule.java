/*
 * Models the rpc Schedule element, which carries three required attributes and no child groups:
 * RandomizeTime and Duration as Integer, and StartTime as an uninterpreted string. Values come
 * from the setters, from SAX attributes through initByAttributes, or from a DOM element through
 * importFromElement. The last two paths parse the integer attributes and reject absent ones. Both
 * export paths run validate first, so all three values must be set before output, and once
 * setReadonly is called every setter throws.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class Schedule extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    /**
     * The fields use boxed Integer so that null can mark an unset value, which validate rejects.
     */
    private Integer  randomizeTime;
    /**
     * StartTime is stored and written back verbatim; no format is checked anywhere in this class.
     */
    private String  startTime;
    private Integer  duration;
    
    public Schedule()
    {
        super();
        // Unlike SSARegData and SSARegResult, no child group is put into children here.
        this.nameSpace = "rpc";
    }
    
    public String getObjectTypeName()
    {
        return "Schedule";
    }
    
    public Integer getRandomizeTime()
    {
        return randomizeTime;
    }
    
    public void setRandomizeTime(Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // There is no range check, so negative or zero values are stored as given.
        randomizeTime = value;
    }

    public String getStartTime()
    {
        return startTime;
    }
    
    public void setStartTime(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        startTime = value;
    }

    public Integer getDuration()
    {
        return duration;
    }
    
    public void setDuration(Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        duration = value;
    }

    public int getObjectType()
    {
        return 262228;
    }

    public void validate() throws ValidationException
    {
        // Attributes are checked in field order, so the first missing one is the one reported.
        if (randomizeTime == null) throw new ValidationException("Schedule/RandomizeTime: attribute is required!");
        if (startTime == null) throw new ValidationException("Schedule/StartTime: attribute is required!");
        if (duration == null) throw new ValidationException("Schedule/Duration: attribute is required!");
    }

    /**
     * Schedule has no child element types, so parsed children and text are both ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException{

        try{
            String value = "";
            // Attributes.getValue returns null for an absent attribute, and that is treated as an
            // error rather than given a default.
            value = attris.getValue("RandomizeTime");
            if(value==null)throw new ValidationException("Schedule/RandomizeTime: attribute is required!");
            try{
            // new Integer parses decimal text: "30" becomes 30, while "abc", "" or a value beyond
            // the int range throws NumberFormatException, which is rewrapped with the offending
            // text.
            randomizeTime = new Integer(value);
            }catch(Exception ee){
                    throw new ValidationException("Schedule/RandomizeTime: invalid attribute value:"+value+"! "+ee.getMessage());
            }
            value = attris.getValue("StartTime");
            if(value==null)throw new ValidationException("Schedule/StartTime: attribute is required!");
            startTime = value;
            value = attris.getValue("Duration");
            if(value==null)throw new ValidationException("Schedule/Duration: attribute is required!");
            try{
            duration = new Integer(value);
            }catch(Exception ee){
                    throw new ValidationException("Schedule/Duration: invalid attribute value:"+value+"! "+ee.getMessage());
            }
        }catch(Exception e){
            // Every failure, including the ValidationExceptions above, leaves as a SAXException,
            // and any fields parsed before the failure stay assigned.
            throw new SAXException(e);
        }

    }

    public void setReadonly()
    {
        // There are no children to freeze, so only the base read-only flag is set.
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // Each attribute is read in its own block; the order RandomizeTime, StartTime, Duration
        // decides which error is reported first, and earlier fields remain assigned when a later
        // one fails.
        if(!"Schedule".equals(element.getNodeName())) throw new ValidationException("Schedule: can't import element("+element.getNodeName()+")!");
        {
        String value = "";
        value=XMLHelper.getAttribute(element,"RandomizeTime");
            if(value==null)throw new ValidationException("Schedule/RandomizeTime: attribute is required!");
            try{
            randomizeTime = new Integer(value);
            }catch(Exception e){
                    throw new ValidationException("Schedule/RandomizeTime: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        {
        String value = "";
        value=XMLHelper.getAttribute(element,"StartTime");
            if(value==null)throw new ValidationException("Schedule/StartTime: attribute is required!");
            startTime = value;
        }
        {
        String value = "";
        value=XMLHelper.getAttribute(element,"Duration");
            if(value==null)throw new ValidationException("Schedule/Duration: attribute is required!");
            try{
            duration = new Integer(value);
            }catch(Exception e){
                    throw new ValidationException("Schedule/Duration: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element=doc.createElement("Schedule");
            // After validate these null checks never skip, and attributes are written in the same
            // order as in doSerialize.
            if(randomizeTime!=null)element.setAttribute("RandomizeTime",randomizeTime.toString());
            if(startTime!=null)element.setAttribute("StartTime",startTime);
            if(duration!=null)element.setAttribute("Duration",duration.toString());
        Vector<?> v=getChildren();
        for(int i=0;i<v.size();i++)
        {
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try{
        validate();
        StringBuffer strAttrs = new StringBuffer();
        strAttrs.append("<").append("Schedule").append(" ");
        // The integers are written with toString and need no escaping, since decimal text holds
        // only digits and a minus sign; StartTime, being free text, goes through checkXMLContent.
        if(randomizeTime != null){
            strAttrs.append("RandomizeTime").append("=\"").append(randomizeTime.toString()).append("\" ");
        }
        if(startTime != null)
        {
            strAttrs.append("StartTime").append("=\"").append(checkXMLContent(startTime)).append("\" ");
        }
        if(duration != null){
            strAttrs.append("Duration").append("=\"").append(duration.toString()).append("\" ");
        }
        if(nameSpace != null && nameSpace.trim().length() >0)
        {
            strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
        }
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        if(cNum>0)
        {
            os_for_xml_generating.write((byte)'>');
            closed=true;
            for(int i=0;i<v.size();i++)
            {
                Transportable t=(Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
        }
        
        // For example, RandomizeTime 30, StartTime "x", Duration 60 and no children give <Schedule
        // RandomizeTime="30" StartTime="x" Duration="60" NameSpace="rpc"/>.
        if(!closed)
        {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else
        {
            os_for_xml_generating.write("</Schedule>".getBytes("UTF-8"));
        }
        }catch(IOException e){
            // Output errors become a ValidationException that carries only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
        
    }
}
