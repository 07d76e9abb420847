/*
 * Handles an agent's hardware-change request by moving every client and computer record filed
 * under the old hardware key to the new key and computer name, then returning the affected
 * clients' old and new hashes as plain-text lines. handleAction first checks a throttler shared by
 * all requests and, when it is throttled, answers with a reconnect-later code. agentHardwareChange
 * validates the request parameters, and updateAgentHardware does the database work in one
 * transaction while filling a result list. sendUpdateHardwareResponse then writes that list, or
 * answers 500 when the list is empty.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.agentmanager.AgentFields;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.DBConnectionThrottler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerClientLogRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class AgentHardwareChangeHandler extends AgentRequestHandler {

	public static final String CLIENT_ACTION_CODE_HEADER = "Sem-ClientActionCode";
	public static final String CLIENT_ACTION_HB_HEADER = "Sem-ClientActionHB";

	public static final int CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER = 0x00000002 | 0x000A0000;

	private static final int HARDWAREUPDATE_THROTTLE_LOW_DEFAULT = 20;
	private static final int HARDWAREUPDATE_THROTTLE_HIGH_DEFAULT = 30;
	private static final int HARDWAREUPDATE_THROTTLE_LEAK_DEFAULT = 20;
	private static final boolean HARDWAREUPDATE_THROTTLE_CHECKFREEMEMORY_DEFAULT = true;

	/**
	 * Created once when the class loads and shared by every request, so the
	 * scm.hardwareupdate.throttle properties are read only at that time; the defaults apply when a
	 * property is absent.
	 */
	@SuppressWarnings("boxing")
	private static DBConnectionThrottler hardwareUpdateRequestThrottler =
			new DBConnectionThrottler(
					AgentHardwareChangeHandler.class.getSimpleName(),
					ScmProperties.getInt("scm.hardwareupdate.throttle.low", HARDWAREUPDATE_THROTTLE_LOW_DEFAULT),
					ScmProperties.getInt("scm.hardwareupdate.throttle.high", HARDWAREUPDATE_THROTTLE_HIGH_DEFAULT),
					ScmProperties.getInt("scm.hardwareupdate.throttle.leak", HARDWAREUPDATE_THROTTLE_LEAK_DEFAULT),
					ScmProperties.getBoolean("scm.hardwareupdate.throttle.checkfreememory", HARDWAREUPDATE_THROTTLE_CHECKFREEMEMORY_DEFAULT)
			);

	public AgentHardwareChangeHandler(final HttpServletResponse response, final RequestData requestData) {

		super(response, requestData);
	}


	/**
	 * Gives the thread this class's name while the action runs; the base handleRequest restores
	 * the dispatcher's name afterwards.
	 */
	@Override
	protected String changeThreadName() {

		oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(AgentHardwareChangeHandler.class.getSimpleName());
        return Thread.currentThread().getName();
	}


	@Override
	public void handleAction() throws Throwable {

		// When throttled, tell the client to reconnect later
		if (hardwareUpdateRequestThrottler.isThrottled()) {
			// The throttled reply carries both headers with status 469 and never touches the
			// database.
			response.addIntHeader(CLIENT_ACTION_CODE_HEADER, CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER);
			response.addIntHeader(CLIENT_ACTION_HB_HEADER, 2);

			response.sendError(HTTP_STATUS_SERVER_TRANSACTION_FAILED);

			return;
		}

		agentHardwareChange();
	}


	private void agentHardwareChange() throws IOException {

		ServerLogger.debugThreadWarning("agentHardwareChange: Begin...");

		// ho, hn and cn must be present and non-empty; a missing one ends the request with 500 and
		// body text 1.
		final String hardwareKeyOld = (String) requestData.get("ho");

		if ((hardwareKeyOld == null) || (hardwareKeyOld.length() < 1)) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
			return;
		}

		final String hardwareKeyNew = (String) requestData.get("hn");

		if ((hardwareKeyNew == null) || (hardwareKeyNew.length() < 1)) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
			return;
		}

		final String computerName = (String) requestData.get("cn");

		if ((computerName == null) || (computerName.length() < 1)) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
			return;
		}

		// cdn is optional and defaults to empty, so the equals comparisons and setters below never
		// see null.
		String computerDomainName = (String) requestData.get("cdn");
		if (computerDomainName == null) {
			computerDomainName = "";
		}

		String agentType = (String) requestData.get("agentType");

		ServerLogger.debugThreadWarning("agentHardwareChange: ho=" + hardwareKeyOld + ", hn=" + hardwareKeyNew
			  + ", cn=" + computerName + ", cdn=" + computerDomainName + "agentType=" + agentType);

		final List<String> listReturnValues = new ArrayList<String>();

		// SEP SVA agents (agent type 500) are rejected
		try {
			// A null agentType skips the check; a non-numeric one makes parseInt throw, and the
			// catch still performs the update, so only an agentType that parses to 500 is refused.
			if (agentType != null && 500 == Integer.parseInt(agentType)) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
				ServerLogger.debugThreadWarning("AgentHardwareChangeHandler#agentHardwareChange(): Error -> "
						+ "SEP SVA is not supported!");
				return;
			}

			updateAgentHardware(hardwareKeyOld, hardwareKeyNew, computerName, computerDomainName, listReturnValues);

		} catch (NumberFormatException exp) {
			updateAgentHardware(hardwareKeyOld, hardwareKeyNew, computerName, computerDomainName, listReturnValues);
		}

		// updateAgentHardware catches its own Throwables and signals failure only by leaving the
		// list empty, which this call turns into a 500.
		sendUpdateHardwareResponse(listReturnValues);

		ServerLogger.debugThreadWarning("agentHardwareChange: Done!");
	}


	/**
	 * Fills listReturnValues with the client count, followed by an old-hash/new-hash pair for each
	 * client; for example, two matches where only the first changed give 2, A, B, C, C. Client
	 * updates, computer updates and related LAN device rows share one transaction and one USN. A
	 * failure that reaches the outer catch before the commit rolls everything back and clears the
	 * list.
	 */
	private void updateAgentHardware(final String hardwareKeyOld, final String hardwareKeyNew,
		  final String computerName, final String computerDomainName, final List<String> listReturnValues) {

		// Event id sent in the log record; it becomes 25 below when the newest computer's stored
		// name differs from the new one.
		int clientEventId = 14;

		if (!hardwareKeyOld.equals(hardwareKeyNew)) {
			ServerLogger.debugThreadWarning("updateAgentHardware: hardware changed ");
		}

		Connection conn = null;
		boolean committed = false;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			//
			// Try to find the client
			//
			final ArrayList<SemClient> list = AgentTableHandler.getClientsByHardwareId(conn, hardwareKeyOld, 0, Integer.MAX_VALUE);
			// A null result counts as zero matches.
			final int count = (list == null) ? 0 : list.size();

			// Adding count directly
			listReturnValues.add(Integer.toString(count));
			ServerLogger.debugThreadWarning("updateAgentHardware: client count=" + count);

			if (count == 0) {
				// Can't find client
				return;
			}

			boolean isChanged = false;

			// The reads above run in auto-commit; from here on, every update waits for the single
			// commit below.
			conn.setAutoCommit(false);

			// Get a USN for database transaction
			transactionUSN = DatabaseUtilities.getNextUSN();

			// Update all the clients that match the old hardware key
			for (int i = 0; i < count; i++) {
				//
				// Update the client hardware key
				//
				final SemClient client = list.get(i);

				ServerLogger.debugThreadWarning("updateAgentHardware: updating #" + i + ", client id="
						+ client.getClientId() + ", name=" + AgentManager.getCompoundName(client, true));

				final String oldHash = client.getOptHash();

				// Adding hash values from old client to the response List
				listReturnValues.add(oldHash);

				// Update new hash
				if (!hardwareKeyNew.equals(client.getOptHardwareKey()) ||
					  !computerName.equals(client.getOptComputerName()) ||
					  !computerDomainName.equals(client.getOptComputerDomainName())) {

					// Set when any client's key, name or domain name differs; if none do, the
					// method returns before touching computers and nothing is committed.
					isChanged = true;

					client.setOptHardwareKey(hardwareKeyNew);
					client.setOptComputerName(computerName);
					client.setOptComputerDomainName(computerDomainName);
					// The hash is regenerated only after the three fields are set, so it is
					// computed from the updated client.
					client.setOptHash(AgentManager.generateHash(client, false));

					final String newHash = client.getOptHash();
					listReturnValues.add(newHash);

					// Logs any error from the update and rethrows it; the outer catch rolls back and
					// the finally closes the connection.
					try {
						AgentTableHandler.update(conn, client, transactionUSN);

						// Only for clients with extra feature 1 whose hash actually changed: LAN
						// device rows detected under the old hash are removed, and excluded ones
						// are moved to the new hash.
						if (client.getOptExtraFeature() == 1  && !oldHash.equals(newHash)) {
							ServerLogger.debugThreadWarning("updateAgentHardware , client id="
									+ client.getClientId() + ", hash changed");
							AgentTableHandler.deleteLanDeviceDetectedByHash(conn, oldHash, transactionUSN);
							AgentTableHandler.updateLanDeviceExcludedByHash(conn, oldHash, newHash, transactionUSN);
						}
					} catch (Throwable ex) {
						ServerLogger.debugThreadWarning("updateAgentHardware: Error-> Failed to update client...");
						ServerLogger.debugThread(ex);
						ServerLogger.log(ex);
						// Rethrowing here, unlike in the computer loop below, makes a single
						// failed client update roll back the whole transaction.
						throw ex;
					}
				} else {
					// Unchanged client: the new hash is the old one
					listReturnValues.add(oldHash);
				}
			}

			// Return if nothing changed.
			if (!isChanged) {
				return;
			}

			// Update all the computers that match the old hardware key
			final ArrayList<SemComputer> computers =
					AgentTableHandler.getComputersByHardwareId(conn, hardwareKeyOld, 0, Integer.MAX_VALUE);

			// Tracks the computer with the greatest timestamp; its name before renaming and its
			// last agent supply the log record written after the commit.
			SemComputer latest_computer=null;
			AgentFields agentFields = null;
			Long latest_time_stamp=null;
			int latest_computer_index=0;
			String latest_computer_old_name = "";

			if (computers != null && computers.size() > 0) {
				for (int i = 0; i < computers.size(); i++) {
					ServerLogger.debugThreadWarning("counter is " + i);
					final SemComputer computer = computers.get(i);

					if (computer == null) {
						continue;
					}

					Long current_computer_time_stamp = computer.getTimeStamp();

					// The first non-null computer seeds the maximum; later ones replace it only
					// with a strictly greater non-null timestamp, so ties keep the earlier entry.
					// For example, timestamps 5, 9, 9 pick index 1.
					if(latest_time_stamp==null) {
						ServerLogger.debugThreadWarning(">> latest_time_stamp is null");
						latest_time_stamp = current_computer_time_stamp;
						latest_computer_index = i;
						// Captured before setOptComputerName below overwrites it, so it still
						// holds the stored name.
						latest_computer_old_name = computer.getOptComputerName();
					}

					if(current_computer_time_stamp!=null && latest_time_stamp!=null &&current_computer_time_stamp>latest_time_stamp) {
						ServerLogger.debugThreadWarning(">> Got another computer");
						latest_time_stamp = current_computer_time_stamp;
						latest_computer_index = i;

						latest_computer_old_name = computer.getOptComputerName();
					}

					ServerLogger.debugThreadWarning(">> updateAgentHardware: updating computer id="
							+ computer.getComputerId());

					computer.setOptHardwareKey(hardwareKeyNew);
					final String oldComputerName = computer.getOptComputerName();
					ServerLogger.debugThreadWarning(">> updateAgentHardware: original name " + oldComputerName + "new name " + computerName);

					computer.setOptComputerName(computerName);
					computer.setOptComputerDomainName(computerDomainName);

					// protect against a single bad computer blowing up the loop, cancelling the
					// rest.
					try {
						// Because this error is swallowed, the client updates and the remaining
						// computers still commit.
						AgentTableHandler.update(conn, computer, transactionUSN);
					}
					catch (Throwable ex) {
						ServerLogger.debugThreadWarning(">> updateAgentHardware: Error-> Failed to update computer...");
						ServerLogger.debugThread(ex);
						ServerLogger.log(ex);
					}
				}

				try {
					latest_computer = computers.get(latest_computer_index);

					// Compares the stored name with the new computerName that is now set on every
					// computer, which selects event 14 or 25.
					if(latest_computer_old_name.equals(latest_computer.getOptComputerName())) {
						ServerLogger.debugThreadWarning(">> updateAgentHardware: computerName not changed");
					} else {
						ServerLogger.debugThreadWarning(">> updateAgentHardware: computerName renamed");
						clientEventId = 25;
					}

					ServerLogger.debugThreadWarning(">> updateAgentHardware: computerid "
							+ latest_computer.getComputerId());
					agentFields = AgentTableHandler.getLastSemAgent(conn, latest_computer.getComputerId());
				} catch (Throwable ex) {
					// A failure here is only logged; agentFields stays null, so no log record is
					// written, but the commit still happens.
					ServerLogger.debugThreadWarning(">> updateAgentHardware: Error-> Failed to update computer...");
					ServerLogger.debugThread(ex);
					ServerLogger.log(ex);
				}
			}

			ServerLogger.debugThreadWarning(">> updateAgentHardware: committing db changes...");
			conn.commit();
			// Marks the data as saved, so a later failure while writing the log record keeps the
			// result list for the reply instead of clearing it.
			committed = true;

			// Log the hardware change for the most recent computer
			if (latest_computer != null && agentFields != null) {
				// The record uses the newest computer's name from before the rename, together with
				// its domain, login user, and the agent's site, server and agent ids.
				final ServerClientLogRecord serverClientLogRecord =
						new ServerClientLogRecord(
								latest_computer.getOptDomainId(),
								agentFields.getData(AgentFields.Fields.LAST_SITE_ID),
								agentFields.getData(AgentFields.Fields.LAST_SERVER_ID),
								clientEventId,
								agentFields.getData(AgentFields.Fields.AGENT_ID),
								latest_computer_old_name,
								latest_computer.getOptCurrentLoginUser(),
								latest_computer.getOptComputerDomainName()
						);

				serverClientLogRecord.setClientId(agentFields.getData(AgentFields.Fields.CURRENT_CLIENT_ID));

				ServerLogger.log(serverClientLogRecord);
				ServerLogger.debugThreadWarning("AgentRequestHandler>> updateAgentHardware: Add log into table successfully.");
			} else {
				ServerLogger.debugThreadWarning("AgentRequestHandler>> semagent is null");
			}
		} catch (Throwable ex) {
			ServerLogger.debugThread(ex);
			// Rollback connection
			ServerLogger.debugThreadWarning(">> updateAgentHardware: Rolling back db connection...");
			ServerLogger.log(ex);
			// Clearing the list makes sendUpdateHardwareResponse answer 500 instead of returning
			// partial hashes.
			DatabaseUtilities.rollbackConnection(conn);
			if (!committed) {
				listReturnValues.clear();
			}
		} finally {
			ServerLogger.debugThreadWarning(">> updateAgentHardware: Closing db connection...");
			DatabaseUtilities.closeConnection(conn, true);
		}
	}


	private void sendUpdateHardwareResponse(final List<String> listReturnValues) throws IOException {

		ServerLogger.debugThreadWarning(">> sendUpdateHardwareResponse: Sending response...");
		// Now send hash info
		if (listReturnValues != null && listReturnValues.size() > 0) {
			response.setContentType("text/plain; charset=UTF-8");

			final OutputStream os = response.getOutputStream();

			// Leading empty line before the result lines
			os.write("\r\n".getBytes(Charset.defaultCharset()));

			try {
				for (int i = 0; i < listReturnValues.size(); i++) {
					final String result = listReturnValues.get(i);
					os.write(result.getBytes("UTF-8"));
					os.write("\r\n".getBytes("UTF-8"));
				}
			} catch (Throwable ex) {
				ServerLogger.debugThreadWarning(">> sendUpdateHardwareResponse: Error-> while sending response...");
				ServerLogger.debugThread(ex);
				ServerLogger.log(ex);
			}
		} else {
			ServerLogger.debugThreadWarning(">> sendUpdateHardwareResponse: Error-> no response data!");

			// respStr becomes the error message when it is set.
			if (respStr != null) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, respStr);
			} else {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
}
