/*
 * Holds online-update settings and converts them to and from XML: three optional attributes for
 * automatic updating, use of a default URL and an update URL, a single optional Schedule child,
 * and obsolete-item markers. A null field means the attribute is absent, and the getDef methods
 * supply TRUE as the default for the two flags without storing it. Values arrive through a SAX
 * parse, with initByAttributes first and then placeSonObject for nested objects, or from a DOM
 * element via importFromElement. They leave as a DOM element or as UTF-8 bytes written to a
 * stream, with the flags carried as the strings 1 and 0. After setReadonly, every setter throws
 * Error.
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

public class FwIdsOnlineUpdate extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null means not set, and the other two fields follow the same rule; export and serialize skip
     * any null field.
     */
    private Boolean automaticUpdate;

    private Boolean useDefaultUrl;

    private String updateUrl;


    public FwIdsOnlineUpdate() {
        this(true);
    }

    public FwIdsOnlineUpdate(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // The Schedule lives under key 81, registered with arguments 0 and 1; getOptSchedule reads
        // only the first entry of this group.
        children.put(81, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "FwIdsOnlineUpdate";
    }

    public Boolean getDefAutomaticUpdate() {
        // Returns a fixed value without reading automaticUpdate, so it gives TRUE even when the
        // stored option is FALSE.
        return Boolean.TRUE;
    }

    public Boolean getOptAutomaticUpdate() {
        return automaticUpdate;
    }

    public void setOptAutomaticUpdate(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // setDirty runs only after the readonly check passes, so a rejected call changes neither
        // the dirty state nor the field.
        setDirty();
        automaticUpdate = value;
    }

    public Boolean getDefUseDefaultUrl() {
        return Boolean.TRUE;
    }

    public Boolean getOptUseDefaultUrl() {
        return useDefaultUrl;
    }

    public void setOptUseDefaultUrl(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }                  
        setDirty();
        useDefaultUrl = value;
    }

    public String getOptUpdateUrl() {
        return updateUrl;
    }

    public void setOptUpdateUrl(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        updateUrl = value;
    }

    public Schedule getOptSchedule() {
        ChildGroup childGroup = children.get(81);
        if (childGroup.size() > 0) {
            return (Schedule) childGroup.get(0);
        }
        return null;
    }

    public void setOptSchedule(Schedule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the schedule by removing the current one, if there is one; a
        // non-null value goes to the inherited setChild. The readonly check comes first in both
        // cases.
        if (value == null) {
            Schedule obj = getOptSchedule();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 0x00000086;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items and a Schedule are stored and the object is marked not clean; a son of
        // any other type is ignored. Each Schedule delivered by the parse goes through
        // setOptSchedule.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof Schedule) {
            try {
                setOptSchedule((Schedule) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        String value;
        try {
            // Only the exact string 1 sets a flag to TRUE; any other present value, such as true
            // or 0, sets FALSE, and an absent attribute leaves the field as it was.
            value = attris.getValue("AutomaticUpdate");
            if (value != null) {
                automaticUpdate = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("UseDefaultUrl");
            if (value != null) {
                useDefaultUrl = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("UpdateUrl");
            if (value != null) {
                updateUrl = value;
            }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
     }

    /**
     * set all of your (and your sons) attributes to "Read Only" status!!
     */
    public void setReadonly() {
        // Marks this object, then the schedule if it is present, then each obsolete item.
        super.setReadonly();
        if (getOptSchedule() != null) {
            getOptSchedule().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        String value;
        if (!"FwIdsOnlineUpdate".equals(element.getNodeName())) {
            throw new ValidationException("FwIdsOnlineUpdate: can't import element(" + element.getNodeName() + ")!");
        }
        // Same flag rule as initByAttributes: 1 gives TRUE, any other present value gives FALSE,
        // and absence keeps the current value.
        value = XMLHelper.getAttribute(element, "AutomaticUpdate");
        if (value != null) {
            automaticUpdate = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "UseDefaultUrl");
        if (value != null) {
            useDefaultUrl = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "UpdateUrl");
        if (value != null) {
            updateUrl = value;
        }
        ArrayList<Element> v;
        // Only the first Schedule child element is imported; any further ones are ignored.
        v = XMLHelper.getChildElementByName(element, "Schedule");
        if (v.size() > 0) {
            Schedule scheduleObj = new Schedule();
            scheduleObj.importFromElement(v.get(0));
            setOptSchedule(scheduleObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required; a non-numeric DeletedT fails Long.parseLong and becomes
            // ValidationException with the parse message.
            if (deletedI == null)
                throw new ValidationException("FwIdsOnlineUpdate/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FwIdsOnlineUpdate/ObsoleteItem/DeletedT: invalid attribute value! " +
                            ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Inherited attributes are read last, and then the object is marked not clean.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("FwIdsOnlineUpdate");
        // Flags are written as 1 or 0, which matches the import rule, so TRUE and FALSE
        // round-trip; null fields are omitted and stay null after re-import.
        if (automaticUpdate != null) {
            element.setAttribute("AutomaticUpdate", (automaticUpdate.booleanValue() ? "1" : "0"));
        }
        if (useDefaultUrl != null) {
            element.setAttribute("UseDefaultUrl", (useDefaultUrl.booleanValue() ? "1" : "0"));
        }
        if (updateUrl != null) {
            element.setAttribute("UpdateUrl", updateUrl);
        }

        // export child
        Vector<?> v = (Vector<?>) getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // Because DeletedT is omitted when it is -1, import will not call setDeletedT for that
            // item.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * when appendMetadata is true, then we will write metadata to the xml converted. otherwise we will ignore metadata.
     * @param os_for_xml_generating
     * @param appendMetadata
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            // Attributes carry trailing spaces and the buffer is trimmed before writing, so the
            // tag can end with either > or />. The flag attributes append their quotes together
            // with the value, giving for example AutomaticUpdate="1" followed by a space.
            StringBuffer strAttrs = new StringBuffer("<FwIdsOnlineUpdate ");
            if (automaticUpdate != null) {
                strAttrs.append("AutomaticUpdate=").append(automaticUpdate.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (useDefaultUrl != null) {
                strAttrs.append("UseDefaultUrl=").append(useDefaultUrl.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (updateUrl != null) {
                strAttrs.append("UpdateUrl=\"").append(AbstractSchema.checkXMLContent(updateUrl)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed tracks whether > has ended the start tag. With automaticUpdate FALSE and
            // nothing else set, the output is <FwIdsOnlineUpdate AutomaticUpdate="0"
            // NameSpace="schema" _i=... _v=.../>. With a Schedule, its XML sits between > and
            // </FwIdsOnlineUpdate>.
            boolean closed = false;

            Vector<?> v = (Vector<?>) getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata follows children and obsolete items inside the element, and > is written
            // first if nothing has closed the start tag yet; when appendMetadata is false or there
            // is no metadata, nothing is written for it.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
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
                os_for_xml_generating.write("</FwIdsOnlineUpdate>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IOException is reduced to its message inside a ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
