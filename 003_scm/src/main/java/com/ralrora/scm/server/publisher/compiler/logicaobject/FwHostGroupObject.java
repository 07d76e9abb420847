/*
 * Turns a list of firewall host containers into an agent-side HostGroup and registers it in a
 * shared GlobalGroups output. compile copies each container's MAC addresses, IPv4 addresses,
 * ranges, subnets, DNS hosts, DNS domains and local-subnet marker into one group, adding IPv6
 * addresses, ranges and subnets only for a full rule. It files the group under HostGroupZoneExt
 * for a full rule and under HostGroupZone otherwise, creating either zone on first use. A group
 * that received no entries is neither registered nor named back to the caller. The domain-name
 * flag is reset by each compile call, so getHasDomainName reflects only the latest call.
 * compileP2PExceptionList builds a group with a fixed name the same way, without IPv6, and returns
 * it unregistered.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HostGroup;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.HostGroupZoneExt;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class FwHostGroupObject
{

   /**
    * Output container shared with the caller; compile adds zones and host groups to it in place.
    */
   private GlobalGroups _outGlobalGroups;
   private List<FwHostContainer> _hostList;
   private boolean    _hasDomainName=false;
   /**
    * Every group built by compileP2PExceptionList gets this same name, whichever object builds it.
    */
   private String	  P2P_EXCEPTION_HOST_GROUP_NAME = "P2P_Exception_Host_Group";

   /**
    * @param hostList
    * @param outGlobalGroups
    * @param domainId
    */
   public FwHostGroupObject(List<FwHostContainer> hostList,GlobalGroups outGlobalGroups
		   , GUID domainId)
   {
	  this._outGlobalGroups = outGlobalGroups;
	  // The list is held as given rather than copied, so compile sees any later changes the caller
	  // makes to it.
	  this._hostList = hostList;

   }

    /**
     * This method is used to add the hostgroup to the host group container
     * and return the host group name
     * @param uid
     * @return
     */
    public String compile(String uid, boolean compilingFullRule) throws ServerException
    {
        HostGroup outHostGroup = new HostGroup();
		// For uid "42" this yields "Host_Group_@42", replaced below by "Host_Group_Ext_@42" when
		// compiling a full rule, so the two variants of one rule never share a name.
		outHostGroup.setName("Host_Group_@"+ uid);
		if(compilingFullRule){
		    outHostGroup.setName("Host_Group_Ext_@"+ uid);
		}
		// Reset before the scan so the flag only reports DNS entries from this call's containers.
		this._hasDomainName = false;
		int count=0;
		for(Iterator<FwHostContainer> ite=_hostList.iterator();ite.hasNext();)
		{
			FwHostContainer hostContainer = ite.next();
			// The running count is threaded through every container, so it ends as the total
			// number of entries copied into the group.
			count = setHostGroupAddresses(outHostGroup,hostContainer,count,compilingFullRule);
		}

		// A list whose containers are all empty, or hold only IPv6 data in a non-full compile,
		// leaves count at 0; the method then returns null and adds nothing to the shared output.
		if (count > 0)
		{
		    if(compilingFullRule)
		    {
		        HostGroupZoneExt outHostGroupZoneExt
		        					= getHostGroupZoneExt();
		        outHostGroupZoneExt.addHostGroup(outHostGroup);
		    }
		    else
		    {
    			HostGroupZone outHostGroupZone = getHostGroupZone();
    			outHostGroupZone.addHostGroup(outHostGroup);
		    }
		    return outHostGroup.getName();
		}
		else
		{
            return null;
		}
    }

	/**
	 * @return HostGroupZone
	 */
	private HostGroupZone getHostGroupZone()
	{
		// Created and attached on first use so that later groups land in the same zone instead of
		// replacing it.
		HostGroupZone outHostGrpZone =_outGlobalGroups.getHostGroupZone();
		if(outHostGrpZone == null)
		{
			outHostGrpZone = new HostGroupZone();
			_outGlobalGroups.setHostGroupZone(outHostGrpZone);

		}

		return outHostGrpZone;
	}

   /**
    * @return HostGroupZoneExt
    */
   private HostGroupZoneExt getHostGroupZoneExt()
   {
       // Same lazy creation as the plain zone, but in the optional extended zone used only by
       // full-rule compiles.
       HostGroupZoneExt outHostGrpZoneExt = _outGlobalGroups.getOptHostGroupZoneExt();
       if(outHostGrpZoneExt == null)
       {
           outHostGrpZoneExt = new HostGroupZoneExt();
           _outGlobalGroups.setOptHostGroupZoneExt(outHostGrpZoneExt);
       }
       return outHostGrpZoneExt;
   }
   
	/**
	 * @return boolean
	 */
	public boolean isEmpty()
	{
		// A non-empty list of containers with no entries still reports false here, although
		// compile would return null for it.
		if(_hostList ==null || _hostList.isEmpty())
		{
			return true;
		}
		return false;
	}
	
	public boolean getHasDomainName()
	{
		return _hasDomainName;
	}

	/**
	 * @param outHostGroup
	 * @param hostContainer
	 * @param count
	 * @return int
	 * @throws ServerException
	 */
	protected int setHostGroupAddresses(HostGroup outHostGroup,FwHostContainer hostContainer,int count, boolean compilingFullRule) throws ServerException
	{
		// Each schema entry is converted by taking its DOM document and importing the root element
		// into a new agent object of the matching type. Any IO or validation failure is logged and
		// rethrown as ServerException, which abandons the compile with the group only partly
		// filled. The returned value is the incoming count plus one for each entry added.
		List macAddress = hostContainer.getMacAddress();
			for(Iterator it=macAddress.iterator();it.hasNext();)
			{
				MacAddress mac=(MacAddress)it.next();
				try
				{
					Document doc = mac.getDocument();
					com.ralrora.scm.common.configobject.agent.MacAddress outMac = new com.ralrora.scm.common.configobject.agent.MacAddress();
					outMac.importFromElement(doc.getDocumentElement());
					outHostGroup.addMacAddress(outMac);
					count++;
				}
				catch(java.io.IOException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
				catch(ValidationException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
			}

			List ipAddress = hostContainer.getIpAddress();
			for(Iterator it=ipAddress.iterator();it.hasNext();)
			{
				IpAddress ip = (IpAddress) it.next();
				try
				{
					Document doc = ip.getDocument();
					com.ralrora.scm.common.configobject.agent.IpAddress outIp = new com.ralrora.scm.common.configobject.agent.IpAddress();
					outIp.importFromElement(doc.getDocumentElement());
					outHostGroup.addIpAddress(outIp);
					count++;
		}
				catch(java.io.IOException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
		   }
				catch(ValidationException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
			}

			List ipRange = hostContainer.getIpRange();
			for(Iterator it=ipRange.iterator();it.hasNext();)
			{
				IpRange ip = (IpRange) it.next();
				try
				{
					Document doc = ip.getDocument();
					com.ralrora.scm.common.configobject.agent.IpRange outIp = new com.ralrora.scm.common.configobject.agent.IpRange();
					outIp.importFromElement(doc.getDocumentElement());
					outHostGroup.addIpRange(outIp);
					count++;
		}
				catch(java.io.IOException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
				catch(ValidationException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
			}

			List subnet = hostContainer.getSubNet();
			for(Iterator it=subnet.iterator();it.hasNext();)
			{
				SubNet oneSubnet = (SubNet) it.next();
				try
				{
					Document doc = oneSubnet.getDocument();
					com.ralrora.scm.common.configobject.agent.SubNet outSubnet = new com.ralrora.scm.common.configobject.agent.SubNet();
					outSubnet.importFromElement(doc.getDocumentElement());
					outHostGroup.addSubNet(outSubnet);
					count++;
		}
				catch(java.io.IOException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
		   }
				catch(ValidationException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
			}

			List dnsHost = hostContainer.getDnsHost();
			for(Iterator it=dnsHost.iterator();it.hasNext();)
			{
				DnsHost one = (DnsHost) it.next();
				try
				{
					Document doc = one.getDocument();
					com.ralrora.scm.common.configobject.agent.DnsHost outDnsHost = new com.ralrora.scm.common.configobject.agent.DnsHost();
					outDnsHost.importFromElement(doc.getDocumentElement());
					outHostGroup.addDnsHost(outDnsHost);
					count++;
				}
				catch(java.io.IOException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
				catch(ValidationException e)
				{
					ServerLogger.log(e);
					throw new ServerException(e);
				}
			}
			// Only ever set to true here; a later container with no DNS hosts does not clear a
			// true set by an earlier one.
			if (dnsHost.size() > 0) 
				_hasDomainName = true;

			List dnsDomain = hostContainer.getDnsDomain();
			for(Iterator it=dnsDomain.iterator();it.hasNext();)
			{
				DnsDomain one = (DnsDomain) it.next();
					// DNS domains are copied by text content alone, with no document import, so
					// this loop cannot throw.
					com.ralrora.scm.common.configobject.agent.DnsDomain outDnsDomain = new com.ralrora.scm.common.configobject.agent.DnsDomain();
					outDnsDomain.setContent(one.getContent());
					outHostGroup.addDnsDomain(outDnsDomain);
					count++;
			}

			LocalSubnet schema = hostContainer.getOptLocalSubnet();
			if(schema != null)
			{
				// The local-subnet marker is a new empty agent object rather than a copy of the
				// schema one. It adds one to count, and several containers with the marker each
				// add one while setting the same single field.
				com.ralrora.scm.common.configobject.agent.LocalSubnet agent = new com.ralrora.scm.common.configobject.agent.LocalSubnet();
				outHostGroup.setOptLocalSubnet(agent);
				count++;
			}

			if (dnsDomain.size() > 0) 
				_hasDomainName = true;
			
            // add ipv6 address into host group
            if(compilingFullRule)
            {
                // In a non-full compile IPv6 entries are skipped and not counted, so a host with
                // only IPv6 addresses contributes 0 there.
                List ipv6Address = hostContainer.getIpv6Address();
                for (Iterator it = ipv6Address.iterator(); it.hasNext();)
                {
                    Ipv6Address ip = (Ipv6Address) it.next();
                    try
                    {
                        Document doc = ip.getDocument();
                        com.ralrora.scm.common.configobject.agent.Ipv6Address outIp = new com.ralrora.scm.common.configobject.agent.Ipv6Address();
                        outIp.importFromElement(doc.getDocumentElement());
                        outHostGroup.addIpv6Address(outIp);
                        count++;
                        // Each converted IPv6 entry is logged at debug level with its source
                        // element.
                        ServerLogger.debugThreadInfo("Compiling IPv6 address field:"+doc.getDocumentElement().toString());
                    }
                    catch (java.io.IOException e)
                    {
                        ServerLogger.log(e);
                        throw new ServerException(e);
                    }
                    catch (ValidationException e)
                    {
                        ServerLogger.log(e);
                        throw new ServerException(e);
                    }
                }
                // add ipv6 ranges
                List ipv6Range = hostContainer.getIpv6Range();
                for (Iterator it = ipv6Range.iterator(); it.hasNext();)
                {
                    Ipv6Range ip = (Ipv6Range) it.next();
                    try
                    {
                        Document doc = ip.getDocument();
                        com.ralrora.scm.common.configobject.agent.Ipv6Range outIp = new com.ralrora.scm.common.configobject.agent.Ipv6Range();
                        outIp.importFromElement(doc.getDocumentElement());
                        outHostGroup.addIpv6Range(outIp);
                        count++;
                        ServerLogger.debugThreadInfo("Compiling IPv6 range field:"+doc.getDocumentElement().toString());
                    }
                    catch (java.io.IOException e)
                    {
                        ServerLogger.log(e);
                        throw new ServerException(e);
                    }
                    catch (ValidationException e)
                    {
                        ServerLogger.log(e);
                        throw new ServerException(e);
                    }
                }
                // add ipv6 subnets
                List ipv6Subnet = hostContainer.getIpv6SubNet();
                for (Iterator it = ipv6Subnet.iterator(); it.hasNext();)
                {
                    Ipv6SubNet oneSubnet = (Ipv6SubNet) it.next();
                    try
                    {
                        Document doc = oneSubnet.getDocument();
                        com.ralrora.scm.common.configobject.agent.Ipv6SubNet outSubnet = new com.ralrora.scm.common.configobject.agent.Ipv6SubNet();
                        outSubnet.importFromElement(doc.getDocumentElement());
                        outHostGroup.addIpv6SubNet(outSubnet);
                        count++;
                        ServerLogger.debugThreadInfo("Compiling IPv6 subnet field:"+doc.getDocumentElement().toString());
                    }
                    catch (java.io.IOException e)
                    {
                        ServerLogger.log(e);
                        throw new ServerException(e);
                    }
                    catch (ValidationException e)
                    {
                        ServerLogger.log(e);
                        throw new ServerException(e);
                    }
                }
            }

		return count;
	}
	
	/**
	 * @throws ServerException
	 * @return HostGroup
	 */
    public HostGroup compileP2PExceptionList() throws ServerException
    {
    	 // Unlike compile, this group is not placed in any zone of the shared GlobalGroups; the
    	 // caller decides where it goes.
    	 HostGroup outHostGroup = new HostGroup();
 		outHostGroup.setName(P2P_EXCEPTION_HOST_GROUP_NAME);
 		int count=0;
 		this._hasDomainName = false;
 		for(Iterator<FwHostContainer> ite=_hostList.iterator();ite.hasNext();)
 		{
 			FwHostContainer hostContainer = ite.next();
 			// Passing false keeps IPv6 addresses, ranges and subnets out of the exception group.
 			count = setHostGroupAddresses(outHostGroup,hostContainer,count, false);
 		}

 		// Null when no container supplied any entry, matching compile's empty case.
 		if (count > 0)
 			return outHostGroup;
 		else
 			return null;
    }
}
