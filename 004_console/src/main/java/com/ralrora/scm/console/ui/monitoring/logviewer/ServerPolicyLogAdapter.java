/*
 * Turns server policy log records, from a Vector or an InputStream, into rows of eight cells. Each
 * row holds the formatted time with an event icon, the event description, and the object, domain,
 * site, server and admin names resolved from IDs, then the event description text. getLog parses
 * an array of string fields into a ServerPolicyLog by position.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.ServerPolicyLog;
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
public class ServerPolicyLogAdapter extends LogAdapterBase<ServerPolicyLog>
{
	
	/**
	 * Must match the order in which initData adds cells.
	 */
	private static final String[] columnNames = { TIME, EVENT_TYPE, POLICY_NAME, DOMAIN_NAME, SITE_NAME, SERVER_NAME, ADMIN_NAME, DESCRIPTION };
	
	public ServerPolicyLogAdapter (Vector<ServerPolicyLog> serverPolicyLogRows)
	{
	    super (columnNames, serverPolicyLogRows);
	}

	public ServerPolicyLogAdapter (InputStream inputStream)
    {
        super (columnNames, columnNames, inputStream);
    }

	/**
	 * Event IDs 0, 1 and 2 get the add, delete and edit icons; any other ID, or a null ID, gives
	 * no icon.
	 */
	protected Icon getLogIcon (ServerPolicyLog logRow)
	{
		ImageIcon icon = null;
		Integer eventIdObj = logRow.getEventId();
		if (eventIdObj != null) {
			int eventId = eventIdObj.intValue(); 
			switch (eventId) {
				case 0:
					icon = ConsoleMain.policyAddIcon;
					break;
				case 1:
					icon = ConsoleMain.policyDeleteIcon;
					break;
				case 2:
					icon = ConsoleMain.policyEditIcon;
					break;
			}
		}
		return icon;
	}
	
	@Override
    protected ArrayList<Object> initData(ServerPolicyLog logRow)
    {
		ArrayList<Object> rowData = new ArrayList<Object>();
		
		rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getTimeStamp().longValue()), getLogIcon(logRow)));
		rowData.add(LogEventDescription.getDescription("ServerPolicyLog", logRow.getEventId()));
		// The policy and admin columns both come from IDs passed through getValueForID, so they
		// show names rather than raw IDs.
		rowData.add(this.getValueForID(logRow.getObjectId()));
		rowData.add(this.getValueForID(logRow.getOptDomainId()));
		rowData.add(this.getValueForID(logRow.getSiteId()));
		rowData.add(this.getValueForID(logRow.getServerId()));
		rowData.add(this.getValueForID(logRow.getAdminId()));
		rowData.add(logRow.getOptEventDesc());
		
		return rowData;
    }

	/**
	 * Fields by index: 0 event ID, 1 USN, 2 to 4 domain, site and server IDs, 5 timestamp, 6
	 * object ID, 7 admin ID, 8 description. At least nine entries are needed, and numeric fields
	 * must parse.
	 */
	@Override
	protected ServerPolicyLog getLog(String[] input) {
		ServerPolicyLog log = new ServerPolicyLog();
		log.setEventId (Integer.valueOf(input[0]));
		log.setUSN (Long.valueOf (input[1]));
		log.setOptDomainId(input[2]);
		log.setSiteId(input[3]);
		log.setServerId(input[4]);
		log.setTimeStamp (Long.valueOf (input[5]));
		log.setObjectId(input[6]);
		log.setAdminId(input[7]);
		log.setOptEventDesc(input[8]);
		
		return log;
	}
}
