/*
 * Runs the external LuCatalog.exe tool to update or clean up LiveUpdate registrations. doUpdate
 * and doCleanup build the command-line switches and pass them to run. run starts the tool through
 * SemLaunchService during normal operation, or as a direct child process while the system is
 * installing or upgrading. It then turns the exit code into a log message and a boolean result.
 * Only exit code 0 sets the IISCacheTask legacy-moniker flag. Callers reach the tool through the
 * shared instance, which setInstance can replace.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.server.task.IISCacheTask;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

public class LuCatalogExe {
    /**
     * Built from the catalina.home system property when each instance is created. Only the
     * command-line path uses it.
     */
    String luCatalogExePath = System.getProperty("catalina.home") + File.separator+".."+File.separator+"bin"+File.separator+"LuCatalog.exe";
    
    /**
     * Exit codes of the tool: 0 means success, and 1 to 5 each get their own log message in run.
     */
    private static final int LU_CATALOG_SUCCESS = 0;
    private static final int LU_CATALOG_FAIL_CREATE_DM = 1;
    private static final int LU_CATALOG_FAIL_PARSE_XML = 2;
    private static final int LU_CATALOG_FAIL_LU_UPDATE = 3;
    private static final int LU_CATALOG_COMMAND_ERROR = 4;
    private static final int LU_CATALOG_FAIL_LOCK_LU_INVENTORY = 5;
    
    /*LuCatalog Command Line Parameters List*/
    protected static final String PARAM_UPDATE              = "-update";
    protected static final String PARAM_FORCEDUPDATE        = "-forcedupdate";
    protected static final String PARAM_NOLOCK              = "-nolock";
    protected static final String PARAM_CLEANUP             = "-cleanup";
    
    private static LuCatalogExe instance = new LuCatalogExe();
    
    public static LuCatalogExe getInstance(){
        return instance;
    }
    
    /** 
     * Replaces the shared instance, for example with a test double
     * that does not run the actual LuCatalog.exe.
     */
    public static void setInstance(LuCatalogExe _instance){
        instance = _instance;
    }
    

    /**
     * Returns true only when the exit code is 0. On the command-line path it returns false without
     * starting anything if the executable file is missing. Codes outside 0 to 5 match no switch
     * case, so they return false with no log entry.
     */
    public boolean run(String[] argv) throws IOException, InterruptedException {
        int ret = -1;
        boolean success = false;
        
        if (!Utility.isSystemInstallation() && !Utility.isSystemUpgrade()) { // If SESM is not installing and upgrading, use Launch Service to execute LuCatalog.exe
            ServerLogger.log(Level.WARNING,"LuCatalogExe> run>> System is not installing nor upgrading, so execute the LuCatalog.exe by Launch Service."); 
            ret = runLuCatalogByLaunchService(argv);
        } else { //If SESM is installing or upgrading, execute LuCatalog.exe in command line.
            File luCatalogExeFile = new File(luCatalogExePath);
            if(!luCatalogExeFile.exists()){ 
                ServerLogger.log(Level.SEVERE, "LuCatalogExe> run>> LuCatalog.exe does not exist under SESM_INSTALL\\bin directory");
                return false;
            }
            ServerLogger.log(Level.WARNING,"LuCatalogExe> run>> System is installing or upgrading, so execute the LuCatalog.exe in command line.");
            ret = runLuCatalogByCommandLine(argv);
        }
        
        if (ret != LU_CATALOG_SUCCESS) {
            switch (ret) {
                case LU_CATALOG_FAIL_CREATE_DM:
                    ServerLogger.log(Level.SEVERE, "LuCatalogExe> run>>  Fail to create the data manager.");
                    break;
                case LU_CATALOG_FAIL_PARSE_XML:
                    ServerLogger.log(Level.SEVERE, "LuCatalogExe> run>> Fail to parse SESM catalog XML.");
                    break;
                case LU_CATALOG_FAIL_LU_UPDATE:
                    ServerLogger.log(Level.SEVERE, "LuCatalogExe> run>> Fail during LU registration update or cleanup.");
                    break;
                case LU_CATALOG_COMMAND_ERROR:
                    ServerLogger.log(Level.SEVERE, "LuCatalogExe> run>> LuCatalog command line error.");
                    break;
                case LU_CATALOG_FAIL_LOCK_LU_INVENTORY:
                    ServerLogger.log(Level.SEVERE, "LuCatalogExe> run>> LuCatalog failed to lock the LU Inventory.");
                    break;
            }
            //if update failed, do not reset the Symantec legacy mappings.
        } else {
            //reset mappings
            IISCacheTask.setUpdateSecarsLegacyMonikerMap(true);
            success = true;
        }

        return success;
    }
    
    private int runLuCatalogByLaunchService(String[] argv) throws IOException {
        // The value from SemLaunchService is treated as the tool's exit code, with the same
        // meanings as the command-line path.
        return SemLaunchService.getInstance().execute("LuCatalog",Arrays.asList(argv));
    }
    
    private int runLuCatalogByCommandLine(String[] argv) throws IOException, InterruptedException {
        // Puts the executable path first, followed by the switches. For example, {"-update",
        // "-nolock"} becomes {path, "-update", "-nolock"}.
        String[] cmd = new String[argv.length+1];
        cmd[0] = luCatalogExePath;
        int i = 1;
        for (String arg : argv) {
            cmd[i++] = arg;
        }

        Process p = null;
        BufferedReader reader = null;
        try {
            // Merges stderr into stdout so that one reader drains all output. Reading to end of
            // stream before waitFor keeps the child from stalling on a full output pipe.
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));  
            String line = null;
            while ((line = reader.readLine()) != null)  
            {  
                System.out.println(line);
                ServerLogger.log(Level.INFO, "LuCatalogExe> run>> "+ line);
            }  
            IOUtilities.closeReader(reader);
            return p.waitFor();
        } finally {
            IOUtilities.closeReader(reader);
            // Runs even when reading or waiting throws, so the reader is closed and the process is
            // handed to RunCommandHandler on every path.
            RunCommandHandler.getInstance().closeProcess(p);
        }
    }

    /**
     * force chooses "-forcedupdate" over "-update", and lockLU false adds "-nolock". For example,
     * doUpdate(false, false) runs with {"-update", "-nolock"}.
     */
    public boolean doUpdate(boolean force, boolean lockLU) throws IOException, InterruptedException {
        List<String> param = new ArrayList<String>(1);
        if (force) {
            param.add(PARAM_FORCEDUPDATE);
        } else {
            param.add(PARAM_UPDATE);
        }
        
        if (!lockLU) {
            param.add(PARAM_NOLOCK);
        }
        return run(param.toArray(new String[] {}));
    }
    
    /**
     * Cleanup always runs with "-nolock".
     */
    public boolean doCleanup() throws IOException, InterruptedException {
        List<String> param = new ArrayList<String>(1);
        param.add(PARAM_CLEANUP);
        param.add(PARAM_NOLOCK);
        return run(param.toArray(new String[] {}));
    }
}
