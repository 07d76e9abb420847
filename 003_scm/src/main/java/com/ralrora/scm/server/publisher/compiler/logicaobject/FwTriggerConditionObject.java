/*
 * Compiles one schema trigger condition into the agent's trigger condition object. Each enabled
 * part is handled in turn: screen saver, application, time, then host and service traffic.
 * Application, time, host and service parts are compiled by their group compiler objects, and the
 * link names they return go into the output. Referenced shared host and service groups are fetched
 * from FwCompatibilityCheckerCache. Their ids and their highest Util.getLastestT value are
 * recorded here for the caller to read through the getters after compile.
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
 * Holds one schema trigger condition plus the output global groups and domain id that every nested
 * group compiler needs. Collects id, T-value and domain-name information as a side result of
 * compile.
 */
public class FwTriggerConditionObject implements CompilerInt
{
    /**
     * Passed unchanged to every group compiler created in compile, which receive it together with
     * the domain id.
     */
    private GlobalGroups _outGlobalGroups;
    /**
     * Used both for group compilers and for looking up shared host and service groups in the
     * cache.
     */
    private GUID _domainId;
    
    /**
     * The input being compiled; read only through its getters.
     */
    private TriggerCondition _triggerCondition;
    /**
     * Starts at -1 so that any T value from a referenced group greater than -1 replaces it.
     * Compile never resets it, so it keeps the maximum over all calls on this object. For example,
     * groups giving 5 and then 9 leave 9.
     */
    private long _latestT = -1;

    /**
     * Ids of every shared host or service group referenced by the condition; being a set, a group
     * referenced twice is stored once.
     */
    private Set<String> myIdList = new HashSet<String>();

    /**
     * Reflects only the last non-empty host group compiled, not an OR of all of them.
     */
    private boolean _hasDomainName = false;
    
    /**
     * Only stores references; no compiling happens until compile is called.
     */
    public FwTriggerConditionObject(TriggerCondition triggerCondition,
            GlobalGroups outGlobalGroups, GUID domainId   )
    {
        this._triggerCondition = triggerCondition;
        this._domainId = domainId;
        this._outGlobalGroups = outGlobalGroups;
    }
    
    /**
     * Builds a fresh agent condition on every call and fills only the parts whose triggers are
     * present and not explicitly disabled. Absent or empty parts stay unset. Group compilers may
     * throw ServerException, which passes straight to the caller.
     */
    public com.ralrora.scm.common.configobject.agent.TriggerCondition compile( boolean compilingFullRule)
            throws ServerException
    {
    	// Clearing here makes getMyIdList reflect only the most recent compile, unlike the T
    	// value, which is never reset.
    	myIdList.clear();
    	// Reset so a run with no non-empty host group reports false.
    	_hasDomainName = false;
    	
        com.ralrora.scm.common.configobject.agent.TriggerCondition outTriggerCondition = new com.ralrora.scm.common.configobject.agent.TriggerCondition();

        //The Screen Savar
        FwScreenSaverTrigger fwScreenSaverTrigger = _triggerCondition.getOptFwScreenSaverTrigger();
        // A null or TRUE enable flag both count as enabled; only an explicit FALSE skips the part.
        // The same test is used for every trigger below.
        if(fwScreenSaverTrigger != null && ! Boolean.FALSE.equals(fwScreenSaverTrigger.getOptEnable()))
        {
            outTriggerCondition.setOptScreenSaverOn(fwScreenSaverTrigger.getOptScreenSaverOn());
        }
        
        //Configured Applications
        FwApplicationTrigger fwAppTrigger = _triggerCondition.getOptFwApplicationTrigger();
        if(fwAppTrigger != null && ! Boolean.FALSE.equals(fwAppTrigger.getOptEnable()))
        {
            FwApplicationGroupObject fwAppGroupObj = new FwApplicationGroupObject(fwAppTrigger, this._outGlobalGroups, this._domainId);
            // A null link name means the application group produced nothing, so no
            // LocalApplication element is added.
            String linkName = fwAppGroupObj.compile(compilingFullRule);
            if (linkName != null) {
                LocalApplication outLocalApp = new LocalApplication();
                outLocalApp.setOptContent(linkName);
                outTriggerCondition.setOptLocalApplication(outLocalApp);
            }
        }
        
        //Time Options     
        FwTimeTrigger fwTimeTrigger = _triggerCondition.getOptFwTimeTrigger();
        // FwTimeGroupObject.compile takes no full-rule flag, unlike the application, host and
        // service compilers.
        if(fwTimeTrigger != null  && ! Boolean.FALSE.equals(fwTimeTrigger.getOptEnable()))
        {
            FwTimeGroupObject fwTimeGroupObj = new FwTimeGroupObject(fwTimeTrigger, this._outGlobalGroups, this._domainId );
            String linkName = fwTimeGroupObj.compile();
            // As with applications, a null link leaves the times element unset.
            if(linkName != null)
            {
                Times outTime = new Times();
                outTime.setOptContent(linkName);
                outTriggerCondition.setOptTimes(outTime);
            }
        }
        
        // Service or/and Host Trigger
        FwHostTrigger fwHostTrigger = _triggerCondition.getOptFwHostTrigger();
        FwServiceTrigger fwServiceTrigger = _triggerCondition.getOptFwServiceTrigger();        
        // The traffic condition is created and attached when either trigger object exists, even if
        // both are disabled. In that case it is attached with no hosts and no service link.
        if(fwHostTrigger != null || fwServiceTrigger != null)
        {            
            TrafficCondition outTrafficCondition = new TrafficCondition();
            // Hosts is set on the traffic condition whenever the host trigger is enabled, even if
            // none of the four sub-triggers yields a link.
            if(fwHostTrigger != null && ! Boolean.FALSE.equals(fwHostTrigger.getOptEnable()))
            {
                Hosts outHosts = new Hosts();
                
                // The local Host under Local/Remote Host Trigger
                LocalHostTrigger localHostTrigger = fwHostTrigger.getOptLocalHostTrigger();
                if(localHostTrigger != null && ! Boolean.FALSE.equals(localHostTrigger.getOptEnable()))
                {
                    // Inline host containers come first; containers from referenced shared groups
                    // are appended after them.
                    List<FwHostContainer> localDest = localHostTrigger.getFwHostContainer();
                    //Start New Host Group Sharing
                    List<FwHostContainer> sharedDest = new ArrayList<FwHostContainer>();
                    // Each reference is resolved by target id within this domain. Its id and T
                    // value are recorded even if the resulting host group later proves empty.
                    for (ObjReference ref : localHostTrigger.getObjReference() )
                    {
                    	FwNetworkHostGroup fwHostGroup = FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj( 
                    		ref.getTargetId(), _domainId);
                    	// Keeps the running maximum across all referenced host and service groups
                    	// of this compile and of earlier ones.
                    	long curT = Util.getLastestT(fwHostGroup);            
                        if (curT > _latestT)
                            _latestT = curT;        
                        myIdList.add( fwHostGroup.getId());
                        sharedDest.add( fwHostGroup.getFwHostContainer() );
                    }
                    // Appends the shared containers to the list obtained from the trigger. The
                    // combined list is what FwHostGroupObject compiles.
                    localDest.addAll(sharedDest);
                    //End New Host Group Sharing

                    if(localDest != null)
                    {
                        FwHostGroupObject hostGroupObj = new FwHostGroupObject(localDest, this._outGlobalGroups, this._domainId);

                        // Okay, we don't care about empty group
                        if( !hostGroupObj.isEmpty() )
                        {
                            String linkName = hostGroupObj.compile(localHostTrigger.getI(), compilingFullRule);
                            outHosts.setOptLocal(linkName);
                            // Overwrites any earlier value, so with the order local, remote,
                            // source, destination, the last non-empty group decides. For example,
                            // local true then destination false gives false.
                            _hasDomainName = hostGroupObj.getHasDomainName();
                        }
                    }
                }
                
                // The Remote Host under Local/Remote Host Trigger
                RemoteHostTrigger remoteHostTrigger = fwHostTrigger.getOptRemoteHostTrigger();
                // Same steps as the local host trigger, but the result is stored as the remote
                // host link.
                if(remoteHostTrigger != null && ! Boolean.FALSE.equals(remoteHostTrigger.getOptEnable()))
                {
                    List<FwHostContainer> remoteDest = remoteHostTrigger.getFwHostContainer();
                    //Start New Host Group Sharing
                    List<FwHostContainer> sharedDest = new ArrayList<FwHostContainer>();
                    for (ObjReference ref : remoteHostTrigger.getObjReference() )
                    {
                    	FwNetworkHostGroup fwHostGroup = FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj( 
                    		ref.getTargetId(), _domainId);
                    	long curT = Util.getLastestT(fwHostGroup);            
                        if (curT > _latestT)
                            _latestT = curT;        
                        myIdList.add( fwHostGroup.getId());
                        sharedDest.add( fwHostGroup.getFwHostContainer() );
                    }
                    remoteDest.addAll(sharedDest);
                    //End New Host Group Sharing
                    if(remoteDest != null)
                    {
                        FwHostGroupObject hostGroupObj = new FwHostGroupObject(remoteDest, this._outGlobalGroups, this._domainId);
                        // Okay, we don't care about empty group
                        if( !hostGroupObj.isEmpty() )
                        {
                            String linkName = hostGroupObj.compile(remoteHostTrigger.getI(), compilingFullRule);
                            outHosts.setOptRemote(linkName);
                            _hasDomainName = hostGroupObj.getHasDomainName();
                        }
                    }
                }
                
                // The Source Host under Source/Destination Host Trigger
                SourceHostTrigger sourceHostTrigger = fwHostTrigger.getOptSourceHostTrigger();
                // Same steps again; the result goes to the source host link.
                if(sourceHostTrigger != null && ! Boolean.FALSE.equals(sourceHostTrigger.getOptEnable()))
                {
                    List<FwHostContainer> sourceDest = sourceHostTrigger.getFwHostContainer();
                    //Start New Host Group Sharing
                    List<FwHostContainer> sharedDest = new ArrayList<FwHostContainer>();
                    for (ObjReference ref : sourceHostTrigger.getObjReference() )
                    {
                    	FwNetworkHostGroup fwHostGroup = FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj( 
                    		ref.getTargetId(), _domainId);
                    	long curT = Util.getLastestT(fwHostGroup);            
                        if (curT > _latestT)
                            _latestT = curT;        
                        myIdList.add( fwHostGroup.getId());
                        sharedDest.add( fwHostGroup.getFwHostContainer() );
                    }
                    sourceDest.addAll(sharedDest);
                    //End New Host Group Sharing
                    if(sourceDest != null)
                    {
                        FwHostGroupObject hostGroupObj = new FwHostGroupObject(sourceDest, this._outGlobalGroups, this._domainId);

                        // Okay, we don't care about empty group
                        if( !hostGroupObj.isEmpty() )
                        {
                            String linkName = hostGroupObj.compile(sourceHostTrigger.getI(), compilingFullRule);
                            outHosts.setOptSource(linkName);
                            _hasDomainName = hostGroupObj.getHasDomainName();
                        }
                    }
                }
                
                // The Destination Host under Source/Destination Host Trigger
                DestinationHostTrigger destHostTrigger = fwHostTrigger.getOptDestinationHostTrigger();
                // Same steps again for the destination host link. This is the last host group, so
                // its domain-name flag is final if it is non-empty.
                if(destHostTrigger != null && ! Boolean.FALSE.equals(destHostTrigger.getOptEnable()))
                {
                    List<FwHostContainer> localDest = destHostTrigger.getFwHostContainer();
                    //Start New Host Group Sharing
                    List<FwHostContainer> sharedDest = new ArrayList<FwHostContainer>();
                    for (ObjReference ref : destHostTrigger.getObjReference() )
                    {
                    	FwNetworkHostGroup fwHostGroup = FwCompatibilityCheckerCache.getInstance().getFwNetworkHostGroupObj( 
                    		ref.getTargetId(), _domainId);
                    	long curT = Util.getLastestT(fwHostGroup);            
                        if (curT > _latestT)
                            _latestT = curT;        
                        myIdList.add( fwHostGroup.getId());
                        sharedDest.add( fwHostGroup.getFwHostContainer() );
                    }
                    localDest.addAll(sharedDest);
                    //End New Host Group Sharing
                    if(localDest != null)
                    {
                        FwHostGroupObject hostGroupObj = new FwHostGroupObject(localDest, this._outGlobalGroups, this._domainId);

                        // Okay, we don't care about empty group
                        if( !hostGroupObj.isEmpty() )
                        {
                            String linkName = hostGroupObj.compile(destHostTrigger.getI(), compilingFullRule);
                            outHosts.setOptDestination(linkName);
                            _hasDomainName = hostGroupObj.getHasDomainName();
                        }
                    }
                }
                // Set after all four sub-triggers are processed, so any links they produced are
                // already in outHosts.
                outTrafficCondition.setOptHosts(outHosts);
            }

            // Service trigger is handled independently of hosts; both may fill the same traffic
            // condition.
            if(fwServiceTrigger != null && ! Boolean.FALSE.equals(fwServiceTrigger.getOptEnable()))
            {
                List<FwProtocolContainer> localServices = fwServiceTrigger.getFwProtocolContainer();
                //Start New Service Group Sharing
                List<FwProtocolContainer> sharedServices = new ArrayList<FwProtocolContainer>();
                // Shared service groups add their ids and T values to the same set and maximum
                // used for host groups.
                for (ObjReference ref : fwServiceTrigger.getObjReference() )
                {
                	FwNetworkServiceGroup fwServiceGroup = FwCompatibilityCheckerCache.getInstance().getFwNetworkServiceGroupObj( 
                		ref.getTargetId(), _domainId);
                	long curT = Util.getLastestT(fwServiceGroup);            
                    if (curT > _latestT)
                        _latestT = curT;        
                    myIdList.add( fwServiceGroup.getId());
                    sharedServices.add( fwServiceGroup.getFwProtocolContainer() );
                }
                // Inline protocol containers come first, followed by those from referenced shared
                // service groups.
                localServices.addAll(sharedServices);
                //End New Service Group Sharing
                FwServiceGroupObject serviceGroupObj = new FwServiceGroupObject(localServices, this._outGlobalGroups, this._domainId);

                // Unlike host groups, there is no emptiness check here; a null link name alone
                // decides whether a ServiceGroupLink is added.
                String linkName = serviceGroupObj.compile(fwServiceTrigger.getI(), compilingFullRule);
                if(linkName != null)
                {
                    ServiceGroupLink outServiceGrpLink = new ServiceGroupLink();
                    outServiceGrpLink.setContent(linkName);
                    outTrafficCondition.setOptServiceGroupLink(outServiceGrpLink);
                }
            }
            // Attached whenever a host or service trigger object exists, as decided above.
            outTriggerCondition.setOptTrafficCondition(outTrafficCondition);
        }
        
        return outTriggerCondition;
    }
    
    /**
     * Returns the highest T value seen over every compile on this object, or -1 if no shared group
     * was ever referenced.
     */
    public long getLastestT()
    {
        return _latestT;
    }
    
    /**
     * Returns the set itself, not a copy, so the next compile's clear also empties what a caller
     * holds.
     */
    public Set<String> getMyIdList()
    {
    	return myIdList;
    }

    /**
     * Meaningful only after compile; it holds the flag from the last non-empty host group of that
     * run.
     */
    public boolean getHasDomainName()
    {
        return _hasDomainName;
    }
}
