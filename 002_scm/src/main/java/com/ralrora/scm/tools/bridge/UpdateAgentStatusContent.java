/*
 * Rewrites selected lines in the CONTENT blob of one AGENTSTATUS row, keyed by the agent name and
 * this server's id. update opens a transaction, takes a connection tied to it, and checks the
 * parameters. updateContent then reads the blob through getAgentContent and decodes it as UTF-8.
 * On each line that starts with '[' plus the query name, getUpdatedLine replaces the value, and
 * updateAgentContent stores the rejoined text. Only work mode commits; any other mode rolls the
 * update back in finally.
 */
package com.ralrora.scm.tools.bridge;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * This tool is to change the content of AGENTSTATUS table, column CONTENT.<br>
 * <br>
 * Steps to run the tool:<br>
 * 1. Read the content of the row in AGENTSTATUS that has the specific AGENTNAME
 * 2. For each field (paragraph) of the row content, find the target query
 * [query name] such as 0010 or 0020.<br>
 * 3. Update the content of the query with new parameters.<br>
 * 4. Update the row in AGENTSTATUS with the new content.<br>
 */

public class UpdateAgentStatusContent extends SepmTool {
	/**
	 * getUpdatedLine treats the text after the last occurrence of this character as a line's
	 * index=value part.
	 */
	private static final String MARKER_TIMESTAMP_MARK = "]";
	/**
	 * The rewritten content is encoded as UTF-8, the same encoding it is read with.
	 */
	private static final String MARKER_FILE_ENCODE = "UTF-8";

	private static final String ASSET_QUERY_0010 = "0010";

	/**
	 * Both statements match on AGENTNAME and MACHINE_NAME, and MACHINE_NAME is always bound to the
	 * server id.
	 */
	private static final String GET_CONTENT = "select CONTENT from AGENTSTATUS with (NOLOCK) where AGENTNAME=? and MACHINE_NAME=?";
	private static final String UPDATE_CONTENT = "UPDATE AGENTSTATUS SET CONTENT=? WHERE AGENTNAME=? and MACHINE_NAME=?";

	private ConfigManager manager = ConfigManager.getConfigManager();

	private GUID transactionId;
	/**
	 * Set in update from the metadata manager for the current transaction id; getAgentContent and
	 * updateAgentContent both need it set first.
	 */
	private Connection conn;

	private static enum AgentName {
		NONE,

		// Agent Installer
		INSTALL, INSTALL_BRIDGE, INSTALL_UPLOADER,

		// Uninstall tool
		UNINSTALL,

		// Bridge Modules
		BRIDGE, ASSET_COLLECTOR, EVENT_COLLECTOR, ASSET_UPLOADER, EVENT_UPLOADER, ASSET_SYNC
	}

	public static void main(String[] args) {
		try {
			// Five or more arguments are expected: home, mode, agent name, query name, and at
			// least one parameter.
			if (args.length <= 4) {
				System.err
						.println("Usage: UpdateAgentStatusContent [SEPM server home] [tool mode] [agent name] [query name] [query paramenters...]");
				exitTool(1);
			}

			SepmTool.initLogger(args[0], "UpdateAgentStatusContent.log");
			Thread.currentThread().setName("UpdateAgentStatusContent");
			new UpdateAgentStatusContent().update(args);
		} catch (Exception ex) {
			System.err
					.print("UpdateAgentStatusContent> main>> Error occurred. Exiting from the program. Exception message = "
							+ ex.getMessage());
			ex.printStackTrace();
			exitTool(1);
		}
	}

	public void update(String[] args) throws Exception {
		String mode = args[1];
		String agentName = args[2];
		String queryName = args[3];
		// Parameters keep their command-line order; a line's index n selects parameter n.
		List<String> parameters = Arrays.asList(args).subList(4, args.length);

		logger.log(Level.INFO, "SEPM Server Home: [" + args[0]
				+ "]. Tool mode: " + mode);
		logger.log(Level.INFO, "Agent name: [" + agentName
				+ "]. Query name: " + queryName);

		// Each parameter gets a leading comma and substring(1) drops the first one, so parameters
		// 100 and 200 log as 100,200.
		StringBuilder buf = new StringBuilder();
		for (String p : parameters) {
			buf.append(","+p);
		}
		logger.log(Level.INFO, "Parameters: " + buf.toString().substring(1));

		try {
			transactionId = manager.startTransaction();
			// Validation and the update both run after the transaction opens, so an exception from
			// either reaches finally and is rolled back.
			conn = MetadataManager.getMetadataManager().getConnection(
					transactionId);

			// validate parameters
			validateParameters(agentName, queryName, parameters);
			// update content
			updateContent(agentName, queryName, parameters);
			// commit changes
			if (mode.equalsIgnoreCase("work")) {
				manager.commitTransaction(transactionId);
				// Cleared so finally skips the rollback; in any other mode the id stays set and
				// the update is undone.
				transactionId = null;
				logger.log(Level.INFO, "The tool committed the change.");
			}

		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error occurred: ", ex);
			throw ex;
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
		logger.log(Level.INFO, "Finished.");
	}

	private void validateParameters(String agentName, String queryName,
			List<String> parameters) throws Exception {
		// Only ASSET_COLLECTOR (matched case-insensitively) with query 0010 (matched exactly) is
		// checked and needs two non-negative whole-number timestamps; every other agent and query
		// passes unchecked.
		if (agentName.equalsIgnoreCase(AgentName.ASSET_COLLECTOR.name())) {
			if (queryName.equals(ASSET_QUERY_0010)) {
				if (parameters.size() != 2) {
					throw new Exception(
							"The asset query 0010 needs 2 parameters.");
				}
				// first parameter needs to be timestamp
				isTimestamp(parameters.get(0),
						"The 1st parameter needs to be a timestamp.");
				// second parameter needs to be timestamp
				isTimestamp(parameters.get(1),
						"The 2nd parameter needs to be a timestamp.");
			}
		}
	}

	private void isTimestamp(String parameter, String exMsg) throws Exception {
		try {
			// A parse failure and the negative check both land in the catch, so callers only ever
			// see exMsg; both -5 and 12a are rejected this way.
			long timestamp = Long.parseLong(parameter);
			if (timestamp < 0) {
				throw new Exception("The timestamp needs to be >=0.");
			}
		} catch (Exception ex) {
			throw new Exception(exMsg);
		}
	}

	private void updateContent(String agentName, String queryName,
			List<String> parameters) throws Exception {
		logger.log(Level.INFO, "updateContent started");
		// read content of agent name
		byte[] content = getAgentContent(agentName);
		// A missing row (null) and an empty blob are treated alike and stop the tool before
		// anything is written.
		if (content == null || content.length == 0) {
			throw new Exception("Content in DB is empty. ");
		}
		logger.log(Level.INFO, "Content read from DB ---- start --- ");
		logger.log(Level.INFO, new String(content, "UTF-8"));
		logger.log(Level.INFO, "Content read from DB ---- end --- ");

		// update queryName content
		StringBuilder newContent = new StringBuilder();
		String line;
		try (ByteArrayInputStream stream = new ByteArrayInputStream(content);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(stream, "UTF-8"))) {

			while ((line = bufferedReader.readLine()) != null) {
				// Prefix match: query name 0010 also matches a line starting with [00100.
				if (line.startsWith("[" + queryName)) {
					logger.log(Level.INFO, "line old: " + line);
					line = getUpdatedLine(line, parameters);
					logger.log(Level.INFO, "line new: " + line);
				}
				// readLine strips each line ending, so every line, the last included, is written
				// back ending in CRLF whatever the original separators were.
				newContent.append(line + "\r\n");
			}
		}
		updateAgentContent(agentName, newContent.toString());
		logger.log(Level.INFO, "updateContent ended");
	}

	private byte[] getAgentContent(String agentName) throws Exception {
		ResultSet rset = null;
		try (PreparedStatement pstmt = conn.prepareStatement(GET_CONTENT)) {
			pstmt.setString(1, agentName);
			pstmt.setString(2, ScmProperties.getServerId());
			rset = pstmt.executeQuery();

			// Only the first matching row is read; null means no row matched.
			if (rset.next()) {
				return rset.getBytes("content");
			}
			return null;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
		}
	}

	private void updateAgentContent(String agentName, String content)
			throws Exception {
		try (PreparedStatement pstmt = conn.prepareStatement(UPDATE_CONTENT)) {
			pstmt.setBytes(1, content.getBytes(MARKER_FILE_ENCODE));
			pstmt.setString(2, agentName);
			pstmt.setString(3, ScmProperties.getServerId());
			pstmt.execute();
		}
	}

	// The text after the last ']' is "index=value"; the value is replaced by
	// the parameter at that (1-based) index
	private String getUpdatedLine(String line, List<String> parameters)
			throws Exception {
		int offset = line.lastIndexOf(MARKER_TIMESTAMP_MARK);
		// The last ']' must lie past index 1; otherwise the line is returned unchanged.
		if (offset > 1) {
			String[] kvPairs = line.substring(
					offset + MARKER_TIMESTAMP_MARK.length()).split("=");
			// A non-numeric index throws NumberFormatException, and an index of 0 or above the
			// parameter count makes parameters.get throw.
			int paramIndex = Integer.parseInt(kvPairs[0]);
			logger.log(Level.INFO, "paramIndex: " + paramIndex);
			// With no '=', or with '=' inside the value, the split does not give two pieces and
			// the line is kept. For example, [0010 x]2=500 with parameters 100,200 gives suffix
			// 2=500 and index 2, and becomes [0010 x]2=200.
			if (kvPairs.length == 2) {
				logger.log(
						Level.INFO,
						"kvPairs: " + kvPairs[0] + ", "
								+ kvPairs[1] + ", "
								+ parameters.get(paramIndex - 1));
				line = line.substring(0, offset + MARKER_TIMESTAMP_MARK.length())
						+ kvPairs[0] + "="
						+ parameters.get(paramIndex - 1);
			}
		}
		return line;
	}
}
