/*
 * Turns agent system log records into ten-cell table rows, taking them from a Vector or, through
 * getLog, from positional string fields read off an InputStream. initData fills the cells in the
 * order of columnNames, starting with the event time paired with an icon that getLogIcon picks
 * from the severity. No host columns are reordered, so one header set serves every view type.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.AgentSystemLog;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogSeverityDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class
    AgentSystemLogAdapter
    extends LogAdapterBase<AgentSystemLog> {
    /**
     * Ten headers matching initData's cells one for one; SUMMARY holds the record's optional event
     * description.
     */
    private static final String[] columnNames = new String[] {
        TIME,
        EVENT_TYPE,
        SUMMARY,
        DOMAIN_NAME,
        SITE_NAME,
        SERVER_NAME,
        GROUP_NAME,
        SEVERITY,
        HOST_NAME,
        EVENT_SOURCE
    };

    public
    AgentSystemLogAdapter(
        Vector<AgentSystemLog> agentSystemLogRows
    ) {
        // Only one name array is passed here, while the stream constructor passes the same array
        // for both name sets.
        super(columnNames, agentSystemLogRows);
    }

    public
    AgentSystemLogAdapter(InputStream inputStream) {
        super(columnNames, columnNames, inputStream);
    }

    /**
     * Severities 0 to 3 each get their own icon (info, warning, error, fatal). A null severity or
     * any other value, for example 4, returns null.
     */
    protected
    Icon
    getLogIcon(AgentSystemLog logRow) {
        ImageIcon icon = null;

        Integer severityObj = logRow.getSeverity();

        if(severityObj != null) {
            int severity = severityObj.intValue();

            switch(severity) {
            case 0:
                icon = ConsoleMain.systemInfoIcon;
                break;

            case 1:
                icon = ConsoleMain.systemWarningIcon;
                break;

            case 2:
                icon = ConsoleMain.systemErrorIcon;
                break;

            case 3:
                icon = ConsoleMain.systemFatalIcon;
                break;
            }
        }

        return icon;
    }

    protected
    ArrayList<Object>
    initData(AgentSystemLog logRow) {
        ArrayList<Object> rowData = new ArrayList<Object>();

        // The event time is unboxed, so a null event time throws NullPointerException.
        rowData.add(
            new JLabelData(
                UIUtilities.formatDate(logRow.getEventTime().longValue()),
                getLogIcon(logRow)
            )
        );

        rowData.add(
            LogEventDescription.getDescription(
                "AgentSystemLog",
                logRow.getEventId()
            )
        );
        rowData.add(logRow.getOptEventDesc());
        rowData.add(getValueForID(logRow.getDomainId()));
        rowData.add(getValueForID(logRow.getSiteId()));
        rowData.add(getValueForID(logRow.getServerId()));
        rowData.add(getValueForID(logRow.getGroupId()));

        rowData.add(
            LogSeverityDescription.getDescription(
                "AgentSystemLog",
                logRow.getSeverity()
            )
        );

        // Host name and event source fill the last two columns, HOST_NAME and EVENT_SOURCE.
        rowData.add(logRow.getOptHostName());
        rowData.add(logRow.getEventSource());

        return rowData;
    }

    /**
     * Reads 17 positional fields, indexes 0 to 16. Category and the SNMP trap flag are parsed but
     * shown in no column, and non-numeric text in a numeric slot throws NumberFormatException.
     */
    protected
    AgentSystemLog
    getLog(String[] input) {
        AgentSystemLog log = new AgentSystemLog();
        log.setEventId(Integer.valueOf(input[0]));
        log.setEventTime(Long.valueOf(input[1]));
        log.setUSN(Long.valueOf(input[2]));
        log.setDomainId(input[3]);
        log.setSiteId(input[4]);
        log.setServerId(input[5]);
        log.setGroupId(input[6]);
        log.setComputerId(input[7]);
        log.setTimeStamp(Long.valueOf(input[8]));
        log.setSeverity(Integer.valueOf(input[9]));
        log.setOptAgentId(input[10]);
        log.setOptHardwareKey(input[11]);
        log.setOptHostName(input[12]);
        log.setOptCategory(Integer.valueOf(input[13]));
        log.setEventSource(input[14]);
        log.setOptEventDesc(input[15]);
        log.setOptSendSnmpTrap(Integer.valueOf(input[16]));

        return log;
    }
}
