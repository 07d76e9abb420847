/*
 * Imports a text log of enforcer client records. process reads the file line by line, parses each
 * line with one reused ParseEnforcerClientRecord and queues it for insert through
 * EnforcerClientTableHandler inside a single batch. The batch size passed to startBatch is
 * estimated from the file length and a running average record size. That average and its record
 * counts live in static fields and a static Properties object, so all instances share them. They
 * are loaded from etc/nacLog.properties under the server home when the first instance is built,
 * and are written back once enough records have been seen in the session.
 */
package com.ralrora.scm.server.logreader.nac;

import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Processes and stores Enforcer Client Alert audit records.
 */
public final class LogHandler implements ILogHandler {
    /**
     * Bytes per record assumed when the property file holds no average.
     */
    private static final int DEFAULT_AVGLOGRECSIZE = 600;
    private int avgLogRecSize = LogHandler.DEFAULT_AVGLOGRECSIZE;

    /**
     * Class to handle inserting Enforcer Client records into the database.
     */
    private EnforcerClientTableHandler m_ecth = null;

    /**
     * One ParseEnforcerClientRecord object reused for every parsed line.
     */
    private final ParseEnforcerClientRecord m_pecr = new ParseEnforcerClientRecord();

    /**
     * Debug counter
     */
    private int m_counter = 0;

    /**
     * Database connection used by this object.
     */
    private Connection m_conn = null;

    private String m_cfg_perfTroubleshoot = "0";

    /**
     * More than this many records in the session folds the session into the stored totals and
     * saves the file.
     */
    private static final int MAX_RECS = 100;
    /**
     * Upper bound on the stored total count, so past records never weigh more in the average than
     * 1,000,000 records would.
     */
    private static final int MAX_ACCUMULATED_RECS = 1000000;
    private static Properties prop;
    private static final String AVG_LOG_REC_SIZE = "scm.log.avg.log.rec.size";
    private static final String TOTAL_PROCESSED_RECS = "scm.log.total.processed.recs";

    private static void setSession_preocessedrecs(final float session_preocessedrecs) {
        LogHandler.session_preocessedrecs = session_preocessedrecs;
    }

    private static void setPrev_total_preocessedrecs(final float prev_total_preocessedrecs) {
        LogHandler.prev_total_preocessedrecs = prev_total_preocessedrecs;
    }

    private static void setPrev_avg_length(final int prev_avg_length) {
        LogHandler.prev_avg_length = prev_avg_length;
    }

    private static void setToal_recs_length(final long toal_recs_length) {
        LogHandler.toal_recs_length = toal_recs_length;
    }

    private static float session_preocessedrecs = 0;
    /**
     * Count and average size carried over from earlier sessions, taken from the property file or
     * from the last save.
     */
    private static float prev_total_preocessedrecs = 0;
    private static int prev_avg_length = 0;
    private static long toal_recs_length = 0;

    /**
     * Resets the shared statistics and drops the loaded properties, so the next LogHandler
     * constructor reloads them from disk.
     */
    public static void clear() {
        session_preocessedrecs = 0;
        prev_total_preocessedrecs = 0;
        prev_avg_length = 0;
        toal_recs_length = 0;
        prop = null;
    }

    /**
     * Creates a new LogHandler instance.
     */
    public LogHandler(final Connection conn) {
        m_conn = conn;
        m_ecth = new EnforcerClientTableHandler(conn);
        m_cfg_perfTroubleshoot = ScmProperties.get("scm.perf.troubleshoot", "0");
        // Properties are loaded only once for all instances; later instances reuse the shared
        // object.
        if (LogHandler.prop == null) {
            this.loadProp();
        }
    }

    /**
     * Recycles database resources owned by this object.
     */
    @Override
    public void close() {
        m_ecth.close();
    }

    /**
     * Does nothing.
     */
    @Override
    public void flush() {
    }

    /**
     * Opens the log file and parses its contents, storing the records in the
     * database.
     */
    @Override
    public void process(final File file, final int logType) throws Throwable {
        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null");
        }

        FileInputStream fis = null;
        BufferedReader in = null;

        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File doesn't exist");
        }
        try {
            long lLength = file.length();
            // Reads the stored average from the shared properties, with 600 as the fallback.
            this.avgLogRecSize = this.getAvgLogRecSize();
            long lRecords = 0;
            int recs = 0;
            // The estimate is the file length divided by the average, rounded up: 1500 bytes at
            // 600 per record gives 2 with a remainder of 300, so 3.
            if (this.avgLogRecSize > 0) {
                lRecords = lLength / this.avgLogRecSize;
            }
            if (lLength % this.avgLogRecSize != 0) {
                lRecords++;
            }

            ServerLogger.log(Level.INFO, "Estimated Log recs: " + lRecords);
            m_ecth.startBatch((int)lRecords);
            fis = new FileInputStream(file);
            in = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            String line = null;
            // Reading stops at end of file or at the first empty line, so no line after an empty
            // one is imported.
            while (((line = in.readLine()) != null) && (line.length() != 0)) {
                try {
                    m_pecr.parseLogRecord(line);
                    long t1 = System.currentTimeMillis();
                    this.importline();
                    long t2 = System.currentTimeMillis();
                    if (ServerLogger.getLogLevel().intValue() == Level.FINEST.intValue()) {
                        ServerLogger.debugThread(Level.FINEST, "Overall time (ms) to insert P2P record(s): " + (t2 - t1));
                    }
                    recs++;
                } catch (IllegalArgumentException iae) {
                    ServerLogger.log(Level.WARNING, "Error during Enforcer record processing: " + iae.toString());
                } catch (ParseException pe) {
                    ServerLogger.log(Level.WARNING, "Error during Enforcer record processing: " + pe.toString());
                }
            }
            // Reached only when the loop finishes, so a failure during an insert skips endBatch.
            m_ecth.endBatch();
            // Statistics change only when at least one record was imported, which also keeps the
            // division by recs below from dividing by zero.
            if ((lLength > 0) && (recs > 0)) {
// 				store the current batch
                LogHandler.setSession_preocessedrecs((LogHandler.session_preocessedrecs + recs));
                LogHandler.setToal_recs_length((LogHandler.toal_recs_length + lLength));

                // Weighs the stored average by the stored count and this file's average by the
                // session count. Example: a stored 600 over 900 records, then a first file of
                // 60000 bytes with 120 records gives 500; the total is 1020, so 600*900/1020 +
                // 500*120/1020 is about 588.
                final float currentAvgLength = (float)lLength / recs;
                final float totalRecs = LogHandler.prev_total_preocessedrecs + LogHandler.session_preocessedrecs;
                final int avgLength = (int)(LogHandler.prev_avg_length * (LogHandler.prev_total_preocessedrecs / totalRecs)
                        + currentAvgLength * LogHandler.session_preocessedrecs / totalRecs);
                // Only the in-memory property changes here; the file is written further down.
                this.setAvgLogRecSize(avgLength);

                ServerLogger.log(Level.INFO, "Current Avg Length: " + currentAvgLength);
                ServerLogger.log(Level.INFO, "Current Size: " + lLength);
                ServerLogger.log(Level.INFO, "Current Recs: " + recs);
                ServerLogger.log(Level.INFO, "AVG Length: " + avgLength);
                ServerLogger.log(Level.INFO, "Session Processed Recs: " + LogHandler.session_preocessedrecs);
                ServerLogger.log(Level.INFO, "Total Processed Recs: " + totalRecs);

                // In the example, 120 session records is over 100, so 1020 becomes the stored
                // count and 588 the stored average, the session restarts at 0, and both values are
                // saved.
                if (LogHandler.session_preocessedrecs > LogHandler.MAX_RECS) {
                    if (totalRecs > LogHandler.MAX_ACCUMULATED_RECS) {
                        LogHandler.setPrev_total_preocessedrecs(LogHandler.MAX_ACCUMULATED_RECS);
                    } else {
                        LogHandler.setPrev_total_preocessedrecs(totalRecs);
                    }
                    LogHandler.setPrev_avg_length(avgLength);

                    // Reset
                    LogHandler.setSession_preocessedrecs(0);
                    LogHandler.setToal_recs_length(0);

                    this.saveProp(avgLength, (int)LogHandler.prev_total_preocessedrecs);
                    ServerLogger.log(Level.INFO, "Saved the log.properties");
                }
            }
        } catch (IOException ioe) {
            // I/O failures while reading get their own error code; anything else, including
            // database errors from the handler, is reported as a datastore error with the cause
            // attached.
            final ServerException se = new ServerException(-1996423168, 135);
            se.setRootCause(ioe);
            throw se;
        } catch (Throwable t) {
            final ServerException se = new ServerException(ErrorCode.DATASTORE_ERROR, 58);
            se.setRootCause(t);
            throw se;
        } finally {
            // Closes the reader and the stream whether or not processing failed.
            IOUtilities.closeReader(in);
            IOUtilities.closeInputStream(fis);

            if ("1".equals(this.m_cfg_perfTroubleshoot)) {
                ServerLogger.debugThread(Level.WARNING, "Records processed: " + this.m_counter);
            }
        }
    }

    /**
     * Inserts the record just parsed into m_pecr; m_counter counts imports over the life of this
     * instance.
     */
    private void importline() throws Throwable {
        m_ecth.insertBatch(m_pecr);
        this.m_counter++;
    }

    /**
     * Read from the shared properties on each call, so an average set by any instance is seen by
     * all of them.
     */
    public int getAvgLogRecSize() {
        return Integer.parseInt(LogHandler.prop.getProperty(LogHandler.AVG_LOG_REC_SIZE, "" + LogHandler.DEFAULT_AVGLOGRECSIZE));
    }

    /**
     * Changes only the in-memory value; saveProp is what writes the file.
     */
    public void setAvgLogRecSize(final int avgLength) {
        LogHandler.prop.setProperty(LogHandler.AVG_LOG_REC_SIZE, "" + avgLength);
    }

    public void loadProp() {
        InputStream is = null;
        try {
            // A fresh empty Properties is installed before the file is opened, so if the file is
            // missing getAvgLogRecSize returns 600 and the stored count and average keep their
            // previous values.
            setProperties(new Properties());
            is = new BufferedInputStream(
                    new FileInputStream(ScmProperties.getServerHome() + File.separator + "etc" + File.separator + "nacLog.properties"));
            LogHandler.prop.load(is);
            // Absent keys give 0, so with no history the first file's average takes full weight.
            LogHandler.setPrev_avg_length(Integer.parseInt(LogHandler.prop.getProperty(LogHandler.AVG_LOG_REC_SIZE, "0")));
            LogHandler.setPrev_total_preocessedrecs(
                    Integer.parseInt(LogHandler.prop.getProperty(LogHandler.TOTAL_PROCESSED_RECS, "0")));
        } catch (FileNotFoundException fnfe) {
            ServerLogger.log(Level.WARNING, "Log property file does not exist.");
        } catch (IOException ioe) {
            ServerLogger.log(Level.WARNING, "Failed to load Log properties from property file.");
        } finally {
            IOUtilities.closeInputStream(is);
        }
    }

    /**
     * Writes both values into the shared properties and stores the whole set to
     * etc/nacLog.properties, replacing the file; any failure is only logged.
     */
    public void saveProp(final int avgLength, final int totalRecs) {
        OutputStream os = null;

        try {
            os = new BufferedOutputStream(
                    new FileOutputStream(ScmProperties.getServerHome() + File.separator + "etc" + File.separator + "nacLog.properties"));
            LogHandler.prop.setProperty(LogHandler.AVG_LOG_REC_SIZE, "" + avgLength);
            LogHandler.prop.setProperty(LogHandler.TOTAL_PROCESSED_RECS, "" + totalRecs);
            LogHandler.prop.store(os, null);
            os.flush();
        } catch (final Exception ex) {
            ServerLogger.log(Level.WARNING, "Failed to save Log properties file." + ex);
        } finally {
            IOUtilities.closeOutputStream(os);
        }
    }

    private static void setProperties(final Properties p) {
        LogHandler.prop = p;
    }
}
