/*
 * Builds one agent service group from a list of firewall protocol containers and registers it in
 * the shared GlobalGroups. For each enabled container it turns every raw Ethernet, IP, ICMP,
 * ICMPv6 (full-rule mode only), TCP and UDP entry into a Services item, in that order. Ethernet,
 * ICMP, ICMPv6 and UDP entries are copied through their DOM documents, while IP and TCP entries
 * are copied field by field. The group is attached to the ServiceGroupZone, or to the
 * ServiceGroupZoneExt in full-rule mode, only when at least one item was added; compile then
 * returns the group's name, or null when the group is empty.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.ServiceGroup;
import com.ralrora.scm.common.configobject.agent.ServiceGroupZone;
import com.ralrora.scm.common.configobject.agent.ServiceGroupZoneExt;
import com.ralrora.scm.common.configobject.agent.Services;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Compile FwService Container into Agent Service Group
 *
 */

public class FwServiceGroupObject {

	private GlobalGroups _outGlobalGroups;
	private List<FwProtocolContainer> _protocolContainerList;

	public FwServiceGroupObject(List<FwProtocolContainer> protocolList, GlobalGroups outGlobalGroups, GUID domainId)
	{
		_outGlobalGroups = outGlobalGroups;
		_protocolContainerList = protocolList;
	}

	public String compile(String uid, boolean compilingFullRule) throws ServerException
	{
		ServiceGroup outServiceGroup = new ServiceGroup();
	
		// The name is the link callers store in the traffic condition, e.g. uid "7" gives
		// "Service_Group_@7", or "Service_Group_Ext_@7" when compilingFullRule is true.
		outServiceGroup.setName("Service_Group_@" + uid);
		if (compilingFullRule)
			outServiceGroup.setName("Service_Group_Ext_@" + uid);

		// Counts every Services item added across all containers; only a count above zero lets the
		// group reach GlobalGroups.
		int count = 0;	
		Services outService;

		for (FwProtocolContainer fwProtocolContainer : _protocolContainerList)
		{
			// The optional flag wins when present and the default flag is the fallback. When both
			// are null, unboxing in the test below throws NullPointerException, so getDefEnable
			// must give a value whenever getOptEnable is null.
			Boolean enable = fwProtocolContainer.getOptEnable();
					
			if (enable == null)
				enable = fwProtocolContainer.getDefEnable();

			if (!enable)
				continue;

			//raw ethernet
			List<RawEthernet> allRawEthernet = fwProtocolContainer.getRawEthernet();

			for (RawEthernet one : allRawEthernet)
			{
				try {
					// The schema entry's DOM element is imported into a fresh agent object. Any
					// IOException or ValidationException is logged and rethrown as
					// ServerException, which ends the whole compile before the group is attached,
					// so GlobalGroups is left untouched by this call.
					Document doc = one.getDocument();
					com.ralrora.scm.common.configobject.agent.RawEthernet outOne = 
						new com.ralrora.scm.common.configobject.agent.RawEthernet();
					outOne.importFromElement(doc.getDocumentElement());
					outService = new Services();
					outService.setOptRawEthernet(outOne);
					outServiceGroup.addServices(outService);
					count++;
				} catch (IOException e) {
					ServerLogger.log(e);	
					throw new ServerException(e);									
				} catch (ValidationException e) {
					ServerLogger.log(e);	
					throw new ServerException(e);									
				}
			}

			//raw ip
			List<RawIp> allRawIp = fwProtocolContainer.getRawIp();

			for (RawIp one : allRawIp)
			{
				com.ralrora.scm.common.configobject.agent.RawIp outOne =
					new com.ralrora.scm.common.configobject.agent.RawIp();

				// IP entries have no document round trip: the three optional fields are copied
				// directly, so this loop cannot throw.
				outOne.setOptFollowingFragment(one.getOptFollowingFragment());
				outOne.setOptIncoming(one.getOptIncoming());
				outOne.setOptProtocolNumber(one.getOptProtocolNumber());
				outService = new Services();
				outService.setOptRawIp(outOne);
				outServiceGroup.addServices(outService);
				count++;
			}

			//raw icmp
			List<RawIcmp> allRawIcmp = fwProtocolContainer.getRawIcmp();

			for (RawIcmp one : allRawIcmp)
			{
				try {
					Document doc = one.getDocument();
					com.ralrora.scm.common.configobject.agent.RawIcmp outOne = 
						new com.ralrora.scm.common.configobject.agent.RawIcmp();
					outOne.importFromElement(doc.getDocumentElement());
					outService = new Services();
					outService.setOptRawIcmp(outOne);
					outServiceGroup.addServices(outService);
					count++;
				} catch (IOException e) {
					ServerLogger.log(e);	
					throw new ServerException(e);									
				} catch (ValidationException e) {
					ServerLogger.log(e);	
					throw new ServerException(e);									
				}
			}

			//raw icmpv6, only for full rule
			if (compilingFullRule)
			{
				List<RawIcmpv6> allRawIcmpv6 = fwProtocolContainer.getRawIcmpv6();

				for (RawIcmpv6 one : allRawIcmpv6)
				{
					try {
						Document doc = one.getDocument();
						com.ralrora.scm.common.configobject.agent.RawIcmpv6 outOne = 
							new com.ralrora.scm.common.configobject.agent.RawIcmpv6();
						outOne.importFromElement(doc.getDocumentElement());
						// After the element import, the ICMPv6 type is set again from the schema
						// getter, so that value always comes from the source object.
						outOne.setOptIcmpv6Type(one.getOptIcmpv6Type());
						outService = new Services();
						outService.setOptRawIcmpv6(outOne);
						outServiceGroup.addServices(outService);
						count++;
					} catch (IOException e) {
						ServerLogger.log(e);	
						throw new ServerException(e);									
					} catch (ValidationException e) {
						ServerLogger.log(e);	
						throw new ServerException(e);									
					}
				}
			}	

			//raw tcp
			List<RawTcp> allRawTcp = fwProtocolContainer.getRawTcp();

			for (RawTcp one : allRawTcp)
			{
				com.ralrora.scm.common.configobject.agent.RawTcp outOne =
					new com.ralrora.scm.common.configobject.agent.RawTcp();

				// TCP entries copy the destination, source, local and remote ports and the
				// incoming-call flag directly, with no exception path.
				outOne.setOptDestinationPort(one.getOptDestinationPort());
				outOne.setOptSourcePort(one.getOptSourcePort());
				outOne.setOptLocalPort(one.getOptLocalPort());
				outOne.setOptRemotePort(one.getOptRemotePort());
				outOne.setOptIncomingCall(one.getOptIncomingCall());		
				outService = new Services();
				outService.setOptRawTcp(outOne);
				outServiceGroup.addServices(outService);
				count++;
			}	

			//raw udp
			List<RawUdp> allRawUdp = fwProtocolContainer.getRawUdp();

			for (RawUdp one : allRawUdp)
			{
				try {
					// UDP follows the same DOM import and error handling as Ethernet and ICMP.
					Document doc = one.getDocument();
					com.ralrora.scm.common.configobject.agent.RawUdp outOne = 
						new com.ralrora.scm.common.configobject.agent.RawUdp();
					outOne.importFromElement(doc.getDocumentElement());
					outService = new Services();
					outService.setOptRawUdp(outOne);
					outServiceGroup.addServices(outService);
					count++;
				} catch (IOException e) {
					ServerLogger.log(e);	
					throw new ServerException(e);									
				} catch (ValidationException e) {
					ServerLogger.log(e);	
					throw new ServerException(e);									
				}
			}
		}

		//count > 0 means the group is not empty, add it to global group, if compilingFullRule == true, add to service group zone ext. else, add it to service group zone
		if (count > 0)
		{
			// The mode chooses the zone: extended groups go to ServiceGroupZoneExt and normal
			// groups to ServiceGroupZone, so the two never share a zone.
			if (compilingFullRule)
			{
				ServiceGroupZoneExt outServiceGroupZoneExt = getServiceGroupZoneExt();
				outServiceGroupZoneExt.addServiceGroup(outServiceGroup);
			}
			else
			{
				ServiceGroupZone outServiceGroupZone = getServiceGroupZone();
				outServiceGroupZone.addServiceGroup(outServiceGroup);
			}
			return outServiceGroup.getName();
		}
		else
		{
			// A null return tells the caller there is nothing to link, e.g. when every container
			// is disabled or all its lists are empty.
			return null;
		}
	}

	/**
	 * Fetches the zone from GlobalGroups and lazily creates and stores it on first use, so every
	 * service group compiled against the same GlobalGroups lands in one zone.
	 */
	private ServiceGroupZone getServiceGroupZone()
	{
		ServiceGroupZone outServiceGrpZone =
			_outGlobalGroups.getOptServiceGroupZone();

		if (outServiceGrpZone == null)
		{
			outServiceGrpZone = new ServiceGroupZone();
			_outGlobalGroups.setOptServiceGroupZone(outServiceGrpZone);
		}

		return outServiceGrpZone;		
	}

	/**
	 * Same lazy create-and-store as getServiceGroupZone, but for the extended zone used in
	 * full-rule mode.
	 */
	private ServiceGroupZoneExt getServiceGroupZoneExt()
	{
		ServiceGroupZoneExt outServiceGrpZoneExt =
			_outGlobalGroups.getOptServiceGroupZoneExt();

		if (outServiceGrpZoneExt == null)
		{
			outServiceGrpZoneExt = new ServiceGroupZoneExt();
			_outGlobalGroups.setOptServiceGroupZoneExt(outServiceGrpZoneExt);
		}

		return outServiceGrpZoneExt;		
	}

}
