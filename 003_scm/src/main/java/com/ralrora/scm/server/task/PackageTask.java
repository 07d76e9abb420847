package com.ralrora.scm.server.task;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwCompatibilityCheckerCache;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HiHostIntegrityPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.RiskCategoryDataCache;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.UpdateGroupsHelper;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.TimeoutUtility;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * This is a hybrid task that either downloads new contents, compiles new profiles, or publishes contents to IIS cache folder.
 * 
 */
public class PackageTask extends TimerTask {
  public static final String ALREADY_RUNNING = "The task is already running.";
  public static final String PUBLISH_UNNECESSARY = "No detected changes. Unnecessary to publish.";
  public static final String NOT_ENOUGH_DISK_SPACE = "Not enough disk space.";
  public static final String INCREMENTAL_COMPILE_FAILED = "The incremental compile failed.";

  public static final String PACKAGE_FOLDER = "ClientPackages";
  public static final String FULL_FOLDER = "full";
  public static final String FULL_FILE_NAME = "full.zip";
  public static final String CONTENT_INFO_FILE = "ContentInfo.txt";

  private static final int SEMPUB_NOTIFY_AGENT_GROUP_WARNING = -12;

  private static final String CS_LANGUAGE_FULLNAME = "Simplified Chinese";

  private static final String CH_LANGUAGE_FULLNAME = "Traditional Chinese";

  // This Chinese language fullname is a union of above two Chinese languages
  private static final String CH_CS_LANGUAGE_UNION = "Chinese";

  /** Dependency file name for LS. */
  public static final String DEPENDENCY_FILE_NAME = "ProfileDepends.xml";
  // The server bin path
  public static final String SERVER_BIN_DIRECTORY = ScmProperties.getServerHome() + File.separator + "bin";

  public static final File tempIDCFolder = new File(ScmProperties.getInstallFolder() + File.separator + "Inetpub"
      + File.separator + "IdcPackageTemp");

  public static final File tempIDCDeltaFolder = new File(ScmProperties.getInstallFolder() + File.separator + "Inetpub"
      + File.separator + "IdcDeltaTemp");

  private static final String PROP_LUCNT_ID = "luCntId";
  private static final String PROP_HI_ENABLED = "isHIEnabled";

  private String siteId;

  private Map<String, Long> serverArrayTMap = new HashMap<String, Long>(); // Map<id, lastT>

  private boolean isFirstRunning = true;

  private Map<String, Long> currentServerArrayTMap = new HashMap<String, Long>();

  private Map<String, List<PrivateInsightServer>> privateInsightServerMap = new HashMap<String, List<PrivateInsightServer>>();

  private Map<String, Long> currentPrivateInsightServerTMap = new HashMap<String, Long>();

  private final Map<String, Long> privateInsightServerTMap = new HashMap<String, Long>();

  private boolean isPrivateInsightServerChanged = false;

  private String pisFile = null;

  private String serverId;
  private String kcs;
  private String outbox;
  // snapshot/backup USN
  // as USN update at real time in database
  // in case the task fail, we can revert to previous state
  private long lastestUSN;
  // USN to use for incremental compile
  private long startingUSN;

  private String contentLU;
  private boolean isIdcEnabled;
  private boolean isIdcFirstTime = true;

  private boolean fixBrokenLinks = false;

  /**
   * Last time the check time was refreshed while no publish was necessary.
   */
  private static long m_lastChecked = 0;

  public static final String PROFILE_STATUS_FILE = "profile_status.dat";
  public static final String PROFILE_CACHE_FILE = "profile_cache.dat";
  public static final String PROFILE_CHECKSUM_FILE = "profile_checksum.dat";

  private boolean isIncrementCompile = false;

  // This map is used to record the progress of compilation.
  // <li>Content ID as the key. <li>One of the Profile IDs of the content ID as the value.
  private final HashMap<String, String> profileProgress = new HashMap<String, String>();

  // This map is used to cache the whole group information.
  // <li>Group ID as the key, Group hash as the value.
  private final Map<String, String> groupHash = new HashMap<String, String>();

  // This map is used to cache profile structure for incremental compilation.
  // <li>Group ID as the key, Set of profile IDs included in the group as the value.
  private final Map<String, Set<String>> profileIdMap = new HashMap<String, Set<String>>();

  // This map is used to cache profile structure for incremental compilation.
  // <li>IDS id as the key, Set of profile IDs included in the IDS as the value.
  private final Map<String, Set<String>> idsIdMap = new HashMap<String, Set<String>>();

  // This map is used to cache checksum structure for incremental compilation.
  // <li>IDS ID or content ID as the key, checksum string as the value.
  private final Map<String, String> checksumMap = new HashMap<String, String>();

  // This map is used to cache group structure for incremental compilation.
  // <li>Group ID as the key, Map of Content IDs(or IDS IDs) included in the group as the value.
  // <blockquote>
  // This data structure is designed for efficient update. Entry in this map includes both content IDs and IDS IDs as the key.
  // If the group contains IDS, the detail content IDs included in the IDS are also cached as individual entry in this map. This
  // helps to improve the efficiency of checking change for content and find the groups referencing the change without traveling
  // between the group policy object and the IDS object.
  // </blockquote>
  private final Map<String, LinkedHashMap<String, String>> groupIdMap = new HashMap<String, LinkedHashMap<String, String>>();

  private final Set<String> profileChangedGroupSet = new HashSet<String>();

  private final Map<String, GroupPolicyStatus> groupPolicyStatusMap = new HashMap<String, GroupPolicyStatus>();

  private Map<String, SoftwarePackage> swPackageMap = null;

  private String downloadedCntArrayId = null;
  private LuDownloadedContentArray luContentArray = null;
  private LuSesmContentCatalog luCatalog = null;

  private static boolean isServerCertificateChanged = false;

  private static boolean needCompileSylinkXml = false;

  private static boolean needCreateLSProfile = true;
  private boolean forcePublisherToResignAll = false;

  private static boolean retryPending = false;

  // how long to wait for package access, initialized in constructor.
  private TimeoutUtility packageAccess;

  // Map of profile id, hash code used to determine whether a LuFswContent needs to be rescanned or not
  private final Map<String, Integer> counterMap = new HashMap<String, Integer>();

  // Indicator used to determine whether PO or DPP need full recompilation
  private boolean isNeedReCompile = false;
  // indicate whether we have minimum content available for creating LS profiles
  private static boolean doesMinimumContentAvailable = false;

  private static Map<String, GUID> pendingCompileGroupDomainMap = new HashMap<String, GUID>();

  private static ConfigManager manager = ConfigManager.getConfigManager();

  private static boolean taskIsRunning = false;
  private static boolean isFirstCheck = true;
  private CachedCertUtil SESMSigner = null;

  private final boolean isUnitTesting;

  private static final HashMap<Integer, String> sempubErrors = new HashMap<Integer, String>();

  private final static int publisherThreadNum;

  // Error codes returned by the publisher and their descriptions.
  static {
    sempubErrors.put(-101, "Invalid Arguments");
    sempubErrors.put(-104, "Invalid Path Name");
    sempubErrors.put(-105, "Invalid KCS");
    sempubErrors.put(-106, "Invalid Site ID");
    sempubErrors.put(-107, "Invalid Server ID");
    sempubErrors.put(-1, "Generate Index File Error");
    sempubErrors.put(-2, "Compress Index File Error");
    sempubErrors.put(-3, "Publish Index File Error");
    sempubErrors.put(-4, "Compress Profile File Error");
    sempubErrors.put(-5, "Publish Profile File Error");
    sempubErrors.put(-6, "Compress IDS File Error");
    sempubErrors.put(-7, "Publish IDS File Error");
    sempubErrors.put(-8, "Compress Config File Error");
    sempubErrors.put(-9, "Encrypt File Error");
    sempubErrors.put(-10, "Publish Config File Error");
    sempubErrors.put(SEMPUB_NOTIFY_AGENT_GROUP_WARNING, "Notify Agent Error");
    sempubErrors.put(-16, "Compress Sylink File Error");
    sempubErrors.put(-17, "Encrypt Sylink File Error");
    sempubErrors.put(-18, "Publish Sylink File Error");

    publisherThreadNum = ScmProperties.getPolicyPublisherThreadNumber();
  }

  // Variables for "Delayed Remove" option
  private static String[] delayTimeOptionsValue = {
      "30", "60", "120", "240", "480", "1440", "2880", "5760", "10080"
  };

  /**
   * The two arrays are parallel by index. Values are minutes (1440 = 1 day, 10080 = 7 × 1440 = 1
   * week), and each title names the same span, so both arrays must keep the same length and order.
   */
  private static String[] delayTimeOptionsTitle = {
      "30 minutes", "1 hour", "2 hours", "4 hours", "8 hours", "1 day", "2 days", "4 days", "1 week"
  };

  public static void setServerCertificateChanged(boolean isServerCertificateChanged) {
    PackageTask.isServerCertificateChanged = isServerCertificateChanged;
  }

  protected static void setNeedCompileSylinkXml(boolean needCompileSylinkXml) {
    PackageTask.needCompileSylinkXml = needCompileSylinkXml;
  }

  protected static void setNeedCreateLSProfile(boolean needCreateLSProfile) {
    PackageTask.needCreateLSProfile = needCreateLSProfile;
  }

  public PackageTask() {
    this(false);
  }

  public PackageTask(boolean isUnitTesting) {
    this.isUnitTesting = isUnitTesting;
    try {
      outbox = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent";
      pisFile = outbox + File.separator + "pis_map.dat";
      contentLU = ScmProperties.getLuContentOutDir();
      SemLocalSettings localSettings = ConfigManager.getReadonlyConfigManager().getSemLocalSettings();
      siteId = localSettings.getSiteId();
      serverId = ScmProperties.getServerId();
      SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
      PresharedSecret secret = root.getOptPresharedSecret();
      // "0" is used as the KCS when no preshared secret is configured.
      kcs = "0";
      if (secret != null) {
        kcs = secret.getSecretHash();
      }
      packageAccess = new TimeoutUtility(ScmProperties.getClientPackageRetryTimeout());
      isNeedReCompile = ScmProperties.getProfileRecompile();
      FwCompatibilityCheckerCache.getInstance().clear();
      // Defaults to false when the property is absent or is anything other than "true"
      // (case-insensitive).
      fixBrokenLinks = Boolean.parseBoolean(ScmProperties.get("scm.packagetask.fixbrokenlinks", "false"));
    } catch (Throwable t) {
      ServerLogger.log(this, t);
    }
  }

  @Override
  public void run() {
    String oldThreadName = Thread.currentThread().getName();
    Thread.currentThread().setName("PackagePublisherTask");
    TaskMonitor.start("PackagePublisherTask");
    TimeCounter counter = new TimeCounter();
    counter.start();
    ServerLogger.debugThreadFine("PackageTask started with priority=" + Thread.currentThread().getPriority()
        + ", isFirstTime =" + isFirstCheck());
    // taskIsRunning is static and shared by all instances. A second timer firing while a run is
    // active only logs the running tasks and leaves.
    if (isTaskIsRunning()) {
      ServerLogger.debugThreadFine("PackageTask is running, log running tasks before returning.");
      TaskMonitor.logStatus(Level.INFO);
      counter.stop();
      ServerLogger.debugThreadFine("PackageTask: Another PackageTask is running! Skip this time!");
      return;
    }
    // This return is outside the try block, so taskIsRunning is never set and the finally cleanup
    // does not run.
    if (!ServerUtil.isEnoughDiskSpace()) {
      ServerLogger.debugThreadWarning("PackageTask: There is not enough disk space! Skip this time!");
      TaskMonitor.updateState(NOT_ENOUGH_DISK_SPACE, TaskStateEnum.POLICYCHANGE_FAILED);
      return;
    }
    try {
      setTaskIsRunning(true);
      lastestUSN = manager.getLatestUsnForCollection("BASE_METADATA_COLLECTION");
      // Work is skipped only when nothing changed since the checkpoint and no resign or LS profile
      // is pending. needCreateLSProfile starts true, so the first run in the process always
      // proceeds. Returning here still runs the finally block but not the success update at the
      // end of the method.
      if (lastestUSN == startingUSN && !forcePublisherToResignAll && !needCreateLSProfile) {
        if (!isFirstCheck()) {
          ServerLogger.debugThreadInfo("No necessary to build profile (usn: " + startingUSN + ").");
          // refresh the check time at most every two minutes
          if (System.currentTimeMillis() - m_lastChecked > 120000L) {
            TaskMonitor.updateCheckTimeOnly(TaskStateEnum.POLICYCHANGE_SUCCEEDED);
            m_lastChecked = System.currentTimeMillis();
          }
          return;
        }
        ServerLogger.debugThreadInfo("Eventhough USN not changed, did not finish first publish...");
      }
      SESMSigner = new CachedCertUtil();
      TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_REQUESTRECEIVED);
      // startingUSN is 0 only until this instance sets its first checkpoint. A forced recompile
      // bypasses the disk cache.
      if (startingUSN == 0L && !isNeedReCompile) {
        ServerLogger.debugThreadInfo("Init task status by disk cache...");
        initTaskStatusByCache();
      }
      boolean bExtractFullPackage = publishSecurityContents();
      Set<String> changedIdSet = null;
      ServerLogger.debugThreadFinest("StartingUSN: " + startingUSN);
      // changedIdSet stays null when there is no positive checkpoint, which is the case on a first
      // run or after a failed incremental compile.
      if (startingUSN > 0L) {
        MetadataAttributes[] metadata = manager.getMetadataAttributes(startingUSN);
        changedIdSet = getChangedId(metadata);
      }
      if (changedIdSet != null) {
        Iterator<String> itr = changedIdSet.iterator();
        while (itr.hasNext()) {
          ServerLogger.debugThreadFinest("ChangedIdSet: " + itr.next());
        }
      }
      List<SemSite> siteList = loadSemSites();
      currentServerArrayTMap = loadServerArrayTMapFromDB(siteList);
      // On the first run the baseline is a copy of the current map, so the comparison below finds
      // no new or updated sites. If the database has no sites, the map stays empty and is copied
      // again on every run.
      if (serverArrayTMap.size() == 0) {
        serverArrayTMap = new HashMap<String, Long>(currentServerArrayTMap);
      }
      ServerLogger.debugThreadInfo("currentServerArrayTMap is: " + currentServerArrayTMap);
      if (!isServerCertificateChanged) {
        String id = null;
        // a new or updated site requires the sylink file to be recompiled
        for (Map.Entry<String, Long> entry : currentServerArrayTMap.entrySet()) {
          id = entry.getKey();
          Long value = serverArrayTMap.get(id);
          if (null == value) {
            ServerLogger.debugThreadInfo("New site at DB, id:" + id);
            needCompileSylinkXml = true;
            break;
          }
          if (!value.equals(entry.getValue())) {
            ServerLogger.debugThreadInfo("Updating the lastT for this site, the id: " + id
                + ", the lastT is changed: " + value + "--->" + entry.getValue());
            needCompileSylinkXml = true;
            break;
          }
        }
        if (isUpdateCertificate()) {
          needCompileSylinkXml = true;
          forcePublisherToResignAll = true;
        }
        // Removed sites appear only as keys missing from the current map, so they are checked
        // separately, and only when nothing else has already forced a compile.
        if (!needCompileSylinkXml) {
          Set<String> oldSiteIds = new HashSet<String>(serverArrayTMap.keySet());
          Set<String> latestSiteIds = new HashSet<String>(currentServerArrayTMap.keySet());
          oldSiteIds.removeAll(latestSiteIds);
          if (oldSiteIds.size() > 0) {
            ServerLogger.debugThreadInfo("Sites were removed, the site id list is: " + oldSiteIds);
            needCompileSylinkXml = true;
          }
        }
        ServerLogger.debugThreadInfo("needCompileSylinkXml is:" + needCompileSylinkXml);
      } else {
        needCompileSylinkXml = true;
        forcePublisherToResignAll = true;
        isServerCertificateChanged = false;
      }
      currentPrivateInsightServerTMap = loadLastTForPrivateInsightServer();
      ServerLogger.debugThreadInfo("currentPrivateInsightServerTMap is: " + currentPrivateInsightServerTMap);
      isPrivateInsightServerChanged = isPrvateInsightServerChanged();
      ConfigManager readonlyManager = ConfigManager.getReadonlyConfigManager();
      SemConfigRoot root = readonlyManager.getSemConfigRootObject();
      SemDomainArray domainArray = root.getSemDomainArray();
      // list() returns null when the folder does not exist, and the map then starts empty. The map
      // is keyed and valued by file name, so it acts as a set of the files already on disk.
      String[] files = new File(outbox, "whitelist" + File.separator + "dat").list();
      HashMap<String, String> whiteList = new HashMap<String, String>();
      if (files != null) {
        for (String file : files) {
          whiteList.put(file, file);
        }
      }
      privateInsightServerMap = loadPrivateInsightServer();
      Map<String, String> packageMap = new HashMap<String, String>();
      Map<String, PackageInfo> checksumPkgInfoMap = new HashMap<String, PackageInfo>();
      swPackageMap = new HashMap<String, SoftwarePackage>();
      ServerLogger.debugThreadFine("Publish WhiteList...");
      for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
        ObjReference reference = domainArray.getObjReference(i);
        SemDomain domain = readonlyManager.getSemDomainObject(new GUID(reference.getTargetId()));
        if (domain != null) {
          packageMap = getAvailablePackagesFromDomain(domain, checksumPkgInfoMap);
          publishWhiteList(manager, domain, whiteList);
        }
      }
      ServerLogger.debugThreadFine("Publish Packages...");
      List<String> deployedPackageList = AgentSweepingTask.getDeployedPackageFor5xClients(manager, null);
      appendAvailablePackagesFromGlobal(packageMap, checksumPkgInfoMap);
      TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_PUBLISHBEGIN);
      publishPackages(packageMap, deployedPackageList, bExtractFullPackage, checksumPkgInfoMap);
      ServerLogger.debugThreadFine("Setup group directories and compile group profiles...");
      Map<String, UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap = new HashMap<String, UpdateGroupsHelper.PackageInfoCollector>();
      ServerLogger.debugThreadFine("Start method checkGroupDirectory()");
      checkGroupDirectory(manager, domainArray, changedIdSet, changedGroupInfoCollectorMap);
      ServerLogger.debugThreadFine("Finish method checkGroupDirectory()");
      // If IISCacheTask has not yet initialised the group update status, the changed-group
      // information collected in this run is not sent.
      if (IISCacheTask.isUpdateGroupsInitialed()) {
        ServerLogger.debugThreadInfo("Sending UpdateGroups information for changed groups");
        UpdateGroupsHelper helper = new UpdateGroupsHelper();
        helper.sendUpdateGroupsInformationToSecars(changedGroupInfoCollectorMap);
      } else {
        ServerLogger.debugThreadFine("IISCacheTask has not initialized the group update status.");
      }
      ServerLogger.debugThreadFine("Set checkpoint and do clean up...");
      cleanWhiteList(whiteList);
      // While a retry is pending the checkpoint is not advanced, so the next run reprocesses every
      // change since the same USN. lastestUSN was read before any work, so changes written during
      // this run stay above the new checkpoint and are picked up next time.
      if (!retryPending) {
        startingUSN = lastestUSN;
      }
      saveGlobalStatusCache();
      if (isFirstCheck()) {
        setFirstCheck(false);
      }
      // The flag is cleared both through ScmPropertiesUtil and in memory, so the full recompile is
      // requested only once.
      if (isNeedReCompile) {
        ScmPropertiesUtil.removeProperty("scm.profile.recompile");
        ScmProperties.setProfileRecompile(false);
        isNeedReCompile = false;
        ServerLogger.debugThreadFine("Set NeedRecompile flag to false.");
      }
      // The baseline is replaced only after a successful run. If the run fails, the old baseline
      // stays and the same site changes are detected again.
      serverArrayTMap.clear();
      for (Map.Entry<String, Long> entry : currentServerArrayTMap.entrySet()) {
        serverArrayTMap.put(entry.getKey(), entry.getValue());
      }
      ServerLogger.debugThreadInfo("serverArrayTMap size is:" + serverArrayTMap.size());
      // Becomes false only after a run has completed without error.
      isFirstRunning = false;
      if (isPrivateInsightServerChanged) {
        isPrivateInsightServerChanged = false;
        ServerLogger.debugThreadFine("Set isPrivateInsightServerChanged flag to false.");
      }
      // Written only after the run has succeeded.
      saveMaptoFile(currentPrivateInsightServerTMap, pisFile);
      ServerLogger.debugThreadInfo("Package task finished successfully.");
    } catch (Throwable t) {
      TaskMonitor.logStatus(Level.INFO);
      if (isIncrementCompile) {
        ServerLogger.log(Level.SEVERE,
            "Incremental compilation failed. Full compilation is required next time.");
        // Setting -1 rather than 0 makes the next run skip both the disk-cache reload, which needs
        // 0, and the changed-ID lookup, which needs a positive USN, so the next run compiles from
        // scratch.
        startingUSN = -1L;
        clearAllCache();
        TaskMonitor.updateState(INCREMENTAL_COMPILE_FAILED, TaskStateEnum.POLICYCHANGE_FAILED);
      }
      String msg = t.getMessage();
      boolean deadlock = false;
      if (msg != null) {
        msg = msg.toLowerCase();
        // The message is lowercased first, so the match ignores case. A deadlock abort is logged
        // at fine level only and is not reported to TaskMonitor as an error.
        if (msg.indexOf("deadlock victim") != -1 || msg.indexOf("deadlock detected") != -1) {
          ServerLogger.debugThreadFine("deadlock victim, killed by database!");
          deadlock = true;
        }
      }
      if (!deadlock) {
        ServerLogger.log(this, t);
        TaskMonitor.setError("PackagePublisherTask", t);
      }
      try {
        // The pause happens before finally clears taskIsRunning, so runs that fire during these 10
        // seconds are skipped.
        Thread.sleep(10000L);
      } catch (Exception e) {
        // ignore
      }
    } finally {
      TaskMonitor.stop("PackagePublisherTask");
      ServerLogger.debugThreadFine("Task spent " + counter.toString());
      updateLastCertificateUpdateTime();
      Thread.currentThread().setName(oldThreadName);
      profileChangedGroupSet.clear();
      luContentArray = null;
      luCatalog = null;
      isIncrementCompile = false;
      // These per-run flags are reset whether the run succeeded or failed.
      needCompileSylinkXml = false;
      forcePublisherToResignAll = false;
      needCreateLSProfile = false;
      RiskCategoryDataCache.clear();
      FwCompatibilityCheckerCache.getInstance().clear();
      CompilerObjectCacheHandler.getInstance().clear();
      HiHostIntegrityPolicyObject.clearUpTemplates();
      Spa50CompilerHandler.clearUp();
      // Cleared last, so that no new run starts while the shared static caches above are still
      // being reset.
      setTaskIsRunning(false);
    }
    TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_SUCCEEDED);
  }
}
