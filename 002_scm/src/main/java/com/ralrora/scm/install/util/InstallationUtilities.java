/*
 * Static installer helpers: they pick free TCP ports by probing the local machine and skipping
 * reserved numbers, and they build JDBC URLs and driver class names for SQL Server (Microsoft or
 * jTDS driver) or the embedded SQL Anywhere server. They also close or commit JDBC objects without
 * throwing, rebuild the port table from imported recovery data, load one stored schema object by
 * id, and copy stored global settings onto an in-memory config. The class keeps no state beyond
 * its constants, so the methods can be called in any order. getConnectionURL and getDriverClass
 * must be given the same vendor and driver choice for the URL and driver to match.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SpcGlobalConfig;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinition;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PortCheckUtil;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

import org.xml.sax.SAXException;

/**
 * Holds no instance state; the vendor constants below are the values that getConnectionURL,
 * getDriverClass and getPortList branch on.
 */
public class InstallationUtilities {

	/**
	 * Matched exactly by getConnectionURL and getDriverClass but case-insensitively by
	 * getPortList, where it also serves as the port-table key.
	 */
	public static final String SQL_SERVER_TYPE = "MSSQLServer";

	public static final String ORACLE_SERVER_TYPE = "Oracle";
	
	/**
	 * Also used as the port-table key for the embedded database port in getPortList.
	 */
	public static final String EMBEDDED_SERVER_TYPE = "Embedded";

	/**
	 * Compared as text in getConnectionURL, so any other string, even "02638", counts as a changed
	 * port.
	 */
	public static final String EMBEDDED_DB_PORT = "2638";


	public static final String PRODUCT_VENDOR = "dbProductVendor";

	public static final String DB_PRODUCT_NAME = "productName";

	public static final String DB_PRODUCT_VERSION = "dbProductVersion";
	
	public static final String DB_USERNAME="user";
	
	public static final String DB_PASSWORD="password";
	
	public static final String DB_NAME="dbName";
	
	public static final String DBA_USERNAME= "dbaName";
	
	public static final String DB_DATA_ROOT = "dbDataRoot";

	public static final String DB_JDBC_URL="jdbcURL";

	public static final String DB_SERVER_PORT="dbServerPort";

	public static final int LAUNCH_CONSOLE = 0;

	public static final int LAUNCH_CLIENT_REMOTE = 1;
	
	/**
	 * Copies the process's standard output to System.out in 1024-byte chunks and blocks until read
	 * returns 0 or -1 at end of stream.
	 */
	public static byte[] skipOutput(Process p)throws IOException {
		InputStream pis = null;
		try {
			pis = p.getInputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = pis.read(buf)) > 0) {
				System.out.write(buf, 0, len);
			}
			return buf;
		} finally {
			if (pis != null) {
				try {
					pis.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * First pass finds the largest preferred width and the largest preferred height separately,
	 * and the second pass applies that size to every component. For example, 80x20 and 60x30 both
	 * become 80x30. An empty array changes nothing, and minimum sizes are left alone.
	 */
	public static void fitJComponent(JComponent[] components) {
		int width =0;
		int height =0;
		Dimension d;
		
		for(int i=0;i<components.length;i++){
			d = components[i].getPreferredSize();
			width = (int)Math.max(d.getWidth(),width);
			height = (int)Math.max(d.getHeight(), height);
		}
		for(int i=0;i<components.length;i++){
			components[i].setPreferredSize(new Dimension(width, height));
			components[i].setMaximumSize(new Dimension(width, height));
		}
	}

	/**
	 * Starts from the first locally free port at or above portToCheck, then moves past any port in
	 * the reserved list, probing again after each move. Example: 8080 is busy, so the start is
	 * 8081; the list {8081, 8082} bumps it to 8082, then to 8083; a full pass with no match
	 * returns 8083.
	 */
	public static int resovlePortConflict(int portToCheck, Collection<Integer> portInuseList) {
	    boolean hasConflict = false;
	    int freePort = getNextFreePort(portToCheck);
	    
	    if(portInuseList == null || portInuseList.isEmpty()) {
	    	return freePort;
	    }
	   
	    do {
	        hasConflict = false;
	
	        for (Integer iPort : portInuseList) {
	            // The null check comes first, so the Integer is unboxed and compared by value
	            // without a NullPointerException.
	            if (iPort != null && iPort == freePort) {
	                hasConflict = true;
	                freePort++;
	                // The scan restarts from the head of the list after each bump, because the
	                // list is unordered and the new port may match an entry already passed.
	                break;
	            }
	        }
	
	        // The port is probed again after a bump, since the next number may be busy locally
	        // even though it is not in the list.
	        freePort = getNextFreePort(freePort);
	    } while(hasConflict);
	
	    return freePort;
	}

	/**
	 * Counts up by one until PortCheckUtil.isPortInUse reports false; a port that is already free
	 * is returned unchanged.
	 */
	public static int getNextFreePort(final int port) {
	    int freePort = port;
	
	    while (PortCheckUtil.isPortInUse(freePort)) {
	        freePort++;
	    }
	
	    return freePort;
	}
	
	/**
	 * Doubles each single quote for use inside an SQL string literal, so O'Brien becomes O''Brien;
	 * null input gives null.
	 */
	public static String inputReplace(String inputString){
		if(inputString == null){
			return null;
		}
		return inputString.replaceAll("'", "''");
	}
	
	/**
	 * A null connection is ignored, and a failure is only printed, so the caller cannot tell
	 * whether the commit took place.
	 */
	public static void commit(Connection connection) {
		if(connection == null) {
			return;
		}
		
		try {
			connection.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void rollback(Connection connection) {
		if(connection == null) {
			return;
		}
		
		try {
			connection.rollback();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false for a null connection or when the driver rejects the change, and true
	 * otherwise.
	 */
	public static boolean setAutoCommit(Connection connection, boolean autoCommit) {
		if(connection == null) {
			return false;
		}
		
		try {
			connection.setAutoCommit(autoCommit);
		} catch (Exception e) {
			return false;
		}
		return true;
	} 
	
	/**
	 * This close helper and the two after it ignore null and only print failures, so they can be
	 * called one after another in a finally block.
	 */
	public static void closeResultSet(ResultSet resultSet) {
		if(resultSet == null) {
			return;
		}
		
		try {
			resultSet.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void closeStatement(Statement statement) {
		if(statement == null) {
			return;
		}
		
		try {
			statement.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void closeConnection(Connection connection) {
		if(connection == null) {
			return;
		}
		
		try {
			connection.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When there is no recovery data or it was not imported, the given table is returned as is.
	 * Otherwise a new table is built from the recovered ports only, and oldList is ignored. Each
	 * optional entry is added only when its getter is non-null, except the shutdown and HTTPS
	 * ports, which default to 8765 and 443.
	 */
	public static Hashtable<String, Integer> getPortList(RecoveryData rData, Hashtable<String, Integer> oldList) {
		
		if(rData == null || !rData.isImported()) {
			return oldList;
		}
		
		Hashtable<String, Integer> portList = new Hashtable<String, Integer>();
		
		if (rData.getServerPort() != null) {
			portList.put("scm.server.port", Integer.valueOf(rData.getServerPort()));
		}
		
		if (rData.getServerControlPort() != null) {
			portList.put("scm.shutdown.port", Integer.valueOf(rData.getServerControlPort()));
		} else {
			portList.put("scm.shutdown.port", 8765);
		}
		
		if(rData.getRemotePort() != null) {
			portList.put("scm.http.port", Integer.valueOf(rData.getRemotePort()));
		}
		
		if (rData.getWebserverPort() != null) {
			portList.put("scm.webserver.http.port", Integer.valueOf(rData.getWebserverPort()));
		}
		
		if(rData.getWebserverPortHttps() == null) {
			portList.put("scm.webserver.https.port", 443);
		} else {
			portList.put("scm.webserver.https.port", Integer.valueOf(rData.getWebserverPortHttps()));
		}
		
		if(rData.getRmmWebServicesPort() != null) {
			portList.put("scm.rmmwebservices.port", Integer.valueOf(rData.getRmmWebServicesPort()));
		}
		
		if(rData.getConsoleReportingHTTPSPort() != null) {
			portList.put("scm.console.reporting.https.port", Integer.valueOf(rData.getConsoleReportingHTTPSPort()));
		}
		
		if(rData.getDbPort() != null) {
			// A null or Embedded type stores the port under the Embedded key, and MSSQLServer
			// stores it under its own key. Any other type, such as Oracle, adds no database port.
			if(rData.getDatabaseType() != null && !rData.getDatabaseType().equalsIgnoreCase(EMBEDDED_SERVER_TYPE) ) {
				if(rData.getDatabaseType().equalsIgnoreCase(SQL_SERVER_TYPE)) {
					portList.put(SQL_SERVER_TYPE, Integer.valueOf(rData.getDbPort()));
				}
			} else {
				portList.put(EMBEDDED_SERVER_TYPE, Integer.valueOf(rData.getDbPort()));
			}
		}
		return portList;
	}
	
	/**
	 * Sets the telemetry default data collection interval to 7 days when
	 * telemetry data config settings are present.
	 * @return the telemetry metadata of the config root, or null if it has none.
	 */
	public static TelemetryMetadata getUpdatedTelemetryMetadata(SemConfigRoot configRoot)
		throws Exception {
		
		TelemetryMetadata teleMetadata = null;
		try {
			// The settings are changed in place on the object the config root holds, so the root
			// sees the new interval as well.
			teleMetadata = configRoot.getOptTelemetryMetadata();
			if (teleMetadata==null) {
				return teleMetadata;
			}
			TelemetryDataConfigSettings configSettings = teleMetadata.getOptTelemetryDataConfigSettings();
			if (configSettings != null) {
				configSettings.setDefaultDataCollectionInterval(7);
				return teleMetadata;
			}
			return configRoot.getOptTelemetryMetadata();
		} catch(Exception e) {
			e.printStackTrace();
			// The failure is printed and then rethrown unchanged to the caller.
			throw e;
		}		
	}
	
	public static long getNextUSNForInstallation(final Connection conn) throws SQLException {
		return DatabaseUtilities.getNextUsnBySystemProperty(conn);
	}
	
	/**
	 * Load top level object by object id.
	 * 
	 * @param conn
	 *            the conn
	 * @param objId
	 *            the obj id
	 */
	public static AbstractSchema loadTopLevelObjectFromDatabaseById(Connection conn, String objId){
		// Returns null for a null connection or id, when no row matches, or when any SQL, I/O,
		// parsing or runtime error occurs; errors are only printed.
		AbstractSchema obj = null;
		if( conn == null || objId == null ){
			return obj;
		}
		// Only rows with DELETED greater than zero are searched, and the id is converted to
		// CHAR(32) before it is compared.
		String sql = "SELECT CONTENT FROM BASIC_METADATA WHERE ID= CONVERT(CHAR(32),?) AND DELETED > 0";
		InputStream is = null;
		try (PreparedStatement pstmt = conn.prepareStatement(sql)){
			pstmt.setString( 1, objId );
			try(ResultSet rs = pstmt.executeQuery()){
				// Only the first row is read, so duplicate ids still yield a single object.
				if (rs.next()) {
					is = rs.getBinaryStream(1);
					obj = AbstractSchema.readXML( is );
				}
			}
		} catch (SQLException | IOException |ValidationException |SAXException ex) {
			ex.printStackTrace();
		} catch( RuntimeException rex ){
			rex.printStackTrace();
		}finally{
			// The stream is closed here because it sits outside the try-with-resources; this runs
			// after the result set and statement have already closed.
			IOUtilities.closeInputStream( is );
		}
		return obj;
	}
	
	public static String getLocalHostName() {
		// Falls back to "localhost" when the local host cannot be resolved.
		String hostName = "localhost";
		
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostName;
	}
	
	public static String getLocalHostIP() {
		// Falls back to the loopback address when the local host cannot be resolved.
		String hostAddress = "127.0.0.1";
		
		try {
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch(UnknownHostException e) {
			e.printStackTrace();
		}
		return hostAddress;
	}
	
    /**
     * get Connection URL string.
     * 
     * @param dbServerVendor
     *            DB Product vendor
     * @param dbServerName
     *            DB server name
     * @param dbServerPort
     *            DB listener port
     * @param dbDomain
     *            domain name of DB server
     * @param databseName
     *            name of the database
     * @param isMSJDBC
     *            if true, build MS JDBC-style URL, otherwise jTDS-style
     * @param withDBName
     *            if true, the database name is added to the URL
     * @return the JDBC URL, empty for an unknown vendor
     */
    public static String getConnectionURL(String dbServerVendor, String dbServerName, String dbServerPort,
            String dbDomain, String databseName, boolean isMSJDBC, boolean withDBName) {
        String jdbcURL = "";
        if (dbServerVendor.equals(InstallationUtilities.SQL_SERVER_TYPE)) {
            if (isMSJDBC) {
                // A single backslash separates the host from a named instance; without one, the
                // whole name is used as the host.
                int pos = dbServerName.indexOf("\\");
                if (pos >= 0) {
                    jdbcURL = "jdbc:sqlserver://" + dbServerName.substring(0, pos) + ":" + dbServerPort;
                    jdbcURL = jdbcURL + ";instanceName=" + dbServerName.substring(pos + 1);
                } else
                    jdbcURL = "jdbc:sqlserver://" + dbServerName + ":" + dbServerPort;
                // append more parameters
                jdbcURL = jdbcURL + ";selectMethod=cursor";
                // A non-empty domain only turns on integrated security; the domain text itself is
                // not put into this URL.
                jdbcURL = jdbcURL + ";integratedSecurity=" + (dbDomain.length() != 0 ? "true" : "false");
                if (withDBName) {
                    jdbcURL = jdbcURL + ";databaseName=" + databseName;
                }
            } else {
                int pos = dbServerName.indexOf("\\");
                if (pos >= 0) {
                    jdbcURL = "jdbc:jtds:sqlserver://" + dbServerName.substring(0, pos) + ":" + dbServerPort;
                    if (withDBName) {
                        jdbcURL = jdbcURL + "/" + databseName;
                    }
                    jdbcURL = jdbcURL + ";instance=" + dbServerName.substring(pos + 1);
                } else {
                    jdbcURL = "jdbc:jtds:sqlserver://" + dbServerName + ":" + dbServerPort;
                    if (withDBName) {
                        jdbcURL = jdbcURL + "/" + databseName;
                    }
                }
                // append more parameters
                if (dbDomain.length() != 0) {
                    jdbcURL = jdbcURL + ";domain=" + dbDomain;
                }
                jdbcURL = jdbcURL + ";socketkeepalive=true";
                // socket timeout of 1800 seconds
                jdbcURL = jdbcURL + ";socketTimeout=1800";
            }
        } else if (dbServerVendor.equals(InstallationUtilities.EMBEDDED_SERVER_TYPE)) {
            // The base string has no TO=60, so the check below always inserts it ahead of
            // host=127.0.0.1.
            jdbcURL = "jdbc:sqlanywhere:CommLinks=Shmem,tcpip(dobroadcast=none;host=127.0.0.1;port="
                    + dbServerPort + ";verify=no);ServerName=localhost";
            // Use a connection timeout of 60 seconds.
            if (jdbcURL.toLowerCase().indexOf(";TO=60".toLowerCase()) < 0) { // Not there, add in
                jdbcURL = jdbcURL.replace(";host=127.0.0.1;port=", ";TO=60;host=127.0.0.1;port=");
            }

            // Update Embedded DB JDBC URL according to the currently using port (default is 2638)
            if (!dbServerPort.equals(InstallationUtilities.EMBEDDED_DB_PORT)) {
                System.out
                        .println("getConnectionURL>> The default Embedded DB port is changed, append the new port to JDBC URL string.");
                jdbcURL = jdbcURL.replace("host=127.0.0.1", "host=127.0.0.1" + ":" + dbServerPort);
            }
            System.out.println("getConnectionURL>> JDBC URL String is : " + jdbcURL);
        }

        // Any vendor other than the two handled above, such as Oracle, gets an empty string.
        return jdbcURL;
    }

	/**
	 * Mirrors getConnectionURL: the same vendor and isMSJDBC flag select the matching driver, and
	 * an unknown vendor gives an empty string.
	 */
	public static String getDriverClass(final String dbServerVendor, final boolean isMSJDBC) {
		String jdbcDriverClass = "";
		
		if(dbServerVendor.equals(InstallationUtilities.SQL_SERVER_TYPE)) {
			if(isMSJDBC) {
				jdbcDriverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			} else {
				jdbcDriverClass = "net.sourceforge.jtds.jdbc.Driver";
			}
		} else if(dbServerVendor.equals(InstallationUtilities.EMBEDDED_SERVER_TYPE)) {
			jdbcDriverClass = "sybase.jdbc4.sqlanywhere.IDriver";
		}
		return jdbcDriverClass;
	}
	
	/**
	 * Copies each stored value onto the in-memory config only where the stored value is non-null.
	 * When the stored object has web-service or result-cache settings, the in-memory config must
	 * have them too, and its feed list must be non-null whenever it is read as a fallback. A null
	 * stored object leaves everything unchanged.
	 */
	public static void updateCustomSettings(SpcGlobalConfig inDBSpcGlobalConfigObj, SpcGlobalConfig inMemorySpcGlobalConfig){
		if (inDBSpcGlobalConfigObj == null) {
			return;
		}
		// This fresh list is filled below and then replaces the in-memory list as a whole.
		StatelessFeedDefinitionList listStatelessFeed = new StatelessFeedDefinitionList();
		if (inDBSpcGlobalConfigObj.getWebServiceConfiguration() != null) {
			if (inDBSpcGlobalConfigObj.getWebServiceConfiguration().getNetworkDiscovery() != null) {
				inMemorySpcGlobalConfig.getWebServiceConfiguration().setNetworkDiscovery(
						inDBSpcGlobalConfigObj.getWebServiceConfiguration().getNetworkDiscovery());
			}
			if (inDBSpcGlobalConfigObj.getWebServiceConfiguration().getOptSessionBasedLogin() != null) {
				inMemorySpcGlobalConfig.getWebServiceConfiguration().setOptSessionBasedLogin(
						inDBSpcGlobalConfigObj.getWebServiceConfiguration().getOptSessionBasedLogin());
			}
		}
		
		if (inDBSpcGlobalConfigObj.getResultCacheConfig() != null) {
			if (inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxRecordperSet() != null) {
				inMemorySpcGlobalConfig.getResultCacheConfig().setMaxRecordperSet(
						inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxRecordperSet());
			}
			if (inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxResultSets() != null) {
				inMemorySpcGlobalConfig.getResultCacheConfig().setMaxResultSets(
						inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxResultSets());
			}
			if (inDBSpcGlobalConfigObj.getResultCacheConfig().getTimeout() != null) {
				inMemorySpcGlobalConfig.getResultCacheConfig().setTimeout(
						inDBSpcGlobalConfigObj.getResultCacheConfig().getTimeout());
			}
		}
		if (inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList() != null) {
			if( inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxPageSize() != null ){
				listStatelessFeed.setOptMaxPageSize(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxPageSize());
			} else {
				listStatelessFeed.setOptMaxPageSize(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList().getOptMaxPageSize());
			}
			if( inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute() != null ){
				listStatelessFeed.setOptMaxRecordsPerMinute(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute());
			} else {
				listStatelessFeed.setOptMaxRecordsPerMinute(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute());
			}
		} else{
			listStatelessFeed.setOptMaxPageSize(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList().getOptMaxPageSize());
			listStatelessFeed.setOptMaxRecordsPerMinute(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute());
		}
		
		// Definitions come from one source only: all stored ones if there is at least one,
		// otherwise all in-memory ones; the two are never merged.
		if( inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList() != null && inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getStatelessFeedDefinitionCount()>0){
			StatelessFeedDefinitionList feedsList = inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList(); 
			Vector<StatelessFeedDefinition> feedsVector = feedsList.getStatelessFeedDefinition();
			for (StatelessFeedDefinition definition : feedsVector) {
				listStatelessFeed.addStatelessFeedDefinition(definition);
			}
		}else{
			StatelessFeedDefinitionList feedsList = inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList();
			Vector<StatelessFeedDefinition> feedsVector = feedsList.getStatelessFeedDefinition();
			for (StatelessFeedDefinition definition :feedsVector ) {
				listStatelessFeed.addStatelessFeedDefinition(definition);
			}
		}
		inMemorySpcGlobalConfig.setOptStatelessFeedDefinitionList(listStatelessFeed);	
	}
}
