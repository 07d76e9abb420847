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

/**
*	ConfigObject class: DhcpServerAddress
*	
*/

public class DhcpServerAddress extends ConfigObject {
	//holds all possible values of Operator
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	private static final long serialVersionUID = 1L;

/*
* Attribute 
*/

	private Integer operator  ;
	
	public DhcpServerAddress() {
		this(true);
	}
	
	/**
	 * Passing false skips init(), but the child groups are still registered, because every
	 * accessor below looks its group up by key and casts it; a missing key would make those calls
	 * fail with a NullPointerException. Each group allows 0 to Integer.MAX_VALUE entries, matching
	 * the 0-unbounded child elements read in importFromElement.
	 */
	public DhcpServerAddress(boolean need_init) {
		nameSpace = "schema";
		if (need_init)
			init();
		// Each key ties a group to one child type, the same keys the accessors use: 247
		// MacAddress, 52 SubNet, 245 IpRange, 50 IpAddress, 53 Ipv6SubNet, 246 Ipv6Range, 51
		// Ipv6Address, 3 ObjReference.
		children.put(Integer.valueOf(247), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(52), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(245), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(50), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(53), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(246), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(51), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(Integer.valueOf(3), new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "DhcpServerAddress";
	}
	
	/**
	 * The default is not applied to the field; a null operator stays null and is left out of both
	 * export and serialization.
	 */
	public Integer getDefOperator(){
		return EQUAL;
	}

	public Integer getOptOperator() {
		return operator;
	}
	
	public String getOptOperatorValue() throws ValidationException{
		if(operator == null ){ //Optional attribute
		return null;
		}
		String returnString = null;
		switch (operator.intValue()){
		case 0:
			returnString = "EQUAL";
			break;
		case 1:
			returnString = "NOT_EQUAL";
			break;
		default:
			// Any value other than 0 or 1 is rejected here. setOptOperator stores any Integer
			// unchecked, so such a value only fails here, which exportToElement and doSerialize
			// reach whenever operator is non-null.
			throw new ValidationException("DhcpServerAddress/Operator: invalid attribute value:" + operator.intValue() + "!");
		}
		return returnString;
		
	}
	/**
	 * Accepts any Integer, including null and values other than EQUAL or NOT_EQUAL, and marks the
	 * object dirty before storing it.
	 */
	public void setOptOperator(Integer v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.operator = v;
	}
	
	/**
	 * Matching is case-sensitive and exact; null clears the attribute. This path does not call
	 * setDirty.
	 */
	public void setOptOperatorValue(String s) throws ValidationException {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(s == null){ //Optional attribute
			this.operator = null;
			return;
		} else if("EQUAL".equals(s)){
			this.operator = EQUAL;
		}else if("NOT_EQUAL".equals(s)){
			this.operator = NOT_EQUAL;
		}else 
			throw new ValidationException("DhcpServerAddress/Operator: invalid attribute value:" + s + "!");
	}
	
	/** For the child element MacAddress, add the new object at the end. */
	public void addMacAddress(MacAddress v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element MacAddress, add the new object at the specified position. */
	public void addMacAddress(int p, MacAddress v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element MacAddress, return all child objects in a vector. */
	public Vector<MacAddress> getMacAddress() {
		// A new Vector is built on each call, so adding to or removing from it does not change the
		// stored children, though its elements are the stored objects themselves.
		Vector<MacAddress> v = new Vector<MacAddress>();
		for(Transportable child : children.get(Integer.valueOf(247))) {
			v.add((MacAddress)child);
		}
		return v;
	}
	
	/** For the child element MacAddress, return the count of all child objects. */
	public int getMacAddressCount() {
		ChildGroup cg = children.get(Integer.valueOf(247));
		return cg.size();
	}
	
	/** For the child element MacAddress, return the specified child object. */
	public MacAddress getMacAddress(int p) {
		ChildGroup cg = children.get(Integer.valueOf(247));
		return (MacAddress)cg.get(p);
	}
	
	/** For the child element MacAddress, set the specified child object. */
	public void setMacAddress(int p, MacAddress v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element MacAddress, remove the specified child object. */
	public void removeMacAddress(MacAddress v) {
		this.removeChild(v);
	}
	
	/** For the child element SubNet, add the new object at the end. */
	public void addSubNet(SubNet v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element SubNet, add the new object at the specified position. */
	public void addSubNet(int p, SubNet v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element SubNet, return all child objects in a vector. */
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();
		for(Transportable child : children.get(Integer.valueOf(52))) {
			v.add((SubNet)child);
		}
		return v;
	}
	
	/** For the child element SubNet, return the count of all child objects. */
	public int getSubNetCount() {
		ChildGroup cg = children.get(Integer.valueOf(52));
		return cg.size();
	}
	
	/** For the child element SubNet, return the specified child object. */
	public SubNet getSubNet(int p) {
		ChildGroup cg = children.get(Integer.valueOf(52));
		return (SubNet)cg.get(p);
	}
	
	/** For the child element SubNet, set the specified child object. */
	public void setSubNet(int p, SubNet v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element SubNet, remove the specified child object. */
	public void removeSubNet(SubNet v) {
		this.removeChild(v);
	}
	
	/** For the child element IpRange, add the new object at the end. */
	public void addIpRange(IpRange v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element IpRange, add the new object at the specified position. */
	public void addIpRange(int p, IpRange v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element IpRange, return all child objects in a vector. */
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();
		for(Transportable child : children.get(Integer.valueOf(245))) {
			v.add((IpRange)child);
		}
		return v;
	}
	
	/** For the child element IpRange, return the count of all child objects. */
	public int getIpRangeCount() {
		ChildGroup cg = children.get(Integer.valueOf(245));
		return cg.size();
	}
	
	/** For the child element IpRange, return the specified child object. */
	public IpRange getIpRange(int p) {
		ChildGroup cg = children.get(Integer.valueOf(245));
		return (IpRange)cg.get(p);
	}
	
	/** For the child element IpRange, set the specified child object. */
	public void setIpRange(int p, IpRange v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element IpRange, remove the specified child object. */
	public void removeIpRange(IpRange v) {
		this.removeChild(v);
	}
	
	/** For the child element IpAddress, add the new object at the end. */
	public void addIpAddress(IpAddress v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element IpAddress, add the new object at the specified position. */
	public void addIpAddress(int p, IpAddress v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element IpAddress, return all child objects in a vector. */
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		for(Transportable child : children.get(Integer.valueOf(50))) {
			v.add((IpAddress)child);
		}
		return v;
	}
	
	/** For the child element IpAddress, return the count of all child objects. */
	public int getIpAddressCount() {
		ChildGroup cg = children.get(Integer.valueOf(50));
		return cg.size();
	}
	
	/** For the child element IpAddress, return the specified child object. */
	public IpAddress getIpAddress(int p) {
		ChildGroup cg = children.get(Integer.valueOf(50));
		return (IpAddress)cg.get(p);
	}
	
	/** For the child element IpAddress, set the specified child object. */
	public void setIpAddress(int p, IpAddress v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element IpAddress, remove the specified child object. */
	public void removeIpAddress(IpAddress v) {
		this.removeChild(v);
	}
	
	/** For the child element Ipv6SubNet, add the new object at the end. */
	public void addIpv6SubNet(Ipv6SubNet v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element Ipv6SubNet, add the new object at the specified position. */
	public void addIpv6SubNet(int p, Ipv6SubNet v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element Ipv6SubNet, return all child objects in a vector. */
	public Vector<Ipv6SubNet> getIpv6SubNet() {
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
		for(Transportable child : children.get(Integer.valueOf(53))) {
			v.add((Ipv6SubNet)child);
		}
		return v;
	}
	
	/** For the child element Ipv6SubNet, return the count of all child objects. */
	public int getIpv6SubNetCount() {
		ChildGroup cg = children.get(Integer.valueOf(53));
		return cg.size();
	}
	
	/** For the child element Ipv6SubNet, return the specified child object. */
	public Ipv6SubNet getIpv6SubNet(int p) {
		ChildGroup cg = children.get(Integer.valueOf(53));
		return (Ipv6SubNet)cg.get(p);
	}
	
	/** For the child element Ipv6SubNet, set the specified child object. */
	public void setIpv6SubNet(int p, Ipv6SubNet v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element Ipv6SubNet, remove the specified child object. */
	public void removeIpv6SubNet(Ipv6SubNet v) {
		this.removeChild(v);
	}
	
	/** For the child element Ipv6Range, add the new object at the end. */
	public void addIpv6Range(Ipv6Range v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element Ipv6Range, add the new object at the specified position. */
	public void addIpv6Range(int p, Ipv6Range v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element Ipv6Range, return all child objects in a vector. */
	public Vector<Ipv6Range> getIpv6Range() {
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
		for(Transportable child : children.get(Integer.valueOf(246))) {
			v.add((Ipv6Range)child);
		}
		return v;
	}
	
	/** For the child element Ipv6Range, return the count of all child objects. */
	public int getIpv6RangeCount() {
		ChildGroup cg = children.get(Integer.valueOf(246));
		return cg.size();
	}
	
	/** For the child element Ipv6Range, return the specified child object. */
	public Ipv6Range getIpv6Range(int p) {
		ChildGroup cg = children.get(Integer.valueOf(246));
		return (Ipv6Range)cg.get(p);
	}
	
	/** For the child element Ipv6Range, set the specified child object. */
	public void setIpv6Range(int p, Ipv6Range v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element Ipv6Range, remove the specified child object. */
	public void removeIpv6Range(Ipv6Range v) {
		this.removeChild(v);
	}
	
	/** For the child element Ipv6Address, add the new object at the end. */
	public void addIpv6Address(Ipv6Address v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element Ipv6Address, add the new object at the specified position. */
	public void addIpv6Address(int p, Ipv6Address v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element Ipv6Address, return all child objects in a vector. */
	public Vector<Ipv6Address> getIpv6Address() {
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		for(Transportable child : children.get(Integer.valueOf(51))) {
			v.add((Ipv6Address)child);
		}
		return v;
	}
	
	/** For the child element Ipv6Address, return the count of all child objects. */
	public int getIpv6AddressCount() {
		ChildGroup cg = children.get(Integer.valueOf(51));
		return cg.size();
	}
	
	/** For the child element Ipv6Address, return the specified child object. */
	public Ipv6Address getIpv6Address(int p) {
		ChildGroup cg = children.get(Integer.valueOf(51));
		return (Ipv6Address)cg.get(p);
	}
	
	/** For the child element Ipv6Address, set the specified child object. */
	public void setIpv6Address(int p, Ipv6Address v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element Ipv6Address, remove the specified child object. */
	public void removeIpv6Address(Ipv6Address v) {
		this.removeChild(v);
	}
	
	/** For the child element ObjReference, add the new object at the end. */
	public void addObjReference(ObjReference v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(v);
	}
	
	/** For the child element ObjReference, add the new object at the specified position. */
	public void addObjReference(int p, ObjReference v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(p, v);
	}
	
	/** For the child element ObjReference, return all child objects in a vector. */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for(Transportable child : children.get(Integer.valueOf(3))) {
			v.add((ObjReference)child);
		}
		return v;
	}
	
	/** For the child element ObjReference, return the count of all child objects. */
	public int getObjReferenceCount() {
		ChildGroup cg = children.get(Integer.valueOf(3));
		return cg.size();
	}
	
	/** For the child element ObjReference, return the specified child object. */
	public ObjReference getObjReference(int p) {
		ChildGroup cg = children.get(Integer.valueOf(3));
		return (ObjReference)cg.get(p);
	}
	
	/** For the child element ObjReference, return the specified child object by type. */
	public ObjReference getObjReferenceByType(String type) {
		if(type == null)
			return null;
		ChildGroup cg = children.get(Integer.valueOf(3));
		for(int i=0; i<cg.size();i++){
			ObjReference temp = (ObjReference)cg.get(i);
			if(type.equals(temp.getTargetType()))
				return temp;
		}
		return null;
	}

	/** For the child element ObjReference, return the specified child object by type and name. */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// Both type and name must match; either argument being null gives null without searching.
		if(type == null || name ==null)
			return null;
		ChildGroup cg = children.get(Integer.valueOf(3));
		for(int i=0; i<cg.size();i++){
			ObjReference temp = (ObjReference)cg.get(i);
			if(type.equals(temp.getTargetType()) && name.equals(temp.getName()))
				return temp;
		}
		return null;
	}


	/** For the child element ObjReference, set the specified child object. */
	public void setObjReference(int p, ObjReference v) {
		//If this schema object is got by readonly, can't be changed
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(p, v);
	}
	
	/** For the child element ObjReference, remove the specified child object. */
	public void removeObjReference(ObjReference v) {
		this.removeChild(v);
	}
	
	

	public int getObjectType() {
		return 248;
	}

	public void validate() throws ValidationException {
	}
	
	/**
	 * Called once per parsed child object; types not listed here are ignored without error. The
	 * Error thrown for a readonly object is not an Exception, so it passes through unwrapped,
	 * while other failures are wrapped in SAXException. An ObsoleteItem is added without this
	 * wrapping.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof MacAddress){
			try{
				addMacAddress((MacAddress)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SubNet){
			try{
				addSubNet((SubNet)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof IpRange){
			try{
				addIpRange((IpRange)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof IpAddress){
			try{
				addIpAddress((IpAddress)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Ipv6SubNet){
			try{
				addIpv6SubNet((Ipv6SubNet)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Ipv6Range){
			try{
				addIpv6Range((Ipv6Range)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Ipv6Address){
			try{
				addIpv6Address((Ipv6Address)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof ObjReference){
			try{
				addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// An absent Operator attribute leaves the current value untouched; an unknown value
			// raises ValidationException, which is wrapped in SAXException.
			if ((value = attris.getValue("Operator")) != null){
				this.setOptOperatorValue(value);
			}
			this.readElement(attris);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// The flag on this object is set first, then every child in every group and every obsolete
		// item is marked, so the whole subtree rejects the add and set methods.
		super.setReadonly();
		int objCnt;
		objCnt = this.getMacAddressCount();
		for(int i = 0; i < objCnt; i++){
			this.getMacAddress(i).setReadonly();
		}
		objCnt = this.getSubNetCount();
		for(int i = 0; i < objCnt; i++){
			this.getSubNet(i).setReadonly();
		}
		objCnt = this.getIpRangeCount();
		for(int i = 0; i < objCnt; i++){
			this.getIpRange(i).setReadonly();
		}
		objCnt = this.getIpAddressCount();
		for(int i = 0; i < objCnt; i++){
			this.getIpAddress(i).setReadonly();
		}
		objCnt = this.getIpv6SubNetCount();
		for(int i = 0; i < objCnt; i++){
			this.getIpv6SubNet(i).setReadonly();
		}
		objCnt = this.getIpv6RangeCount();
		for(int i = 0; i < objCnt; i++){
			this.getIpv6Range(i).setReadonly();
		}
		objCnt = this.getIpv6AddressCount();
		for(int i = 0; i < objCnt; i++){
			this.getIpv6Address(i).setReadonly();
		}
		objCnt = this.getObjReferenceCount();
		for(int i = 0; i < objCnt; i++){
			this.getObjReference(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Nothing is cleared before import, so calling this on a populated object appends to the
	 * existing children. Within each child type, elements are added in document order.
	 */
	public void importFromElement(Element element) throws ValidationException {
		//check the element name
			if (! "DhcpServerAddress".equals(element.getNodeName()))
				throw new ValidationException( "DhcpServerAddress: can't import element(" + element.getNodeName() + ")!");
			String value;
			
			if((value = XMLHelper.getAttribute (element, "Operator")) != null){
				this.setOptOperatorValue(value);
			}
				ArrayList<Element> v;
			//element MacAddress: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "MacAddress");
			for (int i=0; i<v.size();i++){
				MacAddress macAddressObj = new MacAddress();
				macAddressObj.importFromElement(v.get(i));
				addMacAddress(macAddressObj);
			}
			//element SubNet: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "SubNet");
			for (int i=0; i<v.size();i++){
				SubNet subNetObj = new SubNet();
				subNetObj.importFromElement(v.get(i));
				addSubNet(subNetObj);
			}
			//element IpRange: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "IpRange");
			for (int i=0; i<v.size();i++){
				IpRange ipRangeObj = new IpRange();
				ipRangeObj.importFromElement(v.get(i));
				addIpRange(ipRangeObj);
			}
			//element IpAddress: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "IpAddress");
			for (int i=0; i<v.size();i++){
				IpAddress ipAddressObj = new IpAddress();
				ipAddressObj.importFromElement(v.get(i));
				addIpAddress(ipAddressObj);
			}
			//element Ipv6SubNet: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
			for (int i=0; i<v.size();i++){
				Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
				ipv6SubNetObj.importFromElement(v.get(i));
				addIpv6SubNet(ipv6SubNetObj);
			}
			//element Ipv6Range: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "Ipv6Range");
			for (int i=0; i<v.size();i++){
				Ipv6Range ipv6RangeObj = new Ipv6Range();
				ipv6RangeObj.importFromElement(v.get(i));
				addIpv6Range(ipv6RangeObj);
			}
			//element Ipv6Address: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "Ipv6Address");
			for (int i=0; i<v.size();i++){
				Ipv6Address ipv6AddressObj = new Ipv6Address();
				ipv6AddressObj.importFromElement(v.get(i));
				addIpv6Address(ipv6AddressObj);
			}
			//element ObjReference: 0-unbounded
			v = XMLHelper.getChildElementByName(element, "ObjReference");
			for (int i=0; i<v.size();i++){
				ObjReference objReferenceObj = new ObjReference();
				objReferenceObj.importFromElement(v.get(i));
				addObjReference(objReferenceObj);
			}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
  		for (int i=0; i<obsoleteItems.size(); i++) {
  			Element e = obsoleteItems.get(i);
  			value = XMLHelper.getAttribute(e, "DeletedI");
  			// DeletedI is required; a missing one aborts the import with ValidationException after
  			// the earlier children have already been added to this object.
  			if (value == null)
  				throw new ValidationException("DhcpServerAddress/ObsoleteItem/DeletedI: element is require!");
 			ObsoleteItem obItem = new ObsoleteItem(value);
 			
 			value = XMLHelper.getAttribute(e, "DeletedT");
 			// DeletedT is optional; a non-numeric value becomes a ValidationException carrying the
 			// parse message.
 			if ( value != null)
 				try{
 				obItem.setDeletedT(Long.parseLong(value));
 				}catch(Exception ex){
 					throw new ValidationException("DhcpServerAddress/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
 				}
 			addObsoleteItem(obItem);
  		}
 		
		// readElement runs after all children and obsolete items are in place, and setClean(false)
		// then marks the imported object as changed.
		this.readElement(element);
		setClean(false);
	}
	
	
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any element is created, so a failure leaves the document
		// untouched.
		this.validate();
		Element element = doc.createElement("DhcpServerAddress");
		
		//Set the attributes of this configuration object, if the attribute is empty,
			//it won't be exported!
			if(operator != null ){
				element.setAttribute("Operator", this.getOptOperatorValue());
			}
		
		//append all childe elements of this configuration object to element!
			Vector v = this.getChildren();
			for (int i = 0; i < v.size(); i++) {
				 Transportable t = (Transportable)v.get(i);
				 element.appendChild(t.exportToElement(doc));
			}
		
		
		//Append all Obsolete Items to element!
		for (int i = 0; i < this.getObsoleteItemCount(); i++){
				ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is treated as no DeletedT, so the attribute is left out; import sets DeletedT
			// only when the attribute is present.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
			this.updateElement(element);
		return element;
		
	}
	
	
	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
		//check the integrity of this configuration object
			this.validate();
		//generate the top-level tag for the configuration object
			StringBuffer strAttrs = new StringBuffer("<").append("DhcpServerAddress").append(" ");
			//Set the attributes of this configuration object, if the attribute is empty,
			//it won't be exported!
			if(operator != null ){
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The buffer always ends with a space after the last attribute, and trim drops it so
			// the tag can be closed directly by '>' or "/>". With no children and no metadata the
			// output is <DhcpServerAddress Operator="EQUAL" NameSpace="schema" _i="..." _t="..."
			// _d="..." _v="..."/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
		//append all childe elements of this configuration object to element!
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is ended with '>' only when there is child content to follow;
			// otherwise it stays open so it can still be self-closed.
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write((int)'>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					 Transportable t = (Transportable)v.get(i);
					 t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++){
						ObsoleteItem o = this.getObsoleteItem(i);
						o.doSerialize(os_for_xml_generating);
					}
			}
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// Metadata is written as a child element, so a start tag that is still open on
					// a childless object must be ended with '>' first; closed then decides between
					// "/>" and the end tag below.
					if(!closed){
						os_for_xml_generating.write((int)'>');	
						closed = true;
					}
					// The attribute is written under the name ChechSum exactly; Owner is added
					// only when the owner is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// closed is true only when children, obsolete items or metadata were written, so the
			// end tag is needed only then; otherwise the element is self-closed.
			if(! closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DhcpServerAddress>".getBytes("UTF-8"));
			}
		}catch(IOException ex){
			// Write failures are reported with only the message, without the cause, and the stream
			// may already hold a partly written element.
			throw new ValidationException( ex.getMessage());
		}
	}
}
