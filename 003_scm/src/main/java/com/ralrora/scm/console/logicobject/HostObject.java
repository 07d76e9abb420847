package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * A Host represents a remote computer. This object abstracts all necessary functionality
 * from a configuration object
 */
public class HostObject {

	// The SemComputer object this object is based on
	SemComputer computer = null;
	
	// The OS detail information for this host
	private OperatingSystemObject osObj = null;

	// Write filter status returned when there is no valid host
	private static final int WRITE_FILTER_STATUS_NOT_REPORTED = 127;
	
	/**
	 * Constructor for HostObject
	 */
	public HostObject() {}

	/**
	 * Constructor for HostObject
	 * @param computer A SemComputer object
	 */
	public HostObject(SemComputer computer) {
		// The computer must not be null here. The no-argument constructor leaves computer and
		// osObj null, and isValid and getL10nOperatingSystem both handle that case.
		this.computer = computer;
		// The OS display object is built once, from the OS key and OS name as they are at
		// construction time.
		osObj = new OperatingSystemObject(computer.getOptI18nOsKey(), computer.getOptOperationSystem());
	}
	
	/**
	 * Return the SemComputer object this class represents
	 * @return The SemComputer object
	 */
	public SemComputer getSemComputer() {
		return computer;
	}

	/**
	 * Determine if this object is valid
	 * @return If it is valid
	 */
	public boolean isValid() {
		// A host is valid only if it has a non-empty computer id. If it is not valid, the guarded
		// getters return an empty string, 0, or WRITE_FILTER_STATUS_NOT_REPORTED.
		return computer != null
			&& computer.getComputerId() != null
			&& computer.getComputerId().length() > 0;
	}

	/**
	 * The computer description
	 * @return The description, or an empty string
	 */
	public String getComputerDescription() {
		if(!isValid()) return "";
		return computer.getOptComputerDescription();
	}

	/**
	 * Format a string representing this Host's processor
	 * @return A string representing this Host's processor, or an empty string
	 */
	public String getProcessorDisplayString() {
		if (!isValid()) {
			return "";
		}
		
		// Indexed by a bit mask: 4 = number, 2 = type, 1 = clock
		String patterns[] = {
				"",
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OnlyClock"),
				"{1}",
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.TypeAndClock"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberOnly"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberAndClock"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberAndType"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberTypeAndClock")
		}; 
		
		// choice is a 3-bit index into patterns: a processor count adds 4, a type adds 2 and a
		// clock adds 1. For example, a count and a type with no clock give 6, the NumberAndType
		// pattern.
		int choice = 0;
		String processorNum = "";
		String processorType = "";
		String processorClock = "";
		
		// A count of 1 is treated as absent, so a single-processor host shows only its type and/or
		// clock.
		if (computer.getOptProcessorNum() != null && computer.getOptProcessorNum().intValue() > 1) {
			processorNum += computer.getOptProcessorNum().intValue();
			choice += 4;
		}

		if (computer.getOptProcessorType() != null && computer.getOptProcessorType().length() > 0) {
			processorType += computer.getOptProcessorType();
			choice += 2;
		}

		if (computer.getOptProcessorClock() != null && computer.getOptProcessorClock().intValue() > 0) {
			processorClock += computer.getOptProcessorClock();
			choice++;
		}
		
		// The arguments are positional: {0} is the count, {1} the type and {2} the clock. Unused
		// arguments stay empty. Index 0 is the empty pattern, so a host with none of the three
		// known yields "".
		String str = MessageFormat.format(patterns[choice], processorNum, processorType, processorClock);
		
		return str;
	}

	/**
	 * Format the memory size as a string
	 * @return A string representing this Host's memory size, or empty string
	 */
	public String getMemoryDisplayString() {
		if (!isValid() || computer.getOptMemory() == null) return "";

        // The stored memory value is in bytes.
        long size = computer.getOptMemory().longValue();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);

		// The first argument is the size in MB and the second the raw bytes. For example, 1500000
		// bytes gives 1.43 (1500000 / 1048576, kept to two decimals) and 1,500,000, in a locale
		// that groups digits with commas.
		String str = MessageFormat.format(
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.DecimalMBFollowedByBytes"),
				nf.format(size / (1024.0 * 1024.0)),
				nf.format(size));

		return str;
	}
	
	/**
	 * Retrieve the Operating System of this host
	 * @return The Operating System of this host, or an empty string
	 */
	public String getOperatingSystem() {
		if(!isValid()) return "";

		return computer.getOptOperationSystem();
	}
	
	public String getL10nOperatingSystem() {
		// Only osObj is checked here, not isValid. A host built from a computer with an empty id
		// still returns an OS display name.
		if (osObj == null) return "";
		return osObj.getDisplayName();
	}

	/**
	 * Retrieve the Kernel value of this host
	 * @return The Kernel value, or an empty string
	 */
	public String getKernel() {
		if(!isValid()) return "";

		return computer.getOptKernel();
	}

	/**
	 * Retrieve the Service Pack value of this host. This is only valid for
	 * Windows machines.
	 * @return The Service Pack value, or an empty string
	 */
	public String getServicePack() {
		if(!isValid()) return "";

		return computer.getOptServicePack();
	}

	/**
	 * Acquire the version-level value of the BIOS of this host
	 * @return The BIOS version, or an empty string
	 */
	public String getBiosVersionDisplayString() {
		if(!isValid()) return "";

		return computer.getOptBiosVersion();
	}

	/**
	 * Retrieve the BIOS Serial Number
	 * @return The BIOS Serial Number for this host, or an empty string
	 */
	public String getBiosSerialNumberDisplayString() {
		if(!isValid()) return "";

		String sn = computer.getOptBiosSerialNumber();

		// The text "NULL", in any letter case, is treated like a missing serial number and shown
		// as empty.
		return ((sn != null && !sn.equalsIgnoreCase("NULL")) ? sn : "");
	}

	/**
	 * Retrieve the EWF status of the host
	 * @return Current status of the EWF protection service, as established by the client; 127 if there is no valid host
	 */
	public int getEWFStatus() {
		// An invalid host yields WRITE_FILTER_STATUS_NOT_REPORTED instead of a value read from the
		// computer. The FBWF and UWF getters follow the same rule.
		if(!isValid()) return WRITE_FILTER_STATUS_NOT_REPORTED;

		Integer ewf = computer.getOptEWF();
		return ewf.intValue();
	}

	/**
	 * Retrieve the FBWF status of the host
	 * @return Current status of the FBWF protection service, as established by the client; 127 if not valid computer
	 */
	public int getFBWFStatus() {
		if(!isValid()) return WRITE_FILTER_STATUS_NOT_REPORTED;

		Integer fbwf = computer.getOptFBWF();
		return fbwf.intValue();
	}

	/**
	 * Retrieve the UWF status of the host
	 * @return Current status of the UWF protection service, as established by the client; 127 if not valid computer
	 */
	public int getUWFStatus() {
		if(!isValid()) return WRITE_FILTER_STATUS_NOT_REPORTED;

		Integer uwf = computer.getOptUWF();
		return uwf.intValue();
	}
	
	/**
	 * Retrieve current virtualization host of the host
	 * @return current virtualization host in string as established by the client
	 */

	public String getVirtualizationHostDisplayString() {
		if(!isValid()) return "";
		
		// Ids 1, 2 and 3 each select a vendor message key. Any other id, including 0, shows the
		// unknown-vendor text.
		int hypervisor_vendor_id = computer.getOptHypervisorVendorID();
		
		if(hypervisor_vendor_id == 1) {
			 return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.VendorVMware");
		}
		else if(hypervisor_vendor_id == 2) {
			 return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.VendorMicrosoft");
		}
		else if(hypervisor_vendor_id == 3) {
			 return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.VendorCitrix");
		}
		else {
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.VendorUnknown");
		}
	}

	/**
	 * Retrieve the TPM device type
	 * @return Current TPM device type
	 */
	public int getTpmDevice() {
		if (!isValid())
			return 0;
		// A missing TPM value and an invalid host both yield 0, which is displayed as no TPM
		// device.
		return computer.getOptTpmDevice()!=null? computer.getOptTpmDevice().intValue(): 0;
	}

	/**
	 * Get the presentation format of the TPM Device
	 * @return String that represent the TPM device type
	 */
	public String getTpmDeviceDisplayString() {
		int tpm = getTpmDevice();
		// Code 3 maps to the unknown-device key. 0 and every unlisted code fall to NoTPMDevice, so
		// "unknown device" and "no device" display differently.
		switch (tpm) {
		case 1:
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.IBMDevice");
		case 2:
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.HPDevice");
		case 3:
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.UnknownDevice");
		case 4:
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.WinbondDevice");
		default:
			return  MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NoTPMDevice");
		}
	}

	/**
	 * Retrieve this host's DHCP server
	 * @return This host's DHCP server, or an empty string
	 */
	public String getDhcpServer() {
		if(!isValid()) return "";

		return Utility.getIPStringEx(computer.getOptDhcpServer());
	}

	/**
	 * Retrieve this host's primary DNS server
	 * @return This host's primary DNS server, or an empty string
	 */
	public String getDnsServer1() {
		if(!isValid()) return "";

		return Utility.getIPStringEx(computer.getOptDnsServer1());
	}

	/**
	 * Retrieve this host's secondary DNS server
	 * @return This host's secondary DNS server, or an empty string
	 */
	public String getDnsServer2() {
		if(!isValid()) return "";

		return Utility.getIPStringEx(computer.getOptDnsServer2());
	}

	/**
	 * Retrieve this host's primary WINS server
	 * @return This host's primary WINS server, or an empty string
	 */
	public String getWinsServer1() {
		if(!isValid()) return "";

		return Utility.getIPStringEx(computer.getOptWinsServer1());
	}

	/**
	 * Retrieve this host's secondary WINS server
	 * @return This host's secondary WINS server, or an empty string
	 */
	public String getWinsServer2() {
		if(!isValid()) return "";

		return Utility.getIPStringEx(computer.getOptWinsServer2());
	}

	/**
	 * Retrieve this host's list of IPs
	 * @return This host's IPs
	 */
	public ArrayList<HostIpObject> getIpList() {
		// The four address slots are checked in fixed order. A slot is added only if HostIpObject
		// accepts it as valid, so the list keeps slot order, may skip slots and may be empty.
		ArrayList<HostIpObject> list = new ArrayList<HostIpObject>();

		// first IP
		HostIpObject ip = new HostIpObject(Utility.getIPStringEx(computer.getOptIpAddr1()),
				computer.getOptMacAddr1(),
				Utility.getIPStringEx(computer.getOptGateway1()),
				Utility.getIPStringEx(computer.getOptSubnetMask1()));

		if(ip.isValid()) {
			list.add(ip);
		}

		// second IP
		ip = new HostIpObject(Utility.getIPStringEx(computer.getOptIpAddr2()),
				computer.getOptMacAddr2(),
				Utility.getIPStringEx(computer.getOptGateway2()),
				Utility.getIPStringEx(computer.getOptSubnetMask2()));

		if(ip.isValid()) {
			list.add(ip);
		}

		// third IP
		ip = new HostIpObject(Utility.getIPStringEx(computer.getOptIpAddr3()),
				computer.getOptMacAddr3(),
				Utility.getIPStringEx(computer.getOptGateway3()),
				Utility.getIPStringEx(computer.getOptSubnetMask3()));

		if(ip.isValid()) {
			list.add(ip);
		}

		// fourth IP
		ip = new HostIpObject(Utility.getIPStringEx(computer.getOptIpAddr4()),
				computer.getOptMacAddr4(),
				Utility.getIPStringEx(computer.getOptGateway4()),
				Utility.getIPStringEx(computer.getOptSubnetMask4()));

		if(ip.isValid()) {
			list.add(ip);
		}

		return list;
	}

	/**
	 * Obtain the current logged on user
	 * @return The current logged on user, or an empty string
	 */
	public String getCurrentLogonUser() {
		if(!isValid()) return "";

		return computer.getOptCurrentLoginUser();
	}

	/**
	 * Obtain the current logon domain
	 * @return The current logon domain, or an empty string
	 */
	public String getCurrentLogonDomain() {
		if(!isValid()) return "";

		return computer.getOptCurrentLoginDomain();
	}
	
	/**
	 * Format the disk total size as a string
	 * @return A string representing this Host's disk total size, or empty string
	 */
	public String getDiskTotalDisplayString() {
		// The disk total is in bytes and uses the same MB-plus-bytes format as
		// getMemoryDisplayString.
		if (!isValid() || computer.getOptDiskTotal() == null ) return "";

        long size = computer.getOptDiskTotal().longValue();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);

		String str = MessageFormat.format(
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.DecimalMBFollowedByBytes"),
				nf.format(size / (1024.0 * 1024.0)),
				nf.format(size));

		return str;
	}
	
	public String getOSLanguage() {
		if(!isValid()) return "";
		// The reported language value is appended to "HostObject.OSLang_" to build the resource
		// key, so each language value needs a matching entry in the bundle.
		return (computer.getOptOSLanguage() != null) ? 
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_" + computer.getOptOSLanguage()) : "";
	}
}
