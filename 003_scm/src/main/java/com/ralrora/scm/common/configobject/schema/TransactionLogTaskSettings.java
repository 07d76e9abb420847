/*
 * Holds a transaction-log task's enable and schedule-modified flags together with one Schedule
 * child, kept in a child group that the constructor registers under key 76. The flags work like
 * the other schema settings: they are null until set, setters reject read-only objects, and only
 * "1" decodes to TRUE. The Schedule arrives through setSchedule, through placeSonObject during SAX
 * parsing, or through importFromElement, which requires exactly one Schedule element. validate
 * demands a Schedule, and exportToElement and doSerialize both call it first, so neither can
 * produce output until a Schedule is set.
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

public class TransactionLogTaskSettings extends ConfigObject {
    private static final long serialVersionUID = 1L;

    private Boolean enable;
    private Boolean scheduleModified;

    public TransactionLogTaskSettings() {
        // The default constructor always runs init before the child group is registered.
        this(true);
    }

    public TransactionLogTaskSettings(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            // The group is registered whether or not init runs. getSchedule and checkIntegrity
            // read group 76 without a null check and depend on it being present.
            init();
        }
        // child group holding the Schedule
        children.put(76, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "TransactionLogTaskSettings";
    }

    // Property - Enable
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        // Returns null when unset, not the default.
        return enable;
    }

    public void setOptEnable(Boolean value) {
        // The read-only check comes before setDirty, so a refused change leaves the dirty state
        // untouched.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }

    // Property - ScheduleModified
    public Boolean getDefScheduleModified() {
        // The default is reported separately and never stored in the field.
        return Boolean.FALSE;
    }

    public Boolean getOptScheduleModified() {
        return scheduleModified;
    }

    public void setOptScheduleModified(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        scheduleModified = value;
    }

    // Property Schedule - Singleton
    public Schedule getSchedule() {
        ChildGroup childGroup = (ChildGroup) children.get(76);
        // An empty group yields null rather than an exception.
        if (childGroup.size() > 0) {
            return (Schedule) childGroup.get(0);
        }
        return null;
    }

    public void setSchedule(Schedule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null value removes the current Schedule if one exists and is a no-op otherwise. A
        // non-null value is handed to the inherited setChild.
        if (value == null) {
            Schedule obj = this.getSchedule();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public int getObjectType() {
        return 692;
    }

    public void validate() throws ValidationException {
        // This is the only check, and it makes a missing Schedule fatal for both export paths.
        if (this.getSchedule() == null) {
            throw new ValidationException("TransactionLogTaskSettings/Schedule" + ": attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem and Schedule are the only son objects handled; any other type returns
        // silently.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof Schedule) {
            try {
                this.setSchedule((Schedule) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only "1" maps to TRUE; any other present value maps to FALSE.
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("ScheduleModified");
            if (value != null) {
                scheduleModified = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // The raw attributes are also handed to the inherited readElement after the typed
            // ones.
            this.readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        // The Schedule, when one has been set, is made read-only as well.
        Schedule schedule = this.getSchedule();
        if (schedule != null) {
            schedule.setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        ChildGroup scheduleGroup = (ChildGroup) this.children.get(76);
        // The size read from the Schedule group decides whether a SAXException is thrown.
        int sonSize = scheduleGroup.size();
        if (sonSize < 0) {
            throw new SAXException("TransactionLogTaskSettings: can't import element == Schedule!");
        }
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly, including case.
        if (!"TransactionLogTaskSettings".equals(element.getNodeName())) {
            throw new ValidationException("TransactionLogTaskSettings: can't import element("
                    + element.getNodeName() + ")!");
        }
        // attributes
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "ScheduleModified");
        if (value != null) {
            scheduleModified = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        // elements
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Schedule");
        // Zero Schedule elements and two or more are both rejected before anything is created.
        if (v.size() != 1) {
            throw new ValidationException("TransactionLogTaskSettings/Schedule" + ": element is require!");
        }
        // create children instance
        Schedule scheduleObj = new Schedule();
        scheduleObj.importFromElement((Element) v.get(0));
        this.setSchedule((Schedule) scheduleObj);
        // obsoleteItems
        ArrayList<Element> nl = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem element is appended to the items already present.
        for (int i = 0; i < nl.size(); i++) {
            Element e = (Element) nl.get(i);
            // create ObsoleteItem instance
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required, and a missing one aborts the import at that item.
            if (deletedI == null) {
                throw new ValidationException("TransactionLogTaskSettings/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must parse as a long. For example "1700" works, but "17.5" throws
                    // and is reported as a ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("TransactionLogTaskSettings/ObsoleteItem/DeletedT"
                            + ": invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        this.readElement(element);
        // Marks the object as changed after a complete import.
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Throws when no Schedule is set, before any element is created.
        this.validate();
        Element element = doc.createElement("TransactionLogTaskSettings");
        // attribute
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (scheduleModified != null)
            element.setAttribute("ScheduleModified", scheduleModified.booleanValue() ? "1" : "0");
        // children
        Vector v = this.getChildren();
        // Children come first, in the order getChildren returns them, followed by ObsoleteItem
        // elements.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // obsoleteItems
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is the "no DeletedT" marker, and the attribute is then skipped.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // store read info
        this.updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // Attributes are appended with a trailing space each. For example, enable FALSE and
            // scheduleModified unset give <TransactionLogTaskSettings Enable="0"
            // NameSpace="schema" followed by the underscore attributes.
            StringBuffer strAttrs = new StringBuffer("<TransactionLogTaskSettings ");
            // serialize own info
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (scheduleModified != null) {
                strAttrs.append("ScheduleModified=").append(scheduleModified.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // header
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // scm attributes
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Trimming removes the last separator space before the tag is finished.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            // serialize sonObjects info and object end
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // '>' is written only when there are children or obsolete items to follow.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // serialize sonObjects info
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // serialize obsolete items
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata may be the element's only content, in which case '>' is written here first.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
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
            // The closed flag picks between the self-closing form and the explicit end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</TransactionLogTaskSettings>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // I/O errors surface as a ValidationException that carries only the message text.
            throw new ValidationException(e.getMessage());
        }
    }

}
