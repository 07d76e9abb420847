/*
 * Handles one agent HTTP request per instance and picks its work from the ActionType parameter. A
 * hardware change rewrites the hardware key, computer name and domain on every client and computer
 * row that carries the old key. A registration matches the agent against existing clients,
 * computers and agents, or creates them, and writes them in one transaction. A delta request hands
 * its parameters to a scheduler task. Registration keeps a fixed call order: registerClient fills
 * the client first, then registerComputer (which may replace the client's computer id), then
 * registerAgent (which reads that id). The computer and agent fields carry results back to
 * agentRegister, and respStr carries an error message back to the response code.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.BIOS;
import com.ralrora.scm.common.configobject.rpc.DHCPServer;
import com.ralrora.scm.common.configobject.rpc.DNS;
import com.ralrora.scm.common.configobject.rpc.DNSs;
import com.ralrora.scm.common.configobject.rpc.Memory;
import com.ralrora.scm.common.configobject.rpc.NetworkIdentity;
import com.ralrora.scm.common.configobject.rpc.Processor;
import com.ralrora.scm.common.configobject.rpc.RegResult;
import com.ralrora.scm.common.configobject.rpc.SSAHostInfo;
import com.ralrora.scm.common.configobject.rpc.SSANIC;
import com.ralrora.scm.common.configobject.rpc.SSANICs;
import com.ralrora.scm.common.configobject.rpc.SSAOS;
import com.ralrora.scm.common.configobject.rpc.SSARegData;
import com.ralrora.scm.common.configobject.rpc.SSARegResult;
import com.ralrora.scm.common.configobject.rpc.TpmDevice;
import com.ralrora.scm.common.configobject.rpc.WINS;
import com.ralrora.scm.common.configobject.rpc.WINSs;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.DeltaTask;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

/**
 * Each instance holds per-request state (response, request data, respStr, and the agent and
 * computer rows found or built during registration), and later steps of the same request read that
 * state.
 */
public class AgentRequestHandler {

	/**
	 * Policy mode given to a new client when the agent's info carries no preferred mode;
	 * getClientDomainName treats mode 1 as meaning the computer domain name applies.
	 */
	public static final int REG_DEFAULT_POLICY_MODE = 1;

	private HttpServletResponse response;
	private RequestData requestData;
	/**
	 * Failure message that agentRegister records and that handleRequest or agentHardwareChange
	 * then send as the text of a 500 error; while it stays null a bare 500 is sent.
	 */
	private String respStr;

	/**
	 * Static generator shared by all handlers; it supplies fresh ids for new clients, computers
	 * and agents.
	 */
	private static GUIDGenerator guid = new GUIDGenerator();
	/**
	 * Thread name saved before a request changes it, used both as part of the TaskMonitor key and
	 * to restore the name at the end.
	 */
	private String oldThreadName = "";

	/**
	 * Always records the current thread name, but renames the thread and counts the request only
	 * for AgentRegister; other actions leave the name as it is.
	 */
	private void changeThreadName(String actionType) {
		/*keep old name!*/
		oldThreadName = Thread.currentThread().getName();
		/* The name is changed per request and restored afterwards. */
		if("AgentRegister".equals(actionType)){
			synchronized (monitor) {
				++agentCount;
				Thread.currentThread().setName("AgentRegisterThread");
			}
			
		}
	}

	/**
	 * An empty saved name is never restored, so a thread that had no name keeps the one it got
	 * during the request.
	 */
	private void restsoreThreadName() {
		if(oldThreadName != null && oldThreadName.length() > 0) {
			Thread.currentThread().setName(oldThreadName);
		}
	}

	public AgentRequestHandler(HttpServletResponse response,
			RequestData requestData) {
		this.response = response;
		this.requestData = requestData;
	}

	/**
	 * Running count of AgentRegister requests across all handlers; changed only while holding
	 * monitor, because many request threads increment it.
	 */
	static long agentCount = 0;
	static Object monitor = new Object();
	
	/**
	 * Rejects a missing request or ActionType with a 500. Everything except IOException is logged
	 * and swallowed, so the caller only ever sees I/O failures; the finally block always stops the
	 * monitor and restores the thread name.
	 */
	public void handleRequest() throws IOException {
		if (requestData == null) {
			ServerLogger.registrationLog("AgentRequestHandler>> handleRequest: Error-> no requestData!");
			response.sendError(500, "Error: no request parameter!");
			return;
		}
		String actionType = (String) requestData.get("ActionType");
		if (actionType == null || actionType.length() < 1) {
			ServerLogger.registrationLog("AgentRequestHandler>> handleRequest: Error-> no action type!");
			response.sendError(500, "Error: no action type!");
			return;
		}

		changeThreadName(actionType);
		// oldThreadName was captured by changeThreadName before any rename, so start and stop use
		// the same key even after the thread is renamed.
		TaskMonitor.start("AgentServlet-" + oldThreadName);
		try {
			if ("AgentHardwareChange".equals(actionType)) {
				agentHardwareChange();
			}else if ("AgentRegister".equals(actionType)) {
				
				// A null result means registration failed and nothing was committed; respStr may
				// hold a message to return.
				SSARegResult res = agentRegister();
				if (res != null) {
					response.setContentType("text/plain; charset=UTF-8");
					OutputStream out = response.getOutputStream();
					try {
						// The body is the serialized registration result followed by a CRLF; the
						// CRLF is written even if writing the result fails.
						out.write(res.getBytes());
					} catch (Throwable e) {
						ServerLogger.registrationLog("AgentRequestHandler>> handleRequest: Error while writing reponse data...");
						ServerLogger.registrationLog(e);
					}
					out.write("\r\n".getBytes());
				} else {
					if(respStr!= null) {
						response.sendError(500, respStr);
					} else {
						response.sendError(500);
					}
				}
			} else if ("GenerateDelta".equals(actionType)) {
				// processDelta returns -1 only for a missing parameter or a missing scheduler; on
				// success nothing is written and the servlet's default empty response goes out.
				if (processLUDelta(requestData) == -1){
                    response.sendError(500, "Invalid Parameter");
				}
			} else if ("GeneratePackageDelta".equals(actionType)) {
				if (processPackageDelta(requestData) == -1) {
                    response.sendError(500, "Invalid Parameter");

				}
			} else {
				// An unknown action is only logged, so the agent gets an ordinary response with no
				// body and no error status.
				ServerLogger.registrationLog("AgentRequestHandler>> handleRequest: Unknown Action Type = "
								+ actionType);
			}
		} catch (IOException e1) {
			ServerLogger.registrationLog("AgentRequestHandler>> handleRequest: Error-> IO...");
			ServerLogger.registrationLog(e1);
			throw e1;
		} catch (Throwable e) {
			ServerLogger.registrationLog("AgentRequestHandler>> handleRequest: Error-> Throwable...");
			ServerLogger.registrationLog(e);
		}finally {
			TaskMonitor.stop("AgentServlet-" + oldThreadName);
			restsoreThreadName();
		}
	}

	/**
	 * Requires ho (old hardware key), hn (new key) and cn (computer name) to be non-empty and
	 * answers 500 "1" otherwise; cdn may be absent and becomes "". The success body is a leading
	 * CRLF, then the client count, then an old hash and a new hash per client, each followed by
	 * CRLF. For two clients that is "\r\n2\r\nA1\r\nB1\r\nA2\r\nB2\r\n". With no matching clients
	 * the body is "\r\n0\r\n".
	 */
	private void agentHardwareChange() throws IOException {
		ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Begin...");
		String ho = (String) requestData.get("ho");
		if (ho == null || ho.length() < 1) {
			response.sendError(500, "1");//invalid old hardware id
			return;
		}

		String hn = (String) requestData.get("hn");
		if (hn == null || hn.length() < 1) {
			response.sendError(500, "1");//invalid new hardware id
			return;
		}

		String cn = (String) requestData.get("cn");
		if (cn == null || cn.length() < 1) {
			response.sendError(500, "1");//invalid computer name
			return;
		}

		String cdn = (String) requestData.get("cdn");
		if (cdn == null) {
			cdn = "";
		}
		
		ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: ho="+ho+", hn="+hn+", cn="+cn+", cdn="+cdn);

		Connection conn = null;
		ArrayList resp = new ArrayList();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			// Both lookups search by the old hardware key over the full range 0 to
			// Integer.MAX_VALUE; the true/false flag selects client rows (cast to SemClient below)
			// or computer rows (cast to SemComputer).
			ArrayList clients = AgentTableHandler.getByHardwareId(conn, ho, 0, Integer.MAX_VALUE, true);
			ArrayList computers = AgentTableHandler.getByHardwareId(conn, ho, 0, Integer.MAX_VALUE, false);
			if(clients == null  || clients.size() < 1) {
				resp.add("0");
			}

			int clientNum = clients.size();
			if(clientNum > 0) {
				resp.add(Integer.toString(clientNum));
			}
			ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: client count=" + clientNum);
			// Autocommit is turned off so that all client and computer updates commit together at
			// the end or are all rolled back in the catch.
			conn.setAutoCommit(false);
	    	for (int i=0; i < clientNum; i++) {
	    		SemClient client = (SemClient) clients.get(i);
	    		ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: updating #"+i+", client id="+client.getClientId()+", name="+AgentManager.getCompoundName(client, true));
				// The old hash is recorded before the key fields change; the new hash is generated
				// after hn, cn and cdn are set, so the agent gets both values.
				String oldHash = client.getOptHash();
				resp.add(oldHash == null ? "" : oldHash);

				client.setOptHardwareKey(hn);
				client.setOptComputerName(cn);
				client.setOptComputerDomainName(cdn);

				client.setOptHash(AgentManager.generateHash(client, false));
				String newHash = client.getOptHash();
				resp.add(newHash == null ? "" : newHash);
	    		
				try {
					AgentTableHandler.update(conn, client);
				} catch (Throwable e) {
					ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Error-> Failed to update client...");
					ServerLogger.registrationLog(e);
					// A client update failure is rethrown, which rolls back everything and clears
					// resp so the agent gets a 500; a computer update failure below is only logged
					// and the loop goes on.
					throw e;
				}
        	}
	    	if(computers != null) {
				for (int i = 0; i < computers.size(); i++) {
					SemComputer computer = (SemComputer) computers.get(i);
					if(computer != null){
						ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: updating computer id="+computer.getComputerId());
						computer.setOptHardwareKey(hn);
						computer.setOptComputerName(cn);
						computer.setOptComputerDomainName(cdn);
						try {
							AgentTableHandler.update(conn, computer);
						} catch (Throwable e) {
							ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Error-> Failed to update computer...");
							ServerLogger.registrationLog(e);
						}
					}
				}
	    	}
			ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: committing db changes...");
			conn.commit();
		} catch (Throwable t) {
			ServerLogger.registrationLog(t);
			ServerLogger.registrationLog("AgentResquteHandler>> agentHardwareChange: Rolling back db connection...");
			DatabaseUtilities.rollbackConnection(conn);
			// Clearing resp sends the code below into the 500 branch, so a rolled-back change
			// never returns hashes.
			resp.clear();
		} finally {
			ServerLogger.registrationLog("AgentResquteHandler>> agentHardwareChange: Closing db connection...");
			DatabaseUtilities.closeConnection(conn, true);
		}

		ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Sending response...");
		if(resp != null && resp.size()> 0) {
			response.setContentType("text/plain; charset=UTF-8");
			OutputStream out = response.getOutputStream();
			// A CRLF goes out before the first value, so the count is on the second line of the
			// body.
			out.write("\r\n".getBytes());
			try {
				for (int i = 0; i < resp.size(); i++) {
					out.write(((String) resp.get(i)).getBytes());
					out.write("\r\n".getBytes());
				}
			} catch (Throwable e) {
				ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Error-> while sending response...");
				ServerLogger.registrationLog(e);
			}
		} else {
			ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Error-> no response data!");
			if(respStr!= null) {
				response.sendError(500, respStr);
			} else {
				response.sendError(500);
			}
		}
		ServerLogger.registrationLog("AgentRequestHandler>> agentHardwareChange: Done!");
	}

	/**
	 * Does a linear scan of the domain references in the configuration root and returns true at
	 * the first target id equal to domainId; it returns false for an empty id or when there is no
	 * configuration root.
	 */
	private boolean checkDomainIdExistence(String domainId)	throws ServerException {
		if (domainId == null || domainId.length() < 1) {
			return false;
		}
		SemConfigRoot data = ConfigManager.getConfigManager()
				.getSemConfigRootObject();
		if (data == null) {
			return false;
		}
		SemDomainArray domainArray = data.getSemDomainArray();
		int size = domainArray.getObjReferenceCount();

		for (int i = 0; i < size; i++) {
			if (domainId.equals(domainArray.getObjReference(i).getTargetId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Filled by registerAgent and registerComputer and then read by agentRegister to choose
	 * between add and update; the handler instance is the only owner.
	 */
	SemAgent agent;
	SemComputer computer;

	/**
	 * Parses the XML payload into SSARegData, then runs the register steps in order and writes
	 * client, computer and agent, plus any legacy-agent cleanup, in one transaction. Returns null
	 * on any failure after rolling back. respStr gets the exception message, except for a
	 * ServerException with code 303497216 (the code registerClient and registerClientMainInTemp
	 * throw), which leaves respStr unchanged. The connection is always closed in the finally
	 * block.
	 */
	private SSARegResult agentRegister() {
		Connection conn = null;
		try {

			SSARegData data = null;
			String content = null;
			try {
				content = (String) requestData.get("RequestData");
				if (content != null && content.length() > 0) {
					data = (SSARegData) AbstractSchema.readXML(content);
				} else {
					ServerLogger.registrationLog("AgentRequestHandler>> agentRegister: Error-> no RequestData in the HTTP data!!");
					ServerLogger.registrationLog(requestData.toString());
				}
			} catch (Throwable t) {
				ServerLogger.registrationLog("AgentRequestHandler>> agentRegister: Error-> failed to convert XML to object... content="+ content);
				ServerLogger.registrationLog(t);
			}

			// Both a missing payload and an XML parse failure end here with null and no respStr
			// set, so the agent gets a bare 500.
			if (data == null) {
				ServerLogger.registrationLog("AgentRequestHandler>> agentRegister: Error-> no SSARegData, then return!");
				return null;
			}
			
			SemLocalSettings settings = ConfigManager
					.getConfigManager().getSemLocalSettings();

			// Filled by registerClient from the legacy agent row, if one exists. It is read by
			// registerAgent for AGENT_ID and below for LEGACY_AGENT_GUID and LEGACY_AGENT_ID.
			Hashtable legacyAgentData = new Hashtable(); 
			SemClient client = new SemClient();
			// The new client starts undeleted with a fresh id; registerClient may replace that id
			// with the legacy CLIENT_ID or with the id of a matched existing client.
			client.setDeleted(new Integer(0));
			client.setClientId(guid.getGUIDString());

			client.setOptCreator(new Integer(2));

			conn = DatabaseUtilities.getDefaultDatabaseConnection();

	        // registerClient returns true when the client is new, so clientExisting is its
	        // negation.
	        boolean clientExisting = !registerClient(conn, data, client, legacyAgentData);
	        // Must run after registerClient, because it reads the client's computer id and domain
	        // id and may set a new computer id on the client; registerAgent then copies that id
	        // into the agent.
	        boolean computerExisting = registerComputer(conn, data, client);
	        boolean agentExisting = registerAgent(conn, data, settings, client,
					legacyAgentData);

			// Every add, update and delete from here to commit is in one transaction; the catch
			// rolls it back.
			conn.setAutoCommit(false);
			
			// New clients are inserted; matched clients carry the existing client id (set by
			// mergeClient), so the update rewrites that row.
			if (clientExisting == false) {
				ServerLogger.registrationLog("AgentResquteHandler>> add new Client, client id="+client.getClientId());
				AgentTableHandler.add(conn, client);
			} else {
				ServerLogger.registrationLog("AgentResquteHandler>> update Client, client id=" + client.getClientId());
				AgentTableHandler.update(conn, client);
			}

			if (computerExisting == true) {
				ServerLogger.registrationLog("AgentResquteHandler>> update Computer, computer id=" + computer.getComputerId());
				AgentTableHandler.update(conn, computer);
			} else {
				ServerLogger.registrationLog("AgentResquteHandler>> add new Computer, computer id=" + computer.getComputerId());
				AgentTableHandler.add(conn, computer);
			}

			if (agentExisting == true) {
				ServerLogger.registrationLog("AgentResquteHandler>> update Agent, agent id=" + agent.getAgentId());
				AgentTableHandler.update(conn, agent);
			} else {
				ServerLogger.registrationLog("AgentResquteHandler>> add new Agent, agent id=" + agent.getAgentId());
				AgentTableHandler.add(conn, agent);
			}

			// Only when the legacy row had a LEGACY_AGENT_GUID are the LAN sensor rows moved and
			// the legacy agent deleted; an extra-feature value of 1 means the LAN sensor is on.
			if(legacyAgentData != null && legacyAgentData.size()> 0) {
				ServerLogger.registrationLog("AgentRequestHandler>> agentRegister: legacyAgentData is NOT empty!");
				boolean lanSensor = false;
				if(client.getOptExtraFeature() != null) {
					lanSensor = client.getOptExtraFeature().intValue() == 1;
				}
				
				String originalLegacyAgentId = (String) legacyAgentData.get("LEGACY_AGENT_GUID");
				if(originalLegacyAgentId != null && originalLegacyAgentId.length() > 0) {
					//we need to handle lan sensor settings
					processLegacyLanSensorSettings(conn, originalLegacyAgentId, client.getOptHash(), lanSensor);
					String legacyAgentId = (String) legacyAgentData.get("LEGACY_AGENT_ID");
					if(legacyAgentId != null && legacyAgentId.length() > 0) {
						ServerLogger.registrationLog("AgentResquteHandler>> agentRegister: deleteLegacyAgent... originalLegacyAgentId="+originalLegacyAgentId+", legacyAgentId="+legacyAgentId);
						AgentTableHandler.deleteLegacyAgent(conn, legacyAgentId, false);
					} else {
						ServerLogger.registrationLog("AgentResquteHandler>> agentRegister: Warning-> failed to retrieve LEGACY_AGENT_ID! originalLegacyAgentId="+originalLegacyAgentId);
					}
				}
			}

			ServerLogger.registrationLog("AgentResquteHandler>> agentRegister: Committing db changes...");
			conn.commit();
			
			// OptNewAgent reflects whether the client was new, not whether an agent row was added:
			// 1 for a new client, 0 for a matched one.
			RegResult result = new RegResult();
			result.setClientId(client.getClientId());
			result.setHashKey(client.getOptHash());
			result.setComputerId(client.getOptComputerId());
			result.setAgentId(agent.getAgentId());
			result.setGroupId(client.getOptGroupId());
			result.setPolicyMode(client.getOptPolicyMode());
			result.setOptNewAgent(clientExisting == false ? new Integer(1) : new Integer(0));
			
			SSARegResult res = new SSARegResult();
			res.addRegResult(result);
			
			return res;
		} catch (Throwable e) {
			ServerLogger.registrationLog(e);
			ServerLogger.registrationLog("AgentResquteHandler>> agentRegister: Rolling back db connection...");
			DatabaseUtilities.rollbackConnection(conn);
			if(e instanceof ServerException) {
				if(((ServerException) e).getErrorCode() != 303497216) {
					respStr = e.getMessage();
				}
			} else {
				respStr = e.getMessage();
			}
			return null;
		} finally {
			ServerLogger.registrationLog("AgentResquteHandler>> agentRegister: Closing db connection...");
			DatabaseUtilities.closeConnection(conn, true);
		}
	}
	
	/**
	 * Does nothing for an empty legacy id. With the LAN sensor off it deletes the legacy agent's
	 * excluded-LAN-device rows; with it on it rewrites those rows to the new client hash, and it
	 * skips that rewrite when the hash is empty.
	 */
	private synchronized void processLegacyLanSensorSettings(Connection conn, String originalLegacyAgentId, String hash, boolean lanSensorEnabled) throws Throwable {
		if(originalLegacyAgentId == null || originalLegacyAgentId.length() < 1) {
			return;
		}
		if(!lanSensorEnabled) {
			ServerLogger.registrationLog("AgentResquteHandler>> processLegacyLanSensorSettings: deleting... legacyAgentId=" + originalLegacyAgentId);
			AgentTableHandler.deleteLegacyAgentLanDeviceExcluded(conn, originalLegacyAgentId);
			return;
		}
		if(hash == null || hash.length() < 1) {
			ServerLogger.registrationLog("AgentResquteHandler>> processLegacyLanSensorSettings: Error-> hash is invalid! legacyAgentId="+originalLegacyAgentId);
			return;
		}
		ServerLogger.registrationLog("AgentResquteHandler>> processLegacyLanSensorSettings: converting... legacyAgentId="+originalLegacyAgentId+", hash="+hash);
		AgentTableHandler.updateHashInLanDeviceExcludedForLegacyAgent(conn, hash, originalLegacyAgentId);
	}
	
	/**
	 * Looks up the computer by the client's computer id and treats a lookup exception like "not
	 * found". A found row is reused only when it is not deleted and is in the client's domain;
	 * otherwise a new computer with a fresh GUID is built and the client is pointed at it. Host
	 * info from the payload then overwrites the hardware fields. Returns true only when an
	 * existing row will be updated.
	 */
	private synchronized boolean registerComputer(Connection conn, SSARegData data, SemClient client) throws Throwable {
		ServerLogger.registrationLog("AgentResquteHandler>> registerComputer: Beign... computer id="+client.getOptComputerId());
		
		boolean computerExisting = false;
    	
		String desiredComputerId = client.getOptComputerId();
		String computerId = null;

		TimeCounter tc = new TimeCounter();
		tc.start();

		try {
			computer = AgentTableHandler.getComputerById(conn, desiredComputerId,
					false);
		} catch (Throwable th) {
		}
		
		tc.stop();
		
		computerId = desiredComputerId;
		if (computer == null) {
			computer = new SemComputer();
			computer.setDeleted(new Integer(0));
			computer.setComputerId(computerId);
		} else {
			computerExisting = true;
			// A deleted value of 1 or a different domain id turns the match into a new computer,
			// so one computer id is never shared across domains.
			if(computer.getDeleted().intValue() == 1 || !client.getOptDomainId().equals(computer.getOptDomainId())) {
				ServerLogger.registrationLog("AgentResquteHandler>> registerComputer: Warning-> computer is existing! But it is either deleted or in different domain! computerId="+desiredComputerId+", deleted="+computer.getDeleted()+", computer domain id="+computer.getOptDomainId()+", client domain id="+client.getOptDomainId());
				//a deleted computer or one from another domain is not reused; a new computer id is generated
				computerExisting = false;
				computer = new SemComputer();
				computer.setDeleted(new Integer(0));
				computerId = guid.getGUIDString();
				computer.setComputerId(computerId);
				ServerLogger.registrationLog("AgentResquteHandler>> registerComputer: newComputerId="+computerId);
			}
		}
		
		// Login user, domain id and hardware key always come from the client, whether the computer
		// is new or reused.
		computer.setOptCurrentLoginUser(client.getOptUserName());
		computer.setOptCurrentLoginDomain(client.getOptUserDomainName());

		computer.setOptDomainId(client.getOptDomainId());

		computer.setOptHardwareKey(client.getOptHardwareKey());
		SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
		if (ssaHostInfo != null) {
			NetworkIdentity network = ssaHostInfo.getOptNetworkIdentity();
			if (network != null) {
				computer.setOptComputerName(network.getHostName());
				computer.setOptComputerDomainName(network.getHostDomain());
				computer.setOptComputerDescription(network.getOptHostDesc());
			}

			Processor processor = ssaHostInfo.getOptProcessor();
			if (processor != null) {
				computer.setOptProcessorType(processor.getProcessorType());
				if (processor.getOptProcessorClock() != null) {
					computer.setOptProcessorClock(new Long(processor
							.getOptProcessorClock().longValue()));
				}
				computer.setOptProcessorNum(processor.getOptProcessorNum());
			}
			Memory memory = ssaHostInfo.getOptMemory();
			if (memory != null && memory.getOptSize() != null) {
				computer.setOptMemory(new Long(memory.getOptSize().longValue()));
			}

			BIOS bios = ssaHostInfo.getOptBIOS();
			if (bios != null) {
				computer.setOptBiosVersion(bios.getOptVersion());
			}
			TpmDevice tpmDevice = ssaHostInfo.getOptTpmDevice();
			if(tpmDevice != null) {
				computer.setOptTpmDevice(new Integer(tpmDevice.getObjectType()));
			}

			SSAOS os = ssaHostInfo.getOptSSAOS();
			if (os != null) {
				computer.setOptOperationSystem(os.getDesc().trim());
				if (os.getOptServicePack() != null) {
					computer.setOptServicePack(os.getOptServicePack().trim());
				}
			}

			DNSs dnss = ssaHostInfo.getOptDNSs();
			if (dnss != null) {
				int num = dnss.getDNSCount();
				// Clamps the count to 0 to 2: three DNS entries fill only server 1 and 2, and zero
				// or a negative count fills none. An entry with no address clears its slot.
				num = num > 2 ? 2 : (num < 1 ? 0 : num);//we do have only dns server 1 & 2
				
				for (int i = 0; i < num; i++) {
					DNS dns = dnss.getDNS(i);
					if (i == 0) {
						if (dns.getAddress() != null) {
							// Addresses are stored as numbers converted by Utility.getIpLong.
							long lIP = Utility.getIpLong(dns.getAddress());
							computer.setOptDnsServer1(new Long(lIP));
						} else {
							computer.setOptDnsServer1(null);
						}
					} else if (i == 1) {
						if (dns.getAddress() != null) {
							long lIP = Utility.getIpLong(dns.getAddress());
							computer.setOptDnsServer2(new Long(lIP));
						} else {
							computer.setOptDnsServer2(null);
						}
					} else
						break;
				}
			}

			WINSs winss = ssaHostInfo.getOptWINSs();
			if (winss != null) {
				int num = winss.getWINSCount();
				// Same clamp as the DNS list: at most the first two WINS entries are stored.
				num = num > 2 ? 2 : (num < 1 ? 0 : num);//we do have only wins server 1 & 2
				for (int i = 0; i < num; i++) {
					WINS wins = winss.getWINS(i);
					if (i == 0) {
						if (wins.getAddress() != null) {
							long lIP = Utility.getIpLong(wins.getAddress());
							computer.setOptWinsServer1(new Long(lIP));
						} else {
							computer.setOptWinsServer1(null);
						}
					} else if (i == 1) {
						if (wins.getAddress() != null) {
							long lIP = Utility.getIpLong(wins.getAddress());
							computer.setOptWinsServer2(new Long(lIP));
						} else {
							computer.setOptWinsServer2(null);
						}
					} else
						break;
				}
			}

			DHCPServer dhcpServer = ssaHostInfo.getOptDHCPServer();
			if (dhcpServer != null) {
				// A DHCP element with no address clears the stored DHCP server; a missing element
				// leaves the stored value as it was.
				if (dhcpServer.getAddress() != null) {
					long lIP = Utility.getIpLong(dhcpServer.getAddress());
					computer.setOptDhcpServer(new Long(lIP));
				} else {
					computer.setOptDhcpServer(null);
				}
			}

			SSANICs ssanics = ssaHostInfo.getOptSSANICs();
			if (ssanics != null) {
				int num = ssanics.getSSANICCount();
				// Clamps to four NICs; NIC i goes into slot i+1. The IP is always converted, while
				// gateway and mask stay null when the NIC does not report them.
				num = num > 4 ? 4 : (num < 1 ? 0 : num);//we do have only nic 1,2,3,4
				for (int i = 0; i < num; i++) {
					SSANIC nic = ssanics.getSSANIC(i);
					Long ip = new Long(Utility.getIpLong(nic.getIp()));
					Long gateway = nic.getOptGateway() == null ? null : new Long(Utility.getIpLong(nic.getOptGateway()));
					Long mask = nic.getOptSubnetMask() == null ? null : new Long(Utility.getIpLong(nic.getOptSubnetMask()));
					if (i == 0) {
						computer.setOptMacAddr1(nic.getMac());
						computer.setOptIpAddr1(ip);
						computer.setOptGateway1(gateway);
						computer.setOptSubnetMask1(mask);
					} else if (i == 1) {
						computer.setOptMacAddr2(nic.getMac());
						computer.setOptIpAddr2(ip);
						computer.setOptGateway2(gateway);
						computer.setOptSubnetMask2(mask);
					} else if (i == 2) {
						computer.setOptMacAddr3(nic.getMac());
						computer.setOptIpAddr3(ip);
						computer.setOptGateway3(gateway);
						computer.setOptSubnetMask3(mask);
					} else if (i == 3) {
						computer.setOptMacAddr4(nic.getMac());
						computer.setOptIpAddr4(ip);
						computer.setOptGateway4(gateway);
						computer.setOptSubnetMask4(mask);
					} else
						break;
				}
			}
		}
		
		// When the payload had no network identity, the names fall back to those the agent
		// reported for the client.
		if(computer.getOptComputerName() == null) {
			computer.setOptComputerName(client.getOptComputerName());
		}
		if(computer.getOptComputerDomainName() == null) {
			computer.setOptComputerDomainName(client.getOptComputerDomainName());
		}

		// Only differs when a fresh id was generated above; the client must then carry it so the
		// client row and the agent point to the new computer.
		if(!computerId.equals(desiredComputerId)) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerComputer: Warning-> computer id is new generated! newComputerId="+computerId+", computerId="+desiredComputerId);
			client.setOptComputerId(computerId);
		}

		ServerLogger.registrationLog("AgentResquteHandler>> registerComputer: Query Done! foundExisting="+computerExisting+", computer id =" + computer.getComputerId());
		return computerExisting;
	}

	/**
	 * Policy mode 1 selects the computer's domain name, any other mode the user's domain name; a
	 * null policy mode would fail on intValue.
	 */
	private String getClientDomainName(SemClient client) {
		if(client.getOptPolicyMode().intValue() == 1) {
			return client.getOptComputerDomainName();
		}
		return client.getOptUserDomainName();
	}

	/**
	 * Finds an existing agent first by the pre-generated agent id from the payload, then by agent
	 * type, computer id and domain; lookup exceptions count as "not found". A new agent takes the
	 * legacy AGENT_ID if present, else a GUID. Type, ids, group, versions and server/site info are
	 * then overwritten on either kind of agent.
	 */
	private synchronized boolean registerAgent(Connection conn, SSARegData data,
			SemLocalSettings settings, SemClient client,
			Hashtable legacyAgentData) throws Throwable {

		ServerLogger.registrationLog("AgentResquteHandler>> registerAgent: Beign...");

		String agentType = data.getAgentInfo().getAgentType();
		String pregenAgentId = data.getAgentInfo().getOptAgentID();
    	
		boolean agentExisting = false;
		TimeCounter tc = new TimeCounter();
		tc.start();
		
		if(pregenAgentId != null && pregenAgentId.length() > 0) {
			try {
				agent = AgentTableHandler.getAgentByAgentId(conn, pregenAgentId);
			} catch (Throwable th) {
			}
		}
		
		// Runs only when the pre-generated id was absent or matched nothing, so a pre-generated
		// match wins over the type and computer match.
		if(agent == null) {
			try {
				agent = AgentTableHandler.getAgentByAgentTypeAndComputerId(conn, agentType, client.getOptComputerId(), client.getOptDomainId());
			} catch (Throwable th) {
			}
		}
		
		tc.stop();

		if (agent == null) {
			agentExisting = false;//agent info is not existing!
			agent = new SemAgent();
			agent.setDeleted(new Integer(0));
			String agentId = null;
			if(legacyAgentData != null && legacyAgentData.size() > 0) {
				agentId = (String) legacyAgentData.get("AGENT_ID");
				if(agentId != null && agentId.length() > 0) {
					ServerLogger.registrationLog("AgentResquteHandler>> registerAgent: legacy agent! use pregenerated agent id="+agentId);
				}
			}
			if(agentId == null || agentId.length() < 1) {
				agentId = guid.getGUIDString();
			}
			agent.setAgentId(agentId);
		} else {
			agentExisting = true;//agent info is existing!
		}

		agent.setOptAgentType(agentType);
		agent.setOptComputerId(client.getOptComputerId());
		agent.setOptDomainId(client.getOptDomainId());
		agent.setOptGroupId(client.getOptGroupId());
		SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
		if (ssaHostInfo != null) {
			if (ssaHostInfo.getOptSSAProduct() != null) {
				String ssaProdVer = ssaHostInfo.getOptSSAProduct().getVersion();
				agent.setOptAgentVersion(ssaProdVer);

				// The product version is split on dots, for example "12.1.3" gives major 12 and
				// minor 1. If a part is not a number the exception is swallowed, so a valid major
				// can be stored while the minor stays unset.
				String[] ssaProdVerSplit = StringUtilities.parse(ssaProdVer, ".");
				try {
					agent.setOptAgentVersionMajor(Integer.valueOf(ssaProdVerSplit[0]));
					agent.setOptAgentVersionMinor(Integer.valueOf(ssaProdVerSplit[1]));
				} catch (NumberFormatException e) {
				}
			}
			if (ssaHostInfo.getOptSSAProfile() != null) {
				agent.setOptProfileVersion(ssaHostInfo.getOptSSAProfile()
						.getVersion());
				agent.setOptProfileSerialNo(ssaHostInfo.getOptSSAProfile()
						.getSerialNumber());
			}
			if (ssaHostInfo.getOptSSAIDS() != null) {
				agent.setOptIdsVersion(ssaHostInfo.getOptSSAIDS().getVersion());
				agent.setOptIdsSerialNo(ssaHostInfo.getOptSSAIDS()
						.getSerialNumber());
			}

			SSAOS os = ssaHostInfo.getOptSSAOS();
			if(os != null) {
				agent.setOptROsType(os.getType());
			}
		}
		// Creation and last-update time are set to now even for an existing agent, and both get
		// the same value.
		agent.setOptCreationTime(new Long(System.currentTimeMillis()));
		agent.setOptLastUpdateTime(agent.getOptCreationTime());
		agent.setOptLastServerId(ScmProperties.getServerId());
		agent.setOptLastSiteId(settings.getSiteId());

		agent.setOptAttributeExtension("");

		ServerLogger.registrationLog("AgentResquteHandler>> registerAgent:  Query Done! foundExisting="+agentExisting+", agent id=" +agent.getAgentId());

		return agentExisting;
	}

	/**
	 * Validates the domain id from the payload (missing or unknown gives reason 11, disabled gives
	 * reason 153, all with code 303497216) and copies the agent info onto the client, trimming
	 * strings and turning null into "". It then applies legacy data, which can override client id,
	 * computer id, policy mode, LAN sensor and preferred group, and runs the matching cascade.
	 * Returns true when the client is new.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private boolean registerClient(Connection conn, SSARegData data,
			SemClient client, Hashtable legacyAgentData) throws Throwable {
		ServerLogger.registrationLog("AgentResquteHandler>> registerClient: Beign...");
		TimeCounter tc = new TimeCounter();
		tc.start();

		String domainId = data.getAgentInfo().getDomainID();
		if (domainId == null || domainId.length() == 0) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClient: Error-> Empty Domain ID!");
			ServerLogger.registrationLog(data.getString());
			throw new ServerException(303497216, 11);
		} else if (!checkDomainIdExistence(domainId)) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClient: Error-> Invalid Domain ID: [" + domainId + "]");
			ServerLogger.registrationLog(data.getString());
			throw new ServerException(303497216, 11);
		} else if (!checkDomainEnable(domainId)) { //Disable domain
			ServerLogger.registrationLog("AgentResquteHandler>> registerClient: Error-> Agent register to a disable Domain ID: [" + domainId + "]");
			ServerLogger.registrationLog(data.getString());
			throw new ServerException(303497216, 153);		
		}
		
		tc.stop();
		ServerLogger.registrationLog("AgentResquteHandler>> registerClient: time checkDomainIdExistence=" + tc.stop());

		client.setOptDomainId(domainId);
		client.setOptCreationTime(new Long(System.currentTimeMillis()));

		client.setOptHardwareKey(data.getAgentInfo().getOptHardwareKey());
		String hostDomain = data.getAgentInfo().getComputerDomain();
		client.setOptComputerDomainName(hostDomain == null ? "" : hostDomain.trim());
		String computerName = data.getAgentInfo().getComputerName();
		client.setOptComputerName(computerName == null ? "" : computerName.trim());
		String userDomain = data.getAgentInfo().getUserDomain();
		client.setOptUserDomainName(userDomain == null ? "" : userDomain.trim());
		String userName = data.getAgentInfo().getLoginUser();
		client.setOptUserName(userName == null ? "" : userName.trim());

		// The agent's preferred mode wins over the default; legacy data read below can override
		// both.
		int policyMode = REG_DEFAULT_POLICY_MODE;
		Integer optPolicyMode = data.getAgentInfo().getOptPreferredMode();
		if (optPolicyMode != null) {
			policyMode = optPolicyMode.intValue();
		}
		client.setOptPolicyMode(new Integer(policyMode));
		String preferredGroup = data.getAgentInfo().getOptPreferredGroup();

		AgentManager.generateHash(client, true);
		
		int licenseType = 1;
		
		Hashtable agentRow = retrieveLegacyAgentData(conn, data.getAgentInfo().getOptLegacyAgentID(), client);
		if(agentRow != null && agentRow.size() > 0) {
			legacyAgentData.putAll(agentRow);
		}
		
		
		// A GROUP_PATH from the legacy row replaces the preferred group the agent sent.
		if(legacyAgentData != null && legacyAgentData.size() > 0) {
			String group_path = (String) legacyAgentData.get("GROUP_PATH");
			if(group_path != null && group_path.length() > 0) {
				preferredGroup = group_path;
			}
		}
		
		// A client in policy mode 0 always has its extra feature forced to 0, so the LAN sensor
		// from legacy data is dropped in that mode.
		if(client.getOptPolicyMode().intValue() == 0) {
			client.setOptExtraFeature(new Integer(0));
		}

		boolean clientInOU = registerClientMain(conn, client, preferredGroup, legacyAgentData);

		ServerLogger.registrationLog("AgentResquteHandler>> registerClient: Query Done! client id=" + client.getClientId());
		return clientInOU;
	}

	/**
	 * Returns false only when the domain's enable flag equals Boolean.FALSE; a null flag counts as
	 * enabled.
	 */
	private boolean checkDomainEnable(String domainId) throws ServerException {
		SemDomain domain = ConfigManager.getConfigManager()
				.getSemDomainObject(new GUID(domainId));
		if ( Boolean.FALSE  == domain.getOptEnable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null for an empty legacy id or when no legacy row exists. Otherwise it logs every
	 * key/value pair and copies CLIENT_ID, COMPUTER_ID and POLICY_MODE onto the client when
	 * present, and sets extra feature 1 when LAN_SENSOR is "1". The returned map is later merged
	 * into legacyAgentData.
	 */
	private Hashtable retrieveLegacyAgentData(Connection conn, String legacyAgentId, SemClient client) throws Throwable {
		if(legacyAgentId == null || legacyAgentId.length() < 1) {
			return null;
		}

		ServerLogger.registrationLog("AgentResquteHandler>> retrieveLegacyAgentData: legacyAgentId="+legacyAgentId);

		Hashtable legacyAgentData = AgentTableHandler.getLegacyAgent(conn, legacyAgentId);
		if(legacyAgentData == null) {
			return null;
		}
		ServerLogger.registrationLog("AgentResquteHandler>> retrieveLegacyAgentData: legacyAgentData size="+legacyAgentData.size());

		Enumeration enumer = legacyAgentData.keys();
		int i=0;
		while (enumer.hasMoreElements()) {
			String key = (String) enumer.nextElement();
			Object value = legacyAgentData.get(key);
			ServerLogger.registrationLog("AgentResquteHandler>> retrieveLegacyAgentData:\t"+(i++)+", ["+key+"] = ["+value.toString()+"]");
		}

		String legacyClientId = (String) legacyAgentData.get("CLIENT_ID");
		if(legacyClientId != null && legacyClientId.length()> 0) {
			client.setClientId(legacyClientId);
		}
		String legacyComputerId = (String) legacyAgentData.get("COMPUTER_ID");
		if(legacyComputerId != null && legacyComputerId.length() > 0) {
			client.setOptComputerId(legacyComputerId);
		}
		
		Integer policyMode = (Integer) legacyAgentData.get("POLICY_MODE");
		if(policyMode != null) {
			client.setOptPolicyMode(policyMode);
		}

		String lanSensor = (String) legacyAgentData.get("LAN_SENSOR");
		if(lanSensor != null && lanSensor.equals("1")) {
			client.setOptExtraFeature(new Integer(1));
		}
		
		return legacyAgentData;
	}
	
	/**
	 * Tries the match rules in order and stops at the first hit: exact hardware key in computer
	 * mode, blank computer entries by computer name, exact user plus hardware in user mode, then
	 * blank user entries. Those return false (update of an existing row). After them it inherits
	 * group settings from the same user's other clients, then from other users on the same
	 * computer, then uses the preferred group, and finally the temporary group. Those return true
	 * (new client).
	 */
	private boolean registerClientMain(Connection conn, SemClient client,
			String preferredGroup, Hashtable legacyAgentData) throws Throwable {
		if(client == null) {
			return false;
		}
		ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Beign... client="+AgentManager.getCompoundName(client, true));
		/*
		 * 1, Exactly match HW+C in computer mode.
		 */
		SemClient matched = AgentTableHandler.getClientByHardwareIdAndDomainIdInComputerMode(conn, client.getOptHardwareKey(), client.getOptDomainId());
		if (matched != null) {
			mergeClient(conn, client, matched, false);
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Done! (exactly matched in computer mode - update) client id="+client.getClientId()+"; old client got deleted, id="+matched.getClientId());
			return false;/*client is existing!*/
		}

		//get an ordered set of C_x entries
		ArrayList computers = AgentTableHandler.getClientsFromBlankComputerMode(conn, client.getOptComputerName(), client.getOptComputerDomainName(), client.getOptDomainId());
		if(computers != null && computers.size() > 0) {
			/*the first one in the lists gets preferred!*/
			mergeClient(conn, client, (SemClient) computers.get(0), true);
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Done! (C_Blank - update) client id="+client.getClientId());
			return false;/*client is existing!*/
		}


		/*
		 * 2a, exactly match U in user mode and HW is not changed.
		 */
		matched = AgentTableHandler.getClientByHardwareIdAndDomainIdInUserMode(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptHardwareKey(), client.getOptDomainId());
		if(matched != null) {
			mergeClient(conn, client, matched, false);
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Done! (exactly matched in user mode - update) client id="+client.getClientId());
			return false;/*client is existing!*/
		}

		/*
		 * 2b, match U_Blank.
		 */
		ArrayList users = AgentTableHandler.getClientsFromBlankUserMode(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptDomainId());
		if(users != null && users.size() > 0) {
			mergeClient(conn, client, (SemClient) users.get(0), true);
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Done! (U_Blank - update) client id="+client.getClientId());
			return false;/*client is existing!*/
		}

		// The level check avoids building the large message, which includes the raw request XML,
		// when INFO logging is off.
		if (ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) {
			ServerLogger.log(Level.INFO, "============ Not match any item in OU, preferred group: "+preferredGroup+" ============="+"\r\n"+(String)this.requestData.get("RequestData"));
		}

		/*
		 * at least one other client account! We inherit settings from one of existing client possibly in different group/policy mode.
		 */
		users = AgentTableHandler.getClientsFromSameUserInUserMode(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptDomainId());
		if(users != null && users.size() > 0) {
			// When candidates exist but none gives a usable group, registration goes straight to
			// the temporary group and the preferred group is never tried.
			SemClient child = retrieveFirstClientDbByGroupPriority(conn, client.getOptDomainId(), users);
			if(child != null) {
				transferGroupInfo(conn, client, child);
				ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Done! (U_Cx - add) client id="+client.getClientId());
				return true;/*client is new!*/
			}
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: found U_Cx, but no match, add it to temp!");
			return registerClientMainInTemp(conn, client, -1);
		}

		/*
		 * at least one other user account! We inherit settings from one of existing client possibly in different group/policy mode.
		 */
		users = AgentTableHandler.getClientsFromSameComputerInUserModeInNonOuGroups(conn, client.getOptHardwareKey(), client.getOptDomainId());
		if(users != null && users.size() > 0) {
			SemClient child = retrieveFirstClientDbByGroupPriority(conn, client.getOptDomainId(), users);
			if(child != null) {
				transferGroupInfo(conn, client, child);
				ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: Done! (Ux_C - add) client id="+client.getClientId());
				return true;/*client is new!*/
			}
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMain: found Ux_C, but no match, add it to temp!");
			return registerClientMainInTemp(conn, client, -1);
		}

		if(preferredGroup != null && preferredGroup.length() > 0) {
			return registerClientMainWithPreferredGroup(conn, client, preferredGroup);
		}

		return registerClientMainInTemp(conn, client, -1);
	}

	/**
	 * Resolves the preferred group path in the domain's group tree. For an OU group it inherits
	 * from the same user's client in that group, or goes to temp. A group that blocks new users
	 * sends the client to temp; any other found group takes the client. A missing group is created
	 * only when scm.agent.groupcreation is "true", with one retry on a freshly read tree;
	 * otherwise the client goes to temp.
	 */
	private boolean registerClientMainWithPreferredGroup(Connection conn,
			SemClient client, String preferredGroup) throws Throwable {
		String domainId = client.getOptDomainId();
		
		SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(new GUID(domainId), null);
		if(tree == null) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: Error-> Failed to retrieve group tree! domain id="+domainId);
			throw new ServerException(303693824, 90);
		}
		
		SemClientGroup group = GroupManager.findGroupByPath(preferredGroup, tree);
		if(group != null) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: 1, Found preferredGroup="+preferredGroup+", group id="+group.getId()+", client="+AgentManager.getCompoundName(client, true));
			// In an OU group the client can only join by copying an existing client of the same
			// user in that group; with none it goes to the temporary group.
			if(GroupManager.isGroupAd(group) == true) {
				ArrayList clients = AgentTableHandler.getClientsFromSameUserInUserMode(conn, group.getId(), client.getOptUserName(), client.getOptUserDomainName(), domainId);
				if(clients != null && clients.size() >= 1) {
					SemClient child = (SemClient) clients.get(0);
					transferGroupInfo(conn, client, child);
					ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: Done! (U_Cx - add) client id="+client.getClientId()+", OU preferredGroup="+preferredGroup);
					return true;/*client is new!*/
				}
				ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: preferredGroup="+preferredGroup+" is OU! But no same U_Cx is found! Go temp!");
				return registerClientMainInTemp(conn, client, -1);
			}
			if(GroupManager.doesBlockNewUser(group)) {
				ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: preferredGroup="+preferredGroup+" does NOT allow new user/computer!");
				return registerClientMainInTemp(conn, client, -1);
			}
			return addClientInPresetNonOuGroup(conn, client,  group.getId(), -1);
		}
		
		String create_new_group = ScmProperties.get("scm.agent.groupcreation", "false");
		if (create_new_group != null && create_new_group.equalsIgnoreCase("true")) {
			/*create it!*/
			group = GroupManager.findOrCreateGroupByPath(preferredGroup, tree, domainId, false, true);
			if(group == null) {
				ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: Warning-> retry to retrieve or create group! client="+AgentManager.getCompoundName(client, true)+", path="+preferredGroup+", domain id="+domainId);
				tree =GroupManager.retrieveClientGroupTree(new GUID(domainId), null);
				group = GroupManager.findOrCreateGroupByPath(preferredGroup, tree, domainId, false, true);
				if(group == null) {
					ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: Error-> failed to create preferred group="+preferredGroup+", client="+AgentManager.getCompoundName(client, true)+"!");
					throw new ServerException(303693824, 90);
				}
			}
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: 2, Found preferredGroup="+preferredGroup+", group id="+group.getId()+", client="+AgentManager.getCompoundName(client, true));
		} else {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: The system option doesn't allow to create group automatically. preferredGroup = "+preferredGroup);
		}
		// group is still null here when creation is turned off, and that also sends the client to
		// the temporary group.
		if(group != null && !GroupManager.doesBlockNewUser(group)) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: create new group="+preferredGroup+"  for client,client id="+client.getClientId());
			return addClientInPresetNonOuGroup(conn, client, group.getId(), -1);
		} else {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainWithPreferredGroup: preferredGroup="+preferredGroup+" does NOT allow new user/computer!");
			return registerClientMainInTemp(conn, client, -1);
		}		
	}

	/**
	 * Chooses the client whose group should be inherited. Clients without a group id or OU flag
	 * are skipped, and clients are keyed by group id, so a later client with the same group
	 * replaces an earlier one. Non-OU groups that accept new users are preferred and GroupManager
	 * picks the first by group name. If none qualifies, the first OU client in the Hashtable's
	 * unordered iteration is returned, or null. Example: A(g1, non-OU), B(g2, OU), C(g1, non-OU)
	 * gives {g1: C, g2: B}, ins = [g1], result C.
	 */
	@SuppressWarnings("unchecked")
	private SemClient retrieveFirstClientDbByGroupPriority(Connection conn, String domainId, ArrayList clients) throws ServerException, SQLException  {
		if(clients == null || clients.size() < 1) {
			return null;
		}

		Hashtable groups = new Hashtable();
		for (int i = 0; i < clients.size(); i++) {
			SemClient c = (SemClient) clients.get(i);
			String gid = c.getOptGroupId();
			if(gid == null || gid.length() < 1 || c.getOptGroupIsOu() == null) {
				continue;
			}
			groups.put(gid, c);
		}

		SemClient firstOu = null;//in case all of group ids are in OU
		ArrayList ins = new ArrayList(clients.size());
		ArrayList values = new ArrayList(groups.values());
		for (int i = 0; i < values.size(); i++) {
			SemClient c = (SemClient) values.get(i);
			String gid = c.getOptGroupId();
			if(gid == null || gid.length() < 1 || c.getOptGroupIsOu() == null) {
				continue;
			}

			if(c.getOptGroupIsOu().intValue() != 1) {//not OU
				if(!GroupManager.doesBlockNewUser(domainId, c.getOptGroupId())) {
					ins.add(c.getOptGroupId());
				}
			} else if(firstOu == null){//OU
				firstOu = c;
			}
		}

		if(ins.size() < 1) {
			return firstOu;
		}

		String firstId = GroupManager.getFirstGroupIdOrderByGroupName(ins);
		// When GroupManager gives no id, the first collected group id is used.
		if(firstId == null || firstId.length() < 1) {
			firstId = (String) ins.get(0);
		}

		SemClient first = null;
		for (int i = 0; i < values.size(); i++) {
			first = (SemClient) values.get(i);
			if(firstId.equals(first.getOptGroupId())) {
				break;
			}
		}

		return first;
	}

	/**
	 * Copies group id, OU flag and pin mark from the chosen client, and the OU guid only when the
	 * group is an OU. It forces policy mode 0, fills an empty computer id from the hardware key,
	 * and regenerates the hash last so that it is computed from the updated fields.
	 */
	private void transferGroupInfo(Connection conn, SemClient client,
			SemClient child) {
		client.setOptGroupId(child.getOptGroupId());
		client.setOptGroupIsOu(child.getOptGroupIsOu());
		if(client.getOptGroupIsOu() != null && client.getOptGroupIsOu().intValue() == 1) {//ou
			client.setOptOuGuid(child.getOptOuGuid());
		}
		client.setOptPinMark(child.getOptPinMark());
		client.setOptPolicyMode(new Integer(0));
		String computerId = client.getOptComputerId();
		if(computerId == null || computerId.length() < 1) {
			/*we do not have agent card id! Let's see if we can get computer id*/
			computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(), client.getOptDomainId());
			client.setOptComputerId(computerId);
		}
		client.setOptHash(AgentManager.generateHash(client, false));
	}

	/**
	 * Takes over the existing client's id, so the later update in agentRegister rewrites that row
	 * instead of adding one. Group, OU data, policy mode, extra feature, description, full name,
	 * pin mark and creator come from the existing client; extra feature is forced to 0 in policy
	 * mode 0. The computer id comes from the existing client unless updateComputerId is true, and
	 * the hash is regenerated at the end.
	 */
	private void mergeClient(Connection conn, SemClient client, SemClient existing, boolean updateComputerId) {
		client.setClientId(existing.getClientId());
		client.setOptGroupId(existing.getOptGroupId());
		client.setOptGroupIsOu(existing.getOptGroupIsOu());
		client.setOptOuGuid(existing.getOptOuGuid());

		client.setOptPolicyMode(existing.getOptPolicyMode());
		client.setOptExtraFeature(existing.getOptExtraFeature());
		if(client.getOptPolicyMode().intValue() == 0) {
			client.setOptExtraFeature(new Integer(0));
		}
		client.setOptDescription(existing.getOptDescription());
		client.setOptFullName(existing.getOptFullName());

		client.setOptPinMark(existing.getOptPinMark());
		client.setOptCreator(existing.getOptCreator());

		if(updateComputerId) {
			String computerId = client.getOptComputerId();
			if(computerId == null || computerId.length() < 1) {
				/*we do not have agent card id! Let's see if we can get computer id*/
				computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(), client.getOptDomainId());
				client.setOptComputerId(computerId);
			}
		} else {
			client.setOptComputerId(existing.getOptComputerId());
		}
	
		client.setOptHash(AgentManager.generateHash(client, false));
	}

	/**
	 * Policy mode 0 or 1 overrides the client's mode; any other value leaves it. Every caller here
	 * passes -1, directly or through registerClientMainInTemp, so the mode set earlier stays. The
	 * group is always marked non-OU, an empty computer id is filled from the hardware key, and the
	 * method always returns true.
	 */
	private boolean addClientInPresetNonOuGroup(Connection conn, SemClient client, String group, int policyMode) throws Throwable {
		/*New client gets a preset group! Retrieve computer id by HW id!*/
		switch (policyMode) {
		case 0:
			client.setOptPolicyMode(new Integer(0));
			break;
		case 1:
			client.setOptPolicyMode(new Integer(1));
			break;
		default:
			break;
		}
		client.setOptGroupId(group);
		client.setOptGroupIsOu(new Integer(0));

		String computerId = client.getOptComputerId();
		if(computerId == null || computerId.length() < 1) {
			/*we do not have agent card id! Let's see if we can get computer id*/
			computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(), client.getOptDomainId());
			client.setOptComputerId(computerId);
		}
		client.setOptHash(AgentManager.generateHash(client, false));
		ServerLogger.registrationLog("AgentResquteHandler>> addClientInPresetNonOuGroup: process Done! client="+AgentManager.getCompoundName(client, true)+", id="+client.getClientId()+", new groupId="+group);
		return true;
	}

	private boolean registerClientMainInTemp(Connection conn, SemClient client, int policyMode) throws Throwable {
		String tempGroupId = "";
		try {
			// Any failure to find the temporary group becomes code 303497216, for which
			// agentRegister leaves respStr unset, so the agent gets a bare 500.
			tempGroupId = GroupManager.retrieveGroupTempForAgent(client.getOptDomainId(), null);
		} catch (Throwable e) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainInTemp: Error-> Failed to call retrieveGroupTempForAgent!client="+AgentManager.getCompoundName(client, true)+", domain id="+client.getOptDomainId());
			throw new ServerException(303497216, 11);
		}
		
		/*Temp group must NOT block new agent registration!*/
		if(GroupManager.doesBlockNewUser(client.getOptDomainId(), tempGroupId)) {
			ServerLogger.registrationLog("AgentResquteHandler>> registerClientMainInTemp: The Temporary group blocks new users/computers!client="+AgentManager.getCompoundName(client, true)+", domain id="+client.getOptDomainId());
			throw new ServerException(303693824, 89);
		}
		
		return addClientInPresetNonOuGroup(conn, client, tempGroupId, policyMode);
	}


	/**
	 * Returns the computer id already linked to the hardware key in the domain, or a fresh GUID
	 * when the key is empty, the lookup throws or nothing is found. This method writes no row; the
	 * computer row is added later by registerComputer.
	 */
	private String retrieveOrCreateComputerIdByHardwareId(Connection conn, String hardwareId, String domainId) {
		if(hardwareId == null || hardwareId.length() < 1) {
			return guid.getGUIDString();
		}

		String computerId = null;
		try {
			computerId = AgentTableHandler.getComputerIdByHardwareId(conn, hardwareId, domainId);
		} catch (Throwable th) {
			computerId = null;
		}
		if(computerId == null || computerId.length() < 1) {
			return guid.getGUIDString();
		}
		return computerId;
	}

	/**
	 * Moniker, SrcSeq and DstSeq must all be present and non-empty, and the scheduler non-null, or
	 * the method returns -1. Otherwise it queues the request on the given task and returns 0.
	 * deltaType is used only in log messages.
	 */
	private int processDelta(RequestData request, DeltaTask scheduler, String deltaType) {
		String moniker = (String) request.get("Moniker");
		String srcSeqDelta = (String) request.get("SrcSeq");
		String dstSeqDelta = (String) request.get("DstSeq");

		// Basic Check
        if (moniker == null || moniker != null && moniker.length() == 0  ||
            srcSeqDelta == null || srcSeqDelta != null && srcSeqDelta.length() == 0 ||
            dstSeqDelta == null || dstSeqDelta != null && dstSeqDelta.length() == 0){
        	ServerLogger.log(Level.WARNING, "The request for " + deltaType + " delta has NOT been processed due to invalid params. Moniker " + moniker + " SrcSeq " + srcSeqDelta + " DstSeq" + dstSeqDelta);
			return -1;
        }

        if (scheduler == null) {
        	ServerLogger.log(Level.WARNING, "The request for " + deltaType  + " delta has NOT been processed due to null scheduler. Moniker " + moniker + " SrcSeq " + srcSeqDelta + " DstSeq" + dstSeqDelta);
        	return -1;
        }
        
        scheduler.addDeltaContentRequest(moniker, srcSeqDelta, dstSeqDelta);
        ServerLogger.log(Level.FINE, "The request for " + deltaType  + " delta has been processed. Moniker " + moniker + " SrcSeq " + srcSeqDelta + " DstSeq " + dstSeqDelta);
		return 0;
	}

	private int processPackageDelta(RequestData request) {
        // Package deltas go to the scheduler's delta package task.
        return processDelta(request, TaskScheduler.getDeltaPackageTask(), "client package");
	}

	private int processLUDelta(RequestData request) {
		// Live update deltas go to the scheduler's delta content task.
		return processDelta(request, TaskScheduler.getDeltaContentTask(), "live update");
	}
}
