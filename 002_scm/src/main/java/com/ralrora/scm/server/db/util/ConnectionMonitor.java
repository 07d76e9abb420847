/*
 * Keeps a record of borrowed JDBC connections, keyed by their hashCode, and a count of borrowed
 * connections per thread name, for logging and querying. addConnection records a borrow and
 * removeConnection a return, matching entries by hashCode. Both maps are static and every read or
 * write of either is done while holding the mapConnections lock. printConectionTable copies and
 * groups the entries by borrowing thread name under that lock, then logs the copy. Counts are
 * keyed by thread name, so different threads with the same name share one count.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ConnectionMonitor 
{
	/**
	 * Snapshot taken at borrow time: the borrower's id, name and the time in milliseconds since
	 * the epoch.
	 */
	private static class ConnectionInfo {
		private long connHashCode; 
		private long borrowThreadId;
		private String borrowThreadName;
		private long borrowTime;
		
		public ConnectionInfo(long connHashCode, Thread borrowThread, long borrowTime) {
			this.connHashCode = connHashCode;
			this.borrowThreadId = borrowThread.getId();
			this.borrowThreadName = getThreadName(borrowThread);
			this.borrowTime = borrowTime;
		}
		
		public String getBorrowThreadName() {
			return borrowThreadName;
		}
		public long getBorrowThreadId() {
			return borrowThreadId;
		}
		public long getBorrowTime() {
			return borrowTime;
		}
		public long getConnHashCode() {
			return connHashCode;
		}
	};
	
	/**
	 * One entry per connection hashCode; a put with an existing key replaces the earlier entry.
	 */
	private static Map<Integer, ConnectionInfo> mapConnections = new HashMap<Integer, ConnectionInfo>(); 
	/**
	 * Keyed by the raw thread name and guarded by the mapConnections lock, not its own.
	 */
	private static Map<String, Integer> mapThreadConnectionCount = new HashMap<String, Integer>();
	
	/**
	 * Empty names are replaced so log lines and grouping keys are never blank.
	 */
	private static String getThreadName(Thread thread) {
		String threadName = thread.getName();
		if (StringUtilities.isEmpty(threadName)) {
			threadName = "<UNKNOWN_THREADNAME>";
		}
		return threadName;
	}

	public static void addConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		
		int connHashCode = conn.hashCode();
		int size = 0;
		Thread thread = Thread.currentThread();
		
		synchronized (mapConnections) {
			mapConnections.put(connHashCode, new ConnectionInfo(connHashCode, thread, System.currentTimeMillis()));
			size = mapConnections.size();
			
			Integer oldCnt = mapThreadConnectionCount.get(thread.getName());
			int cnt = oldCnt == null ? 0 : oldCnt.intValue();
			// A negative stored count is treated as broken and restarted at 1, counting only this
			// borrow.
			if (cnt < 0) {
				ServerLogger.dbConnectionLog(Level.WARNING, "(db conn) Borrow Connection Error-> the current thread's connection count is " + cnt + ", so reset it, thread name=" + thread.getName() );  
				cnt = 1;
			}
			else {
				cnt = cnt + 1;
			}
			mapThreadConnectionCount.put(thread.getName(), cnt);
		}
		
		// Logging runs after the lock is released, using the size captured inside it.
		if (ServerLogger.willLogDbConnectionMessage()) {
			ServerLogger.dbConnectionLog("(db conn) Borrowed new connection, borrow thread =" + thread.getName() + "[id=" + thread.getId() + "]" 
												+ ", conn=" + connHashCode + ", total count=" + size);  			
		}
	}
	
	public static void removeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		
		int connHashCode = conn.hashCode();
		ConnectionInfo connInfo = null; 
		int size = 0;
		Thread thread = Thread.currentThread();
		
		synchronized (mapConnections) {
			// Size is read before the removal, so the logged total still includes this connection;
			// with 5 borrowed it logs 5.
			size = mapConnections.size();
			connInfo = mapConnections.remove(connHashCode);
			// An unknown connection only logs a warning; no thread count changes.
			if (connInfo == null) {
				ServerLogger.dbConnectionLog(Level.WARNING, "(db conn) Return Connection Error-> can't find connection (hashcode=" + connHashCode + ") in the map, total count=" + size);
			}
			else {
				// The count decremented is the returning thread's, which may differ from the
				// thread that borrowed the connection.
				Integer oldCnt = mapThreadConnectionCount.get(thread.getName());
				int cnt = oldCnt == null ? 0 : oldCnt.intValue();
				// A missing or zero count is left as is and the entry is removed below.
				if (cnt <= 0) {
					ServerLogger.dbConnectionLog(Level.WARNING, "(db conn) Return Connection Error-> the current thread's connection count is " + cnt + ", so reset it, thread name=" + thread.getName());
				}
				else {
					cnt = cnt - 1;
				}
				
				// Zero counts are removed rather than stored, so a thread with nothing borrowed
				// has no entry and reads back as 0.
				if (cnt <= 0) {
					mapThreadConnectionCount.remove(thread.getName());
				}
				else {
					mapThreadConnectionCount.put(thread.getName(), cnt);
				}
			}
		}
		
		if (ServerLogger.willLogDbConnectionMessage() && connInfo != null) {
			ServerLogger.dbConnectionLog("(db conn) Returned connection back to pool. thread="  + getThreadName(thread) + 
										", borrow thread =" + connInfo.getBorrowThreadName() + "[id=" + connInfo.getBorrowThreadId() + "]" +
										", conn=" + connHashCode + ", total count=" + size);  
		}
	}
	
	public static void printConectionTable(Level level) {
		Map<String, List<ConnectionInfo>> mapThreadToConnections = new HashMap<String, List<ConnectionInfo>>();
		int size = 0;
		// Grouping happens under the lock; all logging below works on this local copy.
		synchronized(mapConnections) {
			size = mapConnections.size();
			for(ConnectionInfo conn : mapConnections.values()) {
				List<ConnectionInfo> listConns = mapThreadToConnections.get(conn.getBorrowThreadName());
				if (listConns == null) {
					listConns = new ArrayList<ConnectionInfo>();
					mapThreadToConnections.put(conn.getBorrowThreadName(), listConns);
				}
				listConns.add(conn);
			}
		}
		
		ServerLogger.dbConnectionLog(level, "\tconnection total count=" + size);
		int i = 0;
		long currentTime = System.currentTimeMillis();
		// One builder is reused for every line and emptied after each log call; i numbers thread
		// groups and j connections within a group.
		StringBuilder logMsg = new StringBuilder();
		for (List<ConnectionInfo> listConns : mapThreadToConnections.values()) {
			// Every list holds at least one entry, since lists are only created when a connection
			// is added.
			if (listConns.size() > 0) {
				ServerLogger.dbConnectionLog(level, logMsg.append("\t\t"). append(i++). append(", borrow thread name =") .append(listConns.get(0).getBorrowThreadName()).append(", connection count=").append(listConns.size()).toString()); 
				logMsg.delete(0, logMsg.length());
				int j = 0;
				for (ConnectionInfo connInfo : listConns) {
					// Duration uses one time captured before the loop: a connection borrowed at T
					// and printed at T+1500 shows 1500 ms.
					ServerLogger.dbConnectionLog(
						level, 
						logMsg.append("\t\t\t").append(j++). 
						append(", borrow thread id =").append(connInfo.getBorrowThreadId()). 
						append(", borrow time=").append(Utility.getDateTimeString(connInfo.getBorrowTime(), "yyyy-MM-dd HH:mm:ss:SSS", null)).
						append(", conn=").append(connInfo.getConnHashCode()). 
						append(", duration=").append(currentTime - connInfo.getBorrowTime()).append(" ms").toString()
					);
					logMsg.delete(0, logMsg.length());
				}
			}
		}
	}
	
	public static int getConnectionCount() {
		synchronized (mapConnections) {
			return mapConnections.size();
		}
	}
	
	public static int getConnectionCountByThread(String threadName) {
		// A null or empty name returns 0 without taking the lock; other names must match exactly.
		if (!StringUtilities.isEmpty(threadName)) {
			synchronized (mapConnections) {
				Integer cnt = mapThreadConnectionCount.get(threadName);
				return cnt == null ? 0 : cnt;
			}
		}
		else {
			return 0;
		}
	}
}
