/*
 * Stores and reads serialized report objects in the REPORTS table, and keeps the per-admin report
 * configuration (scheduled reports in HISTORYCONFIG, report filter tables, NOTIFICATION rows) in
 * step when an admin is removed or replaced. Deletions are soft: rows get DELETED = 1 plus a fresh
 * TIME_STAMP and USN, and every statement in one cleanup shares the same timestamp and USN.
 * Ownership transfer renames filter rows and rewrites the HISTORYCONFIG references to them the
 * same way, so each reference still points at a filter that exists. A separate path rebuilds the
 * ADMIN_GROUPS permission rows for a limited admin, but only when the stored refresh time is older
 * than the newest change to that admin's client groups. Methods that take a Connection or
 * transaction ID leave commit and close to the caller; methods that open the default connection
 * themselves close it before returning.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

/**
 * The Report Manager is a singleton class that encapsulates the methods used
 * to manage reports, scheduled reports, notifications and admin group
 * permission data.
 */
public class ReportManager {

	/**
	 * Removes every group permission row of one admin; the parameter is converted to CHAR(32)
	 * before it is compared with USER_ID.
	 */
	private final static String ADMIN_GROUP_DELETE = 
		"DELETE FROM ADMIN_GROUPS WHERE USER_ID = CONVERT(CHAR(32),?)";
	
	/**
	 * Parameter 3 is 1 for read-only access and 0 for full access, as computed in
	 * updateUserGroupPermissionData.
	 */
	private final static String ADMIN_GROUP_INSERT = 
		"INSERT INTO ADMIN_GROUPS(USER_ID, GROUP_ID, IS_READONLY) VALUES(?,?,?)";
	
	/**
	 * First half of an update-or-insert pair: updateUserGroupPermissionRefreshTime runs this, and
	 * runs ADMIN_GROUP_REFRESH_INSERT only when no row was updated.
	 */
	private final static String ADMIN_GROUP_REFRESH_UPDATE = 
		"UPDATE ADMIN_GROUP_REFRESH_INFO SET LAST_REFRESH_AT=?, AdminContext_ID=? " + 
		 "WHERE USER_ID = CONVERT(CHAR(32),?)";
	
	/**
	 * Column order here differs from the UPDATE above (admin ID first, time last), so the
	 * parameter indexes in updateUserGroupPermissionRefreshTime differ between the two statements.
	 */
	private final static String ADMIN_GROUP_REFRESH_INSERT = 
		"INSERT INTO ADMIN_GROUP_REFRESH_INFO(USER_ID, AdminContext_ID, " + 
		"LAST_REFRESH_AT) VALUES (?,?,?)";
	
	/**
	 * Returns the LAST_REFRESH_AT value that isUserGroupPermissionDataRefreshRequired compares
	 * against the client group timestamps.
	 */
	private final static String ADMIN_GROUP_REFRESH_SELECT = 
		"SELECT LAST_REFRESH_AT FROM ADMIN_GROUP_REFRESH_INFO WHERE USER_ID = CONVERT(CHAR(32),?)";
	
	// "," is used to separate email address.
	private static final String EMAIL_ADDR_SEPARATOR = ","; 
	/*
	 * The single ReportManager instance.
	 */
	private static ReportManager singleton = new ReportManager();

	/*
	 * The statement batch size.
	 */
	private static int STATEMENT_BATCH_SIZE = 100;

	/*
	 * Private constructor so there's no possibility of creating another instance.
	 */
	private ReportManager()
	{
	}

	/**
	 * Returns the single ReportManager instance.
	 *
	 * @return the single ReportManager instance.
	 */
	public static ReportManager getInstance()
	{
		return singleton;
	}
	
	/**
	 * Add a report to the specified site using a statement from getPreparedStatement().
	 *
	 * @throws ServerException on error
	 */
	public void addReport(PreparedStatement pstmt, TopLevelObject report, String type,
		String siteID, String domainID, long reportTime) throws ServerException 
    {
    	// Parameter positions 1 to 10 follow the column list in getPreparedStatement exactly, and
    	// all ten are set on every call, so one statement can be reused for several reports; the
    	// statement is neither closed nor committed here.
    	try 
    	{
    		pstmt.setString(1, report.getId());
			pstmt.setString(2, type);
			pstmt.setLong(3, reportTime);
			pstmt.setString(4, siteID);
			// A null domain is stored as SQL NULL; getReports and getLastestReports only filter on
			// DOMAIN_ID when a domain is given, so such reports are returned only by domain-less
			// queries.
			if( domainID == null)
			{
				pstmt.setNull(5, Types.VARCHAR);
			}
			else {
				pstmt.setString(5, domainID);
			}
			
			// The checksum is computed over the same byte array that is stored in CONTENT, so the
			// two always describe the same serialized form.
			byte[] ret = report.getBytes();
			
			String checksum = Utility.calculateHash(ret);
			
 
			pstmt.setString( 6, checksum);
				
			// The stream is given the exact array length so the driver reads the whole serialized
			// object and nothing more.
			pstmt.setBinaryStream( 7, new ByteArrayInputStream( ret), ret.length); 
			    	

			// The USN comes from the global counter here, whereas the HISTORYCONFIG and filter
			// updates below take theirs from getUsn on their own connection.
			pstmt.setLong(8, DatabaseUtilities.getNextUSN());
    		pstmt.setLong(9, TimeUtil.getServerTime());
    		// DELETED is written as 1; getReports and getLastestReports select only rows with
    		// DELETED > 0, so these are the rows they return.
    		pstmt.setInt(10, 1);
    		pstmt.execute();
			
			ServerLogger.debugThreadFine("addReport executed.");
    	}
  
    	catch (IOException e) 
    	{
			throw new ServerException(e);
		} 
		catch (ValidationException e) 
		{
			throw new ServerException(e);
		}
    	catch (SQLException e) 
		{
			throw new ServerException(e);
    	}
    }

	/**
	 * Get XML Report given a reportType and the reportTimeStamp
	 * 
	 * @return The report object, or null if none was found
	 */
	public TopLevelObject getReport(String reportType, String siteID, String domainID, long reportTime) throws ServerException {
		// Passing the same time as start and end makes getReports use an exact REPORT_TIME match
		// instead of a range.
		ArrayList<TopLevelObject> reports = getReports(reportType, siteID, domainID, reportTime, reportTime);
		
		// The query has no ORDER BY, so if several reports share this time the database decides
		// which one comes first.
		if ( reports.size() > 0 ) {
			return reports.get(0);
		}
		return null;
	}
		
	/**
	 * Get XML report given a start and end time.
	 */
	public ArrayList<TopLevelObject> getReports(String reportType, String siteID, String domainID,
			long startTime, long endTime) throws ServerException {
		ArrayList<TopLevelObject> reports = new ArrayList<TopLevelObject>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuffer sqlBuf = new StringBuffer();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			// Obtain ALL reports that has the specific reportType and its site_id
			sqlBuf.append("SELECT * FROM REPORTS WHERE DELETED > 0 AND SITE_ID = ? AND TYPE = ?");
			// Equal bounds mean an exact match; otherwise the range is half-open, so start 1000
			// and end 2000 match times 1000 to 1999 but not 2000.
			if (startTime == endTime) {
				sqlBuf.append(" AND REPORT_TIME =? ");
			} else {
				sqlBuf.append(" AND REPORT_TIME >= ? AND REPORT_TIME < ?");
			}
			
			// The domain condition is appended last so its placeholder always follows the time
			// placeholders.
			if (domainID != null) {
				sqlBuf.append(" AND DOMAIN_ID = ?");
			}
			
			ServerLogger.debugThreadFine("getReports: "+sqlBuf.toString());
			
			pstmt = conn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, siteID);
			pstmt.setString(2, reportType);
			pstmt.setLong(3, startTime);
			
			// The domain's index depends on how many time placeholders were added: with equal
			// bounds the parameters are site, type, time, domain (index 4); with a range they are
			// site, type, start, end, domain (index 5).
			if (startTime == endTime) {
				if (domainID != null) {
					pstmt.setString(4, domainID);
				}
			} else {
				pstmt.setLong(4, endTime);
				if (domainID != null) {
					pstmt.setString(5, domainID);
				}
			}
			
			rs = pstmt.executeQuery();

			// Every row's CONTENT is parsed back into an object; one unreadable row makes the
			// whole call fail with a ServerException and no partial list is returned.
			while (rs.next()) {
				byte[] content = rs.getBytes("CONTENT");
				TopLevelObject obj = (TopLevelObject)AbstractSchema.readXML(content);
				reports.add(obj);
			}

		} catch (IOException e) {
			throw new ServerException(e);
		} catch (ValidationException e) {
			throw new ServerException(e);
		} catch (SAXException e) {
			throw new ServerException(e);
		} catch (SQLException e) {
			throw new ServerException(e);
		} finally {
			// Closing runs on success and on every failure path, in result set, statement,
			// connection order.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
			
			ServerLogger.debugThreadFine("getReport finished.");
		}
		return reports;
	}

    /**
     * 
     * Check if the admin has a report notification attaching.
     * 
     * @param adminID String
     * @return
     * @throws ServerException
     */
    public boolean hasReportNotification(String adminID) 
		throws ServerException
	{
		Connection conn = null;
		try
		{
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			// Opens its own default connection for the check and always closes it, even when the
			// check throws.
			return hasReportNotification(conn, adminID);
		}
		catch(SQLException e)
		{
			throw new ServerException(e);
		}
		finally
		{
		    DatabaseUtilities.closeConnection(conn);
		}	
	}
	
    /**
     * Soft-deletes the scheduled reports, notifications and report filters of every owner that is
     * neither a system admin nor a domain admin according to AdminUtil, all inside the given
     * transaction.
     */
    public void removeInvalidReportNotification(GUID transactionID) 
        throws ServerException, SQLException, MetadataException
    {
        Connection conn = null;

        try {
	        // Obtain a UNIQUE copy of ALL the admin IDs that are assigned to a scheduled report
			MetadataManager manager = MetadataManager.getMetadataManager();
			conn = manager.getConnection(transactionID);
			Set<String> sysAdminIds = AdminUtil.getSysAdminIDs(transactionID);
			Set<String> domainAdminIds = AdminUtil.getDomainAdminIDs(transactionID, null);
			Iterator<String> allIds = retrieveReportNotificationOwners(transactionID).iterator();
			while(allIds.hasNext()) {
				String adminId = allIds.next();
				// An owner is kept if it appears in either ID set; only owners found in neither
				// set have their three kinds of data removed.
				if ( !(sysAdminIds.contains(adminId) || domainAdminIds.contains(adminId)) ) {
					deleteScheduledReport(conn, adminId);
					deleteNotification(conn, adminId);
					deleteScheduledReportFilter(conn, adminId);
				}
			}
			
		} finally {
            // The connection is closed here only when no transaction ID was given; with a
            // transaction ID it is left open.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
	    }
	}
	
	/**
	 * Collects the distinct USER_ID values of live scheduled reports and live notifications; the
	 * HashSet merges an admin that owns both into one entry.
	 */
	private Set<String> retrieveReportNotificationOwners(GUID transactionID) 
        throws ServerException, MetadataException, SQLException
	{
		Set<String> ownerIds = new HashSet<String>();

		Connection conn = null;
		Statement stmt = null;
        ResultSet rs = null;
		String sqlStr = null;

		try {
	        MetadataManager manager = MetadataManager.getMetadataManager();
	        conn = manager.getConnection(transactionID);

	        ServerLogger.debugThreadFine("retrieveReportNotificationOwners Started!");
			
//			check scheduled report
			sqlStr ="SELECT USER_ID FROM HISTORYCONFIG WHERE DELETED = 0";	
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			while( rs.next()) { 
				ownerIds.add(rs.getString(1));
			}
			
			// The first result set and statement are closed before the variables are reused, so
			// only the second pair remains for the finally block.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			
//			check notification
			sqlStr = "SELECT USER_ID FROM NOTIFICATION WHERE DELETED = 0";
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr);
			while ( rs.next()){
				ownerIds.add(rs.getString(1));
			}
			
		} finally {
            DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
            // As in removeInvalidReportNotification, the connection is closed only when it was not
            // taken from a transaction.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }

	        ServerLogger.debugThreadFine("retrieveReportNotificationOwners finished.");
		}		

		return ownerIds;

	}
	
	//Check if the admin has a report notification attaching. 
	private boolean hasReportNotification(Connection conn, String adminID) 
		throws ServerException
	{
		try
		{
			// Runs up to three lookups in order and stops at the first match: reports owned by the
			// admin, reports that use one of the admin's filters, then notifications owned by the
			// admin.
			boolean bret = false;
			ServerLogger.debugThreadFine("hasReportNotification Started!");
			
//			check scheduled report
			String sqlStr ="SELECT 1 FROM HISTORYCONFIG WHERE DELETED = 0 AND USER_ID = ?";
			bret = executeQueryReportNotification(conn, sqlStr, adminID);
			if( bret) {
				return bret;
			}
			
//			check report filter
			sqlStr ="SELECT 1 FROM HISTORYCONFIG WHERE DELETED = 0 AND FILTER_USER_ID = ?";

			bret = executeQueryReportNotification(conn, sqlStr, adminID);
			if( bret) {
				return bret;}
			
//			check notification
			sqlStr = "SELECT * FROM NOTIFICATION WHERE DELETED = 0 AND USER_ID = ?";
			bret = executeQueryReportNotification(conn, sqlStr, adminID);
			// Reaching the final return true means the notification lookup found a row; false is
			// returned only when all three lookups found nothing.
			if( !bret)
				return false;
		}
		catch(SQLException e)
		{
			throw new ServerException(e);
		}
		finally
		{
			ServerLogger.debugThreadFine("hasReportNotification finished.");
		}	
		
		return true;
					
	}
	
	/**
	 * Expects SQL with exactly one placeholder, bound to the admin ID, and reports only whether at
	 * least one row exists; the connection stays open for the caller.
	 */
	private boolean executeQueryReportNotification(Connection conn, String querySQL, String adminID) 
    	throws SQLException {
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean bret = false;

        try {
			pstmt = conn.prepareStatement(querySQL);
			
			pstmt.setString(1, adminID);
			
			rs = pstmt.executeQuery();
			
			if( rs.next()) {
				bret = true;
			}
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return bret;
		
	}
	
	/**
	 * For updating the report notification and setting the Owner with the action 
	 * of DeleteAdministratorReport and UpdateAdministratorReportOwner.
	 * 
	 * @param transactionID
	 * @param ownerID
	 * @param ownerName
	 * @param userID
	 * @param userName
	 * @param domainId
	 * @param action
	 * @throws ServerException
	 */
    public void updateReportNotificationOwner
    	(GUID transactionID, String ownerID, String ownerName, 
    	 String userID, String userName,GUID domainId, String action) 
    	throws ServerException 
	{
    	Connection conn = null;

		// A transaction is required because every change below runs on the transaction's
		// connection and is committed or rolled back by whoever owns that transaction.
		if ( transactionID == null) {
			throw new IllegalArgumentException();
		};
        try {
			MetadataManager manager = MetadataManager.getMetadataManager();
			conn = manager.getConnection(transactionID);
        	String emailAddr = "";
            // Find the new owner to obtain the email address
		    SemAdministrator semAdministrator = AdminUtil.getSystemAdmin(userName);
		    if (semAdministrator == null)
    			semAdministrator = AdminUtil.getDomainLimitedAdmin(userName, domainId);
			if (semAdministrator != null) 
			    emailAddr = semAdministrator.getOptEmailAddress();
			
		    // The action string must match exactly; any other value performs only the email lookup
		    // and changes no rows.
		    if (action.equals("DeleteAdministratorReport")) {
        		deleteScheduledReport(conn, ownerID);
    			deleteScheduledReportFilter(conn, ownerID);
        		deleteNotification(conn, ownerID);
        	}
        	else if (action.equals("UpdateAdministratorReportOwner")) {
        	    // Scheduled reports are updated before their filters, but both use the same
        	    // "(name, ID:id)" suffix, so HISTORYCONFIG filter references match the renamed
        	    // filter rows whatever the order.
        	    updateScheduledReportOwner(conn, ownerID, ownerName,
        	                              userID, emailAddr);
    		    updateScheduledReportFilterOwner(conn, ownerID, ownerName,
                	                         userID);
        	    updateNotificationOwner(conn, ownerID, ownerName,
        	                           userID, emailAddr);
        	}
		}
		catch (MetadataException me){
			throw new ServerException(me);
		}
	}
    
	/**
	 * Wraps the cleanup in its own transaction: commit on success, rollback if anything throws
	 * before the commit finished.
	 */
	public void deleteReportNotifications(GUID domainId, String userID) 
    	throws ServerException 
	{
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionID = null;
      
        try {
            transactionID = manager.startTransaction();
            deleteReportNotifications(transactionID, domainId, userID);
            manager.commitTransaction(transactionID);
            // Clearing the ID after commit is what stops the finally block from rolling back a
            // transaction that was already committed.
            transactionID = null;
		} finally {
            if (transactionID != null) {
                manager.rollbackTransaction(transactionID);
            }
		}
	}

	/**
	 * 
	 * @param transactionID
	 * @param domainId
	 * @param userID
	 * @throws ServerException
	 */
    private void deleteReportNotifications(GUID transactionID, GUID domainId, String userID) 
	throws ServerException 
	{
    	Connection conn = null;

		// Every admin context returned for the domain has its scheduled reports, report filters
		// and notifications soft-deleted; null entries in the list are skipped.
		if ( transactionID == null) {
			throw new IllegalArgumentException();
		};
        try {
			MetadataManager manager = MetadataManager.getMetadataManager();
			conn = manager.getConnection(transactionID);
			ArrayList<AdminContext> adminList = 
			    (ArrayList<AdminContext>)AdminUtil.getAdminContexts(domainId, transactionID);
			for (int i = 0; i < adminList.size(); i++) {
			    AdminContext adminContext = adminList.get(i);
			    if (adminContext != null) {
    			    String ownerID = adminContext.getSemAdministrator().getId();
    			    
    			    deleteScheduledReport(conn, ownerID);
    			    deleteScheduledReportFilter(conn, ownerID);
    			    deleteNotification(conn, ownerID);
			    }
			}
		}
		catch (MetadataException me){
			throw new ServerException(me);
		}
	}
    /**
     * 
     * Give a admin id and delete all scheduled report associated to him.
     * 
     * @param conn Connection
     * @param adminIdOwner String
     * @throws ServerException
     */
    public void deleteScheduledReport(Connection conn, String adminIdOwner) 
    	throws ServerException 
	{
        // -1 tells the three-argument overload to draw a fresh USN from the connection.
        deleteScheduledReport(conn, adminIdOwner, -1);
    }
    
    /**
     * 
     * Give a admin id and delete all scheduled report associated to him.
     * 
     * @param conn Connection
     * @param adminIdOwner String
     * @throws ServerException
     */
	public void deleteScheduledReport(Connection conn, String adminIdOwner, long usn) 
    	throws ServerException 
	{
		PreparedStatement pstmt = null;
		try {
			ServerLogger.debugThreadFine("deleteScheduledReport started!adminIdOwner="+adminIdOwner);
			long timeStamp = System.currentTimeMillis();
			// Any negative USN is replaced by the next USN from this connection; a value of zero
			// or more is used as given, which lets a caller stamp several deletions with one USN.
			usn = usn < 0 ? getUsn(conn) : usn;

			//delete the logged in user's reports
			String sqlStr = 
				"UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, DELETED = 1 " +
				"WHERE DELETED = 0 AND USER_ID =?";
			// Step 1 soft-deletes every live scheduled report owned by the admin.
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1,timeStamp);
			pstmt.setLong(2, usn);
			pstmt.setString(3,adminIdOwner);
			pstmt.executeUpdate();
			DatabaseUtilities.closeStatement(pstmt);

			//Reset filters that use this user to the default ALL report
			sqlStr = 
				"UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, FILTER_USER_ID=USER_ID, FILTERNAME='Default' " +
				"WHERE DELETED = 0 AND USER_ID != ? AND FILTER_USER_ID = ?";
			// Step 2 repoints other admins' live reports that used this admin's filter to their
			// own 'Default' filter, so no live report refers to a filter owner being removed. For
			// example, a report owned by X with FILTER_USER_ID = Y becomes FILTER_USER_ID = X,
			// FILTERNAME 'Default' when Y is deleted.
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1,timeStamp);
			pstmt.setLong(2, usn);
			pstmt.setString(3,adminIdOwner);
			pstmt.setString(4,adminIdOwner);
			pstmt.executeUpdate();
		} catch(SQLException e) {
		    throw new ServerException(e);
		}finally {
			DatabaseUtilities.closeStatement(pstmt);
			ServerLogger.debugThreadFine("deleteScheduledReport finished.");
		}	
	}
    
    /**
     * 
     * Give a admin id and delete all scheduled report filter associated to him.
     * 
     * @param conn Connection
     * @param adminIdOwner String
     * @throws ServerException
     */
    public void deleteScheduledReportFilter(Connection conn, String adminIdOwner) 
	throws ServerException 
    {
        // -1 makes the three-argument overload draw its own USN.
        deleteScheduledReportFilter(conn, adminIdOwner, -1);
    }
    

	/**
	 * 
	 * Give a admin id and delete all scheduled report filter associated to him.
	 * 
	 * @param conn Connection
	 * @param adminIdOwner String
	 * @throws ServerException
	 */
    public void deleteScheduledReportFilter(Connection conn, String adminIdOwner, long usn) 
	throws ServerException 
    {

		try {
			ServerLogger.debugThreadFine("deleteScheduledReportFilter started!adminIdOwner="+adminIdOwner);
			long timeStamp = System.currentTimeMillis();
			// One timestamp and one USN are shared by all nine table updates below, so a sync by
			// USN sees them as one change.
			usn = usn < 0 ? getUsn(conn) : usn;
			//delete scheduler report filter			
			String sqlStr = 
					"UPDATE INVENTORYREPORT SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";

			// The same soft delete runs on each filter table in turn; an SQLException on any table
			// stops the rest and is rethrown as a ServerException.
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
			
			sqlStr =
					"UPDATE audit_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID =?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
			
			sqlStr =
					"UPDATE compliance_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
//			behavior_report
			sqlStr = 
					"UPDATE behavior_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
			
//			firewall_report
			sqlStr = 
					"UPDATE firewall_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
//			alertfilter
			sqlStr = 
					"UPDATE alertfilter SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
//			threatreport
			sqlStr = 
					"UPDATE threatreport SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
//			scanreport
			sqlStr = 
					"UPDATE scanreport SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);
//			system_report
			sqlStr = 
					"UPDATE system_report SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID = ?";
			executeReportUpdate(conn,sqlStr,timeStamp,usn,adminIdOwner);

		} catch(SQLException e) {
		    throw new ServerException(e);
		}finally {
			ServerLogger.debugThreadFine("deleteScheduledReportFilter finished.");
		}	
	}

	/**
	 * The SQL must have exactly three placeholders in the order timestamp, USN, owner ID; the
	 * statement is closed even when the update fails.
	 */
	private void executeReportUpdate(Connection conn, String updateSQL, long timeStamp, long usn, String adminIdOwner) 
		throws SQLException {
	
		PreparedStatement pstmt = null;
		
		try
		{
			pstmt = conn.prepareStatement(updateSQL);
			pstmt.setLong(1,timeStamp);
			pstmt.setLong(2, usn);
			pstmt.setString(3,adminIdOwner);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
		
	}
    
    
    /**
     * 
     * Give a admin id and delete all notification associated to him.
     * 
     * @param conn Connection
     * @param adminIdOwner String
     * @throws ServerException
     */
    public void deleteNotification(Connection conn, String adminIdOwner)
    	throws ServerException 
    {
        // -1 makes the three-argument overload draw its own USN.
        this.deleteNotification(conn, adminIdOwner, -1);
    }
    
    /**
     * 
     * Give a admin id and delete all notification associated to him.
     * 
     * @param conn Connection
     * @param adminIdOwner String
     * @throws ServerException
     */
    public void deleteNotification(Connection conn, String adminIdOwner, long usn)
	throws ServerException 
	{

		PreparedStatement pstmt = null;
		try {
			ServerLogger.debugThreadInfo("deleteNotification started!adminIdOwner='"+adminIdOwner+"'.");
			long timeStamp = System.currentTimeMillis();
			// As in the other delete methods, a negative USN means draw the next one from the
			// connection.
			usn = usn < 0 ? getUsn(conn) : usn;
	
			String sqlStr = 
				"UPDATE NOTIFICATION SET TIME_STAMP=?, USN=?, DELETED = 1 " +
				"WHERE DELETED = 0 AND USER_ID = ?";
	
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1,timeStamp);
			pstmt.setLong(2, usn);
			// The owner ID is bound through DatabaseUtilities rather than directly on the
			// statement, unlike the neighboring methods.
			DatabaseUtilities.setString(pstmt, 3, adminIdOwner);
			pstmt.executeUpdate();

		} catch(SQLException e) {
		    throw new ServerException(e);
		}finally {
			DatabaseUtilities.closeStatement(pstmt);
			
			ServerLogger.debugThreadFine("deleteNotification finished.");
		}	
	}
    
    /**
     * 
     * Change the admin id of the notification.
     * 
     * @param conn
     * @param adminIdOwner
     * @param adminOwnerName
     * @param adminIdNew
     * @param emailAddr
     * @throws ServerException
     */
	private void updateNotificationOwner
    	(Connection conn, String adminIdOwner, String adminOwnerName, String adminIdNew, String emailAddr) 
    	throws ServerException 
	{

		// Rewrites each live notification of the old owner one row at a time, because each row's
		// new EMAIL value depends on that row's existing EMAIL.
		String sqlQuery = null;	    	
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rest = null;
	
		try {
			ServerLogger.debugThreadFine("updateNotificationOwner started!adminIdOwner="+adminIdOwner
					+",adminOwnerName="+adminOwnerName+",emailAddr="+emailAddr+",adminId="+adminIdNew);
			long timeStamp = System.currentTimeMillis();
			// A single USN and timestamp are shared by every row updated in this call.
			long usn = getUsn(conn);
	
			sqlQuery = 
				"SELECT NOTAG_IDX, EMAIL FROM NOTIFICATION " +
				"WHERE DELETED = 0 AND USER_ID = ?";
	
			pstmt = conn.prepareStatement(sqlQuery);
			pstmt.setString(1, adminIdOwner);
			rest = pstmt.executeQuery();
			// The SQL choice is made once: with an address the EMAIL column is rewritten too,
			// without one it is left as it was.
			boolean hasEmailAddr = !StringUtilities.isEmpty(emailAddr);
			// NAME gets the old owner's name appended in parentheses, using + for string
			// concatenation; for example "Weekly" with owner "bob" becomes "Weekly(bob)".
			String sqlEmail =
				"UPDATE NOTIFICATION SET TIME_STAMP=?, USN=?, USER_ID = ?, NAME = NAME+'('+?+')', EMAIL = ? WHERE NOTAG_IDX= ?";
                                             
			String sqlNoEmail =
			    "UPDATE NOTIFICATION SET TIME_STAMP=?, USN=?, USER_ID = ?, NAME = NAME+'('+?+')' WHERE NOTAG_IDX= ?";
                                                         
			ServerLogger.debugThreadFine("updateReportNotification:"+(hasEmailAddr ? sqlEmail : sqlNoEmail));
		
			// The select's result set stays open while update statements run on the same
			// connection, one statement per row, closed in the inner finally.
			while ( rest.next()) {
		        
		        String prKey= rest.getString("NOTAG_IDX");
				String emailDb = rest.getString("EMAIL");
				
				try {
					// The two SQL forms differ in placeholder count, so NOTAG_IDX binds at index 6
					// with an email and at index 5 without one.
					if (hasEmailAddr)
						pstmt2 = conn.prepareStatement(sqlEmail);	
					else
						pstmt2 = conn.prepareStatement(sqlNoEmail); 
					
					pstmt2.setLong(1,timeStamp);
					pstmt2.setLong(2, usn);
					pstmt2.setString(3,adminIdNew);
					pstmt2.setString(4, adminOwnerName);
					if (hasEmailAddr) {
						// The stored list is rewritten, not simply overwritten: see
						// replaceEmailAddr for how non-address entries survive.
						pstmt2.setString(5, replaceEmailAddr(emailDb, emailAddr));
						pstmt2.setString( 6, prKey);
					}
					else
						pstmt2.setString(5, prKey);
				
					pstmt2.executeUpdate();
				}finally {
					DatabaseUtilities.closeStatement(pstmt2);
				}
			}
		} catch(SQLException e) {
		    throw new ServerException(e);
		}finally {
	    	DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeStatement(pstmt2);
			ServerLogger.debugThreadFine("updateReportNotification finished.");
		}	
	}
	
	// replace email address using the specified email address.
	public String replaceEmailAddr(String sourceEmailAddr, String targetEmailAddr) {
		StringBuffer result = new StringBuffer();
		
		// If the source is null or empty, or the target is null or has no "@", nothing is appended
		// and the result is the empty string.
		if (sourceEmailAddr != null && sourceEmailAddr.length() > 0 &&
			targetEmailAddr != null && targetEmailAddr.indexOf("@") >= 0) {
			result.append(targetEmailAddr); 

			// Entries are not trimmed, so " ops" keeps its leading space; trailing empty entries
			// are dropped by split.
			String[] addrs = sourceEmailAddr.split(EMAIL_ADDR_SEPARATOR);
			for (int i = 0; i < addrs.length; i++) {
				// Any entry containing "@" is treated as an address and replaced by the single
				// target, so several old addresses collapse into one.
				if (addrs[i].indexOf("@") < 0) {
					result.append(EMAIL_ADDR_SEPARATOR);
					result.append(addrs[i]);
				}
			}		
		}
		// The result always starts with the target when it is non-empty, because the target is
		// appended before any kept source entry.
		return result.toString();
	}
  
	/**
	 * Change the admin id of the scheduled report.
	 * 
	 * @param conn
	 * @param adminIdOwner
	 * @param adminOwnerName
	 * @param adminIdNew
	 * @param emailAddr
	 * @throws ServerException
	 */
	private void updateScheduledReportOwner
		(Connection conn, String adminIdOwner, String adminOwnerName, 
		 String adminIdNew, String emailAddr) throws ServerException 
	{
		// Moves the old owner's live HISTORYCONFIG rows to the new admin in three disjoint
		// updates, chosen by which of USER_ID and FILTER_USER_ID equal the old owner.
		PreparedStatement stmt = null;
		
		try 
		{
			ServerLogger.debugThreadFine("updateScheduledReportOwner started!adminIdOwner="+adminIdOwner
					+",adminOwnerName="+adminOwnerName+",emailAddr="+emailAddr+",adminId="+adminIdNew);
			long timeStamp = System.currentTimeMillis();
			// One timestamp and USN are shared by all three updates.
			long usn = getUsn(conn);
			
			// Case 1: The admin is the owner of the scheduled report and 
			// some other admin is using his report as filter
	
			String sqlFullEmail = 
				" UPDATE HISTORYCONFIG SET TIME_STAMP= ?, USN= ?, EMAIL = ?, USER_ID=?, NAME = NAME + '('+?+')' "+
				"WHERE DELETED = 0 AND USER_ID = ? and FILTER_USER_ID != ?";
	
			String sqlFullNoEmail = 
				" UPDATE HISTORYCONFIG SET TIME_STAMP= ?, USN= ?, USER_ID=?, NAME = NAME + '('+?+')' "+
				"WHERE DELETED = 0 AND USER_ID = ? and FILTER_USER_ID != ?";
            
			// The first update matches rows owned by the old owner whose filter belongs to a
			// different admin: only USER_ID, NAME and, when an address is known, EMAIL change, and
			// the filter reference is left alone.
			if (!StringUtils.isEmpty(emailAddr)) {
				stmt = conn.prepareStatement(sqlFullEmail);
				stmt.setLong(1,timeStamp);
				stmt.setLong(2, usn);
				stmt.setString(3,emailAddr);
				stmt.setString(4,adminIdNew);
				stmt.setString(5,adminOwnerName);
				stmt.setString(6,adminIdOwner);
				stmt.setString(7,adminIdOwner);
			} else {
				stmt = conn.prepareStatement(sqlFullNoEmail);
				stmt.setLong(1,timeStamp);
				stmt.setLong(2, usn);
				stmt.setString(3,adminIdNew);
				stmt.setString(4,adminOwnerName);
				stmt.setString(5,adminIdOwner);
				stmt.setString(6,adminIdOwner);
			}
			// After this update those rows carry the new USER_ID, so the next update, which needs
			// USER_ID equal to the old owner, no longer matches them.
			int rowsUpdated = stmt.executeUpdate();
			ServerLogger.debugThreadFine("updateScheduledReportOwner: case 1: number of rows updated: " + rowsUpdated);
			DatabaseUtilities.closeStatement(stmt);

			// Case 2: The admin is the owner of the scheduled report and 
			// he is using another admin report as a filter
		
			String sqlFullEmail2 = 
				" UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=? , USER_ID =?, NAME = NAME+'('+?+')', FILTERNAME = FILTERNAME+'('+?+')', FILTER_USER_ID=?, EMAIL=? " +
				"WHERE DELETED = 0 AND USER_ID = ? AND FILTER_USER_ID = ?";
	
			String sqlFullNoEmail2 = 
				" UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=? , USER_ID =?, NAME = NAME+'('+?+')', FILTERNAME = FILTERNAME+'('+?+')', FILTER_USER_ID=? " +
				"WHERE DELETED = 0 AND USER_ID = ? AND FILTER_USER_ID = ?";
	
			// The second update matches rows owned by the old owner that also use the old owner's
			// own filter; it is the same empty test as the first update, written without
			// StringUtils.
			if (emailAddr != null && emailAddr.length() > 0) {
				stmt = conn.prepareStatement(sqlFullEmail2);
				stmt.setLong(1,timeStamp);
				stmt.setLong(2, usn);
				stmt.setString(3,adminIdNew);
				stmt.setString(4,adminOwnerName);
				// The FILTERNAME suffix "(name, ID:id)" is the one executeUpdateScheduleReport
				// adds to the filter rows, so for owner "bob" with ID "A1" a filter named
				// "Critical" is referred to as "Critical(bob, ID:A1)" on both sides.
				stmt.setString(5,adminOwnerName +", ID:" + adminIdOwner);
				stmt.setString(6,adminIdNew);
				stmt.setString(7,emailAddr);
				stmt.setString(8,adminIdOwner);
				stmt.setString(9,adminIdOwner);	
			} else {
				stmt = conn.prepareStatement(sqlFullNoEmail2);
				stmt.setLong(1,timeStamp);
				stmt.setLong(2, usn);
				stmt.setString(3,adminIdNew);
				stmt.setString(4,adminOwnerName);
				stmt.setString(5,adminOwnerName +", ID:" + adminIdOwner);
				stmt.setString(6,adminIdNew);
				stmt.setString(7,adminIdOwner);
				stmt.setString(8,adminIdOwner);
			}
			// These rows now have FILTER_USER_ID set to the new admin, so the third update, which
			// needs FILTER_USER_ID equal to the old owner, skips them.
			rowsUpdated = stmt.executeUpdate();
			ServerLogger.debugThreadFine("updateScheduledReportOwner: case 2: number of rows updated: " + rowsUpdated);
			DatabaseUtilities.closeStatement(stmt);
			
			// Case 3: Some other admin is using admin report as filter
			String sql3 = 
				" UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, FILTERNAME = FILTERNAME+'('+?+')',  FILTER_USER_ID=? " +
				"WHERE DELETED = 0 AND USER_ID != ? AND FILTER_USER_ID = ?";
			// The third update repoints other admins' reports that use the old owner's filter,
			// with the same suffix and new FILTER_USER_ID; their own USER_ID and NAME stay
			// unchanged.
			stmt = conn.prepareStatement(sql3);
			stmt.setLong(1,timeStamp);
			stmt.setLong(2, usn);
			stmt.setString(3,adminOwnerName +", ID:" + adminIdOwner);
			stmt.setString(4,adminIdNew);
			stmt.setString(5,adminIdOwner);
			stmt.setString(6,adminIdOwner);
			rowsUpdated = stmt.executeUpdate();
			ServerLogger.debugThreadFine("updateScheduledReportOwner: case 3: number of rows updated: " + rowsUpdated);
		}
		catch (SQLException e) 
		{
		    ServerLogger.debugThreadSevere("Exception during updating scheduled report user owner.");
		    throw new ServerException(e);
		}
		finally 
		{
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("updateScheduledReportOwner finished.");
		}
	}
           
	/**
	 * Change the admin id of the scheduled report filter.
	 * 
	 * @param conn
	 * @param adminIdOwner
	 * @param adminOwnerName
	 * @param adminIdNew
	 * @throws ServerException
	 */
    private void updateScheduledReportFilterOwner
        (Connection conn, String adminIdOwner, String adminOwnerName, String adminIdNew) throws ServerException 
    {
        try 
        {
			ServerLogger.debugThreadFine("updateScheduledReportOwner started!adminIdOwner="+adminIdOwner
					+",adminOwnerName="+adminOwnerName+",adminId="+adminIdNew);
			long timeStamp = System.currentTimeMillis();
			// All nine filter tables below get the same timestamp and USN, and each live row of
			// the old owner is moved to the new admin with the "(name, ID:id)" suffix added to
			// FILTERNAME.
			long usn = getUsn(conn);
            
            // Inventory report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
            String sqlStr = 
                "UPDATE INVENTORYREPORT SET TIME_STAMP=?, USN=?, USER_ID =?, FILTERNAME = FILTERNAME+'('+?+')' " +
                "WHERE DELETED = 0 AND USER_ID = ?";
            // Statements run in table order; an SQLException on one table stops the remaining
            // tables and surfaces as a ServerException, leaving the transaction for the caller to
            // roll back.
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			                       
            // Audit report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
            sqlStr = 
                "UPDATE audit_report SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
                "WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			
            // Compliance report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
            sqlStr =
            	"UPDATE compliance_report SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
            	"WHERE DELETED = 0 AND USER_ID = ?";
            executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);

            // Behavior report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
			sqlStr = 
				"UPDATE behavior_report SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
				"WHERE DELETED = 0 AND USER_ID = ?";
			executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			                      
            // Firewall report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
			sqlStr = 
				"UPDATE firewall_report SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
				"WHERE DELETED = 0 AND USER_ID = ?";
			executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			
            // Alert filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
			sqlStr = 
				"UPDATE alertfilter SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
				"WHERE DELETED = 0 AND USER_ID = ?";
			executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			
            // Threat report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
			sqlStr = 
				"UPDATE threatreport SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
				"WHERE DELETED = 0 AND USER_ID = ?";
			executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			
            // Scan report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
			sqlStr = 
				"UPDATE scanreport SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
				"WHERE DELETED = 0 AND USER_ID = ?";
			executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
			
            // System report filters
            // Update details: USER_ID will now be the new admin and FILTERNAME will concatenate userName/ID
			sqlStr = 
				"UPDATE system_report SET TIME_STAMP=?, USN=?, USER_ID = ?, FILTERNAME = FILTERNAME+'('+?+')' " +
				"WHERE DELETED = 0 AND USER_ID = ?";
			executeUpdateScheduleReport(conn, sqlStr, timeStamp, usn, adminIdNew, adminOwnerName, adminIdOwner);
        }
		catch(SQLException e){
			throw new ServerException(e);
		}
		finally {
			ServerLogger.debugThreadFine("updateReportNotification finished.");
		}	
	}
	
	// common update scheduler report filter 
	private void executeUpdateScheduleReport(Connection conn, String updateSQL, long timeStamp, long usn, 
			String adminIdNew, String adminOwnerName,String adminIdOwner) throws SQLException {
		
		// The SQL must have exactly five placeholders in the order timestamp, USN, new user ID,
		// filter-name suffix, old owner ID.
		PreparedStatement pstmt = null;
		
		try {
			pstmt = conn.prepareStatement(updateSQL);
			pstmt.setLong(1,timeStamp);
			pstmt.setLong(2, usn);
			pstmt.setString(3,adminIdNew);
			// The suffix is built from the owner's name and ID; FILTERNAME = FILTERNAME+'('+?+')'
			// wraps it in parentheses, so "Critical" becomes "Critical(bob, ID:A1)".
			pstmt.setString(4, adminOwnerName +", ID:" + adminIdOwner);
			pstmt.setString(5,adminIdOwner);
			pstmt.executeUpdate();
		}finally {
			DatabaseUtilities.closeStatement(pstmt);	
		}
	}

	// Obtain the corresponding filterTableName based from the reportIdx
	private String getFilterTableName(String reportIdx) {
		String tableName = "";
		// Only the text before the first "-" picks the table, and for some prefixes the second
		// part refines it; an index without "-" yields a one-element array, so the length checks
		// keep the second lookup in bounds.
		String[] reportType = reportIdx.split("-");
		if (reportType[0].equalsIgnoreCase("A")) {
			tableName = "audit_report";
		} else if (reportType[0].equalsIgnoreCase("B")) {
			// "B-2" maps to compliance_report; "B" alone or any other second part, such as "B-1",
			// maps to behavior_report.
			if (reportType.length > 1 && reportType[1].equalsIgnoreCase("2")) {
				tableName = "compliance_report";
			} else {
				tableName = "behavior_report";
			}
		} else if (reportType[0].equalsIgnoreCase("C")) {
			tableName = "compliance_report";
		} else if (reportType[0].equalsIgnoreCase("F")) {
			// "F-3", "F-6", "F-7" and "F-8" map to firewall_report; every other "F" index maps to
			// compliance_report.
			if (reportType.length > 1 && (reportType[1].equalsIgnoreCase("3") || reportType[1].equalsIgnoreCase("6") 
				|| reportType[1].equalsIgnoreCase("7") || reportType[1].equalsIgnoreCase("8"))) {
				tableName = "firewall_report";
			} else {
				tableName = "compliance_report";
			}
		} else if (reportType[0].equalsIgnoreCase("I")) {
			tableName = "INVENTORYREPORT";
		} else if (reportType[0].equalsIgnoreCase("R")) {
			// "R-12" and "R-14" map to alertfilter; any other "R" index maps to threatreport.
			if (reportType.length > 1 && (reportType[1].equalsIgnoreCase("12") || reportType[1].equalsIgnoreCase("14"))) {
				tableName = "alertfilter";
			} else {
				tableName = "threatreport";
			}
		} else if (reportType[0].equalsIgnoreCase("S")) {
			tableName = "scanreport";
		} else if (reportType[0].equalsIgnoreCase("Y")) {
			tableName = "system_report";
		}
		// An unknown prefix such as "X-1" leaves the empty string, which
		// checkUpdateSchedulerReportFilter treats as "no filter table, nothing to check".
		return tableName;
	}
	
	/*
	 * Check if Scheduler Report's filter record exist in corresponding filter table
	 * if No record found for Scheduler Report's FilterName, set corresponding field to "Default"
	 */
	public boolean checkUpdateSchedulerReportFilter
		(Connection conn, String idx, String reportUserId, String filterUserId, String filterName, String reportIdx) 
		throws ServerException 
	{
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt = null;
        ResultSet rest = null;
        
		try {
		    ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter started!idx="+idx
		    		+",reportUserId="+reportUserId+",filterUserId="+filterUserId
		    		+",filterName="+filterName);
		    
			// Returns false without touching the database when the report index maps to no filter
			// table.
			String filterTableName = getFilterTableName(reportIdx);
			if (StringUtilities.isEmpty(filterTableName)) {
				return false;
			}
			
					
			// check matched filter first!
			String sqlQuery = "SELECT 1 FROM " + filterTableName + " WHERE DELETED = 0 AND USER_ID = ? AND FILTERNAME=?";
			// A filter is found only when a live row has both the same owner and the same name,
			// including any "(name, ID:id)" suffix added during an ownership transfer.
			pstmt2 = conn.prepareStatement(sqlQuery);
			
			pstmt2.setString(1,filterUserId);
			pstmt2.setString(2,filterName);
			rest = pstmt2.executeQuery();
			
			// Returns false when the referenced filter exists, so nothing changes.
			if( rest.next()) {
				return false;
			}
			else {  // reset the filter to default.
				long timeStamp = System.currentTimeMillis();
				long usn = getUsn(conn);
				// Only the one HISTORYCONFIG row with this index is reset: its filter owner
				// becomes the report's own owner and its filter name becomes 'Default'.
				String sqlStr = "UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, FILTER_USER_ID = ?, FILTERNAME = 'Default' WHERE HISTORYCONFIG_IDX=?";
				ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter: Reset the filter to Default!");
				ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter:"+sqlStr);
				pstmt = conn.prepareStatement(sqlStr);
				pstmt.setLong(1,timeStamp);
				pstmt.setLong(2, usn);
				pstmt.setString(3,reportUserId);
				pstmt.setString(4,idx);
				pstmt.executeUpdate();
			}
		} catch(SQLException e) {
		    throw new ServerException(e);
		} finally {
		    DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(pstmt2);
			DatabaseUtilities.closeStatement(pstmt);	
			ServerLogger.debugThreadFine("checkUpdateSchedulerReportFilter finished.");
		}
		// True means the row was reset to the default filter.
		return true;
    }


    /**
     * Returns the report with the largest REPORT_TIME for the site, type and optional domain, or
     * null when none exists.
     */
    public TopLevelObject getLastestReports(String reportType, String siteId, String domainId) throws ServerException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        TopLevelObject obj = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // TOP 1 together with ORDER BY REPORT_TIME DESC picks the newest row; the domain
            // condition is appended before ORDER BY so the SQL stays valid.
            String sqlStr = "SELECT TOP 1 ID,CHECKSUM,CONTENT FROM REPORTS WHERE DELETED > 0 AND SITE_ID = ? AND TYPE = ?";
            if (domainId != null) {
                sqlStr += " AND DOMAIN_ID = ?";
            }
            sqlStr += " ORDER BY REPORT_TIME DESC";
            ServerLogger.debugThreadFine("getLastestReports: " + sqlStr);

            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setString(1, siteId);
            pstmt.setString(2, reportType);
            if (domainId != null) {
                pstmt.setString(3, domainId);
            }

            rs = pstmt.executeQuery();
            // At most one row is read, and only its CONTENT is parsed, although ID and CHECKSUM
            // are selected too.
            if (rs.next()) {
                byte[] content = rs.getBytes("CONTENT");
                obj = (TopLevelObject) AbstractSchema.readXML(content);
            }
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SAXException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("getLastestReports finished.");
        }
        return obj;
    }

    
    /**
     * 
     * Creates the PreparedStatement required for the addReport() method.
     * 
     * @return PreparedStatement that can be passed to addReport().
     * @throws SQLException on error
     */
    public PreparedStatement getPreparedStatement(Connection conn) throws SQLException 
    {
        // The caller owns the returned statement and its connection and must close both; each
        // addReport call binds all ten placeholders, so one statement serves a whole series of
        // inserts.
        PreparedStatement pstmt = null;
        String sqlStr = null;
    	
    	sqlStr = "INSERT INTO REPORTS " + 
					"(ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN," + 
					"TIME_STAMP,DELETED) " + "VALUES " +
					"(?,?,?,?,?,?,?,?,?,?)";
    	
		pstmt = conn.prepareStatement( sqlStr);

		return pstmt;
    }


    /**
     * Gives the HISTORYCONFIG, filter and notification updates their USN from the given
     * connection.
     */
    private long getUsn(Connection conn) throws SQLException
    {
        return DatabaseUtilities.getNextUsnBySystemProperty(conn);
    }
    
    /**
     * Rebuilds the ADMIN_GROUPS rows for one limited admin from the given group-to-permission map,
     * but returns early without writing if the admin has no privilege object or the stored data is
     * still current.
     */
    public void populateUserGroupPermissionData(AdminContext limitedAdminCon, Map<String, Integer> mapAllowedGroupPermission)
        throws ServerException
    {
        ServerLogger.debugThreadFine("populateUserGroupPermissionData: begin...!");
        
        // The time is taken before the writes start, and it is the value stored as
        // LAST_REFRESH_AT.
        long currentTime = System.currentTimeMillis();
        
        SemAdminPrivilege adminPriv = limitedAdminCon.getSemAdminPrivilege();
        if (adminPriv == null) {
            ServerLogger.debugThreadFine("getSemAdminPrivilege() is null, it's an exception!");
            return;
        }
        
        String adminContextId = limitedAdminCon.getId();
        
        String adminId = limitedAdminCon.getSemAdministrator().getId();
        String adminName = limitedAdminCon.getSemAdministrator().getName();
        ServerLogger.debugThreadFine("Admin ID:" + adminId + ", Admin Name:" + adminName);
        
        // The refresh check opens its own connection, separate from the one used for the writes
        // below.
        boolean required = isUserGroupPermissionDataRefreshRequired(limitedAdminCon);
        if (!required) {
            ServerLogger.debugThreadFine("populateUserGroupPermissionData: user group permission up to date!");
            return;
        }
        
        Connection conn = null;
        try 
        {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // Auto-commit is turned off so the delete, the inserts and the refresh time are
            // committed together by the single commit below.
            conn.setAutoCommit(false);
            
            // Old rows are deleted first, so the inserts below start from an empty set for this
            // admin.
            removeUserGroupPermissionData(conn, adminId);
            updateUserGroupPermissionData(conn, adminId, mapAllowedGroupPermission);
            updateUserGroupPermissionRefreshTime(conn, adminId, adminContextId, currentTime);
            
            // Only after all three steps succeed is anything committed; an SQLException before
            // this point is logged and rethrown as a ServerException.
            conn.commit();
        }
        catch (SQLException e) 
        {
            ServerLogger.log(e);
            throw new ServerException(e);
        }
        finally 
        {
            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("populateUserGroupPermissionData: finished!");
        }
    }
    
    /**
     * Prepare Pre-calculated Report Data based on Agent Definition Cached Data
     * 
     * @throws ServerException
     */
    public void prepareReportCacheData() throws ServerException
    {       
        // Runs the SEM_UPDATE_AGENT_DEF_CACHE stored procedure with argument 1 on its own
        // connection and commits it.
        Connection conn = null;
        CallableStatement cstmt = null;
        String sqlStmt = null;
        
        try 
        {
            conn = DatabaseUtilities.getDefaultDatabaseConnection(); 
            conn.setAutoCommit(false);
            
            sqlStmt = "{ CALL SEM_UPDATE_AGENT_DEF_CACHE(?) }";
            cstmt = conn.prepareCall(sqlStmt);
            // The statement is closed explicitly after commit and again in finally.
            cstmt.setInt(1, 1);
            cstmt.execute();               
            conn.commit();
            cstmt.close();
        }
        catch (SQLException e) 
        {
            // An SQLException is logged and the method returns normally, so callers never see a
            // failure from this method.
            ServerLogger.log(e);
            return;
        }
        finally 
        {
            DatabaseUtilities.closeStatement(cstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Reads the stored LAST_REFRESH_AT for the admin, or -1 when no row exists.
     */
    private long getLastGroupPermissionDataRefreshTime(String adminId)
    {
        ServerLogger.debugThreadFine("getLastGroupPermissionDataRefreshTime: begin...");
        
        // -1 is returned both for "no row" and for a failed query, and either case makes every
        // later timestamp comparison choose a refresh.
        long latestT = -1;
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        
        try
        {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
        
            ServerLogger.debugThreadFine("getLastGroupPermissionDataRefreshTime: " 
                + ADMIN_GROUP_REFRESH_SELECT);
            
            pstmt = conn.prepareStatement(ADMIN_GROUP_REFRESH_SELECT);
            pstmt.setString(1, adminId);
            
            rs = pstmt.executeQuery();
            
            if ( rs.next())
                latestT = rs.getLong(1);
            
            ServerLogger.debugThreadFine("Latest _t for group permission from table is "+ latestT);
        }
        catch (SQLException e)
        {
            // Only the message is logged; the error is not rethrown.
            ServerLogger.debugThreadSevere(e.getMessage());
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
            
            ServerLogger.debugThreadFine("getLastGroupPermissionDataRefreshTime finished.");
        }
        return latestT;
    }
    
    /**
     * Decides whether the admin's group permission rows are out of date by comparing the newest
     * timestamp of each group source with the stored refresh time.
     */
    private boolean isUserGroupPermissionDataRefreshRequired(AdminContext limitedAdminCon)
    {
        ServerLogger.debugThreadFine("isUserGroupPermissionDataRefreshRequired: begin...");
        
        SemAdminPrivilege adminPriv = limitedAdminCon.getSemAdminPrivilege();
        // With no privilege object there is nothing to compare, so a refresh is reported as
        // needed.
        if (adminPriv == null) {
            ServerLogger.debugThreadFine("getSemAdminPrivilege() is null, it's an exception!");
            return true;
        }
        
        String adminId = limitedAdminCon.getSemAdministrator().getId();
        
        // For example, stored time 5000 and allowed-group timestamp 6000 give true at the first
        // check; if every source is at 5000 or below, the method reaches false.
        long latestT = getLastGroupPermissionDataRefreshTime(adminId);
        ServerLogger.debugThreadFine("Latest _t for group permission from table is"+ latestT);
        
        long timeStamp;
        // The three group lists are checked in turn and each one is optional; the first source
        // newer than the stored time ends the check.
        if (adminPriv.getAllowedClientGroup() != null)
        {
            timeStamp = Util.getLastestT(adminPriv.getAllowedClientGroup());
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for AllowedClientGroup is " + timeStamp);
                return true;
            }
        }
        
        if (adminPriv.getOptReadOnlyClientGroup() != null)
        {
            timeStamp = Util.getLastestT(adminPriv.getOptReadOnlyClientGroup());
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for ReadOnlyClientGroup is "+ timeStamp);
                return true;
            }
        }
        
        if (adminPriv.getOptDisallowedClientGroup() != null)
        {
            timeStamp = Util.getLastestT(adminPriv.getOptDisallowedClientGroup());
            if (timeStamp > latestT) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for DisallowedClientGroup is "+ timeStamp);
                return true;
            }
        }
        
        // Changes to the domain's client group tree also trigger a refresh, even when the admin's
        // own group lists are unchanged.
        GUID domainId = limitedAdminCon.getMetadataAttributes().getDomain();
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(domainId, null, false);
        if ( groupTree != null ) 
        {
            timeStamp = Util.getLastestT(groupTree);
            if (timeStamp > latestT ) {
                ServerLogger.debugThreadFine("Refresh required: Current _t for SemClientGroupTree is "+ timeStamp);
                return true;
            }
        }
        
        ServerLogger.debugThreadFine("isUserGroupPermissionDataRefreshRequired: Finished, Refresh is not required!");
        return false;
    }
    
    /**
     * Runs on the caller's connection so the delete is part of the same transaction as the inserts
     * that follow.
     */
    private void removeUserGroupPermissionData(Connection conn, String adminId)
    throws SQLException
    {
        ServerLogger.debugThreadFine("removeUserGroupPermissionData: begin...!");
        
        PreparedStatement pstmt = null;
        
        try {
            ServerLogger.debugThreadFine("debug SQL: " + ADMIN_GROUP_DELETE);
            pstmt = conn.prepareStatement(ADMIN_GROUP_DELETE);
            
            // set parameters
            pstmt.setString(1, adminId);
            
            int count = pstmt.executeUpdate();
            ServerLogger.debugThreadFine( count + " group were removed for admin:" + adminId);
        }
        finally
        {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("removeUserGroupPermissionData: finished!");
        }
    }
    
    /**
     * Inserts one ADMIN_GROUPS row per map entry that grants access, sending the inserts in
     * batches of up to STATEMENT_BATCH_SIZE.
     */
    private void updateUserGroupPermissionData(Connection conn, String adminId, Map<String, Integer> mapAllowedGroupPermission)
    throws SQLException
    {
        // Holds the entries of the batch now being built, so that a failed batch can be replayed
        // row by row.
        HashMap<String, Integer> mapGroupsInCurrentBatch = new HashMap<String, Integer>();
        
        ServerLogger.debugThreadFine("updateUserGroupPermissionData: begin...!");
        ServerLogger.debugThreadFine("Update>> admin ID:" + adminId);
        
        PreparedStatement pstmt = null;
        
        try {
            ServerLogger.debugThreadFine("updateUserGroupPermissionData: " + ADMIN_GROUP_INSERT);
            pstmt = conn.prepareStatement(ADMIN_GROUP_INSERT);
            
            Set<Map.Entry<String, Integer>> entrySet = mapAllowedGroupPermission.entrySet();
            
            int countForBatch = 0;
            int countForAll = 0;
            int totalGroups = mapAllowedGroupPermission.size();
            
            for (Map.Entry<String, Integer> entry : entrySet) {
                countForAll++;
                String groupId = entry.getKey();
                Integer intPermission = entry.getValue();
                
                int readonly;
                // permission 1 grants no access, 2 is read-only
                if ( intPermission != null && !intPermission.equals(1)) {
                    // Permission 1 and null values are skipped and get no row; 2 becomes read-only
                    // (1), and any other value becomes full access (0).
                    if ( intPermission.equals(2))
                        readonly = 1;
                    else
                        readonly = 0;
                    
                    pstmt.setString(1, adminId);
                    pstmt.setString(2, groupId);
                    pstmt.setInt(3, readonly);
                    
                    pstmt.addBatch();
                    countForBatch++;
                    ServerLogger.debugThreadFine("Batch update>> group "+ groupId+", READONLY:" + readonly);
                    
                    mapGroupsInCurrentBatch.put(groupId, intPermission);
                }
                
                // A batch is sent when 100 rows are queued or on the last map entry, even if that
                // entry was skipped. For example, 250 granting entries are sent as 100, 100 and
                // 50; an empty map sends nothing.
                if ( countForBatch >= STATEMENT_BATCH_SIZE || countForAll == totalGroups)
                {
                    if (countForBatch > 0) 
                    {
                        try {
                        pstmt.executeBatch();
                        }
                        catch (SQLException sqle)
                        {
                            ServerLogger.debugThreadWarning("Batch Exception!" + sqle.getMessage());
                            // When a batch fails, only that batch's entries are inserted again one
                            // at a time, and primary-key violations are ignored there, so rows the
                            // failed batch did write do not stop the replay.
                            updateUserGroupPermissionDataNoBatch(conn, adminId, mapGroupsInCurrentBatch);
                        }
                        ServerLogger.debugThreadFine("Commit "+ countForBatch+" to DB!");
                        // The batch, its counter and its entry map are reset together, so the next
                        // batch and any later replay see only new entries.
                        pstmt.clearBatch();
                        countForBatch = 0;
                        mapGroupsInCurrentBatch.clear();
                    }
                }
            }
        }
        finally
        {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("updateUserGroupPermissionData: finished!");
        }
    }
    
    /**
     * Inserts the given entries one by one with the same permission mapping as the batch path,
     * skipping permission 1 and null.
     */
    private void updateUserGroupPermissionDataNoBatch(Connection conn, String adminId,
        HashMap<String, Integer> mapGroupsInCurrentBatch)
    throws SQLException
    {
        ServerLogger.debugThreadFine("updateUserGroupPermissionDataNoBatch: begin...!");
        
        PreparedStatement pstmt = null;
        
        try {
            ServerLogger.debugThreadFine("updateUserGroupPermissionData: " + ADMIN_GROUP_INSERT);
            pstmt = conn.prepareStatement(ADMIN_GROUP_INSERT);
            
            Set<Map.Entry<String, Integer>> entrySet = mapGroupsInCurrentBatch.entrySet(); 
            for (Map.Entry<String, Integer> entry : entrySet) {
                String groupId = entry.getKey();
                Integer intPermission = entry.getValue();
                
                int readonly;
                if ( intPermission != null && !intPermission.equals(1)) {
                    if ( intPermission.equals(2))
                        readonly = 1;
                    else
                        readonly = 0;
                    ServerLogger.debugThreadFine("Update>> group ID:"+ groupId + ", READONLY:" + readonly);
                    
                    pstmt.setString(1, adminId);
                    pstmt.setString(2, groupId);
                    pstmt.setInt(3, readonly);
                    
                    try {
                        pstmt.execute();
                    }
                    catch (SQLException sqle) {
                        // Whether the error code is a primary-key violation is decided by
                        // DatabaseUtilities for the database behind this connection.
                        boolean bPKViolation = DatabaseUtilities.isPKViolation(conn, sqle.getErrorCode());
                        // ignore the PK violation exception!
                        if (bPKViolation) {
                            ServerLogger.debugThreadFine("isPKViolation exception, neglect it!");
                        }
                        else
                        {
                            // Any other error closes the statement and is rethrown, so the
                            // remaining entries of this batch are not inserted.
                            DatabaseUtilities.closeStatement(pstmt);
                            throw sqle;
                        }
                    }
                }
            }
        }
        finally
        {
            DatabaseUtilities.closeStatement(pstmt);
            ServerLogger.debugThreadFine("updateUserGroupPermissionDataNoBatch: finished!");
        }
    }
    
    /**
     * Stores the refresh time and admin context ID for the admin as an update-or-insert: UPDATE
     * first, INSERT only when no row matched.
     */
    private void updateUserGroupPermissionRefreshTime(Connection conn, String adminId, 
        String adminContexID, long timeStamp)
    throws SQLException
    {
        ServerLogger.debugThreadFine("updateUserGroupPermissionRefreshTime: begin...!");
        
        PreparedStatement pstmtUpdate = null;
        PreparedStatement pstmtInsert = null;
        
        try {
            
            ServerLogger.debugThreadFine("debug SQL: " + ADMIN_GROUP_REFRESH_UPDATE);
            pstmtUpdate = conn.prepareStatement(ADMIN_GROUP_REFRESH_UPDATE);
            
            // set parameters
            pstmtUpdate.setLong(1, timeStamp);
            pstmtUpdate.setString(2, adminContexID);
            pstmtUpdate.setString(3, adminId);
            
            // Zero updated rows means the admin has no refresh row yet, which happens the first
            // time permissions are populated.
            int count = pstmtUpdate.executeUpdate();
            if ( count > 0 ) {
                ServerLogger.debugThreadFine("Updated refresh time successfully!");
            }
            else {
                // The insert runs on the same connection, so it is committed or rolled back
                // together with the permission rows.
                ServerLogger.debugThreadFine("debug SQL: " + ADMIN_GROUP_REFRESH_INSERT);
                pstmtInsert = conn.prepareStatement(ADMIN_GROUP_REFRESH_INSERT);
                
                // set parameters
                pstmtInsert.setString(1, adminId);
                pstmtInsert.setString(2, adminContexID);
                pstmtInsert.setLong(3, timeStamp);
                
                count = pstmtInsert.executeUpdate();
                if ( count > 0 )
                    ServerLogger.debugThreadFine("Inserted refresh time successfully!");
            }
        }
        finally
        {
            DatabaseUtilities.closeStatement(pstmtUpdate);
            DatabaseUtilities.closeStatement(pstmtInsert);
            ServerLogger.debugThreadFine("updateUserGroupPermissionRefreshTime: finished!");
        }
    }
}
