/*
 * Reads agent lines from ersecreg.log, extracts IP and computer ID pairs, and writes one
 * SEM_COMPUTER_IPMAP row per pair inside a single config transaction. main takes the server home,
 * sets up file logging with initLogger, then the constructor sets up the data source, opens a
 * transaction and connection, and calls doWork. doWork gets the deduplicated pairs from
 * getAllComputerIP and hands each to insertOrUpdateIpMap. That method copies the computer's name,
 * domain and four IP texts from V_SEM_COMPUTER into an updated or new map row. All methods log
 * through the shared static logger, which gets its file handler only in initLogger.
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
import com.ralrora.scm.tools.SepmTool;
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

public class ComputerIpMap extends SepmTool {
	private static Logger logger = Logger.getLogger(ComputerIpMap.class.toString());

	/**
	 * Existence check keyed on computer ID plus last communication IP; the ID is compared as
	 * CHAR(32), matching the 32-character IDs accepted from the log.
	 */
	private static String SELECT = "SELECT 1 FROM SEM_COMPUTER_IPMAP WHERE COMPUTER_ID=CONVERT(CHAR(32),?) AND LAST_COMMUNICATION_IP=?";
	/**
	 * Parameters 1-6 carry the computer details read by SELECT_COMPUTER, and 7-8 the ID-IP key;
	 * insertOrUpdateIpMap binds them in this order.
	 */
	private static String INSERT = "INSERT INTO SEM_COMPUTER_IPMAP(COMPUTER_NAME,COMPUTER_DOMAIN_NAME,IP_ADDR1,IP_ADDR2,IP_ADDR3,IP_ADDR4,COMPUTER_ID,LAST_COMMUNICATION_IP) "
			+ "VALUES(?,?,?,?,?,?,?,?)";
	/**
	 * Only the computer details are rewritten; the ID and IP in the WHERE clause form the key and
	 * stay unchanged.
	 */
	private static String UPDATE = "UPDATE SEM_COMPUTER_IPMAP SET COMPUTER_NAME=?, "
			+ "COMPUTER_DOMAIN_NAME=?, IP_ADDR1=?, IP_ADDR2=?, IP_ADDR3=?, IP_ADDR4=? "
			+ "WHERE COMPUTER_ID=CONVERT(CHAR(32),?) AND LAST_COMMUNICATION_IP=?";
	/**
	 * Reads name, domain and up to four IP texts for one computer ID from the computer view, using
	 * the WITH(NOLOCK) table hint.
	 */
	private static String SELECT_COMPUTER = "SELECT COMPUTER_NAME,COMPUTER_DOMAIN_NAME,IP_ADDR1_TEXT,IP_ADDR2_TEXT,"
			+ "IP_ADDR3_TEXT,IP_ADDR4_TEXT FROM V_SEM_COMPUTER WITH(NOLOCK) WHERE COMPUTER_ID=CONVERT(CHAR(32),?)";

	/**
	 * Each run logs to serverHome/logs/ComputerIpMap_ plus the server time; the size limit comes
	 * from ScmProperties, and a count of 1 keeps a single file with no numbered generations.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator + "ComputerIpMap_" + TimeUtil.getServerTime() + ".log";
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * 筛选出从ersecreg.log获得的COMPUTER_ID，再次获取电脑IP存入SEM_COMPUTER_IPMAP中<br>
	 *    同一ID-IP已存在时，更新该记录<br>
	 *    新的ID-IP，需要新增一条IP记录
	 * 
	 * @param serverHome
	 */
	public ComputerIpMap(String serverHome) {

		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		// init the DB
		Properties dbProp = new Properties();
		// If the first init fails, the embedded database service is started and init retried. For
		// any other vendor a failed init exits.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
					Utility.exitSystem(1);
				}

				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					Utility.exitSystem(1);
				}
			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				Utility.exitSystem(1);
			}
		}
		logger.log(Level.INFO, "Initialized the database.");

		ConfigManager manager = null;
		GUID transactionID = null;
		Connection con = null;
		try {
			// Every write made by doWork goes through this one transaction-bound connection, so
			// the commit is reached only after all pairs are written; any exception skips the
			// commit and is logged before exit.
			manager = ConfigManager.getConfigManager();
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(transactionID);
			doWork(con, serverHome);
			manager.commitTransaction(transactionID);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			Utility.exitSystem(1);
		} finally {
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING, "rollback exception: " + ex.toString());
				}
			}
			// The connection is closed on both the success and the error path.
			DatabaseUtilities.closeConnection(con);
		}
		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * 获取所有ID、IP，COMPUTER_ID-IP
	 * 
	 * @param serverHome
	 * @return
	 */
	private HashSet<String> getAllComputerIP(String serverHome) {
		// Returns null when the log file is missing and an empty set when no line gives a valid
		// pair; otherwise it returns entries of the form ip, space, ID. The HashSet drops pairs
		// repeated on several lines. On a read error the stack trace is printed and whatever was
		// collected so far is returned.
		logger.log(Level.WARNING, "getAllComputerIP begin...");
		HashSet<String> computerMap = new HashSet<String>();

		// ersecreg.log lies in data\inbox\log under the parent of the server home
		String logFilePath = serverHome + "\\..\\data\\inbox\\log\\ersecreg.log";
		// The path above is joined with backslashes, so it assumes Windows-style paths.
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
			// Only lines containing this marker are parsed; all others are skipped.
			String flagComputerIp = "<AgentInfo";
			// 读取文件第1-n行
			while ((line = inputFileReader.readLine()) != null) {
				String strIp = "";
				String strComputerId = "";
				// 不包含<AgentInfo？
				if (line.indexOf(flagComputerIp) == -1) {
					continue;
				} else {
					String[] strLog = line.split(" ");
					for (int i = 0; i < strLog.length; i++) {
						// 取IP
						int posIpEnd = strLog[i].indexOf(flagComputerIp);
						// A marker at index 0 has no IP text before it, so strIp keeps its earlier
						// value.
						if (posIpEnd != -1 && posIpEnd > 0) {
							strIp = strLog[i].substring(0, posIpEnd);
						}
						// 取COMPUTER_ID
						String flagComputerId = "ComputerID=";
						int posComputerStar = strLog[i].indexOf(flagComputerId);
						// The length test is on the whole token, so a bare "ComputerID=" is
						// skipped; everything after the 11-character flag, including any trailing
						// characters, becomes the ID.
						if (posComputerStar != -1 && strLog[i].length() > flagComputerId.length()) {
							strComputerId = strLog[i].substring(posComputerStar + flagComputerId.length());
						}
					}

					// A pair is kept only if the IP passes Utility.isValidIPAddress and the ID is
					// exactly 32 characters; the single space joining them is what doWork splits
					// on.
					if (Utility.isValidIPAddress(strIp) && strComputerId.length() == 32) {
						computerMap.add(strIp + " " + strComputerId);
					} else {
						logger.log(Level.WARNING, "Invalid IP or COMPUTER_ID in line:" + line);
					}
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(fis);
			IOUtilities.closeReader(inputFileReader);
		}

		logger.log(Level.WARNING, "getAllComputerIP finished!");
		return computerMap;

	}

	/**
	 * 插入或更新IpMap表<br>
	 * 如果IP-ID存在，更新该记录的电脑信息<br>
	 * 如果不存在，增加一条IP-ID
	 * 
	 * @param con
	 * @param ip
	 * @param computerId
	 * @throws SQLException
	 */
	private void insertOrUpdateIpMap(Connection con, String ip, String computerId) throws SQLException {
		// Runs one SELECT_COMPUTER lookup and one SELECT per pair, then exactly one UPDATE or
		// INSERT. Every statement and result set opened here is closed in the finally block, and
		// SQLExceptions propagate to doWork.
		logger.log(Level.WARNING, "insertOrUpdateIpMap begin...");
		PreparedStatement stmtSelectCom = null;
		ResultSet rsCom = null;
		PreparedStatement stmtSelect = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtUpdate = null;
		ResultSet rsMap = null;
		try {
			// These empty strings remain when the view has no row for the ID, so the map row is
			// still written, with blank details.
			String computerName = "";
			String computerDomain = "";
			String ip1 = "";
			String ip2 = "";
			String ip3 = "";
			String ip4 = "";
			stmtSelectCom = con.prepareStatement(SELECT_COMPUTER);
			stmtSelectCom.setString(1, computerId);
			rsCom = stmtSelectCom.executeQuery();
			if (rsCom.next()) {
				// Only the first row for the ID is used; by JDBC rules getString returns null for
				// NULL columns, and that null is then bound as is.
				computerName = rsCom.getString(1);
				computerDomain = rsCom.getString(2);
				ip1 = rsCom.getString(3);
				ip2 = rsCom.getString(4);
				ip3 = rsCom.getString(5);
				ip4 = rsCom.getString(6);
			} else {
				// 有可能SEM_COMPUTER中没有
				logger.log(Level.WARNING, "Cannot find Computer from SEM_COMPUTER for ID=" + computerId);
			}
			// SEM_COMPUTER_IPMAP
			stmtSelect = con.prepareStatement(SELECT);
			stmtSelect.setString(1, computerId);
			stmtSelect.setString(2, ip);
			rsMap = stmtSelect.executeQuery();

			// A row here means the ID-IP pair is already mapped, so its details are refreshed
			// rather than adding a second row with the same key.
			if (rsMap.next()) {
				// IP-ID存在，更新该记录
				stmtUpdate = con.prepareStatement(UPDATE);
				stmtUpdate.setString(1, computerName);
				stmtUpdate.setString(2, computerDomain);
				stmtUpdate.setString(3, ip1);
				stmtUpdate.setString(4, ip2);
				stmtUpdate.setString(5, ip3);
				stmtUpdate.setString(6, ip4);
				stmtUpdate.setString(7, computerId);
				stmtUpdate.setString(8, ip);
				stmtUpdate.execute();
				logger.log(Level.WARNING, "UPDATE, COMPUTER_ID=" + computerId + ", LAST_COMMUNICATION_ID=" + ip);
			} else {
				// IP-ID不存在，新增一条记录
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
				logger.log(Level.WARNING, "INSERT, COMPUTER_ID=" + computerId + ", LAST_COMMUNICATION_ID=" + ip);
			}
		} finally {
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
	 * When getAllComputerIP returns null or an empty set, only a warning is logged and the caller
	 * still commits. Any entry that does not split into exactly two parts is skipped. The first
	 * SQLException stops the loop and reaches the constructor.
	 */
	private void doWork(Connection con, String serverHome) throws SQLException {
		logger.log(Level.WARNING, "doWork begin...");
		HashSet<String> computerMap = getAllComputerIP(serverHome);
		if (computerMap != null && computerMap.size() > 0) {
			Iterator<String> itemap = computerMap.iterator();
			while (itemap.hasNext()) {
				String strTemp = itemap.next();
				String[] strTemps = strTemp.split(" ");
				if (strTemps.length != 2) {
					logger.log(Level.WARNING, "Invalid data at HashSet: " + strTemp);
					continue;
				}
				String ip = strTemps[0];
				String computerId = strTemps[1];
				insertOrUpdateIpMap(con, ip, computerId);
			}
			logger.log(Level.WARNING, "doWork finished!");
		} else {
			logger.log(Level.WARNING, "Cannot get any valid IP and COMPUTER_ID!");
		}
	}

	/**
	 * Main method
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			// check parameters
			switch (args.length) {
			case 1:
				break;
			default:
				System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				Utility.exitSystem(1);
			}
			// The logger is set up before the constructor, because the constructor does all of the
			// work and logs through it.
			initLogger(args[0]);
			new ComputerIpMap(args[0]);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			Utility.exitSystem(1);
		}

	}
}
