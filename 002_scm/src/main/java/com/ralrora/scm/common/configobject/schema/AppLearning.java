/*
 * Models a configuration node with three optional settings, plus obsolete-item records: the Enable
 * and PurgeAppData flags and the PurgeAppDataDaysOld count. It keeps no typed child list. Values
 * arrive through SAX or through importFromElement from a DOM element. In SAX parsing,
 * initByAttributes parses the tag's attributes and placeSonObject takes nested obsolete items.
 * Values leave through exportToElement as a DOM element or through doSerialize as UTF-8 text. Each
 * setting stays null until read or set and is written only when non-null, while the getDef methods
 * report fixed values of false, false and 30 independently of the fields.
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

public class AppLearning extends ConfigObject {

    private static final long serialVersionUID = 1L;

    private Boolean enable;
    private Boolean purgeAppData;
    /**
     * Both read paths parse this with Integer.valueOf, so "30" or "-5" is accepted while "30.5" or
     * an empty value fails. No range is enforced anywhere in this class.
     */
    private Integer purgeAppDataDaysOld;

    public AppLearning() {
        this(true);
    }

    /**
     * Passing false skips init(). nameSpace is set either way and later appears as the NameSpace
     * attribute in doSerialize.
     */
    public AppLearning(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit)
            init();
    }

    public String getObjectTypeName() {
        return "AppLearning";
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

    public Boolean getDefPurgeAppData() {
        return Boolean.FALSE;
    }

    public Boolean getOptPurgeAppData() {
        return purgeAppData;
    }

    /**
     * A read-only object throws an Error. Otherwise the object is marked dirty before the value,
     * possibly null, is stored.
     */
    public void setOptPurgeAppData(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        purgeAppData = value;
    }

    /**
     * This property allow 30 when it is not initialized.
     */
    public Integer getDefPurgeAppDataDaysOld() {
        return Integer.valueOf(30);
    }

    public Integer getOptPurgeAppDataDaysOld() {
        return purgeAppDataDaysOld;
    }

    /**
     * Zero or a negative count is stored as given. Null removes the attribute from both export
     * forms, although getDefPurgeAppDataDaysOld still reports 30.
     */
    public void setOptPurgeAppDataDaysOld(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        purgeAppDataDaysOld = value;
    }

    public int getObjectType() {
        return 86;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Only ObsoleteItem objects are kept from the parse, and each marks the object not clean. Any
     * other nested object is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Both flags switch on only for the exact string "1", and absent attributes leave the fields
     * untouched. A bad count such as PurgeAppDataDaysOld="ten" becomes a ValidationException
     * naming the attribute and value. The outer catch then wraps that exception in SAXException,
     * which is the only checked type the SAX caller sees.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (null != value)
                this.enable = Boolean.valueOf("1".equals(value));

            value = attris.getValue("PurgeAppData");
            if (null != value)
                this.purgeAppData = Boolean.valueOf("1".equals(value));

            value = attris.getValue("PurgeAppDataDaysOld");
            if (null != value) {
                try {
                    this.purgeAppDataDaysOld = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AppLearning/PurgeAppDataDaysOld: invalid attribute value:" + value
                            + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AppLearning/PurgeAppDataDaysOld: invalid attribute value:" + value
                            + "! " + e.getMessage());
                }
            }

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Only the superclass and the obsolete items are locked, since this class has no typed
     * children to propagate to.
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
     * Mirrors initByAttributes for a DOM element, except that a bad PurgeAppDataDaysOld is thrown
     * directly as ValidationException. The element name must be exactly AppLearning, and
     * ObsoleteItem is the only nested element read here. Existing obsolete items are kept, and the
     * imported ones are appended.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AppLearning".equals(element.getNodeName()))
            throw new ValidationException("AppLearning: can't import element(" + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = Boolean.valueOf("1".equals(value));

        value = XMLHelper.getAttribute(element, "PurgeAppData");
        if (value != null)
            purgeAppData = Boolean.valueOf("1".equals(value));

        value = XMLHelper.getAttribute(element, "PurgeAppDataDaysOld");
        if (value != null) {
            try {
                purgeAppDataDaysOld = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AppLearning/PurgeAppDataDaysOld: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }

        {
            ArrayList<Element> properties = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < properties.size(); i++) {
                Element e = properties.get(i);
                // DeletedI is required. DeletedT is optional but must parse as a long; for example
                // "1700" works and "" fails.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null)
                    throw new ValidationException("AppLearning/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                try {
                    if (deletedT != null)
                        obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("AppLearning/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
                addObsoleteItem(obItem);
            }
        }

        // readElement runs only after the typed values are in place, and the object is then marked
        // not clean.
        readElement(element);
        setClean(false);
    }

    /**
     * Each setting is written only when non-null: flags as "1" or "0", and the count via toString,
     * so 30 becomes "30". Any children from getChildren follow, then obsolete items with DeletedT
     * omitted when it is -1.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;

        validate();

        element = doc.createElement("AppLearning");

        if (this.enable != null) {
            element.setAttribute("Enable", (this.enable.booleanValue() == true) ? "1" : "0");
        }

        if (this.purgeAppData != null) {
            element.setAttribute("PurgeAppData", (this.purgeAppData.booleanValue() == true) ? "1" : "0");
        }

        if (this.purgeAppDataDaysOld != null) {
            element.setAttribute("PurgeAppDataDaysOld", this.purgeAppDataDaysOld.toString());
        }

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
                e.setAttribute("DeletedT", o.getDeletedT() + "");
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Attributes appear in a fixed order: Enable, PurgeAppData, PurgeAppDataDaysOld, NameSpace
     * when non-blank, then _i, _t, _d, _v; trim drops the trailing space. With only the count set
     * to 7 and nothing nested, the output is <AppLearning PurgeAppDataDaysOld="7"
     * NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<AppLearning ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (purgeAppData != null) {
                strAttrs.append("PurgeAppData=").append(purgeAppData.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (purgeAppDataDaysOld != null) {
                strAttrs.append("PurgeAppDataDaysOld=\"").append(this.purgeAppDataDaysOld.toString()).append("\" ");
            }

            if (null != this.nameSpace && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            {
            	// closed records whether '>' has been written, so nested content and metadata
            	// together open the tag only once.
            	boolean closed = false;
	            Vector<?> v = getChildren();
	
	            int cNum = v.size();
	            int oNum = this.getObsoleteItemCount();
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
	            // Metadata goes last and only when it is both requested and present. Its presence
	            // alone is enough to force an end tag instead of "/>".
	            if (appendMetadata) {
                    MetadataAttributes metadata = this.getMetadataAttributes();
                    if (null != metadata) {
                        if (false == closed) {
                            os_for_xml_generating.write('>');
                            closed = true;
                        }
                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                        metaStr.append(metadata.getChecksum()).append("\"");
                        if (null != metadata.getOwner()) {
                            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                        }
                        metaStr.append("/>");
                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                    }
                }
	            if (false == closed) {
	            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	            } else {
	            	os_for_xml_generating.write("</AppLearning>".getBytes("UTF-8"));
	            }
	        }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
