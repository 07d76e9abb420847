/*
 * Turns enforcer client-activity log records into table rows for the log viewer. Records arrive in
 * one of two ways. A ready Vector is converted through initData when LogAdapterBase is built. An
 * export stream is instead read row by row, with getLog rebuilding each record from positional
 * text fields before initData formats it. getLogIcon picks the icon shown beside the time in the
 * first cell.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.EnforcerClientLog;
import com.ralrora.scm.common.log.LogEnforcerTypeDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EnforcerClientLogAdapter extends LogAdapterBase<EnforcerClientLog> {

    /**
     * The order must match the values initData adds, because getValueAt reads cells by column
     * index; both hold ten entries, and this one array is passed for both view types.
     */
    private static final String[] columnNames =
    {
        TIME, ENFORCER_NAME, ENFORCER_TYPE, SITE_NAME,
        CLIENT_NAME, DESCRIPTION, ACTION_NAME, REMOTE_MAC, REMOTE_INFO, EXTENDED_INFO
    };

    public EnforcerClientLogAdapter(final Vector<EnforcerClientLog> enforcerClientLogRows) {
        super(columnNames, enforcerClientLogRows);
    }

    public EnforcerClientLogAdapter(final InputStream inputStream) {
        super(columnNames, columnNames, inputStream);
    }

    /**
     * The action text is compared without regard to case, so "rejected" and "REJECTED" both pick
     * the reject icon; a null action or any text other than the five listed leaves the icon null.
     */
    protected Icon getLogIcon(final EnforcerClientLog logRow) {

        ImageIcon icon = null;
        
        // get String for action field
        String action = logRow.getOptAction();
        
        if ("Authenticated".equalsIgnoreCase(action)) {
            icon = ConsoleMain.enforcerClactivityAuthIcon;
        } else if ("Rejected".equalsIgnoreCase(action)) {
            icon = ConsoleMain.enforcerClactivityRejectIcon;
        } else if ("Disconnected".equalsIgnoreCase(action)) {
            icon = ConsoleMain.enforcerClactivityDisconnIcon;
        } else if ("Passed".equalsIgnoreCase(action)) {
            icon = ConsoleMain.enforcerClactivityPassedIcon;
        } else if ("Failed".equalsIgnoreCase(action)) {
            icon = ConsoleMain.enforcerClactivityFailedIcon;
        }

        return icon;
    }

    @Override
    protected ArrayList<Object> initData(EnforcerClientLog logRow) {

        ArrayList<Object> rowData = new ArrayList<Object>();

        // The first cell pairs the formatted event time with the action icon, so the icon shows in
        // the time column.
        rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getEventTime()),
                        getLogIcon(logRow)));
        
        // Enforcer Name
        rowData.add(this.getValueForID(logRow.getEnforcerId()));

        // Enforcer Type
        rowData.add(LogEnforcerTypeDescription.getDescription(logRow.getEnforcerType()));

        // site name
        rowData.add(this.getValueForID(logRow.getSiteId()));
        
        // client name
        rowData.add(logRow.getOptRemoteHost());

        rowData.add(logRow.getOptEventDesc());

        // The action string is shown as stored, with no code-to-text lookup.
        rowData.add(logRow.getOptAction());

        // mac address
        rowData.add(logRow.getOptRemoteHostMac());

        // remote host info
        rowData.add(logRow.getOptRemoteHostInfo());

        // extended info
        rowData.add(logRow.getOptExtendedInfo());

        return rowData;
    }

    /**
     * The input layout has sixteen positional fields, input[0] to input[15]. A shorter array
     * throws ArrayIndexOutOfBoundsException, and a non-numeric value where a Long or Integer is
     * parsed throws NumberFormatException. getExportLogData catches both and tries joining lines.
     */
    @Override
    protected EnforcerClientLog getLog(final String[] input) {

        EnforcerClientLog log = new EnforcerClientLog();

        log.setUSN(Long.valueOf(input[0]));

        log.setDomainId(input[1]);

        log.setSiteId(input[2]);

        log.setTimeStamp(Long.valueOf(input[3]));

        log.setEventId(Integer.valueOf(input[4]));

        log.setEventTime(Long.valueOf(input[5]));

        log.setEnforcerId(input[6]);

        log.setEnforcerType(Integer.valueOf(input[7]));

        log.setOptClientId(input[8]);

        log.setOptRemoteHost(input[9]);

        log.setOptAction(input[10]);

        log.setPeriod(Integer.valueOf(input[11]));

        log.setOptEventDesc(input[12]);

        log.setOptRemoteHostMac(input[13]);

        log.setOptRemoteHostInfo(input[14]);

        log.setOptExtendedInfo(input[15]);

        return log;
    }
}
