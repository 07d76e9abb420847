/*
 * Records antivirus scan events as rows of the SCANS table, keyed by scan ID and computer index.
 * The two insert overloads write or refresh the start of a scan, and the two updateFinal overloads
 * complete it through _updateFinal. That method looks the row up and either fills its stop fields
 * or, for event ID "21", inserts a new row. Native records get their domain, group, server and
 * computer indexes from the identity-map and computer handlers, while security records carry them.
 * Each prepared statement is created on first use and reused until close, and the prepare methods
 * share a column-length map, filled once, that limits user and message text.
 */
package com.ralrora.scm.server.logreader.av;

final class ScanTableHandler
{
  // field maximum size caching:
  private static final String TABLE_SCANS = "SCANS";
  /**
   * Keys into m_fieldLength. A missing key makes the prepare methods throw SQLException naming the
   * column, so these must match the keys getTableInfo stores for the SCANS table.
   */
  private static final String COL_MESSAGE1 = "SCANS.MESSAGE1";
  private static final String COL_MESSAGE2 = "SCANS.MESSAGE2";
  private static final String COL_USER1 = "SCANS.CLIENTUSER1";
  private static final String COL_USER2 = "SCANS.CLIENTUSER2";

  /**
   * Shared by both helper handlers and every statement here; the null checks in the public methods
   * cover a null connection given to the constructor.
   */
  private java.sql.Connection m_conn = null;

  private com.ralrora.scm.server.logreader.av.ComputerTableHandler m_cth = null;
  private com.ralrora.scm.server.logreader.av.IdentityMapHandler m_imh = null;

  /**
   * Supplies the SCAN_IDX of each newly inserted row, which insert returns to its caller.
   */
  private com.ralrora.scm.util.GUIDGenerator m_guidGen = new com.ralrora.scm.util.GUIDGenerator ();

  /**
  * Insert a new row into the Scans Database
  */
  private static final String SQL_INSERT_SCANSTABLE =
    "insert into SCANS " +
    "(SCAN_IDX, SCAN_ID, STARTDATETIME, STOPDATETIME, STATUS, COMPUTER_IDX, SERVERGROUP_IDX, CLIENTUSER1, CLIENTUSER2, " +
    "PARENTSERVER_IDX, CLIENTGROUP_IDX, MESSAGE1, MESSAGE2, USN, TIME_STAMP, THREATS, INFECTED, TOTALFILES, OMITTED) " +
    "values " +
    "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Like the other statement fields, this is null until the first call that needs it and is set
   * back to null by close, so a later call prepares it again.
   */
  private java.sql.PreparedStatement m_pstmt_SQL_INSERT_SCANSTABLE = null;

  /**
  * Retrieve a row from the Scans Database
  */
  private static final String SQL_FIND_SCAN =
    "select SCAN_IDX, STARTDATETIME from SCANS where SCAN_ID = ? and COMPUTER_IDX = ?";

  private java.sql.PreparedStatement m_pstmt_SQL_FIND_SCAN = null;

  /**
  * Update a scan start entry in the Scans Database
  */
  private static final String SQL_UPDATE_SCAN_START =
    "update scans set STARTDATETIME = ?, STATUS = ?, CLIENTUSER1 = ?, MESSAGE1 = ?, " +
    "SERVERGROUP_IDX = ?, PARENTSERVER_IDX = ?, CLIENTGROUP_IDX = ?, USN = ?, TIME_STAMP = ? " +
    "where SCAN_ID = ? and COMPUTER_IDX = ?";

  private java.sql.PreparedStatement m_pstmt_SQL_UPDATE_SCAN_START = null;


  /**
  * Update a scan entry in the Scans Database
  */
  private static final String SQL_UPDATE_SCAN =
    "update scans set STOPDATETIME = ?, STATUS = ?, DURATION = ?, CLIENTUSER2 = ?, MESSAGE2 = ?, " +
    "THREATS = ?, INFECTED = ?, TOTALFILES = ?, OMITTED = ?, USN = ?, TIME_STAMP = ? " +
    "where SCAN_ID = ? and COMPUTER_IDX = ? and STATUS = 'started'";

  private java.sql.PreparedStatement m_pstmt_SQL_UPDATE_SCAN = null;

  /**
   * Maps column name to Integer length for SCANS. Whichever prepare method builds its statement
   * first fills it, and the size check keeps later ones from loading it again.
   */
  private final java.util.HashMap m_fieldLength = new java.util.HashMap ();

  ScanTableHandler ( java.sql.Connection conn )
  {
    m_conn = conn;

    // Both helpers use this handler's connection and are closed by close.
    m_imh = new com.ralrora.scm.server.logreader.av.IdentityMapHandler ( m_conn );
    m_cth = new com.ralrora.scm.server.logreader.av.ComputerTableHandler ( m_conn );
  }

  /**
  * Initialize the prepared statement with required data
  */
  private void prepareFind ( long scanid, String computerID ) throws Throwable
  {
    // Only the computer index is checked; any long, zero included, is accepted as the scan ID.
    if ( computerID == null || computerID .length () == 0 )
      throw new IllegalArgumentException ( "Scan find:  search criteria is null or empty" );

    if ( m_pstmt_SQL_FIND_SCAN == null )
      m_pstmt_SQL_FIND_SCAN = m_conn .prepareStatement ( SQL_FIND_SCAN );

    m_pstmt_SQL_FIND_SCAN .setLong ( 1, scanid );
    m_pstmt_SQL_FIND_SCAN .setString ( 2, computerID );
  }

  /**
  * Initialize the prepared statement with required data
  */
  private void prepareUpdateScan
  (
    int duration, String computerID, com.ralrora.scm.server.logreader.av.IAVLogRecord log
  ) throws Throwable
  {
    // The caller must supply the duration; _updateFinal derives it from the STARTDATETIME of the
    // row it found.
    if ( computerID == null || computerID .length () == 0 || log == null )
      throw new IllegalArgumentException ();

    if ( m_pstmt_SQL_UPDATE_SCAN == null )
    {
      m_pstmt_SQL_UPDATE_SCAN = m_conn .prepareStatement ( SQL_UPDATE_SCAN );

      // The map is loaded only when this statement is first prepared; if another statement was
      // prepared earlier, the map is already filled and is reused.
      if ( m_fieldLength .size () == 0 )
        com.ralrora.scm.server.logreader.Lop .getTableInfo ( m_conn, TABLE_SCANS, m_fieldLength );
    }

    // len1 holds the MESSAGE2 length and len2 the CLIENTUSER2 length, the stop-side columns this
    // update writes.
    Integer len2, len1;
    len1 = ( Integer ) m_fieldLength .get ( COL_MESSAGE2 );
    len2 = ( Integer ) m_fieldLength .get ( COL_USER2 );
    if ( len1 == null ) throw new java.sql.SQLException ( "Column not found <" + COL_MESSAGE2 + ">" );
    if ( len2 == null ) throw new java.sql.SQLException ( "Column not found <" + COL_USER2 + ">" );

    m_pstmt_SQL_UPDATE_SCAN .setString ( 1, log .getAlertDateTime () );
    m_pstmt_SQL_UPDATE_SCAN .setString ( 2, log .getEventString () );
    m_pstmt_SQL_UPDATE_SCAN .setInt ( 3, duration );
    // The limit passed is the column length less one, so a column length of 64 gives a limit of
    // 63.
    m_pstmt_SQL_UPDATE_SCAN .setString (
      4, com.ralrora.scm.server.logreader.Lop .lop_it ( log .getUser (), len2 .intValue () - 1, false ) );
    m_pstmt_SQL_UPDATE_SCAN .setString (
      5, com.ralrora.scm.server.logreader.Lop .lop_it ( log .getDescription (), len1 .intValue () - 1, false ) );
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 6, log .getScanThreatCount () );
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 7, log .getScanInfectedCount () );
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 8, log .getScanFileCount () );
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 9, log .getScanOmittedCount () );
    // Each execution takes a fresh USN and server time, so the completed row is stamped when it is
    // closed, not when the scan started.
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 10, com.ralrora.scm.server.db.util.DatabaseUtilities .getNextUSN () );
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 11,
      com.ralrora.scm.common.configobject.TimeUtil.getServerTime () );
    // The where clause also requires STATUS = 'started', so a row already moved to another status
    // matches nothing and stays unchanged.
    m_pstmt_SQL_UPDATE_SCAN .setLong ( 12, log .getScanID () );
    m_pstmt_SQL_UPDATE_SCAN .setString ( 13, computerID );
  }

  /**
  * Update a scan start entry
  */
  private void prepareUpdateScanStart
  (
    String domainID,
    String groupID,
    String serverID,
    String computerID,
    com.ralrora.scm.server.logreader.av.IAVLogRecord log
  ) throws Throwable
  {
    // this function assumes all data is ok

    if ( m_pstmt_SQL_UPDATE_SCAN_START == null )
    {
      m_pstmt_SQL_UPDATE_SCAN_START = m_conn .prepareStatement ( SQL_UPDATE_SCAN_START );

      if ( m_fieldLength .size () == 0 )
        com.ralrora.scm.server.logreader.Lop .getTableInfo ( m_conn, TABLE_SCANS, m_fieldLength );
    }

    // Same length lookup as in prepareUpdateScan, but for the start-side MESSAGE1 and CLIENTUSER1
    // columns.
    Integer len2, len1;
    len1 = ( Integer ) m_fieldLength .get ( COL_MESSAGE1 );
    len2 = ( Integer ) m_fieldLength .get ( COL_USER1 );
    if ( len1 == null ) throw new java.sql.SQLException ( "Column not found <" + COL_MESSAGE1 + ">" );
    if ( len2 == null ) throw new java.sql.SQLException ( "Column not found <" + COL_USER1 + ">" );

    m_pstmt_SQL_UPDATE_SCAN_START .setString ( 1, log .getAlertDateTime () );
    m_pstmt_SQL_UPDATE_SCAN_START .setString ( 2, log .getEventString () );
    m_pstmt_SQL_UPDATE_SCAN_START .setString (
      3, com.ralrora.scm.server.logreader.Lop .lop_it ( log .getUser (), len2 .intValue () - 1, false ) );
    m_pstmt_SQL_UPDATE_SCAN_START .setString (
      4, com.ralrora.scm.server.logreader.Lop .lop_it ( log .getDescription (), len1 .intValue () - 1, false ) );
    // Parameters are bound in SQL column order, which differs from the argument order: 5
    // SERVERGROUP_IDX gets the domain, 6 PARENTSERVER_IDX the server and 7 CLIENTGROUP_IDX the
    // group.
    m_pstmt_SQL_UPDATE_SCAN_START .setString ( 5, domainID );
    m_pstmt_SQL_UPDATE_SCAN_START .setString ( 6, serverID );
    m_pstmt_SQL_UPDATE_SCAN_START .setString ( 7, groupID );
    m_pstmt_SQL_UPDATE_SCAN_START .setLong ( 8, com.ralrora.scm.server.db.util.DatabaseUtilities .getNextUSN () );
    m_pstmt_SQL_UPDATE_SCAN_START .setLong ( 9,
      com.ralrora.scm.common.configobject.TimeUtil .getServerTime () );
    m_pstmt_SQL_UPDATE_SCAN_START .setLong ( 10, log .getScanID () );
    m_pstmt_SQL_UPDATE_SCAN_START .setString ( 11, computerID );

  }

  /**
  * Initialize the prepared statement with required data
  */
  private String prepareScanEvent
  (
    String domainID,
    String groupID,
    String serverID,
    String computerID,
    com.ralrora.scm.server.logreader.av.IAVLogRecord log
  ) throws Throwable
  {
    // Unlike prepareFind, this method does not check the computer index;
    // insert(ISecurityLogRecord) has already passed it through prepareFind.
    if ( log == null || m_conn == null )
      throw new IllegalArgumentException ( "Log record to insert or database connection is null" );

    if ( m_pstmt_SQL_INSERT_SCANSTABLE == null )
    {
      m_pstmt_SQL_INSERT_SCANSTABLE = m_conn .prepareStatement ( SQL_INSERT_SCANSTABLE );

      if ( m_fieldLength .size () == 0 )
        com.ralrora.scm.server.logreader.Lop .getTableInfo ( m_conn, TABLE_SCANS, m_fieldLength );
    }

    // A GUID is made on every call and serves as both parameter 1 and the return value, so the
    // caller gets the key of the row about to be inserted.
    String index = m_guidGen .getGUIDString ();

    Integer len2, len1;
    len1 = ( Integer ) m_fieldLength .get ( COL_MESSAGE1 );
    len2 = ( Integer ) m_fieldLength .get ( COL_USER1 );
    if ( len1 == null ) throw new java.sql.SQLException ( "Column not found + <" + COL_MESSAGE1 + ">" );
    if ( len2 == null ) throw new java.sql.SQLException ( "Column not found + <" + COL_USER1 + ">" );

    // The insert statement is reused across records. Clearing first means no value from an earlier
    // record can survive, though all 19 parameters are set below.
    m_pstmt_SQL_INSERT_SCANSTABLE .clearParameters ();

    m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 1, index );
    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 2, log .getScanID () );

    // event "21": start and stop time both taken from the alert time
    if ( "21" .equals ( log .getEventID () ) )
    {
      // For event "21" the row is complete at once, because start and stop share the alert time.
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 3, log .getAlertDateTime () );
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 4, log .getAlertDateTime () );
    }
    else
    {
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 3, log .getAlertDateTime () );
      // Any other event opens a scan, so the stop time gets this fixed value until
      // prepareUpdateScan writes the real stop time.
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 4, "19700101" ); // stop time is NA
    }

    m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 5, log .getEventString () );
    m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 6, computerID ); // foreign key to computers table
    m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 7, domainID );

    // The same event test picks the side for user text. For "21" it goes to CLIENTUSER2, which
    // prepareUpdateScan fills; otherwise it goes to CLIENTUSER1, which prepareUpdateScanStart
    // fills.
    if ( "21" .equals ( log .getEventID () ) )
    {
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 8, "" ); // start user left empty
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 9,
        com.ralrora.scm.server.logreader.Lop .lop_it ( log .getUser (), len2 .intValue () - 1, false ) ); // from event
    }
    else
    {
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 8,
        com.ralrora.scm.server.logreader.Lop .lop_it ( log .getUser (), len2 .intValue () - 1, false ) ); // from event
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 9, "" ); // stop user left empty
    }

    m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 10, serverID ); // parent server index
    m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 11, groupID ); // group index
    // Message text follows the same split: MESSAGE2 for "21", MESSAGE1 otherwise.
    if ( "21" .equals ( log .getEventID () ) )
    {
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 12, "" ); // start message left empty
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 13,
        com.ralrora.scm.server.logreader.Lop .lop_it ( log .getDescription (), len1 .intValue () - 1,  false ) ); // from event
    }
    else
    {
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 12,
        com.ralrora.scm.server.logreader.Lop .lop_it ( log .getDescription (), len1 .intValue () - 1,  false ) ); // from event
      m_pstmt_SQL_INSERT_SCANSTABLE .setString ( 13, "" ); // stop message left empty
    }

    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 14, com.ralrora.scm.server.db.util.DatabaseUtilities .getNextUSN () );
    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 15,
      com.ralrora.scm.common.configobject.TimeUtil.getServerTime () );
    // The counts are stored at insert; for a scan that is later completed, prepareUpdateScan
    // overwrites them with the stop record's counts.
    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 16, log .getScanThreatCount () );
    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 17, log .getScanInfectedCount () );
    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 18, log .getScanFileCount () );
    m_pstmt_SQL_INSERT_SCANSTABLE .setLong ( 19, log .getScanOmittedCount () );

    return index;
  }

  /**
   * Completes the scan with the record's scan ID on the given computer index. It needs the
   * connection, the record and a non-empty index, which callers resolve first.
   */
  private void _updateFinal
  (
    String computerID,
    com.ralrora.scm.server.logreader.av.IAVLogRecord log
  ) throws Throwable
  {
    if ( m_conn == null ||
         log == null || computerID == null || computerID .length () == 0 )
      throw new IllegalArgumentException ();

    // update scan entry or make one
    java.sql.ResultSet rs = null;

    try
    {
      // Stays null both when no row matches and when the matched row's STARTDATETIME is null;
      // either case takes the insert branch below.
      java.lang.String startstamp = null;

      prepareFind ( log .getScanID (), computerID );

      rs = m_pstmt_SQL_FIND_SCAN .executeQuery ();
      // Only the first matching row is read.
      if ( rs .next () )
      {
        startstamp = rs .getString ( "STARTDATETIME" );
      }

      // found matching entry:
      if ( startstamp != null )
      {
        // The record computes the duration from the stored start text, and that value fills the
        // DURATION column.
        prepareUpdateScan (
          log .getScanDurationSeconds ( startstamp ), computerID, log );
        m_pstmt_SQL_UPDATE_SCAN .executeUpdate ();
      }
      else // no scan found to complete, so insert scan stop.
      {
        // Without a start row, only event "21" gets a row of its own, with start and stop at the
        // same alert time and the user and message in the stop-side columns. Any other event is
        // only logged as a warning.
        if ( "21" .equals ( log .getEventID () ) )
        {
          // Security records supply their own indexes. Any other record is cast to
          // INativeLogRecord and passed to insert, which resolves the indexes again; a record of
          // neither type fails with ClassCastException.
          if ( log instanceof com.ralrora.scm.server.logreader.av.ISecurityLogRecord )
          {
            prepareScanEvent (
              ( ( com.ralrora.scm.server.logreader.av.ISecurityLogRecord ) log ).getDomainID (),
              ( ( com.ralrora.scm.server.logreader.av.ISecurityLogRecord ) log ).getGroupID (),
              ( ( com.ralrora.scm.server.logreader.av.ISecurityLogRecord ) log ).getServerID (),
              ( ( com.ralrora.scm.server.logreader.av.ISecurityLogRecord ) log ).getComputerID (), log );
            m_pstmt_SQL_INSERT_SCANSTABLE .executeUpdate ();
          }
          else insert ( ( com.ralrora.scm.server.logreader.av.INativeLogRecord ) log );
        }
        else
          com.ralrora.scm.server.util.ServerLogger .log ( java.util.logging.Level.WARNING,
             "Error during AV record processing: no associated scan start found for scan stop event" );
      }
    }
    finally
    {
      // Runs on success and on exception alike; the find statement itself stays open for reuse.
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeResultSet ( rs );
    }
  }

  /**
  * @throws IllegalArgumentException if log or the connection is null
  */
  public String insert
  (
    com.ralrora.scm.server.logreader.av.INativeLogRecord log
  ) throws Throwable
  {
    if ( log == null || m_conn == null )
      throw new IllegalArgumentException ( "Log record to insert or database connection is null" );

    try
    {
      // The domain is resolved with an empty parent, and group and server are then resolved under
      // that domain, so the domain lookup must come first.
      String domainID = m_imh .getIndex (
        log .getServerGroupName (), "LegacyDomain", "" );

      String groupID = m_imh .getIndex (
        log .getClientGroupName (), "LegacyGroup", domainID );

      String serverID = m_imh .getIndex (
        log .getParentServer(), "LegacyServer", domainID );

      // The last argument is true when the record names no parent server.
      String computerID = m_cth .getIndex (
        log .getComputerName (), domainID, groupID, serverID, log .getUser(),
          log .getIPAsLong (), log .getParentServer () .length () == 0 );

      // Always inserts a new row with no lookup for an existing scan, unlike the security
      // overload, so repeated native records for one scan yield several rows.
      String index = prepareScanEvent ( domainID, groupID, serverID, computerID, log );

      m_pstmt_SQL_INSERT_SCANSTABLE .executeUpdate ();

      return index;
    }
    catch ( java.lang.Throwable t )
    {
      throw t;
    }
  }

  /**
  * @throws IllegalArgumentException if log or the connection is null
  */
  public String insert
  (
    com.ralrora.scm.server.logreader.av.ISecurityLogRecord log
  ) throws Throwable
  {
    if ( log == null || m_conn == null )
      throw new IllegalArgumentException ( "Log record to insert or database connection is null" );

    java.sql.ResultSet rs = null;

    try
    {
      // These indexes come straight from the record, with no lookup in the identity map or
      // computer table.
      String domainID = log .getDomainID ();
      String groupID = log .getGroupID ();
      String serverID = log .getServerID ();
      String computerID = log .getComputerID ();

      String index = null;
      prepareFind ( log .getScanID (), computerID );

      rs = m_pstmt_SQL_FIND_SCAN .executeQuery ();
      if ( rs .next () )
      {
        index = rs .getString ( "SCAN_IDX" );
      }

      // An existing row for this scan and computer gets its start fields refreshed and keeps its
      // SCAN_IDX, which is returned; otherwise a new row with a new GUID is inserted.
      if ( index != null )
      {
        prepareUpdateScanStart ( domainID, groupID, serverID, computerID, log );
        m_pstmt_SQL_UPDATE_SCAN_START .executeUpdate ();
      }
      else
      {
        index = prepareScanEvent ( domainID, groupID, serverID, computerID, log );
        m_pstmt_SQL_INSERT_SCANSTABLE .executeUpdate ();
      }

      return index;
    }
    finally
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeResultSet ( rs );
    }
  }

  /**
   * Uses the computer index carried by the security record itself.
   */
  public void updateFinal
  (
    com.ralrora.scm.server.logreader.av.ISecurityLogRecord log
  ) throws Throwable
  {
    if ( m_conn == null || log == null )
      throw new IllegalArgumentException ( "Log record or database connection is null" );

    _updateFinal ( log .getComputerID (), log );
  }

  public void updateFinal
  (
    com.ralrora.scm.server.logreader.av.INativeLogRecord log
  ) throws Throwable
  {
    if ( m_conn == null || log == null )
      throw new IllegalArgumentException ( "Log record or database connection is null" );

    String domainID = m_imh .getIndex (
        log .getServerGroupName (), "LegacyDomain", "" );

    // Only the domain is resolved for this lookup. Group, server and user are passed as null, the
    // IP as 0 and the flag as false.
    String computerID = m_cth .getIndex (
      log .getComputerName (), domainID, null, null, null, 0, false );

    _updateFinal ( computerID, log );
  }

  /**
  * Good time to do the cleanup
  */
  public void close ()
  {
    // Each statement is closed and set to null, so a second call to close skips the statements
    // that are already null.
    if ( m_pstmt_SQL_INSERT_SCANSTABLE != null )
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeStatement ( m_pstmt_SQL_INSERT_SCANSTABLE );
      m_pstmt_SQL_INSERT_SCANSTABLE = null;
    }
    if ( m_pstmt_SQL_FIND_SCAN != null )
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeStatement ( m_pstmt_SQL_FIND_SCAN );
      m_pstmt_SQL_FIND_SCAN = null;
    }
    if ( m_pstmt_SQL_UPDATE_SCAN != null )
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeStatement ( m_pstmt_SQL_UPDATE_SCAN );
      m_pstmt_SQL_UPDATE_SCAN = null;
    }
    if ( m_pstmt_SQL_UPDATE_SCAN_START != null )
    {
      com.ralrora.scm.server.db.util.DatabaseUtilities .closeStatement ( m_pstmt_SQL_UPDATE_SCAN_START );
      m_pstmt_SQL_UPDATE_SCAN_START = null;
    }

    // The helper handlers share m_conn. The connection itself is not closed here and stays with
    // whoever created it.
    m_imh .close ();
    m_cth .close ();
  }
}
