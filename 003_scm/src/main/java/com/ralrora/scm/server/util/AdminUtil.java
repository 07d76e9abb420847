/*
 * Looks up, creates, updates and deletes administrator records in the configuration store, for
 * both system administrators and per-domain administrators held in admin contexts. A private cache
 * maps administrator IDs to admin context IDs by scanning every domain, so a lookup by
 * administrator ID can find the context that holds it; on a cache miss the map is rebuilt. Most
 * public getters return objects whose password hash has been replaced by a marker, while the
 * "WithPassword(s)" variants keep the stored hash. Writes copy the stored hash back in before
 * saving, and after a write the domain's administrator names are made unique and the
 * administrator's OAuth tokens are deleted. Whenever a hash is changed in memory, the object's
 * metadata content and MD5 are recomputed so they match the changed object.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaHelper;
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
import com.ralrora.scm.common.util.AdminMatcher;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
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
 * Static helpers over ConfigManager and MetadataManager. Public methods named without
 * "WithPassword" hand back admin objects with the password hash replaced by INVALID_PASSWORD_HASH.
 */
public class AdminUtil {
    /**
     * Marker written into password-hash fields in place of a real hash. reInstantiatePassword
     * recognizes masked entries only by equality with this exact value.
     */
    private static final String INVALID_PASSWORD_HASH = "";
    
    /**
     * Process-wide lookup table from administrator ID to admin context ID. It is filled lazily
     * from every domain and rebuilt in full whenever an ID is not found.
     */
    private static class AdminContextCache {
        
        /**
         * Reads go through this concurrent map without locking. Only the rebuild methods are
         * synchronized, so two threads can never rebuild the map at the same time.
         */
        private final Map<String, String> adminIDCtxIDMap = new ConcurrentHashMap<String, String>();//<AdministratorID, AdministratorContextID>
        
        /**
         * Created eagerly when the class loads, so getInstance never returns null and needs no
         * locking.
         */
        private static AdminContextCache cacheInstance = new AdminContextCache();
        
        /**
         * Not synchronized, so it can run while a rebuild is in progress. After a reset, the next
         * lookup misses and starts a full rebuild.
         */
        public void reset()
        {
            this.adminIDCtxIDMap.clear();
        }
        
        public static AdminContextCache getInstance(){
            return cacheInstance;
        }
        
        /**
         * Rebuilds only if the ID is still absent once the lock is held. A thread that was blocked
         * while another thread rebuilt the map therefore skips a second full scan.
         */
        private synchronized void refreshCacheForAdmin(String adminId) throws ServerException {
            if (StringUtilities.isEmpty(adminId))
                return;
           
            if (!adminIDCtxIDMap.containsKey(adminId)) {
                this.refreshCache();
            }
        }
        
        /**
         * Adds one domain's admin contexts to the map without clearing it first. refreshCache
         * calls it once per domain after its reset.
         */
        private synchronized void refreshDomainCache(GUID domainID) throws ServerException {
            if (domainID == null) return;
            
            // Uses the read-only manager with no transaction, so only committed admin contexts end
            // up in the cache.
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            final SemDomain semDomain = manager.getSemDomainObject(domainID);
            if (semDomain != null) {
                TopLevelObject[] adminContexts = manager.getTopLevelObjectsByType(null, "AdminContext", domainID);
                if (adminContexts != null && adminContexts.length > 0) {
                    for (TopLevelObject obj : adminContexts) {
                        final AdminContext ctx = (AdminContext) obj;
                        // Keyed by administrator ID. If two contexts name the same administrator
                        // ID, the one processed last overwrites the earlier entry.
                        adminIDCtxIDMap.put(ctx.getSemAdministrator().getId(), ctx.getId());
                    }
                }
            } else {
                // A domain reference with no domain object is only logged, and the scan moves on
                // to the remaining domains.
                ServerLogger.debugThreadWarning("Missing SemDomain object referenced by domain array, ID="+ domainID.getStringRepresentation());
            }
        }
        
        /**
         * Full rebuild: clears the map, then walks every domain referenced by the configuration
         * root. A reader that misses while the map is empty blocks on this lock in
         * refreshCacheForAdmin, then re-checks and finds its key.
         */
        private synchronized void refreshCache() throws ServerException {
            reset();
            ServerLogger.debugThreadFine("Refreshing AdminContextCache...");
            
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            final SemConfigRoot root = manager.getSemConfigRootObject();
            // A missing configuration root is raised as ScmServerError, not a ServerException, so
            // it does not go through the declared checked path.
            if (root == null) {
                throw new ScmServerError("Can't read data from metadata database!");
            }
            
            // Each reference's target ID is a domain ID. Domains are visited in array order.
            for (Object reference : root.getSemDomainArray().getObjReference()) {
                GUID domainID = new GUID(((ObjReference)reference).getTargetId());
                this.refreshDomainCache(domainID);
            }
        }
        
        /**
         * Same lookup with the password hash left as stored.
         */
        public AdminContext getAdminContext(String adminId, GUID domainID, GUID transactionID) throws ServerException {
            return getAdminContext(adminId, domainID, transactionID, false);
        }
        
        /**
         * Resolves the context ID from the cache, then reads the full context from the
         * configuration store using the given domain and transaction. Returns null for an empty ID
         * or an unknown administrator.
         */
        public AdminContext getAdminContext(String adminId, GUID domainID, GUID transactionID, boolean isRemovePassword) throws ServerException
        {
            if (StringUtilities.isEmpty(adminId)) {
                return null;
            }
            
            String ctxID = null;
            // Lock-free fast path. Only a miss goes on to the synchronized rebuild.
            ctxID = adminIDCtxIDMap.get(adminId);
            if (StringUtilities.isEmpty(ctxID)) {
                ServerLogger.debugThreadInfo("Refresh cache. AdminContextCache missing ID="+adminId);
                // On a miss the whole map is rebuilt, not just the missing entry, because the
                // method does not know which domain holds the administrator.
                this.refreshCacheForAdmin(adminId);
                ctxID = adminIDCtxIDMap.get(adminId);
            }
            
            // Still absent after a rebuild means no domain has a context for this administrator.
            if (StringUtilities.isEmpty(ctxID)) {
                return null;//Invalid Administrator
            }
            
            // Uses the writable manager with the caller's transaction, unlike the read-only
            // manager used to build the cache.
            ConfigManager manager = ConfigManager.getConfigManager();
            AdminContext ret = manager.getAdminContextObject(new GUID(ctxID), domainID, transactionID);
            //Security check. Checking whether AdminId retrieved from the cache really belongs to the retrieved Admin Context
            if (ret != null && !ret.getSemAdministrator().getId().equalsIgnoreCase(adminId)) {
                ServerLogger.debugThreadWarning("Cache poisoned.Admin ID="+ adminId+", AdminContext ID="+ctxID+", context adminID="+ret.getSemAdministrator().getId());
                // On a mismatch the map is rebuilt so later lookups use fresh mappings, but the
                // context already fetched is returned. getSemAdministrator repeats the comparison
                // and returns null in that case.
                this.refreshCache();
            }
            
            // Stripping happens after the ID check, so the comparison always sees the fetched
            // object as it was read.
            if (isRemovePassword) {
                AdminUtil.removeAdminPassword(ret);
            }
            
            return ret;
        }
        
        public SemAdministrator getSemAdministrator(String adminId, GUID domainID, GUID transactionID) throws ServerException {
            return getSemAdministrator(adminId, domainID, transactionID, false);
        }
        
        /**
         * Returns the administrator inside the cached context, or null when there is no context or
         * its administrator ID differs from adminId, ignoring case.
         */
        public SemAdministrator getSemAdministrator(String adminId, GUID domainID, GUID transactionID, boolean isRemovePassword) throws ServerException
        {
            AdminContext ret = this.getAdminContext(adminId, domainID, transactionID, isRemovePassword);
            
            
            if (ret != null) {
                SemAdministrator semadmin = ret.getSemAdministrator();
                // Case-insensitive, for example "ab12" matches "AB12", which is the same rule used
                // in getAdminContext.
                if (semadmin.getId().equalsIgnoreCase(adminId)) {
                    return semadmin;
                } else {
                    ServerLogger.debugThreadWarning("Cache poisoned.Admin ID="+ adminId+", AdminContext ID="+ret.getId()+", context adminID="+semadmin.getId());
                }
            }
            
            return null;
        }
    }
    
    /**
     * Clears the shared map. The next lookup by administrator ID triggers a full rebuild from all
     * domains.
     */
    public static void resetAdminContextCache()
    {
        AdminContextCache.getInstance().reset();
    }
    
    /**
     * adminContext must be non-null. The decision belongs entirely to AdminPrivilege.
     */
    public static boolean hasDomainAdminPrivilege(AdminContext adminContext) throws ServerException {
        return AdminPrivilege.isDomainAdminPrivilege(adminContext.getSemAdminPrivilege());
    }
    
    /**
     * Collects the IDs of all system administrators as seen inside the given transaction.
     * Duplicate IDs collapse in the set.
     */
    public static Set<String> getSysAdminIDs(GUID transactionID) throws ServerException {
        final Set<String> sysAdminIDs = new HashSet<String>();        
        SysAdministratorArray sysAdministratorarray = ConfigManager.getConfigManager().getSysAdministratorArray(transactionID);
        for (int i = 0; i < sysAdministratorarray.getSemAdministratorCount(); i++) 
        {
            SemAdministrator sysAdmin = sysAdministratorarray.getSemAdministrator(i);
            sysAdminIDs.add(sysAdmin.getId());
        }
        return sysAdminIDs;
    }
    
    /**
     * Lists the domain's AdminContext identifiers straight from metadata, then loads each context
     * to collect its administrator ID.
     */
    public static Set<String> getDomainAdminIDs(GUID transactionID, GUID domainID) throws ServerException, SQLException, MetadataException
    {
        final Set<String> domainIds = new HashSet<String>();
        Connection conn = null;
        try
        {
            MetadataManager metadataManager = MetadataManager.getMetadataManager();
            ConfigManager   manager = ConfigManager.getConfigManager();
            BaseMetadataCollection collection = new BaseMetadataCollection();
            // When a transaction is given, this connection is tied to it, which is why the finally
            // block only closes connections it opened without one.
            conn = metadataManager.getConnection(transactionID);
            GUID[] ids = collection.getAllMetadataIdentifiers(conn, false, domainID, "AdminContext");
            
            for(int i=0;i<ids.length;i++)
            {
                AdminContext context = manager.getAdminContextObject(ids[i], domainID, transactionID);
                // Identifiers whose context cannot be loaded are skipped rather than treated as
                // errors.
                if(context != null)
                {
                    ServerLogger.debugThreadFine("Admin "+i+":"+context.getSemAdministrator().getName());
                    domainIds.add(context.getSemAdministrator().getId());
                }
            }
        }
        finally
        {
            // The connection is closed only when no transaction ID was passed. Otherwise it is
            // left open for whoever owns the transaction.
            if(transactionID == null)
                DatabaseUtilities.closeConnection(conn);
        }
        
        return domainIds;
    }
    
    public static ArrayList<SemAdministrator> getSemAdministrators(GUID domainID, GUID transactionID) throws ServerException {
        // The flag value true means password hashes are masked in the returned administrators.
        return getSemAdministrators(domainID, true, transactionID);
    }
    
    public static ArrayList<SemAdministrator> getSemAdministratorsWithPasswords(GUID domainID) throws ServerException {
        // Reads outside any transaction and keeps stored hashes. getDomainLimitedAdmin relies on
        // this when it matches by name.
        return getSemAdministrators(domainID, false, null);
    }
    
    public static List<AdminContext> getAdminContexts(GUID domainID, GUID transactionID) throws ServerException {
        return getAdminContexts(domainID, true, transactionID);
    }
    
    public static AdminContext getAdminContext(String adminId, String domainId, GUID transactionID) throws ServerException {
        // An empty domain string becomes a null domain ID, and the administrator is then looked up
        // through the shared cache.
        return AdminContextCache.getInstance().getAdminContext(adminId, StringUtilities.isEmpty(domainId)?null:new GUID(domainId), transactionID);
    }
    
    public static ArrayList<AdminContext> getAdminContextsWithPasswords(GUID domainID, GUID transactionID) throws ServerException {
        return getAdminContexts(domainID, false, transactionID);
    }
    
    public static AdminContext getAdminContext(GUID adminContextID, GUID domainID, GUID transactionID) throws ServerException {
        return getAdminContext(adminContextID, domainID, true, transactionID);
    }
    
    public static AdminContext getAdminContextWithPassword(GUID adminContextID, GUID domainID, GUID transactionID) throws ServerException {
        return getAdminContext(adminContextID, domainID, false, transactionID);
    }
    
    /**
     * Adds the context, then renames duplicate administrator names in the domain, and finally
     * returns the stored context with its hash masked.
     */
    public static AdminContext addAdminContext(AdminContext newAdminContext, GUID domainID, GUID transactionID) throws ServerException {
        String rootGroupId = ClientGroupUtil.getRootGroupId(domainID, transactionID);
        // Adjusts the new context's client-group ACL against the domain's root group before the
        // object is written.
        AdminUtils.updateClientGroupACLIfNeed(newAdminContext, rootGroupId);
        final ConfigManager manager = ConfigManager.getConfigManager();
        manager.addAdminContextObject(newAdminContext, domainID, transactionID);
        Set<String> sysAdminNames = getSysAdminNames(transactionID);//Admin name is case insensitive
		// May rename the new administrator. For example, adding "Ops" to a domain that already has
		// "ops" stores it as "Ops~1", so callers should use the returned object's name.
		resolveDuplicateAdminNames(domainID, transactionID, sysAdminNames, null);
        
        // Re-reads the context so the caller sees the stored state, including any rename, with the
        // hash masked.
        return getAdminContext(new GUID(newAdminContext.getId()), domainID, transactionID);
    }
    
    /**
     * Overwrites an existing context after checking that the administrator ID is unchanged and the
     * new name is free. The stored password hash is kept, and the administrator's tokens are
     * revoked.
     */
    public static AdminContext updateAdminContext(AdminContext adminContextToBeUpdated, GUID domainID, GUID transactionID) throws ServerException {
        String rootGroupId = ClientGroupUtil.getRootGroupId(domainID, transactionID);
        AdminUtils.updateClientGroupACLIfNeed(adminContextToBeUpdated, rootGroupId);
        final ConfigManager manager = ConfigManager.getConfigManager();

        //Check if another admin with the same name already exists.Don't update the admin name if already existing.
        AdminContext adminContextInDB = getAdminContext(new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
        // Null when no context with this ID exists in the domain, which leads to the error branch
        // below.
        SemAdministrator adminInDB = adminContextInDB == null ? null : adminContextInDB.getSemAdministrator();
        SemAdministrator adminTobeUpdated = adminContextToBeUpdated.getSemAdministrator();
        
        if(adminInDB != null && adminTobeUpdated != null)
        {
        	// Exact, case-sensitive comparison. The administrator ID inside a stored context may
        	// not be changed through this path.
        	if (!adminInDB.getId().equals(adminTobeUpdated.getId()))
            {
            	ServerLogger.log(Level.SEVERE, "Administrator Id mismatch. Id from request = " 
                        + adminTobeUpdated.getId() +" Id from database = "+ adminInDB.getId()
                        + ". Possible tampering. Admin Context not updated");
                throw new ServerException(-535494656, 11);
            }
        	
            String newAdminName = adminTobeUpdated.getName();
            // The uniqueness check runs only when the name really changes ignoring case. Renaming
            // "ops" to "Ops" skips it, while "ops" to "dev" checks system and domain admins for
            // "dev".
            if(!adminInDB.getName().equalsIgnoreCase(newAdminName))
            {
            	if(checkAdminExistence(manager, domainID, transactionID, newAdminName))
            		throw new ServerException(-2097086464, 12);
            }
            
            // Reads the stored hash, unmasked, and puts it on the outgoing object, so the
            // Overwrite writes the stored hash rather than whatever hash the request object held.
            String currentPassword = getAdminPassword(new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
            adminContextToBeUpdated.getSemAdministrator().setOptPasswordHash(currentPassword);
            adminContextToBeUpdated = manager.updateAdminContextObject(adminContextToBeUpdated, domainID, transactionID, "Overwrite");
            ServerLogger.debugThreadFine("removeAccessAndRefreshTokens Admin ID :" + adminContextToBeUpdated.getSemAdministrator().getId());
            // Every successful update deletes the administrator's access and refresh tokens, so
            // existing OAuth sessions must authenticate again.
            removeAccessAndRefreshTokens(adminContextToBeUpdated.getSemAdministrator().getId(), transactionID);
            return getAdminContext(new GUID(adminContextToBeUpdated.getId()), domainID, transactionID);
        }
        else
        {
        	// Both missing cases end in the same ServerException. Only the log line tells them
        	// apart.
        	if(adminInDB == null)
        		ServerLogger.log(Level.SEVERE, "adminInDb object is null");
        	else
        		ServerLogger.log(Level.SEVERE, "adminTobeUpdated object is null");
        	
        	throw new ServerException(302710784, 33);
        }
    }
    
    /**
     * Puts the stored hash on the object before deleting it, then deletes the administrator's
     * OAuth tokens. The context must exist, since its hash is read first.
     */
    public static void deleteAdminContext(AdminContext adminContextToBeDeleted, GUID domainID, GUID transactionID) throws ServerException {
        final ConfigManager manager = ConfigManager.getConfigManager();
        String currentPassword = getAdminPassword(new GUID(adminContextToBeDeleted.getId()), domainID, transactionID);
        adminContextToBeDeleted.getSemAdministrator().setOptPasswordHash(currentPassword);
        manager.deleteAdminContextObject(adminContextToBeDeleted, domainID, transactionID);
        //Remove from database tokens associated with Admin
        ServerLogger.debugThreadFine("removeAccessAndRefreshTokens Admin ID :" + adminContextToBeDeleted.getSemAdministrator().getId());
        removeAccessAndRefreshTokens(adminContextToBeDeleted.getSemAdministrator().getId(), transactionID);
    }
    
    /**
     * Deletes every OAuth access token and refresh token row whose user_id is adminID. A missing
     * row is not an error.
     */
    public static void removeAccessAndRefreshTokens(String adminID, GUID transactionID) throws ServerException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            String sql = "delete from OAUTH_ACCESS_TOKEN where user_id = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, adminID);
            pstmt.executeUpdate();
            // The first statement is closed here because pstmt is reassigned below, and the
            // finally block closes only the last statement.
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("Called removeAccessAndRefreshTokens OAUTH_ACCESS_TOKEN for the domain:" + adminID);
            sql = "delete from OAUTH_REFRESH_TOKEN where user_id = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, adminID);
            pstmt.executeUpdate();
            ServerLogger.debugThreadFine("Called removeAccessAndRefreshTokens OAUTH_ACCESS_TOKEN for the admin:" + adminID);
        } catch (SQLException sqle) {
          // SQL failures and metadata failures map to different ServerException codes, so callers
          // can tell a failed delete from a failed connection.
          throw new ServerException(386138112, 20);
        } catch (MetadataException me) {
       	  throw new ServerException(386072576, 10);
       	} finally {
            DatabaseUtilities.closeStatement(pstmt);
            // As in getDomainAdminIDs, a connection obtained for a transaction is left open.
            if(transactionID == null)
                DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Returns the stored hash without masking. The context must exist, because the result of the
     * lookup is dereferenced directly.
     */
    public static String getAdminPassword(GUID adminContextID, GUID domainID, GUID transactionID) throws ServerException {
        AdminContext adminContext = getAdminContext(adminContextID, domainID, false, transactionID);
        return adminContext.getSemAdministrator().getOptPasswordHash();
    }
    
    public static SemAdministrator getSemAdministrator(String adminId) throws ServerException {
        return getSemAdministrator(adminId, null);
    }
    
    /**
     * Checks system administrators first, then domain administrators through the cache outside any
     * transaction. Returns null for an empty ID or an unknown administrator.
     */
    public static SemAdministrator getSemAdministrator(String adminId, GUID domainID) throws ServerException {
        if (StringUtilities.isEmpty(adminId)) {
            return null;
        }
        SysAdministratorArray rootAdministratorarray = ConfigManager.getConfigManager().getSysAdministratorArray();
        if(rootAdministratorarray == null) {
            throw new ScmServerError("Can't read data from metadata database!");
        }
        
        for (Object admin : rootAdministratorarray.getSemAdministrator()) {
            // The system-admin match is case-sensitive, while the cache path compares IDs ignoring
            // case.
            if (((SemAdministrator)admin).getId().equals(adminId)) {
                return (SemAdministrator)admin;//System Administrator
            }
        }
        
        // A system administrator is returned with its hash as stored, while this path returns the
        // domain administrator with its hash as stored too (the flag defaults to false).
        return AdminContextCache.getInstance().getSemAdministrator(adminId, domainID, null);        
    }
    
    public static SemAdministrator getAdministratorByDomain(String adminId, GUID domainId, GUID transactionID, boolean isRemovePassword) throws ServerException {
        if (StringUtilities.isEmpty(adminId)) {
            return null;
        }
        // Skips system administrators entirely and lets the caller choose whether the hash is
        // masked.
        return AdminContextCache.getInstance().getSemAdministrator(adminId, domainId, transactionID, isRemovePassword);
    }
    
    public static SemAdministrator getSystemAdmin(String name) throws ServerException {
        SysAdministratorArray root = ConfigManager.getConfigManager().getSysAdministratorArray();
        // The name-matching rule is whatever SchemaHelper applies to the system administrator
        // array.
        return SchemaHelper.getSystemAdmin(root, name);
    }
    
    public static SemAdministrator getSystemAdminById(String adminId) throws ServerException {
        SysAdministratorArray rootAdminArray = ConfigManager.getConfigManager().getSysAdministratorArray();
        return SchemaHelper.getSystemAdminById(rootAdminArray, adminId);
    }
    
    /**
     * Matches by name among the domain's administrators with their hashes intact, using
     * AdminMatcher's matching rule.
     */
    public static SemAdministrator getDomainLimitedAdmin(String adminName, GUID domainID) throws ServerException {
        final ArrayList<SemAdministrator> semAdmins = AdminUtil.getSemAdministratorsWithPasswords(domainID);
        return AdminMatcher.getInstance().match(adminName, semAdmins);
    }

	/**
	 * This method renames only SEA admin names not DEA admin names. If DEA admin names needs to be updated 
	 * when SEA admin is updated, then it needs to be taken care from caller of this method.
	 * 
	 * @param transactionID
	 * @param duplicateAdminTable If this is not null then this method fills
	 * up this table with details of duplicate admins which it finds in the DB.
	 * The Key will be the admin Id , Value will be a List containing the name of
	 * original admin as well as the new admin name. Name at location 0 is the original
	 * and at 1 is the new one. 
	 * @throws ServerException
	 */
    public static void resolveDuplicateAdminNames(GUID transactionID, Hashtable<String, List<String>> duplicateAdminTable) 
    		throws ServerException {
    	 // The same lowercased system-admin name set is shared by every domain, so within each
    	 // domain no administrator keeps a name used by a system administrator.
    	 Set<String> sysAdminNames = getSysAdminNames(transactionID);//Admin name is case insensitive
        
         //get the list of all domains
         SemDomainArray domainArray = ConfigManager.getConfigManager()
         	.getSemConfigRootObject(transactionID).getSemDomainArray();
         // Each domain is resolved on its own, so two domains may still use the same administrator
         // name.
         int domainCount = domainArray.getObjReferenceCount();
         for(int index = 0; index < domainCount; index++) {
             //resolve the duplicate admin names within each domain
         	GUID domainID = new GUID(domainArray.getObjReference(index).getTargetId());
         	resolveDuplicateAdminNames(domainID, transactionID, sysAdminNames, duplicateAdminTable);
         }
    }
    
    /**
     * Names are lowercased here, and that is what makes the duplicate checks below
     * case-insensitive.
     */
    private static Set<String> getSysAdminNames(GUID transactionID) throws ServerException {
        Set<String> sysAdminNames = new HashSet<String>();        
        SysAdministratorArray rootAdministratorarray = ConfigManager.getConfigManager().getSysAdministratorArray(transactionID);
        for (int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++) 
        {
            SemAdministrator sysAdmin = rootAdministratorarray.getSemAdministrator(i);
            sysAdminNames.add(sysAdmin.getName().toLowerCase());
        }
    	return sysAdminNames;
    }
    
    /**
     * Renames administrators in one domain whose names clash, ignoring case, with a system
     * administrator or with an earlier administrator in the same domain. Renamed contexts are
     * overwritten in the store, and optionally recorded in duplicateAdminTable.
     */
    public static void resolveDuplicateAdminNames(GUID domainID, GUID transactionID, 
    	Set<String> sysAdminNames, Hashtable<String, List<String>> duplicateAdminTable) 
    		throws ServerException 
    {
    	ServerLogger.debugThreadFine("Called resolveDuplicateAdminNames for domain:"+domainID);
    	ConfigManager manager = ConfigManager.getConfigManager();        

    	TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionID, "AdminContext", domainID);
    	if (administrators == null) {
    		// No admins exist
    		return;
    	}
    	
        // Seeded with system-admin names, so a domain administrator named like a system
        // administrator is always renamed. Among domain administrators, the first one in array
        // order keeps its name.
        Set<String> uniqueAdminNames = new HashSet<String>();
        uniqueAdminNames.addAll(sysAdminNames);
    	
        // The duplicates are those entries in "administrators" array that must be
        // updated in the DB with modified names
        HashMap<AdminContext, String> duplicates = new HashMap<AdminContext, String>();
        
        ServerLogger.debugThreadFine("Total number of admins :"+administrators.length);
        
    	for (TopLevelObject administrator : administrators) {    		    		
            final AdminContext adminContext = (AdminContext) administrator;
        	final SemAdministrator semAdministrator = adminContext.getSemAdministrator();  
        	
        	//check if the SEA name is unique, if not then keep a record of it in the duplicates map
            String adminName = semAdministrator.getName();  
            // Set.add returns false when the lowercased name is already present, which marks a
            // later clash.
            if (!uniqueAdminNames.add(adminName.toLowerCase())) 
                // return false in add() means there's a duplicate
            {
            	duplicates.put(adminContext, adminName);
            	ServerLogger.debugThreadFine("Found a duplicate name:"+adminName+" adminContextID:"+adminContext.getId());
            }
    	}
 
    	// HashMap iteration order is unspecified, so when several duplicates are renamed, which
    	// one gets "~1" and which gets "~2" can differ between runs.
    	for (AdminContext adminContext : duplicates.keySet()) {
    		// process each duplicate entry
    		
    		SemAdministrator semAdministrator = adminContext.getSemAdministrator();
    		
    		String originalAdminName = semAdministrator.getName();
    		String newAdminName = originalAdminName;
    		// Drops an existing numeric "~N" tail, so that renaming "Ops~1" produces "Ops~2" and
    		// not "Ops~1~1".
    		String effectiveName = retrieveEffectiveName(originalAdminName);
    		int uniqueNumber = 1;
    		boolean ok = true;    		
    		
    		// The first attempt re-adds the original name, which always fails because it was
    		// recorded in the first pass. Trace with "ops" and "Ops~1" already taken: "Ops" fails,
    		// then "Ops~1" fails, then "Ops~2" is added and used.
    		while (!uniqueAdminNames.add(newAdminName.toLowerCase()))
    		{
    			// uniqueNumber turns negative only after the int counter wraps around, which stops
    			// the loop and leads to the exception below.
    			if (uniqueNumber < 0) {
    				// Error extremely rare case
    				ok = false;
    				break;
    			}
    			String suffix = "~" + Integer.toString(uniqueNumber++);
    			newAdminName = effectiveName + suffix;
    		}
    		
    		if(!ok) {
    	        ServerLogger.debugThreadFine("AdminNameResolver>> Error-> Failed to generate a new name for "+originalAdminName);
                throw new ServerException(-1593704448, 92,
                        new String[]{originalAdminName});
            }
    		// The new name is also in uniqueAdminNames now, so later duplicates in this loop
    		// cannot choose it.
    		semAdministrator.setName(newAdminName);  
    		ServerLogger.debugThreadFine("Added a new Admin name :"+newAdminName +" for adminContextID:"+adminContext.getId());
    		// Each rename is written immediately. An exception for a later duplicate leaves
    		// earlier renames in place, within whatever transaction was passed in.
    		manager.updateAdminContextObject(adminContext, domainID, transactionID, "Overwrite");
    		if (null != duplicateAdminTable) {
    			List<String> list = new ArrayList<String>(2);
    			list.add(originalAdminName);
    			list.add(newAdminName);
    			// Keyed by getI() of the renamed administrator. The value holds the original name
    			// at index 0 and the new name at index 1.
    			duplicateAdminTable.put(semAdministrator.getI(), list);
    		}
    	}
    }
    
    /**
     * Masks the hash of every system administrator in the given in-memory array, then recomputes
     * the array's metadata checksum if anything changed.
     */
    public static void invalidatePassword(SysAdministratorArray adminArray) throws ServerException {
        boolean passwordInvalidated = false;
        
        Vector<AbstractSchema> semAdmins = adminArray.getChildren();
        
        for (int i = 0; i < semAdmins.size(); i++) {
            SemAdministrator admin = (SemAdministrator) semAdmins.get(i);
            // Administrators without a hash keep null, so reInstantiatePassword will not treat
            // them as masked.
            if (admin.getOptPasswordHash() != null) {
            	admin.setOptPasswordHash(INVALID_PASSWORD_HASH);
            	if(!passwordInvalidated)
            		passwordInvalidated = true;
            }
        }
        
        // The checksum is refreshed only when at least one hash changed, which avoids serializing
        // an object that did not change.
        if (passwordInvalidated)
            refreshChecksum(adminArray);
    }
    
    // Note: As a result of this method, invalidated passwords within the in-memory copy of the admin array will be restored.  It will be up to the caller to commit those changes to the db.
    public static void reInstantiatePassword(SysAdministratorArray adminArray) throws ServerException {
        // The stored copy is read without a transaction, so only committed hashes can be restored.
        final SysAdministratorArray adminArrayFromDB = ConfigManager.getConfigManager().getSysAdministratorArray();
        final HashMap<String, String> adminPasswordMap = new HashMap<String, String>();//<AdminID, PasswordHash>
        
        Vector<AbstractSchema> semAdminsFromDB = adminArrayFromDB.getChildren();
        
        for (int i = 0; i < semAdminsFromDB.size(); i++) {
            SemAdministrator admin = (SemAdministrator) semAdminsFromDB.get(i);
            // Administrators with no stored hash are left out of the map, so their masked entries
            // stay masked.
            if (admin.getOptPasswordHash() != null)
                adminPasswordMap.put(admin.getId(), admin.getOptPasswordHash());
        }
        
        boolean passwordChanged = false;
        
        Vector<AbstractSchema> semAdmins = adminArray.getChildren();
        
        for (int i = 0; i < semAdmins.size(); i++) {
            SemAdministrator admin = (SemAdministrator) semAdmins.get(i);
            // Restores an entry only if it holds exactly the marker and the store has a hash for
            // that ID. Administrators that are new or that carry a different hash are left
            // untouched.
            if (admin.getOptPasswordHash() != null 
                    && admin.getOptPasswordHash().equals(INVALID_PASSWORD_HASH)
                    && adminPasswordMap.containsKey(admin.getId())){
                admin.setOptPasswordHash(adminPasswordMap.get(admin.getId()));
                if (!passwordChanged){
                	passwordChanged = true;
                }
            }
        }
        
        if (passwordChanged)
            refreshChecksum(adminArray);
    }
    
    /**
     * Masks the hash of every administrator held in the domain's ACL items, then refreshes the
     * domain's checksum if any changed. A domain without administrative config, access control or
     * ACL items is left as it is.
     */
    public static void invalidatePassword(SemDomain semDomain) throws ServerException {
        boolean passwordInvalidated = false;
        AdministrativeConfig adminConfig = semDomain.getAdministrativeConfig();
        
        if (adminConfig == null) {
            return;
        }
        
        AccessControl accControl = adminConfig.getAccessControl();
        if (accControl == null) {
            return;
        }
        
        // An ACL item count of zero or less ends the method early, before any hash is touched.
        if (accControl.getACLItemCount() <= 0) {
            return;
        }
        
        for (int i = 0; i < accControl.getACLItemCount(); i++) {
            ACLItem aclItem = accControl.getACLItem(i);
            SemAdministrator admin = aclItem.getSemAdministrator();
            // ACL items without an administrator are skipped, as are administrators whose hash is
            // null.
            if (admin != null && admin.getOptPasswordHash() != null){
                admin.setOptPasswordHash(INVALID_PASSWORD_HASH);
                if (!passwordInvalidated){
                	passwordInvalidated = true;
                }
                
            }
        }
        
        if (passwordInvalidated)
            refreshChecksum(semDomain);
    }
    
    /**
     * Inverse of invalidatePassword(SemDomain). It restores masked ACL administrator hashes from
     * the committed domain object with the same ID.
     */
    public static void reInstantiatePassword(SemDomain semDomain) throws ServerException {
    	boolean passwordChanged = false;
        AdministrativeConfig adminConfig = semDomain.getAdministrativeConfig();
        
        if (adminConfig == null) {
            return;
        }
        
        AccessControl accControl = adminConfig.getAccessControl();
        if (accControl == null) {
            return;
        }
        
        if (accControl.getACLItemCount() <= 0) {
            return;
        }
        
        // Loaded outside any transaction by the domain's ID. The domain must already be stored,
        // because its result is dereferenced directly.
        SemDomain semDomainFromDB = ConfigManager.getConfigManager().getSemDomainObject(new GUID(semDomain.getId()));
        final HashMap<String, String> adminPasswordMap = new HashMap<String, String>();//<AdminID, PasswordHash>
        AdministrativeConfig adminConfigFromDB = semDomainFromDB.getAdministrativeConfig();
        if (adminConfigFromDB != null) {
            AccessControl accControlFromDB = adminConfigFromDB.getAccessControl();
            if (accControlFromDB != null && accControlFromDB.getACLItemCount() > 0) {
                for (int i = 0; i < accControlFromDB.getACLItemCount(); i++) {
                    ACLItem aclItem = accControlFromDB.getACLItem(i);
                    SemAdministrator admin = aclItem.getSemAdministrator();
                    if (admin != null && admin.getOptPasswordHash() != null){
                        adminPasswordMap.put(admin.getId(), admin.getOptPasswordHash());
                    }
                }
            }
        }

        // The same four conditions as in the array version: an administrator is present, the store
        // has a hash for it, and its current hash is exactly the marker.
        for (int i = 0; i < accControl.getACLItemCount(); i++) {
            ACLItem aclItem = accControl.getACLItem(i);
            SemAdministrator admin = aclItem.getSemAdministrator();
            if (admin != null
                    && adminPasswordMap.containsKey(admin.getId())
                    && admin.getOptPasswordHash() != null
                    && admin.getOptPasswordHash().equals(INVALID_PASSWORD_HASH)){
            
                admin.setOptPasswordHash(adminPasswordMap.get(admin.getId()));
                if (!passwordChanged){
                	passwordChanged = true;
                }
            }
        }
        
        if (passwordChanged)
            refreshChecksum(semDomain);
    }
    
    /**
     * Re-serializes the object into its metadata content and recomputes the MD5, so the stored
     * checksum matches the edited object. Objects whose attributes are not a Metadata are left
     * alone.
     */
    private static void refreshChecksum(TopLevelObject obj) throws ServerException {
        MetadataAttributes metadataAttributes = obj.getMetadataAttributes();
        
        // The instanceof test is false for null, so the null check adds no extra case.
        if ((metadataAttributes != null) && (metadataAttributes instanceof Metadata)) {
            Metadata metadata = (Metadata) metadataAttributes;
            byte[] bytes = null;
            try {
                bytes = obj.getBytes();
            } catch (Exception e) {
                // Any serialization failure, checked or not, is wrapped in a ServerException.
                throw new ServerException(e);
            }
            metadata.setContent(bytes);
            metadata.refreshMD5Hash();
        }
    }
    
    /**
     * Reads all AdminContext objects in the domain and returns their administrators, masking each
     * hash first when removePassword is true. Returns an empty list when none exist.
     */
    private static ArrayList<SemAdministrator> getSemAdministrators(GUID domainID, boolean removePassword, GUID transactionID) throws ServerException {
        final ArrayList<SemAdministrator> adminObjects = new ArrayList<SemAdministrator>();
        final ConfigManager manager = ConfigManager.getConfigManager();
        
        ServerLogger.debugThreadFine("Called getSemAdministrators  for domainID" + domainID);
        
        // A null result means the domain has no admin contexts, and callers receive an empty list
        // rather than null.
        TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionID, "AdminContext", domainID);
        if (administrators == null) {
            ServerLogger.debugThreadFine("There are no Administrators in domain "+domainID);
            return adminObjects;
        }
        for (int j = 0; j < administrators.length; j++) {
            AdminContext ac = (AdminContext) administrators[j];
            ServerLogger.debugThreadFine("Admin"+(j+1)+":"+ac.getSemAdministrator().getName());
            if (removePassword) {
                removeAdminPassword(ac);
            }
            adminObjects.add(ac.getSemAdministrator());
        }
        
        return adminObjects;
    }
    
    /**
     * Same as getSemAdministrators but returns the whole contexts. checkAdminExistence uses the
     * masking variant of this.
     */
    private static ArrayList<AdminContext> getAdminContexts(GUID domainID, boolean removePassword, GUID transactionID) throws ServerException {
        final ArrayList<AdminContext> adminObjects = new ArrayList<AdminContext>();
        final ConfigManager manager = ConfigManager.getConfigManager();
        
        TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionID, "AdminContext", domainID);
        if (administrators == null) {
            return adminObjects;
        }
        
        for (TopLevelObject administrator : administrators) {
            final AdminContext adminContext = (AdminContext) administrator;
            if (removePassword) {
                removeAdminPassword(adminContext);
            }
            adminObjects.add(adminContext);
        }
        
        return adminObjects;
    }
    
    /**
     * Reads one context by its context ID. Returns null when it is not found, and masking is
     * skipped in that case.
     */
    private static AdminContext getAdminContext(GUID adminContextID, GUID domainID, boolean removePassword, GUID transactionID) throws ServerException {
        final ConfigManager manager = ConfigManager.getConfigManager();
        AdminContext adminContext = manager.getAdminContextObject(adminContextID, domainID, transactionID);
        
        if (removePassword) {
            removeAdminPassword(adminContext);
        }
        
        return adminContext;
    }
    
    /**
     * Masks the administrator's hash on this in-memory object and recomputes its metadata content
     * and MD5, the same way refreshChecksum does. A null context is ignored.
     */
    private static void removeAdminPassword(AdminContext adminContext) throws ServerException {
        if (adminContext != null) {
            adminContext.getSemAdministrator().setOptPasswordHash(INVALID_PASSWORD_HASH);
            MetadataAttributes metadataAttributes = adminContext.getMetadataAttributes();
            if ((metadataAttributes != null) && (metadataAttributes instanceof Metadata)) {
                Metadata metadata = (Metadata) metadataAttributes;
                byte[] bytes = null;
                try {
                    bytes = adminContext.getBytes();
                } catch (Exception e) {
                    throw new ServerException(e);
                }
                metadata.setContent(bytes);
                metadata.refreshMD5Hash();
            }
        }
    }
    
    /**
     * Will strip originalName of its tail of the form "~XX" (digits only) if it has one; 
     * otherwise, leave it untouched.
     * 
     * @param originalName The admin name we will try to strip the "~XX" from.
     * @return the name without its "~XX" tail
     */
    private static String retrieveEffectiveName(String originalName)
    {
    	// Walks the digits after the last '~'. The tail is dropped only if they run to the end of
    	// the string.
    	int len = originalName.length();
    	int p = originalName.lastIndexOf('~');
    	int k = p+1;
    	// The k > 0 guard stops the scan when there is no '~' at all: p is -1, k is 0, and the
    	// name is returned unchanged.
    	while (k > 0 && k < len && Character.isDigit(originalName.charAt(k)))
    		k++;
    	// "Ops~12" has p 3, and k runs to 6, which equals the length, so the result is "Ops".
    	// "Ops~" also becomes "Ops", while "Ops~1a" stops at 'a' and is kept whole.
    	return k == len ? originalName.substring(0, p) : originalName;
    }
    
    /**
     * True when a system administrator or an administrator of the domain matches adminName under
     * AdminMatcher's rule. A null name never matches.
     */
    private static boolean checkAdminExistence(ConfigManager manager, GUID domainID, GUID transactionID, String adminName) throws ServerException
    {
    	if(adminName == null)
    		return false;
    	
    	final SysAdministratorArray rootAdminArray = manager.getSysAdministratorArray(transactionID);
        
    	if(AdminMatcher.getInstance().match(rootAdminArray, adminName) != null)
     		return true;
     	
    	// The masking variant is enough here, since only names are compared.
    	List<AdminContext> adminContexts = getAdminContexts(domainID, transactionID);
     	if(AdminMatcher.getInstance().match(adminContexts, adminName) != null)
     		return true;
     	
     	return false;
    }

    /**
     * Store the token used to bypass 2FA in the admin data (system administrators in the system
     * administrator array, the others in their AdminContext). A null token clears it.
     */
    public static void updateTempTokenUsedToBypass2faInRestApi(String adminId, String domainId,
            com.ralrora.scm.common.configobject.schema.TempTokenToBypass2faInRestApi token) throws ServerException {
        // Sets or clears the token on a system administrator in the system array, or on a domain
        // administrator's context, inside a transaction of its own.
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        // Resolved before the transaction starts, through the system array and then the cache, and
        // this lookup decides which branch runs.
        SemAdministrator admin = getSemAdministrator(adminId);
        try {
            transactionId = configManager.startTransaction();
            if (AdminUtils.isSysAdmin(admin)) {
                SysAdministratorArray adminArray = configManager.getSysAdministratorArray(transactionId);
                for (int i = 0; i < adminArray.getSemAdministratorCount(); i++) {
                    // Every entry with this exact ID is updated. An ID not present in the array
                    // changes nothing, but the array is still written.
                    if (adminArray.getSemAdministrator(i).getId().equals(adminId)) {
                        adminArray.getSemAdministrator(i).setOptTempTokenToBypass2faInRestApi(token);
                    }
                }
                // Written with "Merge", unlike the "Overwrite" used by the admin update paths
                // above.
                configManager.updateSysAdministratorArray(adminArray, transactionId, "Merge");
            } else {
                // An administrator not found in this domain is skipped silently, and the empty
                // transaction is committed.
                AdminContext adminContext = getAdminContext(adminId, domainId, transactionId);
                if (adminContext != null) {
                    adminContext.getSemAdministrator().setOptTempTokenToBypass2faInRestApi(token);
                    configManager.updateAdminContextObject(adminContext, new GUID(domainId), transactionId, "Merge");
                }
            }
            configManager.commitTransaction(transactionId);
            // Cleared after commit so the finally block does not roll back work that has already
            // been committed.
            transactionId = null;
        } finally {
            if (transactionId != null) {
                // Reached only when an exception occurred after the transaction started. The
                // rollback discards any partial update.
                configManager.rollbackTransaction(transactionId);
            }
        }
    }
}
