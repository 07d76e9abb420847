package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.GupList;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Publish GUP list on a SCM master server. When the GUP_LIST table keeps changing, the back off algorithm is applied to the publishing task:
 * 1st time = 2min 2nd time = 4min 3rd time = 8min ....... max time = scm.guplistmaxbackofftime.seconds (30min by default)
 */
public class GupListPublishTask extends TimerTask {
	/**
	 * The thread and TaskMonitor use this name while the task runs.
	 */
	public static final String GUP_LIST_PUBLISH_TASK_NAME = "GupListPublishTask";

	/**
	 * Server time before which checks return without touching the database; 0 means no back-off
	 * wait is pending.
	 */
	private long targetedPublishTime;
	/**
	 * Back-off step: the wait after step n is 2^n minutes. It returns to 0 after every publish.
	 */
	private short currentExponent;
	/**
	 * Property is in seconds and is stored as milliseconds in an int: 1800 * 1000 = 1,800,000 ms.
	 * Values above 2,147,483 seconds do not fit.
	 */
	private int maxWaitTime = Integer.parseInt(ScmProperties.get("scm.guplistmaxbackofftime.seconds", "1800")) * 1000; // 30min
	private long lastCheckedUSN;
	/**
	 * -1 until the first publish, so the same-USN skip cannot apply before anything has been
	 * published.
	 */
	private long lastPublishedUSN = -1;
	/*
	 * Either initialized through GupListPublishTask() constructor or changed
	 * through GupListPublishTask(boolean). Default is false.
	 */
	private boolean publishNow;

	/**
	 * Default constructor for <code>GupListPublishTask</code>.
	 */
	public GupListPublishTask() {
		lastCheckedUSN = -1;
	}

	/**
	 * Constructor for <code>GupListPublishTask</code>
	 * @param publishNow whether the publish task should be invoked immediately after being scheduled.
	 */
	public GupListPublishTask(boolean publishNow) {
		this();
		this.publishNow = publishNow;
	}

	/** @see java.util.TimerTask#run() */
	@Override
	public void run() {
		// A Timer runs all its tasks on one thread, so the old name is restored in finally.
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(GUP_LIST_PUBLISH_TASK_NAME);
		TaskMonitor.start(GUP_LIST_PUBLISH_TASK_NAME);
		try {
			checkGupListChanges();
		} catch (Throwable ex) {
			ServerLogger.log(this, ex);
			TaskMonitor.setError(GUP_LIST_PUBLISH_TASK_NAME, ex);
		} finally {
			TaskMonitor.stop(GUP_LIST_PUBLISH_TASK_NAME);
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Publish an already constructed GupList
	 * @param gupList the GUPList to publish
	 * @throws IOException When an I/O error occurs.
	 * @throws SQLException When a SQL error occurs.
	 * @throws ServerException When a SCM error occurs.
	 * @throws ValidationException When the GUPList is invalid.
	 */
	public static void publishGupList(GupList gupList) throws SQLException, IOException, ValidationException, ServerException {
		publishGupListFile(gupList, null);
	}

	/**
	 * Publish a Global Update Provider (GUP) list.
	 * @param rs result set from the query returning the information about GUP list, which includes the following columns: IP_ADRESS, PORT and SUBNET_MASK.
	 * @throws IOException When an I/O error occurs.
	 * @throws SQLException When a SQL error occurs.
	 * @throws ServerException When a SCM error occurs.
	 * @throws ValidationException When the GUPList is invalid.
	 */
	public static void publishGupList(ResultSet rs) throws SQLException, IOException, ValidationException, ServerException {
		publishGupListFile(null, rs);
	}

	/**
	 * Publish a Global Update Provider (GUP) list.
	 * @throws IOException When an I/O error occurs.
	 * @throws SQLException When a SQL error occurs.
	 * @throws ServerException When a SCM error occurs.
	 * @throws ValidationException When the GUPList is invalid.
	 */
	public static void publishGupListFile(GupList gupList, ResultSet rs) throws SQLException, IOException, ValidationException, ServerException {
		// One source is required. If both are given, gupList is written and rs is ignored.
		if (gupList == null && rs == null) throw new IllegalArgumentException("Invalid data");

		ServerLogger.debugThreadInfo(GUP_LIST_PUBLISH_TASK_NAME + "> publishGupList>> Publishing Gup List file...");
		String gupListPublishFolder = ScmProperties.getAgentFolder() + File.separator + "gup";
		File gupListFile = new File(gupListPublishFolder, "globallist.xml");

		if (gupListFile.exists()) {
			ServerLogger.debugThread(Level.FINEST, GUP_LIST_PUBLISH_TASK_NAME + "> publishGupListFile>> " + "gupListFile [" + gupListFile
					+ "] already exists.");
		} else {
			// The creation status is only logged. A failure shows up later as an exception from
			// FileOutputStream.
			int dirCreateStatus = Utility.createDir(gupListPublishFolder);
			ServerLogger.debugThread(Level.FINEST, GUP_LIST_PUBLISH_TASK_NAME + "> publishGupListFile>> " + "gupListFile [" + gupListFile
					+ "] does not exist. Created " + gupListPublishFolder + ". Creation status = " + dirCreateStatus);
		}

		if (gupList == null) {
			/* Write the XML by hand.
			 * Starts with <GupList NameSpace="rpc"> and ends with </GupList>.
			 * One line for each GupItem like: <GupItem Address="X.X.X.X" Port="X" SubnetMask= "X.X.X.X" />. */
			boolean isGupListLineWritten = false;
			BufferedWriter bufferedWriter = null;
			try {
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(gupListFile), "UTF-8"));
				bufferedWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				bufferedWriter.newLine();
				bufferedWriter.write("<GupList NameSpace=\"rpc\">");
				// Set only after the opening tag is written, so the finally block writes
				// </GupList> only when it has a matching start tag.
				isGupListLineWritten = true;

				bufferedWriter.newLine();

				StringBuffer buffer = null;
				while (rs.next()) {

					String gupSubnetMask = "";
					// getLong returns 0 for SQL NULL, for example when the CASE matches none of
					// the four addresses. A 0 mask writes SubnetMask="".
					Long dbMask = rs.getLong(3);
					if (dbMask != null && dbMask.longValue() != 0) gupSubnetMask = Utility.getIPString(dbMask);

					// Columns 1, 2 and 3 are address, port and mask, in the select order of
					// publishGupListByUsn.
					buffer = new StringBuffer("  <GupItem Address=\"").append(Utility.getIPStringEx(Long.valueOf(rs.getLong(1)))).append("\" Port=\"")
							.append(rs.getInt(2)).append("\" SubnetMask= \"").append(gupSubnetMask).append("\" />");

					bufferedWriter.write(buffer.toString());
					bufferedWriter.newLine();
				}
			} finally {
				/* Close XML element <GupList> */
				if (isGupListLineWritten) {
					// This runs in finally, so a row failure still leaves a closed element. The
					// exception then propagates and sempub is not run.
					bufferedWriter.write("</GupList>");
				}

				IOUtilities.closeWriter(bufferedWriter);

				bufferedWriter = null;
			}
		} else {
			// An already created GUP list
			byte[] gupListContent = gupList.getBytes();

			OutputStream fileOutputStream = null;
			try {
				fileOutputStream = new BufferedOutputStream(new FileOutputStream(gupListFile));
				fileOutputStream.write(gupListContent);
				fileOutputStream.flush();
			} finally {
				IOUtilities.closeOutputStream(fileOutputStream);
				fileOutputStream = null;
				gupListContent = null;
			}
		}

		// Runs only after the file is closed, in either branch, so sempub reads the complete list.
		publishGupListToSempub(gupListPublishFolder, ScmProperties.getAgentFolder());

		ServerLogger.debugThreadInfo(GUP_LIST_PUBLISH_TASK_NAME + "> publishGupList>> Publishing Gup List file done!");
	}

	private static void publishGupListToSempub(String gupListPublishFolder, String globalIndexFolder) throws IOException, ServerException {
		// The preshared key goes to sempub as a plain command-line argument.
		String kcs = ServerUtil.getPresharedSecretKey();
		/* In the following code to call Sempub, the params are: -global, the preshared key and the data root folder */
		Process process = null;
		BufferedReader bufferedProcesReader = null;
		try {
			String[] cmd = new String[4];
			cmd[0] = ScmProperties.getTomcatBinFolder() + File.separator + "sempub.exe"; // sempub
			cmd[1] = "-global";
			cmd[2] = kcs;
			cmd[3] = new File(ScmProperties.getDataRoot()).getCanonicalPath();

			// Error output is merged into standard output so that both pipes are drained.
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			bufferedProcesReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = bufferedProcesReader.readLine();
			StringBuffer errBuf = new StringBuffer();
			String publishedCmd = "PUBLISHED:";
			// Stdout is read to the end. Lines starting with PUBLISHED: name a produced file; all
			// other lines are kept for the error log.
			for (; line != null; line = bufferedProcesReader.readLine()) {
				if (line.startsWith(publishedCmd)) {
					File responseSourceFile = new File(line.substring(publishedCmd.length()));
					// check path
					String responseSourceFilePath = responseSourceFile.getCanonicalPath();
					// globalindex.dax must lie directly under the agent folder, every other file
					// under the gup folder. The check compares the canonical path's prefix of the
					// folder's length, e.g. 12 characters for a 12-character folder. A path
					// shorter than the folder throws StringIndexOutOfBoundsException.
					boolean responseIsForGlobalIndex = responseSourceFilePath.toLowerCase().endsWith("globalindex.dax");
					String responseSourceFileDirPath = responseSourceFilePath.substring(0,
							responseIsForGlobalIndex ? globalIndexFolder.length() : gupListPublishFolder.length());
					File responseSourceFileDir = new File(responseSourceFileDirPath);
					if (!responseSourceFileDir
							.equals(new File(responseIsForGlobalIndex ? globalIndexFolder : gupListPublishFolder))) {
						throw new ServerException(-535756800, 134);
					}

					// The dax files are re-signed once per PUBLISHED line, not once per run.
					new CertUtil().resignFolder(globalIndexFolder, new String[] { "dax" }, false);
				} else {
					errBuf.append(line);
				}
			}

			// Called only after stdout reached end of stream.
			int ret = process.waitFor();
			ServerLogger.debugThreadInfo(GUP_LIST_PUBLISH_TASK_NAME + "> publishGupListToSempub>> Sempub publish: returnCode = " + ret);

			// A non-zero exit code is logged and raised, so the caller does not treat the publish as done.
			if (ret != 0) {
				ServerLogger.log(Level.SEVERE, "GupListPublishTask->Sempub publish: errBuf = " + errBuf);
				throw new IOException("GupListPublishTask->Sempub publish: returnCode = " + ret);
			}
		} catch (InterruptedException e) {
			throw new ServerException(e);
		} finally {
			IOUtilities.closeReader(bufferedProcesReader);
			bufferedProcesReader = null;

			RunCommandHandler.getInstance().closeProcess(process);
		}

	}

	/**
	 * Check if the GUP list was changed.
	 */
	private void checkGupListChanges() throws ValidationException, SQLException, IOException, FileNotFoundException, ServerException {

		Connection connection = null;
		boolean publishList = false;
		try {
			// Checked before a connection is opened, so waits between back-off steps cost no
			// database access.
			if (targetedPublishTime > TimeUtil.getServerTime()) return;

			connection = DatabaseUtilities.getDefaultDatabaseConnection();
			long currentUSN = DatabaseUtilities.getTableMaxUsn(connection, "GUP_LIST");

			// Order of rules: a forced publish first; then skip if nothing changed since the last
			// publish; then publish if the USN stayed the same across two checks; otherwise back
			// off until the wait reaches the maximum, then publish anyway.
			if (publishNow)
				publishList = true;
			else if (currentUSN == lastPublishedUSN) {
				// Not necessary to publish due to same USN.
				ServerLogger
						.debugThreadFine(GUP_LIST_PUBLISH_TASK_NAME
								+ "> checkGupListChanges>> Not necessary to publish GUP list as last published USN is  same as the GUP_LIST table's current USN. Current USN is "
								+ currentUSN);
				return;
			} else if (currentUSN == lastCheckedUSN) {
				// Continuous two sequential USN no changes should publish it.
				publishList = true;
			} else if (maxWaitTime > calculateTime(currentExponent)) {
				long extraTime = calculateTime(++currentExponent);
				if (extraTime > maxWaitTime) {
					extraTime = maxWaitTime;
				}

				targetedPublishTime = TimeUtil.getServerTime() + extraTime;
				// Recorded so that an unchanged USN at the next check triggers the publish.
				lastCheckedUSN = currentUSN;

				ServerLogger.debugThreadInfo(GUP_LIST_PUBLISH_TASK_NAME
						+ "> checkGupListChanges>> Changes are happening to Gup List table. Next targeted Gup List checking time is "
						+ DateUtilities.formatDate(targetedPublishTime));
				return;
			} else
				publishList = true;

			if (publishList) {
				ServerLogger.debugThreadInfo(GUP_LIST_PUBLISH_TASK_NAME + "> checkGupListChanges>> Preparing to publish Gup List till USN: "
						+ currentUSN);
				// If this throws, none of the state below is reset, and the next run retries with
				// the same rules.
				publishGupListByUsn(connection, currentUSN);

				// Gup List published. Need to save the USN value
				lastPublishedUSN = currentUSN;
				lastCheckedUSN = currentUSN;
				currentExponent = 0;
				targetedPublishTime = 0;
				// publishNow is cleared so later runs follow the normal back-off rules.
				publishNow = false;
			}
		} finally {
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Publish Gup List based on USN. The query returns the rows sorted by IP_ADDRESS.
	 */
	private void publishGupListByUsn(Connection connection, long currentUSN) throws SQLException, IOException, ValidationException, ServerException {

		Statement statement = null;
		ResultSet rs = null;
		try {
			// USN <= currentUSN ties the output to the USN that was checked; newer rows wait for a
			// later check. Deleted rows are excluded, and sorting by address keeps the file order
			// stable.
			String queryString = new StringBuffer(
					"SELECT GL.IP_ADDRESS, GL.PORT, CASE WHEN GL.IP_ADDRESS=SC.IP_ADDR1 then SC.SUBNET_MASK1 WHEN GL.IP_ADDRESS=SC.IP_ADDR2 then SC.SUBNET_MASK2 WHEN GL.IP_ADDRESS=SC.IP_ADDR3 THEN SC.SUBNET_MASK3 WHEN GL.IP_ADDRESS=SC.IP_ADDR4 then SC.SUBNET_MASK4 END as SUBNET_MASK FROM SEM_COMPUTER SC, GUP_LIST GL WHERE ")
					.append("GL.COMPUTER_ID=SC.COMPUTER_ID AND GL.USN <=").append(currentUSN).append(" AND GL.DELETED=").append(0).append(
							" AND SC.DELETED=").append(0).append("  ORDER BY GL.IP_ADDRESS ASC").toString();

			statement = connection.createStatement();
			rs = statement.executeQuery(queryString);

			// rs is fully consumed here before the finally block closes it.
			publishGupList(rs);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(statement);
		}
	}

	/**
	 * Minutes to milliseconds: exponent 3 gives 8 * 60 * 1000 = 480,000.
	 */
	private long calculateTime(int exponent) {
		return (long) Math.pow(2, exponent) * 60 * 1000;
	}

}
