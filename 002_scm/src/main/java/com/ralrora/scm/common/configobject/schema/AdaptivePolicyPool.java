/*
 * Holds a pool of ObjReference entries in the schema object tree, kept in one child group in
 * insertion order, along with obsolete items. It has no attributes of its own. It is filled by
 * parsing, where initByAttributes passes the attributes to readElement and placeSonObject attaches
 * each nested object, or by importFromElement from a DOM element. It is written out by
 * exportToElement or doSerialize. Lookups by target type, or by type and name, scan the group in
 * order. Setters and adders check the read-only flag, and setReadonly pushes that flag to every
 * held reference and obsolete item.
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

public class AdaptivePolicyPool extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public AdaptivePolicyPool() {
        this(true);
    }

    /**
     * needInit only decides whether init() runs. The reference group is registered after it either
     * way, so every accessor finds group 3.
     */
    public AdaptivePolicyPool(boolean needInit) {
        super();
        nameSpace = "schema";

        if (needInit) {
            init();
        }

        // Add children dictionary item
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));

    }

    public String getObjectTypeName() {
        return "AdaptivePolicyPool";
    }

    public void addObjReference(ObjReference value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addObjReference(int index, ObjReference value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<ObjReference> getObjReference() {
        // Copies the group into a new Vector, so changing the result does not change the pool.
        Vector<ObjReference> v = new Vector<ObjReference>();
        for (Iterator iterator = children.get(new Integer(3))
                .iterator(); iterator.hasNext();) {
            v.add((ObjReference) iterator.next());
        }
        return v;
    }

    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get(new Integer(3));
        return childGroup.size();
    }

    public ObjReference getObjReference(int index) {
        ChildGroup childGroup = children.get(new Integer(3));
        return (ObjReference) childGroup.get(index);
    }

    /**
     * Scans in group order and returns the first reference whose target type equals type, so a
     * second reference of the same type is never returned here. A null type, or no match, yields
     * null.
     */
    public ObjReference getObjReferenceByType(String type) {
        if (type == null)
            return null;
        ChildGroup childGroup = children.get(new Integer(3));
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType())) {
                return reference;
            }
        }
        return null;
    }

    /**
     * Both the target type and the name must match. A null argument returns null at once instead
     * of matching references with null fields.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if (type == null || name == null)
            return null;
        ChildGroup childGroup = children.get(new Integer(3));
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType())
                    && name.equals(reference.getName())) {
                return reference;
            }
        }
        return null;
    }

    public void setObjReference(int index, ObjReference value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeObjReference(ObjReference value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 0xAC;
    }

    // Check the Integrity itself
    public void validate() throws ValidationException {
    }

    /**
     * An ObsoleteItem goes to the obsolete list and an ObjReference is appended. Any other type is
     * ignored without error. Each accepted object calls setClean(false).
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof ObjReference) {
            // Runtime failures are rethrown as SAXException. An Error from the read-only check is
            // not caught by either clause.
            try {
                addObjReference((ObjReference) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * The pool has no attributes of its own, so only readElement runs, and any failure is wrapped
     * in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // super runs first, and then each reference and each obsolete item is flagged too.
        super.setReadonly();
        {
            int objCnt = getObjReferenceCount();
            for (int i = 0; i < objCnt; i++) {
                getObjReference(i).setReadonly();
            }
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The node name must be exactly AdaptivePolicyPool. ObjReference elements are then imported in
     * list order and appended through addObjReference.
     */
    public void importFromElement(Element element) throws ValidationException {

        if (!"AdaptivePolicyPool".equals(element.getNodeName())) {
            throw new ValidationException("AdaptivePolicyPool: can't import element("
                    + element.getNodeName() + ")!");
        }

        ArrayList<Element> v = null;
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i = 0; i < v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT, when present, must parse as a long: "42" works, and
            // "x" raises ValidationException with the parse message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "AdaptivePolicyPool/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "AdaptivePolicyPool/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs after the known children are taken, and setClean(false) marks the pool
        // as changed since import.
        readElement(element);

        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {

        // validate has no checks here, so this call does not stop the export.
        validate();

        Element element = doc.createElement("AdaptivePolicyPool");

        // References are exported in getChildren order and then obsolete items. A DeletedT of -1
        // is treated as unset and left out.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.elementAt(i);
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

        // Update element to add extended element before return
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        // This overload never appends metadata.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Only the name space and the _i, _t, _d and _v values are written. For example, an
            // empty pool with the default name space and no metadata becomes <AdaptivePolicyPool
            // NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
            StringBuffer strAttrs = new StringBuffer("<AdaptivePolicyPool ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // closed tracks whether '>' has been written and decides between '/>' and the explicit
            // end tag.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.elementAt(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Requested and present metadata follows all children as a self-closing Metadata tag,
            // and it opens the element if no child did.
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
                os_for_xml_generating.write("</AdaptivePolicyPool>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException is turned into a ValidationException that keeps only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
