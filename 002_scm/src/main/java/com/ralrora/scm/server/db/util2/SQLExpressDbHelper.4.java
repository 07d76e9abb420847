package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.WinRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Helpers for a local SQL Express instance: PowerShell probes of instance state and TCP port,
 * service control, and logging of the migration data-trimming settings.
 */
public class SQLExpressDbHelper {

	private static String COLON_SPACE = ": ";
	private static double MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB = 9.5d;
	private static String TABLE_NAME_CONTENT_EVENTS = "CONTENT_EVENTS";
	private static int MIGRATION_DATA_TRIMMING_DAYS_DEFAULT = -1;
	private static int MIGRATION_DATA_TRIMMING_CONTENT_EVENT_DAYS_DEFAULT = 7;
	private static HashMap<String, String> MAP_MIGRATION_LOG_DAYS = new HashMap<>();// tableName, property name
	private static HashMap<String, String> MAP_MIGRATION_TABLE_DATA_DAYS = new HashMap<>();// tableName, property name
	private static double DATABASE_RESTORE_ESTIMATED_DB_SIZE;

	/**
	 * Logs the summary line of every table in both trimming maps. Tables with no line in the
	 * summary file are skipped, so the log may list fewer tables than the maps hold.
	 */
	private static void migrationRestoreTableSizePrint() {
		StringBuffer allStr = new StringBuffer();
		String tableSize;
		Entry<String, String> entry;

		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_LOG_DAYS.entrySet().iterator(); iterator
				.hasNext();) {

			entry = iterator.next();
			tableSize = migrationRestoreGetTableSize(entry.getKey());
			if (tableSize != null)
				allStr.append("\r\n").append(tableSize);
		}
		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_TABLE_DATA_DAYS.entrySet()
				.iterator(); iterator.hasNext();) {

			entry = iterator.next();
			tableSize = migrationRestoreGetTableSize(entry.getKey());
			if (tableSize != null)
				allStr.append("\r\n").append(tableSize);
		}

		ServerLogger.debugThreadWarning("migrationRestoreTableSizePrint>> Table Size: " + allStr.toString());
	}

	/**
	 * Logs how many days of each table will be imported. Any negative value, including the -1
	 * defaults, prints as "ALL".
	 */
	public static void databaseRestoreConfigPrint() {

		StringBuffer allStr = new StringBuffer();
		String tableName;
		Entry<String, String> entry;
		int days;

		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_LOG_DAYS.entrySet().iterator(); iterator
				.hasNext();) {

			entry = iterator.next();
			tableName = entry.getKey();
			days = ScmProperties.getInt(entry.getValue(), databaseRestoreGetDataDefaultDays(entry.getKey()));
			allStr.append("\r\n").append(tableName).append(": ").append("Import Days: ")
					.append((days < 0) ? "ALL" : (days + " days")).append(", ").append(entry.getValue());
		}

		allStr.append("\r\n").append("Other Logs: ");
		days = ScmProperties.getInt("scm.sqlexpress.migration.otherlog.days", -1);
		allStr.append("Import Days: ").append((days < 0) ? "ALL" : (days + " days")).append(", ")
				.append("scm.sqlexpress.migration.otherlog.days");

		for (Iterator<Entry<String, String>> iterator = MAP_MIGRATION_TABLE_DATA_DAYS.entrySet()
				.iterator(); iterator.hasNext();) {

			entry = iterator.next();
			tableName = entry.getKey();
			days = ScmProperties.getInt(entry.getValue(), databaseRestoreGetDataDefaultDays(entry.getKey()));
			allStr.append("\r\n").append(tableName).append(": ").append("Import Days: ")
					.append((days < 0) ? "ALL" : (days + " days")).append(", ").append(entry.getValue());
		}

		ServerLogger
				.debugThreadWarning("databaseRestoreConfigPrint>> Data trimming configuration to import data: "
						+ allStr.toString());

	}

	/**
	 * Only CONTENT_EVENTS gets a non-default value, and only when the estimated database size
	 * reaches 9.5 * 1024 = 9728. The estimate is therefore in units of 1/1024 GB. Smaller
	 * databases, and every other table, keep -1, which means import everything.
	 */
	private static int databaseRestoreGetDataDefaultDays(String tableName) {

		int defaultDays = MIGRATION_DATA_TRIMMING_DAYS_DEFAULT;
		if (TABLE_NAME_CONTENT_EVENTS.equalsIgnoreCase(tableName))// For a large database, by default, import only the
																	// last days of content events.
			if (DATABASE_RESTORE_ESTIMATED_DB_SIZE >= (MIGRATION_PRE_CHECK_DB_SIZE_BAR_GB * 1024))
				defaultDays = MIGRATION_DATA_TRIMMING_CONTENT_EVENT_DAYS_DEFAULT;

		return defaultDays;
	}

	/**
	 * Returns the first summary line containing "<tableName>: ", or null when there is none. The
	 * match is a substring match, so a table whose name ends with this one can match first. A
	 * missing file prints a stack trace and returns null; runtime exceptions propagate.
	 */
	private static String migrationRestoreGetTableSize(String tableName) {
		try {
			Path summaryFilePath = getMigrationSummaryPath(false);
			if (Files.notExists(summaryFilePath))
				throw new Exception("Cannot find file: " + summaryFilePath.toAbsolutePath());

			String line;

			List<String> lines = Files.readAllLines(summaryFilePath);
			for (int index = 0; index < lines.size(); index++) {
				line = lines.get(index);
				if (line.contains(tableName + COLON_SPACE))
					return line;
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds the Import-Module line for the SQLPS module, or returns null when the registry has no
	 * usable path. Callers then take a non-PowerShell path.
	 */
	private static String getImportSqlpsModuleStatement() throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
		// -2147483646 is HKEY_LOCAL_MACHINE
		String sqlpsPath = WinRegistry.readString(-2147483646,
				"SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps140",
				"Path");

		// When isWindows2008Greater() is false, the sqlps120 key replaces the sqlps140 value even
		// if that value was found.
		if (!isWindows2008Greater())
			sqlpsPath = WinRegistry.readString(-2147483646,
					"SOFTWARE\\Microsoft\\PowerShell\\1\\ShellIds\\Microsoft.SqlServer.Management.PowerShell.sqlps120",
					"Path");

		String powerScripts = null;
		ServerLogger.debugThreadWarning("checkInstanceNameBeingUsed>>sqlpsPath: " + sqlpsPath);
		if (!isBlank(sqlpsPath) && !Files.notExists(Paths.get(sqlpsPath))) {

			// The registry value points to a file. Dropping its last component and climbing one
			// level reaches PowerShell\Modules\SQLPS.
			sqlpsPath = sqlpsPath.substring(0, sqlpsPath.lastIndexOf("\\"));
			sqlpsPath = sqlpsPath + "\\..\\PowerShell\\Modules\\SQLPS";

			powerScripts = "Import-Module -Name \"" + sqlpsPath + "\" -DisableNameChecking -Force \r\n";

		} else {
			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper>>getImportSqlpsModuleStatement >> Cannot found PowerShell\\Modules\\SQLPS from: "
							+ sqlpsPath);
		}

		return powerScripts;
	}

	/**
	 * Returns the instance's IPAll TCP port, or -1 if it cannot be determined. A non-numeric port
	 * throws NumberFormatException, which propagates as a runtime exception.
	 */
	public static int getInstanceTcpPort(String instanceName) {

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getServerTcpPort>>...");

		int port = -1;
		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator))
			tempDirPath = tempDirPath + File.separator;

		// The GUID file name keeps concurrent calls from overwriting each other's script.
		tempDirPath = tempDirPath + GUIDGenerator.getInstance().getGUIDString() + ".ps1";
		try {
			String powerScripts = getImportSqlpsModuleStatement();
			if (powerScripts != null) {
				powerScripts = powerScripts + "($wmi = New-Object ('Microsoft.SqlServer.Management.Smo.Wmi.ManagedComputer') $env:COMPUTERNAME)\r\n";
				powerScripts = powerScripts + "($uri = \"ManagedComputer[@Name='$env:COMPUTERNAME']/ ServerInstance[@Name='"
						+ instanceName + "']/ServerProtocol[@Name='Tcp']\")\r\n";
				powerScripts = powerScripts
						+ "$wmi.GetSmoObject($uri + \"/IPAddress[@Name='IPAll']\").IPAddressProperties\r\n";

				try (PrintStream out = new PrintStream(new FileOutputStream(tempDirPath), false, "UTF-8");) {
					out.print(powerScripts);
					out.flush();
				}

				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getServerTcpPort psi file: " + tempDirPath
						+ ", content: \r\n" + powerScripts);

				List<String> targetLineReturned = new ArrayList<String>();
				// The output lines come back with all whitespace removed, so "Value : 1433"
				// arrives as "Value:1433".
				executePowershellFile(Paths.get(tempDirPath), "Value:", targetLineReturned, true);

				// Exactly two "Value:" lines are expected, and the second is the one parsed. Any
				// other count leaves the port at -1.
				if (targetLineReturned.size() == 2) {

					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>getServerTcpPort >> Checking: " + targetLineReturned.get(1));

					String[] tmp = targetLineReturned.get(1).split(":");
					if (tmp.length > 1) {
						port = Integer.parseInt(tmp[1].trim());
					}
				}
			} else {
				// Without the SQLPS module, the port comes from the registry instead.
				String tmpPort = getSQLExpressInstanceRegTcpPort(instanceName);
				if (tmpPort != null) {
					port = Integer.parseInt(tmpPort.trim());
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getServerTcpPort, error: " + exc.getMessage());
		} finally {
			// Runs even when no script was written.
			IOUtilities.deleteFile(new File(tempDirPath));
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>getServerTcpPort>>done! getServerTcpPort, returned port: " + port);
		return port;
	}

	/**
	 * With tolorantCheck, leftover filestream share or service registry entries also count as "in
	 * use", even when no installed instance is found.
	 */
	public static boolean checkInstanceNameBeingUsed(String instanceName, boolean tolorantCheck) {

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkInstanceNameBeingUsed >> instanceName: "
				+ instanceName + ", tolorantCheck: " + tolorantCheck);

		boolean beingUsed = false;
		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator))
			tempDirPath = tempDirPath + File.separator;

		tempDirPath = tempDirPath + GUIDGenerator.getInstance().getGUIDString() + ".ps1";
		try {
			beingUsed = checkSQLExpressInstanceRegExists(instanceName);

			// SQL Express installer will left some remnants after uninstalling it, below we want to check if we can find
			// those
			if (beingUsed) {
				ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkInstanceNameBeingUsed >> instanceName: "
						+ instanceName + ", "
						+ "Found the instance name from registry keys, further check if it is installed correctly...");

				String powerScripts = getImportSqlpsModuleStatement();
				if (powerScripts != null) {

					// Once SQLPS is available, the registry hit alone is no longer enough. The
					// instance must report State:Existing. Without SQLPS, the registry result
					// stands.
					beingUsed = false;
					powerScripts = powerScripts + "($wmi = New-Object ('Microsoft.SqlServer.Management.Smo.Wmi.ManagedComputer') $env:COMPUTERNAME)\r\n";
					powerScripts =
							powerScripts + "($uri = \"ManagedComputer[@Name='$env:COMPUTERNAME']/ "
									+ "ServerInstance[@Name='" + instanceName + "']\")\r\n";
					powerScripts = powerScripts + "$wmi.GetSmoObject($uri)\r\n";

					try (PrintStream out =
							new PrintStream(new FileOutputStream(tempDirPath), false, "UTF-8");) {
						out.print(powerScripts);
						out.flush();
					}

					ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkInstanceNameBeingUsed psi file: "
							+ tempDirPath + ", content: \r\n" + powerScripts);

					List<String> targetLineReturned = new ArrayList<String>();
					executePowershellFile(Paths.get(tempDirPath), "State:Existing", targetLineReturned, true);

					// More than one matching line is required; a single match leaves the name
					// free.
					if (targetLineReturned.size() > 1)
						beingUsed = true;
				}

			}

			// if we think the instance is not being used and we also want to tolerant it, check by other clues
			if (beingUsed == false && tolorantCheck) {
				ServerLogger.debugThreadWarning(
						"SQLExpressDbHelper>>checkInstanceNameBeingUsed, the instance is not being used, further check if the filestream share name or service name is being used...");

				if (checkInstanceNameBeingUsedByFilestreamNameShareReg(instanceName)
						|| checkInstanceNameBeingUsedByServiceNameReg(instanceName)) {
					ServerLogger.debugThreadWarning(
							"SQLExpressDbHelper>>checkInstanceNameBeingUsed, the instance is not being used, but it was possibly uninstalled completely, we cannot use the the instance name: "
									+ instanceName);
					beingUsed = true;// remnants of an earlier install still hold the name
				}
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>checkInstanceNameBeingUsed, error: " + exc.getMessage());
		} finally {
			IOUtilities.deleteFile(new File(tempDirPath));
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>checkInstanceNameBeingUsed>> " + "Final Result, instanceName: " + instanceName
						+ " The instance name is being used : " + beingUsed);
		return beingUsed;
	}

	public static void disableInstanceTelemetry(String instanceName) {
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>disableInstanceTelemetry>>...");

		// service name SQLTELEMETRY$<instanceName>, with $ escaped for PowerShell
		String serviceName = "SQLTELEMETRY`$" + instanceName;
		try {
			String powerScripts = "Set-ExecutionPolicy -ExecutionPolicy Bypass -Scope Process -Force;";
			powerScripts = powerScripts + "Get-Service |? name -Like \"" + serviceName
					+ "\" | ? status -eq \"running\" | Stop-Service;";
			powerScripts = powerScripts + "Get-Service |? name -Like \"" + serviceName + "\" | Set-Service -StartMode Disabled";

			String[] args =
					new String[] { getPowerShellPath(), powerScripts };

			executePowershellCommand(args, null, null);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>disableInstanceTelemetry, error: " + exc.getMessage());
		}

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>disableInstanceTelemetry>>done! ");
	}

	/**
	 * Returns standard output whatever the exit code; the code and error output are only logged.
	 */
	private static String executePowershellCommandStdOut(String[] args) throws Exception {
		StringBuffer commands = new StringBuffer();
		for (int index = 0; index < args.length; index++) {
			commands.append("args[").append(index).append("]: ").append(args[index]).append("\r\n");
		}

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>executePowshellCommandStdOut processing: \r\n" + commands.toString());

		RunCommandHandler handler = new RunCommandHandler(null, null, -1);
		int ret = handler.run(args, null, null, 0L);

		ServerLogger.debugThreadWarning(
				"SQLExpressDbHelper>>executePowshellCommandStdOut processing result: " + ret);

		String strNormalOut = handler.getNormalOut();
		String strNrrorOut = handler.getErrorOut();
		ServerLogger.debugThreadWarning("DbUtil>>executePowshellCommandStdOut standard output: \r\n" + strNormalOut
				+ "\r\n" + " Error Output: \r\n" + strNrrorOut);

		return strNormalOut;
	}

	/**
	 * Output lines are returned with their whitespace removed.
	 */
	public static int executePowershellCommand(String[] args, String targetLineKeyWord, List<String> targetLineReturned)
            throws IOException, InterruptedException {
		return legacyExecutePowershellCommand(args, targetLineKeyWord, targetLineReturned, false, true);
	}

	public static int executePowershellFile(Path file, String targetLineKeyWord, List<String> targetLineReturned, boolean isLineTrimmed)
            throws IOException, InterruptedException {
		return legacyExecutePowershellFile(file, targetLineKeyWord, targetLineReturned, false, isLineTrimmed);
	}

	/**
	 * Same as executePowershellCommand but runs through the two-argument RunCommandHandler.
	 */
	public static int legacyMigrationExecutePowershellCommand(String[] args, String targetLineKeyWord,
			List<String> targetLineReturned) throws IOException, InterruptedException {
		return legacyExecutePowershellCommand(args, targetLineKeyWord, targetLineReturned, true, true);
	}

	private static int legacyExecutePowershellFile(Path file, String targetLineKeyWord,
			List<String> targetLineReturned, boolean isLegacySepm, boolean isLineTrimmed)
					throws IOException, InterruptedException {
		String[] args = new String[] { getPowerShellPath(), "-ExecutionPolicy", "Bypass", "-File",
				file.toFile().getAbsolutePath() };

		return legacyExecutePowershellCommand(args, targetLineKeyWord, targetLineReturned, isLegacySepm,
				isLineTrimmed);
	}

	/**
	 * Runs args and returns the process exit code. When targetLineReturned is non-null, it
	 * collects each non-blank stdout line that contains the keyword. Both sides are compared with
	 * all whitespace removed and upper-cased, so "State : Existing" matches "State:Existing". A
	 * null or blank keyword collects every non-blank line. Output is split on "\r\n" only.
	 */
	private static int legacyExecutePowershellCommand(String[] args, String targetLineKeyWord,
            List<String> targetLineReturned, boolean isLegacySepm,
            boolean isLineTrimmed) throws IOException, InterruptedException {
		int ret = -1;
		StringBuffer commands = new StringBuffer();
		for (int index = 0; index < args.length; index++) {
			commands.append("args[").append(index).append("]: ").append(args[index]).append("\r\n");
		}

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>executePowshellCommand processing: \r\n" + commands.toString());

		RunCommandHandler handler = new RunCommandHandler(null, null);
		if (!isLegacySepm) {
			handler = new RunCommandHandler(null, null, -1);
		}

		ret = handler.run(args, null, null, 0L);

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>executePowshellCommand processing result: " + ret);

		String strNormalOut = handler.getNormalOut();
		String strNrrorOut = handler.getErrorOut();
		ServerLogger.debugThreadWarning("DbUtil>>executePowshellCommand standard output: \r\n" + strNormalOut + "\r\n"
				+ " Error Output: \r\n" + strNrrorOut);

		if (targetLineReturned != null) {

			String targetLineKeyWordTrimed = null;
			if (!isBlank(targetLineKeyWord))
				targetLineKeyWordTrimed = targetLineKeyWord.replaceAll("\\s+", "").toUpperCase();

			String[] outLines = strNormalOut.split("\r\n");
			for (String line : outLines) {

				if (!isBlank(line)) {
					String lineTrimed = line.replaceAll("\\s+", "");

					ServerLogger.debugThreadWarning("SQLExpressDbHelper>>executePowshellCommand >> Checking line: "
							+ lineTrimed.toUpperCase() + ", targetLineKeyWord(trimmed): " + targetLineKeyWordTrimed);

					if (targetLineKeyWordTrimed == null || lineTrimed.toUpperCase().contains(targetLineKeyWordTrimed)) {

						ServerLogger.debugThreadWarning(
								"SQLExpressDbHelper>>executePowshellCommand Found target line: " + lineTrimed);

						// Trimmed lines have all internal whitespace removed, not just the ends.
						if (isLineTrimmed)
							targetLineReturned.add(lineTrimed);
						else

							targetLineReturned.add(line);
					}
				}
			}

		}

		return ret;
	}

	/**
	 * Runs cmd and returns its exit code. Output is logged only when the code is non-zero.
	 */
	public static int launchCommand(String[] cmd) throws IOException, InterruptedException {
		int ret = -1;

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>launchCommand>>... ");

		StringBuffer commands = new StringBuffer();
		for (int index = 0; index < cmd.length; index++) {
			String strCmd = cmd[index];
			// The whole argument is replaced, so the sa password never reaches the log.
			if (cmd[index].contains("/SAPWD="))
				strCmd = "/SAPWD=******";
			commands.append("args[").append(index).append("]: ").append(strCmd).append("\r\n");
		}

		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>launchCommand>> Processing: \r\n" + commands.toString());

		RunCommandHandler handler = new RunCommandHandler(null, null);
		ret = handler.run(cmd, null, null, 0L);

		String sResultNormal = handler.getNormalOut();
		String sResultError = handler.getErrorOut();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper>>launchCommand>> Processing result: " + ret);
		if (ret != 0) {
			ServerLogger.debugThreadSevere("SQLExpressDbHelper>>launchCommand>> Standard Output: \r\n" + sResultNormal
					+ "\r\nError Out: \r\n" + sResultError);
		}

		return ret;
	}

	public static boolean restartInstanceService(String serviceName) {
		ServerLogger.debugThreadWarning("DbUtil>>restartInstanceService>>...");

		boolean result = false;
		try {
			// Service names such as MSSQL$NAME would otherwise expand $NAME as a PowerShell
			// variable.
			String powerScripts = "Restart-Service -Force \"" + serviceName.replace("$", "`$") + "\"\r\n";

			String[] args = new String[] { getPowerShellPath(), powerScripts };

			executePowershellCommand(args, null, null);

			// The return value reflects the status check after the restart, not the restart
			// command's own exit code.
			result = legacyCheckWindowsServiceRunningStatus(serviceName);
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception exc) {
			ServerLogger.debugThreadWarning("DbUtil>>restartInstanceService, error: " + exc.getMessage());
		}

		ServerLogger.debugThreadWarning("DbUtil>>restartInstanceService>>done!");
		return result;
	}
	
	public static String getPowerShellPath() {
		String sysDir = Utility.getSystemDir();
		if (!sysDir.endsWith(File.separator))
			sysDir += File.separator;

		return sysDir + "WindowsPowerShell\\v1.0\\powershell.exe";
	}

	public static String getSQLExpressServiceName(String dbInsatnceName) {
		// Builds the service name, e.g. instance SQLEXPRESS gives MSSQL$SQLEXPRESS. Pass it to
		// restartInstanceService unescaped; the $ is escaped there.
		return "MSSQL$" + dbInsatnceName;
	}

}
