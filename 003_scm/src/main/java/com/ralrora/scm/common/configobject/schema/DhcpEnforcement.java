/*
 * Models one DhcpEnforcement configuration node as a ConfigObject whose twelve single-slot child
 * groups live in the inherited children map, each under an integer key that the constructor
 * registers. The typed getters read slot 0 of a group. The setters attach a child through setChild
 * or clear one through removeChild, and refuse any change once setReadonly has run. Data comes in
 * from SAX, where placeSonObject routes each parsed child by type and checkIntegrity then checks
 * for the required DhcpAuthSection, or from a DOM element through importFromElement. It goes out
 * through exportToElement or doSerialize, and both call validate first, so a node without a
 * DhcpAuthSection is never written.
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

public class DhcpEnforcement
    extends ConfigObject
{
     private static final long serialVersionUID = 1L;


     
    /**
     * Class constructor
     */
    public DhcpEnforcement()
    {
        // Delegates with needInit set to true, so a default-built object goes through init()
        // before its child groups are registered.
        this(true);
    }
  
    /**
     * Passing false skips init(), but the child groups below are registered either way, so the
     * getters never find a missing key and children.get(...) never returns null for them.
     */
    public DhcpEnforcement(boolean needInit)
    {
        // The namespace is assigned before init() runs. doSerialize later writes it as the
        // NameSpace attribute unless it is blank.
        nameSpace = "schema";
        if (needInit)
        {
        	init();
        }

        // Each key belongs to exactly one child type and is used by the matching getter and setter
        // below. The argument pair gives the allowed count, so (0, 1) marks an optional single
        // child.
        children.put(508, new ChildGroup(0, 1));
        children.put(544, new ChildGroup(0, 1));
        // {1}: this son is not optional.
        children.put(545, new ChildGroup(1, 1));
        children.put(549, new ChildGroup(0, 1));
        children.put(551, new ChildGroup(0, 1));
        children.put(552, new ChildGroup(0, 1));
        children.put(553, new ChildGroup(0, 1));
        children.put(554, new ChildGroup(0, 1));
        children.put(555, new ChildGroup(0, 1));
        children.put(556, new ChildGroup(0, 1));
        children.put(525, new ChildGroup(0, 1));
        children.put(526, new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName()
    {
        // The same string is the XML element name that importFromElement checks and that
        // exportToElement and doSerialize write.
        return "DhcpEnforcement";
    }

    /**
     * Get the proxy INSTANCE !
     */
    public EnforcerFailover getOptEnforcerFailover()
    {
        // The group always exists because both constructors register it, so only its size decides
        // between returning the child at index 0 and returning null.
        ChildGroup childGroup = children.get(508);
        if (childGroup.size() > 0) {
            return (EnforcerFailover) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptEnforcerFailover(EnforcerFailover value)
    {
        // The check runs before the null branch, so on a read-only object even clearing an absent
        // child throws. The thrown value is an Error, not an Exception, so the catch blocks in
        // placeSonObject let it pass unwrapped.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null means clear: the current child is looked up and removed, and if there is none the
        // call does nothing.
        if (value == null) {
            EnforcerFailover obj = getOptEnforcerFailover();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        // A non-null value is handed to the inherited setChild. Every setter below follows the
        // same read-only, null and setChild pattern.
        setChild(value);
    }
    public DhcpEnforcerMode getOptDhcpEnforcerMode()
    {
        ChildGroup childGroup = children.get(544);
        if (childGroup.size() > 0) {
            return (DhcpEnforcerMode) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptDhcpEnforcerMode(DhcpEnforcerMode value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpEnforcerMode obj = getOptDhcpEnforcerMode();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public DhcpAuthSection getDhcpAuthSection()
    {
        // Key 545 is the required group, yet this getter still returns null while the group is
        // empty, for example before an import or after clearing it.
        ChildGroup childGroup = children.get(545);
        if (childGroup.size() > 0) {
            return (DhcpAuthSection) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setDhcpAuthSection(DhcpAuthSection value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null here removes the required child. After that, validate, checkIntegrity,
        // export and serialization all fail until a new DhcpAuthSection is set.
        if (value == null) {
            DhcpAuthSection obj = getDhcpAuthSection();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public NormalDhcpServerContactArray getOptNormalDhcpServerContactArray()
    {
        ChildGroup childGroup = children.get(549);
        if (childGroup.size() > 0) {
            return (NormalDhcpServerContactArray) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptNormalDhcpServerContactArray(NormalDhcpServerContactArray value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NormalDhcpServerContactArray obj = getOptNormalDhcpServerContactArray();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public QuarantineDhcpServerContactArray getOptQuarantineDhcpServerContactArray()
    {
        ChildGroup childGroup = children.get(551);
        if (childGroup.size() > 0) {
            return (QuarantineDhcpServerContactArray) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptQuarantineDhcpServerContactArray(QuarantineDhcpServerContactArray value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            QuarantineDhcpServerContactArray obj = getOptQuarantineDhcpServerContactArray();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public DhcpDnsSpoofing getOptDhcpDnsSpoofing()
    {
        ChildGroup childGroup = children.get(552);
        if (childGroup.size() > 0) {
            return (DhcpDnsSpoofing) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptDhcpDnsSpoofing(DhcpDnsSpoofing value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpDnsSpoofing obj = getOptDhcpDnsSpoofing();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public DhcpAllowLegacyClient getOptDhcpAllowLegacyClient()
    {
        ChildGroup childGroup = children.get(553);
        if (childGroup.size() > 0) {
            return (DhcpAllowLegacyClient) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptDhcpAllowLegacyClient(DhcpAllowLegacyClient value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpAllowLegacyClient obj = getOptDhcpAllowLegacyClient();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public DhcpEnableLocalAuth getOptDhcpEnableLocalAuth()
    {
        ChildGroup childGroup = children.get(554);
        if (childGroup.size() > 0) {
            return (DhcpEnableLocalAuth) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptDhcpEnableLocalAuth(DhcpEnableLocalAuth value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpEnableLocalAuth obj = getOptDhcpEnableLocalAuth();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public DhcpEnableUserClassId getOptDhcpEnableUserClassId()
    {
        ChildGroup childGroup = children.get(555);
        if (childGroup.size() > 0) {
            return (DhcpEnableUserClassId) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptDhcpEnableUserClassId(DhcpEnableUserClassId value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpEnableUserClassId obj = getOptDhcpEnableUserClassId();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public DhcpSecureNetMask getOptDhcpSecureNetMask()
    {
        ChildGroup childGroup = children.get(556);
        if (childGroup.size() > 0) {
            return (DhcpSecureNetMask) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptDhcpSecureNetMask(DhcpSecureNetMask value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DhcpSecureNetMask obj = getOptDhcpSecureNetMask();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public EnableNetworkTimeProtocol getOptEnableNetworkTimeProtocol()
    {
        ChildGroup childGroup = children.get(525);
        if (childGroup.size() > 0) {
            return (EnableNetworkTimeProtocol) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptEnableNetworkTimeProtocol(EnableNetworkTimeProtocol value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EnableNetworkTimeProtocol obj = getOptEnableNetworkTimeProtocol();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    public SEPMHealthCheck getOptSEPMHealthCheck()
    {
        // Like every optional getter, this returns null instead of throwing when its group is
        // empty, so callers must test the result before use.
        ChildGroup childGroup = children.get(526);
        if (childGroup.size() > 0) {
            return (SEPMHealthCheck) (childGroup.get(0));
        } else {
            return null;
        }
    }
    
    /**
     * Set the proxy INSTANCE !
     * if value = null, means remove it from structure.
     */
    public void setOptSEPMHealthCheck(SEPMHealthCheck value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            SEPMHealthCheck obj = getOptSEPMHealthCheck();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }
    @Override
    public int getObjectType()
    {
        // Returns this class's fixed object-type code, which is a separate value from the
        // child-group keys registered in the constructor.
        return 506;
    }

    @Override
    public void validate() throws ValidationException {
    	// Only the presence of the required child is checked. The optional children and the
    	// contents of any child are not examined by this method.
    	if (getDhcpAuthSection() == null)
    	{
    		throw new ValidationException("DhcpEnforcement/DhcpAuthSection: attribute is required!");
    	}
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        // process ObsoleteItem
        if (sonObject instanceof ObsoleteItem) {
            // Obsolete markers go into their own list, not into a child group, but they still mark
            // the object as changed.
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        // Each branch routes through the public setter, so the read-only rule applies, and any
        // Exception is rethrown as SAXException for the parser. The first matching instanceof wins
        // because each branch returns, and an object that matches no branch is dropped without
        // error.
        if (sonObject instanceof EnforcerFailover) {
            try {
                setOptEnforcerFailover((EnforcerFailover) sonObject);
                // setClean(false) runs only after the setter succeeds, so a rejected child leaves
                // the clean flag as it was.
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof DhcpEnforcerMode) {
            try {
                setOptDhcpEnforcerMode((DhcpEnforcerMode) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        // A DhcpAuthSection arriving through SAX is placed like any optional child. The
        // requirement is enforced afterwards by checkIntegrity, not here.
        if (sonObject instanceof DhcpAuthSection) {
            try {
                setDhcpAuthSection((DhcpAuthSection) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof NormalDhcpServerContactArray) {
            try {
                setOptNormalDhcpServerContactArray((NormalDhcpServerContactArray) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof QuarantineDhcpServerContactArray) {
            try {
                setOptQuarantineDhcpServerContactArray((QuarantineDhcpServerContactArray) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof DhcpDnsSpoofing) {
            try {
                setOptDhcpDnsSpoofing((DhcpDnsSpoofing) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof DhcpAllowLegacyClient) {
            try {
                setOptDhcpAllowLegacyClient((DhcpAllowLegacyClient) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof DhcpEnableLocalAuth) {
            try {
                setOptDhcpEnableLocalAuth((DhcpEnableLocalAuth) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof DhcpEnableUserClassId) {
            try {
                setOptDhcpEnableUserClassId((DhcpEnableUserClassId) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof DhcpSecureNetMask) {
            try {
                setOptDhcpSecureNetMask((DhcpSecureNetMask) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof EnableNetworkTimeProtocol) {
            try {
                setOptEnableNetworkTimeProtocol((EnableNetworkTimeProtocol) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof SEPMHealthCheck) {
            try {
                setOptSEPMHealthCheck((SEPMHealthCheck) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * Text content is discarded, because this node's data comes only from its attributes and child
     * elements.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
        // nop
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            // readElement fills the inherited properties from the SAX attributes. Any failure is
            // rethrown as SAXException so that the parse stops.
            readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    @Override
    public void setReadonly()
    {
        // The object's own flag is set first, then the same call is made on each child that is
        // present, so the setters here refuse changes from this point on.
        super.setReadonly();
        if (getOptEnforcerFailover() != null) {
            getOptEnforcerFailover().setReadonly();
        }
        if (getOptDhcpEnforcerMode() != null) {
            getOptDhcpEnforcerMode().setReadonly();
        }
        // There is no null check here: the call assumes the required DhcpAuthSection exists, which
        // validate or checkIntegrity confirm. With the group empty, this line throws
        // NullPointerException.
        getDhcpAuthSection().setReadonly();
        if (getOptNormalDhcpServerContactArray() != null) {
            getOptNormalDhcpServerContactArray().setReadonly();
        }
        if (getOptQuarantineDhcpServerContactArray() != null) {
            getOptQuarantineDhcpServerContactArray().setReadonly();
        }
        if (getOptDhcpDnsSpoofing() != null) {
            getOptDhcpDnsSpoofing().setReadonly();
        }
        if (getOptDhcpAllowLegacyClient() != null) {
            getOptDhcpAllowLegacyClient().setReadonly();
        }
        if (getOptDhcpEnableLocalAuth() != null) {
            getOptDhcpEnableLocalAuth().setReadonly();
        }
        if (getOptDhcpEnableUserClassId() != null) {
            getOptDhcpEnableUserClassId().setReadonly();
        }
        if (getOptDhcpSecureNetMask() != null) {
            getOptDhcpSecureNetMask().setReadonly();
        }
        if (getOptEnableNetworkTimeProtocol() != null) {
            getOptEnableNetworkTimeProtocol().setReadonly();
        }
        if (getOptSEPMHealthCheck() != null) {
            getOptSEPMHealthCheck().setReadonly();
        }

        // for obsolete item
        for (int i=0; i < getObsoleteItemCount(); i++) {
            // Obsolete items receive the same read-only call as the regular children.
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException
    {
        int sonSize;
        // Meant to run once SAX parsing has placed the children. Only the lower bound of one is
        // tested, so an empty group 545 fails, for example when a document has no DhcpAuthSection
        // element.
        sonSize = children.get(545).size();
        if (sonSize < 1) {
            throw new SAXException("DhcpEnforcement: can't import element " + "== DhcpAuthSection!");
        }

    }
    
    @Override
    public void importFromElement(Element element)
        throws ValidationException
    {
        
        // check the name of the current element
        if (! "DhcpEnforcement".equals(element.getNodeName())) {
            // The element's own name must match before any child is read. For example, an element
            // named DhcpEnforcer is rejected at once and nothing is imported.
            throw new ValidationException("DhcpEnforcement: can't import element("
                                        + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = null;
        Element e = null;

        // For optional children, only the first element with the name is imported and any later
        // ones are ignored. Each child object imports its own element before it is attached
        // through the setter.
        v = XMLHelper.getChildElementByName(element, "EnforcerFailover");
        if (v.size() > 0) {

            EnforcerFailover enforcerFailoverObj = new EnforcerFailover();

            e = (v.get(0));

            enforcerFailoverObj.importFromElement(e);
            // Attaching goes through the setter, so importing into a read-only object throws Error
            // at the first child it tries to attach.
            setOptEnforcerFailover(enforcerFailoverObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpEnforcerMode");
        if (v.size() > 0) {

            DhcpEnforcerMode dhcpEnforcerModeObj = new DhcpEnforcerMode();

            e = (v.get(0));

            dhcpEnforcerModeObj.importFromElement(e);
            setOptDhcpEnforcerMode(dhcpEnforcerModeObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpAuthSection");
        // The required child must appear exactly once. Both zero matches and, for example, two
        // matches (v.size() == 2) reach the else branch and throw, whereas optional children
        // accept extras. Optional children imported above stay attached when this throws.
        if (v.size() == 1) {

            DhcpAuthSection dhcpAuthSectionObj = new DhcpAuthSection();

            e = (v.get(0));

            dhcpAuthSectionObj.importFromElement(e);
            setDhcpAuthSection(dhcpAuthSectionObj);
        }
        else {
            throw new ValidationException("DhcpEnforcement/DhcpAuthSection: " +
                                          "element is require!");
        }
        v = XMLHelper.getChildElementByName(element, "NormalDhcpServerContactArray");
        if (v.size() > 0) {

            NormalDhcpServerContactArray normalDhcpServerContactArrayObj = new NormalDhcpServerContactArray();

            e = (v.get(0));

            normalDhcpServerContactArrayObj.importFromElement(e);
            setOptNormalDhcpServerContactArray(normalDhcpServerContactArrayObj);
        }
        v = XMLHelper.getChildElementByName(element, "QuarantineDhcpServerContactArray");
        if (v.size() > 0) {

            QuarantineDhcpServerContactArray quarantineDhcpServerContactArrayObj = new QuarantineDhcpServerContactArray();

            e = (v.get(0));

            quarantineDhcpServerContactArrayObj.importFromElement(e);
            setOptQuarantineDhcpServerContactArray(quarantineDhcpServerContactArrayObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpDnsSpoofing");
        if (v.size() > 0) {

            DhcpDnsSpoofing dhcpDnsSpoofingObj = new DhcpDnsSpoofing();

            e = (v.get(0));

            dhcpDnsSpoofingObj.importFromElement(e);
            setOptDhcpDnsSpoofing(dhcpDnsSpoofingObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpAllowLegacyClient");
        if (v.size() > 0) {

            DhcpAllowLegacyClient dhcpAllowLegacyClientObj = new DhcpAllowLegacyClient();

            e = (v.get(0));

            dhcpAllowLegacyClientObj.importFromElement(e);
            setOptDhcpAllowLegacyClient(dhcpAllowLegacyClientObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpEnableLocalAuth");
        if (v.size() > 0) {

            DhcpEnableLocalAuth dhcpEnableLocalAuthObj = new DhcpEnableLocalAuth();

            e = (v.get(0));

            dhcpEnableLocalAuthObj.importFromElement(e);
            setOptDhcpEnableLocalAuth(dhcpEnableLocalAuthObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpEnableUserClassId");
        if (v.size() > 0) {

            DhcpEnableUserClassId dhcpEnableUserClassIdObj = new DhcpEnableUserClassId();

            e = (v.get(0));

            dhcpEnableUserClassIdObj.importFromElement(e);
            setOptDhcpEnableUserClassId(dhcpEnableUserClassIdObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpSecureNetMask");
        if (v.size() > 0) {

            DhcpSecureNetMask dhcpSecureNetMaskObj = new DhcpSecureNetMask();

            e = (v.get(0));

            dhcpSecureNetMaskObj.importFromElement(e);
            setOptDhcpSecureNetMask(dhcpSecureNetMaskObj);
        }
        v = XMLHelper.getChildElementByName(element, "EnableNetworkTimeProtocol");
        if (v.size() > 0) {

            EnableNetworkTimeProtocol enableNetworkTimeProtocolObj = new EnableNetworkTimeProtocol();

            e = (v.get(0));

            enableNetworkTimeProtocolObj.importFromElement(e);
            setOptEnableNetworkTimeProtocol(enableNetworkTimeProtocolObj);
        }
        v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
        if (v.size() > 0) {

            SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();

            e = (v.get(0));

            sEPMHealthCheckObj.importFromElement(e);
            setOptSEPMHealthCheck(sEPMHealthCheckObj);
        }

        // process Obsolete item
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
            // DeletedI is mandatory: a null result aborts the import, and children already
            // attached stay in place.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("DhcpEnforcement/ObsoleteItem/DeletedI: "
			    	+                            "element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            // DeletedT is optional and must parse as a long. For example, "1700" sets 1700, while
            // "abc" raises NumberFormatException, which is rethrown as ValidationException with
            // its message appended.
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DhcpEnforcement/ObsoleteItem"
                    +    "/DeletedT: invalid attribute value! "
                         + ex.getMessage());
                }
            }
            // Each accepted item is added in document order, after all regular children have been
            // imported.
            addObsoleteItem(obItem);
        }
        // import the bean props
        readElement(element);
        // set clean
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        // Validation runs before the element is created, so an object missing its DhcpAuthSection
        // produces no output at all.
        validate();
        Element element = doc.createElement("DhcpEnforcement");
        // Children are exported in the order getChildren returns them, and each builds its own
        // element. The Transportable cast throws ClassCastException for any child that does not
        // implement it.
        Vector<?> v = getChildren();
        Transportable t = null;
        for (int i=0; i < v.size(); i++) {
            t = (Transportable) (v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        Element e = null;
        //output obsolete items
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it differs from -1, so an item whose DeletedT is -1
            // carries only DeletedI.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement is applied only after all children and obsolete items have been appended,
        // just before the element is returned.
        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {

        // The short form never appends the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try {
            // Validation runs before any byte is written, so a missing DhcpAuthSection leaves the
            // stream untouched.
            validate();
            StringBuffer strAttrs = new StringBuffer("<DhcpEnforcement ");
            // NameSpace is left out when it is null or blank. Both constructors set it to
            // "schema", so it is normally present.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim drops the trailing space after the last attribute, leaving the start tag open
            // so that either '>' or "/>" can follow directly. The bytes are written as UTF-8.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
	    	int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when children or obsolete items follow. The
            // flag closed records this, so the final step can choose between "/>" and a full end
            // tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                Transportable t = null;
                for (int i=0; i < v.size(); i++) {
                    t = (Transportable) (v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0 ; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when requested and present. It closes the start tag itself
            // if nothing else has, and it always comes after all children and obsolete items.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The checksum attribute is always written. Owner is added only when it is
                    // non-null.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Worked case: with no children, no obsolete items and no metadata, closed stays false
            // and the tag self-closes as "/>". Any one of them being present leads to a matching
            // </DhcpEnforcement>.
            if (! closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DhcpEnforcement>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Write failures, including an unsupported charset name, surface as a
            // ValidationException that carries only the message of the IOException.
            throw new ValidationException(e.getMessage());
        }
    }
}
