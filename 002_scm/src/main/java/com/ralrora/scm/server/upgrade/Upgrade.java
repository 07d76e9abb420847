package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.util.Utility;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

public class Upgrade
{
   private static final long SRV_STOP_DELAY = 90 * 1000;

   private int maxLogFileSize = 0;

   private final List<ServerPolicyLogRecord> logRequestPool = new LinkedList<ServerPolicyLogRecord>();

   private static String serverHome = System.getProperty("catalina.home");
   private static Integer companySize = 3;

   private static final int CONFIG_MANAGER_CACHE_THRESHOLD = 500;
   private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();

   private static MessageResourcesFile res = new MessageResourcesFile(
         "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

   private String serverId = null;
   private String dbServerVendor = null;
   private String databaseName = null;
   private ConfigManager manager = null;
   private final UpgradeConfiguration configData;

   private boolean bshowByPassProxyKb = false;
   private boolean bshowSslKb = false;
   /**
    * getServiceInstallState reports NORMAL_EXIT until this field is changed.
    */
   private int serviceInstallState =
         SemServiceManager.ServiceState.NORMAL_EXIT.getValue();
   private static boolean any11xOr120ClientExists = false;

   public static String getServerHome(){
       return serverHome;
   }
   public static void setServerHome(String args){
       serverHome = args;
   }

   public static Integer getCompanySize(){
       return companySize;
   }

   public static boolean hasAny11xClient(){
       return any11xOr120ClientExists;
   }

   public Upgrade(final UpgradeConfiguration data)
   {
      this.configData = data;
   }

   /**
    * Command-line entry point of the Upgrade component.
    *
    * @throws Exception
    */
   public static void main(String[] args) throws Exception
   {
      System.out.println("Upgrade> main>> Upgrade main starting...");
      // Re-reads catalina.home here, so a value passed to setServerHome before main is
      // overwritten.
      serverHome = System.getProperty("catalina.home");
      System.out.println("Upgrade> main>> serverHome: " + serverHome);
      // Null or empty home exits with -1 before any log file is opened.
      if (serverHome == null || serverHome.length() == 0)
      {
         System.out.println("Upgrade> main>> Missing Server Home Parameter! Exiting from upgrade process.");
         System.exit(-1);
      }
      Utility.setSystemInstallation();
      

      // set up standard output & error stream into log file
      if (!Boolean.getBoolean("disablelog"))
      {
         // Creates or truncates upgrade.log on every run, and throws if the logs folder is
         // missing. Autoflush keeps the log current if the process dies partway.
         PrintStream out = new PrintStream(new FileOutputStream(serverHome + "\\logs\\upgrade.log"),
                                           true, "UTF-8");
         // Output and errors share one stream from here on; earlier lines went only to the
         // console.
         System.setOut(out);
         System.setErr(out);
      }

      System.out.println("Upgrade> main>> Starting upgrade process...");

      // main always runs with a default UpgradeConfiguration.
      final Upgrade upgrade = new Upgrade(new UpgradeConfiguration());
      upgrade.doUpgrade();

      System.out.println("Upgrade> main>> Upgrade main done!");
   }

   public boolean isbShowByPassProxyKB(){
       return this.bshowByPassProxyKb;
   }
   public void setbShowByPassProxyKB(boolean value){
       this.bshowByPassProxyKb = value;
   }
   public boolean isbShowSslKb(){
       return this.bshowSslKb;
   }
   public int getServiceInstallState()
   {
      return this.serviceInstallState;
   }

}
