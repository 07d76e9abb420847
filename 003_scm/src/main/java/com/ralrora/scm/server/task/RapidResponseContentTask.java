/*
 * Scans the incoming content inbox under the data root for .vdb and .jdb archives and installs
 * each one. For each archive it unzips into a timestamped sibling folder, works out what kind of
 * content the folder holds, waits until LiveUpdate is idle, and launches the external
 * RapidResponseContent program on it. run wraps the work in TaskMonitor bookkeeping and a
 * temporary thread name, and installRapidResponseContent drives the per-archive loop.
 * safeInstallContent repeats the launch and writes system log entries, while getContentType and
 * installContent choose and build the launch arguments. An archive that installs or is skipped is
 * deleted, one that fails is renamed to .err, and one that could not be opened is left for a later
 * run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.rmmutil.EventLoggerUtil;
import com.ralrora.scm.util.FileUtils;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;

public class RapidResponseContentTask extends TimerTask
{
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");
    private final String rrContentDir;
    /**
     * Timestamp suffix for the extraction folder, to the second, so a later attempt on the same
     * archive gets a fresh folder name.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private final static String  JDB_FORMAT = "jdb";
    private final static String  VDB_FORMAT = "vdb";
    private final static String BASH_DAT = "bash.dat";
    private final static String IDS_DAT = "idsdata.dat";
    private final static String CATALOG_DAT = "catalog.dat";
    /**
     * Marker text searched for inside catalog.dat to recognise a reduced AV definition set.
     */
    private final static String AV_REDUCEDDEF_TAG = "DefsType=Core";
    /**
     * Set per archive: true only when unzipping threw FileNotFoundException, and read in the
     * finally block to choose between leaving the archive for a retry and renaming it to .err.
     */
    private boolean fileInUse = false;

    /**
     * Each value maps in installContent to one -type argument: bash, ids, av_reduced_defs or av.
     */
    private enum CONTENT_TYPE {
        AV, BASH, IDS, AV_REDUCED
    }

    public RapidResponseContentTask()
    {
        // Resolves to <dataRoot>/inbox/content/incoming and is fixed when the task is constructed.
        rrContentDir = ScmProperties.getDataRoot() +
                                        File.separator + "inbox" +
                                        File.separator + "content" +
                                        File.separator + "incoming";
    }

    @Override
    public void run()
    {
        // The thread name is restored in finally so the thread running this task does not keep the
        // task's name afterwards.
        final String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("RapidResponseContentTask");
        TaskMonitor.start("RapidResponseContentTask");
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matching is on the lowercased name, so "UPDATE.JDB" is accepted as well as
                // "update.jdb".
                return (name.toLowerCase()).endsWith(".vdb") || (name.toLowerCase()).endsWith(".jdb");
            }
        };
        // Any Throwable is logged and recorded with TaskMonitor here instead of escaping run.
        try {
            installRapidResponseContent(filter, rrContentDir);
        }
        catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("RapidResponseContentTask", t);
        }
        finally {
            TaskMonitor.stop("RapidResponseContentTask");
            Thread.currentThread().setName(oldThreadName);
        }
    }

    private void installRapidResponseContent(FilenameFilter filter, String strContentDir)
    {
         File contentDir = new File(strContentDir);

         try {
            // A missing inbox directory means there is nothing to install, and no error is
            // reported.
            if(contentDir.exists() && contentDir.isDirectory()){
               File[] contentFile = contentDir.listFiles(filter);

               for(int i =0; i < contentFile.length; i++){
                   String filePath = contentFile[i].getAbsolutePath();

                   //Create a new temporary subdirectory where files will be extracted
                   String newDir = filePath + "." + sdf.format(new Date());
                   ServerLogger.debugThreadInfo("Rapid response content will be extracted to the folder of " + newDir);
                   // Only a return of 0 lets the archive proceed; any other value skips it without
                   // touching the archive, so it is seen again on the next run.
                   if(Utility.createDir(newDir) == 0){
                    boolean instSucceed = false;

                    try{
                       // The filter only admits .vdb and .jdb names, so checking for the vdb
                       // suffix is enough to choose between the two formats.
                       String fileFormat = JDB_FORMAT;
                       if (filePath.toLowerCase().endsWith(VDB_FORMAT))
                       {
                           fileFormat = VDB_FORMAT;
                       }

                       //Unzip the zipped files
                       if (ZipUtil.unzipFile(filePath, newDir)){
                           instSucceed = this.safeInstallContent(newDir, fileFormat);
                       }
                       // Cleared after a normal attempt so an earlier archive's in-use flag does
                       // not decide this archive's fate.
                       fileInUse = false;
                    }
                    catch(FileNotFoundException ex){
                        // FileNotFoundException is taken to mean the archive is still locked or
                        // being written, so it is kept rather than marked as failed.
                        ServerLogger.debugThreadInfo("RapidResponseContentTask->installRapidResponseContent-> file is currently in use:" + filePath);
                        fileInUse = true;
                    }
                    finally{
                        //Delete the temp directory
                        Utility.emptyDir(newDir, true);

                        // The extraction folder has already been emptied at this point; the
                        // archive is then deleted on success, renamed to .err on failure so it is
                        // not picked up again, or left untouched while in use.
                        if(instSucceed){
                            Utility.deleteFile(filePath);
                        }
                        else if(!fileInUse){
                            //Rename the failed jdb to *.err
                            String errFile = filePath + ".err";
                            // renameTo reports failure by returning false rather than throwing, so
                            // a failed rename is only logged and the archive stays in place.
                            if(!(new File(filePath)).renameTo(new File(errFile))){
                                ServerLogger.debugThreadWarning("Failed to rename " + filePath + " to " + errFile + ".");
                            }
                        }
                        else{
                            ServerLogger.debugThreadInfo("RapidResponseContentTask->installRapidResponseContent-> file is still in use.  Will retry later:" + filePath);
                        }
                    }
                }
               }//for
            }
         }
         catch(Exception ex) {
             // An exception that escapes the per-archive handling ends the loop, so the remaining
             // archives wait for the next run.
             ServerLogger.debugThreadWarning("installRapidResponseContent(): Exception>> " + ex.toString());
             ServerLogger.log(ex);
         }
    }

    /**
     * Blocks until LiveUpdate is no longer running on this site, checking once a minute.
     * @throws com.ralrora.scm.server.util.ServerException
     */
    private void waitUntilLUIsNotRunning() throws ServerException
    {
        ServerLogger.debugThreadInfo("waitForLUBecomeIdle(): Begin.");

        // Either check reporting LiveUpdate activity keeps the loop waiting, and there is no upper
        // limit on how long it waits.
        while (LuServerUtility.isLURunningOnThisSite()
            || LuServerUtility.isLiveUpdateProcessRunning())
        {
            try
            {
                ServerLogger.debugThreadInfo("LiveUpdate is running on this site. Wait one minute to retry.");
                // Polls once a minute; an interrupt only cuts one sleep short and the loop goes on
                // checking.
                Thread.sleep(60 *1000);
            }
            catch (InterruptedException ignore)
            {

            }
        }
        ServerLogger.debugThreadInfo("waitForLUBecomeIdle(): End.");
    }

    private boolean safeInstallContent(String contentDir, String fileFormat) throws ServerException
   {
        // Each pass detects the content type again and waits for LiveUpdate again, and the launch
        // is repeated for as long as it returns -4.
        int ret = -1;
        do {
            CONTENT_TYPE type = getContentType(contentDir);
            waitUntilLUIsNotRunning();
            ret = installContent(contentDir, fileFormat, type);
        }while(ret == -4);

        // Return code 0 logs event 2305 and -2 logs event 2307; any other code, including -1 from
        // a failed launch, logs event 2306 and an install-failed event.
        if(ret == 0){
            String msg = res.getString("RapidResponseContentTask.installSuccessed");
            ServerLogger.logServerSystem(2305, msg);
        }
        else if (ret == -2)
        {
            String msg = res.getString("RapidResponseContentTask.installSkipped");
            ServerLogger.logServerSystem(2307, msg);
        }
        else{
            String msg = res.getString("RapidResponseContentTask.installFailed");
            ServerLogger.logServerSystem(2306, msg);
            // A failure to record the event is only logged and does not change the result
            // returned.
            try {
                EventLoggerUtil.getInstance().logLucontentInstallFailed();
            }
            catch (Exception ex) {
                ServerLogger.log(this, ex);
            }
        }
        // -2 counts as success here, so the caller deletes a skipped archive instead of renaming
        // it to .err.
        return (ret == 0 || ret == -2);
    }

    /**
     * Perform a detection for the content type
     * @param contentDirPath The directory holding the extracted content
     * @return
     * AV definition set by default
     */
    private CONTENT_TYPE getContentType(final String contentDirPath)
    {
         // An empty path or a missing folder falls back to AV, the same default used at the end.
         if (StringUtilities.isEmpty (contentDirPath))
         {
             return CONTENT_TYPE.AV;
         }
         final File contentDir = new File(contentDirPath);
         if (!contentDir.exists())
         {
             ServerLogger.debugThreadWarning("Failed to find the file: " + contentDirPath);
             return CONTENT_TYPE.AV;
         }
         // Names are lowercased before comparing, so "BASH.DAT" also counts as the bash marker.
         String[] files = contentDir.list(new FilenameFilter() {
             @Override
             public boolean accept(File dir, String name) {
                 return (BASH_DAT.equals(name.toLowerCase())
                           || IDS_DAT.equals(name.toLowerCase()));
             }
         });
         // Only exactly one marker file decides the type; none or both fall through to the
         // catalog.dat check.
         if (files == null || files.length != 1)
         {
             ServerLogger.debugThreadWarning("There multiple idsdata.dat or bash.dat!");
         }
         else
         {
             if (BASH_DAT.equals(files[0].toLowerCase()))
             {
                 return CONTENT_TYPE.BASH;
             }
             else if (IDS_DAT.equals(files[0].toLowerCase()))
             {
                 return CONTENT_TYPE.IDS;
             }
         }
         //Check if it is an AV reduced definition set
         File checkingFile = new File(contentDir, CATALOG_DAT);
         // Only a catalog.dat whose text contains "DefsType=Core" gives AV_REDUCED; a missing,
         // unreadable or untagged catalog leaves the type as AV.
         if (checkingFile.isFile())
         {
             String content;
             try
             {
                 content = FileUtils.readFileToString(checkingFile.getCanonicalPath());
                 if (StringUtilities.isEmpty (content) || content.indexOf(AV_REDUCEDDEF_TAG) < 0)
                 {
                     ServerLogger.debugThreadInfo("File catalog.dat does not contain core definition tag.");
                 }
                 else
                 {
                     return CONTENT_TYPE.AV_REDUCED;
                 }
             }
             catch (IOException e)
             {
                 ServerLogger.debugThreadWarning("File catalog.dat loading problem:" + e.getMessage());
             }
         }
         else
         {
             ServerLogger.debugThreadWarning("File catalog.dat does not exist");
         }
         return CONTENT_TYPE.AV;
    }

    /**
     * Launch exe file RapidResponseContent to import the content
     * @param contentDir The path of this sub-directory contains the content that is extracted from jdb/vdb
     * @param fileFormat  jdb or vdb
     * @param type IDS/AV/BASH/AV_REDUCED
     * @return The return code of RapidResponseContent, or -1 if launching it failed
     */
    private int installContent(final String contentDir, final String fileFormat, CONTENT_TYPE type) throws ServerException
    {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         ByteArrayOutputStream err = new ByteArrayOutputStream();
         try
         {
                // For example, an extracted IDS .vdb produces: -src <contentDir> -format vdb -type
                // ids.
                List<String> args = new ArrayList<String>();
                args.add("-src");
                args.add(contentDir);
                args.add("-format");
                args.add(fileFormat);
                args.add("-type");
                if(CONTENT_TYPE.BASH==type){
                    args.add("bash");
                }
                else if (CONTENT_TYPE.IDS==type)
                {
                    args.add("ids");
                }
                else if (CONTENT_TYPE.AV_REDUCED==type)
                {
                    args.add("av_reduced_defs");
                }
                else{
                    args.add("av");
                }

                // The launcher's return code is passed back unchanged, and safeInstallContent
                // reads 0, -2 and -4 from it.
                int ret = SemLaunchService.getInstance().execute("RapidResponseContent", args);

                if(ret != 0) {
                    ServerLogger.log(Level.SEVERE, "RapidResponseContentTask.installContent(): Error >> "
                        + "return code = [" + ret + "] There is an error and please check SesmLu.log file for details.");
                    ServerLogger.log(Level.SEVERE, "command output:\r\n" + out.toString());
                    ServerLogger.log(Level.SEVERE, "command error output:\r\n" + err.toString());
                }
                else {
                    ServerLogger.debugThreadInfo("RapidResponseContentTask.installContent(): Info >> "
                        + "return code = [" + ret + "]\r\n Rapid response content got installed successfully.");
                    ServerLogger.debugThreadInfo("command output:\r\n" + out.toString());
                    ServerLogger.debugThreadInfo("command error output:\r\n" + err.toString());
                }
                return ret;
         }
         catch (Throwable t)
         {
                // Any Throwable during the launch, including a ServerException, becomes -1, which
                // safeInstallContent treats as a failure.
                ServerLogger.log(this, t);
                return -1;
         }
            finally
            {
                IOUtilities.closeOutputStream(out);
                IOUtilities.closeOutputStream(err);
            }
    }
}
