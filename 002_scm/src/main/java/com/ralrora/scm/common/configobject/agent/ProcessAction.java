/*
 * Models an agent-namespace ProcessAction configuration element made only of attributes: an enable
 * flag, a NORMAL/TEST mode, a required action code, three more flags and a free-text notification
 * note. It is filled from a SAX start tag by initByAttributes or from a DOM element by
 * importFromElement. It is written back by exportToElement or doSerialize, which both call
 * validate first, so an object without an action can't be exported. Enumerated attributes are
 * stored as Integer codes and translated to and from their markup names by paired getters and
 * setters. Every setter throws an Error once setReadonly has been called.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProcessAction extends AbstractSchema
{
    /**
     * Codes for the Mode attribute. The Action codes below reuse 0 and 1, so a code only has
     * meaning together with the field it is stored in.
     */
    public static final Integer NORMAL                              = 0; 
    public static final Integer TEST                                = 1; // default
    /**
     * Codes for the Action attribute, mapped to and from names by getActionValue and
     * setActionValue.
     */
    public static final Integer ALLOW                               = 0; 
    public static final Integer BLOCK                               = 1; 
    public static final Integer ASK                                 = 2; 
    public static final Integer DONOTHING                           = 3; 
    public static final Integer TERMINATE                           = 4; 
        
    private static final long serialVersionUID = 1L;
        
    /**
     * Each field is null while its attribute is absent. Exporters then omit it, and the getDef
     * methods, where present, give the value to assume instead.
     */
    private java.lang.Boolean enable          ;   // default 1
    private java.lang.Integer mode            ;   // default 1
    /**
     * Required: validate throws while this is null, and both importers throw when the attribute is
     * missing.
     */
    private java.lang.Integer action          ;   // don't have the default value.
    private java.lang.Boolean logEvent        ;   // default 0
    private java.lang.Boolean notificationEnable;   // default 0
    /**
     * Free text, and the only attribute that doSerialize passes through checkXMLContent.
     */
    private java.lang.String  notificationAdditionalText;
    private java.lang.Boolean remediateTarget ;   // default 0
   
    /**
     * Fields start null, so every attribute is absent until set; the namespace is fixed to "agent"
     * for doSerialize.
     */
    public ProcessAction()
    {
        super();
        this.nameSpace = "agent";        
    }
    

    public String getObjectTypeName()
    {
        return "ProcessAction";
    }
    /*@ get Enable
     */
    public java.lang.Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }    
    public java.lang.Boolean getOptEnable()
    {
        return enable;
    }
    public void setOptEnable(java.lang.Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enable = value;
    }
    /*@ get Mode
     */
    public java.lang.Integer getDefMode()
    {
        // TEST is only the reported default; exporters write Mode only when mode was set
        // explicitly.
        return TEST;
    }
    public java.lang.Integer getOptMode()
    {
        return mode;
    }
    /**
     * Null passes through as null. A stored code other than 0 or 1, possible through setOptMode,
     * throws here and therefore on export.
     */
    public String getOptModeValue() throws ValidationException
    {
        if (mode == null)
        {
            return null;
        }
        else
        {
            String s = null;
            switch (mode)
            {
            case 0:
                s = "NORMAL";
                break;
            case 1:
                s = "TEST";
                break;
            default:
                throw new ValidationException("ProcessAction/Mode: invalid attribute value:" + mode + "!");
            }
            return s;
        }
    }
    public void setOptMode(java.lang.Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        mode = value;
    }
    /**
     * Null clears the mode, while an unknown name throws and leaves the previous mode in place.
     * Matching is exact and case-sensitive.
     */
    public void setOptModeValue(String value) throws ValidationException
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null)
        {
            mode = null;
            return;
        }
        
        if ("NORMAL".equals(value))
        {
            mode = NORMAL;
        }
        else if ("TEST".equals(value))
        {
            mode = TEST;
        }
        else
        {
            throw new ValidationException("ProcessAction/Mode: invalid attribute value:" + value + "!");
        }
    }
    /*@ get Action
     */
    public java.lang.Integer getAction()
    {
        return action;
    }
    /**
     * Maps codes 0 to 4 to the five action names; any other code, possible through setAction,
     * throws.
     */
    public String getActionValue() throws ValidationException
    {
        if (action == null)
        {
            return null;
        }
        else
        {
            String s = null;
            switch (action)
            {
            case 0:
                s = "ALLOW";
                break;
            case 1:
                s = "BLOCK";
                break;
            case 2:
                s = "ASK";
                break;
            case 3:
                s = "DONOTHING";
                break;
            case 4:
                s = "TERMINATE";
                break;
            default:
                throw new ValidationException("ProcessAction/Action: invalid attribute value:" + action + "!");
            }
            return s;
        }
    }
    /**
     * Accepts null or any Integer without checking; a null action makes validate, and so both
     * exporters, throw.
     */
    public void setAction(java.lang.Integer value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        action = value;
    }
    /**
     * Unlike setOptModeValue there is no null case: null matches no name and throws
     * ValidationException, so the action can't be cleared through this method.
     */
    public void setActionValue(String value) throws ValidationException
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if ("ALLOW".equals(value))
        {
            action = ALLOW;
        }
        else if ("BLOCK".equals(value))
        {
            action = BLOCK;
        }
        else if ("ASK".equals(value))
        {
            action = ASK;
        }
        else if ("DONOTHING".equals(value))
        {
            action = DONOTHING;
        }
        else if ("TERMINATE".equals(value))
        {
            action = TERMINATE;
        }
        else
        {
            throw new ValidationException("ProcessAction/Action: invalid attribute value:" + value + "!");
        }
    }
    /*@ get LogEvent
     */
    public java.lang.Boolean getDefLogEvent()
    {
        return Boolean.FALSE;
    }    
    public java.lang.Boolean getOptLogEvent()
    {
        return logEvent;
    }
    public void setOptLogEvent(java.lang.Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        logEvent = value;
    }
    /*@ get NotificationEnable
     */
    public java.lang.Boolean getDefNotificationEnable()
    {
        return Boolean.FALSE;
    }    
    public java.lang.Boolean getOptNotificationEnable()
    {
        return notificationEnable;
    }
    public void setOptNotificationEnable(java.lang.Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        notificationEnable = value;
    }
    /*@ get NotificationAdditionalText
     */
    public java.lang.String getOptNotificationAdditionalText()
    {
        return notificationAdditionalText;
    }
    public void setOptNotificationAdditionalText(java.lang.String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        notificationAdditionalText = value;
    }
    /*@ get RemediateTarget
     */
    public java.lang.Boolean getDefRemediateTarget()
    {
        return Boolean.FALSE;
    }
    public java.lang.Boolean getOptRemediateTarget()
    {
        return remediateTarget;
    }
    public void setOptRemediateTarget(java.lang.Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        remediateTarget = value;
    }
    public int getObjectType()
    {
        return 328090;
    }
    /**
     * Checks only that an action is set; out-of-range codes are caught later, when the Value
     * getters run during export.
     */
    public void validate() throws ValidationException
    {
        if (action == null)
        {
            throw new ValidationException("ProcessAction/Action: attribute is required!");        
        }
    }
    /**
     * Any child object the parser hands in is discarded, so parsing never adds children here.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // do nothing now.
    }
    public void putTextContent(String tContent) throws SAXException
    {
        // do nothing
    }
    /**
     * Reads attributes from a SAX start tag in a fixed order, and flags are true only for the
     * exact string "1". If Action is missing or unknown, a ValidationException is thrown after
     * Enable and Mode were already stored, and the parser receives it wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("Enable");
            if (value != null)
            {
                enable = "1".equals(value);
            }            

            value = attris.getValue("Mode");
            if (value != null)
            {
                this.setOptModeValue(value);
            }            

            value = attris.getValue("Action");
            if (value == null)
            {
                throw new ValidationException("ProcessAction/Action: attribute is required!");        
            }            
            this.setActionValue(value);

            value = attris.getValue("LogEvent");
            if (value != null)
            {
                logEvent = "1".equals(value);
            }            

            value = attris.getValue("NotificationEnable");
            if (value != null)
            {
                notificationEnable = "1".equals(value);
            }            

            value = attris.getValue("NotificationAdditionalText");
            if (value != null)
            {
                notificationAdditionalText = value;
            }            

            value = attris.getValue("RemediateTarget");
            if (value != null)
            {
                remediateTarget = "1".equals(value);
            }            
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly()
    {
        super.setReadonly();
        
        // people should override this method when adding more sub-elemnts.
    }
    
    public void checkIntegrity() throws SAXException
    {
        // do nothing now
    }
    
    /**
     * Handles fields the same way as initByAttributes but reads them from a DOM element. The node
     * name must be exactly "ProcessAction", or the method throws before anything is changed.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"ProcessAction".equals(element.getNodeName()))
        {
            throw new ValidationException("ProcessAction: can't import element(" + element.getNodeName() + ")!");
        }
    
        String value;
        value = XMLHelper.getAttribute(element,"Enable");
        if (value != null)
        {
            enable = "1".equals(value);
        }            
        value = XMLHelper.getAttribute(element,"Mode");
        if (value != null)
        {
            this.setOptModeValue(value);
        }            
        // A missing Action aborts the import after Enable and Mode were already set on this
        // object.
        value = XMLHelper.getAttribute(element,"Action");
        if (value == null)
        {
            throw new ValidationException("ProcessAction/Action: attribute is required!");        
        }            
        this.setActionValue(value);
        value = XMLHelper.getAttribute(element,"LogEvent");
        if (value != null)
        {
            logEvent = "1".equals(value);
        }            
        value = XMLHelper.getAttribute(element,"NotificationEnable");
        if (value != null)
        {
            notificationEnable = "1".equals(value);
        }            
        value = XMLHelper.getAttribute(element,"NotificationAdditionalText");
        if (value != null)
        {
            notificationAdditionalText = value;
        }            
        value = XMLHelper.getAttribute(element,"RemediateTarget");
        if (value != null)
        {
            remediateTarget = "1".equals(value);
        }            
    }
    
    /**
     * Validates first, so an object without an action throws before any node is created.
     * Attributes are written in declaration order and flags as "1" or "0"; unlike doSerialize, no
     * NameSpace attribute is added here.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        
        Element element = doc.createElement("ProcessAction");
        
        if (enable != null)
        {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (mode != null)
        {
            element.setAttribute("Mode", this.getOptModeValue());
        }
        if (action != null)
        {
            element.setAttribute("Action", this.getActionValue());
        }
        if (logEvent != null)
        {
            element.setAttribute("LogEvent", logEvent.booleanValue() ? "1" : "0");
        }
        if (notificationEnable != null)
        {
            element.setAttribute("NotificationEnable", notificationEnable.booleanValue() ? "1" : "0");
        }
        if (notificationAdditionalText != null)
        {
            element.setAttribute("NotificationAdditionalText", notificationAdditionalText);
        }
        if (remediateTarget != null)
        {
            element.setAttribute("RemediateTarget", remediateTarget.booleanValue() ? "1" : "0");
        }
        
        Vector<?> v;
   
        // Any children held are exported after the attributes, each through its own
        // exportToElement.
        v = this.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }

    /**
     * Validates, then writes the element as UTF-8 text directly to the stream. Each attribute
     * fragment ends with a space, which the final trim removes. Example: enable true, action 1 and
     * the constructor's "agent" namespace give <ProcessAction Enable="1" Action="BLOCK"
     * NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            this.validate();
        
            StringBuffer strAttrs = new StringBuffer("<ProcessAction ");
            if (enable != null)
            {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (mode != null)
            {
                strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
            }
            if (action != null)
            {
                strAttrs.append("Action=\"").append(this.getActionValue()).append("\" ");
            }
            if (logEvent != null)
            {
                strAttrs.append("LogEvent=").append(logEvent.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (notificationEnable != null)
            {
                strAttrs.append("NotificationEnable=").append(notificationEnable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (notificationAdditionalText != null)
            {
                // Enumerated and flag values come from fixed strings, but this text is
                // caller-supplied, so it goes through checkXMLContent before it is placed between
                // quotes.
                strAttrs.append("NotificationAdditionalText=\"").append(checkXMLContent(notificationAdditionalText)).append("\" ");
            }
            if (remediateTarget != null)
            {
                strAttrs.append("RemediateTarget=").append(remediateTarget.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // The namespace is written only when it has non-blank content; the constructor sets it
            // to "agent".
            if (nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        
            boolean closed = false;
   
            Vector<?> v;
   
            v = this.getChildren();
            int cNum = v.size();
            // Without children the element self-closes; otherwise it is opened with '>', each
            // child serializes itself, and an end tag follows.
            if (cNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</ProcessAction>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // I/O failures surface as ValidationException with only the message text, so the
            // original exception is not kept as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
