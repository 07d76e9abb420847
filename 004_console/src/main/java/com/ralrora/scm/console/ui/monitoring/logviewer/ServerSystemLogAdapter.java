/*
 * Turns server system log records into seven-cell table rows for the log viewer. Records arrive
 * either as a ready Vector or as an input stream, and getLog builds one record from eleven text
 * fields in a fixed order. initData then fills the cells in the same order as columnNames, using
 * getLogIcon to put a severity icon beside the timestamp.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.table.ServerSystemLog;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogSeverityDescription;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ErrorMsg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ServerSystemLogAdapter extends LogAdapterBase<ServerSystemLog> {

	/**
	 * The order here must match the order in which initData adds cells, because each row is a
	 * plain list read by position.
	 */
	private static final String[] columnNames = { TIME, EVENT_TYPE, SITE_NAME,
			SERVER_NAME, SEVERITY, DESCRIPTION, ERROR_MSG };

	public ServerSystemLogAdapter(Vector<ServerSystemLog> serverSystemLogRows) {
		super(columnNames, serverSystemLogRows);
	}

	/**
	 * Rows come from the stream rather than from a given Vector; getLog is the hook that turns one
	 * field array into a ServerSystemLog.
	 */
	public ServerSystemLogAdapter(InputStream inFile) {
		super(columnNames, columnNames, inFile);
	}

	/**
	 * Compares the stored severity with java.util.logging.Level integer values: SEVERE gets the
	 * error icon, WARNING the warning icon, and INFO, CONFIG, FINE, FINER and FINEST all get the
	 * info icon. A null severity or any other value, such as a custom level, gives a null icon.
	 */
	protected Icon getLogIcon(ServerSystemLog logRow) {
		ImageIcon icon = null;
		Integer severityObj = logRow.getSeverity();
		if (severityObj != null) {
			int severity = severityObj.intValue();
			if (severity == Level.SEVERE.intValue()) {
				icon = ConsoleMain.systemErrorIcon;
			} else if (severity == Level.WARNING.intValue()) {
				icon = ConsoleMain.systemWarningIcon;
			} else if (severity == Level.INFO.intValue()) {
				icon = ConsoleMain.systemInfoIcon;
			} else if (severity == Level.CONFIG.intValue()) {
				icon = ConsoleMain.systemInfoIcon;
			} else if (severity == Level.FINE.intValue()) {
				icon = ConsoleMain.systemInfoIcon;
			} else if (severity == Level.FINER.intValue()) {
				icon = ConsoleMain.systemInfoIcon;
			} else if (severity == Level.FINEST.intValue()) {
				icon = ConsoleMain.systemInfoIcon;
			}
		}
		return icon;
	}

	protected ArrayList<Object> initData(ServerSystemLog logRow) {
		ArrayList<Object> logRowData = new ArrayList<Object>();
		// The timestamp is unboxed with longValue, so every row needs a non-null timestamp before
		// it can be shown.
		logRowData.add(new JLabelData(UIUtilities.formatDate(logRow
				.getTimeStamp().longValue()), getLogIcon(logRow)));
		logRowData.add(LogEventDescription.getDescription(
				ServerSystemLog.class.getSimpleName(), logRow.getEventId()));
		logRowData.add(getValueForID(logRow.getSiteId()));
		logRowData.add(getValueForID(logRow.getServerId()));
		logRowData.add(LogSeverityDescription.getDescription(
				ServerSystemLog.class.getSimpleName(), logRow.getSeverity()));
		logRowData.add(logRow.getOptEventDesc());
		// A message id with no message would give null, so it becomes an empty string and the cell
		// shows blank.
		String msg = ErrorMsg.getMessage(logRow.getOptMsgId());
		if (msg == null) {
			msg = "";
		}
		logRowData.add(msg);
		return logRowData;
	}

	/**
	 * Needs at least eleven fields in this fixed order. A non-numeric value in a numeric field
	 * throws NumberFormatException, and a shorter array throws ArrayIndexOutOfBoundsException.
	 * USN, domain id, error code and stack trace are stored on the record, but initData does not
	 * show them.
	 */
	protected ServerSystemLog getLog(String[] input) {
		ServerSystemLog log = new ServerSystemLog();
		log.setEventId(Integer.valueOf(input[0]));
		log.setUSN(Long.valueOf(input[1]));
		log.setOptDomainId(input[2]);
		log.setSiteId(input[3]);
		log.setServerId(input[4]);
		log.setTimeStamp(Long.valueOf(input[5]));
		log.setSeverity(Integer.valueOf(input[6]));
		log.setOptEventDesc(input[7]);
		log.setOptMsgId(Integer.valueOf(input[8]));
		log.setOptErrorCode(Integer.valueOf(input[9]));
		log.setOptStackTrace(input[10]);
		return log;
	}

}
