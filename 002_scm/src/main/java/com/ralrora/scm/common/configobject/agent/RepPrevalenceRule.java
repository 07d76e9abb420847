/*
 * Holds an optional Enable flag and an optional prevalence band for a RepPrevalenceRule element
 * and converts them to and from XML. The band is stored as an Integer from 0 to 7, the public
 * constants, but travels in XML as the constant's name. Both read paths therefore go through
 * setOptRepPrevalenceBandValue, and both write paths go through getOptRepPrevalenceBandValue.
 * Unknown names are rejected on input, while an out-of-range number set directly through
 * setOptRepPrevalenceBand is only caught when exporting. Setters throw Error once the object is
 * read-only.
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

/** Element: &lt;RepPrevalenceRule> */
public class RepPrevalenceRule extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public RepPrevalenceRule() {
        nameSpace = "agent";
    }




    public String getObjectTypeName() {
        return "RepPrevalenceRule";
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
     * Band codes in ascending order; the two lookup methods below map each code to the name with
     * the same spelling.
     */
    public static final Integer FEWER5 = 0;
    public static final Integer FEWER50 = 1;
    public static final Integer FEWER100 = 2;
    public static final Integer HUNDREDS = 3;
    public static final Integer THOUSANDS = 4;
    public static final Integer TEN_THOUSANDS = 5;
    public static final Integer HUN_THOUSANDS = 6;
    public static final Integer MILLIONS = 7;
    /**
     * default value of <b>RepPrevalenceBand</b>=FEWER5
     */
    public Integer getDefRepPrevalenceBand() {
        // Reported default only; a null band stays null and is simply omitted on export.
        return FEWER5;
    }

    /**
     * Set/Get Optional <b> RepPrevalenceBand</b>
     */
    public Integer getOptRepPrevalenceBand() {
        return repPrevalenceBand;
    }

    /**
     * Maps the stored code back to its XML name, so 4 becomes "THOUSANDS". Null gives null, and
     * any code outside 0 to 7 throws ValidationException.
     */
    public String getOptRepPrevalenceBandValue() throws ValidationException {
        if (repPrevalenceBand == null) return null;
        String bandValue = null;
        // Unboxes the Integer; the null check above keeps this from throwing NullPointerException.
        switch (repPrevalenceBand) {
        case 0:
            bandValue = "FEWER5";
            break;
        case 1:
            bandValue = "FEWER50";
            break;
        case 2:
            bandValue = "FEWER100";
            break;
        case 3:
            bandValue = "HUNDREDS";
            break;
        case 4:
            bandValue = "THOUSANDS";
            break;
        case 5:
            bandValue = "TEN_THOUSANDS";
            break;
        case 6:
            bandValue = "HUN_THOUSANDS";
            break;
        case 7:
            bandValue = "MILLIONS";
            break;
        default:
            throw new ValidationException("RepPrevalenceRule/RepPrevalenceBand: invalid attribute value:" + repPrevalenceBand + "!");
        }
        return bandValue;
    }

    public void setOptRepPrevalenceBand(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Accepts any Integer without a range check. A value such as 9 is stored and only fails
        // later in getOptRepPrevalenceBandValue during export.
        this.repPrevalenceBand = value;
    }

    public void setOptRepPrevalenceBandValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Null clears the band.
        if (value == null) {
            this.repPrevalenceBand = null;
            return;
        }
        // Matching is exact and case-sensitive: "THOUSANDS" sets 4, while "thousands" or "4"
        // throws ValidationException and leaves the previous band in place.
        if ("FEWER5".equals(value)) {
            this.repPrevalenceBand = FEWER5;
        } else if ("FEWER50".equals(value)) {
            this.repPrevalenceBand = FEWER50;
        } else if ("FEWER100".equals(value)) {
            this.repPrevalenceBand = FEWER100;
        } else if ("HUNDREDS".equals(value)) {
            this.repPrevalenceBand = HUNDREDS;
        } else if ("THOUSANDS".equals(value)) {
            this.repPrevalenceBand = THOUSANDS;
        } else if ("TEN_THOUSANDS".equals(value)) {
            this.repPrevalenceBand = TEN_THOUSANDS;
        } else if ("HUN_THOUSANDS".equals(value)) {
            this.repPrevalenceBand = HUN_THOUSANDS;
        } else if ("MILLIONS".equals(value)) {
            this.repPrevalenceBand = MILLIONS;
        } else {
            throw new ValidationException("RepPrevalenceRule/RepPrevalenceBand: invalid attribute value:" + value + "!");
        }
    }

    private Integer repPrevalenceBand;

    public int getObjectType() {
        return 327773;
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
                // Enable is written directly with no read-only check, whereas the band below goes
                // through a setter that has one. The Error that setter throws on a read-only
                // object is caught by neither handler.
                this.enable = "1".equals(value) ? true : false;
            }
            value = attris.getValue("RepPrevalenceBand");
            if (value != null) {
                // A ValidationException for an unknown name is wrapped in SAXException by the
                // handlers below.
                setOptRepPrevalenceBandValue(value);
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
        // Mismatched node names are rejected before any field is touched.
        if (!"RepPrevalenceRule".equals(element.getNodeName())) {
            throw new ValidationException("RepPrevalenceRule: can't import element(" + element.getNodeName() + ")!");
        }
        String   value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value) ? true : false;
        }
        value = XMLHelper.getAttribute(element, "RepPrevalenceBand");
        if (value != null) {
            // An invalid band name throws after Enable has already been assigned, so the object
            // can be left partly imported.
            setOptRepPrevalenceBandValue(value);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("RepPrevalenceRule");
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable ? "1" : "0");
        }
        if (this.repPrevalenceBand != null) {
            // Converts the code to its name; an out-of-range code makes the export throw
            // ValidationException.
            element.setAttribute("RepPrevalenceBand", getOptRepPrevalenceBandValue());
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
            // Example: Enable FALSE and band code 2 with no children writes <RepPrevalenceRule
            // Enable="0" RepPrevalenceBand="FEWER100" NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<RepPrevalenceRule ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
            }
            if (this.repPrevalenceBand != null) {
                strAttrs.append("RepPrevalenceBand=\"").append(getOptRepPrevalenceBandValue()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Trim drops the trailing space after the last attribute, so '/>' or '>' follows the
            // tag name or last quote directly.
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
                os_for_xml_generating.write("</RepPrevalenceRule>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IOException is reported by its message only.
            throw new ValidationException(e.getMessage());
        }
    }

}
