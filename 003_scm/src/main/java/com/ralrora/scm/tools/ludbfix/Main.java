/*
 * Command-line maintenance tool that takes a server home directory, sends all console output to
 * logs/ludbfix.log, loads etc/conf.properties and initializes the database before doing any work.
 * With only the home argument it repairs live-update downloaded content. For each physical file
 * that content references, it checks the BINARY_FILE row's content length. If the row is missing
 * or empty, it deletes the file's BASIC_METADATA row and drops the owning content entry from the
 * array; otherwise it clears the DELETED flag on that binary row. With the extra flag argument it
 * instead sets every site's live-update state to NOT_RUNNING. The constructor must run before
 * either operation, and each operation runs inside one ConfigManager transaction.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

public class Main {

  /**
   * Does all process-wide setup: log redirection, configuration loading and database
   * initialization. Any fatal setup failure ends the process with exit code 1, so a constructed
   * instance always has a working data source.
   */
  public Main(String homeDir) {

    System.out.println("SEPM Server Home: " + homeDir);

    // I need to initialize the error / log file before I initialize the server
    // library.
    ServerLogger.setLogLevel("OFF"); // Disable the SEM5 logger

    // Initialize and Redirect the Standard Output and Error Streams to the file
    String logFileName = homeDir + File.separator + "logs" + File.separator + "ludbfix.log";
    try {
      // From here on, System.out and System.err, including stack traces, both go to the log file;
      // if it cannot be opened, output stays on the console.
      PrintStream psProgress = new PrintStream(new FileOutputStream(logFileName));
      System.setOut(psProgress);
      System.setErr(psProgress);
    }
    catch (Exception ex) {
      System.err.println("File not found : " + logFileName + ". exit.");
    }
    System.out.println("Created the log file: " + logFileName);

    // Import the configuration properties
    String configFileName = homeDir + File.separator + "etc" + File.separator + "conf.properties";
    Properties prop = new Properties();

    // The inner catches turn file errors into a plain Exception after the finally closes the
    // stream, so the outer catch handles every load failure by exiting with code 1.
    InputStream is = null;
    try {
      try {
        is = new FileInputStream(configFileName);
        prop.load(is);
      }
      catch (FileNotFoundException ex) {
        System.err.println("File not found : " + configFileName + ". exit.");
        ex.printStackTrace();
        throw new Exception(ex.getMessage());

      }
      catch (IOException ex) {
        ex.printStackTrace();
        throw new Exception(ex.getMessage());
      }
      finally {
        IOUtilities.closeInputStream(is);
      }

    }
    catch (Exception ex) {
      System.exit(1);
    }

    System.out.println("Read properties from the config file: " + configFileName);

    // Initialize the database connections
    Properties dbprop = new Properties();
    // When the first data-source init fails and the vendor is Embedded, the embedded database
    // service is started and init is tried once more; for other vendors a failed init exits.
    if (!DatabaseUtilities.initDataSource(homeDir, dbprop)) {
      // The vendor is read from dbprop after the failed initDataSource call; a missing vendor is
      // treated like any non-embedded vendor and exits.
      String serverVendor = dbprop.getProperty("dbServerVendor");
      if( ( serverVendor != null ) && serverVendor.equalsIgnoreCase( "Embedded" ) ) {
        // Start the embedded service
        try {
          // The embedded service is started by this fixed service name before the single retry
          // below.
          SemServiceManager.startService("SQLANYs_sem5");
        }
        catch( Exception ex ) {
          System.err.println("Init DataSource Error cannot start the embedded service. " + ex.getMessage() + ". exit.");
          System.exit(1);
        }
        // Re-init
        if( ! DatabaseUtilities.initDataSource( homeDir, dbprop ) ) {
          System.err.println("ERROR: can't init database. exit.");
          System.exit(1);
        }
      } else {
        System.err.println("ERROR: can't init database. exit.");
        System.exit(1);
      }
    }
    System.out.println("Initialized the database.");
  }

  /**
   * Runs the binary-file repair in one transaction. Any exception, including the RuntimeException
   * rethrown by updateBinaryFileDeleteFlag, is only printed, so the commit is skipped and
   * "Finished." is still printed.
   */
  private void doLuDbFix() {

    try {
      // Import the configuration objects

      ConfigManager manager = ConfigManager.getConfigManager();
      // All SQL changes and the array rewrite share this transaction; it is committed only if
      // updateBinaryFileDeleteFlag returns normally, and a failure there skips the commit.
      GUID transactionId = manager.startTransaction();

      SemConfigRoot semConfigRoot = manager.getSemConfigRootObject();

      // Do the actual work here
      updateBinaryFileDeleteFlag(manager, semConfigRoot, transactionId);

      // Commit the changes
      manager.commitTransaction(transactionId);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    System.out.println("Finished.");
  }

  /**
   * Walks the chain root, global pool, content pool, reference, array; a null at any link returns
   * without changes. It collects the binary ids to undelete into one UPDATE and queues content
   * entries whose files are missing or empty for removal.
   */
  private void updateBinaryFileDeleteFlag(ConfigManager manager,
                                          SemConfigRoot root, GUID transactionId) {
    ServerLogger.log(Level.INFO, "Update Binary File Delete Flag start");
    System.out.println("Update Binary File Delete Flag start");

    GlobalObjectPool luGlobalPool = null;
    LuDownloadedContentPool LuContentPool = null;
    ObjReference LuContentObj = null, fileObj = null;
    GUID LuArrayID = null, binFileID = null;
    LuDownloadedContentArray LuContentArray = null;
    Statement stmt = null;
    String id = null,sql1 = null;
    PreparedStatement stmt1 = null;
    ResultSet rset = null;
    LuDownloadedContent luContent = null;
    PhysicalFile pFile = null;

    try {

      luGlobalPool = root.getOptGlobalObjectPool();

      if (luGlobalPool == null) {
        return;
      }

      LuContentPool = luGlobalPool.getOptLuDownloadedContentPool();
      if (LuContentPool == null) {
        return;
      }

      LuContentObj = LuContentPool.getObjReference();
      if (LuContentObj == null) {
        return;
      }

      LuArrayID = new GUID(LuContentObj.getTargetId());
      LuContentArray = manager.getLuDownloadedContentArray(LuArrayID,
          null);
      if (LuContentArray == null) {
        return;
      }
      System.out.println("LuContentArray Downloaded Content count: " +
          LuContentArray.getLuDownloadedContentCount() +
          " :LuContentArray Package count"
          + LuContentArray.getLuPackageContentCount());
      System.out.println(LuContentArray.getString());

      // Import BinId Ref from Metadata table
      Connection con = MetadataManager.getMetadataManager().getConnection(
          transactionId);
      // This statement is used only for the final batched UPDATE; stmt1 is reused for the per-file
      // queries.
      stmt = con.createStatement();
      boolean isUpdated = false;
      boolean isFirst = true;
      // Entries to remove are collected here and removed after the scan, so the index-based loop
      // over the array is not shifted while it runs.
      ArrayList<LuDownloadedContent> luContents = new ArrayList<LuDownloadedContent>(2);

      // The id list is appended as the loop runs and closed at the end; two ids a and b give "...
      // IN ('a', 'b') AND DELETED=1".
      StringBuffer updateSql = new StringBuffer("UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN (");

      for (int i = 0; i < LuContentArray.getLuDownloadedContentCount();
           i++) {

        luContent = LuContentArray.getLuDownloadedContent(i);

        if (luContent == null) {
          continue;
        }

        LuContentFacade contentFacade = new LuContentFacade(luContent);

        // One content entry can reference several physical files; each reference is checked on its
        // own.
        for (ObjReference pFileObj : contentFacade.getNonNullObjReferences()) {

          pFile = (PhysicalFile)manager.getTopLevelObject(new GUID(
              pFileObj.getTargetId()), "PhysicalFile", null, transactionId,
              false, true);

          // A referenced PhysicalFile object that cannot be loaded queues the owning entry for
          // removal without touching any table.
          if (pFile == null) {
            System.out.println(
                "Missing Phisical File Object Id: " + pFileObj.getTargetId());
            luContents.add(luContent);
            continue;
          }

          fileObj = pFile.getObjReference();
          binFileID = new GUID(fileObj.getTargetId());
          // The GUID is wrapped in single quotes so it can be pasted into the SQL text as a string
          // literal.
          id = "'" + binFileID + "'";

          sql1 =
              "SELECT DATALENGTH(CONTENT) FROM BINARY_FILE WHERE ID = " + id;

          // Each file reference opens a new PreparedStatement and ResultSet; the previous pair is
          // closed first, and the last pair is closed in the finally block.
          DatabaseUtilities.closeResultSet(rset);
          DatabaseUtilities.closeStatement(stmt1);
          stmt1 = con.prepareStatement(sql1);
          rset = stmt1.executeQuery();

          // If the binary file Id does not exist or has no content,
          // then remove the LU object.

          boolean hasOne = rset.next();
          // hasContent matters only when a row exists; getLong returns 0 for SQL NULL, so NULL
          // content also counts as empty.
          boolean hasContent = true;
          if(hasOne) {
             long dataLength = rset.getLong(1);
             hasContent = (dataLength > 0);
          }

          // This is true when the binary row is absent or its length is 0 or less.
          if (!hasOne || (hasOne && !hasContent)) {
        	// Delete the metadata row of the PhysicalFile as well
            sql1 = "DELETE FROM BASIC_METADATA WHERE ID ='" + pFile.getId() + "'";
            // The SELECT's result set and statement are closed before stmt1 is reused for the
            // DELETE.
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt1);
            stmt1 = con.prepareStatement(sql1);
            stmt1.executeUpdate();
            luContents.add(luContent);
            System.out.println("Removed Refs for : " +
                "Binary Id : " + binFileID + " of Physical File Id: " +
                pFile.getId());
            continue;
          }
          // isUpdated ensures the UPDATE runs only when at least one id was appended, so an empty
          // "IN ()" list is never executed.
          isUpdated = true;

          if (isFirst) {
            isFirst = false;
            updateSql.append(id);
          }
          else {
            updateSql.append(", " + id);
          }
          System.out.println("Updating Binary_file ID: " + id);

        }

      }

      // DELETED=1 limits the change to rows currently flagged deleted; rows already at 0 are not
      // rewritten.
      updateSql.append(") AND DELETED=1 ");
      ServerLogger.log(Level.INFO, "UPDATE SQL : " + updateSql.toString());
      System.out.println("UPDATE SQL : " + updateSql.toString());

      if (isUpdated) {
        stmt.executeUpdate(updateSql.toString());
      }

      // Remove the luContent objects from the LuDownloadedContentArray
      // if any were found. Only if necessary to update the LuArray.
      if (luContents.size() > 0) {
        // An entry whose files failed the check more than once appears more than once in this
        // list.
        for (int i = 0; i < luContents.size(); i++) {
          luContent = luContents.get(i);
          LuContentArray.removeLuDownloadedContent(luContent);
          System.out.println(
              "Removed Refs for LUContent :" + luContent.getServerMoniker());
        }
        // The array is written back in "Overwrite" mode only when at least one entry was removed.
        manager.updateLuDownloadedContentArray(LuContentArray,
                                               null,
                                               transactionId,
                                               "Overwrite");
        System.out.println("Final...........");
        System.out.println("LuContentArray Downloaded Content count: " +
                           LuContentArray.getLuDownloadedContentCount() +
                           " :LuContentArray Package count"
                           + LuContentArray.getLuPackageContentCount());
        System.out.println(LuContentArray.getString());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // The wrap in RuntimeException lets the failure reach doLuDbFix, which then skips the
      // commit.
      throw new RuntimeException(ex);
    }
    finally {
      // This closes the last per-file query pair and the batch statement on both success and
      // failure.
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt1);
      DatabaseUtilities.closeStatement(stmt);
      ServerLogger.log(Level.INFO, "Update Binary File Delete Flag end");
    }
  }

  public static void main(String[] argv) {

    if (argv.length < 1 || argv.length > 2) {
      usage();
      System.exit(1);
    }

    File homeDir = new File(argv[0]);
    if (!homeDir.exists() || !homeDir.isDirectory()) {
      System.err.println(
          "<server home> must point to an existing directory");
    }

    // The thread name distinguishes this tool's thread in any logging that records it.
    Thread.currentThread().setName("LuDbFix");

    Main mainLuDbFix = new Main(argv[0]);

    // One argument runs the repair. Two arguments are accepted only when the second is the reset
    // flag, matched case-insensitively; anything else prints usage and exits with code 1.
    if (argv.length == 1) {

      mainLuDbFix.doLuDbFix();
    }
    else if (argv.length == 2 &&
             "-resetIsLiveUpdateRunningFlag".equalsIgnoreCase(argv[1])) {

      mainLuDbFix.resetIsLiveUpdateRunningFlag();
    }
    else {
      usage();
      System.exit(1);
    }
  }

  /**
   * Sets the live-update status of every site that has an LuState to NOT_RUNNING in one
   * transaction; sites without an LuState are only logged.
   */
  private void resetIsLiveUpdateRunningFlag() {
    System.out.println("Resetting IsLiveUpdateRunning Flag...");
    ConfigManager manager = ConfigManager.getConfigManager();
    GUID transactionId = null;
    try {
      transactionId = manager.startTransaction();
      SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
      ObjReference semSiteObjRef = null;
      GUID semSiteId = null;
      SemSite semSite = null;
      SemSiteState semSiteState = null;
      LuState luState = null;
      // Each child of the site array is cast to ObjReference and resolved to its SemSite, and the
      // site's state object is then loaded by that site's id.
      Vector<AbstractSchema> children = root.getSemSiteArray().getChildren();

      Iterator<AbstractSchema> iter = children.iterator();
      while (iter.hasNext()) {
        semSiteObjRef = (ObjReference) iter.next();
        semSite = manager.getSemSiteObject(new
                                           GUID(semSiteObjRef.getTargetId()),
                                           transactionId);
        semSiteId = new GUID(semSite.getId());
        semSiteState = manager.getSemSiteStateObject(semSiteId, transactionId);
        luState = semSiteState.getOptLuState();
        if (luState != null) { // update it
          System.out.println("Current state for Site: " + semSite.getName() +
                             "(" + semSite.getId() + ") " +
                             "ServerID: " + luState.getServerID() + " is " +
                             luState.getStatusValue() + " (last update time: " +
                             luState.getLastUpdateTime() + ")");
          // The status change is saved through updateSemSiteStateObject in the same transaction,
          // so no site is changed unless the commit below succeeds.
          luState.setStatus(LuState.NOT_RUNNING);
          manager.updateSemSiteStateObject(semSiteId, semSiteState,
                                           transactionId);
          System.out.println(
              "Set LuState to NOT_RUNNING for Site: " + semSite.getName() + "(" +
              semSite.getId() + ")");
        }
        else {
          System.out.println("(INFO) LuState was null for Site : " +
                             semSite.getName() + ". Skipping.");
        }
      }

      // Setting transactionId to null after a successful commit tells the finally block not to
      // roll back; after any exception it is still set, and the whole transaction is rolled back.
      manager.commitTransaction(transactionId);
      transactionId = null;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (transactionId != null) {
        try {
          manager.rollbackTransaction(transactionId);
        }
        catch (ServerException sex) {
          sex.printStackTrace();
        }
      }
    }
    System.out.println("Finished.");
  }

  /**
   * Prints the accepted command line: the server home is required, and the reset flag is optional.
   */
  private static void usage() {
    System.err.println(
        "java -jar ludbfix.jar <server home> [-resetIsLiveUpdateRunningFlag]");
  }
}
