package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JOptionPane;

public class SQLExpressDbHelper
{
    private static final String SQLEXPRESS_INSTANCE_INSTALLATION_PATH = ScmPropertiesUtil.SEPM_ROOT + "\\DB";
    private static String COLON_SPACE = ": ";

    private static double MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB = 9.5;
    private static String MSI_MIGRATION_PRE_CHECK_RESULT = "SQLExpressMigrationPreCheckResult.txt";
    private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD = "SQLEXPRESS_MIGRATION_DB_SIZE_GOOD";
    private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE = "SQLEXPRESS_MIGRATION_DB_SIZE_GB";
    private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST = "SQLEXPRESS_MIGRATION_DB_SIZE_EST_GB";
    private static String MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD = "SQLEXPRESS_MIGRATION_DISK_SIZE_GOOD";
    private static String MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE = "SQLEXPRESS_MIGRATION_DISK_SIZE_FREE_GB";
    private static String MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED = "SQLEXPRESS_MIGRATION_DISK_SIZE_REQUIRED_GB";

    private static String MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD = "SQLEXPRESS_MIGRATION_BACKUP_FILE_GOOD";
    private static String MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD = "SQLEXPRESS_MIGRATION_CERTICIFICATE_GOOD";
    private static String MIGRATION_PRE_CHECK_GOOD = "SQLEXPRESS_MIGRATION_PRE_CHECK_GOOD";
    private static String MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD = "SQLEXPRESS_MIGRATION_WINDOWS_UPDATE_GOOD";
    public static void legacyMigrationPreCheck(Path backupFilePath) throws Exception {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, backupFilePath: " + backupFilePath.toString());
        List<String> checkResultLines = new ArrayList<>();

        // 1. Disk space check
        // -- Calculate the estimated DB size
        double[] result = legacyCalculateEstimatedSizeFromZipFile(backupFilePath.toFile(), new HashMap<>(), new ArrayList<>());
        // Element 0 of the size array is in MB, like element 1 and element 2. Dividing by 1024
        // gives GB, rounded half-up to two places. For example, 9830.4 MB becomes 9.60 GB.
        BigDecimal dbSizeEstGB = new BigDecimal(result[0] / 1024).setScale(2, RoundingMode.HALF_UP);
        BigDecimal binaryFileSizeGB = new BigDecimal(result[1] / 1024).setScale(2, RoundingMode.HALF_UP);
        BigDecimal dbSizeGB = new BigDecimal(result[2] / 1024).setScale(2, RoundingMode.HALF_UP);
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, binary_file table size(GB): " + binaryFileSizeGB + ", estimated DB Size(GB): " + dbSizeEstGB + ", Original DB Size(GB): " + dbSizeGB);
        String dbSizeCheckResult = MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD + COLON_SPACE;
        // The compare uses the rounded value, so the boundary moves slightly. An estimate of 9724
        // MB is 9.496 GB, which rounds to 9.50 and is written as 0. The restore dialog check below
        // compares the raw MB value against 9728 MB instead.
        if (dbSizeEstGB.doubleValue() >= MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB) {
            dbSizeCheckResult += "0";
        } else {
            dbSizeCheckResult += "1";
        }
        checkResultLines.add(dbSizeCheckResult);
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE + COLON_SPACE + dbSizeGB);
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE + dbSizeEstGB);

        // -- Calculate the free disk space
        Path sepmHomePath = Paths.get(ScmPropertiesUtil.SEPM_ROOT);
        // 1073741824 is 2^30 bytes per GB. This measures the volume that holds SEPM_ROOT.
        BigDecimal diskFreeSpaceGB = new BigDecimal(sepmHomePath.toFile().getFreeSpace() / 1073741824d).setScale(2, RoundingMode.HALF_UP);
        // -- Calculate the required disk space
        BigDecimal diskSpaceRequiredGB = new BigDecimal(legacyCalculateEstimatedDiskSpace(backupFilePath.toFile(), null, dbSizeEstGB.doubleValue() * 1024, binaryFileSizeGB.doubleValue() * 1024, dbSizeGB.doubleValue() * 1024) / 1024).setScale(2, RoundingMode.HALF_UP);
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Free disk space(GB): " + diskFreeSpaceGB + ", Required disk space(GB): " + diskSpaceRequiredGB);
        // BigDecimal.compareTo ignores scale. Free space exactly equal to the requirement counts
        // as enough.
        boolean diskSizeCheckResult = diskFreeSpaceGB.compareTo(diskSpaceRequiredGB) >= 0;
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE + COLON_SPACE + diskFreeSpaceGB);
        checkResultLines.add(MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED + COLON_SPACE + diskSpaceRequiredGB);
        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD + COLON_SPACE + ((diskSizeCheckResult == true) ? "1" : "0"));

        // 2. Check backup file
        boolean backupFileCheclResult = legacyCheckBackupValid(backupFilePath.toFile());
        checkResultLines.add(MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD + COLON_SPACE + ((backupFileCheclResult == true) ? "1" : "0"));

        // 3. Windows update status
        boolean windowsUpdateStatus = legacyCheckWindowsUpdateStatus();
        checkResultLines.add(MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD + COLON_SPACE + ((windowsUpdateStatus == true) ? "1" : "0"));

        // 4. Check SEPM certificate status
        boolean sepmCertificateStatus = legacyCheckSepmCertificateStatus();
        checkResultLines.add(MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD + COLON_SPACE + ((sepmCertificateStatus) == true ? "1" : "0"));

        // overall result: certificate, disk space and backup file checks all passed?
        checkResultLines.add(MIGRATION_PRE_CHECK_GOOD + COLON_SPACE + (( sepmCertificateStatus && diskSizeCheckResult && backupFileCheclResult) == true ? "1" : "0"));

        // write to pre-checking result to disk.
        Path preCheckResultPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MSI_MIGRATION_PRE_CHECK_RESULT);
        // With default options, the file is created or truncated, so each run replaces the
        // previous result. migrationPreCheckGetEstimatedDbSize parses the "KEY: value" lines back,
        // so the key names and the ": " separator must stay in step with that reader.
        Files.write(preCheckResultPath, checkResultLines, StandardCharsets.UTF_8);

        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Finished!");
    }

    /**
     * Returns the estimated DB size in GB from the pre-check file. It returns 0 when the key is
     * absent or its value does not pass isNumber. A missing file makes readAllLines throw an
     * IOException.
     */
    public static double migrationPreCheckGetEstimatedDbSize() throws SQLException, IOException {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationPreCheckGetEstimatedDbSize...");
        double estimatedDBSizeGB = 0;
        Path preCheckResultPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MSI_MIGRATION_PRE_CHECK_RESULT);
        String strSize = "";
        // readAllLines decodes as UTF-8, which matches the charset the pre-check writes with.
        List<String> lines = Files.readAllLines(preCheckResultPath);
        for (int index = 0; index < lines.size(); index++) {
            String line = lines.get(index);
            if (line.contains(MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE)) {
                // The value starts right after the key and separator. This holds because every
                // written line begins with its key.
                strSize = line.substring((MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE).length()).trim();
                break;
            }
        }
        if (isNumber(strSize)) {
            estimatedDBSizeGB = Double.parseDouble(strSize);
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationPreCheckGetEstimatedDbSize, estimatedDBSize (GB): " + estimatedDBSizeGB);
        return estimatedDBSizeGB;
    }
    public static void handleDatabaseRestoreException(Exception exc, boolean isMigration) throws Exception {
        // These three error codes are treated as a full database. Any other exception is rethrown
        // unchanged.
        if ((exc instanceof SQLException && ((SQLException) exc).getErrorCode() == 1105)
            || (exc instanceof ServerException && ((ServerException) exc).getErrorCode() == 388038656)
            || (exc instanceof ServerException && ((ServerException) exc).getErrorCode() == 388104192)
        ) {
            // The configuration is logged and the blocking dialog is shown before the throw. The
            // caller therefore only sees the exception after the user has dismissed the dialog.
            databaseRestoreConfigPrint();
            databaseRestoreDBFullErrorDialog(isMigration);
            // This method never returns normally. Because 388104192 is also one of the matched
            // codes, passing this exception in again shows the dialog a second time.
            throw new ServerException(388104192, 275);
        }
        throw exc;
    }
    /**
     * Returns the first MSSQL\DATA folder that exists under an entry of SEPM_ROOT\DB whose name
     * ends with instanceName. It returns null if nothing matches or the directory cannot be
     * listed. listFiles gives no fixed order, so with several matches the result is not fixed.
     */
    public static String getSqlExpressDataFolder(String instanceName) {
        Path pathInstanceDir = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH);

        File[] instanceFiles = pathInstanceDir.toFile().listFiles();
        for (int index = 0; instanceFiles != null && index < instanceFiles.length; index++) {
            File instanceFile = instanceFiles[index];
            if (instanceFile.getName().endsWith(instanceName)) {
                String datafolder = instanceFile.getAbsolutePath() + "\\MSSQL\\DATA";
                if (Files.exists(Paths.get(datafolder))) {
                    return datafolder;
                }
            }
        }
        return null;
    }
    /**
     * Returns true when the restore may go ahead. On SQL Express, an estimate of 9728 MB or more
     * asks the user first. The disk check then runs only for embedded SQL Express, and only if the
     * user did not cancel.
     */
    public static boolean databaseRestoreCheckDnAndDiskSizeWithDialog(File zipFile, Connection conn) throws Exception {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> databaseRestoreCheckDnAndDiskSizeWithDialog...");
        boolean allowContinue = true;
        double[] tmpSizes = legacyCalculateEstimatedSizeFromZipFile(zipFile, new HashMap<>(), new ArrayList<>());
        double estimatedDbSizeMB = tmpSizes[0];
        double sizeOfBinaryDirMB = tmpSizes[1];
        double sizeOfTotalMB = tmpSizes[2];
        // The start time and the estimate are recorded here, before any dialog, even when the
        // restore is later refused.
        initDatabaseRestore(estimatedDbSizeMB);
        databaseRestoreConfigPrint();

        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg;
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.title");
        String buttonContinue;
        String buttonCancel;
        String buttonOk;

        // One pane is shared by both dialogs below. Its text is set again before each one is
        // shown.
        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setEditable(false);

        if (DbUtil.isSQLServerExpress(conn)) {
            // 9.5 GB times 1024 is 9728 MB. The sizes from the zip estimate are in MB.
            if (estimatedDbSizeMB < MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB * 1024) {
                allowContinue = true;
            } else {
                strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textContinue"), kblink, kbText);
                buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.continue");
                buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.cancel");

                paneMsg.setText(strMsg);

                Object[] options = {buttonContinue, buttonCancel};

                // YES_OPTION is 0, which is the index of the Continue button. Closing the window
                // returns CLOSED_OPTION, so it counts as cancel.
                if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(null,
                        paneMsg,
                        strMsgTitle,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CustomLookAndFeel.TITLE_LOGO_ICON,
                        options,
                        options[0])) {
                    allowContinue = true;
                } else {
                    allowContinue = false;
                }
            }
        }
        if (allowContinue && ServerXml.isEmbeddedSQLExpress(ScmProperties.getServerHome()) && DbUtil.isSQLServerExpress(conn)) {

            // Check DB and disk
            double estimatedDiskSizeMB = legacyCalculateEstimatedDiskSpace(zipFile, conn, estimatedDbSizeMB, sizeOfBinaryDirMB, sizeOfTotalMB);
            Path sepmHomePath = Paths.get(ScmProperties.getServerHome());
            // 1048576 is 2^20 bytes per MB. This measures the volume of the server home.
            double freeDiskMB = sepmHomePath.toFile().getFreeSpace() / 1048576d;
            ServerLogger.debugThreadWarning("SQLExpressDbHelper >> databaseRestoreCheckDnAndDiskSizeWithDialog, freeDiskMB: " + freeDiskMB + ", estimatedDiskSizeMB: " + estimatedDiskSizeMB);
            if (freeDiskMB < estimatedDiskSizeMB) {
                BigDecimal diskRequiredGB = new BigDecimal(estimatedDiskSizeMB / 1024).setScale(2, RoundingMode.HALF_UP);
                strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textDiskNotEnough"), diskRequiredGB, kblink, kbText);
                buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.ok");

                paneMsg.setText(strMsg);

                Object[] options = {buttonOk};

                // The dialog only informs the user. Its result is ignored, and the restore is
                // always refused afterward.
                JOptionPane.showOptionDialog(null,
                        paneMsg,
                        strMsgTitle,
                        JOptionPane.YES_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CustomLookAndFeel.TITLE_LOGO_ICON,
                        options,
                        options[0]);
                allowContinue = false;
            }
        } else {
            ServerLogger.debugThreadWarning("SQLExpressDbHelper >> databaseRestoreCheckDnAndDiskSizeWithDialog, No need to check disk space for non embedded SQLExpress!");
        }
        return allowContinue;
    }

    /**
     * Shows the install error text together with the knowledge-base link. A null exception message
     * becomes empty, so MessageFormat does not print "null".
     */
    public static void installSQLExpressExErrorDialog(Component parentFrame, final ServerException execption) {
        String errMsg = execption.getMessage();
        errMsg = (errMsg == null) ? "" : errMsg;
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.errorMsg"), errMsg, kblink, kbText);
        String buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.ok");
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressInstall.error.dlalog.title");

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setEditable(false);
        paneMsg.setText(strMsg);

        Object[] options = {buttonOk};

        JOptionPane.showOptionDialog(parentFrame,
                paneMsg,
                strMsgTitle,
                JOptionPane.YES_OPTION,
                JOptionPane.ERROR_MESSAGE,
                CustomLookAndFeel.TITLE_LOGO_ICON,
                options,
                options[0]);

    }
    /**
     * The migration text replaces the restore text when isMigration is true. Both formats receive
     * the link as argument 0 and its text as argument 1.
     */
    public static void databaseRestoreDBFullErrorDialog(boolean isMigration) {
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textRestoreDbFull"), kblink, kbText);
        if (isMigration) {
            strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.textMigrationFull"), kblink, kbText);
        }

        String buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.ok");
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.dbfull.dlalog.title");
        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setEditable(false);
        paneMsg.setText(strMsg);

        Object[] options = {buttonOk};

        JOptionPane.showOptionDialog(null,
                paneMsg,
                strMsgTitle,
                JOptionPane.YES_OPTION,
                JOptionPane.ERROR_MESSAGE,
                CustomLookAndFeel.TITLE_LOGO_ICON,
                options,
                options[0]);
    }

    private static long DATABASE_RESTORE_START_TIME_STAMP = 0l;
    private static double DATABASE_RESTORE_ESTIMATED_DB_SIZE = 0l;
    /**
     * Each call overwrites both shared fields. The method is synchronized so that the two fields
     * are always set together.
     */
    public static synchronized void initDatabaseRestore(double esitimatedDbSizeMB) {
        DATABASE_RESTORE_START_TIME_STAMP = System.currentTimeMillis();
        DATABASE_RESTORE_ESTIMATED_DB_SIZE = esitimatedDbSizeMB;
        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> initDatabaseRestore, DATABASE_RESTORE_START_TIME_STAMP: " + DATABASE_RESTORE_START_TIME_STAMP + ", DATABASE_RESTORE_ESTIMATED_DB_SIZE(MB): " + DATABASE_RESTORE_ESTIMATED_DB_SIZE);
    }

}
