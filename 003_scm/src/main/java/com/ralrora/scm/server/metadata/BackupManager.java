/*
 * Backs up and restores the server's whole site data: five collections (local, base, state, binary
 * file and table data). backup checks the database schema version and then streams every
 * collection into one zip in the backup folder under the data root. backupToFolder writes the same
 * collections as a folder layout instead. restore either unpacks a zip into a temporary folder or
 * reads an already extracted folder, and both paths end in restoreFromFolder, which loads the four
 * metadata collections and then reloads the tables through a thread pool. Connections come from
 * the caller, or from the datasource in the server's ROOT context XML.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ProcessingMarkerManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ExecutionPool;
import com.ralrora.scm.server.util.RestoreHelper;
import com.ralrora.scm.server.util.SchemaMismatchException;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * All members are static; the only shared value is the restore pool size constant.
 */
public class BackupManager
{
	/** Threads that load the table files during a restore (scm.db.restore.pool.thread.count overrides). */
	private static final int RESTORE_POOL_THREAD_COUNT = 2;

	/**
	 * Trims backup files so there are no more than specified limit in the
	 * backup folder. Oldest files first. Backups will only be removed from
	 * the dir managed by the backup API here.
	 *
	 * @param limit
	 */
	public static void limitBackupsTo(int limit)
	{
		// A negative limit disables trimming, while zero deletes every dated backup.
		if (limit < 0)
			return; // no limit

		// Each key is a backup date and each value is the file name of that backup in the backup
		// folder.
		Map<Long, String> backups = BackupUtils.getAllBackupDate(getDataRootFolder());
		// Sort descending so the oldest files are in the last segment, beyond keep-limit.
		List<Long> dates = new ArrayList<Long>(backups.keySet());
		Collections.sort(dates, Collections.reverseOrder());

		// Indexes from limit upward hold the older dates; with five backups and limit 3, indexes 0
		// to 2 (newest three) stay and 3 and 4 are deleted.
		if (dates.size() > limit)
		{
			for (int i = limit; i < dates.size(); i++)
			{
				Long date = dates.get(i);
				String fileName = backups.get(date);
				File file = new File(BackupUtils.getBackupFolder(getDataRootFolder()), fileName);

				// A missing file is skipped, and a failed delete is only logged, so trimming never
				// throws here.
				if (file.exists())
				{
					boolean fileDeleted = file.delete();
					ServerLogger.debugThreadInfo(fileName + " is deleted: " + fileDeleted);
				}
			}
		}
	}

	/**
	 * @param  includeLogs - whether log table data is included in the backup
	 * @param  backupFileName
	 *
	 * @throws SQLException
	 * @throws IOException
	 * @throws SchemaMismatchException
	 */
	public static void backup(boolean includeLogs, String backupFileName)
			throws SQLException, IOException, SchemaMismatchException
	{
		// This overload owns its connection and always closes it in finally, whatever happens.
		Connection connection = null;
		try
		{
			connection = getConnection();
			backup(includeLogs, connection, backupFileName);
		}
		catch (SQLException ex)
		{
			// The three declared types pass through unchanged; anything else from the inner
			// overload is logged and wrapped in an IOException, so callers only see the declared
			// types.
			throw ex;
		}
		catch (IOException ex)
		{
			throw ex;
		}
		catch (SchemaMismatchException sme)
		{
			throw sme;
		}
		catch (Exception ex)
		{
			ServerLogger.log(Level.SEVERE, "Could not complete the database backup");
			ServerLogger.log(ex);
			throw new IOException("Could not complete the database backup", ex);
		}
		finally
		{
			closeConnection(connection);
		}
	}

	/**
	 * @param  includeLogs - whether log table data is included in the backup
	 * @param  connection
	 * @param  backupFileName
	 *
	 * @throws SQLException
	 * @throws IOException
	 * @throws SchemaMismatchException
	 */
	public static void backup(boolean includeLogs, Connection connection, String backupFileName)
			throws SQLException, IOException, SchemaMismatchException, Exception
	{
		long start = System.currentTimeMillis();

		ZipOutputStream zos = null;
		File zipFile = null;
		FileOutputStream fos = null;

		try
		{
			// The schema check runs before any folder or file is created, so a version mismatch
			// leaves nothing on disk.
			checkBackupFeasibility(connection);

			String backupFolder = BackupUtils.getBackupFolder(getDataRootFolder());
			File folder = new File(backupFolder);
			// mkdirs returns false when the folder already exists; only the log line depends on
			// it.
			if (folder.mkdirs())
				ServerLogger.log(Level.INFO, "Back up folder = " + backupFolder);

			zipFile = new File(backupFolder + StringUtilities.SYSTEM_FILE_SEPARATOR + backupFileName);
			// createNewFile returns false for an existing file, which FileOutputStream below then
			// truncates and overwrites.
			if (zipFile.createNewFile())
				ServerLogger.log(Level.INFO, "Back up file = " + (backupFolder + StringUtilities.SYSTEM_FILE_SEPARATOR + backupFileName));

			BinaryFileCollection binaryCollection = new BinaryFileCollection();
			TableDataCollection tableCollection = new TableDataCollection(includeLogs);
			BaseMetadataCollection baseCollection = new BaseMetadataCollection();
			StateMetadataCollection stateCollection = new StateMetadataCollection();
			LocalMetadataCollection localCollection = new LocalMetadataCollection();

			fos = new FileOutputStream(zipFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// The zip wraps the buffered stream, which wraps the file stream, so closing the zip
			// closes all three.
			zos = new ZipOutputStream(bos);

			// All five collections add their entries to the same archive, in this order.
			baseCollection.backup(connection, zos);
			stateCollection.backup(connection, zos);
			localCollection.backup(connection, zos);
			binaryCollection.backup(connection, zos);
			tableCollection.backup(connection, zos);
		}
		catch (Exception ex)
		{
			// On failure the file stream is closed and both references cleared, so the finally
			// block does not try to finish a zip over a closed stream; the partial file is then
			// deleted.
			boolean deleted = false;
			try
			{
				if (fos != null)
				{
					fos.close();
					fos = null;
					zos = null;
				}
			}
			finally
			{
				if (zipFile != null && zipFile.exists())
				{
					deleted = zipFile.delete();
					if (!deleted)
					{
						// When the first delete fails, up to two more attempts follow, each after
						// closing the stream again and each failure followed by a 30 second wait.
						for (int i = 0; i < 2; i++)
						{
							try
							{
								if (fos != null)
									fos.close();
							}
							catch (Exception ioex) {/* ignore */}

							deleted = zipFile.delete();

							if (deleted)
							{
								fos = null;
								break;
							}
							else
							{
								try
								{
									Thread.sleep(30000);
								}
								catch (InterruptedException ie) {/* ignore */}
							}
						}
					}
				}
			}
			ServerLogger.debugThread(Level.SEVERE, "The backup did not complete successfully. Exception: " + ex.getMessage());
			if (!deleted)
				ServerLogger.debugThread(Level.SEVERE, "The partial file cannot be deleted.");
			// The original exception is rethrown after cleanup; the finally block then finds both
			// streams null and only logs the time.
			throw ex;
		}
		finally
		{
			try
			{
				if (zos != null)
				{
					// finish writes the remaining zip data, including the central directory,
					// without which the archive cannot be read back.
					zos.finish();
					zos.close();
					zos = null;
				}
				if (fos != null)
				{
					fos.close();
					fos = null;
				}
			}
			catch (IOException ex)
			{
				// A failure while finishing or closing means the zip is incomplete, so it is
				// deleted and the IOException is rethrown, which also skips the timing log below.
				boolean deleted = false;
				if (zipFile != null && zipFile.exists())
				{
					deleted = zipFile.delete();

					if (!deleted)
					{
						try
						{
							// One retry: close the zip stream, ignore any error, and delete again.
							zos.close();
						}
						catch (Exception ioex) {/* ignore */}

						deleted = zipFile.delete();
					}
				}
				ServerLogger.debugThread(Level.SEVERE, "The backup did not complete successfully. Exception: " + ex.getMessage());
				if (!deleted)
					ServerLogger.debugThread(Level.SEVERE, "The partial file cannot be deleted.");
				throw ex;
			}
			// Reached only when the streams close cleanly, including after a failed backup whose
			// streams were already released.
			long end = System.currentTimeMillis();
			ServerLogger.debugThreadInfo("Time taken for entire site backup is [" + (end - start) + "] milliseconds");
		}
	}

	/**
	 * Writes into the current-backup folder rather than a zip; the table collection uses its
	 * default constructor here, with no log-table flag.
	 */
	public static void backupToFolder()
		throws ParserConfigurationException, SAXException, IOException, ClassNotFoundException, SQLException, Exception
	{
		Connection connection = null;
		long start = System.currentTimeMillis();
		try
		{
			connection = getConnection();
			// A null connection is only logged; the collections below still receive it.
			if (connection == null)
			{
				ServerLogger.log(Level.WARNING, "Could not obtain connection to the database");
			}
			String dataRoot = getDataRootFolder();
			String baseFolder = BackupUtils.getBackupCurrentFolder(dataRoot);
			File folder = new File(baseFolder);
			if (folder.mkdirs())
				ServerLogger.debugThreadInfo("Back up file folder = " + baseFolder);

			BinaryFileCollection binaryCollection = new BinaryFileCollection();
			TableDataCollection tableCollection = new TableDataCollection();
			BaseMetadataCollection baseCollection = new BaseMetadataCollection();
			StateMetadataCollection stateCollection = new StateMetadataCollection();
			LocalMetadataCollection localCollection = new LocalMetadataCollection();

			baseCollection.backup(connection, baseFolder);
			stateCollection.backup(connection, baseFolder);
			localCollection.backup(connection, baseFolder);
			// BinaryFileCollection writes only to a zip stream: write it beside the folder and
			// unpack it there, which gives the folder layout restoreFromFolder reads.
			File binaryZip = new File(folder, "binary.zip");
			// try-with-resources closes the zip before it is unpacked, so the archive is complete
			// when ZipUtil reads it.
			try (ZipOutputStream binaryZos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(binaryZip))))
			{
				binaryCollection.backup(connection, binaryZos);
			}
			ZipUtil.unzipFile(binaryZip, baseFolder);
			binaryZip.delete();
			tableCollection.backup(connection, baseFolder);
		}
		finally
		{
			closeConnection(connection);
			long end = System.currentTimeMillis();
			ServerLogger.debugThreadInfo("Time taken for entire site backup is [" + (end - start) + "] milliseconds");
		}
	}

	public static void restore(File zipFile, Connection connection)
			throws IOException, SQLException, ParserConfigurationException, SAXException, ClassNotFoundException, SchemaMismatchException, Exception
	{
		// Wraps the file and connection in a RestoreHelper, so feasibility checks and folder
		// handling follow the helper-based overload.
		restore(new RestoreHelper(zipFile, connection));
	}

	/**
	 * @param restoreHandler - the class which handles the restore operation
	 * @throws IOException 
	 * @throws SQLException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws ClassNotFoundException 
	 * @throws SchemaMismatchException
	 */
	public static void restore(RestoreHelper restoreHandler)
			throws IOException, SQLException, ParserConfigurationException, SAXException, ClassNotFoundException, SchemaMismatchException, Exception
	{
		// A null handler is logged and ignored rather than raising an error.
		if (restoreHandler == null)
		{
			ServerLogger.debugThreadWarning("Can't do restore>> NULL restoreHandler");
			return;
		}
		
		TimeCounter tc = new TimeCounter();
		File zipFile = restoreHandler.getRestoreFile();
		Connection connection = restoreHandler.getConnection();
		ServerLogger.debugThreadInfo("Restore started: " + zipFile.getAbsolutePath());
		String baseFolder = null;

		try
		{
			// The feasibility check runs before any data changes; if it throws, nothing is
			// restored but the time is still logged.
			restoreHandler.checkRestoreFeasibility();

			// Files too large for zip access are restored from an extracted folder
			if (zipFile.length() < Integer.MAX_VALUE)
			{
				// For example, a 3 GB backup exceeds Integer.MAX_VALUE (2,147,483,647 bytes) and
				// takes the folder branch below.
				restoreFromZipFile(connection, zipFile);
			}
			else
			{
				// baseFolder is set only on this branch, so only the handler's folder is removed
				// in finally; the zip branch cleans up its own folder.
				baseFolder = restoreHandler.getRestoreFolder(); 
				restoreFromFolder(connection, baseFolder);
			}
			// Restore anchors
			ProcessingMarkerManager.getInstance().resetSecurityAnchor(connection);
		}
		finally
		{
			// Zap the temp restore folder
			if (!StringUtilities.isEmpty(baseFolder))
			{
				Utility.deleteDir(baseFolder);
			}
			ServerLogger.debugThreadInfo("Time taken for site restore (ms) = " + tc.toString());
		}
	}

	/**
	 * Restores a backup through an unpacked folder that the caller owns (and removes).
	 *
	 * @param limitRows restore only the recent rows of the trimmed tables
	 * @param checkFeasibility run the restore handler's version and license checks first
	 * @param restoreFolder folder to unpack the backup into
	 */
	public static void restore(RestoreHelper restoreHandler, boolean limitRows, boolean checkFeasibility, File restoreFolder)
			throws Exception
	{
		// Unlike the helper-only overload, there is no null check, and the unpacked folder is left
		// in place for the caller.
		TimeCounter tc = new TimeCounter();
		File zipFile = restoreHandler.getRestoreFile();
		Connection connection = restoreHandler.getConnection();
		ServerLogger.debugThreadInfo("Restore started: " + zipFile.getAbsolutePath() + " into " + restoreFolder);
		if (checkFeasibility)
		{
			restoreHandler.checkRestoreFeasibility();
		}
		// An existing folder is reused and the archive is unpacked over whatever it already holds.
		if (!restoreFolder.exists() && !restoreFolder.mkdirs())
		{
			throw new IOException("Could not create " + restoreFolder);
		}
		if (!ZipUtil.unzipFile(zipFile, restoreFolder.getAbsolutePath()))
		{
			throw new IOException("Could not unpack " + zipFile.getAbsolutePath());
		}
		// limitRows is passed through to the table collection's restore.
		restoreFromFolder(connection, restoreFolder.getAbsolutePath(), limitRows);
		ProcessingMarkerManager.getInstance().resetSecurityAnchor(connection);
		ServerLogger.debugThreadInfo("Time taken for site restore (ms) = " + tc.toString());
	}

	/**
	 * Should the restore process fail, some of the restore tables may have data which is not required by the system.
	 * This method makes sure all tables that are required for restore purpose are emptied so system is in a good initial state.
	 */
	public static void postCleanFailedData()
	{
		Connection conn = null;
		try
		{
			// Uses the default database connection rather than the one built from the ROOT context
			// XML.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			BinaryFileCollection binaryCollection = new BinaryFileCollection();
			TableDataCollection tableCollection = new TableDataCollection();
			BaseMetadataCollection baseCollection = new BaseMetadataCollection();
			StateMetadataCollection stateCollection = new StateMetadataCollection();
			LocalMetadataCollection localCollection = new LocalMetadataCollection();
			// An SQLException from any step skips the remaining empties; it is printed, not
			// thrown, and the connection is still closed.
			binaryCollection.emptyTable(conn);
			tableCollection.emptyTables(conn);
			baseCollection.emptyTable(conn);
			stateCollection.emptyTable(conn);
			localCollection.emptyTable(conn);
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			DatabaseUtilities.closeConnection(conn);
		}
	}

	// ====================== Helpers ================================================
	private static void restoreFromZipFile(Connection dbConn, File zipFile) throws Exception
	{
		TimeCounter tc = new TimeCounter();
		// The collections restore from a folder, so the zip is unpacked into a temporary
		// "restore" folder under the backup folder first and removed afterwards.
		String baseFolder = BackupUtils.getBackupFolder(getDataRootFolder()) + StringUtilities.SYSTEM_FILE_SEPARATOR + "restore";
		try
		{
			// A leftover restore folder from an earlier run is removed first, so old files cannot
			// mix with this archive's files.
			if (new File(baseFolder).exists())
			{
				Utility.deleteDir(baseFolder);
			}
			// The folder lives inside the backup folder, so getBackupFileNames lists it while a
			// restore is running.
			Utility.createDir(baseFolder);
			if (!ZipUtil.unzipFile(zipFile, baseFolder))
			{
				throw new IOException("Could not unpack " + zipFile.getAbsolutePath());
			}
			restoreFromFolder(dbConn, baseFolder);
		}
		finally
		{
			// Removed in finally, so a failed restore leaves no unpacked copy behind.
			Utility.deleteDir(baseFolder);
			ServerLogger.debugThreadInfo("restoreFromZipFile >> " + tc.toString());
		}
	}

	private static void restoreFromFolder(Connection dbConn, String baseFolder) throws Exception
	{
		// Restores every row, with no trimming.
		restoreFromFolder(dbConn, baseFolder, false);
	}

	/**
	 * @param limitRows restore only the recent rows of the tables the SQL Server Express
	 *                  migration trims (see SQLExpressDbHelper.databaseRestoreGetTableDataTimeStamp)
	 */
	private static void restoreFromFolder(Connection dbConn, String baseFolder, boolean limitRows) throws Exception
	{
		TimeCounter tc = new TimeCounter();
		boolean isNewConnection = false;
		try
		{
			// With a null connection the method opens its own and closes it in finally; a
			// connection passed in is left open.
			if (dbConn == null)
			{
				isNewConnection = true;
				dbConn = getConnection();
			}
			BinaryFileCollection binaryCollection = new BinaryFileCollection();
			TableDataCollection tableCollection = new TableDataCollection();
			BaseMetadataCollection baseCollection = new BaseMetadataCollection();
			StateMetadataCollection stateCollection = new StateMetadataCollection();
			LocalMetadataCollection localCollection = new LocalMetadataCollection();

			// The four metadata collections are restored first, in this order, before any table
			// data is touched.
			localCollection.restore(dbConn, baseFolder);
			baseCollection.restore(dbConn, baseFolder);
			stateCollection.restore(dbConn, baseFolder);
			binaryCollection.restore(dbConn, baseFolder);
			// Table rows are loaded into emptied tables with the indexes off, by the pool's
			// threads; the indexes are rebuilt once every table is in.
			tableCollection.disableIndex(dbConn);
			tableCollection.emptyTables(dbConn);
			ExecutionPool pool = new ExecutionPool(RESTORE_POOL_THREAD_COUNT);
			try
			{
				// The index rebuild below runs only if every table load returns without throwing.
				tableCollection.restore(dbConn, baseFolder, limitRows, pool);
			}
			finally
			{
				// exit runs in finally, so the pool's threads are stopped even when a table load
				// throws.
				pool.exit();
			}
			tableCollection.rebuildIndex(dbConn);
		}
		finally
		{
			if (isNewConnection)
			{
				closeConnection(dbConn);
			}
			ServerLogger.debugThreadInfo("restoreFromFolder >> " + tc.toString());
		}
	}

	private static Connection getConnection() throws ParserConfigurationException, SAXException, IOException,	ClassNotFoundException, SQLException
	{

		Connection connection = null;

		// The datasource comes from the first Resource element of the ROOT context XML found under
		// catalina.home.
		String serverHome = System.getProperty("catalina.home");
		String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);
		XmlParser parser = new XmlParser();
		parser.readXmlFile(tomcatROOTXmlFilePath);
		Document document = parser.getDocument();

		Element contextElement = document.getDocumentElement();
		Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0);
		String driver = resourceElement.getAttribute("driverClassName");
		String url = resourceElement.getAttribute("url");
		String user = resourceElement.getAttribute("username");
		String password = resourceElement.getAttribute("password");

		try
		{
			// The stored password is encrypted; if decrypting fails, the stack trace is printed
			// and the attribute value is used unchanged.
			password = Utility.decrypt(password);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		Properties properties = new Properties();

		properties.put("user", user);
		properties.put("password", password);

		// The SQL Anywhere driver is not loaded explicitly by class name.
		if (!"sybase.jdbc4.sqlanywhere.IDriver".equals(driver))
		{
			// Loading the class by name registers the JDBC driver before the connection is
			// requested.
			Class.forName(driver);
		}
		connection = DatabaseUtilities.getDatabaseConnection(url, properties);

		return connection;
	}

	public static void closeConnection(Connection connection)
	{
		try
		{
			// Null or already closed connections are skipped, and any error on close is swallowed,
			// so this is safe to call in finally blocks.
			if ((connection != null) && (!connection.isClosed()))
			{
				connection.close();
			}
		}
		catch (Exception ex) {/* ignore */}
	}

	//For backup file
	public static String getFullBackupPathForFileName(String fileName)
	{
		// The full path is resolved against the canonical data root.
		return BackupUtils.getBackupFileFullPath(getDataRootFolder(), fileName);
	}

	public static String[] getBackupFileNames()
	{
		String backupFolderName = BackupUtils.getBackupFolder(getDataRootFolder());
		// File.list returns null when the backup folder does not exist; otherwise every entry is
		// returned, including non-backup files.
		return new File(backupFolderName).list();
	}

	// ================== Accessors ====================
	public static String getDataRootFolder()
	{
		// The canonical path resolves relative segments, and the IOException becomes an unchecked
		// exception so callers need no throws clause.
		File f = new File(ScmProperties.get("scm.agent.root"));
		try
		{
			return f.getCanonicalPath();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void checkBackupFeasibility(Connection conn) throws SQLException, SchemaMismatchException, Exception
	{
		String dbSchemaVersion = ServerUtil.getDBSchemaVersion(conn);

		// A database with no recorded schema version cannot be backed up.
		if (dbSchemaVersion == null)
			throw new SchemaMismatchException(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "BackupTask.dbSchemaNotAvailableBackup"));

		// The schema version of the DB must match the expected schema version
		int compareVersion = Utility.compareVersion(dbSchemaVersion, "14.3.1.1100");
		if (compareVersion != 0)
		{
			String errorMessage = null;
			if (compareVersion == -1)
			{
				errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "BackupTask.schemaVersionGRDBVersion");
			}
			else if (compareVersion == 1)
			{
				errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "BackupTask.schemaVersionLTDBVersion");
			}
			throw new SchemaMismatchException(errorMessage);
		}
	}

	public static ServerSystemLogRecord getBackuplogRecord(String formatString, String adminName, boolean isLoggedInUserAvailable)
	{
		Object[] paramFiller = null;
		// With a logged-in user, the pattern gets {0} as the admin name and {1} as the formatted
		// server time; otherwise {0} is the time.
		if (isLoggedInUserAvailable)
			paramFiller = new Object[] {adminName, BackupUtils.getFormatOfDBBackupTime().format(Long.valueOf(TimeUtil.getServerTime()))};
		else
			paramFiller = new Object[] {BackupUtils.getFormatOfDBBackupTime().format(Long.valueOf(TimeUtil.getServerTime()))};
			
		String patternBackupStart = MessageFormat.format(formatString, paramFiller);
		// The record carries the formatted message with the fixed values 1030, -1 and -1 as given.
		return new ServerSystemLogRecord(null, 1030, patternBackupStart, -1, -1);
	}
}
