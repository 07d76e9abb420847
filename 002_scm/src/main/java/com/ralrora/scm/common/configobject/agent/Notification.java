/*
 * Holds notification settings together with an optional MessageText child and converts them to and
 * from XML. The settings are whether to display a message, with its lock flag and apply mode, plus
 * two flags named TerminateProcess and StopServices. Scalar settings are nullable fields where
 * null means unset and the getDef method supplies the default. The child lives in the inherited
 * children map in one group. SAX parsing fills attributes through initByAttributes and hands the
 * child to placeSonObject; importFromElement reads both from a DOM element, and exportToElement
 * and doSerialize write them back. Setters refuse changes after setReadonly, which also marks the
 * MessageText child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Notification extends AbstractSchema
{
	/**
	 * Apply-mode codes, spelled out again by number in the switch and string comparisons below.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

    private static final long serialVersionUID = 1L;
    
    //common fields
    private Boolean displayMessage;
    /**
     * As with displayMessage, null means unset and the attribute is left out on export.
     */
    private Boolean lockDisplayMessage;
    private Integer applyModeDisplayMessage;
    private Boolean terminateProcess;
    private Boolean stopServices;

    public Notification()
	{
		super();
        nameSpace = "agent";
        // at most one MessageText child
        children.put(327849, new ChildGroup(0, 1));
	}
	public String getObjectTypeName()
	{
		return "Notification";
	}
	
    /**
     * DisplayMessage and LockDisplayMessage both default to true; TerminateProcess and
     * StopServices default to false.
     */
    public Boolean getDefDisplayMessage()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptDisplayMessage()
    {
        return displayMessage;
    }
    public void setOptDisplayMessage(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        displayMessage = value;
    }
    public Boolean getDefLockDisplayMessage()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptLockDisplayMessage()
    {
        return lockDisplayMessage;
    }
    public void setOptLockDisplayMessage(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        lockDisplayMessage = value;
    }
    public Integer getDefApplyModeDisplayMessage()
    {
        return ADMIN;
    }
    public Integer getOptApplyModeDisplayMessage()
    {
        return applyModeDisplayMessage;
    }
    /**
     * 0 gives "ADMIN" and 1 gives "USER"; any other stored code, which
     * setOptApplyModeDisplayMessage accepts unchecked, throws here.
     */
    public String getOptApplyModeDisplayMessageValue() throws ValidationException
    {
        if (applyModeDisplayMessage == null)
            return null;
        
        String s = null;
        
        switch(applyModeDisplayMessage)
        {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("Notification/ApplyModeDisplayMessage: invalid attribute value:"+applyModeDisplayMessage.intValue()+"!");
        }
        return s;
    }
    public void setOptApplyModeDisplayMessage(Integer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        applyModeDisplayMessage = value;
    }
    /**
     * Exact, case-sensitive match; null clears the setting.
     */
    public void setOptApplyModeDisplayMessageValue(String value) throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (value == null)
        {
            applyModeDisplayMessage = null;
            return;
        }
        if ("ADMIN".equals(value))
            applyModeDisplayMessage = ADMIN;
        else 
        if ("USER".equals(value))
            applyModeDisplayMessage = USER;
        else
            throw new ValidationException("Notification/ApplyModeDisplayMessage: invalid attribute value:"+value+"!");
    }
    public Boolean getDefTerminateProcess()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptTerminateProcess()
    {
        return terminateProcess;
    }
    public void setOptTerminateProcess(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        terminateProcess = value;
    }
    public Boolean getDefStopServices()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptStopServices()
    {
        return stopServices;
    }
    public void setOptStopServices(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        stopServices = value;
    }
    /**
     * Returns the first object in the group, or null when the group is empty.
     */
    public MessageText getOptMessageText()
    {
        ChildGroup childGroup = children.get(327849);
        
        if (childGroup.size() > 0)
            return (MessageText)childGroup.get(0);
        else
            return null;
    }
    /**
     * Null removes the current MessageText, if there is one. A non-null value is handed to the
     * inherited setChild.
     */
    public void setOptMessageText(MessageText value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (value == null)
        {
            MessageText obj = getOptMessageText();
            if (obj != null)
                removeChild(obj);
        }
        else
            setChild(value);
    }

	public int getObjectType()
	{
		return 327937;
	}
	public void validate() throws ValidationException
    {
    }
    /**
     * Called with each parsed child object. Only a MessageText is kept; other types are silently
     * dropped. Exceptions from the setter are wrapped in SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof MessageText)
        {
            try
            {
                setOptMessageText((MessageText)sonObject);
            }
            catch (RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
    }
	public void putTextContent(String tContent) throws SAXException
	{
	}
    /**
     * Only attributes that are present change a field. For the boolean attributes only "1" is true
     * and any other text is false, assigned directly rather than through the setters.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value;
            
            value = attris.getValue("DisplayMessage");
            if (value != null)
                displayMessage = "1".equals(value);
            value = attris.getValue("LockDisplayMessage");
            if (value != null)
                lockDisplayMessage = "1".equals(value);
            value = attris.getValue("ApplyModeDisplayMessage");
            if (value != null)
                setOptApplyModeDisplayMessageValue(value);
            value = attris.getValue("TerminateProcess");
            if (value != null)
                terminateProcess = "1".equals(value);
            value = attris.getValue("StopServices");
            if (value != null)
                stopServices = "1".equals(value);
        }
        catch (RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }
    /**
     * Also marks the MessageText child, so the object returned by getOptMessageText cannot be
     * changed either.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (getOptMessageText() != null)
            getOptMessageText().setReadonly();
    }
    
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Rejects elements with any other name, then reads attributes as initByAttributes does. Only
     * the first MessageText child element is imported; any later ones are ignored.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"Notification".equals(element.getNodeName()))
        {
            throw new ValidationException("Notification: can't import element("+element.getNodeName()+")!");
        }
        
        String value;
        
        value = XMLHelper.getAttribute(element, "DisplayMessage");
        if (value != null)
            displayMessage = "1".equals(value);
        value = XMLHelper.getAttribute(element, "LockDisplayMessage");
        if (value != null)
            lockDisplayMessage = "1".equals(value);
        value = XMLHelper.getAttribute(element, "ApplyModeDisplayMessage");
        if (value != null)
            setOptApplyModeDisplayMessageValue(value);
        value = XMLHelper.getAttribute(element, "TerminateProcess");
        if (value != null)
            terminateProcess = "1".equals(value);
        value = XMLHelper.getAttribute(element, "StopServices");
        if (value != null)
            stopServices = "1".equals(value);
        
        ArrayList v;
        MessageText messageTextObj;
        
        v = XMLHelper.getChildElementByName(element, "MessageText");
        if (v.size() > 0)
        {
            // The child is fully imported before it is attached. If that import fails, the
            // existing child stays, but attributes read above are already applied.
            messageTextObj = new MessageText();
            messageTextObj.importFromElement((Element)v.get(0));
            setOptMessageText(messageTextObj);
        }
    }
    /**
     * Non-null fields become attributes, with booleans as "1" or "0" and the apply mode by name.
     * The children, including any MessageText, are exported and appended in list order.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        
        Element element = doc.createElement("Notification");
        
        if (displayMessage != null)
            element.setAttribute("DisplayMessage", (displayMessage.booleanValue()) ? "1" : "0");
        if (lockDisplayMessage != null)
            element.setAttribute("LockDisplayMessage", (lockDisplayMessage.booleanValue()) ? "1" : "0");
        if (applyModeDisplayMessage != null)
            element.setAttribute("ApplyModeDisplayMessage", getOptApplyModeDisplayMessageValue());
        if (terminateProcess != null)
            element.setAttribute("TerminateProcess", (terminateProcess.booleanValue()) ? "1" : "0");
        if (stopServices != null)
            element.setAttribute("StopServices", (stopServices.booleanValue()) ? "1" : "0");
        
        Vector v = getChildren();
        for (int i = 0 ; i < v.size() ; i ++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    /**
     * Writes UTF-8 text straight to the stream. For example, displayMessage true and no child
     * gives <Notification DisplayMessage="1" NameSpace="agent"/>. With a MessageText child it
     * writes ">", the child's own serialization, and then </Notification>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<Notification ");
            
            if (displayMessage != null)
                strAttrs.append("DisplayMessage=").append((displayMessage.booleanValue()) ? "\"1\" " : "\"0\" ");
            if (lockDisplayMessage != null)
                strAttrs.append("LockDisplayMessage=").append((lockDisplayMessage.booleanValue()) ? "\"1\" " : "\"0\" ");
            if (applyModeDisplayMessage != null)
                strAttrs.append("ApplyModeDisplayMessage=\"").append(getOptApplyModeDisplayMessageValue()).append("\" ");
            if (terminateProcess != null)
                strAttrs.append("TerminateProcess=").append((terminateProcess.booleanValue()) ? "\"1\" " : "\"0\" ");
            if (stopServices != null)
                strAttrs.append("StopServices=").append((stopServices.booleanValue()) ? "\"1\" " : "\"0\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            // trim removes the trailing space left by the last appended attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0 ; i < v.size(); i ++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</Notification>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // IOException is reduced to its message inside a ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
