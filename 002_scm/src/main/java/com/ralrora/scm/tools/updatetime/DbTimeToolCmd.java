/*
 * Command-line entry point. It prints the system time and the estimated database time, and offers
 * the whole-day gap between them as the default. The first argument can override that day count.
 * DbTimeTool.updateTime runs only when the disablelog property is set or the server check reports
 * the server is not running.
 */
package com.ralrora.scm.tools.updatetime;

import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.tools.SepmTool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DbTimeToolCmd extends SepmTool
{
    public static void main(String[] args)
    {
        new DbTimeToolCmd();
        System.out.println("*****************DB TIME TOOL*****************");
        System.out.println("This tool will adjust all dates in the event and metadatatables by a given amount, to bring them up to the current time.");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSS z");

        SimpleProgressDlg dlg = new SimpleProgressDlg(null, null, null, false);



        Date sysTime = DbTimeTool.currentDate;
        Date dbTime = new Date();

        try {
            dbTime = DbTimeTool.getdbTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("System Time:" + dateFormat.format(sysTime));
        System.out.println("Database Time:" + dateFormat.format(dbTime));
        // A system clock ten and a half days ahead of the database gives 10; a database ahead of
        // the system gives a negative count.
        long delta = (sysTime.getTime()-dbTime.getTime())/1000/60/60/24;
        System.out.println("Default Days to Add:" + Long.toString(delta));

        if (args.length != 0) {
            // The argument is in days; non-numeric text throws NumberFormatException.
            delta = Long.parseLong(args[0]);
        }

        // Boolean.getBoolean reads a system property, so -Ddisablelog=true skips the
        // running-server check.
        if (!Boolean.getBoolean("disablelog") && UpdateTimeFrame.isServerRunning() ) {
            System.out.println("The management server is currently running.\n\nStop the Symantec Protection Center service.");
        } else {
            System.out.println("Actual Days Added:" + delta);
            // For example, 5 days become 432,000,000 ms.
            DbTimeTool.updateTime(delta*3600*24*1000, dlg); //convert days into ms.
        }
        System.exit(0);
    }
}
