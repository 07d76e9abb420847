/*
 * Compiles a list of firewall rules into agent security rules and writes them into a shared
 * GlobalGroups output. Rules are sorted into security rule groups, one per network-interface
 * group, and each group gets a binding entry that links it to its NIC group. Each rule may be
 * compiled in a legacy form, an extended form, both, or neither, depending on the application,
 * host and service compatibility checkers. Results are cached per uid, so compile must run for a
 * uid before getSecurityRuleGroupOnNiExtList and getHasDomainName report that uid's values. The
 * newest timestamp, the referenced object ids and a domain-name flag are gathered from the nested
 * trigger, action and NIC-group lookups as they run.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Actions;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.NetworkInterface;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupLink;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupZone;
import com.ralrora.scm.common.configobject.agent.NpNiDescription;
import com.ralrora.scm.common.configobject.agent.SecurityRule;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroup;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupLink;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupOnNI;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupOnNIExt;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupZone;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FwFirewallRuleGroupObject implements CompilerInt {
	
	/**
	 * Shared output that the trigger and action compilers also write into; its NIC group zone and
	 * rule group zone are created on first use.
	 */
	private GlobalGroups _outGlobalGroups;
	private ConfigManager _manager;
	private GUID _domainId;
	/**
	 * Maps a trigger key to the NIC group name generated for it. init seeds it, and compile never
	 * clears it, so NIC groups are reused across uids and its size drives the numbering of
	 * multiple-adapter group names.
	 */
	private Map<String, String> _nicGroupMap = new HashMap<String, String>();
    /**
     * Legacy rule groups keyed by NIC group name, holding the groups for the compile in progress;
     * cleared at the start of each uncached compile.
     */
    private Map<String, SecurityRuleGroup> _ruleGroupMap = new HashMap<String, SecurityRuleGroup>();
    private Map<String, SecurityRuleGroup> _ruleGroupExtMap = new HashMap<String, SecurityRuleGroup>();
    /**
     * Name of the NIC group made in init; rules use it when they have no NIC trigger or are not
     * compiled in legacy form.
     */
    private String _allAdapterLink = null;
	private List<SecurityRuleGroupOnNI> outSecurityRuleGroupOnNiList = new java.util.ArrayList<SecurityRuleGroupOnNI>();
	private List<SecurityRuleGroupOnNIExt> outSecurityRuleGroupOnNiExtList = new java.util.ArrayList<SecurityRuleGroupOnNIExt>();
    /**
     * Newest timestamp seen across every compile by this instance; starts at -1 so any real
     * timestamp replaces it, and it is never reset.
     */
    private long _latestT = -1;
	/**
	 * Ids of referenced objects from the latest uncached compile; a cache hit leaves it as that
	 * earlier compile set it.
	 */
	private Set<String> myIdList = new HashSet<String>();
	private boolean _hasDomainName = false;
	/**
	 * Per-uid caches of the domain-name flag and of both binding lists, filled at the end of an
	 * uncached compile.
	 */
	private Map<String, Boolean> hasDomainNameMap = new HashMap<String, Boolean>();
    private Map<String, ArrayList<SecurityRuleGroupOnNI>> ruleGroupOnNiList= new HashMap<String, ArrayList<SecurityRuleGroupOnNI>>();
    private Map<String, ArrayList<SecurityRuleGroupOnNIExt>> ruleGroupOnNiExtList= new HashMap<String, ArrayList<SecurityRuleGroupOnNIExt>>();
	/**
	 * Allow-all group, built once by createAllowAllRuleGroup and then shared by every
	 * getAllowAllRule call.
	 */
	private SecurityRuleGroup _allowAllRuleGroup=null;


    public FwFirewallRuleGroupObject(GlobalGroups outGlobalGroups,ConfigManager manager, GUID domainId){
		this._manager = manager;
		this._domainId = domainId;		
		this._outGlobalGroups=outGlobalGroups;
		// Registers the all-adapter NIC group in the output straight away, so the group exists
		// even if no rule ends up using it.
		init();
	}

	private void init() {
		this._allAdapterLink="NicGroup_Any_Adapter_1";
		// The all-adapter name is stored under the empty key so map lookups can resolve to it like
		// any generated group.
		_nicGroupMap.put("", _allAdapterLink);
		NetworkInterfaceGroup outNicGroup = new NetworkInterfaceGroup();
		outNicGroup.setName(_allAdapterLink);
		NetworkInterface outNetworkInterface = new NetworkInterface();
		// The group has one interface entry that sets only the include flag, with no type or
		// description.
		outNetworkInterface.setInclude(Boolean.TRUE);
		outNicGroup.addNetworkInterface(outNetworkInterface);
		
		NetworkInterfaceGroupZone outNicGrpZone = getNicGroupZone();
    	outNicGrpZone.addNetworkInterfaceGroup(outNicGroup);	
		
	}



	public List<SecurityRuleGroupOnNI> compile(List<FirewallRule> allFirewallRule, String uid) throws ServerException {
        // A cache hit returns the stored copy and does not rebuild anything or write to the output
        // again.
        List<SecurityRuleGroupOnNI> ruleNameList = ruleGroupOnNiList.get(uid);
        // The ext list field is set before the cache check, so getSecurityRuleGroupOnNiExtList
        // also reports this uid on a cache hit. For an uncached uid the lookup gives null, and a
        // fresh list is made below so lists cached for other uids are not cleared.
        this.outSecurityRuleGroupOnNiExtList = ruleGroupOnNiExtList.get(uid);
        if (ruleNameList != null) {
            this._hasDomainName = (hasDomainNameMap.containsKey(uid) ? hasDomainNameMap.get(uid) : false);
            return ruleNameList;
        }
		// Resets the per-compile state. _latestT and _nicGroupMap stay as they are across
		// compiles.
		myIdList.clear();
        this._ruleGroupMap.clear();
        this._ruleGroupExtMap.clear();
		this._hasDomainName = false;
        outSecurityRuleGroupOnNiList.clear();
        if(outSecurityRuleGroupOnNiExtList == null)
            outSecurityRuleGroupOnNiExtList = new ArrayList<SecurityRuleGroupOnNIExt>();
        else
            outSecurityRuleGroupOnNiExtList.clear();
		   // Priority rises once per input rule, even for rules compiled only in extended form.
		   // For example, with three rules where only the second skips legacy, the legacy group
		   // holds priorities 1 and 3.
		   int priority=1;
	       for(FirewallRule fwRule: allFirewallRule){
              long curT = Util.getLastestT(fwRule);
              if (curT > _latestT) {
                  _latestT = curT;
              }
              SecurityRule outRule = new SecurityRule();
              outRule.setName(fwRule.getName());
              outRule.setOptPriority(priority ++);
              outRule.setOptDescription(fwRule.getOptDescription());
              outRule.setOptId(fwRule.getId());
              outRule.setOptSeverity(fwRule.getSeverity());
              // Stays the all-adapter group unless the rule is legacy-compiled and has a NIC
              // trigger. Because of this, extended-only rules always land in the all-adapter ext
              // group.
              String nicGroupName = _allAdapterLink;
              //增加逻辑判定，如果需要兼容po5.0,再编译。否则，仅仅编译ext
              boolean legacyProfiledNeeded  = isValidForPreFerrariClient(fwRule, _domainId);
              ServerLogger.debugThreadFine("FwFirewallRuleGroupObject>> legacyProfiledNeeded="+legacyProfiledNeeded + "  ruleName="+fwRule.getName());
               if(legacyProfiledNeeded){
                  TriggerCondition trigger = fwRule.getTriggerCondition();
                  FwNetworkInterfaceTrigger fwNicTrigger = trigger.getOptFwNetworkInterfaceTrigger();
                  if(fwNicTrigger != null){
                      // Identical NIC triggers build the same key and share one NIC group; a null
                      // key makes a new group just for this trigger.
                      String key=Spa50CompilerHandler.buildKeyOfTrigger(fwNicTrigger);
                      nicGroupName= getNicGroupLinkName(key, fwNicTrigger);
                  }
                  FwTriggerConditionObject triggerConditionObj = new FwTriggerConditionObject(trigger, _outGlobalGroups, _domainId);
                  outRule.setTriggerCondition(triggerConditionObj.compile(false));
                  // Also takes the trigger compiler's timestamp, which may cover objects it
                  // resolved beyond the rule itself.
                  curT = triggerConditionObj.getLastestT();
                  if (curT > _latestT) {
                      _latestT = curT;
                  }
                  myIdList.addAll((triggerConditionObj.getMyIdList()));
                  _hasDomainName |= triggerConditionObj.getHasDomainName();
              }


                Action fwAction = fwRule.getAction();

                // The action is compiled for every rule, because the extended copy made by
                // doExtCompile clones the already-set actions.
                FwActionObject actionObj = new FwActionObject(fwAction,_outGlobalGroups,_domainId);
                String  actionGroupName=actionObj.compile(fwAction.getI());
                Actions outActions = new Actions();
                outActions.setOptContent(actionGroupName);
                outRule.setActions(outActions);
                if(legacyProfiledNeeded){
                    SecurityRuleGroup outSecurityRuleGroup=getSecurityRuleGroup(nicGroupName, uid, false);
                    outSecurityRuleGroup.addSecurityRule(outRule);
                }
                //增加扩展项的逻辑判定，看一个是否需要编译到扩展项中去
              if(needExtCompile(fwRule, _domainId)) {
                  ServerLogger.debugThreadFine("FwFirewallRuleGroupObject>>needExtCompile is true.   ruleName="+fwRule.getName());

                  // The clone is taken before the partial flag is set below, so the extended copy
                  // keeps the flag as it was.
                  SecurityRule outExtRule = doExtCompile(fwRule, outRule);
                  SecurityRuleGroup outSecurityRuleGroup = getSecurityRuleGroup(nicGroupName, uid, true);
                  outSecurityRuleGroup.addSecurityRule(outExtRule);
                  outRule.setOptPartial(true);
              }
    	 }
         // Copies are cached because the working lists are cleared on the next uncached compile.
         // The list returned below is the working field itself, so that clear also empties it.
         ruleGroupOnNiList.put(uid, new ArrayList<SecurityRuleGroupOnNI>(outSecurityRuleGroupOnNiList));
         ruleGroupOnNiExtList.put(uid, new ArrayList<SecurityRuleGroupOnNIExt>(outSecurityRuleGroupOnNiExtList));
		 hasDomainNameMap.put(uid, _hasDomainName);
    	 return outSecurityRuleGroupOnNiList;
	}

    /**
     * Returns the ext bindings for the uid last passed to compile; on a cache hit this is the
     * cached list itself.
     */
    public List<SecurityRuleGroupOnNIExt> getSecurityRuleGroupOnNiExtList(){
        return outSecurityRuleGroupOnNiExtList;
    }

    /**
     * The clone carries over the name, priority, description, id, severity and actions of the
     * legacy rule. Only the trigger is replaced, rebuilt with compile(true), and its timestamp,
     * ids and domain-name flag are merged like in the legacy path.
     */
    private SecurityRule doExtCompile(FirewallRule fwRule, SecurityRule compiledLegacyRule) throws ServerException {
        //没有actions的编译，直接把已经编译过的赋值
        SecurityRule outRule = (SecurityRule) compiledLegacyRule.clone();
        //特殊处理triggerCondition
        TriggerCondition trigger = fwRule.getTriggerCondition();
        FwTriggerConditionObject triggerConditionObj = new FwTriggerConditionObject(trigger, _outGlobalGroups, _domainId);
        outRule.setTriggerCondition(triggerConditionObj.compile(true));
        long curT = triggerConditionObj.getLastestT();
        if (curT > _latestT) {
            _latestT = curT;
        }
        myIdList.addAll((triggerConditionObj.getMyIdList()));
        _hasDomainName |= triggerConditionObj.getHasDomainName();

        return outRule;
    }

    /**
     * Returns true as soon as any checker asks for extended compilation, checking application,
     * then host, then service; later checkers are not built once one matches.
     */
    private boolean needExtCompile(FirewallRule fwRule, GUID domainId) throws ServerException{
        IFwCompatibilityCheckor applcationCheckor = new FwApplicationCompatibilityCheckor(fwRule);
        if(applcationCheckor.needExtCompile()){
            ServerLogger.debugThreadFine("    FwFirewallRuleGroupObject>> application need  ext-Compile.  ruleName="+fwRule.getName());
            return true;
        }


        IFwCompatibilityCheckor hostCheckor = new FwHostCompatibilityCheckor(fwRule, domainId);
        if(hostCheckor.needExtCompile()){
            ServerLogger.debugThreadFine("     FwFirewallRuleGroupObject>> host need  ext-Compile.  ruleName="+fwRule.getName());
            return true;
        }


        IFwCompatibilityCheckor serviceCheckor = new FwServiceCompatibilityCheckor(fwRule, domainId);
        if(serviceCheckor.needExtCompile()){
            ServerLogger.debugThreadFine("     FwFirewallRuleGroupObject>> service need  ext-Compile.  ruleName="+fwRule.getName());
            return true;
        }
        return   false;
    }


    /**
     * Returns false at the first checker that rejects the rule, in the order application, host,
     * service; true only when all three accept it.
     */
    private boolean isValidForPreFerrariClient(FirewallRule fwRule, GUID domainId) throws ServerException {
        IFwCompatibilityCheckor applcationCheckor = new FwApplicationCompatibilityCheckor(fwRule);
        if(!applcationCheckor.isValidForPreFerrariClient()){
            ServerLogger.debugThreadFine("FwFirewallRuleGroupObject.isValidForPreFerrariClient.  application is invalid.  ruleName="+fwRule.getName());

            return false;
        }

        IFwCompatibilityCheckor hostCheckor = new FwHostCompatibilityCheckor(fwRule, domainId);
        if(!hostCheckor.isValidForPreFerrariClient()){
            ServerLogger.debugThreadFine("FwFirewallRuleGroupObject.isValidForPreFerrariClient.  host is invalid.  ruleName="+fwRule.getName());
            return false;
        }


        IFwCompatibilityCheckor serviceCheckor = new FwServiceCompatibilityCheckor(fwRule, domainId);
        if(!serviceCheckor.isValidForPreFerrariClient()){
            ServerLogger.debugThreadFine("FwFirewallRuleGroupObject.isValidForPreFerrariClient.  service is invalid.  ruleName="+fwRule.getName());
            return false;
        }
        return  true;
    }

    /**
     * Creates a group for each NIC group name and mode on first request and returns the same group
     * afterwards, so each NIC group gets one binding per mode per compile. For example, NIC group
     * NicGroup_Any_Adapter_1 and uid u1 in ext mode give
     * Rule_Group_Ext_For_NicGroup_Any_Adapter_1@u1.
     */
    private SecurityRuleGroup getSecurityRuleGroup(String nicGroupName, String uid, boolean extCompile){
        SecurityRuleGroup outRuleGroup = null;
        if (extCompile)
            outRuleGroup = this._ruleGroupExtMap.get(nicGroupName);
        else
            outRuleGroup = this._ruleGroupMap.get(nicGroupName);
		if(outRuleGroup==null){
			outRuleGroup = new SecurityRuleGroup();
            // The legacy name is set first and replaced on the next line for ext mode.
            outRuleGroup.setName("Rule_Group_For_"+nicGroupName +  "@" + uid);
            if (extCompile)
                outRuleGroup.setName("Rule_Group_Ext_For_"+nicGroupName +  "@" + uid);
			SecurityRuleGroupZone outSecurityRuleGroupZone=getSecurityRuleGroupZone();
			outSecurityRuleGroupZone.addSecurityRuleGroup(outRuleGroup);
            if (extCompile)
                this._ruleGroupExtMap.put(nicGroupName, outRuleGroup);	
            else
			    this._ruleGroupMap.put(nicGroupName, outRuleGroup);	
            // Both binding objects are built, but only the one for the requested mode is filled in
            // and added to its list.
            SecurityRuleGroupOnNI outSecurityRuleGroupOnNi = new SecurityRuleGroupOnNI();

            SecurityRuleGroupOnNIExt outSecurityRuleGroupOnNiExt = new SecurityRuleGroupOnNIExt();
			SecurityRuleGroupLink outRuleGroupLink=new SecurityRuleGroupLink();
			outRuleGroupLink.setContent(outRuleGroup.getName());
			NetworkInterfaceGroupLink outNicGroupLink= new NetworkInterfaceGroupLink();
			outNicGroupLink.setContent(nicGroupName);

            if (extCompile) {
                outSecurityRuleGroupOnNiExt.setSecurityRuleGroupLink(outRuleGroupLink);
                outSecurityRuleGroupOnNiExt.setOptNetworkInterfaceGroupLink(outNicGroupLink);
                NetworkInterface outNetworkInterface = new NetworkInterface();
                outNetworkInterface.setInclude(Boolean.TRUE);
                outSecurityRuleGroupOnNiExt.setNetworkInterface(outNetworkInterface);
                outSecurityRuleGroupOnNiExtList.add(outSecurityRuleGroupOnNiExt);
            }
            else {
                outSecurityRuleGroupOnNi.setSecurityRuleGroupLink(outRuleGroupLink);
                outSecurityRuleGroupOnNi.setOptNetworkInterfaceGroupLink(outNicGroupLink);

                NetworkInterface outNetworkInterface = new NetworkInterface();
                outNetworkInterface.setInclude(Boolean.TRUE);
                outSecurityRuleGroupOnNi.setNetworkInterface(outNetworkInterface);
                outSecurityRuleGroupOnNiList.add(outSecurityRuleGroupOnNi);
            }

		}
		return outRuleGroup;
	}
	
	private String getNicGroupLinkName(String key,FwNetworkInterfaceTrigger fwNicTrigger) throws ServerException {
		String name=null;
		// Keyed groups are cached in _nicGroupMap and reused by later rules and later compiles. A
		// null key builds a new group on every call and does not cache it.
		if(key!=null){
			name=_nicGroupMap.get(key);
			if(name==null){
				name = createNicGroup(fwNicTrigger,false);
				_nicGroupMap.put(key, name);
			}
		}else{
			name = createNicGroup(fwNicTrigger,true);
		}
		return name;
	}
	/**
	 * Appends to ret each interface whose explicit enable flag is true, or whose flag is unset and
	 * whose default enable is true. An explicit false excludes the interface even when the default
	 * is true. Duplicates are not filtered.
	 */
	private final void addEnabledNetworkInterfaces(List<FwNetworkInterface> ret, List<FwNetworkInterface> nics) {
		Iterator<FwNetworkInterface> itr = nics.iterator();
		while(itr.hasNext()) {
			FwNetworkInterface fni = itr.next();
			if (fni.getOptEnable() == null && fni.getDefEnable()) {
				ret.add(fni);
				continue;
			}
			if (fni.getOptEnable() != null && fni.getOptEnable()) {
				ret.add(fni);
			}
		}
	}
	
	/**
	 * Collects enabled interfaces, first from the trigger's own container and then from each
	 * referenced NIC group. It then names the new group, converts each interface into an output
	 * entry and adds the group to the output zone.
	 */
	private String createNicGroup(FwNetworkInterfaceTrigger fwNicTrigger, boolean hasLocal)throws ServerException {
		List<FwNetworkInterface> ret = new ArrayList<FwNetworkInterface>();
		FwInterfaceContainer localContainer = fwNicTrigger.getOptFwInterfaceContainer();
		if (localContainer != null) {
			addEnabledNetworkInterfaces(ret, localContainer.getFwNetworkInterface());
		}

		List<ObjReference> allRefs=fwNicTrigger.getObjReference();
		Iterator<ObjReference> it=allRefs.iterator();
		// A reference-based name is kept only when there is exactly one reference. The second
		// reference sets it back to null, so a trigger with two or more references gets a
		// multiple-adapter name.
		int count=0;
		String groupName=null;
		while(it.hasNext()){
			count++;
			ObjReference ref=it.next();
			// Each referenced group also adds to the timestamp and to the referenced id set.
			FwNetworkInterfaceGroup fwNicGroup=_manager.getFwNetworkInterfaceGroupObject(new GUID(ref.getTargetId()), _domainId);
			long curT = Util.getLastestT(fwNicGroup);
			if(curT>_latestT){
				_latestT=curT;
			}
			myIdList.add(fwNicGroup.getId());
           
			if(count==1)
				groupName="NicGroup_"+fwNicGroup.getName()+"@"+fwNicGroup.getId();
			else
				groupName=null;
			FwInterfaceContainer container = fwNicGroup.getFwInterfaceContainer();
			if(container != null) {
				addEnabledNetworkInterfaces(ret, container.getFwNetworkInterface());				
			} else {
			    // For the second and later references groupName is already null here, so the log
			    // shows null.
			    ServerLogger.debugThreadWarning("FwFirewallRuleGroupObject>> createNicGroup> createNicGroup is null for "+groupName);
			}
		}
		if(hasLocal){
			// A trigger compiled without a key is named after its local container, which replaces
			// any name taken from a reference.
			groupName="NicGroup_LocalAdapter_"+localContainer.getI();
		}else{
			if(groupName == null)
				groupName="NicGroup_MutipleAdapter_"+_nicGroupMap.size();
		}
		NetworkInterfaceGroup outNicGroup = new NetworkInterfaceGroup();
		outNicGroup.setName(groupName);
		
		Iterator<FwNetworkInterface> itt=ret.iterator();
		while(itt.hasNext()){
			FwNetworkInterface fwNetworkInterface = itt.next();
			NetworkInterface outNetworkInterface = new NetworkInterface();
			try {
				// If the type value does not validate, a WLAN source is mapped to the 802.11 type;
				// any other type is logged and the entry is added with no type.
				outNetworkInterface.setOptNetworkInterfaceTypeValue(fwNetworkInterface.getOptNetworkInterfaceTypeValue());
			} catch(ValidationException e) {
				if(fwNetworkInterface.getOptNetworkInterfaceType().equals(FwNetworkInterface.WLAN)) {
					outNetworkInterface.setOptNetworkInterfaceType(NetworkInterface.ETHERNET_802_11);					 
				} else {
					ServerLogger.log(e);
				}
			}
			// The include flag is copied as it is, so excluded interfaces stay excluded in the
			// output.
			outNetworkInterface.setInclude(fwNetworkInterface.getInclude());
			String identity= fwNetworkInterface.getOptNetworkInterfaceDescString();
			if(identity !=null){
				NpNiDescription outNiNpDescription= new NpNiDescription();
				outNiNpDescription.setOptContent(identity);
				outNetworkInterface.setOptNpNiDescription(outNiNpDescription);
			}			
			outNicGroup.addNetworkInterface(outNetworkInterface);
		}	
		
		
		// The group is added to the zone even when no enabled interfaces were found.
		NetworkInterfaceGroupZone outNicGrpZone = getNicGroupZone();
    	outNicGrpZone.addNetworkInterfaceGroup(outNicGroup);		
		
		return outNicGroup.getName();
		
		
	}
	
	/**
	 * Creates the NIC group zone on the shared output the first time it is needed, so every group
	 * lands in one zone.
	 */
	private NetworkInterfaceGroupZone getNicGroupZone(){
		NetworkInterfaceGroupZone outNicGroupZone= _outGlobalGroups.getOptNetworkInterfaceGroupZone();
		if(outNicGroupZone==null){
			outNicGroupZone=new NetworkInterfaceGroupZone();
			_outGlobalGroups.setOptNetworkInterfaceGroupZone(outNicGroupZone);
		}
		return outNicGroupZone;
	}
	
	private SecurityRuleGroupZone getSecurityRuleGroupZone(){
		SecurityRuleGroupZone outSecurityRuleGroupZone = _outGlobalGroups.getSecurityRuleGroupZone();
		if(outSecurityRuleGroupZone==null){
			outSecurityRuleGroupZone =new SecurityRuleGroupZone();
			_outGlobalGroups.setSecurityRuleGroupZone(outSecurityRuleGroupZone);
		}
		return outSecurityRuleGroupZone;
	}
	
	/**
	 * Built once per instance and added to the rule group zone once. It holds a single rule named
	 * Allow_All with priority 1, severity 15, an empty trigger, and a PASS action compiled with
	 * the "All" argument.
	 */
	private SecurityRuleGroup createAllowAllRuleGroup(){
		if(this._allowAllRuleGroup==null){
			_allowAllRuleGroup=new SecurityRuleGroup();
			_allowAllRuleGroup.setName("Allow_All_Rule_Group");	
			SecurityRule outRule = new com.ralrora.scm.common.configobject.agent.SecurityRule();	
			outRule.setName("Allow_All");
			outRule.setOptPriority(1);
			outRule.setOptSeverity(15);
			com.ralrora.scm.common.configobject.agent.TriggerCondition outTrigger= new com.ralrora.scm.common.configobject.agent.TriggerCondition();
			outRule.setTriggerCondition(outTrigger);			
			Action fwAction = new Action();
            PacketProcess packet = new PacketProcess();
            packet.setPacketProcess(com.ralrora.scm.common.configobject.schema.PacketProcess.PASS);
            fwAction.setOptPacketProcess(packet);
			FwActionObject actionObj = new FwActionObject(fwAction,_outGlobalGroups,_domainId);
			String  actionGroupName=actionObj.compile("All");
			Actions outActions= new Actions();
			outActions.setOptContent(actionGroupName);
			outRule.setActions(outActions);
			_allowAllRuleGroup.addSecurityRule(outRule);
			SecurityRuleGroupZone outSecurityRuleGroupZone=getSecurityRuleGroupZone();
			outSecurityRuleGroupZone.addSecurityRuleGroup(_allowAllRuleGroup);
			
		}
		return _allowAllRuleGroup;
	}
	
	/**
	 * Each call returns a new binding that links the shared allow-all group to the all-adapter NIC
	 * group. The binding is not added to either output list; the caller decides where it goes.
	 */
	public SecurityRuleGroupOnNI getAllowAllRule(){
		SecurityRuleGroupOnNI outSecurityRuleGroupOnNi = new SecurityRuleGroupOnNI();
		SecurityRuleGroupLink outRuleGroupLink=new SecurityRuleGroupLink();
		SecurityRuleGroup outRuleGroup=createAllowAllRuleGroup();
		outRuleGroupLink.setContent(outRuleGroup.getName());
		NetworkInterfaceGroupLink outNicGroupLink= new NetworkInterfaceGroupLink();
		outNicGroupLink.setContent(this._allAdapterLink);
		
		outSecurityRuleGroupOnNi.setSecurityRuleGroupLink(outRuleGroupLink);
		outSecurityRuleGroupOnNi.setOptNetworkInterfaceGroupLink(outNicGroupLink);	
		 NetworkInterface outNetworkInterface = new NetworkInterface();
		 outNetworkInterface.setInclude(Boolean.TRUE);
		outSecurityRuleGroupOnNi.setNetworkInterface(outNetworkInterface);

		return outSecurityRuleGroupOnNi;		
	}
	

	@Override
	public long getLastestT() {
		
		return _latestT;
	}
	@Override
	public Set<String> getMyIdList(){
		return this.myIdList;
	}
	
	/**
	 * Reports the flag for the uid most recently passed to compile, whether it was rebuilt or
	 * restored from the cache.
	 */
	public boolean getHasDomainName(){
		return _hasDomainName;
	}


}
