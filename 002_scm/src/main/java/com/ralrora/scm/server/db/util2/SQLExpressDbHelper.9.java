package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.db.JDBCDriverHelper;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLExpressDbHelper {
   private static final String SQLEXPRESS_LOG_PATH_2014= PATH_PROGRAM + File.separator + "Microsoft SQL Server\\120\\Setup Bootstrap\\Log";
   private static final String SQLEXPRESS_LOG_PATH= PATH_PROGRAM + File.separator + "Microsoft SQL Server\\140\\Setup Bootstrap\\Log";

   private static String COLON_SPACE = ": ";
   private static String MIGRATION_SUMMARY_ROWS_SPACE = "ROWS ";
   private static String MIGRATION_SUMMARY_MB = "MB";
   private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE;
   private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG;

   private static void migrationBackupSummary(Connection connection, String backupFileName) throws SQLException, IOException{
      // Only an embedded database gets a summary. For any other database nothing is written.
      if(!DbHelper.isEmbedded(connection)){
         return;
      }
      Statement stmt = null;
      ResultSet rs = null;
      try{
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary...");
         List<String> summaryLines = new ArrayList<String>();
         // Each summary line has the form "NAME: value". The status starts as RESTORE_NOT_STARTED.
         summaryLines.add("RESTORE_STATUS" + COLON_SPACE + "RESTORE_NOT_STARTED");
         summaryLines.add("DB_BACKUP_FILE" + COLON_SPACE + backupFileName);

         stmt = connection.createStatement();
         // Space per table is pages times the page size, expressed in MB. For example, (100 + 28)
         // pages * 4096 bytes / 1048576 = 0.5 MB.
         rs = stmt.executeQuery("SELECT SUM(ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024.00* 1024), 2)) as TotalSpaceMB FROM SYSTAB");
         if(rs.next()){
            double dbSize = rs.getDouble(1);
            summaryLines.add("DB_SIZE" + COLON_SPACE + dbSize + MIGRATION_SUMMARY_MB);
            ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, DB size(MB): " + dbSize);
         }
         // The result set is closed before stmt runs the second query.
         DatabaseUtilities.closeResultSet(rs);

         // Tables that round to 0 MB are left out. The rest are listed largest first, with ties
         // ordered by name.
         rs = stmt.executeQuery("SELECT table_name,ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024.00* 1024), 2) as TotalSpaceMB,count as rowcount FROM SYSTAB where TotalSpaceMB > 0 ORDER BY TotalSpaceMB DESC, table_name");
         while(rs.next()){
            String tableName = rs.getString(1);
            double size = rs.getDouble(2);
            int rows = rs.getInt(3);
            String line = tableName + COLON_SPACE + rows + MIGRATION_SUMMARY_ROWS_SPACE + size + MIGRATION_SUMMARY_MB;
            summaryLines.add(line);
            ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, processing table: " + line);
         }

         Path sumaryFilePath = getMigrationSummaryPath(true);
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Writing summary to: " + sumaryFilePath.toAbsolutePath().toString());
         Files.write(sumaryFilePath, summaryLines, StandardCharsets.UTF_8);
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Finished!");
   }finally{
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }

   private static void migrationBackupSummary(Path backupFilePath) throws IOException{
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, file: " + backupFilePath.toString()+ "...");
      List<String> summaryLines = new ArrayList<String>();
      summaryLines.add("RESTORE_STATUS" + COLON_SPACE + "RESTORE_NOT_STARTED");
      summaryLines.add("DB_BACKUP_FILE" + COLON_SPACE + backupFilePath.toFile().getCanonicalPath());

      HashMap<String, Double> mapTableSize = new HashMap<String, Double>();
      List<String> tableNameOrder = new ArrayList<String>();
      // Every name in tableNameOrder must have an entry in mapTableSize, or the unboxing below
      // throws. The third element of the result is used as the total size in MB.
      double[] calculatorResult = legacyCalculateEstimatedSizeFromZipFile(backupFilePath.toFile(), mapTableSize, tableNameOrder);
      double dbSize=  calculatorResult[2];
      summaryLines.add("DB_SIZE" + COLON_SPACE + dbSize + MIGRATION_SUMMARY_MB);
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, DB size(MB): " + dbSize);

      for(String tableName: tableNameOrder){
         double size = mapTableSize.get(tableName).doubleValue();
         // A zip backup gives no row counts, so -1 is written in their place.
         int rows = -1;
         String line = tableName + COLON_SPACE + rows + MIGRATION_SUMMARY_ROWS_SPACE + size + MIGRATION_SUMMARY_MB;
         summaryLines.add(line);
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, processing table: " + line);
      }

      Path sumaryFilePath = getMigrationSummaryPath(true);
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Writing summary to: " + sumaryFilePath.toAbsolutePath().toString());
      Files.write(sumaryFilePath, summaryLines, StandardCharsets.UTF_8);
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupSummary, Finished!");
   }

   private static void updateConfiguration(Path tempIniPath, String instanceName, String instanceDir) throws IOException, ServerException {
      ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> updateConfiguration...");
      HashMap<String, String> mapReplaceKeys = new HashMap<String, String>();
      mapReplaceKeys.put("KEY_INSTANCE_NAME", instanceName);
      mapReplaceKeys.put("KEY_INSTANCE_DIR", instanceDir);
      mapReplaceKeys.put("KEY_SQLSVCACCOUNT", getSQLExpresssServiceLogonName(instanceName));

      // The file is rewritten in place with every placeholder replaced on each line. HashMap order
      // is unspecified, so a replacement value must not contain another key.
      List<String> lines = Files.readAllLines(tempIniPath, StandardCharsets.UTF_8);
      for(int index=0;index<lines.size(); index++){
         String line = lines.get(index);
         for(Map.Entry<String, String> entry: mapReplaceKeys.entrySet()){
            if(line.contains(entry.getKey())){
               line = line.replace(entry.getKey(), entry.getValue());
            }
         }
         lines.set(index, line);

      }
      Files.write(tempIniPath, lines, StandardCharsets.UTF_8);
   }

   private static String getSQLExpresssServiceLogonName(String instanceName) throws ServerException {
      //Use Local System Account for SQL Express on a domain controller or when configured to
      String result = "NT Service" + "\\" + "MSSQL$" + instanceName;
      // The default is the per-instance virtual service account. The property defaults to false.
      boolean useLocalSystemAccount = ScmPropertiesUtil.getBoolean(ScmPropertiesUtil.loadConfProp(), "scm.sqlexpress.instance.logon.local.system.account", false);
      if(checkIfDomainController() || useLocalSystemAccount){
         ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> updateConfiguration, use Local System Account as service logon, configuration to use LocalSystemAccount: " + useLocalSystemAccount);
         result = "NT Authority" + "\\" + "SYSTEM";
      }
      return result;
   }

   private static void migrationUpdateSepmSite(Connection conn, String instanceName, int port) {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      InputStream is = null;
      try {
         String sqlStr = "SELECT CONTENT FROM LOCAL_METADATA";
         pstmt = conn.prepareStatement(sqlStr);
         rs = pstmt.executeQuery();

         // Only the first LOCAL_METADATA row is read, for its site id. If no row or no matching
         // site exists, nothing is updated.
         if(rs.next()){
            is = rs.getBinaryStream(1);
            SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema.readXML(is);

            // The first stream and statement are closed before the second query reuses the
            // variables.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
            IOUtilities.closeInputStream(is);

            pstmt = conn.prepareStatement("SELECT CONTENT FROM BASIC_METADATA WHERE ID = ?");
            pstmt.setString(1, localSettings.getSiteId());
            rs = pstmt.executeQuery();
            if(rs.next()){
               is = rs.getBinaryStream(1);
               SemSite semSite = (SemSite)AbstractSchema.readXML(is);
               Database db = semSite.getDatabaseArray().getDatabase();
                  db.setDatabaseProductName(DbUtil.getDbProductName(conn));
                  // Site metadata stores the plain host name, while the JDBC URL uses the
                  // canonical host name.
                  db.setServerAddress(getJdbcUrlServerName(instanceName));
                  db.setName(getJdbcUrlServerName(instanceName));
                  db.setOptDatabaseInstancePort(port);
                  db.setOptDatabaseInstanceEmbedded(true);

                  //Update
                  DatabaseUtilities.closeStatement(pstmt);
                  sqlStr = "UPDATE BASIC_METADATA SET USN=?,CONTENT=?,CHECKSUM=? WHERE ID = ?";
                  pstmt = conn.prepareStatement(sqlStr);
                  byte[] buf = semSite.getBytes();
                  // The row gets a fresh USN and a hash of the new bytes, so the checksum matches
                  // the content written.
                  pstmt.setLong(1, DatabaseUtilities.getLatestUsnInternal(conn));
                  pstmt.setBinaryStream(2, new ByteArrayInputStream(buf), buf.length);
                  pstmt.setString(3, Utility.calculateHash(buf));
                  pstmt.setString(4, localSettings.getSiteId());
                  pstmt.execute();
            }
         }

      } catch (RuntimeException exc) {
    	  throw exc;
      } catch (Exception exec) {
         exec.printStackTrace();
      } finally {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(pstmt);
         IOUtilities.closeInputStream(is);
      }
   }

   private static void migrationRemoveSqlAnywhere() {
      // Directories that do not exist are skipped. Those that exist are deleted without recovery.
      Path pathAsa = Paths.get(ScmPropertiesUtil.SEPM_ROOT+"\\asa");
      if(Files.exists(pathAsa)){
         Utility.deleteDir(pathAsa.toAbsolutePath().toString());
      }
      Path pathDb = Paths.get(ScmPropertiesUtil.SEPM_ROOT+"\\db");
      if(Files.exists(pathDb)){
         Utility.deleteDir(pathDb.toAbsolutePath().toString());
      }
   }

   public static boolean isNumber(String str)
   {
      boolean result=true;
       int count=0;
       // An empty string returns true, because the loop never runs and the dot count stays 0. Only
       // ASCII digits and at most one dot pass, so "6.1" is true while "-1", "1e3" and "1.2.3" are
       // false.
       for(int i=0;i<str.length();i++)
       {
           if(str.charAt(i)=='.')
           {
               count++;//This statement counts the '.' in a number
           }
              else
               {
                   char chr=str.charAt(i);
                   if(chr<'0'||chr>'9')//check whether the character is a numeric value or a digit!
                   {
                       result=false;
                       break;
                   }
               }
       }
       return result&&count<=1;
   }
   private static void migrationUpdateRootXml(String instanceName, String dbPassword, int port) throws Exception {
      String jdbcDriverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
      // The URL includes the database name and does not trust the server certificate. The user is
      // "DBA".
      ServerXml.updateROOTXml(ScmProperties.getServerHome(), jdbcDriverClass, getJdbcUrl(instanceName, port, true, false), "DBA", dbPassword, Boolean.TRUE);
      ServerUtil.updateJDBCPropertiesFile(ScmProperties.getServerHome(), "MSSQLServer");
   }

   private static String getJdbcUrl(String instanceName, int port, boolean withDbName, boolean trustServerCert) {
      String jdbcURL = DbUtil.getConnectionURL("MSSQLServer", getJdbcUrlCanonicalServerName(instanceName),
            String.valueOf(port), "", "sem5", JDBCDriverHelper.getIsMSJDBCDriver(),
            withDbName, true, trustServerCert);
      return jdbcURL;
   }

   private static String getJdbcUrlServerName(String instanceName) {
      return ServerUtil.getHostName() + "\\"+ instanceName;
   }

   private static String getJdbcUrlCanonicalServerName(String instanceName) {
      return ServerUtil.getCanonicalHostName() + "\\"+ instanceName;
   }

   public static String getSQLExpressPasswordFromSQLAnywhere(){
      // This reads whatever ROOT XML holds now. Once migrationUpdateRootXml has run, it returns
      // the new value.
      String password = null;
      ServerXml.ROOTXmlHandler rOOTXmlHandler = ServerXml.getROOTXmlHandler(ScmProperties.getServerHome());
      password = rOOTXmlHandler.getPassword();
      return password;
   }

   public static int getSQLExpressTcpPortFromSQLAnywhere() throws Exception{
      int port = 0;
      ServerXml.ROOTXmlHandler rOOTXmlHandler = ServerXml.getROOTXmlHandler(ScmProperties.getServerHome());
      String jdbcURL = rOOTXmlHandler.getUrl();
      // The URL is split on ";" and every segment containing "port=" must split on "=" into
      // exactly two parts, or an exception is thrown. The last such segment wins.
      String [] strArr = jdbcURL.split(";");
      for(String strTemp: strArr){
         ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> strTemp: " + strTemp);
         if(strTemp.contains("port=")) {
            String strArr2[] = strTemp.split("=");
            ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> strTemp split by \"=\", length: " + strArr2.length);
            if(strArr2.length == 2){
               if(isNumber(strArr2[1].trim())) {
                  port = Integer.parseInt(strArr2[1].trim());
               }
               else{
                  throw new Exception("JDBC URL is not correct!");
               }
            }else{
               throw new Exception("JDBC URL is not correct!");
            }
         }
      }

      // The bound on port keeps port++ from overflowing past Integer.MAX_VALUE. A port is tried
      // upward until a free one is found, e.g. 2638 in use gives 2639. If the URL holds no "port="
      // segment, the search starts from 0.
      while(PortCheckUtil.isPortInUse(port) && port < Integer.MAX_VALUE){
         ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> The port is being used: " + port);
         port++;
      }
      ServerLogger.debugThreadWarning("getSQLExpressTcpPortFromSQLAnywhere >> Using: " + port);
      return port;
   }

   private static String getSQLExpressMsiFileName(){
      String msiFileName = "SQLEXPR_x64_ENU_2017.zip";
      // Windows 2008 R2 (6.1) or Less
      if(!isWindows2008Greater()){
         msiFileName = "SQLEXPR_x64_ENU_2014.zip";
      }
      return msiFileName;
   }

   private static String getSQLExpressLogPath (){
      String path = SQLEXPRESS_LOG_PATH;
      if(!isWindows2008Greater()){
         path = SQLEXPRESS_LOG_PATH_2014;
      }
      return path;
   }

   public static void deleteSqlExpressZipFiles() {
      //delete 2014 and 2017 zip files
      String dir = ScmPropertiesUtil.SEPM_ROOT +File.separator +"tomcat"+File.separator+"packages"+File.separator;
      // Both packages are deleted, whichever one was used.
      Utility.deleteFile( dir+"SQLEXPR_x64_ENU_2014.zip");
      Utility.deleteFile( dir+"SQLEXPR_x64_ENU_2017.zip");
      ServerLogger.debugThreadInfo("SQLExpressDbHelper >> deleted sql express zip files");
   }
   // Newer than Windows 2008 R2 (6.1)
   public static boolean isWindows2008Greater(){
      boolean result = false;
      String osVersion = System.getProperty("os.version");
      ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isWindows2008Greater, osVersion: "+osVersion);
      // Empty or non-numeric versions count as not newer. The value is compared as a double, so
      // "6.1" gives false and "6.2" or "10.0" gives true.
      if(StringUtilities.isEmpty(osVersion) || !isNumber(osVersion) || Double.parseDouble(osVersion) <= Double.parseDouble("6.1")){
      }else{
         result =  true;
      }
      ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isWindows2008Greater, result: "+result);
      return result;
   }

   public static int uninstallLogCollector(){
      // 1 is returned when no product is found or an exception is caught before msiexec runs.
      // Otherwise the msiexec exit code is returned.
      int ret = 1;
      ServerLogger.debugThreadWarning("SQLExpressDbHelper >> uninstallLogCollector starts");
      try{
         String tempDirPath =System.getProperty("java.io.tmpdir");
         if (!tempDirPath.endsWith(File.separator)) {
            tempDirPath = tempDirPath + File.separator;
         }

         //Generate a PowerShell file
         String tempDirPathPs1= tempDirPath+GUIDGenerator.getInstance().getGUIDString()+".ps1" ;
         String powerScripts = "Get-CimInstance -Class Win32_Product | Where-Object name -like \"Symantec Log Collector for SEPM Embedded DB\" | Format-List -Property IdentifyingNumber";
         try(PrintStream out = new PrintStream(new FileOutputStream(tempDirPathPs1),false,"UTF-8")){
              out.print(powerScripts);
              out.flush();
         }
         ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallLogCollector cmd: "+powerScripts);

         //Execute the created PowerShell file to get the IdentifyingNumber list, only get the first one
         String powerScriptSetExecutionPolicy = "Set-ExecutionPolicy -ExecutionPolicy Bypass -Scope Process -Force;";
         String[] args = new String[] { getPowerShellPath(), powerScriptSetExecutionPolicy+tempDirPathPs1};
         String idLine =executePowershellCommandStdOut(args);
         String id=getIdNumber( idLine);
         ServerLogger.debugThreadInfo("SQLExpressDbHelper>>uninstallLogCollector >> Id to uninstall: "+id);
         //Uninstall Log collector
         if(isBlank(id)){
            return ret;
         }
         List<String> cmdList =new ArrayList<String>();

         String sysDir = Utility.getSystemDir();
         if (!sysDir.endsWith(File.separator)) {
            sysDir = sysDir + File.separator;
         }
         // The id always starts with "{" and is 38 characters long, so substring(1, 5) is the
         // first four characters of the GUID. For example, "{1A2B...}" gives
         // "SymcLogCollector_Uninstall_1A2B.log".
         String misUninsatllLogs= tempDirPath+"SymcLogCollector_Uninstall_"+id.substring(1, 5)+".log";

         cmdList.add(sysDir + "msiexec.exe");
         cmdList.add("/x");
         cmdList.add(id);
         cmdList.add("/passive");
         cmdList.add("/norestart");
         cmdList.add("/L*V");
         cmdList.add(misUninsatllLogs);
         ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallLogCollector >> Commands to uninstall Log Collector by product codes: "+cmdList);

         //Run the uninstall, then get the return code
         Process process =Runtime.getRuntime().exec(cmdList.toArray(new String[0]));
         ret=process.waitFor();	//waits for the uninstall to finish before taking its exit code

         //Read process output
         InputStream is =process.getInputStream();
         // Only the bytes available once the process has ended are read, so the logged output may
         // be partial.
         int lenAvailable=is.available();

         byte[] b = new byte[lenAvailable];
         int lenRead=is.read(b);
         ServerLogger.debugThreadFinest("SQLExpressDbHelper>>uninstallLogCollector >> return code: "+ret+", lengthRead: "+lenRead+", lenAvailable: "+lenAvailable);
         String processRetVal = new String(b, "UTF-8");
         ServerLogger.debugThreadFinest("SQLExpressDbHelper>>uninstallLogCollector >> return: "+processRetVal);

      }catch (RuntimeException exc) {
    	  throw exc;
      }catch (Exception exp){
         ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallLogCollector >> Exception: "+ exp.getMessage());
      }
      return ret;
   }

   public static String getIdNumber(String input){
      String ret=null;
      // The whole line must match. The braces are kept in the result and hold 36 characters drawn
      // from uppercase hex digits, hyphens and spaces.
      Pattern idPattern = Pattern.compile("IdentifyingNumber\\s*\\:\\s*(\\{[A-F \\- 0-9]{36}\\})");
      if(isBlank(input)) {
         return ret;
      }
      // Lines are split on the platform line separator. Only the first matching line is returned,
      // and blank input or no match gives null.
      String []lines =input.split(System.getProperty("line.separator"));

      for(String line:lines) {
         Matcher matcher = idPattern.matcher(line);
         if(matcher.matches()) {
            ret=matcher.group(1).trim();
            break;
         }
      }
      return ret;
   }

   public static void setSQLExpressMsiPendingReboot(boolean isConfigWizard) {
      String binPath = ScmPropertiesUtil.SEPM_ROOT + File.separator + "bin" + File.separator;
      if(isConfigWizard) {
         // The configuration wizard registers sca.bat, and any other caller registers upgrade.bat.
         setSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG, binPath + "sca.bat");
      }else {
         setSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE, binPath + "upgrade.bat");
      }
   }

}
