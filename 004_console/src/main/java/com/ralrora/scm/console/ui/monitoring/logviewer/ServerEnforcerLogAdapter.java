/*
 * Turns server enforcer log records, from a Vector or an InputStream, into rows of five cells.
 * Each row holds the formatted time with an icon, the event description, and the enforcer, site
 * and server names resolved from their IDs. getLog parses an array of string fields into a
 * ServerEnforcerLog by position.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.ServerEnforcerLog;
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
public class ServerEnforcerLogAdapter extends LogAdapterBase<ServerEnforcerLog>
{
	
	/**
	 * Must match the order in which initData adds cells.
	 */
	private static final String[] columnNames = { TIME, EVENT_TYPE, ENFORCER_NAME, SITE_NAME, SERVER_NAME };
	
	public ServerEnforcerLogAdapter (Vector<ServerEnforcerLog> serverEnforcerLogRows)
	{
	    super (columnNames, serverEnforcerLogRows);
	}

	public ServerEnforcerLogAdapter (InputStream inputStream)
    {
        super (columnNames, columnNames, inputStream);
    }

	/**
	 * Events 5, 7, 9 and 12 share the download icon, 1 gets the auth icon and 2 the error icon.
	 * Any other ID, or a null ID, gives no icon.
	 */
	protected Icon getLogIcon (ServerEnforcerLog logRow)
	{
		ImageIcon icon = null;
		Integer eventIdObj = logRow.getEventId();
		if (eventIdObj != null) {
			int eventId = eventIdObj.intValue(); 
			switch (eventId) {
				case 5:
				case 7:
				case 9:
				case 12:
					icon = ConsoleMain.enforcerActivityDownpolIcon;
					break;
				case 1:
					icon = ConsoleMain.enforcerActivityAuthIcon;
					break;
				case 2:
					icon = ConsoleMain.enforcerActivityErrorIcon;
					break;
			}
		}
		return icon;
	}
	
	@Override
    protected ArrayList<Object> initData(ServerEnforcerLog logRow)
    {
		ArrayList<Object> rowData = new ArrayList<Object>();
		
		// The timestamp must not be null.
		rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getTimeStamp().longValue()), getLogIcon(logRow)));
		rowData.add(LogEventDescription.getDescription("ServerEnforcerLog", logRow.getEventId()));
		rowData.add(this.getValueForID(logRow.getEnforcerId()));
		rowData.add(this.getValueForID(logRow.getSiteId()));
		rowData.add(this.getValueForID(logRow.getServerId()));
		
		return rowData;
    }
	
	/**
	 * This format has no domain field: site and server IDs are at 2 and 3, the timestamp at 4 and
	 * the enforcer ID at 5, so at least six entries are needed. Numeric fields must parse, or
	 * NumberFormatException is thrown.
	 */
	@Override
	protected ServerEnforcerLog getLog(String[] input) {
		ServerEnforcerLog log = new ServerEnforcerLog();
		log.setEventId(Integer.valueOf(input[0]));
		log.setUSN(Long.valueOf(input[1]));
		log.setSiteId(input[2]);
		log.setServerId(input[3]);
		log.setTimeStamp(Long.valueOf(input[4]));
		log.setEnforcerId(input[5]);
		
		return log;
	}
}
