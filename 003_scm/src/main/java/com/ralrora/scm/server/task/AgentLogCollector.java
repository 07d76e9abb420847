package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.logreader.sep.LogHandler;
import com.ralrora.scm.server.statereader.Duration;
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
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * A utility class that will combine agent log file (*.dat) into
 * bigger chunk and hand it over to log handler to be uploaded
 * to database.
 * Small log files are grouped into an appendable log file according to
 * scm.bcp.min.file.size, default is 20MB.
 */
public class AgentLogCollector extends MonitoredTimerTask {
	public static final String APPENDED_FILE_EXTENSION = ".tmp.dat";
	
	/**
	 * Parallel to LOG_TYPES: the inbox at index i is processed with LOG_TYPES[i], so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] LOGS  = {
		"/inbox/log/client",					"/inbox/log/system",				"/inbox/log/packets",
		"/inbox/log/behavior",					"/inbox/enflog/client",				"/inbox/enflog/system",
		"/inbox/enflog/traffic",				"/inbox/enflog/enforcer"
	};	

	private static final int[] LOG_TYPES = {
		104,							201,						204, 
		205,							302,						301,
		303,							105
	};	
	
	public static int getLOG_TYPESByIndex(int index) {
		int length = AgentLogCollector.getLOG_TYPESLength();
		// Out-of-range indexes return -1 instead of throwing.
		if(index>=0 && index <= length-1)
			return LOG_TYPES[index];
		else
			return -1;
	}

	public static int getLOG_TYPESLength() {
		return LOG_TYPES.length;
	}
	
	/**
	 * 20971520 bytes = 20 * 1024 * 1024, which is 20 MB.
	 */
	protected long m_cfg_bcp_temp_file_size_min = 20971520L;
	
	
	private static GUIDGenerator guidGenerator = GUIDGenerator.getInstance();

	protected DbHelper m_helper = null;
	
	protected String m_cfg_troubleshoot = "";
	protected String m_cfg_perfTroubleshoot = "0";
	/**
	 * Static and shared across instances. Files in this set are skipped by cleanLogDATFile so they
	 * stay for a retry, and execute clears it after every run.
	 */
	private static Set<File> readFailureRetrySet = new HashSet<File>(2);
	protected Boolean m_cfg_excludeBadFilesFromBackup = false;
	
	public AgentLogCollector() {
		m_cfg_troubleshoot = ScmProperties.get("scm.log.troubleshoot", "");
		m_cfg_perfTroubleshoot = ScmProperties.get("scm.perf.troubleshoot", "0");
		m_cfg_excludeBadFilesFromBackup = ScmProperties.getBoolean("scm.log.excludebadfilesfrombackup", false);
		try {
			// A non-numeric value keeps the 20 MB default.
			m_cfg_bcp_temp_file_size_min = Long.parseLong(ScmProperties.get("scm.bcp.min.file.size", "20971520"));
		} catch (NumberFormatException nfe) {}
	}
	
	/**
	 * Collects the agent and enforcer logs from the inbox folders.
	 */
	public void execute() throws Throwable	{
		// first lower our priority
		int originalPriority = Thread.currentThread().getPriority();
		// Restored in the finally block of execute.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		LogHandler lh = null;
		try {
			m_helper = DbHelper.getInstance();
			if (m_helper != null) {
				m_helper.setDeadlockPriority(4); // set the deadlock priority as DEADLOCK_PRIORITY_LOW
			}
			// Use the default configuration.
			lh = new LogHandler(null);

			// handle .dat file (AV agent file extension)
			String[] extensions = new String[] { ".dat" };
			collectLogs(lh, extensions);

			// log how many files could not be read
			if (readFailureRetrySet.size() > 0) {
				ServerLogger.debugThreadInfo("Read failure and re-try file number=" + readFailureRetrySet.size());
			}

		}
		finally {
			// reset the unreadable-file set for the next run
			readFailureRetrySet.clear();

			try {
				if (m_helper != null) {
					DbUtil.cleanCache(m_helper.getConnection());
				}
			}
			catch (SQLException e) {
				ServerLogger.log(e);		
			}
			if(lh != null)
				lh.close();
			
			if (m_helper != null) {
				m_helper.setDeadlockPriority(0); // set the deadlock priority as DEADLOCK_PRIORITY_NORMAL
				m_helper.close();
				m_helper = null;
			}

			Thread.currentThread().setPriority(originalPriority);
		}
	}

	/**
	 * Collects the logs.
	 */
	protected void collectLogs(LogHandler lh, String[] extensions) {
		// list up log file folders under rootFolder
		for (int i=0; i < LOGS.length; i++) {
			// Each inbox is handled separately, so one failing inbox does not stop the others; the
			// error is recorded with TaskMonitor.
			try {
				File[] list = getLogFileList(LOGS[i], extensions);
				if(list == null || list.length == 0)
					continue;

				enumerateInbox(LOGS[i], list, LOG_TYPES[i], false, lh);

			} catch (Throwable t) {
				ServerLogger.log(AgentLogCollector.this, t);
				TaskMonitor.setError(getTaskName(), t);
			}
			
			// yield briefly between inboxes
			try{Thread.sleep(1);}catch(Exception e){}
		}
	}



	/**
	 * Filter the files in the inbox with the specified file extensions.
	 */
	private static class LogFileNameFilter implements FilenameFilter {
		private String[] extensions = null;

		public LogFileNameFilter(String[] extensions) {
			this.extensions = extensions;
		}

		public boolean accept(File dir, String fileName) {
			// fileName contains only the name, not the path
			if (extensions == null || extensions.length == 0) {
				return true;
			}
			for (String extension : extensions) {
				if (fileName.endsWith(extension)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns the list of log files inside the specified folder.
	 */
	protected File[] getLogFileList(String inbox, String[] extensions) {
		String path = ScmProperties.getDataRoot() + inbox;
		File logFolder = new LogFileFolder(path);

		ServerLogger.debugThreadFine("Searching... " + path);
		
		// the folder may not exist (not created) or we may not have permission
		// to read the folder
		if (logFolder.exists() && logFolder.isDirectory()) {
			FilenameFilter filter = new LogFileNameFilter(extensions);
			return logFolder.listFiles(filter);
		}
		return null;
	}

	/**
	 * Enumerates through the inbox and processes each log file and adds
	 * the record in the database base on the log handler.
	 */
	protected void enumerateInbox(String inbox, File[] list, int logType, boolean bSortDesc, ILogHandler lh)
		throws Throwable {
		// get the inbox log folder - use array[0] to get the parent
		File logFolder = list[0].getParentFile();
		String path = logFolder.getAbsolutePath();
		
		ServerLogger.debugThreadFine(getTaskName() + "--enumerateInbox: loaded files count:" + list.length);

		// sort the list by time and combine into bigger chunk
		ServerLogger.debugThread(Level.WARNING, "Start sort files: " + path);
		if (bSortDesc)
			Utility.sortFileByTimeDesc(list);
		else
			Utility.sortFileByTime(list);
		ServerLogger.debugThread(Level.WARNING, "End sort files");

		// The name ends in ".dat", so a temp file left behind is listed in a later run, and
		// isExcludedFromCombine sends it to the handler directly.
		AppendableFile tempDatFile = new AppendableFile(logFolder, guidGenerator.getGUIDString() + APPENDED_FILE_EXTENSION);
		long startTime = System.currentTimeMillis();
		long startTimeTotal = System.currentTimeMillis();
		long totalBytes = 0;

		// process the list
		boolean isBadFile = false;
		boolean isToKeepFileForNextRun = false;
				
		for(int j = 0; j < list.length; j ++ ) {
		    if ("1".equals(m_cfg_perfTroubleshoot)) {
		        ServerLogger.debugThread(Level.WARNING, "Processing... " + list[j]);
		    }
		    
			// Reset for each file because the finally block reads both flags.
			isToKeepFileForNextRun = false;
			isBadFile = false; // first assume not bad file
			
			if(this.isExcludedFromCombine(list[j])) {
				try {
					long startTimeLocal = System.currentTimeMillis();
					// process right now... no combining of these files
					lh.process(list[j], logType);

					// Write the rate at which the file was processed
					long fileBytesLocal = list[j].length();
					totalBytes += fileBytesLocal;
					long durationLocal = Duration.getDuration(startTimeLocal);
					if (durationLocal == 0)
						durationLocal = 1;	// don't divide by zero
					double kbPerSecLocal = (fileBytesLocal / 1024.0) / (durationLocal / 1000.0);
					ServerLogger.debugThreadFine("File (roll up): " + list[j].getPath() + " " + truncateToPrecision(kbPerSecLocal, 2) + " KB/s");
				} catch (ServerException e) {
					// After a successful rename the original path no longer exists, so the
					// cleanLogDATFile call in finally does nothing. If the rename fails, the file
					// is deleted or backed up there.
					if (!list[j].renameTo(new File( list[j].getAbsolutePath() + ".err")))
						ServerLogger.debugLog("Fail to rename to err file " + list[j].getAbsolutePath());
					startTime = System.currentTimeMillis();		// reset
					ServerLogger.log(this, e);
				} catch (SQLException e) {
					startTime = System.currentTimeMillis();		// reset
					ServerLogger.debugThread(Level.WARNING, "SQLException for file: " + list[j].getAbsolutePath());
					if(this.isIgnoredSQLException(e,lh)) {
						isToKeepFileForNextRun = true;
					} else {
						if (!list[j].renameTo(new File( list[j].getAbsolutePath() + ".err")))
							ServerLogger.debugLog("Fail to rename to err file " + list[j].getAbsolutePath());
						// Rethrowing ends this inbox. collectLogs catches the error and moves on
						// to the next inbox, so the remaining files wait for the next run.
						throw e;
					}
				} finally {
					// remove the unused log files
					if(!isToKeepFileForNextRun) {
						this.cleanLogDATFile(inbox, list[j], isBadFile);
					}
				}
			} else {
				try {
					// append AV log
					if( j != list.length-1 &&
						tempDatFile.length() <= this.m_cfg_bcp_temp_file_size_min &&
						!m_cfg_excludeBadFilesFromBackup) {
						// Each source file is handed to cleanLogDATFile right after it is
						// appended, before the chunk is processed, so from here on the temp file
						// holds the only copy of its data.
						tempDatFile.append(list[j], false);
					} else {
						// Closing forces the data to disk and sets the timestamp before the
						// handler reads the file.
						tempDatFile.append(list[j], true);

						lh.process(tempDatFile, logType);
						long duration = Duration.getDuration(startTime);
						long fileBytes = tempDatFile.length();
						totalBytes += fileBytes;
						if (duration == 0)
							duration = 1;	// don't divide by zero
						double kbPerSec = (fileBytes / 1024.0) / (duration / 1000.0);
						ServerLogger.debugThreadFine("File (roll up): " + tempDatFile.getPath() + " " + truncateToPrecision(kbPerSec, 2) + " KB/s");
						
						// re-create the DAT file
						if (tempDatFile.exists() && !tempDatFile.delete()) {
							ServerLogger.debugThreadWarning("Inbox temp DAT file deletion failed for " + tempDatFile.toString());
							if (!tempDatFile.renameTo(new File( tempDatFile.getAbsoluteFile() + ".err")))
								ServerLogger.debugThreadWarning("Rename the delete failed teamp DAT file failed.");
						}

						tempDatFile = new AppendableFile(logFolder, guidGenerator.getGUIDString() + APPENDED_FILE_EXTENSION);
						startTime = System.currentTimeMillis();
					}
				} catch (IOException e) {
					ServerLogger.debugThread(Level.WARNING, "IOException[" + e.getMessage() + "] for file: " + list[j].getAbsolutePath());
					ServerLogger.logServerSystem(282, e.getMessage(), Level.SEVERE);
					// The temp file is not replaced here, so later files keep being appended to
					// it.
					if (!list[j].renameTo(new File( list[j].getAbsolutePath() + ".err")))
						ServerLogger.debugLog("Fail to rename to err file " + list[j].getAbsolutePath());
					isBadFile = true;
					ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
				} catch (ServerException e) {
					ServerLogger.debugThread(Level.WARNING, "ServerException[" + e.getMessage() + "] for file: " + list[j].getAbsolutePath());
					// Renaming closes the stream and keeps the failed chunk as ".err". Later files
					// go into a new temp file.
					tempDatFile.renameTo(new File( tempDatFile.getAbsolutePath() + ".err"));
					tempDatFile = new AppendableFile(logFolder, guidGenerator.getGUIDString() + APPENDED_FILE_EXTENSION);
					isBadFile = true;
					startTime = System.currentTimeMillis();		// reset
					ServerLogger.log(this, e);
				} catch (SQLException e) {
					ServerLogger.debugThread(Level.WARNING, "SQLException[" + e.getMessage() + "] for file: " + list[j].getAbsolutePath());
					// On these SQL errors the current temp file is replaced without being deleted
					// or renamed, so it stays in the inbox as a ".tmp.dat" file and is processed
					// on its own in the next run. It already holds list[j], so list[j] is cleaned
					// below like the files appended before it.
					if(this.isUnWashUSNSEPLog(lh) || this.isIgnoredSQLException(e,lh)) {
						isToKeepFileForNextRun = false;
					} else {
						tempDatFile.renameTo(new File( tempDatFile.getAbsolutePath() + ".err"));
						isBadFile = true;
						ServerLogger.log(this, e);
					}
					tempDatFile = new AppendableFile(logFolder, guidGenerator.getGUIDString() + APPENDED_FILE_EXTENSION);
					startTime = System.currentTimeMillis();		// reset
				} finally {
					// remove the unused log files
					if(!isToKeepFileForNextRun) {
						this.cleanLogDATFile(inbox, list[j], isBadFile);
					}
				}
			}
			
			// let other threads run briefly after each log file
			try{Thread.sleep(1);}catch(Exception e){}
		}
		
		// Process whatever is still accumulated when the listing ends on an excluded file.
		tempDatFile.close();
		if (tempDatFile.exists()) {
			lh.process(tempDatFile, logType);
			if (!tempDatFile.delete())
				ServerLogger.debugThreadWarning("Inbox temp DAT file deletion failed for " + tempDatFile.toString());
		}

		long totalDuration = Duration.getDuration(startTimeTotal);
		if (totalDuration == 0)
			totalDuration = 1;	// don't divide by zero
		double kbPerSec = (totalBytes / 1024.0) / (totalDuration / 1000.0);
		ServerLogger.debugThread(Level.WARNING, "Done processing inbox: " + path + " " + truncateToPrecision(kbPerSec, 2) + " KB/s");
	}

	/**
	 * check if it is valid log dat file
	 */
	protected static boolean isLogDATFile(File checkFile)
	{
		// The check is case-insensitive and also false for missing paths and directories, so
		// renamed or removed files are never cleaned or appended.
		if( checkFile != null &&
				checkFile.isFile() &&
				!checkFile.getName().toLowerCase().endsWith(".err") &&
				!checkFile.getName().toLowerCase().endsWith(".bak")){
			return true;
		}
		else
			return false;
	}
	
	/**
	 * clean the log dat file
	 */
	protected void cleanLogDATFile(String inbox, File logFile, Boolean isBadFile) {
		if (isLogDATFile(logFile) && !AgentLogCollector.readFailureRetrySet.contains(logFile)) {
			String dbgMsg;
			// Inboxes under troubleshooting keep a ".bak" copy instead of being deleted. Bad files
			// are deleted instead when scm.log.excludebadfilesfrombackup is set.
			if (isTroubleshooting(inbox) && !(isBadFile && m_cfg_excludeBadFilesFromBackup)
				) {
				if (!logFile.renameTo(new File( logFile.getAbsolutePath() + ".bak"))) {
					dbgMsg = "Inbox log file rename to bak file failed:" + logFile.getAbsolutePath();
					ServerLogger.debugThreadWarning(dbgMsg);
				}
			} else {
				if (logFile.exists() && !logFile.delete()) {
					dbgMsg = "Inbox log file deletion failed:" + logFile.getName();
					ServerLogger.debugThreadWarning(dbgMsg);
				}
			}
		}
	}
	
	
	/**
	 * Checks whether the file has to be processed on its own instead of being combined.
	 */
	protected boolean isExcludedFromCombine(File file) {
		if (null == file) {
			ServerLogger.log(Level.WARNING, "Error during AV record processing: file is null");
			return false;
		}

		String fileName = file.getName();
		
		// replication log files are never combined
		if (fileName != null && ReplicationUtil.isReplicationLogFile(file)) {
			return true;
		}
		
		// if it is a temp.dat, always and immediately process it
		if (fileName != null && fileName.endsWith(AgentLogCollector.APPENDED_FILE_EXTENSION)) {
			// These are temp files left from an earlier run, and they are already combined.
			ServerLogger.debugThreadFine("Excluded from combine: " + file.getAbsolutePath());
			return true;
		} 
		
		if (file.canRead() && file.isFile()) {
			String name = fileName.toUpperCase();

			if (name.endsWith(".VIRUSLOG") || 
				name.endsWith(".VIRUSSCANS") || 
				name.endsWith(".SECURITYRISK"))
				return true;
			
			if (name.endsWith(".DAT"))
				return false;
		} else {
			// The file is renamed to ".err" and false is returned. In the combine path, append
			// then skips it because the ".err" name fails isLogDATFile.
			if (file.renameTo(new File( file.getAbsolutePath() + ".err")))
				ServerLogger.log(Level.WARNING, "Error during AV record processing: file is not readable <" + fileName + ">");
			else
				ServerLogger.log(Level.WARNING, "Error during AV record processing: file is not readable <" + fileName + ">, and failed to rename the file...");
		}
		
		return false;
	}

	
	/**
	 * Build an appendable file.
	 */
	private static class AppendableFile extends File {
		private static final long serialVersionUID = 1L;
		public AppendableFile(File parent, String child) {
			super(parent, child);
		}
		
		private transient FileOutputStream outFile = null;
		private long lastModifiedTime = 0;
		
		public void close(){
			if( this.outFile != null){
				try{ this.outFile.getChannel().force(true); }catch(IOException e){ServerLogger.log(e);}
				IOUtilities.closeOutputStream( this.outFile );
				this.outFile = null;
				// keep the timestamp of the last appended file
				if( this.lastModifiedTime > 0 ){
					if( ! this.setLastModified(this.lastModifiedTime) )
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
		 * Each override closes the stream first, so no open handle remains when the file is
		 * deleted or moved.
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
		
		public void append(File appendFile, boolean closeAfterAppend) throws IOException {
			FileInputStream fis = null;
			try {
				// The stream opens before the DAT check, so the temp file is created even when
				// nothing gets appended.
				if( this.outFile == null )
					this.outFile = new FileOutputStream(this, true);
				
				FileChannel destChannel = this.outFile.getChannel();
				
				// only valid DAT files are appended
				if ( !isLogDATFile(appendFile) )
					return;

				if (appendFile.canRead()) {
					fis = new FileInputStream(appendFile);
					FileChannel readChannel = fis.getChannel();
					if (readChannel != null) {
						readChannel.transferTo(0, readChannel.size(), destChannel);
						this.lastModifiedTime = appendFile.lastModified();
					}
				} else {
					ServerLogger.debugThreadWarning("DAT file can't be read: " + appendFile.getCanonicalPath());
					// Keeping the file in the retry set stops cleanLogDATFile from deleting a file
					// whose bytes were never copied.
					AgentLogCollector.readFailureRetrySet.add(appendFile);
				}
			} catch (FileNotFoundException fnfe) {
				ServerLogger.debugThreadWarning("DAT file couldn't be found: " + appendFile.getCanonicalPath());
				AgentLogCollector.readFailureRetrySet.add(appendFile);
			} finally {
				IOUtilities.closeInputStream(fis);
				if( closeAfterAppend )
					close();
			}
		}
	}

	/**
	 * Used to get the file list of a specific file folder.
	 */
	private static class LogFileFolder extends File {
		private static final long serialVersionUID = 1L;
		public LogFileFolder(String filePath) {
			super(filePath);
		}

		public File[] listFiles(FilenameFilter filter) {
			// get the list, this will return the names, not the path
			String[] ss = list();
			// A null result means the folder could not be listed. getLogFileList passes it on, and
			// collectLogs skips the inbox.
			if (ss == null) {
				return null;
			}

			int count = 0;
			// The cap counts matching names in the order File.list() returns them, which is not
			// sorted. Files beyond the cap are picked up in a later run.
			int maxFilesAllowed = ScmProperties.getMaxFileListing();
			ArrayList<File> files = new ArrayList<File>();

			for (String s : ss) {
				if (count >= maxFilesAllowed)
					break;

				if (filter == null || filter.accept(this, s)) {
					files.add(new LogFile(this, s));
					count ++;
				}
			}

			return files.toArray(new File[files.size()]);
		}
	}

	/**
	 * File class with a mechanism for single-timestamp query caching.
	 */
	private static class LogFile extends File {
		private static final long serialVersionUID = 1L;
		private long logLastModified = -1;

		public LogFile(File parent, String child) {
			super(parent, child);
		}
		
		/**
		 * The first value read is cached, so sorting sees a stable timestamp even if the file
		 * changes later.
		 */
		public long lastModified() {
			if (logLastModified < 0) {
				logLastModified = super.lastModified(); 
			}
	
			return logLastModified;
		}
	}

	/**
	 * Returns true if the inbox is listed in scm.log.troubleshoot.
	 */
	private boolean isTroubleshooting(String inbox) {
		// This is a case-insensitive substring match of the inbox path against the property. An
		// empty property matches nothing.
		if (inbox != null && inbox.length() != 0)		
			return (m_cfg_troubleshoot.toLowerCase().indexOf(inbox.toLowerCase()) != -1);
		return false;
	}
	
	/**
	 * Returns d truncated and zero filled to i places of precision
	 */
	private double truncateToPrecision(double d, int i) {
		// For example, 123.456 with i = 2 becomes 12345, then 123.45. The int cast caps very large
		// values at Integer.MAX_VALUE.
		int v = (int)(d * Math.pow(10.0, i));
		return v / Math.pow(10.0, i);
	}
	
	/**
	 * This method will decide wheather an SQLException can be ignored or not. If the
	 * exception can be ignored, it will return true, otherwise, it will return false.
	 */
	private boolean isIgnoredSQLException (SQLException e, ILogHandler ih) {
		boolean canIgnore = false;
		if (! (ih instanceof LogHandler)) {	// never ignored for the SEP log handler
			if (DatabaseUtilities.checkDeadlockSQLException(e, "AgentLogCollector>> enumerateInbox, Exception:" + e.getMessage())) {
				canIgnore = true;
				ServerLogger.log(Level.WARNING, "Deacklock, the file need to be processed again!");
			} else if(e instanceof SQLTimeoutException) {
				canIgnore = true;
				ServerLogger.log(Level.WARNING, "Time out, the file need to be processed again!");
			}
		}
		
		return canIgnore;
	}
	
	private boolean isUnWashUSNSEPLog(ILogHandler ih) {
		boolean ret = false;
		
		if(ih instanceof LogHandler) {
			LogHandler sepLogHandler = (LogHandler)ih;
			ret = !sepLogHandler.isUSNWashed();
			if(ret)
				ServerLogger.debugThreadInfo("SEP DAT log file process failed before USN washed. Kept it for next round process.");
		}
		
		return ret;
	}
}
