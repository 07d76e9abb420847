/*
 * Holds a reputation configuration node with two optional flags, Enable and LockReputationOption,
 * plus any obsolete-item markers; it registers no child groups. It is filled from a SAX parse
 * (initByAttributes, then placeSonObject) or from a DOM element via importFromElement. It is
 * written out as a DOM element or as UTF-8 XML through doSerialize. validate checks nothing, so
 * any state can be written. Setters throw an Error once setReadonly has run and call setDirty
 * before storing.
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

public class Reputation extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Null means no value was set or read; the output paths then omit the attribute, and
     * getDefEnable supplies FALSE as the fixed default.
     */
    private Boolean enable;
    private Boolean lockReputationOption;

    public Reputation() {
        this(true);
    }

    /**
     * When needInit is false, init() is skipped; unlike Reporting, no child groups are registered.
     */
    public Reputation(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            this.init();
    }

    public String getObjectTypeName() {
        return "Reputation";
    }

    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        enable = value;
    }

    public Boolean getDefLockReputationOption() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockReputationOption() {
        return lockReputationOption;
    }

    /**
     * Throws an Error, not an exception, when the object is readonly.
     */
    public void setOptLockReputationOption(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        lockReputationOption = value;
    }

    public int getObjectType() {
        return 780;
    }

    /**
     * Both flags are optional, so there is nothing to check, yet both export paths still call this
     * first.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Only ObsoleteItem is accepted from the SAX parse; any other nested object is dropped without
     * an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Each flag is true only when the attribute is exactly "1"; for example
     * LockReputationOption="true" gives false. A missing attribute leaves the field unchanged, and
     * any failure, including one from readElement, is wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            if ((value = attris.getValue("Enable")) != null)
                enable = "1".equals(value);

            if ((value = attris.getValue("LockReputationOption")) != null)
                lockReputationOption = "1".equals(value);

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks every obsolete item readonly along with this object.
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
     * Accepts only an element named Reputation. Each ObsoleteItem child must carry DeletedI; a
     * DeletedT, when present, must parse as a long, so "12" becomes 12 while "x" fails with the
     * parser's message appended.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"Reputation".equals(element.getNodeName()))
            throw new ValidationException("Reputation: can't import element("
                    + element.getNodeName() + ")!");

        String value;
        if ((value = XMLHelper.getAttribute(element, "Enable")) != null)
            enable = "1".equals(value);

        if ((value = XMLHelper.getAttribute(element, "LockReputationOption")) != null)
            lockReputationOption = "1".equals(value);

        ArrayList<Element> obsoleteItems = XMLHelper
                .getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("Reputation/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "Reputation/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            this.addObsoleteItem(obItem);
        }
        // Reached only when every obsolete item parsed; a bad item leaves both flags already set
        // but readElement not run.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Writes each flag as 1 or 0 only when it is set, then the exported children in getChildren
     * order, then one ObsoleteItem element per marker with DeletedT omitted when it is -1.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("Reputation");

        if (enable != null)
            element.setAttribute("Enable", (enable.booleanValue()) ? "1" : "0");

        if (lockReputationOption != null)
            element.setAttribute("LockReputationOption", (lockReputationOption.booleanValue()) ? "1"
                    : "0");

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));

        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        this.updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes raw UTF-8 XML. Attributes carry trailing spaces that the trim before writing removes;
     * the flag values are the literals "1" or "0", and the namespace is written without passing
     * through checkXMLContent.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<Reputation ");
            if (enable != null)
                strAttrs.append("Enable=").append((enable.booleanValue()) ? "\"1\" " : "\"0\" ");

            if (lockReputationOption != null)
                strAttrs.append("LockReputationOption=").append(
                        (lockReputationOption.booleanValue()) ? "\"1\" " : "\"0\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // With no children, obsolete items or metadata the element self-closes, e.g.
            // <Reputation Enable="1" NameSpace="schema" _i="..." ... />; otherwise > is written
            // here and a </Reputation> end tag follows.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata goes after the children and obsolete items; if the body is not yet open, >
            // is written first, and Owner is added only when it is non-null.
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
                os_for_xml_generating.write("</Reputation>".getBytes("UTF-8"));
        } catch (IOException e) {
            // The IOException becomes a ValidationException carrying only its message text.
            throw new ValidationException(e.getMessage());
        }
    }
}
