/*
 * Wraps a single location-signature condition, one schema ConfigObject held in _orCondition whose
 * class is chosen by an integer condition code, and turns editor actions into calls on that
 * object. Addresses, location criteria, OS entries, exclusion lists, operators, modes and registry
 * settings all pass through switches on the code to the matching schema setters and getters.
 * getAddress rebuilds AddressObject arrays from the stored lists, and the replace, clear and
 * format paths work from those arrays. toString renders the condition as an HTML label from
 * localized fragments held in static fields, with an OR word in front when setCountNumber has set
 * a position above 0. Copies made for cloning or pasting are wrapped in new instances with the
 * same code.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.CmsConnection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsResult;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition;
import com.ralrora.scm.common.configobject.schema.FileExists;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocalHostName;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.OS;
import com.ralrora.scm.common.configobject.schema.OSVersion;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.configobject.schema.RemoteDeviceCommunication;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.UserName;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Each instance holds exactly one condition object, _orCondition, whose schema class is fixed by
 * the TYPE_ code in addressType. Nearly every method switches on that code and casts _orCondition
 * to the matching class, so the two fields must stay in step: a cast to the wrong class throws
 * ClassCastException. The nodeNumber field makes the instance behave as one entry in a list of
 * alternatives, deciding whether its label starts with the OR word.
 */
public class AlSignatureOrObject extends AbstractUIObject implements DeletableObjInt, CountableInt, CopitableObject
{
	/**
	 * String names of the two host-address match modes. The modes kept inside the schema objects
	 * are Integers read through getOptMode and compared with the schema classes' own
	 * MATCH_ALL_HOST_ADDR constants, not with these strings.
	 */
	public static final String MATCH_ALL = "MATCH_ALL_HOST_ADDR";
	public static final String MATCH_ANY = "MATCH_ANY_HOST_ADDR";
	/**
	 * String keys for connection kinds. The lookup maps further down are keyed by
	 * NetworkConnection's Integer constants instead, so these strings play no part in
	 * setNetworkType or in the network text of toString.
	 */
	public static final String PPTP 	= 	"PPTP";
	public static final String VPN 		= 	"VPN";
	public static final String ALL 		= 	"ALL";	
	public static final String ETHERNET =   "ETHERNET";
	public static final String DUN		=   "DUN";

    /**
     * String keys for the individual VPN client kinds, kept beside the connection kinds above; as
     * with those, the maps below use the matching NetworkConnection constants rather than these
     * strings.
     */
    public static final String VP_CISCO3000 	= "VP_CISCO3000";
    public static final String VP_SAFENET 		= "VP_SAFENET";
    public static final String VP_CHECKPOINT 	= "VP_CHECKPOINT";
    public static final String VP_NETSCREEN 	= "VP_NETSCREEN";
    public static final String VP_ENTERASYS_AURO = "VP_ENTERASYS_AURO";
    public static final String VP_NORTEL 		= "VP_NORTEL";
    public static final String VP_AVENTAIL_SSLVPN = "VP_AVENTAIL_SSLVPN";
    public static final String VP_ALCATEL       = "VP_ALCATEL";
    public static final String VP_JUNIPER_SSL	= "VP_JUNIPER_SSL";

    /**
     * Localized sentence fragments, each fetched from the logicobject resource bundle once, when
     * the class is initialised, and then kept as final fields. The format methods pick one of a
     * pair by the condition's operator: the plain text for a normal match and the NO_ text when
     * the operator equals NOT_EQUAL. For local host, WINS and DNS there is a further choice, all
     * versus any, taken from the mode.
     */
    public static final String MATCH_ALL_LOCAL_DESC 	= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAllIPOfAgentAreListedBelow");
    public static final String MATCH_ANY_LOCAL_DESC 	= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentHasOneOfIPListedBelow");
    public static final String NO_MATCH_ALL_LOCAL_DESC 	= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentDoesNotHaveAnyAddressListedBelow");
    public static final String MATCH_ALL_WINS_DESC 		= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAllWINSServerIPsListedBelow");
    public static final String MATCH_ANY_WINS_DESC          = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfWINSServerIPsIsOneOfAddressBelow");
    public static final String NO_MATCH_ALL_WINS_DESC       = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAnyWINSServerIPsAreNotAddressBelow");
    public static final String MATCH_ALL_DNS_DESC 			= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAllDNSServerIPListedBelow");
    public static final String MATCH_ANY_DNS_DESC           = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfDNSServerIPsOneOfAddressBelow");
    public static final String NO_MATCH_ALL_DNS_DESC        = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAnyDNSServerIPNotAddressBelow");
    public static final String GATEWAY_DESC                 = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfGatewayMatchesBelow");
    public static final String NO_GATEWAY_DESC              = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfNoGatewayMatchesBelow");
    public static final String DHCP_DESC                    = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfDHCPMatchesBelow");
    public static final String NO_DHCP_DESC                 = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfNoDHCPMatchesBelow");
    /**
     * Chosen by the CMS branch of toString from the connection status alone: status 1 gives
     * CMS_DESC and any other status gives CMS_NOT_DESC, while the operator only decides whether
     * the NOT prefix is added.
     */
    public static final String CMS_DESC                 	= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descHostConnectToPolicyManager");
    public static final String CMS_NOT_DESC                 = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descHostNotConnectToPolicyManager");

    /**
     * Used as MessageFormat patterns by formatDNSRESOLVE, which fills the first placeholder with
     * the DNS name of the first listed address; a single quote in the translated text is therefore
     * read as MessageFormat quoting rather than printed as it is.
     */
    public static final String DNSRESOLVE_DESC              = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descDNSLookupFindsRightIP");
    public static final String NO_DNSRESOLVE_DESC              = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descDNSLookupNotFindRightIP");

	/**
	 * Used by the formatters that list location criteria conditions instead of addresses; each
	 * picks the NO_ text only when its operator equals NOT_EQUAL.
	 */
	public static final String WIRELESS_SSID_DESC           = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneOfWirelessSSID");
	public static final String NO_WIRELESS_SSID_DESC        = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseWirelessSSID");
	public static final String NIC_DESCRIPTION_DESC              = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneNICDescBelow");
	public static final String NO_NIC_DESCRIPTION_DESC           = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseNICDescBelow");
	public static final String REMOTE_DEVICE_COMM_DESC    = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfRemoteDeviceNameIs");
	public static final String DOMAIN_NAME_DESC                  = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneDomainNameBelow");
	public static final String NO_DOMAIN_NAME_DESC               = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseNomainNameBelow");
	public static final String LOCAL_HOST_NAME_DESC              = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneLocalHostNameBelow");
	public static final String NO_LOCAL_HOST_NAME_DESC           = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseLocalHostNameBelow");
	public static final String USER_NAME_DESC                    = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneUserNameBelow");
	public static final String NO_USER_NAME_DESC                 = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseUserNameBelow");
	public static final String FILE_EXISTS_DESC                  = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneFileExistsBelow");
	public static final String NO_FILE_EXISTS_DESC               = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseFileExistsBelow");
	public static final String OS_VERSION_DESC                    = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentUseOneOSVersionBelow");
	public static final String NO_OS_VERSION_DESC                 = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descIfAgentNotUseOSVersionBelow");

	/**
	 * Labels for the parts of one OS line built by formatOSs: the name label appears only with a
	 * name, the architecture label always, the invalid text stands in for the architecture when
	 * reading it fails validation, and the build label appears only with a build number.
	 */
	public static final String OS_VERSION_ARCH_DESC = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureObject.OSVersion.Arch");
	public static final String OS_VERSION_INVALID_ARCH_DESC = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureObject.OSVersion.InvalidArch");
	public static final String OS_VERSION_NAME_DESC = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureObject.OSVersion.OSName");
	public static final String OS_VERSION_BUILD_NUMBER_DESC = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureObject.OSVersion.BuildNumber");

	/**
	 * Connection-kind labels that serve twice: as display values in VPNTypeDescMap and as lookup
	 * keys in VPNDescTypeMap. Because the reverse map is keyed by the translated text, two kinds
	 * whose translations came out identical would share one key and the later put would win, so
	 * setNetworkType would return the same code for both.
	 */
	public static final String ALL_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbAnyNetworking");
    public static final String PPTP_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbMicroPPTPVPN");
	public static final String DUN_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbDialupNetworking");

	public static final String VP_CISCO3000_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbCISCOVPN");
	public static final String VP_SAFENET_DESC 	    =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbSafeNetSoftRemoteVPN");
	public static final String VP_CHECKPOINT_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbCheckPointVPN1");
	public static final String VP_NETSCREEN_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbNetScreenRemoteVPN");
	public static final String VP_ENTERASYS_AURO_DESC 	    =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbEnterasysAuroreanVPN");
	public static final String VP_NORTEL_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbNortelContivityVPN");
	public static final String VP_AVENTAIL_SSLVPN_DESC =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbAventailSSLVPN");
	public static final String VP_JUNIPER_SSLVPN_DESC  =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbJuniperSSLVPN");
    public static final String VP_ALCATEL_DESC 	=   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbAlcatelVPN");

    public static final String ETHERNET_DESC =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbEthernet");
    public static final String WIRELESS_DESC =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbWireless");

	/**
	 * Labels for the TPM token choices, held in TPMTypeDescMap; TPM_ANY_TOKEN is stored under a
	 * null key, so a TPM condition without a type is described with the any-token label.
	 */
	public static final String TPM_IBM_TOKEN =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbIBMTPMToken");
	public static final String TPM_HP_TOKEN =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmbHPTPMToken");
	public static final String TPM_ANY_TOKEN =   MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.cmdAnyTPMToken");
	/**
	 * Prefix put before the CMS sentence when the CMS condition's operator equals NOT_EQUAL; the
	 * square brackets and the trailing space are part of the displayed text.
	 */
	public static final String NOT                        = "[NOT] ";

	/**
	 * Picked by formatICMPRequest from the status that ICMPReqUtils derives from the operator and
	 * the ping mode.
	 */
	public static final String ICMP_REQ_PING_ANY_DESC     = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.pinganyhost");
	public static final String ICMP_REQ_PING_ALL_DESC     = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.pingallhost");
	public static final String ICMP_REQ_NOT_PING_ANY_DESC     = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.notpinganyhost");
	public static final String ICMP_REQ_NOT_PING_ALL_DESC     = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.notpingallhost");

    /**
     * Condition codes stored in addressType. Each code handled by recreateObject gets its own
     * schema class, for example 0 gives LocalHostAddress and 19 gives OSVersion. The values are
     * matched in switch statements throughout the class, so they must stay distinct; a code with
     * no case in toString is shown with the unknown-condition text.
     */
    public static final int TYPE_LOCALHOST          = 0;
    public static final int TYPE_GATEWAY          = 1;
    public static final int TYPE_WINS          = 2;
    public static final int TYPE_DNS          = 3;
    public static final int TYPE_DHCP          = 4;
    public static final int TYPE_NETWORK          = 5;
    public static final int TYPE_CMS          = 6;
    public static final int TYPE_HI	      		= 7;
	public static final int TYPE_TPM	      	= 8; // Trusted plateform module
	public static final int TYPE_DNSRESOLVE	= 9; // DNS resolve
	public static final int TYPE_REGISTRY	= 10; // Registry
	
	/**
	 * Codes for the later condition kinds. Six of them (wireless SSID, NIC description, domain
	 * name, local host name, user name, file exists) hold location criteria conditions instead of
	 * addresses, the OS version one holds OS entries, the ICMP ping one holds addresses and DNS
	 * hosts, and the remote device one holds a device name.
	 */
	public static final int TYPE_WIRELESS_SSID = 11;
	public static final int TYPE_NIC_DESC = 12;
	public static final int TYPE_REMOTE_DEVICE_COMM = 13;
	public static final int TYPE_DOMAIN_NAME = 14;
	public static final int TYPE_ICMP_PING = 15;
	public static final int TYPE_LOCAL_HOST_NAME = 16;
	public static final int TYPE_USER_NAME = 17;
	public static final int TYPE_FILE_EXISTS = 18;
	public static final int TYPE_OS_VERSION = 19;

    /**
     * Shared lookup tables filled once by the static block below. VPNTypeDescMap turns a
     * NetworkConnection interface code into its label, VPNDescTypeMap turns a label back into the
     * code, and TPMTypeDescMap turns a TpmDevice token type, or null, into its label.
     */
    static Map <Integer, String> VPNTypeDescMap = new HashMap<Integer, String>();
    static Map <String, Integer> VPNDescTypeMap = new HashMap<String, Integer>();
    static Map <Integer, String> TPMTypeDescMap = new HashMap<Integer, String>();
    /**
     * Returns the shared map itself, not a copy, so a caller that puts or removes entries changes
     * the labels that every instance of this class shows.
     */
    public static Map <Integer, String> getVPNTypeDescMap()
    {
    	return VPNTypeDescMap;
    }
    /**
     * Returns the live reverse map used by setNetworkType; a label missing from it yields null
     * there.
     */
    public static Map <String, Integer> getVPNDescTypeMap()
    {
    	return VPNDescTypeMap;
    }
	/**
	 * Returns the live TPM label map, which holds a null key; it is a HashMap, so get(null) finds
	 * the any-token label.
	 */
	public static Map <Integer, String> getTPMTypeDescap()
	{
		return TPMTypeDescMap;
	}
    /**
     * Fills the three maps when the class is initialised. It sits after the label fields, and
     * static initialisers run in source order, so the labels are already loaded; moved above them,
     * the block would store nulls. The forward and reverse network maps receive the same fourteen
     * pairs in mirrored form, so for each of these codes c,
     * VPNDescTypeMap.get(VPNTypeDescMap.get(c)) gives c back as long as the translated labels are
     * distinct.
     */
    static
    {
        VPNTypeDescMap.put(NetworkConnection.ALL,			ALL_DESC);
        VPNTypeDescMap.put(NetworkConnection.PPTP, 			PPTP_DESC);
        VPNTypeDescMap.put(NetworkConnection.DUN, 			DUN_DESC);

        VPNTypeDescMap.put(NetworkConnection.VP_CISCO3000, 		VP_CISCO3000_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_CHECKPOINT, 	VP_CHECKPOINT_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_NETSCREEN, 		VP_NETSCREEN_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_NORTEL, 		VP_NORTEL_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_ENTERASYS_AURO,VP_ENTERASYS_AURO_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_SAFENET, 		VP_SAFENET_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_AVENTAIL_SSLVPN, VP_AVENTAIL_SSLVPN_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_ALCATEL, 		VP_ALCATEL_DESC);

        VPNTypeDescMap.put(NetworkConnection.ETHERNET, 			ETHERNET_DESC);
        VPNTypeDescMap.put(NetworkConnection.WLAN,     			WIRELESS_DESC);

		VPNTypeDescMap.put(NetworkConnection.VP_JUNIPER_SSL,VP_JUNIPER_SSLVPN_DESC);

        VPNDescTypeMap.put(ALL_DESC,				NetworkConnection.ALL);
        VPNDescTypeMap.put(PPTP_DESC, 			    NetworkConnection.PPTP);
        VPNDescTypeMap.put(DUN_DESC, 			    NetworkConnection.DUN);

        VPNDescTypeMap.put(VP_CISCO3000_DESC, 		NetworkConnection.VP_CISCO3000);
        VPNDescTypeMap.put(VP_CHECKPOINT_DESC,		NetworkConnection.VP_CHECKPOINT);
        VPNDescTypeMap.put(VP_NETSCREEN_DESC, 		NetworkConnection.VP_NETSCREEN);
        VPNDescTypeMap.put(VP_NORTEL_DESC, 			NetworkConnection.VP_NORTEL);
        VPNDescTypeMap.put(VP_ENTERASYS_AURO_DESC, 	NetworkConnection.VP_ENTERASYS_AURO);
        VPNDescTypeMap.put(VP_SAFENET_DESC, 		NetworkConnection.VP_SAFENET);
        VPNDescTypeMap.put(VP_AVENTAIL_SSLVPN_DESC, NetworkConnection.VP_AVENTAIL_SSLVPN);
        VPNDescTypeMap.put(VP_ALCATEL_DESC, 		NetworkConnection.VP_ALCATEL);

	    VPNDescTypeMap.put(ETHERNET_DESC, 			NetworkConnection.ETHERNET);
	    VPNDescTypeMap.put(WIRELESS_DESC, 			NetworkConnection.WLAN);

		VPNDescTypeMap.put(VP_JUNIPER_SSLVPN_DESC, 	NetworkConnection.VP_JUNIPER_SSL);

        TPMTypeDescMap.put(TpmDevice.IBM_TPM_TOKEN, TPM_IBM_TOKEN);
        TPMTypeDescMap.put(TpmDevice.HP_TPM_TOKEN, TPM_HP_TOKEN);
        // HashMap accepts a null key, so a getOptType result of null maps to the any-token label
        // in the TPM branch of toString.
        TPMTypeDescMap.put(null,		TPM_ANY_TOKEN);
    }

    /**
     * Condition code that decides which schema class _orCondition holds; it is assigned only in
     * the constructors and in recreateObject, and recreateObject also replaces _orCondition at the
     * same time.
     */
    private int addressType;
    /**
     * Position of this entry among its sibling conditions as set by setCountNumber; any value
     * above 0 makes the label start with the OR word, so the first entry, at 0, shows none.
     */
    private int nodeNumber = 0;
    
    /**
     * Last operator passed to setOperator, or 0 after recreateObject. getOperator does not read
     * this field; it reads the operator stored in the schema object, so the two can differ for an
     * object built around an existing condition.
     */
    private Integer operator = 0;
    /**
     * The wrapped schema condition. It is shared rather than copied: the constructor taking a
     * ConfigObject stores the caller's reference and getObject hands out the same reference, so
     * edits made through either side are seen by both.
     */
    private ConfigObject _orCondition;
    // Every UIObject has a delegate object provide actural UI data
    // E.g for LocalHostIP, configObject = LocalHostAddress
    public AlSignatureOrObject() 
    {
      // Leaves addressType at 0, the TYPE_LOCALHOST code, and _orCondition at null, so any method
      // that calls into the condition throws NullPointerException until one is created; setType
      // builds a condition only for a code other than 0.
      super();
    }
    /**
   	 * When Deserialize, delegate ConfigObject exist, just set it here
   	 * @param configObj
   	 */
    public AlSignatureOrObject(int type, ConfigObject configObj) 
    {
		// Nothing is reset here: the operator and mode already inside configObj stay as they are,
		// while this object's own operator field keeps 0. The caller must pass a configObj whose
		// class matches the type code, because later casts rely on it.
		super();
		addressType = type;
		_orCondition = configObj;
	}

    public AlSignatureOrObject(int type) 
    {
		// Starts a new, empty condition: recreateObject creates the schema object for the code and
		// writes operator 0 into it.
		super();
		addressType = type;
		recreateObject(type);
	}

	/**
	 * Adds one address by dispatching first on this object's condition code, then on the address
	 * kind. A pairing with no case is ignored without error: MAC addresses (kind 3) are taken only
	 * by gateway and DHCP conditions, DNS hosts (kind 6) only by ICMP ping, and a DNS resolve
	 * condition takes only kinds 0 and 7. Conditions such as network, CMS or registry take no
	 * addresses at all.
	 */
	public void addAddress(AddressObject newAddr)
	{
		// Address kinds: 0 IP, 1 range, 2 subnet, 3 MAC, 5 host group, 6 DNS host, 7 IPv6, 8 IPv6 range, 9 IPv6 subnet
		switch (this.addressType)
		{
			case TYPE_LOCALHOST:
				LocalHostAddress _localHostAddress = (LocalHostAddress)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                _localHostAddress.addIpAddress((IpAddress)newAddr.getObject());
		                break;
		            case 7:
		            	_localHostAddress.addIpv6Address((Ipv6Address)newAddr.getObject());
		                break;
					case 1:
		                _localHostAddress.addIpRange((IpRange)newAddr.getObject());
		                break;
		            case 8:
		               _localHostAddress.addIpv6Range((Ipv6Range)newAddr.getObject());
		                break;
					case 2:
		                _localHostAddress.addSubNet((SubNet)newAddr.getObject());
		                break;
		            case 9:
		               _localHostAddress.addIpv6SubNet((Ipv6SubNet)newAddr.getObject());
		                break;
					case 5:
						// A host group is not stored itself; the condition gets an ObjReference
						// that holds only the group's id, marked enabled, with the target type
						// FwNetworkHostGroup. getAddress later turns the id back into a group
						// through DataobjectManager, so the group must be known there for the
						// entry to appear.
						FwNetworkHostGroup hostGroup = newAddr.getHostGroup();
						ObjReference ref = new ObjReference();
						ref.setName("HostGroup"); //dummy
						ref.setTargetId(hostGroup.getId());
						ref.setOptEnable(Boolean.TRUE);
						ref.setTargetType("FwNetworkHostGroup");
						_localHostAddress.addObjReference(ref);
						break;
					default:
		                break;
		        }
		        break;
			case TYPE_GATEWAY:
				// Like DHCP, and unlike the local host, WINS and DNS conditions, a gateway
				// condition also accepts MAC addresses (kind 3).
				GatewayAddress _gatewayAddress = (GatewayAddress)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                _gatewayAddress.addIpAddress((IpAddress)newAddr.getObject());
		                break;
		            case 7:
		            	_gatewayAddress.addIpv6Address((Ipv6Address)newAddr.getObject());
		                break;
					case 1:
		                _gatewayAddress.addIpRange((IpRange)newAddr.getObject());
		                break;
		            case 8:
		               _gatewayAddress.addIpv6Range((Ipv6Range)newAddr.getObject());
		                break;
					case 2:
		                _gatewayAddress.addSubNet((SubNet)newAddr.getObject());
		                break;
					case 3:
		                _gatewayAddress.addMacAddress((MacAddress)newAddr.getObject());
		                break;
		            case 9:
		               _gatewayAddress.addIpv6SubNet((Ipv6SubNet)newAddr.getObject());
		                break;
		            case 5:
						// Same ObjReference form as in the local host branch, so
						// replaceHostGroupRef and getAddress treat host group references from
						// every condition kind alike.
						FwNetworkHostGroup hostGroup = newAddr.getHostGroup();
						ObjReference ref = new ObjReference();
						ref.setName("HostGroup"); //dummy
						ref.setTargetId(hostGroup.getId());
						ref.setOptEnable(Boolean.TRUE);
						ref.setTargetType("FwNetworkHostGroup");
						_gatewayAddress.addObjReference(ref);
						break;
					default:
		                break;
		        }
		        break;
			case TYPE_WINS:
				// WINS and DNS server conditions accept the same seven kinds as the local host
				// condition: IPv4 and IPv6 addresses, ranges and subnets, plus host groups.
				WinsServerAddress _winsAddress = (WinsServerAddress)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                _winsAddress.addIpAddress((IpAddress)newAddr.getObject());
		                break;
		            case 7:
		            	_winsAddress.addIpv6Address((Ipv6Address)newAddr.getObject());
		                break;
					case 1:
		                _winsAddress.addIpRange((IpRange)newAddr.getObject());
		                break;
		            case 8:
		               _winsAddress.addIpv6Range((Ipv6Range)newAddr.getObject());
		                break;
					case 2:
		                _winsAddress.addSubNet((SubNet)newAddr.getObject());
		                break;
		            case 9:
		               _winsAddress.addIpv6SubNet((Ipv6SubNet)newAddr.getObject());
		                break;                             
		            case 5:
						FwNetworkHostGroup hostGroup = newAddr.getHostGroup();
						ObjReference ref = new ObjReference();
						ref.setName("HostGroup"); //dummy
						ref.setTargetId(hostGroup.getId());
						ref.setOptEnable(Boolean.TRUE);
						ref.setTargetType("FwNetworkHostGroup");
						_winsAddress.addObjReference(ref);
						break;
					default:
		                break;
		        }
		        break;		        
			case TYPE_DNS:
				DnsServerAddress _dnsAddress = (DnsServerAddress)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                _dnsAddress.addIpAddress((IpAddress)newAddr.getObject());
		                break;
		            case 7:
		            	_dnsAddress.addIpv6Address((Ipv6Address)newAddr.getObject());
		                break;
					case 1:
		                _dnsAddress.addIpRange((IpRange)newAddr.getObject());
		                break;
		            case 8:
		               _dnsAddress.addIpv6Range((Ipv6Range)newAddr.getObject());
		                break;
					case 2:
		                _dnsAddress.addSubNet((SubNet)newAddr.getObject());
		                break;
		            case 9:
		               _dnsAddress.addIpv6SubNet((Ipv6SubNet)newAddr.getObject());
		                break; 
		            case 5:
						FwNetworkHostGroup hostGroup = newAddr.getHostGroup();
						ObjReference ref = new ObjReference();
						ref.setName("HostGroup"); //dummy
						ref.setTargetId(hostGroup.getId());
						ref.setOptEnable(Boolean.TRUE);
						ref.setTargetType("FwNetworkHostGroup");
						_dnsAddress.addObjReference(ref);
						break;
					default:
		                break;
		        }
		        break;		        
			case TYPE_DHCP:
				// DHCP server conditions accept MAC addresses as well, through case 3 below.
				DhcpServerAddress _dhcpAddress = (DhcpServerAddress)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                _dhcpAddress.addIpAddress((IpAddress)newAddr.getObject());
		                break;
		            case 7:
		            	_dhcpAddress.addIpv6Address((Ipv6Address)newAddr.getObject());
		                break;
					case 1:
		                _dhcpAddress.addIpRange((IpRange)newAddr.getObject());
		                break;
		            case 8:
		               _dhcpAddress.addIpv6Range((Ipv6Range)newAddr.getObject());
		                break;
					case 2:
		                _dhcpAddress.addSubNet((SubNet)newAddr.getObject());
		                break;
		            case 9:
		               _dhcpAddress.addIpv6SubNet((Ipv6SubNet)newAddr.getObject());
		                break; 
					case 3:
		                _dhcpAddress.addMacAddress((MacAddress)newAddr.getObject());
		                break;
		            case 5:
						FwNetworkHostGroup hostGroup = newAddr.getHostGroup();
						ObjReference ref = new ObjReference();
						ref.setName("HostGroup"); //dummy
						ref.setTargetId(hostGroup.getId());
						ref.setOptEnable(Boolean.TRUE);
						ref.setTargetType("FwNetworkHostGroup");
						_dhcpAddress.addObjReference(ref);
						break;
					default:
		                break;
		        }
		        break;		        
			case TYPE_DNSRESOLVE:
				DnsResolve _dnsResolveAddress = (DnsResolve)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                DnsResult result = new DnsResult();
		                result.setDnsName(newAddr.getName());
		                result.setOptIpAddress(((IpAddress)newAddr.getObject()).getContent());
		                _dnsResolveAddress.addDnsResult(result);
		                break;
		            case 7:
		            	// An IPv6 address fills only the IPv6 field of its own result, so one name
		            	// with one IPv4 and one IPv6 address is stored as two separate results.
		            	DnsResult ipv6Result = new DnsResult();
		            	ipv6Result.setDnsName(newAddr.getName());
		            	ipv6Result.setOptIpv6Address(((Ipv6Address)newAddr.getObject()).getContent());
		            	_dnsResolveAddress.addDnsResult(ipv6Result);
		                break;
					default:
		                break;
		        }
		        break;		        
		    case TYPE_ICMP_PING:
				// ICMP ping targets can be IPv4 or IPv6 addresses, DNS hosts (kind 6) or host
				// group references; ranges, subnets and MAC addresses are not accepted.
				ICMPRequest _icmpreq = (ICMPRequest)this._orCondition;
				switch (newAddr.getType())
				{
					case 0:
		                _icmpreq.addIpAddress((IpAddress)newAddr.getObject());
		                break;
		            case 7:
		            	_icmpreq.addIpv6Address((Ipv6Address)newAddr.getObject());
		                break;
					case 6:
						_icmpreq.addDnsHost((DnsHost)newAddr.getObject());
						break;
		            case 5:
						FwNetworkHostGroup hostGroup = newAddr.getHostGroup();
						ObjReference ref = new ObjReference();
						ref.setName("HostGroup"); //dummy
						ref.setTargetId(hostGroup.getId());
						ref.setOptEnable(Boolean.TRUE);
						ref.setTargetType("FwNetworkHostGroup");
						_icmpreq.addObjReference(ref);
						break;
					default:
		                break;
		        }
		        break;
			default:
				break;
		}
	}

    /**
     * Adds each condition in array order through the single-condition method, so the same code
     * filter applies; a null array throws NullPointerException at the length read, while an empty
     * one adds nothing.
     */
    public void addLocationCriteriaConditions(LocationCriteriaCondition[] newConditions)
    {
		for (int index = 0; index < newConditions.length; index++)
		{
			addLocationCriteriaCondition(newConditions[index]);
		}
	}
	/**
	 * Same pattern for OS entries, which only an OS version condition keeps.
	 */
	public void addOSs(OS[] newConditions)
	{
		for (int index = 0; index < newConditions.length; index++)
		{
			addOS(newConditions[index]);
		}
	}
	/**
	 * Only the six name- or file-based condition codes take location criteria; for every other
	 * code, including OS version, the call does nothing.
	 */
	public void addLocationCriteriaCondition(LocationCriteriaCondition newCondition)
	{
		switch (this.addressType)
		{
			case TYPE_WIRELESS_SSID:
				WirelessSSID wirelessSSID = (WirelessSSID)this._orCondition;
				wirelessSSID.addLocationCriteriaCondition(newCondition);
				break;
			case TYPE_NIC_DESC:
				NICDescription nicDescription = (NICDescription)this._orCondition;
				nicDescription.addLocationCriteriaCondition(newCondition);
				break;
            case TYPE_DOMAIN_NAME:
                DomainName domainName = (DomainName)this._orCondition;
                domainName.addLocationCriteriaCondition(newCondition);
                break;
            case TYPE_LOCAL_HOST_NAME:
                LocalHostName localHostName = (LocalHostName)this._orCondition;
                localHostName.addLocationCriteriaCondition(newCondition);
                break;
            case TYPE_USER_NAME:
                UserName userName = (UserName)this._orCondition;
                userName.addLocationCriteriaCondition(newCondition);
                break;
            case TYPE_FILE_EXISTS:
                FileExists fileExists = (FileExists)this._orCondition;
                fileExists.addLocationCriteriaCondition(newCondition);
                break;
	        default:
				break;
		}
	}
	/**
	 * OS entries are accepted only by the OS version condition; for any other code the entry is
	 * dropped.
	 */
	public void addOS(OS newCondition)
	{
		switch (this.addressType)
		{
			case TYPE_OS_VERSION:
				OSVersion osVersion = (OSVersion)this._orCondition;
				osVersion.addOS(newCondition);
				break;
			default:
				break;
		}
	}
	/**
	 * Replacing an address with one of the same kind keeps its position: the old entry is found
	 * and its slot is overwritten. When the kinds differ, or the condition is an ICMP ping, the old
	 * entry is deleted and the new one is appended, so it moves to the end of the list.
	 */
	public void replaceAddress(AddressObject oldObj, AddressObject newObj)
	{
		// Compared by identity: passing the same AddressObject as both arguments changes nothing,
		// while an equal but distinct object still goes through the replacement.
		if (oldObj != newObj)
		{
			if (oldObj.getType() != newObj.getType() || this.addressType == TYPE_ICMP_PING)
			{
				oldObj.delete();
				addAddress(newObj);
			}
			else
			{
				// Same-kind path: the new schema object is written over the old one at its index,
				// so the address keeps its position in its list.
				switch (this.addressType)
				{
					case TYPE_LOCALHOST:
						LocalHostAddress _localHostAddress = (LocalHostAddress)this._orCondition;
						switch (newObj.getType())
						{
							case 0:
								{
									// indexOf relies on the equals of the stored entries to find
									// the old one, and the position it returns is then overwritten
									// with the new address.
									int index = _localHostAddress.getIpAddress().indexOf(oldObj.getObject());
					                _localHostAddress.setIpAddress(index, (IpAddress)newObj.getObject());
					                break;
				                }
							case 1:
								{
									int index = _localHostAddress.getIpRange().indexOf(oldObj.getObject());
					                _localHostAddress.setIpRange(index, (IpRange)newObj.getObject());
					                break;
				                }                
							case 2:
								{
									int index = _localHostAddress.getSubNet().indexOf(oldObj.getObject());
					                _localHostAddress.setSubNet(index, (SubNet)newObj.getObject());
					                break;
				                }
							case 5:
								{
									// For host groups the stored reference is kept and only its
									// target id is changed to the new group's id, so the reference
									// keeps its enable flag and its position.
									replaceHostGroupRef(_localHostAddress.getObjReference(), oldObj, newObj);
									 break;
				                 }
					        default:
								break;
				        }
				        break;
					case TYPE_GATEWAY:
						GatewayAddress _gatewayAddress = (GatewayAddress)this._orCondition;
						switch (newObj.getType())
						{
							case 0:
								{
									int index = _gatewayAddress.getIpAddress().indexOf(oldObj.getObject());
					                _gatewayAddress.setIpAddress(index, (IpAddress)newObj.getObject());
					                break;
				                }
							case 1:
								{
									int index = _gatewayAddress.getIpRange().indexOf(oldObj.getObject());
					                _gatewayAddress.setIpRange(index, (IpRange)newObj.getObject());
					                break;
				                }                
							case 2:
								{
									int index = _gatewayAddress.getSubNet().indexOf(oldObj.getObject());
					                _gatewayAddress.setSubNet(index, (SubNet)newObj.getObject());
					                break;
				                }
							case 3:
								{
									// Gateway conditions also keep MAC addresses, so a MAC
									// replaced by another MAC is overwritten in place as well.
									int index = _gatewayAddress.getMacAddress().indexOf(oldObj.getObject());
					                _gatewayAddress.setMacAddress(index, (MacAddress)newObj.getObject());
					                break;
		                		}
							case 5:
								{
									replaceHostGroupRef(_gatewayAddress.getObjReference(), oldObj, newObj);
									 break;
				                 }
					        default:
							break;
				        }
				        break;					        
					case TYPE_WINS:
						WinsServerAddress _winsAddress = (WinsServerAddress)this._orCondition;
						switch (newObj.getType())
						{
							case 0:
								{
									int index = _winsAddress.getIpAddress().indexOf(oldObj.getObject());
					                _winsAddress.setIpAddress(index, (IpAddress)newObj.getObject());
					                break;
				                }
							case 1:
								{
									int index = _winsAddress.getIpRange().indexOf(oldObj.getObject());
					                _winsAddress.setIpRange(index, (IpRange)newObj.getObject());
					                break;
				                }                
							case 2:
								{
									int index = _winsAddress.getSubNet().indexOf(oldObj.getObject());
					                _winsAddress.setSubNet(index, (SubNet)newObj.getObject());
					                break;
				                }
							case 5:
								{
									replaceHostGroupRef(_winsAddress.getObjReference(), oldObj, newObj);
									 break;
				                 }
					         default:
							break;
				        }
				        break;					        
					case TYPE_DNS:
						DnsServerAddress _dnsAddress = (DnsServerAddress)this._orCondition;
						switch (newObj.getType())
						{
							case 0:
								{
									int index = _dnsAddress.getIpAddress().indexOf(oldObj.getObject());
					                _dnsAddress.setIpAddress(index, (IpAddress)newObj.getObject());
					                break;
				                }
							case 1:
								{
									int index = _dnsAddress.getIpRange().indexOf(oldObj.getObject());
					                _dnsAddress.setIpRange(index, (IpRange)newObj.getObject());
					                break;
				                }                
							case 2:
								{
									int index = _dnsAddress.getSubNet().indexOf(oldObj.getObject());
					                _dnsAddress.setSubNet(index, (SubNet)newObj.getObject());
					                break;
				                }
							case 5:
								{
									replaceHostGroupRef(_dnsAddress.getObjReference(), oldObj, newObj);
									 break;
				                 }
					        default:
							break;
				        }
				        break;					        
					case TYPE_DHCP:
						DhcpServerAddress _dhcpAddress = (DhcpServerAddress)this._orCondition;
						switch (newObj.getType())
						{
							case 0:
								{
									int index = _dhcpAddress.getIpAddress().indexOf(oldObj.getObject());
					                _dhcpAddress.setIpAddress(index, (IpAddress)newObj.getObject());
					                break;
				                }
							case 1:
								{
									int index = _dhcpAddress.getIpRange().indexOf(oldObj.getObject());
					                _dhcpAddress.setIpRange(index, (IpRange)newObj.getObject());
					                break;
				                }                
							case 2:
								{
									int index = _dhcpAddress.getSubNet().indexOf(oldObj.getObject());
					                _dhcpAddress.setSubNet(index, (SubNet)newObj.getObject());
					                break;
				                }
							case 3:
								{
									int index = _dhcpAddress.getMacAddress().indexOf(oldObj.getObject());
					                _dhcpAddress.setMacAddress(index, (MacAddress)newObj.getObject());
					                break;
	                			}
							case 5:
								{
									replaceHostGroupRef(_dhcpAddress.getObjReference(), oldObj, newObj);
									 break;
				                 }
					        default:
							break;
				        }
				        break;					        
					case TYPE_DNSRESOLVE:
						// DNS resolve entries cannot be found with indexOf, because getAddress
						// builds fresh IpAddress and Ipv6Address objects for them each time it
						// runs. findDnsResult instead matches on the DNS name and the address
						// text, and a new DnsResult is written at the position it finds.
						DnsResolve _dnsResolveAddress = (DnsResolve)this._orCondition;
						switch (newObj.getType())
						{
							case 0:
								{
									int index = findDnsResult(_dnsResolveAddress, oldObj.getName(), ((IpAddress)oldObj.getObject()).getContent(), false);
					                DnsResult result = new DnsResult();
					                result.setDnsName(newObj.getName());
					                result.setOptIpAddress(((IpAddress)newObj.getObject()).getContent());
					                _dnsResolveAddress.setDnsResult(index, result);
					                break;
				                }
							case 7:
								{
									// The true flag makes findDnsResult compare the IPv6 field of
									// each stored result instead of the IPv4 field.
									int index = findDnsResult(_dnsResolveAddress, oldObj.getName(), ((Ipv6Address)oldObj.getObject()).getContent(), true);
									DnsResult ipv6Result = new DnsResult();
									ipv6Result.setDnsName(newObj.getName());
									ipv6Result.setOptIpv6Address(((Ipv6Address)newObj.getObject()).getContent());
									_dnsResolveAddress.setDnsResult(index, ipv6Result);
									break;
								}
					        default:
							break;
				        }
				        break;
					default:
						break;
				}
			}
		}
	}
    
	/**
	 * Finds the first reference whose target id, turned into a string, equals the old group's id
	 * turned into a string, and points it at the new group. String.valueOf lets the comparison
	 * work across id representations: a number 42 and the text 42 both give 42. Only the first
	 * match is changed; with no match the list is left as it was.
	 */
	private static void replaceHostGroupRef(List refs, AddressObject oldObj, AddressObject newObj)
	{
		String oldId = String.valueOf(oldObj.getHostGroup().getId());
		for (Iterator it = refs.iterator(); it.hasNext(); )
		{
			ObjReference ref = (ObjReference)it.next();
			if (oldId.equals(String.valueOf(ref.getTargetId())))
			{
				ref.setTargetId(newObj.getHostGroup().getId());
				return;
			}
		}
	}

	private static int findDnsResult(DnsResolve dnsResolve, String name, String address, boolean ipv6)
	{
		List results = dnsResolve.getDnsResult();
		for (int i = 0; i < results.size(); i++)
		{
			DnsResult result = (DnsResult)results.get(i);
			String resultAddress = ipv6 ? result.getOptIpv6Address() : result.getOptIpAddress();
			if (address != null && address.equals(resultAddress)
				&& (name == null ? result.getDnsName() == null : name.equals(result.getDnsName())))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the whole condition from the parent that holds it; the parent must be set, since
	 * calling removeChild on a null getParent result throws NullPointerException.
	 */
	public void delete()  
	{
		_orCondition.getParent().removeChild(_orCondition);
    }

	/**
	 * Unlike replaceAddress, this leaves oldObj where it is and only adds newObj, and only when
	 * the two are different objects; the added entry goes through addAddress and its code filter.
	 */
	public void replace(AddressObject oldObj, AddressObject newObj) 
	{
		if (oldObj != newObj)
		{
			addAddress(newObj);
		}
	}
	/**
	 * Array form of addEthernetExclusionCondition; the array must not be null, while an empty one
	 * adds nothing.
	 */
	public void addEthernetExclusionConditions(EthernetExclusionCondition[] newConditions)
    { 
		for (int index = 0; index < newConditions.length; index++)
		{
			addEthernetExclusionCondition(newConditions[index]);
		}
	}
	/**
	 * Exclusion conditions are kept only by a network connection condition, and toString lists
	 * them only while the interface type is ETHERNET.
	 */
	public void addEthernetExclusionCondition(EthernetExclusionCondition newCondition)
	{
		switch (this.addressType)
		{
			case TYPE_NETWORK:
				NetworkConnection network = (NetworkConnection)this._orCondition;
				network.addEthernetExclusionCondition(newCondition);
				break;
			default:
				break;
		}
	}
	/**
	 * Works on the array getAddress returns, which is built fresh for this call, so deleting
	 * entries from the condition does not disturb the loop over the array.
	 */
	public void clearAllAddress()
	{
		AddressObject[] allAddress = getAddress();
		for (int i = 0; i < allAddress.length; i++)
			allAddress[i].delete();
	}
	/**
	 * Replaces _orCondition with a new schema object for the given code and records the code, so
	 * whatever the previous condition held, such as addresses, modes or its operator, is no longer
	 * reachable through this wrapper. The operator is reset to 0 and written into each new
	 * condition that has one. For a code without a case, addressType changes but _orCondition
	 * stays the old object.
	 */
	private void recreateObject(int type)
	{
		addressType = type;
		operator = 0;
        switch (type) {
            case TYPE_LOCALHOST:
            		// Local host, WINS and DNS conditions start in the match-any mode; gateway and
            		// DHCP conditions are given no mode.
            		_orCondition = new LocalHostAddress();
                ((LocalHostAddress)_orCondition).setOptMode(LocalHostAddress.MATCH_ANY_HOST_ADDR);
                ((LocalHostAddress)_orCondition).setOptOperator(operator);
                break;
            case TYPE_GATEWAY:
            		_orCondition = new GatewayAddress();
                ((GatewayAddress)_orCondition).setOptOperator(operator);
                break;
            case TYPE_WINS:
            		_orCondition = new WinsServerAddress();
                ((WinsServerAddress)_orCondition).setOptMode(WinsServerAddress.MATCH_ANY_HOST_ADDR);
                ((WinsServerAddress)_orCondition).setOptOperator(operator);
                break;
            case TYPE_DNS:
            		_orCondition = new DnsServerAddress();
                ((DnsServerAddress)_orCondition).setOptMode(DnsServerAddress.MATCH_ANY_HOST_ADDR);
                ((DnsServerAddress)_orCondition).setOptOperator(operator);
                break;
            case TYPE_DHCP:
            		_orCondition = new DhcpServerAddress();
                ((DhcpServerAddress)_orCondition).setOptOperator(operator);
                break;
            case TYPE_NETWORK:
		        // A new network condition starts with connection status 1 and interface type DUN.
		        _orCondition = new NetworkConnection();
		        NetworkConnection net = (NetworkConnection)_orCondition;
		        net.setOptConnectionStatus(1L);
		        net.setOptNetworkInterfaceType(NetworkConnection.DUN);
		        ((NetworkConnection)_orCondition).setOptOperator(operator);
                break;
            // A new CMS condition starts with status 1, which getCmsType reads as connected.
            case TYPE_CMS:
            		_orCondition = new CmsConnection();
            		((CmsConnection)_orCondition).setConnectionStatus(1L);
		        ((CmsConnection)_orCondition).setOptOperator(operator);
                break;
            case TYPE_TPM:
            		_orCondition = new TpmDevice();
            		((TpmDevice)_orCondition).setOptOperator(operator);
                break;
            case TYPE_DNSRESOLVE:
            		_orCondition = new DnsResolve();
            		((DnsResolve)_orCondition).setOptOperator(operator);
                break;
            // A registry condition starts with a key part whose operator is EXIST and whose name
            // is empty, and no operator is written on the AlRegistry itself. getRegistryData reads
            // this key part as kind 0, operator 0 and an empty name.
            case TYPE_REGISTRY:
            		_orCondition = new AlRegistry();
            		AlRegistry registry = (AlRegistry)_orCondition;
            		RegistryKey rKey = new RegistryKey();
            		rKey.setOptOperator(RegistryKey.EXIST);
            		rKey.setKeyName("");
            		registry.setOptRegistryKey(rKey);
            		break;  
 		        case TYPE_WIRELESS_SSID:
 		        	_orCondition = new WirelessSSID();
			     		((WirelessSSID)_orCondition).setOptOperator(operator);
			     		break;  
          		case TYPE_NIC_DESC:
          			_orCondition = new NICDescription();
          			((NICDescription)_orCondition).setOptOperator(operator);
          			break;  
          		// A remote device condition gets no operator; setOperator and getOperator have no
          		// case for it either, so getOperator reports 0 for it.
          		case TYPE_REMOTE_DEVICE_COMM:
          			_orCondition = new RemoteDeviceCommunication();
          			break;  
	            	case TYPE_DOMAIN_NAME:
		        	_orCondition = new DomainName();
	          		((DomainName)_orCondition).setOptOperator(operator);
	          		break;  
	            	case TYPE_ICMP_PING:
		        	_orCondition = new ICMPRequest();
	          		((ICMPRequest)_orCondition).setOptOperator(operator);
	          		break;  
          		case TYPE_LOCAL_HOST_NAME:
				_orCondition = new LocalHostName();
				((LocalHostName)_orCondition).setOptOperator(operator);
				break;  
          		case TYPE_USER_NAME:
          			_orCondition = new UserName();
          			((UserName)_orCondition).setOptOperator(operator);
          			break;  
          		case TYPE_FILE_EXISTS:
          			_orCondition = new FileExists();
          			((FileExists)_orCondition).setOptOperator(operator);
          			break;
	            case TYPE_OS_VERSION:
	                    _orCondition = new OSVersion();
	                    ((OSVersion)_orCondition).setOptOperator(operator);
	                    break;
            default:
        		break;
        }
	}
    /**
     * Builds the HTML label for a local host condition: an optional OR word, a space, one
     * sentence, then one indented line per address in the order getAddress returns them. The
     * sentence is the not-any text when the operator equals NOT_EQUAL; otherwise a null mode or
     * MATCH_ALL_HOST_ADDR gives the all text and any other mode gives the any text.
     */
    private String formatLocalHost()
    {
        StringBuffer buffer = new StringBuffer("<html>");

		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}
        buffer.append(" ");
        LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
        // This local variable shadows the operator field, so the label follows the operator stored
        // in the condition, and a null one falls back to the condition's default operator; the
        // WINS and DNS formatters have no such fallback.
        Integer operator = _localHostAddress.getOptOperator();

		if (operator == null) {
        operator = _localHostAddress.getDefOperator();
        }
            if (LocalHostAddress.NOT_EQUAL.equals(operator))
            {
                buffer.append(NO_MATCH_ALL_LOCAL_DESC);
            }
        else{
        Integer  mode = _localHostAddress.getOptMode();
		if (mode == null || mode.equals(LocalHostAddress.MATCH_ALL_HOST_ADDR))
        {
            buffer.append(MATCH_ALL_LOCAL_DESC);
        }
        else
        	buffer.append(MATCH_ANY_LOCAL_DESC);
        }
        
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();
	}
    /**
     * Same layout as formatLocalHost, for WINS servers. A null operator does not equal NOT_EQUAL,
     * so it gives a positive sentence without consulting any default.
     */
    private String formatWINS()
    {
        StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}
        buffer.append(" ");
        WinsServerAddress _localHostAddress = (WinsServerAddress)_orCondition;
        if (WinsServerAddress.NOT_EQUAL.equals(_localHostAddress.getOptOperator()))
        {
            buffer.append(NO_MATCH_ALL_WINS_DESC);
        }
        else{
        Integer mode = _localHostAddress.getOptMode();
        if (mode == null || mode.equals(WinsServerAddress.MATCH_ALL_HOST_ADDR))
        {
            buffer.append(MATCH_ALL_WINS_DESC);
        }
        else
        	buffer.append(MATCH_ANY_WINS_DESC);
        }
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();

    }
    /**
     * Same layout for DNS servers, with the same null-operator handling as formatWINS.
     */
    private String formatDNS()
    {
        StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}        
    	buffer.append(" ");
        DnsServerAddress _localHostAddress = (DnsServerAddress)_orCondition;
        if (DnsServerAddress.NOT_EQUAL.equals(_localHostAddress.getOptOperator()))
        {
            buffer.append(NO_MATCH_ALL_DNS_DESC);
        }
	else{
        Integer mode = _localHostAddress.getOptMode();
        if (mode == null || mode.equals(DnsServerAddress.MATCH_ALL_HOST_ADDR))
        {
            buffer.append(MATCH_ALL_DNS_DESC);
        }
        else
        	buffer.append(MATCH_ANY_DNS_DESC);
	}
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();
    }
    /**
     * Gateway conditions have no all/any mode, so there are only two sentences, chosen by the
     * operator alone.
     */
    private String formatGateway()
    {
        StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}
    	buffer.append(" ");
        GatewayAddress _localHostAddress = (GatewayAddress)_orCondition;
        if (GatewayAddress.NOT_EQUAL.equals(_localHostAddress.getOptOperator()))
        {
            buffer.append(NO_GATEWAY_DESC);
        }
        else buffer.append(GATEWAY_DESC);
       
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();
    }
    /**
     * Same two-sentence layout for DHCP servers.
     */
    private String formatDHCP()
    {
        StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}
    	buffer.append(" ");
        DhcpServerAddress _localHostAddress = (DhcpServerAddress)_orCondition;
        if (DhcpServerAddress.NOT_EQUAL.equals(_localHostAddress.getOptOperator()))
        {
            buffer.append(NO_DHCP_DESC);
        }
        else buffer.append(DHCP_DESC);
       
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();
    }
    
    private String formatDNSRESOLVE()
    {
        StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}
    	buffer.append(" ");
        DnsResolve _localHostAddress = (DnsResolve)_orCondition;
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            if (i == 0)
            {
                Object[] args = { allAddress[i].getName()};
                if (DnsResolve.NOT_EQUAL.equals(_localHostAddress.getOptOperator()))
                {
	                buffer.append(MessageFormat.format(NO_DNSRESOLVE_DESC, args));
                }
                else  {
                	buffer.append(MessageFormat.format(DNSRESOLVE_DESC, args));
                }                
            }
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Describes whichever registry part is set, checking the key first, then the value, then the
     * data, so when more than one is set only the first found is shown. Key and value lines read
     * as a bracketed path under HKEY_LOCAL_MACHINE plus an exists or does-not-exist word; the data
     * line shows the data name, an = or != sign and the data value. With no part set a fixed
     * key-type text is shown. getAddress has no registry case, so the address loop at the end adds
     * nothing.
     */
    private String formatREGISTRY()
    {
        StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
    	}
    	buffer.append(" ");
        AlRegistry _localHostAddress = (AlRegistry)_orCondition;
        RegistryKey regKey = _localHostAddress.getOptRegistryKey();
        if (regKey != null)
        {
        		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.RegistryKey"));
                String name = regKey.getKeyName();
				buffer.append(" [HKEY_LOCAL_MACHINE\\" + name+ "]");
				// A null operator falls back to the key's default; anything other than EXIST after
				// that, including NOT_EXIST, is shown as does not exist.
				Integer operator = regKey.getOptOperator();
				if (operator == null)
		        operator = regKey.getDefOperator();

				if (RegistryKey.EXIST.equals(operator))
					buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.Exists"));
				else 
					buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.DoesNotExist"));
        } else
        {
            RegistryValue regValue = _localHostAddress.getOptRegistryValue();
            if (regValue != null)
            {
            		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.RegistryKeyName"));
                String name = regValue.getValueName();
            		buffer.append(" [HKEY_LOCAL_MACHINE\\" + name+ "]");
            		Integer operator = regValue.getOptOperator();
					if (operator == null)
			        operator = regValue.getDefOperator();

					if (RegistryValue.EXIST.equals(operator))
					    buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.Exists"));
					else
						buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.DoesNotExist"));   
            } else
            {
                RegistryData regData = _localHostAddress.getOptRegistryData();
                if (regData != null)
                {
                	buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.RegistryValue"));
                    String dataName = regData.getDataName();
                    // The bracket opened here is closed only after the value, giving for example
                    // [HKEY_LOCAL_MACHINE\Name = 5].
                    buffer.append(" [HKEY_LOCAL_MACHINE\\" + dataName);
                    
                    Integer operator = regData.getOptOperator();
					if (operator == null)
			        operator = regData.getDefOperator();

					// Any operator other than EQUAL, after the default fallback, is shown as !=.
					if (RegistryData.EQUAL.equals(operator))
                    	buffer.append(" = ");
					else
                    	buffer.append(" != ");
                	String value = regData.getDataValue();
                	buffer.append(value);
                	buffer.append("]");
                } else
                {
	                buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.RegistryKeyType"));
                }
            }

        }
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());
        }
        buffer.append("</html>");
        return buffer.toString();
    }

	/**
	 * Removes every child of parent through removeChild, each child cast to ConfigObject;
	 * setNewAddresses uses it to empty an address-holding condition before adding the new list.
	 */
	private static void removeAllChildrean(ConfigObject parent)
	{
		Vector<AbstractSchema> childrean = parent.getChildren();
		Iterator<AbstractSchema> it = childrean.iterator();
		while (it.hasNext())
		{
			ConfigObject cObj = (ConfigObject)it.next();
			parent.removeChild(cObj);
		}

	}

	/**
	 * Builds the label for a wireless SSID condition: optional OR word, the positive or NO_
	 * sentence chosen by the operator, then one indented line per location criteria condition
	 * instead of addresses. The formatters for NIC description, domain name, local host name, user
	 * name and file exists below use the same layout with their own sentences.
	 */
	private String formatWirelessSSID()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
		if (WirelessSSID.NOT_EQUAL.equals(wirelessSSID.getOptOperator()))
		{
			buffer.append(NO_WIRELESS_SSID_DESC);
		}
		else
		{
			buffer.append(WIRELESS_SSID_DESC);
		}
		buffer.append(formatLocationCriteriaConditions());
		buffer.append("</html>");
		return buffer.toString();
	}
	private String formatNICDescription()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		NICDescription nicDescription = (NICDescription)_orCondition;
		if (NICDescription.NOT_EQUAL.equals(nicDescription.getOptOperator()))
		{
			buffer.append(NO_NIC_DESCRIPTION_DESC);
		}
		else
		{
			buffer.append(NIC_DESCRIPTION_DESC);
		}
		buffer.append(formatLocationCriteriaConditions());
		buffer.append("</html>");
		return buffer.toString();
	}
	/**
	 * The device name is appended straight after the sentence with no separator added here, and
	 * there is no negated form; a null name is appended by StringBuffer as the text null.
	 */
	private String formatRemoteDeviceComm()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ").append(REMOTE_DEVICE_COMM_DESC);
		RemoteDeviceCommunication remoteDeviceComm = (RemoteDeviceCommunication)_orCondition;
		buffer.append(remoteDeviceComm.getDeviceName());
		buffer.append("</html>");
		return buffer.toString();
	}
	/**
	 * No space follows the OR word until a known status is found; a status outside 0 to 3 leaves
	 * only the OR word and the address lines.
	 */
	private String formatICMPRequest()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		ICMPRequest req = (ICMPRequest)_orCondition;
		// The status combines the stored operator and ping mode as ICMPReqUtils computes it.
		int rdStatus = ICMPReqUtils.getRdButtonStatus(req.getOptOperator(), req.getOptMode());

		// 0 ping any, 1 ping all, 2 not ping any, 3 not ping all
		switch (rdStatus)
		{
			case 0:
				buffer.append(" ").append(ICMP_REQ_PING_ANY_DESC);
				break;
			case 1:
				buffer.append(" ").append(ICMP_REQ_PING_ALL_DESC);
				break;
			case 2:
				buffer.append(" ").append(ICMP_REQ_NOT_PING_ANY_DESC);
				break;
			case 3:
				buffer.append(" ").append(ICMP_REQ_NOT_PING_ALL_DESC);
				break;
			default:
				break;
		}

		AddressObject[] allAddress = getAddress();
		for (int i = 0; i < allAddress.length; i++)
		{
			buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
			buffer.append(allAddress[i].getContent());
		}
		buffer.append("</html>");
		return buffer.toString();
	}

	private String formatDomainName()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		DomainName domainName = (DomainName)_orCondition;
		if (DomainName.NOT_EQUAL.equals(domainName.getOptOperator()))
		{
			buffer.append(NO_DOMAIN_NAME_DESC);
		}
		else
		{
			buffer.append(DOMAIN_NAME_DESC);
		}
		buffer.append(formatLocationCriteriaConditions());
		buffer.append("</html>");
		return buffer.toString();
	}
	private String formatLocalHostName()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		LocalHostName localHostName = (LocalHostName)_orCondition;
		if (LocalHostName.NOT_EQUAL.equals(localHostName.getOptOperator()))
		{
			buffer.append(NO_LOCAL_HOST_NAME_DESC);
		}
		else
		{
			buffer.append(LOCAL_HOST_NAME_DESC);
		}
		buffer.append(formatLocationCriteriaConditions());
		buffer.append("</html>");
		return buffer.toString();
	}
	private String formatUserName()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		UserName userName = (UserName)_orCondition;
		if (UserName.NOT_EQUAL.equals(userName.getOptOperator()))
		{
			buffer.append(NO_USER_NAME_DESC);
		}
		else
		{
			buffer.append(USER_NAME_DESC);
		}
		buffer.append(formatLocationCriteriaConditions());
		buffer.append("</html>");
		return buffer.toString();
	}
	private String formatFileExists()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		FileExists fileExists = (FileExists)_orCondition;
		if (FileExists.NOT_EQUAL.equals(fileExists.getOptOperator()))
		{
			buffer.append(NO_FILE_EXISTS_DESC);
		}
		else
		{
			buffer.append(FILE_EXISTS_DESC);
		}
		buffer.append(formatLocationCriteriaConditions());
		buffer.append("</html>");
		return buffer.toString();
	}
	/**
	 * Same layout as the location criteria formatters, but the lines under the sentence come from
	 * formatOSs, one per OS entry.
	 */
	private String formatOSVersion()
	{
		StringBuffer buffer = new StringBuffer("<html>");
		if (nodeNumber > 0)
		{
			buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR"));
		}
		buffer.append(" ");
		OSVersion osVersion = (OSVersion)_orCondition;
		if (OSVersion.NOT_EQUAL.equals(osVersion.getOptOperator()))
		{
			buffer.append(NO_OS_VERSION_DESC);
		}
		else
		{
			buffer.append(OS_VERSION_DESC);
		}
		buffer.append(formatOSs());
		buffer.append("</html>");
		return buffer.toString();
	}
	/**
	 * Joins the condition's location criteria, one indented line each.
	 * getLocationCriteriaConditions returns null for codes it does not handle, which would make
	 * the length read throw, but it handles all six codes whose formatters call this method.
	 */
	private String formatLocationCriteriaConditions()
	{
		StringBuffer buffer = new StringBuffer();
		LocationCriteriaCondition[] allConditions = getLocationCriteriaConditions();
		for (int index = 0; index < allConditions.length; index++)
		{
			buffer.append("<br>&nbsp;&nbsp;&nbsp;");
			buffer.append(allConditions[index].getCondition());
		}
		return buffer.toString();
	}
	/**
	 * Writes one line per OS entry: the name label and name when a name is set, then always the
	 * architecture label followed by either the architecture value or, when reading it throws
	 * ValidationException, the invalid text, then the build label and number when a build number
	 * is set. For example, an entry with no name and build number 100 gives the architecture part
	 * followed by the build part.
	 */
	private String formatOSs()
	{
		StringBuffer buffer = new StringBuffer();
		OS[] allConditions = getOSs();
		for (int index = 0; index < allConditions.length; index++)
		{
			buffer.append("<br>&nbsp;&nbsp;&nbsp;");
			if (allConditions[index].getOptName() != null)
			{
				buffer.append(OS_VERSION_NAME_DESC);
				buffer.append(allConditions[index].getOptName());
			}
			buffer.append("&nbsp;");
			buffer.append(OS_VERSION_ARCH_DESC);
			try
			{
				// getOptArchValue can throw ValidationException; catching it here keeps one bad
				// entry from stopping the whole description.
				buffer.append(allConditions[index].getOptArchValue());
			}
			catch (ValidationException exp)
			{
				buffer.append(OS_VERSION_INVALID_ARCH_DESC);
			}
			if (allConditions[index].getOptBuildNumber() != null)
			{
				buffer.append("&nbsp;");
				buffer.append(OS_VERSION_BUILD_NUMBER_DESC);
				buffer.append(allConditions[index].getOptBuildNumber());
			}
		}
		return buffer.toString();
	}
    /**
     * Lists the exclusion conditions of the network condition, one indented line each; the result
     * is empty when there are none, which the network branch of toString uses to leave out the
     * list heading.
     */
    private String formatEthernetExclusionConditions()
	{
		StringBuffer buffer = new StringBuffer();
		NetworkConnection networkConnection = (NetworkConnection)_orCondition;
		EthernetExclusionCondition[] allConditions =
			networkConnection.getEthernetExclusionCondition().toArray(new EthernetExclusionCondition[0]);
		for (int index = 0; index < allConditions.length; index++)
		{
			buffer.append("<br>&nbsp;&nbsp;&nbsp;");
			buffer.append(allConditions[index].getCondition());
		}
		return buffer.toString();
	}
    /**
     * Builds the HTML label for this condition. Most codes delegate to a format method; network,
     * CMS and TPM text is assembled inline here, and a code without a case gets the
     * unknown-condition text with no html tags and no OR word.
     */
    public String toString()
    {
	// Holds the NOT prefix for the CMS branch.
	String not = "";
        switch (addressType) {
            case TYPE_LOCALHOST:
           	return formatLocalHost();
            case TYPE_GATEWAY:
            	return formatGateway();
            case TYPE_WINS:
                return formatWINS();
            case TYPE_DNS:
                return formatDNS();
            case TYPE_DHCP:
                return formatDHCP();
            case TYPE_NETWORK:
	            // Network text is built as the when-host text, the uses or does-not-use text, then
	            // the interface label. The label comes from VPNTypeDescMap, so a null interface
	            // code, or one missing from that map, is appended by string concatenation as null.
	            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.WhenHost");
		    	NetworkConnection network = (NetworkConnection)_orCondition;
		    	if (NetworkConnection.NOT_EQUAL.equals(network.getOptOperator()))
		    	{
		    		desc += MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.DoesNotUse");
		    	}
		    	else
		    	{
		    		desc += MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.Uses");
		    	}
		    	desc += AlSignatureOrObject.getVPNTypeDescMap().get(network.getOptNetworkInterfaceType());
			// The exclusion list and its heading are added only for ETHERNET, and only when at
			// least one exclusion exists.
			if (network.getOptNetworkInterfaceType() != null &&
				network.getOptNetworkInterfaceType().equals(NetworkConnection.ETHERNET))
				{
					String exclusionConditions = formatEthernetExclusionConditions();
					if (exclusionConditions.length() > 0)
					{
						desc += MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.descTheFollowingIsTheExclusionNICList") +
							exclusionConditions;
					}
				}
		    	// The OR word is put in front after the rest is built, directly against the text
		    	// with no space, unlike the format methods, which add a space after it.
		    	if (nodeNumber > 0)
		    	{
		    		desc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR") + desc;
		    	}
		    	desc = "<html>"+desc + "</html>";
		    	return desc;
            case TYPE_CMS:
				// CMS text combines two independent choices: status 1 picks the connected sentence
				// and any other status the not-connected one, while an operator equal to NOT_EQUAL
				// puts the NOT prefix in front. For example, status 0 with NOT_EQUAL gives [NOT]
				// followed by the not-connected sentence.
				CmsConnection cms = (CmsConnection)_orCondition;
				not = "";
				if (CmsConnection.NOT_EQUAL.equals(cms.getOptOperator()))
		    	{
					not = NOT;
		    	}
                // Unboxing the stored status into a long throws NullPointerException if the
                // condition has no status; recreateObject and setCmsType each set one.
                long isConnect = cms.getConnectionStatus();
                String cmsDesc;
				if (nodeNumber > 0)
                {
					cmsDesc =  (isConnect == 1) ? MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR") + not + CMS_DESC :
						MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR") + not + CMS_NOT_DESC;
		    	}
				else
				{
	    				cmsDesc = (isConnect == 1) ? " " + not + CMS_DESC : " " + not + CMS_NOT_DESC;
				}
				cmsDesc = "<html>"+cmsDesc + "</html>";
				return cmsDesc;
	    	case TYPE_TPM:
				String tpmDesc = null;
				// TPM text is the when-host-uses or when-host-does-not-use text followed by the
				// token label from TPMTypeDescMap; a null type finds the any-token label, and a
				// type not in the map is appended as null.
				TpmDevice tpmDevice = (TpmDevice)_orCondition;
				not = "";
				if (TpmDevice.NOT_EQUAL.equals(tpmDevice.getOptOperator()))
				{
				tpmDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.WhenHostDoesNotUse");
				}
				else
				{
					tpmDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.WhenHostUses");
				}
				tpmDesc += AlSignatureOrObject.getTPMTypeDescap().get(tpmDevice.getOptType());
				if (nodeNumber > 0)
				{
				tpmDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.OR") + tpmDesc;
				}
				tpmDesc = "<html>"+tpmDesc + "</html>";
				return tpmDesc;
	    case TYPE_DNSRESOLVE:
                return formatDNSRESOLVE();
	    case TYPE_REGISTRY:
                return formatREGISTRY();
		case TYPE_WIRELESS_SSID:
			return formatWirelessSSID();
		case TYPE_NIC_DESC:
			return formatNICDescription();
		case TYPE_REMOTE_DEVICE_COMM:
			return formatRemoteDeviceComm();
		case TYPE_DOMAIN_NAME:
			return formatDomainName();
		case TYPE_ICMP_PING:
			return formatICMPRequest();
		case TYPE_LOCAL_HOST_NAME:
			return formatLocalHostName();
		case TYPE_USER_NAME:
			return formatUserName();
		case TYPE_FILE_EXISTS:
			return formatFileExists();
		case TYPE_OS_VERSION:
			return formatOSVersion();
             default:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AlSignatureOrObject.UnknownCondition");
        }
    }
    /**
     * Returns the condition code, which names the schema class of the object getObject returns.
     */
    public int getType()
    {
        return addressType;
    }
    
	/**
	 * A call with the current code does nothing; any other code discards the present condition and
	 * starts a new empty one through recreateObject, resetting the operator to 0.
	 */
	public void setType(int newType)
   	{
   		if (addressType != newType)
   		{
   			recreateObject(newType);
   		}
   	}
   	
    /**
     * Stores the operator in this object and writes it into the schema condition. The registry and
     * remote device codes have no case, so for them only the field changes and getOperator still
     * reports 0.
     */
    public void setOperator(Integer operator)
    {
        this.operator = operator;
		switch (addressType)
		{
			case TYPE_LOCALHOST:
				LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
				_localHostAddress.setOptOperator(operator);
				break;
            case TYPE_GATEWAY:
            		GatewayAddress _gatewayAddress = (GatewayAddress)_orCondition;
                _gatewayAddress.setOptOperator(operator);
                break;
		    case TYPE_WINS:
				WinsServerAddress _winsAddress = (WinsServerAddress)_orCondition;
				_winsAddress.setOptOperator(operator);
		 		break;
			case TYPE_DNS:
				DnsServerAddress _dnsAddress = (DnsServerAddress)_orCondition;
				_dnsAddress.setOptOperator(operator);
		 		break;
			case TYPE_DHCP:
				DhcpServerAddress _dhcpAddress = (DhcpServerAddress)_orCondition;
				_dhcpAddress.setOptOperator(operator);
		 		break;
		    case TYPE_NETWORK:
                NetworkConnection network = (NetworkConnection)_orCondition;
                network.setOptOperator(operator);
        			break;
            case TYPE_CMS:
                CmsConnection cms = (CmsConnection)_orCondition;
                cms.setOptOperator(operator);
                break;
            case TYPE_TPM:
	            	TpmDevice tpm = (TpmDevice)_orCondition;
	            	tpm.setOptOperator(operator);
	            	break;
	        case TYPE_DNSRESOLVE:
	            	DnsResolve dnsResolve = (DnsResolve)_orCondition;
	            	dnsResolve.setOptOperator(operator);
				break;
			case TYPE_WIRELESS_SSID:
				WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
				wirelessSSID.setOptOperator(operator);
				break;
			case TYPE_NIC_DESC:
				NICDescription nicDescription = (NICDescription)_orCondition;
				nicDescription.setOptOperator(operator);
				break;
            case TYPE_DOMAIN_NAME:
                DomainName domainName = (DomainName)_orCondition;
                domainName.setOptOperator(operator);
                break;
            case TYPE_ICMP_PING:
                ICMPRequest req = (ICMPRequest)_orCondition;
                req.setOptOperator(operator);
                break;
            case TYPE_LOCAL_HOST_NAME:
                LocalHostName localHostName = (LocalHostName)_orCondition;
                localHostName.setOptOperator(operator);
                break;
            case TYPE_USER_NAME:
                UserName userName = (UserName)_orCondition;
                userName.setOptOperator(operator);
                break;
            case TYPE_FILE_EXISTS:
                FileExists fileExists = (FileExists)_orCondition;
                fileExists.setOptOperator(operator);
                break;
            case TYPE_OS_VERSION:
                OSVersion osVersion = (OSVersion)_orCondition;
                osVersion.setOptOperator(operator);
                break;
            default:
				break;
                
        }
    
    }
    /**
     * Reads the operator from the schema condition, not from the field; a null stored operator and
     * a code with no case both give 0. The local variable shadows the operator field.
     */
    public Integer getOperator()
    {
    		Integer operator = 0;
		switch (addressType)
		{
			case TYPE_LOCALHOST:
				LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
				if (_localHostAddress.getOptOperator() != null)
				{
					operator = _localHostAddress.getOptOperator();
				}
				break;
            case TYPE_GATEWAY:
            		GatewayAddress _gatewayAddress = (GatewayAddress)_orCondition;
            		if (_gatewayAddress.getOptOperator() != null)
				{
					operator = _gatewayAddress.getOptOperator();
				}
                break;
            case TYPE_WINS:
				WinsServerAddress _winsAddress = (WinsServerAddress)_orCondition;
            		if (_winsAddress.getOptOperator() != null)
				{
					operator = _winsAddress.getOptOperator();
				}
		 		break;
			case TYPE_DNS:
				DnsServerAddress _dnsAddress = (DnsServerAddress)_orCondition;
            		if (_dnsAddress.getOptOperator() != null)
				{
					operator = _dnsAddress.getOptOperator();
				}
		 		break;
			case TYPE_DHCP:
				DhcpServerAddress _dhcpAddress = (DhcpServerAddress)_orCondition;
            		if (_dhcpAddress.getOptOperator() != null)
				{
					operator = _dhcpAddress.getOptOperator();
				}
		 		break;
		    case TYPE_NETWORK:
                NetworkConnection network = (NetworkConnection)_orCondition;
                if (network.getOptOperator() != null)
				{
					operator = network.getOptOperator();
				}
	            	break;
            case TYPE_CMS:
                CmsConnection cms = (CmsConnection)_orCondition;
                if (cms.getOptOperator() != null)
				{
					operator = cms.getOptOperator();
				}
                break;
            case TYPE_TPM:
            		TpmDevice tpm = (TpmDevice)_orCondition;
                if (tpm.getOptOperator() != null)
				{
					operator = tpm.getOptOperator();
				}
	            	break;
	        case TYPE_DNSRESOLVE:
	            	DnsResolve dnsResolve = (DnsResolve)_orCondition;
                if (dnsResolve.getOptOperator() != null)
				{
					operator = dnsResolve.getOptOperator();
				}
				break;
			case TYPE_WIRELESS_SSID:
				WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
				if (wirelessSSID.getOptOperator() != null)
				{
					operator = wirelessSSID.getOptOperator();
				}
				break;
			case TYPE_NIC_DESC:
				NICDescription nicDescription = (NICDescription)_orCondition;
				if (nicDescription.getOptOperator() != null)
				{
					operator = nicDescription.getOptOperator();
				}
				break;
            case TYPE_DOMAIN_NAME:
                DomainName domainName = (DomainName) _orCondition;
                if (domainName.getOptOperator() != null)
				{
					operator = domainName.getOptOperator();
				}
				break;
            case TYPE_ICMP_PING:
                ICMPRequest req = (ICMPRequest) _orCondition;
                if (req.getOptOperator() != null)
				{
					operator = req.getOptOperator();
				}
				break;
            case TYPE_LOCAL_HOST_NAME:
                LocalHostName localHostName = (LocalHostName) _orCondition;
                if (localHostName.getOptOperator() != null)
				{
					operator = localHostName.getOptOperator();
				}
				break;
            case TYPE_USER_NAME:
                UserName userName = (UserName) _orCondition;
                if (userName.getOptOperator() != null)
				{
					operator = userName.getOptOperator();
				}
				break;
            case TYPE_FILE_EXISTS:
                FileExists fileExists = (FileExists) _orCondition;
                if (fileExists.getOptOperator() != null)
                {
                    operator = fileExists.getOptOperator();
                }
                break;
            case TYPE_OS_VERSION:
                OSVersion osVersion = (OSVersion) _orCondition;
                if (osVersion.getOptOperator() != null)
				{
					operator = osVersion.getOptOperator();
				}
				break;
            default:
				break;
		}
		return operator;
    }
    /**
     * Returns the live condition, not a copy; changes made to it show up in this object's label
     * and lists.
     */
    public ConfigObject getObject()
    {
        return _orCondition;
    }
	/**
	 * Returns a new array holding the current location criteria, so changing the array does not
	 * change the condition; the result is null for codes other than the six location-criteria
	 * ones.
	 */
	public LocationCriteriaCondition[] getLocationCriteriaConditions()
	{
		LocationCriteriaCondition[] conditions = null;
		switch (addressType)
		{
			case TYPE_WIRELESS_SSID:
				WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
				conditions = wirelessSSID.getLocationCriteriaCondition().toArray(new LocationCriteriaCondition[0]);
				break;
			case TYPE_NIC_DESC:
				NICDescription nicDescription = (NICDescription)_orCondition;
				conditions = nicDescription.getLocationCriteriaCondition().toArray(new LocationCriteriaCondition[0]);
				break;
            case TYPE_DOMAIN_NAME:
                DomainName domainName = (DomainName) _orCondition;
                conditions = domainName.getLocationCriteriaCondition().toArray(new LocationCriteriaCondition[0]);
                break;
            case TYPE_LOCAL_HOST_NAME:
                LocalHostName localHostName = (LocalHostName) _orCondition;
                conditions = localHostName.getLocationCriteriaCondition().toArray(new LocationCriteriaCondition[0]);
                break;
            case TYPE_USER_NAME:
                UserName userName = (UserName) _orCondition;
                conditions = userName.getLocationCriteriaCondition().toArray(new LocationCriteriaCondition[0]);
                break;
            case TYPE_FILE_EXISTS:
                FileExists fileExists = (FileExists) _orCondition;
                conditions = fileExists.getLocationCriteriaCondition().toArray(new LocationCriteriaCondition[0]);
                break;
            default:
				break;
		}
		return conditions;
	}
	/**
	 * Returns the OS entries of an OS version condition as a new array, or null for any other
	 * code.
	 */
	public OS[] getOSs()
	{
		OS[] conditions = null;
		switch (addressType)
		{
			case TYPE_OS_VERSION:
				OSVersion osVersion = (OSVersion)_orCondition;
				conditions = osVersion.getOS().toArray(new OS[0]);
				break;
			default:
				break;
		}
		return conditions;
	}
	/**
	 * Calls clear on the condition, then adds the given conditions. For an OS version condition
	 * clear is called but addLocationCriteriaCondition adds nothing to it; for codes with no case
	 * here nothing is cleared or added.
	 */
	public void setLocationCriteriaConditions(LocationCriteriaCondition[] conditions)
	{
		switch (addressType)
		{
			case TYPE_WIRELESS_SSID:
				WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
				wirelessSSID.clear();
				break;
			case TYPE_NIC_DESC:
				NICDescription nicDescription = (NICDescription)_orCondition;
				nicDescription.clear();
				break;
            case TYPE_DOMAIN_NAME:
                DomainName domainName = (DomainName) _orCondition;
                domainName.clear();
                break;
            case TYPE_LOCAL_HOST_NAME:
                LocalHostName localHostName = (LocalHostName) _orCondition;
                localHostName.clear();
                break;
            case TYPE_USER_NAME:
                UserName userName = (UserName) _orCondition;
                userName.clear();
                break;
            case TYPE_FILE_EXISTS:
                FileExists fileExists = (FileExists) _orCondition;
                fileExists.clear();
                break;
            case TYPE_OS_VERSION:
                OSVersion osVersion = (OSVersion) _orCondition;
                osVersion.clear();
                break;
			default:
				break;
		}
		addLocationCriteriaConditions(conditions);
	}
	/**
	 * Calls clear on an OS version condition and then adds the given entries; for any other code
	 * nothing is cleared and addOS drops each entry.
	 */
	public void setOSs(OS[] conditions)
	{
		switch (addressType)
		{
			case TYPE_OS_VERSION:
				OSVersion osVersion = (OSVersion)_orCondition;
				osVersion.clear();
				break;
			default:
				break;
		}
		addOSs(conditions);
	}

	/**
	 * Casts without checking the code, so for a condition that is not a RemoteDeviceCommunication
	 * the cast throws ClassCastException; the setter below does the same.
	 */
	public String getRemoteDeviceCommName()
	{
		return ((RemoteDeviceCommunication)_orCondition).getDeviceName();
	}
	public void setRemoteDeviceCommName(String deviceName)
	{
		((RemoteDeviceCommunication)_orCondition).setDeviceName(deviceName);
	}
    /**
     * Builds the address list from the underlying condition object on every call.
     */
    public AddressObject[] getAddress() {
    	// Collects the addresses in a fixed order by kind, not in the order they were added: IPv4
    	// addresses, IPv6 addresses, IPv4 and IPv6 ranges, IPv4 and IPv6 subnets, MAC addresses
    	// where the condition keeps them, then host groups. The format methods and clearAllAddress
    	// work from this array, and codes without a case, such as network or registry, give an
    	// empty array.
    	DataobjectManager manager = DataobjectManager.getInstance();
        List allAddress = new ArrayList();
		switch (addressType)
		{
			case TYPE_LOCALHOST:
				LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
                for (Iterator iterator = _localHostAddress.getIpAddress().iterator();
                     iterator.hasNext(); ) {
                    IpAddress ipAddress = (IpAddress)iterator.next();
                    allAddress.add(new AddressObject(0, ipAddress));
                }
				for (Iterator iterator = _localHostAddress.getIpv6Address().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Address ipv6Address = (Ipv6Address)iterator.next();
					allAddress.add(new AddressObject(7, ipv6Address));
				}
                for (Iterator iterator = _localHostAddress.getIpRange().iterator();
                     iterator.hasNext(); ) {
                    IpRange ipRange = (IpRange)iterator.next();
                    allAddress.add(new AddressObject(1, ipRange));
                }
				for (Iterator iterator = _localHostAddress.getIpv6Range().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Range ipv6Range = (Ipv6Range)iterator.next();
					allAddress.add(new AddressObject(8, ipv6Range));
				}
                for (Iterator iterator = _localHostAddress.getSubNet().iterator();
                     iterator.hasNext(); ) {
                    SubNet subNet = (SubNet)iterator.next();
                    allAddress.add(new AddressObject(2, subNet));
                }
				for (Iterator iterator = _localHostAddress.getIpv6SubNet().iterator();
				     iterator.hasNext(); )
				{
					Ipv6SubNet ipv6SubNet = (Ipv6SubNet)iterator.next();
					allAddress.add(new AddressObject(9, ipv6SubNet));
				}
				for (Iterator iterator = _localHostAddress.getObjReference().iterator();
					 iterator.hasNext(); ) {
					ObjReference ref = (ObjReference)iterator.next();
					try {
						// Each reference is resolved by its target id through DataobjectManager;
						// when the lookup throws, the message is printed and that reference is
						// left out of the array, though it stays in the condition.
						FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
						allAddress.add(new AddressObject(5, hostgroup));
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}

                break;
			case TYPE_GATEWAY:
				GatewayAddress _gatewayAddress = (GatewayAddress)_orCondition;
				for (Iterator iterator = _gatewayAddress.getIpAddress().iterator();
                     iterator.hasNext(); ) {
                    IpAddress ipAddress = (IpAddress)iterator.next();
                    allAddress.add(new AddressObject(0, ipAddress));
                }
				for (Iterator iterator = _gatewayAddress.getIpv6Address().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Address ipv6Address = (Ipv6Address)iterator.next();
					allAddress.add(new AddressObject(7, ipv6Address));
				}
                for (Iterator iterator = _gatewayAddress.getIpRange().iterator();
                     iterator.hasNext(); ) {
                    IpRange ipRange = (IpRange)iterator.next();
                    allAddress.add(new AddressObject(1, ipRange));
                }
				for (Iterator iterator = _gatewayAddress.getIpv6Range().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Range ipv6Range = (Ipv6Range)iterator.next();
					allAddress.add(new AddressObject(8, ipv6Range));
				}
                for (Iterator iterator = _gatewayAddress.getSubNet().iterator();
                     iterator.hasNext(); ) {
                    SubNet subNet = (SubNet)iterator.next();
                    allAddress.add(new AddressObject(2, subNet));
                }
				for (Iterator iterator = _gatewayAddress.getIpv6SubNet().iterator();
				     iterator.hasNext(); )
				{
					Ipv6SubNet ipv6SubNet = (Ipv6SubNet)iterator.next();
					allAddress.add(new AddressObject(9, ipv6SubNet));
				}
                for (Iterator iterator = _gatewayAddress.getMacAddress().iterator();
                     iterator.hasNext(); ) {
                    MacAddress macAddress = (MacAddress)iterator.next();
                    allAddress.add(new AddressObject(3, macAddress));
                }
				for (Iterator iterator = _gatewayAddress.getObjReference().iterator();
					 iterator.hasNext(); ) {
					ObjReference ref = (ObjReference)iterator.next();
					try {
						FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
						allAddress.add(new AddressObject(5, hostgroup));
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
                break;
            case TYPE_WINS:
                WinsServerAddress _winsAddress = (WinsServerAddress)_orCondition;
				for (Iterator iterator = _winsAddress.getIpAddress().iterator();
                     iterator.hasNext(); ) {
                    IpAddress ipAddress = (IpAddress)iterator.next();
                    allAddress.add(new AddressObject(0, ipAddress));
                }
				for (Iterator iterator = _winsAddress.getIpv6Address().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Address ipv6Address = (Ipv6Address)iterator.next();
					allAddress.add(new AddressObject(7, ipv6Address));
				}
                for (Iterator iterator = _winsAddress.getIpRange().iterator();
                     iterator.hasNext(); ) {
                    IpRange ipRange = (IpRange)iterator.next();
                    allAddress.add(new AddressObject(1, ipRange));
                }
				for (Iterator iterator = _winsAddress.getIpv6Range().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Range ipv6Range = (Ipv6Range)iterator.next();
					allAddress.add(new AddressObject(8, ipv6Range));
				}
                for (Iterator iterator = _winsAddress.getSubNet().iterator();
                     iterator.hasNext(); ) {
                    SubNet subNet = (SubNet)iterator.next();
                    allAddress.add(new AddressObject(2, subNet));
                }
				for (Iterator iterator = _winsAddress.getIpv6SubNet().iterator();
				     iterator.hasNext(); )
				{
					Ipv6SubNet ipv6SubNet = (Ipv6SubNet)iterator.next();
					allAddress.add(new AddressObject(9, ipv6SubNet));
				}
				for (Iterator iterator = _winsAddress.getObjReference().iterator();
					 iterator.hasNext(); ) {
					ObjReference ref = (ObjReference)iterator.next();
					try {
						FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
						allAddress.add(new AddressObject(5, hostgroup));
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}

                break;
            case TYPE_DNS:
                DnsServerAddress _dnsAddress = (DnsServerAddress)_orCondition;
				for (Iterator iterator = _dnsAddress.getIpAddress().iterator();
                     iterator.hasNext(); ) {
                    IpAddress ipAddress = (IpAddress)iterator.next();
                    allAddress.add(new AddressObject(0, ipAddress));
                }
				for (Iterator iterator = _dnsAddress.getIpv6Address().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Address ipv6Address = (Ipv6Address)iterator.next();
					allAddress.add(new AddressObject(7, ipv6Address));
				}
                for (Iterator iterator = _dnsAddress.getIpRange().iterator();
                     iterator.hasNext(); ) {
                    IpRange ipRange = (IpRange)iterator.next();
                    allAddress.add(new AddressObject(1, ipRange));
                }
				for (Iterator iterator = _dnsAddress.getIpv6Range().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Range ipv6Range = (Ipv6Range)iterator.next();
					allAddress.add(new AddressObject(8, ipv6Range));
				}
                for (Iterator iterator = _dnsAddress.getSubNet().iterator();
                     iterator.hasNext(); ) {
                    SubNet subNet = (SubNet)iterator.next();
                    allAddress.add(new AddressObject(2, subNet));
                }
				for (Iterator iterator = _dnsAddress.getIpv6SubNet().iterator();
				     iterator.hasNext(); )
				{
					Ipv6SubNet ipv6SubNet = (Ipv6SubNet)iterator.next();
					allAddress.add(new AddressObject(9, ipv6SubNet));
				}
				for (Iterator iterator = _dnsAddress.getObjReference().iterator();
					 iterator.hasNext(); ) {
					ObjReference ref = (ObjReference)iterator.next();
					try {
						FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
						allAddress.add(new AddressObject(5, hostgroup));
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}

                break;
            case TYPE_DHCP:
                DhcpServerAddress _dhcpAddress = (DhcpServerAddress)_orCondition;
				for (Iterator iterator = _dhcpAddress.getIpAddress().iterator();
                     iterator.hasNext(); ) {
                    IpAddress ipAddress = (IpAddress)iterator.next();
                    allAddress.add(new AddressObject(0, ipAddress));
                }
				for (Iterator iterator = _dhcpAddress.getIpv6Address().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Address ipv6Address = (Ipv6Address)iterator.next();
					allAddress.add(new AddressObject(7, ipv6Address));
				}
                for (Iterator iterator = _dhcpAddress.getIpRange().iterator();
                     iterator.hasNext(); ) {
                    IpRange ipRange = (IpRange)iterator.next();
                    allAddress.add(new AddressObject(1, ipRange));
                }
				for (Iterator iterator = _dhcpAddress.getIpv6Range().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Range ipv6Range = (Ipv6Range)iterator.next();
					allAddress.add(new AddressObject(8, ipv6Range));
				}
                for (Iterator iterator = _dhcpAddress.getSubNet().iterator();
                     iterator.hasNext(); ) {
                    SubNet subNet = (SubNet)iterator.next();
                    allAddress.add(new AddressObject(2, subNet));
                }
				for (Iterator iterator = _dhcpAddress.getIpv6SubNet().iterator();
				     iterator.hasNext(); )
				{
					Ipv6SubNet ipv6SubNet = (Ipv6SubNet)iterator.next();
					allAddress.add(new AddressObject(9, ipv6SubNet));
				}
                for (Iterator iterator = _dhcpAddress.getMacAddress().iterator();
                     iterator.hasNext(); ) {
                    MacAddress macAddress = (MacAddress)iterator.next();
                    allAddress.add(new AddressObject(3, macAddress));
                }
				for (Iterator iterator = _dhcpAddress.getObjReference().iterator();
					 iterator.hasNext(); ) {
					ObjReference ref = (ObjReference)iterator.next();
					try {
						FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
						allAddress.add(new AddressObject(5, hostgroup));
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}

                break;
            case TYPE_DNSRESOLVE:
                DnsResolve dnsResolve = (DnsResolve)_orCondition;
				// DNS results are rebuilt into new address objects here, named with the result's
				// DNS name; a result holding both an IPv4 and an IPv6 text gives two entries, and
				// null or empty fields give none.
				for (Iterator iterator = dnsResolve.getDnsResult().iterator();
                     iterator.hasNext();) {
                    DnsResult dnsResult = (DnsResult)iterator.next();
                    String ipAddString = dnsResult.getOptIpAddress();
                    if ((ipAddString != null) && (ipAddString.length() > 0))
                    {
                        IpAddress ipAdd = new IpAddress();
                        ipAdd.setContent(ipAddString);
                        AddressObject addObj =
                            new AddressObject(0, ipAdd);
                        addObj.setName(dnsResult.getDnsName());
                        allAddress.add(addObj);
                    }
                    String ipv6AddString = dnsResult.getOptIpv6Address();
                    if ((ipv6AddString != null) && (ipv6AddString.length() > 0))
                    {
                    	Ipv6Address ipv6Add = new Ipv6Address();
                    	ipv6Add.setContent(ipv6AddString);
                    	AddressObject ipv6AddObj = new AddressObject(7, ipv6Add);
                    	ipv6AddObj.setName(dnsResult.getDnsName());
                    	allAddress.add(ipv6AddObj);
					}
                }
                break;
            case TYPE_ICMP_PING:
                ICMPRequest req = (ICMPRequest)_orCondition;
				// ICMP ping lists IPv4 and IPv6 addresses first, then DNS hosts, then host groups.
				for (Iterator iterator = req.getIpAddress().iterator();
                     iterator.hasNext(); ) {
                    IpAddress ipAddress = (IpAddress)iterator.next();
                    allAddress.add(new AddressObject(0, ipAddress));
                }
				for (Iterator iterator = req.getIpv6Address().iterator();
				     iterator.hasNext(); )
				{
					Ipv6Address ipv6Address = (Ipv6Address)iterator.next();
					allAddress.add(new AddressObject(7, ipv6Address));
				}
                for (Iterator iterator = req.getDnsHost().iterator();
                     iterator.hasNext(); ) {
                    DnsHost dnsHost = (DnsHost)iterator.next();
                    allAddress.add(new AddressObject(6, dnsHost));
                }
				for (Iterator iterator = req.getObjReference().iterator();
					 iterator.hasNext(); ) {
					ObjReference ref = (ObjReference)iterator.next();
					try {
						FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
						allAddress.add(new AddressObject(5, hostgroup));
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}

                break;
            default:
        }
        // An empty list gives an empty array, never null.
        return (AddressObject[])allAddress.toArray(new AddressObject[0]);
    }
    /**
     * Copies the condition through PolicyHandler.getCopyOfObj and wraps the copy with the same
     * code; the clone starts with nodeNumber 0 and its operator field at 0, while getOperator
     * reports whatever operator the copied condition holds.
     */
    public AlSignatureOrObject getClone() throws ConsoleException {
        ConfigObject newObj = PolicyHandler.getCopyOfObj(_orCondition);
        return new AlSignatureOrObject(addressType, newObj);
    }
    /**
     * The flag passed to ConsoleAssertion.runAssert is true exactly when this is not an ICMP ping
     * condition; the cast after it needs _orCondition to be an ICMPRequest. The same
     * check-then-cast pattern guards the mode, network, CMS, TPM and registry accessors below.
     */
    public void setICMPReqMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_ICMP_PING, "It is not ICMP Ping Address. " + addressType);
        ICMPRequest req = (ICMPRequest)_orCondition;
        req.setOptMode(mode);
	}
    public Integer getICMPReqMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_ICMP_PING, "It is not ICMP Ping Address. " + addressType);
        ICMPRequest req = (ICMPRequest)_orCondition;
        return req.getOptMode();
	}
    /**
     * Mode accessors for local host, WINS and DNS conditions; the mode decides between the all and
     * any sentences, and the formatters treat null as all.
     */
    public void setLocalHostMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_LOCALHOST, "It is not Local Host Address. " + addressType);
        LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
        _localHostAddress.setOptMode(mode);
	}
    public Integer getLocalHostMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_LOCALHOST, "It is not Local Host Address. " + addressType);
        LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
        return _localHostAddress.getOptMode();
	}
    public void setWinsAddressMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_WINS, "It is not WINS Server Address. " + addressType);
        WinsServerAddress _localHostAddress = (WinsServerAddress)_orCondition;
        _localHostAddress.setOptMode(mode);
	}
    public Integer getWinsAddressMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_WINS, "It is not WINS Server Address. " + addressType);
        WinsServerAddress _localHostAddress = (WinsServerAddress)_orCondition;
        return _localHostAddress.getOptMode();
	}
    public void setDnsAddressMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_DNS, "It is not DNS Server Address. " + addressType);
        DnsServerAddress _localHostAddress = (DnsServerAddress)_orCondition;
        _localHostAddress.setOptMode(mode);
	}
    public Integer getDnsAddressMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_DNS, "It is not DNS Server Address. " + addressType);
        DnsServerAddress _localHostAddress = (DnsServerAddress)_orCondition;
        return _localHostAddress.getOptMode();
	}
    /**
     * Takes the label shown for a connection kind, not its code, and converts it through
     * VPNDescTypeMap; a label not in the map stores a null interface type.
     */
    public void setNetworkType(String newType)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_NETWORK, "It is not Network connection type: " + addressType);
		NetworkConnection network = (NetworkConnection)_orCondition;
        Integer vpn = getVPNDescTypeMap().get(newType);
        network.setOptNetworkInterfaceType(vpn);
	}
    /**
     * Returns the stored interface code, which toString turns back into a label through
     * VPNTypeDescMap.
     */
    public Integer getNetworkType()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_NETWORK, "It is not Network connection type: " + addressType);
        NetworkConnection network = (NetworkConnection)_orCondition;
        return network.getOptNetworkInterfaceType();
	}
    /**
     * Returns a new array of the exclusion conditions, or null when this is not a network
     * condition.
     */
    public EthernetExclusionCondition[] getEthernetExclusionConditions()
    {
    	EthernetExclusionCondition[] conditions = null;
    	switch (addressType)
        {
            case TYPE_NETWORK:
            	NetworkConnection network = (NetworkConnection)_orCondition;
            	conditions = network.getEthernetExclusionCondition().toArray(new EthernetExclusionCondition[0]);
			break;
            default:
				break;
        }
		return conditions;
	}
	/**
	 * Calls clear on the network condition and then adds the given exclusions; for any other code
	 * the call does nothing.
	 */
	public void setEthernetExclusionConditions(EthernetExclusionCondition[] conditions)
    {
    	switch (addressType)
        {
            case TYPE_NETWORK:
            	NetworkConnection network = (NetworkConnection)_orCondition;
            	network.clear();
            	addEthernetExclusionConditions(conditions);
			break;
            default:
				break;
        }
	}

    /**
     * Stores 1 for connected and 0 otherwise, the two values getCmsType and the CMS label test
     * for.
     */
    public void setCmsType(boolean connect)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_CMS, "It is not Cms connection type: " + addressType);
		CmsConnection cms = (CmsConnection)_orCondition;
	    	cms.setConnectionStatus(connect ? Long.valueOf(1L) : Long.valueOf(0L));
    }
    /**
     * True only when the stored status is exactly 1.
     */
    public boolean getCmsType()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_CMS, "It is not Cms connection type: " + addressType);
        CmsConnection cms = (CmsConnection)_orCondition;
        return cms.getConnectionStatus().longValue() == 1;
    }
	/**
	 * The token type may be null, which the TPM label shows as any token.
	 */
	public void setTpmType(Integer newType)
	{
		 ConsoleAssertion.runAssert(addressType != TYPE_TPM, "It is not Trusted Plateform Module type: " + addressType);
		 TpmDevice tpmDevice = (TpmDevice)_orCondition;
		 tpmDevice.setOptType(newType);
	}
	public Integer getTpmType()
	{
		 ConsoleAssertion.runAssert(addressType != TYPE_TPM, "It is not Trusted Plateform Module type: " + addressType);
		 TpmDevice tpmDevice = (TpmDevice)_orCondition;
		 return tpmDevice.getOptType();
	}

    /**
     * Duplicates the condition through WashIDHandler with a fresh, empty map for each paste and
     * wraps the duplicate with the same code; any exception from the duplication is wrapped in
     * ConsoleException.
     */
    public CopitableObject getPastedObject() throws ConsoleException
    {
        try
        {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            ConfigObject newObj = washer.duplicateObject(_orCondition, createdObj);
            return new AlSignatureOrObject(addressType, newObj);
        }
        catch (Exception ex)
        {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Empties the condition by removing all its children, then adds each address in list order
     * through addAddress, so kinds the condition does not take are dropped. The TPM code is
     * emptied here although addAddress adds nothing to it; codes with no case here are not
     * emptied, and addAddress adds nothing to them either.
     */
    public void setNewAddresses(List<AddressObject> addresslist)
    {
		switch (addressType)
		{
			case AlSignatureOrObject.TYPE_LOCALHOST:
				LocalHostAddress _localHostAddress = (LocalHostAddress)_orCondition;
				removeAllChildrean(_localHostAddress);
				break;
			case TYPE_GATEWAY:
				GatewayAddress _gatewayAddress = (GatewayAddress)_orCondition;
				removeAllChildrean(_gatewayAddress);
				break;
            case AlSignatureOrObject.TYPE_WINS:
                WinsServerAddress _winsAddress = (WinsServerAddress)_orCondition;
				removeAllChildrean(_winsAddress);
                break;
            case AlSignatureOrObject.TYPE_DNS:
                DnsServerAddress _dnsAddress = (DnsServerAddress)_orCondition;
				removeAllChildrean(_dnsAddress);
                break;
            case AlSignatureOrObject.TYPE_DHCP:
                DhcpServerAddress _dhcpAddress = (DhcpServerAddress)_orCondition;
				removeAllChildrean(_dhcpAddress);
                break;
            case AlSignatureOrObject.TYPE_TPM:
	            	TpmDevice tpmDevice = (TpmDevice)_orCondition;
				removeAllChildrean(tpmDevice);
				break;
            case AlSignatureOrObject.TYPE_DNSRESOLVE:
				DnsResolve dnsResolve = (DnsResolve)_orCondition;
				removeAllChildrean(dnsResolve);
				break;
            case AlSignatureOrObject.TYPE_ICMP_PING:
				ICMPRequest req = (ICMPRequest)_orCondition;
				removeAllChildrean(req);
				break;
	default:
		break;
        }
        for (Iterator iterator = addresslist.iterator(); iterator.hasNext(); ) {
            AddressObject newAddr = (AddressObject)iterator.next();
            addAddress(newAddr);
        }
    }


	/**
	 * Sets this entry's position; any value above 0 makes the label begin with the OR word.
	 */
	public void setCountNumber(int newCnt)
	{
		nodeNumber = newCnt;
	}

	/**
	 * Packs the registry condition into five slots for the editor: slot 0 the part kind (0 key, 1
	 * value, 2 data), slot 1 the operator (0 for EXIST or EQUAL, 1 otherwise), slot 2 the name,
	 * and for data only slot 3 the data type (0 for REG_SZ, 1 for REG_DWORD, 2 otherwise) and slot
	 * 4 the data value. Parts are read key, value, data, each overwriting earlier slots, so if
	 * several are set the data part wins. With none set every slot is null.
	 */
	public Object[] getRegistryData()
	{
		ConsoleAssertion.runAssert(addressType != TYPE_REGISTRY, "It is not Registry Key type: " + addressType);
		Object[] ret = new Object[5];
		AlRegistry registry = (AlRegistry)_orCondition;
		RegistryKey regKey = registry.getOptRegistryKey();
		if (regKey != null)
		{
			ret[0] = 0;
			Integer operator = regKey.getOptOperator();
			if (operator == null)
		    operator = regKey.getDefOperator();

			if (RegistryKey.EXIST.equals(operator))
				ret[1] = 0;
			else
				ret[1] = 1;

			ret[2] = regKey.getKeyName();
		}
		RegistryValue regValue = registry.getOptRegistryValue();
		if (regValue != null)
		{
			ret[0] = 1;
            Integer operator = regValue.getOptOperator();
            if (operator == null)
	        operator = regValue.getDefOperator();

            if (RegistryValue.EXIST.equals(operator))
				ret[1] = 0;
			else
				ret[1] = 1;

			ret[2] = regValue.getValueName();
		}
		RegistryData regData = registry.getOptRegistryData();
		if (regData != null)
		{
			ret[0] = 2;
			Integer operator = regData.getOptOperator();
			if (operator == null)
		    operator = regData.getDefOperator();

			if (RegistryData.EQUAL.equals(operator))
				ret[1] = 0;
			else
				ret[1] = 1;

			ret[2] = regData.getDataName();
			Integer type = regData.getDataType();
			if (RegistryData.REG_SZ.equals(type))
				ret[3] = 0;
			else if (RegistryData.REG_DWORD.equals(type))
				ret[3] = 1;
			else
				ret[3] = 2;

			ret[4] = regData.getDataValue();
		}

		return ret;
	}
   
	/**
	 * Writes an array laid out as getRegistryData returns it. An array whose length is not 5 is
	 * ignored; slot 0 must be a non-null Integer or the cast and intValue call fail. When the
	 * chosen part is missing, a new one is created and the other two parts are set to null; when
	 * it exists, it is updated in place and the other parts are left alone. A kind other than 0, 1
	 * or 2 changes nothing. For example, {2, 1, Name, 1, 5} sets a data part with NOT_EQUAL, name
	 * Name, type REG_DWORD and value 5.
	 */
	public void setRegistryData(Object[] ret)
	{
		ConsoleAssertion.runAssert(addressType != TYPE_REGISTRY, "It is not Registry Key type: " + addressType);
		AlRegistry registry = (AlRegistry)_orCondition;
		if (ret.length != 5)
			return;
		Integer type = (Integer)ret[0];
		int i_type = type.intValue();
		if (i_type == 0)
		{
			RegistryKey regKey = registry.getOptRegistryKey();
			if (regKey == null)
			{
				regKey = new RegistryKey();
				registry.setOptRegistryKey(regKey);
				registry.setOptRegistryData(null);
				registry.setOptRegistryValue(null);
			}
			Integer operator = (Integer)ret[1];
			if (operator.intValue() == 0)
				regKey.setOptOperator(RegistryKey.EXIST);
			else
				regKey.setOptOperator(RegistryKey.NOT_EXIST);
			String keyName = (String)ret[2];
			regKey.setKeyName(keyName);
		}
		else if (i_type == 1)
		{
			RegistryValue regValue = registry.getOptRegistryValue();
			if (regValue == null)
			{
				regValue = new RegistryValue();
				registry.setOptRegistryValue(regValue);
				registry.setOptRegistryKey(null);
				registry.setOptRegistryData(null);
			}
			Integer operator = (Integer)ret[1];
			if (operator.intValue() == 0)
				regValue.setOptOperator(RegistryValue.EXIST);
			else
				regValue.setOptOperator(RegistryValue.NOT_EXIST);
			String valueName = (String)ret[2];
			regValue.setValueName(valueName);
		}
		else if (i_type == 2)
		{
			RegistryData regData = registry.getOptRegistryData();
			if (regData == null)
			{
				regData = new RegistryData();
				registry.setOptRegistryData(regData);
				registry.setOptRegistryKey(null);
				registry.setOptRegistryValue(null);
			}
			Integer operator = (Integer)ret[1];
			if (operator.intValue() == 0)
				regData.setOptOperator(RegistryData.EQUAL);
			else
				regData.setOptOperator(RegistryData.NOT_EQUAL);
			String valueName = (String)ret[2];
			regData.setDataName(valueName);
			Integer valueType = (Integer)ret[3];
			// Any data-type code other than 0 or 1 is stored as REG_BINARY, while getRegistryData
			// reports any type other than REG_SZ or REG_DWORD as 2.
			if (valueType.intValue() == 0)
				regData.setDataType(RegistryData.REG_SZ);
			else if (valueType.intValue() == 1)
				regData.setDataType(RegistryData.REG_DWORD);
			else
				regData.setDataType(RegistryData.REG_BINARY);
			String value = (String)ret[4];
			regData.setDataValue(value);
		}
	}

}
