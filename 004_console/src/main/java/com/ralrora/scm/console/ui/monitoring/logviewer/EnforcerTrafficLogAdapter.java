/*
 * Turns enforcer traffic-log records into fourteen-column table rows. Numeric fields such as IP
 * addresses, protocol, direction, blocked flag and alert are turned into display text. The time
 * cell's icon is picked from the blocked flag and the traffic direction together. As with the
 * other adapters, rows come from a Vector given to LogAdapterBase or are rebuilt by getLog from
 * positional export fields.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.EnforcerTrafficLog;
import com.ralrora.scm.common.log.LogActionDescription;
import com.ralrora.scm.common.log.LogAlertDescription;
import com.ralrora.scm.common.log.LogEnforcerTypeDescription;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogNetworkProtocolDescription;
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

public class EnforcerTrafficLogAdapter extends LogAdapterBase<EnforcerTrafficLog> {

	/**
	 * Fourteen names whose order must match the fourteen values initData adds; getValueAt looks
	 * cells up by this position.
	 */
	private static final String[] columnNames =
    {
        TIME, EVENT_TYPE, ENFORCER_NAME, ENFORCER_TYPE, SITE_NAME, LOCAL_HOST_IP,
		REMOTE_HOST_IP, NETWORK_PROTOCOL, LOCAL_PORT, REMOTE_PORT, TRAFFIC_DIRECTION, BLOCKED,
		REPETITION, ALERT
    };

    public EnforcerTrafficLogAdapter(final Vector<EnforcerTrafficLog> enforcerTrafficLogRows) {
        super(columnNames, enforcerTrafficLogRows);
    }

    public EnforcerTrafficLogAdapter(final InputStream inputStream) {
        super(columnNames, columnNames, inputStream);
    }

    /**
     * Outer switch on the blocked flag (0 allowed, 1 blocked), inner switch on direction (0, 1,
     * 2), giving six icons. For example, blocked 1 with direction 2 gives
     * trafficBlockedOutgoingIcon.
     */
    protected Icon getLogIcon(final EnforcerTrafficLog logRow) {

        ImageIcon icon = null;

		Integer blockedObj     = logRow.getBlocked();
		Integer directionObj   = logRow.getTrafficDirection();

		// Both values must be present; if either is null, or either falls outside the listed
		// cases, the icon stays null.
		if ((blockedObj != null) && (directionObj != null)) {
			int blocked   = blockedObj.intValue();
			int direction = directionObj.intValue();

			switch (blocked) {
				case 0: // allowed
					switch (direction) {
						case 0:
							icon = ConsoleMain.trafficAllowedUnknownIcon;
		            		break;
						case 1:
							icon = ConsoleMain.trafficAllowedIncomingIcon;
		            		break;
						case 2:
							icon = ConsoleMain.trafficAllowedOutgoingIcon;
		            		break;
						default:
		            		// ignore
		            }
                    break;
				case 1: // blocked
					switch (direction) {
						case 0:
							icon = ConsoleMain.trafficBlockedUnknownIcon;
		            		break;
						case 1:
							icon = ConsoleMain.trafficBlockedIncomingIcon;
		            		break;
						case 2:
							icon = ConsoleMain.trafficBlockedOutgoingIcon;
		            		break;
						default:
		            		// ignore
		            }
                    break;
				default:
					// ignore
			}
		}

        return icon;
    }

	@Override
    protected ArrayList<Object> initData(EnforcerTrafficLog logRow) {

		ArrayList<Object> rowData = new ArrayList<Object>();

		// The time cell carries the blocked/direction icon chosen above.
		rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getEventTime()),
                                   getLogIcon(logRow)));
		// Event Type
		rowData.add(LogEventDescription.getDescription("EnforcerTrafficLog", logRow.getOptEventId()));

		// Enforcer Name
        rowData.add(this.getValueForID(logRow.getEnforcerId()));

		// Enforcer Type
		rowData.add(LogEnforcerTypeDescription.getDescription(logRow.getEnforcerType()));

		// site name
        rowData.add(this.getValueForID(logRow.getSiteId()));

		// Local Host IP
		rowData.add(Utility.getIPString(logRow.getLocalHostIP()));

		// Remote Host IP
		rowData.add(Utility.getIPString(logRow.getRemoteHostIP()));

		// Network Protocol
		rowData.add(LogNetworkProtocolDescription.getDescription(logRow.getNetworkProtocol()));

		// local source port
		rowData.add(logRow.getLocalPort());

		// remote destination port
		rowData.add(logRow.getRemotePort());

		// traffic direction
		rowData.add(LogTrafficDirectionDescription.getDescription(logRow.getTrafficDirection()));

		// action
		rowData.add(LogActionDescription.getDescription(false, logRow.getBlocked()));

		// repetition
		rowData.add(logRow.getOptRepetition());

		// alert
		rowData.add(LogAlertDescription.getDescription(logRow.getAlert()));


        return rowData;
    }

    /**
     * The layout has twenty-one positional fields, input[0] to input[20], in this record type's
     * export order. Begin time, end time, total bytes, client id and domain id are parsed into the
     * record even though initData shows none of them. A short array or a non-numeric value in a
     * parsed position throws, and getExportLogData catches the exception.
     */
    @Override
    protected EnforcerTrafficLog getLog(final String[] input) {

        EnforcerTrafficLog log = new EnforcerTrafficLog();

        log.setUSN(Long.valueOf(input[0]));

        log.setDomainId(input[1]);

        log.setSiteId(input[2]);

        log.setTimeStamp(Long.valueOf(input[3]));

        log.setOptEventId(Integer.valueOf(input[4]));

        log.setEventTime(Long.valueOf(input[5]));

        log.setEnforcerId(input[6]);

        log.setEnforcerType(Integer.valueOf(input[7]));

        log.setOptClientId(input[8]);

        log.setLocalHostIP(Long.valueOf(input[9]));

        log.setRemoteHostIP(Long.valueOf(input[10]));

        log.setNetworkProtocol(Integer.valueOf(input[11]));

        log.setLocalPort(Integer.valueOf(input[12]));

        log.setRemotePort(Integer.valueOf(input[13]));

        log.setTrafficDirection(Integer.valueOf(input[14]));

        log.setOptBeginTime(Long.valueOf(input[15]));

        log.setOptEndTime(Long.valueOf(input[16]));

        log.setBlocked(Integer.valueOf(input[17]));

        log.setTotalBytes(Integer.valueOf(input[18]));

        log.setOptRepetition(Integer.valueOf(input[19]));

        log.setAlert(Integer.valueOf(input[20]));

        return log;
    }


}
