/*
 * Command-line repair that sends standard output and error into a log file under the given server
 * home. It then initializes the database data source and deletes basic_metadata rows inside one
 * ConfigManager transaction. The constructor must finish first: it sets the static stream that
 * main closes, and it opens the data source that doFix and deletePolicyAndComponent rely on. The
 * delete covers a fixed list of policy and component types and filters them by domain_id against
 * the ids of SemDomain rows marked deleted.
 */
package com.ralrora.scm.tools.domaindeletefix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

public class DomainDeleteFix extends SepmTool
{
  /**
   * Shared log stream. The constructor sets it once through setOut, and main closes it in its
   * finally block.
   */
  private static PrintStream out = null;

  public DomainDeleteFix(String serverHome)
  {
    System.out.println("SEPM Server Home: " + serverHome);

    String logPath = serverHome + File.separator + "logs" + File.separator + "domaindeletefix.log";
    try
    {
      // FileOutputStream replaces any earlier log of the same name. Autoflush is on, so each
      // println reaches the file at once, encoded as UTF-8. Standard output and error are
      // redirected only after the stream opens, so a failure here is still reported on the
      // original console.
      setOut(new PrintStream(new FileOutputStream(logPath), true, "UTF-8"));
      System.setOut(out);
      System.setErr(out);
    }
    catch (RuntimeException ex)
    {
      System.err.println("File not found : " + logPath + ". exit.");
      exitSystem(1);
    }
    catch (Exception ex)
    {
      // Checked failures land here and end the process with status 1. Examples are a missing logs
      // directory, which gives FileNotFoundException, or an unsupported encoding.
      System.err.println("File not found : " + logPath + ". exit.");
      exitSystem(1);
    }

    System.out.println("Created the log file: " + logPath);

    // initDataSource fills dbProp. Its vendor name then decides between one retry and an immediate
    // exit.
    Properties dbProp = new Properties();
    // A failed first init with an embedded database vendor gets one retry after the service is
    // started. Any other vendor that fails to init exits.
    if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
      String dbServerVendor = dbProp.getProperty("dbServerVendor");
      if ((dbServerVendor != null) && (dbServerVendor.equalsIgnoreCase("Embedded")))
      {
        try {
          // Starts the embedded database service so the second initDataSource call below can
          // connect.
          SemServiceManager.startService("ASANYs_sem5");
        }
        catch (Exception e) {
          System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");

          exitSystem(1);
        }
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
          System.err.println("ERROR: can't init database. exit.");
          exitSystem(1);
        }
      }
      else
      {
        System.err.println("ERROR: can't init database. exit.");
        exitSystem(1);
      }
    }
    System.out.println("Initialized the database!");
  }

  private void doFix()
    throws Exception
  {
    System.out.println("doFix start...");

    ConfigManager manager = ConfigManager.getConfigManager();
    // The delete runs inside this transaction, because deletePolicyAndComponent gets its
    // connection through this id.
    GUID transactionId = manager.startTransaction();
    try
    {
      deletePolicyAndComponent(manager, transactionId);

      manager.commitTransaction(transactionId);
    }
    catch (Exception e)
    {
      System.err.println(e);
      // Rethrown after logging, so main's catch also reports the error and the closing message is
      // skipped.
      throw e;
    }
    finally {
      if (transactionId != null)
        manager.rollbackTransaction(transactionId);
    }
    System.out.println("doFix end!");
  }

  private void deletePolicyAndComponent(ConfigManager manager, GUID transactionId)
    throws Exception
  {
    System.out.println("delete policy and policy component start...");

    Connection con = null;
    Statement stmt = null;

    String sql = null;
    String where = null;

    try {
      // The connection is bound to the transaction id, so the delete becomes part of the
      // transaction that doFix commits.
      con = MetadataManager.getMetadataManager().getConnection(transactionId);
      stmt = con.createStatement();

      // Policies and components that belong to a deleted domain
      where = " where type in ('AvPolicy','FwFirewallPolicy','FwIdsLibrary','IdsPolicy','LuContentPolicy','LuPolicy','OpAppProtectionPolicy','PolicyOverride','HiHostIntegrityPolicy','AdminDefinedScan','SemServerList','ComputerImage','FwNetworkHostGroup','FwNetworkServiceGroup','FwNetworkInterfaceGroup','OpDevice','SemLocationConfig')  and domain_id not in (select id from basic_metadata where deleted=1 and type='SemDomain')";

      sql = "delete from basic_metadata " + where;

      // executeUpdate returns the number of rows removed. Zero only means that no row matched.
      int count = stmt.executeUpdate(sql);
      System.out.println("There are " + count + " metadata records haven been deleted because their domain has been deleted...");
    }
    catch (Exception e)
    {
      System.err.println(e);
      throw e;
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      // A connection fetched without a transaction is closed here. One bound to a transaction is
      // left for that transaction to finish with.
      if (transactionId == null) {
        DatabaseUtilities.closeConnection(con);
      }
    }
    System.out.println("delete policy and policy component successfully!");
  }

  public static void main(String[] args) {
    try {
      if (args.length < 1) {
        usage();
        exitSystem(1);
      }

      File serverHome = new File(args[0]);
      if ((!serverHome.exists()) || (!serverHome.isDirectory())) {
        System.err.println("<server home> must point to an existing directory");
      }

      Thread.currentThread().setName("DomainDeleteFix");

      DomainDeleteFix domainDeleteFix = new DomainDeleteFix(args[0]);
      domainDeleteFix.doFix();
    } catch (Exception e) {
      System.err.println(e);
    } finally {
      out.close();
    }
  }

  /**
   * The one exit point for the tool. Every caller in this class passes status 1.
   */
  private static void exitSystem(int exitCode) {
    System.exit(exitCode);
  }

  private static void setOut(PrintStream ps) {
    out = ps;
  }

  private static void usage() {
    System.err.println("java -jar domaindeletefix.jar <server home>");
  }
}
