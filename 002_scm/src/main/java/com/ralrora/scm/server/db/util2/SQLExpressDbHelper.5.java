package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.metadata.BackupManager;
import com.ralrora.scm.server.upgrade.UpgradeConfiguration;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.RestoreHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.ServerXml;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class SQLExpressDbHelper {
	/**
	 * The summary and pre-check files use "KEY: value" lines built with this separator.
	 */
	private static String COLON_SPACE = ": ";
	private static double MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB = 9.5;
	private static String MSI_MIGRATION_PRE_CHECK_RESULT = "SQLExpressMigrationPreCheckResult.txt";
	private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD = "SQLEXPRESS_MIGRATION_DB_SIZE_GOOD";
	private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE = "SQLEXPRESS_MIGRATION_DB_SIZE_GB";
	private static String MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST = "SQLEXPRESS_MIGRATION_DB_SIZE_EST_GB";
	private static String MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD = "SQLEXPRESS_MIGRATION_DISK_SIZE_GOOD";
	private static String MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE = "SQLEXPRESS_MIGRATION_DISK_SIZE_FREE_GB";
	private static String MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED = "SQLEXPRESS_MIGRATION_DISK_SIZE_REQUIRED_GB";
	private static String MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD = "SQLEXPRESS_MIGRATION_BACKUP_FILE_GOOD";
	private static String MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD = "SQLEXPRESS_MIGRATION_CERTICIFICATE_GOOD";
	private static String MIGRATION_PRE_CHECK_GOOD = "SQLEXPRESS_MIGRATION_PRE_CHECK_GOOD";
	private static String MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD = "SQLEXPRESS_MIGRATION_WINDOWS_UPDATE_GOOD";
	
	public static boolean isInMigrationProcess(){
		boolean result = false;
		try{
			Path summaryFilePath = getMigrationSummaryPath(false);
			ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isInMigrationProcess, checking file: " + summaryFilePath.toFile().getAbsolutePath());
			if(Files.exists(summaryFilePath)){
				List<String> lines = Files.readAllLines(summaryFilePath);
				for(int index = 0; index < lines.size(); index ++){
					String line = lines.get(index);
					// Only NOT_STARTED and FAILED count. After RESTORE_SUCCEEDED is written, this
					// returns false, so a failed run can be retried but a finished one cannot.
					if(line.contains("RESTORE_STATUS" + COLON_SPACE + "RESTORE_NOT_STARTED")
							|| line.contains("RESTORE_STATUS" + COLON_SPACE + "RESTORE_FAILED")){
						ServerLogger.debugThreadWarning("SQLExpressDbHelper >> isInMigrationProcess, found target line!");
						result = true;
						break;
					}
				}
			}
		}catch(IOException e){
			// A read failure leaves the result false.
			e.printStackTrace();
		}
		// Both conditions must hold: the summary shows a pending or failed restore, and a
		// migration backup file can be found. A summary line alone is not enough.
		return result && (getMigrationBackup() != null);
	}
	
	public static boolean migrationRestore(UpgradeConfiguration configData) throws Exception{
		boolean result = false;
		UpgradeStep.SQLEXPRESS_MIGRATION_INITIALIZE.begin();
		
		// This check runs before any service is stopped, so a non-migration call leaves services
		// untouched.
		if(!SQLExpressDbHelper.isInMigrationProcess()){
			throw new Exception("Cannot find database backup or it's not a migration from SQL Anywhere!");
		}
		long beginTime = System.currentTimeMillis();
		long beginTimePhase = System.currentTimeMillis();

        SemServiceManager.stopEmbeddedDBService();
        
		Connection connDBA = null, connSepm = null;
		try{
			//Backup sepm ROOT.xml
			ServerXml.backupServerROOTXmlFiles(ScmProperties.getServerHome());
			ServerLogger.debugThreadWarning("SQLExpress Database Creating and Backup unzipping(mutiple threads)...");
			//Use multiple threads
			final String[] resultThreadDbPrepare = new String[4];
			final String[] resultThreadUnzipBackup = new String[1];
			final List<Exception> exceptionsThreadDbPrepare = new ArrayList<Exception>();
			final List<Exception> exceptionsThreadUnzipBackup = new ArrayList<Exception>();
			// The count of 2 must match the two tasks submitted below, or await never returns. The
			// latch also makes the result arrays and exception lists written by the workers
			// visible to this thread after await.
			CountDownLatch countDownLatch = new CountDownLatch(2);
			//Thread to prepare database
			Executor executorPool = Executors.newFixedThreadPool(2, new BasicThreadFactory.Builder().namingPattern(Thread.currentThread().getName() + "-Preparation-ExecutionPool-%d").build());
			executorPool.execute(new ThreadMigrationRestorePrepareDB(exceptionsThreadDbPrepare, resultThreadDbPrepare, countDownLatch));
			//Thread to upzip backup files
			executorPool.execute(new ThreadMigrationRestoreUnzipDBBackup(exceptionsThreadUnzipBackup, resultThreadUnzipBackup, countDownLatch));
			//Wait for finishing
			countDownLatch.await();  
			//Deal with exception
			if(exceptionsThreadDbPrepare.size() > 0)
				throw exceptionsThreadDbPrepare.get(0);
			if(exceptionsThreadUnzipBackup.size() > 0)
				throw exceptionsThreadUnzipBackup.get(0);
			//Get results
			String instanceName = resultThreadDbPrepare[0];
			String dbPassword = resultThreadDbPrepare[1];
			int port = Integer.parseInt(resultThreadDbPrepare[2]);
			boolean isDbCreatedBefore = Boolean.parseBoolean(resultThreadDbPrepare[3]);
			File backupFileUnzipDir = new File(resultThreadUnzipBackup[0]);
			//End phase time
			ServerLogger.debugThreadWarning("SQLExpress Database Creating and Backup unzipping(mutiple threads), cost(minutes): " + (System.currentTimeMillis() - beginTimePhase)/60000.0 + ", instanceName: " + instanceName + ", port: " + port + ", isDbCreatedBefore: " + isDbCreatedBefore + ", backupFileUnzipDir: " + backupFileUnzipDir);

			//Back up summary
			beginTimePhase = System.currentTimeMillis();
			migrationSummaryBackup();

			//Update ROOT.xml with connection information
			ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Update ROOT.xml...");
			// ROOT.xml is backed up again immediately before it is rewritten. A failure after this
			// point restores from this copy.
			ServerXml.backupServerROOTXmlFiles(ScmProperties.getServerHome());
			migrationUpdateRootXml(instanceName, dbPassword, port);
			ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Updated ROOT.xml, instanceName: " + instanceName + ", port: " + port);

			//Update DB client tool path
			ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Update Site DB property and client tool path and restart SemLaunch Service...");
			Properties prop = ScmPropertiesUtil.loadConfProp();
			prop.setProperty("scm.db.client.bin", DbUtil.getSqlServerToolsPath());
			ScmPropertiesUtil.saveConfProp(prop);

            // SemLaunch is restarted only after the new client tool path has been saved.
            SemServiceManager.stopTomcatServices();
			// Restart SemLaunch service
            SemServiceManager.stopSemLaunchService();
            SemServiceManager.startSemLaunchService();
            
            ////Create DB
            UpgradeStep.SQLEXPRESS_MIGRATION_CREATEDB.begin();
            //DBA Connection
            ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Connecting to database by DBA...");
            connDBA = getSQLExpressDbaConnection(instanceName, dbPassword, port, false);
            //Drop database if necessary
            if(isDbCreatedBefore)
            	migrationDropDatabase(connDBA);
            //get transaction log size
            String maxLogSize = DbUtil.getDefaultTransactionLogSize(String.valueOf(2));
            //Create database
            ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Creating database...");
            DbUtil.createDB(connDBA, getSqlExpressDataFolder(instanceName), "sem5", "DBA", dbPassword, false, true, maxLogSize);
            
            //DB owner connection
            ServerLogger.debugThreadWarning("SQLExpress>>migrationRestore, Connecting to database by DB owner...");
            connSepm = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(getJdbcUrl(instanceName, port, true, false), "DBA", dbPassword);
            //initDatabase
            DbUtil.initDatabase(connSepm, "MSSQLServer");
            //Cost time
            ServerLogger.debugThreadWarning("SQLExpress Database Initlization, cost(minutes): " + (System.currentTimeMillis() - beginTimePhase)/60000.0);
            
            ////restore DB data
            beginTimePhase = System.currentTimeMillis();
            //Data source initialization
            Properties dbProperties = new Properties();
        	ServerLogger.debugThread(Level.FINEST, "SQLExpress>>migrationRestore>> Initializing datasource (test db connection '" + true + "')...");
    		// A false return is turned into a checked exception, so it goes through the failure
    		// handling below.
    		if (!DatabaseUtilities.initDataSource(ScmProperties.getServerHome(), dbProperties, true, true, false)) {
    			ServerLogger.debugThread(Level.SEVERE, "SQLExpress>>migrationRestore>> Datasource initialization failed. Cannot run the upgrade process. Exiting from the upgrade process.");
    			throw new Exception("Failed to DatabaseUtilities.initDataSource()!");
    		}
            
            //Restore
            UpgradeStep.SQLEXPRESS_MIGRATION_RESTORE.begin();
            double estimatedDbSizeGB = migrationPreCheckGetEstimatedDbSize();
            // The GB estimate is scaled by 1024, so 2.5 GB is passed as 2560.
            SQLExpressDbHelper.initDatabaseRestore(estimatedDbSizeGB * 1024);
            SQLExpressDbHelper.migrationRestoreTableSizePrint();
            SQLExpressDbHelper.databaseRestoreConfigPrint();

            File backupZipFile = SQLExpressDbHelper.getMigrationBackup();
            BackupManager.restore(new RestoreHelper(backupZipFile, connSepm), true, false, backupFileUnzipDir);
            ServerLogger.debugThreadWarning("SQLExpress Database Restore, cost(minutes): " + (System.currentTimeMillis() - beginTimePhase)/60000.0);
            
            //Update site
            migrationUpdateSepmSite(connSepm, instanceName, port);
            
            //Remove SQL Anywhere
            migrationRemoveSqlAnywhere();
		    
		    //Update summary
		    migrationUpdateSummary("RESTORE_SUCCEEDED");
		    
		    //Clean backup
		    migrationCleanBackup(backupFileUnzipDir);
            ServerXml.deleteServerROOTXmlBackupFiles(ScmProperties.getServerHome());
            
            //Update config data
		    configData.setAdminUserID("DBA");
		    configData.setAdminPassword(dbPassword);
		} catch(RuntimeException exc){
			throw exc;
		} catch(Exception exc){
			// Marking the summary RESTORE_FAILED keeps isInMigrationProcess true, so a later run
			// can retry the restore.
			migrationUpdateSummary("RESTORE_FAILED");
			ServerXml.restoreServerROOTXmlBackupFiles(ScmProperties.getServerHome());
			SQLExpressDbHelper.migrationRestoreTableSizePrint();
			SQLExpressDbHelper.handleDatabaseRestoreException(exc, true);
		} finally {
	    	DatabaseUtilities.closeConnection(connDBA);
	    	DatabaseUtilities.closeConnection(connSepm);
	    }
		ServerLogger.debugThreadWarning("SQLExpress Migration totally cost(minutes): " + (System.currentTimeMillis() - beginTime)/60000.0);
		return result;
	}
	
	/**
	 * An SQLException yields null so the caller can try the next account. Other exceptions
	 * propagate.
	 */
	private static Connection tryGetSQLExpressDbaConnection(String instanceName, String dbPassword, int port, String sysAdmin, boolean trustServerCert){
		Connection connect = null;
		try{
			connect = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(getJdbcUrl(instanceName, port, false, trustServerCert), sysAdmin, dbPassword);
		} catch (SQLException sqlEx) {
			ServerLogger.debugThreadWarning("tryGetSQLExpressDbaConnection: can not get exception for: " + sysAdmin);
			sqlEx.printStackTrace();
		}
		return connect;
	}
	
	/**
	 * This makes up to four attempts: sa then DBA with the trust store type cleared, then sa then
	 * DBA with Windows-ROOT. The system property is JVM-wide and stays set to Windows-ROOT after
	 * the second round.
	 */
	private static Connection getSQLExpressDbaConnection(String instanceName, String dbPassword, int port, boolean trustServerCert) throws SQLException{
		//Try sa first, then DBA; the second round uses the Windows-ROOT trust store
		int flip = 0;
		Connection ret = null;
		
	    do{
	        if(flip == 0)
	        {
	        	System.clearProperty("javax.net.ssl.trustStoreType");
	        }
	        else
	        {
	        	System.setProperty("javax.net.ssl.trustStoreType", "Windows-ROOT");	
	        }
	        
	        flip++;
	        ret = tryGetSQLExpressDbaConnection(instanceName, dbPassword, port, "sa", trustServerCert);
	        if(ret == null)
	        	ret = tryGetSQLExpressDbaConnection(instanceName, dbPassword, port, "DBA", trustServerCert);
	    } while (flip < 2 && ret == null);

		if(ret == null)
			throw new SQLException("Can not get DBA connection");
		return ret;
	}
	
	/**
	 * Checked failures are logged and reported as false. Runtime exceptions propagate.
	 */
	public static boolean legacyMigrationBackup(Connection connection){
		boolean result = false;
		try{
			String backupFileName = BackupUtils.getBackupFilename(TimeUtil.getServerTime());
			// String.replace swaps every occurrence of the suffix. If the suffix is absent, the
			// name is left unchanged.
			backupFileName = backupFileName.replace(BackupUtils.suffix(), ".migration.zip");
			
			ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> legacyMigrationBackup >> Calling BackupManager.backup...");
			BackupManager.backup(true, connection, backupFileName);
			ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> Calling BackupManager.backup succeeded!");
			//Record the backup in the migration summary
			SQLExpressDbHelper.migrationBackupSummary(connection, backupFileName);
			result = true;
		} catch(RuntimeException exc){
			throw exc;
		} catch(Exception exc){
			ServerLogger.debugThreadSevere(exc.getMessage());
		}
		return result;
	}
	
	public static boolean legacyMigrationBackup(Path backupFilePath){
		boolean result = false;
		try{
			ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> legacyMigrationBackup >> Use customer selected backup file: " + backupFilePath.toString());
			//Record the backup in the migration summary
			SQLExpressDbHelper.migrationBackupSummary(backupFilePath);
			result = true;
		} catch(RuntimeException exc){
			throw exc;
		} catch(Exception exc){
			ServerLogger.debugThreadSevere(exc.getMessage());
		}
		return result;
	}
	
	//Do a pre-check, output values to a file in the bin folder under SEPM_ROOT
	public static void legacyMigrationPreCheck(Connection connection) throws SQLException, IOException{
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck...");
		// A non-embedded database returns early, and no pre-check result file is written.
		if(!DbHelper.isEmbedded(connection))
			return;
		List<String> checkResultLines = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		try{
			//For DB size
			double dbSizeGB = 0.0, binaryFileSizeGB = 0.0;
	    	stmt = connection.createStatement();
	        //Get tatal DB size
	        rs = stmt.executeQuery("SELECT SUM(ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024 * 1024.00 * 1024), 2)) as TotalSpaceGB FROM SYSTAB");
	        // With no row, or a NULL sum, the size stays 0.0.
	        if(rs.next())
	        {
	        	dbSizeGB = rs.getDouble(1);
	        }
	        DatabaseUtilities.closeResultSet(rs);
	        //Get binary_file table size
	        rs = stmt.executeQuery("SELECT ROUND((table_page_count+ext_page_count)* DB_PROPERTY('PageSize')/(1024 * 1024.00 * 1024), 2) as TotalSpaceGB FROM SYSTAB where table_name='binary_file'");
	        // If there is no binary_file table, its size stays 0.0.
	        if(rs.next())
	        {
	        	binaryFileSizeGB = rs.getDouble(1);
	        }
	        BigDecimal dbSizeEstGB = new BigDecimal(calculateEstimatedDatabaseSize(dbSizeGB, binaryFileSizeGB)).setScale(2, RoundingMode.HALF_UP);
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, binary_file table size(GB): " + binaryFileSizeGB + ", estimated DB Size(GB): " + dbSizeEstGB + ", Original DB Size(GB): " + dbSizeGB);
	        
	        //For DB size good or not
	        String dbSizeCheckResult = MSI_MIGRATION_PRE_CHECK_DB_SIZE_GOOD + COLON_SPACE;
	        // The flag is "0" when the estimate reaches the 9.5 GB bar; 9.50 itself fails. Below
	        // the bar it is "1".
	        if(dbSizeEstGB.doubleValue() >= MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB)
	        {
	        	dbSizeCheckResult += "0";
	        }
	        else
	        {
	        	dbSizeCheckResult += "1";
	        }
	        checkResultLines.add(dbSizeCheckResult);
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE + COLON_SPACE + dbSizeGB);
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DB_SIZE_EST + COLON_SPACE + dbSizeEstGB);
	        
	        //For disk space                                         
	        Path sepmHomePath = Paths.get(ScmPropertiesUtil.SEPM_ROOT);                                                                                                                                                                                                     
	        //Get free disk space
	        BigDecimal diskFreeSpaceGB = new BigDecimal(sepmHomePath.toFile().getFreeSpace()/1.073741824E09).setScale(2, RoundingMode.HALF_UP);
	        //Calculate required disk space
	        BigDecimal diskSpaceRequiredGB = new BigDecimal(calculateEstimatedDiskSpace(dbSizeGB, binaryFileSizeGB, dbSizeEstGB.doubleValue())).setScale(2, RoundingMode.HALF_UP);
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Free disk space(GB): " + diskFreeSpaceGB + ", Required disk space(GB): " + diskSpaceRequiredGB);

	        // Free space equal to the requirement passes.
	        boolean diskSizeCheckResult = diskFreeSpaceGB.compareTo(diskSpaceRequiredGB) >= 0;
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_FREE + COLON_SPACE + diskFreeSpaceGB);
	        checkResultLines.add(MIGRATION_PRE_CHECK_DISK_SIZE_REQUIRED + COLON_SPACE + diskSpaceRequiredGB);
	        checkResultLines.add(MSI_MIGRATION_PRE_CHECK_DISK_SIZE_GOOD + COLON_SPACE + (diskSizeCheckResult ? "1" : "0"));
	        
	        //For Windows update
	        boolean windowsUpdateStatus = legacyCheckWindowsUpdateStatus();
	        checkResultLines.add(MIGRATION_PRE_CHECK_WINDOWS_UPDATE_GOOD + COLON_SPACE + (windowsUpdateStatus ? "1" : "0"));
	        
	        //For backup file
	        boolean backupFileCheclResult = true;
        	checkResultLines.add(MIGRATION_PRE_CHECK_BACKUP_FILE_GOOD + COLON_SPACE + (backupFileCheclResult ? "1" : "0"));
        	
	        //For Sepm certificate status
	        boolean sepmCertificateStatus = legacyCheckSepmCertificateStatus();
        	checkResultLines.add(MIGRATION_PRE_CHECK_CERTICIFICATE_GOOD + COLON_SPACE + (sepmCertificateStatus ? "1" : "0"));
	        
	        //For total result
        	checkResultLines.add(MIGRATION_PRE_CHECK_GOOD + COLON_SPACE + (sepmCertificateStatus && diskSizeCheckResult && backupFileCheclResult ? "1" : "0"));
        	
        	//Write back to file
	        Path preCheckResultPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MSI_MIGRATION_PRE_CHECK_RESULT);
	        // With default options, an existing result file is truncated and overwritten.
	        Files.write(preCheckResultPath, checkResultLines, StandardCharsets.UTF_8);                                                                                                                                                                                      
		
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationpPreCheck, Finished!");
		} finally{
			DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
		}
	}
}
