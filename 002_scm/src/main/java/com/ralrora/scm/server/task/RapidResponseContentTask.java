/*
 * Each timer run installs rapid response packages, files ending in .vdb or .jdb, from the incoming
 * content folder. A file is unzipped into a timestamped sibling folder. Once LiveUpdate is idle,
 * an external RapidResponseContent launch is run on that folder, repeating while it returns -4.
 * Afterwards the folder is cleared and the source file is deleted on success or skip, renamed to
 * .err on failure, or left for a later run if the unzip step threw FileNotFoundException. The
 * thread name and TaskMonitor start and stop bracket each run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.rmmutil.EventLoggerUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Installs rapid response content packages (.vdb / .jdb files) found in the
 * incoming content folder of the data root.
 */

public class RapidResponseContentTask extends TimerTask {
  private static MessageResourcesFile res = new MessageResourcesFile(
      "com.ralrora.scm.server.task.task");

  private final String rrContentDir;

  /**
   * Suffix for extraction folders; because it stops at whole seconds, names are unique only across
   * different seconds.
   */
  private final SimpleDateFormat sdf = new SimpleDateFormat(
      "yyyy-MM-dd-HH-mm-ss");

  /**
   * Carries over between files and runs; it is assigned only when the unzip-and-install step
   * finishes or throws FileNotFoundException, and it decides whether a failed file is kept or
   * renamed.
   */
  private boolean fileInUse = false;

  public RapidResponseContentTask() {

    // Resolves to dataRoot/inbox/content/incoming using the platform separator.
    rrContentDir = ScmProperties.getDataRoot() + File.separator + "inbox"
        + File.separator + "content" + File.separator + "incoming";
  }

  public void run() {
    String oldThreadName = Thread.currentThread().getName();
    Thread.currentThread().setName("RapidResponseContentTask");
    TaskMonitor.start("RapidResponseContentTask");

    // The name is lower-cased first, so DEFS.VDB is accepted as well as defs.vdb.
    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".vdb")
            || name.toLowerCase().endsWith(".jdb");
      }
    };

    try {
      // Returning here still runs the finally block, so monitoring is stopped and the thread name
      // restored.
      if (!DbUtil.checkEnoughDatabaseSpace()) {
        ServerLogger.debugThreadSevere("No enough database free space!");
        return;
      }
      installRapidResponseContent(filter, rrContentDir);
    } catch (Throwable t) {
      // Any throwable that reaches here, such as an Error, is logged and recorded as this task's
      // error instead of escaping the timer thread.
      ServerLogger.log(this, t);
      TaskMonitor.setError("RapidResponseContentTask", t);
    } finally {
      TaskMonitor.stop("RapidResponseContentTask");
      Thread.currentThread().setName(oldThreadName);
    }
  }

  private void installRapidResponseContent(FilenameFilter filter,
      String strContentDir) {
    File contentDir = new File(strContentDir);
    try {
      if (contentDir.exists() && contentDir.isDirectory()) {
        // listFiles returns null if the folder cannot be read, which is treated as no files.
        File[] contentFile = contentDir.listFiles(filter);
        if (contentFile != null) {
          for (int i = 0; i < contentFile.length; i++) {
            String filePath = contentFile[i].getAbsolutePath();
            // Example: incoming/a.vdb is extracted to incoming/a.vdb plus a dot and the timestamp;
            // that name no longer ends in .vdb, so the folder is not picked up as content.
            String newDir = filePath + "." + sdf.format(new Date());
            ServerLogger
                .debugThreadInfo("Rapid response content will be extracted to the folder of "
                    + newDir);
            // Any non-zero result from createDir leaves the file untouched for a later run.
            if (Utility.createDir(newDir) == 0) {
              boolean instSucceed = false;
              try {
                try {
                  // A false unzip result keeps instSucceed false, so the file is renamed to .err
                  // below.
                  if (ZipUtil.unzipFile(filePath, newDir)) {
                    instSucceed = safeInstallContent(newDir);
                  }
                  fileInUse = false;
                } catch (FileNotFoundException ex) {
                  ServerLogger
                      .debugThreadInfo("RapidResponseContentTask->installRapidResponseContent-> file is currently in use:"
                          + filePath);
                  fileInUse = true;
                }
              } catch (Throwable e) {
                // On any other throwable the extracted folder is cleared and the file handled as
                // below, then the throwable is rethrown. The outer catch logs it and the remaining
                // files wait for the next run, while an Error goes on to run().
                Utility.emptyDir(newDir, true);

                if (instSucceed) {
                  Utility.deleteFile(filePath);
                } else if (!fileInUse) {
                  String errFile = filePath + ".err";
                  if (!new File(filePath).renameTo(new File(errFile))) {
                    ServerLogger.debugThreadWarning("Failed to rename "
                        + filePath + " to " + errFile + ".");
                  }
                } else {
                  ServerLogger
                      .debugThreadInfo("RapidResponseContentTask->installRapidResponseContent-> file is still in use.  Will retry later:"
                          + filePath);
                }
                throw e;
              }
              Utility.emptyDir(newDir, true);
              // A skipped install counts as success here, since safeInstallContent returns true
              // for both.
              if (instSucceed) {
                Utility.deleteFile(filePath);
              } else {
                if (!fileInUse) {
                  // The .err suffix takes the file out of the filter, so it is not retried.
                  String errFile = filePath + ".err";
                  if (!new File(filePath).renameTo(new File(errFile))) {
                    ServerLogger.debugThreadWarning("Failed to rename "
                        + filePath + " to " + errFile + ".");
                  }
                } else {
                  ServerLogger
                      .debugThreadInfo("RapidResponseContentTask->installRapidResponseContent-> file is still in use.  Will retry later:"
                          + filePath);
                }
              }
            }

          }
        }
      }
    } catch (RuntimeException ex) {
      ServerLogger
          .debugThreadWarning("installRapidResponseContent(): RuntimeException>> "
              + ex.toString());
      ServerLogger.log(ex);
    } catch (Exception ex) {
      ServerLogger
          .debugThreadWarning("installRapidResponseContent(): Exception>> "
              + ex.toString());
      ServerLogger.log(ex);
    }
  }

  /**
   * Polls once a minute with no upper bound while LiveUpdate runs on this site or its process is
   * up; interrupts are swallowed and polling continues.
   */
  private void waitUntilLUIsNotRunning() throws ServerException {

    ServerLogger.debugThreadInfo("waitForLUBecomeIdle(): Begin.");

    while (LuServerUtility.isLURunningOnThisSite()
        || LuServerUtility.isLiveUpdateProcessRunning()) {
      try {
        ServerLogger.debugThreadInfo("LiveUpdate is running on this site. "
                + "Wait one minute to retry.");

        Thread.sleep(60000L);

      } catch (InterruptedException ie) {
        ;// no need to do anything
      }
    }

    ServerLogger.debugThreadInfo("waitForLUBecomeIdle(): End.");
  }

  private boolean safeInstallContent(String contentDir) throws ServerException {

    int ret = -1;
    // Waits for LiveUpdate before every attempt and tries again only on -4; any other code ends
    // the loop.
    do {
      waitUntilLUIsNotRunning();

      ret = installContent(contentDir);
    } while (ret == -4);

    String msg;
    // 0 is logged as success, -2 as skipped, and every other code as failure plus an event-log
    // entry, whose own failure is only logged.
    if (ret == 0) {
      msg = res.getString("RapidResponseContentTask.installSuccessed");
      ServerLogger.logServerSystem(2305,
          msg);
    } else if (ret == -2) {
      msg = res.getString("RapidResponseContentTask.installSkipped");
      ServerLogger.logServerSystem(2307, msg);

    } else {
      msg = res.getString("RapidResponseContentTask.installFailed");
      ServerLogger.logServerSystem(2306, msg);
      
      try {
        EventLoggerUtil.getInstance().logLucontentInstallFailed();
      }
      catch (Exception ex) {
        ServerLogger.log(this, ex);
      }
    }
    // True for 0 and -2, which lets the caller delete the source file.
    return (ret == 0 || ret == -2);

  }

  private int installContent(String contentDir) throws ServerException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    try {
      List<String> args=new ArrayList<String>();
      args.add("-src");
      args.add(contentDir);

      // The launcher's return code is passed back unchanged; any throwable instead yields -1,
      // which counts as failure and is not retried.
      int ret = SemLaunchService.getInstance().execute("RapidResponseContent", args);
      
      if (ret != 0) {
        ServerLogger.log(Level.SEVERE, "RapidResponseContentTask.installContent(): Error >> "
            + "return code = ["
            + ret
            + "] "
            + "There is an error and please check SesmLu.log file for details.");
        ServerLogger.log(Level.SEVERE, "command output:\r\n" + out);
        ServerLogger.log(Level.SEVERE, "command error output:\r\n" + err);
      } else {
        ServerLogger
            .debugThreadInfo("RapidResponseContentTask.installContent(): Info >>"
                + " return code = ["
                + ret
                + "]\r\n"
                + " Rapid response content got installed successfully.");
        ServerLogger.debugThreadInfo("command output:\r\n" + out);
        ServerLogger.debugThreadInfo("command error output:\r\n" + err);
      }

      return ret;
    } catch (Throwable t) {
      ServerLogger.log(this, t);
    } finally {
      IOUtilities.closeOutputStream(out);
      IOUtilities.closeOutputStream(err);
    }
    return -1;
  }
}
