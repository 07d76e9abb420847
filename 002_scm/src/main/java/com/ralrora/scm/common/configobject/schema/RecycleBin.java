/*
 * Holds a schema-namespace config object whose children are SuspendedItem entries, plus a list of
 * ObsoleteItem records, and converts it to and from XML. It is filled either by SAX callbacks
 * (initByAttributes, then placeSonObject for each nested object) or from a DOM element through
 * importFromElement. It is written out either as a DOM element or as UTF-8 text by doSerialize.
 * The suspended items live in the child group keyed 140, which the constructor registers and the
 * accessors read, while obsolete items use the inherited list. The add and set mutators throw an
 * Error once setReadonly has frozen the object.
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

@SuppressWarnings("unused")
public class RecycleBin extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public RecycleBin() {
        this(true);
    }

    public RecycleBin(boolean needInit) {
        nameSpace = "schema";

        if (needInit) {
            init();
        }

        // Registers an unbounded child group (0 to Integer.MAX_VALUE) under key 140 whether or not
        // init ran; getSuspendedItem and getSuspendedItemCount read this group directly.
        children.put(140, new ChildGroup(0, Integer.MAX_VALUE));
    }

    @Override
    public String getObjectTypeName() {
        return "RecycleBin";
    }

    /**
     * Read-only objects throw Error, not an Exception, so code that catches Exception, such as the
     * wrappers in placeSonObject, lets it pass through unwrapped.
     */
    public void addSuspendedItem(SuspendedItem value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSuspendedItem(int index, SuspendedItem value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
     * change the bin's own children.
     */
    public Vector<SuspendedItem> getSuspendedItem() {
        Vector<SuspendedItem> v = new Vector<SuspendedItem>();
        for (Transportable child : this.children.get(140)) {
            v.add((SuspendedItem) child);
        }

        return v;
    }

    public int getSuspendedItemCount() {
        ChildGroup childGroup = this.children.get(140);
        return childGroup.size();
    }

    /**
     * There is no bounds check here; the index goes straight to ChildGroup.get.
     */
    public SuspendedItem getSuspendedItem(int index) {
        ChildGroup childGroup = this.children.get(140);
        return (SuspendedItem) childGroup.get(index);
    }

    public void setSuspendedItem(int index, SuspendedItem value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSuspendedItem(SuspendedItem value) {
        removeChild(value);
    }

    @Override
    public int getObjectType() {
        // Type code 139 identifies RecycleBin objects; it is a different number from the 140 key
        // of the SuspendedItem group.
        return 139;
    }

    public void validate() throws ValidationException {

    }

    @SuppressWarnings("deprecation")
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        // Obsolete entries are handled first and return early; a nested object that is neither an
        // ObsoleteItem nor a SuspendedItem is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);

            return;
        }

        if (sonObject instanceof SuspendedItem) {
            try {
                addSuspendedItem((SuspendedItem) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                // Both catch arms wrap the failure in SAXException so the parser sees one
                // exception type; an Error from a read-only bin is not caught here.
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
     * Freezes this object first, then passes the read-only state down to every suspended item and
     * every obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getSuspendedItemCount();
        for(int i=0; i<objCnt; i++) {
            getSuspendedItem(i).setReadonly();
        }

        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"RecycleBin".equals(element.getNodeName())) {
            throw new ValidationException(
                    "RecycleBin: can't import element("
                            + element.getNodeName()
                            + ")!"
            );
        }

        // SuspendedItem elements are collected by name, and each is built with the default
        // constructor, imported, then appended in the order returned.
        ArrayList<Element> v = XMLHelper.getChildElementByName(
                element,
                "SuspendedItem"
        );

        for (int i=0; i<v.size(); i++) {
            SuspendedItem suspendedItemObj = new SuspendedItem();
            suspendedItemObj.importFromElement(v.get(i));
            this.addSuspendedItem(suspendedItemObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory, and a missing one aborts the import with the suspended items
            // already added left in place. DeletedT is optional but must parse as a long: "1700"
            // becomes 1700, while "abc" fails with the parser's message appended.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("RecycleBin/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("RecycleBin/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Common attributes are read only after all children are attached, and the object is then
        // flagged as not clean.
        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("RecycleBin");

        // Exports every inherited child, not only those in group 140, in order and before the
        // obsolete items.
        @SuppressWarnings({ "unchecked", "unused" })
        Vector v = this.getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // append obsolete items
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the element; any other value, including 0, is
            // written as decimal text.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag without its '>' first, then decides how to close it. The closed flag
     * records whether '>' has been written, so an empty bin becomes a self-closing tag and
     * anything nested gets a full end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<RecycleBin ");

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trim drops the trailing space after the last attribute; an empty bin with no
            // metadata yields <RecycleBin NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            @SuppressWarnings("unchecked")
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // append obsolete items
                for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata can open the tag by itself: with no items but metadata present, the output
            // is '>', then the Metadata element, then </RecycleBin>.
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
                os_for_xml_generating.write("</RecycleBin>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the IOException is kept; its cause and stack trace are dropped.
            throw new ValidationException(e.getMessage());
        }
    }


}
