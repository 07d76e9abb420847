/*
 * Turns agent traffic log records into table rows for the log viewer, from a Vector or from an
 * InputStream whose records getLog rebuilds out of positional string fields. initData adds one
 * cell per header in the same order as the two 27-entry column-name arrays. The first cell pairs
 * the event time with an icon chosen from the blocked flag and the traffic direction. The
 * inherited viewType and the decoded direction decide whether the local or the remote host block,
 * each ending in a port, comes first.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.AgentTrafficLog;
import com.ralrora.scm.common.log.LogActionDescription;
import com.ralrora.scm.common.log.LogAlertDescription;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogNetworkProtocolDescription;
import com.ralrora.scm.common.log.LogSeverityDescription;
import com.ralrora.scm.common.log.LogTrafficDirectionDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class
    AgentTrafficLogAdapter
    extends LogAdapterBase<AgentTrafficLog> {
    /**
     * 27 headers in local/remote terms, in the exact order initData adds cells; each host block is
     * name, IP, MAC, then port. BLOCKED sits third, where the security adapter has DESCRIPTION.
     */
    private static final String[] localRemoteColumnNames = new String[] {
        TIME,
        EVENT_TYPE,
        BLOCKED,
        DOMAIN_NAME,
        SITE_NAME,
        SERVER_NAME,
        GROUP_NAME,
        SEVERITY,
        TRAFFIC_DIRECTION,
        NETWORK_PROTOCOL,
        LOCAL_HOST_NAME,
        LOCAL_HOST_IP,
        LOCAL_MAC,
        LOCAL_PORT,
        REMOTE_HOST_NAME,
        REMOTE_HOST_IP,
        REMOTE_MAC,
        REMOTE_PORT,
        APP_NAME,
        USER_NAME,
        USER_DOMAIN_NAME,
        LOCATION_NAME,
        REPETITION,
        BEGIN_TIME,
        END_TIME,
        RULE_NAME,
        ALERT
    };

    /**
     * Same headers as localRemoteColumnNames, with source/destination names in the eight host
     * slots (positions 11 to 18).
     */
    private static final String[] sourceDestinationColumnNames = new String[] {
        TIME,
        EVENT_TYPE,
        BLOCKED,
        DOMAIN_NAME,
        SITE_NAME,
        SERVER_NAME,
        GROUP_NAME,
        SEVERITY,
        TRAFFIC_DIRECTION,
        NETWORK_PROTOCOL,
        SOURCE_HOST_NAME,
        SOURCE_HOST_IP,
        SOURCE_MAC,
        SOURCE_PORT,
        DESTINATION_HOST_NAME,
        DESTINATION_HOST_IP,
        DESTINATION_MAC,
        DESTINATION_PORT,
        APP_NAME,
        USER_NAME,
        USER_DOMAIN_NAME,
        LOCATION_NAME,
        REPETITION,
        BEGIN_TIME,
        END_TIME,
        RULE_NAME,
        ALERT
    };

    public
    AgentTrafficLogAdapter(Vector<AgentTrafficLog> agentTrafficLogRows) {
        super(
            localRemoteColumnNames, sourceDestinationColumnNames,
            agentTrafficLogRows);
    }

    public
    AgentTrafficLogAdapter(InputStream inputStream) {
        super(
            localRemoteColumnNames, sourceDestinationColumnNames, inputStream);
    }

    /**
     * Picks from a two-by-three grid: blocked 0 (allowed) or 1 (blocked), crossed with direction 0
     * (unknown), 1 (incoming) or 2 (outgoing). For example, blocked 1 with direction 2 gives
     * trafficBlockedOutgoingIcon. If either value is null or outside its range, such as direction
     * 3, the icon stays null.
     */
    protected
    Icon
    getLogIcon(AgentTrafficLog logRow) {
        ImageIcon icon = null;

        Integer blockedObj = logRow.getOptBlocked();
        Integer directionObj = logRow.getOptTrafficDirection();

        if(blockedObj != null && directionObj != null) {
            int blocked = blockedObj.intValue();
            int direction = directionObj.intValue();

            switch(blocked) {
            case 0:
                switch(direction) {
                case 0:
                    icon = ConsoleMain.trafficAllowedUnknownIcon;
                    break;

                case 1:
                    icon = ConsoleMain.trafficAllowedIncomingIcon;
                    break;

                case 2:
                    icon = ConsoleMain.trafficAllowedOutgoingIcon;
                    break;
                }
                break;

            case 1:
                switch(direction) {
                case 0:
                    icon = ConsoleMain.trafficBlockedUnknownIcon;
                    break;

                case 1:
                    icon = ConsoleMain.trafficBlockedIncomingIcon;
                    break;

                case 2:
                    icon = ConsoleMain.trafficBlockedOutgoingIcon;
                    break;
                }
                break;
            }
        }

        return icon;
    }

    protected
    ArrayList<Object>
    initData(AgentTrafficLog logRow) {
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
                "AgentTrafficLog",
                logRow.getEventId()
            )
        );
        // The BLOCKED cell text comes from LogActionDescription, given a true flag and the blocked
        // code.
        rowData.add(
            LogActionDescription.getDescription(
                true, logRow.getOptBlocked()
            )
        );
        // Domain, site, server and group ids go through getValueForID, in that order.
        rowData.add(getValueForID(logRow.getDomainId()));
        rowData.add(getValueForID(logRow.getSiteId()));
        rowData.add(getValueForID(logRow.getServerId()));
        rowData.add(getValueForID(logRow.getGroupId()));

        rowData.add(
            LogSeverityDescription.getDescription(
                "AgentSecurityLog",
                logRow.getSeverity()
            )
        );

        // Kept in a local because it both fills TRAFFIC_DIRECTION and selects the host order
        // below.
        String trafficDirection =
            LogTrafficDirectionDescription.getDescription(
                logRow.getOptTrafficDirection());

        rowData.add(trafficDirection);
        rowData.add(
            LogNetworkProtocolDescription.getDescription(
                logRow.getOptNetworkProtocol()
            )
        );

        // in view type 1, inbound traffic lists the remote host first
        if(viewType == 1 &&
           trafficDirection.equals("Inbound")) {
            // The remote block moves ahead whole, port included, so the four columns after
            // NETWORK_PROTOCOL describe the remote host.
            rowData.add(logRow.getOptRemoteHostName());
            rowData.add(
                Utility.getIPString(logRow.getOptRemoteHostIP().longValue()));
            rowData.add(logRow.getOptRemoteHostMac());
            rowData.add(logRow.getOptRemotePort());
            rowData.add(logRow.getOptHostName());
            rowData.add(
                Utility.getIPString(logRow.getOptLocalHostIP().longValue()));
            rowData.add(logRow.getOptLocalHostMac());
            rowData.add(logRow.getOptLocalPort());
        }
        else {
            // Any other view type or direction lists local name, IP, MAC and port first; for
            // example, outbound rows in view type 1 land here.
            rowData.add(logRow.getOptHostName());
            // IPs are stored as long values and formatted by Utility.getIPString; a null IP would
            // throw on unboxing.
            rowData.add(
                Utility.getIPString(logRow.getOptLocalHostIP().longValue()));
            rowData.add(logRow.getOptLocalHostMac());
            rowData.add(logRow.getOptLocalPort());
            rowData.add(logRow.getOptRemoteHostName());
            rowData.add(
                Utility.getIPString(logRow.getOptRemoteHostIP().longValue()));
            rowData.add(logRow.getOptRemoteHostMac());
            rowData.add(logRow.getOptRemotePort());
        }

        rowData.add(logRow.getOptAppName());
        rowData.add(logRow.getOptUserName());
        rowData.add(logRow.getOptDomainName());
        rowData.add(logRow.getOptLocationName());
        rowData.add(logRow.getOptRepetition());
        // Begin and end times are unboxed like the event time, so both must be present.
        rowData.add(
            UIUtilities.formatDate(logRow.getOptBeginTime().longValue()));
        rowData.add(
            UIUtilities.formatDate(logRow.getOptEndTime().longValue()));
        // Only the rule name is shown; the rule id that getLog sets has no column.
        rowData.add(logRow.getOptRuleName());
        rowData.add(LogAlertDescription.getDescription(logRow.getOptAlert()));

        return rowData;
    }

    /**
     * Rebuilds a record from 34 positional fields at indexes 0 to 33. The storage order differs
     * from the security log's: network protocol is field 16, the local and remote ports are 17 and
     * 18, and traffic direction is 19. Fields such as USN, agent id and the SNMP trap flag are set
     * but never displayed. Numeric slots throw NumberFormatException on non-numeric text, and
     * fewer than 34 entries throw ArrayIndexOutOfBoundsException.
     */
    protected
    AgentTrafficLog
    getLog(String[] input) {
        AgentTrafficLog log = new AgentTrafficLog();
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
        log.setOptLocalHostIP(Long.valueOf(input[13]));
        log.setOptRemoteHostIP(Long.valueOf(input[14]));
        log.setOptRemoteHostName(input[15]);
        log.setOptNetworkProtocol(Integer.valueOf(input[16]));
        log.setOptLocalPort(Integer.valueOf(input[17]));
        log.setOptRemotePort(Integer.valueOf(input[18]));
        log.setOptTrafficDirection(Integer.valueOf(input[19]));
        log.setOptBeginTime(Long.valueOf(input[20]));
        log.setOptEndTime(Long.valueOf(input[21]));
        log.setOptRepetition(Integer.valueOf(input[22]));
        log.setOptAppName(input[23]);
        log.setOptBlocked(Integer.valueOf(input[24]));
        log.setOptRuleId(input[25]);
        log.setOptRuleName(input[26]);
        log.setOptAlert(Integer.valueOf(input[27]));
        log.setOptSendSnmpTrap(Integer.valueOf(input[28]));
        log.setOptLocalHostMac(input[29]);
        log.setOptRemoteHostMac(input[30]);
        log.setOptLocationName(input[31]);
        log.setOptUserName(input[32]);
        log.setOptDomainName(input[33]);

        return log;
    }
}
