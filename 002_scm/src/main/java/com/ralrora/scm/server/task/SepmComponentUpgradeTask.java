/*
 * Looks in the server_update folder under the agent data root for files ending "_full.zip", takes
 * the last one in string order, and if its name prefix sorts after the Sequence-Number read from
 * the deployed sepm.war, unzips it and runs the extracted sepm-update.jar in a separate java
 * process. Before that comparison it rewrites any UiAddOnFeatureSet whose SequenceNum does not
 * parse as an integer to the deployed WAR sequence. After the jar runs, a server-api.flg file
 * under the sepm-api instance folder is deleted and the task is rescheduled. The unzip folder,
 * once its path is set, is deleted in finally whether or not the update ran.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.UiAddOnFeatureSet;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerApiPackageUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SepmComponentUpgradeTask extends MonitoredTimerTask {
    private static final int TIMEOUT                = 0;
    private static final int SUCCESS_CODE           = 0;
    /**
     * Read once when the class loads; the update folder and the SEPM_HOME argument are both built
     * from it.
     */
    private static final String DATA_ROOT           = ScmProperties.get("scm.agent.root");
    private static final String DBL_QUOTE           = "\"";
    private static final String SERVER_UPDATE_FOLDER  = DATA_ROOT + File.separator + "server_update";
    /**
     * Captured at class load; prepareExecuteJarCommand reads the same system property again
     * itself.
     */
    private static final String TOMCAT_ROOT         = System.getProperty("catalina.home");       
    
    /*  Checks '..\data\server_update\' folder and unzip the zip file with the highest sequence number
        and then run the sepm-update.jar file
     */
    public void execute() throws Throwable {    
        String destinationFolderforUnzippingFiles = null;
        try {
            File folderPath = new File(SERVER_UPDATE_FOLDER);

            if (folderPath.exists()) {
                ArrayList<String> zipFileList = new ArrayList<String>();
                
                // find all zip
                String[] listFolderContents = folderPath.list();
                if ( (listFolderContents !=null) && (listFolderContents.length > 0) ) {
                    List<String> fileList  = Arrays.asList(listFolderContents);
                    for (String file :  fileList) {
                        // Only names ending "_full.zip" are candidates; any other file or folder
                        // in the update directory is ignored.
                        if(file.endsWith("_full.zip")){
                            zipFileList.add(file);
                        }
                    }
                    
                    // Unzip the latest version
                    if (!zipFileList.isEmpty()) {
                        
                        // Natural string order, so the last entry is the highest by characters,
                        // not by number: "9_full.zip" sorts after "10_full.zip".
                        Collections.sort(zipFileList);
                        
                        // The unzip target is a sibling folder named after the zip without ".zip",
                        // e.g. "120_full.zip" unzips into server_update/120_full.
                        destinationFolderforUnzippingFiles = SERVER_UPDATE_FOLDER + File.separator
                            + zipFileList.get(zipFileList.size()-1).replace(".zip", "");
                        File fileToBeUnzipped = new File(SERVER_UPDATE_FOLDER + File.separator + 
                            zipFileList.get(zipFileList.size()-1));
                        // The sequence is the name part before "_full.zip", e.g. "120" for
                        // "120_full.zip".
                        String zipFileNameSequence = fileToBeUnzipped.getName().
                            substring(0, fileToBeUnzipped.getName().indexOf("_full.zip"));
                        String deployedWarPath = ServerApiPackageUtil.getSepmApiWebappsFolderPath(TOMCAT_ROOT)
                                                + File.separator + "sepm.war";
                        // Null when the WAR cannot be read, which makes acceptZipSequenceNumbers
                        // accept the zip.
                        String currentDeployedSequence = getComponentSequenceFromWAR(deployedWarPath);
                        ServerLogger.debugThreadInfo("Current deployed component sequence:" + currentDeployedSequence);

                        // hack to update SequenceNum to UiAddOnFeatureSet
                        boolean isSeqNumberInt = true;
                        ConfigManager manager = ConfigManager.getConfigManager();
                        TopLevelObject[] topLevelObjectsByType = 
                                manager.getTopLevelObjectsByType("UiAddOnFeatureSet", null);
                        for (TopLevelObject topLevelObj : topLevelObjectsByType) {
                            isSeqNumberInt = true;
                            UiAddOnFeatureSet uiAddOnFeatureSet = (UiAddOnFeatureSet) topLevelObj;
                            ServerLogger.debugThreadInfo("SepmComponentUpgradeTask>>Got UiAddOnFeatureSet: " + uiAddOnFeatureSet.getId());
                            try {
                                // Parsed only to test the format; Integer.parseInt also throws
                                // NumberFormatException for null, so a missing value is replaced
                                // too, possibly with a null deployed sequence.
                                Integer.parseInt(uiAddOnFeatureSet.getSequenceNum());
                            } catch (NumberFormatException numEx) {
                                ServerLogger.debugThreadWarning("SepmComponentUpgradeTask>>Current deployed component SequenceNum is not integer: " + uiAddOnFeatureSet.getSequenceNum());
                                isSeqNumberInt = false;
                            }
                            if (!isSeqNumberInt) {
                                uiAddOnFeatureSet.setSequenceNum(currentDeployedSequence);
                                manager.updateTopLevelObject(uiAddOnFeatureSet, null, null, "Overwrite");
                                ServerLogger.debugThreadInfo("SepmComponentUpgradeTask>>Updated SequenceNum to: " + currentDeployedSequence);
                            }
                        }
                        // hack end
                         
                        if (acceptZipSequenceNumbers(zipFileNameSequence, 
                                    currentDeployedSequence)) {
                            ServerLogger.debugThreadFine("fileToBeUnzipped is:" + fileToBeUnzipped);

                            // When unzipping fails nothing is run, but the target folder is still
                            // removed in finally.
                            if (ZipUtil.unzipFile(fileToBeUnzipped, destinationFolderforUnzippingFiles)) {
                                String serverUpdateJarPath = destinationFolderforUnzippingFiles
                                    + File.separator + "sepm-update.jar";
                                File jarPath = new File(serverUpdateJarPath);
                                // if extracted sepm-update.jar file is there, then:
                                if (jarPath.exists()) {
                                    ServerLogger.debugThreadFine("Found jar:" + serverUpdateJarPath);
                                    String[] command = prepareExecuteJarCommand(serverUpdateJarPath,
                                        destinationFolderforUnzippingFiles);
                                    
                                    // The flag check below runs whatever exit code the jar
                                    // returned.
                                    executeJar(command);

                                    // Check the flg exist or not, if exits delete it and reschedule the task
                                    String tempFilePath = TOMCAT_ROOT + File.separator + "instances"
                                                          + File.separator + "sepm-api"
                                                          + File.separator + "server-api.flg";
                                    File tempFilePathLocation = new File(tempFilePath);
                                    // The task is rescheduled only when the flag file existed and
                                    // was deleted; a failed delete is just logged.
                                    if(tempFilePathLocation.exists()) {
                                        ServerLogger.debugThreadWarning(tempFilePath + " File exits, so rescheduling the SepmComponentUpgradetask");
                                        boolean isFileDeleted = tempFilePathLocation.delete();
                                        // after deleting the file, reschedule the Task
                                        if (isFileDeleted) {
                                            TaskScheduler.rescheduleSepmComponentUpgradeTask();
                                        } else {
                                            ServerLogger.debugThreadWarning("SepmComponentUpgradeTask>>Error Occurred while trying to delete: " + tempFilePath);
                                        }
                                    }
                                } else {
                                    ServerLogger.debugThreadWarning("Not able to find: " + serverUpdateJarPath);
                                }
                            }
                        } else {
                            ServerLogger.debugThreadFine("Skip unzip the latest sequence ZIP: " + fileToBeUnzipped.getName());
                        }
                    }
                }
            }
        } finally {
            // Runs even when an exception escapes above, so a half-extracted folder does not stay
            // in the update directory.
            if (destinationFolderforUnzippingFiles != null && !destinationFolderforUnzippingFiles.isEmpty()){
                IOUtilities.deleteDir(new File(destinationFolderforUnzippingFiles));
            }
        }
    }

    // runs the given command and logs its output
    private boolean executeJar(String[] command) throws Exception {
        // Captures the child process output in memory through buffered streams and returns true
        // only when the exit code equals SUCCESS_CODE.
        try (ByteArrayOutputStream stdout = new ByteArrayOutputStream(1024);
             ByteArrayOutputStream stderr = new ByteArrayOutputStream(1024);
             OutputStream out = new BufferedOutputStream(stdout);
             OutputStream err = new BufferedOutputStream(stderr);) {

            ICommandHandler cmdHandler = new RunCommandHandler(out, err);
            ServerLogger.debugThreadInfo("SepmComponentUpgradeTask> executeJar>> Started at " + new Date().toString());
            
            // TIMEOUT is passed through to the command handler unchanged; null is passed for the
            // two middle arguments.
            int processReturnCode = cmdHandler.run(command, null, null, TIMEOUT);
            ServerLogger.debugThreadInfo("SepmComponentUpgradeTask> executeJar>> Process return code is " + processReturnCode);

            boolean isSucceed = (processReturnCode == SUCCESS_CODE);   
            ServerLogger.debugThreadFine("SepmComponentUpgradeTask> executeJar>> Stdout:\n" + new String(stdout.toByteArray(), "UTF-8"));
            ServerLogger.debugThreadFine("SepmComponentUpgradeTask> executeJar>> Stderr:\n" + new String(stderr.toByteArray(), "UTF-8"));
            ServerLogger.debugThreadInfo("SepmComponentUpgradeTask> executeJar>> Completed at " + new Date().toString());
            return isSucceed;
        }
    }

    // a method to build the command parameter to call sepm-update.jar
    private String[] prepareExecuteJarCommand(String jarPath, String contentFolderRoot) throws IOException {
        String tomcatRoot = System.getProperty("catalina.home");
        String serverPort = ScmProperties.get("scm.rmmwebservices.port");

        File sepmRoot = new File(tomcatRoot + File.separator + "..");
        String jreHome = sepmRoot.getCanonicalPath() + File.separator + "jre11";
        String javaExePath = jreHome + File.separator + "bin" + File.separator + "java" + ".exe";
        ArrayList<String> list = new ArrayList<String>();
        
        // java execution path
        list.add(DBL_QUOTE + javaExePath + DBL_QUOTE);
        
        list.add(DBL_QUOTE + "-Dcatalina.home=" + tomcatRoot + DBL_QUOTE);
        // The native library path lists tomcat's bin folder and the ASA\win64 folder beside
        // tomcat, joined with a semicolon.
        list.add(DBL_QUOTE + "-Djava.library.path=" + tomcatRoot + "\\bin;" + tomcatRoot + "\\..\\ASA\\win64" + DBL_QUOTE);
        list.add(DBL_QUOTE + "-jar" + DBL_QUOTE);
        list.add(DBL_QUOTE + jarPath + DBL_QUOTE);
        // These options follow the jar path, so the java launcher hands them to sepm-update.jar as
        // its program arguments rather than setting JVM properties; path values are additionally
        // wrapped in escaped quotes.
        list.add(DBL_QUOTE + "-DTOMCAT_ROOT=\\" + DBL_QUOTE + tomcatRoot + "\\" + DBL_QUOTE + DBL_QUOTE);
        list.add(DBL_QUOTE + "-DSEPM_HOME=\\" + DBL_QUOTE + DATA_ROOT + "\\" + DBL_QUOTE + DBL_QUOTE);
        list.add(DBL_QUOTE + "-DAPI_SERVER_PORT=" + serverPort + DBL_QUOTE);
        list.add(DBL_QUOTE + "-DJRE_HOME=\\" + DBL_QUOTE + jreHome + "\\" + DBL_QUOTE + DBL_QUOTE);      
        list.add(DBL_QUOTE + "-DJRE_HOME=\\" + DBL_QUOTE + jreHome + "\\" + DBL_QUOTE + DBL_QUOTE);
        list.add(DBL_QUOTE + "-DLAUNCH_SERVICE_PORT=" + ScmProperties.get("sem.launchsrv.tcp.port") + DBL_QUOTE);
        
        // prepare the KCS
        list.add(DBL_QUOTE + "-DPRESHARED_SECRET=" + ScmProperties.get("scm.agent.kcs") + DBL_QUOTE);
        list.add(DBL_QUOTE + "-DCONTENT_ROOT=\\" + DBL_QUOTE + contentFolderRoot + "\\" + DBL_QUOTE + DBL_QUOTE);

        String[] command = list.toArray(new String[list.size()]);
        return command;
    }
    
    /**
     * Accepts when either sequence is empty; otherwise compares as strings, so "120" beats "119",
     * "120" against "120" is rejected, and "99" beats "100" because '9' sorts after '1'.
     */
    private boolean acceptZipSequenceNumbers(String zipSequence, String deployedSequence){
        if(StringUtilities.isEmpty(zipSequence) || StringUtilities.isEmpty(deployedSequence)){
            return true;
        } else {
            return (zipSequence.compareTo(deployedSequence) > 0);
        }
    }

    /**
     * Returns null when reading the "Sequence-Number" entry from the WAR throws IOException; the
     * caller then treats the deployed sequence as unknown.
     */
    private String getComponentSequenceFromWAR(String baseFilePath){
        String retSequenceNum = null;
        try {
            retSequenceNum = ServerApiPackageUtil.getValueFromWar(baseFilePath, "Sequence-Number");
            ServerLogger.debugThreadFine("Load sequence number " + retSequenceNum + " from war " + baseFilePath);
        } catch (IOException ex) {
            ServerLogger.debugThreadWarning("Exception when load component sequence number: "+ex.getMessage());
            retSequenceNum = null;
        }
        return retSequenceNum;
    }
}
