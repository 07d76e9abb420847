package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.ContentsCleaner;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import org.xml.sax.SAXException;

public class LuServerUtility {

    /**
     * Reads the CONTENT column of a single row and parses it as a schema object, returning null
     * when no row matches. Only rows whose DELETED value is greater than zero are considered. A
     * null or empty type or id drops that filter, so with both empty the first qualifying row of
     * any type is returned. Because of TOP 1, when several rows match, whichever row the database
     * returns first is used.
     */
    private static AbstractSchema getUniqueMetadataForInstall(Connection conn, String table, String objType, String id)
            throws SQLException, SAXException, IOException, ValidationException {

        AbstractSchema object = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        InputStream is = null;

        try {
            String sql = "SELECT TOP 1 CONTENT FROM " + table + " where DELETED > 0 ";

            if (!StringUtilities.isEmpty(objType)) {
                sql += "AND TYPE=? ";
            }

            if (!StringUtilities.isEmpty(id)) {
                sql += "AND ID=? ";
            }

            stmt = conn.prepareStatement(sql);
            // The parameter index advances only for the filters that were appended above, which
            // keeps the bound values aligned with the placeholders. The isEmpty checks here must
            // match the ones that built the SQL text.
            int i = 1;
            if (!StringUtilities.isEmpty(objType)) {
                stmt.setString(i++, objType);
            }
            if (!StringUtilities.isEmpty(id)) {
                stmt.setString(i++, id);
            }

            rs = stmt.executeQuery();

            if (rs.next()) {
                is = rs.getBinaryStream("CONTENT");
                object = AbstractSchema.readXML(is);
            }
        } finally {
            IOUtilities.closeInputStream(is);
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return object;
    }

    /**
     * If there is already a record in the database for the specified
     * PROCESS_STATE.id field return true;
     * @param conn
     * @param stateId
     * @return
     */
    public static boolean isProcessStateEntyInDatabase(Connection conn, String stateId) {
        boolean isProcessStateInDB = false;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            // The id is converted to CHAR(32) in the database before the comparison. Only the
            // existence of a row matters, and the selected columns are never read.
            String sql = "SELECT STATUS, TIME_STAMP, UPDATE_OWNER FROM PROCESS_STATE WHERE ID =CONVERT(CHAR(32),?)";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, stateId);

            rset = stmt.executeQuery();

            if (rset.next()) {
                isProcessStateInDB = true;
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.WARNING, "isProcessStateEntyInDatabase exception:" + ex.toString());
            ex.printStackTrace();
        } finally {            
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }

        return isProcessStateInDB;
    }


    /**
     * Will remove Suspended Packes from LuDownloadedContentArray.
     * Current package  count will be adjusted to reflect the change.
     * @param manager
     * @param transactionId
     * @return
     * @throws ServerException
     */
    public static int getPackageCount(ConfigManager manager, GUID transactionId) throws ServerException {
       
        LuDownloadedContentArray luDownloadedContentArray = getDownloadedContentArray(manager, transactionId);
        if(luDownloadedContentArray == null)
            return 0;
        int packageCount = luDownloadedContentArray.getLuPackageContentCount();
        if(packageCount > 0) {
            // Removing an element shifts the later ones down by one, so i is stepped back to
            // recheck the same index and packageCount shrinks to match. For example, with three
            // packages and the second one suspended, i=1 removes it, i returns to 1, the count
            // becomes 2, and the loop next checks what was the third package. Null entries,
            // entries without a reference and packages that cannot be found are kept and counted.
            for(int i = 0; i < packageCount; i++) {
                LuPackageContent luPackageContent = luDownloadedContentArray.getLuPackageContent(i);
                if(luPackageContent != null) {
                    ObjReference softwarePackageRef = luPackageContent.getObjReference();
                    if(softwarePackageRef != null) {
                        String softwarePackageId = softwarePackageRef.getTargetId();
                        GUID softwarePackageGUID = new GUID(softwarePackageId);
                        SoftwarePackage softwarePackage = ConfigManager.getReadonlyConfigManager().getSoftwarePackageObject(softwarePackageGUID, null);
                        if(softwarePackage != null) {
                            Boolean suspendedObj = softwarePackage.getOptSuspended();
                            // The optional suspended flag takes precedence, and the schema default
                            // applies only when that flag is unset.
                            if(suspendedObj == null) {
                                suspendedObj = softwarePackage.getDefSuspended();                      
                            }
                            if(suspendedObj) { 
                                luDownloadedContentArray.removeLuPackageContent(luPackageContent);
                                i--;
                                packageCount--;
                            }                           
                        }
                    }
                }
            }
        }
        return packageCount;
    }

    /**
     * Returns the outbox content folder under the data root
     * @return
     */
    public static String getLuOutboxFolder() {
        return ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "content";
    }

    /**
     * Checks whether the LU policy applied to the default location of the group's
     * agent policy uses a Live Update server
     * @param groupId
     * @param domainId
     * @return true if a Live Update server is used
     */
  
    public static boolean isLUServerUsed(String groupId, String domainId) {
        // Stays false unless a use-server flag is actually found. Any exception after the group
        // tree lookup is printed and also yields false.
        boolean liveUpdateServerEnabled = false;
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(new GUID(
                domainId), null, false);
        if (groupTree == null) {
            ServerLogger.debugThread(Level.WARNING,
                    "AgentManager>> doesBlockNewUser: Error-> Failed to retrieve group tree! domain id="
                    + domainId);
            return false;
        }

        try {
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();

            SemClientGroup group =
                    GroupManager.retrieveGroupById(groupTree, groupId);
            ObjReference policyRef = group.getObjReference();
            if (policyRef != null) {
                SemAgentPolicy semAgentPolicy = null;
                SemGroupPolicy groupPolicy =
                        manager.getSemGroupPolicyObject(new GUID(
                        policyRef.getTargetId()), new GUID(domainId));
                Inheritance inherit = groupPolicy.getInheritance();
                // A group that inherits from its parent has its agent policy resolved through the
                // compiler handler rather than through the agent policy reference in its own group
                // policy.
                boolean isInherit =
                        inherit.getMode().equals(Inheritance.USE_PARENT);
                if (!isInherit) {
                    ObjReference objRef =
                            groupPolicy.getObjReferenceByType("SemAgentPolicy");
                    if (objRef != null) {
                        String apGUID = objRef.getTargetId();
                        semAgentPolicy =
                                manager.getSemAgentPolicyObject(new GUID(apGUID),
                                new GUID(domainId));
                    }
                } else {
                     semAgentPolicy =
                        Spa50CompilerHandler.getSemAgentPolicy(group, new GUID(domainId), new HashSet<>(),false);
                }
                if (semAgentPolicy != null) {
                    ServerLogger.log(Level.INFO, "semAgentPolicy not null");
                    Vector<Location> locations =
                            semAgentPolicy.getAutoLocation().getLocationArray().getLocation();
                    ServerLogger.log(Level.INFO,
                                     "locations.size " + locations.size());
                    Location defLocation = null;
                    LocationArray locationArray =
                        semAgentPolicy.getAutoLocation().getLocationArray();
                    // The default location is found by comparing each location id with the array's
                    // default-location value. When nothing matches, the method returns false.
                    for (int i = 0; i < locationArray.getLocationCount(); i++) {
                        Location location = locationArray.getLocation(i);
                        if (semAgentPolicy.getAutoLocation().getLocationArray().getDefaultLocation().equals(location.getId())) {
                            defLocation = location;
                            break;
                        }
                    }
                    ServerLogger.log(Level.INFO,
                                     "defLocation != null " + (defLocation != null));
                    if (defLocation != null) {
                        ObjReference locationConfigRef =
                                defLocation.getObjReference();
                        SemLocationConfig semLocationConfig =
                                manager.getSemLocationConfigObject(new GUID(locationConfigRef.getTargetId()),
                                                           new GUID(domainId));
                        AppliedPolicyArray appliedPolicy =
                                semLocationConfig.getOptAppliedPolicyArray();
                        ServerLogger.log(Level.INFO,
                                         "( appliedPolicy != null) " + (appliedPolicy != null));
                        // The method returns as soon as an applied-policy array exists, and
                        // returns false when that array holds no LuPolicy reference named
                        // LuPolicyApplied.
                        if (appliedPolicy != null) {
                            ObjReference luRef =
                                    appliedPolicy.getObjReferenceByTypeAndName("LuPolicy",
                                                                               "LuPolicyApplied");
                            ServerLogger.log(Level.INFO,
                                             "( luRef != null ) " + (luRef != null));
                            if (luRef != null) {
                                LuPolicy luPolicy = manager.getLuPolicy(new GUID(luRef.getTargetId()), new GUID(domainId));
                                LuContentSourceInfo luConInfo = luPolicy.getOptLuContentSourceInfo();
                                // A use-server flag that is not set counts as false.
                                if (luConInfo != null)
                                    liveUpdateServerEnabled = luConInfo.getOptUseLiveUpdateServer() == null ? false : luConInfo.getOptUseLiveUpdateServer();    
                                System.out.println("liveUpdateServerEnabled ==" + liveUpdateServerEnabled);
                            }
                            return liveUpdateServerEnabled;
                        }
                    }                    
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
        return liveUpdateServerEnabled;
    }    
    
    /**
     * Maps the moniker of each server registration in the content catalog to its registration
     * @return
     */
    public static Map<String, LuRegistration> getServerMonikertoRegMap() {
        return getServerMonikertoRegMap(null);
    }

    /**
     * Maps the moniker of each server registration in the content catalog to its registration
     * @param transactionId
     * @return
     */
    public static Map<String, LuRegistration> getServerMonikertoRegMap(
        GUID transactionId) {
        // When two registrations share a moniker, the one visited later replaces the earlier one.
        // Null groups, categories and registrations are skipped. Any exception is printed, and
        // whatever was collected up to that point is returned instead of an error.
        Map<String, LuRegistration> serverMonikerToReg =
            new HashMap<String, LuRegistration>();
        try {
            LuSesmContentCatalog luSesmCatalog =
                getLuSesmContentCatalog(transactionId);
            for (LuContentCategoryGroup categoryGroup : luSesmCatalog.getLuContentCategoryGroup()) {
                if (null != categoryGroup) {
                    for (LuContentCategory category : categoryGroup.getLuContentCategory()) {
                        if (null != category) {
                            for (LuRegistration reg : category.getLuRegistration()) {
                                if (null != reg) {
                                    LuServerRegistration serverReg =
                                        reg.getLuServerRegistration();
                                    serverMonikerToReg.put(serverReg.getMoniker(),
                                                           reg);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch        

        return serverMonikerToReg;
    }

    /**
     * Create the outbox directory
     * @param outboxLU
     * @return
     * @throws IOException
     */
    public static File getOutboxLuDir(String outboxLU) throws IOException {
        // Any nonzero result from createDir is treated as failure and becomes an IOException.
        int result = Utility.createDir(outboxLU);
        if (result != 0) {
            throw new IOException(outboxLU + " folder could not be created");
        } else {
            return new File(outboxLU);           
        }
    }

    /**
     * Gets a copy of the LU config of the local site
     * @param transactionId
     * @param forUpdate
     * @return
     * @throws com.ralrora.scm.server.util.ServerException
     */
    public static LuConfig getLocalSiteLuConfig(GUID transactionId, boolean forUpdate) throws ServerException {
        LuConfig luConfig = null;
        // The site id always comes from local settings read through the read-only manager. The
        // site itself is read through the manager chosen by forUpdate.
        SemLocalSettings localSettings = 
            ConfigManager.getReadonlyConfigManager().getSemLocalSettings(transactionId);
        String siteId = localSettings.getSiteId();
        SemSite site = getConfigManager(forUpdate).getSemSiteObject(new GUID(siteId), transactionId);
        // A clone is returned so that changes made by the caller do not touch the site's own
        // LuConfig. The result is null when the site has no LuConfig.
        if(site.getOptLuConfig() != null) {
            luConfig = (LuConfig)site.getOptLuConfig().clone();
        }

        return luConfig;
    }

    /**
     * Gets the LU config of the local site during installation,
     * reading the metadata directly from the database.
     * @param conn
     * @return LuConfig or null
     * @throws SQLException
     * @throws SAXException
     * @throws IOException
     * @throws ValidationException
     */
    public static LuConfig getLocalSiteLuConfigForInstall(Connection conn)
        throws SQLException, SAXException, IOException, ValidationException {
        
        // This lookup ignores ID, so the first LOCAL_METADATA row of type SemLocalSettings is
        // used. A row must exist here, while only the site lookup below tolerates a missing row.
        SemLocalSettings localSettings = (SemLocalSettings)getUniqueMetadataForInstall(conn, "LOCAL_METADATA", "SemLocalSettings", null);
        String siteId = localSettings.getSiteId();
        SemSite site = (SemSite)getUniqueMetadataForInstall(conn, "BASIC_METADATA", "SemSite", siteId);
        if( site != null) {
            return site.getOptLuConfig();
        } else {
            return null;
        }
    }

    /**
     * Checks whether LuContent is selected by the user
     * @param config
     * @return true if some content is selected
     */
    public static boolean isAnyContentSelected(LuConfig config) {
        boolean isAnyContentSelected = false;

        if(config != null) {
            // Category names are checked first, and the categories object is consulted only when
            // there are no names. Content counts as selected only when there is at least one
            // category, at least one supported platform and at least one language.
            boolean hasCategory = config.getLuCategoryNameCount() > 0;
            if(!hasCategory) {
                LuCategories categories = config.getOptLuCategories();
                if(categories != null) {
                    hasCategory = (categories.getLuCategoryCount() > 0);
                }
            }

            if(hasCategory) {
                LuSupportedClientPlatforms luplatforms = config.getOptLuSupportedClientPlatforms();
                if(luplatforms != null) {
                    isAnyContentSelected = (luplatforms.getLuSupportedClientPlatformCount() > 0)
                    && (config.getLuSupportLanguageCount() > 0) ;
                }
            }
        }

        return isAnyContentSelected;
    }


    /**
     * Gets the number of revisions from the LuConfig of the local site, 10 if none is set
     * @param manager
     * @param transactionId
     * @return
     * @throws ServerException
     */

    public static int getRevisionNum(ConfigManager manager, GUID transactionId) throws ServerException {
        // 10 is the fallback used when the site has no LuConfig or its LuConfig sets no revision
        // count.
        int numberOfRevisions = 10;
        SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
        String siteId = localSettings.getSiteId();
        SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
        LuConfig luConfig = site.getOptLuConfig();
        if (luConfig != null) {
            Integer numRevisions = luConfig.getOptNumberOfRevisions();
            if (numRevisions != null) {
                numberOfRevisions = numRevisions;
            }
        }
        return numberOfRevisions;
    }

    /**
     * Evenly distributes the most current number of revisions parameter to all the Sem Sites
     * in the system.
     * 
     * @param transactionID
     */
    public static void synchronizeSiteContentRevisionNumber(GUID transactionID) 
    {
        // defaulting to zero
        int latestNumberOfRevisions = 0;
        
        // time stamp of the LuConfig the latest number of revisions was taken from
        long latestNumberOfRevisionsTime = 0;

        try {

            // get a list of all the top level objects of type SemSite
            TopLevelObject[] semSites = 
                ConfigManager.getConfigManager().getTopLevelObjectsByType (transactionID, "SemSite", null);

            // scan all the sites and get the latest copy of the number of revisions, but not if the entry is older than the current value
            for (int i = 0; (semSites != null) && (i < semSites.length); i++)
            {
                SemSite semSite = (SemSite)semSites[i];
                if(semSite != null) {
                    LuConfig luConfig = semSite.getOptLuConfig();
                    // Only a strictly newer timestamp replaces the current value, so among sites
                    // with equal timestamps the first one in array order wins. If the newest
                    // LuConfig sets no revision count, 0 becomes the value for every site.
                    if ((luConfig != null) && (luConfig.getT() > latestNumberOfRevisionsTime) )
                    {
                        // newer entry found, take its value and time stamp
                        Integer numberOfRevisions = luConfig.getOptNumberOfRevisions();
                        latestNumberOfRevisions = (numberOfRevisions == null)? 0 : numberOfRevisions.intValue();
                        latestNumberOfRevisionsTime = luConfig.getT();
                    }
                }
            }

            // reset the revision number values for each site whose value differs from the latest one
            for (int i = 0; (semSites != null) && ( i < semSites.length); i++)
            {
                SemSite semSite = (SemSite)semSites[i];
                if (semSite != null) {
                    LuConfig luConfig = semSite.getOptLuConfig();
                    if(luConfig != null)
                    {
                        Integer revisionNumber = luConfig.getOptNumberOfRevisions();

                        // only need to synchronize if objects are different
                        if ( (revisionNumber == null) || (revisionNumber.intValue() != latestNumberOfRevisions ) )
                        {
                            luConfig.setOptNumberOfRevisions (latestNumberOfRevisions);

                            // Each changed site is written with "Overwrite" inside the caller's
                            // transaction.
                            ConfigManager.getConfigManager().updateSemSiteObject(semSite, transactionID, "Overwrite");

                            ServerLogger.log(Level.WARNING, "ConfigManager.synchronizeSiteContentRevisionNumber: "
                                + "Sem Site:" + semSite.getName() + "(" + semSite.getId() + ") was reset to use ContentRevisionNumber:" +
                                latestNumberOfRevisions);
                        }
                    }
                }
            }
        } catch (ServerException e) {
            ServerLogger.log(Level.INFO, "synchronizeSiteContentRevisionNumber>>Exception: " + e.toString());
        }
    } // end of synchronizeSiteContentRevisionNumber

    
    /**
     * Deletes downloaded content through ContentsCleaner. The work runs while holding
     * CONTENT_DIRECTORY_MUTEX, so it cannot overlap with other code that locks the same mutex.
     * Failures are logged together with their call stack and are not rethrown.
     */
    public static void cleanupLuDownloadedContent(String callerName) {
        try {
        	// make sure no one else touches the content directory
        	synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
        		
        	    ContentsCleaner luCleaner = new ContentsCleaner(callerName);
        	    luCleaner.processAll();
        	}
        } catch(ServerException e) {
            ServerLogger.debugThreadWarning("Content cleanup failed: " + e + "\n" + e.getCallStack());
        } // end of try-catch

    }
    
    /** 
     * Gets the named revisions selected for the given moniker, an empty set if there are none
     * @param moniker
     * @param manager
     * @param transactionId
     * @return
     * @throws ServerException
     */
    public static Set<Integer> getNamedRevisions(String moniker, ConfigManager manager, GUID transactionId) throws ServerException {
        // The map is rebuilt on every call. A moniker with no named revisions gets a new empty set
        // and never null.
        HashMap<String, Set<Integer>> monikersToNamedRevs = getLuNamedRevisions(transactionId);
        Set<Integer> namedRevs = null;
        if (monikersToNamedRevs.containsKey(moniker)) {
            namedRevs = (Set<Integer>)monikersToNamedRevs.get(moniker);
        }else
            namedRevs = new HashSet<Integer>();
        return namedRevs;
    }// end of getNamedRevisions

    /**
     * Collect a list of all the named revisions of all the monikers that are selected
     * by LuAppliedContent for named revisions in all the lu content policies
     * @param transactionId
     * @return
     * @throws ServerException
     */
    public static HashMap<String, Set<Integer>> getLuNamedRevisions(GUID transactionId) throws ServerException {
        // Sequence numbers are collected into a set per moniker, so a revision named by several
        // applied contents or policies appears only once. For example, two policies that both name
        // revision 5 of the same moniker produce {5} for that moniker.
        SemConfigRoot configRoot = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
                
        //Create a Hash Set to hold the named revision locations  
        //Each piece of content has a moniker(key) and name(revision number)
		//common for multiple LuAppliedContent to refer to the same content to be downloaded.  
		//Only want to download that content once and thus revision number would be the value
        HashMap<String, Set<Integer>> monikersToNamedRevsMap = new HashMap<String, Set<Integer>>();
        
        //First Step: get a list of all the domains.  This provides a way to iterate through all the luContentPolicies
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        for(int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference domainObjRef = domainArray.getObjReference(i);
            //Convert domain ref to its GUID
            String domainId = domainObjRef.getTargetId();         
            GUID domainGUID = new GUID(domainId);
            //Get the lu content policy pool of the domain
            LuContentPolicyPool luContentPolicyPool = 
                ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainGUID, transactionId).
                                                            getObjectPool().getOptLuContentPolicyPool();

            //Verify pool is not null
            if(luContentPolicyPool == null) {
                return monikersToNamedRevsMap;
            }

            //Verify there are policies in pool
            int luContentPolicyCount = luContentPolicyPool.getObjReferenceCount();
            if(luContentPolicyCount <= 0) {
                return monikersToNamedRevsMap;
            }
            for(int j = 0; j < luContentPolicyCount; j++) {
                // Step Two: Get objRef to the lu content policy and its guid
                ObjReference luContentPolicyRef = luContentPolicyPool.getObjReference(j);
                String luContentPolicyId = luContentPolicyRef.getTargetId();
                GUID luContentPolicyGUID = new GUID(luContentPolicyId);

                //Step Three:  Get Policy and its applied array
                LuContentPolicy luContentPolicy = ConfigManager.getReadonlyConfigManager().getLuContentPolicy(luContentPolicyGUID, domainGUID, transactionId);

                //Step Four: check each applied content object to see if its using named revisions
                for(int k = 0; k < luContentPolicy.getLuAppliedContentCount(); k++) {
                    LuAppliedContent luAppliedContent = luContentPolicy.getLuAppliedContent(k);
                    // Only applied contents whose optional selection type equals NAMEDVERSION
                    // contribute. Applied contents with no selection type are skipped.
                    Integer versionSelectionType = luAppliedContent.getOptVersionSelectionType();
                    //Step Five: for all LuAppliedContent that are using named revisions, collect moniker and revision number

                    if(versionSelectionType != null && LuAppliedContent.NAMEDVERSION.equals(versionSelectionType)) {
                        //Name revisions found in LuContentVersionInfo
                        for(int m = 0; m < luAppliedContent.getContentVersionInfoCount(); m++) {
                            ContentVersionInfo contentVersionInfo = luAppliedContent.getContentVersionInfo(m);
                            //Key(map): Moniker which refers to specific content
                            String key = contentVersionInfo.getMoniker();
                            //Value(map): sequence number of the named revision
                            Integer seqNumber = Integer.valueOf(contentVersionInfo.getSequenceNum());
                            if (monikersToNamedRevsMap.containsKey(key)) {
                                monikersToNamedRevsMap.get(key).add(seqNumber);
                            } else {
                                HashSet<Integer> namedRevs = new HashSet<Integer>();
                                namedRevs.add(seqNumber);
                                //Add key/value pair
                                monikersToNamedRevsMap.put(key, namedRevs);
                            }
                        }
                    }
                }
            }
        }
        return monikersToNamedRevsMap;
    }
  

}
