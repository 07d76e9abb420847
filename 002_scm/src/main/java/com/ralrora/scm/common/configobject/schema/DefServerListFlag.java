/*
 * Represents a top-level schema object identified by a required Id string and carrying a list of
 * ObsoleteItem records, and converts it to and from XML. A SAX parse fills it through
 * initByAttributes and placeSonObject, while importFromElement fills it from a DOM element; both
 * demand the Id attribute. exportToElement builds a DOM element and doSerialize writes UTF-8
 * bytes. Each calls validate first, which throws while the Id is null. setReadonly locks the
 * object and each obsolete item, after which setId throws.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class DefServerListFlag extends TopLevelObject {
    private static final long serialVersionUID = 1L;
    /**
     * Required: validate, initByAttributes and importFromElement each throw a ValidationException
     * when it is missing.
     */
    private String id; //required

    public DefServerListFlag() {
        this(true);
    }

    /**
     * The namespace is always schema; init() runs only when needInit is true, as it is for the
     * no-argument constructor.
     */
    public DefServerListFlag(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }

    public String getObjectTypeName() {
        return "DefServerListFlag";
    }
    public String getId() { return id; }
    /**
     * Throws an Error rather than an exception on a read-only object. Otherwise it marks the
     * object dirty and stores the value, including null, which validate later rejects.
     */
    public void setId(String v) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.id = v;
    }

    public int getObjectType() {
        return 773;
    }

    public void validate() throws ValidationException {
        if (this.id == null) {
            throw new ValidationException("DefServerListFlag/Id: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem children are kept; any other object handed in by the parser is silently
     * dropped.
     */
    public void placeSonObject(AbstractSchema sonObject_p) throws SAXException {
        if (sonObject_p instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject_p);
            setClean(false);
            return;
        }

    }
    /**
     * Any text inside the element is ignored; this object keeps no text content.
     */
    public void putTextContent(String content_p) throws SAXException {
    }
    /**
     * The missing-Id ValidationException is thrown inside the try, so it reaches the caller
     * wrapped in a SAXException like any other failure. Id is stored before readElement runs.
     */
    public void initByAttributes(Attributes attris_p) throws SAXException {
        try {
            String value;
            value = attris_p.getValue("Id");
            if (value == null) {
                throw new ValidationException("DefServerListFlag/Id: attribute is required!");
            }
            this.id = value;
            readElement(attris_p);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    /**
     * After the superclass call, setReadonly is applied to each obsolete item in turn.
     */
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
     * Checks the element name, takes the required Id, rebuilds the obsolete items, then passes the
     * element to readElement and marks the object as changed.
     */
    public void importFromElement(Element element_p) throws ValidationException {
        if (!"DefServerListFlag".equals(element_p.getNodeName())) {
            throw new ValidationException("DefServerListFlag: can't import element("+element_p.getNodeName()+")!");
        }

        String value;
        value = XMLHelper.getAttribute(element_p, "Id");
        if (value == null) {
            throw new ValidationException("DefServerListFlag/Id: attribute is required!");
        }
        this.id = value;
        //deal with child node : ObsoleteItem;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element_p, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++){
            Element obsoleteItem = v.get(i);
            String attr = XMLHelper.getAttribute(obsoleteItem, "DeletedI");
            // Example: <ObsoleteItem DeletedI="x"/> yields an item with no parsed DeletedT. Adding
            // DeletedT="5" sets it to 5L, while DeletedT="five" raises a ValidationException.
            if (attr == null) {
                throw new ValidationException("DefServerListFlag/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(attr);
            attr = XMLHelper.getAttribute(obsoleteItem, "DeletedT");
            if (attr != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(attr));
                } catch (Exception e) {
                    throw new ValidationException("DefServerListFlag/ObsoleteItem/DeletedT: invalid attribute value! " + e.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element_p);
        setClean(false);
        return;
    }
    /**
     * validate runs first, so an object without an Id never produces a DOM element.
     */
    public Element exportToElement(Document document_p) throws ValidationException {
        this.validate();

        //export attributes & element
        Element element = document_p.createElement("DefServerListFlag");
        if (this.id != null) {
            element.setAttribute("Id", this.id);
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
            // A DeletedT of -1 counts as absent and is left out of the element.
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
     * The boolean controls only the Metadata element; validate() runs regardless. An IOException
     * comes back as a ValidationException with the original message.
     */
    public void doSerialize(OutputStream os_for_xml_generating_p, boolean validate) throws ValidationException  {
        try {
            //validate
            this.validate();

            //attributes
            StringBuffer strAttrs = new StringBuffer("<DefServerListFlag ");
            if (this.id != null){
                // Only the Id value goes through checkXMLContent; the namespace and the _i, _t, _d
                // and _v values are appended as they are.
                strAttrs.append("Id=").append('"').append(AbstractSchema.checkXMLContent(this.id)).append('"').append(' ');
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=").append('"').append(this.nameSpace).append('"').append(' ');
            }
            strAttrs.append("_i=").append('"').append(this.getI()).append('"').append(' ');
            strAttrs.append("_t=").append('"').append(this.getT()).append('"').append(' ');
            strAttrs.append('_').append("d=");
            strAttrs.append('"').append(this.getD()).append('"').append(' ');
            strAttrs.append('_').append("v=");
            strAttrs.append('"').append(this.getV()).append('"').append(' ');
            // trim() removes the trailing space left by the last attribute, so > or /> follows the
            // closing quote directly.
            os_for_xml_generating_p.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //children of 'DefServerListFlag'
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // With no children and no obsolete items the opening tag is left unclosed here, so the
            // element can still end as a self-closed tag; otherwise > is written once and closed
            // is set.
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
                    // Metadata can be the first content after the attributes, so it closes the
                    // opening tag itself when nothing else has.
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
                // Example: Id a, no children or obsolete items, and validate false produce
                // <DefServerListFlag Id="a" NameSpace="schema" _i="..." _t="..." _d="..."
                // _v="..."/>; any written content switches to an explicit end tag instead.
                os_for_xml_generating_p.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating_p.write("</DefServerListFlag>".getBytes("UTF-8"));
            }
        } catch(IOException ioe) {
            throw new ValidationException(ioe.getMessage());
        }
    }

}
