/*
 * Turns server admin log records into rows of a log viewer table, built either from a Vector of
 * records or from an InputStream given to the base class. getLog parses one array of string fields
 * into a ServerAdminLog by position. initData turns a record into nine cells in columnNames order:
 * formatted time with an event icon, event and severity descriptions, domain, site and server
 * names resolved from IDs, admin name, description and error message. The stream constructor
 * passes the same array for both of its column arguments.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.ServerAdminLog;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogSeverityDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ErrorMsg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class ServerAdminLogAdapter extends LogAdapterBase<ServerAdminLog>
{

    /**
     * The order here must match the order in which initData adds cells.
     */
    private static final String[] columnNames = { TIME, EVENT_TYPE, DOMAIN_NAME, SITE_NAME, SERVER_NAME, SEVERITY, ADMIN_NAME, DESCRIPTION, ERROR_MSG };

     public ServerAdminLogAdapter (Vector<ServerAdminLog> serverAdminLogRows)
     {
         super (columnNames, serverAdminLogRows);
     }

    public ServerAdminLogAdapter (InputStream inputStream)
    {
        super (columnNames, columnNames, inputStream);
    }

    /**
     * Event ID 4097, 4098 and 4099 get the connect, error and disconnect icons, and any other ID
     * gets the config icon; a null ID gives no icon.
     */
    protected Icon getLogIcon (ServerAdminLog logRow)
    {
        ImageIcon icon = null;
        Integer eventIdObj = logRow.getEventId ();
        if (eventIdObj != null) {
            int eventId = eventIdObj.intValue ();
            switch (eventId) {
                case 4097:
                    icon = ConsoleMain.adminConnectIcon;
                    break;
                case 4098:
                    icon = ConsoleMain.adminErrorIcon;
                    break;
                case 4099:
                    icon = ConsoleMain.adminDisconnectIcon;
                    break;
                default:
                    icon = ConsoleMain.adminConfigIcon;
                    break;
            }
        }
        return icon;
    }

    @Override
    protected ArrayList<Object> initData (ServerAdminLog row)
    {
        ArrayList<Object> rowData = new ArrayList<Object> ();
        // The timestamp must not be null; it is shown as a formatted date together with the icon
        // in one label.
        rowData.add (new JLabelData (UIUtilities.formatDate (row.getTimeStamp ().longValue ()), getLogIcon (row)));
        rowData.add (LogEventDescription.getDescription ("ServerAdminLog", row.getEventId ()));
        rowData.add (this.getValueForID (row.getOptDomainId ()));
        rowData.add (this.getValueForID (row.getSiteId ()));
        rowData.add (this.getValueForID (row.getServerId ()));
        rowData.add (LogSeverityDescription.getDescription ("ServerAdminLog", row.getSeverity ()));
        rowData.add (row.getAdminName ());
        rowData.add (row.getOptEventDesc ());
        // A message ID with no message gives an empty string, so this cell is never null.
        String msg = ErrorMsg.getMessage (row.getOptMsgId ());

        if (msg == null)
            msg = "";
        rowData.add (msg);
        return rowData;
    }

    /**
     * Fields by index: 0 event ID, 1 USN, 2 to 4 domain, site and server IDs, 5 timestamp, 6
     * severity, 7 admin name, 8 description, 9 message ID, 10 error code, 11 stack trace. At least
     * twelve entries are needed, and each numeric field must parse, or valueOf throws
     * NumberFormatException.
     */
    @Override
    protected ServerAdminLog getLog (String[] input)
    {
        ServerAdminLog log = new ServerAdminLog ();
        log.setEventId (Integer.valueOf (input[0]));
        log.setUSN (Long.valueOf (input[1]));
        log.setOptDomainId (input[2]);
        log.setSiteId (input[3]);
        log.setServerId (input[4]);
        log.setTimeStamp (Long.valueOf (input[5]));
        log.setSeverity (Integer.valueOf (input[6]));
        log.setAdminName (input[7]);
        log.setOptEventDesc (input[8]);
        log.setOptMsgId (Integer.valueOf (input[9]));
        log.setOptErrorCode (Integer.valueOf (input[10]));
        log.setOptStackTrace (input[11]);
        return log;
    }
}
