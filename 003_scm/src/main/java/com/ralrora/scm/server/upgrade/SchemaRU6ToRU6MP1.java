package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Version-only step to 11.0.6.1. It stores root, bumps the schema version and records one history
 * entry, with no data migration.
 */
public class SchemaRU6ToRU6MP1 extends SchemaUpgrade {
	private SemLocalSettings dbLocalSettings;
	private String existingVersion;
	
	SchemaRU6ToRU6MP1(SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion) {
		super("11.0.6.1", root);	
		this.dbLocalSettings = dbLocalSettings; 
		this.existingVersion = existingVersion;	
	}

	public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException {
		UpgradeStep.UPGRADE_FROM_RU6MP1.begin();
		ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + "11.0.6.1");
		manager.updateSemConfigRootObject(root,transactionId, "Overwrite");
		// This only changes the in-memory settings. They are written by updateTopLevelObject
		// below, within the same transaction.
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
