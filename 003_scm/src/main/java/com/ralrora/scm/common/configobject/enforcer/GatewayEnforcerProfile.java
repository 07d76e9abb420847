/*
 * Models a gateway enforcer profile as a node in a schema object tree. It holds up to nine
 * single-slot child objects, kept in the inherited children map under integer type codes. Each
 * child has a getter that returns the first entry of its group or null. Each setter removes the
 * current child when given null and otherwise hands the value to setChild. The five groups built
 * with ChildGroup(1, 1) are the ones that validate, checkIntegrity, importFromElement and
 * setReadonly treat as mandatory, and the four built with (0, 1) may stay empty. Data enters from
 * a DOM element or through SAX-side hooks and leaves through exportToElement or doSerialize.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class GatewayEnforcerProfile extends AbstractSchema {
private static final long serialVersionUID = 1L;
	/** children */
	public GatewayEnforcerProfile() {
		super();
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		nameSpace = "enforcer";
		
		// The keys match each child's getObjectType code, as GatewayLocalAuthentication returns
		// 0x60012. Every getter below calls size() on its group without a null check, so removing
		// one of these entries would make that getter throw.
		children.put(0x6000c, new ChildGroup(0, 1));
		children.put(0x6000d, new ChildGroup(1, 1));
		children.put(0x6000e, new ChildGroup(1, 1));
		children.put(0x6000f, new ChildGroup(1, 1));
		children.put(0x60049, new ChildGroup(0, 1));
		children.put(0x60010, new ChildGroup(1, 1));
		children.put(0x60013, new ChildGroup(1, 1));
		children.put(0x60011, new ChildGroup(0, 1));
		children.put(0x60012, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "GatewayEnforcerProfile";
	}

	public Failover getOptFailover() {
		// An empty group yields null rather than an exception, so callers of the Opt getters must
		// check for null, as setReadonly does.
		ChildGroup childGroup = (ChildGroup) children.get(0x6000c);
		if (childGroup.size() > 0)
			return (Failover) childGroup.get(0);
		else
			return null;
	}

	public void setOptFailover(Failover value) {
		// The readonly guard throws Error, not an Exception, so it passes through the catch
		// (Exception) blocks in placeSonObject without being wrapped.
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		// A null value clears the slot by removing the current child if there is one; null on an
		// already empty slot does nothing.
		if (value == null)
		{
			Failover obj = getOptFailover();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public BypassDhcpRequest getBypassDhcpRequest() {
		ChildGroup childGroup = (ChildGroup) children.get(0x6000d);
		if (childGroup.size() > 0)
			return (BypassDhcpRequest) childGroup.get(0);
		else
			return null;
	}

	public void setBypassDhcpRequest(BypassDhcpRequest value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			BypassDhcpRequest obj = getBypassDhcpRequest();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public BypassDnsRequest getBypassDnsRequest() {
		ChildGroup childGroup = (ChildGroup) children.get(0x6000e);
		if (childGroup.size() > 0)
			return (BypassDnsRequest) childGroup.get(0);
		else
			return null;
	}

	public void setBypassDnsRequest(BypassDnsRequest value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			BypassDnsRequest obj = getBypassDnsRequest();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public BypassARP getBypassARP() {
		ChildGroup childGroup = (ChildGroup) children.get(0x6000f);
		if (childGroup.size() > 0)
			return (BypassARP) childGroup.get(0);
		else
			return null;
	}

	public void setBypassARP(BypassARP value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			BypassARP obj = getBypassARP();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public BypassIpv6 getOptBypassIpv6() {
		ChildGroup childGroup = (ChildGroup) children.get(0x60049);
		if (childGroup.size() > 0)
			return (BypassIpv6) childGroup.get(0);
		else
			return null;
	}

	public void setOptBypassIpv6(BypassIpv6 value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			BypassIpv6 obj = getOptBypassIpv6();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public BypassOtherProtocol getBypassOtherProtocol() {
		ChildGroup childGroup = (ChildGroup) children.get(0x60010);
		if (childGroup.size() > 0)
			return (BypassOtherProtocol) childGroup.get(0);
		else
			return null;
	}

	public void setBypassOtherProtocol(BypassOtherProtocol value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			BypassOtherProtocol obj = getBypassOtherProtocol();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public AuthSection getAuthSection() {
		ChildGroup childGroup = (ChildGroup) children.get(0x60013);
		if (childGroup.size() > 0)
			return (AuthSection) childGroup.get(0);
		else
			return null;
	}

	/**
	 * Setting a required child such as AuthSection to null is allowed here and is only rejected
	 * later by validate or checkIntegrity.
	 */
	public void setAuthSection(AuthSection value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			AuthSection obj = getAuthSection();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public GatewayAllowLegacyClient getOptGatewayAllowLegacyClient() {
		ChildGroup childGroup = (ChildGroup) children.get(0x60011);
		if (childGroup.size() > 0)
			return (GatewayAllowLegacyClient) childGroup.get(0);
		else
			return null;
	}

	public void setOptGatewayAllowLegacyClient(
			GatewayAllowLegacyClient value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			GatewayAllowLegacyClient obj = getOptGatewayAllowLegacyClient();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	public GatewayLocalAuthentication getOptGatewayLocalAuthentication() {
		ChildGroup childGroup = (ChildGroup) children.get(0x60012);
		if (childGroup.size() > 0)
			return (GatewayLocalAuthentication) childGroup.get(0);
		else
			return null;
	}

	public void setOptGatewayLocalAuthentication(
			GatewayLocalAuthentication value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			GatewayLocalAuthentication obj = getOptGatewayLocalAuthentication();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}

	/*-------------------------------------
	  |     Standard interfaces below     |
	   ------------------------------------*/

	public int getObjectType() {
		// Type code of the profile itself, distinct from the nine child keys registered in the
		// constructor.
		return 0x6000b;
	}

	public void validate() throws ValidationException {
		// Only the five required children are checked, in a fixed order, so the message names the
		// first one missing: with both BypassDnsRequest and BypassARP absent, only
		// BypassDnsRequest is reported. This method does not call the children's own validate.
		if (this.getBypassDhcpRequest() == null)
			throw new ValidationException(
					"GatewayEnforcerProfile/BypassDhcpRequest: attribute is required!");
		if (this.getBypassDnsRequest() == null)
			throw new ValidationException(
					"GatewayEnforcerProfile/BypassDnsRequest: attribute is required!");
		if (this.getBypassARP() == null)
			throw new ValidationException(
					"GatewayEnforcerProfile/BypassARP: attribute is required!");
		if (this.getBypassOtherProtocol() == null)
			throw new ValidationException(
					"GatewayEnforcerProfile/BypassOtherProtocol: attribute is required!");
		if (this.getAuthSection() == null)
			throw new ValidationException(
					"GatewayEnforcerProfile/AuthSection: attribute is required!");

	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		// Dispatches a parsed child by its runtime type to the matching setter and returns after
		// the first match. An object of any other type falls through every branch and is ignored
		// without error. Exceptions from a setter are wrapped in SAXException for the parser.
		if (sonObject instanceof Failover)
		{
			try {
				this.setOptFailover((Failover) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof BypassDhcpRequest)
		{
			try {
				this.setBypassDhcpRequest((BypassDhcpRequest) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof BypassDnsRequest)
		{
			try {
				this.setBypassDnsRequest((BypassDnsRequest) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof BypassARP)
		{
			try {
				this.setBypassARP((BypassARP) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof BypassIpv6)
		{
			try {
				this.setOptBypassIpv6((BypassIpv6) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof BypassOtherProtocol)
		{
			try {
				this.setBypassOtherProtocol((BypassOtherProtocol) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof AuthSection)
		{
			try {
				this.setAuthSection((AuthSection) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof GatewayAllowLegacyClient)
		{
			try {
				this
						.setOptGatewayAllowLegacyClient((GatewayAllowLegacyClient) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof GatewayLocalAuthentication)
		{
			try {
				this
						.setOptGatewayLocalAuthentication((GatewayLocalAuthentication) sonObject);
				return;
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		// Text between the tags has no meaning for this element and is discarded.
		return;
	}

	public void initByAttributes(Attributes attris)
			throws SAXException {
		// The profile reads no attributes, so the NameSpace attribute written by doSerialize is
		// not read back here.
		return;
	}

	public void setReadonly() {
		// Marks this node first and then each child that is present. The required children are
		// dereferenced without null checks, so calling this before all five are set throws
		// NullPointerException.
		super.setReadonly();
		if (this.getOptFailover() != null)
			this.getOptFailover().setReadonly();
		this.getBypassDhcpRequest().setReadonly();
		this.getBypassDnsRequest().setReadonly();
		this.getBypassARP().setReadonly();
		if (this.getOptBypassIpv6() != null)
			this.getOptBypassIpv6().setReadonly();
		this.getBypassOtherProtocol().setReadonly();
		this.getAuthSection().setReadonly();
		if (this.getOptGatewayAllowLegacyClient() != null)
			this.getOptGatewayAllowLegacyClient().setReadonly();
		if (this.getOptGatewayLocalAuthentication() != null)
			this.getOptGatewayLocalAuthentication().setReadonly();
	}

	/**
	 * The children are counted per required group. A required group that is empty rejects the
	 * input.
	 */
	public void checkIntegrity() throws SAXException {
		int sonSize;
		// Only lower bounds are checked here, and only for the five required groups. The optional
		// groups and any upper limit are not examined.
		sonSize = children.get(0x6000d).size();
		if (sonSize < 1)
			throw new SAXException(
					"GatewayEnforcerProfile: can't import element == BypassDhcpRequest!");
		sonSize = children.get(0x6000e).size();
		if (sonSize < 1)
			throw new SAXException(
					"GatewayEnforcerProfile: can't import element == BypassDnsRequest!");
		sonSize = children.get(0x6000f).size();
		if (sonSize < 1)
			throw new SAXException(
					"GatewayEnforcerProfile: can't import element == BypassARP!");
		sonSize = children.get(0x60010).size();
		if (sonSize < 1)
			throw new SAXException(
					"GatewayEnforcerProfile: can't import element == BypassOtherProtocol!");
		sonSize = children.get(0x60013).size();
		if (sonSize < 1)
			throw new SAXException(
					"GatewayEnforcerProfile: can't import element == AuthSection!");

		return;
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// A wrong element name fails before any child is read or set.
		if (!"GatewayEnforcerProfile".equals(element.getNodeName()))
			throw new ValidationException("GatewayEnforcerProfile: can't import element("
					+ element.getNodeName() + ")!");
		// For an optional child only the first matching element is imported, and later duplicates
		// are ignored: two Failover elements yield the first one.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Failover");
		if (v.size() > 0)
		{
			Failover failoverObj = new Failover();
			failoverObj.importFromElement(v.get(0));
			this.setOptFailover(failoverObj);
		}
		v = XMLHelper.getChildElementByName(element, "BypassDhcpRequest");
		// A required child needs exactly one element, so zero or two BypassDhcpRequest elements
		// both throw. Children are set as they are read, so a failure here leaves an already
		// imported Failover attached to this object.
		if (v.size() != 1)
			throw new ValidationException("GatewayEnforcerProfile/BypassDhcpRequest: element is require!");
		BypassDhcpRequest bypassDhcpRequestObj = new BypassDhcpRequest();
		bypassDhcpRequestObj.importFromElement(v.get(0));
		this.setBypassDhcpRequest(bypassDhcpRequestObj);
		v = XMLHelper.getChildElementByName(element, "BypassDnsRequest");
		if (v.size() != 1)
			throw new ValidationException("GatewayEnforcerProfile/BypassDnsRequest: element is require!");
		BypassDnsRequest bypassDnsRequestObj = new BypassDnsRequest();
		bypassDnsRequestObj.importFromElement(v.get(0));
		this.setBypassDnsRequest(bypassDnsRequestObj);
		v = XMLHelper.getChildElementByName(element, "BypassARP");
		if (v.size() != 1)
			throw new ValidationException("GatewayEnforcerProfile/BypassARP: element is require!");
		BypassARP bypassARPObj = new BypassARP();
		bypassARPObj.importFromElement(v.get(0));
		this.setBypassARP(bypassARPObj);
		v = XMLHelper.getChildElementByName(element, "BypassIpv6");
		if (v.size() > 0)
		{
			BypassIpv6 bypassIpv6Obj = new BypassIpv6();
			bypassIpv6Obj.importFromElement(v.get(0));
			this.setOptBypassIpv6(bypassIpv6Obj);
		}
		v = XMLHelper.getChildElementByName(element, "BypassOtherProtocol");
		if (v.size() != 1)
			throw new ValidationException("GatewayEnforcerProfile/BypassOtherProtocol: element is require!");
		BypassOtherProtocol bypassOtherProtocolObj = new BypassOtherProtocol();
		bypassOtherProtocolObj.importFromElement(v.get(0));
		this.setBypassOtherProtocol(bypassOtherProtocolObj);
		v = XMLHelper.getChildElementByName(element, "AuthSection");
		if (v.size() != 1)
			throw new ValidationException("GatewayEnforcerProfile/AuthSection: element is require!");
		AuthSection authSectionObj = new AuthSection();
		authSectionObj.importFromElement(v.get(0));
		this.setAuthSection(authSectionObj);
		v = XMLHelper.getChildElementByName(element,
				"GatewayAllowLegacyClient");
		if (v.size() > 0)
		{
			GatewayAllowLegacyClient gatewayAllowLegacyClientObj = new GatewayAllowLegacyClient();
			gatewayAllowLegacyClientObj.importFromElement(v.get(0));
			this.setOptGatewayAllowLegacyClient(gatewayAllowLegacyClientObj);
		}
		v = XMLHelper.getChildElementByName(element,
				"GatewayLocalAuthentication");
		if (v.size() > 0)
		{
			GatewayLocalAuthentication gatewayLocalAuthenticationObj = new GatewayLocalAuthentication();
			gatewayLocalAuthenticationObj.importFromElement(v.get(0));
			this.setOptGatewayLocalAuthentication(gatewayLocalAuthenticationObj);
		}
		return;
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		// validate runs first, so a missing required child throws before any DOM node is created.
		validate();
		Element element = doc.createElement("GatewayEnforcerProfile");
		// Children are appended in the order getChildren returns them, each exporting its own
		// subtree.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space, which trim removes before the tag
			// is closed. With the default nameSpace and no children, the output is
			// <GatewayEnforcerProfile NameSpace="enforcer"/>.
			StringBuffer strAttrs = new StringBuffer("<GatewayEnforcerProfile ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// Strings are encoded as UTF-8, while '>' below is written as a single byte through
			// write(int).
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the tag is self-closed. Otherwise each child serializes itself into
			// the same stream between the start and end tags.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// then close the tag
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GatewayEnforcerProfile>".getBytes("UTF-8"));
		} catch (IOException ioe) {
			// Only the IOException's message is kept, and any bytes already written remain in the
			// stream.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
