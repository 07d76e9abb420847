package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * Schema step from Lamborghini RU1 MP1 (14.0.1.2) to Lamborghini RU1 MP2 (14.0.1.3). The step carries no data change of its
 * own in this program: it saves the root with the new format version and records the new
 * database schema version with its history entry, as the other version-only steps do.
 */
public class SchemaLamborghiniRU1MP1ToLamborghiniRU1MP2 extends SchemaUpgrade {

	public SchemaLamborghiniRU1MP1ToLamborghiniRU1MP2(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("14.0.1.3", "14.0.1.2", root, dbLocalSettings);
	}

	@Override
	public void upgrade() throws Exception
	{
		ServerLogger.log(Level.INFO, "Upgrading from " + fromVersion + " to " + newVersion);
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		updateDbSchemaVersion();
	}
}
