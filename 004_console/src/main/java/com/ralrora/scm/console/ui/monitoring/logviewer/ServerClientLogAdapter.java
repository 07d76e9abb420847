/*
 * Turns server client log records, taken from a Vector or an InputStream, into rows of eight cells
 * in columnNames order. Each row holds the formatted time with an event icon, the event
 * description, domain, site and server names resolved from IDs, and host, user and user domain
 * names. getLog parses an array of string fields into a ServerClientLog by position.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.ServerClientLog;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class ServerClientLogAdapter extends LogAdapterBase<ServerClientLog>
{
	
	/**
	 * Must match the order in which initData adds cells.
	 */
	private static final String[] columnNames = { TIME, EVENT_TYPE, DOMAIN_NAME, SITE_NAME, SERVER_NAME, HOST_NAME, USER_NAME, USER_DOMAIN_NAME };
	
	public ServerClientLogAdapter (Vector<ServerClientLog> serverClientLogRows)
	{
	    super (columnNames, serverClientLogRows);
	}

	public ServerClientLogAdapter (InputStream inputStream)
	{
	    super (columnNames, columnNames, inputStream);
	}

	/**
	 * Several event IDs share an icon, for example 5, 6, 7, 9, 11, 12 and 15 all get the download
	 * icon. An ID with no case, such as 0 or 16, leaves the icon null.
	 */
	protected Icon getLogIcon (ServerClientLog logRow)
	{
		ImageIcon icon = null;
		Integer eventIdObj = logRow.getEventId();
		if (eventIdObj != null) {
			int eventId = eventIdObj.intValue(); 
			switch (eventId) {
				case 1:
				case 14:
					icon = ConsoleMain.clientActivityAuthenticateIcon;
					break;
				case 8:
					icon = ConsoleMain.clientActivityUpdateagentIcon;
					break;
				case 5:
				case 6:
				case 7:
				case 9:
				case 11:
				case 12:
				case 15:
					icon = ConsoleMain.clientActivityDownloadpolIcon;
					break;
				case 3:
					icon = ConsoleMain.clientActivityConnectIcon;
					break;
				case 4:
					icon = ConsoleMain.clientActivityDisconnectIcon;
					break;
				case 2:
				case 10:
				case 13:
					icon = ConsoleMain.clientActivityErrorIcon;
					break;
			}
		}
		return icon;
	}
	
	@Override
    protected ArrayList<Object> initData(ServerClientLog logRow)
    {
		ArrayList<Object> rowData = new ArrayList<Object>();
		
		// The timestamp must not be null, since longValue is called on it directly.
		rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getTimeStamp().longValue()), getLogIcon(logRow)));
		rowData.add(LogEventDescription.getDescription("ServerClientLog", logRow.getEventId()));
		rowData.add(this.getValueForID(logRow.getOptDomainId()));
		rowData.add(this.getValueForID(logRow.getSiteId()));
		rowData.add(this.getValueForID(logRow.getServerId()));
		rowData.add(logRow.getOptHostName());
		rowData.add(logRow.getOptUserName());
		// This column is the user domain name from the record, not an ID resolved to a name.
		rowData.add(logRow.getOptDomainName());
		
		return rowData;
    }
	
	/**
	 * Fields by index: 0 event ID, 1 USN, 2 to 4 domain, site and server IDs, 5 timestamp, 6 agent
	 * ID, 7 to 9 host, user and user domain names. The agent ID is stored but not shown. At least
	 * ten entries are needed.
	 */
	@Override
	protected ServerClientLog getLog(String[] input) {
		ServerClientLog log = new ServerClientLog();
		log.setEventId (Integer.valueOf(input[0]));
		log.setUSN (Long.valueOf (input[1]));
		log.setOptDomainId(input[2]);
		log.setSiteId(input[3]);
		log.setServerId(input[4]);
		log.setTimeStamp (Long.valueOf (input[5]));
		log.setAgentId(input[6]);
		log.setOptHostName(input[7]);
		log.setOptUserName(input[8]);
		log.setOptDomainName(input[9]);
		
		return log;
	}
}
