/*
 * Models a named client installation settings record that can be filled from a SAX parse, from a
 * DOM element or through setters, and written out as a DOM element or as UTF-8 XML text. Plain
 * attributes (Id, Name, Description, ObjAttributes, RefCount, RefId, Platform) are kept in fields.
 * The InstallationOption, CommunicationOption and optional RebootOptions objects live in child
 * groups keyed 175, 176 and 275. Both output paths call validate first, so an object missing Id,
 * Name or either required option cannot be written. setReadonly marks this object and its children
 * read-only, after which setters that find isReadonly true throw an Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class ClientInstallationSettings extends TopLevelObject implements NamedObject {
    /**
     * Integer codes for the Platform attribute; getOptPlatformValue and setOptPlatformValue
     * translate 0 and 1 to and from the strings WINDOWS and MAC.
     */
    public static final Integer WINDOWS = Integer.valueOf(0);
    public static final Integer MAC = Integer.valueOf(1);
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String description;
    /**
     * Optional attributes stay null until set or parsed; null means the attribute is left out of
     * both XML outputs, and the getDef methods give the values callers can fall back on.
     */
    private Long objAttributes;
    private Integer refCount;
    private String refId;
    private Integer platform;
    
    /**
     * The no-argument form always runs init() before the child groups are registered.
     */
    public ClientInstallationSettings() {
        this(true);
    }
    
    /**
     * needInit only decides whether init() runs; the namespace and the three child groups are set
     * up either way. Keys 175, 176 and 275 are the same keys the option getters and checkIntegrity
     * read, so they must stay in step.
     */
    public ClientInstallationSettings(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        children.put(Integer.valueOf(175), new ChildGroup(1, 1));
        children.put(Integer.valueOf(176), new ChildGroup(1, 1));
        children.put(Integer.valueOf(275), new ChildGroup(0, 1));
    }
    
    public String getObjectTypeName() {
        return "ClientInstallationSettings";
    }
    
    public String getId() {
        return id;
    }
    
    /**
     * Pattern shared by the setters: a read-only object rejects the change with an Error, which
     * the catch blocks for Exception elsewhere in this class do not intercept, and setDirty runs
     * before the field is replaced.
     */
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        id = value;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        name = value;
    }
    
    public String getOptDescription() {
        return description;
    }
    
    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        description = value;
    }
    
    /**
     * Default used when ObjAttributes is absent; getOptObjAttributes still returns null in that
     * case.
     */
    public Long getDefObjAttributes() {
        return Long.valueOf(0);
    }
    
    public Long getOptObjAttributes() {
        return objAttributes;
    }
    
    public void setOptObjAttributes(Long value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        objAttributes = value;
    }
    
    /**
     * Default used when RefCount is absent; getOptRefCount still returns null then.
     */
    public Integer getDefRefCount() {
        return Integer.valueOf(0);
    }
    
    public Integer getOptRefCount() {
        return refCount;
    }
    
    public void setOptRefCount(Integer value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        refCount = value;
    }
    
    public String getOptRefId() {
        return refId;
    }
    
    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        refId = value;
    }
    
    /**
     * Default platform is WINDOWS (code 0) when none is stored.
     */
    public Integer getDefPlatform() {
        return WINDOWS;
    }
    
    public Integer getOptPlatform() {
        return platform;
    }
    
    /**
     * Turns the stored code into its XML text: null stays null, 0 gives WINDOWS, 1 gives MAC. Any
     * other code, which setOptPlatform stores without checking (for example 2), throws here, and
     * so also makes exportToElement and doSerialize fail.
     */
    public String getOptPlatformValue() throws ValidationException {
        if (platform == null) {
            return null;
        }
        String s = null;
        switch (platform.intValue()) {
            case 0:
                s = "WINDOWS";
                break;
            case 1:
                s = "MAC";
                break;
            default:
                throw new ValidationException(
                                "ClientInstallationSettings/Platform: invalid attribute value:"
                                + platform + "!");
        }
        return s;
    }
    
    public void setOptPlatform(Integer value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        platform = value;
    }
    
    /**
     * Inverse of getOptPlatformValue: matching is exact and case-sensitive, so "mac" is rejected
     * with a ValidationException, while null clears the platform.
     */
    public void setOptPlatformValue(String value)
    throws ValidationException {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            platform = null;
            return;
        }
        if ("WINDOWS".equals(value)) {
            platform = WINDOWS;
        } else if ("MAC".equals(value)) {
            platform = MAC;
        } else {
            throw new ValidationException(
                            "ClientInstallationSettings/Platform: invalid attribute value:"
                            + value + "!");
        }
    }
    
    /**
     * Returns the first entry of group 175, or null when the group is empty.
     */
    public InstallationOption getInstallationOption() {
        ChildGroup childGroup = children
                        .get(Integer.valueOf(175));
        if (childGroup.size() > 0) {
            return (InstallationOption) childGroup.get(0);
        }
        return null;
    }
    
    /**
     * A null argument removes the current option if there is one; any other value is handed to
     * setChild, and getInstallationOption then reads the first entry of group 175.
     */
    public void setInstallationOption(InstallationOption value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            InstallationOption obj = getInstallationOption();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    
    /**
     * Returns the first entry of group 176, or null when the group is empty.
     */
    public CommunicationOption getCommunicationOption() {
        ChildGroup childGroup = children
                        .get(Integer.valueOf(176));
        if (childGroup.size() > 0) {
            return (CommunicationOption) childGroup.get(0);
        }
        return null;
    }
    
    /**
     * Same null-removes, otherwise-setChild handling as setInstallationOption.
     */
    public void setCommunicationOption(CommunicationOption value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            CommunicationOption obj = getCommunicationOption();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    
    /**
     * Returns the first entry of group 275, or null when no RebootOptions is attached.
     */
    public RebootOptions getOptRebootOptions() {
        ChildGroup childGroup = children
                        .get(Integer.valueOf(275));
        if (childGroup.size() > 0) {
            return (RebootOptions) childGroup.get(0);
        }
        return null;
    }
    
    /**
     * Same null-removes, otherwise-setChild handling as the required options, for the optional
     * RebootOptions.
     */
    public void setOptRebootOptions(RebootOptions value) {
        if (isReadonly()) {
            throw new Error(
                            "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            RebootOptions obj = getOptRebootOptions();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    
    /**
     * Fixed numeric type code for this class.
     */
    public int getObjectType() {
        return 769;
    }
    
    /**
     * Checks presence only: Id, Name and both required child options. Description, ObjAttributes,
     * RefCount, RefId, Platform and RebootOptions may be absent; the range of the platform code is
     * only checked when getOptPlatformValue runs.
     */
    public void validate() throws ValidationException {
        if (id == null) {
            throw new ValidationException(
                            "ClientInstallationSettings/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException(
                            "ClientInstallationSettings/Name: attribute is required!");
        }
        if (getInstallationOption() == null) {
            throw new ValidationException(
                            "ClientInstallationSettings/InstallationOption: attribute is required!");
        }
        if (getCommunicationOption() == null) {
            throw new ValidationException(
                            "ClientInstallationSettings/CommunicationOption: attribute is required!");
        }
    }
    
    /**
     * Parse callback for a finished child object. ObsoleteItem instances are recorded directly,
     * the three option types go through their setters, and any other type is ignored without
     * error. Exceptions from the setters are wrapped in SAXException, while the read-only Error
     * passes through unwrapped; each successful placement calls setClean(false).
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ObsoleteItem)) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if ((sonObject instanceof InstallationOption)) {
            try {
                setInstallationOption((InstallationOption) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if ((sonObject instanceof CommunicationOption)) {
            try {
                setCommunicationOption((CommunicationOption) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if ((sonObject instanceof RebootOptions)) {
            try {
                setOptRebootOptions((RebootOptions) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }
    
    /**
     * Text content is ignored for this element.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    /**
     * SAX path: Id and Name are required, and numeric attributes are parsed with Long.valueOf and
     * Integer.valueOf, so a RefCount of "12a" gives a ValidationException naming RefCount and the
     * bad value. Every failure, those ValidationExceptions included, reaches the caller wrapped in
     * a SAXException. Fields are written directly here, without setDirty or a read-only check.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException(
                                "ClientInstallationSettings/Id: attribute is required!");
            }
            id = value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException(
                                "ClientInstallationSettings/Name: attribute is required!");
            }
            name = value;
            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }
            value = attris.getValue("ObjAttributes");
            if (value != null) {
                try {
                    objAttributes = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                    "ClientInstallationSettings/ObjAttributes: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                    "ClientInstallationSettings/ObjAttributes: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RefCount");
            if (value != null) {
                try {
                    refCount = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                    "ClientInstallationSettings/RefCount: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                    "ClientInstallationSettings/RefCount: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }
            // Platform goes through setOptPlatformValue so that only WINDOWS or MAC is accepted;
            // any other name aborts the parse.
            value = attris.getValue("Platform");
            if (value != null) {
                setOptPlatformValue(value);
            }
            // readElement is handed the full attribute set after the known attributes have been
            // taken.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * After the base class call, propagates the read-only state to each attached option and to
     * every obsolete item, so none of them can be changed through this object afterwards.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getInstallationOption() != null) {
            getInstallationOption().setReadonly();
        }
        if (getCommunicationOption() != null) {
            getCommunicationOption().setReadonly();
        }
        if (getOptRebootOptions() != null) {
            getOptRebootOptions().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * Each try fails only if fetching or sizing the group throws, for instance when the group is
     * absent; the number of entries is not compared with any required count.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(Integer.valueOf(175)).size();
        } catch (Throwable t) {
            throw new SAXException(
                            "ClientInstallationSettings: can't import element == InstallationOption!");
        }
        try {
            children.get(Integer.valueOf(176)).size();
        } catch (Throwable t) {
            throw new SAXException(
                            "ClientInstallationSettings: can't import element == CommunicationOption!");
        }
    }
    
    /**
     * DOM path mirroring initByAttributes, but failures stay ValidationException instead of being
     * wrapped. The element name must match exactly before any attribute is read.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"ClientInstallationSettings".equals(element.getNodeName())) {
            throw new ValidationException(
                            "ClientInstallationSettings: can't import element("
                            + element.getNodeName() + ")!");
        }
        String value = null;
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException(
                            "ClientInstallationSettings/Id: attribute is required!");
        }
        // Like the SAX path, the fields are assigned directly; only the child setters further down
        // check the read-only state.
        id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException(
                            "ClientInstallationSettings/Name: attribute is required!");
        }
        name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }
        value = XMLHelper.getAttribute(element, "ObjAttributes");
        if (value != null) {
            try {
                objAttributes = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                                "ClientInstallationSettings/ObjAttributes: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RefCount");
        if (value != null) {
            try {
                refCount = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                                "ClientInstallationSettings/RefCount: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }
        value = XMLHelper.getAttribute(element, "Platform");
        if (value != null) {
            setOptPlatformValue(value);
        }
        // Exactly one InstallationOption child is required, so both zero and two such children
        // fail; the child is imported into a fresh object before it is attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                        "InstallationOption");
        if (v.size() != 1) {
            throw new ValidationException(
                            "ClientInstallationSettings/InstallationOption: element is require!");
        }
        InstallationOption installationOptionObj = new InstallationOption();
        installationOptionObj.importFromElement(v.get(0));
        setInstallationOption(installationOptionObj);
        // Same exactly-one rule for CommunicationOption.
        v = XMLHelper.getChildElementByName(element, "CommunicationOption");
        if (v.size() != 1) {
            throw new ValidationException(
                            "ClientInstallationSettings/CommunicationOption: element is require!");
        }
        CommunicationOption communicationOptionObj = new CommunicationOption();
        communicationOptionObj.importFromElement(v.get(0));
        setCommunicationOption(communicationOptionObj);
        // RebootOptions is optional; when several are present only the first is imported and the
        // rest are skipped.
        v = XMLHelper.getChildElementByName(element, "RebootOptions");
        if (v.size() > 0) {
            RebootOptions rebootOptionsObj = new RebootOptions();
            rebootOptionsObj.importFromElement(v.get(0));
            setOptRebootOptions(rebootOptionsObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                        "ObsoleteItem");
        // DeletedI is required on each ObsoleteItem; DeletedT is optional and parsed with
        // Long.parseLong, so a non-numeric value fails the whole import.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                                "ClientInstallationSettings/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                                    "ClientInstallationSettings/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement sees the whole element last, and setClean(false) marks the imported state.
        readElement(element);
        setClean(false);
    }
    
    /**
     * Validates first, so an incomplete object yields no element at all. Children are appended in
     * getChildren order, then obsolete items, and updateElement gets the finished element last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("ClientInstallationSettings");
        if (id != null) {
            element.setAttribute("Id", id);
        }
        if (name != null) {
            element.setAttribute("Name", name);
        }
        if (description != null) {
            element.setAttribute("Description", description);
        }
        if (objAttributes != null) {
            element.setAttribute("ObjAttributes", objAttributes.toString());
        }
        if (refCount != null) {
            element.setAttribute("RefCount", refCount.toString());
        }
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }
        // getOptPlatformValue both translates the code and rejects codes other than 0 and 1.
        if (platform != null) {
            element.setAttribute("Platform", getOptPlatformValue());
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
            // A DeletedT of -1 is left out of the element, so importFromElement will not set it on
            // read-back.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    
    /**
     * Writes the element without the Metadata part.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * Streams the element as UTF-8 text in order: start-tag attributes, children, obsolete items,
     * optional metadata, then the end. Any IOException is turned into a ValidationException
     * carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                    boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // String attributes go through AbstractSchema.checkXMLContent before they are quoted;
            // numeric values and platform names are written as they are, each followed by a space.
            StringBuffer strAttrs = new StringBuffer(
                            "<ClientInstallationSettings ");
            if (id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id))
                .append("\" ");
            }
            if (name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name))
                .append("\" ");
            }
            if (description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description))
                .append("\" ");
            }
            if (objAttributes != null) {
                strAttrs.append("ObjAttributes=\"")
                .append(objAttributes.toString()).append("\" ");
            }
            if (refCount != null) {
                strAttrs.append("RefCount=\"").append(refCount.toString())
                .append("\" ");
            }
            if (refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId))
                .append("\" ");
            }
            if (platform != null) {
                strAttrs.append("Platform=\"").append(getOptPlatformValue())
                .append("\" ");
            }
            // NameSpace is written only when it is non-null and not blank after trimming; the
            // constructor sets it to "schema".
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space left by the last attribute, for example
            // '<ClientInstallationSettings Id="a" ... _v="3" ' becomes '... _v="3"'. The start tag
            // is deliberately left open here.
            os_for_xml_generating.write(strAttrs.toString().trim()
                            .getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // 62 is the ASCII code for '>'. The start tag is closed only when there is content to
            // follow, and closed records that so the end writes a closing tag instead of '/>'.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write(62);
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
            // Metadata is written only when requested and present; if it is the only content, it
            // closes the start tag itself before the Metadata element follows.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                                    "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"")
                        .append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                                    "UTF-8"));
                }
            }
            // Example: with no children, no obsolete items and no metadata the output ends as '...
            // _v="3"/>'; otherwise it ends with '</ClientInstallationSettings>'.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ClientInstallationSettings>"
                                .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
