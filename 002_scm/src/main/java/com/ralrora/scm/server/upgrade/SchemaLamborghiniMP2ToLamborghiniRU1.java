package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * Schema step from Lamborghini MP2 (14.0.0.5) to Lamborghini RU1 (14.0.1.0). The step carries no data change of its
 * own in this program: it saves the root with the new format version and records the new
 * database schema version with its history entry, as the other version-only steps do.
 */
public class SchemaLamborghiniMP2ToLamborghiniRU1 extends SchemaUpgrade {

	/** Database schema version found before the whole upgrade began; only logged here. */
	private String versionBeforeUpgrade;

	public SchemaLamborghiniMP2ToLamborghiniRU1(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("14.0.1.0", "14.0.0.5", root, dbLocalSettings);
	}

	public void setVersionBeforeUpgrade(String versionBeforeUpgrade) {
		this.versionBeforeUpgrade = versionBeforeUpgrade;
	}

	@Override
	public void upgrade() throws Exception
	{
		ServerLogger.log(Level.INFO, "Upgrading from " + fromVersion + " to " + newVersion + " (before upgrade: " + versionBeforeUpgrade + ")");
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		updateDbSchemaVersion();
	}
}
