package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * Schema step from Porsche MP10 (12.1.6.11) to Lamborghini Customer Preview (12.2.0.0). The step carries no data change of its
 * own in this program: it saves the root with the new format version and records the new
 * database schema version with its history entry, as the other version-only steps do.
 */
public class SchemaPorscheMP10ToLamborghiniCustomerPreview extends SchemaUpgrade {

	/** Database schema version found before the whole upgrade began; only logged here. */
	private String versionBeforeUpgrade;

	public SchemaPorscheMP10ToLamborghiniCustomerPreview(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("12.2.0.0", "12.1.6.11", root, dbLocalSettings);
	}

	public void setVersionBeforeUpgrate(String versionBeforeUpgrade) {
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
