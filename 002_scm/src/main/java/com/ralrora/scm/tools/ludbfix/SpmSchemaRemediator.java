/*
 * Removes metadata objects the current schema does not recognize, and policies for platforms
 * marked unsupported, from the metadata database; it runs as a command-line tool. main reads
 * catalina.home, sets the log level and initializes the data source, then
 * remedySpm5xMr7Mr8SchemaObjects does all changes in one transaction. That transaction collects
 * object IDs into one shared set, strips ObjReference elements that point at unsupported targets
 * from domain and location configs, and finally deletes every collected row. Each row that is
 * rewritten or deleted is first saved as a file in the backup folder. The public helpers also let
 * callers test, and mark deleted, clients whose recorded OS is unsupported.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.SSARegData;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpmSchemaRemediator {
	/**
	 * Created eagerly; the constructor is private, so getInstance and the static helpers always
	 * reach this one instance.
	 */
	private static SpmSchemaRemediator singleton = new SpmSchemaRemediator();
	private static final String MAC = "MAC";
	private static final String LINUX = "LINUX";
	private static final String XPE = "XPE";
	public static final String BACKUP_FOLDER = "backup";

	private SpmSchemaRemediator() {
	};

	/**
	 * Logs each statement's update count in batch order, e.g. two one-row updates log "Total
	 * updated rows:(1) (1) ".
	 */
	private void executeBatch(Statement stmt) throws SQLException {
		int[] count = stmt.executeBatch();
		String info = "Total updated rows:";
		for (int i = 0; i < count.length; i++) {
			info += "(" + count[i] + ") ";
		}
		log(Level.INFO, info);
	}

	/**
	 * The test is a case-insensitive substring match, so "Linux64" upper-cases to "LINUX64", which
	 * contains LINUX and counts as another OS; a null argument throws on toUpperCase.
	 */
	private boolean belongsToOtherOs(String osType) {
		osType = osType.toUpperCase();
		return osType.indexOf(XPE) >= 0 || osType.indexOf(LINUX) >= 0
				|| osType.indexOf(MAC) >= 0;
	}

	/**
	 * Takes the IDs collected by the fetch methods and by remedyUnsupportedReferences and deletes
	 * them with one IN statement; an empty set does nothing.
	 */
	private void deleteAllObjects(Connection connection, Set<String> objectIds)
			throws SQLException, IOException {
		log(Level.INFO, "Deleting unrecognized objects.");
		if (objectIds.size() > 0) {
			String selectAll = "SELECT ID,CONTENT FROM BASIC_METADATA WHERE ID IN (";
			String deleteAll = "DELETE FROM BASIC_METADATA WHERE ID IN (";
			String ids = "";
			Statement deleteAllStmt = connection.createStatement();
			Iterator<String> iter = objectIds.iterator();
			while (iter.hasNext())
				ids += ("'" + iter.next() + "',");
			// Replaces the trailing comma with the closing bracket, e.g. {a,b} becomes "'a','b')".
			// The size check above keeps ids non-empty here, so the substring end is never -1.
			ids = ids.substring(0, ids.length() - 1) + ")";

			selectAll += ids;
			deleteAll += ids;
			log(Level.INFO, deleteAll);

			// The backup query runs before the delete so the rows still exist when they are saved.
			backUp(connection, selectAll);
			int count = deleteAllStmt.executeUpdate(deleteAll);
			log(Level.INFO, "Total deleted rows:(" + count + ")");
		}
	}

	/**
	 * Returns true if any live agent has a non-empty RESERVED_CHAR1, whatever its value, and logs
	 * the count for each distinct value.
	 */
	private boolean checkOtherPlatformAgents(Connection connection)
			throws SQLException {
		log(Level.INFO, "Checking other platform clients.");
		Statement stmt = connection.createStatement();
		String query = "SELECT RESERVED_CHAR1,COUNT(RESERVED_CHAR1) FROM SEM_AGENT WHERE DELETED=0 AND RESERVED_CHAR1 IS NOT NULL AND RESERVED_CHAR1 <> '' GROUP BY RESERVED_CHAR1";
		ResultSet rs = stmt.executeQuery(query);
		boolean found = false;
		while (rs.next()) {
			found = true;
			String os = rs.getString(1);
			int count = rs.getInt(2);
			log(Level.INFO, os + " clients (" + count + ")");
		}
		return found;
	}

	/**
	 * Three checks, each run only if the previous one did not match. Is the target ID already
	 * collected? Is the target type missing from the schema? For template libraries, does the Name
	 * hold another OS? Offset 10 skips the 9 characters of TargetId= plus the opening quote, then
	 * takes 32 characters; fewer than 32 throws StringIndexOutOfBoundsException.
	 */
	private boolean isUnsupportedObjRef(String stringRef,
			Set<String> objectIds) {
		boolean unsupportedObjRef = false;
		int index = stringRef.indexOf("TargetId=");
		String targetId = null;
		String targetType = null;
		if (index >= 0) {
			targetId = stringRef.substring(index + 10, index + 42); // 32
			// length
			unsupportedObjRef = objectIds.contains(targetId);
		}
		if (!unsupportedObjRef) {
			index = stringRef.indexOf("TargetType=");
			if (index >= 0) {
				int end = stringRef.indexOf('"', index + 12);
				if (end >= 0) {
					// Offset 12 skips TargetType= (11 characters) and its quote; the value runs to
					// the next quote.
					targetType = stringRef.substring(index + 12, end);
					unsupportedObjRef = (AbstractSchema.getObjectByName(
							targetType, "schema") == null);
				}
			}
		}
		if (!unsupportedObjRef && "HiReqTemplateLibrary".equals(targetType)) {
			index = stringRef.indexOf("Name=");
			if (index >= 0) {
				int end = stringRef.indexOf('"', index + 6);
				if (end >= 0) {
					unsupportedObjRef = belongsToOtherOs(stringRef.substring(
							index + 6, end));
				}
			}
		}
		// Adding the target here extends the set that deleteAllObjects later uses, so the
		// referenced object is deleted along with the reference.
		if (unsupportedObjRef && targetId != null) {
			objectIds.add(targetId);
		}
		return unsupportedObjRef;
	}

	/**
	 * The pattern matches only self-closing ObjReference elements without nested angle brackets.
	 * Unsupported ones are replaced with nothing, and appendTail copies the rest, so buf always
	 * ends up with the whole document. The return value only tells the caller whether to write it
	 * back.
	 */
	private boolean deleteUnsupportedObjReference(String xml,
			Set<String> objectIds, StringBuffer buf) {
		String patternStr = "<ObjReference[^<>]*/>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(xml.subSequence(0, xml.length()));
		boolean updated = false;
		while (matcher.find()) {
			if (isUnsupportedObjRef(matcher.group(), objectIds)) {
				matcher.appendReplacement(buf, "");
				updated = true;
			}
		}
		matcher.appendTail(buf);
		return updated;
	}

	/**
	 * Only the first OsType attribute is examined. Offset 8 strips OsType=" and the last character
	 * strips the closing quote, so OsType="Mac" yields Mac, which matches. Values with digits or
	 * spaces do not match the pattern at all.
	 */
	private boolean isOtherPlatformObject(String xml) {
		String patternStr = "OsType=\"[a-zA-Z]*\"";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(xml);
		boolean osTypeMarked = false;
		if (matcher.find()) {
			String osTypeStr = matcher.group();
			String osType = osTypeStr.substring(8, osTypeStr.length() - 1);
			if (belongsToOtherOs(osType))
				osTypeMarked = true;
		}
		return osTypeMarked;
	}

	/**
	 * This must run after both fetch methods, because it reads the collected set. It must also run
	 * before deleteAllObjects, because it can add referenced targets to that set.
	 */
	private void remedyUnsupportedReferences(Connection connection,
			Set<String> objectIds) throws SQLException, IOException {
		log(Level.INFO, "Remedying unsupported ObjReferences.");

		Statement selectStmt = connection.createStatement();
		String selectSql = "SELECT ID,TYPE,CONTENT FROM BASIC_METADATA WHERE TYPE='SemDomain' OR TYPE='SemLocationConfig'";

		ResultSet r = selectStmt.executeQuery(selectSql);
		PreparedStatement updateStmt = connection
				.prepareStatement("UPDATE BASIC_METADATA SET CONTENT=? WHERE ID=?");

		boolean updated = false;
		while (r.next()) {
			String id = r.getString("ID");
			String type = r.getString("TYPE");
			byte[] content = r.getBytes("CONTENT");
			int size = content.length;
			StringBuffer buf = new StringBuffer(size);
			if (deleteUnsupportedObjReference(new String(content, "UTF-8"),
					objectIds, buf)) {
				// Logs the update SQL with its trailing "?" cut off and the row ID appended, e.g.
				// "...WHERE ID=" followed by the ID.
				log(Level.INFO, "UPDATE BASIC_METADATA SET CONTENT=? WHERE ID=?"
						.subSequence(0,
								"UPDATE BASIC_METADATA SET CONTENT=? WHERE ID=?"
										.length() - 1)
						+ id);
				log(Level.INFO, buf.toString());
				byte[] newData = buf.toString().getBytes("UTF-8");
				updateStmt.setBinaryStream(1, new ByteArrayInputStream(newData),
						newData.length);
				updateStmt.setString(2, id);
				updateStmt.addBatch();
				// The original bytes are written to disk while the update is only queued; the
				// batch runs after the loop, and only if a row changed.
				backUp(id, content);
				updated = true;
			}
		}

		if (updated) {
			executeBatch(updateStmt);
		}
	}

	/**
	 * The query must select ID and CONTENT columns; each row goes to its own backup file.
	 */
	private void backUp(Connection connection, String selectSql)
			throws IOException, SQLException {
		Statement stmt = connection.createStatement();
		ResultSet rs = stmt.executeQuery(selectSql);
		while (rs.next()) {
			String id = rs.getString("ID");
			byte[] content = rs.getBytes("CONTENT");
			backUp(id, content);
		}
	}

	/**
	 * The folder is relative to the working directory. A plain file named backup is removed so
	 * that mkdir can create the directory; mkdir does nothing if the directory already exists. A
	 * file named by the ID overwrites any earlier backup of the same object.
	 */
	private void backUp(String id, byte[] content) throws IOException {
		log(Level.INFO, "Backuping [" + id + "]");
		File folder = new File(BACKUP_FOLDER);
		if (folder.exists() && folder.isFile())
			folder.delete();
		folder.mkdir();
		File out = new File(BACKUP_FOLDER + File.separator + id);
		out.createNewFile();
		FileOutputStream fos = new FileOutputStream(out);
		fos.write(content);
		fos.close();
	}

	private void fetchUnrecognizedObjects(Connection connection,
			Set<String> objectIds) throws SQLException {
		log(Level.INFO, "Fetching unrecognized objects.");
		Statement stmt = connection.createStatement();
		String sql = "SELECT ID, TYPE FROM BASIC_METADATA";
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {
			String id = rs.getString("ID");
			String type = rs.getString("TYPE");
			// A TYPE with no schema entry marks the whole row for deletion.
			if (AbstractSchema.getObjectByName(type, "schema") == null) {
				objectIds.add(id);
			}
		}
		rs.close();
	}

	private void fetchOtherPlatformPolicies(Connection connection,
			Set<String> objectIds) throws SQLException,
			UnsupportedEncodingException {
		log(Level.INFO, "Fetching other platform policies.");
		Statement stmt = connection.createStatement();
		// Only firewall and host-integrity policies are examined, by their first OsType attribute.
		String sql = "SELECT ID, CONTENT FROM BASIC_METADATA WHERE TYPE='FwFirewallPolicy' OR TYPE='HiHostIntegrityPolicy'";
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {
			String id = rs.getString("ID");
			byte[] content = rs.getBytes("CONTENT");
			String xml = new String(content, "UTF-8");
			if (isOtherPlatformObject(xml)) {
				objectIds.add(id);
			}
		}
		rs.close();
	}

	/**
	 * True when the OS a client row keeps in SEM_AGENT.RESERVED_CHAR1 is one of the platforms
	 * this manager no longer supports (XPE, LINUX, MAC).
	 */
	public static boolean isUnsupported_RESERVED_CHAR1(String os) {
		// The null check comes first because belongsToOtherOs upper-cases its argument.
		return os != null && singleton.belongsToOtherOs(os);
	}

	/**
	 * True when a registering client runs on a platform this manager no longer supports.
	 */
	public boolean isRegisterFromUnsupportedClientsinSPM(SSARegData data) {
		// Missing agent info gives a null platform, which yields false.
		String platform = data.getAgentInfo() == null ? null : data.getAgentInfo().getOptAgentPlatform();
		return isUnsupported_RESERVED_CHAR1(platform);
	}

	/**
	 * Marks the clients of unsupported platforms deleted, within the given transaction.
	 */
	public void deleteUnsupportedClientsinSPM(GUID transactionId) throws MetadataException, SQLException {
		// This method neither commits nor closes the connection; its update belongs to the
		// transaction named by transactionId.
		Connection connection = MetadataManager.getMetadataManager().getConnection(transactionId);
		// The set drops repeated agent IDs, so each one is batched once.
		Set<String> agentIds = new HashSet<String>();
		try (Statement stmt = connection.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT AGENT_ID,RESERVED_CHAR1 FROM SEM_AGENT WHERE DELETED=0 AND RESERVED_CHAR1 IS NOT NULL AND RESERVED_CHAR1 <> ''")) {
			while (rs.next()) {
				if (isUnsupported_RESERVED_CHAR1(rs.getString(2))) {
					agentIds.add(rs.getString(1));
				}
			}
		}
		// With no matching clients, no update runs and nothing is logged.
		if (agentIds.isEmpty()) {
			return;
		}
		try (PreparedStatement pstmt = connection.prepareStatement("UPDATE SEM_AGENT SET DELETED=1 WHERE AGENT_ID=?")) {
			for (String agentId : agentIds) {
				pstmt.setString(1, agentId);
				pstmt.addBatch();
			}
			executeBatch(pstmt);
		}
		log(Level.INFO, "Deleted unsupported clients: " + agentIds.size());
	}

	public static SpmSchemaRemediator getInstance() {
		return singleton;
	}

	/**
	 * Any exception rolls the transaction back and is rethrown, and the connection is closed on
	 * every path.
	 */
	public void remedySpm5xMr7Mr8SchemaObjects() throws Exception {
		MetadataManager mm = MetadataManager.getMetadataManager();
		Connection connection = null;
		GUID txid = null;
		try {
			log(Level.INFO, "Remedy Started.");
			txid = mm.startTransaction();
			connection = mm.getConnection(txid);
			if (checkOtherPlatformAgents(connection)) {
				System.out
						.println("Warning: Your existing SPM installation manages "
								+ "Linux,Macintosh or XP Embedded clients. Those clients will not be supported and will become "
								+ "unmananged clients after this conversion.");
				System.out.println("Do you want to continue (Y/N)?");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(System.in));
				// End of input makes answer null; equalsIgnoreCase then throws, and the catch
				// rolls back. Any reply other than Y or Yes returns before any change and never
				// commits.
				String answer = reader.readLine();
				if (answer.equalsIgnoreCase("Y")
						|| answer.equalsIgnoreCase("Yes")) {
				} else {
					return;
				}
			}
			Set<String> objectIds = new HashSet<String>();
			fetchUnrecognizedObjects(connection, objectIds);
			fetchOtherPlatformPolicies(connection, objectIds);
			remedyUnsupportedReferences(connection, objectIds);
			deleteAllObjects(connection, objectIds);
			mm.commitTransaction(txid);
			log(Level.INFO, "Remedy Finished.");
		} catch (Exception ex) {
			log(Level.SEVERE, "Remedy Exception." + ex.getMessage() + ".exit.",
					ex);
			if (txid != null) {
				try {
					mm.rollbackTransaction(txid);
				} catch (MetadataException e) {
					e.printStackTrace();
				}
			}
			throw ex;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void initLogger(String semHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
	}

	/**
	 * If the first attempt fails, dbServerVendor is read from the properties passed to it. Only
	 * for an embedded vendor is the embedded database service started and the initialization
	 * retried once; every other failure returns false.
	 */
	public static boolean initDataSource(String semHome) {
		log(Level.INFO, "SEPM Server Home:[" + semHome + "]");
		Properties dbprops = new Properties();
		if (!UpgradeDBUtil.initDataSource(semHome, dbprops)) {
			String dbid = dbprops.getProperty("dbServerVendor");
			if (dbid != null && dbid.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception sme) {
					log(Level.SEVERE,
							"Init DataSource Error cannot start the embedded service. "
									+ sme.getMessage() + ". exit.", sme);
					return false;
				}

				if (!UpgradeDBUtil.initDataSource(semHome, dbprops)) {
					log(Level.SEVERE, "ERROR: can't init database. exit.");
					return false;
				}
			} else {
				log(Level.SEVERE, "ERROR: can't init database. exit.");
				return false;
			}
		}
		log(Level.INFO, "Initialized the database.");
		return true;
	}

	public static void log(Level level, String message) {
		ServerLogger.debugThread(level, message);
	}

	/**
	 * The message and the throwable are logged as two separate entries.
	 */
	public static void log(Level level, String message, Throwable exception) {
		ServerLogger.debugThread(level, message);
		ServerLogger.debugThread(exception);
	}

	public static void main(String[] args) throws Exception {
		try {
			Thread.currentThread().setName("SpmSchemaConversion");
			// Without catalina.home, or when the data source fails to start, the tool exits with
			// status 0 without changing anything; only a thrown exception exits with -1.
			String semHome = System.getProperty("catalina.home");
			if (semHome != null) {
				SpmSchemaRemediator.initLogger(semHome);
				if (SpmSchemaRemediator.initDataSource(semHome)) {
					SpmSchemaRemediator.getInstance()
							.remedySpm5xMr7Mr8SchemaObjects();
				}
			}
			System.exit(0);
		} catch (Exception e) {
			System.err.print("Error occured.");
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
