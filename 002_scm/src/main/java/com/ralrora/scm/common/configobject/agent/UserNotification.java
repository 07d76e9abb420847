/*
 * Holds the agent's user-notification settings as nullable values and moves them between XML
 * forms: a SAX parse fills them through initByAttributes, a DOM element fills them through
 * importFromElement, and they go back out as a DOM element from exportToElement or as UTF-8 bytes
 * from doSerialize. Boolean settings travel as "1" or "0" attributes, the display period as a
 * decimal integer, and the three text settings as plain strings. Each setter refuses changes once
 * the inherited read-only flag is set. Each getDef method returns a fixed value that none of the
 * parsing or writing code here reads. A null field means the attribute was never given, and it is
 * left out of every output.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserNotification
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    /**
     * Every setting uses a wrapper type so that null can mean "not set". The readers skip absent
     * attributes, and the writers omit null fields.
     */
    private Boolean enable;
    private Boolean sound;
    private Boolean flashingTrayIcon;
    private Boolean notifyLocalAppBlocking;
    private String localAppBlockingAdditionalText;
    private Boolean notifySecurityEvent;
    private String securityEventAdditonalText;
    private Boolean notifyLocationChanged;
    private String locationChangedAdditionalText;
    private Integer displayPeriod;
    private Boolean displayErrorPopup;
    /**
     * The "agent" namespace set here is written out as a NameSpace attribute by doSerialize only;
     * exportToElement does not emit it.
     */
    public UserNotification()
    {
        this.nameSpace = "agent";
    }
    
    public String getObjectTypeName()
    {
        return "UserNotification";
    }
    
    /**
     * Returns TRUE whatever the enable field holds. Nothing in this class substitutes it for a
     * null field, so an unset enable stays absent in both export forms.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnable()
    {
        return this.enable;
    }
    
    /**
     * Once setReadonly has run, this throws an Error rather than a declared exception, so callers
     * get no compile-time hint. Every setter in this class follows the same rule.
     */
    public void setOptEnable(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }
    
    public Boolean getDefSound()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptSound()
    {
        return this.sound;
    }
    
    public void setOptSound(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.sound = value;
    }
    
    public Boolean getDefFlashingTrayIcon()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptFlashingTrayIcon()
    {
        return this.flashingTrayIcon;
    }
    
    public void setOptFlashingTrayIcon(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.flashingTrayIcon = value;
    }
    
    public Boolean getDefNotifyLocalAppBlocking()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptNotifyLocalAppBlocking()
    {
        return this.notifyLocalAppBlocking;
    }
    
    public void setOptNotifyLocalAppBlocking(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.notifyLocalAppBlocking = value;
    }
    
    /**
     * The three additional-text settings have no getDef counterpart. Their only empty state is
     * null, which keeps the attribute out of the output.
     */
    public String getOptLocalAppBlockingAdditionalText()
    {
        return this.localAppBlockingAdditionalText;
    }
    
    public void setOptLocalAppBlockingAdditionalText(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.localAppBlockingAdditionalText = value;
    }
    
    public Boolean getDefNotifySecurityEvent()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptNotifySecurityEvent()
    {
        return this.notifySecurityEvent;
    }
    
    public void setOptNotifySecurityEvent(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.notifySecurityEvent = value;
    }
    
    public String getOptSecurityEventAdditonalText()
    {
        return this.securityEventAdditonalText;
    }
    
    public void setOptSecurityEventAdditonalText(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.securityEventAdditonalText = value;
    }
    
    public Boolean getDefNotifyLocationChanged()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptNotifyLocationChanged()
    {
        return this.notifyLocationChanged;
    }
    
    public void setOptNotifyLocationChanged(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.notifyLocationChanged = value;
    }
    
    public String getOptLocationChangedAdditionalText()
    {
        return this.locationChangedAdditionalText;
    }
    
    public void setOptLocationChangedAdditionalText(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.locationChangedAdditionalText = value;
    }
    
    /**
     * The default period is the fixed integer 6, autoboxed. No unit for it appears in this code.
     */
    public Integer getDefDisplayPeriod()
    {
        return 6;
    }
    
    public Integer getOptDisplayPeriod()
    {
        return this.displayPeriod;
    }
    
    public void setOptDisplayPeriod(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.displayPeriod = value;
    }
    
    public Boolean getDefDisplayErrorPopup()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptDisplayErrorPopup()
    {
        return this.displayErrorPopup;
    }
    
    public void setOptDisplayErrorPopup(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.displayErrorPopup = value;
    }
    
    /**
     * Returns a fixed type code that differs from the codes returned by Version and VpnEnforcer in
     * this package.
     */
    public int getObjectType()
    {
        return 328010;
    }
    
    /**
     * Accepts every combination of values, including all-null, so exportToElement and doSerialize
     * never fail validation for this type.
     */
    public void validate()
        throws com.ralrora.scm.common.configobject.ValidationException
    {
    }
    
    /**
     * A child object handed over during SAX parsing is not stored. The same goes for element text
     * in putTextContent, so only attributes carry state into this object.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
    }
    
    public void putTextContent(String tContent)
        throws SAXException
    {
    }
    
    /**
     * Each attribute is read by name. A missing attribute leaves its field as it was, so parsing
     * into an already-filled object overwrites only what the tag carries. For booleans, only the
     * exact string "1" gives TRUE; "true", "yes" or " 1" all give FALSE.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("Sound");
            if (value != null) {
                this.sound = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("FlashingTrayIcon");
            if (value != null) {
                this.flashingTrayIcon = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("NotifyLocalAppBlocking");
            if (value != null) {
                this.notifyLocalAppBlocking = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("LocalAppBlockingAdditionalText");
            if (value != null) {
                this.localAppBlockingAdditionalText = value;
            }
            value = attris.getValue("NotifySecurityEvent");
            if (value != null) {
                this.notifySecurityEvent = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("SecurityEventAdditonalText");
            if (value != null) {
                this.securityEventAdditonalText = value;
            }
            value = attris.getValue("NotifyLocationChanged");
            if (value != null) {
                this.notifyLocationChanged = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("LocationChangedAdditionalText");
            if (value != null) {
                this.locationChangedAdditionalText = value;
            }
            // Integer.valueOf does not trim or accept decimals. "10" gives 10, while " 10" or
            // "1.5" throw and are turned into a ValidationException that names the attribute and
            // the bad value.
            value = attris.getValue("DisplayPeriod");
            if (value != null) {
                try {
                    this.displayPeriod = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new com.ralrora.scm.common.configobject.ValidationException("UserNotification/DisplayPeriod: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e1)
                {
                    throw new com.ralrora.scm.common.configobject.ValidationException("UserNotification/DisplayPeriod: invalid attribute value:" + value + "! " + e1.getMessage());
                }
            }
            value = attris.getValue("DisplayErrorPopup");
            if (value != null) {
                this.displayErrorPopup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        catch (RuntimeException err)
        {
            throw new SAXException(err);
        }
        catch (Exception e2)
        {
            throw new SAXException(e2);
        }
    }
    
    public void setReadonly()
    {
        super.setReadonly();
    }
    
    /**
     * Performs no checks, so any set of parsed attributes is accepted at the end of the element.
     */
    public void checkIntegrity()
        throws SAXException
    {
    }
    
    /**
     * Follows the same per-attribute rules as initByAttributes but reads from a DOM element. The
     * node name must equal "UserNotification" exactly, otherwise a ValidationException is thrown
     * before any field is touched. A null from XMLHelper.getAttribute leaves that field unchanged.
     */
    public void importFromElement(org.w3c.dom.Element element)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        if (!"UserNotification".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("UserNotification: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "Sound");
        if (value != null) {
            this.sound = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "FlashingTrayIcon");
        if (value != null) {
            this.flashingTrayIcon = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "NotifyLocalAppBlocking");
        if (value != null) {
            this.notifyLocalAppBlocking = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LocalAppBlockingAdditionalText");
        if (value != null) {
            this.localAppBlockingAdditionalText = value;
        }
        value = XMLHelper.getAttribute(element, "NotifySecurityEvent");
        if (value != null) {
            this.notifySecurityEvent = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "SecurityEventAdditonalText");
        if (value != null) {
            this.securityEventAdditonalText = value;
        }
        value = XMLHelper.getAttribute(element, "NotifyLocationChanged");
        if (value != null) {
            this.notifyLocationChanged = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LocationChangedAdditionalText");
        if (value != null) {
            this.locationChangedAdditionalText = value;
        }
        value = XMLHelper.getAttribute(element, "DisplayPeriod");
        if (value != null) {
            try {
                // Here a parse failure stays a ValidationException, because this method declares
                // that type directly instead of going through SAX.
                this.displayPeriod = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new com.ralrora.scm.common.configobject.ValidationException("UserNotification/DisplayPeriod: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "DisplayErrorPopup");
        if (value != null) {
            this.displayErrorPopup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
    }
    
    /**
     * Builds one attribute per non-null field, in field order, using the same "1"/"0" encoding
     * that the readers accept. The element is then filled with the exported children.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        validate();
        org.w3c.dom.Element element = doc.createElement("UserNotification");
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }
        if (this.sound != null) {
            element.setAttribute("Sound", this.sound.booleanValue() ? "1" : "0");
        }
        if (this.flashingTrayIcon != null) {
            element.setAttribute("FlashingTrayIcon", this.flashingTrayIcon.booleanValue() ? "1" : "0");
        }
        if (this.notifyLocalAppBlocking != null) {
            element.setAttribute("NotifyLocalAppBlocking", this.notifyLocalAppBlocking.booleanValue() ? "1" : "0");
        }
        if (this.localAppBlockingAdditionalText != null) {
            element.setAttribute("LocalAppBlockingAdditionalText", this.localAppBlockingAdditionalText);
        }
        if (this.notifySecurityEvent != null) {
            element.setAttribute("NotifySecurityEvent", this.notifySecurityEvent.booleanValue() ? "1" : "0");
        }
        if (this.securityEventAdditonalText != null) {
            element.setAttribute("SecurityEventAdditonalText", this.securityEventAdditonalText);
        }
        if (this.notifyLocationChanged != null) {
            element.setAttribute("NotifyLocationChanged", this.notifyLocationChanged.booleanValue() ? "1" : "0");
        }
        if (this.locationChangedAdditionalText != null) {
            element.setAttribute("LocationChangedAdditionalText", this.locationChangedAdditionalText);
        }
        if (this.displayPeriod != null) {
            element.setAttribute("DisplayPeriod", this.displayPeriod.toString());
        }
        if (this.displayErrorPopup != null) {
            element.setAttribute("DisplayErrorPopup", this.displayErrorPopup.booleanValue() ? "1" : "0");
        }
        // Each child from getChildren is cast to Transportable, so a child of any other type makes
        // this throw ClassCastException. Children are appended in vector order.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    
    /**
     * Writes the XML by string building instead of through DOM. Example: enable TRUE,
     * displayPeriod 10, other fields null and no children fill the buffer with <UserNotification
     * Enable="1" DisplayPeriod="10" NameSpace="agent" followed by a trailing space, which the trim
     * removes before "/>" closes the tag.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<UserNotification ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.sound != null) {
                strAttrs.append("Sound=").append(this.sound.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.flashingTrayIcon != null) {
                strAttrs.append("FlashingTrayIcon=").append(this.flashingTrayIcon.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.notifyLocalAppBlocking != null) {
                strAttrs.append("NotifyLocalAppBlocking=").append(this.notifyLocalAppBlocking.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.localAppBlockingAdditionalText != null) {
                // Text values pass through AbstractSchema.checkXMLContent before being quoted. The
                // boolean and integer values skip it because they produce only digits, and the
                // namespace is appended as it stands.
                strAttrs.append("LocalAppBlockingAdditionalText=\"").append(AbstractSchema.checkXMLContent(this.localAppBlockingAdditionalText)).append("\" ");
            }
            if (this.notifySecurityEvent != null) {
                strAttrs.append("NotifySecurityEvent=").append(this.notifySecurityEvent.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.securityEventAdditonalText != null) {
                strAttrs.append("SecurityEventAdditonalText=\"").append(AbstractSchema.checkXMLContent(this.securityEventAdditonalText)).append("\" ");
            }
            if (this.notifyLocationChanged != null) {
                strAttrs.append("NotifyLocationChanged=").append(this.notifyLocationChanged.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.locationChangedAdditionalText != null) {
                strAttrs.append("LocationChangedAdditionalText=\"").append(AbstractSchema.checkXMLContent(this.locationChangedAdditionalText)).append("\" ");
            }
            if (this.displayPeriod != null) {
                strAttrs.append("DisplayPeriod=\"").append(this.displayPeriod.toString()).append("\" ");
            }
            if (this.displayErrorPopup != null) {
                strAttrs.append("DisplayErrorPopup=").append(this.displayErrorPopup.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // The trim drops the space left after the last attribute, so the closing "/>" or ">"
            // follows the last quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With at least one child, this writes '>', serializes each child in order into the
            // same stream, and then writes the end tag. With none, it self-closes. Exactly one of
            // the two closings is written.
            if (cNum > 0)
            {
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</UserNotification>".getBytes("UTF-8"));
            }
        }
        catch (IOException ioe)
        {
            // Only the IOException message is carried into the ValidationException. Any bytes
            // already written stay in the stream.
            throw new com.ralrora.scm.common.configobject.ValidationException(ioe.getMessage());
        }
    }
}
