/*
 * Makes the database schema version kept in the local settings match the format version of the
 * config root. main checks the arguments and calls fix, which sets up the database and opens one
 * config-manager transaction. In that transaction it writes a fixed ID into LOCAL_METADATA, reads
 * both versions, and copies the format version into the local settings when it begins with "11.0"
 * and differs from the stored one. fix returns true only after a commit; otherwise the finally
 * block rolls back and main prints the failure.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * Tool to sync DB and Schema version
 * 
 */
public class DbAndSchemaVersionSycnTool extends SepmTool {

    /**
     * Created with the tool instance; fix runs its transaction through this manager.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();

    public static void main(String[] args) {
        // Logging is turned off so the console shows only this tool's own output.
        ServerLogger.setLogLevel("OFF");
        Thread.currentThread().setName("DbAndSchemaVersionSycnTool");
        DbAndSchemaVersionSycnTool dbVersionFix = new DbAndSchemaVersionSycnTool();
        // One or two arguments are accepted, but only args[0] is used.
        if (args.length < 1 || args.length > 2) {
            usage();
            System.exit(1);
        }

        File serverHome = new File(args[0]);
        // This check only warns, and fix still runs with the given path.
        if (!serverHome.exists() || !serverHome.isDirectory()) {
            System.err.println("<server home>" + " must point to an existing directory");
        }

        if (dbVersionFix.fix(args[0])) {
            System.out.println("DB and schema versions synced.");
        } else {
            System.out.println("DB and schema versions sync failed");
        }

    }

    private static void usage() {
        System.err.println("java -jar dbversion.jar <server home>");
    }

    /**
     * The database must be initialized before startTransaction, so initDb is called first.
     */
    private boolean fix(String serverHome) {
        // initialize DB
        initDb(serverHome);
        GUID transactionID = null;
        boolean retValue = false;
        Statement statement = null;

        try {
            transactionID = manager.startTransaction();
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionID);
            statement = con.createStatement();
            // The statement has no WHERE clause, so every row of LOCAL_METADATA gets this ID
            // inside the same transaction.
            statement.executeUpdate("UPDATE LOCAL_METADATA SET ID='5C407C0E0A32080101A5AF9FFD77D613'");
            SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
            SemConfigRoot root = manager.getSemConfigRootObject(transactionID);

            String formatVersion = root.getFormatVersion();
            String dbVersion = localSettings.getOptDatabaseSchemaVersion();
            System.out.println("DB version: " + dbVersion);
            System.out.println("Schema version: " + formatVersion);

            // A format version starting with "11.0" that differs from the stored DB version is
            // copied over; one starting with "12.1", or one equal to the DB version, leaves the
            // settings unwritten.
            if (formatVersion.startsWith("11.0") && !formatVersion.equals(dbVersion)) {
                localSettings.setOptDatabaseSchemaVersion(formatVersion);
                System.out.println(localSettings.getString());
                manager.updateTopLevelObject(localSettings, null, transactionID, "UpdatePolicy");
            }

            manager.commitTransaction(transactionID);
            // Clearing the ID tells the finally block that the commit happened, so no rollback
            // follows.
            transactionID = null;
            retValue = true;

        } catch (ServerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        } catch (MetadataException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            DatabaseUtilities.closeStatement(statement);
            // A non-null ID here means a step failed before the commit, so the transaction is
            // rolled back.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }

        }
        return retValue;
    }
}
