/*
 * Reproduces the server's delta package generation for two client packages already stored under
 * Inetpub/ClientPackages and logs each step, so a failing .dax build can be traced. main checks
 * for seven arguments, sets up logging and constructs the checker. The constructor builds a
 * DeltaContentRequest, opens a config transaction, dumps the downloaded content array and runs
 * check. check first lists both package folders, then hands the request to a DeltaPackageTask.
 * That task supplies paths, names and file hooks to DeltaTask, which copies both packages into
 * ClientPackagesTemp, strips content zips, optionally adds the latest content, runs
 * symdelta/xdelta3 or mdef25builder and signs the output; the static name cache
 * lastGeneratedFileNameForSeqNo is shared under staticSync.
 */
package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.CompressParams;
import com.ralrora.scm.common.configobject.schema.DecompressParams;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.DeltaParams;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaProperties;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ClientPackageInfo;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.UpgradeContentUtil;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

/**
 * This tool checks the delta generation between two client packages. <br>
 * It creates a package upgrade file (.dax) using the existing
 * packages inside ClientPackages folder and logs every step.
 */
public class PackageDeltaGenerationChecker extends SepmTool
	{
	/** xdelta selected based on OS bittness (32-bit vs. x64) */
	private static final String XDELTA_FOLDERNAME = Utility.isX64Windows() ? "Xdelta64" : "Xdelta";
	private static final String XDELTA_EXE = "xdelta3.exe";
	/**
	 * Absolute path of xdelta3.exe under the install's bin folder, e.g.
	 * <install>\bin\Xdelta64\xdelta3.exe on 64-bit Windows; runXDeltaTool passes it to symdelta
	 * after the -xdeltapath switch.
	 */
	private static final String xdeltaPath = ScmProperties.getInstallFolder() + File.separator + "bin" + File.separator + XDELTA_FOLDERNAME + File.separator + XDELTA_EXE;

	/** Max log size for Symdelta.exe utility log file. */
	private static final String SYMDELTA_LOGFILE_SIZE = Integer.toString(ScmProperties.getLogSize());
	/** Max log rotation count for Symdelta.exe utility log file. */
	private static final String SYMDELTA_LOGFILE_ROTATION_COUNT = Integer.toString(ScmProperties.getLogCount());
	/** File names that cannot go through with delta update */
	private static final String[] ALWAYS_NEW_FILES = {"sylink.xml", "setaid.ini", "serdef.dat", "sdi.dat", "packlist.xml", "setup.ini"};
	/** Content files to be removed before delta calculation */
	private static final String[] REMOVE_CONTENT_FILES = {"VDefs.zip", "rvdefs.zip", "VDefHub.zip", "BashDefs.zip",
														  "IDSDefs.zip", "IDSHub.zip", "SMRDefs.zip", "IPSDef.zip",
														  "EDRDefs.zip", "STICDefs.zip", "NTRDefs.zip"};
	/**
	 * Folder under ClientPackagesTemp where removeAlwaysNewFilesFromSrc parks the ALWAYS_NEW_FILES
	 * entries and from which restoreAlwaysNewFilesToSrc moves them back; deleteTempDirs removes it
	 * with the rest of the temp tree.
	 */
	private static final String BACKUP_DIR = "FileBackup";

	/** stores the last generated PU file name for a given seq number */
	private static Map<String, String> lastGeneratedFileNameForSeqNo = new HashMap<String, String> ();
	/**
	 * Lock for lastGeneratedFileNameForSeqNo; generateDeltaFileName holds it for its whole body,
	 * so reading, expiring and storing a cached name happen as one step for every task instance.
	 */
	private static Object staticSync = new Object();

	/**
	 * These two names serve both as keys pruned from the content list in getContentListFromMatrix
	 * and as zip prefixes in getContentNameForCategory, giving V3Defs.zip or V15Defs.zip.
	 */
	private static final String V3_DEFS = "V3";
	private static final String V15_DEFS = "V15";

	/** For auto upgrade content, client version pairs in this list will be ignored */
	private List<String> exceptionPairForAutoUpgradeContents = new ArrayList<String>();

	/**
	 * Shared by the transaction in the constructor and the content array dump; getAllBinaryFileIds
	 * fetches its own instance through the same factory.
	 */
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Set by startTransaction in the constructor and handed back to rollbackTransaction in the
	 * constructor's finally block.
	 */
	private GUID transactionId;

	/**
	 * Root of the stored packages; each package lives in a subfolder named by its checksum, used
	 * here as the sequence number, e.g. ClientPackages/<seqNo>/full or
	 * ClientPackages/<seqNo>/full.zip.
	 */
	private String outboxPackage;
	/**
	 * Scratch root holding the copies of both full folders, the backup folder and the tmp delta
	 * folder; deleteTempDirs removes the whole tree.
	 */
	private String outboxPackageTemp;

	/**
	 * Arguments are read positionally as in the usage text; the three flags go through
	 * Boolean.valueOf, so any value other than a case-insensitive "true" reads as false.
	 */
	public static void main(String[] args)
		{
		try
			{
			// Any count other than seven prints the usage and exits with status 1 before the
			// logger or database is touched.
			switch(args.length)
				{
				case 7:
					// 7 args needed.
					break;
				default:
					System.err.println("Usage: PackageDeltaGenerationChecker [SEPM server home] [client package moniker] [src package checksum] [dst package checksum] [dark network] [low balance] [contain content]");
					exitTool(1);
				}

			// The logger has to exist before construction because the constructor logs from its
			// first line.
			initLogger(args[0], "PackageDeltaGenerationChecker.log");
			Thread.currentThread().setName("PackageDeltaGenerationChecker");

			// All work runs inside the constructor; the instance is not kept afterwards.
			new PackageDeltaGenerationChecker(args);
			}
		catch(Exception ex)
			{
			// Exceptions escaping the constructor land here and end the tool with status 1.
			System.err.print("Error occurred.");
			ex.printStackTrace();
			exitTool(1);
			}
		}

	/**
	 * args[0] is the server home; it anchors the package paths, the content array dump under logs
	 * and the database setup.
	 */
	public PackageDeltaGenerationChecker(String[] args)
		{
		String serverHome = args[0];
		logger.log(Level.INFO, "SEPM Server Home: [" + serverHome + "]");

		// For a server home of C:\X\tomcat this gives C:\X\tomcat\..\Inetpub\ClientPackages; the
		// ".." stays in the string and is resolved only by the file system.
		outboxPackage = serverHome + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages";
		outboxPackageTemp = serverHome + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackagesTemp";

		// The literal 4 equals DeltaTask.XDELTA_METHOD; args[1] is the moniker, args[2] and
		// args[3] the source and destination checksums, args[4] the dark network flag, and args[6]
		// and args[5] (contain content, low bandwidth) are passed in that order.
		DeltaContentRequest ds = new DeltaContentRequest("GeneratePackageDelta", 4, args[1], args[2], args[3], null, Boolean.valueOf(args[4]), Boolean.valueOf(args[6]), Boolean.valueOf(args[5]));
		logger.log(Level.INFO, "Original delta request: " + ds);
		// The request may change its two network flags here; logging it before and after shows
		// what was adjusted.
		ds.chooseEitherLowBwOrDarkNw();
		logger.log(Level.INFO, "Adjusted delta request: " + ds);

		// The database must be ready before the transaction and the content queries that DeltaTask
		// runs later.
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");

		try
			{
			// Whatever happens in check, the finally block below rolls this transaction back.
			transactionId = manager.startTransaction();
			// Writes a snapshot of the downloaded content array to logs before any delta work, so
			// the log folder shows the data the content lookups used.
			dumpLuDownloadedContentArray(serverHome);

			check(ds);
			}
		catch(Exception ex)
			{
			logger.log(Level.SEVERE, "Error occurred.", ex);
			exitTool(1);
			}
		finally
			{
			try
				{
				manager.rollbackTransaction(transactionId);
				}
			catch (ServerException e)
				{
				e.printStackTrace();
				}
			}

		logger.log(Level.INFO, "Finished.");
		}

	/**
	 * Overwrites logs/LuDownloadedContentArray.xml with the array's XML string in the platform
	 * default charset, followed by CRLF.
	 */
	private void dumpLuDownloadedContentArray(String serverHome) throws Exception
		{
		LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, null);

		OutputStreamWriter reporter = new OutputStreamWriter(new FileOutputStream(serverHome + File.separator + "logs" + File.separator + "LuDownloadedContentArray.xml"),
			Charset.defaultCharset());
		reporter.write(contentArray.getString() + "\r\n");
		reporter.flush();

		try {
			reporter.close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		}


	/**
	 * The file system listing comes first so the log shows the package folders as they were before
	 * DeltaPackageTask copies, unzips or edits anything; each call builds a new task with an empty
	 * checksum map.
	 */
	private void check(DeltaContentRequest ds) throws Exception
		{
		logger.log(Level.INFO, "========================================");
		logger.log(Level.INFO, "Start check process.");
		logger.log(Level.INFO, "========================================");

		checkClientPackagesOnFileSystem(ds);

		new DeltaPackageTask().check(ds);

		logger.log(Level.INFO, "========================================");
		logger.log(Level.INFO, "Finish check process.");
		logger.log(Level.INFO, "========================================");
		}

	private void checkClientPackagesOnFileSystem(DeltaContentRequest ds) throws Exception
		{
		String srcSeqNo = ds.getSrcSeqNo();
		logger.log(Level.INFO, "----------------------------------------");
		logger.log(Level.INFO, "Check source package on FS: " + srcSeqNo);
		logger.log(Level.INFO, "----------------------------------------");
		checkClientPackageOnFileSystem(srcSeqNo);

		String dstSeqNo = ds.getDstSeqNo();
		logger.log(Level.INFO, "----------------------------------------");
		logger.log(Level.INFO, "Check destinate package on FS: " + dstSeqNo);
		logger.log(Level.INFO, "----------------------------------------");
		checkClientPackageOnFileSystem(dstSeqNo);
		}

	/**
	 * The "full" subfolder is listed only when the package folder itself exists; a package kept
	 * only as full.zip shows that zip in the first listing and a missing full folder in the
	 * second.
	 */
	private void checkClientPackageOnFileSystem(String seqNo) throws Exception
		{
		File packageFolder = new File(outboxPackage + File.separator + seqNo);
		logger.log(Level.INFO, "The package folder: " + packageFolder.getCanonicalPath());
		if (checkFolderContent(packageFolder))
			{
			File fullFolder = new File(packageFolder, "full");
			logger.log(Level.INFO, "The package full folder: " + fullFolder.getCanonicalPath());
			checkFolderContent(fullFolder);
			}
		}

	/**
	 * Returns true whenever the path exists, even when it is a plain file, so callers learn only
	 * existence; the entry names are written to the log as a side effect.
	 */
	private boolean checkFolderContent(File packageFolder)
		{
		if (packageFolder.exists())
			{
			logger.log(Level.INFO, "The package folder exists on FS: true");

			if (packageFolder.isDirectory())
				{
				String[] fns = packageFolder.list();
				// File.list returns null for an I/O error, which is logged as zero files rather
				// than thrown.
				if (fns != null)
					{
					logger.log(Level.INFO, "Number of file under the foler: " + fns.length);
					for (String fn : fns)
						{
						logger.log(Level.INFO, "File name: " + fn);
						}
					}
				else
					{
					logger.log(Level.INFO, "Number of file under the foler: " + 0);
					}
				}

			return true;
			}
		else
			{
			logger.log(Level.INFO, "The package folder exists on FS: false");
			return false;
			}
		}

	/**
	 * Builds the map of content zip key to client moniker that belongs in the destination package,
	 * using the source content version as the lower bound and the destination's as the upper
	 * bound. For destination version numbers of 1220 or more, the AV variants that do not fit the
	 * destination's bandwidth and reduced-size flags are removed.
	 */
	private Hashtable<String, String> getContentListFromMatrix(ClientPackageInfo src, ClientPackageInfo dst)
		{
		logger.log(Level.INFO, "getContentListFromMatrix() start");

		Hashtable<String, String> newMap = null;
		String platform = src.getPlatformType();
		String srcVersion = src.getContentVersion();
		String dstVersion = dst.getContentVersion();
		String packageType = src.getType();
		// A non-numeric package type throws NumberFormatException; copyLatestContent's catch turns
		// that into a failed content copy.
		int pkgType = Integer.parseInt(packageType);

		// The numeric forms feed both the 1220 threshold below and the version range of the
		// upgrade content lookup.
		int version = LuServerUtility.getVersionNumber(srcVersion);
		logger.log(Level.INFO, "SRC: " + srcVersion + " -> " + version);
		int dstVersionNumber = LuServerUtility.getVersionNumber(dstVersion);
		logger.log(Level.INFO, "DST: " + dstVersion + " -> " + dstVersionNumber);

		// no content for SNAC packages
		if (pkgType == PackageUtil.TYPE_SEA)
			{
			newMap = new Hashtable<String, String>();
			}
		else
			{
			newMap = getContentTypesForAutoUpgradePackage(version, platform, dstVersionNumber);
			// Below 1220 the lookup result is returned unfiltered, V3, V15 and AdvMLStatic
			// included.
			if (dstVersionNumber >= 1220)
				{
				logger.log(Level.INFO, "the DST version (" + dstVersionNumber + ") >= 1220");

				Set<String> defsToRemove = new HashSet<String>();
				boolean useLowBwDefs = LuServerUtility.isUseLowBandwidthDefs(dstVersion, dst.isDarkNetwork(), dst.isLowBandwidth());
				logger.log(Level.INFO, "DST isUseLowBandwidthDefs: " + useLowBwDefs);
				// Low-bandwidth destinations drop both V15 and V3 and keep AdvMLStatic; otherwise
				// AdvMLStatic goes and one AV set stays, V3 when reduced definitions are wanted
				// and V15 when not. E.g. version 1220, no low bandwidth, not reduced leaves V15 in
				// the map.
				if (useLowBwDefs)
					{
					defsToRemove.add(V15_DEFS);
					defsToRemove.add(V3_DEFS);
					}
				else
					{
					logger.log(Level.INFO, "DST is NOT UseLowBandwidthDefs");
					defsToRemove.add("AdvMLStatic");
					boolean wantReduced = LuServerUtility.wantReducedBasedOnClientVersionComparision(dstVersion, dst.getReduced(), dst.isDarkNetwork());
					logger.log(Level.INFO, "DST wantReduced: " + wantReduced);
					if (wantReduced)
						defsToRemove.add(V15_DEFS);
					else
						defsToRemove.add(V3_DEFS);
					}

				logger.log(Level.INFO, "------------ Set of defsToRemove -------------");
				Iterator<String> itr = defsToRemove.iterator();
				while (itr.hasNext())
					{
					logger.log(Level.INFO, "defsToRemove item: " + itr.next());
					}
				logger.log(Level.INFO, "----------------------------------------------");

				// Removing a key that the lookup did not return is a no-op, so the set may name
				// entries absent from the map.
				for (String defToRemove : defsToRemove)
					{
					newMap.remove(defToRemove);
					}

				logger.log(Level.INFO, "------------ Final content list will be added -------------");
				for (Map.Entry<String, String> entry : newMap.entrySet())
					{
					logger.log(Level.INFO, "entry of content list: " + entry.getKey() + " -> " + entry.getValue());
					}
				logger.log(Level.INFO, "-----------------------------------------------------------");
				}
			}

		logger.log(Level.INFO, "getContentListFromMatrix() finish");
		return newMap;
		}

	/**
	 * Returns, for the given OS, the newest content zip of each content type whose client version
	 * lies above the current version and at most the target version, keyed by zip name with the
	 * moniker as value. A pair listed in exceptionPairForAutoUpgradeContents yields an empty map
	 * without querying.
	 */
	public Hashtable<String, String> getContentTypesForAutoUpgradePackage(int currClientVersion, String osType, int clientVersionToUpgradeTo)
		{
		logger.log(Level.INFO, "----------------------------------------------");
		logger.log(Level.INFO, "getContentTypesForAutoUpgradePackage() start");
		logger.log(Level.INFO, "currClientVersion: " + currClientVersion);
		logger.log(Level.INFO, "osType: " + osType);
		logger.log(Level.INFO, "clientVersionToUpgradeTo: " + clientVersionToUpgradeTo);
		logger.log(Level.INFO, "----------------------------------------------");

		// The exception key uses the unconverted numbers, e.g. "1210-1220", so list entries must
		// be written in that form.
		String autoUpgradePair = String.valueOf(currClientVersion) + "-" + String.valueOf(clientVersionToUpgradeTo);
		logger.log(Level.INFO, "autoUpgradePair: " + autoUpgradePair);

		Hashtable<String, String> contentMap = new Hashtable<String, String>();
		if (!exceptionPairForAutoUpgradeContents.contains(autoUpgradePair))
			{
			// Both bounds are converted to UpgradeContentUtil's eight-digit form before binding,
			// so the comparison runs in that form rather than on the short numbers logged above.
			currClientVersion = UpgradeContentUtil.getClientVersionInEightDigitsFormat(currClientVersion);
			clientVersionToUpgradeTo = UpgradeContentUtil.getClientVersionInEightDigitsFormat(clientVersionToUpgradeTo);
			logger.log(Level.INFO, "updated currClientVersion: " + currClientVersion);
			logger.log(Level.INFO, "updated clientVersionToUpgradeTo: " + clientVersionToUpgradeTo);

			// latest content of each content type within the version range
			String sqlQuery = "WITH CONTENTS AS (SELECT CONTENT_ZIP_FILE_NAME, CLIENT_MONIKER, ROW_NUMBER() OVER(PARTITION BY CONTENT_TYPE ORDER BY CLIENT_VERSION DESC) AS ROWNUM FROM UPGRADE_CONTENT_LOOKUP WHERE CLIENT_VERSION > ? AND OS = ? AND CLIENT_VERSION <= ? ) SELECT CONTENT_ZIP_FILE_NAME, CLIENT_MONIKER FROM CONTENTS WHERE ROWNUM = 1";
			logger.log(Level.INFO, "sql: " + sqlQuery);
			logger.log(Level.INFO, "CLIENT_VERSION: " + currClientVersion);
			logger.log(Level.INFO, "OS: " + osType);
			logger.log(Level.INFO, "CLIENT_VERSION: " + clientVersionToUpgradeTo);

			ResultSet rs = null;
			try (Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
				PreparedStatement stmt = conn.prepareStatement(sqlQuery))
				{
				// Parameter 1 is the exclusive lower bound and parameter 3 the inclusive upper
				// bound; ROW_NUMBER partitioned by CONTENT_TYPE and ordered by CLIENT_VERSION
				// descending keeps one row per type, the highest version in range. E.g. rows at
				// 1215 and 1220 for one type within (1210, 1220] return only the 1220 row.
				stmt.setInt(1, currClientVersion);
				stmt.setString(2, osType);
				stmt.setInt(3, clientVersionToUpgradeTo);
				rs = stmt.executeQuery();
				if (rs != null)
					{
					while (rs.next())
						{
						// Names are trimmed before use; two types yielding the same zip name leave
						// only the row read last.
						contentMap.put(rs.getString("CONTENT_ZIP_FILE_NAME").trim(), rs.getString("CLIENT_MONIKER").trim());
						logger.log(Level.INFO, "contentMap put: " + rs.getString("CONTENT_ZIP_FILE_NAME").trim() + " -> " + rs.getString("CLIENT_MONIKER").trim());
						}
					}
				}
			catch (SQLException ex)
				{
				// SQL errors are only logged, so the caller gets whatever rows were read before
				// the failure, possibly none.
				ServerLogger.debugThreadWarning(ServerException.getCallStack(ex));
				}
			finally
				{
				// The result set is closed here because the try-with-resources covers only the
				// connection and the statement.
				DatabaseUtilities.closeResultSet(rs);
				}
			}

		logger.log(Level.INFO, "----------------------------------------------");
		logger.log(Level.INFO, "getContentTypesForAutoUpgradePackage() finish");
		logger.log(Level.INFO, "----------------------------------------------");
		return contentMap;
		}

	/**
	 * Maps each content key to the object id of the newest full content for its moniker; keys with
	 * no such content are left out. Returns null only for an empty input map, and an empty map
	 * when the content array cannot be read.
	 */
	private Map<String, String> getAllBinaryFileIds(Hashtable<String, String> clientMonikerList) throws ServerException
		{
		Map<String, String> binIds = new HashMap<String, String>();
		List<String> catList = new ArrayList<String>(clientMonikerList.keySet());
		if (catList != null && catList.size() >= 1)
			{
			// A fresh ConfigManager reference from the same factory, shadowing the field of the
			// outer class.
			ConfigManager manager = ConfigManager.getConfigManager();
			LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, null);
			if (contentArray != null)
				{
				for (int i = 0; i < catList.size(); i++)
					{
					String luCategory = catList.get(i).toString();
					String monikor = clientMonikerList.get(luCategory).toString();
					logger.log(Level.INFO, "getAllBinaryFileIds contentList[" + i + "]: " + luCategory + "  " + monikor);

					String oneId = getLatestContentId(monikor, contentArray);
					if (oneId != null)
						{
						logger.log(Level.INFO, "getAllBinaryFileIds add: " + luCategory + "  " + oneId);
						binIds.put(luCategory, oneId);
						}
					}
				}
			return binIds;
			}
		return null;
		}

	/**
	 * Scans the downloaded content array from its last entry to its first and tracks the highest
	 * sequence number among entries whose optional moniker matches case-insensitively, storing the
	 * full-file reference of each new maximum. Returns that reference's target id or null.
	 */
	private String getLatestContentId(String monikor, LuDownloadedContentArray contentArray)
		{
		String binaryId = null;
		// Starting at 0 with a strict comparison means only sequence numbers above zero can be
		// chosen.
		long maxNum = 0L;
		HashMap<String, String> map = new HashMap<String, String>();
		// Seeding the entry with null makes the result null unless some matching entry supplies a
		// full reference.
		map.put(monikor, null);

		if (contentArray != null)
			{
			for (int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i--)
				{
				LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
				// A null moniker matches every entry in the array.
				if (monikor == null || monikor.equalsIgnoreCase(content.getOptClientMoniker()))
					{
					// A non-numeric sequence number throws NumberFormatException out of this
					// method.
					long seqNum = Long.parseLong(content.getSequenceNum());
					logger.log(Level.INFO, "getLatestContentId found moniker: " + monikor);
					logger.log(Level.INFO, "getLatestContentId seq - maxSeq: " + seqNum + " - " + maxNum);

					// keep the full content with the highest sequence number
					if (maxNum < seqNum)
						{
						// The maximum advances even when the entry has no full reference; e.g.
						// after an entry with sequence 7 and a reference, an entry with sequence 9
						// and none keeps the id from 7, while 9 still blocks any lower one seen
						// later.
						maxNum = seqNum;
						LuContentFacade luContent = new LuContentFacade(content);
						ObjReference objReference = luContent.getObjReference(LuContentFacade.FILE_TYPE.FULL);
						if (objReference != null)
							{
							logger.log(Level.INFO, "getLatestContentId (add contentId) - seqNum: " + objReference.getTargetId() + " - " + seqNum);
							map.put(monikor, objReference.getTargetId());
							}
						}
					}
				}
			}

		binaryId = map.get(monikor);
		return binaryId;
		}

	/**
	 * For every key with an id, pulls the binary into destPath under its mapped zip name and
	 * appends that file's full path as a line of destPath/Contents.info.
	 */
	private void loadAllContents(Map<String, String> allIds, String destPath, String version, boolean reduced, boolean darkNework)
		{
		logger.log(Level.INFO, "-----------------------");
		logger.log(Level.INFO, "loadAllContents start ");
		logger.log(Level.INFO, "destPath: " + destPath);
		logger.log(Level.INFO, "version: " + version);
		logger.log(Level.INFO, "reduced: " + reduced);
		logger.log(Level.INFO, "darkNework: " + darkNework);
		logger.log(Level.INFO, "Content file: " + destPath + File.separator + "Contents.info");
		logger.log(Level.INFO, "-----------------------");

		List<String> idList = new ArrayList<String>(allIds.keySet());
		BufferedWriter bw = null;
		try
			{
			// Contents.info is created or truncated on every call, so it lists only this call's
			// zips.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destPath + File.separator + "Contents.info"), Charset.defaultCharset()));
			}
		catch (IOException e1)
			{
			logger.log(Level.SEVERE, "loadAllContents(): IO Exception  - " + e1.getLocalizedMessage());
			}

		if (idList != null && idList.size() > 0)
			{
			// The loop bound uses allIds.size, which equals idList's size because idList is built
			// from its keys.
			for (int i = 0; i < allIds.size(); i++)
				{
				String category = idList.get(i).toString();
				String binId = allIds.get(category).toString();
				logger.log(Level.INFO, "loadAllContents category - binId: " + category + " - " + binId);
				if (binId != null)
					{
					// Load failures are logged inside loadBinaryFile and the path is still
					// recorded in Contents.info below.
					loadBinaryFile(binId, destPath, category, version, reduced, darkNework);

					// record the loaded zip file in the content info file
					String zipName = getContentNameForCategory(category, version, reduced, darkNework);
					String zipFile = destPath + File.separator + zipName;
					try
						{
						logger.log(Level.INFO, "write file to content zip file: " + zipName);
						bw.write(zipFile);
						bw.newLine();
						}
					catch (IOException ex)
						{
						ex.printStackTrace();
						}
					}
				}
			}

		if (bw != null)
			{
			try
				{
				bw.close();
				}
			catch (IOException ex)
				{
				ex.printStackTrace();
				}
			}

		logger.log(Level.INFO, "-----------------------");
		logger.log(Level.INFO, "loadAllContents finish ");
		logger.log(Level.INFO, "-----------------------");
		}

	/**
	 * Looks up the PhysicalFile for binId and writes the blob it refers to into targetPath under
	 * the category's zip name, creating targetPath first when needed. Every failure is logged and
	 * swallowed.
	 */
	private void loadBinaryFile(String binId, String targetPath, String luCategory, String version, boolean reduced, boolean darkNework)
		{
		ConfigManager configMgr = ConfigManager.getConfigManager();
		String zipName = getContentNameForCategory(luCategory, version, reduced, darkNework);
		logger.log(Level.INFO, "loadBinaryFile: zipName=" + zipName);
		String zipFile = targetPath + File.separator + zipName;
		logger.log(Level.INFO, "loadBinaryFile: load binary to: " + targetPath + File.separator + zipName);

		File pathDir = new File(targetPath);
		// Short-circuit: mkdirs runs only when the folder is missing, and the result is true if it
		// existed or was created.
		boolean targetPathExists = pathDir.exists() || pathDir.mkdirs();
		if (targetPathExists)
			{
			try
				{
				PhysicalFile pf = configMgr.getPhysicalFileObject(new GUID(binId), null);
				if (pf != null)
					{
					// The blob is fetched by the PhysicalFile's reference target, not by binId
					// itself.
					BinaryFileCollection.getDBFile_blob(new GUID(pf.getObjReference().getTargetId()), zipFile, null);
					return;
					}
				logger.log(Level.INFO, "loadBinaryFile: broken here. Exit!");
				}
			catch (Exception ex)
				{
				logger.log(Level.SEVERE, "IO Exception occurred while server is trying to load the binary file - " + binId);
				logger.log(Level.SEVERE, ex.getLocalizedMessage());
				}
			return;
			}

		logger.log(Level.SEVERE, "Error: Target path doesn't exist. Tried to create, but failed. targetPath: " + pathDir.getAbsolutePath());
		}

	/**
	 * Maps a content category key to the zip file it is stored under; "Defs.zip" is appended in
	 * every case and getAllCategoryNames repeats the same mapping.
	 */
	private String getContentNameForCategory(String category, String version, boolean reduced, boolean darkNetwork)
		{
		logger.log(Level.INFO, "--------------------------------");
		logger.log(Level.INFO, "getContentNameForCategory start ");
		logger.log(Level.INFO, "--------------------------------");
		logger.log(Level.INFO, "category: " + category);
		logger.log(Level.INFO, "version: " + version);
		logger.log(Level.INFO, "reduced: " + reduced);
		logger.log(Level.INFO, "darkNetwork: " + darkNetwork);

		String zipName = category;
		if (category.equalsIgnoreCase("IPS"))
			{
			// IDS for 12.1 or later
			if (Utility.compareVersion(version, "12.1.0.0") >= 0)
				zipName = "IDS";
			else
				zipName = "IPS";
			}
		else if (category.equalsIgnoreCase("AV_DEFS"))
			{
			boolean wantReduced = LuServerUtility.wantReducedBasedOnClientVersionComparision(version, reduced, darkNetwork);
			if (Utility.compareVersion(version, "12.2.0.0") >= 0)
				{
				if (wantReduced)
					zipName = V3_DEFS;
				else
					zipName = V15_DEFS;
				}
			else if (wantReduced)
				zipName = "RV";
			else
				zipName = "V";
			logger.log(Level.INFO, "AV: wantReduced - zipName: " + wantReduced + " - " + zipName);
			}
		else if (category.equalsIgnoreCase("SMRDefs"))
			zipName = "SMR";
		else if (category.equalsIgnoreCase("PTS"))
			zipName = "Bash";
		else if (category.equalsIgnoreCase("IRON"))
			zipName = "Iron";
		else if (category.equalsIgnoreCase("EDR"))
			zipName = "EDR";
		else if (category.equalsIgnoreCase("STIC"))
			zipName = "STIC";
		else if (category.equalsIgnoreCase("NTR"))
			zipName = "NTR";
		else if (category.equalsIgnoreCase("AC"))
			zipName = "AC";

		// Unlisted keys keep their own name, e.g. AdvMLStatic becomes AdvMLStaticDefs.zip, while
		// PTS maps to BashDefs.zip.
		String zipFile = zipName + "Defs.zip";
		logger.log(Level.INFO, "zipFile: " + zipFile);
		logger.log(Level.INFO, "--------------------------------");
		logger.log(Level.INFO, "getContentNameForCategory finish ");
		logger.log(Level.INFO, "--------------------------------");
		return zipFile;
		}

	/**
	 * Package version of the delta engine: it supplies the ClientPackages and ClientPackagesTemp
	 * paths, the .dax naming and reuse rules, the always-new file backup and the setAid.ini edit
	 * that DeltaTask reaches through its hooks, and maps a client's source checksum onto a stored
	 * package folder before generation.
	 */
	private class DeltaPackageTask extends DeltaTask
		{
		/**
		 * Client source checksum to the server package folder it was mapped to;
		 * generateDeltaContent trusts an entry only while that folder still exists.
		 */
		private Map<String, String> mapChecksum = new HashMap<String, String> ();

		/**
		 * Deletes each REMOVE_CONTENT_FILES zip from both temp copies, so definition content does
		 * not enter the diff; content wanted in the package is added back later by
		 * downloadLatestContent.
		 */
		public void removeContentZips(String srcRootTemp, String dstRootTemp)
			{
			logger.log(Level.INFO, "DeltaPackageTask.removeContentZips() start");

			for(int i = 0; i<REMOVE_CONTENT_FILES.length; i++)
				{
				String srcContentFileName = (srcRootTemp + File.separator + REMOVE_CONTENT_FILES[i]);
				String dstContentFileName = (dstRootTemp + File.separator + REMOVE_CONTENT_FILES[i]);
				logger.log(Level.INFO, "Remove SRC: " + srcContentFileName);
				logger.log(Level.INFO, "Remove DST: " + dstContentFileName);
				Utility.removeFileFromDir(srcContentFileName, srcRootTemp);
				Utility.removeFileFromDir(dstContentFileName, dstRootTemp);
				}

			logger.log(Level.INFO, "DeltaPackageTask.removeContentZips() finish");
			}

		/**
		 * Moves each ALWAYS_NEW_FILES entry present in srcDir into the backup folder, so the
		 * source copy lacks them while the tool runs. Returns false at the first failed rename,
		 * leaving the files moved so far in the backup.
		 */
		protected boolean removeAlwaysNewFilesFromSrc(String srcDir)
			{
			File backupDir = new File(outboxPackageTemp + "/" + BACKUP_DIR);
			// mkdirs also returns false when the folder already exists, so this message can appear
			// on a rerun while the renames below still succeed.
			if (!backupDir.mkdirs())    // creating the back directory
				ServerLogger.log(Level.INFO, "fail to create the backupDir directory.");

			for(int i = 0; i<ALWAYS_NEW_FILES.length; i++)
				{
				File file = new File(srcDir + "/" + ALWAYS_NEW_FILES[i]);
				if(file.exists())
					{
					if(!file.renameTo(new File(backupDir + "/" + ALWAYS_NEW_FILES[i])))
						return false;
					}
				}
			return true;
			}

		/**
		 * Moves backed-up files into srcDir again; files absent from the backup are skipped and
		 * the first failed rename returns false.
		 */
		protected boolean restoreAlwaysNewFilesToSrc(String srcDir)
			{
			for(int i = 0; i<ALWAYS_NEW_FILES.length; i++)
				{
				File file = new File(outboxPackageTemp + "/" + BACKUP_DIR + "/" + ALWAYS_NEW_FILES[i]);
				if(file.exists())
					{
					if(!file.renameTo(new File(srcDir + "/" + ALWAYS_NEW_FILES[i])))
						return false;
					}
				}
			return true;
			}

		/**
		 * Reads srcDir/setAid.ini, derives the content version from LU_CONFIG's ClientVersion,
		 * writes the low-bandwidth setting into CUSTOM_SMC_CONFIG and saves the file in place.
		 * processDelta calls it on the destination temp copy, so the stored package is not edited.
		 */
		protected boolean updateSetAidIni(String srcDir, boolean isLowBandwidthOn)
			{
			String setAidIni = srcDir + "/" + "setAid.ini";

			IniFile file =new IniFile();

			if ( false == file.read(setAidIni) )
				{
				ServerLogger.debugThreadSevere("DeltaPackageTask>> updateSetAidIni: Error-> Failed to read \"" + setAidIni + "\"");
				return false;
				}
			IniSection sectionLuConfig = file.getRoot().getSectionByName("LU_CONFIG");
			// A missing LU_CONFIG section or ClientVersion property throws NullPointerException
			// here.
			IniProperty clientVersion = sectionLuConfig.getPropertyByName("ClientVersion");
			String version = LuServerUtility.getContentVersion(clientVersion.getValue());

			IniSection section = file.getRoot().getSectionByName("CUSTOM_SMC_CONFIG");
			if ( null == section )
				{
				section =file.getRoot().addSingleSection("CUSTOM_SMC_CONFIG");
				if ( null == section )
					{
					ServerLogger.debugThreadSevere("DeltaPackageTask>> updateSetAidIni: Failed to retrieve Section PREDEFINED_SMC_CONFIG from \"" + setAidIni + "\"");
					return false;
					}
				}
			PackageUtil.addLowBandWidthSetting(section, isLowBandwidthOn, version);

			boolean result = file.save(setAidIni);
			ServerLogger.debugThreadFine("Status of updating low bandwidth setting to setaid.ini " + result);
			return result;
			}

		/**
		 * Picks the .dax path in three steps: a matching file on disk younger than
		 * DELTA_MIN_INTERVAL_IN_DAYS, else a cached name for content xdelta requests still within
		 * that age, else a new name. All of it runs under staticSync.
		 */
		protected String generateDeltaFileName(DeltaContentRequest deltaContentReq)
			{
			synchronized (staticSync)
				{
				String deltaFileName = null;

				SortedMap<Integer, String> deltaFiles = getDeltaFileNamesForVersion(deltaContentReq);
				if (!deltaFiles.isEmpty())
					{
					// firstKey is the smallest age, i.e. the newest file; for a no-content request
					// the name has no timestamp, its age key is -1, and that file is reused
					// whenever it exists.
					int latestFileTimeInDays = deltaFiles.firstKey();
					if (latestFileTimeInDays < DELTA_MIN_INTERVAL_IN_DAYS)
						deltaFileName = deltaFiles.get(latestFileTimeInDays);
					}
				logger.log(Level.INFO, "DeltaPackageTask.generateDeltaFileName1: " + deltaFileName);

				String srcSeqNo = deltaContentReq.getSrcSeqNo();
				String dstSeqNo = deltaContentReq.getDstSeqNo();

				// Cache key of source, destination and suffix, e.g. "abc.def._lb" for source abc,
				// destination def and low bandwidth.
				String mapIndex = srcSeqNo + "." + dstSeqNo + "." + getFileNameSuffix(deltaContentReq);

				// The cache is consulted only when nothing on disk qualified and the request
				// includes content with the xdelta method; an entry aged past the limit is dropped
				// and a new name follows.
				if (deltaContentReq.getContentOption() && (deltaFileName == null) && (deltaContentReq.getMethod() == XDELTA_METHOD))
					{
					deltaFileName = lastGeneratedFileNameForSeqNo.get(mapIndex);
					if (deltaFileName != null)
						{
						int latestFileTimeInDays = getFileNameAgeInDays(deltaFileName);
						if (latestFileTimeInDays >= DELTA_MIN_INTERVAL_IN_DAYS)
							{
							lastGeneratedFileNameForSeqNo.remove(mapIndex);
							deltaFileName = null;
							}
						}
					}
				logger.log(Level.INFO, "DeltaPackageTask.generateDeltaFileName2: " + deltaFileName);

				if (deltaFileName == null)	// didn't find anything adequate..generate a new one
					{
					// Example: a content xdelta request from abc to def for a dark network client
					// at millisecond 123456789 yields
					// ClientPackages/def/xdeltaabc_dn_123456789.dax; without content it is
					// ClientPackages/def/xdeltaabc.dax.
					StringBuilder filenameStr = new StringBuilder("");
					filenameStr.append(outboxPackage);
					filenameStr.append(File.separator);
					filenameStr.append(dstSeqNo);
					filenameStr.append(File.separator);
					if(deltaContentReq.getMethod() == XDELTA_METHOD)
						filenameStr.append("xdelta");
					else
						filenameStr.append("delta");
					filenameStr.append(srcSeqNo);
					if(deltaContentReq.getContentOption())
						{
						filenameStr.append(getFileNameSuffix(deltaContentReq));

						filenameStr.append("_");
						filenameStr.append(System.currentTimeMillis());
						}
					filenameStr.append(".dax");

					deltaFileName = filenameStr.toString();
					}

				// cache the latest delta if content included for reuse later
				if(deltaContentReq.getContentOption() && deltaContentReq.getMethod() == XDELTA_METHOD)
					{
					// The chosen name, reused or new, is cached so later calls in the same process
					// return it until it ages out.
					lastGeneratedFileNameForSeqNo.put(mapIndex, deltaFileName);
					}

				logger.log(Level.INFO, "DeltapackageTask.generateDeltaFileName3: " + deltaFileName);
				return deltaFileName;
				}
			}

		/**
		 * Lists ClientPackages/<dst> for names matching the expected .dax pattern and returns them
		 * keyed by age in days, smallest first; files of equal age overwrite each other, keeping
		 * whichever is listed last.
		 */
		protected SortedMap<Integer, String> getDeltaFileNamesForVersion(DeltaContentRequest deltaContentReq)
			{
			SortedMap<Integer, String> files = new TreeMap<Integer, String>();

			StringBuilder dirStr = new StringBuilder("");

			String dstSeqNo = deltaContentReq.getDstSeqNo();
			dirStr.append(outboxPackage);
			dirStr.append(File.separator);
			dirStr.append(dstSeqNo);

			StringBuilder patternStr = new StringBuilder("");
			if(deltaContentReq.getMethod() == XDELTA_METHOD)
				patternStr.append("xdelta");
			else
				patternStr.append("delta");

			String srcSeqNo = deltaContentReq.getSrcSeqNo();
			// The source checksum is inserted into the regex unquoted, so it matches literally
			// only while it contains no regex metacharacters.
			patternStr.append(srcSeqNo);
			if(deltaContentReq.getContentOption())
				{
				patternStr.append(getFileNameSuffix(deltaContentReq));

				// With content a name must end in _<digits>.dax, e.g. xdeltaabc_lb_123.dax;
				// without content only xdeltaabc.dax matches, since the pattern is anchored at the
				// end.
				patternStr.append("_\\d+");
				patternStr.append("\\.dax$");
				}
			else
				patternStr.append(".dax$");
			Pattern pattern = Pattern.compile(patternStr.toString());

			// get all files from this directory and find out the ones which match
			File dir = new File(dirStr.toString());
			if (dir.isDirectory())
				{
				File[] directoryListing = dir.listFiles();
				if (directoryListing != null)
					{
					for (File child : directoryListing)
						{
						String filename = child.getName();
						Matcher matcher = pattern.matcher(filename);
						if (matcher.matches())
							{
							int diffInDays = getFileNameAgeInDays(filename);
							logger.log(Level.INFO, "DeltaPackageTask.getDeltaFileNamesForVersion() add: " + diffInDays + " -> " + dirStr + File.separator + filename);
							files.put(diffInDays, dirStr + File.separator + filename);
							}
						}
					}
				}

			return files;
			}

		/**
		 * Dark network takes precedence over low bandwidth: "_dn", else "_lb", else empty.
		 */
		private String getFileNameSuffix(DeltaContentRequest deltaContentReq)
			{
			String suffix = "";
			if(deltaContentReq.getDstIsDarkNetworkClient())
				suffix = "_dn";
			else if(deltaContentReq.isLowBandwidthPackage())
				suffix = "_lb";
			return suffix;
			}

		/**
		 * Reads the millisecond timestamp that directly precedes .dax and returns whole UTC days
		 * from it to now; names with no such number give -1, which counts as young enough
		 * everywhere it is compared.
		 */
		private int getFileNameAgeInDays(String filename)
			{
			// Greedy \w+ backtracks to the last underscore followed by digits, so
			// xdeltaabc_lb_123.dax yields 123; find also works on full paths, as
			// generateDeltaFileName passes them.
			Pattern pattern = Pattern.compile("\\w+(?:_[a-z]+)?_(\\d+)\\.dax");
			Matcher matcher = pattern.matcher(filename);
			if (!matcher.find())
				return -1;

			String filetimestamp = matcher.group(1);

			long startTimeInMillis = Long.parseLong(filetimestamp);
			return calculateDiffInDays(startTimeInMillis, System.currentTimeMillis());
			}

		/**
		 * ClientPackagesTemp/tmp; generateDeltaContent deletes and recreates it and the tools use
		 * it as their patch or temp folder.
		 */
		protected String getDeltaTempDir(DeltaContentRequest deltaContentReq)
			{
			return outboxPackageTemp + File.separator + "tmp";
			}

		/**
		 * Copies each package's full folder into ClientPackagesTemp/<seq>Temp/full; when that
		 * folder is missing, unzips <seq>/full.zip in place, copies the result and deletes the
		 * expanded folder again. Then strips content zips from both copies; any exception returns
		 * false.
		 */
		protected boolean copySrcDesDirs(DeltaContentRequest deltaContentReq)
			{
			logger.log(Level.INFO, "DeltaPackageTask.copySrcDesDirs() start");

			String srcSeqNo = deltaContentReq.getSrcSeqNo();
			String dstSeqNo = deltaContentReq.getDstSeqNo();

			String srcDirPath = outboxPackage + File.separator + srcSeqNo + File.separator + "full";
			String dstDirPath = outboxPackage + File.separator + dstSeqNo + File.separator + "Full";

			File srcDir = new File(srcDirPath);
			File dstDir = new File(dstDirPath);

			File srcDirTemp = new File(outboxPackageTemp + File.separator + srcSeqNo + "Temp" + File.separator + "full");
			File dstDirTemp = new File(outboxPackageTemp + File.separator + dstSeqNo + "Temp" + File.separator + "full");

			try
				{
				if(srcDir.exists() && srcDir.isDirectory())
					{
					logger.log(Level.INFO, "SRC: copy full folder: from " + srcDir + " to " + srcDirTemp);
					Utility.copyDir(srcDir, srcDirTemp, true);
					}
				else
					{
					if (!srcDir.mkdir())
						ServerLogger.log(Level.INFO, "fail to create the source directory.");

					String srcZipFilePath = srcDirPath + ".zip";
					logger.log(Level.INFO, "SRC: unzip: from " + srcZipFilePath + " to " + srcDirTemp);
					// The zip is expanded under ClientPackages rather than into the temp path
					// named in the log, and the expanded folder is removed after copying, so the
					// package is left holding only its zip.
					ZipUtil.unzipFile(srcZipFilePath, srcDirPath);
					Utility.copyDir(srcDir, srcDirTemp, true);
					Utility.deleteDir(srcDirPath);
					}

				if(dstDir.exists() && dstDir.isDirectory())
					{
					logger.log(Level.INFO, "DST: copy full folder: from " + dstDir + " to " + dstDirTemp);
					Utility.copyDir(dstDir, dstDirTemp, true);
					}
				else
					{
					if (!dstDir.mkdir())
						ServerLogger.log(Level.INFO, "fail to create the dest directory.");

					String dstZipFilePath = dstDirPath + ".zip";
					logger.log(Level.INFO, "DST: unzip: from " + dstZipFilePath + " to " + dstDirTemp);
					ZipUtil.unzipFile(dstZipFilePath, dstDirPath);
					Utility.copyDir(dstDir, dstDirTemp, true);
					Utility.deleteDir(dstDirPath);
					}

				// Content zips are removed from the copies only; the stored packages keep theirs.
				removeContentZips(srcDirTemp.getPath(), dstDirTemp.getPath());
				logger.log(Level.INFO, "Contents are all removed succesfully.");
				}
			catch (Exception ex)
				{
				System.out.println(ex.getMessage());
				logger.log(Level.INFO, "DeltaPackageTask.copySrcDesDirs() finish1");
				return false;
				}

			logger.log(Level.INFO, "DeltaPackageTask.copySrcDesDirs() finish");
			return true;
			}

		/**
		 * Removes the whole ClientPackagesTemp tree with the copies, backups and tmp folder;
		 * generateDeltaContent calls it after both outcomes and again in finally, and the exists
		 * check lets repeat calls pass quietly.
		 */
		protected boolean deleteTempDirs()
			{
			try
				{
				File tempfile = new File(outboxPackageTemp);
				if (tempfile.exists())
					Utility.deleteDir(outboxPackageTemp);
				}
			catch (Exception ex)
				{
				System.out.println(ex.getMessage());
				return false;
				}
			return true;
			}

		/** Uses the agent package directory mutex as a global lock. */
		@Override
		protected Object getSynchronizationLockObject()
			{
			return AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX;
			}

		/**
		 * Tests the stored package folders in ClientPackages, not the temp copies the tool reads.
		 */
		protected boolean doesSrcDstExist(DeltaContentRequest deltaContentReq)
			{
			String srcSeqNo = deltaContentReq.getSrcSeqNo();
			String dstSeqNo = deltaContentReq.getDstSeqNo();

			File srcDir = new File(outboxPackage + File.separator + srcSeqNo);
			File dstDir = new File(outboxPackage + File.separator + dstSeqNo);

			return srcDir.exists() && dstDir.exists();
			}

		/**
		 * Temp copy of the source created by copySrcDesDirs and read by the delta tool.
		 */
		protected String getSrcDir(DeltaContentRequest deltaContentReq)
			{
			String srcSeqNo = deltaContentReq.getSrcSeqNo();
			return outboxPackageTemp + File.separator  + srcSeqNo + "Temp" + File.separator + "Full";
			}

		protected String getDstDir(DeltaContentRequest deltaContentReq)
			{
			String dstSeqNo = deltaContentReq.getDstSeqNo();
			return outboxPackageTemp + File.separator  + dstSeqNo + "Temp" + File.separator + "Full";
			}

		/**
		 * Maps the client's source checksum to a stored package folder, rewrites the request's
		 * source to it and runs the base generation; when the mapped checksum differs from the
		 * client's, copyDeltaFiles then places the .dax under the client checksum's name.
		 */
		protected void generateDeltaContent(DeltaContentRequest deltaContentReq)
			throws ServerException, IOException
			{
			logger.log(Level.INFO, "DeltaPackageTask.generateDeltaContent() start");

			String clientSrcSeqNo = deltaContentReq.getSrcSeqNo();

			// A cached mapping is used only while its folder still exists; otherwise the lookup
			// runs again.
			String srvSrcSeqNo = mapChecksum.get(clientSrcSeqNo);
			if (srvSrcSeqNo == null
					|| !new File(outboxPackage + File.separator + srvSrcSeqNo).exists())
				srvSrcSeqNo = getMappingServerSrcSeqNo(deltaContentReq);

			logger.log(Level.INFO, "The client source seq No: " + clientSrcSeqNo);
			logger.log(Level.INFO, "The mapped server source seq No: " + srvSrcSeqNo);

			// NOTEXISTS means no matching package: no delta is generated, and copyDeltaFiles still
			// runs with the request unchanged, leaving an empty .dax when no file exists.
			if (!"NOTEXISTS".equals(srvSrcSeqNo))
				{
				mapChecksum.put(clientSrcSeqNo, srvSrcSeqNo);
				// The request is changed in place, so the base generation and copyDeltaFiles both
				// work with the server checksum.
				deltaContentReq.setSrcSeqNo(srvSrcSeqNo);

				SortedMap<Integer, String> deltaFiles = getDeltaFileNamesForVersion(deltaContentReq);
				logger.log(Level.INFO, "----------------------------------------");
				logger.log(Level.INFO, "Get existing delta files count: " + deltaFiles.size());
				logger.log(Level.INFO, "----------------------------------------");
				for (Map.Entry<Integer, String> entry : deltaFiles.entrySet())
					{
					logger.log(Level.INFO, "diffInDay - filename: " + entry.getKey() + " - " + entry.getValue());
					}

				super.generateDeltaContent(deltaContentReq);
				}

			if (!srvSrcSeqNo.equals(clientSrcSeqNo))
				copyDeltaFiles(clientSrcSeqNo, deltaContentReq);

			logger.log(Level.INFO, "DeltaPackageTask.generateDeltaContent() finish");
			}

		/**
		 * Returns the checksum itself when its folder exists; otherwise looks for another package
		 * folder matching the agent's version and type and the destination's language and
		 * platform, or returns NOTEXISTS.
		 */
		protected String getMappingServerSrcSeqNo(DeltaContentRequest deltaContentReq)
			{
			String sourceDir = outboxPackage + File.separator + deltaContentReq.getSrcSeqNo();
			if (new File(sourceDir).exists())
				return deltaContentReq.getSrcSeqNo();

			// A null here means the agent id had no matching row in the database.
			HashMap<String, String> packageInfo = getPackageInfo(deltaContentReq);
			if(packageInfo == null)
				return "NOTEXISTS";

			String sourceChecksum = getSourceCheckSum(deltaContentReq, packageInfo);
			if(sourceChecksum ==null || sourceChecksum.length() <= 0)
				sourceChecksum = "NOTEXISTS";
			return sourceChecksum;
			}

		/**
		 * Collects ProductVersion and AppType from SEM_AGENT for the request's agent and
		 * ClientLanguage and PlatformType from the destination package folder; every value is a
		 * string, empty when unknown. Returns null only when the query finds no row; on an SQL
		 * error the two database fields stay empty.
		 */
		private HashMap<String, String> getPackageInfo(DeltaContentRequest deltaContentReq)
			{
			String language = "";
			String agentVersion = "";
			String agentType = "";

			//get source agent_version and agent_type from db
			String agentId = deltaContentReq.getAgentId();
			// The agent id is converted to CHAR(32) by the database; rows whose R_OS_TYPE is in
			// the listed sets and deleted agents are excluded.
			String sqlStr =
				 "SELECT AGENT_VERSION,AGENT_TYPE FROM SEM_AGENT WITH(NOLOCK) WHERE AGENT_ID=CONVERT(CHAR(32),?) " +
				 " AND R_OS_TYPE NOT IN (300, 301, 302, 303, 304, 305, 306, 307) " +
				 " AND R_OS_TYPE NOT IN (4, 5, 6, 7, 8, 9, 10, 11, 12, 2564, 2565, 2566) " +
				 " AND DELETED=0";

			ResultSet resultSet = null;
			try (Connection conn =
					DatabaseUtilities.getDefaultDatabaseConnection();
				PreparedStatement pstmt = conn.prepareStatement(sqlStr))
				{
				// set parameters
				pstmt.setString(1, agentId);
				// execute query
				resultSet = pstmt.executeQuery();
				// fetch records
				if (resultSet.next())
					{
					agentVersion = resultSet.getString(1);
					agentType = resultSet.getString(2);

					agentVersion = agentVersion == null ? "" : agentVersion;
					agentType = agentType == null? "" : agentType;

					if (agentVersion.length() <= 0 || agentType.length() <= 0)
						{
						ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. agentId: "
							+ agentId + ", agent version or type cannot be found from DB!");
						}
					}
				else
					{
					return null; //cannot find client info from DB
					}
				}
			catch (SQLException se)
				{
				ServerLogger.log(Level.SEVERE, "CHECKSUM DEBUG>>getAgentVersionInfo!" + se.getMessage());
				}
			finally
				{
				DatabaseUtilities.closeResultSet(resultSet);
				}

			//get target platformType, language from the target package folder
			String destDir = outboxPackage + File.separator + deltaContentReq.getDstSeqNo();
			ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. Try to find language/platform info from folder:" + destDir);
			// Language and platform come from the destination package, so a source package must
			// share both to match.
			HashMap<String, String> agentInfo = PackageUtil.getAgentInfoFromChecksumFolder(destDir);
			language = agentInfo.get("ClientLanguage");
			language = language == null ? "" : language;
			if (language.length() == 0)
				{
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. Cannot find ClientLanguage!");
				}

			String platformType = agentInfo.get("PlatformType");
			platformType = platformType == null ? "":platformType;
			if (platformType.length() == 0)
				{
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. Cannot find platformType!");
				}

			HashMap<String, String> agentVersionInfo = new HashMap<String, String> ();
			agentVersionInfo.put("ProductVersion", agentVersion);
			agentVersionInfo.put("ClientLanguage", language);
			agentVersionInfo.put("PlatformType", platformType);
			agentVersionInfo.put("AppType", agentType);
			return agentVersionInfo;
			}

		/**
		 * Walks ClientPackages subfolders, skipping the destination and any folder without
		 * full.zip, and returns the first whose package info matches; listFiles gives no defined
		 * order, so with several matches the chosen folder can vary.
		 */
		private String getSourceCheckSum(DeltaContentRequest deltaContentReq, HashMap<String, String> packageInfo)
			{
			File clientPackageFolder = new File(outboxPackage);
			File[] checksumFolders = clientPackageFolder.listFiles();

			if (checksumFolders != null)
				{
				for (int i = 0; i < checksumFolders.length; i++)
					{
					if (checksumFolders[i].isDirectory())
						{
						ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getSourceCheckSum. Processing folder: " + checksumFolders[i].getName());
						if (deltaContentReq.getDstSeqNo().equalsIgnoreCase(checksumFolders[i].getName()))
							{
							ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getSourceCheckSum. Skip! It's target checksum folder!");
							continue;
							}

						// Only folders that still hold full.zip count as source candidates, since
						// copySrcDesDirs can build the source copy from that zip.
						File fullzipFile = new File(checksumFolders[i].getPath() + File.separator + "full.zip");
						if (!fullzipFile.exists())
							{
							ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getSourceCheckSum. Skip! Cannot find full.zip file!");
							continue;
							}

						String checksumFullFolder = checksumFolders[i].getPath();

						if (isSourceClientPackage(packageInfo, checksumFullFolder))
							{
							ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getSourceCheckSum. Get the matched folder: " + checksumFolders[i].getName());
							return checksumFolders[i].getName();
							}
						}
					}
				}

			return null;
			}

		/**
		 * Matches the four fields case-insensitively; values from getPackageInfo are never null,
		 * while a null value from the folder simply fails equalsIgnoreCase.
		 */
		private boolean isSourceClientPackage(HashMap<String, String> packageInfo, String checksumFullFolder)
			{
			ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>isSourceClientPackage! check:" + checksumFullFolder);

			String targetAgentVersion = packageInfo.get("ProductVersion");
			String targetLanguage = packageInfo.get("ClientLanguage");
			String targetPlatformType = packageInfo.get("PlatformType");
			String targetAgentType = packageInfo.get("AppType");

			HashMap<String, String> agentInfo = PackageUtil.getAgentInfoFromChecksumFolder(checksumFullFolder);
			String language = agentInfo.get("ClientLanguage");
			String agentVersion = agentInfo.get("ProductVersion");
			String platformType = agentInfo.get("PlatformType");
			String agentType = agentInfo.get("AppType");

			ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>isSourceClientPackage! targetLanguage:" + targetLanguage + ", targetAgentVersion: " + targetAgentVersion + ", targetAgentType:" + targetAgentType + ", targetPlatformType: " + targetPlatformType);
			ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>isSourceClientPackage! ClientLanguage:" + language + ", ClientVersion: " + agentVersion + ", AgentType:" + agentType + ", PlatformType: " + platformType);

			if (targetLanguage.equalsIgnoreCase(language) &&
				targetAgentVersion.equalsIgnoreCase(agentVersion) &&
				targetAgentType.equalsIgnoreCase(agentType) &&
				targetPlatformType.equalsIgnoreCase(platformType))
				{
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>isSourceClientPackage! Matched=true!");
				return true;
				}

			ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>isSourceClientPackage! Matched=false!");
			return false;
			}

		/**
		 * Copies the server-checksum .dax and its .sig to names with the client checksum put in
		 * place; without a .dax, creates an empty file under the client name.
		 */
		private void copyDeltaFiles(String clientChecksum, DeltaContentRequest deltaContentReq)
			{
			String serverChecksum = deltaContentReq.getSrcSeqNo();
			String deltaFilename = generateDeltaFileName(deltaContentReq);
			String deltaSigFilename = deltaFilename + ".sig";

			File deltaFile = new File(deltaFilename);
			File deltaSigFile = new File(deltaSigFilename);

			// replaceAll treats serverChecksum as a regex and replaces every occurrence in the
			// whole path; e.g. .../def/xdeltaabc.dax with server abc and client xyz becomes
			// .../def/xdeltaxyz.dax.
			String clientDeltaFilename = deltaFilename.replaceAll(serverChecksum, clientChecksum);
			String clientDeltaSigFilename = clientDeltaFilename + ".sig";

			if (deltaFile.exists())
				{
				copyFile(deltaFile, clientDeltaFilename);

				if (deltaSigFile.exists())
					copyFile(deltaSigFile, clientDeltaSigFilename);
				}
			else // no delta file: create an empty one for the client checksum
				{
				try
					{
					// An empty .dax under the client's name is created here; a failure to create
					// it is only logged.
					new File(clientDeltaFilename).createNewFile();
					}
				catch (IOException ex)
					{
					ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>copyDeltaFiles: Can't create file: " + clientDeltaFilename);
					}
				}
			}

		/**
		 * Copies into dest.tmp, deletes any existing dest, then renames the temp file to dest, so
		 * the final name is written only by a rename.
		 */
		private void copyFile(File source, String dest)
			{
			File tmp = new File(dest+".tmp");
			if(Utility.delete(tmp))
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>delete ["+tmp.getPath()+"]");

			if(Utility.copyFile(source, tmp))
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>copyFile: copy from ["+source.getPath()+"] to ["+tmp.getPath()+"]");

			File destFile = new File(dest);
			if(Utility.delete(destFile))
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>delete ["+dest+"]");

			if(tmp.renameTo(new File(dest)))
				ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>copyFile: rename from ["+tmp.getPath()+"] to ["+dest+"]");
			}
		}

	/**
	 * Generic delta engine: checks per-moniker delta parameters, prepares folders through
	 * overridable hooks, runs symdelta with xdelta3 or mdef25builder, judges the result and signs
	 * the output. Base hooks return null or true; DeltaPackageTask supplies the working ones.
	 */
	private class DeltaTask
		{
		/**
		 * Timeout value passed to every tool run through the command handler.
		 */
		private static final long NO_TIMEOUT = 0L;

		private static final String DBL_QUOTE = "\"";

		public static final int DEFAULT_SLEEP_SCHEDULE = 500;
		/**
		 * Method codes compared with getMethod(); verifyParameterFiles treats 0 like MDEF_METHOD
		 * when creating files, and runDeltaTool sends negative values to mdef25builder as well.
		 */
		public static final int MDEF_METHOD		= 2;
		public static final int XDELTA_METHOD	= 4;

		/**
		 * Bounds for cpuUsage, applied by the constructor.
		 */
		public static final double MDEFBUILDER_MIN_CPU_USAGE = 0.1;
		public static final double MDEFBUILDER_MAX_CPU_USAGE = 1.0;

		/**
		 * Age in days below which an existing or cached .dax name is reused.
		 */
		protected static final int DELTA_MIN_INTERVAL_IN_DAYS = 30;

		/**
		 * DeltaParam holds the mdef param and option files; deltaToolPath is the bin folder with
		 * symdelta.exe and mdef25builder.exe; logFolderPath receives symdelta's debug logs.
		 */
		public final String paramFilePath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "DeltaParam";
		public final String deltaToolPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin";
		public final String logFolderPath = System.getProperty("catalina.home") + File.separator + "logs";

		/**
		 * Filled by processXdeltaParams from the moniker's registration; empty strings make
		 * runXDeltaTool use its defaults.
		 */
		private String deltaCmdCompressOptions = "";
		private String deltaCmdDecompressOptions = "";

		public static final String TEMP = "Temp";
		public static final String contentTemp = "daxtemp";

		public static final String SYMDELTA_EXE = "symdelta.exe";

	    /**
	     * Zip names from the last successful content load, passed to unzipContents to clear old
	     * copies first.
	     */
	    private List<Object> luCategoryList = new ArrayList<Object>();

		/**
		 * cpuUsage and sleepFactor only shape mdef25builder's notify-sleep value.
		 */
		protected double cpuUsage = ScmProperties.getDeltaCpuUsage();
		protected double sleepFactor;
		/**
		 * Clamps cpuUsage to [0.1, 1.0], e.g. 0.05 becomes 0.1 and 1.5 becomes 1.0.
		 */
		public DeltaTask()
			{
			if (cpuUsage < MDEFBUILDER_MIN_CPU_USAGE)
				cpuUsage = MDEFBUILDER_MIN_CPU_USAGE;
			else if (cpuUsage > MDEFBUILDER_MAX_CPU_USAGE)
				cpuUsage = MDEFBUILDER_MAX_CPU_USAGE;
			sleepFactor = ScmProperties.getDeltaSleepFactor();
			}

		/**
		 * Base hooks return null or true; DeltaPackageTask overrides each of them.
		 */
		protected String generateDeltaFileName(DeltaContentRequest deltaContentReq)
			{return null;}

		protected String getDeltaTempDir(DeltaContentRequest deltaContentReq)
			{return null;}

		protected String getSrcDir(DeltaContentRequest deltaContentReq)
			{return null;}

		protected String getDstDir(DeltaContentRequest deltaContentReq)
			{return null;}

		protected boolean copySrcDesDirs(DeltaContentRequest deltaContentReq)
			{return true;}

		protected boolean deleteTempDirs()
			{return true;}

		protected boolean doesSrcDstExist(DeltaContentRequest deltaContentReq)
			{return true;}

		/**
		 * The agent package directory mutex serialises the copy, content and signing steps in
		 * generateDeltaContent.
		 */
		protected Object getSynchronizationLockObject()
			{
			return AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX;
			}

		public void setCompressOptions(String compressOptions)
			{
			deltaCmdCompressOptions = compressOptions;
			}

		public void setDecompressOptions(String decompressOptions)
			{
			deltaCmdDecompressOptions = decompressOptions;
			}

		public String getCompressOptions()
			{
			return deltaCmdCompressOptions;
			}

		public String getDecompressOptions()
			{
			return deltaCmdDecompressOptions;
			}

		/**
		 * Prepares the delta settings for the request's moniker: ensures the param folder and
		 * files exist for method 0 or MDEF, then loads options from every catalog registration
		 * matching the moniker. The process methods return true or throw, so a problem surfaces as
		 * an exception; a missing catalog or no match returns true.
		 */
		private boolean verifyParameterFiles(DeltaContentRequest deltaContentReq)
		  throws ServerException, IOException
		    {
			String moniker = deltaContentReq.getMoniker();
			String paramPath = deltaContentReq.getParamFile();
			String optionPath = deltaContentReq.getOptionFile();

			File paramFile = null;
			File optionFile = null;

			boolean retValue = true;

			// Empty param and option files are created up front so mdef25builder has paths to read
			// even when no registration supplies content.
			if(deltaContentReq.getMethod() == MDEF_METHOD ||
						deltaContentReq.getMethod() == 0)
				{
				File paramFolder = new File(paramFilePath);
				if(!paramFolder.exists())
					 if(!paramFolder.mkdirs())
						ServerLogger.log(Level.INFO, "fail to create the param folder .");

				// create empty param and option files if they don't exist yet
				paramFile = new File(paramPath);
				if(!paramFile.exists())
					 if(!paramFile.createNewFile())
						ServerLogger.log(Level.INFO, "fail to create the param file.");

				optionFile = new File(optionPath);
				if(!optionFile.exists())
					 if(!optionFile.createNewFile())
						ServerLogger.log(Level.INFO, "fail to create the option file.");
				}

			// Walks every group, category and registration of the catalog looking for client
			// registrations with delta support.
			LuSesmContentCatalog contentCatalog = LuServerUtility.getLuSesmContentCatalog(null, false);
			if (contentCatalog != null)
				{
				for(int i = 0; i < contentCatalog.getLuContentCategoryGroupCount(); i++)
					{
					LuContentCategoryGroup categoryGroup = contentCatalog.getLuContentCategoryGroup(i);
					for(int j = 0; j < categoryGroup.getLuContentCategoryCount(); j++)
						{
						LuContentCategory category = categoryGroup.getLuContentCategory(j);
						for(int k = 0; k < category.getLuRegistrationCount(); k++)
							{
							LuRegistration registration = category.getLuRegistration(k);
							LuClientRegistration clientRegistration = registration.getOptLuClientRegistration();
							// The request moniker only has to end with the registration moniker,
							// so it may carry a prefix; a null request moniker throws.
							if(clientRegistration != null && moniker.endsWith(clientRegistration.getMoniker()))
								{
								ClientDeltaSupport deltaSupport = clientRegistration.getOptClientDeltaSupport();
								if(deltaSupport != null)
									{
									if (deltaContentReq.getMethod() == XDELTA_METHOD)
										retValue = processXdeltaParams(deltaSupport);
									else if(deltaContentReq.getMethod() == MDEF_METHOD)
										retValue = processMdefDeltaParams(deltaSupport, paramFile, optionFile);
									// break leaves only the registration loop, so a later category
									// with a matching registration overwrites the options set
									// here.
									if(retValue)
										break;
									}
								}
							}
						}
					}
				}
			return retValue;
			}

		/**
		 * Overwrites paramFile with the registration's DeltaParameters content and optionFile with
		 * its DeltaOptions content in the default charset; null content leaves an empty file.
		 */
		private boolean processMdefDeltaParams(ClientDeltaSupport deltaSupport, File paramFile, File optionFile)
			throws ServerException, IOException
			{
			DeltaParameters deltaParams = deltaSupport.getDeltaParameters();
			if(deltaParams == null)
				{
				throw new IllegalStateException("DeltaTask>processMdefDeltaParams>>deltaParams was null");
				}

			OutputStream fos = new BufferedOutputStream(new FileOutputStream(paramFile));

			String paramContent = deltaParams.getOptContent();

			try
				{
				if(paramContent != null)
					fos.write(paramContent.getBytes(Charset.defaultCharset()));
				fos.flush();
				}
			finally
				{
				fos.close();
				}

			// A missing options object throws after the param file has already been rewritten.
			DeltaOptions deltaOptions = deltaSupport.getDeltaOptions();
			if(deltaOptions == null)
				{
				throw new IllegalStateException("DeltaTask>processMdefDeltaParams>>deltaOptions was null");
				}

			fos = new BufferedOutputStream(new FileOutputStream(optionFile));

			String optionalContent = deltaOptions.getOptContent();

			try
				{
				if(optionalContent != null)
					fos.write(optionalContent.getBytes(Charset.defaultCharset()));
				fos.flush();
				}
			finally
				{
				fos.close();
				}

			return true;
			}

		/**
		 * Uses only the first DeltaParams entry; its compress and decompress strings become the
		 * options runXDeltaTool reads. With no entries the previous options stay.
		 */
		private boolean processXdeltaParams(ClientDeltaSupport deltaSupport)
			{
			int count = deltaSupport.getDeltaParamsCount();
			if (count > 0)
				{
				// Further DeltaParams entries are not read.
				DeltaParams deltaParams = deltaSupport.getDeltaParams(0);
				// compress
				CompressParams cp = deltaParams.getCompressParams();
				if(cp == null)
					{
					throw new IllegalStateException("DeltaTask>processXdeltaParams>>cp was null");
					}
				setCompressOptions(cp.getOptContent());
				// decompress
				DecompressParams dp = deltaParams.getDecompressParams();
				if(dp == null)
					{
					throw new IllegalStateException("DeltaTask>processXdeltaParams>>dp was null");
					}
				setDecompressOptions(dp.getOptContent());
				}
			return true;
			}

		/**
		 * Dispatches on the method: negative or MDEF runs mdef25builder, XDELTA runs symdelta; any
		 * other value, or a missing stored package folder, returns -1 without running a tool.
		 */
		protected int runDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf)
			{
			int retCode = -1;

			int method = deltaContentReq.getMethod();
			if(doesSrcDstExist(deltaContentReq))
				{
				// For xdelta the patch path comes from generateDeltaFileName, for mdef the output
				// goes to deltaTempDir.
				if(method < 0 || method == MDEF_METHOD)
					retCode = runMdefBuilderDeltaTool(deltaContentReq, deltaTempDir, srcDir, dstDir, errBuf);
				else if (method == XDELTA_METHOD)			// xDelta
					retCode = runXDeltaTool(deltaContentReq, deltaTempDir, srcDir, dstDir, errBuf);
				}
			else
				ServerLogger.log(Level.INFO, "Source or Destination Folders missing for delta creation.");

			return retCode;
			}

		/**
		 * Builds the symdelta command that drives xdelta3 over srcDir and dstDir and writes the
		 * patch to patchFilePath. Returns the tool's exit code, -1 on path or run errors, and a
		 * separate negative code when either folder fails the path check.
		 */
		public int runXDeltaTool(String patchFilePath, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf)
		{
			// safe guard against null arguments
			if((patchFilePath == null) || (srcDir == null) ||
					(dstDir == null) || (errBuf == null))
			{
				throw new IllegalArgumentException("One of more argument is null");
			}

			//
			// Use the canonical paths of all given files and folders.
			try
			{
				// Canonical paths make the quoted arguments absolute; an IOException here ends the
				// call with -1.
				srcDir = IOUtilities.getCanonicalPath(srcDir);
				dstDir = IOUtilities.getCanonicalPath(dstDir);
				patchFilePath = IOUtilities.getCanonicalPath(patchFilePath);
				
				// The patch file's parent is created when missing; a failure is only logged and
				// the tool still runs.
				File patchFolder = new File(patchFilePath).getParentFile();		
				
				// create the folder of the patch file if it does not exist
				if (!patchFolder.exists())
				{
					ServerLogger
							.debugThreadFine("Output Patch folder does not exist, Creating: "
									+ patchFolder.toString());
					if (!patchFolder.mkdirs())
					{
						ServerLogger.debugThreadSevere("Error creating patch folder: "
								+ patchFolder.toString() + ", Patch file: "
								+ patchFilePath);
					}
				}				
				
			}
			catch (IOException e)
			{
				ServerLogger.debugThread(e);
				return -1;
			}
			
			//
			// Ensure the following paths look like valid paths:
			// 1. source folder or file to compact
			// 2. target folder to compact to
			//
			boolean isCanProceed = true;
			if (!(ContentDeltaManager.doesFullPathExists(srcDir, false)))
			{
				isCanProceed = false;
				ServerLogger.debugThreadSevere("Error generating delta: Invalid source folder " + srcDir);
			}
			if (!(ContentDeltaManager.doesFullPathExists(dstDir, false)))
			{
				isCanProceed = false;
				ServerLogger.debugThreadSevere("Error generating delta: Invalid target folder " + dstDir);
			}
			if (!(isCanProceed))
			{
				ServerLogger.debugThreadSevere("DeltaTask Error: Not invoking XDelta, invalid paths provided");
				// Differs from -1 but processDelta treats any non-zero code without "Success!" in
				// the output as failure, so both end the same way there.
				return -535429120;
			}
			
			// get the client's requests for compression and decompression
			String compressCmd = getCompressOptions();
			String decompressCmd = getDecompressOptions();

			int retCode = -1;

			// Default compress options are "-<level> " from ContentDeltaProperties plus "-f -s
			// %src% %dest% %out%", e.g. level 9 gives "-9 -f -s %src% %dest% %out%"; the %...%
			// tokens are passed through literally.
			if ((compressCmd == null) || (compressCmd.compareTo("") == 0))
			{
				// setup default compression command
				compressCmd = String.format("-%d ", ContentDeltaProperties.getContentDeltaCompressionLevel());
				compressCmd += "-f -s %src% %dest% %out%";
			}

			if ((decompressCmd == null) || (decompressCmd.compareTo("") == 0))
			{
				decompressCmd = "-d -s %src% %patch% %out%";
			}

			// 16 slots hold the fixed arguments; 24 leave room for the eight logging arguments,
			// four switch and value pairs.
			final int nonVerboseModeCmdItems = 16;
			final int verboseModeCmdItems = 24;

			// Uses the same INFO-or-finer test as enableSymdeltaDebugLogging, so the extra eight
			// slots are filled whenever the larger array is chosen.
			int maxItems = (ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) ? verboseModeCmdItems : nonVerboseModeCmdItems;

			String[] cmd = new String[maxItems];

			String symdeltaPath = deltaToolPath + File.separator + SYMDELTA_EXE;

			try
			{
				// Quoted once here; when canonicalisation fails the unquoted raw path is used.
				symdeltaPath = DBL_QUOTE + new File(symdeltaPath).getCanonicalPath() + DBL_QUOTE;
			}
			catch (IOException e)
			{
				ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath);
			}

			cmd[0] = symdeltaPath;
			cmd[1] = "-m";
			cmd[2] = "xdelta3";
			cmd[3] = "-e";
			cmd[4] = "-srcdir";
			cmd[5] = DBL_QUOTE + srcDir + DBL_QUOTE;
			cmd[6] = "-destdir";
			cmd[7] = DBL_QUOTE + dstDir + DBL_QUOTE;
			cmd[8] = "-patchpath";
			cmd[9] = DBL_QUOTE + patchFilePath + DBL_QUOTE;

			// " -A " is put in front of whichever compress options apply, supplied or default.
			compressCmd = " -A " + compressCmd;

			cmd[10] = "-params";
			cmd[11] = DBL_QUOTE + compressCmd + DBL_QUOTE;

			cmd[12] = "-decompressparams";
			cmd[13] = DBL_QUOTE + decompressCmd + DBL_QUOTE;

			cmd[14] = "-xdeltapath";
			cmd[15] = DBL_QUOTE + xdeltaPath + DBL_QUOTE;

			// Enable debug logging
			if (cmd.length == verboseModeCmdItems)
			{
				// Writes the logging arguments into slots 16 to 23.
				enableSymdeltaDebugLogging(cmd, nonVerboseModeCmdItems);
			}

			// The joined string is only for the log; the array itself goes to the command handler.
			StringBuffer buff = new StringBuffer();
			for(int i=0; i<cmd.length; i++)
			{
				buff.append(cmd[i]);
				buff.append(" ");
			}

			// Skip if the source or destination folder does not exist.
			File diskFile = new File(srcDir);
			if(!diskFile.exists())
			{
				ServerLogger.debugThreadFine("srcdir doesn't exist. " + srcDir);
				return retCode;
			}
			diskFile = new File(dstDir);
			if(!diskFile.exists())
			{
				ServerLogger.debugThreadFine("dstDir doesn't exist. " + dstDir);
				return retCode;
			}

			// Run the delta tool.
			logger.log(Level.INFO, "cmd(" + this.getClass().getSimpleName() + "): " + buff.toString());

			try
			{
				ICommandHandler cmdHandler = RunCommandHandler.getInstance();
				// Standard output is appended to errBuf because callers search it for "Success!";
				// standard error only decides which log level reports the run.
				retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
				errBuf.append(cmdHandler.getNormalOut());
				String err = cmdHandler.getErrorOut();
				if (err != null && err.trim().length() > 0)
				{
					ServerLogger.debugThreadSevere("Error " + retCode + ": " + cmdHandler.getErrorOut());
				}
				else
				{
					ServerLogger.debugThreadFine("Delta generation tool returned success.");
				}
			}
			catch (IOException e)
			{
				ServerLogger.debugThread(e);
				retCode = -1;
			}
			catch (InterruptedException e)
			{
				retCode = -1;
			}

			return retCode;
		}

		/**
		 * Resolves the patch path through generateDeltaFileName, so symdelta writes the .dax
		 * directly into the destination package folder.
		 */
		public int runXDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf)
		{
			// safe guard against null arguments
			if((deltaContentReq == null) || (srcDir == null) ||
					(dstDir == null) || (errBuf == null))
			{
				throw new IllegalArgumentException("One of more argument is null");
			}

			// Determine the patch path
			String patchFilePath = generateDeltaFileName(deltaContentReq);
			return runXDeltaTool(patchFilePath, deltaTempDir, srcDir, dstDir, errBuf);
		}

		/**
		 * Runs mdef25builder with the patch, source and destination folders, option and param
		 * files, a fixed start number and a sleep schedule; returns 0 without running when either
		 * folder is missing.
		 */
		protected int runMdefBuilderDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf)
			{
			String[] cmd = new String[17];
			cmd[0] = deltaToolPath + File.separator + "mdef25builder.exe";
			cmd[1] = "-patchdir";
			cmd[2] = deltaTempDir;
			cmd[3] = "-srcdir";
			cmd[4] = srcDir;
			cmd[5] = "-destdir";
			cmd[6] = dstDir;
			cmd[7] = "-optional";
			cmd[8] = deltaContentReq.getOptionFile();
			cmd[9] = "-param";
			cmd[10] = deltaContentReq.getParamFile();
			cmd[11] = "-startnum";
			cmd[12] = "9999";
			cmd[13] = "-sleepschedule";
			cmd[14] = String.valueOf(DEFAULT_SLEEP_SCHEDULE);
			cmd[15] = "-notifysleep";
			// Example: cpuUsage 0.5 and sleepFactor 2 give (1 - 0.5) * 500 * 2 = 500; cpuUsage 1.0
			// gives 0, and the value is truncated to int.
			double sleepTime = (1.0 - cpuUsage) * DEFAULT_SLEEP_SCHEDULE * sleepFactor;
			cmd[16] = String.valueOf((int)sleepTime);
			StringBuffer buff = new StringBuffer();
			for(int i=0; i<cmd.length; i++)
				{
				buff.append(cmd[i]);
				buff.append(" ");
				}

			// Starting at 0 makes the early returns below report 0 to processDelta.
			int retCode = 0;
			File diskFile = new File(srcDir);
			if(!diskFile.exists())
				{
				ServerLogger.log(Level.FINE, "srcdir doesn't exist. " + srcDir);
				return retCode;
				}
			diskFile = new File(dstDir);
			if(!diskFile.exists())
				{
				ServerLogger.log(Level.FINE, "dstDir doesn't exist. " + dstDir);
				return retCode;
				}
			ServerLogger.log(Level.FINE, "cmd(" + this.getClass().getSimpleName() + "): " + buff.toString());
			try
				{
				ICommandHandler cmdHandler = RunCommandHandler.getInstance();
				retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
				errBuf.append(cmdHandler.getNormalOut());
				String err = cmdHandler.getErrorOut();
				if (err != null && err.trim().length() > 0)
					{
					ServerLogger.log(Level.SEVERE, "Error " + retCode + ": " + cmdHandler.getErrorOut());
					}
				}
			catch (IOException e)
				{
				ServerLogger.debugThread(e);
				retCode = -1;
				}
			catch (InterruptedException e)
				{
				retCode = -1;
				}
			return retCode;
			}

		/**
		 * Base versions do nothing and report success.
		 */
		protected boolean removeAlwaysNewFilesFromSrc(String srcDir)
			{
			return true;
			}

		protected boolean restoreAlwaysNewFilesToSrc(String srcDir)
			{
			return true;
			}

		protected boolean updateSetAidIni(String srcDir, boolean isLowBandwidthOn)
			{
			return true;
			}

		/**
		 * Immediate subdirectories as canonical files; a folder that cannot be listed gives an
		 * empty list.
		 */
		private List<File> getSubDirs(File dir) throws IOException
			{
			File[] contents = dir.listFiles();
			List<File> result = new ArrayList<File> ();
			if (contents != null)
				{
				for (int i = 0; i < contents.length; i++)
					if (contents[i].isDirectory())
						result.add(contents[i].getCanonicalFile());
				}
			return result;
			}

		/**
		 * Cuts the canonical root off the front, e.g. root C:\a and folder C:\a\b\c give \b\c with
		 * the leading separator kept.
		 */
		private String getSubDirRelativeToRoot(File root, File subDir) throws IOException
			{
			String realRoot = root.getCanonicalPath();
			String realDir = subDir.getCanonicalPath();
			return realDir.substring(realRoot.length());
			}

		// process delta for top directory and subdirectory if supported
		protected int processDelta(DeltaContentRequest deltaContentReq, String deltaTempDir, StringBuffer errBuf)
			throws IOException
			{
			// The order is fixed: always-new files leave the source, the destination's setAid.ini
			// gets the low-bandwidth setting, the tool runs on the top folders, and the moved
			// files return before the result is judged.
			if(!removeAlwaysNewFilesFromSrc(getSrcDir(deltaContentReq)))
				{
				logger.log(Level.INFO, "Can't emoved new file from src folder. Exit!");
				return -1;
				}
			logger.log(Level.INFO, "Removed new file from src folder.");

			// for ProcessDelta, dstDir is default "full" folder
			updateSetAidIni(getDstDir(deltaContentReq), deltaContentReq.isLowBandwidthPackage());
			logger.log(Level.INFO, "updated setAni in dst folder.");

			logger.log(Level.INFO, "DeltaTask.processDelta check srcFolder: " + getSrcDir(deltaContentReq));
			checkFolderContent(new File(getSrcDir(deltaContentReq)));
			logger.log(Level.INFO, "DeltaTask.processDelta check dstFolder: " + getDstDir(deltaContentReq));
			checkFolderContent(new File(getDstDir(deltaContentReq)));

			// xdelta writes the .dax itself; mdef writes its output into deltaTempDir for later
			// zipping.
			int retCode = runDeltaTool(deltaContentReq, deltaTempDir, getSrcDir(deltaContentReq), getDstDir(deltaContentReq), errBuf);
			// Restoring before the result check brings the files back even when the tool failed.
			restoreAlwaysNewFilesToSrc(getSrcDir(deltaContentReq));
			logger.log(Level.INFO, "Restored new file to src folder.");
			// a non-zero return code still counts as success if the output reports it
			String line = errBuf.toString();
			// Success is exit code 0, or "Success!" anywhere in the tool's standard output.
			if (!(retCode == 0 || (line != null && line.indexOf("Success!") != -1)))
				{
				logger.log(Level.INFO, "DeltaTask.processDelta return: -1");
				return -1;
				}

			// symdelta processors for xdelta3 process all levels
			if (deltaContentReq.getMethod() == XDELTA_METHOD)
				{
				// symdelta handles nested folders in one run, so xdelta returns here with the
				// top-level code, which can be non-zero when "Success!" was printed.
				logger.log(Level.INFO, "DeltaTask.processDelta return for xdelta method: " + retCode);
				return retCode;
				}

			// process the sub-directories one by one
			logger.log(Level.INFO, "Top level processing of " + this.getClass().getSimpleName() + " returned successfully. Going through sub-directories.");
			// Depth-first walk over destination subfolders: each is diffed against the same
			// relative path under the source and writes to the same relative path under
			// deltaTempDir.
			File srcRoot = new File(getSrcDir(deltaContentReq)), dstRoot = new File(getDstDir(deltaContentReq));
			Stack<File> dirs = new Stack<File> ();
			dirs.addAll(getSubDirs(dstRoot));
			while (dirs.size() != 0)
				{
				File dir = dirs.pop();

				String subDir = getSubDirRelativeToRoot(dstRoot, dir);
				File srcDir = new File(srcRoot.getCanonicalPath() + "/" + subDir);
				// e.g. a destination subfolder \b\c writes to deltaTempDir/\b\c, which mkdirs
				// creates below.
				File deltaDir = new File(deltaTempDir + "/" + subDir);

				logger.log(Level.INFO,"DeltaTask:processDelta() - " + this.getClass().getSimpleName() + " is processing sub-director." + deltaDir.getAbsolutePath());

				if(!deltaDir.mkdirs())
					ServerLogger.log(Level.INFO, "fail to create the delta folder .");

				if(!srcDir.exists())
					{
					srcDir = new File(deltaDir.getCanonicalPath());
					}

				// Clearing errBuf keeps a "Success!" from an earlier run from passing this one.
				errBuf.delete(0, errBuf.length());
				retCode = runDeltaTool(deltaContentReq, deltaDir.getCanonicalPath(), srcDir.getCanonicalPath(), dir.getCanonicalPath(), errBuf);
				line = errBuf.toString();
				if (!(retCode == 0 || (line != null && line.indexOf("Success!") != -1)))
					return -1;

				// Children are pushed only after their parent succeeded; the first failure returns
				// -1.
				Iterator<File> i = getSubDirs(dir).iterator();
				while (i.hasNext())
					dirs.push(i.next());
				}

			logger.log(Level.INFO, "Finished processing of " + this.getClass().getSimpleName() + " request.");
			return 0;
			}

		/**
		 * Full pipeline: check parameters, choose the output name, copy both packages into temp
		 * under the lock, reset the temp folder, optionally add the latest content to the
		 * destination copy, run processDelta, then zip (non-xdelta) and sign on success. Temp
		 * folders are removed in finally, and a zero-byte .dax is left when nothing was produced.
		 */
		protected void generateDeltaContent(DeltaContentRequest deltaContentReq)
			throws ServerException, IOException
			{
			logger.log(Level.INFO, "DeltaTask.generateDeltaContent() start");

			// verifyParameterFiles returns true or throws, so an exception from it leaves this
			// method before any folder is touched.
			if(!verifyParameterFiles(deltaContentReq))
				{
				logger.log(Level.INFO, "verifyParameterFiles failed. Exit!");
				logger.log(Level.INFO, "DeltaTask.generateDeltaContent() finish 1");
				return;
				}
			logger.log(Level.INFO, "Passed verifyParameterFiles.");

			String deltaTempDir = getDeltaTempDir(deltaContentReq);
			logger.log(Level.INFO, "Delta temp folder: " + deltaTempDir);

			// The name is fixed before copying so xdelta writes straight to it and the mdef zip
			// lands on it.
			String deltaFileName = generateDeltaFileName(deltaContentReq);

			File diskTempFile = new File(deltaTempDir);
			File deltaFile = new File(deltaFileName);
			boolean deltaFileExists = false;

			// copy over latest definitions
			if(!deltaFileExists)
				{
				// The copies are made while holding the agent package directory mutex, the same
				// lock used for the content and signing steps.
				synchronized (getSynchronizationLockObject())
					{
					if(!copySrcDesDirs(deltaContentReq))
						{
						ServerLogger.log(Level.INFO, "generateDeltaContent>>> fail to copy the source and destination folders.");
						logger.log(Level.INFO, "DeltaTask.generateDeltaContent() finish 2");
						return;
						}
					}
				}

			// delete the temp folder first
			Utility.delete(diskTempFile);
			// ClientPackagesTemp/tmp is deleted and recreated empty so no earlier output mixes
			// into the new delta.
			if(!diskTempFile.exists() && !diskTempFile.mkdirs())
				ServerLogger.log(Level.INFO, "fail to create the temp delta folder .");

			try
				{
				int retCode = -1;
				String line = null;

				if(deltaFileExists && deltaFile.length() > 0)
					{
					retCode = 0;
					line = "Success!";
					logger.log(Level.INFO, "The Delta file already exists, skip to generate the delta file again. File Name: " + deltaFile.getName() + ". Exit!");
					}
				else
					{
					logger.log(Level.INFO, "------------------------------");
					logger.log(Level.INFO, "Start generate Delta Package.");
					logger.log(Level.INFO, "------------------------------");

					synchronized (getSynchronizationLockObject())
						{
						// add the latest content to the destination folder before generating the delta
						logger.log(Level.INFO, "Is request has include-content? " + deltaContentReq.getContentOption());
						// Content is unzipped into the destination temp copy, so it becomes part
						// of the destination side of the diff; a failure returns before the tool
						// runs and finally still cleans up.
						if (deltaContentReq.getContentOption())
							{
							if (!downloadLatestContent(getDstDir(deltaContentReq), deltaContentReq, 1))
								{
								logger.log(Level.SEVERE, "generateDeltaContent failed to retrieve the latest content " + deltaContentReq.toString());
								return;
								}
							}
						}

					logger.log(Level.INFO, "---------------------------------------------");
					logger.log(Level.INFO, "Start process delta by running xdelta tool");
					logger.log(Level.INFO, "---------------------------------------------");
					StringBuffer errBuf = new StringBuffer();
					retCode = processDelta(deltaContentReq, deltaTempDir, errBuf);
					line = errBuf.toString();
					logger.log(Level.INFO, "generateDeltaContent line: {" + line + "}");
					}

				synchronized (getSynchronizationLockObject())
					{
					// Same success rule as processDelta: a non-zero code passes if "Success!" is
					// in the output.
					if(retCode != 0 && (line == null || line.indexOf("Success!") == -1))
						{
						logger.log(Level.INFO, "Delta generation failed.");
						logger.log(Level.SEVERE, "generateDeltaContent FAILED " + deltaContentReq.toString());
						logger.log(Level.SEVERE, "CODE " + retCode + ":" + line);

						deleteTempDirs();
						logger.log(Level.INFO, "Deleting deltaTempDir:" + deltaTempDir);
						}
					else
						{
						logger.log(Level.INFO, "Delta generation succeed. deltaMethod: " + deltaContentReq.getMethod());

						 // xdelta already wrote the .dax; other methods zip deltaTempDir into
						 // <name>_tmp and rename it over the final name.
						 if (deltaContentReq.getMethod() != XDELTA_METHOD)
						 	{
							File deltaTempFile = new File(deltaFileName + "_tmp");
							ZipUtil.zipData(-1, deltaTempDir, deltaFileName + "_tmp");
							Utility.delete(deltaFile);
							if(!deltaTempFile.renameTo(deltaFile))
								ServerLogger.log(Level.INFO, "fail to rename the temp delta file .");
						 	}

						// sign the delta file
						CertUtil signer = new CertUtil();
						// The signature is written beside the file as <name>.sig.
						signer.signData(deltaFile.getAbsolutePath(), deltaFile.getAbsolutePath() + ".sig", "");

						ServerLogger.log(Level.INFO, "Delta file has been signed successfully.");

						deleteTempDirs();
						logger.log(Level.INFO, "generateDeltaContent Success!" + deltaContentReq.toString());
						}
					}
				}
			catch(ZipException ze)
				{
				logger.log(Level.SEVERE, "generate delta exception: " + ze.toString() + " - deltaTempDir: " + deltaTempDir);
				}
			catch(Exception ex)
				{
				logger.log(Level.SEVERE, "generate delta exception: " + ex.toString());
				}
			finally
				{
				deleteTempDirs();

				try
					{
					// Leaves a zero-byte .dax when nothing was produced, e.g. after a tool failure
					// or a failed content download.
					if(!deltaFile.exists() && deltaFile.createNewFile())
						logger.log(Level.INFO, deltaFile.getCanonicalPath()+" doesn't exist, creating 0 byte file.");
					}
				catch (IOException ie)
					{
					ie.printStackTrace();
					}
				}

			logger.log(Level.INFO, "DeltaTask.generateDeltaContent() finish");
			}

		/**
		 * Entry point from the outer class; a null request or one failing isOk is only logged.
		 */
		public void check(DeltaContentRequest ds)
		  throws Exception
			{
			logger.log(Level.INFO, "Start DeltaTask check().");

			if(ds != null && ds.isOk())
				{
				generateDeltaContent(ds);
				}
			else
				{
				logger.log(Level.INFO, "The delta content request is not ok(). Exit.");
				}
			}

	    /** Copy the latest content from mirror table to the package folder.
	     * @param exportPath Folder the content is copied to
	     * @param src        The source client package's info
	     * @param dst        The destination client package's info
	     * @return true if succeed , else false
	     */
		private boolean copyLatestContent(String exportPath, ClientPackageInfo src, ClientPackageInfo dst)
			{
			logger.log(Level.INFO, "------------------------------------");
			logger.log(Level.INFO, "DeltaTask.copyLatestContent() start.");
			logger.log(Level.INFO, "exportPath: " + exportPath);
			checkFolderContent(new File(exportPath));
			logger.log(Level.INFO, "------------------------------------");

			// Flow: build the content list, resolve ids, load the blobs into content/daxtemp, zip
			// them into Content.zip in the latest package zip folder, copy that into exportPath
			// and unzip it there. When no zip names result, listed zips are copied from the
			// destination package's full folder instead.
			boolean succeeded = true;

			// Holds the raw content zips and Contents.info; emptied in finally.
			String tempPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator +
				"Inetpub" + File.separator + "content" +
		        File.separator + contentTemp;
			logger.log(Level.INFO, "content temp folder name: " + tempPath);


			File dirFolder = new File(LuServerUtility.getLatestPackageZipFolder());
			logger.log(Level.INFO, "latestPackageZipFolder name: " + dirFolder.getPath());
		    if (!dirFolder.exists())
		    	{
		    	if (!dirFolder.mkdirs())
		    		{
		    		logger.log(Level.INFO, "Fail to create folder: " + dirFolder.getPath() + ". Exit!");
		    		}
		      	}
		    else
		    	{
		    	// An existing folder is emptied so the new Content.zip is built on its own.
		    	Utility.emptyDir(dirFolder.getAbsolutePath(), false);
		    	logger.log(Level.INFO, "Empty the folder: " + dirFolder.getPath());
		    	}

			String strNewZipFileName = dirFolder + File.separator + "Content.zip";
			String destFile = exportPath + File.separator + "Content.zip";

			logger.log(Level.INFO, "New content filename will be: " + strNewZipFileName);
			logger.log(Level.INFO, "DST content filename will be: " + destFile);

			// Parsed outside the try, so a non-numeric type throws into downloadLatestContent's
			// catch.
			int packageType = Integer.parseInt(dst.getType());
			logger.log(Level.INFO, "Package type (sav/snac): " + packageType);

			// We don't add content for SNAC packages
			if (packageType == PackageUtil.TYPE_SEA)
				{
				ServerLogger.log(Level.SEVERE, "Deltatask>> copyLatestContent: No content needed for SNAC.");

				logger.log(Level.INFO, "------------------------------------");
				logger.log(Level.INFO, "DeltaTask.copyLatestContent() finish1. It's a SNAC package.");
				logger.log(Level.INFO, "------------------------------------");
				return true;
				}

			try
				{
				String version = dst.getContentVersion();
				logger.log(Level.INFO, "Content version in DST packageInfo: " + version);

				// Lookup bounds come from the source and destination content versions.
				Hashtable<String, String> clientMonikerList = getContentListFromMatrix(src, dst);
				Map<String, String> allIds = getAllBinaryFileIds(clientMonikerList);
				// null means the content list was empty, which counts as failure here.
				if (allIds != null)
					{
					logger.log(Level.INFO, "Load content to temp folder: " + tempPath);

					File tempDir = new File(tempPath);
					if(!tempDir.exists() && !tempDir.mkdirs())
						ServerLogger.log(Level.INFO, "fail to create the folder: " + tempPath);

					// load all contents to temp folder from database
					loadAllContents(allIds, tempPath, version, dst.getReduced(), dst.isDarkNetwork());

					logger.log(Level.INFO, "check folder content: " + tempPath);
					checkFolderContent(new File(tempPath));

					// zip up contents into the new content zip file
					boolean contentZipped = LuServerUtility.zipUpAllContents(tempPath, strNewZipFileName);
					logger.log(Level.INFO, "zip up all contents to: " + strNewZipFileName);
					logger.log(Level.INFO, "zip up returns: " + contentZipped);
					if (contentZipped)
						{
						boolean hasLatestContent = false;

						// Names come from the keys of allIds, so an empty id map leads to the
						// full-folder fallback below.
						luCategoryList = getAllCategoryNames(allIds, version, dst.getReduced(), dst.isDarkNetwork());
						if ((luCategoryList != null) && (luCategoryList.size() > 0))
							{
							logger.log(Level.INFO, "DeltaTask >> copyLatestContent: retrieved latest contents ->" + luCategoryList.toString());
							hasLatestContent = true;

							// copy whole zipped file to [to] directory first, then unzip them to full folder
							logger.log(Level.INFO, "copyFile from -> to: " + strNewZipFileName + " -> " + destFile);
							// The zip is copied into exportPath and expanded there; unzipContents
							// deletes the copy, and finally deletes it again by name.
							Utility.copyFile(strNewZipFileName, destFile);
							unzipContents(destFile, exportPath, luCategoryList);
							}

						logger.log(Level.INFO, "got content from DB: " + hasLatestContent);

						if(!hasLatestContent)
							{
							// The fallback reads the destination package's own full folder under
							// ClientPackages.
							String fullDstPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator +
								"Inetpub" + File.separator + "ClientPackages" + File.separator + dst.getChecksum() + File.separator + "full";

							logger.log(Level.INFO, "DeltaTask>> copyLatestContent: Cannot retrive the latest contents from DB, so copy the contents from full folder: -> " + fullDstPath);

							ArrayList<String> contentZipList = new ArrayList<String>();
							for (String contentName : clientMonikerList.keySet())
								{
								logger.log(Level.INFO, "copy content: " + contentName + "Defs.zip");
								// Fallback names are the map keys plus "Defs.zip" without the
								// category mapping, e.g. key V15 gives V15Defs.zip.
								contentZipList.add(contentName + "Defs.zip");
								}

							String[] luContentsZipList = new String[contentZipList.size()];
							luContentsZipList = contentZipList.toArray(luContentsZipList);

							// Only the zips in restoreContentZipsFromFullFolder's fixed list are
							// copied, and only when missing from exportPath.
							boolean result = restoreContentZipsFromFullFolder(fullDstPath, exportPath, luContentsZipList);
							if(!result)
								{
								logger.log(Level.INFO, "DeltaTask>> copyLatestContent: Cannot copy the LU contents from full folder!");
								succeeded = false;
								}
							}
						} // contentZipped
					else
						{
						succeeded = false;
						Utility.deleteFile(destFile);
						}
					} // allIds
				else
					{
					succeeded = false;
					}
				}
			catch(Exception ex)
				{
				logger.log(Level.INFO, "DeltaTask>> addPackageContent: Fail to retrieve latest contents.");

				ServerLogger.log(ex);
				succeeded = false;
				}
			finally
				{
				// delete unnecessary files
				Utility.deleteFile(destFile);
				Utility.emptyDir(tempPath, true);
				Utility.emptyDir(dirFolder.getAbsolutePath(), false);
				Utility.deleteFileAnyCaseFromFolder("Contents.info", exportPath);
				}

			logger.log(Level.INFO, "------------------------------------");
			logger.log(Level.INFO, "DeltaTask.copyLatestContent() finish. succeed? " + succeeded);
			logger.log(Level.INFO, "------------------------------------");

			return succeeded;
			}

		/**
		 * Deletes each listed zip name from exportFullPath in any letter case, then expands
		 * tempFile there and deletes it; an empty or missing zip is skipped, since length is 0 for
		 * a missing file.
		 */
		private void unzipContents(String tempFile, String exportFullPath, List<Object> clist)
			{
			logger.log(Level.INFO, "DeltaTask.unzipContents zip file: " + tempFile);
			logger.log(Level.INFO, "DeltaTask.unzipContents to: " + exportFullPath);

			logger.log(Level.INFO, "check folder content before unzip: " + exportFullPath);
			checkFolderContent(new File(exportFullPath));

			if ((clist != null) && (clist.size() > 0))
				{
				for (int i = 0; i < clist.size(); i++)
					{
					String zipName = clist.get(i).toString();
					// remove the existing copy of the zip file before unzipping
					logger.log(Level.INFO, "remove dup file from [to]: " + zipName);
					// Deleting first means the unzip writes fresh files rather than meeting older
					// copies with different letter case.
					Utility.deleteFileAnyCaseFromFolder(zipName, exportFullPath);
					}
				}

			File zipFile = new File(tempFile);
			// new File never yields null, so only the length test decides.
			if(zipFile != null && zipFile.length() > 0)
				{
				try
					{
					logger.log(Level.INFO, "do real job of unzip.");

					ZipUtil.unzipFile(zipFile, exportFullPath);
					}
				catch (IOException ex)
					{
					ex.printStackTrace();
					}

				if(zipFile.exists())
					{
					if (zipFile.delete() == false)
						{
						ServerLogger.debugThreadWarning("Fail to delete " + zipFile.getAbsolutePath());
						}
					}
				}

			logger.log(Level.INFO, "check folder content after unzip: " + exportFullPath);
			checkFolderContent(new File(exportFullPath));
			}

		/**
		 * Applies the same category-to-zip mapping as getContentNameForCategory to every key of
		 * allIds; a change to one mapping must be repeated in the other, or unzipContents will
		 * clear names that differ from the loaded files.
		 */
		private List<Object> getAllCategoryNames(Map<String, String> allIds, String version, boolean reduced,boolean darkNetwork)
			{
			logger.log(Level.INFO, "------------------------------------");
			logger.log(Level.INFO, "DeltaTask.getAllCategoryNames() start.");
			logger.log(Level.INFO, "version: " + version);
			logger.log(Level.INFO, "reduced: " + reduced);
			logger.log(Level.INFO, "darkNetwork: " + darkNetwork);
			logger.log(Level.INFO, "------------------------------------");

			List<Object> nameList = new ArrayList<Object>();

			if (allIds != null && allIds.size() > 0)
				{
				List<String> idList = new ArrayList<String>(allIds.keySet());
				if (idList != null && idList.size() > 0)
					{
					for (int i = 0; i < allIds.size(); i++)
						{
						String category = idList.get(i).toString();
						String binId = allIds.get(category).toString();
						String zipName = category;

						logger.log(Level.INFO, "category - bidId: " + category + " - [" + binId + "]");

						// Each id with a value adds one name, e.g. key PTS adds BashDefs.zip.
						if(binId != null)
							{
							// same mapping as getContentNameForCategory
							if (category.equalsIgnoreCase("IPS"))
								{
								// IDS for 12.1 or later
								if (Utility.compareVersion(version, "12.1.0.0") >= 0)
			            			{
									zipName = "IDS";
			            			}
								else
									{
									zipName = "IPS";
									}
								}
							else if (category.equalsIgnoreCase("AV_DEFS"))
								{
								boolean wantReduced = LuServerUtility.wantReducedBasedOnClientVersionComparision(version, reduced, darkNetwork);

								if (Utility.compareVersion(version, "12.2.0.0") >= 0)
			            			{
									if (wantReduced)
										{
										zipName = V3_DEFS;
										}
									else
										{
										zipName = V15_DEFS;
										}
			            			}
								else if(wantReduced)
									{
									zipName = "RV";
									}
								else
									{
									zipName = "V";
									}
								}
							else if (category.equalsIgnoreCase("SMRDefs"))
								{
								zipName = "SMR";
								}
							else if(category.equalsIgnoreCase("PTS"))
								{
								zipName = "Bash";
								}
							else if(category.equalsIgnoreCase("IRON"))
								{
								zipName = "Iron";
								}
							else if(category.equalsIgnoreCase("EDR"))
								{
								zipName = "EDR";
								}
							else if(category.equalsIgnoreCase("STIC"))
								{
								zipName = "STIC";
								}
							else if(category.equalsIgnoreCase("NTR"))
								{
								zipName = "NTR";
								}
							else if(category.equalsIgnoreCase("AC"))
								{
								zipName = "AC";
								}

							String zipFile = zipName + "Defs.zip";
							logger.log(Level.INFO, "zipFile for category: " + zipFile);
							nameList.add(zipFile);
	            			}
						}
					}
				}

			logger.log(Level.INFO, "------------------------------------");
			logger.log(Level.INFO, "DeltaTask.getAllCategoryNames() finish.");
			logger.log(Level.INFO, "------------------------------------");

			return nameList;
			}

		/**
		 * Copies from srcPatch only those names in the fixed list that are missing from destPatch;
		 * other names are never copied. Returns false when the full folder is missing and stops at
		 * the first failed copy.
		 */
		private boolean restoreContentZipsFromFullFolder(String srcPatch,String destPatch, String[] luContentsZipList)
			{
			boolean result = true;

			File fullFolder = new File(srcPatch);
			if(fullFolder.exists() && fullFolder.isDirectory())
				{
				File zipFile = null;
				for(String contentZipFileName:luContentsZipList)
					{
					//if content file doesn't exist in temp fold then it must not have been retrieved from database
					//for example BashDefs,IDSDefs,SMRDefs return nothing when the agent version is an old one
					zipFile = new File(destPatch + File.separator + contentZipFileName);
					// Zips not in this list are not restored, even when missing.
					if(!zipFile.exists() && (contentZipFileName.equalsIgnoreCase("BashDefs.zip")
						                        ||contentZipFileName.equalsIgnoreCase("IDSDefs.zip")
						                        ||contentZipFileName.equalsIgnoreCase("SMRDefs.zip")
												||contentZipFileName.equalsIgnoreCase("EDRDefs.zip")
												||contentZipFileName.equalsIgnoreCase("STICDefs.zip")
							                    ||contentZipFileName.equalsIgnoreCase("NTRDefs.zip")
												||contentZipFileName.equalsIgnoreCase("SEFDefs.zip")))
						{
						result = Utility.copyFile(srcPatch + File.separator + contentZipFileName, destPatch + File.separator + contentZipFileName);
						if(!result)
							return false;
						}
					}
				}
			else
				{
				result = false;
				}

			return result;
			}

	    /**
	     * Reads setAid.ini of both packages' full folders, sets the destination's dark network and
	     * low-bandwidth flags from the request and loads the latest content into exportPath; any
	     * failure returns false.
	     */
	    public boolean downloadLatestContent(String exportPath, DeltaContentRequest deltaContentReq, int option)
	    	{
			logger.log(Level.INFO, "----------------------");
			logger.log(Level.INFO, "DownloadLatestContent start");
			logger.log(Level.INFO, "Export path: " + exportPath);
			logger.log(Level.INFO, "----------------------");

			boolean succeeded = true;

			String srcDir = deltaContentReq.getSrcSeqNo();
			String dstDir = deltaContentReq.getDstSeqNo();
			try
				{
				String fullSrcPath = ScmProperties.getServerHome() + File.separator + ".."
					+ File.separator + "Inetpub" + File.separator + "ClientPackages" + File.separator + srcDir + File.separator + "full";
				String fullDstPath = ScmProperties.getServerHome() + File.separator + ".."
					+ File.separator + "Inetpub" + File.separator + "ClientPackages" + File.separator + dstDir + File.separator + "full";

				logger.log(Level.INFO, "fullSrcPath: " + fullSrcPath);
				logger.log(Level.INFO, "fullDstPath: " + fullDstPath);

				// null comes back when a full folder is missing or its setAid.ini lacks a required
				// key.
				ClientPackageInfo srcInfo = getPackagesInfo(fullSrcPath);
				ClientPackageInfo dstInfo = getPackagesInfo(fullDstPath);
				if (srcInfo == null || dstInfo == null)
					{
					logger.log(Level.INFO, "No SRC or DST package info. Exit!");
					return false;
					}

				// apply the request's network flags to the destination package info
				logger.log(Level.INFO, "update DST packageInfo(dark network): " + deltaContentReq.getDstIsDarkNetworkClient());
				logger.log(Level.INFO, "update DST packageInfo(low balance): " + deltaContentReq.isLowBandwidthPackage());

				// Only the destination's network flags change; its reduced flag stays as read from
				// setAid.ini.
				dstInfo.setDarkNetwork(deltaContentReq.getDstIsDarkNetworkClient());
				dstInfo.setLowBandwidth(deltaContentReq.isLowBandwidthPackage());

				if (!copyLatestContent(exportPath,srcInfo, dstInfo))
					{
					logger.log(Level.INFO, "DeltaTask>> downloadLatestContent: Fail to retrieve latest contents. Exit!");
					succeeded = false;
					}
				}
			catch(Exception ex)
				{
	            // Any exception, including a non-numeric package type, ends as false.
	            logger.log(Level.INFO, "DeltaTask>> downloadLatestContent: Fail to retrieve latest contents. Exit!");

	            succeeded = false;
				}

			logger.log(Level.INFO, "----------------------");
			logger.log(Level.INFO, "DownloadLatestContent finish: succeed? " + succeeded);
			logger.log(Level.INFO, "----------------------");

			return succeeded;
	    	}


		/**
		 * Returns null for a missing folder, the result of loadIni for the first setAid.ini found
		 * case-insensitively, or an empty ClientPackageInfo when the folder has none.
		 */
		private ClientPackageInfo getPackagesInfo(String packageDir)
            {
            logger.log(Level.INFO, "getPackagesInfo() start: " + packageDir);

            ClientPackageInfo pkgInfo = new ClientPackageInfo();
            File pkgDir = new File(packageDir);
            if (!pkgDir.exists())
            	{
            	logger.log(Level.INFO, "The package doesn't exist on FS. Exit!");
            	return null;
            	}

            File[] files = pkgDir.listFiles();
            if (files != null && files.length > 0)
            	{
	    	    for (int i = 0; i < files.length; i++)
	        	    {
	        	    // Find setAid file and read lines
	        	    if (files[i].getName().equalsIgnoreCase("setAid.ini"))
	        	    	{
	        	    	// The first case-insensitive match wins and the loop stops.
	        	    	logger.log(Level.INFO, "Found file setAid.ini");

		                // Load setAid.ini
	    	        	pkgInfo = loadIni(files[i]);
	    	        	break;
	        	    	}
	        	    }
            	}

            printClientPackageInfo(pkgInfo);

            logger.log(Level.INFO, "getPackagesInfo() finish");

            return pkgInfo;
            }

	    /**
	     * Parses setAid.ini as Java properties, so section header lines load as keys with empty
	     * values and other keys are read whatever their section. PackageChecksum, PlatformType,
	     * AppType, ClientVersion and ClientMoniker are required; any missing one returns null.
	     */
	    public ClientPackageInfo loadIni(File iniFile)
	        {
	    	logger.log(Level.INFO, "loadIni (setAid.ini) start");

	        Properties props = new Properties();

	        try (InputStream io = new BufferedInputStream(new FileInputStream(iniFile)))
	            {
	            // Any read error is logged and returns null.
	            props.load(io);
	            }
	        catch (Exception ex)
	        	{
	        	logger.log(Level.INFO, "DeltaTask>> loadIni: Error-> Failed to read " + iniFile.getName());

	            ex.printStackTrace();
	            return null;
	        	}

	        logger.log(Level.INFO, "----------- properties in setAid -----------------");
	        Enumeration<?> enums = props.propertyNames();
	        while ( enums.hasMoreElements() )
	        	{
	        	String key = (String) enums.nextElement();
	        	logger.log(Level.INFO, key + ": " + props.getProperty(key));
	        	}
	        logger.log(Level.INFO, "--------------------------------------------------");

	        // Validate package checksum
	        String checksum =props.getProperty("PackageChecksum");
	        // Checks run in a fixed order, so the log names only the first missing key.
	        if (checksum == null)
	        	{
	        	logger.log(Level.INFO, "No property: PackageChecksum. Exit!");
	            return null;
	        	}

	        // Validate package platformType
	        String platform= props.getProperty("PlatformType");
	        if (platform == null)
	        	{
	        	logger.log(Level.INFO, "No property: PlatformType. Exit!");
	            return null;
	        	}

	        // Validate package type (sav/snac)
	        String type= props.getProperty("AppType");
	        if (type == null)
	        	{
	        	logger.log(Level.INFO, "No property: AppType. Exit!");
	            return null;
	        	}

	        // Validate package version
	        String version= props.getProperty("ClientVersion");
	        if (version == null)
	        	{
	            logger.log(Level.INFO, "No property: ClientVersion. Exit!");
	            return null;
	        	}

	        // The first DisplayName word with four dot-separated parts replaces ClientVersion
	        // after stripBuildNumber, e.g. the word 14.3.1234.5678 in "Client 14.3.1234.5678".
	        String displayName = props.getProperty("DisplayName");
			if (displayName != null) {
				String[] nameParts = displayName.split(" ");
				for (String name : nameParts) {
					// a full version number has four dot-separated segments
					int versionSegments = name.split("\\.").length;
					// A word such as 14.3.1 has three parts and is skipped.
					if (versionSegments == 4) {
						version = Utility.stripBuildNumber(name);
						logger.log(Level.INFO, "loadIni(DisplayName): 12.1 RU5 or later, use version: " + version);
						break;
					}
				}
			}

	        // Validate moniker
	        String moniker = props.getProperty("ClientMoniker");
	        if (moniker == null)
	        	{
	        	logger.log(Level.INFO, "No property: ClientMoniker. Exit!");
	            return null;
	        	}

	        String reducedString = props.getProperty("ReducedSize");
	        boolean reduced = false;
	        if (reducedString == null)
	        	{
	        	logger.log(Level.INFO, "No property: ReducedSize.");
	            //reduced is false by default
	        	}
	        else
	        	{
	        	// Only the exact lowercase "true" sets reduced; "True" leaves it false.
	        	if(reducedString.equals("true"))
	            	reduced = true;
	        	}

	        /*
	         * Get the darknetwork client flag
	         */
	        String darkNetworkString = props.getProperty("DarkNetwork");
	        boolean darkNetwork = false;
	        if (darkNetworkString == null)
	        	{
	        	logger.log(Level.INFO, "No property: DarkNetwork.");
	            //darkNetwork is false by default
	        	}
	        else
	        	{
	        	// Same exact-match rule as ReducedSize.
	        	if(darkNetworkString.equals("true"))
	        		{
	        		darkNetwork = true;
	        		}
	        	else
	        		{
	        		darkNetwork = false;
	        		}
	        	}

	        // Low bandwidth is not read from the file; downloadLatestContent sets it from the
	        // request.
	        ClientPackageInfo pkgInfo = new ClientPackageInfo();
	        pkgInfo.setChecksum(checksum);
	        pkgInfo.setPlatformType(platform);
	        pkgInfo.setClientVersion(version);
	        pkgInfo.setType(type);
	        pkgInfo.setClientMoniker(moniker);
	        pkgInfo.setReduced(reduced);
	        pkgInfo.setDarkNetwork(darkNetwork);

			logger.log(Level.INFO,
					"loadIni (setAid.ini) finish");

	        return pkgInfo;
	        }

		/**
		 * Logs every field, including the derived content version and the low-bandwidth flag that
		 * loadIni leaves at its default.
		 */
		private void printClientPackageInfo(ClientPackageInfo pkgInfo)
	    	{
	    	logger.log(Level.INFO,
					"-------- Print packageInfo object start ---------");
	    	logger.log(Level.INFO,
					"packageInfo.checksum: " + pkgInfo.getChecksum());
	    	logger.log(Level.INFO,
					"packageInfo.platform: " + pkgInfo.getPlatformType());
	    	logger.log(Level.INFO,
					"packageInfo.version: " + pkgInfo.getClientVersion());
	    	logger.log(Level.INFO,
					"packageInfo.type: " + pkgInfo.getType());
			logger.log(Level.INFO,
					"packageInfo.moniker: " + pkgInfo.getClientMoniker());
			logger.log(Level.INFO,
					"packageInfo.contentVersion: " + pkgInfo.getContentVersion());
			logger.log(Level.INFO,
					"packageInfo.reduced: " + pkgInfo.getReduced());
			logger.log(Level.INFO,
					"packageInfo.darkNetwork: " + pkgInfo.isDarkNetwork());
	    	logger.log(Level.INFO,
					"packageInfo.isLowBalance: " + pkgInfo.isLowBandwidth());
	    	logger.log(Level.INFO,
					"-----------Print packageInfo object end ---------");
	    	}

	    /**
	     * Enable logging for symdelta.exe and children, i.e. xdelta3.exe.
	     */
	    private void enableSymdeltaDebugLogging(List<String> cmdList)
	    	{
	    	if (cmdList == null)
	    		{
	    		throw new IllegalArgumentException("cmdList argument is null");
	    		}

	    	// Adds eight arguments only at INFO or finer: "-logLevel 4", a per-thread log path
	    	// under catalina.home/logs, and size and rotation limits from ScmProperties; at
	    	// coarser levels the list stays empty.
	    	if (ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue())
				{
				cmdList.add("-logLevel");
				cmdList.add("4");
				cmdList.add("-logPath");
				// With the thread name set in main this becomes
				// logs/SymDelta_PackageDeltaGenerationChecker.log, quoted.
				cmdList.add(DBL_QUOTE + logFolderPath + File.separator + "SymDelta_" + Thread.currentThread().getName() + ".log" + DBL_QUOTE);
				cmdList.add("-logFileSize");
				cmdList.add(SYMDELTA_LOGFILE_SIZE);
				cmdList.add("-logFileRotationCount");
				cmdList.add(SYMDELTA_LOGFILE_ROTATION_COUNT);
				}
			}

	    /**
	     * Enable logging for symdelta.exe and children, i.e. xdelta3.exe.
	     */
	    private void enableSymdeltaDebugLogging(String[] cmdArray, int index)
	    	{
	    	if (cmdArray == null || index < 0)
	    		{
	    		throw new IllegalArgumentException("cmd is null, or index is negative");
	    		}

			// The arguments are built in a list, checked to fit from index on, then written in
			// place; e.g. index 16 in a 24-slot array fills slots 16 to 23.
			List<String> dbgArgs = new ArrayList<String> ();
			enableSymdeltaDebugLogging(dbgArgs);
			// At coarser log levels the list is empty, so this check passes and nothing is
			// written.
			if (cmdArray.length < index+dbgArgs.size())
				{
				throw new IllegalArgumentException("cmd array is not big enough "
					+ "to store Symdelta debug log arguments");
				}

			for (String argument : dbgArgs)
				cmdArray[index++] = argument;
	    	return;
	    	}

	    /**
	     * Whole days between two millisecond instants in UTC, truncated toward zero; e.g. 36 hours
	     * gives 1, and an end before the start gives a negative count.
	     */
	    protected int calculateDiffInDays(long startDateInMillis, long endDateInMillis)
	    	{
			Calendar startCal = Calendar.getInstance();
			startCal.setTimeInMillis(startDateInMillis);
			ZonedDateTime startzdt = ZonedDateTime.ofInstant(startCal.toInstant(), ZoneOffset.UTC);

			Calendar endCal = Calendar.getInstance();
			endCal.setTimeInMillis(endDateInMillis);
			ZonedDateTime endzdt = ZonedDateTime.ofInstant(endCal.toInstant(), ZoneOffset.UTC);

			// DAYS.between counts only complete days, comparing time of day as well as date.
			long dayDiff = ChronoUnit.DAYS.between(startzdt, endzdt);
			return Long.valueOf(dayDiff).intValue();
	    	}
		}
	}
