package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.logreader.TechExtensionCommon;
import com.ralrora.scm.server.statereader.av.AvOpStateStillInfectedFiles;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Writes AV events into ALERTS and HPP_ALERTS, and still-infected file state into
 * INVENTORYCURRENTRISK1. Each statement is prepared on first use and then reused. The IDs of the
 * event being processed are kept in fields between calls, so calls on one instance must not
 * overlap.
 */
public final class EventTableHandler implements TechExtensionCommon, VPCommon
{
   // Strings used by internal table handler objects
   private static final String SITE_LEGACY = MessageResources.getInstance().getString("com.ralrora.scm.server.logreader.av.av", "LogReader.legacySiteName");

   // Columns used in the alerts table
   private static final String TABLE_ALERTS = "ALERTS";
   /**
    * Keys are qualified with the table name, because they are looked up in the map from
    * DatabaseUtilities.getTableColumnLength. A key that is not in that map makes the preparing
    * method throw SQLException.
    */
   private static final String COL_FILEPATH = TABLE_ALERTS + "." + "FILEPATH";
   private static final String COL_DESCRIPTION = TABLE_ALERTS + "." + "DESCRIPTION";
   private static final String COL_USER = TABLE_ALERTS + "." + "USER_NAME";
   private static final String COL_SOURCE_COMPUTER_NAME = TABLE_ALERTS + "." + "SOURCE_COMPUTER_NAME";
   private static final String COL_STATUS_NAME = TABLE_ALERTS + "." + "STATUS";

   // Columns used in the HPP table
   private static final String TABLE_HPP_ALERTS = "HPP_ALERTS";
   private static final String COL_URL = TABLE_HPP_ALERTS + "." + "URL";

   // Columns used in the ICR table
   private static int INVENTORYCURRENTRISK_FILENAME_MAX_LENGTH = -1;
   private static final String TABLE_ICR1 = "INVENTORYCURRENTRISK1";
   /**
    * This name is the key for the FILENAME column, whose length limits stored file names.
    */
   private static final String COL_ICR1_FILEPATH = TABLE_ICR1 + "." + "FILENAME";

   // Our connection
   private Connection m_conn = null;

   // Handlers for the various tables used by the event and alerts tables
   private ComputerTableHandler m_cth = null;
   private IdentityMapHandler m_imh = null;
   private AlertMsgHandler m_amh = null;
   private VirusTableHandler m_vth = null;
   private HPPAppTableHandler m_hpp = null;

   // Data from our parent server currently being processed
   private String m_domain_id = null;

   private String m_group_id = null;

   private String m_site_id = null;

   private String m_server_id = null;

   // Data from our computer currently being processed
   private String m_computer_id = null;

   // Data from the alert currently being processed
   private String m_alerts_idx = null;

   // Guid generator for event table records
   private GUIDGenerator m_guidGen = new GUIDGenerator();

   // GMT calendar used for date/time fields
   private final GregorianCalendar m_cal =
      new GregorianCalendar(TimeZone.getTimeZone("GMT"));

   // Used to format dates and time
   private final SimpleDateFormat m_sdf =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   // Query used to retrieve the current data of an alert
   private static final String SQL_SELECT_ALERT =
      "select "
         + "ALERTDATETIME, "
         + "ALERTENDDATETIME, "
         + "ACTUALACTION_IDX, "
         + "NOOFVIRUSES, "
         + "SOURCE_COMPUTER_NAME, "
         + "SOURCE_COMPUTER_IP "
         + "from ALERTS where IDX = Convert(CHAR(32),?) ";
   private PreparedStatement m_pstmt_SQL_SELECT_ALERT = null;
   
   // Common insert clause used to insert new event table record
   private static final String SQL_INSERT_ALERTTABLE =
      "insert into ALERTS ("
         + "IDX,"
         + "COMPUTER_IDX,"
         + "ALERT_IDX,"
         + "VIRUSNAME_IDX,"
         + "FILEPATH,"
         + "DESCRIPTION,"
         + "ACTUALACTION_IDX,"
         + "REQUESTEDACTION_IDX,"
         + "SECONDARYACTION_IDX,"
         + "ALERTDATETIME,"
         + "SERVERGROUP_IDX,"
         + "ALERTINSERTTIME,"
         + "USER_NAME,"
         + "PARENTSERVER_IDX,"
         + "CLIENTGROUP_IDX,"
         + "SOURCE,"
         + "SOURCE_COMPUTER_NAME,"
         + "SOURCE_COMPUTER_IP,"
         + "ALERTENDDATETIME,"
         + "LAST_LOG_SESSION_GUID,"
         + "NOOFVIRUSES,"
         + "HPP_APP_IDX,"
         + "SITE_IDX,"
         + "VBIN_ID,"
         + "SCAN_ID,"
         + "USN,"
         + "TIME_STAMP,"
         + "LOCAL_HOST_IP,"
         + "AV_PRODUCT,"
         + "AV_PRODUCT_VERSION,"
         + "SCAN_GUID_IDX"
         + ")"
         + " VALUES "
         + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   /**
    * The 31 placeholders follow the column list in order, and prepareSecurityEvent binds 1 to 31
    * in the same order.
    */
   private PreparedStatement m_pstmt_SQL_INSERT_ALERTTABLE = null;
   
   // Insert the heuristic data of an alert
   private static final String SQL_INSERT_HEURISTIC =
      "insert into HPP_ALERTS ("
         + "IDX,"
         + "SENSITIVITY,"
         + "DETECTION_SCORE,"
         + "COH_ENGINE_VERSION,"
         + "DIS_SUBMIT,"
         + "USN,"
         + "TIME_STAMP,"
         + "DISPOSITION,"
         + "CONFIDENCE,"
         + "PREVALENCE,"
         + "URL,"
         + "DOWNLOADER,"
         + "CIDS_ONOFF,"
         + "RISK_LEVEL,"
         + "WEB_DOMAIN,"
         + "AGREEMENT_ACK,"
         + "WHITELIST_REASON,"
         + "SHOULD_REMEDIATE"
         + ")"
         + " VALUES "
         + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   /**
    * The 18 placeholders follow the column list in order, matching prepareHeuristicEvent.
    */
   private PreparedStatement m_pstmt_SQL_INSERT_HEURISTIC = null;
   
   // Set all unhandled white listed items to have a new identifier to show that they
   // are being processed now
   private static final String SQL_UPDATE_HEURISTIC_WHITE_ALERTS =
      "update ALERTS set "
         + "ALERT_IDX = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where HPP_APP_IDX = CONVERT(VARCHAR(32),?) "
         + "and ALERT_IDX in (2,5,6,8) "
         + "and DELETED=0";
   /**
    * Only alerts with ALERT_IDX 2, 5, 6 or 8 that are not deleted are relabelled.
    */
   private PreparedStatement m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS = null;
   
   // Add the whitelist reason to the white listed events
   private static final String SQL_UPDATE_HEURISTIC_WHITE_HPP =
      "update HPP_ALERTS set "
         + "WHITELIST_REASON = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where IDX in ("
         + "select A.IDX from ALERTS as A "
         + "where A.HPP_APP_IDX = CONVERT(CHAR(32),?) "
         + "and WHITELIST_REASON=0 "
         + "and A.ALERT_IDX=7 "
         + "and A.DELETED=0"
         + ")";
   /**
    * Only alerts of the application with ALERT_IDX 7 and an HPP row whose WHITELIST_REASON is
    * still 0 get the new reason. Reasons set earlier are kept.
    */
   private PreparedStatement m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP = null;

   // Call from UEX to cause a white list exception
   private static final String SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX =
      "update ALERTS set "
         + "ALERT_IDX = ?, "
         + "ALERTINSERTTIME = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where IDX = CONVERT(CHAR(32),?)";
   private PreparedStatement m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX = null;

   // Call from UEX to cause a white list exception
   private static final String SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX =
     "update HPP_ALERTS set "
        + "WHITELIST_REASON = ?, "
        + "USN = ?, "
        + "TIME_STAMP = ?, "
        + "AGREEMENT_ACK = ? "
        + "where IDX = CONVERT(CHAR(32),?)";
   private PreparedStatement m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX = null;

   // Set the security risk of all alerts of a heuristic application
   private static final String SQL_UPDATE_HEURISTIC_BLACK =
      "update ALERTS set "
         + "VIRUSNAME_IDX = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where HPP_APP_IDX = CONVERT(VARCHAR(32),?) "
         + "and DELETED=0";
   /**
    * Every non-deleted alert of the application gets the same virus index.
    */
   private PreparedStatement m_pstmt_SQL_UPDATE_HEURISTIC_BLACK = null;

   // Query used to find any old records which may be updated with this one
   private static final String SQL_FIND_ALERT =
      "select "
         + "IDX, "
         + "COMPUTER_IDX "
         + "from ALERTS where LAST_LOG_SESSION_GUID = CONVERT(CHAR(32),?)";
   /**
    * Several alerts can share a session ID, but only the first row returned is used.
    */
   private PreparedStatement m_pstmt_SQL_FIND_ALERT = null;

   // Update the last log session GUID of an existing alert event
   private static final String SQL_UPDATE_ALERT =
      "update ALERTS set "
         + "LAST_LOG_SESSION_GUID = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where IDX = CONVERT(CHAR(32),?)";
   private PreparedStatement m_pstmt_SQL_UPDATE_ALERT = null;
   
   // Update the times, action, count and source computer of an existing event alert
   private static final String SQL_UPDATE_ALERT_VIRUS_FOUND =
      "update ALERTS set "
         + "ALERTDATETIME = ?, "
         + "ALERTENDDATETIME = ?, "
         + "ACTUALACTION_IDX = ?, "
         + "NOOFVIRUSES = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ?, "
         + "SOURCE_COMPUTER_NAME = ?, "
         + "SOURCE_COMPUTER_IP = ? "
         + "WHERE IDX = CONVERT(CHAR(32),?)";      
   private PreparedStatement m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND = null;
   
   // Update the final data of an existing event
   private static final String SQL_UPDATE_ALERT_FINAL =
      "update ALERTS set "
         + "ALERTDATETIME = ?, "
         + "ACTUALACTION_IDX = ?, "
         + "VBIN_ID = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ?, "
         + "SOURCE_COMPUTER_NAME = CASE WHEN SOURCE_COMPUTER_NAME = '' THEN ? ELSE SOURCE_COMPUTER_NAME END, "
         + "SOURCE_COMPUTER_IP = CASE WHEN SOURCE_COMPUTER_IP = 0 THEN ? ELSE SOURCE_COMPUTER_IP END, "
         + "ALERT_IDX = ?, "
         + "STATUS = ? "
         + "where IDX = Convert(CHAR(32),? )";
   /**
    * The CASE clauses fill SOURCE_COMPUTER_NAME and SOURCE_COMPUTER_IP only while they are '' or
    * 0. Values already stored are kept, so the final record cannot overwrite a source computer set
    * earlier. Parameters 6 and 7 are therefore ignored for rows that already have them.
    */
   private PreparedStatement m_pstmt_SQL_UPDATE_ALERT_FINAL = null;
   
   // Update the log session ID of an existing detection
   private static final String SQL_UPDATE_DETECTIONS =
      "update ANOMALYDETECTIONS set "
         + "LOG_SESSION_GUID = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where ALERT_EVENT_IDX = CONVERT(CHAR(32),?)";
   private PreparedStatement m_pstmt_SQL_UPDATE_DETECTIONS = null;

   // Update the log session ID of an existing remediation
   private static final String SQL_UPDATE_REMEDIATIONS =
      "update ANOMALYREMEDIATIONS set "
         + "LOG_SESSION_GUID = ?, "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where ALERT_EVENT_IDX = CONVERT(CHAR(32),?)";
   private PreparedStatement m_pstmt_SQL_UPDATE_REMEDIATIONS = null;
   
   private static final String SQL_GET_COMPUTER_ID_FROM_SEM_AGENT =
      "select COMPUTER_ID from SEM_AGENT where AGENT_ID = CONVERT(CHAR(32),?)";
   private PreparedStatement m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT = null;

   private static final String SQL_GET_CURRENTRISK =
      "select FILE_KEY from INVENTORYCURRENTRISK1 where COMPUTER_IDX = CONVERT(CHAR(32),?)";
   /**
    * All rows of the computer are returned, including deleted and cleared ones.
    */
   private PreparedStatement m_pstmt_SQL_GET_CURRENTRISK = null;

   private static final String SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT =
      "update INVENTORYCURRENTRISK1 set "
         + "VIRUSNAME_IDX = '00000000000000000000000000000000', "
         + "USN = ?, "
         + "TIME_STAMP = ? "
         + "where COMPUTER_IDX = CONVERT(CHAR(32),?) and DELETED = 0";
   /**
    * Despite the name, rows are not deleted. Their VIRUSNAME_IDX is set to the same fixed value
    * that clearAgentOfSelectedInfections writes.
    */
   private PreparedStatement m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT = null;

   /**
    * This field stays null except while clearAgentOfSelectedInfections is running.
    */
   private Statement m_stmt_SQL_DELETE_SELECTED_CURRENTRISK_FOR_AGENT = null;

   private static final String SQL_INSERT_NEW_CURRENTRISK =
      "insert into INVENTORYCURRENTRISK1 (COMPUTER_IDX, FILE_KEY, FIRST_INFECTED_TIME, "
         + "SCAN_TIME, SOURCE, DEFDATE, FILENAME, SHA256, VIRUSNAME_IDX, USN, "
         + "TIME_STAMP, DELETED, LOGON_USER) "
         + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
   /**
    * New rows are always written with DELETED = 0.
    */
   private PreparedStatement m_pstmt_SQL_INSERT_NEW_CURRENTRISK = null;

   private static final String SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT =
      "update INVENTORYCURRENTRISK1 set "
         + "DELETED = 0, FIRST_INFECTED_TIME = ?, VIRUSNAME_IDX = ?, SHA256 = ?, SCAN_TIME = ?, SOURCE= ?, "
         + "DEFDATE = ?, USN = ?, TIME_STAMP = ?, LOGON_USER = ? "
         + "where COMPUTER_IDX = CONVERT(CHAR(32),?) and FILE_KEY = CONVERT(CHAR(32),?)";
   /**
    * Matching rows are also reset to DELETED = 0.
    */
   private PreparedStatement m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT = null;

   /**
    * This map holds ALERTS column lengths only. HPP_ALERTS lengths are read separately in
    * prepareHeuristicEvent.
    */
   private HashMap<String, Integer> m_fieldLength = new HashMap<String, Integer>();

   private static final String SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT =
      "update INVENTORYCURRENTRISK1 set "
         + "SCAN_TIME = ?, SOURCE= ?, DEFDATE = ?, "
         + "USN = ?, TIME_STAMP = ? "
         + "where COMPUTER_IDX = CONVERT(CHAR(32),?) and DELETED = 0 and VIRUSNAME_IDX != '00000000000000000000000000000000'";
   /**
    * Rows holding the fixed VIRUSNAME_IDX value written by the clear methods are skipped, so
    * cleared entries do not get new scan times.
    */
   private PreparedStatement m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT = null;


   /**
    * Constructor
    * 
    * @param connection SCM database connection
    */
   public EventTableHandler(Connection connection)
   {
      // The connection belongs to the caller. close() releases the statements and helper handlers
      // but leaves the connection open.
      m_conn = connection;
      m_amh = new AlertMsgHandler(m_conn);
      m_imh = new IdentityMapHandler(m_conn);
      m_cth = new ComputerTableHandler(m_conn);
      m_vth = new VirusTableHandler(m_conn);
      m_hpp = new HPPAppTableHandler(m_conn);
      // The formatter uses the GMT calendar, so ALERTINSERTTIME strings are GMT whatever the
      // server's zone. For example, 12:00 local in a UTC+2 zone is written as 10:00.
      m_sdf.setCalendar(m_cal);
   }

   
   /**
    * Prepares the query that retrieves the current data of an alert.
    * 
    * @param alerts_idx   Index of the alert.
    * @throws Throwable Thrown if an error occurs.
    */
   private void prepareSelectAlert(String alerts_idx)
      throws Throwable
   {
      // An empty index is rejected before any statement is prepared.
      if (alerts_idx == null || alerts_idx.length() == 0)
         throw new IllegalArgumentException("Event index is null or 0 length");
      if (m_pstmt_SQL_SELECT_ALERT == null)
         m_pstmt_SQL_SELECT_ALERT = m_conn.prepareStatement(SQL_SELECT_ALERT);
      m_pstmt_SQL_SELECT_ALERT.setString(1, alerts_idx);
   }

   /**
    * Prepares the search for an old record which can be updated with new data from
    * this record.
    * 
    * @param log_session_id   Log session ID to search for.
    * @throws Throwable Thrown if an error occurs.
    */
   private void prepareFind(String log_session_id)
      throws Throwable
   {
      if (log_session_id == null || log_session_id.length() == 0)
         throw new IllegalArgumentException("Log session id is null or 0 length");
      if (m_pstmt_SQL_FIND_ALERT == null)
         m_pstmt_SQL_FIND_ALERT = m_conn.prepareStatement(SQL_FIND_ALERT);
      m_pstmt_SQL_FIND_ALERT.setString(1, log_session_id);
   }

   /**
    * Retrieves alert ID and computer ID for the log session ID passed in
    * 
    * @param log_session_id   Log session ID to look up.
    * @param logSessions   Cache of currently known log sessions
    * @throws Throwable Thrown if an error occurs.
    */
   private void retrieveAlertIdAndComputerId(String log_session_id, Hashtable<String, LogSessionMember> logSessions) throws Throwable
   {
      // Get the id's related to this session
      LogSessionMember log_Id_List = logSessions.get(log_session_id);

      // If the session was in the cache
      if (log_Id_List != null)
      {
         // Get its IDs
         m_alerts_idx = log_Id_List.getAlertId();
         m_computer_id = log_Id_List.getComputerId();
      }

      // Otherwise, search the database for it
      else
      {
         if (log_session_id == null || log_session_id.length() == 0)
            throw new IllegalArgumentException("Log session id is null or 0 length");

         // On a miss, m_alerts_idx and m_computer_id stay as they were, and nothing is cached, so
         // the same ID is searched in the database again next time.
         ResultSet rs = null;
         try
         {
            prepareFind(log_session_id);
            rs = m_pstmt_SQL_FIND_ALERT.executeQuery();
            // Only the first row with this session ID is used.
            if (rs.next())
            {
               m_alerts_idx = rs.getString("IDX");
               m_computer_id = rs.getString("COMPUTER_IDX");

               // Add the log session to the cache of log sessions
               LogSessionMember id_List = new LogSessionMember(m_alerts_idx, m_computer_id);
               // Later records of the same session are resolved from the cache without a query.
               logSessions.put(log_session_id, id_List);
            } // if
         } // try
         finally
         {
            DatabaseUtilities.closeResultSet(rs);
         } // finally
      } // else
   } // retrieveAlertIdAndComputerId()

   /**
    * Fills the statement that updates the times, action, count and source computer of an existing event record.
    * 
    * @param alerts_idx   Alert index of the record being updated.
    * @param current_alertdatetime   Alert date/time to store.
    * @param current_enddatetime   End date/time to store.
    * @param current_action   Actual action to store.
    * @param current_event_count   Event count to store.
    * @param current_source_computer_name   Source computer name to store.
    * @param current_source_computer_ip   Source computer IP to store.
    * @throws Throwable Thrown if an error occurs.
    */
   private void prepareUpdateAlert(String alerts_idx, String current_alertdatetime, String current_enddatetime, 
                                   int current_action, int current_event_count, String current_source_computer_name, long current_source_computer_ip) throws Throwable
   {
      // The column lengths are loaded only if nothing has filled m_fieldLength yet. Whichever of
      // the insert, virus-found or final path prepares first supplies the ALERTS lengths for the
      // others.
      if (m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND == null)
      {
         m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND =
            m_conn.prepareStatement(SQL_UPDATE_ALERT_VIRUS_FOUND);
         if (m_fieldLength.size() == 0)
            m_fieldLength = 
               DatabaseUtilities.getTableColumnLength(m_conn, TABLE_ALERTS);
      }

      // A missing length entry stops the update before any parameter is bound.
      Integer max_computer = m_fieldLength.get(COL_SOURCE_COMPUTER_NAME);
      if (max_computer == null)
         throw new SQLException("Column not found <" + COL_SOURCE_COMPUTER_NAME + ">");


      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setString(1, current_alertdatetime);
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setString(2, current_enddatetime);
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setInt(3, current_action);
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setInt(4, current_event_count);
      // Each call draws a new USN, even when the same alert was updated just before.
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setLong(5, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setLong(6, TimeUtil.getServerTime());
      // The limit passed is one less than the column length. For example, a 64-character column
      // gets a limit of 63.
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setString(7, Lop.lop_it(current_source_computer_name, max_computer - 1, false));
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setLong(8, current_source_computer_ip);
      m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.setString(9, alerts_idx);
   } // method prepareUpdateAlert

   /**
    * Fills the statement that updates the log session ID of an existing event record.
    * 
    * @param alerts_idx   Alert index of the record being updated.
    * @param log_session_id   Log session ID for the event.
    * @throws Throwable Thrown if an error occurs.
    */
   private void prepareUpdateAlert(String alerts_idx, String log_session_id) throws Throwable
   {
      if (log_session_id == null || log_session_id.length() == 0 || alerts_idx == null || alerts_idx.length() == 0)
         throw new IllegalArgumentException("Log session id or event index is null or 0 length");
      if (m_pstmt_SQL_UPDATE_ALERT == null)
         m_pstmt_SQL_UPDATE_ALERT = m_conn.prepareStatement(SQL_UPDATE_ALERT);
      m_pstmt_SQL_UPDATE_ALERT.setString(1, log_session_id);
      m_pstmt_SQL_UPDATE_ALERT.setLong(2, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_UPDATE_ALERT.setLong(3, TimeUtil.getServerTime());
      m_pstmt_SQL_UPDATE_ALERT.setString(4, alerts_idx);
   }
   
   /**
    * Fills the statement that stores the final data of an existing event record.
    * 
    * @param alerts_idx   Alert index of the record being updated.
    * @param record   Record with the final data.
    * @param usn   USN to store.
    * @throws Throwable Thrown if an error occurs.
    */
   private void prepareUpdateAlertFinal(String alerts_idx, IAVLogRecord record, Long usn) throws Throwable
   {
      // An empty index is rejected before the statement or the column lengths are loaded.
      if (alerts_idx == null || alerts_idx.length() == 0)
         throw new IllegalArgumentException("Event index is null or 0 length");
      if (m_pstmt_SQL_UPDATE_ALERT_FINAL == null)
      {
         m_pstmt_SQL_UPDATE_ALERT_FINAL =
            m_conn.prepareStatement(SQL_UPDATE_ALERT_FINAL);

         if (m_fieldLength.size() == 0)
            m_fieldLength = 
               DatabaseUtilities.getTableColumnLength(m_conn, TABLE_ALERTS);
      }

      Integer max_computer = m_fieldLength.get(COL_SOURCE_COMPUTER_NAME);
      if (max_computer == null)
         throw new SQLException("Column not found <" + COL_SOURCE_COMPUTER_NAME + ">");

      Integer max_status = m_fieldLength.get(COL_STATUS_NAME);
      if (max_status == null)
         throw new SQLException("Column not found <" + COL_STATUS_NAME + ">");

      m_pstmt_SQL_UPDATE_ALERT_FINAL.setString(1, record.getAlertDateTime());
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setInt(2, record.getActualAction());
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setLong(3, record.getVBinID());
      // usn is a Long that is unboxed here, so a null usn throws NullPointerException after the
      // other parameters have been bound.
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setLong(4, usn);
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setLong(5, TimeUtil.getServerTime());
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setString(6, Lop.lop_it(record.getSourceComputerName(), max_computer - 1, false));
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setLong(7, record.getSourceComputerIPAsLong());
      // ALERT_IDX is replaced by the index of the final record's event string, not left as
      // inserted.
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setString(8, m_amh.getIndex(record.getEventString()));
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setString(9, Lop.lop_it(record.getStatus(), max_status - 1, false));
      m_pstmt_SQL_UPDATE_ALERT_FINAL.setString(10, alerts_idx);
   }
   
   /**
    * Fill the prepared statement used to update this detection.
    * 
    * @param alerts_idx  Alert index for which the detection was generated.
    * @param log_session_id  Log session ID associated with the event.
    * @throws Throwable   An error occurred.
    */
   private void prepareUpdateDetections(String alerts_idx, String log_session_id) throws Throwable
   {
      if (log_session_id == null || log_session_id.length() == 0 || alerts_idx == null || alerts_idx.length() == 0)
         throw new IllegalArgumentException("Log session id or event index is null or 0 length");
      if (m_pstmt_SQL_UPDATE_DETECTIONS == null)
         m_pstmt_SQL_UPDATE_DETECTIONS = m_conn.prepareStatement(SQL_UPDATE_DETECTIONS);
      m_pstmt_SQL_UPDATE_DETECTIONS.setString(1, log_session_id);
      m_pstmt_SQL_UPDATE_DETECTIONS.setLong(2, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_UPDATE_DETECTIONS.setLong(3, TimeUtil.getServerTime());
      m_pstmt_SQL_UPDATE_DETECTIONS.setString(4, alerts_idx);
   }

   /**
    * Fill the prepared statement used to update this remediation.
    * 
    * @param alerts_idx  Alert index for which the remediation was generated.
    * @param log_session_id  Log session ID associated with the event.
    * @throws Throwable   An error occurred.
    */
   private void prepareUpdateRemediations(String alerts_idx, String log_session_id) throws Throwable
   {
      if (log_session_id == null || log_session_id.length() == 0 || alerts_idx == null || alerts_idx.length() == 0)
         throw new IllegalArgumentException("Log session id or event index is null or 0 length");
      if (m_pstmt_SQL_UPDATE_REMEDIATIONS == null)
         m_pstmt_SQL_UPDATE_REMEDIATIONS = m_conn.prepareStatement(SQL_UPDATE_REMEDIATIONS);
      m_pstmt_SQL_UPDATE_REMEDIATIONS.setString(1, log_session_id);
      m_pstmt_SQL_UPDATE_REMEDIATIONS.setLong(2, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_UPDATE_REMEDIATIONS.setLong(3, TimeUtil.getServerTime());
      m_pstmt_SQL_UPDATE_REMEDIATIONS.setString(4, alerts_idx);
   }

   /**
    * Fill the prepared statement used to insert an event record into the
    * alerts table.
    * 
    * @param site_id Site ID obtained from the event.
    * @param domain_id Parent domain ID obtained from the event.
    * @param group_id Client group ID obtained from the event.
    * @param server_id Parent server ID obtained from the event.
    * @param computer_id Computer ID obtained from the event.
    * @param record      Event table object
    * @return The ID of this record.
    * @throws Throwable An error occurred.
    */
   private String prepareSecurityEvent(String site_id, String domain_id, String group_id, String server_id, String computer_id, IAVLogRecord record) throws Throwable
   {
      // If any members of our data passed in are null, then throw an exception
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event record or database connection is null");

      // Retrieve the field sizes for the columns used by this data
      if (m_pstmt_SQL_INSERT_ALERTTABLE == null)
      {
         m_pstmt_SQL_INSERT_ALERTTABLE = m_conn.prepareStatement(SQL_INSERT_ALERTTABLE);
         // Column lengths are reloaded whenever this statement is first prepared, replacing
         // whatever the update methods cached in m_fieldLength earlier.
         m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_ALERTS);
      }

      // The event ID field is set to be a guid string
      String id = m_guidGen.getGUIDString();

      // Retrieve the allowed size for each column of data
      Integer max_path = m_fieldLength.get(COL_FILEPATH);
      Integer max_desc = m_fieldLength.get(COL_DESCRIPTION);
      Integer max_user = m_fieldLength.get(COL_USER);
      Integer max_computer = m_fieldLength.get(COL_SOURCE_COMPUTER_NAME);

      // If any column is not found then throw an exception
      if (max_path == null
         || max_desc == null
         || max_user == null
         || max_computer == null)
         throw new SQLException("Column not found <COL_FILEPATH=" + max_path + ",COL_DESCRIPTION=" + max_desc
            + ",COL_USER=" + max_user + ",COL_SOURCE_COMPUTER_NAME=" + max_computer + ">");

      String virusname_idx = m_vth.getIndex(record);
      // The virus index stored in the alert is not always the one found for the record. With no
      // heuristic application, it is the record's own index. With an application and display mode
      // 1, it is also the record's own index. Otherwise it is the blank virus entry for the
      // record's dynamic subcategory. When that subcategory is -1, VirusType1 is parsed instead,
      // so a non-numeric value throws NumberFormatException here.
      String insert_virusname_idx = "";
      // The heuristic application index is looked up with the record's own virus index, even when
      // a blank virus index is stored in the alert.
      String hpp_app_idx = m_hpp.getIndex(record.getHeuristicData(), virusname_idx);

      // If the heuristic application is blank, insert the current virus name
      if (m_hpp.getIndexBlankApp().equalsIgnoreCase(hpp_app_idx))
         insert_virusname_idx = virusname_idx;

      // Otherwise choose the virus name by the display mode of the heuristic data
      else
      {
         // Use the current virus name in display mode 1
         if (record.getHeuristicData().getDisplayMode() == 1)
            insert_virusname_idx = virusname_idx;
         
         // Otherwise, retrieve the blank virus record that corresponds to this subcategory of infection
         else
            insert_virusname_idx = m_vth.getIndexBlankVirus(record.getDynaSubCat() == -1 ? Integer.parseInt(record.getVirusType1()) : record.getDynaSubCat());
      } // else
       
      // Alert the administrator when an event carries neither a heuristic application
      // nor a security risk
      if (m_hpp.getIndexBlankAppNoCheck().equalsIgnoreCase(hpp_app_idx) && m_vth.getIndexBlankVirusNoCheck().equalsIgnoreCase(insert_virusname_idx))
      {
         // This only logs. The insert still goes ahead with both indexes blank.
         ServerLogger.log(Level.SEVERE, "EventTableHandler:  Inserting event record " + id + " where both TruScan application and security risk are blank.  Originating Computer ID: " + computer_id);
      } // if

      // The statement is reused across events, so old values are cleared. Every parameter is set
      // again below.
      m_pstmt_SQL_INSERT_ALERTTABLE.clearParameters();

      // Set the parent id's of this record
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(1, id);  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(2, computer_id);  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(3, m_amh.getIndex(record.getEventString()));
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(4, insert_virusname_idx);

      // The file path is the only value cut with the last flag set to true.
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(5, Lop.lop_it(record.getFilePath(), max_path - 1, true));  //$JL-SCM-STRINGS$

      // Set the description and the 3 actions
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(6, Lop.lop_it(record.getDescription(), max_desc - 1, false));
      m_pstmt_SQL_INSERT_ALERTTABLE.setInt(7, record.getActualAction());
      m_pstmt_SQL_INSERT_ALERTTABLE.setInt(8, record.getRequestedAction());
      m_pstmt_SQL_INSERT_ALERTTABLE.setInt(9, record.getRequestedAction2());

      m_pstmt_SQL_INSERT_ALERTTABLE.setString(10, record.getAlertDateTime());  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(11, domain_id);  //$JL-SCM-STRINGS$

      // Insert time of the alert
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(12, m_sdf.format(new Date(System.currentTimeMillis())));  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(13, Lop.lop_it(record.getUser(), max_user - 1, false));
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(14, server_id);  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(15, group_id);  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(16, record.getSource());  //$JL-SCM-STRINGS$
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(17, Lop.lop_it(record.getSourceComputerName(), max_computer - 1, false));
      m_pstmt_SQL_INSERT_ALERTTABLE.setLong(18, record.getSourceComputerIPAsLong());
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(19, record.getEndDateTime());  //$JL-SCM-STRINGS$
      // LAST_LOG_SESSION_GUID is what find() later searches, which is how a later record rejoins
      // this alert.
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(20, record.getLogSessionID());
      m_pstmt_SQL_INSERT_ALERTTABLE.setInt(21, record.getEventCount());
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(22, hpp_app_idx);

      // A null site is bound as an explicit SQL NULL of type VARCHAR.
      if (site_id == null )
         m_pstmt_SQL_INSERT_ALERTTABLE.setNull(23, Types.VARCHAR);
      else
         m_pstmt_SQL_INSERT_ALERTTABLE.setString(23, site_id);
      m_pstmt_SQL_INSERT_ALERTTABLE.setLong(24, record.getVBinID());

      m_pstmt_SQL_INSERT_ALERTTABLE.setLong(25, record.getScanID());

      // Insert the initial USN and TIME_STAMP info
      m_pstmt_SQL_INSERT_ALERTTABLE.setLong(26, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_INSERT_ALERTTABLE.setLong(27, TimeUtil.getServerTime());
      m_pstmt_SQL_INSERT_ALERTTABLE.setLong(28, record.getIPAsLong());
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(29, record.getAvProductName());
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(30, record.getAvProductVersion());
      m_pstmt_SQL_INSERT_ALERTTABLE.setString(31, record.getScanIDX());

      // Return the ID of this record
      return id;
   }

   /**
    * Fill the prepared statement to insert this particular heuristic event.
    * 
    * @param alerts_idx   Index of this alert
    * @param data   Data associated with this heuristic event.
    * @throws SQLException Thrown if an error occurs.
    */
   private void prepareHeuristicEvent(String alerts_idx, IHeuristicData data) throws SQLException
   {
      if (alerts_idx == null || data == null || m_conn == null)
         throw new IllegalArgumentException("Event data or database connection is null");

      if (m_pstmt_SQL_INSERT_HEURISTIC == null)
         m_pstmt_SQL_INSERT_HEURISTIC = m_conn.prepareStatement(SQL_INSERT_HEURISTIC);
         
      // HPP_ALERTS column lengths are read on every call, not cached.
      HashMap<String, Integer> fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_HPP_ALERTS);

      // If the column isn't found, throw an exception
      Integer max_url = fieldLength.get(COL_URL);
      if (max_url == null)
         throw new SQLException("Column not found <" + COL_URL + ">");

      m_pstmt_SQL_INSERT_HEURISTIC.clearParameters();

      // Insert the ID's and sensitivity setting first
      m_pstmt_SQL_INSERT_HEURISTIC.setString(1, alerts_idx);
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(2, data.getSensitivitySetting());
      m_pstmt_SQL_INSERT_HEURISTIC.setByte(3, data.getDetectionScore());
      m_pstmt_SQL_INSERT_HEURISTIC.setString(4, data.getEngineVersion());
      // The flag is stored as 1 or 0.
      m_pstmt_SQL_INSERT_HEURISTIC.setByte(5, data.shouldSubmitToSymantec() ? (byte) 1 : (byte) 0);

      // Insert the initial USN and TIME_STAMP info
      m_pstmt_SQL_INSERT_HEURISTIC.setLong(6, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_INSERT_HEURISTIC.setLong(7, TimeUtil.getServerTime());


      // Set the reputation data for this detection
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(8, data.getReputationDisposition());
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(9, data.getReputationConfidence());
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(10, data.getReputationPrevalence());
      // The URL is cut to one less than its column length, like the ALERTS text fields.
      m_pstmt_SQL_INSERT_HEURISTIC.setString(11, Lop.lop_it(data.getReputationURL(), max_url - 1, false));
      m_pstmt_SQL_INSERT_HEURISTIC.setString(12, data.getReputationCreator());

      // Set the behavior data for this detection
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(13, data.getCIDSState());
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(14, data.getBehaviorRiskLevel());
      m_pstmt_SQL_INSERT_HEURISTIC.setString(15, data.getWebDomainName());

      // Set the agreement acknowledgement for this detection
      m_pstmt_SQL_INSERT_HEURISTIC.setString(16, data.getAcknowledgementText());

      // Set the whitelisted reason for this event
      m_pstmt_SQL_INSERT_HEURISTIC.setInt(17, data.getWhitelistReason());

      // Appropriately set whether we should remediate or not
      m_pstmt_SQL_INSERT_HEURISTIC.setByte(18, data.shouldRemediate() ? (byte) 1 : (byte) 0);
   }
   
   /**
    * Update the alerts of a heuristic application that has been white listed.
    * 
    * @param record   Record of the white list event
    * @throws SQLException Thrown if an error occurs.
    */
   private void runHeuristicWhite(IAVLogRecord record) throws SQLException
   {
      if (record == null || m_conn == null )
         throw new IllegalArgumentException("Event data or database connection is null");

      if (record.getHeuristicData() == null)
         throw new IllegalArgumentException("record.getHeuristicData() is null");

      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS == null)
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS = m_conn.prepareStatement(SQL_UPDATE_HEURISTIC_WHITE_ALERTS);

      // Retrieve the index from the HPP table
      String hpp_app_idx = m_hpp.getIndex(record.getHeuristicData(), null);

      // Matching alerts take the index of this record's event string as their new ALERT_IDX.
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS.setString(1, m_amh.getIndex(record.getEventString()));

      // Touch all the alert records that need to be updated
      Long usn = DatabaseUtilities.getNextCachedUSN();
      // One USN is drawn and shared by the ALERTS and HPP_ALERTS updates, so both tables carry the
      // same change number for this white-list event. The time stamps are read separately and can
      // differ slightly.
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS.setLong(2, usn);
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS.setLong(3, TimeUtil.getServerTime());

      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS.setString(4, hpp_app_idx);

      // This update must run before the HPP update. The HPP statement only reaches alerts whose
      // ALERT_IDX is 7 after this update, so rows relabelled here are included only if the event
      // string's index is 7.
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS.executeUpdate();
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP == null)
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP = m_conn.prepareStatement(SQL_UPDATE_HEURISTIC_WHITE_HPP);

      // Set the reason why this was whitelisted
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP.setInt(1, record.getHeuristicData().getWhitelistReason());

      // Touch all the alert records that need to be updated
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP.setLong(2, usn);
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP.setLong(3, TimeUtil.getServerTime());

      // Set the indexes for the tables
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP.setString(4, hpp_app_idx);

      // Perform the update
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP.executeUpdate();
   }

   /**
    * Fill the prepared statement that sets the security risk of the alerts of a
    * heuristic application that has been black listed.
    * 
    * @param record   Record of the black list event
    * @return true if the statement was filled, false if the application or security risk is blank.
    * @throws SQLException Thrown if an error occurs.
    */
   private boolean prepareHeuristicBlack(IAVLogRecord record) throws SQLException
   {
      if (record == null || m_conn == null )
         throw new IllegalArgumentException("Event data or database connection is null");

      if (record.getHeuristicData() == null)
         throw new IllegalArgumentException("record.getHeuristicData() is null");

      if (m_pstmt_SQL_UPDATE_HEURISTIC_BLACK == null)
         m_pstmt_SQL_UPDATE_HEURISTIC_BLACK = m_conn.prepareStatement(SQL_UPDATE_HEURISTIC_BLACK);

      // Retrieve the index from the virus table
      String virusname_idx = m_vth.getIndex(record);

      // The application index is looked up with the record's virus index, as in
      // prepareSecurityEvent.
      String hpp_app_idx = m_hpp.getIndex(record.getHeuristicData(), virusname_idx);      

      // If either the TruScan application or security risk is blank, then do not
      // process this any further
      if (m_hpp.getIndexBlankAppNoCheck().equalsIgnoreCase(hpp_app_idx) || m_vth.getIndexBlankVirusNoCheck().equalsIgnoreCase(virusname_idx))
      {
         // Retrieve the computerID for additional logging below
         String computer_id = "";
         // Only security records carry a computer ID. For other records, the log line shows an
         // empty ID.
         if (record instanceof ISecurityLogRecord)
            computer_id = ((ISecurityLogRecord) record).getComputerID();

         ServerLogger.debugThreadWarning("EventTableHandler:  Heuristic detection now known event record where TruScan application or security risk is blank.  Originating Computer ID: " + computer_id + " TruScan ID: " + hpp_app_idx + " Security Risk ID: " + virusname_idx);
         // On false, the statement still holds the parameters from any earlier call. The caller
         // does not execute it in that case.
         return false;
      } // if

      m_pstmt_SQL_UPDATE_HEURISTIC_BLACK.setString(1, virusname_idx);

      // Touch all the alert records that need to be updated
      m_pstmt_SQL_UPDATE_HEURISTIC_BLACK.setLong(2, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_UPDATE_HEURISTIC_BLACK.setLong(3, TimeUtil.getServerTime());

      m_pstmt_SQL_UPDATE_HEURISTIC_BLACK.setString(4, hpp_app_idx);

      return true;
   }
   
   /**
    * Insert a new security event into the event table.
    * 
    * @param record   SCM record representing a security event
    * @return GUID used to identify the database record inserted.
    * @throws Throwable Thrown if an error occurs.
    */
   public String insert(IAVLogRecord record) throws Throwable
   {
      // Heuristic event is also an AV event
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event record or database connection is null");

      // If this is a native log, then do the stuff required to insert a native log
      if (record instanceof INativeLogRecord)
         return insert((INativeLogRecord)record);

      // Otherwise, assume that this record carries all of the data necessary to perform the insert
      else
         return insert((ISecurityLogRecord)record);
   }
   
   /**
    * Inserts the native log record into the old style event table.
    * 
    * @param record Native log record to insert
    * @return String containing GUID for the event record
    */
   public String insert(INativeLogRecord record) throws Throwable
   {
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event record or database connection is null");

      // Insert a new alert
      try
      {
         // The computer is a parent server when the record names no parent server
         boolean bIsParentServer = (record.getParentServer().length() == 0);

         // Retrieve the identity map indexes of the site, domain, group and parent server
         m_site_id = m_imh.getIndex(SITE_LEGACY, "LegacySite", "");
         // The domain is resolved first because the group and server indexes are looked up under
         // m_domain_id.
         m_domain_id = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "" );
         m_group_id = m_imh.getIndex(record.getClientGroupName(), "LegacyGroup", m_domain_id);
         // An empty parent server name marks the computer itself as a parent server
         // (bIsParentServer above). A null name throws NullPointerException before any lookup.
         m_server_id = m_imh.getIndex(record.getParentServer(), "LegacyServer", m_domain_id);

         // Retrieve the index of the computer from the computer table
         m_computer_id = m_cth.getIndex(record.getComputerName(), m_domain_id, m_group_id, m_server_id, record.getUser(), record.getIPAsLong(),
            bIsParentServer);

         // Insert the event into the event table and retrieve its table key
         m_alerts_idx = prepareSecurityEvent(m_site_id, m_domain_id, m_group_id, m_server_id, m_computer_id, record);
         // Native records never insert heuristic data, even if the record carries some.
         m_pstmt_SQL_INSERT_ALERTTABLE.executeUpdate();

         return m_alerts_idx;
      } // try
      catch (Throwable e)
      {
         // One of the statements is broken
         throw e;
      } // catch
   }

   /**
    * Insert a new security event into the event table.
    * 
    * @param record   SCM record representing a security event
    * @return GUID used to identify the database record inserted.
    * @throws Throwable Thrown if an error occurs.
    */
   public String insert(ISecurityLogRecord record) throws Throwable
   {
      // Heuristic event is also an AV event
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event record or database connection is null");
      
      // Insert a new alert
      try
      {
         // Retrieve the site, domain, group, server and computer IDs carried by the record
         m_site_id = record.getSiteID();
         // IDs are taken from the record as given. Only a null site ID is turned into SQL NULL;
         // the others are bound unchanged.
         m_domain_id = record.getDomainID();
         m_group_id = record.getGroupID();
         m_server_id = record.getServerID();
         m_computer_id = record.getComputerID();

         // Insert the event into the event table and retrieve its table key
         m_alerts_idx = prepareSecurityEvent(m_site_id, m_domain_id, m_group_id, m_server_id, m_computer_id, record);
         m_pstmt_SQL_INSERT_ALERTTABLE.executeUpdate();
         
         // If this record carries heuristic information, insert the event into the heuristic table as well
         if (record.getHeuristicData() != null)
         {
            // The heuristic row reuses the alert's IDX, so HPP_ALERTS.IDX equals ALERTS.IDX. The
            // white-list subquery in SQL_UPDATE_HEURISTIC_WHITE_HPP joins on this. Nothing here
            // undoes the alert insert if this insert fails; that depends on how the caller's
            // connection commits.
            prepareHeuristicEvent(m_alerts_idx, record.getHeuristicData());
            m_pstmt_SQL_INSERT_HEURISTIC.executeUpdate();
         } // if heuristic

         return m_alerts_idx;
      } // try
      catch (Throwable e)
      {
         // One of the statements is broken
         throw e;
      } // catch
   }

   /**
    * Retrieve the computer ID found for the last AV event record processed
    * 
    * @return Computer ID
    */
   public String getComputerID()
   {
      // The value is the computer of the last record inserted or found, and is null after a find()
      // that matched nothing.
      return m_computer_id;
   }

   /**
    * This method searches for the index of an AvEvent processed by the event table handler
    * using a prior log session ID value if possible.  If the event is found through the prior
    * log session ID, the alert and its detections and remediations are moved to the current
    * log session ID.
    * 
    * @param record Record to prepare against.
    * @param eventId   Event ID (not used).
    * @param logSessions   Cache of currently known log sessions
    * @return alerts_idx   Index of the event if it is found, otherwise null.
    * @throws Throwable Thrown if an error occurs.
    */
   public String find(IAVLogRecord record, String eventId, Hashtable<String, LogSessionMember> logSessions) throws Throwable
   {
      // Heuristic event is also an AV event
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event record or database connection is null");

      // Reset the alert index and computer IDs for this pass
      m_alerts_idx = null;
      // Both fields are cleared so that a miss returns null instead of the previous event's IDs.
      m_computer_id = null;

      // Retrieve the log session IDs of this event
      String current_log_session_id = record.getLogSessionID();
      // Neither session ID may be null, because length() is called on both. Two empty IDs mean the
      // event cannot be grouped and the method returns null.
      String last_log_session_id = record.getPrevLogSessionID();

      // If both the current log session and last log session are empty, then this
      // event cannot be grouped with another
      if (current_log_session_id.length() == 0 && last_log_session_id.length() == 0)
         return null;

      // If we have a previous log session ID, use it as the most likely place to find
      // this same event.
      if (last_log_session_id.length() != 0)
         retrieveAlertIdAndComputerId(last_log_session_id, logSessions);

      // If we have not found it, then try to search for it again
      if (m_alerts_idx == null)
         retrieveAlertIdAndComputerId(current_log_session_id, logSessions);
      else
      {
         // Update the event record found to be this session
         prepareUpdateAlert(m_alerts_idx, current_log_session_id);
         // An alert found through the previous session is moved to the current one, and then its
         // detections and remediations follow. An alert found only through the current session is
         // returned without any update. The cache still maps the previous session ID to this
         // alert.
         m_pstmt_SQL_UPDATE_ALERT.executeUpdate();

         // Move the detections of the event to this session
         prepareUpdateDetections(m_alerts_idx, current_log_session_id);
         m_pstmt_SQL_UPDATE_DETECTIONS.executeUpdate();

         // Update the remediations as well
         prepareUpdateRemediations(m_alerts_idx, current_log_session_id);
         m_pstmt_SQL_UPDATE_REMEDIATIONS.executeUpdate();
      } // else

      // Return the alert ID so the caller can get the linked data that it needs
      return m_alerts_idx;
   } // find()
   
   /**
    * Update an alert of this type if some aspect has changed. For example, an identified heuristic
    * threat actually becomes known as a specific threat.
    * 
    * @param record   Alert to be updated
    * @throws SQLException   Thrown if a SQL error occurs during hpp updating.
    */
   public void updateOnThreatChange(IAVLogRecord record) throws SQLException, IllegalArgumentException
   {
      // Verify that we have a valid record and database connection
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event record or database connection is null");

      // Verify that we have a valid heuristic event
      if (record.getHeuristicData() == null)
         throw new IllegalArgumentException("record.getHeuristicData() is null");
      
      // White list event
      if ("71".equals(record.getEventID()))
         runHeuristicWhite(record);
      
      // Black list event
      else if ("77".equals(record.getEventID()))
      {
         // Run the heuristic identified as black procedure
         if (prepareHeuristicBlack(record))
            m_pstmt_SQL_UPDATE_HEURISTIC_BLACK.executeUpdate();
      } // else if

      // Any other event is not handled here
      else
         throw new IllegalArgumentException("UpdateOnThreatChange:  Event is not whitelist or blacklist related.");
   } // updateOnThreatChange()
   
   
   /**
    * Update an alert that has been white listed through a user exception.
    * 
    * @param alerts_idx   Index of the alert to be updated
    * @param record Record with the data to be adjusted.
    * @throws SQLException   Thrown if a SQL error occurs during hpp updating.
    */
   public void updateOnThreatChange(String alerts_idx, IAVLogRecord record) throws SQLException, IllegalArgumentException
   {
      // Verify that we have a valid record and database connection
      if (record == null || m_conn == null)
         throw new IllegalArgumentException("Event data or database connection is null");
      
      // Verify that we have a valid heuristic event
      if (alerts_idx == null || record.getHeuristicData() == null)
         throw new IllegalArgumentException("alerts_idx or record.getHeuristicData() is null");
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX == null)
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX = m_conn.prepareStatement(SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX);
      
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX.setString(1, m_amh.getIndex(record.getEventString()));
      // The insert time is bound through the GMT calendar, so it is stored in GMT like the
      // formatted insert time in prepareSecurityEvent.
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX.setTimestamp(2, new Timestamp(System.currentTimeMillis()), m_cal);

      // Touch the alert record
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX.setLong(3, DatabaseUtilities.getNextUSN());
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX.setLong(4, TimeUtil.getServerTime());

      // Set the indexes for the tables
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX.setString(5, alerts_idx);

      // Perform the update
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX.executeUpdate();
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX == null)
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX = m_conn.prepareStatement(SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX);
      
      // Set the reason why this was whitelisted
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX.setInt(1, record.getHeuristicData().getWhitelistReason());
      
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX.setLong(2, DatabaseUtilities.getNextUSN());
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX.setLong(3, TimeUtil.getServerTime());

      // Insert the Acknowledgement text as well
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX.setString(4, record.getHeuristicData().getAcknowledgementText());

      // Set the indexes for the tables
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX.setString(5, alerts_idx);

      // Perform the update
      m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX.executeUpdate();
   } // updateOnThreatChange()

   /**
    * Update an existing alert with the data of a further virus found event.
    * 
    * @param alerts_idx   Index of the alert to be updated
    * @param record Record with the data to be adjusted.
    * @throws Throwable   Thrown if an error occurs.
    */
   public void updateOnVirusFound(String alerts_idx, IAVLogRecord record) throws Throwable
   {
      // Verify that we have a valid record and database connection
      if (alerts_idx == null || m_conn == null || record == null)
         throw new IllegalArgumentException("<event index=" + alerts_idx + ",connection=" + m_conn
            + ",record=" + record + ">");

      // Verify that this is a virus found event
      if ("5".equals(record.getEventID()) == false)
         throw new IllegalArgumentException("UpdateOnVirusFound:  Event is not virus found.");

      ResultSet rs = null;
      
      // Retrieve the actual action, event date/time and any other information currently stored in the database
      try
      {
         prepareSelectAlert(alerts_idx);
         rs = m_pstmt_SQL_SELECT_ALERT.executeQuery();
         
         // Defaults only matter when no row is returned, and in that case the method throws before
         // using them.
         int current_action = -1;
         String current_alertdatetime = null;
         String current_enddatetime = null;
         int current_event_count = 0;
         String current_source_computer = null;
         long current_source_computer_ip = 0;
         
         // Only the first matching row is used. If the row exists but ALERTDATETIME is SQL NULL,
         // the check below reports the alert as not found, just as for a missing row.
         if (rs.next())
         {
            current_alertdatetime = rs.getString("ALERTDATETIME");
            current_enddatetime = rs.getString("ALERTENDDATETIME");
            current_action = rs.getInt("ACTUALACTION_IDX");
            current_event_count = rs.getInt("NOOFVIRUSES");
            current_source_computer = rs.getString("SOURCE_COMPUTER_NAME");
            current_source_computer_ip = rs.getLong("SOURCE_COMPUTER_IP");
         } // if
         
         // If the alert was not found, generate an exception
         if (current_alertdatetime == null)
            throw new SQLException("UpdateOnVirusFound:  event cannot be found using id <" + alerts_idx + ">");
         
         
         boolean bNeedUpdate = false;
         
         // If the stored action is 99 and the new action is not 18, take over the
         // action together with its alert date/time
         if (99 == current_action && 18 != record.getActualAction())
         {
            // A stored action of 99 is replaced by any incoming action except 18, and the alert
            // date/time moves with it. For example, stored 99 with incoming 3 stores 3 and the
            // record's date. Stored 99 with incoming 18 keeps 99. A stored action other than 99 is
            // never changed here.
            current_action = record.getActualAction();
            current_alertdatetime = record.getAlertDateTime();
            bNeedUpdate = true;
         } // if
         
         // If the number of events is increasing, then update the event count
         if (current_event_count < record.getEventCount())
         {
            // The count only grows, and the end time follows it. For example, stored 3 with record
            // 5 stores 5 and the record's end time. Stored 3 with record 2 keeps 3 and the old end
            // time.
            current_event_count = record.getEventCount();
            current_enddatetime = record.getEndDateTime();
            bNeedUpdate = true;
         } // if
         
         // If the current data contains a source computer name, and is different
         // than the name previously stored then overwrite it
         String strRecordSourceComputer = record.getSourceComputerName();
         long lRecordSourceComputerIP = record.getSourceComputerIPAsLong();
         
         // A blank or all-space name in the record never overwrites the stored one. The comparison
         // ignores case, so a change only in case does not trigger an update. A SQL NULL in
         // SOURCE_COMPUTER_NAME reaches here as a null string, and the call on it throws
         // NullPointerException.
         if (strRecordSourceComputer.trim().length() != 0 && !current_source_computer.equalsIgnoreCase(strRecordSourceComputer))
         {
            current_source_computer = strRecordSourceComputer;
            bNeedUpdate = true;
         } // if
         
         // If the ip address is not 0 and differs from the stored one, then
         // update the current identifier
         if (lRecordSourceComputerIP != 0 && current_source_computer_ip != lRecordSourceComputerIP)
         {
            // An IP of 0 in the record is treated as "no IP" and never replaces a stored value.
            current_source_computer_ip = lRecordSourceComputerIP;
            bNeedUpdate = true;
         } // if
         
         
         // Only update the alert if something changed
         if (bNeedUpdate)
         {
            // Fields that were not changed above are written back with the values just read, so
            // one statement covers every combination of changes.
            prepareUpdateAlert(alerts_idx, current_alertdatetime, current_enddatetime,
               current_action, current_event_count, current_source_computer, current_source_computer_ip);
            m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND.executeUpdate();
         } // if
      } // try
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
      } // finally
   }
   
   /**
    * Store the final data of an alert.
    * 
    * @param alerts_idx   Index of the alert to be updated
    * @param record Record with the data to be adjusted.
    * @param usn   USN to store.
    * @throws Throwable   Thrown if an error occurs.
    */
   public void updateFinal(String alerts_idx, IAVLogRecord record, Long usn) throws Throwable
   {
      // Verify that we have a valid record and database connection
      if (alerts_idx == null || m_conn == null || record == null)
         throw new IllegalArgumentException("<event index=" + alerts_idx + ",connection=" + m_conn
            + ",record=" + record + ">");

      // Records with actual action 18 are not applied
      if (18 == record.getActualAction())
         return;

      // Terminate the event by storing its final data
      prepareUpdateAlertFinal(alerts_idx, record, usn);
      // The final data is written whether or not anything changed.
      m_pstmt_SQL_UPDATE_ALERT_FINAL.executeUpdate();
   }

   
   /**
    * Retrieves the identifier for the (old) computer associated with an agent ID.
    * 
    * @param agentId  AgentID
    * @return The identifier of the computer associated with the agent that is passed in, or null if not found.
    * @throws SQLException   Thrown if a SQL error occurs.
    */
   public String getComputerIdForAgent(String agentId) throws SQLException
   {
      String computerId = null;

      if (m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT == null)
         m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT = m_conn.prepareStatement(SQL_GET_COMPUTER_ID_FROM_SEM_AGENT);

      m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT.setString(1, agentId);
      ResultSet rs = null;
      try
      {
         rs = m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT.executeQuery();
         // Only the first row is used, and null is returned when the agent is unknown.
         if (rs.next())
            computerId = rs.getString(1);
      } // try
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
      } // finally

      return computerId;
   } // getComputerIdForAgent()

   
   /**
    * Retrieve the set of file keys corresponding to still infected entries that are known for this computer.
    * 
    * @param computerIdx The computer ID for which to retrieve still infected entries for
    * @return Set<String>   Set containing the file keys retrieved, empty if there were none.
    * @throws SQLException   Thrown if a SQL error occurs.
    */
   public Set<String> getActiveRiskForAgent(String computerIdx) throws SQLException
   {
      Set<String> fileKeys = new HashSet<String>();

      if (m_pstmt_SQL_GET_CURRENTRISK == null)
         m_pstmt_SQL_GET_CURRENTRISK = m_conn.prepareStatement(SQL_GET_CURRENTRISK);

      m_pstmt_SQL_GET_CURRENTRISK.setString(1, computerIdx);
      ResultSet rs = null;
      try
      {
         rs = m_pstmt_SQL_GET_CURRENTRISK.executeQuery();
         while (rs.next())
            fileKeys.add(rs.getString(1));
      } // try
      finally
      {
         DatabaseUtilities.closeResultSet(rs);
      } // finally

      return fileKeys;
   } // getActiveRiskForAgent()

   
   /**
    * Clear the virus names of all still infected records of the agent in question.
    * 
    * @param computerIdx  The computer/agent whose records are cleared.
    * @return int The number of rows that were updated
    * @throws SQLException   Thrown if a SQL error occurs during tables updating.
    */
   public int clearAgentofAllInfections(String computerIdx) throws SQLException
   {
      // -1 is always overwritten by the update count.
      int numRowsUpdated = -1;

      if (m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT == null)
         m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT = m_conn.prepareStatement(SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT);

      m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT.setLong(1, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT.setLong(2, TimeUtil.getServerTime());
      m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT.setString(3, computerIdx);

      // The count includes rows that already held the cleared value.
      numRowsUpdated = m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT.executeUpdate();

      return numRowsUpdated;
   } // clearAgentofAllInfections()

   
    /**
    * Clear the selected subset of files for the agent in question.
    * 
    * @param computerIdx  The computer/agent whose records are cleared.
    * @param fileKeys Set of file keys that should have their virus names nulled.
    * @return int Number of rows that were updated
    * @throws SQLException   Thrown if a SQL error occurs during tables updating.
    */
   public int clearAgentOfSelectedInfections(String computerIdx, Set<String> fileKeys) throws SQLException
   {
      // -1 is returned when the set is null or empty and no statement is run, so callers can tell
      // that apart from 0 rows matched.
      int numRowsUpdated = -1;

      try
      {
         if (fileKeys != null && fileKeys.size() > 0)
         {
            // The statement is created for each call and closed in the finally block, and the
            // field is set back to null there, so it is only non-null during a call.
            m_stmt_SQL_DELETE_SELECTED_CURRENTRISK_FOR_AGENT = m_conn.createStatement();

            StringBuffer sbuff = new StringBuffer();
            StringBuffer sbuffKeys = new StringBuffer();
            for (String fileKey : fileKeys)
            {
               // Keys are joined as quoted literals. For example, {a, b} becomes 'a', 'b', and the
               // key O'Neil becomes 'O''Neil'. A null key becomes the text 'null'.
               if (sbuffKeys.length() > 0)
                  sbuffKeys.append(", ");

               // Escape quotes so the key stays a single SQL literal
               sbuffKeys.append("'" + String.valueOf(fileKey).replace("'", "''") + "'");
            } //  for

            sbuff.append("update " + TABLE_ICR1 + " set ");
            sbuff.append("VIRUSNAME_IDX = '00000000000000000000000000000000'");
            // The USN and time stamp are numbers and are written into the SQL text without quotes.
            sbuff.append(", USN = " + DatabaseUtilities.getNextCachedUSN());
            sbuff.append(" , TIME_STAMP = " + TimeUtil.getServerTime());
            // The computer ID is quoted the same way, and a null ID also becomes the text 'null'.
            sbuff.append(" where COMPUTER_IDX = Convert(CHAR(32),'" + String.valueOf(computerIdx).replace("'", "''") + "')");
            sbuff.append(" and FILE_KEY IN ( ");
            sbuff.append(sbuffKeys + " )  and DELETED = 0");

            numRowsUpdated = m_stmt_SQL_DELETE_SELECTED_CURRENTRISK_FOR_AGENT.executeUpdate(sbuff.toString());
         }// if
      }// try
      finally
      {
         DatabaseUtilities.closeStatement(m_stmt_SQL_DELETE_SELECTED_CURRENTRISK_FOR_AGENT);
         m_stmt_SQL_DELETE_SELECTED_CURRENTRISK_FOR_AGENT = null;
      }// finally

      return numRowsUpdated;
   }// clearAgentOfSelectedInfections()
   
   /**
    * Update the scan time, scan type and definition date of all still infected records
    * of the agent in question.
    * 
    * @param computerIdx  The computer/agent that has reported a scan.
    * @param scanTime  Time of the scan.
    * @param scanType  Type of the scan.
    * @param defDate  Definition date used by the scan.
    * @return int Number of rows that were updated
    * @throws SQLException   Thrown if a SQL error occurs during tables updating.
    */
   public int updateScanTimeOfAllInfections(String computerIdx, long scanTime, String scanType, int defDate) throws SQLException
   {

      // -1 is always overwritten by the update count.
      int numRowsUpdated = -1;

      if (m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT == null)
         m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT = m_conn.prepareStatement(SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT);

      // cnt must advance in the same order as the placeholders in the SQL text.
      int cnt = 1;
      m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.setLong(cnt++, scanTime);
      m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.setString(cnt++, scanType);
      m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.setInt(cnt++, defDate);
      m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.setLong(cnt++, DatabaseUtilities.getNextCachedUSN());
      m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.setLong(cnt++, TimeUtil.getServerTime());
      m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.setString(cnt++, computerIdx);

      numRowsUpdated = m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT.executeUpdate();

      return numRowsUpdated;
   } // updateScanTimeOfAllInfections()

      
    /**
    * Updates the still infected list of files for the agent in question.
    * 
    * @param lstFiles   Still infected files to update.
    * @param computerIdx  The computer/agent that has reported a scan.
    * @throws SQLException   Thrown if a SQL error occurs during tables updating.
    */
   public void updateScanTimeOfSelectedInfections(Set<AvOpStateStillInfectedFiles.AvOpStateInfectedFile> lstFiles, String computerIdx) throws SQLException
   {
      // A null or empty set does nothing and prepares no statement.
      if (lstFiles != null && lstFiles.size() > 0)
      {

         if (m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT == null)
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT = m_conn.prepareStatement(SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT);

         // Each file adds one batch entry with its own USN, so files in one scan get different
         // USNs.
         for (AvOpStateStillInfectedFiles.AvOpStateInfectedFile fileDetails : lstFiles)
         {
            int cnt = 1;
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setLong(cnt++,  fileDetails.getFirstInfectedTime());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setString(cnt++,  fileDetails.getVirusNameIdx());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setString(cnt++,  fileDetails.getFileSha2());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setLong(cnt++, fileDetails.getScanTimeMilliSec());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setString(cnt++, fileDetails.getScanType());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setInt(cnt++, fileDetails.getDefDate());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setLong(cnt++, DatabaseUtilities.getNextCachedUSN());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setLong(cnt++, TimeUtil.getServerTime());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setString(cnt++, fileDetails.getLogonUser());
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setString(cnt++, computerIdx);
            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.setString(cnt++, fileDetails.getFileNameKey());

            m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.addBatch();
         } // for

         // The batch counts are only logged. A failing entry is reported by the driver as an
         // exception from executeBatch.
         int[] result = m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT.executeBatch();
         logBatchUpdateResults(result, "updateScanTimeOfSelectedInfections");
      }// if

   }// updateScanTimeOfSelectedInfections()
      

   
   /**
    * Inserts still infected files list in INVENTORYCURRENTRISK1 table.
    * 
    * @param lstFiles   List of still infected files.
    * @param computerIdx The computer ID for which to insert infection details
    * @throws SQLException   Thrown if a SQL error occurs during tables updating.
    */
   public void insertStillInfectedFilesList(Set<AvOpStateStillInfectedFiles.AvOpStateInfectedFile> lstFiles, String computerIdx) throws SQLException
   {
      // A null or empty set does nothing. The column length and statement are only prepared when
      // there are files.
      if (lstFiles != null && lstFiles.size() > 0)
      {
         // Determine the length of the file name column
         setColLengthICRFileName();

         if (m_pstmt_SQL_INSERT_NEW_CURRENTRISK == null)
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK = m_conn.prepareStatement(SQL_INSERT_NEW_CURRENTRISK);

         String fileKey = null;
         String fileName = null;

         for (AvOpStateStillInfectedFiles.AvOpStateInfectedFile fileDetails : lstFiles)
         {
            fileKey = fileDetails.getFileNameKey();

            // Unlike the ALERTS columns, the full column length is passed here, not the length
            // minus one. For example, the default of 512 gives a limit of 512.
            fileName = Lop.lop_it(fileDetails.getFileName(), INVENTORYCURRENTRISK_FILENAME_MAX_LENGTH, false);

            int cnt = 1;
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, computerIdx);
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, fileKey);
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setLong(cnt++, fileDetails.getFirstInfectedTime());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setLong(cnt++, fileDetails.getScanTimeMilliSec());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, fileDetails.getScanType());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setInt(cnt++, fileDetails.getDefDate());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, fileName);
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, fileDetails.getFileSha2());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, fileDetails.getVirusNameIdx());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setLong(cnt++, DatabaseUtilities.getNextCachedUSN());
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setLong(cnt++, TimeUtil.getServerTime());
            // DELETED is bound as 0 for every new row.
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setInt(cnt++, 0);
            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.setString(cnt++, fileDetails.getLogonUser());

            m_pstmt_SQL_INSERT_NEW_CURRENTRISK.addBatch();
         } // for

         int[] result = m_pstmt_SQL_INSERT_NEW_CURRENTRISK.executeBatch();
         logBatchUpdateResults(result, "insertStillInfectedFilesList");
      }// if

   }// insertStillInfectedFilesList


   /**
    * This method will log the result of batch updates in ICR table
    * @param result
    * @param methodName
    */
   private void logBatchUpdateResults(int[] result, String methodName)
   {
      StringBuilder sbuff = new StringBuilder("");
      // A null or empty result array logs an empty list.
      if (result != null && result.length > 0)
      {
         for (int res : result)
         {
            if (sbuff.length() > 0)
               sbuff.append(", ");

            sbuff.append(res);
         }// for

      }// if

      // This is only logged at fine level, and nothing is checked.
      ServerLogger.debugThreadFine("Executed batch update in method: " + methodName + " :  result: " + sbuff.toString());

   }// logBatchUpdateResults
   
   /**
    * Set the FileName field length for the ICR table.
    * This will set only through the first call.
    */
   private void setColLengthICRFileName()
   {
      try
      {
         // The column length is static and shared by every handler in the process, with -1 meaning
         // it has not been read yet. Once any instance sets it, whether from the database or from
         // the default, later calls skip the lookup for the rest of the process.
         if (INVENTORYCURRENTRISK_FILENAME_MAX_LENGTH < 0)
         {
            // If FILENAME is missing from the returned map, get() yields null, and unboxing it
            // into the int throws NullPointerException. The catch below treats that the same as a
            // database error and falls back to the default.
            INVENTORYCURRENTRISK_FILENAME_MAX_LENGTH = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_ICR1).get(COL_ICR1_FILEPATH);
         }
      }
      catch (Exception e)
      {
         ServerLogger.log("Exception retreiving the table colum length for " + COL_ICR1_FILEPATH + " Hence use the default length", e);
         // Fallback length, used when the lookup fails in any way.
         INVENTORYCURRENTRISK_FILENAME_MAX_LENGTH = 512;
      }
      // The length in use is logged on every call, whether it was read, defaulted or cached.
      ServerLogger.debugThreadFine("Column length for " + COL_ICR1_FILEPATH + " is: " + INVENTORYCURRENTRISK_FILENAME_MAX_LENGTH);
   }// setColLengthICRFileName

   /**
    * Nothing is held back: every batch is executed when it is built.
    */
   public void flush()
   {
   }
   
   /**
    * Closes the handler and frees any internal resources.  On return, the handler
    * may not be used again
    */
   public void close()
   {
      // Release the prepared statements for the DB object
      if (m_pstmt_SQL_SELECT_ALERT != null)
      {
         // Each statement is closed and its field set to null, so a closed handler holds no
         // statements.
         DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT_ALERT);
         m_pstmt_SQL_SELECT_ALERT = null;
      }
      
      if (m_pstmt_SQL_INSERT_ALERTTABLE != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_ALERTTABLE);
         m_pstmt_SQL_INSERT_ALERTTABLE = null;
      } // if
      
      if (m_pstmt_SQL_INSERT_HEURISTIC != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_HEURISTIC);
         m_pstmt_SQL_INSERT_HEURISTIC = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS);
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP);
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_BLACK != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_HEURISTIC_BLACK);
         m_pstmt_SQL_UPDATE_HEURISTIC_BLACK = null;
      } // if
      
      if (m_pstmt_SQL_FIND_ALERT != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_FIND_ALERT);
         m_pstmt_SQL_FIND_ALERT = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_ALERT != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_ALERT);
         m_pstmt_SQL_UPDATE_ALERT = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND);
         m_pstmt_SQL_UPDATE_ALERT_VIRUS_FOUND = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_ALERT_FINAL != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_ALERT_FINAL);
         m_pstmt_SQL_UPDATE_ALERT_FINAL = null;
      }
      
      if (m_pstmt_SQL_UPDATE_DETECTIONS != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_DETECTIONS);
         m_pstmt_SQL_UPDATE_DETECTIONS = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_REMEDIATIONS != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_REMEDIATIONS);
         m_pstmt_SQL_UPDATE_REMEDIATIONS = null;
      } // if

      if (m_pstmt_SQL_GET_CURRENTRISK != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_GET_CURRENTRISK);
         m_pstmt_SQL_GET_CURRENTRISK = null;
      }// if

      if (m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT);
         m_pstmt_SQL_DELETE_ALL_CURRENTRISK_FOR_AGENT = null;
      }// if

      if (m_pstmt_SQL_INSERT_NEW_CURRENTRISK != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_NEW_CURRENTRISK);
         m_pstmt_SQL_INSERT_NEW_CURRENTRISK = null;
      }// if

      if (m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT);
         m_pstmt_SQL_UPDATE_SELECTED_CURRENTRISK_FOR_AGENT = null;
      }// if

      if (m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT);
         m_pstmt_SQL_UPDATE_ALL_CURRENTRISK_FOR_AGENT = null;
      }// if

      if (m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT);
         m_pstmt_SQL_GET_COMPUTER_ID_FROM_SEM_AGENT = null;
      }// if
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX);
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_ALERTS_UEX = null;
      } // if
      
      if (m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX != null)
      {
         DatabaseUtilities.closeStatement(m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX);
         m_pstmt_SQL_UPDATE_HEURISTIC_WHITE_HPP_UEX = null;
      } // if

      // Close the handler objects that we are using
      m_amh.close();
      // Helper handlers are closed together with the statements. The connection itself is left to
      // the caller.
      m_imh.close();
      m_cth.close();
      m_vth.close();
      m_hpp.close();
   } // close()

   /**
    * The alert and computer of one log session, kept so that later records of the session need
    * no query.
    */
   public static final class LogSessionMember
   {
      private final String alertId;
      private final String computerId;

      public LogSessionMember(String alertId, String computerId)
      {
         this.alertId = alertId;
         this.computerId = computerId;
      }

      public String getAlertId()
      {
         return alertId;
      }

      public String getComputerId()
      {
         return computerId;
      }
   }
}
