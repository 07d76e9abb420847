/*
 * Converts agent behavior log records into table rows for the log viewer. Records arrive either as
 * a ready Vector or as an InputStream; for stream input, getLog builds one record from a String
 * array of fields. initData maps one record to its display values in columnNames order. getLogIcon
 * picks the icon for the time cell from the record's action.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.AgentBehaviorLog;
import com.ralrora.scm.common.log.AgentBehaviorTestModeDescription;
import com.ralrora.scm.common.log.LogActionDescription;
import com.ralrora.scm.common.log.LogSeverityDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helper class that adapts AgentBehaviorLog class to be displayed as a table.
 */
public class AgentBehaviorLogAdapter extends LogAdapterBase<AgentBehaviorLog> {
    /**
     * The column names for AgentBehaviorLog
     */
    private static final String columnNames[] = { TIME, DESCRIPTION, BLOCKED, DOMAIN_NAME, SITE_NAME, SERVER_NAME, 
            GROUP_NAME, HOST_NAME, SEVERITY, RULE_NAME, VAPI_CLASS_NAME, CALLER_PROCESS_ID, CALLER_PROCESS_NAME, PARAMETER, 
            TEST_MODE
            };

    public AgentBehaviorLogAdapter(Vector<AgentBehaviorLog> agentBehaviorLogRows) {
        super(columnNames, agentBehaviorLogRows);
    }
    
    public AgentBehaviorLogAdapter(InputStream inputStream){
        // The same array serves as both column sets, so a view choice that swaps columns in other
        // adapters changes nothing here.
        super(columnNames, columnNames, inputStream);
    }

    /**
     * return the icon for log row
     */
    protected Icon getLogIcon(AgentBehaviorLog logRow) {
        // Stays null for a missing action or an id outside 0 to 4, so such rows get no icon.
        ImageIcon icon = null;

        Integer actionObj = logRow.getOptAction();
        if (actionObj != null) {
            // Unboxing is safe only because of the null check above.
            int actionId = actionObj.intValue();
            // action ids: 0 allow, 1 block, 2 ask, 3 continue, 4 terminate
            switch (actionId) {
                case 0:
                    icon = ConsoleMain.behavAllowIcon;
                    break;
                case 1:
                    icon = ConsoleMain.behavBlockIcon;
                    break;
                case 2:
                    icon = ConsoleMain.behavAskIcon;
                    break;
                case 3:
                    icon = ConsoleMain.behavContinueIcon;
                    break;
                case 4:
                    icon = ConsoleMain.behavTerminateIcon;
                    break;
                default:
                    break;
            }
        }

        return icon;
    }

    /**
     * This routine creates a list, initialized with values of column names,
     * based on the values in 'logRow'.
     */
    @Override
    protected ArrayList<Object> initData(AgentBehaviorLog logRow) {
        // create array to hold data
        ArrayList<Object> rowData = new ArrayList<Object>();

        // get time label
        rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getEventTime()
                .longValue()), getLogIcon(logRow)));
        
        // get description
        rowData.add(logRow.getOptDescription());

        // get blocked label
        rowData.add(LogActionDescription.getDescription(true,
                logRow.getOptAction()));
        
        // get domain name
        rowData.add(getValueForID(logRow.getDomainId()));
        
        // get site name
        rowData.add(getValueForID(logRow.getSiteId()));

        // get server name
        rowData.add(getValueForID(logRow.getServerId()));

        // get group name
        rowData.add(getValueForID(logRow.getGroupId()));
        
        // get host name
        rowData.add(logRow.getOptHostName());
        
        // get severity
        rowData.add(LogSeverityDescription.getDescription("AgentBehaviorLog",//$NON-NLS-1$
                        logRow.getSeverity()));
        
        //get rule name
        rowData.add(logRow.getOptRuleName());
        //get vapi class name
        rowData.add(logRow.getOptVApiName());
        //get caller process id
        rowData.add(logRow.getOptCallerProcessId());
        //get caller process name
        rowData.add(logRow.getOptCallerProcessName());
        //get parameter
        rowData.add(logRow.getOptParameter());
        //get test mode
        rowData.add(AgentBehaviorTestModeDescription.getDescription(logRow.getOptTestMode()));
        //get user name
        rowData.add(logRow.getOptUserName());
        
        // The time label comes first and carries the icon from getLogIcon; severity is described
        // under the AgentBehaviorLog key, and the action feeds both the icon and the blocked text.
        return rowData;
    }

    /**
     * Fields are read by fixed position from index 0 to 30, so the array needs at least 31
     * entries. Each numeric field goes through Integer.valueOf or Long.valueOf, so an empty or
     * non-numeric value there throws NumberFormatException and no record is returned.
     */
    @Override
    protected AgentBehaviorLog getLog(String[] input) {
        AgentBehaviorLog log = new com.ralrora.scm.common.configobject.table.AgentBehaviorLog();
        log.setEventId(Integer.valueOf(input[0]));
        // initData formats this value as the row's time, so it must be present for the row to be
        // built.
        log.setEventTime(Long.valueOf(input[1]));
        log.setUSN(Long.valueOf(input[2]));
        log.setDomainId(input[3]);
        log.setSiteId(input[4]);
        log.setServerId(input[5]);
        // Stored as raw ids; initData turns the domain, site, server and group ids into names
        // through getValueForID.
        log.setGroupId(input[6]);
        log.setComputerId(input[7]);
        log.setTimeStamp(Long.valueOf(input[8]));
        log.setSeverity(Integer.valueOf(input[9]));
        log.setOptAgentId(input[10]);
        log.setOptHardwareKey(input[11]);
        log.setOptHostName(input[12]);
        // Drives both the row icon and the blocked column; for example, an input value of "1"
        // selects behavBlockIcon.
        log.setOptAction(Integer.valueOf(input[13]));
        // Displayed through AgentBehaviorTestModeDescription.
        log.setOptTestMode(Integer.valueOf(input[14]));
        log.setOptDescription(input[15]);
        log.setOptVApiName(input[16]);
        log.setOptEncodedApiName(input[17]);
        log.setOptBeginTime(Long.valueOf(input[18]));
        log.setOptEndTime(Long.valueOf(input[19]));
        log.setOptRuleId(input[20]);
        log.setOptRuleName(input[21]);
        // Parsed as a long, so this field must hold digits, with an optional leading sign.
        log.setOptCallerProcessId(Long.valueOf(input[22]));
        log.setOptCallerProcessName(input[23]);
        log.setOptCallerReturnAddress(Long.valueOf(input[24]));
        log.setOptCallerReturnModuleName(input[25]);
        log.setOptParameter(input[26]);
        log.setOptAlert(Integer.valueOf(input[27]));
        log.setOptSendSnmpTrap(Integer.valueOf(input[28]));
        log.setOptUserName(input[29]);
        log.setOptDomainName(input[30]);
        return log;
    }

}
