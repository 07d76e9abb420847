/*
 * Models one GatewayAddress configuration node, which holds an optional Operator attribute and any
 * number of children of the eight kinds registered in the constructor, each kind kept in its own
 * ChildGroup of the inherited children map. A SAX parse fills it in two ways: initByAttributes
 * sets the Operator, and placeSonObject routes each parsed child by its runtime type. A DOM load
 * goes through importFromElement instead, which builds and imports each child in turn. Output is
 * either a DOM Element or UTF-8 bytes written to a stream, and each child writes itself in both
 * cases. After setReadonly, the add, set and operator setters throw an Error, and the flag is also
 * passed to every child.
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

public class GatewayAddress extends AbstractSchema {
	/**
	 * These are the numeric codes held in operator; getOptOperatorValue and setOptOperatorValue
	 * translate them to and from the attribute strings "EQUAL" and "NOT_EQUAL".
	 */
	public static final Integer EQUAL = 0;
	public static final Integer NOT_EQUAL = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the Operator attribute is absent: exportToElement and doSerialize then omit it,
	 * and getOptOperator returns null rather than the default from getDefOperator.
	 */
	private Integer operator;

	/**
	 * Each kind's get and count methods look up their group by the same code registered here, so a
	 * code changed in one place must be changed in the matching accessors too.
	 */
	public GatewayAddress() {
		// doSerialize writes this value out as the NameSpace attribute.
		nameSpace = "agent";

		// child groups keyed by the object codes of MacAddress, SubNet, IpRange, IpAddress,
		// Ipv6SubNet, Ipv6Range, Ipv6Address and Link
		children.put(328048, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328051, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328050, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328049, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328056, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328055, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328054, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327768, new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "GatewayAddress";
	}

	/**
	 * Always returns EQUAL, whatever operator holds; it does not fill operator in, so an absent
	 * attribute stays absent on export.
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}

	public Integer getOptOperator() {
		return operator;
	}

	/**
	 * Example: operator 1 gives "NOT_EQUAL". Operator 5, which setOptOperator accepts without
	 * checking, throws here, and so also makes exportToElement and doSerialize fail.
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (operator == null) {
			return null;
		}
		String s = null;
		switch (operator) {
		case 0:
			s = "EQUAL";
			break;
		case 1:
			s = "NOT_EQUAL";
			break;
		default:
			throw new ValidationException("GatewayAddress/Operator: invalid attribute value:" + operator + "!");
		}
		return s;
	}

	/**
	 * Accepts any Integer, including values other than EQUAL and NOT_EQUAL; such values are
	 * rejected only later, when converted to text. The Error thrown for a read-only object is not
	 * an Exception, so callers catching Exception do not intercept it.
	 */
	public void setOptOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		operator = value;
	}

	/**
	 * Matching is exact and case-sensitive: "equal" throws ValidationException and leaves operator
	 * unchanged, while null clears the attribute.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			operator = null;
			return;
		} else if ("EQUAL".equals(value)) {
			operator = EQUAL;
		} else if ("NOT_EQUAL".equals(value)) {
			operator = NOT_EQUAL;
		} else {
			throw new ValidationException("GatewayAddress/Operator: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * The inherited addChild stores the value; this wrapper only adds the read-only check and
	 * fixes the parameter type.
	 */
	public void addMacAddress(MacAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addMacAddress(int index, MacAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call that holds the same child references as the group. Adding
	 * to or removing from the returned Vector does not change this object, but changing a returned
	 * MacAddress does. Every element of group 328048 is cast to MacAddress, so anything else
	 * stored under that code raises ClassCastException here.
	 */
	public Vector<MacAddress> getMacAddress() {
		Vector<MacAddress> v = new Vector<MacAddress>();

		for (Transportable child : children.get(328048)) {
			v.add((MacAddress) child);
		}
		return v;
	}

	public int getMacAddressCount() {
		ChildGroup chg = children.get(328048);
		return chg.size();
	}

	/**
	 * The index goes straight to the group's get, so range handling is the group's.
	 */
	public MacAddress getMacAddress(int index) {
		ChildGroup chg = children.get(328048);
		return (MacAddress) chg.get(index);
	}

	public void setMacAddress(int index, MacAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeMacAddress(MacAddress value) {
		this.removeChild(value);
	}

	/**
	 * The SubNet methods repeat the MacAddress pattern against group 328051, and each kind below
	 * does the same with its own code.
	 */
	public void addSubNet(SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addSubNet(int index, SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();

		for (Transportable child : children.get(328051)) {
			v.add((SubNet) child);
		}
		return v;
	}

	public int getSubNetCount() {
		ChildGroup chg = children.get(328051);
		return chg.size();
	}

	public SubNet getSubNet(int index) {
		ChildGroup chg = children.get(328051);
		return (SubNet) chg.get(index);
	}

	public void setSubNet(int index, SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeSubNet(SubNet value) {
		this.removeChild(value);
	}

	public void addIpRange(IpRange value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpRange(int index, IpRange value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();

		for (Transportable child : children.get(328050)) {
			v.add((IpRange) child);
		}
		return v;
	}

	public int getIpRangeCount() {
		ChildGroup chg = children.get(328050);
		return chg.size();
	}

	public IpRange getIpRange(int index) {
		ChildGroup chg = children.get(328050);
		return (IpRange) chg.get(index);
	}

	public void setIpRange(int index, IpRange value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpRange(IpRange value) {
		this.removeChild(value);
	}

	public void addIpAddress(IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpAddress(int index, IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();

		for (Transportable child : children.get(328049)) {
			v.add((IpAddress) child);
		}
		return v;
	}

	public int getIpAddressCount() {
		ChildGroup chg = children.get(328049);
		return chg.size();
	}

	public IpAddress getIpAddress(int index) {
		ChildGroup chg = children.get(328049);
		return (IpAddress) chg.get(index);
	}

	public void setIpAddress(int index, IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpAddress(IpAddress value) {
		this.removeChild(value);
	}

	public void addIpv6SubNet(Ipv6SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpv6SubNet(int index, Ipv6SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Ipv6SubNet> getIpv6SubNet() {
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();

		for (Transportable child : children.get(328056)) {
			v.add((Ipv6SubNet) child);
		}
		return v;
	}

	public int getIpv6SubNetCount() {
		ChildGroup chg = children.get(328056);
		return chg.size();
	}

	public Ipv6SubNet getIpv6SubNet(int index) {
		ChildGroup chg = children.get(328056);
		return (Ipv6SubNet) chg.get(index);
	}

	public void setIpv6SubNet(int index, Ipv6SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpv6SubNet(Ipv6SubNet value) {
		this.removeChild(value);
	}

	public void addIpv6Range(Ipv6Range value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpv6Range(int index, Ipv6Range value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Ipv6Range> getIpv6Range() {
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();

		for (Transportable child : children.get(328055)) {
			v.add((Ipv6Range) child);
		}
		return v;
	}

	public int getIpv6RangeCount() {
		ChildGroup chg = children.get(328055);
		return chg.size();
	}

	public Ipv6Range getIpv6Range(int index) {
		ChildGroup chg = children.get(328055);
		return (Ipv6Range) chg.get(index);
	}

	public void setIpv6Range(int index, Ipv6Range value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpv6Range(Ipv6Range value) {
		this.removeChild(value);
	}

	public void addIpv6Address(Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpv6Address(int index, Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Ipv6Address> getIpv6Address() {
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();

		for (Transportable child : children.get(328054)) {
			v.add((Ipv6Address) child);
		}
		return v;
	}

	public int getIpv6AddressCount() {
		ChildGroup chg = children.get(328054);
		return chg.size();
	}

	public Ipv6Address getIpv6Address(int index) {
		ChildGroup chg = children.get(328054);
		return (Ipv6Address) chg.get(index);
	}

	public void setIpv6Address(int index, Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpv6Address(Ipv6Address value) {
		this.removeChild(value);
	}

	public void addLink(Link value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addLink(int index, Link value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Link> getLink() {
		Vector<Link> v = new Vector<Link>();

		for (Transportable child : children.get(327768)) {
			v.add((Link) child);
		}
		return v;
	}

	public int getLinkCount() {
		ChildGroup chg = children.get(327768);
		return chg.size();
	}

	public Link getLink(int index) {
		ChildGroup chg = children.get(327768);
		return (Link) chg.get(index);
	}

	public void setLink(int index, Link value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeLink(Link value) {
		this.removeChild(value);
	}

	/**
	 * Fixed object code for this type, of the same kind as the child-group keys registered in the
	 * constructor.
	 */
	@Override
	public int getObjectType() {
		return 327721;
	}

	/**
	 * No checks are made, so validation never stops exportToElement or doSerialize; only an
	 * out-of-range operator does.
	 */
	@Override
	public void validate() throws ValidationException {
	}

	/**
	 * Receives child objects during SAX parsing. The first instanceof test that matches chooses
	 * the add method and returns, and an object of any other type falls through every test and is
	 * dropped without error. Failures from the add call are rethrown as SAXException, but the
	 * Error thrown for a read-only object is not an Exception and passes through unwrapped.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.MacAddress) {
			try {
				this.addMacAddress((com.ralrora.scm.common.configobject.agent.MacAddress) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.SubNet) {
			try {
				this.addSubNet((com.ralrora.scm.common.configobject.agent.SubNet) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.IpRange) {
			try {
				this.addIpRange((com.ralrora.scm.common.configobject.agent.IpRange) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.IpAddress) {
			try {
				this.addIpAddress((com.ralrora.scm.common.configobject.agent.IpAddress) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.Ipv6SubNet) {
			try {
				this.addIpv6SubNet((com.ralrora.scm.common.configobject.agent.Ipv6SubNet) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.Ipv6Range) {
			try {
				this.addIpv6Range((com.ralrora.scm.common.configobject.agent.Ipv6Range) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.Ipv6Address) {
			try {
				this.addIpv6Address((com.ralrora.scm.common.configobject.agent.Ipv6Address) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.Link) {
			try {
				this.addLink((com.ralrora.scm.common.configobject.agent.Link) sonObject);
				return;
			} catch (RuntimeException rte) {
				throw new org.xml.sax.SAXException(rte);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	/**
	 * Text inside the element is ignored; this node carries data only in its attribute and
	 * children.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * A missing Operator attribute leaves operator as it was. An unknown value's
	 * ValidationException, and any RuntimeException, is rethrown as SAXException.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			value = attris.getValue("Operator");
			if (value != null) {
				this.setOptOperatorValue(value);
			}
		} catch (RuntimeException rte) {
			throw new org.xml.sax.SAXException(rte);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * super.setReadonly runs first, so this object rejects changes before any child is marked.
	 * Then each child in all eight groups has its own setReadonly called.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getMacAddressCount();
		for (int i = 0; i < objCnt; i++) {
			this.getMacAddress(i).setReadonly();
		}
		objCnt = this.getSubNetCount();
		for (int i = 0; i < objCnt; i++) {
			this.getSubNet(i).setReadonly();
		}
		objCnt = this.getIpRangeCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpRange(i).setReadonly();
		}
		objCnt = this.getIpAddressCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpAddress(i).setReadonly();
		}
		objCnt = this.getIpv6SubNetCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpv6SubNet(i).setReadonly();
		}
		objCnt = this.getIpv6RangeCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpv6Range(i).setReadonly();
		}
		objCnt = this.getIpv6AddressCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpv6Address(i).setReadonly();
		}
		objCnt = this.getLinkCount();
		for (int i = 0; i < objCnt; i++) {
			this.getLink(i).setReadonly();
		}
	}

	/**
	 * No integrity rule is checked here.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must be exactly "GatewayAddress", and an invalid Operator value throws
	 * before any child is read. Children are read kind by kind in a fixed order, so the
	 * interleaving of kinds in the source element is not kept: every MacAddress is added before
	 * any SubNet, and so on. Within one kind the order follows the list from
	 * XMLHelper.getChildElementByName. If a later child fails, the children already added stay
	 * attached, and a read-only target throws Error at the first add.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {

		if (!"GatewayAddress".equals(element.getNodeName())) {
			throw new ValidationException("GatewayAddress: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			this.setOptOperatorValue(value);
		}

		// Each child element gets a fresh object that imports itself before being added, so a
		// child whose import throws is never attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacAddress");
		for (int i = 0; i < v.size(); i++) {
			MacAddress macAddressObj = new MacAddress();
			macAddressObj.importFromElement(v.get(i));
			this.addMacAddress(macAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
		for (int i = 0; i < v.size(); i++) {
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			this.addSubNet(subNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i = 0; i < v.size(); i++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			this.addIpRange(ipRangeObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size(); i++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			this.addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for (int i = 0; i < v.size(); i++) {
			Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
			this.addIpv6SubNet(ipv6SubNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Range ipv6RangeObj = new Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
			this.addIpv6Range(ipv6RangeObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			this.addIpv6Address(ipv6AddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "Link");
		for (int i = 0; i < v.size(); i++) {
			Link linkObj = new Link();
			linkObj.importFromElement(v.get(i));
			this.addLink(linkObj);
		}
	}

	/**
	 * Validation and operator conversion run before the element is built, and children are
	 * appended in the order getChildren returns them. Unlike doSerialize, this writes no NameSpace
	 * attribute.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("GatewayAddress");

		if (operator != null) {
			element.setAttribute("Operator", this.getOptOperatorValue());
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Example: with operator NOT_EQUAL and namespace "agent", the opening text is <GatewayAddress
	 * Operator="NOT_EQUAL" NameSpace="agent">. With no children the tag is closed with "/>"
	 * instead. Otherwise '>' is written, each child writes its own bytes, and then
	 * "</GatewayAddress>" follows. An invalid operator throws while the buffer is being built,
	 * before any byte reaches the stream.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<GatewayAddress ");
			if (operator != null) {
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			}
			// A null or whitespace-only nameSpace omits the attribute.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Every appended part ends in a space, and trim removes the last one. With no
			// attributes the text becomes plain "<GatewayAddress", so the following '>' or "/>"
			// sits directly after the tag name.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();

			if (cNum > 0) {
				// write(int) sends one byte; '>' is ASCII, so it equals its UTF-8 encoding.
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</GatewayAddress>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
