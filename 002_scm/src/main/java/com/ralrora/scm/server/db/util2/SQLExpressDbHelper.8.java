package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BackupManager;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.Utility;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for the SQL Express migration. They query and edit the registry through reg.exe,
 * toggle console QuickEdit, check the server certificate and keep a key/value summary file under
 * SEPM_ROOT\bin. Runtime exceptions propagate; checked ones are printed and swallowed.
 */
public class SQLExpressDbHelper {

    /**
     * Result of the last enableNetFx35 call, shared by all callers.
     */
    private static boolean bNetFx53 = false;

    /**
     * Separator between key and value in each summary line.
     */
    private static String COLON_SPACE = ": ";

    private static String MIGRATION_SUMMARY_FILE_NAME = "migrationSummary.txt";

 
    /*
     * Check if SEPM certificate expires within 10 days
     * If it's true or on exception, we will skip the certificate check. 
     */
    private static boolean legacyCheckSepmCertificateStatus() {
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus...");
    	
    	//Scenario 1: return value is false only if we could get the certificate correctly and it does expire within 10 days
    	boolean certCheckStatus = true;
    	
    	Path cerFileHomePath = null;
        try {
        	Path originalCerPath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\conf\\ssl");
        	cerFileHomePath = copySepmCertificateToTempPath(originalCerPath, true);
        	Path sepmCerFilePath = Paths.get(cerFileHomePath + "\\" + "server.crt");
        	if(Files.exists(sepmCerFilePath)) {
        		String cmd[] = {getPowerShellPath(), "New-Object System.Security.Cryptography.X509Certificates.X509Certificate2 \"" + sepmCerFilePath + "\" | Format-List"};
            	List<String> allKeysReturned = new ArrayList<String>();
        		//Expected line: NotAfter : <expiry date> <expiry time>
            	if(SQLExpressDbHelper.legacyExecutePowershellCommand(cmd, "NotAfter:", allKeysReturned, true, false) == 0) {
            		if(allKeysReturned.size() > 0) {
                		String line = allKeysReturned.get(0);
                		// The first colon ends the "NotAfter" label. Colons inside the time come
                		// later and stay in the value.
                		int index = line.indexOf(":");
                		// Skips a line that ends right after the colon, which would leave an empty
                		// date string.
                		if(index + 1 < line.length()) {
                			String strCertExpireDate = line.substring(index + 1).trim();
                			// SHORT date style in the default locale. The output's date must be
                			// written in that same locale. parse reads only a leading date, so the
                			// time after it is ignored.
                			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                			try {
								Date certExpireDate = formatter.parse(strCertExpireDate);
	                			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, converted certicificate expire time: " + formatter.format(certExpireDate) + ", original windows update time: " + strCertExpireDate);
	                			// 10 days is 10*24*60*60*1000 = 864,000,000 ms. The check is true
	                			// for any expiry before now plus 10 days, so an already expired
	                			// certificate also yields false.
	                			if(System.currentTimeMillis() + 10l * 24 * 60 * 60 * 1000 > certExpireDate.getTime()) {
	                				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, older than 10 days.");
	                				certCheckStatus = false;
	                			}
							} catch (ParseException exc) {
								exc.printStackTrace();
							}
                		}
            		}
            	}
        	} else {
        		ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, failed to check certificate expire date!");
        	}
		} catch (RuntimeException exc) {
			throw exc;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// Runs on every path, so the temporary certificate copy is removed even when the check
        	// throws.
        	if(cerFileHomePath != null && Utility.deleteDir(cerFileHomePath.toAbsolutePath().toString())) {
        		ServerLogger.debugThreadInfo("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, deleted dir " + cerFileHomePath.toAbsolutePath().toString());
        	}
		}

    	ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckSepmCertificateStatus, certCheckStatus: " + certCheckStatus);
    	return certCheckStatus;
    }
    
    /**
     * Forcibly drop sem5 database and ignore all open transactions
     *
     * @param dbaConn connection used to drop the database
     */
    private static void migrationDropDatabase(Connection dbaConn) {
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationDropDatabase...");
    	
	    Statement stmt = null;
	    try {
	        stmt = dbaConn.createStatement();
	        stmt.execute("USE master");
	        // SINGLE_USER WITH ROLLBACK IMMEDIATE rolls back other sessions' open transactions and
	        // disconnects them, so the DROP that follows does not fail on a database in use.
	        // Switching to master first keeps this connection itself off sem5.
	        stmt.execute("ALTER DATABASE [sem5] SET SINGLE_USER WITH ROLLBACK IMMEDIATE");
	        stmt.execute("DROP DATABASE sem5");
	        ServerLogger.debugThreadWarning("SQLExpressDbHelper >> migrationDropDatabase, Finished!");
	    } catch (SQLException exec) {
            System.out.println("SQLExpressDbHelper >> migrationDropDatabase: " + exec.getMessage());
	    } finally {
	    	DatabaseUtilities.closeStatement(stmt);
	    }
	}
    
    
    /**
     * Launch command to enable NetFx3
     * @return true if the command returned 0
     */
    public static boolean enableNetFx35() {
        System.out.println("enableNetFx35-> Starts ");
        int cmdRet = -1;
        
        String dismPath = System.getenv("SystemRoot") + "\\system32\\dism.exe";
        String logPath = ScmPropertiesUtil.SEPM_ROOT + "\\tomcat\\logs\\dismNetFx3.log";
        // The log path is quoted because SEPM_ROOT may contain spaces.
        String cmd[] = {dismPath, "/Online", "/Enable-Feature", "/FeatureName:NetFx3", "/NoRestart", "/Quiet", "/All", "\"/LogPath:" + logPath + "\""};

        try {
        	cmdRet = launchCommand(cmd);
		} catch (RuntimeException exc) {
			throw exc;
        } catch (Exception launchEx) {
            launchEx.printStackTrace();
        }

        System.out.println("enableNetFx35-> command return: " + cmdRet);
        // cmdRet stays -1 when the launch throws, so the flag and the result are both false.
        bNetFx53 = (cmdRet == 0);
        return (cmdRet == 0);
    }    
    
    /*
     * Backup console quick edit regedit
     */
    public static void legacyMigrationBackupConsoleQuickEdit() {
		try {
			//HKEY_CURRENT_USER\Console\QuickEdit
			Path backupFile = getMigrationConsoleQuickEditBackPath();
			// An older export is removed first, so the file always reflects the current Console
			// key.
			if (Files.exists(backupFile)) {
				if (backupFile.toFile().delete()) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper >> legacyMigrationBackupConsoleQuickEdit, successfully deleted file: "
									+ backupFile.toString());
				}
			}
			String cmd[] = { Utility.getRegFullPath(), "export", "HKEY_CURRENT_USER\\Console",
					backupFile.toFile().getAbsolutePath() };
			SQLExpressDbHelper.legacyMigrationExecutePowershellCommand(cmd, null, null);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
    
    /*
     * Restore console quick edit regedit
     */
    public static void legacyMigrationRestoreConsoleQuickEdit() {
		try {
			//HKEY_CURRENT_USER\Console\QuickEdit
			Path backupFile = getMigrationConsoleQuickEditBackPath();
			if (Files.exists(backupFile)) {
				String cmd[] = { Utility.getRegFullPath(), "import", backupFile.toFile().getAbsolutePath() };
				// The backup is deleted only after a successful import, so a failed restore can be
				// retried from the same file.
				if (SQLExpressDbHelper.legacyMigrationExecutePowershellCommand(cmd, null, null) == 0) {
					if (backupFile.toFile().delete()) {
						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper >> legacyMigrationRestoreConsoleQuickEdit, successfully deleted file: "
										+ backupFile.toString());
					}
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
    
    /**
     * True when a subkey under Microsoft SQL Server starts with MSSQL and ends with "." plus the
     * instance name.
     */
    private static boolean checkSQLExpressInstanceRegExists(String instanceName) {
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkSQLExpressInstanceRegExists, instanceName: " + instanceName);
    	
    	/* Sample results in windows registration
    	 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\InstanceNames\SQL
    	 *                        MSSQL12.SQLEXPRESS
				 * 		  MSSQL11.SEM5
    	 */
    	
    	boolean found = false;
    	try {
			String cmd[] = {Utility.getRegFullPath(), "query", "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server"};
			List<String> allKeysReturned = new ArrayList<String>();
			executePowershellCommand(cmd, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server", allKeysReturned);
			for(String key : allKeysReturned) {
				// The regex "\\\\" splits on a single backslash. The last segment is the subkey
				// name, for example MSSQL11.SEM5.
				String strKeys[] = key.split("\\\\");
				String strLast = strKeys[strKeys.length - 1];
				//MSSQL11.SEM5
				ServerLogger.debugThreadInfo("SQLExpressDbHelper >> checkSQLExpressInstanceRegExists, processing key: " + key + ", possible instance name: " + strLast);
				/*
				 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\MSSQL11.SEM5\SQL
				 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\MSSQL11.MSSQLSERVER\SQL
				 * HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Microsoft SQL Server\MSSQL11.SQLEXPRESS\SQL
				 * The key must start with MSSQL and end with "." followed by the instance name
				 */
				if(strLast.toUpperCase().startsWith("MSSQL") && strLast.toUpperCase().endsWith("." + instanceName.toUpperCase())) {
					found = true;
					break;
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkSQLExpressInstanceRegExists, instanceName: " + instanceName + ", result: " + found);
    	return found;
    }
    
    /*
     * Windows registration key HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services\LanmanServer\Shares stores the filestream name of this instance as REG_BINARY.
     * For example, the filestream share name: sem5 > SEM5, it's the same as instance name.
     */   
    private static boolean checkInstanceNameBeingUsedByFilestreamNameShareReg(String instanceName) {
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByFilestreamNameShareReg, instanceName: " + instanceName);
    	
    	boolean found = false;
    	try {
			String cmd[] = {Utility.getRegFullPath(), "query", "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares", "/s", "/v", instanceName};
			List<String> allKeysReturned = new ArrayList<String>();
			executePowershellCommand(cmd, instanceName + "REG_BINARY", allKeysReturned);
			// Any matching output line means the name is already used as a share.
			if(allKeysReturned.size() > 0) {
				found = true;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByFilestreamNameShareReg, result: " + found);
    	return found;
    }
    
    /*
     * Checks whether a service key MSSQL$<instanceName> already exists, e.g.
       HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services\MSSQL$SEM5
                                                MSSQL$SQLExpress
                                                MSSQL$SEM5
     */
    private static boolean checkInstanceNameBeingUsedByServiceNameReg(String instanceName) {
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByServiceNameReg, instanceName: " + instanceName);
    	
    	boolean found = false;
    	try {
			String cmd[] = {Utility.getRegFullPath(), "query", "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services", "/s", "/f", "MSSQL" + instanceName};
			List<String> allKeysReturned = new ArrayList<String>();
			// Only output lines naming the Services\MSSQL$<instanceName> key count as a hit.
			executePowershellCommand(cmd, "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\MSSQL$" + instanceName, allKeysReturned);
			if(allKeysReturned.size() > 0) {
				found = true;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
    	
    	ServerLogger.debugThreadWarning("SQLExpressDbHelper >> checkInstanceNameBeingUsedByServiceNameReg, result: " + found);
    	return found;
    }
  
	/*
	 * Returns true if QuickEdit is turned on else false. The Windows system door
	 * to run java or other programs will run under "cmd.exe". And it's user level
	 * configuration
	 */
	public static boolean legacyMigrationIsConsoleQuickEditEnabled() {
		// Defaults to enabled. Only a QuickEdit value read back as 0x0 reports disabled, so a
		// missing value or a failed query counts as enabled.
		boolean isEnabled = true;

		try {
			// HKEY_CURRENT_USER\Console\QuickEdit
			// QuickEdit REG_DWORD 0x0
			String cmd[] = { Utility.getRegFullPath(), "query", "HKEY_CURRENT_USER\\Console", "/v", "QuickEdit" };
			List<String> allKeysReturned = new ArrayList<String>();
			legacyMigrationExecutePowershellCommand(cmd, "0x0", allKeysReturned);
			if (allKeysReturned.size() > 0) {
				isEnabled = false;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return isEnabled;
	}
	
	/*
	 * Disable Window console QuickEdit. This is user level
	 * 
	 */
	public static void legacyMigrationDisableConsoleQuickEdit() {

		try {
			// HKEY_CURRENT_USER\Console\QuickEdit
			// QuickEdit REG_DWORD 0x0
			String cmd[] = { Utility.getRegFullPath(), "query", "HKEY_CURRENT_USER\\Console", "/s", "/f", "QuickEdit" };
			List<String> allKeysReturned = new ArrayList<String>();
			legacyMigrationExecutePowershellCommand(cmd, "HKEY_CURRENT_USER\\Console", allKeysReturned);
			for (String key : allKeysReturned) {
				// Only the root Console key and subkeys ending in cmd.exe are set to 0. Other
				// console subkeys keep their value. /f overwrites without prompting.
				if (key.endsWith("cmd.exe") || key.equalsIgnoreCase("HKEY_CURRENT_USER\\Console")) {
					int iData = 0;
					String[] args = { Utility.getRegFullPath(), "ADD", key, "/V", "QuickEdit", "/T", "REG_DWORD", "/D",
							String.valueOf(iData), "/f" };
					legacyMigrationExecutePowershellCommand(args, null, null);
				}
			}

		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/*
	 * Return null if no backup file is recorded or found
	 * Return backup file if it exists
	 */
	public static File getMigrationBackup() {
		try {
			String backupFileName = migrationGetSummary("DB_BACKUP_FILE");
			if (!isBlank(backupFileName)) {
				// The recorded value is tried first as a full path, then as a file name under the
				// data root backup folder.
				if (Files.exists(Paths.get(backupFileName))) {
					return Paths.get(backupFileName).toFile();
				} else {
					Path backupFileFullPath = Paths.get(BackupUtils.getBackupFileFullPath(BackupManager.getDataRootFolder(), backupFileName));
					if (Files.exists(backupFileFullPath)) {
						return backupFileFullPath.toFile();
					}
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static void migrationCleanBackup(File backupFileUnzipDir) {
		try {
			String backupFileName = migrationGetSummary("DB_BACKUP_FILE");
			if (!isBlank(backupFileName)) {
				// Only the copy resolved under the data root is deleted. A recorded name that is
				// itself an existing path is left in place.
				if (!Files.exists(Paths.get(backupFileName))) {
					Path backupFileFullPath = Paths
							.get(BackupUtils.getBackupFileFullPath(BackupManager.getDataRootFolder(), backupFileName));
					if (Files.exists(backupFileFullPath)) {
						if (backupFileFullPath.toFile().delete()) {
							ServerLogger.debugThreadWarning(
									"SQLExpressDbHelper >> migrationCleanBackup, successfully deleted file: "
											+ backupFileFullPath.toString());
						}
					}
				}
			}

			if (backupFileUnzipDir != null && backupFileUnzipDir.exists()) {
				Utility.deleteDir(backupFileUnzipDir.getCanonicalFile());
			}

		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Update the restore status line in the migration summary
	 */
	private static void migrationUpdateSummary(String status) throws Exception {
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath)) {
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());
			}
			
			// Any other status is ignored and the file is left unchanged. Unlike the key/value
			// overload, no line is added when RESTORE_STATUS is absent.
			if("RESTORE_NOT_STARTED".equals(status) || "RESTORE_FAILED".equals(status)
					|| "RESTORE_SUCCEEDED".equals(status)) {
				List<String> lines = Files.readAllLines(summaryFilePath);
				for (int index = 0; index < lines.size(); index++) {
					String line = lines.get(index);
					// Every line containing the marker is rewritten, not just the first.
					if (line.contains("RESTORE_STATUS" + COLON_SPACE)) {
						line = "RESTORE_STATUS" + COLON_SPACE + status;
						lines.set(index, line);	
					}
				}
				
				Files.write(summaryFilePath, lines);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value stored for key in the migration summary file.
	 */
	public static String migrationGetSummary(String key) throws Exception {
		String value = null;
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath)) {
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());
			}
			List<String> lines = Files.readAllLines(summaryFilePath);
			for (int index = 0; index < lines.size(); index++) {
				String line = lines.get(index);
				ServerLogger.debugThreadInfo("SQLExpressDbHelper >> migrationGetSummary, key: " + key + ", line: " + line);
				// Lines are "KEY: value". contains matches the key anywhere in the line, and the
				// first line that splits into exactly two parts wins. A value that itself holds ":
				// " splits into more parts and is skipped.
				if (line.contains(key + COLON_SPACE)) {
					String[] strTmp = line.split(COLON_SPACE);

					if (strTmp.length == 2) {
						value = strTmp[1];
						ServerLogger.debugThreadInfo(
								"SQLExpressDbHelper >> migrationGetSummary, key: " + key + ", value: " + value);
						return value;
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when no line matches or reading fails. A missing summary file throws instead.
		return value;
	}
	
	/*
	 * Update migration summary to be used later on
	 * */
	public static void migrationUpdateSummary(String key, String value) throws Exception {
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath)) {
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());
			}
			
			boolean found = false;
			List<String> lines = Files.readAllLines(summaryFilePath);
			for (int index = 0; index < lines.size(); index++) {
				String line = lines.get(index);
				// Only the first matching line is replaced. If none matches, the pair is appended.
				// The file must already exist, because this method never creates it.
				if (line.contains(key + COLON_SPACE)) {
					line = key + COLON_SPACE + value;
					lines.set(index, line);
					found = true;
					break;
				}
			}
			
			if(!found) {
				String line = key + COLON_SPACE + value;
				lines.add(line);
			}
			Files.write(summaryFilePath, lines);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void migrationSummaryBackup() throws IOException {
		Path summaryFilePath = getMigrationSummaryPath(false);
		if(Files.exists(summaryFilePath)) {
			// The .bak file sits next to the summary and is overwritten on each call. If there is
			// no summary yet, nothing happens.
			Path summaryFileBackupPath = Paths.get(summaryFilePath.toFile().getCanonicalPath() + ".bak");
			Files.copy(summaryFilePath, summaryFileBackupPath, StandardCopyOption.REPLACE_EXISTING);
		}
	}
	
	/**
     * Create the parent directory if requested and it does not exist
     * @return path of the migration summary file
     * @throws IOException
     */
    private static Path getMigrationSummaryPath(boolean createIfNotExists) throws IOException {
    	Path summaryFilePath = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\" + MIGRATION_SUMMARY_FILE_NAME);
    	if(createIfNotExists) {
    		//Create parent directory if not exists
    		if(summaryFilePath.getParent() != null && Files.notExists(summaryFilePath.getParent())) {
    			// createDirectory makes one level only, so the directory above bin must already
    			// exist.
    			Files.createDirectory(summaryFilePath.getParent());
    		}
    	} 
    	return summaryFilePath;
    }
    
    /*
     * The backup console quick edit regedit file
     */
    public static Path getMigrationConsoleQuickEditBackPath() throws IOException {
    	return Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\QuickEdit.reg");
    }
}
