/*
 * Keeps the VIRUS table in step with virus names, ids, types and ratings, keyed by the virus name
 * after it is cut to fit its column. The first constructor reads the VIRUSNAME column length into
 * a static shared by every instance, and throws SQLException if that column is not found. Each
 * addOrUpdateVirus call builds a VirusRecord, which trims, escapes and hashes the name and
 * averages four ratings. The record then binds to the update, insert or combined statement given
 * to the superclass. Existing names are loaded into existingCategories.
 */
package com.ralrora.scm.server.db.table;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class VirusTableUpdater extends TableUpdater {

	/**
	 * The where clause only matches when VID, TYPE or a rating differs, or the row is deleted, so
	 * an unchanged row keeps its USN and time stamp. OVERALL and DYNACAT are not compared; OVERALL
	 * derives from the compared ratings, and addOrUpdateVirus passes the type as DYNACAT.
	 */
	private final static String SQL_UPDATE = "UPDATE VIRUS SET DELETED=0, VID = ?, TYPE = ?, USN = ?, TIME_STAMP = ?, STEALTH = ?, REMOVAL = ?, PERFORMANCE = ?, PRIVACY = ?, DEPENDENCY = ?, OVERALL = ?, DYNACAT = ? where VIRUSNAME = ? and (VID <> ? or TYPE <> ? or STEALTH <> ? or REMOVAL <> ? or PERFORMANCE <> ? or PRIVACY <> ? or DEPENDENCY <> ? or DELETED <> 0)";	

	private static final String SQL_INSERT = "INSERT INTO VIRUS (VIRUSNAME_IDX, VIRUSNAME, TYPE, TYPE2, VID, USN, TIME_STAMP, STEALTH, REMOVAL, PERFORMANCE, PRIVACY, DEPENDENCY, OVERALL, DYNACAT) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Placeholders run 1 for the exists check, 2-20 for the update and 21-34 for the insert.
	 */
	private final static String SQL_UPDATE_OR_INSERT =
		"if exists (select VIRUSNAME from VIRUS where VIRUSNAME = ?) " +
		SQL_UPDATE + " else " + SQL_INSERT;

	private final static String SQL_SELECT_PRIMARY_KEY = "select VIRUSNAME from virus";

	private static final String TABLE_VIRUS = "VIRUS";
	
	private static final String COL_VIRUS_NAME = "VIRUS.VIRUSNAME";
	
	/**
	 * Stays null until set by the first constructor or by setMaxNameLength; VirusRecord needs it
	 * non-null, since it subtracts one from it when unboxing.
	 */
	private static Integer max_name_length = null;

	public VirusTableUpdater(Connection m_conn) throws SQLException {
		super(m_conn, SQL_UPDATE_OR_INSERT, SQL_UPDATE, SQL_INSERT);
		// Only the first instance queries the column lengths; later instances reuse the stored
		// value.
		if(max_name_length == null){
			HashMap<String, Integer> m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_VIRUS);
			// The lengths map is keyed by the table-qualified name "VIRUS.VIRUSNAME".
			setMaxNameLength(m_fieldLength.get(COL_VIRUS_NAME));
			if(max_name_length == null)
				throw new SQLException("Column not found <" + COL_VIRUS_NAME + ">");
		}
	}

	public static void setMaxNameLength(Integer length){
		max_name_length = length;
	}
	
	public void addOrUpdateVirus(String strVID, String strVirusName, int nType, int nStealth, int nRemoval, int nPerformance, int nPrivacy, int nDependency)throws SQLException {
		// nType is passed again as the last argument, so DYNACAT always receives the type value.
		addOrUpdateRecord(new VirusRecord(strVID, strVirusName, nType, nStealth, nRemoval, nPerformance, nPrivacy, nDependency, nType));
	}

	@Override
	protected void initExistingCategories(Connection m_conn) throws SQLException {
		Statement st = null;
		ResultSet rs = null;
		try {
			st = m_conn.createStatement();
			rs = st.executeQuery(SQL_SELECT_PRIMARY_KEY);
			while (rs.next()) {
				existingCategories.add(rs.getString(1));
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(st);
		}
	}


	private static class VirusRecord extends TableUpdaterRecord {
		
		private String id;
		private String strVID;
		private String strVirusName;
		private int nType;
		private int nStealth;
		private int nRemoval;
		private int nPerformance;
		private int nPrivacy;
		private int nDependency;
		int nOverall;
		private int dynacat;

		protected VirusRecord(String strVID, String strVirusName, int nType, int nStealth, int nRemoval, int nPerformance, int nPrivacy, int nDependency, int dynacat) {
			this.strVID = DatabaseUtilities.escapeString(strVID);
			// lop the long name to fit the column
			String vlop = Lop.lop_it( strVirusName, max_name_length-1, false);
			this.strVirusName = DatabaseUtilities.escapeString(vlop);
			this.nType = nType;
			this.nStealth = nStealth;
			this.nRemoval = nRemoval;
			this.nPerformance = nPerformance;
			this.nPrivacy = nPrivacy;
			this.nDependency = nDependency;
			this.dynacat = dynacat;
			// The hash is taken from the trimmed name before escaping, while the stored and keyed
			// name is the escaped form.
			this.id = Utility.calculateHash(vlop);
			this.nOverall = getOverallRating(nStealth, nRemoval, nPerformance, nPrivacy);
		}
		
		public String getKey() {
			return strVirusName;
		}
		
		/**
		 * Parameters 1-11 fill the SET list, 12 the name, and 13-19 the inequality checks.
		 */
		public void prepareForUpdate(PreparedStatement pstmt) throws SQLException {
			pstmt.setString(1, strVID);
			pstmt.setInt(2, nType);
			pstmt.setLong(3, nextUSN);
			pstmt.setLong(4, timestamp);
			pstmt.setInt(5, nStealth);
			pstmt.setInt(6, nRemoval);
			pstmt.setInt(7, nPerformance);
			pstmt.setInt(8, nPrivacy);
			pstmt.setInt(9, nDependency);
			pstmt.setInt(10, nOverall);
			pstmt.setInt(11, dynacat);
			pstmt.setString(12, strVirusName);
			
			pstmt.setString(13, strVID);
			pstmt.setInt(14, nType);
			pstmt.setInt(15, nStealth);
			pstmt.setInt(16, nRemoval);
			pstmt.setInt(17, nPerformance);
			pstmt.setInt(18, nPrivacy);
			pstmt.setInt(19, nDependency);
		}
		
		/**
		 * TYPE2 is always 1 on insert.
		 */
		public void prepareForInsert(PreparedStatement pstmt) throws SQLException {
			pstmt.setString(1, id);
			pstmt.setString(2, strVirusName);
			pstmt.setInt(3, nType);
			pstmt.setInt(4, 1); //TYPE2 default 1
			pstmt.setString(5, strVID);
			pstmt.setLong(6, nextUSN);
			pstmt.setLong(7, timestamp);
			pstmt.setInt(8, nStealth);
			pstmt.setInt(9, nRemoval);
			pstmt.setInt(10, nPerformance);
			pstmt.setInt(11, nPrivacy);
			pstmt.setInt(12, nDependency);
			pstmt.setInt(13, nOverall);
			pstmt.setInt(14, dynacat);
		}
		
		public void prepareForUpdateOrInsert(PreparedStatement pstmt) throws SQLException {
			// record exists
			pstmt.setString(1, strVirusName);
			// record update
			pstmt.setString(2, strVID);
			pstmt.setInt(3, nType);
			pstmt.setLong(4, nextUSN);
			pstmt.setLong(5, timestamp);
			pstmt.setInt(6, nStealth);
			pstmt.setInt(7, nRemoval);
			pstmt.setInt(8, nPerformance);
			pstmt.setInt(9, nPrivacy);
			pstmt.setInt(10, nDependency);
			pstmt.setInt(11, nOverall);
			pstmt.setInt(12, dynacat);
			pstmt.setString(13, strVirusName);
			pstmt.setString(14, strVID);
			pstmt.setInt(15, nType);
			pstmt.setInt(16, nStealth);
			pstmt.setInt(17, nRemoval);
			pstmt.setInt(18, nPerformance);
			pstmt.setInt(19, nPrivacy);
			pstmt.setInt(20, nDependency);
			// record insert
			pstmt.setString(21, id);
			pstmt.setString(22, strVirusName);
			pstmt.setInt(23, nType);
			pstmt.setInt(24, 1); //TYPE2 default 1
			pstmt.setString(25, strVID);
			pstmt.setLong(26, nextUSN);
			// This branch binds the server time read at bind time, while the plain insert and both
			// update paths use the timestamp field.
			pstmt.setLong(27, TimeUtil.getServerTime());
			pstmt.setInt(28, nStealth);
			pstmt.setInt(29, nRemoval);
			pstmt.setInt(30, nPerformance);
			pstmt.setInt(31, nPrivacy);
			pstmt.setInt(32, nDependency);
			pstmt.setInt(33, nOverall);
			pstmt.setInt(34, dynacat);
		}
		
		public String toString() {
			return "(" + strVID + "," + strVirusName + "," + nType + "," + nStealth + "," + nRemoval + "," + nPerformance + "," + nPrivacy + "," + nDependency + ")";
		}
		
		/**
		 * Returns -1 if any rating is negative; otherwise it returns the rounded mean. For
		 * example, 3,4,5,5 gives 17/4 = 4.25 and rounds to 4, while 1,1,2,2 gives 1.5, which
		 * Math.round turns into 2.
		 */
		private static int getOverallRating(
				int nStealth, int nRemoval, int nPerformance, int nPrivacy)
		{
			if (nStealth < 0 || nRemoval < 0 || nPerformance < 0 || nPrivacy < 0)
				return -1;
			else
				return Math.round(((float) nStealth + nRemoval + nPerformance + nPrivacy) / 4.0f);
		}

	}
}
