/*
 * Holds a license configuration node with three optional attributes (a notify-on-expiration flag,
 * a numeric license state and an expired flag) and eight groups of child nodes kept in the
 * inherited children map. Some groups repeat and others hold at most one entry. Every mutator
 * first rejects a readonly object by throwing java.lang.Error, then marks the object dirty or
 * hands off to the inherited child methods. Data comes in from a SAX parse through
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement, and goes
 * out through exportToElement or doSerialize. setReadonly pushes the readonly mark down through
 * every child group and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class
    License
    extends ConfigObject
{
    /**
     * These six values are the only ones getOptLicenseStateValue can name, so their numbers 0 to 5
     * must match the switch cases there and the string comparisons in setOptLicenseStateValue.
     */
    public final static Integer   SEPSB_TRIAL = Integer.valueOf(0);   // License - License State Trial
    public final static Integer   SEPSB_PAID = Integer.valueOf(1);   // License - License State Paid
    public final static Integer   SEPE_TRIAL = Integer.valueOf(2);   // License - License State Trial
    public final static Integer   SEPE_UPGRADE = Integer.valueOf(3);   // License - License State Upgrade
    public final static Integer   SEPE_PAID = Integer.valueOf(4);   // License - License State Paid
    public final static Integer   UNKNOWN = Integer.valueOf(5);   // License - License State Unknown


    private static final long serialVersionUID = 1L;
    /**
     * Each attribute field stays null until it is set or read from input. Null means the attribute
     * is left out on export and serialization; the default from the getDef methods is not
     * substituted.
     */
    private Boolean  notifyAdminLicenseExpiration;
    private Integer  licenseState;
    private Boolean  licenseExpired;

    public
        License()
    {
        // Delegates with initNeeded true, so init() runs before the child groups are registered.
        this(true);
    }

    public
        License(
            boolean  initNeeded)
    {
        // nameSpace is set before the optional init() call and the eight child groups are
        // registered after it; passing false skips only init().
        nameSpace = "schema";

        if (initNeeded)
            init();

        // Child groups are keyed by the numbers the accessors below look up: 14 LicenseCode, 15
        // OverdeployedLicense, 16 TrialwareLicense, 17 UpgradeLicense, 18 ElsLicense, 19 LicenseChain, 21
        // IPLCompanyContactInfo, 22 IPLTechContactInfo. Groups read in loops are created with
        // Integer.MAX_VALUE, and groups read back with get(0) are created with 1. A key changed
        // here must change in its accessors too.
        children.put(14, new ChildGroup(0, Integer.MAX_VALUE ));
        children.put(15, new ChildGroup(0,1));
        children.put(16, new ChildGroup(0,1));
        children.put(17, new ChildGroup(0,1));
        children.put(19, new ChildGroup(0, Integer.MAX_VALUE ));
        children.put(18, new ChildGroup(0, Integer.MAX_VALUE ));
        children.put(21, new ChildGroup(0,1));
        children.put(22, new ChildGroup(0,1));
    }

    public String
        getObjectTypeName()
    {
        // This name matches the element name checked by importFromElement and written by
        // exportToElement and doSerialize.
        return "License";
    }

    // NotifyAdminLicenseExpiration
    public Boolean
        getOptNotifyAdminLicenseExpiration()
    {
        return notifyAdminLicenseExpiration;
    }

    public void
        setOptNotifyAdminLicenseExpiration(
            Boolean val)
    {
        // An Error is not an Exception, so the catch (Exception) blocks in placeSonObject and
        // initByAttributes let this readonly failure pass unwrapped.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        // Stores the flag as given; a null value drops the attribute from output.
        notifyAdminLicenseExpiration = val;
    }

    // LicenseState
    public Integer
        getDefLicenseState()
    {
        // The default is only reported here and nothing in this class applies it, so an unset
        // state stays null and is not written.
        return UNKNOWN;
    }
    public Integer
        getOptLicenseState()
    {
        // Returns the raw Integer. It may be null, or outside 0..5, because setOptLicenseState
        // accepts any value.
        return licenseState;
    }
    public String
        getOptLicenseStateValue()
        throws ValidationException
    {
        // A null state yields null rather than an exception, so export and serialization check the
        // field for null before calling this.
        if (licenseState == null) return null;

        String strValue = null;
        // Maps the stored number to its constant name; for example 3 gives "SEPE_UPGRADE". A
        // number outside the cases, say 7, throws ValidationException, which also aborts
        // exportToElement and doSerialize.
        switch (licenseState.intValue())
        {
            case 0: strValue = "SEPSB_TRIAL"; break;
            case 1: strValue = "SEPSB_PAID"; break;
            case 2: strValue = "SEPE_TRIAL"; break;
            case 3: strValue = "SEPE_UPGRADE"; break;
            case 4: strValue = "SEPE_PAID"; break;
            case 5: strValue = "UNKNOWN"; break;
            default:
                throw new ValidationException(
                            "License/LicenseState: invalid attribute value:"
                            + licenseState.intValue() + "!");
        }
        
        return strValue;
    }
    public void
        setOptLicenseState(
            Integer val)
    {
        // Stores any Integer without a range check, so a bad value surfaces only when the name is
        // next needed.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        licenseState = val;
    }
    public void
        setOptLicenseStateValue(
            String strValue)
        throws ValidationException
    {
        // Reverse of getOptLicenseStateValue. importFromElement and initByAttributes both route
        // the LicenseState attribute through here, so an unknown name fails the whole import.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // A null name clears the state instead of failing.
        if (strValue == null)
        {
            licenseState = null;
            return;
        }

        // Matching is exact and case-sensitive, so "sepe_paid" throws. A match stores the shared
        // constant instance, not a new Integer.
        if ("SEPSB_TRIAL".equals(strValue)) licenseState = SEPSB_TRIAL;
        else if ("SEPSB_PAID".equals(strValue)) licenseState = SEPSB_PAID;
        else if ("SEPE_TRIAL".equals(strValue)) licenseState = SEPE_TRIAL;
        else if ("SEPE_UPGRADE".equals(strValue)) licenseState = SEPE_UPGRADE;
        else if ("SEPE_PAID".equals(strValue)) licenseState = SEPE_PAID;
        else if ("UNKNOWN".equals(strValue)) licenseState = UNKNOWN;
        else
            throw new ValidationException(
                        "License/LicenseState: invalid attribute value:" + strValue
                        + "!");
    }

    // LicenseExpired
    public Boolean
        getDefLicenseExpired()
    {
        // As with the state default, this value is not applied when licenseExpired is null.
        return Boolean.TRUE;
    }
    public Boolean
        getOptLicenseExpired()
    {
        return licenseExpired;
    }
    public void
        setOptLicenseExpired(
            Boolean val)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        licenseExpired = val;
    }

    // License code
    public void
        addLicenseCode(
            LicenseCode  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // No group key is passed here: the inherited addChild files the object, and the
        // LicenseCode getters read it back from group 14.
        addChild(obj);
    }
    public void
        addLicenseCode(
            int           idx,
            LicenseCode   obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(idx, obj);
    }
    public Vector<LicenseCode>
        getLicenseCode()
    {
        // Builds a new Vector on each call and casts every member of group 14. Adding to or
        // removing from the returned Vector leaves this object unchanged; use the add, set and
        // remove methods instead.
        Vector<LicenseCode>  v = new Vector<LicenseCode>();
        for(Transportable t : children.get(14))
            v.add((LicenseCode)t);
        return v;
    }
    public int
        getLicenseCodeCount()
    {
        // children.get(14) is non-null because the constructor registers that group in both of its
        // paths.
        ChildGroup childGroup = children.get(14);
        return childGroup.size();
    }
    public LicenseCode
        getLicenseCode(
            int idx)
    {
        ChildGroup childGroup = children.get(14);
        // The index goes straight to the group's get, so an out-of-range index is handled by
        // ChildGroup.
        return (LicenseCode)childGroup.get(idx);
    }
    public void
        setLicenseCode(
            int           idx,
            LicenseCode   obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(idx, obj);
    }
    public void
        removeLicenseCode(
            LicenseCode  obj)
    {
        removeChild(obj);
    }

    // Overdeployed License
    public OverdeployedLicense
        getOptOverdeployedLicense()
    {
        // Group 15 has an upper bound of 1, so only entry 0 is read; an empty group yields null.
        ChildGroup childGroup = children.get(15);
        if (childGroup.size() > 0)
            return (OverdeployedLicense)childGroup.get(0);
        else
            return null;
    }
    public void
        setOptOverdeployedLicense(
            OverdeployedLicense  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // Null removes whatever entry the getter finds, and does nothing if there is none; a
        // non-null object goes to the inherited single-argument setChild. The trialware, upgrade
        // and both contact-info setters follow the same pattern.
        if (obj == null)
        {
            OverdeployedLicense  existObj = getOptOverdeployedLicense();
            if (existObj != null)
                removeChild(existObj);
        }
        else
            setChild(obj);
    }

    // Trial license
    public TrialwareLicense
        getOptTrialwareLicense()
    {
        ChildGroup childGroup = children.get(16);
        if (childGroup.size() > 0)
            return (TrialwareLicense)childGroup.get(0);
        else
            return null;
    }
    public void
        setOptTrialwareLicense(
            TrialwareLicense  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (obj == null)
        {
            TrialwareLicense  existObj = getOptTrialwareLicense();
            if (existObj != null)
                removeChild(existObj);
        }
        else
            setChild(obj);
    }

    // Upgrade license
    public UpgradeLicense
        getOptUpgradeLicense()
    {
        ChildGroup childGroup = children.get(17);
        if (childGroup.size() > 0)
            return (UpgradeLicense)childGroup.get(0);
        else
            return null;
    }
    public void
        setOptUpgradeLicense(
            UpgradeLicense  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (obj == null)
        {
            UpgradeLicense  existObj = getOptUpgradeLicense();
            if (existObj != null)
                removeChild(existObj);
        }
        else
            setChild(obj);
    }

    // License chain
    public void
        addLicenseChain(
            LicenseChain  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(obj);
    }
    public void
        addLicenseChain(
            int           idx,
            LicenseChain  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(idx, obj);
    }
    public Vector<LicenseChain>
        getLicenseChain()
    {
        Vector<LicenseChain>  v = new Vector<LicenseChain>();
        // License chains live in group 19 and ELS licenses in group 18, which is the reverse of
        // their registration order in the constructor.
        for(Transportable t : children.get(19))
            v.add((LicenseChain)t);
        return v;
    }
    public int
        getLicenseChainCount()
    {
        ChildGroup childGroup = children.get(19);
        return childGroup.size();
    }
    public LicenseChain
        getLicenseChain(
            int idx)
    {
        ChildGroup childGroup = children.get(19);
        return (LicenseChain)childGroup.get(idx);
    }
    public void
        setLicenseChain(
            int           idx,
            LicenseChain   obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(idx, obj);
    }
    public void
        removeLicenseChain(
            LicenseChain  obj)
    {
        removeChild(obj);
    }

    // Els license
    public void
        addElsLicense(
            ElsLicense  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(obj);
    }
    public void
        addElsLicense(
            int           idx,
            ElsLicense  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(idx, obj);
    }
    public Vector<ElsLicense>
        getElsLicense()
    {
        Vector<ElsLicense>  v = new Vector<ElsLicense>();
        // Reads group 18, following the constructor's mapping.
        for(Transportable t : children.get(18))
            v.add((ElsLicense)t);
        return v;
    }
    public int
        getElsLicenseCount()
    {
        ChildGroup childGroup = children.get(18);
        return childGroup.size();
    }
    public ElsLicense
        getElsLicense(
            int idx)
    {
        ChildGroup childGroup = children.get(18);
        return (ElsLicense)childGroup.get(idx);
    }
    public void
        setElsLicense(
            int           idx,
            ElsLicense   obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(idx, obj);
    }
    public void
        removeElsLicense(
            ElsLicense  obj)
    {
        removeChild(obj);
    }

    // IPL Company Contact Info
    public IPLCompanyContactInfo
        getOptIPLCompanyContactInfo()
    {
        ChildGroup childGroup = children.get(21);
        if (childGroup.size() > 0)
            return (IPLCompanyContactInfo)childGroup.get(0);
        else
            return null;
    }
    public void
        setOptIPLCompanyContactInfo(
            IPLCompanyContactInfo  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (obj == null)
        {
            IPLCompanyContactInfo  existObj = getOptIPLCompanyContactInfo();
            if (existObj != null)
                removeChild(existObj);
        }
        else
            setChild(obj);
    }

    // IPL Tech Contact Info
    public IPLTechContactInfo
        getOptIPLTechContactInfo()
    {
        ChildGroup childGroup = children.get(22);
        if (childGroup.size() > 0)
            return (IPLTechContactInfo)childGroup.get(0);
        else
            return null;
    }
    public void
        setOptIPLTechContactInfo(
            IPLTechContactInfo  obj)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (obj == null)
        {
            IPLTechContactInfo  existObj = getOptIPLTechContactInfo();
            if (existObj != null)
                removeChild(existObj);
        }
        else
            setChild(obj);
    }

    public int getObjectType(){
        // Returns the same fixed code for every instance, whatever its state.
        return 13;
    }
    //-------------------------------------------------------------
    //Inherited from AbstractSchema
    //-------------------------------------------------------------
    public void validate() throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Dispatches on the runtime type of each parsed child object to the matching add or set
        // method. An object of any other type is ignored without error.
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } 
        else if(sonObject instanceof LicenseCode){
            // Exceptions from the setter are wrapped in SAXException so the parser reports them
            // with the original as cause.
            try {
                this.addLicenseCode((LicenseCode)sonObject);
                // setClean(false) runs only after a successful add, so a failed placement leaves
                // the clean flag as it was.
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof OverdeployedLicense){
            try {
                // Each OverdeployedLicense seen is passed to the setter in turn, so with several
                // of them the outcome depends on setChild.
                this.setOptOverdeployedLicense((OverdeployedLicense)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof TrialwareLicense){
            try {
                this.setOptTrialwareLicense((TrialwareLicense)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof UpgradeLicense){
            try {
                this.setOptUpgradeLicense((UpgradeLicense)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof LicenseChain){
            try {
                this.addLicenseChain((LicenseChain)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof ElsLicense){
            try {
                this.addElsLicense((ElsLicense)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof IPLCompanyContactInfo){
            try {
                this.setOptIPLCompanyContactInfo((IPLCompanyContactInfo)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        else if(sonObject instanceof IPLTechContactInfo){
            try {
                this.setOptIPLTechContactInfo((IPLTechContactInfo)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } 
    }

    /**
     * Text inside a License element is discarded; only attributes and child objects carry data.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }
    
    /**
     * Flags become true only for the exact string "1", so "0", "true" or "yes" all give false.
     * Both flags are assigned directly, skipping setDirty and the readonly check. LicenseState
     * goes through setOptLicenseStateValue, which does check readonly. Any Exception, including an
     * invalid state name, is rethrown as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String  value;
    
            value = attris.getValue("NotifyAdminLicenseExpiration");
            if (value != null)
                notifyAdminLicenseExpiration = "1".equals(value);
            value = attris.getValue("LicenseState");
            if (value != null)
                setOptLicenseStateValue(value);
            value = attris.getValue("LicenseExpired");
            if (value != null)
                licenseExpired = "1".equals(value);
            // readElement gets the same attributes after the License-specific ones have been read.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void checkIntegrity() throws SAXException
    {
    }
    //-------------------------------------------------------------
    //Import/Export to/from Element objects
    //-------------------------------------------------------------
    public void
        setReadonly()
    {
        // The inherited flag is set first. Then every child group registered in the constructor
        // and every obsolete item is marked; a new child group must be added to this walk, or its
        // objects stay writable.
        super.setReadonly();
    
        int     objCnt = getLicenseCodeCount();
        for (int i=0; i<objCnt; i++)
            getLicenseCode(i).setReadonly();
    
        if (getOptOverdeployedLicense() != null)
            getOptOverdeployedLicense().setReadonly();
        if (getOptTrialwareLicense() != null)
            getOptTrialwareLicense().setReadonly();
        if (getOptUpgradeLicense() != null)
            getOptUpgradeLicense().setReadonly();
    
        objCnt = getLicenseChainCount();
        for (int i=0; i<objCnt; i++)
            getLicenseChain(i).setReadonly();
        objCnt = getElsLicenseCount();
        for (int i=0; i<objCnt; i++)
            getElsLicense(i).setReadonly();
    
        if (getOptIPLCompanyContactInfo() != null)
            getOptIPLCompanyContactInfo().setReadonly();
        if (getOptIPLTechContactInfo() != null)
            getOptIPLTechContactInfo().setReadonly();
        // The obsolete item count is re-read on every pass, unlike the child counts above.
        for (int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem  o = getObsoleteItem(i);
            o.setReadonly();
        }
    
    }
    public void
        importFromElement(
            Element   element)
        throws ValidationException
    {
        // Any element name other than exactly "License" throws before this object changes.
        if (! "License".equals(element.getNodeName()))
            throw new ValidationException("License: can't import element("
                + element.getNodeName() + ")!");
    
        String  value;
        // Uses the same "1"-only flag rule as initByAttributes. A missing attribute leaves the
        // current field value in place rather than clearing it.
        value = XMLHelper.getAttribute(element, "NotifyAdminLicenseExpiration");
        if (value != null)
            notifyAdminLicenseExpiration = "1".equals(value);
        value = XMLHelper.getAttribute(element, "LicenseState");
        if (value != null)
            setOptLicenseStateValue(value);
        value = XMLHelper.getAttribute(element, "LicenseExpired");
        if (value != null)
            licenseExpired = "1".equals(value);
    
        ArrayList<Element> v;
        // Children are read by element name in a fixed order, whatever their order in the input.
        // Each is built as a fresh object and imported before it is attached, so a failing child
        // aborts the import after earlier children were already attached.
        v = XMLHelper.getChildElementByName(element, "LicenseCode");
        for (int i=0; i<v.size(); i++)
        {
            LicenseCode  licenseCodeObj = new LicenseCode();
            licenseCodeObj.importFromElement(v.get(i));
            // addLicenseCode throws Error if this object is readonly, so importing into a readonly
            // License fails at the first child.
            addLicenseCode(licenseCodeObj);
        }
        v = XMLHelper.getChildElementByName(element, "OverdeployedLicense");
        // Single-entry groups import only the first matching element; for example, with two
        // OverdeployedLicense elements the second is ignored.
        if (v.size() > 0)
        {
            OverdeployedLicense overdeployedlicenseObj = new OverdeployedLicense();
            overdeployedlicenseObj.importFromElement(v.get(0));
            setOptOverdeployedLicense(overdeployedlicenseObj);
        }
        v = XMLHelper.getChildElementByName(element, "TrialwareLicense");
        if (v.size() > 0)
        {
            TrialwareLicense trialwarelicenseObj = new TrialwareLicense();
            trialwarelicenseObj.importFromElement(v.get(0));
            setOptTrialwareLicense(trialwarelicenseObj);
        }
        v = XMLHelper.getChildElementByName(element, "UpgradeLicense");
        if (v.size() > 0)
        {
            UpgradeLicense upgradelicenseObj = new UpgradeLicense();
            upgradelicenseObj.importFromElement(v.get(0));
            setOptUpgradeLicense(upgradelicenseObj);
        }
        v = XMLHelper.getChildElementByName(element, "LicenseChain");
        for (int i=0; i<v.size(); i++)
        {
            LicenseChain  licenseChainObj = new LicenseChain();
            licenseChainObj.importFromElement(v.get(i));
            addLicenseChain(licenseChainObj);
        }
        v = XMLHelper.getChildElementByName(element, "ElsLicense");
        for (int i=0; i<v.size(); i++)
        {
            ElsLicense  elsLicenseObj = new ElsLicense();
            elsLicenseObj.importFromElement(v.get(i));
            addElsLicense(elsLicenseObj);
        }
        v = XMLHelper.getChildElementByName(element, "IPLCompanyContactInfo");
        if (v.size() > 0)
        {
            IPLCompanyContactInfo iplcompanycontactinfoObj = new IPLCompanyContactInfo();
            iplcompanycontactinfoObj.importFromElement(v.get(0));
            setOptIPLCompanyContactInfo(iplcompanycontactinfoObj);
        }
        v = XMLHelper.getChildElementByName(element, "IPLTechContactInfo");
        if (v.size() > 0)
        {
            IPLTechContactInfo iplTechcontactinfoObj = new IPLTechContactInfo();
            iplTechcontactinfoObj.importFromElement(v.get(0));
            setOptIPLTechContactInfo(iplTechcontactinfoObj);
        }
    
        ArrayList<Element>  obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++)
        {
            Element  e = obsoleteItems.get(i);
    
            // DeletedI is required. DeletedT is optional but must parse as a long; "abc" throws
            // ValidationException carrying the parse message.
            String  deletedI = XMLHelper.getAttribute(e, "DeletedI");                if (deletedI == null) throw new ValidationException("License/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem  obItem = new ObsoleteItem(deletedI);
            String  deletedT = XMLHelper.getAttribute(e, "DeletedT");                if (deletedT != null)
                try { obItem.setDeletedT(Long.parseLong(deletedT)); } catch (Exception ex) { throw new ValidationException("License/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage()); }
    
            addObsoleteItem(obItem);
        }
        // readElement and setClean(false) run last, and only if every attribute, child and
        // obsolete item imported without error.
        readElement(element);
        setClean(false);
    }
    
    public Element
        exportToElement(
            Document  doc)
        throws ValidationException
    {
        // validate() has no checks here, but a LicenseState outside 0..5 still throws from
        // getOptLicenseStateValue during export.
        validate();
    
        Element  element = doc.createElement("License");
        // Attributes are written only when set; for example licenseExpired = FALSE gives
        // LicenseExpired="0", while null leaves it out.
        if (notifyAdminLicenseExpiration != null)
        {
            element.setAttribute("NotifyAdminLicenseExpiration", notifyAdminLicenseExpiration.booleanValue() ? "1" : "0");
        }
        if (licenseState != null)
            element.setAttribute("LicenseState", getOptLicenseStateValue());
        if (licenseExpired != null)
        {
            element.setAttribute("LicenseExpired", licenseExpired.booleanValue() ? "1" : "0");
        }
    
        // Children are appended in the order getChildren returns them, not the fixed per-name
        // order that importFromElement reads in.
        Vector<?>  v = getChildren();
        for (int i=0; i<v.size(); i++)
        {
            Transportable  t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    
        for (int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element      e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so that item re-imports without the attribute. Any
            // other value is written in decimal and parsed back as a long on import.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement runs on the finished element, after all children and obsolete items are
        // appended.
        updateElement(element);
        return element;
    }
    
    public void
        doSerialize(
            OutputStream  os_for_xml_generating)
        throws ValidationException
    {
        // Writes no Metadata element.
        doSerialize(os_for_xml_generating, false);
    }
    public void
        doSerialize(
            OutputStream os_for_xml_generating,
            boolean      appendMetadata)
        throws ValidationException
    {
        try {
            // Streams the element as UTF-8 text instead of building a DOM. Each attribute is
            // followed by a space, which the final trim() removes. For state 1 and flag true the
            // tag begins <License NotifyAdminLicenseExpiration="1" LicenseState="SEPSB_PAID"
            // NameSpace="schema" _i=...
            validate();
    
            StringBuffer  strAttrs = new StringBuffer("<License ");
            if (notifyAdminLicenseExpiration != null)
            {
                strAttrs.append("NotifyAdminLicenseExpiration=")
                    .append(notifyAdminLicenseExpiration.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (licenseState != null)
                strAttrs.append("LicenseState=\"").append(getOptLicenseStateValue()).append("\" ");
            if (licenseExpired != null)
            {
                strAttrs.append("LicenseExpired=").append(licenseExpired.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // The constructor's "schema" value passes this non-blank check unless nameSpace is
            // changed later.
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // The four inherited values _i, _t, _d and _v are written unconditionally, after the
            // License attributes.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
    
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
            // closed records whether '>' has been written, and so decides between a self-closing
            // "/>" and an explicit </License> end tag.
            boolean closed = false;
            Vector<?>  v       = getChildren();
            int     cNum    = v.size();
            int     oNum    = getObsoleteItemCount();
            // With no children, no obsolete items and no metadata, the tag self-closes as <License
            // ... />. Any one of these forces '>' and a matching end tag.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++)
                {
                    Transportable  t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0; i<getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata comes after children and obsolete items. If it is the only content, '>' is
            // written here first.
            if (appendMetadata)
            {
                MetadataAttributes  metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    if (! closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer  metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</License>".getBytes("UTF-8"));
        } catch (IOException e) {
            // An IOException from the stream is rethrown as ValidationException carrying only its
            // message, without the original as cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
