package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.replication.ClientReplicationHandler;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaAmberBeta1ToAmberBeta2 extends SchemaUpgrade {
    /** Database version local settings object */
    private SemLocalSettings dbLocalSettings;
    
    /**
     * Package-private constructor; the target version string and root go to SchemaUpgrade, and the
     * local settings are kept so upgrade() can change and save them at its end.
     */
    SchemaAmberBeta1ToAmberBeta2(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("12.1.0.2", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    // This method performs both schema upgrade and database upgrade
    @Override
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_AMBERTOAMBERBETA1.begin();
        
        ServerLogger.log(Level.INFO, "Upgrading from 12.1.0.1 to 12.1.0.2");         
        
        // (1) Update config root object in the database with the one passed in.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        // Sets the version only on the in-memory settings object; it is persisted by the
        // updateTopLevelObject call at the end of this method.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        // (2) Update SpcGlobalConfig & SemOsInfo with default values       
        UpgradeUtil.updateSpcGlobalConfig(root, manager, transactionId);
        // build SemOsInfo own table        
        UpgradeUtil.updateSemOsInfoTable(transactionId);
              
        // (3) clean up users
        cleanupUsers();
                
        //(4) correct HomepageConfig table's reboot_prompt_message msg     
        correctHomepageConfigInfo(transactionId);
                        
        //(5) update the database upgrade history table
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        // The history entry is appended to the same settings object, so it is saved by the same
        // final write as the new schema version.
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.0.1 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        
        //(6) update localsetting object
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
    /**
     * Replaces the old reboot_prompt_message value in the homepageconfig table
     * with the current message from the upgrade resources.
     * @param transactionId the header's transid
     * @throws SQLException SQLException
     * @throws MetadataException MetadataException
     */
    private void correctHomepageConfigInfo(GUID transactionId) throws SQLException, MetadataException {
        ServerLogger.debugThreadInfo(">> Enter correct Homepage Config Info.");
        final String oldValue = MessageResources.getInstance().getString(
                "com.ralrora.scm.server.upgrade.upgrade",
                "SchemaAmberBeta1ToAmberBeta2.rebootOldCommandMessage");
        final String value = MessageResources.getInstance().getString(
                "com.ralrora.scm.server.upgrade.upgrade",
                "SchemaAmberBeta1ToAmberBeta2.rebootCommandMessage");
        // Putting the old text in the WHERE clause limits the change to rows that still hold the
        // outdated message, so a value already corrected or changed by hand is left alone and a
        // second run updates zero rows.
        final String correctSQL = "update homepageconfig set value=? where parameter='reboot_prompt_message' " +
                "and value=?";
        // An empty replacement message skips the update entirely, so the column is never set to an
        // empty value.
        if (!StringUtilities.isEmpty(value)) {
            PreparedStatement state = null;
            // Holds executeUpdate's row count for the debug log; 0 means no row still carried the
            // old message.
            int updateCount = -1;
            Connection conn = null;
            conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            try {
                state = conn.prepareStatement(correctSQL);
                state.setString(1, value);
                state.setString(2, oldValue);
                updateCount = state.executeUpdate();
                if (updateCount > 0) {
                    ServerLogger.debugThreadInfo(
                            "Update table homepageconfig's reboot_prompt_message field, from: "
                            + oldValue + " >> " + value);          
                }
                ServerLogger.debugThreadInfo("Update table homepageconfig count>> " + updateCount);
            } finally {
                DatabaseUtilities.closeStatement(state);
                // A connection obtained for a transaction stays open for later steps of that
                // transaction; only one obtained without a transaction id is closed here.
                if (transactionId == null) {
                    DatabaseUtilities.closeConnection(conn);
                }
                
            }
        }
        ServerLogger.debugThreadInfo(">> Finish correct Homepage Config Info.");
    }
    
    /*
     * calls the ClientReplicationHandler.deleteUsersIfComputerExists method
     * with the next USN taken from the system property
     */
    private void cleanupUsers() throws ServerException {
        try {
            ServerLogger.log(Level.INFO, "cleanupUsers starts");
            // The next USN is read on the same connection that is passed to
            // deleteUsersIfComputerExists, so both calls use the connection bound to
            // transactionId.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            ClientReplicationHandler.deleteUsersIfComputerExists(con,DatabaseUtilities.getNextUsnBySystemProperty(con));
            ServerLogger.log(Level.INFO, "cleanupUsers finished");
        } catch (Throwable ex) {
            throw new ServerException(ex);
        }
    }
}
