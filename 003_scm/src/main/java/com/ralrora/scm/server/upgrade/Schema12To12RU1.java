package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * This class contains methods and functionality for upgrading SEP database
 * content from 12.0.0.0 to 12.0.1.0 server database.
 */
public class Schema12To12RU1 extends SchemaUpgrade
{
    /**
     * Receives the new schema version and a history entry; neither is stored until the save at the
     * end of upgrade().
     */
    private SemLocalSettings dbLocalSettings;

    /**
     * @param dbLocalSettings
     *            the SemLocalSettings object of the database.
     * @param root
     *            the SemConfigRoot object of the database.
     */
    Schema12To12RU1(SemLocalSettings dbLocalSettings, SemConfigRoot root)
    {
        super("12.0.1.0", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    /**
     * This runs the upgrade from 12.0.0.0 to 12.0.1.0.
     * 
     * @throws ServerException
     *             In case of any upgrade errors
     */
    @Override
    public void upgrade() throws ServerException, InterruptedException
    {
        UpgradeStep.UPGRADE_FROM_DIETCOKE.begin();

        ServerLogger.log(Level.INFO, "Upgrading from 12.0.0.0 to 12.0.1.0");

        // update the sem configuration root with new timestamp
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        // update the dbLocalSettings with the new version
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // Runs after the version is set in memory but before it is saved, so the version only
        // reaches the database together with this change.
        UpgradeUtil.updateLanguageForPackages(manager, transactionId);

        // update the same item in the database update history too.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.0.0.0 to " + newVersion);

        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        // This single Overwrite save persists both the schema version and the history entry.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
}
