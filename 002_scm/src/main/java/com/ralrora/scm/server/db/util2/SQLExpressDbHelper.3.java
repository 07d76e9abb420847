package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLExpressDbHelper {

	private static final String SQLEXPRESS_INSTANCE_INSTALLATION_PATH = ScmPropertiesUtil.SEPM_ROOT + "\\DB";

	// Error code returned
	private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL = -2067919934;

	// Error code returned
	private static int SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL = 0xBC2;

	// Default -1, do not trim
	private static int MIGRATION_DATA_TRIMMING_DAYS_DEFAULT = -1;
	private static HashMap<String, String> MAP_MIGRATION_LOG_DAYS = new HashMap<String, String>();
	private static HashMap<String, String> MAP_MIGRATION_TABLE_DATA_DAYS = new HashMap<String, String>();

	/**
	 * Migration restore start time-stamp
	 */
	private static long DATABASE_RESTORE_START_TIME_STAMP;

	private static String NEW_LINE;

	/**
	 * Launch a .ps1 to find the SQLExpress products installed from the
	 * instance's temp directory and generate commands to uninstall them and
	 * clean files
	 * 
	 * @param instanceName
	 * @return int return value
	 * @throws IOException
	 */
	public static int uninstallSQLExpressCommandGenerator(String instanceName) throws IOException {

		int ret = 0;
		// Canonicalizing resolves the "\..", so the -like filter below compares against a plain
		// absolute path, e.g. a root of "X\DB" gives "X\SQLExpressInstallTmp-NAME".
		String msiSourceDir = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH + "\\..\\SQLExpressInstallTmp-" + instanceName).toFile().getCanonicalPath();
		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator SYMC instances which were ever installed from directory: " + msiSourceDir);

		// The property does not always end with a separator, so one is added before file names are
		// appended.
		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator)) {
			tempDirPath += File.separator;
		}

		String misUninsatllLogs = tempDirPath + "SQLExpressUninstall-" + System.currentTimeMillis();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator SQLExpress Uninstall logs will be: " + misUninsatllLogs);

		// The query goes into a GUID-named .ps1 so concurrent calls never share a script file; the
		// finally block always deletes it.
		String tempDirPathPs1 = tempDirPath + GUIDGenerator.getInstance().getGUIDString() + ".ps1";
		try {
			// Must equal the number of properties listed in Format-List below, because the parser
			// assigns lines to fields by position.
			int propertyListCount = 3;
			String powerScripts = "Get-CimInstance -Class Win32_Product | " + "Where-Object InstallSource -like \"" + msiSourceDir
					+ "\\*\" | " + "Format-List -Property Name, IdentifyingNumber, PackageName";
			try (PrintStream out = new PrintStream(new FileOutputStream(tempDirPathPs1), false, "UTF-8")) {
				out.print(powerScripts);
				out.flush();
			}

			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator psi file: " + tempDirPathPs1 + ", content: \r\n" + powerScripts);
			List<String> targetLineReturned = new ArrayList<>();
			executePowershellFile(Paths.get(tempDirPathPs1), null, targetLineReturned, false);

			boolean instanceProductCodesFound = false;

			String cmds = "TITLE  \"Uninstalling Microsoft SQL Server Express Instance... Don't close this window, please.\"";
			List<String> disableFSCmds = DbUtil.getDisableSQLServerFilestreamCmd(instanceName);
			int count = 0;
			for (String disableFSCmd : disableFSCmds) {
				cmds += NEW_LINE + disableFSCmd + " 1>> %temp%\\disableRxFXlog" + (count++) + ".log 2>&1";
			}

			// Codes come back in the order of the uninstall sequence, so the msiexec lines run in
			// that order.
			for (String identifyingNumber : parserUninstallList(targetLineReturned, propertyListCount)) {
				instanceProductCodesFound = true;
				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> line: " + identifyingNumber);
				// The id has the form "{XXXXXXXX-...}", so substring(1, 5) takes its first four
				// hex digits, e.g. "{1A2B3C4D-...}" gives "1A2B", to keep each log name apart.
				cmds += NEW_LINE + "%WINDIR%\\SysWOW64\\msiexec.exe /x " + identifyingNumber + " /passive /norestart /L*V \"" + misUninsatllLogs
						+ identifyingNumber.substring(1, 5) + ".log\"";
			}

			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Commands to uninstall SQLExpress by product codes: " + cmds);

			// Services and files are removed only after the msiexec lines, and only when a product
			// from this instance's source was found.
			if (instanceProductCodesFound) {
				cmds += NEW_LINE + "sc delete \"MSSQL$" + instanceName + "\"";
				cmds += NEW_LINE + "sc delete \"SQLAgent$" + instanceName + "\"";
				cmds += NEW_LINE + "sc delete \"SQLTELEMETRY$" + instanceName + "\"";

				File sqlDataRootPath = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH).toFile();
				File[] instanceFiles = sqlDataRootPath.listFiles();
				for (int indexFile = 0; (instanceFiles != null) && (indexFile < instanceFiles.length); indexFile++) {
					File instanceFile = instanceFiles[indexFile];
					if (instanceFile.getName().toUpperCase().endsWith("." + instanceName)) {
						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Generate command to clean file: " + instanceFile.getName()
										+ ", it will not be really cleaned if the insatnce is still being used!");
						cmds += NEW_LINE + "echo Cleaning directory \"" + instanceFile.getAbsolutePath() + "\"";
						cmds += NEW_LINE + "rmdir /Q /S \"" + instanceFile.getAbsolutePath() + "\"";
					} else {
						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> The instance file: " + instanceFile.getName()
										+ " will be kept!");
					}
				}

				// Without /S, rmdir removes the DB root only when it is empty, so data of other
				// instances is kept.
				cmds += NEW_LINE + "echo Cleaning directory when it's empty: \"" + sqlDataRootPath.getAbsolutePath() + "\"";
				cmds += NEW_LINE + "rmdir /Q \"" + sqlDataRootPath.getAbsolutePath() + "\"";

				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Commands to uninstall SQLExpress and clean files: " + cmds);
			}

			// The file is written even when no product was found; it then holds only the title and
			// filestream commands.
			String fileName = ScmPropertiesUtil.SEPM_ROOT + "\\bin\\SymcInstanceUninstallCmd";
			File outFile = new File(fileName);
			if (outFile.exists()) {
				if (outFile.delete()) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Successfully deleted previous file: " + fileName);
				}
			}

			try (PrintStream out = new PrintStream(new FileOutputStream(fileName), false, "UTF-8")) {
				out.print(cmds);
				out.flush();
			}
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator >> Updated commands to: " + fileName);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere(
					"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator, error: " + exc.getMessage());
			ret = -1;
		} finally {
			IOUtilities.deleteFile(new File(tempDirPathPs1));
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>uninstallSQLExpressCommandGenerator: Succeeded? : " + (ret == 0));
		return ret;
	}

	/**
	 * Uninstall SQLExpress by copied Commands
	 * 
	 * @param deleteAfterUninstall
	 *            whether to delete copied commands after
	 * 
	 * @throws ServerException
	 */
	public static void uninstallSQLExpressByCommands(boolean deleteAfterUninstall) throws ServerException {
		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>uninstallSQLExpressByCommands, deleteAfterUninstall: " + deleteAfterUninstall);
		long beginTime = System.currentTimeMillis();
		try {
			Path cmdFile = Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\bin\\SymcInstanceUninstallCmd");
			if (Files.exists(cmdFile)) {
				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>uninstallSQLExpressByCommands, found file: " + cmdFile.toFile().getCanonicalPath() + ", content: \r\n"
								+ Files.readString(cmdFile));

				String tempDirPath = System.getProperty("java.io.tmpdir");
				if (!tempDirPath.endsWith(File.separator)) {
					tempDirPath += File.separator;
				}

				// The copy gets a .bat extension so it can be started as a batch file from the
				// temp directory.
				Path targetBatFile = Paths.get(tempDirPath + "SymcInstanceUninstallCmd.bat");
				Files.copy(cmdFile, targetBatFile, StandardCopyOption.REPLACE_EXISTING);

				// Runas asks for elevation, and -Wait keeps PowerShell from returning before the
				// batch ends.
				String[] args = new String[] { getPowerShellPath(), "start", targetBatFile.toFile().getCanonicalPath(),
						"-Verb", "Runas", "-Wait" };

				if (executePowershellCommand(args, null, null) != 0) {
					throw new Exception(
							"Failed to clean SQLExpress by executing " + targetBatFile.toFile().getCanonicalPath());
				}

				// The source command file is kept on failure, or when deleteAfterUninstall is
				// false, so it can be run again.
				if (deleteAfterUninstall && cmdFile.toFile().delete()) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>uninstallSQLExpressByCommands, successfully deleted file: " + cmdFile.toString());
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			// Every checked failure, including a failed copy, is reported as the same
			// ServerException code.
			throw new ServerException(386531328);
		}
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpressByCommands, done! Cost(seconds)"
				+ (System.currentTimeMillis() - beginTime) / 1000);
	}

	/**
	 * Parses Format-List output in which each product gives three non-blank lines, Name,
	 * IdentifyingNumber and PackageName, in that order. Blank lines do not advance the counter. A
	 * line that does not match leaves the previous record's value in place. Several ids under one
	 * Name:PackageName key are all kept.
	 */
	private static List<String> parserUninstallList(List<String> lines, int propertyListCount) {
		List<String> ret = new ArrayList<>();
		Map<String, List<String>> map = new HashMap<>();
		int i = 0;
		Pattern namePattern = Pattern.compile("Name\\s*\\:\\s*([A-Z 0-9 \\- a-z+\\.\\s\\(\\)]*)");
		Pattern idPattern = Pattern.compile("IdentifyingNumber\\s*\\:\\s*(\\{[A-F \\- 0-9]{36}\\})");
		Pattern packageNamePattern = Pattern.compile("PackageName\\s*\\:\\s*([A-Z 0-9 ._]*)");
		String name = "";
		String id = "";
		String packageName = "";
		for (String line : lines) {
			if (line == null || line.trim().isBlank())
				continue;
			line = line.trim();
			if (i % propertyListCount == 0) {
				Matcher matcher = namePattern.matcher(line);
				if (matcher.matches()) {
					name = matcher.group(1).trim();
				}

			} else if (i % propertyListCount == 1) {
				Matcher matcher = idPattern.matcher(line);
				if (matcher.matches()) {
					id = matcher.group(1).trim();
				}
			} else if (i % propertyListCount == 2) {
				Matcher matcher = packageNamePattern.matcher(line);
				if (matcher.matches()) {
					packageName = matcher.group(1).trim();
				}
				// The key is "Name:PackageName", which must match an entry of the uninstall
				// sequence exactly or the id is dropped.
				String key = name + ":" + packageName;
				List<String> list = map.getOrDefault(key, new ArrayList<>());
				list.add(id);
				map.put(key, list);
				ServerLogger.debugThreadWarning("SQLExpressDbHelper >> parserUninstallList" + name + ":" + packageName + "-----" + id);
			}
			i++;
		}
		// Only keys listed in the sequence are returned, and in the sequence's order rather than
		// the order of the output.
		String[] SQL_UNINSTALL_SEQUENCE = isWindows2008Greater() ? SQL2017_UNINSTALL_SEQUENCE : SQL2014_UNINSTALL_SEQUENCE;
		for (String namePackagePair : SQL_UNINSTALL_SEQUENCE) {
			if (map.containsKey(namePackagePair)) {
				List<String> list = map.get(namePackagePair);
				for (String s : list) {
					ret.add(s);
				}
			}
		}
		return ret;
	}

	/**
	 * Execute the uninstall process
	 * 
	 *
	 * @return
	 * <p>
	 * -1, failed to uninstall processor, SQLExpress MSI does not exist or
	 * parent path of INSTANCE_DIR does not exist; <br>
	 * 0, succeeded to uninstall processor with no error; <br>
	 * 1, none installation processor found by check instance name;<br>
	 * 2, succeeded processor with error, the machine need reboot first;<br>
	 * 3, SQLExpress setup.exe does not exist in extracted folder.<br>
	 * 
	 * @throws Exception
	 */
	public static int uninstallSQLExpress(String instanceName) throws Exception {
		int succeededCode = -1;
		if (isBlank(instanceName)) {
			throw new Exception("Insatnce name and password cannot be empty!");
		}
		// An instance that is not in use returns 1 without extracting anything.
		if (!checkInstanceNameBeingUsed(instanceName, false)) {
			ServerLogger.debugThreadSevere(
					"SQLExpressDbHelper>>uninstallSQLExpress>> The instance: " + instanceName + " does not exist! Skiped!");
			succeededCode = 1;
			return succeededCode;
		}

		try {
			String sqlExpressMsiHome = ScmPropertiesUtil.SEPM_ROOT + File.separator + "tomcat" + File.separator + "packages";
			Path pathSQLExpressMsi = Paths.get(sqlExpressMsiHome + File.separator + getSQLExpressMsiFileName());
			if (Files.notExists(pathSQLExpressMsi)) {
				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>uninstallSQLExpress>> Error: SQLExpress MSI does not exist!");
				succeededCode = -1;
				return succeededCode;
			}

			Path pathInstanceDir = Paths.get(SQLEXPRESS_INSTANCE_INSTALLATION_PATH);
			if (null == pathInstanceDir.getParent()) {
				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>uninstallSQLExpress>> Error: Parent path of " + pathInstanceDir.toString() + " does not exist!");
				succeededCode = -1;
				return succeededCode;
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress Using INSTANCEDIR dir: " + pathInstanceDir.toAbsolutePath().toString());
			// The parent is created too, because the temp extraction folder is placed beside the
			// instance directory.
			if (Files.notExists(pathInstanceDir)) {
				if (Files.notExists(pathInstanceDir.getParent())) {
					Files.createDirectory(pathInstanceDir.getParent());
				}
				Files.createDirectory(pathInstanceDir);
			}

			Path tmpDirPathInstall = Paths.get(pathInstanceDir.getParent().toAbsolutePath().toString() + File.separator + "SQLExpressInstallTmp");
			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>uninstallSQLExpress>> Using temp dir for uninstall: " + tmpDirPathInstall.toAbsolutePath().toString());
			// Clearing and recreating the folder ensures that SETUP.EXE comes from this extraction
			// and not from a leftover one.
			Utility.deleteDir(tmpDirPathInstall.toAbsolutePath().toString());
			Files.createDirectory(tmpDirPathInstall);

			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Extracting file: " + pathSQLExpressMsi.toAbsolutePath().toString()
					+ ", to: " + tmpDirPathInstall.toAbsolutePath().toString());
			ZipUtil.unzipFile(pathSQLExpressMsi.toAbsolutePath().toString(), tmpDirPathInstall.toAbsolutePath().toString());
			Path tempExePath = Paths.get(tmpDirPathInstall.toAbsolutePath().toString() + File.separator + "SETUP.EXE");
			if (Files.notExists(tempExePath)) {
				ServerLogger.debugThreadSevere("SQLExpressDbHelper>>uninstallSQLExpress>> Extracting failed, cannot find : " + tempExePath.toAbsolutePath().toString());
				return 3;
			}

			String[] cmdInstall = { tempExePath.toAbsolutePath().toString(), "/Action=Uninstall", "/FEATURES=SQL", "/INSTANCENAME=" + instanceName, "/QS"};
			int ret = launchCommand(cmdInstall);
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Processing result: " + ret);
			// A reboot-after code still counts as success; every other code besides reboot-before
			// leaves the result at -1.
			if (ret == 0 || ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_AFTER_INSTALL) {
				succeededCode = 0;
			} else if (ret == SQLEXPRESS_ERROR_REBOOT_REQUIRED_BEFORE_INSTALL) {
				succeededCode = 2;
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Failed, machine need reboot first!");
			}

			// The whole parent of the instance directory is removed, including the extraction
			// folder.
			if (Files.exists(pathInstanceDir.getParent())) {
				Utility.deleteDir(pathInstanceDir.getParent().toAbsolutePath().toString());
			}
		} catch (Throwable e) {
			throw e;
		} finally {
			ServerLogger.debugThreadWarning("SQLExpressDbHelper>>uninstallSQLExpress>> Uninsatllation succeeded: " + (succeededCode == 0)
					+ ", More SQLExpress installation logs can be found from: " + getSQLExpressLogPath());
		}
		return succeededCode;
	}

	public static long databaseRestoreGetTableDataTimeStamp(String tableName) {
		long resultTimeStamp = 0;
		int days = -1;
		// Tables without an entry get no cutoff and return 0; the map stores a property key,
		// looked up by the uppercased table name.
		if (MAP_MIGRATION_TABLE_DATA_DAYS.get(tableName.toUpperCase()) != null) {
			days = ScmProperties.getInt(MAP_MIGRATION_TABLE_DATA_DAYS.get(tableName.toUpperCase()),
					databaseRestoreGetDataDefaultDays(tableName.toUpperCase()));
			// A start time of zero or less falls back to now.
			long currentTimeStamp = DATABASE_RESTORE_START_TIME_STAMP;
			if (currentTimeStamp <= 0) {
				currentTimeStamp = System.currentTimeMillis();
			}
			if (days >= 0) {
				// The long literal keeps the product from overflowing int, e.g. 30 days gives 30 *
				// 86400000 = 2592000000 ms before the start time. A negative day count leaves the
				// result at 0, meaning no data is trimmed.
				resultTimeStamp = currentTimeStamp - days * 86400000L;
			}
		}

		ServerLogger.debugThreadWarning("databaseRestoreGetTableDataTimeStamp>> TableName: " + tableName + ", DAYS: "
				+ (days < 0 ? "ALL" : days) + ", TIMESTAMP: " + resultTimeStamp);
		return resultTimeStamp;
	}

	public static long databaseRestoreGetLogDataTimeStamp(String tableName) {
		long resultTimeStamp = 0;
		int days = -1;
		if (MAP_MIGRATION_LOG_DAYS.get(tableName.toUpperCase()) != null) {
			days = ScmProperties.getInt(MAP_MIGRATION_LOG_DAYS.get(tableName.toUpperCase()),
					databaseRestoreGetDataDefaultDays(tableName.toUpperCase()));
		} else {
			// Tables without an entry of their own share one property, which defaults to -1 and
			// therefore trims nothing.
			days = ScmProperties.getInt("scm.sqlexpress.migration.otherlog.days", MIGRATION_DATA_TRIMMING_DAYS_DEFAULT);
		}

		long currentTimeStamp = DATABASE_RESTORE_START_TIME_STAMP;
		if (currentTimeStamp <= 0) {
			currentTimeStamp = System.currentTimeMillis();
		}
		if (days >= 0) {
			resultTimeStamp = currentTimeStamp - days * 86400000L;
		}

		ServerLogger.debugThreadWarning("migrationRestoreGetLogDataTimeStamp>> TableName: " + tableName + ", DAYS: "
				+ (days < 0 ? "ALL" : days) + ", TIMESTAMP: " + resultTimeStamp);
		return resultTimeStamp;
	}

}
