package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.task.AgentSweepingTask;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class SchemaMR4MP2ToMR4MP3 extends SchemaUpgrade 
{
  private SemLocalSettings dbLocalSettings;
  
  // Delete Agents without valid groups
  SchemaMR4MP2ToMR4MP3( SemLocalSettings dbLocalSettings, SemConfigRoot root) {
    super("11.0.2.4", root);
    this.dbLocalSettings = dbLocalSettings;
  }
  
  public void upgrade() throws ServerException, InterruptedException 
  {
    UpgradeStep.UPGRADE_FROM_MR4_MP2.begin();
    ServerLogger.log(Level.INFO, "Upgrading from 11.0.2.2 to 11.0.2.4");

    manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
    dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
    // Any Throwable from the client sweep is wrapped in a ServerException, so the upgrade stops
    // here instead of going on to the history entry.
    try {
      AgentSweepingTask.deleteClientsWithoutValidGroup(transactionId);
    } catch (Throwable t) {
      throw new ServerException(t);
    }

    // add upgrade to database upgrade history
    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    dbHistory.setUpdateTime(TimeUtil.getServerTime());
    dbHistory.setOptDescription("Database schema version is upgraded from 11.0.2.2 to " + newVersion );
    dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
    manager.updateTopLevelObject(dbLocalSettings, null, transactionId, 
                                 "Overwrite");
  }
}
