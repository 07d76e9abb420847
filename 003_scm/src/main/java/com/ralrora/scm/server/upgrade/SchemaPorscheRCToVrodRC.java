package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaPorscheRCToVrodRC extends SchemaUpgrade
{
    private SemLocalSettings dbLocalSettings;
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
 	
    
    public SchemaPorscheRCToVrodRC(SemLocalSettings dbLocalSettings,
            SemConfigRoot root)
    {
        super("12.1.6.2", root); // VrodRC
        this.dbLocalSettings = dbLocalSettings;
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.server.upgrade.SchemaUpgrade#upgrade()
     */
    @Override
    public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
    {
    	UpgradeStep.UPGRADE_FROM_PORSCHERC_TO_VRODRC.begin();
		ServerLogger.log(Level.INFO, "Upgrading from 12.1.6.1 to " + newVersion);

		
		// Update transaction
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");		
		// Set in memory only; it is written to storage together with the history entry by
		// updateTopLevelObject, so that call must stay after both changes.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		// Add history entry in SemLocalSettingObject
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		// The history entry carries the server time at the moment of upgrade and a fixed
		// from-version in its text.
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 12.1.6.1 to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
}
