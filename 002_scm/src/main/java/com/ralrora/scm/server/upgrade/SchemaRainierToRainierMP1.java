package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class SchemaRainierToRainierMP1 extends SchemaUpgrade {
    public SchemaRainierToRainierMP1(SemLocalSettings dbLocalSettings, SemConfigRoot root)
    {
        // This string becomes newVersion, used in the log, the stored schema version and the
        // history text.
        super("14.2.0.2", root);
        this.dbLocalSettings = dbLocalSettings;              
    }   

    @Override
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_RAINIER_TO_RAINIER_MP1.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 14.2.0.0 to " + newVersion);
        
        //nothing to do for Rainier, only database version will be changed
        manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");        
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.2.0.0 to " + newVersion);        
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        // The only write that saves the new version and the history entry, so it must follow both
        // changes.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
}
