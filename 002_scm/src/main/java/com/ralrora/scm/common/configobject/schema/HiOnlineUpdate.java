/*
 * Holds one required UpdateUrl attribute in the "schema" namespace and no typed children, only
 * ObsoleteItem records. It is filled by a SAX parse through initByAttributes and placeSonObject,
 * or from a DOM element by importFromElement, and written by exportToElement or doSerialize.
 * initByAttributes, importFromElement and validate all reject a missing UpdateUrl, and both output
 * paths call validate first. An object built with the no-argument constructor therefore cannot be
 * exported or serialized until setUpdateUrl supplies a value. After setReadonly, setUpdateUrl
 * throws Error.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiOnlineUpdate extends ConfigObject
{

    /**
     * serialVersion
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until it is set by setUpdateUrl or by a parse; both output paths require it.
     */
    private String updateUrl;

    public HiOnlineUpdate()
    {
        this(true);
    }

    public HiOnlineUpdate(boolean needInit)
    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName()
    {
        return "HiOnlineUpdate";
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    /**
     * Accepts null without complaint, but validate then rejects the object at the next export or
     * serialize.
     */
    public void setUpdateUrl(String value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        updateUrl = value;
    }

    public int getObjectType()
    {
        return 135;
    }

    /**
     * Runs first in both exportToElement and doSerialize, so a null URL stops output before any
     * byte reaches the stream.
     */
    public void validate() throws ValidationException
    {
        if (updateUrl == null) {
            throw new ValidationException("HiOnlineUpdate/UpdateUrl: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem is kept; any other nested object is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * The ValidationException for a missing UpdateUrl is caught by the Exception clause below and
     * rethrown as SAXException, so the parser sees one exception type; readElement is not reached
     * in that case.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value;
            value = attris.getValue("UpdateUrl");
            if (value == null) {
                throw new ValidationException("HiOnlineUpdate/UpdateUrl: attribute is required!");
            }
            updateUrl = value;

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
     * The name must be exactly HiOnlineUpdate and UpdateUrl must be present, or the import stops
     * before any obsolete item is read.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"HiOnlineUpdate".equals(element.getNodeName())) {
            throw new ValidationException("HiOnlineUpdate: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "UpdateUrl");
        if (value == null) {
            throw new ValidationException("HiOnlineUpdate/UpdateUrl: attribute is required!");
        }
        updateUrl = value;


        // Each ObsoleteItem needs DeletedI; a DeletedT that is present must parse as a long, so
        // "5" gives 5 while "5.0" fails with a ValidationException.
        ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i); 
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiOnlineUpdate/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiOnlineUpdate/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
        Element element = doc.createElement("HiOnlineUpdate");
        // This check is always true here, because validate has just rejected a null URL.
        if (updateUrl != null) {
            element.setAttribute("UpdateUrl", updateUrl);
        }
        // Children come from getChildren, even though this type defines no child accessors.
        // Obsolete items follow, with DeletedT omitted when it equals -1.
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

    /**
     * With no children, obsolete items or metadata, the result is one self-closing tag, e.g.
     * <HiOnlineUpdate UpdateUrl="..." NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiOnlineUpdate ");
            if (updateUrl != null) {
                // The URL passes through checkXMLContent before it is placed inside the quotes.
                strAttrs.append("UpdateUrl=\"").append(AbstractSchema.checkXMLContent(updateUrl)).append("\" ");
            }
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false; //if closed is true, then the start tag's ">" has been written into the stream
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // 62 is the byte for '>'. It is written at most once, either here or in the metadata
            // branch, and the closed flag then chooses between '/>' and </HiOnlineUpdate> at the
            // end.
            if ((cNum > 0) || (oNum > 0)) {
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
                os_for_xml_generating.write("</HiOnlineUpdate>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // I/O failures become a ValidationException that carries only the message; the
            // original stack trace is not kept.
            throw new ValidationException(e.getMessage());
        }
    }

}
