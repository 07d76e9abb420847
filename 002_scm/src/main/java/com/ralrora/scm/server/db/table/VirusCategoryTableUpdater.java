/*
 * Keeps the VIRUSCATEGORY table in step with category names and descriptions, keyed by uber
 * category, sub category and locale. The three SQL strings (a plain update, a plain insert and an
 * if-exists statement combining both) are handed to the superclass constructor. A nested record
 * binds its fields to whichever of those statements is used. Existing rows are read back as
 * "uber_sub_locale" strings into existingCategories, the same form each record's getKey returns.
 */
package com.ralrora.scm.server.db.table;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class VirusCategoryTableUpdater extends TableUpdater {

	/**
	 * Setting DELETED to 0 brings back a row marked deleted; the seven placeholders are the four
	 * SET values followed by the three key columns.
	 */
	private final static String SQL_VIRUSCATEGORY_UPDATE = "update VIRUSCATEGORY " +
	" set DELETED = 0, USN = ?, TIME_STAMP = ?, TRANSLATION = ?, CATEGORY_DESC = ? " +
	" where DYNAUBER = ? and DYNACAT = ? and LOCALE = ?";

	private final static String SQL_VIRUSCATEGORY_INSERT = "insert into VIRUSCATEGORY (DYNAUBER, DYNACAT, LOCALE, TRANSLATION, CATEGORY_DESC, USN, TIME_STAMP) values (?, ?, ?, ?, ?, ?, ?)";
	
	private final static String SQL_VIRUSCATEGORY_SELECT_PRIMARY_KEYS = "select DYNAUBER,DYNACAT,LOCALE from VIRUSCATEGORY";
	
	private final static String UNDER_SCORE = "_";
	
	/**
	 * Placeholders run 1-3 for the exists check, 4-10 for the update and 11-17 for the insert, the
	 * numbering prepareForUpdateOrInsert follows.
	 */
	private final static String SQL_VIRUSCATEGORY_UPDATE_OR_INSERT =
		"if exists (select DYNAUBER from VIRUSCATEGORY where DYNAUBER = ? and DYNACAT = ? and LOCALE = ?) " +
		SQL_VIRUSCATEGORY_UPDATE + " else " + SQL_VIRUSCATEGORY_INSERT;
	
	public VirusCategoryTableUpdater(Connection m_conn) throws SQLException {
		super(m_conn, SQL_VIRUSCATEGORY_UPDATE_OR_INSERT, SQL_VIRUSCATEGORY_UPDATE, SQL_VIRUSCATEGORY_INSERT);
	}
	
	public void addOrUpdateVirusCategory(int uberCategoryId, int subCategoryId, int localeId, String name, String description) throws SQLException {
		addOrUpdateRecord(new VirusCategoryRecord(uberCategoryId, subCategoryId, localeId, name, description));
	}
	
	
	@Override
	protected void initExistingCategories(Connection m_conn) throws SQLException {
		Statement st = null;
		ResultSet rs = null;
		try {
			st = m_conn.createStatement();
			rs = st.executeQuery(SQL_VIRUSCATEGORY_SELECT_PRIMARY_KEYS);
			while (rs.next()) {
				// Columns 1 to 3 follow the select order DYNAUBER, DYNACAT, LOCALE, matching the
				// argument order of constructKey, so these keys compare equal to record keys.
				existingCategories.add(VirusCategoryRecord.constructKey(rs.getInt(1),rs.getInt(2), rs.getInt(3)));
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(st);
		}
	}
	
	
	private static class VirusCategoryRecord extends TableUpdaterRecord {

		protected int uberCategoryId;
		protected int subCategoryId;
		protected int localeId;
		protected String name;
		protected String description;
		protected String key;
		
		
		protected VirusCategoryRecord(int uberCategoryId, int subCategoryId, int localeId, String name, String description) {
			this.uberCategoryId = uberCategoryId;
			this.subCategoryId = subCategoryId;
			this.localeId = localeId;
			this.name = name;
			this.description = description;
			this.key = constructKey(uberCategoryId, subCategoryId, localeId);
		}
		
		public String getKey() {
			return key;
		}

		/**
		 * Joins the three ids with underscores, e.g. (3, 12, 1033) gives "3_12_1033"; the
		 * separator keeps (1, 23, 4) and (12, 3, 4) apart as "1_23_4" and "12_3_4".
		 */
		public static String constructKey(int uberCategoryId, int subCategoryId, int localeId) {
			StringBuffer key = new StringBuffer();
			key.append(uberCategoryId).append(UNDER_SCORE).append(subCategoryId).append(UNDER_SCORE).append(localeId);
			return key.toString();
		}
		
		/**
		 * SET values come first, then the key for the where clause, matching
		 * SQL_VIRUSCATEGORY_UPDATE.
		 */
		public void prepareForUpdate(PreparedStatement pstmt) throws SQLException {
			pstmt.setLong(1, nextUSN);
			pstmt.setLong(2, timestamp);
			pstmt.setString(3, name);
			pstmt.setString(4, description);
			pstmt.setInt(5, uberCategoryId);
			pstmt.setInt(6, subCategoryId);
			pstmt.setInt(7, localeId);
		}

		
		/**
		 * Order follows the column list of SQL_VIRUSCATEGORY_INSERT: key, texts, then USN and time
		 * stamp.
		 */
		public void prepareForInsert(PreparedStatement pstmt) throws SQLException {
			pstmt.setInt(1, uberCategoryId);
			pstmt.setInt(2, subCategoryId);
			pstmt.setInt(3, localeId);
			pstmt.setString(4, name);
			pstmt.setString(5, description);
			pstmt.setLong(6, nextUSN);
			pstmt.setLong(7, timestamp);
		}
			
		/**
		 * The key is bound three times: for the exists check, in the update's where clause and as
		 * the insert's first values.
		 */
		public void prepareForUpdateOrInsert(PreparedStatement pstmt) throws SQLException {
			pstmt.setInt(1, uberCategoryId);
			pstmt.setInt(2, subCategoryId);
			pstmt.setInt(3, localeId);
			
			pstmt.setLong(4, nextUSN);
			pstmt.setLong(5, timestamp);
			pstmt.setString(6, name);
			pstmt.setString(7, description);
			pstmt.setInt(8, uberCategoryId);
			pstmt.setInt(9, subCategoryId);
			pstmt.setInt(10, localeId);
	
			pstmt.setInt(11, uberCategoryId);
			pstmt.setInt(12, subCategoryId);
			pstmt.setInt(13, localeId);
			pstmt.setString(14, name);
			pstmt.setString(15, description);
			pstmt.setLong(16, nextUSN);
			pstmt.setLong(17, timestamp);
		}

		public String toString() {
			return "(" + uberCategoryId + "," + subCategoryId + "," + localeId + "," + name + "," + description + ")";
		} 
	}
}
