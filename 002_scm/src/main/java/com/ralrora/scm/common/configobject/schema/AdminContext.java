/*
 * Represents an administration context: a top-level schema object with a required Id attribute,
 * exactly one SemAdministrator child (group 100), one SemAdminPrivilege child (group 118) and any
 * number of ObsoleteItems. It can be built by SAX-style callbacks (initByAttributes, then
 * placeSonObject for each parsed child, then checkIntegrity) or in one step from a DOM Element
 * through importFromElement. It is written out either as a DOM Element or streamed as UTF-8 XML by
 * doSerialize, and both output paths run validate first. Once setReadonly has been called, the
 * setters throw an Error, and setReadonly also passes the readonly state down to the children and
 * obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class AdminContext extends TopLevelObject {
    private static final long serialVersionUID = 1L;

    /**
     * Required Id attribute; it stays null until it is set or imported, and validate rejects the
     * object while it is null.
     */
    private String id;

    public AdminContext() {
        this(true);
    }

    /**
     * Passing false skips init() but still registers both child groups, so the getters and
     * checkIntegrity work either way; the "schema" nameSpace set here is later written out by
     * doSerialize as the NameSpace attribute.
     */
    public AdminContext(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        // child groups keyed by type id: SemAdministrator (100), SemAdminPrivilege (118)
        children.put(100, new ChildGroup(1, 1));
        // The getters and checkIntegrity call methods on these groups directly, so both must be
        // registered in the constructor before any access.
        children.put(118, new ChildGroup(1, 1));

    }

    public String getObjectTypeName() {
        return "AdminContext";
    }

    public String getId() {
        return id;
    }

    /**
     * The readonly guard throws an Error rather than a checked exception, and setDirty runs before
     * the assignment.
     */
    public void setId(String value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        setDirty();
        id = value;
    }

    // ------ get-set for SemAdministrator ----------------------------------------------
    public SemAdministrator getSemAdministrator() {
        // Returns the group's first entry, or null when the group is empty; the group is never
        // looked up by anything other than its fixed key 100.
        ChildGroup childGroup = children.get(100);
        if (childGroup.size() > 0)
            return (SemAdministrator) childGroup.get(0);
        else
            return null;
    }

    /**
     * A null value removes the current administrator if there is one, and does nothing otherwise;
     * a non-null value is handed to setChild.
     */
    public void setSemAdministrator(SemAdministrator value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        if (value == null) {
            SemAdministrator obj = getSemAdministrator();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }

    // ------ get-set for SemAdminPrivilege ----------------------------------------------
    public SemAdminPrivilege getSemAdminPrivilege() {
        ChildGroup childGroup = children.get(118);
        if (childGroup.size() > 0)
            return (SemAdminPrivilege) childGroup.get(0);
        else
            return null;
    }

    /**
     * Same contract as setSemAdministrator, applied to group 118.
     */
    public void setSemAdminPrivilege(SemAdminPrivilege value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        if (value == null) {
            SemAdminPrivilege obj = getSemAdminPrivilege();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }

    /**
     * Type id 99, separate from the child group keys 100 and 118.
     */
    public int getObjectType() {
        return 99;
    }

    /**
     * The checks run in a fixed order (Id, then administrator, then privilege), and the first
     * missing item throws, so at most one problem is reported per call.
     */
    public void validate() throws ValidationException {
        if (id == null)
            throw new ValidationException("AdminContext/Id: attribute is required!");
        // children
        if (getSemAdministrator() == null)
            throw new ValidationException("AdminContext/SemAdministrator: attribute is required!");
        // children
        if (getSemAdminPrivilege() == null)
            throw new ValidationException("AdminContext/SemAdminPrivilege: attribute is required!");
    }

    /**
     * Called once for each parsed child. ObsoleteItems are appended, the two known child types
     * replace any current child through their setters, and any other type is silently ignored. The
     * readonly Error is neither a RuntimeException nor an Exception, so it passes through without
     * being wrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        // SemAdministrator
        if (sonObject instanceof SemAdministrator) {
            try {
                setSemAdministrator((SemAdministrator) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        // SemAdminPrivilege
        if (sonObject instanceof SemAdminPrivilege) {
            try {
                setSemAdminPrivilege((SemAdminPrivilege) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        return;
    }

    /**
     * Text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * Assigns id directly, which skips the readonly guard and setDirty. A missing Id raises a
     * ValidationException, which the catch below wraps in a SAXException; readElement only sees
     * the attributes after Id has been accepted.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Id
            String value = attris.getValue("Id");
            if (value == null)
                throw new ValidationException("AdminContext/Id: attribute is required!");
            id = value;

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The superclass state is set first, then each present child and every obsolete item is made
     * readonly, so none of them can be changed through their own setters afterwards.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getSemAdministrator() != null)
            getSemAdministrator().setReadonly();

        if (getSemAdminPrivilege() != null)
            getSemAdminPrivilege().setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Only checks that each group exists: a missing group makes size() throw, and that is reported
     * as a SAXException. The number of children in a group is not checked here.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(100).size();
        } catch (Throwable t) {
            throw new SAXException(
                    "AdminContext: can't import element == SemAdministrator!");
        }

        try {
            children.get(118).size();
        } catch (Throwable t) {
            throw new SAXException(
                    "AdminContext: can't import element == SemAdminPrivilege!");
        }

    }

    /**
     * The element name must be exactly AdminContext. Each child element must appear exactly once,
     * so zero or two SemAdministrator elements both fail. Each child is imported fully before it
     * is attached through its setter.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AdminContext".equals(element.getNodeName()))
            throw new ValidationException("AdminContext: can't import element("
                    + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null)
            throw new ValidationException("AdminContext/Id: attribute is required!");
        this.id = value;

        // For SemAdministrator Info
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "SemAdministrator");
        if (v.size() != 1)
            throw new ValidationException("AdminContext/SemAdministrator: element is require!");
        SemAdministrator semAdministratorObj = new SemAdministrator();
        semAdministratorObj.importFromElement(v.get(0));
        setSemAdministrator(semAdministratorObj);

        // For SemAdminPrivilege Info
        v = XMLHelper.getChildElementByName(element, "SemAdminPrivilege");
        if (v.size() != 1)
            throw new ValidationException("AdminContext/SemAdminPrivilege: element is require!");
        SemAdminPrivilege semAdminPrivilegeObj = new SemAdminPrivilege();
        semAdminPrivilegeObj.importFromElement(v.get(0));
        setSemAdminPrivilege(semAdminPrivilegeObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT is optional but must parse as a long: a value of "12"
            // is stored as 12, while "abc" throws NumberFormatException, which is rewrapped with
            // the parser's message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException(
                        "AdminContext/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "AdminContext/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs after every child has been attached, and the object is then marked not
        // clean, so the freshly imported state counts as changed.
        readElement(element);
        setClean(false);
    }

    /**
     * validate runs before anything is created, so an incomplete object yields no element at all.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate
        validate();

        Element element = doc.createElement("AdminContext");

        // Id
        if (id != null)
            element.setAttribute("Id", id);

        // Generate element for child object(s)
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // Generate element for ObsoleteItems
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so only real timestamps become attributes.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);

        }

        updateElement(element);

        return element;
    }

    /**
     * Short form that never appends the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

        try {
            // validate
            validate();

            // Each attribute is written followed by a space, and the trim before writing removes
            // the last trailing space before the tag is closed.
            StringBuffer strAttrs = new StringBuffer("<AdminContext ");
            // Id
            if (id != null) {
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            }
            if ((nameSpace != null) && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace)
                        .append("\" ");
            }
            // The _i, _t, _d and _v attributes are always written, whatever values the getters
            // return.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has already been written; it decides between a
            // self-closing "/>" and a full </AdminContext> end tag. For example, with no children,
            // no obsolete items and no metadata, the output ends in _v="..."/>.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;

                // Generate element for child object(s)
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // Generate element for ObsoleteItems
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written after the children and obsolete items, and only when it is
            // requested and present; it opens the tag first if nothing else has. The attribute is
            // spelled ChechSum, and Owner is added only when it is not null.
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
                os_for_xml_generating.write(("/>").getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</AdminContext>").getBytes("UTF-8"));
            }
        } catch (IOException io) {
            throw new ValidationException(io.getMessage());
        }
    }
}
