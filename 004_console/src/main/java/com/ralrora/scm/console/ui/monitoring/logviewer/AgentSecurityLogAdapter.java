/*
 * Turns agent security log records into table rows for the log viewer, taking them either as a
 * ready Vector or from an InputStream, with getLog rebuilding each record from an array of
 * positional string fields. For each record, initData builds one row whose cells line up one for
 * one with the column-name arrays. The first cell pairs the formatted event time with a severity
 * icon from getLogIcon. The inherited viewType, together with the decoded traffic direction,
 * decides whether the local or the remote host details fill the first host columns.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.AgentSecurityLog;
import com.ralrora.scm.common.log.HackTypeDescription;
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
    AgentSecurityLogAdapter
    extends LogAdapterBase<AgentSecurityLog> {
    /**
     * Headers in local/remote terms. Its 25 entries must stay in the same order as the cells
     * initData adds, so a new cell needs a header at the same position here and in
     * sourceDestinationColumnNames.
     */
    private static final String[] localRemoteColumnNames = new String[] {
        TIME,
        EVENT_TYPE,
        DESCRIPTION,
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
        REMOTE_HOST_NAME,
        REMOTE_HOST_IP,
        REMOTE_MAC,
        APP_NAME,
        USER_NAME,
        USER_DOMAIN_NAME,
        LOCATION_NAME,
        REPETITION,
        HACK_TYPE,
        BEGIN_TIME,
        END_TIME,
        ALERT
    };

    /**
     * Same 25 headers as localRemoteColumnNames, with source/destination names in the six host
     * slots (positions 11 to 16). Both arrays are handed to the base class together.
     */
    private static final String[] sourceDestinationColumnNames = new String[] {
        TIME,
        EVENT_TYPE,
        DESCRIPTION,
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
        DESTINATION_HOST_NAME,
        DESTINATION_HOST_IP,
        DESTINATION_MAC,
        APP_NAME,
        USER_NAME,
        USER_DOMAIN_NAME,
        LOCATION_NAME,
        REPETITION,
        HACK_TYPE,
        BEGIN_TIME,
        END_TIME,
        ALERT
    };

    public
    AgentSecurityLogAdapter(Vector<AgentSecurityLog> agentSecurityLogVector) {
        super(
            localRemoteColumnNames,
            sourceDestinationColumnNames,
            agentSecurityLogVector);
    }

    public
    AgentSecurityLogAdapter(InputStream inputStream) {
        super(
            localRemoteColumnNames,
            sourceDestinationColumnNames,
            inputStream);
    }

    /**
     * Maps severity onto four bands of four values each: 0–3 critical, 4–7 major, 8–11 minor,
     * 12–15 info. For example, severity 5 falls in the second band and gets securityMajorIcon. A
     * null severity, or any value below 0 or above 15, returns null, so the time cell carries no
     * icon.
     */
    protected
    Icon
    getLogIcon(AgentSecurityLog logRow) {
        ImageIcon icon = null;

        Integer severityObj = logRow.getSeverity();

        if(severityObj != null) {
            int severity = severityObj.intValue();

            if(severity >= 0 && severity <= 3) {
                icon = ConsoleMain.securityCriticalIcon;
            }
            else if(severity >= 4 && severity <= 7) {
                icon = ConsoleMain.securityMajorIcon;
            }
            else if(severity >= 8 && severity <= 11) {
                icon = ConsoleMain.securityMinorIcon;
            }
            else if(severity >= 12 && severity <= 15) {
                icon = ConsoleMain.securityInfoIcon;
            }
        }

        return icon;
    }

    protected
    ArrayList<Object>
    initData(AgentSecurityLog logRow) {
        ArrayList<Object> rowData = new ArrayList<Object>();

        // The time cell holds both the formatted event time and the icon. getEventTime() is
        // unboxed, so a record with a null event time throws NullPointerException here.
        rowData.add(
            new JLabelData(
                UIUtilities.formatDate(logRow.getEventTime().longValue()),
                getLogIcon(logRow)
            )
        );

        // The event type text is looked up by the log kind string together with the event id.
        rowData.add(
            LogEventDescription.getDescription(
                "AgentSecurityLog",
                logRow.getEventId()
            )
        );
        rowData.add(logRow.getOptEventDesc());
        // Domain, site, server and group ids each go through getValueForID, filling DOMAIN_NAME
        // through GROUP_NAME in that order.
        rowData.add(getValueForID(logRow.getDomainId()));
        rowData.add(getValueForID(logRow.getSiteId()));
        rowData.add(getValueForID(logRow.getServerId()));
        rowData.add(getValueForID(logRow.getGroupId()));

        rowData.add(
            LogSeverityDescription.getDescription(
                "AgentSecurityLog",
                logRow.getSeverity()));

        // Kept in a local because, besides filling TRAFFIC_DIRECTION, the text decides which host
        // block comes first below.
        String trafficDirection =
            LogTrafficDirectionDescription.getDescription(
                logRow.getOptTrafficDirection());

        rowData.add(trafficDirection);
        rowData.add(
            LogNetworkProtocolDescription.getDescription(
                logRow.getOptNetworkProtocol()));

        // in view type 1, inbound traffic lists the remote host first
        if(viewType == 1 &&
           trafficDirection.equals("Inbound")) {
            rowData.add(logRow.getOptRemoteHostName());
            // IPs are stored as long values and turned into text by Utility.getIPString; a null IP
            // would throw on unboxing.
            rowData.add(
                Utility.getIPString(logRow.getOptRemoteHostIP().longValue()));
            rowData.add(logRow.getOptRemoteHostMac());
            rowData.add(logRow.getOptHostName());
            rowData.add(
                Utility.getIPString(logRow.getOptLocalHostIP().longValue()));
            rowData.add(logRow.getOptLocalHostMac());
        }
        else {
            // Any other view type or direction keeps the local host first; for example, outbound
            // traffic in view type 1 still takes this branch. The local host name comes from
            // getOptHostName.
            rowData.add(logRow.getOptHostName());
            rowData.add(
                Utility.getIPString(logRow.getOptLocalHostIP().longValue()));
            rowData.add(logRow.getOptLocalHostMac());
            rowData.add(logRow.getOptRemoteHostName());
            rowData.add(
                Utility.getIPString(logRow.getOptRemoteHostIP().longValue()));
            rowData.add(logRow.getOptRemoteHostMac());
        }

        rowData.add(logRow.getOptAppName());
        rowData.add(logRow.getOptUserName());
        rowData.add(logRow.getOptDomainName());
        rowData.add(logRow.getOptLocationName());
        rowData.add(logRow.getOptRepetition());

        // Hack type text depends on both the hacking type code and the event id.
        rowData.add(
            HackTypeDescription.getDescription(
                logRow.getOptHackingType(),
                logRow.getEventId()));

        // Begin and end times are formatted like the event time and are likewise unboxed, so both
        // must be present.
        rowData.add(
            UIUtilities.formatDate(
                logRow.getOptBeginTime().longValue()));
        rowData.add(
            UIUtilities.formatDate(
                logRow.getOptEndTime().longValue()));

        rowData.add(LogAlertDescription.getDescription(logRow.getOptAlert()));

        return rowData;
    }

    /**
     * Rebuilds a record from positional fields at indexes 0 to 30, so input needs at least 31
     * entries. The fields come in storage order, not column order: traffic direction is field 16
     * but the ninth column. USN, computer id, agent id, hardware key and the SNMP trap flag are
     * set even though no column shows them. Non-numeric text in a numeric slot makes
     * Integer.valueOf or Long.valueOf throw NumberFormatException.
     */
    protected
    AgentSecurityLog
    getLog(String[] input) {
        AgentSecurityLog log = new AgentSecurityLog();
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
        log.setOptTrafficDirection(Integer.valueOf(input[16]));
        log.setOptNetworkProtocol(Integer.valueOf(input[17]));
        log.setOptHackingType(Integer.valueOf(input[18]));
        log.setOptBeginTime(Long.valueOf(input[19]));
        log.setOptEndTime(Long.valueOf(input[20]));
        log.setOptRepetition(Integer.valueOf(input[21]));
        log.setOptAppName(input[22]);
        log.setOptEventDesc(input[23]);
        log.setOptAlert(Integer.valueOf(input[24]));
        log.setOptSendSnmpTrap(Integer.valueOf(input[25]));
        log.setOptLocalHostMac(input[26]);
        log.setOptRemoteHostMac(input[27]);
        log.setOptLocationName(input[28]);
        log.setOptUserName(input[29]);
        log.setOptDomainName(input[30]);

        return log;
    }
}
