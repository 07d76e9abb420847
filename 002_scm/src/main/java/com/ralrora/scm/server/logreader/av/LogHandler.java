/*
 * Reads an antivirus log file line by line, parses each line into a log record, and writes the
 * records to database tables through table handlers that share one connection. process picks a
 * parser from the file extension, collects every parsed record in a list and counts them by
 * category. populateLogRecord then routes each record by its event flags to the event, scan,
 * agent-security or behavior-log writers. flush and close pass through to the table handlers.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.table.AgentBehaviorLogTableUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

/**
 * 
 * <p>
 * Title: LogHandler
 * </p>
 * <p>
 * Description: This class parses and imports the log file to db tables
 * </p>
 */

public final class LogHandler implements ILogHandler, VPCommon {
  /**
   * Compared against the upper-cased file name in validateFile, so these must stay upper case.
   */
  public static final String EXT_VL = ".VIRUSLOG";
  public static final String EXT_VS = ".VIRUSSCANS";
  public static final String EXT_SR = ".SECURITYRISK";
  public static final String EXT_DAT = ".DAT";
  
  /**
   * File-type codes returned by validateFile and switched on in process.
   */
  private static final int FT_DAT = 1;
  private static final int FT_SR  = 2;
  private static final int FT_VL  = 3;
  private static final int FT_VS  = 4;
  
  private EventTableHandler   m_eth  = null;
  private AnomalyTableHandler m_ath  = null;
  private ScanTableHandler    m_sth  = null;
  private ComputerTableHandler m_cth  = null;
  private AgentSecurityTableHandler m_asth = null;
  /**
   * Counts imported records over the whole life of this instance; process never resets it, so the
   * value logged after each file is a running total.
   */
  private int                 m_counter = 0;
  private Connection          m_conn = null;
  /**
   * True only while a file with the security-risk extension is being processed;
   * importline_securityrisk reads it to skip creating an alert for an unmatched event ID 5 record
   * from such a file.
   */
  private boolean             m_bSecurityRiskFile = false;

  /**
   * Read once in the constructor from the scm.perf.troubleshoot property with default "0"; when it
   * is "1", process logs the running record count at WARNING after each file.
   */
  private String              m_cfg_perfTroubleshoot = "0";

  /**
   * Held per LogHandler instance. It is passed to m_eth.find so alerts can
   * be matched across batches, and close() clears it for this instance only.
   */
  private Hashtable<String, EventTableHandler.LogSessionMember>   alertsLogSessions = new Hashtable<String, EventTableHandler.LogSessionMember>();
  
  /**
   * Every table handler is given this same connection; the connection is not checked here, and
   * process rejects a null one.
   */
  public LogHandler(Connection conn) {
    m_conn = conn;
    m_eth  = new EventTableHandler(conn);
    m_ath  = new AnomalyTableHandler(conn);
    m_sth  = new ScanTableHandler(conn);
    m_cth  = new ComputerTableHandler(conn);
    m_asth = new AgentSecurityTableHandler(conn);
    m_cfg_perfTroubleshoot = ScmProperties.get("scm.perf.troubleshoot", "0");
  }
  
  @Override
  public void close() {
    // Clears this handler's alert-session map; other LogHandler instances keep their own.
    alertsLogSessions.clear();
    m_eth.close();
    m_ath.close();
    m_sth.close();
    m_cth.close();
    m_asth.close();
  }
  
  @Override
  public void flush() {
    // Only the event and scan handlers are flushed; the anomaly, computer and agent-security
    // handlers are not touched.
    m_eth.flush();
    m_sth.flush();
  }
  
  @Override
  public void process(File file, int logType) throws Throwable {
    
    // These checks run before the try block, so their IllegalArgumentException reaches the caller
    // unwrapped, unlike errors raised inside it.
    if (m_conn == null) {
      throw new IllegalArgumentException("Database connection is null");
    }

    if (file == null || !file.exists()) {
      throw new IllegalArgumentException("File doesn't exist");
    }
    
    // Reset for each file so the flag from an earlier security-risk file does not carry over.
    m_bSecurityRiskFile = false;
    FileInputStream fis = null;
    BufferedReader in = null;
    TimeCounter logTimeCounter = new TimeCounter();
    logTimeCounter.start();
    try {
      ServerLogger.debugThreadFine("Processing file : " + file.getAbsolutePath());          
      // Validation runs before the stream is opened, so an unreadable or wrongly named file fails
      // with an IOException that is wrapped below.
      int filetype = validateFile(file);
      fis = new FileInputStream(file);
      in = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

      // The whole file is parsed into memory first; nothing is written to the database until
      // populateLogRecord runs on the full list.
      List<IAVLogRecord> logRecords = new ArrayList<IAVLogRecord>();
      LogRecordCounter counter = new LogRecordCounter();
      ServerLogger.debugThreadFine("File type = " + filetype);
      switch(filetype) {
        case FT_DAT:
            parseSEPLog(in, logRecords, counter);
            break;

        case FT_SR:
            m_bSecurityRiskFile = true;
            parseNativeLog(in, logRecords, counter);
            break;

        case FT_VL:
            parseVirusLog(in, logRecords, counter);
            break;

        case FT_VS:
            parseVirusScan(in, logRecords, counter);
            break;

        default:
          throw new IOException("Error during AV record processing: unknown file extension <" + 
                                   file.getName() + ">");        	
      }
      
      ServerLogger.debugThreadFine(logTimeCounter.toStringEx2(true) + counter.toString());
      populateLogRecord(logRecords);
    } catch (IOException ioe) {
      // Any IOException, from validation or reading, becomes a ServerException with the original
      // as its root cause.
      ServerException se = new ServerException(-1996423168, 135);
      se.setRootCause(ioe);
      throw se;
    } catch (SQLException sql_e) {
      // SQLException is rethrown as is rather than wrapped.
      throw sql_e;  
    } catch (Throwable t) {

      // Every other error, including runtime errors from the table handlers, is wrapped with the
      // datastore error code, and the wrapper takes over the original stack trace.
      ServerException se = new ServerException(ErrorCode.DATASTORE_ERROR, 58);
      se.setRootCause(t);
      StackTraceElement[] elements = t.getStackTrace(); 
      se.setStackTrace(elements);
      throw se;
    } finally {
      // The reader and the underlying stream are both closed whether or not processing succeeded.
      IOUtilities.closeReader(in);
      IOUtilities.closeInputStream(fis);
       if("1".equals(m_cfg_perfTroubleshoot)) {
          ServerLogger.debugThread(Level.WARNING, "Records processed: " + m_counter);
          }
    }
  }

  private void parseSEPLog(BufferedReader in, List<IAVLogRecord> logRecords, LogRecordCounter counter) 
  throws ParseException, IOException {
    // Reads until end of file or the first empty line; any lines after an empty line are ignored.
    // A line that fails with an IllegalArgumentException, ParseException or index error is logged
    // and skipped, so one bad line does not stop the file.
    String line = null;
    while ((line = in.readLine()) != null) {
        
      // an empty line ends the records
      if (0 == line.length()) {
        break;
      }
      try {
          ServerLogger.debugThread(Level.FINEST,"parseSEPLog : " + line);
          ISecurityLogRecord logRecord = ParseSecurityRecord.getSecurityLogRecord();
          logRecord.parseSEPLogRecord(line);            
          updateCounter(logRecord, counter);
          logRecords.add(logRecord);
      } catch (IllegalArgumentException iae) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + iae.toString());
      } catch (ParseException pe) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + pe.toString());
      } catch (ArrayIndexOutOfBoundsException aiobe) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + aiobe.toString() + ",line:" + line);
      }
    }    
  }

  private void parseNativeLog(BufferedReader in, List<IAVLogRecord> logRecords, LogRecordCounter counter) 
  throws ParseException, IOException {
    String line = null;

    // Same loop as parseSEPLog, but each line is parsed as a native record; process uses this only
    // for security-risk files.
    while ((line = in.readLine()) != null) {
      if (0 == line.length()) {
        break;
      }
      try {
          ServerLogger.debugThread(Level.FINEST,"parseNativeLog : " + line);
          INativeLogRecord logRecord = ParseSecurityRecord.getNativeLogRecord();
          logRecord.parseNativeLogRecord(line);
          updateCounter(logRecord, counter);          
          logRecords.add(logRecord);
      } catch (IllegalArgumentException iae) {
        ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + iae.toString());
      } catch (ParseException pe) {
        ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + pe.toString());
      } catch (ArrayIndexOutOfBoundsException aiobe) {
        ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + aiobe.toString() + ",line:" + line);
      }
    }    
  }

  private void parseVirusScan(BufferedReader in, List<IAVLogRecord> logRecords, LogRecordCounter counter) 
  throws ParseException, IOException {
    String line = null;

    // Same loop as parseSEPLog, parsing each line with parseVirusScanRecord.
    while ((line = in.readLine()) != null) {
        
      if (0 == line.length()) {
        break;
      }
      try {
          ServerLogger.debugThread(Level.FINEST,"parseVirusScan : " + line);
          INativeLogRecord logRecord = ParseSecurityRecord.getNativeLogRecord();
          logRecord.parseVirusScanRecord(line);            
          updateCounter(logRecord, counter);
          logRecords.add(logRecord);
      } catch (IllegalArgumentException iae) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + iae.toString());
      } catch (ParseException pe) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + pe.toString());
      } catch (ArrayIndexOutOfBoundsException aiobe) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + aiobe.toString() + ",line:" + line);
      }
    }
  }

  private void parseVirusLog(BufferedReader in, List<IAVLogRecord> logRecords, LogRecordCounter counter) 
  throws ParseException, IOException {
    String line = null;

    // Same loop as parseSEPLog, parsing each line with parseVirusLogRecord.
    while ((line = in.readLine()) != null) {
      if (0 == line.length()) {
         break;
      }
      try {
          ServerLogger.debugThread(Level.FINEST,"parseVirusLog : " + line);
          INativeLogRecord logRecord = ParseSecurityRecord.getNativeLogRecord();
          logRecord.parseVirusLogRecord(line);            
          updateCounter(logRecord, counter);
          logRecords.add(logRecord);
      } catch (IllegalArgumentException iae) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + iae.toString());
      } catch (ParseException pe) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + pe.toString());
      } catch (ArrayIndexOutOfBoundsException aiobe) {
          ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + aiobe.toString() + ",line:" + line);
      }
    }    
  }
  
  private void updateCounter(IAVLogRecord logRecord, LogRecordCounter counter) {
    // Categories are checked in a fixed order and only the first match is counted, so a record
    // flagged as both risk and scan counts as risk; a record matching none stays in the list but
    // is not counted.
    if (logRecord.isRiskEvent()){
        counter.increaseRisk();            
    } else if (logRecord.isScanEvent()) {
        counter.increaseScan();            
    } else if (logRecord.isTamperEvent()){
        counter.increaseTamper();            
    } else if (logRecord.isFirewallEvent() || logRecord.isIDSEvent()){
        counter.increaseScf();            
    }
  }
  
  private void populateLogRecord(List<IAVLogRecord> logRecords) throws Throwable {
    long t1=System.currentTimeMillis();
    // Created anew for each file and closed in the finally block even when an import fails.
    AgentBehaviorLogTableUpdater m_abtu = new AgentBehaviorLogTableUpdater(m_conn);
    try { 
      for (IAVLogRecord logRecord : logRecords) {
        try { 
          // Routing uses the same order as updateCounter, and records matching no category are
          // skipped. Only IllegalArgumentException is caught per record; any other error ends the
          // loop and propagates to process.
          if(logRecord.isRiskEvent()) 
            importline_securityrisk(logRecord);
          else if(logRecord.isScanEvent()) 
            importline_virusscan(logRecord);
          else if(logRecord.isTamperEvent()) {
            m_abtu.addTamperRecord((ISecurityLogRecord)logRecord);
            m_counter++;
          }
          else if (logRecord.isFirewallEvent() || logRecord.isIDSEvent())
            importline_scf(logRecord);            
        } catch (IllegalArgumentException iae) {
            ServerLogger.debugThread(Level.WARNING, "Error during AV record processing: " + iae.toString());
        }
      }
      // Runs only after every record was handled; if the loop throws, endRecord is skipped but
      // close still runs.
      m_abtu.endRecord();
      long t2=System.currentTimeMillis();
      // The timing is logged only when the logger level is exactly FINEST.
      if(ServerLogger.getLogLevel().intValue() == Level.FINEST.intValue()) {
          ServerLogger.debugThread(Level.FINEST, "Overall time (ms) to insert all IAVLogRecord: " + (t2 - t1));
          }
    }
    finally  {
      m_abtu.close();
    }
  }
  
  private void importline_securityrisk(IAVLogRecord logRecord) throws Throwable {
    String event_id = logRecord.getEventID();
    String existing_alert_idx = null;

    // Event ID 19 is always inserted as a new alert without looking for an existing one.
    if ("19".equals(event_id)) {

      m_eth.insert(logRecord);
      m_counter++;
      return;
    }
    
    // these events only update the threat state of existing alerts
    if (("71".equals(event_id)) &&
        (logRecord.getHeuristicData() != null) &&
        (logRecord.getHeuristicData().getWhitelistReason() != 102) ||
        "77".equals(event_id)) {

      // Because && binds tighter than ||, this branch runs for every event ID 77, and for event ID
      // 71 only when heuristic data is present and its whitelist reason is not 102; other 71
      // records fall through to the lookup below.
      m_eth.updateOnThreatChange(logRecord);
      m_counter++;
      return;
    }

    // A null result means no alert matched; the branches below either insert one or leave the
    // index null.
    existing_alert_idx = m_eth.find(logRecord, event_id, alertsLogSessions);
      
    if (null == existing_alert_idx) {
      // Not found in the current batch: create a new alert
      if ("46".equals(event_id) ||
          "72".equals(event_id) ||
          "71".equals(event_id)) {
            
        existing_alert_idx = m_eth.insert(logRecord);
      } else if ("51".equals(event_id) ||
                 "75".equals(event_id)) {
          
          // After the insert, anomaly detection and remediation rows of the same log session whose
          // ALERT_EVENT_IDX is still empty are linked to the new alert.
          existing_alert_idx = m_eth.insert(logRecord);
          
          String sql_detections = "update ANOMALYDETECTIONS " +
                                  "  set ALERT_EVENT_IDX = ?, " +
                                  "USN = ?, " +
                                  "TIME_STAMP = ? " +
                                  "where LOG_SESSION_GUID = CONVERT(char(32),?) " +
                                  "and ALERT_EVENT_IDX = ''";
          
          String sql_remediations = "update ANOMALYREMEDIATIONS " +
                                    "set ALERT_EVENT_IDX = ?, " +
                                    "USN = ?, " +
                                    "TIME_STAMP = ? " +
                                    "where LOG_SESSION_GUID = CONVERT(char(32),?) " +
                                    "and ALERT_EVENT_IDX = ''";
    
          PreparedStatement stmt1 = null;
          PreparedStatement stmt2 = null;

          // One USN is fetched and shared by both updates, so both tables get the same sequence
          // number; the server time is read separately for each.
          Long usn = DatabaseUtilities.getNextCachedUSN();

          try {
            stmt1 = m_conn.prepareStatement(sql_detections);
            stmt1.setString(1, existing_alert_idx);
            stmt1.setLong(2, usn.longValue());
            stmt1.setLong(3, TimeUtil.getServerTime());
            stmt1.setString(4, logRecord.getLogSessionID());
            stmt1.executeUpdate();

            stmt2 = m_conn.prepareStatement(sql_remediations);
            stmt2.setString(1, existing_alert_idx);
            stmt2.setLong(2, usn.longValue());
            stmt2.setLong(3, TimeUtil.getServerTime());
            stmt2.setString(4, logRecord.getLogSessionID());
            stmt2.executeUpdate();
          } finally {
            // Both statements are closed here even if the first update throws before the second is
            // prepared.
            DatabaseUtilities.closeStatement(stmt1);
            DatabaseUtilities.closeStatement(stmt2);
          }
        } else if ("5".equals(event_id) && !m_bSecurityRiskFile) {
          // From a security-risk file an unmatched event ID 5 record creates no alert, so
          // existing_alert_idx stays null.
          existing_alert_idx = m_eth.insert(logRecord);
        }
      } else {
        // Alert found in the batch: update it
        if ("71".equals(event_id)) {

          // With a matching alert, event IDs 71, 5, 51 and 75 update it; other IDs leave the alert
          // unchanged here.
          m_eth.updateOnThreatChange(existing_alert_idx, logRecord);
        } else if ("5".equals(event_id)) {
          m_eth.updateOnVirusFound(existing_alert_idx, logRecord);
        } else if ("51".equals(event_id) ||
                   "75".equals(event_id)) {
          // A new USN is taken only for this final update of an existing alert.
          Long usn = DatabaseUtilities.getNextCachedUSN();
          m_eth.updateFinal(existing_alert_idx, logRecord, usn);
        }
      }

      if (logRecord.isSideEffect() ||
          "47".equals(event_id) ||
          "48".equals(event_id) ||
          "49".equals(event_id) ||
          "50".equals(event_id)) {

         // m_ath.update receives an empty string rather than null when no alert was found or
         // created, for example for an unmatched event ID 47.
         if (existing_alert_idx == null) {
            existing_alert_idx = "";
         }

         // update columns in DETECTIONS or REMEDIATIONS
         m_ath.update(existing_alert_idx, logRecord);
      }
    // Counted even when no alert was inserted or updated.
    m_counter++;
    // Progress is logged only on this path, at each multiple of 100, for example when m_counter
    // reaches 200; multiples reached through the other import paths are not logged.
    if(m_counter % 100 == 0) {
       ServerLogger.debugThreadFine("AV records handled: " + m_counter);
    }
  }

  private void importline_virusscan(IAVLogRecord logRecord)
  throws Throwable {
    // Event ID 3 inserts a scan row, 65 marks it suspended, and every other scan event updates it
    // as final; the instanceof check picks the overload matching the record type.
    if("3".equals(logRecord.getEventID())) {
        if (logRecord instanceof ISecurityLogRecord)
            m_sth.insert((ISecurityLogRecord)logRecord);
        else
            m_sth.insert((INativeLogRecord)logRecord);
    } else if ("65".equals(logRecord.getEventID())) {
        if (logRecord instanceof ISecurityLogRecord)
            m_sth.updateSuspended((ISecurityLogRecord)logRecord);
        else
            m_sth.updateSuspended((INativeLogRecord)logRecord);
    } else {
        if (logRecord instanceof ISecurityLogRecord)
            m_sth.updateFinal((ISecurityLogRecord)logRecord);
        else
            m_sth.updateFinal((INativeLogRecord) logRecord);
    }
    m_counter++;
  }

  private void importline_scf(IAVLogRecord logRecord)
  throws Throwable {

    // Requires a native record; the cast fails for any other record type.
    m_asth.insert((INativeLogRecord)logRecord);
    m_counter++;
  }

  /**
   * Determines the log file type from the file name extension.
   * @param file the log file
   * @return the file type
   */
  private int validateFile(File file) throws IOException {
    
    if (file == null || !file.canRead() || !file.isFile()) {
        if(file != null)
            throw new IOException("Error during AV record processing: file is not readable <" + file.getName() + ">");
        else
            throw new IOException("Error during AV record processing: file is null");
    }

    // Upper-casing makes the match case-insensitive: "agent.dat" becomes "AGENT.DAT" and yields
    // FT_DAT. A name matching none of the four extensions throws.
    String name = file.getName().toUpperCase();

    if (name.endsWith(EXT_DAT)){
        return FT_DAT;
    }
    
    if (name.endsWith(EXT_VL)) {
      return FT_VL;
    }

    if (name.endsWith(EXT_VS)) {
      return FT_VS;
    }

    if (name.endsWith(EXT_SR)) {
      return FT_SR;
    }

    throw new IOException("Error during AV record processing: unknown file extension <" + name + ">");
  }
}
