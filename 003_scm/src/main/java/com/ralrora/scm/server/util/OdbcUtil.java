/*
 * Runs the external ODBCUtil.exe tool from the bin folder one level above the server home, either
 * to create an ODBC data source or to test a connection under another user's account. createODBC
 * encrypts the password, builds a flag-and-value argument list, runs the tool synchronously and
 * stores its standard output for getStandardOutput to return afterwards. testODBCInUsrCntxt first
 * widens file permissions so that a Users-group account can read and run the tool, then starts it
 * through SysUtil runas and waits for its result. The instance holds only the server home and the
 * output of the last createODBC call.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.server.util.acl.ACLException;
import com.ralrora.scm.server.util.acl.ACLUtil;
import com.ralrora.scm.server.util.acl.generated.InheritAction;
import com.ralrora.scm.server.util.acl.generated.PropagateAction;
import com.ralrora.scm.server.util.acl.generated.UserAccount;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OdbcUtil {
    private static Logger logger = Logger.getLogger(OdbcUtil.class.getName());

    /**
     * Base directory from which the tool folder is resolved as serverHome/../bin by every method
     * here.
     */
    private String serverHome;
    /**
     * Store the result output
     */
    private String standardOutput = null;

    public OdbcUtil(String serverHome) {
        this.serverHome = serverHome;
    }

    /**
     * Returns null until createODBC has run on this instance; testODBCInUsrCntxt never updates it.
     */
    public String getStandardOutput() {
        return standardOutput;
    }

    public int createODBC(String dbServer, String dbDomain, String dbUser, String dbPwd,
                String dbName, String dbServerPort, String dbVendor, String SPMport, String remotePort) throws IOException, GeneralSecurityException, InterruptedException {
        // Passes a null trustServerCert, so the command line carries no -trustservercert option.
        return createODBC(dbServer, dbDomain, dbUser, dbPwd, dbName, dbServerPort, dbVendor, SPMport, remotePort, null);
    }

    /**
     * @param trustServerCert for an encrypted SQL Server connection: whether the data source trusts
     *                        the server certificate; null leaves the tool's default
     */
    public int createODBC(String dbServer, String dbDomain, String dbUser, String dbPwd,
                String dbName, String dbServerPort, String dbVendor, String SPMport, String remotePort,
                Boolean trustServerCert) throws IOException, GeneralSecurityException, InterruptedException {
        ServerLogger.debugThread(Level.FINEST, "OdbcUtil> createODBC>> Creating ODBC...");
        int retValue = -1;

        // getCanonicalPath resolves the "..", so a server home of /a/server gives a tool folder of
        // /a/bin, which is also used as the working directory below.
        File odbcConfig = new File(serverHome + File.separator + ".." + File.separator + "bin" + File.separator);
        String odbcConfigHome = odbcConfig.getCanonicalPath();

        // The password is encrypted before it goes on the command line, and a leading "{DES}"
        // marker is removed so that the tool receives only the text after it; a null dbPwd fails
        // here with a NullPointerException.
        String sPwd = Utility.encryptLatestForDB(dbPwd.toCharArray());
        if (sPwd.startsWith("{DES}")) {
            sPwd = sPwd.substring("{DES}".length());
        }
        // The -domain pair is added only when a domain is given, so an empty or null domain leaves
        // it off.
        boolean hasDbDomain = !StringUtilities.isEmpty(dbDomain);
        ArrayList<String> argList = new ArrayList<String>();
        // The executable path must be the first element, and each option is a flag immediately
        // followed by its value, so any new option must be added as an adjacent pair.
        argList.add(odbcConfigHome + File.separator + "ODBCUtil.exe");
        argList.add("-dbserver");
        argList.add(dbServer);
        argList.add("-user");
        argList.add(dbUser);
        argList.add("-password");
        argList.add(sPwd);
        argList.add("-dbname");
        argList.add(dbName);
        argList.add("-dbport");
        argList.add(dbServerPort);
        argList.add("-dbvendor");
        argList.add(dbVendor);
        argList.add("-serverport");
        argList.add(SPMport);
        argList.add("-schemaversion");
        // The schema version is a fixed literal, not taken from any parameter.
        argList.add("14.3.1.1100");
        argList.add("-remoteport");
        argList.add(remotePort);
        if (hasDbDomain) {
            argList.add("-domain");
            argList.add(dbDomain);
        }
        // Sends "true" or "false" only when the caller chose a value; null leaves the option out.
        if (trustServerCert != null) {
            argList.add("-trustservercert");
            argList.add(trustServerCert.toString());
        }

        // The password is replaced by constant text in this log line; a missing domain prints as
        // "null".
        logger.log(Level.FINE, odbcConfigHome + File.separator + "ODBCUtil.exe" +
                " " + dbServer + " " + dbDomain + " " + dbUser + " " + "passwordxxxx" +
                " " + dbVendor);

        ByteArrayOutputStream normalOut = new ByteArrayOutputStream();
        ByteArrayOutputStream errorOut = new ByteArrayOutputStream();

        // Keep the password out of the logged arguments
        ArrayList<String> loggedArgs = new ArrayList<String>(argList);
        // Only the copy is masked, so argList still carries the real encrypted password to the
        // tool.
        loggedArgs.set(loggedArgs.indexOf("-password") + 1, "passwordxxxx");
        ServerLogger.debugThread(Level.FINEST, "OdbcUtil> createODBC>> Creating ODBC done input parameters = " + loggedArgs);
        String[] cmd = new String[argList.size()];
        argList.toArray(cmd);
        // Runs the tool synchronously with the bin folder as its working directory, collecting
        // standard output and error into the two buffers; only standard output is kept afterwards.
        retValue = RunCommandHandler.runCommandLine(cmd,
                null, odbcConfigHome, normalOut, errorOut);
        // Converts the captured bytes using the platform default charset, and replaces any output
        // kept from an earlier call.
        standardOutput = normalOut.toString();
        ServerLogger.debugThread(Level.FINEST, "OdbcUtil> createODBC>> Creating ODBC done! " +
                "Process return code = " + retValue);
        return retValue;
    }

    /**
     * Returns -1 when setting the permissions fails or the wait is interrupted; otherwise it
     * returns the handler's result, where 0 is logged as success.
     */
    public int testODBCInUsrCntxt(String runAsUser, String runAsUserPassword) throws IOException, GeneralSecurityException, InterruptedException {
        ServerLogger.debugThread(Level.FINEST, "OdbcUtil> testODBCInUsrCntxt>> Testing ODBC...");
        File odbcConfig = new File(serverHome + File.separator + ".." + File.separator + "bin" + File.separator);
        String odbcConfigHome = odbcConfig.getCanonicalPath();

        ArrayList<String> argList = new ArrayList<String>();
        argList.add(odbcConfigHome + File.separator + "ODBCUtil.exe");
        argList.add("-testconnection");
        logger.log(Level.FINE, "OdbcUtil> testODBCInUsrCntxt>> ODBC connection is being tested " +
                "using " + odbcConfigHome + File.separator + "ODBCUtil.exe" + " " + runAsUser + " " + "passwordxxxx" + " ");
        int retValue = -1;
        // Set required permissions to folders,files for ODBC testing ..
        try {
            // The permissions must be granted before the tool is started, because it runs as
            // runAsUser rather than the server's own account.
            setRequiredACLsForWindAuthODBCTesting();
        }
        // Setting ACLs is not success .. return
        catch (Throwable e) {
            // Any Throwable, not just ACLException, stops the test here and returns -1 without
            // starting the tool.
            e.printStackTrace();
            ServerLogger.log(Level.SEVERE, "OdbcUtil> testODBCInUsrCntxt>> Setting ACLs failed with an error: "
                    + e.getMessage() + ". Add Read_ex permissions on bin, SysUtil.exe, OdbcUtil.exe" +
                    " and Read Permissions on OdbcUtil.properites for Users group to fix this issue.");
            return retValue;
        }

        // Starts the tool as runAsUser with the given password; the process is closed in the
        // finally block below.
        Process p = SysUtil.getInstance().runas(argList, runAsUser, runAsUserPassword);
        ICommandHandler processHandler = RunCommandHandler.getInstance();
        try {
            retValue = processHandler.handleProcess(p, 0L);
            if (retValue == 0) {
                ServerLogger.log(Level.INFO, "OdbcUtil> testODBCInUsrCntxt>> ODBC Test connection successful. " +
                        "retValue = " + retValue + ", normal output of process: " + processHandler.getNormalOut());
            } else {
                System.out.println("OdbcUtil> testODBCInUsrCntxt>> ODBC Test Connection failed. " +
                        "retValue = " + retValue + ", normal output of process: " + processHandler.getNormalOut());
                ServerLogger.log(Level.WARNING, "OdbcUtil> testODBCInUsrCntxt>> ODBC Test Connection failed. " +
                        "retValue = " + retValue + ", normal output of process: " + processHandler.getNormalOut());
                System.out.println("OdbcUtil> testODBCInUsrCntxt>> ODBC Test Connection failed." +
                        " Error output of process: " + processHandler.getErrorOut());
                ServerLogger.log(Level.WARNING, "OdbcUtil> testODBCInUsrCntxt>> ODBC Test Connection failed. " +
                        "Error output of process: " + processHandler.getErrorOut());
            }
        } catch (InterruptedException ex) {
            // retValue keeps its initial -1 in this case.
            ServerLogger.log(Level.SEVERE, "OdbcUtil> testODBCInUsrCntxt>> ODBC Test Connection failed. " +
                    "InterruptedException: " + ex);
        } finally {
            // Runs on success, failure and interruption alike.
            processHandler.closeProcess(p);
        }
        ServerLogger.debugThread(Level.FINEST, "OdbcUtil> testODBCInUsrCntxt>> Testing ODBC done!");
        return retValue;
    }

    /**
     * This method is responsible for setting ACLs for Windows Authentication ODBC testing
     *
     * @throws IOException
     * @throws ACLException
     */
    private void setRequiredACLsForWindAuthODBCTesting() throws IOException, ACLException {
        // Grants Users read_ex on the bin folder and both executables, then read only on the
        // properties file.
        ServerLogger.debugThread(Level.INFO, "OdbcUtil> setRequiredACLsForWindAuthODBCTesting>>" +
                " Setting ACLs for bin, SysUtil.exe, ODBCUtil.exe, DBCUtil.properties..");

        File binFolder = new File(serverHome + File.separator + ".." + File.separator + "bin" + File.separator);
        String pathToBinFolder = binFolder.getCanonicalPath();
        String odbcExePath = pathToBinFolder + File.separator + "ODBCUtil.exe";
        String sysUtilExeExePath = pathToBinFolder + File.separator + "SysUtil.exe";
        String odbcPropFilePath = pathToBinFolder + File.separator + "ODBCUtil.properties";

        // Hash map to store permission list
        Map<String, String> permissionList = new HashMap<String, String>();

        // ACL on %SPMServer%\bin (folder)
        permissionList.put(UserAccount.USERS.getSid(), "read_ex");
        // The folder uses NO_PROPAGATION while the three files use NOT_DEFINED; the other flags
        // are the same for all four calls.
        ACLUtil.setACL(pathToBinFolder, "file", permissionList, true, true,
                InheritAction.DONT_CHANGE.getFlag(), false, PropagateAction.NO_PROPAGATION.getFlag());

        // ACL on %SPMServer%\bin\ODBCUtil.exe (file)
        ACLUtil.setACL(odbcExePath, "file", permissionList, true, true,
                InheritAction.DONT_CHANGE.getFlag(), false, PropagateAction.NOT_DEFINED.getFlag());

        // ACL on %SPMServer%\bin\SysUtil.exe (file)
        ACLUtil.setACL(sysUtilExeExePath, "file", permissionList, true, true,
                InheritAction.DONT_CHANGE.getFlag(), false, PropagateAction.NOT_DEFINED.getFlag());

        // ACL on %SPMServer%\bin\ODBCUtil.properties (file)
        permissionList.clear();
        // The map is cleared first, so the properties file gets only read and not the read_ex used
        // for the executables.
        permissionList.put(UserAccount.USERS.getSid(), "read");
        ACLUtil.setACL(odbcPropFilePath, "file", permissionList, true, true,
                InheritAction.DONT_CHANGE.getFlag(), false, PropagateAction.NOT_DEFINED.getFlag());

        ServerLogger.debugThread(Level.INFO, "OdbcUtil> setRequiredACLsForWindAuthODBCTesting>>" +
                " Setting ACLs for bin, SysUtil.exe, ODBCUtil.exe, ODBCUtil.properties done!");
    }
}
