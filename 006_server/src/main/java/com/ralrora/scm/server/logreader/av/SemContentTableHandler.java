package com.ralrora.scm.server.logreader.av;

/**
 * Tracks which pattern each agent reports in SEM_CONTENT, keeping one live pattern per agent and
 * client moniker.
 */
public final class SemContentTableHandler
{
  private java.sql.Connection m_conn = null;

  /**
   * The statement first checks whether the row exists and inserts only when it does not. Agent and
   * pattern are therefore bound twice: parameters 1 and 2 for the check, 3 and 4 for the values.
   * When the pair already exists, no row is inserted; if that row is flagged deleted, it is made live
   * again, binding USN, time stamp, agent and pattern as parameters 7 to 10.
   */
  private static final String SQL_INSERT =
    "if not exists(select AGENT_ID from SEM_CONTENT where AGENT_ID = ? and PATTERN_IDX = ?) " +
    "insert into SEM_CONTENT (AGENT_ID, PATTERN_IDX, USN, TIME_STAMP) " +
    "values (?,?,?,?) " +
    "else update SEM_CONTENT set DELETED=0, USN = ?, TIME_STAMP = ? " +
    "where AGENT_ID = ? and PATTERN_IDX = ? and DELETED=1";

  private java.sql.PreparedStatement m_pstmt_SQL_INSERT = null;

  /**
   * Old rows are flagged DELETED=1, not removed. PATTERN_IDX != ? spares the pattern that was just
   * recorded.
   */
  private static final String SQL_DELETE =
    "update SEM_CONTENT set DELETED=1, USN = ?, TIME_STAMP = ? " +
    "where AGENT_ID = ? and PATTERN_IDX in " +
    "(select PATTERN_IDX from PATTERN where PATTERN_IDX != ? and CLIENT_MONIKER = ?)";

  private java.sql.PreparedStatement m_pstmt_SQL_DELETE = null;

  public SemContentTableHandler ( java.sql.Connection conn )
  {
    m_conn = conn;
  }

  private void prepareInsertStatement ( String agentID, String pattern )
    throws java.sql.SQLException
  {
    if ( m_pstmt_SQL_INSERT == null )
      m_pstmt_SQL_INSERT = m_conn .prepareStatement ( SQL_INSERT );

    m_pstmt_SQL_INSERT .setString ( 1, agentID );
    m_pstmt_SQL_INSERT .setString ( 2, pattern );
    m_pstmt_SQL_INSERT .setString ( 3, agentID );
    m_pstmt_SQL_INSERT .setString ( 4, pattern );
    long usn = com.ralrora.scm.server.db.util.DatabaseUtilities .getNextUSN ();
    long time = com.ralrora.scm.common.configobject.TimeUtil.getServerTime ();
    m_pstmt_SQL_INSERT .setLong ( 5, usn );
    m_pstmt_SQL_INSERT .setLong ( 6, time );
    m_pstmt_SQL_INSERT .setLong ( 7, usn );
    m_pstmt_SQL_INSERT .setLong ( 8, time );
    m_pstmt_SQL_INSERT .setString ( 9, agentID );
    m_pstmt_SQL_INSERT .setString ( 10, pattern );
  }

  private void prepareDeleteStatement ( String agentID, String pattern, String moniker )
    throws java.sql.SQLException
  {
    if ( m_pstmt_SQL_DELETE == null )
      m_pstmt_SQL_DELETE = m_conn .prepareStatement ( SQL_DELETE );

    m_pstmt_SQL_DELETE .setLong ( 1, com.ralrora.scm.server.db.util.DatabaseUtilities .getNextUSN () );
    m_pstmt_SQL_DELETE .setLong ( 2,
      com.ralrora.scm.common.configobject.TimeUtil.getServerTime () );
    m_pstmt_SQL_DELETE .setString ( 3, agentID );
    m_pstmt_SQL_DELETE .setString ( 4, pattern );
    m_pstmt_SQL_DELETE .setString ( 5, moniker );
  }

  public void update ( String agentID, String pattern, String moniker )
    throws java.sql.SQLException
  {
    if ( m_conn == null ||
         agentID == null || pattern == null || moniker == null )
      throw new IllegalArgumentException (
        "SemContentTableHandler:  unable to update due to null parameter." );

    prepareInsertStatement ( agentID, pattern );
    // The count is above 0 only when the agent/pattern pair was new or was flagged deleted, so older patterns are flagged
    // once per change and not on every repeat report.
    if ( m_pstmt_SQL_INSERT .executeUpdate () > 0 )
    {
      // a new pattern was recorded: mark the other patterns of the same moniker as deleted
      prepareDeleteStatement ( agentID, pattern, moniker );
      int count = m_pstmt_SQL_DELETE .executeUpdate ();
      com.ralrora.scm.server.util.ServerLogger.debugThreadFine (
        "SemContentTableHandler:  old version deleted -- moniker=" + moniker + ",count=" + count );
    }
  }

  public void close ()
  {
    if ( m_pstmt_SQL_INSERT != null )
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeStatement ( m_pstmt_SQL_INSERT );
      m_pstmt_SQL_INSERT = null;
    }
    if ( m_pstmt_SQL_DELETE != null )
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeStatement ( m_pstmt_SQL_DELETE );
      m_pstmt_SQL_DELETE = null;
    }
  }

} // end of SemContentTableHandler class
