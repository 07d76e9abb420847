/*
 * Runs on a worker thread to find or create the database instance that a migration restore will
 * use, and returns the outcome through a four-slot array owned by the caller. It reads the
 * instance name, port and encrypted password from the migration summary. If any of them is
 * missing, or the port is not numeric, it installs a new instance and saves those three values;
 * otherwise it reuses them. Checked exceptions are added to the shared list. When a latch was
 * given, it is counted down on every exit, so a waiting caller can then read either the array or
 * the list.
 */
package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class ThreadMigrationRestorePrepareDB implements Runnable
{
    private List<Exception> exceptions     = null;

    private String[]        result         = null;
    private CountDownLatch  countDownLatch = null;

    public ThreadMigrationRestorePrepareDB(List<Exception> exceptions, String[] result, CountDownLatch countDownLatch)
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
            // The array needs exactly four slots, filled at the end as name, password, port and
            // whether the instance existed before. A wrong array is thrown as a checked exception,
            // so it goes into the list and does not escape the thread.
            if (result == null || result.length != 4)
                throw new Exception("Parameter \"result\" is not correct, should be a array of length 4!");

            boolean isDbCreatedBefore;
            String instanceName = SQLExpressDbHelper.migrationGetSummary("DB_INSTANCE_NAME");
            String instancePort = SQLExpressDbHelper.migrationGetSummary("DB_INSTANCE_PORT");
            String instancePassword = SQLExpressDbHelper.migrationGetSummary("DB_INSTANCE_PASS");
            int port = 0;
            String dbPassword = "";

            // One missing value, or a port that is not numeric, sends the code down the install
            // path even when the other two values were saved.
            if (instanceName == null || instancePort == null || !SQLExpressDbHelper.isNumber(instancePort) ||
                    instancePassword == null)
            {
                instanceName = SQLExpressDbHelper.getAvailableInstanceName();
                ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, No previous instance name found, Use name: " +
                        instanceName);

                // Starts from the password read by getSQLExpressPasswordFromSQLAnywhere. A null
                // from migrationChangePassword means the user cancelled, and the check below turns
                // that into a ServerException.
                dbPassword = SQLExpressDbHelper.migrationChangePassword(SQLExpressDbHelper
                        .getSQLExpressPasswordFromSQLAnywhere());

                if (dbPassword == null)
                    throw new ServerException(ErrorCode.DATABASE_SQLEXPRESS_MIGRATION_CANCELED_BY_USER, 295);

                // This step runs only when isWindows2008Greater returns false. Its boolean result
                // is logged, but a false result does not stop the install.
                if (!SQLExpressDbHelper.isWindows2008Greater())
                {
                    UpgradeStep.SQLEXPRESS_MIGRATION_DOTNET.begin();

                    // Need to enable DOTNET 3.5 before install SQL Express
                    boolean dotnetEnableRet = SQLExpressDbHelper.enableNetFx35();
                    ServerLogger.debugThreadWarning(
                            "SQLExpress>>migrationRestore, enable net framework 3.5 successfull?: " + dotnetEnableRet);
                }
                ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Insatll SQLExpress with instance name: " +
                        instanceName);

                UpgradeStep.SQLEXPRESS_MIGRATION_INSTALL.begin();

                // Install SQL Express
                port = SQLExpressDbHelper.getSQLExpressTcpPortFromSQLAnywhere();

                SQLExpressDbHelper.installSQLExpressEx(instanceName, dbPassword, port, Main.isAutomated(), Main
                        .getFrame(), false);
                SQLExpressDbHelper.updateSQLExpressInstanceCertificate(instanceName, null);

                // No exceptions, installed, update summary file
                SQLExpressDbHelper.migrationUpdateSummary("DB_INSTANCE_NAME", instanceName);
                SQLExpressDbHelper.migrationUpdateSummary("DB_INSTANCE_PORT", String.valueOf(port));
                SQLExpressDbHelper.migrationUpdateSummary("DB_INSTANCE_PASS", Utility
                        .encryptLatestForDB(dbPassword.toCharArray()));
                // The three values are saved only after the install returned without throwing. A
                // rerun after a failure therefore repeats the install, and a rerun after success
                // takes the reuse branch.
                isDbCreatedBefore = false;
            }
            else
            {
                // The saved port already passed isNumber in the check above before it is parsed
                // here.
                port = Integer.parseInt(instancePort);

                dbPassword = Utility.decryptDBPassword(instancePassword);
                ServerLogger
                        .debugThreadWarning("SQLExpress>>migrationRestore, SQLExpress instance was installed already, " +
                                "use previous instance name: " + instanceName + ", port: " + port);
                isDbCreatedBefore = true;
            }
            // Elapsed time is converted to minutes, so 90000 ms is logged as 1.5.
            ServerLogger.debugThreadWarning("SQLExpress Installation and TCP setting, cost(minutes): " +
                    (double) (System.currentTimeMillis() - beginTimePhase) / (60 * 1000));

            // The slots are written only when every step succeeded. After an exception they keep
            // whatever the caller stored, so the exception list shows whether they hold a result.
            result[0] = instanceName;
            result[1] = dbPassword;
            result[2] = String.valueOf(port);
            result[3] = Boolean.toString(isDbCreatedBefore);
        }
        catch (RuntimeException exc)
        {
            // Unchecked exceptions are rethrown to the thread instead of being recorded, so they
            // never reach the list. The finally block still counts the latch down.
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
