/*
 * Maps rows of the SEM_AGENT table to and from SemAgent beans over JDBC, and soft-deletes them.
 * Each public call opens the default database connection and closes its statement and connection
 * in a finally block. Inserts and updates both use setRow, which binds the 35 columns in the order
 * of the insert and update column lists, so adding a column means changing the SQL, setRow, getRow
 * and expRow together. Deletes set DELETED to 1 and stamp a fresh USN instead of removing rows,
 * and the lookups filter on DELETED = 0. Reads build a WHERE string and pass it to the inherited
 * get or getCount.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Peer for SEM_AGENT that overrides the row hooks getRow, getRowForCount and expRow and uses the
 * inherited get and getCount for queries.
 */
public class SemAgentPeer extends BaseTablePeer {

  /**
   * This method adds one entry into the repository.
   * 
   * @param _row This is the parameter - an instance of the corresponding bean.
   * @throws SQLException
   */
  @Override
  public void add(AbstractSchema _row) throws SQLException {
    // The cast comes before the null check, so a null argument returns quietly, but a bean of
    // another type throws ClassCastException.
    SemAgent row = (SemAgent) _row;
    if (row == null) {
      return;
    }

    /*
     * AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,
     * PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,
     * HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,
     * LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE, DEPARTMENT,EMPLOYEE_NUMBER,
     * EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,OS_BIT_TYPE
     */
    String sqlStr =
        "insert into SEM_AGENT"
            + " (AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,"
            + "PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,"
            + "HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,"
            + "LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE,DEPARTMENT,EMPLOYEE_NUMBER,"
            + "EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,"
            + "OS_BIT_TYPE) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      pstmt = conn.prepareStatement(sqlStr);
      // Binds placeholders 1 to 35 in column-list order; USN and TIME_STAMP are generated inside
      // setRow, so any values the bean holds for them are not written.
      setRow(pstmt, row);
      pstmt.executeUpdate();
    } finally {
      // Runs even when getting the connection or preparing fails; in that case pstmt is still null
      // when it is passed here.
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /**
   * This method updates one entry into the repository.
   * 
   * @param _row This is the parameter - an instance of the corresponding bean.
   * @throws SQLException
   */
  @Override
  public void update(AbstractSchema _row) throws SQLException {
    // Same cast-then-null-check rule as add: null returns, a wrong type throws.
    SemAgent row = (SemAgent) _row;
    if (row == null) {
      return;
    }

    /*
     * AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,
     * PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,
     * HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,
     * LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE, DEPARTMENT,EMPLOYEE_NUMBER,
     * EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,OS_BIT_TYPE
     */
    String sqlStr =
        "update SEM_AGENT set"
            + " AGENT_ID=?,AGENT_TYPE=?,R_OS_TYPE=?,COMPUTER_ID=?,DOMAIN_ID=?,"
            + "GROUP_ID=?,AGENT_VERSION=?,PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?,"
            + "IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?,HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?,"
            + "CREATION_TIME=?,STATUS=?,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,LAST_SITE_ID=?,"
            + "ATTRIBUTE_EXTENSION=?,FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,"
            + "EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?,USN=?,"
            + "TIME_STAMP=?,DELETED=?,OS_BIT_TYPE=?" + " where AGENT_ID=CONVERT(CHAR(32),?)";

    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      pstmt = conn.prepareStatement(sqlStr);
      // setRow also puts AGENT_ID in the SET list, so the key column is rewritten with the same
      // value that the WHERE clause matches on.
      setRow(pstmt, row);

      // Placeholder 36 is the WHERE key, compared as CHAR(32); for agent id "abc", placeholders 1
      // and 36 both receive "abc".
      pstmt.setString(36, row.getAgentId());
      // The affected-row count is discarded, so updating an id that matches no row raises no error
      // and changes nothing.
      pstmt.executeUpdate();
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /**
   * This method marks one entry in the repository as deleted.
   * 
   * @param _row This is the parameter - an instance of the corresponding bean.
   */
  @Override
  public void delete(AbstractSchema _row) throws SQLException {
    SemAgent row = (SemAgent) _row;
    if (row == null) {
      return;
    }

    // mark as deleted and update delete info
    row.setDeleted(1);

    // The DELETED placeholder reads back the 1 just set on the caller's bean; only USN and DELETED
    // change, and TIME_STAMP and all other columns keep their stored values.
    String sqlStr = "update SEM_AGENT set" + " USN=?,DELETED=?" + " where AGENT_ID=CONVERT(CHAR(32),?)";

    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      pstmt = conn.prepareStatement(sqlStr);
      // Each delete takes a new USN so the change gets its own sequence number.
      pstmt.setLong(1, DatabaseUtilities.getNextUSN());
      pstmt.setInt(2, row.getDeleted());
      pstmt.setString(3, row.getAgentId());
      pstmt.executeUpdate();
    } catch (SQLException exp) {
      // The exception is rethrown unchanged; the finally block still closes statement and
      // connection.
      throw exp;
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /**
   * Soft-deletes every row with this computer id, whatever its agent type, domain or current
   * DELETED value; all matched rows share the single USN from one getNextUSN call, and a null or
   * empty id returns without touching the database.
   */
  public void deleteByComputerId(String computerId) throws SQLException {
    if (computerId == null || computerId.length() < 1) {
      return;
    }

    String sqlStr = "update SEM_AGENT set" + " USN=?,DELETED=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)";

    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      pstmt = conn.prepareStatement(sqlStr);
      pstmt.setLong(1, DatabaseUtilities.getNextUSN());
      // Binds DELETED to 1, the same marker delete writes through the bean.
      pstmt.setLong(2, 1); // deleted
      pstmt.setString(3, computerId);
      pstmt.executeUpdate();
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /**
   * Marks rows with STATUS 0 whose TIME_STAMP is strictly below the cutoff, including rows already
   * marked deleted; with cutoff 1000, a row stamped 999 is marked and one stamped 1000 is not.
   * Cutoffs below 1 return early.
   */
  public void deleteByOldestTimeStamp(long oldestUpdateTime) throws SQLException {
    if (oldestUpdateTime < 1) {
      return;
    }

    String sqlStr = "update SEM_AGENT set" + " USN=?,DELETED=?" + " where STATUS = 0 AND TIME_STAMP < ?";
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      pstmt = conn.prepareStatement(sqlStr);
      pstmt.setLong(1, DatabaseUtilities.getNextUSN());
      pstmt.setLong(2, 1); // deleted
      pstmt.setLong(3, oldestUpdateTime);
      pstmt.executeUpdate();
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /**
   * This method processes the given result set to form a SemAgent object.
   * 
   * @param rs This is the parameter - result extracted from the repository.
   * @return _row This returns a bean - SemAgent
   * @throws SQLException
   */
  @Override
  protected AbstractSchema getRow(ResultSet rs) throws SQLException {
    // Reads columns by name, so every column named here must be in the query's select list, or the
    // getter throws SQLException; the IP address read below is the only one guarded.
    SemAgent row = new SemAgent();
    row.setAgentId(rs.getString("AGENT_ID"));
    row.setOptAgentType(rs.getString("AGENT_TYPE"));
    // JDBC numeric getters return 0 for SQL NULL, so a NULL R_OS_TYPE, HI_STATUS, STATUS or USN
    // arrives as 0, the same as a stored 0.
    row.setOptROsType(rs.getInt("R_OS_TYPE"));
    row.setOptComputerId(rs.getString("COMPUTER_ID"));
    row.setOptDomainId(rs.getString("DOMAIN_ID"));
    row.setOptGroupId(rs.getString("GROUP_ID"));

    // The raw version string is kept on the bean even when it cannot be split into major and
    // minor.
    String strVersion = rs.getString("AGENT_VERSION");
    row.setOptAgentVersion(strVersion);
    // now parse it to get major and minor
    String[] versioninfo = StringUtilities.parse(strVersion, ".");
    // Only the first two parsed parts are used; a null result or fewer than two parts logs a
    // warning and leaves major and minor unset.
    if (versioninfo == null || versioninfo.length < 2) {
      ServerLogger.log(Level.WARNING, "Cannot get agent version info!");
    } else {
      try {
        // Major is set before minor is parsed, so a numeric first part with a non-numeric second
        // part leaves major set and minor unset.
        row.setOptAgentVersionMajor(Integer.valueOf(versioninfo[0]));
        row.setOptAgentVersionMinor(Integer.valueOf(versioninfo[1]));
      } catch (NumberFormatException nfe) {
        // non-numeric version parts leave major and minor unset
      }
    }

    row.setOptProfileVersion(rs.getString("PROFILE_VERSION"));
    row.setOptProfileSerialNo(rs.getString("PROFILE_SERIAL_NO"));
    row.setOptProfileChecksum(rs.getString("PROFILE_CHECKSUM"));
    row.setOptIdsVersion(rs.getString("IDS_VERSION"));
    row.setOptIdsSerialNo(rs.getString("IDS_SERIAL_NO"));
    row.setOptIdsChecksum(rs.getString("IDS_CHECKSUM"));
    row.setOptHiStatus(rs.getInt("HI_STATUS"));
    row.setOptHiReasoncode(rs.getInt("HI_REASONCODE"));
    row.setOptHiReasondesc(rs.getString("HI_REASONDESC"));
    // CREATION_TIME is fetched as text and converted with Long.valueOf, so a NULL or non-numeric
    // value throws NumberFormatException out of getRow.
    row.setOptCreationTime(Long.valueOf(rs.getString("CREATION_TIME")));
    row.setOptStatus(rs.getInt("STATUS"));
    row.setOptLastUpdateTime(rs.getLong("LAST_UPDATE_TIME"));
    row.setOptLastServerId(rs.getString("LAST_SERVER_ID"));
    row.setOptLastSiteId(rs.getString("LAST_SITE_ID"));
    row.setOptAttributeExtension(rs.getString("ATTRIBUTE_EXTENSION"));
    row.setOptFullName(rs.getString("FULL_NAME"));
    row.setOptEmail(rs.getString("EMAIL"));
    row.setOptJobTitle(rs.getString("JOB_TITLE"));
    row.setOptDepartment(rs.getString("DEPARTMENT"));
    row.setOptEmployeeNumber(rs.getString("EMPLOYEE_NUMBER"));
    row.setOptEmploymentStatus(rs.getString("EMPLOYMENT_STATUS"));
    row.setOptOfficePhone(rs.getString("OFFICE_PHONE"));
    row.setOptMobilePhone(rs.getString("MOBILE_PHONE"));
    row.setOptHomePhone(rs.getString("HOME_PHONE"));
    row.setUSN(rs.getLong("USN"));
    row.setTimeStamp(rs.getLong("TIME_STAMP"));
    row.setDeleted(rs.getInt("DELETED"));

    // TIMEZONE, FREE_MEM and FREE_DISK are read here and selected by selectByConditions, but
    // setRow never writes them, so they hold whatever other code stored.
    row.setOptTimezone(rs.getInt("TIMEZONE"));
    row.setOptFreeMemory(rs.getLong("FREE_MEM"));
    row.setOptFreeHardDrive(rs.getLong("FREE_DISK"));
    row.setOptOsBitType(rs.getString("OS_BIT_TYPE"));
    // LAST_CONNECTED_IP_ADDR is not in the select list of selectByConditions. Rows read through
    // that list take the catch branch and get no address.
    try {
      row.setOptLastConnectedIpAddr(rs.getBytes("LAST_CONNECTED_IP_ADDR"));
    } catch (SQLException e) {// the column may be missing from the result set
      row.setOptLastConnectedIpAddr(null);
    }
    return row;
  }

  /**
   * Writes one line per row: the same 35 columns as the insert, in the same order, separated by
   * backticks. NULL text columns print as a single space, and NULL numeric columns print as 0.
   */
  @Override
  protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
    String tmp = null;
    tmp = rs.getString("AGENT_ID");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("AGENT_TYPE");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    writer.print(rs.getInt("R_OS_TYPE"));
    writer.print("`");

    tmp = rs.getString("COMPUTER_ID");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("DOMAIN_ID");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("GROUP_ID");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("AGENT_VERSION");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("PROFILE_VERSION");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("PROFILE_SERIAL_NO");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("PROFILE_CHECKSUM");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("IDS_VERSION");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("IDS_SERIAL_NO");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("IDS_CHECKSUM");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    writer.print(rs.getInt("HI_STATUS"));
    writer.print("`");

    writer.print(rs.getInt("HI_REASONCODE"));
    writer.print("`");

    tmp = rs.getString("HI_REASONDESC");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    // CREATION_TIME is written as its raw text, not parsed to a number as getRow does.
    tmp = rs.getString("CREATION_TIME");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    writer.print(rs.getInt("STATUS"));
    writer.print("`");

    writer.print(rs.getLong("LAST_UPDATE_TIME"));
    writer.print("`");

    tmp = rs.getString("LAST_SERVER_ID");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("LAST_SITE_ID");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("ATTRIBUTE_EXTENSION");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("FULL_NAME");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("EMAIL");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("JOB_TITLE");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("DEPARTMENT");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("EMPLOYEE_NUMBER");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("EMPLOYMENT_STATUS");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("OFFICE_PHONE");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("MOBILE_PHONE");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    tmp = rs.getString("HOME_PHONE");
    writer.print(tmp == null ? " " : tmp);
    writer.print("`");

    writer.print(rs.getLong("USN"));
    writer.print("`");

    writer.print(rs.getLong("TIME_STAMP"));
    writer.print("`");

    writer.print(rs.getInt("DELETED"));
    writer.print("`");

    tmp = rs.getString("OS_BIT_TYPE");
    writer.print(tmp == null ? " " : tmp);
    // println ends the record, so the last field has no trailing backtick.
    writer.println();
  }

  /**
   * Parameter indexes must line up with both the insert column list and the first 35 SET items of
   * update; update relies on this and adds the key at index 36.
   */
  protected void setRow(PreparedStatement pstmt, SemAgent row) throws SQLException {
    pstmt.setString(1, row.getAgentId());
    pstmt.setString(2, row.getOptAgentType());
    pstmt.setInt(3, row.getOptROsType());
    pstmt.setString(4, row.getOptComputerId());
    pstmt.setString(5, row.getOptDomainId());
    pstmt.setString(6, row.getOptGroupId());
    pstmt.setString(7, row.getOptAgentVersion());
    pstmt.setString(8, row.getOptProfileVersion());
    pstmt.setString(9, row.getOptProfileSerialNo());
    pstmt.setString(10, row.getOptProfileChecksum());
    pstmt.setString(11, row.getOptIdsVersion());
    pstmt.setString(12, row.getOptIdsSerialNo());
    pstmt.setString(13, row.getOptIdsChecksum());
    pstmt.setInt(14, row.getOptHiStatus());
    pstmt.setInt(15, row.getOptHiReasoncode());
    pstmt.setString(16, row.getOptHiReasondesc());
    // getOptCreationTime is bound as a long, matching getRow's parse of the column back to a
    // number.
    pstmt.setLong(17, row.getOptCreationTime());
    pstmt.setInt(18, row.getOptStatus());
    pstmt.setLong(19, row.getOptLastUpdateTime());
    pstmt.setString(20, row.getOptLastServerId());
    pstmt.setString(21, row.getOptLastSiteId());
    pstmt.setString(22, row.getOptAttributeExtension());
    pstmt.setString(23, row.getOptFullName());
    pstmt.setString(24, row.getOptEmail());
    pstmt.setString(25, row.getOptJobTitle());
    pstmt.setString(26, row.getOptDepartment());
    pstmt.setString(27, row.getOptEmployeeNumber());
    pstmt.setString(28, row.getOptEmploymentStatus());
    pstmt.setString(29, row.getOptOfficePhone());
    pstmt.setString(30, row.getOptMobilePhone());
    pstmt.setString(31, row.getOptHomePhone());
    // Every add and update takes a new USN and stamps TIME_STAMP with the current server time;
    // neither generated value is copied back onto the bean.
    pstmt.setLong(32, DatabaseUtilities.getNextUSN());
    pstmt.setLong(33, TimeUtil.getServerTime());
    // DELETED comes from the bean, so an update with DELETED 0 writes 0 to the row.
    pstmt.setInt(34, row.getDeleted());
    pstmt.setString(35, row.getOptOsBitType());
  }

  /**
   * This method processes the given result set to form a SemAgent object. But it only contain
   * something is important.
   * 
   * @param rs This is the parameter - result extracted from the repository.
   * @return _row This returns a bean - SemAgent
   * @throws SQLException
   */
  @Override
  protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
    // Only AGENT_ID is kept; for count queries that column carries count(*) under an alias, and
    // the other fields are fixed at zero.
    SemAgent row = new SemAgent();
    row.setAgentId(rs.getString("AGENT_ID"));
    row.setUSN(0L);
    row.setTimeStamp(0L);
    row.setDeleted(0);
    return row;
  }

  /** This method returns a list of beans when a particular condition is satisfied. */
  private ArrayList<AbstractSchema> selectByConditions(
      String whereConditions, int nStart, int nCount) throws SQLException {
    // TIMEZONE, FREE_MEM and FREE_DISK must stay in this list because getRow reads them by name;
    // LAST_CONNECTED_IP_ADDR is left out and falls into getRow's catch branch.
    String sqlStr =
        "select AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,"
            + "PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,"
            + "HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,"
            + "LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME, EMAIL,JOB_TITLE,DEPARTMENT, "
            + "EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,"
            + "TIME_STAMP,DELETED,TIMEZONE,FREE_MEM,FREE_DISK,OS_BIT_TYPE" + " from SEM_AGENT";
    String whereClause = "";
    // With null or empty conditions no WHERE is added, so every row is returned, including rows
    // marked deleted.
    if (whereConditions != null && whereConditions.length() > 0) {
      whereClause = " WHERE " + whereConditions;
    }

    sqlStr += whereClause;

    // nStart and nCount are passed unchanged to the inherited get.
    return get(sqlStr, nStart, nCount);
  }

  /** This method returns a list of beans when a particular condition is satisfied. */
  private ArrayList<AbstractSchema> selectByConditions(
      String whereConditions, String orderFields, int nStart, int nCount) throws SQLException {
    // The ORDER BY text is appended to the condition string, so the final SQL reads "WHERE cond
    // ORDER BY fields".
    String where = whereConditions;
    if (orderFields != null && orderFields.length() > 0) {
      where += " ORDER BY " + orderFields;
    }

    return selectByConditions(where, nStart, nCount);
  }

  private SemAgent selectFirstAgentByConditions(
      String whereConditions, String orderFields) throws SQLException {
    // Asks for at most one row from offset 0 and returns null when nothing matches.
    ArrayList<AbstractSchema> list = selectByConditions(whereConditions, orderFields, 0, 1);
    if (list != null && list.size() > 0) {
      return (SemAgent) list.get(0);
    }
    return null;
  }

  /** This method only returns the record count. */
  private int getCountByConditions(String whereConditions) throws SQLException {
    // count(*) is aliased as AGENT_ID so getRowForCount can carry it in the agent id field; 42
    // matching rows come back as agent id "42" and parse to 42.
    String sqlStr = "select count(*) as AGENT_ID from SEM_AGENT";
    String whereClause = "";
    if (whereConditions != null && whereConditions.length() > 0) {
      whereClause = " WHERE " + whereConditions;
    }

    sqlStr += whereClause;

    ArrayList<?> list = getCount(sqlStr);
    if (list != null && list.size() > 0) {
      SemAgent agent = (SemAgent) list.get(0);
      String str = agent.getAgentId();
      int count = 0;
      try {
        // A null or non-numeric value is caught by the broad catch and counted as 0.
        count = Integer.parseInt(str);
      } catch (Exception ex) {
        count = 0;
      }
      return count;
    }

    return 0;
  }

  public int getCountForAll() throws SQLException {
    // Counts only rows not marked deleted.
    String whereClause = "DELETED = 0";
    return getCountByConditions(whereClause);
  }

  public ArrayList<AbstractSchema> getAgentsWithComputerIdAndAgentType(
      String computerId, String agentType) throws SQLException {
    // Null or empty arguments return null, not an empty list, so callers must check for null.
    if (computerId == null
        || computerId.length() < 1
        || agentType == null
        || agentType.length() < 1) {
      return null;
    }

    // Each value goes through DbUtil.inputReplace before it is placed inside single quotes in the
    // condition text.
    String whereClause =
        "COMPUTER_ID = '"
            + DbUtil.inputReplace(computerId)
            + "' and AGENT_TYPE = '"
            + DbUtil.inputReplace(agentType)
            + "' and DELETED = "
            + 0;
    // Integer.MAX_VALUE as the count asks for every matching row from the start.
    return selectByConditions(whereClause, 0, Integer.MAX_VALUE);
  }

  /** This method collects the computer id and agent type pairs that occur more than once. */
  public void getDuplicateComputerIdAndAgentType(
      ArrayList<String> listComputerId, ArrayList<String> listAgentType) throws SQLException {
    // Results are appended to the caller's lists, which are not cleared first; a null list returns
    // without querying.
    if (listComputerId == null || listAgentType == null) {
      return;
    }

    // Groups only rows not marked deleted, and keeps each computer id and agent type pair that
    // occurs in more than one such row.
    String sql =
        "SELECT COMPUTER_ID, AGENT_TYPE FROM SEM_AGENT "
            + "WHERE DELETED = 0 "
            + "GROUP BY COMPUTER_ID, AGENT_TYPE HAVING COUNT"
            + "(COMPUTER_ID) > 1 ";

    // These are fixed locals, so the skip loop below never runs and the while loop reads every
    // group.
    int nStart = 0;
    int nCount = Integer.MAX_VALUE;
    Connection conn = null;
    Statement s = null;
    ResultSet rs = null;

    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      s = conn.createStatement();
      rs = s.executeQuery(sql);

      // Skip until start
      if (nStart > 0) {
        for (int i = 0; i < nStart; i++) {
          if (rs.next() == false) {
            break;
          }
        }
      }

      while (rs.next() && (nCount > 0)) {
        String domainId = rs.getString("COMPUTER_ID");
        // Each pair is split across the two lists at the same index, so index i in both lists
        // describes one group.
        listComputerId.add(domainId);

        String hash = rs.getString("AGENT_TYPE");
        listAgentType.add(hash);
      }
    } catch (SQLException exp) {
      throw exp;
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(s);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /** This method acquires one record with the corresponding agent id. */
  public SemAgent getByAgentId(String agentId) throws SQLException {
    // Null or empty ids return null without a query.
    if (agentId == null || agentId.length() < 1) {
      return null;
    }

    // Matches only rows not marked deleted; with no ordering, if several rows match, which one
    // comes back depends on the database.
    String whereClause =
        "AGENT_ID = '" + DbUtil.inputReplace(agentId) + "' and DELETED = " + 0;
    return selectFirstAgentByConditions(whereClause, null);
  }

  /** This method acquires one record with the corresponding agent type, computer id and domain id. */
  public SemAgent getByAgentTypeAndComputerId(String agentType, String computerId, String domainId)
      throws SQLException {
    // All three of computer id, agent type and domain id must be non-empty; otherwise null is
    // returned without a query.
    if (computerId == null
        || computerId.length() < 1
        || agentType == null
        || agentType.length() < 1
        || domainId == null
        || domainId.length() < 1) {
      return null;
    }

    String whereClause =
        "AGENT_TYPE = '"
            + DbUtil.inputReplace(agentType) + "' and "
            + "DOMAIN_ID = '"
            + DbUtil.inputReplace(domainId)
            + "' and "
            + "COMPUTER_ID = '"
            + DbUtil.inputReplace(computerId)
            + "' and DELETED = "
            + 0;
    return selectFirstAgentByConditions(whereClause, null);
  }

  /** This method gets the records of a computer within a domain. */
  public ArrayList<AbstractSchema> getByComputerId(String computerId, int nStart, int nCount, String domainId)
      throws SQLException {
    // Either id null or empty returns null, not an empty list.
    if (computerId == null || computerId.length() < 1 || domainId == null || domainId.length() < 1) {
      return null;
    }

    String whereClause =
        "COMPUTER_ID = '" + DbUtil.inputReplace(computerId) + "' and "
            + "DOMAIN_ID = '"
            + DbUtil.inputReplace(domainId)
            + "' and DELETED = "
            + 0;
    // Paging values are passed through unchanged, and only rows not marked deleted match.
    return selectByConditions(whereClause, nStart, nCount);
  }
}
