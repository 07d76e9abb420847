/*
 * Unpacks the migration database backup on a worker thread and reports the folder through a
 * one-slot array. If the folder path saved in the migration summary still exists on disk, it is
 * reused. Otherwise the backup is unzipped next to itself and the new path is saved, so a later
 * run skips the unzip. Checked exceptions go into the shared list, and the latch, if given, is
 * counted down on every exit.
 */
package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class ThreadMigrationRestoreUnzipDBBackup implements Runnable
{
    private List<Exception> exceptions     = null;

    private String[]        result         = null;
    private CountDownLatch  countDownLatch = null;

    public ThreadMigrationRestoreUnzipDBBackup(List<Exception> exceptions, String[] result,
                                               CountDownLatch countDownLatch)
    {
        this.exceptions = exceptions;
        this.result = result;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void run()
    {
        try
        {
            long beginTimePhase = System.currentTimeMillis();
            // A wrong array is thrown as a checked exception, so it is reported through the list
            // like any other failure.
            if (result == null || result.length != 1)
                throw new Exception("Parameter \"result\" is not correct, should be a array of length 1!");

            File backupFile = SQLExpressDbHelper.getMigrationBackup();
            if (backupFile == null || !backupFile.exists()) throw new Exception("Cannot find DB Backup!");

            String retoreFolder = SQLExpressDbHelper.migrationGetSummary("DB_BACKUP_FILE_UNZIPPED");

            if (retoreFolder == null || !Files.exists(Paths.get(retoreFolder)))
            {
                // For a backup whose canonical path is /data/db.zip, the folder becomes
                // /data/db.zip-unzipped.
                retoreFolder = backupFile.getCanonicalPath() + "-unzipped";

                ZipUtil.unzipFile(backupFile.getCanonicalFile(), retoreFolder);

                // The summary entry is written only after unzipFile returns. If the unzip fails,
                // the key stays unset and the next run unzips again.
                SQLExpressDbHelper.migrationUpdateSummary("DB_BACKUP_FILE_UNZIPPED", retoreFolder);
                ServerLogger.debugThreadWarning("ThreadMigrationRestoreUnzipDBBackup, cost(minutes): " +
                        (double) (System.currentTimeMillis() - beginTimePhase) / (60 * 1000));
            }
            ServerLogger.debugThreadWarning("ThreadMigrationRestoreUnzipDBBackup, cost(minutes): " +
                    (double) (System.currentTimeMillis() - beginTimePhase) / (60 * 1000) + ", unzipped file: " +
                    retoreFolder);

            // The slot is left untouched when any step above threw.
            result[0] = retoreFolder;
        }
        catch (RuntimeException exc)
        {
            throw exc;
        }
        catch (Exception exec)
        {
            exceptions.add(exec);
        }
        finally
        {
            if (countDownLatch != null)
            {
                countDownLatch.countDown();
            }
        }
    }
}
