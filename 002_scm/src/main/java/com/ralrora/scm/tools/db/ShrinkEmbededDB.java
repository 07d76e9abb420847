/*
 * Rebuilds the embedded database file so that it takes less space: the database is unloaded to a
 * dump folder, the generated reload script is edited, the old files are renamed to .bak, a
 * template database file is copied in, and the script is run against it. main sets up file logging
 * and passes an optional dump folder to the constructor, then shrinkDB runs every step in a fixed
 * order while a modal progress dialog shows the percentage. The steps share paths through instance
 * fields that initPath sets first, and they report back as booleans or process exit codes. If a
 * step fails after the rename, the new files are deleted and the .bak files are renamed back;
 * services are restarted only on the success path.
 */
package com.ralrora.scm.tools.db;

import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.server.db.util.JDBCDriver;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.ludbfix.Main;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * This class is a tool to shrink the embeded database.
 *
 */
public class ShrinkEmbededDB extends SepmTool {
    // tomcat home
    public static final String serverHome = System.getProperty("catalina.home");
    // the name of embedded DB
    private static final String EMBEDDED_DB_FILE = "sem5.db";

    /**
     * Name of the script that the unload step writes into the dump folder, that modifyReloadSQL
     * edits in place and that the reload step runs.
     */
    private static final String SYBASE_RELOAD_SQL = "reload.sql";

    /**
     * Database folder beside the server home: a home of "X\server" gives "X\server\..\db", which
     * initPath turns into the canonical "X\db".
     */
    private static final String DB_FILE_PATH = serverHome + File.separator + ".." + File.separator + "db";
    /**
     * Default dump folder, used when no folder is given on the command line.
     */
    private static final String DB_DUMP_PATH = serverHome + File.separator + ".." + File.separator + "dbdump";
    /**
     * Folder that holds the unload and reload executables and the template database file that
     * copyTemplateDB copies.
     */
    private static final String ASA_PATH = serverHome + File.separator + ".." + File.separator + "ASA" + File.separator + "win64";

    // store the real SQL anywhere stored db file folder
    private String dbRealPath = "";

    /**
     * Canonical dump folder set by initPath; the unload writes its data and log here, and
     * cleanupDump empties it at the end.
     */
    private String dbDumpPath = "";
    /**
     * Full path of the reload script inside the dump folder; set by initPath and read by unloadDB,
     * modifyReloadSQL and reloadDB.
     */
    private String RELOAD_SQL_FULL_PATH = "";

    /**
     * Created in shrinkDB after the path check; unloadDB, renameOldDBFile and deleteAndRename call
     * updateProgress on it, so they must only run after it exists.
     */
    private ProgressDlg dlg = null;

    /**
     * First command-line argument; null selects DB_DUMP_PATH.
     */
    private String newDumpFolder = null;

    /**
     * Names already present in a command-line dump folder before the run. cleanupDump skips them,
     * so only files this run made are deleted; with the default folder the set stays empty.
     */
    private final Set<String> existingDumpFiles = new HashSet<String>();

    /**
     * Shared by the static and instance methods; initLogger attaches the file handler that makes
     * its messages reach disk.
     */
    protected static final Logger logger = Logger.getLogger(Main.class.toString());

    /**
     * Must run before any other step so that their messages go to the log file under the logs
     * folder of the given home.
     */
    protected static void initLogger(String serverHome,String logFilename) throws Exception {
        // Enable logging to disk
        ServerLogger.setLogLevel("INFO");

        // Get formatter
        ScmFormatter formatter = new ScmFormatter();

        // Per-file size limit for the handler; with a file count of 1 the handler keeps one file
        // and starts it over once the limit is reached, while a limit of 0 means no limit.
        int logSize = ScmProperties.getLogSize();

        // Create file handler
        String pattern = serverHome + File.separator + "logs" + File.separator + logFilename;
        // The path is used as a FileHandler pattern, so characters such as '%' in it would be read
        // as pattern codes.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);

        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * Any exception from logging setup or from shrinkDB ends the process with exit code 1; a false
     * result from shrinkDB returns normally with code 0.
     */
    public static void main(String[] args) {
        try {
            initLogger(serverHome, "ShrinkEmbededDB.log");

            Thread.currentThread().setName("ShrinkEmbededDB");
            String dumpFolderFromCommand = null;

            // Only the first argument is read; any further ones are ignored.
            if (args.length >= 1) {
                dumpFolderFromCommand = args[0];
            }

            ShrinkEmbededDB instance = new ShrinkEmbededDB(dumpFolderFromCommand);
            instance.shrinkDB();
        } catch (Exception e) {
            System.err.print("Error occurred.");
            logger.info("Error occurred. The exception is: " + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Creates the tool with an optional dump folder.
     *
     * @param newDumpFolder - the dump folder to use instead of the default one, may be null
     */
    public ShrinkEmbededDB(String newDumpFolder) {
        this.newDumpFolder = newDumpFolder;
    }

    /**
     * Shrink Embeded DB.
     *
     * @return
     * @throws Exception
     */
    public boolean shrinkDB() throws Exception {
        // Progress moves 0, 5, 10, 55, 60, 65, 70, 75, 80, 95, 100 on success. Each failure shows
        // an error, disposes the dialog and returns false; only failures after the rename also
        // restore the .bak files.
        boolean result = true;
        logger.info("shrinkDB: Start to shrink DB.");
        // Runs before anything else because every later step reads the paths it sets; the dialog
        // does not exist yet, so this failure path has nothing to dispose.
        result = initPath();

        if (!result) {
            logger.info("shrinkDB: Cannot convert relative file path to real file path!");
            JOptionPane.showMessageDialog(null, "Cannot convert relative file path to real file path!", "Error",
                    JOptionPane.ERROR_MESSAGE);

            return false;
        }

        dlg = new ProgressDlg(null, "Shrink DB", true);
        // The modal setVisible call blocks until dispose, so it runs on the event thread through
        // invokeLater and this thread goes on with the steps below while the dialog is open.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dlg.setVisible(true);
            }
        });

        Properties prop = getDBProperties();

        // Only the vendor "Embedded", in any letter case, passes; a null vendor fails because
        // equalsIgnoreCase is called on the literal.
        result = checkDBType(prop.getProperty("dbServerVendor"));

        if (!result) {
            logger
                    .info("shrinkDB: The current DB is not Embeded DB! Cannot shrink this DB!");
            JOptionPane.showMessageDialog(null,
                    "The current DB is not Embeded DB! Cannot shrink this DB!", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();

            return false;
        }

        // The rename step creates files with these names and the restore path renames every such
        // file back, so leftover ones stop the run before any service is stopped.
        result = detectBackupFile();

        if (result) {
            logger
                    .info("shrinkDB: This tool detects DB backup file(sem5.db.bak & sem5.log.bak) under DB folder! Please move the DB backup file to a proper location and then relanuch this tool again!");
            JOptionPane
                    .showMessageDialog(
                            null,
                            "This tool detects DB backup file(sem5.db.bak & sem5.log.bak)! Please move the DB backup file to a proper location and then relanuch this tool again!",
                            "Info", JOptionPane.INFORMATION_MESSAGE);
            dlg.dispose();

            return false;
        }

        JOptionPane
                .showMessageDialog(null,
                        "Before shrinking DB, Please backup DB first!! This tool will stop the SEPM service.",
                        "Info", JOptionPane.INFORMATION_MESSAGE);
        dlg.updateProgress(0, "Stopping SEPM service...");
        // Server services are stopped before the database service and the unload.
        result = stopTomcat();

        String osName = System.getProperty("os.name");

        // This check only adds a log line; the steps that follow are the same on every OS.
        if (osName.equals("Windows Server 2008") || osName.equals("Windows Server 2008 R2")) {
            logger.info("shrinkDB: The OS is Windows 2008....");
        }

        logger.info("shrinkDB: Stopping DB service....");
        stopDBServices();
        dlg.updateProgress(5, "Unloading DB...");
        logger.info("shrinkDB: The DB vendor is:" + prop.getProperty("dbServerVendor"));

        // unloadDB returns the unload tool's exit code; the original files are still untouched at
        // this point, so a nonzero code needs only the dialog disposed.
        int retCode = unloadDB(prop);

        if (retCode != 0) {
            logger.info("shrinkDB: Faile to unload DB.");
            JOptionPane.showMessageDialog(null, "Faile to unload DB.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();

            return false;
        }

        dlg.updateProgress(60, "Stopping DB service...");

        // Stopped a second time after the unload, and here the result decides whether the run goes
        // on.
        result = stopDBServices();

        if (!result) {
            logger.info("shrinkDB: stop service failed.");
            JOptionPane.showMessageDialog(null, "Stop service failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();
            return false;
        }

        dlg.updateProgress(65, "Generating reload SQL script...");
        // Must run after the unload has written the script and before the reload reads it.
        result = modifyReloadSQL();

        if (!result) {
            logger.info("shrinkDB: Modify the reload SQL script failed.");
            JOptionPane.showMessageDialog(null, "Modify the reload SQL script failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();

            return false;
        }

        dlg.updateProgress(70, "Rename DB file as bakup file...");

        // If only one of the two files was renamed before a failure, renameBakDBFile puts it back
        // under its old name.
        result = renameOldDBFile();

        if (!result) {
            logger.info("shrinkDB: Rename the old DB failed.");
            JOptionPane.showMessageDialog(null, "Rename the old DB failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            renameBakDBFile();
            dlg.dispose();

            return false;
        }

        // The copied template becomes the new sem5.db that the reload fills; on failure
        // deleteAndRename removes whatever was copied and restores the .bak files.
        result = copyTemplateDB();

        if (!result) {
            logger.info("shrinkDB: Copy templated DB failed.");
            JOptionPane.showMessageDialog(null, "Copy templated DB failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            deleteAndRename();
            dlg.dispose();

            return false;
        }

        dlg.updateProgress(80, "Reloading DB...");
        // Runs the edited script against the copied template; a nonzero exit code starts the
        // restore path.
        retCode = reloadDB();
        if (retCode != 0) {
            logger.info("shrinkDB: Reload DB failed.");
            JOptionPane
                    .showMessageDialog(null,
                            "Reload DB failed. The tool will restore the BAK DB file.",
                            "Error", JOptionPane.ERROR_MESSAGE);

            try {
                // The engine process is killed before deleteAndRename so the new database files
                // can be deleted; a nonzero taskkill code leaves that work to the user.
                int killCode = killDBProcess();
                if (killCode != 0) {
                    logger
                            .info("shrinkDB: The kill return code is " + killCode
                                            + ". Kill the DB process failed.");
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Kill the DB process failed! Please kill the DB process manually from Windows Task Manager.",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                    JOptionPane.showMessageDialog(null,
                            "Please rename the bak DB file manually!", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                // If running taskkill throws, the database service is stopped instead before the
                // restore.
                logger.info(e.getMessage());
                stopDBServices();
            }
            deleteAndRename();
            dlg.dispose();

            return false;
        }

        dlg.updateProgress(95, "Restarting service...");
        // Database and web services are started again only here; every failure path returns with
        // them stopped.
        startServices();

        // A fixed five-second wait after the start calls; the services' state is not checked.
        Thread.sleep(5 * 1000);

        // The dump files are removed only after a successful reload; the .bak files stay in the
        // database folder, as the message says.
        cleanupDump();
        logger.info("shrinkDB: End to shrink DB.");
        JOptionPane
                .showMessageDialog(
                        null,
                        "Shrink DB successfully! Please remember to delete the old DB file under SEPM DB folder.",
                        "Info", JOptionPane.INFORMATION_MESSAGE);

        dlg.updateProgress(100, "Finished...");
        Thread.sleep(2 * 1000);

        dlg.dispose();

        // On this path result holds copyTemplateDB's value, which is true here.
        return result;
    }

    /**
     * Order matters: the new sem5.db and sem5.log are deleted first, so the .bak files can then be
     * renamed onto those names. Uses dlg, so it only runs after shrinkDB has created it.
     */
    private void deleteAndRename() throws Exception {

        dlg.updateProgress(90, "Reload DB failed, remove the reload DB file...");
        deleteReloadDBFiles();

        dlg.updateProgress(95, "Reload DB failed, rename the bak DB file...");
        renameBakDBFile();
        dlg.updateProgress(100, "Reload DB failed, Please check log file, Exit this tool....");

    }

    /**
     * Composite the real path of DB file.
     *
     * @return
     */
    private boolean initPath() {
        try {
            File dbFolder = new File(DB_FILE_PATH);
            // The canonical path resolves the ".." so the command lines and logs get a plain
            // folder path.
            dbRealPath = dbFolder.getCanonicalPath();

            File dbDumpFolder = new File(DB_DUMP_PATH);
            // A command-line folder replaces the default one.
            if (newDumpFolder != null) {
                dbDumpFolder = new File(newDumpFolder);
            }

            if (!dbDumpFolder.exists()) {
                // mkdir creates only the last folder level; a failure is only logged, and the
                // unload then fails on the missing folder.
                boolean success = dbDumpFolder.mkdir();
                if (!success) {
                    logger.warning("initPath: unable to make dump folder for:" + dbDumpFolder.getCanonicalPath());
                }
            }

            dbDumpPath = dbDumpFolder.getCanonicalPath();

            // list returns null when the folder does not exist; the snapshot is taken only for a
            // command-line folder, so the default dump folder is emptied in full.
            String[] existing = dbDumpFolder.list();
            if (newDumpFolder != null && existing != null) {
                existingDumpFiles.addAll(Arrays.asList(existing));
            }
            RELOAD_SQL_FULL_PATH = dbDumpPath + File.separator + SYBASE_RELOAD_SQL;

            return true;
        } catch (Exception e) {
            logger.info("initPath: Exception is:" + e.getMessage());
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Detect backup file: sem5.db.bak & sem5.log.bak
     *
     * @return
     */
    private boolean detectBackupFile() {
        // Returns true only when a matching file is found; a missing folder or an exception
        // returns false and lets the run go on.
        logger.info("detectBackupFile: Detect bak DB file ...");

        File dbPath = new File(dbRealPath);
        try {
            if (dbPath.isDirectory()) {
                File[] files = dbPath.listFiles();
                String fileName = null;

                if (files != null) {
                    for (File file : files) {
                        fileName = file.getCanonicalPath();

                        // detect sem5.db.bak & sem5.log.bak
                        if (fileName.endsWith("sem5.db.bak")
                                || fileName.endsWith("sem5.log.bak")) {
                            return true;
                        }
                    }

                    return false;
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("detectBackupFile: Exception is:" + e.getMessage());

            return false;
        }
    }

    /**
     * Check if the DB type is embeded DB.
     *
     * @param dbServerVendor - the DB vendor
     * @return true - the DB is Embedded, false - the DB is Sybase
     */
    private boolean checkDBType(String dbServerVendor) {
        // Returns true only for the vendor "Embedded"; any other value is logged and returns
        // false.
        boolean result = false;

        if ("Embedded".equalsIgnoreCase(dbServerVendor))
            result = true;
        else
            logger.info("checkDBType: The DB is not embeded DB");

        return result;
    }

    /**
     * Stop tomcat services.
     *
     * @return
     */
    private boolean stopTomcat() {
        // Returns the service manager's result unchanged.
        logger.info("stopTomcat: Stopping Tomcat services...");
        boolean result = SemServiceManager.stopTomcatServices();

        return result;
    }

    /**
     * Unload DB command: dbunload.exe
     *
     * @param prop
     * @return
     * @throws Exception
     */
    private int unloadDB(Properties prop) throws Exception {
        // Builds the command line twice in step: sb carries the real password and cmdLineForLog
        // has it masked for the log, so any change to one must be made to the other.
        Date now = new Date();
        long startTime = now.getTime();
        logger.info("unloadDB: [" + now.toString() + "] Start to unload the DB....");
        File asa =new File(ASA_PATH);
        String asaHome = asa.getCanonicalPath();

        StringBuffer sb = new StringBuffer();
        StringBuffer cmdLineForLog = new StringBuffer();

        // Each path is quoted so folders with spaces stay one argument.
        sb.append("\"" + asaHome + File.separator + "dbunload.exe\"");
        cmdLineForLog.append("\"" + asaHome + File.separator + "dbunload.exe\"");

        sb.append(" -c ");
        cmdLineForLog.append(" -c ");

        sb.append("\"");
        cmdLineForLog.append("\"");

        // The connection string names the database file through dbf, so the tool opens sem5.db in
        // the database folder directly with the password read from the driver settings.
        sb.append("UID=dba;").append("pwd=").append(prop.getProperty("password")).append(";").append("dbf=").append(dbRealPath + File.separator + EMBEDDED_DB_FILE);
        cmdLineForLog.append("UID=dba;").append("pwd=**********").append(";").append("dbf=").append(dbRealPath + File.separator + EMBEDDED_DB_FILE);

        sb.append("\" ");
        cmdLineForLog.append("\" ");

        // The dump path
        sb.append("\"");
        cmdLineForLog.append("\"");

        // Dump folder into which the unload writes its data files.
        sb.append(dbDumpPath);
        cmdLineForLog.append(dbDumpPath);

        sb.append("\"");
        cmdLineForLog.append("\"");

        // -r
        sb.append(" -r ");
        cmdLineForLog.append(" -r ");
        sb.append("\"");
        cmdLineForLog.append("\"");

        // Path where the unload writes the reload script that the later steps edit and run.
        sb.append(RELOAD_SQL_FULL_PATH);
        cmdLineForLog.append(RELOAD_SQL_FULL_PATH);

        sb.append("\"");
        cmdLineForLog.append("\"");

        // -v
        sb.append(" -v ");
        cmdLineForLog.append(" -v ");

        // -q
        sb.append(" -q ");
        cmdLineForLog.append(" -q ");

        // -y
        sb.append(" -y ");
        cmdLineForLog.append(" -y ");

        // -o
        sb.append(" -o ");
        cmdLineForLog.append(" -o ");

        sb.append("\"");
        cmdLineForLog.append("\"");
        // The unload log is written into the dump folder, so cleanupDump deletes it after a
        // successful run.
        sb.append(dbDumpPath + File.separator + "unload.log");
        cmdLineForLog.append(dbDumpPath + File.separator + "unload.log");
        sb.append("\"");
        cmdLineForLog.append("\"");

        logger.info("unloadDB: The command line is:" + cmdLineForLog.toString());

        String[] argms = new String[1];
        argms[0] = sb.toString();

        dlg.updateProgress(10, "Unloading DB...");

        Process p = Runtime.getRuntime().exec(argms);

        // Blocks this thread until the tool exits; the exit code is returned unchanged, and
        // shrinkDB treats only 0 as success.
        int retCode = p.waitFor();
        now = new Date();
        long endTime = now.getTime();
        // Elapsed time in whole seconds: 125400 ms gives 125.
        logger.info("unloadDB: [" + now.toString() + "] End to unload the DB, it spends time " + (endTime - startTime) / 1000 + " seconds.");

        dlg.updateProgress(55, "Unloading DB...");

        return retCode;
    }

    /**
     * stop DB services
     *
     * @return
     */
    private boolean stopDBServices() {
        logger.info("stopServices: Stopping DB services...");

        // Returns the service manager's result, which shrinkDB checks only after the unload.
        return SemServiceManager.stopEmbeddedDBService(true);
    }

    /**
     * kill the DB process The command is : taskkill /IM "dbeng11.exe" /F
     *
     * @return int - return code
     * @throws Exception
     */
    private int killDBProcess() throws Exception {
        logger.info("killDBProcess: Kill the DB process...");

        String[] argms = new String[1];
        // Ends every process with that image name, forcibly.
        argms[0] = "taskkill /IM \"dbeng11.exe\" /F";

        Process p = Runtime.getRuntime().exec(argms);

        return p.waitFor();
    }

    /**
     * start DB and Tomcat services.
     */
    private void startServices() {
        logger.info("startServices: Starting services...");

        // The database service is started before the web services, the reverse of the shutdown
        // order.
        SemServiceManager.startEmbeddedDBService(true);
        SemServiceManager.startTomcatServices();
    }

    /**
     * Rename the old DB file as *.db.bak, *.log.bak
     *
     * @return true - success, false - failed
     */
    private boolean renameOldDBFile() {
        // Renames each file whose path ends with sem5.db or sem5.log to the same path plus ".bak";
        // existing .bak files do not end with those suffixes and are left alone.
        try {
            logger.info("renameOldDBFile: Rename the old DB file ...");

            File dbPath = new File(dbRealPath);

            if (dbPath.isDirectory()) {
                File[] files = dbPath.listFiles();

                if (files != null) {
                    for (File file : files) {
                        if (file.getCanonicalPath().endsWith("sem5.db")
                                || file.getCanonicalPath().endsWith("sem5.log")) {
                            logger.info("renameOldDBFile: Rename the file "
                                    + file.getCanonicalPath() + " as bak file.");

                            // A failed rename is logged and the method returns false, so the steps
                            // that follow do not run with the old file still in place.
                            boolean success = file.renameTo(new File(file.getCanonicalPath() + ".bak"));
                            if (!success) {
                                logger.warning("renameOldDBFile unable to rename file:" + file.getCanonicalPath());
                                return false;
                            }
                        }
                    }
                }
            }

            // Reached only when no rename failed.
            dlg
                    .updateProgress(
                            75,
                            "Rename old DB as BAK file, it will be used to restore once the reload DB is failed...");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("renameOldDBFile: Rename the old DB file failed, the error message is: "
                            + e.getMessage());

            return false;
        }
    }

    /**
     * When failed to reload DB, rename the BAK DB files.
     *
     * @return success - true, false - false
     * @throws Exception
     */
    private boolean renameBakDBFile() throws Exception {
        // Always returns true; a rename that fails is only logged, so shrinkDB cannot tell whether
        // the restore worked.
        logger.info("renameBakDBFile: Rename the bak DB file ...");

        File dbPath = new File(dbRealPath);

        if (dbPath.isDirectory()) {
            File[] files = dbPath.listFiles();
            String fileName = null;

            if (files != null) {
                for (File file : files) {
                    fileName = file.getCanonicalPath();

                    if (file.getCanonicalPath().endsWith("sem5.db.bak")
                            || file.getCanonicalPath().endsWith("sem5.log.bak")) {
                        logger.info("renameBakDBFile: Rename the file " + fileName);

                        // replaceFirst drops the first ".bak" in the full path, with the dot
                        // escaped for the regex: "X\db\sem5.db.bak" becomes "X\db\sem5.db".
                        boolean success = file.renameTo(new File(fileName.replaceFirst("\\.bak", "")));
                        if (!success) {
                            logger.warning("renameBakDBFiles: unable to rename file:" + fileName);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * When failed to reload DB, need to delete the reload DB files.
     *
     * @return success - true, false - false
     * @throws Exception
     */
    private boolean deleteReloadDBFiles() throws Exception {
        // Deletes the new sem5.db and sem5.log; the .bak files do not end with these suffixes, so
        // they survive for renameBakDBFile. Failed deletes are only logged and the result is
        // always true.
        File dbPath = new File(dbRealPath);

        if (dbPath.isDirectory()) {
            File[] files = dbPath.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getCanonicalPath().endsWith("sem5.db") || file.getCanonicalPath().endsWith("sem5.log")) {
                        logger.info("deleteDBFiles: delete the file " + file.getCanonicalPath());
                        boolean success = file.delete();
                        if (!success) {
                            logger.warning("deleteDBFiles: unable to delete file:" +  file.getCanonicalPath());
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copy the DB template.
     *
     * @return
     */
    private boolean copyTemplateDB() {
        logger.info("copyTemplateDB: Start to copy the DB template file...");

        boolean result = true;
        // The template has the same file name as the live database and sits in the executables
        // folder.
        File dbTemplateFile = new File(ASA_PATH + File.separator + EMBEDDED_DB_FILE);

        if (dbTemplateFile.exists()) {
            File dbFile = new File(dbRealPath + File.separator + EMBEDDED_DB_FILE);

            // The result comes straight from Utility.copyFile; a missing template returns false
            // without copying.
            result = Utility.copyFile(dbTemplateFile, dbFile);
        } else {
            result = false;
        }

        logger.info("copyTemplateDB: End to copy the DB template file, the result is :" + result);

        return result;
    }

    /**
     * Comment out the statements from the MT table up to BASIC_METADATA in the reload SQL.
     *
     * @return
     */
    private boolean modifyReloadSQL() throws Exception {
        // Reads the whole script into memory, puts "----" in front of each line in the range from
        // the line that creates the mt table up to the one that creates BASIC_METADATA, then
        // writes the text back over the same file. The flag is cleared before the prefix check, so
        // the BASIC_METADATA line itself stays active: lines A, mt, X, BASIC_METADATA, Y become A,
        // ----mt, ----X, BASIC_METADATA, Y. If BASIC_METADATA never appears, every line after mt
        // is prefixed.
        logger.info("modifyReloadSQL: Start to modify the reload SQL....");

        boolean result = true;
        // A missing script throws here, before the try; the exception goes out through shrinkDB to
        // main, which exits with code 1.
        FileInputStream fis = new FileInputStream(new File(RELOAD_SQL_FULL_PATH));
        BufferedReader br = new BufferedReader(new InputStreamReader(fis, Charset.defaultCharset()));
        String line = null;
        StringBuilder sb = new StringBuilder();
        boolean foundFlag = false;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            while ((line = br.readLine()) != null) {
                if (line.startsWith("CREATE TABLE \"DBA\".\"mt\" (")) {
                    logger.info("modifyReloadSQL: Found the CREATE TABLE statement for MT");
                    foundFlag = true;
                }

                if (line.startsWith("CREATE TABLE \"DBA\".\"BASIC_METADATA")) {
                    foundFlag = false;
                }

                if (foundFlag) {
                    line = "----" + line;
                    logger.info("modifyReloadSQL: disable the SQL statement." + line);
                }

                // Every line is rewritten with CRLF endings, whatever endings the file had.
                sb.append(line).append("\r\n");
            }

            // The output stream is opened only after the whole file is read, because opening it
            // truncates the same file.
            fos = new FileOutputStream(new File(RELOAD_SQL_FULL_PATH));
            bos = new BufferedOutputStream(fos);
            bos.write((sb.toString()).getBytes(Charset.defaultCharset()));
            bos.flush();

            logger.info("modifyReloadSQL: End to modify the reload SQL....");

            return result;
        } finally {
            IOUtilities.closeReader(br);
            IOUtilities.closeInputStream(fis);
            IOUtilities.closeOutputStream(bos);
            IOUtilities.closeOutputStream(fos);
        }
    }

    /**
     * DB reload: dbisqlc.exe
     *
     * @return
     * @throws Exception
     */
    private int reloadDB() throws Exception {
        // Runs the interactive SQL tool against the copied sem5.db with the edited script; like
        // unloadDB, the password is masked only in the logged copy.
        Date now = new Date();
        long startTime = now.getTime();
        logger.info("reloadDB: [" + now.toString() + "] Start to reload the DB....");

        File asa = new File(ASA_PATH);
        String asaHome = asa.getCanonicalPath();

        StringBuffer sb = new StringBuffer();
        StringBuffer cmdLineForLog = new StringBuffer();
        sb.append("\"" + asaHome + File.separator + "dbisqlc.exe\"");
        cmdLineForLog.append("\"" + asaHome + File.separator + "dbisqlc.exe\"");

        sb.append(" -c ");
        cmdLineForLog.append(" -c ");

        sb.append("\"");
        cmdLineForLog.append("\"");

        sb.append("UID=dba;").append("pwd=").append("<DB_PASSWORD>").append(";").append("dbf=").append(dbRealPath + File.separator + EMBEDDED_DB_FILE);
        cmdLineForLog.append("UID=dba;").append("pwd=********").append(";").append("dbf=").append(dbRealPath + File.separator + EMBEDDED_DB_FILE);

        sb.append("\"");
        cmdLineForLog.append("\"");

        sb.append(" -q ");
        cmdLineForLog.append(" -q ");

        // script file
        sb.append("\"");
        cmdLineForLog.append("\"");

        sb.append(RELOAD_SQL_FULL_PATH);
        cmdLineForLog.append(RELOAD_SQL_FULL_PATH);

        sb.append("\"");
        cmdLineForLog.append("\"");

        logger.info("reloadDB: The command line is:" + cmdLineForLog.toString());

        String[] argms = new String[1];
        argms[0] = sb.toString();

        Process p = Runtime.getRuntime().exec(argms);

        // Blocks until the tool exits and returns its exit code; shrinkDB treats nonzero as
        // failure and starts the restore.
        int retCode = p.waitFor();
        now = new Date();
        long endTime = now.getTime();
        logger.info("unloadDB: [" + now.toString() + "] End to unload the DB, it spends time " + (endTime - startTime) / 1000 + " seconds.");

        return retCode;
    }

    /**
     * Cleanup dump files.
     *
     * @return true if the dump folder was deleted
     */
    private boolean cleanupDump() {
        logger.info("cleanupDump: Cleanup dump files....");

        File dumpFolder = new File(dbDumpPath);

        // Only files directly inside the dump folder are deleted, so the folder delete returns
        // false if subfolders remain. When a folder was given on the command line, that folder is
        // the one removed; files it held before the run are kept, and then the folder stays.
        File[] files = dumpFolder.listFiles();

        if (files != null) {
            for (File file : files) {
                // Names recorded by initPath before the run are skipped.
                if (existingDumpFiles.contains(file.getName())) {
                    continue;
                }
                boolean success = file.delete();
                if (!success) {
                    logger.warning("unable to delete file:" + file.getAbsolutePath());
                }
            }
        }

        // The result of the folder delete is not used by shrinkDB.
        return dumpFolder.delete();
    }

    /**
     * Get DB properties.
     *
     * @return Properties
     */
    private Properties getDBProperties() {
        // Copies four settings from the driver; shrinkDB uses only the vendor and the password.
        // Properties rejects null values, so a null setting throws NullPointerException here.
        Properties result = new Properties();
        JDBCDriver jdbcDriver = JDBCDriver.getInstance(serverHome);
        result.setProperty("userName", jdbcDriver.getUserName());
        result.setProperty("password", jdbcDriver.getPassword());
        result.setProperty("driverClass", jdbcDriver.getJdbcDriverClass());
        result.setProperty("dbServerVendor", jdbcDriver.getDbServerVendor());

        return result;
    }

    /**
     * Undecorated dialog centered on the screen, with a label above a progress bar; each
     * updateProgress call replaces the label text with its message.
     */
    static class ProgressDlg extends JDialog
    {
        private static final long serialVersionUID = -2537054631806713782L;

        /**
         * True keeps a 0 to 100 bar; false makes the bar indeterminate, which ignores the values
         * it is set to.
         */
        private final boolean isDeterminate;

        private static final int MAX_PROGRESS = 100;

        private JProgressBar progressBar;

        private final JLabel titleLabel = new JLabel("");

        /**
         *
         * @param frame
         * @param title
         * @param modal
         */
        public ProgressDlg(JFrame frame, String title, boolean modal)
        {
            // Defaults to a determinate bar.
            this(frame, title, modal, true);
        }

        /**
         *
         * @param frame - the frame
         * @param title - the title
         * @param modal - if the dialog is modal
         * @param isDeterminate - true: determine, false: indeterminate
         */
        public ProgressDlg(JFrame frame, String title, boolean modal, boolean isDeterminate)
        {
            super(frame, modal);
            this.isDeterminate = isDeterminate;
            // Set before the dialog is ever shown, since Swing refuses to change decoration on a
            // displayable window.
            setUndecorated(true);
            // initialize packs the dialog, so getSize below returns its real size; the centering
            // must come after it.
            initialize(title);
            setResizable(false);
            // The close button does nothing; only dispose from the code removes the dialog.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            // center the dialog on the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize = getSize();
            // The size is capped at the screen size before centering: a 300x80 dialog on a
            // 1920x1080 screen is placed at (810, 500).
            if(dlgSize.height > screenSize.height) {
                dlgSize.height = screenSize.height;
            }
            if(dlgSize.width > screenSize.width) {
                dlgSize.width = screenSize.width;
            }
            setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        }

        /**
         *
         * @param progress
         */
        public void updateProgress(int progress, String message){
            // The bar's model keeps the value within 0 to 100, so values outside that range are
            // clamped.
            if (progressBar != null)
                progressBar.setValue(progress);

            titleLabel.setText(message);

            validate();
        }

        private void initialize(String title) {

            titleLabel.setText(title);
            titleLabel.setFont(UIFontUtilities.TITLE_FONT);
            progressBar = new JProgressBar();
            // A maximum of 100 makes the values in shrinkDB percentages; the minimum stays 0.
            if (isDeterminate)
                progressBar.setMaximum(MAX_PROGRESS);
            else{
                progressBar.setIndeterminate(true);
            }

            // The bar shows its percentage as text, e.g. "65%" for a value of 65.
            progressBar.setStringPainted(true);
            progressBar.setValue(0);

            Border raised = BorderFactory.createRaisedBevelBorder();
            Border lowered = BorderFactory.createLoweredBevelBorder();
            Border compound = BorderFactory.createCompoundBorder(raised,lowered);

            JPanel panel = new JPanel(new GridBagLayout());
            // The empty border adds 10 pixels at top and left and 30 at bottom and right inside
            // the bevel.
            panel.setBorder(BorderFactory.createCompoundBorder(compound, BorderFactory.createEmptyBorder(10,10,30,30)));
            // The label is in row 0 aligned left; the bar is in row 1, indented 20 pixels.
            panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            getContentPane().add(panel);

            // Sizes the dialog to the preferred size of the panel.
            pack();
        }
    }

}
