package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;

class SchemaMR4ToMR4MP1 extends SchemaUpgrade {
	/**
	 * Local settings whose schema version and update history are changed in memory and written
	 * back once, at the end of upgrade().
	 */
	private SemLocalSettings dbLocalSettings;
	
	SchemaMR4ToMR4MP1(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("11.0.2.1", root);
		this.dbLocalSettings = dbLocalSettings;
	}
	
	@Override
	public void upgrade() throws ServerException, InterruptedException {
	
    	UpgradeStep.UPGRADE_FROM_MR4.begin();
    	
    	// Fixed source version, used only in the log line and in the history description.
    	String existingVersion = "11.0.2.0";
    	ServerLogger.log(Level.INFO, "Upgrading from 11.0.2.0 to 11.0.2.1");
    	
    	// reset all tables' USN if necessary, before the other upgrade steps
		resetUSNforTableData();

		// Save schema object
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// The version is set only on the in-memory object here; it reaches the database with the
		// history record at the end of upgrade().
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		// restore all missing Site.
		restoreSemSites();
				
		// restore all private metdata to non private
		restorePrivateMetadata();
		    	
    	// Add database update history record.
    	DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    	dbHistory.setUpdateTime(TimeUtil.getServerTime());
    	dbHistory.setOptDescription("Database schema version" + " is upgraded from " + existingVersion + " to " + newVersion);
    	dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
    	// Writing dbLocalSettings last persists both the schema version set earlier and the new
    	// history record in one overwrite.
    	manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

	/**
	 * reset tables' USN to latest
	 * @throws ServerException
	 */
	private void resetUSNforTableData() throws ServerException {
		// Every row of each of these tables gets a new USN, and each table gets its own value.
		String[] tableList = new String[] {"BASIC_METADATA",
				"SEM_APPLICATION",
				"COMPUTER_APPLICATION",
				"LAN_DEVICE_DETECTED",
				"LAN_DEVICE_EXCLUDED",
				"ALERTFILTER",
				"AUDIT_REPORT",
				"BEHAVIOR_REPORT",
				"COMMAND",
				"COMMAND_REPORT",
				"COMPLIANCE_REPORT",
				"FIREWALL_REPORT",
				"GUIPARMS",
				"HISTORYCONFIG",
				"HOMEPAGECONFIG",
	            "HPP_APPLICATION",
	            "INVENTORYREPORT",
	            "NOTIFICATION",
	            "PATTERN",
	            "SCANREPORT",
	            "SCFINVENTORY",
	            "SEM_CONTENT",
	            "SEM_JOB",
	            "SYSTEM_REPORT",
	            "THREATREPORT",
	            "REPORTS" };
		boolean bActivePartner = false;
		SemLocalSettings semLocalSettings = manager.getSemLocalSettings(transactionId);
		GUID siteId = new GUID(semLocalSettings.getSiteId());
		SemSite localSite = manager.getSemSiteObject(siteId, transactionId);
		// Only the partnerships of the local site, found through the site id in the local
		// settings, decide whether the reset runs.
		Vector<ReplicationPartnership> v = localSite.getReplication().getReplicationPartnerArray().getReplicationPartnership();
        for (int i=0; i<v.size(); i++){
        	ReplicationPartnership p = v.get(i);
        	// An unset enable flag counts as enabled, so a partnership without the flag still
        	// triggers the reset.
        	boolean partnerEnable = Utility.getBooleanValue(p.getOptEnable(),Boolean.valueOf(true));            	
        	if (!bActivePartner && partnerEnable) {
        		bActivePartner = true;
        		break;
        	}
        }
        
		// if the site doesn't have an active replication partner,
		// no need to reset USNs, just return.
        if (!bActivePartner) {
        	// With no partnerships, or only disabled ones, no table is touched.
        	return;
        }
        			
        Statement stmt = null;
		try {
			// The connection belongs to the transaction and is not closed in this method.
			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			for(int i=0; i<tableList.length; i++) {
	    		long executionTime = System.currentTimeMillis();
				// A separate cached USN is fetched per table, so all rows within one table share a
				// value, while different tables get different ones.
				long usn = DatabaseUtilities.getNextCachedUSN();
				String sql = "UPDATE "+tableList[i]+" SET USN = "+String.valueOf(usn);
				// Closes the previous iteration's statement before a new one is created; on the
				// first pass stmt is still null.
				DatabaseUtilities.closeStatement(stmt);
				stmt = conn.createStatement();
				System.out.print(sql);
				stmt.executeUpdate(sql);
				// When autocommit is off, each table is committed on its own, so tables updated
				// before a failure stay committed.
				if(!conn.getAutoCommit ()) {
					conn.commit ();
		        }
				ServerLogger.log(Level.INFO, "resetUSNforTableData>> updateUSN: table=" 
						+ tableList[i] + ", USN=" + usn + " duration:" + String.valueOf((System.currentTimeMillis() - executionTime)));
				System.out.print("table=" + tableList[i] + " duration:"  
						+ String.valueOf((System.currentTimeMillis() - executionTime)));
			}
		} catch (Exception e) {
			// Any failure, including SQL errors, is wrapped; the finally block still closes the
			// last statement.
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
		ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>resetUSNforTableData>> done!");		
	}

	/**
	 * restore all missing sites to favorite list
	 * @throws ServerException
	 */
	private void restoreSemSites() throws ServerException {
		
		ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSemSites>> begin...");
					
		Connection connection = null;
		Statement updateStmt = null;
		Statement queryStmt = null;
		ResultSet rset = null;
		
		try {
			
			// set all sem site in meta data layer to non deleted
			connection = MetadataManager.getMetadataManager().getConnection(transactionId);
			// One USN is taken for the bulk update below, so every SemSite row gets the same
			// value.
			long usn = UpgradeDBUtil.getNextUSNForUpgrade(connection);
			// Sets DELETED = 1 and the new USN on every SemSite row, whatever its current DELETED
			// value.
			String sql = "UPDATE "+ "BASIC_METADATA" +" SET DELETED = 1, USN="+ usn 
					+ " WHERE TYPE='" + "SemSite"+"'";
			updateStmt = connection.createStatement();
			updateStmt.executeUpdate(sql);
			ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSemSites>>reset all sem site to non deleted!");
			
			// set local site state to non suspended
			SemLocalSettings semLocalSettings = manager.getSemLocalSettings(transactionId);
			GUID siteId = new GUID(semLocalSettings.getSiteId());
			SemSite siteLocal = manager.getSemSiteObject(siteId, transactionId);
			boolean defSuspended = siteLocal.getDefSuspended();
			// When the suspended flag is unset, the site's default decides; the site object is
			// written only when the effective value is true.
			boolean suspended = Utility.getBooleanValue(siteLocal.getOptSuspended(), Boolean.valueOf(defSuspended));
			if(suspended) {
				ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSemSites>>reset local site to non suspended!");
				siteLocal.setOptSuspended(false);
				manager.updateSemSiteObject(siteLocal, transactionId, "Overwrite");
			}
			
	        // restore all deleted sem site to be in favorite list, take below 2 steps,
			// 1) first, clean all ObsoleteItem, belonging to SemSiteArray
			// 2) second, reset favorite list, belonging to SemSiteArray
			SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
			ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSemSites>> remove all ObsoleteItem!");
			// Obsolete items are cleared before any reference is added back to the site array.
			cleanAllObsoleteItem(configRoot);
			
			ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSemSites>> restore all sem site to site array!");
			
			// Every SemSite id is read again and passed to restoreSiteToSiteArray, which adds only
			// the missing ones; the config root is saved once, after the loop.
			sql = "SELECT ID FROM "+ "BASIC_METADATA" + " WHERE TYPE='"+"SemSite"+"'";
	        queryStmt = connection.createStatement();
	        rset = queryStmt.executeQuery(sql);
			while(rset.next()) {
				restoreSiteToSiteArray(configRoot, rset.getString(1));
			}

			manager.updateSemConfigRootObject(configRoot, transactionId, "Overwrite");
			
        } catch (Exception e) {
        	throw new ServerException(e);
        } finally {
        	DatabaseUtilities.closeResultSet(rset);
        	DatabaseUtilities.closeStatement(updateStmt);
        	DatabaseUtilities.closeStatement(queryStmt);
        	// The connection is closed only when there is no transaction; otherwise the
        	// transaction owns it.
        	if (transactionId ==null)
    			DatabaseUtilities.closeConnection(connection);
        }

		ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSemSites>> finished!");
	}
	
	/**
	 * restore a site to the site array if it is missing.
	 * @param configRoot
	 * @param siteId
	 * @return true if the site was added to the site array
	 * @throws ServerException
	 */
	private boolean restoreSiteToSiteArray(SemConfigRoot configRoot, String siteId) throws ServerException {
		
		// check if a site exists at the site array.
		SemSiteArray semSiteArray = configRoot.getSemSiteArray();
		// Linear scan with a case-insensitive match on the target id, skipping null slots. For
		// example, if the array holds "ABC" and siteId is "abc", it counts as present, nothing is
		// added and the method returns false.
		boolean siteExistedAtArray = false;
		for (int ii=0; ii<semSiteArray.getObjReferenceCount(); ii++) {
			ObjReference reference = semSiteArray.getObjReference(ii);
			if (reference != null && reference.getTargetId().equalsIgnoreCase(siteId)) {
				ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSiteToSiteArray>> the site exists at site array!");
				siteExistedAtArray = true;
		        break;
		    }
		}
		
		if (!siteExistedAtArray) {
			// New references get the name "Site" and the target type "SemSite", pointing at the
			// given id.
			ObjReference reference = new ObjReference();
			reference.setName ("Site");
			reference.setTargetId(siteId);
			reference.setTargetType("SemSite");
			semSiteArray.addObjReference(reference);
			ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restoreSiteToSiteArray>>the site was restored to site array!");
		}
		return !siteExistedAtArray;
	}

	/**
	 * clean all ObsoleteItem belonging to site array, to let deleted site be restored to favorite list.  
	 * @param configRoot
	 * @return true if any item was removed
	 * @throws ServerException
	 */
    private boolean cleanAllObsoleteItem(SemConfigRoot configRoot) throws ServerException {
		
		SemSiteArray semSiteArray = configRoot.getSemSiteArray();
		// The array is fetched once and items are removed by object, not by index, walking from
		// last to first. With length 3 the loop visits 2, 1, 0; with an empty array it never runs
		// and false is returned.
		ObsoleteItem[] obsoleteItems = semSiteArray.getObsoleteItem();
		boolean cleaned = false;
		
		// remove the items starting from the last index
	    for(int ii=obsoleteItems.length; --ii >=0;) {
			cleaned = true;
			semSiteArray.removeObsoleteItem(obsoleteItems[ii]);
			ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>cleanAllObsoleteItem>>clean obsolete Items, "+obsoleteItems[ii].getDeletedI());
        }
        
        return cleaned;
	}
	
    /**
     * reset all private meta data to non private mind state.
     * @throws ServerException
     */
	private void restorePrivateMetadata() throws ServerException {

		ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restorePrivateMetadata>> begin...");

		Connection connection = null;
		Statement stmt = null;
		
		try {
			
			// set all private metadata in table BASIC_METADATA to non deleted
			connection = MetadataManager.getMetadataManager().getConnection(transactionId);
			long usn = UpgradeDBUtil.getNextUSNForUpgrade(connection);
			// Millisecond wall-clock time, written to TIME_STAMP on every matched row.
			long timeStamp = System.currentTimeMillis();
			// Only rows with DELETED='0' and a non-null, non-empty OWNER change; they get
			// DELETED='1', the new USN and the timestamp. Rows whose owner is null or '' are left
			// as they are.
			String sql = "UPDATE " + "BASIC_METADATA" + " SET DELETED='1', USN=" + usn + ", TIME_STAMP=" + timeStamp 
					+ " WHERE DELETED='0' AND (OWNER IS NOT NULL AND OWNER<>'')";
			stmt = connection.createStatement();
			// The affected-row count is only logged; zero matches is not an error.
			long count = stmt.executeUpdate(sql);
			ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restorePrivateMetadata>>" + count + " private metadata was updated to non deleted");
			
		} catch (Exception e) {
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			if (transactionId ==null)
				DatabaseUtilities.closeConnection(connection);
		}

		ServerLogger.log(Level.INFO, "SchemaMR4ToMR4MP1 upgrade>>restorePrivateMetadata>> finished!");
	}
}
