/*
 * Command-line tool that resets the replication starting point of the local site by setting the
 * last USN of each of its replication partners to zero. main checks the arguments, sets up logging
 * and constructs the tool, whose constructor does all the work: it opens the database, starts a
 * transaction, runs resetReplicationSrartUsn and commits. resetReplicationSrartUsn loads the local
 * site, edits each partner state in memory and writes the whole site back inside that transaction.
 */
package com.ralrora.scm.tools.generic.resetReplicationStartingUSN;

import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

public class ResetReplicationStartingUSN extends SepmTool
{
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Holds the open transaction; it is set back to null right after commit so the finally block
     * can tell the commit went through.
     */
    private GUID transactionId;

    public static void main(String args[])
    {
          // Exactly one argument, the server home directory, is accepted; any other count prints
          // usage and exits with status 1.
          switch (args.length) {
              case 1:
                  break;
              default:
                System.err.println(
                        "Usage: java ResetReplicationStartingUSN "
                        + "[SEPM server home]");
                System.exit(1);
          }

          try
          {
              // Logging is set up before construction because the constructor logs at once.
              initLogger(args[0], "ResetReplicationStartingUSN.log");
              new ResetReplicationStartingUSN(args[0]);
          }
          catch (Exception ex)
          {
              System.err.print("Error occurred: " + ex.getMessage());
              ex.printStackTrace();
              System.exit(1);
          }
    }


    public ResetReplicationStartingUSN(String serverHome) throws ServerException
    {
        logger.log(Level.INFO,"SEPM Server Home:[" + serverHome + "]");
        
        // The database must be initialized before a transaction can be started on it.
        initDb(serverHome); 
        logger.log(Level.INFO, "Initialized the database.");
        
        // Begin database processing
        try
        {
            transactionId = manager.startTransaction();
            resetReplicationSrartUsn(transactionId);
            manager.commitTransaction(transactionId);
            // Clearing the id here stops the finally block from rolling back a committed
            // transaction.
            transactionId = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        }
        finally
        {
            if (transactionId != null)
            {
                logger.log(Level.INFO, "Roll back database transactions.");
                manager.rollbackTransaction(transactionId);
            }

        }

        logger.log(Level.INFO, "Finished.");
    } 

    public void resetReplicationSrartUsn(GUID transactionID) throws ServerException
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
        GUID siteId = new GUID(localSettings.getSiteId());
        logger.log(Level.INFO,"resetReplicationSrartUsn>> processing local site:" + siteId + "...");
        
        SemSite localSite = manager.getSemSiteObject(siteId, transactionID);
        // If there is no site or no replication section, the method returns without writing
        // anything, and the caller still commits the empty transaction.
        if (localSite == null)
        {
            return ;
        }
        
        Replication replication = localSite.getReplication();
        if (replication == null)
        {
            return;
        }
        ReplicationPartnerArray partnerArray = replication.getReplicationPartnerArray();
        // A null partner array skips the loop, but the site is still written back unchanged.
        for (int i = 0; partnerArray != null && i < partnerArray.getReplicationPartnershipCount(); i++)
        {
            ReplicationPartnership partner = partnerArray.getReplicationPartnership(i);
            PartnerState partnerState = partner.getPartnerState();
            partnerState.setLastUsn(0L);

            logger.log(Level.INFO, "resetReplicationSrartUsn>> local site:" + localSite.getName() + ", partner name:" + partner.getPartnerSiteName() + " Done!");
        }

        // One update stores every partner change at once, passing the mode string "Overwrite";
        // none of it is persisted until the caller commits.
        manager.updateSemSiteObject(localSite, transactionID, "Overwrite");

    }
}
