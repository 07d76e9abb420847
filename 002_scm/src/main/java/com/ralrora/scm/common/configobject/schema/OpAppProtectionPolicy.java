/*
 * Models one application-protection policy as a configuration object that is built from XML,
 * checked and written back out as XML. Seven scalar attributes sit in fields, while the child
 * objects sit in the inherited children map under four integer keys. Every setter refuses changes
 * once the object is read-only and marks it dirty before storing. Objects can be loaded in three
 * ways: from SAX attributes followed by placeSonObject for each child, from a DOM element through
 * importFromElement, or through the setters. Both writers call validate first, so Id, Name and the
 * AppProtectionSetting child must be present before output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Top-level, named and enable-able policy whose required attributes are Id and Name and whose one
 * required child is an AppProtectionSetting.
 */
public class OpAppProtectionPolicy extends TopLevelObject implements NamedObject, EnabledObject {
    private static final long serialVersionUID = 1;
    /**
     * Null means the Enable attribute was never given, so both writers leave it out; getDefEnable
     * supplies TRUE separately.
     */
    private Boolean enable;
    private String id;
    private String name;
    private String description;
    private String refId;
    /**
     * Kept as a boxed Long so that an absent ObjAttributes stays null instead of becoming 0;
     * getDefObjAttributes returns 0 separately.
     */
    private Long objAttributes;
    private String creator;

    /**
     * The no-argument form always runs init() before the child groups are registered.
     */
    public OpAppProtectionPolicy() {
        this(true);
    }

    /**
     * Passing false skips init(), but the four child groups are still registered, so the child
     * getters below never see a missing group.
     */
    public OpAppProtectionPolicy(boolean needInit) {
        // Set before init() runs, and later written as the NameSpace attribute by doSerialize.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
        // The key used here must match the one in getAppProtectionSetting, validate and
        // checkIntegrity; each later put pairs in the same way with its own getter and setter.
        this.children.put(461, new ChildGroup(1, 1));
        this.children.put(473, new ChildGroup(0, 1));
        this.children.put(462, new ChildGroup(0, 1));
        // This group backs the SourceInfo list accessors, while the three groups above each back
        // one single-child getter.
        this.children.put(818, new ChildGroup(0, Integer.MAX_VALUE));
    }

    @Override
    public String getObjectTypeName() {
        return "OpAppProtectionPolicy";
    }

    /**
     * Fixed at TRUE no matter what the field holds; getOptEnable returns null until an Enable
     * value is set or parsed.
     */
    @Override
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean getOptEnable() {
        return this.enable;
    }

    /**
     * Readonly objects throw an Error rather than an Exception, so catch (Exception) blocks in
     * callers do not intercept it.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.id = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.name = value;
    }

    @Override
    public String getOptDescription() {
        return this.description;
    }

    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.description = value;
    }

    @Override
    public String getOptRefId() {
        return this.refId;
    }

    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.refId = value;
    }

    /**
     * Constant default; getOptObjAttributes still returns null when the attribute is absent.
     */
    public Long getDefObjAttributes() {
        return Long.valueOf(0);
    }

    public Long getOptObjAttributes() {
        return this.objAttributes;
    }

    public void setOptObjAttributes(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.objAttributes = value;
    }

    public String getOptCreator() {
        return this.creator;
    }

    public void setOptCreator(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.creator = value;
    }

    /**
     * Returns only the first entry of its group and null when the group is empty; validate depends
     * on that null to reject a policy that has no setting.
     */
    public AppProtectionSetting getAppProtectionSetting() {
        ChildGroup childGroup = this.children.get(461);
        if (childGroup.size() > 0) {
            return (AppProtectionSetting) childGroup.get(0);
        }
        return null;
    }

    /**
     * Null removes the current child if there is one and does nothing otherwise; a non-null value
     * is handed to the inherited setChild.
     */
    public void setAppProtectionSetting(AppProtectionSetting value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            AppProtectionSetting obj = getAppProtectionSetting();
            if (obj != null) {
                removeChild(obj);
                return;
            }
            return;
        }
        setChild(value);
    }

    /**
     * Same first-entry-or-null lookup as getAppProtectionSetting, but on the optional rule-system
     * group.
     */
    public AppProtectionRuleSystem getOptAppProtectionRuleSystem() {
        ChildGroup childGroup = this.children.get(473);
        if (childGroup.size() > 0) {
            return (AppProtectionRuleSystem) childGroup.get(0);
        }
        return null;
    }

    /**
     * Same null-removes, non-null-setChild pattern as setAppProtectionSetting, for the optional
     * rule-system child.
     */
    public void setOptAppProtectionRuleSystem(AppProtectionRuleSystem value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            AppProtectionRuleSystem obj = getOptAppProtectionRuleSystem();
            if (obj != null) {
                removeChild(obj);
                return;
            }
            return;
        }
        setChild(value);
    }

    /**
     * First-entry-or-null lookup on the optional Mac setting group.
     */
    public MacAppProtectionSetting getOptMacAppProtectionSetting() {
        ChildGroup childGroup = this.children.get(462);
        if (childGroup.size() > 0) {
            return (MacAppProtectionSetting) childGroup.get(0);
        }
        return null;
    }

    /**
     * Follows the same null-removes pattern as the other single-child setters.
     */
    public void setOptMacAppProtectionSetting(MacAppProtectionSetting value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MacAppProtectionSetting obj = getOptMacAppProtectionSetting();
            if (obj != null) {
                removeChild(obj);
                return;
            }
            return;
        }
        setChild(value);
    }

    /**
     * Unlike the single-child setters, this uses addChild, so repeated calls build up a list of
     * SourceInfo children.
     */
    public void addSourceInfo(SourceInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSourceInfo(int index, SourceInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector holding the group's entries cast to SourceInfo, so adding to or removing
     * from the returned Vector leaves the stored children as they are.
     */
    public Vector<SourceInfo> getSourceInfo() {
        Vector<SourceInfo> v = new Vector();
        Iterator<Transportable> it = this.children.get(818).iterator();
        while (it.hasNext()) {
            v.add((SourceInfo) it.next());
        }
        return v;
    }

    public int getSourceInfoCount() {
        ChildGroup childGroup = this.children.get(818);
        return childGroup.size();
    }

    /**
     * Reads by position straight from the group, the same order getSourceInfo() and the writers
     * use.
     */
    public SourceInfo getSourceInfo(int index) {
        ChildGroup childGroup = this.children.get(818);
        return (SourceInfo) childGroup.get(index);
    }

    public void setSourceInfo(int index, SourceInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSourceInfo(SourceInfo value) {
        removeChild(value);
    }

    @Override
    public int getObjectType() {
        return 460;
    }

    /**
     * Checks run in a fixed order and stop at the first gap: a policy missing both Id and Name
     * reports only Id. Optional children and attributes are not checked here.
     */
    @Override
    public void validate() throws ValidationException {
        if (this.id == null) {
            throw new ValidationException("OpAppProtectionPolicy/Id: attribute is required!");
        } else if (this.name == null) {
            throw new ValidationException("OpAppProtectionPolicy/Name: attribute is required!");
        } else if (getAppProtectionSetting() == null) {
            throw new ValidationException("OpAppProtectionPolicy/AppProtectionSetting: attribute is required!");
        }
    }

    /**
     * Called once per parsed child element during SAX loading; each object is routed by its
     * runtime type, and any other type is silently ignored.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            // Each successful placement clears the clean flag so the loaded object counts as
            // changed.
            setClean(false);
        } else if (sonObject instanceof AppProtectionSetting) {
            try {
                // Failures from the setter are rethrown as SAXException so the parser stops; an
                // Error from a readonly object is neither RuntimeException nor Exception and
                // passes through unwrapped.
                setAppProtectionSetting((AppProtectionSetting) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e2) {
                throw new SAXException(e2);
            }
        } else if (sonObject instanceof AppProtectionRuleSystem) {
            try {
                setOptAppProtectionRuleSystem((AppProtectionRuleSystem) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e2) {
                throw new SAXException(e2);
            }
        } else if (sonObject instanceof MacAppProtectionSetting) {
            try {
                setOptMacAppProtectionSetting((MacAppProtectionSetting) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e2) {
                throw new SAXException(e2);
            }
        } else if (sonObject instanceof SourceInfo) {
            try {
                addSourceInfo((SourceInfo) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e2) {
                throw new SAXException(e2);
            }
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Fields are written directly rather than through the setters, so no readonly check or
     * setDirty call takes place while parsing.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" gives TRUE; "true", "0" or "yes" all give FALSE, and
                // an absent attribute leaves the field untouched.
                this.enable = Boolean.valueOf("1".equals(value));
            }
            String value2 = attris.getValue("Id");
            if (value2 == null) {
                // This ValidationException is caught below and rethrown as SAXException; fields
                // already assigned before the failure stay set.
                throw new ValidationException("OpAppProtectionPolicy/Id: attribute is required!");
            }
            this.id = value2;
            value2 = attris.getValue("Name");
            if (value2 == null) {
                throw new ValidationException("OpAppProtectionPolicy/Name: attribute is required!");
            }
            this.name = value2;
            value2 = attris.getValue("Description");
            if (value2 != null) {
                this.description = value2;
            }
            value2 = attris.getValue("RefId");
            if (value2 != null) {
                this.refId = value2;
            }
            value2 = attris.getValue("ObjAttributes");
            if (value2 != null) {
                try {
                    // For example "12" stores 12, while "abc" makes Long.valueOf throw a
                    // NumberFormatException, which becomes a ValidationException naming the bad
                    // value and then a SAXException.
                    this.objAttributes = Long.valueOf(value2);
                } catch (RuntimeException e) {
                    throw new ValidationException("OpAppProtectionPolicy/ObjAttributes: invalid attribute value:" + value2 + "! " + e.getMessage());
                } catch (Exception e2) {
                    throw new ValidationException("OpAppProtectionPolicy/ObjAttributes: invalid attribute value:" + value2 + "! " + e2.getMessage());
                }
            }
            value2 = attris.getValue("Creator");
            if (value2 != null) {
                this.creator = value2;
            }
            // Runs after every known attribute has been read, with the same attribute set.
            readElement(attris);
        } catch (RuntimeException e3) {
            throw new SAXException(e3);
        } catch (Exception e22) {
            throw new SAXException(e22);
        }
    }

    /**
     * The parent is marked first, then each child and obsolete item in turn, so the readonly Error
     * also covers objects reached through the getters.
     */
    @Override
    public void setReadonly() {
        super.setReadonly();
        if (getAppProtectionSetting() != null) {
            getAppProtectionSetting().setReadonly();
        }
        if (getOptAppProtectionRuleSystem() != null) {
            getOptAppProtectionRuleSystem().setReadonly();
        }
        if (getOptMacAppProtectionSetting() != null) {
            getOptMacAppProtectionSetting().setReadonly();
        }
        // The count is read once before the loop, so the loop bound stays fixed while each child
        // is marked.
        int objCnt = getSourceInfoCount();
        for (int i = 0; i < objCnt; i++) {
            getSourceInfo(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            getObsoleteItem(i).setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        try {
            // Fails when the required AppProtectionSetting child group is missing
            this.children.get(461).size();
        } catch (Throwable th) {
            throw new SAXException("OpAppProtectionPolicy: can't import element == AppProtectionSetting!");
        }
    }

    /**
     * DOM counterpart of initByAttributes followed by placeSonObject; attribute rules match, but
     * children are built here by creating each type and calling its own importFromElement.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly; any other tag is rejected before any field changes.
        if (!"OpAppProtectionPolicy".equals(element.getNodeName())) {
            throw new ValidationException("OpAppProtectionPolicy: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = Boolean.valueOf("1".equals(value));
        }
        String value2 = XMLHelper.getAttribute(element, "Id");
        if (value2 == null) {
            throw new ValidationException("OpAppProtectionPolicy/Id: attribute is required!");
        }
        this.id = value2;
        value2 = XMLHelper.getAttribute(element, "Name");
        if (value2 == null) {
            throw new ValidationException("OpAppProtectionPolicy/Name: attribute is required!");
        }
        this.name = value2;
        value2 = XMLHelper.getAttribute(element, "Description");
        if (value2 != null) {
            this.description = value2;
        }
        value2 = XMLHelper.getAttribute(element, "RefId");
        if (value2 != null) {
            this.refId = value2;
        }
        value2 = XMLHelper.getAttribute(element, "ObjAttributes");
        if (value2 != null) {
            try {
                this.objAttributes = Long.valueOf(value2);
            } catch (Exception e) {
                throw new ValidationException("OpAppProtectionPolicy/ObjAttributes: invalid attribute value:" + value2 + "! " + e.getMessage());
            }
        }
        value2 = XMLHelper.getAttribute(element, "Creator");
        if (value2 != null) {
            this.creator = value2;
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AppProtectionSetting");
        // Exactly one AppProtectionSetting element is accepted; zero or two both fail, unlike the
        // optional children below.
        if (v.size() != 1) {
            throw new ValidationException("OpAppProtectionPolicy/AppProtectionSetting: element is require!");
        }
        AppProtectionSetting appProtectionSettingObj = new AppProtectionSetting();
        appProtectionSettingObj.importFromElement(v.get(0));
        setAppProtectionSetting(appProtectionSettingObj);
        v = XMLHelper.getChildElementByName(element, "AppProtectionRuleSystem");
        // If several AppProtectionRuleSystem elements exist, only the first is imported and the
        // others are ignored; the Mac setting below works the same way.
        if (v.size() > 0) {
            AppProtectionRuleSystem appProtectionRuleSystemObj = new AppProtectionRuleSystem();
            appProtectionRuleSystemObj.importFromElement(v.get(0));
            setOptAppProtectionRuleSystem(appProtectionRuleSystemObj);
        }
        v = XMLHelper.getChildElementByName(element, "MacAppProtectionSetting");
        if (v.size() > 0) {
            MacAppProtectionSetting macAppProtectionSettingObj = new MacAppProtectionSetting();
            macAppProtectionSettingObj.importFromElement(v.get(0));
            setOptMacAppProtectionSetting(macAppProtectionSettingObj);
        }
        v = XMLHelper.getChildElementByName(element, "SourceInfo");
        // Every SourceInfo element is imported in document order and appended, so the list order
        // follows the source XML.
        for (int i = 0; i < v.size(); i++) {
            SourceInfo sourceInfoObj = new SourceInfo();
            sourceInfoObj.importFromElement(v.get(i));
            addSourceInfo(sourceInfoObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element itemElement = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(itemElement, "DeletedI");
            // DeletedI is required for each ObsoleteItem; DeletedT is optional and must parse as a
            // long, for example "1500" gives 1500.
            if (deletedI == null) {
                throw new ValidationException("OpAppProtectionPolicy/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(itemElement, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("OpAppProtectionPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // Runs after all known attributes and children are handled, then the clean flag is cleared
        // so the imported object counts as changed.
        readElement(element);
        setClean(false);
    }

    /**
     * Running validate first guarantees Id and Name are non-null, so their null checks below
     * always pass.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("OpAppProtectionPolicy");
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }
        if (this.id != null) {
            element.setAttribute("Id", this.id);
        }
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }
        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }
        if (this.refId != null) {
            element.setAttribute("RefId", this.refId);
        }
        if (this.objAttributes != null) {
            element.setAttribute("ObjAttributes", this.objAttributes.toString());
        }
        if (this.creator != null) {
            element.setAttribute("Creator", this.creator);
        }
        // Children are written in the order getChildren returns them, each converting itself;
        // obsolete items come after all real children.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 leaves the attribute out, so an item with no recorded time exports
            // only DeletedI.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Applied last, after all attributes and child elements are in place.
        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes UTF-8 XML text straight to the stream instead of building a DOM. Text attribute
     * values go through checkXMLContent, while ObjAttributes and the underscore-prefixed values
     * are written as given.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is added with a trailing space, and the trim() before writing removes
            // the last one, for example giving <OpAppProtectionPolicy Id="p1" Name="n"
            // NameSpace="schema" _i="…" … _v="…" with no closing bracket yet.
            StringBuffer strAttrs = new StringBuffer("<OpAppProtectionPolicy ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.id != null) {
                strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
            }
            if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
            }
            if (this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }
            if (this.refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
            }
            if (this.objAttributes != null) {
                strAttrs.append("ObjAttributes=\"").append(this.objAttributes.toString()).append("\" ");
            }
            if (this.creator != null) {
                strAttrs.append("Creator=\"").append(checkXMLContent(this.creator)).append("\" ");
            }
            // The NameSpace attribute is skipped when the namespace is null or only whitespace.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Tracks whether the start tag has been closed with '>', which decides between a
            // self-closing tag and an explicit end tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                // Byte 62 is the '>' character that ends the start tag once there is child content
                // to write.
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    ((Transportable) v.get(i)).doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    getObsoleteItem(i).doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written after the children and obsolete items; when there are none, the
            // start tag is closed here first so the Metadata element lands inside the policy
            // element.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(62);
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
            // With no children, obsolete items or metadata, the element ends as
            // <OpAppProtectionPolicy … /> and no end tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
                return;
            }
            os_for_xml_generating.write("</OpAppProtectionPolicy>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the IO error message is kept; the original exception is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
