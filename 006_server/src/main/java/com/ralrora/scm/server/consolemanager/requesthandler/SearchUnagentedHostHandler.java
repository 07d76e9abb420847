package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ScmProcess;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;

import org.w3c.dom.Element;

/**
 * This class handles SearchUnagentedHost action.
 */
public class SearchUnagentedHostHandler extends AbstractStreamHandler implements ScmProcess {

    

    private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    // The name of the network scan tool
    private static final String NETWORK_SCAN_TOOL = "nst.exe";

    // The session parameter file
    private static final String AUDIT_PARAM_FILE = "auditparams.txt";

    // Scan Type

    // Scanning Active Directory
    private static final int ACTIVE_DIRECTORY_SCAN_TYPE = 0;

    // Scanning LAN subnet
    private static final int LAN_SENSOR_SCAN_TYPE = 1;

    // Scanning Network
    private static final int NETWORK_SCAN_TYPE = 2;

    // Used for scan failure
    private static final int ERROR_ENTRY = 500;

    private static final int DB_ERROR = 0;

    private static final int SQL_EXCEPTION = 0;

    private static final int NST_ERROR = 1;

    private static final int UNKNOWN_HOST = 0;

    private static final String[] HAMLET_AGENT = {"Symantec Endpoint Protection 11.0",
            "Symantec Network Access Control 11.0"};

    private static final String CHARSET = "UTF-8";

    /** Variable for recording how many network scan result we get. */
    int insertCounter = 0;

    /** Threshold for batch update. */
    int threshold = 1000;

    /** Used only in IP range mode */
    private String beginIp;

    /** Used only in IP range mode */
    private String endIp;

    /** Used only in hostname mode */
    private String hostname;

    /** For both modes */
    private String pingTimeout;

    /** For both modes */
    private String continueAudit;

    /** For hostname mode */
    private String domain;

    /** For both modes */
    private String username;

    /** For both modes */
    private String password;

    /** Target nodes are specified by IP range */
    private boolean searchByIpRange;

    /** Target nodes are specified by Hostname with domain */
    private boolean searchByHostnameWithDomain;

    /** Network scan tool's outputstream */
    private OutputStream processOutput;

    /** Network scan tool's return data reader */
    private BufferedReader reader;

    /** The LAN discover process */
    private Process process;

    /** <code>true</code> indicates 'Cancel' of SESM console is clicked */
    private boolean isCanceled;

    private boolean semaphore = true;

    /** <code>false</code> indicates Cancel is clicked */
    private boolean isAlive;

    private Connection conn;

    private Statement statement;

    private PreparedStatement preparedStatement;

    private boolean hasError;


    public boolean hasError() {
        return hasError;
    }
    
    /**
     * Do the real search Unagented host work.
     */
    protected void doRequest() {
        Element response = (Element) doc.getElementsByTagName("Response").item(0);
        ServletOutputStream os = null;

        try {
            os = requestData.getResponse().getOutputStream();

            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            isAlive = true;
            ServerLogger.log(new ServerSystemLogRecord(null, 2049,
                    resource.getString("SearchUnagentedHostHandler.Started"), -1, -1));

            // Launch heartbeat to keep connection alive.
            if (!launchHeartbeatThread(os)) {
                ServerLogger.log(Level.SEVERE, "SearchUnagentedHost>> doRequest: Fail to launch heartbeatThread");
                return;
            }

            // Parse the RpcData transferred from console Action and get all the parameters.
            if (!isAlive || !parseRpcData()) {
                ServerLogger.log(Level.SEVERE,
                        "SearchUnagentedHost>> doRequest: Fail to parse rpcData transferred by console");
                ServerLogger.log(new ServerSystemLogRecord(null,
                        2051, resource
                                .getString("SearchUnagentedHostHandler.FinishedAbnormallyInParsingRpcData"), -1, -1));
                return;
            }

            // Query AD information for matching hostname with domain.
            if (searchByHostnameWithDomain) {
                StringBuilder query = new StringBuilder();
                query
                        .append(
                                "SELECT 0, COMPUTER_NAME + '.' + COMPUTER_DOMAIN_NAME, '' FROM SEM_CLIENT WHERE GROUP_IS_OU = 1 AND HARDWARE_KEY IS NULL AND DELETED =0 ")
                        .append("AND COMPUTER_NAME = '").append(hostname.replace("'", "''")).append("' ").append("AND COMPUTER_DOMAIN_NAME = '")
                        .append(domain.replace("'", "''")).append("'");
                if (!isAlive || !exp(conn, query.toString(), os)) {
                    ServerLogger.log(Level.SEVERE,
                            "SearchUnagentedHost>> doRequest: Fail to query data from AD tables");
                    ServerLogger
                            .log(new ServerSystemLogRecord(
                                    null,
                                    2051,
                                    resource
                                            .getString("SearchUnagentedHostHandler.FromADFinishedAbnormally"),
                                    -1, -1));
                    return;
                }
            }

            if (searchByIpRange) {
                // Query database for LAN sensor tables information.
                StringBuilder query = new StringBuilder();
                query
                        .append(
                                "SELECT DISTINCT 1, L.IP_ADDRESS, COM.OPERATION_SYSTEM FROM LAN_DEVICE_DETECTED L, SEM_COMPUTER COM ")
                        .append(
                                "WHERE L.COMPUTER_ID = COM.COMPUTER_ID AND L.DELETED = 0 AND COM.DELETED = 0 AND L.MAC_ADDRESS NOT IN ")
                        .append(
                                "(SELECT MAC_ADDR1 FROM SEM_COMPUTER WHERE MAC_ADDR1 IS NOT NULL \t\t\t\t\t\t\t")
                        .append(
                                "UNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER WHERE MAC_ADDR2 IS NOT NULL \t\t\t\t\t\t\t")
                        .append(
                                "UNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER WHERE MAC_ADDR3 IS NOT NULL \t\t\t\t\t\t\t")
                        .append(
                                "UNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER WHERE MAC_ADDR4 IS NOT NULL) ")
                        .append(
                                "AND NOT EXISTS (SELECT * \t\tFROM LAN_DEVICE_EXCLUDED E ")
                        .append("\t\tWHERE L.HASH = E.HASH AND E.DELETED = 0 ").append(
                                "\t\tAND ((E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS) ").append(
                                "\t\t\t OR (E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS) ").append(
                                "\t\t\t OR (E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND L.IP_ADDRESS <= E.IP_RANGE_END) ")
                        .append("\t\t\t ) \t\t) ").append("AND L.IP_ADDRESS >= ")
                        .append(Utility.getIpLong(beginIp)).append(" ").append("AND L.IP_ADDRESS <= ")
                        .append(Utility.getIpLong(endIp)).append(" ").append("ORDER BY L.IP_ADDRESS");
                if (!isAlive || !exp(conn, query.toString(), os)) {
                    ServerLogger
                            .log(Level.SEVERE,
                                    "SearchUnagentedHost>> doRequest: Fail to query data from LAN Sensor tables");
                    ServerLogger
                            .log(new ServerSystemLogRecord(
                                    null,
                                    2051,
                                    resource
                                            .getString("SearchUnagentedHostHandler.FromLanSensorFinishedAbnormally"),
                                    -1, -1));
                    return;
                }
            }

            // Launch network scan tool.
            if (!isAlive || !launchNST(conn, os)) {
                ServerLogger
                        .log(Level.SEVERE,
                                "SearchUnagentedHost>> doRequest: NST.EXE exits abnormally");
                ServerLogger
                        .log(new ServerSystemLogRecord(
                                null,
                                2051,
                                resource
                                        .getString("SearchUnagentedHostHandler.FinishedAbnormallyLaunch"),
                                -1, -1));
                return;
            }
        } catch (Exception e) {
            ServerLogger.log(this, e);
            hasError = true;
            response.setAttribute("ResponseCode", String
                    .valueOf(302645280));

        } finally {
            synchronized (this) {
                semaphore = false;

                if (conn != null) {
                    DatabaseUtilities.closeConnection(conn);
                    conn = null;
                }

                if (os != null) {
                    IOUtilities.closeOutputStream(os);
                }

                ServerLogger.log(Level.INFO,
                        "SearchUnagentedHost>> doRequest: The search finishes.");
            }
        }
    }

    /**
     * Heartbeat thread used to check if the SEPM console connection is alive. Heartbeat has two
     * purposes: -keep the connection alive -check if the connection alive. Release related
     * resources if the connection is not alive.
     * 
     * @param os OutputStream.
     * @return true if successfully launch the heartbeatThread, otherwise false.
     */
    private boolean launchHeartbeatThread(final OutputStream os) {
        Thread heartbeatThread = new Thread() {
            public void run() {
                while (isAlive) {
                    synchronized (this) {
                        if (semaphore) {
                            synchronized (os) {
                                try {
                                    // Send the heartbeat.
                                    os
                                            .write((ActionConstants.PARSING_SEPARATOR + "\r\n")
                                                    .getBytes(CHARSET));
                                    os.flush();
                                } catch (IOException e) {
                                    ServerLogger.log(Level.INFO,
                                            "SearchUnagentedHost>> heartbeatThread: SEPM console cancels searching and the outputstream to SESM console is now closed.");
                                    isAlive = false;
                                    isCanceled = true;
                                    // Stop the NST process.
                                    stopProcess();
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };

        // Set heartbeat thread priority as the max.
        heartbeatThread.setPriority(Thread.MAX_PRIORITY);
        heartbeatThread.start();
        return true;
    }


    /**
     * Parse the RpcData transferred from console Action and get all the parameters.
     * 
     * @return true if succeed, other wise return false.
     */
    private boolean parseRpcData() {
        byte[] rpcDataBuff = (byte[]) requestData.get("Content");
        if (rpcDataBuff == null) {
            return false;
        }
        try {
            String entryMessage = new String(rpcDataBuff);
            if (entryMessage.indexOf("RpcData") < 0) {
                return false;
            }
            RpcData rpcData = (RpcData) AbstractSchema.readXML(rpcDataBuff);
            NameValuePair pair;
            String name, value;

            for (int i = 0; i < rpcData.getNameValuePairCount(); i++) {
                pair = rpcData.getNameValuePair(i);
                name = pair.getName();
                value = pair.getOptValue();

                if (name.equalsIgnoreCase("BeginIp")) {
                    beginIp = value;
                } else if (name.equalsIgnoreCase("EndIp")) {
                    endIp = value;
                } else if (name.equalsIgnoreCase("Hostname")) {
                    hostname = value;
                } else if (name.equalsIgnoreCase("PingTimeout")) {
                    pingTimeout = value;
                } else if (name.equalsIgnoreCase("ContinueAudit")) {
                    continueAudit = value;
                } else if (name.equalsIgnoreCase("Domain")) {
                    domain = value;
                } else if (name.equalsIgnoreCase("Username")) {
                    username = value;
                } else if (name.equalsIgnoreCase("Password")) {
                    password = value;
                }
            }

            // Set the search type
            if (hostname == null && beginIp != null && endIp != null) {
                searchByIpRange = true;
            }
            if ((beginIp == null || endIp == null) && hostname != null && domain != null) {
                searchByHostnameWithDomain = true;
            }
            return true;
        } catch (Exception e) {
            ServerLogger.log(Level.SEVERE,
                    "SearchUnagentedHost>> parseRpcData: Fail to cast RpcData");
            return false;
        }
    }

    /**
     * Exp and query matching data from database.
     * 
     * @param conn Database connection.
     * @param query The SQL query.
     * @param os OutputStream.
     * @return false if the query is null, otherwise true.
     */
    private boolean exp(Connection conn, String query, OutputStream os) {
        if (query == null) {
            return false;
        }

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            stmt.setEscapeProcessing(true);
            rs = stmt.executeQuery(query);

            while (isAlive && rs.next()) {
                // Get scan type
                int scanType = rs.getInt(1);
                String IPString = "";
                StringBuilder responseLine = null;

                // Active Directory
                if (scanType == ACTIVE_DIRECTORY_SCAN_TYPE) {
                    IPString = rs.getString(2);
                } else if (scanType == LAN_SENSOR_SCAN_TYPE) {
                    // LAN sensor
                    IPString = Utility.getIPString(rs.getLong(2));
                }
                String description = rs.getString(3);
                if (description == null || scanType == LAN_SENSOR_SCAN_TYPE) {
                    description = "";
                }
                responseLine = new StringBuilder();
                responseLine.append(scanType).append("\t").append(0).append("\t").append(IPString)
                        .append("\t").append(description).append("\t\r\n");

                synchronized (os) {
                    try {
                        os.write(responseLine.toString().getBytes(CHARSET));
                        os.flush();
                    } catch (IOException e) {
                        ServerLogger.log(Level.INFO,
                                "SearchUnagentedHost>> exp: outputstream to SESM console is closed.");
                        isAlive = false;
                        return true;
                    }
                }
            }
        } catch (SQLException e) {
            try {
                os.write("500\t0\t0\r\n".getBytes(CHARSET));
                os.flush();
            } catch (Exception e1) {
                e1.printStackTrace();
                ServerLogger.log(Level.SEVERE, "SearchUnagentedHost>> exp: Error-> SQLException: "
                        + e1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerLogger.log(Level.SEVERE, "SearchUnagentedHost>> exp: Error-> Exception: " + e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return true;
    }

    /**
     * Launch network discover tool and query database for nodes that are not agented.
     * 
     * @param conn Database connection.
     * @param os OutputStream.
     * @return false if the scan parameters are invalid, otherwise true.
     */
    private boolean launchNST(Connection conn, OutputStream os) {
        isCanceled = false;
        Object returnedData = null;
        String returnedDataString = null;
        String[] resultField; // Extracted from returnedDataString
        boolean existsInDB; // indicates that selected computer already exists in database

        // Launch NetworkScanTool
        String NSTPath = ScmProperties.getServerHome() + File.separator + "bin" + File.separator
                + NETWORK_SCAN_TOOL;

        String sessionParamFile = ScmProperties.getServerHome() + File.separator + "bin"
                + File.separator + AUDIT_PARAM_FILE;
        try {
            // Record the network scan in the database
            Statement scanStmt = conn.createStatement();
            scanStmt.setEscapeProcessing(true);
            String scanID = GUIDGenerator.getInstance().getGUIDString();
            StringBuffer sqlQuery = new StringBuffer(
                    "INSERT INTO NETWORK_SCAN (ID,DESCRIPTION,SCAN_TIME,ADMIN_ID,USN,TIME_STAMP,DELETED)");
            sqlQuery.append(" VALUES ('").append(scanID);
            sqlQuery.append("','").append("Network Scan");
            sqlQuery.append("',").append(TimeUtil.getServerTime());
            sqlQuery.append(",'").append(session.getAdminCredential().admin.getId());
            sqlQuery.append("',").append(DatabaseUtilities.getNextUSN());
            sqlQuery.append(",").append(TimeUtil.getServerTime());
            sqlQuery.append(",").append(0);
            sqlQuery.append(")");
            scanStmt.executeUpdate(sqlQuery.toString());
            
            // Register this scan process as a ScmProcess, so that in case of connection with destination 
            // SESM is cut off it can be terminated prematurely.
            ProcessManager.register(this);


            // Execute network scan tool.
            process = Runtime.getRuntime().exec(NSTPath);

            // Get the parameters for network scan tool.
            StringBuffer param = new StringBuffer();

            if ((beginIp == null && endIp == null && hostname == null)
                    || containsLineBreak(new String[] {beginIp, endIp, hostname, pingTimeout,
                            continueAudit, domain, username, password})) {
                ServerLogger.log(Level.WARNING,
                        "SearchUnagentedHost>> launchNST: Invalid parameter values");
                return false;
            } else {
                if (hostname != null) {
                    // Assign hostname parameter to NST
                    param.append("-n\t" + hostname + "\r\n");
                } else {
                    // Assign beginIp, endIp to NST
                    param.append("-b\t" + beginIp + "\r\n");
                    param.append("-e\t" + endIp + "\r\n");
                }
            }

            param.append("-i\t" + pingTimeout + "\r\n");

            param.append("-c\t" + continueAudit + "\r\n");

            if (domain != null) {
                // Active domain and username
                param.append("-d\t" + domain + "\r\n");
            }

            param.append("-u\t" + username + "\r\n");
            param.append("-p\t" + password + "\r\n");

            String logLevel = Integer.toString(ScmProperties.getLogLevel());
            if (logLevel == null) {
                param.append("-l\t" + Integer.toString(Level.SEVERE.intValue()) + "\r\n");
            } else {
                param.append("-l\t" + logLevel + "\r\n");
            }

            String NSTThreadNumber = ScmProperties.getNSTThreadNumber();
            if (NSTThreadNumber == null) {
                param.append("-t\t10\r\n");
            } else {
                param.append("-t\t" + NSTThreadNumber + "\r\n");
            }

            param.append("-a\t" + sessionParamFile + "\r\n");

            param.append("-s\t0\r\n");
            param.append("\u0003\r\n");

            String paramString = param.toString();

            // Mask password from log
            String maskedParamForLog = paramString.substring(0, paramString.indexOf("-p\t") + 3)
                    + "********\r\n" + paramString.substring(paramString.indexOf("-l\t"));
            ServerLogger.log(Level.INFO,
                    "SearchUnagentedHost>> launchNST/Parameter of NST: [\r\n" + maskedParamForLog
                            + "]");

            // Assign parameter to NST through its outputStream.
            processOutput = process.getOutputStream();
            processOutput.write(paramString.getBytes(CHARSET));
            processOutput.flush();

            conn.setAutoCommit(false);
            PreparedStatement pstmt = conn
                    .prepareStatement("INSERT INTO NETWORK_SCAN_RESULT (ID,IP_ADDR,COMPUTER_NAME,DESCRIPTION,SOFTWARE,CLIENT_ID,STATUS,USN,TIME_STAMP,DELETED) VALUES (?,?,?,?,?,?,?,?,?,?)");

            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), CHARSET));
            String returnLine = null;
            StringBuilder responseLine = null;
            while (isAlive && (returnLine = reader.readLine()) != null) {
                if (returnLine.startsWith(ActionConstants.PARSING_SEPARATOR)) {
                    // This is a log line.
                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> launchNST: NST log line -> [" + returnLine + "]");
                } else if (returnLine.startsWith("\u0002")) {
                    // This is a NST finish line, no further info will be returned from NST
                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> launchNST: NST last finish line (\\u0002) -> ["
                                    + returnLine + "]");
                    break;
                } else {
                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> launchNST: NST result entry line -> ["
                                    + returnLine + "]");

                    resultField = returnLine.split("\\t", -1); // return all
                                                                // fields
                                                                // (including
                                                                // empty
                                                                // strings)

                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> launchNST: returning result count:  "
                                    + resultField.length);

                    if (resultField.length != 6 || resultField[0] == null || resultField[1] == null
                            || resultField[2] == null || resultField[3] == null
                            || resultField[4] == null || resultField[5] == null) {

                        ServerLogger.log(Level.WARNING,
                                "SearchUnagentedHost>> launchNST: Invalid returning result");
                        isAlive = false;
                        // Drain remaining output of NST so that it can exit.
                        while (reader.readLine() != null) {
                        }
                        break;
                    } else {
                        existsInDB = false;
                        // Check if the new detected computer already exist in database
                        int computerStatus = Integer.parseInt(resultField[3]);
                        long ipAddress = Utility.getIpLong(resultField[0]);

                        // for Hamlet Products
                        if (computerStatus == 1) {
                            // only a known Hamlet agent is checked against the database
                            boolean isHamletAgent = false;
                            for (int i = 0; i < HAMLET_AGENT.length; i++) {
                                if (resultField[4].length() > 0
                                        && resultField[4].equalsIgnoreCase(HAMLET_AGENT[i])) {
                                    isHamletAgent = true;
                                    break;
                                }
                            }
                            if (isHamletAgent) {
                                existsInDB = isComputerExistingInDB(ipAddress, conn);
                            }
                        } else if (computerStatus == UNKNOWN_HOST) {
                            existsInDB = isComputerExistingInDB(ipAddress, conn);
                        }

                        if (!existsInDB) {
                            String descString = resultField[0]
                                    + (resultField[1].length() == 0 ? "" : "(" + resultField[1]
                                            + ")");
                            responseLine = new StringBuilder();
                            responseLine.append(NETWORK_SCAN_TYPE).append("\t")
                                    .append(resultField[3]).append("\t").append(descString).append(
                                            "\t").append(resultField[2]).append("\t").append(
                                            resultField[4]).append("\r\n");
                            ServerLogger
                                    .log(
                                            Level.INFO,
                                            "SearchUnagentedHost>> launchNST: The new line sent to console: "
                                                    + responseLine.toString());

                            synchronized (os) {
                                try {
                                    os.write(responseLine.toString().getBytes(CHARSET));
                                    os.flush();
                                } catch (IOException e) {
                                    ServerLogger.log(Level.INFO,
                                            "SearchUnagentedHost>> launchNST: SEPM console cancels searching and the outputstream to SESM console is closed.");
                                    isAlive = false;
                                    isCanceled = true;
                                    throw e;
                                }
                            }

                            // Insert the result in the database
                            pstmt.setString(1, GUIDGenerator.getInstance().getGUIDString());
                            pstmt.setLong(2, Utility.getIpLong(resultField[0]));
                            pstmt.setString(3, resultField[1]);
                            pstmt.setString(4, resultField[2]);
                            pstmt.setString(5, resultField[4]);
                            pstmt.setString(6, resultField[5]);
                            pstmt.setInt(7, Integer.parseInt(resultField[3]));
                            pstmt.setLong(8, DatabaseUtilities.getNextUSN());
                            pstmt.setLong(9, TimeUtil.getServerTime());
                            pstmt.setInt(10, 0);

                            pstmt.addBatch();
                            insertCounter++;

                            if (insertCounter == threshold) {
                                pstmt.executeBatch();
                                pstmt.clearBatch();
                                insertCounter = 0;
                            }
                        }
                    }
                }
            }
            ServerLogger.log(Level.INFO,
                    "SearchUnagentedHost>> launchNST: <<<<<<<<< out of while loop:" + isAlive);
            if (insertCounter > 0) {
                pstmt.executeBatch();
                pstmt.clearBatch();
                Thread.sleep(100);
                insertCounter = 0;
            }

            DatabaseUtilities.commit(conn);

            int errorCode;
            if ((errorCode = process.waitFor()) != 0) {
                ServerLogger.log(Level.WARNING,
                        "SearchUnagentedHost>> launchNST: NST.EXE terminates abnormally. Return code is "
                                + errorCode);

                responseLine = new StringBuilder();
                responseLine.append(ERROR_ENTRY).append("\t").append(NST_ERROR).append("\t")
                        .append(errorCode).append("\r\n");

                if (!isCanceled) {
                    os.write(responseLine.toString().getBytes(CHARSET));
                    os.flush();
                }
            }
        } catch (SQLException e) {
            try {
                os.write("500\t0\t0\r\n".getBytes(CHARSET));
                os.flush();
            } catch (Exception e1) {
                e1.printStackTrace();
                ServerLogger.log(Level.SEVERE,
                        "SearchUnagentedHost>> launchNST: Error-> SQLException: " + e1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerLogger.log(Level.SEVERE, "SearchUnagentedHost>> launchNST: Error-> Exception: "
                    + e);
        } finally {
            // Stop the process.
            stopProcess();
            
            ProcessManager.unregister(this);
        }
        return true;
    }

    /**
     * Stop the network scan tool process.
     */
    public void stopProcess() {
        try {
            // Release database resources.
            if (statement != null) {
                DatabaseUtilities.closeStatement(statement);
                statement = null;
            }

            if (preparedStatement != null) {
                DatabaseUtilities.closeStatement(preparedStatement);
                preparedStatement = null;
            }

            if (conn != null) {
                DatabaseUtilities.setAutoCommit(conn, true);
                DatabaseUtilities.closeConnection(conn);
                conn = null;
            }

            if (processOutput != null) {
                // If the SEPM console canceled the process and stopProcess is called this branch
                // will be executed to send a cancel parameter to NST thus terminate the NST
                // process.

                if (isCanceled) {
                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> stopProcess: Send cancel parameter to NST.");

                    // Send a cancel parameter "-s 1" to NST
                    processOutput.write("-s\t1\r\n".getBytes(CHARSET));
                    processOutput.flush();

                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> stopProcess: NST exits abnormally.");
                    ServerLogger.log(new ServerSystemLogRecord(null,
                            2051, resource
                                    .getString("SearchUnagentedHostHandler.FromNSTFinishedAbnormally"), -1, -1));

                } else {
                    ServerLogger.log(Level.INFO,
                            "SearchUnagentedHost>> stopProcess: NST exits normally.");
                    ServerLogger.log(new ServerSystemLogRecord(null,
                            2050, resource
                                    .getString("SearchUnagentedHostHandler.FromNSTFinishedNormally"), -1, -1));
                }
                // Close processOutput whether the process is successfully terminated or not.
                ServerLogger.log(Level.INFO,
                        "SearchUnagentedHost>> stopProcess: Close NST process' outputstream.");
                IOUtilities.closeOutputStream(processOutput);
                processOutput = null;
            }

            if (reader != null) {
                /* Drain all remaining output of NST before closing the reader. */
                String returnLine = null;
                while ((returnLine = reader.readLine()) != null) {
                }

                ServerLogger.log(Level.INFO, "SearchUnagentedHost>> stopProcess: Close BufferReader.");
                IOUtilities.closeReader(reader);
                reader = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return NETWORK_SCAN_TOOL;
    }

    /**
     * Check whether any of the given parameter values contains a line separator character.
     * 
     * @param values The parameter values passed to NST.
     * @return true if a value contains CR or LF, otherwise false.
     */
    private static boolean containsLineBreak(String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && (values[i].indexOf('\r') >= 0 || values[i].indexOf('\n') >= 0)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Check if the given IP address is in database or not. If this computer exists, we should not
     * send back the result to SESM console.
     * 
     * @param ipAddress The IP address to be checked.
     * @param conn Database connection.
     * @return true if the IP address exists, otherwise false.
     * @throws java.lang.Exception
     */
    private boolean isComputerExistingInDB(long ipAddress, Connection conn) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        boolean existsInDB = false;

        StringBuffer query = (new StringBuffer(
                "SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE (IP_ADDR1 = ")).append(ipAddress)
                .append(" OR IP_ADDR2 = ").append(ipAddress).append(" OR IP_ADDR3 = ").append(
                        ipAddress).append(" OR IP_ADDR4 = ").append(ipAddress).append(
                        ") AND DELETED = ").append("0");

        try {
            stmt = conn.createStatement();
            stmt.setEscapeProcessing(true);
            rs = stmt.executeQuery(query.toString());

            if (rs.next()) {
                // This host exist
                existsInDB = true;
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return existsInDB;
    }
}
