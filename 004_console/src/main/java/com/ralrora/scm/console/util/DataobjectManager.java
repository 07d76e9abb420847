/*
 * Sends every read, add, update and delete of configuration objects to GUIManager and keeps two
 * ConcurrentHashMap caches keyed by GUID: whole objects wrapped in CachedObject, and small ObjInfo
 * summaries for a fixed set of policy types. Reads go through getObjectByGUID, which tries the
 * object cache and falls back to the server on a miss or a forced refresh. Writes call the server
 * first and then either put the returned object into the cache or drop its entry. A session begins
 * with login or smartCardBasedLogin and then init, which clears all state, seeds the configuration
 * root and the current administrator or domain, and restarts a static Timer. That timer's
 * CacheRefreshTask polls the server for checksums and evicts cached entries whose checksum
 * changed, while putIntoCache empties the object cache whenever free heap falls below 30% of the
 * current heap.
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
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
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
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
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
import com.ralrora.scm.common.configobject.schema.TdadPolicy;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.configobject.schema.UpgradePolicy;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.smartcardio.CardTerminal;

/**
 * This class manages the communication with the server and caches
 * the objects fetched from it.
 */

public class DataobjectManager {
        /**
         * Created lazily by getInstance and swappable through setDataobjectManagerInstance;
         * CacheRefreshTask reads it on every run, so the refresh always checks whichever instance
         * is current at that moment.
         */
        private static DataobjectManager singleton = null;

        /**
         * Counts how many times putIntoCache has wiped the object cache under memory pressure; it
         * is reset to 0 once it passes 100. The lock below guards this counter and also serializes
         * every putIntoCache call, so the memory check and the put happen as one step.
         */
        private static int highWaterMarkCount = 0;
        private static final Object highWaterMarkCountLock = new Object();

        /**
         * One step of the batch updateObject: an object paired with one of the three action codes
         * below. The getters delegate straight to the wrapped object, so an entry holding a null
         * object throws as soon as its id, dirty flag or type name is read.
         */
        public static class UpdateObjectEntry {
                /**
                 * The batch switch handles only these three codes. An entry with any other code
                 * does nothing in the first pass, but in the second pass it is evicted and
                 * refetched like an update, because it is neither ADD nor DELETE.
                 */
                public static final int UPDATE = 0;
                public static final int ADD = 1;
                public static final int DELETE = 2;
                TopLevelObject object;
                int action;

                public UpdateObjectEntry(TopLevelObject obj, int action) {
                        object = obj;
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
         * Protected so that a subclass can be built and installed through
         * setDataobjectManagerInstance. The constructor writes the shared static timer, so
         * building any instance replaces the timer reference without cancelling the previous
         * timer.
         */
        protected DataobjectManager() {
                createNewTimer();
        }

        /**
         * Contains the GUID as key, and the corresponding cached object as value.
         */
        private final Map<String, CachedObject> cache = new ConcurrentHashMap<String, CachedObject>();
        /**
         * ObjInfo summaries keyed by GUID. putIntoObjInfoCache fills it for whitelisted policy
         * types, and getMutipleObjectInfo fills it for any type. It can therefore hold ids that
         * are absent from the object cache, which is why the refresh task polls those ids in a
         * separate pass.
         */
        private final Map<String, ObjInfo> objInfoCache = new ConcurrentHashMap<String, ObjInfo>();
        /**
         * Set by init or setSemLoginInfo and cleared by reset. While it is null,
         * getCurrentSemDomain and getCurrentClientGroupTree return null without contacting the
         * server, and getLocalSite cannot resolve a site.
         */
        private SemLoginInfo loginInformation;
        /**
         * Shared holder for the current administrator, privilege, password and admin context id.
         * init and reset both clear it, and refreshCachedAdminContext replaces its content on
         * demand.
         */
        private final CachedAdminContext adminContext = CachedAdminContext.getInstance();


        /**
         * Timer running the cache refresh task.
         */
        private static Timer timer = null;
        /**
         * Guards the cancel-and-null sequence in stopCasheRefreshTask. createNewTimer assigns the
         * timer without taking this lock.
         */
        private static final Object timerLock = new Object();

        private static Logger logger = Logger.getLogger(DataobjectManager.class.getName());

        /**
         * Key in the map returned by the batch updateObject under which the List of changed ids is
         * stored. Refetched objects share that map, keyed by their own ids, so callers must not
         * treat every value as a TopLevelObject.
         */
        public static final String KEY_CHANGED_IDSET = "KEY_CHANGED_IDSET";

        /**
         * The method is used to restrict there is only one DataobjectManager instance
         */
        public static synchronized DataobjectManager getInstance() {
                // Creation happens inside the class-level lock, so concurrent first calls get the
                // same instance.
                if (singleton == null) {
                        singleton = new DataobjectManager();
                }
                return singleton;
        }

        /**
         * Cancels and clears the static timer before the swap. Because the timer is static, this
         * also cancels the timer that the incoming instance created in its constructor, so no
         * refresh runs again until init schedules a new task.
         */
        public static synchronized void setDataobjectManagerInstance(DataobjectManager dataobjectmanager) {
                if (singleton != null) {
                        singleton.stopCasheRefreshTask();
                }
                singleton = dataobjectmanager;
        }

        public SemLoginInfo getLoginInformation() {
                return loginInformation;
        }

        /**
         * True only when all three are null together. Any constructed instance sets timer to
         * non-null, so this stays false until stopCasheRefreshTask or reset clears the timer and
         * the login and admin state are gone as well.
         */
        public boolean isUnInitializedStatus() {
                return (loginInformation == null && timer == null
                                && adminContext.getAdmin() == null);
        }

        /**
         * Builds the privilege context from the current privilege, the ids of active sites, the
         * product flag and the client group tree. A failure to load sites leaves an empty list and
         * a failure to load the tree leaves null, so a context is still returned after either
         * failure.
         */
        public PrivilegeContext getCurrentPrivilegeContext(){
                List<String> availableSiteIds = new ArrayList<String>();
                try {
                        availableSiteIds = getAvailableSiteIds();
                } catch (ConsoleException ex) {
                        ConsoleLogger.log(ex); // log the exception if any, there is nothing much we can do at this point.
                }
                SemClientGroupTree tree = null;
                try {
                        tree = getCurrentClientGroupTree();
                } catch (ConsoleException ex) {
                        ConsoleLogger.log(ex); // see above
                }
                return PrivilegeContext.newInstance(getCurrentAdminPrivilege(),availableSiteIds,
                                LicenseObject.getInstance().isSBProduct(),tree);
        }

        /**
         * Uses whatever the cached admin context holds; only non-system admins trigger a lookup,
         * and that lookup is served from the object cache.
         */
        public SemAdministrator getCurrentAdministrator() {
                return getCurrentAdministrator(false);
        }

        public SemAdminPrivilege getCurrentAdminPrivilege() {
                return getCurrentAdminPrivilege(false);
        }

        public String getCurrentAdminPassword() {
                return adminContext.getPassword();
        }

        public void setCurrentAdminPassword(String password) {
                adminContext.setPassword(password);
        }

        /**
         * Refreshes first so that callers passing true see server data. With false, a system
         * admin's record is returned exactly as last stored.
         */
        public SemAdministrator getCurrentAdministrator(boolean refreshWithDb) {
                refreshCachedAdminContext(refreshWithDb);
                return adminContext.getAdmin();
        }

        public SemAdminPrivilege getCurrentAdminPrivilege(boolean refreshWithDb) {
                refreshCachedAdminContext(refreshWithDb);
                return adminContext.getPrivilege();
        }

        /**
         * Non-system admins have their whole context replaced by the AdminContext read through
         * getAdminContext using the stored context id, from the cache unless refreshWithDB is set.
         * System admins are only refreshed when refreshWithDB is set, by looking up their id in a
         * refetched SysAdministratorArray. A ConsoleException is logged and leaves the previous
         * context in place.
         */
        void refreshCachedAdminContext(boolean refreshWithDB) {
                try {
                        if(!adminContext.isSystemAdmin()) {
                                adminContext.set(getAdminContext(adminContext.getAdminContextId(), refreshWithDB));
                        }
                        else if(refreshWithDB) {
                                // The admin id is taken in order of preference: the current admin
                                // record, then the login info, then the id stored in the context.
                                // For example, after a reset with a stored id but no admin record
                                // and no login info, the stored id is used.
                                String adminID = null;
                                if(adminContext.getAdmin() != null) {
                                        adminID = adminContext.getAdmin().getId();
                                }
                                else if(loginInformation != null) {
                                        adminID = loginInformation.getOptAdminGUID();
                                }
                                else {
                                        adminID = adminContext.getAdminID();
                                }
                        	// A null id skips the lookup entirely, so the current admin record is
                        	// left unchanged rather than cleared.
                        	if (adminID != null && adminContext.isSystemAdmin()) {
                        		adminContext.setAdmin(SchemaHelper.getSystemAdminById(
                                                getSysAdministratorArray(refreshWithDB), adminID));
                        	}
                        }
                } catch(ConsoleException ex) {
                        ConsoleLogger.log(ex);
                }
        }

        public void setCurrentAdministrator(SemAdministrator administrator) {
                adminContext.setAdmin(administrator);
        }

        /**
         * Returns the live key view of the ConcurrentHashMap; it reflects later puts and removals,
         * so CacheRefreshTask copies it into a list before splitting it into batches.
         */
        Set<String> getCachedObjectIds() {
                return this.cache.keySet();
        }

        /**
         * @return ids held only in the ObjInfo cache and not in the object cache
         */
        Set<String> getExtraCachedObjInfoIds() {
                // Collects the ids into a new HashMap only to return its key set, giving a
                // snapshot that does not change when either cache is modified afterwards.
                HashMap<String, ObjInfo> map = new HashMap<String, ObjInfo>();
                for (Map.Entry<String, ObjInfo> entry : this.objInfoCache.entrySet()) {
                        String id = entry.getKey();
                        if (!this.cache.containsKey(id)) {
                                map.put(id, entry.getValue());
                        }
                }
                return map.keySet();
        }

        /**
         * Walks the ids the server returned with checksums. Ids not in the object cache are
         * ignored. A poisoned entry is dropped from both caches. Otherwise the cached checksum is
         * compared case-insensitively with the server's, and a mismatch evicts both caches so the
         * next read refetches. For example, cached "ab12" against server "AB12" is kept, while
         * against "AB13" it is evicted.
         */
        void checkAndRefreshCache(Hashtable<String, String> idChecksumTable) {
                Enumeration<String> ids = idChecksumTable.keys();
                while (ids.hasMoreElements()) {
                        String id = ids.nextElement();
                        CachedObject cachedObject = this.cache.get(id);
                        if (cachedObject != null) {
                        	if (cachedObject.isPoisoned()) {
                                     removeObjectFromCache(id);
                                     ConsoleLogger.logError("Warning: successfully removed poisoned object(id=" + id + ") from object cache!");
                        	} else {
                                    MetadataAttributes attributes = cachedObject.getTopLevelObject().getMetadataAttributes();
                                    // Entries without metadata or without a checksum are never
                                    // evicted here; they stay until a write, a memory wipe or a
                                    // logout removes them.
                                    if (attributes != null) {
                                            String cachedChecksum = attributes.getChecksum();
                                            if (cachedChecksum != null && !cachedChecksum.equalsIgnoreCase(idChecksumTable.get(id))) {
                                                    this.cache.remove(id);
                                                    this.objInfoCache.remove(id);
                                            }
                                    }
                        	}
                        }
                }
        }

        /**
         * Same comparison as checkAndRefreshCache but applied only to ObjInfo entries. The object
         * cache is untouched, so a stale ObjInfo can be dropped while its full object stays
         * cached.
         */
        void checkAndRefreshObjInfo(Hashtable<String, String> idChecksumTable) {
                for (Map.Entry<String, String> entry : idChecksumTable.entrySet()) {
                        String id = entry.getKey();
                        ObjInfo objInfo = this.objInfoCache.get(id);
                        if (objInfo != null) {
                                String cachedChecksum = objInfo.getOptChecksum();
                                if (cachedChecksum != null
                                                && !cachedChecksum.equalsIgnoreCase(entry.getValue())) {
                                        this.objInfoCache.remove(id);
                                }
                        }
                }
        }

        /**
         * A null guid is mapped to an empty key because ConcurrentHashMap throws
         * NullPointerException for a null key; an empty key simply finds nothing.
         */
        ObjInfo getCache(String guid) {
                return this.objInfoCache.get(Optional.ofNullable(guid).orElse(""));
        }

        /**
         * Sets only the login info. Unlike init, it does not clear caches, reset the admin context
         * or restart the refresh timer.
         */
        protected void setSemLoginInfo(SemLoginInfo loginInfo) {
                this.loginInformation = loginInfo;
        }

        /**
         * Must run after a successful login. It clears both caches and the admin context before
         * any fetch so the root and admin data come from the server rather than from a previous
         * session, then resolves the current administrator, and finally restarts the refresh
         * timer.
         */
        public void init(SemLoginInfo loginInfo) throws ConsoleException {
                this.loginInformation = loginInfo;

                cache.clear();
                this.objInfoCache.clear();
                adminContext.clear();

                // getSemConfigRoot already caches the root through getObjectByGUID. The explicit
                // put that follows stores it again under the same fixed id with cloning off.
                SemConfigRoot semConfigRoot = getSemConfigRoot();
                putIntoCache("B655E64D0A320801000000E164041B79", semConfigRoot, false);
                SemAdministrator currentAdministrator = null;

                // The optional flag wins when present; otherwise the schema default decides
                // whether this login is treated as a system admin.
                boolean isSysAdmin =
                                loginInfo.getOptIsSystemAdmin() != null ? loginInfo.getOptIsSystemAdmin().booleanValue() :
                                        loginInfo.getDefIsSystemAdmin().booleanValue();

                if (isSysAdmin) {
                        // System admins are looked up in the SysAdministratorArray by the login's
                        // admin GUID. If no match is found, currentAdministrator stays null and
                        // the domain branch below runs instead.
                        SysAdministratorArray rootAdminArray = getSysAdministratorArray();
                        scrutinizeTopLevelObject(rootAdminArray);
                        putIntoCache("3396C0130AC860A001FABA46BDDD21E2", rootAdminArray, false);
                        currentAdministrator = SchemaHelper.getSystemAdminById(rootAdminArray, loginInfo.getOptAdminGUID());
                }

                if (currentAdministrator != null) {
                        adminContext.setAdmin(currentAdministrator);
                } else {
                        ConsoleAssertion.runAssert(loginInfo.getOptDomainGUID() == null, MessageResources.getInstance().getString("com.ralrora.scm.console.util.consoleutil", "DataobjectManager.msg.domainIdIsNull"));
                        // The domain is fetched directly from GUIManager, not through
                        // getObjectByGUID, and then cached with cloning off. The admin context is
                        // chosen from the full list of admin contexts by the login's admin GUID.
                        TimeCounter timerCounter = new TimeCounter();
                        SemDomain loggedInDomain = (SemDomain) GUIManager.getObject("SemDomain", loginInfo.getOptDomainGUID());
                        logger.log(Level.INFO,">>> GetSemDomain: " + loginInfo.getOptDomainGUID() + "  " + timerCounter);
                        putIntoCache(loginInfo.getOptDomainGUID(), loggedInDomain, false);

                        adminContext.set(SchemaHelper.getAdminContextById(getAdminContexts(), loginInfo.getOptAdminGUID()));
                }

                // The old timer is cancelled before a new one is created, so a task scheduled
                // during a previous logon cannot keep running next to the new one.
                stopCasheRefreshTask();

                // create a new timer on every logon
                createNewTimer();

                // The task is always created but scheduled only when keep-alive is enabled and the
                // system property is not "true". Boolean.getBoolean reads a system property and
                // returns true only for the text "true", ignoring case. The first run comes after
                // 2000 ms and then repeats every 2000 ms.
                TimerTask cacheRefreshTask = new CacheRefreshTask();
                // Only enable keep alive and cache refresh at runtime
                // If "scm.profiler.enable" is set, this is statup for profiling, thus
                // we don't want to do keep alive and cache refresh during profiling.
                if (Env.isEnableKeepAlive() && ! Boolean.getBoolean("scm.profiler.enable")) {
                        timer.schedule(cacheRefreshTask, 2000, 2000);  // 2 seconds
                }
        }

        /**
         * Stop cache refresher thread
         */
        public void stopCasheRefreshTask() {
                // Timer.cancel stops future runs; a run already in progress still finishes, so a
                // refresh may touch the caches just after this returns.
                synchronized(timerLock) {
                        if (timer != null){
                                timer.cancel();
                                timer = null;
                        }
                }
        }

        /**
         * Loged out method
         */
        public void reset() {
                // Caches are cleared before the timer is stopped, so a refresh task that runs in
                // between finds nothing to compare. Login info and admin context are cleared last.
                this.cache.clear();
                this.objInfoCache.clear();

                stopCasheRefreshTask();
                logger.log(Level.INFO,new Date() + "Not refreshing Data Cache any longer");

                loginInformation = null;
                adminContext.clear();
        }

        /**
         * Drops every cached object and summary but keeps login, admin context and timer, so later
         * reads simply refetch from the server.
         */
        public void cleanCache() {
                this.cache.clear();
                this.objInfoCache.clear();
        }

        /**
         * Remove an object from the cache.
         *
         * @param guid GUID of the object to remove.
         */
        public void removeObjectFromCache(String guid) {
                // Both maps are cleared for the guid so a summary cannot outlive its object here.
                cache.remove(guid);
                this.objInfoCache.remove(guid);
        }

        public SemDomain getCurrentSemDomain() throws ConsoleException {
                return getCurrentSemDomain(false);
        }

        public SemDomain getCurrentSemDomain(boolean refreshWithDB) throws ConsoleException {
                // A missing login or an empty domain id returns null without contacting the
                // server; otherwise the domain comes from the cache when present.
                String domainId = (loginInformation == null) ? null : loginInformation.getOptDomainGUID();

                if (domainId != null && domainId.length() >= 1) {
                        return (SemDomain)getObjectByGUID("SemDomain", domainId, refreshWithDB);
                } else {
                        return null;
                }
        }

        /**
         * Returns true only when both ids are present and equal. A null domain, a null id, no
         * current domain or a ConsoleException all give false.
         */
        public boolean isCurrentDomain(SemDomain domain) {
                boolean result = false;
                try {
                        SemDomain currentDomain = (domain != null && domain.getId() != null) ? getCurrentSemDomain() : null;
                        result =  (currentDomain != null)? domain.getId().equals(currentDomain.getId()) :  false;
                } catch(ConsoleException ce) {
                        result = false;
                }
                return result;
        }

        /**
         * GUIManager's result is cast unchecked to a Vector of AdminContext; a different element
         * type would only surface later as a ClassCastException when an element is read.
         */
        public List<AdminContext> getAdminContexts() throws ConsoleException  {
                @SuppressWarnings("unchecked")
                Vector<AdminContext> adminContexts = (Vector<AdminContext>) Cast.cast(GUIManager.getAdminContexts());
                return adminContexts;
        }

        /**
         * A non-system admin's parent is treated as its admin context, whose id is looked up with
         * a forced server refresh. System admins and a parent with an empty id get null.
         */
        public AdminContext getAdminContext() throws ConsoleException {
                SemAdministrator currentAdministrator = getCurrentAdministrator();

                if (!Manager.isSystemAdmin(currentAdministrator)) {
                        String adminContextId = ((TopLevelObject)currentAdministrator.getParent()).getId();
                        if (adminContextId != null && adminContextId.length() >= 1) {
                                return getAdminContext(adminContextId);
                        } else {
                                return null;
                        }
                } else {
                        return null;  // current user is system admin
                }
        }

        /**
         * Defaults to a forced refresh, so this overload always calls the server, unlike
         * getObjectByGUID, whose default reads from the cache.
         */
        public AdminContext getAdminContext(String guid) throws ConsoleException {
                return getAdminContext(guid, true);
        }

        public int getAdministratorCount(String domainId) throws ConsoleException {
                return GUIManager.getAdminCount(domainId);
        }

        /**
         * A cache hit is used only when forceRefresh is false. This path reads the CachedObject
         * directly without the poisoned check that getObjFromCache performs. When the server
         * returns null, both caches lose the entry so a deleted context is not served later.
         */
        public AdminContext getAdminContext(String guid, boolean forceRefresh) throws ConsoleException {
                if (guid == null || guid.length() == 0) {
                        return null;
                }

                CachedObject cachedObject = this.cache.get(guid);
                if (cachedObject != null && forceRefresh == false) {
                        return (AdminContext)cachedObject.getTopLevelObject();
                }

                TimeCounter timeCounter = new TimeCounter();
                AdminContext refetchedObject = GUIManager.getAdminContext(guid);

                // Timing goes to standard output here rather than to the logger.
                System.out.println(">>> getAdminContext(GUID): " + guid + "  " + timeCounter);

                if (refetchedObject != null) {
                        putIntoCache(guid, refetchedObject);
                } else {
                        this.cache.remove(guid);
                        this.objInfoCache.remove(guid);
                }

                return refetchedObject;
        }

        /**
         * The result is cached under the id of the returned object, not the argument's id. A null
         * result from the server returns null and leaves the cache untouched.
         */
        public AdminContext addAdminContext(AdminContext newAdminContext) throws ConsoleException {
                if (newAdminContext == null) {
                        return null;
                }

                TimeCounter timeCounter = new TimeCounter();
                AdminContext returnedObject = GUIManager.addAdminContext(newAdminContext);
                System.out.println(">>> added AdminContext: " + newAdminContext.getId() + "  " + timeCounter);

                if (returnedObject == null) {
                        return null;
                }

                putIntoCache(returnedObject.getId(), returnedObject);

                return returnedObject;
        }

        /**
         * Cache entries are removed only after the server call returns; if it throws, the cached
         * copy stays in place.
         */
        public void deleteAdminContext(AdminContext adminContext) throws ConsoleException {
                if (adminContext == null) {
                        return;
                }

                TimeCounter timeCounter = new TimeCounter();
                GUIManager.deleteAdminContext(adminContext);
                System.out.println(">>> Deleted AdminContext :  " + adminContext.getId() + "  " + timeCounter);

                this.cache.remove(adminContext.getId());
                this.objInfoCache.remove(adminContext.getId());
        }

        /**
         * A clean context is returned without any server call. Unlike updateObject, the cache
         * entry is not removed before the call, so if the server throws, the old cached copy
         * remains.
         */
        public AdminContext updateAdminContext(AdminContext adminContext) throws ConsoleException {
                if (adminContext == null) {
                        return adminContext;
                }

                if (!adminContext.isDirty()) {
                        return adminContext;
                }

                TimeCounter timeCounter = new TimeCounter();
                AdminContext returnedObject = GUIManager.updateAdminContext(adminContext);
                System.out.println(">>> updateAdminContext  " + adminContext.getId() + " " + timeCounter);

                if (returnedObject == null) {
                        return null;
                }

                putIntoCache(returnedObject.getId(), returnedObject);

                return returnedObject;
        }

        public boolean isAdminInUse(String adminName) throws ConsoleException {
                TimeCounter timeCounter = new TimeCounter();
                return GUIManager.isAdminInUse(adminName);
        }

        /**
         * Passes currentDomainOnly through so the server can limit the name check to the current
         * domain.
         */
        public boolean isAdminInUse(String adminName, boolean currentDomainOnly) throws ConsoleException {
                TimeCounter timeCounter = new TimeCounter();
                return GUIManager.isAdminInUse(adminName, currentDomainOnly);
        }

        public boolean isDirectoryServerInUse(String serverId, boolean isOnlyCheckAdmin) throws ConsoleException {
                TimeCounter timeCounter = new TimeCounter();
                boolean inUse =  GUIManager.isDirectoryServerInUse(serverId, isOnlyCheckAdmin);

                // Uses the logger's parameter form, so {0} through {3} are filled in order from
                // the array: result, server id, flag and timer.
                logger.log(Level.INFO,">>> isDirectoryServerInUse: {0} for directory server id: {1}, onlyCheckAdmin: {2}, {3}", 
                                new Object[] {inUse, serverId, isOnlyCheckAdmin, timeCounter});

                return inUse;
        }

        /**
         * Neither this nor deleteAccessToken changes any cache; the cached administrator data is
         * refreshed only through the admin context methods.
         */
        public void updateAdministratorPassword(String adminContextID, String password) throws ConsoleException {
                TimeCounter timeCounter = new TimeCounter();
                GUIManager.updateAdministratorPassword(adminContextID, password);
                System.out.println(">>> updateAdministratorPassword  Admin ID:" + adminContextID + " " + timeCounter);
        }

        public void deleteAccessToken(String adminID) throws ConsoleException {
                TimeCounter timeCounter = new TimeCounter();
                GUIManager.deleteAccessToken(adminID);
                System.out.println(">>> deleteAccessToken  Admin ID:" + adminID + " " + timeCounter);
        }

        /**
         * Check if an object has changed between two or more times of calls.
         * Always reports the object as changed.
         *
         * true indicates the object has changed.
         */
        public boolean isObjectChanged(String type, String guid) {
                return true;
        }

        public TopLevelObject refreshObjectByGUID(String type, String guid) throws ConsoleException {
                return refreshObjectByGUID(type, guid, false);
        }

        /**
         * The guid is trimmed and a blank guid returns null. This always calls the server. A null
         * reply returns null but leaves any existing cache entry in place, unlike getObjectByGUID,
         * which evicts it.
         */
        public TopLevelObject refreshObjectByGUID(String type, String guid, boolean forUpdate) throws ConsoleException {
                guid = (guid == null) ? "" : guid.trim();
                if (guid.length() == 0) {
                        return null;
                }

                TimeCounter timeCounter = new TimeCounter();
                TopLevelObject returnedObject = GUIManager.getObject(type, guid);
                logger.log(Level.INFO,">>> GetObject(refreshObjectByGUID): " + type + "  " + guid + "  " + timeCounter);

                // return null if we are unable to get the object.
                if (returnedObject == null) {
                        return null;
                }

                // put this object into the cache.
                putIntoCache(guid, returnedObject, forUpdate);

                return returnedObject;
        }

        public TopLevelObject getObjectByGUID(String type, String guid) throws ConsoleException {
                return getObjectByGUID(type, guid, false);
        }

        public TopLevelObject getObjectByGUID(String type, String guid, boolean forceRefresh) throws ConsoleException {
                return getObjectByGUID(type, guid, null, forceRefresh, false);
        }

        /**
         * Main read path. A cache hit is used unless forceRefresh is set, and poisoned entries
         * count as misses because getObjFromCache drops them. A miss goes to the server with the
         * optional domain id. The guid is not trimmed here, unlike refreshObjectByGUID. A null
         * reply evicts both caches.
         */
        public TopLevelObject getObjectByGUID(String type, String guid, String domainId, boolean forceRefresh, boolean forUpdate) throws ConsoleException {
                if (guid == null || guid.length() == 0) {
                        return null;
                }

                if (!forceRefresh) {
                	TopLevelObject obj = getObjFromCache(guid, forUpdate);
                	if (obj != null) {
                                return obj;
                	}
                }

                TimeCounter timeCounter = new TimeCounter();
                TopLevelObject refetchedObject = GUIManager.getObject(type, guid, domainId);
                logger.log(Level.INFO,">>> GetObject(getObjectByGUID): " + type + "  " + guid + "  " + timeCounter);

                if (refetchedObject != null) {
                        // Domains and the system admin array are passed to
                        // scrutinizeTopLevelObject, which only writes log lines and does not
                        // change the object.
                        if (refetchedObject instanceof SemDomain ||
                                        refetchedObject instanceof SysAdministratorArray) {
                                scrutinizeTopLevelObject(refetchedObject);
                        }
                        putIntoCache(guid, refetchedObject, forUpdate);
                } else {
                        this.cache.remove(guid);
                        this.objInfoCache.remove(guid);
                }

                return refetchedObject;
        }

        public List<TopLevelObject> getMutipleObjectById(List<String> ids) throws ConsoleException {
                return getMutipleObjectById(ids, false);
        }

        /**
         * Get multiple objects which may be updated later.
         *
         * @param ids
         * @param forUpdate
         * @return TopLevelObject list always be returned
         * @throws ConsoleException
         */
        public List<TopLevelObject> getMutipleObjectById(List<String> ids, boolean forUpdate) throws ConsoleException {
                // Cache hits are collected first, and a single batch request then fetches every
                // miss. Server results are appended after the hits, so the output order is not the
                // input order, and ids the server does not return are simply absent. Duplicates:
                // for ids [A,B,A] with A cached, the miss list shrinks [A,B,A]→[B,A]→[B], and the
                // result is [A,A,B].
                List<TopLevelObject> retList = new ArrayList<TopLevelObject>();
                if (null != ids) {
                        ArrayList<String> idMissedInCache = new ArrayList<String>(ids);

                        for (String key : ids) {
                            TopLevelObject cachedObject = getObjFromCache(key, forUpdate);
                            if (cachedObject != null) {
                                retList.add(cachedObject);
                                // List.remove(Object) removes only the first equal element, which
                                // is why each duplicate hit removes one copy from the miss list.
                                idMissedInCache.remove(key);
                            }
                        }

                        if (idMissedInCache.size() > 0) {
                                TimeCounter timeCounter = new TimeCounter();
                                TopLevelObject[] objects = GUIManager.getObjectListById(idMissedInCache);
                                logger.log(Level.INFO,">>> getMutipleObjectByIds: [" + idMissedInCache.size() + " of " + ids.size() + "]  " + timeCounter);

                                // Fetched objects are cached with the same clone flag the caller
                                // asked for. Because the map is keyed by id, a duplicate id stores
                                // one entry only.
                                if (objects != null) {
                                        for (TopLevelObject object : objects) {
                                                retList.add(object);
                                                putIntoCache(object.getId(), object, forUpdate);
                                        }
                                }
                        }
                }
                return retList;
        }

        /**
         * Results go straight back to the caller and are never cached; a null or empty guid
         * returns null without a server call.
         */
        public TopLevelObject[] getAgentPolicyLocationByGroupPolicyId(String guid) throws ConsoleException {
                if (guid == null || guid.length() == 0) {
                        return null;
                }

                TimeCounter timeCounter = new TimeCounter();
                TopLevelObject[] objects = GUIManager.getAgentPolicyLocationByGroupPolicyId(guid);
                ConsoleLogger.log(">>> GetObject(getAgentPolicyLocationsByGroupPolicyId): " + guid + "  " + timeCounter);
                return objects;
        }

        /**
         * Returns the ObjInfo of the given objects. Entries found in the ObjInfo cache are taken
         * from it; the remaining ones are fetched from the server and put into the cache.
         *
         * @param ids object ID list
         *
         * @return map of object ID to ObjInfo, null if ids is null or empty.
         * @throws ConsoleException
         */

        public HashMap<String, ObjInfo> getMutipleObjectInfo(ArrayList<String> ids) throws ConsoleException {

                // Returns null, not an empty map, for null or empty input, so callers must check
                // for null.
                if (ids == null || ids.size() == 0) {
                        return null;
                }

                TimeCounter timeCounter = new TimeCounter();
                String id = null;
                ObjInfo objInfo = null;
                HashMap<String, ObjInfo> ret = new HashMap<String, ObjInfo>();

                // take what is already in the cache
                ArrayList<String> clone = new ArrayList<String>(ids); //for avoiding modifies ids
                // Walks backwards from the last index. Since the result is a map keyed by id, the
                // order only affects the log lines.
                for (int i = ids.size(); --i >= 0;) {
                        id = ids.get(i);
                        objInfo = this.objInfoCache.get(id);
                        if (objInfo != null) {
                                logger.log(Level.INFO,"Cache" + i + ":" + objInfo.getObjectTypeName()
                                                + objInfo.getObjectType() + objInfo.getOptName());
                                ret.put(ids.get(i), objInfo);
                                clone.remove(id);
                                logger.log(Level.INFO,">>> GetObjectInfo from cache: [id=" + id + ";name=\""
                                                + objInfo.getOptName() + "\"]  " + timeCounter);
                        }
                }

                // get the remaining data from the server
                if (clone.size() > 0) {
                        // Every ObjInfo the server returns overwrites the cached one. These
                        // entries can exist without a matching object, so the refresh task's
                        // second pass then polls them.
                        ObjInfo[] objects = GUIManager.getObjectInfoList(clone);
                        logger.log(Level.INFO,">>> GetObjectInfo: [" + clone.size() + "]  " + timeCounter);
                        for (int i = 0; i < objects.length; i++) {
                                logger.log(Level.INFO,i + ":" + objects[i].getObjectTypeName()
                                                + objects[i].getObjectType() + objects[i].getOptName());
                                ret.put(objects[i].getId(), objects[i]);
                                // override the cache with refreshed data
                                this.objInfoCache.put(objects[i].getId(), objects[i]);
                                logger.log(Level.INFO,"    [" + i + "]:  " + objects[i].getOptName());
                        }
                }
                return ret;
        }

        /**
         * Counts come straight from the server and are not cached; null or empty input returns
         * null.
         */
        public HashMap<String, Integer> getPoliciesAppliedCount(List<String> ids) throws ConsoleException {
            if (ids == null || ids.size() == 0) {
                return null;
            }

            TimeCounter tc = new TimeCounter();
            HashMap<String, Integer> ret = GUIManager.getPoliciesAppliedCount(ids);
            logger.log(Level.INFO,">>> getPoliciesAppliedCount: [" + ids.size() + "]  " + tc);
            return ret;
        }

        public List<String> getGroupPathsByPackageId(String packageId) throws ConsoleException {
            return getGroupPathsByPackageId(packageId, null);
        }

        /**
         * @param packageId
         * @param domainId
         * @return groupPaths for the specific package
         * @throws ConsoleException
         */
        public List<String> getGroupPathsByPackageId(String packageId, String domainId) throws ConsoleException {
            // Copies the map's values into a new list, so the list order follows the iteration
            // order of the map GUIManager returned.
            Map<String, String> groupPathMap = getGroupPathsMapByPackageId(packageId, domainId);
            return new ArrayList<String>(groupPathMap.values());
        }

        // returns a map whose values are the group paths for the package
        public Map<String, String> getGroupPathsMapByPackageId(String packageId) throws ConsoleException {
            return getGroupPathsMapByPackageId(packageId, null);
        }

        /**
         * Same as getGroupPathsByPackageId except returning a map; null if packageId is null or empty.
         *
         * @throws ConsoleException
         */
        public Map<String, String> getGroupPathsMapByPackageId(String packageId, String domainId) throws ConsoleException {
            // A null or empty package id returns null without a server call; a domain id of null
            // is passed through as-is.
            if (packageId == null || packageId.length() == 0) {
                return null;
            }

            TimeCounter tc = new TimeCounter();
            Map<String, String> groupPaths = GUIManager.getGroupPathsByPackageId(packageId, domainId);
            ConsoleLogger.log(">>> getGroupPathsMapByPackageId: [" + packageId + ", " + domainId + "]  " + tc);
            return groupPaths;
        }

        /**
         * Parent ids come straight from the server and are not cached; the log line reports how
         * many were returned.
         */
        public String[] getInheritedGroupsId(String groupId) throws ConsoleException {
            if (groupId == null || groupId.length() == 0) {
                return null;
            }
            TimeCounter c = new TimeCounter();
            String[] groupIds = GUIManager.getInheritedGroupsId(groupId);
            logger.log(Level.INFO,">>> getInheritedGroupsId: [" + groupIds.length + "]  " + c);
            return groupIds;
        }

        /**
         * State objects are never cached, so every call is a server round trip. The owner id is
         * trimmed, and a blank one returns null.
         */
        private TopLevelObject getStateObject(String type, String ownerId) throws ConsoleException {
                if (ownerId == null || (ownerId = ownerId.trim()).length() == 0) {
                        return null;
                }

                TimeCounter c = new TimeCounter();
                TopLevelObject obj = GUIManager.getStateObject(type, ownerId);
                logger.log(Level.INFO,">>> GetStateObject: " + type + "  " + ownerId + "  " + c);
                return obj;
        }

        /**
         * Defaults both flags to false.
         */
        public TopLevelObject addObject(TopLevelObject transportable) throws ConsoleException {
                return addObject(transportable, false, false);
        }

        /**
         * Both flags are passed to the server unchanged. A null reply returns null and leaves the
         * cache untouched. Domains are logged through scrutinizeTopLevelObject, and the returned
         * object is cached under its own id without cloning.
         */
        public TopLevelObject addObject(TopLevelObject transportable, boolean omitDomainIfNotSet, boolean overrideDeletedRecord) throws ConsoleException {
                if (transportable == null) {
                        return null;
                }

                TopLevelObject returnedObject = GUIManager.addObject(transportable, null, null, omitDomainIfNotSet, overrideDeletedRecord);
                logger.log(Level.INFO,">>> AddObject {0}, ID: {1}",
                                new Object[]{transportable.getClass().getName(), transportable.getId()});

                if (returnedObject == null) {
                        return null;
                }

                if (returnedObject instanceof SemDomain) {
                        scrutinizeTopLevelObject(returnedObject);
                }

                putIntoCache(returnedObject.getId(), returnedObject);

                return returnedObject;
        }

        /**
         * Adds the object in the context of the given domain id and caches the result under its
         * own id. addSemDomain uses this with the domain's own id; no scrutinize step runs here.
         */
        public TopLevelObject addObjectForNewDomain(TopLevelObject transportable, String domainID) throws ConsoleException {
                if (transportable == null) {
                        return null;
                }
                TimeCounter c = new TimeCounter();
                TopLevelObject returnedObject = GUIManager.addObject(transportable, domainID, "", false);
                logger.log(Level.INFO,">>> AddObjectForNewDomain  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + "  " + c);

                if (returnedObject == null) {
                        return null;
                }

                putIntoCache(returnedObject.getId(), returnedObject);

                return returnedObject;
        }

        /**
         * The cache entry is removed only after the server call returns, so a failed delete leaves
         * the cached copy in place.
         */
        public void deleteObject(TopLevelObject transportable) throws ConsoleException {
                if (transportable == null) {
                        return;
                }
                TimeCounter c = new TimeCounter();
                GUIManager.deleteObject(transportable);
                logger.log(Level.INFO,">>> DeleteObject  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + "  " + c);

                removeObjectFromCache(transportable.getId());
        }

        /*
         * Update an object in database.  The updatePolicy argument is passed on to the server.
         */
        public TopLevelObject updateObject(String updatePolicy, TopLevelObject transportable) throws ConsoleException {
                // A clean object is returned unchanged without a server call. The cache entry is
                // removed before the call, so a failure leaves nothing cached and the next read
                // refetches. The returned object is inspected before the null check, then cached
                // under its own id.
                if (transportable == null) {
                        return transportable;
                }

                if (!transportable.isDirty()) {
                        return transportable;
                }

                TimeCounter c = new TimeCounter();
                removeObjectFromCache(transportable.getId());

                TopLevelObject returnedObject = GUIManager.updateObject(transportable, updatePolicy);
                if (returnedObject instanceof SysAdministratorArray || returnedObject instanceof SemDomain) {
                        scrutinizeTopLevelObject(returnedObject);
                }

                logger.log(Level.INFO,">>> UpdateObject  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + " " + c);

                if (returnedObject == null) {
                        return null;
                }

                putIntoCache(returnedObject.getId(), returnedObject);

                return returnedObject;
        }

        /**
         * Stamps the owner GUID into the object's metadata, creating metadata when there is none,
         * before sending. The returned object is not cached, matching getStateObject, which never
         * reads from the cache.
         */
        private TopLevelObject updateStateObject(String updatePolicy, TopLevelObject transportable, String ownerId) throws ConsoleException {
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

                TimeCounter tc = new TimeCounter();
                TopLevelObject obj = GUIManager.updateObject(transportable, updatePolicy);
                logger.log(Level.INFO,">>> UpdateStateObject  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + "  " + tc);
                return obj;
        }

        /**
         * Requires a non-empty owner id. Any existing metadata is replaced by a fresh
         * MetadataAttributes that carries only the owner, unlike updateStateObject, which keeps
         * the existing metadata and only sets the owner.
         */
        private TopLevelObject addStateObject(TopLevelObject transportable, String ownerId) throws ConsoleException {
                if (transportable == null) {
                        return null;
                }

                if (ownerId == null || ownerId.length() == 0) {
                        return null;
                }

                MetadataAttributes metadata = new MetadataAttributes();
                metadata.setOwner(new GUID(ownerId));
                transportable.setMetadataAttributes(metadata);

                TimeCounter tc = new TimeCounter();
                TopLevelObject returnedObject = GUIManager.addObject(transportable);
                logger.log(Level.INFO,">>> AddStateObject  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + "  " + tc);

                return returnedObject;
        }

        /**
         * The root is always read under this fixed id, the same key init uses when seeding the
         * cache.
         */
        public SemConfigRoot getSemConfigRoot() throws ConsoleException {
                return (SemConfigRoot) getObjectByGUID("SemConfigRoot",
                                "B655E64D0A320801000000E164041B79");
        }

        public SemConfigRoot getSemConfigRoot(boolean refresh) throws ConsoleException {
                return (SemConfigRoot) getObjectByGUID("SemConfigRoot",
                                "B655E64D0A320801000000E164041B79", refresh);
        }

        /**
         * The system administrator array is likewise read under one fixed id, the same one init
         * seeds for system admins.
         */
        public SysAdministratorArray getSysAdministratorArray() throws ConsoleException {
                return (SysAdministratorArray) getObjectByGUID("SysAdministratorArray",
                                "3396C0130AC860A001FABA46BDDD21E2");
        }

        public SysAdministratorArray getSysAdministratorArray(boolean refresh) throws ConsoleException {
                return (SysAdministratorArray) getObjectByGUID("SysAdministratorArray",
                                "3396C0130AC860A001FABA46BDDD21E2", refresh);
        }

        /**
         * Resolves the site recorded in the login info, so it needs login info to be set.
         */
        public SemSite getLocalSite() throws ConsoleException {
                return getSemSite(getLoginInformation().getSiteGUID());
        }

        public SemSite getSemSite(String guid) throws ConsoleException
        {
                return (SemSite) getObjectByGUID("SemSite", guid);
        }

        /**
         * Performs one getSemSite per reference, so every uncached site costs a separate server
         * call; a site that cannot be found is added to the list as null.
         */
        public List<SemSite> getAllSemSite() throws ConsoleException {
                List<SemSite> sites = new ArrayList<SemSite>();
                SemSiteArray array = getSemConfigRoot().getSemSiteArray();
                for (Object o : array.getObjReference()) {
                        String siteId = ((ObjReference) o).getTargetId();
                        sites.add(getSemSite(siteId));
                }
                return sites;
        }

        /**
         * Batches the lookup through getMutipleObjectById and keeps only SemSite instances; any
         * other type, and any id the server did not return, is dropped.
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

        /**
         * Returns an empty list when there is no root or no site array. Sites that cannot be
         * found, and sites whose suspended flag (the optional value combined with its default) is
         * true, are skipped.
         */
        public List<String> getAvailableSiteIds() throws ConsoleException {
                List<String> result = new ArrayList<String>();
                SemConfigRoot root = getSemConfigRoot();
                if ((root == null) || (root.getSemSiteArray() == null)) {
                        return result;
                }
                SemSiteArray siteArray = root.getSemSiteArray();
                for(int i=0;i < siteArray.getObjReferenceCount();i++) {
                        SemSite site = getSemSite(siteArray.getObjReference(i).getTargetId());
                        if (site == null) {
                               continue;
                        }
                        else if(Utility.getBooleanValue(site.getOptSuspended(),site.getDefSuspended())){
                               continue;
                        }
                        result.add(site.getId());
                }
                return result;
        }

        /**
         * Logs the password state on every call, including cache hits; a freshly fetched domain is
         * logged twice, once inside getObjectByGUID and once here.
         */
        public SemDomain getSemDomain(String guid) throws ConsoleException {
                SemDomain domain = (SemDomain)getObjectByGUID("SemDomain", guid);
                if (domain != null) {
                        scrutinizeTopLevelObject(domain);
                }
                return domain;
        }

        // THIS METHOD IS ALWAYS GETTING THE CLIENT GROUP TREE FOR THE CURRENTLY LOGGED IN DOMAIN
        public SemClientGroupTree getCurrentClientGroupTree() throws ConsoleException {
                if (getLoginInformation() == null) {
                        return null;
                }
                SemDomain domain = getSemDomain(getLoginInformation().getOptDomainGUID());
                if (domain == null) {
                        return null;
                }
                // The domain's single ObjReference points at its client group tree, which is then
                // read through the cache.
                String groupTreeGUID = domain.getObjReference().getTargetId();
                return getSemClientGroupTree(groupTreeGUID);
        }

        public SemClientGroupTree getSemClientGroupTree(String guid) throws ConsoleException
        {
                return (SemClientGroupTree) getObjectByGUID("SemClientGroupTree", guid);
        }
        
        /**
         * Each typed getter passes its schema type name and the guid to getObjectByGUID and casts
         * the result; if the server returns a different class, the cast throws ClassCastException,
         * and a null guid or a missing object returns null.
         */
        public SoftwarePackage getSoftwarePackage(String guid) throws ConsoleException {
                return (SoftwarePackage) getObjectByGUID("SoftwarePackage", guid);
        }

        public PhysicalFile getPhysicalFile(String guid) throws ConsoleException {
                return (PhysicalFile) getObjectByGUID("PhysicalFile", guid);
        }

        public SeEnforcerPolicy getSeEnforcerPolicy(String guid) throws ConsoleException
        {
                return (SeEnforcerPolicy) getObjectByGUID("SeEnforcerPolicy", guid);
        }

        public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicy(String guid) throws ConsoleException
        {
                return (SeSwitchEnforcementPolicy) getObjectByGUID("SeSwitchEnforcementPolicy", guid);
        }

        public SeRadiusServerGroup getSeRadiusServerGroup(String guid) throws ConsoleException
        {
                return (SeRadiusServerGroup) getObjectByGUID("SeRadiusServerGroup", guid);
        }

        /**
         * The state getters pass the guid as the owner id to getStateObject, so they always query
         * the server and never touch either cache.
         */
        public SemSiteState getSemSiteState(String guid) throws ConsoleException
        {
                return (SemSiteState) getStateObject("SemSiteState", guid);
        }

        public SemServerState getSemServerState(String guid) throws ConsoleException
        {
                return (SemServerState) getStateObject("SemServerState", guid);
        }

        /**
         * Online means status equals ONLINE and the last checkpoint is at most 180000 ms before
         * the server time. For example, with checkpoint 1,000,000 and now 1,150,000 the delta is
         * 150,000, so the server is online; at 1,200,000 the delta is 200,000, so it is offline. A
         * checkpoint later than the server time gives a negative delta and counts as online.
         */
        public static boolean isServerOnline(SemServerState serverState){
                boolean serverOnline = false;
                if(serverState != null && serverState.getOptStatus()!= null && serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue()
                                && serverState.getOptLastCheckpointTime()!= null){
                        long lastCheckpoint = serverState.getOptLastCheckpointTime().longValue();
                        long currentTime = TimeUtil.getServerTime();

                        long delta = currentTime - lastCheckpoint;
                        if(delta <= 180000){
                                serverOnline = true;
                        }
                }else{ //not checking status. offline status detected
                        // The message is printed only when the status or checkpoint fields are
                        // missing or the status is not ONLINE, not when the checkpoint is merely
                        // too old.
                        System.out.println("SYSOUT : Not checking status. offline status detected");
                }
                return serverOnline;
        }

        public DatabaseState getDatabaseState(String guid) throws ConsoleException
        {
                return (DatabaseState) getStateObject("DatabaseState", guid);
        }

        public SemEnforcerState getSemEnforcerState(String guid) throws ConsoleException
        {
                return (SemEnforcerState) getStateObject("SemEnforcerState", guid);
        }

        public SemDomainState getSemDomainState(String guid) throws ConsoleException
        {
            return (SemDomainState) getStateObject("SemDomainState", guid);
        }

        /**
         * Uses a dedicated GUIManager call rather than getStateObject; the owner id is trimmed and
         * the result is not cached.
         */
        public AdministratorState getAdministratorState(String ownerId) throws ConsoleException {
                if (ownerId == null || (ownerId = ownerId.trim()).length() == 0) {
                        return null;
                }

                TimeCounter c = new TimeCounter();
                AdministratorState obj = GUIManager.getAdministratorState(ownerId);
                System.out.println(">>> getAdministratorState: " + ownerId + "  " + c);
                return obj;
        }

        public SemGroupPolicy getSemGroupPolicy(String guid) throws ConsoleException
        {
                return (SemGroupPolicy) getObjectByGUID("SemGroupPolicy", guid);
        }

        public SemAgentPolicy getSemAgentPolicy(String guid) throws ConsoleException
        {
                return (SemAgentPolicy) getObjectByGUID("SemAgentPolicy", guid);
        }

        public SemLocationConfig getSemLocationConfig(String guid) throws ConsoleException
        {
                return (SemLocationConfig) getObjectByGUID("SemLocationConfig", guid);
        }

        public SemServerList getSemServerList(String guid) throws ConsoleException {
                return (SemServerList) getObjectByGUID("SemServerList", guid);
        }

        public SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(String guid) throws ConsoleException
        {
                return (SoftwareDeploymentPolicy) getObjectByGUID("SoftwareDeploymentPolicy", guid);
        }

        public SoApplicationGroup getSoApplicationGroup(String guid) throws ConsoleException
        {
                return (SoApplicationGroup) getObjectByGUID("SoApplicationGroup", guid);
        }

        public SoTimeGroup getSoTimeGroup(String guid) throws ConsoleException
        {
                return (SoTimeGroup) getObjectByGUID("SoTimeGroup", guid);
        }

        public FwNetworkServiceGroup getFwNetworkServiceGroup(String guid) throws ConsoleException
        {
                return (FwNetworkServiceGroup) getObjectByGUID("FwNetworkServiceGroup", guid);
        }

        public FwNetworkHostGroup getFwNetworkHostGroup(String guid) throws ConsoleException
        {
                return (FwNetworkHostGroup) getObjectByGUID("FwNetworkHostGroup", guid);
        }

        public FwNetworkInterfaceGroup getFwNetworkInterfaceGroup(String guid) throws ConsoleException
        {
                return (FwNetworkInterfaceGroup) getObjectByGUID("FwNetworkInterfaceGroup", guid);
        }

        /** get the firewall policy */
        public FwFirewallPolicy getFwFirewallPolicy(String guid) throws ConsoleException
        {
                return (FwFirewallPolicy) getObjectByGUID("FwFirewallPolicy", guid);
        }

        public AdminDefinedScan getAdminDefinedScan(String guid) throws ConsoleException
        {
                return (AdminDefinedScan) getObjectByGUID("AdminDefinedScan", guid);
        }

        public MacAdminDefinedScan getMacAdminDefinedScan(String guid) throws ConsoleException
        {
                return (MacAdminDefinedScan) getObjectByGUID("MacAdminDefinedScan", guid);
        }

        public LinuxAdminDefinedScan getLinuxAdminDefinedScan(String guid) throws ConsoleException
        {
            return (LinuxAdminDefinedScan) getObjectByGUID("LinuxAdminDefinedScan", guid);
        }

        public AvPolicy getAvPolicy(String guid) throws ConsoleException
        {
                return (AvPolicy) getObjectByGUID("AvPolicy", guid);
        }

        public MemPolicy getMemPolicy(String guid) throws ConsoleException
        {
                return (MemPolicy) getObjectByGUID("MemPolicy", guid);
        }

        public NtrPolicy getNtrPolicy(String guid) throws ConsoleException
        {
                return (NtrPolicy) getObjectByGUID("NtrPolicy", guid);
        }

        public LuPolicy getLuPolicy(String guid) throws ConsoleException
        {
                return (LuPolicy) getObjectByGUID("LuPolicy", guid);
        }

        public LuDownloadedContentArray getLuDownloadedContentArray(String guid) throws ConsoleException
        {
                return (LuDownloadedContentArray) getObjectByGUID("LuDownloadedContentArray", guid);
        }

        public LuSesmContentCatalog getLuSesmContentCatalog(String guid) throws ConsoleException
        {
                return (LuSesmContentCatalog) getObjectByGUID("LuSesmContentCatalog", guid);
        }

        public LuContentPolicy getLuContentPolicy(String guid) throws ConsoleException
        {
                return (LuContentPolicy) getObjectByGUID("LuContentPolicy", guid);
        }

        public HiHostIntegrityPolicy getHiHostIntegrityPolicy(String guid) throws ConsoleException
        {
                return (HiHostIntegrityPolicy) getObjectByGUID("HiHostIntegrityPolicy", guid);
        }

        public HiReqTemplateLibrary getHiReqTemplateLibrary(String guid) throws ConsoleException
        {
                return (HiReqTemplateLibrary) getObjectByGUID("HiReqTemplateLibrary", guid);
        }

        public OpAppProtTemplateLibrary getOpAppProtTemplateLibrary(String guid) throws ConsoleException
        {
                return (OpAppProtTemplateLibrary) getObjectByGUID("OpAppProtTemplateLibrary", guid);
        }

        public OpAppProtTemplate getOpAppProtTemplate(String guid) throws ConsoleException
        {
                return (OpAppProtTemplate) getObjectByGUID("OpAppProtTemplate", guid);
        }

        public OpAppProtectionPolicy getOpAppProtectionPolicy(String guid) throws ConsoleException
        {
                return (OpAppProtectionPolicy) getObjectByGUID("OpAppProtectionPolicy", guid);
        }

        public FwIdsLibrary getFwIdsLibrary(String guid) throws ConsoleException
        {
                return (FwIdsLibrary) getObjectByGUID("FwIdsLibrary", guid);
        }

        public ComputerImage getComputerImage(String guid) throws ConsoleException
        {
                return (ComputerImage) getObjectByGUID("ComputerImage", guid);
        }

        public BufferOverrunAppComPack getBufferOverrunAppComPack(String guid) throws ConsoleException
        {
        	return (BufferOverrunAppComPack) getObjectByGUID("BufferOverrunAppComPack", guid);
        }

        public OpDevice getOpDevice(String guid) throws ConsoleException
        {
                return (OpDevice) getObjectByGUID("OpDevice", guid);
        }

        public CustomizedQueryPool getCustomizedQueryPool(String guid) throws ConsoleException
        {
                return (CustomizedQueryPool) getObjectByGUID("CustomizedQueryPool", guid);
        }

        public PluginConfig getPluginConfig(String guid) throws ConsoleException
        {
                return (PluginConfig) getObjectByGUID("PluginConfig", guid);
        }

        public PolicyOverride getPolicyOverride(String guid) throws ConsoleException
        {
                return (PolicyOverride) getObjectByGUID("PolicyOverride", guid);
        }

        public UpgradePolicy getUpgradePolicy(String guid) throws ConsoleException {
        	return (UpgradePolicy) getObjectByGUID("UpgradePolicy", guid);
        }

        public HidPolicy getHidPolicy(String guid) throws ConsoleException {
        	return (HidPolicy) getObjectByGUID("HidPolicy", guid);
        }

        public TdadPolicy getTdadPolicy(String guid) throws ConsoleException {
        	return (TdadPolicy) getObjectByGUID("TdadPolicy", guid);
        }

        public AdaptivePolicy getAdaptivePolicy(String guid) throws ConsoleException {
        	return (AdaptivePolicy) getObjectByGUID("AdaptivePolicy", guid);
        }

        public Command getCommand(String guid) throws ConsoleException
        {
                return (Command) getObjectByGUID("Command", guid);
        }

        public IdsPolicy getIdsPolicy(String guid) throws ConsoleException
        {
                return (IdsPolicy) getObjectByGUID("IdsPolicy", guid);
        }

        public ClientInstallationFeatures getClientInstallationFeatures(String guid) throws ConsoleException
        {
        	    return (ClientInstallationFeatures) getObjectByGUID("ClientInstallationFeatures", guid);
        }

        public ClientInstallationSettings getClientInstallationSettings(String guid) throws ConsoleException
        {
                return (ClientInstallationSettings) getObjectByGUID("ClientInstallationSettings", guid);
        }

        /**
         * The only typed getter that exposes forceRefresh and forUpdate; the domain id is always
         * null.
         */
        public DefServerListFlag getDefServerListFlag(String guid, boolean forceRefresh, boolean forUpdate) throws ConsoleException
        {
        	return (DefServerListFlag) getObjectByGUID("DefServerListFlag", guid, null, forceRefresh, forUpdate);
        }

        //
        // Methods for adding the object to database.
        //

        public SemSite addSemSite(SemSite transportable) throws ConsoleException {
                // The typed add wrappers below all go through addObject with both flags false, so
                // each result is cached under the returned id and a null input or a null server
                // reply yields null.
                return (SemSite) addObject(transportable);
        }

        public SemDomain addSemDomain(SemDomain transportable) throws ConsoleException {
                // The domain is added under its own id as the domain context.
                return (SemDomain) addObjectForNewDomain(transportable, transportable.getId());
        }

        public SemClientGroupTree addSemClientGroupTree(SemClientGroupTree transportable) throws ConsoleException {
                return (SemClientGroupTree) addObject(transportable);
        }

        public SoftwarePackage addSoftwarePackage(SoftwarePackage transportable) throws ConsoleException {
                return (SoftwarePackage) addObject(transportable);
        }

        /**
         * The file is uploaded with an empty third argument; nothing is returned or cached, and a
         * null file is ignored.
         */
        public void addPhysicalFile(PhysicalFile physicalFile, String physicalFileName) throws ConsoleException {
                if (physicalFile == null) {
                        return;
                }
                TimeCounter c = new TimeCounter();
                GUIManager.addPhysicalFile(physicalFile, physicalFileName, "");
                logger.log(Level.INFO,"    ADD Physical file  " + physicalFileName + "  " + c);
        }

        public SeEnforcerPolicy addSeEnforcerPolicy(SeEnforcerPolicy transportable) throws ConsoleException {
                return (SeEnforcerPolicy) addObject(transportable);
        }

        public SeSwitchEnforcementPolicy addSeSwitchEnforcementPolicy(SeSwitchEnforcementPolicy transportable) throws ConsoleException {
                return (SeSwitchEnforcementPolicy) addObject(transportable);
        }

        public SeRadiusServerGroup addSeRadiusServerGroup(SeRadiusServerGroup transportable) throws ConsoleException {
                return (SeRadiusServerGroup) addObject(transportable);
        }

        public SemSiteState addSemSiteState(SemSiteState transportable) throws ConsoleException
        {
                // State adds take the owner id from the object itself, so the argument must be
                // non-null before addStateObject's own null check is reached.
                return (SemSiteState) addStateObject(transportable, transportable.getOwnerId());
        }

        public SemServerState addSemServerState(SemServerState transportable) throws ConsoleException
        {
                return (SemServerState) addStateObject(transportable, transportable.getOwnerId());
        }

        public DatabaseState addDatabaseState(DatabaseState transportable) throws ConsoleException
        {
                return (DatabaseState) addStateObject(transportable, transportable.getOwnerId());
        }

        public SemEnforcerState addSemEnforcerState(SemEnforcerState transportable) throws ConsoleException
        {
                return (SemEnforcerState) addStateObject(transportable, transportable.getOwnerId());
        }

        public SemDomainState addSemDomainState(SemDomainState transportable) throws ConsoleException
        {
            return (SemDomainState) addStateObject(transportable, transportable.getOwnerId());
        }

        /**
         * Uses the same owner-stamping as addStateObject, but through a dedicated server call; the
         * result is not cached.
         */
        public AdministratorState addAdministratorState(AdministratorState newAdministratorState) throws ConsoleException {
                if (newAdministratorState == null) {
                        return null;
                }

                String ownerId = newAdministratorState.getOwnerId();
                if (ownerId == null || ownerId.length() == 0) {
                        return null;
                }

                MetadataAttributes metadata = new MetadataAttributes();
                metadata.setOwner(new GUID(ownerId));
                newAdministratorState.setMetadataAttributes(metadata);

                TimeCounter c = new TimeCounter();
                AdministratorState returnedObject = GUIManager.addAdministratorState(newAdministratorState);
                System.out.println(">>> addAdministratorState  " + newAdministratorState.getId() + "  " + c);

                return returnedObject;
        }

        public SemGroupPolicy addSemGroupPolicy(SemGroupPolicy transportable) throws ConsoleException {
                return (SemGroupPolicy) addObject(transportable);
        }

        public SemAgentPolicy addSemAgentPolicy(SemAgentPolicy transportable) throws ConsoleException {
                return (SemAgentPolicy) addObject(transportable);
        }

        public SemLocationConfig addSemLocationConfig(SemLocationConfig transportable) throws ConsoleException {
                return (SemLocationConfig) addObject(transportable);
        }

        public SemServerList addSemServerList(SemServerList transportable) throws ConsoleException {
                return (SemServerList) addObject(transportable);
        }

        public SoftwareDeploymentPolicy addSoftwareDeploymentPolicy(SoftwareDeploymentPolicy transportable) throws ConsoleException {
                return (SoftwareDeploymentPolicy) addObject(transportable);
        }

        public SoApplicationGroup addSoApplicationGroup(SoApplicationGroup transportable) throws ConsoleException {
                return (SoApplicationGroup) addObject(transportable);
        }

        public SoTimeGroup addSoTimeGroup(SoTimeGroup transportable) throws ConsoleException {
                return (SoTimeGroup) addObject(transportable);
        }

        public FwNetworkServiceGroup addFwNetworkServiceGroup(FwNetworkServiceGroup transportable) throws ConsoleException {
                return (FwNetworkServiceGroup) addObject(transportable);
        }

        public FwNetworkHostGroup addFwNetworkHostGroup(FwNetworkHostGroup transportable) throws ConsoleException {
                return (FwNetworkHostGroup) addObject(transportable);
        }

        public FwNetworkInterfaceGroup addFwNetworkInterfaceGroup(FwNetworkInterfaceGroup transportable) throws ConsoleException {
                return (FwNetworkInterfaceGroup) addObject(transportable);
        }

        public FwFirewallPolicy addFwFirewallPolicy(FwFirewallPolicy transportable) throws ConsoleException {
                return (FwFirewallPolicy) addObject(transportable);
        }

        public HiHostIntegrityPolicy addHiHostIntegrityPolicy(HiHostIntegrityPolicy transportable) throws ConsoleException {
                return (HiHostIntegrityPolicy) addObject(transportable);
        }

        public HiReqTemplateLibrary addHiReqTemplateLibrary(HiReqTemplateLibrary transportable) throws ConsoleException {
                return (HiReqTemplateLibrary) addObject(transportable);
        }

        public OpAppProtTemplateLibrary addOpAppProtTemplateLibrary(OpAppProtTemplateLibrary transportable) throws ConsoleException {
                return (OpAppProtTemplateLibrary) addObject(transportable);
        }

        public OpAppProtTemplate addOpAppProtTemplate(OpAppProtTemplate transportable) throws ConsoleException {
                return (OpAppProtTemplate) addObject(transportable);
        }

        public OpAppProtectionPolicy addOpAppProtectionPolicy(OpAppProtectionPolicy transportable) throws ConsoleException {
                return (OpAppProtectionPolicy) addObject(transportable);
        }

        public FwIdsLibrary addFwIdsLibrary(FwIdsLibrary transportable) throws ConsoleException {
                return (FwIdsLibrary) addObject(transportable);
        }

        public ComputerImage addComputerImage(ComputerImage transportable) throws ConsoleException {
                return (ComputerImage) addObject(transportable);
        }

        public BufferOverrunAppComPack addBufferOverrunAppComPack(BufferOverrunAppComPack transportable) throws ConsoleException {
        	return (BufferOverrunAppComPack) addObject(transportable);
        }

        public OpDevice addOpDevice(OpDevice transportable) throws ConsoleException {
                return (OpDevice) addObject(transportable);
        }

        public CustomizedQueryPool addCustomizedQueryPool(CustomizedQueryPool transportable) throws ConsoleException {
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

        public LuDownloadedContentArray addLuDownloadedContentArray(LuDownloadedContentArray transportable) throws ConsoleException {
                return (LuDownloadedContentArray) addObject(transportable);
        }

        public LuSesmContentCatalog addLuSesmContentCatalog(LuSesmContentCatalog transportable) throws ConsoleException {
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

        public ClientInstallationSettings addClientInstallationSettings(ClientInstallationSettings transportable) throws ConsoleException {
                return (ClientInstallationSettings) addObject(transportable);
        }

        public ClientInstallationFeatures addClientInstallationFeatures(ClientInstallationFeatures transportable) throws ConsoleException {
        	return (ClientInstallationFeatures) addObject(transportable);
        }

        public DefServerListFlag addDefServerListFlag(DefServerListFlag transportable) throws ConsoleException {
        	return (DefServerListFlag) addObject(transportable);
        }

        //
        // Methods for deleting the object from database.
        //

        public void deleteSemSite(SemSite transportable) throws ConsoleException {
                // The typed delete wrappers below all use deleteObject, so each removes both cache
                // entries only after the server delete returns.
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

        public void deleteSeSwitchEnforcementPolicy(SeSwitchEnforcementPolicy transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteSeRadiusServerGroup(SeRadiusServerGroup transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteSemSiteState(SemSiteState transportable) throws ConsoleException
        {
                deleteObject(transportable);
        }

        public void deleteSemServerState(SemServerState transportable) throws ConsoleException
        {
                deleteObject(transportable);
        }

        public void deleteDatabaseState(DatabaseState transportable) throws ConsoleException
        {
                deleteObject(transportable);
        }

        public void deleteSemEnforcerState(SemEnforcerState transportable) throws ConsoleException
        {
                deleteObject(transportable);
        }

        public void deleteSemDomainState(SemDomainState transportable) throws ConsoleException
        {
                deleteObject(transportable);
        }

        /**
         * Evicts both caches after the server delete, even though this class never caches
         * administrator state; the removal has no effect unless another path stored that id.
         */
        public void deleteAdministratorState(AdministratorState administratorState) throws ConsoleException {
                if (administratorState == null) {
                        return;
                }
                TimeCounter c = new TimeCounter();
                GUIManager.deleteAdministratorState(administratorState);
                System.out.println(">>> deleteAdministratorState  " + administratorState.getId() + "  " + c);

                this.cache.remove(administratorState.getId());
                this.objInfoCache.remove(administratorState.getId());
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

        public void deleteFwNetworkServiceGroup(FwNetworkServiceGroup transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteFwNetworkHostGroup(FwNetworkHostGroup transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteFwNetworkInterfaceGroup(FwNetworkInterfaceGroup transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteFwFirewallPolicy(FwFirewallPolicy transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteHiHostIntegrityPolicy(HiHostIntegrityPolicy transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteHiReqTemplateLibrary(HiReqTemplateLibrary transportable) throws ConsoleException {
                deleteObject(transportable);
        }

        public void deleteOpAppProtTemplateLibrary(OpAppProtTemplateLibrary transportable) throws ConsoleException {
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

        public void deleteBufferOverrunAppComPack(BufferOverrunAppComPack transportable) throws ConsoleException {
        	deleteObject(transportable);
        }

        public void deleteOpDevice(OpDevice transportable) throws ConsoleException {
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

        public void deleteLuDownloadedContentArray(LuDownloadedContentArray transportable) throws ConsoleException {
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

        //
        // Methods for updating the object in database.
        //

        public SemConfigRoot updateSemConfigRoot(String updatePolicy, SemConfigRoot transportable) throws ConsoleException {
                // The typed update wrappers below all use updateObject: clean objects come back
                // unchanged, dirty ones are evicted, sent with updatePolicy and re-cached from the
                // server's reply.
                return (SemConfigRoot) updateObject(updatePolicy, transportable);
        }

        /**
         * The optional flag wins over the default. Any exception, including a NullPointerException
         * from a null root, is caught and only printed, so the caller is never told that the
         * update failed.
         */
        public void updatePasswordRecoveryFile(SemConfigRoot transportable)
        {
            try {
                Boolean isPSWRecoverable = (transportable.getOptIsPSWRecoverable() == null) ?
                                transportable.getDefIsPSWRecoverable(): transportable.getOptIsPSWRecoverable();
                GUIManager.updatePasswordRecovryFile("resetPassword", isPSWRecoverable.toString());
            } catch (Exception e) {
                System.out.println ("Failed to update local cache password config file");
            }
        }
        public SemSite updateSemSite(String updatePolicy, SemSite transportable) throws ConsoleException {
                return (SemSite) updateObject(updatePolicy, transportable);
        }

        public SemDomain updateSemDomain(String updatePolicy, SemDomain transportable) throws ConsoleException {
                return (SemDomain)updateObject(updatePolicy, transportable);
        }

        /**
         * Only a dirty tree is sent; a clean one is returned without a server call. The cache
         * entry is not removed first, and the returned tree is cached under its own id.
         */
        public SemClientGroupTree deleteClientGroup(SemClientGroupTree transportable, String groupId) throws ConsoleException {
                if (transportable == null) {
                        return transportable;
                }

                if (!transportable.isDirty()) {
                        return transportable;
                }

                TimeCounter c = new TimeCounter();

                TopLevelObject returnedObject =
                        GUIManager.deleteClientGroup(transportable, groupId);

                // The log label reads UpdateObject although the call deleted a client group.
                System.out.println(">>> UpdateObject  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + " " + c);

                if (returnedObject == null) {
                        return null;
                }

                putIntoCache(returnedObject.getId(), returnedObject);

                return (SemClientGroupTree)returnedObject;
        }

        public SoftwarePackage updateSoftwarePackage(String updatePolicy, SoftwarePackage transportable) throws ConsoleException {
                return (SoftwarePackage) updateObject(updatePolicy, transportable);
        }

        public SemSiteState updateSemSiteState(String updatePolicy, SemSiteState transportable) throws ConsoleException
        {
                // State updates pass the object's own owner id to updateStateObject, so the
                // results are not cached.
                return (SemSiteState) updateStateObject(updatePolicy, transportable, transportable.getOwnerId());
        }

        public SemServerState updateSemServerState(String updatePolicy, SemServerState transportable) throws ConsoleException
        {
                return (SemServerState) updateStateObject(updatePolicy, transportable, transportable.getOwnerId());
        }

        public DatabaseState updateDatabaseState(String updatePolicy, DatabaseState transportable) throws ConsoleException
        {
                return (DatabaseState) updateStateObject(updatePolicy, transportable, transportable.getOwnerId());
        }

        public SemEnforcerState updateSemEnforcerState(String updatePolicy, SemEnforcerState transportable) throws ConsoleException
        {
                return (SemEnforcerState) updateStateObject(updatePolicy, transportable, transportable.getOwnerId());
        }

        public SemDomainState updateSemDomainState(String updatePolicy, SemDomainState transportable) throws ConsoleException
        {
            return (SemDomainState) updateStateObject(updatePolicy, transportable, transportable.getOwnerId());
        }

        /**
         * The options value goes to the server unchanged. The owner GUID is stamped into the
         * metadata, created if needed, and the result is not cached.
         */
        public AdministratorState updateAdministratorState(AdministratorState administratorState, int options) throws ConsoleException {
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
                System.out.println(">>> UpdateAdministratorState  " + administratorState.getId() + "  " + c);
                return obj;
        }

        public SemGroupPolicy updateSemGroupPolicy(String updatePolicy, SemGroupPolicy transportable) throws ConsoleException {
                return (SemGroupPolicy) updateObject(updatePolicy, transportable);
        }

        public SemAgentPolicy updateSemAgentPolicy(String updatePolicy, SemAgentPolicy transportable) throws ConsoleException {
                return (SemAgentPolicy) updateObject(updatePolicy, transportable);
        }

        public SemLocationConfig updateSemLocationConfig(String updatePolicy, SemLocationConfig transportable) throws ConsoleException {
                return (SemLocationConfig) updateObject(updatePolicy, transportable);
        }

        public SemServerList updateSemServerList(String updatePolicy, SemServerList transportable) throws ConsoleException {
                return (SemServerList) updateObject(updatePolicy, transportable);
        }

        public SoftwareDeploymentPolicy updateSoftwareDeploymentPolicy(String updatePolicy, SoftwareDeploymentPolicy transportable) throws ConsoleException {
                return (SoftwareDeploymentPolicy) updateObject(updatePolicy, transportable);
        }

        public SoApplicationGroup updateSoApplicationGroup(String updatePolicy, SoApplicationGroup transportable) throws ConsoleException {
                return (SoApplicationGroup) updateObject(updatePolicy, transportable);
        }

        public SoTimeGroup updateSoTimeGroup(String updatePolicy, SoTimeGroup transportable) throws ConsoleException {
                return (SoTimeGroup) updateObject(updatePolicy, transportable);
        }

        public FwNetworkServiceGroup updateFwNetworkServiceGroup(String updatePolicy, FwNetworkServiceGroup transportable) throws ConsoleException {
                return (FwNetworkServiceGroup) updateObject(updatePolicy, transportable);
        }

        public FwNetworkHostGroup updateFwNetworkHostGroup(String updatePolicy, FwNetworkHostGroup transportable) throws ConsoleException {
                return (FwNetworkHostGroup) updateObject(updatePolicy, transportable);
        }

        public FwNetworkInterfaceGroup updateFwNetworkInterfaceGroup(String updatePolicy, FwNetworkInterfaceGroup transportable) throws ConsoleException {
                return (FwNetworkInterfaceGroup) updateObject(updatePolicy, transportable);
        }

        public FwFirewallPolicy updateFwFirewallPolicy(String updatePolicy, FwFirewallPolicy transportable) throws ConsoleException {
                return (FwFirewallPolicy) updateObject(updatePolicy, transportable);
        }

        public HiHostIntegrityPolicy updateHiHostIntegrityPolicy(String updatePolicy, HiHostIntegrityPolicy transportable) throws ConsoleException {
                return (HiHostIntegrityPolicy) updateObject(updatePolicy, transportable);
        }

        public OpAppProtTemplateLibrary updateOpAppProtTemplateLibrary(String updatePolicy, OpAppProtTemplateLibrary transportable) throws ConsoleException {
                return (OpAppProtTemplateLibrary) updateObject(updatePolicy, transportable);
        }

        public OpAppProtTemplate updateOpAppProtTemplate(String updatePolicy, OpAppProtTemplate transportable) throws ConsoleException {
                return (OpAppProtTemplate) updateObject(updatePolicy, transportable);
        }

        public OpAppProtectionPolicy updateOpAppProtectionPolicy(String updatePolicy, OpAppProtectionPolicy transportable) throws ConsoleException {
                return (OpAppProtectionPolicy) updateObject(updatePolicy, transportable);
        }

        public FwIdsLibrary updateFwIdsLibrary(String updatePolicy, FwIdsLibrary transportable) throws ConsoleException {
                return (FwIdsLibrary) updateObject(updatePolicy, transportable);
        }

        public HiReqTemplateLibrary updateHiReqTemplateLibrary(String updatePolicy, HiReqTemplateLibrary transportable) throws ConsoleException {
                return (HiReqTemplateLibrary) updateObject(updatePolicy, transportable);
        }

        public ComputerImage updateComputerImage(String updatePolicy, ComputerImage transportable) throws ConsoleException {
                return (ComputerImage) updateObject(updatePolicy, transportable);
        }

        public BufferOverrunAppComPack updateBufferOverrunAppComPack(String updatePolicy, BufferOverrunAppComPack transportable) throws ConsoleException {
        	return (BufferOverrunAppComPack) updateObject(updatePolicy, transportable);
        }

        public OpDevice updateOpDevice(String updatePolicy, OpDevice transportable) throws ConsoleException {
                return (OpDevice) updateObject(updatePolicy, transportable);
        }

        public CustomizedQueryPool updateCustomizedQueryPool(String updatePolicy, CustomizedQueryPool transportable) throws ConsoleException {
                return (CustomizedQueryPool) updateObject(updatePolicy, transportable);
        }

        public PluginConfig updatePluginConfig(String updatePolicy, PluginConfig transportable) throws ConsoleException {
                return (PluginConfig) updateObject(updatePolicy, transportable);
        }

        public AvPolicy updateAvPolicy(String updatePolicy, AvPolicy transportable) throws ConsoleException {
                return (AvPolicy) updateObject(updatePolicy, transportable);
        }

        public LuPolicy updateLuPolicy(String updatePolicy, LuPolicy transportable) throws ConsoleException {
                return (LuPolicy) updateObject(updatePolicy, transportable);
        }

        public LuDownloadedContentArray updateLuDownloadedContentArray(String updatePolicy, LuDownloadedContentArray transportable) throws ConsoleException {
                return (LuDownloadedContentArray) updateObject(updatePolicy, transportable);
        }

        public LuSesmContentCatalog updateLuSesmContentCatalog(String updatePolicy, LuSesmContentCatalog transportable) throws ConsoleException {
                return (LuSesmContentCatalog) updateObject(updatePolicy, transportable);
        }

        public PolicyOverride updatePolicyOverride(String updatePolicy, PolicyOverride transportable) throws ConsoleException {
                return (PolicyOverride) updateObject(updatePolicy, transportable);
        }

        public Command updateCommand(String updatePolicy, Command transportable) throws ConsoleException {
                return (Command) updateObject(updatePolicy, transportable);
        }

        public IdsPolicy updateIdsPolicy(String updatePolicy, IdsPolicy transportable) throws ConsoleException {
                return (IdsPolicy) updateObject(updatePolicy, transportable);
        }

        public LuContentPolicy updateLuContentPolicy(String updatePolicy, LuContentPolicy transportable) throws ConsoleException {
                return (LuContentPolicy) updateObject(updatePolicy, transportable);
        }

        public ClientInstallationSettings updateClientInstallationSettings(String updatePolicy, ClientInstallationSettings transportable) throws ConsoleException {
                return (ClientInstallationSettings) updateObject(updatePolicy, transportable);
        }

        public ClientInstallationFeatures updateClientInstallationFeatures(String updatePolicy, ClientInstallationFeatures transportable) throws ConsoleException {
                return (ClientInstallationFeatures) updateObject(updatePolicy, transportable);
        }

        public DefServerListFlag updateDefServerListFlag(String updatePolicy, DefServerListFlag transportable) throws ConsoleException {
                return (DefServerListFlag) updateObject(updatePolicy, transportable);
        }

        /**
         * Adds, updates and deletes multiple objects in one transaction.
         *
         * @param updatePolicy
         * @param transportableObjectEntryList
         */
        public Map<String, Object> updateObject(String updatePolicy, List<UpdateObjectEntry> transportableObjectEntryList) throws ConsoleException {
                // Runs the batch without any entries flagged to omit the domain.
                return updateObject(updatePolicy, transportableObjectEntryList, null);
        }

        /**
         * Adds, updates and deletes multiple objects in one transaction.
         * Added objects contained in omitDomainTransportableObjectEntryList are
         * added with the omitDomain flag set.
         *
         * @param updatePolicy
         * @param transportableObjectEntryList
         * @param omitDomainTransportableObjectEntryList (allows to be null)
         *
         * @return refetched added/updated objects keyed by id, plus the list of
         *         changed ids under KEY_CHANGED_IDSET
         */
        public Map<String, Object> updateObject(String updatePolicy, List<UpdateObjectEntry> transportableObjectEntryList,
                                                List<TopLevelObject> omitDomainTransportableObjectEntryList) throws ConsoleException {
                // First pass: every entry is performed under one server transaction. Any
                // ConsoleException rolls the transaction back and is rethrown; other exception
                // types propagate without a rollback call. After the commit, a second pass evicts
                // and refetches the touched objects. The result maps ids to refetched objects,
                // plus the changed-id list.
                final TimeCounter c = new TimeCounter();
                logger.log(Level.INFO,"=========== DatabaseManager::updateObject() begin =================");

                // A null list counts as empty: the empty result map is returned before any
                // transaction starts, and it does not contain KEY_CHANGED_IDSET.
                final int len = (transportableObjectEntryList == null) ? 0 : transportableObjectEntryList.size();

                Map<String, Object> resultTable = new HashMap<String, Object>();

                // don't do anything if we have nothing to update
                if (len == 0) {
                        return resultTable;
                }

                GUID transactionID = GUIManager.startTransaction(updatePolicy);
                // The list is placed in the result before it is filled, so it holds every id
                // added, updated or deleted in order, duplicates included.
                List<String> changedIdList = new ArrayList<String>(3);

                resultTable.put(KEY_CHANGED_IDSET, changedIdList);
                try {
                        Iterator<UpdateObjectEntry> updateIterator = transportableObjectEntryList.iterator();

                        while (updateIterator.hasNext()) {
                                UpdateObjectEntry transportable = updateIterator.next();

                                // Null entries are skipped here and again in the refetch pass.
                                if (transportable == null) {
                                        continue;
                                }

                                switch (transportable.action) {
                                case UpdateObjectEntry.ADD:

                                        // set the current administrator as creator of a newly added policy
                                        if (transportable.object instanceof EnabledObject) {
                                                boolean policyFlag = false;
                                                String policyName = null;
                                                if (transportable.object instanceof LuPolicy) {
                                                        final LuPolicy luPolicy = (LuPolicy)transportable.object;
                                                        luPolicy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Live Update Policy";

                                                } else if (transportable.object instanceof AvPolicy) {
                                                        final AvPolicy avPolicy = (AvPolicy)transportable.object;
                                                        avPolicy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Virus and Spyware Protection Policy";
                                                } else if (transportable.object instanceof IdsPolicy) {
                                                        final IdsPolicy idsPolicy = (IdsPolicy)transportable.object;
                                                        idsPolicy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Intrusion Prevention Policy";
                                                } else if (transportable.object instanceof FwFirewallPolicy) {
                                                        final FwFirewallPolicy fwFirewallPolicy = (FwFirewallPolicy)transportable.object;
                                                        fwFirewallPolicy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Firewall Policy";
                                                } else if (transportable.object instanceof OpAppProtectionPolicy) {
                                                        final OpAppProtectionPolicy opAppProtectionPolicy = (OpAppProtectionPolicy)transportable.object;
                                                        opAppProtectionPolicy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Application and Device Control Policy";
                                                } else if (transportable.object instanceof PolicyOverride) {
                                                        final PolicyOverride policyOverride = (PolicyOverride)transportable.object;
                                                        policyOverride.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Exceptions Policy";
                                                } else if (transportable.object instanceof HiHostIntegrityPolicy) {
                                                        final HiHostIntegrityPolicy hiHostIntegrityPolicy = (HiHostIntegrityPolicy)transportable.object;
                                                        hiHostIntegrityPolicy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Host Integrity Policy";
                                                } else if (transportable.object instanceof UpgradePolicy) {
                                                        final UpgradePolicy policy = (UpgradePolicy) transportable.object;
                                                        policy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Upgrade Policy";
                                                } else if (transportable.object instanceof AdaptivePolicy) {
                                                        final AdaptivePolicy policy = (AdaptivePolicy) transportable.object;
                                                        policy.setOptCreator(getCurrentAdministrator().getName());
                                                        policyFlag = true;
                                                        policyName = "Adaptive Protection Policy";
                                                }

                                                // The creator change is logged once per added
                                                // policy, using the display label chosen in the
                                                // branch above.
                                                if (policyFlag == true) {
                                                        logger.log(Level.INFO,"   Changing the creator of the " + policyName + " to " + getCurrentAdministrator().getName());
                                                }
                                        }

                                        TopLevelObject returnedObject;
                                        // Membership uses List.contains, and therefore equals on
                                        // the object. Objects in the omit-domain list are added
                                        // with the flag true and are never scrutinized; only the
                                        // other added objects are logged when they are domains or
                                        // admin arrays.
                                        if (omitDomainTransportableObjectEntryList != null &&
                                                        omitDomainTransportableObjectEntryList.contains(transportable.object)) {
                                                returnedObject = GUIManager.addObject(transportable.object, "",
                                                                                                transactionID.toString(), true);
                                        } else {
                                                returnedObject = GUIManager.addObject(transportable.object, "",
                                                                                                transactionID.toString(), false);

                                                if (returnedObject instanceof SysAdministratorArray || returnedObject instanceof SemDomain) {
                                                        scrutinizeTopLevelObject(returnedObject);
                                                }
                                        }

                                        // Added objects are not cached in this pass; they are
                                        // cached only when the second pass refetches them.
                                        changedIdList.add(transportable.getId());

                                        if (transportable.object != null) {
                                                logger.log(Level.INFO,"    ADD  " + transportable.object.getClass().getName() + "  "
                                                                                + transportable.object.getId() + "  " + c);
                                        }

                                        break;
                                case UpdateObjectEntry.UPDATE:

                                        // A clean UPDATE entry makes no server call and is not
                                        // recorded as changed. Inside the switch, continue moves
                                        // straight to the next entry in the loop.
                                        if (!transportable.isDirty()) {
                                                continue;
                                        }

                                        // The entry is evicted before the server update, so a
                                        // failing transaction cannot leave an old copy in the
                                        // cache.
                                        removeObjectFromCache(transportable.getId());

                                        returnedObject = GUIManager.updateObject(transportable.object, updatePolicy, transactionID.toString());

                                        if(returnedObject instanceof SysAdministratorArray || returnedObject instanceof SemDomain) {
                                        	scrutinizeTopLevelObject(returnedObject);
                                        }

                                        changedIdList.add(transportable.getId());

                                        logger.log(Level.INFO,"    UPDATE  " + transportable.object.getClass().getName() + "  "
                                                                        + transportable.object.getId() + "  " + c);
                                        break;
                                case UpdateObjectEntry.DELETE:
                                        // Deletions are also evicted before the server call; the
                                        // second pass never refetches them.
                                        removeObjectFromCache(transportable.getId());

                                        GUIManager.deleteObject(transportable.object, transactionID.toString());
                                        changedIdList.add(transportable.getId());

                                        logger.log(Level.INFO,"    DELETE  " + transportable.object.getClass().getName() + "  "
                                                                        +transportable.object.getId() + "  " + c);
                                        break;
                                }
                        }

                        // if we reached this point, commit the db changes
                        GUIManager.commitTransaction(transactionID.toString());
                        logger.log(Level.INFO,"    Commit transaction: " + c);

                }
                catch (ConsoleException ex) {
                        // abort the db changes
                        GUIManager.rollbackTransaction(transactionID.toString());

                        // throw back the original exception
                        throw ex;
                }

                // Second pass, after the commit: refreshes the cache so it reflects what the
                // transaction wrote.
                Iterator<UpdateObjectEntry> refetchIterator  = transportableObjectEntryList.iterator();

                while (refetchIterator.hasNext()) {
                        UpdateObjectEntry entry = refetchIterator.next();

                        if (entry == null) {
                                continue;
                        }

                        // update or delete will be reflected in the cache
                        // whereas add will not.
                        if (entry.action != UpdateObjectEntry.ADD) {
                                // Updated and deleted ids are evicted a second time after the
                                // commit, dropping any copy stored between the first eviction and
                                // now.
                                removeObjectFromCache(entry.getId());
                        }

                        // do not refetch the objects we deleted.
                        if (entry.action == UpdateObjectEntry.DELETE) {
                                continue;
                        }

                        // Clean update entries are returned as given, keyed by their id, and only
                        // when the id is non-blank and the object is non-null; they are never
                        // refetched.
                        if (entry.action == UpdateObjectEntry.UPDATE && !entry.isDirty()) {
                                // for not dirty objects we don't get or refetch them.
                                // just return an id and object pair.
                                String entryId = entry.getId();
                                TopLevelObject entryObject = entry.object;

                                if (entryId != null && entryId.trim().length() != 0 && entryObject != null) {
                                    resultTable.put(entry.getId(), entry.object);
                                }

                                continue;
                        }

                        // Any added or updated id that also appears as a DELETE anywhere in the
                        // list is skipped. For example, [ADD X, DELETE X] leaves X out of the
                        // result and out of the cache.
                        if (isObjectDeleted(entry, transportableObjectEntryList)) {
                                removeObjectFromCache(entry.getId());
                                continue;
                        }

                        final String type = entry.getObjectTypeName();
                        final String guid = entry.getId();

                        // Each object is refetched in its own server call. A null reply is still
                        // stored in the result map with a null value, but only non-null objects
                        // are cached.
                        TopLevelObject refetchedObject = GUIManager.getObject(type, guid);
                        logger.log(Level.INFO,"    GETOBJ  " + type + "  " + guid + "  " + c);
                        resultTable.put(guid, refetchedObject);

                        if (refetchedObject != null) {
                                putIntoCache(guid, refetchedObject);
                        }
                }

                logger.log(Level.INFO,"=========== DatabaseManager::updateObject() end =================");

                return resultTable;
        }

        /**
         * Get all group locations and put them into the cache.
         */
        public HashMap<String, TopLevelObject> getAllGroupLocations() throws ConsoleException {
                // Every location returned is cached under its own id on each call, so repeated
                // calls overwrite the previous copies.
                final HashMap<String, TopLevelObject> locationMap = GUIManager.getAllGroupLocations();
                for (final TopLevelObject obj : locationMap.values()) {
                        putIntoCache(obj.getId(), obj);
                }
                return locationMap;
        }

        /**
         * Passes the list through directly; none of the policies are cached.
         */
        public ArrayList<LuContentPolicy> getAllLuContentPolicies() throws ConsoleException {
                return GUIManager.getAllLuContentPolicies();
        }


        /**
         * The license is sent with the given flow, and the first child of the returned schema is
         * taken as the resulting chain; nothing is cached.
         */
        public LicenseChain importLicense(LicenseChain transportable, LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException
        {
            if (transportable == null) {
                return null;
            }

            TimeCounter c = new TimeCounter();
            AbstractSchema schema = GUIManager.importLicense(transportable,licenseFlow);
            logger.log(Level.INFO,">>> ImportLicense  " + transportable.getClass().getName() + "  "
                            + transportable.getId() + " " + c);
            return (LicenseChain) schema.getChildren().get(0);
        }

        /**
         * Import a trialware license.
         *
         * @param transportable
         * @return
         * @throws ConsoleException
         */
        public TrialwareLicense importLicense(TrialwareLicense transportable) throws ConsoleException
        {
                // Trialware always uses the new-license flow, and the first child of the reply is
                // cast to TrialwareLicense.
                if (transportable == null) {
                        return null;
                }
                TimeCounter c = new TimeCounter();
                AbstractSchema schema =
                        GUIManager.importLicense(transportable,LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_NEW);
                logger.log(Level.INFO,">>> ImportLicense  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + " " + c);
                return (TrialwareLicense) schema.getChildren().get(0);
        }

        /**
         * Renewal for console license
         *
         * @param transportable
         * @return
         * @throws ConsoleException
         */
        public LicenseChain renewLicense(LicenseChain transportable) throws ConsoleException
        {
                // Renewal returns the first child of the server's schema as the renewed chain; a
                // null input returns null without a server call.
                if (transportable == null) {
                        return null;
                }

                TimeCounter c = new TimeCounter();

                AbstractSchema schema = GUIManager.renewLicense(transportable);
                logger.log(Level.INFO,">>> RenewLicense  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + " " + c);
                return (LicenseChain) schema.getChildren().get(0);
        }

        /**
         * License deletions do not touch either cache; a null input returns without a server call.
         */
        public void deleteLicense(LicenseChain transportable) throws ConsoleException
        {
                if (transportable == null) {
                        return;
                }

                TimeCounter c = new TimeCounter();

                GUIManager.deleteLicense(transportable);
                logger.log(Level.INFO,">>> DeleteLicense  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + " " + c);
        }

        public void deleteLicense(ElsLicense transportable) throws ConsoleException
        {
                if (transportable == null) {
                        return;
                }

                TimeCounter c = new TimeCounter();

                GUIManager.deleteLicense(transportable);
                logger.log(Level.INFO,">>> DeleteLicense  " + transportable.getClass().getName() + "  "
                                + transportable.getId() + " " + c);
        }


        /**
         * Each setting, including the three hash values, is forwarded to the server as a string
         * unchanged, and no cache entry is changed.
         */
        public void updateClientGroupPasswordSettings(String clientGroupId, String askPwdExit, String askPwdOpenGui, String askPwdProfile,
                        String askPwdUninstall, String askPwdCleanwipe, String passwordHash, String password2Hash, String password3Hash,
                        String applyToSubGroups) throws ConsoleException {
                GUIManager.updateClientGroupPasswordSettings(clientGroupId, askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall,
                                  askPwdCleanwipe, passwordHash, password2Hash, password3Hash, applyToSubGroups);
        }

        /**
         * Performs a linear scan that matches by id and returns true on any DELETE entry, so the
         * refetch pass costs one scan per entry, quadratic in the list size.
         */
        private boolean isObjectDeleted(UpdateObjectEntry entry, List<UpdateObjectEntry> transportableList) {
                Iterator<UpdateObjectEntry> iterator = transportableList.iterator();

                while (iterator.hasNext()) {
                        UpdateObjectEntry thisEntry = iterator.next();

                        if (thisEntry != null && thisEntry.getId().equals(entry.getId())) {
                                if (thisEntry.action == UpdateObjectEntry.DELETE) {
                                        return true;
                                }
                        }
                }

                return false;
        }

        /**
         * Logs the password safe state of the administrators of a SysAdministratorArray or SemDomain.
         */
        private void scrutinizeTopLevelObject(TopLevelObject obj) {
                // Only writes log lines; nothing is changed. For an administrator array, each
                // admin logs "on" when its hash is non-null and blank, and "off" otherwise. For a
                // domain, the result starts as on and becomes off at the first ACL admin with a
                // non-null, non-blank hash. So a null hash logs off in the array but counts as on
                // for a domain.
                if (obj != null) {
                        if (obj instanceof SysAdministratorArray) {
                                final SysAdministratorArray inputArray = (SysAdministratorArray) obj;
                                final Vector<AbstractSchema> semAdmins = inputArray.getChildren();
                                for (int i = 0; i < semAdmins.size(); i++) {
                                        final SemAdministrator admin = (SemAdministrator) semAdmins.get(i);

                                        if (admin.getOptPasswordHash() != null && admin.getOptPasswordHash().trim().equals("")) {
                                                ConsoleLogger.log("Password safe on for admin");
                                        } else {
                                                ConsoleLogger.log("Password safe off for admin");
                                        }
                                }
                        } else if (obj instanceof SemDomain) {
                                final SemDomain domain = (SemDomain) obj;
                                final AdministrativeConfig config = domain.getAdministrativeConfig();
                                boolean passwordSafe = true;

                                // A domain with no administrative config or no access control
                                // keeps the initial value and is logged as on.
                                if (config != null && config.getAccessControl() != null) {
                                    final AccessControl control = config.getAccessControl();
                                    if (control != null) {
                                        for (int i = 0; i < control.getACLItemCount(); i++) {
                                                final ACLItem item = control.getACLItem(i);
                                                final SemAdministrator admin = item.getSemAdministrator();

                                                if (admin.getOptPasswordHash() != null && !admin.getOptPasswordHash().trim().equals("")) {
                                                        passwordSafe = false;
                                                        break;
                                                }
                                        }
                                    }
                                }

                                if (passwordSafe == true) {
                                        ConsoleLogger.log("Password safe on for domain : " + domain.getName());
                                } else {
                                        ConsoleLogger.log("Password safe off for domain : " + domain.getName());
                                }
                        }
                }
        }
        
        /**
         * A poisoned entry is removed from both caches and reported as a miss. A non-poisoned
         * entry that yields null for the requested forUpdate mode is also a miss, but it stays in
         * the cache.
         */
        TopLevelObject getObjFromCache(String guid, boolean forUpdate) {
        	final CachedObject cObj = this.cache.get(guid);
        	if (cObj != null) {
        	    if (cObj.isPoisoned()) {
                        removeObjectFromCache(guid);
                        ConsoleLogger.logError("Warning: successfully removed poisoned object(id=" + guid + ") from object cache!");
                    } else {
    			final TopLevelObject obj = cObj.getTopLevelObject(forUpdate);
    			if (obj != null) {
    				return obj;
    			}
                    }
        	}
        	
        	return null;
        }

        /**
         * Put an object in the cache
         *
         * @param guid guid of the object
         * @param obj the object
         */
        void putIntoCache(String guid, TopLevelObject obj) {
            putIntoCache(guid, obj, false);
        }

        /**
         * Put an object into the cache
         *
         * @param guid guid of the object
         * @param obj the object
         * @param needClone whether need clone object
         */
        void putIntoCache(String guid, TopLevelObject obj, boolean needClone) {
                // Null ids are ignored because ConcurrentHashMap does not accept null keys.
                if (guid == null)
                        return;

                synchronized (highWaterMarkCountLock) {
                        Runtime rt = Runtime.getRuntime();
                        // Under memory pressure, finalization is run and the whole object cache is
                        // cleared while the ObjInfo cache is kept. This guid's entries are then
                        // removed from both maps and the put is skipped, so the caller still
                        // receives its object, but it is not cached.
                        if (needReleaseMemory()) {
                                ConsoleLogger.log("DataobjectManager >> putIntoCache: Don't have enough free memory!");
                                rt.runFinalization();
                                cache.clear();
                                highWaterMarkCount ++;

                                // After the 101st wipe, the log notes the high-water mark and the
                                // counter restarts from 0.
                                if (highWaterMarkCount > 100) {
                                        ConsoleLogger.log("DataobjectManager >> putIntoCache: Cache reached high water mark.");
                                        highWaterMarkCount = 0;
                                }

                                // don't allow puts on the object cache.
                                removeObjectFromCache(guid);
                                return;
                        }

                        // The object is wrapped with the clone flag, and then its ObjInfo summary
                        // is refreshed from the same object.
                        this.cache.put(guid, new CachedObject(obj, needClone));
                        putIntoObjInfoCache(guid, obj);
                }
        }

        /**
         * Compares against the heap currently reserved, not the maximum heap. For example, with a
         * total of 512 MB and 150 MB free, 150 < 153.6 is true, so the next put wipes the cache.
         */
        boolean needReleaseMemory() {
                return Runtime.getRuntime().freeMemory() < 0.3 * Runtime.getRuntime().totalMemory();
        }

        private void putIntoObjInfoCache(String guid, TopLevelObject obj) {
                // Only the listed policy types get a summary, and each is cast to NamedObject for
                // its name and description. Without metadata or a checksum, the method returns
                // before storing anything, so an older summary for the same guid is left as it
                // was.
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
                                objTypeName.equals("SemServerList") ||
                                objTypeName.equals("NtrPolicy") ||
                                objTypeName.equals("MemPolicy") ||
                                objTypeName.equals("UpgradePolicy") ||
                                objTypeName.equals("AdaptivePolicy")) {
                        ObjInfo info = new ObjInfo();
                        info.setId(guid);
                        info.setOptName(((NamedObject)obj).getName());
                        info.setOptDescription(((NamedObject)obj).getOptDescription());
                        MetadataAttributes meta = obj.getMetadataAttributes();
                        if (meta == null || meta.getChecksum() == null) {
                                return;
                        }

                        info.setOptChecksum(meta.getChecksum());

                        // Types that are not EnabledObject leave the disable flag unset in the
                        // summary.
                        if (obj instanceof EnabledObject) {
                            EnabledObject eObj = (EnabledObject)obj;

                            // we reverse the value here, since we need to store the not(Disabled)
                            info.setOptDisable(!Utility.getBooleanValue(eObj.getOptEnable(), eObj.getDefEnable()));
                        }

                        this.objInfoCache.put(guid, info);
                }
        }

        /**
         * Log in with the given admin name.
         */
        public SemLoginInfo login(String adminName, String password, String newPassword, String domainName, boolean switchToDoamin) throws ConsoleException {
                // Every TopLevelObject returned with the login is cached, and domains are logged
                // through scrutinizeTopLevelObject. The cast through Object lets the instanceof
                // test compile even if the compiler sees SemLoginInfo as unrelated to
                // AbstractSchema. If several login infos are returned, the last one wins; with
                // none, null is returned. Callers then pass the info to init.
                final SchemaContainer container = GUIManager.login(adminName, password, newPassword, domainName, switchToDoamin, false, null);
                SemLoginInfo info = null;

                for (final AbstractSchema object : container.getChildren()) {
                        if ((Object) object instanceof SemLoginInfo) {
                                info = (SemLoginInfo) (Object) object;
                        } else if (object instanceof TopLevelObject) {
                                final TopLevelObject topLevelObject = (TopLevelObject) object;
                                if (topLevelObject instanceof SemDomain) {
                                        scrutinizeTopLevelObject(topLevelObject);
                                }
                                putIntoCache(topLevelObject.getId(), topLevelObject, false);
                        }
                }
                return info;
        }

        /**
         * Log in with the given user name and smart card certificate.
         */
        public SemLoginInfo smartCardBasedLogin(String userName, String domainName, byte[] cert, CardTerminal cardTerminalHandle) throws ConsoleException {
                // Same handling as login, except that a null container returns null instead of
                // failing.
                final SchemaContainer container = GUIManager.login(userName, null, null, domainName, false, true, cert, cardTerminalHandle);
                SemLoginInfo info = null;

                if (container != null) {
                        for (final AbstractSchema object : container.getChildren()) {
                                if ((Object) object instanceof SemLoginInfo) {
                                        info = (SemLoginInfo) (Object) object;
                                } else if (object instanceof TopLevelObject) {
                                        final TopLevelObject topLevelObject = (TopLevelObject) object;
                                        if (topLevelObject instanceof SemDomain) {
                                                scrutinizeTopLevelObject(topLevelObject);
                                        }
                                        putIntoCache(topLevelObject.getId(), topLevelObject, false);
                                }
                        }
                }
                return info;
        }

        /**
         * Replaces the static reference without cancelling the previous timer; init calls
         * stopCasheRefreshTask first so the old one is not left running.
         */
        private static void createNewTimer() {
                timer = new Timer();
        }

        /**
         * A static nested task that looks up the singleton on every run, so after
         * setDataobjectManagerInstance it checks the new instance's caches.
         */
        static class CacheRefreshTask extends TimerTask {
                /**
                 * Up to ten reconnect attempts per pass, each one after a one-second pause.
                 */
                private static final int FAIL_CONNECT_RETRY_TIMES = 10;
                public CacheRefreshTask() {
                }

                @Override
                public void run() {
                        // Checks the object cache first, then the ids held only in the ObjInfo
                        // cache, so an id is compared against a single cache in each pass.
                        final DataobjectManager manager  = DataobjectManager.getInstance();

                        // check object cache first.
                        checkAndRefresh(manager, manager.getCachedObjectIds(), true /* refresh object cache*/, FAIL_CONNECT_RETRY_TIMES);
                        // then the ids held only in the objInfo cache
                        checkAndRefresh(manager, manager.getExtraCachedObjInfoIds(), false /* refresh objInfo cache */, FAIL_CONNECT_RETRY_TIMES);
                }

                /**
                 * Splits the ids into batches of 500, joins each batch with commas into the
                 * ID_LIST parameter, and asks the server for a table of ids and checksums. For
                 * example, 1,234 ids give batches [0,500), [500,1000) and [1000,1234), which is
                 * three calls.
                 */
                private void checkAndRefresh(DataobjectManager manager, Set<String> ids, boolean isCache, int retryTimes) {
                        if (ids == null || ids.size() == 0) {
                                return;
                        }

                        ArrayList<String> list = new ArrayList<String>();
                        list.addAll(ids);
                        int recordCountOnetime = 500;

                        for (int i = 0; i * recordCountOnetime < list.size(); i++) {
                                String inClause = getIdList(list, i * recordCountOnetime, (i+1) * recordCountOnetime);
                                RpcData rpc = new RpcData();
                                Utility.addSqlParameterToRpcData(rpc, "ID_LIST", inClause);
                        	SemTable table = null;
                        	try {
                        	    // Requests rows from offset 0, with the same 500-row limit as the
                        	    // batch size.
                        	    table = GUIManager.getSemTable(100 ,rpc,0 ,recordCountOnetime);
                        	} catch (ConsoleException ex) {
                        	    // For this one error code with retries left, the error is logged,
                        	    // the count reduced and the thread paused for one second; the
                        	    // recursive call then checks the whole id set again from the first
                        	    // batch. When that call returns, this batch's table is still null,
                        	    // so the batch is skipped and the loop moves on.
                        	    if (ex.getErrorCode() == -2147352576 && retryTimes > 0) {
                        	        ConsoleLogger.logError("Warning: Failed to connect to the server! Network problem may happen, retryTimes: " + retryTimes);
                        	        retryTimes--;

                        	        try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                ConsoleLogger.logError(e.getMessage());
                                            }

                                            this.checkAndRefresh(manager, ids, isCache, retryTimes);

                        	    } else {
                        	        // Other console errors are shown through ExceptionHandler.
                        	        // Only an error that requires a new login ends the pass;
                        	        // otherwise the loop continues with the next batch.
                        	        ExceptionHandler.handleConsoleException(ex, "com.ralrora.scm.console.util.consoleutil", "DataobjectManager.msg.information");
    	                                if (ex.needRelogin()) {
    	                                    return;
    	                                }
                        	    }
                        	} catch (Throwable ex) {
                        	    // Any other Throwable is logged and ends this pass; the timer
                        	    // still runs the task again in two seconds.
                        	    LoggerUtilities.logException(ex);
                        	    return;
                        	}

                        	// Converts the rows into an id-to-checksum map and hands it to the
                        	// object-cache check or the ObjInfo check, depending on which pass is
                        	// running.
                        	if (table != null) {
                                    Hashtable<String, String> checksumTable = readTable(table);

                                    if (isCache) {
                                        manager.checkAndRefreshCache(checksumTable);
                                    } else {
                                        manager.checkAndRefreshObjInfo(checksumTable);
                                    }
                               }
                        }
                }

                /**
                 * Clamps end to the list size and prefixes every id with a comma, then drops the
                 * first character. For example, [a,b,c] with start 0 and end 500 clamps to 3 and
                 * builds ",a,b,c", which becomes "a,b,c". The loop condition keeps start below the
                 * size, so at least one id is appended.
                 */
                private String getIdList(ArrayList<String> list, int start, int end) {
                    StringBuffer buffer = new StringBuffer();
                    end = end > list.size() ? list.size():end;

                    for (int i = start; i < end; i++) {
                        buffer.append("," + list.get(i));
                    }

                    return buffer.substring(1);
                }

                /**
                 * Decides which column holds the id from the first column's header: if it is named
                 * "ID" in any case, ids are read from column 0 and checksums from column 1,
                 * otherwise the other way round. A table without a header yields an empty map, so
                 * nothing is evicted, and rows with a null id or checksum are skipped.
                 */
                private Hashtable<String, String> readTable(SemTable semTable) {
                        Hashtable<String, String> table = new Hashtable<String, String>();
                        SemTableHeader header = semTable.getOptSemTableHeader();

                        if (header != null) {
                                int idIndex;
                                SemTableColumnHeader columnOneHeader = header.getSemTableColumnHeader(0);
                                String columnOneName = columnOneHeader.getColumnName();

                                if (columnOneName != null && columnOneName.equalsIgnoreCase("ID")) {
                                        idIndex = 0;
                                } else {
                                        idIndex = 1;
                                }

                                int rowCount = semTable.getSemTableRowCount();

                                for (int i = 0; i < rowCount; i++) {
                                        if (idIndex == 0) {
                                                String id =
                                                        semTable.getSemTableRow(i).getSemTableValue(0).getValue();
                                                String checksum =
                                                        semTable.getSemTableRow(i).getSemTableValue(1).getValue();

                                                if (id != null &&
                                                                checksum != null) {
                                                        table.put(id, checksum);
                                                }
                                        }

                                        if (idIndex == 1) {
                                                String id =
                                                        semTable.getSemTableRow(i).getSemTableValue(1).getValue();
                                                String checksum =
                                                        semTable.getSemTableRow(i).getSemTableValue(0).getValue();

                                                if (id != null &&
                                                                checksum != null) {
                                                        table.put(id, checksum);
                                                }
                                        }
                                }
                        }

                        return table;
                }
        }
}
