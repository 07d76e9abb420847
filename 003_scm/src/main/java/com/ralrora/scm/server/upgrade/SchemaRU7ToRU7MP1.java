package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SchemaRU7ToRU7MP1 extends SchemaUpgrade {
	
	private SemLocalSettings dbLocalSettings;
	private String existingVersion;
	
	/**
	 * existingVersion appears only in the log line and the history text; a null value prints as
	 * the word null there, since this class builds the text itself rather than through the base
	 * class's (Unknown) substitute.
	 */
	SchemaRU7ToRU7MP1(SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion) {
		super("11.0.7.1", root);
		this.dbLocalSettings = dbLocalSettings;
		this.existingVersion = existingVersion;
	}
	
	public void upgrade() throws ServerException, InterruptedException,
	ParserConfigurationException, SAXException, IOException,
	ValidationException, MetadataException, SQLException {
		ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + "11.0.7.1");
		manager.updateSemConfigRootObject(root,transactionId, "Overwrite");
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from "
				+ existingVersion + " to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

		manager.updateTopLevelObject(dbLocalSettings,null,
				transactionId, "Overwrite");
	}

}
