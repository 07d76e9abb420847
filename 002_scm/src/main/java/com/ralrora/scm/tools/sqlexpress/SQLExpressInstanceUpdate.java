/*
 * Command-line tool that changes one setting on an existing SQL Express instance, either its TCP
 * port or its certificate. main expects three arguments: the action, the instance name, and a
 * third value whose meaning depends on the action (a port number or a service logon name). It
 * sends them to one of two methods, and each method returns 0 on success or -1 on failure, which
 * is then passed to Utility.exitSystem.
 */
package com.ralrora.scm.tools.sqlexpress;

import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

public class SQLExpressInstanceUpdate {
    public static final String SERVER_HOME = "catalina.home";
    public static final String serverHome = System.getProperty(SERVER_HOME);
    private static final String ACTION_TCP = "updateTCP";
    private static final String ACTION_CERTIFICATE = "updateCertificate";

    public SQLExpressInstanceUpdate() {
        Thread.currentThread().setName("SQLExpressInstanceUpdate");
    }

    /**
     * SQLExpressInstanceUpdate [updateTCP|updateCertificate] [instanceName]
     * [port for instance TCP update, or service logon name for certicifate
     * update]
     *
     * @param args
     */
    public static void main(String[] args) {
        // Exactly three arguments are accepted, and any other count logs the usage text and calls
        // exitSystem with -1.
        switch (args.length) {
        case 3:
            break;
        default:
            ServerLogger
                    .debugThreadSevere("Usage: SQLExpressInstanceUpdate [updateTCP|updateCertificate]"
                            + "[instanceName] [port for instance TCP update, or service logon name for certicifate update]");
            Utility.exitSystem(-1);
        }
        // The action is matched ignoring case, so "UPDATETCP" picks the port branch. An action
        // that matches neither name runs no branch, and main returns without calling exitSystem.
        if (ACTION_TCP.equalsIgnoreCase(args[0])) {
            Utility.exitSystem(new SQLExpressInstanceUpdate().updateTCPPort(args[1],
                    args[2]));
        } else if (ACTION_CERTIFICATE.equalsIgnoreCase(args[0])) {
            Utility.exitSystem(new SQLExpressInstanceUpdate().updateCertificate(args[1],
                    args[2]));
        }
    }

    /**
     * Returns 0 once the helper sets the port. Returns -1 when the port text is not an integer or
     * the helper throws ServerException; other runtime exceptions are not caught here and
     * propagate.
     */
    public int updateTCPPort(String instanceName, String port) {
        ServerLogger.debugThreadWarning("SQLExpress updateTCPPort...");

        try {
            // The port is parsed before the helper is called, so an input like "14a3" fails with
            // NumberFormatException and the helper never runs.
            SQLExpressDbHelper.setInstanceTcpPort(instanceName, Integer.parseInt(port));
            ServerLogger.debugThreadWarning("SQLExpress TCP update succeeded!");
            return 0;
        } catch (NumberFormatException | ServerException exc) {
            exc.printStackTrace();
            ServerLogger.debugThreadSevere("SQLExpress updateTCPPort failed. Exception message = " + exc.getMessage());
            return -1;
        }
    }

    /**
     * Starts at 0 and becomes -1 only on ServerException; the result is logged on both paths
     * before it is returned.
     */
    public int updateCertificate(String instanceName, String serviceLogonName) {
        ServerLogger.debugThreadWarning("SQLExpress updateCertificate...");
        int ret = 0;
        try {
            SQLExpressDbHelper.updateSQLExpressInstanceCertificate(instanceName,
                    serviceLogonName);
        } catch (ServerException ex) {
            ret = -1;
            ServerLogger.debugThreadSevere("SQLExpress updateCertificate failed. Exception message = " + ex.getMessage());
            ex.printStackTrace();
        }
        ServerLogger.debugThreadWarning("SQLExpress updateCertificate, result: " + ret);
        return ret;
    }

}
