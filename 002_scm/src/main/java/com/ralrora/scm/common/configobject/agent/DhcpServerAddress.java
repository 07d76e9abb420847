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

public class DhcpServerAddress extends AbstractSchema { 

	private static final long serialVersionUID = 1L;
	public static final Integer EQUAL = 0; 
	public static final Integer NOT_EQUAL = 1; 
    private Integer operator; 
	public DhcpServerAddress() { 
		nameSpace = "agent"; 
		// Each child type has its own group under a numeric key, and each group allows from zero
		// to Integer.MAX_VALUE members. The getters, counters and loops below look groups up by
		// the same keys, so a key changed here must be changed there too, or those lookups get no
		// group.
		children.put(328048, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(328051, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(328050, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(328049, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(327768, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(328056, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(328055, new ChildGroup(0, Integer.MAX_VALUE)); 
		children.put(328054, new ChildGroup(0, Integer.MAX_VALUE)); 
	}

	
	public String getObjectTypeName() {
		return "DhcpServerAddress";
	}


	/**
	 * This is the value callers should assume when getOptOperator returns null. The class never
	 * stores it into operator itself.
	 */
	public Integer getDefOperator(){ 
		return DhcpServerAddress.EQUAL;
	}

	// get the optional "Operator" attribute's value.
	public Integer getOptOperator() { 
		return operator;
	} 


	public String getOptOperatorValue() throws ValidationException {
		if (operator == null) 
			return null;
		String s = null;
		// The null check must come first, because switching on a null Integer unboxes it and
		// throws NullPointerException.
		switch (operator){
		case 0: s="EQUAL";break;
		case 1: s="NOT_EQUAL";break;
		default:
			// Only 0 and 1 have names; setOptOperator stores any Integer, so a value like 2 is
			// only rejected here, and therefore also at export or serialization time.
			throw new ValidationException("DhcpServerAddress" + "/" + "Operator: invalid attribute value:" + operator.intValue() + "!");
		}
		return s;
	} 

	// set the optional "Operator" attribute to a new value.
	public void setOptOperator(Integer value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// No range check is done here. Any Integer, including values other than EQUAL and
		// NOT_EQUAL, is stored as is.
		operator = (value);
	} 

	// set the optional "Operator" attribute by a string.
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// A null string clears the attribute, so the object then falls back to "no Operator". The
		// accepted names are matched exactly and case-sensitively; for example, "equal" is
		// rejected.
		if (value == null)
			operator = null;
		else if ("EQUAL".equals(value))
			operator = DhcpServerAddress.EQUAL;
		else if ("NOT_EQUAL".equals(value))
			operator = DhcpServerAddress.NOT_EQUAL;
		else
			throw new ValidationException("DhcpServerAddress" + "/" + "Operator: invalid attribute value:" + value + "!");

	}

	// add a "MacAddress" as the son object.
	public void addMacAddress(MacAddress value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "MacAddress" as the son object to a specified position.
	public void addMacAddress(int index, MacAddress value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "MacAddress" elements.
	public Vector<MacAddress> getMacAddress() { 
		// A fresh Vector is built on each call. Adding to it or removing from it does not change
		// this object's children; use the add, set and remove methods for that.
		Vector<MacAddress> v = new Vector<MacAddress>();
		for (Object o : children.get(328048)){
			v.add((MacAddress)o);
		}
		return v;
	} 

	// get the count of the "MacAddress" elements.
	public int getMacAddressCount() { 
		ChildGroup childGroup = children.get(328048);
		return childGroup.size();
	} 

	// get the "MacAddress" element with the specified index.
	public MacAddress getMacAddress(int index) { 
		ChildGroup childGroup = children.get(328048);
		return (MacAddress)childGroup.get(index);
	} 

	// set the "MacAddress" element with the specified index to another element.
	public void setMacAddress(int index, MacAddress value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "MacAddress" element from the parents element.
	public void removeMacAddress(MacAddress value) { 
		removeChild(value);
	} 

	// add a "SubNet" as the son object.
	public void addSubNet(SubNet value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "SubNet" as the son object to a specified position.
	public void addSubNet(int index, SubNet value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "SubNet" elements.
	public Vector<SubNet> getSubNet() { 
		Vector<SubNet> v = new Vector<SubNet>();
		for (Object o : children.get(328051)){
			v.add((SubNet)o);
		}
		return v;
	} 

	// get the count of the "SubNet" elements.
	public int getSubNetCount() { 
		ChildGroup childGroup = children.get(328051);
		return childGroup.size();
	} 

	// get the "SubNet" element with the specified index.
	public SubNet getSubNet(int index) { 
		ChildGroup childGroup = children.get(328051);
		return (SubNet)childGroup.get(index);
	} 

	// set the "SubNet" element with the specified index to another element.
	public void setSubNet(int index, SubNet value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "SubNet" element from the parents element.
	public void removeSubNet(SubNet value) { 
		removeChild(value);
	} 

	// add a "IpRange" as the son object.
	public void addIpRange(IpRange value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "IpRange" as the son object to a specified position.
	public void addIpRange(int index, IpRange value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "IpRange" elements.
	public Vector<IpRange> getIpRange() { 
		Vector<IpRange> v = new Vector<IpRange>();
		for (Object o : children.get(328050)){
			v.add((IpRange)o);
		}
		return v;
	} 

	// get the count of the "IpRange" elements.
	public int getIpRangeCount() { 
		ChildGroup childGroup = children.get(328050);
		return childGroup.size();
	} 

	// get the "IpRange" element with the specified index.
	public IpRange getIpRange(int index) { 
		ChildGroup childGroup = children.get(328050);
		return (IpRange)childGroup.get(index);
	} 

	// set the "IpRange" element with the specified index to another element.
	public void setIpRange(int index, IpRange value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "IpRange" element from the parents element.
	public void removeIpRange(IpRange value) { 
		removeChild(value);
	} 

	// add a "IpAddress" as the son object.
	public void addIpAddress(IpAddress value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "IpAddress" as the son object to a specified position.
	public void addIpAddress(int index, IpAddress value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "IpAddress" elements.
	public Vector<IpAddress> getIpAddress() { 
		Vector<IpAddress> v = new Vector<IpAddress>();
		for (Object o : children.get(328049)){
			v.add((IpAddress)o);
		}
		return v;
	} 

	// get the count of the "IpAddress" elements.
	public int getIpAddressCount() { 
		ChildGroup childGroup = children.get(328049);
		return childGroup.size();
	} 

	// get the "IpAddress" element with the specified index.
	public IpAddress getIpAddress(int index) { 
		ChildGroup childGroup = children.get(328049);
		return (IpAddress)childGroup.get(index);
	} 

	// set the "IpAddress" element with the specified index to another element.
	public void setIpAddress(int index, IpAddress value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "IpAddress" element from the parents element.
	public void removeIpAddress(IpAddress value) { 
		removeChild(value);
	} 

	// add a "Link" as the son object.
	public void addLink(Link value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "Link" as the son object to a specified position.
	public void addLink(int index, Link value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "Link" elements.
	public Vector<Link> getLink() { 
		Vector<Link> v = new Vector<Link>();
		for (Object o : children.get(327768)){
			v.add((Link)o);
		}
		return v;
	} 

	// get the count of the "Link" elements.
	public int getLinkCount() { 
		ChildGroup childGroup = children.get(327768);
		return childGroup.size();
	} 

	// get the "Link" element with the specified index.
	public Link getLink(int index) { 
		ChildGroup childGroup = children.get(327768);
		return (Link)childGroup.get(index);
	} 

	// set the "Link" element with the specified index to another element.
	public void setLink(int index, Link value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "Link" element from the parents element.
	public void removeLink(Link value) { 
		removeChild(value);
	} 

	// add a "Ipv6SubNet" as the son object.
	public void addIpv6SubNet(Ipv6SubNet value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "Ipv6SubNet" as the son object to a specified position.
	public void addIpv6SubNet(int index, Ipv6SubNet value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "Ipv6SubNet" elements.
	public Vector<Ipv6SubNet> getIpv6SubNet() { 
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
		for (Object o : children.get(328056)){
			v.add((Ipv6SubNet)o);
		}
		return v;
	} 

	// get the count of the "Ipv6SubNet" elements.
	public int getIpv6SubNetCount() { 
		ChildGroup childGroup = children.get(328056);
		return childGroup.size();
	} 

	// get the "Ipv6SubNet" element with the specified index.
	public Ipv6SubNet getIpv6SubNet(int index) { 
		ChildGroup childGroup = children.get(328056);
		return (Ipv6SubNet)childGroup.get(index);
	} 

	// set the "Ipv6SubNet" element with the specified index to another element.
	public void setIpv6SubNet(int index, Ipv6SubNet value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "Ipv6SubNet" element from the parents element.
	public void removeIpv6SubNet(Ipv6SubNet value) { 
		removeChild(value);
	} 

	// add a "Ipv6Range" as the son object.
	public void addIpv6Range(Ipv6Range value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "Ipv6Range" as the son object to a specified position.
	public void addIpv6Range(int index, Ipv6Range value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "Ipv6Range" elements.
	public Vector<Ipv6Range> getIpv6Range() { 
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
		for (Object o : children.get(328055)){
			v.add((Ipv6Range)o);
		}
		return v;
	} 

	// get the count of the "Ipv6Range" elements.
	public int getIpv6RangeCount() { 
		ChildGroup childGroup = children.get(328055);
		return childGroup.size();
	} 

	// get the "Ipv6Range" element with the specified index.
	public Ipv6Range getIpv6Range(int index) { 
		ChildGroup childGroup = children.get(328055);
		return (Ipv6Range)childGroup.get(index);
	} 

	// set the "Ipv6Range" element with the specified index to another element.
	public void setIpv6Range(int index, Ipv6Range value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "Ipv6Range" element from the parents element.
	public void removeIpv6Range(Ipv6Range value) { 
		removeChild(value);
	} 

	// add a "Ipv6Address" as the son object.
	public void addIpv6Address(Ipv6Address value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	} 

	// add a "Ipv6Address" as the son object to a specified position.
	public void addIpv6Address(int index, Ipv6Address value) { 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	} 

	// get the dynamical array of the "Ipv6Address" elements.
	public Vector<Ipv6Address> getIpv6Address() { 
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		for (Object o : children.get(328054)){
			v.add((Ipv6Address)o);
		}
		return v;
	} 

	// get the count of the "Ipv6Address" elements.
	public int getIpv6AddressCount() { 
		ChildGroup childGroup = children.get(328054);
		return childGroup.size();
	} 

	// get the "Ipv6Address" element with the specified index.
	public Ipv6Address getIpv6Address(int index) { 
		ChildGroup childGroup = children.get(328054);
		return (Ipv6Address)childGroup.get(index);
	} 

	// set the "Ipv6Address" element with the specified index to another element.
	public void setIpv6Address(int index, Ipv6Address value){ 
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	} 

	// remove the specified "Ipv6Address" element from the parents element.
	public void removeIpv6Address(Ipv6Address value) { 
		removeChild(value);
	} 

	public int getObjectType() {
		return 327722;
	}

	public void validate() throws ValidationException {
	}


	/**
	 * This is called while parsing. Failures from the add methods are wrapped as SAXException so
	 * the parser reports them. The read-only Error is not an Exception, so it passes through
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof MacAddress){
			try{
				addMacAddress((MacAddress)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SubNet){
			try{
				addSubNet((SubNet)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof IpRange){
			try{
				addIpRange((IpRange)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof IpAddress){
			try{
				addIpAddress((IpAddress)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Link){
			try{
				addLink((Link)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Ipv6SubNet){
			try{
				addIpv6SubNet((Ipv6SubNet)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Ipv6Range){
			try{
				addIpv6Range((Ipv6Range)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
		// A son object of any type not tested above falls through and is dropped without error.
		if (sonObject instanceof Ipv6Address){
			try{
				addIpv6Address((Ipv6Address)sonObject);
			} catch(RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
			}


	public void putTextContent(String tContent) throws SAXException {
	}


	public void initByAttributes(Attributes attris) throws SAXException {
		try{ 
		   // An absent Operator attribute leaves the current operator unchanged; it is not reset
		   // to null.
		   String value = attris.getValue("Operator");
		   if (value != null){
			   // An unknown name throws ValidationException, which the handler below turns into a
			   // SAXException.
			   setOptOperatorValue(value);
		   }

		} catch(RuntimeException e){
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}


	public void setReadonly() {
		// The read-only flag is pushed down to every child in all eight groups, so no nested
		// object can be changed once this one is locked. The getters used here do not check the
		// flag, so calling them after super.setReadonly() is allowed.
		super.setReadonly(); 
		int objCnt = this.getMacAddressCount();
		for (int i=0; i<objCnt; i++)
		      this.getMacAddress(i).setReadonly();
		objCnt = this.getSubNetCount();
		for (int i=0; i<objCnt; i++)
		      this.getSubNet(i).setReadonly();
		objCnt = this.getIpRangeCount();
		for (int i=0; i<objCnt; i++)
		      this.getIpRange(i).setReadonly();
		objCnt = this.getIpAddressCount();
		for (int i=0; i<objCnt; i++)
		      this.getIpAddress(i).setReadonly();
		objCnt = this.getLinkCount();
		for (int i=0; i<objCnt; i++)
		      this.getLink(i).setReadonly();
		objCnt = this.getIpv6SubNetCount();
		for (int i=0; i<objCnt; i++)
		      this.getIpv6SubNet(i).setReadonly();
		objCnt = this.getIpv6RangeCount();
		for (int i=0; i<objCnt; i++)
		      this.getIpv6Range(i).setReadonly();
		objCnt = this.getIpv6AddressCount();
		for (int i=0; i<objCnt; i++)
		      this.getIpv6Address(i).setReadonly();
	}


	public void checkIntegrity()  throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException{
		// The element name must be exactly "DhcpServerAddress". Any other element is refused
		// before anything is changed.
		if (!"DhcpServerAddress".equals(element.getNodeName()))
			throw new ValidationException("DhcpServerAddress: can't import element("+element.getNodeName()+")!");
		// The Operator attribute is applied through the string setter, so an unknown name fails
		// the import with ValidationException.
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null){ 
			this.setOptOperatorValue(value);;
		}
		//import children.
		ArrayList<Element> v;
		// Children are read one type at a time in this fixed order. Elements keep their order
		// within a type, but the interleaving of different types in the source element is not
		// kept.
		v = XMLHelper.getChildElementByName(element, "MacAddress");
		for (int i=0; i<v.size(); i++){
			MacAddress macAddressObj= new com.ralrora.scm.common.configobject.agent.MacAddress();
			// Each child is fully imported before it is added, so a child that fails to import is
			// never attached.
			macAddressObj.importFromElement(v.get(i));
			// The add methods check the read-only flag, so importing into a read-only object
			// throws Error.
			this.addMacAddress(macAddressObj);
		 };
		v = XMLHelper.getChildElementByName(element, "SubNet");
		for (int i=0; i<v.size(); i++){
			SubNet subNetObj= new com.ralrora.scm.common.configobject.agent.SubNet();
			subNetObj.importFromElement(v.get(i));
			this.addSubNet(subNetObj);
		 };
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i=0; i<v.size(); i++){
			IpRange ipRangeObj= new com.ralrora.scm.common.configobject.agent.IpRange();
			ipRangeObj.importFromElement(v.get(i));
			this.addIpRange(ipRangeObj);
		 };
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i=0; i<v.size(); i++){
			IpAddress ipAddressObj= new com.ralrora.scm.common.configobject.agent.IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			this.addIpAddress(ipAddressObj);
		 };
		v = XMLHelper.getChildElementByName(element, "Link");
		for (int i=0; i<v.size(); i++){
			Link linkObj= new com.ralrora.scm.common.configobject.agent.Link();
			linkObj.importFromElement(v.get(i));
			this.addLink(linkObj);
		 };
		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for (int i=0; i<v.size(); i++){
			Ipv6SubNet ipv6SubNetObj= new com.ralrora.scm.common.configobject.agent.Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
			this.addIpv6SubNet(ipv6SubNetObj);
		 };
		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
		for (int i=0; i<v.size(); i++){
			Ipv6Range ipv6RangeObj= new com.ralrora.scm.common.configobject.agent.Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
			this.addIpv6Range(ipv6RangeObj);
		 };
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for (int i=0; i<v.size(); i++){
			Ipv6Address ipv6AddressObj= new com.ralrora.scm.common.configobject.agent.Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			this.addIpv6Address(ipv6AddressObj);
		 };
	}

	public Element exportToElement(Document doc) throws ValidationException{
		// validate() is empty in this class, so it never fails here.
		validate();
		Element element = doc.createElement("DhcpServerAddress");
		
		// The attribute is written only when set. An unset operator is omitted rather than written
		// as the EQUAL default.
		if (operator != null)
			element.setAttribute("Operator", getOptOperatorValue());
		// Children are exported in the order getChildren returns them. Every child must implement
		// Transportable, or the cast fails.
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{ 	
			validate();
			// Unlike exportToElement, this also writes a NameSpace attribute when nameSpace is
			// non-blank. With operator 1 and nameSpace "agent", the start tag becomes
			// <DhcpServerAddress Operator="NOT_EQUAL" NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<DhcpServerAddress ");
				if (operator != null)
					strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim() drops the trailing space left by the last append, so the tag ends right after
			// the final quote, or right after the name when there are no attributes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// The start tag is left open until it is known whether there are children. With
			// children it is closed by '>' and the element gets a matching end tag. With none, the
			// branch below writes "/>" instead.
			if (cNum > 0){
				// write(int) emits the single byte '>', which has the same value in UTF-8.
				os_for_xml_generating.write('>');closed=true;
				for (int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
			   os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			   os_for_xml_generating.write("</DhcpServerAddress>".getBytes("UTF-8"));
		} catch (IOException e){
			// Only the message of the IOException is carried over. Its stack trace and cause are
			// lost in the ValidationException.
			throw new ValidationException(e.getMessage());
		} 
	} 
}
