/*
 * Moves the stored schema from 14.2.1.1000 to the version passed to the base class and changes no
 * data besides the version. It writes the config root, sets the new version on the local settings,
 * appends a timestamped history entry and writes the settings last, all under the inherited
 * transaction.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class SchemaEvergreenToEvergreenMP1 extends SchemaUpgrade {
	public SchemaEvergreenToEvergreenMP1( SemLocalSettings dbLocalSettings, SemConfigRoot root ) {
		super( "14.2.1.1100", root );
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws Exception {
		UpgradeStep.UPGRADE_FROM_EVERGREEN_TO_EVERGREEN_MP1.begin();
		ServerLogger.log( Level.INFO, "Upgrading from 14.2.1.1000 to " + newVersion );
		manager.updateSemConfigRootObject( this.root, transactionId, "Overwrite" );
		// Set in memory only; the write at the end stores it along with the history entry.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		DatabaseUpdateHistory dbHistory=new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 14.2.1.1000"+" to "+newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		manager.updateTopLevelObject(dbLocalSettings,null,transactionId, "Overwrite");
	}
}
