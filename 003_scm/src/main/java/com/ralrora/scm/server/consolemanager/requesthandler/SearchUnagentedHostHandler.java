package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class SearchUnagentedHostHandler extends
    com.ralrora.scm.server.consolemanager.requesthandler.AbstractStreamHandler
    implements com.ralrora.scm.server.util.ScmProcess
{
	// Constants 
	private static com.ralrora.scm.common.i18n.MessageResourcesFile resource = new com.ralrora.scm.common.i18n.MessageResourcesFile(
	  "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
	
    private static final String NETWORK_SCAN_TOOL = "nst.exe";
    private static final String NST_PATH = com.ralrora.scm.server.util.ScmProperties
      .getServerHome() + File.separator + "bin" + File.separator + "nst.exe";
    
    private static final int ACTIVE_DIRECTORY_SCAN_TYPE = 0;
    private static final int LAN_SENSOR_SCAN_TYPE = 1;
    private static final int NETWORK_SCAN_TYPE = 2;
    private static final int ERROR_ENTRY = 500;
    
    private static final int DB_ERROR = 0;
    private static final int SQL_EXCEPTION = 0;
    private static final int NST_ERROR = 1;
    
    private static final int UNKNOWN_HOST = 0;
    private static final String[] SEP_ALIASES = { "Symantec Endpoint Protection",
    											  "Symantec Network Access Control" };
    private static final String CHARSET = "UTF-8";
    
    protected static final String NST_IP_KEYNAME = "IP";
    protected static final String NST_HOSTNAME_KEYNAME = "HostName";
    protected static final String NST_OSNAME_KEYNAME = "OSName";
    protected static final String NST_SCANSTATE_KEYNAME = "ScanState";
    protected static final String NST_SECURITYSOFTWARE_KEYNAME = "SecuritySoftware";
    protected static final String NST_CLIENTID_KEYNAME = "ClientId";
    protected static final String NST_SP_KEYNAME = "SP";
    protected static final String NST_PLATFORM_KEYNAME = "Platform";
    protected static final String NST_MANAGED_KEYNAME = "Managed";
    protected static final String NST_KNOWNHOSTS_OUTCOME = "KNOWN_HOSTS_OUTCOME";
    
    protected static final int NST_UNKNOWN = 0;
    protected static final int NST_LOG_INFO = 1;
    protected static final int NST_HOST_INFO = 2;
    protected static final int NST_EOF = 4;

    private NSTInputParameters parameters;
    
    /** The Domain ID used to search for the database*/
    private String domainID;
    private java.io.OutputStream ops;
    private java.io.BufferedReader bufferedReader;
    private Process process;
	private boolean isCanceled;
	private boolean semaphore = true;
	private boolean isAlive;
	private boolean isRequestFromClientDeploymentWizard;
    private String strSoruceModule;
    
	private java.sql.Connection conn;
	private PreparedStatement pstmt = null;
	private boolean hasError;
   
    public boolean hasError()
    {
    	return this.hasError;
    }
    private boolean isSBProduct() {
		boolean isSBProduct = false;
    	try
		{
			isSBProduct = com.ralrora.scm.server.licensemanager.LicenseManager
			  .getInstance().isSBProduct();
		}
    	catch (Exception e)
		{
			com.ralrora.scm.server.util.ServerLogger.log(e);
    	}
		return isSBProduct;
	}

    protected synchronized void doRequest()
    {
        org.w3c.dom.NodeList nodeList = doc.getElementsByTagName("Response");
        org.w3c.dom.Element root = (org.w3c.dom.Element) nodeList.item(0);
		java.io.OutputStream os = null;
		
        try
        {
        	os = requestData.getResponse().getOutputStream();
        	conn = com.ralrora.scm.server.db.util.DatabaseUtilities
        	  .getDefaultDatabaseConnection();
        	isAlive = true;
        	
        	ServerSystemLogRecord systemRecord = null;
        	if (isSBProduct()) {
        		systemRecord = new ServerSystemLogRecord
          		  (null, 2049, resource.
          		    getString("SearchUnagentedHostHandler.RPIStarted"), -1, -1);	
        	}
			else {
        		systemRecord = new ServerSystemLogRecord
          		  (null, 2049, resource.
           		    getString("SearchUnagentedHostHandler.Started"), -1, -1);
			}
        	ServerLogger.log(systemRecord);
        	
        	if (!launchHeartbeatThread(os))
        	{
                ServerLogger.log(Level.SEVERE,
                  "SearchUnagentedHost>> doRequest: Fail to launch heartbeatThread");
                return;
			}

            if (!(isAlive && parseRpcData()))
            {
                ServerLogger.log(Level.SEVERE,
                  "SearchUnagentedHost>> doRequest: Fail to parse rpcData transferred by console");
                
                if (isSBProduct()) {
                	systemRecord = new ServerSystemLogRecord
               		  (null, 2051, resource.
               		    getString("SearchUnagentedHostHandler.RPIFinishedAbnormallyInParsingRpcData"), -1, -1);
        		}
        		else {
        			systemRecord = new ServerSystemLogRecord
               		  (null, 2051, resource.
               		    getString("SearchUnagentedHostHandler.FinishedAbnormallyInParsingRpcData"), -1, -1);
        		}
            	ServerLogger.log(systemRecord);
                return;
            }

            if (parameters.isSearchByHostnameWithDomain())
            {
                String sqlQuery = 
                  "SELECT 0, COMPUTER_NAME + '.' + COMPUTER_DOMAIN_NAME, '' "
                  + "FROM SEM_CLIENT "
                  + "WHERE GROUP_IS_OU = 1 AND HARDWARE_KEY IS NULL AND DELETED = 0 "
                  + "AND COMPUTER_NAME = ? AND DOMAIN_ID = ?";
                
                pstmt = conn.prepareStatement(sqlQuery);
                pstmt.setString(1, parameters.getHostname());
                pstmt.setString(2, domainID);
                
                if (!(isAlive))
                {
                    ServerLogger.log(Level.SEVERE,
                      "SearchUnagentedHost>> doRequest: Fail to query data from AD tables");
                    if (isSBProduct()) {
                    	systemRecord = new ServerSystemLogRecord
                   		  (null, 2051, resource.
                   		    getString("SearchUnagentedHostHandler.RPIFromADFinishedAbnormally"), -1, -1);
            		}
            		else {
            			systemRecord = new ServerSystemLogRecord
                   		  (null, 2051, resource.
                   		    getString("SearchUnagentedHostHandler.FromADFinishedAbnormally"), -1, -1);
            		}
                	ServerLogger.log(systemRecord);
                    return;
                }
                if (!exp(pstmt, os)) {
                	{
                        ServerLogger.log(Level.SEVERE,
                          "SearchUnagentedHost>> doRequest: Fail to query data from AD tables");
                        if (isSBProduct()) {
                        	systemRecord = new ServerSystemLogRecord
                       		  (null, 2051, resource.
                       		    getString("SearchUnagentedHostHandler.RPIFromADFinishedAbnormally"), -1, -1);
                		}
                		else {
                			systemRecord = new ServerSystemLogRecord
                       		  (null, 2051, resource.
                       		    getString("SearchUnagentedHostHandler.FromADFinishedAbnormally"), -1, -1);
                		}
                    	ServerLogger.log(systemRecord);
                        return;
                    }
                }

                DatabaseUtilities.closeStatement(pstmt);
                pstmt = null;
            }

            if (parameters.isSearchByIpRange())
            {
            	String sqlQuery = new StringBuilder(255)
            		.append("SELECT DISTINCT 1, L.IP_ADDRESS, COM.OPERATION_SYSTEM ")
            			.append("FROM LAN_DEVICE_DETECTED L, SEM_COMPUTER COM ")
            				.append("WHERE L.COMPUTER_ID = COM.COMPUTER_ID ")
            					.append("AND L.DELETED = 0 ")
            					.append("AND COM.DELETED = 0 ")
            					.append("AND COM.DOMAIN_ID = ? ")
            					.append("AND L.MAC_ADDRESS NOT IN ")
            					.append("(SELECT MAC_ADDR1 FROM SEM_COMPUTER WHERE MAC_ADDR1 IS NOT NULL ")
            						.append("UNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER WHERE MAC_ADDR2 IS NOT NULL ")
            						.append("UNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER WHERE MAC_ADDR3 IS NOT NULL ")
            						.append("UNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER WHERE MAC_ADDR4 IS NOT NULL) ")
                            .append("AND NOT EXISTS (SELECT * ")
                            	.append("FROM LAN_DEVICE_EXCLUDED E ")
                              	.append("WHERE L.HASH = E.HASH AND E.DELETED = 0 ")
                            	.append("AND ((E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS) ")
                              		.append("OR (E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS) ")
                              		.append("OR (E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND L.IP_ADDRESS <= E.IP_RANGE_END) ")
                            	.append("	) ")
                          	.append("		) ")
            				.append("AND L.IP_ADDRESS >= ").append(Utility.getIpLong(parameters.getBeginIp())).append(" ")
            				.append("AND L.IP_ADDRESS <= ").append(Utility.getIpLong(parameters.getEndIp())).append(" ")
                            .append("ORDER BY L.IP_ADDRESS").toString();
                
                pstmt = conn.prepareStatement(sqlQuery);
                pstmt.setString(1, domainID);

                if (!(isAlive))
                {
                    ServerLogger.log(Level.SEVERE,
                      "SearchUnagentedHost>> doRequest: Fail to query data from LAN Sensor tables");
                    if (isSBProduct()) {
                    	systemRecord = new ServerSystemLogRecord
                   		  (null, 2051, resource.
                   		    getString("SearchUnagentedHostHandler.RPIFromLanSensorFinishedAbnormally"), -1, -1);
            		}
            		else {
            			systemRecord = new ServerSystemLogRecord
                   		  (null, 2051, resource.
                   		    getString("SearchUnagentedHostHandler.FromLanSensorFinishedAbnormally"), -1, -1);
            		}
                	ServerLogger.log(systemRecord);
                    return;
                }

                if (!exp(pstmt, os))
                {
                    ServerLogger.log(Level.SEVERE,
                      "SearchUnagentedHost>> doRequest: Fail to query data from LAN Sensor tables");
                    if (isSBProduct()) {
                    	systemRecord = new ServerSystemLogRecord
                   		  (null, 2051, resource.
                   		    getString("SearchUnagentedHostHandler.RPIFromLanSensorFinishedAbnormally"), -1, -1);
            		}
            		else {
            			systemRecord = new ServerSystemLogRecord
                   		  (null, 2051, resource.
                   		    getString("SearchUnagentedHostHandler.FromLanSensorFinishedAbnormally"), -1, -1);
            		}
                	ServerLogger.log(systemRecord);
                    return;
                }
                
                DatabaseUtilities.closeStatement(pstmt);
                pstmt = null;
            }

            if (!(isAlive && performNetworkScan(conn, os)))
            {
                ServerLogger.log(Level.SEVERE,
                  "SearchUnagentedHost>> doRequest: NST.EXE exits abnormally");
                if (isSBProduct()) {
                	systemRecord = new ServerSystemLogRecord
               		  (null, 2051, resource.
               		    getString("SearchUnagentedHostHandler.RPIFinishedAbnormallyLaunch"), -1, -1);
        		}
        		else {
        			systemRecord = new ServerSystemLogRecord
               		  (null, 2051, resource.
               		    getString("SearchUnagentedHostHandler.FinishedAbnormallyLaunch"), -1, -1);
        		}
            	ServerLogger.log(systemRecord);
            }
        }
        
        catch (Exception ex)
        {
        	
            ServerLogger.log(Level.INFO,
              "SearchUnagentedHost>> doRequest: Error occured " + ex.getMessage());
            ServerLogger.log(this, (Throwable) ex);
            this.hasError = true;
            root.setAttribute("ResponseCode", String.valueOf(302645280));
        }
        
        finally
        {
        	semaphore = false;
            if (pstmt != null) {
            	DatabaseUtilities.closeStatement(pstmt);
			}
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

    private boolean launchHeartbeatThread(final OutputStream os)
    {
    	long sleepTime = 1000;
		Thread heartbeatThread = new BabyThread()
		{
			public void run()
			{
				while (isAlive)
				{
					boolean broken = false;
					synchronized (this)
					{
						if (!semaphore)
						{
							return;
						}
						synchronized (os)
						{
							try
							{
								os.write("\u0001\r\n".getBytes(CHARSET));
								os.flush();
							}
							catch (IOException ioe)
							{
								ServerLogger
									.log(Level.INFO,
										"SearchUnagentedHost>> heartbeatThread: "
											+ "SEPM console cancels searching and the outputstream "
											+ "to SESM console is now closed.");
								// If here, then the connection of output stream
								// between SESM agent and scanning UI has been broken
								// without being notified so stop the searching
								isAlive = false;
								isCanceled = true;
								broken = true;
							}
						}
					}
					if (broken)
					{
						stopProcess();
						return;
					}
					try
					{
						sleep(sleepTime);
					}
					catch (InterruptedException ex)
					{
						
					}
				}
			} // run()
		};	// new Thread
		heartbeatThread.setPriority(Thread.MAX_PRIORITY);
		heartbeatThread.start();
		
        return true;
    }
    
    private boolean parseRpcData()
    {
        String beginIp = null;
        String endIp = null;
        String hostname = null;
        String pingTimeout = null;
        String continueAudit = null;
        String domain = null;
        String username = null;
        String password = null;
        String platformType = null;
        String knownHosts = null;
        try
        {
            byte[] contentString = (byte[]) (byte[]) this.requestData.get("Content");
            if (contentString == null)
            {
                return false;
            }
            int nIndex = new String(contentString, "UTF-8").indexOf("RpcData");
            if (nIndex < 0)
            {
                return false;
            }
            RpcData data = (RpcData) (Object) AbstractSchema.readXML(contentString);
            for (int i = 0; i < data.getNameValuePairCount(); i++)
            {
                NameValuePair pair = data.getNameValuePair(i);
                String name = pair.getName();
                String value = pair.getOptValue();
                if (name.equalsIgnoreCase("BeginIp"))
                {
                    beginIp = value;
                }
                else if (name.equalsIgnoreCase("EndIp"))
                {
                    endIp = value;
                }
                else if (name.equalsIgnoreCase("Hostname"))
                {
                    hostname = value;
                }
                else if (name.equalsIgnoreCase("PingTimeout"))
                {
                    pingTimeout = value;
                }
                else if (name.equalsIgnoreCase("ContinueAudit"))
                {
                    continueAudit = value;
                }
                else if (name.equalsIgnoreCase("Domain"))
                {
                    domain = value;
                }
                else if (name.equalsIgnoreCase("Workgroup"));
                else if (name.equalsIgnoreCase("DomainID"))
                {
                    domainID = value;
                }
                else if (name.equalsIgnoreCase("Username"))
                {
                    username = value;
                }
                else if (name.equalsIgnoreCase("Password"))
                {
                    password = value;
                }
                else if (name.equalsIgnoreCase("SourceModule"))
                {
                	strSoruceModule = value;
                	ServerLogger.log(Level.INFO,
            		  "SearchUnagentedHostHandler>> SOURCE MODULE : " + strSoruceModule);
                	if ("CIW".equals(strSoruceModule))
                	{
                		isRequestFromClientDeploymentWizard = true;
                	}
                }
                else if (name.equalsIgnoreCase("PlatformType"))
                {
                	platformType = value;
                }
                else if (name.equals("KNOWN_HOSTS"))
                {
                	knownHosts = value;
                }
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            ServerLogger.log(Level.SEVERE,
              "SearchUnagentedHost>> parseRpcData: Fail to cast RpcData");
            return false;
        }
        catch (ValidationException ex)
        {
            ServerLogger.log(Level.SEVERE,
              "SearchUnagentedHost>> parseRpcData: Fail to cast RpcData");
            return false;
        }
        catch (IOException ex)
        {
            ServerLogger.log(Level.SEVERE,
              "SearchUnagentedHost>> parseRpcData: Fail to cast RpcData");
            return false;
        }
        catch (SAXException ex)
        {
            ServerLogger.log(Level.SEVERE,
              "SearchUnagentedHost>> parseRpcData: Fail to cast RpcData");
            return false;
        }
        finally
        {
            // Must always instantiate
            parameters = new NSTInputParameters(beginIp, endIp, hostname,
		              pingTimeout, continueAudit, domain, username, password,
		              platformType, knownHosts);
        }
        return true;
    }

	protected boolean performNetworkScan(Connection conn, OutputStream os)
    {
        boolean isSuccess = true;
        isCanceled = false;
        try
        {
            ProcessManager.register(this);
            String[] cmd = new String[1];
            cmd[0] = NST_PATH;
            process = RunCommandHandler.getInstance().getProcess(cmd);

            if (parameters.checkTargetNull())
            {
                ServerLogger.log(Level.WARNING,
                  "SearchUnagentedHost>> searchForUnagentedHosts: Invalid parameter values");
                return false;
            }
            ServerLogger
              .log(Level.INFO, "SearchUnagentedHost>> searchForUnagentedHosts/"
                + "Parameter of NST: [\r\n"
                + parameters.toLogString()
                + "]");

            ops = process.getOutputStream();
            ops.write(parameters.toParameterString().getBytes(CHARSET));
            ops.flush();

            // retrieve network scan results
            bufferedReader = new java.io.BufferedReader(new java.io.InputStreamReader(
              process.getInputStream(), CHARSET));
            String line = null;
            int parseNstLineResult = NST_UNKNOWN;
            
            while (isAlive && parseNstLineResult != NST_EOF &&
            		(line = bufferedReader.readLine()) != null)
            {
            	HashMap<String, String> nameValueMap = new HashMap<String, String>();
            	parseNstLineResult = parseNstOutputLine(line, nameValueMap);
            	            	
            	if (parseNstLineResult == NST_HOST_INFO) {
            		if (!(Boolean.parseBoolean(nameValueMap.get(NST_MANAGED_KEYNAME)))
            				|| isRequestFromClientDeploymentWizard) {
            			String knownHostsError = nameValueMap.get(NST_KNOWNHOSTS_OUTCOME);
            			
            			String hostName = nameValueMap.get(NST_HOSTNAME_KEYNAME);
            			String ip_hostName = nameValueMap.get(NST_IP_KEYNAME) 
								+ (hostName.length() == 0 ? "" : "(" + hostName + ")");
            			              			
               			String newLine = "2\t"
      						+ nameValueMap.get(NST_SCANSTATE_KEYNAME) + "\t"
      		                + ip_hostName + "\t"
      		                + nameValueMap.get(NST_OSNAME_KEYNAME) + "\t"
      		                + nameValueMap.get(NST_SECURITYSOFTWARE_KEYNAME) + "\t"
							+ nameValueMap.get(NST_SP_KEYNAME) + "\t"
      						+ nameValueMap.get(NST_PLATFORM_KEYNAME) + "\t"
      						+ nameValueMap.get(NST_MANAGED_KEYNAME) + "\r\n";
      						      		
               			ServerLogger.log(Level.INFO,
               				"SearchUnagentedHost>> searchForUnagentedHosts: The new line sent to console: " + newLine);
                        synchronized (os)
                        {
                            try
                            {
                                os.write(newLine.getBytes(CHARSET));
                                os.flush();
                            }
                            catch (IOException ioe)
                            {
                                ServerLogger
                                    .log(Level.INFO,
                                    "SearchUnagentedHost>> searchForUnagentedHosts: SEPM console cancels searching "
                                        + "and the outputstream to SESM console is closed.");
                                // If here, then the connection of output stream
                                // between SESM agent and scanning UI has been broken
                                // without being notified so stop the searching
                                isAlive = false;
                                isCanceled = true;
                                throw ioe;
                            }
                        }
					}
                }
            }
            
            ServerLogger.log(Level.INFO, "SearchUnagentedHost>> searchForUnagentedHosts: " +
					  "<<<<<<<<< out of while loop:" + isAlive);
            
			int returnCode = -1;
			if (isCanceled)
			{
				stopProcess();
			}
			returnCode = process.waitFor();
			
            if (returnCode != 0)
            {
                ServerLogger
                  .log(
                    Level.WARNING,
                    "SearchUnagentedHost>> searchForUnagentedHosts: NST.EXE terminates abnormally. Return code is "
                      + returnCode);
                if (!isCanceled) {
                	os.write((ERROR_ENTRY + "\t" + NST_ERROR + "\t"
                		   + returnCode + "\r\n").getBytes(CHARSET));
                    os.flush();
                }
            }
        } // try
        catch (Exception ex)
        {
            ServerLogger.log(Level.SEVERE,
              "SearchUnagentedHost>> searchForUnagentedHosts: Error-> Exception: "
                + ex);
            ServerLogger.log((Throwable) ex);
            isSuccess = true;
        }
        finally
        {
            if (process != null)
            {
                process.destroy();
            }
            stopProcess();
            ProcessManager.unregister(this);
        }

        return isSuccess;
    }

	// force the NST terminating
    public synchronized void stopProcess()
    {
    	try
    	{
            if (conn != null)
            {
                DatabaseUtilities.setAutoCommit(conn, true);
                DatabaseUtilities.closeConnection(conn);
                conn = null;
			}
            if (ops != null)
            {
            	if (isCanceled)
            	{
            		ServerLogger.log(Level.INFO, "SearchUnagentedHost>> stopProcess: " +
							  "Send cancel parameter to NST.");
            		String cancel = "-s\t1\r\n";
            		ops.write(cancel.getBytes(CHARSET));
            		ops.flush();
            		ServerLogger.log(Level.INFO, "SearchUnagentedHost>> stopProcess: " +
					  "NST exits abnormally.");
		    		ServerSystemLogRecord systemRecord = null;
		    		if (isSBProduct()) {
		    			systemRecord = new ServerSystemLogRecord
		           		  (null, 2051, resource.
		           		    getString("SearchUnagentedHostHandler.RPIFromNSTFinishedAbnormally"), -1, -1);
		    		}
		    		else {
		    			systemRecord = new ServerSystemLogRecord
		           		  (null, 2051, resource.
		           		    getString("SearchUnagentedHostHandler.FromNSTFinishedAbnormally"), -1, -1);
		    		}
		        	ServerLogger.log(systemRecord);
            	}
            	else
            	{
            		ServerLogger.log(Level.INFO, "SearchUnagentedHost>> stopProcess: " +
							  "NST exits normally.");
            		ServerSystemLogRecord systemRecord = null;
            		if (isSBProduct()) {
            			systemRecord = new ServerSystemLogRecord
    	           		  (null, 2050, resource.
    	           		    getString("SearchUnagentedHostHandler.RPIFromNSTFinishedNormally"), -1, -1);
            		}
            		else {
            			systemRecord = new ServerSystemLogRecord
    	           		  (null, 2050, resource.
    	           		    getString("SearchUnagentedHostHandler.FromNSTFinishedNormally"), -1, -1);
            		}
		        	ServerLogger.log(systemRecord);
            	}
            	ServerLogger.log(Level.INFO, "SearchUnagentedHost>> stopProcess: " +
					  "Close NST process' outputstream.");
            	IOUtilities.closeOutputStream(ops);
                ops = null;
			}
            if (bufferedReader != null)
            {
                String line = null;
                while ((line = bufferedReader.readLine()) != null)
                {
                    ServerLogger.log(Level.FINEST, line);
                }
                ServerLogger.log(Level.INFO, "SearchUnagentedHost>> stopProcess: " +
				  "Close BufferReader.");
                IOUtilities.closeReader(bufferedReader);
                bufferedReader = null;
            }
    	}
    	catch (Exception e)
		{
			ServerLogger.log(e);
    	}
    }
    
    public String getName() {
		return NETWORK_SCAN_TOOL;
	}
    
    /**
     * Check if the given computer pointed by By IP is known which means exist
     * in the DB, and managed.
     * 
     * @param computerIP
     *            the computerIP to test
     * @return true when the given computer is in DB, false otherwise
     */
    private boolean isComputerExistingInDB(long computerIP, java.sql.Connection con) throws Exception
    {
        boolean isManaged = false;

        String sqlQuery = new StringBuffer(221).append(
          "SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE (IP_ADDR1 = ").append(
          computerIP).append(" OR IP_ADDR2 = ").append(computerIP).append(
          " OR IP_ADDR3 = ").append(computerIP).append(" OR IP_ADDR4 = ").append(
          computerIP).append(") AND DELETED = 0").toString();
        java.sql.Statement statement = null;
        java.sql.ResultSet resultSet = null;
        try
        {
            statement = con.createStatement();
            statement.setEscapeProcessing(true);

            resultSet = statement.executeQuery(sqlQuery);
            if (resultSet.next())
            {
                isManaged = true;
            }
        }
        finally
        {
        	DatabaseUtilities.closeResultSet(resultSet);
        	DatabaseUtilities.closeStatement(statement);
        }
        return isManaged;
    }

    private boolean exp(PreparedStatement pstmt, OutputStream os)
    {
        if (pstmt == null) {
        	return false;
		}
        ResultSet rs = null;
        try
        {
            pstmt.setEscapeProcessing(true);
            rs = pstmt.executeQuery();
            while (isAlive && rs.next())
            {
                int type = rs.getInt(1);
                String ip_name = "";
                if (type == ACTIVE_DIRECTORY_SCAN_TYPE)
                {
                    ip_name = rs.getString(2);
                }
                else if (type == LAN_SENSOR_SCAN_TYPE)
                {
                	ip_name = Utility.getIPString(rs.getLong(2));
                }
                String osName = rs.getString(3);
                if (osName == null)
                {
                    osName = "";
                }

                String line = new StringBuilder().append(type).append("\t")
                .append(UNKNOWN_HOST).append("\t")
                .append(ip_name).append("\t")
                .append(osName).append("\t\r\n").toString();
                synchronized (os)
                {
					try
					{
						os.write(line.getBytes(CHARSET));
						os.flush();
					}
					catch (IOException ioe)
					{
	                    ServerLogger
		                    .log(Level.INFO,
		                    "SearchUnagentedHost>> exp: outputstream to SESM console is closed.");
		                // If here, then the connection of output stream
		                // between SESM agent and scanning UI has been broken
		                // without being notified so stop the searching
		                isAlive = false;
		        		return true;
					}
				}
            } // while (isAlive && rs.next())
            return true;
        }
        catch (SQLException se)
        {
            ServerLogger.log(se);
            try
            {
                String newLine = new StringBuilder().append(ERROR_ENTRY).append("\t")
                .append(SQL_EXCEPTION).append("\t").append(DB_ERROR).append("\r\n").toString();
                os.write(newLine.getBytes(CHARSET));
                os.flush();
        		return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ServerLogger.log(Level.SEVERE,
                  "SearchUnagentedHost>> exp: Error-> SQLException: " + e);
                return true;
            }
        }
        catch (Exception e)
        {
            ServerLogger.log(Level.SEVERE,
              "SearchUnagentedHost>> exp: Error-> Exception: " + e);
            ServerLogger.log(e);
            return true;
        }
        finally
        {
        	DatabaseUtilities.closeResultSet(rs);
        }
    }
	protected int parseNstOutputLine(String line, HashMap<String, String> nameValueMap)
	{
		int parseResult = NST_UNKNOWN;
		boolean isManaged = false;
		
		if (line.startsWith("\u0001")) {
			ServerLogger.log(Level.WARNING,
              "SearchUnagentedHost>> parseNstOutputLine: NST log line -> ["
                + line + "]");
			parseResult = NST_LOG_INFO;
		} else if (line.startsWith("\u0002")) {
			ServerLogger.log(Level.WARNING,
              "SearchUnagentedHost>> parseNstOutputLine: NST last finish line (\\u0002) -> ["
                + line + "]");
			parseResult = NST_EOF;
		} else {
            ServerLogger.log(Level.WARNING,
              "SearchUnagentedHost>> parseNstOutputLine: NST result entry line -> ["
                + line + "]");
			String[] result = line.split("\\t", -1);
            ServerLogger.log(Level.WARNING,
              "SearchUnagentedHost>> parseNstOutputLine: returning result count:  "
                + result.length);
                
            if (result.length < 8
				|| result[0] == null
            	|| result[1] == null
            	|| result[2] == null
            	|| result[3] == null
            	|| result[4] == null
            	|| result[5] == null
            	|| result[6] == null
            	|| result[7] == null) {
                ServerLogger.log(Level.WARNING,
                  "SearchUnagentedHost>> parseNstOutputLine: Invalid returning result");
				return parseResult;
            }
			parseResult = NST_HOST_INFO;
            
            long ip = 0;
            try {
				ip = Utility.getIpLong(result[0]);
			} catch (NumberFormatException ex) {
	            ServerLogger.log(Level.WARNING,
	              "SearchUnagentedHost>> parseNstOutputLine: Unable to convert IP to long");
			}

            String hostName = result[1];
            int status = Integer.parseInt(result[3]);
            String securitySoftware = result[4];
            nameValueMap.put(NST_IP_KEYNAME, 				result[0]);
            nameValueMap.put(NST_HOSTNAME_KEYNAME, 			result[1]);
            nameValueMap.put(NST_OSNAME_KEYNAME, 			result[2]);
            nameValueMap.put(NST_SCANSTATE_KEYNAME, 		result[3]);
            nameValueMap.put(NST_SECURITYSOFTWARE_KEYNAME, 	result[4]);
            nameValueMap.put(NST_CLIENTID_KEYNAME, 			result[5]);
            nameValueMap.put(NST_SP_KEYNAME, 				result[6]);
            nameValueMap.put(NST_PLATFORM_KEYNAME, 			result[7]);

            nameValueMap.put(NST_MANAGED_KEYNAME, "false");

            if (parseKnownHostsResults(status, nameValueMap)) {
            	ServerLogger.log(Level.WARNING,
                  "SearchUnagentedHost>> parseNstOutputLine: Found known_hosts error in the log line: "
                  	+ nameValueMap.get(NST_KNOWNHOSTS_OUTCOME));
            	}

            try {
            	if (status == 7) {
            		for (int i = 0; i < SEP_ALIASES.length; i++)
            		{ 
            			if (securitySoftware.length() > 0 && securitySoftware.startsWith(SEP_ALIASES[i])) {
            				if (isComputerExistingInDB(ip, conn)) {
            					isManaged = true;
            					ServerLogger.log(Level.INFO, 
                    				"SearchUnagentedHost>> Managed agent found on " + hostName);
            				}
            				break;
                        }
                    }
            	} else if ( status <= 6 ) {
            		if (isComputerExistingInDB(ip, conn)) {
            			isManaged = true;
            			ServerLogger.log(Level.INFO, 
    	    			"SearchUnagentedHost>> Login failed. Machine exists in DB");
            		}
            	}
			} catch (Exception ex) {
        		ServerLogger.log(Level.SEVERE,
              		"SearchUnagentedHost>> parseNstOutputLine: Error-> Exception: " + ex);
        		ServerLogger.log(ex);
			}
                   	
			ServerLogger.log(Level.INFO, "SearchUnagentedHost>> MACHINE : " + hostName + " STATUS : " + status + " MANAGED : " + isManaged);
			if (isManaged) {
				nameValueMap.put(NST_MANAGED_KEYNAME, "true");
			}
            
		}
		return parseResult;
	}

	private boolean parseKnownHostsResults(int status, HashMap<String, String> nameValueMap) {
		boolean foundKnownHostError = false;
		
       	switch (status) {
    		case 10: 
    			foundKnownHostError = true; 
    			nameValueMap.put(NST_KNOWNHOSTS_OUTCOME, "NST_ERROR_KNOWN_HOST_BAD_FILE_ERROR");
    			break;
    		case 11: 
    			foundKnownHostError = true; 
    			nameValueMap.put(NST_KNOWNHOSTS_OUTCOME, "LIBSSH2_KNOWNHOST_CHECK_MISMATCH");
    			break;
    		case 12: 
    			foundKnownHostError = true; 
    			nameValueMap.put(NST_KNOWNHOSTS_OUTCOME, "LIBSSH2_KNOWNHOST_CHECK_NOTFOUND");
    			break;
    		case 13: 
    			foundKnownHostError = true; 
    			nameValueMap.put(NST_KNOWNHOSTS_OUTCOME, "LIBSSH2_KNOWNHOST_CHECK_FAILURE");
    			break;
    		default:
    			break;
    	}
    	
		return foundKnownHostError;
	}
}
