/*
 * Handles an agent's report that its hardware key, computer name or domain has changed, rewriting
 * matching rows and answering with old and new hashes. A shared throttler is checked first; when
 * it refuses, the request gets action-code headers and an error status with no database work.
 * Otherwise the parameters are validated, and agentType picks the SVA path or the agent path. Each
 * path fills a list of reply lines and writes its rows in one transaction; on failure it rolls
 * back, clears the list and keeps the error text in respStr. sendUpdateHardwareResponse then
 * writes the list as CRLF-terminated lines, or a 500 error when the list is empty.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.configobject.table.SemSvaClient;
import com.ralrora.scm.common.configobject.table.SemSvaComputer;
import com.ralrora.scm.server.agentmanager.AgentFields;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.svamanager.SvaManager;
import com.ralrora.scm.server.svamanager.SvaTableHandler;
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
    /**
     * Value sent in the Sem-ClientActionCode header when the throttler refuses a request.
     */
    public static final int CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER = 0x000A0002;
    
    //Throttling of hardware update requests
    private static final int HARDWAREUPDATE_THROTTLE_LOW_DEFAULT = 20;
    private static final int HARDWAREUPDATE_THROTTLE_HIGH_DEFAULT = 30;
    private static final int HARDWAREUPDATE_THROTTLE_LEAK_DEFAULT = 20;
    private static final boolean HARDWAREUPDATE_THROTTLE_CHECKFREEMEMORY_DEFAULT = true;
    
    /**
     * Static, so one throttler is shared by every hardware change request handled by this class.
     * Its four settings are read once, when the class initializes, so later property changes do
     * not reach it.
     */
    private static DBConnectionThrottler hardwareUpdateRequestThrottler =
		new DBConnectionThrottler(
			AgentHardwareChangeHandler.class.getSimpleName(),
			ScmProperties.getInt("scm.hardwareupdate.throttle.low", HARDWAREUPDATE_THROTTLE_LOW_DEFAULT),
			ScmProperties.getInt("scm.hardwareupdate.throttle.high", HARDWAREUPDATE_THROTTLE_HIGH_DEFAULT),
			ScmProperties.getInt("scm.hardwareupdate.throttle.leak", HARDWAREUPDATE_THROTTLE_LEAK_DEFAULT), 
			ScmProperties.getBoolean("scm.hardwareupdate.throttle.checkfreememory", HARDWAREUPDATE_THROTTLE_CHECKFREEMEMORY_DEFAULT)
		);

    
    public AgentHardwareChangeHandler(HttpServletResponse response, RequestData requestData) {
        super(response, requestData);
    }
    
    /**
     * Same as the base version, but names the thread after this handler.
     */
    @Override
    protected String changeThreadName() {
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AgentHardwareChangeHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }
    
    @Override
    public void handleAction() throws Throwable {
        // When throttled, the agent gets the reconnect-later code, the value 2 in the HB header
        // and status 469, and nothing touches the database.
        if (hardwareUpdateRequestThrottler.isThrottled()) {
            response.addIntHeader(CLIENT_ACTION_CODE_HEADER, CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER);
            response.addIntHeader(CLIENT_ACTION_HB_HEADER, 2);
            response.sendError(HTTP_STATUS_SERVER_TRANSACTION_FAILED);
        } else {
            agentHardwareChange();
        }
    }

    private void agentHardwareChange() throws IOException {
            ServerLogger.debugThreadWarning("agentHardwareChange: Begin...");
            // ho, hn and cn must be non-empty. A missing one ends the request with 500 and the
            // body text 1. cdn is optional and becomes an empty string when absent.
            String hardwareKeyOld = (String) requestData.get("ho");
            if (hardwareKeyOld == null || hardwareKeyOld.length() < 1) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
                return;
            }
            String hardwareKeyNew = (String) requestData.get("hn");
            if (hardwareKeyNew == null || hardwareKeyNew.length() < 1) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
                return;
            }
            String computerName = (String) requestData.get("cn");
            if (computerName == null || computerName.length() < 1) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "1");
                return;
            }
            String computerDomainName = (String) requestData.get("cdn");
            if (computerDomainName == null) {
                computerDomainName = "";
            }
            // May be null; only a value that parses to 500 selects the SVA path.
            String agentType = (String)requestData.get("agentType");
            ServerLogger.debugThreadWarning("agentHardwareChange: ho=" + hardwareKeyOld + ", hn=" + hardwareKeyNew + ", cn=" + computerName + ", cdn=" + computerDomainName+"agentType="+agentType);
            
            List<String> listReturnValues = new ArrayList<String>();
            // distinguish Agent and SVA 
            try{
            	if(agentType!=null && 500 == Integer.parseInt(agentType) ){
            		updateSvaHardware(hardwareKeyOld, hardwareKeyNew, computerName, computerDomainName, listReturnValues);
            	}else{
            		updateAgentHardware(hardwareKeyOld, hardwareKeyNew, computerName, computerDomainName, listReturnValues);
            	}
            }catch(NumberFormatException exp){
            	// default is Agent
            	updateAgentHardware(hardwareKeyOld, hardwareKeyNew, computerName, computerDomainName, listReturnValues);
            }
            // The list is empty only when the chosen update failed before adding the count or
            // cleared the list on failure. Either way the agent gets a 500 reply.
            sendUpdateHardwareResponse(listReturnValues);
            ServerLogger.debugThreadWarning("agentHardwareChange: Done!");
    }
    
    /**
     * Rewrites every SVA client and computer found under the old hardware key in one transaction,
     * without checking whether anything differs. The reply is the client count, then an old and
     * new hash per client: two clients give 2, old1, new1, old2, new2. With no clients it still
     * takes a transaction number, updates matching computers and commits.
     */
    private void updateSvaHardware(String hardwareKeyOld, String hardwareKeyNew, String computerName, String computerDomainName,
    		List<String> listReturnValues){
        // The key comparison only affects logging.
        if(!hardwareKeyOld.equals(hardwareKeyNew)){
        	ServerLogger.debugThreadWarning("updateSVAHardware: hardware changed ");
        }
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            List<SemSvaClient> list = SvaTableHandler.getSvaClientByHardwareId(conn, hardwareKeyOld);
            int count = list.size();
            // Both branches yield the same text as Integer.toString(count) for a count of zero or
            // more.
            if (count > 0) {
                listReturnValues.add(Integer.toString(count)); // SVA count is more than 0 
            } else {
                listReturnValues.add("0"); // No SVA 
            }
            // Autocommit is turned off so the client and computer updates below commit or roll
            // back together.
            conn.setAutoCommit(false);
            transactionUSN = DatabaseUtilities.getNextUSN();
            for (int i = 0; i < count; i++) {
                SemSvaClient client = list.get(i);
                ServerLogger.debugThreadWarning("updateSVAHardware: updating #" + i + ", client id=" + client.getClientId());
                //Add old hash to return value
                String hash = client.getOptHash();
                listReturnValues.add(hash);
                client.setOptHardwareKey(hardwareKeyNew);
                client.setOptComputerName(computerName);
                client.setOptComputerDomainName(computerDomainName);
                // recalculate client hash value
                hash = SvaManager.generateHash(client);
                client.setOptHash(hash);
                //Add the new hash to list so agent can store it
                listReturnValues.add(hash);
                SvaTableHandler.updateSvaClient(conn, client, transactionUSN);
            }
                List<SemSvaComputer> computers = SvaTableHandler.getSvaComputerByHardwareId(conn, hardwareKeyOld);
                for(int i=0; i < computers.size(); i++){
                	SemSvaComputer computer = computers.get(i);
                     computer.setOptHardwareKey(hardwareKeyNew);
                     computer.setOptComputerName(computerName);
                     computer.setOptComputerDomainName(computerDomainName);
                     SvaTableHandler.updateSvaComputer(conn, computer, transactionUSN);
            	}
                ServerLogger.debugThreadWarning("updateSVAHardware: committing db changes...");
                   conn.commit();
          
        } catch (Throwable ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.debugThreadWarning("updateSVAHardware: Rolling back db connection...");
            ServerLogger.log(ex);
            DatabaseUtilities.rollbackConnection(conn);
            listReturnValues.clear();
            this.respStr = ex.getMessage();
        } finally {
            ServerLogger.debugThreadWarning("updateSVAHardware: Closing db connection...");
            DatabaseUtilities.closeConnection(conn, true);
        }
    }

    /**
     * Updates agent client rows found under the old hardware key. If any client actually changed,
     * it then updates the matching computer rows and, after commit, logs a client event for the
     * computer with the latest timestamp. The reply is the count, then an old and new hash per
     * client; an unchanged client repeats its old hash.
     */
    private void updateAgentHardware(String hardwareKeyOld, String hardwareKeyNew, String computerName, String computerDomainName,
                                     List<String> listReturnValues) {
        // client log event id, changed when the computer name changes
        int clientEventId = 14;
        // The key comparison only affects logging.
        if(!hardwareKeyOld.equals(hardwareKeyNew)){
            ServerLogger.debugThreadWarning("updateAgentHardware: hardware changed ");
        }
        Connection conn = null;
        // Set right after commit, so a failure in the later logging step keeps the reply list
        // instead of clearing it.
        boolean committed = false;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // With the last argument true the rows are used as SemClient objects; with false (step
            // 1 below) they are used as SemComputer objects.
            ArrayList<Object> list = AgentTableHandler.getByHardwareId(conn, hardwareKeyOld, 0, Integer.MAX_VALUE, true);
            int count = list == null ? 0 : list.size();
            listReturnValues.add(Integer.toString(count));
            ServerLogger.debugThreadWarning("updateAgentHardware: client count=" + count);
            // With no clients the reply is just 0; no transaction number is taken and nothing is
            // written.
            if (count == 0) {
                return; //Skip the remaining code since no client updated by this
            }
            boolean isChanged = false;
            conn.setAutoCommit(false);
            transactionUSN = DatabaseUtilities.getNextUSN();
            for (int i = 0; i < count; i++) {
                SemClient client = (SemClient) list.get(i);
                ServerLogger.debugThreadWarning("updateAgentHardware: updating #" + i + ", client id=" + client.getClientId() + ", name=" + AgentManager.getCompoundName(client, true));
                //Add old hash to return value
                String oldHash = client.getOptHash();
                listReturnValues.add(oldHash);
                // A client whose key, name and domain already match needs no write, and its old
                // hash is reported twice.
                if (hardwareKeyNew.equals(client.getOptHardwareKey()) && computerName.equals(client.getOptComputerName())
                    && computerDomainName.equals(client.getOptComputerDomainName())) {
                    // nothing changed, hash stays the same
                    listReturnValues.add(oldHash);
                } else {
                    isChanged = true;
                    client.setOptHardwareKey(hardwareKeyNew);
                    client.setOptComputerName(computerName);
                    client.setOptComputerDomainName(computerDomainName);
                    // recalculate client hash value
                    client.setOptHash(AgentManager.generateHash(client, false));
                    String newHash = client.getOptHash();
                    //Add the new hash to return value
                    listReturnValues.add(newHash);
                    try {
                    	AgentTableHandler.update(conn, client, transactionUSN);
                                        
                    	// LAN device detected and excluded entries reference the hash and are updated accordingly
                    	if(client.getOptExtraFeature().intValue() == 1
                    			&& !oldHash.equals(newHash)){
                    		ServerLogger.debugThreadWarning("updateAgentHardware , client id=" + client.getClientId() + ", hash changed");                  		
                    		AgentTableHandler.deleteLanDeviceDetectedByHash(conn, oldHash, transactionUSN);
                    		AgentTableHandler.updateLanDeviceExcludedByHash(conn, oldHash, newHash, transactionUSN);                           		                   		
                    	}                  	
                    }catch (Throwable ex) {                   	                  	
                    	ServerLogger.debugThreadWarning("updateAgentHardware: Error-> Failed to update client...");
                    	ServerLogger.debugThread(ex);            	
                    	ServerLogger.log(ex);
                    	// Rethrown so the outer catch rolls back every client written so far.
                    	throw ex;
                    }
                    
                }
            } 
            // Computers are looked up and renamed only if at least one client row was written.
            if(isChanged){
              // Step 1: get computer information
              ArrayList<Object> computers = AgentTableHandler.getByHardwareId(conn, hardwareKeyOld, 0, Integer.MAX_VALUE, false);
              AgentFields semagent = null;
              SemComputer latest_computer = null;
              Long latest_time_stamp = null;
              int latest_computer_index = 0;
              String latest_computer_old_name = "";
              if(computers != null && computers.size()>0){
              // Picks the computer with the largest timestamp and keeps the earlier one on ties. A
              // null first timestamp is replaced by the next computer seen, so timestamps null, 5,
              // 9 select index 2. The old name is captured before the rename below so step 2 can
              // detect a rename.
              for(int i = 0; i < computers.size(); i++){
                  //try to get the latest one.
                  ServerLogger.debugThreadWarning("counter is "+i);
                  SemComputer computer = (SemComputer) computers.get(i);                 
                  if(computer != null){
                      Long current_computer_time_stamp = computer.getTimeStamp();
                      if(latest_time_stamp == null){
                          //get the first timestamp
                          ServerLogger.debugThreadWarning(">> latest_time_stamp is null");
                          latest_time_stamp = current_computer_time_stamp;
                          latest_computer_index = i;
                          latest_computer_old_name = computer.getOptComputerName();
                      }
                      if(current_computer_time_stamp !=null&&latest_time_stamp != null&&current_computer_time_stamp>latest_time_stamp){
                          //if the timestamp is newer, then we will update it
                          ServerLogger.debugThreadWarning(">> Got another computer");
                          latest_time_stamp = current_computer_time_stamp;
                          latest_computer_index = i;
                          latest_computer_old_name = computer.getOptComputerName();
                      }
                      ServerLogger.debugThreadWarning(">> updateAgentHardware: updating computer id=" + computer.getComputerId());
                      computer.setOptHardwareKey(hardwareKeyNew);
                      String oldComputerName = computer.getOptComputerName();
                      ServerLogger.debugThreadWarning(">> updateAgentHardware: original name " +
                              oldComputerName + "new name " + computerName);
                      computer.setOptComputerName(computerName);
                      computer.setOptComputerDomainName(computerDomainName);
                    // A failed computer update is only logged; the loop goes on and the
                    // transaction is still committed.
                    try {
                      AgentTableHandler.update(conn, computer, transactionUSN);
                   }catch (Throwable ex) {
                     ServerLogger.debugThreadWarning(">> updateAgentHardware: Error-> Failed to update computer...");
                     ServerLogger.debugThread(ex);            	
                     ServerLogger.log(ex);
                     }
                  }            
              }    

               try{
                   // Step 2: find the latest computer and its agent
                   latest_computer = (SemComputer)computers.get(latest_computer_index);
                   // Compares the name before the rename with the new computerName now on the
                   // object; a difference switches the event id from 14 to 25.
                   if(latest_computer_old_name.equals(latest_computer.getOptComputerName())){
                       ServerLogger.debugThreadWarning(">> updateAgentHardware: computerName not changed");
                   }else{
                       ServerLogger.debugThreadWarning(">> updateAgentHardware: computerName renamed");
                       clientEventId = 25;
                   }
                   ServerLogger.debugThreadWarning(">> updateAgentHardware: computerid " + latest_computer.getComputerId());
                   semagent =AgentTableHandler.getLastSemAgent(conn,latest_computer.getComputerId());
                   
                  }catch (Throwable ex) {
                      ServerLogger.debugThreadWarning(">> updateAgentHardware: Error-> Failed to update computer...");
                      ServerLogger.debugThread(ex);            	
                      ServerLogger.log(ex);
                     }
              }         
              
            ServerLogger.debugThreadWarning(">> updateAgentHardware: committing db changes...");
            // Client and computer changes are committed together, and the log record is built only
            // after this succeeds.
            conn.commit();
            committed = true;
            // Step 3: send out the log
            if(latest_computer != null && semagent != null){
                ServerClientLogRecord serverClientLogRecord
                =  new ServerClientLogRecord(latest_computer.getOptDomainId(),
                          semagent.getData(AgentFields.Fields.LAST_SITE_ID),
                          semagent.getData(AgentFields.Fields.LAST_SERVER_ID),
                          clientEventId,
                          semagent.getData(AgentFields.Fields.AGENT_ID),
                          latest_computer_old_name,
                          latest_computer.getOptCurrentLoginUser(),
                          latest_computer.getOptComputerDomainName());
                serverClientLogRecord.setClientId(semagent.getData(AgentFields.Fields.CURRENT_CLIENT_ID));
                ServerLogger.log(serverClientLogRecord);
                ServerLogger.debugThreadWarning("AgentRequestHandler>> updateAgentHardware: Add log into table successfully.");
            }else{
                ServerLogger.debugThreadWarning("AgentRequestHandler>> semagent is null");
            }
          }  // end of if changed
        } catch (Throwable ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.debugThreadWarning(">> updateAgentHardware: Rolling back db connection...");
            ServerLogger.log(ex);
            DatabaseUtilities.rollbackConnection(conn);
            // After a successful commit the agent still gets its hashes even if the logging
            // failed. Before commit, the reply is cleared so a 500 is sent.
            if (!committed) {
                listReturnValues.clear();
                this.respStr = ex.getMessage();
            }
        } finally {
            ServerLogger.debugThreadWarning(">> updateAgentHardware: Closing db connection...");
            DatabaseUtilities.closeConnection(conn, true);
        }
    }

    /**
     * Writes a leading CRLF, then each value followed by CRLF: 1, a, b becomes CRLF 1 CRLF a CRLF
     * b CRLF. An empty list instead sends 500, with respStr as the message when it is set.
     */
    private void sendUpdateHardwareResponse(List<String> listReturnValues) throws IOException {
       ServerLogger.debugThreadWarning(">> sendUpdateHardwareResponse: Sending response...");
        if (listReturnValues == null || listReturnValues.size() <= 0) {
            ServerLogger.debugThreadWarning(">> sendUpdateHardwareResponse: Error-> no response data!");
            if (this.respStr != null) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, this.respStr);
            } else {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } else {
            response.setContentType("text/plain; charset=UTF-8");
            // Getting the stream is outside the try below, so a failure here propagates as
            // IOException, and handleRequest rethrows it.
            OutputStream os = response.getOutputStream();
            // The leading CRLF is encoded with the platform charset, while the values use UTF-8.
            os.write("\r\n".getBytes(Charset.defaultCharset()));
            try {
                for (int i = 0; i < listReturnValues.size(); i++) {
                    String result = listReturnValues.get(i);
                    os.write(result.getBytes("UTF-8"));
                    os.write("\r\n".getBytes("UTF-8"));
                }
            } catch (Throwable ex) {
                ServerLogger.debugThreadWarning(">> sendUpdateHardwareResponse: Error-> while sending response...");
                ServerLogger.debugThread(ex);
                ServerLogger.log(ex);
            }
        }

    }
}
