/*
 * Shrinks an embedded database by unloading its data and reloading it into a fresh template file,
 * with a modal progress dialog and error dialogs throughout. main builds one instance, and
 * shrinkDB runs the steps in a fixed order. It resolves the folders, checks the database vendor
 * and looks for leftover .bak files. It then stops the services, unloads to a dump folder and
 * edits the generated reload script. Next it renames the live files to .bak, copies in the
 * template, reloads, restarts the services and deletes the dump. The resolved paths are instance
 * fields set by initPath, and every later step reads them, so initPath must run first.
 */
package com.ralrora.scm.tools.db;

import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.ludbfix.Main;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.Utility;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.border.Border;

/**
 * Single-use driver object: every step is a private method that reports success as a boolean or a
 * process exit code. shrinkDB checks each result in turn, and on failure it shows a dialog, undoes
 * what it can and returns false.
 */
public class ShrinkEmbededDB {

    /**
     * Root of the server installation; the db, dbdump and ASA folders are all resolved as siblings
     * of it, one level up.
     */
    public static final String serverHome = System.getProperty("catalina.home");

    private static final String EMBEDDED_DB_FILE = "sem5.db";

    private static final String SYBASE_RELOAD_SQL = "reload.sql";

    /**
     * Folder holding sem5.db and sem5.log; initPath turns it into the canonical dbRealPath.
     */
    private static final String DB_FILE_PATH = serverHome + File.separator + ".."
            + File.separator + "db";

    /**
     * Default dump folder, used when no folder is given on the command line; it is created if
     * missing and deleted by cleanupDump at the end.
     */
    private static final String DB_DUMP_PATH = serverHome + File.separator + ".."
            + File.separator + "dbdump";

    /**
     * Folder containing dbunload.exe, dbisqlc.exe and the template sem5.db that copyTemplateDB
     * copies over the live database.
     */
    private static final String ASA_PATH = serverHome + File.separator + ".."
            + File.separator + "ASA" + File.separator + "win32";

    /**
     * Canonical form of DB_FILE_PATH, empty until initPath succeeds.
     */
    private String dbRealPath = "";

    /**
     * Canonical dump folder, either the default or the command-line folder; unload writes the
     * data, reload.sql and unload.log here.
     */
    private String dbDumpPath = "";

    /**
     * dbDumpPath plus reload.sql, written by the unload, rewritten by modifyReloadSQL and executed
     * by reloadDB.
     */
    private String RELOAD_SQL_FULL_PATH = "";

    /**
     * Created in shrinkDB after initPath succeeds, so the helpers that call dlg.updateProgress
     * must not run before that.
     */
    private ProgressDlg dlg = null;

    /**
     * Folder from the command line, or null to use DB_DUMP_PATH.
     */
    private String newDumpFolder = null;

    /**
     * Names already present in a command-line dump folder before the unload; cleanupDump skips
     * them so it only deletes what this run created. It stays empty for the default folder.
     */
    private final Set<String> existingDumpFiles = new HashSet<String>();

    protected static final Logger logger = Logger.getLogger(Main.class.toString());

    /**
     * Initialize the standard logging mechanism.
     *
     * @exception java.lang.Exception
     */
    protected static void initLogger(String serverHome, String logFilename) throws Exception {
            // Sets up a single rotating log file under serverHome/logs; with a count of 1,
            // FileHandler restarts that one file whenever it reaches logSize bytes.
            ServerLogger.setLogLevel("INFO");
                ScmFormatter formatter = new ScmFormatter();
                int logSize = ScmProperties.getLogSize();
                String pattern = serverHome + File.separator + "logs" + File.separator + logFilename;
                
                FileHandler fileHandler = new FileHandler(pattern, logSize, 1);

                fileHandler.setFormatter(formatter);
                fileHandler.setEncoding("UTF-8");
                fileHandler.setLevel(Level.INFO);

                logger.addHandler(fileHandler);
                logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * The main entry for the ShrinkEmbeddedDB program. The program takes the following parameters:
     * No new dump folder specified: the dump will go to <serverHome>/../dbdump. First argument
     * given: the dump will go to the specified folder (such as d:/foo)
     */
    public static void main(String[] args) {
        String dumpFolderFromCommand = null;

        try {
            // The logger is set up before anything else so that failures in later steps are
            // written to the log file.
            initLogger(serverHome, "ShrinkEmbededDB.log");
            Thread.currentThread().setName("ShrinkEmbededDB");
            
            // Only the first argument is read, as the dump folder; any further arguments are
            // ignored.
            if ((args.length) >= 1) {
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
     * Constructor.
     *
     * @param dumpFolder the dump folder specified at commandline: could be null -> the default dump
     *            folder is used and created if missing, or could be a valid dump folder -> dump
     *            will go to this folder
     */
    public ShrinkEmbededDB(String dumpFolder) {
        // The folder is only stored here; initPath resolves and creates it later.
        newDumpFolder = dumpFolder;
    }

    /**
     * Returns false after any handled failure. Progress runs 0, 5, 10, 55 (inside unloadDB), 60,
     * 65, 70, 75, 80, 95 and 100. A failure after the renames goes through deleteAndRename, which
     * puts the .bak files back under their original names before returning.
     */
    public boolean shrinkDB() throws Exception {
        boolean result = true;

        // STEP 1: check the parameters
        logger.info("shrinkDB: Start to shrink DB.");
        // Must come first: every later step builds its file paths from the fields that initPath
        // sets.
        result = initPath();
        if (!result) {
            logger.info("shrinkDB: Cannot convert relative file path to real file path!");
            JOptionPane.showMessageDialog(null,
                    "Cannot convert relative file path to real file path!", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Show the progress dialog
        dlg = new ProgressDlg(null, "Shrink DB", true);
        // The dialog is modal, so setVisible(true) blocks until the dialog is disposed. Running it
        // later on the Swing event thread keeps this thread free to carry on with the work.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dlg.setVisible(true);
            }
        });

        // dbServerVendor is set only when the server configuration yields JDBC parameters;
        // otherwise getProperty returns null and checkDBType rejects it.
        Properties prop = getDBProperties();

        result = checkDBType(prop.getProperty("dbServerVendor"));
        if (!result) {
            logger.info("shrinkDB: The current DB is not Embeded DB! Cannot shrink this DB!");
            JOptionPane.showMessageDialog(null,
                    "The current DB is not Embeded DB! Cannot shrink this DB!", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();
            return false;
        }

        // A .bak pair left by an earlier run would clash with the renames this run makes, so the
        // tool stops here and leaves the files untouched.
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

        // This confirmation has only an OK button, so the user cannot cancel at this point; the
        // services are stopped right after it is closed.
        JOptionPane.showMessageDialog(null,
                "Before shrinking DB, Please backup DB first!! This tool will stop the SEPM service.", "Info",
                JOptionPane.INFORMATION_MESSAGE);

        dlg.updateProgress(0, "Stopping SEPM service...");

        // The result is kept only in result and is overwritten by later steps, so a failed stop
        // does not halt the run.
        result = stopTomcat();

        //check the OS
        String osName = System.getProperty("os.name");

        // Windows 2008
        if (osName.equals("Windows Server 2008") || osName.equals("Windows Server 2008 R2")) {
            logger.info("shrinkDB: The OS is Windows 2008....");
        }

        logger.info("shrinkDB: Stopping DB service....");
        // Stops the database engine so the unload reads the file directly; the return value is
        // ignored here, unlike the second stop after the unload.
        stopDBServices();

        dlg.updateProgress(5, "Unloading DB...");
        logger.info("shrinkDB: The DB vendor is:" + prop.getProperty("dbServerVendor"));

        // Unload the database
        int retCode = unloadDB(prop);

        // retCode is the unload process's exit status; any non-zero value ends the run before any
        // database file is touched.
        if (retCode != 0) {
            logger.info("shrinkDB: Faile to unload DB.");
            JOptionPane.showMessageDialog(null, "Faile to unload DB.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();
            return false;
        }

        dlg.updateProgress(60, "Stopping DB service...");

        // Stop the services
        result = stopDBServices();

        // This second stop, after the unload, must succeed before the reload script is edited and
        // the files are renamed.
        if (!result) {
            logger.info("shrinkDB: stop service failed.");
            JOptionPane.showMessageDialog(null, "Stop service failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();
            return false;
        }

        dlg.updateProgress(65, "Generating reload SQL script...");

        // Modify the reload SQL script
        result = modifyReloadSQL();
        // modifyReloadSQL reports failure only by throwing, which goes up to main, so this check
        // passes whenever the method returns.
        if (!result) {
            logger.info("shrinkDB: Modify the reload SQL script failed.");
            JOptionPane.showMessageDialog(null, "Modify the reload SQL script failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            dlg.dispose();
            return false;
        }

        dlg.updateProgress(70, "Rename DB file as bakup file...");

        // Change the DB file as bak file
        result = renameOldDBFile();
        // renameOldDBFile can fail after renaming one of the two files, so renameBakDBFile is run
        // to restore any .bak it already made.
        if (!result) {
            logger.info("shrinkDB: Rename the old DB failed.");
            JOptionPane.showMessageDialog(null, "Rename the old DB failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            renameBakDBFile();
            dlg.dispose();
            return false;
        }

        // Copy the template DB
        result = copyTemplateDB();
        // The live files are already .bak at this point, so deleteAndRename removes any partial
        // copy and restores the originals.
        if (!result) {
            logger.info("shrinkDB: Copy templated DB failed.");
            JOptionPane.showMessageDialog(null, "Copy templated DB failed.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            deleteAndRename();
            dlg.dispose();
            return false;
        }

        dlg.updateProgress(80, "Reloading DB...");

        // Reload the database
        retCode = reloadDB();
        // Non-zero exit status from dbisqlc. The engine it started may still hold the new sem5.db
        // open, so it is killed before the files are deleted and renamed back.
        if (retCode != 0) {
            logger.info("shrinkDB: Reload DB failed.");

            JOptionPane.showMessageDialog(null,
                    "Reload DB failed. The tool will restore the BAK DB file.", "Error",
                    JOptionPane.ERROR_MESSAGE);

            try {
                // The exit status of taskkill. A non-zero value only triggers the manual-recovery
                // messages; deleteAndRename still runs afterwards.
                int killCode = killDBProcess();
                if (killCode != 0) {
                    logger.info("shrinkDB: The kill return code is " + killCode
                            + ". Kill the DB process failed.");
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Kill the DB process failed! Please kill the DB process manually from Windows Task Manager.",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                    JOptionPane.showMessageDialog(
                                    null,
                                    "Please rename the bak DB file manually!",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                    
                }
            } catch (Exception e) {
                logger.info(e.getMessage());
                // Fall back to stopping the DB service when the process cannot be killed
                this.stopDBServices();
            }

            // Runs whether or not the kill succeeded; deletes or renames that fail because of a
            // locked file are only logged.
            deleteAndRename();

            dlg.dispose();
            return false;
        }

        dlg.updateProgress(95, "Restarting service...");

        // Start up the services
        startServices();

        // Pause after restarting the services and before the dump files are deleted.
        Thread.sleep(5000);

        // Cleanup the dump files
        cleanupDump();

        logger.info("shrinkDB: End to shrink DB.");
        JOptionPane
                .showMessageDialog(
                        null,
                        "Shrink DB successfully! Please remember to delete the old DB file under SEPM DB folder.",
                        "Info", JOptionPane.INFORMATION_MESSAGE);

        // The final 100% is kept on screen for two seconds before the dialog is disposed.
        dlg.updateProgress(100, "Finished...");
        Thread.sleep(2000);

        dlg.dispose();

        // Still holds the copyTemplateDB result, which must be true to reach this line.
        return result;

    }
    
    /**
     * Shared rollback for a failed template copy and a failed reload. Deleting the new sem5.db and
     * sem5.log first frees those names, so renameBakDBFile can move the .bak files back.
     */
    private void deleteAndRename() throws Exception {

        dlg.updateProgress(90, "Reload DB failed, remove the reload DB file...");
        deleteReloadDBFiles();

        dlg.updateProgress(95, "Reload DB failed, rename the bak DB file...");
        renameBakDBFile();

        dlg.updateProgress(100, "Reload DB failed, Please check log file, Exit this tool....");
    }

    /**
     * Figure out the absolute file path.
     */
    private boolean initPath() {
        // Every failure is caught and turned into false, so a failure here shows the path error
        // dialog rather than ending the program.
        try {
            File dbFolder = new File(DB_FILE_PATH);
            dbRealPath = dbFolder.getCanonicalPath();
            File dbDumpFolder = new File(DB_DUMP_PATH);

            // A command-line folder replaces the default; both are created only one level deep by
            // mkdir, and a failed mkdir is logged without stopping the run.
            if (newDumpFolder != null) {
                dbDumpFolder = new File(newDumpFolder);
            }
            
            if (!dbDumpFolder.exists()) {
                boolean success = dbDumpFolder.mkdir();
                if (!success) {
                    logger.warning("initPath: unable to make dump folder for:" +
                            dbDumpFolder.getCanonicalPath());
                }
            }

            dbDumpPath = dbDumpFolder.getCanonicalPath();

            // The listing is taken before the unload, so it holds only pre-existing names; a null
            // listing, such as for a folder that could not be created, adds nothing.
            String[] existing = dbDumpFolder.list();
            if (newDumpFolder != null && existing != null) {
                existingDumpFiles.addAll(Arrays.asList(existing));
            }

            // reload.sql lives inside the dump folder, so cleanupDump deletes it along with the
            // unloaded data unless that name was already there.
            RELOAD_SQL_FULL_PATH = dbDumpPath + File.separator + SYBASE_RELOAD_SQL;

            return true;
        } catch (Exception e) {
            logger.info("initPath: Exception is:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * There are some bak files
     */
    private boolean detectBackupFile() {
        logger.info("detectBackupFile: Detect bak DB file ...");
        // Returns true on the first file whose canonical path ends with sem5.db.bak or
        // sem5.log.bak. It is a suffix test, so a longer name with the same ending also matches.
        File dbPath = new File(dbRealPath);
        String fileName = null;
        try {
            if (dbPath.isDirectory()) {
                File[] files = dbPath.listFiles();
                for (File file : files) {
                    fileName = file.getCanonicalPath();
                    // Either file alone is enough to block the run.
                    if (fileName.endsWith(EMBEDDED_DB_FILE + ".bak")
                            || fileName.endsWith("sem5.log" + ".bak")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("detectBackupFile: Exception is:" + e.getMessage());
        }
        return false;
    }

    /**
     * Only embeded DB can be shrinked.
     */
    private boolean checkDBType(String dbServerVendor) {
        boolean result = false;
        // Case-insensitive, and a null vendor gives false, so missing configuration is treated as
        // not embedded.
        if ("Embedded".equalsIgnoreCase(dbServerVendor)) {
            result = true;
        } else {
            logger.info("checkDBType: The DB is not embeded DB");
        }
        return result;
    }

    /**
     * Stop SEPM tomcat service
     */
    private boolean stopTomcat() {
        boolean result = false;
        logger.info("stopTomcat: Stopping Tomcat services...");
        // Delegates entirely to the service manager and passes its result back.
        result = SemServiceManager.stopTomcatService();
        return result;
    }

    /**
     * Unload the database, the reload script is generated.
     */
    private int unloadDB(Properties prop) throws Exception {
        Date now = new Date();
        long startTime = now.getTime();
        logger.info("unloadDB: [" + now.toString() + "] Start to unload the DB....");
        File asa = new File(ASA_PATH);
        String asaHome = asa.getCanonicalPath();

        // Two command lines are built in step: sb is executed, and cmdLineForLog is the same text
        // with the password masked, so the log never holds the real one.
        StringBuffer sb = new StringBuffer();
        StringBuffer cmdLineForLog = new StringBuffer();
        sb.append("\"").append(asaHome).append(File.separator).append("dbunload.exe").append("\"");
        cmdLineForLog.append("\"").append(asaHome).append(File.separator).append("dbunload.exe").append("\"");
        
        sb.append(" -c ");
        cmdLineForLog.append(" -c ");

        sb.append("\"");
        cmdLineForLog.append("\"");
        // The password comes from the server configuration read by getDBProperties, and the
        // database file is the live sem5.db in dbRealPath.
        sb.append("UID=dba;").append("pwd=").append(prop.getProperty("password")).append(";")
                .append("dbf=").append(dbRealPath + File.separator + EMBEDDED_DB_FILE);
        cmdLineForLog.append("UID=dba;").append("pwd=**********").append(";")
        .append("dbf=").append(dbRealPath + File.separator + EMBEDDED_DB_FILE);
        sb.append("\" ");
        cmdLineForLog.append("\" ");

        sb.append("\"");
        cmdLineForLog.append("\"");
        sb.append(dbDumpPath);
        cmdLineForLog.append(dbDumpPath);
        sb.append("\"");
        cmdLineForLog.append("\"");

        sb.append(" -r ");
        cmdLineForLog.append(" -r ");

        sb.append("\"");
        cmdLineForLog.append("\"");
        sb.append(RELOAD_SQL_FULL_PATH);
        cmdLineForLog.append(RELOAD_SQL_FULL_PATH);
        sb.append("\"");
        cmdLineForLog.append("\"");

        sb.append(" -v ");
        cmdLineForLog.append(" -v ");
        
        sb.append(" -q ");
        cmdLineForLog.append(" -q ");

        sb.append(" -y ");
        cmdLineForLog.append(" -y ");

        // Append the log file location
        sb.append(" -o ");
        cmdLineForLog.append(" -o ");
        
        sb.append("\"");
        cmdLineForLog.append("\"");
        sb.append(dbDumpPath + File.separator + "unload.log");
        cmdLineForLog.append(dbDumpPath + File.separator + "unload.log");
        sb.append("\"");
        cmdLineForLog.append("\"");
        logger.info("unloadDB: The command line is:" + cmdLineForLog.toString());
        
        // The whole command line is passed as a single array element, with quotes around each path
        // so that spaces in folder names stay inside one argument.
        String[] cmd = new String[1];
        cmd[0] = sb.toString();

        dlg.updateProgress(10, "Unloading DB...");

        // waitFor blocks this thread until dbunload exits, so the dialog sits at 10% for the whole
        // unload.
        Process p = Runtime.getRuntime().exec(cmd);

        int retCode = p.waitFor();

        now = new Date();
        long endTime = now.getTime();
        // Elapsed time in whole seconds by integer division; for example 125,400 ms is logged as
        // 125 seconds.
        logger.info("unloadDB: [" + now.toString() + "] End to unload the DB, it spends time "
                + ((endTime - startTime) / 1000) + " seconds.");

        dlg.updateProgress(55, "Unloading DB...");

        return retCode;
    }

    /**
     * Stop embeded DB service
     */
    private boolean stopDBServices() {
        logger.info("stopServices: Stopping DB services...");
        // The true argument is passed through unchanged to the service manager.
        return SemServiceManager.stopEmbeddedDBService(true);
    }

    /**
     * Kill the DB process
     */
    private int killDBProcess() throws Exception {
        logger.info("killDBProcess: Kill the DB process...");
        String[] cmd = new String[1];
        // Force-kills every process with that image name, not only the one started by reloadDB;
        // the exit code of taskkill is returned.
        cmd[0] = "taskkill /IM \"dbeng11.exe\" /F";

        Process p = Runtime.getRuntime().exec(cmd);

        return p.waitFor();
    }

    /**
     * Start the services
     */
    private void startServices() {
        logger.info("startServices: Starting services...");
        // The database is started before the web server.
        SemServiceManager.startEmbeddedDBService(true);
        SemServiceManager.startTomcatService();
    }

    /**
     * Start the embedded DB service
     */
    private void startDBServices() {
        logger.info("startDBServices: Starting DB services...");
        SemServiceManager.startEmbeddedDBService(true);
    }

    /**
     * Change the DB files: sem5.db -> sem5.db.bak, sem5.log -> sem5.log.bak
     */
    private boolean renameOldDBFile() {
        // Renames each file whose canonical path ends with sem5.db or sem5.log to the same path
        // plus .bak. It returns false at the first rename that fails, so one file may already be
        // renamed when that happens.
        try {
            logger.info("renameOldDBFile: Rename the old DB file ...");
            File dbPath = new File(dbRealPath);
            if (dbPath.isDirectory()) {
                File[] files = dbPath.listFiles();
                for (File file : files) {
                    if (file.getCanonicalPath().endsWith(EMBEDDED_DB_FILE)
                            || file.getCanonicalPath().endsWith("sem5.log")) {
                        logger.info("renameOldDBFile: Rename the file "
                                + file.getCanonicalPath() + " as bak file.");
                        // The .bak copies are what renameBakDBFile restores if a later step fails.
                        boolean success = file.renameTo(new File(file.getCanonicalPath() + ".bak"));
                        if (!success) {
                            logger.warning("renameOldDBFile unable to rename file:" + file.getCanonicalPath());
                            return false;
                        }
                    }
                }
            }
            // Reached only when every matching rename succeeded, or when the folder is not a
            // directory and nothing was renamed.
            dlg
                    .updateProgress(75,
                            "Rename old DB as BAK file, it will be used to restore once the reload DB is failed...");
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("renameOldDBFile: Rename the old DB file failed, the error message is: "
                    + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Change the DB files: sem5.db.bak -> sem5.db, sem5.log.bak -> sem5.log
     */
    private boolean renameBakDBFile() throws Exception {
        logger.info("renameBakDBFile: Rename the bak DB file ...");
        File dbPath = new File(dbRealPath);
        String fileName = null;
        if (dbPath.isDirectory()) {
            File[] files = dbPath.listFiles();
            for (File file : files) {
                fileName = file.getCanonicalPath();
                // Failed renames are only logged and the method still returns true, so callers
                // cannot tell whether the restore worked.
                if (file.getCanonicalPath().endsWith(EMBEDDED_DB_FILE + ".bak")
                        || file.getCanonicalPath().endsWith("sem5.log" + ".bak")) {
                    logger.info("renameBakDBFile: Rename the file " + fileName);
                    // strip the trailing ".bak" suffix
                    boolean success = file.renameTo(new File(fileName.substring(0,
                            fileName.length() - ".bak".length())));
                    if (!success) {
                        logger.warning("renameBakDBFiles: unable to rename file:" + fileName);
                    }
                }
            }
        }
        return true;
    }

    /**
     * When reload failed, delete the reload DB files: sem5.db, sem5.log
     */
    private boolean deleteReloadDBFiles() throws Exception {
        File dbPath = new File(dbRealPath);
        if (dbPath.isDirectory()) {
            File[] files = dbPath.listFiles();
            for (File file : files) {
                // Same suffix test as renameOldDBFile, so by this point only the new files carry
                // these names; the originals are still .bak and are not touched.
                if (file.getCanonicalPath().endsWith(EMBEDDED_DB_FILE)
                        || file.getCanonicalPath().endsWith("sem5.log")) {
                    logger.info("deleteDBFiles: delete the file " + file.getCanonicalPath());
                    boolean success = file.delete();
                    if (!success) {
                        logger.warning("deleteDBFiles: unable to delete file:" +
                                file.getCanonicalPath());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copy the template sem5.db from the ASA folder into the DB folder, so that the reload can
     * run against it.
     */
    private boolean copyTemplateDB() {
        logger.info("copyTemplateDB: Start to copy the DB template file...");
        boolean result = true;
        // The template must exist in ASA_PATH; if it is missing, the copy is not attempted and
        // false is returned.
        File dbTemplateFile = new File(ASA_PATH + File.separator + EMBEDDED_DB_FILE);
        if (dbTemplateFile.exists()) {
            File dbFile = new File(dbRealPath + File.separator + EMBEDDED_DB_FILE);
            result = Utility.copyFile(dbTemplateFile, dbFile);
        } else {
            result = false;
        }
        logger.info("copyTemplateDB: End to copy the DB template file, the result is :" + result);
        return result;
    }

    /*
     * Modify the Reload SQL script before it is run: comment out the statements from the CREATE
     * TABLE of "mt" up to the CREATE TABLE of "BASIC_METADATA".
     */
    private boolean modifyReloadSQL() throws Exception {
        logger.info("modifyReloadSQL: Start to modify the reload SQL....");
        boolean result = true;
        // Reads reload.sql in the platform default charset and writes it back in the same charset.
        FileInputStream fis = new FileInputStream(new File(RELOAD_SQL_FULL_PATH));
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        String line = null;
        StringBuilder sb = new StringBuilder();
        boolean foundFlag = false;

        while ((line = br.readLine()) != null) {
            // The flag is set before the prefix check, so the CREATE TABLE line for mt is itself
            // commented out.
            if (line.startsWith("CREATE TABLE \"DBA\".\"mt\" (")) {
                logger.info("modifyReloadSQL: Found the CREATE TABLE statement for MT");
                foundFlag = true;
            }
            // The flag is cleared before the prefix check, so the BASIC_METADATA line and the
            // lines after it run. If this line never appears after mt, every remaining line is
            // commented out; if mt never appears, the file is written back unchanged.
            if (line.startsWith("CREATE TABLE \"DBA\".\"BASIC_METADATA")) {
                foundFlag = false;
            }

            // The prefix begins with --, which SQL treats as a line comment, so the statement is
            // disabled but kept in the file.
            if (foundFlag) {
                line = "----" + line;
                logger.info("modifyReloadSQL: disable the SQL statement." + line);
            }
            // Every line is rewritten with CRLF endings, whatever endings the unload produced.
            sb.append(line).append("\r\n");
        }

        IOUtilities.closeReader(br);
        IOUtilities.closeInputStream(fis);

        // Overwrites the script in place. The reader is closed first so that the same file can be
        // reopened for writing.
        FileOutputStream fos = new FileOutputStream(new File(RELOAD_SQL_FULL_PATH));
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(sb.toString().getBytes(Charset.defaultCharset()));
        bos.flush();

        IOUtilities.closeOutputStream(bos);
        IOUtilities.closeOutputStream(fos);
        logger.info("modifyReloadSQL: End to modify the reload SQL....");

        return result;
    }

    /**
     * Reload the DB, the reload script is generated by dbunload.
     */
    private int reloadDB() throws Exception {
        Date now = new Date();
        long startTime = now.getTime();
        logger.info("reloadDB: [" + now.toString() + "] Start to reload the DB....");
        File asa = new File(ASA_PATH);
        String asaHome = asa.getCanonicalPath();

        StringBuffer sb = new StringBuffer();
        StringBuffer cmdLineForLog = new StringBuffer();
        sb.append("\"").append(asaHome).append(File.separator).append("dbisqlc.exe").append("\"");
        cmdLineForLog.append("\"").append(asaHome).append(File.separator).append("dbisqlc.exe").append("\"");

        sb.append(" -c ");
        cmdLineForLog.append(" -c ");

        sb.append("\"");
        cmdLineForLog.append("\"");
        // The connection targets the new database file that copyTemplateDB placed in dbRealPath,
        // not the renamed .bak.
        sb.append("UID=dba;").append("pwd=PASSWORD_PLACEHOLDER").append(";").append("dbf=")
                .append(dbRealPath + File.separator + EMBEDDED_DB_FILE);
        cmdLineForLog.append("UID=dba;").append("pwd=********").append(";").append("dbf=")
        .append(dbRealPath + File.separator + EMBEDDED_DB_FILE);
        sb.append("\"");
        cmdLineForLog.append("\"");

        sb.append(" -q ");
        cmdLineForLog.append(" -q ");

        sb.append("\"");
        cmdLineForLog.append("\"");
        sb.append(RELOAD_SQL_FULL_PATH);
        cmdLineForLog.append(RELOAD_SQL_FULL_PATH);
        sb.append("\"");
        cmdLineForLog.append("\"");
        
        logger.info("reloadDB: The command line is:" + cmdLineForLog.toString());
        String[] cmd = new String[1];
        cmd[0] = sb.toString();

        // Blocks until dbisqlc has run the whole edited script; the caller treats any non-zero
        // exit status as a failed reload.
        Process p = Runtime.getRuntime().exec(cmd);

        int retCode = p.waitFor();

        now = new Date();
        long endTime = now.getTime();
        // Elapsed seconds are computed by integer division, as in unloadDB.
        logger.info("unloadDB: [" + now.toString() + "] End to unload the DB, it spends time "
                + ((endTime - startTime) / 1000) + " seconds.");

        return retCode;

    }

    /**
     * Cleanup the dump - delete all the files generated by unload DB.
     */
    private boolean cleanupDump() {
        logger.info("cleanupDump: Cleanup dump files....");
        File dumpFolder = new File(dbDumpPath);
        // Deletes every entry except the names recorded by initPath before the unload, then tries
        // to delete the folder itself.
        File[] files = dumpFolder.listFiles();
        for (File file : files) {
            // Matches by name only, so a pre-existing file that the unload overwrote under the
            // same name is kept.
            if (existingDumpFiles.contains(file.getName())) {
                continue;
            }
            boolean success = file.delete();
            if (!success) {
                logger.warning("unable to delete file:" + file.getAbsolutePath());
            }
        }
        // Removes the folder only when it is empty. A command-line folder that still holds its
        // earlier files stays, and false is returned.
        return dumpFolder.delete();
    }

    /**
     * Get DB product information via JDBC properties from server.xml.
     */
    private Properties getDBProperties() {
        Properties result = new Properties();
        
        JdbcParametersVO jdbcParameters = ServerXml.getJdbcParameters(serverHome);
        
        // Without parameters the returned Properties is empty.
        if (!jdbcParameters.isNull()) {
            result.setProperty("userName", jdbcParameters.getUserName());
            result.setProperty("password", jdbcParameters.getPassword());
            String jdbcDriverClass = jdbcParameters.getJdbcDriverClass();
            result.setProperty("driverClass", jdbcDriverClass);
            // These four driver classes count as the embedded database; this is the only path that
            // leads checkDBType to return true.
            if (jdbcDriverClass.equals("ianywhere.ml.jdbcodbc.jdbc3.IDriver") ||
                    jdbcDriverClass.equals("com.sybase.jdbc2.jdbc.SybDriver") ||
                    jdbcDriverClass.equals("com.sybase.jdbc3.jdbc.SybDriver") ||
                    jdbcDriverClass.equals("sybase.jdbc4.sqlanywhere.IDriver")) {
                result.setProperty("dbServerVendor", "Embedded");
            } else {
                logger.info("getDBProperties: The JDBC driver class is: " + jdbcDriverClass);
                logger.info("getDBProperties: The JDBC url is: " + jdbcParameters.getJdbcUrl());
                // This driver is reported as MSSQLServer and any other driver as Unknown DB;
                // checkDBType rejects both.
                if (jdbcDriverClass.equals("net.sourceforge.jtds.jdbc.Driver")) {
                    result.setProperty("dbServerVendor", "MSSQLServer");
                } else {
                    result.setProperty("dbServerVendor", "Unknown DB");
                }
            }
        }
        return result;
    }


    /**
     * Borderless progress window; shrinkDB always creates it as modal and determinate, with
     * progress values from 0 to MAX_PROGRESS.
     */
    class ProgressDlg extends JDialog {

        private final boolean isDeterminate;

        private final static int MAX_PROGRESS = 100;

        private JProgressBar progressBar;

        private final JLabel titleLabel = new JLabel("");

        public ProgressDlg(JFrame frame, String title, boolean modal) {
            // The three-argument form always makes a determinate bar.
            this(frame, title, modal, true);
        }

        public ProgressDlg(JFrame frame, String title, boolean modal, boolean isDeterminate) {
            super(frame, modal);
            this.isDeterminate = isDeterminate;
            // No title bar, and together with DO_NOTHING_ON_CLOSE the user cannot close the
            // dialog; only dispose() from shrinkDB removes it.
            setUndecorated(true);

            initialize(title);
            setResizable(false);
            setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);

            // Centres the packed dialog after clamping it to the screen. For example, a 300x80
            // dialog on a 1920x1080 screen is placed at (810, 500).
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize = getSize();
            if (dlgSize.height > screenSize.height)
                dlgSize.height = screenSize.height;
            if (dlgSize.width > screenSize.width)
                dlgSize.width = screenSize.width;
            setLocation((screenSize.width - dlgSize.width) / 2,
                    (screenSize.height - dlgSize.height) / 2);
        }

        /**
         * Sets the bar value and replaces the label text. validate() lays the panel out again so
         * the longer messages are not cut off.
         */
        public void updateProgress(int progress, String message) {
            if (progressBar != null) {
                progressBar.setValue(progress);
            }
            // The label that shows the title at first is reused for each step message.
            titleLabel.setText(message);
            validate();
        }

        private void initialize(String title) {
            titleLabel.setText(title);
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14));
            progressBar = new JProgressBar();
            // An indeterminate bar ignores the values passed to updateProgress and only animates.
            if (isDeterminate) {
                progressBar.setMaximum(MAX_PROGRESS);
            } else {
                progressBar.setIndeterminate(true);
            }
            progressBar.setStringPainted(true);
            progressBar.setValue(0);

            Border raised = BorderFactory.createRaisedBevelBorder();
            Border lowered = BorderFactory.createLoweredBevelBorder();
            Border compound = BorderFactory.createCompoundBorder(raised, lowered);

            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createCompoundBorder(compound, BorderFactory
                    .createEmptyBorder(10, 10, 30, 30)));
            panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 20, 0, 0), 0, 0));
            getContentPane().add(panel);
            // pack() sizes the dialog from its contents, and the constructor reads that size to
            // centre the dialog.
            pack();
        }
    }
}
