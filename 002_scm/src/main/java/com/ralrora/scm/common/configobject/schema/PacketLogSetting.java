/*
 * Holds packet-log settings: two on/off flags and four integer limits, each optional and null
 * until set, plus inherited children and obsolete-item records. Each option has three accessors: a
 * getOpt getter that returns the stored value, possibly null; a setOpt setter that refuses changes
 * once the object is readonly and marks it dirty; and a getDef getter that returns a constant
 * without reading the field. Values come in through SAX (initByAttributes and placeSonObject) or a
 * DOM element (importFromElement). In both paths a flag is true only for the text "1", and an
 * integer must parse with Integer.valueOf. Values go out through exportToElement or doSerialize,
 * which write only options that are not null and write flags as "1" or "0".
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

public class PacketLogSetting extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the Enable attribute was absent. It is then left out of the output rather than
	 * written as the getDefEnable value.
	 */
	private Boolean enable;

    /**
     * This and the next three Integer fields work alike: null until set or read, and validate sets
     * no bounds, so zero or negative values pass through unchanged.
     */
    private Integer maxLogSize;

    private Integer maxLogDays;

    private Integer maxLogDamperIdleTime;

    private Integer maxLogDamperPeriod;

    /**
     * Handled like enable: null means absent, otherwise it is written as "1" or "0".
     */
    private Boolean uploadIt;

    public PacketLogSetting() {
        this(true);
    }

    /**
     * Passing false skips the inherited init() call; nameSpace is set to "schema" either way, and
     * doSerialize writes it as the NameSpace attribute.
     */
    public PacketLogSetting(boolean needInit) {
        nameSpace = "schema";

        if (needInit) {
            init();
        }
    } // end of constructor PacketLogSetting

    @Override
    public String getObjectTypeName() {
        return "PacketLogSetting";
    } // end of method getObjectTypeName

    /**
     * Returns a constant and does not read enable, so getOptEnable still returns null when unset.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Passing null clears the option, which then drops out of exported XML; the same holds for
     * every setOpt setter below.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }

    /**
     * Constant 524288, returned whether or not maxLogSize is set; the other getDef getters
     * likewise ignore their fields.
     */
    public Integer getDefMaxLogSize() {
        return Integer.valueOf(524288);
    }

    public Integer getOptMaxLogSize() {
        return maxLogSize;
    }

    /**
     * Any Integer is stored as given, including zero or negative values, because validate checks
     * nothing.
     */
    public void setOptMaxLogSize(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.maxLogSize = value;
    }

    public Integer getDefMaxLogDays() {
        return Integer.valueOf(65535);
    }

    public Integer getOptMaxLogDays() {
        return maxLogDays;
    }

    public void setOptMaxLogDays(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.maxLogDays = value;
    }

    public Integer getDefMaxLogDamperIdleTime() {
        return Integer.valueOf(60);
    }

    public Integer getOptMaxLogDamperIdleTime() {
        return maxLogDamperIdleTime;
    }

    public void setOptMaxLogDamperIdleTime(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.maxLogDamperIdleTime = value;
    }

    public Integer getDefMaxLogDamperPeriod() {
        return Integer.valueOf(7200);
    }

    public Integer getOptMaxLogDamperPeriod() {
        return maxLogDamperPeriod;
    }

    public void setOptMaxLogDamperPeriod(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.maxLogDamperPeriod = value;
    }

    /**
     * Constant FALSE, unlike getDefEnable, which returns TRUE.
     */
    public Boolean getDefUploadIt() {
        return Boolean.FALSE;
    }

    public Boolean getOptUploadIt() {
        return uploadIt;
    }

    public void setOptUploadIt(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.uploadIt = value;
    }

    @Override
    public int getObjectType() {
        return 213;
    }

    @Override
    public void validate() throws ValidationException {

    } // end of method validate

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else {
            // do nothing
        }
    } // end of method placeSonObject

    @Override
    public void putTextContent(String tContent) throws SAXException {
        // ignore
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact text "1" gives TRUE; "true", "yes" or "0" all give FALSE.
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("MaxLogSize");
            if (value != null) {
                try {
                    // Integer.valueOf accepts a leading sign, so "-5" is stored as -5, and
                    // surrounding spaces make the parse fail.
                    maxLogSize = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PacketLogSetting/MaxLogSize: " + "invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PacketLogSetting/MaxLogSize: " + "invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MaxLogDays");
            if (value != null) {
                try {
                    maxLogDays = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PacketLogSetting/MaxLogDays: " + "invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PacketLogSetting/MaxLogDays: " + "invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MaxLogDamperIdleTime");
            if (value != null) {
                try {
                    maxLogDamperIdleTime = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PacketLogSetting/MaxLogDamperIdleTime: " + "invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PacketLogSetting/MaxLogDamperIdleTime: " + "invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MaxLogDamperPeriod");
            if (value != null) {
                try {
                    maxLogDamperPeriod = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PacketLogSetting/MaxLogDamperPeriod: " + "invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PacketLogSetting/MaxLogDamperPeriod: " + "invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("UploadIt");
            if (value != null) {
                uploadIt = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

            // Runs only after every attribute above has parsed.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    } // end of method initByAttributes

    @Override
    public void setReadonly() {
        super.setReadonly();
        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        // do nothing
    } // end of method checkIntegrity

    @Override
    public void importFromElement(Element element) throws ValidationException {
        if (!"PacketLogSetting".equals(element.getNodeName())) {
            throw new ValidationException("PacketLogSetting: can't import element(" + element.getNodeName() + ")!");
        }
        String value;

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // As in the SAX path, only "1" means true.
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "MaxLogSize");
        if (value != null) {
            try {
                maxLogSize = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("PacketLogSetting/MaxLogSize: " + "invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "MaxLogDays");
        if (value != null) {
            try {
                maxLogDays = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("PacketLogSetting/MaxLogDays: " + "invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
        if (value != null) {
            try {
                maxLogDamperIdleTime = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("PacketLogSetting/MaxLogDamperIdleTime: " + "invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
        if (value != null) {
            try {
                maxLogDamperPeriod = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("PacketLogSetting/MaxLogDamperPeriod: " + "invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "UploadIt");
        if (value != null) {
            uploadIt = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        ObsoleteItem obItem;
        Element e;
        String deletedT;
        String deletedI;
        // Each ObsoleteItem child must have DeletedI. DeletedT is optional but must parse as a
        // long: "42" gives 42, while "x" aborts the import, leaving any earlier items and
        // attributes already applied.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("PacketLogSetting/ObsoleteItem/DeletedI: element is require!");
            }
            obItem = new ObsoleteItem(deletedI);
            deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("PacketLogSetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Reached only after every attribute and obsolete item has been read; the object is then
        // marked not clean.
        readElement(element);
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Transportable t;
        Element element = doc.createElement("PacketLogSetting");
        if (enable != null) {
            // Flags are written as "1" or "0", which the import paths read back as TRUE or FALSE,
            // so a value survives a round trip.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (maxLogSize != null) {
            element.setAttribute("MaxLogSize", maxLogSize.toString());
        }
        if (maxLogDays != null) {
            element.setAttribute("MaxLogDays", maxLogDays.toString());
        }
        if (maxLogDamperIdleTime != null) {
            element.setAttribute("MaxLogDamperIdleTime", maxLogDamperIdleTime.toString());
        }
        if (maxLogDamperPeriod != null) {
            element.setAttribute("MaxLogDamperPeriod", maxLogDamperPeriod.toString());
        }
        if (uploadIt != null) {
            element.setAttribute("UploadIt", uploadIt.booleanValue() ? "1" : "0");
        }
        // Inherited children are appended before obsolete items; each item writes DeletedT only
        // when it is not -1.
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
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    } // end of method exportToElement

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<PacketLogSetting ");
            if (enable != null) {
                // Here the quotes and trailing space come with the chosen "1" or "0" string rather
                // than being appended separately.
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (maxLogSize != null) {
                // The integers are written unescaped, which is enough because Integer.toString
                // yields only digits and a minus sign.
                strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
            }
            if (maxLogDays != null) {
                strAttrs.append("MaxLogDays=\"").append(maxLogDays.toString()).append("\" ");
            }
            if (maxLogDamperIdleTime != null) {
                strAttrs.append("MaxLogDamperIdleTime=\"").append(maxLogDamperIdleTime.toString()).append("\" ");
            }
            if (maxLogDamperPeriod != null) {
                strAttrs.append("MaxLogDamperPeriod=\"").append(maxLogDamperPeriod.toString()).append("\" ");
            }
            if (uploadIt != null) {
                strAttrs.append("UploadIt=").append(uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // _i, _t, _d and _v come from inherited getters and are written on every call, after
            // the option attributes and NameSpace.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Each attribute ends with a space, and the trim removes the last one before the bytes
            // are written as UTF-8.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has already been written; this decides between a self-closing
            // "/>" and a separate end tag.
            boolean closed = false;

            Vector<?> v = getChildren();

            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // With only Enable set to TRUE and no children or items, the output is
            // <PacketLogSetting Enable="1" NameSpace="schema" _i=... _v="..."/>. One obsolete item
            // instead gives <PacketLogSetting ...><ObsoleteItem .../></PacketLogSetting>.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                Transportable t;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                ObsoleteItem o;
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata also forces the tag open, and it is written last, after the children and
            // obsolete items.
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

            // Exactly one of the two endings is written, so the element is always closed once the
            // start tag is out.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</PacketLogSetting>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }

    } // end of method doSerialize

} // end of class PacketLogSetting
