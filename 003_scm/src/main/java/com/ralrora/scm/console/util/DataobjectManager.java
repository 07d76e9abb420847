/*
 * Keeps a client-side cache of configuration objects fetched through GUIManager, keyed by object
 * id, and a smaller map of name, description and checksum summaries for policy-like types. Reads
 * go through getObjectByGUID, which answers from the cache unless a refresh is forced, and
 * otherwise fetches the object from the server and stores it. Writes call the server first and
 * then evict the id or cache the copy the server returns; a batch update runs every entry inside
 * one server transaction and refetches afterwards. init must be given the session's SemLoginInfo
 * before the current-administrator, privilege and domain getters have anything to work from, and
 * it also starts the shared refresh timer. checkAndRefreshCache and checkAndRefreshObjInfo take an
 * id-to-checksum table and drop entries whose checksum differs, and putIntoCache runs a memory
 * sweep when free heap falls below thirty percent of the total.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.CachedObject;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.CustomizedQueryPool;
import com.ralrora.scm.common.configobject.schema.DatabaseState;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PluginConfig;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DataobjectManager helps to get all data objects and cache them for performance
 * and information consistency.
 */

public class DataobjectManager {

  /**
   * Process-wide instance handed out by getInstance and replaced by setDataobjectManagerInstance.
   * Both methods are synchronized on the class, so a replacement cannot interleave with the lazy
   * creation in getInstance.
   */
  private static DataobjectManager singleton = null;
  /**
   * Counts memory sweeps made by putIntoCache. It is static, so sweeps from every instance add to
   * the same count; once it passes 100 a message is logged and it goes back to zero.
   */
  private static int highWaterMarkCount = 0;
  /**
   * Static, so one refresh timer is shared by every instance: stopCasheRefreshTask on any instance
   * cancels the same Timer, and isUnInitializedStatus reads this shared field rather than anything
   * per instance.
   */
  private static Timer timer = null;
  private static Logger logger = Logger.getLogger(DataobjectManager.class.getName());

  /**
   * Creating a java.util.Timer starts its background thread at once. Because the constructor sets
   * the shared timer, a freshly built manager is not reported as uninitialized by
   * isUnInitializedStatus until its timer is cancelled; init cancels this timer and makes a fresh
   * one before it schedules anything.
   */
  protected DataobjectManager() {
    timer = new Timer();
  }

  /**
   * Maps object id to its CachedObject wrapper, which tracks last access time, a poisoned state
   * and whether reads hand out clones. The field is not final because refreshObjectByGUID
   * recreates the map when it is null, which is also why several methods check it for null first.
   */
  private HashMap<String, CachedObject> cache = new HashMap<String, CachedObject>();
  /**
   * Summaries are built only for the ten type names listed in putIntoObjInfoCache, or taken from
   * server summary lists. Evictions by id remove from both maps, while the memory sweep clears the
   * main cache only, so the two key sets can differ; getExtraCachedObjInfoIds reports that
   * difference.
   */
  private final HashMap<String, ObjInfo> objInfoCache = new HashMap<String, ObjInfo>();

  /**
   * Session login data; null before init and after reset. getCurrentSemDomain,
   * getCurrentClientGroupTree and the system-admin branch of refreshCachedAdminContext read it, so
   * those calls depend on init having run.
   */
  private SemLoginInfo loginInformation;
  /**
   * Holds the current administrator, its privilege and its admin context id for this session. init
   * and reset clear it, and the administrator and privilege getters refresh it before each read.
   */
  private final CachedAdminContext adminContext = CachedAdminContext.getInstance();

  /**
   * Builds the default instance the first time it is asked for. If setDataobjectManagerInstance
   * installed null, the next call here creates a new default instance.
   */
  public static synchronized DataobjectManager getInstance() {
    if (singleton == null) {
      singleton = new DataobjectManager();
    }

    return singleton;
  }

  /**
   * assign a different manager than the default one
   */
  public static synchronized void setDataobjectManagerInstance(DataobjectManager dataobjectmanager) {
    // Cancels the outgoing manager's refresh timer first. Since the timer field is static this
    // stops the single shared timer, so the manager being installed needs its own init before
    // refreshes run again.
    if (singleton != null) {
      singleton.stopCasheRefreshTask();
    }

    singleton = dataobjectmanager;
  }

  public SemLoginInfo getLoginInformation() {
    return this.loginInformation;
  }

  public boolean isUnInitializedStatus() {
    // True only when all three are unset at once: no login info, no refresh timer and no current
    // administrator. A constructed manager that has not been reset still has a timer, so it
    // reports false here.
    return (loginInformation==null) &&  (timer==null) && (adminContext.getAdmin()==null);
  }

  /**
   * Site and group-tree lookups fail soft: a ConsoleException is logged and the context is built
   * with an empty site list or a null tree instead. The privilege comes from
   * getCurrentAdminPrivilege without a server refresh, and the product flag comes from
   * LicenseObject.
   */
  public PrivilegeContext getCurrentPrivilegeContext() {
    List<String> availableSiteIds = new ArrayList<String>();

    try {
      availableSiteIds = getAvailableSiteIds();
    } catch (ConsoleException e) {
      ConsoleLogger.log(e);
    }
    SemClientGroupTree tree = null;

    try {
      tree = getCurrentClientGroupTree();
    } catch (ConsoleException e) {
      ConsoleLogger.log(e);
    }

    return PrivilegeContext.newInstance(getCurrentAdminPrivilege(),
                                        availableSiteIds,
                                        LicenseObject.getInstance().isSBProduct(), tree);
  }

  /**
   * Short form without a server round trip; the admin context is still refreshed from the object
   * cache where it can be.
   */
  public SemAdministrator getCurrentAdministrator() {
    return getCurrentAdministrator(false);
  }

  public SemAdminPrivilege getCurrentAdminPrivilege() {
    return getCurrentAdminPrivilege(false);
  }

  /**
   * Refreshes the cached admin context first, from the server only when refreshWithDB is true and
   * otherwise from the object cache where possible, then returns the administrator held there. A
   * failure during the refresh is logged and the previous value is returned.
   */
  public SemAdministrator getCurrentAdministrator(boolean refreshWithDB) {
    refreshCachedAdminContext(refreshWithDB);

    return adminContext.getAdmin();
  }

  /**
   * Same refresh as getCurrentAdministrator, then the privilege held in the admin context is
   * returned; both getters share one refresh path, so they stay consistent with each other.
   */
  public SemAdminPrivilege getCurrentAdminPrivilege(boolean refreshWithDB) {
    refreshCachedAdminContext(refreshWithDB);

    return adminContext.getPrivilege();
  }

  /**
   * For a domain administrator the whole context is reloaded by its stored id; with refreshWithDB
   * false that goes through getAdminContext's cache hit and calls the server only on a miss. For a
   * system administrator nothing happens unless refreshWithDB is true, and then the administrator
   * is looked up again in a freshly fetched system administrator array.
   */
  void refreshCachedAdminContext(boolean refreshWithDB) {
    try {

      if (!adminContext.isSystemAdmin()) {
        adminContext.set(getAdminContext(adminContext.getAdminContextId(), refreshWithDB));
      } else if (refreshWithDB) {
        // best effort to update the sys admin from DB
        String adminID = null;

        // The id source falls through three places in order: the administrator already held, then
        // the login info's admin GUID, then the id stored in the context. If all three are null
        // the held system administrator is left unchanged.
        if (adminContext.getAdmin() != null) {
          adminID = adminContext.getAdmin().getId();
        } else if (loginInformation != null) {
          adminID = loginInformation.getOptAdminGUID();
        } else {
          adminID = adminContext.getAdminID();
        }

        if (adminID != null) {
          adminContext.setAdmin(
              SchemaHelper.getSystemAdminById(getSysAdministratorArray(refreshWithDB), adminID));
        }
      }
    } catch (ConsoleException e) {
      // Failures are only logged, so the callers still return whatever administrator and privilege
      // the context held before this refresh.
      ConsoleLogger.log(e);
    }
  }

  /**
   * Replaces only the administrator in the shared admin context; the login info and the object
   * cache are not touched.
   */
  public void setCurrentAdministrator(SemAdministrator administrator) {
    adminContext.setAdmin(administrator);
  }

  /**
   * Returns the live key view of the cache map, so later cache changes show through it; null only
   * when the map itself is null.
   */
  Set<String> getCachedObjectIds() {
    if (cache==null) {
      return null;
    }
    return cache.keySet();
  }

  /**
   * Ids that have a summary in objInfoCache but no full object in cache, for example after the
   * memory sweep cleared full objects. When the cache map is null every summary id is returned.
   * Otherwise the set is backed by a fresh local map, so it does not follow later changes to
   * either cache.
   */
  Set<String> getExtraCachedObjInfoIds() {
    if (objInfoCache==null) {
      return null;
    }
    if (cache == null) {
      return objInfoCache.keySet();
    }
    // Compare the cache ids with objInfoCache ids
    HashMap<String, ObjInfo> map = new HashMap<String, ObjInfo>();
    for (Map.Entry<String, ObjInfo> entry : objInfoCache.entrySet()) {
      String id = entry.getKey();
      if (!cache.containsKey(id)) {
        map.put(id, entry.getValue());
      }
    }
    return map.keySet();
  }

  /**
   * For each id in the table whose object is cached: a poisoned wrapper is dropped from both maps
   * and logged; otherwise the cached checksum is compared with the table's value, ignoring case,
   * and a mismatch evicts the id from both maps. Example: cached "AB12" with table "ab12" keeps
   * the entry, while table "ab13" evicts it. Ids absent from the cache, and cached objects without
   * metadata or without a checksum, are left alone.
   */
  void checkAndRefreshCache(Hashtable<String, String> idChecksumTable) {
    Enumeration<String> ids = idChecksumTable.keys();

    if (cache==null) {
      return;
    }
    while (ids.hasMoreElements()) {
      String id = ids.nextElement();
      CachedObject cachedObject = cache.get(id);
      if (cachedObject != null) {
        if (cachedObject.isPoisoned()) {
          removeObjectFromCache(id);
          ConsoleLogger.logError("Warning: successfully removed poisoned object(id=" + id +
                               ") from object cache!");
          continue;
        }
        MetadataAttributes attributes = cachedObject.getTopLevelObject().getMetadataAttributes();
        if (attributes != null) {
          String cachedChecksum = attributes.getChecksum();
          // A null value in the table compares unequal, because equalsIgnoreCase(null) is false,
          // so such an entry is evicted and refetched on next use.
          if ((cachedChecksum != null) &&
              (!cachedChecksum.equalsIgnoreCase(idChecksumTable.get(id)))) {
            cache.remove(id);
            objInfoCache.remove(id);
          }
        }
      }
    }
  }

  /**
   * Same checksum test applied to summaries only: a summary whose checksum differs, ignoring case,
   * from the table's value is removed, while the full-object cache is left as it is. Summaries
   * without a checksum are kept.
   */
  void checkAndRefreshObjInfo(Hashtable<String, String> idChecksumTable) {
    if (objInfoCache == null) {
      return;
    }
    for (Map.Entry<String, String> entry : idChecksumTable.entrySet()) {
      String id = entry.getKey();
      ObjInfo objInfo = objInfoCache.get(id);
      if (objInfo != null) {
        String cachedChecksum = objInfo.getOptChecksum();
        if ((cachedChecksum != null) && (!cachedChecksum.equalsIgnoreCase(entry.getValue()))) {
          objInfoCache.remove(id);
        }
      }

    }
  }

  /**
   * Only replaces the login info; unlike init it clears no caches, sets no administrator and does
   * not touch the timer.
   */
  protected void setSemLoginInfo(SemLoginInfo loginInfo) {
    this.loginInformation = loginInfo;
  }

  /**
   * Order matters: both caches and the admin context are emptied before anything is loaded, so
   * nothing from a previous session answers the first lookups. The config root and the system
   * administrator array are fetched through the cache-aware getters, which store them, and then
   * cached again under their fixed ids without cloning.
   */
  public void init(SemLoginInfo loginInfo) throws ConsoleException {
    this.loginInformation = loginInfo;
    cache.clear();
    objInfoCache.clear();
    adminContext.clear();

    SemConfigRoot semConfigRoot = getSemConfigRoot();
    putIntoCache("B655E64D0A320801000000E164041B79", semConfigRoot, false);

    SysAdministratorArray rootAdminArray = getSysAdministratorArray();
    // Logs the password status of each system administrator; the array itself is not changed.
    scrutinizeTopLevelObject(rootAdminArray);

    putIntoCache("3396C0130AC860A001FABA46BDDD21E2", rootAdminArray, false);

    // A login GUID that matches a system administrator makes this a system-admin session;
    // otherwise the session is treated as a domain administrator's, and the domain and admin
    // context are loaded in the branch below.
    SemAdministrator currentAdministrator = SchemaHelper.getSystemAdminById(rootAdminArray,
        loginInfo.
        getOptAdminGUID());

    if (currentAdministrator != null) {
      adminContext.setAdmin(currentAdministrator);
    } else {
      ConsoleAssertion.runAssert(loginInfo.getOptDomainGUID() == null,
                               MessageResources.getInstance().
                               getString("com.ralrora.scm.console.util.consoleutil",
          "DataobjectManager.msg.domainIdIsNull"));

      TimeCounter c = new TimeCounter();
      // Fetched straight from GUIManager, bypassing getObjectByGUID and its cache check, and then
      // stored under the login's domain GUID so later getCurrentSemDomain calls hit the cache.
      SemDomain loggedInDomain = (SemDomain) GUIManager.getObject("SemDomain",
          loginInfo.
          getOptDomainGUID());
      logger.log(Level.INFO,
                 ">>> GetSemDomain: " + loginInfo.getOptDomainGUID() + "  " +
                 c.toString());
      putIntoCache(loginInfo.getOptDomainGUID(), loggedInDomain, false);

      // The admin context is picked by the login's admin GUID from the full list returned by
      // getAdminContexts, which costs one more server call.
      adminContext.set(SchemaHelper.
                       getAdminContextById(getAdminContexts(), loginInfo.getOptAdminGUID()));
    }

    // setup timer here
    stopCasheRefreshTask();
    // The timer made by the constructor or a previous init has just been cancelled; a fresh Timer
    // is needed because a cancelled java.util.Timer cannot accept new tasks.
    timer = new Timer();

    // The task is scheduled only when Env reports keep-alive enabled and the system property
    // scm.profiler.enable is not "true" (Boolean.getBoolean reads a system property and ignores
    // case). It then first runs after 2000 ms and again every 2000 ms; when it is not scheduled
    // the new timer stays idle but non-null.
    TimerTask cacheRefreshTask = new CacheRefreshTask();

    // no "keep alive" if running in "enable profiler" mode
    if (Env.isEnableKeepAlive() &&
        !Boolean.getBoolean("scm.profiler.enable")) {
      // first refresh after 2 seconds, then every 2 seconds
      timer.schedule(cacheRefreshTask, 2 * 1000, 2 * 1000);
    }
  }

  /**
   * Synchronized on this instance, while the timer it cancels is static and shared. Cancelling
   * stops future runs of the task, and setting the field to null lets isUnInitializedStatus and
   * the next init see that no timer is active; a second call does nothing because of the null
   * check.
   */
  public synchronized void stopCasheRefreshTask() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Ends the session: both caches are emptied, refreshes are stopped, the login info is dropped
   * and the admin context is cleared. init has to run again before session-dependent getters
   * return anything useful.
   */
  public void reset() {
    cache.clear();
    objInfoCache.clear();
    stopCasheRefreshTask();

    logger.log(Level.INFO, (new Date()) + "Not refreshing Data Cache any longer");

    this.loginInformation = null;
    adminContext.clear();
  }

  /**
   * Empties both maps but keeps the login info, the admin context and the refresh timer, so the
   * next reads simply refetch from the server.
   */
  public void cleanCache() {
    cache.clear();
    objInfoCache.clear();
  }

  /**
   * Evicts from both maps, so no stale summary stays behind for this id.
   */
  public void removeObjectFromCache(String guid) {
    cache.remove(guid);
    objInfoCache.remove(guid);
  }

  /**
   * getCurrentSemDomain
   * Get current SemDomain's information.
   * If there's no current domain, will return null
   *
   * @return SemDomain
   * @throws ConsoleException
   */
  public SemDomain getCurrentSemDomain() throws ConsoleException {
    return getCurrentSemDomain(false);
  }

  /**
   * The domain id comes from the login info; a session without a domain, or no session at all,
   * returns null without any lookup. With refreshWithDB true the domain is fetched from the server
   * and the cache entry is replaced.
   */
  public SemDomain getCurrentSemDomain(boolean refreshWithDB) throws ConsoleException {
    String domainId = loginInformation == null ? null : loginInformation.getOptDomainGUID();

    if ( (domainId == null) || (domainId.length() < 1)) {
      // There's no current domain
      return null;
    }

    return (SemDomain) getObjectByGUID("SemDomain", domainId, refreshWithDB);
  }

  /**
   * Compares ids only. A null domain, a null id, no current domain or a ConsoleException while
   * loading it all give false, and the exception is dropped silently.
   */
  public boolean isCurrentDomain(SemDomain domain) {
    boolean result = false;

    try {
      if ( (domain != null) && (domain.getId() != null)) {
        SemDomain currentDomain = getCurrentSemDomain();
        result = currentDomain != null && domain.getId().equals(currentDomain.getId());
      }
    } catch (ConsoleException ce) {

    } ;

    return result;
  }

  /**
   * Converts the server's list to the generic type through Cast.cast. The list is not cached, so
   * each call asks the server again.
   */
  public List<AdminContext> getAdminContexts() throws ConsoleException {
    @SuppressWarnings("unchecked")
    Vector<AdminContext> adminContexts = (Vector<AdminContext>) Cast.cast(GUIManager.
        getAdminContexts());

    return adminContexts;
  }

  /**
   * For a domain administrator the context id is the id of the administrator's parent object, and
   * that context is fetched with a forced refresh. A system administrator gives null, as does a
   * parent without an id.
   */
  public AdminContext getAdminContext() throws ConsoleException {
    SemAdministrator currentAdministrator = getCurrentAdministrator();

    if (!Manager.isSystemAdmin(currentAdministrator)) {
      String adminContextId = ((TopLevelObject) currentAdministrator.getParent()).getId();

      if ( (adminContextId == null) || (adminContextId.length() < 1)) {
        return null;
      }

      return getAdminContext(adminContextId);
    } else {
      return null;
    }
  }

  /**
   * This overload always asks the server (forceRefresh true), unlike the short form of
   * getObjectByGUID, which reads the cache first.
   */
  public AdminContext getAdminContext(String guid) throws ConsoleException {
    return getAdminContext(guid, true);
  }
  /**
   * Passes straight through to GUIManager; the count is not cached.
   */
  public int getAdministratorCount(String domainId) throws ConsoleException {
    return GUIManager.getAdminCount(domainId);
  }
  /**
   * A cached copy is used only when forceRefresh is false; otherwise the server is asked and its
   * answer replaces the cache entry. A null answer means the context no longer exists, so the id
   * is evicted from both maps. The cache lookup is by id alone, so an object of another type
   * cached under the same id makes the cast fail.
   */
  public AdminContext getAdminContext(String guid, boolean forceRefresh) throws ConsoleException {
    if ( (guid == null) || (guid.length() == 0)) {
      return null;
    }

    CachedObject cachedObject = (CachedObject) cache.get(guid);

    if ( (cachedObject != null) && (!forceRefresh)) {
      return (AdminContext) cachedObject.getTopLevelObject();
    }

    TimeCounter c = new TimeCounter();
    AdminContext refetchedObject = (AdminContext) GUIManager.getAdminContext(guid);
    System.out.println(">>> getAdminContext(GUID): " + guid + "  " +
                               c.toString());

    if (refetchedObject != null) {
      putIntoCache(guid, refetchedObject);
    } else { // The object is already deleted from the server
      cache.remove(guid);
      objInfoCache.remove(guid);
    }

    return refetchedObject;
  }

  /**
   * A null argument returns null without a server call. Otherwise the server's copy is cached
   * under the id it carries and returned; a null server answer returns null and nothing is cached.
   */
  public AdminContext addAdminContext(AdminContext newAdminContext) throws ConsoleException {
    if (newAdminContext == null) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    AdminContext returnedObject = (AdminContext) GUIManager.addAdminContext(newAdminContext);
    System.out.println(">>> added AdminContext: " + newAdminContext.getId() + "  " +
                               c.toString());

    if (returnedObject == null) {
      return null;
    }

    putIntoCache(returnedObject.getId(), returnedObject);

    return returnedObject;
  }

  /**
   * Deletes on the server first and evicts only if that call returns normally, so a
   * ConsoleException leaves the cache as it was.
   */
  public void deleteAdminContext(AdminContext adminContext) throws ConsoleException {
    if (adminContext == null) {
      return;
    }

    TimeCounter c = new TimeCounter();
    GUIManager.deleteAdminContext(adminContext);
    System.out.println(">>> Deleted AdminContext :  " +
                               adminContext.getId() + "  " + c.toString());
    cache.remove(adminContext.getId());
    objInfoCache.remove(adminContext.getId());
  }

  /**
   * An unchanged, not dirty, context is returned as it is without a server call. The server's
   * returned copy replaces the cache entry; the old entry is not removed first, so if the call
   * throws the previous copy stays cached.
   */
  public AdminContext updateAdminContext(AdminContext adminContext) throws ConsoleException {
    if (adminContext == null) {
      return adminContext;
    }

    if (!adminContext.isDirty()) {
      return adminContext;
    }

    TimeCounter c = new TimeCounter();
    AdminContext returnedObject = (AdminContext) GUIManager.updateAdminContext(adminContext);
    System.out.println(">>> updateAdminContext  " + adminContext.getId() + " " +
                               c.toString());

    if (returnedObject == null) {
      return null;
    }

    putIntoCache(returnedObject.getId(), returnedObject);
    return returnedObject;
  }

  /**
   * Server check only, timed and printed; the answer is not cached, so repeated checks each cost a
   * round trip.
   */
  public boolean isAdminInUse(final String adminName) throws ConsoleException {
    TimeCounter c = new TimeCounter();
    boolean isAdminInUse = GUIManager.isAdminInUse(adminName);
    System.out.println(">>> isAdminInUse " + isAdminInUse + " for Admin name" + adminName + " " +
                               c.toString());
    return isAdminInUse;
  }

  public boolean isAdminInUse(final String adminName, final boolean currentDomainOnly) throws ConsoleException {
    TimeCounter c = new TimeCounter();
    boolean isAdminInUse = GUIManager.isAdminInUse(adminName, currentDomainOnly);
    System.out.println(">>> isAdminInUse " + isAdminInUse + " for Admin name" + adminName + " " +
                               c.toString());
    return isAdminInUse;
  }

  /**
   * Server query by directory server id; not cached.
   */
  public boolean isDirectoryServerInUse(final String serverId) throws ConsoleException {
    TimeCounter c = new TimeCounter();
    boolean inUse = GUIManager.isDirectoryServerInUse(serverId);
    System.out.println(">>> isDirectoryServerInUse " + inUse + " for directory server id: " + serverId + " " +
                               c.toString());
    return inUse;
  }
  
  /**
   * Forwarded to the server as given. Only the id and the timing are printed, never the password;
   * no cached object is changed, so a cached administrator keeps its old data until refetched.
   */
  public void updateAdministratorPassword(String adminContextID, String password) throws
      ConsoleException {
    TimeCounter c = new TimeCounter();
    GUIManager.updateAdministratorPassword(adminContextID, password);
    System.out.println(">>> updateAdministratorPassword  Admin ID:" + adminContextID + " " +
                               c.toString());
  }
  
  /**
   * Server-side only; no cache entry is touched.
   */
  public void deleteAccessToken(String adminID) throws ConsoleException {
    TimeCounter c = new TimeCounter();
    GUIManager.deleteAccessToken(adminID);
    System.out.println(">>> deleteAccessToken  Admin ID:" + adminID + " " +
                               c.toString());
  }
  
  public boolean isObjectChanged(String type, String guid) {

    return true;
  }

  /**
   * Short form with forUpdate false, so the refetched object is cached without cloning.
   */
  public TopLevelObject refreshObjectByGUID(String type, String guid) throws ConsoleException {
    return refreshObjectByGUID(type, guid, false);
  }

  /**
   * Always asks the server and ignores any cached copy. The guid is trimmed first and a null or
   * blank guid gives null. If the server returns null, null is returned and any existing cache
   * entry for the id is left in place. forUpdate is handed to CachedObject as its clone flag.
   */
  public TopLevelObject refreshObjectByGUID(String type, String guid, final boolean forUpdate) throws
      ConsoleException {

    guid = (guid == null) ? "" : guid.trim();

    if (guid.length() == 0) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    TopLevelObject returnedObject = GUIManager.getObject(type, guid);
    logger.log(Level.INFO,
               ">>> GetObject(refreshObjectByGUID): " + type + "  " + guid + "  " +
               c.toString());

    if (returnedObject == null) { // The object is already deleted from the server
      return null;
    }

    // Recreates the map if it is null, because putIntoCache would otherwise fail on it.
    if (cache == null) {
      cache = new HashMap<String, CachedObject>();
    }

    putIntoCache(guid, returnedObject, forUpdate);

    return returnedObject;
  }

  /**
   * Cache-first lookup by id with no forced refresh, no domain and no clone.
   */
  public TopLevelObject getObjectByGUID(String type, String guid) throws ConsoleException {
    return getObjectByGUID(type, guid, false);
  }

  public TopLevelObject getObjectByGUID(String type, String guid, boolean forceRefresh) throws
      ConsoleException {
    return getObjectByGUID(type, guid, null, forceRefresh,false);
  }

  /**
   * The cache is keyed by id alone, so type and domainId matter only on a miss or a forced
   * refresh. forUpdate is passed both when reading from the cache and as the clone flag when
   * storing. A null server answer is treated as a deletion and the id is evicted from both maps.
   */
  public TopLevelObject getObjectByGUID(String type, String guid, String domainId, boolean forceRefresh, final boolean forUpdate) throws ConsoleException {
    if ( (guid == null) || (guid.length() == 0)) {
      return null;
    }

    if (!forceRefresh) {
      TopLevelObject obj = getObjFromCache(guid, forUpdate);

      if(obj != null){
        return obj;
      }
    }

    TimeCounter c = new TimeCounter();
    TopLevelObject refetchedObject = GUIManager.getObject(type, guid, domainId);
    logger.log(Level.INFO,
               ">>> GetObject(getObjectByGUID): " + type + "  " + guid + "  " +
               c.toString());

    if (refetchedObject != null) {
      // Domains and system administrator arrays get their password status logged before being
      // cached; other types go straight in.
      if(refetchedObject instanceof SemDomain || refetchedObject instanceof SysAdministratorArray){
        scrutinizeTopLevelObject(refetchedObject);
      }

      putIntoCache(guid, refetchedObject, forUpdate);
    } else { // The object is already deleted from the server
      cache.remove(guid);
      objInfoCache.remove(guid);
    }

    return refetchedObject;
  }
  public List<TopLevelObject> getMutipleObjectById(List<String> ids) throws ConsoleException{
    return getMutipleObjectById(ids, false);    
  }
  
  /**
   * The result has cache hits in input order first, then server results in the order the server
   * returns them. Only the missed ids are sent, in one call. Example: ids [a, b, c] with b cached
   * gives [b] followed by a and c as the server returns them. A null list gives an empty list.
   */
  public List<TopLevelObject> getMutipleObjectById(List<String> ids, boolean forUpdate) throws ConsoleException{

    List<TopLevelObject> retList = new ArrayList<TopLevelObject>();

    if(ids != null){

      ArrayList<String> idMissedInCache = new ArrayList<String>(ids);

      for(String key : ids){
        TopLevelObject cachedObject = getObjFromCache(key, forUpdate);
        if(cachedObject != null){
          retList.add(cachedObject);
          // remove drops the first equal occurrence only, so a cached id listed twice is added
          // twice and removed twice from the miss list.
          idMissedInCache.remove(key);
        }
      }

      if(idMissedInCache.size() > 0){
        TimeCounter c = new TimeCounter();

        // Send server for missed items in cache
        TopLevelObject[] objects = GUIManager.getObjectListById(idMissedInCache);

        logger.log(Level.INFO,
            ">>> getMutipleObjectByIds: [" + idMissedInCache.size() + " of " + ids.size() +
            "]  " + c.toString());

        if (objects != null) {
          // Each server result is cached under its own id with the caller's forUpdate flag, so the
          // next call finds it in the cache.
          for (TopLevelObject object : objects) {

            retList.add(object);
            // Put into cache
            putIntoCache(object.getId(), object, forUpdate);
          }
        }
      }
    }
    return retList;
  }

  /**
   * Null or empty id gives null; the locations are fetched from the server each time and not
   * cached.
   */
  public TopLevelObject[] getAgentPolicyLocationByGroupPolicyId(String guid) throws ConsoleException {
    if ( (guid == null) || (guid.length() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    TopLevelObject[] objects = GUIManager.getAgentPolicyLocationByGroupPolicyId(guid);
    ConsoleLogger.log(">>> GetObject(getAgentPolicyLocationsByGroupPolicyId): " + guid + "  " +
                c.toString());
    return objects;
  }

  /**
   * Returns null, not an empty map, for null or empty input. Summaries already in objInfoCache are
   * used, and the rest are requested in one server call and stored. The loop runs from the end of
   * the list, but the result is keyed by id, so order does not matter. Example: ids [p1, p2, p3]
   * with p2 cached sends [p1, p3].
   */
  public HashMap<String, ObjInfo> getMutipleObjectInfo(ArrayList<String> ids) throws ConsoleException {
    if ( (ids == null) || (ids.size() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();

    String id = null;
    ObjInfo objInfo = null;
    HashMap<String, ObjInfo> ret = new HashMap<String, ObjInfo> ();
    ArrayList<String> clone = new ArrayList<String>(ids);
    for (int i = ids.size() - 1; i >= 0; i--) {
      id = ids.get(i);
      objInfo = objInfoCache.get(id);
      if (objInfo != null){
        ret.put(ids.get(i), objInfo);
        clone.remove(id);
        logger.log(Level.INFO,
                   ">>> GetObjectInfo from cache: [id=" + id + ";name=\"" +
                   objInfo.getOptName() + "\"]  " + c.toString());
      }
    }

    if (clone.size() > 0) {
      ObjInfo[] objects = GUIManager.getObjectInfoList(clone);
      logger.log(Level.INFO, ">>> GetObjectInfo: " + "[" + clone.size() + "]  " +
                 c.toString());
      // Server summaries are stored for any type, including types putIntoObjInfoCache would not
      // build a summary for, and without a checksum check.
      for (int i = 0; i < objects.length; i++) {
        ret.put(objects[i].getId(), objects[i]);
        objInfoCache.put(objects[i].getId(), objects[i]);
        logger.log(Level.INFO, "    [" + i + "]:" + "  " +
                   objects[i].getOptName());
      }
    }
    return ret;
  }

  /**
   * Null or empty input gives null; otherwise the server's map is returned as received and nothing
   * is cached.
   */
  public HashMap<String, Integer> getPoliciesAppliedCount(List<String> ids) throws ConsoleException {
    if ((ids == null) || (ids.size() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    HashMap<String, Integer> ret = GUIManager.getPoliciesAppliedCount(ids);
    logger.log(Level.INFO, ">>> getPoliciesAppliedCount: " + "[" + ids.size() +
               "]  " + c.toString());
    return ret;
  }

  public List<String> getGroupPathsByPackageId(String packageId) throws ConsoleException {
    return getGroupPathsByPackageId(packageId, null);
  }

  /**
   * Copies the map's values into a new list, in the map's iteration order; a null domainId is
   * passed on unchanged.
   */
  public List<String> getGroupPathsByPackageId(String packageId, String domainId) throws
      ConsoleException {
    Map<String, String> groupPathMap = getGroupPathsMapByPackageId(packageId, domainId);
    return new ArrayList<String>(groupPathMap.values());
  }

  public Map<String, String> getGroupPathsMapByPackageId(String packageId) throws ConsoleException {
    return getGroupPathsMapByPackageId(packageId, null);
  }

  /**
   * A null or empty package id gives null without a server call; the map comes straight from the
   * server and is not cached.
   */
  public Map<String, String> getGroupPathsMapByPackageId(String packageId, String domainId) throws
      ConsoleException {
    if ( (packageId == null) || (packageId.length() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    Map<String, String> groupPaths = GUIManager.getGroupPathsByPackageId(packageId, domainId);
    ConsoleLogger.log(">>> getGroupPathsMapByPackageId: " + "[" + packageId + ", " + domainId + "]  " +
                c.toString());
    return groupPaths;
  }

  /**
   * A null or empty group id gives null; the ids come from the server each time.
   */
  public String[] getInheritedGroupsId(String groupId) throws ConsoleException {
    if ( (groupId == null) || (groupId.length() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    String[] groupIds = GUIManager.getInheritedGroupsId(groupId);
    logger.log(Level.INFO, ">>> getInheritedGroupsId: " + "[" + groupIds.length +
               "]  " + c.toString());
    return groupIds;
  }

  /**
   * Trims the owner id in place, and a blank one gives null. State objects are looked up by type
   * and owner id rather than by their own id, and this method does not cache them.
   */
  private TopLevelObject getStateObject(String type, String ownerId) throws ConsoleException {
    if ( (ownerId == null) || ( (ownerId = ownerId.trim()).length() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    TopLevelObject obj = GUIManager.getStateObject(type, ownerId);
    logger.log(Level.INFO, ">>> GetStateObject: " + type + "  " + ownerId + "  " +
               c.toString());

    return obj;
  }

  /**
   * addObject
   * Adds the object on the server and caches the returned object.
   *
   * @param transportable TopLevelObject
   * @return TopLevelObject
   * @throws ConsoleException
   */
  public TopLevelObject addObject(TopLevelObject transportable) throws ConsoleException {
    return addObject(transportable,false);
  }

  /**
   * omitDomainIfNotSet is passed to GUIManager.addObject as is. The server's returned object, not
   * the argument, is cached under the returned id, so an id set by the server becomes the key; a
   * null answer returns null with nothing cached.
   */
  public TopLevelObject addObject(TopLevelObject transportable,
                                  boolean omitDomainIfNotSet) throws ConsoleException {
    if (transportable == null) {
      return null;
    }

    TimeCounter c = new TimeCounter();

    TopLevelObject returnedObject = GUIManager.addObject(transportable,omitDomainIfNotSet);
    logger.log(Level.INFO, ">>> AddObject  " +
               transportable.getClass().getName() + "  " + transportable.getId() + "  " + c.toString());

    if (returnedObject == null) {
      return null;
    }

    // New domains have their password status logged before being cached; other types skip this.
    if (returnedObject instanceof SemDomain) {
      scrutinizeTopLevelObject(returnedObject);
    }

    putIntoCache(returnedObject.getId(), returnedObject);

    return returnedObject;
  }

  /**
   * Adds under an explicit domain id with an empty string as the third argument. Unlike addObject,
   * no password-status logging is done for domains here; the returned copy is cached the same way.
   */
  public TopLevelObject addObjectForNewDomain(TopLevelObject transportable, String domainID) throws
      ConsoleException {
    if (transportable == null) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    TopLevelObject returnedObject = GUIManager.addObject(transportable, domainID, "");
    logger.log(Level.INFO,
               ">>> AddObjectForNewDomain  " +
               transportable.getClass().getName() + "  " + transportable.getId() + "  " +
               c.toString());

    if (returnedObject == null) {
      return null;
    }

    putIntoCache(returnedObject.getId(), returnedObject);

    return returnedObject;
  }

  /**
   * Deletes on the server, then evicts the id from both maps; a ConsoleException from the server
   * leaves the cache unchanged. A null argument does nothing.
   */
  public void deleteObject(TopLevelObject transportable) throws ConsoleException {
    if (transportable == null) {
      return;
    }

    TimeCounter c = new TimeCounter();

    GUIManager.deleteObject(transportable);
    logger.log(Level.INFO, ">>> DeleteObject  " +
               transportable.getClass().getName() + "  " + transportable.getId() + "  " + c.toString());

    removeObjectFromCache(transportable.getId());
  }

  /**
   * A not dirty object comes back unchanged without a server call. The id is evicted before the
   * server call, so if the call throws no copy remains cached and the next read refetches. The
   * returned object is cached; a null answer returns null and leaves the id uncached.
   */
  public TopLevelObject updateObject(String updatePolicy, TopLevelObject transportable) throws
      ConsoleException {
    if (transportable == null) {
      return transportable;
    }

    if (!transportable.isDirty()) {
      return transportable;
    }

    TimeCounter c = new TimeCounter();
    removeObjectFromCache(transportable.getId());

    TopLevelObject returnedObject = GUIManager.updateObject(transportable, updatePolicy);

    // This runs before the null check below; scrutinizeTopLevelObject does nothing for null,
    // because instanceof is false for it.
    if (returnedObject instanceof SysAdministratorArray || returnedObject instanceof SemDomain) {
      scrutinizeTopLevelObject(returnedObject);
    }

    logger.log(Level.INFO, ">>> UpdateObject  " +
               transportable.getClass().getName() + "  " + transportable.getId() + " " + c.toString());

    if (returnedObject == null) { // The object is already deleted from the server
      return null;
    }

    putIntoCache(returnedObject.getId(), returnedObject);

    return returnedObject;
  }

  /**
   * Sets the owner on the existing metadata, or on a new one if there is none, before sending. The
   * server's result is returned without caching, and a not dirty object is returned as it is
   * without a call.
   */
  private TopLevelObject updateStateObject(String updatePolicy,
                                          TopLevelObject transportable,
                                          String ownerId) throws ConsoleException {
    if (transportable == null) {
      return transportable;
    }

    if (!transportable.isDirty()) {
      return transportable;
    }

    MetadataAttributes metadata = transportable.getMetadataAttributes();

    if (metadata == null) {
      metadata = new MetadataAttributes();
    }

    metadata.setOwner(new GUID(ownerId));
    transportable.setMetadataAttributes(metadata);

    TimeCounter c = new TimeCounter();
    TopLevelObject obj = GUIManager.updateObject(transportable, updatePolicy);
    logger.log(Level.INFO, ">>> UpdateStateObject  " +
               transportable.getClass().getName() + "  " + transportable.getId() + "  " + c.toString());

    return obj;
  }

  /**
   * Replaces any existing metadata with a fresh one carrying only the owner. A null object or a
   * blank owner returns null with no server call, and the result is not cached.
   */
  private TopLevelObject addStateObject(TopLevelObject transportable, String ownerId) throws
      ConsoleException {
    if (transportable == null) {
      return null;
    }

    if ( (ownerId == null) || (ownerId.length() == 0)) {
      return null;
    }

    MetadataAttributes metadata = new MetadataAttributes();
    metadata.setOwner(new GUID(ownerId));
    transportable.setMetadataAttributes(metadata);

    TimeCounter c = new TimeCounter();
    TopLevelObject returnedObject = GUIManager.addObject(transportable);
    logger.log(Level.INFO, ">>> AddStateObject  " +
               transportable.getClass().getName() + "  " + transportable.getId() + "  " + c.toString());

    return returnedObject;
  }

  /**
   * Cache-first read of the root under its fixed id; init has already placed it in the cache, so
   * this normally needs no server call.
   */
  public SemConfigRoot getSemConfigRoot() throws ConsoleException {
    return (SemConfigRoot) getObjectByGUID("SemConfigRoot", "B655E64D0A320801000000E164041B79");
  }

  /**
   * refresh true forces a server fetch and replaces the cached root.
   */
  public SemConfigRoot getSemConfigRoot(boolean refresh) throws ConsoleException {
    return (SemConfigRoot) getObjectByGUID("SemConfigRoot", "B655E64D0A320801000000E164041B79", refresh);
  }

  /**
   * Cache-first read of the system administrator array under its fixed id, which init also caches.
   */
  public SysAdministratorArray getSysAdministratorArray() throws ConsoleException {
    return (SysAdministratorArray) getObjectByGUID("SysAdministratorArray",
        "3396C0130AC860A001FABA46BDDD21E2");
  }

  /**
   * With refresh true the array is refetched, and its administrators' password status is logged
   * again.
   */
  public SysAdministratorArray getSysAdministratorArray(boolean refresh) throws ConsoleException {
    return (SysAdministratorArray) getObjectByGUID("SysAdministratorArray",
        "3396C0130AC860A001FABA46BDDD21E2", refresh);
  }

  /**
   * Requires init to have run: with no login info the call on getLoginInformation() throws
   * NullPointerException.
   */
  public SemSite getLocalSite() throws ConsoleException {
    return getSemSite(getLoginInformation().getSiteGUID());
  }

  public SemSite getSemSite(String guid) throws ConsoleException {
    return (SemSite) getObjectByGUID("SemSite", guid);
  }

  /**
   * One cache-first lookup per site reference, in array order. A reference whose site comes back
   * null still adds null to the list, so callers may see null elements.
   */
  public List<SemSite> getAllSemSite() throws ConsoleException {
    List<SemSite> sites = new ArrayList<SemSite>();
    SemSiteArray array = getSemConfigRoot().getSemSiteArray();
    for (Object o: array.getObjReference()) {
       String siteId = ((ObjReference)o).getTargetId();
       sites.add(getSemSite(siteId));      
    }
    return sites;
  }
  /**
   * Batch variant through getMutipleObjectById; anything that is not a SemSite is dropped, so the
   * order follows that method's cached-first ordering.
   */
  public List<SemSite> getSemSiteList(List<String> siteIds) throws ConsoleException {
    List<TopLevelObject> topLevelObjects = getMutipleObjectById(siteIds);
    List<SemSite> result = new ArrayList<SemSite>();
    for (TopLevelObject semSite : topLevelObjects) {
        if (semSite instanceof SemSite) {
            result.add((SemSite)semSite);
        }
    }
    return result;
}

  /*
   * Returns the IDs of all sites that are not suspended
   */

  public List<String> getAvailableSiteIds()  throws ConsoleException{
  	// Sites that cannot be loaded are skipped, and a missing root or site array gives an empty
  	// list. Each site costs one cache-first lookup.
  	List<String> result = new ArrayList<String>(); 
  	SemConfigRoot root = getSemConfigRoot();
  	if(root != null && root.getSemSiteArray() != null){
  		SemSiteArray siteArray = root.getSemSiteArray();
  		for(int i=0; i<siteArray.getObjReferenceCount();i++){
  			SemSite site = getSemSite(siteArray.getObjReference(i).getTargetId());
  			// The suspended flag is read with Utility.getBooleanValue from the optional value and
  			// its default; sites that are suspended are left out.
  			if(site != null && !Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())){
  				result.add(site.getId());
  			}
  		}
	}
  	return result;
  }


  /**
   * Password-status logging runs on every call, whether the domain came from the cache or the
   * server.
   */
  public SemDomain getSemDomain(String guid) throws ConsoleException {
    SemDomain domain = (SemDomain) getObjectByGUID("SemDomain", guid);
    if (domain != null) {
      scrutinizeTopLevelObject(domain);
    }

    return domain;
  }

  /**
   * The group tree id is the target of the domain's object reference. The result is null without
   * login info or when the domain cannot be loaded.
   */
  public SemClientGroupTree getCurrentClientGroupTree() throws ConsoleException {
    if (getLoginInformation() == null) {
      return null;
    }

    SemDomain domain = getSemDomain(getLoginInformation().getOptDomainGUID());

    if (domain == null) {
      return null;
    }

    String groupTreeGUID = domain.getObjReference().getTargetId();

    return getSemClientGroupTree(groupTreeGUID);
  }

  /**
   * Like the other single-type getters here: a cache-first read by id through getObjectByGUID,
   * null for a null or empty id, and a ClassCastException if the id belongs to an object of
   * another type.
   */
  public SemClientGroupTree getSemClientGroupTree(String guid) throws ConsoleException {
    return (SemClientGroupTree) getObjectByGUID("SemClientGroupTree", guid);
  }

  public SoftwarePackage getSoftwarePackage(String guid) throws ConsoleException {
    return (SoftwarePackage) getObjectByGUID("SoftwarePackage", guid);
  }

  public PhysicalFile getPhysicalFile(String guid) throws ConsoleException {
    return (PhysicalFile) getObjectByGUID("PhysicalFile", guid);
  }

  public SeEnforcerPolicy getSeEnforcerPolicy(String guid) throws ConsoleException {
    return (SeEnforcerPolicy) getObjectByGUID("SeEnforcerPolicy", guid);
  }

  public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicy(String guid) throws ConsoleException {
    return (SeSwitchEnforcementPolicy) getObjectByGUID("SeSwitchEnforcementPolicy", guid);
  }

  public SeRadiusServerGroup getSeRadiusServerGroup(String guid) throws ConsoleException {
    return (SeRadiusServerGroup) getObjectByGUID("SeRadiusServerGroup", guid);
  }

  /**
   * State getters go to the server on every call through getStateObject, keyed by the owner id
   * rather than the object's own id; nothing is cached.
   */
  public SemSiteState getSemSiteState(String guid) throws ConsoleException {
    return (SemSiteState) getStateObject("SemSiteState", guid);
  }

  public SemServerState getSemServerState(String guid) throws ConsoleException {
    return (SemServerState) getStateObject("SemServerState", guid);
  }

  /**
   * Online needs all of: a state, a status equal to ONLINE by int value, a checkpoint time, and a
   * checkpoint no older than 180000 ms by TimeUtil.getServerTime(). Example: checkpoint 1,000,000
   * and server time 1,150,000 gives a gap of 150,000, so online; at 1,200,000 the gap of 200,000
   * gives offline. The console line prints only when the status test fails, not for a stale
   * checkpoint.
   */
  public static boolean isServerOnline(SemServerState serverState) {
    if (serverState != null
        && serverState.getOptStatus() != null
        && serverState.getOptStatus().intValue()
        == SemServerState.ONLINE.intValue()
        && serverState.getOptLastCheckpointTime() != null) {
      long lastCheckpoint = serverState.getOptLastCheckpointTime();
      long currentTime = TimeUtil.getServerTime();

      // The server is online only if its last checkpoint is at most 180 seconds old.
      if (currentTime - lastCheckpoint <= 180 * 1000L) {
        return true;
      }
    } else {
      System.out.println("SYSOUT : Not checking status. offline status detected");
    }

    return false;
  }

  public DatabaseState getDatabaseState(String guid) throws ConsoleException {
    return (DatabaseState) getStateObject("DatabaseState", guid);
  }

  public SemEnforcerState getSemEnforcerState(String guid) throws ConsoleException {
    return (SemEnforcerState) getStateObject("SemEnforcerState", guid);
  }

  public SemDomainState getSemDomainState(String guid) throws ConsoleException {
    return (SemDomainState) getStateObject("SemDomainState", guid);
  }

  /**
   * Trims the owner id in place, and a blank one gives null. Uses the dedicated
   * administrator-state server call; the result is not cached.
   */
  public AdministratorState getAdministratorState(String ownerId) throws ConsoleException {
    if ( (ownerId == null) || ( (ownerId = ownerId.trim()).length() == 0)) {
      return null;
    }

    TimeCounter c = new TimeCounter();
    AdministratorState obj = GUIManager.getAdministratorState(ownerId);
    System.out.println(">>> getAdministratorState: " + ownerId + "  " +
                               c.toString());

    return obj;
  }

  /**
   * Policy getters read the cache first; a policy fetched here also gets a summary in objInfoCache
   * when its type is listed in putIntoObjInfoCache and it carries a checksum.
   */
  public SemGroupPolicy getSemGroupPolicy(String guid) throws ConsoleException {
    return (SemGroupPolicy) getObjectByGUID("SemGroupPolicy", guid);
  }

  public SemAgentPolicy getSemAgentPolicy(String guid) throws ConsoleException {
    return (SemAgentPolicy) getObjectByGUID("SemAgentPolicy", guid);
  }

  public SemLocationConfig getSemLocationConfig(String guid) throws ConsoleException {
    return (SemLocationConfig) getObjectByGUID("SemLocationConfig", guid);
  }

  public SemServerList getSemServerList(String guid) throws ConsoleException {
    return (SemServerList) getObjectByGUID("SemServerList", guid);
  }
  
  public SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(String guid) throws ConsoleException {
    return (SoftwareDeploymentPolicy) getObjectByGUID("SoftwareDeploymentPolicy", guid);
  }

  public SoApplicationGroup getSoApplicationGroup(String guid) throws ConsoleException {
    return (SoApplicationGroup) getObjectByGUID("SoApplicationGroup", guid);
  }

  public SoTimeGroup getSoTimeGroup(String guid) throws ConsoleException {
    return (SoTimeGroup) getObjectByGUID("SoTimeGroup", guid);
  }

  public FwNetworkServiceGroup getFwNetworkServiceGroup(String guid) throws ConsoleException {
    return (FwNetworkServiceGroup) getObjectByGUID("FwNetworkServiceGroup", guid);
  }

  public FwNetworkHostGroup getFwNetworkHostGroup(String guid) throws ConsoleException {
    return (FwNetworkHostGroup) getObjectByGUID("FwNetworkHostGroup", guid);
  }

  public FwNetworkInterfaceGroup getFwNetworkInterfaceGroup(String guid) throws ConsoleException {
    return (FwNetworkInterfaceGroup) getObjectByGUID("FwNetworkInterfaceGroup", guid);
  }

  public FwFirewallPolicy getFwFirewallPolicy(String guid) throws ConsoleException {
    return (FwFirewallPolicy) getObjectByGUID("FwFirewallPolicy", guid);
  }

  /**
   * Scan getters follow the same cache-first path; the Mac and Linux variants differ only in the
   * type name sent on a miss.
   */
  public AdminDefinedScan getAdminDefinedScan(String guid) throws ConsoleException {
    return (AdminDefinedScan) getObjectByGUID("AdminDefinedScan", guid);
  }

  public MacAdminDefinedScan getMacAdminDefinedScan(String guid) throws ConsoleException {
    return (MacAdminDefinedScan) getObjectByGUID("MacAdminDefinedScan", guid);
  }
  public LinuxAdminDefinedScan getLinuxAdminDefinedScan(String guid) throws ConsoleException {
    return (LinuxAdminDefinedScan) getObjectByGUID("LinuxAdminDefinedScan", guid);
  }
  public AvPolicy getAvPolicy(String guid) throws ConsoleException {
    return (AvPolicy) getObjectByGUID("AvPolicy", guid);
  }

  public LuPolicy getLuPolicy(String guid) throws ConsoleException {
    return (LuPolicy) getObjectByGUID("LuPolicy", guid);
  }

  public LuDownloadedContentArray getLuDownloadedContentArray(String guid) throws ConsoleException {
    return (LuDownloadedContentArray) getObjectByGUID("LuDownloadedContentArray", guid);
  }

  public LuSesmContentCatalog getLuSesmContentCatalog(String guid) throws ConsoleException {
    return (LuSesmContentCatalog) getObjectByGUID("LuSesmContentCatalog", guid);
  }

  public LuContentPolicy getLuContentPolicy(String guid) throws ConsoleException {
    return (LuContentPolicy) getObjectByGUID("LuContentPolicy", guid);
  }

  public HiHostIntegrityPolicy getHiHostIntegrityPolicy(String guid) throws ConsoleException {
    return (HiHostIntegrityPolicy) getObjectByGUID("HiHostIntegrityPolicy", guid);
  }

  public HiReqTemplateLibrary getHiReqTemplateLibrary(String guid) throws ConsoleException {
    return (HiReqTemplateLibrary) getObjectByGUID("HiReqTemplateLibrary", guid);
  }

  public OpAppProtTemplateLibrary getOpAppProtTemplateLibrary(String guid) throws ConsoleException {
    return (OpAppProtTemplateLibrary) getObjectByGUID("OpAppProtTemplateLibrary", guid);
  }

  public OpAppProtTemplate getOpAppProtTemplate(String guid) throws ConsoleException {
    return (OpAppProtTemplate) getObjectByGUID("OpAppProtTemplate", guid);
  }

  public OpAppProtectionPolicy getOpAppProtectionPolicy(String guid) throws ConsoleException {
    return (OpAppProtectionPolicy) getObjectByGUID("OpAppProtectionPolicy", guid);
  }

  public FwIdsLibrary getFwIdsLibrary(String guid) throws ConsoleException {
    return (FwIdsLibrary) getObjectByGUID("FwIdsLibrary", guid);
  }

  public ComputerImage getComputerImage(String guid) throws ConsoleException {
    return (ComputerImage) getObjectByGUID("ComputerImage", guid);
  }

  public BufferOverrunAppComPack getBufferOverrunAppComPack(String guid) throws ConsoleException {
    return (BufferOverrunAppComPack) getObjectByGUID("BufferOverrunAppComPack", guid);
  }
  
  public OpDevice getOpDevice(String guid) throws ConsoleException {
    return (OpDevice) getObjectByGUID("OpDevice", guid);
  }

  public CustomizedQueryPool getCustomizedQueryPool(String guid) throws ConsoleException {
    return (CustomizedQueryPool) getObjectByGUID("CustomizedQueryPool", guid);
  }

  public PluginConfig getPluginConfig(String guid) throws ConsoleException {
    return (PluginConfig) getObjectByGUID("PluginConfig", guid);
  }

  public PolicyOverride getPolicyOverride(String guid) throws ConsoleException {
    return (PolicyOverride) getObjectByGUID("PolicyOverride", guid);
  }

  public Command getCommand(String guid) throws ConsoleException {
    return (Command) getObjectByGUID("Command", guid);
  }
  public IdsPolicy getIdsPolicy(String guid) throws ConsoleException {
     return (IdsPolicy) getObjectByGUID("IdsPolicy", guid);
  }

  public ClientInstallationFeatures getClientInstallationFeatures(String guid) throws ConsoleException {
    return (ClientInstallationFeatures) getObjectByGUID("ClientInstallationFeatures", guid);
  }

  public ClientInstallationSettings getClientInstallationSettings(String guid) throws ConsoleException {
    return (ClientInstallationSettings) getObjectByGUID("ClientInstallationSettings", guid);
  }
 
  public DefServerListFlag getDefServerListFlag(String guid) throws ConsoleException {
    return (DefServerListFlag) getObjectByGUID("DefServerListFlag", guid);
  }

  /**
   * The typed adders delegate to addObject: null gives null, and the server's copy is cached under
   * its id, then cast back to the argument's type.
   */
  public SemSite addSemSite(SemSite transportable) throws ConsoleException {
    return (SemSite) addObject(transportable);
  }

  /**
   * Passes the new domain's own id as the domain argument of addObjectForNewDomain, so its
   * password status is not logged on add.
   */
  public SemDomain addSemDomain(SemDomain transportable) throws ConsoleException {
    return (SemDomain) addObjectForNewDomain(transportable, transportable.getId());
  }

  public SemClientGroupTree addSemClientGroupTree(SemClientGroupTree transportable) throws
      ConsoleException {
    return (SemClientGroupTree) addObject(transportable);
  }

  public SoftwarePackage addSoftwarePackage(SoftwarePackage transportable) throws ConsoleException {
    return (SoftwarePackage) addObject(transportable);
  }

  /**
   * Uploads through GUIManager.addPhysicalFile with an empty third argument; nothing is cached and
   * nothing is returned. A null file does nothing.
   */
  public void addPhysicalFile(PhysicalFile physicalFile, String physicalFileName) throws
      ConsoleException {
    if (physicalFile == null) {
      return;
    }

    TimeCounter c = new TimeCounter();
    GUIManager.addPhysicalFile(physicalFile, physicalFileName, "");
    logger.log(Level.INFO, "    ADD Physical file  " + physicalFileName + "  " +
               c.toString());
  }

  public SeEnforcerPolicy addSeEnforcerPolicy(SeEnforcerPolicy transportable) throws
      ConsoleException {
    return (SeEnforcerPolicy) addObject(transportable);
  }

  public SeSwitchEnforcementPolicy addSeSwitchEnforcementPolicy(SeSwitchEnforcementPolicy
      transportable) throws
      ConsoleException {
    return (SeSwitchEnforcementPolicy) addObject(transportable);
  }

  public SeRadiusServerGroup addSeRadiusServerGroup(SeRadiusServerGroup transportable) throws
      ConsoleException {
    return (SeRadiusServerGroup) addObject(transportable);
  }

  /**
   * State adders take the owner id from the object itself and go through addStateObject, so their
   * metadata is replaced by one holding only the owner and the result is not cached.
   */
  public SemSiteState addSemSiteState(SemSiteState transportable) throws ConsoleException {
    return (SemSiteState) addStateObject(transportable, transportable.getOwnerId());
  }

  public SemServerState addSemServerState(SemServerState transportable) throws ConsoleException {
    return (SemServerState) addStateObject(transportable, transportable.getOwnerId());
  }

  public DatabaseState addDatabaseState(DatabaseState transportable) throws ConsoleException {
    return (DatabaseState) addStateObject(transportable, transportable.getOwnerId());
  }

  public SemEnforcerState addSemEnforcerState(SemEnforcerState transportable) throws
      ConsoleException {
    return (SemEnforcerState) addStateObject(transportable, transportable.getOwnerId());
  }

  public SemDomainState addSemDomainState(SemDomainState transportable) throws ConsoleException {
    return (SemDomainState) addStateObject(transportable, transportable.getOwnerId());
  }

  /**
   * Same steps as addStateObject but through the administrator-state server call: a null state or
   * a blank owner returns null with no call, the metadata is replaced with an owner-only one, and
   * the result is not cached.
   */
  public AdministratorState addAdministratorState(AdministratorState newAdministratorState) throws
      ConsoleException {
    if (newAdministratorState == null) {
      return null;
    }

    String ownerId = newAdministratorState.getOwnerId();

    if ( (ownerId == null) || (ownerId.length() == 0)) {
      return null;
    }

    MetadataAttributes metadata = new MetadataAttributes();
    metadata.setOwner(new GUID(ownerId));
    newAdministratorState.setMetadataAttributes(metadata);

    TimeCounter c = new TimeCounter();
    AdministratorState returnedObject =
        (AdministratorState) GUIManager.addAdministratorState(newAdministratorState);
    System.out.println(">>> addAdministratorState  " +
                               newAdministratorState.getId() + "  " + c.toString());

    return returnedObject;
  }

  public SemGroupPolicy addSemGroupPolicy(SemGroupPolicy transportable) throws ConsoleException {
    return (SemGroupPolicy) addObject(transportable);
  }

  public SemAgentPolicy addSemAgentPolicy(SemAgentPolicy transportable) throws ConsoleException {
    return (SemAgentPolicy) addObject(transportable);
  }

  public SemLocationConfig addSemLocationConfig(SemLocationConfig transportable) throws
      ConsoleException {
    return (SemLocationConfig) addObject(transportable);
  }

  public SemServerList addSemServerList(SemServerList transportable) throws ConsoleException {
    return (SemServerList) addObject(transportable);
  }
  
  public SoftwareDeploymentPolicy addSoftwareDeploymentPolicy(SoftwareDeploymentPolicy transportable) throws ConsoleException {
    return (SoftwareDeploymentPolicy) addObject(transportable);
  }

  public SoApplicationGroup addSoApplicationGroup(SoApplicationGroup transportable) throws
      ConsoleException {
    return (SoApplicationGroup) addObject(transportable);
  }

  public SoTimeGroup addSoTimeGroup(SoTimeGroup transportable) throws ConsoleException {
    return (SoTimeGroup) addObject(transportable);
  }

  public FwNetworkServiceGroup addFwNetworkServiceGroup(FwNetworkServiceGroup transportable) throws
      ConsoleException {
    return (FwNetworkServiceGroup) addObject(transportable);
  }

  public FwNetworkHostGroup addFwNetworkHostGroup(FwNetworkHostGroup transportable) throws
      ConsoleException {
    return (FwNetworkHostGroup) addObject(transportable);
  }

  public FwNetworkInterfaceGroup addFwNetworkInterfaceGroup(FwNetworkInterfaceGroup transportable) throws
      ConsoleException {
    return (FwNetworkInterfaceGroup) addObject(transportable);
  }

  public FwFirewallPolicy addFwFirewallPolicy(FwFirewallPolicy transportable) throws
      ConsoleException {
    return (FwFirewallPolicy) addObject(transportable);
  }

  public HiHostIntegrityPolicy addHiHostIntegrityPolicy(HiHostIntegrityPolicy transportable) throws
      ConsoleException {
    return (HiHostIntegrityPolicy) addObject(transportable);
  }

  public HiReqTemplateLibrary addHiReqTemplateLibrary(HiReqTemplateLibrary transportable) throws
      ConsoleException {
    return (HiReqTemplateLibrary) addObject(transportable);
  }

  public OpAppProtTemplateLibrary addOpAppProtTemplateLibrary(OpAppProtTemplateLibrary transportable) throws
      ConsoleException {
    return (OpAppProtTemplateLibrary) addObject(transportable);
  }

  public OpAppProtTemplate addOpAppProtTemplate(OpAppProtTemplate transportable) throws
      ConsoleException {
    return (OpAppProtTemplate) addObject(transportable);
  }

  public OpAppProtectionPolicy addOpAppProtectionPolicy(OpAppProtectionPolicy transportable) throws
      ConsoleException {
    return (OpAppProtectionPolicy) addObject(transportable);
  }

  public FwIdsLibrary addFwIdsLibrary(FwIdsLibrary transportable) throws ConsoleException {
    return (FwIdsLibrary) addObject(transportable);
  }

  public ComputerImage addComputerImage(ComputerImage transportable) throws ConsoleException {
    return (ComputerImage) addObject(transportable);
  }

  public BufferOverrunAppComPack addBufferOverrunAppComPack(BufferOverrunAppComPack transportable)
      throws
      ConsoleException {
    return (BufferOverrunAppComPack) addObject(transportable);
  }
  
  public OpDevice addOpDevice(OpDevice transportable) throws ConsoleException {
    return (OpDevice) addObject(transportable);
  }

  public CustomizedQueryPool addCustomizedQueryPool(CustomizedQueryPool transportable) throws
      ConsoleException {
    return (CustomizedQueryPool) addObject(transportable);
  }

  public PluginConfig addPluginConfig(PluginConfig transportable) throws ConsoleException {
    return (PluginConfig) addObject(transportable);
  }

  public AvPolicy addAvPolicy(AvPolicy transportable) throws ConsoleException {
    return (AvPolicy) addObject(transportable);
  }

  public LuPolicy addLuPolicy(LuPolicy transportable) throws ConsoleException {
    return (LuPolicy) addObject(transportable);
  }

  public LuContentPolicy addLuContentPolicy(LuContentPolicy transportable) throws ConsoleException {
    return (LuContentPolicy) addObject(transportable);
  }

  public LuDownloadedContentArray addLuDownloadedContentArray(LuDownloadedContentArray transportable) throws
      ConsoleException {
    return (LuDownloadedContentArray) addObject(transportable);
  }

  public LuSesmContentCatalog addLuSesmContentCatalog(LuSesmContentCatalog transportable) throws
      ConsoleException {
    return (LuSesmContentCatalog) addObject(transportable);
  }

  public PolicyOverride addPolicyOverride(PolicyOverride transportable) throws ConsoleException {
    return (PolicyOverride) addObject(transportable);
  }

  public Command addCommand(Command transportable) throws ConsoleException {
    return (Command) addObject(transportable);
  }
  
  public IdsPolicy addIdsPolicy(IdsPolicy transportable) throws ConsoleException {
    return (IdsPolicy) addObject(transportable);
  }

  public ClientInstallationSettings addClientInstallationSettings( ClientInstallationSettings transportable) throws ConsoleException {
    return (ClientInstallationSettings) addObject(transportable);
  }
  public ClientInstallationFeatures addClientInstallationFeatures( ClientInstallationFeatures transportable) throws ConsoleException {
    return (ClientInstallationFeatures) addObject(transportable);
  }
  
  public DefServerListFlag addDefServerListFlag( DefServerListFlag transportable) throws ConsoleException {
    return (DefServerListFlag) addObject(transportable);
  }  

  /**
   * The typed deleters delegate to deleteObject: null is ignored, and the server delete is
   * followed by eviction from both maps.
   */
  public void deleteSemSite(SemSite transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemDomain(SemDomain transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemClientGroupTree(SemClientGroupTree transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSoftwarePackage(SoftwarePackage transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deletePhysicalFile(PhysicalFile transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSeEnforcerPolicy(SeEnforcerPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSeSwitchEnforcementPolicy(SeSwitchEnforcementPolicy transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSeRadiusServerGroup(SeRadiusServerGroup transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  /**
   * State objects go through the same deleteObject path; since the state getters do not cache, the
   * eviction finds nothing unless the id was cached some other way.
   */
  public void deleteSemSiteState(SemSiteState transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemServerState(SemServerState transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteDatabaseState(DatabaseState transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemEnforcerState(SemEnforcerState transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemDomainState(SemDomainState transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  /**
   * Uses the dedicated server call, then evicts the id from both maps once that call returns
   * normally.
   */
  public void deleteAdministratorState(AdministratorState administratorState) throws
      ConsoleException {
    if (administratorState == null) {
      return;
    }

    TimeCounter c = new TimeCounter();
    GUIManager.deleteAdministratorState(administratorState);
    System.out.println(">>> deleteAdministratorState  " +
                               administratorState.getId() + "  " + c.toString());
    cache.remove(administratorState.getId());
    objInfoCache.remove(administratorState.getId());
  }

  public void deleteSemGroupPolicy(SemGroupPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemAgentPolicy(SemAgentPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemLocationConfig(SemLocationConfig transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSemServerList(SemServerList transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSoftwareDeploymentPolicy(SoftwareDeploymentPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSoApplicationGroup(SoApplicationGroup transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteSoTimeGroup(SoTimeGroup transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteFwNetworkServiceGroup(FwNetworkServiceGroup transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteFwNetworkHostGroup(FwNetworkHostGroup transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteFwNetworkInterfaceGroup(FwNetworkInterfaceGroup transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteFwFirewallPolicy(FwFirewallPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteHiHostIntegrityPolicy(HiHostIntegrityPolicy transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteHiReqTemplateLibrary(HiReqTemplateLibrary transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteOpAppProtTemplateLibrary(OpAppProtTemplateLibrary transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteOpAppProtTemplate(OpAppProtTemplate transportable) throws ConsoleException {
    deleteObject(transportable);
  }
  
  public void deleteOpAppProtectionPolicy(OpAppProtectionPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteFwIdsLibrary(FwIdsLibrary transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteComputerImage(ComputerImage transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteBufferOverrunAppComPack(BufferOverrunAppComPack transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteOpDevice(OpDevice transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deleteCustomizedQueryPool(CustomizedQueryPool transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deletePluginConfig(PluginConfig transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteAvPolicy(AvPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteLuPolicy(LuPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteLuDownloadedContentArray(LuDownloadedContentArray transportable) throws
      ConsoleException {
    deleteObject(transportable);
  }

  public void deletePolicyOverride(PolicyOverride transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteCommand(Command transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteIdsPolicy(IdsPolicy transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteClientInstallationSettings(ClientInstallationSettings transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteClientInstallationFeatures(ClientInstallationFeatures transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  public void deleteDefServerListFlag(DefServerListFlag transportable) throws ConsoleException {
    deleteObject(transportable);
  }

  /**
   * The typed updaters delegate to updateObject: not dirty objects come back unchanged, otherwise
   * the id is evicted, the server update runs and its returned copy is cached.
   */
  public SemConfigRoot updateSemConfigRoot(String updatePolicy, SemConfigRoot transportable) throws
      ConsoleException {
    SemConfigRoot root= (SemConfigRoot) updateObject(updatePolicy, transportable);
    return root;
  }

  /**
   * Sends the key "resetPassword" with the flag as "true" or "false", taking the optional value
   * when set and the default otherwise. Any exception, including one from a null flag, is caught
   * and only printed, so callers never see a failure.
   */
  public void updatePasswordRecoveryFile(SemConfigRoot transportable){
    try{
    Boolean isPSWRecoverable = (transportable.getOptIsPSWRecoverable()==null)?transportable.getDefIsPSWRecoverable():transportable.getOptIsPSWRecoverable();
    GUIManager.updatePasswordRecovryFile("resetPassword", isPSWRecoverable.toString());
    }catch(Exception e){
      System.out.println("Failed to update local cache password config file");
    }
  }

  public SemSite updateSemSite(String updatePolicy, SemSite transportable) throws ConsoleException {
    return (SemSite) updateObject(updatePolicy, transportable);
  }

  public SemDomain updateSemDomain(String updatePolicy, SemDomain transportable) throws
      ConsoleException {
    return (SemDomain) updateObject(updatePolicy, transportable);
  }

  /**
   * Sends the whole tree with the id of the group to remove. A tree that is not dirty is returned
   * unchanged with no server call, so callers must have marked it dirty. The server's updated tree
   * is cached, but the old entry is not evicted before the call.
   */
  public SemClientGroupTree deleteClientGroup(SemClientGroupTree transportable, String groupId)
      throws
      ConsoleException {
    if (transportable == null) {
      return transportable;
    }

    if (!transportable.isDirty()) {
      return transportable;
    }

    TimeCounter c = new TimeCounter();
    TopLevelObject returnedObject = GUIManager.deleteClientGroup(transportable, groupId);
    System.out.println(">>> UpdateObject  " +
                               transportable.getClass().getName() + "  " +
                               transportable.getId() + " " + c.toString());

    if (returnedObject == null) {
      return null;
    }

    putIntoCache(returnedObject.getId(), returnedObject);

    return (SemClientGroupTree) returnedObject;
  }

  public SoftwarePackage updateSoftwarePackage(String updatePolicy,
                                               SoftwarePackage transportable) throws
      ConsoleException {
    return (SoftwarePackage) updateObject(updatePolicy, transportable);
  }

  /**
   * State updaters pass the object's own owner id to updateStateObject, which writes it into the
   * metadata before sending; results are not cached.
   */
  public SemSiteState updateSemSiteState(String updatePolicy,
                                         SemSiteState transportable) throws ConsoleException {
    return (SemSiteState) updateStateObject(updatePolicy, transportable, transportable.getOwnerId());
  }

  public SemServerState updateSemServerState(String updatePolicy,
                                             SemServerState transportable) throws ConsoleException {
    return (SemServerState) updateStateObject(updatePolicy, transportable,
                                             transportable.getOwnerId());
  }

  public DatabaseState updateDatabaseState(String updatePolicy,
                                           DatabaseState transportable) throws ConsoleException {
    return (DatabaseState) updateStateObject(updatePolicy, transportable,
                                            transportable.getOwnerId());
  }

  public SemEnforcerState updateSemEnforcerState(String updatePolicy,
                                                 SemEnforcerState transportable) throws
      ConsoleException {
    return (SemEnforcerState) updateStateObject(updatePolicy, transportable,
                                               transportable.getOwnerId());
  }

  public SemDomainState updateSemDomainState(String updatePolicy,
                                             SemDomainState transportable) throws ConsoleException {
    return (SemDomainState) updateStateObject(updatePolicy, transportable,
                                             transportable.getOwnerId());
  }

  /**
   * Not dirty states are returned as they are. The owner is taken from the object and set on its
   * existing or new metadata, options are passed through unchanged, and the result is not cached.
   */
  public AdministratorState updateAdministratorState(AdministratorState administratorState,
      int options) throws
      ConsoleException {
    if (administratorState == null) {
      return administratorState;
    }

    if (!administratorState.isDirty()) {
      return administratorState;
    }

    MetadataAttributes metadata = administratorState.getMetadataAttributes();

    if (metadata == null) {
      metadata = new MetadataAttributes();
    }

    metadata.setOwner(new GUID(administratorState.getOwnerId()));
    administratorState.setMetadataAttributes(metadata);

    TimeCounter c = new TimeCounter();
    AdministratorState obj = GUIManager.updateAdministratorState(administratorState, options);
    System.out.println(">>> UpdateAdministratorState  " +
                               administratorState.getId() + "  " + c.toString());

    return obj;
  }

  /**
   * Group and agent policy updaters use the single-object updateObject path, so each call is its
   * own server update with no shared transaction.
   */
  public SemGroupPolicy updateSemGroupPolicy(String updatePolicy,
                                             SemGroupPolicy transportable) throws ConsoleException {
    return (SemGroupPolicy) updateObject(updatePolicy, transportable);
  }

  public SemAgentPolicy updateSemAgentPolicy(String updatePolicy,
                                             SemAgentPolicy transportable) throws ConsoleException {
    return (SemAgentPolicy) updateObject(updatePolicy, transportable);
  }

  public SemLocationConfig updateSemLocationConfig(String updatePolicy,
      SemLocationConfig transportable) throws
      ConsoleException {
    return (SemLocationConfig) updateObject(updatePolicy, transportable);
  }

  public SemServerList updateSemServerList(String updatePolicy,
                                           SemServerList transportable) throws ConsoleException {
    return (SemServerList) updateObject(updatePolicy, transportable);
  }

  public SoftwareDeploymentPolicy updateSoftwareDeploymentPolicy(String updatePolicy,
      SoftwareDeploymentPolicy transportable) throws
      ConsoleException {
    return (SoftwareDeploymentPolicy) updateObject(updatePolicy, transportable);
  }

  public SoApplicationGroup updateSoApplicationGroup(String updatePolicy,
      SoApplicationGroup transportable) throws
      ConsoleException {
    return (SoApplicationGroup) updateObject(updatePolicy, transportable);
  }

  public SoTimeGroup updateSoTimeGroup(String updatePolicy,
                                       SoTimeGroup transportable) throws ConsoleException {
    return (SoTimeGroup) updateObject(updatePolicy, transportable);
  }

  public FwNetworkServiceGroup updateFwNetworkServiceGroup(String updatePolicy,
      FwNetworkServiceGroup transportable) throws
      ConsoleException {
    return (FwNetworkServiceGroup) updateObject(updatePolicy, transportable);
  }

  public FwNetworkHostGroup updateFwNetworkHostGroup(String updatePolicy,
                                                     FwNetworkHostGroup transportable) throws
      ConsoleException {
    return (FwNetworkHostGroup) updateObject(updatePolicy, transportable);
  }

  public FwNetworkInterfaceGroup updateFwNetworkInterfaceGroup(String updatePolicy,
      FwNetworkInterfaceGroup transportable) throws
      ConsoleException {
    return (FwNetworkInterfaceGroup) updateObject(updatePolicy, transportable);
  }

  public FwFirewallPolicy updateFwFirewallPolicy(String updatePolicy,
                                                 FwFirewallPolicy transportable) throws
      ConsoleException {
    return (FwFirewallPolicy) updateObject(updatePolicy, transportable);
  }

  public HiHostIntegrityPolicy updateHiHostIntegrityPolicy(String updatePolicy,
      HiHostIntegrityPolicy transportable) throws
      ConsoleException {
    return (HiHostIntegrityPolicy) updateObject(updatePolicy, transportable);
  }

  public OpAppProtTemplateLibrary updateOpAppProtTemplateLibrary(String updatePolicy,
      OpAppProtTemplateLibrary transportable) throws
      ConsoleException {
    return (OpAppProtTemplateLibrary) updateObject(updatePolicy, transportable);
  }

  public OpAppProtTemplate updateOpAppProtTemplate(String updatePolicy,
                                                   OpAppProtTemplate transportable) throws
      ConsoleException {
    return (OpAppProtTemplate) updateObject(updatePolicy, transportable);
  }
  
  public OpAppProtectionPolicy updateOpAppProtectionPolicy(String updatePolicy,
                                                 OpAppProtectionPolicy transportable) throws
      ConsoleException {
    return (OpAppProtectionPolicy) updateObject(updatePolicy, transportable);
  }

  public FwIdsLibrary updateFwIdsLibrary(String updatePolicy,
                                         FwIdsLibrary transportable) throws ConsoleException {
    return (FwIdsLibrary) updateObject(updatePolicy, transportable);
  }

  public HiReqTemplateLibrary updateHiReqTemplateLibrary(String updatePolicy,
      HiReqTemplateLibrary transportable) throws
      ConsoleException {
    return (HiReqTemplateLibrary) updateObject(updatePolicy, transportable);
  }

  public ComputerImage updateComputerImage(String updatePolicy,
                                           ComputerImage transportable) throws ConsoleException {
    return (ComputerImage) updateObject(updatePolicy, transportable);
  }

  public BufferOverrunAppComPack updateBufferOverrunAppComPack(String updatePolicy,
      BufferOverrunAppComPack transportable) throws
      ConsoleException {
    return (BufferOverrunAppComPack) updateObject(updatePolicy, transportable);
  }

  public OpDevice updateOpDevice(String updatePolicy,
      OpDevice transportable) throws
      ConsoleException {
    return (OpDevice) updateObject(updatePolicy, transportable);
  }

  public CustomizedQueryPool updateCustomizedQueryPool(String updatePolicy,
      CustomizedQueryPool transportable) throws
      ConsoleException {
    return (CustomizedQueryPool) updateObject(updatePolicy, transportable);
  }

  public PluginConfig updatePluginConfig(String updatePolicy,
                                         PluginConfig transportable) throws ConsoleException {
    return (PluginConfig) updateObject(updatePolicy, transportable);
  }

  public AvPolicy updateAvPolicy(String updatePolicy, AvPolicy transportable) throws
      ConsoleException {
    return (AvPolicy) updateObject(updatePolicy, transportable);
  }

  public LuPolicy updateLuPolicy(String updatePolicy, LuPolicy transportable) throws
      ConsoleException {
    return (LuPolicy) updateObject(updatePolicy, transportable);
  }

  public LuDownloadedContentArray updateLuDownloadedContentArray(String updatePolicy,
      LuDownloadedContentArray transportable) throws
      ConsoleException {
    return (LuDownloadedContentArray) updateObject(updatePolicy, transportable);
  }

  public LuSesmContentCatalog updateLuSesmContentCatalog(String updatePolicy,
      LuSesmContentCatalog transportable) throws
      ConsoleException {
    return (LuSesmContentCatalog) updateObject(updatePolicy, transportable);
  }

  public PolicyOverride updatePolicyOverride(String updatePolicy,
                                             PolicyOverride transportable) throws ConsoleException {
    return (PolicyOverride) updateObject(updatePolicy, transportable);
  }

  public Command updateCommand(String updatePolicy, Command transportable) throws ConsoleException {
    return (Command) updateObject(updatePolicy, transportable);
  }
  public IdsPolicy updateIdsPolicy(String updatePolicy, IdsPolicy transportable) throws
      ConsoleException {
    return (IdsPolicy) updateObject(updatePolicy, transportable);
  }

  public LuContentPolicy updateLuContentPolicy(String updatePolicy,
                                               LuContentPolicy transportable) throws
      ConsoleException {
    return (LuContentPolicy) updateObject(updatePolicy, transportable);
  }

  public ClientInstallationSettings updateClientInstallationSettings(String updatePolicy,
                                                                     ClientInstallationSettings transportable) throws
      ConsoleException {
    return (ClientInstallationSettings) updateObject(updatePolicy, transportable);
  }

  public ClientInstallationFeatures updateClientInstallationFeatures(String updatePolicy,
                                                                     ClientInstallationFeatures transportable) throws
      ConsoleException {
    return (ClientInstallationFeatures) updateObject(updatePolicy, transportable);
  }

  public DefServerListFlag updateDefServerListFlag(String updatePolicy,
                                                                     DefServerListFlag transportable) throws
      ConsoleException {
    return (DefServerListFlag) updateObject(updatePolicy, transportable);
  }
  /**
   * Pairs an object with one action code for the batch updateObject. The fields are
   * package-private and read directly there, while the getters delegate to the wrapped object and
   * so need it to be non-null.
   */
  public static class UpdateObjectEntry {
    /**
     * Any action value other than these three sends nothing to the server in the first pass, but
     * is still evicted and refetched after the commit.
     */
    public static final int UPDATE = 0;
    public static final int ADD = 1;
    public static final int DELETE = 2;

    TopLevelObject object;
    int action;

    public UpdateObjectEntry(TopLevelObject obj, int action) {
      this.object = obj;
      this.action = action;
    }

    public String getId() {
      return object.getId();
    }

    public boolean isDirty() {
      return object.isDirty();
    }

    public String getObjectTypeName() {
      return object.getObjectTypeName();
    }
  }

  /**
   * Result-map key under which the batch updateObject stores the list of ids it sent to the
   * server.
   */
  public static final String KEY_CHANGED_IDSET = "KEY_CHANGED_IDSET";

  /**
   * Update objects to server.
   *
   * @param updatePolicy String - policy for update
   * @param transportableObjectEntryList List - list of UpdateObjectEntry objects
   * @return Map - map of ID: String to Object.
   *    For UPDATE and ADD case, the object is refetched one.
   *    For the key KEY_CHANGED_IDSET, values are changed object IDs of type: List
   * @throws ConsoleException
   */
  public Map<String, Object> updateObject(final String updatePolicy,
                                          final List<UpdateObjectEntry> transportableObjectEntryList) throws
      ConsoleException {
    return updateObject(updatePolicy, transportableObjectEntryList, null);
  }

  /**
   * Runs the whole batch in one server transaction, in list order; a ConsoleException rolls the
   * transaction back and is rethrown. After the commit a second pass refetches added and changed
   * objects and caches them. A null or empty list returns an empty map without starting a
   * transaction and without the changed-id key.
   */
  public Map<String, Object> updateObject(final String updatePolicy,
                                          final List<UpdateObjectEntry> transportableObjectEntryList,
                                          final List<TopLevelObject> omitDomainTransportableObjectEntryList) throws
      ConsoleException {
    TimeCounter c = new TimeCounter();
    logger.log(Level.INFO,
               "=========== DatabaseManager::updateObject() begin =================");

    int len = (transportableObjectEntryList == null) ? 0 : transportableObjectEntryList.size();

    Map<String, Object> resultTable = new HashMap<String, Object> ();

    if (len == 0) {
      return resultTable;
    }

    // The transaction id is passed as a string to each server call below, as well as to the commit
    // or rollback.
    GUID transactionID = GUIManager.startTransaction(updatePolicy);
    // Filled in processing order; an id appears once per entry that was sent, so it may repeat.
    List<String> changedIdList = new ArrayList<String>(3);
    resultTable.put(KEY_CHANGED_IDSET, changedIdList);

    try {
      Iterator<UpdateObjectEntry> updateIterator = transportableObjectEntryList.iterator();

      while (updateIterator.hasNext()) {
        UpdateObjectEntry transportable = updateIterator.next();

        switch (transportable.action) {
        case UpdateObjectEntry.UPDATE: {
          // Clean entries send nothing and are not listed as changed; the second pass returns
          // their local object as it is.
          if (!transportable.isDirty()) {
            continue;
          }

          // Evicted before sending, so if the transaction fails no copy of the edited object
          // remains cached; the refetch after the commit stores the server's copy.
          removeObjectFromCache(transportable.getId());
          TopLevelObject returnedObject = GUIManager.updateObject(transportable.object,
              updatePolicy, transactionID.toString());

          if (returnedObject instanceof SysAdministratorArray ||
              returnedObject instanceof SemDomain) {
            scrutinizeTopLevelObject(returnedObject);
          }

          changedIdList.add(transportable.getId());
          logger.log(Level.INFO, "    UPDATE  " +
                     transportable.object.getClass().getName() + "  " +
                     transportable.object.getId() + "  " + c.toString());
          break;
        }

        case UpdateObjectEntry.ADD: {
          // New policies get the current administrator as creator
          if (transportable.object!=null && transportable.object instanceof EnabledObject) {
            boolean policyFlag = false;
            String policyName = null;
            if (transportable.object instanceof LuPolicy) {
                LuPolicy luPolicy = (LuPolicy) transportable.object;
                luPolicy.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Live Update Policy";
            }
            else if (transportable.object instanceof AvPolicy) {
                AvPolicy avPolicy = (AvPolicy) transportable.object;
                avPolicy.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Virus and Spyware Protection Policy";
            }
            else if (transportable.object instanceof IdsPolicy) {
                IdsPolicy idsPolicy = (IdsPolicy) transportable.object;
                idsPolicy.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Intrusion Prevention Policy";
            }
            else if (transportable.object instanceof FwFirewallPolicy) {
                FwFirewallPolicy fwFirewallPolicy = (FwFirewallPolicy) transportable.object;
                fwFirewallPolicy.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Firewall Policy";
            }
            else if (transportable.object instanceof OpAppProtectionPolicy) {
                OpAppProtectionPolicy opAppProtectionPolicy = (OpAppProtectionPolicy) transportable.
                    object;
                opAppProtectionPolicy.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Application and Device Control Policy";
            }
            else if (transportable.object instanceof PolicyOverride) {
                PolicyOverride policyOverride = (PolicyOverride) transportable.object;
                policyOverride.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Exceptions Policy";
            }
            else if (transportable.object instanceof HiHostIntegrityPolicy) {
                HiHostIntegrityPolicy hiHostIntegrityPolicy = (HiHostIntegrityPolicy)
                    transportable.object;
                hiHostIntegrityPolicy.setOptCreator(getCurrentAdministrator().getName());
                policyFlag = true;
                policyName = "Host Integrity Policy";
            }
            // Only logs the change of creator; the name was already set on the object above.
            if (policyFlag) {
                logger.log(Level.INFO,
                           "   Changing the creator of the " + policyName + " to " +
                           getCurrentAdministrator().getName());
            }

          }

          // List membership uses equals. Objects in the omit list go through the four-argument
          // addObject with true and their returned copy is not inspected; the rest get
          // password-status logging when the result is a domain or an administrator array.
          if(omitDomainTransportableObjectEntryList !=null && omitDomainTransportableObjectEntryList.contains(transportable.object)){
            GUIManager.addObject(transportable.object, "", transactionID.toString(), true);
          }else{
            TopLevelObject returnedObject = GUIManager.addObject(transportable.object, "",
                transactionID.toString());
            if (returnedObject instanceof SysAdministratorArray ||
                  returnedObject instanceof SemDomain) {
                scrutinizeTopLevelObject (returnedObject);
            }
          }

          // Added ids are recorded even though nothing is cached for them yet; the second pass
          // fetches and caches them.
          changedIdList.add(transportable.getId());

           if(transportable.object != null){
            logger.log(Level.INFO, "    ADD  " +
                      transportable.object.getClass().getName() + "  " +
                      transportable.object.getId() + "  " + c.toString());
           }

          break;
        }

        case UpdateObjectEntry.DELETE: {
          // Evicted before the delete is sent; nothing is refetched for it later.
          removeObjectFromCache(transportable.getId());
          GUIManager.deleteObject(transportable.object, transactionID.toString());

          changedIdList.add(transportable.getId());
          logger.log(Level.INFO, "    DELETE  " +
                     transportable.object.getClass().getName() + "  " +
                     transportable.object.getId() + "  " + c.toString());
          break;
        }

        } // End of switch()

      } // End of while()

      // Commits only after every entry has been sent; until here nothing from this batch has been
      // cached.
      GUIManager.commitTransaction(transactionID.toString());
      logger.log(Level.INFO, "    Commit transaction: " + c.toString());

    } catch (ConsoleException ex) {
      // Only a ConsoleException triggers the rollback. The exception is rethrown, so nothing below
      // runs, and entries evicted above stay evicted.
      GUIManager.rollbackTransaction(transactionID.toString());
      throw ex;
    }

    // Second pass after the commit: decides for each entry whether to skip, return the local
    // object or refetch.
    Iterator<UpdateObjectEntry> refetchIterator = transportableObjectEntryList.iterator();

    while (refetchIterator.hasNext()) {
      UpdateObjectEntry entry = refetchIterator.next();

      if (entry == null) {
        continue;
      }

      if (entry.action != UpdateObjectEntry.ADD) {
        // Updated and deleted ids are evicted once more here, so for updated ones the refetch
        // below is the only source of the cached copy.
        removeObjectFromCache(entry.getId());
      }

      // No need to refetch the deleted object
      if (entry.action == UpdateObjectEntry.DELETE) {
        continue;
      }

      // No need to refetch the unchanged object
      if ( (entry.action == UpdateObjectEntry.UPDATE) && (!entry.isDirty())) {
        // An unchanged update is returned as the caller's own object, only when it has a non-blank
        // id and a non-null object, and it is not refetched.
        String entryId = entry.getId();
        TopLevelObject entryObject = entry.object;

        if ( (entryId != null) && (entryId.trim().length() != 0) && (entryObject != null)) {
          resultTable.put(entry.getId(), entry.object);
        }

        continue;
      }

      // Ensure not to refetch the object that is already deleted.
      if (isObjectDeleted(entry, transportableObjectEntryList)) {
        // An object added or updated and also deleted in the same batch is not refetched; it is
        // evicted and left out of the result map.
        removeObjectFromCache(entry.getId());
        continue;
      }

      String type = entry.getObjectTypeName();
      String guid = entry.getId();

      // Refetched by type name and id. A null answer is still put in the result map, so a present
      // key with a null value means the server no longer has that object.
      TopLevelObject refetchedObject = GUIManager.getObject(type, guid);
      logger.log(Level.INFO, "    GETOBJ  " + type + "  " + guid + "  " +
                 c.toString());

      resultTable.put(guid, refetchedObject);

      if (refetchedObject != null) {
        // Only non-null refetched objects are cached, without cloning. Example: a newly added
        // policy p1 appears in the result map with its server copy and is also cached under p1.
        putIntoCache(guid, refetchedObject);
      }
    }

    logger.log(Level.INFO,
               "=========== DatabaseManager::updateObject() end =================");

    return resultTable;
  }

  /**
   * getAllGroupLocations
   *
   * @return HashMap - a map of GUID to location object
   * @throws ConsoleException
   */
  public HashMap<String, TopLevelObject> getAllGroupLocations() throws ConsoleException {
    // Every location returned is cached under its own id, and the map is returned as received.
    HashMap<String, TopLevelObject> locationMap = GUIManager.getAllGroupLocations();

    for (TopLevelObject obj : locationMap.values()) {
      putIntoCache(obj.getId(), obj);
    }

    return locationMap;
  }

  /**
   * Passes the server's list straight through; nothing is cached.
   */
  public ArrayList<LuContentPolicy> getAllLuContentPolicies() throws ConsoleException {
    return GUIManager.getAllLuContentPolicies();
  }

  /**
   * The server returns a schema wrapper and its first child is taken as the imported chain, so an
   * empty child list throws IndexOutOfBoundsException. The result is not cached.
   */
  public LicenseChain importLicense(LicenseChain transportable, LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException {
    if (transportable == null) {
      return null;
    }

    TimeCounter c = new TimeCounter();

    AbstractSchema schema = GUIManager.importLicense(transportable, licenseFlow);
    logger.log(Level.INFO, ">>> ImportLicense  " +
               transportable.getClass().getName() + "  " + transportable.getId() + " " + c.toString());

    return (LicenseChain) schema.getChildren().get(0);
  }

  /**
   * Uses LICENSE_INFORMATION_NEW as the flow on every call and unwraps the first child of the
   * returned schema, as the chain import does.
   */
  public TrialwareLicense importLicense(TrialwareLicense transportable) throws ConsoleException {
      if (transportable == null) {
        return null;
      }

      TimeCounter c = new TimeCounter();
     AbstractSchema schema = GUIManager.importLicense(transportable, LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_NEW);
      logger.log(Level.INFO, ">>> ImportLicense  " +
                 transportable.getClass().getName() + "  " + transportable.getId() + " " + c.toString());

      return (TrialwareLicense) schema.getChildren().get(0);
    }
  /**
   * Same unwrapping as the import: the first child of the returned schema is the renewed chain;
   * nothing is cached.
   */
  public LicenseChain renewLicense(LicenseChain transportable) throws ConsoleException {
    if (transportable == null) {
      return null;
    }

    TimeCounter c = new TimeCounter();

    AbstractSchema schema = GUIManager.renewLicense(transportable);
    logger.log(Level.INFO, ">>> RenewLicense  " +
               transportable.getClass().getName() + "  " + transportable.getId() + " " + c.toString());

    return (LicenseChain) schema.getChildren().get(0);
  }

  /**
   * Server delete only; no cache entry is evicted. A null chain does nothing.
   */
  public void deleteLicense(LicenseChain transportable) throws ConsoleException {
    if (transportable == null) {
      return;
    }

    TimeCounter c = new TimeCounter();
    GUIManager.deleteLicense(transportable);
    logger.log(Level.INFO, ">>> DeleteLicense  " +
               transportable.getClass().getName() + "  " + transportable.getId() + " " +
               c.toString());
  }

  /**
   * Same server-only delete for the other license type; a null argument does nothing.
   */
  public void deleteLicense(ElsLicense transportable) throws ConsoleException {
    if (transportable == null) {
      return;
    }

    TimeCounter c = new TimeCounter();
    GUIManager.deleteLicense(transportable);
    logger.log(Level.INFO, ">>> DeleteLicense  " +
               transportable.getClass().getName() + "  " + transportable.getId() + " " +
               c.toString());
  }

  /**
   * Every setting is passed as a string straight through, hashes included; nothing here hashes,
   * checks or caches the values.
   */
  public void updateClientGroupPasswordSettings(String clientGroupId, String askPwdExit,
                                         String askPwdOpenGui, String askPwdProfile,
                                         String askPwdUninstall, String passwordHash,
                                         String password2Hash,String applyToSubGroups)
      throws ConsoleException {
    GUIManager.updateClientGroupPasswordSettings(clientGroupId, askPwdExit,
                                                        askPwdOpenGui, askPwdProfile,
                                                        askPwdUninstall, passwordHash,
                                                        password2Hash,applyToSubGroups);
  }

  /**
   * Domain-wide form of the same settings, with no group id; the values go to the server
   * unchanged.
   */
  public void updateDomainClientGroupPasswordSettings(String askPwdExit,String askPwdOpenGui, String askPwdProfile,
                                              String askPwdUninstall, String passwordHash, String password2Hash) throws
      ConsoleException {
    GUIManager.updateDomainClientGroupPasswordSettings(askPwdExit,askPwdOpenGui,askPwdProfile,askPwdUninstall,passwordHash,password2Hash);
  }

  /**
   * Global form of the same settings, with no group id and no domain argument; no cached object is
   * refreshed afterwards.
   */
  public void updateGlobalClientGroupPasswordSettings(String askPwdExit,String askPwdOpenGui, String askPwdProfile,
                                               String askPwdUninstall, String passwordHash, String password2Hash) throws
      ConsoleException {
    GUIManager.updateGlobalClientGroupPasswordSettings(askPwdExit,askPwdOpenGui,askPwdProfile,askPwdUninstall,passwordHash,password2Hash);
  }

  /**
   * True when any entry in the list, including the one being checked, is a DELETE for the same id;
   * null entries are skipped.
   */
  private boolean isObjectDeleted(final UpdateObjectEntry entry,
                                  final List<UpdateObjectEntry> transportableList) {
    Iterator<UpdateObjectEntry> iterator = transportableList.iterator();

    while (iterator.hasNext()) {
      UpdateObjectEntry thisEntry = iterator.next();

      if (thisEntry != null && thisEntry.getId().equals(entry.getId()) && (thisEntry.action == UpdateObjectEntry.DELETE)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Only logs. For an administrator array each administrator is reported "on" when its hash is
   * non-null and blank after trimming, and "off" otherwise, including a null hash. For a domain
   * the result is "on" unless some ACL administrator has a non-blank hash, and a domain without
   * config or access control counts as "on".
   */
  private void scrutinizeTopLevelObject(TopLevelObject obj) {
    if (obj != null) {
      if (obj instanceof SysAdministratorArray) {
        SysAdministratorArray inputArray = (SysAdministratorArray) obj;
        Vector<AbstractSchema> semAdmins = inputArray.getChildren();
        for (int i = 0; i < semAdmins.size(); i++) {
          SemAdministrator admin = (SemAdministrator) semAdmins.get(i);
          if (admin.getOptPasswordHash() != null &&
              admin.getOptPasswordHash().trim().equals("")) {
            ConsoleLogger.log("Password safe on for admin : " + admin.getName());
          } else {
            ConsoleLogger.log("Password safe off for admin : " + admin.getName());
          }
        }
      } else if (obj instanceof SemDomain) {
        SemDomain domain = (SemDomain) obj;

        AdministrativeConfig config = domain.getAdministrativeConfig();
        boolean passwordSafe = true;
        if (config != null && config.getAccessControl() != null) {
          AccessControl control = config.getAccessControl();
          if (control != null) {
            for (int i = 0; i < control.getACLItemCount(); i++) {
              ACLItem item = control.getACLItem(i);
              SemAdministrator admin = item.getSemAdministrator();
              // A null hash does not turn the domain status off here, unlike the array branch
              // above. Example: hashes "", null and "x" stop the loop at "x" with status off.
              if (admin.getOptPasswordHash() != null &&
                  !admin.getOptPasswordHash().trim().equals("")) {
                passwordSafe = false;
                break;
              }
            }
          }
        }

        if (passwordSafe) {
          ConsoleLogger.log("Password safe on for domain : " + domain.getName());
        } else {
          ConsoleLogger.log("Password safe off for domain : " + domain.getName());
        }
      }
    }
  }

  /**
   * Returns null on a miss, for a poisoned wrapper, which is evicted from both maps and logged, or
   * when the wrapper yields null. forUpdate is passed on to CachedObject.getTopLevelObject.
   */
  TopLevelObject getObjFromCache(String guid, boolean forUpdate) {
    CachedObject cObj = cache.get(guid);
    if (cObj != null) {
      if (cObj.isPoisoned()) {
        removeObjectFromCache(guid);
        ConsoleLogger.logError("Warning: successfully removed poisoned object(id=" + guid +
                             ") from object cache!");
      }
      else {
        TopLevelObject obj = cObj.getTopLevelObject(forUpdate);
        if(obj != null){
           return obj;
        }
      }
    }
    return null;
  }

  /**
   * Stores without cloning.
   */
  void putIntoCache(String guid, TopLevelObject obj) {
    putIntoCache(guid, obj, false);
  }

  /**
   * putIntoCache
   *
   * @param guid String
   * @param obj TopLevelObject
   * @param needClone boolean
   */
  void putIntoCache(String guid, TopLevelObject obj, boolean needClone) {
    // A null id stores nothing. Normally the object is wrapped with the needClone flag and a
    // summary may be added. When free heap is under 30% of the current total heap (for example 100
    // MB free of 512 MB, under 153.6 MB), finalization and garbage collection are requested,
    // cached entries are removed in last-access order, and this object is not cached at all.
    if (guid == null) {
      return;
    }

    Runtime rt = Runtime.getRuntime();

    if (rt.freeMemory() < (0.3 * rt.totalMemory())) {
      // Memory is somewhat small, collect garbage at once for avoiding
      // OutOfMemoryError.

      // First, just finalize the objects that has finalizer.
      // It will eliminate a few reference to other objects
      // that have no finalizer but big itself, such as byte array.
      rt.runFinalization();

      // Then, garbage collector can free big memory easily.
      rt.gc();

      // Remove cached objects according to its access time;
      // oldest object is removed first.
      synchronized(cache){
        // The entries are copied into a list first, so the map can be changed while the sorted
        // list is walked; the comparator c puts the oldest access first.
        int cacheSize = cache.size();
        List<Map.Entry<String,CachedObject>> entries = new ArrayList<Map.Entry<String,CachedObject>>(cacheSize);
        entries.addAll(cache.entrySet());

        Collections.sort(entries,c);

        for(Map.Entry<String,CachedObject> entry : entries){
          cache.remove(entry.getKey());
        }
        // Counted once per sweep on the static counter shared by all instances.
        highWaterMarkCount++;

      }

      // After 101 sweeps the message is logged once and the count restarts at zero.
      if (highWaterMarkCount > 100) {
        ConsoleLogger.log("DataobjectManager cache reached high water mark.");
        highWaterMarkCount = 0;
      }

      // This object maybe also removed.
      removeObjectFromCache(guid);
      return;
    }

    // Cached objects are always wrapped, and a summary is added only for the listed types that
    // carry a checksum.
    cache.put(guid, new CachedObject(obj,needClone));
    putIntoObjInfoCache(guid, obj);
  }

  /**
   * Summaries are built only for the ten type names below, whose objects must be NamedObject or
   * the cast fails. A summary is stored only when the metadata has a checksum, so types without
   * one never reach objInfoCache by this path.
   */
  private void putIntoObjInfoCache(String guid, TopLevelObject obj) {
    String objTypeName = obj.getObjectTypeName();
    if (objTypeName.equals("AvPolicy") ||
        objTypeName.equals("FwFirewallPolicy") ||
        objTypeName.equals("HiHostIntegrityPolicy") ||
        objTypeName.equals("OpAppProtectionPolicy") ||
        objTypeName.equals("LuContentPolicy") ||
        objTypeName.equals("LuPolicy") ||
        objTypeName.equals("PolicyOverride") ||
        objTypeName.equals("IdsPolicy") ||
        objTypeName.equals("FwIdsLibrary") ||
        objTypeName.equals("SemServerList")) {
      ObjInfo info = new ObjInfo();
      info.setId(guid);
      info.setOptName(((NamedObject)obj).getName());
      info.setOptDescription(((NamedObject)obj).getOptDescription());
      MetadataAttributes meta = obj.getMetadataAttributes();
      if (meta != null && meta.getChecksum() != null) {
         info.setOptChecksum(meta.getChecksum());
         // The disabled flag is the negation of the enable value, read with
         // Utility.getBooleanValue from the optional value and its default.
         if (obj instanceof EnabledObject) {
            EnabledObject eObj = (EnabledObject)obj;
            info.setOptDisable(!Utility.getBooleanValue(eObj.getOptEnable(),eObj.getDefEnable()));
         }
         objInfoCache.put(guid, info);
      }
    }
  }

 /**
  * Sorts entries ascending by CachedObject.getLastAccessTime, with null entries first and equal
  * times comparing equal. Example: access times 300, 100, 200 sort to 100, 200, 300. It is static
  * and shared by all instances.
  */
 private static Comparator<Map.Entry<String,CachedObject>> c = new Comparator<Map.Entry<String,CachedObject>>(){
 public int compare(java.util.Map.Entry<String,CachedObject> map1 , java.util.Map.Entry<String,CachedObject> map2){
  if(map1==null && map2==null){
    return 0;
  }
  if(map1==null){
    return -1;
  }
  if(map2==null){
    return 1;
  }
  CachedObject o1 = map1.getValue();
  CachedObject o2 = map2.getValue();
  long v1 = o1.getLastAccessTime();
  long v2 = o2.getLastAccessTime();
  if(v1<v2){
    return -1;
  }else if(v1>v2){
    return 1 ;
  }else{
    return 0;
  }
 }
 };

/**
  * Login to the management server
  * @param adminName name of the administrator to log in as.
  * @param password Password for administratorto log in
  * @param newPassword change password to this if the password is expired.
  * @param domainName domain name
  * @param switchToDoamin indicates if should login to domain by default
  * @return returns the login information (as a SemLoginInfo object)
  * @throws ConsoleException
  */
 public SemLoginInfo login(String adminName, String password, String newPassword, String domainName,
                            boolean switchToDoamin) throws ConsoleException {

   // The server's container may carry the login info together with other top-level objects. Each
   // TopLevelObject child is cached, with domains logged first, and the last SemLoginInfo child
   // wins; if there is none, null is returned. This method does not set loginInformation or call
   // init.
   SchemaContainer container = GUIManager.login(adminName, password, newPassword, domainName, switchToDoamin);

   SemLoginInfo info = null;

   // login call may return more than the login info. Save the other objects into cache.
   for(AbstractSchema obj: container.getChildren()){
     // A SemLoginInfo child is matched before the TopLevelObject test, so it is never stored in
     // the cache.
     if((Object)obj instanceof SemLoginInfo){
       info = (SemLoginInfo)(Object)obj;
     }else if(obj instanceof TopLevelObject){
       TopLevelObject topLevelObject = (TopLevelObject)obj;
       if(topLevelObject instanceof SemDomain){
         scrutinizeTopLevelObject(topLevelObject);
       }
       putIntoCache(topLevelObject.getId(),topLevelObject,false);
     }
   }
   return info;
 }

}
