package com.ralrora.scm.server.db.table;

/**
 * Builds the queries that read the server's log tables for the console.
 */
public class LogTableReader {
	private static final LogTableReader instance = new LogTableReader();

	private LogTableReader() {
	}

	public static LogTableReader getInstance() {
		return instance;
	}

	/**
	 * The latest countToDisplay rows of the server system log, newest first (server log views
	 * sort by TIME_STAMP). The count is an int, so it is written into the statement as a number.
	 */
	public String serverSystemLogQuery(int countToDisplay) {
		// A negative count is raised to 0, so -5 gives "SELECT TOP 0", which returns no rows.
		return "SELECT TOP " + Math.max(0, countToDisplay) + " * FROM V_SERVER_SYSTEM_LOG ORDER BY TIME_STAMP DESC";
	}
}
