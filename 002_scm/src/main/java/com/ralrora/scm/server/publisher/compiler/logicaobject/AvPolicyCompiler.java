package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.AVAutoProtect;
import com.ralrora.scm.common.configobject.agent.AVAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.AVEmailAutoProtect;
import com.ralrora.scm.common.configobject.agent.AVEmailAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.AVGeneral;
import com.ralrora.scm.common.configobject.agent.AVGeneralZone;
import com.ralrora.scm.common.configobject.agent.AVPolicy;
import com.ralrora.scm.common.configobject.agent.AVQuarantine;
import com.ralrora.scm.common.configobject.agent.AVVirusDefOptions;
import com.ralrora.scm.common.configobject.agent.ElamDriverOptions;
import com.ralrora.scm.common.configobject.agent.ElamDriverOptionsZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.LinuxAVAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.LinuxAVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.LinuxAVGeneral;
import com.ralrora.scm.common.configobject.agent.LinuxAVGeneralZone;
import com.ralrora.scm.common.configobject.agent.Location;
import com.ralrora.scm.common.configobject.agent.MacAVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.MacAVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.LinuxAvGeneral;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.util.PolicyUtils;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Compiles a server-side AV policy into agent-side links, registering each compiled config in the
 * matching zone of the supplied GlobalGroups. Instances keep compile state in fields (and some in
 * statics), so one instance is not meant to run two compiles at once.
 */
public class AvPolicyCompiler implements CompilerInt {
  public static final int MINUTES_IN_DAY = 24 * 60;
  public static final Boolean TERMINATE_PROCESS_EMAIL_DEFAULT = true;
  public static final Boolean STOP_SERVICES_EMAIL_DEFAULT = true;
  public static final Boolean TERMINATE_PROCESS_DEFAULT = false;
  public static final Boolean STOP_SERVICES_DEFAULT = false;
  public static final String AVAUTOPROTECT_WIN = "AvAutoProtect";
  public static final String AVAUTOPROTECT_LINUX = "LinuxAvAutoProtect";
  public static final String AVAUTOPROTECT_MAC = "MacAvAutoProtect";
  public static final String AVSCANPOLICY_WIN = "AvScanPolicy";
  public static final String AVSCANPOLICY_LINUX = "LinuxAvScanPolicy";
  public static final String AVSCANPOLICY_MAC = "MacAvScanPolicy";
  public static final Long CLOUDSCAN_PVID = 0x12l;

  /**
   * Static, so every instance shares it. Keys are policy ID + agent class name + apply mode, e.g.
   * "abc" + "...AVGeneral" + "2". A hit skips building the link and also skips adding its config
   * to the zone, so reusing the cache assumes the same GlobalGroups as the call that filled it.
   */
  private static Map<String, Link> policyApplyModeLinkMap = new HashMap<String, Link>();
  private static AvPolicy AVPOLICY_COMPILING = null; // the AV policy currently being compiled
  private static final OptimizedMountScan DEF_MAC_OPT_MOUNT_SCAN = PolicyUtils.getDefaultOptimizedMountScan(null);
  private long latestTime = -1;
  private GUID domainId = null;
  private final Set<String> myIdList = new HashSet<String>();
  /**
   * CRLF is listed first so a Windows line break matches as one break, not as CR then LF.
   */
  private final Pattern pattern = Pattern.compile("(\\r\\n)|\\r|\\n");
  private static final String BLANK_VALUE = "";
  private Integer downloadAdvisorValueForCloudScan = null;
  private final Long BLANK_PORT = 0l; 

  public AVPolicy compile(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
      GUID domainID, String locationId) throws ServerException {
    // No output location, so the virus definition links are built and cached but not attached
    // anywhere.
    return compile(serverAvPolicy, userInterface, globalGroup, domainID, null, locationId);
  }

  public AVPolicy compile(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
      GUID domainID, Location outLocation, String locationId) throws ServerException {
    // Clears the shared link cache after the call and passes no external communication settings.
    return compile(serverAvPolicy, userInterface, globalGroup, domainID, outLocation, true, locationId, null);
  }

  /**
   * Compiles a server-side AV policy into an agent-side AVPolicy object. @return the compiled agent-side AVPolicy object
   * @throws ServerException
   */
  public AVPolicy compile(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
      GUID domainID, Location outLocation, boolean clearPolicyApplyModeLinkCache, String locationId,
      ExternalCommunication communication) throws ServerException {
    // A null policy returns null before any field or the shared cache is touched.
    if (serverAvPolicy == null) {
      return null;
    }
    setAvPolicyCompiling(serverAvPolicy);
    domainId = domainID;
    // Reset so the DA threshold is read again for each policy rather than reused from the last
    // compile.
    downloadAdvisorValueForCloudScan = null;
    // latestTime is not reset here, so it keeps the newest time across every compile run by this
    // instance.
    myIdList.clear();

    // The UI key is the hex form of the number, e.g. 393216 becomes "60000". intValue() is called
    // on each result below, so these must not be null.
    Integer avGeneralApplyMode = CompilerUtil.getApplyMode(userInterface,
        Integer.toHexString(393216));
    Integer avAutoProtectApplyMode = CompilerUtil.getApplyMode(userInterface,
        Integer.toHexString(393217));
    Integer adminDefinedScanApplyMode = CompilerUtil.getApplyMode(userInterface,
        Integer.toHexString(393219));
    Integer submissionsApplyMode = CompilerUtil.getApplyMode(userInterface,
        Integer.toHexString(393220));
    Integer elamDriverOptionsApplyMode = CompilerUtil.getApplyMode(userInterface,
        Integer.toHexString(393222));

    /**
     * AVGeneral
     */
    String serverAvPolicyID = serverAvPolicy.getId();
    // Each section reuses a cached link for the same policy, class and apply mode; only on a miss
    // is the config built and added to its zone.
    String avGeneralKey = serverAvPolicyID + AVGeneral.class.getName() + avGeneralApplyMode.intValue();
    Link avGeneralLink = policyApplyModeLinkMap.get(avGeneralKey);
    if (avGeneralLink == null) {
      avGeneralLink = getAVGeneralLink(serverAvPolicy, avGeneralApplyMode, globalGroup, locationId);
      policyApplyModeLinkMap.put(avGeneralKey, avGeneralLink);
    }

    /**
     * LinuxAvGeneral
     */
    String linuxAvGeneralKey = serverAvPolicyID + LinuxAvGeneral.class.getName() + avGeneralApplyMode.intValue();
    Link linuxAvGeneralLink = policyApplyModeLinkMap.get(linuxAvGeneralKey);
    if (linuxAvGeneralLink == null) {
      linuxAvGeneralLink = getLinuxAVGeneralLink(serverAvPolicy, avGeneralApplyMode, globalGroup, locationId);
      policyApplyModeLinkMap.put(linuxAvGeneralKey, linuxAvGeneralLink);
    }

    /**
     * AVAutoProtect
     */
    String avAutoProtectKey = serverAvPolicyID + AVAutoProtect.class.getName() + avAutoProtectApplyMode.intValue();
    Link avAutoProtectLink = policyApplyModeLinkMap.get(avAutoProtectKey);
    if (avAutoProtectLink == null) {
      avAutoProtectLink = getAVAutoProtectLink(serverAvPolicy, avAutoProtectApplyMode, globalGroup, locationId);
      policyApplyModeLinkMap.put(avAutoProtectKey, avAutoProtectLink);
    }

    /**
     * ElamDriverOptions
     */
    String elamDriverOptionsKey = serverAvPolicyID + ElamDriverOptions.class.getName()
        + elamDriverOptionsApplyMode.intValue();
    Link elamDriverOptionsLink = policyApplyModeLinkMap.get(elamDriverOptionsKey);
    if (elamDriverOptionsLink == null) {
      elamDriverOptionsLink = getElamDriverOptionsLink(serverAvPolicy, elamDriverOptionsApplyMode, globalGroup,
          locationId);
      policyApplyModeLinkMap.put(elamDriverOptionsKey, elamDriverOptionsLink);
    }

    /**
     * MacAvAutoProtect
     */
    String macAvAutoProtectKey = serverAvPolicyID + MacAVAutoProtectZone.class.getName()
        + avAutoProtectApplyMode.intValue();
    Link macAvAutoProtectLink = policyApplyModeLinkMap.get(macAvAutoProtectKey);
    if (macAvAutoProtectLink == null) {
      macAvAutoProtectLink = getMacAVAutoProtectLink(serverAvPolicy, avAutoProtectApplyMode, globalGroup, locationId);
      policyApplyModeLinkMap.put(macAvAutoProtectKey, macAvAutoProtectLink);
    }

    /**
     * LinuxAvAutoProtect
     */
    String linuxAvAutoProtectKey = serverAvPolicyID + LinuxAVAutoProtectZone.class.getName()
        + avAutoProtectApplyMode.intValue();
    Link linuxAvAutoProtectLink = policyApplyModeLinkMap.get(linuxAvAutoProtectKey);
    if (linuxAvAutoProtectLink == null) {
      linuxAvAutoProtectLink = getLinuxAVAutoProtectLink(serverAvPolicy, avAutoProtectApplyMode, globalGroup,
          locationId);
      policyApplyModeLinkMap.put(linuxAvAutoProtectKey, linuxAvAutoProtectLink);
    }

    /**
     * AVEmailAutoProtect
     */
    String avEmailAutoProtectKey = serverAvPolicyID + AVEmailAutoProtect.class.getName()
        + avAutoProtectApplyMode.intValue();
    Link avEmailAutoProtectLink = policyApplyModeLinkMap.get(avEmailAutoProtectKey);
    if (avEmailAutoProtectLink == null) {
      avEmailAutoProtectLink = getAVEmailAutoProtectLink(serverAvPolicy, avAutoProtectApplyMode, globalGroup,
          locationId);
      policyApplyModeLinkMap.put(avEmailAutoProtectKey, avEmailAutoProtectLink);
    }

    /**
     * AVAdminDefinedScanOptions
     */
    String avAdminDefinedScanOptionsKey = serverAvPolicyID + AVAdminDefinedScanOptions.class.getName()
        + adminDefinedScanApplyMode.intValue();
    Link avAdminDefinedScanOptionsLink = policyApplyModeLinkMap.get(avAdminDefinedScanOptionsKey);
    if (avAdminDefinedScanOptionsLink == null) {
      avAdminDefinedScanOptionsLink = getAVAdminDefinedScanOptionsLink(serverAvPolicy, adminDefinedScanApplyMode,
          globalGroup, domainId, locationId);
      policyApplyModeLinkMap.put(avAdminDefinedScanOptionsKey, avAdminDefinedScanOptionsLink);
    }

    /**
     * AVCommandScanOptions
     */
    String avCommandScanOptionsKey = serverAvPolicyID + AVCommandScanOptions.class.getName()
        + adminDefinedScanApplyMode.intValue();
    Link avCommandScanOptionsLink = policyApplyModeLinkMap.get(avCommandScanOptionsKey);
    if (avCommandScanOptionsLink == null) {
      avCommandScanOptionsLink = getAVCommandScanOptionsLink(serverAvPolicy, adminDefinedScanApplyMode,
          globalGroup, domainId, locationId);
      policyApplyModeLinkMap.put(avCommandScanOptionsKey, avCommandScanOptionsLink);
    }

    /**
     * LinuxAvAdminDefinedScanOptions
     */
    String linuxAvAdminDefinedScanOptionsKey = serverAvPolicyID + LinuxAVAdminDefinedScanOptions.class.getName()
        + adminDefinedScanApplyMode.intValue();
    Link linuxAvAdminDefinedScanOptionsLink = policyApplyModeLinkMap.get(linuxAvAdminDefinedScanOptionsKey);
    if (linuxAvAdminDefinedScanOptionsLink == null) {
      linuxAvAdminDefinedScanOptionsLink = getLinuxAVAdminDefinedScanOptionsLink(serverAvPolicy,
          adminDefinedScanApplyMode, globalGroup, domainId, locationId);
      policyApplyModeLinkMap.put(linuxAvAdminDefinedScanOptionsKey, linuxAvAdminDefinedScanOptionsLink);
    }

    /**
     * LinuxAvCommandScanOptions
     */
    String linuxAvCommandScanOptionsKey = serverAvPolicyID + LinuxAVCommandScanOptions.class.getName()
        + adminDefinedScanApplyMode.intValue();
    Link linuxAvCommandScanOptionsLink = policyApplyModeLinkMap.get(linuxAvCommandScanOptionsKey);
    if (linuxAvCommandScanOptionsLink == null) {
      linuxAvCommandScanOptionsLink = getLinuxAVCommandScanOptionsLink(serverAvPolicy, adminDefinedScanApplyMode,
          globalGroup, domainId, locationId);
      policyApplyModeLinkMap.put(linuxAvCommandScanOptionsKey, linuxAvCommandScanOptionsLink);
    }

    /**
     * MacAvAdminDefinedScanOptions
     */
    String macAvAdminDefinedScanOptionsKey = serverAvPolicyID + MacAVAdminDefinedScanOptions.class.getName()
        + adminDefinedScanApplyMode.intValue();
    Link macAvAdminDefinedScanOptionsLink = policyApplyModeLinkMap.get(macAvAdminDefinedScanOptionsKey);
    if (macAvAdminDefinedScanOptionsLink == null) {
      macAvAdminDefinedScanOptionsLink = getMacAVAdminDefinedScanOptionsLink(serverAvPolicy,
          adminDefinedScanApplyMode, globalGroup, domainId, locationId);
      policyApplyModeLinkMap.put(macAvAdminDefinedScanOptionsKey, macAvAdminDefinedScanOptionsLink);
    }

    /**
     * MacAvCommandScanOptions
     */
    String macAvCommandScanOptionsKey = serverAvPolicyID + MacAVCommandScanOptions.class.getName()
        + adminDefinedScanApplyMode.intValue();
    Link macAvCommandScanOptionsLink = policyApplyModeLinkMap.get(macAvCommandScanOptionsKey);
    if (macAvCommandScanOptionsLink == null) {
      macAvCommandScanOptionsLink = getMacAVCommandScanOptionsLink(serverAvPolicy,
          adminDefinedScanApplyMode, globalGroup, domainId, locationId);
      policyApplyModeLinkMap.put(macAvCommandScanOptionsKey, macAvCommandScanOptionsLink);
    }

    /**
     * Quarantine
     */
    String avQuarantineKey = serverAvPolicyID + AVQuarantine.class.getName() + submissionsApplyMode.intValue();
    Link avQuarantineLink = policyApplyModeLinkMap.get(avQuarantineKey);
    if (avQuarantineLink == null) {
      avQuarantineLink = getAVQuarantineLink(serverAvPolicy, submissionsApplyMode, globalGroup, locationId, communication);
      policyApplyModeLinkMap.put(avQuarantineKey, avQuarantineLink);
    }

    /**
     * AvVirusDefLink
     */
    String avVirusDefSettingsKey = serverAvPolicyID + AVVirusDefOptions.class.getName()
        + avGeneralApplyMode.intValue();
    Link avVirusDefSettingsLink = policyApplyModeLinkMap.get(avVirusDefSettingsKey);
    if (avVirusDefSettingsLink == null) {
      // The options are built first and then wrapped in a link together with the global groups.
      avVirusDefSettingsLink = getAVVirusDefLink(
          getAVVirusDefOptions(serverAvPolicy, avGeneralApplyMode, locationId), globalGroup);
      policyApplyModeLinkMap.put(avVirusDefSettingsKey, avVirusDefSettingsLink);
    }

    /**
     * MacAVVirusDefLink
     */
    String macAVVirusDefSettingsKey = serverAvPolicyID + MacAVVirusDefOptions.class.getName()
        + avGeneralApplyMode.intValue();
    Link mavAVVirusDefSettingsLink = policyApplyModeLinkMap.get(macAVVirusDefSettingsKey);
    if (mavAVVirusDefSettingsLink == null) {
      mavAVVirusDefSettingsLink = getMacAVVirusDefLink(getMacAVVirusDefOptions(serverAvPolicy,
          avGeneralApplyMode, locationId), globalGroup);
      policyApplyModeLinkMap.put(macAVVirusDefSettingsKey, mavAVVirusDefSettingsLink);
    }

    // The virus definition links are not added here; they go onto the output location below.
    AVPolicy agentAvPolicy = new AVPolicy();

    agentAvPolicy.addLink(avGeneralLink);
    agentAvPolicy.addLink(linuxAvGeneralLink);
    agentAvPolicy.addLink(avAutoProtectLink);
    agentAvPolicy.addLink(linuxAvAutoProtectLink);
    agentAvPolicy.addLink(linuxAvAdminDefinedScanOptionsLink);
    agentAvPolicy.addLink(linuxAvCommandScanOptionsLink);
    agentAvPolicy.addLink(macAvAutoProtectLink);
    agentAvPolicy.addLink(avEmailAutoProtectLink);
    agentAvPolicy.addLink(avAdminDefinedScanOptionsLink);
    agentAvPolicy.addLink(avCommandScanOptionsLink);
    agentAvPolicy.addLink(macAvAdminDefinedScanOptionsLink);
    agentAvPolicy.addLink(macAvCommandScanOptionsLink);
    agentAvPolicy.addLink(avQuarantineLink);

    // Runs after all links are built, so the returned policy's ID counts toward the tracked IDs
    // and latest time.
    updateCurrentT(serverAvPolicy);
    // Without an output location the policy is only returned, and the virus definition links are
    // dropped for this call.
    if (outLocation != null) {
      outLocation.setOptAVPolicy(agentAvPolicy);
      Spa50CompilerHandler.setLink(outLocation, avVirusDefSettingsLink);
      Spa50CompilerHandler.setLink(outLocation, mavAVVirusDefSettingsLink);
    }
    // With true, anything cached during this call is discarded, so cache hits only come from
    // earlier calls that passed false.
    if (clearPolicyApplyModeLinkCache) {
      clearPolicyApplyModeLinkMap();
    }
    return agentAvPolicy;
  }

  /**
   * For auto protect, the DA threshold which is used as cloud scan level too.
   * It is read from AvAutoProtect/AvFileAp/DownloadAdvisorOptions/@DAThreshold and cached per compile.
   * @param serverAvPolicy
   * @return Integer
   */
  private Integer getDAThresholdForCloudScanLevel(AvPolicy serverAvPolicy) {
    // Computed at most once per compile, since compile resets the field to null.
    if (null == downloadAdvisorValueForCloudScan) {
      DownloadAdvisorOptions apDAOptions = (DownloadAdvisorOptions) getValue(serverAvPolicy,
          "AvAutoProtect/AvFileAp/DownloadAdvisorOptions", null);
      DownloadAdvisorOptions defaultsDAOptions = new DownloadAdvisorOptions();
      // Falls back to the DownloadAdvisorOptions default threshold when the value is not read from
      // the policy.
      downloadAdvisorValueForCloudScan = (Integer) getValue(apDAOptions, "@DAThreshold", defaultsDAOptions.getDefDAThreshold());
    }
    return downloadAdvisorValueForCloudScan;
  }

  /**
   * Keeps latestTime as the newest update time seen and records the object's ID.
   */
  public void updateCurrentT(TopLevelObject configObj) {
    // The latest update time of the compiled server-side objects is kept in
    // this compiler rather than in the agent-side objects.
    long curT = Util.getLastestT(configObj);
    // latestTime starts at -1, so the first non-negative time always replaces it; it never moves
    // backwards.
    if (latestTime < curT) {
      latestTime = curT;
    }
    // A set, so compiling the same object twice records its ID once.
    myIdList.add(configObj.getId());
  }

  /**
   * Affects every instance, since the map is static.
   */
  public static void clearPolicyApplyModeLinkMap() {
    policyApplyModeLinkMap.clear();
  }

  /**
   * Builds the AVGeneral config and registers it in the global groups' AVGeneral zone.
   */
  private Link getAVGeneralLink(AvPolicy serverAvPolicy, Integer avGeneralApplyMode,
      GlobalGroups globalGroup, String locationId) {
    AVGeneral config = getAVGeneral(serverAvPolicy, avGeneralApplyMode, locationId);
    AVGeneralZone zone = globalGroup.getOptAVGeneralZone();
    // The zone is created on first use and stored back on the global groups, so later configs of
    // this type join the same zone.
    if (zone == null) {
      zone = new AVGeneralZone();
      globalGroup.setOptAVGeneralZone(zone);
    }
    // The config is added to the zone before the link is created from both.
    zone.addAVGeneral(config);

    Link link = CompilerUtil.createLink(config, zone);
    // The link content is the config's name.
    link.setContent(config.getName());
    return link;
  }

  /**
   * Same pattern as the AVGeneral link, using the Linux AVGeneral zone.
   */
  private Link getLinuxAVGeneralLink(AvPolicy serverAvPolicy, Integer avGeneralApplyMode,
      GlobalGroups globalGroup, String locationId) {
    LinuxAVGeneral config = getLinuxAVGeneral(serverAvPolicy, avGeneralApplyMode, locationId);
    LinuxAVGeneralZone zone = globalGroup.getOptLinuxAVGeneralZone();
    if (zone == null) {
      zone = new LinuxAVGeneralZone();
      globalGroup.setOptLinuxAVGeneralZone(zone);
    }
    zone.addLinuxAVGeneral(config);

    Link link = CompilerUtil.createLink(config, zone);
    link.setContent(config.getName());
    return link;
  }  

  /**
   * Same pattern, using the email Auto-Protect zone.
   */
  private Link getAVEmailAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode,
      GlobalGroups globalGroup, String locationId) {
    AVEmailAutoProtect config = getAVEmailAutoProtect(serverAvPolicy, applyMode, locationId);
    AVEmailAutoProtectZone zone = globalGroup.getOptAVEmailAutoProtectZone();
    if (zone == null) {
      zone = new AVEmailAutoProtectZone();
      globalGroup.setOptAVEmailAutoProtectZone(zone);
    }
    zone.addAVEmailAutoProtect(config);

    Link link = CompilerUtil.createLink(config, zone);
    link.setContent(config.getName());
    return link;
  }

  /**
   * Same pattern, using the Auto-Protect zone.
   */
  private Link getAVAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode,
      GlobalGroups globalGroup, String locationId) {
    AVAutoProtect avAutoProtect = getAVAutoProtect(serverAvPolicy, applyMode, locationId);
    AVAutoProtectZone zone = globalGroup.getOptAVAutoProtectZone();
    if (zone == null) {
      zone = new AVAutoProtectZone();
      globalGroup.setOptAVAutoProtectZone(zone);
    }
    zone.addAVAutoProtect(avAutoProtect);

    Link link = CompilerUtil.createLink(avAutoProtect, zone);
    link.setContent(avAutoProtect.getName());
    return link;
  }

  /**
   * Same pattern, using the ELAM driver options zone.
   */
  private Link getElamDriverOptionsLink(AvPolicy serverAvPolicy, Integer applyMode,
      GlobalGroups globalGroup, String locationId) {
    ElamDriverOptions elamDriverOptions = getElamDriverOptions(serverAvPolicy, applyMode, locationId);
    ElamDriverOptionsZone zone = globalGroup.getOptElamDriverOptionsZone();
    if (zone == null) {
      zone = new ElamDriverOptionsZone();
      globalGroup.setOptElamDriverOptionsZone(zone);
    }
    zone.addElamDriverOptions(elamDriverOptions);

    Link link = CompilerUtil.createLink(elamDriverOptions, zone);
    link.setContent(elamDriverOptions.getName());
    return link;
  }

}
