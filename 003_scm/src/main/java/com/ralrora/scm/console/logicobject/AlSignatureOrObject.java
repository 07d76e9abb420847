/*
 * Wraps one location-signature condition: a single schema ConfigObject whose concrete class is
 * chosen by an integer type code, together with the calls that edit it and the text that describes
 * it. Callers build or switch the condition with the constructors or setType. They then feed
 * entries through addAddress, replaceAddress, setNewAddresses, the location-criteria and
 * Ethernet-exclusion setters, or the registry array. Each editing call casts the wrapped object
 * according to addressType, so the type code and the object class must always agree. toString
 * renders an HTML summary from localized labels loaded once in the static blocks, prefixed with an
 * "OR" label when setCountNumber has set a position above zero. getClone and getPastedObject
 * produce independent copies that keep the same type code.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.CmsConnection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsResult;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.configobject.schema.RemoteDeviceCommunication;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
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
import java.util.Objects;
import java.util.Vector;

/**
 * One condition entry. addressType picks the schema class held in _orCondition, and every switch
 * below dispatches on that code before casting. As a CountableInt it is told its position through
 * setCountNumber. As a CopitableObject it can produce a duplicate through getPastedObject.
 */
public class  AlSignatureOrObject extends AbstractUIObject
                                implements DeletableObjInt, 
                                           CountableInt, 
                                           CopitableObject
{
    /**
     * Plain string tags for the two host-address modes. The schema objects themselves store the
     * mode as the Integer constants of their own classes, as recreateObject shows for the
     * match-any default.
     */
    public static final String  MATCH_ALL = "MATCH_ALL_HOST_ADDR";
    public static final String  MATCH_ANY = "MATCH_ANY_HOST_ADDR";

    /**
     * String names for the connection kinds. VPNTypeDescMap and VPNDescTypeMap are keyed by the
     * Integer constants of NetworkConnection, not by these strings.
     */
    public static final String PPTP       = "PPTP";
    public static final String VPN        = "VPN";
    public static final String ALL        = "ALL";
    public static final String ETHERNET   = "ETHERNET";
    public static final String DUN        = "DUN";
    public static final String VP_CISCO3000 = "VP_CISCO3000";
    public static final String VP_SAFENET  = "VP_SAFENET";
    public static final String VP_CHECKPOINT = "VP_CHECKPOINT";
    public static final String VP_NETSCREEN = "VP_NETSCREEN";
    public static final String VP_ENTERASYS_AURO = "VP_ENTERASYS_AURO";
    public static final String VP_NORTEL = "VP_NORTEL";
    public static final String VP_AVENTAIL_SSLVPN = "VP_AVENTAIL_SSLVPN";
    public static final String VP_ALCATEL = "VP_ALCATEL";
    public static final String VP_JUNIPER_SSL = "VP_JUNIPER_SSL";

    /**
     * These labels are final and filled from the resource bundle in the static block, so they hold
     * the text of whatever language MessageResources served when the class was first loaded.
     */
    public static final String MATCH_ALL_LOCAL_DESC;
    public static final String MATCH_ANY_LOCAL_DESC;
    public static final String NO_MATCH_ALL_LOCAL_DESC;
    public static final String MATCH_ALL_WINS_DESC;
    public static final String MATCH_ANY_WINS_DESC;
    public static final String NO_MATCH_ALL_WINS_DESC;
    public static final String MATCH_ALL_DNS_DESC;
    public static final String MATCH_ANY_DNS_DESC;
    public static final String NO_MATCH_ALL_DNS_DESC;
    public static final String GATEWAY_DESC;
    public static final String NO_GATEWAY_DESC;
    public static final String DHCP_DESC;
    public static final String NO_DHCP_DESC;
    public static final String CMS_DESC;
    public static final String CMS_NOT_DESC;
    public static final String DNSRESOLVE_DESC;
    public static final String NO_DNSRESOLVE_DESC;
    public static final String WIRELESS_SSID_DESC;
    public static final String NO_WIRELESS_SSID_DESC;
    public static final String NIC_DESCRIPTION_DESC;
    public static final String NO_NIC_DESCRIPTION_DESC;
    public static final String REMOTE_DEVICE_COMM_DESC;
    public static final String DOMAIN_NAME_DESC;
    public static final String NO_DOMAIN_NAME_DESC;
    public static final String ALL_DESC;
    public static final String PPTP_DESC;
    public static final String DUN_DESC;
    public static final String VP_CISCO3000_DESC;
    public static final String VP_SAFENET_DESC;
    public static final String VP_CHECKPOINT_DESC;
    public static final String VP_NETSCREEN_DESC;
    public static final String VP_ENTERASYS_AURO_DESC;
    public static final String VP_NORTEL_DESC;
    public static final String VP_AVENTAIL_SSLVPN_DESC;
    public static final String VP_JUNIPER_SSLVPN_DESC;
    public static final String VP_ALCATEL_DESC;
    public static final String ETHERNET_DESC;
    public static final String WIRELESS_DESC;
    public static final String TPM_IBM_TOKEN;
    public static final String TPM_HP_TOKEN;
    public static final String TPM_ANY_TOKEN;
    /**
     * Prefix for negated connection-status text. It is a fixed literal rather than a bundle
     * lookup, and among the formatters only the TYPE_CMS branch of toString uses it.
     */
    public static final String NOT;


    /**
     * Headers for the four ping-check states that formatICMPRequest chooses between.
     */
    public static final String ICMP_REQ_PING_ANY_DESC;
    public static final String ICMP_REQ_PING_ALL_DESC;
    public static final String ICMP_REQ_NOT_PING_ANY_DESC;
    public static final String ICMP_REQ_NOT_PING_ALL_DESC;
    static {
        // Every label comes from the same bundle name, and each key is prefixed with this class
        // name.
        MessageResources msgRes = MessageResources.getInstance();
        MATCH_ALL_LOCAL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                        , "AlSignatureOrObject.descIfAllIPOfAgentAreListedBelow");
        MATCH_ANY_LOCAL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                        , "AlSignatureOrObject.descIfAgentHasOneOfIPListedBelow");
        NO_MATCH_ALL_LOCAL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentDoesNotHaveAnyAddressListedBelow");
        MATCH_ALL_WINS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAllWINSServerIPsListedBelow");
        MATCH_ANY_WINS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfWINSServerIPsIsOneOfAddressBelow");
        NO_MATCH_ALL_WINS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAnyWINSServerIPsAreNotAddressBelow");
        MATCH_ALL_DNS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAllDNSServerIPListedBelow");
        MATCH_ANY_DNS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfDNSServerIPsOneOfAddressBelow");
        NO_MATCH_ALL_DNS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAnyDNSServerIPNotAddressBelow");
        GATEWAY_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfGatewayMatchesBelow");
        NO_GATEWAY_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfNoGatewayMatchesBelow");
        DHCP_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfDHCPMatchesBelow");
        NO_DHCP_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfNoDHCPMatchesBelow");
        CMS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descHostConnectToPolicyManager");
        CMS_NOT_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descHostNotConnectToPolicyManager");
        DNSRESOLVE_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descDNSLookupFindsRightIP");
        NO_DNSRESOLVE_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descDNSLookupNotFindRightIP");
        WIRELESS_SSID_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentUseOneOfWirelessSSID");
        NO_WIRELESS_SSID_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentNotUseWirelessSSID");
        NIC_DESCRIPTION_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentUseOneNICDescBelow");
        NO_NIC_DESCRIPTION_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentNotUseNICDescBelow");
        REMOTE_DEVICE_COMM_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfRemoteDeviceNameIs");
        DOMAIN_NAME_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentUseOneDomainNameBelow");
        NO_DOMAIN_NAME_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.descIfAgentNotUseNomainNameBelow");
        ALL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbAnyNetworking");
        PPTP_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbMicroPPTPVPN");
        DUN_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbDialupNetworking");
        VP_CISCO3000_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbCISCOVPN");
        VP_SAFENET_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbSafeNetSoftRemoteVPN");
        VP_CHECKPOINT_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbCheckPointVPN1");
        VP_NETSCREEN_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbNetScreenRemoteVPN");
        VP_ENTERASYS_AURO_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbEnterasysAuroreanVPN");
        VP_NORTEL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbNortelContivityVPN");
        VP_AVENTAIL_SSLVPN_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbAventailSSLVPN");
        VP_JUNIPER_SSLVPN_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbJuniperSSLVPN");
        VP_ALCATEL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbAlcatelVPN");
        ETHERNET_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbEthernet");
        WIRELESS_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbWireless");
        TPM_IBM_TOKEN = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbIBMTPMToken");
        TPM_HP_TOKEN = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmbHPTPMToken");
        TPM_ANY_TOKEN = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.cmdAnyTPMToken");
        // Assigned directly rather than read from the bundle, so it reads the same in every
        // language.
        NOT = "[NOT] ";

        // The ping headers come after NOT only because of where they are declared; they are read
        // independently of it.
        ICMP_REQ_PING_ANY_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                  , "AlSignatureOrObject.pinganyhost");
        ICMP_REQ_PING_ALL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.pingallhost");
        ICMP_REQ_NOT_PING_ANY_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.notpinganyhost");
        ICMP_REQ_NOT_PING_ALL_DESC = msgRes.getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.notpingallhost");
    }

    /**
     * Type codes stored in addressType. Each code selects one schema class in recreateObject and
     * one branch in the add, format and operator switches.
     */
    public static final int TYPE_LOCALHOST = 0; 
    public static final int TYPE_GATEWAY = 1; 
    public static final int TYPE_WINS = 2; 
    public static final int TYPE_DNS = 3; 
    public static final int TYPE_DHCP = 4; 
    public static final int TYPE_NETWORK = 5; 
    public static final int TYPE_CMS = 6; 
    public static final int TYPE_HI = 7;
    public static final int TYPE_TPM = 8;
    public static final int TYPE_DNSRESOLVE = 9;
    public static final int TYPE_REGISTRY = 10;
    public static final int TYPE_WIRELESS_SSID = 11;
    public static final int TYPE_NIC_DESC = 12;
    public static final int TYPE_REMOTE_DEVICE_COMM = 13;
    public static final int TYPE_DOMAIN_NAME = 14;
    public static final int TYPE_ICMP_PING = 15;

    /**
     * Forward map from NetworkConnection interface-type codes to display labels, used by toString.
     * VPNDescTypeMap is the reverse map, used by setNetworkType, which receives a label. The two
     * maps must list the same pairs for a round trip to work. The reverse map is keyed by
     * localized text, so two labels that localize to the same string would overwrite each other
     * there.
     */
    public static final Map<Integer, String> VPNTypeDescMap;
    public static final Map<String, Integer> VPNDescTypeMap;
    /**
     * Maps TPM token codes to labels. The null key stands for a device with no type set, so such a
     * device reads as the any-token label.
     */
    public static final Map<Integer, String> TPMTypeDescMap;

    static {
        // Both maps are filled once here and are never changed afterwards by the code in this
        // class.
        VPNTypeDescMap = new HashMap<> ();
        VPNDescTypeMap = new HashMap<> ();
        // Forward entries, interface-type code to label. For example, NetworkConnection.DUN maps
        // to the dial-up label that the new NetworkConnection from recreateObject shows by
        // default.
        VPNTypeDescMap.put(NetworkConnection.ALL, ALL_DESC);
        VPNTypeDescMap.put(NetworkConnection.PPTP, PPTP_DESC);
        VPNTypeDescMap.put(NetworkConnection.DUN, DUN_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_CISCO3000, VP_CISCO3000_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_CHECKPOINT, VP_CHECKPOINT_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_NETSCREEN, VP_NETSCREEN_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_NORTEL, VP_NORTEL_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_ENTERASYS_AURO, VP_ENTERASYS_AURO_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_SAFENET, VP_SAFENET_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_AVENTAIL_SSLVPN, VP_AVENTAIL_SSLVPN_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_ALCATEL, VP_ALCATEL_DESC);
        VPNTypeDescMap.put(NetworkConnection.ETHERNET, ETHERNET_DESC);
        VPNTypeDescMap.put(NetworkConnection.WLAN, WIRELESS_DESC);
        VPNTypeDescMap.put(NetworkConnection.VP_JUNIPER_SSL, VP_JUNIPER_SSLVPN_DESC);

        // Reverse entries, the same pairs swapped, so the label selected in a list can be turned
        // back into an interface-type code.
        VPNDescTypeMap.put(ALL_DESC, NetworkConnection.ALL);
        VPNDescTypeMap.put(PPTP_DESC, NetworkConnection.PPTP);
        VPNDescTypeMap.put(DUN_DESC, NetworkConnection.DUN);
        VPNDescTypeMap.put(VP_CISCO3000_DESC, NetworkConnection.VP_CISCO3000);
        VPNDescTypeMap.put(VP_CHECKPOINT_DESC, NetworkConnection.VP_CHECKPOINT);
        VPNDescTypeMap.put(VP_NETSCREEN_DESC, NetworkConnection.VP_NETSCREEN);
        VPNDescTypeMap.put(VP_NORTEL_DESC, NetworkConnection.VP_NORTEL);
        VPNDescTypeMap.put(VP_ENTERASYS_AURO_DESC, NetworkConnection.VP_ENTERASYS_AURO);
        VPNDescTypeMap.put(VP_SAFENET_DESC, NetworkConnection.VP_SAFENET);
        VPNDescTypeMap.put(VP_AVENTAIL_SSLVPN_DESC, NetworkConnection.VP_AVENTAIL_SSLVPN);
        VPNDescTypeMap.put(VP_ALCATEL_DESC, NetworkConnection.VP_ALCATEL);
        VPNDescTypeMap.put(ETHERNET_DESC, NetworkConnection.ETHERNET);
        VPNDescTypeMap.put(WIRELESS_DESC, NetworkConnection.WLAN);
        VPNDescTypeMap.put(VP_JUNIPER_SSLVPN_DESC, NetworkConnection.VP_JUNIPER_SSL);

        // TPM labels are needed only in the forward direction, because setTpmType takes the code
        // itself.
        TPMTypeDescMap = new HashMap<> ();
        TPMTypeDescMap.put(TpmDevice.IBM_TPM_TOKEN, TPM_IBM_TOKEN);
        TPMTypeDescMap.put(TpmDevice.HP_TPM_TOKEN, TPM_HP_TOKEN);
        // HashMap accepts a null key, so TPMTypeDescMap.get(null) returns TPM_ANY_TOKEN instead of
        // null.
        TPMTypeDescMap.put(null, TPM_ANY_TOKEN);
    }

    /**
     * Type code that controls every cast of _orCondition in this class. It is changed only by the
     * constructors and by recreateObject.
     */
    private int addressType;
    /**
     * The schema object being edited. delete detaches it from its parent, and getObject hands it
     * out unchanged.
     */
    private ConfigObject _orCondition;
    
    /**
     * List position set by setCountNumber. Any value above zero makes every formatter put the
     * localized "OR" label before its header.
     */
    private int nodeNumber = 0;
    /**
     * Last operator given to setOperator, or 0 after recreateObject. getOperator does not read
     * this field; it reads the schema object.
     */
    private Integer operator = 0;

    /**
     * Leaves addressType at 0 and _orCondition null. setType with 0 would then do nothing, because
     * it rebuilds only when the code changes.
     */
    public AlSignatureOrObject()
    {
    }

    /**
     * Adopts an existing schema object as it is, with no defaults applied. getClone and
     * getPastedObject rely on this to wrap their copies, and the caller must pass a type code that
     * matches the object's class.
     */
    public AlSignatureOrObject(int type, ConfigObject object)
    {
        addressType = type;
        _orCondition = object;
    }

    /**
     * Builds a fresh schema object with this type's defaults through recreateObject.
     */
    public AlSignatureOrObject(int type)
    {
        addressType = type;
        recreateObject(type);
    }

    /**
     * Copies one AddressObject into the list of the wrapped schema object that matches its address
     * kind. Any pairing of condition type and address kind without a case is ignored without
     * error; for example, a MAC address given to a local-host condition is dropped. Host groups
     * are stored as new ObjReference entries that point at the group's id, not as the group object
     * itself.
     */
    public void addAddress(AddressObject newAddr)
    {
        // address kinds: 0 IP address, 1 IP range, 2 subnet, 3 MAC, 5 host group, 6 DNS host
        switch (addressType)
        {
            // Local-host conditions accept IP addresses, ranges, subnets and host groups.
            case TYPE_LOCALHOST:
            {
                LocalHostAddress local = (LocalHostAddress)_orCondition;
                switch (newAddr.getType())
                {
                    case 0:
                        local.addIpAddress((IpAddress)newAddr.getObject());
                        break;
                    case 1:
                        local.addIpRange((IpRange)newAddr.getObject());
                        break;
                    case 2:
                        local.addSubNet((SubNet)newAddr.getObject());
                        break;
	            	case 5:
	            		// The reference is rebuilt from the group's id on every add;
	            		// indexOfHostGroup later finds it again by that id.
	            		local.addObjReference(hostGroupReference(newAddr.getHostGroup()));
	            		break;                        
                }
                break;
            }

            // Gateway conditions also accept MAC addresses (kind 3), which the local-host, WINS
            // and DNS branches do not.
            case TYPE_GATEWAY:
            {
                GatewayAddress gateway = (GatewayAddress)_orCondition;
                switch (newAddr.getType())
                {
                    case 0:
                        gateway.addIpAddress((IpAddress)newAddr.getObject());
                        break;
                    case 1:
                        gateway.addIpRange((IpRange)newAddr.getObject());
                        break;
                    case 2:
                        gateway.addSubNet((SubNet)newAddr.getObject());
                        break;
                    case 3:
                        gateway.addMacAddress((MacAddress)newAddr.getObject());
                        break;
	            	case 5:
	            		gateway.addObjReference(hostGroupReference(newAddr.getHostGroup()));
	            		break;                        
                }
                break;
            }

            // WINS server conditions take the same four kinds as local host.
            case TYPE_WINS:
            {
                WinsServerAddress wins = (WinsServerAddress)_orCondition;
                switch (newAddr.getType())
                {
                    case 0:
                        wins.addIpAddress((IpAddress)newAddr.getObject());
                        break;
                    case 1:
                        wins.addIpRange((IpRange)newAddr.getObject());
                        break;
                    case 2:
                        wins.addSubNet((SubNet)newAddr.getObject());
                        break;
	            	case 5:
	            		wins.addObjReference(hostGroupReference(newAddr.getHostGroup()));
	            		break;                        
                }
                break;
            }

            // DNS server conditions take the same four kinds as local host.
            case TYPE_DNS:
            {
                DnsServerAddress dns = (DnsServerAddress)_orCondition;
                switch (newAddr.getType())
                {
                    case 0:
                        dns.addIpAddress((IpAddress)newAddr.getObject());
                        break;
                    case 1:
                        dns.addIpRange((IpRange)newAddr.getObject());
                        break;
                    case 2:
                        dns.addSubNet((SubNet)newAddr.getObject());
                        break;
	            	case 5:
	            		dns.addObjReference(hostGroupReference(newAddr.getHostGroup()));
	            		break;                        
                }
                break;
            }

            // DHCP server conditions accept MAC addresses as well, like gateway.
            case TYPE_DHCP:
            {
                DhcpServerAddress dhcp = (DhcpServerAddress)_orCondition;
                switch (newAddr.getType())
                {
                    case 0:
                        dhcp.addIpAddress((IpAddress)newAddr.getObject());
                        break;
                    case 1:
                        dhcp.addIpRange((IpRange)newAddr.getObject());
                        break;
                    case 2:
                        dhcp.addSubNet((SubNet)newAddr.getObject());
                        break;
                    case 3:
                        dhcp.addMacAddress((MacAddress)newAddr.getObject());
                        break;
	            	case 5:
	            		dhcp.addObjReference(hostGroupReference(newAddr.getHostGroup()));
	            		break;                        
                }
                break;
            }

            // A DNS-resolve condition stores name-and-address pairs, so only kind 0 is accepted.
            // The name comes from AddressObject.getName, and only the text content of the
            // IpAddress is kept.
            case TYPE_DNSRESOLVE:
            {
                DnsResolve dnsResolve = (DnsResolve)_orCondition;
                switch (newAddr.getType())
                {
                    case 0:
                        // A new DnsResult is built from the wrapper's fields. getAddress later
                        // rebuilds an IpAddress from these fields, so the round trip keeps the
                        // name and the address text.
                        DnsResult result = new DnsResult();
                        result.setDnsName(newAddr.getName());
                        result.setOptIpAddress(((IpAddress)newAddr.getObject()).getContent());
                        dnsResolve.addDnsResult(result);
                        break;
                }
                break;
            }
        	// Ping conditions accept single IPs, host groups and DNS host names (kind 6), but not
        	// ranges, subnets or MAC addresses.
        	case TYPE_ICMP_PING:
        		ICMPRequest req = (ICMPRequest)_orCondition;
        		switch (newAddr.getType())
        		{
        			case 0:
        				req.addIpAddress((IpAddress)newAddr.getObject());
        				break;
	            	case 5:
	            		req.addObjReference(hostGroupReference(newAddr.getHostGroup()));
	            		break;    
        			case 6:
        				    req.addDnsHost((DnsHost)newAddr.getObject());
        				    break;         				
        		}
        		break;
        }
    }

    /**
     * Adds the conditions in array order, one at a time. An empty array adds nothing, and a null
     * array fails on its length.
     */
    public void addLocationCriteriaConditions(LocationCriteriaCondition[] newConditions)
    {
        for (int index = 0; index < newConditions.length; index++)
            addLocationCriteriaCondition(newConditions[index]);        
    }
    
    /**
     * Only domain-name, wireless-SSID and NIC-description conditions hold location criteria. For
     * any other type this call is ignored.
     */
    public void addLocationCriteriaCondition(LocationCriteriaCondition newCondition)
    {
        switch (addressType)
        {
            case TYPE_DOMAIN_NAME:
            {
                DomainName domainName = (DomainName)_orCondition;
                domainName.addLocationCriteriaCondition(newCondition);
                break;
            }

            case TYPE_WIRELESS_SSID:
            {
                WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
                wirelessSSID.addLocationCriteriaCondition(newCondition);
                break;
            }

            case TYPE_NIC_DESC:
            {
                NICDescription nicDescription = (NICDescription)_orCondition;
                nicDescription.addLocationCriteriaCondition(newCondition);
                break;
            }
        }
    }

    /**
     * Replaces in place so the entry keeps its list position. When the kind changes, or for ICMP
     * ping entries, the old entry is removed and the new one is appended at the end instead.
     */
    public void replaceAddress(AddressObject oldObj, AddressObject newObj)
    {
        // Passing the same wrapper twice is a no-op, so nothing is removed and then re-added.
        if (oldObj == newObj) return;
        if (oldObj.getType() != newObj.getType() || addressType == TYPE_ICMP_PING)
        {
            // The removal goes through the AddressObject itself. The new entry then takes the
            // normal addAddress path and is appended to the list for its kind.
            oldObj.delete();
            addAddress(newObj);
            return;
        }
        
        // Index of the old entry in its list. When no entry matches, the -1 is handed on unchanged
        // to the setter.
        int index;
        switch (addressType)
        {
            case TYPE_LOCALHOST:
            {
                LocalHostAddress local = (LocalHostAddress)_orCondition;
                switch (newObj.getType())
                {
                    case 0:
                        // indexOf compares with the list elements' equals. For example, with IPs
                        // [a, b, c] and old b, index is 1 and the new IP is written at position 1,
                        // so display order is kept.
                        index = local.getIpAddress().indexOf(oldObj.getObject());
                        local.setIpAddress(index, (IpAddress)newObj.getObject());
                        break;
                    case 1:
                        index = local.getIpRange().indexOf(oldObj.getObject());
                        local.setIpRange(index, (IpRange)newObj.getObject());
                        break;
                    case 2:
                        index = local.getSubNet().indexOf(oldObj.getObject());
                        local.setSubNet(index, (SubNet)newObj.getObject());
                        break;
	            	case 5:
	            		// Host groups are matched by target id, because getAddress wraps the
	            		// resolved group rather than the stored ObjReference, so indexOf would
	            		// find nothing.
	            		index = indexOfHostGroup(local.getObjReference(), oldObj);
	            		local.setObjReference(index, hostGroupReference(newObj.getHostGroup()));
	            		break;                        
                }
                break;
            }

            case TYPE_GATEWAY:
            {
                GatewayAddress gateway = (GatewayAddress)_orCondition;
                switch (newObj.getType())
                {
                    case 0:
                        // Gateway replacements follow the same index-then-set pattern, with MAC
                        // addresses at kind 3.
                        index = gateway.getIpAddress().indexOf(oldObj.getObject());
                        gateway.setIpAddress(index, (IpAddress)newObj.getObject());
                        break;
                    case 1:
                        index = gateway.getIpRange().indexOf(oldObj.getObject());
                        gateway.setIpRange(index, (IpRange)newObj.getObject());
                        break;
                    case 2:
                        index = gateway.getSubNet().indexOf(oldObj.getObject());
                        gateway.setSubNet(index, (SubNet)newObj.getObject());
                        break;
                    case 3:
                        // Only gateway and DHCP keep MAC lists, so only those two branches handle
                        // kind 3.
                        index = gateway.getMacAddress().indexOf(oldObj.getObject());
                        gateway.setMacAddress(index, (MacAddress)newObj.getObject());
                        break;
	            	case 5:
	            		index = indexOfHostGroup(gateway.getObjReference(), oldObj);
	            		gateway.setObjReference(index, hostGroupReference(newObj.getHostGroup()));
	            		break;                        
                }
                break;
            }

            case TYPE_WINS:
            {
                WinsServerAddress wins = (WinsServerAddress)_orCondition;
                switch (newObj.getType())
                {
                    case 0:
                        // WINS replacements mirror the local-host branch.
                        index = wins.getIpAddress().indexOf(oldObj.getObject());
                        wins.setIpAddress(index, (IpAddress)newObj.getObject());
                        break;
                    case 1:
                        index = wins.getIpRange().indexOf(oldObj.getObject());
                        wins.setIpRange(index, (IpRange)newObj.getObject());
                        break;
                    case 2:
                        index = wins.getSubNet().indexOf(oldObj.getObject());
                        wins.setSubNet(index, (SubNet)newObj.getObject());
                        break;
	            	case 5:
	            		index = indexOfHostGroup(wins.getObjReference(), oldObj);
	            		wins.setObjReference(index, hostGroupReference(newObj.getHostGroup()));
	            		break;                        
                }
                break;
            }

            case TYPE_DNS:
            {
                DnsServerAddress dns = (DnsServerAddress)_orCondition;
                switch (newObj.getType())
                {
                    case 0:
                        // DNS server replacements mirror the local-host branch.
                        index = dns.getIpAddress().indexOf(oldObj.getObject());
                        dns.setIpAddress(index, (IpAddress)newObj.getObject());
                        break;
                    case 1:
                        index = dns.getIpRange().indexOf(oldObj.getObject());
                        dns.setIpRange(index, (IpRange)newObj.getObject());
                        break;
                    case 2:
                        index = dns.getSubNet().indexOf(oldObj.getObject());
                        dns.setSubNet(index, (SubNet)newObj.getObject());
                        break;
	            	case 5:
	            		index = indexOfHostGroup(dns.getObjReference(), oldObj);
	            		dns.setObjReference(index, hostGroupReference(newObj.getHostGroup()));
	            		break;                        
                }
                break;
            }

            case TYPE_DHCP:
            {
                DhcpServerAddress dhcp = (DhcpServerAddress)_orCondition;
                switch (newObj.getType())
                {
                    case 0:
                        // DHCP replacements mirror the gateway branch, MAC addresses included.
                        index = dhcp.getIpAddress().indexOf(oldObj.getObject());
                        dhcp.setIpAddress(index, (IpAddress)newObj.getObject());
                        break;
                    case 1:
                        index = dhcp.getIpRange().indexOf(oldObj.getObject());
                        dhcp.setIpRange(index, (IpRange)newObj.getObject());
                        break;
                    case 2:
                        index = dhcp.getSubNet().indexOf(oldObj.getObject());
                        dhcp.setSubNet(index, (SubNet)newObj.getObject());
                        break;
                    case 3:
                        index = dhcp.getMacAddress().indexOf(oldObj.getObject());
                        dhcp.setMacAddress(index, (MacAddress)newObj.getObject());
                        break;
	            	case 5:
	            		index = indexOfHostGroup(dhcp.getObjReference(), oldObj);
	            		dhcp.setObjReference(index, hostGroupReference(newObj.getHostGroup()));
	            		break;                        
                }
                break;
            }

            // getAddress gives DNS-resolve entries an IpAddress built on each call, so the stored
            // DnsResult is found by comparing name and address text instead of by indexOf.
            case TYPE_DNSRESOLVE:
            {
                DnsResolve dnsResolve = (DnsResolve)_orCondition;
                switch (newObj.getType())
                {
                    case 0:
                        DnsResult result;
                        index = indexOfDnsResult(dnsResolve.getDnsResult(), oldObj);
                        // A new DnsResult replaces the old one at the same index rather than
                        // having its fields edited.
                        result = new DnsResult();
                        result.setDnsName(newObj.getName());
                        result.setOptIpAddress(((IpAddress)newObj.getObject()).getContent());
                        dnsResolve.setDnsResult(index, result);
                        break;
                }
                break;
            }
        }
    }// end replaceAddress()

    /**
     * Builds the reference stored for a host group. The name and target type are fixed strings,
     * the entry is enabled, and only the target id varies. A null group fails on getId.
     */
    private static ObjReference hostGroupReference(FwNetworkHostGroup hostgroup)
    {
        ObjReference obr = new ObjReference();
        obr.setName("HostGroup");
        obr.setTargetId(hostgroup.getId());
        obr.setOptEnable(Boolean.TRUE);
        obr.setTargetType("FwNetworkHostGroup");
        return obr;
    }

    /**
     * Returns the first reference whose target id equals the wrapper group's id, or -1 when there
     * is none. If the same group was added twice, only the first copy is ever replaced.
     */
    private static int indexOfHostGroup(List<ObjReference> refs, AddressObject addr)
    {
        for (int i = 0; i < refs.size(); i++)
        {
            if (Objects.equals(refs.get(i).getTargetId(), addr.getHostGroup().getId()))
                return i;
        }
        return -1;
    }

    private static int indexOfDnsResult(List<DnsResult> results, AddressObject addr)
    {
        Object ip = ((IpAddress)addr.getObject()).getContent();
        for (int i = 0; i < results.size(); i++)
        {
            DnsResult r = results.get(i);
            if (Objects.equals(r.getDnsName(), addr.getName()) && Objects.equals(r.getOptIpAddress(), ip))
                return i;
        }
        return -1;
    }
    
    /**
     * Detaches the wrapped object from its parent. The object stays referenced here and still
     * formats.
     */
    public void delete()
    {
        _orCondition.getParent().removeChild(_orCondition);
    }
    
    /**
     * Appends newObj through addAddress. It does not remove oldObj, and the only check is that the
     * two are not the same wrapper.
     */
    public void replace(AddressObject oldObj, AddressObject newObj)
    {
        if (oldObj == newObj) return;
        addAddress(newObj);    
    }

    /**
     * Adds the conditions in array order. An empty array adds nothing.
     */
    public void addEthernetExclusionConditions(EthernetExclusionCondition[] newConditions)
    {
        for (int index = 0; index < newConditions.length; index++)
            addEthernetExclusionCondition(newConditions[index]);        
    }

    /**
     * Exclusion conditions belong only to network-connection conditions; for any other type the
     * call is ignored.
     */
    public void addEthernetExclusionCondition(EthernetExclusionCondition newCondition)
    {
        if (addressType == TYPE_NETWORK)
        {
            NetworkConnection network = (NetworkConnection)_orCondition;
            network.addEthernetExclusionCondition(newCondition);
        }
    }

    /**
     * Works on a snapshot from getAddress and deletes each wrapper in turn. Host-group references
     * whose lookup threw in getAddress are not in that snapshot, so they are not deleted here.
     */
    public void clearAllAddress()
    {
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            allAddress[i].delete();
        }        
    }

    /**
     * Properties that must be initialized.
     * 1.Operator
     * 2.Type
     * 
     * If new Child is required to be added, addAddress() must be called
     * after this method.
     */
    private void recreateObject(int type)
    {
        // The code is stored first because the format and edit switches read it to choose the
        // cast.
        addressType = type;
        // The operator is reset, so a type change never carries the previous operator into the new
        // object.
        this.operator = 0;
        switch (addressType)
        {
            // A new local-host condition defaults to match-any mode. The formatters show a null
            // mode as match-all instead.
            case TYPE_LOCALHOST:
                _orCondition = new LocalHostAddress();
                ((LocalHostAddress)_orCondition).setOptMode(LocalHostAddress.MATCH_ANY_HOST_ADDR);
                ((LocalHostAddress)_orCondition).setOptOperator(this.operator);
                break;
            // Gateway and DHCP conditions have no mode, only an operator.
            case TYPE_GATEWAY:
                _orCondition = new GatewayAddress();
                ((GatewayAddress)_orCondition).setOptOperator(this.operator);
                break;
            case TYPE_WINS:
                _orCondition = new WinsServerAddress();
                ((WinsServerAddress)_orCondition).setOptMode(WinsServerAddress.MATCH_ANY_HOST_ADDR);
                ((WinsServerAddress)_orCondition).setOptOperator(this.operator);
                break;
            case TYPE_DNS:
                _orCondition = new DnsServerAddress();
                ((DnsServerAddress)_orCondition).setOptMode(DnsServerAddress.MATCH_ANY_HOST_ADDR);
                ((DnsServerAddress)_orCondition).setOptOperator(this.operator);
                break;
            case TYPE_DHCP:
                _orCondition = new DhcpServerAddress();
                ((DhcpServerAddress)_orCondition).setOptOperator(this.operator);
                break;
            // A new network condition starts with connection status 1 and the dial-up interface
            // type. That is why a fresh entry shows the DUN label until setNetworkType changes it.
            case TYPE_NETWORK:
            {
                _orCondition = new NetworkConnection();
                NetworkConnection net = (NetworkConnection)_orCondition;
                net.setOptConnectionStatus(1L);
                net.setOptNetworkInterfaceType(NetworkConnection.DUN);
                ((NetworkConnection)_orCondition).setOptOperator(this.operator);
                break;
            }
            // Status 1 is what getCmsType reads as true, so a new CMS condition starts in the
            // connected state.
            case TYPE_CMS:
                _orCondition = new CmsConnection();
                ((CmsConnection)_orCondition).setConnectionStatus(1L);
                ((CmsConnection)_orCondition).setOptOperator(this.operator);
                break;
            case TYPE_TPM:
                _orCondition = new TpmDevice();
                ((TpmDevice)_orCondition).setOptOperator(this.operator);
                break;
            case TYPE_DNSRESOLVE:
                _orCondition = new DnsResolve();
                ((DnsResolve)_orCondition).setOptOperator(this.operator);
                break;
            // A new registry condition tests that a key exists, with an empty key name. It gets no
            // operator, and setOperator has no case for this type.
            case TYPE_REGISTRY:
            {
                _orCondition = new AlRegistry();
                AlRegistry registry = (AlRegistry)_orCondition;
                RegistryKey rKey = new RegistryKey();
                rKey.setOptOperator(RegistryKey.EXIST);
                rKey.setKeyName("");
                registry.setOptRegistryKey(rKey);
                break;
            }
            case TYPE_WIRELESS_SSID:
                _orCondition = new WirelessSSID();
                ((WirelessSSID)_orCondition).setOptOperator(this.operator);
                break;
            case TYPE_NIC_DESC:
                _orCondition = new NICDescription();
                ((NICDescription)_orCondition).setOptOperator(this.operator);
                break;
            // The remote-device condition gets no operator here, and neither setOperator nor
            // getOperator has a case for it.
            case TYPE_REMOTE_DEVICE_COMM:
                _orCondition = new RemoteDeviceCommunication();
                break;
            case TYPE_DOMAIN_NAME:
                _orCondition = new DomainName();
                ((DomainName)_orCondition).setOptOperator(this.operator);
                break;
            // Ping conditions get no mode here, so formatICMPRequest passes a null mode to
            // ICMPReqUtils until setICMPReqMode is called.
            case TYPE_ICMP_PING:
            	_orCondition = new ICMPRequest();
            	((ICMPRequest)_orCondition).setOptOperator(this.operator);
            	break;
        }

    }

    /**
     * Builds the HTML summary: "<html>", the OR label when nodeNumber is above 0, a space, one
     * header line, then one indented line per address from getAddress, then "</html>". For
     * example, at position 1 with a NOT_EQUAL operator and two IPs, the result is the OR label,
     * the no-match header, and two "<br>" lines.
     */
    private String formatLocalHost()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        LocalHostAddress address = (LocalHostAddress)_orCondition;
        // A null stored operator falls back to the schema default before the comparison.
        Integer operator = address.getOptOperator();
        if (operator == null)
            operator = address.getDefOperator();
        
        // A NOT_EQUAL operator selects the negated header whatever the mode is; the mode only
        // matters otherwise.
        if (LocalHostAddress.NOT_EQUAL.equals(operator))
            buffer.append(NO_MATCH_ALL_LOCAL_DESC);
        else
        {
            Integer mode = address.getOptMode();
            // A null mode is shown as match-all.
            if (mode == null || mode.equals(LocalHostAddress.MATCH_ALL_HOST_ADDR))
                buffer.append(MATCH_ALL_LOCAL_DESC);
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
     * Same layout as formatLocalHost. Here the operator is unboxed with intValue, so a null stored
     * operator fails instead of falling back.
     */
    private String formatWINS()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        WinsServerAddress address = (WinsServerAddress)_orCondition;
        if (address.getOptOperator().intValue() == WinsServerAddress.NOT_EQUAL.intValue())
            buffer.append(NO_MATCH_ALL_WINS_DESC);
        else
        {
            Integer mode = address.getOptMode();
            if (mode == null || mode.equals(WinsServerAddress.MATCH_ALL_HOST_ADDR))
                buffer.append(MATCH_ALL_WINS_DESC);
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
     * Same layout as formatWINS, using the DNS-server labels.
     */
    private String formatDNS()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        DnsServerAddress address = (DnsServerAddress)_orCondition;
        if (address.getOptOperator().intValue() == DnsServerAddress.NOT_EQUAL.intValue())
            buffer.append(NO_MATCH_ALL_DNS_DESC);
        else
        {
            Integer mode = address.getOptMode();
            if (mode == null || mode.equals(DnsServerAddress.MATCH_ALL_HOST_ADDR))
                buffer.append(MATCH_ALL_DNS_DESC);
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
     * Gateways have no mode, so only the operator chooses between the two headers.
     */
    private String formatGateway()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        GatewayAddress address = (GatewayAddress)_orCondition;
        if (address.getOptOperator().intValue() == GatewayAddress.NOT_EQUAL.intValue())
            buffer.append(NO_GATEWAY_DESC);
        else
            buffer.append(GATEWAY_DESC);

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
     * Same layout as formatGateway, using the DHCP labels.
     */
    private String formatDHCP()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        DhcpServerAddress address = (DhcpServerAddress)_orCondition;
        if (address.getOptOperator().intValue() == DhcpServerAddress.NOT_EQUAL.intValue())
            buffer.append(NO_DHCP_DESC);
        else
            buffer.append(DHCP_DESC);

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
     * The header is MessageFormat-filled with the name of the first entry only; later entries add
     * just their address text. With no entries the header is left out entirely, and only the OR
     * label and a space remain.
     */
    private String formatDNSRESOLVE()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        DnsResolve address = (DnsResolve)_orCondition;

        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            if (i == 0)
            {
                Object[] args = {allAddress[i].getName()};
                
                // This check runs inside the loop, so it is evaluated only when at least one entry
                // exists.
                if (address.getOptOperator().intValue() == DnsResolve.NOT_EQUAL.intValue())
                    buffer.append(MessageFormat.format(NO_DNSRESOLVE_DESC, args));
                else
                    buffer.append(MessageFormat.format(DNSRESOLVE_DESC, args));
            }
            buffer.append("<br>&nbsp;&nbsp;&nbsp; ");
            buffer.append(allAddress[i].getContent());

        }
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Describes the registry test. Key, value and data are checked in that order, and only the
     * first one present is shown. When none is set, the key-type label is shown instead.
     */
    private String formatREGISTRY()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));

        buffer.append(" ");

        AlRegistry address = (AlRegistry)_orCondition;
        RegistryKey regKey = address.getOptRegistryKey();
        if (regKey != null)
        {
            buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.RegistryKey"));
            String name = regKey.getKeyName();
            // The root prefix is a fixed literal put before the stored name; the schema object
            // holds only the path below it.
            buffer.append(" [HKEY_LOCAL_MACHINE\\" + name + "]");
            Integer operator = regKey.getOptOperator();
            if (operator == null)
                operator = regKey.getDefOperator();
            
            // Any operator other than EXIST, after the default fallback, is shown as
            // does-not-exist.
            if (operator.equals(RegistryKey.EXIST))
                buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.Exists"));
            else
                buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.DoesNotExist"));
        }
        else
        {
            RegistryValue regValue = address.getOptRegistryValue();
            if (regValue != null)
            {
                buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                        , "AlSignatureOrObject.RegistryKeyName"));
                String name = regValue.getValueName();
                buffer.append(" [HKEY_LOCAL_MACHINE\\" + name + "]");
                Integer operator = regValue.getOptOperator();
                if (operator == null)
                    operator = regValue.getDefOperator();

                if (operator.equals(RegistryValue.EXIST))
                    buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                                , "AlSignatureOrObject.Exists"));
                else
                    buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                                , "AlSignatureOrObject.DoesNotExist"));
            }
            else
            {
                RegistryData regData = address.getOptRegistryData();
                if (regData != null)
                {
                    buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                            , "AlSignatureOrObject.RegistryValue"));
                    String dataName = regData.getDataName();
                    // The bracket is closed only after the comparison and value. For example, name
                    // "A\\B" with EQUAL and value "1" gives " [<root>\\A\\B = 1]".
                    buffer.append(" [HKEY_LOCAL_MACHINE\\" + dataName);
                    Integer operator = regData.getOptOperator();
                    if (operator == null)
                        operator = regData.getDefOperator();
                    // Any operator other than EQUAL is shown as "!=".
                    if (operator.equals(RegistryData.EQUAL))
                        buffer.append(" = ");
                    else
                        buffer.append(" != ");
                    String value = regData.getDataValue();
                    buffer.append(value);
                    buffer.append("]");
                }
                else
                {
                    buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                            , "AlSignatureOrObject.RegistryKeyType"));
                }
            }
        }

        // getAddress has no registry case and returns an empty array, so this loop adds no lines.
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
     * Removes every child of the given schema object through an iterator over getChildren.
     * setNewAddresses uses it to empty a condition before re-adding the new list.
     */
    private static void removeAllChildrean(ConfigObject parent)
    {
        Vector childrean = parent.getChildren();
        Iterator it = childrean.iterator();
        while (it.hasNext())
        {
            ConfigObject cObj = (ConfigObject)it.next();
            parent.removeChild(cObj);                    
        }
    }

    /**
     * Shows the SSID header, then one indented line per location-criteria condition, instead of
     * address lines.
     */
    private String formatWirelessSSID()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        buffer.append(" ");
        
        WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
        if (wirelessSSID.getOptOperator().intValue() == WirelessSSID.NOT_EQUAL.intValue())
            buffer.append(NO_WIRELESS_SSID_DESC);
        else
            buffer.append(WIRELESS_SSID_DESC);

        // formatLocationCriteriaConditions supplies its own "<br>" before each line, so nothing is
        // added between header and list.
        buffer.append(formatLocationCriteriaConditions());
        buffer.append("</html>");
        return buffer.toString();        
    }

    /**
     * Same layout as formatWirelessSSID, using the NIC-description labels.
     */
    private String formatNICDescription()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        NICDescription nicDescription = (NICDescription)_orCondition;
        if (nicDescription.getOptOperator().intValue() == NICDescription.NOT_EQUAL.intValue())
            buffer.append(NO_NIC_DESCRIPTION_DESC);
        else
            buffer.append(NIC_DESCRIPTION_DESC);

        buffer.append(formatLocationCriteriaConditions());
        buffer.append("</html>");
        return buffer.toString();        
    }

    /**
     * The device name is appended straight after the label, with no separator added here, and no
     * operator is consulted.
     */
    private String formatRemoteDeviceComm()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        buffer.append(" ").append(REMOTE_DEVICE_COMM_DESC);
        
        RemoteDeviceCommunication remoteDeviceComm = (RemoteDeviceCommunication)_orCondition;
        buffer.append(remoteDeviceComm.getDeviceName());
        
        buffer.append("</html>");        
        return buffer.toString();        
    }
    
    /**
     * Unlike the other formatters, the space is appended inside each header case, so an
     * unrecognized state leaves the OR label followed directly by the address lines.
     */
    private String formatICMPRequest()
    {
    	StringBuffer buffer = new StringBuffer("<html>");
    	if (nodeNumber > 0)
    		buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
    				, "AlSignatureOrObject.OR"));
    	ICMPRequest req = (ICMPRequest)_orCondition;
    	// 0 ping any, 1 ping all, 2 not ping any, 3 not ping all
    	int rdStatus = ICMPReqUtils.getRdButtonStatus(req.getOptOperator(), req.getOptMode());
    	// ICMPReqUtils folds operator and mode into one state number, decoded by the comment
    	// above.
    	switch (rdStatus)
    	{
    	case 0 :
    		buffer.append(" ").append(ICMP_REQ_PING_ANY_DESC);
    		break;
    	case 1 :
    		buffer.append(" ").append(ICMP_REQ_PING_ALL_DESC);
    		break;
    	case 2 :
    		buffer.append(" ").append(ICMP_REQ_NOT_PING_ANY_DESC);
    		break;
    	case 3 :
    		buffer.append(" ").append(ICMP_REQ_NOT_PING_ALL_DESC);
    		break;   
    		// Any other state number adds no header.
    		default:  break;
    	}

        // Address lines come in getAddress order: IPs, then DNS hosts, then host groups.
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
     * Same layout as formatWirelessSSID, using the domain-name labels.
     */
    private String formatDomainName()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        if (nodeNumber > 0)
        buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                , "AlSignatureOrObject.OR"));
        
        buffer.append(" ");
        
        DomainName domainName = (DomainName)_orCondition;
        if (domainName.getOptOperator().intValue() == DomainName.NOT_EQUAL.intValue())
            buffer.append(NO_DOMAIN_NAME_DESC);
        else
            buffer.append(DOMAIN_NAME_DESC);
        
        buffer.append(formatLocationCriteriaConditions());
        buffer.append("</html>");
        return buffer.toString();        
    }
    
    /**
     * Shared list builder for the three location-criteria formatters.
     * getLocationCriteriaConditions returns null for other types, so this method is only called
     * from those three.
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
     * Builds the indented exclusion lines for a network condition. The result is empty when there
     * are no exclusions, and toString uses that to decide whether to print the heading.
     */
    private String formatEthernetExclusionConditions()
    {
        StringBuffer buffer = new StringBuffer();
        NetworkConnection networkConnection = (NetworkConnection)_orCondition;
        EthernetExclusionCondition[] allConditions = (EthernetExclusionCondition[])
               networkConnection.getEthernetExclusionCondition().toArray(new EthernetExclusionCondition[0]);
        for (int index = 0; index < allConditions.length; index++)
        {
            buffer.append("<br>&nbsp;&nbsp;&nbsp;");
            buffer.append(allConditions[index].getCondition());        
        }
        return buffer.toString();
    }
    /**
     * Summary used wherever this entry is displayed. Most types delegate to a formatter; network,
     * CMS and TPM text is built inline below. A type with no case, such as 7, gets the
     * unknown-condition label without "<html>" tags.
     */
    public String toString()
    {
        NetworkConnection network;
        String desc;
        String not = "";
        switch (addressType)
        {
            case TYPE_LOCALHOST: return formatLocalHost();
            case TYPE_GATEWAY: return formatGateway();
            case TYPE_WINS: return formatWINS(); 
            case TYPE_DNS: return formatDNS(); 
            case TYPE_DHCP: return formatDHCP();

            case TYPE_NETWORK: 
            {
                // Network text is built as "WhenHost" + uses or does-not-use + connection label.
                desc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                        , "AlSignatureOrObject.WhenHost");
                network = (NetworkConnection)_orCondition;
                if (network.getOptOperator().intValue() == NetworkConnection.NOT_EQUAL.intValue())
                    desc += MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                            , "AlSignatureOrObject.DoesNotUse");
                else
                    desc += MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                            , "AlSignatureOrObject.Uses");
                // String concatenation turns a missing map entry into the text "null" rather than
                // throwing an exception.
                desc += VPNTypeDescMap.get(network.getOptNetworkInterfaceType());
                
                // Only Ethernet connections list exclusions, and the heading is added only when at
                // least one exclusion exists.
                if (network.getOptNetworkInterfaceType() != null && network.getOptNetworkInterfaceType().equals(NetworkConnection.ETHERNET))
                {
                    String exclusionConditions = formatEthernetExclusionConditions();
                    if (exclusionConditions.length() > 0)
                    {
                        desc = desc + 
                               MessageResources.getInstance()
                                               .getString("com.ralrora.scm.console.logicobject.logicobject", 
                                                          "AlSignatureOrObject.descTheFollowingIsTheExclusionNICList") + 
                               exclusionConditions;
                    }
                }
                
                // The OR label is joined directly to the text, while the first entry gets a
                // leading space instead, matching the formatters above.
                if (nodeNumber >0)
                {
                    desc = (desc==null) ?
                            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.descUnknownCondition") : 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.OR") + desc;
                }
                else
                {
                    desc = (desc==null) ?
                            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.descUnknownCondition") : " "+desc;
                }
                return "<html>" + desc + "</html>"; 
            }
            // CMS text combines a connected or not-connected description with the literal NOT
            // prefix for a NOT_EQUAL operator. For example, at position 0 with NOT_EQUAL and
            // status 0 the body is " [NOT] " followed by CMS_NOT_DESC.
            case TYPE_CMS:
            {
                CmsConnection cms  = (CmsConnection)_orCondition;
                not = "";
                if (cms.getOptOperator().intValue() == CmsConnection.NOT_EQUAL.intValue())
                    not = NOT;

                // Only status 1 counts as connected; any other value takes the not-connected
                // description, as in getCmsType.
                long isConnect = (cms.getConnectionStatus()).longValue();
                if (nodeNumber >0)
                {
                    desc = (isConnect==1L) ?
                         MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                  , "AlSignatureOrObject.OR") + not + CMS_DESC : 
                         MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                  , "AlSignatureOrObject.OR") + not + CMS_NOT_DESC;
                }
                else
                {
                    desc = (isConnect==1L) ? " "+not+CMS_DESC : " "+ not+CMS_NOT_DESC;
                }
                return "<html>" + desc + "</html>"; 
            }
            // TPM text is a uses or does-not-use lead followed by the token label; a null token
            // type gives the any-token label through the map's null key.
            case TYPE_TPM:
            {
                TpmDevice tpmDevice = (TpmDevice) _orCondition;
                not = "";
                if (tpmDevice.getOptOperator().intValue()==TpmDevice.NOT_EQUAL.intValue())
                    desc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.WhenHostDoesNotUse");
                else
                    desc = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.WhenHostUses");
                desc += TPMTypeDescMap.get(tpmDevice.getOptType());
                if (nodeNumber >0)
                {
                    desc = (desc==null) ?
                            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.descUnknownCondition") : 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.OR") + desc;
                }
                else
                {
                    desc = (desc==null) ?
                            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                                    , "AlSignatureOrObject.descUnknownCondition") : " "+desc;
                }
                return "<html>" + desc + "</html>"; 
            }
            case TYPE_DNSRESOLVE: return formatDNSRESOLVE();
            case TYPE_REGISTRY: return formatREGISTRY();
            case TYPE_WIRELESS_SSID: return formatWirelessSSID();
            case TYPE_NIC_DESC: return formatNICDescription();
            case TYPE_REMOTE_DEVICE_COMM: return formatRemoteDeviceComm();
            case TYPE_DOMAIN_NAME: return formatDomainName();
            case TYPE_ICMP_PING: return formatICMPRequest();
        }
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject"
                                    , "AlSignatureOrObject.UnknownCondition");
    }

    public int getType()
    {
        return addressType;
    }
    
    /**
     * Rebuilds only when the code changes. Rebuilding replaces _orCondition with a fresh default
     * object, so all entries and the operator of the old one are no longer held here.
     */
    public void setType(int newType)
    {
        if (addressType != newType)
            recreateObject(newType);
    }

    /**
     * Records the operator and writes it into the schema object. Registry and remote-device
     * conditions have no case, so for them only the field changes.
     */
    public void setOperator(Integer operator)
    {
        this.operator = operator;
        switch (addressType)
        {
            case TYPE_LOCALHOST:
                LocalHostAddress local = (LocalHostAddress)_orCondition;
                local.setOptOperator(operator);
                break;
            case TYPE_GATEWAY:
                GatewayAddress gateway = (GatewayAddress)_orCondition;
                gateway.setOptOperator(operator);
                break;
            case TYPE_WINS:
                WinsServerAddress wins = (WinsServerAddress)_orCondition;
                wins.setOptOperator(operator);
                break;
            case TYPE_DNS:
                DnsServerAddress dns = (DnsServerAddress)_orCondition;
                dns.setOptOperator(operator);
                break;
            case TYPE_DHCP:
                DhcpServerAddress dhcp = (DhcpServerAddress)_orCondition;
                dhcp.setOptOperator(operator);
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
        }
    }

    /**
     * Reads the operator back from the schema object, not from the field. A null stored operator,
     * and any type without a case, yields 0.
     */
    public Integer getOperator()
    {
        Integer operator = 0;
        switch (addressType)
        {
            case TYPE_LOCALHOST:
                LocalHostAddress local = (LocalHostAddress)_orCondition;
                if (local.getOptOperator() != null)
                    operator = local.getOptOperator();
                break;
            case TYPE_GATEWAY:
                GatewayAddress gateway = (GatewayAddress)_orCondition;
                if (gateway.getOptOperator() != null)
                    operator = gateway.getOptOperator();
                break;
            case TYPE_WINS:
                WinsServerAddress wins = (WinsServerAddress)_orCondition;
                if (wins.getOptOperator() != null)
                    operator = wins.getOptOperator();
                break;
            case TYPE_DNS:
                DnsServerAddress dns = (DnsServerAddress)_orCondition;
                if (dns.getOptOperator() != null)
                    operator = dns.getOptOperator();
                break;
            case TYPE_DHCP:
                DhcpServerAddress dhcp = (DhcpServerAddress)_orCondition;
                if (dhcp.getOptOperator() != null)
                    operator = dhcp.getOptOperator();
                break;
            case TYPE_NETWORK:
                NetworkConnection network = (NetworkConnection)_orCondition;
                if (network.getOptOperator() != null)
                    operator = network.getOptOperator();
                break;
            case TYPE_CMS:
                CmsConnection cms = (CmsConnection)_orCondition;
                if (cms.getOptOperator() != null)
                    operator = cms.getOptOperator();
                break;
            case TYPE_TPM:
                TpmDevice tpm = (TpmDevice)_orCondition;
                if (tpm.getOptOperator() != null)
                    operator = tpm.getOptOperator();
                break;
            case TYPE_DNSRESOLVE:
                DnsResolve dnsResolve = (DnsResolve)_orCondition;
                if (dnsResolve.getOptOperator() != null)
                    operator = dnsResolve.getOptOperator();
                break;
            case TYPE_WIRELESS_SSID:
                WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
                if (wirelessSSID.getOptOperator() != null)
                    operator = wirelessSSID.getOptOperator();
                break;
            case TYPE_NIC_DESC:
                NICDescription nicDescription = (NICDescription)_orCondition;
                if (nicDescription.getOptOperator() != null)
                    operator = nicDescription.getOptOperator();
                break;
            case TYPE_DOMAIN_NAME:
                DomainName domainName = (DomainName)_orCondition;
                if (domainName.getOptOperator() != null)
                    operator = domainName.getOptOperator();
                break;
            case TYPE_ICMP_PING:
            	ICMPRequest req = (ICMPRequest)_orCondition;
            	if (req.getOptOperator() != null)
            		operator = req.getOptOperator();
        }
        return operator;
    }

    /**
     * Returns the live schema object itself, so changes made by callers show up in every later
     * call here.
     */
    public ConfigObject getObject()
    {
        return _orCondition;
    }

    /**
     * Copies the live list into a new array. It returns null rather than an empty array for any
     * type other than the three that hold location criteria.
     */
    public LocationCriteriaCondition[] getLocationCriteriaConditions()
    {
        LocationCriteriaCondition[] conditions = null;
        switch (addressType)
        {
            case TYPE_DOMAIN_NAME:
            {
                DomainName domainName = (DomainName)_orCondition;
                conditions = (LocationCriteriaCondition[])
                             domainName.getLocationCriteriaCondition()
                                       .toArray(new LocationCriteriaCondition[0]);
                break;
            }

            case TYPE_WIRELESS_SSID:
            {
                WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
                conditions = (LocationCriteriaCondition[])
                             wirelessSSID.getLocationCriteriaCondition()
                                       .toArray(new LocationCriteriaCondition[0]);
                break;
            }

            case TYPE_NIC_DESC:
            {
                NICDescription nicDescription = (NICDescription)_orCondition;
                conditions = (LocationCriteriaCondition[])
                             nicDescription.getLocationCriteriaCondition()
                                           .toArray(new LocationCriteriaCondition[0]);
                break;
            }
        }
        return conditions;
    }

    /**
     * Calls clear on the schema object before re-adding, so the array replaces the old contents.
     * For other types nothing is cleared and the add step ignores them. A null array fails in the
     * add loop.
     */
    public void setLocationCriteriaConditions(LocationCriteriaCondition[] conditions)
    {
        switch (addressType)
        {
            case TYPE_DOMAIN_NAME:
            {
                DomainName domainName = (DomainName)_orCondition;
                // clear is called on the whole schema object, not on one list.
                domainName.clear();
                break;
            }

            case TYPE_WIRELESS_SSID:
            {
                WirelessSSID wirelessSSID = (WirelessSSID)_orCondition;
                wirelessSSID.clear();
                break;
            }

            case TYPE_NIC_DESC:
            {
                NICDescription nicDescription = (NICDescription)_orCondition;
                nicDescription.clear();
                break;
            }
        }
        addLocationCriteriaConditions(conditions);
    }

    /**
     * Valid only for remote-device conditions; for any other type the cast throws
     * ClassCastException.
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
     * Builds a fresh array of AddressObject wrappers on every call. Within a type the order is
     * IPs, ranges, subnets, MACs, then host groups, and that order is what the formatters display.
     */
    public AddressObject[] getAddress()
    {
    	DataobjectManager manager = DataobjectManager.getInstance();
        // Only this new list is built per call; the schema objects are passed to the wrappers as
        // they are.
        List<AddressObject> allAddress = new ArrayList();
        switch (addressType)
        {
            case TYPE_LOCALHOST:
            {
                LocalHostAddress local = (LocalHostAddress)_orCondition;
               	// These wrappers are given the list elements themselves, which is what lets
               	// replaceAddress find them again with indexOf.
               	for(IpAddress ipAddress : local.getIpAddress())
                    allAddress.add(new AddressObject(0, ipAddress));

                for(IpRange ipRange : local.getIpRange())
                    allAddress.add(new AddressObject(1, ipRange));

                for(SubNet subNet : local.getSubNet())
                    allAddress.add(new AddressObject(2, subNet));
                // Each reference is resolved to its host group by target id. A lookup that throws
                // is printed and skipped, so that group is left out of the result.
                for(ObjReference ref : local.getObjReference()) {
                	try {
	                	FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
	                    allAddress.add(new AddressObject(5, hostgroup));
                	} catch (Exception e) {
                		System.out.println(e.getMessage());
                		continue;
                	}
                }
                break;
            }
            case TYPE_GATEWAY:
            {
                GatewayAddress gateway = (GatewayAddress)_orCondition;
                // Gateway adds MAC addresses at kind 3 after subnets.
                for(IpAddress ipAddress : gateway.getIpAddress())
                    allAddress.add(new AddressObject(0, ipAddress));

                for(IpRange ipRange : gateway.getIpRange())
                    allAddress.add(new AddressObject(1, ipRange));

                for(SubNet subNet : gateway.getSubNet())
                    allAddress.add(new AddressObject(2, subNet));

                for(MacAddress macAddress : gateway.getMacAddress())
                    allAddress.add(new AddressObject(3, macAddress));
                for(ObjReference ref : gateway.getObjReference()) {
                	try {
	                	FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
	                    allAddress.add(new AddressObject(5, hostgroup));
                	} catch (Exception e) {
                		System.out.println(e.getMessage());
                		continue;
                	}
                }
                break;
            }
            case TYPE_WINS:
            {
                WinsServerAddress wins = (WinsServerAddress)_orCondition;
               // WINS servers list the same kinds as local host.
               for(IpAddress ipAddress : wins.getIpAddress()) {
                    allAddress.add(new AddressObject(0, ipAddress));
               }

               for(IpRange ipRange : wins.getIpRange()) 
                    allAddress.add(new AddressObject(1, ipRange));

               for(SubNet subNet : wins.getSubNet()) 
                    allAddress.add(new AddressObject(2, subNet));
                for(ObjReference ref : wins.getObjReference()) {
                	try {
	                	FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
	                    allAddress.add(new AddressObject(5, hostgroup));
                	} catch (Exception e) {
                		System.out.println(e.getMessage());
                		continue;
                	}
                }
                break;
            }
            case TYPE_DNS:
            {
                DnsServerAddress dns = (DnsServerAddress)_orCondition;
                // DNS servers list the same kinds as local host.
                for(IpAddress ipAddress : dns.getIpAddress()) 
                    allAddress.add(new AddressObject(0, ipAddress));

                for(IpRange ipRange : dns.getIpRange()) 
                    allAddress.add(new AddressObject(1, ipRange));

                for(SubNet subNet : dns.getSubNet()) 
                    allAddress.add(new AddressObject(2, subNet));
                for(ObjReference ref : dns.getObjReference()) {
                	try {
	                	FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
	                    allAddress.add(new AddressObject(5, hostgroup));
                	} catch (Exception e) {
                		System.out.println(e.getMessage());
                		continue;
                	}
                }
                break;
            }
            case TYPE_DHCP:
            {
                DhcpServerAddress dhcp = (DhcpServerAddress)_orCondition;
                // DHCP servers list the same kinds as gateway, MAC addresses included.
                for(IpAddress ipAddress : dhcp.getIpAddress()) 
                    allAddress.add(new AddressObject(0, ipAddress));

                for(IpRange ipRange : dhcp.getIpRange()) 
                    allAddress.add(new AddressObject(1, ipRange));

                for(SubNet subNet : dhcp.getSubNet()) 
                    allAddress.add(new AddressObject(2, subNet));

                for(MacAddress macAddress : dhcp.getMacAddress())
                    allAddress.add(new AddressObject(3, macAddress));
                for(ObjReference ref : dhcp.getObjReference()) {
                	try {
	                	FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
	                    allAddress.add(new AddressObject(5, hostgroup));
                	} catch (Exception e) {
                		System.out.println(e.getMessage());
                		continue;
                	}
                }

                break;
            }

            // Each DnsResult becomes a new IpAddress carrying only the address text, with the DNS
            // name on the wrapper. These IpAddress objects are not list members, which is why
            // replaceAddress matches by name and address.
            case TYPE_DNSRESOLVE:
            {
                DnsResolve dnsResolve = (DnsResolve)_orCondition;
                for (DnsResult dnsResult : dnsResolve.getDnsResult()) 
                {
                    IpAddress ipAdd = new IpAddress();
                    ipAdd.setContent(dnsResult.getOptIpAddress());
                    AddressObject addObj = new AddressObject(0, ipAdd);
                    addObj.setName(dnsResult.getDnsName());
                    allAddress.add(addObj);
                }
                break;
            }
            
        	// Ping entries are listed as IPs, then DNS hosts (kind 6), then resolved host groups.
        	case TYPE_ICMP_PING:
        	{
        		ICMPRequest req = (ICMPRequest)_orCondition;
        		for (IpAddress ipAddress : req.getIpAddress())
        			allAddress.add(new AddressObject(0,ipAddress));
        		
        		for (DnsHost dnsHost : req.getDnsHost())
        			allAddress.add(new AddressObject(6,dnsHost));
        		
                for(ObjReference ref : req.getObjReference()) {
                	try {
	                	FwNetworkHostGroup hostgroup = manager.getFwNetworkHostGroup(ref.getTargetId());
	                    allAddress.add(new AddressObject(5, hostgroup));
                	} catch (Exception e) {
                		System.out.println(e.getMessage());
                		continue;
                	}
                }
        		
        	}
        	
        	break;
        }
        // Types without a case, such as registry or network, return an empty array rather than
        // null.
        return (AddressObject[])allAddress.toArray(new AddressObject[0]);
    }

    /**
     * Copies the schema object with PolicyHandler and wraps it with the same type code. The clone
     * starts at position 0, because nodeNumber is not copied.
     */
    public AlSignatureOrObject getClone() throws ConsoleException
    {
        ConfigObject newObj = PolicyHandler.getCopyOfObj(_orCondition);
        return new AlSignatureOrObject(addressType, newObj);
    }
    
    
    /***************************************
     * Get and set mode function -- begin 
     * @param mode
     */
    
    public void setICMPReqMode(Integer mode)
    {
    	ConsoleAssertion.runAssert(addressType != TYPE_ICMP_PING, "It is not ICMP Ping Address. " + addressType);
    	// The stored mode, together with the operator, decides which of the four headers
    	// formatICMPRequest shows.
    	ICMPRequest req = (ICMPRequest)_orCondition;
    	req.setOptMode(mode);
    }
    /**
     * Returns the raw stored mode, which is null until setICMPReqMode is called.
     */
    public Integer getICMPReqMode()
    {
    	ConsoleAssertion.runAssert(addressType != TYPE_ICMP_PING, "It is not ICMP Ping Address. " + addressType);
    	ICMPRequest req = (ICMPRequest)_orCondition;
    	return req.getOptMode();
    }
    
    /**
     * formatLocalHost reads this mode only when the operator is not NOT_EQUAL, and shows null as
     * match-all.
     */
    public void setLocalHostMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_LOCALHOST, "It is not Local Host Address. " + addressType);
        LocalHostAddress address = (LocalHostAddress)_orCondition;
        address.setOptMode(mode);
    }

    /**
     * Returns the raw mode, so a null stays null here even though the summary shows it as
     * match-all.
     */
    public Integer getLocalHostMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_LOCALHOST, "It is not Local Host Address. " + addressType);
        LocalHostAddress address = (LocalHostAddress)_orCondition;
        return address.getOptMode();
    }

    /**
     * Used by formatWINS in the same way as the local-host mode.
     */
    public void setWinsAddressMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_WINS, "It is not WINS Server Address. " + addressType);
        WinsServerAddress address = (WinsServerAddress)_orCondition;
        address.setOptMode(mode);
    }

    public Integer getWinsAddressMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_WINS, "It is not WINS Server Address. " + addressType);
        WinsServerAddress address = (WinsServerAddress)_orCondition;
        return address.getOptMode();
    }

    /**
     * Used by formatDNS in the same way as the local-host mode.
     */
    public void setDnsAddressMode(Integer mode)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_DNS, "It is not DNS Server Address. " + addressType);
        DnsServerAddress address = (DnsServerAddress)_orCondition;
        address.setOptMode(mode);
    }

    public Integer getDnsAddressMode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_DNS, "It is not DNS Server Address. " + addressType);
        DnsServerAddress address = (DnsServerAddress)_orCondition;
        return address.getOptMode();
    }

    /**
     * Takes a display label and turns it back into an interface-type code through VPNDescTypeMap.
     * A label not in that map stores null.
     */
    public void setNetworkType(String newType)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_NETWORK, "It is not Network connection type: " + addressType);
        NetworkConnection network = (NetworkConnection)_orCondition;
        Integer vpn = (Integer)VPNDescTypeMap.get(newType);
        network.setOptNetworkInterfaceType(vpn);
    }

    /**
     * Returns the code, not the label; VPNTypeDescMap turns it back into text.
     */
    public Integer getNetworkType()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_NETWORK, "It is not Network connection type: " + addressType);
        NetworkConnection network = (NetworkConnection)_orCondition;
        return network.getOptNetworkInterfaceType();
    }

    /**
     * Returns a new array copy for network conditions, and null for any other type.
     */
    public EthernetExclusionCondition[] getEthernetExclusionConditions()
    {
        EthernetExclusionCondition[] conditions = null;
        if (addressType == TYPE_NETWORK)
        {
            NetworkConnection network = (NetworkConnection)_orCondition;
            conditions = (EthernetExclusionCondition[])network
                            .getEthernetExclusionCondition()
                                .toArray(new EthernetExclusionCondition[0]);
        }
        return conditions;
    }
    
    /**
     * Calls clear on the network object, then adds the array. For other types the whole call does
     * nothing.
     */
    public void setEthernetExclusionConditions(EthernetExclusionCondition[] conditions)
    {
        if (addressType == TYPE_NETWORK)
        {
            NetworkConnection network = (NetworkConnection)_orCondition;
            network.clear();
            addEthernetExclusionConditions(conditions);
        }
    }

    /**
     * Stores true as status 1 and false as 0, the same encoding recreateObject uses for its
     * connected default.
     */
    public void setCmsType(boolean connect)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_CMS, "It is not Cms connection type: " + addressType);
        CmsConnection cms = (CmsConnection)_orCondition;
        cms.setConnectionStatus((connect) ? Long.valueOf(1L) : Long.valueOf(0L));
    }

    /**
     * Only status 1 reads as true; a null status fails on longValue.
     */
    public boolean getCmsType()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_CMS, "It is not Cms connection type: " + addressType);
        CmsConnection cms = (CmsConnection)_orCondition;
        return cms.getConnectionStatus().longValue() == 1;
    }

    /**
     * A null type is allowed and reads as the any-token label in toString.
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
     * Duplicates the schema object with WashIDHandler and wraps the copy with the same type code.
     * A new map is built for every paste, so objects recorded during one duplicateObject call are
     * not seen by another. Any failure is rethrown as ConsoleException.
     */
    public CopitableObject getPastedObject() throws ConsoleException
    {
        try
        {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            ConfigObject newObj = washer.duplicateObject(_orCondition, createdObj);
            AlSignatureOrObject orObj = new AlSignatureOrObject(addressType, newObj);
            return orObj;
        }
        catch (Exception ex)
        {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Replaces the address entries as a whole. For the listed types every child of the schema
     * object is removed first, then each wrapper goes through addAddress in list order. An empty
     * list leaves those conditions with no children. Types without a case keep their children, and
     * addAddress ignores them.
     */
    public void setNewAddresses(List<AddressObject> addresslist)
    {
        switch (addressType)
        {
            case TYPE_LOCALHOST:
                LocalHostAddress local = (LocalHostAddress)_orCondition;
                AlSignatureOrObject.removeAllChildrean(local);
                break;
                
            case TYPE_GATEWAY:
                GatewayAddress gateway = (GatewayAddress)_orCondition;
                AlSignatureOrObject.removeAllChildrean(gateway);
                break;
                
            case TYPE_WINS:
                WinsServerAddress wins = (WinsServerAddress)_orCondition;
                AlSignatureOrObject.removeAllChildrean(wins);
                break;
                
            case TYPE_DNS:
                DnsServerAddress dns = (DnsServerAddress)_orCondition;
                AlSignatureOrObject.removeAllChildrean(dns);
                break;
                
            case TYPE_DHCP:
                DhcpServerAddress dhcp = (DhcpServerAddress)_orCondition;
                AlSignatureOrObject.removeAllChildrean(dhcp);
                break;
                
            // TPM and the other types listed here lose all their children, not only address lists,
            // because removeAllChildrean does not filter.
            case TYPE_TPM:
                TpmDevice tpmDevice = (TpmDevice)_orCondition;
                AlSignatureOrObject.removeAllChildrean(tpmDevice);
                break;

            case TYPE_DNSRESOLVE:
                DnsResolve dnsResolve = (DnsResolve)_orCondition;
                AlSignatureOrObject.removeAllChildrean(dnsResolve);
                break;

            case TYPE_ICMP_PING:
                ICMPRequest req = (ICMPRequest)_orCondition;
                AlSignatureOrObject.removeAllChildrean(req);
                break;
                
        }
        // Adding in list order keeps the caller's order within each address kind, since addAddress
        // appends.
        for (AddressObject newAddr : addresslist)
        {
            addAddress(newAddr);            
        }
    }

    /**
     * Position in the displayed list: 0 for the first entry, above 0 for the rest, which adds the
     * OR label.
     */
    public void setCountNumber(int newCnt)
    {
        nodeNumber = newCnt;
    }

    /**
     * Packs the registry test into five slots: [0] kind (0 key, 1 value, 2 data), [1] 0 for exists
     * or equal and 1 otherwise, [2] name, [3] data type (0 string, 1 dword, 2 other), [4] data
     * value. Slots a kind does not use stay null. For example, a data test with NOT_EQUAL, DWORD,
     * name n and value "5" gives {2, 1, n, 1, "5"}.
     */
    public Object[] getRegistryData()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_REGISTRY, "It is not Registry Key type: " + addressType);
        Object[] ret = new Object[5];
        AlRegistry registry = (AlRegistry)_orCondition;
        RegistryKey regKey = registry.getOptRegistryKey();
        if (regKey != null)
        {
            // Slots are filled in key, value, data order, so if more than one part is set the last
            // one checked wins slot 0.
            ret[0] = 0;
            Integer operator = regKey.getOptOperator();
            if (operator == null)
                operator = regKey.getDefOperator();
            
            if (operator.equals(RegistryKey.EXIST))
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

            if (operator.equals(RegistryValue.EXIST))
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
            if (operator.equals(RegistryData.EQUAL))
                ret[1] = 0;
            else
                ret[1] = 1;
            ret[2] = regData.getDataName();
            // Any data type other than REG_SZ or REG_DWORD is reported as 2; a null type fails on
            // equals.
            Integer type = regData.getDataType();
            if (type.equals(RegistryData.REG_SZ))
                ret[3] = 0;
            else if (type.equals(RegistryData.REG_DWORD))
                ret[3] = 1;
            else
                ret[3] = 2;
            ret[4] = regData.getDataValue();
        }

        return ret;
    }
    
    /**
     * Inverse of getRegistryData. An array whose length is not exactly 5 is ignored, and slots 0,
     * 1 and 3 must hold Integers for the casts and intValue calls.
     */
    public void setRegistryData(Object[] ret)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_REGISTRY, "It is not Registry Key type: " + addressType);
        AlRegistry registry = (AlRegistry)_orCondition;
        Integer type;
        Integer operator;
        if (ret.length != 5)
            return;
            
        type = (Integer)ret[0];
        switch (type.intValue())
        {
            case 0 : //REG_KEY
            {
                RegistryKey regKey = registry.getOptRegistryKey();
                // Creating a new key test clears the value and data parts, so only one kind is set
                // afterwards. An existing key object is reused without touching the others.
                if (regKey == null)
                {
                    regKey = new RegistryKey();
                    registry.setOptRegistryKey(regKey);
                    registry.setOptRegistryData(null);
                    registry.setOptRegistryValue(null);
                }
                operator = (Integer)ret[1];
                // 0 means exists; any other number means does not exist.
                if (operator.intValue() == 0)
                    regKey.setOptOperator(RegistryKey.EXIST);
                else
                    regKey.setOptOperator(RegistryKey.NOT_EXIST);

                String keyName = (String)ret[2];
                regKey.setKeyName(keyName);
                break;
            }
            case 1 : //REG_VALUE
            {
                RegistryValue regValue = registry.getOptRegistryValue();
                // Same one-kind rule as the key case: a new value object clears the key and data
                // parts.
                if (regValue == null)
                {
                    regValue = new RegistryValue();
                    registry.setOptRegistryValue(regValue);
                    registry.setOptRegistryKey(null);
                    registry.setOptRegistryData(null);
                }
                operator = (Integer)ret[1];
                if (operator.intValue() == 0)
                    regValue.setOptOperator(RegistryValue.EXIST);
                else
                    regValue.setOptOperator(RegistryValue.NOT_EXIST);

                String valueName = (String)ret[2];
                regValue.setValueName(valueName);
                break;
            }
            case 2 : //REG_DATA
            {
                Integer valueType;
                RegistryData regData = registry.getOptRegistryData();
                // Same one-kind rule: a new data object clears the key and value parts.
                if (regData == null)
                {
                    regData = new RegistryData();
                    registry.setOptRegistryData(regData);
                    registry.setOptRegistryKey(null);
                    registry.setOptRegistryValue(null);
                }
                operator = (Integer)ret[1];
                if (operator.intValue() == 0)
                    regData.setOptOperator(RegistryData.EQUAL);
                else
                    regData.setOptOperator(RegistryData.NOT_EQUAL);

                String valueName = (String)ret[2];
                regData.setDataName(valueName);
                valueType = (Integer)ret[3];
                // 0 selects string, 1 dword, and any other number selects binary, matching the
                // 0/1/2 encoding in getRegistryData.
                if (valueType.intValue() == 0)
                    regData.setDataType(RegistryData.REG_SZ);
                else if (valueType.intValue() == 1)
                    regData.setDataType(RegistryData.REG_DWORD);
                else
                    regData.setDataType(RegistryData.REG_BINARY);

                // The value is stored as the string given, whatever data type was chosen.
                String value = (String)ret[4];
                regData.setDataValue(value);
                break;
            }
        }
    }
}
