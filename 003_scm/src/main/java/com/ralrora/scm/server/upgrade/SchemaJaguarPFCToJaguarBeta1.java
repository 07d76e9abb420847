package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * This class handles the upgrade from schema version 12.1.2.0 to 12.1.2.1,
 * i.e. Jaguar PFC to Jaguar Beta 1.
 * 
 */
public class SchemaJaguarPFCToJaguarBeta1 extends SchemaUpgrade {
	/**
	 * Carries the new version and history entry until the single save at the end of upgrade().
	 */
	private final SemLocalSettings dbLocalSettings;
	SchemaJaguarPFCToJaguarBeta1(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("12.1.2.1", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException {
		UpgradeStep.UPGRADE_FROM_JAGUARPFC_TO_JAGUARBETA1.begin();
		ServerLogger.log(Level.INFO, "Upgrading from 12.1.2.0 to 12.1.2.1");

		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// Set in memory only; it is stored by the final updateTopLevelObject call together with
		// the history entry.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		modifyScheduleSettings();

		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 12.1.2.0 to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		
		//updated the dbUpdate history
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

	/**
	 * Marks the re-index schedule of every site as modified.
	 * 
	 * @throws ServerException
	 */
	private void modifyScheduleSettings() throws ServerException {

		SemSiteArray siteArray = root.getSemSiteArray();

		for (ObjReference ref : siteArray.getObjReference()) {
			// A site is skipped when it is null or has no DB maintenance or re-index settings;
			// each qualifying site is saved separately.
			SemSite site = manager.getSemSiteObject(new GUID(ref.getTargetId()), transactionId);
			if (site != null) {
				ServerLogger.debugThreadInfo("modifyScheduleSettings>> Processing site[name=" + site.getName() + ",id=" + site.getId()+ "].");
				SiteDBMaintenance sm = site.getOptSiteDBMaintenance();
					if (sm != null) {
						ReIndexTaskSettings reIndexSettings = sm.getReIndexTaskSettings();
						if (reIndexSettings != null) {
							// Only the modified flag is set, and the schedule values themselves
							// stay unchanged.
							reIndexSettings.setOptScheduleModified(true);
							manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
						}
					}
			}
		}
	}
}
