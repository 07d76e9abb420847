/*
 * Holds one computer record as a mutable bean whose string, numeric and byte-array attributes map
 * one-to-one onto the attributes of a SemComputer XML element. Data comes in from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. It goes out as a DOM
 * element through exportToElement or as UTF-8 text written to a stream through doSerialize, and
 * both outbound paths run validate first. Every setter checks the inherited readonly flag and
 * throws an Error once it is set, so values must be filled in before setReadonly is called.
 * Byte-array attributes travel as hex text in XML and are copied when stored and when read.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Relies on the superclass chain for the readonly flag, the nameSpace field, getChildren and
 * checkXMLContent. The instance initializer below sets nameSpace to "table" for each new instance,
 * and doSerialize later writes it out as the NameSpace attribute.
 */
public class SemComputer extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	{nameSpace = "table";}

	/**
	 * Returns the same literal that exportToElement and doSerialize use as the element name and
	 * that importFromElement checks, so the four should be kept in step.
	 */
	public String getObjectTypeName() {
		return "SemComputer";
	}
	
	//attribute
	private String computerId;            

	/**
	 * Returns the raw field with no default, so it is null until a setter, initByAttributes or
	 * importFromElement supplies it. Validate, and through it both export paths, refuse to proceed
	 * while it is null.
	 */
	public String getComputerId() {
		return computerId;
	}

	/**
	 * Like every setter here, this checks the inherited readonly flag first and throws
	 * java.lang.Error rather than an Exception, so a catch (Exception) around the call will not
	 * intercept it. Null is accepted here and is only rejected later by validate.
	 */
	public void setComputerId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		computerId = value;
	}

	//attribute
	private String domainId;              

	/**
	 * Optional string getters map an unset field to the empty string, so callers cannot tell an
	 * absent DomainId from one explicitly set to "". Both export paths still write the attribute
	 * only when the field itself is non-null.
	 */
	public String getOptDomainId() {
		if (domainId == null) {
			return "";
		}
		return domainId;
	}

	/**
	 * Storing null clears the value: the getter then reports the empty string and both export
	 * paths omit the DomainId attribute.
	 */
	public void setOptDomainId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		domainId = value;
	}

	//attribute
	private String hardwareKey;           

	/**
	 * Uses the same null-to-empty-string mapping as the other optional text attributes; the value
	 * is free text and goes through checkXMLContent when doSerialize writes it.
	 */
	public String getOptHardwareKey() {
		if (hardwareKey == null) {
			return "";
		}
		return hardwareKey;
	}

	public void setOptHardwareKey(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		hardwareKey = value;
	}

	//attribute
	private String computerName;          

	public String getOptComputerName() {
		if (computerName == null) {
			return "";
		}
		return computerName;
	}

	public void setOptComputerName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		computerName = value;
	}

	//attribute
	private String computerDomainName;   

	public String getOptComputerDomainName() {
		if (computerDomainName == null) {
			return "";
		}
		return computerDomainName;
	}

	public void setOptComputerDomainName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		computerDomainName = value;
	}

	//attribute
	private String computerDescription;   

	public String getOptComputerDescription() {
		if (computerDescription == null) {
			return "";
		}
		return computerDescription;
	}

	public void setOptComputerDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		computerDescription = value;
	}

	//attribute
	private String processorType;        

	/**
	 * Stored and exported as free text, not parsed, so any string is accepted from either
	 * importer.
	 */
	public String getOptProcessorType() {
		if (processorType == null) {
			return "";
		}
		return processorType;
	}

	public void setOptProcessorType(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		processorType = value;
	}

	//attribute
	private Long processorClock;         

	/**
	 * Numeric optional getters substitute 0L for an unset value, while export still writes
	 * ProcessorClock only when the field itself is non-null.
	 */
	public Long getOptProcessorClock() {
		if (processorClock == null) {
			return 0L;
		}
		return processorClock;
	}

	/**
	 * Any Long, including null or a negative value, is stored unchanged; neither this setter nor
	 * validate applies a range check.
	 */
	public void setOptProcessorClock(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		processorClock = value;
	}

	//attribute
	private Integer processorNum;        

	/**
	 * Returns 0 when unset. On import the text is parsed with Integer.valueOf, so "4" becomes 4
	 * while "four" raises a ValidationException naming ProcessorNum.
	 */
	public Integer getOptProcessorNum() {
		if (processorNum == null) {
			return 0;
		}
		return processorNum;
	}

	public void setOptProcessorNum(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		processorNum = value;
	}

	//attribute
	private Long memory;                 

	/**
	 * Unset memory reads as 0L. Long.valueOf on import accepts any signed decimal that fits in 64
	 * bits and rejects anything larger as overflow.
	 */
	public Long getOptMemory() {
		if (memory == null) {
			return 0L;
		}
		return memory;
	}

	public void setOptMemory(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		memory = value;
	}

	//attribute
	private String biosVersion;          

	/**
	 * Free-text attribute with the empty-string default; import copies the attribute text verbatim
	 * without trimming.
	 */
	public String getOptBiosVersion() {
		if (biosVersion == null) {
			return "";
		}
		return biosVersion;
	}

	public void setOptBiosVersion(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		biosVersion = value;
	}

	//attribute
	private String biosSerialNumber;      

	public String getOptBiosSerialNumber() {
		if (biosSerialNumber == null) {
			return "";
		}
		return biosSerialNumber;
	}

	public void setOptBiosSerialNumber(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		biosSerialNumber = value;
	}

	//attribute
	private Integer tpmDevice;           

	/**
	 * Integer attribute parsed with Integer.valueOf on import, so a text such as 2147483648 is
	 * rejected as overflow with a ValidationException. The getter reports 0 when unset.
	 */
	public Integer getOptTpmDevice() {
		if (tpmDevice == null) {
			return 0;
		}
		return tpmDevice;
	}

	public void setOptTpmDevice(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		tpmDevice = value;
	}

	//attribute
	private String operationSystem;       

	/**
	 * Text attribute with the empty-string default, exported unchanged apart from XML escaping in
	 * doSerialize.
	 */
	public String getOptOperationSystem() {
		if (operationSystem == null) {
			return "";
		}
		return operationSystem;
	}

	public void setOptOperationSystem(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		operationSystem = value;
	}

	//attribute
	private String kernel;                

	public String getOptKernel() {
		if (kernel == null) {
			return "";
		}
		return kernel;
	}

	public void setOptKernel(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		kernel = value;
	}

	//attribute
	private String i18nOsKey;             

	public String getOptI18nOsKey() {
		if (i18nOsKey == null) {
			return "";
		}
		return i18nOsKey;
	}

	public void setOptI18nOsKey(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		i18nOsKey = value;
	}

	//attribute
	private String servicePack;           

	public String getOptServicePack() {
		if (servicePack == null) {
			return "";
		}
		return servicePack;
	}

	public void setOptServicePack(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		servicePack = value;
	}

	//attribute
	private String currentLoginUser;      

	/**
	 * Plain text like the other optional strings; null and "" both read back as "", but only null
	 * suppresses the attribute on export.
	 */
	public String getOptCurrentLoginUser() {
		if (currentLoginUser == null) {
			return "";
		}
		return currentLoginUser;
	}

	public void setOptCurrentLoginUser(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		currentLoginUser = value;
	}

	//attribute
	private String currentLoginDomain;   

	public String getOptCurrentLoginDomain() {
		if (currentLoginDomain == null) {
			return "";
		}
		return currentLoginDomain;
	}

	public void setOptCurrentLoginDomain(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		currentLoginDomain = value;
	}

	//attribute
	private byte[] dnsServer1;            

	/**
	 * Returns a fresh copy, so changing the returned array does not alter this object even when it
	 * is readonly. When unset it returns what Utility.fromHexString yields for an empty string
	 * instead of null.
	 */
	public byte[] getOptDnsServer1() {
		if (dnsServer1 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(dnsServer1, dnsServer1.length);
	}

	/**
	 * Copies the caller's array, so later edits by the caller are not seen here; null clears the
	 * field and makes both export paths skip DnsServer1.
	 */
	public void setOptDnsServer1(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			dnsServer1 = null;
		} else {
			dnsServer1 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private byte[] dnsServer2;            

	/**
	 * The second DNS entry follows the same copy-in, copy-out rule and hex encoding as DnsServer1.
	 */
	public byte[] getOptDnsServer2() {
		if (dnsServer2 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(dnsServer2, dnsServer2.length);
	}

	public void setOptDnsServer2(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			dnsServer2 = null;
		} else {
			dnsServer2 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private Long winsServer1;            

	/**
	 * Unlike the DNS and DHCP entries, WINS values are held as Long and travel through XML as
	 * decimal text rather than hex; unset yields 0L.
	 */
	public Long getOptWinsServer1() {
		if (winsServer1 == null) {
			return 0L;
		}
		return winsServer1;
	}

	public void setOptWinsServer1(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		winsServer1 = value;
	}

	//attribute
	private Long winsServer2;            

	/**
	 * Same decimal Long handling and 0L default as WinsServer1.
	 */
	public Long getOptWinsServer2() {
		if (winsServer2 == null) {
			return 0L;
		}
		return winsServer2;
	}

	public void setOptWinsServer2(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		winsServer2 = value;
	}

	//attribute
	private byte[] dhcpServer;        

	/**
	 * Byte-array attribute like the DNS entries: hex text in XML, with copies taken on the way in
	 * and on the way out.
	 */
	public byte[] getOptDhcpServer() {
		if (dhcpServer == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(dhcpServer, dhcpServer.length);
	}

	public void setOptDhcpServer(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			dhcpServer = null;
		} else {
			dhcpServer = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private String macAddr1;              

	/**
	 * MAC addresses are kept as plain strings rather than bytes and are written through
	 * checkXMLContent like other text attributes; unset yields the empty string.
	 */
	public String getOptMacAddr1() {
		if (macAddr1 == null) {
			return "";
		}
		return macAddr1;
	}

	public void setOptMacAddr1(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		macAddr1 = value;
	}

	//attribute
	private byte[] ipAddr1;              

	/**
	 * Each of the four adapter slots pairs a MacAddrN string with byte-array IpAddrN and GatewayN
	 * and an Integer SubnetMaskN. This getter returns a copy, or the decoded empty hex string when
	 * unset.
	 */
	public byte[] getOptIpAddr1() {
		if (ipAddr1 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(ipAddr1, ipAddr1.length);
	}

	/**
	 * The stored array is a copy of the argument, so the caller may reuse its buffer; null clears
	 * IpAddr1 so it is left out of export.
	 */
	public void setOptIpAddr1(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ipAddr1 = null;
		} else {
			ipAddr1 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private byte[] gateway1;             

	/**
	 * Gateway bytes use the same copy and hex conventions as the IP address of the same slot.
	 */
	public byte[] getOptGateway1() {
		if (gateway1 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(gateway1, gateway1.length);
	}

	public void setOptGateway1(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			gateway1 = null;
		} else {
			gateway1 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private Integer subnetMask1;         

	public Integer getOptSubnetMask1() {
		if (subnetMask1 == null) {
			return 0;
		}
		return subnetMask1;
	}

	public void setOptSubnetMask1(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		subnetMask1 = value;
	}

	//attribute
	private String macAddr2;              

	/**
	 * Slot 2 repeats slot 1's layout, and the numeric suffix is also the suffix of the XML
	 * attribute names MacAddr2, IpAddr2, Gateway2 and SubnetMask2.
	 */
	public String getOptMacAddr2() {
		if (macAddr2 == null) {
			return "";
		}
		return macAddr2;
	}

	public void setOptMacAddr2(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		macAddr2 = value;
	}

	//attribute
	private byte[] ipAddr2;              

	public byte[] getOptIpAddr2() {
		if (ipAddr2 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(ipAddr2, ipAddr2.length);
	}

	public void setOptIpAddr2(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ipAddr2 = null;
		} else {
			ipAddr2 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private byte[] gateway2;             

	public byte[] getOptGateway2() {
		if (gateway2 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(gateway2, gateway2.length);
	}

	public void setOptGateway2(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			gateway2 = null;
		} else {
			gateway2 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private Integer subnetMask2;         

	public Integer getOptSubnetMask2() {
		if (subnetMask2 == null) {
			return 0;
		}
		return subnetMask2;
	}

	public void setOptSubnetMask2(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		subnetMask2 = value;
	}

	//attribute
	private String macAddr3;              

	/**
	 * Slot 3 has the same string, byte-array and Integer layout as slots 1 and 2.
	 */
	public String getOptMacAddr3() {
		if (macAddr3 == null) {
			return "";
		}
		return macAddr3;
	}

	public void setOptMacAddr3(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		macAddr3 = value;
	}

	//attribute
	private byte[] ipAddr3;              

	public byte[] getOptIpAddr3() {
		if (ipAddr3 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(ipAddr3, ipAddr3.length);
	}

	public void setOptIpAddr3(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ipAddr3 = null;
		} else {
			ipAddr3 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private byte[] gateway3;             

	public byte[] getOptGateway3() {
		if (gateway3 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(gateway3, gateway3.length);
	}

	public void setOptGateway3(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			gateway3 = null;
		} else {
			gateway3 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private Integer subnetMask3;         

	public Integer getOptSubnetMask3() {
		if (subnetMask3 == null) {
			return 0;
		}
		return subnetMask3;
	}

	public void setOptSubnetMask3(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		subnetMask3 = value;
	}

	//attribute
	private String macAddr4;              

	/**
	 * Slot 4 is the last adapter slot; its attributes are written last in the network block by
	 * both export paths.
	 */
	public String getOptMacAddr4() {
		if (macAddr4 == null) {
			return "";
		}
		return macAddr4;
	}

	public void setOptMacAddr4(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		macAddr4 = value;
	}

	//attribute
	private byte[] ipAddr4;              

	public byte[] getOptIpAddr4() {
		if (ipAddr4 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(ipAddr4, ipAddr4.length);
	}

	public void setOptIpAddr4(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ipAddr4 = null;
		} else {
			ipAddr4 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private byte[] gateway4;             

	public byte[] getOptGateway4() {
		if (gateway4 == null) {
			return Utility.fromHexString("");
		}
		return Arrays.copyOf(gateway4, gateway4.length);
	}

	public void setOptGateway4(byte[] value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			gateway4 = null;
		} else {
			gateway4 = Arrays.copyOf(value, value.length);
		}
	}

	//attribute
	private Integer subnetMask4;         

	public Integer getOptSubnetMask4() {
		if (subnetMask4 == null) {
			return 0;
		}
		return subnetMask4;
	}

	/**
	 * Same readonly guard as every other setter; null makes the getter report 0 and removes
	 * SubnetMask4 from export.
	 */
	public void setOptSubnetMask4(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		subnetMask4 = value;
	}

	//attributes
	private Long timeStamp;             
	/**
	 * USN and Deleted, together with TimeStamp above them, are required: validate and both
	 * importers reject a record lacking any of them. The remaining fields in this block are
	 * optional.
	 */
	private Long uSN;
	private Integer deleted;            
	private Integer oSLanguage;         
	private Long diskTotal;             
	private Integer hypervisorVendorID; 
	private String uUID;
	private Integer  eWF;                
	private Integer  fBWF;               
	private Integer  uWF;
	private String publicKey;
	private String telemetryMID;
	private String telemetryHID;

	/**
	 * Returns the raw Long with no default, so the result is null until setTimeStamp or a
	 * successful import stores a value.
	 */
	public Long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		timeStamp = value;
	}

	/**
	 * Raw getter like getTimeStamp; null only before USN has been set or imported.
	 */
	public Long getUSN() {
		return uSN;
	}

	public void setUSN(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		uSN = value;
	}

	/**
	 * Stored as an Integer parsed with Integer.valueOf, so any integer text is accepted, not only
	 * 0 or 1.
	 */
	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		deleted = value;
	}

	/**
	 * Despite the Opt prefix this getter applies no default and returns null when OSLanguage was
	 * never set, so callers must null-check before unboxing.
	 */
	public Integer getOptOSLanguage() {
		return oSLanguage;
	}

	public void setOptOSLanguage(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		oSLanguage = value;
	}

	/**
	 * Also returns the raw field, so an unset DiskTotal comes back as null rather than 0L.
	 */
	public Long getOptDiskTotal() {
		return diskTotal;
	}

	public void setOptDiskTotal(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		diskTotal = value;
	}

	/**
	 * Defaults to 0 when unset, like the other Integer optional getters in the network block.
	 */
	public Integer getOptHypervisorVendorID() {
		if (hypervisorVendorID == null) {
			return 0;
		}
		return hypervisorVendorID;
	}

	public void setOptHypervisorVendorID(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		hypervisorVendorID = value;
	}

	/**
	 * UUID is kept as text, not parsed, so any string format passes through import and export
	 * unchanged.
	 */
	public String getOptUUID() {
		if (uUID == null) {
			return "";
		}
		return uUID;
	}

	public void setOptUUID(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		uUID = value;
	}

	/**
	 * When unset, EWF reports 0x7F rather than 0, and FBWF and UWF below follow the same rule. An
	 * explicitly stored 0x7F is therefore indistinguishable from no value through the getter,
	 * though export still omits the unset field.
	 */
	public Integer getOptEWF() {
		if (eWF == null) {
			return 0x7F;
		}
		return eWF;
	}
	public void setOptEWF(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		eWF = value;
	}

	public Integer getOptFBWF() {
		if (fBWF == null) {
			return 0x7F;
		}
		return fBWF;
	}
	public void setOptFBWF(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		fBWF = value;
	}

	public Integer getOptUWF() {
		if (uWF == null) {
			return 0x7F;
		}
		return uWF;
	}
	public void setOptUWF(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		uWF = value;
	}

	/**
	 * Public key text is stored as given and written with XML escaping in doSerialize; unset reads
	 * as "".
	 */
	public String getOptPublicKey() {
		if (publicKey == null) {
			return "";
		}
		return publicKey;
	}

	public void setOptPublicKey(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		publicKey = value;
	}

	/**
	 * Returns the raw field, null when unset, as does TelemetryHID below.
	 */
	public String getOptTelemetryMID() {
		return telemetryMID;
	}
	public void setOptTelemetryMID(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		telemetryMID= value;
	}
	public String getOptTelemetryHID() {
		return telemetryHID;
	}
	public void setOptTelemetryHID(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		telemetryHID= value;
	}
	@Override
	public int getObjectType() {
		// A fixed numeric type code returned for every instance, independent of any field value.
		return 196615;
	}



	/**
	 * Checks only the four required fields, in the order ComputerId, TimeStamp, USN, Deleted, and
	 * reports the first one missing. For example, a record with ComputerId set but TimeStamp and
	 * USN null fails on TimeStamp. Optional fields and value ranges are not checked.
	 */
	public void validate() throws ValidationException 
	{   
		if (computerId == null) {
			throw new ValidationException("SemComputer/ComputerId: attribute is required!");
		}
		if (timeStamp == null) {
			throw new ValidationException("SemComputer/TimeStamp: attribute is required!");
		}
		if (uSN == null) {
			throw new ValidationException("SemComputer/USN: attribute is required!");
		}
		if (deleted == null) {
			throw new ValidationException("SemComputer/Deleted: attribute is required!");
		}
	}

	/**
	 * Does nothing with the child object handed to it.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
	}

	/**
	 * Discards any text content; every value of this type lives in attributes.
	 */
	public void putTextContent(String tContent) throws SAXException 
	{
	}

	/**
	 * SAX-side loader that reads each attribute by name from attris, converting numbers with
	 * Long.valueOf or Integer.valueOf and hex text with Utility.fromHexString. Absent attributes
	 * leave the current field value in place instead of clearing it, so reusing an instance can
	 * mix old and new data. Fields are assigned one by one, so a failure part way through leaves
	 * the earlier fields already updated.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {

			String	value;
			//attribute
			value = attris.getValue("ComputerId");
			// ComputerId is read first and is required, so a start tag lacking it fails before any
			// other field is touched.
			if (value == null) {
				throw new ValidationException("SemComputer/ComputerId: attribute is required!");
			}
			computerId = value;
			//attribute
			value = attris.getValue("DomainId");
			if (value != null) {
				domainId = value;
			}
			//attribute
			value = attris.getValue("HardwareKey");
			if (value != null) {
				hardwareKey = value;
			}
			//attribute
			value = attris.getValue("ComputerName");
			if (value != null) {
				computerName = value;
			}
			//attribute
			value = attris.getValue("ComputerDomainName");
			if (value != null) {
				computerDomainName = value;
			}
			//attribute
			value = attris.getValue("ComputerDescription");
			if (value != null) {
				computerDescription = value;
			}
			//attribute
			value = attris.getValue("ProcessorType");
			if (value != null) {
				processorType = value;
			}
			//attribute
			value = attris.getValue("ProcessorClock");
			// Numeric text is converted with Long.valueOf: "2400" gives 2400L, while "2.4GHz"
			// raises NumberFormatException. That exception is rethrown as a ValidationException
			// naming the attribute and the value, which the outer catch then wraps in a
			// SAXException.
			if (value != null) {
				try {
					processorClock = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/ProcessorClock: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/ProcessorClock: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("ProcessorNum");
			if (value != null) {
				try {
					processorNum = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/ProcessorNum: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/ProcessorNum: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("Memory");
			if (value != null) {
				try {
					memory = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/Memory: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/Memory: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("BiosVersion");
			if (value != null) {
				biosVersion = value;
			}
			//attribute
			value = attris.getValue("BiosSerialNumber");
			if (value != null) {
				biosSerialNumber = value;
			}
			//attribute
			value = attris.getValue("TpmDevice");
			if (value != null) {
				try {
					tpmDevice = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/TpmDevice: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/TpmDevice: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("OperationSystem");
			if (value != null) {
				operationSystem = value;
			}
			//attribute
			value = attris.getValue("Kernel");
			if (value != null) {
				kernel = value;
			}
			//attribute
			value = attris.getValue("I18nOsKey");
			if (value != null) {
				i18nOsKey = value;
			}
			//attribute
			value = attris.getValue("ServicePack");
			if (value != null) {
				servicePack = value;
			}
			//attribute
			value = attris.getValue("CurrentLoginUser");
			if (value != null) {
				currentLoginUser = value;
			}
			//attribute
			value = attris.getValue("CurrentLoginDomain");
			if (value != null) {
				currentLoginDomain = value;
			}
			//attribute
			value = attris.getValue("DnsServer1");
			// Hex text is decoded by Utility.fromHexString, and any runtime failure it raises on
			// malformed text becomes a ValidationException quoting the offending value.
			if (value != null) {
				try {
					dnsServer1 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/DnsServer1: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/DnsServer1: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("DnsServer2");
			if (value != null) {
				try {
					dnsServer2 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/DnsServer2: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/DnsServer2: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("WinsServer1");
			if (value != null) {
				try {
					winsServer1 = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/WinsServer1: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/WinsServer1: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("WinsServer2");
			if (value != null) {
				try {
					winsServer2 = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/WinsServer2: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/WinsServer2: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("DhcpServer");
			if (value != null) {
				try {
					dhcpServer = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/DhcpServer: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/DhcpServer: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("MacAddr1");
			if (value != null) {
				macAddr1 = value;
			}
			//attribute
			value = attris.getValue("IpAddr1");
			if (value != null) {
				try {
					ipAddr1 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/IpAddr1: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/IpAddr1: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("Gateway1");
			if (value != null) {
				try {
					gateway1 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/Gateway1: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/Gateway1: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("SubnetMask1");
			if (value != null) {
				try {
					subnetMask1 = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/SubnetMask1: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/SubnetMask1: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("MacAddr2");
			if (value != null) {
				macAddr2 = value;
			}
			//attribute
			value = attris.getValue("IpAddr2");
			if (value != null) {
				try {
					ipAddr2 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/IpAddr2: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/IpAddr2: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("Gateway2");
			if (value != null) {
				try {
					gateway2 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/Gateway2: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/Gateway2: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("SubnetMask2");
			if (value != null) {
				try {
					subnetMask2 = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/SubnetMask2: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/SubnetMask2: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("MacAddr3");
			if (value != null) {
				macAddr3 = value;
			}
			//attribute
			value = attris.getValue("IpAddr3");
			if (value != null) {
				try {
					ipAddr3 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/IpAddr3: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/IpAddr3: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("Gateway3");
			if (value != null) {
				try {
					gateway3 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/Gateway3: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/Gateway3: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("SubnetMask3");
			if (value != null) {
				try {
					subnetMask3 = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/SubnetMask3: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/SubnetMask3: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("MacAddr4");
			if (value != null) {
				macAddr4 = value;
			}
			//attribute
			value = attris.getValue("IpAddr4");
			if (value != null) {
				try {
					ipAddr4 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/IpAddr4: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/IpAddr4: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("Gateway4");
			if (value != null) {
				try {
					gateway4 = Utility.fromHexString(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/Gateway4: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/Gateway4: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("SubnetMask4");
			if (value != null) {
				try {
					subnetMask4 = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/SubnetMask4: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/SubnetMask4: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			// TimeStamp, USN and Deleted are read after all the network attributes. When one of
			// them is missing, the optional fields above have already been overwritten before the
			// ValidationException is thrown.
			value = attris.getValue("TimeStamp");
			if (value == null) {
				throw new ValidationException("SemComputer/TimeStamp: attribute is required!");
			}
			try {
				timeStamp = Long.valueOf(value);
			} catch (RuntimeException re) {
				throw new ValidationException("SemComputer/TimeStamp: invalid attribute value:" + value + "! " + re.getMessage());
			} catch (Exception e) {
				throw new ValidationException("SemComputer/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
			// Required like TimeStamp and parsed as a Long; a missing and an unparsable value both
			// stop the load here.
			value = attris.getValue("USN");
			if (value == null) {
				throw new ValidationException("SemComputer/USN: attribute is required!");
			}
			try {
				uSN = Long.valueOf(value);
			} catch (RuntimeException re) {
				throw new ValidationException("SemComputer/USN: invalid attribute value:" + value + "! " + re.getMessage());
			} catch (Exception e) {
				throw new ValidationException("SemComputer/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
			// Deleted is required and parsed with Integer.valueOf, so a value such as "true" is
			// rejected.
			value = attris.getValue("Deleted");
			if (value == null) {
				throw new ValidationException("SemComputer/Deleted: attribute is required!");
			}
			try {
				deleted = Integer.valueOf(value);
			} catch (RuntimeException re) {
				throw new ValidationException("SemComputer/Deleted: invalid attribute value:" + value + "! " + re.getMessage());
			} catch (Exception e) {
				throw new ValidationException("SemComputer/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
			}
			// Optional again from here on: OSLanguage and the remaining attributes are parsed only
			// when present.
			value = attris.getValue("OSLanguage");
			if (value != null) {
				try {
					oSLanguage = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/OSLanguage: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/OSLanguage: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("DiskTotal");
			if (value != null) {
				try {
					diskTotal = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/DiskTotal: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/DiskTotal: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("HypervisorVendorID");
			if (value != null) {
				try {
					hypervisorVendorID = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/HypervisorVendorID: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/HypervisorVendorID: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("UUID");
			if (value != null) {
				uUID = value;
			}
			//attribute
			value = attris.getValue("EWF");
			// EWF is stored only when the attribute is present, so the 0x7F getter default applies
			// whenever the start tag omits it.
			if (value != null) {
				try {
					eWF = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/EWF: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/EWF: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("FBWF");
			if (value != null) {
				try {
					fBWF = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/FBWF: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/FBWF: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//attribute
			value = attris.getValue("UWF");
			if (value != null) {
				try {
					uWF = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("SemComputer/UWF: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemComputer/UWF: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			// PublicKey and the two telemetry identifiers are copied verbatim with no conversion,
			// so they cannot fail.
			value = attris.getValue("PublicKey");
			if (value != null) {
				publicKey = value;
			}
			value = attris.getValue("TelemetryMID");
			if (value != null) {
				telemetryMID= value;
			}
			value = attris.getValue("TelemetryHID");
			if (value != null) {
				telemetryHID= value;
			}

		} catch(RuntimeException re) {
			// Unexpected runtime failures become the cause of a SAXException, so they reach the
			// caller through the SAX error path.
			throw new SAXException(re);
		} catch(Exception e) {
			// Checked failures, such as the ValidationException instances thrown above, are
			// wrapped the same way. Callers see only SAXException and must inspect its cause for
			// the attribute-specific message.
			throw new SAXException(e);
		}
	}

	/**
	 * Delegates to the superclass flag. After this call every setter throws Error, while
	 * importFromElement and initByAttributes still assign fields directly.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * Performs no checks; required attributes are enforced instead by validate and the two import
	 * methods.
	 */
	public void checkIntegrity() throws SAXException
	{
	}


	/**
	 * DOM-side loader with the same attribute set and order as initByAttributes, but it throws
	 * ValidationException directly instead of wrapping it in SAXException. Absent optional
	 * attributes leave existing field values unchanged, and earlier fields stay assigned if a
	 * later one fails.
	 */
	public void importFromElement(Element element) throws ValidationException {
		//element check
		if (!"SemComputer".equals(element.getNodeName())) {
			// The node-name comparison is exact and case-sensitive, so an element named
			// semComputer is refused here before any field changes.
			throw new ValidationException("SemComputer: can't import element(" + element.getNodeName() + ")!");
		}

		String	value;
		//attribute
		value = XMLHelper.getAttribute(element, "ComputerId");
		// A null from XMLHelper.getAttribute is treated as an absent attribute, and ComputerId is
		// checked before any other.
		if (value == null) {
			throw new ValidationException("SemComputer/ComputerId: attribute is required!");
		}
		computerId = value;
		//attribute
		value = XMLHelper.getAttribute(element, "DomainId");
		if (value != null) {
			domainId = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "HardwareKey");
		if (value != null) {
			hardwareKey = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ComputerName");
		if (value != null) {
			computerName = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ComputerDomainName");
		if (value != null) {
			computerDomainName = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ComputerDescription");
		if (value != null) {
			computerDescription = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ProcessorType");
		if (value != null) {
			processorType = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ProcessorClock");
		// Conversion failures, such as "abc" or a value beyond the Long range, are caught here and
		// reported with the attribute name and the raw text.
		if (value != null) {
			try {
				processorClock = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/ProcessorClock: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ProcessorNum");
		if (value != null) {
			try {
				processorNum = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/ProcessorNum: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "Memory");
		if (value != null) {
			try {
				memory = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/Memory: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "BiosVersion");
		if (value != null) {
			biosVersion = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "BiosSerialNumber");
		if (value != null) {
			biosSerialNumber = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "TpmDevice");
		if (value != null) {
			try {
				tpmDevice = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/TpmDevice: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "OperationSystem");
		if (value != null) {
			operationSystem = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "Kernel");
		if (value != null) {
			kernel = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "I18nOsKey");
		if (value != null) {
			i18nOsKey = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "ServicePack");
		if (value != null) {
			servicePack = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "CurrentLoginUser");
		if (value != null) {
			currentLoginUser = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "CurrentLoginDomain");
		if (value != null) {
			currentLoginDomain = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "DnsServer1");
		// Hex decoding failures are reported with the attribute name and the undecoded text, the
		// same as in the SAX loader.
		if (value != null) {
			try {
				dnsServer1 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/DnsServer1: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "DnsServer2");
		if (value != null) {
			try {
				dnsServer2 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/DnsServer2: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "WinsServer1");
		if (value != null) {
			try {
				winsServer1 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/WinsServer1: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "WinsServer2");
		if (value != null) {
			try {
				winsServer2 = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/WinsServer2: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "DhcpServer");
		if (value != null) {
			try {
				dhcpServer = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/DhcpServer: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "MacAddr1");
		if (value != null) {
			macAddr1 = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "IpAddr1");
		if (value != null) {
			try {
				ipAddr1 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/IpAddr1: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "Gateway1");
		if (value != null) {
			try {
				gateway1 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/Gateway1: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "SubnetMask1");
		if (value != null) {
			try {
				subnetMask1 = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/SubnetMask1: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "MacAddr2");
		if (value != null) {
			macAddr2 = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "IpAddr2");
		if (value != null) {
			try {
				ipAddr2 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/IpAddr2: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "Gateway2");
		if (value != null) {
			try {
				gateway2 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/Gateway2: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "SubnetMask2");
		if (value != null) {
			try {
				subnetMask2 = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/SubnetMask2: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "MacAddr3");
		if (value != null) {
			macAddr3 = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "IpAddr3");
		if (value != null) {
			try {
				ipAddr3 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/IpAddr3: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "Gateway3");
		if (value != null) {
			try {
				gateway3 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/Gateway3: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "SubnetMask3");
		if (value != null) {
			try {
				subnetMask3 = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/SubnetMask3: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "MacAddr4");
		if (value != null) {
			macAddr4 = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "IpAddr4");
		if (value != null) {
			try {
				ipAddr4 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/IpAddr4: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "Gateway4");
		if (value != null) {
			try {
				gateway4 = Utility.fromHexString(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/Gateway4: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "SubnetMask4");
		if (value != null) {
			try {
				subnetMask4 = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/SubnetMask4: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		// The three required numeric attributes follow the optional network block, as in
		// initByAttributes, so a missing TimeStamp is detected only after the earlier fields were
		// assigned.
		value = XMLHelper.getAttribute(element, "TimeStamp");
		if (value == null) {
			throw new ValidationException("SemComputer/TimeStamp: attribute is required!");
		}
		try {
			timeStamp = Long.valueOf(value);
		} catch (RuntimeException re) {
			throw new ValidationException("SemComputer/TimeStamp: invalid attribute value:" + value + "! " + re.getMessage());
		} catch (Exception e) {
			throw new ValidationException("SemComputer/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "USN");
		if (value == null) {
			throw new ValidationException("SemComputer/USN: attribute is required!");
		}
		try {
			uSN = Long.valueOf(value);
		} catch (RuntimeException re) {
			throw new ValidationException("SemComputer/USN: invalid attribute value:" + value + "! " + re.getMessage());
		} catch (Exception e) {
			throw new ValidationException("SemComputer/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "Deleted");
		if (value == null) {
			throw new ValidationException("SemComputer/Deleted: attribute is required!");
		}
		try {
			deleted = Integer.valueOf(value);
		} catch (RuntimeException re) {
			throw new ValidationException("SemComputer/Deleted: invalid attribute value:" + value + "! " + re.getMessage());
		} catch (Exception e) {
			throw new ValidationException("SemComputer/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
		}
		// OSLanguage is optional, so an element without it keeps whatever value the field already
		// held.
		value = XMLHelper.getAttribute(element, "OSLanguage");
		if (value != null) {
			try {
				oSLanguage = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/OSLanguage: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "DiskTotal");
		if (value != null) {
			try {
				diskTotal = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/DiskTotal: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "HypervisorVendorID");
		if (value != null) {
			try {
				hypervisorVendorID = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/HypervisorVendorID: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "UUID");
		if (value != null) {
			uUID = value;
		}
		//attribute
		value = XMLHelper.getAttribute(element, "EWF");
		if (value != null) {
			try {
				eWF = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/EWF: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "FBWF");
		if (value != null) {
			try {
				fBWF = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/FBWF: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		//attribute
		value = XMLHelper.getAttribute(element, "UWF");
		if (value != null) {
			try {
				uWF = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SemComputer/UWF: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		// The last three attributes are plain strings copied verbatim whenever present.
		value = XMLHelper.getAttribute(element, "PublicKey");
		if (value != null) {
			publicKey= value;
		}
		value = XMLHelper.getAttribute(element, "TelemetryMID");
		if (value != null) {
			telemetryMID= value;
		}
		value = XMLHelper.getAttribute(element, "TelemetryHID");
		if (value != null) {
			telemetryHID= value;
		}
	}


	/**
	 * Builds a DOM element for this record, running validate first so a record missing a required
	 * field throws before doc is touched. Each non-null field becomes one attribute, with numbers
	 * written via toString and byte arrays via Utility.toHexString, and null fields produce no
	 * attribute. Unlike doSerialize, no NameSpace attribute is added.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//validate
		validate();

		// The element is created from doc but not attached; the caller decides where to append it.
		Element element = doc.createElement("SemComputer");
		// Required fields have passed validate and are always written; for optional fields the
		// null test decides whether the attribute appears at all.
		if (computerId != null) {
			element.setAttribute("ComputerId", computerId);
		}
		if (domainId != null) {
			element.setAttribute("DomainId", domainId);
		}
		if (hardwareKey != null) {
			element.setAttribute("HardwareKey", hardwareKey);
		}
		if (computerName != null) {
			element.setAttribute("ComputerName", computerName);
		}
		if (computerDomainName != null) {
			element.setAttribute("ComputerDomainName", computerDomainName);
		}
		if (computerDescription != null) {
			element.setAttribute("ComputerDescription", computerDescription);
		}
		if (processorType != null) {
			element.setAttribute("ProcessorType", processorType);
		}
		if (processorClock != null) {
			element.setAttribute("ProcessorClock", processorClock.toString());
		}
		if (processorNum != null) {
			element.setAttribute("ProcessorNum", processorNum.toString());
		}
		if (memory != null) {
			element.setAttribute("Memory", memory.toString());
		}
		if (biosVersion != null) {
			element.setAttribute("BiosVersion", biosVersion);
		}
		if (biosSerialNumber != null) {
			element.setAttribute("BiosSerialNumber", biosSerialNumber);
		}
		if (tpmDevice != null) {
			element.setAttribute("TpmDevice", tpmDevice.toString());
		}
		if (operationSystem != null) {
			element.setAttribute("OperationSystem", operationSystem);
		}
		if (kernel != null) {
			element.setAttribute("Kernel", kernel);
		}
		if (i18nOsKey != null) {
			element.setAttribute("I18nOsKey", i18nOsKey);
		}
		if (servicePack != null) {
			element.setAttribute("ServicePack", servicePack);
		}
		if (currentLoginUser != null) {
			element.setAttribute("CurrentLoginUser", currentLoginUser);
		}
		if (currentLoginDomain != null) {
			element.setAttribute("CurrentLoginDomain", currentLoginDomain);
		}
		// Byte arrays are written as hex text via Utility.toHexString, matching the fromHexString
		// decoding used by both importers.
		if (dnsServer1 != null) {
			element.setAttribute("DnsServer1", Utility.toHexString(dnsServer1));
		}
		if (dnsServer2 != null) {
			element.setAttribute("DnsServer2", Utility.toHexString(dnsServer2));
		}
		if (winsServer1 != null) {
			element.setAttribute("WinsServer1", winsServer1.toString());
		}
		if (winsServer2 != null) {
			element.setAttribute("WinsServer2", winsServer2.toString());
		}
		if (dhcpServer != null) {
			element.setAttribute("DhcpServer", Utility.toHexString(dhcpServer));
		}
		if (macAddr1 != null) {
			element.setAttribute("MacAddr1", macAddr1);
		}
		if (ipAddr1 != null) {
			element.setAttribute("IpAddr1", Utility.toHexString(ipAddr1));
		}
		if (gateway1 != null) {
			element.setAttribute("Gateway1", Utility.toHexString(gateway1));
		}
		if (subnetMask1 != null) {
			element.setAttribute("SubnetMask1", subnetMask1.toString());
		}
		if (macAddr2 != null) {
			element.setAttribute("MacAddr2", macAddr2);
		}
		if (ipAddr2 != null) {
			element.setAttribute("IpAddr2", Utility.toHexString(ipAddr2));
		}
		if (gateway2 != null) {
			element.setAttribute("Gateway2", Utility.toHexString(gateway2));
		}
		if (subnetMask2 != null) {
			element.setAttribute("SubnetMask2", subnetMask2.toString());
		}
		if (macAddr3 != null) {
			element.setAttribute("MacAddr3", macAddr3);
		}
		if (ipAddr3 != null) {
			element.setAttribute("IpAddr3", Utility.toHexString(ipAddr3));
		}
		if (gateway3 != null) {
			element.setAttribute("Gateway3", Utility.toHexString(gateway3));
		}
		if (subnetMask3 != null) {
			element.setAttribute("SubnetMask3", subnetMask3.toString());
		}
		if (macAddr4 != null) {
			element.setAttribute("MacAddr4", macAddr4);
		}
		if (ipAddr4 != null) {
			element.setAttribute("IpAddr4", Utility.toHexString(ipAddr4));
		}
		if (gateway4 != null) {
			element.setAttribute("Gateway4", Utility.toHexString(gateway4));
		}
		if (subnetMask4 != null) {
			element.setAttribute("SubnetMask4", subnetMask4.toString());
		}
		// Required fields are written after all the optional network fields, mirroring the order
		// in which the importers read them.
		if (timeStamp != null) {
			element.setAttribute("TimeStamp", timeStamp.toString());
		}
		if (uSN != null) {
			element.setAttribute("USN", uSN.toString());
		}
		if (deleted != null) {
			element.setAttribute("Deleted", deleted.toString());
		}
		if (oSLanguage != null) {
			element.setAttribute("OSLanguage", oSLanguage.toString());
		}
		if (diskTotal != null) {
			element.setAttribute("DiskTotal", diskTotal.toString());
		}
		if (hypervisorVendorID != null) {
			element.setAttribute("HypervisorVendorID", hypervisorVendorID.toString());
		}
		if (uUID != null) {
			element.setAttribute("UUID", uUID);
		}
		if (eWF != null) {
			element.setAttribute("EWF", eWF.toString());
		}
		if (fBWF != null) {
			element.setAttribute("FBWF", fBWF.toString());
		}
		if (uWF != null) {
			element.setAttribute("UWF", uWF.toString());
		}
		if (publicKey != null) {
			element.setAttribute("PublicKey", publicKey);
		}
		if (telemetryMID != null) {
			element.setAttribute("TelemetryMID", telemetryMID);
		}
		if (telemetryHID != null) {
			element.setAttribute("TelemetryHID", telemetryHID);
		}

		//child elements
		Transportable t;
		// Children come from the inherited getChildren list. Each must implement Transportable or
		// the cast fails with ClassCastException, and each child exports itself into the same doc
		// in list order.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Streams the record as XML text without building a DOM. Validate runs first, then one start
	 * tag holding every non-null attribute is built in a StringBuffer and written as UTF-8,
	 * followed by the children's own output and a closing tag, or a self-closing tag when there
	 * are no children. For example, ComputerId PC1, TimeStamp 5, USN 7, Deleted 0 and no other
	 * fields yield <SemComputer ComputerId="PC1" TimeStamp="5" USN="7" Deleted="0"
	 * NameSpace="table"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			// Records whether the start tag was closed with '>', so the method knows to finish
			// with a closing tag instead of '/>'.
			boolean closed = false;
			// The buffer starts with the tag name and a trailing space, and each attribute appends
			// its own trailing space; the final trim removes the last one.
			StringBuffer strAttrs = new StringBuffer("<SemComputer ");
			if (computerId != null) {
				// Free-text values pass through checkXMLContent before being embedded between
				// double quotes.
				strAttrs.append("ComputerId=\"").append(checkXMLContent(computerId)).append("\" ");
			}
			if (domainId != null) {
				strAttrs.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");
			}
			if (hardwareKey != null) {
				strAttrs.append("HardwareKey=\"").append(checkXMLContent(hardwareKey)).append("\" ");
			}
			if (computerName != null) {
				strAttrs.append("ComputerName=\"").append(checkXMLContent(computerName)).append("\" ");
			}
			if (computerDomainName != null) {
				strAttrs.append("ComputerDomainName=\"").append(checkXMLContent(computerDomainName)).append("\" ");
			}
			if (computerDescription != null) {
				strAttrs.append("ComputerDescription=\"").append(checkXMLContent(computerDescription)).append("\" ");
			}
			if (processorType != null) {
				strAttrs.append("ProcessorType=\"").append(checkXMLContent(processorType)).append("\" ");
			}
			if (processorClock != null) {
				// Numeric values are appended via toString without checkXMLContent, since decimal
				// digits and a sign need no escaping inside an attribute.
				strAttrs.append("ProcessorClock=\"").append(processorClock.toString()).append("\" ");
			}
			if (processorNum != null) {
				strAttrs.append("ProcessorNum=\"").append(processorNum.toString()).append("\" ");
			}
			if (memory != null) {
				strAttrs.append("Memory=\"").append(memory.toString()).append("\" ");
			}
			if (biosVersion != null) {
				strAttrs.append("BiosVersion=\"").append(checkXMLContent(biosVersion)).append("\" ");
			}
			if (biosSerialNumber != null) {
				strAttrs.append("BiosSerialNumber=\"").append(checkXMLContent(biosSerialNumber)).append("\" ");
			}
			if (tpmDevice != null) {
				strAttrs.append("TpmDevice=\"").append(tpmDevice.toString()).append("\" ");
			}
			if (operationSystem != null) {
				strAttrs.append("OperationSystem=\"").append(checkXMLContent(operationSystem)).append("\" ");
			}
			if (kernel != null) {
				strAttrs.append("Kernel=\"").append(checkXMLContent(kernel)).append("\" ");
			}
			if (i18nOsKey != null) {
				strAttrs.append("I18nOsKey=\"").append(checkXMLContent(i18nOsKey)).append("\" ");
			}
			if (servicePack != null) {
				strAttrs.append("ServicePack=\"").append(checkXMLContent(servicePack)).append("\" ");
			}
			if (currentLoginUser != null) {
				strAttrs.append("CurrentLoginUser=\"").append(checkXMLContent(currentLoginUser)).append("\" ");
			}
			if (currentLoginDomain != null) {
				strAttrs.append("CurrentLoginDomain=\"").append(checkXMLContent(currentLoginDomain)).append("\" ");
			}
			if (dnsServer1 != null) {
				// Hex-encoded byte arrays are also appended without checkXMLContent.
				strAttrs.append("DnsServer1=\"").append(Utility.toHexString(dnsServer1)).append("\" ");
			}
			if (dnsServer2 != null) {
				strAttrs.append("DnsServer2=\"").append(Utility.toHexString(dnsServer2)).append("\" ");
			}
			if (winsServer1 != null) {
				strAttrs.append("WinsServer1=\"").append(winsServer1.toString()).append("\" ");
			}
			if (winsServer2 != null) {
				strAttrs.append("WinsServer2=\"").append(winsServer2.toString()).append("\" ");
			}
			if (dhcpServer != null) {
				strAttrs.append("DhcpServer=\"").append(Utility.toHexString(dhcpServer)).append("\" ");
			}
			if (macAddr1 != null) {
				strAttrs.append("MacAddr1=\"").append(checkXMLContent(macAddr1)).append("\" ");
			}
			if (ipAddr1 != null) {
				strAttrs.append("IpAddr1=\"").append(Utility.toHexString(ipAddr1)).append("\" ");
			}
			if (gateway1 != null) {
				strAttrs.append("Gateway1=\"").append(Utility.toHexString(gateway1)).append("\" ");
			}
			if (subnetMask1 != null) {
				strAttrs.append("SubnetMask1=\"").append(subnetMask1.toString()).append("\" ");
			}
			if (macAddr2 != null) {
				strAttrs.append("MacAddr2=\"").append(checkXMLContent(macAddr2)).append("\" ");
			}
			if (ipAddr2 != null) {
				strAttrs.append("IpAddr2=\"").append(Utility.toHexString(ipAddr2)).append("\" ");
			}
			if (gateway2 != null) {
				strAttrs.append("Gateway2=\"").append(Utility.toHexString(gateway2)).append("\" ");
			}
			if (subnetMask2 != null) {
				strAttrs.append("SubnetMask2=\"").append(subnetMask2.toString()).append("\" ");
			}
			if (macAddr3 != null) {
				strAttrs.append("MacAddr3=\"").append(checkXMLContent(macAddr3)).append("\" ");
			}
			if (ipAddr3 != null) {
				strAttrs.append("IpAddr3=\"").append(Utility.toHexString(ipAddr3)).append("\" ");
			}
			if (gateway3 != null) {
				strAttrs.append("Gateway3=\"").append(Utility.toHexString(gateway3)).append("\" ");
			}
			if (subnetMask3 != null) {
				strAttrs.append("SubnetMask3=\"").append(subnetMask3.toString()).append("\" ");
			}
			if (macAddr4 != null) {
				strAttrs.append("MacAddr4=\"").append(checkXMLContent(macAddr4)).append("\" ");
			}
			if (ipAddr4 != null) {
				strAttrs.append("IpAddr4=\"").append(Utility.toHexString(ipAddr4)).append("\" ");
			}
			if (gateway4 != null) {
				strAttrs.append("Gateway4=\"").append(Utility.toHexString(gateway4)).append("\" ");
			}
			if (subnetMask4 != null) {
				strAttrs.append("SubnetMask4=\"").append(subnetMask4.toString()).append("\" ");
			}
			if (timeStamp != null) {
				strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
			}
			if (uSN != null) {
				strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
			}
			if (deleted != null) {
				strAttrs.append("Deleted=\"").append(deleted.toString()).append("\" ");
			}
			if (oSLanguage != null) {
				strAttrs.append("OSLanguage=\"").append(oSLanguage.toString()).append("\" ");
			}
			if (diskTotal != null) {
				strAttrs.append("DiskTotal=\"").append(diskTotal.toString()).append("\" ");
			}
			if (hypervisorVendorID != null) {
				strAttrs.append("HypervisorVendorID=\"").append(hypervisorVendorID.toString()).append("\" ");
			}
			if (uUID != null) {
				strAttrs.append("UUID=\"").append(checkXMLContent(uUID)).append("\" ");
			}
			if (eWF != null) {
				strAttrs.append("EWF=\"").append(eWF.toString()).append("\" ");
			}
			if (fBWF != null) {
				strAttrs.append("FBWF=\"").append(fBWF.toString()).append("\" ");
			}
			if (uWF != null) {
				strAttrs.append("UWF=\"").append(uWF.toString()).append("\" ");
			}
			if (publicKey != null) {
				strAttrs.append("PublicKey=\"").append(checkXMLContent(publicKey)).append("\" ");
			}
			if (telemetryMID != null) {
				strAttrs.append("TelemetryMID=\"").append(checkXMLContent(telemetryMID)).append("\" ");
			}
			if (telemetryHID != null) {
				strAttrs.append("TelemetryHID=\"").append(checkXMLContent(telemetryHID)).append("\" ");
			}
			// NameSpace is emitted only here, not by exportToElement. With the initializer's value
			// it is written as NameSpace="table", while a null or blank nameSpace suppresses it;
			// the value is not passed through checkXMLContent.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// Writes the start tag without its closing bracket; the following writes decide
			// between '>' and '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Transportable t;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With at least one child, '>' closes the start tag and each child writes itself to
			// the same stream in list order.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// Exactly one ending is written: '/>' for a childless record, or </SemComputer> after
			// the children.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemComputer>".getBytes("UTF-8"));
			}
		} catch (IOException ie) {
			// I/O failures surface as a ValidationException carrying only the IOException message,
			// without the original exception attached as its cause; ValidationException from
			// validate is not caught here and propagates unchanged.
			throw new ValidationException(ie.getMessage());
		}
	}

}
