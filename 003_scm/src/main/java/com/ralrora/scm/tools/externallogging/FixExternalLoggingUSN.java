/*
 * Resets the USN of each syslog tracking entry in the local site's state object. Each entry takes
 * the USN of the file tracking entry with the same log type, or else a fresh next USN from the
 * database. All reads and the final update run in one transaction that is committed on success.
 * The transaction is rolled back if the commit is not reached. Running the tool needs exactly one
 * argument, the server home, which is used for logging setup and database initialisation.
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

import java.sql.SQLException;
import java.util.logging.Level;

public class FixExternalLoggingUSN extends SepmTool {

    /** Config Manager object. */
    private ConfigManager manager = ConfigManager.getConfigManager();

    /** Transaction id. */
    private GUID transactionId;

    public static void main(String[] args) {
        // Any argument count other than one prints the usage and exits with status 1, so args[0]
        // below is always present.
        switch (args.length) {
            case 1:
                // Ok
                break;

            default:
                System.err.println("Usage: java FixExternalLoggingUSN [SEPM server home]");
                System.exit(1);
        }

        try {
            initLogger(args[0], "FixExternalLoggingUSN.log");

            // The constructor performs the whole fix, so the created object is not kept.
            new FixExternalLoggingUSN(args[0]);
        } catch (Exception ex) {
            System.err.print("Error occurred: " + ex.getMessage());
            ex.printStackTrace();

            System.exit(1);
        }
    }

    // Constructor
    public FixExternalLoggingUSN(String serverHome) throws ServerException {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
        try {
            transactionId = manager.startTransaction();
            
            fixExternalLoggingUSN(transactionId);
            
            manager.commitTransaction(transactionId);
            // Clearing the id after a successful commit stops the finally block from rolling back
            // a transaction that is already committed.
            transactionId = null;
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
            // A non-null id here means the commit line was not reached.
            if (transactionId != null) {
                logger.log(Level.INFO, "Rollback database transactions.");
                manager.rollbackTransaction(transactionId);
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * The entry function to fix the ExtLogTrackEntity USN.
     * 
     * @param transactionID The transaction id used for the database operations.
     */
    public void fixExternalLoggingUSN(GUID transactionID) throws ServerException {
        // get transaction local site
        ConfigManager manager = ConfigManager.getConfigManager();
        // The site id from the local settings selects both the SemSite and the SemSiteState loaded
        // below.
        SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
        GUID siteId = new GUID(localSettings.getSiteId());
        logger.log(Level.INFO, "fixExternalLoggingUSN>> processing local site:" + siteId);

        SemSite localSite = manager.getSemSiteObject(siteId, transactionID);

        // Each early return below logs the missing object and changes nothing, but the caller
        // still commits the transaction normally.
        if (localSite == null) {
            logger.log(Level.SEVERE, "SemSite is null.");
            return;
        }

        SemSiteState siteState = manager.getSemSiteStateObject(siteId);
        
        if (siteState == null) {
            logger.log(Level.SEVERE, "SemSiteState is null.");
            return;
        }
        
        ExtLogSyslogTrack syslogTrack = siteState.getOptExtLogSyslogTrack();
        
        if (syslogTrack == null) {
            logger.log(Level.SEVERE, "ExtLogSyslogTrack is null.");
            return;
        }
        
        // The file track may be null; getFileUSN then returns null and every entry falls back to
        // the next USN.
        ExtLogFileTrack fileTrack = siteState.getOptExtLogFileTrack();

        try {
            // Get next USN.
            long nextUSN = DatabaseUtilities.getNextUSN();

            logger.log(Level.INFO, "Next USN:" + nextUSN);
            
            boolean update = false;
            
            // nextUSN is read once, so every entry without a file-track match gets the same value.
            // For example, with log types 1 and 2 and a file track holding type 1 with USN 42 and
            // next USN 100, type 1 becomes 42 and type 2 becomes 100.
            for (int i = 0; i < syslogTrack.getExtLogTrackEntityCount(); i++) {
                ExtLogTrackEntity entity = syslogTrack.getExtLogTrackEntity(i);
                
                // Entries without a USN are left as they are and do not count as an update.
                if (entity == null || entity.getOptUsn() == null) {
                    continue;
                }
                
                Long oldUSN = entity.getOptUsn();
                String usnSource = "Global";
                
                // Find the corresponding USN from ExtLogFileTrack
                Long fileUSN = getFileUSN(fileTrack, entity.getLogType());

                if (fileUSN != null) {
                    entity.setOptUsn(fileUSN);
                    usnSource = "FileTrack";
                } else {
                    entity.setOptUsn(nextUSN);
                }
                
                // This flag is set even when the new USN equals the old one, so the state object
                // is saved whenever any entry had a USN.
                update = true;
                
                // Reading the log type value can throw ValidationException. That exception only
                // produces a warning, and the USN already assigned to the entry is kept.
                try {
                    logger.log(Level.INFO, "Log type:" + entity.getLogType() + ", Value:" + entity.getLogTypeValue()
                                           + ", Old USN:" + oldUSN + ", New USN:" + entity.getOptUsn()
                                           + ", USN Source:" + usnSource);                    
                } catch (ValidationException ex) {
                    logger.log(Level.WARNING, "Log type validation error: " + ex.getMessage());
                }
            }
            
            if (update) {
                // The state object is written back under its own owner id rather than the site id.
                GUID ownerId = new GUID(siteState.getOwnerId());
                manager.updateSemSiteStateObject(ownerId, siteState, transactionID);
                logger.log(Level.INFO, "Updated the database for SemSiteState object.");
            }
        } catch (SQLException ex) {
            // SQL failures are wrapped in ServerException, the only checked exception this method
            // declares.
            throw new ServerException(ex);
        }
    }
    
    /**
     * Get a file USN from the ExtLogFileTrack object.
     * 
     * @param fileTrack An instance of ExtLogFileTrack object.
     * @param logType The same log type in ExtLogSyslogTrack object.
     * 
     * @return Returns USN if it is found. Otherwise it returns null.
     */
    public Long getFileUSN(ExtLogFileTrack fileTrack, Integer logType) {
        // The first non-null file entry with an equal log type decides the result. The result is
        // null when there is no file track, no match, or the match has no USN.
        Long usn = null;

        if (fileTrack == null) {
            return usn;
        }
        
        for (int i = 0; i < fileTrack.getExtLogTrackEntityCount(); i++) {
            ExtLogTrackEntity entity = fileTrack.getExtLogTrackEntity(i);
            if (entity == null) {
                continue;
            }
            
            if (entity.getLogType().equals(logType)) {
                usn = entity.getOptUsn();
                break;
            }
        }
        
        return usn;
    }
}
