/*
 * Command-line entry point that installs a SQL Express instance. main requires exactly two
 * arguments, the instance name and the sa password. On systems older than Windows 2008 it first
 * enables .NET 3.5, then passes the installer's integer result to Utility.exitSystem as the exit
 * status.
 */
package com.ralrora.scm.tools.sqlexpress;

import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

public class SQLExpressInstaller {

    public static final String SERVER_HOME = "catalina.home";
    /**
     * Read once at class load from the catalina.home system property, and null when that property
     * is not set.
     */
    public static final String serverHome = System.getProperty(SERVER_HOME);

    /**
     * Renames the calling thread, which is the main thread when the tool runs through main.
     */
    public SQLExpressInstaller() {
        Thread.currentThread().setName("SQLExpressInstaller");
    }

    /**
     * SQLExpressInstaller [instanceName] [saPassword]
     *
     * @param args
     */
    public static void main(String[] args) {
        // Any argument count other than two logs the usage line and calls exitSystem with -1.
        switch (args.length) {
        case 2:
            break;
        default:
            ServerLogger
                    .debugThreadSevere("Usage: SQLExpressInstaller [instanceName] [saPassword]");
            Utility.exitSystem(-1);
        }
        SQLExpressInstaller installer = new SQLExpressInstaller();
        // The boolean from enableDotnet35 is only logged and never checked, so installation goes
        // ahead even if enabling .NET 3.5 failed.
        if (!SQLExpressDbHelper.isWindows2008Greater()) {
            installer.enableDotnet35();
        }
        Utility.exitSystem(installer.installSQLExpress(args[0], args[1]));

    }

    public boolean enableDotnet35() {
        boolean ret = SQLExpressDbHelper.enableNetFx35();
        ServerLogger
                .debugThreadWarning("Dotnet 3.5 Framework installation succefully: "
                        + ret);
        return ret;
    }

    /**
     * Returns the helper's code, where 0 is logged as success; it stays -1 when the helper throws,
     * because every Throwable is caught and logged here.
     */
    public int installSQLExpress(String instanceName, String saPassword) {
        int ret = -1;
        try {

            ret = SQLExpressDbHelper.installSQLExpress(instanceName, saPassword);
            ServerLogger.debugThreadWarning("SQLExpress installation succefully: " + (ret == 0));
        } catch (Throwable ex) {
            ServerLogger
                    .debugThreadSevere("installSQLExpress> Exiting from the program. Exception message = "
                            + ex.getMessage());
            ex.printStackTrace();
        }
        return ret;
    }
}
