/*
 * Holds one configuration object's settings: an enabled flag, an integer age, and a frequency unit
 * stored as code 0 for hours or 1 for days. Each of these stays null until it is set or read in.
 * Values come in as SAX attributes through initByAttributes or as a DOM element through
 * importFromElement. They go out as a DOM element through exportToElement or as UTF-8 XML text
 * through doSerialize, and both writers place child objects and then obsolete-item records after
 * the attributes. The frequency text on both sides is converted by one pair of methods, and every
 * setter refuses changes once the object is marked read-only.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class LUAvDefinitionCheck extends ConfigObject {
    private static final long serialVersionUID = 0x01L;
    /**
     * Null means the value was never set, and in that case both writers leave the Enabled
     * attribute out instead of writing the default.
     */
    private Boolean           enabled;
    private Integer           avDefinitionAge;
    /**
     * These are the stored frequency codes; getOptFrequencyValue matches the same numbers
     * literally as 0 and 1, so changing them means changing both places.
     */
    public static final Integer HOURS = 0;
    public static final Integer DAYS = 1;
    private Integer           frequency;

    /**
     * Passes needInit as true so init runs; the boolean constructor lets a caller skip init.
     */
    public LUAvDefinitionCheck() { this(true); }

    public LUAvDefinitionCheck(boolean needInit) {
        super();
        // doSerialize writes this value as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        if (needInit) { init(); }
    }

    public String getObjectTypeName() { return "LUAvDefinitionCheck"; }

    /**
     * Only reports the default; it is not copied into enabled, so getOptEnabled can still return
     * null.
     */
    public Boolean getDefEnabled() { return Boolean.TRUE; }

    public Boolean getOptEnabled() { return enabled; }

    /**
     * The read-only check runs before setDirty, so a refused call neither marks the object dirty
     * nor changes the field, and it throws Error rather than a checked exception.
     */
    public void setOptEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enabled = value;
    }

    /**
     * The default of 2 is reported separately from the stored avDefinitionAge, which stays null
     * until it is set or read.
     */
    public Integer getDefAvDefinitionAge() { return Integer.valueOf(2); }

    public Integer getOptAvDefinitionAge() { return avDefinitionAge; }

    public void setOptAvDefinitionAge(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        avDefinitionAge = value;
    }

    public Integer getDefFrequency() { return DAYS; }

    public Integer getOptFrequency() { return frequency; }

    /**
     * Turns the stored code into attribute text, so 1 gives "DAYS" and null gives null. Any other
     * code, such as 5, can be stored through setOptFrequency because it takes any Integer, but it
     * throws here, and both export methods then fail.
     */
    public String getOptFrequencyValue() throws ValidationException {
        if (frequency == null) {
            return null;
        }
        String s = null;
        switch (frequency.intValue()) {
        case 0:
            s = "HOURS";
            break;
        case 1:
            s = "DAYS";
            break;
        default:
            throw new ValidationException("LUAvDefinitionCheck/Frequency: invalid attribute value:" + frequency.intValue() + "!");
        }
        return s;
    }

    public void setOptFrequency(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        frequency = value;
    }

    /**
     * Does the reverse of getOptFrequencyValue: "HOURS" stores 0, "DAYS" stores 1, null clears the
     * field, and any other text, including lower-case "days", throws. Both readers call this
     * method, so reading into a read-only object throws Error.
     */
    public void setOptFrequencyValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            frequency = null;
            return;
        }
        if ("HOURS".equals(value)) {
            frequency = LUAvDefinitionCheck.HOURS;
        } else if ("DAYS".equals(value)) {
            frequency = LUAvDefinitionCheck.DAYS;
        } else {
            throw new ValidationException("LUAvDefinitionCheck/Frequency: invalid attribute value:" + value + "!");
        }
    }

    public int getObjectType() { return 724; }

    /**
     * No cross-field checks are made here, so an unknown frequency code is only caught when
     * getOptFrequencyValue runs during export.
     */
    public void validate() throws ValidationException {}

    /**
     * Keeps only ObsoleteItem children; any other child passed in is silently ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Reads Enabled, then AvDefinitionAge, then Frequency, and finally passes the same attributes
     * to readElement. A value of "1" gives true and any other present value, such as "true", gives
     * false, while an absent attribute leaves its field unchanged. Every failure, including the
     * ValidationException for a bad number, is rethrown wrapped in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Enabled");
            if (value != null) {
                enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("AvDefinitionAge");
            if (value != null) {
                try {
                    // Integer.valueOf throws NumberFormatException for text like "2h", and both
                    // catches rewrap it with the attribute name and the bad value.
                    avDefinitionAge = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Frequency");
            if (value != null) {
                setOptFrequencyValue(value);
            }

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Also marks each obsolete item read-only; objects returned by getChildren are not touched
     * here.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }



    /**
     * Rejects an element with any other node name. Attributes follow the same rules as
     * initByAttributes, but errors stay ValidationException instead of being wrapped in
     * SAXException. Each ObsoleteItem child must have DeletedI, while DeletedT is optional and
     * parsed as a long. New items are added to the ones already held rather than replacing them.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LUAvDefinitionCheck".equals(element.getNodeName())) { throw new ValidationException("LUAvDefinitionCheck: can't import element(" + element.getNodeName() + ")!"); }
        String value;
        value = XMLHelper.getAttribute(element, "Enabled");
        if (value != null) {
            enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "AvDefinitionAge");
        if (value != null) {
            try {
                avDefinitionAge = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("LUAvDefinitionCheck/AvDefinitionAge: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Frequency");
        if (value != null) {
            setOptFrequencyValue(value);
        }

        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) { throw new ValidationException("LUAvDefinitionCheck/ObsoleteItem/DeletedI: element is require!"); }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // Long.parseLong rejects non-numeric text; "-1" is accepted, but
                    // exportToElement later leaves out a DeletedT of -1.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("LUAvDefinitionCheck/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    /**
     * validate runs before anything is built, and each attribute follows the same rule as
     * doSerialize: a null field is simply left out.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("LUAvDefinitionCheck");
        if (enabled != null) { element.setAttribute("Enabled", (enabled.booleanValue() ? "1" : "0")); }
        if (avDefinitionAge != null) { element.setAttribute("AvDefinitionAge", avDefinitionAge.toString()); }
        if (frequency != null) { element.setAttribute("Frequency", getOptFrequencyValue()); }

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A value of -1 counts as no deletion time, so the attribute is omitted and a later
            // import never calls setDeletedT for that item.
            if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException { doSerialize(os_for_xml_generating, false); }

    /**
     * Writes attributes, then content, then the close. With enabled true, age 2 and code 1, the
     * start tag reads <LUAvDefinitionCheck Enabled="1" AvDefinitionAge="2" Frequency="DAYS"
     * NameSpace="schema" _i="…", followed by _t, _d and _v. trim removes the last space so that
     * '>' or "/>" follows directly.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<LUAvDefinitionCheck ");
            if (enabled != null) {
                strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (avDefinitionAge != null) {
                strAttrs.append("AvDefinitionAge=\"").append(avDefinitionAge.toString()).append("\" ");
            }
            if (frequency != null) {
                strAttrs.append("Frequency=\"").append(getOptFrequencyValue()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) { strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records that '>' has been written, so an end tag is needed. It stays false
            // only when there are no children, no obsolete items and no metadata, and the tag then
            // self-closes with "/>".
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after children and obsolete items and opens the start tag itself
            // if nothing else has. Owner is written only when it is not null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LUAvDefinitionCheck>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
