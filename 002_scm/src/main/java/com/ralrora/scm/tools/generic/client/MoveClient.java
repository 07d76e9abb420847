/*
 * Reassigns computer-mode clients of one domain to client groups according to IP ranges read from
 * a text file, all inside one configuration transaction. main requires exactly three arguments
 * (server home, domain id, file name), and the constructor initialises the database, starts a
 * transaction, runs moveClients and commits, rolling back in finally when the commit was not
 * reached. moveClients calls getGroupMap to turn each file line into a group id and a range string
 * stored at the same index of two lists. It then matches each client's first IP address against
 * those ranges with getTargetGroupId and isInIpRange and updates the client's group, logging
 * client totals before and after.
 */
package com.ralrora.scm.tools.generic.client;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MoveClient extends SepmTool
{
    private static final String TOOL_NAME = "MoveClient";
    /**
     * Shared configuration manager singleton that starts, commits and rolls back the transaction
     * whose id is kept in transactionId.
     */
    private ConfigManager manager= ConfigManager.getConfigManager();
    /**
     * Set by the constructor and read by moveClients and getGroupMap, so every database read and
     * update runs in the same transaction; reset to null only after a successful commit.
     */
    private GUID transactionId;

    public static void main(String[] args)
    {
        try
        {
            // Exactly three arguments are required; any other count prints the usage text and
            // exits with status 1.
            if (args.length != 3)
            {
                System.err.println("Received ["+args.length+"] parameters.");
                System.err.println("Supported parameters:");
                System.err.println("1st: [tomcat server home]");
                System.err.println("2nd: [SEPM domain id]");
                System.err.println("3rd: [file name]");
                System.err.println("3rd: File contains multiple [GroupName, IPStart-IpEnd]");
                SepmTool.exitTool(1);
            }
            initLogger(args[0],TOOL_NAME);
            Thread.currentThread().setName(TOOL_NAME);
            new MoveClient(args);
        }
        catch(Exception ex)
        {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    public MoveClient(String[] arg)
    {
	String serverHome = arg[0];
        logger.log(Level.INFO,"SEPM Server Home:["+serverHome+"]");
        initDb(serverHome);
        logger.log(Level.INFO,"Initialized the database.");
        try
        {
            // Clearing transactionId after the commit is what tells the finally block not to roll
            // back; any exception before that point leaves it set, so the whole run is undone.
            transactionId = manager.startTransaction();
            //This is where the tool task is;
            moveClients(arg);           
            manager.commitTransaction(transactionId);
            logger.log(Level.INFO,"Committed the transaction.");
            transactionId = null;
        }
        catch (Exception ex)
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

    private void moveClients(String[] arg ) throws Exception {
       // The connection belongs to the open transaction, so client updates stay uncommitted until
       // the constructor commits them.
       Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
                List<String> groupList = new ArrayList<>(2);
                List<String> ipRangeList = new ArrayList<>(2);
                // parallel lists of target group ids and their IP ranges
                getGroupMap(arg, groupList, ipRangeList);
                // If the file yielded no usable entries, or the group tree could not be loaded,
                // both lists are empty and nothing is read, counted or moved.
                if(ipRangeList.size() > 0 && groupList.size() > 0) {
		logClientCount("Before",con);
		// Only clients of mode 1, the mode logged as computer mode, are candidates for moving.
		List<String> clientIdList = getCliensIdByMode(con,1);
		if ( clientIdList != null )
		{
                    SemClient client = null;
                    for (String clientId :clientIdList)
                    {
                        client = AgentTableHandler.getClientById(con, clientId);
                        SemComputer computer = AgentTableHandler.getComputerById(con,client.getOptComputerId());
                        if(computer != null) {
                            byte[] ip = computer.getOptIpAddr1();
                            // IPv4 is 4 bytes, IPv6 is 16 bytes; only IPv4 is matched against the ranges.
                            if (ip != null && (ip.length == 4 || ip.length == 16 )) {
                                // check if computer needs to be moved by ip
                                String targetGroupId = getTargetGroupId(ip,groupList,ipRangeList);
                                // Clients with no matching range, or already in the matched group,
                                // are skipped so no needless update is written.
                                if (targetGroupId != null && !targetGroupId.equals(client.getOptGroupId())) {
                                        logger.log(Level.INFO,"Need to move Computer Name: [" +client.getOptComputerName()+"] Client Id: "+client.getClientId()+" to group: "+ targetGroupId );
                                        // move the client
                                        client.setOptGroupId(targetGroupId);
                                        
                                        // A failed update is only logged, and the loop carries on
                                        // with the next client; the transaction is still committed
                                        // with whatever updates succeeded.
                                        try
                                        {
                                            AgentTableHandler.update(con, client);
                                        }
                                        catch (Throwable ex)
                                        {
                                            logger.log(Level.SEVERE,"UpdateClient: Error-> ");
                                            logger.log(Level.SEVERE,ex.getMessage());
                                        }
                                    }
                            }
                        }
                        
                        else {
                            logger.log(Level.SEVERE,"No Computer Found for Client: " +client.getOptComputerName()+" Client Id: "+client.getClientId());
                        }
                    }
		}
		logClientCount("After",con);
                
}
    }

    private void logClientCount(String key, Connection con) throws Exception
    {
        logger.log(Level.INFO,key+": Client count: " + AgentTableHandler.getClientCount(con));
        int users     = getClientCountByMode(con,0);
        int computers = getClientCountByMode(con,1);
         logger.log(Level.INFO,"User Mode Client count: " + users);
        logger.log(Level.INFO,"Computer  Mode Client count: " + computers);
    }

    private void getGroupMap( String[] arg, List<String> groupList, List<String> ipRangeList) throws IOException{
         String destgroupName;
         String ipRange;

        try (BufferedReader br =
          new BufferedReader(new InputStreamReader
                (
                  new FileInputStream(arg[2]), "UTF-8"))) {
          // The second argument is parsed as the domain GUID; the file is already open here, so a
          // missing file fails before the group tree is fetched.
          SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(new GUID(arg[1]), transactionId);
          if(groupTree == null ) {
              logger.log(Level.SEVERE,"Unable to retrieve group tree for domain: " + arg[1] );
            return;
          }

          String entry = null;
          while ((entry = br.readLine()) != null) {
              logger.log(Level.INFO,entry);
              destgroupName = entry.substring(0,entry.indexOf(','));
              ipRange = entry.substring(entry.indexOf(',') +1);

              SemClientGroup group = GroupManager.findGroupByPath(destgroupName, groupTree);
              if(group != null ) {
                  String groupId = group.getId();
                  groupList.add(groupId);
                  ipRangeList.add(ipRange);
                  logger.log(Level.INFO,groupId + ":" + ipRange);
              }
              else{
                  logger.log(Level.SEVERE,"Unable to retrieve group for path: " + destgroupName );
              }

          }
        }
    }

    private boolean isInIpRange(long iplong, String ipRange)
    {
        long ipRange1 = Utility.getIpLong(ipRange.substring(0, ipRange.indexOf('-')));
        long ipRange2 = Utility.getIpLong(ipRange.substring(ipRange.indexOf('-') +1));
        if (iplong >= ipRange1 && iplong <= ipRange2) {
            return true;
        }
        return false;
    }
    /**
     * Ranges are tried in file order and the first match wins, so for overlapping ranges the
     * earlier line decides. A 16-byte address fails the length test on every entry and always
     * yields null, so IPv6 clients are never moved.
     */
    private String getTargetGroupId(byte[] ipAddress, List<String> groupList, List<String> ipRangeList){
        for(int i = 0; i < groupList.size() && i < ipRangeList.size() ; i++) {
            String groupId = groupList.get(i);
            String ipRange = ipRangeList.get(i);

            if (ipAddress.length == 4 && isInIpRange(Utility.getIpLong(Utility.getIpAddressLiteral(ipAddress)),ipRange)) {
                return groupId;
            }
        }
          return null;
    }
}
