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
 * SchemaMR3toSMB: upgrade from 11.0.0.7 to 11.0.1.1
 */
public class SchemaMR3toSMB extends SchemaUpgrade {
	
  	/**
  	 * Local settings supplied by the caller; they are changed in memory and persisted at the end
  	 * of upgrade().
  	 */
  	private SemLocalSettings dbLocalSettings;
  	  	  	
	public SchemaMR3toSMB(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("11.0.1.1", root);
		this.dbLocalSettings = dbLocalSettings;
	}
	
	@Override
	public void upgrade() throws ServerException, InterruptedException,
			ParserConfigurationException, IOException,
			ValidationException, SAXException {
		ServerLogger.log(Level.INFO,
				"Upgrading from 11.0.0.7 to 11.0.1.1");
		manager.updateSemConfigRootObject(this.root, this.transactionId,
				"Overwrite");
		
		// Only set in memory here; it is stored together with the history entry by the final save.
		dbLocalSettings.setOptDatabaseSchemaVersion(this.newVersion);
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from "
				+ "11.0.0.7" + " to " + this.newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		// Saved with a null domain, overwriting the stored local settings.
		manager.updateTopLevelObject(dbLocalSettings, null,
				this.transactionId, "Overwrite");
	}
}
