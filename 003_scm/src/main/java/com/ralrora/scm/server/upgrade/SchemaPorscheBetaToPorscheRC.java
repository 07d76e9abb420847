package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class SchemaPorscheBetaToPorscheRC extends SchemaUpgrade
{
    /**
     * Local settings object that receives the new schema version and the history entry; it is
     * changed in memory and written back once, at the end of upgrade().
     */
    private SemLocalSettings dbLocalSettings;
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
 	
    
    public SchemaPorscheBetaToPorscheRC(SemLocalSettings dbLocalSettings,
            SemConfigRoot root)
    {
        super("12.1.6.1", root); // PorscheRC
        this.dbLocalSettings = dbLocalSettings;
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.server.upgrade.SchemaUpgrade#upgrade()
     */
    @Override
    public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
    {
    	UpgradeStep.UPGRADE_FROM_PORSCHEBETA_TO_PORSCHERC.begin();
		ServerLogger.log(Level.INFO, "Upgrading from 12.1.6.0 to " + newVersion);

		
		// Update transaction
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");		
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
        deleteScheduledSavClientMigrationReport();
		
		// Add history entry in SemLocalSettingObject
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 12.1.6.0 to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
    private void deleteScheduledSavClientMigrationReport() throws ServerException
    {
        //delete scheduled report 'Legacy Sav client migration results'
        ServerLogger.debugThread(Level.FINEST, "Deleting Legacy Sav client migration scheduled report");
        
        Statement stmt = null;
        try
        {
            Connection con = MetadataManager.getMetadataManager()
                    .getConnection(transactionId);

            stmt = con.createStatement();
            // Removes every HISTORYCONFIG row whose REPORT_IDX is 'I-11'; if no row matches, the
            // statement simply changes nothing.
            stmt.execute("DELETE FROM HISTORYCONFIG WHERE REPORT_IDX='I-11'");
	   
        }
        catch (Exception ex)
        {
            // Any failure, including a SQLException from the delete, is wrapped in
            // ServerException, and the finally block still closes the statement.
            throw new ServerException(ex);
        }
        finally
        {
        	DatabaseUtilities.closeStatement(stmt);
        }
    }
}
