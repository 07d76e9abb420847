package com.ralrora.scm.install.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.valueobject.DBParametersVO;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.util.OdbcUtil;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A utility class to help user create ODBC DSN for ScanMgr and report. It provides the
 * static methods to do such jobs.
 */
public class DBConfigHelper {

    private static final MessageResourcesFile RES =
        new MessageResourcesFile("com.ralrora.scm.install.install");

    // private constructor to prevent construction of the class.
    private DBConfigHelper() {
    }

    /**
     * Creates ODBC DSN for report.
     *
     * @param isAutomated indicates the ODBC DSN creation involved in automated installation or not.
     * @param isFreshInstallation indicates the install type of application.
     * @param parameters the parameters for the database and report access.
     * @param serverPort the port number of ScanMgr server.
     * @param remotePort the port number for remote access to ScanMgr.
     * @param prefferredCompanySize the preferred company size.
     * @param dbServerVendor the database vendor.
     * @param trustServerCert whether the MSSQL server certificate is trusted
     *
     * @return always <code>true</code>.
     */
    public static boolean createReportOdbcDsn(boolean isAutomated,
        boolean isFreshInstallation, DBParametersVO parameters, String serverPort,
        String remotePort, int prefferredCompanySize, String dbServerVendor, boolean trustServerCert) {
        ServerLogger.debugThread(Level.FINEST,
            "DBConfigHelper> createReportOdbcDsn>> "
            + "Creating and testing Report ODBC DSN...");

        // On MSSQLServer the database name is put in front of the user name, which keeps report
        // users of different databases on one server apart; for example db "scm" with user "admin"
        // gives "REPORTER_scmadmin".
        String reportUserName = "REPORTER_"
                + ("MSSQLServer".equals(dbServerVendor)
                    ? parameters.getDbName() + parameters.getDbUserName()
                    : parameters.getDbUserName());

        createODBC(parameters.getDbServerName(),
            parameters.getDbDomain(), reportUserName,
            parameters.getDbPassword(), parameters.getDbName(),
            parameters.getDbServerPort(), parameters.getDbServerVendor(),
            serverPort, remotePort, isAutomated, trustServerCert);

        ServerLogger
            .debugThread(Level.FINEST,
                "DBConfigHelper> createReportOdbcDsn>> Creating and testing Report ODBC DSN done!");

        // Failures are shown to the user inside createODBC and are never returned, so callers
        // cannot tell success from failure.
        return true;
    }

    /**
     * Creates an ODBC DSN and reports any failure to the user, by dialog or console
     * depending on whether the installation is automated.
     */
    public static void createODBC(String dbServer, String dbDomain, String dbUser, String dbPwd,
    String dbName, String dbServerPort, String dbVendor, String SPMport, String remotePort,
    boolean isAutomated, boolean trustServerCert) {
        ServerLogger.debugThread(Level.FINEST,
            "DBConfigHelper> createODBC>> Creating ODBC..., "
            + "dbServer = " + dbServer + " , dbDomain = " + dbDomain
            + " , dbUser = " + dbUser + " , dbName = " + dbName
            + " , dbServerPort = " + dbServerPort + " , dbVendor = "
            + dbVendor + " , SPMport = " + SPMport + " , remotePort = "
            + remotePort + " , isAutomated = " + isAutomated  + ", trustServerCert = " + trustServerCert);

        // The main body of this function is to launch the external utility
        OdbcUtil odbcUtil = new OdbcUtil(com.ralrora.scm.install.Main
            .getServerHome());
        // An empty line means success; any text put here by the failure paths makes the finally
        // block report an error.
        String line = "";
        int processReturnCode = -1;

        try {
            processReturnCode =
                odbcUtil.createODBC(dbServer, dbDomain, dbUser, dbPwd, dbName,
                    dbServerPort, dbVendor, SPMport, remotePort, trustServerCert);
            // Only a negative return code counts as failure; zero and positive codes are taken as
            // success.
            if (processReturnCode < 0) {
                line = odbcUtil.getStandardOutput();
                line = line + RES.getString("MainFrame.errmsgODBCCreation");
            }
        } catch (Throwable e) {
            // line may still be empty here, so the message can be only the resource text without
            // any tool output.
            line = line + RES.getString("MainFrame.errmsgODBCCreation");

            // for any abnormal exception, we want to know the reason
            e.printStackTrace();
        } finally {
            // This runs on both the normal and the exception path, so every failure is logged at
            // SEVERE before the user is told.
            if (line.length() > 0) {
                ServerLogger.debugThread(Level.SEVERE,
                    "DBConfigHelper> createODBC>> ODBC creation failed. "
                    + "Error message: " + line);
                JTextArea errMsg = new JTextArea(6, 80);
                errMsg.setEditable(false);
                errMsg.setWrapStyleWord(true);
                errMsg.setLineWrap(true);
                errMsg.setText(line);
                JScrollPane scrMsgd = new JScrollPane(errMsg,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                // An automated install must not block on a modal dialog, so the same text goes to
                // the console instead.
                if (!isAutomated) {
                    JOptionPane
                        .showMessageDialog(
                            Main.getFrame(),
                            scrMsgd,
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
                                "MainFrame.errmsgWarning"),
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    ConfigUtil.printMessage(errMsg.getText());
                }
            }
        }

        ServerLogger.debugThread(Level.FINEST,
            "DBConfigHelper> createODBC>> Creating ODBC done!"
            + " Process return code = " + processReturnCode);
    }

}
