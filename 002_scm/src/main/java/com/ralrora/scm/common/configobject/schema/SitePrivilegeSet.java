/*
 * Models a set of site privileges: an optional PrivilegeValue plus any number of SitePrivilege
 * children, with no attributes read by name in this class. SAX parsing feeds it through
 * initByAttributes and placeSonObject, and DOM input arrives through importFromElement. Output
 * leaves through exportToElement or doSerialize, which ask each child to export or serialize
 * itself in turn. The add and set methods check the readonly state first, and setReadonly marks
 * the held PrivilegeValue, each SitePrivilege and each obsolete item readonly as well.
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

public class SitePrivilegeSet extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public SitePrivilegeSet() {
        this(true);
    }

    /**
     * Registers two groups. Key 123 is created with arguments 0 and 1 and holds the single
     * optional PrivilegeValue. Key 125, which is SitePrivilege's object type, has an upper
     * argument of Integer.MAX_VALUE and holds the repeated SitePrivilege children.
     */
    public SitePrivilegeSet(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups are keyed by the child's object type
        children.put(123, new ChildGroup(0, 1));
        children.put(125, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "SitePrivilegeSet";
    }

    public PrivilegeValue getOptPrivilegeValue() {
        ChildGroup childGroup = children.get(123);
        if (childGroup.size() > 0) {
            return (PrivilegeValue) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the held PrivilegeValue if there is one; otherwise the value is handed to
     * setChild.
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

    /**
     * Appends through addChild after the readonly check. The indexed overload below inserts at a
     * given position through addChild(index, value) instead.
     */
    public void addSitePrivilege(SitePrivilege value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSitePrivilege(int index, SitePrivilege value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector by copying each member of group 125 in order. Adding to or removing from
     * the returned Vector therefore leaves this object's children unchanged.
     */
    public Vector<SitePrivilege> getSitePrivilege() {
        Vector<SitePrivilege> v = new Vector<SitePrivilege>();
        for (Transportable child : children.get(125)) {
            v.add((SitePrivilege) child);
        }
        return v;
    }

    public int getSitePrivilegeCount() {
        ChildGroup childGroup = children.get(125);
        return childGroup.size();
    }

    /**
     * Reads from group 125 by position. Valid indexes run from 0 to getSitePrivilegeCount() - 1.
     */
    public SitePrivilege getSitePrivilege(int index) {
        ChildGroup childGroup = children.get(125);
        return (SitePrivilege) childGroup.get(index);
    }

    public void setSitePrivilege(int index, SitePrivilege value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSitePrivilege(SitePrivilege value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 124;
    }

    /**
     * There are no required attributes, so validation always passes, and exportToElement and
     * doSerialize never stop here.
     */
    public void validate() throws ValidationException {}

    /**
     * Routes parsed children in this order: ObsoleteItem first, then PrivilegeValue into its
     * single slot, then SitePrivilege appended to the list. Any other type is ignored without
     * error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof PrivilegeValue) {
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
        if (sonObject instanceof SitePrivilege) {
            try {
                addSitePrivilege((SitePrivilege) sonObject);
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
     * No attributes are read by name. Everything goes to readElement, and any exception from it is
     * rethrown as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            readElement(attris);
            return;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();

        if (this.getOptPrivilegeValue() != null) {
            this.getOptPrivilegeValue().setReadonly();
        }
        // The count is read once before the loop, then each SitePrivilege is marked readonly by
        // index.
        int objCnt = this.getSitePrivilegeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getSitePrivilege(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {}

    /**
     * Imports only the first PrivilegeValue element but every SitePrivilege element, in document
     * order, each into a new SitePrivilege. If one of them fails its own import, for example
     * because RefSiteId is missing, the ValidationException propagates and the SitePrivilege
     * objects added before it stay in this set.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"SitePrivilegeSet".equals(element.getNodeName())) {
            throw new ValidationException(
                "SitePrivilegeSet: can't import element("
                    + element.getNodeName() + ")!");
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
            "PrivilegeValue");
        if (v.size() > 0) {
            PrivilegeValue privilegeValueObj = new PrivilegeValue();
            privilegeValueObj.importFromElement(v.get(0));
            setOptPrivilegeValue(privilegeValueObj);
        }

        v = XMLHelper.getChildElementByName(element, "SitePrivilege");
        for (int i = 0; i < v.size(); i++) {
            SitePrivilege sitePrivilegeObj = new SitePrivilege();
            sitePrivilegeObj.importFromElement(v.get(i));
            this.addSitePrivilege(sitePrivilegeObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
            element, "ObsoleteItem");
        // Same ObsoleteItem rules as in SitePrivilege: DeletedI is required, and DeletedT is
        // optional but must parse as a long.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                    "SitePrivilegeSet/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                        "SitePrivilegeSet/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        readElement(element);
        this.setClean(false);
    }

    /**
     * Children are exported in getChildren order, then the obsolete items, each with DeletedT
     * written only when it is not -1. updateElement is applied to the finished element last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SitePrivilegeSet");

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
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
     * Same layout as SitePrivilege.doSerialize but without RefSiteId. The start tag is trimmed,
     * then either self-closed or followed by the children, obsolete items, optional Metadata and
     * </SitePrivilegeSet>. For example, an empty set with no obsolete items and appendMetadata
     * false yields one self-closing element.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
        boolean appendMetadata) throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<SitePrivilegeSet ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));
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
                os_for_xml_generating.write("</SitePrivilegeSet>".getBytes(
                    "UTF-8"));
            }
        } catch (IOException e) {
            // An IOException is reported as a ValidationException with its message only, after
            // whatever part of the element was already written.
            throw new ValidationException(e.getMessage());
        }
    }
}
