/*
 * Holds a list of Filter objects in the schema namespace, with an optional Comment attribute and a
 * list of obsolete-item markers. Filters are kept in the base class's child group keyed 741, the
 * type code Filter reports, and the add, get, set and count methods go through that group. Input
 * comes from SAX through initByAttributes and then placeSonObject for each nested Filter or
 * ObsoleteItem, or from a DOM element through importFromElement, which hands each nested Filter to
 * Filter.importFromElement. Output goes through exportToElement or doSerialize, each of which
 * delegates to every child's own export. setReadonly passes the lock down to every Filter and
 * obsolete item.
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

public class Filters extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Optional; written out only when not null.
     */
    private String comment;

    public Filters() {
        this(true);
    }

    /**
     * With false, init() is skipped; the Filter child group is registered in both cases, after any
     * init.
     */
    public Filters(boolean needInit) {
        nameSpace = "schema";

        if (needInit)
            init();

        // Any number of Filter children
        children.put(741, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "Filters";
    }

    public String getOptComment() {
        return comment;
    }

    public void setOptComment(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.comment = value;
    }

    /**
     * A read-only object throws Error; the add itself is left to the base class addChild.
     */
    public void addFilter(Filter value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    public void addFilter(int index, Filter value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding to or removing from it does not change this
     * object's children; the Filter objects inside are the stored ones, not copies.
     */
    public Vector<Filter> getFilter() {
        Vector<Filter> v = new Vector<Filter>();
        ChildGroup childGroup = children.get(741);
        Iterator it = childGroup.iterator();
        while (it.hasNext()) {
            v.add((Filter) it.next());
        }
        return v;
    }

    /**
     * Counts only the group keyed 741.
     */
    public int getFilterCount() {
        ChildGroup childGroup = children.get(741);
        return childGroup.size();
    }

    public Filter getFilter(int index) {
        ChildGroup childGroup = children.get(741);
        return (Filter) childGroup.get(index);
    }

    public void setFilter(int index, Filter value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }

    public void removeFilter(Filter value) {
        this.removeChild(value);
    }

    /**
     * Type code 740 for the container, distinct from the 741 its Filter children report.
     */
    public int getObjectType() {
        return 740;
    }

    /**
     * No checks: a Filters with no filters and no comment passes.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Accepts ObsoleteItem and Filter and silently ignores any other nested object. On a read-only
     * target addFilter throws Error, which is not an Exception, so it passes through both catch
     * blocks unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof Filter) {
            try {
                this.addFilter((Filter) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Comment is the only named attribute; any failure from readElement is wrapped into a
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Comment");
            if (value != null) {
                comment = value;
            }

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Locks this container, then each Filter, which in turn locks its own obsolete items, then
     * this container's obsolete items.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = getFilterCount();
        for (int i = 0; i < objCnt; i++) {
            getFilter(i).setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element not named exactly Filters before any attribute is read.
        if (!"Filters".equals(element.getNodeName())) {
            throw new ValidationException("Filters: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        value = XMLHelper.getAttribute(element, "Comment");
        if (value != null) {
            comment = value;
        }


        // Each Filter child is built with the initialising constructor and imported on its own. A
        // ValidationException from any Filter, such as a missing TargetType, stops the whole
        // import.
        ArrayList v = XMLHelper.getChildElementByName(element, "Filter");
        for (int i = 0; i < v.size(); i++) {
            Filter filterObj = new Filter();
            filterObj.importFromElement((Element) (v.get(i)));
            this.addFilter(filterObj);
        }


        // Obsolete items follow the same rules as in Filter: DeletedI is required, and DeletedT,
        // if present, must parse as a long.
        v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element) v.get(i);
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException("Filters/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("Filters/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        this.readElement(element);

        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty here, but each Filter child's exportToElement runs its own validate,
        // so a single Filter without TargetType fails the whole export.
        validate();

        Element element = doc.createElement("Filters");

        if (comment != null) {
            element.setAttribute("Comment", comment);
        }


        // Children are exported before obsolete items, matching the order doSerialize uses.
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

        this.updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<Filters ");

            if (comment != null) {
                strAttrs.append("Comment=\"").append(checkXMLContent(comment)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Example: an empty Filters with appendMetadata false becomes a single self-closing
            // tag ending in _v="…"/>. With one Filter child it becomes <Filters …><Filter
            // …/></Filters>.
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

            // Metadata is written after children and obsolete items, and it opens the element if
            // nothing else did.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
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
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Filters>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
