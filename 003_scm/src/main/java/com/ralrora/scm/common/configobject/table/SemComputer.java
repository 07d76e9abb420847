/*
 * Holds one computer record as a flat set of nullable fields and moves it between three XML forms:
 * a SAX attribute list, a DOM element and a UTF-8 byte stream. Reading goes through
 * initByAttributes or importFromElement, which parse each named attribute into its field. Writing
 * goes through exportToElement or doSerialize, which both call validate first, emit only non-null
 * fields and then recurse into the children from getChildren. The Opt getters substitute a default
 * for a null field, but that default never reaches the output. Setters refuse to run once the
 * object reports readonly, while both import paths assign fields directly.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A schema object in the table namespace, keyed by computerId. Four fields (computerId, timeStamp,
 * uSN, deleted) are demanded by validate and by both import paths, and all others are optional.
 * Values are kept as boxed types so that null can mean the attribute was absent.
 */
public class SemComputer extends AbstractSchema {
	/**
	 * Held constant, so Java serialization treats instances written before and after compatible
	 * field changes as the same class version.
	 */
	private static final long serialVersionUID = 1L;

	//PK
	private String computerId;
	//attributes
	private String domainId;
	/**
	 * Optional string fields. Null means absent, and both exporters skip a null field instead of
	 * writing an empty attribute.
	 */
	private String hardwareKey;
	private String computerName;
	private String computerDomainName;
	private String computerDescription;
	private String processorType;
	/**
	 * Numeric fields are boxed Long or Integer. The import paths fill them with new Long or new
	 * Integer, so attribute text that is not a plain decimal within range fails the whole import.
	 */
	private Long processorClock;
	private Integer processorNum;
	private Long memory;
	private String biosVersion;
	private String biosSerialNumber;
	private Integer tpmDevice;
	private String operationSystem;
	private String kernel;
	private String i18nOsKey;
	private String servicePack;
	private String currentLoginUser;
	private String currentLoginDomain;
	/**
	 * Server fields are stored as Long numbers, not as text. They round-trip through their decimal
	 * toString form, and the getters report 0 when unset.
	 */
	private Long dnsServer1;
	private Long dnsServer2;
	private Long winsServer1;
	private Long winsServer2;
	private Long dhcpServer;
	/**
	 * Four numbered groups of MAC, IP, gateway and subnet-mask fields follow. Every import and
	 * export step handles each group identically; in each group the MAC field is a String and the
	 * other three are Long.
	 */
	private String macAddr1;
	private Long ipAddr1;
	private Long gateway1;
	private Long subnetMask1;
	private String macAddr2;
	private Long ipAddr2;
	private Long gateway2;
	private Long subnetMask2;
	private String macAddr3;
	private Long ipAddr3;
	private Long gateway3;
	private Long subnetMask3;
	private String macAddr4;
	private Long ipAddr4;
	private Long gateway4;
	private Long subnetMask4;
	/**
	 * timeStamp, uSN and deleted are required. validate rejects the object if any of them is null,
	 * and both import paths throw when the attribute is missing.
	 */
	private Long timeStamp;
	private Long uSN;
	private Integer deleted;
	private Integer oSLanguage;
	private Long diskTotal;
	private Integer hypervisorVendorID;
	private String uUID;
	/**
	 * eWF, fBWF and uWF share a getter default of 127 rather than 0 when unset; the field itself
	 * stays null.
	 */
	private Integer eWF;
	private Integer fBWF;
	private Integer uWF;
	
	public SemComputer() {
		// Sets the inherited nameSpace. doSerialize emits it as a NameSpace attribute whenever it
		// is non-blank, so a freshly built instance writes NameSpace="table".
		nameSpace = "table";
	}
	
	/**
	 * Returns the same text that exportToElement and doSerialize use as the element name and that
	 * importFromElement requires.
	 */
	public String getObjectTypeName() {
		return "SemComputer";
	}

	/**
	 * Returns the key as stored, with no default, so it is null until it is set or imported.
	 */
	public String getComputerId() {
		return this.computerId;
	}
	public void setComputerId(String value) {
		// Every setter repeats this guard. It throws java.lang.Error rather than an Exception, so
		// a catch (Exception) block around a setter call will not intercept it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.computerId = value;
	}
	public String getOptDomainId() {
		// String Opt getters return an empty string for a null field, so callers cannot tell an
		// absent value from an explicitly empty one. The field stays null and is still omitted on
		// export.
		if (this.domainId == null) {
			return "";	
		}
		return this.domainId;
	}
	public void setOptDomainId(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument is accepted and clears the field, which removes the attribute from later
		// exports.
		this.domainId = value;
	}
	public String getOptHardwareKey() {
		if (this.hardwareKey == null) {
			return "";	
		}
		return this.hardwareKey;
	}
	public void setOptHardwareKey(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.hardwareKey = value;
	}
	public String getOptComputerName() {
		if (this.computerName == null) {
			return "";	
		}
		return this.computerName;
	}
	public void setOptComputerName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.computerName = value;
	}
	public String getOptComputerDomainName() {
		if (this.computerDomainName == null) {
			return "";	
		}
		return this.computerDomainName;
	}
	public void setOptComputerDomainName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.computerDomainName = value;
	}
	public String getOptComputerDescription() {
		if (this.computerDescription == null) {
			return "";	
		}
		return this.computerDescription;
	}
	public void setOptComputerDescription(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.computerDescription = value;
	}
	public String getOptProcessorType() {
		if (this.processorType == null) {
			return "";	
		}
		return this.processorType;
	}
	public void setOptProcessorType(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.processorType = value;
	}
	public Long getOptProcessorClock() {
		// Numeric Opt getters return zero for a null field. For example, a record imported without
		// ProcessorClock reports 0 here, while exportToElement writes no ProcessorClock attribute.
		if (this.processorClock == null) {
			return Long.valueOf(0);	
		}
		return this.processorClock;
	}
	public void setOptProcessorClock(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.processorClock = value;
	}
	public Integer getOptProcessorNum() {
		if (this.processorNum == null) {
			return Integer.valueOf(0);	
		}
		return this.processorNum;
	}
	public void setOptProcessorNum(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.processorNum = value;
	}
	public Long getOptMemory() {
		if (this.memory == null) {
			return Long.valueOf(0);	
		}
		return this.memory;
	}
	public void setOptMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.memory = value;
	}
	public String getOptBiosVersion() {
		if (this.biosVersion == null) {
			return "";	
		}
		return this.biosVersion;
	}
	public void setOptBiosVersion(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.biosVersion = value;
	}
	public String getOptBiosSerialNumber() {
		if (this.biosSerialNumber == null) {
			return "";	
		}
		return this.biosSerialNumber;
	}
	public void setOptBiosSerialNumber(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.biosSerialNumber = value;
	}
	public Integer getOptTpmDevice() {
		if (this.tpmDevice == null) {
			return Integer.valueOf(0);	
		}
		return this.tpmDevice;
	}
	public void setOptTpmDevice(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.tpmDevice = value;
	}
	public String getOptOperationSystem() {
		if (this.operationSystem == null) {
			return "";	
		}
		return this.operationSystem;
	}
	public void setOptOperationSystem(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.operationSystem = value;
	}
	public String getOptKernel() {
		if (this.kernel == null) {
			return "";	
		}
		return this.kernel;
	}
	public void setOptKernel(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.kernel = value;
	}
	public String getOptI18nOsKey() {
		if (this.i18nOsKey == null) {
			return "";	
		}
		return this.i18nOsKey;
	}
	public void setOptI18nOsKey(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.i18nOsKey = value;
	}
	public String getOptServicePack() {
		if (this.servicePack == null) {
			return "";	
		}
		return this.servicePack;
	}
	public void setOptServicePack(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.servicePack = value;
	}
	public String getOptCurrentLoginUser() {
		if (this.currentLoginUser == null) {
			return "";	
		}
		return this.currentLoginUser;
	}
	public void setOptCurrentLoginUser(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.currentLoginUser = value;
	}
	public String getOptCurrentLoginDomain() {
		if (this.currentLoginDomain == null) {
			return "";	
		}
		return this.currentLoginDomain;
	}
	public void setOptCurrentLoginDomain(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.currentLoginDomain = value;
	}
	/**
	 * Zero is also a value the parsers accept, so this getter cannot show whether DnsServer1 was
	 * absent or was given as "0".
	 */
	public Long getOptDnsServer1() {
		if (this.dnsServer1 == null) {
			return Long.valueOf(0);	
		}
		return this.dnsServer1;
	}
	public void setOptDnsServer1(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.dnsServer1 = value;
	}
	public Long getOptDnsServer2() {
		if (this.dnsServer2 == null) {
			return Long.valueOf(0);	
		}
		return this.dnsServer2;
	}
	public void setOptDnsServer2(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.dnsServer2 = value;
	}
	public Long getOptWinsServer1() {
		if (this.winsServer1 == null) {
			return Long.valueOf(0);	
		}
		return this.winsServer1;
	}
	public void setOptWinsServer1(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.winsServer1 = value;
	}
	public Long getOptWinsServer2() {
		if (this.winsServer2 == null) {
			return Long.valueOf(0);	
		}
		return this.winsServer2;
	}
	public void setOptWinsServer2(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.winsServer2 = value;
	}
	public Long getOptDhcpServer() {
		if (this.dhcpServer == null) {
			return Long.valueOf(0);	
		}
		return this.dhcpServer;
	}
	public void setOptDhcpServer(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.dhcpServer = value;
	}
	/**
	 * The MAC getter of each group returns an empty string when unset, while its IP, gateway and
	 * mask getters return 0, matching the String/Long split of the fields.
	 */
	public String getOptMacAddr1() {
		if (this.macAddr1 == null) {
			return "";	
		}
		return this.macAddr1;
	}
	public void setOptMacAddr1(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.macAddr1 = value;
	}
	public Long getOptIpAddr1() {
		if (this.ipAddr1 == null) {
			return Long.valueOf(0);	
		}
		return this.ipAddr1;
	}
	public void setOptIpAddr1(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.ipAddr1 = value;
	}
	public Long getOptGateway1() {
		if (this.gateway1 == null) {
			return Long.valueOf(0);	
		}
		return this.gateway1;
	}
	public void setOptGateway1(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.gateway1 = value;
	}
	public Long getOptSubnetMask1() {
		if (this.subnetMask1 == null) {
			return Long.valueOf(0);	
		}
		return this.subnetMask1;
	}
	public void setOptSubnetMask1(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.subnetMask1 = value;
	}
	public String getOptMacAddr2() {
		if (this.macAddr2 == null) {
			return "";	
		}
		return this.macAddr2;
	}
	public void setOptMacAddr2(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.macAddr2 = value;
	}
	public Long getOptIpAddr2() {
		if (this.ipAddr2 == null) {
			return Long.valueOf(0);	
		}
		return this.ipAddr2;
	}
	public void setOptIpAddr2(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.ipAddr2 = value;
	}
	public Long getOptGateway2() {
		if (this.gateway2 == null) {
			return Long.valueOf(0);	
		}
		return this.gateway2;
	}
	public void setOptGateway2(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.gateway2 = value;
	}
	public Long getOptSubnetMask2() {
		if (this.subnetMask2 == null) {
			return Long.valueOf(0);	
		}
		return this.subnetMask2;
	}
	public void setOptSubnetMask2(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.subnetMask2 = value;
	}
	public String getOptMacAddr3() {
		if (this.macAddr3 == null) {
			return "";	
		}
		return this.macAddr3;
	}
	public void setOptMacAddr3(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.macAddr3 = value;
	}
	public Long getOptIpAddr3() {
		if (this.ipAddr3 == null) {
			return Long.valueOf(0);	
		}
		return this.ipAddr3;
	}
	public void setOptIpAddr3(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.ipAddr3 = value;
	}
	public Long getOptGateway3() {
		if (this.gateway3 == null) {
			return Long.valueOf(0);	
		}
		return this.gateway3;
	}
	public void setOptGateway3(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.gateway3 = value;
	}
	public Long getOptSubnetMask3() {
		if (this.subnetMask3 == null) {
			return Long.valueOf(0);	
		}
		return this.subnetMask3;
	}
	public void setOptSubnetMask3(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.subnetMask3 = value;
	}
	public String getOptMacAddr4() {
		if (this.macAddr4 == null) {
			return "";	
		}
		return this.macAddr4;
	}
	public void setOptMacAddr4(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.macAddr4 = value;
	}
	public Long getOptIpAddr4() {
		if (this.ipAddr4 == null) {
			return Long.valueOf(0);	
		}
		return this.ipAddr4;
	}
	public void setOptIpAddr4(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.ipAddr4 = value;
	}
	public Long getOptGateway4() {
		if (this.gateway4 == null) {
			return Long.valueOf(0);	
		}
		return this.gateway4;
	}
	public void setOptGateway4(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.gateway4 = value;
	}
	public Long getOptSubnetMask4() {
		if (this.subnetMask4 == null) {
			return Long.valueOf(0);	
		}
		return this.subnetMask4;
	}
	public void setOptSubnetMask4(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.subnetMask4 = value;
	}
	public Long getTimeStamp() {
		// This is a required field exposed without a default. Before import or setTimeStamp it is
		// null, and unboxing it into a primitive long would throw NullPointerException.
		return this.timeStamp;
	}
	public void setTimeStamp(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.timeStamp = value;
	}
	public Long getUSN() {
		return this.uSN;
	}
	public void setUSN(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uSN = value;
	}
	public Integer getDeleted() {
		// Holds whatever integer the Deleted attribute parsed to. Nothing in this class restricts
		// it to particular values.
		return this.deleted;
	}
	public void setDeleted(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.deleted = value;
	}
	public Integer getOptOSLanguage() {
		// Despite the Opt prefix this getter has no default and returns null when unset. Every
		// other Opt getter except getOptDiskTotal substitutes a default.
		return this.oSLanguage;
	}
	public void setOptOSLanguage(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.oSLanguage = value;
	}
	public Long getOptDiskTotal() {
		// Also returns null when unset, with no zero default.
		return this.diskTotal;
	}
	public void setOptDiskTotal(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.diskTotal = value;
	}
	public Integer getOptHypervisorVendorID() {
		// Returns zero when unset, like the other numeric Opt getters.
		if (this.hypervisorVendorID == null) {
			return Integer.valueOf(0);	
		}
		return this.hypervisorVendorID;
	}
	public void setOptHypervisorVendorID(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.hypervisorVendorID = value;
	}
	public String getOptUUID() {
		if (this.uUID == null) {
			return "";	
		}
		return this.uUID;
	}
	public void setOptUUID(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uUID = value;
	}
	public Integer getOptEWF() {
		// Returns 127 instead of 0 when unset. An imported or set value, 0 included, is returned
		// unchanged.
		if (this.eWF == null) {
			return Integer.valueOf(127);	
		}
		return this.eWF;
	}
	public void setOptEWF(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.eWF = value;
	}
	public Integer getOptFBWF() {
		// Same 127 default as getOptEWF.
		if (this.fBWF == null) {
			return Integer.valueOf(127);	
		}
		return this.fBWF;
	}
	public void setOptFBWF(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.fBWF = value;
	}
	public Integer getOptUWF() {
		// Same 127 default as getOptEWF and getOptFBWF.
		if (this.uWF == null) {
			return Integer.valueOf(127);	
		}
		return this.uWF;
	}
	public void setOptUWF(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uWF = value;
	}

	public int getObjectType() {
		// A constant code for this schema type that does not depend on any field value.
		return 196615;
	}

	/**
	 * Checks only that the key and the three required fields are non-null, in this order, and
	 * stops at the first missing one. For example, an object with computerId set but timeStamp and
	 * uSN null reports only TimeStamp. Values are not range-checked.
	 */
	public void validate() throws ValidationException {
		//PK
		if (this.computerId == null) {
			// Each message names the type and the attribute, in the same form the import paths use
			// for their required-attribute errors.
			throw new ValidationException("SemComputer/ComputerId: attribute is required!");
		}
		//attributes
		if (this.timeStamp == null) {
			throw new ValidationException("SemComputer/TimeStamp: attribute is required!");
		}
		if (this.uSN == null) {
			throw new ValidationException("SemComputer/USN: attribute is required!");
		}
		if (this.deleted == null) {
			// Reaching the end without throwing means both exporters will write all four of these
			// attributes.
			throw new ValidationException("SemComputer/Deleted: attribute is required!");
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// value is reused for every attribute in turn. It keeps the raw text so that each error
		// message can quote what failed: ProcessorNum="x" yields "SemComputer/ProcessorNum:
		// invalid attribute value:x! " followed by the parser's message.
		String value = null;
		// Any failure below, including the ValidationExceptions thrown on purpose, is caught at
		// the end and rethrown as a SAXException. Fields assigned before the failure keep their
		// new values; nothing is rolled back.
		try {
			//PK
			if((value = attris.getValue("ComputerId")) == null) {
				// A missing ComputerId aborts before any field is touched, so this is the one
				// failure that leaves the object unchanged.
				throw new ValidationException("SemComputer/ComputerId: attribute is required!");
			}
			//attributes
			this.computerId = value;
			// Optional attributes overwrite a field only when present (SAX getValue returns null
			// for an absent name). An absent attribute leaves whatever the field held before, so
			// calling this on a populated object merges rather than resets.
			if ((value = attris.getValue("DomainId")) != null) {
				this.domainId = value;
			}
			if ((value = attris.getValue("HardwareKey")) != null) {
				this.hardwareKey = value;
			}
			if ((value = attris.getValue("ComputerName")) != null) {
				this.computerName = value;
			}
			if ((value = attris.getValue("ComputerDomainName")) != null) {
				this.computerDomainName = value;
			}
			if ((value = attris.getValue("ComputerDescription")) != null) {
				this.computerDescription = value;
			}
			if ((value = attris.getValue("ProcessorType")) != null) {
				this.processorType = value;
			}
			if ((value = attris.getValue("ProcessorClock")) != null) {
				try {
					// new Long parses signed decimal text without trimming. "2400" gives 2400,
					// while "", " 2400", "2.4" or a value beyond Long.MAX_VALUE throw
					// NumberFormatException, which the catch turns into a ValidationException.
					this.processorClock = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/ProcessorClock: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("ProcessorNum")) != null) {
				try {
					// Integer fields reject anything outside the int range, so "2147483648" fails
					// here even though it would fit a Long field.
					this.processorNum = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/ProcessorNum: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("Memory")) != null) {
				try {
					this.memory = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/Memory: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("BiosVersion")) != null) {
				this.biosVersion = value;
			}
			if ((value = attris.getValue("BiosSerialNumber")) != null) {
				this.biosSerialNumber = value;
			}
			if ((value = attris.getValue("TpmDevice")) != null) {
				try {
					this.tpmDevice = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/TpmDevice: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("OperationSystem")) != null) {
				this.operationSystem = value;
			}
			if ((value = attris.getValue("Kernel")) != null) {
				this.kernel = value;
			}
			if ((value = attris.getValue("I18nOsKey")) != null) {
				this.i18nOsKey = value;
			}
			if ((value = attris.getValue("ServicePack")) != null) {
				this.servicePack = value;
			}
			if ((value = attris.getValue("CurrentLoginUser")) != null) {
				this.currentLoginUser = value;
			}
			if ((value = attris.getValue("CurrentLoginDomain")) != null) {
				this.currentLoginDomain = value;
			}
			if ((value = attris.getValue("DnsServer1")) != null) {
				try {
					this.dnsServer1 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/DnsServer1: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("DnsServer2")) != null) {
				try {
					this.dnsServer2 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/DnsServer2: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("WinsServer1")) != null) {
				try {
					this.winsServer1 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/WinsServer1: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("WinsServer2")) != null) {
				try {
					this.winsServer2 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/WinsServer2: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("DhcpServer")) != null) {
				try {
					this.dhcpServer = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/DhcpServer: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("MacAddr1")) != null) {
				this.macAddr1 = value;
			}
			if ((value = attris.getValue("IpAddr1")) != null) {
				try {
					this.ipAddr1 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/IpAddr1: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("Gateway1")) != null) {
				try {
					this.gateway1 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/Gateway1: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("SubnetMask1")) != null) {
				try {
					this.subnetMask1 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/SubnetMask1: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("MacAddr2")) != null) {
				this.macAddr2 = value;
			}
			if ((value = attris.getValue("IpAddr2")) != null) {
				try {
					this.ipAddr2 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/IpAddr2: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("Gateway2")) != null) {
				try {
					this.gateway2 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/Gateway2: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("SubnetMask2")) != null) {
				try {
					this.subnetMask2 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/SubnetMask2: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("MacAddr3")) != null) {
				this.macAddr3 = value;
			}
			if ((value = attris.getValue("IpAddr3")) != null) {
				try {
					this.ipAddr3 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/IpAddr3: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("Gateway3")) != null) {
				try {
					this.gateway3 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/Gateway3: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("SubnetMask3")) != null) {
				try {
					this.subnetMask3 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/SubnetMask3: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("MacAddr4")) != null) {
				this.macAddr4 = value;
			}
			if ((value = attris.getValue("IpAddr4")) != null) {
				try {
					this.ipAddr4 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/IpAddr4: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("Gateway4")) != null) {
				try {
					this.gateway4 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/Gateway4: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("SubnetMask4")) != null) {
				try {
					this.subnetMask4 = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/SubnetMask4: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			// TimeStamp, USN and Deleted are checked only after all four interface groups. A
			// malformed optional attribute earlier in this sequence is therefore reported before a
			// missing required one.
			if((value = attris.getValue("TimeStamp")) == null) {
				throw new ValidationException("SemComputer/TimeStamp: attribute is required!");
			}
			try {
				// A required attribute must also parse. Present but non-numeric text fails the
				// same way as an absent attribute.
				this.timeStamp = new Long(value);
			}
			catch (Exception ex) {
				throw new ValidationException("SemComputer/TimeStamp: invalid attribute value:" + value + "! " + ex.getMessage());
			}
			if((value = attris.getValue("USN")) == null) {
				throw new ValidationException("SemComputer/USN: attribute is required!");
			}
			try {
				this.uSN = new Long(value);
			}
			catch (Exception ex) {
				throw new ValidationException("SemComputer/USN: invalid attribute value:" + value + "! " + ex.getMessage());
			}
			// Deleted is required like TimeStamp and USN, but it is parsed as an Integer, so it is
			// bounded by the int range.
			if((value = attris.getValue("Deleted")) == null) {
				throw new ValidationException("SemComputer/Deleted: attribute is required!");
			}
			try {
				this.deleted = new Integer(value);
			}
			catch (Exception ex) {
				throw new ValidationException("SemComputer/Deleted: invalid attribute value:" + value + "! " + ex.getMessage());
			}
			// The optional numeric attributes after Deleted follow the same present-then-parse
			// rule as those before it.
			if ((value = attris.getValue("OSLanguage")) != null) {
				try {
					this.oSLanguage = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/OSLanguage: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("DiskTotal")) != null) {
				try {
					this.diskTotal = new Long(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/DiskTotal: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("HypervisorVendorID")) != null) {
				try {
					this.hypervisorVendorID = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/HypervisorVendorID: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("UUID")) != null) {
				this.uUID = value;
			}
			if ((value = attris.getValue("EWF")) != null) {
				try {
					this.eWF = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/EWF: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("FBWF")) != null) {
				try {
					this.fBWF = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/FBWF: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
			if ((value = attris.getValue("UWF")) != null) {
				try {
					this.uWF = new Integer(value);
				}
				catch (Exception ex) {
					throw new ValidationException("SemComputer/UWF: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
		}
		catch (Exception ex) {
			// The original exception is kept embedded in the SAXException and can be retrieved
			// through getException.
			throw new SAXException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() {
		// Only delegates to the base class. The setters consult isReadonly() before every write,
		// but initByAttributes and importFromElement assign fields without that check.
		super.setReadonly();
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// getNodeName returns the qualified name, so only an element named exactly SemComputer is
		// accepted. A prefixed name such as ns:SemComputer is rejected before any field is read.
		if (!"SemComputer".equals(element.getNodeName()))
			throw new ValidationException("SemComputer: can't import element(" + element.getNodeName() + ")!");
		// Uses the same field order and rules as initByAttributes, but errors surface directly as
		// ValidationException instead of being wrapped in SAXException. Child nodes of the element
		// are not read here.
		String value = null;
		//PK
		if((value = XMLHelper.getAttribute(element, "ComputerId")) == null) {
			// A missing key aborts before any field changes.
			throw new ValidationException("SemComputer/ComputerId: attribute is required!");
		}
		this.computerId = value;
		//attributes
		if ((value = XMLHelper.getAttribute(element, "DomainId")) != null) {
			this.domainId = value;
		}
		if ((value = XMLHelper.getAttribute(element, "HardwareKey")) != null) {
			this.hardwareKey = value;
		}
		if ((value = XMLHelper.getAttribute(element, "ComputerName")) != null) {
			this.computerName = value;
		}
		if ((value = XMLHelper.getAttribute(element, "ComputerDomainName")) != null) {
			this.computerDomainName = value;
		}
		if ((value = XMLHelper.getAttribute(element, "ComputerDescription")) != null) {
			this.computerDescription = value;
		}
		if ((value = XMLHelper.getAttribute(element, "ProcessorType")) != null) {
			this.processorType = value;
		}
		if ((value = XMLHelper.getAttribute(element, "ProcessorClock")) != null) {
			try {
				// A parse failure is reported with the raw text and the NumberFormatException
				// message. Fields already assigned above stay assigned.
				this.processorClock = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/ProcessorClock: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "ProcessorNum")) != null) {
			try {
				this.processorNum = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/ProcessorNum: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "Memory")) != null) {
			try {
				this.memory = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/Memory: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "BiosVersion")) != null) {
			this.biosVersion = value;
		}
		if ((value = XMLHelper.getAttribute(element, "BiosSerialNumber")) != null) {
			this.biosSerialNumber = value;
		}
		if ((value = XMLHelper.getAttribute(element, "TpmDevice")) != null) {
			try {
				this.tpmDevice = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/TpmDevice: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "OperationSystem")) != null) {
			this.operationSystem = value;
		}
		if ((value = XMLHelper.getAttribute(element, "Kernel")) != null) {
			this.kernel = value;
		}
		if ((value = XMLHelper.getAttribute(element, "I18nOsKey")) != null) {
			this.i18nOsKey = value;
		}
		if ((value = XMLHelper.getAttribute(element, "ServicePack")) != null) {
			this.servicePack = value;
		}
		if ((value = XMLHelper.getAttribute(element, "CurrentLoginUser")) != null) {
			this.currentLoginUser = value;
		}
		if ((value = XMLHelper.getAttribute(element, "CurrentLoginDomain")) != null) {
			this.currentLoginDomain = value;
		}
		if ((value = XMLHelper.getAttribute(element, "DnsServer1")) != null) {
			try {
				this.dnsServer1 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/DnsServer1: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "DnsServer2")) != null) {
			try {
				this.dnsServer2 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/DnsServer2: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "WinsServer1")) != null) {
			try {
				this.winsServer1 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/WinsServer1: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "WinsServer2")) != null) {
			try {
				this.winsServer2 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/WinsServer2: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "DhcpServer")) != null) {
			try {
				this.dhcpServer = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/DhcpServer: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "MacAddr1")) != null) {
			this.macAddr1 = value;
		}
		if ((value = XMLHelper.getAttribute(element, "IpAddr1")) != null) {
			try {
				this.ipAddr1 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/IpAddr1: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "Gateway1")) != null) {
			try {
				this.gateway1 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/Gateway1: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "SubnetMask1")) != null) {
			try {
				this.subnetMask1 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/SubnetMask1: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "MacAddr2")) != null) {
			this.macAddr2 = value;
		}
		if ((value = XMLHelper.getAttribute(element, "IpAddr2")) != null) {
			try {
				this.ipAddr2 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/IpAddr2: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "Gateway2")) != null) {
			try {
				this.gateway2 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/Gateway2: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "SubnetMask2")) != null) {
			try {
				this.subnetMask2 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/SubnetMask2: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "MacAddr3")) != null) {
			this.macAddr3 = value;
		}
		if ((value = XMLHelper.getAttribute(element, "IpAddr3")) != null) {
			try {
				this.ipAddr3 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/IpAddr3: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "Gateway3")) != null) {
			try {
				this.gateway3 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/Gateway3: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "SubnetMask3")) != null) {
			try {
				this.subnetMask3 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/SubnetMask3: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "MacAddr4")) != null) {
			this.macAddr4 = value;
		}
		if ((value = XMLHelper.getAttribute(element, "IpAddr4")) != null) {
			try {
				this.ipAddr4 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/IpAddr4: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "Gateway4")) != null) {
			try {
				this.gateway4 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/Gateway4: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "SubnetMask4")) != null) {
			try {
				this.subnetMask4 = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/SubnetMask4: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		// Required values are enforced here as well as in validate, so an element without
		// TimeStamp cannot be imported even if the object already held a timestamp.
		if((value = XMLHelper.getAttribute(element, "TimeStamp")) == null) {
			throw new ValidationException("SemComputer/TimeStamp: attribute is required!");
		}
		// Parsing happens only after the presence check, so the two failures produce different
		// messages: "attribute is required" versus "invalid attribute value".
		try {
			this.timeStamp = new Long(value);
		}
		catch(Exception ex) {
			throw new ValidationException("SemComputer/TimeStamp: invalid attribute value:" + value + "! " + ex.getMessage());
		}
		if((value = XMLHelper.getAttribute(element, "USN")) == null) {
			throw new ValidationException("SemComputer/USN: attribute is required!");
		}
		try {
			this.uSN = new Long(value);
		}
		catch(Exception ex) {
			throw new ValidationException("SemComputer/USN: invalid attribute value:" + value + "! " + ex.getMessage());
		}
		// Deleted is the last of the required attributes and the last point where the import can
		// fail for a missing value.
		if((value = XMLHelper.getAttribute(element, "Deleted")) == null) {
			throw new ValidationException("SemComputer/Deleted: attribute is required!");
		}
		try {
			this.deleted = new Integer(value);
		}
		catch(Exception ex) {
			throw new ValidationException("SemComputer/Deleted: invalid attribute value:" + value + "! " + ex.getMessage());
		}
		// OSLanguage and DiskTotal are parsed here, but their getters have no default. A fresh
		// object imported from an element without them returns null from getOptOSLanguage and
		// getOptDiskTotal.
		if ((value = XMLHelper.getAttribute(element, "OSLanguage")) != null) {
			try {
				this.oSLanguage = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/OSLanguage: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "DiskTotal")) != null) {
			try {
				this.diskTotal = new Long(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/DiskTotal: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "HypervisorVendorID")) != null) {
			try {
				this.hypervisorVendorID = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/HypervisorVendorID: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "UUID")) != null) {
			this.uUID = value;
		}
		if ((value = XMLHelper.getAttribute(element, "EWF")) != null) {
			try {
				this.eWF = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/EWF: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		if ((value = XMLHelper.getAttribute(element, "FBWF")) != null) {
			try {
				this.fBWF = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/FBWF: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
		// UWF is the last attribute read. Other attributes on the element are ignored, because
		// only these named lookups are made.
		if ((value = XMLHelper.getAttribute(element, "UWF")) != null) {
			try {
				this.uWF = new Integer(value);
			}
			catch(Exception ex) {
				throw new ValidationException("SemComputer/UWF: invalid attribute value:" + value + "! " + ex.getMessage());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so an object missing its key or a required field throws before any
		// element is created. Passing validate also means the null checks on those four fields
		// below always succeed.
		validate();
		// The element is created by doc but not attached to it; the caller decides where to append
		// it.
		Element element = doc.createElement("SemComputer");
		//attributes
		if (this.computerId != null) {
			// Only non-null fields become attributes. A field cleared with a null setter argument
			// produces no attribute, and the Opt getter defaults are never written.
			element.setAttribute("ComputerId", this.computerId);
		}
		// String fields are set as is. The DOM handles any quoting when the document is later
		// serialized by its own writer.
		if (this.domainId != null) {
			element.setAttribute("DomainId", this.domainId);
		}
		if (this.hardwareKey != null) {
			element.setAttribute("HardwareKey", this.hardwareKey);
		}
		if (this.computerName != null) {
			element.setAttribute("ComputerName", this.computerName);
		}
		if (this.computerDomainName != null) {
			element.setAttribute("ComputerDomainName", this.computerDomainName);
		}
		if (this.computerDescription != null) {
			element.setAttribute("ComputerDescription", this.computerDescription);
		}
		if (this.processorType != null) {
			element.setAttribute("ProcessorType", this.processorType);
		}
		// Numbers are written with toString as plain decimal, such as "2400" or "-1", which the
		// import paths parse back to the same value.
		if (this.processorClock != null) {
			element.setAttribute("ProcessorClock", this.processorClock.toString());
		}
		if (this.processorNum != null) {
			element.setAttribute("ProcessorNum", this.processorNum.toString());
		}
		if (this.memory != null) {
			element.setAttribute("Memory", this.memory.toString());
		}
		if (this.biosVersion != null) {
			element.setAttribute("BiosVersion", this.biosVersion);
		}
		if (this.biosSerialNumber != null) {
			element.setAttribute("BiosSerialNumber", this.biosSerialNumber);
		}
		if (this.tpmDevice != null) {
			element.setAttribute("TpmDevice", this.tpmDevice.toString());
		}
		if (this.operationSystem != null) {
			element.setAttribute("OperationSystem", this.operationSystem);
		}
		if (this.kernel != null) {
			element.setAttribute("Kernel", this.kernel);
		}
		if (this.i18nOsKey != null) {
			element.setAttribute("I18nOsKey", this.i18nOsKey);
		}
		if (this.servicePack != null) {
			element.setAttribute("ServicePack", this.servicePack);
		}
		if (this.currentLoginUser != null) {
			element.setAttribute("CurrentLoginUser", this.currentLoginUser);
		}
		if (this.currentLoginDomain != null) {
			element.setAttribute("CurrentLoginDomain", this.currentLoginDomain);
		}
		if (this.dnsServer1 != null) {
			element.setAttribute("DnsServer1", this.dnsServer1.toString());
		}
		if (this.dnsServer2 != null) {
			element.setAttribute("DnsServer2", this.dnsServer2.toString());
		}
		if (this.winsServer1 != null) {
			element.setAttribute("WinsServer1", this.winsServer1.toString());
		}
		if (this.winsServer2 != null) {
			element.setAttribute("WinsServer2", this.winsServer2.toString());
		}
		if (this.dhcpServer != null) {
			element.setAttribute("DhcpServer", this.dhcpServer.toString());
		}
		if (this.macAddr1 != null) {
			element.setAttribute("MacAddr1", this.macAddr1);
		}
		if (this.ipAddr1 != null) {
			element.setAttribute("IpAddr1", this.ipAddr1.toString());
		}
		if (this.gateway1 != null) {
			element.setAttribute("Gateway1", this.gateway1.toString());
		}
		if (this.subnetMask1 != null) {
			element.setAttribute("SubnetMask1", this.subnetMask1.toString());
		}
		if (this.macAddr2 != null) {
			element.setAttribute("MacAddr2", this.macAddr2);
		}
		if (this.ipAddr2 != null) {
			element.setAttribute("IpAddr2", this.ipAddr2.toString());
		}
		if (this.gateway2 != null) {
			element.setAttribute("Gateway2", this.gateway2.toString());
		}
		if (this.subnetMask2 != null) {
			element.setAttribute("SubnetMask2", this.subnetMask2.toString());
		}
		if (this.macAddr3 != null) {
			element.setAttribute("MacAddr3", this.macAddr3);
		}
		if (this.ipAddr3 != null) {
			element.setAttribute("IpAddr3", this.ipAddr3.toString());
		}
		if (this.gateway3 != null) {
			element.setAttribute("Gateway3", this.gateway3.toString());
		}
		if (this.subnetMask3 != null) {
			element.setAttribute("SubnetMask3", this.subnetMask3.toString());
		}
		if (this.macAddr4 != null) {
			element.setAttribute("MacAddr4", this.macAddr4);
		}
		if (this.ipAddr4 != null) {
			element.setAttribute("IpAddr4", this.ipAddr4.toString());
		}
		if (this.gateway4 != null) {
			element.setAttribute("Gateway4", this.gateway4.toString());
		}
		if (this.subnetMask4 != null) {
			element.setAttribute("SubnetMask4", this.subnetMask4.toString());
		}
		// These three are never null here, because validate passed.
		if (this.timeStamp != null) {
			element.setAttribute("TimeStamp", this.timeStamp.toString());
		}
		if (this.uSN != null) {
			element.setAttribute("USN", this.uSN.toString());
		}
		if (this.deleted != null) {
			element.setAttribute("Deleted", this.deleted.toString());
		}
		if (this.oSLanguage != null) {
			element.setAttribute("OSLanguage", this.oSLanguage.toString());
		}
		if (this.diskTotal != null) {
			element.setAttribute("DiskTotal", this.diskTotal.toString());
		}
		if (this.hypervisorVendorID != null) {
			element.setAttribute("HypervisorVendorID", this.hypervisorVendorID.toString());
		}
		if (this.uUID != null) {
			element.setAttribute("UUID", this.uUID);
		}
		if (this.eWF != null) {
			element.setAttribute("EWF", this.eWF.toString());
		}
		if (this.fBWF != null) {
			element.setAttribute("FBWF", this.fBWF.toString());
		}
		if (this.uWF != null) {
			element.setAttribute("UWF", this.uWF.toString());
		}
		//collections
		Vector<?> v = getChildren(); 
		// getChildren is inherited. Each child element is built by the child's own exportToElement
		// on the same doc and appended after the attributes, in vector order.
		for(int i=0; i<v.size(); i++)  {
			// Every child must implement Transportable, otherwise this cast throws
			// ClassCastException.
			Transportable t = (Transportable)v.get(i);
			// A child's ValidationException propagates out of this method, and the partly built
			// element is never returned.
			element.appendChild(t.exportToElement(doc));
		}
		// Unlike doSerialize, this method sets no NameSpace attribute.
		return element;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Only IOException is caught. A ValidationException from validate or from a child's
		// doSerialize passes through unchanged.
		try {
			// Validation comes before any write, so an invalid object sends nothing to the stream.
			// A failing child, however, fails after this element's opening tag has already been
			// written.
			validate();
			// The start tag is built in memory and written once. Each attribute appends a trailing
			// space, which the final trim removes.
			StringBuffer strAttrs = new StringBuffer("<SemComputer ");
			//attributes
			if (this.computerId != null) {
				// String values go through checkXMLContent before they are placed between double
				// quotes. Numeric fields below are appended with toString, whose text holds only
				// digits and an optional minus sign.
				strAttrs.append("ComputerId=\"").append(checkXMLContent(this.computerId)).append("\" ");
			}
			if (this.domainId != null) {
				strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
			}
			if (this.hardwareKey != null) {
				strAttrs.append("HardwareKey=\"").append(checkXMLContent(this.hardwareKey)).append("\" ");
			}
			if (this.computerName != null) {
				strAttrs.append("ComputerName=\"").append(checkXMLContent(this.computerName)).append("\" ");
			}
			if (this.computerDomainName != null) {
				strAttrs.append("ComputerDomainName=\"").append(checkXMLContent(this.computerDomainName)).append("\" ");
			}
			if (this.computerDescription != null) {
				strAttrs.append("ComputerDescription=\"").append(checkXMLContent(this.computerDescription)).append("\" ");
			}
			if (this.processorType != null) {
				strAttrs.append("ProcessorType=\"").append(checkXMLContent(this.processorType)).append("\" ");
			}
			if (this.processorClock != null) {
				strAttrs.append("ProcessorClock=\"").append(this.processorClock.toString()).append("\" ");
			}
			if (this.processorNum != null) {
				strAttrs.append("ProcessorNum=\"").append(this.processorNum.toString()).append("\" ");
			}
			if (this.memory != null) {
				strAttrs.append("Memory=\"").append(this.memory.toString()).append("\" ");
			}
			if (this.biosVersion != null) {
				strAttrs.append("BiosVersion=\"").append(checkXMLContent(this.biosVersion)).append("\" ");
			}
			if (this.biosSerialNumber != null) {
				strAttrs.append("BiosSerialNumber=\"").append(checkXMLContent(this.biosSerialNumber)).append("\" ");
			}
			if (this.tpmDevice != null) {
				strAttrs.append("TpmDevice=\"").append(this.tpmDevice.toString()).append("\" ");
			}
			if (this.operationSystem != null) {
				strAttrs.append("OperationSystem=\"").append(checkXMLContent(this.operationSystem)).append("\" ");
			}
			if (this.kernel != null) {
				strAttrs.append("Kernel=\"").append(checkXMLContent(this.kernel)).append("\" ");
			}
			if (this.i18nOsKey != null) {
				strAttrs.append("I18nOsKey=\"").append(checkXMLContent(this.i18nOsKey)).append("\" ");
			}
			if (this.servicePack != null) {
				strAttrs.append("ServicePack=\"").append(checkXMLContent(this.servicePack)).append("\" ");
			}
			if (this.currentLoginUser != null) {
				strAttrs.append("CurrentLoginUser=\"").append(checkXMLContent(this.currentLoginUser)).append("\" ");
			}
			if (this.currentLoginDomain != null) {
				strAttrs.append("CurrentLoginDomain=\"").append(checkXMLContent(this.currentLoginDomain)).append("\" ");
			}
			if (this.dnsServer1 != null) {
				strAttrs.append("DnsServer1=\"").append(this.dnsServer1.toString()).append("\" ");
			}
			if (this.dnsServer2 != null) {
				strAttrs.append("DnsServer2=\"").append(this.dnsServer2.toString()).append("\" ");
			}
			if (this.winsServer1 != null) {
				strAttrs.append("WinsServer1=\"").append(this.winsServer1.toString()).append("\" ");
			}
			if (this.winsServer2 != null) {
				strAttrs.append("WinsServer2=\"").append(this.winsServer2.toString()).append("\" ");
			}
			if (this.dhcpServer != null) {
				strAttrs.append("DhcpServer=\"").append(this.dhcpServer.toString()).append("\" ");
			}
			if (this.macAddr1 != null) {
				strAttrs.append("MacAddr1=\"").append(checkXMLContent(this.macAddr1)).append("\" ");
			}
			if (this.ipAddr1 != null) {
				strAttrs.append("IpAddr1=\"").append(this.ipAddr1.toString()).append("\" ");
			}
			if (this.gateway1 != null) {
				strAttrs.append("Gateway1=\"").append(this.gateway1.toString()).append("\" ");
			}
			if (this.subnetMask1 != null) {
				strAttrs.append("SubnetMask1=\"").append(this.subnetMask1.toString()).append("\" ");
			}
			if (this.macAddr2 != null) {
				strAttrs.append("MacAddr2=\"").append(checkXMLContent(this.macAddr2)).append("\" ");
			}
			if (this.ipAddr2 != null) {
				strAttrs.append("IpAddr2=\"").append(this.ipAddr2.toString()).append("\" ");
			}
			if (this.gateway2 != null) {
				strAttrs.append("Gateway2=\"").append(this.gateway2.toString()).append("\" ");
			}
			if (this.subnetMask2 != null) {
				strAttrs.append("SubnetMask2=\"").append(this.subnetMask2.toString()).append("\" ");
			}
			if (this.macAddr3 != null) {
				strAttrs.append("MacAddr3=\"").append(checkXMLContent(this.macAddr3)).append("\" ");
			}
			if (this.ipAddr3 != null) {
				strAttrs.append("IpAddr3=\"").append(this.ipAddr3.toString()).append("\" ");
			}
			if (this.gateway3 != null) {
				strAttrs.append("Gateway3=\"").append(this.gateway3.toString()).append("\" ");
			}
			if (this.subnetMask3 != null) {
				strAttrs.append("SubnetMask3=\"").append(this.subnetMask3.toString()).append("\" ");
			}
			if (this.macAddr4 != null) {
				strAttrs.append("MacAddr4=\"").append(checkXMLContent(this.macAddr4)).append("\" ");
			}
			if (this.ipAddr4 != null) {
				strAttrs.append("IpAddr4=\"").append(this.ipAddr4.toString()).append("\" ");
			}
			if (this.gateway4 != null) {
				strAttrs.append("Gateway4=\"").append(this.gateway4.toString()).append("\" ");
			}
			if (this.subnetMask4 != null) {
				strAttrs.append("SubnetMask4=\"").append(this.subnetMask4.toString()).append("\" ");
			}
			// TimeStamp, USN and Deleted are always present here, because validate passed.
			if (this.timeStamp != null) {
				strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
			}
			if (this.uSN != null) {
				strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
			}
			if (this.deleted != null) {
				strAttrs.append("Deleted=\"").append(this.deleted.toString()).append("\" ");
			}
			if (this.oSLanguage != null) {
				strAttrs.append("OSLanguage=\"").append(this.oSLanguage.toString()).append("\" ");
			}
			if (this.diskTotal != null) {
				strAttrs.append("DiskTotal=\"").append(this.diskTotal.toString()).append("\" ");
			}
			if (this.hypervisorVendorID != null) {
				strAttrs.append("HypervisorVendorID=\"").append(this.hypervisorVendorID.toString()).append("\" ");
			}
			if (this.uUID != null) {
				strAttrs.append("UUID=\"").append(checkXMLContent(this.uUID)).append("\" ");
			}
			if (this.eWF != null) {
				strAttrs.append("EWF=\"").append(this.eWF.toString()).append("\" ");
			}
			if (this.fBWF != null) {
				strAttrs.append("FBWF=\"").append(this.fBWF.toString()).append("\" ");
			}
			if (this.uWF != null) {
				strAttrs.append("UWF=\"").append(this.uWF.toString()).append("\" ");
			}
			// The inherited nameSpace ("table" from the constructor) is added when it is
			// non-blank. It is appended raw, without checkXMLContent, and a whitespace-only value
			// is skipped.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// Example: with computerId "A1", timeStamp 5, uSN 7, deleted 0 and nothing else set,
			// the bytes written are <SemComputer ComputerId="A1" TimeStamp="5" USN="7" Deleted="0"
			// NameSpace="table", with the tag still open and encoded as UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//collections
			boolean closed = false;
			// The children decide how the tag is closed. With none it self-closes; otherwise '>'
			// is written, then the children, then an end tag.
			Vector<?> v = getChildren(); 
			int cNum = v.size();
			// cNum is read once before the loop. An empty vector leaves closed false, which
			// selects the self-closing form below.
			if (cNum > 0) {
				// write(int) sends the single byte 0x3E, which is the same byte in UTF-8.
				os_for_xml_generating.write(((int)'>'));
				closed = true;
				for(int i=0; i<v.size(); i++)  {
					Transportable t = (Transportable)v.get(i);
					// Each child writes its own complete element straight to the same stream, so
					// the children follow one another in vector order with no separators.
					t.doSerialize(os_for_xml_generating);
				}
			}
			// closed is true exactly when cNum was positive. The example above would end with
			// "/>".
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				// The end tag repeats the start tag name literally, so a change to one must be
				// matched in the other.
				os_for_xml_generating.write("</SemComputer>".getBytes("UTF-8"));
			}
		}
		catch (IOException ex) {
			// Only the IOException message is kept; the original exception and its stack trace are
			// not attached.
			throw new ValidationException(ex.getMessage());
		}
	}
}
