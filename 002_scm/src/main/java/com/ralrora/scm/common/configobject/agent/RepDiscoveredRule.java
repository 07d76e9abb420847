/*
 * Holds an optional on/off flag and an optional day count for a RepDiscoveredRule element and
 * converts them to and from XML. initByAttributes and importFromElement read the Enable and
 * RepDiscoveredDays attributes; exportToElement and doSerialize write them back and leave out any
 * field that is null. placeSonObject accepts no children. Setters refuse changes by throwing Error
 * once the object is read-only, while the two import paths write the fields directly.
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

/** Element: &lt;RepDiscoveredRule> */
public class RepDiscoveredRule extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public RepDiscoveredRule() {
        // Written by doSerialize as the NameSpace attribute.
        nameSpace = "agent";
    }


    public String getObjectTypeName() {
        return "RepDiscoveredRule";
    }

    /**
     * default value of <b>Enable</b>=FALSE
     */
    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    /**
     * Set/Get Optional <b> Enable</b>
     */
    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.enable = value;
    }

    private Boolean enable;

    /**
     * default value of <b>RepDiscoveredDays</b>=2
     */
    public Integer getDefRepDiscoveredDays() {
        // Autoboxed to Integer; only reported, never applied to a null repDiscoveredDays.
        return 2;
    }

    /**
     * Set/Get Optional <b> RepDiscoveredDays</b>
     */
    public Integer getOptRepDiscoveredDays() {
        // Null when the attribute was never given or was cleared.
        return repDiscoveredDays;
    }

    public void setOptRepDiscoveredDays(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // No range check: zero or negative counts are stored and exported as given.
        this.repDiscoveredDays = value;
    }

    private Integer repDiscoveredDays;



    public int getObjectType() {
        return 327772;
    }

    public void validate() throws ValidationException {
        ;
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only "1" yields TRUE; any other text, such as "true", yields FALSE.
                this.enable = "1".equals(value) ? true : false;
            }
            value = attris.getValue("RepDiscoveredDays");
            if (value != null) {
                try {
                    // Integer.valueOf accepts only an optional sign and decimal digits, so "2.5",
                    // " 3" or "3000000000" (beyond int range) throw NumberFormatException. That
                    // becomes a ValidationException naming the value and then, through the outer
                    // handler, a SAXException.
                    this.repDiscoveredDays = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("RepDiscoveredRule/RepDiscoveredDays: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("RepDiscoveredRule/RepDiscoveredDays: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // Only this object is marked; placeSonObject never attaches children here.
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
        ;
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects a mismatched element before any field changes.
        if (!"RepDiscoveredRule".equals(element.getNodeName())) {
            throw new ValidationException("RepDiscoveredRule: can't import element(" + element.getNodeName() + ")!");
        }
        String   value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "RepDiscoveredDays");
        if (value != null) {
            try {
                // A parse failure here leaves the Enable value already imported in place, since
                // fields are assigned one at a time.
                this.repDiscoveredDays = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("RepDiscoveredRule/RepDiscoveredDays: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("RepDiscoveredRule");
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable ? "1" : "0");
        }
        if (this.repDiscoveredDays != null) {
            // Written with toString, so an imported count round-trips unchanged: 7 becomes
            // RepDiscoveredDays="7".
            element.setAttribute("RepDiscoveredDays", this.repDiscoveredDays.toString());
        }
        Vector<?> childList = getChildren();
        for (int i = 0; i < childList.size(); i++) {
            Transportable child = (Transportable) childList.get(i);
            element.appendChild(child.exportToElement(doc));
        }
        return element;
    }



    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Example: Enable TRUE and 5 days with no children gives <RepDiscoveredRule Enable="1"
            // RepDiscoveredDays="5" NameSpace="agent"/>. Trim removes the trailing space before
            // '/>'.
            StringBuffer strAttrs = new StringBuffer("<RepDiscoveredRule ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
            }
            if (this.repDiscoveredDays != null) {
                strAttrs.append("RepDiscoveredDays=\"").append(this.repDiscoveredDays.toString()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> childList = getChildren();
            int childCount = childList.size();
            if (childCount > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < childList.size(); i++) {
                    Transportable child = (Transportable) childList.get(i);
                    child.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</RepDiscoveredRule>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept.
            throw new ValidationException(e.getMessage());
        }
    }

}
