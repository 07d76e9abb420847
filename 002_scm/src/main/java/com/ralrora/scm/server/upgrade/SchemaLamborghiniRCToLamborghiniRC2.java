package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ScmLicense;

import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaLamborghiniRCToLamborghiniRC2 extends SchemaUpgrade{

	private SemLocalSettings dbLocalSettings;

	public SchemaLamborghiniRCToLamborghiniRC2(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
		super("14.0.0.2", root);
		this.dbLocalSettings = dbLocalSettings;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
	{
		//Progress indication of this upgrade step
		UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RC_TO_LAMBORGHINI_RC2.begin();
		
		ServerLogger.log(Level.INFO, "Upgrading from 14.0.0.1" + " to " + newVersion);
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		/* Add EDR content category */
		ScmLicense license = new ScmLicense(ScmProperties.getProductType());
		ServerLogger.log(Level.WARNING, "Adding EDR Category in Lu Config");
		// The four additions run in this fixed order on the same settings object, before the
		// history entry is appended.
		UpgradeUtil.addEDRCategoryInLuConfig(dbLocalSettings, manager, transactionId, license);
		
		/* Add STIC content category */
		ServerLogger.log(Level.WARNING, "Adding STIC Category in Lu Config");		
		UpgradeUtil.addSticCategoryInLuConfig(dbLocalSettings, manager, transactionId, license);
		
		/* Add SEPM API content category */
		ServerLogger.log(Level.WARNING, "Adding SEPM API Category in Lu Config");
		UpgradeUtil.addSepmApiCategoryInLuConfig(dbLocalSettings, manager, transactionId, license);
		
		/* Add Security Fix content category */
		ServerLogger.log(Level.WARNING, "Adding SecuirtyFix Category in Lu Config");
		UpgradeUtil.addSecuirtyFixCategoryInLuConfig(dbLocalSettings, manager, transactionId, license);
		
		// update progress
		DatabaseUpdateHistory dbHistory=new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 14.0.0.1"+" to "+newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);		
		// Stores the version and the history entry last, after every category step has run.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

}
