/*
 * Holds the settings for a first and a second action, each with a lock flag and an apply mode, and
 * moves them between Java objects and XML. Each setting is a nullable field where null means
 * unset, and the matching getDef method gives the value to assume instead. The paired
 * getOpt...Value and setOpt...Value methods map integer codes to and from attribute text. Those
 * mappings are shared by initByAttributes for SAX parsing, importFromElement for DOM import, and
 * exportToElement and doSerialize for output. Unset fields are left out of the XML, and every
 * setter refuses changes once setReadonly has been called.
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

public class NonMacroVirusAction extends AbstractSchema
{
    /**
     * Action codes for FirstAction and SecondAction. The switch statements and string comparisons
     * below spell these numbers out again, so a new or renumbered code must be changed there too.
     */
    public static final Integer QUARANTINE_THREAT = 0;
    public static final Integer DELETE_THREAT = 1;
    public static final Integer LEAVE_ALONE = 2;
    public static final Integer CLEAN_THREAT = 3;
    /**
     * Apply-mode codes. They reuse 0 and 1, the same numbers as QUARANTINE_THREAT and
     * DELETE_THREAT, so a bare Integer does not tell which kind of code it holds.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * All six settings are nullable. Null means not set: the attribute is omitted on export, and
     * the getDef method gives the value to use.
     */
    private Integer firstAction;
    private Integer secondAction;
    private Boolean lockFirstAction;
    private Integer applyModeFirstAction;
    private Boolean lockSecondAction;
    private Integer applyModeSecondAction;
    
    public NonMacroVirusAction()
    {
        super();
        // doSerialize writes this value out as the NameSpace attribute; exportToElement does not
        // write it.
        nameSpace = "agent";
    }
    public String getObjectTypeName()
    {
        return "NonMacroVirusAction";
    }

    /**
     * Default to assume while firstAction is null: LEAVE_ALONE, code 2.
     */
    public Integer getDefFirstAction()
    {
        return LEAVE_ALONE;
    }
    public Integer getOptFirstAction()
    {
        return firstAction;
    }
    /**
     * Turns the stored code into its attribute text; for example, 3 gives "CLEAN_THREAT".
     * setOptFirstAction stores any Integer, so a code outside 0..3 is only rejected here, when the
     * value is read or exported.
     */
    public String getOptFirstActionValue() throws ValidationException
    {
        if (firstAction == null)
            return null;
        
        String s = null;
        
        // Unboxing the Integer for the switch is safe only because null was returned above.
        switch(firstAction)
        {
        case 0:
            s = "QUARANTINE_THREAT";
            break;
        case 1:
            s = "DELETE_THREAT";
            break;
        case 2:
            s = "LEAVE_ALONE";
            break;
        case 3:
            s = "CLEAN_THREAT";
            break;
        default:
            throw new ValidationException("NonMacroVirusAction/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
        }
        return s;
    }
    /**
     * Stores the code without a range check. In readonly mode it throws an unchecked Error, not a
     * ValidationException.
     */
    public void setOptFirstAction(Integer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        firstAction = value;
    }
    /**
     * Inverse of getOptFirstActionValue. Matching is exact and case-sensitive, so "leave_alone"
     * raises ValidationException, while null clears the setting.
     */
    public void setOptFirstActionValue(String value) throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (value == null)
        {
            firstAction = null;
            return;
        }
        if ("QUARANTINE_THREAT".equals(value))
            firstAction = QUARANTINE_THREAT;
        else 
        if ("DELETE_THREAT".equals(value))
            firstAction = DELETE_THREAT;
        else 
        if ("LEAVE_ALONE".equals(value))
            firstAction = LEAVE_ALONE;
        else 
        if ("CLEAN_THREAT".equals(value))
            firstAction = CLEAN_THREAT;
        else
            throw new ValidationException("NonMacroVirusAction/FirstAction: invalid attribute value:"+value+"!");
    }
    /**
     * The SecondAction methods mirror the FirstAction ones, with the same codes, default and error
     * handling.
     */
    public Integer getDefSecondAction()
    {
        return LEAVE_ALONE;
    }
    public Integer getOptSecondAction()
    {
        return secondAction;
    }
    public String getOptSecondActionValue() throws ValidationException
    {
        if (secondAction == null)
            return null;
        
        String s = null;
        
        switch(secondAction)
        {
        case 0:
            s = "QUARANTINE_THREAT";
            break;
        case 1:
            s = "DELETE_THREAT";
            break;
        case 2:
            s = "LEAVE_ALONE";
            break;
        case 3:
            s = "CLEAN_THREAT";
            break;
        default:
            throw new ValidationException("NonMacroVirusAction/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
        }
        return s;
    }
    public void setOptSecondAction(Integer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        secondAction = value;
    }
    public void setOptSecondActionValue(String value) throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (value == null)
        {
            secondAction = null;
            return;
        }
        if ("QUARANTINE_THREAT".equals(value))
            secondAction = QUARANTINE_THREAT;
        else 
        if ("DELETE_THREAT".equals(value))
            secondAction = DELETE_THREAT;
        else 
        if ("LEAVE_ALONE".equals(value))
            secondAction = LEAVE_ALONE;
        else 
        if ("CLEAN_THREAT".equals(value))
            secondAction = CLEAN_THREAT;
        else
            throw new ValidationException("NonMacroVirusAction/SecondAction: invalid attribute value:"+value+"!");
    }
    /**
     * Lock flags default to false when unset.
     */
    public Boolean getDefLockFirstAction()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptLockFirstAction()
    {
        return lockFirstAction;
    }
    public void setOptLockFirstAction(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        lockFirstAction = value;
    }
    /**
     * The apply mode defaults to ADMIN, code 0.
     */
    public Integer getDefApplyModeFirstAction()
    {
        return ADMIN;
    }
    public Integer getOptApplyModeFirstAction()
    {
        return applyModeFirstAction;
    }
    /**
     * 0 gives "ADMIN" and 1 gives "USER"; any other stored code throws ValidationException.
     */
    public String getOptApplyModeFirstActionValue() throws ValidationException
    {
        if (applyModeFirstAction == null)
            return null;
        
        String s = null;
        
        switch(applyModeFirstAction)
        {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("NonMacroVirusAction/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction.intValue()+"!");
        }
        return s;
    }
    public void setOptApplyModeFirstAction(Integer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        applyModeFirstAction = value;
    }
    public void setOptApplyModeFirstActionValue(String value) throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (value == null)
        {
            applyModeFirstAction = null;
            return;
        }
        if ("ADMIN".equals(value))
            applyModeFirstAction = ADMIN;
        else 
        if ("USER".equals(value))
            applyModeFirstAction = USER;
        else
            throw new ValidationException("NonMacroVirusAction/ApplyModeFirstAction: invalid attribute value:"+value+"!");
    }
    public Boolean getDefLockSecondAction()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptLockSecondAction()
    {
        return lockSecondAction;
    }
    public void setOptLockSecondAction(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        lockSecondAction = value;
    }
    public Integer getDefApplyModeSecondAction()
    {
        return ADMIN;
    }
    public Integer getOptApplyModeSecondAction()
    {
        return applyModeSecondAction;
    }
    public String getOptApplyModeSecondActionValue() throws ValidationException
    {
        if (applyModeSecondAction == null)
            return null;
        
        String s = null;
        
        switch(applyModeSecondAction)
        {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("NonMacroVirusAction/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction.intValue()+"!");
        }
        return s;
    }
    public void setOptApplyModeSecondAction(Integer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        applyModeSecondAction = value;
    }
    public void setOptApplyModeSecondActionValue(String value) throws ValidationException
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (value == null)
        {
            applyModeSecondAction = null;
            return;
        }
        if ("ADMIN".equals(value))
            applyModeSecondAction = ADMIN;
        else 
        if ("USER".equals(value))
            applyModeSecondAction = USER;
        else
            throw new ValidationException("NonMacroVirusAction/ApplyModeSecondAction: invalid attribute value:"+value+"!");
    }
    public int getObjectType()
    {
        return 327879;
    }
    /**
     * Performs no checks. Invalid codes are caught instead by the getOpt...Value calls made during
     * export.
     */
    public void validate() throws ValidationException
    {
    }
    /**
     * Accepts no child objects from the SAX parser; anything passed in is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }
    public void putTextContent(String tContent) throws SAXException
    {
    }
    /**
     * Reads the attributes of a start tag. Only attributes that are present change a field; absent
     * ones keep their current value.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value;
            
            value = attris.getValue("FirstAction");
            if (value != null)
                setOptFirstActionValue(value);
            value = attris.getValue("SecondAction");
            if (value != null)
                setOptSecondActionValue(value);
            value = attris.getValue("LockFirstAction");
            // Only "1" means true; any other text, including "true", gives false. This line
            // assigns the field directly rather than calling the setter.
            if (value != null)
                lockFirstAction = "1".equals(value);
            value = attris.getValue("ApplyModeFirstAction");
            if (value != null)
                setOptApplyModeFirstActionValue(value);
            value = attris.getValue("LockSecondAction");
            if (value != null)
                lockSecondAction = "1".equals(value);
            value = attris.getValue("ApplyModeSecondAction");
            if (value != null)
                setOptApplyModeSecondActionValue(value);
        }
        catch (RuntimeException e)
        {
            // Wraps failures from the string setters, such as an unknown action name, in
            // SAXException so the parser stops.
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }
    /**
     * Only delegates to the superclass. Unlike Notification.setReadonly, it passes the flag on to
     * no child object.
     */
    public void setReadonly()
    {
        super.setReadonly();
    }
    public void checkIntegrity() throws SAXException
    {
    }
    /**
     * Rejects elements with any other node name. Attributes are parsed the same way as in
     * initByAttributes, but an invalid name raises ValidationException directly. Child elements
     * are not read.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"NonMacroVirusAction".equals(element.getNodeName()))
        {
            throw new ValidationException("NonMacroVirusAction: can't import element("+element.getNodeName()+")!");
        }
        
        String value;
        
        value = XMLHelper.getAttribute(element, "FirstAction");
        if (value != null)
            setOptFirstActionValue(value);
        value = XMLHelper.getAttribute(element, "SecondAction");
        if (value != null)
            setOptSecondActionValue(value);
        value = XMLHelper.getAttribute(element, "LockFirstAction");
        if (value != null)
            lockFirstAction = "1".equals(value);
        value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
        if (value != null)
            setOptApplyModeFirstActionValue(value);
        value = XMLHelper.getAttribute(element, "LockSecondAction");
        if (value != null)
            lockSecondAction = "1".equals(value);
        value = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
        if (value != null)
            setOptApplyModeSecondActionValue(value);
    }
    /**
     * Each non-null field becomes one attribute. Enumerated fields go through getOpt...Value, so
     * an out-of-range code aborts the export with ValidationException. Booleans are written as "1"
     * or "0".
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        
        Element element = doc.createElement("NonMacroVirusAction");
        
        if (firstAction != null)
            element.setAttribute("FirstAction", getOptFirstActionValue());
        if (secondAction != null)
            element.setAttribute("SecondAction", getOptSecondActionValue());
        if (lockFirstAction != null)
            element.setAttribute("LockFirstAction", (lockFirstAction.booleanValue()) ? "1" : "0");
        if (applyModeFirstAction != null)
            element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
        if (lockSecondAction != null)
            element.setAttribute("LockSecondAction", (lockSecondAction.booleanValue()) ? "1" : "0");
        if (applyModeSecondAction != null)
            element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
        
        // Children from the superclass are exported in list order and appended beneath this
        // element.
        Vector v = getChildren();
        for (int i = 0 ; i < v.size() ; i ++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    /**
     * Writes the same content as exportToElement, but as UTF-8 text straight to the stream, and
     * adds NameSpace. For example, with firstAction 2 and no children it writes
     * <NonMacroVirusAction FirstAction="LEAVE_ALONE" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            validate();
            
            // Every attribute is appended with a trailing space, including the one after the tag
            // name.
            StringBuffer strAttrs = new StringBuffer("<NonMacroVirusAction ");
            
            if (firstAction != null)
                strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
            if (secondAction != null)
                strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
            if (lockFirstAction != null)
                strAttrs.append("LockFirstAction=").append((lockFirstAction.booleanValue()) ? "\"1\" " : "\"0\" ");
            if (applyModeFirstAction != null)
                strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
            if (lockSecondAction != null)
                strAttrs.append("LockSecondAction=").append((lockSecondAction.booleanValue()) ? "\"1\" " : "\"0\" ");
            if (applyModeSecondAction != null)
                strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            // trim drops the final space, so ">" or "/>" follows the last quote directly. With no
            // attributes it yields "<NonMacroVirusAction".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            
            // With no children the tag is closed as "/>". Otherwise ">" is written, then each
            // child serializes itself, then the end tag follows.
            if (cNum > 0)
            {
                // write(int) sends the single byte for '>'.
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
                os_for_xml_generating.write("</NonMacroVirusAction>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // Only the IOException message is kept; the exception itself is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
