/*
 * Holds an optional text payload and a list of ObsoleteItem records, and converts them to and from
 * XML as a DecompressParams element. A SAX parse fills the object in parts: initByAttributes,
 * putTextContent and placeSonObject each receive their share. importFromElement fills it from a
 * DOM element instead. Output goes to a DOM element through exportToElement, or as raw UTF-8 bytes
 * through doSerialize; both call validate first and both put the text into a CDATA section.
 * setReadonly locks this object and each obsolete item it holds, after which setOptContent throws.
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

public class DecompressParams extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * Text carried as a CDATA section; while it is null, neither export path writes any CDATA.
     */
    private String content; //optional

    public DecompressParams() {
        this(true);
    }

    /**
     * The namespace is always set to schema; init() runs only when needInit is true, and the
     * no-argument constructor passes true.
     */
    public DecompressParams(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }

    public String getObjectTypeName() {
        return "DecompressParams";
    }
    public String getOptContent() { return content; }
    /**
     * Throws an Error rather than an exception when the object is read-only, so code catching
     * Exception will not intercept it; otherwise marks the object dirty before assigning.
     */
    public void setOptContent(String v) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.content = v;
    }

    public int getObjectType() {
        return 761;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Only ObsoleteItem children are accepted during parsing; any other child object is ignored
     * without error, and setClean(false) records the addition.
     */
    public void placeSonObject(AbstractSchema sonObject_p) throws SAXException {
        if (sonObject_p instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject_p);
            setClean(false);
            return;
        }

    }
    /**
     * Assigns the field directly, so text from the parser does not go through the read-only check
     * or the setDirty call of setOptContent.
     */
    public void putTextContent(String content_p) throws SAXException {
        this.content = content_p;
    }
    /**
     * Both catch blocks wrap the failure in a SAXException, so the parser sees a single exception
     * type whatever readElement throws.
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
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Rejects elements of any other name, then reads the CDATA text, then the ObsoleteItem
     * children, and finally passes the element to readElement.
     */
    public void importFromElement(Element element_p) throws ValidationException {
        if (!"DecompressParams".equals(element_p.getNodeName())) {
            throw new ValidationException("DecompressParams: can't import element("+element_p.getNodeName()+")!");
        }
        //deal with CDATA node of DecompressParams
        String cdata = XMLHelper.getCDATASection(element_p);
        this.content = cdata;
        //deal with child node : ObsoleteItem;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element_p, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++){
            Element obsoleteItem = v.get(i);
            // DeletedI is mandatory for each obsolete item. DeletedT is optional but must parse as
            // a long, so a value such as 12a raises a ValidationException carrying the parse
            // message.
            String attr = XMLHelper.getAttribute(obsoleteItem, "DeletedI");
            if (attr == null) {
                throw new ValidationException("DecompressParams/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(attr);
            attr = XMLHelper.getAttribute(obsoleteItem, "DeletedT");
            if (attr != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(attr));
                } catch (Exception e) {
                    throw new ValidationException("DecompressParams/ObsoleteItem/DeletedT: invalid attribute value! " + e.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element_p);
        setClean(false);
        return;
    }
    /**
     * Builds the element in the order CDATA, generic children, obsolete items, then hands it to
     * updateElement before returning it.
     */
    public Element exportToElement(Document document_p) throws ValidationException {
        this.validate();

        //export attributes & element
        Element element = document_p.createElement("DecompressParams");
        //deal with CDATA node of DecompressParams
        if (this.content != null) {
            Node n = document_p.createCDATASection(this.content);
            element.appendChild(n);
        }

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
            // A DeletedT of -1 is treated as absent, so no attribute is written for it.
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
     * Writes the element as UTF-8 bytes straight to the stream. The boolean only controls whether
     * the Metadata element is written; validate() runs either way. Any IOException becomes a
     * ValidationException holding just its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating_p, boolean validate) throws ValidationException  {
        try {
            //validate
            this.validate();

            //attributes
            StringBuffer strAttrs = new StringBuffer("<DecompressParams ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=").append('"').append(this.nameSpace).append('"').append(' ');
            }
            strAttrs.append("_i=").append('"').append(this.getI()).append('"').append(' ');
            strAttrs.append("_t=").append('"').append(this.getT()).append('"').append(' ');
            strAttrs.append('_').append("d=");
            strAttrs.append('"').append(this.getD()).append('"').append(' ');
            strAttrs.append('_').append("v=");
            strAttrs.append('"').append(this.getV()).append('"').append(' ');
            // trim() drops the trailing space, so the tag ends right after the last quote and a
            // bare /> or > can follow.
            os_for_xml_generating_p.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //children of 'DecompressParams'
            StringBuffer strSimple = new StringBuffer(">");
            // When content is set, the CDATA is written first. Children, obsolete items and
            // metadata follow it.
            boolean closed = false;
            if (this.content != null) {
                strSimple.append(toCDATASection(this.content));
                os_for_xml_generating_p.write(strSimple.toString().getBytes("UTF-8"));
                closed = true;
            }

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // closed records whether > has already been written. This ensures the opening tag is
            // closed exactly once, whichever of content, children, obsolete items or metadata
            // comes first.
            if (cNum > 0 || oNum > 0) {
                if (!closed) {
                    os_for_xml_generating_p.write('>');
                    closed = true;
                }
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating_p);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating_p);
                }
            }

            // Metadata comes after children and obsolete items. Its attribute is emitted with the
            // name ChechSum exactly as spelled here, and Owner is added only when non-null.
            if (validate) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating_p.write('>');
                        closed = true;
                    }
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
                // Example: null content, no children, no obsolete items and validate false leave
                // closed false, giving <DecompressParams NameSpace="schema" _i="..." _t="..."
                // _d="..." _v="..."/> as one self-closed tag.
                os_for_xml_generating_p.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating_p.write("</DecompressParams>".getBytes("UTF-8"));
            }
        } catch(IOException ioe) {
            throw new ValidationException(ioe.getMessage());
        }
    }

}
