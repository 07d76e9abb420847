/*
 * Models a schema configuration element with two optional enumerated attributes, Operator and
 * Type, each stored as an Integer code that converts to and from its XML name. An instance is
 * filled in one of two ways: from SAX attributes through initByAttributes, with placeSonObject
 * handling ObsoleteItem children, or from a DOM element through importFromElement. It is written
 * back either as a DOM element or streamed directly as UTF-8 XML by doSerialize. Once setReadonly
 * has run, the setters throw Error, and the read-only state is pushed down to each obsolete item.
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

public class TpmDevice extends ConfigObject {
    /**
     * Codes for the Operator attribute: the value methods map 0 to "EQUAL" and 1 to "NOT_EQUAL".
     */
    public static final Integer EQUAL = Integer.valueOf(0);
    public static final Integer NOT_EQUAL = Integer.valueOf(1);
    /**
     * Codes for the Type attribute, mapped to the two type token names. They reuse the values 0
     * and 1, so an Integer alone does not say which attribute it belongs to.
     */
    public static final Integer IBM_TPM_TOKEN = Integer.valueOf(0);
    public static final Integer HP_TPM_TOKEN = Integer.valueOf(1);
    private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute is unset, and exportToElement and doSerialize then leave it out.
     */
    private Integer operator;
    private Integer type;

    public TpmDevice() {
        // Passes needInit true, so init() runs.
        this(true);
    }

    public TpmDevice(boolean needInit) {
        // Set before the needInit check, so both constructors get it; doSerialize writes it as the
        // NameSpace attribute when it is non-blank.
        nameSpace = "schema";
        if(needInit) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "TpmDevice";
    }

    public Integer getDefOperator() {
        return TpmDevice.EQUAL;
    }

    public Integer getOptOperator() {
        return operator;
    }

    /**
     * Turns the stored code back into its attribute name. Null stays null so callers can skip the
     * attribute. Any other code raises ValidationException; for example, 2 gives
     * "TpmDevice/Operator: invalid attribute value:2!".
     */
    public String getOptOperatorValue() throws ValidationException {
        if(operator == null) {
            return null;
        }
        String s = null;
        switch(operator.intValue()) {
        case 0:
            s = "EQUAL";
            break;

        case 1:
            s = "NOT_EQUAL";
            break;

        default:
            throw new ValidationException((new StringBuilder()).append("TpmDevice/Operator: invalid attribute value:")
                    .append(operator.intValue()).append("!").toString());
        }
        return s;
    }

    /**
     * Accepts any Integer without a range check. An out-of-range code is caught only later, when
     * getOptOperatorValue converts it during export or serialization.
     */
    public void setOptOperator(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        operator = value;
    }

    /**
     * Matches the name exactly and case-sensitively, so "equal" is rejected. Null clears the
     * attribute. This path stores the code without calling setDirty.
     */
    public void setOptOperatorValue(String value) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null) {
            operator = null;
            return;
        }
        if("EQUAL".equals(value)) {
            operator = TpmDevice.EQUAL;
        } else if("NOT_EQUAL".equals(value)) {
            operator = TpmDevice.NOT_EQUAL;
        } else {
            throw new ValidationException((new StringBuilder()).append("TpmDevice/Operator: invalid attribute value:")
                    .append(value).append("!").toString());
        }
    }

    public Integer getOptType() {
        return type;
    }

    /**
     * Same mapping as getOptOperatorValue for Type: 0 and 1 become their names, null stays null,
     * and any other code raises ValidationException naming TpmDevice/Type.
     */
    public String getOptTypeValue() throws ValidationException {
        if(type == null) {
            return null;
        }
        String s = null;
        switch(type.intValue()) {
        case 0:
            s = "IBM_TPM_TOKEN";
            break;

        case 1:
            s = "HP_TPM_TOKEN";
            break;

        default:
            throw new ValidationException((new StringBuilder()).append("TpmDevice/Type: invalid attribute value:")
                    .append(type.intValue()).append("!").toString());
        }
        return s;
    }

    /**
     * Like setOptOperator, the value is not range-checked here; only the text conversion rejects
     * unknown codes.
     */
    public void setOptType(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        type = value;
    }

    /**
     * Exact, case-sensitive name match; null clears the field, and any other text throws
     * ValidationException carrying that text.
     */
    public void setOptTypeValue(String value) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null) {
            type = null;
            return;
        }
        if("IBM_TPM_TOKEN".equals(value)) {
            type = TpmDevice.IBM_TPM_TOKEN;
        } else if("HP_TPM_TOKEN".equals(value)) {
            type = TpmDevice.HP_TPM_TOKEN;
        } else {
            throw new ValidationException((new StringBuilder()).append("TpmDevice/Type: invalid attribute value:")
                    .append(value).append("!").toString());
        }
    }

    /**
     * Fixed numeric type code for this class.
     */
    public int getObjectType() {
        return 256;
    }

    public void validate() throws ValidationException {
        
    }

    /**
     * SAX callback for nested elements. Only ObsoleteItem children are kept and mark the object as
     * not clean; any other child object is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        } else {
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Receives the start-tag attributes during SAX parsing. An attribute that is absent leaves its
     * field untouched. An unknown Operator or Type name, or any other exception, is rethrown
     * wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Operator");
            if(value != null) {
                setOptOperatorValue(value);
            }
            value = attris.getValue("Type");
            if(value != null) {
                setOptTypeValue(value);
            }
            // Runs after the two local attributes, so the base class sees the same attribute set.
            readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Locks this object first, then each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * DOM import. The element name must be exactly "TpmDevice". Attributes that are absent keep
     * their current values, and the ObsoleteItem children are appended to any already held.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"TpmDevice".equals(element.getNodeName())) {
            throw new ValidationException((new StringBuilder()).append("TpmDevice: can't import element(").append(
                    element.getNodeName()).append(")!").toString());
        }
        String value = null;
        value = XMLHelper.getAttribute(element, "Operator");
        if(value != null) {
            setOptOperatorValue(value);
        }
        value = XMLHelper.getAttribute(element, "Type");
        if(value != null) {
            setOptTypeValue(value);
        }
        // Each ObsoleteItem element must carry DeletedI. DeletedT is optional but must parse as a
        // long; for example, "abc" fails with a ValidationException that includes the parse error
        // message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
                throw new ValidationException("TpmDevice/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException((new StringBuilder())
                            .append("TpmDevice/ObsoleteItem/DeletedT: invalid attribute value! ").append(ex.getMessage())
                            .toString());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element);
        // Marks the object as not clean after the import.
        setClean(false);
    }

    /**
     * Builds the DOM element in a fixed order: the set attributes, then each child's own exported
     * element, then one ObsoleteItem element per obsolete item, and finally updateElement from the
     * base class.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("TpmDevice");
        if(operator != null) {
            element.setAttribute("Operator", getOptOperatorValue());
        }
        if(type != null) {
            element.setAttribute("Type", getOptTypeValue());
        }
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means no time, and the attribute is then left out.
            if(o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /**
     * Serializes with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 text. The start tag is left open until the method knows whether
     * any content follows. With no children, no obsolete items and no metadata, the result is a
     * self-closing "<TpmDevice .../>"; otherwise a '>' is written once and an end tag follows.
     * IOException is rethrown as ValidationException carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<TpmDevice ");
            if(operator != null) {
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if(type != null) {
                strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four base-class values are always written, after the optional attributes.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space left by the last attribute, so the next "/>" or ">"
            // follows the closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Tracks whether '>' has already been written, so that it is written at most once and
            // the right closing form is chosen at the end.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum > 0 || oNum > 0) {
                // Writes '>' to end the start tag, because content follows.
                os_for_xml_generating.write(62);
                closed = true;
                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
            // Metadata goes after the children and obsolete items. It is written only when
            // appendMetadata is set and the base class returns metadata, and it closes the start
            // tag itself if nothing else did.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is optional and written only when non-null.
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Self-closing when nothing was written after the attributes; otherwise an explicit
            // end tag.
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</TpmDevice>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
