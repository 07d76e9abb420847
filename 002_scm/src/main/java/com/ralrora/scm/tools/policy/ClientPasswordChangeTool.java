/*
 * Rehashes the client password in the agent policies of client groups whose password protection is
 * set, all inside one configuration transaction. main checks the argument count and sets up
 * logging under the server home. It then builds the tool, whose constructor initializes the
 * database before any transaction starts. doChangeWithTransaction opens a transaction, resolves
 * the starting group from the optional id, and gives SchemaUtils.doWithAgentPolicy a callback that
 * writes the new hash into each PasswordProtection it receives and merges the policy. The
 * transaction is committed only when every step succeeds; otherwise it is rolled back and the
 * exception is rethrown.
 */
package com.ralrora.scm.tools.policy;

import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.util.ClientGroupTO;
import com.ralrora.scm.tools.util.ClientGroupUtils;
import com.ralrora.scm.tools.util.SchemaUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.logging.Level;

/**
 * This tool updates the password hash values of the client groups having password protection enabled.
 * If a group id is provided, the update starts from that group, otherwise from the group returned for no id.
 */
public class ClientPasswordChangeTool extends SepmTool {

    /*
     * The password value is hashed with Utility.calculateHash and stored as optPasswordHash.
     */
    private transient String password;
    /**
     * Null when no group id was given; ClientGroupUtils.getClientGroup is then called with null,
     * and the group it returns is where the update starts.
     */
    private final String groupId;

    /**
     * Delegates with a null group id, so the start group is whatever
     * ClientGroupUtils.getClientGroup returns for null.
     */
    public ClientPasswordChangeTool(String serverHome, String password) {
        this(serverHome, password, null);
    }

    public ClientPasswordChangeTool(String serverHome, String password, String groupId) {
        // The password is rejected whenever StringUtilities.isEmpty reports it empty, before any
        // field is set or the database is touched.
        if (StringUtilities.isEmpty(password)) {
            throw new IllegalArgumentException("The supplied password cannot be null!");
        }
        this.password = password;
        this.groupId = groupId;
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // The database is initialized here in the constructor, so ConfigManager can open a
        // transaction later in doChangeWithTransaction.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
    }

    private void changePassword(final ConfigManager manager, final GUID transactionId, SemClientGroup clientGroup) throws ServerException {

        // The callback's clientGroup parameter shadows the method's own; path, group and policy
        // all come from whatever SchemaUtils.doWithAgentPolicy passes in on each call.
        SchemaUtils.AgentPolicyCallback callback = new SchemaUtils.AgentPolicyCallback() {
            @Override
            public void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, ClientGroupTO groupTO) throws ServerException {
                final String path = ClientGroupUtils.getClientGroupFullPath(clientGroup);
                // A group without an agent policy or without a PasswordProtection is logged and
                // skipped, leaving its stored data unchanged and the transaction open.
                if (agentPolicy == null) {
                    logger.log(Level.WARNING, "The SemAgentPolicy is null: " + path);
                    return;
                }

                final PasswordProtection protection = agentPolicy.getOptPasswordProtection();
                if (protection == null) {
                    logger.log(Level.WARNING, "Client Password Protection is not enabled for the group : " + path);
                    return;
                }
                protection.setOptPasswordHash(Utility.calculateHash(password));
                logger.log(Level.INFO, "Updating passwords for the group : " + path);
                // Merged under the shared transaction id with no domain id, so the new hash is
                // persisted only when the caller commits.
                manager.updateTopLevelObject(agentPolicy, null, transactionId, "Merge");
            }
        };

        SchemaUtils.doWithAgentPolicy(clientGroup, callback, transactionId);
    }

    /**
     * Any exception rolls the whole transaction back, is logged and then rethrown, so callers
     * and main see the failure.
     */
    public void doChangeWithTransaction() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        // Stays null until startTransaction succeeds, so the catch rolls back only a transaction
        // that was actually opened.
        GUID transactionId = null;
        try {
            transactionId = manager.startTransaction();
            doChangeWithTransaction(manager, transactionId);
            manager.commitTransaction(transactionId);
        } catch (Exception e) {
            logException(e);
            if (transactionId != null) {
                try {
                    // A rollback failure is only logged, so the exception rethrown below is always
                    // the original one.
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException se) {
                    logException(se);
                }
            }
            throw e;
        }
    }

    private static void logException(Exception e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    private void doChangeWithTransaction(ConfigManager manager, GUID transactionId) throws ServerException {
        SemClientGroup clientGroup = ClientGroupUtils.getClientGroup(groupId, transactionId);

        // The group's full path is logged only for an explicitly supplied id.
        if (groupId != null) {
            logger.log(Level.INFO, "The supplied group is : " + ClientGroupUtils.getClientGroupFullPath(clientGroup));
        }
        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "-=-=-= Begin to change client password ... =-=-=-");
        changePassword(manager, transactionId, clientGroup);
        logger.log(Level.INFO, "-=-=-= Finish changing client password. =-=-=-");
    }

    public static void main(String[] args) throws Exception {
        switch (args.length) {
        // Two arguments mean no group id. Three add a group id that must pass
        // SchemaUtils.checkLength. Any other count prints the usage and exits with -1.
        case 2:
            break;
        case 3:
            if (!SchemaUtils.checkLength(args[2])) {
                System.err.println("The supplied group id should be 32 characters!");
                System.exit(-1);
            }
            break;

        default:
            System.err.println("[" + args.length + "] parameters received. This tool needs 2 arguments.");
            System.err.println("Supported parameters:");
            System.err.println("1st :[tomcat server home] >> compulsory");
            System.err.println("2nd :[password] >> compulsory");
            System.err.println("3rd :[group id] >> optional");
            System.exit(-1);
        }

        // Logging is set up before the tool is built because the constructor already logs the
        // server home.
        initLogger(args[0], ClientPasswordChangeTool.class.getSimpleName() + ".log");
        String groupId = args.length == 2 ? null : args[2];
        ClientPasswordChangeTool tool = new ClientPasswordChangeTool(args[0], args[1], groupId);
        tool.doChangeWithTransaction();
    }

}
