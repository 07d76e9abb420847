/*
 * Models a configuration object for a host container with three optional attributes (name,
 * description and an enable flag) and ten kinds of address and DNS child objects. Each kind is
 * held in its own ChildGroup in the inherited children map, under a numeric key. Every mutator
 * except the remove methods first checks isReadonly and throws an Error. setReadonly pushes the
 * readonly state down to every child and obsolete item. Data comes in through the SAX path
 * (initByAttributes, then placeSonObject for each child) or from a DOM element through
 * importFromElement. It goes out as a DOM element through exportToElement or as streamed XML
 * through doSerialize, and both write Enable as "1" or "0".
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

/**
 * Holds the container's own attributes in fields, and its child objects in the inherited children
 * map so that export and serialization can walk them generically.
 */
public class FwHostContainer extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Optional name; null means the attribute is absent, so exportToElement and doSerialize leave
	 * it out instead of writing an empty value.
	 */
	private String containerName;
	/**
	 * Optional description with the same null-means-absent rule as containerName.
	 */
	private String containerDescription;
	/**
	 * Boxed so that null can mean "not set", which is different from false; getDefEnable supplies
	 * the default separately and never reads this field.
	 */
	private Boolean enable;
	
	
	/**
	 * Delegates with needInit true, so init() runs before the child groups are registered.
	 */
	public FwHostContainer()
	{
		this(true);
	}

	/**
	 * The child groups are registered whether or not init() runs, so every group getter below can
	 * call children.get without a null check for a group. Skipping init only leaves out whatever
	 * the base class init sets up.
	 */
	public FwHostContainer(boolean needInit)
	{
	
		nameSpace = "schema";
		if (needInit)
		{
			init();
		}
		// child groups keyed by the config object type id of each child kind
		children.put(247, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(309, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(310, new ChildGroup(0, Integer.MAX_VALUE));
		// Unlike the other groups, this one gets 1 instead of Integer.MAX_VALUE as its second
		// argument, matching the single-valued getOptLocalSubnet and setOptLocalSubnet accessors,
		// which use the same key.
		children.put(779, new ChildGroup(0, 1));
		children.put(51, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(246, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(53, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	@Override
	public String getObjectTypeName()
	{
		return "FwHostContainer";
	}
	
	public String getOptContainerName()
	{
		return this.containerName;	
	}
	/**
	 * Checks readonly before anything else, so a readonly object is neither marked dirty nor
	 * changed. setDirty is called before the assignment, including when the value is unchanged.
	 */
	public void setOptContainerName(String value)
	{
		// Error is not a subclass of Exception, so catch (Exception) blocks in callers such as
		// placeSonObject do not wrap it; it propagates as is.
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.containerName = value;		
	}
	public String getOptContainerDescription()
	{
		return this.containerDescription;	
	}
	public void setOptContainerDescription(String value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.containerDescription = value;		
	}
	/**
	 * Always reports TRUE regardless of the enable field. Callers that want the effective value
	 * must fall back to this when getOptEnable returns null.
	 */
	public Boolean getDefEnable()
	{
		return Boolean.TRUE;	
	}
	public Boolean getOptEnable()
	{
		return this.enable;	
	}
	public void setOptEnable(Boolean value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.enable = value;		
	}
	
	/**
	 * addChild receives no group key; the MacAddress accessors below read the group stored under
	 * key 247.
	 */
	public void addMacAddress(MacAddress value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	/**
	 * Inserts at the given position through the base class addChild(index, value); bounds handling
	 * is left to that method.
	 */
	public void addMacAddress(int index, MacAddress value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Copies the group's members into a new Vector on each call, so adding to or removing from the
	 * returned Vector does not change the container. Changing an element does, since the same
	 * objects are shared. Each member is cast, so a non-MacAddress in group 247 would raise
	 * ClassCastException here.
	 */
	public Vector<MacAddress> getMacAddress()
	{
		Vector<MacAddress> v = new Vector<MacAddress>();
		ChildGroup childGroup = children.get(247);
		for (Transportable child : childGroup) {
			v.add((MacAddress)child);
		}
		return v;
	}
	/**
	 * Reads the size straight from group 247 without building a Vector, which makes it cheaper
	 * than getMacAddress().size().
	 */
	public int getMacAddressCount()
	{
		ChildGroup childGroup = children.get(247);
		return childGroup.size();
	}
	/**
	 * Casts the element at the index in group 247; what an out-of-range index does is up to
	 * ChildGroup.get.
	 */
	public MacAddress getMacAddress(int index)
	{
		ChildGroup childGroup = children.get(247);
		return (MacAddress)childGroup.get(index);
	}
	/**
	 * Replaces through the base class setChild(index, value) after the readonly check.
	 */
	public void setMacAddress(int index, MacAddress value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeMacAddress(MacAddress value)
	{
		removeChild(value);
	}
	
	/**
	 * The IpAddress accessors follow the same pattern as the MacAddress ones, over the group under
	 * key 50.
	 */
	public void addIpAddress(IpAddress value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addIpAddress(int index, IpAddress value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<IpAddress> getIpAddress()
	{
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup childGroup = children.get(50);
		for (Transportable child : childGroup) {
			v.add((IpAddress)child);
		}
		return v;
	}
	public int getIpAddressCount()
	{
		ChildGroup childGroup = children.get(50);
		return childGroup.size();
	}
	public IpAddress getIpAddress(int index)
	{
		ChildGroup childGroup = children.get(50);
		return (IpAddress)childGroup.get(index);
	}
	public void setIpAddress(int index, IpAddress value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeIpAddress(IpAddress value)
	{
		removeChild(value);
	}
	
	/**
	 * The IpRange accessors use the group under key 245.
	 */
	public void addIpRange(IpRange value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addIpRange(int index, IpRange value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<IpRange> getIpRange()
	{
		Vector<IpRange> v = new Vector<IpRange>();
		ChildGroup childGroup = children.get(245);
		for (Transportable child : childGroup) {
			v.add((IpRange)child);
		}
		return v;
	}
	public int getIpRangeCount()
	{
		ChildGroup childGroup = children.get(245);
		return childGroup.size();
	}
	public IpRange getIpRange(int index)
	{
		ChildGroup childGroup = children.get(245);
		return (IpRange)childGroup.get(index);
	}
	public void setIpRange(int index, IpRange value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeIpRange(IpRange value)
	{
		removeChild(value);
	}
	/**
	 * The SubNet accessors use the group under key 52.
	 */
	public void addSubNet(SubNet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addSubNet(int index, SubNet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<SubNet> getSubNet()
	{
		Vector<SubNet> v = new Vector<SubNet>();
		ChildGroup childGroup = children.get(52);
		for (Transportable child : childGroup) {
			v.add((SubNet)child);
		}
		return v;
	}
	public int getSubNetCount()
	{
		ChildGroup childGroup = children.get(52);
		return childGroup.size();
	}
	public SubNet getSubNet(int index)
	{
		ChildGroup childGroup = children.get(52);
		return (SubNet)childGroup.get(index);
	}
	public void setSubNet(int index, SubNet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeSubNet(SubNet value)
	{
		removeChild(value);
	}
	/**
	 * The DnsHost accessors use the group under key 309.
	 */
	public void addDnsHost(DnsHost value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addDnsHost(int index, DnsHost value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<DnsHost> getDnsHost()
	{
		Vector<DnsHost> v = new Vector<DnsHost>();
		ChildGroup childGroup = children.get(309);
		for (Transportable child : childGroup) {
			v.add((DnsHost)child);
		}
		return v;
	}
	public int getDnsHostCount()
	{
		ChildGroup childGroup = children.get(309);
		return childGroup.size();
	}
	public DnsHost getDnsHost(int index)
	{
		ChildGroup childGroup = children.get(309);
		return (DnsHost)childGroup.get(index);
	}
	public void setDnsHost(int index, DnsHost value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeDnsHost(DnsHost value)
	{
		removeChild(value);
	}
	/**
	 * The DnsDomain accessors use the group under key 310.
	 */
	public void addDnsDomain(DnsDomain value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addDnsDomain(int index, DnsDomain value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<DnsDomain> getDnsDomain()
	{
		Vector<DnsDomain> v = new Vector<DnsDomain>();
		ChildGroup childGroup = children.get(310);
		for (Transportable child : childGroup) {
			v.add((DnsDomain)child);
		}
		return v;
	}
	public int getDnsDomainCount()
	{
		ChildGroup childGroup = children.get(310);
		return childGroup.size();
	}
	public DnsDomain getDnsDomain(int index)
	{
		ChildGroup childGroup = children.get(310);
		return (DnsDomain)childGroup.get(index);
	}
	public void setDnsDomain(int index, DnsDomain value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeDnsDomain(DnsDomain value)
	{
		removeChild(value);
	}
	/**
	 * Returns the first member of group 779, or null when the group is empty, so callers must
	 * null-check before use.
	 */
	public LocalSubnet getOptLocalSubnet()
	{
		ChildGroup childGroup = children.get(779);
		if (childGroup.size() > 0)
			return (LocalSubnet)childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * A null value clears the single LocalSubnet by removing the current one, if any. A non-null
	 * value goes through the one-argument setChild instead of an indexed add. The readonly check
	 * comes first, so even clearing throws on a readonly object.
	 */
	public void setOptLocalSubnet(LocalSubnet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if (value == null)
		{
			LocalSubnet obj = this.getOptLocalSubnet();
			if (obj != null)
				this.removeChild(obj);
		}
		else
		this.setChild(value);
	}

	/**
	 * The Ipv6Address accessors use the group under key 51.
	 */
	public void addIpv6Address(Ipv6Address value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addIpv6Address(int index, Ipv6Address value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<Ipv6Address> getIpv6Address()
	{
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		ChildGroup childGroup = children.get(51);
		for (Transportable child : childGroup) {
			v.add((Ipv6Address)child);
		}
		return v;
	}
	public int getIpv6AddressCount()
	{
		ChildGroup childGroup = children.get(51);
		return childGroup.size();
	}
	public Ipv6Address getIpv6Address(int index)
	{
		ChildGroup childGroup = children.get(51);
		return (Ipv6Address)childGroup.get(index);
	}
	public void setIpv6Address(int index, Ipv6Address value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeIpv6Address(Ipv6Address value)
	{
		removeChild(value);
	}

	/**
	 * The Ipv6Range accessors use the group under key 246.
	 */
	public void addIpv6Range(Ipv6Range value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addIpv6Range(int index, Ipv6Range value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<Ipv6Range> getIpv6Range()
	{
		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
		ChildGroup childGroup = children.get(246);
		for (Transportable child : childGroup) {
			v.add((Ipv6Range)child);
		}
		return v;
	}
	public int getIpv6RangeCount()
	{
		ChildGroup childGroup = children.get(246);
		return childGroup.size();
	}
	public Ipv6Range getIpv6Range(int index)
	{
		ChildGroup childGroup = children.get(246);
		return (Ipv6Range)childGroup.get(index);
	}
	public void setIpv6Range(int index, Ipv6Range value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeIpv6Range(Ipv6Range value)
	{
		removeChild(value);
	}	

	/**
	 * The Ipv6SubNet accessors use the group under key 53.
	 */
	public void addIpv6SubNet(Ipv6SubNet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addIpv6SubNet(int index, Ipv6SubNet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<Ipv6SubNet> getIpv6SubNet()
	{
		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
		ChildGroup childGroup = children.get(53);
		for (Transportable child : childGroup) {
			v.add((Ipv6SubNet)child);
		}
		return v;
	}
	public int getIpv6SubNetCount()
	{
		ChildGroup childGroup = children.get(53);
		return childGroup.size();
	}
	public Ipv6SubNet getIpv6SubNet(int index)
	{
		ChildGroup childGroup = children.get(53);
		return (Ipv6SubNet)childGroup.get(index);
	}
	public void setIpv6SubNet(int index, Ipv6SubNet value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);		
	}
	public void removeIpv6SubNet(Ipv6SubNet value)
	{
		removeChild(value);
	}
	
	/**
	 * Numeric type id reported for this object, separate from the child-group keys registered in
	 * the constructor.
	 */
	public int getObjectType() { return 308; }
	
	/**
	 * Both exportToElement and doSerialize call this first. With the body empty, it never stops an
	 * export.
	 */
	public void validate() throws ValidationException
	{

	}
	
	/**
	 * Called during SAX parsing with each parsed child. The instanceof chain routes the child to
	 * its matching add or set method, and each successful branch marks the object not clean. A
	 * sonObject matching none of the types is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are stored in their own list, not in a child group, and bypass the
		// readonly check the other branches get through their add methods.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof MacAddress)
		{
			// The two catch blocks wrap any RuntimeException or checked Exception in SAXException
			// so the parser sees a parse error. The readonly Error thrown by the add methods is
			// not caught and escapes unwrapped.
			try {
				addMacAddress((MacAddress)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof IpAddress)
		{
			try {
				addIpAddress((IpAddress)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof IpRange)
		{
			try {
				addIpRange((IpRange)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SubNet)
		{
			try {
				addSubNet((SubNet)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DnsHost)
		{
			try {
				addDnsHost((DnsHost)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DnsDomain)
		{
			try {
				addDnsDomain((DnsDomain)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		// Goes through setOptLocalSubnet, so a null sonObject could never reach here; instanceof
		// is false for null.
		if (sonObject instanceof LocalSubnet)
		{
			try {
				setOptLocalSubnet((LocalSubnet)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof Ipv6Address)
		{
			try {
				addIpv6Address((Ipv6Address)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Ipv6Range)
		{
			try {
				addIpv6Range((Ipv6Range)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Ipv6SubNet)
		{
			try {
				addIpv6SubNet((Ipv6SubNet)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}
	
	/**
	 * Text content between the tags is ignored, since the container has no text-valued field.
	 */
	public void putTextContent(String tContent) throws SAXException
	{

	}
	
	/**
	 * Fills the fields straight from the SAX attributes, skipping the setters, so neither the
	 * readonly check nor setDirty runs. A missing attribute leaves the field at its current value.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			String value;
			value = attris.getValue("ContainerName");
			if (value != null)
			{
				this.containerName = value;	
			}
			
			value = attris.getValue("ContainerDescription");
			if (value != null)
			{
				this.containerDescription = value;	
			}
			
			value = attris.getValue("Enable");
			if (value != null)
			{
				// Only the exact string "1" gives true; any other present value gives false, so
				// Enable="true" or Enable="yes" yields false, not null.
				this.enable = "1".equals(value) ? true : false;	
			}
			// Passes the same attributes to the base class readElement after this class's own
			// three attributes are taken.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * The base state is set first, and then each child in every group and each obsolete item is
	 * made readonly. Reads are not guarded, so the getters used here keep working after
	 * super.setReadonly().
	 */
	public void setReadonly()
	{
		super.setReadonly();
		
		int objCnt = getMacAddressCount();
		for (int i = 0; i < objCnt; i++) {
			getMacAddress(i).setReadonly();
		}
		objCnt = getIpAddressCount();
		for (int i = 0; i < objCnt; i++) {
			getIpAddress(i).setReadonly();
		}
		objCnt = getIpRangeCount();
		for (int i = 0; i < objCnt; i++) {
			getIpRange(i).setReadonly();
		}
		objCnt = getSubNetCount();
		for (int i = 0; i < objCnt; i++) {
			getSubNet(i).setReadonly();
		}
		objCnt = getDnsHostCount();
		for (int i = 0; i < objCnt; i++) {
			getDnsHost(i).setReadonly();
		}
		objCnt = getDnsDomainCount();
		for (int i = 0; i < objCnt; i++) {
			getDnsDomain(i).setReadonly();
		}
		// getOptLocalSubnet is called twice, and both calls return the same first element of group
		// 779.
		if (getOptLocalSubnet() != null)
		{
			getOptLocalSubnet().setReadonly();
		}
		objCnt = getIpv6AddressCount();
		for (int i = 0; i < objCnt; i++) {
			getIpv6Address(i).setReadonly();
		}
		objCnt = getIpv6RangeCount();
		for (int i = 0; i < objCnt; i++) {
			getIpv6Range(i).setReadonly();
		}
		objCnt = getIpv6SubNetCount();
		for (int i = 0; i < objCnt; i++) {
			getIpv6SubNet(i).setReadonly();
		}

		// The count is re-read each iteration rather than cached, unlike the group loops above.
		for(int i=0;i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	
	/**
	 * Nothing to check: no field or child group of this container is required.
	 */
	public void checkIntegrity() throws SAXException
	{
		
	}
	
	/**
	 * Rebuilds this object from a DOM element whose node name must be exactly FwHostContainer. The
	 * attributes are parsed as in initByAttributes, then each child kind is built with its no-arg
	 * constructor, imported, and added in a fixed kind order. The add methods check readonly, so
	 * importing into a readonly object with any child element throws Error partway through.
	 */
	@Override
	 public void importFromElement(Element element) throws ValidationException
	{
		if (!"FwHostContainer".equals(element.getNodeName()))
		{
			throw new ValidationException("FwHostContainer: can't import element("+element.getNodeName()+")!");
		}
		
		String value;
		value = XMLHelper.getAttribute(element, "ContainerName");
		if (value != null)
		{
			this.containerName = value;	
		}
		value = XMLHelper.getAttribute(element, "ContainerDescription");
		if (value != null)
		{
			this.containerDescription = value;	
		}
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
		{
			// Same decoding as the SAX path: "1" becomes true and anything else present becomes
			// false.
			this.enable = "1".equals(value) ? true : false;	
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "MacAddress");
		for (int i = 0; i < v.size(); i++) {
			MacAddress macAddressObj = new MacAddress();
			macAddressObj.importFromElement(v.get(i));
			addMacAddress(macAddressObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size(); i++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i = 0; i < v.size(); i++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}

		v = XMLHelper.getChildElementByName(element, "SubNet");
		for (int i = 0; i < v.size(); i++) {
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}

		v = XMLHelper.getChildElementByName(element, "DnsHost");
		for (int i = 0; i < v.size(); i++) {
			DnsHost dnsHostObj = new DnsHost();
			dnsHostObj.importFromElement(v.get(i));
			addDnsHost(dnsHostObj);
		}

		v = XMLHelper.getChildElementByName(element, "DnsDomain");
		for (int i = 0; i < v.size(); i++) {
			DnsDomain dnsDomainObj = new DnsDomain();
			dnsDomainObj.importFromElement(v.get(i));
			addDnsDomain(dnsDomainObj);
		}

		// Only the first LocalSubnet element is imported; any further ones are ignored, consistent
		// with the single-valued group 779.
		v = XMLHelper.getChildElementByName(element, "LocalSubnet");
		if (v.size() > 0)
		{
			LocalSubnet localSubnetObj = new LocalSubnet();
			localSubnetObj.importFromElement(v.get(0));
			setOptLocalSubnet(localSubnetObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			addIpv6Address(ipv6AddressObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
		for (int i = 0; i < v.size(); i++) {
			Ipv6Range ipv6RangeObj = new Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
			addIpv6Range(ipv6RangeObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
		for (int i = 0; i < v.size(); i++) {
			Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
			addIpv6SubNet(ipv6SubNetObj);
		}

		// Each ObsoleteItem element must carry DeletedI, or the whole import fails. DeletedT is
		// optional and, when present, must parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new ValidationException("FwHostContainer/ObsoleteItem/DeletedI: element is require!");	
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try {
					// For example, DeletedT="1700" sets 1700, while DeletedT="abc" makes parseLong
					// throw, and that is reported as a ValidationException carrying the parser's
					// message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("FwHostContainer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// The base class reads its own part of the element after the children are in place. The
		// object is then marked not clean because its content now differs from any saved state.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Writes each non-null attribute, then every child in getChildren order, then the obsolete
	 * items, then whatever updateElement adds.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("FwHostContainer");
		if (containerName != null)
		{
			element.setAttribute("ContainerName", containerName);
		}
		if (containerDescription != null)
		{
			element.setAttribute("ContainerDescription", containerDescription);
		}
		if (enable != null)
		{
			// The null check above keeps the unboxing in enable == true from throwing
			// NullPointerException.
			element.setAttribute("Enable", enable == true ? "1" : "0");
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is the value for which no DeletedT is written, so an item without a timestamp
			// round-trips through importFromElement with the attribute still absent.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	} 
	
	/**
	 * Streams without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the start tag without its closing bracket so that the code can later choose between a
	 * self-closing "/>" and a full body. The closed flag records whether '>' has already been
	 * written. With no children, no obsolete items and no metadata, the output is
	 * "<FwHostContainer ... _v=\"...\"/>". Otherwise it is '>', the body, and
	 * "</FwHostContainer>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FwHostContainer ");
			if (containerName != null)
			{
				// The name and description go through checkXMLContent before being placed in
				// quotes. NameSpace and the _i, _t, _d and _v values are appended as they are.
				strAttrs.append("ContainerName=\"").append(AbstractSchema.checkXMLContent(containerName)).append("\" ");
			}
			if (containerDescription != null)
			{
				strAttrs.append("ContainerDescription=\"").append(AbstractSchema.checkXMLContent(containerDescription)).append("\" ");
			}
			if (enable != null)
			{
				strAttrs.append("Enable=").append(enable == true ? "\"1\" " : "\"0\" ");
			}
			// nameSpace is set to "schema" in the constructor, so the attribute is written unless
			// something later blanks it.
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
	        // trim drops the trailing space left by the last attribute append, so the tag ends
	        // directly before '>' or "/>".
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Either children or obsolete items are enough to need a body; the metadata case below
			// can also open one.
			if ( cNum > 0 || oNum > 0 )
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if (appendMetadata)
			{
				// When metadata exists but nothing opened the body yet, '>' is written first so
				// the Metadata element lands inside FwHostContainer. No Metadata element is
				// written when getMetadataAttributes returns null.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name ChechSum is written as spelled. Checksum and owner values
					// are appended without checkXMLContent.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// Self-closes only when nothing was written into a body; otherwise the matching end
			// tag closes it.
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
		        os_for_xml_generating.write("</FwHostContainer>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
		
			// Any write failure becomes a ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
