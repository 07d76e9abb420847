/*
 * Carries a required block of text, the content, that travels as element text in a CDATA section
 * rather than as an attribute, plus ObsoleteItem records. During a SAX parse, putTextContent
 * stores the text and initByAttributes only passes the attributes on to readElement.
 * importFromElement instead reads the CDATA section from a DOM element. exportToElement and
 * doSerialize both run validate first, so an object whose content is null is never written.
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

public class HiPredefinedReqBody extends ConfigObject
{

    /**
     * serialVersion
     */
    private static final long serialVersionUID = 1L;

    /**
     * Element text, not an attribute; it is required by validate and by importFromElement.
     */
    private String content;

    public HiPredefinedReqBody()
    {
        this(true);
    }

    public HiPredefinedReqBody(boolean needInit)
    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName()
    {
        return "HiPredefinedReqBody";
    }

    public String getContent()
    {
        return content;
    }

    /**
     * Accepts null, but validate then blocks the next export or serialize.
     */
    public void setContent(String value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        content = value;
    }

    public int getObjectType()
    {
        return 414;
    }

    public void validate() throws ValidationException
    {
        if (content == null) {
            throw new ValidationException("HiPredefinedReqBody: content is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Each call replaces the stored text, so if the parser delivers the text in several pieces
     * only the last one is kept.
     */
    public void putTextContent(String tContent) throws SAXException
    {
        content = tContent;
    }

    /**
     * Has no attributes of its own; everything goes to readElement, and any failure is wrapped in
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * The text is taken through XMLHelper.getCDATASection; a null result fails the import before
     * any obsolete item is read.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"HiPredefinedReqBody".equals(element.getNodeName())) {
            throw new ValidationException("HiPredefinedReqBody: can't import element(" + element.getNodeName() + ")!");
        }
        this.content = XMLHelper.getCDATASection(element);
        if (this.content == null) {
            throw new ValidationException("HiPredefinedReqBody: content is require!");
        }


        // DeletedI is required, and DeletedT, when present, must parse as a long; items are
        // appended in document order.
        ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i); 
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiPredefinedReqBody/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiPredefinedReqBody/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        this.readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        Element element = doc.createElement("HiPredefinedReqBody");
        if (content != null) {
            // Content goes in as a CDATA node, the same form that importFromElement reads.
            Node n = doc.createCDATASection(content);
            element.appendChild(n);
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            // validate guarantees content is non-null from here on, which the closed logic below
            // depends on.
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiPredefinedReqBody ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Content is written raw between the CDATA markers, e.g. "a<b" gives
            // ><![CDATA[a<b]]>, followed by children, obsolete items and metadata.
            StringBuffer strSimple = new StringBuffer(">");
            if (content != null) {
                strSimple.append(toCDATASection(content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }

            // Because validate has already required content, closed starts true, so in practice
            // the element always ends with </HiPredefinedReqBody> rather than '/>'.
            boolean closed = (content != null); //if closed is true, then the start tag's ">" has been written into the stream
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The standalone '>' is needed only when no CDATA was written, since the content
            // branch already sent '>' ahead of the CDATA.
            if (!closed && ((cNum > 0) || (oNum > 0))) {
                os_for_xml_generating.write(62);
                closed = true;
            }

            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }

            for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }

            // Metadata is written after the content, the children and the obsolete items, just
            // before the closing tag.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) { // append metadata
                    if (closed == false) {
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

            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiPredefinedReqBody>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // I/O failures become a ValidationException that carries only the message; the
            // original stack trace is not kept.
            throw new ValidationException(e.getMessage());
        }
    }

}
