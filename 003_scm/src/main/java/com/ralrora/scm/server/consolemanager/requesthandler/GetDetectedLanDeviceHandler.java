/*
 * Streams the LAN device rows selected by a query from the console's filter to the console's
 * output stream as tab-separated lines, while a second thread sends a heartbeat line every second.
 * doRequest opens the stream and a database connection, starts the heartbeat, turns the posted
 * RpcData into SQL in parseRpcData, then runs queryAndWrite. The two threads share isAlive,
 * semaphore and the stream, and lock the stream for each write so heartbeats and row lines do not
 * mix. Whichever thread first fails to write clears isAlive, and the other thread stops at its
 * next check.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SqlQueryBuilder;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDetectedLanDeviceHandler extends AbstractStreamHandler {
	private static MessageResourcesFile resource = new MessageResourcesFile(
			"com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

	private static final int LAN_SENSOR_SCAN_TYPE = 1;
	/**
	 * First field of the single line sent when the query throws an SQLException, giving
	 * "500\t0\t0\r\n".
	 */
	private static final int ERROR_ENTRY = 500;
	private static final int DB_ERROR = 0;
	private static final int SQL_EXCEPTION = 0;
	
	private static final int UNKNOWN_HOST = 0;
	private static final String CHARSET = "UTF-8";
	/**
	 * Set only when doRequest catches an exception.
	 */
	private boolean hasError;
	/**
	 * The heartbeat loop runs only while this is true; doRequest's finally clears it so the
	 * heartbeat stops instead of writing to a closed stream.
	 */
	private boolean semaphore = true;
	/**
	 * Checked before parsing, before querying and before each row, so a failed heartbeat write
	 * ends the work early.
	 */
	private boolean isAlive;
	private OutputStream os;
	private Connection conn;
	private Statement statement;
	private ResultSet resultSet;
	private String sqlQuery;

	public boolean hasError() {
		return hasError;
	}

	/**
	 * Process request and pass response info to <code>doc</code>
	 */
	@Override
	protected synchronized void doRequest() {

		// The first "Response" element; ResponseCode is set on it only when an exception is
		// caught.
		NodeList nodeList = doc.getElementsByTagName("Response");
		Element root = (Element) nodeList.item(0);
		
		os = null;
		conn = null;

		try {
			os = requestData.getResponse().getOutputStream();
			
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			// Must be true before the thread starts, or its loop would exit at once.
			isAlive = true;
			// launch a thread that keeps the console connection alive with heartbeats
			if (!launchHeartbeatThread(os)) {
				ServerLogger.log(Level.SEVERE,"GetDetectedLanDevice>> doRequest: Fail to launch heartbeatThread");
				return;
			}
			// parse the RpcData transefered by SEPM console
			if (!isAlive || !parseRpcData()) {
				ServerLogger.log(Level.SEVERE,"GetDetectedLanDeviceHandler>> doRequest: Fail to parse rpcData transferred by console");
				ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
						null, 2051, resource
								.getString("GetDetectedLanDeviceHandler.FinishedAbnormallyInParsingRpcData"), -1, -1);
				ServerLogger.log(systemRecord);
				return;
			}
			// queryAndWrite returns false only when there is no query; a stream or SQL failure
			// inside it still returns true.
			if(isAlive && queryAndWrite(conn, sqlQuery, os)){
				// Everything is fine, go back to SEPM console
			}else{
				ServerLogger.log(Level.SEVERE,"GetDetectedLanDevice>> doRequest: Fail to query data from LAN_DEVICE_DETECTED table");
				ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
						null, 2055, resource
								.getString("GetDetectedLanDeviceHandler.FinishedAbnormally"), -1, -1);
				ServerLogger.log(systemRecord);
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			hasError = true;
			root.setAttribute("ResponseCode", String.valueOf(302645280));
			return;
		} finally{
			// Cleared before the stream is closed, so the heartbeat returns at its next pass
			// rather than writing again.
			semaphore = false;
			if (conn != null) {
				DatabaseUtilities.closeConnection(conn);
			}
			if (os != null) {
				IOUtilities.closeOutputStream(os);
			}
		}
	}

	/**
	 * Launch heartbeatThread to send packets to SEPM console periodically
	 * in case of time-out
	 */

	private boolean launchHeartbeatThread(final OutputStream os) {

		final long sleepTime = 1000; // milliseconds
		// Char 1 followed by CR LF, three bytes in UTF-8, sent once per sleepTime.
		final String heartbeatString = new String("" + (char) 1 + "\r\n");

		Thread heartbeatThread = new BabyThread() {
			public void run() {
				while (isAlive) {
					synchronized (this) {
						if (!semaphore) {
							return;
						}
						boolean writeFailed = false;
						// Locks the same stream that queryAndWrite locks for each row, so a
						// heartbeat never lands inside a row line.
						synchronized (os) {
						try {
								os.write(heartbeatString.getBytes(CHARSET));
								os.flush();
							} catch (IOException ioe) {
								ServerLogger
										.log(
												Level.INFO,
												"GetDetectedLanDevice>> heartbeatThread: SEPM console cancels retrieving and the outputstream to SESM console is now closed.");
								isAlive = false;
								writeFailed = true;
							}
						}
						if (writeFailed) {
							// When the console is gone, this thread releases the database
							// resources too, after letting go of the stream lock.
							houseKeeping();
							return;
						}
					}
					try {
						sleep(sleepTime);
					} catch (InterruptedException ex) {
					}
				}
			}
		};
		heartbeatThread.setPriority(Thread.MAX_PRIORITY);
		heartbeatThread.start();
		// Always true, so doRequest's launch-failure branch is never taken.
		return true;
	}

	/**
	 * query the LAN_DEVICE_DETECTED table and write back to SEPM console
	 */
	private boolean queryAndWrite(Connection conn,
			String sqlQuery,
			OutputStream os) {
		// Null when the query builder returned null.
		if (sqlQuery == null) {
			return false;
		}
		statement = null;
		resultSet = null;

		try {
			statement = conn.createStatement();
			statement.setEscapeProcessing(true);
			resultSet = statement.executeQuery(sqlQuery);

			// isAlive is rechecked for each row, so the loop stops soon after the heartbeat finds
			// the console gone.
			while (isAlive && resultSet.next()) {
				// Column 1 holds the address as a long, turned into text by Utility.getIPString.
				String ip = Utility.getIPString(resultSet.getLong(1));

				String osName= "";
				// Each row becomes "1", "0", the IP text and an empty OS name, joined by tabs,
				// then one more tab and CRLF.
				String line = new String("" + LAN_SENSOR_SCAN_TYPE + '\t'
						+ UNKNOWN_HOST + '\t' + ip + '\t' + osName + '\t'
						+ "\r\n");

				synchronized (os) {
				try {
						os.write(line.getBytes(CHARSET));
						os.flush();
					} catch (IOException ioe) {
						ServerLogger
								.log(
										Level.INFO,
										"GetDetectedLanDevice>> exp: outputstream to SESM console is closed.");
						isAlive = false;
						break;
					}
				}
			}
			return true;
		} catch (java.sql.SQLException se) {
			try {
				// The SQL error goes to the console as a data line, and the method still returns
				// true.
				os.write(("" + ERROR_ENTRY + '\t' + SQL_EXCEPTION + '\t' + 0
						+ '\r' + '\n').getBytes(CHARSET));
				os.flush();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				ServerLogger.log(Level.SEVERE,
								"GetDetectedLanDevice>> exp: Error-> SQLException: "
										+ e);
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ServerLogger.log(Level.SEVERE,
							"GetDetectedLanDevice>> exp: Error-> Exception: "
									+ e);
			return true;
		} finally {
			// Closed here on every exit; houseKeeping may also close them from the heartbeat
			// thread.
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}
	}

	/**
	 * Closes and nulls the result set, statement and connection in that order; called by the
	 * heartbeat thread after its write fails.
	 */
	public synchronized void houseKeeping() {
		try {
			if (resultSet != null) {
				DatabaseUtilities.closeResultSet(resultSet);
				resultSet = null;
			}

			if (statement != null) {
				DatabaseUtilities.closeStatement(statement);
				statement = null;
			}

			if (conn != null) {
				DatabaseUtilities.closeConnection(conn);
				conn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * reuse configobject.RpcData to communicate with SEPM console to know what
	 * filtering conditions are needed
	 */

	private boolean parseRpcData() {

		// Raw XML bytes of an RpcData that holds the console's filter conditions.
		byte[] contentString = (byte[]) requestData.get("Content");

		if (contentString == null) {
			return false;
		}

		RpcData data;

		try {
			data = (RpcData) AbstractSchema.readXML(contentString);
			List<SqlParameter> sqlParameters = new ArrayList<SqlParameter>();
			sqlQuery = SqlQueryBuilder
					.buildupSqlQuery(525, data,
							sqlParameters);
		} catch (Exception ex) {
			ServerLogger.log(Level.SEVERE,
					"GetDetectedLanDeviceHandler>> parseRpcData: Fail to cast RpcData");
			// Any failure, including a ClassCastException when the XML is another schema type,
			// leaves sqlQuery unset and returns false.
			return false;
		}
		return true;
	}
}
