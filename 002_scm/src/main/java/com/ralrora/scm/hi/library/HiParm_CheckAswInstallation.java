/*
 * Represents the hi-scheme configuration object HiParm_CheckAswInstallation, which carries the
 * optional AswTypeString attribute and a list of obsolete-item records. It can be read in two
 * ways: through SAX callbacks, with initByAttributes for the attribute and then placeSonObject for
 * each nested object, or from a whole DOM element through importFromElement. Output likewise comes
 * as a DOM element from exportToElement or as UTF-8 text from doSerialize. Its type code 65583
 * equals the 0x01002F that HiObjectManager maps to this name. After setReadonly, the setter throws
 * instead of changing the value.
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

/**
 * The HiParm_CheckAswInstallation schema class<br>
 *
 */

public class HiParm_CheckAswInstallation extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * AswTypeString attribute value. It stays null until set or read, and while null the attribute
     * is left out of all output.
     */
    private String aswTypeString;

    public HiParm_CheckAswInstallation() {
        this(true);
    }

    /**
     * nameSpace is assigned first so that init(), when requested, runs with it already in place.
     * getObjectByName forwards its init argument here.
     */
    public HiParm_CheckAswInstallation(boolean needInit) {
        nameSpace = "hi";
        if (needInit) init();
    }

    public String getObjectTypeName() {
        return "HiParm_CheckAswInstallation";
    }

    public String getOptAswTypeString() {
        return this.aswTypeString;
    }

    /**
     * Throws an Error on a readonly object. Otherwise it calls setDirty and stores the value,
     * where null is allowed and means "no attribute".
     */
    public void setOptAswTypeString(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.aswTypeString = value;
    }

    public int getObjectType() {
        return 65583;
    }

    /**
     * Empty, so the validate() calls at the start of export and serialization never reject this
     * object.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Collects nested ObsoleteItem objects and marks the object not clean when one arrives.
     * Anything else the parser delivers is dropped silently.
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
     * A missing attribute leaves the current value untouched. Any exception, including one raised
     * by readElement, is rethrown as a SAXException with the original as its cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("AswTypeString");
            if (value != null)
                this.aswTypeString = value;
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezing cascades to every obsolete item, so none of them can be edited while the owner is
     * readonly.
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
     * The element name must be exactly HiParm_CheckAswInstallation. DeletedI is required on every
     * ObsoleteItem child. DeletedT is optional but must parse as a long, so "12x" fails with a
     * ValidationException that carries the parse message. setClean(false) at the end marks the
     * object as changed by the import.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"HiParm_CheckAswInstallation".equals(element.getNodeName())) {
            throw new ValidationException(
                "HiParm_CheckAswInstallation: can't import element(" + element.getNodeName() +
                    ")!");
        }

        String value = XMLHelper.getAttribute(element, "AswTypeString" );
        if (value != null)
            this.aswTypeString = value;

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem" );
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
               throw new ValidationException(
                  "HiParm_CheckAswInstallation/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch (Exception ex) {
                    throw new ValidationException(
                        "HiParm_CheckAswInstallation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }
        readElement(element);
        this.setClean(false);
    }

    /**
     * Builds the element in a fixed order: the attribute, then child objects (each cast to
     * Transportable), then one ObsoleteItem element per record. DeletedT is dropped when it is -1,
     * and updateElement runs only after all content has been added.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("HiParm_CheckAswInstallation");
        if (this.aswTypeString != null)
            element.setAttribute("AswTypeString", this.aswTypeString);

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
     * Decides how the element ends. With zero children, zero obsolete items and no metadata
     * written, the output is a single <HiParm_CheckAswInstallation ... _v="..."/>. As soon as any
     * of those is written, '>' comes first and </HiParm_CheckAswInstallation> comes last.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<HiParm_CheckAswInstallation ");
            if (this.aswTypeString != null)
                strAttrs.append("AswTypeString=\"").append(AbstractSchema.checkXMLContent(aswTypeString)).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // Trimming removes the space after the last attribute, so the closing '>' or "/>"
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

            // Metadata is written only when requested and present. It can be the element's only
            // content, in which case this branch opens the tag itself.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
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
                os_for_xml_generating.write("</HiParm_CheckAswInstallation>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Write failures are reported as a ValidationException carrying only the message text.
            throw new ValidationException(e.getMessage());
        }
    }
}
