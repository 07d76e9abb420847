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
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compile firewall configuration.
 * Once objects are compiled, they will be returned to the caller.
 *
 * @see GlobalGroups
 */
public class FwFirewallRuleGroupObject implements CompilerInt {

  private GlobalGroups _outGlobalGroups;
  private ConfigManager _manager;
  private GUID _domainId;

  //A map from trigger key to nic group name.
  private Map _nicGroupMap = new HashMap();
  
  //A map from nic group name to SecurityRuleGroup.
  private Map _ruleGroupMap = new HashMap();

  //Name of the single global NicGroup that covers any adapter.
  private String _allAdapterLink  = null;

  private List outSecurityRuleGroupOnNiList = new ArrayList();
  private long _latestT = -1;
  private Set myIdList = new HashSet();
  private boolean _hasDomainName = false;
  private Map ruleGroupOnNiList = new HashMap();
  private SecurityRuleGroup _allowAllRuleGroup = null;

  /**
   * Creates a compile instance.
   *
   * @param globalGroups object where compiled firewall configuration
   *     will be reported to
   * @param configManager provide access to config file
   * @param domainId GUID current domain ID whose configuration is being compiled
   *
   * @see GlobalGroups, ConfigManager, GUID
   */
  public FwFirewallRuleGroupObject(GlobalGroups globalGroups, ConfigManager configManager, GUID domainId) {
    _manager = configManager;
    _domainId = domainId;
    _outGlobalGroups = globalGroups;
    init();
  }

  //Initialize the class.
  //Create  "NicGroup_Any_Adapter_1".
  private void init() {
    // This group holds one included interface with no type or description. Triggers without a
    // network interface trigger are bound to it.
    _allAdapterLink =  "NicGroup_Any_Adapter_1";
    // A trigger key equal to the empty string resolves to this group instead of getting a new one.
    _nicGroupMap.put("",  _allAdapterLink);

    NetworkInterfaceGroup outNiGroup = new NetworkInterfaceGroup();
    outNiGroup.setName(_allAdapterLink);
    NetworkInterface outNetworkInterface = new NetworkInterface();
    outNetworkInterface.setInclude(Boolean.TRUE);
    outNiGroup.addNetworkInterface(outNetworkInterface);

    getNicGroupZone().addNetworkInterfaceGroup(outNiGroup);
  }

  /**
   * Compile a list of FirewallRule objects into SecurityRuleGroup --
   * objects and return the list of SecurityRuleGroupOnNI created.
   *
   * @param fwRules list of FirewallRule objects
   * @param fwConfigId The id of fw configuration to which the rules belong.
   * @return java.util.List the SecurityRuleGroupOnNI objects of the created rule groups
   *
   * @see SecurityRuleGroup, FirewallRule
   */
  public List compile(List fwRules, String fwConfigId) throws ServerException {

    // Results are cached per configuration id. A cached hit returns early, without touching the id
    // set, timestamp or domain-name flag, which keep the values from the last uncached compile.
    List outSecurityRuleGroupOnNiList =  (List) ruleGroupOnNiList.get(fwConfigId);
    if (outSecurityRuleGroupOnNiList != null) {
       return outSecurityRuleGroupOnNiList;
    }
    
    // The per-compile state is reset. _nicGroupMap and _latestT are not, so NIC groups are reused
    // across configurations and the timestamp is the maximum over every compile on this instance.
    myIdList.clear();
    _ruleGroupMap.clear();
    _hasDomainName = false;

    this.outSecurityRuleGroupOnNiList.clear();

    // Priority follows list order, starting at 1; the third rule gets priority 3.
    int rulePriposity = 1;
    //Process each firewall rule
    for (Iterator itr = fwRules.iterator(); itr.hasNext(); ) {
      FirewallRule ruleObj = (FirewallRule) itr.next();

      long tempLastestT =  Util.getLastestT(ruleObj);
      if (tempLastestT > _latestT) {
        _latestT = tempLastestT;
      }
      
      SecurityRule outSecurityRule = new SecurityRule();
      outSecurityRule.setName(ruleObj.getName());
      outSecurityRule.setOptPriority(new Long(rulePriposity ++));
      
      outSecurityRule.setOptDescription(ruleObj.getOptDescription());
      outSecurityRule.setOptId(ruleObj.getId());


      outSecurityRule.setOptSeverity(ruleObj.getSeverity());

      //Build security trigger
      TriggerCondition triggerCond = ruleObj.getTriggerCondition();
      FwNetworkInterfaceTrigger  niTrigger = triggerCond.getOptFwNetworkInterfaceTrigger();
      String triggerKey = null;
      // Rules with no interface trigger fall into the any-adapter group.
      String nicGroupName = _allAdapterLink;
      if (niTrigger != null) {
        triggerKey = Spa50CompilerHandler.buildKeyOfTrigger(niTrigger);
        nicGroupName = getNicGroupLinkName(triggerKey, niTrigger);
      }

      FwTriggerConditionObject triggerCompiler = new FwTriggerConditionObject(triggerCond, _outGlobalGroups, _domainId);
      com.ralrora.scm.common.configobject.agent.TriggerCondition outTriggerCond = triggerCompiler.compile(true);
      outSecurityRule.setTriggerCondition(outTriggerCond);

      long triggerLastestT = triggerCompiler.getLastestT();
      if (triggerLastestT > _latestT) {
        _latestT = triggerLastestT;
      }
      myIdList.addAll(triggerCompiler.getMyIdList());
      // The flag is ORed, so one trigger with a domain name marks the whole configuration.
      _hasDomainName |= triggerCompiler.getHasDomainName();


      Action action = ruleObj.getAction();
      FwActionObject actionCompiler = new FwActionObject(action, _outGlobalGroups, _domainId);
      // The action group is named from the action's id, so rules get distinct action groups as
      // long as those ids differ.
      String actionName = actionCompiler.compile(action.getI());
      Actions outActions = new Actions();

      outActions.setOptContent(actionName);
      outSecurityRule.setActions(outActions);

      //Find out which SecurityRuleGroup the Secruity Rule belong to.
      SecurityRuleGroup outSecurityRuleGroup = getSecurityRuleGroup(nicGroupName, fwConfigId);
      
      //Add the security rule.
      outSecurityRuleGroup.addSecurityRule(outSecurityRule);
    }
    
    
    // The cache stores a copy. The list returned here is the working list, which the next uncached
    // compile clears.
    ruleGroupOnNiList.put(fwConfigId, new ArrayList(this.outSecurityRuleGroupOnNiList));
    return this.outSecurityRuleGroupOnNiList;
  }

  /**
   * Retrive the SecurityRuleGroup based on the given nic group link name,
   * if there is no such group, creat it.
   */
  private SecurityRuleGroup getSecurityRuleGroup(String nicGroupName, String ruleGroupSeed)  {
    // There is one rule group per NIC group per compile; _ruleGroupMap is cleared at the start of
    // each compile.
    SecurityRuleGroup outGroup = (SecurityRuleGroup) _ruleGroupMap.get(nicGroupName);
    if (outGroup == null) {
      outGroup = new SecurityRuleGroup();
      // For example, "Rule_Group_For_NicGroup_Any_Adapter_1@cfg7". The configuration id keeps the
      // groups of different configurations apart.
      outGroup.setName("Rule_Group_For_"+ nicGroupName +"@" +ruleGroupSeed);
      getSecurityRuleGroupZone().addSecurityRuleGroup(outGroup);
      _ruleGroupMap.put(nicGroupName, outGroup);

      SecurityRuleGroupOnNI outNiGroup = new SecurityRuleGroupOnNI();

      SecurityRuleGroupLink outLink = new SecurityRuleGroupLink();
      outLink.setContent(outGroup.getName());

      NetworkInterfaceGroupLink niGroupLink = new NetworkInterfaceGroupLink();
      niGroupLink.setContent(nicGroupName);

      outNiGroup.setSecurityRuleGroupLink(outLink);
      outNiGroup.setOptNetworkInterfaceGroupLink(niGroupLink);

      NetworkInterface netInterface = new NetworkInterface();
      netInterface.setInclude(Boolean.TRUE);
      outNiGroup.setNetworkInterface(netInterface);

      // Each new rule group adds exactly one binding entry, in the order the NIC groups are first
      // seen.
      this.outSecurityRuleGroupOnNiList.add(outNiGroup);
    }
    return outGroup;
  }

  /**
   * Find out the name of the network interface group link, based on the given key.
   * If there is no such group, create it.
   */
  private String getNicGroupLinkName(String triggerKey, FwNetworkInterfaceTrigger niTrigger) throws ServerException {
    // Keyed triggers share one NIC group per key. A trigger without a key gets a fresh group on
    // every call, named after its own container.
    if (triggerKey != null) {
      String niName = (String) _nicGroupMap.get(triggerKey);
      if (niName == null) {
        niName = createNicGroup(niTrigger, false);
        _nicGroupMap.put(triggerKey, niName);
      }
      return niName;
    }
    else {
     return createNicGroup(niTrigger, true);
    }
  }

  /**
   * Create NetworkInterfaceGroup based on the <code>FwNetworkInterfaceTrigger</code>.
   *
   * @param includeLocalAdapter true if the NICgroup should be named after the trigger's own interface container.
   * @return java.lang.String the name of the created network interface group.
   */
  private String createNicGroup(FwNetworkInterfaceTrigger niTrigger, boolean includeLocalAdapter)
        throws ServerException {

    //List for holding agent <code>FwNetworkInterface</code> objects.
    List fwAgentNiList = new ArrayList();

    FwInterfaceContainer fwContainer = niTrigger.getOptFwInterfaceContainer();
    if (fwContainer != null) {
       // The group's interfaces are the trigger's own interfaces plus those of every referenced
       // group.
       fwAgentNiList.addAll(fwContainer.getFwNetworkInterface());
    }

    String nicGroupName = null;
    Iterator itr = niTrigger.getObjReference().iterator();
    int refCount = 0;
    while (itr.hasNext()) {
      refCount ++;
      ObjReference niGroupRef = (ObjReference) itr.next();

      FwNetworkInterfaceGroup fwNiGroup = _manager.getFwNetworkInterfaceGroupObject(
              new GUID(niGroupRef.getTargetId()), _domainId);


      long tempLastestT =  Util.getLastestT(fwNiGroup);
      if (tempLastestT > _latestT) {
        _latestT = tempLastestT;
      }
      // Referenced group ids are recorded only when a group is built. Rules that reuse a cached
      // group add nothing here.
      myIdList.add(fwNiGroup.getId());

      // A name is kept only when there is exactly one reference. A second reference resets it to
      // null, and so does having no references at all.
      if (refCount ==1 ) {
        nicGroupName = "NicGroup_" +
                      fwNiGroup.getName() + "@" + fwNiGroup.getId();
      }
      else {
        nicGroupName = null;
      }
      fwAgentNiList.addAll(fwNiGroup.getFwInterfaceContainer().getFwNetworkInterface());
    }

    if (includeLocalAdapter) {
      // This replaces any name derived from references.
      nicGroupName = "NicGroup_LocalAdapter_" + fwContainer.getI();
    }
    else {
      //If there are multiple network group referenced, the nic group name will
      //be null, give other group a unique name.
      if (nicGroupName == null) {
        // The suffix is the current map size. With the any-adapter entry and one other key
        // present, this gives "NicGroup_MutipleAdapter_2".
        nicGroupName = "NicGroup_MutipleAdapter_" + _nicGroupMap.size();
      }
    }
    NetworkInterfaceGroup outNiGroup = new NetworkInterfaceGroup();
    outNiGroup.setName(nicGroupName);


    for (Iterator fwInterfaceItr = fwAgentNiList.iterator(); fwInterfaceItr.hasNext(); ) {
      FwNetworkInterface fwAgentNi = (FwNetworkInterface) fwInterfaceItr.next();
      NetworkInterface outNi = new NetworkInterface();
      try {
        outNi.setOptNetworkInterfaceTypeValue(fwAgentNi.getOptNetworkInterfaceTypeValue());
      } catch (ValidationException ex) {
         // If a WLAN type does not validate, it is mapped to ETHERNET_802_11. Other invalid types
         // leave the interface untyped.
         if (fwAgentNi.getOptNetworkInterfaceType().equals(FwNetworkInterface.WLAN)) {
           outNi.setOptNetworkInterfaceType(NetworkInterface.ETHERNET_802_11);
         }
         else {
           ex.printStackTrace();
         }
      }
      outNi.setInclude(fwAgentNi.getInclude());
      String niDesc = fwAgentNi.getOptNetworkInterfaceDescString();
      if (niDesc != null) {
        NpNiDescription outNiDesc = new NpNiDescription();
        outNiDesc.setOptContent(niDesc);
        outNi.setOptNpNiDescription(outNiDesc);
      }
      outNiGroup.addNetworkInterface(outNi);
    }
    
    getNicGroupZone().addNetworkInterfaceGroup(outNiGroup);
    return outNiGroup.getName();
  }


  private NetworkInterfaceGroupZone getNicGroupZone() {
    NetworkInterfaceGroupZone outNiGroupZone = _outGlobalGroups.getOptNetworkInterfaceGroupZone();

    if (outNiGroupZone == null) {
        outNiGroupZone = new NetworkInterfaceGroupZone();
        _outGlobalGroups.setOptNetworkInterfaceGroupZone(outNiGroupZone);
    }
    return outNiGroupZone;
  }

  private SecurityRuleGroupZone getSecurityRuleGroupZone() {
    SecurityRuleGroupZone zone = _outGlobalGroups.getSecurityRuleGroupZone();
    if (zone == null) {
        zone = new SecurityRuleGroupZone();
        _outGlobalGroups.setSecurityRuleGroupZone(zone);
    }
    return zone;
  }

  /**
   * Construct a default SecurityRuleGroupOnNI on any adapter, which will allow all traffic.
   *
   */
  public SecurityRuleGroupOnNI getAllowAllRule() {

    // Each call returns a new binding, but all of them point to the single allow-all group on the
    // any-adapter NIC group.
    SecurityRuleGroupOnNI outRuleGroupOnNi = new SecurityRuleGroupOnNI();

    SecurityRuleGroupLink outRuleGroupLink = new SecurityRuleGroupLink();
    outRuleGroupLink.setContent(createAllowAllRuleGroup().getName());

    NetworkInterfaceGroupLink niGroupLink = new NetworkInterfaceGroupLink();
    niGroupLink.setContent(_allAdapterLink);

    outRuleGroupOnNi.setSecurityRuleGroupLink(outRuleGroupLink);
    outRuleGroupOnNi.setOptNetworkInterfaceGroupLink(niGroupLink);

    NetworkInterface netInterface = new NetworkInterface();
    netInterface.setInclude(Boolean.TRUE);
    outRuleGroupOnNi.setNetworkInterface(netInterface);

    return outRuleGroupOnNi;
  }

  //Create a rule group that allow all traffic. This group will only be
  //created once, eventhough it might be called multiple times.
  private SecurityRuleGroup createAllowAllRuleGroup() {
    // The group is built and added to the zone only once, so repeated calls do not duplicate it.
    if (_allowAllRuleGroup == null) {
      _allowAllRuleGroup = new SecurityRuleGroup();
      _allowAllRuleGroup.setName("Allow_All_Rule_Group");

      //Create the rule within the rule group
      SecurityRule allowAllRule  = new SecurityRule();
      allowAllRule.setName("Allow_All");
      allowAllRule.setOptPriority(new Long(1));
      allowAllRule.setOptSeverity(new Long(15));
      // The rule has an empty trigger condition and a PASS action.
      com.ralrora.scm.common.configobject.agent.TriggerCondition triggerCondition = new com.ralrora.scm.common.configobject.agent.TriggerCondition();
      allowAllRule.setTriggerCondition(triggerCondition);

      Action action = new Action();
      PacketProcess packetProcess = new PacketProcess();
      packetProcess.setPacketProcess(PacketProcess.PASS);
      action.setOptPacketProcess(packetProcess);


      FwActionObject actionCompiler = new FwActionObject(action, _outGlobalGroups, _domainId);
      // The fixed id gives the action group the name "Action_Group_@All".
      String actionName = actionCompiler.compile("All");

      Actions actions = new Actions();
      actions.setOptContent(actionName);
      allowAllRule.setActions(actions);

      _allowAllRuleGroup.addSecurityRule(allowAllRule);
      getSecurityRuleGroupZone().addSecurityRuleGroup(_allowAllRuleGroup);
    }
    return _allowAllRuleGroup;
  }


//__________________________________________________________________
//  Implement Compiler interface.

    /**
     * This method will return the latest time stamp of the component
     * configuration objects. This value will be set after the <code>
     * compile(...)</code> method being called.
     *
     * @return the latest time stamp of the component configuration
     * objects.
     */
    public long getLastestT() {
        return _latestT;
    }

    /**
     * This method will return a Set of object ids that this compiler
     * depends on. The set will be set after <code>compile(...)</code> is called.
     *
     * @return a Set of object ids that this compiler depends on.
     */
    public Set getMyIdList() {
        return myIdList;
    }
    
    public boolean getHasDomainName() {
      // This reflects the last uncached compile only.
      return _hasDomainName;
    }


}
