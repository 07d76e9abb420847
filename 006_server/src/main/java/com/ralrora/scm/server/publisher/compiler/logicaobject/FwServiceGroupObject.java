/*
 * Turns a list of firewall protocol containers into one agent-side ServiceGroup. compile resolves
 * each container's enable flag, skips disabled containers, and wraps every raw Ethernet, IP, ICMP,
 * TCP and UDP entry of the rest in its own Services element. Only a group with at least one
 * service is added to the service group zone of the shared GlobalGroups, and its name is then
 * returned.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.ServiceGroup;
import com.ralrora.scm.common.configobject.agent.ServiceGroupZone;
import com.ralrora.scm.common.configobject.agent.Services;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class FwServiceGroupObject {
	/**
	 * Shared output; its service group zone is created on first use and then reused by later
	 * compile calls.
	 */
	private GlobalGroups _outGlobalGroups;
	private GUID _domainId;

	private List _protocolContainerList;

	public FwServiceGroupObject(
		List containerList,
		GlobalGroups gg,
		GUID domainId) {
		_outGlobalGroups = gg;
		_domainId = domainId;
		_protocolContainerList = containerList;
	}

	/**
	 * Returns "Service_Group_@" plus the trigger id when any service was added, otherwise null
	 * with the zone untouched.
	 */
	public String compile(String triggerId) throws ServerException {
		ServiceGroup serviceGroup = new ServiceGroup();
		// need to confirm the name and qualifiers
		serviceGroup.setName("Service_Group_@" + triggerId);

		int i = 0;
		Iterator iter = _protocolContainerList.iterator();
		while (iter.hasNext()) {
			FwProtocolContainer fwpc = (FwProtocolContainer) iter.next();
			// The optional flag takes precedence; for example, an optional flag of null with a
			// default of TRUE means the container is processed, while an optional FALSE skips it
			// whatever the default is.
			Boolean enabled = fwpc.getOptEnable();

			if (enabled == null) {
				// no explicit enable flag, fall back to the default one
				enabled = fwpc.getDefEnable();
			}

			// A skipped container contributes nothing to i, so a list made up only of disabled
			// containers yields null.
			if (enabled.booleanValue() == false) {
				continue;
			}

			// raw ethernet
			List l = fwpc.getRawEthernet();
			// Ethernet, ICMP and UDP entries are converted by importing the root element of the
			// schema object's DOM document; an I/O or validation failure is rethrown as
			// ServerException before the group is registered.
			Iterator iterL = l.iterator();
			while (iterL.hasNext()) {
				RawEthernet rawEthernet = (RawEthernet) iterL.next();
				try {
					Document doc = rawEthernet.getDocument();
					com
						.ralrora
						.scm
						.common
						.configobject
						.agent
						.RawEthernet result =
							new com
								.ralrora
								.scm
								.common
								.configobject
								.agent
								.RawEthernet();
					result.importFromElement(doc.getDocumentElement());

					// should take this service into the ServiceGroup 
					Services service = new Services();
					// Each entry gets its own Services holder with exactly one option set, so the
					// group holds one Services element per entry.
					service.setOptRawEthernet(result);
					serviceGroup.addServices(service);
					i++;

				} catch (IOException e) {
					e.printStackTrace();
					throw new ServerException(e);
				} catch (ValidationException e) {
					e.printStackTrace();
					throw new ServerException(e);
				}
			}

			// raw ip
			l = fwpc.getRawIp();
			iterL = l.iterator();
			while (iterL.hasNext()) {
				RawIp ip = (RawIp) iterL.next();
				com.ralrora.scm.common.configobject.agent.RawIp result =
					new com.ralrora.scm.common.configobject.agent.RawIp();

				// IP entries are copied field by field instead of through a document, so this loop
				// raises none of the wrapped exceptions.
				result.setOptFollowingFragment(ip.getOptFollowingFragment());
				result.setOptIncoming(ip.getOptIncoming());
				result.setOptProtocolNumber(ip.getOptProtocolNumber());

				Services service = new Services();
				service.setOptRawIp(result);
				serviceGroup.addServices(service);
				i++;
			}

			// raw icmp
			l = fwpc.getRawIcmp();
			iterL = l.iterator();
			while (iterL.hasNext()) {
				RawIcmp icmp = (RawIcmp) iterL.next();

				try {
					Document doc = icmp.getDocument();
					com
						.ralrora
						.scm
						.common
						.configobject
						.agent
						.RawIcmp result =
							new com
								.ralrora
								.scm
								.common
								.configobject
								.agent
								.RawIcmp();

					result.importFromElement(doc.getDocumentElement());

					Services service = new Services();
					service.setOptRawIcmp(result);
					serviceGroup.addServices(service);
					i++;

				} catch (IOException e) {
					e.printStackTrace();
					throw new ServerException(e);
				} catch (ValidationException e) {
					e.printStackTrace();
					throw new ServerException(e);
				}
			}

			// raw tcp
			l = fwpc.getRawTcp();
			iterL = l.iterator();
			while (iterL.hasNext()) {
				RawTcp tcp = (RawTcp) iterL.next();
				com.ralrora.scm.common.configobject.agent.RawTcp result =
					new com.ralrora.scm.common.configobject.agent.RawTcp();
				// TCP entries are also copied field by field; only these five port and call fields
				// reach the agent object.
				result.setOptDestinationPort(tcp.getOptDestinationPort());
				result.setOptSourcePort(tcp.getOptSourcePort());
				result.setOptLocalPort(tcp.getOptLocalPort());
				result.setOptRemotePort(tcp.getOptRemotePort());
				result.setOptIncomingCall(tcp.getOptIncomingCall());

				Services service = new Services();
				service.setOptRawTcp(result);
				serviceGroup.addServices(service);
				i++;
			}

			// raw udp
			l = fwpc.getRawUdp();
			iterL = l.iterator();
			while (iterL.hasNext()) {
				RawUdp udp = (RawUdp) iterL.next();

				try {
					Document doc = udp.getDocument();
					com
						.ralrora
						.scm
						.common
						.configobject
						.agent
						.RawUdp result =
							new com
								.ralrora
								.scm
								.common
								.configobject
								.agent
								.RawUdp();
					result.importFromElement(doc.getDocumentElement());

					Services service = new Services();
					service.setOptRawUdp(result);
					serviceGroup.addServices(service);
					i++;

				} catch (IOException e) {
					e.printStackTrace();
					throw new ServerException(e);
				} catch (ValidationException e) {
					e.printStackTrace();
					throw new ServerException(e);
				}
			}
		}

		// For example, one enabled container holding two TCP entries and one UDP entry gives i =
		// 3, so the group is registered.
		if (i > 0) {
			//if there are at least one set of Services stored in Service Group, we see it a non-empty Service Group
			getServiceGroupZone().addServiceGroup(serviceGroup);
			return serviceGroup.getName();
		} else
			return null;
	}

	// get Service Group Zone, or create a new one
	private ServiceGroupZone getServiceGroupZone() {
		// Creates the zone lazily and stores it on the GlobalGroups so that later groups join the
		// same zone.
		ServiceGroupZone serviceGroupZone =
			_outGlobalGroups.getOptServiceGroupZone();
		if (serviceGroupZone == null) {
			serviceGroupZone = new ServiceGroupZone();
			_outGlobalGroups.setOptServiceGroupZone(serviceGroupZone);
		}
		return serviceGroupZone;
	}
}
