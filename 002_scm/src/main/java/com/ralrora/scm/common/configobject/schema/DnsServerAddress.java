/*
 * Models a configuration schema node with two optional enumerated attributes (an operator and a
 * match mode) and seven typed groups of child objects: IPv4 and IPv6 subnets, ranges and
 * addresses, plus object references. The constructor registers every child group in the inherited
 * children map, and each accessor later looks its group up by the same integer key. Objects are
 * built in one of two ways: by a SAX parser calling initByAttributes and then placeSonObject once
 * per child, or from a DOM element via importFromElement. They are written out as DOM elements or
 * streamed straight to XML bytes. Every mutator except the remove methods first checks the
 * read-only flag, which setReadonly pushes down through all children.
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

public class DnsServerAddress extends ConfigObject {

	/**
	 * Operator codes; getOptOperatorValue and setOptOperatorValue map 0 and 1 to and from the
	 * names EQUAL and NOT_EQUAL.
	 */
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	/**
	 * Mode codes reuse the values 0 and 1 of the operator codes; they are told apart only by which
	 * field holds them.
	 */
	public static final Integer MATCH_ALL_HOST_ADDR = Integer.valueOf(0);
	public static final Integer MATCH_ANY_HOST_ADDR = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;
	
	/**
	 * Operator attribute
	 */
	private Integer operator;

	/**
	 * Mode attribute
	 */
	private Integer mode;
	

	/**
	 * Passes true so that init() runs before the child groups are registered.
	 */
	public DnsServerAddress() {
		this(true);
	}

	/**
	 * The child groups below are registered whether or not needInit is set, so the group accessors
	 * work in both cases.
	 */
	public DnsServerAddress(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// Each group allows from 0 to Integer.MAX_VALUE entries. These keys must match the ones
		// used by the typed accessors (52 for SubNet, 245 for IpRange, 3 for ObjReference and so
		// on), or the lookups return null and the count and get methods fail.
		this.children.put(52, new ChildGroup(0, Integer.MAX_VALUE));//SubNet
		this.children.put(245, new ChildGroup(0, Integer.MAX_VALUE));//IpRange
		this.children.put(50, new ChildGroup(0, Integer.MAX_VALUE));//IpAddress
		this.children.put(53, new ChildGroup(0, Integer.MAX_VALUE));//Ipv6SubNet
		this.children.put(246, new ChildGroup(0, Integer.MAX_VALUE));//Ipv6Range
		this.children.put(51, new ChildGroup(0, Integer.MAX_VALUE));//Ipv6Address
		this.children.put(3, new ChildGroup(0, Integer.MAX_VALUE));//ObjReference
	}

	public String getObjectTypeName() {
		return "DnsServerAddress";
	}

	/**
	 * Always returns EQUAL, whatever the field holds; getOptOperator returns null when the
	 * attribute is unset instead of falling back to this default.
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}

	public Integer getOptOperator() {
		return operator;
	}
	
	/**
	 * Maps the stored code to its attribute text. For example, 1 gives "NOT_EQUAL" and null gives
	 * null, while 7 throws ValidationException, so an out-of-range code surfaces here, during
	 * export or serialization.
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (this.operator == null) {
			return null;
		}
		String s = null;
		switch(this.operator.intValue()) {
		    case 0:
		    	s = "EQUAL";
		    	break;
		    case 1:
		    	s = "NOT_EQUAL";
		    	break;
			default:
				throw new ValidationException("DnsServerAddress/Operator: invalid attribute value:" + this.operator + "!");
		}
		return s;
	}

	/**
	 * Accepts any Integer without a range check. A value such as 5 is stored, and it is rejected
	 * only later, when getOptOperatorValue converts it.
	 */
	public void setOptOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.operator = value;
	}
	
	/**
	 * Names are matched case-sensitively with equals, so "equal" throws ValidationException; null
	 * clears the attribute.
	 */
	public void setOptOperatorValue(String s) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (s == null) {
			this.operator = null;
			return;
		}
		if ("EQUAL".equals(s)) {
			this.operator = EQUAL;
		} else if ("NOT_EQUAL".equals(s)) {
			this.operator = NOT_EQUAL;
		} else {
			throw new ValidationException("DnsServerAddress/Operator: invalid attribute value:" + s + "!");
		}
	}

	public Integer getOptMode() {
		return mode;
	}
	
	/**
	 * Same mapping as the operator: 0 gives "MATCH_ALL_HOST_ADDR", 1 gives "MATCH_ANY_HOST_ADDR",
	 * null gives null, and any other code throws.
	 */
	public String getOptModeValue() throws ValidationException {
		if (this.mode == null) {
			return null;
		}
		String s = null;
		switch(this.mode.intValue()) {
		    case 0:
		    	s = "MATCH_ALL_HOST_ADDR";
		    	break;
		    case 1:
		    	s = "MATCH_ANY_HOST_ADDR";
		    	break;
			default:
				throw new ValidationException("DnsServerAddress/Mode: invalid attribute value:" + this.mode + "!");
		}
		return s;
	}

	/**
	 * Like setOptOperator, this stores any Integer and leaves range checking to getOptModeValue.
	 */
	public void setOptMode(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.mode = value;
	}
	
	/**
	 * Only the two exact mode names are accepted; any other non-null string throws
	 * ValidationException and leaves the field unchanged.
	 */
	public void setOptModeValue(String s) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (s == null) {
			this.mode = null;
			return;
		}
		if ("MATCH_ALL_HOST_ADDR".equals(s)) {
			this.mode = MATCH_ALL_HOST_ADDR;
		} else if ("MATCH_ANY_HOST_ADDR".equals(s)) {
			this.mode = MATCH_ANY_HOST_ADDR;
		} else {
			throw new ValidationException("DnsServerAddress/Mode: invalid attribute value:" + s + "!");
		}
	}

	/**
	 * The read-only guard throws an Error, not an exception, so callers that catch Exception, such
	 * as placeSonObject, do not intercept it.
	 */
	public void addSubNet(SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	/**
	 * Positional insert; the meaning of index is decided by the inherited addChild.
	 */
	public void addSubNet(int index, SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from it leaves the group
	 * unchanged, though the elements are the same objects. The cast throws ClassCastException if
	 * the group holds another type.
	 */
	@SuppressWarnings("unchecked")
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();
		ChildGroup cg = this.children.get(Integer.valueOf(52));
		for (Transportable t: cg) {
			v.add((SubNet)t);
		}
		return v;
	}

	/**
	 * Depends on group 52 having been registered in the constructor.
	 */
	public int getSubNetCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(52));
		return childGroup.size();
	}

	public SubNet getSubNet(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(52));
		return (SubNet) childGroup.get(index);
	}

	public void setSubNet(int index, SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeSubNet(SubNet value) {
		super.removeChild(value);
	}

	/**
	 * IpRange accessors follow the same pattern as SubNet, using group key 245.
	 */
	public void addIpRange(IpRange value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	public void addIpRange(int index, IpRange value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	/**
	 * Returns a fresh Vector filled from group 245, casting each entry to IpRange.
	 */
	@SuppressWarnings("unchecked")
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();
		ChildGroup cg = this.children.get(Integer.valueOf(245));
		for (Transportable t: cg) {
			v.add((IpRange)t);
		}
		return v;
	}

	public int getIpRangeCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(245));
		return childGroup.size();
	}

	public IpRange getIpRange(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(245));
		return (IpRange) childGroup.get(index);
	}

	public void setIpRange(int index, IpRange value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeIpRange(IpRange value) {
		super.removeChild(value);
	}

	/**
	 * IpAddress accessors use group key 50.
	 */
	public void addIpAddress(IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	public void addIpAddress(int index, IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	/**
	 * Returns a fresh Vector filled from group 50.
	 */
	@SuppressWarnings("unchecked")
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup cg = this.children.get(Integer.valueOf(50));
		for (Transportable t: cg) {
			v.add((IpAddress)t);
		}
		return v;
	}

	public int getIpAddressCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(50));
		return childGroup.size();
	}

	public IpAddress getIpAddress(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(50));
		return (IpAddress) childGroup.get(index);
	}

	public void setIpAddress(int index, IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeIpAddress(IpAddress value) {
		super.removeChild(value);
	}

	/**
	 * Ipv6SubNet accessors use group key 53.
	 */
	public void addIpv6SubNet(Ipv6SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	public void addIpv6SubNet(int index, Ipv6SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	@SuppressWarnings("unchecked")
	public Vector<Ipv6SubNet> getIpv6SubNet() {
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
		ChildGroup cg = this.children.get(Integer.valueOf(53));
		for (Transportable t: cg) {
			v.add((Ipv6SubNet)t);
		}
		return v;
	}

	public int getIpv6SubNetCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(53));
		return childGroup.size();
	}

	public Ipv6SubNet getIpv6SubNet(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(53));
		return (Ipv6SubNet) childGroup.get(index);
	}

	public void setIpv6SubNet(int index, Ipv6SubNet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeIpv6SubNet(Ipv6SubNet value) {
		super.removeChild(value);
	}

	/**
	 * Ipv6Range accessors use group key 246.
	 */
	public void addIpv6Range(Ipv6Range value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	public void addIpv6Range(int index, Ipv6Range value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	@SuppressWarnings("unchecked")
	public Vector<Ipv6Range> getIpv6Range() {
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
		ChildGroup cg = this.children.get(Integer.valueOf(246));
		for (Transportable t: cg) {
			v.add((Ipv6Range)t);
		}
		return v;
	}

	public int getIpv6RangeCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(246));
		return childGroup.size();
	}

	public Ipv6Range getIpv6Range(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(246));
		return (Ipv6Range) childGroup.get(index);
	}

	public void setIpv6Range(int index, Ipv6Range value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeIpv6Range(Ipv6Range value) {
		super.removeChild(value);
	}

	/**
	 * Ipv6Address accessors use group key 51.
	 */
	public void addIpv6Address(Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	public void addIpv6Address(int index, Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	@SuppressWarnings("unchecked")
	public Vector<Ipv6Address> getIpv6Address() {
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		ChildGroup cg = this.children.get(Integer.valueOf(51));
		for (Transportable t: cg) {
			v.add((Ipv6Address)t);
		}
		return v;
	}

	public int getIpv6AddressCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(51));
		return childGroup.size();
	}

	public Ipv6Address getIpv6Address(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(51));
		return (Ipv6Address) childGroup.get(index);
	}

	public void setIpv6Address(int index, Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeIpv6Address(Ipv6Address value) {
		super.removeChild(value);
	}

	/**
	 * ObjReference accessors use group key 3, which the two lookup methods below also scan.
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}

	@SuppressWarnings("unchecked")
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		ChildGroup cg = this.children.get(Integer.valueOf(3));
		for (Transportable t: cg) {
			v.add((ObjReference)t);
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(3));
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(3));
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * Returns the first reference, in group order, whose target type equals type. A null type
	 * returns null without scanning, and a reference with a null target type never matches,
	 * because type.equals(null) is false.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) {
			return null;
		}
		ChildGroup childGroup = this.children.get(Integer.valueOf(3));
		ObjReference objRef;
		for (int i = 0; i < childGroup.size(); i++) {
			objRef = (ObjReference)childGroup.get(i);
			if (type.equals(objRef.getTargetType())) {
				return objRef;
			}
		}
		return null;
	}

	/**
	 * Both the target type and the name must match, and the first such reference in group order
	 * wins; if either argument is null the method returns null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) {
			return null;
		}
		ChildGroup childGroup = this.children.get(Integer.valueOf(3));
		ObjReference objRef;
		for (int i = 0; i < childGroup.size(); i++) {
			objRef = (ObjReference)childGroup.get(i);
			if (type.equals(objRef.getTargetType()) && name.equals(objRef.getName())) {
				return objRef;
			}
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		super.removeChild(value);
	}

	/**
	 * Fixed type code for this class, separate from the child group keys.
	 */
	public int getObjectType() {
		return 251;
	}

	/**
	 * Performs no checks, so the validate() calls at the start of export and serialization never
	 * throw for this class.
	 */
	public void validate()
			throws ValidationException {
	}

	/**
	 * Receives each parsed child from the SAX build and tests its type in this order, with
	 * ObsoleteItem first. Each branch adds the child and marks the object not clean. A child
	 * matching none of the types is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof SubNet) {
			// Exceptions from the add are wrapped in SAXException so that the parser reports them;
			// the Error from the read-only guard passes through uncaught.
			try {
				this.addSubNet((SubNet)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof IpRange) {
			try {
				this.addIpRange((IpRange)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof IpAddress) {
			try {
				this.addIpAddress((IpAddress)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Ipv6SubNet) {
			try {
				this.addIpv6SubNet((Ipv6SubNet)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Ipv6Range) {
			try {
				this.addIpv6Range((Ipv6Range)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Ipv6Address) {
			try {
				this.addIpv6Address((Ipv6Address)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof ObjReference) {
			try {
				this.addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}


	/**
	 * Text content of the element is ignored; this node carries only attributes and children.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads Operator, then Mode, then hands the attributes to readElement. An invalid name raises
	 * ValidationException, which is rethrown as SAXException, so Mode is not read when Operator is
	 * bad.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Operator");
			if (value != null) {
				setOptOperatorValue(value);
			}
			value = attris.getValue("Mode");
			if (value != null) {
				setOptModeValue(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Locks this object through super first, then walks each child group in turn and the obsolete
	 * items, so that no reachable child stays writable.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getSubNetCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getSubNet(i).setReadonly();
		}
		objCnt = this.getIpRangeCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getIpRange(i).setReadonly();
		}
		objCnt = this.getIpAddressCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getIpAddress(i).setReadonly();
		}
		objCnt = this.getIpv6SubNetCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getIpv6SubNet(i).setReadonly();
		}
		objCnt = this.getIpv6RangeCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getIpv6Range(i).setReadonly();
		}
		objCnt = this.getIpv6AddressCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getIpv6Address(i).setReadonly();
		}
		objCnt = this.getObjReferenceCount();
		for(int i = 0; i < objCnt; i ++) {
			this.getObjReference(i).setReadonly();
		}

		// The obsolete-item count is re-read on each pass, unlike the cached objCnt used for the
		// groups above.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Performs no integrity checks after a SAX build.
	 */
	public void checkIntegrity() throws SAXException {
	}

	//DOM
	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly DnsServerAddress. Imported children are added to any
		// children already present, not put in their place, and on a read-only object the first
		// add throws the guard's Error.
		if (!"DnsServerAddress".equals(element.getNodeName())) {
			throw new ValidationException("DnsServerAddress: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			setOptOperatorValue(value);
		}
		value = XMLHelper.getAttribute(element, "Mode");
		if (value != null) {
			setOptModeValue(value);
		}
		
		// Children are imported one type at a time, so after import they are grouped by type in
		// the order below rather than in document order.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SubNet");
		for (int i = 0; i < v.size(); i++) {
			// Each child element becomes a new object that imports itself recursively before it is
			// added, so a failure inside a child stops the import partway, after earlier children
			// were added.
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}

		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i = 0; i < v.size(); i++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}

		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size(); i++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}

		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for (int i = 0; i < v.size(); i++) {
			Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
			addIpv6SubNet(ipv6SubNetObj);
		}

		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Range ipv6RangeObj = new Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
			addIpv6Range(ipv6RangeObj);
		}

		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			addIpv6Address(ipv6AddressObj);
		}

		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}

		// DeletedI is required on each obsolete item, while DeletedT is optional and parsed as a
		// long. For example, "abc" raises NumberFormatException, which is rethrown as
		// ValidationException with the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("DnsServerAddress/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);	
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("DnsServerAddress/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// readElement runs after all children are added, and the object is then marked not clean,
		// as after a SAX build.
		readElement(element);
		this.setClean(false);
	}
	
	/**
	 * Attributes are written only when set, and children follow in the order getChildren returns
	 * them. Obsolete items come last, then updateElement makes the final changes to the element
	 * before it is returned.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DnsServerAddress");
		if (this.operator != null) {
			element.setAttribute("Operator", getOptOperatorValue());
		}
		if (this.mode != null) {
			element.setAttribute("Mode", getOptModeValue());
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element, so that item exports without a
			// timestamp attribute.
			if (o.getDeletedT()!= -1) {
				e.setAttribute("DeletedT", ""+o.getDeletedT());
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the XML by hand as UTF-8 bytes: the start tag with its attributes, then the children
	 * and obsolete items, an optional Metadata element, and a closing tag chosen by the closed
	 * flag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
		  validate();

		// Every attribute ends with a space, and trim() before the write removes the last one.
		// With operator 0 and no mode, for example, the output begins <DnsServerAddress
		// Operator="EQUAL" NameSpace="schema" _i=...
		StringBuffer strAttrs = new StringBuffer("<DnsServerAddress ");
		
		if (this.operator != null) {
			strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
		}
		
		if (this.mode != null) {
			strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
		}
		
		// NameSpace is written only when it is non-null and not blank; the constructor sets it to
		// schema.
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		}

		strAttrs.append("_i=\"").append(this.getI()).append("\" ");
		strAttrs.append("_t=\"").append(this.getT()).append("\" ");
		strAttrs.append("_d=\"").append(this.getD()).append("\" ");
		strAttrs.append("_v=\"").append(this.getV()).append("\" ");

		// The start tag is left without its '>' so the code below can end it either as an empty
		// element or as an open one.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;

		Vector<?> v = this.getChildren();
		int cNum = v.size();
		int oNum = this.getObsoleteItemCount();
		// closed records whether '>' has been written. Children are written before obsolete items,
		// and each child is serialized with the one-argument doSerialize, so children never get
		// metadata.
		if (cNum > 0 || oNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;

			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = this.getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
		}

		// Metadata is written only when requested and present. It forces the start tag open even
		// with no children, so in that case the output is <DnsServerAddress ...><Metadata
		// .../></DnsServerAddress>.
		if (appendMetadata) {
			MetadataAttributes metadata = this.getMetadataAttributes();
			if (metadata != null) {
				if (!closed) {
					os_for_xml_generating.write('>');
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

		// With no children, obsolete items or metadata, the element self-closes as "/>"; otherwise
		// an explicit end tag matches the '>' written earlier.
		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</DnsServerAddress>".getBytes("UTF-8"));
		}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
	
}
