/*
 * Holds a backup node with four attributes and two single-slot children, a BackupContent and a
 * Schedule, and moves it between three forms. initByAttributes and placeSonObject build it during
 * SAX parsing, importFromElement and exportToElement convert it to and from a DOM element, and
 * doSerialize streams it as XML text. Setters reject changes once setReadonly has run and mark the
 * object dirty, and setReadonly also locks both children and every obsolete item. validate runs
 * first in both export paths and requires the master server and both children, so all three must
 * be set before export.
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

public class Backup extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Tri-state: null means the attribute was absent, and it is then left out of every export; the
     * TRUE from getDefEnable is never put in its place here.
     */
    private Boolean enable;

    private String comment;

    private String backupMasterServer;

    /**
     * Null means the attribute is omitted; when present it is parsed from decimal text, so "10"
     * gives 10 and "ten" is rejected on import.
     */
    private Integer maxBackupHistory;

    public Backup()
    {
        this(true);
    }
    
    /**
     * With needInit false, init() is skipped, but both child groups are still registered, so the
     * child getters always find a group to query.
     */
    public Backup(boolean needInit) 
    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups keyed by object type: 78 = BackupContent, 76 = Schedule
        children.put(new Integer(78), new ChildGroup(1, 1));
        children.put(new Integer(76), new ChildGroup(1, 1));
    }

    @Override
    public String getObjectTypeName()
    {
        return "Backup";
    }

    /**
     * Reports the schema default only; it does not read or change the stored enable value.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * A readonly object throws Error rather than an Exception, so a caller's catch (Exception)
     * block will not trap it.
     */
    public void setOptEnable(Boolean value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        enable = value;
    }

    public String getOptComment()
    {
        return comment;
    }

    public void setOptComment(String value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        comment = value;
    }

    public String getBackupMasterServer()
    {
        return backupMasterServer;
    }

    public void setBackupMasterServer(String value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        backupMasterServer = value;
    }

    public Integer getOptMaxBackupHistory()
    {
        return maxBackupHistory;
    }

    public void setOptMaxBackupHistory(Integer value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        maxBackupHistory = value;
    }

    /**
     * Returns the single occupant of the slot, or null when it is empty; the cast assumes the
     * group keyed 78 holds only BackupContent objects.
     */
    public BackupContent getBackupContent()
    {
        ChildGroup childGroup = children.get(new Integer(78));
        if (childGroup.size() > 0) {
            return (BackupContent) childGroup.get(0);
        }
        return null;
    }

    /**
     * The readonly check runs before the null test, so even clearing is refused on a readonly
     * object; passing null is the way to empty the slot.
     */
    public void setBackupContent(BackupContent value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BackupContent obj = getBackupContent();
            if (obj != null)
                removeChild(obj);
        } else {
            this.setChild(value);
        }
    }

    /**
     * Same single-slot lookup as getBackupContent, here on the group keyed 76.
     */
    public Schedule getSchedule() 
    {
        ChildGroup childGroup = children.get(new Integer(76));
        if (childGroup.size() > 0) {
            return (Schedule) childGroup.get(0);
        }
        return null;
    }

    public void setSchedule(Schedule value) 
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Schedule obj = getSchedule();
            if (obj != null)
                removeChild(obj);
        } else {
            this.setChild(value);
        }
    }

    public int getObjectType() 
    {
        return 77;
    }

    /**
     * Checks in the order server, content, schedule and throws on the first missing one; enable,
     * comment and maxBackupHistory are optional and not checked.
     */
    public void validate() throws ValidationException 
    {
        if (backupMasterServer == null) {
            throw new ValidationException(
                    "Backup/BackupMasterServer: attribute is required!");
        }
        if (getBackupContent() == null) {
            throw new ValidationException(
                    "Backup/BackupContent: attribute is required!");
        }
        if (getSchedule() == null) {
            throw new ValidationException(
                    "Backup/Schedule: attribute is required!");
        }
    }

    /**
     * SAX hook for a parsed sub-element: obsolete items are appended, and BackupContent or
     * Schedule go through the setters and replace any current occupant. Any other type is silently
     * dropped. The catch wraps only Exceptions, so the readonly Error from a setter passes through
     * unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException 
    {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof BackupContent) {
            try {
                this.setBackupContent((BackupContent)sonObject);
                this.setClean(false);
                return;
            } catch (Exception e) {
                throw new SAXException (e);
            }
        }

        if (sonObject instanceof Schedule) {
            try {
                this.setSchedule((Schedule)sonObject);
                this.setClean(false);
                return;
            } catch (Exception e) {
                throw new SAXException (e);
            }
        }

    }

    /**
     * Text between the tags is ignored; every value of this node comes from attributes or child
     * elements.
     */
    public void putTextContent(String tContent) throws SAXException 
    {
    }

    /**
     * Only "1" makes enable true; any other present value, such as "true" or "yes", stores false.
     * These direct field writes skip both the readonly check and setDirty. A bad MaxBackupHistory
     * such as "abc" becomes a ValidationException, which the outer catch wraps in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException 
    {
        try {
            String value;
            value = attris.getValue("Enable");
            if (value != null) {
                enable = "1".equals(value);
            }

            value = attris.getValue("Comment");
            if (value != null) {
                comment = value;
            }

            value = attris.getValue("BackupMasterServer");
            if (value == null) {
                throw new ValidationException(
                        "Backup/BackupMasterServer: attribute is required!");
            }
            backupMasterServer = value;

            value = attris.getValue("MaxBackupHistory");
            if (value != null) {
                try {
                    this.maxBackupHistory = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException(
                            "Backup/MaxBackupHistory: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }


            // Reached only after the required server attribute has been found, so a missing server
            // aborts before the inherited readElement runs.
            this.readElement(attris);
        } catch (Exception e) {
            throw new SAXException (e);
        }
    }

    /**
     * Locks this node first and then passes the readonly state down, so the children's own setters
     * and every obsolete item reject changes too.
     */
    public void setReadonly()
    {
        super.setReadonly();
        BackupContent backupcontent = this.getBackupContent();
        backupcontent.setReadonly();
        Schedule schedule = this.getSchedule();
        schedule.setReadonly();

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
        int sonSize = children.get(new Integer(78)).size();
        if (sonSize < 0) {
            throw new SAXException(
                    "Backup: can't import element == BackupContent!");
        }
        sonSize = children.get(new Integer(76)).size();
        if (sonSize < 0) {
            throw new SAXException(
                    "Backup: can't import element == Schedule!");
        }
    }

    /**
     * Reads the same attributes as initByAttributes, with the same "1"-only rule for Enable, then
     * builds both children from their sub-elements before attaching them. The element name must
     * match "Backup" exactly.
     */
    public void importFromElement(Element element) throws ValidationException 
    {
        if (!"Backup".equals(element.getNodeName())) {
            throw new ValidationException(
                    "Backup: can't import element(" + element.getNodeName()
                            + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "Comment");
        if (value != null) {
            comment = value;
        }

        value = XMLHelper.getAttribute(element, "BackupMasterServer");
        if (value == null) {
            throw new ValidationException(
                    "Backup/BackupMasterServer: attribute is required!");
        }
        backupMasterServer = value;

        value = XMLHelper.getAttribute(element, "MaxBackupHistory");
        if (value != null) {
            try {
                this.maxBackupHistory = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "Backup/MaxBackupHistory: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }

        ArrayList<Element> v;
        // import BackupContent
        v = XMLHelper.getChildElementByName(element, "BackupContent");
        // Exactly one matching child element is required: both zero and two BackupContent elements
        // fail here.
        if (v.size() != 1) {
            throw new ValidationException(
                    "Backup/BackupContent: element is require!");
        }
        // The child is filled by its own importFromElement before it is attached, so a malformed
        // child aborts the import before the slot changes.
        BackupContent backupContentObj = new BackupContent();
        backupContentObj.importFromElement((Element) v.get(0));
        this.setBackupContent(backupContentObj);

        // import Schedule
        v = XMLHelper.getChildElementByName(element, "Schedule");
        if (v.size() != 1) {
            throw new ValidationException(
                    "Backup/Schedule: element is require!");
        }
        Schedule scheduleObj = new Schedule();
        scheduleObj.importFromElement((Element) v.get(0));
        this.setSchedule(scheduleObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        // Each ObsoleteItem must carry DeletedI. DeletedT is optional and parsed as a long, so
        // "1700" is accepted and "17x" raises a ValidationException.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "Backup/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "Backup/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        this.readElement(element);
        // Marks the freshly imported object as not clean, as placeSonObject does after each SAX
        // placement.
        this.setClean(false);
    }

    /**
     * validate runs before any element is created, so an incomplete object throws without adding
     * anything to doc. Enable is written as "1" or "0", which importFromElement reads back as the
     * same Boolean.
     */
    public Element exportToElement(Document doc) throws ValidationException 
    {
        this.validate();
        Element element = doc.createElement("Backup");

        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        if (comment != null) {
            element.setAttribute("Comment", comment);
        }

        if (backupMasterServer != null) {
            element.setAttribute("BackupMasterServer", backupMasterServer);
        }

        if (maxBackupHistory != null) {
            element.setAttribute("MaxBackupHistory", maxBackupHistory
                    .toString());
        }

        // export sons
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is left out, so such an item
            // round-trips with only DeletedI.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // The inherited updateElement runs last, after all attributes and sub-elements are in
        // place.
        this.updateElement(element);
        return element;
    }

    /**
     * Streams without the Metadata element; children are always written through this form.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the XML text straight to the stream instead of building a DOM. Attributes are joined
     * with a trailing space each, and the final trim removes the last one before the opening tag
     * is written. Comment and BackupMasterServer pass through checkXMLContent, while Enable and
     * MaxBackupHistory are written as "1"/"0" and decimal digits.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<Backup ");

            if (enable!=null) {
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            }

            if (comment!=null) {
                strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
            }

            if (backupMasterServer!=null) {
                strAttrs.append("BackupMasterServer=\"").append(AbstractSchema.checkXMLContent(backupMasterServer)).append("\" ");
            }

            if (maxBackupHistory!=null) {
                strAttrs.append("MaxBackupHistory=\"").append(maxBackupHistory.toString()).append("\" ");
            }

            // The constructor sets nameSpace to "schema", so NameSpace is written unless it has
            // since been set to null or blank.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written. If it has, the element ends with a closing
            // tag; if not, it ends with "/>".
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The tag is opened for content only when there are children or obsolete items;
            // children are written before obsolete items.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after all other content and opens the tag itself if nothing else
            // did; Owner is left out when null, and both values are appended as returned.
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Backup>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
