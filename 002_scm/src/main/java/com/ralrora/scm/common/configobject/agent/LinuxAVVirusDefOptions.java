/*
 * Holds one named set of optional on/off and numeric settings plus up to two child objects, and
 * moves them between XML and memory in three ways: SAX callbacks (initByAttributes for the
 * attributes, then placeSonObject once per nested object), DOM import and export, and direct byte
 * streaming in doSerialize. Settings that are never set stay null and are left out of every
 * output. The getDef methods return fixed fallback values for callers to use in their place. Every
 * setter throws an Error once setReadonly has run, and setReadonly passes that state down to the
 * children. Name is the only required value: validate and both import paths reject an object
 * without it.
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

public class LinuxAVVirusDefOptions extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Required: validate, initByAttributes and importFromElement all fail when it is null.
     */
    private String name;
    /**
     * The settings use wrapper types so that null can mean "not set"; each export path writes an
     * attribute only for a non-null field.
     */
    private Boolean enable;
    private Boolean displayOutdatedMessage;
    private Long warnAfterDays;
    private Boolean displayMissingDefMessage;
    private Long displayAttempts;


    public LinuxAVVirusDefOptions() {
        // Because the constructor sets "agent", doSerialize writes NameSpace="agent" unless a
        // subclass or caller changes nameSpace.
        nameSpace = "agent";
        // These two keys must match the ones the child getters read from; each group is built as
        // ChildGroup(0, 1), and the getters only ever read element 0.
        children.put(327820, new ChildGroup(0, 1));
        children.put(327821, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "LinuxAVVirusDefOptions";
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }

    /**
     * Fixed fallback that ignores the enable field; getOptEnable returns null when the value was
     * never set, and a caller can then use this one.
     */
    @SuppressWarnings("boxing")
	public Boolean getDefEnable() {
        return true;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enable = value;
    }

    @SuppressWarnings("boxing")
	public Boolean getDefDisplayOutdatedMessage() {
        return true;
    }

    public Boolean getOptDisplayOutdatedMessage() {
        return displayOutdatedMessage;
    }

    public void setOptDisplayOutdatedMessage(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        displayOutdatedMessage = value;
    }

    /**
     * Fallback for warnAfterDays when the optional value is null: 90.
     */
    public Long getDefWarnAfterDays() {
        return 90L;
    }

    public Long getOptWarnAfterDays() {
        return warnAfterDays;
    }

    public void setOptWarnAfterDays(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        warnAfterDays = value;
    }

    @SuppressWarnings("boxing")
	public Boolean getDefDisplayMissingDefMessage() {
        return true;
    }

    public Boolean getOptDisplayMissingDefMessage() {
        return displayMissingDefMessage;
    }

    public void setOptDisplayMissingDefMessage(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        displayMissingDefMessage = value;
    }

    /**
     * Fallback for displayAttempts when the optional value is null: 2.
     */
    public Long getDefDisplayAttempts() {
        return 2L;
    }

    public Long getOptDisplayAttempts() {
        return displayAttempts;
    }

    public void setOptDisplayAttempts(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        displayAttempts = value;
    }

    /**
     * Returns element 0 of the group registered in the constructor, or null when the group is
     * empty.
     */
    public PatternWarningMessage getOptPatternWarningMessage() {
        ChildGroup childGroup = children.get(327820);
        if (childGroup.size() > 0) {
            return (PatternWarningMessage)childGroup.get(0);
        }
        return null;
    }

    public void setOptPatternWarningMessage(PatternWarningMessage value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current child if there is one. Any other value is handed to
        // setChild in AbstractSchema.
        if (value == null) {
            PatternWarningMessage obj = getOptPatternWarningMessage();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public MissingDefMessageToDisplay getOptMissingDefMessageToDisplay() {
        ChildGroup childGroup = children.get(327821);
        if (childGroup.size() > 0) {
            return (MissingDefMessageToDisplay)childGroup.get(0);
        }
        return null;
    }

    public void setOptMissingDefMessageToDisplay(MissingDefMessageToDisplay value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MissingDefMessageToDisplay obj = getOptMissingDefMessageToDisplay();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 327818;
    }

    /**
     * Checks only that Name is present. The other fields and the children are not checked here.
     */
    public void validate() throws ValidationException {
        if (name == null) {
            throw new ValidationException("LinuxAVVirusDefOptions/Name: attribute is required!");
        }
    }

    /**
     * Called by the SAX side for each nested object already built. Objects of any other type are
     * dropped without an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof PatternWarningMessage) {
            {
                try {
                    setOptPatternWarningMessage((PatternWarningMessage) sonObject);
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
            return;
        }
        if (sonObject instanceof MissingDefMessageToDisplay) {
            {
                try {
                    setOptMissingDefMessageToDisplay((MissingDefMessageToDisplay) sonObject);
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Name");
            // This ValidationException is caught by the outer catch (Exception) below, so callers
            // see it wrapped in a SAXException.
            if (value == null) {
                throw new ValidationException("LinuxAVVirusDefOptions/Name: attribute is required!");
            }
            name = value;
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" gives true. Any other present value, for example
                // "true" or "yes", gives false.
                enable = "1".equals(value);
            }
            value = attris.getValue("DisplayOutdatedMessage");
            if (value != null) {
                displayOutdatedMessage = "1".equals(value);
            }
            value = attris.getValue("WarnAfterDays");
            if (value != null) {
                try {
                    // A value such as "abc", or one beyond the long range such as
                    // "99999999999999999999", throws NumberFormatException. That becomes a
                    // ValidationException, and the outer catch then wraps it in a SAXException.
                    warnAfterDays = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("LinuxAVVirusDefOptions/WarnAfterDays: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("LinuxAVVirusDefOptions/WarnAfterDays: invalid attribute value:"+value+"! " + e.getMessage());
                }
            }
            value = attris.getValue("DisplayMissingDefMessage");
            if (value != null) {
                displayMissingDefMessage = "1".equals(value);
            }
            value = attris.getValue("DisplayAttempts");
            if (value != null) {
                try {
                    displayAttempts = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("LinuxAVVirusDefOptions/DisplayAttempts: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("LinuxAVVirusDefOptions/DisplayAttempts: invalid attribute value:"+value+"! " + e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // The parent is marked first and then each child present. After this, the child setters
        // throw as well as this object's own.
        super.setReadonly();
        if (getOptPatternWarningMessage() != null) {
            getOptPatternWarningMessage().setReadonly();
        }
        if (getOptMissingDefMessageToDisplay() != null) {
            getOptMissingDefMessageToDisplay().setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly, including case.
        if (!"LinuxAVVirusDefOptions".equals(element.getNodeName())) {
            throw new  ValidationException("LinuxAVVirusDefOptions: can't import element("+element.getNodeName()+")!");
        }
        String value;
        // Only attributes present on the element are assigned. Absent optional attributes leave
        // the current field values as they were.
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("LinuxAVVirusDefOptions/Name: attribute is required!");
        }
        name = value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "DisplayOutdatedMessage");
        if (value != null) {
            displayOutdatedMessage = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "WarnAfterDays");
        if (value != null) {
            try {
                warnAfterDays = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("LinuxAVVirusDefOptions/WarnAfterDays: invalid attribute value:"+value+"! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "DisplayMissingDefMessage");
        if (value != null) {
            displayMissingDefMessage = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "DisplayAttempts");
        if (value != null) {
            try {
                displayAttempts = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("LinuxAVVirusDefOptions/DisplayAttempts: invalid attribute value:"+value+"! " + e.getMessage());
            }
        }

        // If the element holds several children of this name, only the first is imported. The rest
        // are ignored.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PatternWarningMessage");
        if (v.size() > 0) {
            PatternWarningMessage patternWarningMessageObj = new PatternWarningMessage();
            patternWarningMessageObj.importFromElement(v.get(0));
            setOptPatternWarningMessage(patternWarningMessageObj);
        }
        v = XMLHelper.getChildElementByName(element, "MissingDefMessageToDisplay");
        if (v.size() > 0) {
            MissingDefMessageToDisplay missingDefMessageToDisplayObj = new MissingDefMessageToDisplay();
            missingDefMessageToDisplayObj.importFromElement(v.get(0));
            setOptMissingDefMessageToDisplay(missingDefMessageToDisplayObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before any element is created, so a missing Name throws and nothing is
        // built.
        validate();
        Element element;
        element = doc.createElement("LinuxAVVirusDefOptions");

        if (name != null) {
            element.setAttribute("Name", name);
        }
        if (enable != null) {
            element.setAttribute("Enable", (enable ? "1":"0"));
        }
        if (displayOutdatedMessage != null) {
            element.setAttribute("DisplayOutdatedMessage", (displayOutdatedMessage ? "1":"0"));
        }
        if (warnAfterDays != null) {
            element.setAttribute("WarnAfterDays", warnAfterDays.toString());
        }
        if (displayMissingDefMessage != null) {
            element.setAttribute("DisplayMissingDefMessage", (displayMissingDefMessage ? "1":"0"));
        }
        if (displayAttempts != null) {
            element.setAttribute("DisplayAttempts", displayAttempts.toString());
        }
        // Children are exported in the order getChildren returns them. Each child's own
        // exportToElement may also throw a ValidationException.
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LinuxAVVirusDefOptions ");
            if (name != null) {
                // Only Name goes through checkXMLContent. The numbers and "1"/"0" flags are
                // written as they are.
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }
            if (enable != null) {
                strAttrs.append("Enable=").append((enable ? "\"1\" ":"\"0\" "));
            }
            if (displayOutdatedMessage != null) {
                strAttrs.append("DisplayOutdatedMessage=").append((displayOutdatedMessage ? "\"1\" ":"\"0\" "));
            }
            if (warnAfterDays != null) {
                strAttrs.append("WarnAfterDays=\"").append(warnAfterDays.toString()).append("\" ");
            }
            if (displayMissingDefMessage != null) {
                strAttrs.append("DisplayMissingDefMessage=").append((displayMissingDefMessage ? "\"1\" ":"\"0\" "));
            }
            if (displayAttempts != null) {
                strAttrs.append("DisplayAttempts=\"").append(displayAttempts.toString()).append("\" ");
            }
            if ((nameSpace != null)&&(nameSpace.trim().length() > 0)) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // The trailing space after the last attribute is trimmed before writing. For example,
            // Name "a", enable true and the default nameSpace produce `<LinuxAVVirusDefOptions
            // Name="a" Enable="1" NameSpace="agent"`.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With children, the start tag is closed with '>' and each child streams itself,
            // followed by the end tag. Without children, "/>" closes the tag as an empty element.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxAVVirusDefOptions>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Stream failures are reported as ValidationException, carrying only the IOException's
            // message.
            throw new ValidationException(e.getMessage());
        }
    }

}
