/*
 * Models a configuration node with an optional Enable flag and AdditionalText string, and converts
 * it to and from XML. It is filled either by a SAX-style parser, through initByAttributes and
 * placeSonObject, or from a DOM element through importFromElement. It is written out either as a
 * DOM element by exportToElement or as UTF-8 text by doSerialize. The object carries no child
 * groups of its own, but both output paths still emit whatever getChildren returns and then the
 * ObsoleteItem entries. Setters refuse changes once setReadonly has been called, and setReadonly
 * also locks each obsolete item.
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

public class ComputerLockdownNotification
   extends ConfigObject {
    private final static long serialVersionUID = 1;
    /**
     * A null value means the Enable attribute was never set, and in that case both export paths
     * leave the attribute out rather than writing "0".
     */
    private Boolean enable;
    private String additionalText;

    /**
     * Passes true so that init() runs, which is the normal way to create a fresh instance.
     */
    public ComputerLockdownNotification() {
        this(true);
    }

    /**
     * nameSpace is set before init() runs, whether or not init() is called, and doSerialize writes
     * this "schema" value as the NameSpace attribute.
     */
    public ComputerLockdownNotification(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
    }

    public String getObjectTypeName() {
        return "ComputerLockdownNotification";
    }

    /**
     * The default is a constant that does not depend on the enable field, which can stay null.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * A read-only object throws an Error rather than a checked exception, and setDirty is called
     * before the assignment. Passing null clears the value, so the attribute disappears from the
     * output.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    public String getOptAdditionalText() {
        return additionalText;
    }

    /**
     * Behaves like setOptEnable. The text is stored raw and is escaped only when doSerialize
     * writes it.
     */
    public void setOptAdditionalText(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        additionalText = value;
    }

    /**
     * ComputerLockdownProtection uses 282 as the key of the child group that holds this object.
     */
    public int getObjectType() {
        return 282;
    }

    /**
     * The body is empty, so the validate() calls at the start of exportToElement and doSerialize
     * cannot fail here.
     */
    public void validate()
          throws ValidationException {
    }

    /**
     * Only ObsoleteItem sons are kept. Any other son object is ignored without an error.
     */
    public void placeSonObject(AbstractSchema sonObject)
          throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

    }

    public void putTextContent(String tContent)
          throws SAXException {
    }

    /**
     * A boolean is true only for the exact text "1", so "true" or "0" both give false. Attributes
     * that are absent leave the current value unchanged. Fields are assigned directly, so the
     * read-only check and setDirty are skipped, and any failure is rethrown wrapped in a
     * SAXException.
     */
    public void initByAttributes(Attributes attris)
          throws SAXException {
        try {
            String value;
            value = attris.getValue("Enable");
            if (value != null)
                enable = "1".equals(value);
            value = attris.getValue("AdditionalText");
            if (value != null)
                additionalText = value;
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The superclass is locked first, and then every obsolete item is locked one by one.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); ++i) {
            ObsoleteItem o;
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
          throws SAXException {
    }

    /**
     * The element name must match exactly or a ValidationException is thrown. Each ObsoleteItem
     * child must have DeletedI. DeletedT is optional, but a value such as "12x" fails
     * Long.parseLong and is reported as a ValidationException.
     */
    public void importFromElement(Element element)
          throws ValidationException {
        if (!"ComputerLockdownNotification".equals(element.getNodeName()))
            throw new ValidationException("ComputerLockdownNotification: can't import element(" + element.getNodeName() + ")!");
        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value);
        value = XMLHelper.getAttribute(element, "AdditionalText");
        if (value != null)
            additionalText = value;
        ObsoleteItem obItem;
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("ComputerLockdownNotification/ObsoleteItem/DeletedI: element is require!");
            obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ComputerLockdownNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    /**
     * Output order is: attributes, then each child from getChildren, then one ObsoleteItem element
     * per obsolete item, then updateElement on the finished element.
     */
    public Element exportToElement(Document doc)
          throws ValidationException {
        validate();
        Element element = doc.createElement("ComputerLockdownNotification");
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (additionalText != null)
            element.setAttribute("AdditionalText", additionalText);
        Transportable t;
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        ObsoleteItem o;
        Element e;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left off the exported element.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
          throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * For example, with enable TRUE, no text, no children and no metadata, this writes
     * <ComputerLockdownNotification Enable="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
          throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ComputerLockdownNotification ");
            if (enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (additionalText != null)
                strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText)).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() removes the trailing space, so the '>' or "/>" written later follows the last
            // quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Byte 62 is '>'. closed records that the start tag was left open, so the element must
            // end with an end tag instead of "/>".
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t;
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o;
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata on its own also forces the open form, even when there are no
                    // children or obsolete items.
                    if (!closed) {
                        os_for_xml_generating.write(62);
                        closed=true;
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
                os_for_xml_generating.write("</ComputerLockdownNotification>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the IOException message is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
