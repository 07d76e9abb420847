package com.ralrora.scm.server.logreader.sep;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * This class handles log files when using SEP.  It first lets the file get
 * inserted using bulk statements.  If that does not succeed, then
 * the file is processed using JDBC batch statements.
 * 
 */
public final class LogHandler implements ILogHandler {
	private DbHelper m_helper = null;
	private String m_cfg_perfTroubleshoot = "0";
	private boolean m_cfg_bBatchModeOnly = false;
	private BatchLogHandler m_bh = null;

	/**
	 * Constructor
	 * 
	 * @param conn The database connection
	 */
	public LogHandler(Connection conn) {
		// A value of "1" logs each file's record count at warning level.
		m_cfg_perfTroubleshoot = ScmProperties.get(
				"scm.perf.troubleshoot", "0");
	}

	/**
	 * Process the log file.  It first tries to bulk insert, and if that
	 * fails then will use batch statements.
	 * 
	 * @param f The log file
	 * @param logType The type of log file
	 * 
	 * @throws Throwable If the file cannot be processed
	 */
	public void process(File f, int logType) throws Throwable {
		if (f == null) {
			return;
		}
		// The helper is fetched on first use; batch-only mode is read only for SQL helpers below
		// major version 9 and otherwise stays false, so bulk insert is tried first.
		if (m_helper == null) {
			m_helper = DbHelper.getInstance();
			m_helper.setSuppressErrors(true);
			if (m_helper.isSQLHelper() && m_helper.getDBMajorVersion() < 9) {
				m_cfg_bBatchModeOnly = ScmProperties.getBatchModeOnly();
				ServerLogger.debugThreadFine((m_cfg_bBatchModeOnly ? "Batch mode is on."
						: "Batch mode is on backup."));
			}
		}
		int recordCount = 0;
		// The tool stamps the file with a fresh USN and returns its record count: 0 skips the file
		// silently, and a negative value is logged without throwing.
		String wash_usn = "" + DatabaseUtilities.getNextUSN();
		recordCount = washUSN(f, wash_usn, logType);
		if (recordCount > 0) {
			if (("1").equals(this.m_cfg_perfTroubleshoot)) {
				ServerLogger.debugThread(Level.WARNING, "File record count: " + recordCount);
			}
			final String tableName = DbUtil.getTableName(m_helper.getConnection(), logType, recordCount);
			if (this.m_bh == null) {
				// Created once and reused across files; its batch size is capped when the helper
				// is embedded.
				m_bh = new BatchLogHandler(m_helper.getConnection(), m_helper.isEmbeddedHelper());
			}
			if (!this.m_cfg_bBatchModeOnly) {
				try {
					m_helper.bulkInsert(tableName, f.getAbsolutePath());
					m_helper.commit();
				} catch (SQLException e) {
					ServerLogger.debugThreadFine("SQLException:  Using batch handler");
					m_bh.process(f, logType, tableName);
				}
			} else {
				m_bh.process(f, logType, tableName);
			}
		} else if (recordCount < 0) {
			ServerLogger.log(Level.SEVERE, "AgentLogCollector: Wash USN failed!, return value: " + recordCount);
		}

	}

	/**
	 * Closes the batch handler and the database helper.
	 */
	public void close() {
		// The batch handler goes first so its statements are closed while the helper is still
		// open.
		if (this.m_bh != null) {
			this.m_bh.close();
			this.m_bh = null;
		}
		if (this.m_helper != null) {
			this.m_helper.close();
			this.m_helper = null;
		}
	}

	private int washUSN(File f, String usn, int logType) throws ServerException {
		try {
			// left-pad the USN with zeros to 13 digits
			StringBuffer sb_usn = new StringBuffer(13);
			for (int i = 0; i < 13 - usn.length(); i++) {
				sb_usn.append("0");
			}
			sb_usn.append(usn);
			StringBuffer sb_command = new StringBuffer();

			sb_command.append("\"").append(ScmProperties.getServerHome()).append("\\..\\bin\\USNWash.exe\" \"")
					.append(f.getCanonicalPath()).append("\" %$$SY&~USN$$% ").append(sb_usn.toString()).append(" ")
					.append(logType);
			String command = sb_command.toString();

			Process ps = Runtime.getRuntime().exec(command);
			// Output is read only after the process exits, and only the bytes available then; text
			// that is not a number throws NumberFormatException to the caller.
			ps.waitFor();

			// the tool prints the record count
			InputStream is = ps.getInputStream();
			byte b[] = new byte[is.available()];
			is.read(b);
			is.close();
			return Integer.parseInt(new String(b, "ISO-8859-1"));
		} catch (InterruptedException ie) {
			ServerException se = new ServerException(ie);
			throw se;
		} catch (IOException ioe) {
			ServerException se = new ServerException(ioe);
			throw se;
		}

	}
}
