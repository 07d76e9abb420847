package com.ralrora.scm.server.db.util2;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.PasswordStrengthChecker;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SQLExpressDbHelper {

	// key word and file path of SQL Express Migration
	private static double MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB = 10;
	private static String SQLEXPRESS_BACKUP_LOG_TABLE_KEY;
	private static String SQLEXPRESS_BACKUP_DATA_TABLE_KEY;
	private static final String SQLEXPRESS_BACKUP_FILE_PATH;
	
	/**
	 * Get the processing table name from the backup progress log
	 * 
	 * @return table name
	 */
	public static String legacyMigrationBackupGetProcessTable(){
		String tableName = "";
		Path pathLogFile = Paths.get(SQLEXPRESS_BACKUP_FILE_PATH);
		if (Files.exists(pathLogFile)) {
			// read last 10 line
			String[] lines = readFromLast(pathLogFile, 10).split("\n");
			// Every matching line overwrites tableName, so the last match among the tail lines
			// wins. Within a line, the data key is checked before the log key.
			for (String line : lines) {
				int index = line.indexOf(SQLEXPRESS_BACKUP_DATA_TABLE_KEY);
				// search "SQLEXPRESS_BACKUP_DATA_TABLE_KEY" to get data table
				// name
				if (index != -1) {
					tableName = line.substring(index + SQLEXPRESS_BACKUP_DATA_TABLE_KEY.length());
				} else {
					// search "SQLEXPRESS_BACKUP_LOG_TABLE_KEY" to get log table
					// name
					index = line.indexOf(SQLEXPRESS_BACKUP_LOG_TABLE_KEY);
					if (index != -1) {
						tableName = line.substring(index + SQLEXPRESS_BACKUP_LOG_TABLE_KEY.length());
					}
				}
			}
		}
		// Lines were split on '\n' only, so CRLF files leave a trailing '\r' on the name. Returns
		// "" when the file is missing or no key matches.
		tableName = tableName.replace("\r", "");
		tableName = tableName.replace("\n", "");
		return tableName;
	}
	
	/**
	 * Read last lines(limit) from target path
	 * 
	 * @param filePath
	 * @param limit
	 * @return read result
	 */
	public static String readFromLast(Path filePath, int limit) {
		int readLines = 0;
		StringBuilder builder = new StringBuilder("");
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(filePath.toFile(), "r");
			long fileLength = filePath.toFile().length() - 1;
			randomAccessFile.seek(fileLength);// move pointer to tail
			// Scans backward one byte at a time and stops at the limit-th '\n' counted from the
			// end, which is not kept. If the file has fewer newlines, the whole file is returned.
			// An empty file makes seek(-1) throw IOException, which is caught, so "" comes back.
			for (long pointer = fileLength; pointer >= 0; pointer--) {
				randomAccessFile.seek(pointer);
				char c;
				c = (char) randomAccessFile.read();
				if (c == '\n') {
					readLines++;
					if (readLines == limit)
						break;
				}
				builder.append(c);
			}
			// Characters were collected tail-first, so reversing restores file order.
			builder = builder.reverse();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomAccessFile != null)
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return builder.toString();
	}

	/**
	 * Check that the password passes the strong password rules and is not rated
	 * as not acceptable by the strength checker.
	 * 
	 * @param dbaPassword
	 * @return true/false
	 */
	public static boolean isPasswordStrong(String dbaPassword) {
		boolean isTrrongPassword = false;

		if (Utility.isStrongPassword(dbaPassword, "~`#$%-_+=\\:./'^|&<>[]{}(),?*!@")) {
			isTrrongPassword = true;
			// Passing the character rule is not enough. A NOT_ACCEPTABLE rating from the strength
			// checker still rejects the password.
			if (PasswordStrengthChecker.getPasswordStrength(dbaPassword.toCharArray()) == PasswordStrengthChecker.Strength.NOT_ACCEPTABLE.getScore()) {
				isTrrongPassword = false;
			}
		}

		return isTrrongPassword;
	}

	/**
	 * Password characters checking
	 * 
	 * @param password
	 * @return true/false
	 */
	public static boolean isPasswordCharsInvalid(String password) {
		// Any character outside letters, digits and the listed symbols makes the password invalid.
		return Utility.passwordHasInvalidChars(password.toCharArray(), "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~~`#$%-_+=\\:./'^|&<>[]{}(),?*!@");
	}
	
	/**
	 * Migration simple change password
	 * 
	 * @param dbaPassword
	 * @return a strong password, or null if the user cancelled
	 */
	public static String migrationChangePassword(String dbaPassword){
			String newPassword = dbaPassword;
			// A password that is already strong is returned without showing any dialog.
			if (!isPasswordStrong(dbaPassword)) {					
				newPassword = migrationChangePasswordDialog();
			}
		return newPassword;
	}

	private static String migrationChangePasswordDialog() {
		String errorMsgTitle = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.error");

		// Create the warning message caption.
		JTextArea jWarningMessage = new JTextArea(MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.messageToChange"));
		jWarningMessage.setColumns(40);
		jWarningMessage.setLineWrap(true);
		jWarningMessage.setWrapStyleWord(true);
		jWarningMessage.setPreferredSize(new Dimension(jWarningMessage.getPreferredSize().width, 50));
			
		// Create the entry new Password for DbaUser
		JLabel jPassword = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.password"));
		JTextField password = new JPasswordField();
		// Create the confirm new Password for DbaUser
		JLabel jPasswordConfirm = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.passwordConfirm"));
		JTextField passwordConfirm = new JPasswordField();
		Object[] content = { jWarningMessage, jPassword, password, jPasswordConfirm, passwordConfirm };
			
		String buttonOk = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.ok");
		String buttonCancel = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.cancel");
		Object[] options = { buttonOk, buttonCancel };
		// The result is the index of the chosen option: 0 is OK. Cancel and closing the window
		// both land in the else branch and return null.
		int result = JOptionPane.showOptionDialog(null, content, errorMsgTitle, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[0]);
			if (result == 0) {					
				// Checks run in order: the two fields match, then the allowed characters, then
				// strength. Each failure shows an error and reopens the dialog through recursion,
				// so only a valid strong password or null is returned.
				if (passwordConfirm.getText().equals(password.getText())) {
					if (isPasswordCharsInvalid(password.getText())) {
						String errorMsg = MessageResources.getInstance().getString(
								"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.invalidChars");
						Object[] optionsError = { buttonOk };
						JOptionPane.showOptionDialog(null, errorMsg, errorMsgTitle, JOptionPane.OK_OPTION,
								JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, optionsError,
								optionsError[0]);
						// Popup password changing dialog again.
						return (migrationChangePasswordDialog());
					}
					if (isPasswordStrong(password.getText())) {
						return password.getText();
					} else {
						String errorMsg = MessageResources.getInstance().getString(
								"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.passwordNeedsWork");
						Object[] optionsError = { buttonOk };
						JOptionPane.showOptionDialog(null, errorMsg, errorMsgTitle, JOptionPane.OK_OPTION,
								JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, optionsError,
								optionsError[0]);
						// Popup password changing dialog again.
						return (migrationChangePasswordDialog());
					}
				} else {

					String errorMsg = MessageResources.getInstance().getString(
							"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.sqlexpressMigration.changepassword.dlalog.passwordNotMatch");
					Object[] optionsError = { buttonOk };
					JOptionPane.showOptionDialog(null, errorMsg, errorMsgTitle, JOptionPane.OK_OPTION,
							JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, optionsError, optionsError[0]);

					// Popup password changing dialog again.
					return (migrationChangePasswordDialog());
				}
			} else {
				// user clicked on cancel
				return null;
			}
	}

	/**
	 * Calculate the database's expected size after migration.
	 * 
	 * @return estimated Db size
	 */
	private static double calculateEstimatedDatabaseSize(double totalDbSize, double binaryFileSize) {

		// The growth factor is 1.6 on Windows 2008 or later and 2.1 otherwise. Binary data is
		// excluded from the growth. Example: total 5, binary 1 on a newer OS gives 4*1.6 + 0.1 =
		// 6.5.
		double magicNumber = 1.6;
		if (!isWindows2008Greater()) {
			magicNumber = 2.1;
		}

		double sizeWithoutBinary = (totalDbSize - binaryFileSize) * magicNumber;
		double sizeBuffer = 0.1;
		double estimatedDbSize = sizeWithoutBinary + sizeBuffer;

		// round to 2 digits after decimal point
		estimatedDbSize = new BigDecimal(estimatedDbSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> calculateEstimatedDatabaseSize" + ", totalDbSize: "
				+ totalDbSize + ", binaryFileSize: " + binaryFileSize + ", sizeBuffer: " + sizeBuffer
				+ ", migic number: " + magicNumber + ", eistimated DB Size: " + estimatedDbSize);
		return estimatedDbSize;
	}
	
	/**
	 * Calculate the database's expected size after migration from the backup zip file.
	 *  
	 * @param backupZipFile
	 * @param mapTableSize
	 * @param tableNameOrder
	 * @return estimated Db size, binary directory size and total uncompressed size, in MB
	 */
	public static double[] legacyCalculateEstimatedSizeFromZipFile(File backupZipFile, HashMap<String, Double> mapTableSize,
			List<String> tableNameOrder) {
	
		double estimatedDbSizeInMB = 0;
		double sizeOfBinaryDirectoryInMB = 0;
		double sizeOfTotalInMB = 0;

		double sizeOfMetadataDir = 0;
		double sizeOfBinaryDir = 0;
		double sizeOfTotal = 0;
		ZipFile zipFile = null;
		try {
			// Open zip file for reading
			zipFile = new ZipFile(backupZipFile.getCanonicalFile());
			// Enumerate zip file and check names

			Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
			while (allEntries.hasMoreElements()) {
				ZipEntry entry = allEntries.nextElement();
				// Metadata directory
				if (entry.getName().startsWith("metadata")) {
					sizeOfMetadataDir += entry.getSize();
				} else {
					// Table Data and Logs
					String tableName = entry.getName();
					// The table name is the part after the last platform file separator, or the
					// whole entry name if there is none or it ends the name. A repeated name
					// overwrites its size in the map but is added to the order list again.
					int index = tableName.lastIndexOf(System.getProperty("file.separator"));
					if (index != -1 && index + 1 < tableName.length()) {
						tableName = tableName.substring(index + 1);
					}
					BigDecimal sizeMB = new BigDecimal(entry.getSize() / (1024.0 * 1024))
							.setScale(2, RoundingMode.HALF_UP);
					mapTableSize.put(tableName, sizeMB.doubleValue());
					tableNameOrder.add(tableName);
				}

				// binary directory
				if (entry.getName().startsWith("metadata" + File.separator + "BINARY_FILE")) {
					sizeOfBinaryDir += entry.getSize();
				}
				sizeOfTotal += entry.getSize();
			}

			double sizeMetadataWithoutBinary = (sizeOfMetadataDir - sizeOfBinaryDir) / (1024 * 1024);
			double sizeTableDataLogs = (sizeOfTotal - sizeOfMetadataDir) / (1024 * 1024);

			// Magic number 
			double magicNumberMetadataWithoutBinary = 1.2935;
			double magicNumberTableDataLogs = 1.4727;
			double compressRate = 0.75;
			
			// On Windows 2008 or later, both factors are scaled by 0.75, to 0.970125 and 1.104525.
			if(isWindows2008Greater()){
				magicNumberMetadataWithoutBinary = magicNumberMetadataWithoutBinary*compressRate;
				magicNumberTableDataLogs = magicNumberTableDataLogs*compressRate;
			}
			
			double sizeBuffer = 100;

			// Example on an older OS: 200 MB of metadata without binary and 1000 MB of table data
			// give 200*1.2935 + 1000*1.4727 + 100 = 1831.4 MB.
			estimatedDbSizeInMB = sizeMetadataWithoutBinary * magicNumberMetadataWithoutBinary
					+ sizeTableDataLogs * magicNumberTableDataLogs + sizeBuffer;

			estimatedDbSizeInMB = new BigDecimal(estimatedDbSizeInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();
			ServerLogger.debugThreadWarning(
					"SQLExpressDbHelper >> legacyCalculateEstimatedSizeFromZipFile" + ", sizeMetadataWithoutBinary: "
							+ sizeMetadataWithoutBinary + ", magicNumberMetadataWithoutBinary: "
							+ magicNumberMetadataWithoutBinary + ", sizeTableDataLogs: " + sizeTableDataLogs
							+ ", magicNumberTableDataLogs: " + magicNumberTableDataLogs + ", sizeBuffer: " + sizeBuffer
							+ ", eistimated DB Size: " + estimatedDbSizeInMB);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		// If the zip could not be read, result[0] stays 0 while these sizes keep whatever was
		// summed before the failure.
		sizeOfBinaryDirectoryInMB = sizeOfBinaryDir / (1024 * 1024);
		sizeOfTotalInMB = sizeOfTotal / (1024 * 1024);

		// Layout: [0] estimated DB size, [1] binary directory size, [2] total uncompressed size,
		// all in MB rounded to 2 decimals.
		double[] result = new double[3];
		result[0] = estimatedDbSizeInMB;
		result[1] = new BigDecimal(sizeOfBinaryDirectoryInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();
		result[2] = new BigDecimal(sizeOfTotalInMB).setScale(2, RoundingMode.HALF_UP).doubleValue();

		MigrationSummaryComparator comparator = new MigrationSummaryComparator(mapTableSize);
		// The sort uses the sizes filled into mapTableSize above, so it must run after the loop.
		Collections.sort(tableNameOrder, comparator);

		return result;
	}

	/**
	 * Check the site ID and server name in the backup zip file to make sure it's
	 * updated to current server.
	 * 
	 * @return true/false
	 */
	public static boolean legacyCheckBackupValid(File backupZipFile) {
		// Validates against this server's own id and name.
		return legacyCheckBackupValid(backupZipFile, ScmProperties.getServerId(), ScmProperties.getServerName());
	}

	/**
	 * Check the site ID and server name in the backup zip file to make sure it's
	 * updated to current server.
	 * 
	 * @return true/false
	 */
	public static boolean legacyCheckBackupValid(File backupZipFile, String serverId, String serverName) {
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: begin...");
		boolean isValidBackup = false;
		ZipFile zipFile = null;
		try {
			// Open zip file for reading
			zipFile = new ZipFile(backupZipFile.getCanonicalFile());

			ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: Searching local site ID...");

			// Local metadata set
			String localSiteId = null;
			String xmlStarter = "<?xml version=";

			Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
			while (allEntries.hasMoreElements()) {
				ZipEntry entry = allEntries.nextElement();
				if (entry.getName().contains("LOCAL_METADATA")) {
					InputStream stream = zipFile.getInputStream(entry);
					String localMetaDataStr = IOUtilities.readInputStream(stream);
					// skip any content before the XML declaration
					int index = localMetaDataStr.indexOf(xmlStarter);
					// Only content before the declaration is stripped. An index of 0 or -1 leaves
					// the string as it is.
					if (index > 0) {
						localMetaDataStr = localMetaDataStr.substring(index);
					}
					SemLocalSettings localSettings = (SemLocalSettings) AbstractSchema.readXML(localMetaDataStr);
					localSiteId = localSettings.getSiteId();
					// Only the first LOCAL_METADATA entry is used.
					break;
				}
			}

			ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: reading local site: " + localSiteId);
			
			SemSite localSite = null;
			// Global metadata set
			allEntries = zipFile.entries();
			while (allEntries.hasMoreElements()) {
				ZipEntry entry = allEntries.nextElement();
				// Metadata directory
				if (entry.getName().startsWith("metadata")) {
					// If no LOCAL_METADATA entry was found, localSiteId is null and endsWith
					// throws NullPointerException, which the RuntimeException branch rethrows.
					if (entry.getName().endsWith(localSiteId)) {
						InputStream stream = zipFile.getInputStream(entry);
						String siteMetaDataStr = IOUtilities.readInputStream(stream);
						// skip any content before the XML declaration
						int index = siteMetaDataStr.indexOf(xmlStarter);
						if (index > 0) {
							siteMetaDataStr = siteMetaDataStr.substring(index);
						}

						localSite = (SemSite) AbstractSchema.readXML(siteMetaDataStr);
						break; // only check local site
					}
				}
			}
			if (localSite != null) {
				// check server name and id in the server tree.
				ServerArray serverArray = localSite.getServerArray();
				for (int i = 0; i < serverArray.getSemServerCount(); i++) {
					SemServer server = serverArray.getSemServer(i);
					ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCheckBackupValid: checking server: "
							+ server.getName());
					// Both the id and the name must match exactly for the backup to count as
					// belonging to this server.
					if (server.getId().equals(serverId) && server
							.getName().contentEquals(serverName)) {
						isValidBackup = true;
						break;
					}
				}
			}

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isValidBackup;
	}

	/**
	 * Calculate the estimated disk space.
	 * 
	 * @param totalDbSize: Total Db Size
	 * @param binaryFileSize: Binary File Size
	 * @param estimatedDbSize: Estimated Db Size
	 * @return estimated disk size
	 */
	private static double calculateEstimatedDiskSpace(double totalDbSize, double binaryFileSize, double estimatedDbSize) {

		// The DB part is capped at MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB before binary data is added
		// back uncapped.
		double finalDBSize = estimatedDbSize > MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB ? MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB: estimatedDbSize;
		finalDBSize += binaryFileSize; 
		double backupZipSize = totalDbSize*0.6;
		double backupUnzipSize = totalDbSize*0.9;
		// The log buffer is half of the total size, capped at the limit first, so it never exceeds
		// 5 while the limit is 10.
		double bufferLogSize = totalDbSize > MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB? MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB : totalDbSize; 
		bufferLogSize = bufferLogSize/2;
		double sqlExpressInstallSize = 2;
	
		// Example: total 20, binary 2, estimated 30 gives 12 + 12 + 18 + 5 + 2 = 49.
		double estimatedDiskSize = finalDBSize + backupZipSize + backupUnzipSize + bufferLogSize + sqlExpressInstallSize;

		// round to 2 digits after decimal point
		estimatedDiskSize = new BigDecimal(estimatedDiskSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> calculateEstimatedDiskSpace" + ", totalDbSize: " + totalDbSize
				+ ", binaryFileSize: " + binaryFileSize + ", FinalDBSize: " + finalDBSize + ", BackupZipSize: "
				+ backupZipSize + ", BackupUnzipSize: " + backupUnzipSize + ", BufferLogSize: "
				+ bufferLogSize + ", SQLExpressInstallSize: "  + sqlExpressInstallSize +", EstimnatedDiskSize: " + estimatedDiskSize);
		return estimatedDiskSize;
	}	
	
	/**
	 * Calculate the estimated disk space.
	 * 
	 * @param zipFile: Backup File
	 * @param conn: SQL Connection
	 * @param estimatedDbSize: Estimated Db Size
	 * @param sizeOfBinaryDir: Binary Dump Size 
	 * @param sizeOfTotal: Uncompressed Files Size
	 * @return disk size in MB 
	 * @throws IOException
	 */
	private static double legacyCalculateEstimatedDiskSpace(File zipFile, Connection conn, double estimatedDbSize, double sizeOfBinaryDir, double sizeOfTotal)
			throws IOException {

		double currentDbSize = 0;

		// Without a connection nothing is subtracted. With one, the current usage is subtracted as
		// returned, so the result can be negative when current usage exceeds the estimate.
		if (conn != null) {
			currentDbSize = DbUtil.checkSQLServerSpaceUsage(conn, false);
		}

		// Capped at 10 * 1024 = 10240 MB while the limit is 10.
		double estimatedDiskSize = estimatedDbSize > MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB * 1024
				? MIGRATION_PRE_CHECK_DB_SIZE_MAX_GB * 1024 : estimatedDbSize;
		estimatedDiskSize = estimatedDiskSize + sizeOfBinaryDir - currentDbSize;

		// backups larger than 2 GB also need room for the uncompressed files
		if (zipFile.length() > Integer.MAX_VALUE) {
			estimatedDiskSize += sizeOfTotal;
		}

		// round to 2 digits after decimal point
		estimatedDiskSize = new BigDecimal(estimatedDiskSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
		ServerLogger.debugThreadWarning("SQLExpressDbHelper >> legacyCalculateEstimatedDiskSpace" + ", estimatedDbSize: " + estimatedDbSize
				+ ", sizeOfBinaryDir: " + sizeOfBinaryDir + ", currentDbSize: " + currentDbSize + ", estimnatedDiskSize: "
				+ estimatedDiskSize + ", sizeOfTotal(UnCompressed Files): " + sizeOfTotal);
		return estimatedDiskSize;
	}

}
