/*
 * Provides the shared file output for the report tools. initReporter opens a UTF-8 file, report()
 * writes one line and may also log it, and closeReporter() closes the file. The writer is a single
 * static field, so each initReporter call replaces it, and reports must run one after another.
 */
package com.ralrora.scm.tools.generic.report;

import com.ralrora.scm.tools.SepmTool;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Level;

public class Report extends SepmTool
{
    /**
     * While this is null, report() only logs and writes nothing to a file.
     */
    private static BufferedWriter reporter = null;

    protected static void initReporter(String reportName) throws IOException
    {
        try {
            // An existing file is overwritten; if opening fails, the error is printed and the
            // previous writer, possibly null, stays in place.
            FileOutputStream fos = new FileOutputStream(reportName);
            reporter = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    protected static void closeReporter()
    {
        if (reporter != null) {
            try {
                reporter.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    protected static void report(String message, boolean needLog)
    {
        if (needLog) {
            logger.log(Level.INFO, message);
        }

        if (reporter != null) {
            try {
                reporter.write(message);
                reporter.newLine();
                // Flushing after every line keeps the file complete up to the last message even if
                // the tool exits early.
                reporter.flush();
            } catch (IOException ex) {
                System.err.print("Error occurred in writing to report.");
                ex.printStackTrace();
            }
        }
    }
}
