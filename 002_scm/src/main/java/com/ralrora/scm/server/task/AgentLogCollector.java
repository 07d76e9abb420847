/*
 * Periodic task that drains agent log inbox folders under the data root into the database. For
 * each of eight inboxes, collectLogs lists up to a capped number of .dat files and enumerateInbox
 * sorts them by time. Ordinary files are concatenated into temp files of at least a configured
 * size, and each combined or excluded file goes to a pool of worker threads; each ExecutorTask
 * passes its file to a log handler. Source files are deleted, or renamed to .bak while
 * troubleshooting, once copied. Failures become .err, except deadlocks, timeouts or an unwashed
 * USN, which leave the file for the next run. The static readFailureRetrySet makes cleanup leave
 * alone files that could not be read, and execute clears it after each run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.logreader.sep.LogHandler;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.util.ExecutionPool;
import com.ralrora.scm.server.util.ReplicationUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class AgentLogCollector extends MonitoredTimerTask
{
    public static final String APPENDED_FILE_EXTENSION = ".tmp.dat";
    /**
     * Paired by index with LOG_TYPES: LOGS[i] is a folder relative to the data root and
     * LOG_TYPES[i] is the log type passed to the handler for it; collectLogs relies on both having
     * the same eight entries.
     */
    protected static final String LOGS[];

    static {
        LOGS = (new String[] {
            "/inbox/log/client", "/inbox/log/system", "/inbox/log/packets", "/inbox/log/behavior", "/inbox/enflog/client",
            "/inbox/enflog/system", "/inbox/enflog/traffic", "/inbox/enflog/enforcer"
        });
    }

    protected static final int LOG_TYPES[] = {
        104, 201, 204, 205, 302, 301, 303, 105
    };

    /**
     * Returns -1 for an out-of-range index instead of throwing; with eight entries, index 0 gives
     * 104 and index 8 gives -1.
     */
    public static int getLOG_TYPESByIndex(int index) {
        int length = getLOG_TYPESLength();
        if ((index < 0) || (index > length - 1)) {
            return -1;
        } else {
            return LOG_TYPES[index];
        }
    }

    public static int getLOG_TYPESLength() {
        return LOG_TYPES.length;
    }

    //Defines the minimum file size for bcp to temp folder for database update
    protected long m_cfg_bcp_temp_file_size_min = 20971520L;//20M
    /**
     * Default number of worker threads per inbox, overridable by
     * scm.log.agent.batch.executor.count; also used as the initial capacity of the retry set.
     */
    protected static final int DEFAULT_AGENT_LOG_BATCH_EXECTUTOR_COUNT = 2;

    /**
     * One shared generator names every combined temp file, so successive temp files in the same
     * folder get distinct names.
     */
    private static GUIDGenerator guidGenerator = GUIDGenerator.getInstance();

    protected DbHelper m_helper = null;

    protected String m_cfg_troubleshoot = "";
    protected String m_cfg_perfTroubleshoot = "0";

    /**
     * Holds source files that append could not read or open; cleanLogDATFile leaves these in place
     * so a later run lists them again, and execute empties the set when each run ends.
     */
    protected static Set<File> readFailureRetrySet = new HashSet<File>(DEFAULT_AGENT_LOG_BATCH_EXECTUTOR_COUNT);

    /**
     * Folder whose listing is capped at the configured maximum file count.
     */
    protected static class LogFileFolder extends File
    {
        private static final long serialVersionUID = 1L;

        public LogFileFolder(String filePath) {
            super(filePath);
        }

        /**
         * Stops once maxFilesAllowed names have passed the filter, so a large inbox is drained in
         * slices over several runs; rejected names do not count. For example, with a cap of 1000
         * and 1500 .dat files, the first 1000 accepted in list() order are returned. Null from
         * list() (not a directory or an I/O error) is passed on as null. Entries are LogFile so
         * sorting reads each timestamp only once.
         */
        public File[] listFiles(FilenameFilter filenamefilter) {
            String as[] = list();
            if(as == null) {
                return null;
            }
            int count = 0;
            int maxFilesAllowed = ScmProperties.getMaxFileListing();
            ArrayList<File> collection = new ArrayList<File>();
            for(int i = 0; i < as.length; i++) {
                if(count >= maxFilesAllowed) {
                    break;
                }
                if(filenamefilter == null || filenamefilter.accept(this, as[i])) {
                    collection.add(new LogFile(this, as[i]));
                    count++;
                }
            }
            return (File[])collection.toArray(new File[collection.size()]);
        }
    }

    /**
     * File that caches its last modified time after the first lookup.
     */
    protected static class LogFile extends File{
        private static final long serialVersionUID = 1L;

        /**
         * -1 means not read yet; after the first call the cached value is returned even if the
         * file changes or disappears.
         */
        private long logLastModified = -1L;

        public LogFile(File parent, String child) {
            super(parent, child);
        }

        /**
         * Delegates to File, so a LogFile equals a plain File with the same path, which lets
         * readFailureRetrySet lookups match either kind.
         */
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        public int hashCode() {
            return super.hashCode();
        }

        public long lastModified() {
            if (logLastModified < 0)
                logLastModified = super.lastModified();
            return logLastModified;
        }
    }

    /**
     * Temp file that collects the bytes of several inbox files through one output stream kept open
     * between appends; list records each source handed to append that was not skipped as
     * unreadable.
     */
    @SuppressWarnings("unused")
    protected static class AppendableFile extends File{
        private static final long serialVersionUID = 1L;

        private List<File> list = new ArrayList<File>();

        public AppendableFile(File parent, String child) {
            super(parent, child);
        }

        public List<File> getList() {
            return list;
        }

        /**
         * Null whenever the stream is closed; append opens it lazily in append mode, so the file
         * only appears on disk after the first append.
         */
        private transient FileOutputStream outFile = null;
        /**
         * Modification time of the last source copied in; close stamps it on the temp file, and 0
         * means nothing was copied, so no stamp is set.
         */
        private long lastModifiedTime = 0L;

        /**
         * Forces written data to disk, closes the stream and then sets the timestamp, since writes
         * after setLastModified would overwrite it; a second call finds outFile null and does
         * nothing.
         */
        public void close() {
            if (outFile != null) {
                try {
                    outFile.getChannel().force(true);
                } catch (IOException e) {
                    ServerLogger.log(e);
                }
                IOUtilities.closeOutputStream (outFile);
                outFile = null;

                if (lastModifiedTime > 0) {
                    if (!setLastModified(lastModifiedTime))
                        ServerLogger.debugLog("fail to set teh last modified time");
                }
            }
        }

        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        public int hashCode() {
            return super.hashCode();
        }

        /**
         * delete, deleteOnExit and renameTo all close first so the open stream is released before
         * the file is removed or moved.
         */
        public boolean delete() {
            close();
            return super.delete();
        }

        public void deleteOnExit() {
            close();
            super.deleteOnExit();
        }

        public boolean renameTo(File dest) {
            close();
            return super.renameTo(dest);
        }

        /**
         * Sources that are not regular files or end in .err or .bak are not copied but are still
         * recorded in list. A source that cannot be read, or fails to open, is added to
         * readFailureRetrySet, left out of list, and the method returns. Other IOExceptions reach
         * enumerateInbox. The finally block closes the source and, when asked, the temp file even
         * on those early returns.
         */
        public void append(File appendFile, boolean closeAfterAppend) throws IOException {
            FileInputStream fis = null;
            try {
                if (outFile == null)
                    outFile = new FileOutputStream (this, true);

                FileChannel destChannel = outFile.getChannel ();

                if(isLogDATFile(appendFile)) {
                    if(!appendFile.canRead()) {
                        ServerLogger.debugThreadWarning("DAT file can't be read: " + appendFile.getCanonicalPath());
                        AgentLogCollector.readFailureRetrySet.add(appendFile);
                        return;
                    }
                    fis = new FileInputStream (appendFile);
                    FileChannel readChannel = fis.getChannel ();
                    if (readChannel != null) {
                        // Copies the source from offset 0 for its whole size onto the end of the
                        // temp file's channel.
                        readChannel.transferTo (0, readChannel.size (), destChannel);
                        lastModifiedTime = appendFile.lastModified ();
                    }
                }

                list.add(appendFile);
            } catch(FileNotFoundException fnfe) { // This exception is really FYI. we only skip processing the files that may be currently written into, or locked
                ServerLogger.debugThreadWarning("DAT file couldn't be found: " + appendFile.getCanonicalPath());
                AgentLogCollector.readFailureRetrySet.add(appendFile);
                return;
            } finally {
                IOUtilities.closeInputStream(fis);

                if (closeAfterAppend)
                    close ();
            }
        }
    }

    /**
     * Execution pool that gives each worker thread its own log handler,
     * or the single handler passed in if there is one.
     */
    class LogHandlerExecutionPool extends ExecutionPool
    {
        /**
         * Keyed by worker thread name, so each thread reuses the same LogHandler for every task it
         * runs in this pool.
         */
        protected HashMap<String, ILogHandler> allHandlers = new HashMap<String, ILogHandler>();

        protected ILogHandler handler = null;

        public LogHandlerExecutionPool(int threadCount, ILogHandler handler) {
            super(threadCount);
            this.handler = handler;
        }

        /**
         * When a handler was given at construction, every thread shares it; otherwise a LogHandler
         * is created the first time a thread name is seen.
         */
        public ILogHandler borrowLogHandler(String threadName) {
            if(handler != null) {
                ServerLogger.debugThreadInfo("LogHandlerExecutionPool >> borrowLogHandler, using specifiled single handler!");
                return handler;
            }

            if(allHandlers.get(threadName) == null) {
                allHandlers.put(threadName, new LogHandler(null));
            }
            return allHandlers.get(threadName);
        }

        @Override
        public void exit() throws Exception {
            super.exit();

            if(handler != null) {
                handler.close();
            }

            for(ILogHandler handlerTemp : allHandlers.values()) {
                handlerTemp.close();
            }
        }
    }

    /**
     * Case-insensitive substring test against scm.log.troubleshoot; with "/inbox/log/client"
     * configured, inbox "/INBOX/LOG/CLIENT" matches, and so would "/inbox/log" because it is a
     * substring. When true, cleanLogDATFile renames processed sources to .bak instead of deleting
     * them.
     */
    protected boolean isTroubleshooting(String inbox)
    {
        if ((inbox == null)||(inbox.length() == 0)){
            return false;
        }
        return (m_cfg_troubleshoot.toLowerCase().indexOf(inbox.toLowerCase()) != -1);
    }

    /**
     * When true, bad files are deleted even while troubleshooting, and enumerateInbox submits each
     * file in its own temp file instead of combining.
     */
    protected Boolean m_cfg_excludeBadFilesFromBackup = false;

    public AgentLogCollector()
    {
        // Configuration is read once here; an unparsable scm.bcp.min.file.size leaves the
        // 20971520-byte default in place.
        m_cfg_troubleshoot = ScmProperties.get("scm.log.troubleshoot", "");
        m_cfg_perfTroubleshoot = ScmProperties.get("scm.perf.troubleshoot", "0");
        m_cfg_excludeBadFilesFromBackup =
            ScmProperties.getBoolean("scm.log.excludebadfilesfrombackup", false);
        try
        {
            String minFileSize_str =
                ScmProperties.get("scm.bcp.min.file.size", "20971520");//20M
            m_cfg_bcp_temp_file_size_min = Long.parseLong(minFileSize_str);
        }
        catch(NumberFormatException e)
        {
        }
    }

    /**
     * Truncates d to i decimal places.
     */
    protected double truncateToPrecision(double d, int i)
    {
        // Cast to int truncates toward zero: d=123.4567, i=2 gives 12345.67, then 12345, then
        // 123.45; d=-1.239 gives -1.23.
        int v = (int)(d * Math.pow(10, i));
        return v / Math.pow(10, i);
    }

    /**
     * Lowers this thread's priority for the whole run and restores it in finally. Returns before
     * touching any inbox when the database reports too little space. The helper's deadlock
     * priority is 4 during the run and reset to 0 before the helper is closed.
     */
    @Override
    public void execute() throws Throwable
    {
        // adjust task level to low
        int originalPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        try
        {
            if(!DbUtil.checkEnoughDatabaseSpace()) {
                ServerLogger.debugThreadSevere("No enough database free space!");
                return;
            }

            m_helper = DbHelper.getInstance();
            if(m_helper != null) {
                m_helper.setDeadlockPriority(4);
            }

            // ".tmp.dat" also ends with ".dat", so temp files left by an earlier run are listed
            // too; isExcludedFromCombine sends those through on their own.
            String[] extensions = new String[] { ".dat" };

            collectLogs(extensions);

            if(readFailureRetrySet.size() > 0) {
                ServerLogger.debugThreadInfo("Read failure and re-try file number="+readFailureRetrySet.size());
            }
        } finally {
            readFailureRetrySet.clear();
            try {
                if(m_helper != null) {
                    DbUtil.cleanCache(m_helper.getConnection());
                }
            } catch (SQLException e) {
                ServerLogger.log(e);
            }
            if(m_helper != null) {
                m_helper.setDeadlockPriority(0);
                m_helper.close();
                m_helper = null;
            }
            Thread.currentThread().setPriority(originalPriority);
        }
    }

    /**
     * A failure in one inbox is logged and reported to TaskMonitor, and the loop moves on to the
     * next inbox; a missing or empty folder is skipped.
     */
    protected void collectLogs(String[] extensions)
    {
        for(int i = 0; i < LOGS.length; i++)
        {
            try {
                File[] list = getLogFileList(LOGS[i],extensions);
                if(list == null || list.length == 0) {
                    continue;
                }
                enumerateInbox(LOGS[i], list, LOG_TYPES[i], false);
            } catch(Throwable t) {
                ServerLogger.log(this, t);
                TaskMonitor.setError(getTaskName(), t);
            }
            try {
                Thread.sleep(1L); // allow time for other threads to maybe do a little work
            } catch(Exception ignored) {}
        }
    }

    /**
     * Case-sensitive suffix match, accepting everything when no suffixes are given; with {".dat"},
     * "a.dat" and "x.tmp.dat" pass while "a.DAT" and "a.dat.err" do not.
     */
    private static class LogFileNameFilter implements FilenameFilter {

        private String extensions[] = null;

        public LogFileNameFilter(String[] extensions) {
            this.extensions = extensions;
        }

        @Override
        public boolean accept(File dir, String fileName) {
            if(extensions == null || extensions.length == 0) {
                return true;
            } else {
                for(String s : extensions) {
                    if(fileName.endsWith(s)) {
                        return true;
                    }
                }
            }

            return false;
        }

    }

    /**
     * Builds the path by plain concatenation, relying on each inbox starting with "/"; returns
     * null when the folder is missing or not a directory.
     */
    protected File[] getLogFileList(String inbox, String[] extensions)
    {
        String path = ScmProperties.getDataRoot() + inbox;
        File logFolder = new LogFileFolder(path);
        ServerLogger.debugThreadFine("Searching... " + path);

        if (logFolder.exists() && logFolder.isDirectory()) {

            FilenameFilter filter = new LogFileNameFilter(extensions);
            return logFolder.listFiles(filter);
        } else {
            return null;
        }
    }

    /**
     * Runs the inbox on a one-thread pool that uses lh for every task; a null lh makes the pool
     * create its own handler.
     */
    protected void enumerateInbox(String inbox, File[] list, int logType, boolean bSortDesc, ILogHandler lh) throws Throwable
    {
        enumerateInbox(inbox, list, logType, bSortDesc, new LogHandlerExecutionPool(1, lh));
    }

    /**
     * Uses scm.log.agent.batch.executor.count worker threads, default 2, each with its own
     * handler.
     */
    protected void enumerateInbox(String inbox, File[] list, int logType, boolean bSortDesc) throws Throwable
    {
        int totalHandlerCount = ScmProperties.getInt("scm.log.agent.batch.executor.count", DEFAULT_AGENT_LOG_BATCH_EXECTUTOR_COUNT);
        enumerateInbox(inbox, list, logType, bSortDesc, new LogHandlerExecutionPool(totalHandlerCount, null));
    }

    /**
     * Precondition: list is non-empty, since list[0] supplies the folder where temp files are
     * created. Worked example with a 20 MiB minimum and files of 15, 10, 5 and 8 MiB: the first
     * two are appended with the stream left open; at the third the temp already holds 25 MiB, more
     * than 20, so it is appended, closed and submitted at 30 MiB; the fourth is last and goes out
     * alone as 8 MiB.
     */
    protected void enumerateInbox(String inbox, File[] list, int logType, boolean bSortDesc, LogHandlerExecutionPool executionPool) throws Throwable
    {
        // Process files sorted by time, oldest first unless bSortDesc is set
        ServerLogger.debugThreadWarning(getTaskName()+"--enumerateInbox: loaded files count:"+ list.length+", handler thread count: "+executionPool.getThreadCount());

        File logFolder = list[0].getParentFile();
        String path = logFolder.getAbsolutePath();

        ServerLogger.debugThread(Level.WARNING, "Start sort files: " + path);
        if (bSortDesc) {
            Utility.sortFileByTimeDesc(list);
        } else {
            Utility.sortFileByTime(list);
        }
        ServerLogger.debugThread(Level.WARNING, "End sort files");

        AppendableFile tempDatFile = new AppendableFile(logFolder, guidGenerator.getGUIDString() + APPENDED_FILE_EXTENSION);
        long startTime = System.currentTimeMillis();
        long totalBytes = 0;
        boolean isBadFile = false;

        for(int j = 0; j < list.length; j++)
        {
            if("1".equals(m_cfg_perfTroubleshoot)) {
                ServerLogger.debugThread(Level.WARNING, "Processing... " + list[j]);
            }

            isBadFile = false; // bad file means read fails or IO issues
            // Counts every listed file, excluded ones included, for the throughput figure below.
            totalBytes += list[j].length();
            if (isExcludedFromCombine(list[j])) {
                // Excluded files are processed in place, and the worker task rather than this loop
                // cleans them up.
                executionPool.execute(new ExecutorTask(executionPool, list[j], logType, inbox));
            } else {
                 try {
                    //Combine files into one temp file until it exceeds the minimum size;
                     //the very last file is processed immediately.
                    if( j == list.length - 1 || (tempDatFile.length() > m_cfg_bcp_temp_file_size_min) ||
                            m_cfg_excludeBadFilesFromBackup ) {
                        // The temp length is checked before this append, so a submitted file can
                        // exceed the minimum by up to one source file.
                        tempDatFile.append(list[j], true);
                        executionPool.execute( new ExecutorTask(executionPool, tempDatFile, logType, inbox) );

                        //Reset the appendable file
                        tempDatFile = new AppendableFile(logFolder,
                                guidGenerator.getGUIDString() + APPENDED_FILE_EXTENSION);

                    } else {
                        tempDatFile.append(list[j], false);
                    }
                } catch (IOException e) {
                    ServerLogger.debugThread(Level.WARNING, "IOException["
                    + e.getMessage() + "] for file: " + list[j].getAbsolutePath());
                    ServerLogger.logServerSystem(282,
                                                 e.getMessage(), Level.SEVERE);
                    // If this rename succeeds the old path no longer exists, so the
                    // cleanLogDATFile call in finally does nothing; if it fails, the source is
                    // deleted unless troubleshooting keeps bad files as .bak.
                    if(!list[j].renameTo(new File(list[j].getAbsolutePath() + ".err"))) {
                        ServerLogger.debugLog("Fail to rename to err file " + list[j].getAbsolutePath());
                    }
                    isBadFile = true;
                    ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
                } finally {
                    // Runs right after each append, so once its bytes are in the temp file the
                    // source is deleted or renamed to .bak; unreadable sources are in
                    // readFailureRetrySet and stay put.
                    cleanLogDATFile(inbox, list[j], isBadFile);
                }
            }
        }

        // Submit whatever is still accumulated when the listing ends on an excluded file.
        tempDatFile.close();
        // A temp file exists only if some append opened its stream, so a run whose last file was
        // excluded still submits what was gathered before it, and nothing is submitted when no
        // stream was opened.
        if (tempDatFile.exists()) {
            executionPool.execute(new ExecutorTask(executionPool, tempDatFile, logType, inbox));
        }

        executionPool.exit();

        // Keys are the file names that ExecutorTask recorded for processing failures.
        Set<String> failedFiles = executionPool.getFailedTasks().keySet();
        if(failedFiles.size() > 0) {
            ServerLogger.debugThreadSevere("Done processing inbox: " + path + ", but have exceptions for below files:");
            for(String file:failedFiles) {
                ServerLogger.debugThreadSevere("Failed file: " + file);
            }
        }

        // A 0 ms duration becomes 1 ms; for example, 30720 KB in 12000 ms is 12 seconds and 2560
        // KB/s.
        long totalDuration = Duration.getDuration(startTime);
        if (totalDuration == 0) {
            totalDuration = 1; // avoid div by zero...
        }
        double totalSeconds = totalDuration / 1000.0;
        double kbPerSec = (totalBytes / 1024.0) / totalSeconds;
        ServerLogger.debugThread(Level.WARNING,
                                 "Done processing inbox: " + path + ", totalSeconds:  "
                                 + totalSeconds + ", " + truncateToPrecision(kbPerSec, 2) + " KB/s");
    }

    /**
     * One unit of pool work: a single combined temp file or one excluded inbox file handed to the
     * handler for this thread.
     */
    private class ExecutorTask implements Runnable {
        private LogHandlerExecutionPool pool;

        private File file;
        private int logType;
        private String inbox;

        public ExecutorTask(LogHandlerExecutionPool pool, File file, int logType, String inbox) {
            this.pool = pool;
            this.file = file;
            this.logType = logType;
            this.inbox = inbox;
        }

        /**
         * On success the processed file is deleted, or renamed to .err if deletion fails. Any
         * other failure records the file name in the pool's failed tasks and renames it to .err,
         * except the SQLException cases below that leave the file for the next run; a kept temp
         * file is listed next time and processed alone. endTask is called on every path.
         */
        public void run() {
            String threadName = Thread.currentThread().getName();
            ILogHandler handler = pool.borrowLogHandler(threadName);

            boolean  isBadFile = false;
            boolean isToKeepFileForNextRun = false;

            try {
                long startTimeLocal = System.currentTimeMillis();
                handler.process(file, logType);

                long fileBytesLocal = file.length();

                long durationLocal = Duration.getDuration(startTimeLocal);
                if (durationLocal == 0) {
                    durationLocal = 1; // avoid div by zero...
                }

                // Same throughput formula as enumerateInbox, per file, with the same 1 ms floor.
                double kbPerSecLocal = (fileBytesLocal / 1024.0) / (durationLocal / 1000.0);

                ServerLogger.debugThreadFine("File (roll up): " + file.getPath() + " "
                                + truncateToPrecision(kbPerSecLocal, 2) + " KB/s");

                if (file.exists() && !file.delete()) {
                    ServerLogger.debugThreadWarning("Inbox temp DAT file deletion failed for "
                            + file.toString());
                    if(!file.renameTo(new File(file.getAbsoluteFile() + ".err"))) {
                        ServerLogger.debugThreadWarning("Rename the delete failed teamp DAT file failed.");
                    }
                }
            } catch(ServerException e) {
                pool.addException(e);
                pool.addFailedTask(file.getName());

                if(!file.renameTo(new File(file.getAbsolutePath() + ".err"))) {
                    ServerLogger.debugLog("Fail to rename to err file " + file.getAbsolutePath());
                }
                isBadFile = true;
                ServerLogger.log(this, e);
            }catch (SQLException e) {
                pool.addException(e);
                pool.addFailedTask(file.getName());

                ServerLogger.debugThread(Level.WARNING,"SQLException for file: "
                        + file.getAbsolutePath());

                // Keep the file for the next run if the SEP log's USN is not washed yet
                // or the error is a deadlock or timeout; otherwise mark it as bad.
                if( isUnWashUSNSEPLog(handler)|| isIgnoredSQLException(e, handler)){
                    isToKeepFileForNextRun = true;
                }  else {
                    if(!file.renameTo(new File(file.getAbsolutePath() + ".err"))) {
                        ServerLogger.debugLog("Fail to rename to err file " + file.getAbsolutePath());
                    }
                    isBadFile = true;
                    ServerLogger.log(this, e);
                }
            } catch(Throwable e) {
                pool.addException(new Exception(e));
                pool.addFailedTask(file.getName());

                if(!file.renameTo(new File(file.getAbsolutePath() + ".err"))) {
                    ServerLogger.debugLog("Fail to rename to err file " + file.getAbsolutePath());
                }
                isBadFile = true;
                ServerLogger.log(this, e);
            } finally {
                if(!isToKeepFileForNextRun) {
                    // For a temp file already deleted or renamed this finds no file at the old
                    // path and does nothing; an excluded inbox file left on disk is deleted or
                    // kept as .bak.
                    cleanLogDATFile(inbox, file, isBadFile);
                }
                pool.endTask();
            }
        }
    }

    /**
     * Applies only to handlers that are not LogHandler, whose cases isUnWashUSNSEPLog covers; a
     * deadlock, as judged by DatabaseUtilities, or an SQLTimeoutException keeps the file for
     * another attempt.
     */
    protected boolean isIgnoredSQLException(SQLException e, ILogHandler ih){
        boolean canIgnore=false;
        if (!(ih instanceof LogHandler) ) {
            if (DatabaseUtilities.checkDeadlockSQLException(e, "AgentLogCollector>> enumerateInbox, Exception:" + e.getMessage()) )
              {
                  canIgnore=true;//deadlock file will be kept and process in next round.
                  ServerLogger.log(Level.WARNING, "Deacklock, the file need to be processed again!");
              }else if (e instanceof SQLTimeoutException) {
                  canIgnore=true;//time out file will be kept and process in next round.
                  ServerLogger.log(Level.WARNING, "Time out, the file need to be processed again!");
              }
          }
        return canIgnore;
    }

    /**
     * True only for a LogHandler reporting that its USN has not been washed, in which case the
     * failed file is kept instead of marked bad.
     */
    private boolean isUnWashUSNSEPLog(ILogHandler ih) {
        boolean ret = false;
        if (ih instanceof LogHandler) {
            LogHandler sepLogHandler = (LogHandler) ih;
            ret = !sepLogHandler.isUSNWashed(); 
            if (ret) {
                ServerLogger.debugThreadInfo("SEP DAT log file process failed before USN washed. Kept it for next round process.");
            }
        }
        return ret;
    }

    /**
     * True only for an existing regular file whose name does not end in .err or .bak in any case;
     * a missing file, or "A.DAT.ERR", gives false.
     */
    protected static boolean isLogDATFile(File checkFile) {
        return (checkFile != null && checkFile.isFile()
            && !checkFile.getName().toLowerCase().endsWith(".err")
            && !checkFile.getName().toLowerCase().endsWith(".bak"));
    }

    /**
     * Returns early for non-DAT names and for files in the retry set. Otherwise, while
     * troubleshooting, a good file, or a bad one when bad files are not excluded, is renamed to
     * .bak, and everything else is deleted. With troubleshooting on and exclusion on, a bad file
     * is deleted; with troubleshooting off, every file is deleted.
     */
    protected void cleanLogDATFile(String inbox, File logFile, Boolean isBadFile) {
        if (!isLogDATFile(logFile)) {
            return;
        }
        if(AgentLogCollector.readFailureRetrySet.contains(logFile)) {
            return;
        }
        if (isTroubleshooting(inbox) && (!isBadFile || !m_cfg_excludeBadFilesFromBackup)) {
            if(!logFile.renameTo(new File(logFile.getAbsolutePath() + ".bak"))) {
                ServerLogger.debugThreadWarning("Inbox log file rename to bak file failed:"
                    + logFile.getAbsolutePath());
            }
        } else {
            if (logFile.exists() && !logFile.delete()) {
                ServerLogger.debugThreadWarning("Inbox log file deletion failed:"
                    + logFile.getName());
            }
        }
    }

    /**
     * Verifies if a file is a .file from a replication, or an AV file.
     * Other files should be combined into one big temp .dat file to be processed together.
     *
     * @return <I>true</I> if file is needed to be excluded from collection process
     *         otherwise false.
     */
    protected boolean isExcludedFromCombine(File file) {
        if (null == file) {
            ServerLogger.log(Level.WARNING, "Error during AV record processing: file is null");
            return false;
        }
        String fileName = file.getName();
        // Replication log files are always processed on their own.
        if (ReplicationUtil.isReplicationLogFile(file)) {
            return true;
        }
        if (fileName.endsWith(APPENDED_FILE_EXTENSION)) {
            ServerLogger.debugThreadFine("Excluded from combine: " + file.getAbsolutePath());
            return true;
        }
        // An unreadable entry is renamed to .err but still reported as combinable; append then
        // finds no regular file at the old path, copies nothing, and cleanup skips it.
        if (!file.canRead() || !file.isFile()) {
            if (file.renameTo(new File(file.getAbsolutePath() + ".err"))) {
                ServerLogger.log(Level.WARNING, "Error during AV record processing: file is not readable <"
                    + fileName + ">");
            } else {
                ServerLogger.log(Level.WARNING, "Error during AV record processing: file is not readable <"
                    + fileName + ">, and failed to rename the file...");
            }
            return false;
        }

        // Case-insensitive suffixes; .DAT and every other name fall through to false and are
        // combined.
        String name = fileName.toUpperCase();
        if (name.endsWith(".VIRUSLOG") || name.endsWith(".VIRUSSCANS") || name.endsWith(".SECURITYRISK")) {
            return true;
        }

        if (name.endsWith(".DAT")) {
            return false;
        }
        return false;
    }
}
