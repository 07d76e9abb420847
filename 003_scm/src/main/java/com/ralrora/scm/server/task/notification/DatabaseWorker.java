/*
 * Stores notification alerts as database rows and, when enabled, a zipped HTML history report for
 * each alert. doAction walks the message list from the action parameters and calls doInsert once
 * per message. doInsert reads the NOTIFICATIONALERTS column sizes to shorten the subject, message
 * and hyperlink, then inserts the alert row. If the savehistory property is "1" and a hyperlink is
 * present, getHistoryHTMLReport renders the linked report through the configured report writer and
 * zips it into the temp folder, and doInsert stores the zip bytes in NOTIFICATIONHISTORY.
 * Temporary files are deleted unless the troubleshoot property is "1".
 */
package com.ralrora.scm.server.task.notification;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.task.ReportWriter;
import com.ralrora.scm.server.task.ScheduledReportingHelper;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Notification action that stores notification alerts (and optionally the
 * history report) in the database.
 */
public class DatabaseWorker implements NotificationAction {
    
    /**
     * The length lookups in doInsert use these table-qualified names as keys into the map from
     * getTableColumnLength; a key that is not found there gives null and makes doInsert throw.
     */
    private static final String TABLE_NOTIFICATIONALERTS = "NOTIFICATIONALERTS"; 
    private static final String COL_MESSAGE    = TABLE_NOTIFICATIONALERTS + ".MSG";
    private static final String COL_SUBJECT    = TABLE_NOTIFICATIONALERTS + ".SUBJECT";
    private static final String COL_HYPERLINK  = TABLE_NOTIFICATIONALERTS + ".HYPERLINK";
    
    //write the html to temp file(for trouble shooting):yes-1,or no-0.
    private static String cfg_troubleshoot =    ScmProperties.get("scm.sr.troubleshoot", "0");  
    /**
     * Read once when the class loads; only the exact value "1" turns on history saving and the
     * history_IDX suffix on stored hyperlinks.
     */
    private static String cfg_historyreport =   ScmProperties.get("scm.notification.savehistory", "0"); 
    /**
     * Prefix put in front of relative hyperlinks to build the absolute URL the report writer
     * loads.
     */
    private static final String URL_BASE = ScmProperties.getReportingURL();
    
    /**
     * Created eagerly and reached only through getInstance, because the constructor is private.
     */
    private static final DatabaseWorker SINGLETON = new DatabaseWorker();
    /**
     * Shared by every call on the singleton and used to make both the alert IDX and the history
     * IDX.
     */
    private GUIDGenerator guidGen = new GUIDGenerator();
    
    public static DatabaseWorker getInstance() {
        return SINGLETON;
    }
    
    private DatabaseWorker() {
    }   
 
    @Override
	public void doAction(final NotificationConfig configVO, final ActionParameter parameters) {
        ServerLogger.debugThreadFine("DatabaseWorker.doAction starting...");
		
    	// Each entry becomes its own alert row, so an empty list inserts nothing.
    	final List<String> ls = parameters.getDbMessages();
    	
        for (String dbMessage : ls) {        	
        	// doInsert catches its exceptions and returns, so a failed message is logged and the
        	// loop goes on with the next one.
        	doInsert(parameters, configVO, dbMessage);
        }
       
        ServerLogger.debugThreadFine("DatabaseWorker.doAction ends.");
    }
    
    private void doInsert( final ActionParameter parameters, final NotificationConfig configVO, String dbMessage){

    	DbHelper dbHelper = configVO.getDbHelper();
    	SimpleDateFormat sdf = configVO.getSdf();
        File file = null;
        BufferedInputStream is = null;
        PreparedStatement m_pstmt_SQL_INSERT_NOTIFICATIONALERTS = null;
        PreparedStatement m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY = null;
        Map<String, Integer> fieldLength = new HashMap<String, Integer>(3);
        
        
        try {  
        	// Only the statements prepared here are closed in the finally block; the connection is
        	// left with dbHelper.
        	Connection conn = dbHelper.getConnection(4);
        	
      
            if (m_pstmt_SQL_INSERT_NOTIFICATIONALERTS == null) {
            		m_pstmt_SQL_INSERT_NOTIFICATIONALERTS = conn.prepareStatement("insert into NOTIFICATIONALERTS(IDX, ALERTDATETIME, NOTAG_IDX, SUBJECT, MSG, HYPERLINK, USN, TIME_STAMP, DELETED) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            		// Yields a map from column name to its length, read again on each call.
            		fieldLength = DatabaseUtilities.getTableColumnLength(conn, TABLE_NOTIFICATIONALERTS);
            }

            
            final Integer max_subject = (Integer) fieldLength.get(COL_SUBJECT);
            final Integer max_msg   = (Integer) fieldLength.get(COL_MESSAGE);
            final Integer max_link  = (Integer) fieldLength.get(COL_HYPERLINK);

            
            // Each missing length is thrown as an SQLException, caught below, logged and reported
            // to TaskMonitor, and no alert row is inserted.
            if(max_subject == null) {
            	throw new SQLException("Column not found <" + COL_SUBJECT + ">");
            }
            if(max_msg == null) {
            	throw new SQLException("Column not found <" + COL_MESSAGE + ">");
            }
            if(max_link == null) {
            	throw new SQLException("Column not found <" + COL_HYPERLINK + ">");
            }
            
            String alertsIDX = guidGen.getGUIDString();
            // Generated even when history is off; when on, it is both the key of the history row
            // and the value added to the stored link.
            String historyIDX = guidGen.getGUIDString();

            String hyperlink = parameters.getHyperlink();
            String finalHyperlink = hyperlink;
            // For example "../rpt.jsp?id=7" is stored as "../rpt.jsp?id=7&history_IDX=" plus the
            // history GUID; the report itself is built from the hyperlink without this suffix.
            if ("1".equals(cfg_historyreport) && !StringUtilities.isEmpty(hyperlink)) {
                finalHyperlink += "&history_IDX=" + historyIDX;
            }
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setString (1, alertsIDX);
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setString (2, sdf.format(new Timestamp(System.currentTimeMillis())));
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setString (3, parameters.getNoTagIdx());
            // Each text field is passed to Lop.lop_it with its column length minus one, so a
            // SUBJECT column of 255 gives a limit of 254.
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setString (4, Lop.lop_it(parameters.getSubject(), max_subject-1, false));
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setString (5, Lop.lop_it(dbMessage, max_msg-1, false));	
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setString (6, Lop.lop_it(finalHyperlink, max_link-1, false));
            
            // USN and server time stamp each row; 0 in DELETED marks the row as live.
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setLong   (7, DatabaseUtilities.getNextUSN()); //usn
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setLong   (8, TimeUtil.getServerTime()); //time_stamp
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.setInt    (9, 0); //deleted

            
            // The alert row is inserted before any report is built, so a later failure while
            // building or storing history is caught after this insert has already run.
            m_pstmt_SQL_INSERT_NOTIFICATIONALERTS.executeUpdate();
            
            //save the history report
            if ("1".equals(cfg_historyreport) && !StringUtilities.isEmpty(hyperlink)) {
                // Passes the hyperlink without the history suffix.
                file=getHistoryHTMLReport(hyperlink, historyIDX, parameters, configVO);

                // A null result means report generation failed or was skipped; the alert row then
                // stands alone.
                if (file != null && file.exists()) {
                    if (m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY == null) {
						m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY = conn
								.prepareStatement("insert into NOTIFICATIONHISTORY(IDX, CONTENT, OWNER, USN, TIME_STAMP, DELETED) values (?, ?, ?, ?, ?, ?)");
                    }
								
					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.setString (1, historyIDX);
					is = new BufferedInputStream( new FileInputStream(file));
					// The buffer is sized from the zip file's length, cast to int, and filled by a
					// single read.
					byte[] buf = new byte[(int)file.length()];
					is.read(buf);

					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.setBinaryStream(2, new ByteArrayInputStream(
							buf), buf.length);
					
					// OWNER links the history row back to the alert row inserted above.
					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.setString(3, alertsIDX);

                    
					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.setLong(4, DatabaseUtilities.getNextUSN());
					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.setLong(5, TimeUtil.getServerTime());
					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.setInt(6, 0);
					m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY.executeUpdate();
                }
            }
      
        }
        catch (SQLException sqle) {
        	ServerLogger.log(this, sqle);
			// Both catch blocks report under the "SecurityNotifyTask" name and return without
			// retrying.
			TaskMonitor.setError("SecurityNotifyTask", sqle);
            return;
        }
        catch (Exception e) {
        	ServerLogger.log(this, e);
			TaskMonitor.setError("SecurityNotifyTask", e);
            return;
        }
        finally {
            // Runs on success and failure alike, so the zip from getHistoryHTMLReport is removed
            // once read unless troubleshooting is on.
            if(file != null && file.exists()) {
                if ("1".equals(cfg_troubleshoot)) {
                	ServerLogger.debugThreadFine("doDatabaseResponse --> Scheduled Reporting troubleshooting is on.  Temp file will not be deleted.");
                } else {
                	file.delete();
                }
            }
            IOUtilities.closeInputStream(is);

            // Both statements are prepared fresh on each call, so both are closed here.
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_NOTIFICATIONALERTS);
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_NOTIFICATIONHISTORY);
            
        }
        
    }
    
    /**
     * invoke the reporting engine to generate the html report and zip it
     * @param hyperlink
     * @param historyIDX
     * @param parameters
     * @param config
     * @return the zip file, or null if no report was generated
     */
    private File getHistoryHTMLReport(String hyperlink, String historyIDX, ActionParameter parameters, 
			NotificationConfig config) {
    	
    	// The link is rewritten by EmailHelper first; the null and empty checks below apply to the
    	// rewritten value.
    	hyperlink = EmailHelper.updateHyperlink(hyperlink);
    	Vector<String> fileNamesVector = null;
    	
    	ScheduledReportingHelper srh = config.getSrh();
    	ReportWriter reportWriter = config.getReportWriter();

      try {
        if (hyperlink == null || hyperlink.length() == 0)  return null;
        
        StringBuffer sFullHyperlink = new StringBuffer(URL_BASE);

        // A leading ".." is dropped before the base is added, so "../rpt.jsp?id=7" becomes
        // URL_BASE followed by "/rpt.jsp?id=7".
        sFullHyperlink.append(hyperlink.startsWith("..") ? hyperlink.substring(2) : hyperlink);
        
        ServerLogger.debugThreadFine("getHistoryHTMLReport: sFullHyperlink: " + sFullHyperlink.toString());

        // Logs in as the parameters' admin with their time zone offset before the report URL is
        // fetched.
        srh.doIntegratedLogin(parameters.getAdminName(), parameters.getTZOffset());

        ServerLogger.debugThreadFine("getHistoryHTMLReport: m_reportWriter ==null ? " + (null == reportWriter));
        // Returning here leaves fileNamesVector null, so the finally block has nothing to delete.
        if (reportWriter    == null) return null;        

		// Returns the paths of the generated report files, which are zipped below and then deleted
		// in the finally block.
		fileNamesVector= reportWriter.generateHistoryHTMLReport(srh,
				new URL(sFullHyperlink.toString()), null, historyIDX);

        //zip all content files --> fileNamesVector
        String folderName = System.getProperty("java.io.tmpdir");
        
        // The zip is named after the history IDX in the JVM temp folder; a stale file with that
        // name is removed before writing.
        File zipFile = new File(folderName + File.separator + historyIDX + ".zip");
        ServerLogger.debugThreadFine("getHistoryHTMLReport: zipFile :" + zipFile.getCanonicalPath());
        
        if( zipFile.exists() )  zipFile.delete();        
        
        String[]  fileNames = new String[fileNamesVector.size()];

        for (int i=0; i< fileNamesVector.size(); i++) {

                fileNames[i]=(String)fileNamesVector.get(i);
        }

        // Writes the generated files into the zip; doInsert reads and deletes this zip, while the
        // source files are removed below.
        ZipUtil.zipData(-1, fileNames, folderName, zipFile.getCanonicalPath(), true);
        
        ServerLogger.debugThreadFine("getHistoryHTMLReport: finished generate report zip file :" + zipFile.getName());
        return zipFile;
    }catch(ServerException e){
    	ServerLogger.log(this, e);
		TaskMonitor.setError("SecurityNotifyTask", e);
        return null;
    }
    catch (Exception fe) {
    	ServerLogger.log(this, fe);
        return null;
    }finally {
        // remove the generated report files unless troubleshooting is on
        if (fileNamesVector != null) {
            if ("1".equals(cfg_troubleshoot)) {
                ServerLogger.debugThreadFine("getHistoryHTMLReport --> Scheduled Reporting troubleshooting is on.  Temp file will not be deleted.");
            }else {
				for (String tempName : fileNamesVector) {
					File toBeRemoved = new File(tempName);
					toBeRemoved.delete();
				} 
			}
        }     
    }
    
  }
   
    
}
