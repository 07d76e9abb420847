package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class SchemaAmberToAmberBeta1 extends SchemaUpgrade {
    /** Database version local settings object */
    private SemLocalSettings dbLocalSettings;
    
    UpgradeConfiguration configData = null;

    SchemaAmberToAmberBeta1(SemLocalSettings dbLocalSettings, SemConfigRoot root, UpgradeConfiguration configData) {
        super("12.1.0.1", root);
        this.dbLocalSettings = dbLocalSettings;
        this.configData = configData;
    }

    // This method performs both schema upgrade and database upgrade
    @Override
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_AMBERTOAMBERBETA1.begin();
        
        ServerLogger.log(Level.INFO, "Upgrading from 12.1.0.0 to 12.1.0.1");         
        
        // (1) Update config root object in the database with the one passed in.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        // Only the in-memory version is set here. It is saved with the settings object at the end.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        // (2) Save the telemetry opt-in setting
        UpgradeUtil.saveTelemetryData(manager, root, transactionId, 
                configData.isTelemetryOptIn());
        
        //(3) update the telemetry metadata
        UpgradeUtil.getUpdatedTelemetryMetadata(root, manager, transactionId);
        
        //(4) change the schedule scan name
        UpgradeUtil.changeScheduleScanName(manager, transactionId);
                
        //(5) update the database upgrade history table
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.0.0 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        
        //(6) update localsetting object
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }     
}
