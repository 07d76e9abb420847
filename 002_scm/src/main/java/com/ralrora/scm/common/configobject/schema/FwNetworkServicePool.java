/*
 * Holds an ordered list of ObjReference children in child group 3 and has no fields of its own, so
 * its content is that list plus any obsolete items. Input arrives from SAX through placeSonObject
 * and initByAttributes, or from a DOM element through importFromElement. Output leaves as a DOM
 * element from exportToElement or as UTF-8 XML text from doSerialize. validate and checkIntegrity
 * are empty, so any number of references, including none, is accepted. The lookup helpers scan the
 * list in order and return the first match.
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

public class FwNetworkServicePool extends ConfigObject
{
	private static final long serialVersionUID = 1L;

    /**
     * Group 3 is registered after the optional init(), so the key 3 lookups below find it on
     * instances built either way.
     */
    public FwNetworkServicePool(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) init();
        children.put(new Integer(3), new ChildGroup(0, Integer.MAX_VALUE));
    }

    public FwNetworkServicePool() {
        this(true);
    }

    public String getObjectTypeName() {
        return "FwNetworkServicePool";
    }

    /**
     * Appends at the end of group 3; the index overload inserts at a given position instead.
     */
    public void addObjReference(ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addObjReference(int index, ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding or removing entries in it leaves the pool
     * unchanged, though the ObjReference objects themselves are shared.
     */
    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        for(Iterator<Transportable> iti = children.get(new Integer(3)).iterator();iti.hasNext();){
            Transportable child = iti.next();
            v.add((ObjReference)child);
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
     * Returns the first reference whose target type matches, in list order; with two references of
     * type "X" the earlier one wins, and a null type gives null without scanning.
     */
    public ObjReference getObjReferenceByType(String type) {
        if (type == null) {
            return null;
        }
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
     * Both target type and name must match; a null for either argument gives null.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if (type == null || name == null) {
            return null;
        }
        ChildGroup childGroup = children.get(new Integer(3));
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType()) &&
                name.equals(reference.getName())) {
                return reference;
            }
        }
        return null;
    }

    /**
     * Replaces the entry at the given position in group 3 rather than inserting.
     */
    public void setObjReference(int index, ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeObjReference(ObjReference value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 143;
    }

    /**
     * Nothing to check, so the validate calls in both export paths never fail for this object.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Obsolete items are collected separately; ObjReference objects are appended in the order the
     * parser delivers them, and other types are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
            if (sonObject instanceof ObjReference) {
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

        return;
    }

    /**
     * The pool reads no named attributes; the whole set goes to readElement.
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

    /**
     * The count is read once before the loop, then each reference and each obsolete item is marked
     * readonly.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getObjReferenceCount();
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
     * References are imported in document order, each from its own element, and appended through
     * addObjReference, which throws an Error if the pool is readonly.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"FwNetworkServicePool".equals(element.getNodeName())) {
            throw new ValidationException(
                "FwNetworkServicePool: can't import element(" +
                element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i=0;i<v.size();i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        // Each ObsoleteItem needs DeletedI; DeletedT is optional and must parse as a long,
        // otherwise a ValidationException is thrown.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("FwNetworkServicePool/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FwNetworkServicePool/ObsoleteItem/DeletedT:" +
                      " invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs after all children are in place, and setClean(false) comes last.
        readElement(element);
        setClean(false);
    }

    /**
     * No attributes of its own are set; children follow in getChildren order, then obsolete items,
     * leaving out DeletedT when it is -1.
     */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("FwNetworkServicePool");
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++){
                Transportable t = (Transportable) v.get(i);
                element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // -1 marks an unset deletion time
            if (o.getDeletedT()!=-1L) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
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
     * With no references, obsolete items or metadata and nameSpace still "schema", the output is
     * <FwNetworkServicePool NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                            boolean appendMetadata)
        throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer(
                    "<FwNetworkServicePool ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {                strAttrs.append("NameSpace").append("=").append("\"").append(nameSpace).append("\"").append(" ");            }
                        strAttrs.append("_i").append("=").append("\"").append(getI()).append("\"").append(" ");            strAttrs.append("_t").append("=").append("\"").append(getT()).append("\"").append(" ");            strAttrs.append("_d").append("=").append("\"").append(getD()).append("\"").append(" ");            strAttrs.append("_v").append("=").append("\"").append(getV()).append("\"").append(" ");
            // The start tag is left open so the steps below can end it with '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim()
                                        .getBytes("UTF-8"));
                            boolean closed = false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                int oNum = getObsoleteItemCount();
                // Nested content opens the tag with '>' and sets closed, which later selects the
                // end tag.
                if (cNum > 0 || oNum > 0) {
                    os_for_xml_generating.write((int)'>');
                    closed = true;
                                        for(int i = 0; i < v.size(); i++){
                            Transportable t = (Transportable) v.get(i);
                            t.doSerialize(os_for_xml_generating);
                    }
                                        for(int i = 0; i < getObsoleteItemCount(); i++){
                            ObsoleteItem o = getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                    }
                }
                // Metadata is written only when requested and present, opening the tag first if no
                // nested content did so.
                if(appendMetadata){
                    MetadataAttributes metadata = getMetadataAttributes();
                    if(metadata != null){
                        if(!closed){
                            os_for_xml_generating.write((int)'>');
                            closed = true;
                        }
                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                        metaStr.append(metadata.getChecksum()).append("\"");
                        if(metadata.getOwner() != null){
                            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                        }
                        metaStr.append("/>");
                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                    }
                }
                // Self-closes when nothing was written inside; otherwise writes the matching end
                // tag.
                if (!closed) {
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                } else {
                    os_for_xml_generating.write((new String("</" +
                            "FwNetworkServicePool" +
                            ">")).getBytes("UTF-8"));
                }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
