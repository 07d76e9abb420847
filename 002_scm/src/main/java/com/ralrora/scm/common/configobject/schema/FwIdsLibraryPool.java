/*
 * Holds a list of ObjReference children plus obsolete-item markers, and converts them to and from
 * XML. The children live in the inherited children map under key 3, which every accessor reads;
 * the mutators reach that map through the inherited addChild, setChild and removeChild. Content
 * arrives either from a SAX parse or from a DOM element. In a SAX parse, initByAttributes reads
 * the tag's attributes and placeSonObject receives each nested object; a DOM element goes through
 * importFromElement. Output goes out as a DOM element or as UTF-8 bytes written straight to a
 * stream, and both forms emit the references first, then the ObsoleteItem entries. Once
 * setReadonly has run, the add and set methods throw Error.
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

public class FwIdsLibraryPool extends ConfigObject {

    private static final long serialVersionUID = 1L;


    public FwIdsLibraryPool() {
        this(true);
    }

    public FwIdsLibraryPool(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Registers the reference group under key 3 after init, with arguments 0 and
        // Integer.MAX_VALUE; every getter casts the entries of this group to ObjReference, so
        // nothing else may be added to it.
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "FwIdsLibraryPool";
    }

    public void addObjReference(ObjReference value) {
        // Fails with Error, not an exception, so callers that catch Exception, including
        // placeSonObject, do not intercept it.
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

    public Vector<ObjReference> getObjReference() {
        // Copies the group into a new Vector on each call, so adding to or removing from the
        // result leaves the pool unchanged; the elements themselves are shared.
        Vector<ObjReference> v = new Vector<ObjReference>();
        ChildGroup childGroup = children.get(3);
        for (Transportable child : childGroup) {
            v.add((ObjReference) child);
        }
        return v;
    }

    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get(3);
        return childGroup.size();
    }

    public ObjReference getObjReference(int index) {
        ChildGroup childGroup = children.get(3);
        return (ObjReference) childGroup.get(index);
    }

    public ObjReference getObjReferenceByType(String type) {
        // A null type returns null without scanning. Otherwise the first reference in group order
        // whose target type equals it wins, so later references of the same type are never
        // returned, and a reference with a null target type never matches.
        if (type == null)
            return null;
        ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference o = (ObjReference) childGroup.get(i);
            if (type.equals(o.getTargetType()))
                return o;
        }
        return null;
    }

    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        // Both type and name must match: for two references of type T named a and b, asking for
        // (T, b) skips the first and returns the second.
        if (type == null || name == null)
            return null;
        ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference o = (ObjReference) childGroup.get(i);
            if (type.equals(o.getTargetType()) && name.equals(o.getName()))
                return o;
        }
        return null;
    }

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
        return 0x000000A1;
    }

    /**
     * Accepts every state; exportToElement and doSerialize both call it first, so any check added
     * here will abort both kinds of output.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called once per nested object produced by the SAX parse. Obsolete items and references
        // are stored and the object is marked not clean; a son of any other type falls through and
        // is ignored.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof ObjReference) {
            // Exceptions from adding are rewrapped as SAXException so the parser can report them;
            // the readonly Error from addObjReference is caught by neither branch and propagates
            // unchanged.
            try {
                addObjReference((ObjReference)sonObject);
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
        try {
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
        // Marks this object first, then each reference and each obsolete item, so the whole
        // subtree rejects changes.
        super.setReadonly();
        int objCnt = getObjReferenceCount();
        for (int i =0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose name is not exactly FwIdsLibraryPool before reading anything
        // from it.
        if (!"FwIdsLibraryPool".equals(element.getNodeName())) {
            throw new ValidationException("FwIdsLibraryPool: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> v;
        v =
            XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i = 0; i < v.size(); i++) {
            // Each ObjReference child element becomes a new object that imports itself recursively
            // and is appended in document order.
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0 ; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory for every ObsoleteItem element, while DeletedT is optional; a
            // DeletedT such as 12x makes Long.parseLong fail and is reported as
            // ValidationException carrying the parse message.
            if (deletedI == null)
                throw new ValidationException("FwIdsLibraryPool/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FwIdsLibraryPool/ObsoleteItem/DeletedT: invalid attribute value! " +
                            ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // Inherited attributes are read after the children, and then the object is marked not
        // clean.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("FwIdsLibraryPool");
        // export child
        Vector<?> v = (Vector<?>) getChildren();
        // Children are written before obsolete items, the same order that doSerialize uses.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it is not -1; when importFromElement finds no
            // DeletedT, it does not call setDeletedT.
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
            // Every attribute is appended with a trailing space and the string is trimmed before
            // writing, so the start tag ends at its last attribute and can be closed by either >
            // or />.
            StringBuffer strAttrs = new StringBuffer("<FwIdsLibraryPool ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether > has ended the start tag, and it decides between a
            // self-closing tag and a separate end tag. With no children, no obsolete items and no
            // metadata, the output is <FwIdsLibraryPool NameSpace="schema" _i=... _v=.../>. With
            // one reference, the output is the start tag, then >, then the reference's own XML,
            // then </FwIdsLibraryPool>.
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
            // Metadata goes after all children and obsolete items, still inside the element; if
            // nothing has closed the start tag yet, > is written first so that Metadata becomes
            // content.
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
                os_for_xml_generating.write("</FwIdsLibraryPool>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Stream failures surface as ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }

}
