/*
 * Provides static helpers that read, create, update and delete administrator records held by the
 * ConfigManager, either as system admins in a SysAdministratorArray or as per-domain AdminContext
 * objects. Lookups by admin ID go through one shared cache that maps admin IDs to AdminContext IDs
 * and is rebuilt from every domain on a miss. Most read paths overwrite the returned password hash
 * with a marker and rebuild the object's metadata checksum, while update and delete paths put the
 * stored hash back before writing. Other helpers rename duplicate names, delete OAuth rows over
 * JDBC, issue short-lived 2FA bypass tokens and revalidate smartcard certificates inside
 * ConfigManager transactions.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TempTokenToBypass2faInRestApi;
import com.ralrora.scm.common.util.AdminMatcher;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.SessionInfoMap;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Helper methods for administrator operations
 *
 */
public class AdminUtil {

    /**
     * Marker written in place of a password hash whenever an admin object is stripped;
     * reInstantiatePassword treats a hash equal to this value as masked and swaps the stored hash
     * back in.
     */
    private static final String INVALID_PASSWORD_HASH = "";

    /**
     * A cache class to manage adminID vs adminContext ID mapping
     */
    private static class AdminContextCache {

        /**
         * Maps admin ID to AdminContext ID, both as strings. It is a ConcurrentHashMap so the
         * unsynchronized get calls in getAdminContext can run while a synchronized refresh
         * rewrites it; such a reader may see a partial map and then falls into
         * refreshCacheForAdmin, which waits on the lock.
         */
        private final Map<String, String> adminIDCtxIDMap = new ConcurrentHashMap<>();
        /**
         * Single shared instance created at class load; resetAdminContextCache and every ID-based
         * lookup in AdminUtil go through it.
         */
        private static AdminContextCache cacheInstance = new AdminContextCache();

        /**
         * After a reset, the next lookup for any admin misses and triggers a full rebuild through
         * refreshCacheForAdmin.
         */
        public void reset() {
            adminIDCtxIDMap.clear();
        }

        public static AdminContextCache getInstance() {
            return cacheInstance;
        }

        /**
         * Refresh AdminContextCache if an adminId is missing
         *
         */
        private synchronized void refreshCacheForAdmin(String adminId) throws ServerException {
            // An empty ID returns at once with no rebuild. The containsKey check runs under the
            // lock, so when several threads miss the same ID together only the first rebuilds, and
            // the others find the key and return.
            if (StringUtilities.isEmpty(adminId)) {
                return;    
            }
            if (adminIDCtxIDMap.containsKey(adminId)) {
                return;
            }

            // There is no per-admin query: a single miss rebuilds the whole map across all
            // domains.
            refreshCache();
        }

        /**
         * Build AdminContextCache for domainID
         *
         */
        private synchronized void refreshDomainCache(GUID domainID) throws ServerException {
            // Adds entries for one domain without clearing anything, so stale entries are only
            // dropped when refreshCache resets first. A domain ID listed in the root but with no
            // SemDomain object is only logged.
            if (domainID == null) {
                return;
            }

            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemDomain semDomain = manager.getSemDomainObject(domainID);
            if (semDomain != null) {
                TopLevelObject[] adminContexts = manager.getTopLevelObjectsByType(null,
                        "AdminContext", domainID);
                if (adminContexts != null && adminContexts.length > 0) {
                    for (TopLevelObject obj : adminContexts) {
                        AdminContext ctx = (AdminContext) obj;
                        // Keyed by the SemAdministrator ID inside each context; if two contexts
                        // carry the same admin ID, the one iterated last wins.
                        adminIDCtxIDMap.put(ctx.getSemAdministrator().getId(), ctx.getId());
                    }
                }
            } else {
                ServerLogger.debugThreadWarning("Missing SemDomain object referenced by domain array, ID=" + domainID.getStringRepresentation());
            }
        }

        /**
         * Build AdminContextCache
         *
         */
        private synchronized void refreshCache() throws ServerException {
            // Clearing first drops the IDs of deleted admins; the map is then refilled domain by
            // domain in the loop below.
            reset();

            ServerLogger.debugThreadFine("Refreshing AdminContextCache...");

            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemConfigRoot root = manager.getSemConfigRootObject();
            if (root == null) {
                // A missing root is raised as ScmServerError rather than leaving the cache empty
                // and returning normally.
                throw new ScmServerError("Can't read data from metadata database!");
            }

            for (Object reference : root.getSemDomainArray().getObjReference()) {
                // Each domain reference carries the target domain ID as a string, which is wrapped
                // in a GUID for the per-domain rebuild.
                GUID domainID = new GUID(((ObjReference) reference).getTargetId());
                refreshDomainCache(domainID);
            }
        }

        /**
         * Get AdminContext object by adminId
         *
         */
        public AdminContext getAdminContext(String adminId, GUID domainID, GUID transactionID) throws ServerException {
            // Two-argument form keeps the stored password hash on the returned context.
            return getAdminContext(adminId, domainID, transactionID, false);
        }

        /**
         * Get AdminContext object by adminId
         */
        public AdminContext getAdminContext(String adminId, GUID domainID, GUID transactionID, boolean isRemovePassword) throws ServerException {
            // The lookup runs in three steps: map lookup, at most one rebuild on a miss, then a
            // load by context ID. Null is returned for an empty admin ID, or for one that is still
            // unmapped after the rebuild.
            if (StringUtilities.isEmpty(adminId)) {
                return null;
            }

            String ctxID = adminIDCtxIDMap.get(adminId);
            if (StringUtilities.isEmpty(ctxID)) {
                ServerLogger.debugThreadInfo("Refresh cache. AdminContextCache missing ID=" + adminId);

                refreshCacheForAdmin(adminId);
                ctxID = adminIDCtxIDMap.get(adminId);
            }
            if (StringUtilities.isEmpty(ctxID)) {
                return null;
            }

            // The map only supplies the context ID. The object itself comes from the regular
            // ConfigManager with the caller's domain and transaction, and domainID may be null.
            ConfigManager manager = ConfigManager.getConfigManager();
            // The loaded context is compared case-insensitively with the requested admin ID. A
            // mismatch means the mapping is stale, so the whole map is rebuilt for later calls,
            // and this call still returns the loaded object.
            AdminContext ret = manager.getAdminContextObject(new GUID(ctxID), domainID, transactionID);

            // check cache to see if it's poisoned
            if (ret != null && !ret.getSemAdministrator().getId().equalsIgnoreCase(adminId)) {
                ServerLogger.debugThreadWarning("Cache poisoned."
                        + "Admin ID=" + adminId + ", AdminContext ID=" + ctxID
                        + ", context adminID=" + ret.getSemAdministrator().getId());

                refreshCache();
            }

            // Stripping works in place on the returned object and also re-serializes its metadata
            // content and hash; a null context passes through untouched.
            if (isRemovePassword) {
                AdminUtil.removeAdminPassword(ret);
            }

            return ret;
        }

        /**
         * Get SemAdministrator object by adminId
         *
         */
        public SemAdministrator getSemAdministrator(String adminId, GUID domainID, GUID transactionID) throws ServerException {
            return getSemAdministrator(adminId, domainID, transactionID, false);
        }

        /**
         * Get SemAdministrator object by adminId
         */
        public SemAdministrator getSemAdministrator(String adminId, GUID domainID, GUID transactionID, boolean isRemovePassword) throws ServerException {
            // Lookup and optional stripping are done by getAdminContext. The ID check is then
            // repeated, so a stale mapping yields null here instead of another admin's record.
            AdminContext ret = getAdminContext(adminId, domainID, transactionID, isRemovePassword);
            if (ret != null) {
                SemAdministrator semadmin = ret.getSemAdministrator();
                if (semadmin.getId().equalsIgnoreCase(adminId)) {
                    return semadmin;
                } else {
                    ServerLogger.debugThreadWarning("Cache poisoned."
                            + "Admin ID=" + adminId + ", AdminContext ID=" + ret.getId()
                            + ", context adminID=" + semadmin.getId());
                }
            }

            return null;
        }
    }

    /**
     * Drops all cached mappings; the next ID lookup rebuilds from every domain.
     */
    public static void resetAdminContextCache() {
        AdminContextCache.getInstance().reset();
    }

    /**
     * Check whether the admin context has domain administrator privilege.
     *
     * @param adminContext
     * @return true, if the privilege of adminContext is a domain admin
     * privilege. False otherwise
     * @throws ServerException
     */
    public static boolean hasDomainAdminPrivilege(AdminContext adminContext) throws ServerException {
        // Decided only from the context's stored privilege value through AdminPrivilege; the
        // context must not be null.
        return AdminPrivilege.isDomainAdminPrivilege(adminContext.getSemAdminPrivilege());
    }

    /**
     * Returns a Set containing all system admin ids.
     *
     * @param transactionID
     * @return An Set of id strings.
     */
    public static Set<String> getSysAdminIDs(GUID transactionID) throws ServerException {
        // IDs come straight from the system admin array read in the given transaction. A HashSet
        // is used, so order is not kept and repeated IDs collapse into one.
        Set<String> sysAdminIDs = new HashSet<>();
        SysAdministratorArray sysAdministratorarray = ConfigManager.getConfigManager().getSysAdministratorArray(transactionID);
        for (int i = 0; i < sysAdministratorarray.getSemAdministratorCount(); i++) {
            SemAdministrator sysAdmin = sysAdministratorarray.getSemAdministrator(i);
            sysAdminIDs.add(sysAdmin.getId());
        }
        return sysAdminIDs;
    }

    /**
     * Returns a Set containing all domain admin ids.
     *
     * @param transactionID
     * @param domainID
     * @return An Set of id strings.
     */
    public static Set<String> getDomainAdminIDs(GUID transactionID, GUID domainID)
            throws ServerException, SQLException, MetadataException {
        Set<String> domainIds = new HashSet<>();
        Connection conn = null;
        try {
            MetadataManager metadataManager = MetadataManager.getMetadataManager();
            ConfigManager manager = ConfigManager.getConfigManager();
            BaseMetadataCollection collection = new BaseMetadataCollection();
            conn = metadataManager.getConnection(transactionID);
            // Lists only the metadata identifiers of the AdminContext rows in the domain, then
            // loads each one by ID through the ConfigManager; any ID whose context loads as null
            // is skipped.
            GUID[] ids = collection.getAllMetadataIdentifiers(conn, false, domainID, "AdminContext");
            for (int i = 0; i < ids.length; i++) {
                AdminContext context = manager.getAdminContextObject(ids[i], domainID, transactionID);
                if (context != null) {
                    ServerLogger.debugThreadFine("Admin " + i + ":" + context.getSemAdministrator().getName());
                    domainIds.add(context.getSemAdministrator().getId());
                }
            }
        } finally {
            // The connection is closed here only when no transactionID was passed; when a
            // transaction is given it is left open.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
        return domainIds;
    }

    /**
     * Basic function get administrators for a given domain
     *
     * @param transactionID
     * @param domainID
     * @return A List of SemAdministrator elements or an empty List if no
     * administrators are found.
     */
    public static ArrayList<SemAdministrator> getSemAdministrators(GUID domainID, GUID transactionID) throws ServerException {
        // The public variant always strips password hashes. Only
        // getSemAdministratorsWithPasswords, which passes false and a null transaction, returns
        // them.
        return getSemAdministrators(domainID, true, transactionID);
    }

    private static ArrayList<SemAdministrator> getSemAdministrators(GUID domainID, boolean removePassword, GUID transactionID) throws ServerException {
        ArrayList<SemAdministrator> adminObjects = new ArrayList<>();
        ConfigManager manager = ConfigManager.getConfigManager();
        ServerLogger.debugThreadFine("Called getSemAdministrators  for domainID" + domainID);
        TopLevelObject[] administrators
                = manager.getTopLevelObjectsByType(transactionID,
                        "AdminContext",
                        domainID);
        // A null result from the ConfigManager is treated as no admins and gives an empty, mutable
        // list rather than null.
        if (administrators == null) {
            ServerLogger.debugThreadFine("There are no Administrators in domain " + domainID);
            return adminObjects;
        }
        for (int j = 0; j < administrators.length; j++) {
            AdminContext ac = (AdminContext) administrators[j];
            ServerLogger.debugThreadFine("Admin" + (j + 1) + ":" + ac.getSemAdministrator().getName());
            // The context is stripped before its SemAdministrator is taken, so the returned admin
            // carries the marker instead of its hash.
            if (removePassword) {
                removeAdminPassword(ac);
            }

            adminObjects.add(ac.getSemAdministrator());
        }
        return adminObjects;
    }

    /**
     * Basic function get administrators for a given domain
     *
     * @param domainID
     * @return A List of SemAdministrator elements or an empty List if no
     * administrators are found.
     */
    public static ArrayList<SemAdministrator> getSemAdministratorsWithPasswords(GUID domainID) throws ServerException {
        // Passes a null transaction and keeps the stored hashes; getDomainLimitedAdmin relies on
        // this so that the matched admin still has its hash.
        return getSemAdministrators(domainID, false, null);
    }

    /**
     * Get administrators for a given domain
     *
     * @param domainID
     * @param transactionID
     * @return returns a List of AdminContext elements or an empty List if no
     * administrators are found.
     */
    public static List<AdminContext> getAdminContexts(GUID domainID, GUID transactionID) throws ServerException {
        // Returns contexts whose hashes are replaced by the marker; checkAdminExistence uses this
        // form, where only the names are compared.
        return getAdminContexts(domainID, true, transactionID);
    }

    /**
     * Get administrators for a given domain
     *
     * @param domainID
     * @param transactionID
     * @param removePassword
     * @return returns a List of AdminContext elements or an empty List if no
     * administrators are found.
     */
    private static ArrayList<AdminContext> getAdminContexts(GUID domainID, boolean removePassword, GUID transactionID) throws ServerException {
        ArrayList<AdminContext> adminObjects = new ArrayList<>();
        ConfigManager manager = ConfigManager.getConfigManager();
        TopLevelObject[] administrators
                = manager.getTopLevelObjectsByType(transactionID,
                        "AdminContext",
                        domainID);
        // A null result from the ConfigManager becomes an empty list.
        if (administrators == null) {
            return adminObjects;
        }

        for (TopLevelObject administrator : administrators) {
            AdminContext adminContext = (AdminContext) administrator;
            if (removePassword) {
                removeAdminPassword(adminContext);
            }

            adminObjects.add(adminContext);
        }
        return adminObjects;
    }

    /**
     *
     * @param adminId
     * @param domainId - This parameter can be null.
     * @param transactionID
     * @return
     * @throws ServerException
     */
    public static AdminContext getAdminContext(String adminId, String domainId, GUID transactionID) throws ServerException {
        // An empty domain string becomes a null GUID, leaving the domain unspecified for the load.
        // The lookup goes through the shared ID cache and never strips the hash, so callers that
        // save the result back keep the stored password.
        return AdminContextCache.getInstance().getAdminContext(
                adminId,
                StringUtilities.isEmpty(domainId) ? null : new GUID(domainId),
                transactionID);
    }

    public static AdminContext getAdminContext(GUID adminContextID, GUID domainID,
            GUID transactionID) throws ServerException {
        // Loading by context GUID bypasses the ID cache and strips the hash by default.
        return getAdminContext(adminContextID, domainID, true, transactionID);
    }

    private static AdminContext getAdminContext(GUID adminContextID, GUID domainID, boolean removePassword,
            GUID transactionID) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        AdminContext adminContext = manager.getAdminContextObject(adminContextID, domainID, transactionID);
        // removeAdminPassword ignores null, so an unknown context ID yields null here without an
        // exception.
        if (removePassword) {
            removeAdminPassword(adminContext);
        }
        return adminContext;
    }

    /**
     * Basic function get administrators for a given domain
     *
     * @param transactionID
     * @param domainID
     * @return A List of AdminContext elements or an empty List if no
     * administrators are found.
     */
    public static ArrayList<AdminContext> getAdminContextsWithPasswords(GUID domainID, GUID transactionID) throws ServerException {
        // Same lookup as getAdminContexts, but the stored hashes are kept.
        return getAdminContexts(domainID, false, transactionID);
    }

    public static AdminContext getAdminContextWithPassword(GUID adminContextID, GUID domainID, GUID transactionID) throws ServerException {
        // Single-context counterpart that keeps the stored hash; getAdminPassword reads through
        // this path.
        return getAdminContext(adminContextID, domainID, false, transactionID);
    }

    public static AdminContext addAdminContext(AdminContext newAdminContext, GUID domainID, GUID transactionID) throws ServerException {
        // The domain's root client group ID lets AdminUtils adjust the new context's client-group
        // ACL before it is stored.
        String rootGroupId = ClientGroupUtil.getRootGroupId(domainID, transactionID);
        AdminUtils.updateClientGroupACLIfNeed(newAdminContext, rootGroupId);

        ConfigManager manager = ConfigManager.getConfigManager();

        manager.addAdminContextObject(newAdminContext, domainID, transactionID);

        // After the insert, every name in this domain is checked against the others and against
        // the system admin names. The later of each clashing pair, in the ConfigManager's order,
        // is renamed with a "~N" suffix and saved again, so either the new admin or an existing
        // one may be renamed.
        Set<String> sysAdminNames = getSysAdminNames(transactionID);
        resolveDuplicateAdminNames(domainID, transactionID, sysAdminNames, null);

        // The context is re-read by ID with the hash stripped, so the caller sees any rename made
        // above.
        return getAdminContext(new GUID(newAdminContext.getId()), domainID, transactionID);
    }

    public static AdminContext updateAdminContext(AdminContext adminContextToBeUpdated,
            GUID domainID, GUID transactionID) throws ServerException {
        String rootGroupId = ClientGroupUtil.getRootGroupId(domainID, transactionID);
        // The ACL is adjusted the same way as in addAdminContext before any checks run.
        AdminUtils.updateClientGroupACLIfNeed(adminContextToBeUpdated, rootGroupId);
        // Check if an admin with same name
        // doesn't exist. If it does and admin in param is different then
        // return an error
        ConfigManager manager = ConfigManager.getConfigManager();

        // Check if id hasn't change
        AdminContext adminContextInDb = AdminUtil.getAdminContext(
                new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
        // Both the stored and the incoming context must carry a SemAdministrator; the stored copy
        // supplies the reference ID and the current name.
        SemAdministrator adminInDb = adminContextInDb.getSemAdministrator();
        SemAdministrator adminTobeUpdated = adminContextToBeUpdated.getSemAdministrator();

        // A missing SemAdministrator on either side is rejected with NULL_CONTENT after the log
        // says which side lacked it.
        if (adminInDb == null || adminTobeUpdated == null) {
            if (adminInDb == null) {
                ServerLogger.log(Level.SEVERE, "adminInDb object is null");
            } else {
                ServerLogger.log(Level.SEVERE, "adminTobeUpdated object is null");
            }

            throw new ServerException(ErrorCode.NULL_CONTENT, 33);
        }

        // The admin ID inside the context must match the stored one exactly (case-sensitive), so
        // an update cannot move a context to another admin; a mismatch is logged and rejected.
        if (!adminInDb.getId().equals(adminTobeUpdated.getId())) {
            ServerLogger.log(Level.SEVERE, "Administrator Id mismatch. Id from request = "
                    + adminInDb.getId()
                    + " Id from database = "
                    + adminTobeUpdated.getId()
                    + ". Possible tampering. Admin Context not updated");
            throw new ServerException(-535494656, 11);
        }

        String newAdminName = adminTobeUpdated.getName();
        // The uniqueness check runs only when the name changes ignoring case. Renaming "Joe" to
        // "JOE" skips it, while renaming "Joe" to "Ann" fails if AdminMatcher finds "Ann" among
        // the system admins or the domain's contexts.
        if (!adminInDb.getName().equalsIgnoreCase(newAdminName)) {
            boolean isAdminExists = checkAdminExistence(manager, domainID, transactionID, newAdminName);
            if (isAdminExists) {
                throw new ServerException(-2097086464, 12);
            }
        }

        AdminContext adminContextOrig = AdminUtil.getAdminContext(
                new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
        // The stored hash is read on its own because getAdminContext returned a stripped copy. It
        // is written onto the incoming object so that the Overwrite save keeps the stored password
        // whatever hash the request carried.
        String currentPassword =
                getAdminPassword(new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
        adminContextOrig.getSemAdministrator().setOptPasswordHash(currentPassword);
        adminContextToBeUpdated.getSemAdministrator().setOptPasswordHash(currentPassword);

        adminContextToBeUpdated = manager.updateAdminContextObject(adminContextToBeUpdated,
                domainID,
                transactionID,
                "Overwrite");

        // The result is re-read after the save, with the hash stripped.
        return AdminUtil.getAdminContext(new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
    }

    public static void deleteAdminContext(AdminContext adminContextToBeDeleted, GUID domainID, GUID transactionID) throws ServerException {

        ConfigManager manager = ConfigManager.getConfigManager();

        // The stored hash is put on the caller's object before the delete, so the object handed to
        // the ConfigManager carries the stored hash rather than the marker or whatever the
        // caller's copy held.
        String currentPassword
                = getAdminPassword(new GUID(adminContextToBeDeleted.getId()), domainID, transactionID);
        adminContextToBeDeleted.getSemAdministrator().setOptPasswordHash(currentPassword);

        manager.deleteAdminContextObject(adminContextToBeDeleted, domainID, transactionID);

        // Remove access and refresh tokens too
        ServerLogger.debugThreadFine("removeAccessAndRefreshTokens Admin ID :"
                + adminContextToBeDeleted.getSemAdministrator().getId());

        // Token rows are keyed by the admin ID and are removed only after the context delete
        // returns; if the delete throws, the tokens are left in place.
        removeAccessAndRefreshTokens(
                adminContextToBeDeleted.getSemAdministrator().getId(), transactionID);

    }

    /**
     * Delete the corresponding entries in the OAUTH_ACCESS_TOKEN and
     * OAUTH_REFRESH_TOKEN table when an Domain admin is deleted.
     *
     * @param adminID
     * @param transactionID
     */
    public static void removeAccessAndRefreshTokens(String adminID, GUID transactionID) throws ServerException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            // The connection is taken for the given transaction; the finally block closes it only
            // when transactionID is null.
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            String sql = "delete from OAUTH_ACCESS_TOKEN where user_id = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, adminID);
            pstmt.executeUpdate();

            // The first statement is closed before the variable is reused, so only the second one
            // is left for the finally block to close.
            DatabaseUtilities.closeStatement(pstmt);

            ServerLogger.debugThreadFine("Called removeAccessAndRefreshTokens OAUTH_ACCESS_TOKEN for the admin " + adminID);

            sql = "delete from OAUTH_REFRESH_TOKEN where user_id = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, adminID);
            pstmt.executeUpdate();

            ServerLogger.debugThreadFine("Called removeAccessAndRefreshTokens OAUTH_REFRESH_TOKEN for the admin " + adminID);

        } catch (SQLException sqle) {
            // SQL failures and failures to get a connection are mapped to different
            // ServerException codes.
            throw new ServerException(ErrorCode.SQL_QUERY_FAIL, 20);
        } catch (MetadataException me) {
            throw new ServerException(ErrorCode.CONNECT_TO_DATABASE_FAIL, 10);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    /**
     * Remove reporting admin screen configurations
     *
     * @param adminID
     * @param transactionID
     */
    public static void removeReportingAdmin(String adminID, GUID transactionID)
            throws ServerException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        try {

            // Deletes the HOMEPAGECONFIG rows whose USER_NAME equals the ID passed in; connection
            // and error handling follow removeAccessAndRefreshTokens.
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            String sql = "DELETE FROM HOMEPAGECONFIG WHERE USER_NAME = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, adminID);
            pstmt.executeUpdate();

            ServerLogger.debugThreadFine("Called removeReportingAdmin ");
        } catch (SQLException sqle) {
            throw new ServerException(ErrorCode.SQL_QUERY_FAIL, 20);
        } catch (MetadataException me) {
            throw new ServerException(ErrorCode.CONNECT_TO_DATABASE_FAIL, 10);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    /**
     * Remove the OAuth client created for a console session, together with
     * its access and refresh tokens.
     */
    public static void removeConsoleOauthForSession(String sessionId) {
        // Session data is an array from SessionInfoMap. This code needs a non-null entry at index
        // 0 and takes the admin ID from index 3, and it returns quietly with a FINE log if either
        // is missing.
        String[] sessionInfo = SessionInfoMap.getInstance().get(sessionId);
        if (null == sessionInfo) {
            ServerLogger.log(Level.FINE, "removeConsoleOauth: no session info for: " + sessionId);
            return;
        }
        if (null == sessionInfo[0]) {
            ServerLogger.log(Level.FINE, "removeConsoleOauth: no session key, skipping " + sessionId);
            return;
        }

        String adminId = sessionInfo[3];
        if (null == adminId) {
            ServerLogger.log(Level.FINE, "removeConsoleOauth: no admin ID for: " + sessionId);
            return;
        }

        // Uses its own connection from DatabaseUtilities rather than a caller's transaction. A
        // SQLException at any step is logged at SEVERE and not rethrown.
        try (DatabaseUtilities.AutoCloseConnection conn = DatabaseUtilities.getConnection();) {

            String sessionClientId = null;
            String sql = "select CLIENT_ID, APP_NAME from OAUTH_CLIENT_DETAILS where CREATED_BY = ?";

            // Scans the clients created by this admin and picks the first whose APP_NAME contains
            // "sepmConsole" followed by the session ID. The labeled break leaves the try block, so
            // the statement is closed as soon as a match is found.
            findClient:
            {
                try (DatabaseUtilities.AutoClosePreparedStatement pstmt = conn.prepareStatement(sql);) {
                    pstmt.getObject().setString(1, adminId);
                    DatabaseUtilities.AutoCloseResultSet results = pstmt.executeQuery();
                    while (results.getObject().next()) {
                        String appName = results.getObject().getNString(2);
                        if (-1 != appName.indexOf("sepmConsole" + sessionId)) {
                            sessionClientId = results.getObject().getString(1);
                            break findClient;
                        }
                    }
                }
            }

            if (sessionClientId == null) {
                ServerLogger.log(Level.FINE, "removeConsoleOauth: no client for session: " + sessionId);
                return;
            }

            ServerLogger.log(Level.FINE,
                    "removeConsoleOauth: deleting related tokens & client: "
                    + sessionClientId + " for session: " + sessionId);

            // Autocommit is switched off so that the three deletes below are committed together by
            // the single commit at the end.
            DatabaseUtilities.setAutoCommit(conn.getObject(), false);

            // Token rows that reference the client are deleted before the client row itself.
            sql = "delete from OAUTH_ACCESS_TOKEN where CLIENT_ID = ?";
            try (DatabaseUtilities.AutoClosePreparedStatement pstmt = conn.prepareStatement(sql);) {
                pstmt.getObject().setString(1, sessionClientId);
                pstmt.getObject().execute();
            }

            sql = "delete from OAUTH_REFRESH_TOKEN where CLIENT_ID = ?";
            try (DatabaseUtilities.AutoClosePreparedStatement pstmt = conn.prepareStatement(sql);) {
                pstmt.getObject().setString(1, sessionClientId);
                pstmt.getObject().execute();
            }

            sql = "delete from OAUTH_CLIENT_DETAILS where CLIENT_ID = ?";
            try (DatabaseUtilities.AutoClosePreparedStatement pstmt = conn.prepareStatement(sql);) {
                pstmt.getObject().setString(1, sessionClientId);
                pstmt.getObject().execute();
            }

            DatabaseUtilities.commit(conn.getObject());

        } catch (SQLException ex) {
            ServerLogger.log(Level.SEVERE, ex);
        }
    }

    /**
     * Get Administrator password hash (if any)
     *
     * @param adminContextID
     * @param domainID
     * @param transactionID
     * @return
     * @throws ServerException
     */
    public static String getAdminPassword(GUID adminContextID, GUID domainID, GUID transactionID) throws ServerException {
        // The context is loaded without stripping, so the real stored hash is returned; the
        // context must exist, since the hash is read from it directly.
        AdminContext adminContext = getAdminContext(adminContextID, domainID, false, transactionID);
        return adminContext.getSemAdministrator().getOptPasswordHash();
    }

    /**
     * Get the semAdministrator object requested.
     *
     * @param adminID - request administrator ID.
     * @return null, if the requested administrator is not found. Otherwise,
     * returns the requested SemAdministrator object.
     * @throws ServerException
     */
    public static SemAdministrator getSemAdministrator(String adminId) throws ServerException {
        return getSemAdministrator(adminId, null);
    }

    /**
     *
     * @param adminId
     * @param domainID
     * @return
     * @throws ServerException
     */
    public static SemAdministrator getSemAdministrator(String adminId, GUID domainID) throws ServerException {
        // An empty ID returns null without touching the store.
        if (StringUtilities.isEmpty(adminId)) {
            return null;
        }

        // System admins are searched first by exact, case-sensitive ID. Only when none matches is
        // the domain ID cache used, with a null transaction and the hash kept.
        SysAdministratorArray rootAdministratorarray = ConfigManager.getConfigManager().getSysAdministratorArray();
        if (rootAdministratorarray == null) {
            throw new ScmServerError("Can't read data from metadata database!");
        }

        for (Object admin : rootAdministratorarray.getSemAdministrator()) {
            if (((SemAdministrator) admin).getId().equals(adminId)) {
                return (SemAdministrator) admin;
            }
        }

        // The domain cache returns null when the ID is unmapped or its context belongs to another
        // admin.
        return AdminContextCache.getInstance().getSemAdministrator(adminId, domainID, null);
    }

    public static SemAdministrator getAdministratorByDomain(String adminId, GUID domainId,
            GUID transactionID, boolean isRemovePassword) throws ServerException {
        if (StringUtilities.isEmpty(adminId)) {
            return null;
        }

        // Skips the system admin scan and goes straight to the cache with the caller's domain,
        // transaction and stripping choice.
        return AdminContextCache.getInstance().getSemAdministrator(adminId, domainId, transactionID, isRemovePassword);
    }

    public static SemAdministrator getSystemAdmin(String name) throws ServerException {
        SysAdministratorArray root = ConfigManager.getConfigManager().getSysAdministratorArray();
        // Lookup by name is delegated to SchemaHelper over the system admin array.
        return SchemaHelper.getSystemAdmin(root, name);
    }

    public static SemAdministrator getSystemAdminById(String adminId) throws ServerException {
        SysAdministratorArray rootAdminArray = ConfigManager.getConfigManager().getSysAdministratorArray();
        return SchemaHelper.getSystemAdminById(rootAdminArray, adminId);
    }

    /**
     * Get the semDomainAdministrator admin object requested.
     *
     * @param adminName
     * @param domainID
     * @return A SemAdministrator object requested
     * @throws ServerException
     */
    public static SemAdministrator getDomainLimitedAdmin(String adminName, GUID domainID) throws ServerException {
        // Matching is done by AdminMatcher over the domain's admins with their hashes kept, so the
        // result still carries its stored hash.
        ArrayList<SemAdministrator> semAdmins = AdminUtil.getSemAdministratorsWithPasswords(domainID);
        return AdminMatcher.getInstance().match(adminName, semAdmins);
    }

    /**
     * Resolves all duplicate administrator names across all domains (currently
     * supported)
     *
     * @param transactionID
     * @param duplicateAdminTable optional information. When specified (non-null)
     * Hash key:value pair will be "<admin-id> : {<old-name, <new-name>"} This
     * table will be populated will original and new names of the duplicate admin
     * accounts with an entry with entry having administrator Id as hash key.
     * @throws ServerException
     */
    public static void resolveDuplicateAdminNames(
            GUID transactionID,
            Hashtable<String, List<String>> duplicateAdminTable) throws ServerException {
        // System admin names are read once, lowercased, and reused for every domain, so a domain
        // admin whose name clashes with a system admin is renamed in each domain.
        Set<String> sysAdminNames = getSysAdminNames(transactionID);

        SemDomainArray domainArray
                = ConfigManager.getConfigManager().getSemConfigRootObject(transactionID).getSemDomainArray();
        int domainCount = domainArray.getObjReferenceCount();
        for (int index = 0; index < domainCount; index++) {
            GUID domainID = new GUID(domainArray.getObjReference(index).getTargetId());
            resolveDuplicateAdminNames(domainID, transactionID, sysAdminNames, duplicateAdminTable);
        }
    }

    /**
     * Resolves all duplicate administrator names across a given domain (currently supported)
     *
     * @param domainID
     * @param transactionID
     * @param sysAdminNames
     * @param duplicateAdminTable optional information. When specified (non-null)
     * Hash key:value pair will be "<admin-id> : {<old-name, <new-name>"} This
     * table will be populated will original and new names of the duplicate admin
     * accounts with an entry with entry having administrator Id as hash key.
     * @throws ServerException
     */
    public static void resolveDuplicateAdminNames(
            GUID domainID,
            GUID transactionID,
            Set<String> sysAdminNames,
            Hashtable<String, List<String>> duplicateAdminTable) throws ServerException {
        ServerLogger.debugThreadFine("Called resolveDuplicateAdminNames for domain:" + domainID);
        ConfigManager manager = ConfigManager.getConfigManager();
        TopLevelObject[] administrators = manager.getTopLevelObjectsByType(
                transactionID, "AdminContext", domainID);
        // No admins in the domain means there is nothing to resolve.
        if (administrators == null) {
            return;
        }

        // The set starts with the lowercased system names, so any domain admin whose lowercased
        // name equals one of them counts as a duplicate.
        Set<String> uniqueAdminNames = new HashSet<>();
        uniqueAdminNames.addAll(sysAdminNames);
        // A HashMap keyed by context, so the iteration order below is not defined and which queued
        // duplicate gets which suffix can vary between runs.
        HashMap<AdminContext, String> duplicateAdmins = new HashMap<>();

        // Check if duplicate admin names exist..
        ServerLogger.debugThreadFine("Total number of admins :" + administrators.length);
        for (TopLevelObject administrator : administrators) {
            AdminContext adminContext = (AdminContext) administrator;
            SemAdministrator semAdministrator = adminContext.getSemAdministrator();
            String adminName = semAdministrator.getName();
            // Set.add returns false for a lowercase name already seen, so the first admin in the
            // ConfigManager's order keeps its name and later ones are queued; for example "Joe"
            // followed by "JOE" queues "JOE".
            if (!uniqueAdminNames.add(adminName.toLowerCase())) {
                duplicateAdmins.put(adminContext, adminName);
                ServerLogger.debugThreadFine("Found a duplicate name:"
                        + adminName
                        + " adminContextID:"
                        + adminContext.getId());
            }
        }

        // resolve duplicates
        for (AdminContext adminContext : duplicateAdmins.keySet()) {
            SemAdministrator semAdministrator = adminContext.getSemAdministrator();
            String originalAdminName = semAdministrator.getName();
            String newAdminName = originalAdminName;
            // A numeric "~N" tail is stripped before new suffixes are tried, so a duplicate
            // "Joe~2" becomes "Joe~1", "Joe~3" and so on, never "Joe~2~1".
            String effectiveName = retrieveEffectiveName(originalAdminName);
            int count = 1;
            boolean ok = true;
            // The first pass retries the current name, which always fails for a queued duplicate
            // because its lowercase form is already in the set; then effectiveName~1, ~2 and so on
            // are tried. For example, with "joe" and "joe~1" taken, a second "Joe" becomes
            // "Joe~2", and each chosen name joins the set so later duplicates avoid it.
            while (true) {
                if (uniqueAdminNames.add(newAdminName.toLowerCase())) {
                    break;
                }

                // count only goes negative after the int counter overflows past Integer.MAX_VALUE,
                // so this branch means every positive suffix was taken.
                if (count < 0) {
                    ok = false;
                    break;
                }
                newAdminName = effectiveName + "~" + Integer.toString(count++);

            }

            // When no free name is found, the original name is passed as the error argument and
            // the method stops, leaving renames from earlier iterations already saved.
            if (ok != true) {
                ServerLogger.debugThreadFine("AdminNameResolver>> Error->"
                        + " Failed to generate a new name for " + originalAdminName);

                throw new ServerException(-1593704448,
                        92,
                        new String[]{originalAdminName});

            }

            // set new name
            semAdministrator.setName(newAdminName);
            // The rename is saved with Overwrite in the caller's transaction right after it is
            // chosen.
            ServerLogger.debugThreadFine("Added a new Admin name :"
                    + newAdminName
                    + " for adminContextID:"
                    + adminContext.getId());

            // save changes
            manager.updateAdminContextObject(adminContext, domainID, transactionID, "Overwrite");

            // save result to hashtable if caller requires this info
            if (null != duplicateAdminTable) {
                // Records [original, new] under the key from getI(); a later rename with the same
                // key replaces the earlier entry.
                List<String> list = new ArrayList<>(2);
                list.add(originalAdminName);
                list.add(newAdminName);
                duplicateAdminTable.put(semAdministrator.getI(), list);
            }
        }

    }

    /**
     *
     * @param adminId - adminID whose accessTokens creation time has to be found
     * @param domainId
     * @param transactionID
     * @return a map containing the access tokens mapped to their creation times
     * @throws ServerException
     */
    public static Map<String, String> getAccessTokensVsCreationTime(
            String adminId, String domainId, GUID transactionID)
            throws ServerException {

        ServerLogger.debugThreadFine("getAccessTokensVsCreationTimeList>> adminId: "
                + adminId + ", domainId: " + domainId);
        Map<String, String> accessTokensVsCreationTime = new HashMap<>();

        // Uses its own connection, not one tied to transactionID. Any Throwable while reading is
        // logged and swallowed, so the map returned may be empty or partial.
        try (DatabaseUtilities.AutoCloseConnection conn = DatabaseUtilities.getConnection();) {

            String sql = "select token_id, creation_date from "
                    + "OAUTH_ACCESS_TOKEN where user_id = ? and domain_id = ?";
            try (DatabaseUtilities.AutoClosePreparedStatement pstmt = conn.prepareStatement(sql);) {
                pstmt.getObject().setString(1, adminId);
                pstmt.getObject().setString(2, domainId);
                DatabaseUtilities.AutoCloseResultSet results = pstmt.executeQuery();
                while (results.getObject().next()) {
                    String tokenIdString = results.getObject().getString("token_id");
                    // Creation time is stored as epoch milliseconds in decimal text; for example,
                    // a timestamp one second after the epoch becomes "1000".
                    Date tokenCreationDateTimeStamp = results.getObject().getTimestamp("creation_date");
                    long tokenCreationTime = tokenCreationDateTimeStamp.getTime();
                    accessTokensVsCreationTime.put(tokenIdString, "" + tokenCreationTime);
                }
            }

        } catch (Throwable ex) {
            ServerLogger.log(Level.SEVERE, ex);
        }

        return accessTokensVsCreationTime;

    }

    /**
     * Directly gets and returns all system administrators names.
     *
     * @param transactionID
     * @return
     * @throws ServerException
     */
    private static Set<String> getSysAdminNames(GUID transactionID) throws ServerException {
        // Names are lowercased so they can seed the case-insensitive duplicate check in
        // resolveDuplicateAdminNames.
        Set<String> sysAdminNames = new HashSet<>();
        SysAdministratorArray rootAdministratorarray = ConfigManager.getConfigManager().getSysAdministratorArray(transactionID);
        for (int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++) {
            SemAdministrator sysAdmin = rootAdministratorarray.getSemAdministrator(i);
            sysAdminNames.add(sysAdmin.getName().toLowerCase());
        }
        return sysAdminNames;
    }

    /**
     * Invalidate passwords if any
     *
     * @param adminArray
     * @throws ServerException
     */
    public static void invalidatePassword(SysAdministratorArray adminArray) throws ServerException {
        // Every admin with a non-null hash gets the marker; admins without a hash stay unset, and
        // reInstantiatePassword later restores only the marked ones.
        boolean passwordInvalidated = false;
        Vector<AbstractSchema> semAdmins = adminArray.getChildren();
        for (int i = 0; i < semAdmins.size(); i++) {
            SemAdministrator admin = (SemAdministrator) semAdmins.get(i);
            if (admin.getOptPasswordHash() != null) {
                admin.setOptPasswordHash(INVALID_PASSWORD_HASH);
                if (!passwordInvalidated) {
                    passwordInvalidated = true;
                }
            }
        }

        // The checksum is rebuilt only when a field changed, so the metadata content and MD5 hash
        // describe the masked object.
        if (passwordInvalidated) {
            // update checksum
            refreshChecksum(adminArray);
        }

    }

    /**
     * Invalidate passwords if any
     *
     * @param semDomain
     * @throws ServerException
     */
    public static void invalidatePassword(SemDomain semDomain) throws ServerException {
        // The domain form masks the admins carried by the ACL items of the domain's access
        // control; ACL items without an admin are skipped.
        boolean passwordInvalidated = false;
        AdministrativeConfig adminConfig = semDomain.getAdministrativeConfig();
        if (adminConfig != null) {
            AccessControl accControl = adminConfig.getAccessControl();
            if (accControl != null && accControl.getACLItemCount() > 0) {
                for (int i = 0; i < accControl.getACLItemCount(); i++) {
                    ACLItem aclItem = accControl.getACLItem(i);
                    SemAdministrator admin = aclItem.getSemAdministrator();
                    if (admin != null && admin.getOptPasswordHash() != null) {
                        admin.setOptPasswordHash(INVALID_PASSWORD_HASH);
                        if (!passwordInvalidated) {
                            passwordInvalidated = true;
                        }
                    }
                }
            }
        }

        if (passwordInvalidated) {
            // update checksum
            refreshChecksum(semDomain);
        }
    }

    /**
     * Store the token used to bypass 2FA in the admin data (for both sys
     * admins and the rest of the admins).
     *
     * @param adminId - the ID of the admin whose token is to be updated
     * @param domainId
     * @param token - the token and its details
     * @throws ServerException
     */
    public static void updateTempTokenUsedToBypass2faInRestApi(
            String adminId,
            String domainId,
            TempTokenToBypass2faInRestApi token) throws ServerException {
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        // The admin is first found through getSemAdministrator, which checks system admins before
        // the ID cache; AdminUtils.isSysAdmin then decides which store is written.
        SemAdministrator admin = getSemAdministrator(adminId);
        if (AdminUtils.isSysAdmin(admin)) {
            try {
                // Each branch runs in its own transaction. transactionId is set to null right
                // after the commit, so the finally block rolls back only when a step before the
                // commit threw.
                transactionId = configManager.startTransaction();
                SysAdministratorArray adminArray = configManager.getSysAdministratorArray(transactionId);
                // The token is set on the admin taken from this transaction's copy of the array,
                // and that copy is saved with Merge.
                SemAdministrator adminObj = getSemAdministratorById(adminArray, adminId);
                adminObj.setOptTempTokenToBypass2faInRestApi(token);
                configManager.updateSysAdministratorArray(adminArray, transactionId, "Merge");
                configManager.commitTransaction(transactionId);
                transactionId = null;
            } finally {
                if (transactionId != null) {
                    configManager.rollbackTransaction(transactionId);
                }
            }
        } else {
            try {
                transactionId = configManager.startTransaction();
                // The context comes through the ID cache path, which keeps the stored hash, so the
                // Merge save below does not write the marker over the password.
                AdminContext adminContextToBeUpdated = getAdminContext(
                        adminId,
                        domainId,
                        transactionId);
                // If no context is found, the transaction still commits with no change and no
                // error is raised; domainId must parse as a GUID for the save.
                if (adminContextToBeUpdated != null) {
                    SemAdministrator semAdminToBeUpdated = adminContextToBeUpdated.getSemAdministrator();
                    semAdminToBeUpdated.setOptTempTokenToBypass2faInRestApi(token);
                    configManager.updateAdminContextObject(
                            adminContextToBeUpdated,
                            new GUID(domainId),
                            transactionId,
                            "Merge");
                }
                configManager.commitTransaction(transactionId);
                transactionId = null;
            } finally {
                if (transactionId != null) {
                    configManager.rollbackTransaction(transactionId);
                }
            }
        }
    }

    /**
     * Generate temporary tokens, valid for 30 seconds, that can be used to
     * bypass 2FA when calling the REST API. One GUID is generated for the
     * servlet and one for the API; their PBKDF2 hashes, prefixed with "03",
     * are stored with the admin, and the raw tokens are returned.
     *
     * @param adminID - The basis for finding the DB rows
     * @param domainId - Needed for calling updateAdminContextObject
     * @param ipAddress - the IP address of the console machine from which
     * request is being made
     * @return The raw tokens (not hashes), API token and servlet token joined
     * by "-", or null if any argument is empty
     * @throws ServerException
     */
    public static String generateTempTokenToBypass2faInRestApi(
            String adminID,
            String domainId,
            String ipAddress) throws ServerException {
        // Any empty argument yields null, and nothing is stored.
        if (StringUtilities.isEmpty(adminID)
                || StringUtilities.isEmpty(domainId)
                || StringUtilities.isEmpty(ipAddress)) {
            return null;
        }
        // Two independent GUID strings are issued. Only their hashes, each prefixed with "03", are
        // stored with the admin, so the raw values exist only in the returned string.
        String tokenForServlet = GUIDGenerator.getInstance().getGUIDString();
        String tokenForApi = GUIDGenerator.getInstance().getGUIDString();
        String hashedToken1 = "03" + Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(tokenForServlet);
        String hashedToken2 = "03" + Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(tokenForApi);
        TempTokenToBypass2faInRestApi token = new TempTokenToBypass2faInRestApi();
        token.setTokenForServlet(hashedToken1);
        token.setTokenForApi(hashedToken2);
        token.setIpAddress(ipAddress);
        // Expiry is 30000 ms after the current time; a token issued at epoch millis 1000000
        // expires at 1030000.
        final long MILLISECONDS_30_SECONDS = 30000;
        long expiryEpoch = System.currentTimeMillis() + MILLISECONDS_30_SECONDS;
        token.setExpiresOn(expiryEpoch);
        updateTempTokenUsedToBypass2faInRestApi(adminID, domainId, token);
        // The returned string is the API token, then "-", then the servlet token, which is the
        // reverse of the order in which they were generated.
        final String SPLITTER = "-";
        return tokenForApi + SPLITTER + tokenForServlet;
    }

    /**
     * Reassign back the orignal password, if any.
     *
     * @param adminArray
     * @throws ServerException
     */
    public static void reInstantiatePassword(SysAdministratorArray adminArray) throws ServerException {
        // First get it from DB
        SysAdministratorArray adminArrayFromDB = ConfigManager.getConfigManager().getSysAdministratorArray();
        // Add administrator & password hash to a map
        HashMap<String, String> adminPasswordMap = new HashMap<>();
        // Hashes come from a fresh read of the stored system admin array, keyed by admin ID;
        // stored admins without a hash are left out of the map.
        Vector<AbstractSchema> semAdminsFromDB = adminArrayFromDB.getChildren();
        for (int i = 0; i < semAdminsFromDB.size(); i++) {
            SemAdministrator admin = (SemAdministrator) semAdminsFromDB.get(i);
            if (admin.getOptPasswordHash() != null) {
                adminPasswordMap.put(admin.getId(), admin.getOptPasswordHash());
            }
        }

        boolean passwordChanged = false;
        // Add back the password hash to administator objects
        Vector<AbstractSchema> semAdmins = adminArray.getChildren();
        // Only an admin whose hash equals the marker and whose ID has a stored hash is restored.
        // An admin carrying any other hash, or none, is left as sent.
        for (int i = 0; i < semAdmins.size(); i++) {
            SemAdministrator admin = (SemAdministrator) semAdmins.get(i);
            if (admin.getOptPasswordHash() != null) {
                if (admin.getOptPasswordHash().equals(INVALID_PASSWORD_HASH)) {
                    if (adminPasswordMap.containsKey(admin.getId())) {
                        admin.setOptPasswordHash(adminPasswordMap.get(admin.getId()));
                        if (!passwordChanged) {
                            passwordChanged = true;
                        }
                    }
                }
            }
        }

        // The checksum is refreshed only if at least one hash was restored.
        if (passwordChanged) {
            refreshChecksum(adminArray);
        }
    }

    /**
     * Reassign back the orignal password, if any.
     *
     * @param semDomain
     * @throws ServerException
     */
    public static void reInstantiatePassword(SemDomain semDomain) throws ServerException {
        // Same restore for a domain's ACL admins. The stored domain is read only when the incoming
        // domain has ACL items, and it is looked up by the incoming domain's ID, so it must exist.
        boolean passwordChanged = false;
        AdministrativeConfig adminConfig = semDomain.getAdministrativeConfig();
        if (adminConfig != null) {
            AccessControl accControl = adminConfig.getAccessControl();
            if (accControl != null && accControl.getACLItemCount() > 0) {
                // First get it from DB
                SemDomain semDomainFromDB = ConfigManager.getConfigManager().getSemDomainObject(new GUID(semDomain.getId()));
                // Add administrator & password hash to a map
                HashMap<String, String> adminPasswordMap = new HashMap<>();
                AdministrativeConfig adminConfigFromDB = semDomainFromDB.getAdministrativeConfig();
                if (adminConfigFromDB != null) {
                    AccessControl accControlFromDB = adminConfigFromDB.getAccessControl();
                    if (accControlFromDB != null && accControlFromDB.getACLItemCount() > 0) {
                        for (int i = 0; i < accControlFromDB.getACLItemCount(); i++) {
                            ACLItem aclItem = accControlFromDB.getACLItem(i);
                            SemAdministrator admin = aclItem.getSemAdministrator();
                            if (admin != null && admin.getOptPasswordHash() != null) {
                                adminPasswordMap.put(admin.getId(), admin.getOptPasswordHash());
                            }
                        }
                    }
                }

                for (int i = 0; i < accControl.getACLItemCount(); i++) {
                    ACLItem aclItem = accControl.getACLItem(i);
                    SemAdministrator admin = aclItem.getSemAdministrator();
                    // An admin is restored only if the stored domain has a hash for its ID and its
                    // current hash equals the marker.
                    if (admin != null && adminPasswordMap.containsKey(admin.getId())) {
                        if (admin.getOptPasswordHash() != null) {
                            if (admin.getOptPasswordHash().equals(INVALID_PASSWORD_HASH)) {
                                admin.setOptPasswordHash(adminPasswordMap.get(admin.getId()));
                                if (!passwordChanged) {
                                    passwordChanged = true;
                                }
                            }
                        }
                    }
                }

                if (passwordChanged) {
                    refreshChecksum(semDomain);
                }
            }
        }
    }

    /**
     * Refresh the metadata content and checksum, if it's our type of metadata.
     *
     * @param obj
     * @throws ServerException
     */
    private static void refreshChecksum(TopLevelObject obj) throws ServerException {
        // Only metadata of this server's Metadata type is refreshed. The object is re-serialized
        // with getBytes, that content replaces the stored content and the MD5 hash is recomputed
        // from it; serialization failures become a ServerException.
        MetadataAttributes metadataAttributes = obj.getMetadataAttributes();
        if (metadataAttributes instanceof Metadata) {
            Metadata metadata = (Metadata) metadataAttributes;
            byte[] bytes = null;
            try {
                bytes = obj.getBytes();
            } catch (Exception ex) {
                throw new ServerException(ex);
            }

            metadata.setContent(bytes);
            metadata.refreshMD5Hash();
        }
    }

    /**
     * Remove Administrator password
     *
     * @param adminContext
     * @throws ServerException
     */
    private static void removeAdminPassword(AdminContext adminContext) throws ServerException {
        // A null context is ignored. Otherwise the hash is replaced by the marker, and, as in
        // refreshChecksum, the metadata content and MD5 hash are rebuilt so they describe the
        // stripped object.
        if (adminContext != null) {
            adminContext.getSemAdministrator().setOptPasswordHash(INVALID_PASSWORD_HASH);
            MetadataAttributes metadataAttributes = adminContext.getMetadataAttributes();
            if (metadataAttributes instanceof Metadata) {
                Metadata metadata = (Metadata) metadataAttributes;
                byte[] bytes = null;
                try {
                    bytes = adminContext.getBytes();
                } catch (Exception ex) {
                    throw new ServerException(ex);
                }

                metadata.setContent(bytes);
                metadata.refreshMD5Hash();
            }
        }
    }

    /**
     * Retrieves the effective name given name Given name: Joe1~2 and
     * Effective name = Joe1 Given name: Joe1~ ie. Within reason, given name ~ no
     * numbers then effective name = Joe1 Given name: Joe1 and Effective name =
     * Joe1 Given name: Joe~2~ and Effective name = Joe~2 Given name: Joe2 and
     * Effective name = Joe2
     *
     * @param originalName
     * @return
     */
    private static String retrieveEffectiveName(String originalName) {
        // Traced cases: in "Joe1~2" the last '~' is at index 4 and the digit scan from index 5
        // reaches the length 6, so "Joe1" is returned. In "Joe1~a" the scan stops at 'a', so the
        // name is kept whole.
        int len = originalName.length();
        int tildaIndex = originalName.lastIndexOf('~');
        int start = tildaIndex + 1;
        // start > 0 fails when there is no '~', because tildaIndex is -1 and start is 0; a name
        // without '~' such as "Joe1" is therefore returned unchanged.
        while (start > 0
                && start < len
                && Character.isDigit(originalName.charAt(start))) {
            start++;
        }

        if (start == len) {
            return originalName.substring(0, tildaIndex);
        }

        return originalName;
    }

    /**
     * Check if adminName exist in the system.
     *
     * @param manager ConfigManager instance
     * @param domainID GUID of Domain.
     * @param transactionID GUID of transaction.
     * @param adminName of admin.
     * @return true if admin exist in the system else false.
     */
    private static boolean checkAdminExistence(ConfigManager manager, GUID domainID, GUID transactionID, String adminName)
            throws ServerException {
        // A null name counts as not existing.
        if (adminName == null) {
            return false;
        }

        // Check if a system admin with the same name exists.
        SysAdministratorArray rootAdminArray = manager.getSysAdministratorArray(transactionID);
        // System admins are checked first in the given transaction, then the domain's contexts;
        // the matching rules are those of AdminMatcher.
        if (AdminMatcher.getInstance().match(rootAdminArray, adminName) != null) {
            return true;
        }

        // Check if an admin with same name exists
        List<AdminContext> adminContexts = getAdminContexts(domainID, transactionID);
        return AdminMatcher.getInstance().match(adminContexts, adminName) != null;
    }

    /**
     * Exact, case-sensitive ID match over the system array. Returns the first match, or null for a
     * null array or when nothing matches.
     */
    public static SemAdministrator getSemAdministratorById(SysAdministratorArray sysadminArray, String adminId) {
        if (sysadminArray == null) {
            return null;
        }

        SemAdministrator admin = null;
        int size = sysadminArray.getSemAdministratorCount();
        for (int i = 0; i < size; i++) {
            SemAdministrator systemAdmin = sysadminArray.getSemAdministrator(i);
            if (systemAdmin.getId().equals(adminId)) {
                admin = systemAdmin;
                break;
            }
        }

        return admin;
    }

    /**
     * Exact, case-sensitive name match, unlike the lowercase comparison in
     * resolveDuplicateAdminNames. Returns the first match, or null for a null array or when
     * nothing matches.
     */
    public static SemAdministrator getSemAdministratorByName(SysAdministratorArray sysadminArray, String adminName) {
        if (sysadminArray == null) {
            return null;
        }

        SemAdministrator admin = null;
        int size = sysadminArray.getSemAdministratorCount();
        for (int i = 0; i < size; i++) {
            SemAdministrator systemAdmin = sysadminArray.getSemAdministrator(i);
            if (systemAdmin.getName().equals(adminName)) {
                admin = systemAdmin;
                break;
            }
        }

        return admin;
    }

    /**
     * Update the smartcard/certificate based authentication data.
     *
     * @param adminId
     * @param lastValidatedTime
     * @param isCertChainValid
     * @throws ServerException
     */
    public static void updateSmartCardAdministratorData(String adminId, long lastValidatedTime, boolean isCertChainValid) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        SemAdministrator semAdmin = getSemAdministrator(adminId);
        // Only admins whose authentication method equals SemAdministrator.SMARTCARD are updated;
        // any other admin, or one not found, is only logged.
        if ((semAdmin != null)
                && (semAdmin.getOptAuthenticationMethod() != null)
                && (SemAdministrator.SMARTCARD.equals(semAdmin.getOptAuthenticationMethod()))) {
            //If admin is System admin
            if ((!AdminUtils.isDomainAdmin(semAdmin)) && (!AdminUtils.isLimitedAdmin(semAdmin))) {
                // In either branch a failure is printed and rolled back but not rethrown, so the
                // caller gets no error.
                try {
                    transactionId = manager.startTransaction();
                    SysAdministratorArray sysArray = ConfigManager.getConfigManager().getSysAdministratorArray();
                    semAdmin = AdminUtil.getSemAdministrator(adminId);
                    semAdmin.setOptSmartCardCertChainValid(isCertChainValid);
                    semAdmin.setOptSmartCardChainValidationTime(lastValidatedTime);

                    manager.updateSysAdministratorArray(sysArray, transactionId, "Overwrite");
                    manager.commitTransaction(transactionId);
                    ServerLogger.log(Level.SEVERE,
                            "CertUtil::updateSmartCardAdministratorData "
                            + ": Updated cert-validation data for SysAdmin : "
                            + adminId
                            + " adminName : "
                            + semAdmin.getName());
                } catch (Throwable th) {
                    th.printStackTrace();
                    manager.rollbackTransaction(transactionId);
                }
            } else {// If admin is Domain/Limited admin
                try {
                    transactionId = manager.startTransaction();
                    // The context is found through the ID cache with no domain, which keeps the
                    // stored hash, and it is saved with a null domain ID in the transaction
                    // started above.
                    AdminContext adminContext = getAdminContext(adminId, null, transactionId);
                    semAdmin = adminContext.getSemAdministrator();

                    semAdmin.setOptSmartCardCertChainValid(isCertChainValid);
                    semAdmin.setOptSmartCardChainValidationTime(lastValidatedTime);

                    manager.updateAdminContextObject(adminContext, null, transactionId, "Overwrite");
                    manager.commitTransaction(transactionId);
                    ServerLogger.log(Level.SEVERE,
                            "CertUtil::updateSmartCardAdministratorData "
                            + ": Updated cert-validation- data for Domain/Limited : "
                            + adminId
                            + " adminName : "
                            + semAdmin.getName());
                } catch (Throwable th) {
                    th.printStackTrace();
                    manager.rollbackTransaction(transactionId);
                }
            }
        } else {
            ServerLogger.log(Level.SEVERE,
                    "CertUtil::updateSmartCardAdministratorData : Smartcard Admin cannot be found : "
                    + adminId);
        }
        // This is logged on every path, including when nothing was updated.
        ServerLogger.log(Level.FINEST,
                "CertUtil::updateSmartCardAdministratorData : Smartcard Admin Data updated for AdminId : "
                + adminId);
    }

    /**
     * Update the smartcard/certificate based authentication related data-set of
     * all smartcard/certificate admins, depending upon the current state of
     * system.
     *
     * @return always false
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws ServerException
     * @throws java.io.IOException
     */
    public static boolean updateValidityForAllSmartcardAdmins()
            throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException, ServerException, IOException {
        try {
            // The CA file configured for smartcard SSL is read; a null or empty set ends the run
            // without touching any admin.
            Set<X509Certificate> rootAndInterCerts = CertUtil.getX509certsFromPemFile(ApacheServerConfig.SERVER_SSL_SMARTCARD_CA);
            if ((rootAndInterCerts == null) || (rootAndInterCerts.isEmpty())) {
                ServerLogger.log(Level.SEVERE,
                        "AdminUtil::updateValidityForAllSmartcardAdmins : No Root certificates found. Validation check FAILED.");
                return false;
            }
            Set<X509Certificate> trustedRootCerts = new HashSet<>();
            Set<X509Certificate> intermediateCerts = new HashSet<>();
            // Self-signed certificates become trusted roots and all others become intermediates; a
            // file with one root and two issuing CAs yields sets of one and two.
            for (X509Certificate certificate : rootAndInterCerts) {
                if (CertUtil.isCertificateSelfSigned(certificate)) {
                    trustedRootCerts.add(certificate);
                } else {
                    intermediateCerts.add(certificate);
                }
            }
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID transactionId = null;
            //Update System Admins
            try {
                // System admins are revalidated and saved in one transaction, and domain and
                // limited admins in a second; a failure in the second does not undo the first.
                transactionId = manager.startTransaction();
                SysAdministratorArray sysAdminArray = manager.getSysAdministratorArray(transactionId);
                for (SemAdministrator semAdmin : sysAdminArray.getSemAdministrator()) {
                    if ((semAdmin != null)
                            && (semAdmin.getOptAuthenticationMethod() != null)
                            && (SemAdministrator.SMARTCARD.equals(semAdmin.getOptAuthenticationMethod()))) {
                        ServerLogger.log(Level.FINE,
                                "AdminUtil::updateValidityForAllSmartcardAdmins: SmartCard System Admin Found. adminName : "
                                + semAdmin.getName());
                        validateAndUpdateSmartcardAdminData(semAdmin, trustedRootCerts, intermediateCerts, false);
                    }
                }
                // The whole array is written with Overwrite even when no smartcard admin was
                // found.
                manager.updateSysAdministratorArray(sysAdminArray, transactionId, "Overwrite");
                manager.commitTransaction(transactionId);
            } catch (Throwable th) {
                th.printStackTrace();
                manager.rollbackTransaction(transactionId);
                ServerLogger.log(Level.SEVERE,
                        "AdminUtil::updateValidityForAllSmartcardAdmins >> Updating sysAdminArray failed");
            }
            //Update Others
            try {
                transactionId = manager.startTransaction();
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                SemDomainArray domainArray = root.getSemDomainArray();
                for (ObjReference objRef : domainArray.getObjReference()) {
                    GUID domainGuid = new GUID(objRef.getTargetId());
                    TopLevelObject[] administrators
                            = manager.getTopLevelObjectsByType(transactionId,
                                    "AdminContext",
                                    domainGuid);
                    // A domain with no contexts is logged and skipped, and the loop moves on to
                    // the next domain.
                    if (administrators == null) {
                        ServerLogger.log(Level.FINE,
                                "AdminUtil::updateValidityForAllSmartcardAdmins: No domain/limited admins present.");
                        continue;
                    }
                    for (TopLevelObject administrator : administrators) {
                        AdminContext adminContext = (AdminContext) administrator;
                        SemAdministrator semAdmin = adminContext.getSemAdministrator();
                        if ((semAdmin != null)
                                && (semAdmin.getOptAuthenticationMethod() != null)
                                && (SemAdministrator.SMARTCARD.equals(semAdmin.getOptAuthenticationMethod()))) {
                            ServerLogger.log(Level.FINE,
                                    "AdminUtil::updateValidityForAllSmartcardAdmins: SmartCard Domain/Limited admin  Found. adminName : "
                                    + semAdmin.getName());
                            // Each smartcard context is saved right after its own revalidation,
                            // all inside the single transaction for the domain loop.
                            validateAndUpdateSmartcardAdminData(semAdmin, trustedRootCerts, intermediateCerts, true);
                            manager.updateAdminContextObject(adminContext,
                                    domainGuid,
                                    transactionId,
                                    "Overwrite");
                        }
                    }
                }
                manager.commitTransaction(transactionId);
            } catch (Throwable th) {
                th.printStackTrace();
                if (transactionId != null) {
                    manager.rollbackTransaction(transactionId);
                }
                ServerLogger.log(Level.SEVERE,
                        "AdminUtil::updateValidityForAllSmartcardAdmins >> Updating AdminContext Array failed");
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ServerLogger.log(Level.SEVERE, "AdminUtil::updateValidityForAllSmartcardAdmins failed.");
        }
        return false;
    }

    private static boolean validateAndUpdateSmartcardAdminData(
            SemAdministrator semAdmin,
            Set<X509Certificate> trustedRootCerts,
            Set<X509Certificate> intermediateCerts,
            boolean isDomainOrLimitedAdmin) {
        boolean validityDataUpdated = false;
        try {
            // The stored certificate text is parsed and checked against the given roots and
            // intermediates, with revocation options from ScmProperties. The result and the server
            // time are written onto the admin object only, and saving is left to the caller. A
            // failure before the fields are set leaves them unchanged and returns false.
            X509Certificate x509Cert = CertUtil.constructX509FromString(semAdmin.getOptSmartCardCertificate());
            boolean isRevocationCheckNeeded = ScmProperties.isSmartCardRevocationEnabled();
            boolean checkOnlyEndEntity = ScmProperties.checkSmartCardClientCertOnlyForRevocation();
            boolean isValidCert = CertUtil.isCertificateInTrustedChain(x509Cert,
                    trustedRootCerts,
                    intermediateCerts,
                    isRevocationCheckNeeded,
                    checkOnlyEndEntity);
            long lastValidationTime = TimeUtil.getServerTime();
            semAdmin.setOptSmartCardChainValidationTime(lastValidationTime);
            semAdmin.setOptSmartCardCertChainValid(isValidCert);
            validityDataUpdated = true;
            ServerLogger.log(Level.FINE,
                    "AdminUtil::validateAndUpdateSmartcardAdminData: Admin data updated, "
                    + "Time : "
                    + lastValidationTime
                    + ", isCertChainValid : "
                    + isValidCert
                    + " , for AdminName : "
                    + semAdmin.getName()
                    + ", isDomainOrLimitedAdmin : "
                    + isDomainOrLimitedAdmin);
        } catch (Throwable th) {
            th.printStackTrace();
            ServerLogger.log(Level.SEVERE,
                    "AdminUtil::validateAndUpdateSmartcardAdminData: Unable to update admin Data");
        }
        return validityDataUpdated;
    }

    public static boolean isAtleastOneSmartCardAdminPresent() throws ServerException {
        // Returns true at the first smartcard admin found, checking system admins first and then
        // each domain's contexts, all through the read-only ConfigManager. Reaching the end, or a
        // ServerException, yields false.
        boolean smartCardAdminPresent = false;
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        try {
            SysAdministratorArray sysAdminArray = manager.getSysAdministratorArray();
            for (SemAdministrator semAdmin : sysAdminArray.getSemAdministrator()) {
                ServerLogger.log(Level.FINE,
                        "ATLEASTONEADMIN :: Admin Name : " + semAdmin.getName());
                if ((semAdmin != null)
                        && (semAdmin.getOptAuthenticationMethod() != null)
                        && (SemAdministrator.SMARTCARD.equals(semAdmin.getOptAuthenticationMethod()))) {
                    return true;
                }
            }

            //Check domain and limited admins
            SemConfigRoot root = manager.getSemConfigRootObject();
            SemDomainArray domainArray = root.getSemDomainArray();
            for (ObjReference objRef : domainArray.getObjReference()) {
                GUID domainGuid = new GUID(objRef.getTargetId());
                TopLevelObject[] administrators
                        = manager.getTopLevelObjectsByType(
                                "AdminContext",
                                domainGuid);
                if (administrators == null) {
                    ServerLogger.log(Level.FINE,
                            "AdminUtil::isAtleastOneSmartCardAdminPresent: No domain/limited admins present");
                    continue;
                }
                for (TopLevelObject administrator : administrators) {
                    AdminContext adminContext = (AdminContext) administrator;
                    ServerLogger.log(Level.FINE,
                            "ATLEASTONEADMIN :: Admin Name : " + adminContext.getId());
                    SemAdministrator semAdmin = adminContext.getSemAdministrator();
                    if ((semAdmin != null)
                            && (semAdmin.getOptAuthenticationMethod() != null)
                            && (SemAdministrator.SMARTCARD.equals(semAdmin.getOptAuthenticationMethod()))) {
                        return true;
                    }
                }
            }
        } catch (ServerException ex) {
            ex.printStackTrace();
            ServerLogger.log(Level.SEVERE,
                    "AdminUtil::isAtleastOneSmartCardAdminPresent: Unable to get admin Data");
        }
        ServerLogger.log(Level.FINE,
                "AdminUtil::isAtleastOneSmartCardAdminPresent: " + "smartCardAdminPresent : " + smartCardAdminPresent);
        return smartCardAdminPresent;
    }

    public static void restartTimerTaskIfSmartcardAdmin(String ownerID, boolean forceRestart) {
        // A forced restart stops and then starts the task named by SmartCardCertValidationTask's
        // simple class name, without checking the owner.
        if (forceRestart) {
            String taskName = SmartCardCertValidationTask.class.getSimpleName();
            TaskScheduler.stopTask(taskName);
            ServerLogger.debugThreadFinest("restartTimerTaskIfSmartcardAdmin >> "
                    + "Restarting timer task using Force Restart");
            TaskScheduler.startTask(taskName);

        } else {
            SemAdministrator newAdmin = null;
            try {
                // Otherwise the task is restarted only if the owner resolves to a smartcard admin;
                // a lookup error is logged and treated as not found.
                newAdmin = getSemAdministrator(ownerID);
                ServerLogger.debugThreadFinest("restartTimerTaskIfSmartcardAdmin >> "
                        + "admin present in database: " + (newAdmin != null ? newAdmin.getName() : null));
            } catch (ServerException ex) {
                ServerLogger.debugThreadSevere("restartTimerTaskIfSmartcardAdmin >> "
                        + "Error while fetching admin : " + ex.getMessage());
            }
            if ((newAdmin != null) && (newAdmin.getOptAuthenticationMethod() != null)) {
                boolean isSmartCardAdmin = SemAdministrator.SMARTCARD.equals(newAdmin.getOptAuthenticationMethod());
                if (isSmartCardAdmin) {
                    String taskName = SmartCardCertValidationTask.class.getSimpleName();
                    TaskScheduler.stopTask(taskName);
                    ServerLogger.debugThreadFinest("restartTimerTaskIfSmartcardAdmin >> "
                            + "Restarting timer task for ownerID : " + ownerID);
                    TaskScheduler.startTask(taskName);
                }
            } else {
                ServerLogger.debugThreadSevere("restartTimerTaskIfSmartcardAdmin >> "
                        + "Cannot find SemAdmin for ownerId : " + ownerID);
            }
        }
    }
}
