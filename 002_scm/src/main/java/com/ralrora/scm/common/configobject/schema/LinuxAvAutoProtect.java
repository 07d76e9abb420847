/*
 * Holds at most one optional AvFileAp child for a LinuxAvAutoProtect schema node, plus obsolete
 * items, and converts it between SAX parsing, DOM elements and UTF-8 XML written to a stream. The
 * child lives in the ChildGroup under key 587, which the constructor registers with arguments 0
 * and 1. getOptAvFileAp reads index 0 of that group, and setOptAvFileAp either removes the child
 * or sets it. Parsing goes through initByAttributes, then placeSonObject for each child, and
 * setReadonly freezes the object and its child so later setter calls throw an Error.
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

public class LinuxAvAutoProtect extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public LinuxAvAutoProtect() {
        this(true);
    }
    /**
     * Creates a new LinuxAvAutoProtect, calling init() only when needInit is set.
     */
    public LinuxAvAutoProtect(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit)
            init();
        // Registered after the optional init() on both constructor paths, so getOptAvFileAp can
        // read key 587 without a null check.
        children.put(587, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "LinuxAvAutoProtect";
    }

    /**
     * Returns the group's first entry, or null when the group is empty; only index 0 is ever read.
     */
    public AvFileAp getOptAvFileAp() {
        ChildGroup cGroup = children.get(
                587);

        if (cGroup.size() > 0)
            return (AvFileAp) cGroup.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current AvFileAp if one exists and otherwise does nothing. A
     * non-null value is handed to the single-argument setChild. The readonly Error is thrown
     * before either branch, even for null.
     */
    public void setOptAvFileAp(AvFileAp value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        if (value == null) {
            AvFileAp obj = getOptAvFileAp();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }
    }

    public int getObjectType() {
        return 586;
    }

    public void validate() throws ValidationException {
    }

    /**
     * ObsoleteItem and AvFileAp children are stored and flag the object dirty, and other types are
     * ignored. A second AvFileAp element during parsing goes through setOptAvFileAp again.
     * Exceptions from the setter are wrapped in SAXException, but the readonly Error passes
     * through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof AvFileAp) {
            try {
                setOptAvFileAp((AvFileAp) sonObject);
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
     * SAX attributes go to readElement, and any exception becomes a SAXException so the parse
     * stops with the cause attached.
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
     * Freezes this object first, then its AvFileAp when present and each obsolete item, so nested
     * objects also refuse changes.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptAvFileAp() != null)
            getOptAvFileAp().setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Accepts only an element named LinuxAvAutoProtect and throws before touching any state
     * otherwise.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LinuxAvAutoProtect".equals(element.getNodeName())) {
            throw new ValidationException("LinuxAvAutoProtect: can't import element("
                    + element.getNodeName() + ")!");
        }
        // Only the first AvFileAp child element is imported. If there are two, the second is
        // ignored; if there are none, the current child is left as it was.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AvFileAp");
        if (v.size() > 0) {
            AvFileAp avFileApObj = new AvFileAp();
            avFileApObj.importFromElement(v.get(0));
            setOptAvFileAp(avFileApObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI must be present and DeletedT is optional. A non-numeric DeletedT such as
            // "abc" fails Long.parseLong and is rethrown as a ValidationException, while "42" is
            // stored as 42L.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (null == deletedI)
                throw new ValidationException(
                        "LinuxAvAutoProtect/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (null != deletedT) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "LinuxAvAutoProtect/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // Element attributes are read only after the child and obsolete items are placed, and the
        // object is then marked not clean.
        readElement(element);
        this.setClean(false);

    }

    /**
     * validate() checks nothing here. Children from getChildren are exported in order, obsolete
     * items follow with DeletedT left out when it is -1, and updateElement finishes the element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LinuxAvAutoProtect");
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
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
     * The start tag stays open until it is known whether content follows: the AvFileAp, obsolete
     * items, or metadata when appendMetadata is true and metadata exists. With none of these, the
     * element closes as />. Otherwise > is written and an end tag closes it; for example, metadata
     * alone gives the start tag, >, the Metadata element and then the end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
            throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<LinuxAvAutoProtect ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the space after the last attribute before > or /> is appended.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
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
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</LinuxAvAutoProtect>".getBytes("UTF-8"));
        } catch (IOException e) {
            // An IOException is reported as a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }

}
