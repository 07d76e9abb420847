/*
 * Runs as a command-line tool: main needs exactly one argument, the server home, sets up logging,
 * and lets the constructor do all the work. The constructor opens the database and runs the repair
 * inside one transaction. transactionId is cleared after the commit, so the finally block rolls
 * back only when the commit was not reached. The site state object is written back only if at
 * least one tracking entry was changed.
 */
package com.ralrora.scm.tools.externallogging;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ExtLogFileTrack;
import com.ralrora.scm.common.configobject.schema.ExtLogSyslogTrack;
import com.ralrora.scm.common.configobject.schema.ExtLogTrackEntity;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Resets the USN of the syslog tracking entries of the local site's state,
 * taking the USN from the matching file tracking entry or else the next global USN.
 */
public class FixExternalLoggingUSN extends SepmTool {

	private ConfigManager manager = ConfigManager.getConfigManager();
	private GUID transactionId;
	
	/**
	 * Any argument count other than one prints usage and exits with status 1.
	 */
	public static void main(String[] args) {
		switch(args.length){
		case 1:
			break;
		default:
			System.err.println("Usage: java FixExternalLoggingUSN [SEPM server home]");
			Utility.exitSystem(1);
		}
		
		try{
			initLogger(args[0], "FixExternalLoggingUSN.log");
			// The object is not kept; constructing it runs the whole repair.
			new FixExternalLoggingUSN(args[0]);
		}
		catch(Exception ex){
			System.err.print("Error occurred: " + ex.getMessage());
			ex.printStackTrace();
			Utility.exitSystem(1);
		}
	}
	
	public FixExternalLoggingUSN(String serverHome) throws ServerException{
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		
		try{
			transactionId = manager.startTransaction();
			fixExternalLoggingUSN(transactionId);
			manager.commitTransaction(transactionId);
			transactionId = null;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.log(Level.SEVERE, "Error occurred.", e);
			Utility.exitSystem(1);
		}
		finally{
			if(transactionId != null){
				logger.log(Level.INFO, "Rollback database transactions.");
				manager.rollbackTransaction(transactionId);
			}
		}
		logger.log(Level.INFO, "Finished.");
		
	}
	
	/**
	 * Logs and returns without changes when the local site, its state or its syslog track is
	 * missing; an SQLException from the USN lookup is rethrown wrapped in a ServerException.
	 */
	public void fixExternalLoggingUSN(GUID transactionID) throws ServerException{
		
		// This local variable hides the field of the same name; both come from
		// ConfigManager.getConfigManager().
		ConfigManager manager = ConfigManager.getConfigManager();
		SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
		GUID siteId = new GUID(localSettings.getSiteId());
		logger.log(Level.INFO, "fixExternalLoggingUSN>> processing local site:" + siteId);
		SemSite localSite =  manager.getSemSiteObject(siteId, transactionID);
		if(localSite==null){
			logger.log(Level.SEVERE, "SemSite is null.");
			return;
		}
		
		SemSiteState siteState = manager.getSemSiteStateObject(siteId);
		if(siteState==null){
			logger.log(Level.SEVERE, "SemSiteState is null.");
			return;
		}
		
		ExtLogSyslogTrack syslogTrack = siteState.getOptExtLogSyslogTrack();
		if(syslogTrack==null){
			logger.log(Level.SEVERE, "ExtLogSyslogTrack is null.");
			return;
		}
		
		ExtLogFileTrack fileTrack = siteState.getOptExtLogFileTrack();
		
		try
		{
			// Fetched once, so every entry without a file match gets the same value; with a next
			// USN of 500 and two unmatched syslog entries, both are set to 500.
			long nextUSN = DatabaseUtilities.getNextUSN();
			logger.log(Level.INFO, "Next USN:" + nextUSN);
			
			
			boolean update = false;
			for(int i=0;i<syslogTrack.getExtLogTrackEntityCount();i++){
				ExtLogTrackEntity entity = syslogTrack.getExtLogTrackEntity(i);
				if(entity==null){
					continue;
				}
				
				// Entries without a USN are left unchanged.
				if(entity.getOptUsn()==null){
					continue;
				}
					
				Long oldUSN = entity.getOptUsn();
				String usnSource = "Global";
				
				// A matching file entry that has no USN also yields null and falls back to the
				// global value.
				Long fileUSN = getFileUSN(fileTrack,entity.getLogType());
				if(fileUSN != null){
					entity.setOptUsn(fileUSN);
					usnSource = "FileTrack";
				}
				else{
					entity.setOptUsn(nextUSN);
				}				
				// Set even when the new USN equals the old one, so the state is saved whenever any
				// entry had a USN.
				update = true;
				
				// A ValidationException while building this log line is only logged as a warning,
				// so the loop goes on to the next entry.
				try{
					logger.log(Level.INFO, "Log type:" + entity.getLogType() + ", Value:" + entity.getLogTypeValue() + ", Old USN:"+oldUSN +", New USN:" + entity.getOptUsn() + ", USN Source:" + usnSource);
				}
				catch(ValidationException ex){
					logger.log(Level.WARNING,"Log type validation error: " + ex.getMessage());
				}
			}
			
			if(update){
				// The state object is saved under its owner id.
				GUID ownerId = new GUID(siteState.getOwnerId());
				manager.updateSemSiteStateObject(ownerId,siteState, transactionID);
				logger.log(Level.INFO, "Updated the database for SemSiteState object.");
			}
			
		}
		catch (SQLException ex)
		{
			throw new ServerException(ex);
		}
	}
	
	/**
	 * Returns the USN of the first file entry whose log type equals logType, or null when the
	 * track is null, no entry matches, or the match has no USN.
	 */
	public Long getFileUSN(ExtLogFileTrack fileTrack,Integer logType){
		Long usn = null;
		if(fileTrack==null)
			return usn;
		
		for(int i=0;i<fileTrack.getExtLogTrackEntityCount();i++){
			ExtLogTrackEntity entity = fileTrack.getExtLogTrackEntity(i);
			if(entity==null)
				continue;
			// equals compares the Integer log types by value, not by identity.
			if(entity.getLogType().equals(logType)){
				usn = entity.getOptUsn();
				break;
			}
		}
		
		return usn;
	}
}
