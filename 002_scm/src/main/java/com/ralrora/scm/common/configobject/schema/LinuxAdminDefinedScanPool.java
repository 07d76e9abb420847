/*
 * Keeps an ordered list of ObjReference children for a LinuxAdminDefinedScanPool schema node,
 * alongside obsolete items, and moves it between three forms: SAX parsing (initByAttributes, then
 * placeSonObject for each child), DOM import and export, and UTF-8 XML written straight to a
 * stream. Every ObjReference accessor reads the ChildGroup stored under key 3 of the inherited
 * children map, which the constructor registers. Obsolete items are parsed, exported and
 * serialized after the children. Once setReadonly has run, the add and set methods throw an Error
 * instead of changing the object.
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

public class LinuxAdminDefinedScanPool extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public LinuxAdminDefinedScanPool() {
        this(true);
    }
    /**
     * Creates a new LinuxAdminDefinedScanPool, calling init() only when needInit is set.
     */
    public LinuxAdminDefinedScanPool(boolean needInit) {
        super();
        // doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";
        if (needInit)
            init();
        // Registered after the optional init() on both constructor paths, so key 3 always has a
        // group when the accessors below call children.get(3).
        children.put(3,
                new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "LinuxAdminDefinedScanPool";
    }

    /**
     * The readonly check throws an Error, not an Exception. Callers that catch Exception,
     * including placeSonObject, will not intercept it.
     */
    public void addObjReference(ObjReference value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    public void addObjReference(int index, ObjReference value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }

    /**
     * Builds a new Vector from group 3, so adding or removing entries in the result does not
     * change this object; the entries themselves are the live children.
     */
    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        // The loop body is empty: the update clause casts each element and adds it, which keeps
        // the group's order.
        for (Iterator<?> i = children
                .get(3)
                .iterator(); i.hasNext(); v.add((ObjReference) i.next()))
            ;
        return v;
    }

    public int getObjReferenceCount() {
        ChildGroup cGroup = children
                .get(3);
        return cGroup.size();
    }

    public ObjReference getObjReference(int index) {
        ChildGroup cGroup = children
                .get(3);
        return (ObjReference) cGroup.get(index);
    }

    /**
     * Scans in group order and returns only the first match. A null type returns null at once, and
     * a reference whose target type is null never matches because equals is called on the
     * argument. Example: with target types A, B, A, asking for A yields the reference at index 0.
     */
    public ObjReference getObjReferenceByType(String type) {
        if (type == null)
            return null;
        ChildGroup cGroup = children
                .get(3);
        for (int i = 0; i < cGroup.size(); i++) {
            ObjReference oref = (ObjReference) cGroup.get(i);
            if (type.equals(oref.getTargetType()))
                return oref;
        }
        return null;
    }
    
    /**
     * Uses the same scan as getObjReferenceByType, but both target type and name must match. If
     * either argument is null, it returns null without scanning.
     */
    public ObjReference getObjReferenceByTypeAndName(String type,String name) {
        if (type == null || name == null)
            return null;
        ChildGroup cGroup = children
                .get(3);
        for (int i = 0; i < cGroup.size(); i++) {
            ObjReference oref = (ObjReference) cGroup.get(i);
            if ( type.equals(oref.getTargetType()) && name.equals(oref.getName()))
                return oref;
        }
        return null;
    }

    public void setObjReference(int index, ObjReference value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    public void removeObjReference(ObjReference value) {
        this.removeChild(value);
    }

    public int getObjectType() {
        return 153;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Called once per parsed child. ObsoleteItem and ObjReference are stored and mark the object
     * dirty, and any other type is dropped silently. Exceptions from addObjReference are wrapped
     * in SAXException so the parse aborts with the cause attached; the readonly Error is not
     * caught here and propagates unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof ObjReference) {
            try {
                addObjReference((ObjReference) sonObject);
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

    /**
     * Hands the SAX attributes to readElement and wraps any exception as SAXException so the parse
     * stops with the cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Sets this object's flag first, then pushes it down to every ObjReference and every obsolete
     * item so nested objects also reject changes. The reference count is read once, before the
     * loop.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = this.getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Accepts only an element named exactly LinuxAdminDefinedScanPool; any other name is rejected
     * before anything is added.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LinuxAdminDefinedScanPool".equals(element.getNodeName())) {
            throw new ValidationException(
                    "LinuxAdminDefinedScanPool: can't import element("
                            + element.getNodeName() + ")!");
        }
        // Each ObjReference child element becomes a new ObjReference that is fully imported before
        // it is added, so a readonly object fails at the add with an Error.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "ObjReference");
        for (int i = 0; i < v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory and DeletedT is optional. A DeletedT such as "abc" makes
            // Long.parseLong fail and is reported as a ValidationException carrying the parser's
            // message, while "42" is stored as 42L.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (null == deletedI)
                throw new ValidationException(
                        "LinuxAdminDefinedScanPool/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (null != deletedT) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "LinuxAdminDefinedScanPool/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs only after the children and obsolete items are added. The object is
        // then flagged not clean, so the import counts as a change.
        readElement(element);
        this.setClean(false);

    }

    /**
     * validate() checks nothing in this class, so export always proceeds. Each child from
     * getChildren is exported through its own exportToElement in collection order, then each
     * obsolete item becomes an ObsoleteItem element, and updateElement is applied last to the
     * finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LinuxAdminDefinedScanPool");
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A value of -1 means DeletedT is absent. An item with DeletedI "x" and DeletedT -1
            // exports only DeletedI, while DeletedT 42 also adds DeletedT="42".
            if (-1 != o.getDeletedT()) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        this.doSerialize(os_for_xml_generating,false);
    }
    
    /**
     * The opening tag is written without its closing bracket because its form is known only later.
     * It stays self-closing unless there are children, obsolete items, or, when appendMetadata is
     * true, a non-null MetadataAttributes.
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
            throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer(
                    "<LinuxAdminDefinedScanPool ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Trimming drops the trailing space after the last attribute, so the _v attribute is
            // followed directly by > or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // With no children and no obsolete items, nothing is written here and closed stays
            // false. Example: an empty pool serialized with appendMetadata false comes out as a
            // single self-closing element.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone still needs the start tag closed, so > is written here if the
                    // earlier block did not write it. The Metadata element then follows any
                    // children and obsolete items, and its Owner attribute is left out when the
                    // owner is null.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }    
            }
            // The closed flag decides between ending the start tag as /> and writing a matching
            // end tag.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating
                        .write("</LinuxAdminDefinedScanPool>".getBytes("UTF-8"));
        } catch (IOException e) {
            // A write failure surfaces as a ValidationException that carries only the
            // IOException's message.
            throw new ValidationException(e.getMessage());
        }
    }

}
