/*
 * Models an agent-namespace "OSIntegration" element whose data are three optional attributes: an
 * OS platform, a firewall-disable mode and a disabled-message flag. The two enumerated attributes
 * are held as Integer codes from the public constants, and the Value getters and setters convert
 * them to and from their attribute text; the flag is a Boolean written as "1" or "0". Attributes
 * come in through initByAttributes during parsing, through importFromElement from DOM, or through
 * the setters. They go out through exportToElement or doSerialize, both of which decode the codes
 * and so fail on an unknown one. A null field means the attribute is absent; the getDef methods
 * report defaults, but nothing in this class applies them.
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

public class OSIntegration extends AbstractSchema {
    private static final long serialVersionUID = 0x00000001L;

    /**
     * The platform codes and the firewall codes overlap (WINDOWS and NO_ACTION are both 0), so a
     * code only has meaning together with the field it is stored in.
     */
    public final static Integer WINDOWS = 0; public final static Integer MAC = 1; 
    public final static Integer NO_ACTION = 0; public final static Integer DISABLE_ONCE_ONLY = 1; public final static Integer DISABLE_ALWAYS = 2; public final static Integer RESTORE_IF_DISABLED = 3; 
    /**
     * Null until set; the only codes that decode are 0 and 1.
     */
    private Integer oSPlatform;
    /**
     * Null until set; the only codes that decode are 0 to 3.
     */
    private Integer disableOSFW;

    public OSIntegration() {
        super();
        nameSpace="agent";
    }

    public String getObjectTypeName() {
        return "OSIntegration";
    }

    /**
     * Only reports WINDOWS as the default; getOptOSPlatform still returns null while the field is
     * unset, and export writes no OSPlatform attribute.
     */
    public Integer getDefOSPlatform() {
        return WINDOWS;
    }

    public Integer getOptOSPlatform() {
        return oSPlatform;
    }

    /**
     * Decodes by integer value, so any Integer equal to 0 or 1 works, not only the constants. For
     * example, a code of 5 stored through setOptOSPlatform makes this throw
     * "OSIntegration/OSPlatform: invalid attribute value:5!".
     */
    public String getOptOSPlatformValue() throws ValidationException {
        if (oSPlatform == null)
            return null;
        String s = null;
        switch (oSPlatform.intValue()) {
        case 0:
            s="WINDOWS";
            break;
        case 1:
            s="MAC";
            break;
        default:
            throw new ValidationException(
                    "OSIntegration/OSPlatform: invalid attribute value:"
                            + oSPlatform.intValue() + "!");
        }
        return s;
    }

    /**
     * Stores the code without a range check; a bad code is only caught later, when
     * getOptOSPlatformValue runs, as it does during both exports.
     */
    public void setOptOSPlatform(Integer value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        this.oSPlatform = value;
    }

    /**
     * Null clears the attribute. Matching is exact and case-sensitive: "MAC" sets code 1, while
     * "mac" or " MAC" throws ValidationException and leaves the field unchanged.
     */
    public void setOptOSPlatformValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        if (value == null) {
            this.oSPlatform = null;
            return;
        }
        if ("WINDOWS".equals(value))
            oSPlatform = WINDOWS;
        else {
        if ("MAC".equals(value))
            oSPlatform = MAC;
        else {
            throw new ValidationException(
                    "OSIntegration/OSPlatform: invalid attribute value:"
                            + value + "!");
        }
        }
    }

    /**
     * A reported default only; a null disableOSFW is still left out of both exports.
     */
    public Integer getDefDisableOSFW() {
        return DISABLE_ONCE_ONLY;
    }

    public Integer getOptDisableOSFW() {
        return disableOSFW;
    }

    /**
     * Uses the same decoding scheme as the platform: 0 is NO_ACTION through 3 RESTORE_IF_DISABLED,
     * and any other code throws.
     */
    public String getOptDisableOSFWValue() throws ValidationException {
        if (disableOSFW == null)
            return null;
        String s = null;
        switch (disableOSFW.intValue()) {
        case 0:
            s="NO_ACTION";
            break;
        case 1:
            s="DISABLE_ONCE_ONLY";
            break;
        case 2:
            s="DISABLE_ALWAYS";
            break;
        case 3:
            s="RESTORE_IF_DISABLED";
            break;
        default:
            throw new ValidationException(
                    "OSIntegration/DisableOSFW: invalid attribute value:"
                            + disableOSFW.intValue() + "!");
        }
        return s;
    }

    /**
     * Takes any Integer; an out-of-range code surfaces only when it is decoded.
     */
    public void setOptDisableOSFW(Integer value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        this.disableOSFW = value;
    }

    /**
     * Null clears the field; otherwise the four names are tried in order, and if none matches
     * exactly a ValidationException is thrown and the old value is kept.
     */
    public void setOptDisableOSFWValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        if (value == null) {
            this.disableOSFW = null;
            return;
        }
        if ("NO_ACTION".equals(value))
            disableOSFW = NO_ACTION;
        else {
        if ("DISABLE_ONCE_ONLY".equals(value))
            disableOSFW = DISABLE_ONCE_ONLY;
        else {
        if ("DISABLE_ALWAYS".equals(value))
            disableOSFW = DISABLE_ALWAYS;
        else {
        if ("RESTORE_IF_DISABLED".equals(value))
            disableOSFW = RESTORE_IF_DISABLED;
        else {
            throw new ValidationException(
                    "OSIntegration/DisableOSFW: invalid attribute value:"
                            + value + "!");
        }
        }
        }
        }
    }

    /**
     * Three states: null for absent, TRUE or FALSE.
     */
    private Boolean oSFWDisabledMessage;
    public Boolean getDefOSFWDisabledMessage() {
        return Boolean.FALSE;
    }

    public Boolean getOptOSFWDisabledMessage() {
        return oSFWDisabledMessage;
    }

    public void setOptOSFWDisabledMessage(Boolean value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        this.oSFWDisabledMessage = value;
    }

    public int getObjectType() {
        return 328026;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Attributes are applied in a fixed order, and the first invalid value stops the rest; for
     * example, a bad OSPlatform leaves DisableOSFW and OSFWDisabledMessage unset.
     * ValidationException and runtime failures are wrapped in SAXException for the parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
    	try {
            String value;

            value = attris.getValue("OSPlatform");
            if (value != null) {
                this.setOptOSPlatformValue(value);
            }

            value = attris.getValue("DisableOSFW");
            if (value != null) {
                this.setOptDisableOSFWValue(value);
            }

            value = attris.getValue("OSFWDisabledMessage");
            if (value != null) {
                // Only the exact string "1" gives TRUE; "true", "0" or any other text gives FALSE.
                this.oSFWDisabledMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

    	} catch (RuntimeException e) {
    		throw new SAXException(e);
    	} catch (Exception e) {
    		throw new SAXException(e);
    	}
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Unlike initByAttributes, a ValidationException from an invalid value propagates as it is.
     * Attributes missing from the element leave the current fields unchanged.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"OSIntegration".equals(element.getNodeName()))
            throw new ValidationException("OSIntegration: can't import element("
                    + element.getNodeName() + ")!");

        String value;

        value = XMLHelper.getAttribute(element, "OSPlatform");
        if (value != null) {
        	this.setOptOSPlatformValue(value);
        }

        value = XMLHelper.getAttribute(element, "DisableOSFW");
        if (value != null) {
        	this.setOptDisableOSFWValue(value);
        }

        value = XMLHelper.getAttribute(element, "OSFWDisabledMessage");
        if (value != null) {
            this.oSFWDisabledMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("OSIntegration");
        // Each attribute is set only when its field is non-null, and decoding here throws for an
        // out-of-range code before any element is returned.
        if (oSPlatform != null) { element.setAttribute("OSPlatform", getOptOSPlatformValue()); }
        if (disableOSFW != null) { element.setAttribute("DisableOSFW", getOptDisableOSFWValue()); }
        if (oSFWDisabledMessage != null) { element.setAttribute("OSFWDisabledMessage", oSFWDisabledMessage.booleanValue()?"1":"0"); }
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();
            /** export Attributes. */
            StringBuffer strAttrs = new StringBuffer("<OSIntegration ");

            // Attributes are appended in the order OSPlatform, DisableOSFW, OSFWDisabledMessage,
            // NameSpace. For example, platform MAC with the other fields null, nameSpace "agent"
            // and no children gives <OSIntegration OSPlatform="MAC" NameSpace="agent"/> once the
            // trailing space is trimmed.
            if (oSPlatform != null)
                strAttrs.append("OSPlatform=\"").append(getOptOSPlatformValue()).append("\" ");
            if (disableOSFW != null)
                strAttrs.append("DisableOSFW=\"").append(getOptDisableOSFWValue()).append("\" ");
            if (oSFWDisabledMessage != null)
                strAttrs.append("OSFWDisabledMessage=").append(oSFWDisabledMessage.booleanValue() ? "\"1\" " : "\"0\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"" + nameSpace
                        + "\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            /** export children. */
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            // Any children are serialized between the tags; without children the element closes
            // itself.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (closed)
                os_for_xml_generating.write("</OSIntegration>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }catch (IOException e) {
            // The IOException's message is carried over, but its stack trace is lost.
            throw new ValidationException(e.getMessage());
        }
    }
}
