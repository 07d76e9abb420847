/*
 * Picks up content archives dropped into an incoming folder under the data root and installs each
 * one by running an external installer. run sets up a case-insensitive filter for names ending in
 * .vdb or .jdb and passes it to installRapidResponseContent. For every matching file, that method
 * unzips the archive into a new folder named after the archive plus a timestamp, hands the folder
 * to installContent and empties it afterwards. An archive is deleted only when installContent
 * reports success, so failed archives stay in place and are tried again on a later run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.logging.Level;

public class RapidResponseContentTask extends TimerTask {
    private static final long NO_TIMEOUT = 0;
    private final static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");

    /** The directory holding incoming rapid response content. */
    private final String rrContentDir;
    /**
     * Timestamp for work folder names, to the second: foo.vdb is extracted into foo.vdb followed
     * by a dot and the year-month-day-hour-minute-second stamp, so repeated runs on the same
     * archive use fresh folders.
     */
    final private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public RapidResponseContentTask() {
        rrContentDir = ScmProperties.getDataRoot() + File.separator + "inbox" + File.separator + "content" + File.separator
            + "incoming";
    }

    public void run() {
        // Saved and restored as in LicenseTask, because the Timer thread is shared by all of its
        // scheduled tasks.
        String saveThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("RapidResponseContentTask");
        TaskMonitor.start("RapidResponseContentTask");

        FilenameFilter fileFilter = new FilenameFilter() {
            // Returns true if the file ends with ".vdb" or ".jdb".
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".vdb") || name.toLowerCase().endsWith(".jdb");
            }
        };
        try {
            // Catching Throwable keeps a failure from ending the Timer thread; the failure is
            // logged and recorded with TaskMonitor instead.
            installRapidResponseContent(fileFilter, rrContentDir);
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("RapidResponseContentTask", t);
        } finally {
            TaskMonitor.stop("RapidResponseContentTask");
            Thread.currentThread().setName(saveThreadName);
        }
    }

    /**
     * Install rapid response content.
     * 
     * @param fileFilter
     *            a FilenameFilter.
     * @param dirPath
     *            the directory holding the content archives.
     */
    private void installRapidResponseContent(FilenameFilter fileFilter, String dirPath) {
        File contentDir = new File(dirPath);
        try {
            // A missing path, or one that is not a directory, is not an error; the run simply
            // finds nothing to install.
            if (contentDir.exists() && contentDir.isDirectory()) {
                File[] files = contentDir.listFiles(fileFilter);

                for (int i = 0; i < files.length; i++) {
                    String outboxContentZipFile = files[i].getAbsolutePath();
                    final String workContentDir = outboxContentZipFile + "." + sdf.format(new Date());
                    ServerLogger.debugThreadInfo("Rapid response content will be extracted to the folder of " + workContentDir);
                    // The archive is processed only when createDir returns 0; otherwise it is left
                    // untouched for the next run.
                    int retCode = Utility.createDir(workContentDir);
                    if (retCode == 0) {
                        try {
                            ZipUtil.unzipFile(outboxContentZipFile, workContentDir);
                            // Deletion depends on the installer's result and not just on a
                            // successful unzip, so content that fails to install is retried later.
                            if (installContent(workContentDir)) {
                                Utility.deleteFile(outboxContentZipFile);
                            }
                        } catch (Exception e) {
                            // A failing archive is logged and kept; the remaining archives still run.
                            ServerLogger.log(this, e);
                        } finally {
                            // The extracted folder is emptied whether the install succeeded,
                            // failed or threw, so work folders do not pile up in the incoming
                            // directory.
                            Utility.emptyDir(workContentDir, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors outside a single archive, such as a failed listing, end this run until the
            // next one.
            ServerLogger.debugThreadWarning("installRapidResponseContent(): Exception>> " + e.toString());
        }
    }

    /*
     * Install the Content.
     */
    private boolean installContent(String sourceDir) throws ServerException {
        try {
            // The installer is looked up in the bin folder next to the server home, reached
            // through its parent.
            String devTestPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin";
            String exePath = devTestPath + File.separator + "sesmcontinst.exe";
            File exec = new File(exePath);
            // A missing installer returns false, which keeps the archive for a later run instead
            // of deleting it.
            if (!(exec.exists()) || !exec.isFile()) {
                ServerLogger.debugThreadWarning(exePath + " utility doesn't exists");
                return false;
            }
            // The quoted form is for the log; the installer gets the paths as separate arguments.
            String command = "\"" + exePath + "\" -src " + "\"" + sourceDir + "\"";
            ServerLogger.log(Level.INFO, "RapidResponseContentTask.installContent(): command = " + command);
            int return_code;
            // The arguments go as separate array elements rather than as the quoted string built
            // above, and the bin folder is passed to the call as well.
            return_code = RunCommandHandler.runCommandLine(new String[] {exePath, "-src", sourceDir}, null, devTestPath, null, null);
            // Any nonzero exit code counts as failure: event id 2306 is logged with the localized
            // failure text, while success logs id 2305.
            if (return_code != 0) {
                ServerLogger.logServerSystem(2306, res
                    .getString("RapidResponseContentTask.installFailed"));
                ServerLogger.log(Level.SEVERE,
                    "RapidResponseContentTask.installContent(): Error >> return code = [" + return_code
                        + "] There is error and please check SesmLu.log file for details.");
                return false;
            } else {
                ServerLogger.logServerSystem(2305, res
                    .getString("RapidResponseContentTask.installSuccessed"));
                ServerLogger.log(Level.INFO, "RapidResponseContentTask.installContent(): Info >> return code = ["
                    + return_code + "]\r\n Rapid response content get installed successfully.");
                return true;
            }
        } catch (Throwable t) {
            // Anything thrown while locating or running the installer is logged and treated as
            // failure, so the archive is kept.
            ServerLogger.log(this, t);
        }
        return false;
    }
}
