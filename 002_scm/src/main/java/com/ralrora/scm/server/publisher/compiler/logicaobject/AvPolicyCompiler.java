/*
 * Turns one server-side AvPolicy schema object into an agent-side AVPolicy made of links, one
 * compiled config per platform and feature area: general settings, auto-protect, email,
 * admin-defined and command scans, quarantine and virus definitions. compile looks up five apply
 * modes from the UserInterface. For each area it either reuses a Link from the static
 * policyApplyModeLinkMap, or builds the agent object, adds it to the matching zone of the
 * GlobalGroups and wraps it in a Link. Every builder reads values by XPath through getValue, which
 * returns the supplied default when the source object or path is missing, and pairs each value
 * with its lock flag and the area's apply mode. Along the way the compile records the ids and
 * newest times of the policy and of every admin-defined scan it loads, which getLastestT and
 * getMyIdList report afterwards.
 */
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
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.AVQuarantineZone;
import com.ralrora.scm.common.configobject.agent.ForwardedEvent;
import com.ralrora.scm.common.configobject.agent.InternetBrowserProtection;
import com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.LinuxAVAutoProtect;
import com.ralrora.scm.common.configobject.agent.LinuxAVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.LogHandling;
import com.ralrora.scm.common.configobject.agent.MacAVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.MacAVAutoProtect;
import com.ralrora.scm.common.configobject.agent.MacAVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.CommonImageExclusion;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.ScanLess;
import com.ralrora.scm.common.configobject.schema.SharedInsightCache;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import com.ralrora.scm.common.configobject.agent.AVVirusDefOptionsZone;
import com.ralrora.scm.common.configobject.agent.ClientPermissions;
import com.ralrora.scm.common.configobject.agent.InternetMail;
import com.ralrora.scm.common.configobject.agent.LotusNotes;
import com.ralrora.scm.common.configobject.agent.MacAVVirusDefOptionsZone;
import com.ralrora.scm.common.configobject.agent.MicrosoftExchangeClient;
import com.ralrora.scm.common.configobject.agent.NetScanPassword;
import com.ralrora.scm.common.configobject.agent.NetScanPassword2;
import com.ralrora.scm.common.configobject.agent.WindowsSecurityCenter;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.common.configobject.agent.InternetMailConnectionSettings;
import com.ralrora.scm.common.configobject.agent.InternetMailDisplaySettings;
import com.ralrora.scm.common.configobject.agent.InternetMailHeuristics;
import com.ralrora.scm.common.configobject.agent.Item;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.Recipients;
import com.ralrora.scm.common.configobject.agent.Selected;
import com.ralrora.scm.common.configobject.agent.SelectedInfectionInformation;
import com.ralrora.scm.common.configobject.agent.SelectedMessage;
import com.ralrora.scm.common.configobject.agent.SelectedSmtp;
import com.ralrora.scm.common.configobject.agent.SelectedSubject;
import com.ralrora.scm.common.configobject.agent.Sender;
import com.ralrora.scm.common.configobject.agent.SenderInfectionInformation;
import com.ralrora.scm.common.configobject.agent.SenderMessage;
import com.ralrora.scm.common.configobject.agent.SenderSmtp;
import com.ralrora.scm.common.configobject.agent.SenderSubject;
import com.ralrora.scm.common.configobject.agent.Warning;
import com.ralrora.scm.common.configobject.agent.WarningInfectionInformation;
import com.ralrora.scm.common.configobject.agent.WarningMessage;
import com.ralrora.scm.common.configobject.agent.WarningSubject;
import com.ralrora.scm.common.configobject.schema.ApWebMailAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.MailToOthers;
import com.ralrora.scm.common.configobject.schema.MailToSender;
import com.ralrora.scm.common.configobject.schema.WebMailHeuristics;
import java.util.StringTokenizer;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AVCommandScan;
import com.ralrora.scm.common.configobject.agent.CloudScan;
import com.ralrora.scm.common.configobject.agent.ExtensionsList;
import com.ralrora.scm.common.configobject.agent.Items;
import com.ralrora.scm.common.configobject.agent.MacAVScanSettings;
import com.ralrora.scm.common.configobject.agent.MacGeneralScanSettings;
import com.ralrora.scm.common.configobject.agent.MacScanNotification;
import com.ralrora.scm.common.configobject.agent.MailFileTypes;
import com.ralrora.scm.common.configobject.agent.NotificationOptions;
import com.ralrora.scm.common.configobject.agent.SelectedExtensionsList;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.XPathSchemaUtil;
import java.util.Vector;
import com.ralrora.scm.common.configobject.agent.AVScheduledScan;
import com.ralrora.scm.common.configobject.agent.AdvancedScanOptions;
import com.ralrora.scm.common.configobject.agent.DelayOptions;
import com.ralrora.scm.common.configobject.agent.RemoteOptions;
import com.ralrora.scm.common.configobject.agent.Schedule;
import com.ralrora.scm.common.configobject.agent.StartupScanOptions;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.PauseOptions;
import com.ralrora.scm.common.configobject.schema.ScanProgressOptions;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.agent.Description;
import com.ralrora.scm.common.configobject.agent.Enhancements;
import com.ralrora.scm.common.configobject.agent.Folders;
import com.ralrora.scm.common.configobject.agent.Name;
import com.ralrora.scm.common.configobject.agent.Notification;
import com.ralrora.scm.common.configobject.agent.Path;
import com.ralrora.scm.common.configobject.agent.ScanFileTypes;
import com.ralrora.scm.common.configobject.agent.ThrottleScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.AVServerName;
import com.ralrora.scm.common.configobject.agent.DynaCat;
import com.ralrora.scm.common.configobject.agent.Forwarding;
import com.ralrora.scm.common.configobject.agent.PurgeBackup;
import com.ralrora.scm.common.configobject.agent.PurgeQuarantined;
import com.ralrora.scm.common.configobject.agent.PurgeRepaired;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.configobject.schema.SubmitProcess;
import com.ralrora.scm.common.configobject.schema.SubmitRates;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.common.configobject.schema.SubmitToSRServer;
import com.ralrora.scm.common.configobject.agent.ApScanOptions;
import com.ralrora.scm.common.configobject.agent.BusinessMessageText;
import com.ralrora.scm.common.configobject.agent.DAMessageText;
import com.ralrora.scm.common.configobject.agent.DANotificationOptions;
import com.ralrora.scm.common.configobject.agent.DiskTypes;
import com.ralrora.scm.common.configobject.agent.FileListingDetails;
import com.ralrora.scm.common.configobject.agent.FolderListingDetails;
import com.ralrora.scm.common.configobject.agent.MessageText;
import com.ralrora.scm.common.configobject.agent.MountDiskScanOptions;
import com.ralrora.scm.common.configobject.agent.ScanOptions;
import com.ralrora.scm.common.configobject.schema.ApFileScanDetails;
import java.util.logging.Level;
import com.ralrora.scm.common.configobject.agent.AdwareAction;
import com.ralrora.scm.common.configobject.agent.CookieAction;
import com.ralrora.scm.common.configobject.agent.NonMacroVirusAction;
import com.ralrora.scm.common.configobject.agent.SecurityRisksAction;
import com.ralrora.scm.common.configobject.agent.UberMalwareAction;
import com.ralrora.scm.common.configobject.agent.UberSecurityRisksAction;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import com.ralrora.scm.common.configobject.agent.DialersAction;
import com.ralrora.scm.common.configobject.agent.HackerToolsAction;
import com.ralrora.scm.common.configobject.agent.JokeProgramsAction;
import com.ralrora.scm.common.configobject.agent.RemoteAccessAction;
import com.ralrora.scm.common.configobject.agent.SpywareAction;
import com.ralrora.scm.common.configobject.agent.TrackwareAction;
import com.ralrora.scm.util.AVUtility;
import com.ralrora.scm.common.configobject.agent.OtherAction;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.util.QName;
import javax.xml.transform.TransformerException;
import com.ralrora.scm.common.configobject.agent.AdvancedAPScanOptions;
import com.ralrora.scm.common.configobject.agent.AutoEnablerOptions;
import com.ralrora.scm.common.configobject.agent.BackupOptions;
import com.ralrora.scm.common.configobject.agent.DriveTypes;
import com.ralrora.scm.common.configobject.agent.FileCacheOptions;
import com.ralrora.scm.common.configobject.agent.NetworkOptions;
import com.ralrora.scm.common.configobject.agent.RemediationOptions;
import com.ralrora.scm.common.configobject.agent.ThreatTracerOptions;
import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.common.configobject.schema.RiskTracer;
import com.ralrora.scm.util.BooleanWrapper;
import com.ralrora.scm.common.configobject.agent.FileScanningOptions;
import com.ralrora.scm.common.configobject.agent.FloppyOptions;
import com.ralrora.scm.common.configobject.agent.HeuristicsOptions;
import com.ralrora.scm.common.configobject.agent.SafeProcessExclusionList;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.SafeProcessName;
import java.util.Iterator;
/**
 * Compiles a server-side AV policy into agent-side links, registering each compiled config in the
 * matching zone of the supplied GlobalGroups. Instances keep compile state in fields (and some in
 * statics), so one instance is not meant to run two compiles at once.
 *
 * Compiles the server-side antivirus policy (ApActions with its security risk groups and items)
 * into the agent-side APActions object. Every compiled action carries the given apply mode on each
 * of its settings.
 *
 * Compiles an AvPolicy's auto-protect actions into agent action objects. Each getter reads values
 * by path from a schema object and falls back to the action class's getDef* values when a value is
 * absent. It converts action codes with convertAction and gives the same applyMode to every option
 * it sets. AVPOLICY_COMPILING is static, so one value is shared by all instances. It must be set
 * to the policy being compiled before any getter that can log.
 *
 * Compiles the server-side AvPolicy schema into agent option objects. Each setting is read by an
 * attribute path under parentXpath, with the matching schema class default passed as the fallback.
 * It is then paired with a lock flag and the caller's apply mode.
 *
 * Turns the schema AvPolicy for one group into agent option objects. Each agent option is paired
 * with a lock flag and with the apply mode the caller passes in, and every setter here gets that
 * same applyMode. Every XPath is groupTagName followed by a path that starts with "/", so
 * groupTagName must not end with a slash.
 *
 * Compiles the server-side AV policy into agent configuration objects. Each setting is read from
 * the policy by path, and a default is used when the policy has no value for it.
 *
 * Builds the agent-side mail and compressed-file settings from the server AvPolicy schema objects.
 * Most values are copied together with a lock flag and the caller's apply mode. A missing policy
 * value takes the schema object's getDef default.
 *
 * Turns server-side antivirus policy settings into agent configuration objects.
 *
 * Turns a server-side AvPolicy and the admin-defined scans it references into the agent
 * configuration objects for each platform. Each builder takes its settings from the policy, or
 * from the object passed in, with schema defaults supplied as the fallbacks.
 *
 * Compiles a server AvPolicy and its scan objects into the agent-side config objects. Each
 * attribute read passes the schema class's getDef value, or null, as the fallback.
 *
 * Compiles the server-side AvPolicy schema object into agent config objects. Lookups use
 * slash-separated paths relative to the source object, with @ marking attributes, and fall back to
 * the given default.
 */
public class AvPolicyCompiler implements CompilerInt {
  public static final int MINUTES_IN_DAY = 24 * 60;
  /**
   * Fallbacks for the remediation options when ApActions has no terminate or stop attribute.
   * getRemediationOptions uses the EMAIL pair when its forEmail flag is true and the plain pair
   * otherwise. Every call in this class passes false, so the plain false values are the ones that
   * take effect when the policy is silent.
   */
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
  /**
   * copyCloudScanFromDA compares this with Long.equals against each DynaCat's PVID. getDynaCat
   * stores PVIDs as Long values, and the Long type of this constant is what lets those equals
   * calls match.
   */
  public static final Long CLOUDSCAN_PVID = 0x12l;

  /**
   * Static cache shared by every instance. The key is the policy id, the agent class name and the
   * apply mode, concatenated; the value is the Link built for that combination. compile reuses a
   * cached Link instead of rebuilding it, and on a hit it neither builds a config nor adds one to
   * the new GlobalGroups zone. The map is cleared at the end of compile unless the caller passes
   * clearPolicyApplyModeLinkCache = false, so successive compiles of the same policy and apply
   * mode can return the same Link object.
   */
  private static Map<String, Link> policyApplyModeLinkMap = new HashMap<String, Link>();
  // The AV policy currently being compiled; its name is used in error logs
  private static AvPolicy AVPOLICY_COMPILING = null; /**
	 * Built once at class load and shared by all calls; only its disk-type defaults are read.
	 */
 // the AV policy currently being compiled
  private static final OptimizedMountScan DEF_MAC_OPT_MOUNT_SCAN = PolicyUtils.getDefaultOptimizedMountScan(null);
  /**
   * Newest modification time that updateCurrentT has seen for any object compiled by this
   * instance. It starts at -1 so the first real time always replaces it. compile never resets it,
   * so getLastestT reports the maximum over every compile this instance has run, not only the last
   * one.
   */
  private long latestTime = -1;
  /**
   * Domain given to the latest compile. The admin-defined and command scan builders use it to
   * fetch the referenced scan objects through ConfigManager for that domain.
   */
  private GUID domainId = null;
  /**
   * Ids of the policy and of every admin-defined scan loaded during the current compile. compile
   * clears it at the start and updateCurrentT adds to it; being a set, a scan referenced twice is
   * listed once. getMyIdList hands out this same set.
   */
  private final Set<String> myIdList = new HashSet<String>();
  /**
   * Alternation order matters here: (\r\n) is tried first, so a CRLF pair is matched once and
   * replaced with a single escape rather than as a CR and an LF separately. createMessageText uses
   * it to put all the lines of a notification message on one line.
   */
  private final Pattern pattern = Pattern.compile("(\\r\\n)|\\r|\\n");
  private static final String BLANK_VALUE = "";
  private Integer downloadAdvisorValueForCloudScan = null;
  /**
   * Placeholder port written into SenderSmtp and SelectedSmtp, which are always sent with blank
   * server, user and password fields.
   */
  private final Long BLANK_PORT = 0l; 

  /**
   * Same as the next overload with outLocation = null: the virus-definition links are still built,
   * registered in their zones and cached, but they are not attached to any Location.
   */
  public AVPolicy compile(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
      GUID domainID, String locationId) throws ServerException {
    return compile(serverAvPolicy, userInterface, globalGroup, domainID, null, locationId);
  }

  /**
   * Clears the static link cache when it is done and passes no ExternalCommunication, so
   * getForwarding takes the submission flags and locks from the policy's own AvSubmission
   * settings.
   */
  public AVPolicy compile(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
      GUID domainID, Location outLocation, String locationId) throws ServerException {
    return compile(serverAvPolicy, userInterface, globalGroup, domainID, outLocation, true, locationId, null);
  }

  /**
   * Compiles a server-side AV policy into an agent-side AVPolicy object. @return the compiled agent-side AVPolicy object
   * @throws ServerException
   */
  public AVPolicy compile(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
      GUID domainID, Location outLocation, boolean clearPolicyApplyModeLinkCache, String locationId,
      ExternalCommunication communication) throws ServerException {
    // A null policy returns null before any field is touched, so the state of the previous compile
    // (myIdList, downloadAdvisorValueForCloudScan, domainId and the static AVPOLICY_COMPILING)
    // stays exactly as it was.
    if (serverAvPolicy == null) {
      return null;
    }
    // Has to come first: the action getters log the name of AVPOLICY_COMPILING when a policy lacks
    // a required action group, and would read a stale or null policy otherwise. The field is
    // static, so the latest compile on any instance decides which name is logged.
    setAvPolicyCompiling(serverAvPolicy);
    // Per-compile state: domainId feeds the scan lookups, the cached download advisor threshold is
    // cleared so a value from another policy cannot leak into this one, and myIdList starts empty.
    // latestTime is deliberately left as it is, so it only ever grows.
    domainId = domainID;
    downloadAdvisorValueForCloudScan = null;
    myIdList.clear();

    // Each feature area gets its own apply mode from the UserInterface, looked up by the
    // hexadecimal text of a fixed number. Each of the five values is then stamped onto every
    // option built for its area and also forms part of that area's cache keys below, so one policy
    // compiled under two different apply modes yields two sets of links.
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
    // The key is plain string concatenation of policy id, fully qualified class name and apply
    // mode: for a policy id "P1" and apply mode 2 the key is "P1" followed by the AVGeneral class
    // name and "2". Keys only need to be unique per area, which the distinct class names ensure.
    String avGeneralKey = serverAvPolicyID + AVGeneral.class.getName() + avGeneralApplyMode.intValue();
    Link avGeneralLink = policyApplyModeLinkMap.get(avGeneralKey);
    // Only on a cache miss is the agent object built and added to the GlobalGroups zone; a hit
    // returns the earlier Link and leaves globalGroup untouched.
    if (avGeneralLink == null) {
      avGeneralLink = getAVGeneralLink(serverAvPolicy, avGeneralApplyMode, globalGroup, locationId);
      policyApplyModeLinkMap.put(avGeneralKey, avGeneralLink);
    }

    /**
     * LinuxAvGeneral
     */
    String linuxAvGeneralKey = serverAvPolicyID + LinuxAvGeneral.class.getName() + avGeneralApplyMode.intValue();
    // The Linux general settings share the Windows general apply mode but use their own key, so
    // both links are cached side by side.
    Link linuxAvGeneralLink = policyApplyModeLinkMap.get(linuxAvGeneralKey);
    if (linuxAvGeneralLink == null) {
      linuxAvGeneralLink = getLinuxAVGeneralLink(serverAvPolicy, avGeneralApplyMode, globalGroup, locationId);
      policyApplyModeLinkMap.put(linuxAvGeneralKey, linuxAvGeneralLink);
    }

    /**
     * AVAutoProtect
     */
    String avAutoProtectKey = serverAvPolicyID + AVAutoProtect.class.getName() + avAutoProtectApplyMode.intValue();
    // Windows auto-protect uses the auto-protect apply mode; building it also stores the download
    // advisor threshold that the scan builders later reuse as their cloud-scan confidence level.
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
    // ElamDriverOptions have their own apply mode and key, and their config goes into the
    // ElamDriverOptions zone of globalGroup.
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
    // The Mac and Linux auto-protect keys are built from the zone class names rather than the
    // config class names; they only need to differ from each other and from the Windows key to
    // keep the cache entries apart.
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
    // Email auto-protect shares the auto-protect apply mode; the one config bundles all three mail
    // client sections.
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
    // The six scan-option builders (Windows, Linux and Mac, each with admin-defined and command
    // scans) all use the admin-defined scan apply mode. Their ConfigManager lookups are declared
    // to throw ServerException, which is not caught here and ends compile.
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
    // The command-scan options turn the single referenced admin-defined scan into CUSTOM, QUICK
    // and FULL command scans.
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
    // Quarantine settings use the submissions apply mode; the ExternalCommunication passed in
    // decides whether the submission flags come from it or from the policy's AvSubmission element.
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
    // The virus-definition options are built first and then handed to the link builder, which
    // registers them in the AVVirusDefOptions zone.
    Link avVirusDefSettingsLink = policyApplyModeLinkMap.get(avVirusDefSettingsKey);
    if (avVirusDefSettingsLink == null) {
      avVirusDefSettingsLink = getAVVirusDefLink(
          getAVVirusDefOptions(serverAvPolicy, avGeneralApplyMode, locationId), globalGroup);
      policyApplyModeLinkMap.put(avVirusDefSettingsKey, avVirusDefSettingsLink);
    }

    /**
     * MacAVVirusDefLink
     */
    String macAVVirusDefSettingsKey = serverAvPolicyID + MacAVVirusDefOptions.class.getName()
        + avGeneralApplyMode.intValue();
    // Same for Mac, using the MacAvGeneral branch of the policy and the MacAVVirusDefOptions zone.
    Link mavAVVirusDefSettingsLink = policyApplyModeLinkMap.get(macAVVirusDefSettingsKey);
    if (mavAVVirusDefSettingsLink == null) {
      mavAVVirusDefSettingsLink = getMacAVVirusDefLink(getMacAVVirusDefOptions(serverAvPolicy,
          avGeneralApplyMode, locationId), globalGroup);
      policyApplyModeLinkMap.put(macAVVirusDefSettingsKey, mavAVVirusDefSettingsLink);
    }

    // The returned policy holds only links; the compiled configs themselves live in the
    // GlobalGroups zones. The virus-definition links are not added to it here.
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

    // Records the policy's own id and time after the scan builders have recorded theirs, so
    // myIdList ends up holding the policy and its scans, and latestTime covers all of them.
    updateCurrentT(serverAvPolicy);
    // Only when a Location is given is the policy attached to it and are the two virus-definition
    // links set on it; without one those links are reachable only through the cache and the zones.
    if (outLocation != null) {
      outLocation.setOptAVPolicy(agentAvPolicy);
      Spa50CompilerHandler.setLink(outLocation, avVirusDefSettingsLink);
      Spa50CompilerHandler.setLink(outLocation, mavAVVirusDefSettingsLink);
    }
    // Clearing here means every call builds fresh links unless a caller passes false to keep them
    // across several compiles and later empties the cache with clearPolicyApplyModeLinkMap.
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
    // Computed once per compile. After getDownloadAdvisorOptions has stored the value, or after
    // the first read here, every scan reuses it. With no DownloadAdvisorOptions element the first
    // getValue returns null, and the second then returns the schema default threshold because its
    // source is null.
    if (null == downloadAdvisorValueForCloudScan) {
      DownloadAdvisorOptions apDAOptions = (DownloadAdvisorOptions) getValue(serverAvPolicy,
          "AvAutoProtect/AvFileAp/DownloadAdvisorOptions", null);
      DownloadAdvisorOptions defaultsDAOptions = new DownloadAdvisorOptions();
      downloadAdvisorValueForCloudScan = (Integer) getValue(apDAOptions, "@DAThreshold", defaultsDAOptions.getDefDAThreshold());
    }
    return downloadAdvisorValueForCloudScan;
  }

  /**
   * Raises latestTime to the newest time Util.getLastestT reports for the object and adds the
   * object's id to myIdList. compile calls it for the policy and for every admin-defined scan it
   * fetches.
   */
  public void updateCurrentT(TopLevelObject configObj) {
    // The latest update time of the compiled server-side objects is kept in
    // this compiler rather than in the agent-side objects.
    long curT = Util.getLastestT(configObj);
    if (latestTime < curT) {
      latestTime = curT;
    }
    myIdList.add(configObj.getId());
  }

  /**
   * Static, so it empties the cache for every instance, including the links of any compile that
   * keeps the cache open on purpose.
   */
  public static void clearPolicyApplyModeLinkMap() {
    policyApplyModeLinkMap.clear();
  }

  /**
   * Every get*Link method follows the same steps: build the agent config, create the zone in
   * globalGroup if it is missing, add the config to it, then wrap it in a Link whose content is
   * the config's name. The zone is created lazily, so GlobalGroups only carries zones for areas
   * that were actually compiled.
   */
  private Link getAVGeneralLink(AvPolicy serverAvPolicy, Integer avGeneralApplyMode,
      GlobalGroups globalGroup, String locationId) {
    AVGeneral config = getAVGeneral(serverAvPolicy, avGeneralApplyMode, locationId);
    AVGeneralZone zone = globalGroup.getOptAVGeneralZone();
    // Created once and stored on the group, so configs of the same kind from later compiles into
    // the same GlobalGroups end up in the same zone.
    if (zone == null) {
      zone = new AVGeneralZone();
      globalGroup.setOptAVGeneralZone(zone);
    }
    zone.addAVGeneral(config);

    // CompilerUtil.createLink ties the link to the config and its zone; the content is the name
    // CompilerUtil.createName gave the config from the location id.
    Link link = CompilerUtil.createLink(config, zone);
    link.setContent(config.getName());
    return link;
  }

  private Link getLinuxAVGeneralLink(AvPolicy serverAvPolicy, Integer avGeneralApplyMode,
      GlobalGroups globalGroup, String locationId) {
    // Same steps as getAVGeneralLink, for the Linux general settings and the LinuxAVGeneral zone.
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

  private Link getAVEmailAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode,
      GlobalGroups globalGroup, String locationId) {
    // One config bundles the three mail client sections; it is registered in the
    // AVEmailAutoProtect zone.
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

  private Link getAVAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode,
      GlobalGroups globalGroup, String locationId) {
    // Windows auto-protect config, registered in the AVAutoProtect zone; building it also stores
    // the download advisor threshold on this instance.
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

  private Link getElamDriverOptionsLink(AvPolicy serverAvPolicy, Integer applyMode,
      GlobalGroups globalGroup, String locationId) {
    // ElamDriverOptions config registered in its own zone, following the same zone-then-link
    // steps.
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
	private Link getLinuxAVAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, String locationId)
	{
		// Linux auto-protect config registered in the LinuxAVAutoProtect zone.
		LinuxAVAutoProtect linuxAvAutoProtect = getLinuxAVAutoProtect(serverAvPolicy, applyMode, locationId);
		LinuxAVAutoProtectZone zone = globalGroup.getOptLinuxAVAutoProtectZone();
		if(zone == null)
		{
			zone = new LinuxAVAutoProtectZone();
			globalGroup.setOptLinuxAVAutoProtectZone(zone);
		}
		zone.addLinuxAVAutoProtect(linuxAvAutoProtect);
		
		Link link = CompilerUtil.createLink(linuxAvAutoProtect, zone);
		link.setContent(linuxAvAutoProtect.getName());
		return link;
	}
	
	private Link getMacAVAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, String locationId)
	{
		// Mac auto-protect config registered in the MacAVAutoProtect zone.
		MacAVAutoProtect macAvAutoProtect = getAVAutoProtectForMac(serverAvPolicy, applyMode, locationId);
		MacAVAutoProtectZone zone = globalGroup.getOptMacAVAutoProtectZone();
		if(zone == null)
		{
			zone = new MacAVAutoProtectZone();
			globalGroup.setOptMacAVAutoProtectZone(zone);
		}
		zone.addMacAVAutoProtect(macAvAutoProtect);
		
		Link link = CompilerUtil.createLink(macAvAutoProtect, zone);
		link.setContent(macAvAutoProtect.getName());
		return link;
	}
	
	private Link getAVAdminDefinedScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		// The config is built before the zone is touched, so a ServerException from a scan lookup
		// leaves globalGroup unchanged.
		AVAdminDefinedScanOptions config = getAVAdminDefinedScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		AVAdminDefinedScanOptionsZone zone = globalGroup.getOptAVAdminDefinedScanOptionsZone();
		if(zone == null)
		{
			zone = new AVAdminDefinedScanOptionsZone();
			globalGroup.setOptAVAdminDefinedScanOptionsZone(zone);
		}
		zone.addAVAdminDefinedScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getLinuxAVAdminDefinedScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		// Linux admin-defined scan options, registered in their own zone once all referenced scans
		// have been fetched.
		LinuxAVAdminDefinedScanOptions config = getLinuxAVAdminDefinedScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		LinuxAVAdminDefinedScanOptionsZone zone = globalGroup.getOptLinuxAVAdminDefinedScanOptionsZone();
		if(zone == null)
		{
			zone = new LinuxAVAdminDefinedScanOptionsZone();
			globalGroup.setOptLinuxAVAdminDefinedScanOptionsZone(zone);
		}
		zone.addLinuxAVAdminDefinedScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getAVCommandScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		// Windows command-scan options; the config holds up to three command scans built from one
		// admin-defined scan.
		AVCommandScanOptions config = getAVCommandScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		AVCommandScanOptionsZone zone = globalGroup.getOptAVCommandScanOptionsZone();
		if(zone == null)
		{
			zone = new AVCommandScanOptionsZone();
			globalGroup.setOptAVCommandScanOptionsZone(zone);
		}
		zone.addAVCommandScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getLinuxAVCommandScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		// Linux command-scan options, built the same way with Linux paths and defaults.
		LinuxAVCommandScanOptions config = getLinuxAVCommandScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		LinuxAVCommandScanOptionsZone zone = globalGroup.getOptLinuxAVCommandScanOptionsZone();
		if(zone == null)
		{
			zone = new LinuxAVCommandScanOptionsZone();
			globalGroup.setOptLinuxAVCommandScanOptionsZone(zone);
		}
		zone.addLinuxAVCommandScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getMacAVAdminDefinedScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		MacAVAdminDefinedScanOptions config = getMacAVAdminDefinedScanOptions(serverAvPolicy, domainId, locationId);
		MacAVAdminDefinedScanOptionsZone zone = globalGroup.getOptMacAVAdminDefinedScanOptionsZone();
		if(zone == null)
		{
			zone = new MacAVAdminDefinedScanOptionsZone();
			globalGroup.setOptMacAVAdminDefinedScanOptionsZone(zone);
		}
		zone.addMacAVAdminDefinedScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getMacAVCommandScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		// Mac command-scan options; at most one referenced Mac scan is compiled into the config.
		MacAVCommandScanOptions config = getMacAVCommandScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		MacAVCommandScanOptionsZone zone = globalGroup.getOptMacAVCommandScanOptionsZone();
		if(zone == null)
		{
			zone = new MacAVCommandScanOptionsZone();
			globalGroup.setOptMacAVCommandScanOptionsZone(zone);
		}
		zone.addMacAVCommandScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getAVQuarantineLink(AvPolicy serverAvPolicy, Integer submissionsApplyMode, GlobalGroups globalGroup, String locationId, ExternalCommunication communication)
	{
		// Quarantine config, including the forwarding and purge settings, registered in the
		// AVQuarantine zone.
		AVQuarantine avQuarantine = getAVQuarantine(serverAvPolicy, submissionsApplyMode, locationId, communication);
		AVQuarantineZone zone = globalGroup.getOptAVQuarantineZone();
		if(zone == null)
		{
			zone = new AVQuarantineZone();
			globalGroup.setOptAVQuarantineZone(zone);
		}
		zone.addAVQuarantine(avQuarantine);
		Link link = CompilerUtil.createLink(avQuarantine, zone);
		link.setContent(avQuarantine.getName());
		return link;
	}
	
	private AVGeneral getAVGeneral(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId)
	{
		// The five source pieces stay null unless every level above them exists, so each getter
		// below receives either the real element or null, and then falls back to its own schema
		// defaults.
		AvGeneral serverGeneral = null;
		GeneralInfo generalInfo = null;
		ScanLess scanLess = null;
		SharedInsightCache scanCacheServer = null;
		CommonImageExclusion cie = null;
		
		if(serverAvPolicy != null)
		{
			serverGeneral = serverAvPolicy.getOptAvGeneral();
			if(serverGeneral != null) 
			{
				generalInfo = serverGeneral.getGeneralInfo();
				if(generalInfo != null)
				{
					scanLess = generalInfo.getOptScanLess();
					scanCacheServer = generalInfo.getOptSharedInsightCache();
					cie = generalInfo.getOptCommonImageExclusion();
				}
			}
		}
		
		// Named through CompilerUtil.createName with the location id, as every compiled config in
		// this class is.
		AVGeneral avGeneral = new AVGeneral();
		avGeneral.setName(CompilerUtil.createName(avGeneral, locationId));
		
		// The security-center settings are built even when generalInfo is null, entirely from
		// GeneralInfo defaults.
		avGeneral.setOptWindowsSecurityCenter(getWindowsSecurityCenter(generalInfo));
		
		avGeneral.setOptClientPermissions(getClientPermissions(generalInfo, avGeneralApplyMode));
		avGeneral.setOptLogHandling(getLogHandling(serverGeneral, avGeneralApplyMode));
		// browser homepage settings
		avGeneral.setOptInternetBrowserProtection(getInternetBrowserProtection(generalInfo, avGeneralApplyMode));
		
		// error reporting settings
		if(generalInfo == null)
		{				
			// With no GeneralInfo only the display flag is set, to the agent default; no support
			// URL or error text is set.
			avGeneral.setOptDisplayErrorPopup(avGeneral.getDefDisplayErrorPopup());
		}
		else
		{
			// A missing display flag takes the schema default. The support URL and the error
			// message are copied only when the resolved flag is TRUE, so a false or absent flag
			// sends neither.
			Boolean displayErrorPopup = (generalInfo.getOptDisplayErrorPopup() != null) ? generalInfo.getOptDisplayErrorPopup() : generalInfo.getDefDisplayErrorPopup();
			if(Boolean.TRUE.equals(displayErrorPopup))
			{
				avGeneral.setOptErrorReportingBaseUrl(generalInfo.getOptCustomizedSupportSite());
				avGeneral.setOptErrorReportingText(generalInfo.getOptErrorMessage());
			}
		}
		
		// The scan-less, shared cache and common image exclusion settings are built even when
		// their sources are null, from schema defaults.
		avGeneral.setOptScanLess(getScanLessSettings(scanLess, avGeneralApplyMode));
		// The policy id is passed as the init vector for encrypting the cache credentials; without
		// a policy it is null.
		avGeneral.setOptSharedInsightCache(getScanCacheServer(scanCacheServer, avGeneralApplyMode, serverAvPolicy != null ? serverAvPolicy.getId() : null));
		avGeneral.setOptCommonImageExclusion(getCommonImageExclusion(cie));
		
		return avGeneral;
	}
	/**
	 * Same construction as getAVGeneral, but the source is LinuxAvGeneral/AvGeneral, and the Linux
	 * config still receives the same security-center, permissions, log handling and browser
	 * sections.
	 */
	private LinuxAVGeneral getLinuxAVGeneral(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId)
	{
		AvGeneral serverGeneral = null;
		GeneralInfo generalInfo = null;
		ScanLess scanLess = null;
		SharedInsightCache scanCacheServer = null;
		CommonImageExclusion cie = null;
		
		// Both the LinuxAvGeneral element and its AvGeneral child must exist; otherwise every
		// source piece stays null and all sections come from defaults.
		if( serverAvPolicy != null && 
			serverAvPolicy.getOptLinuxAvGeneral() != null && serverAvPolicy.getOptLinuxAvGeneral().getAvGeneral() != null )
		{
			serverGeneral = serverAvPolicy.getOptLinuxAvGeneral().getAvGeneral();
			if(serverGeneral != null) 
			{
				generalInfo = serverGeneral.getGeneralInfo();
				if(generalInfo != null)
				{
					scanLess = generalInfo.getOptScanLess();
					scanCacheServer = generalInfo.getOptSharedInsightCache();
					cie = generalInfo.getOptCommonImageExclusion();
				}
			}
		}
		
		LinuxAVGeneral avGeneral = new LinuxAVGeneral();
		avGeneral.setName(CompilerUtil.createName(avGeneral, locationId));
		
		avGeneral.setOptWindowsSecurityCenter(getWindowsSecurityCenter(generalInfo));
		
		avGeneral.setOptClientPermissions(getClientPermissions(generalInfo, avGeneralApplyMode));
		avGeneral.setOptLogHandling(getLogHandling(serverGeneral, avGeneralApplyMode));
		// browser homepage settings
		avGeneral.setOptInternetBrowserProtection(getInternetBrowserProtection(generalInfo, avGeneralApplyMode));
		
		// error reporting settings
		if(generalInfo == null)
		{				
			avGeneral.setOptDisplayErrorPopup(avGeneral.getDefDisplayErrorPopup());
		}
		else
		{
			Boolean displayErrorPopup = (generalInfo.getOptDisplayErrorPopup() != null) ? generalInfo.getOptDisplayErrorPopup() : generalInfo.getDefDisplayErrorPopup();
			if(Boolean.TRUE.equals(displayErrorPopup))
			{
				avGeneral.setOptErrorReportingBaseUrl(generalInfo.getOptCustomizedSupportSite());
				avGeneral.setOptErrorReportingText(generalInfo.getOptErrorMessage());
			}
		}
		avGeneral.setOptScanLess(getScanLessSettings(scanLess, avGeneralApplyMode));
		avGeneral.setOptSharedInsightCache(getScanCacheServer(scanCacheServer, avGeneralApplyMode, serverAvPolicy != null ? serverAvPolicy.getId() : null));
		avGeneral.setOptCommonImageExclusion(getCommonImageExclusion(cie));
		
		return avGeneral;
	}
	
	// Builds the agent shared insight cache settings; user name and password are
	// encrypted with a key derived from the host name.
	private com.ralrora.scm.common.configobject.agent.SharedInsightCache getScanCacheServer(SharedInsightCache scanCacheServer, Integer applyMode, String initVector)
	{
		// Each attribute falls back to its schema default. The credentials fall back to an empty
		// string instead, so the length checks below never see null.
		SharedInsightCache defaults = new SharedInsightCache();
		Boolean enable       = (Boolean) getValue(scanCacheServer, "@Enabled", defaults.getDefEnabled());												
		Boolean enablevSIC   = (Boolean) getValue(scanCacheServer, "@EnabledvSIC", defaults.getDefEnabledvSIC());												
		Boolean requireSSL   = (Boolean) getValue(scanCacheServer, "@RequireSSL", defaults.getDefRequireSSL());												
		String hostName      = (String)  getValue(scanCacheServer, "@HostName", defaults.getDefHostName());											
		Integer port         = (Integer) getValue(scanCacheServer, "@Port", defaults.getDefPort());											

		String username      = (String)  getValue(scanCacheServer, "@Username", "");    
		String password      = (String)  getValue(scanCacheServer, "@Password", ""); 
		try
		{
			// encrypt user name and password
			byte[] finalkey = Utility.getProfileKey(hostName.getBytes("UTF-8"), Utility.getProfileKey6());
			
			// Only non-empty values are encrypted, with a key from Utility.getProfileKey over the
			// host name's UTF-8 bytes and Utility.getProfileKey6(), and with the policy id as init
			// vector. After both values are done the key array is overwritten with zeros.
			if(username.length() != 0)
				username = Utility.encryptProfileValue(username, finalkey, initVector);
			if(password.length() != 0)
				password = Utility.encryptProfileValue(password, finalkey, initVector);
			
			//When we are done clear the keys
			for(int i=0; i<finalkey.length; i++)
				finalkey[i]=0;
		}
		catch (UnsupportedEncodingException e) 
		{
			ServerLogger.log(e);
		}
		catch (IOException ioe)
		{
			ServerLogger.log(ioe);
		}
		catch (GeneralSecurityException gse)
		{
			ServerLogger.log(gse);
		}

		// A new agent object is always returned, carrying the resolved flags, host, port and
		// credentials.
		com.ralrora.scm.common.configobject.agent.SharedInsightCache cacheServer = new com.ralrora.scm.common.configobject.agent.SharedInsightCache();		
		cacheServer.setOptEnabled(enable);
		cacheServer.setOptEnabledvSIC(enablevSIC);
		cacheServer.setOptRequireSSL(requireSSL);
		cacheServer.setOptHostName(hostName);
		cacheServer.setOptPort(port);
		cacheServer.setOptUsername(username);
		cacheServer.setOptPassword(password);
		// Every object gets the CLIENT_SIDE encrypt marker, whether or not the credentials above
		// were non-empty.
		cacheServer.setOptEncrypt(com.ralrora.scm.common.configobject.agent.SharedInsightCache.CLIENT_SIDE);

		return cacheServer;
	}
	
	private com.ralrora.scm.common.configobject.agent.CommonImageExclusion 
	getCommonImageExclusion(CommonImageExclusion cie)
	{
		// Both flags fall back to the schema defaults, so a null cie yields an object holding only
		// default values.
		CommonImageExclusion defaults = new CommonImageExclusion();
		Boolean enableCIEForAPScan = (Boolean)getValue(cie, "@EnableCIEForAPScan", defaults.getDefEnableCIEForAPScan());
		Boolean enableCIEForOtherScan = (Boolean)getValue(cie, "@EnableCIEForOtherScan", defaults.getDefEnableCIEForOtherScan());
		
		com.ralrora.scm.common.configobject.agent.CommonImageExclusion commonImageExclusion = new com.ralrora.scm.common.configobject.agent.CommonImageExclusion();		
		commonImageExclusion.setOptEnableCIEForAPScan(enableCIEForAPScan);
		commonImageExclusion.setOptEnableCIEForOtherScan(enableCIEForOtherScan);
	
		return commonImageExclusion;
	}
	
	
	private LogHandling getLogHandling(AvGeneral serverGeneral, Integer avGeneralApplyMode)
	{
		// With no AvGeneral or LogHandling source, the aggregation interval and the deletion age
		// stay 0 and no forwarded events are added.
		long interval = 0;
		int deleteMin = 0;
		Boolean lockDeleteMinutes = null;
		LogHandling logHandling = new LogHandling();
		
		if(serverGeneral != null)
		{
			com.ralrora.scm.common.configobject.schema.LogHandling srvLogHandling = serverGeneral.getLogHandling();
			if(srvLogHandling != null)
			{
				// Each missing value takes the default from a fresh schema LogHandling object; the
				// interval is widened to long.
				Integer aggreationInterval = srvLogHandling.getOptAggregationInterval();
				if(aggreationInterval != null)
					interval = aggreationInterval.intValue();
				else
					interval =  (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefAggregationInterval().longValue();
				
				lockDeleteMinutes = srvLogHandling.getOptLockDeleteAfterMinutes();
				if(lockDeleteMinutes == null)
				{
					lockDeleteMinutes = (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefLockDeleteAfterMinutes();
				}
				Integer deleteMinutes = srvLogHandling.getOptDeleteAfterMinutes();
				if(deleteMinutes != null)
					deleteMin = deleteMinutes.intValue();
				else
					deleteMin = (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefDeleteAfterMinutes();


				// Every forwarded-event entry of the policy is copied, in order, with a missing
				// Forward flag taking the schema default.
				for(int i=0; i<srvLogHandling.getForwardedEventCount(); ++i)
				{
					ForwardedEvent clientFEvent = new ForwardedEvent();
					com.ralrora.scm.common.configobject.schema.ForwardedEvent srvFEvent = srvLogHandling.getForwardedEvent(i);
					Boolean toForward = srvFEvent.getOptForward();
					if(toForward == null)
						toForward = srvFEvent.getDefForward();
					// event 71 is always forwarded
					if(srvFEvent.getEventID().longValue() == 71)
						clientFEvent.setOptForward(true);
					else
						clientFEvent.setOptForward(toForward);
					
					// Package id 0, lock TRUE and SERVER_CTRL are the same for every event,
					// independent of the general apply mode that the age limit uses.
					clientFEvent.setOptEventID(srvFEvent.getEventID());
					clientFEvent.setOptPackageID(0L);
					clientFEvent.setOptLockForward(Boolean.TRUE);
					clientFEvent.setOptApplyModeForward(UserInterface.SERVER_CTRL);
					logHandling.addForwardedEvent(clientFEvent);
				}
			}
		}		
		
		logHandling.setOptTimedBasedAggregationInterval(interval);
		// Ages are always sent in days. The age limit set next is deleteMin / 1440 in integer
		// division: 2880 minutes give 2 days, and 1439 minutes give 0.
		logHandling.setOptAgeUnits(LogHandling.PURGE_DAYS);
		// minutes to whole days
		logHandling.setOptAgeLimit( (long)(deleteMin / 1440));
		logHandling.setOptApplyModeAgeLimit(avGeneralApplyMode);
		// Repeats the default lookup for the case where no LogHandling source existed, since the
		// lock is then still null at this point.
		if(lockDeleteMinutes == null)
		{
			lockDeleteMinutes = (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefLockDeleteAfterMinutes();
		}
		logHandling.setOptLockAgeLimit(lockDeleteMinutes);
		return logHandling;
	}
	
	// homepage address
	private InternetBrowserProtection getInternetBrowserProtection(GeneralInfo generalInfo, Integer avGeneralApplyMode)
	{
		// With no GeneralInfo both values stay null and are sent as null. With one, a missing
		// homepage address becomes "" and a missing lock takes the schema default.
		String homepageAddress = null;
		Boolean lockHomepageAddress = null;
		
		if(generalInfo != null) 
		{
			homepageAddress = generalInfo.getOptHomepageAddress();
			lockHomepageAddress = generalInfo.getOptLockHomepageAddress();
			
			if(homepageAddress == null)
				homepageAddress = "";
			if(lockHomepageAddress == null)
				lockHomepageAddress = generalInfo.getDefLockHomepageAddress();
		}
		
		InternetBrowserProtection ibp = new InternetBrowserProtection();
		ibp.setOptHomepageAddress(homepageAddress);
		ibp.setOptLockHomepageAddress(lockHomepageAddress);
		ibp.setOptApplyModeHomepageAddress(avGeneralApplyMode);
		
		return ibp;
	}

    private WindowsSecurityCenter getWindowsSecurityCenter(GeneralInfo generalInfo) {
        // The security-center mode and alert values are not defaulted here; a null reaches
        // getDisableWSC and getWSCAVAlert, which fall through to the agent defaults.
        Integer displayAfterDays = null;
        Integer displayAfterDaysLb = null;
        Integer disableSecurityCenter = null;
        Integer securityCenterAvAlert = null;
        Boolean coexist = null;
        if (null != generalInfo) {
            displayAfterDays = generalInfo.getOptDisplayAfterDays();
            displayAfterDaysLb = generalInfo.getOptDisplayAfterDaysLB();
            disableSecurityCenter = generalInfo.getDisableSecurityCenter();
            securityCenterAvAlert = generalInfo.getSecurityCenterAvAlert();
            coexist = generalInfo.getOptCoexistence();
        }
        // The values missing from the policy, or all of them when generalInfo is null, come from a
        // fresh GeneralInfo's defaults.
        GeneralInfo defaultValues = new GeneralInfo();
        if (displayAfterDays == null) {
            displayAfterDays = defaultValues.getDefDisplayAfterDays();
        }
        if (displayAfterDaysLb == null) {
            displayAfterDaysLb = defaultValues.getDefDisplayAfterDaysLB();
        }
        if (coexist == null) {
            coexist = defaultValues.getDefCoexistence();
        }
        WindowsSecurityCenter wsc = new WindowsSecurityCenter();
        // Day counts are widened to long for the agent object; the coexistence flag is unboxed, so
        // its default must be non-null.
        wsc.setOptWSCDefsUpToDate(displayAfterDays.longValue());
        wsc.setOptWSCDefsUpToDateLB(displayAfterDaysLb.longValue());
        wsc.setOptDisableWSC(getDisableWSC(disableSecurityCenter));
        wsc.setOptWSCAVAlert(getWSCAVAlert(securityCenterAvAlert));
        wsc.setOptCoexistence(coexist.booleanValue());
        return wsc;
    }

    /**
     * Maps the server-side alert setting to the agent value, falling back to the agent default.
     */
    private Integer getWSCAVAlert(Integer securityCenterAvAlert) {
        // A null or unknown value matches none of the constants, because each constant's equals
        // returns false for it, and so ends at the agent default.
        if (GeneralInfo.ENABLE.equals(securityCenterAvAlert)) {
            return WindowsSecurityCenter.ENABLE;
        }
        if (GeneralInfo.DISABLE.equals(securityCenterAvAlert)) {
            return WindowsSecurityCenter.DISABLE;
        }
        if (GeneralInfo.NO_ACTION.equals(securityCenterAvAlert)) {
            return WindowsSecurityCenter.NOACTION;
        }
        return new WindowsSecurityCenter().getDefWSCAVAlert();
    }

    /**
     * Maps the server-side disable setting to the agent value, falling back to the agent default.
     */
    private Integer getDisableWSC(Integer tempDisableSecurityCenter) {
        // Four known values map one to one; null or any other value gives the agent default.
        if (GeneralInfo.NEVER.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.NEVER;
        }
        if (GeneralInfo.ONCE.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.ONCE;
        }
        if (GeneralInfo.ALWAYS.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.ALWAYS;
        }
        if (GeneralInfo.RESTORE.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.RESTORE;
        }
        return new WindowsSecurityCenter().getDefDisableWSC();
    }

    private ClientPermissions getClientPermissions(GeneralInfo generalInfo, Integer avGeneralApplyMode) {
        ClientPermissions clientPermissions = new ClientPermissions();
        // With no GeneralInfo the object is returned with no options set at all, rather than with
        // explicit defaults.
        if (generalInfo == null) {
            // use all default values
            return clientPermissions;
        }
        // The flag must resolve to non-null, since equals is called on it next; a missing value
        // takes the agent object's default.
        Boolean useScanNetDrivePassword = generalInfo.getOptUseScanNetDrivePassword() != null ? generalInfo.getOptUseScanNetDrivePassword() : clientPermissions.getDefUseScanNetDrivePassword();
        clientPermissions.setOptUseScanNetDrivePassword(useScanNetDrivePassword);
        if (useScanNetDrivePassword.equals(Boolean.TRUE)) {
            // One lock value is shared by both password objects.
            Boolean lockNetScanPassword = generalInfo.getOptLockNetScanPassword() != null ? generalInfo.getOptLockNetScanPassword() : generalInfo.getDefLockNetScanPassword();
            // The legacy password object is sent only when ScmProperties enables it;
            // NetScanPassword2 is sent whenever the flag is on.
            if (ScmProperties.getIncludeLegacyNetscanPasswod()) {
                NetScanPassword netScanPassword = new NetScanPassword();
                String strNetScanPassword = generalInfo.getOptNetScanPassword() != null ? generalInfo.getOptNetScanPassword() : generalInfo.getDefNetScanPassword();
                netScanPassword.setOptContent(strNetScanPassword);
                netScanPassword.setOptlocked(lockNetScanPassword);
                netScanPassword.setOptApplyMode(avGeneralApplyMode);
                clientPermissions.setOptNetScanPassword(netScanPassword);
            }
            NetScanPassword2 netScanPassword2 = new NetScanPassword2();
            String strNetScanPassword2 = generalInfo.getOptNetScanPassword2() != null ? generalInfo.getOptNetScanPassword2() : generalInfo.getDefNetScanPassword2();
            netScanPassword2.setOptContent(strNetScanPassword2);
            netScanPassword2.setOptlocked(lockNetScanPassword);
            netScanPassword2.setOptApplyMode(avGeneralApplyMode);
            clientPermissions.setOptNetScanPassword2(netScanPassword2);
        }
        return clientPermissions;
    }

    private Link getAVVirusDefLink(AVVirusDefOptions avVirusDefSettings, GlobalGroups globalGroup) throws ServerException {
        // Unlike the other link builders this takes a ready config, built in compile by
        // getAVVirusDefOptions.
        AVVirusDefOptionsZone zone = globalGroup.getOptAVVirusDefOptionsZone();
        if (zone == null) {
            zone = new AVVirusDefOptionsZone();
            globalGroup.setOptAVVirusDefOptionsZone(zone);
        }
        zone.addAVVirusDefOptions(avVirusDefSettings);
        Link link = CompilerUtil.createLink(avVirusDefSettings, zone);
        link.setContent(avVirusDefSettings.getName());
        return link;
    }

    private Link getMacAVVirusDefLink(MacAVVirusDefOptions avVirusDefSettings, GlobalGroups globalGroup) throws ServerException {
        // Mac counterpart, registering the config in the MacAVVirusDefOptions zone.
        MacAVVirusDefOptionsZone zone = globalGroup.getOptMacAVVirusDefOptionsZone();
        if (zone == null) {
            zone = new MacAVVirusDefOptionsZone();
            globalGroup.setOptMacAVVirusDefOptionsZone(zone);
        }
        zone.addMacAVVirusDefOptions(avVirusDefSettings);
        Link link = CompilerUtil.createLink(avVirusDefSettings, zone);
        link.setContent(avVirusDefSettings.getName());
        return link;
    }

    private AVVirusDefOptions getAVVirusDefOptions(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId) {
        Boolean displayOutdatedMessage = null;
        Long warnAfterDays = null;
        Long warnAfterDaysLb = null;
        PatternWarningMessage cntOutOfDateMsg = null;
        Boolean displayCntMissingNotify = null;
        Long displayAttempts = null;
        MissingDefMessageToDisplay cntMissingMsg = null;
        AvVirusDefOptions defaults = new AvVirusDefOptions();
        // All reads are relative to the policy root under AvGeneral/AvVirusDefOptions, each with
        // its own fallback.
        displayOutdatedMessage = (Boolean) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@DisplayOutdatedMessage", defaults.getOptDisplayOutdatedMessage());
        warnAfterDays = (Long) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@WarnAfterDays", defaults.getDefWarnAfterDays());
        warnAfterDaysLb = (Long) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@WarnAfterDaysLB", defaults.getDefWarnAfterDaysLB());
        cntOutOfDateMsg = (PatternWarningMessage) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@PatternWarningMessage", null);
        displayCntMissingNotify = (Boolean) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@DisplayMissingDefMessage", defaults.getOptDisplayMissingDefMessage());
        displayAttempts = (Long) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@DisplayAttempts", defaults.getDefDisplayAttempts());
        cntMissingMsg = (MissingDefMessageToDisplay) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@MissingDefMessageToDisplay", null);
        AVVirusDefOptions agentAVVirusDefOptions = new AVVirusDefOptions();
        agentAVVirusDefOptions.setName(CompilerUtil.createName(agentAVVirusDefOptions, locationId));
        agentAVVirusDefOptions.setOptDisplayOutdatedMessage(displayOutdatedMessage);
        agentAVVirusDefOptions.setOptDisplayMissingDefMessage(displayCntMissingNotify);
        // The warning message object is created only when the display flag is TRUE; a missing
        // message gives an empty string as content.
        if (null != displayOutdatedMessage && displayOutdatedMessage.equals(Boolean.TRUE)) {
            com.ralrora.scm.common.configobject.agent.PatternWarningMessage agentCntOutOfDateMsg = new com.ralrora.scm.common.configobject.agent.PatternWarningMessage();
            agentCntOutOfDateMsg.setOptContent(cntOutOfDateMsg != null ? cntOutOfDateMsg.getOptContent() : "");
            agentAVVirusDefOptions.setOptPatternWarningMessage(agentCntOutOfDateMsg);
        }
        agentAVVirusDefOptions.setOptWarnAfterDays(warnAfterDays);
        agentAVVirusDefOptions.setOptWarnAfterDaysLB(warnAfterDaysLb);
        // The Windows virus-definition options are always marked enabled, whatever the display
        // flags are.
        agentAVVirusDefOptions.setOptEnable(true);
        if (null != displayCntMissingNotify && displayCntMissingNotify.equals(Boolean.TRUE)) {
            com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay agentCntMissingMsg = new com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay();
            agentCntMissingMsg.setOptContent(cntMissingMsg != null ? cntMissingMsg.getOptContent() : "");
            agentAVVirusDefOptions.setOptMissingDefMessageToDisplay(agentCntMissingMsg);
        }
        // The display-attempts count is sent whether or not the missing-definitions message is
        // shown.
        agentAVVirusDefOptions.setOptDisplayAttempts(displayAttempts);
        return agentAVVirusDefOptions;
    }

    /**
     * The Mac options are only enabled when the outdated-definitions message is displayed.
     */
    private MacAVVirusDefOptions getMacAVVirusDefOptions(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId) {
        Boolean displayOutdatedMessage = null;
        Long warnAfterDays = null;
        PatternWarningMessage cntOutOfDateMsg = null;
        AvVirusDefOptions defaults = new AvVirusDefOptions();
        MacAVVirusDefOptions agentAVVirusDefOptions = new MacAVVirusDefOptions();
        // The Mac values are read under MacAvGeneral/AvVirusDefOptions; the warn-after-days
        // fallback comes from the agent object rather than the schema object.
        displayOutdatedMessage = (Boolean) getValue(serverAvPolicy, "MacAvGeneral/AvVirusDefOptions/@DisplayOutdatedMessage", defaults.getDefDisplayOutdatedMessage());
        warnAfterDays = (Long) getValue(serverAvPolicy, "MacAvGeneral/AvVirusDefOptions/@WarnAfterDays", agentAVVirusDefOptions.getDefWarnAfterDays());
        cntOutOfDateMsg = (PatternWarningMessage) getValue(serverAvPolicy, "MacAvGeneral/AvVirusDefOptions/@PatternWarningMessage", null);
        agentAVVirusDefOptions.setName(CompilerUtil.createName(agentAVVirusDefOptions, locationId));
        agentAVVirusDefOptions.setOptDisplayOutdatedMessage(displayOutdatedMessage);
        // Starts disabled; only a TRUE display flag adds the message, the day count and Enable =
        // true. So a flag resolved to false leaves Enable false and sends no day count.
        agentAVVirusDefOptions.setOptEnable(false);
        if (null != displayOutdatedMessage && displayOutdatedMessage.equals(Boolean.TRUE)) {
            com.ralrora.scm.common.configobject.agent.PatternWarningMessage agentCntOutOfDateMsg = new com.ralrora.scm.common.configobject.agent.PatternWarningMessage();
            agentCntOutOfDateMsg.setOptContent(cntOutOfDateMsg != null ? cntOutOfDateMsg.getOptContent() : "");
            agentAVVirusDefOptions.setOptPatternWarningMessage(agentCntOutOfDateMsg);
            agentAVVirusDefOptions.setOptWarnAfterDays(warnAfterDays);
            agentAVVirusDefOptions.setOptEnable(true);
        }
        return agentAVVirusDefOptions;
    }

    private AVEmailAutoProtect getAVEmailAutoProtect(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        // Each of the three mail sections is always built, from defaults where the policy has no
        // matching element.
        AVEmailAutoProtect agentEmailAP = new AVEmailAutoProtect();
        agentEmailAP.setName(CompilerUtil.createName(agentEmailAP, locationId));
        agentEmailAP.setOptInternetMail(getInternetMail(serverAvPolicy, applyMode));
        agentEmailAP.setOptMicrosoftExchangeClient(getMicrosoftExchangeClient(serverAvPolicy, applyMode));
        agentEmailAP.setOptLotusNotes(getLotusNotes(serverAvPolicy, applyMode));
        return agentEmailAP;
    }

    private MicrosoftExchangeClient getMicrosoftExchangeClient(AvPolicy serverAvPolicy, Integer applyMode) {
        // Reads come from AvAutoProtect/MsftExchangeAp. Its four sub-elements may be null, and
        // each helper then builds its object from defaults.
        MsftExchangeAp defaults = new MsftExchangeAp();
        Boolean enabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/@Enable", defaults.getDefEnable());
        Boolean lockEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/@LockMsftExchangeAp", defaults.getDefLockMsftExchangeAp());
        FileTypes fileTypes = (FileTypes) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApMailScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApMailScanDetails/CompressedFiles", null);
        ApActions apActions = (ApActions) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApActions", null);
        ApMailNotifications apMailNotifications = (ApMailNotifications) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApMailNotifications", null);
        MicrosoftExchangeClient microsoftExchangeClient = new MicrosoftExchangeClient();
        microsoftExchangeClient.setOptEnableSnapin(enabled);
        microsoftExchangeClient.setOptLockEnableSnapin(lockEnabled);
        microsoftExchangeClient.setOptApplyModeEnableSnapin(applyMode);
        microsoftExchangeClient.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        microsoftExchangeClient.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        // Mail sections never add the default download category (compileDownload false).
        microsoftExchangeClient.setOptAPActions(getAPActions(apActions, applyMode, false));
        microsoftExchangeClient.setOptNotificationOptions(getNotificationOptions(apMailNotifications, applyMode));
        microsoftExchangeClient.setOptWarning(getWarning(apMailNotifications, applyMode));
        microsoftExchangeClient.setOptSender(getSender(apMailNotifications, applyMode));
        microsoftExchangeClient.setOptSelected(getSelected(apMailNotifications, applyMode));
        return microsoftExchangeClient;
    }

    /**
     * Lotus Notes takes its defaults from the Exchange auto-protect settings.
     */
    private LotusNotes getLotusNotes(AvPolicy serverAvPolicy, Integer applyMode) {
        MsftExchangeAp defaults = new MsftExchangeAp();
        Boolean enabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/@Enable", defaults.getDefEnable());
        Boolean lockEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/@LockLotusNotesAp", defaults.getDefLockMsftExchangeAp());
        FileTypes fileTypes = (FileTypes) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApMailScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApMailScanDetails/CompressedFiles", null);
        ApActions apActions = (ApActions) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApActions", null);
        ApMailNotifications apMailNotifications = (ApMailNotifications) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApMailNotifications", null);
        // Same construction as getMicrosoftExchangeClient, reading AvAutoProtect/LotusNotesAp.
        LotusNotes lotusNotes = new LotusNotes();
        lotusNotes.setOptEnableSnapin(enabled);
        lotusNotes.setOptLockEnableSnapin(lockEnabled);
        lotusNotes.setOptApplyModeEnableSnapin(applyMode);
        lotusNotes.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        lotusNotes.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        lotusNotes.setOptAPActions(getAPActions(apActions, applyMode, false));
        lotusNotes.setOptNotificationOptions(getNotificationOptions(apMailNotifications, applyMode));
        lotusNotes.setOptWarning(getWarning(apMailNotifications, applyMode));
        lotusNotes.setOptSender(getSender(apMailNotifications, applyMode));
        lotusNotes.setOptSelected(getSelected(apMailNotifications, applyMode));
        return lotusNotes;
    }

    private InternetMail getInternetMail(AvPolicy serverAvPolicy, Integer applyMode) {
        // WebMailAp is the only mail section that also gets SMTP objects and the display,
        // connection and heuristics settings.
        WebMailAp webMailApDefaults = new WebMailAp();
        Boolean imailEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/@Enable", webMailApDefaults.getDefEnable());
        Boolean lockImailEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/@LockEnableEmailAp", webMailApDefaults.getDefLockEnableEmailAp());
        CompressedFiles compressedFiles = (CompressedFiles) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApMailScanDetails/CompressedFiles", null);
        FileTypes fileTypes = (FileTypes) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApMailScanDetails/FileTypes", null);
        ApActions apActions = (ApActions) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApActions", null);
        ApMailNotifications apMailNotifications = (ApMailNotifications) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApMailNotifications", null);
        InternetMail imail = new InternetMail();
        imail.setOptEnableSnapin(imailEnabled);
        imail.setOptLockEnableSnapin(lockImailEnabled);
        imail.setOptApplyModeEnableSnapin(applyMode);
        imail.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        imail.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        imail.setOptAPActions(getAPActions(apActions, applyMode, false));
        imail.setOptNotificationOptions(getNotificationOptions(apMailNotifications, applyMode));
        imail.setOptWarning(getWarning(apMailNotifications, applyMode));
        imail.setOptSender(getSender(apMailNotifications, applyMode));
        imail.setOptSelected(getSelected(apMailNotifications, applyMode));
        // Both SMTP objects are null unless the matching notification has an EmailServerConfig
        // element.
        imail.setOptSenderSmtp(getSenderSmtp(apMailNotifications, applyMode));
        imail.setOptSelectedSmtp(getSelectedSmtp(apMailNotifications, applyMode));
        imail.setOptInternetMailDisplaySettings(getInternetMailDisplaySettings(serverAvPolicy, applyMode));
        imail.setOptInternetMailConnectionSettings(getInternetMailConnectionSettings(serverAvPolicy, applyMode));
        // May be set to null: the heuristics are left out when any element on their path is
        // missing.
        imail.setOptInternetMailHeuristics(getInternetMailHeuristics(serverAvPolicy, applyMode));
        return imail;
    }

	private InternetMailHeuristics getInternetMailHeuristics(
			AvPolicy serverAvPolicy, Integer applyMode) {
		// Unlike most getters, any missing level returns null instead of an object built from
		// defaults, so the agent object then has no heuristics section.
		AvAutoProtect autoProtect = serverAvPolicy.getOptAvAutoProtect();
		if (autoProtect == null) {
			return null;
		}
		WebMailAp webMailAp = autoProtect.getOptWebMailAp();
		if (webMailAp == null) {
			return null;
		}
		ApWebMailAdvancedOptions apWebMailAdvancedOptions = webMailAp
				.getOptApWebMailAdvancedOptions();
		if (apWebMailAdvancedOptions == null) {
			return null;
		}

		WebMailHeuristics webMailHeuristics = apWebMailAdvancedOptions
				.getOptWebMailHeuristics();
		if (webMailHeuristics == null) {
			return null;
		}

		InternetMailHeuristics iMailHeuristics = new InternetMailHeuristics();
		// Enable one click enable/disable
		Boolean enableOEH = (webMailHeuristics.getOptEnableOEH() != null) ? webMailHeuristics
				.getOptEnableOEH()
				: iMailHeuristics.getDefEnableOEH();
		iMailHeuristics.setOptEnableOEH(enableOEH);
		// Lock Enable one click enable/disable
		Boolean lockEnableOEH = (webMailHeuristics.getOptLockEnableOEH() != null) ? webMailHeuristics
				.getOptLockEnableOEH()
				: iMailHeuristics
						.getDefLockEnableOEH();
		iMailHeuristics.setOptLockEnableOEH(lockEnableOEH);
		iMailHeuristics.setOptApplyModeEnableOEH(applyMode);
		// The action fields are set only when the feature resolves to TRUE; otherwise only the
		// enable flag, its lock and its apply mode are sent.
		if (Boolean.TRUE.equals(enableOEH)) {
			Integer firstAction = (webMailHeuristics.getOptFirstAction() != null) ? webMailHeuristics
					.getOptFirstAction()
					: iMailHeuristics
							.getDefFirstAction();
			// The action values are copied from the schema as they are, without going through
			// convertAction.
			iMailHeuristics.setOptFirstAction(firstAction);
			Boolean lockFirstAction = (webMailHeuristics
					.getOptLockFirstAction() != null) ? webMailHeuristics
					.getOptLockFirstAction()
					: iMailHeuristics
							.getDefLockFirstAction();
			iMailHeuristics.setOptLockFirstAction(lockFirstAction);
			iMailHeuristics.setOptApplyModeFirstAction(applyMode);
			// The second action is forced to "leave alone" when the first one is
			Integer secondAction;
			if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
				secondAction = MacroVirusAction.LEAVE_ALONE;
			} else {
				secondAction = (webMailHeuristics.getOptSecondAction() != null) ? webMailHeuristics
						.getOptSecondAction()
						: iMailHeuristics
								.getDefSecondAction();
			}
			iMailHeuristics.setOptSecondAction(secondAction);
			Boolean lockSecondAction = (webMailHeuristics
					.getOptLockSecondAction() != null) ? webMailHeuristics
					.getOptLockSecondAction()
					: iMailHeuristics
							.getDefLockSecondAction();
			iMailHeuristics.setOptLockSecondAction(lockSecondAction);
			iMailHeuristics.setOptApplyModeSecondAction(applyMode);
		}

		return iMailHeuristics;
	}

	// --- Compressed Files
	private com.ralrora.scm.common.configobject.agent.CompressedFiles getCompressedFiles(
			CompressedFiles compressedFiles, Integer applyMode) {
		// Fill in defaults
		CompressedFiles compressedFilesDefaults = new CompressedFiles();

		// Each value comes from the given element, or from the schema default when the element is
		// null or lacks the attribute.
		Boolean scanInsideCompressedFilesEnabled = (Boolean) getValue(
				compressedFiles,
				"@ScanInsideCompressedFiles",
				compressedFilesDefaults.getDefScanInsideCompressedFiles());
		Boolean lockScanInsideCompressedFilesEnabled = (Boolean) getValue(
				compressedFiles,
				"@LockScanInsideCompressedFiles",
				compressedFilesDefaults
						.getDefLockScanInsideCompressedFiles());
		Integer compressedFilesScanDepth = (Integer) getValue(
				compressedFiles, "@ExpandLevels",
				compressedFilesDefaults.getDefExpandLevels());

		// Create an agent object
		com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFilesWithLocks = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
		compressedFilesWithLocks
				.setOptScanCompressed(scanInsideCompressedFilesEnabled);
		compressedFilesWithLocks
				.setOptLockScanCompressed(lockScanInsideCompressedFilesEnabled);
		compressedFilesWithLocks.setOptApplyModeScanCompressed(applyMode);
		// The depth is an Integer in the schema and widened to long; unlike the policy-path
		// overload further down, no depth lock or depth apply mode is set here.
		compressedFilesWithLocks.setOptScanDepth(compressedFilesScanDepth.longValue());

		return compressedFilesWithLocks;
	}

	// Compressed files settings for Mac clients: only the scan flag is set
	private com.ralrora.scm.common.configobject.agent.CompressedFiles getMacCompressedFiles(
			AvPolicy avPolicy, String parentTagName) {
		// Fill in defaults
		CompressedFiles compressedFilesDefaults = new CompressedFiles();

		// Reads parentTagName + "/CompressedFiles" from the policy: "MacAvAutoProtect/AvFileAp"
		// gives "MacAvAutoProtect/AvFileAp/CompressedFiles".
		CompressedFiles schemaCompressedFiles = (CompressedFiles) getValue(
				avPolicy, parentTagName + "/CompressedFiles", null);

		com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles = null;
		// Process Compressed Files
		Boolean scanInsideCompressedFilesEnabled = (Boolean) getValue(
				schemaCompressedFiles, "@ScanInsideCompressedFiles",
				compressedFilesDefaults.getDefScanInsideCompressedFiles());

		// Only ScanCompressed is set; lock, apply mode and depth are left unset for Mac.
		compressedFiles = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
		compressedFiles.setOptScanCompressed(scanInsideCompressedFilesEnabled);

		return compressedFiles;
	}

	private InternetMailConnectionSettings getInternetMailConnectionSettings(
			AvPolicy serverAvPolicy, Integer applyMode) {
		/**
		 * Get an object and it's default from the schema
		 */
		ApWebMailAdvancedOptions defaults = new ApWebMailAdvancedOptions();
		/**
		 * Start getting optional parameters
		 */
		// Take the POP3 port
		Integer pop3Port = (Integer) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@Pop3Port",
				defaults.getDefPop3Port());

		// The ports fall back to the ApWebMailAdvancedOptions defaults when the policy has no
		// advanced options.
		Integer smtpPort = (Integer) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@SmtpPort",
				defaults.getDefSmtpPort());

		// Take the lock for Mail server ports
		Boolean lockMailServerPorts = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@LockMailServerPorts",
				defaults.getDefLockMailServerPorts());

		/**
		 * Get values for Allow Encrypted Pop3 attributes
		 */
		Boolean allowEncryptedPop3Connections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@AllowEncryptedPop3Connections",
				defaults.getDefAllowEncryptedPop3Connections());

		Boolean lockAllowEncryptedPop3Connections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@LockAllowEncryptedPop3Connections",
				defaults.getDefLockAllowEncryptedPop3Connections());
		/**
		 * Get values for Allow Encrypted Smtp attributes
		 */
		Boolean allowEncryptedSMTPConnections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@AllowEncryptedSMTPConnections",
				defaults.getDefAllowEncryptedSMTPConnections());

		Boolean lockAllowEncryptedSMTPConnections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@LockAllowEncryptedSMTPConnections",
				defaults.getDefLockAllowEncryptedSMTPConnections());
		/**
		 * Create an agent object and its children
		 */
		InternetMailConnectionSettings internetMailConnectionSettings = new InternetMailConnectionSettings();
		// The ports are Integers in the schema and widened to long; the unboxing needs non-null
		// defaults.
		internetMailConnectionSettings
				.setOptPop3Port(pop3Port.longValue());
		// Both ports share the single LockMailServerPorts flag.
		internetMailConnectionSettings.setOptLockPop3Port(lockMailServerPorts);
		internetMailConnectionSettings.setOptApplyModePop3Port(applyMode);
		internetMailConnectionSettings
				.setOptSmtpPort(smtpPort.longValue());
		internetMailConnectionSettings.setOptLockSmtpPort(lockMailServerPorts);
		internetMailConnectionSettings.setOptApplyModeSmtpPort(applyMode);
		internetMailConnectionSettings
				.setOptAllowEncryptedPop3(allowEncryptedPop3Connections);
		internetMailConnectionSettings
				.setOptLockAllowEncryptedPop3(lockAllowEncryptedPop3Connections);
		internetMailConnectionSettings.setOptApplyModeAllowEncryptedPop3(
				applyMode);
		internetMailConnectionSettings
				.setOptAllowEncryptedSmtp(allowEncryptedSMTPConnections);
		internetMailConnectionSettings
				.setOptLockAllowEncryptedSmtp(lockAllowEncryptedSMTPConnections);
		internetMailConnectionSettings
				.setOptApplyModeAllowEncryptedSmtp(applyMode);

		return internetMailConnectionSettings;
	}

	private InternetMailDisplaySettings getInternetMailDisplaySettings(
			AvPolicy serverAvPolicy, Integer applyMode) {
		/**
		 * Get an object and it's default from the schema
		 */
		ApMailNotifications defaults = new ApMailNotifications();
		/**
		 * Start getting optional parameters
		 */
		// Start : Display Send Progress window
		Boolean sendProgress = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@DisplaySendProgress",
				defaults.getDefDisplaySendProgress());
		// Lock display Send Progress
		Boolean lockSendProgress = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@LockDisplaySendProgress",
				defaults.getDefLockDisplaySendProgress());

		// Start: Tray Icon
		Boolean trayIcon = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@DisplaySystemTrayIcon",
				defaults.getDefDisplaySystemTrayIcon());
		// Lock display Tray Icon
		Boolean lockTrayIcon = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@LockDisplaySystemTrayIcon",
				defaults.getDefLockDisplaySystemTrayIcon());
		/**
		 * Create an agent object and its children
		 */
		InternetMailDisplaySettings internetMailDisplaySettings = new InternetMailDisplaySettings();
		// Each display flag is sent with its own lock and the shared apply mode.
		internetMailDisplaySettings.setOptDisplayProgressWindow(sendProgress);
		internetMailDisplaySettings
				.setOptLockDisplayProgressWindow(lockSendProgress);
		internetMailDisplaySettings.setOptApplyModeDisplayProgressWindow(applyMode);
		internetMailDisplaySettings.setOptDisplayIcon(trayIcon);
		internetMailDisplaySettings.setOptLockDisplayIcon(lockTrayIcon);
		internetMailDisplaySettings.setOptApplyModeDisplayIcon(applyMode);
		return internetMailDisplaySettings;
	}

	private Selected getSelected(
			ApMailNotifications apMailNotifications, Integer apply) {
		/**
		 * Start getting optional parameters
		 */
		// Get an object and it's default from the schema
		ApMailNotifications defaults = new ApMailNotifications();
		// Start : Send Mail to selected
		Boolean notifySelected = (Boolean) getValue(apMailNotifications,
				"@SendMailToOthers",
				defaults.getDefSendMailToOthers());

		// Enable Lock notify selected
		Boolean lockNotifySelected = (Boolean) getValue(apMailNotifications,
				"@LockSendMailToOthers",
				defaults.getDefLockSendMailToOthers());

		// The message body and the infection info are read as text() nodes and the subject as an
		// attribute; all three fall back to null.
		String message = (String) getValue(apMailNotifications,
				"MailToOthers/MailContent/MessageBody/text()",
				null);

		// no matching att-value default from schema
		String subject = (String) getValue(apMailNotifications,
				"MailToOthers/MailContent/@Subject",
				null);

		// no matching att-value default from schema
		String infectInfo = (String) getValue(apMailNotifications,
				"MailToOthers/MailContent/InfectionInfo/text()",
				null);

		// Extract email addresses
		String emailAddresses = (String) getValue(apMailNotifications,
				"MailToOthers/@EmailAddress",
				null);
		/**
		 * Create an agent object and its children
		 */
		Selected selected = new Selected();
		selected.setOptNotifySelected(notifySelected);
		selected.setOptLockNotifySelected(lockNotifySelected);
		selected.setOptApplyModeNotifySelected(apply);

		// The three content children are created only when NotifySelected is TRUE, and all reuse
		// the one LockSendMailToOthers flag. The recipients are added whether or not that flag is
		// set.
		if (Boolean.TRUE.equals(selected.getOptNotifySelected())) {
			SelectedMessage selectedMessage = new SelectedMessage();
			selectedMessage.setOptContent(message);
			selectedMessage.setOptlocked(lockNotifySelected);
			selectedMessage.setOptApplyMode(apply);
			selected.setOptSelectedMessage(selectedMessage);

			/**
			 * Create an agent object and its children
			 */
			SelectedSubject selectedSubject = new SelectedSubject();
			selectedSubject.setOptContent(subject);
			selectedSubject.setOptlocked(lockNotifySelected);
			selectedSubject.setOptApplyMode(apply);
			selected.setOptSelectedSubject(selectedSubject);
			/**
			 * Create an agent object and its children
			 */
			SelectedInfectionInformation infectionInfo = new SelectedInfectionInformation();
			infectionInfo.setOptContent(infectInfo);
			infectionInfo.setOptlocked(lockNotifySelected);
			infectionInfo.setOptApplyMode(apply);
			selected.setOptSelectedInfectionInformation(infectionInfo);
		}

		// Create recipients and get list of recipients from the notification
		// block
		selected.setOptRecipients(createRecipients(emailAddresses));

		return selected;
	}

	private Recipients createRecipients(String emailAddresses) {
		// Splits on both ',' and ';'. StringTokenizer drops empty tokens and does not trim, so
		// "a@x;b@y,,c@z" gives three items, while " a@x" keeps its leading space. A null string
		// gives an empty Recipients.
		Recipients recipients = new Recipients();

		if (emailAddresses != null) {
			StringTokenizer tokenizer = new StringTokenizer(emailAddresses, ",;");

			while (tokenizer.hasMoreTokens()) {
				String emailAddrss = tokenizer.nextToken();
				Item item = new Item();
				item.setOptContent(emailAddrss);
				recipients.addItem(item);
			}
		}

		return recipients;
	}

	private Sender getSender(
			ApMailNotifications apMailNotifications, Integer applyMode) {
		/**
		 * Get an object and it's default from the schema
		 */
		ApMailNotifications defaults = new ApMailNotifications();
		/**
		 * Start getting optional parameters
		 */
		// Start : Send Mail to sender
		Boolean notifySender = (Boolean) getValue(apMailNotifications,
				"@SendMailToSender",
				defaults.getDefSendMailToSender());

		// Enable Lock notify sender
		Boolean lockNotifySender = (Boolean) getValue(apMailNotifications,
				"@LockSendMailToSender",
				defaults.getDefLockSendMailToSender());

		// The paths mirror getSelected, under MailToSender instead of MailToOthers.
		String message = (String) getValue(apMailNotifications,
				"MailToSender/MailContent/MessageBody/text()",
				null);

		String subject = (String) getValue(apMailNotifications,
				"MailToSender/MailContent/@Subject",
				null);

		String infectInfo = (String) getValue(apMailNotifications,
				"MailToSender/MailContent/InfectionInfo/text()",
				null);
		/**
		 * Create an agent object and its children
		 */
		Sender sender = new Sender();
		sender.setOptNotifySender(notifySender);
		sender.setOptLockNotifySender(lockNotifySender);
		sender.setOptApplyModeNotifySender(applyMode);

		// The children are added only when NotifySender is TRUE, all sharing LockSendMailToSender.
		if (Boolean.TRUE.equals(sender.getOptNotifySender())) {
			/**
			 * Create an agent object and its children
			 */
			SenderMessage senderMessage = new SenderMessage();
			senderMessage.setOptContent(message);
			senderMessage.setOptlocked(lockNotifySender);
			senderMessage.setOptApplyMode(applyMode);
			sender.setOptSenderMessage(senderMessage);
			/**
			 * Create an agent object and its children
			 */
			SenderSubject senderSubject = new SenderSubject();
			senderSubject.setOptContent(subject);
			senderSubject.setOptlocked(lockNotifySender);
			senderSubject.setOptApplyMode(applyMode);
			sender.setOptSenderSubject(senderSubject);
			/**
			 * Create an agent object and its children
			 */
			SenderInfectionInformation infectionInfo = new SenderInfectionInformation();
			infectionInfo.setOptContent(infectInfo);
			infectionInfo.setOptlocked(lockNotifySender);
			infectionInfo.setOptApplyMode(applyMode);
			sender.setOptSenderInfectionInformation(infectionInfo);
		}

		return sender;
	}

	private SenderSmtp getSenderSmtp(
			ApMailNotifications apMailNotifications, Integer applyMode) {
		SenderSmtp senderSmtp = null;
		// An object is produced only when MailToSender/EmailServerConfig exists. Its fields are
		// all blank placeholders; nothing is copied from that config.
		if (apMailNotifications != null) {
			MailToSender mailToSender = apMailNotifications.getOptMailToSender();
			if (mailToSender != null) {
				EmailServerConfig emailServerConfig = mailToSender.getOptEmailServerConfig();
				if (emailServerConfig != null) {
					senderSmtp = new SenderSmtp();
					senderSmtp.setOptServerName("");
					senderSmtp.setOptSmtpPort(BLANK_PORT);
					senderSmtp.setOptUserName("");
					senderSmtp.setOptPassword("");
					senderSmtp.setOptPassword2("");
					senderSmtp.setOptReversePath("");
					senderSmtp.setOptApplyModeServerName(applyMode);
					senderSmtp.setOptApplyModeSmtpPort(applyMode);
					senderSmtp.setOptApplyModeUserName(applyMode);
					senderSmtp.setOptApplyModePassword(applyMode);
					senderSmtp.setOptApplyModeReversePath(applyMode);
				}
			}
		}
		return senderSmtp;
	}

	private SelectedSmtp getSelectedSmtp(
			ApMailNotifications apMailNotifications, Integer applyMode) {
		SelectedSmtp selectedSmtp = null;
		// Same as getSenderSmtp, keyed on MailToOthers/EmailServerConfig.
		if (apMailNotifications != null) {
			MailToOthers mailToSelected = apMailNotifications.getOptMailToOthers();
			if (mailToSelected != null) {
				EmailServerConfig emailServerConfig = mailToSelected.getOptEmailServerConfig();
				if (emailServerConfig != null) {
					selectedSmtp = new SelectedSmtp();
					selectedSmtp.setOptServerName("");
					selectedSmtp.setOptSmtpPort(BLANK_PORT);
					selectedSmtp.setOptUserName("");
					selectedSmtp.setOptPassword("");
					selectedSmtp.setOptPassword2("");
					selectedSmtp.setOptReversePath("");
					selectedSmtp.setOptApplyModeServerName(applyMode);
					selectedSmtp.setOptApplyModeSmtpPort(applyMode);
					selectedSmtp.setOptApplyModeUserName(applyMode);
					selectedSmtp.setOptApplyModePassword(applyMode);
					selectedSmtp.setOptApplyModeReversePath(applyMode);
				}
			}
		}
		return selectedSmtp;
	}

	private Warning getWarning(
			ApMailNotifications apMailNotifications, Integer applyMode) {

		/**
		 * Get an object and it's default from the schema
		 */
		ApMailNotifications defaults = new ApMailNotifications();
		/**
		 * Start getting optional parameters
		 */
		// Insert Virus warning
		Boolean insertWarning = (Boolean) getValue(apMailNotifications,
				"@InsertWarning",
				defaults.getDefInsertWarning());

		// Enable Lock insert warning
		Boolean lockInsertWarning = (Boolean) getValue(apMailNotifications,
				"@LockInsertWarning",
				defaults.getDefLockInsertWarning());

		// no matching att-value default from schema
		String message = (String) getValue(apMailNotifications,
				"WarningMessage/MailContent/MessageBody/text()",
				null);

		// no matching att-value default from schema
		String subject = (String) getValue(apMailNotifications,
				"WarningMessage/MailContent/@Subject",
				null);

		// no matching att-value default from schema
		String infectInfo = (String) getValue(apMailNotifications,
				"WarningMessage/MailContent/InfectionInfo/text()",
				null);
		// Change subject
		Boolean changeSubject = (Boolean) getValue(apMailNotifications,
				"WarningMessage/@ChangeSubject",
				null);
		/**
		 * Create an agent object
		 */
		Warning warning = new Warning();
		warning.setOptInsertWarning(insertWarning);
		warning.setOptLockInsertWarning(lockInsertWarning);
		warning.setOptApplyModeInsertWarning(applyMode);
		// ChangeSubject has no default and may be sent as null.
		warning.setOptChangeSubject(changeSubject);

		// Message, subject and infection info go out only when InsertWarning is TRUE, all locked
		// by LockInsertWarning.
		if (Boolean.TRUE.equals(warning.getOptInsertWarning())) {
			/**
			 * Create an agent object and its children
			 */
			WarningMessage warningMessage = new WarningMessage();
			warningMessage.setOptContent(message);
			warningMessage.setOptlocked(lockInsertWarning);
			warningMessage.setOptApplyMode(applyMode);
			warning.setOptWarningMessage(warningMessage);
			/**
			 * Create an agent object and its children
			 */
			WarningSubject warningSubject = new WarningSubject();
			warningSubject.setOptContent(subject);
			warningSubject.setOptlocked(lockInsertWarning);
			warningSubject.setOptApplyMode(applyMode);
			warning.setOptWarningSubject(warningSubject);
			/**
			 * Create an agent object and its children
			 */
			WarningInfectionInformation infectionInfo = new WarningInfectionInformation();
			infectionInfo.setOptContent(infectInfo);
			infectionInfo.setOptlocked(lockInsertWarning);
			infectionInfo.setOptApplyMode(applyMode);
			warning.setOptWarningInfectionInformation(infectionInfo);
		}

		return warning;
	}

	private NotificationOptions getNotificationOptions(ApMailNotifications apMailNotifications, Integer applyMode)
	{
		ApMailNotifications defaults = new ApMailNotifications();

		Boolean displayNotification = (Boolean) getValue(apMailNotifications, "@DisplayNotification", defaults.getDefDisplayNotification());
		Boolean lockDisplayNotification = (Boolean) getValue(apMailNotifications, "@LockDisplayNotification", defaults.getDefLockDisplayNotification());
		// The notification text may be null; createMessageText keeps null and only flattens line
		// breaks in real text.
		String notificationText = (String) getValue(apMailNotifications, "NotificationMessage/text()", null);

		//create & populate agent NotificationOptions
		NotificationOptions notificationOptions = new NotificationOptions();
		notificationOptions.setOptDisplayMessage(displayNotification);
		notificationOptions.setOptLockDisplayMessage(lockDisplayNotification);
		notificationOptions.setOptApplyModeDisplayMessage(applyMode);
		notificationOptions.setOptMessageText(createMessageText(notificationText, lockDisplayNotification, applyMode));

		return notificationOptions;
	}

	private MailFileTypes getMailFileTypes(FileTypes fileTypes, Integer applyMode)
	{
		FileTypes defaults = new FileTypes();
		Boolean scanAllTypes = (Boolean) getValue(fileTypes, "@ScanAllTypes", defaults.getDefScanAllTypes());
		Boolean lockFileTypes = (Boolean) getValue(fileTypes, "@LockFileTypes", defaults.getDefLockFileTypes());

		//get Vector of FileTypes.Extension[]
		Vector<Extension> extensions = (Vector<Extension>) Cast.cast(getValue(fileTypes, "Extension", XPathSchemaUtil.VECTOR, new Vector<Extension>()));

		//create & populate agent FileTypes
		MailFileTypes mailFileTypes = new MailFileTypes();
		// The agent flag is the negation: ScanAllTypes true sends SelectedExtTypes false. The
		// extension list below is attached either way. The unboxing needs a non-null default.
		mailFileTypes.setOptSelectedExtTypes(!scanAllTypes);
		mailFileTypes.setOptLockSelectedExtTypes(lockFileTypes);
		mailFileTypes.setOptApplyModeSelectedExtTypes(applyMode);
		mailFileTypes.setOptExtensionsList(getExtensionsList(extensions, lockFileTypes, applyMode));

		return mailFileTypes;
	}

	private com.ralrora.scm.common.configobject.agent.ScanLess getScanLessSettings(ScanLess scanLess, int applyMode)
	{
		ScanLess defaults = new ScanLess();
		Boolean enabledScanLess = (Boolean) getValue(scanLess, "@EnabledScanLess", defaults.getDefEnabledScanLess());
		Boolean lockEnabledScanLess = (Boolean) getValue(scanLess, "@LockEnabledScanless", defaults.getDefLockEnabledScanless());
		Integer trustedAuthority = (Integer) getValue(scanLess, "@TrustedSign", defaults.getDefTrustedSign());


		com.ralrora.scm.common.configobject.agent.ScanLess scanLessSettings = new com.ralrora.scm.common.configobject.agent.ScanLess();
		scanLessSettings.setOptEnabledScanless(enabledScanLess);
		scanLessSettings.setOptLockEnabledScanless(lockEnabledScanLess);
		scanLessSettings.setOptApplyModeEnabledScanless(applyMode);
		scanLessSettings.setOptTrustedSign(trustedAuthority);
		// The signature setting reuses the scan-less lock and apply mode rather than having its
		// own.
		scanLessSettings.setOptLockTrustedSign(lockEnabledScanLess);
		scanLessSettings.setOptApplyModeTrustedSign(applyMode);
		return scanLessSettings;
	}

	private CloudScan getCloudScanSettings(AvPolicy serverAvPolicy, com.ralrora.scm.common.configobject.schema.CloudScan cloudScan, int applyMode)
	{
		com.ralrora.scm.common.configobject.schema.CloudScan defaults = new com.ralrora.scm.common.configobject.schema.CloudScan();
		// The confidence level is the auto-protect download advisor threshold; only the enable
		// flag is read from the scan's own CloudScan element.
		Boolean enabledCloudScan = (Boolean) getValue(cloudScan, "@EnabledCloudScan", defaults.getDefEnabledCloudScan());
		Integer dAThreshold = getDAThresholdForCloudScanLevel(serverAvPolicy);

		CloudScan cloudScanSettings = new CloudScan();
		cloudScanSettings.setOptEnabledCloudScan(enabledCloudScan);
		cloudScanSettings.setOptApplyModeEnabledCloudScan(applyMode);
		cloudScanSettings.setOptConfidenceLevel(dAThreshold);
		return cloudScanSettings;
	}

	private com.ralrora.scm.common.configobject.agent.FileTypes getFileTypes(FileTypes fileTypes, Integer applyMode)
	{
		FileTypes defaults = new FileTypes();
		Boolean scanAllTypes = (Boolean) getValue(fileTypes, "@ScanAllTypes", defaults.getDefScanAllTypes());
		Boolean lockFileTypes = (Boolean) getValue(fileTypes, "@LockFileTypes", defaults.getDefLockFileTypes());
		Boolean smartScan = (Boolean) getValue(fileTypes, "@SmartScan", defaults.getDefSmartScan());

		//get Vector of FileTypes.Extension[]
		Vector<Extension> extensions = (Vector<Extension>) Cast.cast(getValue(fileTypes, "Extension", XPathSchemaUtil.VECTOR, new Vector<Extension>()));

		//create & populate agent FileTypes
		com.ralrora.scm.common.configobject.agent.FileTypes agentFileTypes = new com.ralrora.scm.common.configobject.agent.FileTypes();
		// SelectedExtensions is the negation of ScanAllTypes, and smart scan reuses the file-type
		// lock.
		agentFileTypes.setOptSelectedExtensions(!scanAllTypes);
		agentFileTypes.setOptLockSelectedExtensions(lockFileTypes);
		agentFileTypes.setOptApplyModeSelectedExtensions(applyMode);
		agentFileTypes.setOptSmartScan(smartScan);
		agentFileTypes.setOptLockSmartScan(lockFileTypes);
		agentFileTypes.setOptApplyModeSmartScan(applyMode);
		// The extension list is attached only when not scanning all types, unlike
		// getMailFileTypes.
		if (!scanAllTypes)
			agentFileTypes.setOptSelectedExtensionsList(getSelectedExtensionsList(extensions, lockFileTypes, applyMode));

		return agentFileTypes;
	}

	private ExtensionsList getExtensionsList(Vector<Extension> extensions, Boolean locked, Integer applyMode)
	{
		// Every Extension's content becomes one Item, in order; the lock and apply mode sit on the
		// list, not on the items.
		ExtensionsList extensionsList = new ExtensionsList();
		extensionsList.setOptlocked(locked);
		extensionsList.setOptApplyMode(applyMode);
		for (Extension e : extensions)
		{
			Item item = new Item();
			item.setOptContent(e.getContent());
			extensionsList.addItem(item);
		}
		return extensionsList;
	}

	private SelectedExtensionsList getSelectedExtensionsList(Vector<Extension> extensions, Boolean locked, Integer applyMode)
	{
		// Same as getExtensionsList, producing the list type that agent FileTypes expects.
		SelectedExtensionsList extensionsList = new SelectedExtensionsList();
		extensionsList.setOptlocked(locked);
		extensionsList.setOptApplyMode(applyMode);
		for (Extension e : extensions)
		{
			Item item = new Item();
			item.setOptContent(e.getContent());
			extensionsList.addItem(item);
		}
		return extensionsList;
	}

	/**
	 * Get the list of <AV_ADMIN_DEFINED_SCAN_OPTIONS> XML objects.
	 * 
	 * @param locationId
	 * Used to build the name of the AV_ADMIN_DEFINED_SCAN_OPTIONS object.
	 * 
	 * @throws ServerException 
	 */
	private AVAdminDefinedScanOptions getAVAdminDefinedScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		// Two reads from the policy: the scan settings passed to every scheduled scan, and the
		// AvScanPolicy element whose ObjReference entries name the admin-defined scans.
		AvScanSettings avScanSettings = (AvScanSettings) getValue(serverAvPolicy, "AvScanPolicy/AvScanSettings", null);
		AvScanPolicy avScanPolicy = (AvScanPolicy) getValue(serverAvPolicy, "AvScanPolicy", null);
		Vector<ObjReference> vectorAdminDefinedScanRefs = new Vector<ObjReference>();
		if (avScanPolicy != null)
		{
			// Without an AvScanPolicy the empty vector keeps the loop from running, so only the
			// name and the advanced options are produced.
			vectorAdminDefinedScanRefs = avScanPolicy.getObjReference();
		}

		//create & populate agent AvAdminDefinedScanOptions
		AVAdminDefinedScanOptions agentAVAdminDefinedScanOptions = new AVAdminDefinedScanOptions();

		agentAVAdminDefinedScanOptions.setName(CompilerUtil.createName(agentAVAdminDefinedScanOptions, locationId));

		// osType 1 marks Windows here, which adds heuristics options read from the auto-protect
		// settings.
		agentAVAdminDefinedScanOptions.setOptAdvancedScanOptions(getAdvancedScanOptions(serverAvPolicy, applyMode, "AvScanPolicy", 1));

		ConfigManager manager = ConfigManager.getConfigManager();
		for (ObjReference adminDefinedScanRef : vectorAdminDefinedScanRefs)
		{
			// Each reference's target id becomes a GUID and the scan is fetched for this domain; a
			// ServerException from the lookup is not caught and ends the compile.
			AdminDefinedScan adminDefinedScan = manager.getAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
			agentAVAdminDefinedScanOptions.addAVScheduledScan(getAVScheduledScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1));
			
			// Each scan's id and time are recorded, so getMyIdList and getLastestT cover the scans
			// as well as the policy. These calls happen only when the scan options are rebuilt,
			// not on a cache hit.
			updateCurrentT(adminDefinedScan);
		}

		return agentAVAdminDefinedScanOptions;
	}

	/**
	 * Get the list of agent <Linux.AV_ADMIN_DEFINED_SCAN_OPTIONS> XML objects.
	 *
	 * @param locationId
	 * Used to build the name of the Linux.AV_ADMIN_DEFINED_SCAN_OPTIONS object.
	 *
	 * @throws ServerException
	 */
	private LinuxAVAdminDefinedScanOptions getLinuxAVAdminDefinedScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		// Same as the Windows builder, reading LinuxAvScanPolicy and passing osType 3, which maps
		// scan folders through ConstantValue.getLinuxProfileDirKeys and defaults a missing
		// security-risk flag.
		AvScanSettings avScanSettings = (AvScanSettings) getValue(serverAvPolicy, "LinuxAvScanPolicy/AvScanSettings", null);
		LinuxAvScanPolicy avScanPolicy = (LinuxAvScanPolicy) getValue(serverAvPolicy, "LinuxAvScanPolicy", null);
		Vector<ObjReference> vectorAdminDefinedScanRefs = new Vector<ObjReference>();
		if (avScanPolicy != null)
		{
			vectorAdminDefinedScanRefs = avScanPolicy.getObjReference();
		}

		//create & populate agent AvAdminDefinedScanOptions
		LinuxAVAdminDefinedScanOptions agentLinuxAVAdminDefinedScanOptions = new LinuxAVAdminDefinedScanOptions();

		agentLinuxAVAdminDefinedScanOptions.setName(CompilerUtil.createName(agentLinuxAVAdminDefinedScanOptions, locationId));

		agentLinuxAVAdminDefinedScanOptions.setOptAdvancedScanOptions(getAdvancedScanOptions(serverAvPolicy, applyMode, "LinuxAvScanPolicy", 3));

		ConfigManager manager = ConfigManager.getConfigManager();
		for (ObjReference adminDefinedScanRef : vectorAdminDefinedScanRefs)
		{
			// The Linux lookup takes a third, null argument in addition to the id and the domain.
			LinuxAdminDefinedScan linuxAdminDefinedScan = manager.getLinuxAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId, null);
			agentLinuxAVAdminDefinedScanOptions.addAVScheduledScan(getAVScheduledScan(serverAvPolicy, linuxAdminDefinedScan, avScanSettings, applyMode, 3));

			updateCurrentT(linuxAdminDefinedScan);
		}

		return agentLinuxAVAdminDefinedScanOptions;
	}
	
	/**
	 * Get the list of agent <Mac.AV_ADMIN_DEFINED_SCAN_OPTIONS> XML objects.
	 * 
	 * @param locationId
	 * Used to build the name of the Mac.AV_ADMIN_DEFINED_SCAN_OPTIONS object.
	 * 
	 * @throws ServerException 
	 */
	private MacAVAdminDefinedScanOptions getMacAVAdminDefinedScanOptions(AvPolicy serverAvPolicy, GUID domainId, String locationId) throws ServerException
	{
		//create & populate agent MacAVAdminDefinedScanOptions
		MacAVAdminDefinedScanOptions agentMacAVAdminDefinedScanOptions = new MacAVAdminDefinedScanOptions();
		agentMacAVAdminDefinedScanOptions.setName(CompilerUtil.createName(agentMacAVAdminDefinedScanOptions, locationId));

		//get Mac.MacGeneralScanSettings
		MacGeneralScanSettings macGeneralScanSettings = getMacGeneralScanSettings(serverAvPolicy, "MacAvScanPolicy");
		agentMacAVAdminDefinedScanOptions.setOptMacGeneralScanSettings(macGeneralScanSettings);

		//get Mac.MacScanNotification
		MacScanNotification macNotification = getMacScanNotification(serverAvPolicy, "MacAvScanPolicy");
		agentMacAVAdminDefinedScanOptions.setOptMacScanNotification(macNotification);

		// Scans are added only when MacAvScanPolicy exists and has at least one reference.
		MacAvScanPolicy macAvScanPolicy = (MacAvScanPolicy) getValue(serverAvPolicy, "MacAvScanPolicy", null);
		if (macAvScanPolicy != null)
		{
			Vector<ObjReference> vectorAdminDefinedScanRefs = macAvScanPolicy.getObjReference();
			if (vectorAdminDefinedScanRefs != null && vectorAdminDefinedScanRefs.size() > 0)
			{
				ConfigManager manager = ConfigManager.getConfigManager();
				for (ObjReference adminDefinedScanRef : vectorAdminDefinedScanRefs)
				{
					MacAdminDefinedScan macAdminDefinedScan = manager.getMacAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
					// false marks a scheduled scan, so the idle-time flag is included.
					MacAVScanSettings avScanSettings = getMacAVScanSettings(macAdminDefinedScan, false);
					// clear out the notification values of the single scan
					if (avScanSettings.getOptMacScanNotification() != null)
					{
						avScanSettings.getOptMacScanNotification().setOptListPermissionsErrorsInNotification(null);
						avScanSettings.getOptMacScanNotification().setOptFilesToDisplayInNotification(null);
					}
					
					agentMacAVAdminDefinedScanOptions.addMacAVScanSettings(avScanSettings);

					// Like the other platforms, each fetched Mac scan is recorded in myIdList and
					// latestTime.
					updateCurrentT(macAdminDefinedScan);
				}
			}
		}

		return agentMacAVAdminDefinedScanOptions;
	}
	
	private MacGeneralScanSettings getMacGeneralScanSettings(AvPolicy serverAvPolicy, String parentTagName)
	{
		MacGeneralScanSettings agentMacGenScanSettings = null;

		com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings defaultSchemaMacGenScanSettings = new com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings();
		// All reads are under parentTagName/MacGeneralScanSettings, so the same builder serves the
		// policy-level settings and the command scan.
		String currTagName = parentTagName + "/MacGeneralScanSettings";

		com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings schemaMacGenScanSettings = (com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings) getValue(serverAvPolicy, currTagName, null);

		// settings are built even when the schema element is missing, so the defaults get through
		agentMacGenScanSettings = new MacGeneralScanSettings();

		Boolean allowScanSnooze = (Boolean) getValue(schemaMacGenScanSettings, "@AllowScanSnooze", defaultSchemaMacGenScanSettings.getDefAllowScanSnooze());
		Boolean allowScanCancel = (Boolean) getValue(schemaMacGenScanSettings, "@AllowScanCancel", defaultSchemaMacGenScanSettings.getDefAllowScanCancel());

		// get actions
		ApActions apActions = (ApActions) getValue(serverAvPolicy, currTagName + "/ApActions", null);
		// The Mac actions are always compiled with SERVER_CTRL, whatever apply mode the caller
		// has.
		APActions agentAPActions = getMacAPActions(apActions, UserInterface.SERVER_CTRL);
		agentMacGenScanSettings.setOptAPActions(agentAPActions);
		// grab actions for readability
		MacroVirusAction macroVirusAction = agentAPActions.getOptMacroVirusAction();
		// Both flags come from the compiled macro virus action: a first action other than
		// LEAVE_ALONE turns auto-repair on, and a second other than LEAVE_ALONE turns quarantine
		// on. A first of CLEAN_THREAT with a second of LEAVE_ALONE therefore gives true and false.
		Boolean autoRepairInfectedFiles = !MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptFirstAction());
		Boolean quarantineUnrepairableFiles = !MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptSecondAction());

		Integer scanResultsDisplay = (Integer) getValue(schemaMacGenScanSettings, "@ScanResultsDisplay", defaultSchemaMacGenScanSettings.getDefScanResultsDisplay());

		//populate mac general scan settings
		agentMacGenScanSettings.setOptScanResultsDisplay(scanResultsDisplay);
		agentMacGenScanSettings.setOptAllowScanSnooze(allowScanSnooze);
		agentMacGenScanSettings.setOptAllowScanCancel(allowScanCancel);
		agentMacGenScanSettings.setOptAutoRepairInfectedFiles(autoRepairInfectedFiles);
		agentMacGenScanSettings.setOptQuarantineUnrepairableFiles(quarantineUnrepairableFiles);

		//add CompressedFiles to agent MacGeneralScanSettings
		agentMacGenScanSettings.setOptCompressedFiles(getMacCompressedFiles(serverAvPolicy, currTagName));
		return agentMacGenScanSettings;
	}

	/**
	 * A static setter, so the value is shared by all instances; compile calls it before any getter
	 * that may log.
	 */
	private static void setAvPolicyCompiling(AvPolicy policy)
	{
		AVPOLICY_COMPILING = policy;
	}

	/**
	 * Get the <Mac.AV_COMMAND_SCAN_OPTIONS> XML object.
	 * 
	 * @param locationId
	 * Used to build the name of the Mac.AV_COMMAND_SCAN_OPTIONS object.
	 * 
	 * @throws ServerException 
	 */
	private MacAVCommandScanOptions getMacAVCommandScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		//create & populate agent MacAVCommandScanOptions
		MacAVCommandScanOptions agentMacCommandScanOptions = new MacAVCommandScanOptions();
		agentMacCommandScanOptions.setName(CompilerUtil.createName(agentMacCommandScanOptions, locationId));

		// get general scan settings
		String commScanTagName = "MacAvScanPolicy/MacCommandScan";
		MacGeneralScanSettings macGeneralScanSettings = getMacGeneralScanSettings(serverAvPolicy, commScanTagName);
		agentMacCommandScanOptions.setOptMacGeneralScanSettings(macGeneralScanSettings);
		
		MacCommandScan macCommScan = (MacCommandScan) getValue(serverAvPolicy, commScanTagName, null);
		ObjReference adminDefinedScanRef = null;
		if (macCommScan != null)
		{
			// At most one referenced scan; with none, only the name and the general settings are
			// sent.
			adminDefinedScanRef = macCommScan.getOptObjReference();
			if (adminDefinedScanRef != null)
			{
				//get the referenced Mac.MacAdminDefinedScan
				ConfigManager manager = ConfigManager.getConfigManager();
				MacAdminDefinedScan macAdminDefinedScan = manager.getMacAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
				// true marks a command scan, so the idle-time flag is left out.
				agentMacCommandScanOptions.setOptMacAVScanSettings(getMacAVScanSettings(macAdminDefinedScan, true));

				updateCurrentT(macAdminDefinedScan);
			}
		}
		
		return agentMacCommandScanOptions;
	}

	/**
	 * Get the <AV_COMMAND_SCAN_OPTIONS> XML object.
	 * 
	 * @param locationId
	 * Used to build the name of the AV_COMMAND_SCAN_OPTIONS object and the
	 * ids of the generated quick and full scans.
	 * 
	 * @throws ServerException 
	 */
	private AVCommandScanOptions getAVCommandScanOptions(AvPolicy serverAvPolicy, Integer applyMode, GUID domainId, String locationId) throws ServerException
	{
		// The settings come from AvScanPolicy/AvScanSettings and the scan from the single
		// ObjReference under AvScanPolicy/CommandScan.
		AvScanSettings avScanSettings = (AvScanSettings) getValue(serverAvPolicy, "AvScanPolicy/AvScanSettings", null);

		//get the admin defined scan (Commands) object
		ObjReference adminDefinedScanRef = (ObjReference) getValue(serverAvPolicy, "AvScanPolicy/CommandScan/ObjReference", null);

		//create & populate agent AvAdminDefinedScanOptions
		AVCommandScanOptions agentAVCommandScanOptions = new AVCommandScanOptions();
		
		agentAVCommandScanOptions.setName(CompilerUtil.createName(agentAVCommandScanOptions, locationId));

		ConfigManager manager = ConfigManager.getConfigManager();

		//produce 3 AVCommandScans (CUSTOM, QUICK and FULL) from the one admin defined scan
		if (adminDefinedScanRef != null)
		{
			// The one admin-defined scan is compiled three times into separate objects, because
			// the QUICK and FULL copies are changed after being built.
			AdminDefinedScan adminDefinedScan = manager.getAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId);
			AVCommandScan commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1);
			// The CUSTOM copy keeps the admin scan's own id and its folder items.
			commandScan.setOptScanType(AVCommandScan.CUSTOM);
			agentAVCommandScanOptions.addAVCommandScan(commandScan);
		
			//generate a quick scan
			commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1);
			// The QUICK and FULL copies drop their Items child, so they carry no folder list.
			Items items = commandScan.getOptItems();
			if (items != null)
				commandScan.removeChild(items);
			commandScan.setOptScanType(AVCommandScan.QUICK);
			//reset the id so it looks like a new scan

			commandScan.setScanID(Utility.calculateHash(locationId + "QUICK"));
			// The QUICK id is a hash of the location id plus "QUICK", so it depends only on the
			// location and stays the same from one compile to the next.
			agentAVCommandScanOptions.addAVCommandScan(commandScan);
			//generate a full scan
			
			commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 1);
			items = commandScan.getOptItems();
			if (items != null)
				commandScan.removeChild(items);
			commandScan.setOptScanType(AVCommandScan.FULL);
			//reset the id so it looks like a new scan

			commandScan.setScanID(Utility.calculateHash(locationId + "FULL"));
			// The FULL id likewise hashes locationId + "FULL".
			agentAVCommandScanOptions.addAVCommandScan(commandScan);

			// Recorded once for the one scan, even though three command scans came from it.
			updateCurrentT(adminDefinedScan);
		}

		return agentAVCommandScanOptions;
	}
    /*
     * This method builds the CUSTOM, QUICK and FULL command scans on LinuxAVCommandScanOptions.
     */
    private LinuxAVCommandScanOptions getLinuxAVCommandScanOptions(final AvPolicy serverAvPolicy, final Integer applyMode, final GUID domainId, final String locationId)
        throws ServerException
    {
        AvScanSettings               avScanSettings;
        ObjReference                 adminDefinedScanRef;
        LinuxAVCommandScanOptions    agentAVCommandScanOptions;
        ConfigManager                manager;
        LinuxAdminDefinedScan        adminDefinedScan;
        AVCommandScan                commandScan;
        Items                        items;
        
        // Same three-scan construction as the Windows command scan, reading LinuxAvScanPolicy and
        // passing osType 3.
        avScanSettings = (AvScanSettings)getValue(serverAvPolicy, "LinuxAvScanPolicy/AvScanSettings", (AvScanSettings)null);
        adminDefinedScanRef = (ObjReference)getValue(serverAvPolicy, "LinuxAvScanPolicy/CommandScan/ObjReference", (ObjReference)null);
          
        agentAVCommandScanOptions = new LinuxAVCommandScanOptions();
        agentAVCommandScanOptions.setName(CompilerUtil.createName(agentAVCommandScanOptions, locationId));

        
        manager = ConfigManager.getConfigManager();
        
       // Nothing is added when the policy has no command-scan reference; the options then carry
       // only their name.
       if (adminDefinedScanRef != null) {
            adminDefinedScan = manager.getLinuxAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId, null);
            commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 3);
            commandScan.setOptScanType(AVCommandScan.CUSTOM);
            agentAVCommandScanOptions.addAVCommandScan(commandScan);
            commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 3);
            items = commandScan.getOptItems();
            if (items != null) {
                commandScan.removeChild(items);
            }
            commandScan.setOptScanType(AVCommandScan.QUICK);
            // The QUICK and FULL ids use the same location-based hash inputs as on Windows.
            commandScan.setScanID(Utility.calculateHash(locationId + "QUICK"));
            agentAVCommandScanOptions.addAVCommandScan(commandScan);

            commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 3);
            items = commandScan.getOptItems();
            if (items != null) {
                commandScan.removeChild(items);
            }
            commandScan.setOptScanType(AVCommandScan.FULL);
            commandScan.setScanID(Utility.calculateHash(locationId + "FULL"));
            agentAVCommandScanOptions.addAVCommandScan(commandScan);

            updateCurrentT(adminDefinedScan);
        }

        return(agentAVCommandScanOptions);
    }
    
    private AdvancedScanOptions getAdvancedScanOptions(final AvPolicy serverAvPolicy, final Integer applyMode, String parentTagName, int osType)
    {
        AvScanSettings       avScanSettings;
        AdvancedScanOptions  agentAdvancedScanOptions;
        Boolean              delayScanWhenRunningOnBatteries;
        Boolean              allowScanWithoutLogin;
        Boolean              notificationWhenLoggedOff;
        Boolean              runStartupScanOnLogin;
        Boolean              allowUserModifyStartupScans;
        Boolean              runQuickScanOnNewDefs;
        ScanProgressOptions  scanProgressOptions;
        AvScanSettings       defaults;
        
        // Reads parentTagName/AvScanSettings; when it is absent every option below takes the
        // AvScanSettings default.
        avScanSettings = (AvScanSettings)getValue(serverAvPolicy, parentTagName + "/AvScanSettings", (AvScanSettings)null);
        defaults = new AvScanSettings();

        
        // extract Options
        delayScanWhenRunningOnBatteries = (Boolean)getValue(avScanSettings, "@DelayScanWhenRunningOnBatteries", defaults.getDefDelayScanWhenRunningOnBatteries());
        allowScanWithoutLogin = (Boolean)getValue(avScanSettings, "@AllowScanWithoutLogin", defaults.getDefAllowScanWithoutLogin());
        notificationWhenLoggedOff = (Boolean)getValue(avScanSettings, "@NotificationWhenLoggedOff", defaults.getDefNotificationWhenLoggedOff());
        runStartupScanOnLogin = (Boolean)getValue(avScanSettings, "@RunStartupScanOnLogin", defaults.getDefRunStartupScanOnLogin());
        allowUserModifyStartupScans = (Boolean)getValue(avScanSettings, "@AllowUserModifyStartupScans", defaults.getDefAllowUserModifyStartupScans());
        runQuickScanOnNewDefs = (Boolean)getValue(avScanSettings, "@RunQuickScanOnNewDefs", defaults.getDefRunQuickScanOnNewDefs());
        scanProgressOptions = (ScanProgressOptions)getValue(avScanSettings, "ScanProgressOptions", (ScanProgressOptions)null);
        
        
        // ok save the option's in agent objects
        agentAdvancedScanOptions = new AdvancedScanOptions();
        agentAdvancedScanOptions.setOptSleepScanOnBattery(delayScanWhenRunningOnBatteries);
        agentAdvancedScanOptions.setOptRunUserScans(allowScanWithoutLogin);
        agentAdvancedScanOptions.setOptNotificationWhenLoggedOff(notificationWhenLoggedOff);
        agentAdvancedScanOptions.setOptStartupScansOnLogin(runStartupScanOnLogin);
        agentAdvancedScanOptions.setOptUserModifyScan(allowUserModifyStartupScans);
        agentAdvancedScanOptions.setOptQuickscanOnNewDefs(runQuickScanOnNewDefs);
        
        // Only Windows (osType 1) gets heuristics, and they are read from the AvAutoProtect file
        // settings rather than from the scan policy.
        if (1 == osType) {
            agentAdvancedScanOptions.setOptHeuristicsOptions(getHeuristicsOptions(serverAvPolicy, applyMode, "AvAutoProtect"));
        }
        
        // The startup options are built even when scanProgressOptions is null, from
        // ScanProgressOptions defaults.
        agentAdvancedScanOptions.setOptStartupScanOptions(getStartupScanOptions(scanProgressOptions));

        return(agentAdvancedScanOptions);
    }
    
    private StartupScanOptions getStartupScanOptions(ScanProgressOptions serverAvPolicy)
    {
        StartupScanOptions  agentStartupScanOptions;
        ScanProgressOptions defaultOptions = new ScanProgressOptions();
        PauseOptions        pauseOptions;
        Integer             progressDisplayOption;
        Boolean             closeProgressWindowWhenDone;
        Boolean             allowUserStopScan;
        Boolean             allowPauseOrDelayScan;
        
        
        // The parameter is a ScanProgressOptions despite its name; every read falls back to its
        // defaults when it is null.
        pauseOptions = (PauseOptions)getValue(serverAvPolicy, "PauseOptions", (PauseOptions)null);
        progressDisplayOption = (Integer)getValue(serverAvPolicy, "@ProgressDisplayOption", defaultOptions.getDefProgressDisplayOption());
        closeProgressWindowWhenDone = (Boolean)getValue(serverAvPolicy, "@CloseProgressWindowWhenDone", defaultOptions.getDefCloseProgressWindowWhenDone());
        allowUserStopScan = (Boolean)getValue(serverAvPolicy, "@AllowUserStopScan", defaultOptions.getDefAllowUserStopScan());
        allowPauseOrDelayScan = (Boolean)getValue(serverAvPolicy, "@AllowPauseOrDelayScan", defaultOptions.getDefAllowPauseOrDelayScan());

        
        agentStartupScanOptions = new StartupScanOptions();
        // Four display modes map onto three flags (display, on threat, on medium-high threat):
        // DO_NOT_SHOW_PROGRESS false/false/false, SHOW_PROGRESS true/false/false,
        // SHOW_PROGRESS_RISK_DETECTED true/true/false and SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED
        // true/false/true. Any other value leaves all three unset.
        if (progressDisplayOption.intValue() == ScanProgressOptions.DO_NOT_SHOW_PROGRESS.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_RISK_DETECTED.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.TRUE);
        }
        agentStartupScanOptions.setOptCloseScanOnFinish(closeProgressWindowWhenDone);
        agentStartupScanOptions.setOptAllowUserStop(allowUserStopScan);
        agentStartupScanOptions.setOptAllowUserDelay(allowPauseOrDelayScan);
        
        // Delay options need both the user-delay flag and a PauseOptions element; the flag is
        // unboxed, so it must resolve to non-null.
        if (allowPauseOrDelayScan && (pauseOptions != null)) {
            agentStartupScanOptions.setOptDelayOptions(getDelayOptions(pauseOptions));
        }
        
        return(agentStartupScanOptions);
    }
    
    private RemoteOptions getRemoteOptions(ScanProgressOptions serverAvPolicy)
    {
        RemoteOptions       agentRemoteOptions;
        ScanProgressOptions defaultOptions = new ScanProgressOptions();
        PauseOptions        pauseOptions;
        Integer             progressDisplayOption;
        Boolean             closeProgressWindowWhenDone;
        Boolean             allowUserStopScan;
        Boolean             allowPauseOrDelayScan;
        
        
        // Same reads and the same display-mode mapping as getStartupScanOptions, written into a
        // RemoteOptions object.
        pauseOptions = (PauseOptions)getValue(serverAvPolicy, "PauseOptions", (PauseOptions)null);
        progressDisplayOption = (Integer)getValue(serverAvPolicy, "@ProgressDisplayOption", defaultOptions.getDefProgressDisplayOption());
        closeProgressWindowWhenDone = (Boolean)getValue(serverAvPolicy, "@CloseProgressWindowWhenDone", defaultOptions.getDefCloseProgressWindowWhenDone());
        allowUserStopScan = (Boolean)getValue(serverAvPolicy, "@AllowUserStopScan", defaultOptions.getDefAllowUserStopScan());
        allowPauseOrDelayScan = (Boolean)getValue(serverAvPolicy, "@AllowPauseOrDelayScan", defaultOptions.getDefAllowPauseOrDelayScan());

        
        agentRemoteOptions = new RemoteOptions();
        if (progressDisplayOption.intValue() == ScanProgressOptions.DO_NOT_SHOW_PROGRESS.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_RISK_DETECTED.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.TRUE);
        }
        agentRemoteOptions.setOptCloseScanOnFinish(closeProgressWindowWhenDone);
        agentRemoteOptions.setOptAllowUserStop(allowUserStopScan);
        agentRemoteOptions.setOptAllowUserDelay(allowPauseOrDelayScan);
        
        if (allowPauseOrDelayScan && (pauseOptions != null)) {
            agentRemoteOptions.setOptDelayOptions(getDelayOptions(pauseOptions));
        }
        
        return(agentRemoteOptions);
    }
    
    private DelayOptions getDelayOptions(PauseOptions serverPauseOptions)
    {
        DelayOptions  agentDelayOptions;
        Boolean       limitPauseTime;
        Integer       serverMaxPause;
        Integer       serverSnooze;
        
        
        agentDelayOptions = new DelayOptions();
        // LimitPauseTime has no default here: null and false both give the agent's default maximum
        // pause.
        limitPauseTime = (Boolean)getValue(serverPauseOptions, "@LimitPauseTime", (Boolean)null);
        if ((limitPauseTime != null) && limitPauseTime) {
            // With the limit on, a missing MaxPauseMinutes also falls back to the agent default.
            serverMaxPause = serverPauseOptions.getOptMaxPauseMinutes();
            if (serverMaxPause != null) {
                agentDelayOptions.setOptMaxPauseMinutes(serverMaxPause.longValue());
            } else {
                agentDelayOptions.setOptMaxPauseMinutes(agentDelayOptions.getDefMaxPauseMinutes());
            }
        } else {
            agentDelayOptions.setOptMaxPauseMinutes(agentDelayOptions.getDefMaxPauseMinutes());
        }
        
        // The snooze count is copied whether or not pause time is limited.
        serverSnooze = serverPauseOptions.getOptMaxNumberOfSnooze();
        if (serverSnooze != null) {
            agentDelayOptions.setOptMaxNumberOfSnooze(serverSnooze.longValue());
        } else {
            agentDelayOptions.setOptMaxNumberOfSnooze(agentDelayOptions.getDefMaxNumberOfSnooze());
        }
        
        agentDelayOptions.setOptAllowExtendSnoozeTime((Boolean)getValue(serverPauseOptions, "@ExtendSnoozeTime", agentDelayOptions.getDefAllowExtendSnoozeTime()));
                
        return(agentDelayOptions);
    }
    
    /*
     *  This method builds an AVScheduledScan from an admin defined scan.
     */
    private AVScheduledScan getAVScheduledScan(final AvPolicy serverAvPolicy, final TopLevelObject adminDefinedScan,final AvScanSettings serverAvScanSettings, final Integer applyMode,final int osType)
    {
        String                    scanId;
        Integer                   scanType;
        AdminDefinedScanDetails   adminDefinedScanDetails;
        FileTypes                 fileTypes;
        CompressedFiles           compressedFiles;
        AVScheduledScan           agentAVScheduledScan;
        StorageMigration          storageMigration;
        Throttling                throttling;
        ApActions                 apActions;
        Boolean                   scanAllDrives;
        Boolean                   scanSecurityRisk;
        ScanProgressOptions       scanProgressOptions;
        APActions                 agentApActions;

        // The id and the scan type are attributes of the scan object itself.
        scanId = (String)getValue(adminDefinedScan, "@Id", (String)null);
        scanType = (Integer)getValue(adminDefinedScan, "@ScanType", (Integer)null);
        // A scan without an id cannot be compiled; the IllegalStateException is unchecked and ends
        // the whole compile.
        if (scanId == null) {
            throw (new IllegalStateException("AvPolicyCompiler>getAVScheduledScan>>scanId was null!"));
        }
        // Stored in hyphenated form through GUIDGenerator.convertGUIDToHyphenFormat.
        scanId = GUIDGenerator.convertGUIDToHyphenFormat(scanId);


        // All scan details are read from the admin-defined scan; only ScanProgressOptions comes
        // from the policy's AvScanSettings.
        adminDefinedScanDetails = (AdminDefinedScanDetails)getValue(adminDefinedScan, "AdminDefinedScanDetails", (AdminDefinedScanDetails)null);
        fileTypes = (FileTypes)getValue(adminDefinedScan, "AdminDefinedScanDetails/FileTypes", (FileTypes)null);
        compressedFiles = (CompressedFiles)getValue(adminDefinedScan, 
                "AdminDefinedScanDetails/AdvancedScanOptions/CompressedFiles", (CompressedFiles)null);
        storageMigration = (StorageMigration)getValue(adminDefinedScan, 
                "AdminDefinedScanDetails/AdvancedScanOptions/StorageMigration", (StorageMigration)null);
        throttling = (Throttling)getValue(adminDefinedScan, 
                "AdminDefinedScanDetails/AdvancedScanOptions/Throttling", (Throttling)null);
        apActions = (ApActions)getValue(adminDefinedScan, "ApActions", (ApActions)null);
        scanProgressOptions = (ScanProgressOptions)getValue(serverAvScanSettings,
                "ScanProgressOptions", (ScanProgressOptions)null);
        
        // ok save options in agent objects
        agentAVScheduledScan = new AVScheduledScan();
        agentAVScheduledScan.setScanID(scanId);
        agentAVScheduledScan.setScanType(scanType);

        // True only when ScanDirectories is exactly "[AllDrives]"; folder items are then left out
        // below.
        scanAllDrives = isScanAllDrives(adminDefinedScanDetails);
        agentAVScheduledScan.setScanAllDrives(scanAllDrives);
                                    
        scanSecurityRisk = (Boolean)getValue(adminDefinedScanDetails, "@ScanSecurityRisks", (Boolean)null);
        // For Linux (osType 3) a missing ScanSecurityRisks attribute takes the schema default; for
        // Windows it stays null and the agent field is left unset. A null details element only
        // logs a debug warning.
        if ((3 == osType) && (scanSecurityRisk == null)) {
            if (adminDefinedScanDetails != null) {
                scanSecurityRisk = adminDefinedScanDetails.getDefScanSecurityRisks();
            } else {
                ServerLogger.debugThreadWarning("AVPolicyCompiler>getAVScheduledScan>>adminDefinedScanDetails was null!");
            }
        }
        if (scanSecurityRisk != null) {
            // true maps to VIRAL_HEURISTIC_AND_NONVIRAL and false to VIRAL_HEURISTIC.
            agentAVScheduledScan.setOptScanForSecurityRisks(scanSecurityRisk.booleanValue() ? (AVScheduledScan.VIRAL_HEURISTIC_AND_NONVIRAL) : (AVScheduledScan.VIRAL_HEURISTIC));
        }

        // Marks the scan as admin-defined; the command scans set the same flag.
        agentAVScheduledScan.setAdminDefined(Boolean.TRUE);
        agentAVScheduledScan.setOptDescription(getDescription(adminDefinedScan));
        // Schedule, file types, enhancements, compressed files, migration and throttle are each
        // built from the scan, falling back to schema defaults.
        agentAVScheduledScan.setOptSchedule(getSchedule(adminDefinedScan));
        if (!scanAllDrives) {
            agentAVScheduledScan.setOptItems(getItems(adminDefinedScanDetails, osType));
        }
        agentAVScheduledScan.setOptScanFileTypes(getScanFileTypes(fileTypes, applyMode));
        agentAVScheduledScan.setOptEnhancements(getEnhancements(adminDefinedScanDetails));
        agentAVScheduledScan.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        agentAVScheduledScan.setOptStorageMigration(getStorageMigration(storageMigration));
        agentAVScheduledScan.setOptThrottleScan(getThrottleScan(throttling));
        agentAVScheduledScan.setOptAPActions(getAPActions(apActions, applyMode, false));
        agentAVScheduledScan.setOptBackupOptions(getBackupOptions(apActions, applyMode));
        
        // Remediation uses the non-email defaults.
        agentAVScheduledScan.setOptRemediationOptions(getRemediationOptions(apActions, applyMode, false));
        agentAVScheduledScan.setOptNotification(getNotification(adminDefinedScan, applyMode));
        agentAVScheduledScan.setOptRemoteOptions(getRemoteOptions(scanProgressOptions));
        
        com.ralrora.scm.common.configobject.schema.CloudScan cloudScan =  (com.ralrora.scm.common.configobject.schema.CloudScan)getValue(adminDefinedScan, 
                "SecurityTechnology/CloudScan", (com.ralrora.scm.common.configobject.schema.CloudScan)null);
        // The confidence level comes from the auto-protect threshold, not from this scan.
        agentAVScheduledScan.setOptCloudScan(getCloudScanSettings(serverAvPolicy, cloudScan, applyMode));
        
        agentApActions = getAPActions(apActions, applyMode, false);
        agentAVScheduledScan.setOptAPActions(agentApActions);
        // Must run after the last setOptAPActions, because it reads the APActions now on the scan
        // and changes its cloud-scan category in place.
        copyCloudScanFromDA(agentAVScheduledScan, serverAvPolicy, applyMode);
        
        return (agentAVScheduledScan);
    }
    
    private MacAVScanSettings getMacAVScanSettings(MacAdminDefinedScan macAdminDefinedScan, boolean isCommandScan)
    {
        MacAVScanSettings agentMacAvScanSettings;

        agentMacAvScanSettings = new MacAVScanSettings();

        // Unlike the Windows builders, a missing id is tolerated and sent as an empty string.
        String scanId = (String)getValue(macAdminDefinedScan, "@Id", (String)null);
        if (scanId != null) {
            scanId = GUIDGenerator.convertGUIDToHyphenFormat(scanId);
        } else {
            scanId = "";
        }

        agentMacAvScanSettings.setScanID(scanId);

        agentMacAvScanSettings.setOptDescription(getDescription(macAdminDefinedScan));
        // Fills scan selection, drives, folders, throttle and, for scheduled scans, the idle-time
        // flag directly on agentMacAvScanSettings.
        setMacAdminDefinedScanDetails(macAdminDefinedScan, agentMacAvScanSettings, isCommandScan);
        agentMacAvScanSettings.setOptSchedule(getMacSchedule(macAdminDefinedScan));
        agentMacAvScanSettings.setOptMacScanNotification(getMacScanNotification(macAdminDefinedScan));

        return (agentMacAvScanSettings);
    }
 
    /*
     * The Mac schedule leaves out the scan time window, the scan-up-to
     * seconds and the randomized scan start time.
     */
    private Schedule getMacSchedule(TopLevelObject macAdminDefinedScan) {
        Schedule agentSchedule = null;

        agentSchedule = getSchedule(macAdminDefinedScan);

        if(agentSchedule != null)
        {
            agentSchedule.setOptScanTimeWindow(null);
            agentSchedule.setOptScanUptoSeconds(null);
            agentSchedule.setOptRandomizeScanStartTime(null); 
        }

        return (agentSchedule);
    }

    private void setMacAdminDefinedScanDetails(MacAdminDefinedScan macAdminDefinedScan, MacAVScanSettings agentMacAvScanSettings, boolean isCommandScan) {

        MacAdminDefinedScanDetails defaultMacAdminDefinedScanDetails = new MacAdminDefinedScanDetails();

        // The details element may be null; every read below then uses the
        // MacAdminDefinedScanDetails defaults.
        MacAdminDefinedScanDetails macAdminDefinedScanDetails = (MacAdminDefinedScanDetails) getValue(macAdminDefinedScan, "MacAdminDefinedScanDetails", null);

        Integer scanSelection = ((Integer) getValue(macAdminDefinedScanDetails, "@ScanSelection", defaultMacAdminDefinedScanDetails.getDefScanSelection()));
        Boolean isHardDriveSelected = (Boolean) getValue(macAdminDefinedScanDetails, "@HardDrives", defaultMacAdminDefinedScanDetails.getDefHardDrives());
        Boolean isremovableDriveSelected = (Boolean) getValue(macAdminDefinedScanDetails, "@RemovableDrives", defaultMacAdminDefinedScanDetails.getDefRemovableDrives());

        agentMacAvScanSettings.setOptScanSelection(scanSelection);
        agentMacAvScanSettings.setOptHardDrives(isHardDriveSelected);
        agentMacAvScanSettings.setOptRemovableDrives(isremovableDriveSelected);
        String selectedFolders = (String) getValue(macAdminDefinedScanDetails, "@ScanDirectories", null);

        // Folder items are added only for a non-empty ScanDirectories string; osType 2 means the
        // paths are copied without the Linux mapping.
        if (null != selectedFolders && selectedFolders.length() > 0) {
            agentMacAvScanSettings.setOptItems(getItems(macAdminDefinedScanDetails, 2));
        }

        Throttling throttling = (Throttling) getValue(macAdminDefinedScanDetails, "Throttling", null);
        agentMacAvScanSettings.setOptThrottleScan(getThrottleScan(throttling));

        //In Case, Throttling is not configured for MAC, Turn OFF Throttling in Agent
        if (throttling == null) {
            // getThrottleScan never returns null, so the tuning can be overwritten directly on the
            // object it built.
            agentMacAvScanSettings.getOptThrottleScan().setOptScanTuning(0L);
        }

        // The idle-time flag applies only to scheduled scans.
        if (!isCommandScan) {
            Boolean isIdleTimeScan = ((Boolean) getValue(macAdminDefinedScanDetails, "@IdleTimeScan", defaultMacAdminDefinedScanDetails.getDefIdleTimeScan()));
            agentMacAvScanSettings.setOptIdleTimeScan(isIdleTimeScan);
        }

    }

    private MacScanNotification getMacScanNotification(AvPolicy serverAvPolicy, String parentTagName) {

        MacScanNotification agentMacScanNotification = null;
        String currTagName = parentTagName + "/MacScanNotification";
        // Reads parentTagName/MacScanNotification; the element overload handles a missing element
        // through defaults.
        com.ralrora.scm.common.configobject.schema.MacScanNotification schemaMacScanNotification = (com.ralrora.scm.common.configobject.schema.MacScanNotification) getValue(serverAvPolicy, currTagName, null);

        agentMacScanNotification = getMacScanNotification(schemaMacScanNotification);

        //These optional parameters are not sent to the agent
        agentMacScanNotification.setOptListPermissionsErrorsInNotification(null);
        agentMacScanNotification.setOptFilesToDisplayInNotification(null);

        return agentMacScanNotification;
    }

    private MacScanNotification getMacScanNotification(com.ralrora.scm.common.configobject.schema.MacScanNotification schemaMacScanNotification) {
        com.ralrora.scm.common.configobject.schema.MacScanNotification defaultSchemaMacScanNotification = new com.ralrora.scm.common.configobject.schema.MacScanNotification();

        // All five values fall back to MacScanNotification defaults when the element or the
        // attribute is missing.
        Boolean displayNotification = (Boolean) getValue(schemaMacScanNotification, "@DisplayNotification", defaultSchemaMacScanNotification.getDefDisplayNotification());
        Boolean lockDisplayNotification = (Boolean) getValue(schemaMacScanNotification, "@LockDisplayNotification", defaultSchemaMacScanNotification.getDefLockDisplayNotification());
        Boolean listPermissionErrorsInNoti = (Boolean) getValue(schemaMacScanNotification, "@ListPermissionsErrorsInNotification", defaultSchemaMacScanNotification.getDefListPermissionsErrorsInNotification());
        Integer filesToDisplayInNotification = (Integer) getValue(schemaMacScanNotification, "@FilesToDisplayInNotification", defaultSchemaMacScanNotification.getDefFilesToDisplayInNotification());
        String notificationText = (String) getValue(schemaMacScanNotification, "NotificationMessage/text()", null);

        MacScanNotification agentMacScanNotification = new MacScanNotification();
        agentMacScanNotification.setOptListPermissionsErrorsInNotification(listPermissionErrorsInNoti);
        agentMacScanNotification.setOptFilesToDisplayInNotification(filesToDisplayInNotification);

        Notification agentNotification = new Notification();

        agentNotification.setOptDisplayMessage(displayNotification);
        agentNotification.setOptLockDisplayMessage(lockDisplayNotification);

        // No lock or apply mode is passed, so the message text carries nulls for both, and the
        // Notification gets no apply mode.
        agentNotification.setOptMessageText(createMessageText(notificationText, null, null));

        agentMacScanNotification.setOptNotification(agentNotification);

        return agentMacScanNotification;
    }

    private MacScanNotification getMacScanNotification(MacAdminDefinedScan macAdminDefinedScan) {

        MacScanNotification agentMacNoti = null;
        com.ralrora.scm.common.configobject.schema.MacScanNotification macNoti = (com.ralrora.scm.common.configobject.schema.MacScanNotification) getValue(macAdminDefinedScan, "MacScanNotification", null);

        agentMacNoti = getMacScanNotification(macNoti);

        return agentMacNoti;
    }

    private Notification getNotification(TopLevelObject adminDefinedScan, Integer applyMode) {
        AdminDefinedScan defaults = new AdminDefinedScan();
        // Display flag and lock fall back to AdminDefinedScan defaults when the scan lacks them.
        Boolean displayNotification = (Boolean) getValue(adminDefinedScan, "@DisplayNotification", defaults.getDefDisplayNotification());
        Boolean lockDisplayNotification = (Boolean) getValue(adminDefinedScan, "@LockDisplayNotification", defaults.getDefLockDisplayNotification());
        String notificationText = (String) getValue(adminDefinedScan, "NotificationMessage/text()", null);

        Notification agentNotification = new Notification();
        agentNotification.setOptDisplayMessage(displayNotification);
        agentNotification.setOptLockDisplayMessage(lockDisplayNotification);
        agentNotification.setOptApplyModeDisplayMessage(applyMode);
        // The message text shares the display lock and the apply mode.
        agentNotification.setOptMessageText(createMessageText(notificationText, lockDisplayNotification, applyMode));
        return agentNotification;
    }

    private Description getDescription(TopLevelObject adminDefinedScan) {
        // The description attribute may be missing; the Description object is then sent with null
        // content.
        String description = (String) getValue(adminDefinedScan, "@Description", null);
        Description agentDescription = new Description();
        agentDescription.setOptContent(description);

        return agentDescription;
    }

    private Schedule getSchedule(TopLevelObject serverAvPolicy) {
        // The parameter is a scan object; its ScanSchedule may be null, and then every schedule
        // value takes a default.
        ScanSchedule scanSchedule = (ScanSchedule) getValue(serverAvPolicy, "ScanSchedule", null);
        ScanSchedule defaultScanSchedule = new ScanSchedule();
        com.ralrora.scm.common.configobject.schema.Schedule defaultSchedule = new com.ralrora.scm.common.configobject.schema.Schedule();
        // @DisplayName is preferred; when it is missing @Name is used and the choice is logged at
        // debug level.
        String name = (String) getValue(serverAvPolicy, "@DisplayName", null);
        if (name == null) {
            name = (String) getValue(serverAvPolicy, "@Name", null);
            ServerLogger.debugThreadFine("DisplayName attribute is null for AdminDefinedScan. So, used Name attribute and the value is " + name);
        }

        Boolean enableScan = (Boolean) getValue(scanSchedule, "@Enable", defaultScanSchedule.getDefEnable());
        // Day of month and day of week default to null and decide the schedule type; the hour is a
        // string and the minute an Integer.
        String startDayOfMonth = (String) getValue(scanSchedule, "Schedule/@StartDayOfMonth", null);
        String startDayOfWeek = (String) getValue(scanSchedule, "Schedule/@StartDayOfWeek", null);
        String startHour = (String) getValue(scanSchedule, "Schedule/@StartHour", defaultSchedule.getDefStartHour());
        Integer startMinute = (Integer) getValue(scanSchedule, "Schedule/@StartMinute", 0);

        //get MissedEvent Scan Missed scan Options
        Boolean retryMissedScan = (Boolean) getValue(scanSchedule, "@RetryMissedScan", defaultScanSchedule.getDefRetryMissedScan());
        Integer retryWithinHours = (Integer) getValue(scanSchedule, "@RetryWithinHours", defaultScanSchedule.getDefRetryWithinHours());

        Integer scanTimeWindow = (Integer) getValue(scanSchedule, "@ScanTimeWindow", defaultScanSchedule.getDefScanTimeWindow());
        Integer scanUpto = (Integer) getValue(scanSchedule, "@ScanUptoSeconds", null);
        Boolean randomizeScanStartTime = (Boolean) getValue(scanSchedule, "@RandomizeScanStartTime", defaultScanSchedule.getDefRandomizeScanStartTime());

        Schedule agentSchedule = new Schedule();
        Name agentName = new Name();
        agentName.setOptContent(name);
        agentSchedule.setOptName(agentName);
        agentSchedule.setOptEnabled(enableScan);
        int type = Schedule.DAY;
        // Month wins over week, which wins over day: with both set only the day of month is used.
        // The strings go through Long.parseLong, so non-numeric text throws NumberFormatException.
        if (startDayOfMonth != null) {
            agentSchedule.setOptDayOfMonth(Long.parseLong(startDayOfMonth));
            type = Schedule.MONTH;
        } else if (startDayOfWeek != null) {
            agentSchedule.setOptDayOfWeek(Long.parseLong(startDayOfWeek));
            type = Schedule.WEEK;
        }
        agentSchedule.setOptType(type);
        // The creation time is the scan's time divided by 1000, or the server time divided by 1000
        // without a scan: 1700000000123 becomes 1700000000.
        agentSchedule.setCreated(serverAvPolicy == null ? TimeUtil.getServerTime() / 1000 : serverAvPolicy.getT() / 1000);
        // Minutes since midnight: hour "13" and minute 30 give 13 * 60 + 30 = 810.
        agentSchedule.setOptMinOfDay(Long.parseLong(startHour) * 60 + startMinute.intValue());

        agentSchedule.setOptMissedEventEnabled(retryMissedScan);

        if (Boolean.TRUE.equals(retryMissedScan)) {
            // The retry window stays in hours for daily schedules but becomes whole days for
            // monthly and weekly ones: 72 hours give 3 days, and 36 hours give 1.
            long retryInHours = retryWithinHours.longValue();
            if (startDayOfMonth != null) {
                agentSchedule.setOptTimeWindowMonthly(retryInHours / 24); //time window in days (For monthly)
            } else if (startDayOfWeek != null) {
                agentSchedule.setOptTimeWindowWeekly(retryInHours / 24); //time window in days (for weekly)
            } else {
                agentSchedule.setOptTimeWindowDaily(retryInHours);
            }
        }

        agentSchedule.setOptScanTimeWindow(scanTimeWindow);
        // The up-to seconds and the randomized start apply only in SCAN_UPTO mode; otherwise they
        // are sent as 0 and false.
        if (ScanSchedule.SCAN_UPTO.equals(scanTimeWindow)) {
            agentSchedule.setOptScanUptoSeconds(scanUpto);
            agentSchedule.setOptRandomizeScanStartTime(randomizeScanStartTime);
        } else {
            agentSchedule.setOptScanUptoSeconds(0);
            agentSchedule.setOptRandomizeScanStartTime(Boolean.FALSE);
        }

        return agentSchedule;
    }

    private Items getItems(ConfigObject serverAvPolicy, int osType) {
        // The source may be a scan details element of any platform; a null one gives a null
        // directory string.
        String scanDirectories = (String) getValue(serverAvPolicy, "@ScanDirectories", null);

        Items agentItems = new Items();
        Folders agentFolders = new Folders();
        if (scanDirectories != null) {
            // Entries split on ';' each become one recursive Path, so "C:\a;D:\b" gives two. Empty
            // pieces in the middle are kept, while String.split drops trailing ones.
            String[] scanPath = scanDirectories.split(";");
            for (String element : scanPath) {
                Path agentPath = new Path();
                // Linux (osType 3) paths are first mapped through
                // ConstantValue.getLinuxProfileDirKeys.
                if (osType == 3) {
                    element = ConstantValue.getLinuxProfileDirKeys(element);
                }
                agentPath.setOptRecursive(Boolean.TRUE);
                agentPath.setOptContent(element);
                agentFolders.addPath(agentPath);
            }
        } else {
            // Without directories a single Path with null content is still added, so Folders is
            // never empty.
            Path agentPath = new Path();
            agentPath.setOptContent(null);
            agentFolders.addPath(agentPath);
        }

        agentItems.setOptFolders(agentFolders);
        return agentItems;
    }

    private Boolean isScanAllDrives(AdminDefinedScanDetails serverAvPolicy) {
        Boolean isScanAllDrives = Boolean.FALSE;
        // True only when the whole string is the single entry "[AllDrives]"; "[AllDrives];C:\" and
        // a null string both give false.
        String scanDirectories = (String) getValue(serverAvPolicy, "@ScanDirectories", null);
        if (scanDirectories != null) {
            String[] scanPath = scanDirectories.split(";");
            if (scanPath.length == 1 && "[AllDrives]".equals(scanPath[0])) {
                isScanAllDrives = Boolean.TRUE;
            }
        }
        return isScanAllDrives;
    }

    private ScanFileTypes getScanFileTypes(FileTypes serverAvPolicy, Integer applyMode) {
        FileTypes defaults = new FileTypes();
        // ExtTypes is the negation of ScanAllTypes; the extension list, with the lock and apply
        // mode, is attached only when not scanning all types. The empty vector is the fallback
        // when the lookup returns null.
        Boolean scanAllTypes = ((Boolean) getValue(serverAvPolicy, "@ScanAllTypes", defaults.getDefScanAllTypes()));
        Boolean lockFileTypes = (Boolean) getValue(serverAvPolicy, "@LockFileTypes", defaults.getDefLockFileTypes());
        Vector<Extension> extensions = (Vector) Cast.cast(getValue(serverAvPolicy, "Extension", XPathSchemaUtil.VECTOR, new Vector()));

        ScanFileTypes agentScanFileTypes = new ScanFileTypes();
        agentScanFileTypes.setOptExtTypes(!scanAllTypes);
        if (!scanAllTypes && extensions != null) {
            agentScanFileTypes.setOptExtensionsList(getExtensionsList(extensions, lockFileTypes, applyMode));
        }

        return agentScanFileTypes;
    }

    private Enhancements getEnhancements(AdminDefinedScanDetails serverAvPolicy) {
        AdminDefinedScanDetails defaults = new AdminDefinedScanDetails();
        // Three attributes map to differently named agent fields: CheckMemory to ScanMemory,
        // CheckCommonInfectionLocations to ScanLoadpoints and CheckWellKnownProblemLocations to
        // ScanERASERDefs.
        Boolean checkMemory = (Boolean) getValue(serverAvPolicy, "@CheckMemory", defaults.getDefCheckMemory());
        Boolean checkCommonInfectionLocations = (Boolean) getValue(serverAvPolicy, "@CheckCommonInfectionLocations", defaults.getDefCheckCommonInfectionLocations());
        Boolean checkWellKnownProblemLocations = (Boolean) getValue(serverAvPolicy, "@CheckWellKnownProblemLocations", defaults.getDefCheckWellKnownProblemLocations());

        Enhancements agentEnhancements = new Enhancements();
        agentEnhancements.setOptScanMemory(checkMemory);
        agentEnhancements.setOptScanLoadpoints(checkCommonInfectionLocations);
        agentEnhancements.setOptScanERASERDefs(checkWellKnownProblemLocations);

        return agentEnhancements;
    }

    private com.ralrora.scm.common.configobject.agent.StorageMigration getStorageMigration(StorageMigration serverAvPolicy) {
        StorageMigration defaults = new StorageMigration();
        // The option and the access type go through the convert helpers; the day count is widened
        // to long.
        Integer storageMigrationOption = (Integer) getValue(serverAvPolicy, "@StorageMigrationOption", defaults.getDefStorageMigrationOption());
        Boolean openFileUsingBackupSemantics = (Boolean) getValue(serverAvPolicy, "@OpenFileUsingBackupSemantics", defaults.getDefOpenFileUsingBackupSemantics());
        Integer accessType = (Integer) getValue(serverAvPolicy, "@AccessType", defaults.getDefAccessType());
        Integer accessDays = (Integer) getValue(serverAvPolicy, "@AccessDays", defaults.getDefAccessDays());

        com.ralrora.scm.common.configobject.agent.StorageMigration agentStorageMigration = new com.ralrora.scm.common.configobject.agent.StorageMigration();
        agentStorageMigration.setOptMigrationOption(convertStorageMigrationOption(storageMigrationOption));
        agentStorageMigration.setOptBackupSemantics(openFileUsingBackupSemantics);
        agentStorageMigration.setOptAccessType(convertAccessType(accessType));
        agentStorageMigration.setOptAccessWindow(accessDays.longValue());
        return agentStorageMigration;
    }

    private ThrottleScan getThrottleScan(Throttling serverAvPolicy) {
        Throttling defaults = new Throttling();
        // The tuning value is a Long in the schema and is copied unchanged; a null Throttling
        // gives the default.
        Long scanTunning = (Long) getValue(serverAvPolicy, "@ScanTuning", defaults.getDefScanTuning());

        ThrottleScan agentThrottleScan = new ThrottleScan();
        agentThrottleScan.setOptScanTuning(scanTunning);

        return agentThrottleScan;
    }

    private AVCommandScan getAVCommandScan(AvPolicy serverAvPolicy, TopLevelObject scanObject, AvScanSettings serverAvScanSettings, Integer applyMode, int osType) {
        // Same construction as getAVScheduledScan but without description or schedule; all three
        // command-scan variants come from this method.
        String scanId = (String) getValue(scanObject, "@Id", null);
        if (scanId == null)
            throw new IllegalStateException("AvPolicyCompiler>getAVCommandScan>>scanId was null!");

        scanId = GUIDGenerator.convertGUIDToHyphenFormat(scanId);

        AdminDefinedScanDetails adminDefinedScanDetails = (AdminDefinedScanDetails) getValue(scanObject, "AdminDefinedScanDetails", null);

        FileTypes fileTypes = (FileTypes) getValue(scanObject, "AdminDefinedScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles) getValue(scanObject, "AdminDefinedScanDetails/AdvancedScanOptions/CompressedFiles", null);
        StorageMigration storageMigration = (StorageMigration) getValue(scanObject, "AdminDefinedScanDetails/AdvancedScanOptions/StorageMigration", null);
        Throttling throttling = (Throttling) getValue(scanObject, "AdminDefinedScanDetails/AdvancedScanOptions/Throttling", null);
        ApActions apActions = (ApActions) getValue(scanObject, "ApActions", null);
        ScanProgressOptions scanProgressOptions = (ScanProgressOptions) getValue(serverAvScanSettings, "ScanProgressOptions", null);

        com.ralrora.scm.common.configobject.schema.CloudScan cloudScan = (com.ralrora.scm.common.configobject.schema.CloudScan) getValue(scanObject, "SecurityTechnology/CloudScan", null);

        AVCommandScan agentAVCommandScan = new AVCommandScan();
        agentAVCommandScan.setScanID(scanId);
        Boolean scanAllDrives = isScanAllDrives(adminDefinedScanDetails);
        agentAVCommandScan.setScanAllDrives(scanAllDrives);
        Boolean scanSecurityRisk = ((Boolean) getValue(adminDefinedScanDetails, "@ScanSecurityRisks", null));
        // For os type 3 a missing attribute falls back to the schema default
        if (3 == osType && scanSecurityRisk == null && adminDefinedScanDetails != null)
            scanSecurityRisk = adminDefinedScanDetails.getDefScanSecurityRisks();

        if (scanSecurityRisk != null)
            agentAVCommandScan.setOptScanForSecurityRisks(scanSecurityRisk.booleanValue() ? AVCommandScan.VIRAL_HEURISTIC_AND_NONVIRAL : AVCommandScan.VIRAL_HEURISTIC);
        agentAVCommandScan.setAdminDefined(Boolean.TRUE);

        if (!scanAllDrives) {
            agentAVCommandScan.setOptItems(getItems(adminDefinedScanDetails, osType));
        }
        // File types, enhancements, compressed files, migration and throttle are built exactly as
        // for scheduled scans.
        agentAVCommandScan.setOptScanFileTypes(getScanFileTypes(fileTypes, applyMode));
        agentAVCommandScan.setOptEnhancements(getEnhancements(adminDefinedScanDetails));
        agentAVCommandScan.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        agentAVCommandScan.setOptStorageMigration(getStorageMigration(storageMigration));
        agentAVCommandScan.setOptThrottleScan(getThrottleScan(throttling));
        agentAVCommandScan.setOptAPActions(getAPActions(apActions, applyMode, false));
        agentAVCommandScan.setOptBackupOptions(getBackupOptions(apActions, applyMode));
        agentAVCommandScan.setOptRemediationOptions(getRemediationOptions(apActions, applyMode, false));
        agentAVCommandScan.setOptNotification(getNotification(scanObject, applyMode));
        agentAVCommandScan.setOptRemoteOptions(getRemoteOptions(scanProgressOptions));
        agentAVCommandScan.setOptCloudScan(getCloudScanSettings(serverAvPolicy, cloudScan, applyMode));
        // copyCloudScanFromDA must follow this last set, since it edits the APActions the scan
        // holds at that point.
        APActions agentApActions = getAPActions(apActions, applyMode, false);
        agentAVCommandScan.setOptAPActions(agentApActions);
        copyCloudScanFromDA(agentAVCommandScan, serverAvPolicy, applyMode);

        return agentAVCommandScan;
    }

    // Copies the cloud scan first/second actions of the auto-protect policy into the scan's cloud scan category
    private void copyCloudScanFromDA(AbstractSchema scan, AvPolicy serverAvPolicy, Integer applyMode) {
        // Looks for the DynaCat whose PVID equals CLOUDSCAN_PVID under the scan's uber malware
        // action; the loop does not stop early, so with several matches the last one is used.
        DynaCat cloudScanDynaCat = null;

        APActions cloudAPActions = null;
        if(scan instanceof AVCommandScan) {
            AVCommandScan avCommandScan =(AVCommandScan)scan;
            cloudAPActions =  avCommandScan.getOptAPActions();
        } else if(scan instanceof AVScheduledScan) {
            AVScheduledScan avScheduledScan =(AVScheduledScan)scan;
            cloudAPActions =  avScheduledScan.getOptAPActions();
        }
        if(null != cloudAPActions &&
                null != cloudAPActions.getOptUberMalwareAction()) {
            Vector<DynaCat> dynaCatsScan = cloudAPActions.getOptUberMalwareAction().getDynaCat();

            for(int i = 0; null != dynaCatsScan && i < dynaCatsScan.size(); i++) {
                DynaCat dynaCatTmp = dynaCatsScan.get(i);
                if(CLOUDSCAN_PVID.equals(dynaCatTmp.getPVID())) {
                    cloudScanDynaCat = dynaCatTmp;
                }
            }
        }
        // Builds fresh APActions from AvAutoProtect/AvFileAp/ApActions on each call, including
        // defaults when that element is missing.
        APActions apAction=getAVAutoProtectApActionForAVScanApAction(serverAvPolicy, applyMode);
        // Nothing changes unless both the scan and the auto-protect actions have a cloud-scan
        // category; then the scan's first and second actions are overwritten with the auto-protect
        // ones, leaving its locks and override flags as they were.
        if(null != cloudScanDynaCat&&
                null != apAction && null != apAction.getOptUberMalwareAction()) {
            Vector<DynaCat> dynaCats = apAction.getOptUberMalwareAction().getDynaCat();
            for(int i = 0; null != dynaCats && i < dynaCats.size(); i++) {
                DynaCat dynaCatTmp = dynaCats.get(i);
                if(CLOUDSCAN_PVID.equals(dynaCatTmp.getPVID())) {
                    cloudScanDynaCat.setOptFirstAction(dynaCatTmp.getOptFirstAction());
                    cloudScanDynaCat.setOptSecondAction(dynaCatTmp.getOptSecondAction());
                }
            }
        }
    }
    private APActions getAVAutoProtectApActionForAVScanApAction(AvPolicy serverAvPolicy, Integer applyMode) {
        ApActions serverAutoProtectApActions = (ApActions)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/ApActions", null);
        return getAPActions(serverAutoProtectApActions, applyMode, false);
    }
    private AVQuarantine getAVQuarantine(AvPolicy serverAvPolicy, Integer submissionsApplyMode, String locationId, ExternalCommunication communication) {
        // The quarantine and submission sections are both optional; each read falls back to
        // AvQuarantine defaults or to null.
        AvQuarantine serverAvQuarantine = (AvQuarantine)getValue(serverAvPolicy, "AvQuarantine", null);
        AvSubmission serverAvSubmission = (AvSubmission)getValue(serverAvPolicy, "AvSubmission", null);

        AvQuarantine defaults = new AvQuarantine();
        Integer actionOnNewDefs      = (Integer)getValue(serverAvQuarantine, "@NewVirusDefArriveAction"      , defaults.getDefNewVirusDefArriveAction());
        Boolean isUseDefaultDirectory= (Boolean)getValue(serverAvQuarantine, "@UseDefaultDirectory"            , defaults.getDefUseDefaultDirectory());
        // The quarantine directory has no default and may be sent as null.
        String  defaultDirectory     = (String)getValue(serverAvQuarantine, "@QuarantineDirectory"            , null);
        CleanupOptions cleanupOptions= (CleanupOptions)getValue(serverAvQuarantine, "CleanupOptions"          , null);

        AVQuarantine agentAVQuarantine = new AVQuarantine();
        agentAVQuarantine.setName(CompilerUtil.createName(agentAVQuarantine, locationId));
        // The new-definitions action goes through convertActionOnNewDefs; an unknown value becomes
        // null.
        agentAVQuarantine.setOptActionOnNewDefs(convertActionOnNewDefs(actionOnNewDefs));
        agentAVQuarantine.setOptEnableDefaultDirectory(isUseDefaultDirectory);
        agentAVQuarantine.setOptDefaultDirectory(defaultDirectory);
        // ConfigureQuarantineDir is the negation of UseDefaultDirectory: a default directory of
        // true gives false. The unboxing needs a non-null value.
        agentAVQuarantine.setOptConfigureQuarantineDir(!isUseDefaultDirectory);
        agentAVQuarantine.setOptForwarding(getForwarding(serverAvSubmission, submissionsApplyMode, communication));
        agentAVQuarantine.setOptPurgeRepaired(getPurgeRepaired(cleanupOptions, submissionsApplyMode));
        agentAVQuarantine.setOptPurgeBackup(getPurgeBackup(cleanupOptions, submissionsApplyMode));
        agentAVQuarantine.setOptPurgeQuarantined(getPurgeQuarantined(cleanupOptions, submissionsApplyMode));
        return agentAVQuarantine;
    }
    private Forwarding getForwarding(AvSubmission avSubmission, Integer submissionsApplyMode, ExternalCommunication communication) {
        // Any of the four submission sub-elements may be null, and all its values then come from
        // the matching default object.
        SubmitToSRServer  srServer    = avSubmission == null? null: avSubmission.getOptSubmitToSRServer();
        SubmitToQServer   qServer     = avSubmission == null? null: avSubmission.getOptSubmitToQServer();
        SubmitProcess     process     = avSubmission == null? null: avSubmission.getOptSubmitProcess();
        SubmitRates       rates       = avSubmission == null? null: avSubmission.getOptSubmitRates();

        SubmitToSRServer  defSRServer = new SubmitToSRServer();
        SubmitToQServer   defQServer  = new SubmitToQServer();
        SubmitProcess     defProcess  = new SubmitProcess();
        SubmitRates       defRates    = new SubmitRates();

        Boolean   enableScanAndDeliver       = (Boolean)getValue(srServer, "@Enable"       , defSRServer.getDefEnable());

        Boolean   enableForwarding           = (Boolean)getValue(qServer,  "@Enable"       , defQServer.getDefEnable());
        Integer   port                       = (Integer)getValue(qServer,  "@Port"         , defQServer.getDefPort());
        Integer   retryTimer                 = (Integer)getValue(qServer,  "@Retry"        , defQServer.getDefRetry());
        Integer   protocol                   = (Integer)getValue(qServer,  "@Protocol"     , defQServer.getDefProtocol());

        Boolean   enableProcess              = (Boolean)getValue(process,  "@Enable"       , defProcess.getDefEnable());
        Boolean   enableLockProcess          = (Boolean)getValue(process,  "@LockEnable"   , defProcess.getDefLockEnable());
        Integer   processPercentage          = (Integer)getValue(process,  "@Percentage"   , defProcess.getDefPercentage());

        Boolean   enableRates                = (Boolean)getValue(rates,    "@Enable"       , defRates.getDefEnable());
        Boolean   enableLockRates            = (Boolean)getValue(rates,    "@LockEnable"   , defRates.getDefLockEnable());
        Integer   ratesPercentage            = (Integer)getValue(rates,    "@Percentage"   , defRates.getDefPercentage());

        Forwarding forwarding = new Forwarding();
        forwarding.setOptEnableScanAndDeliver(enableScanAndDeliver);
        forwarding.setOptEnableForwarding(enableForwarding);
        // The numeric values are widened to long, and the protocol goes through convertProtocol.
        forwarding.setOptPort(port.longValue());
        forwarding.setOptProtocol(convertProtocol(protocol));
        forwarding.setOptRetryTimer(retryTimer.longValue());
        forwarding.setOptLockAutoSubmitHPPSample(enableLockProcess);
        forwarding.setOptHPPSampleSubmissionPercentage(processPercentage.longValue());
        forwarding.setOptLockAutoSubmitAVDetection(enableLockRates);
        forwarding.setOptAVDetectionSubmissionPercentage(ratesPercentage.longValue());
        forwarding.setOptAVServerName(getAVServerName(qServer));

        forwarding.setOptApplyModeAutoSubmitHPPSample(submissionsApplyMode);
        forwarding.setOptApplyModeAutoSubmitAVDetection(submissionsApplyMode);
        // With an ExternalCommunication, its EnableSubmissions flag drives both submission kinds
        // and the locks follow the apply mode: CLIENT_CTRL unlocks both, any other mode locks
        // them, overwriting the locks set above. Without one, the policy's SubmitProcess and
        // SubmitRates flags are used and their own locks stay.
        if (communication != null) {
            Boolean bEnableSubmissions =communication.getOptEnableSubmissions();
            if(bEnableSubmissions==null)
            {
                // if not specified in the node, then use the node's default
                bEnableSubmissions= communication.getDefEnableSubmissions();
            }
            forwarding.setOptAutoSubmitHPPSample(bEnableSubmissions);
            forwarding.setOptAutoSubmitAVDetection(bEnableSubmissions);
            // submissions are locked unless they are under client control
            forwarding.setOptLockAutoSubmitHPPSample(UserInterface.CLIENT_CTRL.equals( submissionsApplyMode)? Boolean.FALSE : Boolean.TRUE);
            forwarding.setOptLockAutoSubmitAVDetection(UserInterface.CLIENT_CTRL.equals( submissionsApplyMode)? Boolean.FALSE : Boolean.TRUE);
        } else {
            forwarding.setOptAutoSubmitHPPSample(enableProcess);
            forwarding.setOptAutoSubmitAVDetection(enableRates);
        }

        return forwarding;
    }
    private AVServerName getAVServerName(SubmitToQServer qServer) {
        // No default: a missing server address gives an AVServerName with null content.
        String serverName = (String)getValue(qServer, "@ServerAddress", null);

        AVServerName avServerName = new AVServerName();
        avServerName.setOptContent(serverName);
        return avServerName;
    }

    private PurgeRepaired getPurgeRepaired(CleanupOptions serverAvPolicy, Integer submissionsApplyMode) {
        // Each value falls back to the CleanupOptions defaults; the age limit is always sent in
        // days and every field gets the submissions apply mode.
        CleanupOptions defaults= new CleanupOptions();
        Boolean enablePurge= (Boolean)getValue(serverAvPolicy, "@AutoPurgeRepairedFiles",defaults.getDefAutoPurgeRepairedFiles());
        Integer ageLimit    = (Integer)getValue(serverAvPolicy, "@PurgeRepairedFilesAfter",defaults.getDefPurgeRepairedFilesAfter());
        Boolean enablePurgeSize= (Boolean)getValue(serverAvPolicy, "@EnablePurgeRepairedFilesSize",defaults.getDefEnablePurgeRepairedFilesSize());
        Integer purgeSize   = (Integer)getValue(serverAvPolicy, "@PurgeRepairedFilesSize",defaults.getDefPurgeRepairedFilesSize());

        PurgeRepaired purgeRepaired= new PurgeRepaired();
        purgeRepaired.setOptEnablePurge(enablePurge);
        purgeRepaired.setOptAgeLimit((long) ageLimit.intValue());
        purgeRepaired.setOptAgeUnits(PurgeRepaired.PURGE_DAYS);
        purgeRepaired.setOptEnablePurgeSize(enablePurgeSize);
        purgeRepaired.setOptPurgeSize(purgeSize.longValue());

        purgeRepaired.setOptApplyModeEnablePurge(submissionsApplyMode);
        purgeRepaired.setOptApplyModeAgeLimit(submissionsApplyMode);
        purgeRepaired.setOptApplyModeAgeUnits(submissionsApplyMode);
        purgeRepaired.setOptApplyModeEnablePurgeSize(submissionsApplyMode);
        purgeRepaired.setOptApplyModePurgeSize(submissionsApplyMode);
        return purgeRepaired;
    }
    private PurgeBackup getPurgeBackup(CleanupOptions serverAvPolicy, Integer submissionsApplyMode) {
        // Same as getPurgeRepaired, for the backup-file attributes.
        CleanupOptions defaults= new CleanupOptions();
        Boolean enablePurge= (Boolean)getValue(serverAvPolicy, "@AutoPurgeBackupFiles",defaults.getDefAutoPurgeBackupFiles());
        Integer ageLimit    = (Integer)getValue(serverAvPolicy, "@PurgeBackupFilesAfter",defaults.getDefPurgeBackupFilesAfter());
        Boolean enablePurgeSize= (Boolean)getValue(serverAvPolicy, "@EnablePurgeBackupFilesSize",defaults.getDefEnablePurgeBackupFilesSize());
        Integer purgeSize   = (Integer)getValue(serverAvPolicy, "@PurgeBackupFilesSize",defaults.getDefPurgeBackupFilesSize());

        PurgeBackup purgeBackup= new PurgeBackup();
        purgeBackup.setOptEnablePurge(enablePurge);
        purgeBackup.setOptAgeLimit((long) ageLimit.intValue());
        purgeBackup.setOptAgeUnits(PurgeBackup.PURGE_DAYS);
        purgeBackup.setOptEnablePurgeSize(enablePurgeSize);
        purgeBackup.setOptPurgeSize(purgeSize.longValue());

        purgeBackup.setOptApplyModeEnablePurge(submissionsApplyMode);
        purgeBackup.setOptApplyModeAgeLimit(submissionsApplyMode);
        purgeBackup.setOptApplyModeAgeUnits(submissionsApplyMode);
        purgeBackup.setOptApplyModeEnablePurgeSize(submissionsApplyMode);
        purgeBackup.setOptApplyModePurgeSize(submissionsApplyMode);
        return purgeBackup;
    }
    private PurgeQuarantined getPurgeQuarantined(CleanupOptions serverAvPolicy, Integer submissionsApplyMode) {
        // Same as getPurgeRepaired, for the quarantined-file attributes.
        CleanupOptions defaults= new CleanupOptions();
        Boolean enablePurge= (Boolean)getValue(serverAvPolicy, "@AutoPurgeQuarantinedFiles",defaults.getDefAutoPurgeQuarantinedFiles());
        Integer ageLimit    = (Integer)getValue(serverAvPolicy, "@PurgeQuarantinedFilesAfter",defaults.getDefPurgeQuarantinedFilesAfter());
        Boolean enablePurgeSize= (Boolean)getValue(serverAvPolicy, "@EnablePurgeQuarantinedFilesSize",defaults.getDefEnablePurgeQuarantinedFilesSize());
        Integer purgeSize   = (Integer)getValue(serverAvPolicy, "@PurgeQuarantinedFilesSize",defaults.getDefPurgeQuarantinedFilesSize());

        PurgeQuarantined purgeQuarantined= new PurgeQuarantined();
        purgeQuarantined.setOptEnablePurge(enablePurge);
        purgeQuarantined.setOptAgeLimit((long) ageLimit.intValue());
        purgeQuarantined.setOptAgeUnits(PurgeQuarantined.PURGE_DAYS);
        purgeQuarantined.setOptEnablePurgeSize(enablePurgeSize);
        purgeQuarantined.setOptPurgeSize(purgeSize.longValue());

        purgeQuarantined.setOptApplyModeEnablePurge(submissionsApplyMode);
        purgeQuarantined.setOptApplyModeAgeLimit(submissionsApplyMode);
        purgeQuarantined.setOptApplyModeAgeUnits(submissionsApplyMode);
        purgeQuarantined.setOptApplyModeEnablePurgeSize(submissionsApplyMode);
        purgeQuarantined.setOptApplyModePurgeSize(submissionsApplyMode);
        return purgeQuarantined;
    }

    private AVAutoProtect getAVAutoProtect(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        AvFileAp avFileApDefaults = new AvFileAp();

        // Enable and lock, read from AvAutoProtect/AvFileAp with AvFileAp defaults, also decide
        // the download advisor flags at the end.
        Boolean enableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/@Enable" , avFileApDefaults.getDefEnable());
        Boolean lockEnableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/@LockEnableFileAp" , avFileApDefaults.getDefLockEnableFileAp());

        AVAutoProtect agentAutoProtect = new AVAutoProtect();
        agentAutoProtect.setName(CompilerUtil.createName(agentAutoProtect, locationId));
        agentAutoProtect.setOptEnableAutoProtect(enableFileAutoProtect);
        agentAutoProtect.setOptLockEnableAutoProtect(lockEnableFileAutoProtect);
        agentAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);
        FileTypes fileTypes = (FileTypes)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/ApFileScanDetails/FileTypes"             , null);
        agentAutoProtect.setOptFileTypes(          getFileTypes(fileTypes, applyMode));
        // Scan options, advanced options (osType 1) and drive types are all read under
        // AvAutoProtect.
        agentAutoProtect.setOptScanOptions(        getScanOptions(serverAvPolicy, applyMode, "AvAutoProtect"));
        // OS type 1: Windows
        agentAutoProtect.setOptAdvancedAPScanOptions( getAdvancedAPScanOptions(serverAvPolicy, applyMode, "AvAutoProtect", 1));

        agentAutoProtect.setOptDriveTypes(getDriveTypes(serverAvPolicy, applyMode, "AvAutoProtect", 1));

        // The same ApActions element feeds the remediation options and the action categories.
        ApActions apActions = (ApActions)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/ApActions", null);
        agentAutoProtect.setOptRemediationOptions(getRemediationOptions(apActions, applyMode,false));

        // true adds the download category with default actions when the policy defines none.
        APActions agentApActions = getAPActions(apActions, applyMode, true);
        agentAutoProtect.setOptAPActions(agentApActions);
        agentAutoProtect.setOptNotificationOptions(getAutoProtectNotificationOptions(serverAvPolicy, applyMode, "AvAutoProtect"));
        // Also stores the threshold in downloadAdvisorValueForCloudScan for the cloud-scan
        // confidence levels.
        agentAutoProtect.setOptDownloadAdvisorOptions( getDownloadAdvisorOptions(serverAvPolicy,applyMode,enableFileAutoProtect, lockEnableFileAutoProtect, "AvAutoProtect"));
        return agentAutoProtect;
    }

    private LinuxAVAutoProtect getLinuxAVAutoProtect(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        AvFileAp avFileApDefaults = new AvFileAp();
        // Linux reads the same structure under LinuxAvAutoProtect with osType 3, and gets no
        // remediation or download advisor options.
        Boolean enableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/@Enable" , avFileApDefaults.getDefEnable());
        Boolean lockEnableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/@LockEnableFileAp" , avFileApDefaults.getDefLockEnableFileAp());

        LinuxAVAutoProtect agentAutoProtect = new LinuxAVAutoProtect();
        agentAutoProtect.setName(CompilerUtil.createName(agentAutoProtect, locationId));
        agentAutoProtect.setOptEnableAutoProtect(enableFileAutoProtect);
        agentAutoProtect.setOptLockEnableAutoProtect(lockEnableFileAutoProtect);
        agentAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);
        FileTypes fileTypes = (FileTypes)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/ApFileScanDetails/FileTypes"             , null);
        agentAutoProtect.setOptFileTypes(          getFileTypes(fileTypes, applyMode));
        agentAutoProtect.setOptScanOptions(        getScanOptions(serverAvPolicy, applyMode, "LinuxAvAutoProtect"));

        // OS type 3: Linux
        agentAutoProtect.setOptAdvancedAPScanOptions( getAdvancedAPScanOptions(serverAvPolicy, applyMode, "LinuxAvAutoProtect", 3));

        agentAutoProtect.setOptDriveTypes(getDriveTypes(serverAvPolicy, applyMode, "LinuxAvAutoProtect", 3));

        ApActions apActions = (ApActions)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/ApActions", null);
        APActions agentApActions = getAPActions(apActions, applyMode, true);

        agentAutoProtect.setOptAPActions(agentApActions);

        agentAutoProtect.setOptNotificationOptions(getAutoProtectNotificationOptions(serverAvPolicy, applyMode, "LinuxAvAutoProtect"));
        return agentAutoProtect;
    }

    private ElamDriverOptions getElamDriverOptions(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        com.ralrora.scm.common.configobject.schema.ElamDriverOptions elamDriverOptions = new com.ralrora.scm.common.configobject.schema.ElamDriverOptions();

        // All three values fall back to the schema ElamDriverOptions defaults; the apply mode is
        // stored once, as ApplyModeEnabled.
        Boolean enableElamDriver = (Boolean)getValue(serverAvPolicy, "ElamDriverOptions/@EnableElamDriver"     , elamDriverOptions.getDefEnableElamDriver());
        Boolean lockEnableElamDriver = (Boolean)getValue(serverAvPolicy, "ElamDriverOptions/@LockEnableElamDriver",elamDriverOptions.getDefLockEnableElamDriver());
        Integer alterElamDriverResult = (Integer)getValue(serverAvPolicy, "ElamDriverOptions/@AlterElamDriverResult"     , elamDriverOptions.getDefAlterElamDriverResult());

        ElamDriverOptions agentElamDriverOptions = new ElamDriverOptions();
        agentElamDriverOptions.setName(CompilerUtil.createName(agentElamDriverOptions, locationId));
        agentElamDriverOptions.setOptEnableElamDriver(enableElamDriver);
        agentElamDriverOptions.setOptLockEnableElamDriver(lockEnableElamDriver);
        agentElamDriverOptions.setOptAlterElamDriverResult(alterElamDriverResult);
        agentElamDriverOptions.setOptApplyModeEnabled(applyMode);

        return agentElamDriverOptions;
    }

	private MacAVAutoProtect getAVAutoProtectForMac(final AvPolicy serverAvPolicy, final Integer applyMode, final String locationId) {

		final AvFileAp avFileApDefaults = new AvFileAp();
		// Enable and lock come from MacAvAutoProtect/AvFileAp, with AvFileAp defaults.
		final Boolean enableFileAutoProtect = (Boolean) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/@Enable",
				avFileApDefaults.getDefEnable());
		final Boolean lockEnableFileAutoProtect = (Boolean) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/@LockEnableFileAp",
				avFileApDefaults.getDefLockEnableFileAp());

		final MacAVAutoProtect agentMacAVAutoProtect = new MacAVAutoProtect();
		agentMacAVAutoProtect.setName(CompilerUtil.createName(agentMacAVAutoProtect, locationId));
		agentMacAVAutoProtect.setOptEnableAutoProtect(enableFileAutoProtect);
		agentMacAVAutoProtect.setOptLockEnableAutoProtect(lockEnableFileAutoProtect);
		agentMacAVAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);

		final ApActions schemaApActions = (ApActions) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/ApActions", null);
		// The Mac actions hold only the macro virus action, which the scan options below are
		// derived from.
		final APActions agentAPActions = getMacAPActions(schemaApActions, applyMode);
		agentMacAVAutoProtect.setOptAPActions(agentAPActions);
		// The scan options are derived from the compiled actions, so they must be built after
		// them.
		agentMacAVAutoProtect.setOptScanOptions(getMacScanOptions(agentAPActions));
		agentMacAVAutoProtect.setOptNotificationOptions(getAutoProtectNotificationOptions(serverAvPolicy, applyMode, "MacAvAutoProtect"));
		agentMacAVAutoProtect.setOptCompressedFiles(getMacCompressedFiles(serverAvPolicy, "MacAvAutoProtect/AvFileAp"));
		agentMacAVAutoProtect.setOptApScanOptions(getMacApScanOptions(serverAvPolicy));
		agentMacAVAutoProtect.setOptMountDiskScanOptions(getMacMountDiskScanOptions(serverAvPolicy));
		agentMacAVAutoProtect.setOptOptimizedMountScan(getOptimizedMountScanOptions(serverAvPolicy));

		return agentMacAVAutoProtect;
	}

	private static MountDiskScanOptions getMacMountDiskScanOptions(final AvPolicy serverAvPolicy) {

		MountDiskScanOptions agentMdso = null;
		final com.ralrora.scm.common.configobject.schema.MountDiskScanOptions defaultMDSOptions = new com.ralrora.scm.common.configobject.schema.MountDiskScanOptions();
		// A missing element gives an object built entirely from MountDiskScanOptions and DiskTypes
		// defaults.
		final com.ralrora.scm.common.configobject.schema.MountDiskScanOptions schemaMdso = (com.ralrora.scm.common.configobject.schema.MountDiskScanOptions) getValue(
				serverAvPolicy, "MacAvAutoProtect/AvFileAp/MountDiskScanOptions", null);

		agentMdso = new MountDiskScanOptions();
		agentMdso.setEnabled((Boolean) getValue(schemaMdso, "@Enabled", defaultMDSOptions.getDefEnabled()));
		agentMdso.setShowProgress((Boolean) getValue(schemaMdso, "@ShowProgress", defaultMDSOptions.getDefShowProgress()));

		final DiskTypes agentDts = new DiskTypes();
		final com.ralrora.scm.common.configobject.schema.DiskTypes defDts = new com.ralrora.scm.common.configobject.schema.DiskTypes();

		// The disk types are attributes of the DiskTypes child, such as DiskTypes/@All.
		agentDts.setOptAll((Boolean) getValue(schemaMdso, "DiskTypes/@All", defDts.getDefAll()));
		agentDts.setOptAudioVideoDisk((Boolean) getValue(schemaMdso, "DiskTypes/@AudioVideoDisk", defDts.getDefAudioVideoDisk()));
		agentDts.setOptDataDisk((Boolean) getValue(schemaMdso, "DiskTypes/@DataDisk", defDts.getDefDataDisk()));
		agentDts.setOptIPOD((Boolean) getValue(schemaMdso, "DiskTypes/@IPOD", defDts.getDefIPOD()));
		agentDts.setOptAllOtherDisks((Boolean) getValue(schemaMdso, "DiskTypes/@AllOtherDisks", defDts.getDefAllOtherDisks()));

		agentMdso.setOptDiskTypes(agentDts);

		return agentMdso;

	}

	private static com.ralrora.scm.common.configobject.agent.OptimizedMountScan getOptimizedMountScanOptions(final AvPolicy serverAvPolicy) {

		final com.ralrora.scm.common.configobject.agent.OptimizedMountScan agentOms = new com.ralrora.scm.common.configobject.agent.OptimizedMountScan();

		try {

			// The defaults come from the shared DEF_MAC_OPT_MOUNT_SCAN disk types, built once from
			// PolicyUtils.getDefaultOptimizedMountScan(null).
			final com.ralrora.scm.common.configobject.schema.DiskTypes defDts = DEF_MAC_OPT_MOUNT_SCAN.getOptDiskTypes();
			final OptimizedMountScan schemaOms = (OptimizedMountScan) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/OptimizedMountScan", null);

			final DiskTypes agentDts = new DiskTypes();
			agentDts.setOptDataDisk((Boolean) getValue(schemaOms, "DiskTypes/@DataDisk", defDts.getDefDataDisk()));
			agentDts.setOptAllOtherDisks((Boolean) getValue(schemaOms, "DiskTypes/@AllOtherDisks", defDts.getDefAllOtherDisks()));

			agentOms.setOptDiskTypes(agentDts);

		} catch (final Exception ex) {
			// Any exception is logged, and the object is then returned without disk types.
			ServerLogger.log(Level.SEVERE, "Exception while parsing OptimizedMountScanOptions for AV Policy");
			ServerLogger.log(ex);
		}

		return agentOms;
	}

	private static ApScanOptions getMacApScanOptions(final AvPolicy serverAvPolicy) {

		final com.ralrora.scm.common.configobject.schema.ApScanOptions defaultSchemaApScanOptions = new com.ralrora.scm.common.configobject.schema.ApScanOptions();
		final com.ralrora.scm.common.configobject.schema.ApScanOptions schemaApScanOptions = (com.ralrora.scm.common.configobject.schema.ApScanOptions) getValue(
				serverAvPolicy, "MacAvAutoProtect/AvFileAp/ApScanOptions", null);

		ApScanOptions agentApScanOptions = null;

		agentApScanOptions = new ApScanOptions();

		// Where-to-scan falls back to the schema default; the file and folder listings are built
		// even when the element is missing, and are then empty.
		final Integer whereToScanFiles = (Integer) getValue(schemaApScanOptions, "@WhereToScanFiles",
				defaultSchemaApScanOptions.getDefWhereToScanFiles());

		agentApScanOptions.setWhereToScanFiles(whereToScanFiles);

		agentApScanOptions.setOptFileListingDetails(getFileListingDetails(schemaApScanOptions));
		agentApScanOptions.setOptFolderListingDetails(getFolderListingDetails(schemaApScanOptions));

		return agentApScanOptions;
	}

	private static com.ralrora.scm.common.configobject.agent.FileListingDetails getFileListingDetails(
			final com.ralrora.scm.common.configobject.schema.ApScanOptions schemaApScanOptions) {

		final com.ralrora.scm.common.configobject.schema.FileListingDetails dbFld = (com.ralrora.scm.common.configobject.schema.FileListingDetails) getValue(
				schemaApScanOptions, "FileListingDetails", null);
		final FileListingDetails agentFld = new FileListingDetails();

		// Each absolute path's content becomes one Path, in order; a null or empty listing gives
		// an empty FileListingDetails.
		if (null != dbFld && dbFld.getAbsolutePathCount() > 0) {
			final int tmpLimit = dbFld.getAbsolutePathCount();
			Path tmpAbs = null;
			for (int idx = 0; idx < tmpLimit; idx++) {
				tmpAbs = new Path();
				tmpAbs.setOptContent(dbFld.getAbsolutePath(idx).getContent());
				agentFld.addPath(tmpAbs);
			}
		}

		return agentFld;
	}

	private static com.ralrora.scm.common.configobject.agent.FolderListingDetails getFolderListingDetails(
			final com.ralrora.scm.common.configobject.schema.ApScanOptions schemaApScanOptions) {

		final com.ralrora.scm.common.configobject.schema.FolderListingDetails dbFld = (com.ralrora.scm.common.configobject.schema.FolderListingDetails) getValue(
				schemaApScanOptions, "FolderListingDetails", null);
		final FolderListingDetails agentFld = new FolderListingDetails();

		// Same as getFileListingDetails, for folder listings.
		if (null != dbFld && dbFld.getAbsolutePathCount() > 0) {
			final int tmpLimit = dbFld.getAbsolutePathCount();
			Path tmpAbs = null;
			for (int idx = 0; idx < tmpLimit; idx++) {
				tmpAbs = new Path();
				tmpAbs.setOptContent(dbFld.getAbsolutePath(idx).getContent());
				agentFld.addPath(tmpAbs);
			}
		}

		return agentFld;
	}

	private com.ralrora.scm.common.configobject.agent.DownloadAdvisorOptions getDownloadAdvisorOptions(final AvPolicy serverAvPolicy, final Integer applyMode,
			final Boolean enableFileAutoProtect, final Boolean lockEnableFileAutoProtect, final String parentTagName) {
		final com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions apDAOptions = (com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions) getValue(
				serverAvPolicy, parentTagName + "/AvFileAp/DownloadAdvisorOptions", null);
		final com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions defaultsDAOptions = new com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions();
		final com.ralrora.scm.common.configobject.agent.DownloadAdvisorOptions agentDASettings = new com.ralrora.scm.common.configobject.agent.DownloadAdvisorOptions();

		// Every value falls back to a fresh schema DownloadAdvisorOptions default, except the
		// gray-file action and its lock, whose fallbacks come from the agent object.
		final Boolean enabledDA = (Boolean) getValue(apDAOptions, "@EnableDA", defaultsDAOptions.getDefEnableDA());
		final Boolean lockEnableDA = (Boolean) getValue(apDAOptions, "@LockEnableDA", defaultsDAOptions.getDefLockEnableDA());

		final Boolean dAProgress = (Boolean) getValue(apDAOptions, "@DAProgress", defaultsDAOptions.getDefDAProgress());
		final Boolean lockDAProgress = (Boolean) getValue(apDAOptions, "@LockDAProgress", defaultsDAOptions.getDefLockDAProgress());

		final Integer dAThreshold = (Integer) getValue(apDAOptions, "@DAThreshold", defaultsDAOptions.getDefDAThreshold());
		// Stored for getDAThresholdForCloudScanLevel, so scans compiled later in this compile
		// reuse this threshold.
		downloadAdvisorValueForCloudScan = dAThreshold;
		final Boolean lockDAThreshold = (Boolean) getValue(apDAOptions, "@LockDAThreshold", defaultsDAOptions.getDefLockDAThreshold());

		final Boolean dATrustIntranet = (Boolean) getValue(apDAOptions, "@DATrustIntranet", defaultsDAOptions.getDefDATrustIntranet());
		final Boolean lockDATrustIntranet = (Boolean) getValue(apDAOptions, "@LockDATrustIntranet", defaultsDAOptions.getDefLockDATrustIntranet());
		final Boolean prevalenceThresholdEnable = (Boolean) getValue(apDAOptions, "@DAPrevalenceThresholdEnable",
				defaultsDAOptions.getDefDAPrevalenceThresholdEnable());
		final Boolean firstSeenThresholdEnable = (Boolean) getValue(apDAOptions, "@DAFirstSeenThresholdEnable",
				defaultsDAOptions.getDefDAFirstSeenThresholdEnable());
		final Integer prevalenceThreshold = (Integer) getValue(apDAOptions, "@DAPrevalenceThreshold", defaultsDAOptions.getDefDAPrevalenceThreshold());
		final Integer firstSeenDaysThreshold = (Integer) getValue(apDAOptions, "@DAFirstSeenDaysThreshold",
				defaultsDAOptions.getDefDAFirstSeenDaysThreshold());

		final Boolean displayNotification = (Boolean) getValue(apDAOptions, "@DisplayNotification", defaultsDAOptions.getDefDisplayNotification());
		final Boolean lockDisplayNotification = (Boolean) getValue(apDAOptions, "@LockDisplayNotification",
				defaultsDAOptions.getDefLockDisplayNotification());
		final String notificationText = (String) getValue(apDAOptions, "NotificationMessage/text()", null);

		// The business text falls back to the schema object's optional value rather than to a
		// getDef default.
		final String notificationBusinessAgreementText = (String) getValue(apDAOptions, "@BusinessMessageText",
				defaultsDAOptions.getOptBusinessMessageText());
		final Boolean displayBusinessReason = (Boolean) getValue(apDAOptions, "@DisplayBusinessReason", defaultsDAOptions.getDefDisplayBusinessReason());

		final Integer firstDaAction = (Integer) getValue(apDAOptions, "@DAGrayFirstAction", agentDASettings.getDefDAGrayFirstAction());
		final Boolean lockDaFirstAction = (Boolean) getValue(apDAOptions, "@LockDAGrayFirstAction", agentDASettings.getDefLockDAGrayFirstAction());
		// EnableDA follows the policy only while file auto-protect is on; with it off EnableDA is
		// sent as false. Its lock is then true if auto-protect is locked, else the download
		// advisor's own lock, so auto-protect off and locked with EnableDA true sends false,
		// locked.
		if (enableFileAutoProtect) {
			agentDASettings.setOptEnableDA(enabledDA);
			agentDASettings.setOptLockEnableDA(lockEnableDA);
		} else { // file auto-protect is disabled
			agentDASettings.setOptEnableDA(enableFileAutoProtect);
			if (lockEnableFileAutoProtect) {
				agentDASettings.setOptLockEnableDA(lockEnableFileAutoProtect);
			} else {
				agentDASettings.setOptLockEnableDA(lockEnableDA);
			}
		}

		agentDASettings.setOptDAProgress(dAProgress);
		agentDASettings.setOptLockDAProgress(lockDAProgress);
		agentDASettings.setOptDAThreshold(dAThreshold);
		agentDASettings.setOptLockDAThreshold(lockDAThreshold);
		agentDASettings.setOptDATrustIntranet(dATrustIntranet);
		agentDASettings.setOptLockDATrustIntranet(lockDATrustIntranet);
		agentDASettings.setOptDAPrevalenceThresholdEnable(prevalenceThresholdEnable);
		agentDASettings.setOptDAFirstSeenThresholdEnable(firstSeenThresholdEnable);
		agentDASettings.setOptDAFirstSeenDaysThreshold(firstSeenDaysThreshold);
		agentDASettings.setOptDAPrevalenceThreshold(prevalenceThreshold);
		agentDASettings.setOptApplyModeEnableDA(applyMode);
		agentDASettings.setOptApplyModeDAProgress(applyMode);
		agentDASettings.setOptApplyModeDAThreshold(applyMode);
		agentDASettings.setOptApplyModeDAGrayPrompt(applyMode);
		agentDASettings.setOptApplyModeDATrustIntranet(applyMode);
		agentDASettings.setOptDAGrayFirstAction(firstDaAction);
		// Prompting for gray files is on for every first action except IGNORE.
		if (com.ralrora.scm.common.configobject.agent.DownloadAdvisorOptions.IGNORE.equals(firstDaAction)) {// if first action is ignore, never prompt for gray
			// files
			agentDASettings.setOptDAGrayPrompt(Boolean.FALSE);
		} else {
			agentDASettings.setOptDAGrayPrompt(Boolean.TRUE);
		}
		// The first-action lock also locks the prompt flag.
		agentDASettings.setOptLockDAGrayPrompt(lockDaFirstAction);
		agentDASettings.setOptLockDAGrayFirstAction(lockDaFirstAction);
		agentDASettings.setOptApplyModeDAGrayFirstAction(applyMode);

		// The notification and business texts are always attached, possibly with null content.
		final DANotificationOptions daNotificationOptions = new DANotificationOptions();

		final DAMessageText daText = new DAMessageText();
		daText.setOptContent(notificationText);
		daNotificationOptions.setOptDAMessageText(daText);

		final BusinessMessageText businessText = new BusinessMessageText();
		businessText.setOptContent(notificationBusinessAgreementText);
		daNotificationOptions.setOptBusinessMessageText(businessText);

		daNotificationOptions.setOptLockDisplayMessage(lockDisplayNotification);
		daNotificationOptions.setOptDisplayBusinessReason(displayBusinessReason);
		daNotificationOptions.setOptDisplayMessage(displayNotification);
		daNotificationOptions.setOptApplyModeDisplayMessage(applyMode);
		agentDASettings.setOptDANotificationOptions(daNotificationOptions);
		return agentDASettings;
	}

	private NotificationOptions getAutoProtectNotificationOptions(final AvPolicy serverAvPolicy, final Integer applyMode, final String parentTagName) {
		final com.ralrora.scm.common.configobject.schema.ApFileNotifications apFileNotifications = (com.ralrora.scm.common.configobject.schema.ApFileNotifications) getValue(
				serverAvPolicy, parentTagName + "/AvFileAp/ApFileNotifications", null);
		NotificationOptions notificationOptions = null;

		// Unlike most builders this returns null when ApFileNotifications is missing, so no
		// notification section is sent.
		if (null != apFileNotifications) {
			notificationOptions = new NotificationOptions();
			final com.ralrora.scm.common.configobject.schema.ApFileNotifications defaults = new com.ralrora.scm.common.configobject.schema.ApFileNotifications();

			final Boolean displayNotification = (Boolean) getValue(apFileNotifications, "@DisplayNotification",
					defaults.getDefDisplayNotification());

			final Boolean lockDisplayNotification = (Boolean) getValue(apFileNotifications, "@LockDisplayNotification",
					defaults.getDefLockDisplayNotification());

			final String notificationText = (String) getValue(apFileNotifications, "NotificationMessage/text()", null);
			notificationOptions.setOptDisplayMessage(displayNotification);
			notificationOptions.setOptLockDisplayMessage(lockDisplayNotification);
			notificationOptions.setOptApplyModeDisplayMessage(applyMode);
			notificationOptions.setOptMessageText(createMessageText(notificationText, lockDisplayNotification, applyMode));

			// The result-dialog flags share the same apply mode.
			final Boolean displayResultNotification = (Boolean) getValue(apFileNotifications, "@DisplayApResults", defaults.getDefDisplayApResults());

			final Boolean lockDisplayResultNotification = (Boolean) getValue(apFileNotifications, "@LockDisplayApResults",
					defaults.getDefLockDisplayApResults());

			notificationOptions.setOptDisplayResultDialog(displayResultNotification);
			notificationOptions.setOptLockDisplayResultDialog(lockDisplayResultNotification);
			notificationOptions.setOptApplyModeDisplayResultDialog(applyMode);
		}

		return notificationOptions;
	}

	private MessageText createMessageText(String notificationText, final Boolean lockDisplayNotification, final Integer applyMode) {
		// Replaces every CRLF, CR or LF with a backslash and n, so "Line1\r\nLine2" becomes one
		// line with those two characters between the words. The Java literal "\\\\n" is backslash,
		// backslash, n, which replaceAll turns into one literal backslash and n. A null text stays
		// null.
		if (notificationText != null) {
			notificationText = pattern.matcher(notificationText).replaceAll("\\\\n");
		}

		final MessageText messageText = new MessageText();
		messageText.setOptContent(notificationText);
		messageText.setOptlocked(lockDisplayNotification);
		messageText.setOptApplyMode(applyMode);
		return messageText;
	}

	private ScanOptions getScanOptions(final AvPolicy serverAvPolicy, final Integer applyMode, final String parentTagName) {
		final ApFileScanDetails apFileScanDetailsDefaults = new ApFileScanDetails();
		// Reads ScanSecurityRisks and its lock under parentTagName/AvFileAp/ApFileScanDetails; the
		// flag is unboxed, so its default must be non-null.
		final Boolean enableScanSecurityRisks = (Boolean) getValue(serverAvPolicy, parentTagName + "/AvFileAp/ApFileScanDetails/@ScanSecurityRisks",
				apFileScanDetailsDefaults.getDefScanSecurityRisks());

		final Boolean lockEnableScanSecurityRisks = (Boolean) getValue(serverAvPolicy, parentTagName + "/AvFileAp/ApFileScanDetails/@LockScanSecurityRisks",
				apFileScanDetailsDefaults.getDefLockScanSecurityRisks());

		ScanLess scanLess = null;
		// The scan-less settings here come from the auto-protect file scan details, not from the
		// general settings.
		scanLess = (ScanLess) getValue(serverAvPolicy, parentTagName + "/AvFileAp/ApFileScanDetails/ScanLess", null);
		final ScanOptions scanOptions = new ScanOptions();
		// If enableScanSecurityRisks is true, pass VIRAL_HEURISTIC|NON_VIRAL, otherwise VIRAL_HEURISTIC
		scanOptions.setOptScanForSecurityRisks(enableScanSecurityRisks.booleanValue() ? ScanOptions.VIRAL_HEURISTIC_AND_NONVIRAL : ScanOptions.VIRAL_HEURISTIC);
		scanOptions.setOptLockScanForSecurityRisks(lockEnableScanSecurityRisks);
		scanOptions.setOptApplyModeScanForSecurityRisks(applyMode);

		// Block security risks is always turned on and locked for AP
		scanOptions.setOptBlockSecurityRisks(Boolean.TRUE);
		scanOptions.setOptLockBlockSecurityRisks(Boolean.TRUE);
		scanOptions.setOptApplyModeBlockSecurityRisks(applyMode);

		scanOptions.setOptScanLess(getScanLessSettings(scanLess, applyMode));
		return scanOptions;
	}

	private static ScanOptions getMacScanOptions(final APActions agentAPActions) {
		ScanOptions scanOptions = null;
		// Needs a non-null macro virus action, which getMacAPActions always sets. A first action
		// other than LEAVE_ALONE enables auto-repair; a second other than LEAVE_ALONE enables
		// quarantine.
		final MacroVirusAction macroVirusAction = agentAPActions.getOptMacroVirusAction();
		final Boolean autoRepairInfFiles = !(MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptFirstAction()));
		final Boolean qauarantineUnRepairableFiles = !(MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptSecondAction()));
		scanOptions = new ScanOptions();
		scanOptions.setOptAutoRepairInfectedFiles(autoRepairInfFiles);
		scanOptions.setOptQuarantineUnrepairableFiles(qauarantineUnRepairableFiles);
		return scanOptions;
	}

	private APActions getMacAPActions(ApActions apActions, Integer applyMode) {
		
		// Only the macro virus action is compiled for Mac; the other categories stay unset.
		APActions actions = new APActions();
		
		// setup default values for Mac OS X
		MacroVirusAction macroVirusActionDefaults = new MacroVirusAction();
		macroVirusActionDefaults.setOptFirstAction(MacroVirusAction.CLEAN_THREAT);
		macroVirusActionDefaults.setOptSecondAction(MacroVirusAction.QUARANTINE_THREAT);
		macroVirusActionDefaults.setOptLockFirstAction(true);
		macroVirusActionDefaults.setOptLockSecondAction(true);
		
		// get macro virus action from server object
		MacroVirusAction macroVirusAction 
			= this.getMacroVirusAction(apActions, applyMode, macroVirusActionDefaults);
		
		// set values
		actions.setOptMacroVirusAction(macroVirusAction);
		
		return actions;
	}
	
	/**
	 * 
	 * @param apActions - server side ApActions object, may be null
	 * @param applyMode - apply mode set on every compiled action
	 * @param compileDownload - whether a default download category is added when none is defined
	 * @return agent side APActions object
	 */
	private APActions getAPActions(ApActions apActions, Integer applyMode, boolean compileDownload) {
		
		// A null ApActions takes the else branch below and gets a full set of default categories.
		APActions actions = new APActions();
		
		if (apActions != null) {
			// loop through and handle matching on server object
			Set<String> compiledUberCategories = new HashSet<String>();
			
			// Groups are handled in document order and later ones overwrite earlier results: a
			// "MacroVirusAction" group after group "1" replaces the macro action set from item
			// "1:0".
			for (int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
				SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
				// Group names come as "1" and "2" or as "Malware", "MacroVirusAction",
				// "NonMacroVirusAction" and "SecurityRisksAction"; any other name is ignored.
				String groupName = group.getName();
				
				// compare/handle like data sets
				if ("1".equals(groupName) || "Malware".equals(groupName)) {
					
					// Besides building the malware category, this may set the macro and non-macro
					// actions on actions from item "1:0".
					UberMalwareAction uberMalwareAction = getUberMalwareAction(actions,
                                                                                                                           group, applyMode,
                                                                                                                           compileDownload);
					// set uberMalwareAction value
					actions.setOptUberMalwareAction(uberMalwareAction);
                                        // Recorded so the default malware category is not added
                                        // again after the loop.
                                        compiledUberCategories.add("1");
					
				} else if ("2".equals(groupName)) {
					// get security actions
					SecurityRisksAction securityRisksAction = getSecurityRisksAction(group, applyMode);
					
					// set value
					actions.setOptSecurityRisksAction(securityRisksAction);
					
					// get expanded security risk actions
					UberSecurityRisksAction uberSecurityRisksAction
							= getUberSecurityRisksAction(securityRisksAction, group, applyMode);
					
					// set value
					actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
                                        compiledUberCategories.add("2");
					
				} else if ("MacroVirusAction".equals(groupName)) {
					// get macro virus action from server object
					MacroVirusAction macroVirusAction 
							= getMacroVirusAction(apActions, applyMode);
					
					// set value
					actions.setOptMacroVirusAction(macroVirusAction);
					
				} else if ("NonMacroVirusAction".equals(groupName)) {
					// get non macro virus action from server object
					NonMacroVirusAction nonMacroVirusAction = getNonMacroVirusAction(apActions, applyMode);
					
					// set value
					actions.setOptNonMacroVirusAction(nonMacroVirusAction);
					
				} else if ("SecurityRisksAction".equals(groupName)) {
					// get security actions
					SecurityRisksAction securityRisksAction
							= getSecurityRisksAction(apActions, applyMode);
					
					// set value
					actions.setOptSecurityRisksAction(securityRisksAction);
					
					// get expanded security risk actions
					UberSecurityRisksAction uberSecurityRisksAction
							= getUberSecurityRisksAction(securityRisksAction, group, applyMode);
					
					// set value
					actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
                                        // Both forms of the security-risk group count as category
                                        // "2".
                                        compiledUberCategories.add("2");
				}
			}
			
			// Missing categories are filled with defaults, so the result always has both uber
			// actions; the macro and non-macro actions are set only if some group supplied them.
			if(!compiledUberCategories.contains("1"))
			{
                            // get default uber malware action
                            UberMalwareAction uberMalwareAction
                                            = getUberMalwareAction(actions, null, applyMode, compileDownload);

                            // set value
                            actions.setOptUberMalwareAction(uberMalwareAction);
			}
			
			// get default security risk actions, if none are defined on the server object
                        if (!compiledUberCategories.contains("2")) {
                            
                            // With no group "2", the per-category risk actions come from
                            // getSecurityRisksAction with no source, and the uber action from its
                            // defaults.
                            SecurityRisksAction securityRisksAction = getSecurityRisksAction((ApActions) null, applyMode);

                            // set value
                            actions.setOptSecurityRisksAction(securityRisksAction);


                            UberSecurityRisksAction uberSecurityRisksAction = getUberSecurityRisksAction(securityRisksAction,
                                                                                                                                                                  null, applyMode);

                            // set value
                            actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
                            
                        }
			
		} else {
			// map defaults
			// no reference to groups/items defined on server object
			// get default macro virus action
			MacroVirusAction macroVirusAction 
					= getMacroVirusAction((ApActions) null, applyMode);
			
			// set value
			actions.setOptMacroVirusAction(macroVirusAction);
			
			// get default non macro virus action
			NonMacroVirusAction nonMacroVirusAction = getNonMacroVirusAction((ApActions) null, applyMode);
			
			// set value
			actions.setOptNonMacroVirusAction(nonMacroVirusAction);
			
			// get default security risk actions
			SecurityRisksAction securityRisksAction = getSecurityRisksAction((ApActions) null, applyMode);
			
			// set value
			actions.setOptSecurityRisksAction(securityRisksAction);
				
			// get default uber malware action
			UberMalwareAction uberMalwareAction
					= getUberMalwareAction(actions,
										   null, applyMode, compileDownload);
			
			// set value
			actions.setOptUberMalwareAction(uberMalwareAction);
			
			// get default uber security risks action
			UberSecurityRisksAction uberSecurityRisksAction
					= getUberSecurityRisksAction(securityRisksAction,
												 null, applyMode);
			
			// set value
			actions.setOptUberSecurityRisksAction(uberSecurityRisksAction);
		}
		
		// Every branch ends with both uber actions set on the returned object.
		return actions;
	}
	
	/**
	 * With group null every value comes from the UberMalwareAction defaults and no subcategories
	 * are added, except the download one when compileDownload is true.
	 */
	private UberMalwareAction getUberMalwareAction(APActions actions,
												   SecurityRiskGroup group, Integer applyMode, boolean compileDownload) {
		
		// set up UberMalwareAction default values
		UberMalwareAction uberMalwareAction = new UberMalwareAction();
		
		// get actions values from server object for malware group, if they are set
		Integer firstAction 
			= (Integer) this.getValue(group, "ApAction/@FirstAction", uberMalwareAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(group, "ApAction/@LockFirstAction", uberMalwareAction.getDefLockFirstAction());
		Integer secondAction = null;
		// The second action is forced to LEAVE_ALONE when the first one is; the same check recurs
		// in every action builder of this class.
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(group, "ApAction/@SecondAction", uberMalwareAction.getDefSecondAction());
		}
		// Both actions then go through convertAction, so a raw value other than CLEAN, DELETE,
		// LOG_ONLY or QUARANTINE is stored as null.
		Boolean lockSecondAction 
			= (Boolean) this.getValue(group, "ApAction/@LockSecondAction", uberMalwareAction.getDefLockSecondAction());
		
		// set actions 
		uberMalwareAction.setOptFirstAction(convertAction(firstAction));
		uberMalwareAction.setOptLockFirstAction(lockFirstAction);
		uberMalwareAction.setOptApplyModeFirstAction(applyMode);
		uberMalwareAction.setOptSecondAction(convertAction(secondAction));
		uberMalwareAction.setOptLockSecondAction(lockSecondAction);
		uberMalwareAction.setOptApplyModeSecondAction(applyMode);
		
		// keep track of what dynacats we compile so the download default is only added when missing
                Set<String> compiledMalwareSubcategories = new HashSet<String>();

		// now get sub-categories
		if (group != null) {			
			
			// loop through and handle malware sub-categories
			for (int i = 0; i < group.getSecurityRiskItemCount(); i++) {
				// Every item becomes a DynaCat unless getDynaCat cannot resolve its name to a
				// numeric id.
				SecurityRiskItem item = group.getSecurityRiskItem(i);
				String itemName = item.getName();
				
				// compare/handle like data sets
				DynaCat dynaCat = getDynaCat(group, item, applyMode, "Malware");

                                if(dynaCat != null) {
                                    // add dynacat to uberMalwareAction
                                    uberMalwareAction.addDynaCat(dynaCat);
                                    // Names are recorded as written, so both "1:18" and
                                    // "DownloadAction" count as the download category below.
                                    compiledMalwareSubcategories.add(itemName);
                                }
				
				// Item "1:0" also sets the macro and non-macro actions on the shared APActions.
				if ("1:0".equals(itemName)) {
					// get macro virus action from server object
					MacroVirusAction macroVirusAction 
							= getMacroVirusAction(item, applyMode);

					// set value
					actions.setOptMacroVirusAction(macroVirusAction);

					// get non macro virus action from server object
					NonMacroVirusAction nonMacroVirusAction 
							= getNonMacroVirusAction(item, applyMode);

					// set value
					actions.setOptNonMacroVirusAction(nonMacroVirusAction);
				}
			}
		}

		// The default download category is added only when compileDownload is true and neither
		// name was compiled; getDynaCat then forces override and lock on and takes the actions
		// from the group or the defaults.
		if(compileDownload
                   && (! compiledMalwareSubcategories.contains("1:18")
                       && ! compiledMalwareSubcategories.contains("DownloadAction")))
		{
                    // make sure to set default values on download category
                    SecurityRiskItem item = new SecurityRiskItem();
                    // The synthetic item carries only its name, so every item-level read falls
                    // back to the group or the default.
                    item.setName("1:18");
                    DynaCat dynaCat = getDynaCat(group, item, applyMode, "Malware");

                    if(dynaCat != null) {
                        // add dynacat to uberMalwareAction
                        uberMalwareAction.addDynaCat(dynaCat);
                    }
		}
		
		return uberMalwareAction;
	}
	
	/**
	 * Also fills securityRisksAction, which the caller passes in and keeps, with per-category
	 * actions for items "2:5" to "2:11" and "2:15"; items with other names only become DynaCats.
	 */
	private UberSecurityRisksAction getUberSecurityRisksAction(SecurityRisksAction securityRisksAction,
																SecurityRiskGroup group, Integer applyMode) {
		
		// set up UberSecurityRisksAction default values
		UberSecurityRisksAction uberSecurityRisksAction = new UberSecurityRisksAction();
		
		// get actions values from server object for spyware group, if they are set
		Integer firstAction 
			= (Integer) this.getValue(group, "ApAction/@FirstAction", uberSecurityRisksAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(group, "ApAction/@LockFirstAction", uberSecurityRisksAction.getDefLockFirstAction());
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(group, "ApAction/@SecondAction", uberSecurityRisksAction.getDefSecondAction());
		}
		Boolean lockSecondAction 
			= (Boolean) this.getValue(group, "ApAction/@LockSecondAction", uberSecurityRisksAction.getDefLockSecondAction());
		
		// set actions 
		uberSecurityRisksAction.setOptFirstAction(convertAction(firstAction));
		uberSecurityRisksAction.setOptLockFirstAction(lockFirstAction);
		uberSecurityRisksAction.setOptApplyModeFirstAction(applyMode);
		uberSecurityRisksAction.setOptSecondAction(convertAction(secondAction));
		uberSecurityRisksAction.setOptLockSecondAction(lockSecondAction);
		uberSecurityRisksAction.setOptApplyModeSecondAction(applyMode);
		
		// now get sub-categories
		if (group != null) {			
			
			// loop through and handle security risk sub-categories
			for (int i = 0; i < group.getSecurityRiskItemCount(); i++) {
				SecurityRiskItem item 
						= group.getSecurityRiskItem(i);
				
				// compare/handle like data sets
                                String itemName = item.getName();

                                // Every item becomes an "Expanded" DynaCat, including those mapped
                                // to per-category actions below.
                                DynaCat dynaCat = getDynaCat(group, item, applyMode, "Expanded");

                                if(dynaCat != null) {
                                        // add dynacat to uberSecurityRisksAction
                                        uberSecurityRisksAction.addDynaCat(dynaCat);
                                }
				// Known ids update the matching per-category action: 2:10 adware, 2:5 hacker
				// tools, 2:6 spyware, 2:7 trackware, 2:8 dialers, 2:9 remote access, 2:11 joke
				// programs and 2:15 cookie.
				if ("2:10".equals(itemName)) {
					// get adware action from server object
					AdwareAction adwareAction 
							= getAdwareAction(item, applyMode);

					// set value
					securityRisksAction.setOptAdwareAction(adwareAction);

				} else if ("2:5".equals(itemName)) {
					// get hacker tools action from server object and set value
					securityRisksAction.setOptHackerToolsAction(getHackerToolsAction(item, applyMode));

				} else if ("2:6".equals(itemName)) {
					// get spyware action from server object and set value
					securityRisksAction.setOptSpywareAction(getSpywareAction(item, applyMode));

				} else if ("2:7".equals(itemName)) {
					// get trackware action from server object and set value
					securityRisksAction.setOptTrackwareAction(getTrackwareAction(item, applyMode));

				} else if ("2:8".equals(itemName)) {
					// get dialers action from server object and set value
					securityRisksAction.setOptDialersAction(getDialersAction(item, applyMode));

				} else if ("2:9".equals(itemName)) {
					// get remote access action from server object and set value
					securityRisksAction.setOptRemoteAccessAction(getRemoteAccessAction(item, applyMode));

				} else if ("2:11".equals(itemName)) {
					// get joke programs action from server object and set value
					securityRisksAction.setOptJokeProgramsAction(getJokeProgramsAction(item, applyMode));
					
				} else if ("2:15".equals(itemName)) {
					// get cookie action from server object
					CookieAction cookieAction
						= getCookieAction(item, applyMode);

					// set value
					securityRisksAction.setOptCookieAction(cookieAction);
				}
			}
		}
		
		return uberSecurityRisksAction;
	}

        private DynaCat getDynaCat(
                SecurityRiskGroup group,
                SecurityRiskItem item,
                Integer applyMode,
                String hiveString)
        {
            // if the item is null, return
            if(item == null) return null;

            // set up object
            DynaCat dynaCat = new DynaCat();

            // The name gives the category id; the name "DownloadAction" is treated as "1:18".
            String itemName = item.getName();

            if("DownloadAction".equals(itemName))
            {
                    itemName = "1:18";
            }

            Boolean overrideActions
                    = (Boolean) getValue(item, "@OverrideSecurityRiskAction",
                                                                    dynaCat.getDefOverrideActions());
            Boolean lockOverrideActions
                    = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction",
                                                                    dynaCat.getDefLockOverrideActions());

            // the download category always overrides and locks its actions
            if("1:18".equals(itemName))
            {
                overrideActions = true;
                lockOverrideActions = true;
            }

            Long dynaCatId = null;

            try
            {
                // The id is the text after the first ':', so "2:10" gives 10. A name without ':'
                // is parsed whole, since indexOf returns -1 and substring(0) keeps it: "15" gives
                // 15.
                dynaCatId = Long.valueOf(itemName.substring(itemName.indexOf(":") + 1));
            }
            catch(NumberFormatException ne)
            {
                // legacy item names are mapped to their category id
                String tempItemName = DynaCatManipulationUtility.checkSecurityItemLegacy(itemName);

                // Names that are neither numeric nor known to DynaCatManipulationUtility produce
                // no DynaCat, and the callers skip them.
                if(tempItemName == null) return null;

                dynaCatId = Long.valueOf(tempItemName.substring(tempItemName.indexOf(":") + 1));
            }

            // malware actions have their own defaults - set accordingly

            Integer defaultFirstAction =  DynaCatManipulationUtility.isMalwareCategory(itemName)
                    ? DynaCat.CLEAN_THREAT : dynaCat.getDefFirstAction();

            // get actions values from server object for the item, falling back to the group
            Integer firstAction = (Integer)
                    getValue(item, "ApAction/@FirstAction",
                                getValue(group, "ApAction/@FirstAction", defaultFirstAction));
            // As for the first action, each value is looked up on the item, then on the group,
            // then the default: getValue returns its fallback when the item is null or lacks the
            // attribute, so group values apply to items that set none.
            Boolean lockFirstAction = (Boolean)
                    getValue(item, "ApAction/@LockFirstAction",
                             getValue(group, "ApAction/@LockFirstAction", dynaCat.getDefLockFirstAction()));

            Integer secondAction = null;
            if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
                    secondAction = MacroVirusAction.LEAVE_ALONE;
            } else {

                // Malware categories default to QUARANTINE_THREAT here and to CLEAN_THREAT for the
                // first action; other categories use the DynaCat defaults.
                Integer defaultSecondAction = DynaCatManipulationUtility.isMalwareCategory(item.getName())
                    ? DynaCat.QUARANTINE_THREAT : dynaCat.getDefSecondAction();

                secondAction =(Integer)
                      getValue(item, "ApAction/@SecondAction",
                      getValue(group, "ApAction/@SecondAction", defaultSecondAction));
            }
            Boolean lockSecondAction
                            = (Boolean) this.getValue(item, "ApAction/@LockSecondAction",
                                                      getValue(group, "ApAction/@LockSecondAction",
                                                               dynaCat.getDefLockSecondAction()));

            // set on object
            dynaCat.setOptFirstAction(convertAction(firstAction));
            dynaCat.setOptLockFirstAction(lockFirstAction);
            dynaCat.setOptApplyModeFirstAction(applyMode);
            dynaCat.setOptSecondAction(convertAction(secondAction));
            dynaCat.setOptLockSecondAction(lockSecondAction);
            dynaCat.setOptApplyModeSecondAction(applyMode);
            dynaCat.setOptOverrideActions(overrideActions);
            dynaCat.setOptLockOverrideActions(lockOverrideActions);
            dynaCat.setOptApplyModeOverrideActions(applyMode);
            // PVID carries the numeric id, and UberCategory the caller's string, "Malware" or
            // "Expanded".
            dynaCat.setPVID(dynaCatId);
            dynaCat.setUberCategory(hiveString);

            return dynaCat;
        }
	
	/**
	 * Reads the actions directly under the item, with no group fallback; used for item "1:0".
	 */
	private MacroVirusAction getMacroVirusAction(SecurityRiskItem risk, Integer applyMode) {
		
		// set up MacroVirusAction default values
		MacroVirusAction macroVirusAction = new MacroVirusAction();
		
		// get actions values from server object for malware item, if they are set
		Integer firstAction 
			= (Integer) this.getValue(risk, "ApAction/@FirstAction", macroVirusAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockFirstAction", macroVirusAction.getDefLockFirstAction());
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(risk, "ApAction/@SecondAction", macroVirusAction.getDefSecondAction());
		}
		Boolean lockSecondAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockSecondAction", macroVirusAction.getDefLockSecondAction());
		
		// set actions 
		macroVirusAction.setOptFirstAction(convertAction(firstAction));
		macroVirusAction.setOptLockFirstAction(lockFirstAction);
		macroVirusAction.setOptApplyModeFirstAction(applyMode);
		macroVirusAction.setOptSecondAction(convertAction(secondAction));
		macroVirusAction.setOptLockSecondAction(lockSecondAction);
		macroVirusAction.setOptApplyModeSecondAction(applyMode);
		
		return macroVirusAction;
	}
	
	/**
	 * Same as the item overload of getMacroVirusAction, with the NonMacroVirusAction defaults.
	 */
	private NonMacroVirusAction getNonMacroVirusAction(SecurityRiskItem risk, Integer applyMode) {
		// set up NonMacroVirusAction default values
		NonMacroVirusAction nonMacroVirusAction = new NonMacroVirusAction();
		
		// get actions values from server object for malware item, if they are set
		Integer firstAction 
			= (Integer) this.getValue(risk, "ApAction/@FirstAction", nonMacroVirusAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockFirstAction", nonMacroVirusAction.getDefLockFirstAction());
		
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else {
			secondAction = (Integer) this.getValue(risk, "ApAction/@SecondAction", nonMacroVirusAction.getDefSecondAction());
		}
	
		Boolean lockSecondAction 
			= (Boolean) this.getValue(risk, "ApAction/@LockSecondAction", nonMacroVirusAction.getDefLockSecondAction());
		
		// set actions 
		nonMacroVirusAction.setOptFirstAction(convertAction(firstAction));
		nonMacroVirusAction.setOptLockFirstAction(lockFirstAction);
		nonMacroVirusAction.setOptApplyModeFirstAction(applyMode);
		nonMacroVirusAction.setOptSecondAction(convertAction(secondAction));
		nonMacroVirusAction.setOptLockSecondAction(lockSecondAction);
		nonMacroVirusAction.setOptApplyModeSecondAction(applyMode);
		
		return nonMacroVirusAction;
	}

	/**
	 * Only the group-level actions are set here; getUberSecurityRisksAction adds the per-category
	 * actions afterwards from the group's items.
	 */
	private SecurityRisksAction getSecurityRisksAction(SecurityRiskGroup group, Integer applyMode) {
		// set up SecurityRisksAction default values
		SecurityRisksAction securityRisksAction = new SecurityRisksAction();
		
		// get actions values from server object for spyware group, if they are set
		Integer firstAction 
			= (Integer) this.getValue(group, "ApAction/@FirstAction", securityRisksAction.getDefFirstAction());
		Boolean lockFirstAction 
			= (Boolean) this.getValue(group, "ApAction/@LockFirstAction", securityRisksAction.getDefLockFirstAction());
		
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(group, "ApAction/@SecondAction", securityRisksAction.getDefSecondAction());
		}
	
		Boolean lockSecondAction 
			= (Boolean) this.getValue(group, "ApAction/@LockSecondAction", securityRisksAction.getDefLockSecondAction());
		
		// set actions 
		securityRisksAction.setOptFirstAction(convertAction(firstAction));
		securityRisksAction.setOptLockFirstAction(lockFirstAction);
		securityRisksAction.setOptApplyModeFirstAction(applyMode);
		securityRisksAction.setOptSecondAction(convertAction(secondAction));
		securityRisksAction.setOptLockSecondAction(lockSecondAction);
		securityRisksAction.setOptApplyModeSecondAction(applyMode);
		
		return securityRisksAction;
	}
	
	/**
	 * The item-level builders read only the item, with no group fallback, and also carry the
	 * override flags; this one serves item "2:10".
	 */
	private AdwareAction getAdwareAction(SecurityRiskItem item, Integer applyMode) {
		
		// set up adwareaction default values
		AdwareAction adwareAction = new AdwareAction();
		
		// get actions
		Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", adwareAction.getDefFirstAction());
		Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", adwareAction.getDefLockFirstAction());
		
		Integer secondAction = null;
		if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
			secondAction = MacroVirusAction.LEAVE_ALONE;
		} else { 
			secondAction = (Integer) this.getValue(item, "ApAction/@SecondAction", adwareAction.getDefSecondAction());
		}
		
		Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", adwareAction.getDefLockSecondAction());
		Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", adwareAction.getDefOverrideSecurityRiskActions());
		Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", adwareAction.getDefLockOverrideSecurityRiskActions());
				
		// set actions on object
		adwareAction.setOptFirstAction(convertAction(firstAction));
		adwareAction.setOptLockFirstAction(lockFirstAction);
		adwareAction.setOptApplyModeFirstAction(applyMode);
		adwareAction.setOptSecondAction(convertAction(secondAction));
		adwareAction.setOptLockSecondAction(lockSecondAction);
		adwareAction.setOptApplyModeSecondAction(applyMode);
		adwareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
		adwareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
		adwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
		
		return adwareAction;
	}
	
	/**
	 * Serves item "2:15"; the override flags come from the item.
	 */
	private CookieAction getCookieAction(SecurityRiskItem item, Integer applyMode) {
		
		// set up cookieaction default values
		CookieAction cookieAction = new CookieAction();
		
		// get actions
		Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", cookieAction.getDefFirstAction());
		Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", cookieAction.getDefLockFirstAction());
		
		
		// cookies always leave the second action alone
		Integer secondAction = null;
		secondAction = MacroVirusAction.LEAVE_ALONE;
		
		Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", cookieAction.getDefLockSecondAction());
		Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", cookieAction.getDefOverrideSecurityRiskActions());
		Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", cookieAction.getDefLockOverrideSecurityRiskActions());
				
		// set actions on object
		cookieAction.setOptFirstAction(convertAction(firstAction));
		cookieAction.setOptLockFirstAction(lockFirstAction);
		cookieAction.setOptApplyModeFirstAction(applyMode);
		cookieAction.setOptSecondAction(convertAction(secondAction));
		cookieAction.setOptLockSecondAction(lockSecondAction);
		cookieAction.setOptApplyModeSecondAction(applyMode);
		cookieAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
		cookieAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
		cookieAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
		
		return cookieAction;
	}

    /**
     * Get Dialers Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the dialers action
     */
    private DialersAction getDialersAction(SecurityRiskItem item, Integer applyMode) {
        // Same pattern as the item overload of getAdwareAction, with the dialers defaults; serves
        // item "2:8".
        DialersAction dialersAction = new DialersAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", dialersAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", dialersAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", dialersAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", dialersAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", dialersAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", dialersAction.getDefLockOverrideSecurityRiskActions());

        dialersAction.setOptFirstAction(convertAction(firstAction));
        dialersAction.setOptLockFirstAction(lockFirstAction);
        dialersAction.setOptApplyModeFirstAction(applyMode);
        dialersAction.setOptSecondAction(convertAction(secondAction));
        dialersAction.setOptLockSecondAction(lockSecondAction);
        dialersAction.setOptApplyModeSecondAction(applyMode);
        dialersAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        dialersAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        dialersAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return dialersAction;
    }

    /**
     * Get HackerTools Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the hacker tools action
     */
    private HackerToolsAction getHackerToolsAction(SecurityRiskItem item, Integer applyMode) {
        // Same pattern with the hacker tools defaults; serves item "2:5".
        HackerToolsAction hackerToolsAction = new HackerToolsAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", hackerToolsAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", hackerToolsAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", hackerToolsAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", hackerToolsAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", hackerToolsAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", hackerToolsAction.getDefLockOverrideSecurityRiskActions());

        hackerToolsAction.setOptFirstAction(convertAction(firstAction));
        hackerToolsAction.setOptLockFirstAction(lockFirstAction);
        hackerToolsAction.setOptApplyModeFirstAction(applyMode);
        hackerToolsAction.setOptSecondAction(convertAction(secondAction));
        hackerToolsAction.setOptLockSecondAction(lockSecondAction);
        hackerToolsAction.setOptApplyModeSecondAction(applyMode);
        hackerToolsAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        hackerToolsAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        hackerToolsAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return hackerToolsAction;
    }

    /**
     * Get JokePrograms Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the joke programs action
     */
    private JokeProgramsAction getJokeProgramsAction(SecurityRiskItem item, Integer applyMode) {
        // Same pattern with the joke programs defaults; serves item "2:11".
        JokeProgramsAction jokeProgramsAction = new JokeProgramsAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", jokeProgramsAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", jokeProgramsAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", jokeProgramsAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", jokeProgramsAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", jokeProgramsAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", jokeProgramsAction.getDefLockOverrideSecurityRiskActions());

        jokeProgramsAction.setOptFirstAction(convertAction(firstAction));
        jokeProgramsAction.setOptLockFirstAction(lockFirstAction);
        jokeProgramsAction.setOptApplyModeFirstAction(applyMode);
        jokeProgramsAction.setOptSecondAction(convertAction(secondAction));
        jokeProgramsAction.setOptLockSecondAction(lockSecondAction);
        jokeProgramsAction.setOptApplyModeSecondAction(applyMode);
        jokeProgramsAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        jokeProgramsAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        jokeProgramsAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return jokeProgramsAction;
    }

    /**
     * Get RemoteAccess Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the remote access action
     */
    private RemoteAccessAction getRemoteAccessAction(SecurityRiskItem item, Integer applyMode) {
        // Same pattern with the remote access defaults; serves item "2:9".
        RemoteAccessAction remoteAccessAction = new RemoteAccessAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", remoteAccessAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", remoteAccessAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", remoteAccessAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", remoteAccessAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", remoteAccessAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", remoteAccessAction.getDefLockOverrideSecurityRiskActions());

        remoteAccessAction.setOptFirstAction(convertAction(firstAction));
        remoteAccessAction.setOptLockFirstAction(lockFirstAction);
        remoteAccessAction.setOptApplyModeFirstAction(applyMode);
        remoteAccessAction.setOptSecondAction(convertAction(secondAction));
        remoteAccessAction.setOptLockSecondAction(lockSecondAction);
        remoteAccessAction.setOptApplyModeSecondAction(applyMode);
        remoteAccessAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        remoteAccessAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        remoteAccessAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return remoteAccessAction;
    }

    /**
     * Get Spyware Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the spyware action
     */
    private SpywareAction getSpywareAction(SecurityRiskItem item, Integer applyMode) {
        // Same pattern with the spyware defaults; serves item "2:6".
        SpywareAction spywareAction = new SpywareAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", spywareAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", spywareAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", spywareAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", spywareAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", spywareAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", spywareAction.getDefLockOverrideSecurityRiskActions());

        spywareAction.setOptFirstAction(convertAction(firstAction));
        spywareAction.setOptLockFirstAction(lockFirstAction);
        spywareAction.setOptApplyModeFirstAction(applyMode);
        spywareAction.setOptSecondAction(convertAction(secondAction));
        spywareAction.setOptLockSecondAction(lockSecondAction);
        spywareAction.setOptApplyModeSecondAction(applyMode);
        spywareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        spywareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        spywareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return spywareAction;
    }

    /**
     * Get TrackwareAction AV Object
     * 
     * @param item
     * @param applyMode
     * @return the trackware action
     */
    private TrackwareAction getTrackwareAction(SecurityRiskItem item, Integer applyMode) {
        // Same pattern with the trackware defaults; serves item "2:7".
        TrackwareAction trackwareAction = new TrackwareAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", trackwareAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", trackwareAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", trackwareAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", trackwareAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", trackwareAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", trackwareAction.getDefLockOverrideSecurityRiskActions());

        trackwareAction.setOptFirstAction(convertAction(firstAction));
        trackwareAction.setOptLockFirstAction(lockFirstAction);
        trackwareAction.setOptApplyModeFirstAction(applyMode);
        trackwareAction.setOptSecondAction(convertAction(secondAction));
        trackwareAction.setOptLockSecondAction(lockSecondAction);
        trackwareAction.setOptApplyModeSecondAction(applyMode);
        trackwareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        trackwareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        trackwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return trackwareAction;
    }

    /**
     * Get MacroVirusAction AV Object
     * 
     * @param apActions
     * @param applyMode
     * @return the macro virus action
     */
    private MacroVirusAction getMacroVirusAction(ApActions apActions, Integer applyMode) {
        // Uses a fresh MacroVirusAction for the defaults; getMacAPActions passes its own object
        // instead.
        return getMacroVirusAction(apActions, applyMode, new MacroVirusAction());
    }

    private MacroVirusAction getMacroVirusAction(ApActions apActions, Integer applyMode, MacroVirusAction macroVirusActionDefaults) {
        // Logic to handle errored security risk policies
        if (!AVUtility.getInstance().checkSecurityRisksAction(apActions, "MacroVirusAction", false)) {
            // When AVUtility.checkSecurityRisksAction rejects the ApActions for this group name,
            // they are replaced by AVUtility's default ApActions before any value is read. The
            // event is logged as SEVERE with AVPOLICY_COMPILING's name, which is why compile sets
            // that field first.
            apActions = AVUtility.getInstance().getDefaultApActions();

            ServerLogger.log(Level.SEVERE, "The AV Policy: " + AVPOLICY_COMPILING.getName() + " is corrupt. There is no Macro Virus Action in this policy! System use the default value.");
        }

        // The predicate selects the SecurityRiskGroup whose Name attribute is "MacroVirusAction";
        // the values then fall back to macroVirusActionDefaults.
        Integer firstAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@FirstAction", macroVirusActionDefaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@LockFirstAction", macroVirusActionDefaults.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@SecondAction", macroVirusActionDefaults.getDefSecondAction());
        }

        Boolean lockSecondAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@LockSecondAction", macroVirusActionDefaults.getDefLockSecondAction());

        MacroVirusAction macroVirusAction = new MacroVirusAction();
        macroVirusAction.setOptFirstAction(convertAction(firstAction));
        macroVirusAction.setOptLockFirstAction(lockFirstAction);
        macroVirusAction.setOptApplyModeFirstAction(applyMode);
        macroVirusAction.setOptSecondAction(convertAction(secondAction));
        macroVirusAction.setOptLockSecondAction(lockSecondAction);
        macroVirusAction.setOptApplyModeSecondAction(applyMode);
        return macroVirusAction;
    }

    /**
     * Get NonMacroVirusAction AV Object
     * 
     * @param apActions
     * @param applyMode
     * @return the non-macro virus action
     */
    private NonMacroVirusAction getNonMacroVirusAction(ApActions apActions, Integer applyMode) {
        // Logic to handle errored security risk policies
        if (!AVUtility.getInstance().checkSecurityRisksAction(apActions, "NonMacroVirusAction", false)) {
            // Same replacement and logging for the "NonMacroVirusAction" group.
            apActions = AVUtility.getInstance().getDefaultApActions();

            ServerLogger.log(Level.SEVERE, "The AV Policy: " + AVPOLICY_COMPILING.getName() + " is corrupt. There is no NonMacro Virus Action in this policy! System use the default value.");
        }

        NonMacroVirusAction defaults = new NonMacroVirusAction();
        Integer firstAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@LockSecondAction", defaults.getDefLockSecondAction());

        NonMacroVirusAction nonMacroVirusAction = new NonMacroVirusAction();
        nonMacroVirusAction.setOptFirstAction(convertAction(firstAction));
        nonMacroVirusAction.setOptLockFirstAction(lockFirstAction);
        nonMacroVirusAction.setOptApplyModeFirstAction(applyMode);
        nonMacroVirusAction.setOptSecondAction(convertAction(secondAction));
        nonMacroVirusAction.setOptLockSecondAction(lockSecondAction);
        nonMacroVirusAction.setOptApplyModeSecondAction(applyMode);
        return nonMacroVirusAction;
    }

    /**
     * Get SecurityRisksAction AV Object, made up of the per-category security risk actions
     * 
     * @param apActions
     * @param applyMode
     * @return the security risks action
     */
    private SecurityRisksAction getSecurityRisksAction(ApActions apActions, Integer applyMode) {
        // Same check for the "SecurityRisksAction" group; the group is then read once and each
        // per-category action looks up its own item inside it.
        if (!AVUtility.getInstance().checkSecurityRisksAction(apActions, "SecurityRisksAction", false)) {
            apActions = AVUtility.getInstance().getDefaultApActions();

            ServerLogger.log(Level.SEVERE, "The AV Policy: " + AVPOLICY_COMPILING.getName() + " is corrupt. There is no Security Risks Action in this policy! System use the default value.");
        }

        SecurityRisksAction defaults = new SecurityRisksAction();
        // srg may be null, and every category below is then built from its defaults.
        SecurityRiskGroup srg = (SecurityRiskGroup) getValue(apActions, "SecurityRiskGroup[@Name=\"SecurityRisksAction\"]", null);
        Integer firstAction = (Integer) getValue(srg, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(srg, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(srg, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(srg, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());

        SecurityRisksAction securityRisksAction = new SecurityRisksAction();
        securityRisksAction.setOptFirstAction(convertAction(firstAction));
        securityRisksAction.setOptLockFirstAction(lockFirstAction);
        securityRisksAction.setOptApplyModeFirstAction(applyMode);

        securityRisksAction.setOptSecondAction(convertAction(secondAction));
        securityRisksAction.setOptLockSecondAction(lockSecondAction);
        securityRisksAction.setOptApplyModeSecondAction(applyMode);

        securityRisksAction.setOptAdwareAction(getAdwareAction(srg, applyMode));

        securityRisksAction.setOptCookieAction(getCookieAction(srg, applyMode));

        securityRisksAction.setOptDialersAction(getDialersAction(srg, applyMode));

        securityRisksAction.setOptHackerToolsAction(getHackerToolsAction(srg, applyMode));

        securityRisksAction.setOptJokeProgramsAction(getJokeProgramsAction(srg, applyMode));

        securityRisksAction.setOptOtherAction(getOtherAction(srg, applyMode));

        securityRisksAction.setOptRemoteAccessAction(getRemoteAccessAction(srg, applyMode));

        securityRisksAction.setOptSpywareAction(getSpywareAction(srg, applyMode));

        securityRisksAction.setOptTrackwareAction(getTrackwareAction(srg, applyMode));

        return securityRisksAction;
    }
    private AdwareAction getAdwareAction(SecurityRiskGroup srg, Integer applyMode) {
        AdwareAction defaults = new AdwareAction();
        // Items are found by Name, as in SecurityRiskItem[@Name="AdwareAction"]; a missing item
        // gives the defaults.
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"AdwareAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        AdwareAction adwareAction = new AdwareAction();
        adwareAction.setOptFirstAction(convertAction(firstAction));
        adwareAction.setOptLockFirstAction(lockFirstAction);
        adwareAction.setOptApplyModeFirstAction(applyMode);
        adwareAction.setOptSecondAction(convertAction(secondAction));
        adwareAction.setOptLockSecondAction(lockSecondAction);
        adwareAction.setOptApplyModeSecondAction(applyMode);
        adwareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        adwareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        adwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return adwareAction;
    }
    
    private CookieAction getCookieAction(SecurityRiskGroup srg, Integer applyMode) {
        CookieAction defaults = new CookieAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"CookieAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        // The cookie's second action is fixed to LEAVE_ALONE, as in the item overload.
        Integer secondAction = MacroVirusAction.LEAVE_ALONE;
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        CookieAction cookieAction = new CookieAction();
        cookieAction.setOptFirstAction(convertAction(firstAction));
        cookieAction.setOptLockFirstAction(lockFirstAction);
        cookieAction.setOptApplyModeFirstAction(applyMode);
        cookieAction.setOptSecondAction(convertAction(secondAction));
        cookieAction.setOptLockSecondAction(lockSecondAction);
        cookieAction.setOptApplyModeSecondAction(applyMode);
        cookieAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        cookieAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        cookieAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return cookieAction;
    }
    
    private DialersAction getDialersAction(SecurityRiskGroup srg, Integer applyMode) {
        DialersAction defaults = new DialersAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"DialersAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        DialersAction dialersAction = new DialersAction();
        dialersAction.setOptFirstAction(convertAction(firstAction));
        dialersAction.setOptLockFirstAction(lockFirstAction);
        dialersAction.setOptApplyModeFirstAction(applyMode);
        dialersAction.setOptSecondAction(convertAction(secondAction));
        dialersAction.setOptLockSecondAction(lockSecondAction);
        dialersAction.setOptApplyModeSecondAction(applyMode);
        dialersAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        dialersAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        dialersAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return dialersAction;
    }
    
    private HackerToolsAction getHackerToolsAction(SecurityRiskGroup srg, Integer applyMode) {
        HackerToolsAction defaults = new HackerToolsAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"HackerToolsAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        HackerToolsAction action = new HackerToolsAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    private JokeProgramsAction getJokeProgramsAction(SecurityRiskGroup srg, Integer applyMode) {
        JokeProgramsAction defaults = new JokeProgramsAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"JokeProgramsAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        JokeProgramsAction action = new JokeProgramsAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    private OtherAction getOtherAction(SecurityRiskGroup srg, Integer applyMode) {
        OtherAction defaults = new OtherAction();
        // OtherAction is set only through this group-based path; the numeric item ids never set
        // it.
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"OtherAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
        OtherAction action = new OtherAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    private RemoteAccessAction getRemoteAccessAction(SecurityRiskGroup srg, Integer applyMode) {
        RemoteAccessAction defaults = new RemoteAccessAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"RemoteAccessAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        RemoteAccessAction action = new RemoteAccessAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    private SpywareAction getSpywareAction(SecurityRiskGroup srg, Integer applyMode) {
        SpywareAction defaults = new SpywareAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"SpywareAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        SpywareAction action = new SpywareAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    private TrackwareAction getTrackwareAction(SecurityRiskGroup srg, Integer applyMode) {
        TrackwareAction defaults = new TrackwareAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"TrackwareAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        TrackwareAction action = new TrackwareAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }

    /**
     * Maps schema actions to agent actions: CLEAN to CLEAN_THREAT, DELETE to DELETE_THREAT,
     * LOG_ONLY to LEAVE_ALONE and QUARANTINE to QUARANTINE_THREAT. Null or any other value returns
     * null, since each constant's equals is false for it.
     */
    private Integer convertAction(Integer action) {
        if (ApAction.CLEAN.equals(action)) {
            return MacroVirusAction.CLEAN_THREAT;
        }
        
        if (ApAction.DELETE.equals(action)) {
            return MacroVirusAction.DELETE_THREAT;
        }
        
        if (ApAction.LOG_ONLY.equals(action)) {
            return MacroVirusAction.LEAVE_ALONE;
        }
        
        if (ApAction.QUARANTINE.equals(action)) {
            return MacroVirusAction.QUARANTINE_THREAT;
        }
        
        return null;
    }
    
    private static Object getValue(AbstractSchema schemaObject, String xpath, Object defaultValue) {
        // Uses XPathSchemaUtil.DEFAULT as the result type; the four-argument overload takes VECTOR
        // where a node list is wanted.
        return getValue(schemaObject, xpath, XPathSchemaUtil.DEFAULT, defaultValue);
    }
        
    private static Object getValue(AbstractSchema schemaObject, String xpath, QName qname, Object defaultValue) {
        Object retValue = null;
        
        // A null source skips the lookup and returns the default, which lets callers chain reads
        // through elements that may not exist.
        if (schemaObject != null) {
            try {
                retValue = XPathSchemaUtil.xpath(schemaObject, xpath, qname);
            } catch (TransformerException e) {
                System.out.println("??: "+xpath);
                IllegalArgumentException x = new IllegalArgumentException("FIX THIS ERROR: "+xpath);
                x.initCause(e);
                throw x;
            }
        }
        
        // Only null is replaced; an empty string or false found in the policy is returned as is.
        // In nested calls such as getDynaCat's, the inner call's result is the outer default.
        if (retValue == null) {
            retValue = defaultValue;
        }
        
        return retValue;
    }
	
    /**
     * Compile the remediation options
     * @param apActions
     * @param applyMode
     * @param forEmail
     * @return
     */
    private RemediationOptions getRemediationOptions(ApActions apActions, Integer applyMode, boolean forEmail) {
        ApActions defaults = new ApActions();        
        
        // forEmail picks between the two default pairs; the locks fall back to the ApActions
        // schema defaults.
        Boolean defaultTerminateProcesses = TERMINATE_PROCESS_DEFAULT;
        Boolean defaultStopServices = STOP_SERVICES_DEFAULT;
        
        if(forEmail) {        
            defaultTerminateProcesses = TERMINATE_PROCESS_EMAIL_DEFAULT;
            defaultStopServices = STOP_SERVICES_EMAIL_DEFAULT;
        }

        // The terminate and stop flags come from ApActions attributes, each with its own lock and
        // the shared apply mode.
        Boolean autoTerminateProcesses =
            (Boolean) getValue(apActions, "@TerminateProcessesAutomatically", defaultTerminateProcesses);

        Boolean lockAutoTerminateProcesses =
        (Boolean)getValue(apActions, "@LockTerminateProcessesAutomatically", defaults.getDefLockTerminateProcessesAutomatically());

        Boolean autoStopServices =
            (Boolean) getValue(apActions, "@StopServicesAutomatically", defaultStopServices);

        Boolean lockAutoStopServices = (Boolean)getValue(apActions, "@LockStopServicesAutomatically", defaults.getDefLockStopServicesAutomatically());
        
        RemediationOptions remediationOptions = new RemediationOptions();
        remediationOptions.setOptStopServices(autoStopServices);
        remediationOptions.setOptLockStopServices(lockAutoStopServices);
        remediationOptions.setOptApplyModeStopServices(applyMode);

        remediationOptions.setOptTerminateProcesses(autoTerminateProcesses);
        remediationOptions.setOptLockTerminateProcesses(lockAutoTerminateProcesses);
        remediationOptions.setOptApplyModeTerminateProcesses(applyMode);
        return remediationOptions;
    }
    
    /**
     * Compile DriveTypes options
     * @param serverAvPolicy
     * @param applyMode
     * @param parentXpath
     * @return
     */
    private DriveTypes getDriveTypes(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath, int osType) {
        com.ralrora.scm.common.configobject.schema.DriveTypes defaults = new com.ralrora.scm.common.configobject.schema.DriveTypes();
        
        // All drive attributes are read under parentXpath/AvFileAp/ApFileScanDetails/DriveTypes,
        // as in "AvAutoProtect/AvFileAp/ApFileScanDetails/DriveTypes/@EnableCDRom".
        Boolean enableCDRom = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@EnableCDRom", defaults.getDefEnableCDRom());
        Boolean lockEnableCDRom = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableCDRom", defaults.getDefLockEnableCDRom());
        Boolean enableFloppyDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@EnableFloppyDrive", defaults.getDefEnableFloppyDrive());
        Boolean lockEnableFloppyDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableFloppyDrive", defaults.getDefLockEnableFloppyDrive());
        Boolean enableNetworkDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@EnableNetworkDrive", defaults.getDefEnableNetworkDrive());
        Boolean lockEnableNetworkDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableNetworkDrive", defaults.getDefLockEnableNetworkDrive());
        Boolean onlyWhenFilesExecuted= 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@OnlyWhenFilesExecuted", defaults.getDefEnableNetworkDrive());
       
        DriveTypes driveTypes = new DriveTypes();
        driveTypes.setOptCDRom(enableCDRom);
        driveTypes.setOptLockCDRom(lockEnableCDRom);
        driveTypes.setOptApplyModeCDRom(applyMode);
        driveTypes.setOptFloppy(enableFloppyDrive);
        driveTypes.setOptLockFloppy(lockEnableFloppyDrive);
        driveTypes.setOptApplyModeFloppy(applyMode);
        driveTypes.setOptNetwork(enableNetworkDrive);
        driveTypes.setOptLockNetwork(lockEnableNetworkDrive);
        driveTypes.setOptApplyModeNetwork(applyMode);
        driveTypes.setOptOnlyWhenFilesExecuted(onlyWhenFilesExecuted);
        // The only-when-executed flag reuses the network drive lock.
        driveTypes.setOptLockOnlyWhenFilesExecuted(lockEnableNetworkDrive);
        driveTypes.setOptApplyModeOnlyWhenFilesExecuted(applyMode);
        return driveTypes;
    }
    
    /**
     * Compile advanced antivirus scan
     * @param serverAvPolicy
     * @param applyMode
     * @param parentXpath
     * @param osType
     * @return
     */
    private AdvancedAPScanOptions getAdvancedAPScanOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath, int osType) {
        AdvancedAPScanOptions advScanOptions = new AdvancedAPScanOptions();
        //Heuristics
        advScanOptions.setOptHeuristicsOptions(getHeuristicsOptions(serverAvPolicy, applyMode, parentXpath));
        advScanOptions.setOptFileScanningOptions(getFileScanningOptions(serverAvPolicy, applyMode, parentXpath));
        
        //Compressed files
        if(3 == osType) {
            // Only Linux reads compressed-file settings here, from the advanced scan settings.
            advScanOptions.setOptCompressedFiles(getCompressedFiles(serverAvPolicy, applyMode, parentXpath));
        }        
        
        advScanOptions.setOptFileCacheOptions(getFileCacheOptions(serverAvPolicy, applyMode, parentXpath));

        // Windows alone gets network, floppy, backup, load and reload, auto-enabler and
        // threat-tracer options.
        if(1 == osType) {
            advScanOptions.setOptNetworkOptions(getNetworkOptions(serverAvPolicy, applyMode, parentXpath));
            advScanOptions.setOptFloppyOptions(getFloppyOptions(serverAvPolicy, applyMode, parentXpath));
            
            ApActions apActions = (ApActions) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApActions", null);
            
            advScanOptions.setOptBackupOptions(getBackupOptions(apActions, applyMode));
            
            ApFileAdvancedOptions defaults = new ApFileAdvancedOptions();
            //<When to load AutoProtect> 
            Boolean lockWhenToLoadAp = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@LockWhenToLoadAp", defaults.getDefLockWhenToLoadAp());
            advScanOptions.setOptLockSystemStart(lockWhenToLoadAp);
            advScanOptions.setOptApplyModeSystemStart(applyMode);

            Integer whenToLoadAp = (Integer) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@WhenToLoadAp", null);
            
            //check for null and unspecified values
            BooleanWrapper convertValue = convertWhenToLoadAp(whenToLoadAp);
            // No WhenToLoadAp keeps the agent default; SYSTEM_START gives false and any other
            // value gives true.
            advScanOptions.setOptSystemStart(whenToLoadAp == null ? advScanOptions.getDefSystemStart() :  (convertValue == null || convertValue.isNull() ? null : Boolean.valueOf(convertValue.booleanValue())));
                    
            //</When to load AutoProtect>
            
            //<When to reload AutoProtect>
            Boolean lockWhenToReloadAp = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@LockWhenToReloadAp", defaults.getDefLockWhenToReloadAp());
            advScanOptions.setOptLockStopAndReloadAutoProtect(lockWhenToReloadAp);
            advScanOptions.setOptApplyModeStopAndReloadAutoProtect(applyMode);

            Integer whenToReLoadAp = (Integer) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@WhenToReloadAp", null);
            convertValue = convertWhenToReloadLoadAp(whenToReLoadAp);
            // No WhenToReloadAp keeps the value already on the new object; AP_RESTART gives true
            // and any other value false.
            advScanOptions.setOptStopAndReloadAutoProtect(whenToReLoadAp == null ? advScanOptions.getOptStopAndReloadAutoProtect() : (convertValue.isNull() ? null : Boolean.valueOf(convertValue.booleanValue())));
            //</When to reload AutoProtect>
            
            //<AutoEnabler Options>
            AutoEnablerOptions autoEnablerOptions = new AutoEnablerOptions();
            Boolean lockEnableApAutomatically  = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@LockEnableApAutomatically", defaults.getDefLockEnableApAutomatically());
            autoEnablerOptions.setOptLockAPEnablerEnabled(lockEnableApAutomatically);
            autoEnablerOptions.setOptApplyModeAPEnablerEnabled(applyMode);
            Boolean enableAPAutomatically = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@EnableApAutomatically", defaults.getDefEnableApAutomatically());
            Integer enableAPAfterMinutes = (Integer) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@EnableApAfterMinutes", defaults.getDefEnableApAfterMinutes());
            autoEnablerOptions.setOptAPEnablerEnabled(enableAPAutomatically);
            // The minutes are widened to long, and the interval shares the enable lock.
            autoEnablerOptions.setOptAPEnablerInterval(enableAPAfterMinutes.longValue());
            autoEnablerOptions.setOptLockAPEnablerInterval(lockEnableApAutomatically);
            autoEnablerOptions.setOptApplyModeAPEnablerInterval(applyMode);

            advScanOptions.setOptAutoEnablerOptions(autoEnablerOptions);
            //</AutoEnabler Options>
            
            //<Threat Tracer Options>
            advScanOptions.setOptThreatTracerOptions(getThreatTracerOptions(serverAvPolicy, applyMode, parentXpath));
            //</Threat Tracer Options>
        }
        
        return advScanOptions;
    }

    private NetworkOptions getNetworkOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath) {
        NetworkSettings defaults = new NetworkSettings();
        com.ralrora.scm.common.configobject.schema.DriveTypes driveTypesDefaults = new com.ralrora.scm.common.configobject.schema.DriveTypes();

        NetworkSettings networkSettings = (NetworkSettings) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/NetworkSettings", null);

        //all network options share the network drive lock
        Boolean lock = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableNetworkDrive", driveTypesDefaults.getDefLockEnableNetworkDrive());

        // The settings fall back to NetworkSettings defaults when the element is missing.
        Boolean trustRemoteFiles = (Boolean) getValue(networkSettings, "@TrustRemoteFiles", defaults.getDefTrustRemoteFiles());
        Boolean enableNetworkCache = (Boolean) getValue(networkSettings, "@EnableNetworkCache", defaults.getDefEnableNetworkCache());
        Integer cacheEntries = (Integer) getValue(networkSettings, "@CacheEntries", defaults.getDefCacheEntries());
        Integer deleteCacheAfterSeconds = (Integer) getValue(networkSettings, "@DeleteCacheAfterSeconds", defaults.getDefDeleteCacheAfterSeconds());

        NetworkOptions networkOptions = new NetworkOptions();
        networkOptions.setOptTrustNetAP(trustRemoteFiles);
        networkOptions.setOptEnableCache(enableNetworkCache);
        // The timeout set next is the seconds times 1000: 30 seconds become 30000.
        networkOptions.setOptCacheEntries(cacheEntries.longValue());
        //seconds to milliseconds
        networkOptions.setOptCacheTimeout(deleteCacheAfterSeconds.longValue() * 1000L);

        networkOptions.setOptLockTrustNetAP(lock);
        networkOptions.setOptApplyModeTrustNetAP(applyMode);
        networkOptions.setOptLockEnableCache(lock);
        networkOptions.setOptApplyModeEnableCache(applyMode);
        networkOptions.setOptLockCacheEntries(lock);
        networkOptions.setOptApplyModeCacheEntries(applyMode);
        networkOptions.setOptLockCacheTimeout(lock);
        networkOptions.setOptApplyModeCacheTimeout(applyMode);
        return networkOptions;
    }

    private ThreatTracerOptions getThreatTracerOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath) {
        ThreatTracerOptions threatTracerOptions = new ThreatTracerOptions();

        RiskTracer riskTracerDefaults = new RiskTracer();
        // One RiskTracer lock covers all five threat-tracer options.
        Boolean locked = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@LockRiskTracerOptions", riskTracerDefaults.getDefLockRiskTracerOptions());
        threatTracerOptions.setOptLockEnableThreatTracer(locked);
        threatTracerOptions.setOptApplyModeEnableThreatTracer(applyMode);
        threatTracerOptions.setOptLockClientFirewallAutoBlock(locked);
        threatTracerOptions.setOptApplyModeClientFirewallAutoBlock(applyMode);
        threatTracerOptions.setOptLockPollForNetworkSessions(locked);
        threatTracerOptions.setOptApplyModePollForNetworkSessions(applyMode);
        threatTracerOptions.setOptLockPollingInterval(locked);
        threatTracerOptions.setOptApplyModePollingInterval(applyMode);
        threatTracerOptions.setOptLockResolveSourceComputerIPAddress(locked);
        threatTracerOptions.setOptApplyModeResolveSourceComputerIPAddress(applyMode);

        Boolean enable = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@Enable", riskTracerDefaults.getDefEnable());
        threatTracerOptions.setOptEnableThreatTracer(enable);

        Boolean resolveSourceIPAddr = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@ResolveSourceIPAddr", riskTracerDefaults.getDefResolveSourceIPAddr());
        threatTracerOptions.setOptResolveSourceComputerIPAddress(resolveSourceIPAddr);

        Boolean pollForNetworkSession = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@PollForNetworkSession", riskTracerDefaults.getDefPollForNetworkSession());
        threatTracerOptions.setOptPollForNetworkSessions(pollForNetworkSession);

        Long pollNetworkEveryMilliSec = (Long) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@PollNetworkEveryMilliSec", riskTracerDefaults.getDefPollNetworkEveryMilliSec());
        // The polling interval is read as a Long and copied unchanged.
        threatTracerOptions.setOptPollingInterval(pollNetworkEveryMilliSec);

        Boolean fwAutoBlockSourceIPAddr = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@FWAutoBlockSourceIPAddr", riskTracerDefaults.getDefFWAutoBlockSourceIPAddr());
        threatTracerOptions.setOptClientFirewallAutoBlock(fwAutoBlockSourceIPAddr);
        return threatTracerOptions;
    }

    private FileCacheOptions getFileCacheOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath) {
        FileCacheOptions fileCacheOptions = new FileCacheOptions();
        
        //file cache
        FileCache fileCacheDefaults = new FileCache();
        // One lock covers the entries, the size control and the rescan option.
        Boolean locked = (Boolean)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@LockEnableFileCache", fileCacheDefaults.getDefLockEnableFileCache());
        fileCacheOptions.setOptLockFileCacheEntries(locked);
        fileCacheOptions.setOptApplyModeFileCacheEntries(applyMode);
        
        fileCacheOptions.setOptLockFileCacheSizeControl(locked);
        fileCacheOptions.setOptApplyModeFileCacheSizeControl(applyMode);
        
        fileCacheOptions.setOptLockRescanOnDefReload(locked);
        fileCacheOptions.setOptApplyModeRescanOnDefReload(applyMode);
        
        //If not enabled the cache size control is disabled.
        Boolean enable = (Boolean)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@Enable", fileCacheDefaults.getDefEnable());
        Integer fileCacheSizeControl = fileCacheOptions.getDefFileCacheSizeControl();
        
        // Cache off gives DISABLED; with it on, UseDefaultCacheSize picks DEFAULT or CUSTOM. Both
        // flags are unboxed and need non-null values.
        if(  !enable ) {
            fileCacheSizeControl = FileCacheOptions.DISABLED;  
        } else {
            Boolean useDefaultCacheSize = (Boolean)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@UseDefaultCacheSize", fileCacheDefaults.getDefUseDefaultCacheSize());
            if(useDefaultCacheSize) {
               fileCacheSizeControl = FileCacheOptions.DEFAULT;
            } else {
               fileCacheSizeControl = FileCacheOptions.CUSTOM;
            }           
        }
        
        // The entry count is sent whatever the size control is.
        Long fileCacheSizeEntries = (Long)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@FileCacheEntries", fileCacheDefaults.getDefFileCacheEntries());
        
        fileCacheOptions.setOptFileCacheEntries(fileCacheSizeEntries);
        fileCacheOptions.setOptFileCacheSizeControl(fileCacheSizeControl);
        
        Boolean enableRescan = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@RescanOnDefReload", fileCacheDefaults.getDefRescanOnDefReload());
              
        fileCacheOptions.setOptRescanOnDefReload(enableRescan);
        return fileCacheOptions;
    }

    private BackupOptions getBackupOptions(ApActions abstractObject, Integer applyMode) {
        ApActions defaults = new ApActions();

        // Both values come from ApActions attributes or their defaults; a null ApActions gives the
        // defaults.
        Boolean backUpFileBeforeRepair =
            (Boolean) getValue(abstractObject, "@BackUpFileBeforeRepair", defaults.getDefBackUpFileBeforeRepair());
        Boolean lockBackUpFileBeforeRepair =
            (Boolean)getValue(abstractObject, "@LockBackUpFileBeforeRepair", defaults.getDefLockBackUpFileBeforeRepair());

        BackupOptions backupOptions = new BackupOptions();

        backupOptions.setOptBackupFileBeforeRepair(backUpFileBeforeRepair);
        backupOptions.setOptLockBackupFileBeforeRepair(lockBackUpFileBeforeRepair);
        backupOptions.setOptApplyModeBackupFileBeforeRepair(applyMode);
        return backupOptions;
    }

    private FloppyOptions getFloppyOptions(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        FloppyOptions floppyOptions = null;
        FloppySettings floppySettingsSchemaObject = new FloppySettings();
        // The floppy boot values sit under DriveTypes/FloppySettings; the shutdown check sits
        // under ApFileAdvancedOptions.
        Boolean optScanFloppyBROnAccess = (Boolean) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@CheckForBootVirus",
                floppySettingsSchemaObject.getDefCheckForBootVirus());
        Boolean optLockScanFloppyBROnAccess = (Boolean) getValue(serverAvPolicy, groupTagName
                        + "/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@LockCheckForBootVirus",
                floppySettingsSchemaObject.getDefLockCheckForBootVirus());
        Integer optFloppyBootVirusFoundAction = (Integer) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@ActionForBootVirus", floppySettingsSchemaObject.getDefActionForBootVirus());

        ApFileAdvancedOptions apFileAdvancedOptionsSchemaObject = new ApFileAdvancedOptions();
        Boolean optLockSkipShutDownFloppyCheck = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileAdvancedOptions/@LockCheckFloppyWhenOSDown",
                apFileAdvancedOptionsSchemaObject.getDefLockCheckFloppyWhenOSDown());
        Boolean optSkipShutDownFloppyCheck = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileAdvancedOptions/@CheckFloppyWhenOSDown",
                apFileAdvancedOptionsSchemaObject.getDefCheckFloppyWhenOSDown());

        floppyOptions = new FloppyOptions();

        floppyOptions.setOptScanFloppyBROnAccess(optScanFloppyBROnAccess);
        floppyOptions.setOptLockScanFloppyBROnAccess(optLockScanFloppyBROnAccess);
        floppyOptions.setOptApplyModeScanFloppyBROnAccess(applyMode);
        floppyOptions.setOptFloppyBootVirusFoundAction(convertFloppyBootVirusAction(optFloppyBootVirusFoundAction));
        // The boot-virus action shares the boot-record scan lock.
        floppyOptions.setOptLockFloppyBootVirusFoundAction(optLockScanFloppyBROnAccess);
        floppyOptions.setOptApplyModeFloppyBootVirusFoundAction(applyMode);
        floppyOptions.setOptLockSkipShutDownFloppyCheck(optLockSkipShutDownFloppyCheck);
        floppyOptions.setOptApplyModeSkipShutDownFloppyCheck(applyMode);
        floppyOptions.setOptSkipShutDownFloppyCheck(optSkipShutDownFloppyCheck);

        return floppyOptions;
    }

    private Integer convertFloppyBootVirusAction(Integer floppyPolicyBootVirusFoundAction) {
        // CLEAN and LEAVE_ALONE are mapped; anything else, null included, takes the FloppySettings
        // default action.
        if(FloppySettings.CLEAN.equals(floppyPolicyBootVirusFoundAction)) {
            return FloppyOptions.CLEAN_THREAT;
        } else if(FloppySettings.LEAVE_ALONE.equals(floppyPolicyBootVirusFoundAction)) {
            return FloppyOptions.LEAVE_ALONE;
        }
        return new FloppySettings().getDefActionForBootVirus();
    }

    private FileScanningOptions getFileScanningOptions(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        com.ralrora.scm.common.configobject.schema.FileScanningOptions optionsSchemaObject = new com.ralrora.scm.common.configobject.schema.FileScanningOptions();

        // WhenToScanFiles has no default; null leaves the read and execute flags null.
        Integer filePolicyWhenToScanFiles = (Integer) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@WhenToScanFiles", null);
        Boolean lockWhenToScanFiles = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockWhenToScanFiles", optionsSchemaObject.getDefLockWhenToScanFiles());
        Boolean filePolicyScanFilesOpenForBackup = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@ScanFilesOpenedForBackup", optionsSchemaObject.getDefLockScanFilesOpenedForBackup());
        Boolean lockScanFilesOpenForBackup = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockScanFilesOpenedForBackup", optionsSchemaObject.getDefLockScanFilesOpenedForBackup());
        Boolean lockForLeaveAloneDeleteInfectedOnCreate = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockForLeaveAloneDeleteInfectedOnCreate",
                optionsSchemaObject.getDefLockForLeaveAloneDeleteInfectedOnCreate());
        Boolean forLeaveAloneDeleteInfectedOnCreate = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@ForLeaveAloneDeleteInfectedOnCreate",
                optionsSchemaObject.getDefForLeaveAloneDeleteInfectedOnCreate());
        Boolean forLeaveAloneDeleteInfectedOnCreateSRT = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@ForLeaveAloneDeleteInfectedOnCreateSRT",
                optionsSchemaObject.getDefForLeaveAloneDeleteInfectedOnCreateSRT());
        Boolean lockPreserveFileTimes = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockPreserveFileTimes", optionsSchemaObject.getDefLockPreserveFileTimes());
        Boolean preserveLastAccessAndModifyDateTimes = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@PreserveFileTimes", optionsSchemaObject.getDefPreserveFileTimes());
        Boolean lockEnableSafeProcessExclusion = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockEnableSafeProcessExclusion",
                optionsSchemaObject.getDefLockEnableSafeProcessExclusion());
        Boolean enableSafeProcessExclusion = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@EnableSafeProcessExclusion", optionsSchemaObject.getDefEnableSafeProcessExclusion());
        Boolean lockEnableSafeProcessExclusionList = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockEnableSafeProcessExclusionList",
                optionsSchemaObject.getDefLockEnableSafeProcessExclusionList());
        Boolean enableSafeProcessExclusionList = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@EnableSafeProcessExclusionList",
                optionsSchemaObject.getDefEnableSafeProcessExclusionList());


        FileScanningOptions options =  new FileScanningOptions();

        // One value drives both execute and read scanning: ON_MODIFIED gives false,
        // ON_ACCESSED_OR_MODIFIED true, and null or other values leave both null. Scan-on-modify
        // is always true.
        BooleanWrapper scanOnRead = getScanOnRead(filePolicyWhenToScanFiles);
        options.setOptScanOnExec((scanOnRead != null && !scanOnRead.isNull())? Boolean.valueOf(scanOnRead.booleanValue()) : null);
        options.setOptScanOnRead((scanOnRead != null && !scanOnRead.isNull())? Boolean.valueOf(scanOnRead.booleanValue()) : null);
        options.setOptScanOnModify(Boolean.TRUE);

        // All three scan triggers share LockWhenToScanFiles.
        options.setOptLockScanOnExec(lockWhenToScanFiles);
        options.setOptApplyModeScanOnExec(applyMode);
        options.setOptLockScanOnRead(lockWhenToScanFiles);
        options.setOptApplyModeScanOnRead(applyMode);
        options.setOptLockScanOnModify(lockWhenToScanFiles);
        options.setOptApplyModeScanOnModify(applyMode);

        options.setOptScanFilesOpenForBackup(filePolicyScanFilesOpenForBackup);
        options.setOptLockScanFilesOpenForBackup(lockScanFilesOpenForBackup);
        options.setOptApplyModeScanFilesOpenForBackup(applyMode);

        options.setOptApplyModeForLeaveAloneDeleteInfectedOnCreate(applyMode);
        options.setOptLockForLeaveAloneDeleteInfectedOnCreate(lockForLeaveAloneDeleteInfectedOnCreate);
        options.setOptForLeaveAloneDeleteInfectedOnCreate(forLeaveAloneDeleteInfectedOnCreate);
        options.setOptForLeaveAloneDeleteInfectedOnCreateSRT(forLeaveAloneDeleteInfectedOnCreateSRT);
        options.setOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRT(applyMode);


        options.setOptApplyModePreserveFileTimes(applyMode);
        options.setOptLockPreserveFileTimes(lockPreserveFileTimes);
        options.setOptPreserveFileTimes(preserveLastAccessAndModifyDateTimes);

        options.setOptApplyModeEnableSafeProcessExclusion(applyMode);
        options.setOptLockEnableSafeProcessExclusion(lockEnableSafeProcessExclusion);
        options.setOptEnableSafeProcessExclusion(enableSafeProcessExclusion);

        options.setOptLockEnableSafeProcessExclusionList(lockEnableSafeProcessExclusionList);
        options.setOptEnableSafeProcessExclusionList(enableSafeProcessExclusionList);
        options.setOptApplyModeEnableSafeProcessExclusionList(applyMode);

        // The process list is attached only when enabled; each schema entry's file name is copied
        // into a new agent entry. The flag is unboxed and needs a non-null value.
        if(enableSafeProcessExclusionList) {
            Vector vec = (Vector)Cast.cast(getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/SafeProcessExclusionList/SafeProcessName",
                            XPathSchemaUtil.VECTOR, new Vector()));
            if(vec != null) {
                SafeProcessExclusionList safeProcessExclusionList = new SafeProcessExclusionList();
                options.setOptSafeProcessExclusionList(safeProcessExclusionList);
                for (Iterator iterator = vec.iterator(); iterator.hasNext();) {
                    com.ralrora.scm.common.configobject.agent.SafeProcessName safeProcessName = new com.ralrora.scm.common.configobject.agent.SafeProcessName();
                    SafeProcessName schemaObject = (SafeProcessName) iterator.next();
                    safeProcessName.setFileName(schemaObject.getFileName());
                    safeProcessExclusionList.addSafeProcessName(safeProcessName);
                }
            }
        }

        return options;
    }

    private HeuristicsOptions getHeuristicsOptions(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        HeuristicsOptions heuristicOptions = null;
        com.ralrora.scm.common.configobject.schema.HeuristicsOptions heuristicsOptionsSchemaObject = new com.ralrora.scm.common.configobject.schema.HeuristicsOptions();
        // Values are read under ApAdvancedScanSettings/HeuristicsOptions; one lock covers enable
        // and level.
        Boolean heuristicsOptionsEnableHeuristics = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions/@EnableBloodhound", heuristicsOptionsSchemaObject.getDefEnableBloodhound());
        Boolean heuristicsOptionsLockHeuristics = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions/@LockBloodhoundOptions", heuristicsOptionsSchemaObject.getDefLockBloodhoundOptions());
        Integer heuristicsOptionsHeuristicsSensitivity = (Integer) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions/@BloodhoundLevel", heuristicsOptionsSchemaObject.getDefBloodhoundLevel());
        heuristicOptions = new HeuristicsOptions();
        heuristicOptions.setOptEnableBloodhound(heuristicsOptionsEnableHeuristics);
        heuristicOptions.setOptLockEnableBloodhound(heuristicsOptionsLockHeuristics);
        heuristicOptions.setOptApplyModeEnableBloodhound(applyMode);
        heuristicOptions.setOptBloodhoundLevel(convertBloodhoundLevel(heuristicsOptionsHeuristicsSensitivity));
        heuristicOptions.setOptLockBloodhoundLevel(heuristicsOptionsLockHeuristics);
        heuristicOptions.setOptApplyModeBloodhoundLevel(applyMode);

        return heuristicOptions;
    }

    private com.ralrora.scm.common.configobject.agent.CompressedFiles getCompressedFiles(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles;
        CompressedFiles compressedFilesSchemaObject = new CompressedFiles();
        // Unlike the element overload, this reads under the auto-protect advanced settings and
        // also locks the depth.
        Boolean optScanCompressed = (Boolean) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/CompressedFiles/@ScanInsideCompressedFiles",
                compressedFilesSchemaObject.getDefScanInsideCompressedFiles());
        Boolean optLockScanCompressed = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/CompressedFiles/@LockScanInsideCompressedFiles",
                compressedFilesSchemaObject.getDefLockScanInsideCompressedFiles());
        Integer optScanDepth = (Integer) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/CompressedFiles/@ExpandLevels",
                compressedFilesSchemaObject.getDefExpandLevels());

        compressedFiles = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
        compressedFiles.setOptScanCompressed(optScanCompressed);
        compressedFiles.setOptLockScanCompressed(optLockScanCompressed);
        compressedFiles.setOptApplyModeScanCompressed(applyMode);
        compressedFiles.setOptScanDepth(optScanDepth.longValue());
        compressedFiles.setOptLockScanDepth(optLockScanCompressed);
        compressedFiles.setOptApplyModeScanDepth(applyMode);

        return compressedFiles;
    }

    private Integer convertBloodhoundLevel(Integer bloodhoundLevel) {
        if(com.ralrora.scm.common.configobject.schema.HeuristicsOptions.DEFAULT.equals(bloodhoundLevel)) {
            return HeuristicsOptions.DEFAULT;
        } else if(com.ralrora.scm.common.configobject.schema.HeuristicsOptions.LOW.equals(bloodhoundLevel)) {
            return HeuristicsOptions.DEFAULT;
        } else if(com.ralrora.scm.common.configobject.schema.HeuristicsOptions.HIGH.equals(bloodhoundLevel)) {
            return HeuristicsOptions.HIGH;
        }
        return null;
    }

    private BooleanWrapper getScanOnRead(Integer filePolicyWhenToScanFiles) {
        // null and unknown values give NULL_VALUE, which the caller turns into null.
        if(filePolicyWhenToScanFiles == null) {
            return BooleanWrapper.NULL_VALUE;
        }
        if(com.ralrora.scm.common.configobject.schema.FileScanningOptions.ON_MODIFIED.equals(filePolicyWhenToScanFiles)) {
            return BooleanWrapper.FALSE_VALUE;
        }else if(com.ralrora.scm.common.configobject.schema.FileScanningOptions.ON_ACCESSED_OR_MODIFIED.equals(filePolicyWhenToScanFiles)) {
            return BooleanWrapper.TRUE_VALUE;
        }
        return BooleanWrapper.NULL_VALUE;
    }

    private BooleanWrapper convertWhenToLoadAp(Integer apFilePolicyWhenToLoadAp) {

        // null gives NULL_VALUE, SYSTEM_START gives FALSE_VALUE and any other value TRUE_VALUE.
        if(apFilePolicyWhenToLoadAp == null) {
            return BooleanWrapper.NULL_VALUE;
        } else if(ApFileAdvancedOptions.SYSTEM_START.equals(apFilePolicyWhenToLoadAp)) {
            return BooleanWrapper.FALSE_VALUE;
        }
        return BooleanWrapper.TRUE_VALUE;
    }


    private BooleanWrapper convertWhenToReloadLoadAp(Integer apFilePolicyWhenToReLoadAp) {

        // null gives NULL_VALUE, AP_RESTART gives TRUE_VALUE and any other value FALSE_VALUE.
        if(apFilePolicyWhenToReLoadAp == null) {
            return BooleanWrapper.NULL_VALUE;
        } else if(ApFileAdvancedOptions.AP_RESTART.equals(apFilePolicyWhenToReLoadAp)) {
            return BooleanWrapper.TRUE_VALUE;
        }
        return BooleanWrapper.FALSE_VALUE;
    }

    private Integer convertActionOnNewDefs(Integer actionOnNewDefs) {
        // Four known values map one to one; null and anything else give null.
        if(actionOnNewDefs == null) {
            return null;
        }

        if(AvQuarantine.REPAIR_AND_RESTORE.equals(actionOnNewDefs)) {
            return AVQuarantine.REPAIR_AND_RESTORE;
        } else if(AvQuarantine.REPAIR_WITHOUT_RESTORE.equals(actionOnNewDefs)) {
            return AVQuarantine.REPAIR_WITHOUT_RESTORE;
        } else if(AvQuarantine.PROMPT.equals(actionOnNewDefs)) {
            return AVQuarantine.PROMPT;
        } else if(AvQuarantine.DO_NOTHING.equals(actionOnNewDefs)) {
            return AVQuarantine.DO_NOTHING;
        }
        return null;
    }

    private Integer convertProtocol(Integer protocol) {
        // IP and SPX are mapped; other values give null.
        if(protocol ==null)
            return null;
        if(SubmitToQServer.IP.equals(protocol))
            return Forwarding.QSFORWARDING_IP;
        else if(SubmitToQServer.SPX.equals(protocol))
            return Forwarding.QSFORWARDING_SPX;
        return null;
    }

    // Maps the schema storage migration option to the agent's flag value.
    private Long convertStorageMigrationOption(Integer storageMigrationOption) {
        // Null and unrecognised options give null.
        if(storageMigrationOption == null)
            return null;

        if(StorageMigration.SKIP_OFFLINE_FILES.equals(storageMigrationOption))
            return 4194304L;
        else if(StorageMigration.SKIP_SPARSE_FILES.equals(storageMigrationOption))
            return 8388608L;
        else if(StorageMigration.SKIP_REPARSE_POINT.equals(storageMigrationOption))
            return 12582912L;
        else if(StorageMigration.SCAN_RESIDENT_PORTIONS.equals(storageMigrationOption))
            return 16777216L;
        else if(StorageMigration.SCAN_ALL_FORCE_DEMIGRATION.equals(storageMigrationOption))
            return 0L;
        else if(StorageMigration.SCAN_ALL_NO_DEMIGRATION.equals(storageMigrationOption))
            return 20971520L;
        else if(StorageMigration.SCAN_RECENT_NO_DEMIGRATION.equals(storageMigrationOption))
            return 25165824L;
        return null;
    }

    private Integer convertAccessType(Integer accessType) {
        // ACCESSED, MODIFIED and CREATED map one to one; others give null.
        if(accessType == null)
            return null;
        if(StorageMigration.ACCESSED.equals(accessType))
            return com.ralrora.scm.common.configobject.agent.StorageMigration.ACCESSED;
        else if(StorageMigration.MODIFIED.equals(accessType))
            return com.ralrora.scm.common.configobject.agent.StorageMigration.MODIFIED;
        else if(StorageMigration.CREATED.equals(accessType))
            return com.ralrora.scm.common.configobject.agent.StorageMigration.CREATED;
        return null;
    }

    /**
     * The newest time recorded by updateCurrentT over every compile of this instance, or -1 if
     * none has run.
     */
    @Override
    public long getLastestT() {
        return latestTime;
    }

    /**
     * Returns the field itself, so the next compile on this instance clears what the caller holds.
     */
    @Override
    public Set<String> getMyIdList() {
        return myIdList;
    }

}
