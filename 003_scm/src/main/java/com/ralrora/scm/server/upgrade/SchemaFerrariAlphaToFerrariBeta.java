package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaFerrariAlphaToFerrariBeta extends SchemaUpgrade {

	private final SemLocalSettings dbLocalSettings;

	SchemaFerrariAlphaToFerrariBeta(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		// The first argument is the target version, the same value logged and recorded below.
		super("12.1.5.2", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException {
		UpgradeStep.UPGRADE_FROM_FERRARIALPHA_TO_FERRARIBETA1.begin();
		ServerLogger.log(Level.INFO, "Upgrading from " + "12.1.5.1" + " to " + "12.1.5.2");
		// The root and schema version are written before the two data updates, matching the order
		// of the other upgrade steps.
		manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		UpgradeUtil.updateAnyAdminWithNeverExpiringPwd(transactionId);
		// The USN check runs after the administrator update and before the history entry is added.
		MetadataManager.getMetadataManager().checkAndUpdateUSNValidation(transactionId);

		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from " + "12.1.5.1" + " to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		// A null domain GUID is passed because the local settings are a top-level object outside
		// any domain.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

}
