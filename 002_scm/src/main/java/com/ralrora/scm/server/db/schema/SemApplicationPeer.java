/*
 * Maps rows of SEM_APPLICATION, keyed by APP_HASH, to SemApplication objects and back. add and
 * update bind twelve column values through setRow, which stamps a new USN and the server time, and
 * update then binds the hash as parameter 13 to select the row. delete removes the row with a
 * DELETE statement rather than setting DELETED. getApplicationByApplicationName builds a select of
 * all twelve columns plus SHA2 and returns every match through the inherited get.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SemApplicationPeer extends BaseTablePeer {
	
	@Override	
	public void add(AbstractSchema _row) throws SQLException {
		SemApplication  row = (SemApplication)_row;
		// The cast runs before this check: a null argument returns quietly, while another row type
		// throws ClassCastException.
		if (row == null)
			return;
		
		// The twelve columns are bound by setRow at indexes 1 to 12. SHA2 is not among them, so
		// add never writes it.
		String sqlStr = "insert into " + 
						"SEM_APPLICATION " + 
						"(DOMAIN_ID, " +
						"APP_HASH, " +
						"APPLICATION_NAME, " +
						"APPLICATION_PATH, " +
						"APP_DESCRIPTION," +						
						"CHECKSUM, " +
						"FILE_SIZE, " +
						"VERSION, " +
						"LAST_MODIFY_TIME, " +
						"USN, " +
						"TIME_STAMP, " +
						"DELETED" +						
						") values (?,?,?,?,?,?,?,?,?,?,?,?)";
		
		PreparedStatement pstmt = null;
		Connection        conn  = null;
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			setRow(pstmt, row);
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
	
	@Override	
	public void update(AbstractSchema _row) throws SQLException {
		SemApplication  row = (SemApplication)_row;
		if (row == null)
			return;
		
		// The where clause matches APP_HASH through CONVERT(CHAR(32),?). setRow writes APP_HASH
		// from the same row, so update never changes the hash, and SHA2 is left untouched.
		String sqlStr = "update SEM_APPLICATION set " + 
				"DOMAIN_ID=?, " +
				"APP_HASH=?, " +
				"APPLICATION_NAME=?, " +
				"APPLICATION_PATH=?, " +
				"APP_DESCRIPTION=?, " +				
				"CHECKSUM=?, " +
				"FILE_SIZE=?, " +
				"VERSION=?, " +
				"LAST_MODIFY_TIME=?, " +				
				"USN=?, " +
				"TIME_STAMP=?, " +
				"DELETED=? where " +
				"APP_HASH=CONVERT(CHAR(32),?)";		
		PreparedStatement pstmt = null;
		Connection        conn  = null;	
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			setRow(pstmt, row);
			// Must come after setRow, which fills placeholders 1 to 12; index 13 is the hash in
			// the where clause.
			pstmt.setString(13, row.getAppHash());  // KEY			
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
	 * Removes the application row with the given hash from the table.
	 */
	@Override	
	public void delete(AbstractSchema _row) throws SQLException {
		SemApplication  row = (SemApplication)_row;
		if (row == null)
			return;
		
		// Only the hash is used to find the row; all other fields of the passed object are
		// ignored.
		String sqlStr = "delete from SEM_APPLICATION where APP_HASH=CONVERT(CHAR(32),?) ";
		PreparedStatement pstmt = null;
		Connection        conn  = null;
		
		try {
			conn  = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, row.getAppHash());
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
	
	@Override
	protected AbstractSchema getRow(ResultSet rs) throws SQLException {
		SemApplication  row = new SemApplication();
		row.setDomainId       (rs.getString("DOMAIN_ID"));
		row.setAppHash        (rs.getString("APP_HASH"));
		row.setApplicationName(rs.getString("APPLICATION_NAME"));			
		row.setOptApplicationPath(rs.getString("APPLICATION_PATH"));	
		row.setOptAppDescription(rs.getString("APP_DESCRIPTION"));		
		row.setChecksum(rs.getString("CHECKSUM"));
		
		// The SHA2 column may be missing from the query.
		try {
			row.setOptSHA2(rs.getString("SHA2"));
		}catch (SQLException e) {
			// SHA2 column is not in the result set.
		}
		
		row.setOptFileSize    (rs.getLong("FILE_SIZE"));		
		row.setOptVersion     (rs.getString("VERSION"));	
		row.setOptLastModifyTime(rs.getLong("LAST_MODIFY_TIME"));		
		row.setUSN            (rs.getLong("USN"));
		row.setTimeStamp      (rs.getLong("TIME_STAMP"));		
		row.setDeleted         (rs.getInt("DELETED"));
		return row;
	}
	
	@Override
	protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
		// Writes thirteen fields: the twelve table columns in column order, then SHA2 last. SHA2
		// is read here without the guard used in getRow, so the export query must select it or
		// getString throws SQLException.
		String tmp = null;
		tmp = rs.getString("DOMAIN_ID");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		
		tmp = rs.getString("APP_HASH");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");		
		
		tmp = rs.getString("APPLICATION_NAME");		
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		
		tmp = rs.getString("APPLICATION_PATH");		
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");				
		
		tmp = rs.getString("APP_DESCRIPTION");
		writer.print(tmp == null ? " " : tmp);		
		writer.print("`");		
		
		tmp = rs.getString("CHECKSUM");
		writer.print(tmp == null ? " " : tmp);		
		writer.print("`");
		
		writer.print(rs.getLong("FILE_SIZE"));		
		writer.print("`");
		
		tmp = rs.getString("VERSION");
		writer.print(tmp == null ? " " : tmp);			
		writer.print("`");
		
		writer.print(rs.getLong("LAST_MODIFY_TIME"));		
		writer.print("`");		
		
		writer.print(rs.getLong("USN"));
		writer.print("`");	
		
		writer.print(rs.getLong("TIME_STAMP"));
		writer.print("`");
		
		writer.print(rs.getInt("DELETED"));
		writer.print("`");
		
		tmp = rs.getString("SHA2");
		writer.print(tmp == null ? " " : tmp);
		writer.println();
	}
	
	/**
	 * Fixed indexes match the column lists in add and update. USN and TIME_STAMP ignore the row's
	 * values and come from getNextUSN and TimeUtil.getServerTime, so each write gets a new pair.
	 */
	protected void setRow(PreparedStatement pstmt, SemApplication row) throws SQLException {
		pstmt.setString(1, row.getDomainId());
		pstmt.setString(2, row.getAppHash());
		pstmt.setString(3, row.getApplicationName());			
		pstmt.setString(4, row.getOptApplicationPath());		
		pstmt.setString(5, row.getOptAppDescription());		
		pstmt.setString(6, row.getChecksum());
		pstmt.setLong  (7, row.getOptFileSize());		
		pstmt.setString(8, row.getOptVersion());
		
		pstmt.setLong(9, row.getOptLastModifyTime());
		pstmt.setLong(10, DatabaseUtilities.getNextUSN());
		pstmt.setLong(11, TimeUtil.getServerTime());		
		pstmt.setInt (12, row.getDeleted());	
	}
	
	@Override
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
		// Only APP_HASH is read. The string fields are set to empty strings and the numbers to 0,
		// so a count query needs to select just APP_HASH.
		SemApplication row = new SemApplication();
		row.setDomainId("");
		row.setAppHash(rs	.getString("APP_HASH"));
		row.setApplicationName("");
		row.setChecksum("");
		row.setOptSHA2("");
		row.setUSN(0L);
		row.setTimeStamp(0L);
		row.setDeleted(0);
		return row;
	}	
	
	
	/**Populate an object by Name
	 * @param  ApplicationName
	 * @return arrayuList<AbstractSchema>
	 * @throws SQLException
	 */
	public ArrayList<AbstractSchema> getApplicationByApplicationName(String ApplicationName) throws SQLException{
		
		// A null name returns an empty list without running a query.
		if(ApplicationName==null)
			return new ArrayList<AbstractSchema>();
		
		String sqlStr = "select DOMAIN_ID, APP_HASH, APPLICATION_NAME, APPLICATION_PATH, " +
				"APP_DESCRIPTION,CHECKSUM, FILE_SIZE, VERSION, LAST_MODIFY_TIME, " +
				"USN, TIME_STAMP, DELETED, SHA2 from SEM_APPLICATION ";
		
		// The name is embedded as a quoted SQL literal after passing through DbUtil.inputReplace.
		String whereClause = "APPLICATION_NAME = '" + DbUtil.inputReplace(ApplicationName) + "'";
		sqlStr = sqlStr + " WHERE " + whereClause;
		
		// Start 0 with count Integer.MAX_VALUE asks get for every matching row. No DELETED
		// condition is applied, so rows flagged as deleted are returned too.
		return get(sqlStr, 0, Integer.MAX_VALUE);
	}	
	
}
