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
 * Schema object for one SoTime element. Include, StartDate, StartTime and TimeLast are required:
 * validate() checks them, and both import paths reject input that lacks them. Enable and
 * StartDayOfWeek are optional, which the "Opt" accessors reflect. Besides any generic children, it
 * holds only obsolete items.
 */
public class SoTime extends ConfigObject {
    private static final long serialVersionUID = 1L;
    private Boolean enable;
    private Boolean include;
    private String startDate;
    private String startDayOfWeek;
    private String startTime;
    private Integer timeLast;

    public SoTime() {
        this(true);
    }

    /**
     * nameSpace is set even when init() is skipped, so the serialized element always carries
     * NameSpace="schema".
     */
    public SoTime(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
    }

    /**
     * Get object type name.
     *
     * @return type name of this object
     */
    public String getObjectTypeName() {
        return "SoTime";
    }

    /**
     * Get default value of element 'Enable'
     *
     * @return default value of element 'Enable'
     */
    public Boolean getDefEnable() {
        // This default is never copied into the field. enable stays null until it is set or
        // parsed, and a null value is simply left out on export.
        return Boolean.TRUE;
    }

    /**
     * Get Enable value
     *
     * @return value of element 'Enable'
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Set Enable value
     *
     * @param value
     *            new value of element 'Enable'
     * @exception Error
     *                if the object is readonly.
     */
    public void setOptEnable(Boolean value) {
        // The readonly check runs before setDirty(), so a rejected write leaves the dirty state
        // untouched. It throws Error rather than an exception, so callers catching Exception will
        // not intercept it.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /**
     * Get Include value
     *
     * @return value of element 'Include'
     */
    public Boolean getInclude() {
        return include;
    }

    /**
     * Set Include value
     *
     * @param value
     *            new value of element 'Include'
     * @exception Error
     *                if the object is readonly.
     */
    public void setInclude(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        include = value;
    }

    /**
     * Get StartDate value
     *
     * @return value of element 'StartDate'
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Set StartDate value
     *
     * @param value
     *            new value of element 'StartDate'
     * @exception Error
     *                if the object is readonly.
     */
    public void setStartDate(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        startDate = value;
    }

    /**
     * Get StartDayOfWeek value
     *
     * @return value of element 'StartDayOfWeek'
     */
    public String getOptStartDayOfWeek() {
        return startDayOfWeek;
    }

    /**
     * Set StartDayOfWeek value
     *
     * @param value
     *            new value of element 'StartDayOfWeek'
     * @exception Error
     *                if the object is readonly.
     */
    public void setOptStartDayOfWeek(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        startDayOfWeek = value;
    }

    /**
     * Get StartTime value
     *
     * @return value of element 'StartTime'
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Set StartTime value
     *
     * @param value
     *            new value of element 'StartTime'
     * @exception Error
     *                if the object is readonly.
     */
    public void setStartTime(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        startTime = value;
    }

    /**
     * Get TimeLast value
     *
     * @return value of element 'TimeLast'
     */
    public Integer getTimeLast() {
        return timeLast;
    }

    /**
     * Set TimeLast value
     *
     * @param value
     *            new value of element 'TimeLast'
     * @exception Error
     *                if the object is readonly.
     */
    public void setTimeLast(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        timeLast = value;
    }

    /**
     * get object type.
     *
     * @return object type.
     */
    public int getObjectType() {
        // Must match the key SoTimeContainer registers for its SoTime child group, which it uses
        // to look up and cast its children.
        return 298;
    }

    /**
     * validate myself group.
     *
     * @exception ValidationException
     *                xml is invalid.
     */
    public void validate() throws ValidationException {
        // Both export paths call this first, so an object missing a required value is never
        // written. No format is checked: the date and time strings are taken as given, and
        // TimeLast may be zero or negative.
        if (include == null)
            throw new ValidationException("SoTime/Include: attribute is required!");
        if (startDate == null)
            throw new ValidationException("SoTime/StartDate: attribute is required!");
        if (startTime == null)
            throw new ValidationException("SoTime/StartTime: attribute is required!");
        if (timeLast == null)
            throw new ValidationException("SoTime/TimeLast: attribute is required!");
    }

    /**
     * Contruct sub-ConfigObject.
     *
     * @param sonObject
     *            the sub object that needed to placed
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only obsolete items are accepted here. Any other child object is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * put Text Content.
     *
     * @param tContent
     *            content data.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Initial the obj by xml attributes information.
     *
     * @param attris
     *            XML atributes object.
     * @exception SAXException
     *                if a required attribute is missing or invalid.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Enable");
            // Only the exact string "1" counts as true. For example, Enable="true" reads as false
            // and is re-exported as "0".
            if (value != null)
                enable = "1".equals(value);
            // Required attributes are checked in order: Include, StartDate, StartTime, TimeLast.
            // The first missing one throws, and fields parsed before it keep their new values.
            value = attris.getValue("Include");
            if (value != null)
                include = "1".equals(value);
            else
                throw new ValidationException("SoTime/Include: attribute is required!");
            value = attris.getValue("StartDate");
            if (value != null)
                startDate = value;
            else
                throw new ValidationException("SoTime/StartDate: attribute is required!");
            value = attris.getValue("StartDayOfWeek");
            if (value != null)
                startDayOfWeek = value;
            value = attris.getValue("StartTime");
            if (value != null)
                startTime = value;
            else
                throw new ValidationException("SoTime/StartTime: attribute is required!");
            value = attris.getValue("TimeLast");
            if (value != null) {
                try {
                    // Accepts a decimal integer with an optional sign. "30" gives 30, while
                    // "30.5", " 30" and "3000000000" fail and are reported with the raw value.
                    timeLast = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SoTime/TimeLast: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SoTime/TimeLast: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            } else
                throw new ValidationException("SoTime/TimeLast: attribute is required!");
            // Runs only after every SoTime attribute has parsed, so a rejected element never
            // reaches it.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * set this object and its obsolete items to readonly.
     */
    public void setReadonly() {
        // Obsolete items present at this moment are made readonly. Items added later are not
        // covered by this call.
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * check integrity.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * import the data from XML into memory
     *
     * @param e
     *            the xml element
     * @exception ValidationException
     *                xml is invalid.
     */
    public void importFromElement(Element e) throws ValidationException {
        // Exact, case-sensitive match on the node name. A prefixed name such as "x:SoTime" is
        // rejected.
        if (!"SoTime".equals(e.getNodeName())) {
            throw new ValidationException("SoTime: can't import element(" + e.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(e, "Enable");
        if (value != null)
            enable = "1".equals(value);
        value = XMLHelper.getAttribute(e, "Include");
        if (value != null)
            include = "1".equals(value);
        else
            throw new ValidationException("SoTime/Include: attribute is required!");
        value = XMLHelper.getAttribute(e, "StartDate");
        if (value != null)
            startDate = value;
        else
            throw new ValidationException("SoTime/StartDate: attribute is required!");
        value = XMLHelper.getAttribute(e, "StartDayOfWeek");
        if (value != null)
            startDayOfWeek = value;
        value = XMLHelper.getAttribute(e, "StartTime");
        if (value != null)
            startTime = value;
        else
            throw new ValidationException("SoTime/StartTime: attribute is required!");
        value = XMLHelper.getAttribute(e, "TimeLast");
        if (value != null) {
            try {
                timeLast = Integer.valueOf(value);
            } catch (RuntimeException e1) {
                throw new ValidationException("SoTime/TimeLast: invalid attribute value:" + value + "! "
                        + e1.getMessage());
            } catch (Exception e1) {
                throw new ValidationException("SoTime/TimeLast: invalid attribute value:" + value + "! "
                        + e1.getMessage());
            }
        } else
            throw new ValidationException("SoTime/TimeLast: attribute is required!");

        // Each obsolete item needs DeletedI. DeletedT is optional but must parse as a long if
        // present, so "12a" fails the whole import.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(e, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element oe = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(oe, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("SoTime/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(oe, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception e1) {
                    throw new ValidationException("SoTime/ObsoleteItem/DeletedT: invalid attribute value! "
                            + e1.getMessage());
                }
            }
            // Items are appended to any the object already holds.
            addObsoleteItem(obItem);
        }
        readElement(e);

        // Marks the object as changed, as placeSonObject does when it receives an obsolete item.
        setClean(false);
    }

    /**
     * export to object to Element.
     *
     * @param doc
     *            document element.
     * @return xml element data.
     * @exception ValidationException
     *                xml is invalid.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Check the integrity of the object
        validate();

        // Create container element
        Element element = doc.createElement("SoTime");

        // Set attributes
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        // Attributes are written only when non-null. After validate() passes, the four required
        // ones are always present.
        if (include != null)
            element.setAttribute("Include", include.booleanValue() ? "1" : "0");
        if (startDate != null)
            element.setAttribute("StartDate", startDate);
        if (startDayOfWeek != null)
            element.setAttribute("StartDayOfWeek", startDayOfWeek);
        if (startTime != null)
            element.setAttribute("StartTime", startTime);
        if (timeLast != null)
            element.setAttribute("TimeLast", timeLast.toString());

        // export my children
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // create obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as no value, and the attribute is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Runs last, after all children and obsolete items have been appended.
        updateElement(element);
        return element;
    }

    /**
     * serialize the data into xml stream.
     *
     * @param os_for_xml_generating
     *            output stream.
     * @exception ValidationException
     *                xml is invalid.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * serialize the data into xml stream.
     *
     * @param os_for_xml_generating
     *            output stream.
     * @param appendMetadata
     *            true - append meta data, false - not.
     * @exception ValidationException
     *                xml is invalid.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            // Check the integrity of the object
            validate();

            // export my self
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("SoTime ");
            // Enable and Include can only be "1" or "0", so they skip checkXMLContent. The string
            // attributes go through it.
            if (enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (include != null)
                strAttrs.append("Include=").append(include.booleanValue() ? "\"1\" " : "\"0\" ");
            if (startDate != null)
                strAttrs.append("StartDate=\"").append(AbstractSchema.checkXMLContent(startDate)).append("\" ");
            if (startDayOfWeek != null)
                strAttrs.append("StartDayOfWeek=\"").append(AbstractSchema.checkXMLContent(startDayOfWeek)).append("\" ");
            if (startTime != null)
                strAttrs.append("StartTime=\"").append(AbstractSchema.checkXMLContent(startTime)).append("\" ");
            if (timeLast != null)
                strAttrs.append("TimeLast=\"").append(timeLast.toString()).append("\" ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() drops the trailing space after the last attribute. For example, "<SoTime
            // Include=\"1\" _v=\"2\" " becomes "<SoTime Include=\"1\" _v=\"2\"" before ">" or "/>"
            // is added.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // export my children
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag stays open only when content follows. With no children, no obsolete
            // items and no metadata, the element is written self-closing as "<SoTime .../>". The
            // closed flag ensures the end tag is written exactly when ">" was.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Children are serialized through the one-argument overload, so nested objects
                    // never get metadata even when appendMetadata is true.
                    t.doSerialize(os_for_xml_generating);
                }
                // export obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append the meta data
            if (appendMetadata) {
                // Metadata is written last inside the element, after children and obsolete items.
                // It alone can force the start tag open. Owner is omitted when null.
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
                os_for_xml_generating.write(("</" + "SoTime" + ">").getBytes("UTF-8"));

        } catch (IOException e) {
            // Bytes written before the failure stay in the stream. Only the message of the
            // IOException is kept.
            throw new ValidationException(e.getMessage());
        }
    }
}
