/*
 * Wraps one required ObjReference child plus a list of ObsoleteItem records, and converts them to
 * and from XML as a DeltaImageFile element. The reference lives in the ChildGroup stored under key
 * 3 of the inherited children, which the constructor registers; getObjReference, setObjReference,
 * checkIntegrity and validate all go through that group. Parsing reaches the object by SAX
 * callbacks or by importFromElement, which imports the nested ObjReference recursively.
 * exportToElement and doSerialize write the object back out, but refuse to run when the reference
 * is absent. setReadonly passes the lock down to the reference and to the obsolete items.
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

public class DeltaImageFile extends ConfigObject {
    private static final long serialVersionUID = 1L;
    //need content for this object (ObjReference);

    public DeltaImageFile() {
        this(true);
    }

    /**
     * The group under key 3 is registered whether or not needInit is true, after init() when it
     * runs, so getObjReference can read it without a null check.
     */
    public DeltaImageFile(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
        this.children.put(3, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "DeltaImageFile";
    }
    /**
     * Returns the first entry of the key-3 group, or null when the group is empty.
     */
    public ObjReference getObjReference() {
        ChildGroup childGroup = this.children.get(3);
        if (childGroup.size() > 0) {
            return (ObjReference)childGroup.get(0);
        }
        return null;
    }
    /**
     * The read-only check throws an Error before anything else. After it, null removes the current
     * reference if there is one, and a non-null value is handed to setChild.
     */
    public void setObjReference(ObjReference v) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (v == null) {
            ObjReference obj = getObjReference();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild((AbstractSchema)v);
        }
    }

    public int getObjectType() {
        return 489;
    }

    /**
     * Only the ObjReference is checked. Its absence makes exportToElement and doSerialize throw
     * before anything is built or written.
     */
    public void validate() throws ValidationException {
        //validate children
        if (this.getObjReference() == null) {
            throw new ValidationException("DeltaImageFile/ObjReference: attribute is required!");
        }

    }

    /**
     * ObsoleteItem children join the obsolete list, and ObjReference children go through
     * setObjReference; any other object is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject_p) throws SAXException {
        if (sonObject_p instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject_p);
            setClean(false);
            return;
        }

        if (sonObject_p instanceof ObjReference) {
            // The read-only Error from setObjReference is neither a RuntimeException nor an
            // Exception, so it passes through these catches unwrapped.
            try {
                setObjReference((ObjReference)sonObject_p);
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
     * Text inside the element is ignored; this object keeps no text content.
     */
    public void putTextContent(String content_p) throws SAXException {
    }
    /**
     * Any failure from readElement reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris_p) throws SAXException {
        try {
            readElement(attris_p);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    /**
     * After the superclass call, the reference (if present) and each obsolete item are made
     * read-only as well.
     */
    public void setReadonly() {
        super.setReadonly();
        if (this.getObjReference() != null) {
            this.getObjReference().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Reading the group's size only shows that the key-3 group is reachable, and any Throwable
     * raised while doing so becomes a SAXException naming ObjReference. It does not check that a
     * reference is actually set.
     */
    public void checkIntegrity() throws SAXException {
        try {
            this.children.get(3).size();
        } catch (Throwable t) {
            throw new SAXException("DeltaImageFile: can't import element == ObjReference!");
        }
    }
    public void importFromElement(Element element_p) throws ValidationException {
        if (!"DeltaImageFile".equals(element_p.getNodeName())) {
            throw new ValidationException("DeltaImageFile: can't import element("+element_p.getNodeName()+")!");
        }
        //deal with child node : ObjReference;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element_p, "ObjReference");
        // Exactly one ObjReference child is required; zero, or two and more, both raise a
        // ValidationException. The child is fully imported before it is attached, so a failing
        // nested import leaves this object's reference unchanged.
        if (v.size() == 1) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(0));
            setObjReference(objReferenceObj);
        } else {
            throw new ValidationException("DeltaImageFile/ObjReference: element is require!");
        }

        //deal with child node : ObsoleteItem;
        v = XMLHelper.getChildElementByName(element_p, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++){
            Element obsoleteItem = v.get(i);
            // DeletedI is mandatory for every obsolete item. DeletedT is optional and must parse
            // as a long, so a value like 1x aborts the whole import.
            String attr = XMLHelper.getAttribute(obsoleteItem, "DeletedI");
            if (attr == null) {
                throw new ValidationException("DeltaImageFile/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(attr);
            attr = XMLHelper.getAttribute(obsoleteItem, "DeletedT");
            if (attr != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(attr));
                } catch (Exception e) {
                    throw new ValidationException("DeltaImageFile/ObsoleteItem/DeletedT: invalid attribute value! " + e.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs only after the reference and obsolete items are in place, and
        // setClean(false) marks the import as a change.
        readElement(element_p);
        setClean(false);
        return;
    }
    /**
     * The element is assembled as generic children first, then one ObsoleteItem element per
     * obsolete item; updateElement receives the finished element before it is returned.
     */
    public Element exportToElement(Document document_p) throws ValidationException {
        this.validate();

        //export attributes & element
        Element element = document_p.createElement("DeltaImageFile");

        //deal with child node(self)
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(document_p));
        }

        //deal with child node : ObsoleteItem;
        for (int i = 0;i < this.getObsoleteItemCount(); i++){
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = document_p.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and no attribute is written.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating_p) throws ValidationException {
        doSerialize(os_for_xml_generating_p, false);
    }

    /**
     * The boolean only decides whether the Metadata element is emitted; validate() always runs
     * first. An IOException surfaces as a ValidationException holding only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating_p, boolean validate) throws ValidationException  {
        try {
            //validate
            this.validate();

            //attributes
            StringBuffer strAttrs = new StringBuffer("<DeltaImageFile ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=").append('"').append(this.nameSpace).append('"').append(' ');
            }
            strAttrs.append("_i=").append('"').append(this.getI()).append('"').append(' ');
            strAttrs.append("_t=").append('"').append(this.getT()).append('"').append(' ');
            strAttrs.append('_').append("d=");
            strAttrs.append('"').append(this.getD()).append('"').append(' ');
            strAttrs.append('_').append("v=");
            strAttrs.append('"').append(this.getV()).append('"').append(' ');
            // trim() drops the final space, so the next byte written sits directly after the last
            // attribute's closing quote.
            os_for_xml_generating_p.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //children of 'DeltaImageFile'
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // closed tracks whether > has been written. It is set here when there are children or
            // obsolete items, otherwise possibly by the metadata step, and it picks the closing
            // form at the end.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating_p.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating_p);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating_p);
                }
            }

            if (validate) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating_p.write('>');
                        closed = true;
                    }
                    // The attribute name ChechSum is written exactly as spelled here; Owner is
                    // added only when it is non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=");
                    metaStr.append('"').append(metadata.getChecksum()).append('"');
                    if (metadata.getOwner() != null) {
                        metaStr.append(' ').append("Owner=").append('"').append(metadata.getOwner()).append('"');
                    }
                    metaStr.append("/>");
                    os_for_xml_generating_p.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            //close tag
            if (!closed) {
                // Example: one generic child, validate true and metadata present give the opening
                // tag, >, the child's own bytes, the Metadata element, then </DeltaImageFile>;
                // with no content at all the tag self-closes with />.
                os_for_xml_generating_p.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating_p.write("</DeltaImageFile>".getBytes("UTF-8"));
            }
        } catch(IOException ioe) {
            throw new ValidationException(ioe.getMessage());
        }
    }

}
