/*
 * Compiles a schema TriggerCondition into the agent TriggerCondition, delegating to the
 * application, time, host and service group compilers, which register their groups in the shared
 * GlobalGroups and return names that are stored here as links. The screensaver flag is copied
 * directly. Host and service triggers combine their inline containers with shared groups fetched
 * from FwCompatibilityCheckerCache by reference. Each shared group's ID goes into myIdList and its
 * latest timestamp raises _latestT. The CompilerInt getters and getHasDomainName report this state
 * and are only meaningful after compile has run.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Hosts;
import com.ralrora.scm.common.configobject.agent.LocalApplication;
import com.ralrora.scm.common.configobject.agent.ServiceGroupLink;
import com.ralrora.scm.common.configobject.agent.Times;
import com.ralrora.scm.common.configobject.agent.TrafficCondition;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwScreenSaverTrigger;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Compile FwTrigger Condition into Agent TrafficCondition
 *
 */

public class FwTriggerConditionObject implements CompilerInt {

	private GlobalGroups _outGlobalGroups;
	private GUID _domainId;
	/**
	 * Rises to the newest timestamp among referenced shared groups. It starts at -1 and is never
	 * reset by compile, so repeated compiles keep the maximum seen so far.
	 */
	private TriggerCondition _triggerCondition;
	// Used for calculating the latest modifiedTime of group objects
	private long _latestT = -1;
	/**
	 * Keep a set of IDs of the shared host and service groups that this
	 * compiler used to build a traffic condition object.
	 */
	private Set<String> myIdList = new HashSet<String>();

	// set from the compiled host groups' domain name flag
	private boolean _hasDomainName = false;
	/**
	 * domainId is kept for the cache lookups and is passed on to every group compiler.
	 */
	public FwTriggerConditionObject(TriggerCondition triggerCondition, GlobalGroups outGlobalGroups, GUID domainId)
	{
		_triggerCondition = triggerCondition;
		_domainId = domainId;
		_outGlobalGroups = outGlobalGroups;
	}

	public com.ralrora.scm.common.configobject.agent.TriggerCondition compile(boolean compilingFullRule) throws ServerException
	{
		// The ID set and domain-name flag are reset so they describe only this compile; _latestT
		// is not reset here.
		myIdList.clear();
		_hasDomainName = false;	
		com.ralrora.scm.common.configobject.agent.TriggerCondition outTriggerCondition =
			new com.ralrora.scm.common.configobject.agent.TriggerCondition();

		//screensaver
		FwScreenSaverTrigger fwScreenSaverTrigger =
			_triggerCondition.getOptFwScreenSaverTrigger();

		if (fwScreenSaverTrigger != null)
		{
			// A null enable flag counts as enabled; only explicit FALSE suppresses the screensaver
			// condition.
			if (!Boolean.FALSE.equals(fwScreenSaverTrigger.getOptEnable()))
			{
				outTriggerCondition.setOptScreenSaverOn(
					fwScreenSaverTrigger.getOptScreenSaverOn());
			}
		}

		//application
		FwApplicationTrigger fwAppTrigger = _triggerCondition.getOptFwApplicationTrigger();

		if (fwAppTrigger != null)
		{
			if (!Boolean.FALSE.equals(fwAppTrigger.getOptEnable()))
			{
				FwApplicationGroupObject fwAppGroupObj = new FwApplicationGroupObject(fwAppTrigger, _outGlobalGroups, _domainId);
				// The application link is set only when its compiler returns a name, so an empty
				// application group leaves LocalApplication unset.
				String linkName = fwAppGroupObj.compile(compilingFullRule);

				if (linkName != null)
				{
					LocalApplication outLocalApp = new LocalApplication();
					outLocalApp.setOptContent(linkName);
					outTriggerCondition.setOptLocalApplication(outLocalApp);
				}
			}
		}

		//time
		FwTimeTrigger fwTimeTrigger = _triggerCondition.getOptFwTimeTrigger();

		if (fwTimeTrigger != null)
		{
			if (!Boolean.FALSE.equals(fwTimeTrigger.getOptEnable()))
			{
				FwTimeGroupObject fwTimeGroupObj = new FwTimeGroupObject(fwTimeTrigger, _outGlobalGroups, _domainId);
				// Same pattern for time: a null name from FwTimeGroupObject, meaning no enabled
				// time entries, leaves Times unset.
				String linkName = fwTimeGroupObj.compile();

				if (linkName != null)
				{
					Times outTime = new Times();
					outTime.setOptContent(linkName);
					outTriggerCondition.setOptTimes(outTime);
				}
			}
		}

		//host and service	
		FwHostTrigger fwHostTrigger = _triggerCondition.getOptFwHostTrigger();
		FwServiceTrigger fwServiceTrigger = _triggerCondition.getOptFwServiceTrigger();

		// A TrafficCondition is created and attached whenever either trigger object exists, even
		// if both are disabled, in which case it stays empty.
		if ((fwHostTrigger != null) || (fwServiceTrigger != null))
		{
			TrafficCondition outTrafficCondition = new TrafficCondition();

			if (fwHostTrigger != null)
			{
				if (!Boolean.FALSE.equals(fwHostTrigger.getOptEnable()))
				{
					// Filled by up to four host slots and attached below once the host trigger is
					// enabled, even when no slot was filled.
					Hosts outHosts = new Hosts();

					LocalHostTrigger localHostTrigger = fwHostTrigger.getOptLocalHostTrigger();

					
					if (localHostTrigger != null)
					{
						if (!Boolean.FALSE.equals(localHostTrigger.getOptEnable()))
						{
							// The inline list is copied so the addAll below does not modify the
							// trigger's own list.
							List<FwHostContainer> localDest =
								new ArrayList<FwHostContainer>(localHostTrigger.getFwHostContainer());
							List<FwHostContainer> sharedDest =
								new ArrayList<FwHostContainer>();

							// Each reference is resolved by target ID within the domain, and its
							// container is appended after the inline ones. E.g. inline [A] plus
							// references to groups with timestamps 100 and 250 gives [A, G1, G2],
							// and _latestT becomes 250 if it was lower.
							for (ObjReference ref : localHostTrigger.getObjReference()){
								FwNetworkHostGroup fwHostGroup =  
										FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj(ref.getTargetId(), _domainId);
								long curT = Util.getLastestT(fwHostGroup);
								if (curT > _latestT)
									_latestT = curT;
								myIdList.add(fwHostGroup.getId());
								sharedDest.add(fwHostGroup.getFwHostContainer());
							}

							localDest.addAll(sharedDest);
							FwHostGroupObject hostGroupObj = new FwHostGroupObject(localDest, _outGlobalGroups, _domainId);
							
							// An empty host list compiles nothing, so the local slot stays unset.
							if (!hostGroupObj.isEmpty())
							{
								String linkName = hostGroupObj.compile(localHostTrigger.getI(), compilingFullRule);
								outHosts.setOptLocal(linkName);
								// Each compiled host slot overwrites this flag, so its final value
								// comes from the last of local, remote, source and destination
								// that was compiled.
								_hasDomainName = hostGroupObj.getHasDomainName();
							}
						}
					}

					// Remote hosts use the same merge of inline containers and shared references
					// as local hosts, filling the remote slot.
					RemoteHostTrigger remoteHostTrigger = fwHostTrigger.getOptRemoteHostTrigger();

					
					if (remoteHostTrigger != null)
					{
						if (!Boolean.FALSE.equals(remoteHostTrigger.getOptEnable()))
						{
							List<FwHostContainer> remoteDest =
								new ArrayList<FwHostContainer>(remoteHostTrigger.getFwHostContainer());
							List<FwHostContainer> sharedDest = new ArrayList<FwHostContainer>();
							for (ObjReference ref : remoteHostTrigger.getObjReference()){
								FwNetworkHostGroup fwHostGroup=  
										 FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj(ref.getTargetId(), _domainId);
								long curT = Util.getLastestT(fwHostGroup);
								if (curT > _latestT)
									_latestT = curT;
								myIdList.add(fwHostGroup.getId());
								sharedDest.add(fwHostGroup.getFwHostContainer());
							}
							remoteDest.addAll(sharedDest);
							FwHostGroupObject hostGroupObj = new FwHostGroupObject(remoteDest, _outGlobalGroups, _domainId);
							if (!hostGroupObj.isEmpty())
							{
								String linkName = hostGroupObj.compile(remoteHostTrigger.getI(), compilingFullRule);
								outHosts.setOptRemote(linkName);
								_hasDomainName = hostGroupObj.getHasDomainName();
							}
						}
					}

					// Source hosts follow the same pattern, filling the source slot.
					SourceHostTrigger sourceHostTrigger = fwHostTrigger.getOptSourceHostTrigger();

					
					if (sourceHostTrigger != null)
					{
						if (!Boolean.FALSE.equals(sourceHostTrigger.getOptEnable()))
						{
							List<FwHostContainer> sourceDest =
								new ArrayList<FwHostContainer>(sourceHostTrigger.getFwHostContainer());
							List<FwHostContainer> sharedDest = new ArrayList<FwHostContainer>();
							for (ObjReference ref : sourceHostTrigger.getObjReference()){
								FwNetworkHostGroup fwHostGroup =  
										FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj(ref.getTargetId(), _domainId);
								long curT = Util.getLastestT(fwHostGroup);
								if (curT > _latestT)
									_latestT = curT;
								myIdList.add(fwHostGroup.getId());
								sharedDest.add(fwHostGroup.getFwHostContainer());
							}
							sourceDest.addAll(sharedDest);
							FwHostGroupObject hostGroupObj = new FwHostGroupObject(sourceDest, _outGlobalGroups, _domainId);
							
							if (!hostGroupObj.isEmpty())
							{
								String linkName = hostGroupObj.compile(sourceHostTrigger.getI(), compilingFullRule);
								outHosts.setOptSource(linkName);
								_hasDomainName = hostGroupObj.getHasDomainName();
							}
						}
					}

					// Destination hosts follow the same pattern, filling the destination slot.
					DestinationHostTrigger destHostTrigger = fwHostTrigger.getOptDestinationHostTrigger();

					
					if (destHostTrigger != null)
					{
						if (!Boolean.FALSE.equals(destHostTrigger.getOptEnable()))
						{
							List<FwHostContainer> localDest =
								new ArrayList<FwHostContainer>(destHostTrigger.getFwHostContainer());
								List<FwHostContainer> sharedDest =
									new ArrayList<FwHostContainer>();

							for (ObjReference ref : destHostTrigger.getObjReference()){
								FwNetworkHostGroup fwHostGroup =  
										FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj(ref.getTargetId(), _domainId);
								long curT = Util.getLastestT(fwHostGroup);
								if (curT > _latestT)
									_latestT = curT;
								myIdList.add(fwHostGroup.getId());
								sharedDest.add(fwHostGroup.getFwHostContainer());
							}
							localDest.addAll(sharedDest);

							FwHostGroupObject hostGroupObj = new FwHostGroupObject(localDest, _outGlobalGroups, _domainId);
							if (!hostGroupObj.isEmpty())
							{
								String linkName = hostGroupObj.compile(destHostTrigger.getI(), compilingFullRule);
								outHosts.setOptDestination(linkName);
								_hasDomainName = hostGroupObj.getHasDomainName();
							}
						}
					}

					outTrafficCondition.setOptHosts(outHosts);
				}

			}

			if (fwServiceTrigger != null)
			{
				if (!Boolean.FALSE.equals(fwServiceTrigger.getOptEnable()))
				{
					// The inline protocol containers are copied, and shared service groups are
					// then appended with their IDs and timestamps recorded, just as for hosts.
					List<FwProtocolContainer> localServices =
						new ArrayList<FwProtocolContainer>(fwServiceTrigger.getFwProtocolContainer());
					List<FwProtocolContainer> sharedServices = new ArrayList<FwProtocolContainer>();
					for (ObjReference ref : fwServiceTrigger.getObjReference()){
						FwNetworkServiceGroup fwServiceGroup =  
							FwCompatibilityCheckerCache.getInstance().getFwNetworkServiceGroupObj(ref.getTargetId(), _domainId);
						long curT = Util.getLastestT(fwServiceGroup);
						if (curT > _latestT)
							_latestT = curT;
						myIdList.add(fwServiceGroup.getId());
						sharedServices.add(fwServiceGroup.getFwProtocolContainer());
					}

					localServices.addAll(sharedServices);
					FwServiceGroupObject serviceGroupObj = new FwServiceGroupObject(localServices, _outGlobalGroups, _domainId);
					// There is no isEmpty check for services. FwServiceGroupObject returns null
					// when no enabled entry produced an item, and the link is set only for a
					// non-null name.
					String linkName = serviceGroupObj.compile(fwServiceTrigger.getI(), compilingFullRule);
	
					if (linkName != null)
					{
						ServiceGroupLink outServiceGrpLink = new ServiceGroupLink();
						outServiceGrpLink.setContent(linkName);
						outTrafficCondition.setOptServiceGroupLink(outServiceGrpLink);
					}
				}	
			}

			outTriggerCondition.setOptTrafficCondition(outTrafficCondition);
		}
		return outTriggerCondition;
	}
	
	/**
	 * Newest modified time among shared groups referenced during compile, or -1 if none was
	 * referenced.
	 */
	@Override
	public long getLastestT(){
		return _latestT;
	}

	/**
	 * Returns the field itself, not a copy, so the next compile call clears the set the caller
	 * holds.
	 */
	@Override
	public Set<String> getMyIdList() {
		return myIdList;
	}
	/**
	 * True only if the last host group compiled in the most recent compile reported a domain name.
	 */
	public boolean getHasDomainName(){
		return _hasDomainName;
	}
}
