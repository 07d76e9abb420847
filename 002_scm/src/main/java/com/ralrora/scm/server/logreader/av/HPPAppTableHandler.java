/*
 * Maps heuristic detection data to a row index in the HPP_APPLICATION table, adding the row when
 * it is absent. getIndex keeps the data object and help index in fields. It then resolves the
 * index from an in-memory hash-to-index cache, then from a SELECT by hash over non-deleted rows,
 * and finally from an if-exists update-else-insert. That last step runs as a prepared statement on
 * SQL Server and as a literal statement on the embedded database. Missing data, or data with an
 * empty hash, maps to a fixed blank row that is created on demand. Prepared statements are built
 * lazily, reused, and released by close, while the connection stays with the caller.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;

/**
 * Each getIndex call overwrites m_value and m_strHelpVirusIdx, and storeValue and both prepare
 * methods read those fields, so they are only meaningful inside that call.
 */
public final class HPPAppTableHandler {
    /**
     * The table name
     */
    private static final String TABLE_HPP_APP      = "HPP_APPLICATION";

    /**
     * Columns names.
     */
    private static final String COL_APP_NAME       = TABLE_HPP_APP + ".APP_NAME";
    /**
     * The column constants are table-qualified, so the map from getTableColumnLength must use keys
     * in that form, or the prepare methods throw SQLException.
     */
    private static final String COL_APP_VERSION    = TABLE_HPP_APP + ".APP_VERSION";
    private static final String COL_COMPANY_NAME   = TABLE_HPP_APP + ".COMPANY_NAME";

    /* Reserved application index of the blank entry. */
    private static final String APPLICATION_BLANK_IDX = "292644D1183545C0A06BAD61EAA1AF55";

    /**
     * Adds the blank row only when no row with the reserved index exists, supplying just APP_IDX
     * and APP_HASH, so running it again does nothing.
     */
    private static final String SQL_BLANK_APP         = "if not exists (select * from "
       + TABLE_HPP_APP + " where APP_IDX = '"+ APPLICATION_BLANK_IDX +"') "
       + "INSERT INTO " + TABLE_HPP_APP + " ("
       + "APP_IDX, "       + "APP_HASH) "
       + "VALUES ('"
       + APPLICATION_BLANK_IDX + "', "       + "'')" ;


    /**
     * Localization support
     */
    private MessageResources msgRes         = MessageResources.getInstance();
    /**
     * Stored as APP_NAME when the application name comes back empty from Lop.lop_it.
     */
    private String strUnknownAppName        = msgRes.getString("com.ralrora.scm.server.logreader.av.av", "LogReader.unknownAppName");

    /**
     * INSERT SQL statement
     */
    private static final String SQL_INSERT;

    static { // Static initializer so we can break up the string.
        // The capacity is only a sizing hint for the builder and does not limit the statement
        // length.
        StringBuffer sb = new StringBuffer(1100);
        // update the row if the ID exists, otherwise insert it
        sb.append("if exists (select * from HPP_APPLICATION where APP_IDX = Convert(CHAR(32),?)) ");
        // A row found by APP_IDX keeps every column except DELETED, USN and TIME_STAMP, so a
        // soft-deleted row is revived rather than rewritten.
        sb.append(" update HPP_APPLICATION SET DELETED=0,USN=?,TIME_STAMP=? ");
        sb.append(" where APP_IDX = Convert(CHAR(32),?) else insert into HPP_APPLICATION (");
        sb.append("APP_IDX, APP_HASH, HASH_TYPE, ");
        sb.append(" COMPANY_NAME, APP_NAME, APP_VERSION, APP_TYPE, FILE_SIZE, DETECTION_TYPE, ");
        sb.append("USN, TIME_STAMP, FIRST_SEEN, ");
        // Help entry info:
        sb.append(" HELP_VIRUS_IDX, ");
        // cert fields
        sb.append("CERT_ISSUER, CERT_SIGNER, CERT_THUMBPRINT, SYMVT_FLAG, ");
        sb.append(" CERT_SERIAL_NO, SIGNATURE_TIMESTAMP");
        // The four placeholders before the insert list plus these nineteen make 23 parameters, and
        // insert column k is bound as parameter k+4. For example, CERT_THUMBPRINT, the 16th
        // column, is parameter 20.
        sb.append(")  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        SQL_INSERT = sb.toString();
    }

    /**
     * Prepared on first use by prepareInsert and kept open until close.
     */
    private PreparedStatement m_pstmt_SQL_INSERT = null;

    /**
     * SELECT SQL statement
     */
    private static final String SQL_SELECT         = "select APP_IDX from HPP_APPLICATION where APP_HASH = Convert(VARCHAR(64),?) and DELETED = 0";
    /**
     * Prepared on first use and reused, with only the hash parameter rebound on each lookup.
     */
    private PreparedStatement m_pstmt_SQL_SELECT   = null;


    /** The current database connection */
    private Connection m_conn = null;

    /** The current heuristic object. */
    private IHeuristicData m_value = null;

    /**
     * The help index for the current call, written to HELP_VIRUS_IDX or stored as SQL NULL when
     * null.
     */
    private String m_strHelpVirusIdx = null;

    /** Cache the table's column length along with column metadata */
    private HashMap<String, Integer> m_fieldLength = new HashMap<String, Integer>();

    /**
     * Hash-to-index cache that lives as long as the handler. Entries are only added, so one entry
     * exists per distinct hash resolved.
     */
    private final HashMap<String, String> m_hashValues = new HashMap<String, String>();

    /** Flag used to determine if an insert was performed. */
    private boolean m_bInsert = false;

    /**
     * Cleared only after the blank-row statement succeeds, so a failed attempt is retried on the
     * next request for the blank index.
     */
    private boolean m_bBlankHashCheckNeeded = true;

    /**
     * Constructor.
     *
     * @param conn  The database connection
     */
    public HPPAppTableHandler(Connection conn) {
        m_conn = conn;
    }

    /**
     * Caches the index under the hash of the current heuristic object.
     */
    private void storeValue(String index) {
        // The key comes from m_value, so this must run after getIndex has set m_value for the
        // current data.
        m_hashValues.put(m_value.getHash(), index);
    }

    /**
     * Prepares the select statement that looks up the index by hash.
     */
    private void prepareSelectStatement() throws SQLException {
        if( m_pstmt_SQL_SELECT == null ) {
            m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
        }
        // Rebinding on every call keeps a reused statement from querying a previous hash.
        m_pstmt_SQL_SELECT.setString(1, m_value.getHash());
    }

    private String prepareInsert() throws SQLException {
        if( m_pstmt_SQL_INSERT == null ) {
            m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
        }

        // The three lengths come from the metadata map loaded in getIndex. A missing key yields
        // null and leads to the SQLException below.
        Integer max_app_name    = m_fieldLength.get(COL_APP_NAME);
        Integer max_version     = m_fieldLength.get(COL_APP_VERSION);
        Integer max_co_name     = m_fieldLength.get(COL_COMPANY_NAME);

        if(    max_app_name != null
            && max_version  != null
            && max_co_name  != null  ) {
            // The limit is one less than the column length; a 256-character column gives a limit
            // of 255.
            String strAppName   = Lop.lop_it(m_value.getApplicationName(), max_app_name.intValue() - 1, false);

            // The row id comes from the file hash, and the same id is bound to parameters 1, 4 and
            // 5 so that the exists check, the update and the insert all address one row.
            String id = Utility.calculateHash(m_value.getHash());

            m_pstmt_SQL_INSERT.setString(1, id);

            // parameters 2 to 4 belong to the update branch, the insert values follow
            Long usn = DatabaseUtilities.getNextCachedUSN();
            // The same USN goes to parameter 2 (update) and parameter 14 (insert), so whichever
            // branch runs records this value.
            m_pstmt_SQL_INSERT.setLong(2, usn);
            m_pstmt_SQL_INSERT.setLong(3, TimeUtil.getServerTime());
            m_pstmt_SQL_INSERT.setString(4, id);

            m_pstmt_SQL_INSERT.setString(5, id);
            m_pstmt_SQL_INSERT.setString(6, m_value.getHash());
            m_pstmt_SQL_INSERT.setByte  (7, m_value.getHashAlgorithm());
            m_pstmt_SQL_INSERT.setString(8, Lop.lop_it(m_value.getCompanyName(), max_co_name.intValue() - 1, false));
            // An empty trimmed name is replaced by the localized unknown-name text, so APP_NAME is
            // never stored empty from this path.
            m_pstmt_SQL_INSERT.setString(9, strAppName.length() == 0 ? strUnknownAppName : strAppName);
            m_pstmt_SQL_INSERT.setString(10,Lop.lop_it(m_value.getApplicationVersion(), max_version.intValue() - 1, false));
            m_pstmt_SQL_INSERT.setInt   (11,m_value.getApplicationType());
            m_pstmt_SQL_INSERT.setLong  (12,m_value.getFileSize());
            m_pstmt_SQL_INSERT.setByte  (13,m_value.getDetectionType());
            m_pstmt_SQL_INSERT.setLong  (14,usn);
            m_pstmt_SQL_INSERT.setLong  (15,TimeUtil.getServerTime());
            m_pstmt_SQL_INSERT.setLong  (16,m_value.getReputationFirstSeen());

            if( m_strHelpVirusIdx == null ) {
                // Explicit null binding with a SQL type is used so the driver sends NULL instead
                // of failing on a null string.
                m_pstmt_SQL_INSERT.setNull(17, Types.CHAR);
            } else {
                m_pstmt_SQL_INSERT.setString(17, m_strHelpVirusIdx);
            }

            // Add the certs to HPP_APPLICATION
            if( m_value.getCertIssuer() == null ) {
                m_pstmt_SQL_INSERT.setNull(18, Types.NVARCHAR);
            } else {
                m_pstmt_SQL_INSERT.setString(18, m_value.getCertIssuer());
            }

            if( m_value.getCertSigner() == null ) {
                m_pstmt_SQL_INSERT.setNull(19, Types.NVARCHAR);
            } else {
                m_pstmt_SQL_INSERT.setString(19, m_value.getCertSigner());
            }

            if( m_value.getCertHash() == null ) {
                m_pstmt_SQL_INSERT.setNull(20, Types.VARCHAR);
            } else {
                m_pstmt_SQL_INSERT.setString(20, m_value.getCertHash());
            }

            m_pstmt_SQL_INSERT.setLong(21, m_value.getSymvtFlag());

            if( m_value.getCertSerialNumber() == null ) {
                m_pstmt_SQL_INSERT.setNull(22, Types.VARCHAR);
            } else {
                m_pstmt_SQL_INSERT.setString(22, m_value.getCertSerialNumber());
            }
            m_pstmt_SQL_INSERT.setLong(23,m_value.getSignatureTimestamp());

            // The id is returned for caching even though the statement has not been executed yet;
            // getIndex runs it next.
            return id;
        } else {
            // The message shows all three lengths, and any that are missing appear as null.
            throw new SQLException("Column not found <COL_APP_NAME=" + max_app_name + ",COL_APP_VERSION=" + max_version + ",COL_COMPANY_NAME=" + max_co_name + ">");
        }
    }

    /**
     * Builds the same upsert as SQL_INSERT as a literal string. String values pass through
     * DatabaseUtilities.escapeString, numbers are appended directly, and null values become the
     * keyword null.
     */
    private String prepareInsertStatement() throws SQLException {
        String sql = null;

        Integer max_app_name    = m_fieldLength.get(COL_APP_NAME);
        Integer max_version     = m_fieldLength.get(COL_APP_VERSION);
        Integer max_co_name     = m_fieldLength.get(COL_COMPANY_NAME);

        if(    max_app_name != null
            && max_version  != null
            && max_co_name  != null  ) {
            String strAppName   = Lop.lop_it(m_value.getApplicationName(), max_app_name.intValue() - 1, false);

            String id = Utility.calculateHash(m_value.getHash());

            // Each value is read once here, so the update and insert branches share one USN and
            // one timestamp.
            long nextUSN = DatabaseUtilities.getNextCachedUSN();
            long serverTime = TimeUtil.getServerTime();

            StringBuffer sb = new StringBuffer();
            // update the row if the ID exists, otherwise insert it
            sb.append("if exists (select * from HPP_APPLICATION where APP_IDX = '");
            sb.append(DatabaseUtilities.escapeString(id));
            sb.append("') ");
            sb.append("update HPP_APPLICATION SET DELETED=0,");
            sb.append("USN=");
            sb.append(nextUSN);
            sb.append(",");
            sb.append("TIME_STAMP=");
            sb.append(serverTime);
            sb.append(" ");
            sb.append("where APP_IDX = '");
            sb.append(DatabaseUtilities.escapeString(id));
            sb.append("' ");
            sb.append("else insert into HPP_APPLICATION (");
            sb.append("APP_IDX, APP_HASH, HASH_TYPE, ");
            sb.append("COMPANY_NAME, APP_NAME, APP_VERSION, APP_TYPE, FILE_SIZE, DETECTION_TYPE, ");
            sb.append("USN, TIME_STAMP, FIRST_SEEN, ");
            // Help entry info:
            sb.append("HELP_VIRUS_IDX, ");
            // cert fields
            sb.append("CERT_ISSUER, CERT_SIGNER, CERT_THUMBPRINT, SYMVT_FLAG, ");
            sb.append("CERT_SERIAL_NO, SIGNATURE_TIMESTAMP");
            sb.append(") values (");
            sb.append("'");
            sb.append(DatabaseUtilities.escapeString(id));
            sb.append("',");
            sb.append("'");
            sb.append(DatabaseUtilities.escapeString(m_value.getHash()));
            sb.append("',");
            sb.append(m_value.getHashAlgorithm());
            sb.append(",");

            sb.append("'");
            // Company and version are limited with the same length-minus-one rule as in
            // prepareInsert before escaping.
            sb.append(DatabaseUtilities.escapeString(Lop.lop_it(m_value.getCompanyName(), max_co_name.intValue() - 1, false)));
            sb.append("',");

            sb.append("'");
            sb.append(DatabaseUtilities.escapeString(strAppName.length() == 0 ? strUnknownAppName : strAppName));
            sb.append("',");

            sb.append("'");
            sb.append(DatabaseUtilities.escapeString(Lop.lop_it(m_value.getApplicationVersion(), max_version.intValue() - 1, false)));
            sb.append("',");

            sb.append(m_value.getApplicationType());
            sb.append(",");
            sb.append(m_value.getFileSize());
            sb.append(",");
            sb.append(m_value.getDetectionType());
            sb.append(",");
            sb.append(nextUSN);
            sb.append(",");
            sb.append(serverTime);
            sb.append(",");
            sb.append(m_value.getReputationFirstSeen());
            sb.append(",");

            if (m_strHelpVirusIdx == null) {
                sb.append("null");
            } else {
                sb.append("'");
                sb.append(DatabaseUtilities.escapeString(m_strHelpVirusIdx));
                sb.append("'");
            }

            sb.append(",");
            // Add the certs to HPP_APPLICATION
            if (m_value.getCertIssuer() == null) {
                sb.append("null");
            } else {
                sb.append("'");
                sb.append(DatabaseUtilities.escapeString(m_value.getCertIssuer()));
                sb.append("'");
            }
            
            sb.append(",");
             if (m_value.getCertSigner() == null) {
                 sb.append("null");
             } else {
                 sb.append("'");
                 sb.append(DatabaseUtilities.escapeString(m_value.getCertSigner()));
                 sb.append("'");
             }
            
             sb.append(",");
            if (m_value.getCertHash() == null) {
                sb.append("null");
            } else {
                sb.append("'");
                sb.append(DatabaseUtilities.escapeString(m_value.getCertHash()));
                sb.append("'");
            }
            

            sb.append(",");
            sb.append("'");
            // SYMVT_FLAG and SIGNATURE_TIMESTAMP are written as quoted literals, unlike the other
            // numeric columns.
            sb.append(m_value.getSymvtFlag());
            sb.append("'");

            sb.append(",");
            if (m_value.getCertSerialNumber() == null) {
                sb.append("null");
            } else {
                sb.append("'");
                sb.append(DatabaseUtilities.escapeString(m_value.getCertSerialNumber()));
                sb.append("'");
            }
            sb.append(",");
            sb.append("'");
            sb.append(m_value.getSignatureTimestamp());
            sb.append("'");

            sb.append(")");

            sql = sb.toString();
        } else {
            throw new SQLException("Column not found <COL_APP_NAME=" + max_app_name + ",COL_APP_VERSION=" + max_version + ",COL_COMPANY_NAME=" + max_co_name + ">");
        }
        return sql;
    }

    /**
     * Returns the index of the blank entry in the HPP_APPLICATION table
     * without checking that the entry exists in the database.
     */
    public String getIndexBlankAppNoCheck()
    {
        // Does not touch the database, so the blank row may not exist yet.
        return APPLICATION_BLANK_IDX;
    }

    /**
     * Returns the index of the blank entry in the HPP_APPLICATION table.
     * If not in database it will be created.
     */
    public String getIndexBlankApp()
    {
       if ( m_bBlankHashCheckNeeded )
       {
          if (m_conn == null)
             throw new IllegalArgumentException("Database connection is null");

          Statement stmt = null;

          try
          {
             stmt = m_conn.createStatement();
             // The statement includes its own existence check, so repeated runs across handlers do
             // not duplicate the row.
             stmt.executeUpdate( SQL_BLANK_APP );

             m_bBlankHashCheckNeeded = false;
          }
          catch (SQLException sqle)
          {
             // A failure is only logged; the reserved index is still returned, and the flag stays
             // set for a retry.
             ServerLogger.log(this, sqle);
          }
          finally
          {
             DatabaseUtilities.closeStatement( stmt );
          }
       }
       return APPLICATION_BLANK_IDX;
    }

    /**
     * Given a heuristic data object, get the identifying index from a
     * cache, an existing entry in the database, or insert
     * this value into the database and associate with the returned IDX value.
     *
     * @param data  The data object
     * @param strHelpVirusIdx the HelpVirus index
     * @return      The index associated with this entry in the database
     */
    public String getIndex(IHeuristicData data, String strHelpVirusIdx) throws SQLException {
        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null");
        }

        // Reset before any early return, so a blank-entry call reports no insert.
        m_bInsert = false;

        // An empty hash is treated like missing data. In that case m_value and m_strHelpVirusIdx
        // keep the values from the previous call.
        if( data == null || data.getHash().length() == 0 ) {
            // if no data was included, return the index associated with the blank entry.
            return getIndexBlankApp();
        } else {
            m_value = data;
            m_strHelpVirusIdx = strHelpVirusIdx;

            if (m_fieldLength.size() == 0) {
                // Loaded on the first call only; if the metadata call returns an empty map, it is
                // requested again on every call.
                m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_HPP_APP);
            }

            // first check the cache
            String index = m_hashValues.get(m_value.getHash());

            if( index == null ) {
                ResultSet rs = null;
                try {
                    // check the database
                    prepareSelectStatement();
                    rs = m_pstmt_SQL_SELECT.executeQuery();

                    if( rs.next() ) {
                        index = rs.getString("APP_IDX");
                        storeValue(index);
                    }
                } finally {
                    // Only the result set is closed; the select statement stays open for the next
                    // lookup.
                    DatabaseUtilities.closeResultSet(rs);
                }
            }

            // The database type picks the insert path. On a database that is neither SQL Server
            // nor embedded, an uncached and unfound hash returns null.
            if( DbHelper.isSQLServer() ) {
                if( index == null ) { // no record, we must insert one.
                    index = prepareInsert();
                    // The statement may take the update branch when a soft-deleted row with this
                    // id exists, which the DELETED = 0 filter hid from the select. That case still
                    // sets m_bInsert.
                    m_pstmt_SQL_INSERT.execute();
                    storeValue(index);
                    m_bInsert = true;
                }
            } else if ( DbHelper.isEmbedded() && index == null ) {
                // the embedded database uses a plain statement instead of the prepared one
                Statement statement = null;
                try {
                    String sql = prepareInsertStatement();

                    // Recomputed the same way prepareInsertStatement computed the id it wrote, so
                    // the cached index matches the row.
                    index = Utility.calculateHash(m_value.getHash());
                    statement = m_conn.createStatement();
                    statement.executeUpdate(sql);

                    storeValue(index);

                    m_bInsert = true;
                } finally {
                    if (statement != null) {
                        // Closed even when executeUpdate throws, and the exception still reaches
                        // the caller.
                        statement.close();
                    }
                }

            }

            return index;
        }
    }

    /**
     * Whether the last call to getIndex inserted a row.
     */
    public boolean didInsert() {
        // Reflects only the most recent getIndex call, so it must be read before the next one.
        return m_bInsert;
    }

    /**
     * After this, getIndex re-prepares statements on demand. The connection and the cache are left
     * as they are.
     */
    public void close() {
        if (m_pstmt_SQL_INSERT != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT);
            m_pstmt_SQL_INSERT = null;
        }

        if (m_pstmt_SQL_SELECT != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT);
            m_pstmt_SQL_SELECT = null;
        }
    }
}
