package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;
import java.util.logging.Level;

public class SchemaFerrariPCCToFerrariAlpha extends SchemaUpgrade
{
    /**
     * Local settings that receive the new schema version and history entry before being saved at
     * the end of upgrade().
     */
    private final SemLocalSettings dbLocalSettings;

    SchemaFerrariPCCToFerrariAlpha(final SemLocalSettings dbLocalSettings, final SemConfigRoot root)
    {
        super("12.1.5.1", root);

        this.dbLocalSettings = dbLocalSettings;
    }

    @Override
    public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException {

        UpgradeStep.UPGRADE_FROM_FERRARIPCC_TO_FERRARIALPHA.begin();

        ServerLogger.log(Level.INFO, "Upgrading from 12.1.5.0 to 12.1.5.1");

        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        // Set database schema version in SemLocalSettings
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // Runs after the root is written and before the version is saved. Unlike the cleanups in
        // later steps, an exception here propagates and stops this upgrade step.
        UpgradeUtil.addQuarantineFwPolicyToPool(manager, transactionId, root);

        // Add DatabaseUpdateHistory
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();

        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.5.0 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        // Saves the version and history in Overwrite mode as the final step.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");

    }

}
