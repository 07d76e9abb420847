/*
 * Holds one SemSvaClient record as nullable fields and moves it between XML and objects.
 * initByAttributes fills it from SAX attributes and importFromElement from a DOM element, while
 * exportToElement and doSerialize write it back as a DOM element or as UTF-8 bytes. Four fields
 * (ClientId, USN, Deleted, TimeStamp) are required: both readers throw when one is absent, and
 * both writers call validate first to check them. The optional fields have getOpt getters that
 * report null as an empty string or zero. Setters refuse changes once the inherited read-only flag
 * is set, but the readers assign fields directly.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <pre>
 * The SemSvaClient Table Class Definition
 * </pre>
 */
public class SemSvaClient extends AbstractSchema {

    /**
     * Fixed serialization version; changing it makes instances serialized with the old value
     * unreadable through standard Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Required: validate and both readers reject a record without it, and its getter returns null
     * rather than a default when unset.
     */
    private String clientId;

    private String domainId;

    private String groupId;

    /**
     * Kept as an Integer so an absent attribute (null) stays distinct from 0 inside the object;
     * getOptGroupIsOu still reports null as 0, and the writers omit the attribute only when it is
     * null.
     */
    private Integer groupIsOu;

    private String ouGuid;

    private String computerId;

    private String hardwareKey;

    private String computerName;

    private String computerDomainName;

    private String description;

    private String hash;

    private Integer pinMark;

    private Integer extraFeature;

    /**
     * Required, parsed with Long.valueOf; like Deleted and TimeStamp, its getter has no default
     * and returns null when unset.
     */
    private Long uSN;

    /**
     * Required integer; any value that fits an int is accepted, since nothing here restricts it to
     * particular numbers.
     */
    private Integer deleted;

    /**
     * Required 64-bit value; text outside the long range, such as 9223372036854775808, fails
     * Long.valueOf and is reported as invalid.
     */
    private Long timeStamp;

    /**
     * Optional; getOptCreationTime reports null as 0L.
     */
    private Long creationTime;

    private Integer creator;

    public SemSvaClient() {
        // doSerialize writes this value as the NameSpace attribute; exportToElement does not write
        // it.
        nameSpace = "table";
    }

    /**
     * Returns the same name that both writers use as the element tag and that importFromElement
     * requires of its element.
     */
    public String getObjectTypeName() {
        return "SemSvaClient";
    }

    public String getClientId() {
        return this.clientId;
    }

    /**
     * Throws java.lang.Error, not an Exception, when the object is read-only, so handlers that
     * catch only Exception do not intercept it; every setter here follows this pattern.
     */
    public void setClientId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.clientId = value;
    }

    /**
     * Returns an empty string when unset, so callers cannot tell an absent DomainId from one set
     * to an empty string; the other optional String getters behave the same way.
     */
    public String getOptDomainId() {
        if (this.domainId == null)
            return "";
        return this.domainId;
    }

    public void setOptDomainId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.domainId = value;
    }

    public String getOptGroupId() {
        if (this.groupId == null)
            return "";
        return this.groupId;
    }

    public void setOptGroupId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.groupId = value;
    }

    /**
     * Null reads as 0, the same result a stored 0 gives; the other optional Integer getters also
     * map null to 0.
     */
    public Integer getOptGroupIsOu() {
        if (this.groupIsOu == null)
            return 0;
        return this.groupIsOu;
    }

    public void setOptGroupIsOu(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.groupIsOu = value;
    }

    public String getOptOuGuid() {
        if (this.ouGuid == null)
            return "";
        return this.ouGuid;
    }

    public void setOptOuGuid(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.ouGuid = value;
    }

    public String getOptComputerId() {
        if (this.computerId == null)
            return "";
        return this.computerId;
    }

    public void setOptComputerId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.computerId = value;
    }

    public String getOptHardwareKey() {
        if (this.hardwareKey == null)
            return "";
        return this.hardwareKey;
    }

    public void setOptHardwareKey(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.hardwareKey = value;
    }

    public String getOptComputerName() {
        if (this.computerName == null)
            return "";
        return this.computerName;
    }

    public void setOptComputerName(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.computerName = value;
    }

    public String getOptComputerDomainName() {
        if (this.computerDomainName == null)
            return "";
        return this.computerDomainName;
    }

    public void setOptComputerDomainName(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.computerDomainName = value;
    }

    public String getOptDescription() {
        if (this.description == null)
            return "";
        return this.description;
    }

    public void setOptDescription(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.description = value;
    }

    public String getOptHash() {
        if (this.hash == null)
            return "";
        return this.hash;
    }

    public void setOptHash(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.hash = value;
    }

    public Integer getOptPinMark() {
        if (this.pinMark == null)
            return 0;
        return this.pinMark;
    }

    public void setOptPinMark(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.pinMark = value;
    }

    public Integer getOptExtraFeature() {
        if (this.extraFeature == null)
            return 0;
        return this.extraFeature;
    }

    public void setOptExtraFeature(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.extraFeature = value;
    }

    /**
     * No default: returns null until USN is set or read from XML; getDeleted and getTimeStamp
     * behave the same way.
     */
    public Long getUSN() {
        return this.uSN;
    }

    public void setUSN(Long value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.uSN = value;
    }

    public Integer getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.deleted = value;
    }

    public Long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(Long value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.timeStamp = value;
    }

    /**
     * The cast makes the literal a long, so it autoboxes to Long; a bare 0 is an int and would not
     * box to the Long return type.
     */
    public Long getOptCreationTime() {
        if (this.creationTime == null)
            return (long)0;
        return this.creationTime;
    }

    public void setOptCreationTime(Long value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.creationTime = value;
    }

    public Integer getOptCreator() {
        if (this.creator == null)
            return 0;
        return this.creator;
    }

    public void setOptCreator(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.creator = value;
    }

    /**
     * Returns a fixed numeric type code for this class.
     */
    public int getObjectType() {
        return 196617;
    }

    /**
     * Checks only the four required fields, in the order ClientId, USN, Deleted, TimeStamp, and
     * stops at the first missing one; optional fields and value ranges are not checked.
     */
    public void validate() throws ValidationException {
        if (this.clientId == null)
            throw new ValidationException("SemSvaClient/ClientId: attribute is required!");
        if (this.uSN == null)
            throw new ValidationException("SemSvaClient/USN: attribute is required!");
        if (this.deleted == null)
            throw new ValidationException("SemSvaClient/Deleted: attribute is required!");
        if (this.timeStamp == null)
            throw new ValidationException("SemSvaClient/TimeStamp: attribute is required!");
    }

    /**
     * Does nothing: child objects offered during SAX parsing are not stored by this method.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Text content found between the tags is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Fills the fields from SAX attributes in a fixed order and assigns each one as soon as it
     * parses. If a later attribute is missing or malformed, the fields already assigned keep their
     * new values. Attributes absent from the input leave their fields unchanged rather than
     * cleared. Fields are assigned directly, so the setters' read-only check is not applied.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        String value = null;
        try {
            // ClientId is checked first, so a record missing it is reported before any other
            // problem in the same attributes.
            value = attris.getValue("ClientId");
            if (value != null)
                this.clientId = value;
            else
                throw new ValidationException("SemSvaClient/ClientId: attribute is required!");
            // String attributes are stored as given, including an empty string, which the getOpt
            // getters then cannot tell apart from an absent attribute.
            value = attris.getValue("DomainId");
            if (value != null)
                this.domainId = value;
            value = attris.getValue("GroupId");
            if (value != null)
                this.groupId = value;
            value = attris.getValue("GroupIsOu");
            // Integer.valueOf neither trims nor accepts decimals. GroupIsOu="1" stores 1, while "
            // 1", "1.0", an empty string or 2147483648 throw NumberFormatException and are
            // reported as invalid.
            if (value != null)
                try {
                    this.groupIsOu = Integer.valueOf(value);
                }
                catch (RuntimeException e) {
                    // NumberFormatException from Integer.valueOf lands here; for GroupIsOu="x" the
                    // message reads SemSvaClient/GroupIsOu: invalid attribute value:x! followed by
                    // the parser's own message.
                    throw new ValidationException("SemSvaClient/GroupIsOu: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/GroupIsOu: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            value = attris.getValue("OuGuid");
            if (value != null)
                this.ouGuid = value;
            value = attris.getValue("ComputerId");
            if (value != null)
                this.computerId = value;
            value = attris.getValue("HardwareKey");
            if (value != null)
                this.hardwareKey = value;
            value = attris.getValue("ComputerName");
            if (value != null)
                this.computerName = value;
            value = attris.getValue("ComputerDomainName");
            if (value != null)
                this.computerDomainName = value;
            value = attris.getValue("Description");
            if (value != null)
                this.description = value;
            value = attris.getValue("Hash");
            if (value != null)
                this.hash = value;
            // PinMark and ExtraFeature follow the GroupIsOu pattern: optional, but any value
            // present must parse as an int.
            value = attris.getValue("PinMark");
            if (value != null)
                try {
                    this.pinMark = Integer.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/PinMark: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/PinMark: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            value = attris.getValue("ExtraFeature");
            if (value != null)
                try {
                    this.extraFeature = Integer.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/ExtraFeature: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/ExtraFeature: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            // USN, Deleted and TimeStamp combine parsing with the required check. A null value
            // takes the else branch and throws "attribute is required", while a value that is
            // present but cannot be parsed throws from a catch.
            value = attris.getValue("USN");
            if (value != null)
                try {
                    this.uSN = Long.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/USN: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/USN: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            else
                throw new ValidationException("SemSvaClient/USN: attribute is required!");
            // Deleted is parsed as an Integer, so text such as 0 or 1 passes and true or false is
            // rejected.
            value = attris.getValue("Deleted");
            if (value != null)
                try {
                    this.deleted = Integer.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/Deleted: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/Deleted: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            else
                throw new ValidationException("SemSvaClient/Deleted: attribute is required!");
            value = attris.getValue("TimeStamp");
            if (value != null)
                try {
                    this.timeStamp = Long.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/TimeStamp: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/TimeStamp: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            else
                throw new ValidationException("SemSvaClient/TimeStamp: attribute is required!");
            // CreationTime is optional, but any value present must parse as a long; 1.5 or an
            // empty string is rejected.
            value = attris.getValue("CreationTime");
            if (value != null)
                try {
                    this.creationTime = Long.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/CreationTime: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/CreationTime: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
            // Creator is the last attribute read; by the time a malformed Creator throws, all
            // earlier fields have already been assigned.
            value = attris.getValue("Creator");
            if (value != null)
                try {
                    this.creator = Integer.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("SemSvaClient/Creator: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("SemSvaClient/Creator: invalid attribute value:" + value + "! " +
                        e.getMessage());
                }
        }
        catch (RuntimeException e) {
            // Failures from the block are rethrown as SAXException with the original as cause.
            // This keeps the SAXException signature, and the field-specific message stays
            // reachable through getCause.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // Only delegates to the inherited flag; after this call every setter here throws an Error.
        super.setReadonly();
    }

    /**
     * Performs no checks; required fields are enforced by validate and by the two readers instead.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Applies the same field rules as initByAttributes to a DOM element, but throws
     * ValidationException directly instead of wrapping it in SAXException. Fields whose attributes
     * are missing keep their prior values, and fields are set without the read-only check.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value = null;
        // The name returned by getNodeName must equal the tag exactly; an element with any other
        // name is rejected before any field is touched.
        if (!"SemSvaClient".equals(element.getNodeName()))
            throw new ValidationException("SemSvaClient: can't import element(" + element.getNodeName() + ")!");
        // Only a null result counts as missing; any other value returned by XMLHelper.getAttribute
        // is stored or parsed.
        value = XMLHelper.getAttribute(element, "ClientId");
        if (value != null)
            this.clientId = value;
        else
            throw new ValidationException("SemSvaClient/ClientId: attribute is required!");
        value = XMLHelper.getAttribute(element, "DomainId");
        if (value != null)
            this.domainId = value;
        value = XMLHelper.getAttribute(element, "GroupId");
        if (value != null)
            this.groupId = value;
        // The optional numeric fields here catch Exception in a single clause; the message
        // produced matches the SAX path.
        value = XMLHelper.getAttribute(element, "GroupIsOu");
        if (value != null)
            try {
                this.groupIsOu = Integer.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/GroupIsOu: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "OuGuid");
        if (value != null)
            this.ouGuid = value;
        value = XMLHelper.getAttribute(element, "ComputerId");
        if (value != null)
            this.computerId = value;
        value = XMLHelper.getAttribute(element, "HardwareKey");
        if (value != null)
            this.hardwareKey = value;
        value = XMLHelper.getAttribute(element, "ComputerName");
        if (value != null)
            this.computerName = value;
        value = XMLHelper.getAttribute(element, "ComputerDomainName");
        if (value != null)
            this.computerDomainName = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null)
            this.description = value;
        value = XMLHelper.getAttribute(element, "Hash");
        if (value != null)
            this.hash = value;
        value = XMLHelper.getAttribute(element, "PinMark");
        if (value != null)
            try {
                this.pinMark = Integer.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/PinMark: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "ExtraFeature");
        if (value != null)
            try {
                this.extraFeature = Integer.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/ExtraFeature: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        // The required numeric fields keep the two-clause catch plus the else branch, so a missing
        // USN, Deleted or TimeStamp is reported as required rather than as invalid.
        value = XMLHelper.getAttribute(element, "USN");
        if (value != null)
            try {
                this.uSN = Long.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("SemSvaClient/USN: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/USN: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        else
            throw new ValidationException("SemSvaClient/USN: attribute is required!");
        value = XMLHelper.getAttribute(element, "Deleted");
        if (value != null)
            try {
                this.deleted = Integer.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("SemSvaClient/Deleted: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/Deleted: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        else
            throw new ValidationException("SemSvaClient/Deleted: attribute is required!");
        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value != null)
            try {
                this.timeStamp = Long.valueOf(value);
            }
            catch (RuntimeException e) {
                throw new ValidationException("SemSvaClient/TimeStamp: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/TimeStamp: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        else
            throw new ValidationException("SemSvaClient/TimeStamp: attribute is required!");
        // CreationTime and Creator are optional here too and must parse as long and int
        // respectively when present.
        value = XMLHelper.getAttribute(element, "CreationTime");
        if (value != null)
            try {
                this.creationTime = Long.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/CreationTime: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "Creator");
        if (value != null)
            try {
                this.creator = Integer.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("SemSvaClient/Creator: invalid attribute value:" + value + "! " +
                    e.getMessage());
            }
    }

    /**
     * Calls validate first, so a record missing a required field throws before any element is
     * created. Each non-null field then becomes an attribute, and children are exported
     * recursively and appended in list order.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("SemSvaClient");
        // validate has already ensured clientId is non-null, so ClientId is always written.
        if (this.clientId != null)
            element.setAttribute("ClientId", this.clientId);
        if (this.domainId != null)
            element.setAttribute("DomainId", this.domainId);
        if (this.groupId != null)
            element.setAttribute("GroupId", this.groupId);
        // Numeric fields are written with toString, so a GroupIsOu of 1 becomes the text 1, which
        // importFromElement parses back to the same value.
        if (this.groupIsOu != null)
            element.setAttribute("GroupIsOu", this.groupIsOu.toString());
        if (this.ouGuid != null)
            element.setAttribute("OuGuid", this.ouGuid);
        if (this.computerId != null)
            element.setAttribute("ComputerId", this.computerId);
        if (this.hardwareKey != null)
            element.setAttribute("HardwareKey", this.hardwareKey);
        if (this.computerName != null)
            element.setAttribute("ComputerName", this.computerName);
        if (this.computerDomainName != null)
            element.setAttribute("ComputerDomainName", this.computerDomainName);
        if (this.description != null)
            element.setAttribute("Description", this.description);
        if (this.hash != null)
            element.setAttribute("Hash", this.hash);
        if (this.pinMark != null)
            element.setAttribute("PinMark", this.pinMark.toString());
        if (this.extraFeature != null)
            element.setAttribute("ExtraFeature", this.extraFeature.toString());
        // USN, Deleted and TimeStamp are non-null here because validate passed, so these three
        // attributes are always present in the output.
        if (this.uSN != null)
            element.setAttribute("USN", this.uSN.toString());
        if (this.deleted != null)
            element.setAttribute("Deleted", this.deleted.toString());
        if (this.timeStamp != null)
            element.setAttribute("TimeStamp", this.timeStamp.toString());
        if (this.creationTime != null)
            element.setAttribute("CreationTime", this.creationTime.toString());
        if (this.creator != null)
            element.setAttribute("Creator", this.creator.toString());

        // Each child must implement Transportable; a child of any other type makes the cast throw
        // ClassCastException.
        Vector<?> v = this.getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes the record straight to the stream as UTF-8 XML without building a DOM. validate runs
     * first, so a missing required field throws before any byte is written. A failure while a
     * child serializes can leave a partly written element in the stream.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            // Each attribute is appended with a trailing space, and the final trim removes the
            // last one. Take a record with USN 5, Deleted 0, TimeStamp 9, no optional fields, the
            // constructor's namespace and no children. It produces <SemSvaClient ClientId="..."
            // USN="5" Deleted="0" TimeStamp="9" NameSpace="table"/>, where the ClientId value is
            // passed through checkXMLContent.
            StringBuffer strAttrs = new StringBuffer("<SemSvaClient ");
            if (this.clientId != null) {
                // String fields pass through checkXMLContent before being placed between quotes;
                // numeric fields below are appended with toString only.
                strAttrs.append("ClientId=\"").append(checkXMLContent(this.clientId)).append("\" ");
            }
            if (this.domainId != null) {
                strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
            }
            if (this.groupId != null) {
                strAttrs.append("GroupId=\"").append(checkXMLContent(this.groupId)).append("\" ");
            }
            if (this.groupIsOu != null) {
                strAttrs.append("GroupIsOu=\"").append(this.groupIsOu.toString()).append("\" ");
            }
            if (this.ouGuid != null) {
                strAttrs.append("OuGuid=\"").append(checkXMLContent(this.ouGuid)).append("\" ");
            }
            if (this.computerId != null) {
                strAttrs.append("ComputerId=\"").append(checkXMLContent(this.computerId)).append("\" ");
            }
            if (this.hardwareKey != null) {
                strAttrs.append("HardwareKey=\"").append(checkXMLContent(this.hardwareKey)).append("\" ");
            }
            if (this.computerName != null) {
                strAttrs.append("ComputerName=\"").append(checkXMLContent(this.computerName)).append("\" ");
            }
            if (this.computerDomainName != null) {
                strAttrs.append("ComputerDomainName=\"").append(checkXMLContent(this.computerDomainName)).append("\" ");
            }
            if (this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }
            if (this.hash != null) {
                strAttrs.append("Hash=\"").append(checkXMLContent(this.hash)).append("\" ");
            }
            if (this.pinMark != null) {
                strAttrs.append("PinMark=\"").append(this.pinMark.toString()).append("\" ");
            }
            if (this.extraFeature != null) {
                strAttrs.append("ExtraFeature=\"").append(this.extraFeature.toString()).append("\" ");
            }
            if (this.uSN != null) {
                strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
            }
            if (this.deleted != null) {
                strAttrs.append("Deleted=\"").append(this.deleted.toString()).append("\" ");
            }
            if (this.timeStamp != null) {
                strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
            }
            if (this.creationTime != null) {
                strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
            }
            if (this.creator != null) {
                strAttrs.append("Creator=\"").append(this.creator.toString()).append("\" ");
            }

            // A null or blank namespace omits the attribute; when written, the value is appended
            // without checkXMLContent.
            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // Encoding is fixed to UTF-8 rather than the platform default, so the bytes do not
            // depend on the machine running the code.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With children, the start tag is closed by > and each child writes itself; without
            // children, the element is written as a self-closing tag.
            if (cNum > 0) {
                // write(int) sends a single byte, which for > equals its UTF-8 encoding.
                os_for_xml_generating.write('>');
                closed = true;

                // Children are serialized in list order, each through its own doSerialize, so
                // their tags appear nested inside this element.
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // closed is true only when at least one child existed, which selects the explicit
            // closing tag over />.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</SemSvaClient>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // IOException is rethrown as ValidationException built from the message alone; the
            // original exception is not passed as the cause.
            throw new ValidationException(e.getMessage());
        }
    }

}
