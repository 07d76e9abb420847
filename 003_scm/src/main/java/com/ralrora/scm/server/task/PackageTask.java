/*
 * Periodically rebuilds the files that agents download. A run goes ahead when the metadata USN
 * differs from the saved checkpoint or a pending flag is set. It then publishes LiveUpdate content
 * files to disk, writes whitelist files, and copies, signs and optionally extracts client
 * packages. Next it walks each domain's client group tree and writes Config.xml, Profile.xml,
 * Sylink.xml, ids.xml and content info into per-group outbox folders, handing changed folders to a
 * fixed thread pool that saves a per-group cache and runs the publisher executable. Between runs
 * it keeps a USN checkpoint, per-site timestamps and incremental-compile caches in fields and in
 * profile_status.dat, profile_checksum.dat and each group's profile_cache.dat, so a later run or a
 * restart can compile only the groups touched by changed objects. Static flags such as
 * needCompileSylinkXml, needCreateLSProfile and taskIsRunning are shared with other classes and
 * reset when a run that passed the early checks ends.
 */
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
import com.ralrora.scm.util.ErrorCode;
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

import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import com.ralrora.scm.common.configobject.schema.TelemetryClientInstallData;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.licensemanager.GroupHIStatusHelper;
import com.ralrora.scm.server.publisher.compiler.Spa50ProfileCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentInfoCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GroupInfo;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.rpc.LuContentInfoForAgent;
import com.ralrora.scm.common.configobject.rpc.ProfileDepends;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.server.publisher.compiler.Spa50IDSCompiler;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.rpc.AutoUpgrade;
import com.ralrora.scm.common.configobject.rpc.ClientPackage;
import com.ralrora.scm.common.configobject.rpc.DownloadSetting;
import com.ralrora.scm.common.configobject.rpc.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.rpc.Notification;
import com.ralrora.scm.common.configobject.rpc.RebootOptions;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentNotificationBeforeUpdate;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.server.util.DeltaContentUtil;
import com.ralrora.scm.util.XmlParser;
import java.util.Hashtable;
import java.util.Vector;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.liveupdate.ContentUpdateSiteLock;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.CertUtil;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.io.BufferedReader;
import java.io.FileFilter;
import java.io.InputStreamReader;
import com.ralrora.scm.common.configobject.TopLevelObject;
import java.util.Properties;
import java.util.StringTokenizer;
/**
 * This is a hybrid task that either downloads new contents, compiles new profiles, or publishes contents to IIS cache folder.
 * 
 */
public class PackageTask extends TimerTask {
  /**
   * Status texts passed to TaskMonitor.updateState when a run ends early, such as
   * NOT_ENOUGH_DISK_SPACE when the disk check fails before any work and INCREMENTAL_COMPILE_FAILED
   * when an incremental run throws and its caches are cleared.
   */
  public static final String ALREADY_RUNNING = "The task is already running.";
  public static final String PUBLISH_UNNECESSARY = "No detected changes. Unnecessary to publish.";
  public static final String NOT_ENOUGH_DISK_SPACE = "Not enough disk space.";
  public static final String INCREMENTAL_COMPILE_FAILED = "The incremental compile failed.";

  /**
   * Names in the client package layout: one folder per package checksum holding full.zip, its .sig
   * file and, for auto-upgradable packages, an extracted full folder. ContentInfo.txt is written
   * into the LiveUpdate content folder.
   */
  public static final String PACKAGE_FOLDER = "ClientPackages";
  public static final String FULL_FOLDER = "full";
  public static final String FULL_FILE_NAME = "full.zip";
  public static final String CONTENT_INFO_FILE = "ContentInfo.txt";

  /**
   * Publisher exit code that publishPackage accepts as a successful publish with a warning,
   * alongside 0 and 404; its text is also registered in sempubErrors.
   */
  private static final int SEMPUB_NOTIFY_AGENT_GROUP_WARNING = -12;

  /**
   * LiveUpdate language names matched by addClientPackageForCHAndCS; a package in either language
   * gets a copy whose language is the combined name "Chinese".
   */
  private static final String CS_LANGUAGE_FULLNAME = "Simplified Chinese";

  private static final String CH_LANGUAGE_FULLNAME = "Traditional Chinese";

  // This Chinese language fullname is a union of above two Chinese languages
  private static final String CH_CS_LANGUAGE_UNION = "Chinese";

  /** Dependency file name for LS. */
  public static final String DEPENDENCY_FILE_NAME = "ProfileDepends.xml";
  // The server bin path
  public static final String SERVER_BIN_DIRECTORY = ScmProperties.getServerHome() + File.separator + "bin";

  /**
   * Scratch folder handed to PackageUtil.updateIDCSettingsInPackageZip while the IDC settings of a
   * full package zip are rewritten.
   */
  public static final File tempIDCFolder = new File(ScmProperties.getInstallFolder() + File.separator + "Inetpub"
      + File.separator + "IdcPackageTemp");

  /**
   * Scratch folder handed to PackageUtil.updateIDCSettingsInPackageDeltaZip when the delta
   * packages of the same checksum are rewritten.
   */
  public static final File tempIDCDeltaFolder = new File(ScmProperties.getInstallFolder() + File.separator + "Inetpub"
      + File.separator + "IdcDeltaTemp");

  /**
   * Property keys in each group's profile_cache.dat for the last LuContentPolicy id and the HI
   * flag; GroupPolicyStatus.store and load write and read the same names.
   */
  private static final String PROP_LUCNT_ID = "luCntId";
  private static final String PROP_HI_ENABLED = "isHIEnabled";
    
    /**
     * Local site id read in the constructor. It selects the site for certificate and insight
     * server lookups, is passed to the publisher executable, and also serves as the checksumMap
     * key that holds the site app-upload flag.
     */
    private String siteId             = null;

  /**
   * Per-site lastT of the server array as seen by the last successful run, keyed by site id. run
   * compares it with currentServerArrayTMap to decide whether Sylink.xml must be recompiled, and
   * overwrites it with the current values once the run succeeds. On the first run it is seeded
   * from the current map, so no site looks new.
   */
  private Map<String, Long> serverArrayTMap = new HashMap<String, Long>(); // Map<id, lastT>

  /**
   * True until the first run completes without exception; passed to each Spa50ProfileCompiler.
   */
  private boolean isFirstRunning = true;

  /**
   * Per-site lastT read from the database at the start of this run; it becomes serverArrayTMap at
   * the end of a successful run.
   */
  private Map<String, Long> currentServerArrayTMap = new HashMap<String, Long>();

  /**
   * Private insight server settings of the local site, keyed by site id; reloaded each run and
   * handed to the profile compiler.
   */
  private Map<String, List<PrivateInsightServer>> privateInsightServerMap = new HashMap<String, List<PrivateInsightServer>>();

  /**
   * lastT of the local site's private insight server as read this run; written to pisFile at the
   * end of a successful run.
   */
  private Map<String, Long> currentPrivateInsightServerTMap = new HashMap<String, Long>();

  /**
   * lastT values loaded from pisFile, which are those saved by the last successful run; compared
   * with currentPrivateInsightServerTMap.
   */
  private final Map<String, Long> privateInsightServerTMap = new HashMap<String, Long>();

  /**
   * Set when the insight server timestamps differ from the saved file, passed to the compiler, and
   * cleared after a successful run.
   */
  private boolean isPrivateInsightServerChanged = false;

  /**
   * Path of pis_map.dat in the agent outbox; the file is deleted when the local site has no
   * private insight server.
   */
  private String pisFile = null;
    private String serverId           = null;
    /**
     * Hash of the preshared secret from the config root, or "0" when none is set. It is passed as
     * an argument to the whitelist encryption and publisher executables, masked in publisher log
     * lines, and part of the fingerprint in profile_status.dat, so a new secret forces a full
     * recompile after a restart.
     */
    private String kcs                = null;
    /**
     * Agent outbox root: one folder per client group id, plus the reserved default, whitelist,
     * command, content and gup entries and the global cache files.
     */
    private String outbox             = null;
    
    /**
     * lastestUSN is the newest metadata USN read at the start of a run; startingUSN is the
     * checkpoint of the last completed run. Once the first check is done, a run with equal values
     * and no pending flag returns at once. startingUSN 0 means no checkpoint, and -1 is set after
     * a failed incremental run, so the next run has no changed-id set and compiles every group
     * without reloading the disk cache.
     */
    private long lastestUSN           = 0;
    private long startingUSN          = 0;

  /**
   * Root folder of the published LiveUpdate content: one folder per client moniker, each holding
   * numbered revision folders, plus ContentInfo.txt.
   */
  private String contentLU;
  /**
   * isIdcEnabled holds the IDC setting the client packages on disk were last built with.
   * isIdcFirstTime makes isIdcUpdated read that setting from the package folders once before
   * comparing it with the config root.
   */
  private boolean isIdcEnabled;
  private boolean isIdcFirstTime = true;

  /**
   * Read from scm.packagetask.fixbrokenlinks, default false. When false, broken content links are
   * found and logged but BrokenLinkFixer is not called.
   */
  private boolean fixBrokenLinks = false;

  /**
   * Last time the check time was refreshed while no publish was necessary.
   */
  private static long m_lastChecked = 0;

  /**
   * File names of the saved global fingerprint, the per-group cache and the saved checksumMap;
   * checkGroupDirectory skips the two outbox-level files when looking for stale group folders.
   */
  public static final String PROFILE_STATUS_FILE = "profile_status.dat";
  public static final String PROFILE_CACHE_FILE = "profile_cache.dat";
  public static final String PROFILE_CHECKSUM_FILE = "profile_checksum.dat";

  /**
   * True only while a run continues from a checkpoint loaded by initTaskStatusByCache. It makes
   * the per-group getters fall back to profile_cache.dat and lets checkGroupStructure trust a
   * matching cached hash. Reset in run's finally block.
   */
  private boolean isIncrementCompile = false;

  // This map is used to record the progress of compilation.
  // <li>Content ID as the key. <li>One of the Profile IDs of the content ID as the value.
  private final HashMap<String, String> profileProgress = new HashMap<String, String>();

  // This map is used to cache the whole group information.
  // <li>Group ID as the key, Group hash as the value.
  private final Map<String, String> groupHash = Collections.synchronizedMap(new HashMap<String, String>());

  // This map is used to cache profile structure for incremental compilation.
  // <li>Group ID as the key, Set of profile IDs included in the group as the value.
  private final Map<String, Set<String>> profileIdMap = Collections.synchronizedMap(new HashMap<String, Set<String>>());

  // This map is used to cache profile structure for incremental compilation.
  // <li>IDS id as the key, Set of profile IDs included in the IDS as the value.
  private final Map<String, Set<String>> idsIdMap = Collections.synchronizedMap(new HashMap<String, Set<String>>());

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

  /**
   * Ids of groups whose Profile.xml was written during this run. isGroupParentProfileChanged reads
   * it so that a child group inheriting its parent's firewall policy is recompiled; cleared in
   * run's finally block.
   */
  private final Set<String> profileChangedGroupSet = new HashSet<String>();

  /**
   * Last compiled policy status per group id. needUpdateContentInfoXml uses it to decide whether
   * content info must be rewritten, and saveGroupProfileCache stores it in profile_cache.dat.
   */
  private final Map<String, GroupPolicyStatus> groupPolicyStatusMap = Collections.synchronizedMap(new HashMap<String, GroupPolicyStatus>());

  /**
   * Package checksum to SoftwarePackage, filled while the available packages are collected.
   * cleanClientPackage keeps only package folders named by its keys, and the IDC update reads the
   * package object from it.
   */
  private Map<String, SoftwarePackage> swPackageMap = null;

  /**
   * Id of the downloaded content array; when changedIdSet contains it, checkGroup treats
   * LiveUpdate content as changed.
   */
  private String downloadedCntArrayId = null;
  /**
   * luContentArray and luCatalog describe the downloaded LiveUpdate content for this run; they are
   * reloaded under the content mutex and set to null in run's finally block.
   */
  private LuDownloadedContentArray luContentArray = null;
  private LuSesmContentCatalog luCatalog = null;

  /**
   * Set from outside through setServerCertificateChanged; run turns it into a Sylink recompile and
   * a full re-sign, then clears it.
   */
  private static boolean isServerCertificateChanged = false;

  /**
   * When true, every compiled group also regenerates its Sylink content and updateProfile reports
   * the group as changed; reset at the end of each run.
   */
  private static boolean needCompileSylinkXml = false;

  /**
   * Starts true so the first run is not skipped by the USN check. While set, a group listed in the
   * GroupLanSensorInfoTask cache is recompiled. Reset at the end of each run.
   */
  private static boolean needCreateLSProfile = true;
  /**
   * When true, existing full.zip files are re-signed and the publisher runs with mode "2" instead
   * of "1".
   */
  private boolean forcePublisherToResignAll = false;

  /**
   * True while some package has an active retry timer; the run then keeps the old startingUSN, so
   * the next run sees the same changes again.
   */
  private static boolean retryPending = false;

  // how long to wait for package access, initialized in constructor.
  private TimeoutUtility packageAccess;

  // Map of profile id, hash code used to determine whether a LuFswContent needs to be rescanned or not
  private final Map<String, Integer> counterMap = Collections.synchronizedMap(new HashMap<String, Integer>());

  // Indicator used to determine whether PO or DPP need full recompilation
  private boolean isNeedReCompile = false;
  // indicate whether we have minimum content available for creating LS profiles
  private static boolean doesMinimumContentAvailable = false;

  /**
   * Groups whose 12.1-or-later packages were held back on an SBE license because minimum content
   * was missing. Once content is available, the group's Config.xml is rewritten and its entry
   * removed.
   */
  private static Map<String, GUID> pendingCompileGroupDomainMap = new HashMap<String, GUID>();

  /**
   * Writable config manager shared by all instances; most reads here use
   * ConfigManager.getReadonlyConfigManager instead.
   */
  private static ConfigManager manager = ConfigManager.getConfigManager();

  /**
   * Guard against overlapping runs: run returns at once while it is set. It is read and written
   * only through the synchronized static accessors.
   */
  private static boolean taskIsRunning = false;
  private static boolean isFirstCheck = true;
  /**
   * Signer for packages and published files, created at the start of each run that passes the USN
   * check; tests replace it through setSESMSignerForUT.
   */
  private CachedCertUtil SESMSigner = null;

  /**
   * In unit tests the package folder cleanup is skipped, swPackageMap is reset, and the publisher
   * output path check is bypassed.
   */
  private final boolean isUnitTesting;

  /**
   * Publisher exit codes mapped to the descriptions that getSempubErrorStr logs.
   */
  private static final HashMap<Integer, String> sempubErrors = new HashMap<Integer, String>();

  /**
   * Thread count of the group publishing pool, read once when the class loads.
   */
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
   * Delay choices offered with a deployment notification, paired by index with
   * delayTimeOptionsValue, whose entries are minutes: "1 day" pairs with 1440 and "1 week" with
   * 10080.
   */
  private static String[] delayTimeOptionsTitle = {
      "30 minutes", "1 hour", "2 hours", "4 hours", "8 hours", "1 day", "2 days", "4 days", "1 week"
  };

  /**
   * Called from outside the task; the next run treats the change like a new certificate.
   */
  public static void setServerCertificateChanged(boolean isServerCertificateChanged) {
    PackageTask.isServerCertificateChanged = isServerCertificateChanged;
  }

  protected static void setNeedCompileSylinkXml(boolean needCompileSylinkXml) {
    PackageTask.needCompileSylinkXml = needCompileSylinkXml;
  }

  protected static void setNeedCreateLSProfile(boolean needCreateLSProfile) {
    PackageTask.needCreateLSProfile = needCreateLSProfile;
  }

  /**
   * Normal constructor; same as PackageTask(false).
   */
  public PackageTask() {
    this(false);
  }

  /**
   * Reads paths, ids and the secret hash once. Any failure is only logged, so the task can exist
   * with null fields. FwCompatibilityCheckerCache is also cleared here.
   */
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
      kcs = "0";
      if (secret != null) {
        kcs = secret.getSecretHash();
      }
      // Retry timers keyed by package checksum, with the timeout from
      // ScmProperties.getClientPackageRetryTimeout.
      packageAccess = new TimeoutUtility(ScmProperties.getClientPackageRetryTimeout());
      // When the scm.profile.recompile property is set, the disk cache is not loaded and every
      // group is compiled; the property is removed after a successful run.
      isNeedReCompile = ScmProperties.getProfileRecompile();
      FwCompatibilityCheckerCache.getInstance().clear();
      fixBrokenLinks = Boolean.parseBoolean(ScmProperties.get("scm.packagetask.fixbrokenlinks", "false"));
    } catch (Throwable t) {
      ServerLogger.log(this, t);
    }
  }

  /**
   * Runs one publish cycle on the timer thread. It publishes LiveUpdate content, whitelists and
   * client packages, then the group folders, and only then saves the checkpoints. startingUSN and
   * the cache files are written only after every group was handled, so a run that throws leaves
   * the checkpoint as it was, except for the incremental reset in the catch block.
   */
  @Override
  public void run() {
    // The thread name is restored in the finally block; pool jobs take this name through
    // publishGroup.
    String oldThreadName = Thread.currentThread().getName();
    Thread.currentThread().setName("PackagePublisherTask");
    TaskMonitor.start("PackagePublisherTask");
    TimeCounter counter = new TimeCounter();
    counter.start();
    ServerLogger.debugThreadFine("PackageTask started with priority=" + Thread.currentThread().getPriority()
        + ", isFirstTime =" + isFirstCheck());
    // Returns before the try block, so the finally cleanup does not run and the running task's
    // flags and caches are left alone.
    if (isTaskIsRunning()) {
      ServerLogger.debugThreadFine("PackageTask is running, log running tasks before returning.");
      TaskMonitor.logStatus(Level.INFO);
      counter.stop();
      ServerLogger.debugThreadFine("PackageTask: Another PackageTask is running! Skip this time!");
      return;
    }
    // Also before the try block: nothing is reset and no success is reported.
    if (!ServerUtil.isEnoughDiskSpace()) {
      ServerLogger.debugThreadWarning("PackageTask: There is not enough disk space! Skip this time!");
      TaskMonitor.updateState(NOT_ENOUGH_DISK_SPACE, TaskStateEnum.POLICYCHANGE_FAILED);
      return;
    }
    try {
      setTaskIsRunning(true);
      // USN of BASE_METADATA_COLLECTION; a stored change raises it.
      lastestUSN = manager.getLatestUsnForCollection("BASE_METADATA_COLLECTION");
      // Nothing to do: for example, startingUSN 500 and lastestUSN 500 with no re-sign or
      // LanSensor request returns here. This happens only after the first check has finished;
      // until then the run goes on, so the first publish completes.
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
      // Only for a task with no checkpoint: tries to resume from profile_status.dat. A forced
      // recompile skips this and compiles all groups.
      if (startingUSN == 0L && !isNeedReCompile) {
        ServerLogger.debugThreadInfo("Init task status by disk cache...");
        initTaskStatusByCache();
      }
      // Returns whether full packages should be extracted; also refreshes luContentArray and
      // luCatalog, which group compilation uses.
      boolean bExtractFullPackage = publishSecurityContents();
      Set<String> changedIdSet = null;
      ServerLogger.debugThreadFinest("StartingUSN: " + startingUSN);
      // With no checkpoint, changedIdSet stays null, which the group code treats as "everything
      // changed".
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
      // Suspended sites are left out, so suspending a site looks like a removal and forces a
      // Sylink recompile.
      List<SemSite> siteList = loadSemSites();
      currentServerArrayTMap = loadServerArrayTMapFromDB(siteList);
      // First run, or after a restart: copies the current values, so no site counts as new.
      if (serverArrayTMap.size() == 0) {
        serverArrayTMap = new HashMap<String, Long>(currentServerArrayTMap);
      }
      ServerLogger.debugThreadInfo("currentServerArrayTMap is: " + currentServerArrayTMap);
      // A new site, a changed lastT, a certificate update or a removed site sets
      // needCompileSylinkXml. A certificate change reported from outside forces both a Sylink
      // recompile and a full re-sign.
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
        // isUpdateCertificate compares the local server certificate's T with the time that
        // updateLastCertificateUpdateTime saved in the previous run's finally block.
        if (isUpdateCertificate()) {
          needCompileSylinkXml = true;
          forcePublisherToResignAll = true;
        }
        // Detects removed sites: old keys {A, B} and current keys {A} leave {B} after removeAll,
        // so Sylink is recompiled.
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
      // Must run before loadPrivateInsightServer; the comparison reads pisFile as written by the
      // last successful run.
      currentPrivateInsightServerTMap = loadLastTForPrivateInsightServer();
      ServerLogger.debugThreadInfo("currentPrivateInsightServerTMap is: " + currentPrivateInsightServerTMap);
      isPrivateInsightServerChanged = isPrvateInsightServerChanged();
      ConfigManager readonlyManager = ConfigManager.getReadonlyConfigManager();
      SemConfigRoot root = readonlyManager.getSemConfigRootObject();
      SemDomainArray domainArray = root.getSemDomainArray();
      // Names of the whitelist .dat files now on disk. publishWhiteList removes each name still
      // referenced by an image, and cleanWhiteList deletes the names left after the groups are
      // handled.
      String[] files = new File(outbox, "whitelist" + File.separator + "dat").list();
      HashMap<String, String> whiteList = new HashMap<String, String>();
      if (files != null) {
        for (String file : files) {
          whiteList.put(file, file);
        }
      }
      privateInsightServerMap = loadPrivateInsightServer();
      // packageMap maps package checksum to physical file id, and checksumPkgInfoMap maps the same
      // checksum to its PackageInfo. A checksum seen in several domains or in the global array
      // keeps the last entry.
      Map<String, String> packageMap = new HashMap<String, String>();
      Map<String, PackageInfo> checksumPkgInfoMap = new HashMap<String, PackageInfo>();
      swPackageMap = new HashMap<String, SoftwarePackage>();
      ServerLogger.debugThreadFine("Publish WhiteList...");
      for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
        ObjReference reference = domainArray.getObjReference(i);
        SemDomain domain = readonlyManager.getSemDomainObject(new GUID(reference.getTargetId()));
        if (domain != null) {
          packageMap.putAll(getAvailablePackagesFromDomain(domain, checksumPkgInfoMap));
          publishWhiteList(manager, domain, whiteList);
        }
      }
      ServerLogger.debugThreadFine("Publish Packages...");
      // Checksums of packages deployed to legacy clients; publishPackages keeps their full folders
      // extracted while legacy clients remain.
      List<String> deployedPackageList = new ArrayList<String>(AgentSweepingTask.getDeployedPackageFor5xCleints(manager).keySet());
      // Adds packages referenced by the downloaded LiveUpdate content array; does nothing when no
      // array was loaded.
      appendAvailablePackagesFromGlobal(packageMap, checksumPkgInfoMap);
      TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_PUBLISHBEGIN);
      publishPackages(packageMap, deployedPackageList, bExtractFullPackage, checksumPkgInfoMap);
      ServerLogger.debugThreadFine("Setup group directories and compile group profiles...");
      Map<String, UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap = new HashMap<String, UpdateGroupsHelper.PackageInfoCollector>();
      ServerLogger.debugThreadFine("Start method checkGroupDirectory()");
      // Fills changedGroupInfoCollectorMap with one collector per visited group while it writes
      // the group folders.
      checkGroupDirectory(manager, domainArray, changedIdSet, changedGroupInfoCollectorMap);
      ServerLogger.debugThreadFine("Finish method checkGroupDirectory()");
      // Sends the collected package info only after IISCacheTask has initialised its group update
      // status.
      if (IISCacheTask.isUpdateGroupsInitialed()) {
        ServerLogger.debugThreadInfo("Sending UpdateGroups information for changed groups");
        UpdateGroupsHelper helper = new UpdateGroupsHelper();
        helper.sendUpdateGroupsInformationToSecars(changedGroupInfoCollectorMap);
      } else {
        ServerLogger.debugThreadFine("IISCacheTask has not initialized the group update status.");
      }
      ServerLogger.debugThreadFine("Set checkpoint and do clean up...");
      cleanWhiteList(whiteList);
      // A pending package retry keeps the checkpoint, so the same metadata changes are processed
      // again next run.
      if (!retryPending) {
        startingUSN = lastestUSN;
      }
      // Writes profile_status.dat, with startingUSN as progress.lastUSN, and profile_checksum.dat.
      saveGlobalStatusCache();
      if (isFirstCheck()) {
        setFirstCheck(false);
      }
      if (isNeedReCompile) {
        ScmPropertiesUtil.removeProperty("scm.profile.recompile");
        ScmProperties.setProfileRecompile(false);
        isNeedReCompile = false;
        ServerLogger.debugThreadFine("Set NeedRecompile flag to false.");
      }
      // The current per-site timestamps become the baseline for the next run.
      serverArrayTMap.clear();
      for (Map.Entry<String, Long> entry : currentServerArrayTMap.entrySet()) {
        serverArrayTMap.put(entry.getKey(), entry.getValue());
      }
      ServerLogger.debugThreadInfo("serverArrayTMap size is:" + serverArrayTMap.size());
      isFirstRunning = false;
      if (isPrivateInsightServerChanged) {
        isPrivateInsightServerChanged = false;
        ServerLogger.debugThreadFine("Set isPrivateInsightServerChanged flag to false.");
      }
      // Saves the insight server timestamps for the next comparison; an empty map deletes the
      // file.
      saveMaptoFile(currentPrivateInsightServerTMap, pisFile);
      ServerLogger.debugThreadInfo("Package task finished successfully.");
    } catch (Throwable t) {
      // Failure path. For an incremental run, startingUSN becomes -1 and all caches are cleared.
      // On the next run the USN check cannot match, the cache is not reloaded because startingUSN
      // is not 0, and changedIdSet stays null, so every group is recompiled.
      TaskMonitor.logStatus(Level.INFO);
      if (isIncrementCompile) {
        ServerLogger.log(Level.SEVERE,
            "Incremental compilation failed. Full compilation is required next time.");
        startingUSN = -1L;
        clearAllCache();
        TaskMonitor.updateState(INCREMENTAL_COMPILE_FAILED, TaskStateEnum.POLICYCHANGE_FAILED);
      }
      String msg = t.getMessage();
      // Messages containing "deadlock victim" or "deadlock detected", compared in lower case, are
      // treated as database deadlocks and are not logged as errors.
      boolean deadlock = false;
      if (msg != null) {
        msg = msg.toLowerCase();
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
        // Pauses the timer thread for 10 seconds after a failure, before the finally block runs.
        Thread.sleep(10000L);
      } catch (Exception e) {
        // ignore
      }
      // Returning here skips the POLICYCHANGE_SUCCEEDED update after the finally block.
      return;
    } finally {
      // Runs for every outcome past the early checks: records the certificate time, resets the
      // per-run flags and the static compiler caches, and releases the running guard last.
      TaskMonitor.stop("PackagePublisherTask");
      ServerLogger.debugThreadFine("Task spent " + counter.toString());
      updateLastCertificateUpdateTime();
      Thread.currentThread().setName(oldThreadName);
      profileChangedGroupSet.clear();
      luContentArray = null;
      luCatalog = null;
      isIncrementCompile = false;
      needCompileSylinkXml = false;
      forcePublisherToResignAll = false;
      needCreateLSProfile = false;
      RiskCategoryDataCache.clear();
      FwCompatibilityCheckerCache.getInstance().clear();
      CompilerObjectCacheHandler.getInstance().clear();
      HiHostIntegrityPolicyObject.clearUpTemplates();
      Spa50CompilerHandler.clearUp();
      setTaskIsRunning(false);
    }
    // Reached only when the try block completes.
    TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_SUCCEEDED);
  }
    /**
     * Returns the ExtractFullPackage flag of the local site's LuConfig (true when unset) after
     * cleaning up, reloading and publishing LiveUpdate content, and probing for broken links when
     * one is suspected. All content work runs under AgentPackage.CONTENT_DIRECTORY_MUTEX; the
     * nested methods lock it again, which Java monitors allow for the same thread.
     */
    private boolean publishSecurityContents() throws ServerException, IOException
    {
        ConfigManager readonlyManager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot root = readonlyManager.getSemConfigRootObject();

        // Number of content revisions to keep; publishLiveUpdateDirectory adds the named-version
        // count to get the revisions kept on disk.
        final int numContent = LuServerUtility.getRevisionNum(readonlyManager, null);
        boolean bExtractFullPackage = true;
        LuConfig luConfig = LuServerUtility.getLocalSiteLuConfig(null, false);
        if (luConfig != null)
        {
            Boolean bExtract = luConfig.getOptExtractFullPackage();
            if(bExtract != null)
                bExtractFullPackage = bExtract;
        }

        ServerLogger.debugThreadFine("numContent:"+numContent);
        ServerLogger.debugThreadFine("bExtractFullPackage:"+bExtractFullPackage);

        ServerLogger.debugThreadFine("Cleanup/Publish LuDownloadedContents waiting to acquire lock...");
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {

            LuServerUtility.cleanupLuDownloadedContent("PackageTask");

            // Prepare for broken link speculation
            initLatestLuDownloadedContentArray();
            luCatalog = LuServerUtility.getLuSesmContentCatalog();

            int numberOfNamedVers = LuServerUtility.getLuNumberOfNamedVersions(manager, root, null);

            // True when some content referenced a missing physical file or missing binary data
            // while publishing.
            boolean brokenLinkSpeculation = publishLiveUpdateDirectory(manager, numContent, numberOfNamedVers);
            if (brokenLinkSpeculation)
            {
                checkContentBrokenLinkWithSiteLock(manager);
            }
        }
        return bExtractFullPackage;
    }

	/**
	 * Saves the local server certificate's T as the last certificate update time when none is
	 * saved or the certificate is newer. It is called from run's finally block, so the next
	 * isUpdateCertificate compares against this run's certificate. A ServerException is only
	 * logged.
	 */
	private void updateLastCertificateUpdateTime()
	{
		try
		{
			SemServerState semServerState = manager.getSemServerStateObject(new GUID(serverId));
			if(semServerState != null)
			{
				Long lastupdateTime = semServerState.getOptLastCertificateUpdateTime();
				SemServer localSemServer = getLocalServerObject();
				if(localSemServer != null)
				{
					TransportServerCertificate serverCertificate = localSemServer.getOptTransportServerCertificate();
					if(serverCertificate != null)
					{
						if (lastupdateTime == null ||
						serverCertificate.getT() > lastupdateTime.longValue())
						{
							semServerState.setOptLastCertificateUpdateTime(serverCertificate.getT());
							manager.updateSemServerStateObject(new GUID(serverId),semServerState,null);
						}
					}
				}
			}
		}
		catch (ServerException e)
		{
			ServerLogger.debugThread(Level.WARNING,"Error: Failed to update updateLastCertificateUpdateTime");
			ServerLogger.log(this,e);
		}
	}

	/**
	 * True when the server state has no saved certificate time, or when the local server's
	 * certificate T differs from it; for example, saved 100 and certificate T 120 give true. A
	 * missing server or certificate gives false, and so does a ServerException.
	 */
	private boolean isUpdateCertificate()
	{
		boolean isUpdate = false;
		try
		{
			SemServerState semServerState = manager.getSemServerStateObject(new GUID(serverId));
			Long lastupdateTime = semServerState == null ? null : semServerState.getOptLastCertificateUpdateTime();
			if(lastupdateTime == null)
			{
				isUpdate = true;
			}
			else
			{
				SemServer localSemServer = getLocalServerObject();
				if(localSemServer != null)
				{
					TransportServerCertificate serverCertificate = localSemServer.getOptTransportServerCertificate();
					if(serverCertificate != null)
					{
						if (serverCertificate.getT() != lastupdateTime.longValue())
						{
							isUpdate = true;
						}
					}
				}
			}
		}
		catch (ServerException e)
		{
			isUpdate = false;
			ServerLogger.debugThread(Level.WARNING,"Error: Failed to get isUpdateCertificate state");
			ServerLogger.log(this,e);
		}
		return isUpdate;
	}

	/**
	 * Finds the SemServer with this server id, compared case-insensitively, in the local site's
	 * server array; null when the site or server is missing or the lookup fails.
	 */
	private SemServer getLocalServerObject()
	{
		SemServer retServer = null;
		try
		{
			SemSite site = manager.getSemSiteObject(new GUID(siteId));
			if (site != null)
			{
				ServerArray serverArray = site.getServerArray();
				for (int i = 0; i < serverArray.getSemServerCount(); i++)
				{
					SemServer curServer = serverArray.getSemServer(i);
					if (curServer.getId().equalsIgnoreCase(serverId))
					{
						retServer = curServer;
						break;
					}
				}
			}
			else
			{
				ServerLogger.debugThreadWarning("Failed to get local SemSite from DB, GUID=" + siteId);
			}
		}
		catch (ServerException e)
		{
			ServerLogger.debugThread(Level.WARNING,"Error: Failed to get local server Object");
			ServerLogger.log(this,e);
		}
		return retServer;
	}

	/**
	 * Collects the GUID strings of the changed metadata into an unmodifiable set; duplicates
	 * collapse.
	 */
	public static Set<String> getChangedId(MetadataAttributes[] metadata)
	{
		Set<String> allId = new HashSet<String>();
		for (MetadataAttributes element : metadata)
		{
			allId.add(element.getGuid().toString());
		}
		return Collections.unmodifiableSet(allId);
	}

	protected String getAgentPath()
	{
		return outbox;
	}

	/**
	 * Returns checksum to physical-file id for each package in the domain's package pool whose
	 * optional suspended flag is not true. Only the first reference named PackageFileLink is used,
	 * and a package whose physical file is missing is left out. Each accepted package is also
	 * recorded in checksumPkgInfoMap and in the swPackageMap field.
	 */
	private Map<String,String> getAvailablePackagesFromDomain(SemDomain domain, Map<String,PackageInfo> checksumPkgInfoMap) throws ServerException
	{
		Map<String,String> hm = new HashMap<String,String>();
		ObjectPool objPool = domain.getObjectPool();
		SoftwarePackagePool packagePool = objPool.getOptSoftwarePackagePool();
		if (packagePool != null)
		{
			for (int i = 0; i < packagePool.getObjReferenceCount(); i++)
			{
				ObjReference reference = packagePool.getObjReference(i);
				GUID targetId = new GUID(reference.getTargetId());
				GUID domainId = new GUID(domain.getId());
				SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(targetId,domainId);
				if (softwarePackage == null)
				{
					ServerLogger.log(Level.SEVERE,"Invalid objReference target:"+reference.getTargetId()+" in: " + objPool.getTopLevelObject().getId());
					continue;
				}

				Boolean suspend = softwarePackage.getOptSuspended();
				if (suspend != null && suspend.booleanValue())
				{
					continue;
				}
				PackageInfo packageInfo = softwarePackage.getPackageInfo();
				for (int j = 0; j < packageInfo.getObjReferenceCount(); j++)
				{
					ObjReference packageReference = packageInfo.getObjReference(j);
					if ("PackageFileLink".equals(packageReference.getName()))
					{
						PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(packageReference.getTargetId()),domainId);
						if (physicalFile != null)
						{
							hm.put(packageInfo.getChecksum(),physicalFile.getObjReference().getTargetId());
							checksumPkgInfoMap.put(packageInfo.getChecksum(),packageInfo);
							swPackageMap.put(packageInfo.getChecksum(),softwarePackage);
						}
						break;
					}
				}
			}
		}
		return hm;
	}

	/**
	 * Same collection for the packages referenced by the global LiveUpdate content array, looked
	 * up with a null domain. Here an unset suspended flag falls back to the package's default
	 * value. Entries replace any domain entry with the same checksum.
	 */
	private void appendAvailablePackagesFromGlobal(Map<String,String> hm, Map<String,PackageInfo> checksumPkgInfoMap) throws ServerException
	{
		if (luContentArray == null)
		{
			return;
		}
		List<LuPackageContent> packageArray = luContentArray.getLuPackageContent();
		for (LuPackageContent packageContent : packageArray)
		{
			ObjReference reference = packageContent.getObjReference();
			GUID targetId = new GUID(reference.getTargetId());
			SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(targetId,null);
			if (softwarePackage == null)
			{
				ServerLogger.log(Level.SEVERE,"Invalid objReference target:"+reference.getTargetId());
				continue;
			}

			Boolean suspended = softwarePackage.getOptSuspended();
			if (suspended == null)
				suspended = softwarePackage.getDefSuspended();

			if (suspended == true)
			{
				continue;
			}
			PackageInfo packageInfo = softwarePackage.getPackageInfo();
			for (int j = 0; j < packageInfo.getObjReferenceCount(); j++)
			{
				ObjReference packageReference = packageInfo.getObjReference(j);
				if ("PackageFileLink".equals(packageReference.getName()))
				{
					PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(packageReference.getTargetId()),null);
					if (physicalFile != null)
					{
						hm.put(packageInfo.getChecksum(),physicalFile.getObjReference().getTargetId());
						checksumPkgInfoMap.put(packageInfo.getChecksum(),packageInfo);
						swPackageMap.put(packageInfo.getChecksum(),softwarePackage);
					}
					break;
				}
			}
		}
	}

	/**
	 * Writes the master and delta whitelist files of each computer image in the domain into
	 * whitelist/dat, named "protection" + file checksum + ".dat", and encrypts each file written.
	 * A name already on disk is not written again. Every name referenced by an image is removed
	 * from files, so the names left in it afterwards are no longer used.
	 */
	private void publishWhiteList(ConfigManager manager,SemDomain domain,HashMap<String,String> files) throws ServerException, IOException
	{
		ComputerImagePool imagePool = domain.getObjectPool().getOptComputerImagePool();
		if (imagePool == null)
		{
			return;
		}
		ComputerImage image = null;
		DeltaImageFile deltaFile = null;
		PhysicalFile physicalFile = null;
		MasterImageFile masterFile = null;
		String fileName = null;
		File folder = new File(outbox,"whitelist" + File.separator + "dat");
		if(folder.exists() == false)
		{
			boolean rst = folder.mkdirs();
			if(rst == false)
			{
				ServerLogger.debugThread(Level.WARNING,"Error: Failed to create whitelist/dat");
			}
		}
		File folderdax = new File(outbox,"whitelist" + File.separator + "dax");
		if(folderdax.exists() == false)
		{
			boolean rst = folderdax.mkdirs();
			if(rst == false)
			{
				ServerLogger.debugThread(Level.WARNING,"Error: Failed to create whitelist/dax");
			}
		}
		GUID domainId = new GUID(domain.getId());

		/** If the filename is already present in files, the file is not
		 *  saved again; it is only removed from files
		 */
		boolean SaveWhiteListOK = true;
		for (int i = 0; i < imagePool.getObjReferenceCount(); i++)
		{
			image = ConfigManager.getReadonlyConfigManager().getComputerImageObject(new GUID(imagePool.getObjReference(i).getTargetId()),domainId);
			masterFile = image.getMasterImageFile();
			physicalFile = ConfigManager.getReadonlyConfigManager().getPhysicalFileObject(new GUID(masterFile.getObjReference().getTargetId()),domainId);
			// The name depends only on the file checksum, so images sharing a master file share
			// one whitelist file.
			fileName = "protection" + physicalFile.getFileChecksum() + ".dat";
			SaveWhiteListOK = true;
			if(files.containsKey(fileName) == false)
			{
				SaveWhiteListOK = saveWhiteList(manager,physicalFile,folder,fileName);
				if (SaveWhiteListOK)
				{
					// Encrypt the white list
					encWhiteList(new File(outbox,"whitelist"), fileName);
				}
			}
			// Removed even when the save failed, so cleanWhiteList will not delete that name in
			// this run.
			files.remove(fileName);

			// The delta file is handled only when the master file was present or saved; a failed
			// master save skips that image's delta.
			if (SaveWhiteListOK)
			{
				deltaFile = image.getOptDeltaImageFile();
				if (deltaFile != null)
				{
					physicalFile = manager.getPhysicalFileObject(new GUID(deltaFile.getObjReference().getTargetId()),domainId);
					fileName = "protection" + physicalFile.getFileChecksum() + ".dat";
					if(files.containsKey(fileName) == false)
					{
						SaveWhiteListOK = saveWhiteList(manager,physicalFile,folder,fileName);
						if (SaveWhiteListOK)
						{
							// Encrypt the white list
							encWhiteList(new File(outbox,"whitelist"), fileName);
						}
					}
					files.remove(fileName);
				}
			}
		}
	}

	/**
	 * Copies the physical file's binary content from the database into folder/fileName. Returns
	 * false only when the database fetch fails; a write error is thrown as IOException. Both
	 * streams are closed in either case.
	 */
	private boolean saveWhiteList(ConfigManager manager,PhysicalFile physicalFile,File folder,String fileName) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			try
			{
				is = manager.getFile(new GUID(physicalFile.getObjReference().getTargetId()));
			}
			catch(ServerException ex)
			{
				ServerLogger.debugThread(Level.WARNING,"Error: Failed to get file for whitelist.  The content may be null in binary_file");
				ServerLogger.log(this,ex);
				return false;
			}
			os = new BufferedOutputStream(new FileOutputStream(new File(folder,fileName)));
			// 20 KB copy buffer.
			byte[] buf = new byte[20 *  1024];
			int read = 0;
			while((read = is.read(buf))>0)
			{
				os.write(buf,0,read);
			}
			os.flush();
		}
		finally
		{
			IOUtilities.closeInputStream(is);
			IOUtilities.closeOutputStream(os);
		}
		return true;
	}

	/**
	 * Deletes each left-over whitelist name from the dat folder and from the daz folder; a failed
	 * delete is only logged at fine level.
	 */
	private void cleanWhiteList(HashMap<String,String> files)
	{
		File whiteList = new File(outbox,"whitelist");
		for(String fileName : files.keySet())
		{
			File file = new File(whiteList + File.separator + "dat", fileName);
			boolean ret = file.delete();
			if(ret == false)
			{
				ServerLogger.debugThreadFine("Failed to remove file : "+ file.toString());
			}
			file = new File(whiteList + File.separator + "daz",fileName);
			ret = file.delete();
			if(ret == false)
			{
				ServerLogger.debugThreadFine("Failed to remove file : "+ file.toString());
			}
		}
	}

	/**
	 * Removes every package folder under ClientPackages whose name is not a key of packageMap,
	 * that is, whose checksum is not among the available packages. The pkgtemp folder is kept.
	 */
	private void cleanClientPackage(File[] fileList, Map<String, SoftwarePackage> packageMap)
	{
		String packageName;
		for(File element : fileList)
		{
			packageName = element.getName();

			// skip the temp directory used while extracting package files
			if ("pkgtemp".equals(packageName))
				continue;

			if(packageMap.get(packageName) == null)
			{
				ServerLogger.log(Level.FINE,"PackageTask.publishPackages: Deleting directory: "+element.getAbsolutePath());
				Utility.emptyDir(element.getAbsolutePath(), true);
			}
		}

	}
	
	
	/** 
	 * Writes, signs and, where needed, unzips the client packages and updates their IDC settings.
	 * 	
	 * @param packageMap
	 * @param deployedPackageList
	 * @param bExtractFullPackage
	 * @param checksumPkgInfoMap
	 * @throws ServerException
	 * @throws IOException
	 */
	protected void publishPackages(Map<String, String> packageMap,
					List<String> deployedPackageList, boolean bExtractFullPackage,
			Map<String, PackageInfo> checksumPkgInfoMap) throws ServerException,
			IOException {
		
		// For each available checksum that its retry timer allows, copies full.zip from the
		// database on first sight and signs it, re-signs existing packages when a full re-sign is
		// forced, extracts or removes the full folder, and rewrites IDC settings when needed. A
		// failing package does not stop the others: its timer is started, and a ServerException is
		// thrown after the loop.
		boolean errorOccurred = false;		
		String packageExeToolpath = SERVER_BIN_DIRECTORY;		
		ServerLogger.debugThreadInfo("PackageTask:publishPackages started.");

		String serverHomePath = ScmProperties.getServerHome();
		// The package root is Inetpub\ClientPackages beside the server home: everything before the
		// last separator of the server home, plus those two folder names.
		String path = serverHomePath.substring(0, serverHomePath
				.lastIndexOf(File.separator))
				+ File.separator + "Inetpub" + File.separator + "ClientPackages";

		File domainFolder = new File(path);
		
		if (!domainFolder.exists() && !domainFolder.mkdirs())
			throw new ServerException(ErrorCode.CANNOT_CREATE_DOMAIN_FOLDER, 87);
		
		// check if we have enabled IDC setting
		boolean isIdcUpdated = isIdcUpdated(domainFolder);
			
		// Count of legacy clients from AgentSweepingTask; while it is above 0, the full folders of
		// deployed packages stay extracted. isIdcUpdated, called once above, also sets
		// isIdcEnabled to the configured value, so every package in this call sees the same
		// setting.
		int numLegacyClient = AgentSweepingTask.getNumLegacyClient();
		
		// Guard the client package directory against concurrent access.
		synchronized (AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX) {
			// In unit tests stale folders are kept and the package objects are reset, so
			// swPackageMap.get returns null for every checksum in this call.
			if(!isUnitTesting){
				File[] fileList = domainFolder.listFiles();
				if(fileList != null) {
					cleanClientPackage(fileList, swPackageMap);
				}
			}
			else{
				swPackageMap = new HashMap<String, SoftwarePackage>();
			}

			for (Map.Entry<String, String> entry : packageMap.entrySet()) {
				String checksum = entry.getKey();
				String physicalFileId = entry.getValue();

				PackageInfo info = checksumPkgInfoMap
						.get(checksum);
				ServerLogger.debugThreadInfo("PackageTask: checking if physical"+physicalFileId+" file exists for CheckSum: " + checksum);

				/*
				 * Client packages might have been deleted already. Therefore, we need to verify them here.
				 */
				if(AgentPackage.isBinaryFileDeleted(physicalFileId, null)) {
					ServerLogger.log(Level.INFO, "PackageTask>> WARNING!!! Skip it, since the content of binary file[physicalFileId=" + physicalFileId + "] is empty, it should be a broken link.");
					continue;
				}

				boolean isNewPackage = false;
				
				// A checksum whose last attempt failed is tried again only once packageAccess
				// reports that its timeout expired.
				if (packageAccess.timeoutExpired(checksum)) {
					String errorString = "";
					File packageFolder = new File(domainFolder, checksum);

					// Disk space is checked only when the package folder is new, before the large
					// copy.
					if (!packageFolder.exists()) {
						if (!packageFolder.mkdirs()) {
							ServerLogger.debugThreadInfo("PackageTask.publishPackages: Trying to create package folder "+packageFolder+" failed. Try reboot Server might help. " );
							throw new ServerException(ErrorCode.CANNOT_CREATE_PACKAGE_FOLDER, 87);
						}
						
						// Quickly detect a full disk before doing large file IO
						if(!ServerUtil.isEnoughDiskSpace(path, 0) )
							throw new IOException ("There is not enough disk space!");
						
					}

					DatabaseInputStream dis = null;

					try {

						// A new package is copied and signed as full.zip.tmp and full.zip.tmp.sig,
						// and renamed to full.zip and full.zip.sig only after extraction and the
						// IDC update succeed. If any step throws, no full.zip exists, and the next
						// attempt starts over as a new package.
						String fullZip = packageFolder + File.separator
								+ "full.zip";
						
						File fullZipFile = new File(fullZip);						

						// Signing a tmp package copied from DB
						String fullZipTmp = fullZip + ".tmp";
						File fullZipTmpFile = new File(fullZipTmp);
						
						File fullSigFile = new File(fullZip + ".sig");
						
						String fullSigTmp = fullZipTmp + ".sig";
						File fullSigTmpFile = new File(fullSigTmp);						
						
						
						// A missing full.zip marks the package as new; that later allows the IDC
						// update and the zero-size delta cleanup.
						if (!fullZipFile.exists())
						{
							isNewPackage = true;
							TimeCounter tc = new TimeCounter();
							tc.start();

							try {
								ServerLogger.debugThreadInfo("PackageTask:publishPackages: Publishing package in progress...");
								TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_PUBLISHINPROGRESS);

								dis = manager.getFile(new GUID(physicalFileId));
								
							} 
							catch (Exception se) {
								ServerLogger.debugThreadWarning("manager.getFile("+physicalFileId+") failed.");
								errorString = "PackageTask.publishPackages: Could not retrieve physicalFile. So skipping ID: "
										+ physicalFileId;
								throw se;
							}
	
							//copy latest downloaded package from DB first
							if (Utility.saveFile(dis, fullZipTmp) == false) {
								Utility.deleteFile(fullZipTmp);
								errorString = "PackageTask.publishPackages: Could not write zip file for package. So, skipping ZipFile: "
										+ fullZipTmp
										+ " PhysicalFileId: "
										+ physicalFileId;
								throw new IOException(
										"PackageTask.publishPackages:Utility.saveFile returned false.");
							}
							
							ServerLogger.debugThreadFine( "Time taken for writing "+physicalFileId+" for package " + info.getOptPackageName() + " "+ tc.toStringEx2(true));			

							// Sign the Full Package in temp file
							ServerLogger.debugThreadInfo( "PackageTask.publishPackages: Signing downloaded package..."+info.getOptPackageName());
							if (!SESMSigner.signData(fullZipTmp, fullZipTmp + ".sig")) {
								Utility.deleteFile(fullZipTmp + ".sig");
								errorString = "PackageTask.publishPackages: Full package zip file signing failed. Package: "
										+ info.getOptPackageName()
										+ " PhysicalFileId: "
										+ physicalFileId;
								throw new IOException(
										"PackageTask.publishPackages:Full package zip file signing failed.");
							}
							ServerLogger.debugThreadInfo("PackageTask.publishPackages: Completed signing downloaded package..." + physicalFileId);
						}
						// Resign the full package
						else if (forcePublisherToResignAll) {
							// Existing packages are re-signed only when a certificate change
							// forced a full re-sign.
							if (!SESMSigner.signData(fullZip, fullZip + ".sig")) {
								errorString = "PackageTask.publishPackages: Full package zip file signing failed. Package: "
										+ info.getOptPackageName()
										+ " PhysicalFileId: "
										+ physicalFileId;
								throw new IOException(
										"PackageTask.publishPackages:Full package zip file signing failed.");
							}
						}


						// For auto-upgradable packages, the full folder is extracted when the site
						// wants full packages, or when legacy clients exist and this package is
						// deployed to them. For example, bExtractFullPackage false, 2 legacy
						// clients and the checksum in deployedPackageList: the folder is
						// extracted.
						File packageFullPath = new File(packageFolder, "full");
										
						//If the package is not auto-upgradable,
						//we have no reason to extract the package to full folder.
						if(!PackageUtil.isPackageAutoUpgradable(info)){
							if(packageFullPath.exists()){
								Utility.deleteDir(packageFullPath.getPath());
							}
						}
						else{
							//For the auto-upgradable package, 
							if(bExtractFullPackage || 
									(numLegacyClient > 0 && deployedPackageList.contains(checksum)) ){
	
								if (!packageFullPath.exists()) {
									ServerLogger.debugThreadInfo("PackageTask.publishPackages:Full package path " + packageFullPath+ " not found.Unzipping temp...");
	
									// /////////////////////////////////////////////////////////
									// unzip the downloaded package
									// /////////////////////////////////////////////////////////
									String zipFilename = (fullZipFile.exists() ) ? fullZip:fullZipTmp;
									// For a new package only the temp copy exists at this point.
									errorString = upzipPackageToFullFolder( zipFilename, packageFullPath, physicalFileId);
	
									if(errorString != null) {
										throw new IOException(
												"PackageTask.publishPackages:upzipPackageToFullFolder "
														+ packageFullPath
														+ " failed. ZipFileName = "
														+ zipFilename
														+ "--" + errorString
														+ "\n physicalFileId= "
														+ physicalFileId);
									}
	
									ServerLogger.debugThreadInfo("PackageTask.publishPackages:Completed upzipping Package to Full Folder "
																+ packageFullPath
																+ " failed. ZipFileName = "
																+ zipFilename + " physicalFileId= " + physicalFileId);
								}
							}
							else{
								// Inside this branch the condition holds only when numLegacyClient
								// is 0, so a leftover full folder is removed when no legacy
								// clients exist and kept otherwise.
								if ( !bExtractFullPackage && packageFullPath.exists() &&
								     (numLegacyClient == 0 || deployedPackageList.contains(checksum)) ) {
									Utility.deleteDir(packageFullPath.getPath());
								}
							}
						}
						// //////////////////////////////////////////////////////////////////
						//  IDC setting update code here
						// //////////////////////////////////////////////////////////////////
					
						boolean isMacPackage = ((null != info)&& "Mac".equals(info.getOptPlatformType()));
						//the log content may have more boolean type fields, 
						// use Boolean.toString to make it clear right now
						ServerLogger.debugThreadFine( "IDC setting update: newPackage=" + Boolean.toString(isNewPackage)+ ",idcEnable="
							+ Boolean.toString(isIdcEnabled)+ ", isIdcUpdated=" + Boolean.toString(isIdcUpdated)+ ", isMacPackage="
							+ Boolean.toString(isMacPackage) );

						// && binds tighter than ||: a supported, non-Mac package is updated when
						// it is new and IDC is disabled, or when the IDC setting changed since the
						// last call. For example, an existing package with the setting just turned
						// on has isIdcUpdated true, so it is updated.
						if ((null != info) && isPackageAvailForIdcSetting(info) && !isMacPackage &&
							(isNewPackage && !isIdcEnabled ||  isIdcUpdated ) )
						{	
							
							TimeCounter idcCounter = new TimeCounter();
							idcCounter.start();
							
							// The zip rewritten is the temp copy for a new package and full.zip
							// otherwise.
							String zipFilename = (fullZipFile.exists() ) ? fullZip:fullZipTmp;

							errorString = PackageUtil.updateIDCSettingsInPackageZip(zipFilename,packageFolder.getPath(), 
										 tempIDCFolder, physicalFileId,
										 checksum, packageExeToolpath, swPackageMap.get(checksum), isIdcEnabled);
									
							// "NONE" means no change was needed
							if(errorString != null){
								// "NONE", in any case, means nothing needed changing; any other
								// non-null text is an error and fails this package.
								if(errorString.compareToIgnoreCase("NONE") != 0){
									throw new IOException("updateIdcPackageDeltaSetting has error.");
								}	
								else
									ServerLogger.debugThreadFine( "No need to change, IDC setting update skipped.");
							}
							
							TimeCounter signCounter = new TimeCounter();
							signCounter.start();
							
							// Re-signs after the zip changed; a failed signature is only logged
							// here.
							if (!SESMSigner.signData(zipFilename, zipFilename + ".sig")) 
							{
								signCounter.stop();
								ServerLogger.log(Level.INFO, "Total time for package signing= "+signCounter.getDurationInSecond());
								ServerLogger.debugThreadFine("PackageTask.updateIdcSettingEx: Full package zip file signing failed in temp folder. File: "+zipFilename+" PhysicalFileId: "+physicalFileId);
							}
							
							signCounter.stop();
							ServerLogger.debugThreadInfo("Total time for package signing= "+signCounter.getDurationInSecond());							
							
							//////////////////////////////////////
							// delta package
							/////////////////////////////////////
														
							// if Packagedelta has been created, updating Idc sertting
							errorString = PackageUtil.updateIDCSettingsInPackageDeltaZip(zipFilename, packageFolder,
														 tempIDCDeltaFolder, physicalFileId,
														 checksum, packageExeToolpath, swPackageMap.get(checksum), isIdcEnabled);
									
							// "NONE" means no change was needed
							if(errorString != null){
								// Same rule for the delta packages of this checksum; the zip is
								// then signed again.
								if(errorString.compareToIgnoreCase("NONE") != 0){
									throw new IOException("updateIdcPackageDeltaSetting has error.");
								}	
								else	
									ServerLogger.debugThreadFine( "No need to change, IDC setting update skipped.");	
							}
							
							signCounter = new TimeCounter();
							signCounter.start();
							
							if (!SESMSigner.signData(zipFilename, zipFilename + ".sig")) 
							{
								signCounter.stop();
								ServerLogger.log(Level.INFO, "Total time for package signing= "+signCounter.getDurationInSecond());
								ServerLogger.debugThreadFine("PackageTask.updateIdcSettingEx: Full package zip file signing failed in temp folder. File: "+zipFilename+" PhysicalFileId: "+physicalFileId);
							}
							
							signCounter.stop();
							ServerLogger.log(Level.INFO, "Total time for package signing= "+signCounter.getDurationInSecond());							
							
							ServerLogger.debugThreadFine("Time taken for IDC update " + idcCounter.toStringEx2(true));	
							
						}
						else ServerLogger.debugThreadFine( "No need to change, IDC setting update skipped.");
						
						//////////////////////////////////////////////////
						//     renaming tmp files to full zip and sig
						//////////////////////////////////////////////////
						if(fullZipTmpFile.exists() && !fullZipTmpFile.renameTo(fullZipFile))
							ServerLogger.debugThreadWarning("Failed to rename zip temp file:"+fullZipTmpFile.getCanonicalPath());
						
						if(fullSigTmpFile.exists() && !fullSigTmpFile.renameTo(fullSigFile))
							ServerLogger.debugThreadWarning("Failed to rename sig temp file:"+fullSigTmpFile.getCanonicalPath());						
						
						// For a new package, zero-length files whose names contain this checksum
						// are deleted from the other package folders.
						if (isNewPackage)
							deleteZeroSizeDeltaFiles(checksum);
						
					}
					catch (Exception e) {
						// Failure of one package: logs the saved error text or a generic message,
						// starts the retry timer for this checksum and moves on to the next
						// package.
						e.printStackTrace();

						if (errorString != null && !errorString.equals(""))
							ServerLogger.log(Level.SEVERE, errorString);
						else
							ServerLogger
									.log(Level.SEVERE,
											"An error occurred while building the full package dir. Checksum = "
											+ checksum);
						
						ServerLogger.log(e);
						errorOccurred = true;
						packageAccess.startTimer(checksum);
					}
					finally{
						IOUtilities.closeInputStream(dis);
					}

				}
			}
		} //file mutex release here automatically!!

		// Lets run hold the USN checkpoint while any package waits to be retried.
		retryPending = packageAccess.activeTimerCount() > 0;
		if (errorOccurred)
			throw new ServerException(ErrorCode.CANNOT_CREATE_PACKAGE_FOLDER, 87);
	
		ServerLogger.debugThreadInfo("PackageTask.publishPackages - completed.");
	}

	/**
	 * Returns whether the IDC setting in the config root differs from the setting the packages
	 * were last built with, then stores the configured value in isIdcEnabled. On the first call
	 * the stored value is read from the package folders. For example, folders built with IDC on
	 * and the config now off: returns true, and isIdcEnabled becomes false, which drives the
	 * rewrite of every supported package.
	 */
	protected boolean isIdcUpdated(File domainFolder) throws ServerException, IOException
	{
		ServerLogger.debugThread(Level.WARNING, "PackageTask>> is SEPM just started: " + isIdcFirstTime);
		
		// first get the IDC setting for first time
        // the server does not store this value, so we don't have chance
        // to see if the setting is changed if we use the property flag we saved
        if (isIdcFirstTime)
        {
            // get the setting from the file system. 
            // this will ensure setting is always loaded, so the 
            // processing will not be interrupted
            isIdcEnabled = getIdcForFirstTime(domainFolder);   
            isIdcFirstTime = false;
        }
        
        ServerLogger.debugThread(Level.WARNING, "PackageTask>> isIdcEnabled in file system: " + isIdcEnabled);
        
        // Get the latest setting from the SEPM root config object
        TelemetryClientInstallData data = ConfigManager.getConfigManager().getSemConfigRootObject().getOptTelemetryClientInstallData();	      
        // No telemetry install data counts as disabled.
        boolean idcEnabled = (data != null) ? data.getOptEnabled() : false;
       
        ServerLogger.debugThread(Level.WARNING, "PackageTask>> idcEnabled in SEPM root property: " + idcEnabled);
        
        boolean isIdcUpdated = (isIdcEnabled != idcEnabled)?true:false;
        ServerLogger.debugThread(Level.WARNING, "PackageTask>> has Idc setting changed: " + isIdcUpdated);
        
        // store for next call of isIdcUpdated();
        isIdcEnabled = idcEnabled;
		
		return isIdcUpdated;		
	}
    
    /**
     * Reads the IDC setting from the existing package folders; with no folder, or when the root
     * cannot be listed, it returns true.
     */
    protected boolean getIdcForFirstTime(File domainFolder) throws IOException
    {
    	boolean enabled = true;
    	
    	String checksums[] = domainFolder.list();  	
	    
		ServerLogger.debugThread(Level.WARNING, "PackageTask>> domainFolder: " + domainFolder);
		
    	if (checksums !=null)
    	{
    		for(int i=0; i<checksums.length; i++)
    		{		    		
    			ServerLogger.debugThread(Level.WARNING, "PackageTask>> checksum["+i+"]: " + checksums[i]);
    		}
    		
    		if(checksums.length > 0)	
    			enabled = PackageUtil.getIdcSettingFromChecksumFolder(domainFolder.getCanonicalPath(), checksums);
    	}
    	
    	return enabled;
    }
	

	
	/**
	 * Whether the package version supports the IDC setting, as decided by
	 * PackageUtil.isRU6AndUpClientPackageSupportIDC.
	 */
	public static boolean isPackageAvailForIdcSetting(PackageInfo packageInfo)
	{
		String version = packageInfo.getVersion();
		return PackageUtil.isRU6AndUpClientPackageSupportIDC(version);
	}
	
	
	/**
	 *  unzip full.zip into the full folder
	 *  
	 * @param zipFile
	 * @param fullFolder
	 * @param physicalFileId
	 * @return String - error msg
	 * @throws Exception 
	 * @throws ServerException 
	 */
	private String upzipPackageToFullFolder(String zipFile, File fullFolder, String physicalFileId) throws Exception
	{
		// Returns null on success or an error text. When the unzip reports failure, the zip, its
		// signature and the partly filled folder are deleted, so a later attempt copies the
		// package from the database again. When the unzip throws, the files are kept and only the
		// text is returned. A folder that cannot be created is thrown as ServerException.
		if (!fullFolder.exists() && !fullFolder.mkdirs()) {
			ServerLogger.debugThreadInfo("PackageTask.publishPackages:upzipPackageToFullFolder-> not able to unzip "+zipFile+ " to "+fullFolder);
			throw new ServerException(ErrorCode.CANNOT_CREATE_PACKAGE_FOLDER, 87);
		}

		try {
			if (ZipUtil.unzipFile(zipFile, fullFolder.getAbsolutePath()))
				return null;
			else {
				Utility.deleteFile(zipFile);
				Utility.deleteFile(zipFile + ".sig");
				Utility.deleteDir(fullFolder.getPath());
				
				return "PackageTask.publishPackages: Caught exception while unzipping client package!  ZipFile: " + zipFile
								+ " Package Path: " + fullFolder.getAbsolutePath()
								+ " PhysicalFileId: " + physicalFileId;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return "PackageTask.publishPackages: Caught exception while unzipping client package!  ZipFile: " + zipFile
							+ " Package Path: " + fullFolder.getAbsolutePath()
							+ " PhysicalFileId: " + physicalFileId;
		}
		
	}

    /**
     * Static pool used by checkGroupDirectory: startPublisher creates it, onTask queues
     * ProfileExecutor jobs, and stopPublisher waits with no time limit for all queued publishes
     * before clearing it. Jobs passed while no pool exists are dropped.
     */
    private static class GroupPublishThread {

        // profile publisher thread pool
        private volatile static ExecutorService profileExecutorPool = null;

        /**
         * Create thread pool for profile publisher
         */
        public static void startPublisher() {
            ServerLogger.debugThreadInfo("GroupPublishThread start...");
            profileExecutorPool = Executors.newFixedThreadPool(publisherThreadNum);
        }

        /**
         * Close the thread pool of profile publisher
         */
        public static void stopPublisher() {

            try {
                if (profileExecutorPool != null) {
                    ServerLogger.debugThreadInfo("Shutting down GroupPublishThread ...");
                    profileExecutorPool.shutdown();
                    profileExecutorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    profileExecutorPool = null;
                }

                ServerLogger.debugThreadInfo("GroupPublishThread stopped successfully.");
            } catch (InterruptedException ex) {
                ServerLogger.log(ex);
            }
        }

        /**
         * Execute task
         */
        public static void onTask(Runnable task) {
            // ensure that the profileExecutorPool is alive.
            if (profileExecutorPool != null) {
                profileExecutorPool.execute(task);
            }
        }
    }

    /**
     * 
     * @param domainArray domains
     * @throws ServerException 
     * @throws SQLException 
     */
    private void checkGroupDirectory( ConfigManager manager, SemDomainArray domainArray, Set<String> changedIdSet, Map<String, 
    		UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap )
    throws ServerException , SQLException
    {
        // Visits every domain's group tree, writes the group folders and publishes changed groups,
        // then removes the folders and cache entries of groups no longer present. The publisher
        // pool exists only inside the try block; stopPublisher in the finally block waits for all
        // publishes before the cleanup starts.
        String[] files;
        int len;
        File outboxFolder = new File( outbox );
        
        // Without the outbox, nothing is compiled and no cache is pruned.
        if ( !outboxFolder.exists() )
            return;

        // Ids of every group visited in all domains; folders and cache entries missing from this
        // set are removed at the end.
        HashSet<String> hm = new HashSet<String>();
		try {
			GroupPublishThread.startPublisher();
	    	LuContentInfoCompiler contentInfoComplier=new LuContentInfoCompiler(this.luCatalog, this.luContentArray);
	    	LuContentPolicyCompiler contentPolicyCompiler=new LuContentPolicyCompiler(this.luCatalog);
	        // When the content info compiler asks for it, content info is rewritten for every
	        // group, whatever the per-group status says.
	        boolean bCompileAllContentInfo=contentInfoComplier.needRecompileAll(changedIdSet);	
	        ServerLogger.debugThreadFine("bCompileAllContentInfo = "+bCompileAllContentInfo);
	
	        for ( int i=0; i<domainArray.getObjReferenceCount(); i++ )
	        {
	        	ObjReference reference = domainArray.getObjReference( i );
	            SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
	            //put group into the list if their policy needs compiling
	            Set<List<GroupCompileRequirement>> groupsNeedCompileProfile = new HashSet<List<GroupCompileRequirement>>();
	            if ( domain != null )
	            {
		            ServerLogger.debugThreadFine( "checkGroupDirectory-->check domain: " + domain.getName() );   
	            	Map<String,Boolean> changedGroupEnableNACMap=new HashMap<String,Boolean>();
		            // Domain-level trigger: the user info collector or the site app-upload setting
		            // changed since the last call.
		            boolean isCompileProfile = needCompileProfile( domain );
		            ServerLogger.debugThreadFine( "Domain-site level: isCompileProfile = " + isCompileProfile);
		            ObjReference groupObj = domain.getObjReference();
		            SemClientGroupTree scgt = ConfigManager.getReadonlyConfigManager().getSemClientGroupTreeObject(new GUID(groupObj.getTargetId()),new GUID( domain.getId() ));        	
		            SemClientGroup group = scgt.getSemClientGroup();
		            hm.add( group.getId() );
		            ServerLogger.debugThreadFinest( "Start method checkGroup()" );   
		            checkGroup( manager, domain.getId(), group, changedIdSet, isCompileProfile, null, hm, groupsNeedCompileProfile , changedGroupInfoCollectorMap );
		            ServerLogger.debugThreadFine( "Finish method checkGroup()" );      
		            //print groupsNeedCompileProfile
		            ServerLogger.debugThreadFine( "groupsNeedCompileProfile start print" );   
		            for(Iterator<List<GroupCompileRequirement>> itr= groupsNeedCompileProfile.iterator(); itr.hasNext();){
		            	List<GroupCompileRequirement> gcr=itr.next();
		                ServerLogger.debugThreadFine( "  New Set" );  
		            	for(int k=0; k< gcr.size(); k++){
			                ServerLogger.debugThreadFine( "    gcr["+k+"]: "+gcr.get(k).toString() );
		            	}
		            }
		            ServerLogger.debugThreadFine( "groupsNeedCompileProfile end print" );  
		            
		            ServerLogger.debugThreadFine( "************ start updateGroups ************" );
		            updateGroups( manager, contentInfoComplier, contentPolicyCompiler, domain.getId(), changedIdSet, groupsNeedCompileProfile, changedGroupEnableNACMap , bCompileAllContentInfo);
			        ServerLogger.debugThreadFine( "************ end updateGroups ************" );

			        // update all groups Hi Status
			        if (changedGroupEnableNACMap.size() > 0) {
			        	// Groups whose NAC flag was computed in this domain update their HI status
			        	// together.
			        	GroupHIStatusHelper.updateGroupHIStatus(domain.getId(), changedGroupEnableNACMap);
			        }
	            }
	        }
	    } finally {
	    	GroupPublishThread.stopPublisher();
	    }

        files = outboxFolder.list();
        len = files == null ? 0 : files.length; 
        for ( int i=0; i<len; i++ )
        {
            String fileName = files[i];

            // Reserved outbox entries and global cache files are never treated as stale group
            // folders.
            if ( !fileName.equals("default") && !fileName.equals("whitelist")
                    && !fileName.equals("command")
                    && !fileName.equals("content")
                    && !fileName.equals("gup")
                    && !fileName.startsWith("globalindex")
                    && !fileName.equals("profile_status.dat")
                    && !fileName.equals("profile_checksum.dat"))
            {
                
                if ( !hm.contains( fileName ) )
                {
                    try
                    {
                        deleteGroupDirectory( fileName );
                    }
                    catch ( Exception e )
                    {
                        ServerLogger.log( this, e );
                    }
                }
            }
        }
        // retainAll on these key-set views removes the map entries of deleted groups.
        Set<String> profileKeySet = profileIdMap.keySet();
        profileKeySet.retainAll(hm);
        Set<String> idsKeySet = idsIdMap.keySet();
        idsKeySet.retainAll(hm);
        Set<String> grpStructKeySet = groupIdMap.keySet();       
        grpStructKeySet.retainAll(hm);
        Set<String> grpHashKeySet = groupHash.keySet();
        grpHashKeySet.retainAll(hm);
    }

    /**
     * Processes each list built by checkGroup. One PolicyContent and one policy status are shared
     * by the whole list, so the first group's compiled profile and content info are reused by the
     * groups that inherit from it. A group folder is queued for publishing when its config,
     * structure or profile changed or its content info was rewritten.
     */
    private void updateGroups(  ConfigManager manager,
    							LuContentInfoCompiler contentInfoCompiler, 
    							LuContentPolicyCompiler contentPolicyCompiler, 
    							String domainId,
                		        Set<String> changedIdSet,
                				Set<List<GroupCompileRequirement>> groupsNeedCompileProfile, 
                				Map<String,Boolean> changedGroupEnableNACMap,
                				boolean bCompileAllContentInfo)
						    throws ServerException
    {
        String groupID;
        boolean cfgChanged;
        Iterator<List<GroupCompileRequirement>> ite=groupsNeedCompileProfile.iterator();
        while(ite.hasNext()){
            //start new list
            ServerLogger.debugThreadFine( "updateGroups()-> start new list of GroupCompileRequirement. ");
            List<GroupCompileRequirement> oneType=ite.next();
            PolicyContent pContent = new PolicyContent();
            GroupPolicyStatus policyStatus = new GroupPolicyStatus();
            HashSet <String>compiledGroupList = new HashSet<String>();
            for(int i=0; i<oneType.size(); i++){
                GroupCompileRequirement groupRequirement=oneType.get(i);
                SemClientGroup group=groupRequirement.getClientGroup();
                groupID = group.getId();
                boolean compileRequired = groupRequirement.getCompileRequired();
                cfgChanged = groupRequirement.getConfigChanged();
                //update profile for group if necessary
                ServerLogger.debugThreadFine( "updateGroups()->client group: "+ group.getName()+"    "+compileRequired+"   "+cfgChanged); 
                File groupFolder = new File( outbox, groupID );
                // A folder missing at this point is created from the default folder before any
                // file is written.
                if ( !groupFolder.exists() ) {
                    createGroupDirectory( groupID );
                }
                boolean profileCompiled = updateProfile( manager, contentPolicyCompiler, groupRequirement, groupFolder, new GUID(domainId), changedIdSet, compileRequired, pContent , compiledGroupList, policyStatus);     
                ServerLogger.debugThreadFine( "updateGroups()->client group: "+ group.getName()+"    profileCompiled: "+profileCompiled); 
                boolean contentInfoCompiled = updateContentInfoXml(contentInfoCompiler, groupRequirement, new GUID(domainId), groupFolder, pContent, policyStatus, changedIdSet, bCompileAllContentInfo);
                //save the value of isNACEnabled to a map in format <groupID, boolean>
                if(null!=policyStatus.getIsNACEnabled()){
                	changedGroupEnableNACMap.put(groupID, policyStatus.getIsNACEnabled()); 
                }
                ServerLogger.debugThreadFine( "Group "+group.getName()+" profile xml file is updated,  Any location has enabled Hi policy is: "+policyStatus.getHiPolicyEnabled()+" groupId="+groupID+" isNACEnabled="+policyStatus.getIsNACEnabled());  
                // The same status object is stored for every group of the list.
                setLastGroupPolicyStatus(groupID, policyStatus);   
                //publish group if necessary
                ServerLogger.debugThreadInfo( "Group[id=" + groupID + "]: cfgChanged = " + cfgChanged
                        + " compileRequired = " + compileRequired
                        + " profileCompiled = " + profileCompiled
                        + " contentInfoCompiled = " +  contentInfoCompiled);

                // Publishing is asynchronous: the pool job saves the group cache and runs the
                // publisher after the files above are written.
                if ( cfgChanged || compileRequired
                    || profileCompiled
                    || contentInfoCompiled )
                    publishGroup( groupID );           
            }
        }
    }

    /**
     * Depth-first walk of one group and its sub-groups. For each group it makes sure the folder
     * exists, rewrites Config.xml when needed, and adds a compile requirement through
     * checkProfile; a sub-group that inherits its parent's policy joins the parent's list.
     */
    private void checkGroup( ConfigManager manager, String domainId, SemClientGroup group, Set<String> changedIdSet, 
    						boolean compileProfile, 
    						List<GroupCompileRequirement> parentList, 
    						HashSet<String> hm,
	                		Set<List<GroupCompileRequirement>> groupsNeedCompileProfile,
	                        Map<String,UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap) 
    						throws ServerException
    {
        ServerLogger.debugThreadFine( "checkGroup(): "+ group.getName() +"   "+group.getId()); 
        
        File groupFolder = new File( outbox, group.getId() );
        if ( !groupFolder.exists() )
        {
            createGroupDirectory( group.getId() );
        }

        // get policy for this group
        SemGroupPolicy policy = ConfigManager.getReadonlyConfigManager().getSemGroupPolicyObject(
                new GUID( group.getObjReference().getTargetId() ),
                new GUID( domainId ) );
        // A group pointing at a missing policy stops the whole run with a ServerException.
        if (policy == null) {
        	String message = "(!!!Error!!!) PackageTask>> updateConfig: policy is null!! policy id=" 
                    + group.getObjReference().getTargetId()
                    + "; group id="+group.getId()
                    + ", name="+group.getName()
                    + ", full path="+GroupManager.getGroupFullPath(group) 
                    + "; domain id="+domainId
                    +"; policy generator ip="+GUID.getIpAddress(group.getObjReference().getTargetId());
            ServerLogger.log(Level.SEVERE, message);
            throw new ServerException(ErrorCode.UNEXPECTED_SERVER_ERROR, 
            		268500992);
        }
        boolean configChanged = updateConfigxml(policy,
											        groupFolder, 
											        group,
											        new GUID(domainId),
											        changedIdSet,
                                                    changedGroupInfoCollectorMap);
        // A LanSensor change applies only to groups found in the GroupLanSensorInfoTask cache.
        boolean lanSensorChange = needCreateLSProfile && GroupLanSensorInfoTask.cacheContainsGroup(group.getId());       
		// A null changedIdSet means a full compile, so content counts as changed.
		boolean luContentChanged = changedIdSet==null || changedIdSet.contains(downloadedCntArrayId);
        boolean isNamedVersionUsed = false;
        if (luContentChanged) {
        	// Only groups using a named content version need recompiling because of new content.
        	isNamedVersionUsed = LuServerUtility.isContentNamedVersionUsed(group, new GUID(domainId));
        }
        ServerLogger.debugThreadFine("compileProfile: "+compileProfile+"  luContentChanged: "+luContentChanged+"  isNamedVersionUsed: "+isNamedVersionUsed+"  lanSensorChange: "+lanSensorChange+"  configChanged: "+configChanged);
        List<GroupCompileRequirement> policyKind=checkProfile(  group, new GUID(domainId), 
        															compileProfile || isNamedVersionUsed || lanSensorChange, 
        															parentList, 
        															groupsNeedCompileProfile,
        															configChanged,
        															policy);
        
        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
            SemClientGroup subGroup = group.getSemClientGroup( i );
            String groupId = subGroup.getId();

            if ( !hm.contains( groupId ) )
            {
                hm.add( groupId );
                // Sub-groups inherit compileProfile or isNamedVersionUsed from this group, but not
                // lanSensorChange; the hm check keeps a group from being visited twice.
                checkGroup( manager, domainId, subGroup, changedIdSet, compileProfile||isNamedVersionUsed, policyKind, hm, groupsNeedCompileProfile, changedGroupInfoCollectorMap );
            }
        }

    }

   /**
    * Returns whether the group's path changed since the cached groupIdList, then stores the
    * current path in it. The path is this group's id and name followed by the parent's cached
    * list, so it runs from this group up to the root; a rename, a move or a parent rename changes
    * it. In an incremental run, a path whose hash equals the cached groupHash still counts as
    * unchanged.
    */
   protected boolean checkGroupStructure( SemClientGroup group,
                                  LinkedHashMap<String, String> groupIdList,
                                  LinkedHashMap<String, String> parentIdList )
   {
       boolean structureChanged;

 		LinkedHashMap<String, String> curList = new LinkedHashMap<String, String>();
   		SemClientGroup curGroup = group;
        String oldGroupName = groupIdList.get( curGroup.getId() );

        // A group with no cached list has a null old name, so it counts as changed.
        structureChanged = !group.getName().equals( oldGroupName );
        curList.put(curGroup.getId(), curGroup.getName());
        if ( parentIdList != null )
        {
            // The parent's list must already be updated in this run; checkGroup visits parents
            // before children.
            curList.putAll(parentIdList);
        }
	   
        if ( !structureChanged )  //group name is not changed. 
        {
            // Compares the ids in order, then the names in order. For example, cached [G, P] and
            // current [G, Q] after a move: the id arrays differ.
            Object[] curArray = curList.keySet().toArray();
            Object[] oldArray = groupIdList.keySet().toArray();
            structureChanged = !Arrays.equals(curArray, oldArray);
        }

        if ( !structureChanged ) { //group id list is not changed either. 

            Object[] curArray = curList.values().toArray();
            Object[] oldArray = groupIdList.values().toArray();
            structureChanged = !Arrays.equals(curArray, oldArray);
        }
	   
         //replace old group id list with current group id list
        groupIdList.clear();
        groupIdList.putAll(curList);

        if (structureChanged) {
	        StringBuffer sb = new StringBuffer("");
	        for (Map.Entry<String, String> entry : curList.entrySet()) {
	        	sb.append(entry.getKey().toString()+entry.getValue());
	        }
	        // Hash of the concatenated ids and names of the path; kept in groupHash and saved in
	        // profile_cache.dat.
	        String curHash = Utility.calculateHash(sb.toString()); 
	         //////////////////////////////////
	         //  Minimum profile creation logic.
	        if(isIncrementCompile && curHash.equals(groupHash.get(curGroup.getId())) ) {
	        	// After a restart groupIdList is empty, so every group looks changed; a matching
	        	// saved hash turns that back into no change.
	        	structureChanged = false;
	        }else {
	        	groupHash.put(curGroup.getId(),curHash); 
	        }
        }
       return structureChanged;
    }
   
   ///// just check but not compile
    private List<GroupCompileRequirement> checkProfile (
    									        SemClientGroup group, 
    									        GUID domainID, 
    									        boolean compileProfile, 
    									        List<GroupCompileRequirement> parentList,
                                                Set<List<GroupCompileRequirement>> groupsNeedCompileProfile,
                                                boolean cfgChanged,
                                                SemGroupPolicy groupPolicy              
                                                
    								           ) throws ServerException
    {
        // Updates the group's cached path, adds the structure and inherited-firewall triggers to
        // compileProfile, and builds the compile requirement. A group using its parent's policy is
        // appended to the parent's list, which is returned so its own children join the same list;
        // any other group starts a new list registered in groupsNeedCompileProfile.
        String groupId = group.getId();
        LinkedHashMap<String,String> groupIdList = groupIdMap.get(groupId);
        if (groupIdList == null) {
        	groupIdList = new LinkedHashMap<String, String>();
        	groupIdMap.put(groupId, groupIdList);
        }
        
        SemClientGroup parent = null;
        AbstractSchema objTmp = group.getParent();
        if (objTmp != null && objTmp instanceof SemClientGroup) {
        	parent = (SemClientGroup) objTmp;
        }
        LinkedHashMap<String, String> parentIdList = null; 
        if (parent != null) 
            parentIdList = groupIdMap.get(parent.getId());
        
        boolean groupChanged = checkGroupStructure(group, groupIdList, parentIdList);
        
        // A child is recompiled when its parent's profile was written earlier in this run and the
        // child inherits the firewall policy.
        boolean groupFwPolicyAffected = isGroupParentProfileChanged(group) && Spa50ProfileCompiler.isGroupFwPolicyInherited(group);
        compileProfile = compileProfile || groupChanged|| groupFwPolicyAffected;
        ServerLogger.debugThreadFine("checkProfile->compileProfile = " + compileProfile);
        ServerLogger.debugThreadFine("checkProfile->groupChanged = " + groupChanged);
        ServerLogger.debugThreadFine("checkProfile->groupFwPolicyAffected = " + groupFwPolicyAffected);
        
        //Begin: single policy case
        ServerLogger.debugThreadFine("checkProfile======>CompileProfile: "+compileProfile); 
        Inheritance inherit=groupPolicy.getInheritance();
        boolean isInherit= inherit.getMode().equals(Inheritance.USE_PARENT);
        ServerLogger.debugThreadFine( "checkProfile->isInherit: "+ isInherit);

        ServerLogger.debugThreadFine( "checkProfile==>compileProfile = " + compileProfile);
        ServerLogger.debugThreadFine( "checkProfile==>groupChanged = " + groupChanged);
        ServerLogger.debugThreadFine( "checkProfile==>cfgChanged = " + cfgChanged);
        // parentList is the list that checkProfile returned for the parent group.
        if(isInherit) {
        	parentList.add(new GroupCompileRequirement(group, compileProfile, groupChanged, cfgChanged));
        	return parentList;
        }
        List<GroupCompileRequirement> result=new LinkedList<GroupCompileRequirement>();
        result.add(new GroupCompileRequirement(group, compileProfile, groupChanged, cfgChanged));
        groupsNeedCompileProfile.add(result);
        return result;       
    }

    /**
     * Returns true when the domain's additional user info collector or the local site's app-upload
     * setting changed since the last call, and stores both new values in checksumMap. The
     * app-upload value is stored under the site id as null when enabled and "false" when disabled,
     * and a missing value reads as true. For example, a first call with a collector finds no
     * stored checksum, so it returns true.
     */
    private boolean needCompileProfile( SemDomain domain )
    {
        String domainId = domain.getId();
        String checksum = checksumMap.get( domainId );
        String newChecksum = null;
        boolean isSame = true;

        AdditionalUserInfoCollector userInfor = domain.getOptAdditionalUserInfoCollector();
        if ( userInfor != null )
        {
        	List<AdditionalUserInfoCollector> objList = new ArrayList<AdditionalUserInfoCollector>();
        	objList.add(userInfor);
            newChecksum = Util.getChecksum(objList);
            isSame = newChecksum.equals(checksum);
        }
        else
        {
            isSame = null == checksum;
        }
        checksumMap.put( domainId, newChecksum );

        checksum = checksumMap.get( this.siteId);
		Boolean value = checksum==null ? Boolean.TRUE : Boolean.valueOf(checksum);	
		boolean newValue = CompilerObjectCacheHandler.getInstance().isLocalSiteAppUpload();
		isSame = isSame && value.booleanValue() == newValue;
		checksumMap.put(this.siteId, newValue ? null: Boolean.FALSE.toString());

        return !isSame;
    }

    /**
     * Returns whether content info was written for the group. The applied LuContentPolicy and HI
     * flag come from the shared policy status, or are resolved once and stored there. The compiled
     * content info is shared through pContent, so a list compiles it at most once. A group without
     * a LuContentPolicy fails with a ServerException.
     */
    private boolean updateContentInfoXml(LuContentInfoCompiler compiler,
																		 GroupCompileRequirement groupRequirement,
                                         GUID domainID, File groupFolder,
                                         PolicyContent pContent,
                                         GroupPolicyStatus policyStatus,
                                         final Set<String> changedIdSet,
                                         boolean compileAllContentInfo)
            throws ServerException
    {
        boolean updated = false;

        SemClientGroup group = groupRequirement.getClientGroup();

        LuContentInfoForAgent outContentInfo = null;
        LuContentPolicy luCnt = policyStatus.getLuContentPolicy();
        if (luCnt == null) {
            luCnt = Spa50CompilerHandler.getAppliedLuContentPolicy(group, domainID);
            policyStatus.setLuContentPolicy(luCnt);
        }

        if (luCnt == null) {
            ServerLogger.log(Level.SEVERE, "Missing LuContentPolicy for " +
                    "group[id=" + group.getId() + "].");
            throw new ServerException(-535166976, 148);
        }

        boolean isHIEnabled = false;
        if (policyStatus.getHiPolicyEnabled() != null) {
            isHIEnabled = policyStatus.getHiPolicyEnabled();
        }else{
            isHIEnabled = Spa50CompilerHandler.isHIAppliedOnGroup(group, domainID);
            policyStatus.setHiPolicyEnabled(isHIEnabled);
        }
        
        // Written for every group when all content info must be recompiled, or when
        // needUpdateContentInfoXml reports a different policy, a changed policy object or a
        // changed HI flag.
        if (compileAllContentInfo ||
            needUpdateContentInfoXml(group, domainID, luCnt, isHIEnabled,
                changedIdSet))
        {
            ServerLogger.debugThreadInfo("Updating content info for group[id="
                + group.getId() + "].");
            
            // Only the first group of a list compiles; later groups reuse the cached result.
            if (pContent.getOutContentInfo() == null) {
                // Compile LuContentInfo for group.
                outContentInfo = compiler.compile(luCnt, isHIEnabled);
                pContent.setOutContentInfo(outContentInfo);
            } else {
                ServerLogger.debugThreadInfo("Use cached content info for " +
                        "group[id=" + group.getId() + "].");
            }

            try {
                LuContentInfoCompiler.saveToFile(pContent.getOutContentInfo(),
                            groupFolder.getCanonicalPath());
                updated = true;
            } catch (IOException e) {
                throw new ServerException(e);
            }
        }

        return updated;
    }
    
    /**
     * Returns false only when the group's last saved status names the same LuContentPolicy id,
     * that policy is not among the changed ids, and the HI flag is equal; a missing or partial
     * status returns true.
     */
    private boolean needUpdateContentInfoXml(SemClientGroup group, 
            GUID domainID,
            LuContentPolicy luCnt,
            boolean isHIEnabled,
            final Set<String> changedIdSet)
    {
        GroupPolicyStatus lastStatus = this.getLastGroupPolicyStatus(group.getId());
        if(lastStatus != null 
                && lastStatus.getLuContentPolicyId() != null
                && lastStatus.getHiPolicyEnabled() != null)
        {
            if(lastStatus.getLuContentPolicyId().equals(luCnt.getId()) && !changedIdSet.contains(luCnt.getId())
                    && lastStatus.getHiPolicyEnabled().equals(isHIEnabled)){
                return false;
            }else
                return true;
        }else
            return true;
    }

    /*
     * Compiles the group's profile, LanSensor profile, Sylink.xml and ids.xml
     * as needed and writes them into the group folder.
     */
    private boolean updateProfile(ConfigManager manager,
																	LuContentPolicyCompiler contentPolicyCompiler,
 																	GroupCompileRequirement groupRequirement,
																	File folder, GUID domainID,
																	final Set<String> changedIdSet,
																	boolean compileProfile,
																	PolicyContent pContent,
																	HashSet<String> compiledGroupList,
																	GroupPolicyStatus policyStatus)
		throws ServerException
	{
		// Compiles or reuses the profile for one group of a list, and writes Profile.xml,
		// ProfileDepends.xml, LSProfile.xml, Sylink.xml and ids.xml as needed. The first group of
		// a list compiles the profile into pContent; later groups reuse it and count as compiled
		// when their parent was compiled in this list or the compiler reports a need. Returns true
		// when anything the publisher must pick up was written.
		SemClientGroup group = groupRequirement.getClientGroup();
		String groupId = group.getId();

        ServerLogger.debugThreadFine("updateProfile()->client group: " + group.getName());
            ServerLogger.debugThreadFinest("changedIdSet:");
            if(changedIdSet != null){
                Iterator<String> itr = changedIdSet.iterator();
                while(itr.hasNext()){
                    ServerLogger.debugThreadFinest("    changedId: " + itr.next());
                }
            }
        
        // Live set of object ids the group's profile depends on; the compiler receives it, and
        // updateConfigxml adds the policy id to it.
        Set<String> idList = getProfileIdList(groupId);

        String policySerialNumber = null;
        long policyLastModifiedTime = -1;

        boolean bLSProfileChanged = false;
        
	   BufferedOutputStream profileOut = null;
        BufferedOutputStream lsProfileOut = null;
	   BufferedOutputStream sylinkOut = null;
	   BufferedOutputStream idsOut = null;

		try {	    
			// Timestamps and insight server state let the compiler decide about Sylink content.
			Spa50ProfileCompiler compiler = new Spa50ProfileCompiler(folder,
																				idList, luContentArray, contentPolicyCompiler);
			compiler.setServerArrayTMap(serverArrayTMap);
			compiler.setFirstRunning(isFirstRunning);
            compiler.setCurrentServerArrayTMap(currentServerArrayTMap);     
            compiler.setPrivateInsightServerMap(privateInsightServerMap);
            compiler.setPrivateInsightServerChanged(isPrivateInsightServerChanged);
            
	    // First group of the list, with no profile yet: a non-null result means the profile was
	    // compiled and must be written.
	    if(pContent.getProfile() == null){
                    ServerLogger.debugThreadFine("No profile in Content.");
		        Profile prof = compiler.compile(group, domainID, changedIdSet, compileProfile, needCompileSylinkXml);
				if(prof != null){
					compiledGroupList.add(groupId);
	                compileProfile = true;            
					pContent.setProfile(prof);
					pContent.setPolicyLastModifiedTime(compiler.getLastestT());
					pContent.setProfileDepends(compiler.getProfileDepends());
                    policyStatus.setHiPolicyEnabled(compiler.isLocationHIPolicyEnable());
                    policyStatus.setIsNACEnabled(compiler.getIsNACEnabled());
				}      
				
				// Sylink content is taken even when no profile was compiled.
				pContent.setSylinkContent(compiler.getSylinkContent());                
	    }
	    else{
            AbstractSchema as = group.getParent();
            ServerLogger.debugThreadFine("is parent a client group: " + (as instanceof SemClientGroup));
            if(as instanceof SemClientGroup)
            {
            	String pId = ((SemClientGroup)as).getId();
            	// A group whose parent in the same list was compiled must be rewritten too,
            	// because it shares that profile.
            	if(compiledGroupList.contains(pId)){	            		
            		ServerLogger.debugThreadFine("The group has been compiled: " + ((SemClientGroup)as).getName() + "  " + pId);
	                compiledGroupList.add(groupId);
	                compileProfile = true;            
	            }
            	else{
		            ServerLogger.debugThreadFine("The group has NOT been compiled: " + ((SemClientGroup)as).getName() + "  " + pId);
            	    compileProfile = compiler.needCompile(group, domainID, changedIdSet, compileProfile);
                    ServerLogger.debugThreadFine("Should compileProfile: " + compileProfile);              
	                if(compileProfile){
	                	compiledGroupList.add(groupId);
	                }
            	}
            }
            ServerLogger.debugThreadFine("updateProfile()->final compileProfile: " + compileProfile);         
            // Stamps this group's serial number and group info into the shared profile before it
            // is written.
            if(compileProfile)
                buildSerialNumAndGroupInfo(group, compiler, pContent);

            if(needCompileSylinkXml)
            {
	            // Recompile for sylink.xml creation
	            Profile prof = compiler.compile(group, domainID, changedIdSet, false, needCompileSylinkXml);
					if(prof != null){
					pContent.setProfile(prof);
					}
			
				pContent.setSylinkContent(compiler.getSylinkContent());                
            }     
	    }

	    /*
	     * if compileProfile == true, write the profile.xml into disk
	     */
	    if(compileProfile) {
	        // Recorded so that children inheriting the firewall policy are recompiled.
	        profileChangedGroupSet.add(groupId);
                
	        File pFile = new File(folder, "Profile.xml");
		   profileOut = new BufferedOutputStream(new FileOutputStream(pFile));
	        pContent.getProfile().writeXML(profileOut);
	        
			// update ProfileDepends.xml file.
			ProfileDepends dependsObj = pContent.getProfileDepends();
			File dependsFile = new File(folder, "ProfileDepends.xml");
                        
			// A profile without dependency data removes any older ProfileDepends.xml.
			if (dependsObj != null) {
				ServerLogger.debugThreadInfo("Writing ProfileDepends.xml " +
					"for group[id=" + groupId + "].");
					
                OutputStream dependsOut =
					new BufferedOutputStream(new FileOutputStream(dependsFile));
				try {
					dependsObj.writeXML(dependsOut);
				} finally {
					IOUtilities.closeOutputStream(dependsOut);
				}
	        } else {
                ServerLogger.debugThreadFine("Deleting ProfileDepends.xml for " +
						"group[id=" + groupId + "].");
		        Utility.deleteFile(dependsFile);
            }
			
			SerialNumber serialNumberObj = pContent.getProfile().getOptSerialNumber();
			if (serialNumberObj == null) {
				ServerLogger.log(Level.WARNING, "PackageTask.updateProfile(): SerialNumber object is NULL for group " + groupId);
			}
			else {
				policySerialNumber = serialNumberObj.getOptContent();
			}
			
			policyLastModifiedTime = pContent.getPolicyLastModifiedTime();
			// The serial number row is updated only when both the serial string and the modified
			// time are known.
			if (policySerialNumber == null) {
				ServerLogger.log(Level.WARNING, "PackageTask.updateProfile(): SerialNumber string is NULL for group " + groupId);					 
			}
			else if (policyLastModifiedTime == -1) {
				ServerLogger.log(Level.WARNING, "PackageTask.updateProfile(): Policy last modified time is -1 for group " + groupId);					 
			}
			else {
			this.updateSerialNumberTable(groupId, policySerialNumber, policyLastModifiedTime);
		}
	    }
	    
	    /*LanSensor profile, only if the profile was compiled*/
	    if(compileProfile) {
	    	
	    	// Groups without LanSensor clients lose their LanSensor files, but only during the
	    	// first check after start; later runs leave the files alone.
	    	if(!GroupLanSensorInfoTask.groupContainsLanSensorClients(group.getId())) {
	    		if(PackageTask.isFirstCheck()) {   	
	    			File lsProfile = new File(folder, "LSProfile.xml");
	    			Utility.deleteFile(lsProfile);
	    			
	    			//Also delete the .dax and .dax.sig files
	    			lsProfile = new File(folder, "lsprofile.dax");
	    			Utility.deleteFile(lsProfile);
	    			lsProfile = new File(folder, "lsprofile.dax.sig");
	    			Utility.deleteFile(lsProfile);
	    			
	    			ServerLogger.debugThreadFine("updateProfile deleted LSProfile.xml");
	    		}
	    	} else {
	    		bLSProfileChanged = true;
	    		Profile outProfileLanSensor = compiler.compileLanSenorProfile(pContent.getProfile());
				File lsProfile = null;
	    		if (outProfileLanSensor != null) {
					lsProfile = new File(folder, "LSProfile.xml");
					lsProfileOut = new BufferedOutputStream(new FileOutputStream(lsProfile));
					outProfileLanSensor.writeXML(lsProfileOut);
				}
	    	}
	    }

	    // regenerate sylink.xml
	    byte[] sylinContent = pContent.getSylinkContent();
	    // Sylink.xml is rewritten whenever Sylink content is present, even for a group that was
	    // not recompiled.
	    if (sylinContent != null)
	    {
	    	
	    	sylinkOut = new BufferedOutputStream(new FileOutputStream(new File(folder,"Sylink.xml")));
	    	sylinkOut.write(sylinContent);
	    }   
	    boolean idsChanged = false;
        Set<String> groupIdSet = new HashSet<String>();
        // The agent policy decides whether ids.xml is produced; groupIdSet collects the group ids
        // walked by getSemAgentPolicy.
        SemAgentPolicy myPolicy = compiler.getSemAgentPolicy(group, domainID, groupIdSet, false);
	if(myPolicy != null)
        {
        	Set<String> idsIdList = getIDSIdList(groupId);
        	Spa50IDSCompiler idsCompiler = new Spa50IDSCompiler(domainID, idsIdList);
        	byte[] idsresult = idsCompiler.compile(groupIdSet,myPolicy,changedIdSet, groupRequirement.getGroupChanged());
        	// New IDS content has its serial number saved; a group without any IDS gets the empty
        	// library and an empty serial.
        	if(idsresult != null) {
		File output = new File(folder,"ids.xml");
        		idsOut = new BufferedOutputStream(new FileOutputStream(output));
		idsOut.write(idsresult);
		updateSerialNumberTable(groupId, idsCompiler.getSerialNumber());
		idsChanged = true;
	   }
        	else if(!idsCompiler.hasIds())
        	{
		File output = new File(folder,"ids.xml");
        		idsOut = new BufferedOutputStream(new FileOutputStream(output));
		idsOut.write(idsCompiler.getEmptyLib());    		
		updateSerialNumberTable(groupId,"");
		idsChanged = true;
        }
	}        
	    
		  // A Sylink recompile counts as a change for every group passing through here, so each
		  // one is published.
		  return compileProfile || needCompileSylinkXml || idsChanged || bLSProfileChanged;
	}
	catch (ServerException e)
	{
		throw e; 
	}
       catch (IOException e) {
		ServerLogger.logServerSystem(283, e.getMessage(), Level.SEVERE);
		ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
		throw new ServerException(e);
	} catch (ValidationException e) {
		throw new ServerException(e);
	}
	finally {
	      // All four streams are closed here; ProfileDepends.xml is closed in its own finally
	      // block.
	      IOUtilities.closeOutputStream(profileOut);
	      IOUtilities.closeOutputStream(lsProfileOut);
	      IOUtilities.closeOutputStream(sylinkOut);
	      IOUtilities.closeOutputStream(idsOut);
	}
    }
    
    /**
     * Sets the serial number and group info of the shared profile to this group's values: the same
     * objects are read back, filled by the compiler and stored again.
     */
    private void buildSerialNumAndGroupInfo(SemClientGroup group, Spa50ProfileCompiler compiler, PolicyContent pContent) {
        Profile profile = pContent.getProfile();
        
        SerialNumber serialNumberObj = profile.getOptSerialNumber();
        if (serialNumberObj != null) {
            compiler.buildSerialNumber(group.getId(), pContent.getPolicyLastModifiedTime(), serialNumberObj);
            profile.setOptSerialNumber(serialNumberObj);
        }
        
        GroupInfo groupInfo = profile.getOptGroupInfo();
        if (groupInfo != null) {
	        compiler.buildGroupInfo(group, profile.getOptGroupInfo());
	        profile.setOptGroupInfo(groupInfo);
        }
    }
    
    /**
     * Returns whether the names or the order of ids on the path from the group to the root differ
     * from groupIdList, then replaces the list with the current path. Unlike checkGroupStructure,
     * it walks the parents itself instead of using the parent's cached list.
     */
    protected boolean isGroupStructureChanged(SemClientGroup group, LinkedHashMap<String,String> groupIdList){
        boolean assignedPathNameChanged = false;
        boolean structureChanged = false;
        LinkedHashMap<String,String> curList = new LinkedHashMap<String,String>();
        SemClientGroup curGroup = group;
        while(curGroup != null){
            String oldGroupNam = groupIdList.get(curGroup.getId());
            assignedPathNameChanged |= !curGroup.getName().equals(oldGroupNam);
            curList.put(curGroup.getId(), curGroup.getName());
            AbstractSchema parent = curGroup.getParent();
            if(parent instanceof SemClientGroup)
                curGroup = (SemClientGroup)parent;
            else
                curGroup = null;
        }//while        
        
        Object[] curArray = curList.keySet().toArray();
        Object[] oldArray = groupIdList.keySet().toArray();
        structureChanged = !Arrays.equals(curArray, oldArray);

        groupIdList.clear();
        groupIdList.putAll(curList);
        
        return assignedPathNameChanged || structureChanged;
    }
    
    /**
     * True when the direct parent is a client group whose Profile.xml was written earlier in this
     * run; false for a root group or a null group.
     */
    private boolean isGroupParentProfileChanged(SemClientGroup group){
        if(group == null)
            return false;
        
        AbstractSchema parent = group.getParent();
        
        if(parent == null || !(parent instanceof SemClientGroup))
            return false;
        
        String groupId = ((SemClientGroup)parent).getId();
        if(profileChangedGroupSet.contains(groupId))
            return true;
        
        return false;
    }
    
    /**
     * Builds the AutoUpgrade document for a group's Config.xml from its SoftwareDeploymentPolicy
     * and returns whether any referenced object changed. Each enabled, non-suspended package that
     * has binary data becomes a ClientPackage with source, schedule, reboot, notification and
     * feature settings. Config.xml is written only when something changed, and installation
     * options are appended to it afterwards. A collector per group records the deployed packages
     * for the later UpdateGroups message.
     */
    private boolean updateConfigxml(SemGroupPolicy groupPolicy, File folder, SemClientGroup semClientGroup, GUID domainId, Set<String> changedIDList, Map<String, UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap) throws ServerException {
        boolean configChanged = false;

        AutoUpgrade outAutoUpgrade = new AutoUpgrade();
        outAutoUpgrade.setServerVersion(ScmProperties.getServerVersion());

        ObjReference groupRef = semClientGroup.getObjReference();
        // With a null changedIDList, every object counts as changed.
        if(changedIDList == null || changedIDList.contains(groupRef.getTargetId()))
            configChanged = true;

        UpdateGroupsHelper.PackageInfoCollector collector = new UpdateGroupsHelper.PackageInfoCollector(manager);
        changedGroupInfoCollectorMap.put(semClientGroup.getId(), collector);

        Set<String> idList = getProfileIdList(semClientGroup.getId());
        idList.add(groupPolicy.getId());

        // A group without a deployment policy gets an empty Config.xml once, marked by its entry
        // in counterMap; later calls write nothing until that entry is cleared.
        ObjReference policyRef = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
        if (policyRef == null) {
            Integer num = counterMap.get(semClientGroup.getId());
            if (num == null) {
                counterMap.put(semClientGroup.getId(), 0);
                saveConfigxml(folder, outAutoUpgrade);
            }
            return configChanged;
        }

        if(changedIDList == null || changedIDList.contains(policyRef.getTargetId()))
            configChanged = true;

        SoftwareDeploymentPolicy deployPolicy = ConfigManager.getReadonlyConfigManager().getSoftwareDeploymentPolicyObject(new com.ralrora.scm.util.GUID(policyRef.getTargetId()), domainId);

        Map<SoftwarePackage, ClientPackage> pkgMap = new HashMap<SoftwarePackage, ClientPackage>();
        Map<String, ClientInstallationSettings> cisMap = new HashMap<String, ClientInstallationSettings>();

        boolean isSBE = CompilerObjectCacheHandler.getInstance().isSBELicense();

        for (SoftwareDeploymentEntity softwareDeploymentEntity : deployPolicy.getSoftwareDeploymentEntity()) {

            // should we include this entry?
            if(softwareDeploymentEntity.getOptEnable() != null && !softwareDeploymentEntity.getOptEnable())
                continue;

            // get the package info
            ObjReference packageRef = softwareDeploymentEntity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
            if(changedIDList == null || changedIDList.contains(packageRef.getTargetId()))
                configChanged = true;

            SoftwarePackage softwarePackage = ConfigManager.getReadonlyConfigManager().getSoftwarePackageObject(new GUID(packageRef.getTargetId()), null);
            // Packages with no binary data on the server are left out of Config.xml.
            if (softwarePackage == null || !AgentPackage.isBinaryFileExists(softwarePackage))
              continue;

            Boolean isSuspend = softwarePackage.getOptSuspended();
            if (isSuspend == null) {
            	isSuspend = softwarePackage.getDefSuspended();
            }
            if (isSuspend) {
                continue;
            }

            // get the package source
            PackageSource packageSource = softwareDeploymentEntity.getPackageSource();
            Integer packageSourceType = packageSource.getSourceServer();

            // get the package details
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            int packageType = packageInfo.getType();
            String packageVersion = packageInfo.getVersion();

            // on SBE, 12.1 and later packages are published only once the minimum content is available
            if (isSBE && Utility.compareVersion(packageVersion, "12.1.0.0") >= 0) {             
            	if (!doesMinimumContentAvailable) {
            		ServerLogger.log(Level.WARNING, "PackageTask:checkMinimumContentAvailability-> doesMinimumContentAvailable: " + doesMinimumContentAvailable);
            		doesMinimumContentAvailable = checkMinimumContentAvailability(packageInfo, "12.1.0.0");
            		if (!doesMinimumContentAvailable) {
            			ServerLogger.log(Level.INFO, "PackageTask:checkMinimumContentAvailability-> no need to publish this entry");
            			pendingCompileGroupDomainMap.put(semClientGroup.getId(), domainId);
            			continue;
            		} 
            		else {
            			configChanged = true;
            		}
            	} else if (pendingCompileGroupDomainMap.containsKey(semClientGroup.getId())) {
            		// A group that was pending is rewritten once after content appears.
            		pendingCompileGroupDomainMap.remove(semClientGroup.getId());
            		configChanged = true;
            	}
            }         
            // save the client package info
            ClientPackage outClientPackage = new ClientPackage();
            pkgMap.put(softwarePackage, outClientPackage);
            collector.addPackages(softwarePackage, softwareDeploymentEntity);

            outAutoUpgrade.addClientPackage(outClientPackage);

            outClientPackage.setType(""+packageType);
            outClientPackage.setVersion(packageVersion);
            outClientPackage.setChecksum(packageInfo.getChecksum());
            outClientPackage.setOptLanguage(packageInfo.getOptLanuage());
            PackageLuInfo packageLuInfo = packageInfo.getOptPackageLuInfo();
            if (packageLuInfo != null) {
            	outClientPackage.setOptProduct(packageLuInfo.getClientProduct());
            	outClientPackage.setOptLiveUpdateVersion(packageLuInfo.getClientVersion());
            	outClientPackage.setOptClientMoniker(packageLuInfo.getClientMoniker());
            	outClientPackage.setOptLiveUpdateLanguage(packageLuInfo.getClientLanguage());
            	Long outSeqNum = null;
            	String seqNum = packageLuInfo.getSequenceNumber();
            	if (seqNum != null) {
            		// A sequence number that is not a number throws NumberFormatException, which
            		// ends the run.
            		long longSeq = Long.parseLong(seqNum);
            		outSeqNum = longSeq;
            	}
            	outClientPackage.setOptSeqNum(outSeqNum);
            }
            boolean forceDeploy = softwareDeploymentEntity.getOptForceDeployment() != null && softwareDeploymentEntity.getOptForceDeployment();
            outClientPackage.setForceDeployment(forceDeploy);

            outClientPackage.setSourceServer(packageSourceType);
            // Local packages are downloaded from the extracted full folder of the package
            // checksum.
            if (PackageSource.SEM_SERVER.equals(packageSourceType)) {
                // local 
                /* package source path */
                outClientPackage.setPackageSourcePath("/ClientPackages/"+
                        packageInfo.getChecksum()+"/"+ "full");

                if (forceDeploy) {
                    // check for the package types that require special settings
                    switch (packageType) {
                    // Package type 105 with forced deployment gets a download setting listing
                    // Profile.dax and IDS.dax.
                    case 105: 
                        DownloadSetting outDownloadSetting = new DownloadSetting();
                        outClientPackage.setOptDownloadSetting(outDownloadSetting);
                        com.ralrora.scm.common.configobject.rpc.Profile p = new com.ralrora.scm.common.configobject.rpc.Profile();
                        p.setContent("Profile.dax");
                        outDownloadSetting.addProfile(p);
                        p = new com.ralrora.scm.common.configobject.rpc.Profile();
                        p.setContent("IDS.dax");
                        outDownloadSetting.addProfile(p);
                        break;
                    default:
                        // do nothing
                    }
                }
            } else {
                // external
                outClientPackage.setPackageSourcePath(packageSource.getOptPackageSourceExternalUrl());
            }

            // Defaults when no schedule is enabled: start at "0:0" for 86340 seconds, which the
            // division by 60 below turns into 1439 minutes, with no randomization.
            int randomizeTime = 0;
            String startTime = "0:0";
            int duration = 86340;

            DeploymentSchedule deploySchedule = softwareDeploymentEntity.getOptDeploymentSchedule();
            if (deploySchedule != null) {
            	Boolean enabled = deploySchedule.getOptEnable();
            	if (enabled == null) enabled = deploySchedule.getDefEnable();
                if (enabled) {
                    // startTime and duration
                    Schedule schedule = deploySchedule.getSchedule();
                    // The start time is hour and minute joined by a colon, with no padding: hour 2
                    // and minute 5 give "2:5".
                    startTime = ((schedule.getOptStartHour() == null) ? schedule.getDefStartHour() : schedule.getOptStartHour()) + ":" + 
                    ((schedule.getOptStartMinute() == null) ? schedule.getDefStartMinute().toString() : schedule.getOptStartMinute().toString());
                    duration = (deploySchedule.getOptDuration() == null) ? deploySchedule.getDefDuration().intValue() : deploySchedule.getOptDuration().intValue();
                }

                // randomize time
                randomizeTime = (deploySchedule.getOptRandomizeTime() == null) ? deploySchedule.getDefRandomizeTime().intValue() : deploySchedule.getOptRandomizeTime().intValue(); 
            }

            // package schedule (delivery schedule)
            com.ralrora.scm.common.configobject.rpc.Schedule outSchedule = new com.ralrora.scm.common.configobject.rpc.Schedule();
            outSchedule.setStartTime(startTime);
            outSchedule.setDuration(duration/60);
            outSchedule.setRandomizeTime(randomizeTime/60);
            outClientPackage.setOptSchedule(outSchedule);

            // deployment options
            ObjReference cisRef = softwareDeploymentEntity.getObjReferenceByType("ClientInstallationSettings");
            if (cisRef != null) {
                if(changedIDList == null || changedIDList.contains(cisRef.getTargetId()))
                    configChanged = true;
                ClientInstallationSettings installSettings = ConfigManager.getReadonlyConfigManager().getClientInstallationSettingsObject(new com.ralrora.scm.util.GUID(cisRef.getTargetId()), domainId);
                if (installSettings != null) {

                    RebootOptions outOptions = buildRebootOptions(installSettings.getOptRebootOptions());
                    if (outOptions != null) {
                    	if (isSBE) {
                    		outOptions.setOptHardReboot(false);
                    	}
                        outClientPackage.setOptRebootOptions(outOptions);
                    }
                    cisMap.put(packageInfo.getChecksum(), installSettings);
                }
            }

            /* notification handling */
            Notification outNotification = new Notification();
            // The user is notified, with the additional text, only when both the deployment
            // notification and its before-update part are enabled; otherwise an empty message is
            // sent with NotifyUser false.
            outClientPackage.setOptNotification(outNotification);
            DeploymentNotification notification = softwareDeploymentEntity.getOptDeploymentNotification();
            String popupMsg = null;
            if (notification != null) {
                // is deployment notification enabled
                Boolean enabled = notification.getOptEnable() == null ? notification.getDefEnable() : notification.getOptEnable();
                if (enabled) {
                    // let the user know before the update begins
                	DeploymentNotificationBeforeUpdate notificationBeforeUpdate = notification.getOptDeploymentNotificationBeforeUpdate();
                    // Allow the user to see a notification prior to deployment.
                    enabled = notificationBeforeUpdate != null && (notificationBeforeUpdate.getOptEnable() == null ? notificationBeforeUpdate.getDefEnable() : notificationBeforeUpdate.getOptEnable());
                    if (enabled) {
                        // Additional text
                    	popupMsg = notificationBeforeUpdate.getOptAdditionalText();
                    }
                } 
            }
            if(popupMsg == null) {
                outNotification.setPopupMsg("");
                outNotification.setNotifyUser(Boolean.FALSE);
            } else {
                outNotification.setPopupMsg(popupMsg);
                outNotification.setNotifyUser(Boolean.TRUE);
            }

            // following is the default settings
            Boolean allowDelay = Boolean.FALSE;
            // Reminder defaults: no delay allowed, with a minimum of 30 and a maximum of 2880
            // minutes (two days). With reminders enabled, the minimum is the policy value divided
            // by 60, and the maximum is 10080 when unset.
            int minDelayTime = 30;
            int maxDelayTime = 2*24*60;
            DeploymentSnooze snooze = softwareDeploymentEntity.getOptDeploymentSnooze();
            if (snooze != null) {
                // check if AllowReminders is enabled
                Boolean enabled = snooze.getOptEnable() == null ? snooze.getDefEnable() : snooze.getOptEnable();
                if (enabled) {
                    allowDelay = Boolean.TRUE;
                    minDelayTime = snooze.getMinimumTime().intValue()/60;
                    Integer maxTime = snooze.getOptMaximumTime();
                    if (maxTime == null) {
                        maxDelayTime = 10080;
                    }
                    else {
                        maxDelayTime = maxTime.intValue()/60;
                    }
                }
            }
            outNotification.setAllowDelay(allowDelay);
            outNotification.setMinDelayTime(minDelayTime);
            outNotification.setMaxDelayTime(maxDelayTime);
            // delay time options as "title=value" pairs separated by ';'
            StringBuilder delayTimeOptions = new StringBuilder("");
            // Builds "title=value" pairs joined by ';', e.g. "30 minutes=30;1 hour=60;...;1
            // week=10080"; the trailing ';' is removed when more than one option exists.
            for(int i=0; i<delayTimeOptionsValue.length; i++) {
            	delayTimeOptions.append(delayTimeOptionsTitle[i]).append("=").append(delayTimeOptionsValue[i]).append(";");
            }
            String value = delayTimeOptions.toString();
            if(delayTimeOptionsValue.length > 1) {
            	value = value.substring(0, value.length()-1);
            }
            outNotification.setDelayTimeOptions(value);
            //get the enabled client features only if forcedeployment is true
            if(Utility.isPackageHasFeature(packageType) && forceDeploy){
            	// Enabled features are listed only for forced deployments of package types that
            	// have features; the feature set matching the package version is used.
            	ObjReference ciflink = softwareDeploymentEntity.getObjReferenceByType("ClientInstallationFeatures");
            	if(ciflink != null) {
            		if(changedIDList == null || changedIDList.contains(ciflink.getTargetId()))
            			configChanged = true;
            		ClientInstallationFeatures cifobject = ConfigManager.getReadonlyConfigManager().getClientInstallationFeaturesObject(new com.ralrora.scm.util.GUID(ciflink.getTargetId()), domainId);
            		if(cifobject != null){
            			cifobject = mapClientInstallationFeatures(cifobject,domainId);
            			EnabledClientFeatures enabledClientFeatures = new EnabledClientFeatures();
            			outClientPackage.setOptEnabledClientFeatures(enabledClientFeatures);
            			com.ralrora.scm.common.configobject.schema.EnabledClientFeatures clientfeatures = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(packageVersion, cifobject);              		
            			//get all the OptEnabled feature from cif
            			if(clientfeatures != null){
            				for(ClientFeature cf : clientfeatures.getClientFeature()){
            					Boolean enabled = cf.getOptEnabled();
                                if (enabled == null) {
                                	enabled = cf.getDefEnabled();
                                }
                                if(enabled){ //if true send the cif feature to client
                                	com.ralrora.scm.common.configobject.rpc.ClientFeature enabledfeature = new com.ralrora.scm.common.configobject.rpc.ClientFeature();
                                	enabledfeature.setFeatureName(cf.getFeatureName());
                                	enabledClientFeatures.addClientFeature(enabledfeature);
                                }
            				}
            			}
            		}
            	}
            }                                           
        }
        // Adds the combined Chinese copies and the legacy/new type adjustments before saving;
        // installation options are inserted into the saved file last.
        if(configChanged) {
        	addClientPackageForCHAndCS(outAutoUpgrade);
            updateInfoForAutoupgrade(pkgMap, collector);
            saveConfigxml(folder, outAutoUpgrade);
            updateInstallSettingsinConfigXML(folder, cisMap);
        }
        return configChanged;
	}

	/**
	 * Builds the client monikers for the minimal content categories of this package's type and
	 * platform at the given version, and asks LuServerUtility whether content exists for them.
	 */
	private boolean checkMinimumContentAvailability(PackageInfo packageInfo,
			String version) throws ServerException {
		
		ServerLogger.log(Level.INFO, "PackageTask:checkMinimumContentAvailability-> Started");
		
		int packageType = packageInfo.getType();
		List<String> categoryList = Arrays.asList(com.ralrora.scm.server.util.DeltaContentUtil.getContentMinimalWithouthi12x());
		String platform = packageInfo.getOptPlatformType();
		Hashtable<String, String> clientMonikerList = LuServerUtility.getAllClientMonikors(
				categoryList, packageType, platform, version,false);
		
		return LuServerUtility.checkMinimumContentAvailability(clientMonikerList);
	}
 
	// maps or validates the feature set of the cif and stores it in merge mode when it changed
    private ClientInstallationFeatures mapClientInstallationFeatures(ClientInstallationFeatures cifobject,GUID id) throws ServerException {
    	// With exactly one enabled feature set, re-reads the stored object and saves it in Merge
    	// mode when mapClientInstallationFeatures reports a change. Otherwise, when
    	// validateClientFeatureNames(cifobject, false) is true, re-reads the object and saves it
    	// when validateClientFeatureNames(features, true) is true. Returns the re-read object when
    	// either path applies, else the given one.
    	ConfigManager manager = ConfigManager.getConfigManager();
    	ClientInstallationFeatures features=cifobject;
    	Vector<com.ralrora.scm.common.configobject.schema.EnabledClientFeatures> cfglist = cifobject.getEnabledClientFeatures();
    	if(cfglist!=null && cfglist.size() == 1) {
    		features = manager.getClientInstallationFeaturesObject(new com.ralrora.scm.util.GUID(cifobject.getId()), id);
    		if(ClientInstallFeatureSetUtility.mapClientInstallationFeatures(features)) {
    			manager.updateClientInstallationFeaturesObject(features, id, null, "Merge");
    		}
    	} else if (ClientInstallFeatureSetUtility.validateClientFeatureNames(cifobject, false)) {
    		features = manager.getClientInstallationFeaturesObject(new com.ralrora.scm.util.GUID(cifobject.getId()), id);
    		if (ClientInstallFeatureSetUtility.validateClientFeatureNames(features, true)) {
    			manager.updateClientInstallationFeaturesObject(features, id, null, "Merge");
    		}
    	}
    	return features;
    }
    /**
     * Reopens the Config.xml written by saveConfigxml and appends the exported InstallationOption
     * element to each ClientPackage element whose Checksum attribute has settings in cisMap. Read,
     * export and save failures are only logged, leaving the file without the options.
     */
    private void updateInstallSettingsinConfigXML(File folder, Map<String, ClientInstallationSettings> cisMap) {
    	if(cisMap == null || cisMap.isEmpty()) {
    		return;	
    	}
    	String xml = folder+File.separator+"Config.xml";
    	XmlParser parser = new XmlParser();
    	Document doc = null;
    	if(!parser.readXmlFile(xml)) {
    		ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to read xml file.");
    		return;
    	}
    	doc = parser.getDocument();
    	Element configElement = doc.getDocumentElement();
    	    	
    	NodeList nl = configElement.getElementsByTagName("ClientPackage");
    	if(nl == null || nl.getLength() < 1) {
    		return;
    	}
    	for(int i=0;i<nl.getLength();i++) {
    		Element pkgElement = (Element)nl.item(i);
    		if(pkgElement == null) {
    			continue;
    		}
    		String chksum = pkgElement.getAttribute("Checksum");
    		if(cisMap.containsKey(chksum)) {
    			ClientInstallationSettings cis = cisMap.get(chksum);
    			InstallationOption instoptions = cis.getInstallationOption();
    			Transportable t =  instoptions;
    			if (t != null) {
    				try {
						pkgElement.appendChild(t.exportToElement(doc));
					} catch (DOMException e) {
						ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to update installation options."+e.getLocalizedMessage());
					} catch (ValidationException e) {
						ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to update installation options. "+e.getLocalizedMessage());
					}
    			}
    		}
    	}
    	if(!parser.saveXml(xml)) {
    		ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to save updateInstallSettings.");
    		return;
    	}
    	
    }

    /**
     * Pool job for one group: saves the group's profile cache, then runs the publisher on the
     * group folder if it is a directory. It takes the thread name of the task that queued it; a
     * ServerException is only logged.
     */
    private class ProfileExecutor implements Runnable {

        String groupID = null;
        String theadName = null;

        public ProfileExecutor(String id, String name) {
            groupID = id;
            theadName = name;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(theadName);
            try {
                if (groupID != null) {
                    saveGroupProfileCache(groupID);

                    File folder = new File(outbox + File.separator + groupID);
                    if (folder.isDirectory()) {
                        publishPackage(folder);
                    }
                }
            } catch (ServerException e) {
                ServerLogger.log(e);
            }
        }
    }

    /**
     * Adjusts the ClientPackage entries once the collector has grouped the packages. New Windows
     * packages get ".1" appended to their type, and when legacy and new packages are both present,
     * each matched pair has the new type marked and the legacy product renamed. Any failure is
     * wrapped in a ServerException.
     */
    private void updateInfoForAutoupgrade(Map<SoftwarePackage, ClientPackage> pkgMap,
            UpdateGroupsHelper.PackageInfoCollector collector) throws ServerException {
        try {
            if (pkgMap.size() <= 0) { // server may not have any packages
                return;
            }

            collector.buildPkgMap();
            // mark the type of new windows packages with ".1"
            if (collector.hasNewWinPackages()) {
                ServerLogger.log(Level.INFO, "PackageTask, updateInfoForAutoupdate, process windows amber or late packages");
                List<SoftwarePackage> winNewPackageList = collector.getWinNewPackages();
                for (SoftwarePackage pkg : winNewPackageList) {
                    ClientPackage clientPackage = pkgMap.get(pkg);
                    if (clientPackage != null) {
                        changeTypeString(clientPackage);
                    }
                }
            }

            // Both legacy and Amber packages are present
            if (collector.containMultipleVersionPackages()) {
                ServerLogger.log(Level.INFO, "PackageTask, updateInfoForAutoupdate, process both legacy and Amber packages");

                Map<SoftwarePackage, SoftwarePackage> newLegacyPkgMap = collector.getPkgMap();
                Iterator<Map.Entry<SoftwarePackage, SoftwarePackage>> itr = newLegacyPkgMap.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<SoftwarePackage, SoftwarePackage> entry = itr.next();
                    SoftwarePackage legacyPkg = entry.getValue();
                    SoftwarePackage newPkg = entry.getKey();

                    ClientPackage newClientPackage = pkgMap.get(newPkg);
                    ClientPackage legacyClientPackage = pkgMap.get(legacyPkg);

                    if (newClientPackage != null && legacyClientPackage != null) {
                        changeTypeString(newClientPackage);
                        changeProductString(legacyClientPackage);
                    }
                }
            }
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    /**
     * Appends ".1" to the type: "3" becomes "3.1".
     */
    private void changeTypeString(ClientPackage clientPackage) {
        String type = clientPackage.getType();
        clientPackage.setType((type + ".1"));
    }

    /**
     * Appends " Legacy" to a non-empty product name.
     */
    private void changeProductString(ClientPackage clientPackage) {
        String product = clientPackage.getOptProduct();
        if (!StringUtilities.isEmpty(product)) {
            clientPackage.setOptProduct(product + " Legacy");
        }
    }

    /* buildRebootOptions -
     * 		builds the RPC reboot options, taking each optional value
     * 		or else its default value
     */
    public RebootOptions buildRebootOptions(com.ralrora.scm.common.configobject.schema.RebootOptions serverRebootOptions) {
        // Copies each optional reboot value, or its default when unset; a null argument uses a
        // fresh schema object, so every value is a default. The prompt message falls back to the
        // localized default text.
        if (serverRebootOptions == null) {
            serverRebootOptions = new com.ralrora.scm.common.configobject.schema.RebootOptions();
        }
        RebootOptions rpcRebootOptions = new RebootOptions();
        rpcRebootOptions.setOptRandomize(serverRebootOptions.getOptRandomize() != null ? serverRebootOptions.getOptRandomize() : serverRebootOptions.getDefRandomize());
        rpcRebootOptions.setOptRandomizeHours(serverRebootOptions.getOptRandomizeHours() != null ? serverRebootOptions.getOptRandomizeHours() : serverRebootOptions.getDefRandomizeHours());
        rpcRebootOptions.setOptRebootDay(serverRebootOptions.getOptRebootDay() != null ? serverRebootOptions.getOptRebootDay() : serverRebootOptions.getDefRebootDay());
        rpcRebootOptions.setOptRebootMinutes(serverRebootOptions.getOptRebootMinutes() != null ? serverRebootOptions.getOptRebootMinutes() : serverRebootOptions.getDefRebootMinutes());
        rpcRebootOptions.setOptRebootSchedule(serverRebootOptions.getOptRebootSchedule() != null ? serverRebootOptions.getOptRebootSchedule() : serverRebootOptions.getDefRebootSchedule());
        rpcRebootOptions.setOptCountdown(serverRebootOptions.getOptCountdown() != null ? serverRebootOptions.getOptCountdown() : serverRebootOptions.getDefCountdown());
        rpcRebootOptions.setOptRebootMethod(serverRebootOptions.getOptRebootMethod() != null ? serverRebootOptions.getOptRebootMethod() : serverRebootOptions.getDefRebootMethod());
        rpcRebootOptions.setOptHardReboot(serverRebootOptions.getOptHardReboot() != null ? serverRebootOptions.getOptHardReboot() : serverRebootOptions.getDefHardReboot());
        rpcRebootOptions.setOptAutoReboot(serverRebootOptions.getOptAutoReboot() != null ? serverRebootOptions.getOptAutoReboot() : serverRebootOptions.getDefAutoReboot());
        rpcRebootOptions.setOptMaxSnoozeCount(serverRebootOptions.getOptMaxSnoozeCount() != null ? serverRebootOptions.getOptMaxSnoozeCount() : serverRebootOptions.getDefMaxSnoozeCount());
        // rebootMessage will always be set
        if (serverRebootOptions.getOptPromptMessage() == null) {
            rpcRebootOptions.setOptPromptMessage(MessageResources.getInstance().getString(
                    "com.ralrora.scm.server.publisher.compiler.compiler",
                    "Spa50ProfileCompiler.rebootDefaultMessage"));
        } else {
            rpcRebootOptions.setOptPromptMessage(serverRebootOptions.getOptPromptMessage());
        }
        rpcRebootOptions.setOptPromptUser(serverRebootOptions.getOptPromptUser() != null ? serverRebootOptions.getOptPromptUser() : serverRebootOptions.getDefPromptUser());
        rpcRebootOptions.setOptPromptType(serverRebootOptions.getOptPromptType() != null ? serverRebootOptions.getOptPromptType() : serverRebootOptions.getDefPromptType());
        rpcRebootOptions.setOptSnoozeInterval(serverRebootOptions.getOptSnoozeInterval() != null ? serverRebootOptions.getOptSnoozeInterval() : serverRebootOptions.getDefSnoozeInterval());
        rpcRebootOptions.setOptDisplayTimeout(serverRebootOptions.getOptDisplayTimeout() != null ? serverRebootOptions.getOptDisplayTimeout() : serverRebootOptions.getDefDisplayTimeout());
        return rpcRebootOptions;
    }

    /**
     * Writes the AutoUpgrade document to Config.xml in the folder, replacing any previous file;
     * write and validation errors become ServerException.
     */
    private void saveConfigxml(File folder, AutoUpgrade outAutoUpgrade) throws ServerException {
        OutputStream os = null;
        try {
            // create Config.xml
            os = new BufferedOutputStream(new FileOutputStream(new File(folder, "Config.xml")));
            outAutoUpgrade.writeXML(os);
            os.flush();
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } finally {
            IOUtilities.closeOutputStream(os);
        }
    }

    /**
     * publish profile per group using thread pool
     */
    private void publishGroup(String groupID) {
        // Queues the group's publish job; the job is dropped when the pool is not running.
        GroupPublishThread.onTask(new ProfileExecutor(groupID, Thread.currentThread().getName()));
    }

    /**
     * Runs the whitelist encryption executable from the server bin folder with the whitelist
     * folder, the file name and kcs, and waits for it. A non-zero exit logs whatever output is
     * already available.
     */
    private void encWhiteList(File folder, String fileName) throws ServerException {

        Process p = null;

        try {
            String[] cmd = new String[4];
            cmd[0] = ScmProperties.getServerHome() + "\\bin\\semencrt.exe";
            cmd[1] = folder.getCanonicalPath();
            cmd[2] = fileName;
            cmd[3] = kcs;

            p = RunCommandHandler.getInstance().getProcess(cmd);

            int ret = p.waitFor();
            if (ret == 0) {
                // successful
            } else {
                InputStream is = p.getInputStream();
                byte[] buf = new byte[is.available()];
                is.read(buf);
                String line = new String(buf);
                ServerLogger.log(Level.SEVERE, "PackageTask.encWhiteList(): " + line);
            }

        } catch (IOException e) {
            throw new ServerException(e);
        } catch (InterruptedException e) {
            throw new ServerException(e);
        } finally {
            RunCommandHandler.getInstance().closeProcess(p);
        }
    }

    /**
     * Creates the group folder and copies every file of the outbox default folder into it; an
     * existing folder is left untouched. A failed mkdir is only logged, and the copy then fails
     * with a ServerException.
     */
    private void createGroupDirectory(String id) throws ServerException {
        String agentPath = outbox + File.separator + id;
        File dirFile = new File(this.outbox, id);
        if (dirFile.exists()) {
            return;
        }
        boolean ret = dirFile.mkdir();
        if (!ret) {
            ServerLogger.debugThreadFine("Failed to create directory : " + dirFile.toString());
        }

        byte[] bytes = new byte[1024];
        int c = -1;
        {
            // copy the files of the default directory into the new one
            File defaultFile = new File(this.outbox, "default");
            String[] fileNames = defaultFile.list();
            int len = (fileNames == null) ? 0 : fileNames.length;
            for (int i = 0; i < len; i++) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(new File(defaultFile, fileNames[i])));
                    out = new BufferedOutputStream(new FileOutputStream(agentPath + File.separator + fileNames[i]));
                    while ((c = in.read(bytes)) != -1) {
                        out.write(bytes, 0, c);
                    }
                    out.flush();
                } catch (Exception e) {
                    throw new ServerException(e);
                } finally {
                    IOUtilities.closeInputStream(in);
                    IOUtilities.closeOutputStream(out);
                }
            }
        }
    }

    // Delete the directory and its files
    private void deleteGroupDirectory(String id) throws IOException {
        // Deletes the files in the group folder and then the folder itself; if sub-folders remain,
        // the folder delete fails and is only logged.
        File dirFile = new File(this.outbox, id);
        if (!dirFile.exists()) {
            return;
        }
        String[] files = dirFile.list();
        int len = (files == null) ? 0 : files.length;

        // remove all file
        for (int i = 0; i < len; i++) {
            File file = new File(dirFile, files[i]);
            boolean ret = file.delete();
            if (!ret) {
                ServerLogger.debugThreadFine("Failed to remove file : " + file.toString());
            }
        }
        boolean ret = dirFile.delete();
        if (!ret) {
            ServerLogger.debugThreadFine("Failed to remove file : " + dirFile.toString());
        }
    }

    /**
     * Publishes every referenced file of the latest downloaded content to the LiveUpdate folder,
     * writes ContentInfo.txt and removes stale revisions. The revisions kept on disk are the
     * configured count plus the named versions; for example, 3 revisions and 2 named versions keep
     * 5. Returns true when a missing file suggested a broken link.
     */
    private boolean publishLiveUpdateDirectory(ConfigManager manager,
            int numberOfContentRevisions, int namedversions) throws ServerException, IOException {
        File outboxLUFolder = new File(this.contentLU);

        // Create the directory if it doesn't exist; a failure is only logged.
        if (!outboxLUFolder.exists()) {
            boolean ret = outboxLUFolder.mkdir();
            if (!ret) {
                ServerLogger.debugThreadFine("Failed to create directory : " + outboxLUFolder.toString());
            }
        }

        int numberOfContentRevsToKeepOnDisk = numberOfContentRevisions + namedversions;

        HashMap<String, PhysicalFile> dbFileMap = new HashMap<String, PhysicalFile>();

        // This set holds any broken obj links found during publish runs
        Set<BrokenLink> speculativeBrokenLinks = new HashSet<BrokenLink>();

        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            // Without an array from initLatestLuDownloadedContentArray, nothing is published or
            // cleaned.
            if (luContentArray == null) {
                return false;
            }

            // Refetches the latest array under the lock, so the published files and
            // ContentInfo.txt come from the same array.
            luContentArray = LuServerUtility.fetchLatestContentArray();

            for (LuDownloadedContent luContent : luContentArray.getLuDownloadedContent()) {
                if (luContent != null && luContent.getOptClientMoniker() != null) {

                    LuContentFacade contentFacade = new LuContentFacade(luContent);

                    for (ObjReference pFileObj : contentFacade.getNonNullObjReferences()) {
                        if (pFileObj != null) {
                            publishContent(manager, contentFacade, pFileObj, speculativeBrokenLinks, dbFileMap, numberOfContentRevsToKeepOnDisk);
                        }
                    }
                }
            }
            //here write all client moniker to info file.
            writeContentInfoToFile(SchemaHelper.getClientMonikerList(luContentArray));

            // Get all the entries except TempCache to prepare for processing
            File[] monikerFolders = outboxLUFolder.listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return !name.equalsIgnoreCase("TempCache");
                        }
                    });

            // Folder entries other than TempCache go through revision cleanup.
            cleanupStaleContents(manager, monikerFolders, numberOfContentRevsToKeepOnDisk);
        }

        return !speculativeBrokenLinks.isEmpty();
    }

    /**
     * Confirms suspected broken links under the content mutex and the site-level content update
     * lock, and fixes them only when fixBrokenLinks is set. Any exception is logged and swallowed.
     * The finally block refetches luContentArray, so later steps use the current array, and
     * releases the site lock.
     */
    private void checkContentBrokenLinkWithSiteLock(ConfigManager manager) throws ServerException, IOException {
        String LOG_PREFIX = "PackageTask::checkContentBrokenLinkWithSiteLock>> ";
        ServerLogger.debugThreadFine(LOG_PREFIX + "Probing for Broken links with Site level lock...");
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            ContentUpdateSiteLock contentSiteLock = new ContentUpdateSiteLock();
            try {
                Set<BrokenLink> brokenLinks = probeForContentBrokenLinks(manager, contentSiteLock);
                if (brokenLinks.isEmpty()) {
                    ServerLogger.debugThreadFine("No broken links found, incorrect speculation.");
                    return;
                }

                if (fixBrokenLinks) {
                    ServerLogger.debugThreadInfo(LOG_PREFIX + "Begin to probe/fix broken link...");
                    BrokenLinkFixer.doFix(brokenLinks);
                } else {
                    ServerLogger.debugThreadFine(LOG_PREFIX + "Broken links found, but skipping them: fixBrokenLinks = " + fixBrokenLinks);
                }

                ServerLogger.debugThreadInfo(LOG_PREFIX + "Finished probing/fixing broken links.");
            } catch (Exception e) {
                ServerLogger.debugThreadWarning(LOG_PREFIX + "Exception occurred while probing/fixing for broken links!: " + e.getMessage());
                return;
            } finally {
                // Runs even when no links were found.
                luContentArray = LuServerUtility.fetchLatestContentArray();
                contentSiteLock.releaseLock();
            }
        }
    }

    /**
     * Returns the links whose physical file object is missing or whose binary data is gone, for
     * all content in the latest array. When tryLock fails, nothing is checked and the empty set is
     * returned.
     */
    private Set<BrokenLink> probeForContentBrokenLinks(ConfigManager manager,
                                                       ContentUpdateSiteLock contentSiteLock)
            throws ServerException {
        String LOG_PREFIX = "PackageTask::probeForContentBrokenLinks>> ";
        Set<BrokenLink> brokenLinks = new HashSet<BrokenLink>();

        // Check if it's not locked by another server yet
        if (contentSiteLock.tryLock()) {
            luContentArray = LuServerUtility.fetchLatestContentArray();

            if (luContentArray == null) {
                ServerLogger.debugThreadFine(LOG_PREFIX + "Empty content array, no broken links identified");
                return brokenLinks;
            }

            for (LuDownloadedContent luContent : luContentArray.getLuDownloadedContent()) {
                if (luContent != null && luContent.getOptClientMoniker() != null) {

                    LuContentFacade contentFacade = new LuContentFacade(luContent);

                    for (ObjReference pFileObj : contentFacade.getNonNullObjReferences()) {
                        if (pFileObj == null) {
                            ServerLogger.debugThreadSevere(LOG_PREFIX + "Null obj reference found: " + contentFacade.toString());
                            continue;
                        }

                        PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(pFileObj.getTargetId()),
                                                                           null);
                        if (pFile == null) {
                            ServerLogger.log(Level.SEVERE, LOG_PREFIX + "Error: Broken content link detected! Content: " + luContent.getOptClientMoniker() +
                                             " Revision: " + luContent.getSequenceNum() + " Reference Type: " + pFileObj.getObjectTypeName() +
                                             " ID: " + pFileObj.getTargetId() + "Content: " + contentFacade);
                            BrokenLink brokenLink = BrokenLink.newInstance(pFileObj, luContent, BrokenLink.TYPE.PHYSICAL_FILE);
                            brokenLinks.add(brokenLink);
                            continue;
                        }

                        boolean fileExists = AgentPackage.isBinaryFileExistsWithData(pFile.getObjReference().getTargetId());
                        if (!fileExists) {
                            ServerLogger.log(Level.SEVERE, LOG_PREFIX + "Error: Broken content link detected! Content: " + luContent.getOptClientMoniker() +
                                             " Revision: " + luContent.getSequenceNum() + " Reference Type: " + pFileObj.getObjectTypeName() + " ID: " + pFileObj.getTargetId() +
                                             " binFileID: " + pFile.getObjReference().getTargetId() +
                                             " FileName: " + pFile.getFileName() +
                                             " FileType: " + pFile.getOptFileType() +
                                             " TypeName: " + "Content: " + contentFacade);

                            BrokenLink brokenLink = BrokenLink.newInstance(pFile.getObjReference(), pFile, BrokenLink.TYPE.BINARY_FILE);
                            brokenLinks.add(brokenLink);
                        }
                    }

                    if (brokenLinks.isEmpty()) {
                        ServerLogger.debugThreadInfo(LOG_PREFIX + "No Broken links found for content: " + contentFacade.toString());
                    }
                }
            }
        } else {
            ServerLogger.debugThreadInfo(LOG_PREFIX + "Will recheck later, other thread/server has acquired Content Update Site lock");
        }

        return brokenLinks;
    }

	/**
	 * Cleaning up previous old content
	 * @param manager
	 * @param monikerFolders
	 * @param numberOfContentRevsToKeepOnDisk
	 */
	private void cleanupStaleContents(ConfigManager manager, File monikerFolders[], int numberOfContentRevsToKeepOnDisk) throws ServerException {

		// Cleans each moniker folder. Revision folders that the content map no longer lists are
		// deleted, and inside listed revisions every file the revision does not need is deleted.
		// Arguments are checked first, and luContentArray must already be loaded. A moniker folder
		// left empty is removed.
		if (monikerFolders == null) {
			return;
		}
		if (manager == null) {
			throw new IllegalArgumentException("ConfigManager argument is null");
		}
		if (numberOfContentRevsToKeepOnDisk < 1) {
			throw new IllegalArgumentException("numberOfContentRevs argument is <1");
		}
		if (luContentArray == null) {
			throw new IllegalStateException("luContentArray field must not be null at this point");
		}
		int monikerFoldersCount = monikerFolders.length;
		for (int monikerIndex = 0; monikerIndex < monikerFoldersCount; monikerIndex++) {
			File monikerFolder = monikerFolders[monikerIndex];

			File[] revisions = monikerFolder.listFiles();

			ContentMap contentMap = new ContentMap(monikerFolder.getName(), luContentArray);
			ServerLogger.debugThreadFine("cleanupStaleContents>> Processing: " + contentMap.getClientMoniker());
			// Revisions whose full.zip is kept even when it is not otherwise required.
			Set<Integer> slackFullZipRevisions = ContentDeltaManager.getSlackFullZipRevisions(contentMap);
			int seq_len = revisions == null ? 0 : revisions.length;
			for (int revisionIndex = 0; revisionIndex < seq_len; revisionIndex++) {
				String seqNo = revisions[revisionIndex].getName();
				Integer revision = null;
				try {
					// A folder name that is not a number is logged; it then falls to the stale
					// branch below and is deleted if it is a directory.
					revision = Integer.valueOf(seqNo);
				} catch (NumberFormatException ex) {
					ServerLogger.debugThreadWarning("Will skip cleanup of INVALID Revision/Sequence# folder: " + seqNo);
				}
				if (revision != null && contentMap.isAvailable(revision)) {

					String incfwdDeltaFileName = contentMap.getIncrementalForwardDeltaFileName(manager, revision);
					String incRevDeltaFileName = contentMap.getIncrementalReverseDeltaFileName(manager, revision);
					boolean isFullAvailable = contentMap.get(revision).isFull();
					final boolean isSlackFullZipReivsion = slackFullZipRevisions.contains(revision);

					File[] staleContentFiles = revisions[revisionIndex].listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							String fileName = name.toLowerCase();
							// Keeps files whose lower-case name contains the forward or reverse
							// delta name of the revision and, for a full revision, names
							// containing "full.zip" or "full". For example, a full revision keeps
							// full.zip and the Full folder, and a file matching neither is
							// deleted.
							boolean isFileRequired = ((incfwdDeltaFileName != null) && (fileName.contains(incfwdDeltaFileName.toLowerCase())))
									|| ((incRevDeltaFileName != null) && (fileName.contains(incRevDeltaFileName.toLowerCase())))
									|| (isFullAvailable && (fileName.contains("full.zip".toLowerCase()) || fileName.contains("Full".toLowerCase())));
							
							// A slack full.zip is also kept when the revision is not a full
							// revision.
							if(!isFileRequired && isSlackFullZipReivsion && fileName.contains("full.zip")){
								isFileRequired = true;
								ServerLogger.debugThreadInfo(String.format("cleanupStaleContents>> Skipping Slack full.zip (%d Bytes): %s", dir.length(), dir.getPath()));
							}
							
							return !isFileRequired;
						}
					});

					int file_len = staleContentFiles == null ? 0 : staleContentFiles.length;
					for (int k = 0; k < file_len; k++) {
						File file = staleContentFiles[k];
						ServerLogger.debugThreadWarning("cleanupStaleContents>>Removed stale content file: " + file.toString());
						boolean deleteStatus = Utility.delete(file);
						if(!deleteStatus){
							ServerLogger.debugThreadWarning("cleanupStaleContents>>Failed to remove stale content file: " + file.toString());
						}
					}
				} else // stale Revision Folder i.e. not in revision context, let
					   // delete
				if (revisions[revisionIndex].isDirectory()) {
					boolean deleteStatus = Utility.deleteDir(revisions[revisionIndex].getPath());
					if(!deleteStatus){
						ServerLogger.debugThreadWarning("cleanupStaleContents>>Failed to remove stale content folder: " + revisions[revisionIndex].toString());
					}
				}
				// When only one revision is kept, extracted Full folders are removed from it as
				// well.
				if (numberOfContentRevsToKeepOnDisk == 1) {
					File[] files = revisions[revisionIndex].listFiles();
					int file_len = files == null ? 0 : files.length;

					for (int k = 0; k < file_len; k++) {

						String fileName = files[k].getName();
						ServerLogger.debugThreadFine("cleanupStaleContents>>checking the file :" + files[k].getPath());
						if (fileName.equalsIgnoreCase("Full") && files[k].isDirectory()) {
							Utility.deleteDir(files[k].getPath());
							ServerLogger.debugThreadFine("cleanupStaleContents>>Removed the old content :" + fileName);
						}
					}

				}
				try {
					// Pauses 100 ms after each revision folder.
					Thread.sleep(100);
				} catch (InterruptedException iex) {
					// don't bother
				}
			}

			// A moniker folder with no revisions left is removed.
			if (monikerFolder.exists() && monikerFolder.isDirectory()) {
				revisions = monikerFolder.listFiles();
				if (revisions == null || revisions.length == 0) {
					ServerLogger.debugThreadFine("PackageTask>> checkLiveUpdateDirectory deleted monikerFolder : " + monikerFolder.getPath());
					Utility.deleteDir(monikerFolder.getPath());
				}
			}
			
		}

	}

	/**
	 * Writes one referenced physical file of a content revision into contentLU/moniker/sequence
	 * and, when more than one revision is kept, extracts a full revision into its Full folder. A
	 * missing physical file or missing binary data is recorded in brokenLinks, and the file is
	 * skipped. .dax files get a .sig when it is missing.
	 */
	private void publishContent(ConfigManager manager, LuContentFacade contentFacade, ObjReference pFileObj, Set<BrokenLink> brokenLinks,
			HashMap<String, PhysicalFile> dbFileMap, int numberOfContentRevsToKeepOnDisk) throws ServerException, IOException {

		LuDownloadedContent luContent = contentFacade.getReadOnlyContent();
		String clientMoniker = luContent.getOptClientMoniker();
		assert (clientMoniker != null) && !clientMoniker.isEmpty();
		String seqNum = luContent.getSequenceNum();
		assert (seqNum != null) && !seqNum.isEmpty();
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(pFileObj.getTargetId()), null);
			if (pFile == null) {
				ServerLogger.debugThreadFine("Warning: PackageTask.publishContent>> Speculating Broken content link! Skipping content: "
						+ luContent.getOptClientMoniker() + " Revision: " + luContent.getSequenceNum() + " Reference Type: "
						+ pFileObj.getObjectTypeName() + " ID: " + pFileObj.getTargetId() + "Content: " + contentFacade);
				BrokenLink brokenLink = BrokenLink.newInstance(pFileObj, luContent, BrokenLink.TYPE.PHYSICAL_FILE);
				brokenLinks.add(brokenLink);
				return;
			}

			String pFileName = getContentDirPath(clientMoniker, seqNum) + File.separator + pFile.getFileName();
			File diskFile = new File(pFileName);
			String fullFiles = getContentDirPath(clientMoniker, seqNum) + File.separator + "Full";
			File fullFilePath = new File(fullFiles);

			// Works only when the file is missing, or when the Full folder is missing and more
			// than one revision is kept.
			if (!diskFile.exists() || (!fullFilePath.exists() && numberOfContentRevsToKeepOnDisk > 1)) {
				ServerLogger.debugThreadFine("publishContent> Processing Client Moniker :" + clientMoniker);
				File diskTempFile = new File(this.getContentDirPath(clientMoniker, seqNum));
				if (!diskTempFile.exists()) {
					boolean ret = diskTempFile.mkdirs();
					if(!ret){
						ServerLogger.debugThreadFine("Failed to create directory : " + diskTempFile.toString());
					}
				}				
				if (!diskFile.exists()) {
					boolean writeBinaryFileStatus = writeBinaryFileToDisk(manager, pFile, diskFile, brokenLinks);
					if (!writeBinaryFileStatus) {
						ServerLogger.log(
								Level.SEVERE,
								"Warning: PackageTask.publishContent>> Speculating Broken content link! Skipping content: "
										+ luContent.getOptClientMoniker() + " Revision: " + luContent.getSequenceNum() + " Reference Type: "
										+ pFileObj.getObjectTypeName() + " ID: " + pFileObj.getTargetId() + " binFileID: "
										+ pFile.getObjReference().getTargetId() + " FileName: " + pFile.getFileName() + " FileType: "
										+ pFile.getOptFileType() + " TypeName: " + "Content: " + contentFacade);

						return;
					}
				}
				// Unzips into Full.tmp, emptied first if present, and renames it, so Full appears
				// only after the unzip call returns.
				if (numberOfContentRevsToKeepOnDisk > 1 && contentFacade.isFull() && !fullFilePath.exists()) {
					String tmpFullFolder = fullFiles+".tmp";
					File tmpFullFile = new File(tmpFullFolder);
					if(tmpFullFile.exists()){
						Utility.emptyDir(tmpFullFolder, false);
					}else{
						boolean ret = tmpFullFile.mkdirs();
						if(!ret){
							ServerLogger.debugThreadFine("Failed to create directory : " + tmpFullFile.toString());
						}
					}
					ZipUtil.unzipFile(diskFile, tmpFullFolder);
					boolean ret = tmpFullFile.renameTo(fullFilePath);
					if(!ret){
						ServerLogger.debugThreadFine("Failed to rename file : from '" +tmpFullFile.toString() +"' to '" +fullFilePath +"'");
					}
				}
			}
			// Signed patch files need a signature file next to them
			if (diskFile.getPath().endsWith(".dax")) {
				// A .dax file without a signature gets one from a new CertUtil.
				String signatureFilePath = diskFile.getAbsolutePath() + ".sig";
				if (!new File(signatureFilePath).exists()) {

					ServerLogger.debugThreadFine("Signature file missing, creating: " + signatureFilePath);
					CertUtil SESMSigner = new CertUtil();
					SESMSigner.signData(diskFile.getAbsolutePath(), signatureFilePath, "");
				}
			}
			// Records the physical file per moniker and sequence; the map is filled only here.
			dbFileMap.put(luContent.getOptClientMoniker() + luContent.getSequenceNum(), pFile);
		}
	}

	/**
	 * Example: moniker M and sequence 42 give contentLU/M/42.
	 */
	private String getContentDirPath(String clientMoniker, String sequenceNumber) {
		return contentLU + File.separator + clientMoniker + File.separator + sequenceNumber;
	}

	/**
	 * Streams the binary data of the physical file into diskFile.tmp and renames it to diskFile. A
	 * ServerException caused by a MetadataException with error code 8 is recorded as a broken
	 * binary link and returns false; other failures are thrown. The rename is tried in both of
	 * those cases.
	 */
	public static boolean writeBinaryFileToDisk(ConfigManager manager, PhysicalFile pFile, File diskFile, Set<BrokenLink> brokenLinks)
			throws ServerException, IOException {

		File diskTempFile = new File(diskFile.getCanonicalPath() + ".tmp");
		boolean result = true;
		DatabaseInputStream inputStream = null;
		OutputStream luFileos = null;

		try {
			inputStream = manager.getFile(new GUID(pFile.getObjReference().getTargetId()));

			luFileos = new BufferedOutputStream(new FileOutputStream(diskTempFile));
			int count = -1;
			byte[] filedata = new byte[2048];
			while ((count = inputStream.read(filedata)) != -1) {
				luFileos.write(filedata, 0, count);
			}
			luFileos.flush();
		} catch (ServerException e) {
			if (e.getCause() instanceof MetadataException && ((MetadataException) e.getCause()).getErrorCode() == 8) {
				BrokenLink brokenLink = BrokenLink.newInstance(pFile.getObjReference(), pFile, BrokenLink.TYPE.BINARY_FILE);
				brokenLinks.add(brokenLink);
				result = false;
			} else
				throw e;

		} finally {
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeOutputStream(luFileos);
		}

		boolean ret = diskTempFile.renameTo(diskFile);
		if(!ret){
			ServerLogger.debugThreadFine("Failed to rename file : from '" +diskTempFile.toString() +"' to '" +diskFile +"'");
		}
		return result;
	}

	/**
	 * Loads the latest downloaded content array under the content mutex and remembers its id; a
	 * null array leaves downloadedCntArrayId from the previous load.
	 */
	private void initLatestLuDownloadedContentArray() throws ServerException {
		ServerLogger.debugThreadFine("PackageTask.initLatestLuDownloadedContentArray>>  Awaiting for CONTENT LOCK for reading..");
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			ServerLogger.debugThreadFine("PackageTask.initLatestLuDownloadedContentArray>>  Aquired CONTENT LOCK for reading..");
			luContentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
			if(luContentArray == null){
				return;
			}
			downloadedCntArrayId = luContentArray.getId();
		}
		ServerLogger.debugThreadFine("PackageTask.initLatestLuDownloadedContentArray>> Released CONTENT LOCK");
	}

	/**
	 * Writes one line for each client moniker from clientMonikerList found among the catalog's
	 * client registrations, as "moniker: product - version - language" followed by CRLF. A missing
	 * catalog throws ServerException; the file is replaced on each call.
	 */
	private void writeContentInfoToFile(List<String> clientMonikerList) throws ServerException, IOException {
		String cntInfoPath = contentLU + File.separator + "ContentInfo.txt";
		FileWriter cntInfoFile = null;
		StringBuffer cntInfoBuf = new StringBuffer();

		// Collect Content Information from Metadata
		LuSesmContentCatalog catalog = LuServerUtility.getLuSesmContentCatalog(null, false);
		if (catalog == null) {
			throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, 54);
		}

		int groupNum = catalog.getLuContentCategoryGroupCount();
		for (int i = 0; i < groupNum; i++) {
			LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
			int categoryCount = group.getLuContentCategoryCount();
			for (int j = 0; j < categoryCount; j++) {
				LuContentCategory category = group.getLuContentCategory(j);
				int regCount = category.getLuRegistrationCount();
				for (int k = 0; k < regCount; k++) {
					LuRegistration reg = category.getLuRegistration(k);
					LuClientRegistration clientReg = reg.getOptLuClientRegistration();
					if (clientReg != null) {
						String clientMoniker = clientReg.getMoniker();
						if (clientMonikerList.contains(clientMoniker)) {
							cntInfoBuf.append(clientMoniker);
							cntInfoBuf.append(": ");
							cntInfoBuf.append(clientReg.getProduct());
							cntInfoBuf.append(" - ");
							cntInfoBuf.append(clientReg.getVersion());
							cntInfoBuf.append(" - ");
							cntInfoBuf.append(clientReg.getLanguage());
							cntInfoBuf.append("\r\n");
						}
					}
				}
			}
		}// completed collecting info from metadata

		try {
			cntInfoFile = new FileWriter(cntInfoPath);
			cntInfoFile.write(cntInfoBuf.toString());
		} finally {
			IOUtilities.closeWriter(cntInfoFile);
		}
	}

	/**
	 * Stores the profile serial number and policy modified time for the group, updating its
	 * SERIAL_NUMBERS row or inserting a new row with an empty IPS serial. Parameters 1 and 4 are
	 * the group id for the existence check and the update, and 5 to 8 are the inserted values.
	 * With neither database type, nothing is stored.
	 */
	private void updateSerialNumberTable(String groupId, String profileSerialNumber, long policyLastModifiedTime) throws ServerException {
		Connection conn = null;

		if (DbHelper.isSQLServer()) {

			PreparedStatement pstmt = null;

			String insertSql = "IF EXISTS (SELECT * FROM " + "SERIAL_NUMBERS WHERE GROUP_ID = " + "CONVERT(CHAR(32),?)) " + "UPDATE SERIAL_NUMBERS "
					+ "SET PROFILE_SERIAL_NO = ?, " + "POLICY_LAST_MODIFIED = ? " + "WHERE GROUP_ID = CONVERT(CHAR(32),?) " + "ELSE INSERT INTO "
					+ "SERIAL_NUMBERS (GROUP_ID, " + "PROFILE_SERIAL_NO, " + "POLICY_LAST_MODIFIED, " + "IPS_SERIAL_NO) VALUES (?, ?, ?, ?)";
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				pstmt = conn.prepareStatement(insertSql);
				pstmt.setString(1, groupId);
				pstmt.setString(2, profileSerialNumber);
				pstmt.setLong(3, policyLastModifiedTime);
				pstmt.setString(4, groupId);
				pstmt.setString(5, groupId);
				pstmt.setString(6, profileSerialNumber);
				pstmt.setLong(7, policyLastModifiedTime);
				pstmt.setString(8, "");
				pstmt.executeUpdate();
			} catch (SQLException e) {
				// A primary-key violation calls the method again, so the existence check runs
				// anew.
				if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode())) {
					// key may exist
					ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", policySerialNumber=" + profileSerialNumber
							+ ", Insert Failed, PKViolation Exception encountered!");
					updateSerialNumberTable(groupId, profileSerialNumber, policyLastModifiedTime);
					ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
				} else {
					throw new ServerException(e);
				}
			} finally {
				DatabaseUtilities.closeStatement(pstmt);
				DatabaseUtilities.closeConnection(conn);
			}
		} else if (DbHelper.isEmbedded()) {
			Statement statement = null;

			// The embedded branch builds the SQL text directly, with the id and serial escaped by
			// DatabaseUtilities.escapeString.
			groupId = DatabaseUtilities.escapeString(groupId);
			profileSerialNumber = DatabaseUtilities.escapeString(profileSerialNumber);

			String sql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "')) "
					+ "UPDATE SERIAL_NUMBERS SET PROFILE_SERIAL_NO = '" + profileSerialNumber + "', " + "POLICY_LAST_MODIFIED = "
					+ policyLastModifiedTime + " " + "WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "') ELSE " + "INSERT INTO SERIAL_NUMBERS "
					+ "(GROUP_ID, PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, " + "IPS_SERIAL_NO) VALUES ('" + groupId + "','" + profileSerialNumber
					+ "','" + policyLastModifiedTime + "','')";

			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				statement = conn.createStatement();
				statement.execute(sql);
			} catch (SQLException e) {
				if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode())) {
					// key may exist
					ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", policySerialNumber=" + profileSerialNumber
							+ ", Insert Failed, PKViolation Exception encountered!");
					updateSerialNumberTable(groupId, profileSerialNumber, policyLastModifiedTime);
					ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
				} else {
					throw new ServerException(e);
				}
			} finally {
				if (statement != null) {
					DatabaseUtilities.closeStatement(statement);
				}
				if (conn != null) {
					DatabaseUtilities.closeConnection(conn);
				}
			}

		}

	}
    
    /**
     * Same update-or-insert for the IPS serial number only; an inserted row gets an empty profile
     * serial and modified time 0.
     */
    private void updateSerialNumberTable(String groupId, String ipsSerialNumber)
        throws ServerException
    {
        Connection conn = null;
        if (DbHelper.isSQLServer())
        {
            PreparedStatement pstmt = null;
            String insertSql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),?)) " +
                               "UPDATE SERIAL_NUMBERS SET IPS_SERIAL_NO = ? WHERE GROUP_ID = CONVERT(CHAR(32),?) " +
                               "ELSE " +
                               "INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, IPS_SERIAL_NO) " +
                               "VALUES (?, ?, ?, ?)";
            try
            {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                pstmt = conn.prepareStatement(insertSql);
                pstmt.setString(1, groupId);
                pstmt.setString(2, ipsSerialNumber);
                pstmt.setString(3, groupId);
                pstmt.setString(4, groupId);
                pstmt.setString(5, "");
                pstmt.setLong(6, 0);
                pstmt.setString(7, ipsSerialNumber);
                pstmt.executeUpdate();
            }
            catch (SQLException e)
            {            
                if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode()))
                {
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", ipsSerialNumber=" + ipsSerialNumber + ", Insert Failed, PKViolation Exception encountered!");
                    updateSerialNumberTable(groupId, ipsSerialNumber);
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
                }
                else
                {
                    throw new ServerException(e);
                }
            }
            finally
            {                
                DatabaseUtilities.closeStatement(pstmt);
                DatabaseUtilities.closeConnection(conn);
            }
        }    
        
        else if (DbHelper.isEmbedded()) 
        {
            Statement statement = null;
            groupId = DatabaseUtilities.escapeString(groupId);
            ipsSerialNumber = DatabaseUtilities.escapeString(ipsSerialNumber);
            
            try
            {
                String sql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "')) " +
                                         "UPDATE SERIAL_NUMBERS SET IPS_SERIAL_NO = '" + ipsSerialNumber + "' WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "') " +
                                         "ELSE " +
                                         "INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, IPS_SERIAL_NO) " + 
                                         "VALUES ('" + groupId + "', '', 0, '" + ipsSerialNumber + "')";
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                statement = conn.createStatement();
                statement.execute(sql);
            }
            catch (SQLException e)
            {
                if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode()))
                {
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", ipsSerialNumber=" + ipsSerialNumber + ", Insert Failed, PKViolation Exception encountered!");
                    updateSerialNumberTable(groupId, ipsSerialNumber);
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
                }
                else
                {
                    throw new ServerException(e);
                }
            }
            finally
            {
                if (statement != null)
                    DatabaseUtilities.closeStatement(statement);
                if (conn != null)
                    DatabaseUtilities.closeConnection(conn);
            }
        }            
    }
        
    //helper function to publish a package
    protected void publishPackage(File folder)
    {
        // Runs the publisher executable from the server bin folder on a group folder with nine
        // arguments: "-group", the folder, kcs, site id, server id, HTTP port (80 when unset),
        // install folder, and a mode that is "1", or "2" when a full re-sign is forced. Each
        // output line starting with "PUBLISHED:" names a produced file, which is signed when it
        // lies in the folder; other lines are collected and logged. Exit codes 0, -12 and 404
        // count as success.
        Process p = null;
        try
        {
            String [] cmd = new String[9];
            cmd[0] = ScmProperties.getServerHome() + "\\bin\\sempub.exe";
            cmd[1] = "-group";
            cmd[2] =  folder.getCanonicalPath();
            cmd[3] = kcs;
            cmd[4] = siteId;
            cmd[5] = serverId;
            String webServerPort = ScmProperties.get("scm.webserver.http.port");
            if (webServerPort == null)
            {
                cmd[6] = "80"; //use default http port number
            }
            else
            {
                cmd[6] = webServerPort;
            }
            File installPath = new File(ScmProperties.getServerHome() + "\\..\\");
            cmd[7] = installPath.getCanonicalPath();
	        cmd[8] = "1";
	        if (forcePublisherToResignAll ) {	
	        	cmd[8] = "2";
	        }
            // the shared key (cmd[3]) is masked in the log
            ServerLogger.debugThreadInfo("PackageTask.publishGroup(): cmd= \"" 
            		                     + cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2] + "\" \"" + "******" + "\" \"" + cmd[4] + "\" \"" + cmd[5] +
            		                     "\" \"" + cmd[6] + "\" \"" + cmd[7] + "\" \"" + cmd[8] + "\"");
                
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Error output is merged into standard output, which is read to the end before
            // waitFor, so a full pipe buffer cannot stall the child process.
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = in.readLine();
            StringBuffer errBuf = new StringBuffer();
            String publishedCmd = "PUBLISHED:";
            while(line != null)
            {
                ServerLogger.debugThread(Level.FINEST, "PackageTask.publishGroup():" + line);
                if(line.startsWith(publishedCmd))
                {
                    File sourceFile = new File(line.substring(publishedCmd.length()));
                    String sourceFilePath = sourceFile.getCanonicalPath();
                    // Takes the prefix of the file path with the folder path's length and compares
                    // it with the folder, so only files inside this group folder are signed; any
                    // other file is logged as a ServerException.
                    String sourceFileDirPath = sourceFilePath.substring(0, folder.getCanonicalPath().length());
                    File sourceFileDir = new File(sourceFileDirPath);
                    //isUnitTesting skips the sempub output path check.
                    if (isUnitTesting || sourceFileDir.equals(folder)) {
                        String signatureFilePath = sourceFilePath + ".sig";
                        SESMSigner.signData(sourceFilePath, signatureFilePath);
                    } else {
                        ServerLogger.log(new ServerException(-535756800, 134));
                    }
                }
                else
                {
                    errBuf.append(line);
                }
                line = in.readLine();
            }            
    
            in.close();
            int ret = p.waitFor();
            if (ret != 0 && ret != -12 && ret != 404)
            {
                ServerLogger.log(Level.SEVERE, "PackageTask.publishGroup(): cmd= \"" + 
                		                       cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2] + "\" \"" + "******" + "\" \"" + cmd[4] + "\" \"" + cmd[5] +
                		                     "\" \"" + cmd[6] + "\" \"" + cmd[7] + "\"");
                  
                ServerLogger.log(Level.SEVERE, "PackageTask.publishGroup(): errorCode=" + getSempubErrorStr(ret) + ",errorMsg=" + errBuf);
            }
            else
            {
                //Note: even ret value is "-12" or "404", it means the publish is OK.
                //A warnning message may be captured by errBuf with ret value -12 or 404
                //These warnning could be printed to log for Admin to trace the issue.                
                ServerLogger.debugThreadFine("PackageTask.publishGroup(): " + errBuf);
            }
        }
        catch(IOException e)
        {
            ServerLogger.log(e);
        }
        catch(InterruptedException e)
        {
            ServerLogger.log(e);
        }
        finally
        {
            RunCommandHandler.getInstance().closeProcess(p);
        }
    }
        
    private String getSempubErrorStr(int err)
    {
        String errStr = sempubErrors.get(err);
        return errStr == null ? "Unknown Error Code" : errStr;
    }
    
    /**
     * Builds the fingerprint of settings that invalidate compiled output: product type, site and
     * server ids, server version, shared key, HTTP ports, IP hash, certificate hash and the
     * app-upload flag (null when enabled). With a secondary port the two port strings are joined,
     * e.g. "80" and "8080" give "808080". initTaskStatusByCache compares the fingerprint with the
     * saved copy.
     */
    private void initTaskStatus(ConfigManager manager)
    {
        profileProgress.clear();        
        String   httpPort = ScmProperties.getWebServerPort();
        String   secondaryHttpPort = ScmProperties.get("scm.iis.http.port");
        boolean  appUpload = CompilerObjectCacheHandler.getInstance().isLocalSiteAppUpload();
        String [] values= { ScmProperties.getProductType(),
                            siteId,
                            serverId,
                            ScmProperties.getServerVersion(),
                            kcs,
                            (secondaryHttpPort == null) ? httpPort : (httpPort + secondaryHttpPort),
                            getIPHash(manager),
                            getCertHash(manager),
                            (appUpload)? null : Boolean.FALSE.toString()
                           };
    
        String [] keys = { "progress.productType",
                           "progress.siteId", 
                           "progress.serverId", 
                           "progress.serverVersion",
                           "progress.sharedKey",
                           "progress.httpPort",
                           "progress.ipHash",
                           "progress.certHash",
                           "progress.siteAppUpload"
                         };
        
        for (int i=0; i<keys.length; i++)
        {
            profileProgress.put(keys[i], values[i]);
        }
    }
    
    /**
     * Hash of the server's sorted IP addresses plus its host name, so address order does not
     * matter; null when the state is missing or cannot be read.
     */
    private String getIPHash(ConfigManager manager)
    {
        String ret= null;
        SemServerState state = null;
        try
        {
            state = manager.getSemServerStateObject(new GUID(serverId));
            if (state == null) 
            {
                ServerLogger.log(Level.WARNING, "SemServerState missed in database,getCertHash failed.");
                return ret;
            }
            ArrayList<String> list = new ArrayList<String>(); 
            int count = state.getIpAddressCount();
            //Traverse the ip address and put the value to the arrayList.
            for (int i=0; i<count; i++) 
            {
                list.add(state.getIpAddress(i).getContent());
            }
            Collections.sort(list);
            ret= Utility.calculateHash(list.toString() + state.getOptHostName());
        }
        catch (ServerException ex)
        {
            ServerLogger.log(ex);
        }
        return ret;
    }
    
    /**
     * Hash of the local server certificate's name and content; a fixed hash of "progress.certHash"
     * when the server has no certificate, and null when the site or server is missing.
     */
    private String getCertHash(ConfigManager manager)
    {        
        SemSite site = null;
        SemServer server = null;
        String ret= null;
        try {
            site = manager.getSemSiteObject(new GUID(siteId));
            if (site == null) 
            {
                ServerLogger.log(Level.WARNING, "SemSite missed in database,getCertHash failed.");
                return ret;
            }
            ServerArray serverArray = site.getServerArray();
            for (int j = 0; j < serverArray.getSemServerCount(); ++j) 
            {
                SemServer tmpServer = serverArray.getSemServer(j);
                if (tmpServer != null && serverId.equals(tmpServer.getId())) 
                {
                    server = tmpServer;
                    break;
                }
            }
            if (server == null) {
                ServerLogger.log(Level.WARNING, "SemServer missed in database,getCertHash failed.");
                return ret;
            }
            TransportServerCertificate cert = server.getOptTransportServerCertificate();
            if (cert == null) 
            {
               ret= Utility.calculateHash("progress.certHash");
               return ret;
            }
            ret= Utility.calculateHash(cert.getCertName() + cert.getContent());
        } 
        catch (ServerException e) 
        {
            ServerLogger.log(e);
        }
        return ret;    
    }
    
    /**
     * On a task with no checkpoint, decides between full and incremental compilation from
     * profile_status.dat. Any fingerprint key that differs forces a full compile, except certHash
     * and siteAppUpload, which only force a Sylink recompile. When the saved lastUSN lies in
     * 1..lastestUSN, checksumMap is reloaded, startingUSN takes that value and isIncrementCompile
     * is set. Any exception, such as a missing lastUSN, leaves a full compile.
     */
    private void initTaskStatusByCache()
    {
        ServerLogger.debugThreadInfo("Try to init PackageTask status....");
        HashMap<String, String> prevStatus = new HashMap<String, String>();        
        try
        {
            //get group profile data
            String progressPath = outbox + File.separator + "profile_status.dat";                
            loadMapFromCache(progressPath, prevStatus);
            
            if (prevStatus.isEmpty())
            {
                ServerLogger.log(Level.WARNING, "No status. Recompile all groups.");
                return;
            }
            
            if (profileProgress.isEmpty())
            {
                initTaskStatus(ConfigManager.getReadonlyConfigManager());
            }
        
            String key = null;
            for (Iterator<String> keys = profileProgress.keySet().iterator(); keys.hasNext();)
            {
                key = keys.next();
                if (!StringUtilities.isEqual(profileProgress.get(key), prevStatus.get(key)))
                {
                    if("progress.certHash".equals(key) ||
                       "progress.siteAppUpload".equals(key))
                    {
                        ServerLogger.log(Level.WARNING, "Recompile sylink for all groups. Key [" + key + "].");
                        needCompileSylinkXml = true;
                    }
                    else
                    {
                        ServerLogger.log(Level.WARNING, "Recompile all groups for key [" + key + "].");
                        return;
                    }
                }
            }
        
            //Do incremental compilation   
            long lastusn = Long.valueOf(prevStatus.get("progress.lastUSN")).longValue();
            
            // Example: saved 480 with latest 500 resumes from 480; saved 520 with latest 500 is
            // rejected, and all groups are recompiled.
            if(lastusn > 0 && lastusn <= lastestUSN)
            {
                    String checksumPath = outbox + File.separator + "profile_checksum.dat";
                loadMapFromCache(checksumPath, checksumMap);
                startingUSN = lastusn;
                isIncrementCompile = true;
                ServerLogger.debugThreadInfo("Do incremental compilation based on last check point.lastUSN=" + startingUSN);
            }
            else
            {
                ServerLogger.log(Level.WARNING, "Recompile all groups for key [progress.lastUSN]");
            }            
        }
        catch (Exception ex)
        {
            ServerLogger.log(Level.WARNING, "Recompile all groups for exception: " + ex.getMessage());
        }
    }
 

    /**
     * Adds a "Chinese" copy of each Traditional or Simplified Chinese client package.
     * @param outAutoUpgrade the auto upgrade to extend
     * @return the number of packages added
     */
    private int addClientPackageForCHAndCS(AutoUpgrade outAutoUpgrade) 
    {
        // For each original package in Traditional or Simplified Chinese, adds a copy made by an
        // XML round trip and labelled "Chinese", unless this call already added a Chinese entry
        // with the same product and version. Only the original entries are scanned, so copies are
        // not copied again. Returns the number added.
        int addedNum = 0;
        int clientPackageNum = outAutoUpgrade.getClientPackageCount();

        for (int i = 0; i < clientPackageNum; i++) 
        {
           ClientPackage clientPackage = outAutoUpgrade.getClientPackage(i);
           String language = clientPackage.getOptLiveUpdateLanguage();
           if ("Traditional Chinese".equals(language)
                  || "Simplified Chinese".equals(language)) 
           {
              try 
              {
                 ClientPackage newClientPackage = (ClientPackage) AbstractSchema
                       .readXML(clientPackage.getBytes());
                 if (!isExistSamePVLInAutoUpgrade(outAutoUpgrade,
                       newClientPackage, clientPackageNum, clientPackageNum
                             + addedNum)) {
                    newClientPackage.setOptLiveUpdateLanguage("Chinese");
                    outAutoUpgrade.addClientPackage(newClientPackage);
                    addedNum++;
                 }
              } 
              catch (Exception e) 
              {
                 ServerLogger.log(this, e);
              }
           }
        }
        return addedNum;
     }

     /**
      * Looks only at indexes start to end-1, the copies added in this call; passing the original
      * count as start excludes the original entries.
      */
     private Boolean isExistSamePVLInAutoUpgrade(AutoUpgrade outAutoUpgrade,
           ClientPackage newClientPackage, int start, int end) {
        for (int i = start; i < end; i++) {
           ClientPackage clientPackage = outAutoUpgrade.getClientPackage(i);
           if ("Chinese".equals(clientPackage
                 .getOptLiveUpdateLanguage())
                 && clientPackage.getOptProduct().equals(
                       newClientPackage.getOptProduct())
                 && clientPackage.getVersion().equals(
                       newClientPackage.getVersion())) {
              return true;
           }
        }
        return false;
     }
     
     /**
      * Writes the fingerprint, with progress.lastUSN set to startingUSN, and checksumMap to the
      * outbox. The IP hash is refreshed every time, but the certificate hash only when Sylink was
      * recompiled, so a certificate change seen at restart stays recorded until Sylink is rebuilt.
      */
     private void saveGlobalStatusCache()
     {
         ServerLogger.debugThreadInfo("Save global status and checksum to cache.");
         String progressPath = outbox + File.separator + "profile_status.dat";         
         ConfigManager manager = ConfigManager.getReadonlyConfigManager();
         if (profileProgress.isEmpty())
         {
             initTaskStatus(manager);
         }
         else
         {
             //Refresh some keys
             profileProgress.put("progress.ipHash", getIPHash(manager));
             if (needCompileSylinkXml)
             {
                 profileProgress.put("progress.certHash", getCertHash(manager));
             }
         }         
         //Add lastUSN Key
         profileProgress.put("progress.lastUSN", Long.toString(startingUSN));
         saveMaptoCache(profileProgress, progressPath);
         
         String checksumPath = outbox + File.separator + "profile_checksum.dat";
         saveMaptoCache(checksumMap, checksumPath);
     }

    //delete existing zero size delta files for the source checksum
    //from the other client package folders.
    private void deleteZeroSizeDeltaFiles(final String sourceChecksum)
    {
        // After a new package arrives, deletes zero-length files whose names contain its checksum,
        // ignoring case, from every other package folder.
        ServerLogger.debugThreadInfo("deleteZeroSizeDeltaFiles>> Begin... source checksum = " + sourceChecksum);
        String path = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages";
        File outbox = new File(path);
        if (outbox.exists() && outbox.isDirectory())
        {
            File[] pkgFolders = outbox.listFiles(new FileFilter(){
                public boolean accept(File file)
                {
                    return file.isDirectory() && !file.getName().equalsIgnoreCase(sourceChecksum);
                }
            });
            
            if (pkgFolders != null)
            {
                for (File pkg : pkgFolders)
                {
                    File [] zeroDeltaFiles = pkg.listFiles(new FileFilter(){
                        public boolean accept(File file)
                        {
                            return file.isFile() && file.getName().toUpperCase().indexOf(sourceChecksum.toUpperCase()) >= 0 && file.length() == 0;
                        }
                    });
                    
                    if (zeroDeltaFiles != null)
                    {
                        for(File tobedelFile : zeroDeltaFiles)
                        {
                            if (!tobedelFile.delete())
                            {
                               ServerLogger.log(Level.WARNING, "Fail to delete zero size delta file: " + tobedelFile.getAbsolutePath());
                               ServerLogger.debugThreadWarning("Fail to delete zero size delta file: " + tobedelFile.getAbsolutePath());
                            }
                            else
                            {
                               ServerLogger.debugThreadInfo("Successfully deleted zero size delta file: " + tobedelFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        ServerLogger.debugThreadInfo("deleteZeroSizeDeltaFiles>> End... source checksum = " + sourceChecksum);
    }
		
	/**
	 * Writes the group's profile_cache.dat as properties: profileSet and idsSet as
	 * comma-terminated lists such as "a,b,", plus groupHash, counter and the policy status keys
	 * when present. It runs on pool threads and reads only the synchronized maps.
	 */
	private void saveGroupProfileCache(String groupId) throws ServerException {
		
		ServerLogger.debugThreadFine("Save cache for " + groupId);
		
		BufferedOutputStream bos = null;
		
		try {
			bos = new BufferedOutputStream(new FileOutputStream(this.outbox +
					                                            File.separator + groupId + File.separator + "profile_cache.dat"));
			Properties prop = new Properties();
			
			Set<String> pcontent = profileIdMap.get(groupId);
			StringBuffer psb = new StringBuffer("");
			if (pcontent != null && !pcontent.isEmpty()) {
				for (Object key : pcontent) {
					if (key != null) {
						psb.append((String)key + ",");
					}
				}				
			}
			prop.put("profileSet", psb.toString());
			
			Set<String> icontent = idsIdMap.get(groupId);
			StringBuffer isb = new StringBuffer("");
			if (icontent != null && !icontent.isEmpty()) {
				for (Object key : icontent) {
					if (key != null) {
						isb.append((String)key + ",");
					}
				}				
			}
			prop.put("idsSet", isb.toString());	
			
			String grpHash = groupHash.get(groupId);
			if (grpHash != null) {
				prop.put("groupHash", grpHash);
			}
			
			Object counter = counterMap.get(groupId);
			if (counter != null) {
				prop.put("counter", Integer.toString((Integer)counter));
			}

			GroupPolicyStatus policyStatus = groupPolicyStatusMap.get(groupId);
			if (policyStatus != null) {
				policyStatus.store(prop);
			}

			prop.store(bos, null);
			
			bos.flush();
		}
		
		catch (IOException ex) {
			ServerLogger.log(ex);
			throw new ServerException(ex);
		}
		
		catch(RuntimeException ex) {
			ServerLogger.log(ex);
			throw new ServerException(ex);
		}
		
		finally {
			IOUtilities.closeOutputStream(bos);
		}
		
	}
	
	/**
	 * Registers empty id sets for the group first, then fills them, the hash, the counter and the
	 * status from profile_cache.dat. A missing file leaves the empty sets, and a read error
	 * empties them; either way the getters find entries and do not read the disk for this group
	 * again.
	 */
	private void loadGroupProfileCache(String groupId) {
		
		ServerLogger.debugThreadInfo("Load group profile cache for " + groupId);
		
		HashSet<String> pset = new HashSet<String>();
		profileIdMap.put(groupId, pset);

		HashSet<String> iset = new HashSet<String>();
		idsIdMap.put(groupId, iset);

		File dfile = new File(this.outbox +
                File.separator + groupId + File.separator + "profile_cache.dat");
		if (!dfile.exists()) {
			return;
		}
		
		BufferedInputStream bis = null;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(dfile));
			Properties prop = new Properties();
			prop.load(bis);
			
			StringTokenizer st = new StringTokenizer(prop.getProperty("profileSet", ""), ",");
			while (st.hasMoreTokens()) {
				pset.add(st.nextToken());
			}
			
			st = new StringTokenizer(prop.getProperty("idsSet", ""), ",");
			while (st.hasMoreTokens()) {
				iset.add(st.nextToken());
			}
			
			groupHash.put(groupId, prop.getProperty("groupHash", ""));
			
			final String value = prop.getProperty("counter");
			if (value != null) {
				counterMap.put(groupId, Integer.valueOf(value));
			}
			
			final GroupPolicyStatus policyStatus = GroupPolicyStatus.load(prop);
			groupPolicyStatusMap.put(groupId, policyStatus);
		}
		
		catch (Exception ex) {
			ServerLogger.log(Level.WARNING, ex.getMessage());
			iset.clear();
			pset.clear();
			return;
		}
		
		finally {
			IOUtilities.closeInputStream(bis);
		}

	}
	
	/**
	 * Returns the live id set for the group, loading it from profile_cache.dat only in an
	 * incremental run; otherwise a new empty set is registered. Callers add ids to the returned
	 * set.
	 */
	private Set<String> getProfileIdList(String groupId) {
		Set<String> ret = profileIdMap.get(groupId);
		if (ret == null && this.isIncrementCompile) {
			loadGroupProfileCache(groupId);
			ret = profileIdMap.get(groupId);
		}
		
		if (ret == null) {
			ret = new HashSet<String>();
			profileIdMap.put(groupId, ret);
		}

		ServerLogger.debugThreadFinest("getProfileIdList(): Ids in group: " + groupId);
		
		Iterator<String> itr = ret.iterator();
		while(itr.hasNext()) {
			ServerLogger.debugThreadFinest("    Id: " + itr.next());
		}
		
		return ret;
	}

	/**
	 * Same lookup for the IDS id set.
	 */
	private Set<String> getIDSIdList(String groupId) {
		Set<String> ret = idsIdMap.get(groupId);
		if (ret == null && this.isIncrementCompile) {
			loadGroupProfileCache(groupId);
			ret = idsIdMap.get(groupId);
		}

		if (ret == null) {
			ret = new HashSet<String>();
			idsIdMap.put(groupId, ret);
		}

		return ret;
	}

	/**
	 * Last saved status, loaded from disk in an incremental run when it is not in memory; may be
	 * null.
	 */
	private GroupPolicyStatus getLastGroupPolicyStatus(String groupId) {
		GroupPolicyStatus policyStatus = groupPolicyStatusMap.get(groupId);

		if (policyStatus == null && this.isIncrementCompile) {
			loadGroupProfileCache(groupId);
			policyStatus = groupPolicyStatusMap.get(groupId);
		}

		return policyStatus;
	}

	private void setLastGroupPolicyStatus(String groupId, GroupPolicyStatus policyStatus) {
		groupPolicyStatusMap.put(groupId, policyStatus);
	}

	/**
	 * Stores the non-null entries as properties in destFile; when no entry remains, the existing
	 * file is not touched. Errors are only logged.
	 */
	private void saveMaptoCache(Map<String, String> map, String destFile) {
		if (map == null || map.isEmpty()){
			return;
        }
		
		BufferedOutputStream bos = null;
		
		try {
			Properties prop = new Properties();

			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue() != null){
					prop.setProperty(entry.getKey(), entry.getValue());
                }
			}
			
			if (!prop.isEmpty()) {
				bos = new BufferedOutputStream(new FileOutputStream(destFile));
				
				prop.store(bos, null);
				bos.flush();
			}
		}
		
		catch (Exception ex) {
			ServerLogger.log(ex);
			return;
		}
		
		finally {
			IOUtilities.closeOutputStream(bos);
		}
		
	}

/**
 * Saves the Long values as strings; an empty map deletes the file instead.
 */
private void saveMaptoFile(Map<String, Long> map, String destFile) {
	Map<String, String> result = new HashMap<String,String>();
	
	if (map.size() == 0) {
		File pisFile = new File (destFile);
		pisFile.delete();		
		return;
	}
	
	for (Map.Entry<String, Long> entry : map.entrySet()) {
		result.put(entry.getKey(), entry.getValue().toString());
	}	
	saveMaptoCache(result, destFile);
}

/**
 * Adds the properties in destFile to ret; a missing file adds nothing. On any error ret is cleared
 * and a ServerException is thrown.
 */
private void loadMapFromCache(String destFile, Map<String, String> ret) throws ServerException {
	if (ret == null)
		return;

	BufferedInputStream bis = null;
	
	try{	

		File dfile = new File(destFile);
		if (!dfile.exists()) {
			return;
		}
		
		bis = new BufferedInputStream(new FileInputStream(destFile));
		Properties prop = new Properties();
		prop.load(bis);	
		
		Iterator<Map.Entry<Object, Object>> it = prop.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Object> entry = it.next();						

			ret.put((String)entry.getKey(), (String) entry.getValue());

		}

	}
	catch (Exception ex) {
		ret.clear();
		ServerLogger.log(Level.WARNING, ex.getMessage());
		throw new ServerException(ex);
	}
	
	finally {
		IOUtilities.closeInputStream(bis);
	}
	
}

/**
 * Drops every incremental-compile cache; with groupIdMap empty, every group looks changed on the
 * next run.
 */
private void clearAllCache() {
	checksumMap.clear();
	counterMap.clear();
	groupHash.clear();
	groupIdMap.clear();
	idsIdMap.clear();
	profileChangedGroupSet.clear();
	profileIdMap.clear();
	profileProgress.clear();
	groupPolicyStatusMap.clear();
	
	ServerLogger.log(Level.WARNING, "Clear all cache for next internal re-compilation.");
}


	/**
	 * 
	 * @return - current thread's priority.
	 */
	public static int getCurrentThreadPriority() {
		return Thread.currentThread().getPriority();
	}

	/**
	 * Static and synchronized, so all instances share one guard.
	 */
	public static synchronized void setTaskIsRunning(boolean taskIsRunning) {
		PackageTask.taskIsRunning = taskIsRunning;
	}

	/**
	 * 
	 * @return <tt>true</tt> when the {@link PackageTask} started and did not finish yet.
	 */
	public static synchronized boolean isTaskIsRunning() {
		return taskIsRunning;
	}
	

	/**
	 * First-check flag shared by all instances; cleared after the first successful run.
	 */
	public static synchronized void setFirstCheck(boolean isFirstCheck) {
		PackageTask.isFirstCheck = isFirstCheck;
	}

	/**
	 * 
	 * @return the first-check flag of the {@link PackageTask}
	 */
	public static synchronized boolean isFirstCheck() {
		return isFirstCheck;
	}
	
		
	
    /**
	 * Extracts the lastT of each site's server array, keyed by site id.
	 * @param semSiteList
     */
	private Map<String, Long> loadServerArrayTMapFromDB(List<SemSite> semSiteList){
        // Latest T of each site's server array, keyed by site id.
        Map<String, Long> result = new HashMap<String, Long>();
        String siteId = null;
        Long timeStamp = 0L;
        
        for (SemSite semSite: semSiteList){
        	siteId = semSite.getId();
        	timeStamp = Util.getLastestT(semSite.getServerArray());
        	result.put(siteId, timeStamp);
        }
        return result;		
	}
	
	
	/**
	 * Loads the SemSites that are not suspended.
	 */
	private List<SemSite> loadSemSites (){
		// Returns each SemSite whose optional suspended flag is not true; a lookup failure is
		// logged and gives an empty list.
		List<SemSite> result = new ArrayList<SemSite>();
		try {
			TopLevelObject[] objects = ConfigManager.getReadonlyConfigManager().
											getTopLevelObjectsByType("SemSite", null);
            SemSite semSite = null;
            String siteId = null;
			for (TopLevelObject obj : objects) {
                semSite = (SemSite) obj;
                siteId = semSite.getId();
                if (semSite.getOptSuspended() != null && semSite.getOptSuspended()){
                    ServerLogger.debugThreadInfo("loadSemSites>>, Site["+siteId+"] was suspended, skip it...");
                    continue;
                }

                result.add(semSite);
            }

		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
		} 
		return result;
	}
	
	/**
	 * Load Private Insight Server from current configuration
	 */
	private Map<String, Long> loadLastTForPrivateInsightServer() {

		// Maps the local site id to the latest T of its private insight server, or returns an
		// empty map when none is configured.
		Map<String, Long> result = new HashMap<String, Long>();
		
		long timeStamp = 0L;
		try {
			SemSite semSite = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteId));

			if(null != semSite.getOptPrivateInsightServer()){
				timeStamp = Util.getLastestT(semSite.getOptPrivateInsightServer());
				result.put(siteId, timeStamp);				
			}

		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
		}

		return result;
	}
	    
    /**
     * True when the local site's insight server timestamp is new or differs from the value saved
     * in pisFile, or when the file lists a site with no current entry. A saved value that is not a
     * number ends the loading at that entry, and the entries not yet loaded are ignored.
     */
    private boolean isPrvateInsightServerChanged(){
    	boolean result = false;
    	
    	String id = null;
    	
    	Map<String, String> insightServerMapFromFile = new HashMap<String, String>(); 

    	try{
    		loadMapFromCache(pisFile, insightServerMapFromFile);
    		privateInsightServerTMap.clear();
    		for (Map.Entry<String, String> entry: insightServerMapFromFile.entrySet()){
    			privateInsightServerTMap.put(entry.getKey(), Long.parseLong(entry.getValue()));
    		}				

		} catch (NumberFormatException e) {

		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
    	} 
    	
		for (Map.Entry<String, Long> entry : currentPrivateInsightServerTMap.entrySet()){								
			id = entry.getKey();

			Long value = privateInsightServerTMap.get(id);

			if (null == value) {
				ServerLogger.debugThreadInfo("New site at DB, id:"+id);
				result = true;
				break;
			} 

			if(!value.equals(entry.getValue())){
				ServerLogger.debugThreadInfo("Updating the lastT for this private insight server, the id: "+ id + ", the lastT is changed: " + value + "--->"+entry.getValue());
				result = true;
				break;
			}

		}
		
		// Private insight server setting was removed from DB, but the map file has old setting
		if(!result){
			Set<String> oldSiteIds = new HashSet<String>(privateInsightServerTMap.keySet());
			Set<String> latestSiteIds = new HashSet<String>(currentPrivateInsightServerTMap.keySet());
			oldSiteIds.removeAll(latestSiteIds);
			
			if(oldSiteIds.size() > 0){
				ServerLogger.debugThreadInfo("The PIS setting is removed from DB, but the PIS map file includes old setting, it's better to re-compile the profile here.");		
				result = true;
			}
		}

		return result;
    }


	/**
	 * Load SemSite's PrivateInsightServer
	 */
	private Map<String, List<PrivateInsightServer>> loadPrivateInsightServer() {

		// Maps the local site id to a one-element list holding its private insight server, which
		// is null when none is set.
		Map<String, List<PrivateInsightServer>> result = new HashMap<String, List<PrivateInsightServer>>();
		List<PrivateInsightServer> serverList = null;
		try {
			SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteId));
			serverList = new ArrayList<PrivateInsightServer>();
			serverList.add(site.getOptPrivateInsightServer());
			result.put(site.getId(), serverList);
		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
		}

		return result;
	}
    

		/**
		 * This is little object to contain the list of policy status. 
		 * This is for the status of the last compiled.
		 *
		 */
		private static class GroupPolicyStatus {
			/**
			 * Status of the last compilation of a group. store writes the policy id only when the
			 * policy object is set; load restores just the id and the HI flag, so a loaded status
			 * has no policy object, and updateContentInfoXml resolves the policy again.
			 */
			Boolean hiPolicyEnabled = null;
			String luContentPolicyId = null;
			LuContentPolicy luContentPolicy = null;
			Boolean isNACEnabled = null;

			public Boolean getIsNACEnabled() {
				return isNACEnabled;
			}

			public void setIsNACEnabled(Boolean isNACEnabled) {
				this.isNACEnabled = isNACEnabled;
			}

			public Boolean getHiPolicyEnabled() {
				return hiPolicyEnabled;
			}

			public void setHiPolicyEnabled(Boolean hiPolicyEnabled) {
				this.hiPolicyEnabled = hiPolicyEnabled;
			}

			public LuContentPolicy getLuContentPolicy() {
				return luContentPolicy;
			}

			public void setLuContentPolicy(LuContentPolicy luContentPolicy) {
				this.luContentPolicy = luContentPolicy;
				if (luContentPolicy != null) {
					this.luContentPolicyId = luContentPolicy.getId();
				}
			}

			public String getLuContentPolicyId() {
				return luContentPolicyId;
			}

			private void setLuContentPolicyId(String luContentPolicyId) {
				this.luContentPolicyId = luContentPolicyId;
			}

			public void store(Properties prop) {
				if (luContentPolicy != null) {
					prop.put("luCntId", luContentPolicy.getId());
				}

				if (hiPolicyEnabled != null) {
					prop.put("isHIEnabled", hiPolicyEnabled.toString());
				}
			}

			public static GroupPolicyStatus load(Properties prop) {
				final GroupPolicyStatus policyStatus = new GroupPolicyStatus();
				final String luContentPolicyId = prop.getProperty("luCntId");
				if (luContentPolicyId != null) {
					policyStatus.setLuContentPolicyId(luContentPolicyId);
				}
				final String sEnabled = prop.getProperty("isHIEnabled");
				if (sEnabled != null) {
					policyStatus.setHiPolicyEnabled(Boolean.valueOf(sEnabled));
				}

				return policyStatus;
			}
		}

		/**
		 * Lets tests replace the signer; run creates a new signer each time it passes the USN
		 * check.
		 */
		protected void setSESMSignerForUT(CachedCertUtil SESMSigner) {
			this.SESMSigner = SESMSigner;
		}
}
