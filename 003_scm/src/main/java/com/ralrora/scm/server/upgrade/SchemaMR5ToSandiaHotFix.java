package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Upgrade the database schema version to 11.0.3.2.
 *
 */
public class SchemaMR5ToSandiaHotFix extends SchemaUpgrade {
	private SemLocalSettings dbLocalSettings;
	/**
	 * Caller-supplied source version, used only in the log line and history text.
	 */
	private String existingVersion;

	SchemaMR5ToSandiaHotFix (SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion) {
		super("11.0.3.2", root);
		this.dbLocalSettings = dbLocalSettings;
		this.existingVersion = existingVersion;
	}
	
	@Override
	public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException {
    	ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + "11.0.3.2");
    	
		// Save schema object
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// In-memory change only; it is persisted by the overwrite of dbLocalSettings at the end of
		// upgrade().
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		// Add database update history record.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version" + " is upgraded from " + existingVersion + " to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        // A single overwrite stores both the new version and the appended history record.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}
}
