/*
 * Models one registry value check in the schema namespace: a required data name, type and value,
 * plus an optional comparison operator, all kept as fields rather than children. Operator and type
 * are stored as small Integer codes. The paired ...Value getters and setters convert these codes
 * to and from their text names and reject unknown codes or names with ValidationException. The
 * object is filled from SAX attributes or from a DOM element, and both paths require the three
 * data attributes in the same order. It is written back as a DOM element or as UTF-8 text, and
 * both writers call validate first; obsolete items are carried alongside and frozen with the
 * object by setReadonly.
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

@SuppressWarnings("unused")
public class RegistryData extends ConfigObject{
    /**
     * Operator codes; getOptOperatorValue turns 0 and 1 into EQUAL and NOT_EQUAL.
     */
    public static final Integer EQUAL = 0;
    public static final Integer NOT_EQUAL = 1;
    /**
     * Data type codes 0, 1 and 2 map to REG_SZ, REG_DWORD and REG_BINARY. They overlap numerically
     * with the operator codes, so a code's meaning comes only from the field that holds it.
     */
    public static final Integer REG_SZ = 0;
    public static final Integer REG_DWORD = 1;
    public static final Integer REG_BINARY = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Null means no operator was given, and it is then left out of the output; getDefOperator
     * offers EQUAL as a default but does not store it here.
     */
    private Integer operator;

    private String dataName;
    private Integer dataType;
    private String dataValue;

    public RegistryData() {
        this(true);
    }

    public RegistryData(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    @Override
    public String getObjectTypeName() {
        return "RegistryData";
    }

    /**
     * Returns the default only; nothing in this class writes it into operator.
     */
    public Integer getDefOperator() {
        return RegistryData.EQUAL;
    }

    public Integer getOptOperator() {
        return this.operator;
    }

    /**
     * A null operator yields null rather than the default. Any code other than 0 or 1, such as one
     * stored by setOptOperator(5), throws here, and that makes both export paths fail.
     */
    public String getOptOperatorValue() throws ValidationException {
        if (this.operator == null) {
            return null;
        }

        String s = null;
        switch (operator.intValue()) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            default:
                throw new ValidationException(
                        "RegistryData/Operator: invalid attribute value:"
                                + operator.intValue()
                                +"!"
                );
        }

        return s;
    }

    /**
     * Accepts any Integer without a range check; an invalid code is caught only when it is
     * converted to text.
     */
    public void setOptOperator(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.operator = value;
    }

    /**
     * Null clears the operator. Names are case-sensitive, so "equal" is rejected.
     */
    public void setOptOperatorValue(String value) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            this.operator = null;
            return;
        }

        if ("EQUAL".equals(value)) {
            this.operator = RegistryData.EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            this.operator = RegistryData.NOT_EQUAL;
        } else {
            throw new ValidationException(
                    "RegistryData/Operator: invalid attribute value:"
                            + value
                            +"!"
            );
        }
    }

    public String getDataName() {
        return this.dataName;
    }

    public void setDataName(String value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.dataName = value;
    }

    public Integer getDataType() {
        return this.dataType;
    }

    /**
     * Mirrors getOptOperatorValue: null stays null, codes 0 to 2 become names, and any other code
     * throws.
     */
    public String getDataTypeValue() throws ValidationException {
        if (this.dataType == null) {
            return null;
        }

        String s = null;
        switch (dataType.intValue()) {
            case 0:
                s = "REG_SZ";
                break;
            case 1:
                s = "REG_DWORD";
                break;
            case 2:
                s = "REG_BINARY";
                break;
            default:
                throw new ValidationException(
                        "RegistryData/DataType: invalid attribute value:"
                                + dataType.intValue()
                                +"!"
                );
        }

        return s;
    }

    /**
     * No range check; for example, setDataType(7) is accepted and fails later in getDataTypeValue
     * during export.
     */
    public void setDataType(Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.dataType = value;
    }

    /**
     * Unlike setOptOperatorValue, this has no null branch, so null falls through to the error and
     * is reported as "invalid attribute value:null!".
     */
    public void setDataTypeValue(String value) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("REG_SZ".equals(value)) {
            this.dataType = RegistryData.REG_SZ;
        } else if ("REG_DWORD".equals(value)) {
            this.dataType = RegistryData.REG_DWORD;
        } else if ("REG_BINARY".equals(value)) {
            this.dataType = RegistryData.REG_BINARY;
        } else {
            throw new ValidationException(
                    "RegistryData/DataType: invalid attribute value:"
                            + value
                            +"!"
            );
        }
    }

    public String getDataValue() {
        return this.dataValue;
    }

    public void setDataValue(String value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.dataValue = value;
    }

    /**
     * Type code 262 identifies RegistryData objects.
     */
    public int getObjectType() {
        return 262;
    }

    /**
     * The operator is optional, so only the three data fields are checked, in name, type, value
     * order, and the first missing one is reported. Empty strings pass.
     */
    public void validate() throws ValidationException {

        if (this.dataName == null) {
            throw new ValidationException("RegistryData/DataName: attribute is required!");
        }

        if (this.dataType == null) {
            throw new ValidationException("RegistryData/DataType: attribute is required!");
        }

        if (this.dataValue == null) {
            throw new ValidationException("RegistryData/DataValue: attribute is required!");
        }

    }

    @SuppressWarnings("deprecation")
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        // Only ObsoleteItem children are kept; any other nested object is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * SAX path: Operator is converted only when present, then DataName, DataType and DataValue are
     * each required in that order. Name and value are assigned directly, skipping the setters'
     * read-only check and setDirty. The type goes through setDataTypeValue, so an unknown type
     * name fails.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Operator");
            if (value != null) {
                setOptOperatorValue(value);
            }

            value = attris.getValue("DataName");
            if (value == null) {
                throw new ValidationException("RegistryData/DataName: attribute is required!");
            }
            this.dataName = value;

            value = attris.getValue("DataType");
            if (value == null) {
                throw new ValidationException("RegistryData/DataType: attribute is required!");
            }
            setDataTypeValue(value);

            value = attris.getValue("DataValue");
            if (value == null) {
                throw new ValidationException("RegistryData/DataValue: attribute is required!");
            }
            this.dataValue = value;

            readElement(attris);
        } catch (RuntimeException e) {
            // Every failure, including the ValidationExceptions thrown above, reaches the parser
            // as a SAXException wrapping the original.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this object first, then each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }

    /**
     * DOM path with the same attribute rules and order as initByAttributes, followed by the
     * obsolete items and then the common attributes.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"RegistryData".equals(element.getNodeName())) {
            throw new ValidationException(
                    "RegistryData: can't import element("
                            + element.getNodeName()
                            + ")!"
            );
        }

        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
            setOptOperatorValue(value);
        }

        value = XMLHelper.getAttribute(element, "DataName");
        if (value == null) {
            throw new ValidationException("RegistryData/DataName: attribute is required!");
        }
        this.dataName = value;

        value = XMLHelper.getAttribute(element, "DataType");
        if (value == null) {
            throw new ValidationException("RegistryData/DataType: attribute is required!");
        }
        setDataTypeValue(value);

        value = XMLHelper.getAttribute(element, "DataValue");
        if (value == null) {
            throw new ValidationException("RegistryData/DataValue: attribute is required!");
        }
        this.dataValue = value;

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI aborts the import after the data fields have already been set on
            // this object.
            if (deletedI == null) {
                throw new ValidationException("RegistryData/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must be a decimal long: "42" is stored as 42, while "4.2" fails
                    // with the parser's message appended.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("RegistryData/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so an incomplete object produces no element, and the null checks on
        // name, type and value below are always true here.
        validate();
        Element element = doc.createElement("RegistryData");

        if (this.operator != null) {
            element.setAttribute("Operator", getOptOperatorValue());
        }

        if (this.dataName != null) {
            element.setAttribute("DataName", this.dataName);
        }

        if (this.dataType != null) {
            element.setAttribute("DataType", this.getDataTypeValue());
        }

        if (this.dataValue != null) {
            element.setAttribute("DataValue", this.dataValue);
        }

        @SuppressWarnings("rawtypes")
        Vector v = this.getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 stands for no deletion time, so DeletedT is written only for other values.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the same content as exportToElement, with attributes in this order: Operator,
     * DataName, DataType, DataValue, NameSpace, then _i, _t, _d, _v. The start tag is left open,
     * and closed tracks whether '>' has been written, which decides between "/>" and a full end
     * tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<RegistryData ");
            if (this.operator != null) {
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if (this.dataName != null) {
                // Name and value are free text and go through checkXMLContent, while the operator
                // name, type name and namespace are written as they are.
                strAttrs.append("DataName=\"").append(checkXMLContent(this.dataName)).append("\" ");
            }
            if (this.dataType != null) {
                strAttrs.append("DataType=\"").append(this.getDataTypeValue()).append("\" ");
            }
            if (this.dataValue != null) {
                strAttrs.append("DataValue=\"").append(checkXMLContent(this.dataValue)).append("\" ");
            }

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trim removes the trailing space after the last attribute. For example, no operator,
            // name Run, type 1, value x, no nested items and no metadata gives <RegistryData
            // DataName="Run" DataType="REG_DWORD" DataValue="x" NameSpace="schema" _i="…" _t="…"
            // _d="…" _v="…"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            @SuppressWarnings("unchecked")
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // append obsolete items
                for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // When requested and present, metadata opens the tag if nothing else did and is
            // written after the obsolete items.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</RegistryData>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The cause of the IOException is lost; only its message survives.
            throw new ValidationException(e.getMessage());
        }
    }


}
