/*
 * Finds Symantec-style client records in policy mode 1 that describe the same machine and deletes
 * the extra ones, together with their computer and agent rows. Duplicates are grouped in up to
 * three passes: by domain and hardware key, by domain plus computer name and computer domain name,
 * and by the sorted set of MAC addresses. Each pass reads groups with plain SQL, reloads or builds
 * ClientP lists, and hands each list to cleanClients, which chooses the survivors. The pinned or
 * OU clients survive; otherwise the most recently updated ones do. All passes share one connection
 * opened in doFix, and the name pass also clears the hardware key of the survivors.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * All work runs inside the constructor, so creating an instance performs the whole clean-up; main
 * creates exactly one.
 */
public class CleanDuplicateComputerModeClients
{
	/**
	 * These values double as the accepted second command-line argument and are compared
	 * case-insensitively, so "HARDWAREKEY" selects the same pass as "hardwareKey".
	 */
	private final static String HARDWARE_KEY="hardwareKey";
	private final static String COMPUTER_NAME="computerName";
	private final static String MAC_ADDRESS="MACAddress";
	private final static String ALL="all";
	
	/**
	 * Static and shared by every method; initLogger attaches the file handler, so messages logged
	 * before it runs reach only the default handlers.
	 */
	private static Logger logger = Logger.getLogger(CleanDuplicateComputerModeClients.class.toString());
	
	/**
	 * Exits the JVM with status 1 if the data source cannot be set up, so doFix only ever runs
	 * with a working database.
	 */
	public CleanDuplicateComputerModeClients(String serverHome,String cleanType) {
		logger.log(Level.INFO,"SEPM Server Home:[" + serverHome + "]");
		logger.log(Level.INFO,"Clean Type:[" + cleanType + "]");
		
		Properties dbProp = new Properties();
        // Only an embedded database gets a second try, after its service is started. For any other
        // vendor a failed init ends the run.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            final String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    // The embedded database service is started by this name before the single
                    // retry of initDataSource.
                    SemServiceManager.startService("ASANYs_sem5");
                }
                catch (Exception e) {
                    logger.log(Level.SEVERE,"Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
                    System.exit(1);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                	logger.log(Level.SEVERE,"ERROR: can't init database. exit.");
                    System.exit(1);
                }
            } else {
            	logger.log(Level.SEVERE,"ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
			
		logger.log(Level.INFO,"Initialized the database.");
		
		// start ...
		doFix(cleanType);
		
		logger.log(Level.INFO,"Finished.");
	}
	
	/**
	 * args[0] is the server home and is required; the optional args[1] picks the pass, defaulting
	 * to hardwareKey.
	 */
	public static void main(String args[])
    {
        String cleanType = HARDWARE_KEY;// default
        String serverHome = "";
        try {
        	// Zero arguments, or more than two, reach the default branch, which prints usage and
        	// exits with status 1.
        	switch(args.length){
        	case 2:
        		if (args[1].equalsIgnoreCase(HARDWARE_KEY) || args[1].equalsIgnoreCase(COMPUTER_NAME)||args[1].equalsIgnoreCase(MAC_ADDRESS)) {
        			cleanType = args[1];
        			break;
        		}
        		if (args[1].equalsIgnoreCase(ALL)) {
        			cleanType = args[1];
        			break;
        		}
        	// A second argument that matches no pass falls through here, so the run continues with
        	// the hardwareKey default instead of failing.
        	case 1:
        		break;
        	default:
        		System.err.println("["+ args.length+"] parameters received. Max 2 parameters are supported.");
        		System.err.println("Supported parameters:");
        		System.err.println("1'st :[tomcat server home] >> compulsory");
        		System.err.println("2'st :["+HARDWARE_KEY+"|"+COMPUTER_NAME+"|"+ALL+"]");
        	    System.exit(1);
        	}
        	
            serverHome = args[0];
            // The logger must be set up before the constructor runs so that the whole clean-up is
            // written to the log file under serverHome/logs.
            initLogger(serverHome);

            Thread.currentThread().setName("CleanDuplicateComputerModeClients");

            new CleanDuplicateComputerModeClients(serverHome, cleanType);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            System.exit(1);
        }
    }
	
	/**
	 * The file name contains the current server time, so each run writes a new log file instead of
	 * appending to an earlier one.
	 */
	public static void initLogger(String serverHome) throws Exception {
	        ServerLogger.setLogLevel("INFO");
	        final ScmFormatter formatter = new ScmFormatter();
	        final int logSize = ScmProperties.getLogSize();
	        final String pattern  = serverHome  + File.separator + "logs" + File.separator
	                + "CleanDuplicateComputerModeClients_" + TimeUtil.getServerTime() + ".log";
	        
	        // A count of 1 means a single file that is rotated in place once it reaches logSize
	        // bytes.
	        final FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
	        fileHandler.setFormatter(formatter);
	        fileHandler.setEncoding("UTF-8");
	        fileHandler.setLevel(Level.INFO);
	        logger.addHandler(fileHandler);
	        
	        logger.log(Level.INFO,"logger initialized ...");
    }
	
	/**
	 * With "all" the passes run in a fixed order: hardware key, then computer name, then MAC
	 * address. Later passes see the rows that earlier passes already deleted.
	 */
	private void doFix(String cleanType){
		
		Connection conn = null;
		
		try{
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			if (cleanType.equalsIgnoreCase(HARDWARE_KEY)||cleanType.equalsIgnoreCase(ALL)){
				deleteDuplicatComputersByHardwareKey(conn);
			}
			if (cleanType.equalsIgnoreCase(COMPUTER_NAME)||cleanType.equalsIgnoreCase(ALL)){
				deleteDuplicatComputersByComputerName(conn);
			}
			if (cleanType.equalsIgnoreCase(MAC_ADDRESS)||cleanType.equalsIgnoreCase(ALL)){
				deleteDuplicatComputersByMacAddr(conn);
			}
		}catch(Throwable e){
			// Any error, including one thrown mid-pass, is logged and ends the remaining passes;
			// deletions already made are not undone here, and the connection is still closed.
			ServerLogger.log(this,e);
		}finally{
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * MAC groups are not limited to one domain, so clients from different domains that share the
	 * same MAC set are cleaned together.
	 */
	private void deleteDuplicatComputersByMacAddr(Connection conn) throws Throwable{
		int count = 0;
		logger.log(Level.INFO,"deleteDuplicatComputersByMacAddr, Begin...");
		
		HashMap<String, ArrayList<ClientP>> mapMacClient = new HashMap<String, ArrayList<ClientP>>();
		getAllMacAddrAndAssociateClients(conn, mapMacClient);
		Iterator<String> iterator = mapMacClient.keySet().iterator();
		while(iterator.hasNext()){
			String macAddr = iterator.next();
			ArrayList<ClientP> listClient= mapMacClient.get(macAddr);
			// Every MAC group is passed on, even one of size 1. A single client is never deleted,
			// because it is either pinned or OU, or its own time equals the maximum.
			count += cleanClients(conn,listClient);
		}
		logger.log(Level.INFO,"deleteDuplicatComputersByMacAddr: Done! Total "+count+" clients were cleaned!\n");
	}
	
	/**
	 * The two lists filled below are index-aligned: entry i of each describes one duplicate group.
	 */
	private void deleteDuplicatComputersByHardwareKey(Connection conn) throws Throwable{
		logger.log(Level.INFO,"deleteDuplicatComputersByHardwareKey, Begin...");
		ArrayList<String> listDomainId = new ArrayList<String>();
		ArrayList<String> listHardwareKey = new ArrayList<String>();
		getDuplicateComputersByHardwareKey(conn, listDomainId, listHardwareKey);
		int count = 0;
		for(int i=0;i< listDomainId.size();i++){
			String domainId = listDomainId.get(i);
			String hardwareKey = listHardwareKey.get(i);
			// Skips a blank key as a second guard; the lookup method already drops such rows.
			if (hardwareKey==null||hardwareKey.trim().length()<=0){
				continue;
			}
			logger.log(Level.INFO,"processing " + i+", domain ID="+domainId+", hardwareKey="+hardwareKey);
			int deletedCount = deleteDuplicatComputersByHardwareKey(conn, domainId, hardwareKey);
			count += deletedCount;
		}
		logger.log(Level.INFO,"deleteDuplicatComputersByHardwareKey: Done! Total "+count+" clients were cleaned!\n");
	}

	/**
	 * Three parallel lists are filled, and entry i of each together identifies one duplicate
	 * group.
	 */
	private void deleteDuplicatComputersByComputerName(Connection conn) throws Throwable{
		logger.log(Level.INFO,"deleteDuplicatComputersByComputerName, Begin...");
		ArrayList<String> listDomainId = new ArrayList<String>();
		ArrayList<String> listComputerName= new ArrayList<String>();
		ArrayList<String> listComputerDomainName= new ArrayList<String>();
		getDuplicateComputersByComputerName(conn, listDomainId, listComputerName,listComputerDomainName);
		int count = 0;
		for(int i=0;i< listDomainId.size();i++){
			String domainId = listDomainId.get(i);
			String computerName = listComputerName.get(i);
			String computerDomainName = listComputerDomainName.get(i);
			if(computerName==null||computerName.trim().length()<=0
					||computerDomainName==null||computerDomainName.trim().length()<=0){
				continue;
			}
			logger.log(Level.INFO,"processing " + i+", domainId="+domainId+", computerName="+computerName+",computerDomainName="+computerDomainName);
			int deletedCount = deleteDuplicatComputersByComputerName(conn, domainId, computerName,computerDomainName);
			count += deletedCount;
		}
		logger.log(Level.INFO,"deleteDuplicatComputersByComputerName: Done! Total "+count+" clients were cleaned!\n");
	}
	
	
	
	/**
	 * Reloads the clients of one group, because the group query returns only the keys and counts.
	 * The number reported is how many clients cleanClients deleted.
	 */
	private int deleteDuplicatComputersByHardwareKey(Connection conn, String domainId, String hardwareKey) throws Throwable {
		int count = 0;
		// single quotes are doubled so the values stay inside the SQL literals
		String whereClause = " client.DOMAIN_ID='"+domainId.replace("'", "''")+"' AND client.HARDWARE_KEY='"+hardwareKey.replace("'", "''")+"' ";
		ArrayList<ClientP> listClient = getClients(conn, whereClause, null);
		// The group may have shrunk since it was counted, for example through deletions by an
		// earlier group, so fewer than two clients means there is nothing to clean.
		if(listClient==null||listClient.size()<2){
			logger.log(Level.INFO,"deleteDuplicatComputersByHardwareKey: Done! (no duplicate client is found)");
			return count;
		}
		// Do Clean!
		 count = cleanClients(conn,listClient);
		 return count;
	}
	
	/**
	 * Mutates listClient by removing kept pinned and OU entries, and returns the number of clients
	 * deleted.
	 */
	private int cleanClients(Connection conn,ArrayList<ClientP> listClient) throws Throwable{
		 int count = 0;
		 boolean hasOneInOUOrPined = false;
		 // The maximum is taken over every client, including the pinned and OU ones; a client
		 // without an agent time contributes 0.
		 long maxLastUpdateTime = 0;
		 // pinned and OU clients are kept; if any exists, all the other clients are deleted
		 for(int i=listClient.size()-1;i>=0;i--){
			 ClientP client = listClient.get(i);
			 maxLastUpdateTime = Math.max(maxLastUpdateTime, client.getLastUpdateTime());
			 if (client.pinMarked()){
				 hasOneInOUOrPined =true;
				 logger.log(Level.INFO,i+": clientId="+client.getClientId()+" is kept, pinned at group:"+client.getGroupId());
				 // remove(Object) on a client that is both pinned and OU finds nothing the second
				 // time, so no other entry is lost. Iterating from the end keeps the remaining
				 // indices valid during removal.
				 listClient.remove(client);
			 }
			 
			 if (client.groupIsOu()){
				 hasOneInOUOrPined =true;
				 logger.log(Level.INFO,i+": clientId="+client.getClientId()+" is kept, OU client at group:"+client.getGroupId());
				 listClient.remove(client);
			 }
		 }
		 
		 // processing rest clients
		 for(int i=0;i<listClient.size();i++){
			 boolean needDelete = false;
			 ClientP client = listClient.get(i);
			 if (hasOneInOUOrPined){
				 needDelete = true;
			 }else{
				 // keep the one has largest last update time!!!
				 if (client.getLastUpdateTime()>=maxLastUpdateTime){
					 needDelete = false;
					 logger.log(Level.INFO,i+": clientId="+client.getClientId()+" is kept at group:"+client.getGroupId()+", last update time>="+maxLastUpdateTime);
				 }else{
					 needDelete = true;
				 }
			 }
			 
			 if (needDelete){
				 count ++;
				 // The client row is deleted first; its computer and agent rows follow only when a
				 // computer ID exists.
				 AgentTableHandler.deleteClientById(conn,client.getClientId());
				 logger.log(Level.INFO,i+": clientId="+client.getClientId()+" is deleted from group:"+client.getGroupId());
				 // delete the computer record with its agent.
				 String computerId = client.getComputerId();
				 // getComputerId turns a null into "", so a client without a computer ID deletes
				 // only its client row.
				 if (!StringUtils.isEmpty(computerId)){
					 AgentManager.deleteComputerAndAgentByComputerId(conn, computerId);
				 }
			 }
		 }
		 return count;
	}
	
	/**
	 * Returns only undeleted clients in policy mode 1. whereCluse is appended verbatim after " and
	 * ", so callers must quote and escape its values themselves.
	 */
	private ArrayList<ClientP> getClients(Connection conn, String whereCluse,String orderByClause) throws SQLException{
		
        ArrayList<ClientP> listClient = new ArrayList<ClientP>();
        
        // The LEFT JOIN keeps clients that have no agent row; their last_update_time comes back as
        // SQL NULL.
        final String sql = 
        		"SELECT client.client_id,client.group_is_ou,client.pin_mark,client.computer_id,client.group_id,agent.last_update_time "+
        		" FROM SEM_CLIENT client "+
        		" LEFT JOIN SEM_AGENT agent ON client.COMPUTER_ID=agent.COMPUTER_ID "+
        		" WHERE client.DELETED = 0 AND client.POLICY_MODE=1";
        		
        String realSql = sql;
        if (whereCluse!=null&&whereCluse.trim().length()>0){
        	realSql += " and "+whereCluse;
        }
        if (orderByClause!=null&&orderByClause.trim().length()>0){
        	realSql += " order by "+orderByClause;
        }
        
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            ServerLogger.debugThreadFine(realSql);
            rs = s.executeQuery(realSql);
            while (rs.next()) {
            	 String client_id =rs.getString("client_id");
            	 int group_is_ou = rs.getInt("group_is_ou");
            	 int pin_mark = rs.getInt("pin_mark");
            	 String computer_id = rs.getString("computer_id");
            	 String group_id = rs.getString("group_id");
            	 Long last_update_time;
            	 // JDBC getLong returns 0 for SQL NULL, so a missing agent becomes time 0, never a
            	 // null Long.
            	 last_update_time = rs.getLong("last_update_time");
            	 ClientP client = new ClientP(client_id,group_is_ou,pin_mark,computer_id,group_id,last_update_time);
            	 listClient.add(client);
            }
        }
        catch (SQLException exp) {
             // The error is logged here and still propagated, so the calling pass stops.
             ServerLogger.log(exp);
            throw exp;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
        
        return listClient;
	}


	/**
	 * Computer name and computer domain name together, within one domain ID, define the group.
	 */
	private int deleteDuplicatComputersByComputerName(Connection conn,String domainId, String computerName, String computerDomainName) throws Throwable{
		int count = 0;
		// single quotes are doubled so the values stay inside the SQL literals
		String whereClause = " client.domain_id='"+domainId.replace("'", "''")+"' and"
							+" client.computer_name=N'"+computerName.replace("'", "''")+"' and" 
							+" client.computer_domain_name=N'"+computerDomainName.replace("'", "''")+"' ";
		ArrayList<ClientP> listClient = getClients(conn, whereClause, null);
		if(listClient==null||listClient.size()<2){
			logger.log(Level.INFO,"deleteDuplicatComputersByComputerName: Done! (no duplicate client is found)");
			return count;
		}
		// delete rest duplicated computer !
		count = cleanClients(conn,listClient);
		// reset hardware key
		resetHardwareKey(conn, domainId, computerName, computerDomainName);
		return count;
	}
	
	
	/**
	 * Returns silently if either list is null, leaving nothing to process.
	 */
	private void getDuplicateComputersByHardwareKey(Connection conn,ArrayList<String> listDomainId, ArrayList<String> listHardwareKey) throws SQLException{
		if (listDomainId==null||listHardwareKey==null){
			return;
		}
        // The literal string 'null' is excluded as well as empty and NULL keys; only keys used by
        // more than one client in the same domain are returned.
        final String sql = "SELECT DOMAIN_ID, HARDWARE_KEY, count(*) FROM SEM_CLIENT WHERE DELETED = 0 AND POLICY_MODE=1 AND "+
        					 "(HARDWARE_KEY <> '' and HARDWARE_KEY IS NOT NULL and HARDWARE_KEY<>'null') " +
        					 " GROUP BY HARDWARE_KEY, DOMAIN_ID HAVING COUNT(*) > 1 ";
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            ServerLogger.debugThreadFine(sql);
            rs = s.executeQuery(sql);
            while (rs.next()) {
            	String domainId = rs.getString("DOMAIN_ID");
            	String hardwareKey = rs.getString("HARDWARE_KEY");
            	
            	// A key made only of spaces can pass the SQL filter, so it is dropped here after
            	// trimming.
            	if (hardwareKey!=null&&hardwareKey.trim().length()>0){
            		listDomainId.add(domainId);
                	listHardwareKey.add(hardwareKey);
                }
            }
        }
        catch (SQLException exp) {
            ServerLogger.log(exp);
            throw exp;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
	}
	
	/**
	 * Fills the map from a normalized MAC string to every client carrying exactly that set of
	 * addresses.
	 */
	private void getAllMacAddrAndAssociateClients(Connection conn,HashMap<String, ArrayList<ClientP>> mapMacClient) throws SQLException{
		// Inner joins keep only clients whose computer and agent rows both exist and are
		// undeleted.
		final String sql = "SELECT CC.MAC_ADDR1,CC.MAC_ADDR2,CC.MAC_ADDR3,CC.MAC_ADDR4,CA.LAST_UPDATE_TIME, CL.CLIENT_ID,CL.GROUP_IS_OU,CL.PIN_MARK," +
				"CL.COMPUTER_ID,CL.GROUP_ID,CL.TIME_STAMP "+
				"FROM SEM_COMPUTER CC, SEM_CLIENT CL, SEM_AGENT CA " +
				"WHERE CC.COMPUTER_ID=CL.COMPUTER_ID AND CL.COMPUTER_ID=CA.COMPUTER_ID " +
				"AND CC.DELETED=0 AND CL.DELETED=0 AND CA.DELETED=0 AND CL.POLICY_MODE=1 ";
		Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            ServerLogger.debugThreadFine(sql);
            rs = s.executeQuery(sql);
            while (rs.next()) {
            	String clientId = rs.getString("CLIENT_ID");
            	int groupIsOU = rs.getInt("GROUP_IS_OU");
            	int pinMark = rs.getInt("PIN_MARK");
            	String computerId = rs.getString("COMPUTER_ID");
            	String groupId = rs.getString("GROUP_ID");
            	Long lastUpdateTime = rs.getLong("LAST_UPDATE_TIME");
            	
            	String[] macAddrs = new String[4];
            	macAddrs[0] = rs.getString("MAC_ADDR1");
            	macAddrs[1] = rs.getString("MAC_ADDR2");
            	macAddrs[2] = rs.getString("MAC_ADDR3");
            	macAddrs[3] = rs.getString("MAC_ADDR4");
            	// Sorting before joining makes the key independent of slot order, so {A,B} in
            	// slots 1-2 and {B,A} in slots 3-4 land in the same group.
            	sortStringList(macAddrs);
            	String sortedMacAddr = getSortedMacAddrs(macAddrs);
            	if (sortedMacAddr!=null&&sortedMacAddr.trim().length()>0){
            		// The list is looked up and put back on each row, so the first client with a
            		// new key creates that key's list.
            		ArrayList<ClientP> listClientIdsSameMac = mapMacClient.get(sortedMacAddr);
            		if (listClientIdsSameMac==null){
            			listClientIdsSameMac = new ArrayList<ClientP>();
            		}
            		 ClientP client = new ClientP(clientId,groupIsOU,pinMark,computerId,groupId,lastUpdateTime);
            		listClientIdsSameMac.add(client);
            		mapMacClient.put(sortedMacAddr, listClientIdsSameMac);
            	}
            }
		}catch (SQLException exp) {
			ServerLogger.log(exp);
            throw exp;
        }finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
	}
	
	/**
	 * Example: after sorting, [null, "", "AA", "BB"] gives "AA BB". Null and blank entries are
	 * skipped, and all-empty input returns null, which the caller skips.
	 */
	private String getSortedMacAddrs(String[] macAddrs){
		String result = null;
		for(int i=0;i<macAddrs.length;i++){
			String macAddr = macAddrs[i];
			if(macAddr!=null && macAddr.trim().length()>0){
				macAddr = macAddr.trim();
				if (result==null){
					result = macAddr;
				}else{
					result += " "+macAddr;
				}
			}
		}
		return result;
	}
	
	/**
	 * Nulls sort first and strings compare in natural order; the array is sorted in place.
	 */
	private void sortStringList(String[] a){
		if(a==null || a.length==0){
			return;
		}
		Arrays.sort(a,new Comparator<Object>() {
			@Override
	        public int compare(Object obj1,Object obj2) {
				if (obj1==null&&obj2==null){
					return 0;
				}
				if(obj1==null){
					return -1;
				}
				if(obj2==null){
					return 1;
				}
				String v1 = String.valueOf(obj1);
				String v2 = String.valueOf(obj2);
				int compared = v1.compareTo(v2);
				if (compared > 0){
					return 1;
				}else if (compared < 0){
					return -1;
				}
				return 0;
			}
		});
		
	}
	
	/**
	 * Returns silently if any of the three lists is null.
	 */
	private void getDuplicateComputersByComputerName(Connection conn,ArrayList<String> listDomainId, ArrayList<String> listComputerName,ArrayList<String> listComputerDomainName) throws SQLException{
		
		if (listDomainId==null||listComputerName==null||listComputerDomainName==null){
			return;
		}
        final String sql = "SELECT DOMAIN_ID, COMPUTER_NAME,COMPUTER_DOMAIN_NAME, count(*) "+
        				   " FROM SEM_CLIENT WHERE DELETED = 0 AND POLICY_MODE=1 AND "+
        				   "(COMPUTER_NAME <> '' and COMPUTER_NAME IS NOT NULL and COMPUTER_NAME<>'null') "+
        				   " AND (COMPUTER_DOMAIN_NAME <> '' and COMPUTER_DOMAIN_NAME IS NOT NULL and COMPUTER_DOMAIN_NAME<>'null') " +
        				   " GROUP BY DOMAIN_ID, COMPUTER_NAME,COMPUTER_DOMAIN_NAME HAVING COUNT(*) > 1 ";
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            ServerLogger.debugThreadFine(sql);
            
            rs = s.executeQuery(sql);
            while (rs.next()) {
            	String domainId = rs.getString("DOMAIN_ID");
            	String computerName = rs.getString("COMPUTER_NAME");
            	String computerDomainName = rs.getString("COMPUTER_DOMAIN_NAME");
            	// Values made only of spaces can pass the SQL filter, so both names are checked
            	// again after trimming.
            	if (computerName!=null&&computerName.trim().length()>0
            			&&computerDomainName!=null&&computerDomainName.trim().length()>0){
            		listDomainId.add(domainId);
            		listComputerName.add(computerName);
            		listComputerDomainName.add(computerDomainName);
                }
            }
        }catch (SQLException exp) {
            ServerLogger.log(exp);
            throw exp;
        }finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
	}
	

     /**
      * Gives every remaining client of the group a null hardware key, a fresh USN, the current
      * server time and a hash built from the domain and the names.
      */
     private void resetHardwareKey(final Connection conn, final String domainId, final String computerName, final String computerDomainName) throws SQLException {
    	            // The domain ID parameter is converted to CHAR(32) before comparison, and the
    	            // filter matches the same group of clients that getClients selected for
    	            // cleaning.
    	            final String sqlStr =  "update SEM_CLIENT set USN=?,HARDWARE_KEY=?,TIME_STAMP=?,HASH=? where DELETED = 0 AND POLICY_MODE = 1 AND "
    	                    + "DOMAIN_ID=CONVERT(CHAR(32),?)  and COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=?";
    	            final String newHash = AgentManager.generateHash(domainId, 1, null, null, computerName, computerDomainName,null);
    	            PreparedStatement pstmt = null;
    	            try {
    	                pstmt = conn.prepareStatement(sqlStr);
    	                pstmt.setLong(1, DatabaseUtilities.getNextUSN());
    	                // Type code 1 is java.sql.Types.CHAR.
    	                pstmt.setNull(2, 1);
    	                pstmt.setLong(3, TimeUtil.getServerTime());
    	                pstmt.setString(4, newHash);
    	                pstmt.setString(5, domainId);
    	                pstmt.setString(6, computerName);
    	                pstmt.setString(7, computerDomainName);
    	                pstmt.executeUpdate();
    	            }
    	            finally {
    	                DatabaseUtilities.closeStatement(pstmt);
    	            }
     }
     
	/**
	 * Holds only the columns cleanClients needs to pick survivors and delete rows; the flags are
	 * stored as the raw column integers.
	 */
	static class ClientP {
		private String client_id;
		private int group_is_ou;
		private int pin_mark;
		private String computer_id; 
		private String group_id;
		/**
		 * Boxed so that a null can be passed in; getLastUpdateTime maps null to 0.
		 */
		private Long last_update_time = 0L;

		ClientP(String client_id, int group_is_ou, int pin_mark, String computer_id, String group_id, Long last_update_time) {

			this.client_id = client_id;
			this.group_is_ou = group_is_ou;
			this.pin_mark = pin_mark;
			this.computer_id = computer_id;
			this.group_id = group_id;
			this.last_update_time = last_update_time;
		}

		public boolean groupIsOu() {
			// Only the value 1 counts as set; any other integer is treated as false.
			return group_is_ou == 1;
		}

		public boolean pinMarked()  {
			return pin_mark == 1;
		}

		public String getClientId() {
			return client_id;
		}

		public String getComputerId() {
			// A null ID is returned as "" so callers can test it with isEmpty instead of a null
			// check.
			return (computer_id== null )?"":computer_id;
		}
		
		public String getGroupId() {
			return (group_id== null )?"":group_id;
		}
		
		/**
		 * Returns 0 for null, so a client without a time loses to any client with a positive one
		 * in cleanClients.
		 */
		public long getLastUpdateTime(){
			if(last_update_time==null){
				return 0L;
			}
			return last_update_time.longValue();
		}
	}
}
