/*
 * Shared base for command-line maintenance tools that work on the server's database and
 * configuration. The no-arg constructor keeps local-site servers allowed and then tries to send
 * usage pings. It reads the stored telemetry opt-in, decrypts a bootstrap settings file through a
 * native library, builds one ping URL per listed server and requests each over HTTPS. initDb sets
 * up the data source, ending the process on failure, and, when local-site servers are not allowed,
 * lists the site's online servers and shows a warning dialog. Static helpers set up a rotating
 * file log, copy messages to a report writer, and run small client queries.
 */
package com.ralrora.scm.tools;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.statping.StatPingSettings;
import com.ralrora.scm.server.statping.beans.Server;
import com.ralrora.scm.server.util.ProxyServerConfigManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.tools.ludbfix.Main;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Base class of tools which defines common and utility functions/constants/variables.
 *
 */
public abstract class SepmTool {
	/**
	 * Milliseconds; sendUrl applies both timeouts only when the connection is an
	 * HttpsURLConnection.
	 */
	private static final int HTTPS_READ_TIMEOUT = 15 * 1000; //15 seconds
	private static final int HTTPS_CONNECT_TIMEOUT = 30 * 1000; //30 seconds
    /**
     * One logger shared by every tool and by the static helpers; it gets its file output only once
     * initLogger adds a handler.
     */
    protected static final Logger logger = Logger.getLogger(Main.class.toString());
    /**
     * Passed to DatabaseUtilities.initDataSource by both initDb and isTelemetryEnabled; its
     * dbServerVendor entry is later read by initDb and isEmbedded.
     */
    private Properties dbProp = new Properties();
    /**
     * When true, checkForOnlineServers logs and returns without querying; the no-arg constructor
     * keeps it true.
     */
    private boolean allowLocalSiteSepmsRunning = true;
    
    /**
     * The no-arg constructor also runs the statping path, which sets up the data source through
     * isTelemetryEnabled; the database is therefore initialized before the subclass constructor
     * body runs. Any failure there is logged and swallowed so the tool still runs.
     */
    protected SepmTool() {
    	this(true);
    	try {
    		sendUsageStatping();
    	} catch (Throwable ex) {
    		logger.log(Level.SEVERE, "Exception/error occurred when the tool sends statpings. Ignore it and continue to run the tool. Exception: " + ex.getMessage());
    	}
    }
    
    /**
     * Only stores the flag: no ping is sent and the database is not touched. Passing false makes
     * initDb check for running servers of the local site.
     */
    protected SepmTool(boolean allowLocalSiteSepmsRunning) {
    	this.allowLocalSiteSepmsRunning = allowLocalSiteSepmsRunning;
    }
    
    /**
     * System.exit does not return normally, so no statement after a call to this runs.
     */
    public static void exitTool(int exitStatus) {
        System.exit(exitStatus);
    }
    
    /**
     * Delegates with a file count of one, so the log rolls over within a single file.
     */
    protected static void initLogger(String serverHome, String logFilename) throws Exception {
        initLogger(serverHome, logFilename, 1);
    }
    
    /**
     * A missing catalina.home is only reported on standard output; the log path is built from the
     * serverHome argument instead. FileHandler rotates over logFileCount files of up to
     * getLogSize() bytes each. Because the pattern has no %g, a count above one adds a generation
     * suffix: count 3 and "tool.log" give tool.log.0 to tool.log.2.
     */
    protected static void initLogger(String serverHome, String logFilename, int logFileCount) throws Exception {
        String catalinaHome = System.getProperty("catalina.home");
        if ((catalinaHome == null) || catalinaHome.isEmpty()) {
            System.out.println("Error, missing server-home. Pass server-home as -Dcatalina.home=<SEPM-Server-Home>");
        }
        
        ServerLogger.setLogLevel(Level.INFO.getName());
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs"+ File.separator + logFilename;
        FileHandler fileHandler = new FileHandler(pattern, logSize, logFileCount);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        // Handlers accumulate on the shared logger; each call adds one more.
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }
    
    /**
     * needLog decides only whether the message reaches the logger. A null reporter skips the
     * report, and each message goes out with a CRLF ending and an immediate flush. A write failure
     * is printed to standard error and not rethrown.
     */
    protected static void reportAndLog(OutputStreamWriter reporter, String message, boolean needLog) {
        if(needLog) {
            logger.log(Level.INFO, message);
        }
        
        if(reporter != null) {
            try {
                reporter.write(message + "\r\n");
                reporter.flush();
            } catch(IOException ex) {
                System.err.print("Error occurred in writing to report.");
            }
        }
    }
    
    protected void initDb(String serverHome) {
        // If the first attempt fails and the database is embedded, the service is started once and
        // initialization is retried. Two failures in a row end the process with status 1. A
        // non-embedded failure ends it at once.
        if(!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if ((dbServerVendor != null) && (dbServerVendor.equalsIgnoreCase("Embedded")) ) {
                try {
                    // The retry below relies on this service start having made the embedded
                    // database reachable.
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch(Exception ex) {
                    logger.log(Level.SEVERE, "ERROR: Init DataSource Error. Cannot start the embedded service. Exception: " + ex.getMessage() + ". Exiting from the tool.");
                    exitTool(1);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    logger.log(Level.SEVERE, "ERROR: can't initialize database. Exiting from the tool.");
                    exitTool(1);
                }
            } else {
                logger.log(Level.SEVERE, "ERROR: can't initialize database. Exiting from the tool.");
                exitTool(1);
            }
        }
        // Runs only after a data source exists, because the check opens a default connection.
        checkForOnlineServers();
    }
    
    /**
     * return a map of objId => objName Map
     * @param objType the object type to look up
     * @param domainId if not specified, it is not included in the sql query
     * @return a map of objId => objName
     * @throws Exception if the query fails
     */
    protected Map<String, String> getIdsForObjectType(String objType, String domainId) throws Exception {
        Map<String, String> idNameMap = new HashMap<>();        
        // The DELETED filter keeps rows whose value is greater than zero.
        String sql = "SELECT ID, NAME FROM BASIC_METADATA WITH (NOLOCK) WHERE TYPE = ? AND DELETED > 0 ";
        if(!StringUtilities.isEmpty(domainId)) {
            // The second placeholder exists only for a non-empty domainId, so binding parameter 2
            // below must use the same test.
            sql += "AND DOMAIN_ID = ?";
        }
        ResultSet rs = null;
        try(Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
                PreparedStatement stmt = conn.prepareStatement(sql);) {
            stmt.setString(1, objType);
            if(!StringUtilities.isEmpty(domainId)) {
                stmt.setString(2, domainId);
            }
            rs = stmt.executeQuery();
            while(rs.next()) {
                // If two rows share an ID, the later row's name replaces the earlier one.
                idNameMap.put(rs.getString(1), rs.getString(2));
            }
        } catch(Exception ex) {
            logger.log(Level.SEVERE, "EROOR: Error occurred in getIdsForObjectType() for objType: " + objType, ex);
            // The failure is logged and rethrown. The result set is closed in finally, and the
            // connection and statement by try-with-resources.
            throw ex;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }
        
        return idNameMap;
    }
    
    /**
     * True only when dbServerVendor equals "Embedded" ignoring case; before initDataSource has
     * filled dbProp it returns false.
     */
    protected boolean isEmbedded() {
        String dbServerVendor = dbProp.getProperty("dbServerVendor");
        if ( (dbServerVendor != null) && (dbServerVendor.equalsIgnoreCase("Embedded")) ) {
           return true;
        }
        return false;
    }
    
    /**
     * A null client is ignored. Otherwise the device, computer, application-map and agent rows of
     * the client are deleted on the caller's connection. The client's identifying fields are then
     * cleared, its hash recomputed, and the client row written back. The old hash and computer id
     * are read before they are cleared, so the deletes target the original records.
     */
    protected void emptyClient(Connection conn, SemClient client) throws Throwable {
		if (client != null) {
            AgentManager.deleteLanDeviceTableRecords(conn, client.getOptHash(), true);
            String computerId = client.getOptComputerId();            
            AgentTableHandler.deleteComputerById(conn, computerId);
            AgentManager.deleteComputerApplicationMap(conn, computerId);
            // delete from AGENT
            AgentTableHandler.deleteAgentByComputerId(conn, computerId);
            // clear ComputerId, hardware key and extra feature
            client.setOptComputerId(null);
            client.setOptHardwareKey(null);
            client.setOptExtraFeature(0);
            // Recomputed after clearing, so the stored hash matches the emptied record.
            client.setOptHash(AgentManager.generateHash(client, false));
            
            AgentTableHandler.update(conn, client);
        }
	}

    private void checkForOnlineServers() {
    	logger.log(Level.INFO, "Checking online servers...");
    	if (allowLocalSiteSepmsRunning) {
    		logger.log(Level.INFO, "Local site sepms runs allowed. Skipping checkForOnlineServers.");
    	} else {
    		ArrayList<String> onlineServerList = new ArrayList<>();
    		boolean hasException = false;
    		try (Connection conn = DatabaseUtilities.getDefaultDatabaseConnection()) {
    			logger.log(Level.INFO, "Creating ConfigManager...");
    			final ConfigManager manager = ConfigManager.getConfigManager();
    			logger.log(Level.INFO, "Getting local Site ID....");
    			final String siteId = manager.getSemLocalSettings().getSiteId();
    			logger.log(Level.INFO, "Checking online servers for SiteId = " + siteId);

    			// Only servers of the local site id from the config manager are listed.
    			ArrayList<SemServer> onlineSemServerList = ServerUtil.getOnlineSemServers(siteId, conn);
    			for (SemServer server : onlineSemServerList) {
    				onlineServerList.add(server.getName());
    			}
    		} catch (Exception ex) {
    			hasException = true;
    			logger.log(Level.SEVERE, "ERROR: Error while getting the Online server list.", ex);
    		}

    		// Any failure while listing ends the process with status -1, instead of going on with
    		// an unknown server state.
    		if (hasException) {
    			exitTool(-1);
    		}

    		logger.log(Level.INFO, "Online servers: " + onlineServerList.toString());
    		// An empty list skips the dialog; names are shown in the order the query returned
    		// them.
    		if (onlineServerList.size() > 0) {
    			logger.log(Level.INFO, "Servers are online. Showing a warning dialog to the user.");
    			OnlineServerListDialog dlg = new OnlineServerListDialog(onlineServerList);
    			dlg.setVisible(true);
    		}
    		logger.log(Level.INFO, "Checking online servers done!");
    	}
    }

	private void sendUsageStatping() {		
		if( isTelemetryEnabled() ) {
			logger.log(Level.INFO, "Telemetry enabled.");
			final StatPingSettings sps = getStatPingSettings();
			if( null == sps ) {
				logger.log(Level.INFO, "Statpings are not sent because statping settings are not loaded successfully.");
			} else {
				logger.log(Level.INFO, "Statping settings are loaded successfully.");
				// Each server gets its own URL; sendUrl catches its own errors, so one failed ping
				// does not stop the rest.
				for (Server s : sps.getOrderedServers()) {
					sendUrl(getStatpingRequest(s.getName()));
				}
			}
		} else {
			logger.log(Level.INFO, "Telemetry disabled or something went wrong when the SEPM checked the setting. Go without statpings.");
		}
	}

	/**
	 * Each step logs and returns null on failure: missing bootstrap file, unresolvable path,
	 * failed conversion, or settings that do not load. The caller then sends no pings.
	 */
	private static StatPingSettings getStatPingSettings() {
		final String bootStrapFile = System.getProperty("catalina.home") + File.separator + "etc" + File.separator + "StatReporterBootStrap.dat";
		final File settingsDat = new File(bootStrapFile);
		if (!settingsDat.exists()) {
			logger.log(Level.SEVERE, "StatPingManager bootstrap settings file not found.");
			return null;
		}
		
		File tempFile = null;
		try {
			tempFile = convertWithStatPingJ(settingsDat.getCanonicalPath());
		} catch(IOException ex) {
			logger.log(Level.SEVERE, "Unable to get canonical path of bootstrap file.");
			return null;
		}
		
		if (null == tempFile) {
			logger.log(Level.SEVERE, "StatPingManager temp settings file not found.");
			return null;
		}

		final StatPingSettings sps = StatPingSettings.newInstance(tempFile, 0L);
		if (null == sps) {
			logger.log(Level.SEVERE, "StatPingManager setting temp file failed to load.");
			return null;
		}
		return sps;
	}
	
	/**
	 * Interface for JNA
	 *
	 */
	public interface StatPingJ extends Library {

		/**
		 * Loaded when the interface is first initialized, from the catalina home bin directory. A
		 * load error is a Throwable that the no-arg constructor catches.
		 */
		StatPingJ INSTANCE = Native.loadLibrary(Utility.getCatalinaHomeBinDir() + File.separator + "StatPingJ", StatPingJ.class);
		
		int ERROR_SUCCESS = 0;
		
		/**
		 * Returns ERROR_SUCCESS when it has written the output file; convertWithStatPingJ passes 1
		 * as the first argument.
		 */
		int exportCcDatFile(int decryptFlag, String inputFilePath, String outputFilePath);
	}
	
	private static File convertWithStatPingJ(String filePath) {
		// A fixed name in the temp directory, so each run overwrites the same converted file.
		final String convertedFilePath = Utility.getTempDir() + File.separator + "statreporter.tmp";
		
		// The old file is removed first, so a leftover file from an earlier run cannot pass the
		// existence check below.
		if (!Utility.deleteFile(convertedFilePath)) {
			logger.log(Level.SEVERE, "Unable to delete old file: " + convertedFilePath);
			return null;
		}
		
		// A non-zero code is logged and treated as failure even if an output file was written.
		int retValue = StatPingJ.INSTANCE.exportCcDatFile(1, filePath, convertedFilePath);
		if(retValue != StatPingJ.ERROR_SUCCESS) {
			logger.log(Level.SEVERE, "StatPingJ conversion failed with error code: " + retValue);
			return null;
		}
		
		File retFile = new File(convertedFilePath);
		if(!retFile.exists()) {
			logger.log(Level.SEVERE, "Converted file does not exist: " + convertedFilePath);
			return null;
		}
		
		return retFile;
	}
	
	private String getStatpingRequest(String serverName) {	
		// Class.toString() yields "class a.b.Tool", so the last dot-separated token is the simple
		// name of the concrete subclass. For example, "class com.ralrora.scm.tools.X" gives "X".
		final String[] toolNameArray = this.getClass().toString().split("\\.");
		final String toolName = toolNameArray[toolNameArray.length - 1];
		final StringBuilder sb = new StringBuilder();
		// The URL starts with the server name, followed by query parameters. The os value has
		// ".0.0.0.0" appended, so "10.0" becomes "10.0.0.0.0.0". MID carries a hash of the server
		// id rather than the id itself. B is the current time in epoch milliseconds.
		sb.append(serverName)
		  .append("?language=")
		  .append(LocaleManipulationUtility.getWindowsLanguageIdentifierID(Locale.getDefault()))
		  .append("&product=")
		  .append(LicenseUtils.getProductType())
		  .append("&version=")
		  .append(ScmProperties.getServerVersion())
		  .append("&os=")
		  .append(System.getProperty("os.version"))
		  .append(".0.0.0.0")
		  .append("&MID=")
		  .append(Utility.calculateHash(Utility.toByteArray(ScmProperties.getServerId())))
		  .append("&module=")
		  .append(PingType.SEPM_TOOL_USAGE.getTypeId())
		  .append("&error=")
		  .append(PingType.SEPM_TOOL_USAGE.getSubModuleIds().get(0))
		  .append("&A=").append(toolName)
		  .append("&B=").append(Calendar.getInstance().getTime().getTime());
		
		return sb.toString();
	}
	
	/**
	 * Result order: the explicit opt-in value if set, else the default opt-in. It is false when
	 * the data source fails, the metadata or settings are absent, or any exception occurs.
	 */
	private boolean isTelemetryEnabled() {
		boolean ret = false;

		try {
			// Init the DataSource; without one telemetry stays off and the tool goes on (initDb would
			// end the tool).
			if (!DatabaseUtilities.initDataSource(System.getProperty("catalina.home"), dbProp)) {
				return false;
			}
			final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
			final SemConfigRoot configRoot = manager.getSemConfigRootObject();
			TelemetryMetadata metadata = null;
			if ((metadata = configRoot.getOptTelemetryMetadata()) != null) {
				final TelemetryDataConfigSettings configSettings = metadata.getOptTelemetryDataConfigSettings();
				if (configSettings != null) {
					// A stored opt-in choice overrides the default even when that choice is false.
					if( configSettings.getOptInValue() != null ) {
						ret = configSettings.getOptInValue();
					} else {
						ret = configSettings.getDefOptInValue();
					}
				}
			}
		} catch (Exception ex) {
			logger.log(Level.INFO, "Exception from determining if user enabled telemetry data. Will move on without sending statpings.", ex);
		}

		return ret;
	}

	/**
	 * Only an HTTPS connection is actually requested; for any other connection type the outcome is
	 * only logged. getResponseCode performs the request, and only status 200 counts as sent.
	 * Errors are logged and not rethrown, and the HTTPS connection is disconnected in finally.
	 */
	private static void sendUrl(final String strHttpsUrl) {
		logger.log(Level.INFO, "Sending a statping..");
		logger.log(Level.INFO, "Url is: " + strHttpsUrl);
        URLConnection conn = null;
        try {
        	conn = ProxyServerConfigManager.getConnectionWithProxy(strHttpsUrl);
        	if (conn instanceof HttpsURLConnection) {
        		conn.setReadTimeout(HTTPS_READ_TIMEOUT);
        		conn.setConnectTimeout(HTTPS_CONNECT_TIMEOUT);
        		final int response = ((HttpsURLConnection)conn).getResponseCode();
        		if (200 == response) {
        			logger.log(Level.INFO, "Ping was sent successfully.");
        		} else {
        			logger.log(Level.SEVERE, "Ping was not sent successfully.");
        		}
        	} else {
        		logger.log(Level.SEVERE, "Unable to determine if ping was successful: " + strHttpsUrl);
        	}
          } catch (IOException ex) {
            logger.log(Level.SEVERE, "ERROR: When Statping is sent. IOException: " + ex.getMessage());
            return;
          } catch (Exception ex) {
            logger.log(Level.SEVERE, "ERROR: When Statping is sent. Exception: " + ex.getMessage());
            return;
          } finally {
        	if (conn != null && conn instanceof HttpsURLConnection) {
        		((HttpsURLConnection) conn).disconnect();
        	}
          }
	}
	
	/**
	 * COUNT(*) yields one row, so the loop keeps that single value; the count stays 0 only if no
	 * row comes back. The query timeout comes from ScmProperties, and the caller owns and closes
	 * the connection.
	 */
	protected static int getClientCountByMode(Connection conn, int clientMode) throws SQLException {
		String sql = "SELECT COUNT(*) FROM  SEM_CLIENT WHERE POLICY_MODE="+clientMode+" AND DELETED=0";
		ResultSet rs = null;
		int count = 0;
		try (Statement s = conn.createStatement();) {
			s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			s.setEscapeProcessing(true);
			rs = s.executeQuery(sql);
			while (rs.next()) {
				count = rs.getInt(1);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
		}
		return count;
	}
	
	/**
	 * Returns CLIENT_ID values of non-deleted clients in the given mode; the SQL has no ORDER BY,
	 * so the list order is whatever the database returns.
	 */
	protected static List<String> getCliensIdByMode(Connection conn, int clientMode) throws SQLException {
		List<String> list = new ArrayList<>();
		String sql = "SELECT CLIENT_ID FROM  SEM_CLIENT WHERE POLICY_MODE="+clientMode+" AND DELETED=0";
		ResultSet rs = null;
		try (Statement s = conn.createStatement();) {
			s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			s.setEscapeProcessing(true);
			rs = s.executeQuery(sql);
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
		}
		return list;
	}
}
