package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class Schema12RU4To12RU4MP1 extends SchemaUpgrade
{
    /**
     * ctor 
     * @param dbLocalSettings
     * @param root
     */
    public Schema12RU4To12RU4MP1(SemLocalSettings dbLocalSettings, SemConfigRoot root)
    {
        // The target version comes first and the source version second, followed by the root and
        // the local settings that updateDbSchemaVersion later writes.
        super("12.1.4.1", "12.1.4.0", root, dbLocalSettings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void upgrade() throws Exception
    {
        // only the timestamp of SemConfigRoot and the schema version are updated

        UpgradeStep.UPGRADE_FROM_12RU4_TO_12RU4MP1.begin();

        ServerLogger.log(Level.INFO, "Upgrading from 12.1.4.0 to 12.1.4.1");

        manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");

        updateDbSchemaVersion();

        ServerLogger.log(Level.INFO, "Successfully completed upgrading schema to version: 12.1.4.1");
    }
}
