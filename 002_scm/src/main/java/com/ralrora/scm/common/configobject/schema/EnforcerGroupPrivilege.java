/*
 * Models a privilege entry tied to one enforcer group id, with an optional PrivilegeValue child
 * and an ordered list of EnforcerPrivilege children, and converts it to and from XML. A SAX-style
 * build calls initByAttributes for the start tag and then placeSonObject once per parsed child.
 * importFromElement and exportToElement do the same work through a DOM tree, and doSerialize
 * writes the element straight to a byte stream. Children live in the inherited children map under
 * keys 123 and 131, which every accessor reads. Setters throw an Error once setReadonly has run,
 * and validate makes both output paths depend on the group id being set.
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

public class EnforcerGroupPrivilege extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * The id is required when reading from XML: initByAttributes and importFromElement throw if
     * the RefEnforcerGroupId attribute is missing. setRefEnforcerGroupId accepts null, and that
     * null only fails at the next validate.
     */
    private String refEnforcerGroupId;
    
    /**
     * Same as passing true, so init() runs before the child groups are registered.
     */
    public EnforcerGroupPrivilege() {
        this(true);
    }
    
    /**
     * needInit only decides whether init() runs. Both child groups are put into the map afterwards
     * in either case, and the accessors below read them without a null check.
     */
    public EnforcerGroupPrivilege(boolean needInit) {
        nameSpace = "schema";
        
        if (needInit)
            init();

        // child group keys: optional PrivilegeValue, EnforcerPrivilege list
        children.put(123,
                new ChildGroup(0, 1));
        children.put(
                131,
                new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "EnforcerGroupPrivilege";
    }

    public String getRefEnforcerGroupId() {
        return this.refEnforcerGroupId;
    }

    /**
     * The read-only check comes before setDirty, so a rejected call changes neither the dirty
     * state nor the field.
     */
    public void setRefEnforcerGroupId(String value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        setDirty();
        this.refEnforcerGroupId = value;
    }

    /**
     * Only index 0 is read, and an empty group yields null rather than an index error.
     */
    public PrivilegeValue getOptPrivilegeValue() {
        ChildGroup childGroup = children
                .get(123);
        if (childGroup.size() > 0)
            return (PrivilegeValue) childGroup.get(0);

        return null;
    }

    /**
     * A null argument clears the slot by removing whatever getOptPrivilegeValue returns, and does
     * nothing when the slot is already empty. A non-null value goes to setChild, which gets no
     * group key here.
     */
    public void setOptPrivilegeValue(PrivilegeValue value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            PrivilegeValue obj = getOptPrivilegeValue();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public void addEnforcerPrivilege(EnforcerPrivilege value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    /**
     * Inserts at the given position instead of appending, and passes the index to addChild
     * unchanged.
     */
    public void addEnforcerPrivilege(int index, EnforcerPrivilege value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Builds a new Vector on every call, so adding to or removing from the result leaves the
     * stored group unchanged. The elements are the stored child objects themselves, not copies.
     */
    public Vector<EnforcerPrivilege> getEnforcerPrivilege() {
        Vector<EnforcerPrivilege> v = new Vector();
        for (Transportable child : children
                .get(131))
            v.add((EnforcerPrivilege) child);
        return v;
    }

    public int getEnforcerPrivilegeCount() {
        ChildGroup childGroup = children
                .get(131);
        return childGroup.size();
    }

    /**
     * Callers should keep index between 0 and getEnforcerPrivilegeCount() minus 1.
     */
    public EnforcerPrivilege getEnforcerPrivilege(int index) {
        ChildGroup childGroup = children
                .get(131);
        return (EnforcerPrivilege) childGroup.get(index);
    }

    public void setEnforcerPrivilege(int index, EnforcerPrivilege value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    public void removeEnforcerPrivilege(EnforcerPrivilege value) {
        removeChild(value);
    }

    /**
     * 130 is also the key under which EnforcerGroupPrivilegeSet keeps its list of these objects.
     */
    public int getObjectType() {
        return 130;
    }

    /**
     * Only the group id is checked. An object with no PrivilegeValue and no EnforcerPrivilege
     * children still passes.
     */
    public void validate() throws ValidationException {
        if (this.refEnforcerGroupId == null) {
            throw new ValidationException(
                    "EnforcerGroupPrivilege/RefEnforcerGroupId: attribute is required!");
        }
    }

    /**
     * Called once per parsed child element. Obsolete items go to the inherited list, a
     * PrivilegeValue goes through its setter into the optional slot, and an EnforcerPrivilege is
     * appended, so list children keep document order; any other type is ignored. Each accepted
     * child calls setClean(false). Runtime and checked exceptions are rewrapped as SAXException
     * for the parser, but the Error a read-only object throws is caught by neither clause.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ObsoleteItem)) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if ((sonObject instanceof PrivilegeValue)) {
            try {
                this.setOptPrivilegeValue((PrivilegeValue) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        if ((sonObject instanceof EnforcerPrivilege)) {
            try {
                this.addEnforcerPrivilege((EnforcerPrivilege) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content of this element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Runs on the start tag, before any child arrives. A missing RefEnforcerGroupId throws
     * ValidationException inside the try, and the generic catch wraps it in SAXException, so the
     * field stays null and readElement never runs. The id is assigned directly, without the
     * setter's read-only check or setDirty call.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("RefEnforcerGroupId");
            if (value == null) {
                throw new ValidationException(
                        "EnforcerGroupPrivilege/RefEnforcerGroupId: attribute is required!");
            }
            this.refEnforcerGroupId = value;
            readElement(attris);
            return;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * After its own super call, calls setReadonly on the optional value, on each EnforcerPrivilege
     * and on each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptPrivilegeValue() != null) {
            getOptPrivilegeValue().setReadonly();
        }
        int objCnt = getEnforcerPrivilegeCount();
        for (int i = 0; i < objCnt; i++) {
            getEnforcerPrivilege(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Makes no integrity checks for this element.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rebuilds the object from a DOM element that must be named exactly EnforcerGroupPrivilege.
     * Only the first PrivilegeValue child is used. Every EnforcerPrivilege child is imported
     * through its own importFromElement and added in document order, after any entries the object
     * already holds.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"EnforcerGroupPrivilege".equals(element.getNodeName())) {
            throw new ValidationException(
                    "EnforcerGroupPrivilege: can't import element("
                            + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "RefEnforcerGroupId");
        if (value == null) {
            throw new ValidationException(
                    "EnforcerGroupPrivilege/RefEnforcerGroupId: attribute is required!");
        }
        this.refEnforcerGroupId = value;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PrivilegeValue");
        if (v.size() > 0) {
            PrivilegeValue privilegeValueObj = new PrivilegeValue();
            privilegeValueObj.importFromElement(v.get(0));
            setOptPrivilegeValue(privilegeValueObj);
        }
        v = XMLHelper.getChildElementByName(element, "EnforcerPrivilege");
        for (int i = 0; i < v.size(); i++) {
            EnforcerPrivilege enforcerPrivilegeObj = new EnforcerPrivilege();
            enforcerPrivilegeObj.importFromElement(v.get(i));
            addEnforcerPrivilege(enforcerPrivilegeObj);
        }
        // DeletedI is mandatory. DeletedT is optional but must parse as a long: a value such as
        // 12x makes Long.parseLong throw, and its message is rethrown as a ValidationException.
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "EnforcerGroupPrivilege/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "EnforcerGroupPrivilege/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // These two calls run only after every child and obsolete item has imported, so a failure
        // partway through leaves the children already added in place and the clean state
        // unchanged.
        readElement(element);
        setClean(false);
    }

    /**
     * validate runs first, so a null group id throws before any DOM node is created. Each child
     * then appends its own exported element, followed by one ObsoleteItem element per obsolete
     * item, which carries DeletedT only when it differs from -1. updateElement is applied last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("EnforcerGroupPrivilege");
        if (this.refEnforcerGroupId != null) {
            element.setAttribute("RefEnforcerGroupId", this.refEnforcerGroupId);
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
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /**
     * Writes the element without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 bytes. Each attribute in the start tag is followed by a space
     * and the whole tag is then trimmed. With no children, no obsolete items and no metadata, the
     * output therefore ends directly in '/>', for example <EnforcerGroupPrivilege
     * RefEnforcerGroupId="g1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>. An IOException
     * becomes a ValidationException carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer(
                    "<EnforcerGroupPrivilege ");
            if (this.refEnforcerGroupId != null) {
                strAttrs.append("RefEnforcerGroupId=\"")
                        .append(AbstractSchema
                                .checkXMLContent(this.refEnforcerGroupId))
                        .append("\" ");
            }
            // NameSpace is written only when non-blank; the constructor sets it to schema.
            if ((this.nameSpace != null)
                    && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace)
                        .append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // Records whether '>' has been written yet. That decides later between a self-closing
            // tag and a full end tag.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if ((cNum > 0) || (oNum > 0)) {
                // '>' ends the start tag
                os_for_xml_generating.write(62);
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
            // Metadata follows the children and obsolete items. If nothing has opened the start
            // tag yet, it is opened here because Metadata is written as a nested element.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();

                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                            "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"")
                                .append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }
            // Exactly one ending is written: '/>' when nothing went inside the element, otherwise
            // the matching end tag.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</EnforcerGroupPrivilege>"
                        .getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
