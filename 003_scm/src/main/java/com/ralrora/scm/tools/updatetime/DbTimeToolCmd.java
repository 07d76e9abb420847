/*
 * Command-line entry point that prints the whole-day gap between the tool's start time and the
 * database's estimated time, lets the first argument override that day count, and runs the update
 * only when the disablelog system property is true or the server is reported as not running.
 */
package com.ralrora.scm.tools.updatetime;

import com.ralrora.scm.common.ui.SimpleProgressDlg;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DbTimeToolCmd {

	public static void main(String[] args) {
		System.out.println("*****************DB TIME TOOL*****************");
		System.out.println("This tool will adjust all dates in the event and metadatatables by a given amount, to bring them up to the current time.");
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSS z");
		// Needed because updateTime calls setProgressMessage on it without a null check.
		SimpleProgressDlg dlg=new SimpleProgressDlg(null,null,null,false);
		Date sysTime = DbTimeTool.currentDate;
		Date dbTime = new Date();
		long delta;
		try {
			dbTime = DbTimeTool.getdbTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("System Time:" + dateFormat.format(sysTime));
		System.out.println("Database Time:" + dateFormat.format(dbTime));
		
		// Truncates to whole days; a system time 10 days and 5 hours after the database time gives
		// 10.
		delta = (sysTime.getTime() - dbTime.getTime()) / 1000 / 60 / 60 / 24;
		System.out.println("Default Days to Add:" + Long.toString(delta));

		// The argument overrides the default day count; both are converted to milliseconds for
		// the update, so 3 becomes 259200000.
		if (args.length != 0) {
			delta = Long.parseLong(args[0]);
		}

		// Boolean.getBoolean reads a JVM system property, so -Ddisablelog=true skips the
		// running-server check.
		if (Boolean.getBoolean("disablelog") || !UpdateTimeFrame.isServerRunning()) { 
		System.out.println("Actual Days Added:"+delta);
		DbTimeTool.updateTime(delta * 86400 * 1000, dlg);}	
			else			
				System.out.println("The management server is currently running.\n\nStop the Symantec Protection Center service."); 
	
		System.exit(0);
	}
}
