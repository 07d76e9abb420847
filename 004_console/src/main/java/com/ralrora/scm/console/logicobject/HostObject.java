/*
 * Turns the inventory data of one SemComputer into display strings for the console, with most text
 * drawn from the logicobject message bundle. Nearly every getter first calls isValid and returns
 * an empty string, zero or WRITE_FILTER_STATUS_NOT_REPORTED when no computer with a non-empty id
 * is held. Processor, memory and disk strings are assembled with MessageFormat and NumberFormat.
 * getIpList builds up to four address entries from the numbered address fields. The operating
 * system display name comes from an OperatingSystemObject built once in the constructor, while the
 * NIC list is a separate list set by callers.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HostObject {

    /**
     * Null after the no-argument constructor, which makes isValid false for that instance.
     */
    SemComputer computer = null;
    /**
     * Built from the localized OS key and the raw OS name; it stays null after the no-argument
     * constructor, so getL10nOperatingSystem returns "" then.
     */
    private OperatingSystemObject osObj = null;
    private List<HostIpObject> nicIpList = new ArrayList<HostIpObject>();

    /**
     * Returned by the write filter getters for an invalid host.
     */
    private static final int WRITE_FILTER_STATUS_NOT_REPORTED = 127;

    public HostObject() {
    }

    public HostObject(SemComputer computer) {
        this.computer = computer;
        osObj = new OperatingSystemObject(computer.getOptI18nOsKey(), computer.getOptOperationSystem());
    }

    public SemComputer getSemComputer() {
        return computer;
    }

    public boolean isValid() {
        // A host counts as valid only with a computer whose id is non-null and non-empty.
        return (computer != null && computer.getComputerId() != null && computer.getComputerId().length() > 0);
    }

    public String getComputerDescription() {
        if (!isValid()) return "";
        return computer.getOptComputerDescription();
    }

    /**
     * Get the display string which describe the processor
     * @return The string which describe the processor
     */
    public String getProcessorDisplayString() {
        if (!isValid()) return "";

        // Indexed by a three-bit choice: 4 for processor count, 2 for type and 1 for clock. Format
        // arguments {0}, {1} and {2} are count, type and clock.
        String [] patterns = {
                "", //Nothing
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.OnlyClock"),                    //Clock
                "{1}",                                                                                                           //Type
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.TypeAndClock"),                 //Type, Clock
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberOnly"),                   //Number
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberAndClock"),               //Number, Clock
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberAndType"),                //Number, Type
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NumberTypeAndClock")            //Number, Type, Clock
        };

        int choice = 0;
        String processorNum   = "";
        String processorType  = "";
        String processorClock = "";
        // A single processor is left out of the text, because only counts above one set the count
        // bit.
        if ( computer.getOptProcessorNum() != null && computer.getOptProcessorNum() > 1 ) {
            processorNum += computer.getOptProcessorNum();
            choice += 4;
        }
        if ( computer.getOptProcessorType() != null && computer.getOptProcessorType().length() > 0 ) {
            processorType += computer.getOptProcessorType();
            choice += 2;
        }
        if ( computer.getOptProcessorClock() != null && computer.getOptProcessorClock() > 0 ) {
            processorClock += computer.getOptProcessorClock();
            choice += 1;
        }
        // Example: 2 processors, type "x86" and clock 2400 give choice 4+2+1 = 7 and the count,
        // type and clock pattern. A type alone gives choice 2, whose pattern "{1}" prints only the
        // type. Nothing known gives choice 0 and an empty string.
        return MessageFormat.format(patterns[choice], processorNum, processorType, processorClock);
    }

    /**
     * Get the string which describe the size of computer memory
     * @return The string which describe the size of computer memory
     */
    public String getMemoryDisplayString() {
        if (!isValid() || computer.getOptMemory() == null ) return "";

        // Bytes are shown as megabytes with at most two fraction digits, followed by the raw byte
        // count, both in the default locale's number format. For example, 1000000 bytes gives
        // 0.95, since 1000000 / 1048576 is about 0.954.
        long size = computer.getOptMemory();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        return MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.DecimalMBFollowedByBytes"),
                nf.format( size/(1024.0*1024.0) ), nf.format( size ));
    }

    public String getOperatingSystem() {
        if (!isValid()) return "";

        return computer.getOptOperationSystem();
    }

    public String getL10nOperatingSystem() {
        if (osObj == null) return "";
        return osObj.getDisplayName();
    }

    public String getKernel() {
        if (!isValid()) return "";
        return computer.getOptKernel();
    }

    public String getServicePack() {
        if (!isValid()) return "";
        return computer.getOptServicePack();
    }

    public String getBiosVersionDisplayString() {
        if (!isValid()) return "";

        return computer.getOptBiosVersion();
    }

    /**
     * Get the BIOS Serial number
     * @return The BIOS serial number, or an empty string if it is not reported
     */
    public String getBiosSerialNumberDisplayString() {
        if (!isValid()) return "";

        String sn = computer.getOptBiosSerialNumber();
        // A serial reported as the text "NULL" in any letter case is treated like a missing one.
        if (sn == null || sn.equalsIgnoreCase("NULL")) {
            return "";
        }
        else {
            return sn;
        }
    }

    /**
     * Get the EWF Status
     * @return The EWF status, or WRITE_FILTER_STATUS_NOT_REPORTED if the host is not valid
     */
    public int getEWFStatus() {
        if (!isValid()) {
            return WRITE_FILTER_STATUS_NOT_REPORTED;
        }

        Integer ewf = computer.getOptEWF();
        return ewf.intValue();
    }

    /**
     * Get the FBWF Status
     * @return The FBWF status, or WRITE_FILTER_STATUS_NOT_REPORTED if the host is not valid
     */
    public int getFBWFStatus() {
        if (!isValid()) {
            return WRITE_FILTER_STATUS_NOT_REPORTED;
        }

        Integer fbwf = computer.getOptFBWF();
        return fbwf.intValue();
    }

    /**
     * Get the UWF Status
     * @return The UWF status, or WRITE_FILTER_STATUS_NOT_REPORTED if the host is not valid
     */
    public int getUWFStatus() {
        if (!isValid()) {
            return WRITE_FILTER_STATUS_NOT_REPORTED;
        }

        Integer uwf = computer.getOptUWF();
        return uwf.intValue();
    }

    public String getVirtualizationHostDisplayString() {
        if (!isValid()) return "";

        // Vendor ids 1 to 4 pick a vendor message; any other value gives the unknown-vendor
        // message.
        int hypervisor_vendor_id = computer.getOptHypervisorVendorID();
        if(hypervisor_vendor_id == 1) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","HostObject.VendorVMware");
        } else if(hypervisor_vendor_id == 2){
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","HostObject.VendorMicrosoft");
        } else if(hypervisor_vendor_id == 3){
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","HostObject.VendorCitrix");
        } else if(hypervisor_vendor_id == 4){
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","HostObject.VendorBochs");
        } else{
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","HostObject.VendorUnknown");
        }
    }

    /**
     * Get the TPM Device
     * @return The TPM Device status
     */
    public int getTpmDevice() {
        if (!isValid()) return 0;

        // A missing TPM value is reported as 0, the same as for an invalid host.
        return  computer.getOptTpmDevice() != null ? computer.getOptTpmDevice(): 0;
    }

    /**
     * Get the Tpm Device display string
     * @return The TPM Device display string
     */
    public String getTpmDeviceDisplayString() {
        int tpm = getTpmDevice();
        // Values 1 to 4 map to device messages; 0 and any other value fall to the no-TPM message.
        switch(tpm) {
        case 1:
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.IBMDevice")   ;
        case 2:
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.HPDevice")   ;
        case 3:
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.UnknownDevice") ;
        case 4:
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.WinbondDevice")  ;
        default:
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.NoTPMDevice")  ;
        }
    }

    public String getDhcpServer() {
        if (!isValid()) return "";
        return Utility.getIpAddressLiteral(computer.getOptDhcpServer());
    }

    public String getDnsServer1() {
        if (!isValid()) return "";
        return Utility.getIpAddressLiteral(computer.getOptDnsServer1());
    }

    public String getDnsServer2() {
        if (!isValid()) return "";
        return Utility.getIpAddressLiteral(computer.getOptDnsServer2());
    }

    public String getWinsServer1() {
        if (!isValid()) return "";
        // WINS servers go through Utility.getIPStringEx, while the DHCP and DNS servers use
        // getIpAddressLiteral.
        return Utility.getIPStringEx(computer.getOptWinsServer1());
    }

    public String getWinsServer2() {
        if (!isValid()) return "";
        return Utility.getIPStringEx(computer.getOptWinsServer2());
    }

    /**
     * Fills four fixed slots from the numbered address, MAC, gateway and subnet fields and keeps
     * only the entries HostIpObject.isValid accepts, so the list holds zero to four entries in
     * slot order.
     */
    public ArrayList<HostIpObject> getIpList() {
        ArrayList<HostIpObject> list = new ArrayList<HostIpObject>();
        HostIpObject ip;

        // The byte length of the address decides the subnet form: exactly four bytes counts as
        // IPv4, and the prefix length goes through Utility.convertCidrToNetmask.
        ip = new HostIpObject(
                Utility.getIpAddressLiteral(computer.getOptIpAddr1()),
                computer.getOptMacAddr1(),
                Utility.getIpAddressLiteral(computer.getOptGateway1()),
                // For non-IPv4 addresses the subnet value is a prefix length and is shown
                // as a decimal number without conversion.
                (computer.getOptIpAddr1().length == 4) ?
                        Utility.convertCidrToNetmask(computer.getOptSubnetMask1().intValue()) :
                        computer.getOptSubnetMask1().toString());
        if (ip.isValid() ) {
            list.add(ip);
        }

        // Slots two to four repeat the same construction with their own numbered fields.
        ip = new HostIpObject(
                Utility.getIpAddressLiteral(computer.getOptIpAddr2()),
                computer.getOptMacAddr2(),
                Utility.getIpAddressLiteral(computer.getOptGateway2()),
                (computer.getOptIpAddr2().length == 4) ?
                        Utility.convertCidrToNetmask(computer.getOptSubnetMask2().intValue()) :
                        computer.getOptSubnetMask2().toString());
        if (ip.isValid()) {
            list.add(ip);
        }

        ip = new HostIpObject(
                Utility.getIpAddressLiteral(computer.getOptIpAddr3()),
                computer.getOptMacAddr3(),
                Utility.getIpAddressLiteral(computer.getOptGateway3()),
                (computer.getOptIpAddr3().length == 4) ?
                        Utility.convertCidrToNetmask(computer.getOptSubnetMask3().intValue()) :
                        computer.getOptSubnetMask3().toString());
        if (ip.isValid()) {
            list.add(ip);
        }

        ip = new HostIpObject(
                Utility.getIpAddressLiteral(computer.getOptIpAddr4()),
                computer.getOptMacAddr4(),
                Utility.getIpAddressLiteral(computer.getOptGateway4()),
                (computer.getOptIpAddr4().length == 4) ?
                        Utility.convertCidrToNetmask(computer.getOptSubnetMask4().intValue()) :
                        computer.getOptSubnetMask4().toString());
        if (ip.isValid()) {
            list.add(ip);
        }

        return list;
    }

    public String getCurrentLogonUser() {
        if (!isValid()) return "";
        return computer.getOptCurrentLoginUser();
    }

    public String getCurrentLogonDomain() {
        if (!isValid()) return "";
        return computer.getOptCurrentLoginDomain();
    }

    public String getDiskTotalDisplayString() {
        // Uses the same megabyte and byte formatting as getMemoryDisplayString; a missing total
        // gives "".
        if( !isValid() || computer.getOptDiskTotal() == null ) return "";
        long size = computer.getOptDiskTotal();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        return MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HostObject.DecimalMBFollowedByBytes"),
                nf.format( size/(1024.0*1024.0) ), nf.format( size ));
    }

    public String getOSLanguage() {
        if (!isValid()) return "";
        // The resource key is "HostObject.OSLang_" followed by the reported language value, so
        // each language value needs its own key in the bundle.
        return (computer.getOptOSLanguage() != null) ?
                MessageResources.getInstance().getString( "com.ralrora.scm.console.logicobject.logicobject", "HostObject.OSLang_"+computer.getOptOSLanguage() ) : "";
    }

	/**
	 * Not filled by this class; it holds whatever setNicIpList last stored, an empty list by
	 * default.
	 */
	public List<HostIpObject> getNicIpList() {
		return nicIpList;
	}

	public void setNicIpList(List<HostIpObject> nicIpList) {
		this.nicIpList = nicIpList;
	}
}
