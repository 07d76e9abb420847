/*
 * Maps rows of LAN_DEVICE_EXCLUDED to LanDeviceExcluded objects and back. add and update both bind
 * their eleven column values through setRow, which also stamps a new USN and the server time, and
 * update then binds EXCLUDED_ID as parameter 12 for its where clause. delete and deleteByHash
 * never remove rows: they set DELETED to 1 with a new USN, matching by id or by hash. Each write
 * opens its own default connection and closes statement and connection in finally.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.LanDeviceExcluded;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.Utility;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LanDeviceExcludedPeer extends BaseTablePeer {
	
	@Override	
	public void add(AbstractSchema _row) throws SQLException {
		LanDeviceExcluded  row = (LanDeviceExcluded)_row;
		// The cast runs before this check: a null argument passes the cast and returns here, while
		// a row of another type throws ClassCastException first.
		if (row == null)
			return;
		
		// The column order must match the parameter indexes setRow uses, 1 to 11; reordering
		// either side binds values to the wrong columns without error.
		String sqlStr = "insert into " + 
						"LAN_DEVICE_EXCLUDED " + 
						"(EXCLUDED_ID, " +
						"HASH, " +
						"EXCLUDE_MODE, " +
						"MAC_ADDRESS, " +
						"IP_ADDRESS, " +
						"SUBNET_MASK, " +
						"IP_RANGE_START, " +
						"IP_RANGE_END, " +
						"USN," +
						"TIME_STAMP," +
						"DELETED" +						
						") values (?,?,?,?,?,?,?,?,?,?,?)";
		
		PreparedStatement pstmt = null;
		Connection        conn  = null;
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			setRow(pstmt, row);
			pstmt.executeUpdate(); 
		}
		finally {
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}	
	
	@Override	
	public void update(AbstractSchema _row) throws SQLException {
		LanDeviceExcluded  row = (LanDeviceExcluded)_row;
		if (row == null)
			return;
		
		// The SET list reuses setRow's order for placeholders 1 to 11. The key is placeholder 12,
		// compared through CONVERT(CHAR(32),?) so the bound string is cast to a 32-character CHAR.
		String sqlStr = "update LAN_DEVICE_EXCLUDED set " + 
				"EXCLUDED_ID=?, " +
				"HASH=?, " +
				"EXCLUDE_MODE=?, " +
				"MAC_ADDRESS=?, " +
				"IP_ADDRESS=?, " +
				"SUBNET_MASK=?, " +
				"IP_RANGE_START=?, " +
				"IP_RANGE_END=?, " +				
				"USN=?," +
				"TIME_STAMP=?," +
				"DELETED=? where " +
				"EXCLUDED_ID=CONVERT(CHAR(32),?)";		
		PreparedStatement pstmt = null;
		Connection        conn  = null;	
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			setRow(pstmt, row);
			// The row's own id is bound here and also written into EXCLUDED_ID by setRow, so an
			// update never changes the id itself.
			pstmt.setString(12, row.getExcludedId());  // KEY			
			pstmt.executeUpdate(); 
		}
		finally {
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	@Override	
	public void delete(AbstractSchema _row) throws SQLException {
		LanDeviceExcluded  row = (LanDeviceExcluded)_row;
		if (row == null)
			return;
		
		// The passed object is marked deleted as well, so the caller's copy matches the stored
		// flag even though only USN and DELETED are written.
		row.setDeleted(1);
		String sqlStr = "update LAN_DEVICE_EXCLUDED set " + 
				"USN=?," +
				"DELETED=? where " +
				"EXCLUDED_ID=CONVERT(CHAR(32),?)";	
		
		PreparedStatement pstmt = null;
		Connection        conn  = null;
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			
			// A USN from getNextUSN is written so the soft delete has its own sequence number;
			// TIME_STAMP keeps its old value.
			pstmt.setLong  (1, DatabaseUtilities.getNextUSN());
			pstmt.setInt   (2, row.getDeleted());		
			pstmt.setString(3, row.getExcludedId());
			pstmt.executeUpdate(); 
		}
		catch (SQLException exp) {
			throw exp;
		}
		finally {
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}	
	}	
	
	/**
	 * Flags all rows with the given hash as deleted.
	 * @param hash- hash of the rows to delete
	 */
	public void deleteByHash(String hash) throws SQLException {
		// A null or empty hash returns without opening a connection.
		if (hash == null || hash.length() < 1) {
			return;
		}	
					
		String sqlStr = "update LAN_DEVICE_EXCLUDED set " + 
				"USN=?," +
				"DELETED=? where " +
				"HASH=CONVERT(CHAR(32),?)";	
		
		PreparedStatement pstmt = null;
		Connection        conn  = null;
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			
			pstmt.setLong  (1, DatabaseUtilities.getNextUSN());
			// No DELETED=0 condition is used, so rows already flagged match again and receive a
			// new USN too.
			pstmt.setLong  (2, 1);		
			pstmt.setString(3, hash);
			pstmt.executeUpdate(); 
		}
		finally {
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	@Override
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
		// Only EXCLUDED_ID is read, into the agent id, and USN, time stamp and deleted are fixed
		// at 0, so a count query needs to select just that column.
		SemAgent row = new SemAgent();
		row.setAgentId  (rs.getString("EXCLUDED_ID"));
		row.setUSN      (0L);
		row.setTimeStamp(0L);
		row.setDeleted  (0);		
		return row;
	}
	
	@Override
	protected AbstractSchema getRow(ResultSet rs) throws SQLException {
		LanDeviceExcluded  row = new LanDeviceExcluded();
		row.setExcludedId         (rs.getString("EXCLUDED_ID"));
		row.setHash               (rs.getString("HASH"));
		row.setExcludeMode        (rs.getInt("EXCLUDE_MODE"));
		row.setOptMacAddress      (rs.getString("MAC_ADDRESS"));		
		// Address and range columns are read as raw bytes, while the subnet mask is read as a
		// long, so a NULL mask becomes 0.
		row.setOptIpAddress       (rs.getBytes("IP_ADDRESS"));
		row.setOptSubnetMask      (rs.getLong("SUBNET_MASK"));		
		row.setOptIpRangeStart    (rs.getBytes("IP_RANGE_START"));
		row.setOptIpRangeEnd      (rs.getBytes("IP_RANGE_END"));
		row.setUSN                (rs.getLong("USN"));
		row.setTimeStamp          (rs.getLong("TIME_STAMP"));		
		row.setDeleted            (rs.getInt("DELETED"));
		
		return row;
	}
	
	@Override
	protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
		// Writes eleven backtick-separated fields in table column order; a NULL string prints as
		// one space.
		String tmp = null;
		tmp = rs.getString("EXCLUDED_ID");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		
		tmp = rs.getString("HASH");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");		
		
		writer.print(rs.getInt("EXCLUDE_MODE"));
		writer.print("`");
		
		tmp = rs.getString("MAC_ADDRESS");		
		writer.print(tmp == null ? " " : tmp);	
		writer.print("`");
		
		
		writer.print(rs.getLong("IP_ADDRESS"));
		writer.print("`");	
		
		writer.print(rs.getLong("SUBNET_MASK"));
		writer.print("`");	
		
		// Range bounds are written as hex text from Utility.toHexString, or a space when that
		// returns null.
		tmp = Utility.toHexString(rs.getBytes("IP_RANGE_START"));
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");	
		
		tmp = Utility.toHexString(rs.getBytes("IP_RANGE_END"));
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		
		writer.print(rs.getLong("USN"));
		writer.print("`");	
		
		writer.print(rs.getLong("TIME_STAMP"));
		writer.print("`");
		
		writer.print(rs.getInt("DELETED"));
		writer.println();
	}
	
	/**
	 * Binds parameters 1 to 11 in column order for both add and update. USN and TIME_STAMP come
	 * from getNextUSN and the server clock rather than from the row, so any values set on the row
	 * for them are ignored.
	 */
	protected void setRow(PreparedStatement pstmt, LanDeviceExcluded row) throws SQLException {
		int nIndex = 1;
		pstmt.setString(nIndex++, row.getExcludedId());
		pstmt.setString(nIndex++, row.getHash());
		pstmt.setInt(nIndex++, row.getExcludeMode());		
		pstmt.setString(nIndex++, row.getOptMacAddress());
		pstmt.setBytes (nIndex++, row.getOptIpAddress());
		pstmt.setLong(nIndex++, row.getOptSubnetMask());
		pstmt.setBytes (nIndex++, row.getOptIpRangeStart());
		pstmt.setBytes (nIndex++, row.getOptIpRangeEnd());

		pstmt.setLong(nIndex++, DatabaseUtilities.getNextUSN());
		pstmt.setLong(nIndex++, TimeUtil.getServerTime());		
		pstmt.setInt (nIndex++, row.getDeleted());	
	}
}
