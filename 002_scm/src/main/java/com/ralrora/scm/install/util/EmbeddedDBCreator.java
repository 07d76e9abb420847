/*
 * Installs and starts the bundled database as a Windows service for the SCM server, then grants
 * the configured user access. Settings come either from a shared Properties object through init()
 * or from DBParameters, and createDB only acts once one of these has set the initialized flag.
 * createDB runs its steps in a fixed order: stop and remove any old service, copy the base
 * database file into the server's db folder, register and start the new service, then connect over
 * JDBC. The connection it opens is kept in a static field that getConnection returns.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.DBParameters;
import com.ralrora.scm.server.util.SemServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class EmbeddedDBCreator implements DBConfigTask {

    /**
     * Static, so it is shared by all instances: the Properties constructor replaces it and init()
     * reads from it, so a later instance built this way changes what init() sees for earlier ones.
     */
    private static Properties serverProp = new Properties();

    private String dbServerPort = "";
    private String dbUserName = "";
    private String dbPassword = "";
    private String dbDataRoot = "";
    private String jdbcURL = "";
    private static final MessageResourcesFile RES = new MessageResourcesFile(
            "com.ralrora.scm.install.install");
    private static Connection conn;

    private boolean initialized = false;

    public EmbeddedDBCreator(Properties serverProp) {
        EmbeddedDBCreator.serverProp = serverProp;
        init();
    }

    /**
     * Copies every setting from the DBParameters and marks the creator ready without touching the
     * shared properties.
     */
    public EmbeddedDBCreator(DBParameters dbParameters) {
        dbUserName = dbParameters.getDBUser().getUserName();
        dbPassword = dbParameters.getDBUser().getUserPassword();
        dbDataRoot = dbParameters.getDBFolder();
        jdbcURL = dbParameters.getJdbcURL();
        dbServerPort = dbParameters.getDBServerPort();
        initialized = true;
    }

    /**
     * A key missing from the properties leaves its field null rather than the empty-string
     * default.
     */
    public void init() {
        dbUserName = (String) serverProp.get(InstallationUtilities.DB_USERNAME);
        dbPassword = (String) serverProp.get(InstallationUtilities.DB_PASSWORD);
        dbDataRoot = (String) serverProp.get(InstallationUtilities.DB_DATA_ROOT);
        jdbcURL = (String) serverProp.get(InstallationUtilities.DB_JDBC_URL);
        dbServerPort = (String) serverProp.get(InstallationUtilities.DB_SERVER_PORT);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public void setUserPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public void setDataRoot(String dbDataRoot) {
        this.dbDataRoot = dbDataRoot;
    }

    public void setJDBCURL(String jdbcURL) {
        this.jdbcURL = jdbcURL;
    }

    public String getUserName() {
        return dbUserName;
    }

    public String getUserPassword() {
        return dbPassword;
    }

    public String getDataRoot() {
        return dbDataRoot;
    }

    public String getURL() {
        return jdbcURL;
    }

    public void createDB(Properties jdbcProperites) throws Exception {

        try {
            // Returns without error or any action when no settings have been loaded.
            if (!isInitialized()) {
                return;
            }
            // Resolves the folder of the bundled service tools, a sibling of the server home, to
            // an absolute path that is reused for every tool and file below.
            String dbSvcDir = Main.getServerHome() + "\\..\\ASA\\win32";
            dbSvcDir = new File(dbSvcDir).getCanonicalPath();
            System.out.println("net stop ASANYs_sem5");
            // The exit code of this stop is not checked, so setup goes on when no old service is
            // installed or running.
            Process process = Runtime.getRuntime().exec("net stop ASANYs_sem5");
            InstallationUtilities.skipOutput(process);
            process.waitFor();

            System.out.println(dbSvcDir + "\\dbsvc.exe -d sem5 -q -y");
            process = Runtime.getRuntime().exec(dbSvcDir + "\\dbsvc.exe -d sem5 -q -y");
            byte[] output = InstallationUtilities.skipOutput(process);
            process.waitFor();
            String msg = new String(output);
            // Removal output beginning with this notice means the old service is still pending
            // deletion, so a new one with the same name cannot be installed yet and setup stops
            // with a localized restart message.
            if (msg.startsWith("The specified service has been marked for deletion.")) {
                throw new Exception(RES.getString("EmbeddedDBCreator.RestartPC"));
            }


            /* obtain a pointer to base db */
            FileInputStream fin = new FileInputStream(dbSvcDir + "\\sem5.db");

            /* setup db file for SCM server */
            File dbFolder = new File(Main.getServerHome() + "\\..\\db");
            // The db folder is created with any missing parents; failing to create it aborts
            // setup.
            if (dbFolder.exists() == false) {
                if (dbFolder.mkdirs() == false) {
                    throw new Exception(RES.getString("EmbeddedDBCreator.FailedCreateDbDir"));
                }
            }

            /* set path names */
            String dbRoot = dbFolder.getCanonicalPath();
            File logFile = new File(dbRoot + "\\sem5.log");
            // An existing log or database file is deleted so the fresh copy starts clean, and a
            // failed delete aborts with its own localized message.
            if (logFile.exists() == true)        	/* overwrite old file */ {
                if (logFile.delete() == false) {
                    throw new Exception(RES.getString("EmbeddedDBCreator.FailedOverwriteLog"));
                }
            }

            File dbFile = new File(dbRoot + "\\sem5.db");
            if (dbFile.exists() == true)        	/* overwrite old file */ {
                if (dbFile.delete() == false) {
                    throw new Exception(RES.getString("EmbeddedDBCreator.FailedOverwriteDb"));
                }
            }
            // Results of these deletes are ignored, so a missing out.log or err.log is fine.
            File oldLogfile = new File(dbRoot + "\\out.log");
            oldLogfile.delete();
            oldLogfile = new File(dbRoot + "\\err.log");
            oldLogfile.delete();
            /* copy base file */
            byte[] contents = new byte[fin.available()];
            // Copies the bundled base database into the db folder as the new sem5.db.
            fin.read(contents);
            fin.close();
            FileOutputStream fout = new FileOutputStream(dbFile);
            fout.write(contents);
            fout.close();

            /* install fresh service */
            String dbProductName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install", "MainFrame.embeddedSvcDescription");
            String fullName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install", "MainFrame.embeddedSvcName");
            // Passed to exec as an array, so each element stays a single argument even when the
            // description, service name or paths contain spaces. The server port is placed inside
            // the tcpip option, so port 2638 gives tcpip(localonly=yes;port=2638).
            String params[] = {
                dbSvcDir + "\\dbsvc.exe", 
                "-as", 
                "-sd", // description
                dbProductName,
                "-sn", // service name
                fullName,
                "-s", // automatically after booting
                "Automatic",
                "-t",
                "Network",
                "-w", // service name
                "sem5",
                dbSvcDir + "\\dbsrv9.exe",
                "-c", "64m",
                "-ch", "64m", // max. cache size
                "-gp", "8192",
                "-gc", "30",
                "-gr", "30",
                "-o", dbRoot + "\\out.log",
                "-oe", dbRoot + "\\err.log",
                "-os", "1m",
                "-gn", "80",
                "-n", InetAddress.getLocalHost().getHostName(), // server name
                dbRoot + "\\sem5.db", // database
                "-n", "sem5", // database name
                "-sb", "0",
                "-x",	"tcpip" + // allow TCP/IP connections
                "(localonly=yes" +			// local machine connections only
                ";port=" + dbServerPort + ")"
            };


			/* attempt to install the service */
            process = Runtime.getRuntime().exec(params);
            InstallationUtilities.skipOutput(process);

            // A non-zero exit code from the service tool means the service was not registered.
            int rc = process.waitFor();
            if (rc != 0) {
                throw new Exception(RES.getString("EmbeddedDBCreator.FailedCreateDbService"));
            }
            
            // The recovery setup's return code is only printed, and setup continues whatever it
            // is.
            int ncode = SemServiceManager.setServiceRecovery(Main.getServerHome(), "ASANYs_sem5");
            System.out.println("ServiceUtil return code: " + ncode);
            
            /* attempt to start up the service */
            process = Runtime.getRuntime().exec("net start ASANYs_sem5");
            InstallationUtilities.skipOutput(process);
            rc = process.waitFor();
            if (rc != 0) {
                throw new Exception(RES.getString("EmbeddedDBCreator.FailedStartDb"));
            }


            // Auto-commit is turned off so the grant and the space increase are committed together
            // by the single commit below.
            conn = DriverManager.getConnection(jdbcURL, jdbcProperites);
            conn.setAutoCommit(false);

            /* double any quote in the password so it stays inside the quoted value */
            String quotedPassword = (dbPassword == null) ? null : dbPassword.replace("\"", "\"\"");
            // With the quotes doubled, a password a"b is sent as "a""b". The user name is inserted
            // as given.
            String sql = "GRANT CONNECT TO " + dbUserName
                    + " IDENTIFIED BY \"" + quotedPassword + "\"";
            conn.createStatement().executeUpdate(sql);
            /* increase the initial database size to 256 mb */
            conn.createStatement().executeUpdate("ALTER DBSPACE SYSTEM ADD 256 MB ");

            conn.commit();


        } catch (SQLException e) {
            // SQLException is rethrown unchanged; any other exception also leaves the method,
            // since it declares Exception.
            throw e;
        } finally {
            // Rollback runs on every exit: after a successful commit nothing is pending, and after
            // a failure it discards the uncommitted grant. Errors from rollback and close are
            // swallowed so they do not replace the exception already leaving the method.
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (SQLException ex) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Returns the connection shared by all instances, last set by createDB, or null if no createDB
     * call has reached the connect step.
     */
    public Connection getConnection() {
        return conn;
    }


}
