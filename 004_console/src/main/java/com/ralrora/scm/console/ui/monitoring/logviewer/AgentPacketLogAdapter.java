package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.AgentPacketLog;
import com.ralrora.scm.common.log.LogActionDescription;
import com.ralrora.scm.common.log.LogAlertDescription;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogTrafficDirectionDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Helper class that adapts AgentPacketLog class to be displayed as a table.
 */
public class AgentPacketLogAdapter extends LogAdapterBase<AgentPacketLog> {
    /**
     * The column names for local remote AgentPacketLog
     */
    private static final String localRemoteColumnNames[] = {
            TIME, EVENT_TYPE, BLOCKED, DOMAIN_NAME, SITE_NAME, SERVER_NAME, GROUP_NAME, 
            LOCAL_HOST_NAME, LOCAL_HOST_IP, LOCAL_PORT, REMOTE_HOST_NAME, REMOTE_HOST_IP, 
            REMOTE_PORT, TRAFFIC_DIRECTION, APP_NAME, ALERT, };

    /**
     * The column names for source destination AgentPacketLog
     */
    private static final String sourceDestinationColumnNames[] = {
            TIME, EVENT_TYPE, BLOCKED, DOMAIN_NAME, SITE_NAME, SERVER_NAME, GROUP_NAME,
            SOURCE_HOST_NAME, SOURCE_HOST_IP, SOURCE_PORT, DESTINATION_HOST_NAME,
            DESTINATION_HOST_IP, DESTINATION_PORT, TRAFFIC_DIRECTION, APP_NAME, ALERT, };

    /**
     * Passes both column orders; viewType picks which one is shown, and initData must add values
     * in the same order.
     */
    public AgentPacketLogAdapter(Vector<AgentPacketLog> agentPacketLogVector) {
        super(localRemoteColumnNames, sourceDestinationColumnNames,agentPacketLogVector);
    }
    
    /**
     * Constructor Method
     * @param inputStream the input stream containing the log data
     */
    public AgentPacketLogAdapter(InputStream inputStream) {
        super(localRemoteColumnNames, sourceDestinationColumnNames, inputStream);
    }

    /**
     * return the icon for log row
     */
    protected Icon getLogIcon(AgentPacketLog logRow) {
        return ConsoleMain.packetIcon;
    }

    /**
     * This routine creates a list, initialized with values of column names,
     * based on the values in 'logRow'.
     */
    @Override
    protected ArrayList<Object> initData(AgentPacketLog logRow) {
        ArrayList<Object> rowData = new ArrayList<Object>();

        // get time label
        rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getEventTime()
                .longValue()), getLogIcon(logRow)));
        
        // get event type
        rowData.add(LogEventDescription.getDescription("AgentPacketLog", logRow.getEventId())); //$NON-NLS-1$
        
        // get blocked label
        rowData.add(LogActionDescription.getDescription(true,
                logRow.getBlocked()));
        
        // get domain name
        rowData.add(getValueForID(logRow.getDomainId()));
        
        // get site name
        rowData.add(getValueForID(logRow.getSiteId()));

        // get server name
        rowData.add(getValueForID(logRow.getServerId()));

        // get group name
        rowData.add(getValueForID(logRow.getGroupId()));

        // Assumes the description is never null, since equals is called on it.
        String trafficDirectionDescription = LogTrafficDirectionDescription.getDescription(
                logRow.getOptTrafficDirection());
        
        // source/destination view of inbound traffic lists the remote side first
        if (viewType != 1 || !trafficDirectionDescription.equals("Inbound")) { //$NON-NLS-1$
            // get host name
            rowData.add(logRow.getOptHostName());
            
            // get local host ip address
            rowData.add(Utility.getIPString(logRow.getOptLocalHostIP()
                    .longValue()));

            // get local port
            rowData.add(logRow.getOptLocalPort());
            
            // get remote host name
            rowData.add(logRow.getOptRemoteHostName());
            
            // get remote host
            rowData.add(Utility.getIPString(logRow.getOptRemoteHostIP()
                    .longValue()));
            // get remote port
            rowData.add(logRow.getOptRemotePort());

        } 
        
        else {
        	// get remote host name
            rowData.add(logRow.getOptRemoteHostName());
            
            // get remote host
            rowData.add(Utility.getIPString(logRow.getOptRemoteHostIP()
                    .longValue()));
            // get remote port
            rowData.add(logRow.getOptRemotePort());
            
            // get host name
            rowData.add(logRow.getOptHostName());
            
            // get host ip address
            rowData.add(Utility.getIPString(logRow.getOptLocalHostIP()
                    .longValue()));
            
            // get host port
            rowData.add(logRow.getOptLocalPort());
            
        }
        
        // traffic direction
        rowData.add(trafficDirectionDescription);

        // get applicaton name
        rowData.add(logRow.getOptAppName());

        // get alert
        rowData.add(LogAlertDescription.getDescription(logRow
                        .getOptAlert()));

        return rowData;
    }

    @Override
    protected AgentPacketLog getLog(String[] input) {
        com.ralrora.scm.common.configobject.table.AgentPacketLog log = new com.ralrora.scm.common.configobject.table.AgentPacketLog();
        log.setEventId(Integer.valueOf(input[0]));
        log.setEventTime(Long.valueOf(input[1]));
        log.setUSN(Long.valueOf(input[2]));
        log.setDomainId(input[3]);
        log.setSiteId(input[4]);
        log.setServerId(input[5]);
        log.setGroupId(input[6]);
        log.setComputerId(input[7]);
        log.setTimeStamp(Long.valueOf(input[8]));
        // optional packet header fields
        log.setOptAgentId(input[9]);
        log.setOptHardwareKey(input[10]);
        // optional packet trailer fields
        log.setOptHostName(input[11]);
        // IP addresses are stored as numbers and turned into dotted text only when displayed.
        log.setOptLocalHostIP(Long.valueOf(input[12]));
        log.setOptRemoteHostIP(Long.valueOf(input[13]));
        log.setOptRemoteHostName(input[14]);
        log.setOptLocalPort(Integer.valueOf(input[15]));
        log.setOptRemotePort(Integer.valueOf(input[16]));
        log.setOptTrafficDirection(Integer.valueOf(input[17])); 
        // The blocked flag comes after traffic direction in the input but is shown as the third
        // column.
        log.setBlocked(Integer.valueOf(input[18]));
        log.setOptAppName(input[19]);
        log.setOptAlert(Integer.valueOf(input[20]));
        log.setOptSendSnmpTrap(Integer.valueOf(input[21]));
        
        return log;
    }

}
