/*
 * Performs the one-time database upgrade to schema version 14.3.0.0100. It writes the root, marks
 * the local settings with the new version, and updates IDS reputation through UpgradeUtil with
 * false. It then clears the competitive-uninstall option on client installation settings and saves
 * the local settings with a history entry as the last write.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Updates the schema for Olympus MP1.
 *
 */
public class SchemaOlympusToOlympusMP1 extends SchemaUpgrade{
    
    /**
     * The target version and root go to the superclass. The local settings are kept so that
     * upgrade can stamp and save them.
     */
    public SchemaOlympusToOlympusMP1 (SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("14.3.0.0100", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    /**
     * Runs through the entire database as necessary for the Olympus MP1
     * schema upgrade.
     *
     * @throws Exception
     */
    @Override
    public void upgrade () throws Exception {

        
        ServerLogger.log (Level.INFO, "Upgrading from 14.3.0.0000 to " + newVersion);
        UpgradeStep.UPGRADE_FROM_OLYMPUS_TO_OLYMPUS_MP1.begin();

        manager.updateSemConfigRootObject (root, transactionId, "Overwrite");
        // This is an in-memory change, persisted only by the final updateTopLevelObject, so a
        // failure in the steps below leaves the stored version unchanged.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        // The false argument contrasts with the true passed by the later 14.3 RU1 upgrade when the
        // WebPulse flag is unset.
        UpgradeUtil.updateIdsPolicyReputation(manager, transactionId, false);
        updateClientInstallationSettings(manager, transactionId);
        
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.3.0.0000 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");

    }

    /**
     * Finds every ClientInstallationSettings object by its metadata type and loads each without a
     * domain scope.
     */
    private void updateClientInstallationSettings 
            (ConfigManager manager, GUID transactionId) 
             throws ServerException {
        
        String whereCondition = "where TYPE='ClientInstallationSettings'";

        // The ids come from basic metadata filtered on the TYPE column, so objects in every domain
        // are included.
        List<String> idList = UpgradeDBUtil.getBasicMetadataIds(manager, transactionId, whereCondition);
        Iterator<String> itr = idList.iterator();
        while (itr.hasNext()) {
            String id = itr.next();
            ClientInstallationSettings installSettings = manager.getClientInstallationSettingsObject(new GUID(id), null, transactionId);
            if (installSettings != null) {
                if (installSettings.getInstallationOption() != null) {
                    ServerLogger.log(Level.INFO, "SchemaOlympusToOlympusMP1" +
                            ".updateClientInstallationSettings>>set enableCompetitiveUninstall" +
                            " default value in ClientInstallationSettings [" + installSettings.getId() + "]");

                    Boolean isCompetitiveUninstall = installSettings.getInstallationOption().getOptEnableCompetitiveUninstall();
                    // Only an explicit true is changed to false. Null and false are left as they
                    // are.
                    if (isCompetitiveUninstall != null && isCompetitiveUninstall == true) {
                        installSettings.getInstallationOption().setOptEnableCompetitiveUninstall(false);
                    }
                }

                // Every settings object that loads is saved, whether or not it changed, under the
                // domain recorded in its metadata.
                manager.updateClientInstallationSettingsObject
                        (installSettings, installSettings.getMetadataAttributes().getDomain(), 
                         transactionId, "Overwrite");
            }
        }
    
    }

}
