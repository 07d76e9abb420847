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

/**
 * This class contains all configuration information of object 'ExplicitGupMapping'.
 */
public class ExplicitGupMapping extends ConfigObject {

    /**
     * Container for ExplicitGupEntry children, which are stored under object type 716. It has no
     * attributes of its own beyond the common ones handled by readElement.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor, creates an initialized object.
     */
    public ExplicitGupMapping() {
        this(true);
    }

    /**
     * Constructor with optional initialization; always registers the
     * 'ExplicitGupEntry' child group.
     *
     * @param needInit : boolean, false - don't do initialization; true - do initialization.
     */
    public ExplicitGupMapping(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            this.init();
        }
        // Registered outside the needInit branch, so the group also exists for objects built with
        // false, and the count and index getters rely on it. The bounds 0 and Integer.MAX_VALUE
        // allow any number of entries, including none.
        children.put(716, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "ExplicitGupMapping";
    }

    /**
     * Add an 'ExplicitGupEntry' child object.
     */
    public void addExplicitGupEntry(ExplicitGupEntry value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(value);
    }

    public void addExplicitGupEntry(int index, ExplicitGupEntry value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        addChild(index, value);
    }

    public Vector<ExplicitGupEntry> getExplicitGupEntry() {
        // A new Vector is built on each call. Adding to or removing from it does not change the
        // children, though the entries in it are the same objects.
        Vector<ExplicitGupEntry> v = new Vector<ExplicitGupEntry>();
        for (Transportable child : this.children.get(716)) {
            v.add((ExplicitGupEntry) child);
        }
        return v;
    }

    public int getExplicitGupEntryCount() {
        ChildGroup childGroup = this.children.get(716);
        return childGroup.size();
    }

    /**
     * Get one 'ExplicitGupEntry' object from the group which is managed by its father object.
     *
     * @param index : the index of this sub object in the group, start from 0(not 1).
     * @return ExplicitGupEntry object
     */
    public ExplicitGupEntry getExplicitGupEntry(int index) {
        ChildGroup childGroup = this.children.get(716);
        // The index counts only entries of this group, starting at 0.
        return (ExplicitGupEntry) childGroup.get(index);
    }

    /**
     * Set one 'ExplicitGupEntry' object in the group which is managed by its father object.
     *
     * @param index : the index of this sub object in the group, start from 0(not 1).
     * @param value : schema object value which will be assigned to the sub object.
     */
    public void setExplicitGupEntry(int index, ExplicitGupEntry value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);
    }

    public void removeExplicitGupEntry(ExplicitGupEntry value) {
        removeChild(value);
    }

    public int getObjectType() {
        // This differs from 716, the type code of the entries it holds.
        return 715;
    }

    /**
     * No attributes to check for this object.
     *
     * @exception ValidationException
     */
    public void validate() throws ValidationException {
    }

    /**
     * Set the son object, it must be AbstractSchema object
     *
     * @param sonObject: AbstractSchema, new added son object.
     * @throws SAXException : shield exceptions(SAPI level exceptions or runtime exceptions)
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // During SAX parsing, entries arrive here rather than through initByAttributes. Anything
        // that is neither an ObsoleteItem nor an ExplicitGupEntry is dropped without error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof ExplicitGupEntry) {
            try {
                this.addExplicitGupEntry((ExplicitGupEntry) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                // Runtime failures from adding the entry are wrapped for the parser. The read-only
                // Error from addExplicitGupEntry passes through unchanged.
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Put the text from saxon parser, do nothing in this class.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * initial attributes of this object and some attributes of father objects
     *
     * @param attris
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // This object has no attributes of its own, so only the common ones are read here.
        try {
            /* read the common schema attributes */
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object read-only, together with its 'ExplicitGupEntry' children
     * and obsolete items.
     */
    public void setReadonly() {
        // Entries are made read-only together with the parent, and each entry's setReadonly also
        // covers that entry's own obsolete items.
        super.setReadonly();

        int objCnt = getExplicitGupEntryCount();
        for (int i = 0; i < objCnt; i++) {
            getExplicitGupEntry(i).setReadonly();
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Integrity check after the schema object is loaded from XML; nothing to check here.
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * import schema object from dom element node
     *
     * @param element: Element object
     * @throws ValidationException: if any format error happen, then this exception will be thrown
     */
    public void importFromElement(Element element) throws ValidationException {
        String sTagValue;
        ObsoleteItem obItem;
        ExplicitGupEntry explicitGupEntryObj;
        Element e;
        String deletedI;
        ArrayList<Element> v;

        if (!"ExplicitGupMapping".equals(element.getNodeName())) {
            throw new ValidationException("ExplicitGupMapping: can't import element(" + element.getNodeName() + ")!");
        }

        // Each entry is built with initialization and fully imported before it is added. If one
        // fails, the entries added before it stay in this object and the exception ends the
        // import.
        v = XMLHelper.getChildElementByName(element, "ExplicitGupEntry");
        for (int i = 0; i < v.size(); i++) {
            explicitGupEntryObj = new ExplicitGupEntry();
            explicitGupEntryObj.importFromElement(v.get(i));
            this.addExplicitGupEntry(explicitGupEntryObj);
        }
        v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++) {
            e = v.get(i);
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("ExplicitGupMapping/ObsoleteItem/DeletedI: element is require!");
            }
            obItem = new ObsoleteItem(deletedI);
            sTagValue = XMLHelper.getAttribute(e, "DeletedT");
            if (sTagValue != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(sTagValue));
                } catch (Exception ex) {
                    throw new ValidationException("ExplicitGupMapping/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        /* read the common schema attributes */
        readElement(element);
        // As with the entries, only a complete import marks the object as not clean.
        this.setClean(false);
    }

    /**
     * export schema object to dom element node
     *
     * @param doc: Document object
     * @return: Element
     * @throws ValidationException
     */
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;
        Element e;
        Transportable t;
        ObsoleteItem o;
        Vector<?> v;

        this.validate();

        element = doc.createElement("ExplicitGupMapping");
        // Each child writes its own element, so an entry missing a required attribute makes the
        // whole export fail through that entry's validate().
        v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            o = this.getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset deletion time
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", (new Long(o.getDeletedT())).toString());
            }
            element.appendChild(e);
        }
        this.updateElement(element);
        return element;
    }

    /**
     * serialize schema object into one file
     *
     * @param os_for_xml_generating : OutputStream object
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * serialize schema object into one file
     * Appends metadata information if flag is set
     *
     * @param os_for_xml_generating : OutputStream object
     * @param appendMetadata        : boolean to indicate whether to append metadata info
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        StringBuffer strAttrs;

        try {
            int oNum, cNum;
            Transportable t;
            ObsoleteItem o;

            this.validate();
            // Set start element
            strAttrs = new StringBuffer("<ExplicitGupMapping ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim() removes the trailing space, so the '>' or "/>" written next follows the last
            // attribute directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Write any child nodes and deleted child nodes
            boolean closed = false;
            Vector<?> v = this.getChildren();
            cNum = v.size();
            oNum = this.getObsoleteItemCount();
            // With no entries, obsolete items or metadata, the output is a single self-closed
            // '<ExplicitGupMapping ... />'.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Write metadata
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
            // Append end element
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ExplicitGupMapping>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message is kept, and anything already written stays in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
