package com.ralrora.scm.install.util;

import com.ralrora.scm.util.SafeSimpleDateFormat;

import java.util.Date;

/**
 * Writes a message of the installer and configuration wizard, with its time, to the wizard's
 * output (which the wizard's launcher keeps as its log).
 */
public class InstallationLogger
{
    /**
     * In this pattern kk counts hours from 1 to 24, so a minute past midnight prints as 24:01.
     */
    private static SafeSimpleDateFormat safeDateFormat = new SafeSimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    public static void log(String msg)
    {
        System.out.println(safeDateFormat.get().format(new Date()) + " " + msg);
    }
}
