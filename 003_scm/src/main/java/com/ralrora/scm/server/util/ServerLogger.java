/*
 * Sets up and fronts the server's logging through static state and static methods only. Loading
 * the class reads conf.properties under catalina.home. Unless the run is an installation or
 * upgrade, it then attaches a database handler to the db logger and size-rotated file handlers to
 * the main, stdout, performance, db-connection and web-service loggers, and redirects System.out
 * and System.err into the stdout logger. LogRecord and system-event methods write to the database
 * logger and may raise a replication-failure ping. Throwable methods write to the file log and,
 * unless the cause is SQL or metadata related or shutdown is flagged, to the database. Per-thread
 * debug methods pick a log file from the thread name, using loggers that are created lazily and
 * cached under a read-write lock.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.consolemanager.requesthandler.StatPingHandler;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.statping.ServerTaskHits;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.util.exception.LoginException;
import com.ralrora.scm.server.util.logging.DbLogHandler;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.OutputStreamLogger;
import com.ralrora.scm.util.SafeSimpleDateFormat;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * All members are static, and loading the class performs the whole setup, so any failure there
 * makes the class itself unusable.
 */
public class ServerLogger
{
    /**
     * Number of rotated files kept for the performance log, used instead of scm.log.logcount.
     */
    private static final int MAX_LOGFILE_COUNT_FOR_REGISTRATION = 2;
    /**
     * Number of rotated files kept for both the db-connection and web-service log sets.
     */
    private static final int MAX_LOGFILE_COUNT_FOR_DBCONNECTION = 2;
    
    private static final String CHARSET = "UTF-8";
    /**
     * Root for both the conf file and the logs directory, read once at class load; if the property
     * is unset, the concatenated paths begin with the text "null".
     */
    private static final String SERVER_HOME = System.getProperty("catalina.home");
    /**
     * Pattern used by formatDate: month/day/year, 24-hour time, then the zone after a comma.
     */
    private static final SafeSimpleDateFormat defaultSafeFormat = new SafeSimpleDateFormat("MM/dd/yyyy HH:mm:ss, z");
    /**
     * Maps a debug log name to its logger. Entries are added only after the file handler is
     * attached, and every read or write holds loggerRWLock.
     */
    private static final HashMap<String, Logger> loggers = new HashMap<String, Logger>();
    private static final ReadWriteLock loggerRWLock = new ReentrantReadWriteLock();
    
    private static Logger dbLogger = Logger.getLogger("com.ralrora.scm.server.DbLogger");
    private static Logger fileLogger = Logger.getLogger("com.ralrora.scm.server.FileLogger");
    private static Logger stdoutLogger = Logger.getLogger("com.ralrora.scm.server.StdoutLogger");
    private static Logger performanceLogger = Logger.getLogger("Performance");
    private static Logger dbConnectionLogger = Logger.getLogger("DbConnection");
    private static Logger webServiceLogger = Logger.getLogger("WebService");
    /**
     * Assigned only by setLogLevel(String), which the static initializer calls, so it is null
     * until class setup reaches that call.
     */
    private static Level logLevel;

    private static boolean isStoping = false;

    public static boolean isStoping()
    {
        return isStoping;
    }

    /**
     * Once true, the Throwable-logging methods stop writing to the database; log(LogRecord) and
     * logServerSystem are not affected.
     */
    public static void setStoping(boolean isStoping)
    {
        ServerLogger.isStoping = isStoping;
    }

    private static Properties props = new Properties();

    /**
     * Bytes a log file may reach before FileHandler rotates to the next generation; replaced from
     * scm.log.logsize during setup.
     */
    private static int MAX_LOG_SIZE = 10000000; // size in bytes
    /**
     * A value of -1 or less means not read yet; getMaxLogCount fills it on first use.
     */
    private static int max_logfile_count = -1; //number of files to keep

    static {
        // Any failure in this block is printed and rethrown as ScmServerError, so loading the
        // class fails. This includes a missing conf file, a non-numeric scm.log.logsize and a log
        // file that cannot be opened.
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(SERVER_HOME + File.separator + "etc"
                + File.separator + "conf.properties"));
            props.load(is);
            is.close();
            // Log files are only opened for a normal server run; the else branch turns the db and
            // file loggers OFF instead.
            if (!Utility.isSystemInstallation() && !Utility.isSystemUpgrade()) {
                String logfile_count_rep_str = props.getProperty("scm.log.logcount.replication", "2");
                try {
                    Integer.parseInt(logfile_count_rep_str);
                } catch ( Throwable ex ) {;}
                
                // The directory must exist before the FileHandlers below open their files; a
                // failed mkdirs is only printed, not thrown.
                File logFolder = new File(SERVER_HOME + File.separator + "logs");
                if(!(logFolder.exists())) {
                    if(!logFolder.mkdirs()) {
                        System.out.println("Fail to create logFolder " + (SERVER_HOME + File.separator + "logs"));
                    }
                }
                // Reassigned before any FileHandler is built, so every handler here and in
                // getDebugThreadLogger uses the configured size.
                MAX_LOG_SIZE = Integer.parseInt(props.getProperty("scm.log.logsize", "10000000"));
                
                // The db logger keeps only DbLogHandler, because parent handlers are disabled, and
                // passes records at INFO or above.
                DbLogHandler dbLogHandler = new DbLogHandler();
                ScmFormatter formatter = new ScmFormatter();
                dbLogger.addHandler(dbLogHandler);
                dbLogger.setUseParentHandlers(false);
                dbLogger.setLevel(Level.INFO);
                
                // %g is FileHandler's generation number; with a count of 2 the set is
                // scm-server-0.log and scm-server-1.log, rotated at MAX_LOG_SIZE.
                String pattern = SERVER_HOME + File.separator + "logs" + File.separator + "scm-server-%g.log";
                FileHandler fileHandler = new FileHandler(pattern, MAX_LOG_SIZE,
                        getMaxLogCount());
                fileHandler.setFormatter(formatter);
                fileHandler.setEncoding(CHARSET);
                fileLogger.addHandler(fileHandler);
                // This header also reaches the parent handlers, because
                // setUseParentHandlers(false) for fileLogger runs only after setLogLevel further
                // down.
                writeHeader(fileLogger);
                
                pattern = SERVER_HOME + File.separator + "logs" + File.separator + "stdout-%g.log";
                fileHandler = new FileHandler(pattern, MAX_LOG_SIZE, getMaxLogCount());
                fileHandler.setFormatter(formatter);
                fileHandler.setEncoding(CHARSET);
                stdoutLogger.addHandler(fileHandler);
                stdoutLogger.setUseParentHandlers(false);
                writeHeader(stdoutLogger);
                // These two lines still reach the original console streams, because the redirect
                // happens only in the call below.
                System.out.println("Redirecting System.out to stdout-%g.log...");
                System.err.println("Redirecting System.err to stdout-%g.log...");
                // After this call, text printed to System.out becomes INFO records and text
                // printed to System.err becomes SEVERE records in stdout-%g.log. The stdout logger
                // has parent handlers disabled, so these records reach only that file set.
                redirectStdoutAndStderr(stdoutLogger);
                
                // Performance Logger
                pattern = SERVER_HOME + File.separator + "logs" + File.separator + "scm_performance-%g.log";
                // Performance logs rotate through a fixed two files, whatever scm.log.logcount
                // says.
                fileHandler = new FileHandler(pattern, MAX_LOG_SIZE,  MAX_LOGFILE_COUNT_FOR_REGISTRATION);
                fileHandler.setFormatter(formatter);
                fileHandler.setEncoding(CHARSET);
                performanceLogger.addHandler(fileHandler);
                performanceLogger.setUseParentHandlers(false);
                writeHeader(performanceLogger);
                
                // DB Connection Logger
                pattern = SERVER_HOME + File.separator + "logs" + File.separator + "db_connection-%g.log";
                // The db-connection log also keeps a fixed two files.
                fileHandler = new FileHandler(pattern, MAX_LOG_SIZE,  MAX_LOGFILE_COUNT_FOR_DBCONNECTION);
                fileHandler.setFormatter(formatter);
                fileHandler.setEncoding(CHARSET);
                dbConnectionLogger.addHandler(fileHandler);
                dbConnectionLogger.setUseParentHandlers(false);
                writeHeader(dbConnectionLogger);
                
                // Web Service Logger
                pattern = SERVER_HOME + File.separator + "logs" + File.separator + "webservice-%g.log";
                // The web-service log reuses the db-connection file count of 2.
                fileHandler = new FileHandler(pattern, MAX_LOG_SIZE,  MAX_LOGFILE_COUNT_FOR_DBCONNECTION);
                fileHandler.setFormatter(formatter);
                fileHandler.setEncoding(CHARSET);
                webServiceLogger.addHandler(fileHandler);
                webServiceLogger.setUseParentHandlers(false);
                writeHeader(webServiceLogger);
            }
            else{
                // no logging during installation or upgrade
                dbLogger.setLevel(Level.OFF);
                // The other loggers keep their default levels here until setLogLevel below assigns
                // one.
                fileLogger.setLevel(Level.OFF);
            }
            
            // set default log level in conf file.
            setLogLevel(props.getProperty("scm.log.loglevel"));
            // Runs in both branches, so once setup ends the file logger writes only to its own
            // handler.
            fileLogger.setUseParentHandlers(false);
            
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ScmServerError(e);
        }
    }

    /**
     * Records the system event in the database at INFO and may raise a replication-failure ping.
     */
    public static void logServerSystem(int systemEventId, String eventDesc) {
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(systemEventId, eventDesc);
        log(systemRecord);        
    }
    
    /**
     * Same as above, but the given level is written onto the record; a level below INFO is dropped
     * by the db logger.
     */
    public static void logServerSystem(int systemEventId, String eventDesc, Level level) {
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(systemEventId, eventDesc);
        log(systemRecord, level);        
    }
    
    /**
     * @param systemEventId
     * @param eventDesc
     * @param msgId
     */
    public static void logServerSystem(int systemEventId, String eventDesc, int msgId) {
        // The msgId travels in the record; the constructor's other arguments stay fixed at null
        // and -1.
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, systemEventId, eventDesc,
            msgId, -1);
        log(systemRecord);        
    }
    
    /**
     * Combines the msgId form with an explicit level.
     */
    public static void logServerSystem(int systemEventId, String eventDesc, Level level, int msgId) {
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, systemEventId, eventDesc,
            msgId, -1);
        log(systemRecord, level);        
    }
    
    public static void log(LogRecord record) {
        log(record, Level.INFO); // default level
    }

    /**
     * If no handler is attached, as after an installation or upgrade setup, a DbLogHandler is
     * attached and the level is raised from OFF to INFO, so the record is still written.
     */
    public static void log(LogRecord record, Level logLevel) {
        if(dbLogger.getHandlers() == null || dbLogger.getHandlers().length == 0) {
            DbLogHandler dbLogHandler = new DbLogHandler();
            dbLogger.addHandler(dbLogHandler);
            dbLogger.setUseParentHandlers(false);
            dbLogger.setLevel(Level.INFO);
        }
        
        // The given level overwrites any level the record already carried.
        record.setLevel(logLevel);        
        dbLogger.log(record);
        // Runs after the database write; only a ServerSystemLogRecord whose event id is a
        // replication failure produces a ping.
        sendPingForReplicationFailureIfNeeded(record);
    }

    /**
     * Log a warning message with an error code to the file log.
     * 
     * @param errorCode
     * @param msg
     */
    public static void log(int errorCode, String msg) {
        // The error code goes in as the record's single parameter, not into the message text, so
        // whether it shows depends on ScmFormatter.
        fileLogger.log(Level.WARNING, msg, "" + errorCode);
    }

    /**
     * Log a debug message to the file log.
     * 
     * @param msg
     */
    public static void debugLog(String msg) {
        // Written only when setLogLevel chose FINE or a finer level.
        fileLogger.fine(msg);
    }
    
    /**
     * Renders the full stack trace into one string and writes it at WARNING to the current
     * thread's debug log.
     */
    public static void debugThread(Throwable t) {
        StringWriter strOut = new StringWriter();
        PrintWriter printOut = new PrintWriter(strOut);
        t.printStackTrace(printOut);
        printOut.flush();
        String msg = strOut.toString();
        debugThread(Level.WARNING ,msg);
    }
    
    public static void debugThreadWarning(String msg) {
        debugThread(Level.WARNING, msg);
    }
    
    public static void debugThreadSevere(String msg) {
        debugThread(Level.SEVERE, msg);
    }
    
    public static void debugThreadInfo(String msg) {
        debugThread(Level.INFO, msg);
    }
    
    public static void debugThreadFine(String msg) {
        debugThread(Level.FINE, msg);
    }
    
    public static void debugThreadFinest(String msg) {
        debugThread(Level.FINEST, msg);
    }

    /**
     * Double-checked lookup: a cache hit needs only the shared read lock. On a miss, the write
     * lock is taken and the map is checked again, so two threads with the same name never both
     * build a FileHandler. If creation throws, the exception is printed, the name is not cached
     * and the next call retries. The value returned in that case may be null or a logger with no
     * file handler.
     */
    private static Logger getDebugThreadLogger(String name) {
        Logger debugLogger = null;
        try {
            //try read
            loggerRWLock.readLock().lock();
            debugLogger = loggers.get(name);
        } finally  {
            loggerRWLock.readLock().unlock();
        }

        if (debugLogger == null) {
            try {
                loggerRWLock.writeLock().lock();
                debugLogger = loggers.get(name);
                if (debugLogger == null) {
                    ScmFormatter formatter = new ScmFormatter();
                    // Logger.getLogger returns the same JDK logger for the same name, so only this
                    // cache stops a second FileHandler being added to it. The logger has no level
                    // of its own and filters by its parent's level. For names without dots that
                    // parent is the root logger, which setLogLevel also sets.
                    debugLogger = Logger.getLogger(name);
                    debugLogger.setUseParentHandlers(false);
                    // For example, the name AgentRegister gives logs/AgentRegister-0.log and
                    // AgentRegister-1.log with the default count.
                    String pattern = SERVER_HOME + File.separator + "logs" + File.separator + name + "-%g.log";
                    FileHandler fileHandler = null;
                    fileHandler = new FileHandler(pattern, MAX_LOG_SIZE,
                            getMaxLogCount());
                    fileHandler.setFormatter(formatter);
                    fileHandler.setEncoding(CHARSET);
                    debugLogger.addHandler(fileHandler);
                    writeHeader(debugLogger);
                    // These prefixes match the JDK's default names for unnamed Thread, Timer and
                    // AWT threads. A FINE record with a stack trace marks where such a logger was
                    // first created, and only once per name because the logger is then cached.
                    if (name.startsWith("Timer-") || name.startsWith("Thread-") || name.startsWith("AWT-")) {
                        Exception shouldSetThreadName = new Exception("This exception is not a functional issue. It is only for developer usage. " +
                            "Message content: You may not set the thread name properly for Thread[" + name 
                            + "],you can use NamedTimerTask/MonitoredTimerTask/NamedHttpServlet/BabyThread/com.ralrora.scm.util.SwingWorker to assist you.");
                        StringWriter strOut = new StringWriter();
                        PrintWriter printOut = new PrintWriter(strOut);
                        shouldSetThreadName.printStackTrace(printOut);
                        printOut.flush();
                        String eMsg = strOut.toString();
                        debugLogger.log(Level.FINE, eMsg);    
                    }
                    // Cached only after the handler and header are in place, so a failed setup is
                    // never cached.
                    loggers.put(name, debugLogger);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                loggerRWLock.writeLock().unlock();
            }
        }
        return debugLogger;
    }

    /**
     * Threads sharing a prefix share one file set; for example, threads named ReplicationTask-1
     * and ReplicationTask-2 both write to ReplicationLocal-%g.log. An empty name goes to
     * CatalinaDebug, and any other name gets its own file set.
     */
    public static void debugThread(Level level, String msg) {
        String name = Thread.currentThread().getName();
        // put msgs of replication related threads to the same log
        if(StringUtilities.isEmpty(name))
            name = "CatalinaDebug";
        else if(name.startsWith("AgentRegister"))
            name = "AgentRegister";
        else if(name.startsWith("ReplicationTask"))
            name = "ReplicationLocal";
        else if(name.startsWith("GetChangedMetadataHandler"))
            name = "ReplicationRemote";
        Logger debugLogger = getDebugThreadLogger(name);
        if (debugLogger != null) {
            // A null logger, left by a failed creation, means the message is dropped.
            debugLogger.log(level, msg);
        }
    }
    
    public static void log(Level logLevel, String msg) {
        // Goes only to the file log and is filtered by the level from setLogLevel.
        fileLogger.log(logLevel, msg);
    }
    
    /**
     * Log an exception to the database log and optionally the file log.
     * 
     * @param t
     */
    public static void log(Throwable t, boolean writeFileLog) {
        // throwable has no context
        log("", t, writeFileLog);
    }

    /**
     * Log an exception to the file log and the database log.
     * 
     * @param t
     */
    public static void log(Throwable t) {
        // throwable has no context
        log((Object) null, t);
    }

    /**
     * Passes messageOnly as true, which only changes the ServerException branch below by writing
     * the message without a stack trace.
     */
    public static void log(Object obj, LoginException le) {        
        // For a non-null obj, the module suffix is its class name; for example, an instance of
        // com.x.Foo gives " in: com.x.Foo".
        String module = obj == null ? "" : " in: " + obj.getClass().getName();
        log(module, le, true, true);
    }

    /**
     * Log an exception to the file log and the database log.
     * 
     * @param t
     */
    public static void log(Object obj, Throwable t) {
        // The suffix is appended to the file-log message; a null obj adds nothing.
        String module = obj == null ? "" : " in: " + obj.getClass().getName();
        log(module, t);
    }

    /**
     * Log an exception to the file log and the database log.
     * 
     * @param t
     */
    public static void log(String module, Throwable t) {
        // Writes to both the file log and, if allowed, the database.
        log(module, t, true);
    }

    /**
     * Log an exception to the database log and optionally the file log.
     * 
     * @param t
     */
    public static void log(String module, Throwable t, boolean writeFileLog) {
        // Keeps the full stack trace in the file log.
        log(module, t, writeFileLog, false); 
    }

    // message only means not call t.printStackTrace()
    private static void log(String module, Throwable t, boolean writeFileLog, boolean messageOnly) {
        // The database write is on unless shutdown is flagged; SQL and metadata causes turn it off
        // below.
        boolean writeDb = !isStoping;

        // A ServerException's own message, with the module appended, becomes the file text, and
        // the exception it wraps, from getThrown, supplies the trace. The database is skipped when
        // its root cause is an SQLException or MetadataException.
        if (t instanceof ServerException) {
            ServerException e = (ServerException) t;
            if (writeFileLog) {
                if (messageOnly) {
                    fileLogger.log(Level.SEVERE, e.getMessage());
                }
                else {
                    fileLogger.log(Level.SEVERE, e.getMessage() + module, e.getThrown());
                }
            }
            Throwable rootCause = e.getRootCause();
            if (rootCause != null && (rootCause instanceof SQLException || rootCause instanceof MetadataException)) {
                writeDb = false;
            }
        }
        else {
            // Here only the exception itself is checked for SQL or metadata types, not its causes.
            if (t instanceof SQLException || t instanceof MetadataException) {
                writeDb = false;
            }
            // For example, a NullPointerException with no message and module " in: Foo" gives
            // "Unknown Exception in: Foo", instead of an empty text when the module is empty.
            if (isNullOrNullMessage(t)) {
                module = "Unknown Exception" + module;
            }

            if (writeFileLog) {
                // The module string is the record message; the exception's own message appears
                // only through the attached thrown.
                fileLogger.log(Level.SEVERE, module, t);
            }
        }
        // SQL and metadata exceptions are not logged in the db
        if (writeDb) {
            // Wrapping lets every throwable become a ServerSystemLogRecord.
            ServerException se = t instanceof ServerException ? (ServerException) t : new ServerException(t);
            // Writing directly to dbLogger skips log(LogRecord), so no handler is re-added and no
            // replication ping is sent.
            dbLogger.log(new ServerSystemLogRecord(se));
        }
    }

    /**
     * Log a LogRecord and an exception to the file log only (no db logging due to the exception).
     * 
     * @param record
     * @param t
     */
    public static void log(LogRecord record, Throwable t) {
        // The record keeps its own level and is filtered by the file logger's level.
        fileLogger.log(record);
        // When neither the exception nor any of its causes has a message, a fixed text stands in
        // for it.
        String msg = isNullOrNullMessage(t) ? "Unknown Exception during logging" : t.getMessage();
        fileLogger.log(Level.SEVERE, msg, t);        
    }
    
    /**
     * Format a date and time with the default format.
     * 
     * @param time
     * @return String The formatted date and time.
     */
    public static String formatDate(long time) {
        // time is in milliseconds since the epoch.
        Date date = new Date(time);
        return defaultSafeFormat.get().format(date);
    }

    /**
     * @deprecated
     * Write object replication progress to the log.
     * 
     * @param msg
     */
    @Deprecated
    public static void replicationLog(Level l, String msg) {
        // The given level passes through unchanged to the thread's debug log.
        debugThread(l, msg);
    }

    /**
     * Write object replication progress to the log at FINE.
     */
    public static void replicationLog(String msg) {
        // On a ReplicationTask thread this writes to ReplicationLocal, and on a
        // GetChangedMetadataHandler thread to ReplicationRemote.
        debugThread(Level.FINE, msg);
    }

    /**
     * Write agent registration progress to the AgentRegister log set.
     */
    public static void registrationLog(String msg) {
        // The name is fixed whatever the calling thread, so these lines share one file set with
        // AgentRegister threads logging through debugThread.
        Logger registrationLogger = getDebugThreadLogger("AgentRegister");
        if (registrationLogger != null) {
            registrationLogger.log(Level.INFO, msg);
        }
    }

    public static void registrationLog(Throwable t) {
        Logger registrationLogger = getDebugThreadLogger("AgentRegister");
        if (registrationLogger != null) {
            // The throwable's toString is the message, and its stack trace is attached.
            registrationLogger.log(Level.WARNING, t.toString(), t);
        }
    }

    /**
     * True when the level is WARNING or finer; for example, INFO (800) <= WARNING (900) is true,
     * while the default SEVERE (1000) gives false.
     */
    public static boolean willLogDbConnectionException() {
       return getLogLevel().intValue() <= Level.WARNING.intValue(); 
    }
    
    /**
     * Log db connection exception.
     * 
     * @param t
     */
    public static void dbConnectionLog(Throwable t) {
        // The thread-name prefix identifies which thread hit the connection failure.
        dbConnectionLogger.log(Level.WARNING, getPrefixMsg(), t);
    }

    public static boolean willLogDbConnectionMessage() {
        // Only FINE (500) or a finer level makes FINE connection messages visible.
        return getLogLevel().intValue() <= Level.FINE.intValue(); 
     }
     
    /**
     * Log db connection messages.
     * 
     * @param msg
     */
    public static void dbConnectionLog(String msg) {
        // Written at FINE, so this is a no-op unless willLogDbConnectionMessage would return true.
        dbConnectionLogger.log(Level.FINE, getPrefixMsg() + msg);
    }
    
    public static void dbConnectionLog(Level level, String msg) {
        dbConnectionLogger.log(level, getPrefixMsg() + msg);
    }

    /**
     * Log performance messages. 
     * 
     * @param msg
     */
    public static void performanceLog(String msg) {
        // Uses WARNING so the message passes at every level up to WARNING; under the default
        // SEVERE it is dropped.
        performanceLogger.log(Level.WARNING, getPrefixMsg() + msg);
    }
    
    /**
     * Log web service calls. 
     * 
     * @param msg
     */
    public static void webServiceLog(Level logLevel, String msg) {
        webServiceLogger.log(logLevel, msg);
    }


    /**
     * Log an exception for web service calls. 
     * 
     * @param t
     */
    public static void webServiceLog(Throwable t) {
        // The message is only the thread prefix; the details come from the attached throwable.
        webServiceLogger.log(Level.WARNING, getPrefixMsg(), t);
    }

    
    /**
     * Log an sweep log for EventLogSweeper.
     * 
     * @param logType
     */
    public static void logDatabaseSweepLog(int logType) {
        // 271 is the system event id for sweep records; the description text comes from the log
        // type.
        logServerSystem(271, ServerSystemLogRecord.getSweepDescription(logType));
    }

    /**
     * True if the throwable is null, or it and all its causes have no message.
     * 
     * @param t
     */
    static boolean isNullOrNullMessage(Throwable t) {
        // Recurses down the cause chain; for example, a RuntimeException with an empty message
        // caused by an IOException("disk") gives false, because the cause has a message.
        return t == null
            || (StringUtilities.isEmpty(t.getMessage()) && isNullOrNullMessage(t.getCause()));
    }

    /**
     * Write the configuration of the environment in which catalina is running to the log.
     * 
     * @param logger
     */
    private static void writeHeader(Logger logger) {
        // Write log file header.
        logger.log(Level.SEVERE, "================== Server Environment ===================");
        // Log running environment (Java platform and related info)
        String[] envProps = new String[] {
            "os.name",
            "os.version",
            "os.arch",
            "java.version",
            "java.vendor",
            "java.vm.name",
            "java.vm.version",
            "java.home",
            "catalina.home",
            "java.user",
            "user.language",
            "user.country" };

        // Only the presence of the ProgramFiles(x86) environment variable is checked; without it,
        // os.arch is taken from the system property as-is.
        boolean is64bit = (System.getenv("ProgramFiles(x86)") != null);
        for (String envProp : envProps) {
            // print "x64" as os.arch on a 64bit Windows platform
            if (envProp.equalsIgnoreCase("os.arch")) {
                String envValue = is64bit ? "x64" : System.getProperty(envProp);
                logger.log(Level.SEVERE, envProp + " = " + envValue);
                continue;
            }
            String envValue = System.getProperty(envProp);
            logger.log(Level.SEVERE, envProp + " = " + envValue);
        }

        // Each header line is logged at SEVERE so it passes every level except OFF.
        logger.log(Level.SEVERE, "scm.server.version = " + props.getProperty("scm.server.version"));
    }
    
    
   /**
    * Sets the level on the logger, on each of its handlers, on its parent, and on the parent's
    * FileHandlers. The parent is the nearest existing ancestor, which is root for single-segment
    * names such as Performance. Loggers without their own level, including the debug loggers, then
    * follow it.
    */
   private static void setLogLevel(Logger logger, Level logLevel) {
       logger.setLevel(logLevel);
       Handler[] handler = logger.getHandlers();
       for (Handler element : handler) {
           element.setLevel(logLevel);
       }

       Logger parentLogger = logger.getParent();
       if (parentLogger != null) {
           parentLogger.setLevel(logLevel);
           handler = parentLogger.getHandlers();
           for (Handler element : handler) {
               if (element instanceof FileHandler) {
                   element.setLevel(logLevel);
               }
           }
       }
   }
   
   /**
    * Set the logging level on the ServerLogger handlers.
    * Uses SEVERE if the level is unknown.
    * @param level
    */
   public static void setLogLevel(String level) {
       // Matching ignores case; null or any unknown text falls through to SEVERE. For example,
       // "fine" gives FINE, and a missing scm.log.loglevel gives SEVERE.
       if ("ALL".equalsIgnoreCase(level)) {
         logLevel = Level.ALL;
       } else if ("FINEST".equalsIgnoreCase(level)) {
         logLevel = Level.FINEST;
       } else if ("FINER".equalsIgnoreCase(level)) {
         logLevel = Level.FINER;
       } else if ("FINE".equalsIgnoreCase(level)) {
         logLevel = Level.FINE;
       } else if ("INFO".equalsIgnoreCase(level)) {
         logLevel = Level.INFO;
       } else if ("CONFIG".equalsIgnoreCase(level)) {
         logLevel = Level.CONFIG;
       } else if ("SEVERE".equalsIgnoreCase(level)) {
         logLevel = Level.SEVERE;
       } else if ("WARNING".equalsIgnoreCase(level)) {
         logLevel = Level.WARNING;
       } else if ("OFF".equalsIgnoreCase(level)) {
         logLevel = Level.OFF;
       } else { // default is severe
           logLevel = Level.SEVERE;
       }
       
       // dbLogger is not listed and stays at the INFO set during setup.
       setLogLevel(fileLogger, logLevel);
       setLogLevel(performanceLogger, logLevel);
       setLogLevel(dbConnectionLogger, logLevel);
       setLogLevel(webServiceLogger, logLevel);
       setLogLevel(stdoutLogger, logLevel);
       
       // The filter is installed only for FINE or finer levels; a later call with a coarser level
       // leaves the last installed filter on that logger.
       if (logLevel.intValue() <= Level.FINE.intValue()) {
           // suppress FINE records about unverified SSL peers
           Logger logger = Logger.getLogger("org.apache.tomcat.util.net.jsse.JSSE14Support");
           // The filter keeps the level in force when it was installed, not later changes to the
           // logLevel field.
           final Level theLevel = logLevel;
           logger.setFilter(new Filter() {

            @Override
            public boolean isLoggable(LogRecord record) {
                // For example, with theLevel FINE, a FINER record (400) is rejected.
                if (record.getLevel().intValue() < theLevel.intValue()) {
                    return false;
                }
                // Only FINE records carrying an SSLPeerUnverifiedException are dropped; the same
                // exception at WARNING still passes.
                if (record.getLevel() == Level.FINE
                    && record.getThrown() != null
                    && record.getThrown() instanceof SSLPeerUnverifiedException) {
                    return false;
                }
                return true;
            }
           });
       }
   }
   

    public static Level getLogLevel() {
        // Null until the static initializer has run setLogLevel.
        return logLevel;
    }

    public static String getPrefixMsg() {
        // For example, a thread named worker-1 gives the prefix "worker-1: ".
        String thread = Thread.currentThread().getName();
        return thread + ": ";
        
        
    }
    
    /**
     * Reads scm.log.logcount on first use. A missing, empty or non-numeric value gives 2, and a
     * positive parsed value is cached for every later FileHandler.
     */
    private static int getMaxLogCount() {
        if (max_logfile_count <= 0) {
            String sCnt = props.getProperty("scm.log.logcount");
            max_logfile_count = 2;
            if (!StringUtilities.isEmpty(sCnt)) {
                try {
                    max_logfile_count = Integer.parseInt(sCnt);
                }
                catch (NumberFormatException e) {
                    max_logfile_count = 2;
                }
            }
        }
        return max_logfile_count;
    }
    
    /**
     * Sends a ping of the replication failure with the error/message id from logrecord provided.
     * */
    private static void sendPingForReplicationFailureIfNeeded(LogRecord record) {
        // Only system-event records carry an event id that can match a ping type.
        if(!(record instanceof ServerSystemLogRecord))
            return;
        
        ServerSystemLogRecord systemRecord = (ServerSystemLogRecord)record;
        // Nothing happens unless the event id is listed in PingType.ReplicationFailureEvent.
        if(PingType.ReplicationFailureEvent.contains(systemRecord.getSystemEventId())) {
            PingLogger.logFineMessage("Creating a ping request for replication failure : " + systemRecord.getSystemEventId());
            // A fresh hit set per event counts this one id under REPLICATION_FAILURE_EVENTS and is
            // passed to StatPingHandler on the logging thread.
            ServerTaskHits taskHits = ServerTaskHits.newInstance();
            taskHits.increasePing(PingType.REPLICATION_FAILURE_EVENTS, systemRecord.getSystemEventId());
            StatPingHandler.handleRequest(taskHits);
        }
    }
    
    private static void redirectStdoutAndStderr(Logger targetLogger) {
        // Autoflush pushes each println into the logger at once. Output goes to INFO and errors to
        // SEVERE, so under the default SEVERE level only System.err text is kept.
        System.setOut(new PrintStream(new OutputStreamLogger(targetLogger, Level.INFO), true)); //auto flush out messages in buffer
        System.setErr(new PrintStream(new OutputStreamLogger(targetLogger, Level.SEVERE), true)); //auto flush out messages in buffer
    }
    
}
