/*
 * Runs a SQL query, reads the first column of each row as a string and hands the values to a
 * ProcessCallback in chunks of batchSize. The query-based batchProcess first counts the rows by
 * wrapping the SQL in a count subquery. At or below turningPoint it loads every value into a list
 * and chunks that; above it, it writes the values one per line to a file in the temp directory and
 * chunks the file. In the chunked paths the list passed to the callback is cleared and reused
 * after each call, so a callback must copy any items it keeps.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class BatchUtils {

	private BatchUtils() {
	}

	public static int batchProcess(ProcessCallback process, Connection conn, String sql, int turningPoint, int batchSize) throws SQLException, IOException {
		// Invalid arguments return 0 without touching the database.
		if (process == null || StringUtilities.isEmpty(sql) || turningPoint <= 0 || batchSize <= 0) {
			return 0;
		}

		// The returned value is this count, not the number of values handed to the callback.
		int totalRowNumber = getRowNumber(conn, sql);
		// Example: turningPoint 1000 and 800 rows keeps everything in memory; 1200 rows goes
		// through the file.
		if (totalRowNumber <= turningPoint) {
			ServerLogger.debugThreadFine("BatchUtils::batchProcess - The total row number " + totalRowNumber + " is less than or equals the turning point " + turningPoint);
			List<String> result = new ArrayList<String>();
			populateQueryResult(conn, sql, result);
			batchProcess(process, result, batchSize);
			return totalRowNumber;
		}
		else {
			ServerLogger.debugThreadFine("BatchUtils::batchProcess - The total row number " + totalRowNumber + " is greater than the turning point " + turningPoint);
		}

		// Large result sets are spooled to a temp file instead of being held in memory
		String fileName = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "bulkProcess.txt";
		fileName = IOUtilities.getCanonicalPath(fileName); 
		ServerLogger.debugThreadFine("BatchUtils::batchProcess - The result set is temporarily saved to a temp file: " + fileName);
		try {
			// Removes any file left from an earlier run before writing.
			IOUtilities.deleteFile(new File(fileName));
			writeTempFile(conn, fileName, sql);
			batchProcess(process, new File(fileName), batchSize);	        	
		}
		finally {
			// Runs even when writing or a callback throws, so the file is removed on every exit.
			IOUtilities.deleteFile(new File(fileName));
		}

		return totalRowNumber;
	}

	/**
	 * Returns the number of lines read; a missing file or bad argument returns 0.
	 */
	public static int batchProcess(ProcessCallback process, File file, int batchSize) throws IOException, SQLException {
		if (process == null || file == null || !file.exists() || batchSize <= 0) {
			return 0;
		}

		BufferedReader in = null;
		int count = 0;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
			List<String> tempResult = new ArrayList<String>();
			String s = null;
			while ((s = in.readLine()) != null) {
				count++;
				tempResult.add(s);
				// With batchSize 3 and 7 lines, callbacks get 3, 3 and then 1 item.
				if (count % batchSize == 0) {
					process.doCallback(tempResult);
					tempResult.clear();
				}
			}
			// This final call always happens, even with an empty list: 6 lines with batchSize 3
			// end with an empty call, and an empty file gives one empty call.
			process.doCallback(tempResult);
		}
		finally {
			IOUtilities.closeReader(in);
		}
		return count;
	}
	
	/**
	 * Returns silently on null or empty input; when the list fits in one batch, the callback
	 * receives the caller's own list rather than a copy.
	 */
	public static <E> void batchProcess(ProcessCallback process, final List<E> c, int batchSize) throws SQLException {
		if (process == null || c == null || c.size() <= 0 || batchSize <= 0) {
			return;
		}
	
		if (c.size() <= batchSize) {
			process.doCallback(c);
			return;
		}
		
		int i = 0;
		List<E> subset = new ArrayList<E>();
		for (i=0; i<c.size(); i++) {
			subset.add(c.get(i));
			// i is zero-based, so i + 1 is the item count; 250 items with batchSize 100 give
			// chunks of 100, 100 and 50.
			if ((i + 1) % batchSize == 0) {
				process.doCallback(subset);
				subset.clear();
			}
		}
		process.doCallback(subset);
		return;
	}

	/**
	 * The element type is chosen at each call; the query and file paths always pass lists of
	 * strings.
	 */
	public interface ProcessCallback {
		public <E> void doCallback(List<E> items) throws SQLException;
	}

	private static int getRowNumber(Connection conn, String sql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		int result = 0;
		try {
			// The SQL must be valid as a derived table aliased a; if no row comes back the count
			// stays 0.
			String countSql = "select count(1) from (" + sql + ") a";
			stmt = conn.createStatement();
			rs = stmt.executeQuery(countSql);			
			if (rs.next()) {
				result = rs.getInt(1);
			}
			return result;
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	private static void populateQueryResult(Connection conn, String sql, List<String> result) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);			
			while(rs.next()) {
				// Only the first column is read; other selected columns are ignored.
				result.add(rs.getString(1));
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	private static String writeTempFile(Connection conn, String fileName, String sql) throws IOException, SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		PrintWriter out = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			out = new PrintWriter(fileName, "UTF-8");
			while (rs.next()) {
				out.println(rs.getString(1));
			}
		}
		finally {
			// The nested finally closes the writer even if closing the result set or statement
			// throws.
			try {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			finally {
				IOUtilities.closeWriter(out);
			}
		}
		return fileName;		
	}	
}
