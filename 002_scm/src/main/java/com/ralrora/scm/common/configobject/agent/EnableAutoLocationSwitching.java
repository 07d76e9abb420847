/*
 * Holds the agent's automatic location switching setting: an integer carried as the element's text
 * content, with an optional check frequency and an optional command to run as attributes. It is
 * filled by a SAX parser through initByAttributes and putTextContent, or from a DOM element
 * through importFromElement. It is written back either as a DOM element or as UTF-8 XML text on a
 * stream. Only the text content is required, and validate enforces this before either form of
 * output. Setters throw an Error once the object has been made read-only.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnableAutoLocationSwitching extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    private Integer locationCheckFrequency;
    private String commandToRun;
    private Integer content;

    public EnableAutoLocationSwitching()
    {
        super();
        // The "agent" namespace set here is written by doSerialize as a NameSpace attribute.
        nameSpace = "agent";
    }
    public String getObjectTypeName()
    {
        return "EnableAutoLocationSwitching";
    }

    /**
     * LocationCheckFrequency attribute
     */
    public Integer getDefLocationCheckFrequency()
    {
    	// Returns the fixed default of 30 without looking at the field; a missing attribute leaves
    	// locationCheckFrequency null, so getOptLocationCheckFrequency returns null and the caller
    	// picks between the two.
    	return 30;
    }

    public Integer getOptLocationCheckFrequency()
    {
        return locationCheckFrequency;
    }

    public void setOptLocationCheckFrequency(Integer value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.locationCheckFrequency = value;
    }

    /**
     * CommandToRun attribute
     */
    public String getOptCommandToRun()
    {
        return commandToRun;
    }

    public void setOptCommandToRun(String value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.commandToRun = value;
    }

    public Integer getContent()
    {
        return content;
    }

    public void setContent(Integer value) 
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.content = value;
    }

    public int getObjectType()
    {
        return 327708;
    }
    public void validate() throws ValidationException
    {
        // Content is the only required value; the frequency and command may stay null and are then
        // omitted from both output forms.
        if (content == null)
            throw new ValidationException("EnableAutoLocationSwitching: content is required!");
    }
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
    public void putTextContent(String tContent) throws SAXException 
    {
        // The parser's text is trimmed and parsed as a decimal Integer, so " 5 " gives 5, while
        // "abc" or a number past the int range fails and is reported as SAXException quoting the
        // offending text.
        try {
            content = Integer.valueOf(tContent.trim());
        } catch (RuntimeException e) {
            throw new SAXException("EnableAutoLocationSwitching: invalid content value:"+tContent+"! "+e.getMessage());
        } catch (Exception e) {
            throw new SAXException("EnableAutoLocationSwitching: invalid content value:"+tContent+"! "+e.getMessage());
        }
    }
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value = attris.getValue("LocationCheckFrequency"); //attribute LocationCheckFrequency
            // A present but non-numeric frequency such as "fast" becomes a ValidationException
            // naming the attribute, which the outer catch then wraps in SAXException; an absent
            // attribute leaves the field unchanged.
            if (value != null)
                try {
                    locationCheckFrequency = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("EnableAutoLocationSwitching/LocationCheckFrequency: invalid attribute value:"+value+"! "+e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("EnableAutoLocationSwitching/LocationCheckFrequency: invalid attribute value:"+value+"! "+e.getMessage());
                }
            value = attris.getValue("CommandToRun"); //attribute CommandToRun
            if (value != null)
                commandToRun = value;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        super.setReadonly();
    }
    public void checkIntegrity() throws SAXException {}
    
    public void importFromElement(Element element) throws ValidationException 
    {
        if (!"EnableAutoLocationSwitching".equals(element.getNodeName()))
            throw new ValidationException("EnableAutoLocationSwitching: can't import element("+element.getNodeName()+")!");

        // The same attribute rules as the SAX path apply, but a bad frequency surfaces directly as
        // ValidationException.
        String value = XMLHelper.getAttribute(element, "LocationCheckFrequency");
        if (value != null)
        {
            try {
                locationCheckFrequency = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("EnableAutoLocationSwitching/LocationCheckFrequency: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "CommandToRun");
        if (value != null)
            commandToRun = value;

        // The content is read from the element's text node found by XMLHelper; if there is none
        // the import fails, since content is required, and unparsable text is reported with its
        // value.
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode == null)
            throw new ValidationException("EnableAutoLocationSwitching: content is require!");
        try {
            content = Integer.valueOf(childTextNode.getNodeValue());
        } catch (Exception e) {
            throw new ValidationException("EnableAutoLocationSwitching: invalid content value:"+childTextNode.getNodeValue()+"! "+e.getMessage());
        }
    }

    public Element exportToElement(Document doc) throws ValidationException 
    {
        // validate runs first, so a missing content value throws before any element is built.
        validate();
        Element element = doc.createElement("EnableAutoLocationSwitching");
        if (locationCheckFrequency != null)
            element.setAttribute("LocationCheckFrequency", locationCheckFrequency.toString());
        if (commandToRun != null)
            element.setAttribute("CommandToRun", commandToRun);
        if (content != null)
        {
            // The integer is written as a text node before any child elements are appended.
            Node n = doc.createTextNode(content.toString());
            element.appendChild(n);
        }
        Vector v = this.getChildren();
        for (int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<EnableAutoLocationSwitching ");
            //attribute LocationCheckFrequency
            if (locationCheckFrequency != null)
                strAttrs.append("LocationCheckFrequency=\"").append(locationCheckFrequency.toString()).append("\" ");
            
            //attribute CommandToRun
            if (commandToRun != null)
                strAttrs.append("CommandToRun=\"").append(AbstractSchema.checkXMLContent(commandToRun)).append("\" ");
            if (nameSpace !=null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"")
                    .append(nameSpace)
                    .append("\" ");

            // The start tag is written without its closing '>', which the following branches
            // supply.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            // With content present, '>' is written, followed by the integer and the closing tag,
            // and the method returns without visiting the child list, giving for example
            // <EnableAutoLocationSwitching LocationCheckFrequency="60"
            // NameSpace="agent">5</EnableAutoLocationSwitching>.
            if (content != null)
            {
                strSimple.append(content.toString());
                strSimple.append("</EnableAutoLocationSwitching>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;        
            }
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</EnableAutoLocationSwitching>".getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is reported as ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
