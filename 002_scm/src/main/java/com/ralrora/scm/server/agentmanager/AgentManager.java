/*
 * Manages client, computer, agent and LAN-device records for the server. It builds display names
 * and identity hashes for clients, and it deletes, empties or updates those records through
 * AgentTableHandler on a JDBC connection the caller supplies. Most delete methods come in pairs,
 * where the shorter form passes a usn of -1 to the longer one. Deletions cascade: deleting a
 * client removes its LAN device rows by hash and then tries to remove its computer, which only
 * happens once no client still references that computer. The age-based cleanup methods log
 * failures, swallow them, and report a detected deadlock as -1 or null.
 * deleteGroupAndClientsByGroupId is the only method that opens, commits and closes its own
 * connection; the others leave transaction control to the caller.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Holds only static methods and no instance state, so callers invoke everything through the class
 * name and any instance carries nothing.
 */
public class AgentManager {

  public AgentManager() {

  }

  /**
   * Builds a readable name from the client's policy mode. Mode 1 yields computer name and computer
   * domain, and mode 0 yields user name and user domain, each joined with a backslash. For
   * example, a user-mode client with user "u1" in domain "D1" and add_prefix_type true gives "User
   * u1\D1".
   */
  public static String getCompoundName(SemClient client,
                                       boolean add_prefix_type) {
    // A null client gives an empty name rather than an exception, so the log calls that embed this
    // name stay safe to build.
    if (client == null) {
      return "";
    }
    // A null policy mode leaves -1 in place, which matches neither branch and produces "<unknown
    // mode:-1>".
    int mode = -1;
    if (client.getOptPolicyMode() != null) {
      mode = client.getOptPolicyMode().intValue();
    }

    if (mode == 1) {
      return (add_prefix_type ? "Computer " : "") + client.getOptComputerName() + "\\" +
          client.getOptComputerDomainName();
    }
    else if (mode == 0) {
      return (add_prefix_type ? "User " : "") + client.getOptUserName() + "\\" +
          client.getOptUserDomainName();
    }

    return "<unknown mode:" + mode + ">";
  }

  /**
   * Computes the client's identity hash by feeding seven fields into one digest in a fixed order:
   * domain id, policy mode text, user name, user domain, computer name, computer domain and
   * hardware key. The result is hex-encoded. The order and the empty-string substitution for nulls
   * must stay in step with the field-based overload, or the two would produce different hashes for
   * the same identity.
   */
  public static String generateHash(SemClient client, boolean updateClient) {
    try {
      MessageDigest md = SymantecMessageDigest.getInstance();

      String text = "";

      // Feed each identity field of the client into the digest.
      text = client.getOptDomainId() == null ? "" : client.getOptDomainId();
      md.update(text.getBytes("UTF-8"));

      // A null policy mode contributes no bytes at all here, while the overload always writes the
      // integer text. So a client whose mode is null hashes differently from one whose mode is 1
      // or 0.
      String policyMode = client.getOptPolicyMode() == null ? "" :
          client.getOptPolicyMode().toString();
      // Computer mode is recognised only from the exact text "1". In that mode the user fields
      // below are fed as empty strings, so a change of logged-in user does not change a
      // computer-mode client's hash.
      boolean isComputerMode = policyMode.equals("1");
      md.update(policyMode.getBytes("UTF-8"));

      text = client.getOptUserName() != null && !isComputerMode ?
          client.getOptUserName() : "";
      md.update(text.getBytes("UTF-8"));

      text = client.getOptUserDomainName() != null && !isComputerMode ?
          client.getOptUserDomainName() : "";
      md.update(text.getBytes("UTF-8"));

      text = client.getOptComputerName() == null ? "" : client.getOptComputerName();
      md.update(text.getBytes("UTF-8"));

      text = client.getOptComputerDomainName() == null ? "" : client.getOptComputerDomainName();
      md.update(text.getBytes("UTF-8"));

      text = client.getOptHardwareKey() == null ? "" : client.getOptHardwareKey();
      md.update(text.getBytes("UTF-8"));

      String hash = Utility.toHexString(md.digest());
      // The hash is written back onto the client only when asked for; the return value is the same
      // either way.
      if (updateClient) {
        client.setOptHash(hash);
      }
      return hash;
    } catch (Exception ex) {
      ServerLogger.log(ex);
    }
    return null;
  }
  
  /** Generate the client hash from the individual identity fields; null
   * fields are treated as empty strings.
   */
  public static String generateHash(String domainId, 
                                    int policyMode, 
                                    String userName, 
                                    String userDomainName, 
                                    String computerName, 
                                    String computerDomainName, 
                                    String hardwareKey) {
    // Mirrors the SemClient overload field for field. The difference is that the policy mode
    // arrives as a primitive, so it is always hashed as its decimal text, for example "0" or "1",
    // and never as an empty string.
    try {
      MessageDigest md = SymantecMessageDigest.getInstance();
      
      // Treat a missing domain id as empty
      if (domainId == null) {
        domainId = "";
      }

      String text = domainId;
      md.update(text.getBytes("UTF-8"));

      // user names are left out in computer mode
      boolean isComputerMode = policyMode == 1 ? true : false;
      text = Integer.toString(policyMode);
      md.update(text.getBytes("UTF-8"));

      // In computer mode (policyMode 1) both user fields are replaced by empty strings, matching
      // the other overload.
      text = userName != null && !isComputerMode ?
          userName : "";
      md.update(text.getBytes("UTF-8"));

      text = userDomainName != null && !isComputerMode ?
          userDomainName : "";
      md.update(text.getBytes("UTF-8"));

      text = computerName == null ? "" : computerName; 
      md.update(text.getBytes("UTF-8"));

      text = computerDomainName == null ? "" : computerDomainName;
      md.update(text.getBytes("UTF-8"));

      text = hardwareKey == null ? "" : hardwareKey;
      md.update(text.getBytes("UTF-8"));

      return Utility.toHexString(md.digest());
    } catch (Exception ex) {
      ServerLogger.log(ex);
    }
    return null;
  }

  /**
   * Derives a hash key for a LAN device from a legacy GUID. The GUID is upper-cased first, so
   * GUIDs that differ only in letter case map to the same value. Null or empty input is logged and
   * returns null.
   */
  public static String generateHashForLanDeviceExcludedFromLegacyGuid(String guid) {
    if (guid == null || guid.length()<1){
            ServerLogger.debugThreadWarning("AgentManager>> generateHashForLanDeviceExcludedFromLegacyGuid: Error-> guid is invalid");
        return null;
    }
    guid = guid.toUpperCase();
    String hashString;
    hashString = Utility.calculateHash(guid);
    // shift a leading hex digit out of the hex character range
    char c = hashString.charAt(0);
    if (c >= '0' && c<='9') {
        c = (char) (c + 23);
    }else if (c >= 'A' && c<='F') {
        c = (char) (c + 16);
    }
    hashString = c + hashString.substring(1, hashString.length());
    return hashString;
  }

  /**
   * Convenience form that passes usn -1, so the table handler keeps its own generated usn.
   */
  public static void deleteComputerAndAgentByComputerId(Connection conn,
      String computerId) throws Throwable {
    deleteComputerAndAgentByComputerId(conn, computerId, -1);
  }

  /**
   * When the usn is not -1, use it to replace the generated usn for the newly
   * updated record.
   * @param usn long
   */
  public static void deleteComputerAndAgentByComputerId(Connection conn,
      String computerId, long usn) throws Throwable {
    // Removes a computer and everything hanging off it, but only when no client still references
    // the computer id.
    ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteComputerAndAgentByComputerId: Begin... computer id=" +
        computerId);
    // A null or empty id is logged and ignored, so callers such as deleteClient can pass a
    // client's computer id without checking it first.
    if(computerId == null || computerId.length() < 1){
        ServerLogger.debugThread(Level.WARNING,
            "AgentManager>> deleteComputerAndAgentByComputerId: Done! empty computer id!");
        return; 
    }
    try {
      // Guards the cascade: while any client row still points at this computer, nothing is deleted
      // and the method returns quietly. For example, a count of 2 leaves every table untouched.
      int count = AgentTableHandler.getClientCountByComputerId(conn, computerId);
      if(count != 0){
          ServerLogger.debugThread(Level.WARNING,
              "AgentManager>> deleteComputerAndAgentByComputerId: Done! can't delete because there are some attached clients! count=" +
              count);
          return;
      }
      ServerLogger.debugThread(Level.WARNING,
          "AgentManager>> deleteComputerAndAgentByComputerId: deleting computer...");
      // The computer row goes first, then its application map, network interface rows, agent rows
      // and detected LAN devices. All of them use the same usn, so the related changes share one
      // sequence number when one is supplied.
      AgentTableHandler.deleteComputerById(conn, computerId, usn);
      
      ServerLogger.debugThread(Level.WARNING,
          "AgentManager>> deleteComputerAndAgentByComputerId: deleting COMPUTER_APPLICATION...");
      deleteComputerApplicationMap(conn, computerId, usn);
      AgentTableHandler.deleteComputerNic(conn, computerId);
      ServerLogger.debugThread(Level.WARNING,
          "AgentManager>> deleteComputerAndAgentByComputerId: deleting agent...");
      AgentTableHandler.deleteAgentByComputerId(conn, computerId, usn);
      
      // The LAN-device delete takes a list, so the single id is wrapped in a one-element list.
      ArrayList<String> computerIds = new ArrayList<String>();
      computerIds.add(computerId);
      AgentTableHandler.deleteLanDeviceDetectedByComputerIds(conn, computerIds, usn);
    }
    catch (Throwable ex) {
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
      if (ex instanceof SQLException) {
        throw ex;
      }
    }
    ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteComputerAndAgentByComputerId: done!");
  }

  /*
   * Deletes the application map entries of the given computer.
   */
  public static void deleteComputerApplicationMap(Connection conn,
                                                  String computerId) {
    deleteComputerApplicationMap(conn, computerId, -1);
  }

  /**
   * When the usn is not -1, use it to replace the generated usn for the newly
   * updated or deleted record.
   * @param usn long
   */
  public static void deleteComputerApplicationMap(Connection conn,
                                                  String computerId,
                                                  long usn) {
    // Wraps the single id in a list of capacity one because the table handler deletes by a list of
    // computer ids.
    ArrayList<String> listComputerIds = new ArrayList<String>(1);
    listComputerIds.add(computerId);

    AgentTableHandler.deleteComputerApplicationMap(conn, listComputerIds, usn);
  }

  /**
   * Deletes agents older than the given update times. Returns the number of
   * deleted agents, or -1 on a deadlock.
   */
  public static int deleteOldAgents(Connection conn, String domainID,
                                    long oldestUpdateTime,
                                    long oldestUpdateTimeNPVDIClients, boolean isSAVLX) {
    ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteOldAgents: Begin... oldestUpdateTime=" +
        oldestUpdateTime + ", oldestUpdateTimeNPVDIClients=" +
        oldestUpdateTimeNPVDIClients);
    int count = 0;
    try {
      count = AgentTableHandler.deleteAgentOlderThan(conn, domainID,
          oldestUpdateTime, oldestUpdateTimeNPVDIClients, isSAVLX);
    }
    catch (Throwable ex) {
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
      if (DatabaseUtilities.checkDeadlockSQLException(ex,
          "AgentManager>> deleteOldAgents, Exception:" + ex.getMessage())) {
        count = -1;
      }
    }
    ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteOldAgents: Done! count=" + count);
    return count;
  }

  /**
   * Deletes old computers without agents and their detected LAN devices.
   * Returns the ids of the deleted computers, or null on a deadlock.
   */
  public static ArrayList<String> deleteOldComputersEx(Connection conn, String domainID,
                                    long oldestUpdateTime,
                                    long oldestUpdateTimeNPVDIClients) {
    ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteOldComputersEx: Begin... oldestUpdateTime=" +
        oldestUpdateTime + ", oldestUpdateTimeNPVDIClients=" +
        oldestUpdateTimeNPVDIClients);
    ArrayList<String> listComputerIds = null;
    try {
      listComputerIds = AgentTableHandler.getOldDistinctComputerIdsWithoutAgent(conn, domainID,
          oldestUpdateTime, oldestUpdateTimeNPVDIClients);
      if(listComputerIds != null && listComputerIds.size()>0) {
        ServerLogger.debugThread(Level.WARNING,
            "AgentManager>> deleteOldComputersEx: deleting SEM_COMPUTER..");
        // All matching computer rows are deleted in one call, while the LAN device rows below are
        // deleted in slices.
        AgentTableHandler.deleteComputerByIdsEx(conn, listComputerIds);
        // delete the detected LAN devices in batches
        int loopCount;
        int limitCount=1000;
        loopCount= listComputerIds.size()%limitCount != 0 ? listComputerIds.size()/limitCount +1:listComputerIds.size()/limitCount;
        int startIndex,endIndex;
        for(int i=0; i<loopCount; i++) {
            startIndex=i*limitCount;
            endIndex=(i+1)*limitCount;
            endIndex=endIndex<listComputerIds.size()?endIndex:listComputerIds.size();
            // subList is a view over listComputerIds, so the list must not be structurally changed
            // while the loop runs; the same list is also returned to the caller.
            List<String>currentComputerIds=listComputerIds.subList(startIndex, endIndex);
            AgentTableHandler.deleteLanDeviceDetectedByComputerIds(conn, currentComputerIds, -1);
        }
      } else {
        ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteOldComputersEx: No matched computer");
      }
    }
    catch (Throwable ex) {
      // Failures are never rethrown. A deadlock yields null; any other failure returns whatever id
      // list was read before the failure, which may be null if the lookup itself failed.
      ServerLogger.debugThread(ex);
      if (DatabaseUtilities.checkDeadlockSQLException(ex,
          "AgentManager>> deleteOldComputersEx, Exception:" + ex.getMessage())) {
        listComputerIds = null;
      }
    }
    if(listComputerIds != null) {
      ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteOldComputersEx: Done!... count: "+listComputerIds.size());
    }
    return listComputerIds;
  }
  
  /**
   * delete unused entries in the gup list
   * @param conn 
   */
  public static void deleteGUPsWhereCorrespondingComputersDoesNotExist(Connection conn) 
      throws SQLException {
    ServerLogger.debugThreadFine(
    "AgentManager>> deleteGUPsWhereCorrespondingComputersDoesNotExist: Begin... ");
    
    ArrayList<String>listComputerIds = AgentTableHandler
        .getDistinctCompIdsFromGupListWhereComputersDoesNotExist(conn);
    
    // When the lookup finds no orphaned ids, the delete call is skipped entirely.
    if(listComputerIds.size() > 0) { // if list is empty, nothing to be deleted
        ServerLogger.debugThreadFine(
           "AgentManager>> deleteGUPsWhereCorrespondingComputersDoesNotExist: deleting GUP_LIST..");
        AgentTableHandler.deleteGupsByComputerIds(conn, listComputerIds);
        
    } else {
        ServerLogger.debugThreadFine(
            "AgentManager>> deleteGUPsWhereCorrespondingComputersDoesNotExist: No matched computer to be deleted");
    }
    
    ServerLogger.debugThreadFine(
        "AgentManager>> deleteGUPsWhereCorrespondingComputersDoesNotExist: Done!");
  }

  /**
   * delete old entries in client, which does not have associated computer.
   */
  public static int deleteOldClient(Connection conn, String domainID,
                                    long oldestUpdateTime,
                                    long oldestUpdateTimeNPVDIClients) {
    ServerLogger.debugThread(Level.WARNING,
        "AgentManager>> deleteOldClient: Begin... oldestUpdateTime=" +
        oldestUpdateTime + ", oldestUpdateTimeNPVDIClients=" +
        oldestUpdateTimeNPVDIClients);
    int del_count = 0;
    try {
      ArrayList<SemClient> listClients = (ArrayList) AgentTableHandler.
          getOldClientsWithoutComputer(conn, domainID, oldestUpdateTime,
                                       oldestUpdateTimeNPVDIClients);
      if (listClients != null && listClients.size() > 0) {
        for (int i = 0; i < listClients.size(); i++) {
          SemClient client = listClients.get(i);
          if (client != null) {
            // Only two outcomes can occur here: a null or zero group-is-OU flag deletes the
            // client, and any other value empties it. For example, a flag of 1 gives action -1, so
            // the client is emptied rather than deleted.
            int action = 1; // 1 for delete; 0 for keepClient; -1 for empty
            // client.
            if (client.getOptGroupIsOu() == null ||
                client.getOptGroupIsOu().intValue() == 0) {
              action = 1;
            }
            else {
              action = -1;
            }
            if (action == 0) {
              ServerLogger.debugThread(Level.WARNING,
                  "AgentManager>> deleteOldClient: " + i +
                  ", keep! client=" + client.getClientId() + ", name=" +
                  getCompoundName(client, true));
              continue;
            }

            // The hash is read before the client row is deleted or emptied and then used to remove
            // the LAN device rows keyed by it, in both branches.
            String hash = client.getOptHash();
            // delete or empty the client
            if (action == 1) {
              ServerLogger.debugThread(Level.WARNING,
                  "AgentManager>> deleteOldClient: " + i +
                  ", deleting client=" + client.getClientId() +
                  ", name=" + getCompoundName(client, true));
              
              AgentTableHandler.deleteClientById(conn, client.getClientId());
              // After the delete, the table handler is called again with the same client object,
              // which still carries its hash, to update the usn recorded for it.
              AgentTableHandler.updateClientUsnWithHash(conn, client);
              
              del_count++;
            }
            else { // empty
              ServerLogger.debugThread(Level.WARNING,
                  "AgentManager>> deleteOldClient: " + i +
                  ", emptying client=" + client.getClientId() + ", name=" +
                  getCompoundName(client, true));
              AgentTableHandler.emptyClient(conn, client);
            }
            // also delete the lan device entries if any
            ServerLogger.debugThread(Level.WARNING,
                "AgentManager>> deleteOldClient: deleting LAN_DEVICE_EXCLUDED...");
            AgentTableHandler.deleteLanDeviceExcludedByHash(conn, hash);
            ServerLogger.debugThread(Level.WARNING,
                "AgentManager>> deleteOldClient: deleting LAN_DEVICE_DETECTED...");
            AgentTableHandler.deleteLanDeviceDetectedByHash(conn, hash);
          }
        }
      }else{
          ServerLogger.debugThread(Level.WARNING,
                  "AgentManager>> deleteOldClient: No matched client");
      }
    }
    catch (Throwable ex) {
      // Exceptions end the whole loop. Clients handled before the failure stay processed on the
      // connection, and del_count keeps their number unless a deadlock turns it into -1.
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
      if (DatabaseUtilities.checkDeadlockSQLException(ex,
          "AgentManager>> deleteOldAgents, Exception:" + ex.getMessage())) {
        del_count = -1;
      }
    }

    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> deleteOldClient: Done! del_count=" +
                             del_count);
    return del_count;
  }

  /**
   * Updates the client and its agent. For console requests the record is
   * locked first, the stored hardware key and user names are kept, and the
   * hash is cleared so that it gets recalculated. When switching to computer
   * mode, other users on the same computer and the same user on other
   * computers are deleted or emptied.
   */
  public static void updateClient(Connection conn, SemClient client,
                                  boolean forConsole) throws Throwable {
    // Reads client.getClientId() before the try block, so a null client fails here without the
    // error log written below.
    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> updateClient: Begin... client id=" +
                             client.getClientId() +
                             ", name=" + getCompoundName(client, true) +
                             ", forConsole=" + forConsole);
    try {
      if(forConsole) {
          ServerLogger.debugThread(Level.WARNING,
             "AgentManager>> updateClient: the request is from console. So lock the record first!"); 
          // For console requests the client row is locked before the stored copy is read, so the
          // read, the comparison and the update below act on a row that other writers cannot
          // change in between.
          DatabaseUtilities.lockRowByUsn(conn, "SEM_CLIENT", "CLIENT_ID", client.getClientId());
      }
      
      SemClient oldClient = AgentTableHandler.getClientById(conn, client.getClientId());

      // A client that no longer exists in the database is skipped without error and nothing is
      // updated.
      if (oldClient == null) {
        ServerLogger.debugThread(Level.WARNING,
                                 "AgentManager>> updateClient: the client is deleted in db!");
        return;
      }

      boolean switchMode = false;

      // A null policy mode is treated as 1, computer mode, for both the new and the stored client.
      // So null against 1 does not count as a mode switch.
      int policyMode = client.getOptPolicyMode() == null ? 1 :
                       client.getOptPolicyMode().intValue(); // default
      // computer
      // mode

      // if the LanSensor feature was switched off, drop the detected devices
      boolean lanSensor = client.getOptExtraFeature() == null ? false :
                          client.getOptExtraFeature().intValue() == 1 ? true :
                          false;
      boolean oldLanSensor = oldClient.getOptExtraFeature() == null ? false :
                             oldClient.getOptExtraFeature().intValue() == 1 ?
                             true : false;
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> updateClient: new lanSensor=" +
                               lanSensor + ", old lanSensor=" + oldLanSensor);
      // LAN devices are cleared only on the transition from 1 to anything else. The
      // excluded-device settings are kept (false), and only the detected rows for the stored hash
      // are removed.
      if (oldLanSensor && !lanSensor) {
        deleteLanDeviceTableRecords(conn, oldClient.getOptHash(), false);
      }

      int oldPolicyMode = oldClient.getOptPolicyMode() == null ? 1 :
                          oldClient.getOptPolicyMode().intValue(); // default
      // computer
      // mode

      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> updateClient: new policyMode=" +
                               policyMode + ", old PolicyMode=" + oldPolicyMode);

      // check if the mode changed
      if (policyMode != oldPolicyMode) {
        switchMode = true;
      }

      // Console edits may not change identity data. The hardware key and, unless switching to
      // computer mode, the user names are copied from the stored row over whatever the request
      // carried.
      if (forConsole) {
        ServerLogger.debugThread(Level.WARNING,
                                 "AgentManager>> updateClient: the request is from console. So use db data -hardware key="
                                 + oldClient.getOptHardwareKey() +
                                 ", user name=" + oldClient.getOptUserName() +
                                 ", user domain name=" +
                                 oldClient.getOptUserDomainName() +
                                 ", computer name=" +
                                 oldClient.getOptComputerName() +
                                 ", computer domain name=" +
                                 oldClient.getOptComputerDomainName());
        client.setOptHardwareKey(oldClient.getOptHardwareKey());
        

        // if switched to computer mode, set user name followed computer
        if (switchMode && policyMode == 1) {
          SemComputer computer = AgentTableHandler.getComputerById(conn,
              client.getOptComputerId());
          String currentUserName = computer.getOptCurrentLoginUser();
          String currentDomainName = computer.getOptCurrentLoginDomain();

          ServerLogger.debugThread(Level.WARNING,
                                   "AgentManager>> updateClient: (switch to computer mode) currentUserName=" +
                                   currentUserName +
                                   ", currentDomainName=" + currentDomainName);
          client.setOptUserName(currentUserName);
          client.setOptUserDomainName(currentDomainName);

          deleteOtherUsersOnSameComputer(conn, client);
          deleteSameUsersOnDiffComputers(conn, client);
        }
        else {
          client.setOptUserName(oldClient.getOptUserName());
          client.setOptUserDomainName(oldClient.getOptUserDomainName());
        }

        ServerLogger.debugThread(Level.WARNING,
                                 "AgentManager>> updateClient: set hash to null for recaculation!");
        // Clearing the hash lets it be recalculated, because the identity fields above may have
        // changed.
        client.setOptHash(null);
      } // end forConsole

      // The agent row is re-pointed to the client's computer and group before the client row
      // itself is written.
      AgentTableHandler.updateAgentByClientId(conn, client.getOptComputerId(),
                                              client.getOptGroupId(),
                                              client.getClientId());
      // now time to update client itself.
      AgentTableHandler.update(conn, client);

    }
    catch (Throwable ex) {
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> updateClient: Error-> ");
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
      throw ex;
    }
    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> updateClient: Done!");
  }

  /**
   * Convenience form that passes usn -1, so the table handler generates the usn.
   */
  public static void deleteClient(Connection conn, SemClient client) throws
      Throwable {
    deleteClient(conn, client, -1);
  }

  /**
   * When the usn is not -1, use it to replace the generated usn for the newly
   * updated or deleted record.
   * @param usn long
   */
  public static void deleteClient(Connection conn, SemClient client,
                                  long usn) throws Throwable {
    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> deleteClient: Begin... client id=" +
                             client.getClientId() +
                             ", name=" + getCompoundName(client, true));
    try {
      // The client row is deleted first. Its LAN device rows are then removed by hash, including
      // the excluded settings (true).
      AgentTableHandler.deleteClientById(conn, client.getClientId(), usn);
      deleteLanDeviceTableRecords(conn, client.getOptHash(), true, usn);
      
      String computerID = client.getOptComputerId();
      
      // Attempts the computer cascade. It is a no-op when the id is empty or other clients still
      // reference the computer, so shared computers survive.
      deleteComputerAndAgentByComputerId(conn, computerID, usn);
      
          // The GUP entries of the computer are removed only once no client refers to it any more;
          // the count is re-read after the deletions above.
          if(computerID != null && computerID.length()>0){
            int count = AgentTableHandler.getClientCountByComputerId(conn, computerID);
            if(count == 0){
                AgentTableHandler.deleteGupsByComputerId(conn, computerID, usn);
                ServerLogger.debugThread(Level.WARNING,
                    "AgentManager>> deleteClient>> Deleted Gups linked to Computer ID: "
                    +computerID);
            }
      }
      
    }
    catch (Throwable ex) {
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteClient: Error-> ");
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
      throw ex;
    }
    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> deleteClient: Done!");
  }

  /**
   * Deletes the LAN_DEVICE_DETECTED rows of the supplied hash, and also the
   * LAN_DEVICE_EXCLUDED rows when removeExcludedSetting is set.
   */
  public static void deleteLanDeviceTableRecords(Connection conn, String hash,
                                                 boolean removeExcludedSetting) {
    deleteLanDeviceTableRecords(conn, hash, removeExcludedSetting, -1);
  }

  /**
   * When the usn is not -1, use it to replace the generated usn for the newly
   * updated or deleted record.
   * @param usn long
   */
  public static void deleteLanDeviceTableRecords(Connection conn, String hash,
                                                 boolean removeExcludedSetting,
                                                 long usn) {
    // Excluded-device settings are deleted only on request. updateClient keeps them when the LAN
    // sensor is turned off, while deleteClient removes them.
    if (removeExcludedSetting) {
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteLanDeviceTableRecords: deleting LAN_DEVICE_EXCLUDED...");
      AgentTableHandler.deleteLanDeviceExcludedByHash(conn, hash, usn);
    }
    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> deleteLanDeviceTableRecords: deleting LAN_DEVICE_DETECTED...");

    AgentTableHandler.deleteLanDeviceDetectedByHash(conn, hash, usn);
  }

  /**
   * delete all the clients and computer in the specified group id. This
   * operation is a call to a sub delete function
   * deleteClientsByGroupId(Connection conn, String groupId)
   */
  public static void deleteGroupAndClientsByGroupId(String groupId) throws
      Throwable {
    // empty id. return
    if (groupId == null || groupId.length() < 1) {
      return;
    }

    Connection conn = null;
    try {
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteClientsByGroupId: Initializing db connection...");
      conn = DatabaseUtilities.getDefaultDatabaseConnection();

      // Auto-commit is switched off so that the client, computer and identity-attribute changes
      // commit or roll back together.
      conn.setAutoCommit(false);

      // invoke a sub function to finish the deletion
      deleteClientsByGroupId(conn, groupId);
      // Identity attributes of the group are marked deleted within the same transaction as the
      // client deletions.
      IdentityMapper.markIdentityAttributesDeleted(conn, groupId);

      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteClientsByGroupId: Committing db changes...");
      DatabaseUtilities.commit(conn);
    }
    catch (Throwable ex) {
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteClientsByGroupId: Rolling back db changes...");
      ServerLogger.log(ex);
      DatabaseUtilities.rollbackConnection(conn);
      throw ex;
    }
    finally {
      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteClientsByGroupId: Closing back db changes...");
      DatabaseUtilities.closeConnection(conn, true);
    }
  }

  /**
   * just deleted all the computers and their clients associated with the
   * group.
   * input db Connection will be used.
   */
  public static void deleteClientsByGroupId(Connection conn,
                                            String groupId) throws Throwable {
    ServerLogger.debugThread(Level.WARNING,
                             "AgentManager>> deleteClientsByGroupId: Begin... group id=" +
                             groupId);
    // first get distinct computer id first
    ArrayList<String> listComputerIds = AgentTableHandler.
                                        getDistinctComputerIdsByGroupId(conn,
        groupId);

    // then delete all the clients associated with the group id
    AgentTableHandler.deleteClientsByGroupId(conn, groupId);

    // delete the computers of those clients
    if (listComputerIds != null && listComputerIds.size() >= 1) {
      for (int i = 0; i < listComputerIds.size(); i++) {
        String computerId = listComputerIds.get(i);
        if (computerId != null) {
          // Ids are trimmed before use; a null id in the list is skipped.
          computerId = computerId.trim();
          AgentManager.deleteComputerAndAgentByComputerId(conn, computerId);

        }
      }

      ServerLogger.debugThread(Level.WARNING,
                               "AgentManager>> deleteClientsByGroupId: Done!");
    }
  }

  /**
   * For a computer mode user, delete other users on the same computer
   */
  public static void deleteOtherUsersOnSameComputer(Connection conn,
      SemClient client) throws Throwable {
    ServerLogger.debugThreadWarning("AgentManager>>deleteOtherUsersOnSameComputer: clientId="
                  + client.getClientId()
                  + "  Hardware_key=" +
                  client.getOptHardwareKey()
                  + " domainId=" +
                  client.getOptDomainId());

    // get all clients on the computer
    ArrayList<SemClient> users =
        AgentTableHandler.getClientsByHardwareId(conn,
        client.getOptHardwareKey(), 0, Integer.MAX_VALUE);

    deleteOrEmptyUsers(conn, client, users);
  }

  /**
   * Finds clients for the same user name, user domain and domain id, which the handler call is
   * named for as user-mode clients, and deletes or empties each one other than this client.
   */
  public static void deleteSameUsersOnDiffComputers(Connection conn,
      SemClient client) throws Throwable {
    ServerLogger.debugThreadWarning("AgentManager>>deleteSameUsersOnDiffComputer: clientId="
                                    + client.getClientId()
                                    + "  Hardware_key=" +
                                    client.getOptHardwareKey()
                                    + " domainId=" +
                                    client.getOptDomainId() + "  userName=" +
                                    client.getOptUserName() + "  userDomainName=" +
                                    client.getOptUserDomainName());

    ArrayList<SemClient> users = AgentTableHandler.getClientsFromSameUserInUserMode(
        conn, null, client.getOptUserName(), client.getOptUserDomainName(),
        client.getOptDomainId(), null);

    deleteOrEmptyUsers(conn, client, users);
  }

  /**
   * Visits the candidates from last to first. It skips the client itself, clients of another
   * domain and computer-mode clients. OU clients with a non-empty OU GUID are emptied, and all
   * other clients are deleted through the full deleteClient cascade. A null list returns without
   * touching the agent, but an empty list still reaches the agent update.
   */
  private static void deleteOrEmptyUsers(Connection conn, SemClient client,
                                         ArrayList<SemClient> users) throws
      Throwable {
    if (users == null) {
      return;
    }
    for (int i = users.size(); --i >= 0; ) {
      SemClient user = users.get(i);
      if (user.getClientId().equals(client.getClientId())) {
        ServerLogger.debugThreadWarning(
            "AgentManager>>deleteOrEmptyUsers->same client id: " +
            user.getClientId() +
            ", return.");
        continue;
      }
      // ignore User who has different domain ID
      if (!StringUtilities.isEqual(user.getOptDomainId(),
                                   client.getOptDomainId())) {
        ServerLogger.debugThreadWarning(
            "AgentManager>>deleteOrEmptyUsers->diff domain id: " +
            user.getOptDomainId() +
            ", return.");
        continue;
      }

      // computer mode clients, skip..
      if (user.getOptPolicyMode() != null &&
          user.getOptPolicyMode().equals(1)) { // SEM_CLIENT.POLICY_MODE = 1 (cm)
        ServerLogger.debugThreadWarning(
            "AgentManager>>deleteOrEmptyUsers->computer mode client, return.");
        continue;
      }

      // for OU clients, empty it
      if (user.getOptGroupIsOu() != null && user.getOptGroupIsOu().intValue() == 1
          && user.getOptOuGuid() != null && user.getOptOuGuid().length() > 0) {
        ServerLogger.debugThreadWarning(
            "AgentManager>>deleteOrEmptyUsers->OU client, empty it: " +
            user.getClientId());
        AgentTableHandler.emptyClient(conn, user);
      }
      // for non-OU clients, delete it.
      else {
        ServerLogger.debugThreadWarning(
            "AgentManager>>deleteOrEmptyUsers->non-OU client, delete it: " +
            user.getClientId());
        AgentManager.deleteClient(conn, user);
      }
    }

    // update agent
    AgentTableHandler.updateAgent(conn, client.getOptComputerId(),
                                  client.getClientId());
  }
  
  /**
   * Returns true when the two clients differ in any compared field and false when all fields
   * match. The user name counts as matching if client1's name equals either getOptUserName or
   * getOptUserName2 of client2.
   */
  public static boolean compareSemClient(SemClient client1, SemClient client2) {
    boolean changed = true;
    if (Utility.isSameObject(client1.getClientId(), client2.getClientId()) &&
        Utility.isSameObject(client1.getOptDomainId(), client2.getOptDomainId()) &&
        Utility.isSameObject(client1.getOptGroupId(), client2.getOptGroupId()) &&
        Utility.isSameObject(client1.getOptGroupIsOu(), client2.getOptGroupIsOu()) &&
        Utility.isSameObject(client1.getOptOuGuid(), client2.getOptOuGuid()) &&
        Utility.isSameObject(client1.getOptPolicyMode(), client2.getOptPolicyMode()) &&
        Utility.isSameObject(client1.getOptComputerId(), client2.getOptComputerId()) &&
        Utility.isSameObject(client1.getOptHardwareKey(), client2.getOptHardwareKey()) &&
        Utility.isSameObject(client1.getOptComputerName(), client2.getOptComputerName()) &&
        Utility.isSameObject(client1.getOptComputerDomainName(), client2.getOptComputerDomainName()) &&
        Utility.isSameObject(client1.getOptDescription(), client2.getOptDescription()) &&
        (Utility.isSameObject(client1.getOptUserName(), client2.getOptUserName()) || Utility.isSameObject(client1.getOptUserName(), client2.getOptUserName2())) &&
        Utility.isSameObject(client1.getOptFullName(), client2.getOptFullName()) &&
        Utility.isSameObject(client1.getOptUserDomainName(), client2.getOptUserDomainName()) &&
        Utility.isSameObject(client1.getOptHash(), client2.getOptHash()) &&
        Utility.isSameObject(client1.getOptPinMark(), client2.getOptPinMark()) &&
        Utility.isSameObject(client1.getOptExtraFeature(), client2.getOptExtraFeature()) &&
        Utility.isSameObject(client1.getOptCreator(), client2.getOptCreator()) &&
        Utility.isSameObject(client1.getDeleted(), client2.getDeleted())
        ) {
      changed = false;
    }
    return changed;
  }

}
