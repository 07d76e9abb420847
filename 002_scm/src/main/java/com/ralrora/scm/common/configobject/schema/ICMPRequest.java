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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ICMPRequest Object
 * 
 */
public class ICMPRequest extends ConfigObject {

	public static final Integer EQUAL = 0, NOT_EQUAL = 1;
	public static final Integer MATCH_ALL_HOST_ADDR = 0, MATCH_ANY_HOST_ADDR = 1;

	private Integer operator;
	private Integer mode;
	private String frequency;

	// -----------------------------
	// CLASS-LEVEL ATTRIBUTES
	// -----------------------------
	private static final long serialVersionUID = 1L;

	// -----------------------------
	// CONSTRUCTORS
	// -----------------------------

	public ICMPRequest() {
		this(true);
	}

	public ICMPRequest(boolean needInit) {
		nameSpace = "schema";

		// invoke default initialize
		if (needInit)
			init();

		// create the children slot
		children.put(309, new ChildGroup(0, Integer.MAX_VALUE)); // DnsHost
		// Each slot, including the DnsHost one above, holds zero to unbounded children. The
		// accessors below look groups up by these same keys (309, 50, 3, 51), so a key change must
		// be made in both places.
		children.put(50, new ChildGroup(0, Integer.MAX_VALUE)); // IpAddress
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE)); // ObjReference
		children.put(51, new ChildGroup(0, Integer.MAX_VALUE)); // Ipv6Address
	}

	@Override
	public String getObjectTypeName() {
		return "ICMPRequest";
	}

	/**
	 * Returns the default opt "Operator" value
	 * 
	 * @return
	 */
	public Integer getDefOperator() {
		// This default is never stored in the field. operator stays null until set, and a null
		// operator is left out of the XML.
		return EQUAL;
	}

	/**
	 * Returns the "Operator" value in Integer
	 * 
	 * @return
	 */
	public Integer getOptOperator() {
		return operator;
	}

	/**
	 * Returns the "Operator" value in string
	 * 
	 * @return
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (operator == null)
			return null;

		String s = null;
		switch (operator.intValue()) {
		case 0:
			s = "EQUAL";
			break;
		case 1:
			s = "NOT_EQUAL";
			break;
		default:
			// setOptOperator accepts any Integer, so an out-of-range value is only caught here, at
			// read or serialize time. validate() checks nothing.
			throw new ValidationException("ICMPRequest/Operator: invalid attribute value:" + operator.intValue()
					+ "!");
		}
		return s;
	}

	/**
	 * set the "Operator" attribute value
	 * 
	 * @param operator
	 */
	public void setOptOperator(Integer operator) {
		if (this.isReadonly()) {
			// The guard throws Error, not an Exception, so callers that catch Exception will not
			// intercept it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.operator = operator;
	}

	/**
	 * set the "Operator" attribute value
	 * 
	 * @param operator
	 */
	public void setOptOperatorValue(String operator) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (operator == null) {
			this.operator = null;
			return;
		}

		// Only the exact, case-sensitive names are accepted. A null clears the field; unlike
		// setOptOperator, this path does not call setDirty.
		if ("EQUAL".equals(operator))
			this.operator = ICMPRequest.EQUAL;
		else if ("NOT_EQUAL".equals(operator))
			this.operator = ICMPRequest.NOT_EQUAL;
		else
			throw new ValidationException("ICMPRequest/Operator: invalid attribute value:" + operator + "!");
	}

	/**
	 * Returns the default opt "Mode" value
	 * 
	 * @return
	 */
	public Integer getDefMode() {
		// Like the operator default, this is not written to mode. A null mode is omitted on
		// export.
		return MATCH_ALL_HOST_ADDR;
	}

	/**
	 * Returns the "Mode" value in Integer
	 * 
	 * @return
	 */
	public Integer getOptMode() {
		return mode;
	}

	/**
	 * Returns the "Mode" value in string
	 * 
	 * @return
	 */
	public String getOptModeValue() throws ValidationException {
		if (mode == null)
			return null;

		String s = null;
		switch (mode.intValue()) {
		case 0:
			s = "MATCH_ALL_HOST_ADDR";
			break;
		case 1:
			s = "MATCH_ANY_HOST_ADDR";
			break;
		default:
			// setOptMode accepts any Integer, so values other than 0 and 1 surface here as a
			// ValidationException during export or serialization.
			throw new ValidationException("ICMPRequest/Mode: invalid attribute value:" + mode.intValue() + "!");
		}
		return s;
	}

	/**
	 * set the "Mode" attribute value
	 * 
	 * @param mode
	 */
	public void setOptMode(Integer mode) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.mode = mode;
	}

	/**
	 * set the "Mode" attribute value
	 * 
	 * @param mode
	 */
	public void setOptModeValue(String mode) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (mode == null) {
			this.mode = null;
			return;
		}

		// Only the exact, case-sensitive names are accepted. A null clears the field, and setDirty
		// is not called here.
		if ("MATCH_ALL_HOST_ADDR".equals(mode))
			this.mode = ICMPRequest.MATCH_ALL_HOST_ADDR;
		else if ("MATCH_ANY_HOST_ADDR".equals(mode))
			this.mode = ICMPRequest.MATCH_ANY_HOST_ADDR;
		else
			throw new ValidationException("ICMPRequest/Mode: invalid attribute value:" + mode + "!");
	}

	/**
	 * Returns the opt "Frequency" value
	 * 
	 * @return
	 */
	public String getOptFrequency() {
		return frequency;
	}

	/**
	 * set the "Frequency" attribute value
	 * 
	 * @param frequency
	 */
	public void setOptFrequency(String frequency) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.frequency = frequency;
	}

	// --------------------
	// child object methods
	// --------------------

	/**
	 * add the son object "DnsHost"
	 * 
	 * @param child
	 */
	public void addDnsHost(DnsHost child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(child);
	}

	/**
	 * add the son object "DnsHost"
	 * 
	 * @param index
	 * @param child
	 */
	public void addDnsHost(int index, DnsHost child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, child);
	}

	/**
	 * Returns all son object "DnsHost"s
	 * 
	 * @return
	 */
	public Vector<DnsHost> getDnsHost() {
		// The result is a new Vector filled from the slot. Adding to or removing from it does not
		// change this object's children.
		Vector<DnsHost> v = new Vector<DnsHost>();
		ChildGroup cg = children.get(309);
		Iterator<Transportable> it = cg.iterator();
		while (it.hasNext()) {
			v.add((DnsHost) it.next());
		}
		return v;
	}

	/**
	 * Returns the number of son object "DnsHost"
	 * 
	 * @return
	 */
	public int getDnsHostCount() {
		ChildGroup cg = children.get(309);
		return cg.size();
	}

	/**
	 * Returns the specified son object "DnsHost" by index
	 * 
	 * @param index
	 * @return
	 */
	public DnsHost getDnsHost(int index) {
		ChildGroup cg = children.get(309);
		return (DnsHost) cg.get(index);
	}

	/**
	 * set the son object "DnsHost" by index
	 * 
	 * @param index
	 * @param child
	 */
	public void setDnsHost(int index, DnsHost child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, child);
	}

	/**
	 * remove the specified son object "DnsHost"
	 * 
	 * @param child
	 */
	public void removeDnsHost(DnsHost child) {
		removeChild(child);
	}

	/**
	 * add the son object "IpAddress"
	 * 
	 * @param child
	 */
	public void addIpAddress(IpAddress child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(child);
	}

	/**
	 * add the son object "IpAddress"
	 * 
	 * @param index
	 * @param child
	 */
	public void addIpAddress(int index, IpAddress child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, child);
	}

	/**
	 * Returns all son object "IpAddress"s
	 * 
	 * @return
	 */
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup cg = children.get(50);
		Iterator<Transportable> it = cg.iterator();
		while (it.hasNext()) {
			v.add((IpAddress) it.next());
		}
		return v;
	}

	/**
	 * Returns the number of son object "IpAddress"
	 * 
	 * @return
	 */
	public int getIpAddressCount() {
		ChildGroup cg = children.get(50);
		return cg.size();
	}

	/**
	 * Returns the specified son object "IpAddress" by index
	 * 
	 * @param index
	 * @return
	 */
	public IpAddress getIpAddress(int index) {
		ChildGroup cg = children.get(50);
		return (IpAddress) cg.get(index);
	}

	/**
	 * set the son object "IpAddress" by index
	 * 
	 * @param index
	 * @param child
	 */
	public void setIpAddress(int index, IpAddress child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, child);
	}

	/**
	 * remove the specified son object "IpAddress"
	 * 
	 * @param child
	 */
	public void removeIpAddress(IpAddress child) {
		removeChild(child);
	}

	/**
	 * add the son object "ObjReference"
	 * 
	 * @param child
	 */
	public void addObjReference(ObjReference child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(child);
	}

	/**
	 * add the son object "ObjReference"
	 * 
	 * @param index
	 * @param child
	 */
	public void addObjReference(int index, ObjReference child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, child);
	}

	/**
	 * Returns all son object "ObjReference"s
	 * 
	 * @return
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		ChildGroup cg = children.get(3);
		Iterator<Transportable> it = cg.iterator();
		while (it.hasNext()) {
			v.add((ObjReference) it.next());
		}
		return v;
	}

	/**
	 * Returns the number of son object "ObjReference"
	 * 
	 * @return
	 */
	public int getObjReferenceCount() {
		ChildGroup cg = children.get(3);
		return cg.size();
	}

	/**
	 * Returns the specified son object "ObjReference" by index
	 * 
	 * @param index
	 * @return
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup cg = children.get(3);
		return (ObjReference) cg.get(index);
	}

	/**
	 * Returns the specified son object "ObjReference" by targetType
	 * 
	 * @param targetType
	 * @return the son object ObjReference which has the same targetType
	 * 
	 */
	public ObjReference getObjReferenceByType(String targetType) {
		if (targetType == null)
			return null;

		ChildGroup cg = children.get(3);
		for (int i = 0; i < cg.size(); i++) {
			ObjReference objRef = (ObjReference) cg.get(i);
			// The first child with a matching targetType wins. A null targetType returns null
			// without scanning.
			if (targetType.equals(objRef.getTargetType())) {
				return objRef;
			}
		}
		return null;
	}

	/**
	 * Returns the specified son object "ObjReference" by targetType and targetName
	 * 
	 * @param targetType
	 * @param targetName
	 * @return
	 */
	public ObjReference getObjReferenceByTypeAndName(String targetType, String targetName) {
		if (targetType == null || targetName == null)
			return null;

		ChildGroup cg = children.get(3);
		for (int i = 0; i < cg.size(); i++) {
			ObjReference objRef = (ObjReference) cg.get(i);
			// Both the type and the name must match exactly. If either argument is null, null is
			// returned.
			if (targetType.equals(objRef.getTargetType()) && targetName.equals(objRef.getName())) {
				return objRef;
			}
		}
		return null;
	}

	/**
	 * set the son object "ObjReference" by index
	 * 
	 * @param index
	 * @param child
	 */
	public void setObjReference(int index, ObjReference child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, child);
	}

	/**
	 * remove the specified son object "ObjReference"
	 * 
	 * @param child
	 */
	public void removeObjReference(ObjReference child) {
		removeChild(child);
	}

	/**
	 * add the son object "Ipv6Address"
	 * 
	 * @param child
	 */
	public void addIpv6Address(Ipv6Address child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(child);
	}

	/**
	 * add the son object "Ipv6Address"
	 * 
	 * @param index
	 * @param child
	 */
	public void addIpv6Address(int index, Ipv6Address child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, child);
	}

	/**
	 * Returns all son object "Ipv6Address"s
	 * 
	 * @return
	 */
	public Vector<Ipv6Address> getIpv6Address() {
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		ChildGroup cg = children.get(51);
		Iterator<Transportable> it = cg.iterator();
		while (it.hasNext()) {
			v.add((Ipv6Address) it.next());
		}
		return v;
	}

	/**
	 * Returns the number of son object "Ipv6Address"
	 * 
	 * @return
	 */
	public int getIpv6AddressCount() {
		ChildGroup cg = children.get(51);
		return cg.size();
	}

	/**
	 * Returns the specified son object "Ipv6Address" by index
	 * 
	 * @param index
	 * @return
	 */
	public Ipv6Address getIpv6Address(int index) {
		ChildGroup cg = children.get(51);
		return (Ipv6Address) cg.get(index);
	}

	/**
	 * set the son object "Ipv6Address" by index
	 * 
	 * @param index
	 * @param child
	 */
	public void setIpv6Address(int index, Ipv6Address child) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, child);
	}

	/**
	 * remove the specified son object "Ipv6Address"
	 * 
	 * @param child
	 */
	public void removeIpv6Address(Ipv6Address child) {
		removeChild(child);
	}

	// --------------------
	// common method
	// --------------------

	/**
	 * Returns the object's type info
	 * 
	 * @return
	 */
	@Override
	public int getObjectType() {
		return 777;
	}

	/**
	 * Validates the object's contents
	 * 
	 * @throws ValidationException
	 */
	@Override
	public void validate() throws ValidationException {
	}

	/**
	 * Store the sub node to this object
	 * 
	 * @param sonObject
	 *            the sub node
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// check the son Object's instance type
		// add the specified instance to corresponding field
		if (sonObject instanceof ObsoleteItem) {
			// Obsolete items are checked first and go to their own list, not to a child slot. A
			// son object matching none of these types is silently ignored.
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof DnsHost) {
			// The readonly guard in the add methods throws an Error, which neither catch clause
			// handles. It propagates unwrapped, and only Exceptions become SAXException.
			try {
				addDnsHost((DnsHost) sonObject);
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
				addIpAddress((IpAddress) sonObject);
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
				addObjReference((ObjReference) sonObject);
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
				addIpv6Address((Ipv6Address) sonObject);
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
	 * Put the text content into the object; text content is ignored
	 * 
	 * @param tContent
	 *            the text content
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// set the attributes
		try {
			String value = attris.getValue("Operator");
			if (value != null) {
				// An unknown Operator or Mode string throws ValidationException, which the catch
				// below wraps as SAXException. An absent attribute leaves the field unchanged.
				setOptOperatorValue(value);
			}
			value = attris.getValue("Mode");
			if (value != null) {
				setOptModeValue(value);
			}
			value = attris.getValue("Frequency");
			if (value != null) {
				// Frequency is assigned directly. This skips both the readonly check and setDirty,
				// unlike setOptFrequency.
				frequency = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * set the schema object can only be read
	 * 
	 */
	@Override
	public void setReadonly() {
		// The parent is marked readonly first, then every child and obsolete item. After this, the
		// add and set methods on this object throw.
		super.setReadonly();

		// set child readonly
		int objCnt = this.getDnsHostCount();
		for (int i = 0; i < objCnt; i++) {
			this.getDnsHost(i).setReadonly();
		}
		objCnt = this.getIpAddressCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpAddress(i).setReadonly();
		}
		objCnt = this.getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			this.getObjReference(i).setReadonly();
		}
		objCnt = this.getIpv6AddressCount();
		for (int i = 0; i < objCnt; i++) {
			this.getIpv6Address(i).setReadonly();
		}

		// set ObsoleteItem readOnly
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	/**
	 * import an object info from an XML Element Object
	 * 
	 * @param element
	 *            the XML Element Object
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// check the node-name
		if (!"ICMPRequest".equals(element.getNodeName())) {
			// Only an element named exactly "ICMPRequest" is accepted. Nothing is imported before
			// this check.
			throw new ValidationException("ICMPRequest: can't import element(" + element.getNodeName() + ")!");
		}

		// import the attributes
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			setOptOperatorValue(value);
		}
		value = XMLHelper.getAttribute(element, "Mode");
		if (value != null) {
			setOptModeValue(value);
		}
		value = XMLHelper.getAttribute(element, "Frequency");
		if (value != null) {
			frequency = value;
		}

		// import son objects
		// add DnsHost object
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DnsHost");
		// Each child type is imported in its own pass, so children are added grouped by type in
		// the order DnsHost, IpAddress, ObjReference, Ipv6Address.
		for (int i = 0; i < v.size(); i++) {
			DnsHost dnsHostObj = new DnsHost();
			dnsHostObj.importFromElement(v.get(i));
			addDnsHost(dnsHostObj);
		}
		// add IpAddress object
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size(); i++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}
		// add ObjReference object
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		// add Ipv6Address object
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			addIpv6Address(ipv6AddressObj);
		}

		// import obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for every obsolete item, and a missing one aborts the whole
			// import.
			if (deletedI == null)
				throw new ValidationException("ICMPRequest/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long. Any parse failure becomes a
					// ValidationException that carries the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ICMPRequest/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// This runs only after every attribute, child and obsolete item has been imported without
		// error.
		setClean(false);
	}

	/**
	 * export the object info into an XML Element Object
	 * 
	 * @param doc
	 *            (Document) the XML document used to create the element
	 * @return (Element) the XML Element Object
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// invoke validate
		validate();

		// create the node
		Element element = doc.createElement("ICMPRequest");

		// set the attributes
		if (operator != null) {
			// getOptOperatorValue may throw for an out-of-range operator, so export can fail even
			// though validate() passed.
			element.setAttribute("Operator", getOptOperatorValue());
		}
		if (mode != null) {
			element.setAttribute("Mode", getOptModeValue());
		}
		if (frequency != null) {
			element.setAttribute("Frequency", frequency);
		}

		// set the son objects
		Vector<?> v = this.getChildren();
		// Children are exported in getChildren() order, followed by all obsolete items.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// export the obsoletes
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, and the attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		// return the element object
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// (1) validate the info
			validate();

			// (2) generate the XML String
			StringBuffer strAttrs = new StringBuffer("<ICMPRequest ");
			if (operator != null) {
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			}
			if (mode != null) {
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
			}
			if (frequency != null) {
				// Frequency is free text, so it goes through checkXMLContent. Operator and Mode
				// are fixed names and are appended as-is.
				strAttrs.append("Frequency=\"").append(checkXMLContent(frequency)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four attributes are always written, even on an element with no other
			// attributes.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The opening tag is written without its closing '>' so the code below can still
			// choose between a self-closing "/>" and a full element. trim() drops the trailing
			// space left by the last attribute. With operator EQUAL, no children, no obsolete
			// items and no metadata, the output is <ICMPRequest Operator="EQUAL"
			// NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			// invoke children's doSerialize
			Vector<?> v = this.getChildren();
			// Output the Object's close tag or jump to children serializing and
			// output their close tag
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Only children or obsolete items force the tag open here. Otherwise metadata may
			// still open it below, and if nothing does, the element is self-closed.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');// close the self tag
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// go to output obsolete items
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata counts as content, so it opens the tag if no child or obsolete item
					// already has. The closed flag then selects the "</ICMPRequest>" ending.
					if (!closed) {
						os_for_xml_generating.write('>');// close the self tag
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Output the close tag
			if (!closed) {
				// This is reached only when nothing was written inside the element, so the tag is
				// self-closed.
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ICMPRequest>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message survives. ValidationExceptions from the value getters
			// pass through unchanged.
			throw new ValidationException(e.getMessage());
		}
	}

}
