package com.ralrora.scm.server.util;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is responsible to audit following SCM events to database AUDIT_LOG table:
 *  1. changes made to scm configuration data
 *  2. scm upgrade events
 *  3. security events
 *  4. command events
 *  
 */
public class AuditUtil {
    /**
     * Created eagerly; the class holds no mutable state, so one instance serves every caller.
     */
    private final static AuditUtil instance = new AuditUtil();
    //Audit event types
    private static final String EVENT_TYPE_CONFIGURATION    = "Configuration";
    private static final String EVENT_TYPE_RECONFIGURATION  = "Reconfiguration";
    private static final String EVENT_TYPE_UPGRADING        = "Upgrading";
    /**
     * This value is written to the METHOD column as is, so changing it changes how new security
     * rows are stored.
     */
    private static final String EVENT_TYPE_SECURITY         = "RequestHandler.handleRequest()";
    private static final String EVENT_TYPE_COMMAND          = "Command";
    
    private AuditUtil(){
    }
    
    public static AuditUtil getInstance(){
        return AuditUtil.instance;
    }

    /**
     * Audit configuration event
     * 
     * @param con a connection to database
     * @param dbServerVendor database server vendor
     * @param isReconfiguration true if it is reconfiguration. False otherwise.
     * @throws Exception
     */
    public void auditConfigurationEvent(Connection con, String dbServerVendor, boolean isReconfiguration) throws Exception{
        if(isReconfiguration){
            auditEvent(EVENT_TYPE_RECONFIGURATION, con, dbServerVendor);
        }else{
            auditEvent(EVENT_TYPE_CONFIGURATION, con, dbServerVendor);
        }
    }

    /**
     * Audit upgrade event
     * 
     * @param con a connection to database
     * @param dbServerVendor database server vendor
     * @throws Exception
     */
    public void auditUpgradeEvent(Connection con, String dbServerVendor) throws Exception{
        auditEvent(EVENT_TYPE_UPGRADING, con, dbServerVendor);
    }
    
    /**
     * Audit security event
     * 
     * @param con a connection to database
     * @param dbServerVendor database server vendor
     * @param detailedMessage 
     * @param adminId "0" is stored as the all-zero admin id
     * @param remoteIp
     * @throws Exception
     */
    public void auditSecurityEvent(Connection con, String dbServerVendor, String detailedMessage, String adminId, String remoteIp) throws Exception{
        insertAuditLogToDB(EVENT_TYPE_SECURITY, detailedMessage, adminId, remoteIp, con, dbServerVendor);
    }

    /**
     * Audit security event on a database connection of its own
     */
    public void auditSecurityEvent(String detailedMessage, String adminId, String remoteIp) throws Exception{
        Connection con = DatabaseUtilities.getDefaultDatabaseConnection();
        try{
            String dbServerVendor = "";
            if(DbHelper.isEmbedded()){
                dbServerVendor = "Embedded";
            }else if(DbHelper.isSQLServer()){
                dbServerVendor = "MSSQLServer";
            }
            auditSecurityEvent(con, dbServerVendor, detailedMessage, adminId, remoteIp);
        }finally{
            DatabaseUtilities.closeConnection(con);
        }
    }

    
    /**
     * Audit command event
     * 
     * @param con a connection to database
     * @param dbServerVendor database server vendor
     * @param detailedMessage 
     * @param adminId "0" is stored as the all-zero admin id
     * @param remoteIp
     * @throws Exception
     */
    public void auditCommandEvent(Connection con, String dbServerVendor, String detailedMessage, String adminId, String remoteIp) throws Exception{
        insertAuditLogToDB(EVENT_TYPE_COMMAND, detailedMessage, adminId, remoteIp, con, dbServerVendor);
    }
    

    /**
     * General method to audit scm event.
     * 
     * @param eventType
     * If no windows user found, it will use the N/A
     * 
     * @param con a connection to database
     * @param dbServerVendor database server vendor
     */
    private void auditEvent(String eventType, Connection con, String dbServerVendor) throws Exception{
        // Failing to read the login name must not stop the audit. The errors are logged and the
        // row is written with "N/A".
        String userName = null;
        try
        {
            userName = SysUtil.getInstance().getLoginWindowsUserName();
        }
        catch (InterruptedException e)
        {
            ServerLogger.debugThreadInfo("AuditUtil> auditEvent>> Cannot get windows login username, InterruptedException occured, event type: " + eventType);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            ServerLogger.debugThreadInfo("AuditUtil> auditEvent>> Cannot get windows login username, IOException occured, event type: " + eventType);
            e.printStackTrace();
        }
        if(userName == null){
            userName = "N/A";
        }
        ServerLogger.debugThreadInfo("AuditUtil> auditEvent>> The "+eventType+" is executed by windows user: "+userName);
        
        // Configuration and upgrade events have no admin or client address. They are recorded with
        // admin id "0" and IP "N/A", and the user name goes in ARGUMENTS.
        insertAuditLogToDB(eventType, "WINDOWSUSERNAME="+userName, "0", "N/A", con, dbServerVendor);
    }

    /**
     * Save audit event to database
     * 
     * @param eventType
     * @param arguments arguments to record with the event
     * @param adminId
     * @param ipAddress
     * @param con
     * @param dbServerVendor
     * @throws SQLException
     */
    private void insertAuditLogToDB(String eventType, String arguments, String adminId, String ipAddress, Connection con, String dbServerVendor) throws SQLException{
        
        // Checked before any database work. These exceptions are not SQLExceptions, so the
        // fallback below never sees them.
        if(con == null)
            throw new IllegalArgumentException("null database connection");
        if(dbServerVendor == null)
            throw new IllegalArgumentException("null dbServerVendor");
        
        // "0" is widened to a 32-character string of zeros so it has the same form as other ids
        // passed to the conversion in the insert.
        if("0".equals(adminId))
        {
            adminId = "00000000000000000000000000000000"; 
        }
        
        PreparedStatement pst = null;
        
        try {
            // Auto-commit is turned off and never restored, so the caller's connection stays in
            // manual-commit mode after this call.
            con.setAutoCommit(false);
            // The vendor decides how the string id is turned into the ADMIN_ID value:
            // dbo.STR_TO_UUID on SQL Server, strtobin on Embedded, and the plain string otherwise.
            if("MSSQLServer".equals(dbServerVendor))
            {
                pst = con.prepareStatement("INSERT INTO AUDIT_LOG(TIMESTAMP, METHOD, ARGUMENTS, ADMIN_ID, IP_ADDR) VALUES(?, ?, ?, dbo.STR_TO_UUID(?), ?)");
                
            }
            else if("Embedded".equals(dbServerVendor))
            {
                pst = con.prepareStatement("INSERT INTO AUDIT_LOG(TIMESTAMP, METHOD, ARGUMENTS, ADMIN_ID, IP_ADDR) VALUES(?, ?, ?, strtobin(?), ?)");
            }
            else
            {
                pst = con.prepareStatement("INSERT INTO AUDIT_LOG(TIMESTAMP, METHOD, ARGUMENTS, ADMIN_ID, IP_ADDR) VALUES(?, ?, ?, ?, ?)");
            }
            pst.setLong(1, System.currentTimeMillis());
            pst.setString(2, eventType);
            pst.setString(3, arguments);
            pst.setString(4, adminId);
            pst.setString(5, ipAddress);
            pst.execute();
            DatabaseUtilities.commit(con);
        }
        catch (SQLException e) {
            ServerLogger.debugThreadSevere("Exception saving audit event to database");
            ServerLogger.debugThread(e);
            // The retry exists only for MSSQLServer. If it succeeds, the first error is dropped.
            // If it fails, the retry's exception propagates instead of the original. Other vendors
            // rethrow the original error.
            boolean isThrowException = true;
            
            ServerLogger.debugThreadSevere("try to save considering alternative db structure");
            PreparedStatement pst2 = null;
            try{
                if("MSSQLServer".equals(dbServerVendor))
                {        
                    isThrowException = false;
                    // This fallback casts the id string straight to binary(16) instead of calling
                    // dbo.STR_TO_UUID.
                    pst2 = con.prepareStatement("INSERT INTO AUDIT_LOG(TIMESTAMP, METHOD, ARGUMENTS, ADMIN_ID, IP_ADDR) VALUES(?, ?, ?, cast(? as binary(16)), ?)");
                    pst2.setLong(1, System.currentTimeMillis());
                    pst2.setString(2, eventType);
                    pst2.setString(3, arguments);
                    pst2.setString(4, adminId);
                    pst2.setString(5, ipAddress);
                    pst2.execute();
                    DatabaseUtilities.commit(con);
                }
            }catch(SQLException e2){
                throw e2;
            }
            finally{
                if(pst2 != null){
                    DatabaseUtilities.closeStatement(pst2);
                }
            }
            
            if(isThrowException)
                throw e;
            
        } finally {
            DatabaseUtilities.closeStatement(pst);
        }
    }
}
