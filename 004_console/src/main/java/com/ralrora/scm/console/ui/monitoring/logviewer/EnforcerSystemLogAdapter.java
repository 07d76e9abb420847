/*
 * Turns enforcer system-log records into seven-column table rows. The time cell carries an icon
 * picked from the record's severity, and event and severity codes are shown through description
 * lookups. Rows come either from a Vector handed to LogAdapterBase or, for export, from positional
 * text fields that getLog parses back into a record.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.EnforcerSystemLog;
import com.ralrora.scm.common.log.LogEnforcerTypeDescription;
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

public class EnforcerSystemLogAdapter extends LogAdapterBase<EnforcerSystemLog> {

    /**
     * Seven names, in the same order as the seven values initData adds.
     */
    private static final String[] columnNames =
    {
        TIME, EVENT_TYPE, ENFORCER_NAME,  ENFORCER_TYPE, SITE_NAME, SEVERITY, DESCRIPTION
    };

    public EnforcerSystemLogAdapter(final Vector<EnforcerSystemLog> enforcerSystemLogRows) {
        super(columnNames, enforcerSystemLogRows);
    }

    public EnforcerSystemLogAdapter(final InputStream inputStream) {
        super(columnNames, columnNames, inputStream);
    }

    /**
     * Severity 0 to 3 maps to the info, warning, error and fatal icons; a null severity or any
     * other value gives a null icon.
     */
    protected Icon getLogIcon(final EnforcerSystemLog logRow) {

        ImageIcon icon = null;

        Integer severityObj = logRow.getSeverity();
        if (severityObj != null) {
            int severity = severityObj.intValue();

            switch (severity) {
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
                default:
                    // ignore
            }
        }

        return icon;
    }

    @Override
    protected ArrayList<Object> initData(EnforcerSystemLog logRow) {

        ArrayList<Object> rowData = new ArrayList<Object>();

        rowData.add(new JLabelData(UIUtilities.formatDate(logRow.getEventTime()),
                        getLogIcon(logRow)));
        // Event Type
        rowData.add(LogEventDescription.getDescription("EnforcerSystemLog", logRow.getOptEventId()));

        // Enforcer Name
        rowData.add(this.getValueForID(logRow.getEnforcerId()));

        // Enforcer Type
        rowData.add(LogEnforcerTypeDescription.getDescription(logRow.getEnforcerType()));

        // site name
        rowData.add(this.getValueForID(logRow.getSiteId()));

        // Severity
        rowData.add(LogSeverityDescription.getDescription("EnforcerSystemLog", logRow.getSeverity()));

        rowData.add(logRow.getOptEventDesc());

        return rowData;
    }

    /**
     * The layout has nine positional fields and no domain id. Each index here differs from the
     * client and traffic layouts after input[0], so the field order must match this record type's
     * export. Missing fields or non-numeric values throw, and getExportLogData catches the
     * exception.
     */
    @Override
    protected EnforcerSystemLog getLog(final String[] input) {

    	EnforcerSystemLog log = new EnforcerSystemLog();

        log.setUSN(Long.valueOf(input[0]));

        log.setSiteId(input[1]);

        log.setTimeStamp(Long.valueOf(input[2]));

        log.setOptEventId(Integer.valueOf(input[3]));

        log.setEventTime(Long.valueOf(input[4]));

        log.setEnforcerId(input[5]);

        log.setEnforcerType(Integer.valueOf(input[6]));

        log.setSeverity(Integer.valueOf(input[7]));

        log.setOptEventDesc(input[8]);

        return log;
    }


}
