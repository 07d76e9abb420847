/*
 * Models one WinsServerAddress configuration node: two optional integer-coded attributes, Operator
 * and Mode, plus seven kinds of address-like children held in the inherited children map under
 * integer group keys. It is filled either during SAX parsing (initByAttributes for attributes,
 * placeSonObject for each finished child) or from a DOM element through importFromElement. It is
 * written back out either as a DOM element or as UTF-8 XML text on a stream. Attribute codes move
 * between integer and name form through paired getOpt...Value and setOpt...Value methods, which
 * accept only 0 and 1. After setReadonly, every mutator that checks the flag throws an Error.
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

/**
 * Builds on AbstractSchema, which supplies the children map, nameSpace, the readonly flag and
 * addChild/setChild/removeChild; this class adds typed access to each child group and the XML
 * mapping for this node.
 */
public class WinsServerAddress extends AbstractSchema {
	/**
	 * Operator codes: getOptOperatorValue maps 0 to "EQUAL" and 1 to "NOT_EQUAL".
	 */
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	/**
	 * Mode codes reuse the numbers 0 and 1, and both fields are plain Integer, so a mode constant
	 * passed to setOptOperator is accepted and read as the operator with the same number.
	 */
	public static final Integer MATCH_ALL_HOST_ADDR = Integer.valueOf(0);
	public static final Integer MATCH_ANY_HOST_ADDR = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is unset; exportToElement and doSerialize then leave it out
	 * entirely instead of writing the default.
	 */
	private Integer operator;
	private Integer mode;

	/**
	 * Registers an empty group for each of the seven child kinds, all with the same bounds 0 and
	 * Integer.MAX_VALUE; the typed accessors below fetch groups by these keys and call size() or
	 * iterate without a null check, so a kind whose key is not registered here would fail with a
	 * NullPointerException.
	 */
	public WinsServerAddress() {
		// Set at construction so doSerialize writes NameSpace="agent" unless the field is changed
		// later.
		this.nameSpace = "agent";
		this.children.put(Integer.valueOf(328051), new ChildGroup(0,
				2147483647));
		this.children.put(Integer.valueOf(328050), new ChildGroup(0,
				2147483647));
		this.children.put(Integer.valueOf(328049), new ChildGroup(0,
				2147483647));
		this.children.put(Integer.valueOf(327768), new ChildGroup(0,
				2147483647));
		this.children.put(Integer.valueOf(328056), new ChildGroup(0,
				2147483647));
		this.children.put(Integer.valueOf(328055), new ChildGroup(0,
				2147483647));
		this.children.put(Integer.valueOf(328054), new ChildGroup(0,
				2147483647));
	}

	public String getObjectTypeName() {
		return "WinsServerAddress";
	}

	/**
	 * Only reports the default; it is never stored into the operator field, which stays null until
	 * something sets it.
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}

	public Integer getOptOperator() {
		return this.operator;
	}

	/**
	 * Turns the stored code into its attribute name, e.g. operator 1 gives "NOT_EQUAL"; a code
	 * other than 0 or 1, which setOptOperator lets through, surfaces here as a ValidationException
	 * and so also during export.
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (this.operator == null) {
			return null;
		}
		String str = null;

		switch (this.operator.intValue()) {
		case 0:
			str = "EQUAL";
			break;
		case 1:
			str = "NOT_EQUAL";
			break;
		default:
			throw new ValidationException(
					"WinsServerAddress/Operator: invalid attribute value:"
							+ this.operator.intValue() + "!");
		}

		return str;
	}

	/**
	 * Stores the code with no range check; the check happens later in getOptOperatorValue.
	 */
	public void setOptOperator(Integer val) {
		if (isReadonly()) {
			// Error rather than an exception, so the catch (Exception) blocks in placeSonObject
			// and initByAttributes do not wrap it and it propagates unchanged.
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.operator = val;
	}

	/**
	 * Inverse of getOptOperatorValue; the match is exact and case-sensitive, so "equal" is
	 * rejected, while null clears the field instead of failing.
	 */
	public void setOptOperatorValue(String val) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (val == null) {
			this.operator = null;
			return;
		}

		if ("EQUAL".equals(val))
			this.operator = EQUAL;
		else if ("NOT_EQUAL".equals(val))
			this.operator = NOT_EQUAL;
		else
			throw new ValidationException(
					"WinsServerAddress/Operator: invalid attribute value:"
							+ val + "!");
	}

	public Integer getDefMode() {
		return MATCH_ALL_HOST_ADDR;
	}

	public Integer getOptMode() {
		return this.mode;
	}

	/**
	 * Same mapping scheme as the operator, e.g. mode 0 gives "MATCH_ALL_HOST_ADDR"; an
	 * out-of-range code throws ValidationException.
	 */
	public String getOptModeValue() throws ValidationException {
		if (this.mode == null) {
			return null;
		}
		String str = null;

		switch (this.mode.intValue()) {
		case 0:
			str = "MATCH_ALL_HOST_ADDR";
			break;
		case 1:
			str = "MATCH_ANY_HOST_ADDR";
			break;
		default:
			throw new ValidationException(
					"WinsServerAddress/Mode: invalid attribute value:"
							+ this.mode.intValue() + "!");
		}

		return str;
	}

	/**
	 * Accepts any Integer, including null, without checking it.
	 */
	public void setOptMode(Integer val) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.mode = val;
	}

	/**
	 * Null clears the mode; any string other than the two exact names throws before assignment, so
	 * the previous mode is kept.
	 */
	public void setOptModeValue(String val) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (val == null) {
			this.mode = null;
			return;
		}

		if ("MATCH_ALL_HOST_ADDR".equals(val))
			this.mode = MATCH_ALL_HOST_ADDR;
		else if ("MATCH_ANY_HOST_ADDR".equals(val))
			this.mode = MATCH_ANY_HOST_ADDR;
		else
			throw new ValidationException(
					"WinsServerAddress/Mode: invalid attribute value:" + val
							+ "!");
	}

	/**
	 * Hands only the object to the inherited addChild, so placing it in the SubNet group is left
	 * to that method.
	 */
	public void addSubNet(SubNet obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	/**
	 * Same as the single-argument form but passes an insertion position along to addChild.
	 */
	public void addSubNet(int idx, SubNet obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the returned list does not
	 * change this node's children; the element objects themselves are shared.
	 */
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> ret = new Vector<SubNet>();

		for (Transportable t : this.children.get(Integer.valueOf(328051)))
			ret.add((SubNet) t);

		return ret;
	}

	/**
	 * Reads the group registered in the constructor; with no SubNet children this is 0.
	 */
	public int getSubNetCount() {
		ChildGroup v = this.children.get(Integer.valueOf(328051));

		return v.size();
	}

	/**
	 * Casts the entry at that position of the SubNet group to SubNet.
	 */
	public SubNet getSubNet(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(328051));

		return (SubNet) v.get(index);
	}

	/**
	 * setChild receives only the index and the object, not the group key, so resolving which group
	 * the index refers to is up to the inherited method.
	 */
	public void setSubNet(int index, SubNet obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeSubNet(SubNet obj) {
		removeChild(obj);
	}

	/**
	 * The IpRange accessors below follow the SubNet pattern exactly, on the IpRange group.
	 */
	public void addIpRange(IpRange obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	public void addIpRange(int idx, IpRange obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	public Vector<IpRange> getIpRange() {
		Vector<IpRange> ret = new Vector<IpRange>();

		for (Transportable t : this.children.get(Integer.valueOf(328050)))
			ret.add((IpRange) t);

		return ret;
	}

	public int getIpRangeCount() {
		ChildGroup v = this.children.get(Integer.valueOf(328050));

		return v.size();
	}

	public IpRange getIpRange(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(328050));

		return (IpRange) v.get(index);
	}

	public void setIpRange(int index, IpRange obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeIpRange(IpRange obj) {
		removeChild(obj);
	}

	/**
	 * IpAddress accessors, same pattern on the IpAddress group.
	 */
	public void addIpAddress(IpAddress obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	public void addIpAddress(int idx, IpAddress obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> ret = new Vector<IpAddress>();

		for (Transportable t : this.children.get(Integer.valueOf(328049)))
			ret.add((IpAddress) t);

		return ret;
	}

	public int getIpAddressCount() {
		ChildGroup v = this.children.get(Integer.valueOf(328049));

		return v.size();
	}

	public IpAddress getIpAddress(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(328049));

		return (IpAddress) v.get(index);
	}

	public void setIpAddress(int index, IpAddress obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeIpAddress(IpAddress obj) {
		removeChild(obj);
	}

	/**
	 * Link accessors, same pattern on the Link group.
	 */
	public void addLink(Link obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	public void addLink(int idx, Link obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	public Vector<Link> getLink() {
		Vector<Link> ret = new Vector<Link>();

		for (Transportable t : this.children.get(Integer.valueOf(327768)))
			ret.add((Link) t);

		return ret;
	}

	public int getLinkCount() {
		ChildGroup v = this.children.get(Integer.valueOf(327768));

		return v.size();
	}

	public Link getLink(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(327768));

		return (Link) v.get(index);
	}

	public void setLink(int index, Link obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeLink(Link obj) {
		removeChild(obj);
	}

	/**
	 * Ipv6SubNet accessors, same pattern on their own group.
	 */
	public void addIpv6SubNet(Ipv6SubNet obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	public void addIpv6SubNet(int idx, Ipv6SubNet obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	public Vector<Ipv6SubNet> getIpv6SubNet() {
		Vector<Ipv6SubNet> ret = new Vector<Ipv6SubNet>();

		for (Transportable t : this.children.get(Integer.valueOf(328056)))
			ret.add((Ipv6SubNet) t);

		return ret;
	}

	public int getIpv6SubNetCount() {
		ChildGroup v = this.children.get(Integer.valueOf(328056));

		return v.size();
	}

	public Ipv6SubNet getIpv6SubNet(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(328056));

		return (Ipv6SubNet) v.get(index);
	}

	public void setIpv6SubNet(int index, Ipv6SubNet obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeIpv6SubNet(Ipv6SubNet obj) {
		removeChild(obj);
	}

	/**
	 * Ipv6Range accessors, same pattern on their own group.
	 */
	public void addIpv6Range(Ipv6Range obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	public void addIpv6Range(int idx, Ipv6Range obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	public Vector<Ipv6Range> getIpv6Range() {
		Vector<Ipv6Range> ret = new Vector<Ipv6Range>();

		for (Transportable t : this.children.get(Integer.valueOf(328055)))
			ret.add((Ipv6Range) t);

		return ret;
	}

	public int getIpv6RangeCount() {
		ChildGroup v = this.children.get(Integer.valueOf(328055));

		return v.size();
	}

	public Ipv6Range getIpv6Range(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(328055));

		return (Ipv6Range) v.get(index);
	}

	public void setIpv6Range(int index, Ipv6Range obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeIpv6Range(Ipv6Range obj) {
		removeChild(obj);
	}

	/**
	 * Ipv6Address accessors, same pattern on their own group.
	 */
	public void addIpv6Address(Ipv6Address obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(obj);
	}

	public void addIpv6Address(int idx, Ipv6Address obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(idx, obj);
	}

	public Vector<Ipv6Address> getIpv6Address() {
		Vector<Ipv6Address> ret = new Vector<Ipv6Address>();

		for (Transportable t : this.children.get(Integer.valueOf(328054)))
			ret.add((Ipv6Address) t);

		return ret;
	}

	public int getIpv6AddressCount() {
		ChildGroup v = this.children.get(Integer.valueOf(328054));

		return v.size();
	}

	public Ipv6Address getIpv6Address(int index) {
		ChildGroup v = this.children.get(Integer.valueOf(328054));

		return (Ipv6Address) v.get(index);
	}

	public void setIpv6Address(int index, Ipv6Address obj) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, obj);
	}

	public void removeIpv6Address(Ipv6Address obj) {
		removeChild(obj);
	}

	public int getObjectType() {
		return 327731;
	}

	/**
	 * Checks nothing, so the validate calls at the start of exportToElement and doSerialize reject
	 * no state of this node.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called with each nested object once it is built; the first matching instanceof test picks
	 * the typed add method, and an object of any other type is dropped without error. Exceptions
	 * from the add are rethrown as SAXException so the parser reports a parse failure; the
	 * readonly Error is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof SubNet))
			try {
				addSubNet((SubNet) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
		else if ((sonObject instanceof IpRange))
			try {
				addIpRange((IpRange) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
		else if ((sonObject instanceof IpAddress))
			try {
				addIpAddress((IpAddress) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
		else if ((sonObject instanceof Link))
			try {
				addLink((Link) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
		else if ((sonObject instanceof Ipv6SubNet))
			try {
				addIpv6SubNet((Ipv6SubNet) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
		else if ((sonObject instanceof Ipv6Range))
			try {
				addIpv6Range((Ipv6Range) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
		else if ((sonObject instanceof Ipv6Address))
			try {
				addIpv6Address((Ipv6Address) sonObject);
			} catch (RuntimeException t) {
				throw new SAXException(t);
			} catch (Exception t) {
				throw new SAXException(t);
			}
	}

	/**
	 * Text content inside this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An absent attribute leaves the current value untouched; a bad value such as Mode="ANY"
	 * raises ValidationException, which is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tmp = attris.getValue("Operator");
			if (tmp != null) {
				setOptOperatorValue(tmp);
			}

			tmp = attris.getValue("Mode");
			if (tmp != null)
				setOptModeValue(tmp);
		} catch (RuntimeException t) {
			throw new SAXException(t);
		} catch (Exception t) {
			throw new SAXException(t);
		}
	}

	/**
	 * Marks this node first, then every child currently held in each of the seven groups; counts
	 * are read once per group before its loop.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = getSubNetCount();

		for (int i = 0; i < objCnt; i++)
			getSubNet(i).setReadonly();
		objCnt = getIpRangeCount();

		for (int i = 0; i < objCnt; i++)
			getIpRange(i).setReadonly();
		objCnt = getIpAddressCount();

		for (int i = 0; i < objCnt; i++)
			getIpAddress(i).setReadonly();
		objCnt = getLinkCount();

		for (int i = 0; i < objCnt; i++)
			getLink(i).setReadonly();
		objCnt = getIpv6SubNetCount();

		for (int i = 0; i < objCnt; i++)
			getIpv6SubNet(i).setReadonly();
		objCnt = getIpv6RangeCount();

		for (int i = 0; i < objCnt; i++)
			getIpv6Range(i).setReadonly();
		objCnt = getIpv6AddressCount();

		for (int i = 0; i < objCnt; i++)
			getIpv6Address(i).setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects any element not named exactly WinsServerAddress. Attributes are applied first, then
	 * child elements are read kind by kind in a fixed order, so an input with a Link before a
	 * SubNet still adds all SubNet children before any Link. Each child is filled by its own
	 * importFromElement before being attached, so if one child fails, the children added before it
	 * stay attached.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"WinsServerAddress".equals(element.getNodeName())) {
			throw new ValidationException("WinsServerAddress"
					+ ": can't import element(" + element.getNodeName() + ")!");
		}
		SubNet subNetObj;
		IpRange ipRangeObj;
		IpAddress ipAddressObj;
		Link linkObj;
		Ipv6SubNet ipv6SubNetObj;
		Ipv6Range ipv6RangeObj;
		Ipv6Address ipv6AddressObj;
		// Only a non-null value is applied; otherwise the field keeps whatever value it already
		// had.
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			setOptOperatorValue(value);
		}
		value = XMLHelper.getAttribute(element, "Mode");
		if (value != null) {
			setOptModeValue(value);
		}
		// Children are collected by exact element name, so elements with any other name are not
		// imported.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"SubNet");
		for (int i = 0; i < v.size(); i++) {
			subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i = 0; i < v.size(); i++) {
			ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size(); i++) {
			ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "Link");
		for (int i = 0; i < v.size(); i++) {
			linkObj = new Link();
			linkObj.importFromElement(v.get(i));
			addLink(linkObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for (int i = 0; i < v.size(); i++) {
			ipv6SubNetObj = new Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
			addIpv6SubNet(ipv6SubNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
		for (int i = 0; i < v.size(); i++) {
			ipv6RangeObj = new Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
			addIpv6Range(ipv6RangeObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for (int i = 0; i < v.size(); i++) {
			ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			addIpv6Address(ipv6AddressObj);
		}
	}

	/**
	 * Writes attributes only when set, by name, e.g. operator 0 becomes Operator="EQUAL"; unlike
	 * doSerialize it writes no NameSpace attribute. Children are appended in the order getChildren
	 * returns them, each built by its own exportToElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WinsServerAddress");

		if (this.operator != null) {
			element.setAttribute("Operator", getOptOperatorValue());
		}
		if (this.mode != null) {
			element.setAttribute("Mode", getOptModeValue());
		}

		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same node as UTF-8 text. The start tag is built in a buffer with a space after
	 * each attribute and trimmed, so a node with no attributes set, the default namespace and no
	 * children comes out as <WinsServerAddress NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<WinsServerAddress ");

			if (this.operator != null) {
				strAttrs.append("Operator=\"").append(getOptOperatorValue())
						.append("\" ");
			}
			if (this.mode != null) {
				strAttrs.append("Mode=\"").append(getOptModeValue())
						.append("\" ");
			}
			// A null or blank namespace leaves the attribute out; a non-blank value is written as
			// stored, untrimmed.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace)
						.append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));

			// Tracks whether '>' was written: with no children the tag self-closes, otherwise each
			// child serializes itself onto the same stream and an explicit end tag follows.
			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// '>' closes the start tag before the children
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</WinsServerAddress>"
						.getBytes("UTF-8"));
		} catch (IOException ex) {
			// Only the IOException's message is carried over; the original exception is not
			// attached as a cause.
			throw new ValidationException(ex.getMessage());
		}
	}
}
