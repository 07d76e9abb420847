/*
 * Collects the state of a migration run in static fields shared by the whole process. This
 * includes a file logger writing migration.log under the server home's logs folder, counters of
 * warnings, agents, groups and migrated log records, and bit flags for the migrated log types,
 * server parts and policies. It also holds a map of sub-reports keyed by name and a failure text.
 * The static initializer attaches the file handler and reads the log level from conf.properties
 * before any method runs. Callers fill the counters, flags and map during migration and read them
 * back through the getters.
 */
package com.ralrora.scm.migration.Log;

import com.ralrora.scm.migration.Main;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationLog {
    /**
     * Computed once when the class is first loaded, so Main.main must have set the server home
     * before anything touches this class.
     */
    public final static String LOG_PATH = Main.getServerHome() + File.separator + "logs";
    /**
     * Comes from the same catalina.home property Main reads, but here it is used only to find
     * etc/conf.properties.
     */
    private final static String SERVER_HOME = System.getProperty("catalina.home");
    public final static String SERVER_KEY       = "SERVER";
    public final static String ENFORCER_KEY     = "ENFORCER";
	public final static String FIREWALL_KEY = "FIREWALL";
	public final static String HOSTINTEGRITY_KEY = "HOSTINTEGRITY";
    public final static String AUTOLOCATION_KEY = "AUTOLOCATION";
    public final static String QUARANTINE_KEY   = "QUARANTINE";
	
	public final static String CLIENT_LANSENSOR_KEY = "LANSENSOR";
    
    public final static String ERROR_KEY = "ERROR";
	
	/**
	 * Passed to FileHandler as the file count, so only one migration.log is kept and the pattern
	 * needs no generation number.
	 */
	private final static int MAX_LOGFILE_COUNT = 1;
	private static Logger fileLogger = Logger.getLogger("com.ralrora.scm.migration.Log.MigrationLog");

    //----------------------------------
    // CONSTANTS
    //----------------------------------
    public final static int LOG_TYPE_SYSTEM      = 0x1;
    /**
     * Each LOG_TYPE value is a separate bit, so the setLog methods can OR them into _logType;
     * selecting system and traffic gives 0x1 | 0x4 = 0x5.
     */
    public final static int LOG_TYPE_SECURITY    = 0x2;
    public final static int LOG_TYPE_TRAFFIC     = 0x4;
    public final static int LOG_TYPE_PACKET      = 0x8;
    public final static int LOG_TYPE_BEHAVIOR   = 0x10;
    
    /**
     * SERVER_ENFORCER and POLICY_AUTOLOCATION share the value 0x1 without clashing, because they
     * go into different flag words, _serverFlag and _policyFlag.
     */
    public final static long SERVER_ENFORCER     = 0x1;
    public final static long POLICY_AUTOLOCATION = 0x1;
    public final static long POLICY_QUARANTINE   = 0x2;

    //----------------------------------
    // ATTRIBUTES
    //----------------------------------
    
    //Counters

    private static long _warningCount         = 0;
    private static long _agentCount           = 0;
    private static long _groupCount           = 0;
    /**
     * Holds a set of LOG_TYPE bits; 0 means no log type has been marked.
     */
    private static int  _logType              = 0;
	private static long _systemLogCount       = 0;
	private static long _securityLogCount     = 0;
	private static long _trafficLogCount      = 0;
	private static long _packetLogCount       = 0;
	private static long _behaviorLogCount     = 0;
	private static boolean dataMigrated       = false;
    /**
     * Keyed by the KEY constants or any string given to addSubReport; a second put under the same
     * key replaces the earlier report.
     */
    private static Map<String, SubReport>  _subReportMap = new HashMap<String, SubReport>();
    private static long _serverFlag           = 0x0;
    private static long _policyFlag           = 0x0;

    /**
     * Starts empty and grows only through generateFailureReport, which runs once for each
     * logAndAbort call.
     */
    private static String failureReport = "";
	
    /**
     * Built at field initialization, so getErrorSubReport still has a report if the static block
     * below fails before it reaches its own assignment.
     */
    private static SubReport errorReport = new SubReport(
                "Migration failed",
                "ErrorReport.htm");
	
	static {
		// A SecurityException or IOException, such as a missing conf.properties, is printed and
		// swallowed so the class still loads; the levels then stay at their defaults.
		try {
			ScmFormatter formatter = new ScmFormatter();
			String pattern = 
				LOG_PATH + File.separator + "migration.log";
			// The constructor opens the file at once with a 10,000,000-byte limit; with no append
			// flag, an existing migration.log is overwritten at each start.
			FileHandler fileHandler = new FileHandler(
				pattern, 
				10000000, 
				MAX_LOGFILE_COUNT);
			fileHandler.setFormatter(formatter);
			
			//set the level to the following order from highest to lowest:
			//SEVERE (highest value)
			//WARNING
			//INFO
			//CONFIG
			//FINE
			//FINER
			//FINEST (lowest value)
		
			fileLogger.addHandler(fileHandler);
		
		
			Properties prop = new Properties();
			InputStream is = new BufferedInputStream(
				new FileInputStream(
				SERVER_HOME + File.separator +
				"etc" + File.separator + "conf.properties"));

			prop.load(is);
			is.close();

			String level = prop.getProperty("scm.log.loglevel");

			// Matching ignores case, so "fine" selects FINE; a missing key yields null, which
			// matches no branch, and it ends at WARNING just like an unknown word.
			Level logLevel;
			if("ALL".equalsIgnoreCase(level))                logLevel = Level.ALL;
			else if("FINEST".equalsIgnoreCase(level))        logLevel = Level.FINEST;
			else if("FINER".equalsIgnoreCase(level))         logLevel = Level.FINER;
			else if("FINE".equalsIgnoreCase(level))          logLevel = Level.FINE;
			else if("INFO".equalsIgnoreCase(level))          logLevel = Level.INFO;
			else if("CONFIG".equalsIgnoreCase(level))        logLevel = Level.CONFIG;
			else if("SEVERE".equalsIgnoreCase(level))        logLevel = Level.SEVERE;
			else if("WARNING".equalsIgnoreCase(level))       logLevel = Level.WARNING;
			else if("OFF".equalsIgnoreCase(level))           logLevel = Level.OFF;
			else logLevel = Level.WARNING;				

			// The logger filters records before they reach the handler, and the handler filters
			// again, so both need the level for it to take effect.
			fileLogger.setLevel(logLevel);
			fileHandler.setLevel(logLevel);
			
			errorReport = new SubReport(
                "Migration failed", 
                "ErrorReport.htm");
			
        } catch (java.lang.SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Logs at SEVERE and prints the trace to System.err, which Main may have redirected to
	 * migration.err. It then appends to the failure report and throws, so the caller's flow stops
	 * unless something catches the RuntimeException. Unlike logSevere, it leaves _warningCount
	 * unchanged.
	 */
	public static void logAndAbort(Throwable thrown) {		
			fileLogger.log(Level.SEVERE, getPrefixMsg(), thrown);
                        thrown.printStackTrace();
			generateFailureReport(thrown);
            throw new RuntimeException(thrown);
    }

	public static void severe(String msg) {
	    	fileLogger.severe(msg);
		    // severe, logSevere and warning all raise this one counter, even when the logger's
		    // level drops the record.
		    _warningCount++; 
    }
	
	public static void logSevere(Throwable thrown) {
		// The record's message is only the thread prefix, for example "Migration: ", and the
		// exception is attached as its throwable.
		fileLogger.log(Level.SEVERE, getPrefixMsg(), thrown);
		_warningCount++; 
	}
	
	// Add the time and the thrown exception to the failure report.
	private static void generateFailureReport(Throwable thrown) {
		// Each entry is the time, a newline and thrown.toString(); no newline follows the
		// exception text, so a later entry's time starts on the same line.
		failureReport += Utility.getDateTimeString(
            System.currentTimeMillis(), 
            "yyyy-MM-dd HH:mm:ss:SSS", 
            null) + "\n";
		failureReport += thrown.toString();
	}
	
    public static void warning(String msg) {
	    	fileLogger.warning(msg);
		    _warningCount++; 
    }
	
    public static void info(String msg) {
	    	// Info messages are logged without touching the warning count.
	    	fileLogger.info(msg);		    
    }
	
	public static String getPrefixMsg() {
		// Main names its thread "Migration", so messages logged from it start with "Migration: ".
		String thread = Thread.currentThread().getName();
		return thread + ": ";
	}
	
    //----------------------------------
    // PUBLIC METHODS
    //----------------------------------
    public static void incrementAgentCount() {
        _agentCount++;
    }

    public static void incrementAgentCount(long delta) {
        // The delta is added as given, negative values included.
        _agentCount += delta;
    }

    public static void incrementGroupCount() {
        _groupCount++;
    }

    public static void incrementGroupCount(long delta) {
        _groupCount += delta;
    }

    public static void setLogSystem() {
        // The OR keeps bits from earlier calls, and repeating the same call leaves _logType
        // unchanged; the other setLog methods work the same way.
        _logType |= LOG_TYPE_SYSTEM;
    }

    public static void setLogSecurity() {
        _logType |= LOG_TYPE_SECURITY;
    }

    public static void setLogTraffic() {
        _logType |= LOG_TYPE_TRAFFIC;
    }

    public static void setLogPacket() {
        _logType |= LOG_TYPE_PACKET;
    }

    public static void setLogBehavior() {
        _logType |= LOG_TYPE_BEHAVIOR;
    }

	public static void setDataMigrated(boolean migrated) {
		dataMigrated = migrated;
	}	
    
    public static void incrementSystemLogCount() {
        _systemLogCount++;
    }

    public static void incrementSystemLogCount(long delta) {
        _systemLogCount += delta;
    }
    
    public static void incrementSecurityLogCount() {
        _securityLogCount++;
    }

    public static void incrementSecurityLogCount(long delta) {
        _securityLogCount += delta;
    }

    public static void incrementTrafficLogCount() {
        _trafficLogCount++;
    }

    public static void incrementTrafficLogCount(long delta) {
        _trafficLogCount += delta;
    }

    public static void incrementPacketLogCount() {
        _packetLogCount++;
    }

    public static void incrementPacketLogCount(long delta) {
        _packetLogCount += delta;
    }

    public static void incrementBehaviorLogCount() {
        _behaviorLogCount++;
    }

    public static void incrementBehaviorLogCount(long delta) {
        _behaviorLogCount += delta;
    }

    public static void setServerSubReport(SubReport sreport) {
        // Unlike the enforcer, autolocation and quarantine setters, this sets no flag.
        _subReportMap.put(MigrationLog.SERVER_KEY, sreport);
    }

    public static void setEnforcerSubReport(SubReport sreport) {
        // setEnforcerFlag below raises the same bit without a report, so getEnforcerFlag can
        // return 1 while getSubReport(ENFORCER_KEY) is null.
        _serverFlag |= MigrationLog.SERVER_ENFORCER;
        _subReportMap.put(MigrationLog.ENFORCER_KEY, sreport);
    }
    
    public static void setEnforcerFlag() {
        _serverFlag |= MigrationLog.SERVER_ENFORCER;
    }

    public static void setAutoLocationSubReport(SubReport sreport) {
        _policyFlag |= MigrationLog.POLICY_AUTOLOCATION;
        _subReportMap.put(MigrationLog.AUTOLOCATION_KEY, sreport);
    }

    public static void setQuarantineSubReport(SubReport sreport) {
        _policyFlag |= MigrationLog.POLICY_QUARANTINE;
        // After both policy setters have run, _policyFlag is 0x1 | 0x2 = 0x3.
        _subReportMap.put(MigrationLog.QUARANTINE_KEY, sreport);
    }
    
    public static void addSubReport(String key, SubReport sreport) {
        // Sets no flag, even when the key is one of the named constants.
        _subReportMap.put(key, sreport);
    }

    //----------------------------------
    // GETTERS
    //----------------------------------
    
    public static long getWarningCount() {
        return _warningCount;
    }
    
    public static long getAgentCount() {
        return _agentCount;
    }

    public static long getGroupCount() {
        return _groupCount;
    }

    public static int getLogType() {
        return _logType;
    }

    public static long getSystemLogCount() {
        return _systemLogCount;
    }

    public static long getSecurityLogCount() {
        return _securityLogCount;
    }
    
    public static long getTrafficLogCount() {
        return _trafficLogCount;
    }
    
    public static long getPacketLogCount() {
        return _packetLogCount;
    }
    
    public static long getBehaviorLogCount() {
        return _behaviorLogCount;
    }

    public static Map<String, SubReport> getSubReportMap() {
        // Returns the live map, so any change the caller makes is seen by later getSubReport
        // calls.
        return _subReportMap;
    }

    public static long getServerFlag() {
        return _serverFlag;
    }

    public static long getPolicyFlag() {
        return _policyFlag;
    }

    public static long getEnforcerFlag() {
        // Masks out the enforcer bit, so the result is only ever 0 or 1.
        return (_serverFlag & MigrationLog.SERVER_ENFORCER);
    }

    public static String getFailureReport() {
        return failureReport;
    }

    public static SubReport getSubReport(String subReportKey) {
        return _subReportMap.get(subReportKey);
    }
    
    public static SubReport getErrorSubReport(){
    	// The shared errorReport is registered under ERROR_KEY only when nothing is stored there.
    	// A report put there earlier through addSubReport stays in the map, but errorReport is
    	// still what gets returned.
    	if(_subReportMap.get(ERROR_KEY) == null){
    		_subReportMap.put(ERROR_KEY, errorReport);
    	}
    	return errorReport;
    }
	
	public static boolean getDataMigrated() {
        return dataMigrated;
    } 
}
