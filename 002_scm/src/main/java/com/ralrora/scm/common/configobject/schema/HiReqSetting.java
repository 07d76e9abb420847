/*
 * Models a request-settings node with two optional attributes: a Cancelable flag and a Mode held
 * as an Integer, 0 for NORMAL and 1 for TEST. It has no child nodes of its own, only obsolete
 * items. Values come in from SAX attributes or a DOM element and go out through exportToElement or
 * doSerialize. Cancelable is encoded as "1"/"0", and Mode is encoded by name, so every path in or
 * out checks the name against the two known values.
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

/**
 * HiReqSetting
 */
public class HiReqSetting extends ConfigObject {

    /** NORMAL */
    public static final Integer NORMAL = 0;

    /** TEST */
    public static final Integer TEST = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Null in either field means the attribute is absent. The getDef methods report defaults, but
     * those defaults are never written into the fields.
     */
    private Boolean cancelable;
    private Integer mode;

    public HiReqSetting() {
        this(true);
    }

    public HiReqSetting(boolean needInit)    {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    @Override
    public String getObjectTypeName() {
        return "HiReqSetting";
    }

    /**
     * Returns the default only; getOptCancelable still returns null when the attribute was never
     * set.
     */
    public Boolean getDefCancelable() {
        return Boolean.FALSE;
    }

    /**
     * attribute Cancelable, Boolean
     */
    public Boolean getOptCancelable() {
        return cancelable;
    }

    public void setOptCancelable(Boolean value)    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.cancelable = value;
    }

    public Integer getDefMode() {
        return NORMAL;
    }

    /**
     * attribute Mode, enum
     */
    public Integer getOptMode() {
        return this.mode;
    }

    /**
     * Maps the stored number to its name; for example, mode 1 gives "TEST". A value such as 5,
     * stored through setOptMode, throws here, and so does every export path that calls this
     * method.
     */
    public String getOptModeValue() throws ValidationException {
        if (this.mode == null) {
            return null;
        }
        String s = null;
        switch (this.mode) {
            case 0:
                s = "NORMAL";
                break;
            case 1:
                s = "TEST";
                break;
            default:
                throw new ValidationException("HiReqSetting/Mode: invalid " +
                    "attribute value:" + this.mode + "!");
        }

        return s;
    }

    /**
     * Accepts any Integer without checking it; an out-of-range value only fails later, when it is
     * turned back into a name.
     */
    public void setOptMode(Integer value)    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.mode = value;
    }

    /**
     * setDirty runs before the name is checked, so an unknown name such as "normal" (matching is
     * case-sensitive) marks the object dirty, throws, and leaves mode as it was. Null clears the
     * mode.
     */
    public void setOptModeValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        if (value == null) {
            this.mode = null;
            return;
        }

        if ("NORMAL".equals(value)) {
            this.mode = NORMAL;
        } else if ("TEST".equals(value)) {
            this.mode = TEST;
        } else {
            throw new ValidationException("HiReqSetting/Mode: invalid " +
                "attribute value:" + value + "!");
        }
    }

    @Override
    public int getObjectType() {
        return 389;
    }

    @Override
    public void validate()
        throws ValidationException {

    }

    /**
     * Only ObsoleteItem is placed; any other nested object is silently ignored, because this node
     * defines no child groups.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
    	
    }

    /**
     * Cancelable is true only for exactly "1", so "true" reads as false. Mode goes through
     * setOptModeValue, so an unknown name or a read-only object makes this method throw.
     */
    @Override
    public void initByAttributes(Attributes attris)
        throws SAXException {
        try {
            String value;

            value = attris.getValue("Cancelable");
            if (value != null) {
                this.cancelable = "1".equals(value);
            }
            value = attris.getValue("Mode");
            if (value != null) {
                this.setOptModeValue(value);
            }
            readElement(attris);
            setClean(false);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * There are no child nodes to pass the read-only state to, so only obsolete items are marked
     * after this object.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        
    }

    @Override
    public void importFromElement(Element element)
        throws ValidationException {
        // The element name must be exactly HiReqSetting; otherwise nothing is read and a
        // ValidationException is thrown.
        if (!"HiReqSetting".equals(element.getNodeName())) {
            throw new ValidationException("HiReqSetting: can't import element(" +
                element.getNodeName() + ")!");
        }

        String value;

        value = XMLHelper.getAttribute(element, "Cancelable");
        if (value != null) {
            this.cancelable = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "Mode");
        if (value != null) {
            // Goes through the checked setter, so a Mode such as "DEBUG" stops the import with a
            // ValidationException before the obsolete items are read.
            this.setOptModeValue(value);
        }

        // DeletedI is required and DeletedT is parsed as a long; unparsable text is reported as a
        // ValidationException that includes the parse error message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiReqSetting/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiReqSetting/ObsoleteItem/DeletedT: invalid "
                            + "attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);
        this.setClean(false);
    }

    @Override
    public Element exportToElement(Document doc)
        throws ValidationException {
        // validate is empty here, so the only check that can fail during export is the Mode name
        // lookup.
        validate();

        Element element = doc.createElement("HiReqSetting");

        if (cancelable != null) {
            // true is written as "1" and false as "0", which is the same encoding the two import
            // paths accept.
            element.setAttribute("Cancelable", cancelable.booleanValue() ? "1" : "0");
        }
        if (mode != null) {
            element.setAttribute("Mode", this.getOptModeValue());
        }

        Vector<?>v  = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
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

    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<HiReqSetting ");

            if (cancelable != null) {
                // The quotes are part of the appended literal; for example, true adds
                // Cancelable="1" followed by a space.
                strAttrs.append("Cancelable=").append(cancelable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (mode != null) {
                strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The trimmed start tag is written without '>', so the steps below decide how the
            // element is closed.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?>v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // Children are looked up even though this class defines no child groups, so in
            // practice obsolete items or metadata are what make the element use a full end tag.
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

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // If nothing was written inside, the element becomes self-closing; for example,
            // <HiReqSetting Mode="TEST" … _v="…"/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiReqSetting>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
