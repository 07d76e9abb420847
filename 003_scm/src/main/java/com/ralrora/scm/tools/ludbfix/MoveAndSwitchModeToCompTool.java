/*
 * Command-line maintenance tool that opens the server database and runs one of two bulk changes on
 * SEM_CLIENT rows, picked by the second argument. main checks the argument count, points the
 * shared logger at a per-mode file, and hands off to the constructor. The constructor sets up the
 * data source, gets the ConfigManager and dispatches. One mode converts live user-mode clients to
 * computer mode and deletes those it cannot convert. The other reads "group,range" lines from a
 * file and moves computer-mode clients whose first IPv4 address falls in a range. Each mode works
 * in one transaction on one connection, logs counts before and after, then commits.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has no instance fields. The object does all of its work inside the constructor, and the other
 * methods take the connection or manager they need as parameters.
 */
public class MoveAndSwitchModeToCompTool {
    /**
     * Shared by every method. Records go to the mode's log file only after initLogger has added
     * its handler, which is why main calls initLogger before constructing the tool.
     */
    private static Logger logger = Logger.getLogger(
            MoveAndSwitchModeToCompTool.class.toString());
    
    /**
     * Both mode names are matched against the second argument with case-sensitive equals, in main
     * and in the constructor alike.
     */
    private static final String SwitchAllUserModeClientsToComputerMode="SwitchAllUserModeClientsToComputerMode";
    private static final String MoveClientsToGroupBasedOnIpRange="MoveClientsToGroupBasedOnIpRange";
    
    /**
     * Log path is <serverHome>/logs/<mode>.log, so each mode has its own file. Handler level is
     * INFO, and the progress messages in this class use SEVERE, so they all reach the file.
     */
    public static void initLogger(String serverHome,String mode) throws Exception {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        final int logSize = ScmProperties.getLogSize();
        String pattern =  serverHome+ File.separator + "logs"
                + File.separator +  mode+".log";
        // A limit of logSize bytes with a count of 1 gives a single file. Under
        // java.util.logging's default non-append mode, that file is rewritten on each run.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");

    }

    /**
     * Expects arg[0] to be the server home and arg[1] the mode. Only main checks arg.length, so a
     * direct call with fewer entries throws ArrayIndexOutOfBoundsException.
     */
    public MoveAndSwitchModeToCompTool(String[] arg) {
    	String serverHome=arg[0];
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome+ "]");
        Properties dbProp = new Properties();
        // When the first attempt fails and the vendor is "Embedded", the embedded database service
        // is started and the init is tried once more. Either failure ends the process, as does a
        // failed init with any other vendor.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // Read from the same Properties object that was passed to the first initDataSource
            // call.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null
                    && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch (Exception e) {
                    logger.log(
                            Level.SEVERE,
                            "Init DataSource Error cannot start the embedded service. "
                            + e.getMessage() + ". exit.", e);
                    System.exit(1);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    logger.log(Level.SEVERE,
                            "ERROR: can't init database. exit.");
                    System.exit(1);
                }
            } else {
                logger.log(Level.SEVERE,
                        "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        logger.log(Level.INFO, "Initialized the database.");
        ConfigManager manager = null;

        try {
            // The manager is fetched once and passed down. Each mode method starts, commits and
            // cleans up its own transaction through it.
            manager = ConfigManager.getConfigManager();
            String mode= arg[1];
            
            // Both mode methods catch their own exceptions and exit the process. The catch below
            // therefore mainly sees failures from getConfigManager.
            if(mode.equals(SwitchAllUserModeClientsToComputerMode)){
            	switchModeFromUserModeToComputerMode(manager);
            }else if(mode.equals(MoveClientsToGroupBasedOnIpRange)){
                moveClients(manager,arg);
            }else{
            	logger.log(Level.INFO,"Wrong mode specified.");
            	System.err.println("["+arg.length+"] parameters received.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.err.println("2'nd :[Mode: Options: "+MoveClientsToGroupBasedOnIpRange+" or "+ SwitchAllUserModeClientsToComputerMode +"]>> compulsory");
                System.err.println("3'rd :[DomainId]>> optional for SwitchAllUserModeClientsToComputerMode");
                System.err.println("4'th :[FileName ]>> optional for SwitchAllUserModeClientsToComputerMode");
                System.err.println("4'th : This File can contain multiple [GroupName,IPStart-IpEnd ]>> optional for SwitchAllUserModeClientsToComputerMode");
                System.exit(1);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        }

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Loads the IDs of non-deleted user-mode clients and handles each one in turn. A client is
     * deleted if its computer row is missing, or if its computer name, computer domain name or
     * hardware key is null. It is also deleted if a computer-mode client with the same hardware
     * key and domain id already exists. Otherwise it takes the computer's current login user and
     * domain, gets policy mode 1 and a null hash, and is saved. All deletes and updates share one
     * transaction and become permanent at the commit.
     */
    protected void switchModeFromUserModeToComputerMode(ConfigManager manager)
    {
        GUID transactionID = null;
        Connection con = null;
        try {

            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(
                    transactionID);
            
            // policy mode 0 = user mode, 1 = computer mode
            logger.log(Level.SEVERE,"Client before count=" +AgentTableHandler.getClientCount(con));
            // Before and after counts bracket the loop, so comparing them in the log shows how
            // many clients were converted or deleted.
            logger.log(Level.SEVERE,"User Mode Client before count=" +getCountByConditions(con,0));
            logger.log(Level.SEVERE,"Computer  Mode Client before count=" +getCountByConditions(con,1));
            
            // The ID list is read once before the loop. Deletes and updates made during the loop
            // do not change which IDs are visited.
            ArrayList<String> clientIdList = getCliensIdByConditions(con,0);
            if (clientIdList!= null) {
            	SemClient client = null;
            	for (String clientId : clientIdList) {
            		client = AgentTableHandler.getClientById(con,clientId);
            		
            		client.getOptComputerId();
            		
            		SemComputer computer = AgentTableHandler.getComputerById(con,client.getOptComputerId());
            		
            		if(computer!=null){
            			// All three fields must be present before a conversion is tried. Any null
            			// sends the client to deletion instead.
            			if(client.getOptComputerName()!=null && client.getOptComputerDomainName()!=null && client.getOptHardwareKey()!=null){
                			// The lookup matches on hardware key and domain id, even though the
                			// log text below speaks of name and domain. A match means a
                			// computer-mode record already exists, so this user-mode record is
                			// removed rather than converted, leaving only one of them.
                			SemClient anotherClient =AgentTableHandler.getClientByHardwareIdAndDomainIdInComputerMode(con,client.getOptHardwareKey(),client.getOptDomainId());
        					if(anotherClient!=null){
        						logger.log(Level.SEVERE, "AgentManager>> There is an existing computer with the same name and same domain for computerName="
                    					+client.getOptComputerName()+ ", computerDomainName="+client.getOptComputerDomainName());
                    			deleteClient(con,client.getClientId());
                    			continue;
        					}
        					
        					// User name and domain come from the computer's current login, so a
        					// converted client records whoever is logged in at that moment, and
        					// these may be null.
        					String currentUserName = computer.getOptCurrentLoginUser();
        					String currentDomainName = computer.getOptCurrentLoginDomain();
        					logger.log(Level.SEVERE, 
        			                "AgentManager>> updateClient: (switch to computer mode) currentUserName=" + currentUserName
        			                + ", currentDomainName=" + currentDomainName);
        			        client.setOptUserName(currentUserName);
        			        client.setOptUserDomainName(currentDomainName);
        			        client.setOptPolicyMode(1);
        			        client.setOptHash(null);
        					// If the update fails, updateClient deletes this client instead of
        					// leaving it in user mode.
        					updateClient(con,client);
        					
                		}else{
                			logger.log(Level.SEVERE, "Computer Name or Domain Name is Null for client:"+clientId);
                			deleteClient(con,client.getClientId());
                			continue;
                		}
            		}else{
            			logger.log(Level.SEVERE,"AgentManager>> Computer Not found for client:"+client.getClientId());
            			deleteClient(con,client.getClientId());
            			continue;
            		}            		
            	}
            }
            
            logger.log(Level.SEVERE,"Client after count=" +AgentTableHandler.getClientCount(con));
            logger.log(Level.SEVERE,"User Mode Client after count=" +getCountByConditions(con,0));
            logger.log(Level.SEVERE,"Computer  Mode Client after count=" +getCountByConditions(con,1));
            
            // Reached only if nothing above threw. An exception goes to the catch, which exits the
            // process.
            manager.commitTransaction(transactionID);

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
        	// Rollback is requested for any transaction that was started, including after the
        	// commit above. A ServerException from it is only logged as a warning.
        	if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            DatabaseUtilities.closeConnection(con);
        }
        logger.log(Level.INFO, "Finished.");
    }
    /**
     * SQL errors are logged and swallowed, so one failed delete does not stop the loop or the
     * transaction.
     */
    private void deleteClient(Connection con, String clientId)
    {
        logger.log(Level.SEVERE, "deleteClient: ID:  " + clientId);
        try {
            AgentTableHandler.deleteClientById(con, clientId);
        } catch (SQLException sqle) {
            logger.log(Level.SEVERE, "deleteClient: Error-> ");
            logger.log(Level.SEVERE, sqle.getMessage());
        }
    }    

    /**
     * Any Throwable from the update, not just SQLException, leads to deleting the client. A failed
     * delete is logged and swallowed, so the caller never sees an exception.
     */
    private void updateClient(Connection con, SemClient client)
    {
        logger.log(Level.SEVERE, "AgentManager>> updateClient for Client Id: " + client.getClientId());
        try {
            AgentTableHandler.update(con, client);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "AgentManager>> updateClient: Error-> ");
            logger.log(Level.SEVERE, ex.getMessage());
            
            try {
            	AgentTableHandler.deleteClientById(con, client.getClientId());
            } catch (SQLException sqle) {
                logger.log(Level.SEVERE, "AgentManager>> deleteClient: Error-> ");
                logger.log(Level.SEVERE, sqle.getMessage());
            }
            
        }
    }
    protected void getGroupMap(ConfigManager manager,String[] arg,GUID transactionId,ArrayList<String> groupList ,ArrayList<String> ipRangeList) throws IOException
    {
    	BufferedReader br = null;
		try {
			SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(new GUID(arg[2]),transactionId);
            if(groupTree==null){
            	logger.log(Level.SEVERE,"Unable to retrieve group tree for domain: " + arg[2]);
            	return;
            }
			
			// each line: GroupName,IPStart-IpEnd
			String fileName=arg[3];
			br = new BufferedReader(new FileReader(fileName));
		    String entry = null;
		    while ((entry = br.readLine()) != null) {
    		 	 // Each raw line is echoed to standard output before it is checked.
    		 	 System.out.println(entry);
   	             if(entry.indexOf(',')<0){
   	                 logger.log(Level.SEVERE,"Skipping line without a comma: "+entry);
   	                 continue;
   	             }
   	             // Splits at the first comma. Any later commas stay in the range text, and nothing
   	             // is trimmed from either side.
   	             String destgroupName= entry.substring(0,entry.indexOf(','));
   	             String ipRange=entry.substring(entry.indexOf(',')+1);
   	             SemClientGroup group = GroupManager.findGroupByPath(destgroupName,groupTree);
    	         // A path with no matching group is logged and skipped, so the two lists stay the
    	         // same length.
    	         if(group!=null){
    	        	String groupId= group.getId(); 
                    groupList.add(groupId);
                    ipRangeList.add(ipRange);
                    logger.log(Level.SEVERE,groupId+":"+ipRange);
    	         }else{
    	        	logger.log(Level.SEVERE,"Unable to retrieve group for path: "+destgroupName);
    	         }

    		   
    	    }
		}finally{
		     // Runs whether reading ends normally or with an exception. br is still null if the
		     // group tree was missing.
		     IOUtilities.closeReader( br );	
		}
    }
	
    
    /**
     * Builds the group and range lists, then walks every non-deleted computer-mode client. A
     * client is moved when its computer's address maps to a group different from its current one.
     * If the file yields no usable mapping, nothing is changed and no commit is made.
     */
    protected void moveClients(ConfigManager manager,String[] arg) {
        GUID transactionID = null;
        Connection con = null;
        try {

            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(
                    transactionID);
            // Filled in place by getGroupMap, which is why they are created here and passed in.
            ArrayList<String> groupList = new ArrayList<String>(2);
        	ArrayList<String> ipRangeList = new ArrayList<String>(2);
        	getGroupMap(manager,arg,transactionID, groupList ,ipRangeList);
            
            // Both lists are always the same length after getGroupMap, so this condition only
            // checks whether any mapping was read.
            if(ipRangeList.size()>0 && groupList.size()>0){
        		logger.log(Level.SEVERE,"Total Client count before=" +AgentTableHandler.getClientCount(con));
                logger.log(Level.SEVERE,"User Mode Client before count=" +getCountByConditions(con,0));
                logger.log(Level.SEVERE,"Computer  Mode Client before count=" +getCountByConditions(con,1));
                
                // Only policy mode 1 clients are considered. User-mode clients keep their groups.
                ArrayList<String> clientIdList = getCliensIdByConditions(con,1);
                if (clientIdList!= null) {
                	SemClient client = null;
                	for (String clientId : clientIdList) {
                		client = AgentTableHandler.getClientById(con,clientId);
                		
                		client.getOptComputerId();
                		
                		SemComputer computer = AgentTableHandler.getComputerById(con,client.getOptComputerId());
                		
                		if(computer!=null){
                			byte[] ipBytes = computer.getOptIpAddr1();
                			// Only IPv4 addresses are matched; others count as 0. An address of 0
                			// is skipped, so that client keeps its current group.
                			Long ip = ipBytes.length == 4 ? Utility.getIpLong(Utility.getIPString(ipBytes)) : 0L;
                			if(ip!=0){
                				// Ranges are tried in file order, and the first one containing the
                				// address wins, so overlapping ranges resolve to the earlier line.
                				String targetGroupId=getTargetGroupId(ip,groupList,ipRangeList);
                				if(targetGroupId!=null){
                					// Skips clients already in the target group, so only real
                					// moves are written and logged.
                					if(!targetGroupId.equals(client.getOptGroupId())){
                						logger.log(Level.SEVERE,"AgentManager>> Need to move Computer Name :  "+client.getOptComputerName()+" Client Id: " 
                                    			+client.getClientId()+ " to group: "+targetGroupId);
                						client.setOptGroupId(targetGroupId);
                		                // Unlike updateClient, a failed update here is only
                		                // logged. The client is not deleted and keeps its old
                		                // group in the database.
                		                try {
                		                    AgentTableHandler.update(con, client);
                		                } catch (Throwable ex) {
                		                    logger.log(Level.SEVERE, "AgentManager>> updateClient: Error-> ");
                		                    logger.log(Level.SEVERE, ex.getMessage());
                		                }  					
                					}
                				}
                			}
                			
							              		
                		}else{
                			// A client whose computer row is missing is logged and left as it is.
                			logger.log(Level.SEVERE,"AgentManager>> No Computer Found for Client :  "+client.getOptComputerName()+" Client Id: " 
                        			+client.getClientId());
                		}
                		
                	}
                }
                logger.log(Level.SEVERE,"Total Client count after=" +AgentTableHandler.getClientCount(con));
                logger.log(Level.SEVERE,"User Mode Client after count=" +getCountByConditions(con,0));
                logger.log(Level.SEVERE,"Computer  Mode Client after count=" +getCountByConditions(con,1));
                
                manager.commitTransaction(transactionID);	
        		
        	}

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
        	if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            DatabaseUtilities.closeConnection(con);
        }
        logger.log(Level.INFO, "Finished.");
    }
    
    /**
     * Returns the Client_Id values of rows with the given policy mode and deleted=0. It is an
     * empty list, not null, when nothing matches. policyMode is an int, so only digits are put
     * into the SQL text. The statement and result set are closed in finally even if the query
     * fails.
     */
    protected static ArrayList<String> getCliensIdByConditions(Connection conn,int policyMode ) throws SQLException
    {
        ArrayList<String> list = new ArrayList<String>(2);
    	String sql = "select Client_Id from  SEM_CLIENT where Policy_Mode="
                + policyMode + " and deleted=" + 0;
    	
    	
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            s.setEscapeProcessing(true);
            logger.log(Level.SEVERE, sql);
            rs = s.executeQuery(sql);
            while (rs.next()) {
            	
               list.add(rs.getString(1));
                
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }

        return list;
    }
    
    
    /**
     * count(*) returns exactly one row, so the loop runs once. count stays 0 only if no row comes
     * back at all. SQLException propagates to the mode method's catch, which exits.
     */
    protected static int getCountByConditions(Connection conn,int policyMode) throws SQLException
    {
    	String sql = "select count(*) from  SEM_CLIENT where Policy_Mode="
                + policyMode + " and deleted=" + 0;
        Statement s = null;
        ResultSet rs = null;
        int count=0;
        try {
            s = conn.createStatement();
            s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            s.setEscapeProcessing(true);
            logger.log(Level.SEVERE, sql);
            rs = s.executeQuery(sql);
            while (rs.next()) {
            	
              count=rs.getInt(1);
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }

        return count;
    }

    public boolean isInIpRange( long iplong, String ipRange ) {
    	long ipRange1=Utility.getIpLong(ipRange.substring(0,ipRange.indexOf('-')));
    	long ipRange2=Utility.getIpLong(ipRange.substring(ipRange.indexOf('-')+1));
    	if(iplong>=ipRange1 && iplong<=ipRange2){
    			return true;
    	}
    	return false;
    }
    /**
     * Walks the lists in step up to the shorter length and returns the group of the first range
     * that contains iplong. Returns null when no range matches or the lists are empty.
     */
    public String getTargetGroupId(long iplong,ArrayList<String> groupList ,ArrayList<String> ipRangeList ){
    	
    	for(int i=0;i<groupList.size()&&i<ipRangeList.size();i++){
    		String groupId=groupList.get(i);
    		String ipRange=ipRangeList.get(i);
    		if(isInIpRange(iplong,ipRange)){
    			return groupId;
    		}
    	}
    	return null;
    }
    
    /**
     * Checks the argument counts before anything else runs. The mode name is not checked here.
     */
    public static void main(String[] args) {
        try {
        	
        	if(args.length<2){
        		System.err.println("["+args.length+"] parameters received.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.err.println("2'nd :[Mode: Options: "+MoveClientsToGroupBasedOnIpRange+" or "+ SwitchAllUserModeClientsToComputerMode +"]>> compulsory");
                System.err.println("3'rd :[DomainId]>> optional for SwitchAllUserModeClientsToComputerMode");
                System.err.println("4'th :[FileName ]>> optional for SwitchAllUserModeClientsToComputerMode");
                System.err.println("4'th : This File can contain multiple [GroupName,IPStart-IpEnd ]>> optional for SwitchAllUserModeClientsToComputerMode");

        		System.exit(1);
        	}
        	// The move mode also needs the domain id and the file name, so it must have at least
        	// four arguments. The switch mode uses only the first two and ignores any others.
        	if(args[1].equals(MoveClientsToGroupBasedOnIpRange)&&(args.length<4)){
        		System.err.println("["+args.length+"] parameters received.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.err.println("2'nd :[Mode: Options: "+MoveClientsToGroupBasedOnIpRange+" or "+ SwitchAllUserModeClientsToComputerMode +"]>> compulsory");
                System.err.println("3'rd :[DomainId]>> compulsory for MoveClientsToGroupBasedOnIpRange");
                System.err.println("4'th :[FileName ]>> optional for SwitchAllUserModeClientsToComputerMode");
                System.err.println("4'th : This File can contain multiple [GroupName,IPStart-IpEnd ]>> optional for SwitchAllUserModeClientsToComputerMode");

        		System.exit(1);
        	}
        	
            // The logger is set up before the constructor so that database setup and all mode
            // logging go to the file.
            initLogger(args[0],args[1]);
            // The thread name is set before the constructor runs, so every record the tool writes
            // is made on a thread with this name.
            Thread.currentThread().setName("MoveAndSwitchModeToCompTool");
            new MoveAndSwitchModeToCompTool(args);
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
