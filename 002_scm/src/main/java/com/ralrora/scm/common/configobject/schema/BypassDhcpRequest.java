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
 * This is java bean for XML schema <i>BypassDhcpRequest</i>, with the optional
 * attribute <i>Enable</i> (default "1").
 */
public class BypassDhcpRequest extends ConfigObject {

	private static final long serialVersionUID = 1L;
    /**
     * Null means the Enable attribute is absent. Output then omits it, and getDefEnable supplies
     * the TRUE default.
     */
    private Boolean enable;

    /**
     * Default constructor.
     */
    public BypassDhcpRequest() {
        // The no-argument form always runs init().
        this(true);
    }

    /**
     * Constructor with required field initialized. <br></br>
     * <i>note:</i> This constructor is helpful for object operation.
     * @param needInit, true for initialization, or nothing done.
     */
    public BypassDhcpRequest(boolean needInit) {
    	// Set whether or not init runs, so serialization writes NameSpace="schema" unless it is
    	// changed later.
    	nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    /**
     * Get the object type name.
     * @return Object type name as String.
     */
    public String getObjectTypeName() {
        return "BypassDhcpRequest";
    }

    /**
     * Get the value of <i>Enable</i> optional attribute. The default value is Boolean.TRUE.
     * @return The original value or default.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    /**
     * Get the value of <i>Enable</i> optional attribute.
     * @return Enable attribute value
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Set the value of optional attribute <i>Enable</i>.
     * @param value The value to set
     */
    public void setOptEnable(final Boolean value) {
        if (isReadonly()) {
            // This is an Error, not an Exception, so a catch (Exception) block in a caller does
            // not swallow a write to a readonly object.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Marked dirty even when the value is unchanged. Nothing is marked when the readonly check
        // throws.
        setDirty();
        enable = value;
    }

    /**
     * Get the object type ID.
     * @return Type ID value
     */
    public int getObjectType() {
        return 509;
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
     */
    public void validate() throws ValidationException {
    }

    /**
     * @see AbstractSchema#placeSonObject(AbstractSchema)
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem sons are kept. Any other son object is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * @see AbstractSchema#putTextContent(String)
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * @see AbstractSchema#initByAttributes(Attributes)
     * @param attris The sax attributes.
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only "1" yields true; "0", "true" or any other text yields false. An absent
                // attribute leaves the field as it was.
                enable = "1".equals(value);
            }
            readElement(attris);
        } catch (RuntimeException ex) {
            // Every failure reaches the SAX parser as a SAXException, including a runtime one from
            // readElement.
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Set the object to read only mode, all sub objects will be set to the same mode.
     */
    public void setReadonly() {
        super.setReadonly();
        // Only obsolete items are made readonly here. The children vector is not visited.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Refresh the internal attributes after read the schema object.
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * @see ConfigObject#importFromElement(Element)
     */
    public void importFromElement(Element element) throws ValidationException {
        // Checked before anything is read, so a wrong element leaves this object unchanged.
        if (!"BypassDhcpRequest".equals(element.getNodeName())) {
            throw new ValidationException("BypassDhcpRequest: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // This fails the whole import, but items added in earlier iterations stay in this
            // object.
            if (deletedI == null) {
                throw new ValidationException("BypassDhcpRequest/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // Text such as "abc", or a number beyond the long range, fails to parse and is
                    // rethrown as ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("BypassDhcpRequest/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Runs before any node is created, so a failure adds nothing to the document.
        validate();

        Element element = doc.createElement("BypassDhcpRequest");
        if (enable != null) {
            // Written as "1" or "0", the same form that import reads back.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 counts as no DeletedT, so the attribute is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Runs last, so it sees the element with all children and obsolete items attached.
        updateElement(element);
        return element;
    }

    /**
     * Output the truth schema XML with schema information.
     * @param os_for_xml_generating The XML generating output stream
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // This overload never appends metadata.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Output the truth schema and optional metadata XML.
     * @param os_for_xml_generating The XML generating output stream
     * @param appendMetadata to decide whether appending metadata information or not
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            // Runs before any byte is written, so a failure leaves the stream untouched.
            validate();

            // Every attribute ends with a space, and the trim below drops the last one. So `_v="3"
            // ` is written as `_v="3"`, and '>' or '/>' follows the quote directly.
            StringBuffer strAttrs = new StringBuffer("<BypassDhcpRequest ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The start tag is left open, because whether it ends with '>' or '/>' depends on the
            // children and metadata below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Becomes true once '>' is written, which means an explicit end tag is needed.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size(),
                oNum = getObsoleteItemCount();

            // Children are written before obsolete items.
            if (cNum > 0 ||
                oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // Output the children XML
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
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
                    // With no children, the metadata opens the tag, so the element still gets a
                    // matching end tag.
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

            // With no children, no obsolete items and no metadata, the result is a single
            // self-closing tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</BypassDhcpRequest>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message survives, and bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
