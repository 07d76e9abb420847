package com.ralrora.scm.server.util.rmmutil;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Priority;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender for the Windows 32 Event Log.
 * 
 */
public class Win32EventLogAppender extends AppenderSkeleton{

    /** The log source, e.g. Tomcat. */
    private String _source	= null;
    
    /** The name of the event log, e.g. Application, System, Security, ... */
    private String _logTarget = null;
    
    /** We may also log to a remote event log. Leave null to use local. */
    private String _server	= null;
    
    /** This is basically a file handle to the specified event log. */
    private WinNT.HANDLE _handle	= null;
    
    private static String EVENT_SOURCE_PATH_SEPARATOR = "\\";
    
    /** Constructor with default source and default event log. */
    public Win32EventLogAppender() {
        // All nulls fall back in the full constructor to source "Log4jna", log "Application" and a
        // TTCCLayout.
        this(null, null, null, null);
    }

    /** Constructor with specified source and specified event log. */
    public Win32EventLogAppender(String source, String logTarget) {
        this(null, source, null, logTarget);
    }

    /** Constructor with specified server, source and event log. */
    public Win32EventLogAppender(String server, String source, String logTarget) {
        this(server, source, null, logTarget);
    }
    
    /** Constructor with default source and default event log and specified layout. */
    public Win32EventLogAppender(Layout layout) {
        this(null, null, layout, null);
    }

    /** Constructor with specified source and default event log and specified layout. */
    public Win32EventLogAppender(String source, Layout layout) {
        this(null, source, layout, null);
    }
    
    /** Constructor with specified server, source, layout and log type. */
    public Win32EventLogAppender(String server, String source, Layout layout, String logTarget) {
    	// Null or empty source and target get defaults; server may stay null, meaning the local
    	// machine.
    	if (null == source || source.length() == 0) {
			source = "Log4jna";
		}
    	if (null == logTarget || logTarget.length() == 0) {
			logTarget = "Application";
		}
    	if (null == layout) {
			layout = new TTCCLayout();
		}
        
        this.layout = layout;
        this._server = server;
        this._source = source;
        this._logTarget = logTarget;
    }
    
    /**
     * Remove the record from the Event Manager log (thus closing the file handle).
     */
	@Override
    public void close() {
        if (_handle != null) {
            // Throwing here leaves _handle set, so a later close tries to deregister again.
            if (!Advapi32.INSTANCE.DeregisterEventSource(_handle)) {
				throw new Win32Exception(Kernel32.INSTANCE.GetLastError());
			}
            _handle = null;
        }
    }

    /** Registers the event source. */
    private void registerEventSource() {
        // If any are already open, close them first.
        close();

        // A failure is only reported through LogLog and leaves _handle null, so append tries to
        // register again on the next event.
        try {
            _handle = registerEventSource(_server, _source, _logTarget);
        }
        catch (Exception e) {
            LogLog.error("Could not register event source.", e);
            // if any are already open, be sure to close them
            close();
        }
    }

    /** Registers the event source upon configuration. */
    @Override
    public void activateOptions() {
        // registerEventSource closes any earlier handle first, so calling this again does not keep
        // two handles open.
        registerEventSource();
    }

    /** Logs the event. */
    @Override
    public void append(LoggingEvent event) {
        // Registers lazily when activateOptions was never called or an earlier registration
        // failed.
        if (_handle == null) {
			registerEventSource();
			if (_handle == null) {
				return;
			}
		}
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(layout.format(event));
        
        // Log4j levels run from DEBUG 10000 to FATAL 50000; anything outside becomes 20000 (INFO).
        // For example, TRACE (5000) is logged as information.
        int nt_category = event.getLevel().toInt();
		if (nt_category > 50000 || nt_category < 10000) {
			nt_category = 20000;
		}
		
		// Events that are not SEPLoggingEvent fail this cast; event id, category and message text
		// come from it, not from the layout output.
		SEPLoggingEvent sepEvent = (SEPLoggingEvent) event;
        
        this.reportEvent(sepEvent.getEventId(), sepEvent.getMessage(), sepEvent.getEventCategory(), nt_category);
        
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() {
        close();
    }

    /**
     * Sets the source value. If source is not explicitly set then it defaults to "Log4jna".
     * @param source the event source name
     */
    public void setSource(String source) {
        // Unlike the constructor, this does not default a null or empty source, and null throws.
        this._source = source.trim();
    }

    /**
     * Returns the event source.
     * @return the event source name
     */
    public String getSource() {
        return this._source;
    }

    /** We need a layout. */
    public boolean requiresLayout() {
        return true;
    }
    
    /**
     * Registers the given source with the given server's event log of type: logTarget.
     * Edits the registry if the key for this source did not exist yet.
     * Returns the handle.
     * 
     * A log source name <b>MUST</b> be given, and should NOT be shared by any other running process as it is
     * possible to get a false positive in looking up the source name in the registry
     * and therefore act as if it exists, when the call to the registry will fail,
     * as it has been added by another process.
     * 
     * @param server the (optional) remote server (null for local)
     * @param source the source name
     * @param logTarget the event log, e.g. Application, System, Security, Directory Service, DNS Server ...
     * @return the handle to the event source
     * @throws Win32Exception if the source could not be registered
     */
    private static WinNT.HANDLE registerEventSource(String server, String source, String logTarget) {
        
        // For example, log "Application" and source "SEPM" give
        // HKLM\SYSTEM\CurrentControlSet\Services\EventLog\Application\SEPM.
        String eventSourceKeyPath = "SYSTEM\\CurrentControlSet\\Services\\EventLog\\" + logTarget + EVENT_SOURCE_PATH_SEPARATOR + source;
        
        // True only when the key is newly created, so values already in the registry are never
        // overwritten.
        if (Advapi32Util.registryCreateKey(WinReg.HKEY_LOCAL_MACHINE, eventSourceKeyPath)) {
        	
        	// TypesSupported 0x00000007 Information, Warning, Error
    		final int TYPES_SUPPORTED_DEFAULT = 0x00000007;
        	// 7 combines the error (1), warning (2) and information (4) type bits.
        	Advapi32Util.registrySetIntValue(WinReg.HKEY_LOCAL_MACHINE, eventSourceKeyPath, "TypesSupported", TYPES_SUPPORTED_DEFAULT);
        	// CategoryCount 0x00000006
        	final int CATEGORY_COUNT_DEFAULT = 0x00000006;
        	Advapi32Util.registrySetIntValue(WinReg.HKEY_LOCAL_MACHINE, eventSourceKeyPath, "CategoryCount", CATEGORY_COUNT_DEFAULT);
        }
                
        WinNT.HANDLE h = null;
        // The registry key is always written on the local machine; only this call uses server.
        h = Advapi32.INSTANCE.RegisterEventSource(server, source);
        if (h == null) {
			throw new Win32Exception(Kernel32.INSTANCE.GetLastError());
		}
        return h;
    }

    /**
     * Writes the given message to the event log
     * @param messageid the message id as appears in the message file
     * @param message the message to write against event, a String or a String array
     * @param eventCategory application defined event category
     * @param priority the log4j priority level
     * @throws Win32Exception
     */
    private void reportEvent(int messageid, Object message, int eventCategory, int priority) {
    	
    	// see whether the message is a String
    	String[] buffer = null;
    	// Rule: message must be a String or String[]; any other type leaves buffer null and fails
    	// at buffer.length.
    	if (message instanceof String) {
    		buffer = new String[] { (String) message };
    	}
    	// or a String array
    	if (message instanceof String[]) {
    		buffer = (String[]) message;
    	}
        
        // No user SID and no raw data are passed; only the strings go with the event.
        if (!Advapi32.INSTANCE.ReportEvent(this._handle, getEventLogType(priority), eventCategory, messageid, null, buffer.length, 0,
                buffer, null)) {
			throw new Win32Exception(Kernel32.INSTANCE.GetLastError());
		}
    }
    
    /**
     * Returns the windows api event log type for the given log4j priority level.
     * @param priority the log4j priority level
     * @return the Win32 api event log type
     * @see WinNT#EVENTLOG_ERROR_TYPE
     * @see WinNT#EVENTLOG_WARNING_TYPE
     * @see WinNT#EVENTLOG_INFORMATION_TYPE
     * @see WinNT#EVENTLOG_SUCCESS
     */
    private static int getEventLogType(int priority) {
        // DEBUG and below map to EVENTLOG_SUCCESS, INFO to information, WARN to warning, ERROR and
        // FATAL to error.
        int type = WinNT.EVENTLOG_SUCCESS;
        if (priority >= Priority.INFO_INT) {
            type = WinNT.EVENTLOG_INFORMATION_TYPE;
            if (priority >= Priority.WARN_INT) {
                type = WinNT.EVENTLOG_WARNING_TYPE;
                if (priority >= Priority.ERROR_INT) {
                    type = WinNT.EVENTLOG_ERROR_TYPE;
                }
            }
        }
        return type;
    }
    
    /**
     * Returns the windows api event log category for the given priority level.
     * @param priority the log4j priority level
     * @return the event log category
     */
    private static int getEventLogCategory(int priority) {
        int category = 1;
        if (priority >= Priority.DEBUG_INT) {
            category = 2;
            if (priority >= Priority.INFO_INT) {
                category = 3;
                if (priority >= Priority.WARN_INT) {
                    category = 4;
                    if (priority >= Priority.ERROR_INT) {
                        category = 5;
                        if (priority >= Priority.FATAL_INT) {
                            category = 6;
                        }
                    }
                }
            }
        }
        return category;
    }
}
