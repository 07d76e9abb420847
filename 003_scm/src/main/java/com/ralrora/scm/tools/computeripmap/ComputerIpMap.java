/*
 * Command-line tool that rebuilds SEM_COMPUTER_IPMAP rows from an agent registration log. main
 * requires exactly one argument, the server home, and sets up the file logger. The constructor
 * then initializes the data source, opens a connection inside a ConfigManager transaction and
 * calls doWork. doWork takes the "IP ComputerID" pairs that getAllComputerIP parses from the log.
 * For each pair, insertOrUpdateIpMap copies the computer's name, domain and four addresses from
 * V_SEM_COMPUTER into the row keyed by computer ID and last communication IP. Every step writes to
 * the shared static logger, so initLogger must run before the constructor for its messages to
 * reach the file.
 */
package com.ralrora.scm.tools.computeripmap;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.configmanager.ConfigManager;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputerIpMap {

    /**
     * Every method logs here; it gains its file handler only in initLogger.
     */
    private static Logger logger = Logger.getLogger(ComputerIpMap.class.toString());
	/**
	 * The key is the pair (COMPUTER_ID, LAST_COMMUNICATION_IP); the CONVERT to CHAR(32) matches
	 * the 32-character IDs that getAllComputerIP accepts.
	 */
	private static String SELECT = "SELECT 1 FROM SEM_COMPUTER_IPMAP WHERE COMPUTER_ID=CONVERT(CHAR(32),?) AND LAST_COMMUNICATION_IP=?";
	private static String INSERT = "INSERT INTO SEM_COMPUTER_IPMAP(COMPUTER_NAME,COMPUTER_DOMAIN_NAME,IP_ADDR1,IP_ADDR2,IP_ADDR3,IP_ADDR4,COMPUTER_ID,LAST_COMMUNICATION_IP) VALUES(?,?,?,?,?,?,?,?)";
	private static String UPDATE = "UPDATE SEM_COMPUTER_IPMAP SET COMPUTER_NAME=?, COMPUTER_DOMAIN_NAME=?, IP_ADDR1=?, IP_ADDR2=?, IP_ADDR3=?, IP_ADDR4=? WHERE COMPUTER_ID=CONVERT(CHAR(32),?) AND LAST_COMMUNICATION_IP=?";
	/**
	 * WITH(NOLOCK) reads the view without taking shared locks, so it may return rows that are not
	 * yet committed.
	 */
	private static String SELECT_COMPUTER = "SELECT COMPUTER_NAME,COMPUTER_DOMAIN_NAME,IP_ADDR1_TEXT,IP_ADDR2_TEXT,IP_ADDR3_TEXT,IP_ADDR4_TEXT FROM V_SEM_COMPUTER WITH(NOLOCK) WHERE COMPUTER_ID=CONVERT(CHAR(32),?)";
    
    
    public static void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");

        // Create a handler that uses our custom formatter
        ScmFormatter formatter = new ScmFormatter();
        
		int logSize = ScmProperties.getLogSize();
        // The server time in the file name gives each run its own log file.
        String pattern = serverHome + File.separator + "logs" + File.separator + "ComputerIpMap_" + TimeUtil.getServerTime() + ".log";

		// A count of 1 keeps a single log file that is limited to ScmProperties.getLogSize()
		// bytes.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        
        logger.addHandler(fileHandler);
        
        logger.log(Level.INFO, "logger initialized ...");
    }

    
    public ComputerIpMap(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        
        // Init database
        Properties dbProp = new Properties();
        
        // The embedded service is started and initialization retried only when the first attempt
        // fails and the vendor is "Embedded". With any other vendor, a failed initialization
        // exits.
        if (DatabaseUtilities.initDataSource(serverHome, dbProp) == false) {
        	String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if(dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
 	           try {
 	               SemServiceManager.startService("ASANYs_sem5");
 	           } catch (Exception e) {
 	               logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
 	               System.exit(1);
 	           }
 	            // The retry happens only after the embedded service has started; a second failure
 	            // exits.
 	            if (DatabaseUtilities.initDataSource(serverHome, dbProp) == false) {
 	               logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
 	               System.exit(1);
 	            } 
            } else {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        logger.log(Level.INFO, "Initialized the database.");
        
        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;
        try {
        	manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(transactionID);

            // All upserts use this one connection tied to transactionID and are committed together
            // only if doWork returns without an exception; any exception is logged and ends the
            // process.
            doWork(con, serverHome);
            
            manager.commitTransaction(transactionID);
        } catch (Exception e) {
        	logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
            if (transactionID != null) {
                try{
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            //Release resources
            DatabaseUtilities.closeConnection(con);
        }
        
        logger.log(Level.INFO, "Finished.");
    }
    
    // read ersecreg.log to a HashSet. String format "IP + <space> +COMPUTER_ID"
    private HashSet<String> getAllComputerIP(String serverHome) {
    	logger.log(Level.WARNING, "getAllComputerIP begin...");
    	
    	HashSet<String> computerMap = new HashSet<String>();
    	
    	// The path uses backslash separators and resolves to data\inbox\log\ersecreg.log under the
    	// parent of the server home.
    	String logFilePath = serverHome + "\\..\\data\\inbox\\log\\ersecreg.log"; 
    			
    	File logFile = new File(logFilePath);
		if (!logFile.exists()) {
			return null;
		}
		
		FileInputStream fis = null;
		BufferedReader inputFileReader = null;
		try {
			fis = new FileInputStream(logFile);
			inputFileReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String line = null;
			// the IP directly precedes "<AgentInfo" in its token; the ID follows "ComputerID=" in another token
			String flagComputerIp = "<AgentInfo";
			while ((line = inputFileReader.readLine()) != null) {
				String strIp = "";
				String strComputerId = "";
				// A line without the marker carries no registration and is skipped before it is
				// split.
				if(line.indexOf(flagComputerIp) == -1) {
					continue;
				}
				
				String strLog[] = line.split(" ");
				for(int i = 0; i < strLog.length; i++) {
					int posIpEnd = strLog[i].indexOf(flagComputerIp);
					// posIpEnd > 0 requires at least one character before the marker, so a token
					// that starts with "<AgentInfo" gives no IP.
					if (posIpEnd != -1 && posIpEnd > 0) {
						strIp = strLog[i].substring(0, posIpEnd);
					}
					
					String flagComputerId = "ComputerID=";
					int posComputerStar = strLog[i].indexOf(flagComputerId);
					if(posComputerStar != -1 && strLog[i].length() > flagComputerId.length()) {
						// The ID runs to the end of the token, so any trailing character makes its
						// length differ from 32 and the line is rejected below.
						strComputerId = strLog[i].substring(posComputerStar + flagComputerId.length());
					}
				}
				
				// The set drops repeated lines for the same pair, so each IP and ID pair is
				// written only once per run.
				if(Utility.isValidIPAddress(strIp) && strComputerId.length() == 32){
					// The single space is the separator that doWork splits on, so it must match on
					// both sides.
					computerMap.add(strIp + " " + strComputerId);
				}else{
					logger.log(Level.WARNING,"Invalid IP or COMPUTER_ID in line:" + line);
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//Release resources
			IOUtilities.closeInputStream(fis);
			IOUtilities.closeReader(inputFileReader);
		}
		
    	logger.log(Level.WARNING, "getAllComputerIP finished!");
    	return computerMap;
    }
    
    /**
     * If the computer is not found in V_SEM_COMPUTER, the row is still written, with empty strings
     * for the name, domain and addresses. A SQLException propagates to doWork, and the finally
     * block closes every statement and result set either way.
     */
    private void insertOrUpdateIpMap(Connection con, String ip, String computerId) throws SQLException {
    	logger.log(Level.WARNING, "insertOrUpdateIpMap begin...");
    	
    	PreparedStatement stmtSelectCom = null;
		ResultSet rsCom = null;
		
		PreparedStatement stmtSelect = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtUpdate = null;
		ResultSet rsMap = null;
		try {
			String computerName 	= "";
			String computerDomain 	= "";
			String ip1		 		= "";
			String ip2		 		= "";
			String ip3		 		= "";
			String ip4				= "";
			// 1, get computer information from v_sem_computer
			stmtSelectCom = con.prepareStatement(SELECT_COMPUTER);
			stmtSelectCom.setString(1, computerId);
			rsCom = stmtSelectCom.executeQuery();

			// Only the first row is used; the view is expected to hold at most one row per
			// computer ID.
			if(rsCom.next()){
				computerName 	= rsCom.getString(1);
				computerDomain	= rsCom.getString(2);
				ip1				= rsCom.getString(3);
				ip2				= rsCom.getString(4);
				ip3				= rsCom.getString(5);
				ip4				= rsCom.getString(6);
			}else{
				logger.log(Level.WARNING,"Cannot find Computer from SEM_COMPUTER for ID=" + computerId);
			}
			
			// 2, update the row if SEM_COMPUTER_IPMAP already contains it, otherwise insert it
			stmtSelect = con.prepareStatement(SELECT);
			stmtSelect.setString(1, computerId);
			stmtSelect.setString(2, ip);
			rsMap = stmtSelect.executeQuery();

			// Any existing row for the pair leads to an update, which keeps the pair to one row
			// instead of adding a duplicate.
			if(rsMap.next()){
				stmtUpdate = con.prepareStatement(UPDATE);
				stmtUpdate.setString(1, computerName);
				stmtUpdate.setString(2, computerDomain);
				stmtUpdate.setString(3, ip1);
				stmtUpdate.setString(4, ip2);
				stmtUpdate.setString(5, ip3);
				stmtUpdate.setString(6, ip4);
				// Parameters 7 and 8 are the WHERE keys, in the same order as in SELECT.
				stmtUpdate.setString(7, computerId);
				stmtUpdate.setString(8, ip);
				stmtUpdate.execute();
				logger.log(Level.WARNING,"UPDATE, COMPUTER_ID="+computerId+", LAST_COMMUNICATION_ID="+ip);
			}else{
				stmtInsert = con.prepareStatement(INSERT);
				stmtInsert.setString(1, computerName);
				stmtInsert.setString(2, computerDomain);
				stmtInsert.setString(3, ip1);
				stmtInsert.setString(4, ip2);
				stmtInsert.setString(5, ip3);
				stmtInsert.setString(6, ip4);
				stmtInsert.setString(7, computerId);
				stmtInsert.setString(8, ip);
				stmtInsert.execute();
				logger.log(Level.WARNING,"INSERT, COMPUTER_ID="+computerId+", LAST_COMMUNICATION_ID="+ip);
			}
		}finally {
			DatabaseUtilities.closeResultSet(rsCom);
			DatabaseUtilities.closeStatement(stmtSelectCom);
			DatabaseUtilities.closeResultSet(rsMap);
			DatabaseUtilities.closeStatement(stmtSelect);
			DatabaseUtilities.closeStatement(stmtInsert);
			DatabaseUtilities.closeStatement(stmtUpdate);
		} 
			
    	logger.log(Level.SEVERE, "insertOrUpdateIpMap end...");
    }
    
    /**
     * Splitting an entry must give exactly two parts, IP then ID, or the entry is skipped. A
     * missing file or an empty set logs a warning and returns without writing anything.
     */
    private void doWork(Connection con, String serverHome) throws SQLException {
    	logger.log(Level.WARNING, "doWork begin...");
    	
		HashSet<String> computerMap = getAllComputerIP(serverHome);
		if(computerMap != null && computerMap.size() > 0){
			Iterator<String> itemap = computerMap.iterator();
			while(itemap.hasNext()){
				String strTemp = itemap.next();
				String[] strTemps = strTemp.split(" ");
				if(strTemps.length != 2){
					logger.log(Level.WARNING,"Invalid data at HashSet: " + strTemp);
					continue;
				}
				String ip = strTemps[0];
				String computerId = strTemps[1];
				// A SQLException here stops the remaining pairs and propagates to the constructor,
				// which exits before the commit.
				insertOrUpdateIpMap(con, ip, computerId);
			}
		}else {
			logger.log(Level.WARNING,"Cannot get any valid IP and COMPUTER_ID!");
			return;
		}
		
		logger.log(Level.WARNING, "doWork finished!");
	}
    
    public static void main(String[] args) {
        try {
            // Any argument count other than one prints the usage text and exits with status 1.
            switch (args.length) {
            	case 1:
            		break;
            	default:
            		System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
					System.err.println("Supported parameters:");
					System.err.println("1'st :[tomcat server home] >> compulsory");
					System.exit(1);
            }
            
            // The logger is set up first so that the constructor's messages reach the file.
            initLogger(args[0]);
        	new ComputerIpMap(args[0]);
        }catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
