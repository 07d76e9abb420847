/*
 * Keeps the SCANS table in step with scan events read from antivirus log records. A start event
 * inserts a row, or rewrites the start fields of a row that already has the same scan ID and
 * computer index. Suspended and final events rewrite the stop fields, counts and status of that
 * row; the final path inserts a row when none matches. Each statement is prepared lazily, kept on
 * the instance and bound again before every execution, and the SCANS column widths are read once
 * and shared. Native records resolve their indexes through the two handlers, security records
 * carry them, and close releases everything.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Every public call binds a kept statement and then executes it, so statements and the formatter
 * persist between calls and each binding must be executed before the next record reuses the same
 * statement.
 */
final class ScanTableHandler {
	private final static String TABLE_SCANS = "SCANS";
	/**
	 * The qualified TABLE.COLUMN form is the key looked up in m_fieldLength; if that key is
	 * absent, the prepare methods throw SQLException "Column not found" before binding anything.
	 */
	private final static String COL_MESSAGE1 = TABLE_SCANS + "." + "MESSAGE1";
	private final static String COL_MESSAGE2 = TABLE_SCANS + "." + "MESSAGE2";
	private final static String COL_USER1 = TABLE_SCANS + "." + "CLIENTUSER1";
	private final static String COL_USER2 = TABLE_SCANS + "." + "CLIENTUSER2";

	/**
	 * One connection shared with both handlers built in the constructor; every statement below is
	 * prepared on it.
	 */
	private Connection m_conn = null;
	private ComputerTableHandler m_cth = null;
	private IdentityMapHandler m_imh = null;
	private final GUIDGenerator m_guidGen = new GUIDGenerator();

	/**
	 * The constructor gives this formatter the GMT calendar, so stored date strings are parsed and
	 * formatted as GMT; for example, new Date(0) formats as "1970-01-01 00:00:00".
	 */
	private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private final GregorianCalendar m_cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
	
	/**
	 * The 23 placeholders are bound by prepareScanEvent in this column order, so adding a column
	 * needs a setter at the matching index there.
	 */
	private final static String SQL_INSERT_SCANSTABLE = "insert into SCANS " + "(SCAN_IDX, SCAN_ID, STARTDATETIME, STOPDATETIME, STATUS, COMPUTER_IDX, SERVERGROUP_IDX, "
	        + "CLIENTUSER1, CLIENTUSER2, PARENTSERVER_IDX, CLIENTGROUP_IDX, MESSAGE1, MESSAGE2, USN, "
	        + "TIME_STAMP, THREATS, INFECTED, TOTALFILES, OMITTED, SCAN_TYPE, DURATION,VSIC_SCAN,COMMAND_ID) "
	        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
	
	private PreparedStatement m_pstmt_SQL_INSERT_SCANSTABLE = null;

	/**
	 * The bound computer index is compared after CONVERT(char(32),?); the three selected columns
	 * feed insert(ISecurityLogRecord), _updateFinal and _updateSuspended.
	 */
	private final static String SQL_FIND_SCAN = "select SCAN_IDX, STARTDATETIME, STOPDATETIME from SCANS where SCAN_ID = ? and COMPUTER_IDX = CONVERT(char(32),?)";
	private PreparedStatement m_pstmt_SQL_FIND_SCAN = null;

	private final static String SQL_FIND_COMMAND_NAME = "select COMMAND_NAME from SEM_JOB where COMMAND_ID = ?";
	private PreparedStatement m_pstmt_SQL_FIND_COMMAND_NAME = null;

	private final static String SQL_UPDATE_SCAN_START = "update scans " + "set STARTDATETIME = ?, STATUS = ?, CLIENTUSER1 = ?, MESSAGE1 = ?, SERVERGROUP_IDX = ?, "
	        + "PARENTSERVER_IDX = ?, CLIENTGROUP_IDX = ?, USN = ?, TIME_STAMP = ?, VSIC_SCAN = ?, COMMAND_ID = ? " + "where SCAN_ID = ? and COMPUTER_IDX = CONVERT(char(32),?)";
	private PreparedStatement m_pstmt_SQL_UPDATE_SCAN_START = null;

	/**
	 * The STATUS IN ('started', 'suspended') condition leaves a row with any other status
	 * untouched, and executeUpdate then reports zero rows; this update has 15 placeholders, the
	 * last two being scan ID and computer index.
	 */
	private final static String SQL_UPDATE_SCAN = "update scans " + "set STOPDATETIME = ?, STATUS = ?, DURATION = ?, CLIENTUSER2 = ?, MESSAGE2 = ?, THREATS = ?, INFECTED = ?, "
	        + "TOTALFILES = ?, OMITTED = ?, USN = ?, TIME_STAMP = ? , VSIC_SCAN = ?, COMMAND_ID = ? " + "where SCAN_ID = ? and COMPUTER_IDX = CONVERT(char(32),?) and " + " STATUS IN ('started', 'suspended')";
	
	/**
	 * Same stop-side update, matched only by SCAN_IDX, with no status condition and no VSIC_SCAN
	 * column, giving 13 placeholders instead of 15.
	 */
	private final static String SQL_UPDATE_SCAN_WITH_SCAN_IDX = 
		"update scans " + 
		"set STOPDATETIME = ?, STATUS = ?, DURATION = ?, CLIENTUSER2 = ?, MESSAGE2 = ?, THREATS = ?, INFECTED = ?, " + 
		    "TOTALFILES = ?, OMITTED = ?, USN = ?, TIME_STAMP = ?, COMMAND_ID = ? " + 
		"where SCAN_IDX = CONVERT(char(32),?) "; 
	private PreparedStatement m_pstmt_SQL_UPDATE_SCAN = null;
	private PreparedStatement m_pstmt_SQL_UPDATE_SCAN_IDX = null;

	/**
	 * Only agent rows with R_OS_TYPE 0 are changed; LAST_SCAN_TIME receives epoch milliseconds
	 * parsed from the scan's stored start.
	 */
	private final static String SQL_UPDATE_SEM_AGENT = "update SEM_AGENT set LAST_SCAN_TIME = ? where COMPUTER_ID = CONVERT(char(32),?) and R_OS_TYPE = 0";
	private PreparedStatement m_pstmt_SQL_UPDATE_SEM_AGENT = null;
	
	/**
	 * Widths of SCANS columns keyed by qualified name; it starts empty, and whichever prepare
	 * method first creates its statement fills it for all the others.
	 */
	private HashMap<String, Integer> m_fieldLength = new HashMap<String, Integer>();

	/**
	 * Setting m_cal on the formatter here is what makes every parse and format in this class use
	 * GMT.
	 */
	ScanTableHandler(Connection connection) {
		m_conn = connection;
		m_imh = new IdentityMapHandler(m_conn);
		m_cth = new ComputerTableHandler(m_conn);
		m_sdf.setCalendar(m_cal);
	}

	/**
	 * Only binds; the caller executes. A null or empty computer index is rejected, while any long
	 * scan ID is accepted.
	 */
	private void prepareFind(long scan_id, String computer_id) throws Throwable {
		if (computer_id == null || computer_id.length() == 0) throw new IllegalArgumentException("Scan find:  search criteria is null or empty");
		
		if (m_pstmt_SQL_FIND_SCAN == null) m_pstmt_SQL_FIND_SCAN = m_conn.prepareStatement(SQL_FIND_SCAN);
		
		m_pstmt_SQL_FIND_SCAN.setLong(1, scan_id);
		m_pstmt_SQL_FIND_SCAN.setString(2, computer_id);
	}

	/**
	 * Binds the stop-side update matched by scan ID and computer index. The caller supplies the
	 * duration, which both callers derive from the stored start or set to 0. A USN is requested
	 * from getNextCachedUSN on each binding.
	 */
	private void prepareUpdateScan(int duration, String computer_id, IAVLogRecord record) throws Throwable {
		if (computer_id == null || computer_id.length() == 0 || record == null) throw new IllegalArgumentException();
		
		// Widths load only when this statement is first prepared and the map is still empty; after
		// close the statement is re-prepared, but the filled map is kept.
		if (m_pstmt_SQL_UPDATE_SCAN == null) {
			m_pstmt_SQL_UPDATE_SCAN = m_conn.prepareStatement(SQL_UPDATE_SCAN);
			if (m_fieldLength.size() == 0) {
				m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_SCANS);
			}
		}

		// This update writes CLIENTUSER2 and MESSAGE2, so the widths of those second columns bound
		// the text.
		Integer max_desc = m_fieldLength.get(COL_MESSAGE2);
		Integer max_user = m_fieldLength.get(COL_USER2);

		if (max_desc == null) {
			throw new SQLException("Column not found <" + COL_MESSAGE2 + ">");
		} else if (max_user == null) {
			throw new SQLException("Column not found <" + COL_USER2 + ">");
		}

		m_pstmt_SQL_UPDATE_SCAN.setString(1, record.getAlertDateTime());
		m_pstmt_SQL_UPDATE_SCAN.setString(2, record.getEventString());
		m_pstmt_SQL_UPDATE_SCAN.setInt(3, duration);
		// The limit passed to Lop.lop_it is one below the column width, for example 63 for a
		// 64-wide column.
		m_pstmt_SQL_UPDATE_SCAN.setString(4, Lop.lop_it(record.getUser(), max_user.intValue() - 1, false));
		m_pstmt_SQL_UPDATE_SCAN.setString(5, Lop.lop_it(record.getDescription(), max_desc.intValue() - 1, false));
		m_pstmt_SQL_UPDATE_SCAN.setLong(6, record.getScanThreatCount());
		m_pstmt_SQL_UPDATE_SCAN.setLong(7, record.getScanInfectedCount());
		m_pstmt_SQL_UPDATE_SCAN.setLong(8, record.getScanFileCount());
		m_pstmt_SQL_UPDATE_SCAN.setLong(9, record.getScanOmittedCount());
		m_pstmt_SQL_UPDATE_SCAN.setLong(10, DatabaseUtilities.getNextCachedUSN());
		m_pstmt_SQL_UPDATE_SCAN.setLong(11, TimeUtil.getServerTime());
		m_pstmt_SQL_UPDATE_SCAN.setInt(12, record.getVsicScan());
		// An empty command GUID is stored as SQL NULL instead of an empty string; a null GUID
		// throws NullPointerException at this call.
		if (record.getScanCommandGuid().equalsIgnoreCase("")) {
			m_pstmt_SQL_UPDATE_SCAN.setNull(13, Types.VARCHAR);
		} else {
			m_pstmt_SQL_UPDATE_SCAN.setString(13, record.getScanCommandGuid());
		}
		m_pstmt_SQL_UPDATE_SCAN.setLong(14, record.getScanID());
		m_pstmt_SQL_UPDATE_SCAN.setString(15, computer_id);
	}
	
	/**
	 * Binds the same fields as prepareUpdateScan, except that the duration comes from
	 * record.getScanDuration(), no VSIC flag is bound, and the WHERE uses the record's own
	 * getScanIDX(). The scan_idx argument is only checked for null or empty.
	 */
	private void prepareUpdateScanWithScanIDX(String scan_idx,IAVLogRecord record) throws Throwable {
		if (scan_idx == null || scan_idx.length() == 0 || record == null) throw new IllegalArgumentException();
		
		if (m_pstmt_SQL_UPDATE_SCAN_IDX == null) {
			m_pstmt_SQL_UPDATE_SCAN_IDX = m_conn.prepareStatement(SQL_UPDATE_SCAN_WITH_SCAN_IDX);
			if (m_fieldLength.size() == 0) {
				m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_SCANS);
			}
		}

		Integer max_desc = m_fieldLength.get(COL_MESSAGE2);
		Integer max_user = m_fieldLength.get(COL_USER2);

		if (max_desc == null) {
			throw new SQLException("Column not found <" + COL_MESSAGE2 + ">");
		} else if (max_user == null) {
			throw new SQLException("Column not found <" + COL_USER2 + ">");
		}
		
		m_pstmt_SQL_UPDATE_SCAN_IDX.setString(1, record.getAlertDateTime());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setString(2, record.getEventString());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setInt(3, record.getScanDuration());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setString(4, Lop.lop_it(record.getUser(), max_user.intValue() - 1, false));
		m_pstmt_SQL_UPDATE_SCAN_IDX.setString(5, Lop.lop_it(record.getDescription(), max_desc.intValue() - 1, false));
		m_pstmt_SQL_UPDATE_SCAN_IDX.setLong(6, record.getScanThreatCount());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setLong(7, record.getScanInfectedCount());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setLong(8, record.getScanFileCount());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setLong(9, record.getScanOmittedCount());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setLong(10, DatabaseUtilities.getNextCachedUSN());
		m_pstmt_SQL_UPDATE_SCAN_IDX.setLong(11, TimeUtil.getServerTime());
		if (record.getScanCommandGuid().equalsIgnoreCase("")) {
			m_pstmt_SQL_UPDATE_SCAN_IDX.setNull(12, Types.VARCHAR);
		} else {
			m_pstmt_SQL_UPDATE_SCAN_IDX.setString(12, record.getScanCommandGuid());
		}
		m_pstmt_SQL_UPDATE_SCAN_IDX.setString(13, record.getScanIDX());

	}

	/**
	 * Binds the agent update with epoch milliseconds and the computer index; no argument is
	 * checked here.
	 */
	private void prepareUpdateSemAgent(String computer_id, long time) throws Throwable {

		if (m_pstmt_SQL_UPDATE_SEM_AGENT == null) {
			m_pstmt_SQL_UPDATE_SEM_AGENT = m_conn.prepareStatement(SQL_UPDATE_SEM_AGENT);
			
		}

		m_pstmt_SQL_UPDATE_SEM_AGENT.setLong(1, time);
		m_pstmt_SQL_UPDATE_SEM_AGENT.setString(2, computer_id);	
	}
	
	/**
	 * Binds the start-side update for a row that already exists. Domain, server and group go to
	 * SERVERGROUP_IDX, PARENTSERVER_IDX and CLIENTGROUP_IDX in that order, and the WHERE uses scan
	 * ID and computer index.
	 */
	private void prepareUpdateScanStart(String domain_id, String group_id, String server_id, String computer_id, IAVLogRecord record,  String preExistingStartTime, String preExistingEndTime) throws Throwable {
		if (m_pstmt_SQL_UPDATE_SCAN_START == null) {
			m_pstmt_SQL_UPDATE_SCAN_START = m_conn.prepareStatement(SQL_UPDATE_SCAN_START);

			if (m_fieldLength.size() == 0) {
				m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_SCANS);
			}
		}

		// This update writes CLIENTUSER1 and MESSAGE1, so the first pair of widths applies.
		Integer max_desc = m_fieldLength.get(COL_MESSAGE1);
		Integer max_user = m_fieldLength.get(COL_USER1);

		if (max_desc == null) {
			throw new SQLException("Column not found <" + COL_MESSAGE1 + ">");
		} else if (max_user == null) {
			throw new SQLException("Column not found <" + COL_USER1 + ">");
		}

		// getStartDate keeps a stored start that parses after the epoch, so a later event does not
		// overwrite an earlier valid start.
		String startDate = getStartDate(preExistingStartTime, 
				preExistingEndTime, record.getScanStartDateTime(), record.getAlertDateTime());
		
		m_pstmt_SQL_UPDATE_SCAN_START.setString(1, startDate);
		m_pstmt_SQL_UPDATE_SCAN_START.setString(2, record.getEventString());
		m_pstmt_SQL_UPDATE_SCAN_START.setString(3, Lop.lop_it(record.getUser(), max_user.intValue() - 1, false));
		m_pstmt_SQL_UPDATE_SCAN_START.setString(4, Lop.lop_it(record.getDescription(), max_desc.intValue() - 1, false));
		m_pstmt_SQL_UPDATE_SCAN_START.setString(5, domain_id);
		m_pstmt_SQL_UPDATE_SCAN_START.setString(6, server_id);
		m_pstmt_SQL_UPDATE_SCAN_START.setString(7, group_id);
		m_pstmt_SQL_UPDATE_SCAN_START.setLong(8, DatabaseUtilities.getNextCachedUSN());
		m_pstmt_SQL_UPDATE_SCAN_START.setLong(9, TimeUtil.getServerTime());
		m_pstmt_SQL_UPDATE_SCAN_START.setInt(10, record.getVsicScan());
		if (record.getScanCommandGuid().equalsIgnoreCase("")) {
			m_pstmt_SQL_UPDATE_SCAN_START.setNull(11, Types.VARCHAR);
		} else {
			m_pstmt_SQL_UPDATE_SCAN_START.setString(11, record.getScanCommandGuid());
		}
		m_pstmt_SQL_UPDATE_SCAN_START.setLong(12, record.getScanID());
		m_pstmt_SQL_UPDATE_SCAN_START.setString(13, computer_id);
	}

	/**
	 * This function figures out which of four possible starttime to use and
	 * uses the first one found in order of precedence as follows:
	 * 1) prexisting start for the scan
	 * 2) scan start time from the alert
	 * 3) alert time, if the alert was before the prexisting end time
	 * 4) otherwise, the prexisting start again.
	 * @param preExistingStartTime start time already stored for the scan
	 * @param preExistingEndTime stop time already stored for the scan
	 * @param scanStartTime scan start time carried by the record
	 * @param alertDateTime alert time carried by the record
	 * @return the chosen start time
	 */
	public String getStartDate(String preExistingStartTime, String preExistingEndTime, String scanStartTime,
			String alertDateTime) {
   	 ServerLogger.debugThread(Level.FINEST, "ScanTableHandler.getStartDate: preExistingStartTime=" +
			 preExistingStartTime + " preExistingEndTime=" + preExistingEndTime + " scanStartTime=" + scanStartTime
			 +" alertDateTime=" + alertDateTime);
		Date preStart;
		Date preEnd;
		Date scanStart;
		Date alertDate;
		// Epoch zero marks "no value": a null string throws NullPointerException in parse, and
		// both that and an unparsable string are caught and replaced by this date. Only times
		// strictly after it count as present.
		Date defaultDate = new Date(0);
		try {
			preStart = m_sdf.parse(preExistingStartTime);
		} catch (Exception e){
			preStart = defaultDate;
			ServerLogger.log(this,e);
		}
		try {
			preEnd = m_sdf.parse(preExistingEndTime);
		} catch (Exception e){
			preEnd = defaultDate;
			ServerLogger.log(this,e);
		}
		// A scanStartTime that is null or fails to parse is replaced by the epoch without being
		// logged, unlike the other three inputs.
		try {
			scanStart = m_sdf.parse(scanStartTime);
		} catch (Exception e) {
			scanStart = defaultDate;
		}
		try {
			alertDate = m_sdf.parse(alertDateTime);
		} catch (Exception e) {
			ServerLogger.log(this,e);
			alertDate = defaultDate;
		}
		String dateToUse = "";
		// Trace: a row inserted for event "3" holds STOPDATETIME "1970-01-01 00:00:00", so preEnd
		// is the epoch and alertDate.before(preEnd) is false for any later alert. With no valid
		// stored or scan start, the stored start string is returned even when it is empty or null.
		if (preStart.after(defaultDate)) {
			dateToUse = preExistingStartTime;
		} else if (scanStart.after(defaultDate)) {
			dateToUse = scanStartTime;
		} else if (alertDate.before(preEnd)) {
			dateToUse = alertDateTime;
		} else {
			// fall back to the pre-existing start time
			dateToUse = preExistingStartTime;
		}
	 	ServerLogger.debugThread(Level.FINEST, "ScanTableHandler.getStartTime() chooses:"+dateToUse);
		return dateToUse;
	}

	/**
	 * Binds a full insert row and returns the SCAN_IDX used, either the record's own or a freshly
	 * generated GUID string. The caller must execute m_pstmt_SQL_INSERT_SCANSTABLE.
	 */
	private String prepareScanEvent(String domain_id, String group_id, String server_id, String computer_id, IAVLogRecord record) throws Throwable {
		if (record == null || m_conn == null) throw new IllegalArgumentException("Log record to insert or database connection is null");
		
		if (m_pstmt_SQL_INSERT_SCANSTABLE == null) {
			m_pstmt_SQL_INSERT_SCANSTABLE = m_conn.prepareStatement(SQL_INSERT_SCANSTABLE);
			if (m_fieldLength.size() == 0) {
				m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_SCANS);
			}
		}

		// A missing SCAN_IDX gets a new GUID on each call, so two inserts of one such record would
		// get different indexes.
		String id = record.getScanIDX();
		if (id == null || id.length() == 0) {
			id = m_guidGen.getGUIDString();
		}

		Integer max_desc = m_fieldLength.get(COL_MESSAGE1);
		Integer max_user = m_fieldLength.get(COL_USER1);

		if (max_desc == null) {
			throw new SQLException("Column not found + <" + COL_MESSAGE1 + ">");
		} else if (max_user == null) {
			throw new SQLException("Column not found + <" + COL_USER1 + ">");
		}

		// Drops the previous record's bindings before every slot is set again below.
		m_pstmt_SQL_INSERT_SCANSTABLE.clearParameters();
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(1, id);
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(2, record.getScanID());
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(3, getStartTime(record));
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(4, getEndTime(record));
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(5, record.getEventString());
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(6, computer_id);
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(7, domain_id);
		// For event ID "21", the user goes to CLIENTUSER2 and an empty string to CLIENTUSER1;
		// every other event fills CLIENTUSER1 and blanks CLIENTUSER2. The description follows the
		// same split below.
		if ("21".equals(record.getEventID())) {
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(8, "");
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(9, Lop.lop_it(record.getUser(), max_user.intValue() - 1, false));
		} else {
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(8, Lop.lop_it(record.getUser(), max_user.intValue() - 1, false));
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(9, "");
		}
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(10, server_id);
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(11, group_id);
		if ("21".equals(record.getEventID())) {
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(12, "");
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(13, Lop.lop_it(record.getDescription(), max_desc.intValue() - 1, false));
		} else {
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(12, Lop.lop_it(record.getDescription(), max_desc.intValue() - 1, false));
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(13, "");
		}
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(14, DatabaseUtilities.getNextCachedUSN());
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(15, TimeUtil.getServerTime());
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(16, record.getScanThreatCount());
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(17, record.getScanInfectedCount());
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(18, record.getScanFileCount());
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(19, record.getScanOmittedCount());
		// May run the SEM_JOB query through its own statement while this insert is partly bound;
		// the insert's bindings are not disturbed by it.
		m_pstmt_SQL_INSERT_SCANSTABLE.setString(20, getFinalScanType(record));
		m_pstmt_SQL_INSERT_SCANSTABLE.setLong(21, record.getScanDuration());
		m_pstmt_SQL_INSERT_SCANSTABLE.setInt(22, record.getVsicScan());
		if (record.getScanCommandGuid().equalsIgnoreCase("")) {
			m_pstmt_SQL_INSERT_SCANSTABLE.setNull(23, Types.VARCHAR);
		} else {
			m_pstmt_SQL_INSERT_SCANSTABLE.setString(23, record.getScanCommandGuid());
		}

		return id;
	}

	/**
	 * For event ID "3" the alert time replaces the record's scan start; any other event uses the
	 * scan start as given, even when it is empty.
	 */
	private String getStartTime(IAVLogRecord record) {
		String result = record.getScanStartDateTime();
		String alertDateTime = record.getAlertDateTime();
		if ("3".equals(record.getEventID())) {
			result = alertDateTime;
		}
		return result;
	}

	/**
	 * For event ID "3" the stop time is the epoch formatted in GMT, "1970-01-01 00:00:00", which
	 * getStartDate later reads as "no value"; other events use the alert time.
	 */
	private String getEndTime(IAVLogRecord record) {
		String result = record.getAlertDateTime();
		if ("3".equals(record.getEventID())) {
			result = m_sdf.format(new Date(0)); 
		}
		return result;
	}

	/**
	 * Returns the record's source, unless a non-empty command GUID matches a SEM_JOB row, in which
	 * case that row's COMMAND_NAME replaces it. A GUID with no matching row keeps the source, and
	 * a null GUID is rejected.
	 */
	private String getFinalScanType(IAVLogRecord record) throws SQLException {
		if (record == null || record.getScanCommandGuid() == null) throw new IllegalArgumentException("[getFinalScanType]Log record to insert or database connection or scan command guid is null");
		
		String scan_type = record.getSource();
		if (!record.getScanCommandGuid().equalsIgnoreCase("")) {
			if (m_pstmt_SQL_FIND_COMMAND_NAME == null) {
				m_pstmt_SQL_FIND_COMMAND_NAME = m_conn.prepareStatement(SQL_FIND_COMMAND_NAME);
			}
			
			ResultSet rs = null;
			
			try {
				m_pstmt_SQL_FIND_COMMAND_NAME.setString(1, record.getScanCommandGuid());
				rs = m_pstmt_SQL_FIND_COMMAND_NAME.executeQuery();
				// Only the first row is read; a SQL NULL COMMAND_NAME yields null as the scan
				// type.
				if (rs.next()) scan_type = rs.getString(1);
			} 
			finally {
				DatabaseUtilities.closeResultSet(rs);
			}
		}
		
		return scan_type;
	}

	/**
	 * Has two paths. With a SCAN_IDX in the record, it updates by that index, inserts when no row
	 * matched, and reruns the index update on a primary-key clash. Without one, it finds the row
	 * by scan ID and computer: if a start is found it updates stop fields and LAST_SCAN_TIME,
	 * otherwise it inserts, and on a clash it updates with duration 0.
	 */
	private void _updateFinal(String computer_id, IAVLogRecord record) throws Throwable {
		if (m_conn == null || record == null || computer_id == null || computer_id.length() == 0) throw new IllegalArgumentException();
		
		ResultSet rs = null;
		
		try {
			String scanIdx = record.getScanIDX();
			if (scanIdx!=null && scanIdx.length()!=0) {
				prepareUpdateScanWithScanIDX(scanIdx, record);
				// Zero rows means no row has this SCAN_IDX; the insert below reuses that same
				// index, because prepareScanEvent takes it from the record.
				int nRow = m_pstmt_SQL_UPDATE_SCAN_IDX.executeUpdate();				
				if (nRow == 0) {
					//do not have a matched scan aleady, insert a new one
					try {
						// Security records are bound from their own domain, group, server and
						// computer fields, not from computer_id. Anything else is cast to
						// INativeLogRecord and resolved again by insert, so a record of neither
						// type throws ClassCastException.
						if (record instanceof ISecurityLogRecord) {
							prepareScanEvent(((ISecurityLogRecord)record).getDomainID(), ((ISecurityLogRecord)record).getGroupID(), ((ISecurityLogRecord)record).getServerID(), ((ISecurityLogRecord)record).getComputerID(), record);
							m_pstmt_SQL_INSERT_SCANSTABLE.executeUpdate();
						} else {
							insert((INativeLogRecord)record);
						}
					} 
					catch (SQLException sqle) {
						boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
						if (bPKViolation) {
							//existed record
							ServerLogger.debugThreadFine("ScanTableHander duplicate PK:" + sqle.getMessage());
							// Reruns the index update, whose bindings are still in place from
							// prepareUpdateScanWithScanIDX; its row count is not read.
							m_pstmt_SQL_UPDATE_SCAN_IDX.executeUpdate();
						}	
						else {
							ServerLogger.log(Level.SEVERE, "ScanTableHander update exception:" + sqle.getMessage());
							throw sqle;
						}						
					}	
					catch (Throwable e) {
						throw e;
					}
				}			
			}
			else {
				String start = null;
				prepareFind(record.getScanID(), computer_id);
				rs = m_pstmt_SQL_FIND_SCAN.executeQuery();
				// Only the first matching row's start is used; a row whose STARTDATETIME is NULL
				// takes the insert branch.
				if (rs.next()) {
					start = rs.getString("STARTDATETIME");
				}
				if (start != null) {
					// The record computes the duration in seconds from the stored start string.
					prepareUpdateScan(record.getScanDurationSeconds(start), computer_id, record); //log update
					m_pstmt_SQL_UPDATE_SCAN.executeUpdate();
				
					// Runs after the SCANS update has already executed; a stored start not in
					// yyyy-MM-dd HH:mm:ss form throws ParseException here, and the agent update is
					// skipped.
					long startTime = m_sdf.parse(start).getTime();		

					prepareUpdateSemAgent(computer_id, startTime);
					int count = m_pstmt_SQL_UPDATE_SEM_AGENT.executeUpdate();
					// The count only decides whether to log; zero means no agent row with
					// R_OS_TYPE 0 matched.
					if (count > 0) {
						ServerLogger.log(Level.INFO, "Update the LAST_SCAN_TIME as " + startTime + " for computer id: " + computer_id);
					}
				} else {
					try {
						if (record instanceof ISecurityLogRecord) {
							prepareScanEvent(((ISecurityLogRecord)record).getDomainID(), ((ISecurityLogRecord)record).getGroupID(), ((ISecurityLogRecord)record).getServerID(), ((ISecurityLogRecord)record).getComputerID(), record);
							m_pstmt_SQL_INSERT_SCANSTABLE.executeUpdate();
						} else {
							insert((INativeLogRecord)record);
						}
					} 
					catch (SQLException sqle) {
						boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
						if (bPKViolation) {
							//existed record
							ServerLogger.debugThreadFine("ScanTableHander duplicate PK:" + sqle.getMessage());
							// The duration is 0 because this path read no stored start; the status
							// condition of SQL_UPDATE_SCAN still applies.
							prepareUpdateScan(0, computer_id, record);
							m_pstmt_SQL_UPDATE_SCAN.executeUpdate();
						}
						else {
							ServerLogger.log(Level.SEVERE, "ScanTableHander update exception:" + sqle.getMessage());
							throw sqle;
						}
					}	
					catch (Throwable e) {
						throw e;
					}
				}
			}	
				
		} 
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}

	/**
	 * Always inserts, without first looking for an existing row. Domain is resolved from the
	 * server group name under parent "", then group and server are resolved under that domain,
	 * then the computer under all three. A primary-key clash propagates to the caller. Returns the
	 * SCAN_IDX used.
	 */
	public String insert(INativeLogRecord record) throws Throwable {
		if (record == null || m_conn == null) throw new IllegalArgumentException("Log record to insert or database connection is null");
		
		try {
			String domain_id = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "");
			String group_id = m_imh.getIndex(record.getClientGroupName(), "LegacyGroup", domain_id);
			String server_id = m_imh.getIndex(record.getParentServer(), "LegacyServer", domain_id);
			// True only when the parent server name is empty; a null name throws
			// NullPointerException here.
			boolean bIsParentServer = record.getParentServer().length() == 0;
			String computer_id = m_cth.getIndex(record.getComputerName(), domain_id, group_id, server_id, record.getUser(), record.getIPAsLong(), bIsParentServer);
			
			String id = prepareScanEvent(domain_id, group_id, server_id, computer_id, record);
			m_pstmt_SQL_INSERT_SCANSTABLE.executeUpdate();
			
			return id;
		} catch (Throwable e) {
			throw e;
		}
	}
	
	
	/**
	 * Looks for an existing row first. When one is found, only its start fields are rewritten,
	 * using the stored start and stop; otherwise a row is inserted. Returns the existing SCAN_IDX
	 * or the new one.
	 */
	public String insert(ISecurityLogRecord record) throws Throwable {
		if (record == null || m_conn == null ) throw new IllegalArgumentException("Log record to insert or database connection is null");

		ResultSet rs = null;
		
		try {
			String domain_id = record.getDomainID();
			String group_id = record.getGroupID();
			String server_id = record.getServerID();
			String computer_id = record.getComputerID();
	
			String id = null;
			
			prepareFind(record.getScanID(), computer_id);
			rs = m_pstmt_SQL_FIND_SCAN.executeQuery();
	
			String preExistingStartTime = "";
			String preExistingEndTime = "";
			
			if (rs.next()) {
				id = rs.getString("SCAN_IDX");
				preExistingStartTime = rs.getString("STARTDATETIME");
				preExistingEndTime = rs.getString("STOPDATETIME"); 
			}
	
			// Only the first row's SCAN_IDX, start and stop are read; a row with a NULL SCAN_IDX
			// is treated as not found.
			if (id != null) { // scan already recorded, update its start only
				prepareUpdateScanStart(domain_id, group_id, server_id,
						computer_id, record, preExistingStartTime, preExistingEndTime);
				m_pstmt_SQL_UPDATE_SCAN_START.executeUpdate();
			} else {
				id = prepareScanEvent(domain_id, group_id, server_id, computer_id, record);
	
				try {
					m_pstmt_SQL_INSERT_SCANSTABLE.executeUpdate();
				} 
				catch (SQLException sqle) {
					boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
					if (bPKViolation) {
						//existed record
						ServerLogger.debugThreadInfo("ScanTableHander duplicate PK:" + sqle.getMessage());
						// Without stored values, the record's own start and end stand in. For
						// event "3", getStartTime gives the alert time and getEndTime gives the
						// epoch string, so getStartDate picks the alert time when it parses after
						// the epoch.
						prepareUpdateScanStart(domain_id, group_id, server_id,
								computer_id, record, getStartTime(record), getEndTime(record));
						m_pstmt_SQL_UPDATE_SCAN_START.executeUpdate();
					}	
					else {
						ServerLogger.log(Level.SEVERE, "ScanTableHander insert exception:" + sqle.getMessage());
						throw sqle;
					}
				}
			}
			return id;
		} 
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}

	/**
	 * The computer is resolved with only the domain, passing null group, server and user, IP 0 and
	 * false, unlike the full lookup done by insert.
	 */
	public void updateSuspended(INativeLogRecord record) throws Throwable {
		if (record == null || m_conn == null) throw new IllegalArgumentException("Log record or database connection is null");
		
		String domain_id = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "");
		String computer_id = m_cth.getIndex(record.getComputerName(), domain_id, null, null, null, 0, false);
		
		_updateSuspended(computer_id, record);
	}
	
	public void updateSuspended(ISecurityLogRecord record) throws Throwable {
		if (record == null || m_conn == null) throw new IllegalArgumentException("Log record or database connection is null");
		
		_updateSuspended((record).getComputerID(), record);
	}
	
	/**
	 * Only updates and never inserts: without a stored start for this scan ID and computer, it
	 * logs a warning and writes nothing.
	 */
	private void _updateSuspended(String computer_id, IAVLogRecord record) throws Throwable {
		if (m_conn == null || record == null) throw new IllegalArgumentException("Log record or database connection is null");
		if (computer_id == null || computer_id.length() == 0) throw new IllegalArgumentException("Error during AV record processing: computer id is null");
		
		ResultSet rs = null;
		
		try {
			String start = null;
			prepareFind(record.getScanID(), computer_id);
			rs = m_pstmt_SQL_FIND_SCAN.executeQuery();
			if (rs.next()) {
				start = rs.getString("STARTDATETIME");
			}
			if (start != null) {
				// The status condition in SQL_UPDATE_SCAN means a row no longer 'started' or
				// 'suspended' is left unchanged.
				prepareUpdateScan(record.getScanDurationSeconds(start), computer_id, record);
				m_pstmt_SQL_UPDATE_SCAN.executeUpdate(); // there was a start, log only update
			} else {
				ServerLogger.log(Level.WARNING, "Error during AV record processing: no associated scan start found for scan suspended event");
			}
		} 
		finally {
			DatabaseUtilities.closeResultSet(rs);
		}
	}
	
	public void updateFinal(ISecurityLogRecord record) throws Throwable {
		if (m_conn == null || record == null) throw new IllegalArgumentException("Log record or database connection is null");
		
		// Uses the record's own computer index without a handler lookup; an empty index is
		// rejected in _updateFinal.
		_updateFinal(( record).getComputerID(), record);
	}
	
	public void updateFinal(INativeLogRecord record) throws Throwable {
		if (m_conn == null || record == null) throw new IllegalArgumentException("Log record or database connection is null");
		
		String domain_id = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "");
		// Same reduced lookup as updateSuspended: the domain from the server group name, then the
		// computer under that domain only.
		String computer_id = m_cth.getIndex(record.getComputerName(), domain_id, null, null, null, 0, false);
		
 	    _updateFinal(computer_id, record);
	}
	
	/**
	 * Nothing is held back: every statement is executed as the record is handled.
	 */
	public void flush() {
	}

	/**
	 * Closes each prepared statement and nulls it, so the lazy checks would prepare it again.
	 * m_fieldLength is kept, and both handlers are closed last.
	 */
	public void close() {
		if (m_pstmt_SQL_INSERT_SCANSTABLE != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_SCANSTABLE);
			m_pstmt_SQL_INSERT_SCANSTABLE = null;
		}

		if (m_pstmt_SQL_FIND_SCAN != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_FIND_SCAN);
			m_pstmt_SQL_FIND_SCAN = null;
		}

		if (m_pstmt_SQL_UPDATE_SCAN != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_SCAN);
			m_pstmt_SQL_UPDATE_SCAN = null;
		}
		if (m_pstmt_SQL_UPDATE_SCAN_IDX != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_SCAN_IDX);
			m_pstmt_SQL_UPDATE_SCAN_IDX = null;
		}

		if (m_pstmt_SQL_UPDATE_SCAN_START != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_SCAN_START);
			m_pstmt_SQL_UPDATE_SCAN_START = null;
		}
		
		if (m_pstmt_SQL_UPDATE_SEM_AGENT != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_SEM_AGENT);
			m_pstmt_SQL_UPDATE_SEM_AGENT = null;
		}

		if (m_pstmt_SQL_FIND_COMMAND_NAME != null) {
			DatabaseUtilities.closeStatement(m_pstmt_SQL_FIND_COMMAND_NAME);
			m_pstmt_SQL_FIND_COMMAND_NAME = null;
		}

		m_imh.close();
		m_cth.close();
	}

}
