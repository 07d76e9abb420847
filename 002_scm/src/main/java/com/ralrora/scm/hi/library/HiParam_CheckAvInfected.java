/*
 * Represents the hi-scheme configuration object HiParam_CheckAvInfected, whose only own data is
 * the optional AvTypeString attribute plus any obsolete-item records. It is filled either during
 * SAX parsing, through initByAttributes for the attribute and placeSonObject for nested
 * ObsoleteItem objects, or from a DOM element through importFromElement. It is written back either
 * as a DOM element by exportToElement or as UTF-8 XML text by doSerialize. Its type code 65593 is
 * the one HiObjectManager registers for this name, and once setReadonly has run, the setter
 * refuses changes.
 */
package com.ralrora.scm.hi.library;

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

public class HiParam_CheckAvInfected extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Value of the AvTypeString attribute. Null means absent, in which case neither
     * exportToElement nor doSerialize writes the attribute.
     */
    private String avTypeString;

    public HiParam_CheckAvInfected() {
        this(true);
    }

    /**
     * Sets the namespace before init() runs, so initialization already sees "hi". getObjectByName
     * forwards its init argument here, and passing false skips init() entirely.
     */
    public HiParam_CheckAvInfected(boolean needInit) {
        nameSpace = "hi";
        if (needInit) init();
    }

    public String getObjectTypeName() {
        return "HiParam_CheckAvInfected";
    }

    public String getOptAvTypeString() {
        return this.avTypeString;
    }

    /**
     * Rejects changes on a readonly object with an Error, which is unchecked and is not a
     * ValidationException. Otherwise it marks the object dirty and then stores the value; null is
     * accepted.
     */
    public void setOptAvTypeString(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.avTypeString = value;
    }

    public int getObjectType() {
        return 65593;
    }

    /**
     * Performs no checks, so any value including null passes, and the validate() calls in
     * exportToElement and doSerialize never reject this object.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Keeps only ObsoleteItem children delivered by the parser and marks the object not clean when
     * one arrives. Any other nested object is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ObsoleteItem)) {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * The attribute overrides the field only when present, so a missing AvTypeString keeps
     * whatever value was already set. Every failure, checked or unchecked, surfaces as a
     * SAXException wrapping the cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("AvTypeString");
            if (value != null)
                this.avTypeString = value;
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Pushes readonly down to each obsolete item, so none of them can be edited on its own once
     * the owner is frozen.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects any element with a different name, such as HiParm_CheckAvInstallation. Each
     * ObsoleteItem child must carry DeletedI. DeletedT is optional, but a value such as "abc"
     * makes Long.parseLong throw, which is reported as a ValidationException. Items are added
     * through addObsoleteItem in document order.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"HiParam_CheckAvInfected".equals(element.getNodeName())) {
            throw new ValidationException(
                "HiParam_CheckAvInfected: can't import element(" + element.getNodeName() +
                    ")!");
        }

        String value = XMLHelper.getAttribute(element, "AvTypeString" );
        if (value != null)
            this.avTypeString = value;

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem" );
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
               throw new ValidationException(
                  "HiParam_CheckAvInfected/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch (Exception ex) {
                    throw new ValidationException(
                        "HiParam_CheckAvInfected/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }
        readElement(element);
        this.setClean(false);
    }

    /**
     * Writes children from getChildren first, and each must be Transportable or the cast fails;
     * obsolete items follow. DeletedT is omitted when it equals -1, which serves as the unset
     * value. updateElement is applied last, after all content is in place.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("HiParam_CheckAvInfected");
        if (this.avTypeString != null)
            element.setAttribute("AvTypeString", this.avTypeString);

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag with its attributes. The tag is opened with '>' only when there are
     * children, obsolete items or, if appendMetadata is set, metadata to write; otherwise it is
     * closed with "/>". For example, with no content and no metadata the output is one
     * self-closing element ending in _v="..."/>. The closed flag records which ending is due.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<HiParam_CheckAvInfected ");
            if (this.avTypeString != null)
                strAttrs.append("AvTypeString=\"").append(AbstractSchema.checkXMLContent(avTypeString)).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim drops the space left after the last attribute, so the '>' or "/>" written later
            // follows the final quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();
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

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                   if (!closed) {
                       os_for_xml_generating.write('>');
                       closed = true;
                   }

                   // The attribute name is written exactly as spelled here, so anything reading
                   // this output has to look for the same spelling.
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
                os_for_xml_generating.write("</HiParam_CheckAvInfected>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Keeps only the message text; the IOException itself is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
