/*
 * Converts user-mode clients (policy mode 0) into computer-mode clients and then deletes the
 * remaining user-mode clients, all in one configuration transaction. main requires a server home
 * and a tool mode. The constructor starts a transaction and runs
 * switchModeFromUserToComputerForAllClients, which counts clients, reads the active user-mode
 * client ids with a direct SQL query, rewrites each qualifying client, and deletes the ids
 * returned for mode 0. The transaction is committed only when the mode is "work"; any other value
 * leaves transactionId set, so finally rolls everything back and the run only logs what it would
 * do.
 */
package com.ralrora.scm.tools.generic.client;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class SwitchClientMode extends SepmTool
{
    private static final String TOOL_NAME = "SwitchClientMode";
    /**
     * Configuration manager singleton used to start, commit and roll back the single transaction
     * of this run.
     */
    private ConfigManager manager= ConfigManager.getConfigManager();
    /**
     * Shared with switchModeFromUserToComputerForAllClients, which opens its connection on this
     * transaction; a non-null value at finally means rollback.
     */
    private GUID transactionId;

    public static void main(String[] args)
    {
        try
        {
            if (args.length != 2)
            {
                System.err.println("Received ["+args.length+"] parameters.");
                System.err.println("Supported parameters:");
                System.err.println("1st: [tomcat server home]");
                System.err.println("2nd: [Mode: test or work]");
                SepmTool.exitTool(1);
            }
            initLogger(args[0],TOOL_NAME);
            Thread.currentThread().setName(TOOL_NAME);
            new SwitchClientMode(args[0], args[1]);
        }
        catch(Exception ex)
        {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    public SwitchClientMode(String serverHome, String toolMode)
    {
        logger.log(Level.INFO,"SEPM Server Home:["+serverHome+"]. Tool mode: " + toolMode);
        initDb(serverHome);
        logger.log(Level.INFO,"Initialized the database.");
        try
        {
            transactionId = manager.startTransaction();
            //This is where the tool task is;
            switchModeFromUserToComputerForAllClients();
            // The comparison ignores case, so "WORK" also commits; "test" or any other value skips
            // the commit and leads to a rollback.
            if(toolMode.equalsIgnoreCase("work")){
                manager.commitTransaction(transactionId);
                logger.log(Level.INFO,"Committed the transaction.");
                transactionId = null;
            }
        }
        catch (Throwable ex)
        {
            logger.log(Level.SEVERE,"Error occurred.", ex);
            SepmTool.exitTool(1);
        }
        finally
        {
           if ( transactionId != null )
           {
              try
              {
               manager.rollbackTransaction(transactionId);
               logger.log(Level.INFO,"Rolled back the transaction.");
              }
              catch(ServerException e1)
              {
                 e1.printStackTrace();
              }
           }
        }
        logger.log(Level.INFO,"Finished.");
    }

    /**
     * Works on the transaction's connection, so updates and deletes stay invisible outside it
     * until the constructor commits them.
     */
    private void switchModeFromUserToComputerForAllClients() throws Throwable
    {
       Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
       // logClientCount returns the mode-0 count, and a value of zero ends the run early with
       // nothing changed.
       int userModeClientCount = logClientCount("Before", con);
       if(userModeClientCount == 0) {
           logger.log(Level.INFO,"No user-mode clients found in SEPM database. Return.");
           return;
       }
       List<String> clientIdList = getActiveUserModeClients(con);
	for (String clientId :clientIdList)
        {
            SemClient client = AgentTableHandler.getClientById(con, clientId);
            logger.log(Level.INFO,"Process client: clientId=" + clientId + ", userName=" + client.getOptUserName());
            SemComputer computer = AgentTableHandler.getComputerById(con,client.getOptComputerId());
            if(computer  != null) {
                // switch the client to computer mode, taking the user from the computer's current login
                if (client.getOptComputerName() != null && client.getOptComputerDomainName() != null && client.getOptHardwareKey() != null ) {
                    String currentUserName                 = computer.getOptCurrentLoginUser();
                    String currentDomainName               = computer.getOptCurrentLoginDomain();
                    // The client takes the user and domain of the computer's current login, is set
                    // to policy mode 1 (the mode counted as computer mode) and has its hash
                    // cleared before being written back.
                    client.setOptUserName(currentUserName);
                    client.setOptUserDomainName(currentDomainName);
                    client.setOptPolicyMode(1);
                    client.setOptHash(null);
                    logger.log(Level.INFO,"Switch to computer mode: clientId:" + client.getClientId() + ", computerId:" + computer.getComputerId()
                                   + ", currentUserName:" + currentUserName + ", currentLoginDomain:" + currentDomainName
                                   + ", computerName:" + client.getOptComputerName() + ", computerDomainName:" + client.getOptComputerDomainName());
                    AgentTableHandler.update(con, client);
                }
                else {
                    logger.log(Level.INFO,"Computer Name or Domain Name is Null for client:" + clientId);
                }
            }
	}
	
	//now delete all user mode clients
        clientIdList = getCliensIdByMode(con,0);

        for (String clientId :clientIdList)
        {
            logger.log(Level.INFO,"DeleteClient: clientId:" + clientId);
            AgentTableHandler.deleteClientById(con, clientId);
	}
	
        logClientCount("After",con);
    }

    /**
     * Logs the total client count and the counts for mode 0 (user) and mode 1 (computer), and
     * returns the mode-0 count for the caller's early exit check.
     */
    private int logClientCount(String key, Connection con) throws Exception
    {
        logger.log(Level.INFO,key+": Client count: " + AgentTableHandler.getClientCount(con));
        int users     = getClientCountByMode(con,0);
        int computers = getClientCountByMode(con,1);
         logger.log(Level.INFO,"User Mode Client count: " + users);
        logger.log(Level.INFO,"Computer  Mode Client count: " + computers);
        return users;
    }

    /**
     * Returns ids of clients in policy mode 0 that are not deleted, whose computer and agent are
     * not deleted, and which the agent lists as its current client. An empty result gives an empty
     * list, not null.
     */
    private static List<String> getActiveUserModeClients(Connection conn) throws SQLException
    {
       List<String> list    = new ArrayList<>();
       String query = "SELECT SC.CLIENT_ID FROM SEM_CLIENT SC INNER JOIN SEM_COMPUTER COM ON SC.COMPUTER_ID = COM.COMPUTER_ID INNER JOIN SEM_AGENT SA ON SA.COMPUTER_ID = COM.COMPUTER_ID WHERE SC.DELETED = 0 AND COM.DELETED = 0 AND SA.DELETED = 0 AND SA.CURRENT_CLIENT_ID = SC.CLIENT_ID AND SC.POLICY_MODE = 0";
       ResultSet rs = null;
       // The statement is closed by try-with-resources and the result set in finally; the timeout
       // comes from server properties.
       try (Statement s = conn.createStatement())
       {
          s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
          s.setEscapeProcessing(true);
          rs = s.executeQuery(query);
          while (rs.next())
             list.add(rs.getString(1));
       }
       finally
       {
          DatabaseUtilities.closeResultSet(rs);
       }
       return list;
    }
}
