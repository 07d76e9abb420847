/*
 * Gathers what is needed to authorize one console request: the request key, privilege data, admin
 * credential and raw request data given to the constructor, plus configuration lookups derived
 * from them. The constructor resolves the local site from the local settings, then the local
 * server inside that site, and builds the localized authorization-failed message. The site list
 * and the privileged site are computed lazily on first use under the instance lock and then cached
 * for the life of the object. The privileged site is chosen from the request's ObjectType,
 * ActionType and GUID entries by searching the non-suspended sites. Three static lists of object
 * type names are filled once at class load and exposed through static getters.
 */
package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SiteObjectPool;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.RequestHandlerCache;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * This class encapsulates the request authorization context
 * 
 */
public class AuthorizationContext
{
    private final String requestKey;
    private final RequestPrivilegeData requestPrivilegeData;
    private final AdminCredential adminCredential;
    private final ObjectPrivilegeData objectPrivilegeData;
    private final RequestData requestData;
    /**
     * Resolved once in the constructor; stays null when the site lookup throws a ServerException.
     */
    private final SemSite localSite;
    /**
     * Null means not loaded yet; once loadSiteList runs it is never null again, even when loading
     * failed part way.
     */
    private List<SemSite> siteList = null;
    /**
     * A separate flag is needed because privilegedSite may legitimately be null after the lookup,
     * so a null check could not tell "not computed" from "computed, nothing found".
     */
    private boolean isPrivilegedSiteSet = false;
    private SemSite privilegedSite = null;
    private final SemServer localServer;
    private String requestSignature = null;
    private String sessionKey = null;
    private String loginIp = null;
    private boolean localLoginSession = false;
    /**
     * Null when the credential is missing, belongs to a system administrator, or has no domain ID.
     */
    private String adminAuthorizationFailedMessage = null;
    
    public static final String UPDATE_TAG = "update";
    public static final String DELETE_TAG = "delete";
    /** Object types that don't belong to a SemDomain */
    private static ArrayList<String> nonDomainObjectTypes = new ArrayList<String>();
    private static ArrayList<String> nonTopLevelObjectTypes = new ArrayList<String>();
    private static ArrayList<String> forcedObjectLevelAuthGetRequests = new ArrayList<String>();
    
    /**
     * Message bundle loaded in the static block and read by createAuthorizationFailedMessage.
     */
    private static MessageResourcesFile res;
    
    
    static {
        // Filled once at class load; the static getters hand out these same list instances, so a
        // change made by any caller is seen by every context in the process.
        nonDomainObjectTypes.add("SemSite");
        nonDomainObjectTypes.add("IPLRequest");
        nonDomainObjectTypes.add("SemDomainState");
        nonDomainObjectTypes.add("SemConfigRoot");
        nonDomainObjectTypes.add("SemLocalSettings");
        nonDomainObjectTypes.add("SeEnforcerPolicy");
        nonDomainObjectTypes.add("SemSiteState");
        nonDomainObjectTypes.add("SemServerState");
        nonDomainObjectTypes.add("DatabaseState"); 
        nonDomainObjectTypes.add("SemDomain");      
        nonDomainObjectTypes.add("SoftwarePackage"); 
        nonDomainObjectTypes.add("LuDownloadedContentArray");
        nonDomainObjectTypes.add("SysAdministratorArray");
        
        
        nonTopLevelObjectTypes.add("SemApplication");
        nonTopLevelObjectTypes.add("TamperProtectionPolicy");
        nonTopLevelObjectTypes.add("LuNamedVersion");
        nonTopLevelObjectTypes.add("LuConfig");
        nonTopLevelObjectTypes.add("LuContentPolicy");
        nonTopLevelObjectTypes.add("SemAgent");
        nonTopLevelObjectTypes.add("SemClient");
        nonTopLevelObjectTypes.add("SemComputer");
        
        
        // A single entry, SysAdministratorArray, which also appears in nonDomainObjectTypes.
        forcedObjectLevelAuthGetRequests.add("SysAdministratorArray");
        // Loaded in the static initializer so it is ready before any constructor calls
        // createAuthorizationFailedMessage.
        res = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.consolemanager");
    }
    
    

    
    /**
     * Constructor.
     * @param requestKey  Request Key.
     * @param requestPrivilegeData  Request privilege data.
     * @param adminCredential  Admin credential.
     * @param objPrivilegeData  Object privilege information.
     * @param requestData Request data.
     * @param requestSignature Request signature.
     * @param sessionKey Session Key
     * @param loginIp Login IP
     * @param localLoginSession Does login from local
     */
    public AuthorizationContext (String requestKey, RequestPrivilegeData requestPrivilegeData,
                                 AdminCredential adminCredential, ObjectPrivilegeData objPrivilegeData,
                                 RequestData requestData, String requestSignature, String sessionKey, 
                                 String loginIp, boolean localLoginSession)
    {
        this.requestKey = requestKey;
        this.requestPrivilegeData = requestPrivilegeData;
        this.adminCredential = adminCredential;
        this.objectPrivilegeData = objPrivilegeData;
        this.requestData = requestData;
        // Order matters: localSite must be set before findLocalServer, which searches localSite's
        // server array, and adminCredential and requestKey must be set before
        // createAuthorizationFailedMessage reads them.
        this.localSite = findLocalSite();
        this.adminAuthorizationFailedMessage = createAuthorizationFailedMessage();
        this.localServer = findLocalServer();
        this.requestSignature = requestSignature;
        this.sessionKey = sessionKey;
        this.loginIp = loginIp;
        this.localLoginSession = localLoginSession;
        
    }
    
    
    
    /**
     * Get the request privilege data object.
     * @return  The request privilege data object.
     */
    public RequestPrivilegeData getRequestPrivilegeData()
    {
        return requestPrivilegeData;
    }


    /**
     * Get the admin credential of the request.
     * @return  Admin credential of the request.
     */
    public AdminCredential getAdminCredential()
    {
        return adminCredential;
    }


    /**
     * Get the request key.
     * @return  The request key.
     */
    public String getRequestKey()
    {
        return requestKey;
    }


    /**
     * Get the object privilege data.
     * @return  The object privilege data.
     */
    public ObjectPrivilegeData getObjectPrivilegeData()
    {
        return objectPrivilegeData;
    }
    
    
    /**
     * Get the request data from client.
     * @return  The request client request data.
     */
    public RequestData getRequestData()
    {
        return requestData;
    }


    /**
     * Get the local site object.
     * @return  Local site object.
     */
    public SemSite getLocalSite()
    {
        return localSite;
    }


    /**
     * Get administrator authorization failed message, built from the request key,
     * the administrator name and the domain name.
     * @return  Authorization failed message for administrator. Null will be returned
     *          for a system administrator or when the administrator has no domain.
     */
    public String getAdminAuthorizationFailedMessage()
    {
        return adminAuthorizationFailedMessage;
    }

    /**
     * Get all existing site id.
     * @return  All existing site id.
     */
    public List<String> getAvailableSiteIds()
    {
        // Goes through getSiteList, so the first call triggers the lazy load; only non-suspended
        // sites are listed, in the order of the configured site array.
        List<SemSite> sl = getSiteList();
        ArrayList<String> availableSiteIds = new ArrayList<String>(sl.size());
        
        for (SemSite site : sl) {
            availableSiteIds.add(site.getId());
        }
        
        return availableSiteIds;
    }

    
    /**
     * Get all configured sites. This method will never return null.
     * @return  All configured sites.
     */
    public synchronized List<SemSite> getSiteList()
    {
        // Checked and filled under the instance lock, so concurrent callers load the list at most
        // once per context.
        if (siteList == null) {
            loadSiteList();
        }
        
        return siteList;
    }
    
    
    /**
     * Get the local server object.
     * @return  Local server object.
     */
    public SemServer getLocalServer()
    {
        return localServer;       
    }
    
    /**
     * Get request signature.
     */
    public String getRequestSignature()
    {
        return requestSignature;
    }
    
    /**
     * Get session key.
     */
    public String getSessionKey()
    {
        return sessionKey;
    }
    
    /**
     * Get login IP
     */
    public String getLoginIp()
    {
        return loginIp;
    }
    
    /**
     * Get local login session
     */
    public boolean getLocalLoginSession()
    {
        return localLoginSession;
    }
    
 
    /**
     * Get privileged site object.
     * @return  Privileged site object.
     */
    public synchronized SemSite getPriviledgedSite()
    {
        // The first call computes and caches the result, including a null result; later changes to
        // the request data do not change the answer.
        if (!isPrivilegedSiteSet) {
            privilegedSite = findPrivilegedSite();
            isPrivilegedSiteSet = true;
        }
        
        return privilegedSite;
    }
    
    /**
     * Get the nonDomainObjectTypes
     */
    public static ArrayList<String> getNonDomainObjectTypes()
    {
    	// Returns the shared static list itself, not a copy.
    	return nonDomainObjectTypes;
    }
    
    /**
     * Get the nonTopLevelObjectTypes
     */
    public static ArrayList<String> getNonTopLevelObjectTypes()
    {
    	return nonTopLevelObjectTypes;
    }
    
    /**
     * Get forcedObjectLevelAuthGetRequests
     */
    public static ArrayList<String> getForcedObjectLevelAuthGetRequests()
    {
    	return forcedObjectLevelAuthGetRequests;
    }

    /**
     * Reads the site ID from the read-only config manager's local settings, then fetches that site
     * through getConfigManager; a ServerException is printed and yields null.
     */
    private SemSite findLocalSite()
    {
        SemLocalSettings localSettings = null;
        SemSite localSite = null;


        try {
           localSettings = ConfigManager.getReadonlyConfigManager().getSemLocalSettings();
           ServerLogger.log(Level.FINEST, "localSettings.siteId=" + localSettings.getSiteId());
           localSite = ConfigManager.getConfigManager().getSemSiteObject(new GUID (localSettings.getSiteId()));
        }
        catch (ServerException e) {
            e.printStackTrace();
        }

        return localSite;
    }
    
    
    /**
     * Builds a message only for a non-system admin that has a domain ID. The domain name stays
     * empty if both lookups return null or one throws. Example: request key "DeleteObject", admin
     * "admin1" and domain "Sales" are passed as arguments {0}, {1} and {2} to the
     * RequestAuthorizer.authorizationFailed text.
     */
    private String createAuthorizationFailedMessage()
    {
        String msg = null;
        if (adminCredential != null && !adminCredential.isSysAdmin()) {
            String domainName = "";
            GUID domainId = adminCredential.getDomainID();
            if (domainId != null) {
                try {
                    // The cache is consulted first; the read-only config manager is asked only
                    // when the cache has no entry for this domain.
                    SemDomain semDomain = RequestHandlerCache.getInstance().getDomain(domainId);
                    if (semDomain == null) {
                        semDomain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainId);
                    }
                    if (semDomain != null) {
                        domainName = semDomain.getName();
                    }
                }
                catch (ServerException e) {
                    e.printStackTrace();
                }
                
                msg = MessageFormat.format (res.getString("RequestAuthorizer.authorizationFailed"), 
                                           requestKey, adminCredential.getAdminName(), domainName);
            }
        }

        return msg;
    }

    
    /**
     * Rebuilds siteList from the config root's site array, resolving each reference's target ID as
     * a GUID and keeping only sites that exist and for which Utility.getBooleanValue of the
     * optional and default suspended values is false. The empty list is assigned before any
     * lookup, so a ServerException, which is logged, leaves the sites added so far, possibly none.
     */
    private void loadSiteList()
    {
        siteList = new ArrayList<SemSite>();
        
        try {
            SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
            if (root != null && root.getSemSiteArray() != null) {
                SemSiteArray siteArray = root.getSemSiteArray();
                for (int i =0; i< siteArray.getObjReferenceCount(); i++) {
                     SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteArray.getObjReference(i).getTargetId()));
                    if (site != null) {
                        // Example: with three referenced sites where one cannot be found and one
                        // is suspended, the list ends with a single site.
                        if (!Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())) {
                            siteList.add(site);
                        }
                    }
                }
            }
        }
        catch (ServerException se) {
            ServerLogger.log(se);
        }
    }
    
    
    /**
     * Maps the request's target object to a site: SemSite by its own ID, SeEnforcerPolicy by the
     * site whose enforcer group tree references it, SeRadiusServerGroup by the site whose radius
     * pool references it, and every other type to the local site. Type names compare
     * case-insensitively; the searches cover only non-suspended sites and give null when nothing
     * matches.
     */
    private SemSite findPrivilegedSite()
    {
        // The values are cast to String, so the request data must hold strings under these keys.
        String objectType = (String)requestData.get("ObjectType");
        String objectAction = (String)requestData.get("ActionType");
        String objectId = (String)requestData.get("GUID");
        
        // Example: ObjectType "SemSite" with no GUID falls back to the local site rather than
        // null.
        if (StringUtilities.isEmpty(objectType) || StringUtilities.isEmpty(objectId)) {
            return localSite;
        }
        
        if (objectType.equalsIgnoreCase("SemSite")) {
            return getSemSite(objectId);
        }
        else if (objectType.equalsIgnoreCase("SeEnforcerPolicy")) {
            // For AddObject the local site is returned without searching any enforcer group tree.
            if (objectAction.equalsIgnoreCase("AddObject")) {
                return localSite;
            } else {
                return getParentSiteForSeEnforcerPolicy(objectId);
            }
        }
        else if (objectType.equalsIgnoreCase("SeRadiusServerGroup")) {
            return getParentSiteForSeRadiusServerGroup(objectId);
        }
        else {
            return localSite;
        }
    }

    
    /**
     * Scans sites in list order and returns the first whose site object pool holds a radius server
     * group reference with this target ID, using a case-sensitive match. The inner break ends the
     * reference loop and the following check stops the site loop; sites without a pool or radius
     * pool are skipped.
     */
    private SemSite getParentSiteForSeRadiusServerGroup(String radiusGroupId) 
    {
        SemSite parentSite = null;

        for (SemSite site : getSiteList()) {
            SiteObjectPool sitePool = site.getOptSiteObjectPool();
            if (sitePool != null ) {
                SeRadiusServerGroupPool rsPool = sitePool.getOptSeRadiusServerGroupPool();
                if (rsPool != null) {
                    for (ObjReference objRef : rsPool.getObjReference()) {
                        if (objRef.getTargetId().equals(radiusGroupId)) {
                            parentSite = site;
                            break;
                        }
                    }
                    if (parentSite != null) break;
                }
            }
        }

        return parentSite;
    }
    

    /**
     * Returns the first site whose enforcer group tree, searched from its root group, contains a
     * group that references policyId; sites without a tree are skipped.
     */
    private SemSite getParentSiteForSeEnforcerPolicy(String policyId)
    {
        SemSite parentSite = null;

        for (SemSite site : getSiteList()) {
            EnforcerGroupTree enfGrpTree = site.getOptEnforcerGroupTree();
            if (enfGrpTree != null) {
                EnforcerGroup rootGrp = enfGrpTree.getEnforcerGroup();
                if (isReferedByEnfGrp(rootGrp, policyId)) {
                    parentSite = site;
                    break;
                }
            }
        }

        return parentSite;
    }

    
    /**
     * Exact, case-sensitive ID match among the non-suspended sites only, so a suspended or unknown
     * site ID gives null.
     */
    private SemSite getSemSite(String siteId)
    {
        SemSite site = null;
        
        for (SemSite semSite : getSiteList()) {
            if (semSite.getId().equals(siteId)) {
                site = semSite;
                break;
            }
        }

        return site;
    }
    
    
    /**
     * Depth-first search that checks this group's own reference before each child subtree and
     * stops at the first hit. The group and its ObjReference must be non-null, as both are
     * dereferenced directly. Example: root R with child A whose child B references the ID checks
     * R, then A, then B, and returns true.
     */
    private boolean isReferedByEnfGrp(EnforcerGroup group, String objectId)
    {
        boolean result = false;
        
        if (objectId.equals(group.getObjReference().getTargetId()) ) {
            result = true;
        }
        else {
            for (EnforcerGroup child : group.getEnforcerGroup()) {
                if (isReferedByEnfGrp(child, objectId)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    

    /**
     * Returns the server in the local site's server array whose ID equals the scm.server.id
     * property, or null if none matches; it needs localSite set, hence its place after
     * findLocalSite in the constructor.
     */
    private SemServer findLocalServer()
    {
        SemServer localServer = null;
        String serverId = ScmProperties.get("scm.server.id");
        ServerArray serverArray = localSite.getServerArray();
        
        for (int i=0; i < serverArray.getSemServerCount(); i++) {
            SemServer server = serverArray.getSemServer(i);
            if (server.getId().equals(serverId)) {
                localServer = server;
                break;
            }
        }
        
        return localServer;
    }
}
