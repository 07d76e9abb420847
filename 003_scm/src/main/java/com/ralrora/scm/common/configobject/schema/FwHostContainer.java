/*
 * Holds one host-container configuration object: three scalar attributes (a name, a description
 * and an enable flag) and ten typed groups of child objects. The child groups live in the
 * inherited children map, under integer keys fixed in the constructor. Each child type gets the
 * same accessors (add, indexed add, list, count, indexed get, indexed set, remove), and each
 * accessor reads or writes one map key; LocalSubnet is the one optional single child. Mutators
 * throw an Error once the object is readonly, and setReadonly pushes that mark down to every child
 * and obsolete item. Data comes in through SAX (initByAttributes, then placeSonObject per parsed
 * child) or from a DOM element via importFromElement, and goes out as a DOM element or as UTF-8
 * XML text on a stream.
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
 * The children map, the readonly, dirty and clean flags, the obsolete items and the
 * getI/getT/getD/getV values are all inherited. This class supplies only the element name, the
 * attribute names and which map key each child type uses.
 */
public class FwHostContainer extends ConfigObject
{
	private static final long serialVersionUID = 1L;

//	 attributes
	/**
	 * FwHostContainer value - containerName
	 */
 	private String containerName;

	/**
	 * FwHostContainer value - containerDescription
	 */
 	private String containerDescription;

	/**
	 * FwHostContainer value - enable
	 */
 	private Boolean enable;

 	/**
 	 * Default construction runs the inherited init(); call the boolean constructor with false to
 	 * skip it.
 	 */
 	public FwHostContainer()
 	{
 		this(true);
 	}

//	  constructors
 	public FwHostContainer(boolean needInit)
 	{
        	// nameSpace is what doSerialize writes as the NameSpace attribute; "schema" is
        	// non-empty, so that attribute is emitted unless the field is later cleared.
        	this.nameSpace = "schema";
        	// init() runs only when needInit is true, but the child groups below are registered
        	// either way, so every accessor finds its key even when init is skipped.
        	if(needInit) init();
		// Every key must be registered before any accessor runs, because the getters call
		// children.get(key) and use the group directly with no null check. Key 230 holds
		// MacAddress, 45 IpAddress, 228 IpRange, 47 SubNet, 291 DnsHost, 292 DnsDomain, 46
		// Ipv6Address, 229 Ipv6Range and 48 Ipv6SubNet.
		children.put(230, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(45, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(228, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(47, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(291, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(292, new ChildGroup(0, Integer.MAX_VALUE));
		// Key 737 is the only group built with 1 as its second bound instead of Integer.MAX_VALUE.
		// It backs the single optional LocalSubnet, which getOptLocalSubnet reads from position 0.
		children.put(737, new ChildGroup(0, 1));
		children.put(46, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(229, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(48, new ChildGroup(0, Integer.MAX_VALUE));
        }

 	/**
 	 * The same name is the element name checked by importFromElement and written by
 	 * exportToElement and doSerialize.
 	 */
 	public String getObjectTypeName()
 	{
            return "FwHostContainer";
        }

	/**
	 * Get FwHostContainer value - containerName
	 */
 	public String getOptContainerName()
 	{

 		// Null means the attribute was never set; in that case exportToElement and doSerialize
 		// leave ContainerName out.
 		return containerName;
 	}

	/**
	 * Set FwHostContainer value - containerName
	 */
 	public void setOptContainerName(String value)
 	{
 		// The readonly check comes first, so a rejected call leaves both the dirty flag and the
 		// field untouched. Every setter and add method in this class repeats this guard.
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setDirty();
 		containerName = value;
 	}

	/**
	 * Get FwHostContainer value - containerDescription
	 */
 	public String getOptContainerDescription()
 	{

 		return containerDescription;
 	}

	/**
	 * Set FwHostContainer value - containerDescription
	 */
 	public void setOptContainerDescription(String value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setDirty();
 		containerDescription = value;
 	}

	/**
	 * Get default FwHostContainer value - enable
	 */
 	public Boolean getDefEnable()
 	{
 		// The default is only reported here. The enable field stays null until set, and a null
 		// enable is left out of exported XML rather than written as this default.
 		return Boolean.TRUE;
 	}

	/**
	 * Get FwHostContainer value - enable
	 */
 	public Boolean getOptEnable()
 	{

 		// Returns null, TRUE or FALSE; null is distinct from the TRUE that getDefEnable reports.
 		return enable;
 	}

	/**
	 * Set FwHostContainer value - enable
	 */
 	public void setOptEnable(Boolean value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setDirty();
 		enable = value;
 	}
  	/**
	 * Add a MacAddress element.
	 */
 	public void addMacAddress(MacAddress value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		// Every MacAddress getter reads only key 230, so the inherited addChild has to file the
 		// value there for it to be visible through them.
 		addChild(value);
 	}

	/**
	 * Add a MacAddress element.
	 */
 	public void addMacAddress(int index, MacAddress value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get MacAddress element set by a element vector
	 * the element vector : macAddress.
	 */
 	public Vector<MacAddress> getMacAddress()
 	{
 		// A fresh Vector is built on each call, so adding to or removing from the returned list
 		// does not change this object's children; use the add and remove methods for that.
 		Vector<MacAddress> v = new Vector<MacAddress>();
 		ChildGroup childGroup = children.get(230);
 		for(Transportable child : childGroup)
 		{
 			// The cast holds as long as only MacAddress values ever reach key 230.
 			v.add((MacAddress)child);
 		}
 		return v;
 	}

	/**
	 * Get MacAddress element count.
	 */
 	public int getMacAddressCount()
 	{
 		// This reads the group size directly, avoiding the copy that getMacAddress().size() would
 		// make.
 		ChildGroup childGroup = children.get(230);
 		return childGroup.size();
 	}

	/**
	 * Get MacAddress element by index.
	 */
 	public  MacAddress getMacAddress(int index)
 	{
 		ChildGroup childGroup = children.get(230);
 		return (MacAddress) childGroup.get(index);
 	}

	/**
	 * Set MacAddress element.
	 */
 	public void setMacAddress(int index, MacAddress value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeMacAddress(MacAddress value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a IpAddress element.
	 */
 	public void addIpAddress(IpAddress value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a IpAddress element.
	 */
 	public void addIpAddress(int index, IpAddress value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get IpAddress element set by a element vector
	 * the element vector : ipAddress.
	 */
 	public Vector<IpAddress> getIpAddress()
 	{
 		Vector<IpAddress> v = new Vector<IpAddress>();
 		// The IpAddress accessors follow the MacAddress pattern but use key 45.
 		ChildGroup childGroup = children.get(45);
 		for(Transportable child : childGroup)
 		{
 			v.add((IpAddress)child);
 		}
 		return v;
 	}

	/**
	 * Get IpAddress element count.
	 */
 	public int getIpAddressCount()
 	{
 		ChildGroup childGroup = children.get(45);
 		return childGroup.size();
 	}

	/**
	 * Get IpAddress element by index.
	 */
 	public  IpAddress getIpAddress(int index)
 	{
 		// The index counts within the IpAddress group only: index 0 is the first IpAddress,
 		// however many MacAddress children exist.
 		ChildGroup childGroup = children.get(45);
 		return (IpAddress) childGroup.get(index);
 	}

	/**
	 * Set IpAddress element.
	 */
 	public void setIpAddress(int index, IpAddress value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeIpAddress(IpAddress value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a IpRange element.
	 */
 	public void addIpRange(IpRange value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a IpRange element.
	 */
 	public void addIpRange(int index, IpRange value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get IpRange element set by a element vector
	 * the element vector : ipRange.
	 */
 	public Vector<IpRange> getIpRange()
 	{
 		Vector<IpRange> v = new Vector<IpRange>();
 		// The IpRange accessors use key 228.
 		ChildGroup childGroup = children.get(228);
 		for(Transportable child : childGroup)
 		{
 			v.add((IpRange)child);
 		}
 		return v;
 	}

	/**
	 * Get IpRange element count.
	 */
 	public int getIpRangeCount()
 	{
 		ChildGroup childGroup = children.get(228);
 		return childGroup.size();
 	}

	/**
	 * Get IpRange element by index.
	 */
 	public  IpRange getIpRange(int index)
 	{
 		ChildGroup childGroup = children.get(228);
 		return (IpRange) childGroup.get(index);
 	}

	/**
	 * Set IpRange element.
	 */
 	public void setIpRange(int index, IpRange value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeIpRange(IpRange value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a SubNet element.
	 */
 	public void addSubNet(SubNet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a SubNet element.
	 */
 	public void addSubNet(int index, SubNet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get SubNet element set by a element vector
	 * the element vector : subNet.
	 */
 	public Vector<SubNet> getSubNet()
 	{
 		Vector<SubNet> v = new Vector<SubNet>();
 		// The SubNet accessors use key 47.
 		ChildGroup childGroup = children.get(47);
 		for(Transportable child : childGroup)
 		{
 			v.add((SubNet)child);
 		}
 		return v;
 	}

	/**
	 * Get SubNet element count.
	 */
 	public int getSubNetCount()
 	{
 		ChildGroup childGroup = children.get(47);
 		return childGroup.size();
 	}

	/**
	 * Get SubNet element by index.
	 */
 	public  SubNet getSubNet(int index)
 	{
 		ChildGroup childGroup = children.get(47);
 		return (SubNet) childGroup.get(index);
 	}

	/**
	 * Set SubNet element.
	 */
 	public void setSubNet(int index, SubNet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeSubNet(SubNet value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a DnsHost element.
	 */
 	public void addDnsHost(DnsHost value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a DnsHost element.
	 */
 	public void addDnsHost(int index, DnsHost value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get DnsHost element set by a element vector
	 * the element vector : dnsHost.
	 */
 	public Vector<DnsHost> getDnsHost()
 	{
 		Vector<DnsHost> v = new Vector<DnsHost>();
 		// The DnsHost accessors use key 291.
 		ChildGroup childGroup = children.get(291);
 		for(Transportable child : childGroup)
 		{
 			v.add((DnsHost)child);
 		}
 		return v;
 	}

	/**
	 * Get DnsHost element count.
	 */
 	public int getDnsHostCount()
 	{
 		ChildGroup childGroup = children.get(291);
 		return childGroup.size();
 	}

	/**
	 * Get DnsHost element by index.
	 */
 	public  DnsHost getDnsHost(int index)
 	{
 		ChildGroup childGroup = children.get(291);
 		return (DnsHost) childGroup.get(index);
 	}

	/**
	 * Set DnsHost element.
	 */
 	public void setDnsHost(int index, DnsHost value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeDnsHost(DnsHost value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a DnsDomain element.
	 */
 	public void addDnsDomain(DnsDomain value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a DnsDomain element.
	 */
 	public void addDnsDomain(int index, DnsDomain value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get DnsDomain element set by a element vector
	 * the element vector : dnsDomain.
	 */
 	public Vector<DnsDomain> getDnsDomain()
 	{
 		Vector<DnsDomain> v = new Vector<DnsDomain>();
 		// The DnsDomain accessors use key 292.
 		ChildGroup childGroup = children.get(292);
 		for(Transportable child : childGroup)
 		{
 			v.add((DnsDomain)child);
 		}
 		return v;
 	}

	/**
	 * Get DnsDomain element count.
	 */
 	public int getDnsDomainCount()
 	{
 		ChildGroup childGroup = children.get(292);
 		return childGroup.size();
 	}

	/**
	 * Get DnsDomain element by index.
	 */
 	public  DnsDomain getDnsDomain(int index)
 	{
 		ChildGroup childGroup = children.get(292);
 		return (DnsDomain) childGroup.get(index);
 	}

	/**
	 * Set DnsDomain element.
	 */
 	public void setDnsDomain(int index, DnsDomain value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeDnsDomain(DnsDomain value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Get the optional LocalSubnet element.
	 */
 	public LocalSubnet getOptLocalSubnet()
 	{
 		// Reads key 737, the group limited to one entry.
 		ChildGroup childGroup = children.get(737);
 		// An empty group yields null rather than an exception, so callers can test for absence;
 		// for example, a container imported without a LocalSubnet element returns null here.
 		if(childGroup .size() > 0)
 		{
 			return (LocalSubnet) childGroup.get(0);
 		}
 		return null;
 	}

	/**
	 * Set the optional LocalSubnet element.
	 */
 	public void setOptLocalSubnet(LocalSubnet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		// Null clears the optional child: the current LocalSubnet, if any, is removed, and if none
 		// is present nothing happens. A non-null value goes to the inherited single-argument
 		// setChild. The readonly check above covers both cases.
 		if(value == null)
 		{
 			LocalSubnet obj = getOptLocalSubnet();
 			if(obj != null)
 				removeChild(obj);
 		}
 		else
 			setChild(value);
 	}
  	/**
	 * Add a Ipv6Address element.
	 */
 	public void addIpv6Address(Ipv6Address value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a Ipv6Address element.
	 */
 	public void addIpv6Address(int index, Ipv6Address value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get Ipv6Address element set by a element vector
	 * the element vector : ipv6Address.
	 */
 	public Vector<Ipv6Address> getIpv6Address()
 	{
 		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
 		// The Ipv6Address accessors use key 46.
 		ChildGroup childGroup = children.get(46);
 		for(Transportable child : childGroup)
 		{
 			v.add((Ipv6Address)child);
 		}
 		return v;
 	}

	/**
	 * Get Ipv6Address element count.
	 */
 	public int getIpv6AddressCount()
 	{
 		ChildGroup childGroup = children.get(46);
 		return childGroup.size();
 	}

	/**
	 * Get Ipv6Address element by index.
	 */
 	public  Ipv6Address getIpv6Address(int index)
 	{
 		ChildGroup childGroup = children.get(46);
 		return (Ipv6Address) childGroup.get(index);
 	}

	/**
	 * Set Ipv6Address element.
	 */
 	public void setIpv6Address(int index, Ipv6Address value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeIpv6Address(Ipv6Address value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a Ipv6Range element.
	 */
 	public void addIpv6Range(Ipv6Range value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a Ipv6Range element.
	 */
 	public void addIpv6Range(int index, Ipv6Range value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get Ipv6Range element set by a element vector
	 * the element vector : ipv6Range.
	 */
 	public Vector<Ipv6Range> getIpv6Range()
 	{
 		Vector<Ipv6Range> v = new Vector<Ipv6Range>();
 		// The Ipv6Range accessors use key 229.
 		ChildGroup childGroup = children.get(229);
 		for(Transportable child : childGroup)
 		{
 			v.add((Ipv6Range)child);
 		}
 		return v;
 	}

	/**
	 * Get Ipv6Range element count.
	 */
 	public int getIpv6RangeCount()
 	{
 		ChildGroup childGroup = children.get(229);
 		return childGroup.size();
 	}

	/**
	 * Get Ipv6Range element by index.
	 */
 	public  Ipv6Range getIpv6Range(int index)
 	{
 		ChildGroup childGroup = children.get(229);
 		return (Ipv6Range) childGroup.get(index);
 	}

	/**
	 * Set Ipv6Range element.
	 */
 	public void setIpv6Range(int index, Ipv6Range value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeIpv6Range(Ipv6Range value)
 	{
 		removeChild(value);
 	}
  	/**
	 * Add a Ipv6SubNet element.
	 */
 	public void addIpv6SubNet(Ipv6SubNet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(value);
 	}

	/**
	 * Add a Ipv6SubNet element.
	 */
 	public void addIpv6SubNet(int index, Ipv6SubNet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		addChild(index, value);
 	}

	/**
	 * Get Ipv6SubNet element set by a element vector
	 * the element vector : ipv6SubNet.
	 */
 	public Vector<Ipv6SubNet> getIpv6SubNet()
 	{
 		Vector<Ipv6SubNet> v = new Vector<Ipv6SubNet>();
 		// The Ipv6SubNet accessors use key 48.
 		ChildGroup childGroup = children.get(48);
 		for(Transportable child : childGroup)
 		{
 			v.add((Ipv6SubNet)child);
 		}
 		return v;
 	}

	/**
	 * Get Ipv6SubNet element count.
	 */
 	public int getIpv6SubNetCount()
 	{
 		ChildGroup childGroup = children.get(48);
 		return childGroup.size();
 	}

	/**
	 * Get Ipv6SubNet element by index.
	 */
 	public  Ipv6SubNet getIpv6SubNet(int index)
 	{
 		ChildGroup childGroup = children.get(48);
 		return (Ipv6SubNet) childGroup.get(index);
 	}

	/**
	 * Set Ipv6SubNet element.
	 */
 	public void setIpv6SubNet(int index, Ipv6SubNet value)
 	{
 		if(isReadonly())
 		 throw new  Error("The schema object is got by readonly, can't be changed!");
 		setChild(index, value);
 	}

 	public void removeIpv6SubNet(Ipv6SubNet value)
 	{
 		removeChild(value);
 	}

//  also some methods to handle with IO.

	public int getObjectType()
	{
		// A fixed type code for this object; nothing else in this class reads it.
		return 290;
	}

	public void validate() throws ValidationException
	{
	}

	/**
	 * Called on the SAX path once a nested element has been built into its own object. The first
	 * instanceof branch that matches files the object and returns.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are stored apart from the typed child groups, so they are checked first
		// and take no child key.
		if(sonObject instanceof ObsoleteItem) //ObsoleteItems
		{
                    addObsoleteItem((ObsoleteItem)sonObject);
                    // setClean(false) after each placement keeps the object marked as changed once
                    // parsed input has filled it.
                    setClean(false);
                    return;
		}
		if(sonObject instanceof MacAddress)
		{
			try{
				addMacAddress((MacAddress)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				// Exceptions from the add call are wrapped in SAXException so the parser reports
				// them. The readonly failure is an Error, not an Exception, so it passes through
				// unwrapped.
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof IpAddress)
		{
			try{
				addIpAddress((IpAddress)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof IpRange)
		{
			try{
				addIpRange((IpRange)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SubNet)
		{
			try{
				addSubNet((SubNet)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof DnsHost)
		{
			try{
				addDnsHost((DnsHost)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof DnsDomain)
		{
			try{
				addDnsDomain((DnsDomain)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		// LocalSubnet goes through setOptLocalSubnet rather than an add method, so a second
		// LocalSubnet in the input reaches setChild the same way as the first instead of being
		// appended.
		if(sonObject instanceof LocalSubnet)
		{
			try{
				setOptLocalSubnet((LocalSubnet)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof Ipv6Address)
		{
			try{
				addIpv6Address((Ipv6Address)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof Ipv6Range)
		{
			try{
				addIpv6Range((Ipv6Range)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		// This is the last branch: a son of any type not listed above falls through, with no error
		// and no change to the clean flag.
		if(sonObject instanceof Ipv6SubNet)
		{
			try{
				addIpv6SubNet((Ipv6SubNet)sonObject);
				setClean(false);
				return;
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Fills the three attributes from a SAX start tag. An attribute that is absent leaves its
	 * field as it was, so earlier values survive.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value = null;
			value = attris.getValue("ContainerName");
			if(value!=null)
				containerName = value;
			value = attris.getValue("ContainerDescription");
			if(value!=null)
				containerDescription = value;
			value = attris.getValue("Enable");
			// Only the exact string "1" gives TRUE; any other value that is present, such as
			// "true" or "0", gives FALSE.
			if(value!=null)
				enable = "1".equals(value);
			// The inherited readElement gets the full attribute set after the three known
			// attributes are read.
			readElement(attris);
		}catch(Exception e){
			// Any exception from reading attributes, including one from readElement, is rethrown
			// as a SAXException.
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object readonly first, then every child in every group, then each obsolete item,
	 * so the mark reaches the whole tree below this container.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		// Each count is taken once before its loop; nothing in the loops changes a group's size.
		int objCnt = getMacAddressCount();
 		for(int i = 0; i < objCnt; i++)
 			getMacAddress(i).setReadonly();

		objCnt = getIpAddressCount();
 		for(int i = 0; i < objCnt; i++)
 			getIpAddress(i).setReadonly();

		objCnt = getIpRangeCount();
 		for(int i = 0; i < objCnt; i++)
 			getIpRange(i).setReadonly();

		objCnt = getSubNetCount();
 		for(int i = 0; i < objCnt; i++)
 			getSubNet(i).setReadonly();

		objCnt = getDnsHostCount();
 		for(int i = 0; i < objCnt; i++)
 			getDnsHost(i).setReadonly();

		objCnt = getDnsDomainCount();
 		for(int i = 0; i < objCnt; i++)
 			getDnsDomain(i).setReadonly();

		// The optional child is looked up twice; both calls read position 0 of key 737 and return
		// the same object.
		if(getOptLocalSubnet()!=null)
		 	getOptLocalSubnet().setReadonly();

		objCnt = getIpv6AddressCount();
 		for(int i = 0; i < objCnt; i++)
 			getIpv6Address(i).setReadonly();

		objCnt = getIpv6RangeCount();
 		for(int i = 0; i < objCnt; i++)
 			getIpv6Range(i).setReadonly();

		objCnt = getIpv6SubNetCount();
 		for(int i = 0; i < objCnt; i++)
 			getIpv6SubNet(i).setReadonly();

		// Obsolete items have no typed group, so the loop walks them through the inherited count
		// and index getters.
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Rebuilds this object from a DOM element. It adds to whatever children are already present
	 * and clears nothing first, so importing into a filled object appends.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// Any element whose name is not exactly FwHostContainer is rejected before a field is
		// touched.
		if(!"FwHostContainer".equals(element.getNodeName()))
			throw new ValidationException("FwHostContainer: can't import element("+element.getNodeName()+")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "ContainerName");
		if(value!=null)
			containerName = value;
		value = XMLHelper.getAttribute(element, "ContainerDescription");
		if(value!=null)
			containerDescription = value;
		value = XMLHelper.getAttribute(element, "Enable");
		// Same rule as the SAX path: "1" gives TRUE, any other present value FALSE, and absence
		// leaves the field alone.
		if(value!=null)
			enable = "1".equals(value);
		//import the children and obsoleteitems
		ArrayList<Element> v = null;
 		// Child types are read in a fixed order. For each matching element a new object is built,
 		// filled by its own importFromElement, then added. If a child throws, the import stops
 		// with the earlier children already attached.
 		v = XMLHelper.getChildElementByName(element, "MacAddress");
 		for(int i = 0; i < v.size(); i++)
 		{
			MacAddress macAddressObj = new MacAddress();
			macAddressObj.importFromElement(v.get(i));
 			addMacAddress(macAddressObj);
 		}
		v = XMLHelper.getChildElementByName(element, "IpAddress");
 		for(int i = 0; i < v.size(); i++)
 		{
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
 			addIpAddress(ipAddressObj);
 		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
 		for(int i = 0; i < v.size(); i++)
 		{
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
 			addIpRange(ipRangeObj);
 		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
 		for(int i = 0; i < v.size(); i++)
 		{
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
 			addSubNet(subNetObj);
 		}
		v = XMLHelper.getChildElementByName(element, "DnsHost");
 		for(int i = 0; i < v.size(); i++)
 		{
			DnsHost dnsHostObj = new DnsHost();
			dnsHostObj.importFromElement(v.get(i));
 			addDnsHost(dnsHostObj);
 		}
		v = XMLHelper.getChildElementByName(element, "DnsDomain");
 		for(int i = 0; i < v.size(); i++)
 		{
			DnsDomain dnsDomainObj = new DnsDomain();
			dnsDomainObj.importFromElement(v.get(i));
 			addDnsDomain(dnsDomainObj);
 		}
		// Only the first LocalSubnet element is imported and any further ones are ignored, in line
		// with the one-entry bound on key 737.
		v = XMLHelper.getChildElementByName(element, "LocalSubnet");
		if(v.size() > 0)
		{
			LocalSubnet localSubnetObj = new LocalSubnet();
			localSubnetObj.importFromElement(v.get(0));
			setOptLocalSubnet(localSubnetObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
 		for(int i = 0; i < v.size(); i++)
 		{
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
 			addIpv6Address(ipv6AddressObj);
 		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Range");
 		for(int i = 0; i < v.size(); i++)
 		{
			Ipv6Range ipv6RangeObj = new Ipv6Range();
			ipv6RangeObj.importFromElement(v.get(i));
 			addIpv6Range(ipv6RangeObj);
 		}
		v = XMLHelper.getChildElementByName(element, "Ipv6SubNet");
 		for(int i = 0; i < v.size(); i++)
 		{
			Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
			ipv6SubNetObj.importFromElement(v.get(i));
 			addIpv6SubNet(ipv6SubNetObj);
 		}
		// Each ObsoleteItem element must carry DeletedI; DeletedT is optional.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import with a ValidationException, after the typed
			// children and earlier items have already been added.
			if(deletedI == null)
				throw new ValidationException("FwHostContainer/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try{
					// "42" parses to 42, but a DeletedT such as "abc" makes parseLong throw, and
					// that is rethrown as a ValidationException carrying the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FwHostContainer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement handles the inherited element data after the typed content is loaded;
		// setClean(false) then marks the object as changed.
		readElement(element);
		setClean(false);
	}

	/**
	 * Builds a DOM element that importFromElement can read back: the three attributes, every
	 * child, then each obsolete item.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate() runs first, so a failing check stops the export before any node is created.
		validate();
		Element element = doc.createElement("FwHostContainer");
		//append attributes begin;
		if(containerName!=null)
			element.setAttribute("ContainerName", containerName);
		if(containerDescription!=null)
			element.setAttribute("ContainerDescription", containerDescription);
		// enable is written as "1" or "0", the form both import paths read back; a null enable is
		// left out.
		if(enable!=null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		//append attributes end;
 		// export all children begin.
 		Vector<?> v = getChildren();
		// Children appear in the order the inherited getChildren() returns them, and each child
		// builds its own element against the same document.
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset, and the attribute is left out.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement lets the inherited code add its own data to the finished element before it
		// is returned.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}

	/**
	 * Writes this object as UTF-8 XML text straight to the stream. It follows exportToElement but
	 * also emits the namespace, the four underscore attributes and, on request, metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			// The opening tag is built in memory and written once, left unclosed so that the code
			// below can choose between "/>" and ">".
			StringBuffer strAttrs = new StringBuffer("<FwHostContainer ");
			//append attributes begin
			if(containerName!=null)
				strAttrs.append("ContainerName=\"").append(AbstractSchema.checkXMLContent(containerName)).append("\" ");
			// String attributes pass through AbstractSchema.checkXMLContent before being quoted;
			// enable needs no such call because its value is always "1" or "0".
			if(containerDescription!=null)
				strAttrs.append("ContainerDescription=\"").append(AbstractSchema.checkXMLContent(containerDescription)).append("\" ");
			if(enable!=null)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			//append attributes end
 			// namespace
    		if(nameSpace!=null&&nameSpace.trim().length()>0)
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		// other attributes
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		// The four underscore attributes are written on every call, after the optional
    		// NameSpace attribute.
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() drops the trailing space left by the last attribute, so the tag runs straight
			// into ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether ">" has been written, and it picks the tail: "/>" for an
			// empty element, "</FwHostContainer>" otherwise.
			boolean closed = false;
 			// serialize all children begin.
 			Vector<?> v = getChildren();
 		    int cNum = v.size();
 		    int oNum = getObsoleteItemCount();
 		    // For example, with no children, no obsolete items and appendMetadata false, nothing
 		    // is written here and the output is one self-closing tag that ends with the _v
 		    // attribute followed by "/>".
 		    if(cNum > 0 || oNum > 0)
 		    {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
 		    }
 		    //append metadata
			if(appendMetadata)
			{
				// Metadata is written only when it is requested and the inherited getter returns
				// it. If there were no children, this block writes the ">" so that the Metadata
				// element sits inside the open tag.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum attribute is always written, and Owner is added only when it is
					// non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
 		    // append tailer
		    if(!closed)
 		      os_for_xml_generating.write("/>".getBytes("UTF-8"));
 		    else
 		 	  os_for_xml_generating.write("</FwHostContainer>".getBytes("UTF-8"));
	   	}catch (IOException e){
	   		// An IOException from the stream is rethrown as a ValidationException carrying only
	   		// its message; bytes already written stay in the stream.
	   		throw new ValidationException(e.getMessage());
    }
  }
}
