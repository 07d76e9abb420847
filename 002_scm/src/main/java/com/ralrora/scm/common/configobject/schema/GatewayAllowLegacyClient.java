/*
 * Holds one optional on/off setting, the Enable flag, for the schema namespace and moves it
 * between memory and XML along three paths. The paths are SAX-style building through
 * initByAttributes and placeSonObject, DOM import and export through importFromElement and
 * exportToElement, and direct streaming through doSerialize. Each path keeps the flag and the list
 * of ObsoleteItem entries inherited from ConfigObject in step. Once setReadonly has run,
 * setOptEnable refuses changes. In every output form, Enable is written as "1" or "0" and left out
 * while the flag is unset.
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
 * <p>Title: GatewayAllowLegacyClient</p>
 * <p>Description: class GatewayAllowLegacyClient</p>
 */
public class GatewayAllowLegacyClient extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Three-state value: null means the XML gave no Enable attribute or nothing was set;
     * getDefEnable supplies the value meant when it is null.
     */
    private Boolean enable;

    /**
     * GatewayAllowLegacyClient 构造函数
     */
    public GatewayAllowLegacyClient() {
        // Defaults to needInit true, so the no-argument form always calls init().
        this(true);
    }

    /**
     *   GatewayAllowLegacyClient 构造方法。
     *
     * @param needInit boolean 指定是否对该对象的子实例进行初始化。
     */
    public GatewayAllowLegacyClient(boolean needInit) {
        // Set before init() so the namespace is already in place for init and for the NameSpace
        // attribute that doSerialize writes.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    /**
     * getObjectTypeName
     *
     * @return String
     */
    public String getObjectTypeName() {
        return "GatewayAllowLegacyClient";
    }

    /**
     * Get Def Enable
     *
     * @return Boolean
     */
    public Boolean getDefEnable() {
        // Fixed default, independent of the stored flag; getOptEnable can still return null.
        return Boolean.FALSE;
    }

    /**
     * Get Opt Enable
     *
     * @return Boolean
     */
    public Boolean getOptEnable() {
        // Returns the raw field, null when unset, not the default.
        return enable;
    }

    /**
     * Set Opt Enable
     *
     * @param value Boolean
     */
    public void setOptEnable(Boolean value) {
        // A readonly instance rejects changes with an Error rather than a checked exception, so
        // callers are not forced to catch it.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Marks the object dirty even when the new value equals the old one or is null.
        setDirty();
        enable = value;
    }

    /**
     * getObjectType
     *
     * @return int
     */
    public int getObjectType() {
        return 523;
    }

    /**
     * validate
     *
     * @throws ValidationException
     */
    public void validate() throws ValidationException {
    }

    /**
     * placeSonObject
     *
     * @param sonObject AbstractSchema
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept; any other son object is silently ignored.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    /**
     * putTextContent
     *
     * @param tContent String
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * 初始化元素属性
     * @param attris Attributes
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact text "1" gives true; any other present value, for example "true"
                // or "0", gives false, and an absent attribute leaves the field unchanged.
                this.enable = "1".equals(value);
            }
            readElement(attris);

        } catch (RuntimeException e) {
            // Both branches wrap the cause in a SAXException so the SAX caller sees one exception
            // type for any failure here.
            throw new SAXException(e);

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * setReadonly
     */
    public void setReadonly() {
        super.setReadonly();
        // Spreads the readonly state to every obsolete item so they cannot be changed through this
        // object either.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * checkIntegrity
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * 导入Element元素，属性
     * @param element Element
     * @throws ValidationException
     */
    public void importFromElement(Element element) throws ValidationException {
        // The element's own tag must match exactly; a differently named element is rejected before
        // any field is touched.
        if (!"GatewayAllowLegacyClient".equals(element.getNodeName())) {
            throw new ValidationException("GatewayAllowLegacyClient: can't import element(" + element.getNodeName() + ")!");
        }

        String value = null;
        ArrayList<Element> items = null;
        Element e = null;

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // Same rule as the SAX path: "1" means true, anything else present means false.
            enable = "1".equals(value);
        }

        items = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < items.size(); i++) {
            e = items.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory; one ObsoleteItem without it aborts the import, and items
            // added earlier in this loop stay in the list.
            if (deletedI == null) {
                throw new ValidationException("GatewayAllowLegacyClient/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT is optional, but a value that does not parse as a long, such as
                    // "12a", is reported with the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("GatewayAllowLegacyClient/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }
        // Runs after the flag and obsolete items are read, so it sees the element in full.
        readElement(element);

        // Marks the object as not clean so a freshly imported state counts as changed.
        this.setClean(false);
    }

    /**
     * 导出为元素 文件
     * @throws ValidationException
     * @param doc Document
     * @return Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("GatewayAllowLegacyClient");

        // An unset flag produces no Enable attribute, which keeps null distinct from false after a
        // round trip.
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as "not given" and omitted, mirroring the import path,
            // which leaves DeletedT unset when the attribute is absent.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }
        // Called last, after all attributes and children are on the element.
        updateElement(element);

        return element;
    }

    /**
     * 生成 XML 文件
     * @param os_for_xml_generating OutputStream
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // The one-argument form never writes the Metadata child.
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * 生成 XML 文件
     * @param os_for_xml_generating OutputStream
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            // Every attribute piece ends with a space; the trim before writing drops the final
            // one, so the tag reads "<GatewayAllowLegacyClient Enable="1" NameSpace="schema"
            // _i=... _v="..."" with no trailing blank.
            StringBuffer strAttrs = new StringBuffer("<GatewayAllowLegacyClient ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether the start tag has been ended with '>', which decides between a
            // self-closing tag and an explicit end tag.
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The tag is opened only when there is content; with zero children and zero obsolete
            // items it stays open for possible metadata.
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
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata can be the only content, so the start tag may first be ended here.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is added only when present; the checksum attribute is always written.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no children, obsolete items or metadata, the output is a single self-closing
            // element, for example "<GatewayAllowLegacyClient Enable="0" NameSpace="schema" _i=...
            // _v="..."/>".
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</GatewayAllowLegacyClient>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // Only the IOException's message is kept; the original exception is not attached.
            throw new ValidationException(e.getMessage());
        }
    }

}
