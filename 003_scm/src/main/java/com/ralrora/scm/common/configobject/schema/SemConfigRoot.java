/*
 * Models one configuration root element as an in-memory object tree: five scalar attributes held
 * in fields, plus thirteen single-slot child groups registered in the inherited children map. The
 * tree is filled in one of two ways. In the streamed path, initByAttributes reads the start tag
 * and placeSonObject receives each finished child. In the DOM path, importFromElement reads a
 * whole element at once. It is written back out either as a DOM element by exportToElement or as
 * UTF-8 text by doSerialize, and both run validate first. Every setter refuses changes once the
 * object is read-only, and setReadonly pushes that state down to each child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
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
 * Top-level node whose getObjectType reports 5 and whose XML element name is SemConfigRoot. Four
 * children are mandatory: SemDomainArray, SemSiteArray, SemSiteFarm and License. The other nine
 * are optional and hold at most one object each.
 */
public class SemConfigRoot extends TopLevelObject
{

    private static final long serialVersionUID = 1L;

    /**
     * Id and FormatVersion are required attributes. validate, initByAttributes and
     * importFromElement each reject a missing value with a ValidationException.
     */
    private String id;
    private String formatVersion;
    /**
     * Description, State and IsPSWRecoverable are optional. Null means the attribute was absent,
     * and both exporters then leave it out of the output.
     */
    private String description;
    /**
     * getOptState returns this raw value, possibly null. getDefState separately returns 1, and
     * nothing in this class merges the two.
     */
    private Integer state;
    /**
     * Parsed as true only from the exact text "1", and as false from any other text. It is written
     * back as "1" or "0".
     */
    private Boolean isPSWRecoverable;




    /**
     * Default construction runs init before the child groups are registered.
     */
    public SemConfigRoot() {
        this(true);
    }
    /**
     * When needInit is false, init is skipped. The namespace and all child groups are still set
     * up, so every getter below can rely on its group existing.
     */
    public SemConfigRoot(final boolean needInit) {
        super();
        // doSerialize writes this as the NameSpace attribute, but only while it is non-blank after
        // trimming.
        nameSpace = "schema"; //$NON-NLS-1$

        if (needInit)
            init();

        // child groups keyed by object type id
        children.put(11, new ChildGroup(1, 1));
        // Each key is the one its matching getter reads, for example 11 for getSemDomainArray. The
        // four groups built with (1, 1) are exactly the ones whose child validate requires. The
        // nine built with (0, 1) hold the optional children.
        children.put(10, new ChildGroup(0, 1));
        children.put(12, new ChildGroup(1, 1));
        children.put(7, new ChildGroup(1, 1));
        children.put(8, new ChildGroup(0, 1));
        children.put(13, new ChildGroup(1, 1));
        children.put(3, new ChildGroup(0, 1));
        children.put(24, new ChildGroup(0, 1));
        children.put(25, new ChildGroup(0, 1));
        children.put(27, new ChildGroup(0, 1));
        children.put(739, new ChildGroup(0, 1));
        children.put(6, new ChildGroup(0, 1));
        children.put(740, new ChildGroup(0, 1));
    }

    /**
     * Returns the same text that importFromElement requires as the element name and that both
     * exporters emit.
     */
    public String getObjectTypeName() {
        return "SemConfigRoot"; //$NON-NLS-1$
    }

    public String getId() {
        return id;
    }


    /**
     * Every setter follows this pattern. It throws java.lang.Error when the object is read-only,
     * then marks the object dirty, then stores the value. Null is not refused, so clearing a
     * required attribute is only caught later by validate.
     */
    public void setId(final String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        setDirty();

        id = value;
    }
    public String getFormatVersion() {
        return formatVersion;
    }


    /**
     * Same guard and dirty marking as setId. FormatVersion is likewise required at export time.
     */
    public void setFormatVersion(final String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        setDirty();

        formatVersion = value;
    }
    public String getOptDescription() {
        return description;
    }
    /**
     * Null clears the description, so both exporters then omit the attribute.
     */
    public void setOptDescription(final String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        setDirty();

        description = value;
}
    /**
     * Returns a fixed default for State, independent of whatever is stored in the field.
     */
    public Integer getDefState() {
        return 1;
    }
    public Integer getOptState() {
        return state;
    }


    /**
     * Stores any Integer without a range check. Null removes the attribute from later output.
     */
    public void setOptState(final Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        setDirty();

        state = value;
    }
    /**
     * Returns a fixed default of TRUE, regardless of the stored field.
     */
    public Boolean getDefIsPSWRecoverable() {
        return Boolean.TRUE;
    }
    public Boolean getOptIsPSWRecoverable() {
        return isPSWRecoverable;
    }


    /**
     * Null means the attribute is absent. Otherwise the value is exported as "1" or "0".
     */
    public void setOptIsPSWRecoverable(final Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        setDirty();

        isPSWRecoverable = value;
    }
    /**
     * Reads the single slot of group 11 and returns null when it is empty rather than throwing.
     * Every optional getter below works the same way against its own key.
     */
    public SemDomainArray getSemDomainArray() {
        final ChildGroup cg = (ChildGroup) children.get(11);
        if (cg.size() > 0)
            return (SemDomainArray) cg.get(0);
        return null;
    }

    /**
     * Null removes the current child if there is one, and does nothing when the slot is already
     * empty. A non-null value is placed through the inherited setChild. Unlike the attribute
     * setters, this does not call setDirty itself.
     */
    public void setSemDomainArray(final SemDomainArray value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final SemDomainArray obj = getSemDomainArray();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 10. Returns null when absent, which the setReadonly and import
     * code check for.
     */
    public RootAdministratorArray getOptRootAdministratorArray() {
        final ChildGroup cg = (ChildGroup) children.get(10);
        if (cg.size() > 0)
            return (RootAdministratorArray) cg.get(0);
        return null;
    }

    /**
     * Same null-removes, otherwise-setChild logic as setSemDomainArray, applied to group 10.
     */
    public void setOptRootAdministratorArray(final RootAdministratorArray value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final RootAdministratorArray obj = getOptRootAdministratorArray();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Mandatory child kept in group 12. It is null only before import or after being cleared, and
     * validate then rejects the object.
     */
    public SemSiteArray getSemSiteArray() {
        final ChildGroup cg = (ChildGroup) children.get(12);
        if (cg.size() > 0)
            return (SemSiteArray) cg.get(0);
        return null;
    }

    public void setSemSiteArray(final SemSiteArray value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final SemSiteArray obj = getSemSiteArray();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Mandatory child kept in group 7. setReadonly dereferences the result without a null check.
     */
    public SemSiteFarm getSemSiteFarm() {
        final ChildGroup cg = (ChildGroup) children.get(7);
        if (cg.size() > 0)
            return (SemSiteFarm) cg.get(0);
        return null;
    }

    public void setSemSiteFarm(final SemSiteFarm value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final SemSiteFarm obj = getSemSiteFarm();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 8.
     */
    public PresharedSecret getOptPresharedSecret() {
        final ChildGroup cg = (ChildGroup) children.get(8);
        if (cg.size() > 0)
            return (PresharedSecret) cg.get(0);
        return null;
    }

    public void setOptPresharedSecret(final PresharedSecret value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final PresharedSecret obj = getOptPresharedSecret();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Mandatory child kept in group 13, the last of the four that validate checks.
     */
    public License getLicense() {
        final ChildGroup cg = (ChildGroup) children.get(13);
        if (cg.size() > 0)
            return (License) cg.get(0);
        return null;
    }

    public void setLicense(final License value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final License obj = getLicense();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 3.
     */
    public ObjReference getOptObjReference() {
        final ChildGroup cg = (ChildGroup) children.get(3);
        if (cg.size() > 0)
            return (ObjReference) cg.get(0);
        return null;
    }

    public void setOptObjReference(final ObjReference value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final ObjReference obj = getOptObjReference();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 24.
     */
    public GlobalObjectPool getOptGlobalObjectPool() {
        final ChildGroup cg = (ChildGroup) children.get(24);
        if (cg.size() > 0)
            return (GlobalObjectPool) cg.get(0);
        return null;
    }

    public void setOptGlobalObjectPool(final GlobalObjectPool value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final GlobalObjectPool obj = getOptGlobalObjectPool();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 25.
     */
    public TelemetryMetadata getOptTelemetryMetadata() {
        final ChildGroup cg = (ChildGroup) children.get(25);
        if (cg.size() > 0)
            return (TelemetryMetadata) cg.get(0);
        return null;
    }

    public void setOptTelemetryMetadata(final TelemetryMetadata value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final TelemetryMetadata obj = getOptTelemetryMetadata();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 27.
     */
    public TelemetryClientInstallData getOptTelemetryClientInstallData() {
        final ChildGroup cg = (ChildGroup) children.get(27);
        if (cg.size() > 0)
            return (TelemetryClientInstallData) cg.get(0);
        return null;
    }

    public void setOptTelemetryClientInstallData(final TelemetryClientInstallData value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final TelemetryClientInstallData obj = getOptTelemetryClientInstallData();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 739.
     */
    public PartnerInformation getOptPartnerInformation() {
        final ChildGroup cg = (ChildGroup) children.get(739);
        if (cg.size() > 0)
            return (PartnerInformation) cg.get(0);
        return null;
    }

    public void setOptPartnerInformation(final PartnerInformation value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final PartnerInformation obj = getOptPartnerInformation();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 6.
     */
    public CompanyInformation getOptCompanyInformation() {
        final ChildGroup cg = (ChildGroup) children.get(6);
        if (cg.size() > 0)
            return (CompanyInformation) cg.get(0);
        return null;
    }

    public void setOptCompanyInformation(final CompanyInformation value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final CompanyInformation obj = getOptCompanyInformation();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Optional child kept in group 740.
     */
    public SpcGlobalConfig getOptSpcGlobalConfig() {
        final ChildGroup cg = (ChildGroup) children.get(740);
        if (cg.size() > 0)
            return (SpcGlobalConfig) cg.get(0);
        return null;
    }

    public void setOptSpcGlobalConfig(final SpcGlobalConfig value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$

        if (value == null) {
            final SpcGlobalConfig obj = getOptSpcGlobalConfig();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    /**
     * Constant type id for this class. It does not collide with any of the child group keys
     * registered in the constructor.
     */
    public int getObjectType() {
        return 5;
    }


    /**
     * Checks only presence, in a fixed order, and stops at the first failure. For example, with
     * both Id and License missing, only the Id message is thrown. Optional fields are not
     * inspected, and the children themselves are not validated here.
     */
    public void validate() throws ValidationException {
        if (id == null)
            throw new ValidationException(
                    "SemConfigRoot/Id: attribute is required!"); //$NON-NLS-1$

        if (formatVersion == null)
            throw new ValidationException(
                    "SemConfigRoot/FormatVersion: attribute is required!"); //$NON-NLS-1$

        if (getSemDomainArray() == null)
            throw new ValidationException(
                    "SemConfigRoot/SemDomainArray: attribute is required!"); //$NON-NLS-1$

        if (getSemSiteArray() == null)
            throw new ValidationException(
                    "SemConfigRoot/SemSiteArray: attribute is required!"); //$NON-NLS-1$

        if (getSemSiteFarm() == null)
            throw new ValidationException(
                    "SemConfigRoot/SemSiteFarm: attribute is required!"); //$NON-NLS-1$

        if (getLicense() == null)
            throw new ValidationException(
                    "SemConfigRoot/License: attribute is required!"); //$NON-NLS-1$
    }

    /**
     * Called once for each child that finishes parsing in the streamed path. It dispatches on
     * runtime type to the matching setter and marks the object not clean. Setter exceptions are
     * wrapped in SAXException. The read-only Error is not an Exception, so it passes through
     * unwrapped. An object of any other type falls through every test and is ignored.
     */
    public void placeSonObject(final AbstractSchema sonObject)
    throws SAXException {

        // Obsolete items are appended to their own list rather than stored in a child slot.
        // setReadonly and both exporters walk that list after the children.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }

        // Each branch returns as soon as it matches, so an object is only ever placed into one
        // slot.
        if (sonObject instanceof SemDomainArray) {
            try {
                setSemDomainArray((SemDomainArray)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof RootAdministratorArray) {
            try {
                setOptRootAdministratorArray((RootAdministratorArray)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof SemSiteArray) {
            try {
                setSemSiteArray((SemSiteArray)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof SemSiteFarm) {
            try {
                setSemSiteFarm((SemSiteFarm)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof PresharedSecret) {
            try {
                setOptPresharedSecret((PresharedSecret)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof License) {
            try {
                setLicense((License)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof ObjReference) {
            try {
                setOptObjReference((ObjReference)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof GlobalObjectPool) {
            try {
                setOptGlobalObjectPool((GlobalObjectPool)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof TelemetryMetadata) {
            try {
                setOptTelemetryMetadata((TelemetryMetadata)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof TelemetryClientInstallData) {
            try {
                setOptTelemetryClientInstallData((TelemetryClientInstallData)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof PartnerInformation) {
            try {
                setOptPartnerInformation((PartnerInformation)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof CompanyInformation) {
            try {
                setOptCompanyInformation((CompanyInformation)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof SpcGlobalConfig) {
            try {
                setOptSpcGlobalConfig((SpcGlobalConfig)sonObject);
                setClean(false);
                return;
            }
            catch(final Exception e) {
                throw new SAXException(e);
            }
        }

    }

    /**
     * Text between the tags carries nothing for this element and is dropped.
     */
    public void putTextContent(final String tContent) throws SAXException {
    }

    /**
     * Start-tag handler for the streamed path. It copies attributes straight into the fields,
     * bypassing both the read-only check and setDirty. Any failure, including a missing required
     * attribute, surfaces as a SAXException wrapping the original exception.
     */
    public void initByAttributes(final Attributes attris) throws SAXException {
        try {
            String value = null;

            // Id is read first. If it is missing, nothing later is stored, including
            // FormatVersion.
            value = attris.getValue("Id"); //$NON-NLS-1$
            if (value == null)
                throw new ValidationException(
                        "SemConfigRoot/Id: attribute is required!"); //$NON-NLS-1$
            id = value;

            value = attris.getValue("FormatVersion"); //$NON-NLS-1$
            if (value == null)
                throw new ValidationException(
                        "SemConfigRoot/FormatVersion: attribute is required!"); //$NON-NLS-1$
            formatVersion = value;

            // Absent optional attributes leave their fields untouched, so a value set earlier
            // survives re-reading.
            value = attris.getValue("Description"); //$NON-NLS-1$
            if (value != null)
                description = value;

            value = attris.getValue("State"); //$NON-NLS-1$
            if (value != null) {
                try {
                    // new Integer accepts only decimal integer text. Values such as "1.5" or "abc"
                    // throw NumberFormatException, which is rewrapped with the offending value in
                    // the message.
                    state = new Integer(value);
                } catch (final Exception e) {
                    throw new ValidationException(
                            "SemConfigRoot/State: invalid attribute value:" + value + "! " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }

            value = attris.getValue("IsPSWRecoverable"); //$NON-NLS-1$
            if (value != null) {
                // For example, "1" gives true, while "0", "true" or "yes" all give false.
                isPSWRecoverable = "1".equals(value); //$NON-NLS-1$
            }

            // Runs only after all fixed attributes are stored. The inherited readElement receives
            // the whole attribute set, including the ones already read above.
            readElement(attris);

        }
        catch(final Exception e) {
            throw new SAXException(e);
        }
    }
    /*
     * Marks this object, its children and its obsolete items as read-only.
     */
    public void setReadonly() {
        // Sets the parent state first. The mandatory children are then dereferenced without a null
        // check, so the object must pass validate beforehand or this ends with a
        // NullPointerException.
        super.setReadonly();

        getSemDomainArray().setReadonly();
        // Each optional child is looked up twice, once for the test and once for the call. Both
        // lookups read the same group.
        if (getOptRootAdministratorArray() != null)
            getOptRootAdministratorArray().setReadonly();
        getSemSiteArray().setReadonly();
        getSemSiteFarm().setReadonly();
        if (getOptPresharedSecret() != null)
            getOptPresharedSecret().setReadonly();
        getLicense().setReadonly();
        if (getOptObjReference() != null)
            getOptObjReference().setReadonly();
        if (getOptGlobalObjectPool() != null)
            getOptGlobalObjectPool().setReadonly();
        if (getOptTelemetryMetadata() != null)
            getOptTelemetryMetadata().setReadonly();
        if (getOptTelemetryClientInstallData() != null)
            getOptTelemetryClientInstallData().setReadonly();
        if (getOptPartnerInformation() != null)
            getOptPartnerInformation().setReadonly();
        if (getOptCompanyInformation() != null)
            getOptCompanyInformation().setReadonly();
        if (getOptSpcGlobalConfig() != null)
            getOptSpcGlobalConfig().setReadonly();

        // The count is re-read on every pass. The loop adds no items, so the bound stays the same.
        for (int i=0; i<getObsoleteItemCount(); i++) {
            final ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Check current object by schema definition.
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException {
        // Only the four mandatory groups are inspected, under keys 11, 12, 7 and 13.
        int sonSize = ((ChildGroup)children.get(11)).size();
        if (sonSize < 0)
            throw new SAXException(
                    "SemConfigRoot: can't import element == SemDomainArray!"); //$NON-NLS-1$
        sonSize = ((ChildGroup)children.get(12)).size();
        if (sonSize < 0)
            throw new SAXException(
                    "SemConfigRoot: can't import element == SemSiteArray!"); //$NON-NLS-1$
        sonSize = ((ChildGroup)children.get(7)).size();
        if (sonSize < 0)
            throw new SAXException(
                    "SemConfigRoot: can't import element == SemSiteFarm!"); //$NON-NLS-1$
        sonSize = ((ChildGroup)children.get(13)).size();
        if (sonSize < 0)
            throw new SAXException(
                    "SemConfigRoot: can't import element == License!"); //$NON-NLS-1$
    }

    /**
     * Used to import an XML which conform to this structure from a DOM element.
     *
     * @param element - the root element of the XML to be imported
     *
     * @exception ValidationException
     *                - thrown if there is any error, for example: on mandatory
     *                attributes, or minOccurs, maxOccurs
     */
    public void importFromElement(final Element element) throws ValidationException {
        // The qualified node name must match exactly. A prefixed name or one in a different case
        // is rejected before any field changes.
        if (!"SemConfigRoot".equals(element.getNodeName())) //$NON-NLS-1$
            throw new ValidationException(
                    "SemConfigRoot: can't import element(" + element.getNodeName() + ")!"); //$NON-NLS-1$//$NON-NLS-2$

        // Attributes are assigned directly to the fields, so importing skips setDirty. The child
        // setters used below still check the read-only state and throw Error if it is set.
        String value = null;
        value = XMLHelper.getAttribute(element, "Id"); //$NON-NLS-1$
        if (value == null){
            throw new ValidationException(
                    "SemConfigRoot/Id: attribute is required!"); //$NON-NLS-1$
        }else{
            id = value;
        }

        value = XMLHelper.getAttribute(element, "FormatVersion"); //$NON-NLS-1$
        if (value == null){
            throw new ValidationException(
                    "SemConfigRoot/FormatVersion: attribute is required!"); //$NON-NLS-1$
        }else{
            formatVersion = value;
        }

        value = XMLHelper.getAttribute(element, "Description"); //$NON-NLS-1$
        if (value != null)
            description = value;

        value = XMLHelper.getAttribute(element, "State"); //$NON-NLS-1$
        if (value != null) {
            try {
                state = new Integer(value);
            } catch (final Exception e) {
                throw new ValidationException(
                        "SemConfigRoot/State: invalid attribute value:" //$NON-NLS-1$
                        + value + "! " + e.getMessage()); //$NON-NLS-1$
            }
        }

        value = XMLHelper.getAttribute(element, "IsPSWRecoverable"); //$NON-NLS-1$
        if (value != null)
            isPSWRecoverable = "1".equals(value); //$NON-NLS-1$

        // A mandatory child needs exactly one matching child element. Zero or two SemDomainArray
        // elements both end in a ValidationException. The child is fully imported before it is
        // attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SemDomainArray"); //$NON-NLS-1$
        if (v.size() == 1) {
            final SemDomainArray semDomainArrayObj = new SemDomainArray();
            semDomainArrayObj.importFromElement((Element)v.get(0));
            setSemDomainArray(semDomainArrayObj);
        }
        else
            throw new ValidationException(
                    "SemConfigRoot/SemDomainArray: element is require!"); //$NON-NLS-1$

        v = XMLHelper.getChildElementByName(element, "RootAdministratorArray"); //$NON-NLS-1$
        // An optional child accepts one or more elements, but only the first is imported. Any
        // further matches are ignored.
        if (v.size() > 0) {
            final RootAdministratorArray rootAdministratorArrayObj = new RootAdministratorArray();
            rootAdministratorArrayObj.importFromElement((Element)v.get(0));
            setOptRootAdministratorArray(rootAdministratorArrayObj);
        }
        // Children are imported in this fixed order. A failure here leaves the attributes and any
        // earlier children already applied to this object.
        v = XMLHelper.getChildElementByName(element, "SemSiteArray"); //$NON-NLS-1$
        if (v.size() == 1) {
            final SemSiteArray semSiteArrayObj = new SemSiteArray();
            semSiteArrayObj.importFromElement((Element)v.get(0));
            setSemSiteArray(semSiteArrayObj);
        }
        else
            throw new ValidationException(
                    "SemConfigRoot/SemSiteArray: element is require!"); //$NON-NLS-1$

        v = XMLHelper.getChildElementByName(element, "SemSiteFarm"); //$NON-NLS-1$
        if (v.size() == 1) {
            final SemSiteFarm semSiteFarmObj = new SemSiteFarm();
            semSiteFarmObj.importFromElement((Element)v.get(0));
            setSemSiteFarm(semSiteFarmObj);
        }
        else
            throw new ValidationException(
                    "SemConfigRoot/SemSiteFarm: element is require!"); //$NON-NLS-1$

        v = XMLHelper.getChildElementByName(element, "PresharedSecret"); //$NON-NLS-1$
        if (v.size() > 0) {
            final PresharedSecret presharedSecretObj = new PresharedSecret();
            presharedSecretObj.importFromElement((Element)v.get(0));
            setOptPresharedSecret(presharedSecretObj);
        }
        v = XMLHelper.getChildElementByName(element, "License"); //$NON-NLS-1$
        if (v.size() == 1) {
            final License licenseObj = new License();
            licenseObj.importFromElement((Element)v.get(0));
            setLicense(licenseObj);
        }
        else
            throw new ValidationException(
                    "SemConfigRoot/License: element is require!"); //$NON-NLS-1$

        v = XMLHelper.getChildElementByName(element, "ObjReference"); //$NON-NLS-1$
        if (v.size() > 0) {
            final ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement((Element)v.get(0));
            setOptObjReference(objReferenceObj);
        }
        v = XMLHelper.getChildElementByName(element, "GlobalObjectPool"); //$NON-NLS-1$
        if (v.size() > 0) {
            final GlobalObjectPool globalObjectPoolObj = new GlobalObjectPool();
            globalObjectPoolObj.importFromElement((Element)v.get(0));
            setOptGlobalObjectPool(globalObjectPoolObj);
        }
        v = XMLHelper.getChildElementByName(element, "TelemetryMetadata"); //$NON-NLS-1$
        if (v.size() > 0) {
            final TelemetryMetadata telemetryMetadataObj = new TelemetryMetadata();
            telemetryMetadataObj.importFromElement((Element)v.get(0));
            setOptTelemetryMetadata(telemetryMetadataObj);
        }
        v = XMLHelper.getChildElementByName(element, "TelemetryClientInstallData"); //$NON-NLS-1$
        if (v.size() > 0) {
            final TelemetryClientInstallData telemetryClientInstallDataObj = new TelemetryClientInstallData();
            telemetryClientInstallDataObj.importFromElement((Element)v.get(0));
            setOptTelemetryClientInstallData(telemetryClientInstallDataObj);
        }
        v = XMLHelper.getChildElementByName(element, "PartnerInformation"); //$NON-NLS-1$
        if (v.size() > 0) {
            final PartnerInformation partnerInformationObj = new PartnerInformation();
            partnerInformationObj.importFromElement((Element)v.get(0));
            setOptPartnerInformation(partnerInformationObj);
        }
        v = XMLHelper.getChildElementByName(element, "CompanyInformation"); //$NON-NLS-1$
        if (v.size() > 0) {
            final CompanyInformation companyInformationObj = new CompanyInformation();
            companyInformationObj.importFromElement((Element)v.get(0));
            setOptCompanyInformation(companyInformationObj);
        }
        v = XMLHelper.getChildElementByName(element, "SpcGlobalConfig"); //$NON-NLS-1$
        if (v.size() > 0) {
            final SpcGlobalConfig spcGlobalConfigObj = new SpcGlobalConfig();
            spcGlobalConfigObj.importFromElement((Element)v.get(0));
            setOptSpcGlobalConfig(spcGlobalConfigObj);
        }

        // Obsolete items may repeat and are appended in document order. Each one needs DeletedI.
        final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem"); //$NON-NLS-1$
        for (int i=0; i<obsoleteItems.size(); i++) {
            final Element e = (Element) obsoleteItems.get(i);

            value = XMLHelper.getAttribute(e, "DeletedI"); //$NON-NLS-1$
            if (value == null)
                throw new ValidationException(
                        "SemConfigRoot/ObsoleteItem/DeletedI: element is require!"); //$NON-NLS-1$

            // The item is built from the DeletedI text before its optional deletion time is
            // parsed.
            final ObsoleteItem obItem = new ObsoleteItem(value);

            value = XMLHelper.getAttribute(e, "DeletedT"); //$NON-NLS-1$
            if (value != null) {
                try {
                    // DeletedT is parsed as a long. For example, "1700" becomes 1700L, while "17a"
                    // is rejected with a ValidationException.
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (final Exception ex) {
                    throw new ValidationException("SemConfigRoot/ObsoleteItem/DeletedT: " + //$NON-NLS-1$
                            "invalid attribute value! " + ex.getMessage()); //$NON-NLS-1$
                }
            }

            // add ObsoleteItem
            addObsoleteItem(obItem);
        }

        // readElement runs last, after all children and obsolete items. setClean(false) then marks
        // the object not clean, just as placeSonObject does for each child.
        readElement(element);
        setClean(false);
    }

    /**
     * Used to export an XML which conform to this structure to a DOM element.
     *
     * @param doc
     *            - a Document used to create the element
     * @return the root element of the XML
     *
     * @exception ValidationException
     *                - thrown if there is any error, for example: on mandatory
     *                attributes, or minOccurs, maxOccurs
     */
    public Element exportToElement(final Document doc) throws ValidationException {
        // Fails fast before any node is created, so an invalid object never yields a partial
        // element.
        validate();

        Element element = null;
        element = doc.createElement("SemConfigRoot"); //$NON-NLS-1$
        if (id != null)
            element.setAttribute("Id", id); //$NON-NLS-1$
        if (formatVersion != null)
            element.setAttribute("FormatVersion", formatVersion); //$NON-NLS-1$
        if (description != null)
            element.setAttribute("Description", description); //$NON-NLS-1$
        if (state != null)
            element.setAttribute("State", state.toString()); //$NON-NLS-1$
        // Written as "1" or "0", the same form that initByAttributes and importFromElement read
        // back.
        if (isPSWRecoverable != null)
            element.setAttribute("IsPSWRecoverable", isPSWRecoverable.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement. Each child is cast to Transportable for this.
        final Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            final Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i=0; i<getObsoleteItemCount(); i++) {
            final ObsoleteItem o = getObsoleteItem(i);
            final Element e = doc.createElement("ObsoleteItem"); //$NON-NLS-1$
            e.setAttribute("DeletedI", o.getDeletedI()); //$NON-NLS-1$

            // -1L means no deletion time, so DeletedT is left out. Any other value, including 0,
            // is written.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); //$NON-NLS-1$
            }
            element.appendChild(e);
        }

        // updateElement runs on the finished element, after the children and obsolete items are
        // appended.
        updateElement(element);
        return element;
    }

    /**
     * Convenience overload that never writes the Metadata element.
     */
    public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 bytes without building a DOM. It writes the start tag, then
     * children, then obsolete items, then optional metadata, then the closing form chosen by the
     * closed flag. The stream is neither flushed nor closed here.
     */
    public void doSerialize(final OutputStream os_for_xml_generating, final boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Records whether the start tag has already been ended with '>'. It decides between a
            // self-closing tag and an explicit end tag.
            boolean closed = false;

            final StringBuffer strAttrs = new StringBuffer("<SemConfigRoot "); //$NON-NLS-1$
            // Text attributes pass through checkXMLContent. State is numeric and the boolean is a
            // literal digit, so both are appended as is.
            if (id != null)
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (formatVersion != null)
                strAttrs.append("FormatVersion=\"").append(AbstractSchema.checkXMLContent(formatVersion)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (description != null)
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (state != null)
                strAttrs.append("State=\"").append(state.toString()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
            if (isPSWRecoverable != null)
                strAttrs.append("IsPSWRecoverable=").append(isPSWRecoverable.booleanValue() ? "\"1\" " : "\"0\" "); //$NON-NLS-1$ //$NON-NLS-2$
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // These four inherited values are always written, even when every optional attribute
            // above is absent.
            strAttrs.append("_i=\"").append(getI()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
            strAttrs.append("_t=\"").append(getT()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
            strAttrs.append("_d=\"").append(getD()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
            strAttrs.append("_v=\"").append(getV()).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$

            // trim drops the trailing space left by the last attribute, so the tag can be closed
            // directly with '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); //$NON-NLS-1$

            final Vector<?> v = getChildren();
            final int cNum = v.size();
            final int oNum = getObsoleteItemCount();
            // Both counts are taken before writing. Any content at all ends the start tag with
            // '>'.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i=0; i<v.size(); i++) {
                    final Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i=0; i<getObsoleteItemCount(); i++) {
                    final ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after all children and obsolete items, and it alone can also
            // force the start tag open. The attribute name ChechSum is written exactly as spelled,
            // so readers must match it.
            if(appendMetadata) {
                final MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    final StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\""); //$NON-NLS-1$
                    metaStr.append(metadata.getChecksum()).append("\""); //$NON-NLS-1$
                    if(metadata.getOwner() != null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    metaStr.append("/>"); //$NON-NLS-1$
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8")); //$NON-NLS-1$
                }
            }

            // With no children, no obsolete items and no metadata, the tag self-closes. Otherwise
            // an explicit end tag follows.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
            else
                os_for_xml_generating.write("</SemConfigRoot>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final IOException e) {
            // The IOException is converted to a ValidationException that carries only its message
            // text.
            throw new ValidationException(e.getMessage());
        }
    }

}
