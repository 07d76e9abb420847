/*
 * Holds one computer record as a schema object and converts it between XML and Java fields. A
 * record comes in either from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. Both read the same attribute names, convert numeric text with
 * Long.valueOf or Integer.valueOf, and reject a missing ComputerId, USN, Deleted or TimeStamp. A
 * record goes out either as a DOM element from exportToElement or as UTF-8 bytes from doSerialize;
 * both first call validate, then write every non-null field followed by any children from
 * getChildren. The setters share a readonly flag from the base class and throw an Error once it is
 * set, while the Opt getters report unset values as an empty string or zero.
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
 * Extends AbstractSchema, from which it takes nameSpace, isReadonly, setReadonly, getChildren and
 * checkXMLContent. Every field uses a boxed type so that null can mark an attribute that was never
 * supplied, and both export paths skip null fields rather than writing a default.
 */
public class SemSvaComputer extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Required. Both parsers throw when the ComputerId attribute is absent, and validate rejects a
	 * null value, so any record that gets past validate carries it.
	 */
	private String computerId;
	/**
	 * From here through subnetMask4 every field is optional. Null means the attribute was absent,
	 * and exportToElement and doSerialize then leave the attribute out entirely.
	 */
	private String domainId;
	private String hardwareKey;
	private String computerName;
	private String computerDomainName;
	private String computerDescription;
	private String processorType;
	/**
	 * Filled by Long.valueOf, so the attribute must be plain decimal text: "2400" gives 2400L,
	 * while "2.4GHz" is rejected with a ValidationException naming ProcessorClock.
	 */
	private Long processorClock;
	/**
	 * Integer fields accept only values in the int range; "3000000000" is past Integer.MAX_VALUE
	 * (2147483647), so Integer.valueOf rejects it.
	 */
	private Integer processorNum;
	/**
	 * Long, so values beyond the int range, such as 8589934592, parse without overflow.
	 */
	private Long memory;
	private String biosVersion;
	private String biosSerialNumber;
	private Integer tpmDevice;
	private String operationSystem;
	private String servicePack;
	private Integer oSLanguage;
	private Long diskTotal;
	private Long diskDrive;
	private Integer hypervisorVendorID;
	private Long dnsServer1;
	private Long dnsServer2;
	private Long winsServer1;
	private Long winsServer2;
	private Long dhcpServer;
	/**
	 * Four numbered adapter slots follow, each made of a MAC string and three Long values. The
	 * slots are independent, so slot 3 can be filled while slot 2 stays null.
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
	 * The last three fields are required again: the parsers throw when their attributes are
	 * missing, and validate refuses to export while any of them is null.
	 */
	private Long uSN;
	private Integer deleted;
	private Long timeStamp;

	/**
	 * Sets the inherited nameSpace. doSerialize writes it as a NameSpace attribute when it is
	 * non-blank, but exportToElement does not write it.
	 */
	public SemSvaComputer() {
		nameSpace = "table";
	}

	/**
	 * Returns the same text that importFromElement, exportToElement and doSerialize use as the
	 * element name.
	 */
	public String getObjectTypeName() {
		return "SemSvaComputer";
	}

	/**
	 * Unlike the Opt getters, returns the raw field. It is null on a fresh object until a setter
	 * or one of the import methods assigns it.
	 */
	public String getComputerId() {
		return computerId;
	}

	/**
	 * Throws Error rather than ValidationException once setReadonly has been called. Because Error
	 * is not an Exception, a caller's catch (Exception) block will not absorb it. Null is accepted
	 * here and is only caught later by validate.
	 */
	public void setComputerId(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		computerId = value;
	}

	/**
	 * Returns an empty string when the field is null, so a caller cannot tell an absent DomainId
	 * from one explicitly set to an empty string.
	 */
	public String getOptDomainId() {
		if (domainId == null)
			return "";
		return domainId;
	}

	/**
	 * Stores null as given. Export then drops the DomainId attribute, while getOptDomainId keeps
	 * reporting an empty string.
	 */
	public void setOptDomainId(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		domainId = value;
	}

	public String getOptHardwareKey() {
		if (hardwareKey == null)
			return "";
		return hardwareKey;
	}

	public void setOptHardwareKey(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		hardwareKey = value;
	}

	public String getOptComputerName() {
		if (computerName == null)
			return "";
		return computerName;
	}

	public void setOptComputerName(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		computerName = value;
	}

	public String getOptComputerDomainName() {
		if (computerDomainName == null)
			return "";
		return computerDomainName;
	}

	public void setOptComputerDomainName(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		computerDomainName = value;
	}

	public String getOptComputerDescription() {
		if (computerDescription == null)
			return "";
		return computerDescription;
	}

	public void setOptComputerDescription(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		computerDescription = value;
	}

	public String getOptProcessorType() {
		if (processorType == null)
			return "";
		return processorType;
	}

	public void setOptProcessorType(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		processorType = value;
	}

	/**
	 * Returns 0L for null, so an absent ProcessorClock reads the same as an explicit 0.
	 */
	public Long getOptProcessorClock() {
		if (processorClock == null)
			return 0L;
		return processorClock;
	}

	public void setOptProcessorClock(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		processorClock = value;
	}

	/**
	 * Integer version of the Opt pattern: a null field is reported as 0, and the boxed value is
	 * returned otherwise.
	 */
	public Integer getOptProcessorNum() {
		if (processorNum == null)
			return 0;
		return processorNum;
	}

	public void setOptProcessorNum(final Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		processorNum = value;
	}

	public Long getOptMemory() {
		if (memory == null)
			return 0L;
		return memory;
	}

	public void setOptMemory(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		memory = value;
	}

	public String getOptBiosVersion() {
		if (biosVersion == null)
			return "";
		return biosVersion;
	}

	public void setOptBiosVersion(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		biosVersion = value;
	}

	public String getOptBiosSerialNumber() {
		if (biosSerialNumber == null)
			return "";
		return biosSerialNumber;
	}

	public void setOptBiosSerialNumber(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		biosSerialNumber = value;
	}

	public Integer getOptTpmDevice() {
		if (tpmDevice == null)
			return 0;
		return tpmDevice;
	}

	public void setOptTpmDevice(final Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		tpmDevice = value;
	}

	public String getOptOperationSystem() {
		if (operationSystem == null)
			return "";
		return operationSystem;
	}

	public void setOptOperationSystem(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		operationSystem = value;
	}

	public String getOptServicePack() {
		if (servicePack == null)
			return "";
		return servicePack;
	}

	public void setOptServicePack(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		servicePack = value;
	}

	public Integer getOptOSLanguage() {
		if (oSLanguage == null)
			return 0;
		return oSLanguage;
	}

	public void setOptOSLanguage(final Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		oSLanguage = value;
	}

	public Long getOptDiskTotal() {
		if (diskTotal == null)
			return 0L;
		return diskTotal;
	}

	public void setOptDiskTotal(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		diskTotal = value;
	}

	public Long getOptDiskDrive() {
		if (diskDrive == null)
			return 0L;
		return diskDrive;
	}

	public void setOptDiskDrive(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		diskDrive = value;
	}

	public Integer getOptHypervisorVendorID() {
		if (hypervisorVendorID == null)
			return 0;
		return hypervisorVendorID;
	}

	public void setOptHypervisorVendorID(final Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		hypervisorVendorID = value;
	}

	/**
	 * Network values follow the same Long pattern. A null field reads as 0L here but is left out
	 * of both export paths, so 0L from this getter does not mean a DnsServer1 attribute will be
	 * written.
	 */
	public Long getOptDnsServer1() {
		if (dnsServer1 == null)
			return 0L;
		return dnsServer1;
	}

	public void setOptDnsServer1(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		dnsServer1 = value;
	}

	public Long getOptDnsServer2() {
		if (dnsServer2 == null)
			return 0L;
		return dnsServer2;
	}

	public void setOptDnsServer2(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		dnsServer2 = value;
	}

	public Long getOptWinsServer1() {
		if (winsServer1 == null)
			return 0L;
		return winsServer1;
	}

	public void setOptWinsServer1(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		winsServer1 = value;
	}

	public Long getOptWinsServer2() {
		if (winsServer2 == null)
			return 0L;
		return winsServer2;
	}

	public void setOptWinsServer2(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		winsServer2 = value;
	}

	public Long getOptDhcpServer() {
		if (dhcpServer == null)
			return 0L;
		return dhcpServer;
	}

	public void setOptDhcpServer(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		dhcpServer = value;
	}

	/**
	 * Each MAC slot is a string and reads as an empty string when unset.
	 */
	public String getOptMacAddr1() {
		if (macAddr1 == null)
			return "";
		return macAddr1;
	}

	public void setOptMacAddr1(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		macAddr1 = value;
	}

	public Long getOptIpAddr1() {
		if (ipAddr1 == null)
			return 0L;
		return ipAddr1;
	}

	public void setOptIpAddr1(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		ipAddr1 = value;
	}

	public Long getOptGateway1() {
		if (gateway1 == null)
			return 0L;
		return gateway1;
	}

	public void setOptGateway1(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		gateway1 = value;
	}

	public Long getOptSubnetMask1() {
		if (subnetMask1 == null)
			return 0L;
		return subnetMask1;
	}

	public void setOptSubnetMask1(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		subnetMask1 = value;
	}

	public String getOptMacAddr2() {
		if (macAddr2 == null)
			return "";
		return macAddr2;
	}

	public void setOptMacAddr2(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		macAddr2 = value;
	}

	public Long getOptIpAddr2() {
		if (ipAddr2 == null)
			return 0L;
		return ipAddr2;
	}

	public void setOptIpAddr2(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		ipAddr2 = value;
	}

	public Long getOptGateway2() {
		if (gateway2 == null)
			return 0L;
		return gateway2;
	}

	public void setOptGateway2(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		gateway2 = value;
	}

	public Long getOptSubnetMask2() {
		if (subnetMask2 == null)
			return 0L;
		return subnetMask2;
	}

	public void setOptSubnetMask2(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		subnetMask2 = value;
	}

	public String getOptMacAddr3() {
		if (macAddr3 == null)
			return "";
		return macAddr3;
	}

	public void setOptMacAddr3(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		macAddr3 = value;
	}

	public Long getOptIpAddr3() {
		if (ipAddr3 == null)
			return 0L;
		return ipAddr3;
	}

	public void setOptIpAddr3(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		ipAddr3 = value;
	}

	public Long getOptGateway3() {
		if (gateway3 == null)
			return 0L;
		return gateway3;
	}

	public void setOptGateway3(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		gateway3 = value;
	}

	public Long getOptSubnetMask3() {
		if (subnetMask3 == null)
			return 0L;
		return subnetMask3;
	}

	public void setOptSubnetMask3(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		subnetMask3 = value;
	}

	public String getOptMacAddr4() {
		if (macAddr4 == null)
			return "";
		return macAddr4;
	}

	public void setOptMacAddr4(final String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		macAddr4 = value;
	}

	public Long getOptIpAddr4() {
		if (ipAddr4 == null)
			return 0L;
		return ipAddr4;
	}

	public void setOptIpAddr4(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		ipAddr4 = value;
	}

	public Long getOptGateway4() {
		if (gateway4 == null)
			return 0L;
		return gateway4;
	}

	public void setOptGateway4(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		gateway4 = value;
	}

	public Long getOptSubnetMask4() {
		if (subnetMask4 == null)
			return 0L;
		return subnetMask4;
	}

	public void setOptSubnetMask4(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		subnetMask4 = value;
	}

	/**
	 * Required fields have no Opt form. This returns null until USN is set, so callers must check
	 * for null before unboxing.
	 */
	public Long getUSN() {
		return uSN;
	}

	public void setUSN(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		uSN = value;
	}

	/**
	 * Returns the raw Integer; unboxing it to int while it is null throws NullPointerException.
	 */
	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(final Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		deleted = value;
	}

	/**
	 * Raw Long, null until a parser or setTimeStamp assigns it.
	 */
	public Long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(final Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		timeStamp = value;
	}

	/**
	 * Returns a fixed numeric code for this type, the same for every instance and independent of
	 * any field.
	 */
	public int getObjectType() {
		return 196618;
	}

	/**
	 * Checks only the four required fields, in the order ComputerId, USN, Deleted, TimeStamp, and
	 * stops at the first null. Optional fields and numeric ranges are not checked. Both export
	 * methods call this before producing any output.
	 */
	public void validate() throws ValidationException {
		if (computerId == null)
			throw new ValidationException(
					"SemSvaComputer/ComputerId: attribute is required!");
		if (uSN == null)
			throw new ValidationException(
					"SemSvaComputer/USN: attribute is required!");
		if (deleted == null)
			throw new ValidationException(
					"SemSvaComputer/Deleted: attribute is required!");
		if (timeStamp == null)
			throw new ValidationException(
					"SemSvaComputer/TimeStamp: attribute is required!");
	}

	/**
	 * Does nothing, so a child object handed over during parsing is not added to getChildren by
	 * this class.
	 */
	public void placeSonObject(final AbstractSchema sonObject)
			throws SAXException {
	}

	/**
	 * Ignores element text; only attributes carry data for this record.
	 */
	public void putTextContent(final String tContent) throws SAXException {
	}

	/**
	 * Fills fields from SAX attributes in declaration order. An absent optional attribute leaves
	 * its field as it was, so calling this on a reused object can keep old values. Fields are
	 * assigned directly, not through the setters, so the readonly flag is not checked. Any failure
	 * ends the method at that point, with earlier fields already assigned.
	 */
	public void initByAttributes(final Attributes attris) throws SAXException {
		try {
			String value;
			// ComputerId is checked first, so a record missing it fails before any other field is
			// touched.
			value = attris.getValue("ComputerId");
			if (value == null)
				throw new ValidationException(
						"SemSvaComputer/ComputerId: attribute is required!");
			computerId = value;
			// Optional string attributes are copied as given, including an empty string. Only a
			// missing attribute leaves the field untouched.
			value = attris.getValue("DomainId");
			if (value != null)
				domainId = value;
			value = attris.getValue("HardwareKey");
			if (value != null)
				hardwareKey = value;
			value = attris.getValue("ComputerName");
			if (value != null)
				computerName = value;
			value = attris.getValue("ComputerDomainName");
			if (value != null)
				computerDomainName = value;
			value = attris.getValue("ComputerDescription");
			if (value != null)
				computerDescription = value;
			value = attris.getValue("ProcessorType");
			if (value != null)
				processorType = value;
			// Pattern for every numeric attribute: parse only when the attribute is present. A
			// malformed value such as "abc" raises NumberFormatException, a RuntimeException
			// caught by the first clause and rethrown with the message
			// "SemSvaComputer/ProcessorClock: invalid attribute value:abc! " followed by the
			// parser's own message.
			value = attris.getValue("ProcessorClock");
			if (value != null) {
				try {
					processorClock = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/ProcessorClock: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/ProcessorClock: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// Integer.valueOf limits the value to int; "2147483648" is one past the maximum and is
			// rejected.
			value = attris.getValue("ProcessorNum");
			if (value != null) {
				try {
					processorNum = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/ProcessorNum: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/ProcessorNum: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// Memory is Long like ProcessorClock, so a large count such as 17179869184 is stored
			// without loss.
			value = attris.getValue("Memory");
			if (value != null) {
				try {
					memory = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/Memory: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/Memory: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// BIOS strings are stored without any format check.
			value = attris.getValue("BiosVersion");
			if (value != null)
				biosVersion = value;
			value = attris.getValue("BiosSerialNumber");
			if (value != null)
				biosSerialNumber = value;
			// TpmDevice, OSLanguage and HypervisorVendorID are parsed as Integer in the same way
			// as ProcessorNum.
			value = attris.getValue("TpmDevice");
			if (value != null) {
				try {
					tpmDevice = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/TpmDevice: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/TpmDevice: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("OperationSystem");
			if (value != null)
				operationSystem = value;
			value = attris.getValue("ServicePack");
			if (value != null)
				servicePack = value;
			// A value such as "1033" becomes Integer 1033; a value with surrounding spaces, such
			// as " 1033", fails Integer.valueOf and is reported.
			value = attris.getValue("OSLanguage");
			if (value != null) {
				try {
					oSLanguage = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/OSLanguage: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/OSLanguage: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// Disk values are Long, so amounts past the int range, such as 5000000000, are
			// accepted.
			value = attris.getValue("DiskTotal");
			if (value != null) {
				try {
					diskTotal = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/DiskTotal: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/DiskTotal: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("DiskDrive");
			if (value != null) {
				try {
					diskDrive = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/DiskDrive: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/DiskDrive: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// Negative text such as "-1" parses as -1; this method applies no range check beyond
			// what Integer.valueOf enforces.
			value = attris.getValue("HypervisorVendorID");
			if (value != null) {
				try {
					hypervisorVendorID = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/HypervisorVendorID: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/HypervisorVendorID: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// DNS, WINS and DHCP values are parsed as Long in the same way. Each is independent,
			// so DnsServer2 may be set without DnsServer1.
			value = attris.getValue("DnsServer1");
			if (value != null) {
				try {
					dnsServer1 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/DnsServer1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/DnsServer1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("DnsServer2");
			if (value != null) {
				try {
					dnsServer2 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/DnsServer2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/DnsServer2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("WinsServer1");
			if (value != null) {
				try {
					winsServer1 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/WinsServer1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/WinsServer1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("WinsServer2");
			if (value != null) {
				try {
					winsServer2 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/WinsServer2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/WinsServer2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("DhcpServer");
			if (value != null) {
				try {
					dhcpServer = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/DhcpServer: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/DhcpServer: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// MAC strings are stored as given with no format check, while the IP, gateway and mask
			// values of the same slot must parse as Long.
			value = attris.getValue("MacAddr1");
			if (value != null)
				macAddr1 = value;
			// Each slot's three numeric values are parsed separately, so a bad Gateway1 fails
			// after IpAddr1 has already been stored.
			value = attris.getValue("IpAddr1");
			if (value != null) {
				try {
					ipAddr1 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// The error message names the exact attribute, here Gateway1, so a failure points to
			// one slot and one value.
			value = attris.getValue("Gateway1");
			if (value != null) {
				try {
					gateway1 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// The mask is stored exactly as parsed; no relation to IpAddr1 or Gateway1 is checked.
			value = attris.getValue("SubnetMask1");
			if (value != null) {
				try {
					subnetMask1 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask1: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MacAddr2");
			if (value != null)
				macAddr2 = value;
			value = attris.getValue("IpAddr2");
			if (value != null) {
				try {
					ipAddr2 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Gateway2");
			if (value != null) {
				try {
					gateway2 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("SubnetMask2");
			if (value != null) {
				try {
					subnetMask2 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask2: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MacAddr3");
			if (value != null)
				macAddr3 = value;
			value = attris.getValue("IpAddr3");
			if (value != null) {
				try {
					ipAddr3 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr3: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr3: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Gateway3");
			if (value != null) {
				try {
					gateway3 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway3: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway3: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("SubnetMask3");
			if (value != null) {
				try {
					subnetMask3 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask3: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask3: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// The fourth slot repeats the pattern of the first three and is the last optional
			// group read.
			value = attris.getValue("MacAddr4");
			if (value != null)
				macAddr4 = value;
			// An empty IpAddr4 attribute ("") is present but not parseable, so it is rejected
			// rather than treated as absent.
			value = attris.getValue("IpAddr4");
			if (value != null) {
				try {
					ipAddr4 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr4: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/IpAddr4: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Gateway4");
			if (value != null) {
				try {
					gateway4 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway4: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/Gateway4: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("SubnetMask4");
			if (value != null) {
				try {
					subnetMask4 = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask4: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemSvaComputer/SubnetMask4: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			// USN, Deleted and TimeStamp come last, so a missing one is reported only after every
			// optional field has already been assigned.
			value = attris.getValue("USN");
			if (value == null)
				throw new ValidationException(
						"SemSvaComputer/USN: attribute is required!");
			// Presence is checked before parsing, so an absent USN and a malformed one produce
			// different messages.
			try {
				uSN = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"SemSvaComputer/USN: invalid attribute value:" + value
								+ "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/USN: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
			// Deleted is parsed as Integer, so "1" gives 1 and "true" is rejected.
			value = attris.getValue("Deleted");
			if (value == null)
				throw new ValidationException(
						"SemSvaComputer/Deleted: attribute is required!");
			try {
				deleted = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"SemSvaComputer/Deleted: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/Deleted: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
			value = attris.getValue("TimeStamp");
			if (value == null)
				throw new ValidationException(
						"SemSvaComputer/TimeStamp: attribute is required!");
			// Reaching this assignment without an exception means every required attribute was
			// found and parsed.
			try {
				timeStamp = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"SemSvaComputer/TimeStamp: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/TimeStamp: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		} catch (RuntimeException e) {
			// Every failure inside the try, including the ValidationException thrown above, leaves
			// as a SAXException wrapping it; one of the two clauses matches whichever kind of
			// exception ValidationException is.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Only delegates to the base class. After this call every setter in this class throws Error.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Performs no check; required attributes are already enforced while parsing.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM version of initByAttributes, with the same attribute names and order, but failures
	 * surface directly as ValidationException instead of being wrapped in SAXException. Fields are
	 * written directly, so the readonly flag is not consulted, and absent optional attributes keep
	 * earlier values.
	 */
	public void importFromElement(final Element element)
			throws ValidationException {
		// The node name must match exactly; an element named "semsvacomputer" is rejected before
		// any field changes.
		if (!"SemSvaComputer".equals(element.getNodeName()))
			throw new ValidationException("SemSvaComputer: can't import element("
					+ element.getNodeName() + ")!");
		String value;
		// A null from XMLHelper.getAttribute is treated as a missing attribute.
		value = XMLHelper.getAttribute(element, "ComputerId");
		if (value == null)
			throw new ValidationException(
					"SemSvaComputer/ComputerId: attribute is required!");
		computerId = value;
		// Optional strings follow the same rule as in initByAttributes: copied when present,
		// untouched when null.
		value = XMLHelper.getAttribute(element, "DomainId");
		if (value != null)
			domainId = value;
		value = XMLHelper.getAttribute(element, "HardwareKey");
		if (value != null)
			hardwareKey = value;
		value = XMLHelper.getAttribute(element, "ComputerName");
		if (value != null)
			computerName = value;
		value = XMLHelper.getAttribute(element, "ComputerDomainName");
		if (value != null)
			computerDomainName = value;
		value = XMLHelper.getAttribute(element, "ComputerDescription");
		if (value != null)
			computerDescription = value;
		value = XMLHelper.getAttribute(element, "ProcessorType");
		if (value != null)
			processorType = value;
		// Optional numeric attributes use a single catch (Exception), which covers
		// NumberFormatException; "12x" yields a message ending in the parser's own text.
		value = XMLHelper.getAttribute(element, "ProcessorClock");
		if (value != null) {
			try {
				processorClock = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/ProcessorClock: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		// Same int bound as in initByAttributes, so values accepted by one parser are accepted by
		// the other.
		value = XMLHelper.getAttribute(element, "ProcessorNum");
		if (value != null) {
			try {
				processorNum = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/ProcessorNum: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Memory");
		if (value != null) {
			try {
				memory = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/Memory: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "BiosVersion");
		if (value != null)
			biosVersion = value;
		value = XMLHelper.getAttribute(element, "BiosSerialNumber");
		if (value != null)
			biosSerialNumber = value;
		value = XMLHelper.getAttribute(element, "TpmDevice");
		if (value != null) {
			try {
				tpmDevice = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/TpmDevice: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "OperationSystem");
		if (value != null)
			operationSystem = value;
		value = XMLHelper.getAttribute(element, "ServicePack");
		if (value != null)
			servicePack = value;
		value = XMLHelper.getAttribute(element, "OSLanguage");
		if (value != null) {
			try {
				oSLanguage = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/OSLanguage: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		// Long values written by exportToElement through toString parse back here to the same
		// number, so a round trip keeps them exact.
		value = XMLHelper.getAttribute(element, "DiskTotal");
		if (value != null) {
			try {
				diskTotal = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/DiskTotal: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "DiskDrive");
		if (value != null) {
			try {
				diskDrive = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/DiskDrive: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HypervisorVendorID");
		if (value != null) {
			try {
				hypervisorVendorID = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/HypervisorVendorID: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		// A failure here stops the import, leaving the earlier fields assigned and DnsServer1 and
		// later fields as they were before the call.
		value = XMLHelper.getAttribute(element, "DnsServer1");
		if (value != null) {
			try {
				dnsServer1 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/DnsServer1: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "DnsServer2");
		if (value != null) {
			try {
				dnsServer2 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/DnsServer2: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "WinsServer1");
		if (value != null) {
			try {
				winsServer1 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/WinsServer1: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "WinsServer2");
		if (value != null) {
			try {
				winsServer2 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/WinsServer2: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "DhcpServer");
		if (value != null) {
			try {
				dhcpServer = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/DhcpServer: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		// MAC text is kept as given; case and separators are not normalized here.
		value = XMLHelper.getAttribute(element, "MacAddr1");
		if (value != null)
			macAddr1 = value;
		value = XMLHelper.getAttribute(element, "IpAddr1");
		if (value != null) {
			try {
				ipAddr1 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/IpAddr1: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Gateway1");
		if (value != null) {
			try {
				gateway1 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/Gateway1: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SubnetMask1");
		if (value != null) {
			try {
				subnetMask1 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/SubnetMask1: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MacAddr2");
		if (value != null)
			macAddr2 = value;
		// Each slot's IP, gateway and mask are parsed independently, as in initByAttributes.
		value = XMLHelper.getAttribute(element, "IpAddr2");
		if (value != null) {
			try {
				ipAddr2 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/IpAddr2: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Gateway2");
		if (value != null) {
			try {
				gateway2 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/Gateway2: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SubnetMask2");
		if (value != null) {
			try {
				subnetMask2 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/SubnetMask2: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MacAddr3");
		if (value != null)
			macAddr3 = value;
		value = XMLHelper.getAttribute(element, "IpAddr3");
		if (value != null) {
			try {
				ipAddr3 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/IpAddr3: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Gateway3");
		if (value != null) {
			try {
				gateway3 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/Gateway3: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SubnetMask3");
		if (value != null) {
			try {
				subnetMask3 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/SubnetMask3: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MacAddr4");
		if (value != null)
			macAddr4 = value;
		value = XMLHelper.getAttribute(element, "IpAddr4");
		if (value != null) {
			try {
				ipAddr4 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/IpAddr4: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Gateway4");
		if (value != null) {
			try {
				gateway4 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/Gateway4: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SubnetMask4");
		if (value != null) {
			try {
				subnetMask4 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemSvaComputer/SubnetMask4: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		// Required attributes follow the same presence-then-parse steps as in initByAttributes.
		value = XMLHelper.getAttribute(element, "USN");
		if (value == null)
			throw new ValidationException(
					"SemSvaComputer/USN: attribute is required!");
		try {
			uSN = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"SemSvaComputer/USN: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"SemSvaComputer/USN: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}
		// Deleted must be present and parse as an int, so "0" is accepted and an empty string is
		// not.
		value = XMLHelper.getAttribute(element, "Deleted");
		if (value == null)
			throw new ValidationException(
					"SemSvaComputer/Deleted: attribute is required!");
		try {
			deleted = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"SemSvaComputer/Deleted: invalid attribute value:" + value
							+ "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"SemSvaComputer/Deleted: invalid attribute value:" + value
							+ "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "TimeStamp");
		if (value == null)
			throw new ValidationException(
					"SemSvaComputer/TimeStamp: attribute is required!");
		// TimeStamp is the last field set; once it is assigned, validate would pass for this
		// object.
		try {
			timeStamp = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"SemSvaComputer/TimeStamp: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"SemSvaComputer/TimeStamp: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}
	}

	/**
	 * Builds a DOM element for this record in the given document. createElement does not attach
	 * it, so the caller must append it. validate runs first, so a missing required field throws
	 * before the element exists. Attributes are added only for non-null fields, so importing the
	 * result into a fresh object restores the same nulls.
	 */
	public Element exportToElement(final Document doc) throws ValidationException {
		validate();
		final Element element = doc.createElement("SemSvaComputer");
		// After validate this field is known to be non-null, so ComputerId is always written.
		if (computerId != null)
			element.setAttribute("ComputerId", computerId);
		if (domainId != null)
			element.setAttribute("DomainId", domainId);
		if (hardwareKey != null)
			element.setAttribute("HardwareKey", hardwareKey);
		if (computerName != null)
			element.setAttribute("ComputerName", computerName);
		if (computerDomainName != null)
			element.setAttribute("ComputerDomainName", computerDomainName);
		if (computerDescription != null)
			element.setAttribute("ComputerDescription", computerDescription);
		if (processorType != null)
			element.setAttribute("ProcessorType", processorType);
		// Numeric fields are written with toString, giving plain decimal text such as "2400" that
		// the import methods parse back with valueOf.
		if (processorClock != null)
			element
					.setAttribute("ProcessorClock", processorClock.toString());
		if (processorNum != null)
			element.setAttribute("ProcessorNum", processorNum.toString());
		if (memory != null)
			element.setAttribute("Memory", memory.toString());
		if (biosVersion != null)
			element.setAttribute("BiosVersion", biosVersion);
		if (biosSerialNumber != null)
			element.setAttribute("BiosSerialNumber", biosSerialNumber);
		if (tpmDevice != null)
			element.setAttribute("TpmDevice", tpmDevice.toString());
		if (operationSystem != null)
			element.setAttribute("OperationSystem", operationSystem);
		if (servicePack != null)
			element.setAttribute("ServicePack", servicePack);
		if (oSLanguage != null)
			element.setAttribute("OSLanguage", oSLanguage.toString());
		if (diskTotal != null)
			element.setAttribute("DiskTotal", diskTotal.toString());
		if (diskDrive != null)
			element.setAttribute("DiskDrive", diskDrive.toString());
		if (hypervisorVendorID != null)
			element.setAttribute("HypervisorVendorID", hypervisorVendorID
					.toString());
		if (dnsServer1 != null)
			element.setAttribute("DnsServer1", dnsServer1.toString());
		if (dnsServer2 != null)
			element.setAttribute("DnsServer2", dnsServer2.toString());
		if (winsServer1 != null)
			element.setAttribute("WinsServer1", winsServer1.toString());
		if (winsServer2 != null)
			element.setAttribute("WinsServer2", winsServer2.toString());
		if (dhcpServer != null)
			element.setAttribute("DhcpServer", dhcpServer.toString());
		// The four slots are written in order 1 to 4, each with its MAC first, matching the order
		// the importers read them.
		if (macAddr1 != null)
			element.setAttribute("MacAddr1", macAddr1);
		if (ipAddr1 != null)
			element.setAttribute("IpAddr1", ipAddr1.toString());
		if (gateway1 != null)
			element.setAttribute("Gateway1", gateway1.toString());
		if (subnetMask1 != null)
			element.setAttribute("SubnetMask1", subnetMask1.toString());
		if (macAddr2 != null)
			element.setAttribute("MacAddr2", macAddr2);
		if (ipAddr2 != null)
			element.setAttribute("IpAddr2", ipAddr2.toString());
		if (gateway2 != null)
			element.setAttribute("Gateway2", gateway2.toString());
		if (subnetMask2 != null)
			element.setAttribute("SubnetMask2", subnetMask2.toString());
		if (macAddr3 != null)
			element.setAttribute("MacAddr3", macAddr3);
		if (ipAddr3 != null)
			element.setAttribute("IpAddr3", ipAddr3.toString());
		if (gateway3 != null)
			element.setAttribute("Gateway3", gateway3.toString());
		if (subnetMask3 != null)
			element.setAttribute("SubnetMask3", subnetMask3.toString());
		if (macAddr4 != null)
			element.setAttribute("MacAddr4", macAddr4);
		if (ipAddr4 != null)
			element.setAttribute("IpAddr4", ipAddr4.toString());
		if (gateway4 != null)
			element.setAttribute("Gateway4", gateway4.toString());
		if (subnetMask4 != null)
			element.setAttribute("SubnetMask4", subnetMask4.toString());
		if (uSN != null)
			element.setAttribute("USN", uSN.toString());
		if (deleted != null)
			element.setAttribute("Deleted", deleted.toString());
		if (timeStamp != null)
			element.setAttribute("TimeStamp", timeStamp.toString());
		// Children come from the base class. Each must implement Transportable or the cast throws
		// ClassCastException; each child is exported recursively into the same document and
		// appended in list order.
		final Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			final Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the record as UTF-8 XML text straight to the stream instead of building a DOM.
	 * validate runs before any byte is written, so a missing required field leaves the stream
	 * untouched, but a failure while writing a child can leave a partly written element. The
	 * stream is neither flushed nor closed here.
	 */
	public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Each attribute below ends with a trailing space; the trim before writing removes the
			// last one so the tag ends cleanly.
			final StringBuffer strAttrs = new StringBuffer("<SemSvaComputer ");
			// String fields pass through checkXMLContent before being placed inside double quotes.
			// Numeric fields skip that step because toString yields only digits and an optional
			// minus sign.
			if (computerId != null)
				strAttrs.append("ComputerId=\"").append(checkXMLContent(
						computerId)).append("\" ");
			if (domainId != null)
				strAttrs
						.append("DomainId=\"")
						.append(checkXMLContent(domainId))
						.append("\" ");
			if (hardwareKey != null)
				strAttrs.append("HardwareKey=\"").append(checkXMLContent(
						hardwareKey)).append("\" ");
			if (computerName != null)
				strAttrs.append("ComputerName=\"").append(checkXMLContent(
						computerName)).append("\" ");
			if (computerDomainName != null)
				strAttrs.append("ComputerDomainName=\"").append(
						checkXMLContent(computerDomainName)).append("\" ");
			if (computerDescription != null)
				strAttrs.append("ComputerDescription=\"").append(
						checkXMLContent(computerDescription)).append("\" ");
			if (processorType != null)
				strAttrs.append("ProcessorType=\"").append(checkXMLContent(
						processorType)).append("\" ");
			// ProcessorClock 2400 becomes ProcessorClock="2400" followed by a space.
			if (processorClock != null)
				strAttrs.append("ProcessorClock=\"").append(
						processorClock.toString()).append("\" ");
			if (processorNum != null)
				strAttrs.append("ProcessorNum=\"").append(
						processorNum.toString()).append("\" ");
			if (memory != null)
				strAttrs.append("Memory=\"").append(memory.toString()).append(
						"\" ");
			if (biosVersion != null)
				strAttrs.append("BiosVersion=\"")
						.append(checkXMLContent(biosVersion))
						.append("\" ");
			if (biosSerialNumber != null)
				strAttrs.append("BiosSerialNumber=\"").append(
						checkXMLContent(biosSerialNumber)).append("\" ");
			if (tpmDevice != null)
				strAttrs.append("TpmDevice=\"").append(tpmDevice.toString())
						.append("\" ");
			if (operationSystem != null)
				strAttrs.append("OperationSystem=\"").append(
						checkXMLContent(operationSystem)).append("\" ");
			if (servicePack != null)
				strAttrs.append("ServicePack=\"")
						.append(checkXMLContent(servicePack))
						.append("\" ");
			if (oSLanguage != null)
				strAttrs.append("OSLanguage=\"").append(oSLanguage.toString())
						.append("\" ");
			if (diskTotal != null)
				strAttrs.append("DiskTotal=\"").append(diskTotal.toString())
						.append("\" ");
			if (diskDrive != null)
				strAttrs.append("DiskDrive=\"").append(diskDrive.toString())
						.append("\" ");
			if (hypervisorVendorID != null)
				strAttrs.append("HypervisorVendorID=\"").append(
						hypervisorVendorID.toString()).append("\" ");
			if (dnsServer1 != null)
				strAttrs.append("DnsServer1=\"").append(dnsServer1.toString())
						.append("\" ");
			if (dnsServer2 != null)
				strAttrs.append("DnsServer2=\"").append(dnsServer2.toString())
						.append("\" ");
			if (winsServer1 != null)
				strAttrs.append("WinsServer1=\"")
						.append(winsServer1.toString())
						.append("\" ");
			if (winsServer2 != null)
				strAttrs.append("WinsServer2=\"")
						.append(winsServer2.toString())
						.append("\" ");
			if (dhcpServer != null)
				strAttrs.append("DhcpServer=\"").append(dhcpServer.toString())
						.append("\" ");
			// MAC slots go through checkXMLContent like the other string fields, because their
			// text is never format-checked on input.
			if (macAddr1 != null)
				strAttrs.append("MacAddr1=\"").append(checkXMLContent(macAddr1))
						.append("\" ");
			if (ipAddr1 != null)
				strAttrs.append("IpAddr1=\"").append(ipAddr1.toString())
						.append("\" ");
			if (gateway1 != null)
				strAttrs.append("Gateway1=\"").append(gateway1.toString())
						.append("\" ");
			if (subnetMask1 != null)
				strAttrs.append("SubnetMask1=\"").append(
						subnetMask1.toString()).append("\" ");
			if (macAddr2 != null)
				strAttrs.append("MacAddr2=\"").append(checkXMLContent(macAddr2))
						.append("\" ");
			if (ipAddr2 != null)
				strAttrs.append("IpAddr2=\"").append(ipAddr2.toString())
						.append("\" ");
			if (gateway2 != null)
				strAttrs.append("Gateway2=\"").append(gateway2.toString())
						.append("\" ");
			if (subnetMask2 != null)
				strAttrs.append("SubnetMask2=\"").append(
						subnetMask2.toString()).append("\" ");
			if (macAddr3 != null)
				strAttrs.append("MacAddr3=\"").append(checkXMLContent(macAddr3))
						.append("\" ");
			if (ipAddr3 != null)
				strAttrs.append("IpAddr3=\"").append(ipAddr3.toString())
						.append("\" ");
			if (gateway3 != null)
				strAttrs.append("Gateway3=\"").append(gateway3.toString())
						.append("\" ");
			if (subnetMask3 != null)
				strAttrs.append("SubnetMask3=\"").append(
						subnetMask3.toString()).append("\" ");
			if (macAddr4 != null)
				strAttrs.append("MacAddr4=\"").append(checkXMLContent(macAddr4))
						.append("\" ");
			if (ipAddr4 != null)
				strAttrs.append("IpAddr4=\"").append(ipAddr4.toString())
						.append("\" ");
			if (gateway4 != null)
				strAttrs.append("Gateway4=\"").append(gateway4.toString())
						.append("\" ");
			if (subnetMask4 != null)
				strAttrs.append("SubnetMask4=\"").append(
						subnetMask4.toString()).append("\" ");
			// These three are non-null after validate, so they are always present in the
			// serialized tag.
			if (uSN != null)
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			if (deleted != null)
				strAttrs.append("Deleted=\"").append(deleted.toString()).append(
						"\" ");
			if (timeStamp != null)
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString())
						.append("\" ");
			// Unlike exportToElement, this path also emits NameSpace, which the constructor sets
			// to "table"; a blank or null nameSpace is skipped. The value is appended without
			// checkXMLContent.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			// For a record with only the required fields this writes, for example, <SemSvaComputer
			// ComputerId="c1" USN="7" Deleted="0" TimeStamp="1000" NameSpace="table" with the tag
			// still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// Records whether '>' was written, which decides between a self-closing tag and an
			// explicit end tag.
			boolean closed = false;
			final Vector<?> v = getChildren();
			// The size is read once for the emptiness test, while the loop below re-reads v.size()
			// on each pass.
			final int cNum = v.size();
			if (cNum > 0) {
				// write(int) sends the single byte for '>', which has the same value in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					final Transportable t = (Transportable) v.get(i);
					// Each child writes itself to the same stream, so child markup lands between
					// this start tag and the end tag.
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children, the open tag becomes self-closing, as in ...TimeStamp="1000"
			// NameSpace="table"/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SemSvaComputer>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of an IOException is kept; the exception itself is not attached to
			// the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
