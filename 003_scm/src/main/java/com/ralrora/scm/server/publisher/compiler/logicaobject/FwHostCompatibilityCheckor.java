/*
 * Decides, for one firewall rule, whether its host triggers suit pre-Ferrari clients and whether
 * an extended compile is needed. The constructor resolves the enabled host containers of the
 * local, remote, source and destination triggers into four lists. A list stays null when the whole
 * host trigger or that one trigger is absent or explicitly disabled. The two query methods only
 * scan those stored lists. The validity check fails when any list has every host giving some
 * address kind as IPv6 only. The extended compile is needed as soon as any host in any list
 * carries IPv6 data.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FwHostCompatibilityCheckor implements IFwCompatibilityCheckor{

	/**
	 * Each list is filled once by init and stays null for an absent or disabled trigger; both
	 * static scanners treat null as holding no IPv6 data.
	 */
	private ArrayList<FwHostContainer> localHostList = null;
	private ArrayList<FwHostContainer> remoteHostList = null;
	private ArrayList<FwHostContainer> sourceHostList = null;
	private ArrayList<FwHostContainer> destHostList = null;

	public FwHostCompatibilityCheckor(FirewallRule fwRule, GUID domainId)
			throws ServerException {
		// The lists are built here and never rebuilt, so later changes to the rule do not affect
		// either check.
		init(fwRule, domainId);
	}

    /* (non-Javadoc)
     * @see com.ralrora.scm.server.publisher.compiler.logicaobject.IFwCompatibilityCheckor#isValidForPreFerrariClient()
     */
    public boolean isValidForPreFerrariClient()
	{
		// Return false if any of the local, remote, source or destination
		// host lists contains only v6 addresses.
		if(containOnlyV6Adress(localHostList)
				|| containOnlyV6Adress(remoteHostList)
				|| containOnlyV6Adress(sourceHostList)
				|| containOnlyV6Adress(destHostList))
		{
			return false;
		}
		return true;
	}

    /* (non-Javadoc)
     * @see com.ralrora.scm.server.publisher.compiler.logicaobject.IFwCompatibilityCheckor#needExtCompile()
     */
    public boolean needExtCompile()
	{
    	// Return true if any of the local, remote, source or destination
		// host lists has a v6 address.
		if (hasV6Address(localHostList)
				|| hasV6Address(remoteHostList)
				|| hasV6Address(sourceHostList)
				|| hasV6Address(destHostList))
			return true;

		return false;
	}

	/**
	 * @param fwRule
	 * @param domainId
	 * @throws ServerException
	 */
	private void init(FirewallRule fwRule,GUID domainId) throws ServerException
	{
		FwHostTrigger fwHostTrigger = fwRule.getTriggerCondition().getOptFwHostTrigger();
		// Only an explicit FALSE disables a trigger; a null OptEnable counts as enabled, and the
		// same test is repeated for each of the four sub-triggers.
		if(fwHostTrigger == null || Boolean.FALSE.equals(fwHostTrigger.getOptEnable()))
		{
			return;
		}
		LocalHostTrigger localHostTrigger = fwHostTrigger.getOptLocalHostTrigger();
		if(localHostTrigger!=null && !Boolean.FALSE.equals(localHostTrigger.getOptEnable()))
		{
			localHostList = getAllEnabledHosts(domainId,
					localHostTrigger.getFwHostContainer(),localHostTrigger.getObjReference());
		}
		RemoteHostTrigger remoteHostTrigger=fwHostTrigger.getOptRemoteHostTrigger();
		if(remoteHostTrigger!=null && !Boolean.FALSE.equals(remoteHostTrigger.getOptEnable()))
		{
			remoteHostList = getAllEnabledHosts(domainId, 
					remoteHostTrigger.getFwHostContainer(),remoteHostTrigger.getObjReference());
		}
		SourceHostTrigger sourceHostTrigger=fwHostTrigger.getOptSourceHostTrigger();
		if(sourceHostTrigger!=null && !Boolean.FALSE.equals(sourceHostTrigger.getOptEnable()))
		{
			sourceHostList = getAllEnabledHosts(domainId,
					sourceHostTrigger.getFwHostContainer(),sourceHostTrigger.getObjReference());
		}
		DestinationHostTrigger destinationHostTrigger=fwHostTrigger.getOptDestinationHostTrigger();
		if(destinationHostTrigger!=null && !Boolean.FALSE.equals(destinationHostTrigger.getOptEnable()))
		{
			destHostList = getAllEnabledHosts(domainId,
					destinationHostTrigger.getFwHostContainer(),destinationHostTrigger.getObjReference());
		}
		
		
	}

	/**
	 * @param hostList
	 * @return boolean
	 */
	private static boolean hasV6Address(ArrayList<FwHostContainer> hostList)
	{
		boolean hasIPv6 = false;
		if(hostList != null)
		{
			// stop at the first host that has any ipv6 value
			for(int i=0; i<hostList.size(); i++)
			{
				FwHostContainer host = hostList.get(i);
				// A host qualifies with any IPv6 address, range or subnet, whatever IPv4 entries
				// it also has; one such host is enough to return true.
				if(host.getIpv6Address().size() != 0 || host.getIpv6RangeCount()>0 || 
						host.getIpv6SubNetCount()>0)
				{
					hasIPv6 = true;
					break;
				}
			}
		}

		return hasIPv6;
	}
	
	/**
	 * @param hostList
	 * @return boolean
	 */
	private static boolean containOnlyV6Adress(ArrayList<FwHostContainer> hostList)
	{
		boolean onlyIPv6 = false;
		if(hostList != null)
		{
			int countOnlyIPv6 = 0;
			// count the hosts that have an address kind given only as ipv6
			for(int i=0; i<hostList.size(); i++)
			{
				FwHostContainer host = hostList.get(i);
				// A host counts when at least one kind has IPv6 entries and no IPv4 entries of the
				// same kind. For example, 1 IPv6 address, 0 IPv4 addresses and 2 IPv4 subnets
				// counts, because the address kind is IPv6-only; a host with only MAC or DNS
				// entries never counts.
				if((host.getIpv6AddressCount() != 0 && host.getIpAddressCount() == 0)
					||(host.getIpv6RangeCount() != 0 && host.getIpRangeCount() == 0)
					||(host.getIpv6SubNetCount() != 0 && host.getSubNetCount() == 0))
				{
					countOnlyIPv6 ++;
				}
			}
			// True only when every host counts: 3 hosts with 2 counted gives false, and an empty
			// list gives 0 and so false.
			if(countOnlyIPv6 != 0 && countOnlyIPv6 == hostList.size())
			{
				onlyIPv6 = true;
			}
		}

		return onlyIPv6;
	}
	
	/**
	 * Inline hosts come first, then hosts of the shared groups named by the references, both
	 * filtered by the enable flag; a reference the cache resolves to null is skipped without
	 * error.
	 */
	private static ArrayList<FwHostContainer> getAllEnabledHosts(GUID domainId,List<FwHostContainer> localHostList, 
			Vector<ObjReference> sharedHostsRefVec) throws ServerException
	{
		ArrayList<FwHostContainer> result = new ArrayList<FwHostContainer>();
		for(FwHostContainer host : localHostList )
		{
			if (isHostContainerEnabled(host)) {
				result.add(host);
			}
		}
		for(ObjReference ref : sharedHostsRefVec)
		{
			FwNetworkHostGroup fwHostGroup = FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj(
					ref.getTargetId(),domainId);
			if(fwHostGroup != null)
			{
				FwHostContainer host = fwHostGroup.getFwHostContainer();
				if (isHostContainerEnabled(host)) {
					result.add(host);
				}
			}
		}
		return result;
	}
	
	private static boolean isHostContainerEnabled(FwHostContainer host) {
		// An explicit OptEnable wins; when it is null, the container's default enable value
		// decides.
		return (host.getOptEnable() != null) ? host.getOptEnable() : host.getDefEnable();
	}
}
