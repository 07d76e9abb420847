/*
 * Models a lockdown protection node with Enable, Mode, BlacklistEnabled and
 * TestItemsLastModifiedTime attributes, plus at most one ComputerLockdownNotification and one
 * LockdownSet child, each kept in the children map under its type key. Attributes come from SAX
 * through initByAttributes, and child objects arrive through placeSonObject. Alternatively,
 * importFromElement builds the children from a DOM element and attaches them with the same
 * setters. Mode is held as an Integer and converted to and from the names NORMAL and TEST by
 * getOptModeValue and setOptModeValue, and every output path uses those names. exportToElement and
 * doSerialize write the attributes, the children, the obsolete items and optional metadata, and
 * setReadonly locks the whole tree.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ComputerLockdownProtection
   extends ConfigObject {
    /**
     * Mode codes: 0 maps to "NORMAL" and 1 maps to "TEST". Any other stored integer makes
     * getOptModeValue throw.
     */
    public final static Integer NORMAL = 0;
    public final static Integer TEST = 1;
    private final static long serialVersionUID = 1;
    private Boolean enable;
    private Integer mode;
    private Boolean blacklistEnabled;
    /**
     * Stored as a Long and written out with toString(). Input text must parse with Long.valueOf,
     * so "1.5" is rejected.
     */
    private Long testItemsLastModifiedTime;

    public ComputerLockdownProtection() {
        this(true);
    }

    /**
     * The two child groups are registered after the optional init() call, so they exist even when
     * needInit is false. The getters below fetch these groups without a null check.
     */
    public ComputerLockdownProtection(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
        // Key 282 matches ComputerLockdownNotification.getObjectType(), and
        // getOptComputerLockdownNotification reads the group under this key.
        children.put(282, new ChildGroup(0, 1));
        // getOptLockdownSet reads the group under key 283 and casts its first entry to
        // LockdownSet.
        children.put(283, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "ComputerLockdownProtection";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * A read-only object throws an Error. setDirty is called before the field changes, and null
     * clears the attribute from the output.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /**
     * The default is TEST (1), which is separate from the mode field, and that field can stay
     * null.
     */
    public Integer getDefMode() {
        return TEST;
    }

    public Integer getOptMode() {
        return mode;
    }

    /**
     * Null stays null. For example, a mode of 1 returns "TEST", while a mode of 5 throws a
     * ValidationException, which then also makes exportToElement and doSerialize fail.
     */
    public String getOptModeValue()
          throws ValidationException {
        if (mode == null)
            return null;
        String s = null;
        switch (mode.intValue()) {
        case 0:
            s = "NORMAL";
            break;
        case 1:
            s = "TEST";
            break;
        default:
            throw new ValidationException("ComputerLockdownProtection/Mode: invalid attribute value:" + mode.intValue() + "!");
        }
        return s;
    }

    /**
     * The raw integer is stored without a range check, so a bad code is caught only later, by
     * getOptModeValue.
     */
    public void setOptMode(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        mode = value;
    }

    /**
     * The name match is exact and case-sensitive, so "test" is rejected. Null clears the mode.
     * Unlike setOptMode, this setter assigns the field without calling setDirty.
     */
    public void setOptModeValue(String value)
          throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            mode = null;
            return;
        }
        if ("NORMAL".equals(value))
            mode = NORMAL;
        else
          if ("TEST".equals(value))
            mode = TEST;
          else
            throw new ValidationException("ComputerLockdownProtection/Mode: invalid attribute value:" + value + "!");
    }

    public Boolean getDefBlacklistEnabled() {
        return Boolean.FALSE;
    }

    public Boolean getOptBlacklistEnabled() {
        return blacklistEnabled;
    }

    public void setOptBlacklistEnabled(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        blacklistEnabled = value;
    }

    public Long getOptTestItemsLastModifiedTime() {
        return testItemsLastModifiedTime;
    }

    public void setOptTestItemsLastModifiedTime(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        testItemsLastModifiedTime = value;
    }

    /**
     * Only the first entry of the 282 group is returned, and an empty group gives null.
     */
    public ComputerLockdownNotification getOptComputerLockdownNotification() {
        ChildGroup childGroup = children.get(282);
        if (childGroup.size() > 0)
            return (ComputerLockdownNotification) childGroup.get(0);
        else
            return null;
    }

    /**
     * Null removes the current notification if there is one. Any other value goes to setChild,
     * which presumably places it by its object type.
     */
    public void setOptComputerLockdownNotification(ComputerLockdownNotification value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            ComputerLockdownNotification obj = getOptComputerLockdownNotification();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public LockdownSet getOptLockdownSet() {
        ChildGroup childGroup = children.get(283);
        if (childGroup.size() > 0)
            return (LockdownSet) childGroup.get(0);
        else
            return null;
    }

    /**
     * Works the same way as the notification setter, but on the LockdownSet child.
     */
    public void setOptLockdownSet(LockdownSet value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            LockdownSet obj = getOptLockdownSet();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 281;
    }

    public void validate()
          throws ValidationException {
    }

    /**
     * Checks ObsoleteItem first, then the notification, then LockdownSet. Errors from the setters,
     * including the Error thrown when read-only, are wrapped in a SAXException. Any other son type
     * is ignored without an error.
     */
    public void placeSonObject(AbstractSchema sonObject)
          throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof ComputerLockdownNotification) {
            try {
                setOptComputerLockdownNotification((ComputerLockdownNotification) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof LockdownSet) {
            try {
                setOptLockdownSet((LockdownSet) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent)
          throws SAXException {
    }

    /**
     * A flag is true only for the exact text "1". A Mode other than NORMAL or TEST, or a
     * non-numeric TestItemsLastModifiedTime, becomes a ValidationException, which the outer catch
     * wraps in a SAXException. Attributes that are absent keep their current values.
     */
    public void initByAttributes(Attributes attris)
          throws SAXException {
        try {
            String value;
            value = attris.getValue("Enable");
            if (value != null)
                enable = "1".equals(value);
            value = attris.getValue("Mode");
            if (value != null)
                setOptModeValue(value);
            value = attris.getValue("BlacklistEnabled");
            if (value != null)
                blacklistEnabled = "1".equals(value);
            value = attris.getValue("TestItemsLastModifiedTime");
            if (value != null)
                try {
                    testItemsLastModifiedTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("ComputerLockdownProtection/TestItemsLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("ComputerLockdownProtection/TestItemsLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The object is locked first, then each child that exists, then every obsolete item, so the
     * whole subtree rejects setters.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptComputerLockdownNotification() != null)
            getOptComputerLockdownNotification().setReadonly();
        if (getOptLockdownSet() != null)
            getOptLockdownSet().setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); ++i) {
            ObsoleteItem o;
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
          throws SAXException {
    }

    /**
     * The element name must match exactly. Attributes are read first, then the notification and
     * LockdownSet children, then the obsolete items. Only the first element of each child name is
     * imported, and any extras are ignored. Each child is imported into a freshly initialised
     * object before it is attached.
     */
    public void importFromElement(Element element)
          throws ValidationException {
        if (!"ComputerLockdownProtection".equals(element.getNodeName()))
            throw new ValidationException("ComputerLockdownProtection: can't import element(" + element.getNodeName() + ")!");
        ArrayList<Element> v;
        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value);
        value = XMLHelper.getAttribute(element, "Mode");
        // A bad Mode name fails here with a ValidationException before any child is imported.
        if (value != null)
            setOptModeValue(value);
        value = XMLHelper.getAttribute(element, "BlacklistEnabled");
        if (value != null)
            blacklistEnabled = "1".equals(value);
        value = XMLHelper.getAttribute(element, "TestItemsLastModifiedTime");
        if (value != null)
            try {
                testItemsLastModifiedTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("ComputerLockdownProtection/TestItemsLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        v = XMLHelper.getChildElementByName(element, "ComputerLockdownNotification");
        if (v.size() > 0) {
            ComputerLockdownNotification computerLockdownNotificationObj = new ComputerLockdownNotification();
            computerLockdownNotificationObj.importFromElement(v.get(0));
            // Goes through the setter, so a read-only parent throws an Error here rather than a
            // ValidationException.
            setOptComputerLockdownNotification(computerLockdownNotificationObj);
        }
        v = XMLHelper.getChildElementByName(element, "LockdownSet");
        if (v.size() > 0) {
            LockdownSet lockdownSetObj = new LockdownSet();
            lockdownSetObj.importFromElement(v.get(0));
            setOptLockdownSet(lockdownSetObj);
        }
        ObsoleteItem obItem;
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required, and DeletedT is optional but must parse as a long.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("ComputerLockdownProtection/ObsoleteItem/DeletedI: element is require!");
            obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ComputerLockdownProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    /**
     * Output order is: attributes, then each child from getChildren, then ObsoleteItem elements,
     * then updateElement. Mode is written by its name, for example "TEST" rather than "1".
     */
    public Element exportToElement(Document doc)
          throws ValidationException {
        validate();
        Element element = doc.createElement("ComputerLockdownProtection");
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (mode != null)
            element.setAttribute("Mode", getOptModeValue());
        if (blacklistEnabled != null)
            element.setAttribute("BlacklistEnabled", blacklistEnabled.booleanValue() ? "1" : "0");
        if (testItemsLastModifiedTime != null)
            element.setAttribute("TestItemsLastModifiedTime", testItemsLastModifiedTime.toString());
        Transportable t;
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        ObsoleteItem o;
        Element e;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is omitted from the element.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
          throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * For example, with enable TRUE, mode 0, nothing else set and no children, this writes
     * <ComputerLockdownProtection Enable="1" Mode="NORMAL" NameSpace="schema" _i="…" _t="…" _d="…"
     * _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
          throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ComputerLockdownProtection ");
            if (enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (mode != null)
                strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
            if (blacklistEnabled != null)
                strAttrs.append("BlacklistEnabled=").append(blacklistEnabled.booleanValue() ? "\"1\" " : "\"0\" ");
            if (testItemsLastModifiedTime != null)
                strAttrs.append("TestItemsLastModifiedTime=\"").append(testItemsLastModifiedTime.toString()).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() drops the trailing space so that the closing bytes follow the last attribute
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Byte 62 is '>'. Once the start tag is left open, children and obsolete items are
            // written inside it, and closed forces an end tag later.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t;
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o;
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone also opens the element. Its owner is appended only when it is
                    // not null.
                    if (!closed) {
                        os_for_xml_generating.write(62);
                        closed=true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // A self-closing tag is written when nothing was nested, and the end tag otherwise.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ComputerLockdownProtection>".getBytes("UTF-8"));
        } catch (IOException e) {
            // IOExceptions are reported as a ValidationException that carries only the message.
            throw new ValidationException(e.getMessage());
        }
    }
}
