/*
 * Changes the client password hash stored in agent policies, running as a command-line tool
 * against the server database. main checks the arguments and sets up logging, and the constructor
 * opens the database. doChangeWithTransaction then starts one transaction, looks up the client
 * group (or passes a null id straight to ClientGroupUtils.getClientGroup when none is given), and
 * hands it to SchemaUtils.doWithAgentPolicy. That call invokes a callback, and the callback writes
 * the new hash into the PasswordProtection of each agent policy it is handed. Any failure rolls
 * back the transaction.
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
 *  Command line tool to update client password for a client group and its children.
 */
public class ClientPasswordChangeTool extends SepmTool {
    /**
     * Kept as plain text only until the callback hashes it with Utility.calculateHash; only the
     * hash is ever written to a policy.
     */
    private transient String password;
    /**
     * A null value means no group id was supplied, and it is passed as-is to
     * ClientGroupUtils.getClientGroup.
     */
    private final String groupId;

    public ClientPasswordChangeTool(final String serverHome, final String password) {
        this(serverHome, password, null);
    }

    public ClientPasswordChangeTool(final String serverHome, final String password, final String groupId) {
        // An empty password is rejected before initDb, so bad input never opens the database.
        if (StringUtilities.isEmpty(password)) {
            throw new IllegalArgumentException("The supplied password cannot be null!");
        }
        this.password = password;
        this.groupId = groupId;
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // init the DB
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
    }

    private void changePassword(final ConfigManager manager, final GUID transactionId, final SemClientGroup clientGroup)
    throws ServerException {
        // The callback captures manager, transactionId and the password field, so every policy it
        // updates is written inside the caller's single transaction.
        SchemaUtils.AgentPolicyCallback callback = new SchemaUtils.AgentPolicyCallback() {
            @Override
            public void doCallback(final SemClientGroup clientGroup, final SemAgentPolicy agentPolicy,
            final ClientGroupTO groupTO)
            throws ServerException {
                String path = ClientGroupUtils.getClientGroupFullPath(clientGroup);
                // A group without an agent policy is skipped with a warning rather than an
                // exception, so it does not abort or roll back the whole run.
                if (agentPolicy == null) {
                    logger.log(Level.WARNING, "The SemAgentPolicy is null: " + path);
                    return;
                }
                PasswordProtection protection = agentPolicy.getOptPasswordProtection();
                // Groups whose policy has no PasswordProtection are left unchanged, because there
                // is no hash field to set.
                if (protection == null) {
                    logger.log(Level.WARNING, "Client Password Protection is not enabled for the group : " + path);
                    return;
                }
                protection.setOptPasswordHash(Utility.calculateHash(password));
                //update
                logger.log(Level.INFO, "Updating passwords for the group : " + path);
                // The policy is saved in "Merge" mode with a null second argument, inside the same
                // transaction as every other update.
                manager.updateTopLevelObject(agentPolicy, null, transactionId, "Merge");
            }
        };
        SchemaUtils.doWithAgentPolicy(clientGroup, callback, transactionId);
    }

    /**
     *
     * Starts a database transaction and changes client password within a transaction.
     */
    public void doChangeWithTransaction() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        // Any failure is logged and the whole transaction rolled back, so no group keeps a partial
        // change. The exception is then rethrown, so callers see the failure.
        try {
            // If startTransaction itself throws, transactionId stays null and the catch block
            // skips the rollback.
            transactionId = manager.startTransaction();
            doChangeWithTransaction(manager, transactionId);
            manager.commitTransaction(transactionId);
        } catch (Exception e) {
            logException(e);
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException se) {
                    logException(se);
                }
            }
            // Java's precise rethrow lets this catch-all rethrow e under a throws ServerException
            // clause, because the try block can throw only ServerException or unchecked
            // exceptions.
            throw e;
        }
    }

    private static void logException(final Exception e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    private void doChangeWithTransaction(final ConfigManager manager, final GUID transactionId) throws ServerException {
        // The group is read inside the open transaction, so the read and the later updates see the
        // same state.
        SemClientGroup clientGroup = ClientGroupUtils.getClientGroup(groupId, transactionId);
        // The full path is logged only when an explicit group id was given.
        if (groupId != null) {
            logger.log(Level.INFO, "The supplied group is : " + ClientGroupUtils.getClientGroupFullPath(clientGroup));
        }
        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "-=-=-= Begin to change client password ... =-=-=-");
        changePassword(manager, transactionId, clientGroup);
        logger.log(Level.INFO, "-=-=-= Finish changing client password. =-=-=-");
    }

    /**
     * Main Method
     * Usage

[tomcat server home]= Compulsory param1 serverhome to indicate on how to locate sepm database
[password] = Compulsory param2 client password
[group id] = Optional param3 group id
     */
    public static void main(final String[] args) throws Exception {
        // Exactly two arguments (home and password) or three (plus a group id) are accepted; any
        // other count prints usage and exits with status -1.
        switch (args.length) {
            case 2: // passed compulsory args
            break;
            case 3: // passed all args
            // A group id for which SchemaUtils.checkLength returns false ends the run with status
            // -1, before the logger or the database are touched.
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

        // init logger
        initLogger(args[0], ClientPasswordChangeTool.class.getSimpleName() + ".log");
        String groupId = args.length == 2 ? null : args[2];
        // create the object
        ClientPasswordChangeTool tool = new ClientPasswordChangeTool(args[0], args[1], groupId);
        // start management
        tool.doChangeWithTransaction();
    }
}
