/*
 * Holds the gateway enforcement settings as a tree node with twelve child groups, each keyed by an
 * integer code, plus a separate list of obsolete items. Typed getters read the first object of a
 * group. Typed setters either add a child through the inherited setChild or, given null, remove
 * the present one, and all of them refuse to run once setReadonly has been called. Objects arrive
 * either from a DOM element through importFromElement or piece by piece from a SAX parse through
 * initByAttributes and placeSonObject. They leave either as a DOM element or as UTF-8 XML written
 * to a stream, and both export paths call validate first, so an object without its AuthSection
 * child is never written out.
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

public class GatewayEnforcement extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a fully initialized object; same as passing true to the other constructor.
	 */
	public GatewayEnforcement() {
    	this(true);
    }

	/**
	 * needInit decides whether the inherited init runs; either way the namespace is set and all
	 * twelve child groups are registered, so the getters below find a group for their key.
	 */
	public GatewayEnforcement(boolean needInit) {
    	super();
       	// Assigned before init is called, and later written as the NameSpace attribute by
       	// doSerialize when it is not blank.
       	this.nameSpace = "schema";
    	   	
    	if (needInit) {
    	    init();
    	}
    	
       	// Each getter and setter below is tied to one of these keys; a new child type needs its
       	// key registered here, since getters call size directly on whatever the map returns for
       	// that key.
       	children.put(508, new ChildGroup(0, 1));
       	children.put(509, new ChildGroup(0, 1));
       	children.put(510, new ChildGroup(0, 1));
       	children.put(511, new ChildGroup(0, 1));
       	children.put(801, new ChildGroup(0, 1));
       	children.put(512, new ChildGroup(0, 1));
       	children.put(513, new ChildGroup(0, 1));
       	// AuthSection's group is the only one built with 1, 1 rather than 0, 1, which lines up
       	// with validate and importFromElement both requiring this child to be present.
       	children.put(514, new ChildGroup(1, 1));
       	children.put(523, new ChildGroup(0, 1));
       	children.put(524, new ChildGroup(0, 1));
       	children.put(525, new ChildGroup(0, 1));
       	children.put(526, new ChildGroup(0, 1));

	}

	public String getObjectTypeName() {
    	return "GatewayEnforcement";
    }

    /**
     * Returns the first object in group 508, or null when the group is empty; every getter in this
     * class follows the same pattern with its own key.
     */
    public EnforcerFailover getOptEnforcerFailover() {
		ChildGroup	childGroup = children.get(508);
		if (childGroup.size() > 0) {
		    return (EnforcerFailover) childGroup.get(0);
		}
		return null;
    }

    /**
     * Shared setter pattern: a readonly object throws an Error, which is not an Exception and so
     * passes straight through the catch blocks in placeSonObject; null removes the current child
     * if there is one and does nothing otherwise; a non-null value goes to the inherited setChild.
     */
    public void setOptEnforcerFailover(EnforcerFailover value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            EnforcerFailover obj = getOptEnforcerFailover();
            if (obj != null) {
			    removeChild(obj);
            }
            
            return;
        }
		// How a value is handled when its group already holds a child is left to the inherited
		// setChild.
		super.setChild(value);
    }

    public BypassDhcpRequest getOptBypassDhcpRequest() {
		ChildGroup	childGroup = children.get(509);
		if (childGroup.size() > 0) {
		    return (BypassDhcpRequest) childGroup.get(0);
		}
		return null;
    }

    public void setOptBypassDhcpRequest(BypassDhcpRequest value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            BypassDhcpRequest obj = getOptBypassDhcpRequest();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public BypassDnsRequest getOptBypassDnsRequest() {
		ChildGroup	childGroup = children.get(510);
		if (childGroup.size() > 0) {
		    return (BypassDnsRequest) childGroup.get(0);
		}
		return null;
    }

    public void setOptBypassDnsRequest(BypassDnsRequest value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            BypassDnsRequest obj = getOptBypassDnsRequest();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public BypassARP getOptBypassARP() {
		ChildGroup	childGroup = children.get(511);
		if (childGroup.size() > 0) {
		    return (BypassARP) childGroup.get(0);
		}
		return null;
    }

    public void setOptBypassARP(BypassARP value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            BypassARP obj = getOptBypassARP();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public BypassIpv6 getOptBypassIpv6() {
		ChildGroup	childGroup = children.get(801);
		if (childGroup.size() > 0) {
		    return (BypassIpv6) childGroup.get(0);
		}
		return null;
    }

    public void setOptBypassIpv6(BypassIpv6 value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            BypassIpv6 obj = getOptBypassIpv6();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public BypassOtherProtocol getOptBypassOtherProtocol() {
		ChildGroup	childGroup = children.get(512);
		if (childGroup.size() > 0) {
		    return (BypassOtherProtocol) childGroup.get(0);
		}
		return null;
    }

    public void setOptBypassOtherProtocol(BypassOtherProtocol value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            BypassOtherProtocol obj = getOptBypassOtherProtocol();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public GatewayEnforcerMode getOptGatewayEnforcerMode() {
		ChildGroup	childGroup = children.get(513);
		if (childGroup.size() > 0) {
		    return (GatewayEnforcerMode) childGroup.get(0);
		}
		return null;
    }

    public void setOptGatewayEnforcerMode(GatewayEnforcerMode value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            GatewayEnforcerMode obj = getOptGatewayEnforcerMode();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    /**
     * AuthSection is the required child: validate throws when this returns null.
     */
    public AuthSection getAuthSection() {
		ChildGroup	childGroup = children.get(514);
		if (childGroup.size() > 0) {
		    return (AuthSection) childGroup.get(0);
		}
		return null;
    }

    /**
     * Passing null here removes the required child, so the next validate, exportToElement or
     * doSerialize call will fail until a new one is set.
     */
    public void setAuthSection(AuthSection value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            AuthSection obj = getAuthSection();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public GatewayAllowLegacyClient getOptGatewayAllowLegacyClient() {
		ChildGroup	childGroup = children.get(523);
		if (childGroup.size() > 0) {
		    return (GatewayAllowLegacyClient) childGroup.get(0);
		}
		return null;
    }

    public void setOptGatewayAllowLegacyClient(GatewayAllowLegacyClient value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            GatewayAllowLegacyClient obj = getOptGatewayAllowLegacyClient();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public GatewayEnableLocalAuth getOptGatewayEnableLocalAuth() {
		ChildGroup	childGroup = children.get(524);
		if (childGroup.size() > 0) {
		    return (GatewayEnableLocalAuth) childGroup.get(0);
		}
		return null;
    }

    public void setOptGatewayEnableLocalAuth(GatewayEnableLocalAuth value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if (value == null) {
            GatewayEnableLocalAuth obj = getOptGatewayEnableLocalAuth();
            if (obj != null) {
			    removeChild(obj);
            }
            return;
        }
		super.setChild(value);
    }

    public EnableNetworkTimeProtocol getOptEnableNetworkTimeProtocol() {
		ChildGroup	childGroup = children.get(525);
		if (childGroup.size() > 0) {
		    return (EnableNetworkTimeProtocol) childGroup.get(0);
		}
		return null;
    }

    public void setOptEnableNetworkTimeProtocol(EnableNetworkTimeProtocol value) {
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
		super.setChild(value);
    }

    public SEPMHealthCheck getOptSEPMHealthCheck() {
		ChildGroup	childGroup = children.get(526);
		if (childGroup.size() > 0) {
		    return (SEPMHealthCheck) childGroup.get(0);
		}
		return null;
    }

    public void setOptSEPMHealthCheck(SEPMHealthCheck value) {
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
		super.setChild(value);
    }

    /**
     * Type code this object reports; it differs from every child group key registered in the
     * constructor.
     */
    public int getObjectType () {
        return 507;
    }

	/**
	 * Validates the schema object: checks that the mandatory AuthSection child has been set.
	 * 
	 * @exception ValidationException
	 *				- thrown if there are any problems found as a result of the validation process.
	 *  
	 */
	public void validate () throws ValidationException {
	
		// Only the presence of AuthSection is checked here; the optional children are not
		// examined.
		if (getAuthSection() == null) {
		    throw new ValidationException("GatewayEnforcement/AuthSection: attribute is required!");
		}
	}


	/**
	 * Places the given schema object to the proper location (member field). This method is used
	 * whenever a child object has been successfully imported by an external source.
	 * 
	 * @param sonObject
	 *				- the source object being imported.
	 * 
	 * @exception SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Obsolete items go to the separate obsolete list instead of a child group, and mark the
		// object as changed.
		if (sonObject instanceof ObsoleteItem) {
		    super.addObsoleteItem((ObsoleteItem)sonObject);
		    super.setClean(false);
		    return;
        }		
		

		// Each branch casts to its type, stores it through the matching setter, marks the object
		// changed and returns, so at most one branch handles a given object. Checked and unchecked
		// exceptions from the setter are both rewrapped as SAXException, so the parser sees one
		// failure type; the readonly Error is not caught.
		if (sonObject instanceof EnforcerFailover) {
		    try {
		        setOptEnforcerFailover((EnforcerFailover)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof BypassDhcpRequest) {
		    try {
		        setOptBypassDhcpRequest((BypassDhcpRequest)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof BypassDnsRequest) {
		    try {
		        setOptBypassDnsRequest((BypassDnsRequest)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof BypassARP) {
		    try {
		        setOptBypassARP((BypassARP)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof BypassIpv6) {
		    try {
		        setOptBypassIpv6((BypassIpv6)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof BypassOtherProtocol) {
		    try {
		        setOptBypassOtherProtocol((BypassOtherProtocol)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof GatewayEnforcerMode) {
		    try {
		        setOptGatewayEnforcerMode((GatewayEnforcerMode)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		// AuthSection arriving here fills the required group; if it never arrives, validate
		// rejects the object on export.
		if (sonObject instanceof AuthSection) {
		    try {
		        setAuthSection((AuthSection)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof GatewayAllowLegacyClient) {
		    try {
		        setOptGatewayAllowLegacyClient((GatewayAllowLegacyClient)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof GatewayEnableLocalAuth) {
		    try {
		        setOptGatewayEnableLocalAuth((GatewayEnableLocalAuth)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		if (sonObject instanceof EnableNetworkTimeProtocol) {
		    try {
		        setOptEnableNetworkTimeProtocol((EnableNetworkTimeProtocol)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

		// Last known type. An object matching none of these types falls out of the method without
		// being stored, without raising an error and without changing the clean flag.
		if (sonObject instanceof SEPMHealthCheck) {
		    try {
		        setOptSEPMHealthCheck((SEPMHealthCheck)sonObject);
                super.setClean(false);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
		}

	}

    /**
     * This element has no text content; the given text is ignored.
     * 
     * @param tContent
     *				- the text content of the current element.
     * 
     * @exception SAXException
     */
    public void putTextContent(String tContent)	throws SAXException {
		// no operation
    }


    /** 
    * Initializes resource or environment based on the attribute values.
    * @param attris - the attribute mapping based on which the initialization
    *                 process will be conducted.
    * @exception SAXException
    *                 - thrown if the initialization process fails for any reason.
    */
    public void initByAttributes(Attributes attris) throws SAXException {
        // The inherited readElement reads the SAX attributes; any failure, checked or unchecked,
        // is rethrown as SAXException with the original as its cause.
        try {
            readElement(attris);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }


	/**
	 * Marks this object readonly first, then each present child, so the whole subtree rejects
	 * later setter calls; absent children are skipped by the null checks.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		if (getOptEnforcerFailover() != null) {
		    getOptEnforcerFailover().setReadonly();
		}
		if (getOptBypassDhcpRequest() != null) {
		    getOptBypassDhcpRequest().setReadonly();
		}
		if (getOptBypassDnsRequest() != null) {
		    getOptBypassDnsRequest().setReadonly();
		}
		if (getOptBypassARP() != null) {
		    getOptBypassARP().setReadonly();
		}
		if (getOptBypassIpv6() != null) {
		    getOptBypassIpv6().setReadonly();
		}
		if (getOptBypassOtherProtocol() != null) {
		    getOptBypassOtherProtocol().setReadonly();
		}
		if (getOptGatewayEnforcerMode() != null) {
		    getOptGatewayEnforcerMode().setReadonly();
		}
		if (getAuthSection() != null) {
		    getAuthSection().setReadonly();
		}
		if (getOptGatewayAllowLegacyClient() != null) {
		    getOptGatewayAllowLegacyClient().setReadonly();
		}
		if (getOptGatewayEnableLocalAuth() != null) {
		    getOptGatewayEnableLocalAuth().setReadonly();
		}
		if (getOptEnableNetworkTimeProtocol() != null) {
		    getOptEnableNetworkTimeProtocol().setReadonly();
		}
		if (getOptSEPMHealthCheck() != null) {
		    getOptSEPMHealthCheck().setReadonly();
		}


		// Obsolete items are locked as well, so the deletion records are frozen along with the
		// children.
		for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
	}


	/**
	 * Fetches the AuthSection group and calls size on it, turning any Throwable into a
	 * SAXException; the returned count is not compared, so an empty group passes here and is
	 * rejected only later by validate.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(514).size();
		    		    
		} catch (Throwable t) {
		    throw new SAXException("GatewayEnforcement: can't import element == AuthSection!");
	    }
	}

    
    //-----------------------------------------------------------------------------
    // import/export
    //

    /**
     * Imports information from an element in an XML document 
     * 
     * @param element
     *				- the XML element holding information about the schema object.
     * 
     * @exception ValidationException
     */
    public void importFromElement(Element element)	throws ValidationException {
		// The element must be named exactly GatewayEnforcement; any other name aborts before
		// anything is imported.
		if (!"GatewayEnforcement".equals(element.getNodeName())) {
			throw new ValidationException("GatewayEnforcement: can't import element("+element.getNodeName()+")!");
		}
	
		// Children are attached through the public setters, so importing into a readonly object
		// throws an Error at the first child found.
		ArrayList<Element> v;
		Element e;
    	
		// EnforcerFailover
		v = XMLHelper.getChildElementByName(element, "EnforcerFailover");
		// Only the first matching child element is used, and further elements with the same name
		// are ignored; the same rule holds for every optional child below.
		if (v.size() > 0) {
		    // The child is built and filled from its element before being attached, so a
		    // ValidationException from its import leaves earlier children attached but this one
		    // unset.
		    EnforcerFailover enforcerFailoverObj = new EnforcerFailover();
		    enforcerFailoverObj.importFromElement(v.get(0));
			setOptEnforcerFailover(enforcerFailoverObj);
		}	
	
		// BypassDhcpRequest
		v = XMLHelper.getChildElementByName(element, "BypassDhcpRequest");
		if (v.size() > 0) {
		    BypassDhcpRequest bypassDhcpRequestObj = new BypassDhcpRequest();
		    bypassDhcpRequestObj.importFromElement(v.get(0));
			setOptBypassDhcpRequest(bypassDhcpRequestObj);
		}	
	
		// BypassDnsRequest
		v = XMLHelper.getChildElementByName(element, "BypassDnsRequest");
		if (v.size() > 0) {
		    BypassDnsRequest bypassDnsRequestObj = new BypassDnsRequest();
		    bypassDnsRequestObj.importFromElement(v.get(0));
			setOptBypassDnsRequest(bypassDnsRequestObj);
		}	
	
		// BypassARP
		v = XMLHelper.getChildElementByName(element, "BypassARP");
		if (v.size() > 0) {
		    BypassARP bypassARPObj = new BypassARP();
		    bypassARPObj.importFromElement(v.get(0));
			setOptBypassARP(bypassARPObj);
		}	
	
		// BypassIpv6
		v = XMLHelper.getChildElementByName(element, "BypassIpv6");
		if (v.size() > 0) {
		    BypassIpv6 bypassIpv6Obj = new BypassIpv6();
		    bypassIpv6Obj.importFromElement(v.get(0));
			setOptBypassIpv6(bypassIpv6Obj);
		}	
	
		// BypassOtherProtocol
		v = XMLHelper.getChildElementByName(element, "BypassOtherProtocol");
		if (v.size() > 0) {
		    BypassOtherProtocol bypassOtherProtocolObj = new BypassOtherProtocol();
		    bypassOtherProtocolObj.importFromElement(v.get(0));
			setOptBypassOtherProtocol(bypassOtherProtocolObj);
		}	
	
		// GatewayEnforcerMode
		v = XMLHelper.getChildElementByName(element, "GatewayEnforcerMode");
		if (v.size() > 0) {
		    GatewayEnforcerMode gatewayEnforcerModeObj = new GatewayEnforcerMode();
		    gatewayEnforcerModeObj.importFromElement(v.get(0));
			setOptGatewayEnforcerMode(gatewayEnforcerModeObj);
		}	
	
		// AuthSection
		v = XMLHelper.getChildElementByName(element, "AuthSection");
		// Unlike the optional children, AuthSection must appear exactly once: zero matching
		// elements and two matching elements both throw.
		if (v.size() != 1) {
		    throw new ValidationException("GatewayEnforcement/AuthSection: element is require!");
		}

		    // Reached only when exactly one AuthSection element exists.
		    AuthSection authSectionObj = new AuthSection();
		    authSectionObj.importFromElement(v.get(0));
			setAuthSection(authSectionObj);
	
		// GatewayAllowLegacyClient
		v = XMLHelper.getChildElementByName(element, "GatewayAllowLegacyClient");
		if (v.size() > 0) {
		    GatewayAllowLegacyClient gatewayAllowLegacyClientObj = new GatewayAllowLegacyClient();
		    gatewayAllowLegacyClientObj.importFromElement(v.get(0));
			setOptGatewayAllowLegacyClient(gatewayAllowLegacyClientObj);
		}	
	
		// GatewayEnableLocalAuth
		v = XMLHelper.getChildElementByName(element, "GatewayEnableLocalAuth");
		if (v.size() > 0) {
		    GatewayEnableLocalAuth gatewayEnableLocalAuthObj = new GatewayEnableLocalAuth();
		    gatewayEnableLocalAuthObj.importFromElement(v.get(0));
			setOptGatewayEnableLocalAuth(gatewayEnableLocalAuthObj);
		}	
	
		// EnableNetworkTimeProtocol
		v = XMLHelper.getChildElementByName(element, "EnableNetworkTimeProtocol");
		if (v.size() > 0) {
		    EnableNetworkTimeProtocol enableNetworkTimeProtocolObj = new EnableNetworkTimeProtocol();
		    enableNetworkTimeProtocolObj.importFromElement(v.get(0));
			setOptEnableNetworkTimeProtocol(enableNetworkTimeProtocolObj);
		}	
	
		// SEPMHealthCheck
		v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
		if (v.size() > 0) {
		    SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();
		    sEPMHealthCheckObj.importFromElement(v.get(0));
			setOptSEPMHealthCheck(sEPMHealthCheckObj);
		}	
	
		// ObsoleteItem's
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        
        // Each ObsoleteItem element needs a DeletedI attribute; DeletedT is optional and, when
        // present, must parse as a long, so "42" becomes 42 while "abc" throws a
        // ValidationException carrying the parser's message.
        for(int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
	        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            
	        // A missing DeletedI aborts the whole import, with the children already attached above
	        // remaining set.
	        if (deletedI == null) {
			    throw new ValidationException("GatewayEnforcement/ObsoleteItem/DeletedI: element is require!");
			}
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            
	        if (deletedT != null) {
			    try {
				    obItem.setDeletedT(Long.parseLong(deletedT));
                }
				catch (Exception ex) {
				    throw new ValidationException("GatewayEnforcement/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
	        }
            
	        // Added through the inherited addObsoleteItem, the same list that placeSonObject and
	        // the export methods use.
	        addObsoleteItem(obItem);
        }
        
        // Attributes of the element itself are read last by the inherited readElement, and the
        // object is then marked changed.
        readElement(element);
        setClean(false);
    }

    /**
     * exports an XML element from this object.
     * 
     * @param doc
     *				the DOM DOcument in which the element will be used later
     * @return
     *				the element corresponding to the current object.
     * @exception ValidationException
     */
	public Element exportToElement(Document doc) throws ValidationException {
    	
		// Validation runs before the element is created, so a missing AuthSection throws and
		// nothing is built.
		validate();

		Element	element = doc.createElement("GatewayEnforcement");
			
		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement.
		Vector<?>	v = getChildren();
		
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and leaves out the attribute; any other value,
            // such as 42, is written as the text 42.
            if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
			element.appendChild(e);
		}
		
		// The inherited updateElement is applied after the children and obsolete items have been
		// appended.
		updateElement(element);
		return element;
    }

	/**
	 * Writes the same XML as the two-argument form but without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams the object as XML text built by hand rather than through DOM. The start tag is
	 * written without its closing bracket, which is added only once there is content, so an empty
	 * object ends in a self-closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
        	validate();
        	// Each attribute is followed by a space, and the trim at write time drops the last
        	// one, so the open tag ends right after the _v value and its closing quote.
        	StringBuffer strAttrs = new StringBuffer("<GatewayEnforcement ");
    		
        	// NameSpace is left out when it is null or only whitespace.
        	if(nameSpace != null && nameSpace.trim().length() > 0) {
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}
        	
			strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
    	    strAttrs.append("_d=\"").append(getD()).append("\" ");
        	strAttrs.append("_v=\"").append(getV()).append("\" ");
        
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, which decides between the two endings
			// at the bottom.
			boolean closed = false;
    		
        	Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
            
			// With no children and no obsolete items the start tag stays open at this point.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
    			for(int i = 0; i < v.size(); i++) {
                	Transportable t = (Transportable)v.get(i);
                	// Each child writes itself through its one-argument doSerialize, so children
                	// never get their own Metadata element.
                	t.doSerialize(os_for_xml_generating);
            	}
                
            	for(int i = 0; i < getObsoleteItemCount(); i++) {
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
            	}
			}

			// Metadata is written only when requested and present; it may be the first content and
			// then has to close the start tag itself.
			if(appendMetadata) {
	        	MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
                
					// The attribute name is spelled ChechSum in the output, and changing it
					// changes the XML produced.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
                
					// Owner is written only when it is not null.
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
    		
			// Worked case: no children, no obsolete items and no metadata leave closed false, so
			// the output ends with /> right after the _v attribute; any content gives a matching
			// </GatewayEnforcement> end tag instead.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</GatewayEnforcement>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
} // end of class GatewayEnforcement
