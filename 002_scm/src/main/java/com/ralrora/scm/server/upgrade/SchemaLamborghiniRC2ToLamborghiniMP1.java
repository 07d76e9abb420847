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

public class SchemaLamborghiniRC2ToLamborghiniMP1 extends SchemaUpgrade{

	/**
	 * Assigned only by the constructor; upgrade() changes it and persists it in its last step.
	 */
	private SemLocalSettings dbLocalSettings;

	public SchemaLamborghiniRC2ToLamborghiniMP1(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("14.0.0.3", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
	{
		//Progress indication of this upgrade step
		UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RC2_TO_LAMBORGHINI_MP1.begin();
		
		ServerLogger.log(Level.INFO, "Upgrading from 14.0.0.2" + " to " + newVersion);
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		/* Update progress */
		DatabaseUpdateHistory dbHistory=new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 14.0.0.2"+" to "+newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		
		// This one write stores both the new version and the history entry, so neither is saved if
		// an earlier call throws.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");		
	}

}
