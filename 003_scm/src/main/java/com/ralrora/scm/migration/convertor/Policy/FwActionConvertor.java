/*
 * Fills a firewall rule's Action from the Action row of a given action group. convert binds the id
 * to a prepared statement, maps the row's packet process type and log flags, and always sets an
 * Action on the rule. When no row matches, the rule gets PASS with an empty log process.
 * getInstance hands out one shared instance, so all calls share the statement.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FwActionConvertor {

    /**
     * Only the first matching row is read.
     */
    private static final String QUERY = "select * from Action where ActionGroupId=?";

    private PreparedStatement _actionStatement;

    private Connection _scConnection;

    private static FwActionConvertor myConvertor = null;


    public FwActionConvertor(Connection scConnection){
        _scConnection = scConnection;
        try{
            _actionStatement = _scConnection.prepareStatement(QUERY);
            
        }catch(SQLException e){
            MigrationLog.logAndAbort(e);
        }
    }

    public static FwActionConvertor getInstance(Connection scConnection){
        if(myConvertor == null)
            myConvertor = new FwActionConvertor(scConnection);
        return myConvertor;
    }

    /**
     * packet and log are built before the query so that they act as defaults when no row is found.
     */
    public void convert(FirewallRule rule, String actionId){
        try{
            _actionStatement.setString(1, actionId);
            PacketProcess packet = new PacketProcess();
            packet.setPacketProcess(PacketProcess.PASS);
            LogProcess log = new LogProcess();
            ResultSet rs = _actionStatement.executeQuery();
            if(rs.next()){
                byte alert = rs.getByte("Alert");
                byte logEvent = rs.getByte("LogEvent");
                byte logRaw = rs.getByte("LogRaw");
                byte packetProcessType = rs.getByte("PacketProcessType");

                // Type 1 passes and 4 asks; every other value, including 0, drops.
                if(packetProcessType == 1)
                    packet.setPacketProcess(PacketProcess.PASS);
                else if(packetProcessType == 4)
                    packet.setPacketProcess(PacketProcess.ASK);
                else
                    packet.setPacketProcess(PacketProcess.DROP);
                // Each log flag is true only when its column is exactly 1.
                log.setOptAlert(alert==1?Boolean.TRUE:Boolean.FALSE);

                
                log.setOptLogEvent(logEvent==1?Boolean.TRUE:Boolean.FALSE);
                log.setOptLogRawTraffic(logRaw==1?Boolean.TRUE:Boolean.FALSE);
            }
            Action action = new Action();
            action.setOptPacketProcess(packet);
            action.setOptLogProcess(log);
            rule.setAction(action);
            rs.close();
        }catch(SQLException e){
            MigrationLog.logAndAbort(e);
        }   
    }
}
