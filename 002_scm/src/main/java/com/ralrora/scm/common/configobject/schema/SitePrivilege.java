/*
 * Models a site-level privilege entry with a required RefSiteId attribute and up to one each of
 * four optional children: a PrivilegeValue, a DatabasePrivilege, a ServerPrivilegeSet and an
 * EnforcerGroupPrivilegeSet. Data can arrive from a SAX parse, where initByAttributes reads the
 * attributes and placeSonObject routes each parsed child to its setter. It can also arrive from a
 * DOM element through importFromElement. It leaves either through exportToElement, which builds a
 * DOM element, or through doSerialize, which writes XML bytes straight to a stream. The setters
 * refuse changes once setReadonly has been called, and setReadonly passes that state down to the
 * held children and obsolete items.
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

public class SitePrivilege extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Required site reference. It is private and is assigned only by setRefSiteId,
     * initByAttributes and importFromElement, so it stays null until one of them runs, and
     * validate then rejects the object.
     */
    private String refSiteId;

    public SitePrivilege() {
        this(true);
    }

    /**
     * needInit only decides whether the superclass init() runs. The four child groups are
     * registered either way, so the Opt getters never look up a missing key.
     */
    public SitePrivilege(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups are keyed by the child's object type
        children.put(123, new ChildGroup(0, 1));
        // Each group is created with arguments 0 and 1, and the Opt getters read only index 0, so
        // each child kind is handled as zero or one object.
        children.put(126, new ChildGroup(0, 1));
        children.put(127, new ChildGroup(0, 1));
        children.put(129, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "SitePrivilege";
    }

    public String getRefSiteId() {
        return refSiteId;
    }

    /**
     * Marks the object dirty before storing the value. On a readonly object it throws Error rather
     * than ValidationException, so this failure does not travel through the checked-exception
     * path.
     */
    public void setRefSiteId(String value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        refSiteId = value;
    }

    /**
     * Returns the first member of the group keyed 123, or null when that group is empty. The other
     * three Opt getters follow the same pattern with keys 126, 127 and 129.
     */
    public PrivilegeValue getOptPrivilegeValue() {
        ChildGroup childGroup = children.get(123);
        if (childGroup.size() > 0) {
            return (PrivilegeValue) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null clears the slot by looking up the current child and removing it, and does nothing when
     * none is held. A non-null value is handed to setChild. The three other Opt setters work the
     * same way.
     */
    public void setOptPrivilegeValue(PrivilegeValue value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            PrivilegeValue obj = getOptPrivilegeValue();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public DatabasePrivilege getOptDatabasePrivilege() {
        ChildGroup childGroup = children.get(126);
        if (childGroup.size() > 0) {
            return (DatabasePrivilege) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptDatabasePrivilege(DatabasePrivilege value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DatabasePrivilege obj = getOptDatabasePrivilege();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public ServerPrivilegeSet getOptServerPrivilegeSet() {
        ChildGroup childGroup = children.get(127);
        if (childGroup.size() > 0) {
            return (ServerPrivilegeSet) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptServerPrivilegeSet(ServerPrivilegeSet value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ServerPrivilegeSet obj = getOptServerPrivilegeSet();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public EnforcerGroupPrivilegeSet getOptEnforcerGroupPrivilegeSet() {
        ChildGroup childGroup = children.get(129);
        if (childGroup.size() > 0) {
            return (EnforcerGroupPrivilegeSet) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptEnforcerGroupPrivilegeSet(
        EnforcerGroupPrivilegeSet value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EnforcerGroupPrivilegeSet obj = getOptEnforcerGroupPrivilegeSet();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * 125 is also the key under which SitePrivilegeSet keeps its SitePrivilege children, which
     * matches the rule that groups are keyed by the child's object type.
     */
    public int getObjectType() {
        return 125;
    }

    /**
     * Only RefSiteId is checked, and the children are not examined here. exportToElement and
     * doSerialize call this first, so an object without RefSiteId cannot be written out.
     */
    public void validate() throws ValidationException {
        if (refSiteId == null) {
            throw new ValidationException(
                "SitePrivilege/RefSiteId: attribute is required!");
        }
    }

    /**
     * Called during SAX parsing with each finished child. It takes the first matching type in the
     * order ObsoleteItem, PrivilegeValue, DatabasePrivilege, ServerPrivilegeSet,
     * EnforcerGroupPrivilegeSet, and returns without error for any other type. Each placement
     * clears the clean flag.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof PrivilegeValue) {
            // Exceptions from the setter are rethrown as SAXException so the parser reports them
            // as parse errors. Both catch blocks wrap the exception the same way, as do the blocks
            // for the other child kinds.
            try {
                setOptPrivilegeValue((PrivilegeValue) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof DatabasePrivilege) {
            try {
                setOptDatabasePrivilege((DatabasePrivilege) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof ServerPrivilegeSet) {
            try {
                setOptServerPrivilegeSet((ServerPrivilegeSet) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof EnforcerGroupPrivilegeSet) {
            try {
                setOptEnforcerGroupPrivilegeSet(
                    (EnforcerGroupPrivilegeSet) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {}

    /**
     * A missing RefSiteId throws ValidationException inside the try block, and the
     * catch(Exception) below turns it into a SAXException. For example, an element carrying only
     * the underscore attributes stops the parse here.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("RefSiteId");
            if (value == null) {
                throw new ValidationException(
                    "SitePrivilege/RefSiteId: attribute is required!");
            }
            refSiteId = value;
            // The remaining attributes go to readElement only after RefSiteId has been accepted.
            readElement(attris);
            return;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Calls the superclass first. It then marks each child that is present and each obsolete item
     * readonly, so the whole held subtree carries the state.
     */
    public void setReadonly() {
        super.setReadonly();

        if (this.getOptPrivilegeValue() != null) {
            this.getOptPrivilegeValue().setReadonly();
        }
        if (this.getOptDatabasePrivilege() != null) {
            this.getOptDatabasePrivilege().setReadonly();
        }
        if (this.getOptServerPrivilegeSet() != null) {
            this.getOptServerPrivilegeSet().setReadonly();
        }
        if (this.getOptEnforcerGroupPrivilegeSet() != null) {
            this.getOptEnforcerGroupPrivilegeSet().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {}

    /**
     * Rejects an element whose name is not SitePrivilege, then requires RefSiteId. For each
     * optional child kind, only the first matching child element is imported, into a fresh object
     * through that object's own importFromElement; later duplicates are ignored. If a child import
     * throws, refSiteId and any children set before it stay on this object.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"SitePrivilege".equals(element.getNodeName())) {
            throw new ValidationException(
                "SitePrivilege: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "RefSiteId");
        if (value == null) {
            throw new ValidationException(
                "SitePrivilege/RefSiteId: attribute is required!");
        }
        refSiteId = value;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
            "PrivilegeValue");
        if (v.size() > 0) {
            PrivilegeValue privilegeValueObj = new PrivilegeValue();
            privilegeValueObj.importFromElement(v.get(0));
            setOptPrivilegeValue(privilegeValueObj);
        }
        v = XMLHelper.getChildElementByName(element, "DatabasePrivilege");
        if (v.size() > 0) {
            DatabasePrivilege databasePrivilegeObj = new DatabasePrivilege();
            databasePrivilegeObj.importFromElement(v.get(0));
            setOptDatabasePrivilege(databasePrivilegeObj);
        }
        v = XMLHelper.getChildElementByName(element, "ServerPrivilegeSet");
        if (v.size() > 0) {
            ServerPrivilegeSet serverPrivilegeSetObj = new ServerPrivilegeSet();
            serverPrivilegeSetObj.importFromElement(v.get(0));
            setOptServerPrivilegeSet(serverPrivilegeSetObj);
        }
        v = XMLHelper.getChildElementByName(element,
            "EnforcerGroupPrivilegeSet");
        if (v.size() > 0) {
            EnforcerGroupPrivilegeSet enforcerGroupPrivilegeSetObj =
                new EnforcerGroupPrivilegeSet();
            enforcerGroupPrivilegeSetObj.importFromElement(v.get(0));
            setOptEnforcerGroupPrivilegeSet(enforcerGroupPrivilegeSetObj);
        }
        // Each ObsoleteItem needs DeletedI, while DeletedT is optional. A DeletedT value such as
        // "abc" makes Long.parseLong throw, and that failure is reported as a ValidationException
        // carrying the parse message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
            element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                    "SitePrivilege/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                        "SitePrivilege/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // Remaining element data goes through readElement, and the object is marked not clean once
        // the import has finished.
        readElement(element);
        this.setClean(false);
    }

    /**
     * validate runs first, so RefSiteId is already known to be non-null when it is written.
     * Children are appended in the order getChildren returns them, then one ObsoleteItem element
     * per obsolete item, and updateElement is applied to the finished element last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SitePrivilege");

        if (refSiteId != null) {
            element.setAttribute("RefSiteId", refSiteId);
        }

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the element. When such an element is read back,
            // importFromElement skips setDeletedT for it.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag with RefSiteId, NameSpace and the _i, _t, _d and _v values, trimmed so
     * no trailing space comes before the closing characters. The tag is closed with '>' only when
     * there are children, obsolete items or metadata to write; otherwise it self-closes. For
     * example, with none of these the output is a single <SitePrivilege .../> element.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
        boolean appendMetadata) throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<SitePrivilege ");
            if (refSiteId != null) {
                strAttrs
                    .append("RefSiteId=\"").append(AbstractSchema.checkXMLContent(refSiteId)).append(
                        "\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));
            // Records whether '>' has been written, which decides between a self-closing tag and
            // an explicit </SitePrivilege> end tag.
            boolean closed = false;

            Vector v = getChildren();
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

            // Metadata is written after the children and obsolete items. If nothing else has
            // opened the element yet, it writes '>' here so the Metadata element ends up nested
            // inside.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                        "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                            .append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                        "UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SitePrivilege>".getBytes(
                    "UTF-8"));
            }
        } catch (IOException e) {
            // I/O failures surface as ValidationException carrying only the message, and the
            // stream may already hold a partly written element.
            throw new ValidationException(e.getMessage());
        }
    }
}
