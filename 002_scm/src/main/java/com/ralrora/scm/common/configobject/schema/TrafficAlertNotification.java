/*
 * Holds two optional on/off attributes, Enabled and MonitorAllGroups, and an ordered list of
 * GroupId children kept in the base class's child group stored under key 120. SAX parsing fills it
 * through initByAttributes and placeSonObject, and DOM import through importFromElement. Output
 * goes either to a DOM element or straight to a UTF-8 stream in doSerialize. Both flags are
 * written as "1" for true and "0" for false; on input, any text other than "1" reads as false. The
 * setters and adders throw Error once setReadonly has run, and setReadonly passes the read-only
 * state to each GroupId and obsolete item.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TrafficAlertNotification extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * Null means unset, and the attribute is then omitted on export. getDefEnabled reports true as
     * the default value.
     */
    private Boolean enabled;
    /**
     * Null means unset; getDefMonitorAllGroups reports false as the default value.
     */
    private Boolean monitorAllGroups;

    public TrafficAlertNotification() {
        this(true);
    }

    /**
     * needInit false skips init(). The GroupId group is registered after that check, so both
     * constructors create it.
     */
    public TrafficAlertNotification(boolean needInit) {
        nameSpace = "schema";
        if(needInit) {
            init();
        }
        // Every GroupId accessor below looks its list up under this same key 120.
        children.put(Integer.valueOf(120), new ChildGroup(0, 0x7fffffff));
    }

    public String getObjectTypeName() {
        return "TrafficAlertNotification";
    }

    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnabled() {
        return enabled;
    }

    /**
     * Marks the object dirty before storing; null is accepted and clears the attribute.
     */
    public void setOptEnabled(Boolean value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enabled = value;
    }

    public Boolean getDefMonitorAllGroups() {
        return Boolean.FALSE;
    }

    public Boolean getOptMonitorAllGroups() {
        return monitorAllGroups;
    }

    public void setOptMonitorAllGroups(Boolean value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        monitorAllGroups = value;
    }

    /**
     * Appends through the base class addChild; getGroupId then reads GroupIds back from the group
     * under key 120.
     */
    public void addGroupId(GroupId value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            addChild(value);
            return;
        }
    }

    /**
     * Inserts at the given position through addChild(index, value).
     */
    public void addGroupId(int index, GroupId value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            addChild(index, value);
            return;
        }
    }

    /**
     * Builds a new Vector on each call, so adding to or removing from it leaves the object's
     * children unchanged. The loop's update clause runs after its body has assigned t, so each
     * entry is cast to GroupId and added once, in order.
     */
    public Vector<GroupId> getGroupId() {
        Vector<GroupId> v = new Vector<GroupId>();
        Transportable t;
        for(Iterator<?> it = children.get(Integer.valueOf(120)).iterator(); it.hasNext(); v.add((GroupId) t)) {
            t = (Transportable) it.next();
        }

        return v;
    }

    /**
     * Count of entries in the GroupId group; it matches getGroupId().size().
     */
    public int getGroupIdCount() {
        ChildGroup childGroup = children.get(Integer.valueOf(120));
        return childGroup.size();
    }

    /**
     * Passes the index straight to the child group and casts the entry to GroupId.
     */
    public GroupId getGroupId(int index) {
        ChildGroup childGroup = children.get(Integer.valueOf(120));
        return (GroupId) childGroup.get(index);
    }

    /**
     * Replaces the entry at index through the base class setChild.
     */
    public void setGroupId(int index, GroupId value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            setChild(index, value);
            return;
        }
    }

    public void removeGroupId(GroupId value) {
        removeChild(value);
    }

    /**
     * Fixed numeric type code for this class.
     */
    public int getObjectType() {
        return 110;
    }

    public void validate() throws ValidationException {
        
    }

    /**
     * SAX callback. ObsoleteItem children go to the obsolete list, and GroupId children are
     * appended in document order. Runtime failures while adding a GroupId are wrapped in
     * SAXException, and other child types are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else if(sonObject instanceof GroupId) {
            try {
                addGroupId((GroupId) sonObject);
                setClean(false);
            } catch(RuntimeException e) {
                throw new SAXException(e);
            } catch(Exception ex) {
                throw new SAXException(ex);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Only exactly "1" counts as true; "0", "true" and "yes" all give false. The fields are
     * assigned directly, without the setters' read-only check or setDirty. Failures are wrapped in
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Enabled");
            if(value != null) {
                enabled = Boolean.valueOf("1".equals(value));
            }
            value = attris.getValue("MonitorAllGroups");
            if(value != null) {
                monitorAllGroups = Boolean.valueOf("1".equals(value));
            }
            readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * The GroupId count is read once before the loop; each GroupId and then each obsolete item is
     * locked after this object.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getGroupIdCount();
        for(int i = 0; i < objCnt; i++) {
            getGroupId(i).setReadonly();
        }

        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * DOM import. The element name must match exactly, and the flags are decoded as in
     * initByAttributes. GroupIds are then appended in document order, followed by the obsolete
     * items.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"TrafficAlertNotification".equals(element.getNodeName()))
            throw new ValidationException((new StringBuilder()).append("TrafficAlertNotification: can't import element(")
                    .append(element.getNodeName()).append(")!").toString());
        String value = null;
        value = XMLHelper.getAttribute(element, "Enabled");
        if(value != null) {
            enabled = Boolean.valueOf("1".equals(value));
        }
        value = XMLHelper.getAttribute(element, "MonitorAllGroups");
        if(value != null) {
            monitorAllGroups = Boolean.valueOf("1".equals(value));
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GroupId");
        for(int i = 0; i < v.size(); i++) {
            // Each GroupId parses its own element. Its ValidationException passes through
            // unchanged and stops the import, leaving any GroupIds already added in place.
            GroupId groupIdObj = new GroupId();
            groupIdObj.importFromElement(v.get(i));
            addGroupId(groupIdObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT is optional but must parse as a long; a bad value
            // raises ValidationException with the parse error message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
                throw new ValidationException("TrafficAlertNotification/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException(
                            (new StringBuilder())
                                    .append("TrafficAlertNotification/ObsoleteItem/DeletedT: invalid attribute value! ")
                                    .append(ex.getMessage()).toString());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element);
        // Marks the object as not clean after the import.
        setClean(false);
    }

    /**
     * Builds the DOM element: the flags as "1" or "0" only when set, then each child's exported
     * element, then the ObsoleteItem elements, and finally the base class's updateElement.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("TrafficAlertNotification");
        if(enabled != null) {
            element.setAttribute("Enabled", enabled.booleanValue() ? "1" : "0");
        }
        if(monitorAllGroups != null) {
            element.setAttribute("MonitorAllGroups", monitorAllGroups.booleanValue() ? "1" : "0");
        }
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no deletion time, so DeletedT is left out.
            if(o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /**
     * Serializes with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 text. With no children, no obsolete items and no metadata, the
     * result is a self-closing "<TrafficAlertNotification .../>"; otherwise '>' is written once
     * and an end tag follows. IOException becomes a ValidationException carrying its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<TrafficAlertNotification ");
            if(enabled != null) {
                // The quotes are part of the appended literal; for example, true yields
                // Enabled="1" followed by a space.
                strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(monitorAllGroups != null) {
                strAttrs.append("MonitorAllGroups=").append(
                        monitorAllGroups.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the last attribute's trailing space, so the tag ending follows the
            // closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written, so it is written once and the right closing
            // form is chosen at the end.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum > 0 || oNum > 0) {
                // Writes '>' to end the start tag before the children and obsolete items are
                // streamed.
                os_for_xml_generating.write(62);
                closed = true;
                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
            // Metadata is written last, only when requested and present, and it opens the element
            // body itself if needed.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Self-closing when nothing was written after the attributes; otherwise an explicit
            // end tag.
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</TrafficAlertNotification>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
