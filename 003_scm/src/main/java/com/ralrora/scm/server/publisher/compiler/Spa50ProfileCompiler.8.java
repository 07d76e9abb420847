package com.ralrora.scm.server.publisher.compiler;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.AlSignature;
import com.ralrora.scm.common.configobject.agent.DNSResolvedName;
import com.ralrora.scm.common.configobject.agent.DomainNameType;
import com.ralrora.scm.common.configobject.agent.EthernetExclusionList;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.NetworkInterface;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupLink;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupZone;
import com.ralrora.scm.common.configobject.agent.NpNiDescription;
import com.ralrora.scm.common.configobject.agent.RegistryEntry;
import com.ralrora.scm.common.configobject.agent.ServerName;
import com.ralrora.scm.common.configobject.agent.TPMDevice;
import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.CmsConnection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsQuery;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsResult;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPQuery;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.server.util.CopySchemaHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import java.util.HashMap;
import java.util.Map;

/**
 * Compiles schema location settings into agent configuration objects. An instance keeps state
 * between calls through alNetworkConnectionTypeMap, which is an unsynchronized HashMap, so one
 * instance should not be shared by concurrent compilations.
 */
public class Spa50ProfileCompiler
{
    
    /**
     * Maps a network connection type code to the name of the network interface group generated for
     * it. A group is built and added to a zone only the first time a type is seen by this
     * instance. Later connections of that type, in this or any later call, only get a link by
     * name. Null types are stored under NetworkConnection.ALL.
     */
    private Map<Integer, String> alNetworkConnectionTypeMap = new HashMap<Integer, String>();

    
    /**
     * Builds the agent location awareness signatures and query settings from the schema location.
     * @param location schema location to read
     * @param outNiGroupZone zone that receives the generated network interface groups
     * @param outLocation agent location to fill
     * @param outGlobalGroups global groups that receive compiled host groups
     * @param domainId domain of the host groups
     * @throws ServerException
     */
    public void buildOutAlSignature(
                            Location location,
                            NetworkInterfaceGroupZone outNiGroupZone,
                            com.ralrora.scm.common.configobject.agent.Location outLocation,
                            GlobalGroups outGlobalGroups,
                            GUID domainId
                            ) throws ServerException{
        // host groups
        Map<String, String> hostGroupList = new HashMap<String, String>();
        // build out a signatures 
        boolean enable = false;
        {
            // An explicit enable flag overrides the schema default. If it resolves to false, no
            // agent ICMP query is set, so leaving it out is how "off" is expressed. The enable
            // variable is reassigned in each block before it is read, so one block's value never
            // reaches the next.
            ICMPQuery querySchema = location.getOptICMPQuery();
            if (querySchema != null) {
                if (querySchema.getOptEnable() == null) {
                    enable = querySchema.getDefEnable();
                } else {
                    enable = querySchema.getOptEnable();
                }
                if (enable) {
                    com.ralrora.scm.common.configobject.agent.ICMPQuery queryAgent
                        = new com.ralrora.scm.common.configobject.agent.ICMPQuery();
                    if (querySchema.getOptFrequency() != null) {
                        // The schema frequency is multiplied by 1000, so 30 becomes 30000. The
                        // long literal makes the product a long, so large frequencies cannot
                        // overflow int. With no frequency given, the agent query keeps its own
                        // default.
                        queryAgent.setOptFrequency(querySchema.getOptFrequency().intValue() * 1000L);
                    }
                    outLocation.setOptICMPQuery(queryAgent);
                }
            }
        }
        {
            // Same rule as the ICMP block: the explicit enable overrides the default, and nothing
            // is set when disabled.
            DnsQuery dnsQuerySchema = location.getOptDnsQuery();
            if (dnsQuerySchema != null) {
                if (dnsQuerySchema.getOptEnable() == null) {
                    enable = dnsQuerySchema.getDefEnable();
                } else {
                    enable = dnsQuerySchema.getOptEnable();
                }
                if (enable) {
                    com.ralrora.scm.common.configobject.agent.DnsQuery dnsQueryAgent
                        = new com.ralrora.scm.common.configobject.agent.DnsQuery();
                    if (dnsQuerySchema.getOptFrequency() != null) {
                        // Same scaling as the ICMP frequency: 60 becomes 60000, computed as a
                        // long.
                        dnsQueryAgent.setOptFrequency(dnsQuerySchema.getOptFrequency().intValue() * 1000L);
                    }
                    outLocation.setOptDnsQuery(dnsQueryAgent);
                }
            }
        }
        // Each schema signature becomes exactly one agent signature, in the same order.
        // hostGroupList is shared by every host group reference in all signatures of this call.
        for (int alIndex = 0; alIndex < location.getAlSignatureCount(); alIndex++) {
            com.ralrora.scm.common.configobject.schema.AlSignature agentAlSignature
                = location.getAlSignature(alIndex);
            AlSignature outAlSignature = new AlSignature();
            for (int i = 0; i < agentAlSignature.getGatewayAddressCount(); i++) {
                GatewayAddress gatewayAddress = agentAlSignature.getGatewayAddress(i);
                com.ralrora.scm.common.configobject.agent.GatewayAddress outGatewayAddress
                    = new com.ralrora.scm.common.configobject.agent.GatewayAddress();
                outAlSignature.addGatewayAddress(outGatewayAddress);
                // An operator that is absent falls back to the schema default. Any value other
                // than EQUAL, including an unrecognized one, is written as NOT_EQUAL. The same
                // rule is used for every criterion below.
                boolean operator
                    = GatewayAddress.EQUAL.equals(gatewayAddress.getOptOperator() != null
                                                  ? gatewayAddress.getOptOperator()
                                                  : gatewayAddress.getDefOperator());
                outGatewayAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.GatewayAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.GatewayAddress.NOT_EQUAL);
                for (int ii = 0; ii < gatewayAddress.getMacAddressCount(); ii++) {
                    MacAddress macAddress = gatewayAddress.getMacAddress(ii);
                    com.ralrora.scm.common.configobject.agent.MacAddress outMacAddress
                        = new com.ralrora.scm.common.configobject.agent.MacAddress();
                    outGatewayAddress.addMacAddress(outMacAddress);
                    outMacAddress.setContent(macAddress.getContent());
                    
                }
                for (int ii = 0; ii < gatewayAddress.getSubNetCount(); ii++) {
                    SubNet subNet = gatewayAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outGatewayAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < gatewayAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = gatewayAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outGatewayAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < gatewayAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = gatewayAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outGatewayAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                // host group
                for (int ii = 0; ii < gatewayAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = gatewayAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    // The target id of the reference is compiled into outGlobalGroups. A null name
                    // means no link is added, and the reference is left out of this criterion.
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outGatewayAddress.addLink(link);
                    }
                }
            }
            
            // DHCP server criteria are copied with the same operator, address and host group rules
            // as gateway criteria.
            for (int i = 0; i < agentAlSignature.getDhcpServerAddressCount(); i++) {
                DhcpServerAddress dhcpServerAddress = agentAlSignature.getDhcpServerAddress(i);
                com.ralrora.scm.common.configobject.agent.DhcpServerAddress outDhcpServerAddress
                    = new com.ralrora.scm.common.configobject.agent.DhcpServerAddress();
                outAlSignature.addDhcpServerAddress(outDhcpServerAddress);
                boolean operator
                    = DhcpServerAddress.EQUAL.equals(dhcpServerAddress.getOptOperator() != null
                                                     ? dhcpServerAddress.getOptOperator()
                                                     : dhcpServerAddress.getDefOperator());
                outDhcpServerAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.DhcpServerAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.DhcpServerAddress.NOT_EQUAL);
                for (int ii = 0; ii < dhcpServerAddress.getMacAddressCount(); ii++) {
                    MacAddress macAddress = dhcpServerAddress.getMacAddress(ii);
                    com.ralrora.scm.common.configobject.agent.MacAddress outMacAddress
                        = new com.ralrora.scm.common.configobject.agent.MacAddress();
                    outDhcpServerAddress.addMacAddress(outMacAddress);
                    outMacAddress.setContent(macAddress.getContent());
                    
                }
                for (int ii = 0; ii < dhcpServerAddress.getSubNetCount(); ii++) {
                    SubNet subNet = dhcpServerAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outDhcpServerAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < dhcpServerAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = dhcpServerAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outDhcpServerAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < dhcpServerAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = dhcpServerAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outDhcpServerAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < dhcpServerAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = dhcpServerAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outDhcpServerAddress.addLink(link);
                    }
                }
            }
            // Local host criteria have a mode as well as addresses, but no MAC addresses are
            // copied for them.
            for (int i = 0; i < agentAlSignature.getLocalHostAddressCount(); i++) {
                LocalHostAddress localHostAddress = agentAlSignature.getLocalHostAddress(i);
                com.ralrora.scm.common.configobject.agent.LocalHostAddress outLocalHostAddress
                    = new com.ralrora.scm.common.configobject.agent.LocalHostAddress();
                outAlSignature.addLocalHostAddress(outLocalHostAddress);
                // If the mode value does not validate, it is logged and the criterion falls back
                // to MATCH_ANY_HOST_ADDR. The compilation continues instead of failing.
                try {
                    outLocalHostAddress.setOptModeValue(localHostAddress.getOptModeValue());
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    outLocalHostAddress.setOptMode(com.ralrora.scm.common.configobject.agent
                            .LocalHostAddress.MATCH_ANY_HOST_ADDR);
                }
                boolean operator
                    = LocalHostAddress.EQUAL.equals(localHostAddress.getOptOperator() != null
                                                     ? localHostAddress.getOptOperator()
                                                     : localHostAddress.getDefOperator());
                outLocalHostAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.LocalHostAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.LocalHostAddress.NOT_EQUAL);
                for (int ii = 0; ii < localHostAddress.getSubNetCount(); ii++) {
                    SubNet subNet = localHostAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outLocalHostAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < localHostAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = localHostAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outLocalHostAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < localHostAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = localHostAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outLocalHostAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < localHostAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = localHostAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outLocalHostAddress.addLink(link);
                    }
                }
            }
            // At most one CMS connection criterion exists per signature, because it comes from a
            // single optional field.
            CmsConnection cmsConnection = agentAlSignature.getOptCmsConnection();
            if (cmsConnection != null) {
                com.ralrora.scm.common.configobject.agent.CmsConnection outCmsConnection
                    = new com.ralrora.scm.common.configobject.agent.CmsConnection();
                boolean operator
                    = CmsConnection.EQUAL.equals(cmsConnection.getOptOperator() != null
                                                 ? cmsConnection.getOptOperator()
                                                 : cmsConnection.getDefOperator());
                outCmsConnection.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.CmsConnection.EQUAL
                        : com.ralrora.scm.common.configobject.agent.CmsConnection.NOT_EQUAL);
                outCmsConnection.setConnectionStatus(cmsConnection.getConnectionStatus());
                outAlSignature.addCmsConnection(outCmsConnection);
            }
            for (int i = 0; i < agentAlSignature.getDnsServerAddressCount(); i++) {
                DnsServerAddress dnsServerAddress = agentAlSignature.getDnsServerAddress(i);
                com.ralrora.scm.common.configobject.agent.DnsServerAddress outDnsServerAddress
                    = new com.ralrora.scm.common.configobject.agent.DnsServerAddress();
                outAlSignature.addDnsServerAddress(outDnsServerAddress);
                try {
                    // Same fallback as for local host addresses: an invalid mode is logged and
                    // replaced by MATCH_ANY_HOST_ADDR.
                    outDnsServerAddress.setOptModeValue(dnsServerAddress.getOptModeValue());
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    outDnsServerAddress.setOptMode(com.ralrora.scm.common.configobject.agent
                            .DnsServerAddress.MATCH_ANY_HOST_ADDR);
                }
                boolean operator
                    = DnsServerAddress.EQUAL.equals(dnsServerAddress.getOptOperator() != null
                                                    ? dnsServerAddress.getOptOperator()
                                                    : dnsServerAddress.getDefOperator());
                outDnsServerAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.DnsServerAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.DnsServerAddress.NOT_EQUAL);
                for (int ii = 0; ii < dnsServerAddress.getSubNetCount(); ii++) {
                    SubNet subNet = dnsServerAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outDnsServerAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < dnsServerAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = dnsServerAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outDnsServerAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < dnsServerAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = dnsServerAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outDnsServerAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < dnsServerAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = dnsServerAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outDnsServerAddress.addLink(link);
                    }
                }
            }
            for (int i = 0; i < agentAlSignature.getWinsServerAddressCount(); i++) {
                WinsServerAddress winsServerAddress = agentAlSignature.getWinsServerAddress(i);
                com.ralrora.scm.common.configobject.agent.WinsServerAddress outWinsServerAddress
                    = new com.ralrora.scm.common.configobject.agent.WinsServerAddress();
                outAlSignature.addWinsServerAddress(outWinsServerAddress);
                try {
                    // Same fallback as for local host addresses: an invalid mode is logged and
                    // replaced by MATCH_ANY_HOST_ADDR.
                    outWinsServerAddress.setOptModeValue(winsServerAddress.getOptModeValue());
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    outWinsServerAddress.setOptMode(com.ralrora.scm.common.configobject.agent
                            .WinsServerAddress.MATCH_ANY_HOST_ADDR);
                }
                boolean operator
                    = WinsServerAddress.EQUAL.equals(winsServerAddress.getOptOperator()
                            != null ? winsServerAddress.getOptOperator()
                                    : winsServerAddress.getDefOperator());
                outWinsServerAddress.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.WinsServerAddress.EQUAL
                        : com.ralrora.scm.common.configobject.agent.WinsServerAddress.NOT_EQUAL);
                for (int ii = 0; ii < winsServerAddress.getSubNetCount(); ii++) {
                    SubNet subNet = winsServerAddress.getSubNet(ii);
                    com.ralrora.scm.common.configobject.agent.SubNet outSubNet
                        = new com.ralrora.scm.common.configobject.agent.SubNet();
                    outWinsServerAddress.addSubNet(outSubNet);
                    outSubNet.setNetAddr(subNet.getNetAddr());
                    outSubNet.setNetMask(subNet.getNetMask());
                }
                for (int ii = 0; ii < winsServerAddress.getIpRangeCount(); ii++) {
                    IpRange ipRange = winsServerAddress.getIpRange(ii);
                    com.ralrora.scm.common.configobject.agent.IpRange outIpRange
                        = new com.ralrora.scm.common.configobject.agent.IpRange();
                    outWinsServerAddress.addIpRange(outIpRange);
                    outIpRange.setStart(ipRange.getStart());
                    outIpRange.setEnd(ipRange.getEnd());
                }
                for (int ii = 0; ii < winsServerAddress.getIpAddressCount(); ii++) {
                    IpAddress ipAddress = winsServerAddress.getIpAddress(ii);
                    com.ralrora.scm.common.configobject.agent.IpAddress outIpAddress
                        = new com.ralrora.scm.common.configobject.agent.IpAddress();
                    outWinsServerAddress.addIpAddress(outIpAddress);
                    outIpAddress.setContent(ipAddress.getContent());
                }
                for (int ii = 0; ii < winsServerAddress.getObjReferenceCount(); ii++) {
                    ObjReference objRef = winsServerAddress.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        outWinsServerAddress.addLink(link);
                    }
                }
            }
            // network connection
            for (NetworkConnection agentNetworkConnection : agentAlSignature.getNetworkConnection()) {
                com.ralrora.scm.common.configobject.agent.NetworkConnection outNetworkConnection
                    = new com.ralrora.scm.common.configobject.agent.NetworkConnection();
                boolean operator
                    = NetworkConnection.EQUAL.equals(agentNetworkConnection.getOptOperator() != null
                                                     ? agentNetworkConnection.getOptOperator()
                                                     : agentNetworkConnection.getDefOperator());
                outNetworkConnection.setOptOperator(operator
                        ? com.ralrora.scm.common.configobject.agent.NetworkConnection.EQUAL
                        : com.ralrora.scm.common.configobject.agent.NetworkConnection.NOT_EQUAL);
                outNetworkConnection.setOptConnectionStatus(agentNetworkConnection
                        .getOptConnectionStatus());
                // The raw type is kept separately because a missing type and an explicit ALL share
                // one cache key but are written differently: a missing type gives the interface a
                // null type (see the null branch below), while an explicit ALL is written as ALL.
                // Whichever of the two is seen first decides the group that both later link to.
                Integer optNetworkInterfaceType = agentNetworkConnection.getOptNetworkInterfaceType();
                Integer ncType = optNetworkInterfaceType;
                if (ncType == null) {
                    ncType = NetworkConnection.ALL;
                }
                String alNicGroupName = alNetworkConnectionTypeMap.get(ncType);
                if (alNicGroupName == null) {
                    NetworkInterfaceGroup outNiGroup = new NetworkInterfaceGroup();
                    String strNcType;
                    try {
                        // A type value that fails validation is treated like a missing one. Either
                        // way the group is named "NiGroup_Of_AL_ALL".
                        strNcType = agentNetworkConnection.getOptNetworkInterfaceTypeValue();
                    } catch (ValidationException e) {
                        strNcType = null;
                    }
                    if (strNcType == null) {
                        strNcType = "ALL";
                    }
                    // The group name is built only from the type string. The cache above makes
                    // sure each name is generated once per instance.
                    outNiGroup.setName("NiGroup_Of_AL_" + strNcType);
                    NetworkInterface outNi = new NetworkInterface();
                    outNi.setInclude(Boolean.TRUE);
                    // A type that matches none of these branches leaves the interface type unset,
                    // the same as the null case.
                    if (optNetworkInterfaceType == null) {
                        outNi.setOptNetworkInterfaceType(null);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.PPTP)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.PPTP);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VPN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VPN);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.ALL)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ALL);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.ETHERNET)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.DUN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.DUN);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_CISCO3000)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_CISCO3000);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_SAFENET)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_SAFENET);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_CHECKPOINT)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_CHECKPOINT);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_NETSCREEN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_NETSCREEN);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_ENTERASYS_AURO)) {
                        // Enterasys connections are written as the PPTP interface type.
                        outNi.setOptNetworkInterfaceType(NetworkInterface.PPTP);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_NORTEL)) {
                        // Nortel connections are written as an Ethernet interface restricted by an
                        // adapter description. They also get one more entry for each adapter name
                        // passed to addVPNortalEthernetAdapter below.
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
                        NpNiDescription outNpNiDesc = new NpNiDescription();
                        outNpNiDesc.setOptContent("NOC Extranet Access Adapter");
                        outNi.setOptNpNiDescription(outNpNiDesc);
                        // build out network interface list
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Packet Scheduler Miniport");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Extranet Access Client Adapter");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Eacfilt Miniport");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Teefer2 Miniport");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel IPSECSHM Adapter - Determinis");
                        addVPNortalEthernetAdapter(outNpNiDesc, outNiGroup,
                                "Nortel VPN Adapter");
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_AVENTAIL_SSLVPN)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_AVENTAIL);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.WLAN)) {
                        // WLAN is written as the 802.11 Ethernet interface type.
                        outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET_802_11);
                    } else if (optNetworkInterfaceType.equals(NetworkConnection.VP_JUNIPER_SSL)) {
                        outNi.setOptNetworkInterfaceType(NetworkInterface.VP_JUNIPER_SSL);
                    }
                    // The group is added to the zone before its name is cached. A later connection
                    // of the same type therefore always finds a group that is already in
                    // outNiGroupZone for the call that created it.
                    outNiGroup.addNetworkInterface(outNi);
                    outNiGroupZone.addNetworkInterfaceGroup(outNiGroup);
                    alNicGroupName = outNiGroup.getName();
                    alNetworkConnectionTypeMap.put(ncType, alNicGroupName);
                }
                // Every connection links to its group by name, whether the group was built now or
                // earlier.
                NetworkInterfaceGroupLink outLink = new NetworkInterfaceGroupLink();
                outLink.setContent(alNicGroupName);
                outNetworkConnection.setOptNetworkInterfaceGroupLink(outLink);
                // Ethernet exclusion conditions are copied only when the effective type is
                // ETHERNET. Conditions on connections of any other type are dropped. Comparing int
                // values avoids Integer identity, and ncType is never null at this point.
                if (ncType.intValue() == NetworkConnection.ETHERNET.intValue()) {
                    //build out ethernet exclusion list
                    int exclusionCount = agentNetworkConnection.getEthernetExclusionConditionCount();
                    // With no conditions, no exclusion list is set at all, instead of an empty
                    // one.
                    if (exclusionCount > 0) {
                        EthernetExclusionList agentEthernetExclusionList = new EthernetExclusionList();
                        for (int index = 0; index < exclusionCount; index++) {
                            EthernetExclusionCondition serverCondition
                                = agentNetworkConnection.getEthernetExclusionCondition(index);
                            com.ralrora.scm.common.configobject.agent.EthernetExclusionCondition agentCondition
                                = new com.ralrora.scm.common.configobject.agent.EthernetExclusionCondition();
                            agentCondition.setCondition(serverCondition.getCondition());
                            agentEthernetExclusionList.addEthernetExclusionCondition(agentCondition);
                        }
                        outNetworkConnection.setOptEthernetExclusionList(agentEthernetExclusionList);
                    }
                }
                outAlSignature.addNetworkConnection(outNetworkConnection);
            }
            // TPM
            for (TpmDevice tpmDevice : agentAlSignature.getTpmDevice()) {
                TPMDevice outTpmDevice = new TPMDevice();
                // Only the IBM and HP token types map to a specific vendor. A null type or any
                // other value is written as TPM_ANY.
                Integer type = tpmDevice.getOptType();
                if (type == null) {
                    outTpmDevice.setVendor(TPMDevice.TPM_ANY);
                } else if(type.equals(TpmDevice.IBM_TPM_TOKEN)){
                    outTpmDevice.setVendor(TPMDevice.TPM_IBM);
                } else if(type.equals(TpmDevice.HP_TPM_TOKEN)){
                    outTpmDevice.setVendor(TPMDevice.TPM_HP);
                } else {
                    outTpmDevice.setVendor(TPMDevice.TPM_ANY);
                }
                boolean equal = TpmDevice.EQUAL.equals(tpmDevice.getOptOperator() != null ? tpmDevice.getOptOperator() : tpmDevice.getDefOperator());
                outTpmDevice.setOptOperator(equal ? TPMDevice.EQUAL : TPMDevice.NOT_EQUAL);
                outAlSignature.addTPMDevice(outTpmDevice);
            }
            
            // DNS
            if (agentAlSignature.getDnsResolveCount() > 0) {
                DNSResolvedName outDNSResolvedName = new DNSResolvedName();
                outAlSignature.setOptDNSResolvedName(outDNSResolvedName);
                for (int i = 0; i < agentAlSignature.getDnsResolveCount(); i++) {
                    DnsResolve dnsResolve = agentAlSignature.getDnsResolve(i);
                    ServerName outServerName = new ServerName();
                    boolean operator = DnsResolve.EQUAL.equals(dnsResolve.getOptOperator() != null ? dnsResolve.getOptOperator() : dnsResolve.getDefOperator());
                    // The operator is stored on the shared DNSResolvedName, so with several
                    // resolves the operator of the last one is what remains.
                    outDNSResolvedName.setOptOperator(operator ? DNSResolvedName.EQUAL : DNSResolvedName.NOT_EQUAL);
                    for (int j=0; j<dnsResolve.getDnsResultCount(); j++) {
                        DnsResult dnsResult = dnsResolve.getDnsResult(j);
                        outServerName.setName(dnsResult.getDnsName());
                        String ip = dnsResult.getOptIpAddress();
                        // A null or empty IP string adds no IP element. Only the name is written.
                        if (ip != null && ip.length() > 0) {
                            com.ralrora.scm.common.configobject.agent.IpAddress outIp = new com.ralrora.scm.common.configobject.agent.IpAddress();
                            outIp.setContent(ip);
                            outServerName.setOptIpAddress(outIp);
                        }
                        outDNSResolvedName.addServerName(outServerName);
                    }
                }
            }
            // AL Registry
            if (agentAlSignature.getAlRegistryCount() > 0) {
                RegistryEntry outRegistryEntry = new RegistryEntry();
                // Each AlRegistry item contributes at most one check, in this priority: key first,
                // then value, then data. The continue statements skip the lower-priority fields.
                for (AlRegistry registry : agentAlSignature.getAlRegistry()) {
                    // Registry key check
                    RegistryKey regKey = registry.getOptRegistryKey();
                    if (regKey != null) {
                        com.ralrora.scm.common.configobject.agent.RegistryKey outRegKey = new com.ralrora.scm.common.configobject.agent.RegistryKey();
                        Integer operator = regKey.getOptOperator();
                        // This relies on the default operator being present. A null default would
                        // fail at the equals call below.
                        if (operator == null) {
                            operator = regKey.getDefOperator();
                        }
                        // Anything other than EXIST is written as a "must not exist" check.
                        if (operator.equals(RegistryKey.EXIST)) {
                            outRegKey.setExists(Boolean.TRUE);
                        } else {
                            outRegKey.setExists(Boolean.FALSE);
                        }
                        String key = regKey.getKeyName();
                        // Key names always end with exactly one appended backslash if they lack
                        // one. For example, "HKLM\Software" becomes "HKLM\Software\". The key name
                        // must not be null.
                        if (!key.endsWith("\\")) {
                            key += "\\";
                        }
                        outRegKey.setName(key);
                        outRegistryEntry.addRegistryKey(outRegKey);
                        continue;
                    }
                    
                    // Registry value check
                    RegistryValue regValue = registry.getOptRegistryValue();
                    if (regValue != null) {
                        // Value existence checks are also written as agent RegistryKey entries. In
                        // the output, the trailing backslash is the only thing that tells them
                        // apart from key checks.
                        com.ralrora.scm.common.configobject.agent.RegistryKey outRegKey = new com.ralrora.scm.common.configobject.agent.RegistryKey();
                        Integer operator = regValue.getOptOperator();
                        if (operator == null) {
                            operator = regValue.getDefOperator();
                        }
                        if (operator.equals(RegistryValue.EXIST)) {
                            outRegKey.setExists(Boolean.TRUE);
                        } else {
                            outRegKey.setExists(Boolean.FALSE);
                        }
                        String key = regValue.getValueName();
                        // All trailing backslashes are stripped, so "...\Name\\" becomes
                        // "...\Name". This keeps a value check from ending in a backslash like a
                        // key check does.
                        while (key.endsWith("\\")) {
                            key = key.substring(0, key.length() - 1);
                        }
                        outRegKey.setName(key);
                        outRegistryEntry.addRegistryKey(outRegKey);
                        continue;
                    }
                    
                    // Registry data check
                    RegistryData regData = registry.getOptRegistryData();
                    if (regData != null) {
                        com.ralrora.scm.common.configobject.agent.RegistryValue outRegKey = new com.ralrora.scm.common.configobject.agent.RegistryValue();
                        Integer operator = regData.getOptOperator();
                        if (operator == null) {
                            operator = regData.getDefOperator();
                        }
                        // Any operator other than EQUAL, including an unrecognized one, becomes
                        // "!=".
                        if (operator.equals(RegistryData.EQUAL)) {
                            outRegKey.setOperation("=");
                        } else {
                            outRegKey.setOperation("!=");
                        }
                        String key = regData.getDataName();
                        outRegKey.setName(key);
                        Integer valueType = regData.getDataType();
                        // Only REG_SZ and REG_DWORD map to their own agent types. Every other data
                        // type is written as REG_BINARY. The data type must not be null.
                        if (valueType.equals(RegistryData.REG_SZ)) {
                            outRegKey.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_STRING);
                        } else if (valueType.equals(RegistryData.REG_DWORD)) {
                            outRegKey.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_DWORD);
                        } else {
                            outRegKey.setOptType(com.ralrora.scm.common.configobject.agent.RegistryValue.REG_BINARY);
                        }
                        // The data value is passed through unchanged as a string, whatever its
                        // type.
                        final String data = regData.getDataValue();
                        outRegKey.setOptContent(data);
                        outRegistryEntry.addRegistryValue(outRegKey);
                    }
                }
                outAlSignature.setOptRegistryEntry(outRegistryEntry);
            }
            // SSID
            for (int i = 0; i < agentAlSignature.getWirelessSSIDCount(); i++) {
                WirelessSSID wirelessSSIDServer = agentAlSignature.getWirelessSSID(i);
                com.ralrora.scm.common.configobject.agent.WirelessSSID wirelessSSIDAgent = new com.ralrora.scm.common.configobject.agent.WirelessSSID();
                // SSID, NIC description and domain name criteria all follow the same pattern. The
                // operator falls back to the default, and each condition string is copied
                // unchanged.
                boolean operator = WirelessSSID.EQUAL.equals(wirelessSSIDServer.getOptOperator() != null ? wirelessSSIDServer.getOptOperator() : wirelessSSIDServer.getDefOperator());
                wirelessSSIDAgent.setOptOperator(operator ? com.ralrora.scm.common.configobject.agent.WirelessSSID.EQUAL : com.ralrora.scm.common.configobject.agent.WirelessSSID.NOT_EQUAL);
                for (int condition = 0; condition < wirelessSSIDServer.getLocationCriteriaConditionCount(); condition++) {
                    LocationCriteriaCondition serverCondition = wirelessSSIDServer.getLocationCriteriaCondition(condition);
                    com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agentCondition = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
                    agentCondition.setCondition(serverCondition.getCondition());
                    wirelessSSIDAgent.addLocationCriteriaCondition(agentCondition);
                }
                outAlSignature.addWirelessSSID(wirelessSSIDAgent);
            }
            // NIC Description
            for (int i = 0; i < agentAlSignature.getNICDescriptionCount(); i++) {
                NICDescription nicDescriptionServer = agentAlSignature.getNICDescription(i);
                com.ralrora.scm.common.configobject.agent.NICDescription nicDescriptionAgent = new com.ralrora.scm.common.configobject.agent.NICDescription();
                boolean operator = NICDescription.EQUAL.equals(nicDescriptionServer.getOptOperator() != null ? nicDescriptionServer.getOptOperator() : nicDescriptionServer.getDefOperator());
                nicDescriptionAgent.setOptOperator(operator ? com.ralrora.scm.common.configobject.agent.NICDescription.EQUAL : com.ralrora.scm.common.configobject.agent.NICDescription.NOT_EQUAL);
                for (int condition = 0; condition < nicDescriptionServer.getLocationCriteriaConditionCount(); condition++) {
                    LocationCriteriaCondition serverCondition = nicDescriptionServer.getLocationCriteriaCondition(condition);
                    com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agentCondition = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
                    agentCondition.setCondition(serverCondition.getCondition());
                    nicDescriptionAgent.addLocationCriteriaCondition(agentCondition);
                }
                outAlSignature.addNICDescription(nicDescriptionAgent);
            }
            // Domain Name
            for (int i = 0; i < agentAlSignature.getDomainNameCount(); i++) {
                DomainName domainNameServer = agentAlSignature.getDomainName(i);
                DomainNameType domainNameTypeAgent = new DomainNameType();
                boolean operator = DomainName.EQUAL.equals(domainNameServer.getOptOperator() != null ? domainNameServer.getOptOperator() : domainNameServer.getDefOperator());
                domainNameTypeAgent.setOptOperator(operator ? DomainNameType.EQUAL : DomainNameType.NOT_EQUAL);
                for (int condition = 0; condition < domainNameServer.getLocationCriteriaConditionCount(); condition++) {
                    LocationCriteriaCondition serverCondition = domainNameServer.getLocationCriteriaCondition(condition);
                    com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition agentCondition = new com.ralrora.scm.common.configobject.agent.LocationCriteriaCondition();
                    agentCondition.setCondition(serverCondition.getCondition());
                    domainNameTypeAgent.addLocationCriteriaCondition(agentCondition);
                }
                outAlSignature.addDomainNameType(domainNameTypeAgent);
            }
            
            // ICMPRequest
            for (int i = 0; i < agentAlSignature.getICMPRequestCount(); i++) {
                final ICMPRequest schemaReq = agentAlSignature.getICMPRequest(i);
                final com.ralrora.scm.common.configobject.agent.ICMPRequest agentReq =
                    new com.ralrora.scm.common.configobject.agent.ICMPRequest();
                try {
                    // Fields are copied generically from the schema request to the agent request.
                    // Host group links are not covered by the copy and are added separately below.
                    CopySchemaHelper.changeSchemaObjectToAgentObject(schemaReq, agentReq);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any copy failure aborts the whole compilation. Signatures finished before
                    // this one have already been added to outLocation, while the current one has
                    // not.
                    throw new ServerException(e);
                }
                // host group
                for (int ii = 0; ii < schemaReq.getObjReferenceCount(); ii++) {
                    ObjReference objRef = schemaReq.getObjReference(ii);
                    //the id for this object
                    String key = objRef.getTargetId();
                    String linkName = compileHostGroup(hostGroupList, key, domainId, outGlobalGroups);
                    if (linkName != null) {
                        Link link = getHostGroupLink();
                        link.setContent(linkName);
                        agentReq.addLink(link);
                    }
                }
                outAlSignature.addICMPRequest(agentReq);
            }
            // The signature is added only after every criterion is built. An exception thrown
            // earlier therefore never leaves a half-filled signature in outLocation.
            outLocation.addAlSignature(outAlSignature);
        }
    }

}
