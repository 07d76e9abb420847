package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaLamborghiniMP1ToLamborghiniMP1HotFix extends SchemaUpgrade{

	/**
	 * Assigned only by the constructor and persisted at the end of upgrade().
	 */
	private SemLocalSettings dbLocalSettings;

	public SchemaLamborghiniMP1ToLamborghiniMP1HotFix(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("14.0.0.4", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
	{		
		UpgradeStep.UPGRADE_FROM_LAMBORGHINI_MP1_TO_LAMBORGHINI_MP1_BOSCH_HOT_FIX.begin();
		
		ServerLogger.log(Level.INFO, "Upgrading from 14.0.0.3" + " to " + newVersion);
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// Held in memory until the final settings write, which stores it together with the history
		// entry.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		/* Update progress */
		DatabaseUpdateHistory dbHistory=new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 14.0.0.3"+" to "+newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");	}

}
