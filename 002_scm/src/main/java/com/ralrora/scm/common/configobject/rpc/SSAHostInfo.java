/*
 * Models one SSAHostInfo XML element in the rpc namespace: two optional string attributes,
 * TelemetryMID and TelemetryHID, plus child schema objects held in the inherited children map
 * under integer slot keys registered in the constructor. Every child type may appear at most once
 * except Disk, which may repeat. Each typed getter reads its slot, and each typed setter or adder
 * checks isReadonly before delegating to the inherited setChild, addChild or removeChild. An
 * instance is filled either by a SAX parse, which calls initByAttributes and then placeSonObject
 * for each child, or from a DOM element through importFromElement. It is written out through
 * exportToElement or doSerialize, and setReadonly passes the readonly mark down to every present
 * child.
 */
package com.ralrora.scm.common.configobject.rpc;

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
 * SSAHostInfo Class.
 */
public class SSAHostInfo extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/** The field related to XML attribute "TelemetryMID" */
	private String telemetryMID;

	/** The field related to XML attribute "TelemetryHID" */
	private String telemetryHID;

	/**
	 * The constructor of SSAHostInfo, set its ChildGroup mapping rules
	 */
	public SSAHostInfo() {
		super();
		// nameSpace is emitted only by doSerialize, as the NameSpace attribute; exportToElement
		// never writes it, so the two output paths differ here.
		nameSpace = "rpc";
		// Each put registers one child slot. Every getter below calls size() directly on what
		// children.get returns for its key, so a new child type needs its key registered here
		// before its getter is used. Every slot is built with (0, 1) except the Disk slot.
		children.put(262156, new ChildGroup(0, 1));
		children.put(262157, new ChildGroup(0, 1));
		children.put(262158, new ChildGroup(0, 1));
		children.put(262159, new ChildGroup(0, 1));
		children.put(262160, new ChildGroup(0, 1));
		children.put(262161, new ChildGroup(0, 1));
		children.put(262162, new ChildGroup(0, 1));
		children.put(262163, new ChildGroup(0, 1));
		children.put(262164, new ChildGroup(0, 1));
		// Keys 262165 and 262167 are skipped between the DNSs, WINSs and DHCPServer slots, so the
		// keys are not contiguous; each accessor names its key explicitly rather than computing
		// it.
		children.put(262166, new ChildGroup(0, 1));
		children.put(262168, new ChildGroup(0, 1));
		children.put(262169, new ChildGroup(0, 1));
		children.put(262170, new ChildGroup(0, 1));
		children.put(262171, new ChildGroup(0, 1));
		children.put(262172, new ChildGroup(0, 1));
		children.put(262155, new ChildGroup(0, 1));
		children.put(262225, new ChildGroup(0, 1));
		// The Disk slot is the only one given Integer.MAX_VALUE as its second argument. It is also
		// the only slot with add, indexed get and set, and count accessors; every other slot is
		// only read at index 0.
		children.put(262239, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(262240, new ChildGroup(0, 1));
		children.put(262241, new ChildGroup(0, 1));
		children.put(262154, new ChildGroup(0, 1));
	}

	/* For self */
	/**
	 * Get the name of the xml tag related to this schema object
	 * 
	 * @return the name of xml tag as "SSAHostInfo"
	 */
	public String getObjectTypeName() {
		// This name must match exactly: importFromElement rejects any element with another node
		// name, and both export paths write it as the tag.
		return "SSAHostInfo";
	}

	/* Setter / Getter for attribute */
	/** Get value of optional attribute "TelemetryMID" */
	public String getOptTelemetryMID() {
		return telemetryMID;
	}

	/** Set value of optional attribute "TelemetryMID" */
	public void setOptTelemetryMID(String value) {
		// The readonly guard throws java.lang.Error, not an Exception, so a caller's catch
		// (Exception e) will not intercept it; every typed setter and adder in this class uses the
		// same guard.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null is stored as given, and both exportToElement and doSerialize then leave the
		// attribute out entirely rather than writing an empty value.
		this.telemetryMID = value;
	}

	/** Get value of optional attribute "TelemetryHID" */
	public String getOptTelemetryHID() {
		return telemetryHID;
	}

	/** Set value of optional attribute "TelemetryHID" */
	public void setOptTelemetryHID(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Same rule as TelemetryMID: null clears the value and suppresses the attribute on output.
		this.telemetryHID = value;
	}

	/* Setter / Getter for element */
	/** Get child element "NetworkIdentity"(optional) */
	public NetworkIdentity getOptNetworkIdentity() {
		// Only index 0 of the slot is ever returned; an empty slot yields null instead of an
		// exception, which is what the null-clearing branch of the setter and the checks in
		// setReadonly rely on.
		ChildGroup childGroup = children.get(262156);
		if (childGroup.size() > 0)
			return (NetworkIdentity) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "NetworkIdentity"(optional) */
	public void setOptNetworkIdentity(NetworkIdentity value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the slot: the current child, if any, is fetched through the getter
		// and handed to removeChild, and with nothing present the call does nothing. A non-null
		// value goes to setChild, which receives only the object and no slot key.
		if (value == null) {
			NetworkIdentity obj = getOptNetworkIdentity();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "SSAProduct"(optional) */
	public SSAProduct getOptSSAProduct() {
		// Same pattern as NetworkIdentity: it reads the first entry of slot 262157 or returns null
		// when the slot is empty.
		ChildGroup childGroup = children.get(262157);
		if (childGroup.size() > 0)
			return (SSAProduct) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "SSAProduct"(optional) */
	public void setOptSSAProduct(SSAProduct value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null removes the present SSAProduct, if one exists; the object that was removed is not
		// returned to the caller.
		if (value == null) {
			SSAProduct obj = getOptSSAProduct();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "SSAOS"(optional) */
	public SSAOS getOptSSAOS() {
		ChildGroup childGroup = children.get(262158);
		if (childGroup.size() > 0)
			return (SSAOS) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "SSAOS"(optional) */
	public void setOptSSAOS(SSAOS value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SSAOS obj = getOptSSAOS();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "Processor"(optional) */
	public Processor getOptProcessor() {
		ChildGroup childGroup = children.get(262159);
		if (childGroup.size() > 0)
			return (Processor) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "Processor"(optional) */
	public void setOptProcessor(Processor value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Processor obj = getOptProcessor();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "Memory"(optional) */
	public Memory getOptMemory() {
		ChildGroup childGroup = children.get(262160);
		if (childGroup.size() > 0)
			return (Memory) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "Memory"(optional) */
	public void setOptMemory(Memory value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Memory obj = getOptMemory();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "BIOS"(optional) */
	public BIOS getOptBIOS() {
		ChildGroup childGroup = children.get(262161);
		if (childGroup.size() > 0)
			return (BIOS) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "BIOS"(optional) */
	public void setOptBIOS(BIOS value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			BIOS obj = getOptBIOS();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "Motherboard"(optional) */
	public Motherboard getOptMotherboard() {
		ChildGroup childGroup = children.get(262162);
		if (childGroup.size() > 0)
			return (Motherboard) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "Motherboard"(optional) */
	public void setOptMotherboard(Motherboard value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Motherboard obj = getOptMotherboard();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "TpmDevice"(optional) */
	public TpmDevice getOptTpmDevice() {
		ChildGroup childGroup = children.get(262163);
		if (childGroup.size() > 0)
			return (TpmDevice) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "TpmDevice"(optional) */
	public void setOptTpmDevice(TpmDevice value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TpmDevice obj = getOptTpmDevice();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "DNSs"(optional) */
	public DNSs getOptDNSs() {
		// Despite the plural name, DNSs occupies a single optional slot; any list inside it
		// belongs to the DNSs object itself.
		ChildGroup childGroup = children.get(262164);
		if (childGroup.size() > 0)
			return (DNSs) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "DNSs"(optional) */
	public void setOptDNSs(DNSs value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DNSs obj = getOptDNSs();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "WINSs"(optional) */
	public WINSs getOptWINSs() {
		ChildGroup childGroup = children.get(262166);
		if (childGroup.size() > 0)
			return (WINSs) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "WINSs"(optional) */
	public void setOptWINSs(WINSs value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			WINSs obj = getOptWINSs();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "DHCPServer"(optional) */
	public DHCPServer getOptDHCPServer() {
		ChildGroup childGroup = children.get(262168);
		if (childGroup.size() > 0)
			return (DHCPServer) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "DHCPServer"(optional) */
	public void setOptDHCPServer(DHCPServer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DHCPServer obj = getOptDHCPServer();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "SSAProfile"(optional) */
	public SSAProfile getOptSSAProfile() {
		ChildGroup childGroup = children.get(262169);
		if (childGroup.size() > 0)
			return (SSAProfile) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "SSAProfile"(optional) */
	public void setOptSSAProfile(SSAProfile value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SSAProfile obj = getOptSSAProfile();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "SSAIDS"(optional) */
	public SSAIDS getOptSSAIDS() {
		ChildGroup childGroup = children.get(262170);
		if (childGroup.size() > 0)
			return (SSAIDS) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "SSAIDS"(optional) */
	public void setOptSSAIDS(SSAIDS value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SSAIDS obj = getOptSSAIDS();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "SSAUTC"(optional) */
	public SSAUTC getOptSSAUTC() {
		ChildGroup childGroup = children.get(262171);
		if (childGroup.size() > 0)
			return (SSAUTC) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "SSAUTC"(optional) */
	public void setOptSSAUTC(SSAUTC value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SSAUTC obj = getOptSSAUTC();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "SSANICs"(optional) */
	public SSANICs getOptSSANICs() {
		ChildGroup childGroup = children.get(262172);
		if (childGroup.size() > 0)
			return (SSANICs) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "SSANICs"(optional) */
	public void setOptSSANICs(SSANICs value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SSANICs obj = getOptSSANICs();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "CustomUserInfo"(optional) */
	public CustomUserInfo getOptCustomUserInfo() {
		// CustomUserInfo uses key 262155, the second lowest registered here; getters look up by
		// key, so key order does not matter to them.
		ChildGroup childGroup = children.get(262155);
		if (childGroup.size() > 0)
			return (CustomUserInfo) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "CustomUserInfo"(optional) */
	public void setOptCustomUserInfo(CustomUserInfo value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			CustomUserInfo obj = getOptCustomUserInfo();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "Deuce"(optional) */
	public Deuce getOptDeuce() {
		// Deuce sits in slot 262225, far from the run of neighbouring keys, but it is accessed
		// exactly like the other optional children.
		ChildGroup childGroup = children.get(262225);
		if (childGroup.size() > 0)
			return (Deuce) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "Deuce"(optional) */
	public void setOptDeuce(Deuce value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Deuce obj = getOptDeuce();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	/**
	 * Add new child object to this parent
	 * 
	 * @param value the new child object
	 */
	public void addDisk(Disk value) {
		// Unlike the optional setters, the Disk adders go through addChild instead of setChild.
		// placeSonObject and importFromElement both route every Disk here, one call per Disk
		// element.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Add new child object to this parent
	 * 
	 * @param index the position
	 * @param value the new child object
	 */
	public void addDisk(int index, Disk value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// index is passed to addChild unchanged; no range check is made in this method.
		addChild(index, value);
	}

	/**
	 * Get the copy of the child object array
	 * 
	 * @return the child object array
	 */
	public Vector<Disk> getDisk() {
		// A fresh Vector is built on every call and filled with references from the Disk slot.
		// Adding to or removing from it leaves this object's children alone, but the Disk objects
		// themselves are shared: with two disks, v.get(1) is the same object getDisk(1) returns.
		Vector<Disk> v = new Vector<Disk>();
		ChildGroup childGroup = children.get(262239);
		for (Transportable t : childGroup) {
			v.add((Disk) t);
		}
		return v;
	}

	/**
	 * Get the number of current child objects
	 * 
	 * @return the current number
	 */
	public int getDiskCount() {
		// Counts only the Disk slot; setReadonly reads this count once to bound its loop.
		ChildGroup childGroup = children.get(262239);
		return childGroup.size();
	}

	/**
	 * Get specified child object in the child array
	 * 
	 * @param index the index
	 * @return the specified child object
	 */
	public Disk getDisk(int index) {
		// No bounds check is made here; an out-of-range index is left to ChildGroup.get.
		ChildGroup childGroup = children.get(262239);
		return (Disk) childGroup.get(index);
	}

	/**
	 * Set specified child object in the child array
	 * 
	 * @param index the index
	 * @param value the specified child object to be set
	 */
	public void setDisk(int index, Disk value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The positional write is delegated to the two-argument setChild after the same readonly
		// guard the adders use.
		setChild(index, value);
	}

	/**
	 * Remove a child object
	 * 
	 * @param value the child object to be removed
	 */
	public void removeDisk(Disk value) {
		removeChild(value);
	}
	/** Get child element "Firewall"(optional) */
	public Firewall getOptFirewall() {
		// Firewall follows the same single-slot pattern as the other optional children, keyed
		// 262240.
		ChildGroup childGroup = children.get(262240);
		if (childGroup.size() > 0)
			return (Firewall) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "Firewall"(optional) */
	public void setOptFirewall(Firewall value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Firewall obj = getOptFirewall();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "EmbeddedFilters"(optional) */
	public EmbeddedFilters getOptEmbeddedFilters() {
		ChildGroup childGroup = children.get(262241);
		if (childGroup.size() > 0)
			return (EmbeddedFilters) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "EmbeddedFilters"(optional) */
	public void setOptEmbeddedFilters(EmbeddedFilters value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			EmbeddedFilters obj = getOptEmbeddedFilters();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	/** Get child element "PublicKey"(optional) */
	public PublicKey getOptPublicKey() {
		// PublicKey has the lowest key of all registered slots; as with every getter, only index 0
		// is returned.
		ChildGroup childGroup = children.get(262154);
		if (childGroup.size() > 0)
			return (PublicKey) childGroup.get(0);
		else
			return null;
	}

	/** Set child element "PublicKey"(optional) */
	public void setOptPublicKey(PublicKey value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			PublicKey obj = getOptPublicKey();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	/* For all schema objects */
	/** Get the type identifier of this schema object */
	public int getObjectType() {
		// Fixed type identifier for this class; it is not one of the child slot keys registered in
		// the constructor.
		return 262150;
	}

	/** No validation rules apply to this object. */
	public void validate() throws ValidationException {
	}

	/* Callback methods */
	/** Attaches a parsed child object to the matching slot. */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called once per parsed child. The instanceof tests run in order, and the method returns
		// after the first match. A child of a type not tested below falls through every branch and
		// is ignored without error. Optional children go through their setOpt setter and Disk
		// through addDisk, so a second NetworkIdentity in the input simply reaches
		// setOptNetworkIdentity again.
		if (sonObject instanceof NetworkIdentity) {
			// Both catch blocks wrap the failure in SAXException so the callback keeps its
			// declared signature. The Error thrown by the readonly guard is neither a
			// RuntimeException nor an Exception, so it passes through unwrapped.
			try {
				setOptNetworkIdentity((NetworkIdentity) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SSAProduct) {
			try {
				setOptSSAProduct((SSAProduct) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SSAOS) {
			try {
				setOptSSAOS((SSAOS) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Processor) {
			try {
				setOptProcessor((Processor) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Memory) {
			try {
				setOptMemory((Memory) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof BIOS) {
			try {
				setOptBIOS((BIOS) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Motherboard) {
			try {
				setOptMotherboard((Motherboard) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof TpmDevice) {
			try {
				setOptTpmDevice((TpmDevice) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DNSs) {
			try {
				setOptDNSs((DNSs) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof WINSs) {
			try {
				setOptWINSs((WINSs) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DHCPServer) {
			try {
				setOptDHCPServer((DHCPServer) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SSAProfile) {
			try {
				setOptSSAProfile((SSAProfile) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SSAIDS) {
			try {
				setOptSSAIDS((SSAIDS) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SSAUTC) {
			try {
				setOptSSAUTC((SSAUTC) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SSANICs) {
			try {
				setOptSSANICs((SSANICs) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof CustomUserInfo) {
			try {
				setOptCustomUserInfo((CustomUserInfo) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Deuce) {
			try {
				setOptDeuce((Deuce) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		// Disk is the only branch that adds rather than sets, so three Disk children in the input
		// lead to three addDisk calls in arrival order.
		if (sonObject instanceof Disk) {
			try {
				addDisk((Disk) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof Firewall) {
			try {
				setOptFirewall((Firewall) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof EmbeddedFilters) {
			try {
				setOptEmbeddedFilters((EmbeddedFilters) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		// PublicKey is the last type tested; anything reaching past this branch is dropped.
		if (sonObject instanceof PublicKey) {
			try {
				setOptPublicKey((PublicKey) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/** This element has no text content; it is ignored. */
	public void putTextContent(String tContent) throws SAXException {
	}

	/** To parse the Attributes if has any. */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Values are written straight into the fields, bypassing the readonly guard in the
		// setters. An attribute absent from the tag makes getValue return null, which leaves the
		// field's earlier value in place instead of clearing it.
		try {
			String value = attris.getValue("TelemetryMID");
			if (value != null) {
				this.telemetryMID = value;
			}
			value = attris.getValue("TelemetryHID");
			if (value != null) {
				this.telemetryHID = value;
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Sign that "I'm just an data object, and all my children are registered, and I
	 * will reject any more operations from now on."
	 */
	public void setReadonly() {
		// The superclass is marked first, then each present optional child and each Disk gets
		// setReadonly too. Absent optional children are skipped by the null checks, since their
		// getters return null for empty slots.
		super.setReadonly();
		if (this.getOptNetworkIdentity() != null)
			this.getOptNetworkIdentity().setReadonly();
		if (this.getOptSSAProduct() != null)
			this.getOptSSAProduct().setReadonly();
		if (this.getOptSSAOS() != null)
			this.getOptSSAOS().setReadonly();
		if (this.getOptProcessor() != null)
			this.getOptProcessor().setReadonly();
		if (this.getOptMemory() != null)
			this.getOptMemory().setReadonly();
		if (this.getOptBIOS() != null)
			this.getOptBIOS().setReadonly();
		if (this.getOptMotherboard() != null)
			this.getOptMotherboard().setReadonly();
		if (this.getOptTpmDevice() != null)
			this.getOptTpmDevice().setReadonly();
		if (this.getOptDNSs() != null)
			this.getOptDNSs().setReadonly();
		if (this.getOptWINSs() != null)
			this.getOptWINSs().setReadonly();
		if (this.getOptDHCPServer() != null)
			this.getOptDHCPServer().setReadonly();
		if (this.getOptSSAProfile() != null)
			this.getOptSSAProfile().setReadonly();
		if (this.getOptSSAIDS() != null)
			this.getOptSSAIDS().setReadonly();
		if (this.getOptSSAUTC() != null)
			this.getOptSSAUTC().setReadonly();
		if (this.getOptSSANICs() != null)
			this.getOptSSANICs().setReadonly();
		if (this.getOptCustomUserInfo() != null)
			this.getOptCustomUserInfo().setReadonly();
		if (this.getOptDeuce() != null)
			this.getOptDeuce().setReadonly();
		{
			// The count is read once before the loop, and getDisk(i) walks the Disk slot from
			// index 0 to objCnt - 1; with zero disks the loop body never runs.
			int objCnt = this.getDiskCount();
			for (int i = 0; i < objCnt; i++) {
				getDisk(i).setReadonly();
			}
		}
		if (this.getOptFirewall() != null)
			this.getOptFirewall().setReadonly();
		if (this.getOptEmbeddedFilters() != null)
			this.getOptEmbeddedFilters().setReadonly();
		if (this.getOptPublicKey() != null)
			this.getOptPublicKey().setReadonly();
	}

	/** No integrity checks apply to this object. */
	public void checkIntegrity() throws SAXException {
	}

	/* Importing / Exporting */
	/** Import from xml Element */
	public void importFromElement(Element element) throws ValidationException {
		// Any node name other than SSAHostInfo is rejected before any attribute or child of this
		// object is touched.
		if (!("SSAHostInfo".equals(element.getNodeName())))
			throw new ValidationException(
					"SSAHostInfo: can't import element(" + element.getNodeName() + ")!");
		// As in initByAttributes, attributes are assigned directly, so they skip the readonly
		// guard, and a missing attribute keeps the current value.
		String value = XMLHelper.getAttribute(element, "TelemetryMID");
		if (value != null)
			telemetryMID = value;
		value = XMLHelper.getAttribute(element, "TelemetryHID");
		if (value != null)
			telemetryHID = value;
		// For each optional child only the first matching element is imported, and further matches
		// are ignored. Each child is fully imported before it is set, so a ValidationException
		// from a later child leaves the attributes and earlier children already applied to this
		// object.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetworkIdentity");
		if (v.size() > 0) {
			NetworkIdentity networkIdentityObj = new NetworkIdentity();
			networkIdentityObj.importFromElement(v.get(0));
			// Setting goes through the typed setter, so importing into a readonly object throws an
			// Error at the first child element present, after the attributes have already changed.
			setOptNetworkIdentity(networkIdentityObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSAProduct");
		if (v.size() > 0) {
			SSAProduct sSAProductObj = new SSAProduct();
			sSAProductObj.importFromElement(v.get(0));
			setOptSSAProduct(sSAProductObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSAOS");
		if (v.size() > 0) {
			SSAOS sSAOSObj = new SSAOS();
			sSAOSObj.importFromElement(v.get(0));
			setOptSSAOS(sSAOSObj);
		}
		v = XMLHelper.getChildElementByName(element, "Processor");
		if (v.size() > 0) {
			Processor processorObj = new Processor();
			processorObj.importFromElement(v.get(0));
			setOptProcessor(processorObj);
		}
		v = XMLHelper.getChildElementByName(element, "Memory");
		if (v.size() > 0) {
			Memory memoryObj = new Memory();
			memoryObj.importFromElement(v.get(0));
			setOptMemory(memoryObj);
		}
		v = XMLHelper.getChildElementByName(element, "BIOS");
		if (v.size() > 0) {
			BIOS bIOSObj = new BIOS();
			bIOSObj.importFromElement(v.get(0));
			setOptBIOS(bIOSObj);
		}
		v = XMLHelper.getChildElementByName(element, "Motherboard");
		if (v.size() > 0) {
			Motherboard motherboardObj = new Motherboard();
			motherboardObj.importFromElement(v.get(0));
			setOptMotherboard(motherboardObj);
		}
		v = XMLHelper.getChildElementByName(element, "TpmDevice");
		if (v.size() > 0) {
			TpmDevice tpmDeviceObj = new TpmDevice();
			tpmDeviceObj.importFromElement(v.get(0));
			setOptTpmDevice(tpmDeviceObj);
		}
		v = XMLHelper.getChildElementByName(element, "DNSs");
		if (v.size() > 0) {
			DNSs dNSsObj = new DNSs();
			dNSsObj.importFromElement(v.get(0));
			setOptDNSs(dNSsObj);
		}
		v = XMLHelper.getChildElementByName(element, "WINSs");
		if (v.size() > 0) {
			WINSs wINSsObj = new WINSs();
			wINSsObj.importFromElement(v.get(0));
			setOptWINSs(wINSsObj);
		}
		v = XMLHelper.getChildElementByName(element, "DHCPServer");
		if (v.size() > 0) {
			DHCPServer dHCPServerObj = new DHCPServer();
			dHCPServerObj.importFromElement(v.get(0));
			setOptDHCPServer(dHCPServerObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSAProfile");
		if (v.size() > 0) {
			SSAProfile sSAProfileObj = new SSAProfile();
			sSAProfileObj.importFromElement(v.get(0));
			setOptSSAProfile(sSAProfileObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSAIDS");
		if (v.size() > 0) {
			SSAIDS sSAIDSObj = new SSAIDS();
			sSAIDSObj.importFromElement(v.get(0));
			setOptSSAIDS(sSAIDSObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSAUTC");
		if (v.size() > 0) {
			SSAUTC sSAUTCObj = new SSAUTC();
			sSAUTCObj.importFromElement(v.get(0));
			setOptSSAUTC(sSAUTCObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSANICs");
		if (v.size() > 0) {
			SSANICs sSANICsObj = new SSANICs();
			sSANICsObj.importFromElement(v.get(0));
			setOptSSANICs(sSANICsObj);
		}
		v = XMLHelper.getChildElementByName(element, "CustomUserInfo");
		if (v.size() > 0) {
			CustomUserInfo customUserInfoObj = new CustomUserInfo();
			customUserInfoObj.importFromElement(v.get(0));
			setOptCustomUserInfo(customUserInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "Deuce");
		if (v.size() > 0) {
			Deuce deuceObj = new Deuce();
			deuceObj.importFromElement(v.get(0));
			setOptDeuce(deuceObj);
		}
		// Every Disk element found is imported and added in list order. For example, two Disk
		// elements produce two addDisk calls and zero produce none; existing disks are not removed
		// first.
		v = XMLHelper.getChildElementByName(element, "Disk");
		for (int i = 0; i < v.size(); i++) {
			Disk diskObj = new Disk();
			diskObj.importFromElement(v.get(i));
			addDisk(diskObj);
		}
		v = XMLHelper.getChildElementByName(element, "Firewall");
		if (v.size() > 0) {
			Firewall firewallObj = new Firewall();
			firewallObj.importFromElement(v.get(0));
			setOptFirewall(firewallObj);
		}
		v = XMLHelper.getChildElementByName(element, "EmbeddedFilters");
		if (v.size() > 0) {
			EmbeddedFilters embeddedFiltersObj = new EmbeddedFilters();
			embeddedFiltersObj.importFromElement(v.get(0));
			setOptEmbeddedFilters(embeddedFiltersObj);
		}
		v = XMLHelper.getChildElementByName(element, "PublicKey");
		if (v.size() > 0) {
			PublicKey publicKeyObj = new PublicKey();
			publicKeyObj.importFromElement(v.get(0));
			// PublicKey is imported last; its position here has no bearing on where it appears in
			// the output, which follows getChildren.
			setOptPublicKey(publicKeyObj);
		}
	}

	/** Export to xml Element, recursing into the children. */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate has an empty body in this class, so this call cannot fail; any rule later added
		// to validate would take effect for both exportToElement and doSerialize.
		validate();
		Element element = doc.createElement("SSAHostInfo");
		// null attributes are skipped. Unlike doSerialize, values are passed to setAttribute
		// without checkXMLContent, and no NameSpace attribute is written.
		if (this.telemetryMID != null) {
			element.setAttribute("TelemetryMID", this.telemetryMID);
		}
		if (this.telemetryHID != null) {
			element.setAttribute("TelemetryHID", this.telemetryHID);
		}
		// Children are taken from the inherited getChildren in the order it returns them. Each
		// child builds its own element from the same Document, so the subtree is produced
		// recursively.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/** Writes this object and its children as XML to the stream. */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Every part appended to the opening tag ends with a space; the trim before writing
			// removes the last one.
			StringBuffer strAttrs = new StringBuffer("<SSAHostInfo ");
			if (this.telemetryMID != null) {
				// Attribute values pass through checkXMLContent before being quoted, whereas
				// nameSpace below is written as-is.
				strAttrs.append("TelemetryMID=\"").append(checkXMLContent(this.telemetryMID))
						.append("\" ");
			}
			if (this.telemetryHID != null) {
				strAttrs.append("TelemetryHID=\"").append(checkXMLContent(this.telemetryHID))
						.append("\" ");
			}
			// NameSpace is written only for a non-blank value. A new object holds rpc from the
			// constructor, so it is written unless nameSpace is later set to null or whitespace.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// With no telemetry attributes and the default nameSpace, this writes <SSAHostInfo
			// NameSpace="rpc" in UTF-8, with the tag still open for the branches below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written; it becomes true exactly when cNum is
			// greater than zero.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// write(int) emits the single byte '>'. Each child then writes its own markup
				// straight to the same stream, in getChildren order.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the tag self-closes, e.g. <SSAHostInfo NameSpace="rpc"/>; with
			// children, the explicit closing tag follows the last one.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SSAHostInfo>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException becomes a ValidationException built from its message alone, so
			// callers see one exception type for both write and validation failures.
			throw new ValidationException(e.getMessage());
		}
	}
}
