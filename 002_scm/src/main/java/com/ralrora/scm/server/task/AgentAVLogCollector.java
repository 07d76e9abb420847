/*
 * Collects agent log files from each registered inbox and hands them to log handlers that write
 * them to the database. collectLogs walks the registered handlers, and when batching is on,
 * inboxes ending in /AvMan go through enumerateAvManInbox. That method sorts the files, groups
 * them into size-limited batches, merges each batch per agent into .tmp.dat combined files and
 * processes those in parallel rounds on a fixed set of handlers, each with its own connection.
 * After each round followupTaskStatus removes processed files and retries a failed combined file
 * as its separate source files. Thread count and size limits are static values, clamped by the
 * constructor and shared by every instance.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.logreader.av.LogHandler;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class AgentAVLogCollector extends AgentLogCollector {

	private static GUIDGenerator guidGenerator = GUIDGenerator.getInstance();
	/**
	 * When false, every inbox, /AvMan included, is processed through enumerateInbox, one file at a
	 * time.
	 */
	private static boolean BATCH_ENABLED = ScmProperties.getBoolean("scm.log.avman.batch.enabled", true);  
	private static int EXECUTOR_COUNT_MIN = 4;
    private static int EXECUTOR_COUNT_DEFAULT = 8;
    private static int EXECUTOR_COUNT_MAX = 16; 
    private static int BATCH_FILE_SIZE_MIN = 2*1024*1024; //2MB
    
    /**
     * Raw configured value; the constructor clamps it before any batch runs.
     */
    private static int EXECUTOR_COUNT = ScmProperties.getInt("scm.log.avman.batch.executor.count", EXECUTOR_COUNT_DEFAULT);
    private static int BATCH_FILE_SIZE_AVERAGE = ScmProperties.getInt("scm.log.batch.max.file.size.mb", 10 ) * 1024 *1024; 
   	/**
   	 * Computed here from the unclamped values; the constructor recomputes it after clamping.
   	 */
   	private static long BATCH_EXECUTION_SIZE_TOTAL = EXECUTOR_COUNT * BATCH_FILE_SIZE_AVERAGE * 2;
   	
    
    /**
     * Clamps the shared static limits each time an instance is built. Example: a configured count
     * of 8 on a 4-CPU machine becomes 4. The CPU cap is applied last, so on 2 CPUs the count is 2,
     * below EXECUTOR_COUNT_MIN. With 4 threads and 10 MB files, the batch threshold is 4 * 10 MB *
     * 2 = 80 MB.
     */
    public AgentAVLogCollector() {
    	int numberOfProcessors = Runtime.getRuntime().availableProcessors(); //get number of CPUs
    	EXECUTOR_COUNT = (EXECUTOR_COUNT < EXECUTOR_COUNT_MIN ? EXECUTOR_COUNT_MIN : EXECUTOR_COUNT);
    	EXECUTOR_COUNT = (EXECUTOR_COUNT > EXECUTOR_COUNT_MAX ? EXECUTOR_COUNT_MAX : EXECUTOR_COUNT);
    	EXECUTOR_COUNT = (EXECUTOR_COUNT > numberOfProcessors ? numberOfProcessors : EXECUTOR_COUNT);
    	BATCH_FILE_SIZE_AVERAGE = (BATCH_FILE_SIZE_AVERAGE < BATCH_FILE_SIZE_MIN ? BATCH_FILE_SIZE_MIN : BATCH_FILE_SIZE_AVERAGE);
    	BATCH_EXECUTION_SIZE_TOTAL = EXECUTOR_COUNT * BATCH_FILE_SIZE_AVERAGE * 2;
    }
	
	@Override
	public void collectLogs(String[] extensions) 
	{		
		ServerLogger.debugThreadFine("collectLogs >> Getting handlers");
		RegisteredHandlers rh = new RegisteredHandlers(this.m_helper.getConnection());
		ServerLogger.debugThreadFine("collectLogs >> Done Getting handlers");
		
		try {
		    // The whole run is skipped when the database is short on space, and the finally block
		    // still closes the handlers.
		    if ( !DbUtil.checkEnoughDatabaseSpace( ) ) {
	            ServerLogger.debugThreadSevere( "No enough database free space!" );
	            return;
	        }
			
			Iterator<IRegisteredLogHandler> it = rh.iterator();
			IRegisteredLogHandler irh = null;
			while(it.hasNext()) {
				irh = it.next();
				ServerLogger.debugThreadFine("collectLogs >> Got a handler " + irh.getInbox());
				try {
					int logType = 202;
					File[] list = getLogFileList(irh.getInbox(), irh.getFileExtensions());
					// Inboxes with no matching files are skipped without touching the handler.
					if( list == null || list.length == 0 ) {
						continue;
					}
					
					// The suffix test ignores case, so the inbox path must end in "/avman" written
					// in any case.
					if ( BATCH_ENABLED && irh.getInbox().toUpperCase().endsWith("/AvMan".toUpperCase()) ) {
						enumerateAvManInbox(irh.getInbox(), list, logType, irh.isSortDesc());
					} else {
						enumerateInbox(irh.getInbox(), list, logType, irh.isSortDesc(), irh.getHandler());
					}
										
				} catch (Throwable t) {
					ServerLogger.log(this, t);
					TaskMonitor.setError(getTaskName(), t);
				} 
			}
		} catch (Exception e) {
			ServerLogger.log(this,e);
		} finally {
			// Runs on every exit path, including the early return for low database space.
			rh.closeLogHandlers();
		}		
	}
		
	/**
	 * Processes one file on a pool thread with one TaskHandler and records the outcome in that
	 * handler's TaskExecuteResult for followupTaskStatus to read.
	 */
	private class ExecutorTask implements Runnable {
	    private CountDownLatch countDownLatch;
	    private File file;
	    private int logType;
	    private String inbox;
	    private TaskHandler taskHandler;
	    private int index;
	    
	    public ExecutorTask(CountDownLatch countDownLatch, File file, int logType, 
	    		String inbox, TaskHandler taskHandler, int index){
	        this.countDownLatch = countDownLatch;
	        this.file = file;
	        this.logType = logType;
	        this.inbox = inbox;
	        this.taskHandler = taskHandler;
	        this.index = index;
	        
	        // The shared result slot is reset on the submitting thread before execute. The
	        // previous task on this handler has already counted down, because each round is
	        // awaited before the next one reuses the handlers.
	        taskHandler.getTaskExecuteResult().setInbox(inbox);
	        taskHandler.getTaskExecuteResult().setFile(file);
	        taskHandler.getTaskExecuteResult().setToKeepFileForNextRun(false);
	        taskHandler.getTaskExecuteResult().setSucceeded(false);
	    }
	    
	    @Override
	    public void run() {
	        try {
	        	ServerLogger.debugThread(Level.INFO, "ExecutorTask >> Processing file: " + file 
	        			+ ", index:  " + index + ", file size(MB): " + file.length()/(1024.0*1024.0));
	            taskHandler.getHandler().process(file, logType);
	            taskHandler.getHandler().flush();
	            // On success the file is removed right away, together with its source files if it
	            // is a combined file; the later cleanup call in followupTaskStatus then finds no
	            // file and does nothing.
	            cleanLogDATFile(inbox, file, true);
	            taskHandler.getTaskExecuteResult().setSucceeded(true);
	        } catch( SQLException e ) {
	        	ServerLogger.debugThread(Level.WARNING, "ExecutorTask >> SQLException for file: " + file.getAbsolutePath());
	            // Only ignorable SQL errors mark the file to be kept; any other SQLException
	            // leaves keep=false, so followupTaskStatus deletes a plain file or retries a
	            // combined one.
	            boolean isIgnoredSQLException = isIgnoredSQLException(e, taskHandler.getHandler());
	            if ( isIgnoredSQLException ) {
	            	// set to keep file for next run, do nothing here.
	                taskHandler.getTaskExecuteResult().setToKeepFileForNextRun(true);
	            }
	        } catch (Throwable e) {
	            ServerLogger.log(this, e);
	        } finally {
	            // Counts down on every outcome, including failures, so the thread awaiting the
	            // round is never left waiting on this task.
	            if (countDownLatch != null)
	                countDownLatch.countDown();
	            
	            ServerLogger.debugThread(Level.INFO, "ExecutorTask >> Processing file: " + file 
	        			+ ", CountDownLatch.countDown()!, index:  " + index);
	        }
	    }
	}
	
	/**
	 * Written by a pool thread and read by followupTaskStatus after the latch await. The
	 * countDown/await pair makes these plain field writes visible to the reading thread.
	 */
	private class TaskExecuteResult {
		private boolean isSucceeded = false;
		private boolean isToKeepFileForNextRun = false;
		private String inbox;
		private File file;
		
		public boolean isSucceeded() {
			return this.isSucceeded;
		}
		
		public boolean isToKeepFileForNextRun() {
			return this.isToKeepFileForNextRun;
		}
		
		public void setToKeepFileForNextRun(boolean isToKeepFileForNextRun) {
			this.isToKeepFileForNextRun = isToKeepFileForNextRun;
		}
		
		public void setSucceeded(boolean isSucceeded) {
			this.isSucceeded = isSucceeded;
		}
		
		public String getInbox() {
			return this.inbox;
		}
		
		public File getFile() {
			return this.file;
		}
		
		public void setInbox(String inbox) {
			this.inbox = inbox;
		}
		
		public void setFile(File file) {
			this.file = file;
		}
		
	}
	
	/**
	 * Handler i in the list serves tasks i, i+N, i+2N and so on, where N is EXECUTOR_COUNT, so
	 * each handler runs at most one task per round.
	 */
	private class TaskHandler {
	    private ILogHandler handler;
	    private DbHelper dbHelper;
	    private TaskExecuteResult taskExecuteResult;
	    
	    public TaskHandler(ILogHandler handler, DbHelper dbHelper) {
	    	this.taskExecuteResult = new TaskExecuteResult();
            this.handler = handler;
            this.dbHelper = dbHelper;
        }
	    
	    public ILogHandler getHandler() {
	        return handler;
	    }
	    
	    public DbHelper getDbHelper() {
	        return dbHelper;
	    }
	    
	    public TaskExecuteResult getTaskExecuteResult() {
	    	return this.taskExecuteResult;
	    }
	}
	
	//enumerate logs in Inbox
    protected void enumerateAvManInbox(String inbox, File[] list, int logType, boolean bSortDesc) throws Throwable {
    	ServerLogger.debugThread( Level.INFO, "AgentAVLogCollector >> Number of processors: " +
    			  Runtime.getRuntime().availableProcessors( ) + ", " + "threads count: " + EXECUTOR_COUNT
    			   + ", Average Batch File Size(MB): " + (BATCH_FILE_SIZE_AVERAGE/(1024.0*1024.0))
    			   + ", Batch Execution File Size(MB): " + (BATCH_EXECUTION_SIZE_TOTAL/(1024.0*1024.0))
    			   + ", " + "--enumerateInbox: loaded files count: " + list.length );
    	
    	long totalBytes = 0;
    	long batchBytes = 0; 
        
        // The caller has already skipped empty lists, so list[0] exists.
        File logFolder = list[0].getParentFile();
        String path = logFolder.getAbsolutePath();        
        
        ServerLogger.debugThread(Level.INFO, "enumerateAvManInbox >> Start sort files: " + path);
        
        if (bSortDesc)
            Utility.sortFileByTimeDesc(list);
        else
            Utility.sortFileByTime(list);
        
        ServerLogger.debugThread(Level.INFO, "enumerateAvManInbox >> End sort files");
        
        long startTimeTotal = System.currentTimeMillis();
        List<TaskHandler> taskHandlers = initialTaskHandlers(EXECUTOR_COUNT);
        List<File> batchFileList = new ArrayList<File>();
        
        try {
        	for (int j = 0; j < list.length; j++) {
        		// Combined files left over from an earlier run are removed, without their source
        		// files, and are not reprocessed.
        		if ( list[j].getName( ).endsWith( ".tmp.dat" ) ) { //leftover combined file
                    cleanLogDATFile(inbox, list[j], false );
                    continue;
                } else if ( isExcludedFromCombine(list[j]) ) {
                	// Excluded files are neither batched nor cleaned in this pass.
                	continue;
                }
                
                // Counts only batched files; used for the KB/s figure logged at the end.
                totalBytes += list[j].length();
            	
            	// check if need to execute batch update before adding this file
        		if ( batchBytes > BATCH_EXECUTION_SIZE_TOTAL ) {
        			 //execute enqueued batch file list first
    				combineAndExecuteBatchUpdate(inbox, batchFileList, logType, taskHandlers, bSortDesc, batchBytes);
    				
        			 //reset to enqueue new files
                    batchFileList.clear(); //clear data from last batch task
                    batchFileList.add(list[j]); //enqueue current j file to next batch task
                    batchBytes = list[j].length();
        		} else {
        			batchBytes += (list[j].length()); 
        			batchFileList.add(list[j]); //enqueue current j file to current batch task
        		}
        	}
        	// Flushes the last partial batch; an empty list returns at once.
        	combineAndExecuteBatchUpdate(inbox, batchFileList, logType, taskHandlers, bSortDesc, batchBytes);
        } finally {
        	// Closes every handler even if a batch throws, and removes any combined file still
        	// recorded in a result slot.
        	closeTaskHandlers(taskHandlers);
        	long totalDuration = Duration.getDuration( startTimeTotal );
    		// Uses at least 1 ms so the throughput division never divides by zero.
    		long tmpTotalDuration = totalDuration == 0 ? 1 : totalDuration;
    		double totalSeconds = tmpTotalDuration / ((double) 1000);
            double kbPerSec = (totalBytes / ((double) 1024) ) / totalSeconds;
            ServerLogger.debugThread(Level.WARNING, "enumerateAvManInbox >> Done processing inbox: " + path 
            		+ ", totalSeconds:  " + totalSeconds + ", " + truncateToPrecision(kbPerSec, 2) + " KB/s");
        }
    }
    
    /**
     * Merges one batch into combined files, then runs them in parallel. An empty list is a no-op.
     */
    protected void combineAndExecuteBatchUpdate(String inbox, List<File> list, int logType, 
    		List<TaskHandler> taskHandlers, boolean isTimeDesc, long batchBytes) throws Throwable {
    	if (list.size() <= 0) {
    		return;
    	}
    	
		ServerLogger.debugThread(Level.INFO, "combineAndExecuteBatchUpdate >> total file count before combined: " 
    			+ list.size() + ", total size(MB): " + batchBytes/(1024.0*1024.0));
		
		//combine the files into temp files of about BATCH_FILE_SIZE_AVERAGE each
    	List<File> combinedFileList = combineFiles(list, isTimeDesc);
    	executeBatchUpdate(inbox, combinedFileList, logType, taskHandlers);
    }
    
    /**
     * Runs the files in rounds of EXECUTOR_COUNT tasks. Each round waits on its own latch and
     * calls followupTaskStatus before the next round starts. Example with 10 files and 4 threads:
     * rounds cover indexes 0-3, 4-7 and 8-9, and the last round uses a latch of 2 and checks only
     * handlers 0 and 1.
     */
    protected void executeBatchUpdate(String inbox, List<File> list, int logType, List<TaskHandler> taskHandlers) throws Throwable {
    	if (list.size() <= 0) {
    		return;
    	}
    	
    	ServerLogger.debugThread(Level.INFO, "executeBatchUpdate >> total combined file count: " + list.size());
    	
    	int executorCount = EXECUTOR_COUNT;
    	CountDownLatch countDownLatch = new CountDownLatch(executorCount);
    	// Pool threads are named after the calling thread, which ties their log lines to the
    	// collector run.
    	BasicThreadFactory factory = new BasicThreadFactory.Builder().namingPattern(Thread.currentThread().getName() + "-ExecutionPool-%d").build();
    	ExecutorService executorPool = Executors.newFixedThreadPool(executorCount, factory);
    	try {
    		for (int index=0; index<list.size(); index++) {
    			ServerLogger.debugThread(Level.INFO, "executeBatchUpdate >> Processing... " + list.get(index) + ", Size(MB): " + list.get(index).length()/(1024.0*1024.0));

    			 // Index 0 always opens a round, so the first task gets a freshly sized latch.
    			 if ((index % EXECUTOR_COUNT) == 0) {
    				 if (index > 0) {
    					 ServerLogger.debugThread(Level.INFO, "executeBatchUpdate >> Processing inbox: " + inbox 
    		    					+ ", countDownLatch.await() and followup task status, index:  " + index);
    					
    					countDownLatch.await();
    					followupTaskStatus(taskHandlers, inbox, logType, executorCount);
   					 }
  
    				// The last round can be smaller than EXECUTOR_COUNT; this count sizes the
    				// latch and tells followupTaskStatus how many handler slots to check.
    				executorCount = (list.size()-index < EXECUTOR_COUNT ? (list.size()-index) : EXECUTOR_COUNT);
    	        	
    	        	ServerLogger.debugThread(Level.INFO, "executeBatchUpdate >> Processing inbox: " + inbox 
	    					 + ", CountDownLatch start, executorCount: " + executorCount + ", index:  " + index);
	               countDownLatch = new CountDownLatch(executorCount);
    			 }
    			
    			ServerLogger.debugThread(Level.INFO, "executeBatchUpdate >> Processing inbox: " + inbox 
    					+ ", CountDownLatch execute, index:  " + index);
    	        executorPool.execute(new ExecutorTask(countDownLatch, list.get(index), logType, inbox,
    	            		taskHandlers.get(index % EXECUTOR_COUNT), index));
    		}
    		
    		ServerLogger.debugThread(Level.INFO, "executeBatchUpdate >> Processing inbox: " + inbox 
					+ ", countDownLatch.await() and followup task status, finally!");
    		// The final round, full or partial, is awaited and checked here, after the loop.
    		countDownLatch.await();        
            followupTaskStatus(taskHandlers, inbox, logType, executorCount);
    	} finally {
            if (executorPool != null) {
                // All submitted tasks have been awaited by now, so shutdown only releases the pool
                // threads.
                executorPool.shutdown();
            }
        }
    }
    
    /**
     * Gives each executor its own DbHelper and LogHandler on that helper's connection. Deadlock
     * priority is raised to 4 here and reset to 0 in closeTaskHandlers.
     */
    private List<TaskHandler> initialTaskHandlers(int executorCount) {
        List<TaskHandler> allHandlers = new ArrayList<TaskHandler>();
        for (int index = 0; index < executorCount; index++) {
            DbHelper dbHelper = DbHelper.getInstance();
            if ( dbHelper != null ) {
                dbHelper.setDeadlockPriority( 4 );
            }
            
            allHandlers.add(new TaskHandler(new LogHandler(dbHelper.getConnection()), dbHelper));
        }
        return allHandlers;
    }
    
    /*
     * combine the files, grouped by agent, into temp files of about BATCH_FILE_SIZE_AVERAGE each
     */
    protected List<File> combineFiles(List<File> list, boolean isTimeDesc) {
    	List<File> combinedFileList = new ArrayList<File>();
        File[] batchFiles = list.toArray(new File[list.size()]);
        Utility.sortFileByAgentAndTime(batchFiles, isTimeDesc);
        
        // GUID name plus ".tmp.dat" matches the leftover pattern removed in enumerateAvManInbox
        // and in closeTaskHandlers.
        AppendableFile currTempDatFile = new AppendableFile(list.get(0).getParentFile(), guidGenerator.getGUIDString() + ".tmp.dat");
        String agentId = "";
        for (int index = 0; index < batchFiles.length; index++) {
        	try {
        		File file = batchFiles[index];
        		
        		//parse Agent GUID for current log file
        		String curAgentId = "";
        		int indexKey = file.getName().indexOf("-AGENTID-");
        		if (indexKey >= 0) {
        			curAgentId = file.getName().substring(0, indexKey);
        		}
        		
        		// A file from the same agent as the previous one is always appended, so one
        		// agent's files are never split across combined files in a batch.
        		if ((curAgentId != null) && curAgentId.equals(agentId)) {
        			currTempDatFile.append(file, false);
        		} else {
        			if( index == batchFiles.length - 1 ) { //last file, appended regardless of file size
        				currTempDatFile.append(batchFiles[index], true);
        			} else if (currTempDatFile.length() >= BATCH_FILE_SIZE_AVERAGE) {
            			currTempDatFile.close();
            			combinedFileList.add(currTempDatFile);
            			
            			currTempDatFile = new AppendableFile(list.get(0).getParentFile(), guidGenerator.getGUIDString() + ".tmp.dat");
            			currTempDatFile.append(batchFiles[index], false);
            		} else {
            			currTempDatFile.append(batchFiles[index], false);
            		}
        		}
        		// Skipped when an append throws, so the next file is compared with the last
        		// successfully appended agent.
        		agentId = curAgentId;
        	} catch(IOException e) {
        		ServerLogger.debugThread( Level.WARNING, "enumerateAvManInbox >> IOException[" + e.getMessage() + "] for file: " + batchFiles[index].getAbsolutePath() );
                ServerLogger.logServerSystem( 282, e.getMessage(), Level.SEVERE );                
                // The failing file gets an ".err" suffix and the loop continues with the next
                // file; a failed rename is only logged.
                boolean bRet = batchFiles[index].renameTo( new File( batchFiles[index].getAbsolutePath() + ".err" ) );
                if ( !bRet ) {
                    ServerLogger.debugThread( Level.WARNING, "enumerateAvManInbox >> Fail to rename to err file " + batchFiles[index].getAbsolutePath() );
                }
                ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
        	}
        }
        
        // A combined file with no bytes, for example when every append failed, is not returned.
        if( currTempDatFile.length() > 0 ) {
        	currTempDatFile.close();
			combinedFileList.add(currTempDatFile);
        }
        
        return combinedFileList; 
    }
    
    
    /**
     * Checks the first executorCount result slots of the round just awaited. Successes are cleaned
     * with their source files, failed combined files are retried per source file, and failed plain
     * files are deleted unless marked to keep.
     */
    private void followupTaskStatus(List<TaskHandler> allTaskHandlers, String inbox, int logType, int executorCount) throws Throwable {
    	ServerLogger.debugThread(Level.INFO, "followupTaskStatus >> begin...");
    	
    	long startTimeTotal = System.currentTimeMillis();
    	
    	List<AppendableFile> failedCombinedFiles = new ArrayList<AppendableFile>();
    	for (int index = 0; index < executorCount; index++) {
    	    TaskHandler taskHandler = allTaskHandlers.get(index);
    	    if (taskHandler.getTaskExecuteResult().isSucceeded()) {
    	    	ServerLogger.debugThread(Level.INFO, "followupTaskStatus >> succeeded! File: " + taskHandler.getTaskExecuteResult().getFile());
    	        cleanLogDATFile(taskHandler.getTaskExecuteResult().getInbox(), taskHandler.getTaskExecuteResult().getFile(), true);
    	    } else if (taskHandler.getTaskExecuteResult().getFile() instanceof AppendableFile) {
    	    	ServerLogger.debugThread(Level.INFO, "followupTaskStatus >> Failed, Combined File, Re-Processing! File: " + taskHandler.getTaskExecuteResult().getFile());
    	        //task failed, will re-process the combined file
    	        failedCombinedFiles.add((AppendableFile) taskHandler.getTaskExecuteResult().getFile());
    	    } else {
    	    	ServerLogger.debugThread(Level.INFO, "followupTaskStatus >> Failed! File: " + taskHandler.getTaskExecuteResult().getFile());
    	    	// Plain files appear here when a combined file's sources are retried one by one;
    	    	// ignorable SQL failures leave them in the inbox for the next run.
    	    	if (!taskHandler.getTaskExecuteResult().isToKeepFileForNextRun()) {
    	    		cleanLogDATFile(taskHandler.getTaskExecuteResult().getInbox(), taskHandler.getTaskExecuteResult().getFile(), false);
    	    	}
    	    }
    	}
    	
    	for (AppendableFile combindedFile : failedCombinedFiles) {
    	        // A failed combined file is retried as its original files, one per task, on the
    	        // same handlers. This is possible because every slot of the current round has
    	        // already been awaited and checked.
    	        executeBatchUpdate(inbox, combindedFile.getList(), logType, allTaskHandlers);
    	        
    	        //clean combined .tmp.dat file
    	        ServerLogger.debugThread(Level.INFO, "followupTaskStatus >> Combined File re-Processing done! Will clean the combined file. File: " + combindedFile);
    	        // Passes false so only the combined file is removed; its sources were handled by
    	        // the retry above.
    	        cleanLogDATFile(inbox, combindedFile, false);
    	}
    	
    	long totalDuration = Duration.getDuration( startTimeTotal );
		long tmpTotalDuration = totalDuration == 0 ? 1 : totalDuration;
		double totalSeconds = tmpTotalDuration / ((double) 1000);
		ServerLogger.debugThread(Level.INFO, "followupTaskStatus >> totalSeconds:  " + totalSeconds);
    }
		
	/**
	 * Each handler is closed before its DbHelper, and the priority is set back to 0 before the
	 * helper closes.
	 */
	private void closeTaskHandlers(List<TaskHandler> allTaskHandlers) {
        if (allTaskHandlers != null) {
            for (TaskHandler taskHandler : allTaskHandlers) {
                taskHandler.getHandler().close(); 
                
                if (taskHandler.getDbHelper() != null) {
                    taskHandler.getDbHelper().setDeadlockPriority( 0 );    
                    taskHandler.getDbHelper().close();
                }
                
                //delete combined file if it unfortunately exists
                if ((taskHandler.getTaskExecuteResult().getFile() != null) && taskHandler.getTaskExecuteResult().getFile().getName().endsWith( ".tmp.dat" )) {
                    cleanLogDATFile(taskHandler.getTaskExecuteResult().getInbox(), taskHandler.getTaskExecuteResult().getFile(), false);
                }
            }
        }
    }
	
	/**
     * delete the .dat log file, or rename it (or its child files) to .bak when troubleshooting
     */
    private void cleanLogDATFile(String inbox, File logFile, boolean includeChildFiles ) {
        if ( logFile != null && logFile.isFile() && logFile.getName( ).toLowerCase( ).endsWith( ".dat" ) ) {
            if ( isTroubleshooting( inbox ) ) {
            	// rename .dat to .dat.bak
            	if( logFile instanceof AppendableFile ) {
            		for( File child : ((AppendableFile)logFile).getList() ) {
            			boolean bRet = child.renameTo( new File( child.getAbsolutePath() + ".bak" ) );
                        if ( !bRet ) { 
                            ServerLogger.debugThreadWarning("cleanLogDATFile >> Inbox log file rename to bak file failed:" + child.getAbsolutePath());
                        }
            		}
            	} else {
            		boolean bRet = logFile.renameTo( new File( logFile.getAbsolutePath() + ".bak" ) );
                    if ( !bRet ) { 
                        ServerLogger.debugThreadWarning("cleanLogDATFile >> Inbox log file rename to bak file failed:" + logFile.getAbsolutePath());
                    }            		
            	}
            } else {
            	// delete the child files of a combined file
            	if( logFile instanceof AppendableFile && includeChildFiles) {
            		for( File child : ((AppendableFile)logFile).getList() ) {
            			if( !child.exists() )
	            			continue;
	            		
	                    boolean bRet = child.delete( );
	                    if ( !bRet ) { 
	                        ServerLogger.debugThreadWarning("cleanLogDATFile >> Inbox log file deletion failed:" + child.getName( ));
	                    }            		
            		}
            	}
            }
            
            // After a ".bak" rename a plain file no longer exists at its old path, so only
            // combined files and files outside troubleshooting reach this delete.
            if ( logFile.exists( ) ) {
                boolean bRet = logFile.delete( );
                if ( !bRet ) { 
                    ServerLogger.debugThreadWarning("cleanLogDATFile >> Inbox log file deletion failed:" + logFile.getName( ));
                }
            }
        } 
    }
}
