/*
 * Holds browser protection settings of the agent schema: a homepage address, a flag that locks it,
 * and an apply mode that is either ADMIN (0) or USER (1). Each setting is optional, and null means
 * its attribute is left out of the XML. initByAttributes reads the values from SAX attributes and
 * importFromElement reads them from a DOM element; exportToElement writes them as DOM attributes
 * and doSerialize writes them as UTF-8 markup. The mode is stored as an Integer but crosses XML as
 * its name, converted by the two Value methods, which raise ValidationException for anything
 * outside the two constants.
 */
package com.ralrora.scm.common.configobject.agent;

import org.xml.sax.SAXException;

public class InternetBrowserProtection extends
        com.ralrora.scm.common.configobject.AbstractSchema {
    /**
     * Integer codes for the apply mode; the Value getter and setter translate them to and from the
     * names ADMIN and USER.
     */
    public static final Integer ADMIN = Integer.valueOf(0);
    public static final Integer USER = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;
    private String homepageAddress;
    private Boolean lockHomepageAddress;
    private Integer applyModeHomepageAddress;

    public InternetBrowserProtection() {
        super();
        this.nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "InternetBrowserProtection";
    }

    public String getOptHomepageAddress() {
        return this.homepageAddress;
    }

    public void setOptHomepageAddress(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.homepageAddress = value;
    }

    /**
     * Returns the default without looking at the field; an unset field stays null and is not
     * replaced by this value on export.
     */
    public Boolean getDefLockHomepageAddress() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockHomepageAddress() {
        return this.lockHomepageAddress;
    }

    public void setOptLockHomepageAddress(Boolean value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.lockHomepageAddress = value;
    }

    public Integer getDefApplyModeHomepageAddress() {
        return ADMIN;
    }

    public Integer getOptApplyModeHomepageAddress() {
        return this.applyModeHomepageAddress;
    }

    /**
     * Maps the stored code to its name, so 1 gives USER. A code such as 2, which
     * setOptApplyModeHomepageAddress accepts unchecked, fails here, so it only surfaces when the
     * object is exported.
     */
    public String getOptApplyModeHomepageAddressValue()
            throws com.ralrora.scm.common.configobject.ValidationException {
        if (this.applyModeHomepageAddress == null) {
            return null;
        }
        String s = null;
        switch (this.applyModeHomepageAddress.intValue()) {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new com.ralrora.scm.common.configobject.ValidationException(
                    "InternetBrowserProtection/ApplyModeHomepageAddress: invalid attribute value:"
                            + this.applyModeHomepageAddress.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeHomepageAddress(Integer value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.applyModeHomepageAddress = value;
    }

    /**
     * Matching is exact and case-sensitive: admin throws, ADMIN stores the shared ADMIN constant,
     * and null clears the setting.
     */
    public void setOptApplyModeHomepageAddressValue(String value)
            throws com.ralrora.scm.common.configobject.ValidationException {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            this.applyModeHomepageAddress = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            this.applyModeHomepageAddress = ADMIN;
        } else if ("USER".equals(value)) {
            this.applyModeHomepageAddress = USER;
        } else {
            throw new com.ralrora.scm.common.configobject.ValidationException(
                    "InternetBrowserProtection/ApplyModeHomepageAddress: invalid attribute value:"
                            + value + "!");
        }
    }

    public int getObjectType() {
        return 0x50083;
    }

    public void validate()
            throws com.ralrora.scm.common.configobject.ValidationException {
    }

    /**
     * Discards the child object it receives.
     */
    public void placeSonObject(
            com.ralrora.scm.common.configobject.AbstractSchema sonObject)
            throws org.xml.sax.SAXException {
    }

    /**
     * Text inside the element is ignored, since every setting travels as an attribute.
     */
    public void putTextContent(String tContent)
            throws org.xml.sax.SAXException {
    }

    /**
     * Attributes that are absent leave the current fields unchanged. The lock flag is true only
     * for the text 1, so true, yes or 0 all give false.
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
            throws org.xml.sax.SAXException {
        try {
            String value = attris.getValue("HomepageAddress");
            if (value != null) {
                this.homepageAddress = value;
            }
            value = attris.getValue("LockHomepageAddress");
            if (value != null) {
                this.lockHomepageAddress = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }
            value = attris.getValue("ApplyModeHomepageAddress");
            if (value != null) {
                // The Value setter applies both the name check and the readonly check. An Error
                // from the readonly check is not an Exception and passes through unwrapped, while
                // a ValidationException for an unknown name is wrapped in SAXException.
                this.setOptApplyModeHomepageAddressValue(value);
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

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    public void importFromElement(org.w3c.dom.Element element)
            throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"InternetBrowserProtection".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException(
                    "InternetBrowserProtection: can't import element("
                            + element.getNodeName() + ")!");
        }
        String value;
        // Follows the same rules as initByAttributes, but a bad mode name reaches the caller
        // directly as a ValidationException.
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(
                element, "HomepageAddress");
        if (value != null) {
            this.homepageAddress = value;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(
                element, "LockHomepageAddress");
        if (value != null) {
            this.lockHomepageAddress = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(
                element, "ApplyModeHomepageAddress");
        if (value != null) {
            this.setOptApplyModeHomepageAddressValue(value);
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws com.ralrora.scm.common.configobject.ValidationException {
        this.validate();
        org.w3c.dom.Element element = doc
                .createElement("InternetBrowserProtection");
        // Unlike doSerialize, this path writes no NameSpace attribute; the lock flag becomes 1 or
        // 0 and the mode becomes its name.
        if (this.homepageAddress != null) {
            element.setAttribute("HomepageAddress", this.homepageAddress);
        }
        if (this.lockHomepageAddress != null) {
            element.setAttribute("LockHomepageAddress",
                    (this.lockHomepageAddress.booleanValue()) ? "1" : "0");
        }
        if (this.applyModeHomepageAddress != null) {
            element.setAttribute("ApplyModeHomepageAddress",
                    this.getOptApplyModeHomepageAddressValue());
        }
        java.util.Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
                    .get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            this.validate();
            // All attributes are built in a buffer first, so an invalid mode code throws before
            // any byte reaches the stream.
            StringBuffer strAttrs = new StringBuffer(
                    "<InternetBrowserProtection ");
            // Only the homepage address goes through checkXMLContent, because the other values are
            // fixed strings chosen in this method.
            if (this.homepageAddress != null) {
                strAttrs.append("HomepageAddress=\"").append(
                        checkXMLContent(this.homepageAddress)).append("\" ");
            }
            if (this.lockHomepageAddress != null) {
                strAttrs
                        .append("LockHomepageAddress=").append(
                                (this.lockHomepageAddress.booleanValue()) ? "\"1\" "
                                        : "\"0\" ");
            }
            if (this.applyModeHomepageAddress != null) {
                strAttrs.append("ApplyModeHomepageAddress=\"").append(
                        this.getOptApplyModeHomepageAddressValue())
                        .append("\" ");
            }
            // Attributes come out in a fixed order, with NameSpace last. With lock true, mode
            // USER, no address and no children, the trimmed buffer plus the self-closing branch
            // gives <InternetBrowserProtection LockHomepageAddress="1"
            // ApplyModeHomepageAddress="USER" NameSpace="agent"/>.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
                        "\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            boolean closed = false;
            java.util.Vector v = this.getChildren();
            int cNum = v.size();
            // Children are written between the opening and closing tags; with none, the element
            // closes itself.
            if (cNum > 0) {
                os_for_xml_generating.write((byte) '>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
                            .get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</InternetBrowserProtection>"
                        .getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the message of the I/O failure is carried over, and bytes already written stay
            // on the stream.
            throw new com.ralrora.scm.common.configobject.ValidationException(e
                    .getMessage());
        }
    }
}
