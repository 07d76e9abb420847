/*
 * Converts firewall host containers into one agent-side HostGroup. compile and
 * compileP2PExceptionList both walk _hostList and pass a running count through
 * setHostGroupAddresses, which copies every MAC address, IP address, IP range, subnet, DNS host
 * and DNS domain of a container into the group. compile registers a non-empty group in the host
 * group zone of the shared GlobalGroups and returns its name. compileP2PExceptionList returns the
 * group itself and does not register it. Both reset _hasDomainName, which setHostGroupAddresses
 * raises whenever a container has DNS hosts or domains.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HostGroup;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class FwHostGroupObject {
    /**
     * Output target for compile; the host group zone is fetched from, or created on, this object,
     * so every compile call made with the same GlobalGroups appends to one zone.
     */
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    private FwHostContainer _hostContainer;
    /**
     * Holds FwHostContainer elements, cast one by one during iteration; it is assigned only by the
     * public constructor, and both compile methods iterate it.
     */
    private List _hostList;
    /**
     * Reset at the start of each compile method, so it describes only the most recent call.
     */
    private boolean _hasDomainName = false;
    private String P2P_EXCEPTION_HOST_GROUP_NAME = "P2P_Exception_Host_Group";
    
    private FwHostGroupObject(FwHostContainer hostContainer, GlobalGroups gg, GUID domainId) {
        _outGlobalGroups = gg;
        _domainId = domainId;          
        _hostContainer = hostContainer;
    }
    
    /**
     * The constructor keeps the list reference as given, so later changes to the list are seen by
     * the next compile.
     */
    public FwHostGroupObject(List l, GlobalGroups gg, GUID domainId) {
        _outGlobalGroups = gg;
        _domainId = domainId;          
        _hostList = l;
    }

    /**
     * Builds the group from all containers and returns its name, or null when no entry was found,
     * in which case nothing is added to the zone.
     */
    public String compile(String triggerId) throws ServerException {
        HostGroup hostGroup = new HostGroup();
        // need to confirm the name and qualifiers
        hostGroup.setName("Host_Group_@" + triggerId);
        
        // The flag is cleared here because setHostGroupAddresses only ever sets it, never clears
        // it.
        _hasDomainName = false;
        int i = 0;
        Iterator iter = _hostList.iterator();
        while (iter.hasNext()) {
            FwHostContainer fwhc = (FwHostContainer)iter.next();
            i = setHostGroupAddresses(hostGroup, fwhc, i);
        }
        // The count is summed over containers; for example, two IPs in the first container and one
        // subnet in the second give i = 3, so the group is registered under "Host_Group_@" plus
        // the trigger id.
        if (i > 0) {
            getHostGroupZone().addHostGroup(hostGroup);
            return hostGroup.getName();
        }
        return null;
    }

    /**
     * Creates the zone lazily and stores it back on the GlobalGroups, so later calls reuse the
     * same zone instead of replacing it.
     */
    private HostGroupZone getHostGroupZone() {
        HostGroupZone hostGroupZone = 
            _outGlobalGroups.getHostGroupZone();
        if (hostGroupZone == null) {
            hostGroupZone = new HostGroupZone();
            _outGlobalGroups.setHostGroupZone(hostGroupZone);
        }
        return hostGroupZone;
    }
    
    /**
     * True when no list was supplied or the list has no containers.
     */
    public boolean isEmpty() {
       return ((_hostList == null) || _hostList.isEmpty());
    }

    // true if the last compile found a DNS host or DNS domain
    public boolean getHasDomainName() {
        return _hasDomainName;
    }
    
    /**
     * This method will get infomation form current host container,
     * and convert these hosts information to agent side element,
     * and add current hosts information to input host group
     * 
     * @param hostGroup will store all of current input hosts information
     * @param hostContainer current group of hosts' information
     * @param count current group of hosts number, as there might another
     *     other group of hosts need to be included
     * @return count
     * @throws ServerException
     */
    protected int setHostGroupAddresses(HostGroup hostGroup, FwHostContainer hostContainer, 
        int count) throws ServerException {
            // Entry types are copied in a fixed order: MAC, IP, range, subnet, DNS host, then DNS
            // domain. All but DNS domain are converted by taking the schema object's DOM document
            // and importing its root element into a new agent object.
            List l = hostContainer.getMacAddress();
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                MacAddress address = (MacAddress)iter.next();
                try {
                    Document doc = address.getDocument();
                    com.ralrora.scm.common.configobject.agent.MacAddress result = 
                        new com.ralrora.scm.common.configobject.agent.MacAddress();
                    result.importFromElement(doc.getDocumentElement());
                    hostGroup.addMacAddress(result);
                    count++;
                } catch (IOException e) {
                    // An I/O or validation failure aborts the whole compile; the group is still
                    // local at this point and is only added to the zone after the loop, so the
                    // zone is left unchanged.
                    e.printStackTrace();
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                }

            }
            l = hostContainer.getIpAddress();
            iter = l.iterator();
            while (iter.hasNext()) {
                IpAddress address = (IpAddress)iter.next();
                try {
                    Document doc = address.getDocument();
                    com.ralrora.scm.common.configobject.agent.IpAddress result = 
                        new com.ralrora.scm.common.configobject.agent.IpAddress();
                    result.importFromElement(doc.getDocumentElement());
                    hostGroup.addIpAddress(result);
                    count++;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                }
            }
            l = hostContainer.getIpRange();
            iter = l.iterator();
            while (iter.hasNext()) {
                IpRange range = (IpRange)iter.next();
                try {
                    Document doc = range.getDocument();
                    com.ralrora.scm.common.configobject.agent.IpRange result =
                        new com.ralrora.scm.common.configobject.agent.IpRange();
                    result.importFromElement(doc.getDocumentElement());
                    hostGroup.addIpRange(result);
                    count++;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                }
            }
            l = hostContainer.getSubNet();
            iter = l.iterator();
            while (iter.hasNext()) {
                SubNet subnet = (SubNet)iter.next();
                try {
                    Document doc = subnet.getDocument();
                    com.ralrora.scm.common.configobject.agent.SubNet result =
                        new com.ralrora.scm.common.configobject.agent.SubNet();
                    result.importFromElement(doc.getDocumentElement());
                    hostGroup.addSubNet(result);
                    count++;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                }
            }
            List ldh = hostContainer.getDnsHost();
            iter = ldh.iterator();
            while (iter.hasNext()) {
                DnsHost dnshost = (DnsHost)iter.next();
                try {
                    Document doc = dnshost.getDocument();
                    com.ralrora.scm.common.configobject.agent.DnsHost result =
                        new com.ralrora.scm.common.configobject.agent.DnsHost();
                    result.importFromElement(doc.getDocumentElement());
                    hostGroup.addDnsHost(result);
                    count++;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    e.printStackTrace();
                    throw new ServerException(e);
                }
            }
            // Set only when this container has DNS hosts, and never cleared here, so one matching
            // container among many is enough to raise the flag.
            if (ldh.size() > 0)
                _hasDomainName = true;
            
            List ld = hostContainer.getDnsDomain();
            iter = ld.iterator();
            while (iter.hasNext()) {
                DnsDomain dns = (DnsDomain)iter.next();
                // DNS domains are copied by their content alone, with no document round trip, so
                // this loop cannot raise the wrapped exceptions.
                com.ralrora.scm.common.configobject.agent.DnsDomain result = 
                    new com.ralrora.scm.common.configobject.agent.DnsDomain();
                result.setContent(dns.getContent());
                hostGroup.addDnsDomain(result);
                count++;
            }
            if (ld.size() > 0)
                _hasDomainName = true;
            
            // The result is the incoming count plus every entry added; for example, count 2 and a
            // container with one MAC and two ranges returns 5.
            return count;
    }

    /**
     * This method will just compile p2p host to a hostgroup, 
     * it doesn't need a trigger id to mark the name
     * 
     * @return the p2p exception host group, or null if it has no hosts
     * @throws ServerException
     */
    public HostGroup compileP2PExceptionList() throws ServerException {
        // Uses a fixed name with no trigger id, and the caller receives the group rather than
        // having it added to the zone.
        HostGroup hostGroup = new HostGroup();
        // need to confirm the name and qualifiers
        hostGroup.setName(P2P_EXCEPTION_HOST_GROUP_NAME);
        
        int count = 0;
        _hasDomainName = false;

        Iterator iter = _hostList.iterator();
        while (iter.hasNext()) {
            FwHostContainer fwhc = (FwHostContainer)iter.next();
            // fill addresses to hostgroup
            count = setHostGroupAddresses(hostGroup, fwhc, count);
        }
        // A group with no entries is reported as null rather than returned empty.
        if (count > 0)
            return hostGroup;
        return null;
    }


}
