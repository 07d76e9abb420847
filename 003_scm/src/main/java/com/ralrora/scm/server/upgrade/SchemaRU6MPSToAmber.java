package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.NotificationUtilities;
import com.ralrora.scm.server.db.util.ScheduledReportUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.PrePopulateDynaCat;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SqlQueryBuilder;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Upgrades the database schema from 11.0.7.0 to 12.1.0.0 (Amber).
 */
class SchemaRU6MPSToAmber extends SchemaUpgrade {
	/**
	 * Shadows the base class's dbLocalSettings, which stays null for this step because the
	 * two-argument base constructor is used; every settings change here goes through this field.
	 */
	private SemLocalSettings dbLocalSettings;
	/**
	 * Used only for the console message and as input to SchemaMacLuPolicyUpgrade; the history
	 * entry written at the end names a fixed source version instead.
	 */
	private String dbVersionBeforeUpgrade;
	
    /**
     * Supplies the maintenance choices for setDBTasks, so it must be non-null, and
     * getbRebuildIndexes() must return a non-null Boolean because it is unboxed with
     * booleanValue().
     */
    UpgradeConfiguration configData = null;
	
    SchemaRU6MPSToAmber(SemLocalSettings dbLocalSettings, SemConfigRoot root,
            String serverId ,UpgradeConfiguration configData,String dbVersionBeforeUpgrade) {
        super("12.1.0.0", root);
        this.dbLocalSettings = dbLocalSettings;
        this.configData = configData;
        this.dbVersionBeforeUpgrade=dbVersionBeforeUpgrade;
    }


	public void upgrade() throws ServerException, InterruptedException,
    					IOException, Exception {

		ServerLogger.log(Level.INFO, "Upgrading from 11.0.7.0 to 12.1.0.0");
		System.out.println("Upgrading from 11.0.7.0 to 12.1.0.0");

		manager.updateSemConfigRootObject(root,transactionId, "Overwrite");
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		UpgradeDBUtil.upgradeToAmberClearSemAgentInfections(transactionId);

		UpgradeDBUtil.calcAgentVersionInfo(transactionId);

		UpgradeUtil.checkCompanySizeAndDBProductVersion(manager,
				dbLocalSettings, transactionId, "SEPE");

		// The first flag is true whenever either task is wanted: truncate false and rebuild true
		// gives true, while both false gives false and no maintenance is requested.
		UpgradeDBUtil.setDBTasks(dbLocalSettings,
				manager, transactionId, (configData.getbTruncateTranLog() || configData.getbRebuildIndexes().booleanValue()),
				configData.getbTruncateTranLog(),	// truncate log
				configData.getbRebuildIndexes().booleanValue());	// rebuild indexes
	
		// Create HTTP FTP Proxy default entry in SysHTTPFTPProxySetting.
		UpgradeUtil.luHttpFtpProxyDefaultChanges(root,manager,transactionId);

		// Create the default Notification records
		ServerLogger.log(Level.INFO,
						"Creating default Notification records during Upgrade for SEPE");
		NotificationUtilities notifyUtility = new NotificationUtilities();
		// Uses the connection looked up by this step's transaction id, as do the scheduled reports
		// and DynaCat inserts below.
		notifyUtility.createPredefinedNotifications(MetadataManager.getMetadataManager().getConnection(transactionId),false,false);
		ServerLogger.log(Level.INFO,
						"Created default Notification records during Upgrade");
		
				
		// Create scheduled reports during upgrade
		ServerLogger.log(Level.INFO,
						"Creating default Scheduled Report records during Upgrade");	
		ScheduledReportUtilities reportUtilties = new ScheduledReportUtilities();			
		reportUtilties.createPredefinedReports(MetadataManager.getMetadataManager().getConnection(transactionId),false);
					
			/* Update for Limited Admin (Admin Entities feature) */
			System.out.println("Spliting the Server xml and backing up the certificate");
					AdminContextUpgradeHelper.updateLimitedAdminPrivilege(
							root,manager,transactionId);
							
			/* Update Systray Port entries */
			UpgradeUtil.updateSpcGlobalConfig(root,manager,transactionId);
									
			//updating Group ID to create Default Group
			UpgradeUtil.autoSetDefaultGroupId(transactionId);
		
			//Adjust the server xml after a Tomcat upgrade.
			UpgradeUtil.modifyServerXmlWhenUpgradeTomcat4ToAbove();
        
			// Migrate the IDS rules
        	UpgradeUtil.updateIdsPolicy(manager, transactionId);
        
		//Update the domain ID of admin defined scans
		UpgradeDBUtil.updAdminDefinedScan(manager, transactionId);

		//Update the filters in the lu_conf policy
		ScmLicense license = new ScmLicense(ProductProperties.getProductType());
		UpgradeUtil.updateFiltersInLuConfig(dbLocalSettings, manager, transactionId, license);
		
		/* Upgrade the lu_conf policy to Amber */
		UpgradeUtil.upgradeLuConfigToAmber(manager,	transactionId);
		
	   //Adjust old enforcer on-demand client entries in the database.
    	adjustOldEnforcerODCClientEntries();
    	
    	/* Upgrade existing feature sets entries to compatible to amber feature policy 
    	 * structure. And update it on the database */
    	ServerLogger.log(Level.INFO,"Upgrading feature sets... started.");
    	UpgradeUtil.upgradeExistingFeatureSetsToAmberCompatible(transactionId,false);
		ServerLogger.log(Level.INFO,"Upgrading feature sets... Done.");
		
		/* 
		* Upgrade the existing MAC LU policies.
		*/
		System.out.println("SchemaRU6MPSToAmber:: SchemaMacLuPolicyUpgrade-> dbVersionBeforeUpgrade= "+dbVersionBeforeUpgrade);
		// Receives the same root, manager and transaction id as this step, so its policy changes
		// are made under the transaction that execute later commits or rolls back.
		SchemaMacLuPolicyUpgrade schemaMacLuUpgrade = new SchemaMacLuPolicyUpgrade(
				root,manager,transactionId,dbVersionBeforeUpgrade);
		schemaMacLuUpgrade.upgrade();
		
		// Runs before upgradeAvPolicies, which reads a table through query 1400 and applies it to
		// every AV policy.
		PrePopulateDynaCat.insertDynacatInDB(MetadataManager.getMetadataManager().getConnection(transactionId));
		/*Deleting unwanted files and folders under ajaxswing
		* */
		ServerLogger.log(Level.INFO,"Deleting unwanted files under ajaxswing ...");
		UpgradeUtil.deleteUnwantedWebUIFiles();
		
		ServerLogger.log(Level.INFO,"Updating existing notifications");
		UpgradeDBUtil.updateNotificationConditions(manager, transactionId);
		
		ServerLogger.log(Level.INFO,"Updating AvPolices");
		upgradeAvPolicies();
		
		 // The history entry and the schema version set near the top reach the database only with
		 // the write below, the last step of upgrade().
		 DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		 dbHistory.setUpdateTime(TimeUtil.getServerTime());
		 dbHistory.setOptDescription("Database schema version is upgraded from "
					+ "11.0.7.0" + "to "
					+ newVersion);
		 dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		 manager.updateTopLevelObject(dbLocalSettings,null,
		        transactionId, "Overwrite");
		}
	
/**
 * Fetches one table through query 1400 with a single INTEGER parameter of 0 and reuses it for
 * every AV policy. For each domain reference, the domain, its object pool and its AV policy pool
 * are looked up, and a null at any of these levels skips that domain. Each referenced policy is
 * then loaded by its id and the domain's id, passed with the table to adjustApActions, and written
 * back with Overwrite under the same transaction id.
 */
private void upgradeAvPolicies() throws ServerException {
		
		RpcData rpc = new RpcData();
		String sql;
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();
		
		Utility.addSqlParameterToRpcData(rpc, "INTEGER", "0");
		// The same parameters list is handed to buildupSqlQuery and then to getSemTable, so the
		// built SQL and its bound values stay paired.
		sql = SqlQueryBuilder.buildupSqlQuery(1400, rpc, parameters);		
		SemTable semTable = manager.getSemTable(sql, parameters, -1, -1, null,false, transactionId);				
		
		SemDomainArray domainArray=root.getSemDomainArray();
		
		for(int i=0;i<domainArray.getObjReferenceCount();i++){
			ObjReference reference=domainArray.getObjReference(i);
			if(reference==null){
				continue;
			}
			String targetId=reference.getTargetId();

			// The domain's own getId() is used below, not targetId, both to load and to save its
			// policies.
			SemDomain semDomain =manager.getSemDomainObject(new GUID(targetId), transactionId);
			if(semDomain==null){
				continue;
			}
			String domainId=semDomain.getId();
			ObjectPool policyPool=semDomain.getObjectPool();
			if(policyPool==null){
				continue;
			}
			AvPolicyPool avPolicyPool=policyPool.getOptAvPolicyPool();
			if(avPolicyPool==null){
				continue;
			}
			for(int j=0;j<avPolicyPool.getObjReferenceCount();j++){
				ObjReference objRef=avPolicyPool.getObjReference(j);	
				
				AvPolicy avPolicy=manager.getAvPolicyObject(new GUID(objRef.getTargetId()),new GUID(domainId), transactionId);
				DynaCatManipulationUtility.adjustApActions(avPolicy, semTable);
				manager.updateAvPolicyObject(avPolicy,new GUID(domainId),transactionId,"Overwrite");											
				
			}
		}
	
	}

	/**
	 * Reclassifies old agent rows in one UPDATE: each SEM_AGENT row with AGENT_TYPE 300 and
	 * R_OS_TYPE 0 gets AGENT_TYPE 301, the new OS type and a fresh USN. It runs on the connection
	 * looked up by this step's transaction id.
	 */
	private void adjustOldEnforcerODCClientEntries() throws ServerException, MetadataException, SQLException {
		System.out.println("SchemaMR5ToAmber>>adjustOldEnforcerODCClientEntries>> Started.");
		Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
		Statement stmtUpdate = null;
		try{
			// Taken once before the update, so all rows changed by it share one USN; for example 5
			// matched rows with usn 1200 all end with USN 1200.
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
			stmtUpdate = conn.createStatement();
			// Agents of type 300 with OS type 0 become type 301 with OS type 2130839058
			String sql = "UPDATE " + "SEM_AGENT" + " SET " + 
							"USN" + "=" + usn	+ "," +
							"AGENT_TYPE" + "=" + 301 + "," +
							"R_OS_TYPE" + "=" + 2130839058 +
							" WHERE " + "AGENT_TYPE" +
							"=300 AND " + "R_OS_TYPE" + 
							"=0";
			System.out.println("SchemaMR5ToAmber>>adjustOldEnforcerODCClientEntries>> Executing sql:" + sql);
			// Returns the number of matched rows; 0 means no old rows were present and is not
			// treated as an error.
			int cnt = stmtUpdate.executeUpdate(sql);
			System.out.println("SchemaMR5ToAmber>>adjustOldEnforcerODCClientEntries>> Total updated rows:(" + cnt + ")");
		} finally {
			// Only the statement is closed; the connection stays open for the later steps that
			// look it up by the same transaction id.
			DatabaseUtilities.closeStatement(stmtUpdate);
		}
				
				
		System.out.println("SchemaMR5ToAmber>>adjustOldEnforcerODCClientEntries>> Finished.");
	}
}
