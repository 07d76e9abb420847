/*
 * Holds one required OpAction child and moves it between object form and XML. Input comes either
 * through SAX callbacks (initByAttributes, placeSonObject, checkIntegrity) or from a DOM element
 * (importFromElement). Output goes either to a DOM element (exportToElement) or to a UTF-8 byte
 * stream (doSerialize). Both output paths call validate first, so an object with no OpAction
 * cannot be written. The OpAction sits in the inherited children map under key 438, and the
 * superclass's obsolete items travel along on every input and output path.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OpCreateProcess extends com.ralrora.scm.common.configobject.ConfigObject {
    private static final long serialVersionUID = 1L;

public OpCreateProcess() {
        this(true);
    }
    /**
     * With needInit false the init call is skipped, but the OpAction group below is still
     * registered, so getOpAction and checkIntegrity can always find it.
     */
    public OpCreateProcess(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
        // Key 438 is the lookup key that getOpAction and checkIntegrity use for this group.
        children.put(new Integer(438), new ChildGroup(1, 1));
    }
    public String getObjectTypeName() {
        return "OpCreateProcess";
    }
    /**
     * Returns the first member of the 438 group, or null while the group is empty.
     */
    public OpAction getOpAction() {
        ChildGroup childGroup = children.get(new Integer(438));
        if (childGroup.size() > 0) {
            return (OpAction) childGroup.get(0);
        }
        return null;
    }
    /**
     * A null value removes the current OpAction if there is one, and does nothing otherwise; a
     * non-null value is handed to setChild. The readonly check comes first, so even clearing
     * throws Error on a readonly object.
     */
    public void setOpAction(OpAction value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            OpAction obj = getOpAction();
            if (obj == null) {
            } else {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    public int getObjectType() {
        return 452;
    }
    /**
     * The OpAction is the only requirement checked; both exportToElement and doSerialize call this
     * before writing anything.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
        if (this.getOpAction() == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpCreateProcess/OpAction: attribute is required!");
        }
    }
    /**
     * Called by the SAX parse for each nested object. ObsoleteItem and OpAction are attached and
     * mark the object not clean; any other type is ignored. The readonly Error from setOpAction is
     * neither a RuntimeException nor an Exception, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
        } else if (sonObject instanceof OpAction) {
            try {
                this.setOpAction((OpAction) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else {
        }
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * All attribute handling is left to readElement; any exception it throws is rethrown wrapped
     * in a SAXException.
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
     * Marks this object readonly first, then its OpAction and each obsolete item, so the setters
     * of the child objects also refuse changes.
     */
    public void setReadonly() {
        super.setReadonly();
        if (this.getOpAction() != null) {
            this.getOpAction().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Passes unless the lookup or the size call throws, for example a NullPointerException if
     * nothing is registered under 438; an empty group still passes.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(new Integer(438)).size();
        } catch (Throwable t) {
            throw new SAXException("OpCreateProcess: can't import element == OpAction!");
        }
    }
    /**
     * The element must be named OpCreateProcess and must have exactly one OpAction child, so zero
     * or two such children both fail. The child is fully imported before it is attached, so a
     * failing child import leaves the current OpAction in place.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"OpCreateProcess".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpCreateProcess: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpAction");
        if (v.size() != 1) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpCreateProcess/OpAction: element is require!");
        }
        OpAction opActionObj = new OpAction();
        opActionObj.importFromElement(v.get(0));
        setOpAction(opActionObj);
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT is optional and is parsed as a long, so a value such
            // as "abc" fails with the parser's message appended.
            String tmp = XMLHelper.getAttribute(e, "DeletedI");
            if (tmp == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("OpCreateProcess/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(tmp);
            tmp = XMLHelper.getAttribute(e, "DeletedT");
            if (tmp != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(tmp));
                } catch (Exception ex) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("OpCreateProcess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        this.readElement(element);
        setClean(false);
    }
    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        // Validating first means every element produced here contains an OpAction.
        this.validate();
        Element element = doc.createElement("OpCreateProcess");
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left off the ObsoleteItem element.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }
    /**
     * Writes the start tag with NameSpace (only when non-blank) and the _i, _t, _d and _v
     * attributes. Trimming drops the trailing space before either '>' or "/>". With no children,
     * no obsolete items and no metadata, the output is a single self-closing tag "<OpCreateProcess
     * NameSpace="schema" _i=... _v="..."/>".
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<OpCreateProcess ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                // Writes byte 62, the ASCII '>', which closes the start tag once nested content
                // will follow.
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone also needs the start tag closed, so that the Metadata element
                    // can sit inside it.
                    if (!closed) {
                        os_for_xml_generating.write(62);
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
            // The closed flag decides the form: a self-closing tag when nothing was nested, an end
            // tag otherwise.
            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</OpCreateProcess>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
