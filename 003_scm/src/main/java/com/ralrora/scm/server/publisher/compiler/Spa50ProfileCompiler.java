package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Action;
import com.ralrora.scm.common.configobject.agent.ActionGroup;
import com.ralrora.scm.common.configobject.agent.ActionGroupZone;
import com.ralrora.scm.common.configobject.agent.Actions;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.PeerToPeer;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.RawEthernet;
import com.ralrora.scm.common.configobject.agent.SecurityRule;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroup;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupZone;
import com.ralrora.scm.common.configobject.agent.Services;
import com.ralrora.scm.common.configobject.agent.TrafficCondition;
import com.ralrora.scm.common.configobject.agent.TriggerCondition;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Spa50ProfileCompiler {

  /** Logical object type name for Agent Policy. */
  static final String AGENT_POLICY_TYPE = "SemAgentPolicy";

  /** Name of the LAN sensor security rule. */
  static final String LAN_SENSOR_RULE_NAME = "lan|sensor|rule";

  /** ID of the LAN sensor security rule. */
  static final String LAN_SENSOR_SECUTIRY_RULE_ID =
    "00000000000000000000000000000000";

  /** Name of the action for the LAN sensor security rule. */
  static final String LAN_SENSOR_ACTION_NAME =
    "lan|sensor|action";

  /** Separator for dependency id lists. */
  static final String SEPARATOR_DEPENDS = ",";

  /**
   * Read-only instance of ConfigManager.
   */
  final ConfigManager manager = ConfigManager.getReadonlyConfigManager();

  private long _latestT = -1L;

  private Set<String> myIdList = new HashSet<String>();

  private Set<String> curIdList = new HashSet<String>();

  private Set<String> groupIdList = new HashSet<String>();

  private Map<String, AbstractSchema> compilingLinkMap = new HashMap<String, AbstractSchema>();

  private Map<String, Boolean> verboseMap = new HashMap<String, Boolean>();

  private Map<Integer, String> alNetworkConnectionTypeMap = new HashMap<Integer, String>();

  private String QUARANTINE = "_Quarantine";

  private LuDownloadedContentArray luContentArray = null;

  protected Map<String, String> dependencyMap = new HashMap<String, String>();

  private boolean locationHIPolicyEnable = false;

  /**
   * The Group's NAC Settings
   */
  private Boolean isNACEnabled = null;

  /**
   * The default value of Group's NAC Setting
   */
  private static final Boolean isNACEnabledDefault = new EnforcerClient()
      .getDefEnableNetworkAccessControl();

  /**
   * The Group's PeerToPeerEnabled Settings
   */
  private boolean isPeerToPeerEnabledForAtleastOneLocation = false;

  /**
   * The default value of Group's PeerToPeerEnabled Settings
   */
  private static final boolean isPeerToPeerEnabledDefault = new PeerToPeer()
      .getDefEnabled();

  /** Content policy compiler. */
  private LuContentPolicyCompiler contentPolicyCompiler = null;

  private Map<String, Long> serverArrayTMap = null;

  /**
   * Site id to latestT mapping.
   */
  private Map<String, Long> currentServerArrayTMap = new HashMap<String, Long>();

  /** The agent policy for this profile compiler. */
  private SemAgentPolicy mySemAgentPolicy = null;

  private SemGroupPolicy mySemGroupPolicy = null;

  private Map<String, List<PrivateInsightServer>> insightServerMap = null;

  private boolean isPrivateInsightServerChanged = false;

  private byte[] sylinkContent;

  public Spa50ProfileCompiler(File folder, Set<String> idList, LuDownloadedContentArray luContentArray,
      LuContentPolicyCompiler contentPolicyCompiler) {
    // The caller's set is kept as is, not copied, so the removals below also change the set the
    // caller passed in.
    myIdList = idList;
    // Without SNAC 1.1 support the HI requirement template libraries are not tracked.
    if (!ScmProperties.isSupportSNAC11()) {
      myIdList.remove(Utility.getWinHiReqTemplateLibraryId());
      myIdList.remove(Utility.getMacHiReqTemplateLibraryId());
    }
    this.luContentArray = luContentArray;
    this.contentPolicyCompiler = contentPolicyCompiler;
  }

  private static Set<String> groupFwPolicyInheriteSet = new HashSet<String>();

  public ConfigManager getConfigManager() {
    return manager;
  }

  /**
   * Compile the LAN sensor profile.
   * @param outProfile.
   * @return Profile.
   * @throws ServerException
   * @throws IOException
   * @throws ValidationException
   */
  public Profile compileLanSenorProfile(Profile outProfile)
      throws ServerException, IOException, ValidationException {
    // A null profile gives null back rather than an empty profile.
    if (outProfile == null) {
      return null;
    }

    // All later additions go to this clone, and the clone is what gets returned.
    Profile outProfileForLanSensor = (Profile) outProfile.clone();

    GlobalGroups outGlobalGroups = outProfileForLanSensor.getGlobalGroups();
    ActionGroupZone outActionGroupZone = outGlobalGroups.getActionGroupZone();
    ActionGroup outActionGroup = this.generateLanSenorActionGroup();
    boolean genereatedActionExist = false;
    String xml = outActionGroup.getString();
    // Action groups are matched by their full XML text, ignoring case. This keeps a profile
    // compiled more than once from getting a second identical LAN sensor action group.
    for (int i = outActionGroupZone.getActionGroupCount() - 1; i >= 0; i--) {
      ActionGroup ag = outActionGroupZone.getActionGroup(i);
      if (xml.equalsIgnoreCase(ag.getString())) {
        genereatedActionExist = true;
        break;
      }
    }
    if(!genereatedActionExist) {
      outActionGroupZone.addActionGroup(outActionGroup);
    }

    SecurityRuleGroupZone outSecurityRuleGroupZone =
        outGlobalGroups.getSecurityRuleGroupZone();
    for (int i = 0; i < outSecurityRuleGroupZone.getSecurityRuleGroupCount(); i++) {
      SecurityRuleGroup outSecurityRuleGroup =
          outSecurityRuleGroupZone.getSecurityRuleGroup(i);

      // The rule only counts as present when it is the first rule of a group holding more than one
      // rule. Any other group gets a new rule at the front.
      if(outSecurityRuleGroup.getSecurityRuleCount() > 1) {
        SecurityRule rule = outSecurityRuleGroup.getSecurityRule(0);
        if (LAN_SENSOR_SECUTIRY_RULE_ID.equalsIgnoreCase(rule.getOptId())) {
          // already exist, do NOT add
          continue;
        }
      }

      // Each group gets its own new rule object, so no two groups share one instance.
      SecurityRule outSecurityRule = this.generateLanSenorSecurityRule();

      // The rule goes in at index 0, so it comes before the group's other rules. Index 0 is also
      // the only place the check above looks for it.
      outSecurityRuleGroup.addSecurityRule(0, outSecurityRule);
    }

    return outProfileForLanSensor;
  }

  /**
   * Generate a LAN sensor action group.
   * @return ActionGroup.
   * @throws ServerException
   * @throws IOException
   * @throws ValidationException
   */
  public ActionGroup generateLanSenorActionGroup()
      throws ServerException, IOException, ValidationException {
    ActionGroup outActionGroup = new ActionGroup();
    outActionGroup.setName(LAN_SENSOR_ACTION_NAME);

    Action outAction = new Action();
    outActionGroup.addAction(outAction);
    outAction.setOptEnable(Boolean.TRUE);
    outAction.setOptLogEvent(Boolean.TRUE);
    outAction.setOptPacketProcess(Action.PASS);

    return outActionGroup;
  }

  /**
   * Generate a LAN sensor security rule.
   * @return SecurityRule.
   * @throws ServerException
   * @throws IOException
   * @throws ValidationException
   */
  public SecurityRule generateLanSenorSecurityRule()
      throws ServerException, IOException, ValidationException {
    SecurityRule outSecurityRule = new SecurityRule();

    outSecurityRule.setOptEnable(Boolean.TRUE);
    outSecurityRule.setName(LAN_SENSOR_RULE_NAME);
    outSecurityRule.setOptId(LAN_SENSOR_SECUTIRY_RULE_ID);
    outSecurityRule.setOptPriority(1L);
    outSecurityRule.setOptSeverity(3L);

    TriggerCondition outTriggerCondition = new TriggerCondition();
    outSecurityRule.setTriggerCondition(outTriggerCondition);

    TrafficCondition outTrafficCondition = new TrafficCondition();
    outTriggerCondition.setOptTrafficCondition(outTrafficCondition);

    Services outServices = new Services();
    outTrafficCondition.setOptServices(outServices);

    RawEthernet outRawEthernet = new RawEthernet();
    outServices.setOptRawEthernet(outRawEthernet);
    outRawEthernet.setOptProtocolNumber("2054");


    Actions outActions = new Actions();
    outSecurityRule.setActions(outActions);
    // The rule finds its action by name. This must match the name given to the action group in
    // generateLanSenorActionGroup.
    outActions.setOptContent(LAN_SENSOR_ACTION_NAME);

    return outSecurityRule;
  }

  private boolean profileChanged = true;
  /**
   * We need to compile the profile if one of that id in the agent policy is
   * in the changedIdList.
   *
   * @return True if the group need to compile profile; false if does not
   * @throws IOException
   * @throws ServerException
   */
  public boolean needCompile(SemClientGroup group,
                      GUID domainId,
                      Set<String> changedIdList,
                      boolean compileProfile)
  throws ServerException, IOException, ValidationException {
    // The field is reset on every call, so it only describes the most recent call.
    profileChanged = true;

    // This check only runs when compileProfile is false and a change list was given. A null list
    // always returns true.
    if (!compileProfile && changedIdList != null) {
      if(changedIdList.size() == 0) {
        // An empty change list marks the profile as unchanged, but the method still returns true.
        profileChanged = false;
        ServerLogger.debugThreadFine(
            "Compiler log: " + group.getName() + ": changedIdList is empty."
            + (new Date()));
      } else {
        // Works on a copy so that retainAll leaves the caller's set untouched.
        Set<String> changedSet = new HashSet<String>(changedIdList);
        // Skip checking in the case of myIdList.size()=0.
        if (myIdList.size() > 0) {
          changedSet.retainAll(myIdList);
          if(changedSet.size() == 0) {
            return false;
          }
        }
      }
    }

    return true;
  }

  public void setServerArrayTMap(Map<String, Long> map) {
    serverArrayTMap = map;
  }

  private boolean isFirstRunning = true;
  public void setFirstRunning(boolean isFirstRunning) {
    this.isFirstRunning = isFirstRunning;
  }

  public void setCurrentServerArrayTMap(Map<String, Long> currentServerArrayTMap) {
    this.currentServerArrayTMap = currentServerArrayTMap;
  }

  public void setPrivateInsightServerMap(Map<String, List<PrivateInsightServer>> map) {
    insightServerMap = map;
  }

  public void setPrivateInsightServerChanged(boolean changed) {
    isPrivateInsightServerChanged = changed;
  }
  /**
   * Checks whether the server arrays under the changed sites have changed.
   * @return false only if the changes are all sites whose server arrays did not change
   */
  private boolean checkServerArray(Set<String> changedSet, SemClientGroup group)
      throws ServerException {

    boolean result = true;
    Set<String> chanagedIdSet = new HashSet<String>(changedSet);
    Set<String> copyOfCchangedSet = new HashSet<String>(changedSet);

    // serverArrayTMap must already be set. Only the changed ids that are keys of the old map are
    // treated as sites.
    chanagedIdSet.retainAll(serverArrayTMap.keySet());
    if (chanagedIdSet.size() == 0) {
      ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID["
          + group.getId() + "]: The changedSet did not include any site id yet.");
      return result;
    }

    // If any changed id is not a site, the result is true no matter what happened to the server
    // arrays.
    copyOfCchangedSet.removeAll(chanagedIdSet);
    // there are entries other than site. So server array change does not matter.
    if (copyOfCchangedSet.size() > 0) {
      return result;
    }

    int updatedCount = 0;
    for (Iterator<String> it = chanagedIdSet.iterator(); it.hasNext();) {
      String siteId = it.next();

      // Unboxing here needs an entry for every such site in currentServerArrayTMap. A missing
      // entry throws a NullPointerException.
      long latestT = currentServerArrayTMap.get(siteId);
      // All ids here are keys of serverArrayTMap, so this branch is taken only when the stored
      // value is null.
      if (serverArrayTMap.get(siteId) == null) {
        ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID["
            + group.getId() + "]: the SemSite is a new added,the site id is " + siteId
            + "the latestT is: " + latestT);
        updatedCount++;
        continue;
      }

      // Both values are unboxed to long and compared by value. For example, old 5 and current 5
      // count as unchanged, while old 5 and current 7 count as updated.
      if (latestT != serverArrayTMap.get(siteId)) {
        ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID["
            + group.getId() + "]: the Server Array under SemSite[" + siteId
            + "] is changed, the latestT is :" + latestT + ", the old value is: "
            + serverArrayTMap.get(siteId));
        updatedCount++;
      }

    }

    // The result is false only when every changed id is a site whose latestT is unchanged.
    if (updatedCount > 0) {
      result = true;
    } else {
      ServerLogger.debugThreadFine("checkServerArray >> Group[" + group.getName() + "], ID[:"
          + group.getId()
          + "] the Server Array under SemSite did not change, so we do not need to compile the profile....");
      result = false;
    }
    return result;
  }

}
