/*
 * Command-line repair that removes the Enforcer group tree from every site listed in the config
 * root, inside one ConfigManager transaction. main requires exactly one argument, the server home,
 * and sets up the log file. The constructor then initializes the database, starts the transaction,
 * runs doFix and commits. doFix saves a site with "Overwrite" only when that site actually had a
 * tree to remove.
 */
package com.ralrora.scm.tools.enforcergroupfix;

import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

public class DeleteEnforcerGroupTree extends SepmTool
{
  private ConfigManager manager = ConfigManager.getConfigManager();
  /**
   * The finally block attempts a rollback whenever this holds the id of a started transaction.
   */
  private GUID transactionId = null;

  public DeleteEnforcerGroupTree(String serverHome) {
    logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
    logger.log(Level.INFO, "Initialized the database....");
    try
    {
      initDb(serverHome);

      this.transactionId = this.manager.startTransaction();
      doFix();

      this.manager.commitTransaction(this.transactionId);
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Error occurred.", e);
      // The finally block still runs after this return, so the rollback attempt and the closing
      // log line also happen on failure.
      return;
    }
    finally {
      if (this.transactionId != null) {
        try {
          this.manager.rollbackTransaction(this.transactionId);
        }
        catch (ServerException e1) {
          e1.printStackTrace();
        }

      }

      logger.log(Level.INFO, "Finished.");
    }
  }

  private void doFix() throws ServerException {
    logger.log(Level.INFO, "Start to delete enforcer group tree...");

    SemConfigRoot configRoot = this.manager.getSemConfigRootObject(this.transactionId);
    // Returns without making changes. The constructor then commits a transaction that holds no
    // updates.
    if (configRoot == null) {
      logger.log(Level.SEVERE, "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
      return;
    }

    SemSiteArray siteArray = configRoot.getSemSiteArray();
    // The count is read on each pass. The loop adds or removes no site references.
    for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
      ObjReference objRef = siteArray.getObjReference(i);
      // Null references and sites that cannot be loaded are skipped, so one bad entry does not
      // stop the remaining sites.
      if (objRef != null) {
        String siteId = objRef.getTargetId();

        SemSite semsite = this.manager.getSemSiteObject(new GUID(siteId), this.transactionId);
        if (semsite == null) {
          logger.log(Level.INFO, "SemSite is null, ID=" + siteId + "!");
        }
        else {
          String siteName = semsite.getName();
          logger.log(Level.INFO, "Processing site " + siteName + "...");

          EnforcerGroupTree enforcerGroupTree = semsite.getOptEnforcerGroupTree();
          if (enforcerGroupTree == null) {
            logger.log(Level.INFO, "Cannot find EnforcerGroupTree!");
          }
          else
          {
            // Clearing the tree on the in-memory object changes nothing stored until the update
            // call below.
            semsite.setOptEnforcerGroupTree(null);
            logger.log(Level.INFO, "Removed EnforcerGroupTree in Site " + siteName);

            this.manager.updateSemSiteObject(semsite, this.transactionId, "Overwrite");
            logger.log(Level.INFO, "Update site " + siteName + " to DB since EnforcerGroupTree is removed");
          }
        }
      }
    }
    logger.log(Level.INFO, "Finished deleting enforcer group tree!");
  }

  public static void main(String[] args)
  {
    try
    {
      // Exactly one argument is accepted. Any other count prints the supported parameters and
      // exits with status 1.
      switch (args.length) {
      case 1:
        break;
      default:
        System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");

        System.err.println("Supported parameters:");
        System.err.println("1'st :[tomcat server home] >> compulsory");
        System.exit(1);
      }
      // The logger is set up before the constructor runs, because the constructor logs from its
      // first line.
      initLogger(args[0], "DeleteEnforcerGroupTree.log");
      new DeleteEnforcerGroupTree(args[0]);
    } catch (Exception oE) {
      System.err.print("Error occurred.");
      oE.printStackTrace();
      System.exit(1);
    }
  }
}
