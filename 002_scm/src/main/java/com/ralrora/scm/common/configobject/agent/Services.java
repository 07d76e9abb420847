/*
 * Holds up to seven optional service sub-objects of an agent configuration and moves them between
 * Java objects, SAX parsing, DOM elements and a streamed XML text. Each child kind has a getter
 * that reads the first entry of its own group in the inherited children map. Each kind also has a
 * setter that adds the child through the inherited setChild or removes it through removeChild.
 * Children arrive through placeSonObject during SAX parsing, through importFromElement from a DOM
 * element, or through the setters. They leave through exportToElement or doSerialize, both of
 * which emit them in the order getChildren returns them. Once setReadonly has run, every setter
 * throws.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class Services extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Registers one child group under a fixed key for each optional child kind; each getter below
	 * reads exactly one of these keys, so a new child kind needs both a registration here and a
	 * matching getter key.
	 */
	public Services() { nameSpace = "agent"; children.put(328035,new ChildGroup(0,1)); children.put(328036,new ChildGroup(0,1)); children.put(328037,new ChildGroup(0,1)); children.put(328038,new ChildGroup(0,1)); children.put(328039,new ChildGroup(0,1)); children.put(328040,new ChildGroup(0,1)); children.put(328041,new ChildGroup(0,1)); }
	public String getObjectTypeName() { return "Services"; }
	/**
	 * Returns the first member of the group, or null when the group is empty; the cast assumes
	 * only RawEthernet objects are placed in this group.
	 */
	public RawEthernet getOptRawEthernet() {
		ChildGroup childGroup = children.get(328035);
		if (childGroup.size() > 0) {
			return (RawEthernet)childGroup.get(0);
		}
		return null;
	}
	/**
	 * The readonly check runs before anything else, so even a null argument throws Error on a
	 * readonly object. A null value removes the current child if there is one and does nothing on
	 * an empty slot. A non-null value is handed to setChild, which decides where it is stored.
	 */
	public void setOptRawEthernet(RawEthernet value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			RawEthernet obj = getOptRawEthernet();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	/**
	 * The getter and setter pairs from here to setOptPortScan repeat the RawEthernet pattern, each
	 * on its own registered key and with its own cast.
	 */
	public RawIp getOptRawIp() {
		ChildGroup childGroup = children.get(328036);
		if (childGroup.size() > 0) {
			return (RawIp)childGroup.get(0);
		}
		return null;
	}
	public void setOptRawIp(RawIp value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			RawIp obj = getOptRawIp();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	public RawIcmp getOptRawIcmp() {
		ChildGroup childGroup = children.get(328037);
		if (childGroup.size() > 0) {
			return (RawIcmp)childGroup.get(0);
		}
		return null;
	}
	public void setOptRawIcmp(RawIcmp value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			RawIcmp obj = getOptRawIcmp();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	public RawIcmpv6 getOptRawIcmpv6() {
		ChildGroup childGroup = children.get(328038);
		if (childGroup.size() > 0) {
			return (RawIcmpv6)childGroup.get(0);
		}
		return null;
	}
	public void setOptRawIcmpv6(RawIcmpv6 value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			RawIcmpv6 obj = getOptRawIcmpv6();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	public RawUdp getOptRawUdp() {
		ChildGroup childGroup = children.get(328039);
		if (childGroup.size() > 0) {
			return (RawUdp)childGroup.get(0);
		}
		return null;
	}
	public void setOptRawUdp(RawUdp value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			RawUdp obj = getOptRawUdp();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	public RawTcp getOptRawTcp() {
		ChildGroup childGroup = children.get(328040);
		if (childGroup.size() > 0) {
			return (RawTcp)childGroup.get(0);
		}
		return null;
	}
	public void setOptRawTcp(RawTcp value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			RawTcp obj = getOptRawTcp();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	public PortScan getOptPortScan() {
		ChildGroup childGroup = children.get(328041);
		if (childGroup.size() > 0) {
			return (PortScan)childGroup.get(0);
		}
		return null;
	}
	public void setOptPortScan(PortScan value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!");}
		if (value == null) {
			PortScan obj = getOptPortScan();
			if (obj != null) { removeChild(obj); }
		} else {
			setChild(value); 
		}
	}
	public int getObjectType() { return 328034; }
	public void validate() throws ValidationException {}
	/**
	 * Dispatches a parsed child to the setter for its runtime type and returns after the first
	 * match. An object of any other type falls through every check and is dropped without error.
	 * Exceptions from a setter are wrapped in SAXException, but the readonly Error is not an
	 * Exception and propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof RawEthernet) {
			try { setOptRawEthernet((RawEthernet)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof RawIp) {
			try { setOptRawIp((RawIp)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof RawIcmp) {
			try { setOptRawIcmp((RawIcmp)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof RawIcmpv6) {
			try { setOptRawIcmpv6((RawIcmpv6)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof RawUdp) {
			try { setOptRawUdp((RawUdp)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof RawTcp) {
			try { setOptRawTcp((RawTcp)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof PortScan) {
			try { setOptPortScan((PortScan)sonObject);}
			catch(RuntimeException e) {throw new SAXException(e);}
			catch(Exception e) {throw new SAXException(e);}
			return;
		}
	}
	/**
	 * Services carries no text content and no attributes, so the SAX text and attribute hooks have
	 * nothing to store.
	 */
	public void putTextContent(String tContent) throws SAXException {}
	public void initByAttributes(Attributes attris) throws SAXException {}
	/**
	 * Marks this object first and then each child present at this moment, so the whole subtree
	 * refuses changes afterwards; a child added later through setChild is not covered by this
	 * pass.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptRawEthernet() != null) { getOptRawEthernet().setReadonly(); }
		if (getOptRawIp() != null) { getOptRawIp().setReadonly(); }
		if (getOptRawIcmp() != null) { getOptRawIcmp().setReadonly(); }
		if (getOptRawIcmpv6() != null) { getOptRawIcmpv6().setReadonly(); }
		if (getOptRawUdp() != null) { getOptRawUdp().setReadonly(); }
		if (getOptRawTcp() != null) { getOptRawTcp().setReadonly(); }
		if (getOptPortScan() != null) { getOptPortScan().setReadonly(); }
	}
	public void checkIntegrity() throws SAXException {}
	/**
	 * Rejects an element whose name is not Services, then looks for each child kind by element
	 * name. For each kind, only the first matching element is imported and any duplicates are
	 * ignored. A missing kind leaves the current child untouched rather than clearing it.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"Services".equals(element.getNodeName())) {
			throw new ValidationException("Services: can't import element(" + element.getNodeName() + ")!");
		}
		ArrayList<Element> found;
                // Each child is fully imported before it is attached, so a ValidationException
                // from a malformed child leaves this object without that child.
                found = XMLHelper.getChildElementByName(element, "RawEthernet");
		if (found.size() > 0) { 
                  RawEthernet rawEthernetObj = new RawEthernet();
                  rawEthernetObj.importFromElement(found.get(0));
                  setOptRawEthernet(rawEthernetObj);
                }
		found = XMLHelper.getChildElementByName(element, "RawIp");
		if (found.size() > 0) { 
                  RawIp rawIpObj = new RawIp();
                  rawIpObj.importFromElement(found.get(0));
                  setOptRawIp(rawIpObj);
                }
		found = XMLHelper.getChildElementByName(element, "RawIcmp");
		if (found.size() > 0) { 
                  RawIcmp rawIcmpObj = new RawIcmp();
                  rawIcmpObj.importFromElement(found.get(0));
                  setOptRawIcmp(rawIcmpObj);
                }
		found = XMLHelper.getChildElementByName(element, "RawIcmpv6");
		if (found.size() > 0) { 
                  RawIcmpv6 rawIcmpv6Obj = new RawIcmpv6();
                  rawIcmpv6Obj.importFromElement(found.get(0));
                  setOptRawIcmpv6(rawIcmpv6Obj);
                }
		found = XMLHelper.getChildElementByName(element, "RawUdp");
		if (found.size() > 0) { 
                  RawUdp rawUdpObj = new RawUdp();
                  rawUdpObj.importFromElement(found.get(0));
                  setOptRawUdp(rawUdpObj);
                }
		found = XMLHelper.getChildElementByName(element, "RawTcp");
		if (found.size() > 0) { 
                  RawTcp rawTcpObj = new RawTcp();
                  rawTcpObj.importFromElement(found.get(0));
                  setOptRawTcp(rawTcpObj);
                }
		found = XMLHelper.getChildElementByName(element, "PortScan");
		if (found.size() > 0) { 
                  PortScan portScanObj = new PortScan();
                  portScanObj.importFromElement(found.get(0));
                  setOptPortScan(portScanObj);
                }
	}
	/**
	 * validate is empty here, so it never fails. Unlike doSerialize, this method writes no
	 * NameSpace attribute; the element contains only the exported children.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Services");
		Transportable child;
		Vector<?> childList = getChildren();
		for (int i = 0; i < childList.size(); i++) {
		  child = (Transportable)childList.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Builds the start tag, then closes it either as empty or with a body. With nameSpace "agent"
	 * and no children the output is <Services NameSpace="agent"/>. With children it is <Services
	 * NameSpace="agent"> followed by each child's own serialization and then </Services>. An
	 * IOException is rethrown as a ValidationException that keeps only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		Transportable child;
		try {
			validate();
			boolean closed = false;
			StringBuffer strAttrs = new StringBuffer("<Services ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
			  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim removes the trailing space left after the last attribute. For example,
			// "<Services " without a namespace becomes "<Services", which the code below finishes
			// as "<Services/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			Vector<?> childList = getChildren();
			int cNum = childList.size();
			if (cNum > 0) {
			  // write(int) emits the single byte for '>', which matches its UTF-8 encoding.
			  os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < childList.size(); i++) {
					child = (Transportable)childList.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Services>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		} 
	}
}
