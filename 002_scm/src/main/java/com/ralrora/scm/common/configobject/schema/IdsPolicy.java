/*
 * Models an IDS policy configuration object that can be built from SAX events (initByAttributes
 * plus placeSonObject) or from a DOM element (importFromElement), and written back out either as a
 * DOM element or as raw UTF-8 XML bytes. Seven scalar attributes live in plain fields, while child
 * elements live in the inherited children map: eleven groups that hold at most one object each,
 * plus one unbounded SourceInfo group. Every setter shown, except removeSourceInfo, first refuses
 * changes once the object is read-only. setReadonly pushes that state down to every present child
 * and obsolete item. Both export paths call validate first, so Id and Name must be non-null before
 * anything is written.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Top-level configuration object that is both named (Id/Name) and enabled (Enable). It reports
 * object type 694 and the namespace "schema", and it shares the inherited children map and
 * obsolete-item list with the parent class.
 */
public class IdsPolicy extends TopLevelObject implements NamedObject, EnabledObject {
     private static final long serialVersionUID = 1L;
    /**
     * attribute, optional
     */
    private Boolean enable;
    /**
     * attribute, optional
     */
    private Boolean locked;
    /**
     * attribute, required
     */
    private String id;
    /**
     * attribute, required
     */
    private String name;
    /**
     * attribute, optional
     */
    private String description;
    /**
     * attribute, optional
     */
    private String refId;
    /**
     * attribute, optional
     */
    private String creator;
    /**
     * Child Element(behaviors):
	 * ExceptionList, optional.
     * FwIDS, optional.
	 * FwPortScan, optional.
	 * FwDosProtection, optional.
	 * Reputation, optional.
	 * BrowserProtection, optional.
	 * FwActiveResponse, optional.
	 * FwUnregulatedHosts, optional.
	 * ServerPerformanceTuning, optional.
	 * PEPPolicy, optional.
	 * MacExceptionList, optional.
     * SourceInfo, 0.. more
     */

    public IdsPolicy() {
        // The no-argument form always asks for init(). Use the boolean constructor to skip init()
        // while still registering the child groups.
        this(true);
    }

    /**
     * The child groups below are registered whether needInit is true or false. This matters
     * because every getter calls size() or iterates on children.get(key) without a null check, and
     * would fail if the group were missing.
     */
    public IdsPolicy(boolean needInit) {

        // This value is written as the NameSpace attribute by doSerialize, but only while it is
        // non-null and not blank after trimming.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }

        // child groups keyed by object type: optional (0..1) elements, then SourceInfo (0..n)
        children.put(696, new ChildGroup(0, 1)); // ExceptionList
        children.put(349, new ChildGroup(0, 1)); // FwIDS
        children.put(355, new ChildGroup(0, 1)); // FwPortScan
        children.put(356, new ChildGroup(0, 1)); // FwDosProtection
        children.put(780, new ChildGroup(0, 1)); // Reputation
        children.put(781, new ChildGroup(0, 1)); // BrowserProtection
        children.put(368, new ChildGroup(0, 1)); // FwActiveResponse
        children.put(370, new ChildGroup(0, 1)); // FwUnregulatedHosts
        children.put(782, new ChildGroup(0, 1)); // ServerPerformanceTuning
        children.put(695, new ChildGroup(0, 1)); // PEPPolicy
        children.put(697, new ChildGroup(0, 1)); // MacExceptionList
        // All groups above have an upper bound of 1, so the typed getters only ever look at index
        // 0. This group's bound of Integer.MAX_VALUE lets it grow with every SourceInfo that is
        // added.
        children.put(818, new ChildGroup(0, Integer.MAX_VALUE)); // SourceInfo
    }

    /**
     * Returns  Object Constant 'IdsPolicy'
     * @return string
     */
    @Override
    public String getObjectTypeName() {
        // Must match the tag name that importFromElement checks and that both export paths write,
        // which is the literal "IdsPolicy".
        return "IdsPolicy";
    }

    // Methods for attribute: Enable
    /**
     * Default Value of Enable , optional
     */
    @Override
    public Boolean getDefEnable() {
        // When the Enable attribute was never read or set, getOptEnable returns null and this TRUE
        // is the value to assume. Neither export path writes it, because both skip null fields.
        return Boolean.TRUE;
    }

    /**
     * Get Value of Enable , optional
     */
    @Override
    public Boolean getOptEnable() {
        // Returns the raw field, which is null when the attribute was absent. It is not replaced
        // by getDefEnable.
        return enable;
    }

    /**
     * Passing null clears the attribute, so exportToElement and doSerialize then omit Enable
     * entirely.
     */
    public void setOptEnable(Boolean value) {
        // An Error is used rather than an exception, so the catch (Exception) blocks in
        // placeSonObject and initByAttributes do not turn it into a SAXException; it propagates
        // unchanged.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The dirty mark is set before the assignment and is set even when the new value equals
        // the old one.
        this.setDirty();
        this.enable = value;
    }

    // Methods for attribute: Locked
    /**
     * Default Value of Locked , optional
     */
    public Boolean getDefLocked() {
        // Same idea as getDefEnable. An absent Locked attribute means false, and this default is
        // never serialized.
        return Boolean.FALSE;
    }

    /**
     * Get Value of Locked , optional
     */
    public Boolean getOptLocked() {
        return locked;
    }

    /**
     * Null is accepted and removes Locked from both export forms.
     */
    public void setOptLocked(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.locked = value;
    }

    // Methods for attribute: Id
    /**
     * Get Value of Id , required
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Null is accepted here because the required check is deferred. validate, and therefore both
     * export paths, throws until a non-null Id is set again.
     */
    @Override
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.id = value;
    }

    // Methods for attribute: Name
    /**
     * Get Value of Name , required
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Like setId, this stores null without complaint. The requirement is enforced only by
     * validate, initByAttributes and importFromElement.
     */
    @Override
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.name = value;
    }

    // Methods for attribute: Description
    /**
     * Get Value of Description , optional
     */
    @Override
    public String getOptDescription() {
        return description;
    }

    /**
     * An empty string is kept as is and is exported as Description="". Only null omits the
     * attribute.
     */
    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.description = value;
    }

    // Methods for attribute: RefId
    /**
     * Get Value of RefId , optional
     */
    @Override
    public String getOptRefId() {
        return refId;
    }

    /**
     * Stores the reference id verbatim. No check against other objects happens here, and
     * checkIntegrity below is empty.
     */
    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.refId = value;
    }

    // Methods for attribute: Creator
    /**
     * Get Value of Creator , optional
     */
    public String getOptCreator() {
        return creator;
    }

    /**
     * Same read-only check and dirty marking as the other attribute setters.
     */
    public void setOptCreator(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.creator = value;
    }

    // Methods for Element: ExceptionList
    /**
     * Get Value of ExceptionList , optional
     */
    public ExceptionList getOptExceptionList() {
        // The group was registered in the constructor, so this lookup is never null. The cast
        // assumes that only ExceptionList objects are stored under key 696.
        ChildGroup childGroup = this.children.get(696);
        if (childGroup.size() > 0) {
            return (ExceptionList) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null means "remove the current one": if nothing is set, the call does nothing. A non-null
     * value is handed to the inherited setChild, and this method does not call setDirty itself.
     */
    public void setOptExceptionList(ExceptionList value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ExceptionList obj = getOptExceptionList();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: FwIDS
    /**
     * Get Value of FwIDS , optional
     */
    public FwIDS getOptFwIDS() {
        // Same 0..1 lookup as getOptExceptionList, here on the group keyed 349.
        ChildGroup childGroup = this.children.get(349);
        if (childGroup.size() > 0) {
            return (FwIDS) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Identical remove-or-set logic; clearing an absent FwIDS is a no-op.
     */
    public void setOptFwIDS(FwIDS value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwIDS obj = getOptFwIDS();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: FwPortScan
    /**
     * Get Value of FwPortScan , optional
     */
    public FwPortScan getOptFwPortScan() {
        // Reads index 0 of the 355 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(355);
        if (childGroup.size() > 0) {
            return (FwPortScan) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwPortScan(FwPortScan value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwPortScan obj = getOptFwPortScan();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: FwDosProtection
    /**
     * Get Value of FwDosProtection , optional
     */
    public FwDosProtection getOptFwDosProtection() {
        // Reads index 0 of the 356 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(356);
        if (childGroup.size() > 0) {
            return (FwDosProtection) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwDosProtection(FwDosProtection value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwDosProtection obj = getOptFwDosProtection();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: Reputation
    /**
     * Get Value of Reputation , optional
     */
    public Reputation getOptReputation() {
        // Reads index 0 of the 780 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(780);
        if (childGroup.size() > 0) {
            return (Reputation) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptReputation(Reputation value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Reputation obj = getOptReputation();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: BrowserProtection
    /**
     * Get Value of BrowserProtection , optional
     */
    public BrowserProtection getOptBrowserProtection() {
        // Reads index 0 of the 781 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(781);
        if (childGroup.size() > 0) {
            return (BrowserProtection) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptBrowserProtection(BrowserProtection value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            BrowserProtection obj = getOptBrowserProtection();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: FwActiveResponse
    /**
     * Get Value of FwActiveResponse , optional
     */
    public FwActiveResponse getOptFwActiveResponse() {
        // Reads index 0 of the 368 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(368);
        if (childGroup.size() > 0) {
            return (FwActiveResponse) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwActiveResponse(FwActiveResponse value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwActiveResponse obj = getOptFwActiveResponse();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: FwUnregulatedHosts
    /**
     * Get Value of FwUnregulatedHosts , optional
     */
    public FwUnregulatedHosts getOptFwUnregulatedHosts() {
        // Reads index 0 of the 370 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(370);
        if (childGroup.size() > 0) {
            return (FwUnregulatedHosts) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwUnregulatedHosts(FwUnregulatedHosts value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwUnregulatedHosts obj = getOptFwUnregulatedHosts();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: ServerPerformanceTuning
    /**
     * Get Value of ServerPerformanceTuning , optional
     */
    public ServerPerformanceTuning getOptServerPerformanceTuning() {
        // Reads index 0 of the 782 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(782);
        if (childGroup.size() > 0) {
            return (ServerPerformanceTuning) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptServerPerformanceTuning(ServerPerformanceTuning value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ServerPerformanceTuning obj = getOptServerPerformanceTuning();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: PEPPolicy
    /**
     * Get Value of PEPPolicy , optional
     */
    public PEPPolicy getOptPEPPolicy() {
        // Reads index 0 of the 695 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(695);
        if (childGroup.size() > 0) {
            return (PEPPolicy) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptPEPPolicy(PEPPolicy value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            PEPPolicy obj = getOptPEPPolicy();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: MacExceptionList
    /**
     * Get Value of MacExceptionList , optional
     */
    public MacExceptionList getOptMacExceptionList() {
        // Reads index 0 of the 697 group, or returns null when the group is empty.
        ChildGroup childGroup = this.children.get(697);
        if (childGroup.size() > 0) {
            return (MacExceptionList) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same remove-or-set rule as the other optional children. It is the last of the eleven
     * single-valued setters.
     */
    public void setOptMacExceptionList(MacExceptionList value) {
         if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MacExceptionList obj = getOptMacExceptionList();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    // Methods for Element: SourceInfo

    /**
     * Add One SourceInfo Object to SourceInfo group
     */

    public void addSourceInfo(SourceInfo value) {
        // Appends through the inherited addChild. Repeated calls accumulate entries in call order,
        // because the group's upper bound is Integer.MAX_VALUE.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    /**
     * Insert One SourceInfo Object at Pos to SourceInfo group
     */
    public void addSourceInfo(int index, SourceInfo value) {
        // Inserts at the given position instead of appending. The valid range of index is whatever
        // the inherited addChild accepts.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Returns the SourceInfo vector with its children
     */
    public Vector<SourceInfo> getSourceInfo() {
        // Builds a fresh Vector on every call, so adding to or removing from the result does not
        // change the group. The SourceInfo objects inside it are the same instances the policy
        // holds.
        Vector<SourceInfo> v = new Vector<SourceInfo>();
        ChildGroup childGroup = this.children.get(818);
        for (Transportable child : childGroup) {
            v.add((SourceInfo) child);
        }
        return v;
    }

    /**
     * Return The number of Objects in SourceInfo group with its children
     */
    public int getSourceInfoCount() {
        // Counts only the SourceInfo group (818), not the other children or the obsolete items.
        ChildGroup childGroup = this.children.get(818);
        return childGroup.size();
    }

    /**
     * Get One SourceInfo Object with its children
     */
    public SourceInfo getSourceInfo(int index) {
        ChildGroup childGroup = this.children.get(818);
        // The index is passed straight to the group. For example, with three entries, index 2 is
        // the last one.
        return (SourceInfo) childGroup.get(index);
    }

    /**
     * Set One SourceInfo Object at Pos to SourceInfo group
     */
    public void setSourceInfo(int index, SourceInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Positional replacement through the inherited setChild(int, ...), unlike the
        // single-valued setters, which use setChild without an index.
        this.setChild(index, value);
    }

    public void removeSourceInfo(SourceInfo value) {
        // Delegates directly to the inherited removeChild.
        this.removeChild(value);
    }

    /**
     * Returns the object type id.
     */
    @Override
    public int getObjectType() {
        // The numeric type id reported for this object. It is separate from the keys of the child
        // groups registered in the constructor.
        return 694;
    }

    /**
     * Validate the object by constrain to decide if is valid
     */
    @Override
    public void validate()
            throws ValidationException {
        /**
         * Validate attribute: Id
         */
        if (this.id == null) {
            // Only null is rejected, so Id="" passes. The attribute fields are the only thing
            // checked; children are not inspected here.
            throw new ValidationException("IdsPolicy/Id: attribute is required!");
        }

        /**
         * Validate attribute: Name
         */
        if (this.name == null) {
            // Id is checked before Name, so when both are missing the message names Id.
            throw new ValidationException("IdsPolicy/Name: attribute is required!");
        }
    }

    /**
     * place the sonObject to right position,if it is  open-close or 0..1 container replace it directly,otherwise call 'container.addElement(obj)'
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Dispatches a parsed child by runtime type. Types matching none of the branches fall
        // through silently and are dropped.
        if (sonObject instanceof ObsoleteItem) {
            // Obsolete items go to the inherited obsolete-item list, not into the children map.
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
        } else if (sonObject instanceof ExceptionList) {
            try {
                // Goes through the public setter, so a second ExceptionList in the input is passed
                // to setChild again rather than being rejected here.
                this.setOptExceptionList((ExceptionList) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                // Runtime failures from the setter are wrapped so the SAX parser sees a
                // SAXException. An Error thrown by the read-only check is not caught by either
                // clause.
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwIDS) {
            try {
                this.setOptFwIDS((FwIDS) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwPortScan) {
            try {
                this.setOptFwPortScan((FwPortScan) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwDosProtection) {
            try {
                this.setOptFwDosProtection((FwDosProtection) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof Reputation) {
            try {
                this.setOptReputation((Reputation) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof BrowserProtection) {
            try {
                this.setOptBrowserProtection((BrowserProtection) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwActiveResponse) {
            try {
                this.setOptFwActiveResponse((FwActiveResponse) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwUnregulatedHosts) {
            try {
                this.setOptFwUnregulatedHosts((FwUnregulatedHosts) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof ServerPerformanceTuning) {
            try {
                this.setOptServerPerformanceTuning((ServerPerformanceTuning) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof PEPPolicy) {
            try {
                this.setOptPEPPolicy((PEPPolicy) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof MacExceptionList) {
            try {
                this.setOptMacExceptionList((MacExceptionList) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof SourceInfo) {
            try {
                this.addSourceInfo((SourceInfo) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * put the text content to object; this container has no text content
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * init the object with the element in XML
     */
    @Override
    public void initByAttributes(Attributes attris)
            throws SAXException {
        // The whole body is wrapped so that a ValidationException for a missing required attribute
        // reaches the parser as a SAXException.
        try {
            String value;

			/**
             * Set value of Attribute:Enable
             */
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" yields true. "0", "true" and "TRUE" all yield false,
                // while an absent attribute leaves the field untouched.
                this.enable = "1".equals(value);
            }

            /**
             * Set value of Attribute:Locked
             */
            value = attris.getValue("Locked");
            if (value != null) {
                // Same "1"-only rule as Enable. For example, Locked="yes" results in locked ==
                // false.
                this.locked = "1".equals(value);
            }

            /**
             * Set value of Attribute:Id
             */
            value = attris.getValue("Id");
            // Enable and Locked have already been assigned by this point, so a missing Id leaves
            // them set on the object when the exception is thrown.
            if (value == null) {
                throw new ValidationException("IdsPolicy/Id: attribute is required!");
            }
            // Fields are assigned directly instead of through the setters, so the read-only check
            // and setDirty are not applied during parsing.
            this.id = value;

            /**
             * Set value of Attribute:Name
             */
            value = attris.getValue("Name");
            if (value == null) {
                // Checked after Id, so Id is assigned even when Name turns out to be missing.
                throw new ValidationException("IdsPolicy/Name: attribute is required!");
            }
            this.name = value;

            /**
             * Set value of Attribute:Description
             */
            value = attris.getValue("Description");
            if (value != null) {
                // Optional string attributes are kept verbatim. An absent one leaves whatever
                // value the field already had.
                this.description = value;
            }

            /**
             * Set value of Attribute:RefId
             */
            value = attris.getValue("RefId");
            if (value != null) {
                this.refId = value;
            }

            /**
             * Set value of Attribute:Creator
             */
            value = attris.getValue("Creator");
            if (value != null) {
                this.creator = value;
            }

            // Runs after all known attributes are stored. Whatever the inherited readElement reads
            // from the attributes comes last.
            this.readElement(attris);
        } catch (RuntimeException e) {
            // Both clauses wrap the same way. ValidationException, which is caught by the second
            // clause, ends up as the cause of the SAXException.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // The parent's read-only handling runs first, then each present optional child, then every
        // SourceInfo, then every obsolete item.
        super.setReadonly();

        // The getter is called twice, once for the null check and once for the call. Both calls
        // return the same index-0 entry.
        if (this.getOptExceptionList() != null) {
            this.getOptExceptionList().setReadonly();
        }

        if (this.getOptFwIDS() != null) {
            this.getOptFwIDS().setReadonly();
        }

        if (this.getOptFwPortScan() != null) {
            this.getOptFwPortScan().setReadonly();
        }

        if (this.getOptFwDosProtection() != null) {
            this.getOptFwDosProtection().setReadonly();
        }

        if (this.getOptReputation() != null) {
            this.getOptReputation().setReadonly();
        }

        if (this.getOptBrowserProtection() != null) {
            this.getOptBrowserProtection().setReadonly();
        }

        if (this.getOptFwActiveResponse() != null) {
            this.getOptFwActiveResponse().setReadonly();
        }

        if (this.getOptFwUnregulatedHosts() != null) {
            this.getOptFwUnregulatedHosts().setReadonly();
        }

        if (this.getOptServerPerformanceTuning() != null) {
            this.getOptServerPerformanceTuning().setReadonly();
        }

        if (this.getOptPEPPolicy() != null) {
            this.getOptPEPPolicy().setReadonly();
        }

        if (this.getOptMacExceptionList() != null) {
            this.getOptMacExceptionList().setReadonly();
        }

        // The count is taken once before the loop. The children being made read-only do not change
        // this group's size.
        int objCnt = getSourceInfoCount();
        for (int i = 0; i < objCnt; i++) {
            this.getSourceInfo(i).setReadonly();
        }

        // Obsolete items are locked too, so none of them can be changed after the policy is
        // read-only.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * check the SCMObjID references validation(s) within OB
     */
    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * init the object with the element in DOM tree
     */
    @Override
    public void importFromElement(org.w3c.dom.Element element)
            throws ValidationException {
        //first check the tag name
        if (!"IdsPolicy".equals(element.getNodeName())) {
            // The name comparison is exact and case-sensitive, so an element named "idspolicy" is
            // rejected before any field is touched.
            throw new ValidationException("IdsPolicy: can't import element(" + element.getNodeName() + ")!");
        }

        String value;
        /**
         * Set value of Attribute:Enable
         */
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // The same "1"-only boolean rule as initByAttributes, so both import paths read the
            // same text identically.
            this.enable = "1".equals(value);
        }

        /**
         * Set value of Attribute:Locked
         */
        value = XMLHelper.getAttribute(element, "Locked");
        if (value != null) {
            this.locked = "1".equals(value);
        }

        /**
         * Set value of Attribute:Id
         */
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            // Unlike initByAttributes, this path throws ValidationException directly without
            // wrapping it, after Enable and Locked have already been set.
            throw new ValidationException("IdsPolicy/Id: attribute is required!");
        }
        this.id = value;

        /**
         * Set value of Attribute:Name
         */
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("IdsPolicy/Name: attribute is required!");
        }
        // Like the SAX path, values are assigned to the fields without the read-only check or
        // setDirty.
        this.name = value;

        /**
         * Set value of Attribute:Description
         */
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        /**
         * Set value of Attribute:RefId
         */
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            this.refId = value;
        }

        /**
         * Set value of Attribute:Creator
         */
        value = XMLHelper.getAttribute(element, "Creator");
        if (value != null) {
            this.creator = value;
        }

        // import all the fixed elements 
        ArrayList<Element> v;

        // import child element ExceptionList
        v = XMLHelper.getChildElementByName(element, "ExceptionList");

        // Only the first matching child element is imported, and any further ExceptionList
        // elements are ignored. The child is fully imported before it is attached, so a failure
        // inside it leaves this policy without an ExceptionList.
        if (v.size() > 0) {
            ExceptionList exceptionListObj = new ExceptionList();
            exceptionListObj.importFromElement(v.get(0));
            this.setOptExceptionList(exceptionListObj);
        }
        // import child element FwIDS
        v = XMLHelper.getChildElementByName(element, "FwIDS");

        // Same first-match rule: a second FwIDS element under the same parent is skipped.
        if (v.size() > 0) {
            FwIDS fwIDSObj = new FwIDS();
            fwIDSObj.importFromElement(v.get(0));
            this.setOptFwIDS(fwIDSObj);
        }
        // import child element FwPortScan
        v = XMLHelper.getChildElementByName(element, "FwPortScan");

        // First-match import: the new object is attached through the setter only after its own
        // import finishes.
        if (v.size() > 0) {
            FwPortScan fwPortScanObj = new FwPortScan();
            fwPortScanObj.importFromElement(v.get(0));
            this.setOptFwPortScan(fwPortScanObj);
        }
        // import child element FwDosProtection
        v = XMLHelper.getChildElementByName(element, "FwDosProtection");

        if (v.size() > 0) {
            FwDosProtection fwDosProtectionObj = new FwDosProtection();
            fwDosProtectionObj.importFromElement(v.get(0));
            this.setOptFwDosProtection(fwDosProtectionObj);
        }
        // import child element Reputation
        v = XMLHelper.getChildElementByName(element, "Reputation");

        if (v.size() > 0) {
            Reputation reputationObj = new Reputation();
            reputationObj.importFromElement(v.get(0));
            this.setOptReputation(reputationObj);
        }
        // import child element BrowserProtection
        v = XMLHelper.getChildElementByName(element, "BrowserProtection");

        // Same pattern. This attach goes through setOptBrowserProtection, which applies the
        // read-only check.
        if (v.size() > 0) {
            BrowserProtection browserProtectionObj = new BrowserProtection();
            browserProtectionObj.importFromElement(v.get(0));
            this.setOptBrowserProtection(browserProtectionObj);
        }
        // import child element FwActiveResponse
        v = XMLHelper.getChildElementByName(element, "FwActiveResponse");

        if (v.size() > 0) {
            FwActiveResponse fwActiveResponseObj = new FwActiveResponse();
            fwActiveResponseObj.importFromElement(v.get(0));
            this.setOptFwActiveResponse(fwActiveResponseObj);
        }
        // import child element FwUnregulatedHosts
        v = XMLHelper.getChildElementByName(element, "FwUnregulatedHosts");

        if (v.size() > 0) {
            FwUnregulatedHosts fwUnregulatedHostsObj = new FwUnregulatedHosts();
            fwUnregulatedHostsObj.importFromElement(v.get(0));
            this.setOptFwUnregulatedHosts(fwUnregulatedHostsObj);
        }
        // import child element ServerPerformanceTuning
        v = XMLHelper.getChildElementByName(element, "ServerPerformanceTuning");

        if (v.size() > 0) {
            ServerPerformanceTuning serverPerformanceTuningObj = new ServerPerformanceTuning();
            serverPerformanceTuningObj.importFromElement(v.get(0));
            this.setOptServerPerformanceTuning(serverPerformanceTuningObj);
        }
        // import child element PEPPolicy
        v = XMLHelper.getChildElementByName(element, "PEPPolicy");

        // The import order here follows the source order of this method, not the order of elements
        // in the XML.
        if (v.size() > 0) {
            PEPPolicy pEPPolicyObj = new PEPPolicy();
            pEPPolicyObj.importFromElement(v.get(0));
            this.setOptPEPPolicy(pEPPolicyObj);
        }
        // import child element MacExceptionList
        v = XMLHelper.getChildElementByName(element, "MacExceptionList");

        if (v.size() > 0) {
            MacExceptionList macExceptionListObj = new MacExceptionList();
            macExceptionListObj.importFromElement(v.get(0));
            this.setOptMacExceptionList(macExceptionListObj);
        }

        // import child element SourceInfo
        v = XMLHelper.getChildElementByName(element, "SourceInfo");
        // Every SourceInfo element is imported and appended in document order. Existing entries
        // are not cleared first, so importing twice into one object accumulates both sets.
        for (int i = 0; i < v.size(); i++) {
            SourceInfo sourceInfoObj = new SourceInfo();
            sourceInfoObj.importFromElement(v.get(i));
            this.addSourceInfo(sourceInfoObj);
        }

        // Obsolete items are rebuilt from their attributes here instead of being imported through
        // a class of their own.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        Element e;
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory. The first obsolete item without it aborts the import, while
            // items already added in this loop stay.
            if (deletedI == null) {
                throw new ValidationException("IdsPolicy/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must parse as a long. For example, "1700" becomes 1700L, while
                    // "abc" throws NumberFormatException, which is rethrown as ValidationException
                    // with that message appended.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("IdsPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Runs after all attributes and children are in place, and it comes before the clean flag
        // is dropped.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * export object to the DOM tree element, with the container as a para.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;
        // Runs before anything is created, so a null Id or Name aborts without producing a partial
        // element.
        this.validate();

        element = doc.createElement("IdsPolicy");

        /**
         * Set Attribute: Enable
         */
        if (this.enable != null) {
            // Booleans are written as "1" or "0", which is exactly what the import paths read
            // back. A stored true therefore survives a round trip, and a null field is simply left
            // out.
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }

        /**
         * Set Attribute: Locked
         */
        if (this.locked != null) {
            element.setAttribute("Locked", this.locked.booleanValue() ? "1" : "0");
        }

        /**
         * Set Attribute: Id
         */
        if (this.id != null) {
            element.setAttribute("Id", this.id);
        }

        /**
         * Set Attribute: Name
         */
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }

        /**
         * Set Attribute: Description
         */
        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }

        /**
         * Set Attribute: RefId
         */
        if (this.refId != null) {
            element.setAttribute("RefId", this.refId);
        }

        /**
         * Set Attribute: Creator
         */
        if (this.creator != null) {
            element.setAttribute("Creator", this.creator);
        }

        // Children are exported in the order getChildren returns them, with each child producing
        // its own element.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as "not set" and the attribute is omitted. Any other
            // value, including 0, is written.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Applied last, after attributes, children and obsolete items are all on the element.
        this.updateElement(element);
        return element;
    }

    /**
     * serialize object to byte sequence
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        // The one-argument form never writes a Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            // Validation runs before the first byte is written, so an invalid object leaves the
            // stream untouched.
            this.validate();

            // Each attribute below appends a trailing space, and the final one is stripped by
            // trim() before writing. For example, Id "a" and Name "b" give `<IdsPolicy Id="a"
            // Name="b" NameSpace="schema" _i=... _v="..."` with no trailing space.
            StringBuffer strAttrs = new StringBuffer("<IdsPolicy ");

            /**
             * Set Attribute: Enable
             */
            if (this.enable != null) {
                // The quotes are part of the literal, so the output is Enable="1" or Enable="0".
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            /**
             * Set Attribute: Locked
             */
            if (this.locked != null) {
                strAttrs.append("Locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            /**
             * Set Attribute: Id
             */
            if (this.id != null) {
                // The string attributes go through checkXMLContent. NameSpace and the _i/_t/_d/_v
                // values below are appended as they are.
                strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
            }

            /**
             * Set Attribute: Name
             */
            if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
            }

            /**
             * Set Attribute: Description
             */
            if (this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }

            /**
             * Set Attribute: RefId
             */
            if (this.refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
            }

            /**
             * Set Attribute: Creator
             */
            if (this.creator != null) {
                strAttrs.append("Creator=\"").append(checkXMLContent(this.creator)).append("\" ");
            }

            // A namespace made only of whitespace counts as empty and is not written.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // These four attributes are always present in the serialized form, whatever values the
            // inherited getters return.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // Only the start tag without its closing '>' is written here, because whether it ends
            // in '>' or '/>' depends on the content that follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // This flag decides the ending: a self-closing "/>" when no content was written, or
            // "</IdsPolicy>" once '>' has gone out.
            boolean closed = false; // set once the start tag has been closed with '>'

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is opened only when there is at least one child or obsolete item to
            // write inside it.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // Obsolete items always follow all regular children in the byte stream.
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when it is requested and getMetadataAttributes returns
            // non-null. It then forces the start tag open if no child did so.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    // The Metadata element is always self-closing and always comes after the
                    // children and obsolete items.
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) { // optional attribute
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // For example, with no children, no obsolete items and no metadata, the output ends in
            // `_v="..."/>`. With a single child it ends in that child's bytes followed by
            // `</IdsPolicy>`.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</IdsPolicy>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Write failures surface as ValidationException carrying only the IOException's
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
