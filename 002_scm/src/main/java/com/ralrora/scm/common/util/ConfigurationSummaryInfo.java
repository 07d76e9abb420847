/*
 * Writes a plain-text summary of server configuration values to a fixed file in the etc folder
 * under the catalina.home directory, but only for the fresh install, reconfiguration and upgrade
 * use cases. The directory is resolved once in a static block, and each instance fixes its target
 * and backup paths when it is created. save first moves any existing summary aside under a temp
 * name and then writes the new file. It deletes that backup on success, or moves it back on
 * failure. Callers key their values by the localized label constants, which are also printed as
 * the labels.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.AutoClose;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationSummaryInfo {
    
    /**
     * Resource bundle from which every label constant below is read once, at class load; the same
     * label strings serve as the map keys callers must use when calling save.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.util.util");
    
    public static final String TITLE = MSG_RES.getString("ConfigSummaryInfo.tileText");
    public static final String SITE_NAME = MSG_RES.getString("ConfigSummaryInfo.lblSiteName");
    public static final String SERVER_NAME = MSG_RES.getString("ConfigSummaryInfo.lblServerName");
    public static final String SERVER_PORT = MSG_RES.getString("ConfigSummaryInfo.lblServerPort");
    public static final String WEB_CONSOLE_PORT = MSG_RES.getString("ConfigSummaryInfo.lblRemotePort");
    public static final String CLIENT_COMMUNICATION_PORT = MSG_RES.getString("ConfigSummaryInfo.lblWebserverPort");
    public static final String CLIENT_COMMUNICATION_PORT_HTTPS = MSG_RES.getString("ConfigSummaryInfo.lblWebserverPortHttps");
    public static final String RMM_WEBSERVICE_PORT = MSG_RES.getString("ConfigSummaryInfo.lblRmmWebServicesPort");
    public static final String PROCESS_LAUNCHER_PORT = MSG_RES.getString("ConfigSummaryInfo.lblLaunchServicePort");
    public static final String SERVER_CONTROL_PORT = MSG_RES.getString("ConfigSummaryInfo.lblServerControlPort");
    public static final String REPORTING_PORT = MSG_RES.getString("ConfigSummaryInfo.lblConsoleReportingHTTPSPort");
    public static final String DATABASE_TYPE = MSG_RES.getString("ConfigSummaryInfo.lblDatabaseType");
    public static final String DATABASE_TYPE_EMBEDDED = MSG_RES.getString("SMBWizard.Embedded");
    public static final String DATABASE_TYPE_SQL = MSG_RES.getString("SMBWizard.MSSQL");
    public static final String DATABASE_NAME = MSG_RES.getString("ConfigSummaryInfo.lblDatabaseName");
    public static final String USER_NAME = MSG_RES.getString("ConfigSummaryInfo.lblAdminUser");
    public static final String EMAIL_ADDRESS = MSG_RES.getString("ConfigSummaryInfo.lblAdminEmail");
    
    /**
     * File names joined to the etc directory to form the summary path and the backup path used
     * while a new summary is being written.
     */
    public static final String SEPM_CONFIG_SUMMARY_INFO_FILE = "SEPMConfigurationSummaryInfo.txt";
    public static final String SEPM_CONFIG_SUMMARY_INFO_FILE_TEMP = "SEPMConfigurationSummaryInfo-temp.txt";
    
    private static String serverHome = null;
    /**
     * Directory holding the summary; it stays null when catalina.home is missing or empty, and in
     * that case the static block only prints a console message.
     */
    private static String sepmConfigSummaryInfoFilePath = null;
    
    static {
        serverHome = System.getProperty("catalina.home");
        
        // An empty property value is treated the same as an absent one.
        if(serverHome != null && serverHome.length() != 0) {
            sepmConfigSummaryInfoFilePath = serverHome + File.separator + "etc";
        }
        else {
            System.out.println("ConfigurationSummaryInfo> Missing system property. Invalid server home. serverHome: " + serverHome);
        }
    }
    
    /**
     * Kind of configuration change being recorded; save writes a file only for FRESH_INSTALL,
     * RECONFIG and UPGRADE, and each constant's number is available through getValue.
     */
    public enum CONFIG_CHANGE_USECASE {
        UNKNOWN(0), 
        FRESH_INSTALL(1), 
        RECONFIG(2),
        ADD_SERVER(3),
        ADD_SITE(4),
        UPGRADE(5);
        
        private final int value;
        private CONFIG_CHANGE_USECASE(int inValue) {
            value =inValue;
        }

        public int getValue() {
            return value;
        }
    }
    
    private CONFIG_CHANGE_USECASE configChangeUseCase;
    /**
     * Per-instance lookup from use case to the English name printed in save's first log line,
     * filled in the constructor with one entry for each of the six constants.
     */
    private Map<CONFIG_CHANGE_USECASE, String> configChangeUseCaseMap = new HashMap<CONFIG_CHANGE_USECASE, String>();
    private static final String UNKNOWN_USE_CASE = "Unknown";
    private static final String FRESH_INSTALL_USE_CASE = "Fresh Install";
    private static final String RECONFIG_USE_CASE = "Reconfig";
    private static final String ADD_SERVER_USE_CASE = "Add Server";
    private static final String ADD_SITE_USE_CASE = "Add Site";
    private static final String UPGRADE_USE_CASE = "Upgrade";
    
    /**
     * Both paths are built when the instance is created, from the directory the static block
     * resolved, so later changes to catalina.home have no effect on them.
     */
    private final String originalFile = sepmConfigSummaryInfoFilePath + File.separator + SEPM_CONFIG_SUMMARY_INFO_FILE;
    private final String renamedFile = sepmConfigSummaryInfoFilePath + File.separator + SEPM_CONFIG_SUMMARY_INFO_FILE_TEMP;
    
    /**
     * useCase is stored as given; with a null use case, save throws inside its try, logs the error
     * and returns false.
     */
    public ConfigurationSummaryInfo(CONFIG_CHANGE_USECASE useCase) {
        configChangeUseCaseMap.put(CONFIG_CHANGE_USECASE.UNKNOWN, UNKNOWN_USE_CASE);
        configChangeUseCaseMap.put(CONFIG_CHANGE_USECASE.FRESH_INSTALL, FRESH_INSTALL_USE_CASE);
        configChangeUseCaseMap.put(CONFIG_CHANGE_USECASE.ADD_SERVER, ADD_SERVER_USE_CASE);
        configChangeUseCaseMap.put(CONFIG_CHANGE_USECASE.ADD_SITE, ADD_SITE_USE_CASE);
        configChangeUseCaseMap.put(CONFIG_CHANGE_USECASE.RECONFIG, RECONFIG_USE_CASE);
        configChangeUseCaseMap.put(CONFIG_CHANGE_USECASE.UPGRADE, UPGRADE_USE_CASE);
        
        configChangeUseCase = useCase;
    }
    
    /**
     * Returns true only when the use case allows a write and the new file was written and flushed;
     * other use cases return false without writing, and exceptions are logged, never rethrown.
     */
    public boolean save(HashMap<String, String> configurationInfo) {
        boolean success = false;
        
        try {
            System.out.println("ConfigurationSummaryInfo> save>> Configuration change use case = " + configChangeUseCaseMap.get(configChangeUseCase));
            if(configChangeUseCase.equals(CONFIG_CHANGE_USECASE.FRESH_INSTALL) 
                    || configChangeUseCase.equals(CONFIG_CHANGE_USECASE.RECONFIG)
                    || configChangeUseCase.equals(CONFIG_CHANGE_USECASE.UPGRADE)) 
            {
                // Moves the current summary aside as a backup; the result is ignored, so on a
                // first install with no summary yet the rename just fails and the write still goes
                // ahead.
                renameExistingFile(originalFile, renamedFile);
                success = writeConfigSummary(configurationInfo, originalFile, renamedFile);
            }
        }
        catch(Throwable t) {
            System.out.println("ConfigurationSummaryInfo> save>> Failed to write SEPM configuration details summary. Error: " + t.getMessage());
            t.printStackTrace();
        }
        finally {
            // After a successful write the backup is no longer needed; when success is false,
            // including use cases that skipped the write, any backup file found is renamed back
            // over the original path.
            if(success) {
                try {
                    File newFile = new File(renamedFile); // remove the renamed file
                    // A failed delete only logs false and does not change the returned result.
                    boolean deleted = newFile.delete();
                    System.out.println("ConfigurationSummaryInfo> save>> Deleting temp file. Is deleted? " + deleted);
                }
                catch(Throwable t) {
                    System.out.println("ConfigurationSummaryInfo> save>> Failed to delete temp file. Error: " + t.getMessage());
                    t.printStackTrace();
                }
            }
            else if(new File(renamedFile).exists()) {
                // rename back the file to original
                renameExistingFile(renamedFile, originalFile);
            }
        }
        
        return success;
    }
    
    // check if original file exits
    public boolean isSummaryFileExitsing() {
        // Checks the target path itself, not the backup, so during save it reports false between
        // the rename and the write.
        return (new File(originalFile)).exists();
    }
    
    /**
     * Path of the backup file that save creates by renaming and then removes or renames back in
     * its finally block.
     */
    public String getRenamedFileName() {
        return renamedFile;
    }
    
    /**
     * Builds the whole summary in memory and writes it with one call, encoded as UTF-8;
     * FileOutputStream replaces any file already at fileName. The title and a dashed rule come
     * first, then one line for each known label present in the map, in the fixed order below, and
     * other keys are ignored. For example, a map holding only SERVER_NAME gives three lines:
     * title, rule, then the server name label, padding spaces, a colon and the value.
     */
    private boolean writeConfigSummary(HashMap<String, String> configurationInfo, String fileName, String renamedFileName) {
        boolean success = false;
        
        // The writer chain is closed by try-with-resources when the block ends, whether writing
        // succeeded or threw.
        try(AutoClose<Writer> fileWriter = IOUtilities.getAutoCloseWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName)), "UTF-8")))) {
            // Uses the platform line separator, so the file ends its lines with CRLF on Windows
            // and LF elsewhere.
            String lineSeparator = System.getProperty("line.separator");
            
            StringBuilder buffer = new StringBuilder();
            buffer.append(TITLE);
            buffer.append(lineSeparator);
            buffer.append("----------------------------------------------------------------");
            
            // Each entry starts with a separator, so the text never ends with one; the spaces
            // after each label line up the colons for these label texts, and a value stored as
            // null prints as the text null.
            if(configurationInfo.containsKey(SITE_NAME)) {
                buffer.append(lineSeparator);
                buffer.append(SITE_NAME + "                              : ");
                buffer.append(configurationInfo.get(SITE_NAME));
            }
            if(configurationInfo.containsKey(SERVER_NAME)) {
                buffer.append(lineSeparator);
                buffer.append(SERVER_NAME + "                            : ");
                buffer.append(configurationInfo.get(SERVER_NAME));
            }
            if(configurationInfo.containsKey(SERVER_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(SERVER_PORT + "                            : ");
                buffer.append(configurationInfo.get(SERVER_PORT));
            }
            if(configurationInfo.containsKey(WEB_CONSOLE_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(WEB_CONSOLE_PORT + "                       : ");
                buffer.append(configurationInfo.get(WEB_CONSOLE_PORT));
            }
            if(configurationInfo.containsKey(CLIENT_COMMUNICATION_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(CLIENT_COMMUNICATION_PORT + "      : ");
                buffer.append(configurationInfo.get(CLIENT_COMMUNICATION_PORT));
            }
            if(configurationInfo.containsKey(CLIENT_COMMUNICATION_PORT_HTTPS)) {
                buffer.append(lineSeparator);
                buffer.append(CLIENT_COMMUNICATION_PORT_HTTPS + "     : ");
                buffer.append(configurationInfo.get(CLIENT_COMMUNICATION_PORT_HTTPS));
            }
            if(configurationInfo.containsKey(RMM_WEBSERVICE_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(RMM_WEBSERVICE_PORT + "    : ");
                buffer.append(configurationInfo.get(RMM_WEBSERVICE_PORT));
            }
            if(configurationInfo.containsKey(PROCESS_LAUNCHER_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(PROCESS_LAUNCHER_PORT + "                  : ");
                buffer.append(configurationInfo.get(PROCESS_LAUNCHER_PORT));
            }
            if(configurationInfo.containsKey(SERVER_CONTROL_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(SERVER_CONTROL_PORT + "                    : ");
                buffer.append(configurationInfo.get(SERVER_CONTROL_PORT));
            }
            if(configurationInfo.containsKey(REPORTING_PORT)) {
                buffer.append(lineSeparator);
                buffer.append(REPORTING_PORT + "                         : ");
                buffer.append(configurationInfo.get(REPORTING_PORT));
            }
            if(configurationInfo.containsKey(DATABASE_TYPE)) {
                buffer.append(lineSeparator);
                buffer.append(DATABASE_TYPE + "                          : ");
                buffer.append(configurationInfo.get(DATABASE_TYPE));
            }
            if(configurationInfo.containsKey(DATABASE_NAME)) {
                buffer.append(lineSeparator);
                buffer.append(DATABASE_NAME + "                          : ");
                buffer.append(configurationInfo.get(DATABASE_NAME));
            }
            if(configurationInfo.containsKey(USER_NAME)) {
                buffer.append(lineSeparator);
                buffer.append(USER_NAME + "                              : ");
                buffer.append(configurationInfo.get(USER_NAME));
            }
            if(configurationInfo.containsKey(EMAIL_ADDRESS)) {
                buffer.append(lineSeparator);
                buffer.append(EMAIL_ADDRESS + "                          : ");
                buffer.append(configurationInfo.get(EMAIL_ADDRESS));
            }
            
            fileWriter.getObject().write(buffer.toString());
            fileWriter.getObject().flush();
            // success is set only after the flush returns; any failure before this leaves it
            // false, and save then restores the backup.
            success = true;
            System.out.println("ConfigurationSummaryInfo> writeConfigSummary>> Written server configuration details into file.");
            
        }
        catch(Throwable t) {
            System.out.println("ConfigurationSummaryInfo> writeConfigSummary>> Failed to write server configuration details into file. Error: " + t.getMessage());
            t.printStackTrace();
        }
        
        return success;
    }
    
    /**
     * Moves oldFileName to newFileName and returns the renameTo result, which is false when the
     * source is missing or the rename is refused; the log line below prints the same message
     * whether or not the rename succeeded.
     */
    private boolean renameExistingFile(String oldFileName, String newFileName) {
        boolean success = false;
        
        try {
            File newFile = new File(newFileName);
            if(newFile.exists()) { // check if file already exists, if so, remove it because c1.renameTo(c2) is not valid if c2 exists.
                boolean deleted = newFile.delete();
                System.out.println("ConfigurationSummaryInfo> renameExistingFile>> File (" + newFileName + ") exists. Is deleted? " + deleted);
            }
            
            // now rename
            File oldFile = new File(oldFileName);
            success = oldFile.renameTo(newFile);
            System.out.println("ConfigurationSummaryInfo> renameExistingFile>> Existing Configuration file renamed.");
        }
        catch(Throwable t) {
            System.out.println("ConfigurationSummaryInfo> renameExistingFile>> Failed to rename existing file. Error: " + t.getMessage());
            t.printStackTrace();
        }
        
        return success;
    }
}
