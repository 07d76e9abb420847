/*
 * Converts an SBE database to EE at the same schema version: newVersion is both the source and the
 * target, so only the edition changes. upgrade() retires temporary groups and inserts a default
 * group, creates the predefined notifications and scheduled reports on the transaction's
 * connection, migrates uneditable firewall rules, records a history entry, rewrites the
 * administrator entries, saves the local settings and finally converts the SBE feature sets.
 * Unlike the version steps, it neither overwrites the config root itself nor sets the database
 * schema version.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.db.util.NotificationUtilities;
import com.ralrora.scm.server.db.util.ScheduledReportUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.MigrateFwPolicyUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.logging.Level;

class SchemaSBEtoEE extends SchemaUpgrade {
	private SemLocalSettings dbLocalSettings;
	
	SchemaSBEtoEE(SemLocalSettings dbLocalSettings, SemConfigRoot root, String schemaVersion) {
		super(schemaVersion, root);
		this.dbLocalSettings = dbLocalSettings;
	}
	
	public void upgrade() throws ServerException, InterruptedException,
    	IOException, Exception {
		UpgradeStep.UPGRADE_FROM_SBE_TO_EE.begin();
		ServerLogger.log(Level.INFO,"Upgrading from" + newVersion + " SBE to " + newVersion + " EE.");
		System.out.println("Upgrading from" + newVersion + " SBE to " + newVersion + " EE.");
			
		UpgradeUtil.retireOldTemporaryGroupsAndinsertDefaultGroup(transactionId);
	
		//	 Create the default Notification records
		ServerLogger.log(Level.INFO,"Creating default Notification records during Upgrade from" + newVersion + " SBE to "+ newVersion +" EE."); 
		NotificationUtilities notifyUtility = new NotificationUtilities();
		notifyUtility.createPredefinedNotifications(MetadataManager.getMetadataManager().getConnection(transactionId),false,true);
		ServerLogger.log(Level.INFO,"Created default Notification records during Upgrade from" + newVersion + " SBE to "+ newVersion +" EE."); 
		
		// Create scheduled reports during upgrade
		ServerLogger.log(Level.INFO,"Creating default Scheduled Report records during Upgrade");	
		ScheduledReportUtilities reportUtilties=new ScheduledReportUtilities();			
		reportUtilties.createPredefinedReports(MetadataManager.getMetadataManager().getConnection(transactionId),false);			
	
		//Remove the security level from the firewall rules.
		ServerLogger.log(Level.INFO,"Remove the security level during Upgrade"); 
		MigrateFwPolicyUtil.migrateUneditableFwRule(root, manager, transactionId);
		
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from "
				+ newVersion + " SBE to " + newVersion + " EE.");
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		
		// The administrator array is loaded, changed in memory by updateSemAdministrators, and
		// only written back with Overwrite after the domain and limited administrators have been
		// updated through the manager.
		SysAdministratorArray sysAdminArray = manager
		.getSysAdministratorArray(transactionId);
		UpgradeUtil.updateSemAdministrators(sysAdminArray,true);
		UpgradeUtil.updateDomainAndLimitedAdministrators(manager,
				transactionId, this.root.getSemDomainArray());
		manager.updateSysAdministratorArray(sysAdminArray, transactionId,
						"Overwrite");
		// The history entry added above reaches the database with this write.
		manager.updateTopLevelObject(dbLocalSettings,null,
				transactionId, "Overwrite");
		ServerLogger.debugThread(Level.INFO,"Upgrading SBE feature sets... started.");
		// Runs after the settings are saved but still under the open transaction, so an exception
		// here still leads execute to roll back every change of this step.
		UpgradeUtil.upgradeExistingSBEFeatureSetsToEE(transactionId);
		ServerLogger.debugThread(Level.INFO,"Upgrading SBE feature sets... Done.");
	}

}
