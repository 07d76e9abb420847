/*
 * Stores and reads XML report objects in the REPORTS table through one shared instance. The read
 * methods open a default connection and build a SELECT that keeps only rows with DELETED > 0,
 * adding a domain filter only when a domain id is given. They parse each CONTENT blob back into a
 * TopLevelObject and close the result set, statement and connection in a finally block. The write
 * methods work on a caller-supplied connection or statement: getPreparedStatement builds the
 * ten-placeholder INSERT, and the statement-based addReport fills it in column order and executes
 * it. Checked parsing and SQL errors are rethrown wrapped in ServerException.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ReportManager  {
    /**
     * Created eagerly at class load; the class holds no other state, so every caller shares this
     * one instance.
     */
    private static ReportManager singleton = new ReportManager();

    /**
     * private default constructor. callers access this class using the getInstance() method.
     */
    private ReportManager() {
    }

    /**
     * get an instance of this class
     *
     * @return an instance of this class
     */
    public static ReportManager getInstance() {
        return singleton;
    }

    /**
     * get the report contents from the database. assume there is only one version per time stamp.
     * do not try to retrieve the deleted logical row.
     *
     * @param type a report type
     * @param domainId a domain id
     * @param siteId a site id
     * @param reportTime a report BASE time to get
     * @return the report contents
     */
    public TopLevelObject getReport(
        String type,
        String siteId,
        String domainId,
        long reportTime) throws ServerException {
        // Passing the same time as both bounds makes getReports match REPORT_TIME exactly instead
        // of a range; if several rows match, only the first one the database returns is used, and
        // null is returned when none match.
        ArrayList alist = getReports(type, siteId, domainId, reportTime, reportTime);
        if (alist.size() > 0) {
            return (TopLevelObject) alist.get(0);
        }
        return null;
    }

    /**
     * get the report contents from the database
     * do not try to retrieve the deleted logical row.
     *
     * @param type a report type
     * @param domainId a domain id
     * @param siteId a site id
     * @param reportTimeFrom the first report BASE time to get
     * @param reportTimeTo the (exclusive) last report BASE time to get
     * @return the report contents
     */
    public ArrayList getReports(String type, String siteId, String domainId, long reportTimeFrom, long reportTimeTo) throws ServerException {
        ArrayList alist = new ArrayList();
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            String sql = "SELECT * FROM REPORTS WHERE DELETED > 0 AND SITE_ID = ? AND TYPE = ?";
            // Equal bounds give an exact match; otherwise the range is half-open, e.g. from 100
            // and to 200 match times 100 through 199 but not 200, and a to below from matches
            // nothing.
            if (reportTimeFrom==reportTimeTo) {
                    sql += " AND REPORT_TIME = ?";
            } else  {
                 sql += " AND REPORT_TIME >= ? AND REPORT_TIME < ?";
            }
            if (domainId != null) {
                sql += " AND DOMAIN_ID = ?";
            }

            ServerLogger.debugThreadFine("getReports: " + sql);

            statement = con.prepareStatement(sql);
            // Values are bound in the order the clauses were appended: site, type, from, optional
            // to, optional domain; the running index keeps positions aligned, e.g. an exact time
            // with a domain puts the domain at position 4.
            int index = 1;
            statement.setString(index++, siteId);
            statement.setString(index++, type);
            statement.setLong(index++, reportTimeFrom);
            if (reportTimeFrom != reportTimeTo) {
                statement.setLong(index++, reportTimeTo);
            }
            if (domainId != null) {
                statement.setString(index++, domainId);
            }
            results = statement.executeQuery();
            // A row whose CONTENT fails to parse aborts the whole call with ServerException, and
            // rows already read are discarded.
            while (results.next()) {
                String id = results.getString("ID");
                String checkSum = results.getString("CHECKSUM");
                TopLevelObject report = (TopLevelObject) AbstractSchema.readXML(results.getBytes("CONTENT"));
                alist.add(report);
            }
            return alist;
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SAXException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            // Runs on success and on failure, closing in the reverse order of opening.
            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(con);
            ServerLogger.debugThreadFine("getReport finished.");
        }
    }


    public TopLevelObject getLastestReports(String type, String siteId, String domainId) throws ServerException {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        TopLevelObject report=null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            // Returns at most one row, the live row with the greatest REPORT_TIME; the domain
            // clause is appended before ORDER BY so that it joins the WHERE conditions.
            String sql = "SELECT TOP 1 ID,CHECKSUM,CONTENT FROM REPORTS WHERE DELETED > 0 AND SITE_ID = ? AND TYPE = ?";
            if (domainId != null) {
                sql += " AND DOMAIN_ID = ?";
            }
            sql+=" ORDER BY REPORT_TIME DESC" ;

            ServerLogger.debugThreadFine("getLastestReports: " + sql);

            statement = con.prepareStatement(sql);
            // Fixed positions work here because the only optional parameter, the domain, comes
            // last.
            statement.setString(1, siteId);
            statement.setString(2, type);
            if (domainId != null) {
                statement.setString(3, domainId);
            }
            results = statement.executeQuery();
            // Only the first row is read; report stays null when no live row matches.
            if (results.next()) {
                String id = results.getString("ID");
                String checkSum = results.getString("CHECKSUM");
                report = (TopLevelObject) AbstractSchema.readXML(results.getBytes("CONTENT"));
            }
            return report;
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SAXException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(results);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(con);
            ServerLogger.debugThreadFine("getLastestReports finished.");
        }
    }
    /**
     * Builds the INSERT on the caller's connection and closes only the statement, so the caller
     * keeps ownership of the connection and of any transaction on it.
     */
    public void addReport(Connection con, TopLevelObject report, String type, String siteId, String domainId, long reportTime) throws ServerException {
        PreparedStatement pstmt = null;
        try {
            pstmt = getPreparedStatement(con);
            addReport(pstmt, report, type, siteId, domainId, reportTime);
            pstmt.executeBatch();

        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Parameters are set in the column order of the INSERT from getPreparedStatement, so pstmt
     * must come from that method or use the same column list.
     */
    public void addReport(PreparedStatement pstmt, TopLevelObject report, String type, String siteId, String domainId, long reportTime) throws ServerException {
        try {
            pstmt.setString(1, report.getId());
            pstmt.setString(2, type);
            pstmt.setLong(3, reportTime);
            pstmt.setString(4, siteId);
            // A null domain is stored as a VARCHAR NULL; the readers' DOMAIN_ID = ? clause never
            // matches such rows, but they are returned when a reader passes a null domain, since
            // that clause is then left out.
            if(domainId==null){
                pstmt.setNull(5, Types.VARCHAR);
            } else {
                pstmt.setString(5, domainId);
            }
            // The report is serialized once, and the same bytes feed both the checksum and the
            // blob, so the two always describe the same content.
            byte[] xmlContent = report.getBytes();
            pstmt.setString(6, Utility.calculateHash(xmlContent));
            pstmt.setBinaryStream(7, new ByteArrayInputStream(xmlContent), xmlContent.length);
            pstmt.setLong(8, DatabaseUtilities.getNextUSN());
            pstmt.setLong(9, TimeUtil.getServerTime());
            // live rows are the ones with DELETED > 0
            pstmt.setInt(10, 1);
            pstmt.execute();

            ServerLogger.debugThreadFine("addReport executed.");
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } catch (SQLException e) {
            throw new ServerException(e);
        }
    }

    /**
     * The returned statement belongs to the caller, who must close it; it is not tied to a single
     * report, so it can be reused for several addReport calls.
     */
    public PreparedStatement getPreparedStatement(Connection con) throws SQLException {
        String sql = "INSERT INTO REPORTS (ID,TYPE,REPORT_TIME,SITE_ID,DOMAIN_ID,CHECKSUM,CONTENT,USN,TIME_STAMP,DELETED) VALUES (?,?,?,?,?,?,?,?,?,?)";
        return con.prepareStatement(sql);
    }

}
