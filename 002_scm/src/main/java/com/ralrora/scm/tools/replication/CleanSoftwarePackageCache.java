/*
 * Deletes software package cache entries whose version begins with a given prefix from each
 * SemSite's replication cache, together with the matching obsolete items. It takes three
 * arguments: server home, tool mode, and version prefix. Only the mode "work", in any case, allows
 * a commit; any other mode just runs the scan and logs each entry and what it matched. The
 * constructor initializes the database, opens a transaction, runs cleanCache, and exits with
 * status 1 on any exception.
 */
package com.ralrora.scm.tools.replication;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.Map;
import java.util.logging.Level;

public class CleanSoftwarePackageCache extends SepmTool {

	/**
	 * Obtained when the field is initialized, before initDb runs in the constructor.
	 */
	private ConfigManager manager = ConfigManager.getConfigManager();
	private GUID transactionId;

	public static void main(String[] args) {
		//Usage: CleanSoftwarePackageCache [SEPM server home] [Tool mode] [Version start from]
		try {
			if (args.length != 3) {
				System.err
						.println("Usage: CleanSoftwarePackageCache [SEPM server home] [Tool mode] [Version start from]");
				SepmTool.exitTool(1);
			}
			initLogger(args[0], "CleanSoftwarePackageCache.log");
			Thread.currentThread().setName("CleanSoftwarePackageCache");

			// Any mode other than "work" still runs the scan, but its changes are not committed.
			boolean isWorkMode = args[1].equalsIgnoreCase("work");

			new CleanSoftwarePackageCache(args[0], args[2], isWorkMode);

		} catch (Exception ex) {
			System.err
					.print("UpdateSepmDb> main>> Error occurred. Exiting from the program. Exception message = "
							+ ex.getMessage());
			ex.printStackTrace();
			SepmTool.exitTool(1);
		}
	}

	public CleanSoftwarePackageCache(String serverHome, String versionStartFrom,
			boolean isWorkMode) {

		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + isWorkMode);

		initDb(serverHome);

		try {
			transactionId = manager.startTransaction();
			// clean the cache of the SemSite objects
			if(cleanCache(versionStartFrom) && isWorkMode){
				logger.log(Level.INFO, "Commit db transaction: true");
				manager.commitTransaction(transactionId);
				
			}
			transactionId = null;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error occurred.", ex);
			SepmTool.exitTool(1);
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException se) {
					se.printStackTrace();
				}
			}
		}
		
		logger.log(Level.INFO, "Finished.");
	}

	private boolean cleanCache(String versionStartFrom) throws Exception {
		// Only the keys, which are site ids, are used here.
		Map<String, String> siteIds = getIdsForObjectType("SemSite", null);

		if (siteIds.size() == 0) {
			logger.log(Level.INFO, "Can't find <SemSite> objects. Return from here.");
			return false;
		}
		boolean isUpdate = false;
		SemSite site;

		for (String id : siteIds.keySet()) {
			// Each site is read within the open transaction.
			site = manager.getSemSiteObject(new GUID(id), transactionId);
			if (site != null) {
				logger.log(Level.INFO, "");
				logger.log(Level.INFO, "Site -> Id: " + site.getId()
						+ "   Suspend: "
						+ Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())
						+ " Name: " + site.getName());

				// Reset for each site, so a removal in one site does not cause another site to be
				// written.
				isUpdate = false;
				ReplicationCache repCache = site.getReplication()
						.getOptReplicationCache();
				// the REQUIRED parameter is really OPTIONAL...
				if (repCache != null) {
					SoftwarePackageCacheArray spCacheArray = repCache
							.getOptSoftwarePackageCacheArray();
					// the REQUIRED parameter is really OPTIONAL...
					if (spCacheArray != null) {
						for (SoftwarePackageCache spCache : spCacheArray.getSoftwarePackageCache()) {
							// This is a plain prefix match on the version string. For example, the
							// prefix "12.1" matches both "12.1.2" and "12.10".
							if (spCache.getVersion().startsWith(versionStartFrom)) {
								spCacheArray.removeSoftwarePackageCache(spCache);
								// The obsolete item built from the entry's getI() value is removed
								// along with the cache entry.
								spCacheArray.removeObsoleteItem(new ObsoleteItem(spCache.getI()));
								isUpdate = true;
								logger.log(Level.INFO, "    Cache -> Version: " + spCache.getVersion() + " Name: " + spCache.getName() + " --> REMOVED.");
								continue;
							}
							
							logger.log(Level.INFO, "    Cache -> Version: " + spCache.getVersion() + " Name: " + spCache.getName());
						}
					}
				}

				// Only sites where something was removed are written back, in Overwrite mode.
				if (isUpdate) {
					manager.updateSemSiteObject(site, transactionId, "Overwrite");
				}
			}
		}
		return true;
	}
}
