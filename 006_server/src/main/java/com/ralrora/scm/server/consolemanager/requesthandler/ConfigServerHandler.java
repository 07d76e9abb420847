/*
 * Serves maintenance requests from the local console, chosen by the request's "action": thread
 * statistics, scheduler and task control, log table rotation, intake of downloaded LiveUpdate
 * content, and publishing of LU inventory files. Intake classifies the server moniker by its
 * catalog category, then either patches a stored MSI package or stores zipped content with an
 * optional catalog or HI-template import. The save step commits the ConfigManager transaction
 * itself, and processLUContent rolls back whatever is left. Publishing skips unchanged output
 * using the static startingUSN and latestLuDownloadContentTime, after first reconciling
 * CLIENT_UPDATE registrations with stored packages. The static serverMonikerToLuRegMap supplies
 * display names for log messages and is reloaded after catalog writes.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.rpc.ProcStat;
import com.ralrora.scm.common.configobject.rpc.ThreadInfo;
import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuCategoryName;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.GenerateLocalLUCC;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.AgentLogCollector;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.task.ThreatCatTask;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LuLocalizedStringUtility;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * All state beyond locals lives in static fields, so every instance of this handler shares the
 * publish markers and the moniker-to-registration map.
 */
public class ConfigServerHandler implements Handler {
	/**
	 * GUIPARMS parameter names that updateReportingVersion writes when content arrives for the
	 * definition or signature client monikers configured in saveLUContent.
	 */
	private static final String PARAM_AVDEFS = "latest_av_defs";
	private static final String PARAM_IPSSIGS = "latest_ips_sigs";
	/**
	 * Category codes that findLuCategoryTypeAndRegistration stores under KEY_TYPE;
	 * LU_NORMAL_CONTENT is the default when the moniker is in no category or in a category with
	 * any other name.
	 */
	private static final int LU_NORMAL_CONTENT = 0;
	private static final int LU_CONTENT_CATEGORY = 1;
	private static final int LU_PACKAGE_CONTENT = 2;
	private static final int LU_PACKAGE_HI = 3;
	/**
	 * Keys of the map returned by findLuCategoryTypeAndRegistration; KEY_REGISTRATION is absent
	 * when no registration matched, so map.get returns null for it.
	 */
	private static final String KEY_TYPE = "Type";
	private static final String KEY_REGISTRATION = "Registration";
	/**
	 * Action codes for processCatalogMonikerList: 1 only collects monikers into the list, while 2
	 * and 3 set the suspended flag on matching registrations and then write the catalog to the
	 * database.
	 */
	private static final int ACTION_GET_MONIKER_LIST = 1;
	private static final int ACTION_SUSPEND_MONIKER_LIST = 2;
	private static final int ACTION_UNSUSPEND_MONIKER_LIST = 3;
	/**
	 * Patch file copied from the LU package folder into the temp folder and applied by msiexec
	 * with /p.
	 */
	private static final String PATCH_MSP = "patch.msp";
	/**
	 * When true, the next publishLuInventory writes LuConfig.xml even if the site is unchanged,
	 * and without the CLIENT_UPDATE category; that run then clears the flag instead of advancing
	 * startingUSN.
	 */
	public static boolean publishLuConfigWithoutClientUpdate = false;
	/**
	 * USN of BASE_METADATA_COLLECTION at the last publish; 0 means nothing was published yet, so
	 * the changed-ID set stays null and every inventory file is written.
	 */
	private static long startingUSN = 0;
	/**
	 * Newest timestamp from Util.getLastestT of the downloaded-content array last written;
	 * starting at -1 makes the first array found newer and therefore written.
	 */
	private static long latestLuDownloadContentTime = -1;
	/**
	 * Localized message patterns; every key used here is prefixed "ConfigServerHandler.".
	 */
	private static MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
	
	/*
	 * stores serverMoniker to luRegistration mapping. Used for finding
	 * localized display names. It is reloaded from the database right after
	 * the LuSesmContentCatalog has been updated there.
	 */
	private static Map serverMonikerToLuRegMap = LuServerUtility
			.getServerMonikertoRegMap();

	/**
	 * Dispatches on "action". A failing branch sets its own ResponseCode and returns; every other
	 * path, including an unknown action, falls through to the logLevel step and ResponseCode "0".
	 * A rejected remote request returns before any ResponseCode is set.
	 */
	public void handleRequest(RequestData requestData,
			ConsoleSession consoleSession, Document responseDocument) {
		// Only accept requests from localhost
		if (!"127.0.0.1".equals(requestData.getRemoteIP())) {
			return;
		}
		// Assumes the caller already placed a Response element in the document; the first one
		// found receives the result attributes.
		Element responseElem = (Element) responseDocument
				.getElementsByTagName("Response").item(0);
		String action = (String)requestData.get("action");
		
		// Builds one child of Content per thread, named after the thread, with its counters and
		// its three timestamps formatted as "yyyy-MM-dd HH:mm:ss".
		if ("ProcStat".equals(action)) {
			ProcStat ps = TaskMonitor.getProcStat();
			Element contentElem = responseDocument.createElement("Content");
			for (int i = 0; i < ps.getThreadInfoCount(); i++) {
				ThreadInfo ti = ps.getThreadInfo(i);
				Element threadElem = responseDocument.createElement(ti
						.getName());
				threadElem.setAttribute("Number", "" + ti.getNumber());
				threadElem.setAttribute("Status", "" + ti.getStatus());
				threadElem
						.setAttribute("CreationTime", ""
								+ Utility.getDateTimeString(ti
										.getCreationTime().longValue(),
										"yyyy-MM-dd HH:mm:ss", null));
				threadElem
						.setAttribute("LastStartTime", ""
								+ Utility
										.getDateTimeString(ti
												.getLastStartTime().longValue(),
												"yyyy-MM-dd HH:mm:ss", null));
				threadElem
						.setAttribute("LastEndTime", ""
								+ Utility.getDateTimeString(ti.getLastEndTime()
										.longValue(), "yyyy-MM-dd HH:mm:ss",
										null));
				threadElem.setAttribute("MaxElapsTime", ""
						+ ti.getMaxElapsTime());
				threadElem.setAttribute("LastElapsTime", ""
						+ ti.getLastElapsTime());
				threadElem.setAttribute("TotalElapsTime", ""
						+ ti.getTotalElapsTime());
				threadElem.setAttribute("MinInterval", "" + ti.getMinInterval());
				threadElem.setAttribute("TotalInterval", ""
						+ ti.getTotalInterval());
				threadElem.setAttribute("ErrorsCount", "" + ti.getErrorCount());
				threadElem.setAttribute("LastError", ti.getLastError());
				contentElem.appendChild(threadElem);
			}
			responseElem.appendChild(contentElem);
		} else if ("StopScheduler".equals(action)) {
			TaskScheduler.stopSchedule();
		} else if ("StartScheduler".equals(action)) {
			// Stopping before starting turns the action into a restart when the scheduler is
			// already running.
			TaskScheduler.stopSchedule();
			TaskScheduler.startSchedule();
		} else if ("StopTask".equals(action)) {
			String taskName = (String)requestData.get("task");
			TaskScheduler.stopTask(taskName);
		} else if ("StartTask".equals(action)) {
			String taskName = (String)requestData.get("task");
			// Same stop-then-start order as StartScheduler, applied to the single task named by
			// the "task" parameter.
			TaskScheduler.stopTask(taskName);
			TaskScheduler.startTask(taskName);
		} else if ("SweepLogs".equals(action)) {
			// Rotates log types 101, 102 and 103 and then every agent log type; each sweep commits
			// on its own, so an SQLException ends the loop with earlier sweeps already committed
			// and later ones not run.
			try {
				ServerLogger.log(new ServerSystemLogRecord(271));
				sweepLogs(101);
				sweepLogs(102);
				sweepLogs(103);
				for (int i = 0; i < AgentLogCollector.getLOG_TYPESLength(); i++) {
					sweepLogs(AgentLogCollector.getLOG_TYPESByIndex(i));
				}
			} catch (SQLException e) {
				ServerLogger.log(this, e);
				responseElem.setAttribute("ResponseCode", "268500992");
				return;
			}
		} else if ("UploadLuContent".equals(action)) {
			
			// The finally block calls unlockProcessState on every exit from this branch, including
			// the busy return and exceptions.
			SemProcessSynchronizer sync = new SemProcessSynchronizer();
			try {
				// A result of 0 or -1 means another process state holds the object, so the request
				// is refused without touching content.
				int ret = sync.lockProcessState(false,
						"ConfigServerHandler.processLUContent");
				// Check if this object is busy
				if (ret == 0 || ret == -1) {
					ServerLogger.log(Level.FINE, "OBJECT_PROCESSSTATE_BUSY");
					responseElem.setAttribute("ResponseCode", "369360896");

					return;
				}
				// -1 covers bad parameters, a missing path and failed saves; an already stored
				// revision returns 0 and is reported as success.
				int ret1 = processLUContent(requestData);
				if (ret1 == -1) {
					responseElem.setAttribute("ResponseCode", "-535429120");
					return;
				}
			} catch (Exception e) {
				responseElem.setAttribute("ResponseCode", "268500992");
				ServerLogger.log(this, e);
				return;
			} finally {
				sync.unlockProcessState();

			}
		}

		else if ("PublishLuInventory".equals(action)) {
			// Publishing only checks the process state and takes no lock; here 1 or -1 counts as
			// busy, unlike the upload branch where 0 or -1 does.
			SemProcessSynchronizer sync = new SemProcessSynchronizer();
			try {
				int ret = sync.checkProcessState("ConfigServerHandler.publishLuInventory");
				// Check if this object is busy
				if (ret == 1 || ret == -1) {
					ServerLogger.log(Level.FINE, "OBJECT_PROCESSSTATE_BUSY");
					responseElem.setAttribute("ResponseCode", "369360896");
					return;
				}
				publishLuInventory();
			} catch (Exception e) {
				ServerLogger.log(this, e);
				responseElem.setAttribute("ResponseCode", "268500992");
				return;
			}
			

		} else if ("LogContentFailed".equals(action)) {
			// These two actions only write a localized system log entry naming the content by its
			// display name.
			logContentFailed(requestData);
		} else if ("LogContentUpToDate".equals(action)) {
			logContentUpToDate(requestData);
		} else if ("test_av".equals(action)) {
			// Writes the reporting version straight from the request: SequenceNum is parsed into
			// date and revision, and Parameter names the GUIPARMS row.
			updateReportingVersion((String)requestData.get("SequenceNum"), (String)requestData.get("Parameter"));
		}

		// Change the server log level if one was requested
		String logLevel = (String)requestData.get("logLevel");
		if (logLevel != null) {
			ServerLogger.setLogLevel(logLevel);
		}
		responseElem.setAttribute("ResponseCode", "0");
	}

	/**
	 * A missing display name is only warned about; MessageFormat then renders the null argument as
	 * the text "null" in the logged message.
	 */
	private void logContentUpToDate(RequestData rd)  {
		String serverMoniker = (String)rd.get("ServerMoniker");
		String pattern = res.getString("ConfigServerHandler.ContentUpToDate");
		String displayName = getDisplayName(serverMoniker);
		if (displayName == null) {
				ServerLogger.debugThreadWarning("DisplayName is null for serverMoniker = "+serverMoniker);
		}
		String msg = MessageFormat.format(pattern, displayName);
		ServerLogger.logServerSystem(1825, msg);
	}


	/**
	 * Same lookup as logContentUpToDate but logged at WARNING level and without a warning for a
	 * missing display name.
	 */
	private void logContentFailed(RequestData rd)  {
		String serverMoniker = (String)rd.get("ServerMoniker");
		String pattern = res
				.getString("ConfigServerHandler.NewContentFailedUpdate");
		String msg = MessageFormat.format(pattern, getDisplayName(serverMoniker));
		ServerLogger.logServerSystem(1824, msg, Level.WARNING);
	}


	/**
	 * Publishes only when the base metadata USN moved since the last run. With startingUSN 0 the
	 * changed set stays null and all three files are written; with startingUSN 500 and a current
	 * USN of 520, only objects in the metadata returned for 500 count as changed, so the catalog
	 * and config files are rewritten only if their IDs are among them.
	 */
	private void publishLuInventory() throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		long usn = cm.getLatestUsnForCollection("BASE_METADATA_COLLECTION");
		if (usn == startingUSN) {
			ServerLogger.log(Level.INFO, "No necessary to publish LU product inventory files");
		} else {
			Set changed = null;
			// Metadata lookup is skipped on the first publish, since a null set means "treat
			// everything as changed" in both publish methods.
			if (startingUSN > 0) {
				MetadataAttributes[] matts = cm.getMetadataAttributes(startingUSN);
				changed = getChangedId(matts);
			}
			String siteId = cm.getSemLocalSettings().getSiteId();
			String folderPath = LuServerUtility.getLuOutboxFolder();
			ServerLogger.log(Level.INFO, "ConfigServerHandler>> " +
					"Publish LU product inventory files starts.");
			
			// Each step is timed separately and the elapsed time is logged after it.
			TimeCounter lc = new TimeCounter();
			// The catalog is published first because it also reconciles package registrations and
			// may write the catalog to the database.
			publishLuSesmContentCatalog(changed, cm, folderPath);
			ServerLogger.log(Level.INFO, "ConfigServerHandler>> PublishLuSesemContentCatalog: " +
					lc.toStringEx2(true));
			
			TimeCounter lc2 = new TimeCounter();
			publishLuConfig(changed, cm, siteId, folderPath);
			ServerLogger.log(Level.INFO, "ConfigServerHandler>> PublishLuConfig: " +
					lc2.toStringEx2(true));

			TimeCounter lc3 = new TimeCounter();
			publishLuDownloadedContentArray(cm, folderPath);
			ServerLogger.log(Level.INFO, "ConfigServerHandler>> PublishLuDownloadedContentArray: " +
					lc3.toStringEx2(true));

			ServerLogger.log(Level.INFO, "ConfigServerHandler>> " +
					"Publish LU product inventory files finishes.");
			// When a forced publish ran, startingUSN is left as it was, so the next call sees the
			// same changes again and publishes with normal content.
			if (!publishLuConfigWithoutClientUpdate) {
				startingUSN = usn;
			} else {
				publishLuConfigWithoutClientUpdate = false;
			}
		}
	}

	/**
	 * Rotates one log type inside a single non-autocommit transaction: reset the row counter, read
	 * the table list and current table, switch CURRENT_TABLE to the next table with the server
	 * time, then truncate that table. For TABLE_LIST "A,B,C" with current "B", C becomes current
	 * and is emptied.
	 */
	private void sweepLogs(int logType) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		DbHelper dbh = null;
		try {
			dbh = DbHelper.getInstance();
			Connection conn = dbh.getConnection();
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			// Reset CURRENT_ROWS to 0
			stmt.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_ROWS = 0"
					+ " WHERE LOG_TYPE = " + logType);

			// Get the next table
			rs = stmt.executeQuery("SELECT TABLE_LIST, CURRENT_TABLE"
					+ " FROM LOG_CONFIG" + " WHERE LOG_TYPE = " + logType);
			// Expects exactly one LOG_CONFIG row for this log type; only the first row is read.
			rs.next();
			String nextTable = getNextTable(rs.getString(1), rs.getString(2));

			// Set CURRENT_TABLE to the next table
			stmt.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_TABLE = '"
					+ nextTable + "', SWITCH_TIME = "
					+ TimeUtil.getServerTime() + " WHERE LOG_TYPE = "
					+ logType);

			// Truncate the next table
			stmt.executeUpdate("TRUNCATE TABLE " + nextTable);

			// Reached only if every statement succeeded; on an exception nothing is committed here
			// and the finally block still closes the result set, statement and helper.
			DatabaseUtilities.commit(conn);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			if (dbh != null) {
				dbh.close();
			}
		}
	}

	/**
	 * Round-robin over the comma-separated list, compared case-insensitively without trimming.
	 * Examples: "A,B,C" with current "a" gives "B"; current "C" wraps to "A"; current "X" not in
	 * the list, or a list with fewer than two names, returns the current table unchanged.
	 */
	private String getNextTable(String tableList, String currentTable) {
		StringTokenizer st = new StringTokenizer(tableList, ",");
		if (st.countTokens() < 2) {
			return currentTable;
		}
		String firstTable = st.nextToken();
		if (currentTable.equalsIgnoreCase(firstTable)) {
			return st.nextToken();
		}
		while (st.hasMoreTokens()) {
			String table = st.nextToken();
			if (currentTable.equalsIgnoreCase(table)) {
				if (st.hasMoreTokens()) {
					return st.nextToken();
				}
				return firstTable;
			}
		}
		return currentTable;
	}

	private boolean isStringEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Reads the request, rejects missing input, then inside one transaction skips revisions
	 * already recorded for this server moniker and hands off by category type. ClientMoniker,
	 * SequenceTag and SrcSequenceNum are optional. The save methods commit on success;
	 * rollbackTransaction in finally runs on every exit, so work left uncommitted by an early
	 * return or exception is discarded.
	 */
	private int processLUContent(RequestData rd) throws SAXException,
			ValidationException, ServerException, IOException,
			InterruptedException, ParserConfigurationException,
			MetadataException, SQLException {
		int result = -1;
		String serverMoniker = (String)rd.get("ServerMoniker");
		String clientMoniker = (String)rd.get("ClientMoniker");
		String sequenceNum = (String)rd.get("SequenceNum");
		String sequenceTag = (String)rd.get("SequenceTag");
		String filePath = (String)rd.get("FilePath");
		String product = (String)rd.get("Product");
		String version = (String)rd.get("Version");
		String lang = (String)rd.get("Language");
		String sequenceNumSrc = (String)rd.get("SrcSequenceNum");

		// Rejects the request when any of ServerMoniker, SequenceNum, FilePath, Product, Version
		// or Language is null or empty.
		if (isStringEmpty(serverMoniker) || sequenceNum == null
				|| (sequenceNum != null && sequenceNum.length() == 0)
				|| filePath == null
				|| (filePath != null && filePath.length() == 0)
				|| product == null
				|| (product != null && product.length() == 0)
				|| version == null
				|| (version != null && version.length() == 0)
				|| lang == null
				|| (lang != null && lang.length() == 0)) {
			ServerLogger.logServerSystem(1817, res
					.getString("ConfigServerHandler.WrongLuParam"));
			return -1;
		}

		// FilePath is used as a folder by both save paths: the package path copies files out of it
		// and the content path zips it.
		File file = new File(filePath);
		if (!file.exists()) {
			String pattern = res
					.getString("ConfigServerHandler.LuFilePathNotExist");
			ServerLogger.logServerSystem(1811, MessageFormat.format(
					pattern, filePath));
			return -1;
		}
		ConfigManager cm = ConfigManager.getConfigManager();
		GUID trid = cm.startTransaction();
		try {
			SemConfigRoot semRoot = cm.getSemConfigRootObject(trid);
			// Duplicates are matched by server moniker and sequence number only, both
			// case-insensitively; sequenceTag is passed but not compared.
			boolean revisionExisted = isDownloadedContentExisted(cm, semRoot
					.getOptGlobalObjectPool(), serverMoniker, sequenceNum,
					sequenceTag);
			if (revisionExisted) {
				ServerLogger.log(Level.INFO, "ConfigServerHandler>> Content '"
						+ product + " " + version + " " + lang + "' revision '"
						+ sequenceNum + "' already exists.");
				return 0;
			}
			// The request's server moniker is what gets matched against the catalog's server
			// registrations, despite the callee's parameter name.
			Map map = findLuCategoryTypeAndRegistration(serverMoniker, cm, trid);
			int type = ((Integer)map.get(KEY_TYPE)).intValue();
			LuRegistration registration = (LuRegistration) map
					.get(KEY_REGISTRATION);
			// The client moniker comes from the matched registration, not from the request; it
			// stays null when no registration matched or it has no client part, and saveLUContent
			// then uses a temporary folder that it deletes afterwards.
			String targetClientMoniker = null;
			if (registration != null) {
				LuClientRegistration cr = registration
						.getOptLuClientRegistration();
				if (cr != null) {
					targetClientMoniker = cr.getMoniker();
				}
			}
			// Only CLIENT_UPDATE content is treated as a package patch; normal, catalog and HI
			// content all go through saveLUContent with their type code.
			if (type == LU_PACKAGE_CONTENT) {
				result = saveLUPackageContent(filePath, serverMoniker,
						targetClientMoniker, sequenceNum, sequenceTag, product,
						version, lang, sequenceNumSrc, registration, cm, trid,
						clientMoniker);
			} else {
				result = saveLUContent(filePath, serverMoniker,
						targetClientMoniker, sequenceNum, sequenceTag, product,
						version, lang, type, cm, trid);
			}
		} finally {
			cm.rollbackTransaction(trid);
		}
		return result;
	}

	/**
	 * Copies one named file between folders; on failure logs the resource message
	 * "ConfigServerHandler." + key and returns -1, otherwise 0.
	 */
	private int copyFileFromLUPackage(String dirSrc, String dirDst,
			String fileName, String key) {
		String fileToCopy = dirSrc + File.separator + fileName;
		String targetFile = dirDst + File.separator + fileName;
		boolean ret = Utility.copyFile(fileToCopy, targetFile);
		if (!ret) {
			ServerLogger.logServerSystem(1815,
					res.getString("ConfigServerHandler." + key));
			ServerLogger.debugThreadWarning("Failed to copy file from "
					+ fileToCopy + " to " + targetFile);
			return -1;
		}
		return 0;
	}

	/**
	 * Puts the temp-folder copy of a file over the one in srcFolder. The old file is deleted first
	 * because File.renameTo is not guaranteed to replace an existing target; a failed rename logs
	 * the message for exceptionKey with the file name and returns -1.
	 */
	private int moveFileToSrc(String srcFolder, String tempFolder,
			String fileName, String exceptionKey) {
		File setupIniOrig = new File(srcFolder + File.separator + fileName);
		File setupIniNew = new File(tempFolder + File.separator + fileName);
		if (setupIniOrig.exists()) {
			setupIniOrig.delete();
		}
		boolean ret = setupIniNew.renameTo(setupIniOrig);
		if (!ret) {
			ServerLogger.logServerSystem(
					1815,
					MessageFormat.format(res
							.getString("ConfigServerHandler." + exceptionKey),
							setupIniOrig.getName()));
			return -1;
		}
		return 0;
	}

	/**
	 * Builds a patched client package: find the base package, stream its stored zip into a fresh
	 * temp folder, unzip it into "src", apply patch.msp with msiexec, restore setaid.ini and
	 * setup.ini from the LU folder, create the new package metadata, generate a pack list, zip
	 * "src" and store it. Every failure logs and returns -1; the finally block removes the temp
	 * folder.
	 */
	private int saveLUPackageContent(String luPackageDir, String serverMoniker,
			String clientMoniker, String sequenceNum, String sequenceTag,
			String product, String version, String lang, String newSequenceNum,
			LuRegistration registration, ConfigManager cm, GUID trid,
			String preSuspendClientMoniker) throws ServerException, IOException,
			InterruptedException {

		String tempDir = null;
		try {
			SoftwarePackage sp = findMSIPackage(clientMoniker, newSequenceNum,
					product, lang, version, cm, trid);
			// Without a base package to patch nothing can be built, so the request fails here
			// before any file work.
			if (sp == null) {
				ServerLogger.logServerSystem(1815,
						res.getString("ConfigServerHandler.NotFoundMSIToPatch"));
				return -1;
			}
			PackageInfo pi = sp.getPackageInfo();
			// The base package's stored zip is reached in two hops: PackageInfo's
			// "PackageFileLink" reference names a PhysicalFile, whose own reference names the file
			// content read further down.
			ObjReference reference = pi.getObjReferenceByTypeAndName(
					PhysicalFile.class.getSimpleName(), "PackageFileLink");
			PhysicalFile physicalFileObj = cm.getPhysicalFileObject(new GUID(
					reference.getTargetId()), null, trid);
			// A new GUID per call keeps concurrent or repeated runs from sharing a temp folder.
			tempDir = Utility.getTempDir();
			tempDir += File.separator + Utility.getGUIDString();
			
			File tempFolder = new File(tempDir);
			if (tempFolder.isFile()) {
				tempFolder.delete();
			}
			// If the folder already exists and cannot be emptied, suffixes "_1", "_2" and so on
			// are tried until emptyDir succeeds; for base "T", a failure on "T" moves to "T_1",
			// then "T_2".
			if (tempFolder.isDirectory()) {
				boolean success = Utility.emptyDir(tempDir, false);
				int count = 1;
				String baseDir = tempDir;
				while (!success) {
					tempDir = baseDir + "_" + count++;
					success = Utility.emptyDir(tempDir, false);
				}
				tempFolder = new File(tempDir);
			}
			if (!tempFolder.exists()) {
				tempFolder.mkdir();
			}

			// All three files are required; a missing one stops the build before the base package
			// is downloaded.
			int result = copyFileFromLUPackage(luPackageDir, tempDir,
					PATCH_MSP, "FailedToCopyMsp");
			if ( result != 0 ) {
				return -1;
			}
			result = copyFileFromLUPackage(luPackageDir, tempDir, "setup.ini", "FailedToCopySetup");
			if ( result != 0 ) {
				return -1;
			}
			result = copyFileFromLUPackage(luPackageDir, tempDir, "setaid.ini", "FailedToCopySetaid");
			if ( result != 0 ) {
				return -1;
			}
			
			// Null when Release.ini, its Notes section or its Url entry is absent; the new package
			// then gets no release-notes URL.
			String url = getReleaseNotesUrl(luPackageDir);
			
			String msiZipToPatch = tempDir + File.separator + "msi.zip";
			FileOutputStream fos = null;
			ObjReference ref = physicalFileObj.getObjReference();
			InputStream in = null;
			try {
				fos = new FileOutputStream(msiZipToPatch);
				in = cm.getFile(new GUID(ref.getTargetId()));
				// Copies the stored package stream to msi.zip in 1 KB chunks until end of stream;
				// both streams are closed even if the copy throws.
				byte[] buf = new byte[1024];
				int bytecount = -1;
				while ((bytecount = in.read(buf, 0, buf.length)) != -1) {
					fos.write(buf, 0, bytecount);
				}
			} finally {
				IOUtilities.closeInputStream(in);
				IOUtilities.closeOutputStream(fos);
			}
			String srcFolderName = "src";
			String srcPath = tempDir + File.separator + srcFolderName;
			File srcFolder = new File(srcPath);
			// The base package is unpacked into src, which then holds the installer that msiexec
			// patches and later becomes the content of the new package zip.
			srcFolder.mkdir();
			ZipUtil.unzipFile(msiZipToPatch, srcPath);
			
			String installerName = pi.getOptPackageName();
			if ( installerName == null ) {
				installerName = pi.getDefPackageName();
			}
			
			// /p applies patch.msp and /a runs an administrative install of the base package
			// inside src. Both paths are relative, so the command must run with tempFolder as its
			// working directory, as the run call below does. cmd is the logged form of that call.
			String cmd = "msiexec /q /p " + PATCH_MSP + " /a \""
					+ srcFolderName + File.separator + installerName + "\"";
			
			ServerLogger.debugThreadInfo(cmd);
			ServerLogger.debugThreadInfo("TempDir: " + tempFolder.getAbsolutePath());
			RunCommandHandler cmdHandler = new RunCommandHandler(null, null);

			// Passing the arguments as an array keeps an installer name with spaces as one
			// argument; NO_TIMEOUT makes the call wait until msiexec exits.
			int returnCode = cmdHandler.run(new String[] {"msiexec", "/q", "/p", PATCH_MSP, "/a",
					srcFolderName + File.separator + installerName}, null, tempFolder, RunCommandHandler.NO_TIMEOUT);

			if ( returnCode != 0 ) {
				String errorOut = cmdHandler.getErrorOut();
				// Uses normal output when the error stream is empty, so some text from msiexec
				// still reaches the debug log.
				if ( errorOut == null || errorOut.trim().length() == 0 ) {
					errorOut = cmdHandler.getNormalOut();
				}
				ServerLogger.debugThreadWarning("Error in patching. Error Code:" + returnCode);
				ServerLogger.debugThreadWarning(errorOut);
				ServerLogger.logServerSystem(1815,
						MessageFormat.format(res
								.getString("ConfigServerHandler.PatchingError"),
								returnCode + ""));
				return -1;
			}

			// setaid.ini is restored before the package metadata is built and setup.ini after it;
			// either failure ends the build with -1.
			result = moveFileToSrc(srcPath, tempDir, "setaid.ini", 
					"CannotModifySetaidINI");
			if ( result != 0 ) {
				return -1;
			}

			// Keeps the version up to its last dot and appends the new sequence: "11.0.2000" with
			// sequence "6300" gives "11.0.6300.0".
			String productVersion = getNewProductVersion(version, sequenceNum);

			SoftwarePackage patchedPkg = generateSoftwarePackage(sp, version,
					clientMoniker, sequenceNum, productVersion, url, cm, trid, serverMoniker, preSuspendClientMoniker);

			result = moveFileToSrc(srcPath, tempDir, "setup.ini", 
					"CannotModifySetupINI");

			if ( result != 0 ) {
				return -1;
			}

			// Runs on src in place with the server executable folder, so the pack list is part of
			// what gets zipped next.
			boolean packListSuccess = PackageUtil.generatePackList(patchedPkg, 
					ScmProperties.getServerExeDir(), 
					srcPath, srcPath, true);

			if (!packListSuccess) {
				ServerLogger.logServerSystem(1815, 
						res.getString("ConfigServerHandler.FailedRunPackList"));
				return -1;
			} 

			String packageZipPath = tempDir + File.separator + "package.zip";
			ZipUtil.zipData(srcPath, packageZipPath);
			savePackageContentIntoDB(packageZipPath, patchedPkg, serverMoniker, clientMoniker,
					sequenceNum, sequenceTag, product, version, lang, cm, trid);
			return 0;
		} finally {
			// Runs on every exit, including early returns, and removes the folder actually used,
			// which may be a suffixed variant.
			if ( tempDir != null ) {
				Utility.emptyDir(tempDir, true);
			}
		}
	}

	/**
	 * Without a dot the whole version is kept as prefix: "11" with "6300" gives "116300.0".
	 */
	private String getNewProductVersion(String version, String newSequenceNum) {
		String prefix = version;

		int lastDotPos = version.lastIndexOf( "." );
		if (lastDotPos != -1) {
			prefix = version.substring(0, lastDotPos + 1);
		}

		return prefix + newSequenceNum + ".0";
	}

	/**
	 * Reads the Url property of section Notes in Release.ini; a missing file, unreadable file,
	 * missing section or missing property each yields null.
	 */
	private String getReleaseNotesUrl(String dir) {
		String fileToParse = dir + File.separator + "Release.ini";
		if ( !(new File(fileToParse).exists() ) ) {
			return null;
		}
		IniFile file = new IniFile();
		if ( !file.read(fileToParse) ) {
        	System.out.println("Utility>> modifySetAidIni: Error-> Failed to read the file of " + fileToParse);
        	return null;
        }
		IniSection section = file.getRoot().getSectionByName("Notes");
		if ( section == null ) {
			return null;
		}
		IniProperty property = section.getPropertyByName("Url");
		if ( property == null ) {
			return null;
		}
		return property.getValue();
	}

	/**
	 * Stores the package zip and links it up: file content, a PhysicalFile pointing at it, the
	 * SoftwarePackage pointing at that, and an LuPackageContent pointing at the package, appended
	 * to the downloaded-content array. The transaction is committed here, including on the
	 * duplicate-key path.
	 */
	private void savePackageContentIntoDB(String packageZip,
			SoftwarePackage sp, String serverMoniker, String clientMoniker,
			String sequenceNum, String sequenceTag, String product,
			String version, String lang, ConfigManager cm, GUID trid)
			throws FileNotFoundException, ServerException {
	
		FileInputStream fis = null;
		try {
			File pkgFile = new File(packageZip);
			long size = pkgFile.length();
			// The file ID is a hash of clientMoniker + sequenceNum, so the same client and
			// sequence always produce the same ID and a repeat is reported by addFile as a
			// duplicate; a null moniker contributes the text "null".
			String fileId = Utility.calculateHash(clientMoniker + sequenceNum);
			// add package content
			fis = new FileInputStream(packageZip);
			// addFile returns the checksum at index 0 and a status at index 1.
			String[] addFileResult = cm.addFile(new GUID(fileId), fis, (int) size, 
					"ClientPackageFile", trid);
			String checksum = addFileResult[0];
			// The content is already stored under this ID, so only a commit and the "downloaded"
			// message follow and no new objects are created.
			if ( addFileResult[1].equalsIgnoreCase("PrimaryKeyDuplicated") ) {
				cm.commitTransaction(trid);
				
				ServerLogger.logServerSystem(1816,
						MessageFormat.format(
								res.getString("ConfigServerHandler.NewContentDownloaded"),
								getDisplayName(serverMoniker)));
				return;
			}
			
			long currentTime = System.currentTimeMillis();
			PhysicalFile phyFile = new PhysicalFile();
			phyFile.setId(Utility.getGUIDString());
			phyFile.setName("ClientPackageFile");
			phyFile.setOptDescription(product + ":" + version + ":" + lang);
			phyFile.setCreationTime(new Long(currentTime));
			phyFile.setFileName(pkgFile.getName());
			phyFile.setFileLastModifiedTime(new Long(currentTime));
			phyFile.setFileSize(new Long(size));
			phyFile.setFileChecksum(checksum);
			
			ObjReference obj = new ObjReference();
			obj.setName("LinkToFileContent");
			obj.setTargetId(fileId);
			obj.setTargetType("ExPhysicalFileStream");
			phyFile.setObjReference(obj);
			DeterministicIdWasher.resetPhysicalFileIDs(phyFile);
			cm.addPhysicalFileObject(phyFile, null, trid);
			
			PackageInfo pi = sp.getPackageInfo();
			pi.setSize(new Long(size));
			pi.setCreationTime(new Long(currentTime));
			pi.setLastModifiedTime(new Long(currentTime));
			ObjReference pkgReference = new ObjReference();
			pkgReference.setName("PackageFileLink");
			pkgReference.setTargetType("PhysicalFile");
			pkgReference.setTargetId(phyFile.getId());
			// The new PhysicalFile is attached to the package's own info under the same
			// "PackageFileLink" name that saveLUPackageContent follows when this package later
			// serves as a base.
			pi.addObjReference(pkgReference);
			DeterministicIdWasher.resetSoftwarePackageIDs(sp);
			cm.addSoftwarePackageObject(sp, null, trid);
			
			
			ObjReference spRref = new ObjReference();
			spRref.setName("SoftwarePackageLink");
			spRref.setTargetId(sp.getId());
			spRref.setTargetType("SoftwarePackage");
			
			LuPackageContent newLuPackage = new LuPackageContent();
			newLuPackage.setServerMoniker(serverMoniker);
			newLuPackage.setOptClientMoniker(clientMoniker);
			newLuPackage.setSequenceNum(sequenceNum);
			newLuPackage.setOptSequenceTag(sequenceTag);
			newLuPackage.setObjReference(spRref);
			newLuPackage.setServerVersion(version);
			newLuPackage.setServerProduct(product);
			newLuPackage.setServerLanguage(lang);
			// LuPackageContent IDs are seeded by the same clientMoniker + sequenceNum text as the
			// file ID.
			DeterministicIdWasher.resetConsistantIDs(newLuPackage, clientMoniker + sequenceNum);
			
			SemConfigRoot semRoot = cm.getSemConfigRootObject(trid);
			GlobalObjectPool gobp = semRoot.getOptGlobalObjectPool();
			if ( gobp == null ) {
				gobp = new GlobalObjectPool();
				semRoot.setOptGlobalObjectPool(gobp);
			}
			LuDownloadedContentPool pool = null;
			LuDownloadedContentPool ldcPool = gobp
					.getOptLuDownloadedContentPool();
			// The first package creates the array, seeded with the same constant as the array
			// created in saveLUContent, then a pool reference to it, and merges the updated root.
			if (ldcPool == null) {
				LuDownloadedContentArray array = new LuDownloadedContentArray();
				array.setId(Utility.getGUIDString());
				array.setName("LuContentArray");
				array.addLuPackageContent(newLuPackage);
				DeterministicIdWasher.resetConsistantIDs(array, 
						"B655E64D0A320801000000E164041B79");
				cm.addLuDownloadedContentArray(array, null, trid);
				ObjReference reference = new ObjReference();
				reference.setName(LuDownloadedContentArray.class
						.getSimpleName());
				reference.setTargetType("LuDownloadedContentArray");
				reference.setTargetId(array.getId());
				pool = new LuDownloadedContentPool();
				pool.setObjReference(reference);
				gobp.setOptLuDownloadedContentPool(pool);
				cm.updateSemConfigRootObject(semRoot, trid,
						"Merge");
			} else {
				// Otherwise the package entry is appended to the stored array and merged into it.
				ObjReference reference = ldcPool.getObjReference();
				LuDownloadedContentArray inDBArray = cm
						.getLuDownloadedContentArray(new GUID(reference
								.getTargetId()), null, trid);
				inDBArray.addLuPackageContent(newLuPackage);
				cm.updateLuDownloadedContentArray(inDBArray, null, trid,
						"Merge");
			}

			// Commit the operation
			cm.commitTransaction(trid);
			
			ServerLogger.logServerSystem(1814,
					MessageFormat.format(
							res.getString("ConfigServerHandler.NewPackageDownloaded"),
							getDisplayName(serverMoniker)));
			
		} finally {
			IOUtilities.closeInputStream(fis);
		}
	}

	/**
	 * Builds, but does not store, the new package: type, language, platform and installer name
	 * come from the base package, the version is productVersion and the checksum is empty. LU
	 * info, when the base has it, keeps product, language, client product and short name, takes
	 * the request version for both server and client versions, and takes the passed monikers.
	 */
	private SoftwarePackage generateSoftwarePackage(SoftwarePackage msiPackage,
			String version, String clientMoniker, String newSequenceNum,
			String productVersion, String url, ConfigManager cm, GUID trid,
			String preSuspendedServerMoniker, String preSuspendClientMoniker) throws ServerException {
		SoftwarePackage newPackage = new SoftwarePackage();
		PackageInfo pi = msiPackage.getPackageInfo();
		// set package name
		String patchPackNameFormat = res
				.getString("ConfigServerHandler.PackageNameFormat");

		String packageType = res
				.getString("ConfigServerHandler.PackageType_"
						+ pi.getType());

		String platform = pi.getOptPlatformType();
		// WIN32BIT is only used to build the name; the new PackageInfo copies the base platform as
		// it is, even when it is null.
		if (platform == null) {
			platform = "WIN32BIT";
		}

		// The name format receives the localized label for the package type, the new product
		// version and the platform, and is then made unique among stored package names.
		String newName = getUniqueSoftwarePackageName(MessageFormat.format(
				patchPackNameFormat, packageType, productVersion, 
				platform), cm, trid);
				
		// set package info
		newPackage.setId(Utility.getGUIDString());
		newPackage.setName(newName);
		newPackage.setOptDescription(res
				.getString("ConfigServerHandler.PackageDescription"));
		newPackage.setCreationTime(new Long(System.currentTimeMillis()));
		
		PackageInfo newPi = new PackageInfo();
		newPackage.setPackageInfo(newPi);
		newPi.setType(pi.getType());
		newPi.setVersion(productVersion);
		newPi.setOptLanuage(pi.getOptLanuage());
		newPi.setChecksum("");
		newPi.setOptPlatformType(pi.getOptPlatformType());
		newPi.setOptReleaseNotesUrl(url);
		newPi.setOptPackageName(pi.getOptPackageName());

		PackageLuInfo luInfo = pi.getOptPackageLuInfo();
		if (luInfo != null) {
			PackageLuInfo newInfo = new PackageLuInfo();
			newPi.setOptPackageLuInfo(newInfo);
			newInfo.setServerProduct(luInfo.getServerProduct());
			newInfo.setServerVersion(version);
			newInfo.setServerLanguage(luInfo.getServerLanguage());
			newInfo.setServerMoniker(preSuspendedServerMoniker); 
			newInfo.setClientProduct(luInfo.getClientProduct());
			newInfo.setClientVersion(version);
			newInfo.setClientLanguage(luInfo.getClientLanguage());
			newInfo.setClientMoniker(preSuspendClientMoniker); 
			newInfo.setSequenceNumber(newSequenceNum);
			newInfo.setShortName(luInfo.getShortName());
		}

		return newPackage;
	}

	/**
	 * Collects the names of all packages referenced by the array's package entries and lets
	 * Utility.getUniqueName pick a name not among them; without a downloaded-content pool the name
	 * is returned unchanged.
	 */
	private String getUniqueSoftwarePackageName(String name, ConfigManager cm,
			GUID trid) throws ServerException {
		SemConfigRoot root = cm.getSemConfigRootObject(trid);
		LuDownloadedContentPool ldcPool = root.getOptGlobalObjectPool()
				.getOptLuDownloadedContentPool();
		if (ldcPool == null) {
			return name;
		}
		List names = new ArrayList();
		
		ObjReference reference = ldcPool.getObjReference();
		LuDownloadedContentArray array = cm
				.getLuDownloadedContentArray(
						new GUID(reference.getTargetId()),
						null, trid);

		Iterator list = array.getLuPackageContent().iterator();
		while (list.hasNext()) {
			LuPackageContent luPackage = (LuPackageContent) list.next();
			ObjReference ref = luPackage.getObjReference();
			SoftwarePackage pkg = cm.getSoftwarePackageObject(new GUID(ref
					.getTargetId()), null, trid);
			names.add(pkg.getName());
		}
		
		return Utility.getUniqueName(name, names);
	}



	/**
	 * Prefers the newest active package of the same client moniker and only then falls back to the
	 * package recorded under the source sequence number.
	 */
	private SoftwarePackage findMSIPackage(String clientMoniker,
			String newSequenceNum, String product, String lang, String version,
			ConfigManager cm, GUID trid) throws ServerException {
		SoftwarePackage sp = getSoftwarePackageReferenceByMoniker(clientMoniker,
				cm, trid);
		if ( sp != null ) {
			return sp;
		}
		sp = getSoftwarePackageReferenceBySrcSequeceNum(newSequenceNum, product,
				lang, version, cm, trid);
		return sp;
	}

	/**
	 * Matches an entry whose server product and language equal the request's, whose sequence
	 * number equals the source sequence, and whose server version has the same
	 * Utility.getMajorVersion result as the request version; the first match wins and a suspended
	 * package can still match.
	 */
	private SoftwarePackage getSoftwarePackageReferenceBySrcSequeceNum(
			String newSequenceNum, String product, String lang, String version,
			ConfigManager cm, GUID trid) throws ServerException {
		if (isStringEmpty(newSequenceNum)) {
			ServerLogger.debugLog("MrVersionSrc is empty");
			return null;
		}
		GlobalObjectPool gobp = cm.getSemConfigRootObject(trid)
				.getOptGlobalObjectPool();
		if (gobp == null) {
			return null;
		}
		LuDownloadedContentPool ldcPool = gobp.getOptLuDownloadedContentPool();
		if (ldcPool == null) {
			return null;
		}
		ObjReference reference = ldcPool.getObjReference();
		LuDownloadedContentArray array = cm
				.getLuDownloadedContentArray(
						new GUID(reference.getTargetId()),
						null, trid);
		
		Iterator list = array.getLuPackageContent().iterator();
		while (list.hasNext()) {
			LuPackageContent content = (LuPackageContent) list.next();
			String curVersion = Utility.getMajorVersion(content
					.getServerVersion());
			String recVersion = Utility.getMajorVersion(version);
			if (curVersion.equals(recVersion)
					&& content.getServerProduct().equals(product)
					&& content.getServerLanguage().equals(lang)
					&& content.getSequenceNum().equals(newSequenceNum)) {
				ObjReference r = content.getObjReference();
				return cm.getSoftwarePackageObject(new GUID(r.getTargetId()),
						null, trid);
			}
		}
		return null;
	}

	/**
	 * Among package entries with this client moniker whose package is not suspended (optional
	 * flag, else default), returns the one with the highest integer sequence number. Non-numeric
	 * sequences count as 0 and are never chosen, since only values above the running maximum,
	 * which starts at 0, replace it. Sequences "5", "12" and "abc" select "12"; a tie keeps the
	 * earlier entry.
	 */
	private SoftwarePackage getSoftwarePackageReferenceByMoniker(
			String clientMoniker, ConfigManager cm, GUID trid)
			throws ServerException {
		GlobalObjectPool gobp = cm.getSemConfigRootObject(trid)
				.getOptGlobalObjectPool();
		if (gobp == null) {
			return null;
		}
		LuDownloadedContentPool ldcPool = gobp.getOptLuDownloadedContentPool();
		if (ldcPool == null) {
			return null;
		}
		ObjReference reference = ldcPool.getObjReference();
		LuDownloadedContentArray array = cm
				.getLuDownloadedContentArray(
						new GUID(reference.getTargetId()),
						null, trid);
		
		Iterator list = array.getLuPackageContent().iterator();
		int sequenceNum = 0;
		SoftwarePackage returnedPkg = null;
		while (list.hasNext()) {
			LuPackageContent content = (LuPackageContent) list.next();
			if (!clientMoniker.equals(content.getOptClientMoniker())) {
				continue;
			}
			ObjReference r = content.getObjReference();
			SoftwarePackage nextPackage = cm.getSoftwarePackageObject(new GUID(
					r.getTargetId()), null, trid);
			Boolean suspended = nextPackage.getOptSuspended();
			if ( suspended == null ) {
				suspended = nextPackage.getDefSuspended();
			}
			if ( suspended.booleanValue() ) {
				continue;
			}
			String curSequenceNum = content.getSequenceNum();
			int curSeq = 0;
			try {
				curSeq = Integer.parseInt(curSequenceNum);
			} catch ( NumberFormatException e ) {
				ServerLogger.debugThreadWarning("Failed to parse sequence number: " + curSequenceNum);
			}
			if ( curSeq > sequenceNum) {
				sequenceNum = curSeq;
				returnedPkg = nextPackage;
			}
		}
		return returnedPkg;
	}

	/**
	 * Imports a new LuSesmContentCatalog from the content folder. It needs
	 * LuSesmContentCatalog.xml and at least one localized .properties file, otherwise it returns
	 * -1 before committing. The catalog is added when none is stored; otherwise it replaces the
	 * stored one under the stored ID, keeping the old CLIENT_UPDATE registrations and suspended
	 * flags. After the commit it flags LiveUpdate to rerun and reloads the moniker map.
	 */
	private int saveLUContentCatalog(String newFilePath, ConfigManager cm,
			GUID trid) throws SAXException, IOException, ValidationException,
			ParserConfigurationException, ServerException {
		
		String filePath = newFilePath + File.separator
				+ "LuSesmContentCatalog.xml";
		if (!new File(filePath).exists()) {
			return -1;
		}
		LuSesmContentCatalog newCatalog = null;

		HashMap localeAndPropertyfileList = new HashMap();
		File localizationFileFolder = new File(newFilePath);
		File[] localizationFileList = localizationFileFolder.listFiles();
		// listFiles returns null for a path that is not a readable folder; that case is treated as
		// zero files.
		int i, fileNum = (localizationFileList == null) ? 0
				: localizationFileList.length;
		for (i = 0; i < fileNum; i++) {
			String filename = localizationFileList[i].getName();
			// The locale is the text between the last underscore and ".properties":
			// "catalog_fr.properties" maps "fr" to that file's path. Names with the underscore at
			// index 0 or no ".properties" after it are ignored.
			if (filename.lastIndexOf("_") > 0) {
				String locale = filename.substring(filename.lastIndexOf("_")
						+ "_".length());
				if (locale.indexOf(".properties") > 0) {
					localeAndPropertyfileList.put(locale.substring(0,
							locale.indexOf(".properties")),
							localizationFileList[i].getPath());
				}
			}
		}

		if (localeAndPropertyfileList.isEmpty()) {
			return -1;
		}
		newCatalog = GenerateLocalLUCC.resolveI18nTags(filePath,
				localeAndPropertyfileList);
		SemConfigRoot semConfigRoot = cm.getSemConfigRootObject(trid);
		GlobalObjectPool gobp = semConfigRoot.getOptGlobalObjectPool();
		if (gobp == null) {
			gobp = new GlobalObjectPool();
			semConfigRoot.setOptGlobalObjectPool(gobp);
		}
		LuSesmContentCatalogPool ldcPool = gobp
				.getOptLuSesmContentCatalogPool();
		if (ldcPool == null) {
			ldcPool = new LuSesmContentCatalogPool();
			ObjReference reference = new ObjReference();
			reference.setName(LuSesmContentCatalog.class.getSimpleName());
			reference.setTargetType(LuSesmContentCatalog.class
					.getSimpleName());
			reference.setTargetId(newCatalog.getId());
			ldcPool.setObjReference(reference);
			gobp.setOptLuSesmContentCatalogPool(ldcPool);
			DeterministicIdWasher.resetLuSesmContentCatalogIDs(newCatalog);
			cm.addLuSesmContentCatalog(newCatalog, null, trid);
			cm.updateSemConfigRootObject(semConfigRoot, trid,
					"Merge");
			cm.commitTransaction(trid);
			ServerLogger.logServerSystem(1812, res
					.getString("ConfigServerHandler.CategorySaved"));
		} else {
			// Taking the stored reference's ID makes the update replace the stored catalog instead
			// of adding a second one.
			DeterministicIdWasher.resetLuSesmContentCatalogIDs(newCatalog);
			ObjReference reference = ldcPool.getObjReference();
			newCatalog.setId(reference.getTargetId());
			LuSesmContentCatalog inDBCatalog = cm.getLuSesmContentCatalog(
					new GUID(reference.getTargetId()), null, trid);
			HashMap pkgSrvRegListForNew = getPackageTypeServerRegistrationList(newCatalog);
			HashMap pkgSrvRegListForOld = getPackageTypeServerRegistrationList(inDBCatalog);
			HashMap pkgSrvSuspendedRegListForOld = getPackageTypeSuspendedRegList(inDBCatalog);
			// Each map comes from the category its search stops on, the first named CLIENT_UPDATE;
			// null means a catalog has no category at all, and the import is abandoned
			// uncommitted.
			if (pkgSrvRegListForNew == null || pkgSrvRegListForOld == null) {
				return -1;
			}
			/*
			 * Keep the CLIENT_UPDATE registrations of the stored catalog
			 * which the new catalog does not define by adding them to the
			 * new catalog.
			 */
			List groups = newCatalog.getLuContentCategoryGroup();
			Iterator iGroup = null;
			Iterator iCag = null;
			LuContentCategory packageCategory = null;
			// Repeats the CLIENT_UPDATE search on the new catalog to find the category that
			// receives carried-over registrations.
			for (iGroup = groups.iterator(); iGroup.hasNext();) {
				LuContentCategoryGroup group = (LuContentCategoryGroup) iGroup
						.next();
				iCag = group.getLuContentCategory().iterator();
				while (iCag.hasNext()) {
					packageCategory = (LuContentCategory) iCag.next();
					if ("CLIENT_UPDATE"
							.equalsIgnoreCase(packageCategory.getName())) {
						break;
					}
				}
				if (packageCategory != null && "CLIENT_UPDATE"
						.equalsIgnoreCase(packageCategory.getName())) {
					break;
				}
			}
			String luServerRegistrationMoniker = null;
			// Old registrations whose server moniker the new catalog lacks are appended: stored
			// {A, B} and new {B, C} give {B, C, A}.
			for (iCag = pkgSrvRegListForOld.keySet().iterator(); iCag
					.hasNext();) {
				luServerRegistrationMoniker = (String) iCag.next();
				if ( pkgSrvRegListForNew != null && !pkgSrvRegListForNew
						.containsKey(luServerRegistrationMoniker)) {
					packageCategory
							.addLuRegistration((LuRegistration) pkgSrvRegListForOld
									.get(luServerRegistrationMoniker));
				}
			}
			// Carry over the suspended state of the stored registrations
			Iterator iRegistration = null;
			LuRegistration registration = null;
			// Flags are only ever set to TRUE here, so a registration suspended in the stored
			// catalog stays suspended in the new one, carried-over ones included.
			for (iRegistration = packageCategory.getLuRegistration().iterator(); iRegistration
			.hasNext();) {
				registration = (LuRegistration) iRegistration.next();
				LuServerRegistration server = registration.getLuServerRegistration();
				if ( pkgSrvSuspendedRegListForOld != null 
						&& pkgSrvSuspendedRegListForOld.containsKey(server.getMoniker())) {
					registration.setOptSuspended(Boolean.TRUE);
				} 
			}
			cm.updateLuSesmContentCatalog(newCatalog, null, trid,
					"Merge");
			cm.commitTransaction(trid);
			ServerLogger.logServerSystem(1813, res
					.getString("ConfigServerHandler.CategorySaved"));
		}
		// Reached only after one of the two commits; the map reload makes display names in later
		// log messages reflect the new catalog.
		LiveUpdateTask.setNeedLuReRun(true);
		serverMonikerToLuRegMap = LuServerUtility.getServerMonikertoRegMap();
		return 0;
	}
	
    /**
     * Walks the groups until a category named CLIENT_UPDATE (any case) is found and maps each of
     * that category's registrations by server moniker; a later registration with the same moniker
     * replaces an earlier one. Returns null only when no group holds any category.
     */
    private HashMap getPackageTypeServerRegistrationList(LuSesmContentCatalog luSesmContentCatalog)
    {
        HashMap luRegistrationTable = null;
        Iterator i;
        LuContentCategory cat = null;
        List groups = luSesmContentCatalog.getLuContentCategoryGroup();
        Iterator iGroup = null;
        Iterator iCag = null;
        for(iGroup = groups.iterator(); iGroup.hasNext();)
        {
            LuContentCategoryGroup group = (LuContentCategoryGroup)iGroup.next();
            for(iCag = group.getLuContentCategory().iterator(); iCag.hasNext();)
            {
                cat = (LuContentCategory)iCag.next();
                if("CLIENT_UPDATE".equalsIgnoreCase(cat.getName()))
                    break;
            }
            if(cat != null && "CLIENT_UPDATE".equalsIgnoreCase(cat.getName()))
                break;

        }

        if(cat != null)
        {
            luRegistrationTable = new HashMap();
            for(i = cat.getLuRegistration().iterator(); i.hasNext();)
            {
                LuRegistration registration = (LuRegistration)i.next();
                luRegistrationTable.put(registration.getLuServerRegistration().getMoniker(), registration);
            }
        }
        return luRegistrationTable;
    }
	
	   /**
	    * Same category search as getPackageTypeServerRegistrationList, but maps only registrations
	    * whose optional suspended flag is TRUE; unset or FALSE flags are left out, so an empty map
	    * means none are suspended.
	    */
	   private HashMap getPackageTypeSuspendedRegList(LuSesmContentCatalog luSesmContentCatalog)
	    {
	        HashMap serverMonikerTable = null;
	        LuRegistration luRegistration;
	        Iterator i;
	        LuContentCategory cat = null;
	        List groups = luSesmContentCatalog.getLuContentCategoryGroup();
	        Iterator iGroup = null;
	        Iterator iCag = null;
	        for(iGroup = groups.iterator(); iGroup.hasNext();)
	        {
	            LuContentCategoryGroup group = (LuContentCategoryGroup)iGroup.next();
	            for(iCag = group.getLuContentCategory().iterator(); iCag.hasNext();)
	            {
	                cat = (LuContentCategory)iCag.next();
	                if("CLIENT_UPDATE".equalsIgnoreCase(cat.getName()))
	                    break;
	            }
	            if(cat != null && "CLIENT_UPDATE".equalsIgnoreCase(cat.getName()))
	                break;

	        }

	        if(cat != null)
	        {
	            serverMonikerTable = new HashMap();
	            for(i = cat.getLuRegistration().iterator(); i.hasNext();){
	                luRegistration = (LuRegistration)i.next();
	                if ( luRegistration.getOptSuspended() != null && luRegistration.getOptSuspended().booleanValue()){
	                	serverMonikerTable.put(luRegistration.getLuServerRegistration().getMoniker(), luRegistration.getOptSuspended());
	                }
	            }
	        }
	        return serverMonikerTable;
	    }

	/**
	 * Scans every category of every group for the first registration whose server moniker equals
	 * the given one exactly. Found under "SESM_CONTENT_CATALOG" gives 1, "CLIENT_UPDATE" 2, "HI"
	 * 3; found under another name returns the registration with type 0; not found, or no pool,
	 * returns type 0 and no registration.
	 */
	private Map findLuCategoryTypeAndRegistration(String clientMoniker,
			ConfigManager cm, GUID trid) throws ServerException {
		Map map = new HashMap();
		map.put(KEY_TYPE, new Integer(LU_NORMAL_CONTENT));
		GlobalObjectPool gobp = cm.getSemConfigRootObject(trid)
				.getOptGlobalObjectPool();
		if (gobp == null) {
			return map;
		}
		LuSesmContentCatalogPool ldcPool = gobp
				.getOptLuSesmContentCatalogPool();
		if (ldcPool == null) {
			return map;
		}
		ObjReference reference = ldcPool.getObjReference();
		LuSesmContentCatalog ldc = cm
				.getLuSesmContentCatalog(new GUID(reference.getTargetId()),
						null, trid);
		List list = ldc.getLuContentCategoryGroup();
		String type = null;
		LuRegistration regist = null;
		Iterator it = null;
		boolean found = false;
		for (Iterator i = list.iterator(); i.hasNext();) {
			LuContentCategoryGroup cag = (LuContentCategoryGroup) i.next();
			for (it = cag.getLuContentCategory().iterator(); it.hasNext();) {
				LuContentCategory cat = (LuContentCategory) it.next();
				type = cat.getName();
				for (Iterator itReg = cat.getLuRegistration().iterator(); itReg.hasNext();) {
					regist = (LuRegistration) itReg.next();
					if (clientMoniker.equals(regist.getLuServerRegistration()
							.getMoniker())) {
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			map.put(KEY_REGISTRATION, regist);
			if (type.equals("SESM_CONTENT_CATALOG")) {
				map.put(KEY_TYPE, new Integer(LU_CONTENT_CATEGORY));
				return map;
			}
			if (type.equals("CLIENT_UPDATE")) {
				map.put(KEY_TYPE, new Integer(LU_PACKAGE_CONTENT));
				return map;
			}
			if (type.equals("HI")) {
				map.put(KEY_TYPE, new Integer(LU_PACKAGE_HI));
				return map;
			}
		}
		return map;
	}

	/**
	 * Stores zipped content: pick and check a content folder, zip the input into it, add the zip
	 * as file content keyed by clientMoniker + sequenceNum, record a PhysicalFile and an
	 * LuDownloadedContent entry, then branch by type. HI and catalog types commit in their import
	 * step; other types commit here and may update reporting versions.
	 */
	private int saveLUContent(String newFilePath, String serverMoniker,
			String clientMoniker, String sequenceNum, String sequenceTag,
			String product, String version, String lang, int type,
			ConfigManager cm, GUID trid) throws SAXException, IOException,
			ValidationException, ParserConfigurationException,
			MetadataException, SQLException, ServerException {
		FileInputStream fis = null;
		String contentFolder = null;
		try {
			SemConfigRoot semConfigRoot = cm.getSemConfigRootObject(trid);
			GlobalObjectPool gobp = semConfigRoot.getOptGlobalObjectPool();
		
			// With a client moniker the zip is kept under outDir/client/sequence; without one it
			// goes to outDir/temp + serverMoniker, which the finally block deletes.
			if (clientMoniker != null) {	// Normal CPRC processing
				contentFolder = ScmProperties.getLuContentOutDir()
					+ File.separator + clientMoniker + File.separator
					+ sequenceNum;
			}
			else
			{	// ServerMoniker is the ONLY criteria for building the Content Folder
				contentFolder = ScmProperties.getLuContentOutDir()
					+ File.separator + "temp" + serverMoniker;	
			} 
			// Canonical paths catch monikers or sequence numbers containing ".." or separators.
			// Clearing contentFolder keeps the finally block from deleting a folder outside the
			// content directory.
			if (!isInsideFolder(ScmProperties.getLuContentOutDir(), contentFolder)) {
				ServerLogger.debugThreadWarning("Content folder is outside the content directory: "
						+ contentFolder);
				contentFolder = null;
				return -1;
			}
			
			int revision = LuServerUtility.getRevisionNum(cm, trid);

			// Prevent two threads executing this part of code at the same time.
			synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
				String filePath = null;
				filePath = this.writeContentToOutdir(newFilePath, contentFolder,
						clientMoniker, sequenceNum, revision, trid);
				if (filePath == null) {
					return -1;
				}
				File file = new File(filePath);
				// An empty zip counts as a failure, like a missing one.
				if (!file.exists() || (file.exists() && file.length() == 0L)) {
					return -1;
				}
				String pathLength = String.valueOf(file.length());

				// FILE CONTENT + MIGRATION
				LuDownloadedContentPool pool = null;
				LuDownloadedContentPool ldcPool = null;
				
				String id = Utility.calculateHash(clientMoniker + sequenceNum);
				fis = new FileInputStream(filePath);
				// The length goes through a string and int parse because addFile takes an int
				// size.
				String[] addFileResult = cm.addFile(new GUID(id), fis, Integer.parseInt(pathLength), 
						"DownloadedContentFile", trid);
				String checksum = addFileResult[0];
				
				if ( addFileResult[1].equalsIgnoreCase("PrimaryKeyDuplicated") ) {
					// might update entries in db so need to commit
					cm.commitTransaction(trid);
					ServerLogger.logServerSystem(
							1816,
							MessageFormat.format(
									res.getString("ConfigServerHandler.NewContentDownloaded"),
									getDisplayName(serverMoniker)));
					return 0;
				}
				PhysicalFile phyFile = new PhysicalFile();
				phyFile.setId(Utility.getGUIDString());
				File fileTmp = new File(filePath);
				phyFile.setName("DownloadedContentFile");
				phyFile.setOptDescription(product + ":" + version + ":" + lang);
				phyFile.setCreationTime(new Long(System.currentTimeMillis()));
				phyFile.setFileName(fileTmp.getName());
				phyFile.setFileLastModifiedTime(new Long(System
						.currentTimeMillis()));
				phyFile.setFileSize(Long.valueOf(pathLength));
				phyFile.setFileChecksum(checksum);	// checksum from addFile(...)
				
				ObjReference obj = new ObjReference();
				obj.setName(fileTmp.getName());
				obj.setTargetId(id);
				obj.setTargetType("LuDownloadedPackage");
				phyFile.setObjReference(obj);

				// add object phyFile to db.
				DeterministicIdWasher.resetConsistantIDs(phyFile, id);
				cm.addPhysicalFileObject(phyFile, null, trid);

				// OBJECT
				// add obj, link to file content
				ObjReference reference = new ObjReference();
				reference.setName(phyFile.getName());
				reference.setTargetId(phyFile.getId());
				reference.setTargetType(phyFile.getObjectTypeName());
				LuDownloadedContent ldc = new LuDownloadedContent();
				ldc.setServerMoniker(serverMoniker);
				ldc.setOptClientMoniker(clientMoniker);
				ldc.setSequenceNum(sequenceNum);
				ldc.setOptSequenceTag(sequenceTag);
				ldc.setOptObjReference(reference);
				
				DeterministicIdWasher.resetConsistantIDs(ldc, clientMoniker + sequenceNum);

				if (gobp != null) {
					ldcPool = gobp.getOptLuDownloadedContentPool();
				}
				// Appended to the stored array with "Overwrite"; the package path in
				// savePackageContentIntoDB uses "Merge" for the same array.
				if (gobp != null && ldcPool != null) {
					ObjReference targetId = ldcPool.getObjReference();
					LuDownloadedContentArray inDBArray = cm.getLuDownloadedContentArray(
						new GUID(targetId.getTargetId()), null, trid);
					inDBArray.addLuDownloadedContent(ldc);
					cm.updateLuDownloadedContentArray(inDBArray, null, trid,
						"Overwrite");
				}

				else { // db does not have the lu array
					LuDownloadedContentArray array = new LuDownloadedContentArray();
					array.addLuDownloadedContent(ldc);
					array.setName("LuDownloadedContentArray");
					// Same constant seed as the array created in savePackageContentIntoDB.
					DeterministicIdWasher.resetConsistantIDs(array, 
						"B655E64D0A320801000000E164041B79");
					cm.addLuDownloadedContentArray(array, null, trid);

					ObjReference arrayLink = new ObjReference();
					arrayLink.setName(array.getName());
					arrayLink.setTargetId(array.getId());
					arrayLink.setTargetType(array.getObjectTypeName());

					pool = new LuDownloadedContentPool();
					pool.setObjReference(arrayLink);
					if (gobp == null) {
						gobp = new GlobalObjectPool();
						semConfigRoot.setOptGlobalObjectPool(gobp);
					}
					gobp.setOptLuDownloadedContentPool(pool);
					cm.updateSemConfigRootObject(semConfigRoot, trid, 
						"Overwrite");
				}

				// saveHITemplate and saveLUContentCatalog do their own commit; a -1 from the
				// catalog import leaves everything added above uncommitted for processLUContent's
				// rollback.
				if (type == LU_PACKAGE_HI) {//HIPS
					return saveHITemplate(newFilePath, cm, trid);
				}
				if (type == LU_CONTENT_CATEGORY) {
					return saveLUContentCatalog(newFilePath, cm, trid);
				} else { // neither catalog object nor HI object
					// Commit the operation
					cm.commitTransaction(trid);
					ServerLogger.logServerSystem(
							1816,
							MessageFormat.format(
									res.getString("ConfigServerHandler.NewContentDownloaded"),
									getDisplayName(serverMoniker)));
					// Each moniker is configurable with a built-in default; content whose client
					// moniker matches one of them, case-insensitively, updates the matching
					// reporting version row after the commit.
					String AvDetMoniker = ScmProperties.get(
							"scm.liveupdate.clientmoniker_microdefs",
							"{C60DC234-65F9-4674-94AE-62158EFCA433}");
					String IpsSigsMoniker = ScmProperties.get(
							"scm.liveupdate.clientmoniker_ipssigs",
							"{D3769926-05B7-4ad1-9DCF-23051EEE78E3}");
					String W64AvDetMoniker = ScmProperties.get(
							"scm.liveupdate.clientmoniker_microdefs_w64",
							"{1CD85198-26C6-4bac-8C72-5D34B025DE35}");
					String W64IpsSigsMoniker = ScmProperties.get(
							"scm.liveupdate.clientmoniker_ipssigs_w64",
							"{42B17E5E-4E9D-4157-88CB-966FB4985928}");
					
					if ( AvDetMoniker.equalsIgnoreCase(clientMoniker) ||
							W64AvDetMoniker.equalsIgnoreCase(clientMoniker) ) {
						updateReportingVersion(sequenceNum, PARAM_AVDEFS);
					}
					if ( IpsSigsMoniker.equalsIgnoreCase(clientMoniker) ||
							W64IpsSigsMoniker.equalsIgnoreCase(clientMoniker) ) {
						updateReportingVersion(sequenceNum, PARAM_IPSSIGS);
					}
					
					return 0;
				}
			}
		} finally {

			IOUtilities.closeInputStream(fis);
			
			// Only the temporary per-server folder is removed; folders named by a client moniker
			// keep their full.zip.
			if ( clientMoniker == null && contentFolder != null ) {
				Utility.deleteDir(contentFolder);		
			}

		}
	}

	/**
	 * True only when the canonical path lies strictly below the canonical base. With base
	 * "/data/lu": "/data/lu/abc/1" is inside, "/data/lu" itself is not (length check), and
	 * "/data/lu/../lu2" resolves to "/data/lu2" and fails the prefix test.
	 */
	private boolean isInsideFolder(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}

	/**
	 * Validate.convertSequence returns the revision and fills sb with a date; date D with revision
	 * 7 is stored as "D rev. 007". The epoch date is treated as an unparseable sequence and only
	 * logged. The value and parameter name are bound, the next USN and the server time are placed
	 * in the SQL text, and an SQLException is logged rather than thrown.
	 */
	private void updateReportingVersion(String version, String parameter) {
		PreparedStatement stmt = null;
		DbHelper dbh = null;
		try {
			StringBuffer sb = new StringBuffer();
			int rev = Validate.convertSequence(version, sb);
			String date = sb.toString();
			if ( "1970-01-01".equals(date) ) {
				ServerLogger.logServerSystem(1281,
						MessageFormat.format(res
								.getString("ConfigServerHandler.UnknownFormatSequenceNum"),
								version, res
										.getString("ConfigServerHandler."+parameter)));
				return;
			}
			String effectiveVersion = new StringBuffer(date).append(" rev. ")
											.append(String.format("%03d", rev)).toString();
			StringBuffer sql = new StringBuffer("UPDATE GUIPARMS SET VALUE = ?, ");
			sql.append("USN = ").append(DatabaseUtilities.getNextUSN()).append(", ");
			sql.append("TIME_STAMP = ").append(TimeUtil.getServerTime());
			sql.append(" WHERE PARAMETER = ?");
			
			dbh = DbHelper.getInstance();
			Connection conn = dbh.getConnection();
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, effectiveVersion);
			stmt.setString(2, parameter);
			
			ServerLogger.debugThreadFine(sql.toString());
			stmt.executeUpdate();
		} catch (final SQLException e) {
			ServerLogger.log(this, e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);		
			if (dbh != null) {	
				dbh.close();
			}
		}
	}

	/**
	 * Imports the HI template from hilib.daz in the content folder into the same transaction, then
	 * commits it along with the downloaded-content records added before.
	 */
	private int saveHITemplate(String newFilePath, ConfigManager cm, GUID trid)
			throws IOException, ServerException, SAXException,
			ValidationException {
		String filename = new File(newFilePath, "hilib.daz").getCanonicalPath();
		PolicyTemplateImport.importHITemplate(filename, cm, trid);
		cm.commitTransaction(trid);
		ServerLogger.logServerSystem(1820, res
				.getString("ConfigServerHandler.HiTemplateUpdated"));
		return 0;
	}

	/**
	 * Looks for an entry with the same server moniker and sequence number, both case-insensitive,
	 * first among LuDownloadedContent and then among LuPackageContent entries; null entries are
	 * skipped and a missing pool means nothing exists yet.
	 */
	private boolean isDownloadedContentExisted(ConfigManager cm,
			GlobalObjectPool gobp, String serverMoniker, String sequenceNum,
			String sequenceTag) throws ServerException {
		boolean existed = false;
		if (gobp == null) {
			return existed;
		}
		LuDownloadedContentPool ldcPool = gobp.getOptLuDownloadedContentPool();
		if (ldcPool == null) {
			return existed;
		}

		ObjReference reference = ldcPool.getObjReference();
		LuDownloadedContentArray array = cm.getLuDownloadedContentArray(
				new GUID(reference.getTargetId()), null); // do not open a trid
		for (int i = 0; i < array.getLuDownloadedContentCount(); i++) {
			LuDownloadedContent luDownloadedContent = array
					.getLuDownloadedContent(i);
			if (luDownloadedContent == null) {
				continue;
			}
			if (luDownloadedContent.getServerMoniker().equalsIgnoreCase(
					serverMoniker)) {
				if (luDownloadedContent.getSequenceNum().equalsIgnoreCase(
						sequenceNum)) {
					existed = true;
					break;
				}
			}
		}
		if (existed) {
			return existed;
		}
		for (int j = 0; j < array.getLuPackageContentCount(); j++) {
			LuPackageContent contentPackage = array.getLuPackageContent(j);
			if (contentPackage == null) {
				continue;
			}
			if (contentPackage.getServerMoniker().equalsIgnoreCase(
					serverMoniker)) {
				if (contentPackage.getSequenceNum().equalsIgnoreCase(
						sequenceNum)) {
					existed = true;
					break;
				}
			}
		}
		return existed;
	}

	/**
	 * Replaces any previous full.dax and full.zip in the content folder with a fresh full.zip of
	 * the input and returns its path, or null when the input path is missing. Content for the
	 * configured definitions moniker is additionally checked by ThreatCatTask within the
	 * transaction.
	 */
	private String writeContentToOutdir(String newFilePath,
			String contentFolder, String clientMoniker, String sequenceNum, 
			int revision, GUID trid) throws IOException, MetadataException,
			SQLException, ServerException {
		String ret = null;

		if (!new File(newFilePath).exists()) {
			return ret;
		}
		File contentFolderFile = new File(contentFolder);
		if (!contentFolderFile.exists()) {
			contentFolderFile.mkdirs();
		}
		String freshContentFile = contentFolder + File.separator + "full.dax";
		File freshContentFileFile = new File(freshContentFile);
		if (freshContentFileFile.exists()) {
			freshContentFileFile.delete();
		}
		// new version
		freshContentFile = contentFolder + File.separator + "full.zip";
		freshContentFileFile = new File(freshContentFile);
		if (freshContentFileFile.exists()) {
			freshContentFileFile.delete();
		}
		ZipUtil.zipData(-1, newFilePath, freshContentFileFile.getAbsolutePath());
		ret = freshContentFile;

		ServerLogger.debugThread(Level.INFO, "Copied downloaded data to content folder for moniker: " + clientMoniker + 
				", seq#= " + sequenceNum );

		// CPRC or CCRC Processing
		// Check the microdef files against the database IF clientMoniker
		// is the recognized as Microdef
		if (clientMoniker != null) {
			String tempClientMoniker = ScmProperties.get(
				"scm.liveupdate.clientmoniker_microdefs",
				"{C60DC234-65F9-4674-94AE-62158EFCA433}");	// default microdef moniker based on properties
			// A substring test: it matches when the configured moniker text contains
			// clientMoniker, which includes exact equality and is case-sensitive.
			if (tempClientMoniker.indexOf(clientMoniker) >= 0) {
				ServerLogger.debugThread(Level.INFO, "checkClientMicrodefs: " + clientMoniker + 
						", seq#= " + sequenceNum + " filePath= " + newFilePath );

				ThreatCatTask.checkClientMicrodefs(sequenceNum, newFilePath, trid);

				ServerLogger.debugThread(Level.INFO, "checkClientMicrodefs Done");	
			}
		}

		return ret;
	}
	
	/**
	 * Drains an input stream to the fine debug log in 1 KB chunks until end of stream, printing
	 * the stack trace on a read error.
	 */
	static class ReadThread extends Thread {
		InputStream in;

		public ReadThread(InputStream in) {
			this.in = in;
		}

		public void run() {
			int bytecount = -1;
			byte[] buf = new byte[1024];
			try {
				while ((bytecount = in.read(buf, 0, buf.length)) >= 0) {
					ServerLogger.debugThreadFine(new String(buf, 0, bytecount));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// -------------------------------------------------------
	// The following code is for producing LU catalog file
	// -------------------------------------------------------

	private Set getChangedId(MetadataAttributes[] matts) {
		// Turns the GUIDs of changed metadata into strings, the same form as object IDs, and
		// returns a read-only set.
		Set idSet = new HashSet();
		for (int i = 0; i < matts.length; i++) {
			idSet.add(matts[i].getGuid().toString());
		}
		return Collections.unmodifiableSet(idSet);
	}

	/**
	 * Reads the stored catalog outside any transaction and reconciles it with stored packages,
	 * which may write it to the database, whether or not the file is then written. The XML is
	 * written to the LU outbox folder and LuServerUtility.syncCatalog is run only when changedIds
	 * is null or contains the catalog ID. A pool that points at no catalog raises ServerException.
	 */
	private void publishLuSesmContentCatalog(Set changedIds, ConfigManager cm,
			String outboxFolder) throws ServerException {
		LuSesmContentCatalog catalog = null;
		GlobalObjectPool gobp  = cm.getSemConfigRootObject().getOptGlobalObjectPool();
		LuSesmContentCatalogPool ldcPool = null;
		if ( gobp != null ) {
			ldcPool = gobp.getOptLuSesmContentCatalogPool();
			if ( ldcPool != null ) {
				ObjReference reference = ldcPool.getObjReference();
				catalog = cm.getLuSesmContentCatalog(
						new GUID(reference.getTargetId()), null);
				if (catalog == null) {
					throw new ServerException(369164288, 54);
				}
				syncCatalogWithLuPackageContent(catalog);
				// Only write the catalog when it has changed
				String catalogId = catalog.getId();
				if ( changedIds == null || changedIds.contains(catalogId) ) {
					FileOutputStream fos = null;
					try {
						if (catalog != null) {
							File folder = LuServerUtility.getOutboxLuDir(outboxFolder);
							fos = new FileOutputStream(new File(folder,
								"LuSesmContentCatalog.xml"));
							catalog.writeXML(fos);
							fos.close();
						}
						LuServerUtility.syncCatalog(false, true);
					} catch (IOException e) {
						throw new ServerException(e);
					} catch (ValidationException e) {
						throw new ServerException(e);
					}
					catch (InterruptedException e) {
						throw new ServerException(e);
					}
				}
			}
		}
	}
	
	/**
	 * Pairs a package entry with its package's effective suspended state: the optional flag, else
	 * the default.
	 */
	private class PackageAndSuspendedInfo {
		LuPackageContent pkgCnt;
		boolean suspended;
		PackageAndSuspendedInfo(LuPackageContent lpc, boolean sus) {
			pkgCnt = lpc;
			suspended = sus;
		}
		LuPackageContent getLuPackageContent() {
			return pkgCnt;
		}
		boolean getSuspended() {
			return suspended;
		}
	}
	
	
	/**
	 * Groups stored package entries by server moniker. A moniker whose packages are all suspended
	 * has its CLIENT_UPDATE registrations suspended; a moniker with an active package gets a
	 * registration built from its first entry when the catalog lacks it, or is unsuspended when
	 * present. For packages [suspended, active] under a listed moniker, that registration ends up
	 * unsuspended.
	 */
	private void syncCatalogWithLuPackageContent(LuSesmContentCatalog catalog) throws ServerException {
		HashMap monikerPackageListMap = getMonikerPackageListMap();
		if ( monikerPackageListMap == null ) {
			return;
		}
		ArrayList inLuContentCatalog = new ArrayList();
		processCatalogMonikerList(catalog, ACTION_GET_MONIKER_LIST, inLuContentCatalog);
		
		ArrayList notInLuContentCatalogSuspended = new ArrayList();
		ArrayList notInLuContentCatalogNotSuspended = new ArrayList();
		Set keys = monikerPackageListMap.keySet();
		for ( Iterator ite = keys.iterator(); ite.hasNext(); ) {
			String moniker = (String)ite.next();
			ArrayList packageInfoList = (ArrayList)monikerPackageListMap.get(moniker);
			// Fully suspended monikers are collected without checking whether the catalog lists
			// them; suspending an absent moniker changes nothing but still writes the catalog.
			if ( isAllPackageSuspended(packageInfoList) ) {
				notInLuContentCatalogSuspended.add(moniker);
				continue;
			}
			if ( !inLuContentCatalog.contains(moniker) ) {
				// Each addition writes the catalog to the database immediately through
				// addNewRegistration.
				addNewRegistration(catalog, ((PackageAndSuspendedInfo)packageInfoList.get(0)).getLuPackageContent());
			} else {
				notInLuContentCatalogNotSuspended.add(moniker);
			}
		}
		if ( notInLuContentCatalogSuspended.size() > 0 ) {
			//suspend the moniker
			processCatalogMonikerList(catalog, ACTION_SUSPEND_MONIKER_LIST, notInLuContentCatalogSuspended);
		}
		if ( notInLuContentCatalogNotSuspended.size() > 0 ) {
			processCatalogMonikerList(catalog, ACTION_UNSUSPEND_MONIKER_LIST, notInLuContentCatalogNotSuspended);
		}
	}


	/**
	 * True when no entry is active; an empty list counts as all suspended.
	 */
	private boolean isAllPackageSuspended(ArrayList packageInfoList) {
		boolean allSuspended = true;
		PackageAndSuspendedInfo pasi;
		int i;
		for ( i = 0; i < packageInfoList.size(); i++ ) {
			pasi = (PackageAndSuspendedInfo)packageInfoList.get(i);
			if ( !pasi.getSuspended() ) {
				allSuspended = false;
				break;
			}
		}
		return allSuspended;
	}


	/**
	 * Null when there is no downloaded-content array or it has no package entries, which makes
	 * syncCatalogWithLuPackageContent do nothing. A package entry whose package object cannot be
	 * loaded raises ServerException.
	 */
	private HashMap getMonikerPackageListMap() throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		LuDownloadedContentArray array = LuServerUtility.getDownloadedContentArray(cm, null);
		if ( array == null ) {
			return null;
		}
		int count = array.getLuPackageContentCount();
		if ( count == 0 ) {
			return null;
		}
		HashMap map = new HashMap();
		int i;
		LuPackageContent content;
		ObjReference ref;
		String targetId;
		SoftwarePackage softwarePackage;
		ArrayList packageInfoList;
		PackageAndSuspendedInfo pi;
		Boolean suspended;
		for ( i = 0; i < count; i++ ) {
			content = array.getLuPackageContent(i);
			ref = content.getObjReference();
			targetId = ref.getTargetId();
			softwarePackage = cm.getSoftwarePackageObject(new GUID(targetId), null);
			if ( softwarePackage == null ) {
				throw new ServerException(369164288, 54);
			}
			suspended = softwarePackage.getOptSuspended() != null ? softwarePackage.getOptSuspended() : softwarePackage.getDefSuspended();
			pi = new PackageAndSuspendedInfo(content, suspended.booleanValue());
			String moniker = content.getServerMoniker();
			packageInfoList = (ArrayList)map.get(moniker);
			if ( packageInfoList == null ) {
				packageInfoList = new ArrayList();
				map.put(moniker, packageInfoList);
			}
			packageInfoList.add(pi);
		}
		return map;
	}

	/**
	 * Merges the in-memory catalog into the database without a transaction and reloads the moniker
	 * map so display names follow the written catalog.
	 */
	private static LuSesmContentCatalog updateLuSesmContentCatalogInDB(LuSesmContentCatalog inMemCatalog) throws ServerException{
		ConfigManager cm = ConfigManager.getConfigManager(	);
		LuSesmContentCatalog writtenCatalog =
			cm.updateLuSesmContentCatalog(inMemCatalog, null, null, "Merge");
		ServerLogger.log(Level.INFO, "ConfigServerHandler>> Updated the LuSesmContentCatalog in database ");	
		serverMonikerToLuRegMap = LuServerUtility.getServerMonikertoRegMap();
		return writtenCatalog;
	}

	/**
	 * Visits only registrations in categories that isPackageCategory accepts. Collecting may add a
	 * moniker more than once if it is registered in several such categories. Suspend and unsuspend
	 * write the catalog even when no registration matched.
	 */
	private static void processCatalogMonikerList(LuSesmContentCatalog inMemCatalog, 
			int action, ArrayList moniker) throws ServerException {
		
		int groupLen = inMemCatalog.getLuContentCategoryGroupCount();
		for (int i = 0; i < groupLen; i++) {
			LuContentCategoryGroup group = inMemCatalog.getLuContentCategoryGroup(i);
			
			int catGroupLen = group.getLuContentCategoryCount();
			for (int j = 0; j < catGroupLen; j++) {
				LuContentCategory category = group.getLuContentCategory(j);

				// only package categories are processed
				boolean isPackage = isPackageCategory(category.getName());
				if (!isPackage) {
					continue;
				}

				int catLen = category.getLuRegistrationCount();
				for (int k = 0; k < catLen; k++) {
					LuRegistration catReg = category.getLuRegistration(k);
					String catRegMoniker = catReg.getLuServerRegistration().getMoniker();
					switch (action) {
					case ACTION_GET_MONIKER_LIST:
						moniker.add(catRegMoniker);
						break;
					case ACTION_SUSPEND_MONIKER_LIST:
						if ( moniker.contains(catRegMoniker) ) {
							catReg.setOptSuspended(Boolean.TRUE);
						}
						break;
					case ACTION_UNSUSPEND_MONIKER_LIST:
						if ( moniker.contains(catRegMoniker) ) {
							catReg.setOptSuspended(Boolean.FALSE);
						}
						break;
					}
				}
			}
		}

		// write to db if required.
		if ( action == ACTION_SUSPEND_MONIKER_LIST  ||
		action == ACTION_UNSUSPEND_MONIKER_LIST){
			updateLuSesmContentCatalogInDB(inMemCatalog);
		}
	}
	
	/**
	 * An exact, case-sensitive match on "CLIENT_UPDATE", whereas the category searches in the
	 * import code ignore case.
	 */
	private static boolean isPackageCategory(String categoryName) {
		if ( categoryName == null ) {
			return false;
		}
		if ( categoryName.equals("CLIENT_UPDATE") ) {
			return true;
		}
		
		return false;
	}

	/**
	 * Writes LuConfig.xml to the outbox folder itself, not the LU subfolder used for the other two
	 * files. The site is skipped when no forced publish is pending, a changed set exists and the
	 * site ID is not in it.
	 */
	private void publishLuConfig(Set changedIds, ConfigManager cm,
			String siteId, String outboxFolder) throws ServerException {
		SemSite semSite = cm.getSemSiteObject(new GUID(siteId));
		// Only write the configuration when the site has changed
		String semSiteId = semSite.getId();
		if ( !publishLuConfigWithoutClientUpdate && changedIds != null && !changedIds.contains(semSiteId) ) {
			return;
		}
		if (semSite != null) {
			LuConfig luConfig = semSite.getOptLuConfig();

			if (luConfig != null) {
				FileOutputStream fos = null;
				try {
					/*
					 * For a trial version, or when requested, publish a copy
					 * without the 'CLIENT_UPDATE' category.
					 */
					if ( publishLuConfigWithoutClientUpdate || Utility.isTrialVersion() ) {
						// Exporting and re-importing gives a separate LuConfig, so removing
						// CLIENT_UPDATE does not alter the site object that was read.
						Element configElem = luConfig.exportToElement(XMLHelper
								.newDocument());
						luConfig = new LuConfig();
						luConfig.importFromElement(configElem);
						removeClientUpdate(luConfig);
						ServerLogger
								.log(
										Level.INFO,
										"ConfigServerHandler>> Removed the Client Update and publishing LuConfig...");
					}
					fos = new FileOutputStream(new File(outboxFolder,
							"LuConfig.xml"));
					luConfig.writeXML(fos);
				} catch (IOException e) {
					throw new ServerException(e);
				} catch (ValidationException e) {
					throw new ServerException(e);
				} finally {
					IOUtilities.closeOutputStream(fos);
				}
			}
		}
	}


	/**
	 * Removes only the first category name equal to CLIENT_UPDATE, ignoring case, and stops.
	 */
	private void removeClientUpdate(LuConfig luConfig) throws ServerException {
		Vector luCategories = luConfig.getLuCategoryName();
		int len = luCategories.size();
		LuCategoryName categoryName = null;
		for (int i = 0; i < len; i++) {
			categoryName = (LuCategoryName) luCategories.get(i);
			if ("CLIENT_UPDATE"
					.equalsIgnoreCase(categoryName.getContent())) {
				luConfig.removeLuCategoryName(categoryName);
				return;
			}
		}
	}

	/**
	 * Writes LuDownloadedContentArray.xml only when the array's latest time is newer than the last
	 * one written, leaving out entries whose package is suspended. Entries with no reference or an
	 * unloadable package are kept. Without an array any old XML file is deleted. The marker
	 * advances only after a successful write, since a thrown exception skips the assignment.
	 */
	private void publishLuDownloadedContentArray(ConfigManager cm,
			String outboxFolder) throws ServerException {
		LuDownloadedContentArray array = LuServerUtility.getDownloadedContentArray(cm, null);
		if (array != null) {
			long t = Util.getLastestT(array);
			if (t > latestLuDownloadContentTime) {
				FileOutputStream fos = null;
				try {
					// Leave out the packages that are suspended
					int size = array.getLuPackageContentCount();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							LuPackageContent content = array
									.getLuPackageContent(i);
							if (content == null) {
								continue;
							}
							ObjReference ref = content.getObjReference();
							if (ref == null) {
								continue;
							}
							String targetId = ref.getTargetId();
							SoftwarePackage softwarePackage = cm
									.getSoftwarePackageObject(new GUID(targetId),
											null);
							if (softwarePackage == null) {
								continue;
							}
							Boolean suspended = softwarePackage
									.getOptSuspended();
							if (suspended == null) {
								suspended = softwarePackage.getDefSuspended();
							}
							if (suspended.booleanValue()) {
								array.removeLuPackageContent(content);
								// Stepping back keeps the loop on the entry that moved into this
								// slot: with three entries and index 1 removed, the next pass
								// examines the former index 2 at index 1.
								i--;
								size--;
							}
						}
					}
					File folder = LuServerUtility.getOutboxLuDir(outboxFolder);
					fos = new FileOutputStream(new File(folder,
							"LuDownloadedContentArray.xml"));
					array.writeXML(fos);
				} catch (IOException e) {
					throw new ServerException(e);
				} catch (ValidationException e) {
					throw new ServerException(e);
				} finally {
					IOUtilities.closeOutputStream(fos);
				}
				latestLuDownloadContentTime = t;
			}
		} else {
			File folder = LuServerUtility.getOutboxLuDir(outboxFolder);
			File xmlLuDownloadedContentArray = new File(folder,
					"LuDownloadedContentArray.xml");
			if (xmlLuDownloadedContentArray.exists()) {
				xmlLuDownloadedContentArray.delete();
			}
		}
	}

	/**
	 * Creates a CLIENT_UPDATE registration from a package's LU info and writes the catalog; a
	 * package without LU info adds nothing. An English localized string uses the server product as
	 * display name and "product-version-language" as description. The server part is set for patch
	 * management with no delta type; the client part gets fixed delta options.
	 */
	private void addNewRegistration(LuSesmContentCatalog cata,
			LuPackageContent content) throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		ObjReference ref = content.getObjReference();
		String targetId = ref.getTargetId();
		SoftwarePackage softwarePackage = cm.getSoftwarePackageObject(new GUID(
				targetId), null);
		if (softwarePackage == null) {
			throw new ServerException(369164288, 54);
		}
		PackageLuInfo luInfo = softwarePackage.getPackageInfo()
				.getOptPackageLuInfo();
		if (luInfo == null) {
			return;
		}
		LuRegistration newReg = new LuRegistration();

		LocalizedStrings str = new LocalizedStrings();
		LuServerRegistration server = new LuServerRegistration();
		LuClientRegistration client = new LuClientRegistration();
		// set name here for LocalizedStrings.
		String product = luInfo.getServerProduct();
		String version = luInfo.getServerVersion();
		String language = luInfo.getServerLanguage();
		str.setLocale("en");
		str.setOptDisplayName(luInfo.getServerProduct());
		StringBuffer sb = new StringBuffer();
		sb.append(product).append("-").append(version).append("-").append(
				language);
		str.setOptDescription(sb.toString());
		newReg.addLocalizedStrings(str);

		server.setProduct(product);
		server.setVersion(version);
		server.setLanguage(language);
		server.setMoniker(luInfo.getServerMoniker());
		server.setOptDeltaType(LuServerRegistration.NONE);
		server.setOptShortName(luInfo.getShortName());
		server.setOptRegisterComClassId(new Boolean(false));
		server.setOptManagedBy(LuServerRegistration.PATCHMANAGEMENT);
		newReg.setLuServerRegistration(server);

		client.setProduct(luInfo.getClientProduct());
		client.setVersion(luInfo.getClientVersion());
		client.setLanguage(luInfo.getClientLanguage());
		client.setMoniker(luInfo.getClientMoniker());
		ClientDeltaSupport deltaSupport = new ClientDeltaSupport();
		DeltaOptions deltaOptions = new DeltaOptions();
		deltaOptions.setOptContent("WindowsInstaller-KB893803-x86.exe");
		deltaSupport.setDeltaOptions(deltaOptions);
		DeltaParameters deltaParameters = new DeltaParameters();
		
		deltaSupport.setDeltaParameters(deltaParameters);
		client.setOptClientDeltaSupport(deltaSupport);

		newReg.setOptLuClientRegistration(client);

		// the optFolderList, description are left to empty.
		int groupCount = cata.getLuContentCategoryGroupCount();
		LuContentCategoryGroup group = null;
		LuContentCategory cat = null;
		boolean catalogChanged = false;
		for (int i = 0; i < groupCount; i++) {
			group = cata.getLuContentCategoryGroup(i);
			for (int j = 0; j < group.getLuContentCategoryCount(); j++) {
				cat = (LuContentCategory) group.getLuContentCategory(j);

				if (isPackageCategory(cat.getName())) {
					// The same registration object is added to every package category in every
					// group, and any addition triggers an ID reset and a database write.
					cat.addLuRegistration(newReg);
					catalogChanged = true;
				}
			}
		}

		if (catalogChanged) {
			DeterministicIdWasher.resetLuSesmContentCatalogIDs(cata);
			updateLuSesmContentCatalogInDB(cata);
		}

	}	
	
	/**
	 * Looks the moniker up in the cached map and takes the display name of the localized string
	 * LuLocalizedStringUtility selects; null when the moniker is not mapped or no string or name
	 * is found.
	 */
	private String getDisplayName(String serverMoniker) {
		String displayName = null;
		LuRegistration luReg = (LuRegistration)serverMonikerToLuRegMap.get(serverMoniker);
		if ( luReg != null ) {
			LocalizedStrings ls = LuLocalizedStringUtility.getLocalizedString(luReg.getLocalizedStrings());
			if ( ls != null ) {
				displayName = ls.getOptDisplayName();
			}
		}
		return displayName;
	}
	
}
