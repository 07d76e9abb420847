/*
 * Holds one text value as a schema config object and moves it between three forms: SAX parsing
 * (initByAttributes, putTextContent, placeSonObject), a DOM element (importFromElement and
 * exportToElement) and raw UTF-8 XML bytes (doSerialize). The text content and the list of
 * ObsoleteItem entries are the state all these paths share. Both output paths call validate first,
 * so content must be set before exporting or serializing. setContent refuses changes once
 * setReadonly has run, and setReadonly also locks each attached obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacAddress extends ConfigObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public MacAddress() {
        this(true);
    }

    /**
     * nameSpace is set to "schema" whichever constructor is used; passing false only skips the
     * call to init.
     */
    public MacAddress(boolean needInit) {
        this.nameSpace = "schema";

        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "MacAddress";
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String value) {
        // Throws an Error rather than an exception, so a caller catching Exception does not catch
        // it; setDirty runs only after this check, so a rejected write leaves the dirty state
        // alone.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.content = value;
    }

    public int getObjectType() {
        return 247;
    }

    public void validate() throws ValidationException {

        // Only null fails here; an empty string passes validation.
        if (this.content == null) {
            throw new ValidationException("MacAddress: content is required!");
        }
    }

    /**
     * Only ObsoleteItem children are accepted; any other son object is ignored without an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        // Assigns directly, without the readonly check or the setDirty call that setContent
        // applies.
        this.content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {

            // No attributes are read here; everything goes to readElement, and any exception is
            // rethrown wrapped in a SAXException for the parser.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
        // Locks every obsolete item as well, so none of them can be changed through this object
        // once it is readonly.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {

        // The element name must match "MacAddress" exactly, including case.
        if (!"MacAddress".equals(element.getNodeName())) {
            throw new ValidationException("MacAddress: can't import element(" + element.getNodeName() + ")!");
        }

        Node childTextNode = XMLHelper.getTextNode(element);
        // An element with no text node fails the import instead of leaving content null.
        if (childTextNode == null) {
            throw new ValidationException("MacAddress: content is require!");
        }
        this.content = childTextNode.getNodeValue();

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory for each ObsoleteItem, while DeletedT is optional but must
            // parse as a long: "123" gives 123, and "12x" makes Long.parseLong throw, which is
            // rethrown as a ValidationException carrying the parser's message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("MacAddress/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("MacAddress/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs after the content and obsolete items are set; setClean(false) is the
        // last step of a successful import.
        readElement(element);

        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {

        // Runs first, so a null content throws before any DOM node is created.
        validate();

        Element element = doc.createElement("MacAddress");

        if (this.content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        // Child elements are appended in getChildren order, and after them come the obsolete
        // items, so that is the order in the output.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);

            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the element, and only DeletedI is written.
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

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {

            validate();

            // The trailing space after the last attribute is removed by trim before writing, so
            // the tag ends as _v="..." with no space before ">" or "/>".
            StringBuffer strAttrs = new StringBuffer("<MacAddress ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            // With content present, the start tag is ended here and the text follows it.
            if (content != null) {

                // The content goes through checkXMLContent before being written right after the
                // ">".
                strSimple.append(checkXMLContent(content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }

            // closed records whether the start tag has been ended with ">": for content "aa" with
            // no children and no metadata, the output is the start tag, ">aa", then
            // "</MacAddress>".
            boolean closed = (content != null);
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                if (!closed) os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);

                    // Each child writes itself through the one-argument doSerialize, straight into
                    // the same stream.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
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
                    // The Metadata element is written inside this element, after any children and
                    // obsolete items; Owner is added only when it is not null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // An element whose start tag was never ended is closed as "/>"; otherwise the full end
            // tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MacAddress>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is kept in the ValidationException; the original
            // exception is not attached.
            throw new ValidationException(e.getMessage());
        }
    }
}
