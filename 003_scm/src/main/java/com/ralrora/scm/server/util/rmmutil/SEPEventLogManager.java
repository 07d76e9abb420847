/*
 * Gives the server one shared logger whose info, warning and error calls carry an event id and
 * category id into the Windows event log named by CUSTOM_SEPM_LOG, under source
 * CUSTOM_SEPM_LOG_SOURCE, through a Win32EventLogAppender.
 */
package com.ralrora.scm.server.util.rmmutil;

import org.apache.log4j.LogManager;

public class SEPEventLogManager {

	
	private static String CUSTOM_SEPM_LOG = "Symantec Endpoint Protection Manager";
	private static String CUSTOM_SEPM_LOG_SOURCE = "SEPM";
	
	private SEPLogger customLogger;
	
	private static SEPEventLogManager INSTANCE = new SEPEventLogManager();
	
	private SEPEventLogManager(){
		initialize();
	}
	
	private void initialize(){
		customLogger = (SEPLogger) LogManager.getLogger("Custom",
				SEPLoggerFactory.getInstance());
		customLogger.addAppender(new Win32EventLogAppender(CUSTOM_SEPM_LOG_SOURCE,CUSTOM_SEPM_LOG));
		// Without this, each entry would also go to the root logger's appenders, not only to the
		// event log.
		customLogger.setAdditivity(false);
	}
	
	public static SEPEventLogManager getInstance(){
		return INSTANCE;
	}
	
	public void logInfo(int eventId, int categoryId, Object message){
		customLogger.info(eventId, categoryId, message);
	}
	
	public void logError(int eventId, int categoryId, Object message){
		customLogger.error(eventId, categoryId, message);
	}
	
	public void logWarning(int eventId, int categoryId, Object message){
		customLogger.warn(eventId, categoryId, message);
	}
}
