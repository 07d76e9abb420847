package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * Schema step from Sahyadri (14.2.2.2000) to Sahyadri MP1 (14.2.2.2100). The step carries no data change of its
 * own in this program: it saves the root with the new format version and records the new
 * database schema version with its history entry, as the other version-only steps do.
 */
public class SchemaSahyadriToSahyadriMP1 extends SchemaUpgrade {

	public SchemaSahyadriToSahyadriMP1(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("14.2.2.2100", "14.2.2.2000", root, dbLocalSettings);
	}

	@Override
	public void upgrade() throws Exception
	{
		ServerLogger.log(Level.INFO, "Upgrading from " + fromVersion + " to " + newVersion);
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		updateDbSchemaVersion();
	}
}
