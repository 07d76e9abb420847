/*
 * Command-line tool that soft-deletes duplicate rows in sem_computer, sem_client and sem_agent by
 * setting deleted=1 with a fresh USN and server time stamp. One transaction and one connection
 * carry three passes in a fixed order: computers that share a name, domain ID and computer domain
 * name; live managed clients that share a computer ID; and live agents that share a computer ID.
 * In the first two passes the newest row by TIME_STAMP is kept, unless an OU-group or pin-marked
 * client is found; then the protected rows are spared instead and the newest one is not kept. The
 * agent pass always keeps the newest agent and has no protection check. Any exception rolls the
 * whole run back.
 */
package com.ralrora.scm.tools.client;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.SqlBatchUpdater;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This tool finds the possible duplicate client, agent and computer entries and marks them
 * deleted; the latest data will be retained for the same computer name.
 *
 */
public final class DeleteDuplicateClientEntriesTool extends SepmTool {

    /**
     * Static, so every instance shares it; initLogger attaches the file handler, and all later log
     * calls also go to the tool's log file.
     */
    private static Logger logger = Logger.getLogger(DeleteDuplicateClientEntriesTool.class.toString());

    /**
     * Groups by computer_id and domain_id together, so a computer ID is only returned when one
     * domain holds two or more live POLICY_MODE=1 clients for it. The same ID can come back once
     * for each domain where this holds.
     */
    private static final String QUERY_SEM_CLIENT_DUP_COMPUTER_ID = "select computer_id from sem_client where deleted=0 and POLICY_MODE=1 group by computer_id,domain_id having count(client_id)>1";

    /**
     * Has no domain filter, and the descending TIME_STAMP order puts the newest client first.
     * getAllDeleteDupClientIDs relies on that to pick the client it keeps.
     */
    private static final String QUERY_SEM_CLIENT_WITH_DUP_COMPUTER = "select client_id from sem_client where computer_id=? and deleted=0 and POLICY_MODE=1 order by TIME_STAMP desc";

    /**
     * The deleted flag is checked here, so only a live client that is OU-group or pin-marked
     * counts as protected and stops the newest client from being kept.
     */
    private static final String QUERY_SEM_CLIENT_WITH_DUP_COMPUTER_NOT_DELETE = "select client_id from sem_client where computer_id=? and deleted=0 and POLICY_MODE=1 and (group_is_ou=1 or pin_mark=1)";

    /**
     * Agent counterpart of the client grouping query, but it has no POLICY_MODE filter.
     */
    private static final String QUERY_SEM_AGENT_DUP_COMPUTER_ID = "select computer_id from sem_agent where deleted=0 group by computer_id,domain_id having count(agent_id)>1";

    /**
     * Newest agent comes first; getDupAgentIDs skips that first row so the newest agent is never
     * marked deleted.
     */
    private static final String QUERY_SEM_AGENT_WITH_DUP_COMPUTER = "select agent_id from sem_agent where computer_id=? and deleted=0 order by TIME_STAMP desc";

    /**
     * Counts only live computers that also have a live POLICY_MODE=1 client. Each result row is
     * one name, computer domain name and domain ID triple held by more than one such computer.
     */
    private static final String QUERY_SEM_COMPUTER_DUP_COMPUTER_NAME = "select computer_name,computer_domain_name,domain_id from sem_computer where deleted=0 and computer_id in (select computer_id from sem_client where deleted=0 and POLICY_MODE=1) group by computer_name,computer_domain_name,domain_id having count(computer_id) > 1";

    /**
     * Unlike the grouping query, this one does not require a live client, so a triple can yield
     * computers with no managed client. Those are filtered out later by queryValidClientForDelete.
     */
    private static final String QUERY_SEM_COMPUTER_WITH_DUP_COMPUTER_NAME = "select computer_id from sem_computer where deleted=0 and computer_name=? and domain_id=? and computer_domain_name=? order by TIME_STAMP desc";

    /**
     * Returns a computer ID once for every live, managed, OU-group or pin-marked client it has, so
     * the same ID can appear more than once.
     */
    private static final String QUERY_SEM_COMPUTER_WIHT_DUP_COMPUTER_NAME_NOT_DELETE = "select computer_id from sem_client where deleted=0 and computer_id in (select computer_id from sem_computer where deleted=0 and computer_name=? and domain_id=? and computer_domain_name=?) and POLICY_MODE=1 and (group_is_ou=1 or pin_mark=1)";

    /**
     * Parameters are USN, time stamp and client ID in that order; the row is flagged, not removed.
     */
    private static final String MARK_SEM_CLIENT_DELETED = "update sem_client set deleted=1, usn=?, time_stamp=? where client_id=?";

    /**
     * Same parameter order as the client update: USN, time stamp, agent ID.
     */
    private static final String MARK_SEM_AGENT_DELETED_BY_ID = "update sem_agent set deleted=1, usn=?, time_stamp=? where agent_id=?";

    /**
     * Selects only the live managed clients of one computer in one domain that are neither
     * OU-group nor pin-marked. In the computer pass these are both the guard and the clients that
     * get deleted.
     */
    private static final String QUERY_VALID_SEM_CLIENT_FOR_DELETE = "select client_id from sem_client where COMPUTER_ID=? and DOMAIN_ID=? and DELETED=0 and GROUP_IS_OU=0 and PIN_MARK=0 and POLICY_MODE=1";

    /**
     * Assigned once in the constructor after the data source exists; it supplies the transaction
     * that every pass runs in.
     */
    private ConfigManager configManager = null;

    /**
     * Initialisation order matters: the logger comes first so that a data source failure is still
     * written to the tool log. A failed data source throws IllegalStateException before the config
     * manager is fetched, so no tool object is created.
     */
    public DeleteDuplicateClientEntriesTool(String serverHome) throws Exception {
        // init logger first
        initLogger(serverHome);
        // init data source.
        initialDatabaseConnection(serverHome);
        // then init config manager
        this.configManager = ConfigManager.getConfigManager();
        logger.log(Level.INFO, "Tool initialized...");
    }

    /**
     * Delete duplicate sem_client entry records.
     * exception will be thrown if error occurred to make the tool stop.
     *
     * @throws Exception
     */
    public void deleteDuplicateClientEntries() throws Exception {
        // Kept outside the try so the catch block can roll back a transaction that has started,
        // and skip rollback when startTransaction itself failed.
        GUID transactionID = null;
        Connection conn = null;

        try {
            transactionID = configManager.startTransaction();
            conn = MetadataManager.getMetadataManager().getConnection(
                    transactionID);

            // A single USN is taken for the whole run, so every row this tool marks shares the
            // same USN value.
            long usn = DatabaseUtilities.getNextUSN();
            // The computer pass runs first. Clients and agents it marks deleted no longer match
            // the deleted=0 filters of the later passes on this same connection, so they are not
            // processed twice.
            fixSemComputerWithDupNames(conn, usn);
            fixMultipleClientsOneComputerCase(conn, usn);
            fixMultipleAgentsOneComputerCase(conn, usn);
            // Commit happens only after all three passes succeed, so a partial cleanup is never
            // kept.
            configManager.commitTransaction(transactionID);
        } catch (Exception e) {
            // Rollback, and then the original exception is rethrown so main can print it.
            logger.log(Level.SEVERE, "Error occurred", e);
            if (transactionID != null) {
                configManager.rollbackTransaction(transactionID);
            }
            throw e;
        } finally {
            // The connection is closed on both paths, after the commit or after the rollback.
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Writes to serverHome/logs/DeleteDuplicateClientEntriesTool.log. With a file count of 1,
     * FileHandler keeps a single file and starts it over once it reaches the ScmProperties log
     * size in bytes.
     */
    private void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs" + File.separator
                + "DeleteDuplicateClientEntriesTool.log";
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        // The handler drops records below INFO, so the FINE message in getDupAgentIDs never
        // reaches this file.
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, String.format(
                "Server Home: %s, logger initialized ...", serverHome));
    }

    /**
     * initDataSource reports failure through its boolean result rather than by throwing, so the
     * false case is turned into an exception here.
     */
    private void initialDatabaseConnection(String serverHome) throws Exception {
        Properties dbProp = new Properties();
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            logger.log(Level.SEVERE,
                    "ERROR: can't init database connection. exit.");
            throw new IllegalStateException("Can't init database connection");
        }
        logger.log(Level.INFO, "Initialized the database.");
    }

    /**
     * The computers with duplicate names are deleted and delete all related items(agent and clients)
     *
     * @param conn
     * @param usn
     * @throws Exception
     */
    private void fixSemComputerWithDupNames(Connection conn, long usn)
            throws Exception {
        logger.log(Level.INFO, "Process sem_computer with duplicate names start ...");

        // Each entry describes one duplicated name triple; its computer ID list is still empty at
        // this point.
        List<SemComputerTransferData> semComputerDupDatas = getSemComputerDupName(conn);
        if (semComputerDupDatas.size() < 1) {
            logger.log(Level.INFO, "No duplicate name found in SEM_COMPUTER!");
            return;
        }
        // After this call each entry's ID list holds only the computers to delete: the newest is
        // dropped when no computer in the triple has a protected client, otherwise the protected
        // computers are dropped.
        getAllDeleteDupComputerDatas(conn, semComputerDupDatas);
        for (SemComputerTransferData data : semComputerDupDatas) {
            List<String> dupComputerIDs = data.getDuplicateComputerIDs();
            if (dupComputerIDs.size() < 1) {
                continue;
            }
            for (String dupComputerID : dupComputerIDs) {
                // check whether the client is already deleted or not
                List<String> deleteClientIDs = queryValidClientForDelete(conn, dupComputerID, data.getDomainID());
                if (deleteClientIDs.size() < 1) {
                    continue;
                }
                // Order is clients, then agents by computer ID, then the computer itself, all with
                // the shared USN.
                markSemClientDeleted(conn, deleteClientIDs, usn);
                markSemAgentDeleted(conn, dupComputerID, usn);
                markSemComputerDeleted(conn, dupComputerID, usn);
            }
        }
    }

    /**
     * The following is to delete client whose are not issue client but have duplicate computers.
     *
     * @throws Exception
     */
    private void fixMultipleClientsOneComputerCase(Connection conn, long usn) throws Exception {
        logger.log(Level.INFO, "Process one computer with multiple clients start ...");
        // Find the duplicate clients under the same computer
        List<String> semClientDupComputerIDs = getSemClientDupComputerID(conn);
        if (semClientDupComputerIDs.size() < 1) {
            logger.log(Level.INFO, "No duplicate computer ID found in SEM_CLIENT!");
            return;
        }

        // Holds the client IDs to mark for every duplicated computer, with the kept or protected
        // clients already taken out.
        List<String> duplicateClientIDs = getAllDeleteDupClientIDs(conn, semClientDupComputerIDs);
        if (duplicateClientIDs.size() < 1) {
            logger.log(Level.INFO, "No one computer with multiple clients case!");
            return;
        }

        // Update sem_client, set deleted = 1 for duplicate clients of the same computer.
        markSemClientDeleted(conn, duplicateClientIDs, usn);
    }

    /**
     * The following is to delete agent whose are not issue agent but have duplicate computers.
     *
     * @param conn
     * @param usn
     * @throws Exception
     */
    private void fixMultipleAgentsOneComputerCase(Connection conn, long usn) throws Exception {
        logger.log(Level.INFO, "Process one computer with multiple agent start ...");
        List<String> semAgentDupComputerIDs = getSemAgentDupComputerID(conn);
        if (semAgentDupComputerIDs.size() < 1) {
            logger.log(Level.INFO, "No duplicate computer ID found in SEM_AGENT!");
            return;
        }
        // Newest agent per computer is already excluded; no OU or pin-mark check applies to
        // agents.
        List<String> dupAgentIDs = getAllDeleteDupAgentIDs(conn, semAgentDupComputerIDs);
        if (dupAgentIDs.size() < 1) {
            logger.log(Level.INFO, "No one computer with multiple agents case!");
            return;
        }
        // Update sem_agent, set deleted = 1 for duplicate agents of the same computer.
        markSemAgentDeleted(conn, dupAgentIDs, usn);
    }

    /**
     * Mark sem_computer deleted by computer ID
     *
     * @param conn
     * @param computerID
     * @param usn
     * @throws Exception
     */
    private void markSemComputerDeleted(Connection conn, String computerID, long usn)
            throws Exception {
        logger.log(Level.INFO, String.format("Mark computer to be deleted, computer ID: %s",
                computerID));
        // AgentTableHandler receives the same transactional connection and USN, so this update
        // commits or rolls back with the rest of the run.
        AgentTableHandler.deleteComputerById(conn, computerID, usn);
    }

    /**
     * Mark sem_agent to be deleted, for the given computer ID
     *
     * @param conn
     * @param computerID
     * @param usn
     * @throws Exception
     */
    private void markSemAgentDeleted(Connection conn, String computerID, long usn)
            throws Exception {
        logger.log(Level.INFO, String.format("Mark agent to be deleted, computer ID: %s",
                computerID));
        // Overload taking a single computer ID: every agent of that computer is handed to
        // AgentTableHandler. The List overload below marks agents by agent ID instead.
        AgentTableHandler.deleteAgentByComputerId(conn, computerID, usn);
    }

    /**
     * Mark sem_client to be deleted
     *
     * @param conn
     * @param deleteClientIDs
     * @param usn
     * @throws Exception
     */
    private void markSemClientDeleted(Connection conn, List<String> deleteClientIDs, long usn)
            throws Exception {
        // Callers return early on an empty ID list, so the batch always has at least one record.
        SqlBatchUpdater updater = new SqlBatchUpdater(conn, MARK_SEM_CLIENT_DELETED);
        try {
            for (final String deleteClientID : deleteClientIDs) {
                logger.log(Level.INFO, String.format("Mark client to be deleted, ID: %s",
                        deleteClientID));
                // The anonymous Record captures the final loop variable and the usn parameter.
                // Each record binds its own client ID when prepare is called.
                updater.addRecord(new SqlBatchUpdater.Record() {

                    @Override
                    public void prepare(PreparedStatement pstmt) throws SQLException {
                        pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                        pstmt.setLong(1, usn);
                        // The server time is read for each record, so rows in one batch can get
                        // slightly different time stamps while sharing one USN.
                        pstmt.setLong(2, TimeUtil.getServerTime());
                        pstmt.setString(3, deleteClientID);
                    }

                    @Override
                    public String toString() {
                        return String.format("Delete client ID: %s", deleteClientID);
                    }

                });
            }

            // endRecord returns the count that is logged here as the total number of updated rows.
            int updatedCnt = updater.endRecord();
            logger.log(Level.INFO, String.format("Mark SemClient as deleted, total updated: %d",
                    updatedCnt));
        } finally {
            // The updater is closed in finally, so it is released even when a record fails and the
            // exception propagates to the rollback.
            updater.close();
        }
    }

    /**
     * Same batch pattern as markSemClientDeleted, but keyed by agent ID. Only the agent pass uses
     * it, with the newest agent of each computer already excluded.
     */
    private void markSemAgentDeleted(Connection conn, List<String> deleteAgentIDs, long usn) throws Exception {
        SqlBatchUpdater updater = new SqlBatchUpdater(conn, MARK_SEM_AGENT_DELETED_BY_ID);
        try {
            for (final String deleteAgentID : deleteAgentIDs) {
                logger.log(Level.INFO, String.format("Mark agent to be deleted, ID: %s", deleteAgentID));
                updater.addRecord(new SqlBatchUpdater.Record() {

                    @Override
                    public void prepare(PreparedStatement pstmt) throws SQLException {
                        pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                        pstmt.setLong(1, usn);
                        pstmt.setLong(2, TimeUtil.getServerTime());
                        pstmt.setString(3, deleteAgentID);
                    }

                    @Override
                    public String toString() {
                        return String.format("Delete agent ID: %s", deleteAgentID);
                    }

                });
            }
            int updatedCnt = updater.endRecord();
            logger.log(Level.INFO, String.format("Mark SemAgent as deleted, total updated: %d",
                    updatedCnt));
        } finally{
            updater.close();
        }
    }


    /**
     * Query valid SemClient whose to be mark with deleted = 1 (not the issue client)
     * @param conn
     * @param computerID
     * @param domainID
     * @return
     * @throws Exception
     */
    private List<String> queryValidClientForDelete(Connection conn, String computerID, String domainID)
            throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Returns an empty list, never null, when no client qualifies.
        List<String> deleteClientIDs = new ArrayList<String>();
        try{
             pstmt = getPreparedStatement(conn, QUERY_VALID_SEM_CLIENT_FOR_DELETE);
            pstmt.setString(1, computerID);
            pstmt.setString(2, domainID);
            rs = pstmt.executeQuery();
            while(rs.next()){
                deleteClientIDs.add(rs.getString("client_id"));
            }

        } finally{
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return deleteClientIDs;
    }

    private List<String> getAllDeleteDupAgentIDs(Connection conn, List<String> semAgentDupComputerIDs) throws Exception {
        // Accumulates agent IDs from all computers into one list, so a single batch update covers
        // the whole pass.
        List<String> deleteAgentIDs = new ArrayList<String>();
        for (String semAgentDupComputerID : semAgentDupComputerIDs) {
            getDupAgentIDs(conn, semAgentDupComputerID, deleteAgentIDs);
        }
        return deleteAgentIDs;
    }

    private List<String> getAllDeleteDupClientIDs(Connection conn, List<String> semClientDupComputerIDs) throws Exception{
        List<String> deleteClientIDs = new ArrayList<String>();
        for(String semClientDupComputerID : semClientDupComputerIDs){
            // first index of this computer's clients in the accumulated list
            int startIndex = deleteClientIDs.size();
            getAllDupClientIDsByTimeStamp(conn, semClientDupComputerID, deleteClientIDs);
            // Nothing was added for this computer, for example because the computer pass already
            // deleted its clients, so there is no newest client to keep.
            if (deleteClientIDs.size() <= startIndex) {
                continue;
            }

            // Read before the protection check runs, because that check can shift positions in the
            // list. Example: clients A (newest), B and D give [A, B, D]. With no protected client,
            // A is removed and B and D are deleted. If B is pin-marked, only B is removed, so A
            // and D are both deleted.
            String latestClientID = deleteClientIDs.get(startIndex);
            // Removal works on the whole accumulated list and takes out the first equal entry.
            List<String> removedClientIDs = removeIssueClientIDWithOuOrPinMarkClient(conn, semClientDupComputerID, deleteClientIDs);
            if(removedClientIDs.size() < 1){
                // No OU OR Pin mark client to be removed
                deleteClientIDs.remove(latestClientID);
            }
        }
        return deleteClientIDs;
    }

    /**
     * get all valid duplicate computer IDs
     *
     * @param conn
     * @param semComputerDupDatas
     * @throws Exception
     */
    private void getAllDeleteDupComputerDatas(Connection conn, List<SemComputerTransferData> semComputerDupDatas)
            throws Exception {
        // Each entry is filled from the database and then trimmed in place;
        // fixSemComputerWithDupNames reads the trimmed lists afterwards.
        for (SemComputerTransferData data : semComputerDupDatas) {
            getDupComputerIDsByTimeStamp(conn, data);
            List<String> dupComputerIDs = data.getDuplicateComputerIDs();
            // A single ID goes through the same check, so that one computer is kept as well.
            if (dupComputerIDs.size() >= 1) {
                // Position 0 is the newest computer because of the descending TIME_STAMP order.
                // Example: [C3, C2, C1] with no protected client leaves [C2, C1] to delete, while
                // a protected C2 leaves [C3, C1].
                String latestComputerID = dupComputerIDs.get(0);
                List<String> removedComputerIDs = removeDupComputerIDWithOUOrPinMarkClient(conn, data);
                if (removedComputerIDs.size() < 1) {
                    data.removeDuplicatedComputerId(latestComputerID);
                }
            }
        }
    }

    /**
     * The protection query is not limited by domain, so any live protected client of this computer
     * ID is spared. Only the size of the returned read-only list is used, to decide whether the
     * newest client is still kept.
     */
    private List<String> removeIssueClientIDWithOuOrPinMarkClient(Connection conn, String computerID, List<String> deleteClientIDs) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<String> removedClientIDs = new ArrayList<String>();
        try{
            pstmt = getPreparedStatement(conn, QUERY_SEM_CLIENT_WITH_DUP_COMPUTER_NOT_DELETE);
            pstmt.setString(1, computerID);
            rs = pstmt.executeQuery();
            String clientID = null;
            while(rs.next()){
                clientID = rs.getString("client_id");
                // Empty IDs are skipped, so they neither protect a client nor stop the newest one
                // from being kept.
                if(!StringUtilities.isEmpty(clientID)){
                    logger.log(Level.WARNING, String.format("Duplicated client with computer iD: %s, client ID: %s should not be deleted!",
                            computerID, clientID));
                    // remove the client ID
                    deleteClientIDs.remove(clientID);
                    removedClientIDs.add(clientID);
                }
            }
        } finally{
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return Collections.unmodifiableList(removedClientIDs);
    }

    /**
     * Mirrors the client protection check for a whole name triple: each protected computer is
     * taken out of the entry's delete list. The returned read-only list can repeat an ID when a
     * computer has several protected clients, but the caller only tests whether it is empty.
     */
    private List<String> removeDupComputerIDWithOUOrPinMarkClient(Connection conn, SemComputerTransferData data)
            throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<String> removedComputerIDs = new ArrayList<String>();
        try{
            pstmt = getPreparedStatement(conn,
                    QUERY_SEM_COMPUTER_WIHT_DUP_COMPUTER_NAME_NOT_DELETE);
            pstmt.setString(1, data.getComputerName());
            pstmt.setString(2, data.getDomainID());
            pstmt.setString(3, data.getComputerDomainName());
            rs = pstmt.executeQuery();
            String computerID = null;
            while(rs.next()){
                computerID = rs.getString("computer_id");
                if(!StringUtilities.isEmpty(computerID)){
                    logger.log(
                            Level.WARNING,
                            String.format(
                                    "Duplicated computer with computer id: %s, compute name: %s, computer domain name: %s, domain id: %s should not be deleted!",
                                    computerID, data.getComputerName(), data.getComputerDomainName(),data.getDomainID()));
                    // remove the computer ID
                    data.removeDuplicatedComputerId(computerID);
                    removedComputerIDs.add(computerID);
                }
            }
        } finally{
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return Collections.unmodifiableList(removedComputerIDs);
    }

    /**
     * get computer IDs with duplicated computer name by descending order of
     * time stamp.
     *
     * @param conn
     * @param data
     * @throws Exception
     */
    private void getDupComputerIDsByTimeStamp(Connection conn, SemComputerTransferData data) throws Exception {
        // Appends to the entry rather than replacing its list, in newest-first order. It is meant
        // to run once for each entry.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

            pstmt = getPreparedStatement(conn,
                    QUERY_SEM_COMPUTER_WITH_DUP_COMPUTER_NAME);
            pstmt.setString(1, data.getComputerName());
            pstmt.setString(2, data.getDomainID());
            pstmt.setString(3, data.getComputerDomainName());
            rs = pstmt.executeQuery();
            String computerID = null;
            while (rs.next()) {
                computerID = rs.getString("computer_id");
                // Empty IDs are logged and skipped here; addDuplicateComputerID would ignore them
                // anyway.
                if (StringUtilities.isEmpty(computerID)) {
                    logger.log(Level.WARNING, "Empty computer id data exists!");
                    continue;
                }
                data.addDuplicateComputerID(computerID);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Only keep the latest agent for particular computer ID
     *
     * @param conn
     * @param semAgentDupComputerID
     * @param deleteAgentIDs
     * @throws Exception
     */
    private void getDupAgentIDs(Connection conn, String semAgentDupComputerID, List<String> deleteAgentIDs)
            throws Exception {
        // Appends into the caller's shared list. A computer with no live agents adds nothing; one
        // with a single agent also adds nothing.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getPreparedStatement(conn, QUERY_SEM_AGENT_WITH_DUP_COMPUTER);
            pstmt.setString(1, semAgentDupComputerID);

            rs = pstmt.executeQuery();
            String agentID = null;
            // Only keep the newest data.
            if (rs.next()) {
                agentID = rs.getString("agent_id");
                // Only keep the latest agent data.
                logger.log(Level.FINE, String.format("Keep latest agent data, client id:%s", agentID));
            }

            while (rs.next()) {
                agentID = rs.getString("agent_id");
                deleteAgentIDs.add(agentID);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Adds every live managed client of the computer, including the newest, with no empty-ID
     * check. The caller decides which client survives.
     */
    private void getAllDupClientIDsByTimeStamp(Connection conn, String semClientDupComputerID, List<String> deleteClientIDs) throws Exception{
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getPreparedStatement(conn, QUERY_SEM_CLIENT_WITH_DUP_COMPUTER);
            pstmt.setString(1, semClientDupComputerID);
            rs = pstmt.executeQuery();
            String clientID = null;
            while(rs.next()){
                clientID = rs.getString("client_id");
                deleteClientIDs.add(clientID);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

    /**
     * Returns every row, so a computer ID duplicated in more than one domain shows up more than
     * once.
     */
    private List<String> getSemClientDupComputerID(Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<String> dupComputerIDs = new ArrayList<String>();
        try {
            pstmt = getPreparedStatement(conn, QUERY_SEM_CLIENT_DUP_COMPUTER_ID);
            rs = pstmt.executeQuery();
            String computerID = null;
            while (rs.next()) {
                computerID = rs.getString("computer_id");
                dupComputerIDs.add(computerID);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return dupComputerIDs;
    }

    /**
     * Same shape as the client lookup, reading the agent grouping query.
     */
    private List<String> getSemAgentDupComputerID(Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<String> dupComputerIDs = new ArrayList<String>();
        try {
            pstmt = getPreparedStatement(conn, QUERY_SEM_AGENT_DUP_COMPUTER_ID);
            rs = pstmt.executeQuery();
            String computerID = null;
            while (rs.next()) {
                computerID = rs.getString("computer_id");
                dupComputerIDs.add(computerID);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return dupComputerIDs;
    }

    /**
     * Get computer duplicate name.
     *
     * @param conn
     * @return
     * @throws Exception
     */
    private List<SemComputerTransferData> getSemComputerDupName(Connection conn) throws Exception {
        // Builds one entry per duplicated name triple, each with an empty computer ID list that is
        // filled later.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<SemComputerTransferData> semComputerDupName = new ArrayList<SemComputerTransferData>();
        try {
            pstmt = getPreparedStatement(conn, QUERY_SEM_COMPUTER_DUP_COMPUTER_NAME);
            rs = pstmt.executeQuery();
            String computerName = null;
            String domainID = null;
            String computerDomainName = null;
            while (rs.next()) {
                computerName = rs.getString("computer_name");
                domainID = rs.getString("domain_id");
                computerDomainName = rs.getString("computer_domain_name");
                // Triples with any empty part are skipped. The later lookups bind each value with
                // '=', and a SQL NULL never matches '=', so such a group could not be found again.
                if (StringUtilities.isEmpty(computerName) || StringUtilities.isEmpty(domainID)
                        || StringUtilities.isEmpty(computerDomainName)) {
                    continue;
                }
                SemComputerTransferData transferData = new SemComputerTransferData();
                transferData.setComputerDomainName(computerDomainName);
                transferData.setComputerName(computerName);
                transferData.setDomainID(domainID);
                semComputerDupName.add(transferData);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return semComputerDupName;
    }

    /**
     * Mutable holder for one duplicated name triple and its candidate computer IDs. The list
     * starts with all live computers of the triple, newest first, and is trimmed down to those
     * that will be deleted.
     */
    private static class SemComputerTransferData {

        private String computerName;
        private String domainID;
        private String computerDomainName;
        private List<String> dupComputerIDs = new ArrayList<String>();

        public String getComputerName() {
            return computerName;
        }

        public void setComputerName(String computerName) {
            this.computerName = computerName;
        }

        public String getDomainID() {
            return domainID;
        }

        public void setDomainID(String domainID) {
            this.domainID = domainID;
        }

        public String getComputerDomainName() {
            return computerDomainName;
        }

        public void setComputerDomainName(String computerDomainName) {
            this.computerDomainName = computerDomainName;
        }

        /**
         * Empty IDs are silently ignored, so the list only holds non-empty values.
         */
        public void addDuplicateComputerID(String computerID) {
            if (!StringUtilities.isEmpty(computerID)) {
                dupComputerIDs.add(computerID);
            }
        }

        /**
         * Read-only view over the live list, so later removals through removeDuplicatedComputerId
         * show up in views obtained earlier.
         */
        public List<String> getDuplicateComputerIDs() {
            return Collections.unmodifiableList(dupComputerIDs);
        }

        /**
         * List.remove(Object) takes out only the first equal entry; an ID that is not present
         * leaves the list unchanged.
         */
        public void removeDuplicatedComputerId(String computerID) {
            if (!StringUtilities.isEmpty(computerID)) {
                dupComputerIDs.remove(computerID);
            }
        }

    }

    /**
     * Every query gets the configured long timeout. If setting it fails, the new statement is
     * closed before rethrowing, because callers only receive and close statements that were
     * returned.
     */
    private PreparedStatement getPreparedStatement(Connection conn, String sql)
            throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
        } catch (Exception e) {
            if (pstmt != null) {
                DatabaseUtilities.closeStatement(pstmt);
            }
            throw e;
        }
        return pstmt;
    }

    /**
     * Needs the server home directory as the first argument and exits with status 1 when it is
     * missing or empty.
     */
    public static void main(String[] args) {

        if(args.length < 1){
            System.err.println("[tomcat server home] is required!");
            System.exit(1);
        }

        String serverHome = args[0];

        if(StringUtilities.isEmpty(serverHome)){
            System.err.println("[tomcat server home] cannot be empty!");
            System.exit(1);
        }

        try {
            Thread.currentThread().setName(
                    DeleteDuplicateClientEntriesTool.class.getSimpleName());
            DeleteDuplicateClientEntriesTool tool = new DeleteDuplicateClientEntriesTool(serverHome);
            tool.deleteDuplicateClientEntries();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
