/*
 * Holds one host group of agent configuration: a required Name, an optional Description, and ten
 * kinds of child schema objects, each kept in its own ChildGroup inside the inherited children
 * map. There are two ways to fill it. During SAX parsing, initByAttributes sets the attributes and
 * placeSonObject takes each parsed child. From a DOM element, importFromElement builds each child
 * type in turn. After setReadonly, every add and set method for the name, description or children
 * throws an Error, and the flag is pushed down to each child. Both output paths, a DOM Element and
 * a UTF-8 byte stream, call validate first, so a missing Name stops export.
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

public class HostGroup extends AbstractSchema{

	/**
	 * Registers one ChildGroup per child type before any child can be added, because the typed
	 * getters below look up their group by key and would get null if it were missing.
	 */
	public HostGroup(){
		// This value is written as the NameSpace attribute by doSerialize.
		nameSpace = "agent";
		// The list-like groups are built with 0 and Integer.MAX_VALUE. Each key is the one read by
		// the matching typed getters further down, for example MacAddress with this key.
		children.put(328048, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328049, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328050, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328051, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328052, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328053, new ChildGroup(0, Integer.MAX_VALUE));
		// Unlike the others, this group is built with 0 and 1, and the LocalSubnet accessors read
		// only its first entry.
		children.put(328203, new ChildGroup(0, 1));
		children.put(328054, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328055, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328056, new ChildGroup(0, Integer.MAX_VALUE));
	}

	private static final long serialVersionUID = 1L;

	public String getObjectTypeName(){
		return "HostGroup";
	}

	// Attribute(s):
	private String name;
	/**
	 * Name is required by validate, initByAttributes and importFromElement. Description may stay
	 * null, and then it is left out of both exports.
	 */
	private String description;

	public String getName(){
		return name;
	}

	/**
	 * The read-only check throws java.lang.Error, not an exception, so callers that catch
	 * Exception or RuntimeException do not intercept it.
	 */
	public void setName(String value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	/**
	 * Returns null when no Description was set or imported.
	 */
	public String getOptDescription(){
		return description;
	}

	public void setOptDescription(String value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}

	// Method(s) for the schema object 'MacAddress':

	public void addMacAddress(MacAddress value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addMacAddress(int index, MacAddress value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call. Adding to or removing from the returned Vector does not
	 * change this object's children. Each entry is cast to MacAddress, so a foreign object in the
	 * group would raise ClassCastException here.
	 */
	public Vector<MacAddress> getMacAddress(){
		Vector<MacAddress> v = new Vector<MacAddress>();
		ChildGroup childGroup = children.get(328048);
		for(Transportable child : childGroup){
			v.add((MacAddress)child);
		}
		return v;
	}

	/**
	 * Reads the group size directly, so it matches the count of getMacAddress without building a
	 * Vector. setReadonly relies on this for its loop bound.
	 */
	public int getMacAddressCount(){
		ChildGroup childGroup = children.get(328048);
		return childGroup.size();
	}

	public MacAddress getMacAddress(int index){
		ChildGroup childGroup = children.get(328048);
		return (MacAddress)childGroup.get(index);
	}

	/**
	 * Replaces through the inherited setChild with the given index. The read-only check comes
	 * first, so nothing changes on a read-only object.
	 */
	public void setMacAddress(int index, MacAddress value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	/**
	 * Delegates straight to the inherited removeChild with no read-only check of its own.
	 */
	public void removeMacAddress(MacAddress value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'IpAddress':

	public void addIpAddress(IpAddress value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpAddress(int index, IpAddress value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Returns a fresh copy on each call. Changes to it are not written back.
	 */
	public Vector<IpAddress> getIpAddress(){
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup childGroup = children.get(328049);
		for(Transportable child : childGroup){
			v.add((IpAddress)child);
		}
		return v;
	}

	public int getIpAddressCount(){
		ChildGroup childGroup = children.get(328049);
		return childGroup.size();
	}

	public IpAddress getIpAddress(int index){
		ChildGroup childGroup = children.get(328049);
		return (IpAddress)childGroup.get(index);
	}

	public void setIpAddress(int index, IpAddress value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpAddress(IpAddress value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'IpRange':

	public void addIpRange(IpRange value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpRange(int index, IpRange value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<IpRange> getIpRange(){
		Vector<IpRange> v = new Vector<IpRange>();
		ChildGroup childGroup = children.get(328050);
		for(Transportable child : childGroup){
			v.add((IpRange)child);
		}
		return v;
	}

	public int getIpRangeCount(){
		ChildGroup childGroup = children.get(328050);
		return childGroup.size();
	}

	public IpRange getIpRange(int index){
		ChildGroup childGroup = children.get(328050);
		return (IpRange)childGroup.get(index);
	}

	public void setIpRange(int index, IpRange value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpRange(IpRange value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'SubNet':

	public void addSubNet(SubNet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addSubNet(int index, SubNet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<SubNet> getSubNet(){
		Vector<SubNet> v = new Vector<SubNet>();
		ChildGroup childGroup = children.get(328051);
		for(Transportable child : childGroup){
			v.add((SubNet)child);
		}
		return v;
	}

	public int getSubNetCount(){
		ChildGroup childGroup = children.get(328051);
		return childGroup.size();
	}

	public SubNet getSubNet(int index){
		ChildGroup childGroup = children.get(328051);
		return (SubNet)childGroup.get(index);
	}

	public void setSubNet(int index, SubNet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeSubNet(SubNet value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'DnsHost':

	public void addDnsHost(DnsHost value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addDnsHost(int index, DnsHost value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<DnsHost> getDnsHost(){
		Vector<DnsHost> v = new Vector<DnsHost>();
		ChildGroup childGroup = children.get(328052);
		for(Transportable child : childGroup){
			v.add((DnsHost)child);
		}
		return v;
	}

	public int getDnsHostCount(){
		ChildGroup childGroup = children.get(328052);
		return childGroup.size();
	}

	public DnsHost getDnsHost(int index){
		ChildGroup childGroup = children.get(328052);
		return (DnsHost)childGroup.get(index);
	}

	public void setDnsHost(int index, DnsHost value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeDnsHost(DnsHost value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'DnsDomain':

	public void addDnsDomain(DnsDomain value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addDnsDomain(int index, DnsDomain value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<DnsDomain> getDnsDomain(){
		Vector<DnsDomain> v = new Vector<DnsDomain>();
		ChildGroup childGroup = children.get(328053);
		for(Transportable child : childGroup){
			v.add((DnsDomain)child);
		}
		return v;
	}

	public int getDnsDomainCount(){
		ChildGroup childGroup = children.get(328053);
		return childGroup.size();
	}

	public DnsDomain getDnsDomain(int index){
		ChildGroup childGroup = children.get(328053);
		return (DnsDomain)childGroup.get(index);
	}

	public void setDnsDomain(int index, DnsDomain value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeDnsDomain(DnsDomain value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'LocalSubnet':

	public LocalSubnet getOptLocalSubnet(){
		ChildGroup childGroup = children.get(328203);
		if(childGroup.size() > 0){
			return (LocalSubnet)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null clears the slot. A non-null value goes to the inherited single-argument
	 * setChild, unlike the indexed setChild used by the list types.
	 */
	public void setOptLocalSubnet(LocalSubnet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Clearing an already empty slot returns without calling removeChild.
		if(value == null){
			LocalSubnet obj = getOptLocalSubnet();
			if(obj != null){
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	// Method(s) for the schema object 'Ipv6Address':

	public void addIpv6Address(Ipv6Address value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpv6Address(int index, Ipv6Address value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Ipv6Address> getIpv6Address(){
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		ChildGroup childGroup = children.get(328054);
		for(Transportable child : childGroup){
			v.add((Ipv6Address)child);
		}
		return v;
	}

	public int getIpv6AddressCount(){
		ChildGroup childGroup = children.get(328054);
		return childGroup.size();
	}

	public Ipv6Address getIpv6Address(int index){
		ChildGroup childGroup = children.get(328054);
		return (Ipv6Address)childGroup.get(index);
	}

	public void setIpv6Address(int index, Ipv6Address value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpv6Address(Ipv6Address value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'Ipv6Range':

	public void addIpv6Range(Ipv6Range value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpv6Range(int index, Ipv6Range value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Ipv6Range> getIpv6Range(){
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
		ChildGroup childGroup = children.get(328055);
		for(Transportable child : childGroup){
			v.add((Ipv6Range)child);
		}
		return v;
	}

	public int getIpv6RangeCount(){
		ChildGroup childGroup = children.get(328055);
		return childGroup.size();
	}

	public Ipv6Range getIpv6Range(int index){
		ChildGroup childGroup = children.get(328055);
		return (Ipv6Range)childGroup.get(index);
	}

	public void setIpv6Range(int index, Ipv6Range value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpv6Range(Ipv6Range value){
		this.removeChild(value);
	}

	// Method(s) for the schema object 'Ipv6SubNet':

	public void addIpv6SubNet(Ipv6SubNet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addIpv6SubNet(int index, Ipv6SubNet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<Ipv6SubNet> getIpv6SubNet(){
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
		ChildGroup childGroup = children.get(328056);
		for(Transportable child : childGroup){
			v.add((Ipv6SubNet)child);
		}
		return v;
	}

	public int getIpv6SubNetCount(){
		ChildGroup childGroup = children.get(328056);
		return childGroup.size();
	}

	public Ipv6SubNet getIpv6SubNet(int index){
		ChildGroup childGroup = children.get(328056);
		return (Ipv6SubNet)childGroup.get(index);
	}

	public void setIpv6SubNet(int index, Ipv6SubNet value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeIpv6SubNet(Ipv6SubNet value){
		this.removeChild(value);
	}

	/**
	 * Numeric type code reported by this object. It is distinct from every child-group key
	 * registered in the constructor.
	 */
	public int getObjectType(){
		return 328047;
	}

	/**
	 * Checks only that Name is non-null. An empty string passes, and Description and the children
	 * are not checked here.
	 */
	public void validate() throws ValidationException{
		if(this.name == null){
			throw new ValidationException("HostGroup/Name: attribute is required!");
		}
	}

	/**
	 * Called by the SAX side once per parsed child. Each instanceof branch hands the object to the
	 * matching add or set method and returns. An object of any other type falls through every
	 * branch and is not stored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof MacAddress){
			try{
				addMacAddress((MacAddress)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof IpAddress){
			try{
				addIpAddress((IpAddress)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof IpRange){
			try{
				addIpRange((IpRange)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof SubNet){
			try{
				addSubNet((SubNet)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof DnsHost){
			try{
				addDnsHost((DnsHost)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof DnsDomain){
			try{
				addDnsDomain((DnsDomain)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		// LocalSubnet goes through setOptLocalSubnet rather than an add, so the one-slot group
		// gets whatever the inherited setChild does with it.
		if(sonObject instanceof LocalSubnet){
			try{
				setOptLocalSubnet((LocalSubnet)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof Ipv6Address){
			try{
				addIpv6Address((Ipv6Address)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof Ipv6Range){
			try{
				addIpv6Range((Ipv6Range)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
		if(sonObject instanceof Ipv6SubNet){
			try{
				addIpv6SubNet((Ipv6SubNet)sonObject);
			}catch(RuntimeException prex){
				throw new SAXException(prex);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
			return;
		}
	}

	/**
	 * HostGroup takes no text content, so any character data between its tags is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Name must be present or parsing fails with a wrapped ValidationException. For example, a tag
	 * carrying only Description="x" leaves name unset and throws.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Name");
			if(value == null){
				throw new ValidationException("HostGroup/Name: attribute is required!");
			}
			this.name = value;
			// A missing Description leaves any earlier value in place rather than resetting it to
			// null.
			value = attris.getValue("Description");
			if(value != null){
				this.description = value;
			}
		}catch(RuntimeException prex){
			throw new SAXException(prex);
		}catch(Exception ex){
			throw new SAXException(ex);
		}
	}

	/**
	 * Marks this object first, then walks every child group by index and marks each child. A later
	 * change on any child is then refused as well. The counts are taken once per group before each
	 * loop.
	 */
	public void setReadonly(){
		super.setReadonly();

		int objCnt = getMacAddressCount();
		for(int i=0; i<objCnt; i++){
			getMacAddress(i).setReadonly();
		}

		objCnt = getIpAddressCount();
		for(int i=0; i<objCnt; i++){
			getIpAddress(i).setReadonly();
		}

		objCnt = getIpRangeCount();
		for(int i=0; i<objCnt; i++){
			getIpRange(i).setReadonly();
		}

		objCnt = getSubNetCount();
		for(int i=0; i<objCnt; i++){
			getSubNet(i).setReadonly();
		}

		objCnt = getDnsHostCount();
		for(int i=0; i<objCnt; i++){
			getDnsHost(i).setReadonly();
		}

		objCnt = getDnsDomainCount();
		for(int i=0; i<objCnt; i++){
			getDnsDomain(i).setReadonly();
		}

		// The optional child is fetched twice, once for the null test and once to mark it.
		if(getOptLocalSubnet() != null){
			getOptLocalSubnet().setReadonly();
		}

		objCnt = getIpv6AddressCount();
		for(int i=0; i<objCnt; i++){
			getIpv6Address(i).setReadonly();
		}

		objCnt = getIpv6RangeCount();
		for(int i=0; i<objCnt; i++){
			getIpv6Range(i).setReadonly();
		}

		objCnt = getIpv6SubNetCount();
		for(int i=0; i<objCnt; i++){
			getIpv6SubNet(i).setReadonly();
		}

	}

	/**
	 * Nothing to check beyond what validate and initByAttributes already enforce.
	 */
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * Refuses any element not named HostGroup. It then reads the attributes and imports the
	 * children one group at a time, in the fixed order of the constructor's groups.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(false==element.getNodeName().equals("HostGroup")) {
			throw new ValidationException("HostGroup: can't import element(" + element.getNodeName() + ")!");
		}

		// Import the attribute(s) of 'HostGroup':
		String value = XMLHelper.getAttribute(element, "Name");
		// Name is required here too, with the same message that validate and initByAttributes use.
		if(value == null){
			throw new ValidationException("HostGroup/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null){
			this.description = value;
		}

		// Import the sub-level element(s) of 'HostGroup':

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacAddress");
		// Each matching child element becomes a fresh object that is filled before it is added. If
		// one child's import throws, the earlier siblings stay added and the failing one is not.
		for(int i=0;  i<v.size(); i++){
			MacAddress macAddressObj = new MacAddress();
			macAddressObj.importFromElement(v.get(i));
			addMacAddress(macAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for(int i=0;  i<v.size(); i++){
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for(int i=0;  i<v.size(); i++){
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
		for(int i=0;  i<v.size(); i++){
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "DnsHost");
		for(int i=0;  i<v.size(); i++){
			DnsHost dnsHostObj = new DnsHost();
			dnsHostObj.importFromElement(v.get(i));
			addDnsHost(dnsHostObj);
		}
		v = XMLHelper.getChildElementByName(element, "DnsDomain");
		for(int i=0;  i<v.size(); i++){
			DnsDomain dnsDomainObj = new DnsDomain();
			dnsDomainObj.importFromElement(v.get(i));
			addDnsDomain(dnsDomainObj);
		}
		v = XMLHelper.getChildElementByName(element, "LocalSubnet");
		// Only the first LocalSubnet element is imported. For example, with three LocalSubnet
		// elements, v.get(0) is used and the other two are ignored.
		if(v.size()>0 ){
			LocalSubnet localSubnetObj = new LocalSubnet();
			localSubnetObj.importFromElement(v.get(0));
			setOptLocalSubnet(localSubnetObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for(int i=0;  i<v.size(); i++){
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			addIpv6Address(ipv6AddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
		for(int i=0;  i<v.size(); i++){
			Ipv6Range ipv6RangeObj = new Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
			addIpv6Range(ipv6RangeObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for(int i=0;  i<v.size(); i++){
			Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
			addIpv6SubNet(ipv6SubNetObj);
		}
	}

	/**
	 * validate runs before any element is built, so an object without a Name throws and creates
	 * nothing in doc.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();

		Element element = doc.createElement("HostGroup");
		if(this.name != null) element.setAttribute("Name", this.name);
		if(this.description != null) element.setAttribute("Description", this.description);

		// Child elements are appended in the order getChildren returns them, each built by the
		// child's own exportToElement.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the element straight to the stream as UTF-8 bytes, recursing through each child's
	 * doSerialize.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<HostGroup ");
			// Name and Description values pass through checkXMLContent before being quoted.
			if(this.name != null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			if(this.description != null) strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			// NameSpace is written only when it is non-blank after trimming. Unlike Name and
			// Description, it is not passed through checkXMLContent.
			if(nameSpace != null && nameSpace.trim().length() >0)	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Each appended attribute ends with a space, so trim drops the last one before the tag
			// is closed. For example, name "web", no description and namespace "agent" give
			// <HostGroup Name="web" NameSpace="agent", then "/>" when there are no children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the start tag is closed with a single '>' byte, the children are
			// written, and the matching end tag follows. With none, the tag self-closes.
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</HostGroup>".getBytes("UTF-8"));
			}
		}catch(IOException ioex){
			// Only the message of the IOException is carried into the ValidationException.
			throw new ValidationException(ioex.getMessage());
		}
	}

}
