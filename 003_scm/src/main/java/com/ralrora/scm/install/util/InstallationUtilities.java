/*
 * Static helpers used while installing the server: they pick free network ports, build JDBC driver
 * names and URLs for the server and embedded database types, and wrap JDBC commit, rollback and
 * close calls so that failures are printed instead of thrown. They also read ports from recovery
 * data and adjust configuration objects. The largest path starts at getUpdatedSpcGlobalConfig. It
 * parses one XML file into cache, web service and feed settings, builds filter lists through
 * getFeedFilterList and stateless feeds through getStatelessFeedsList, and attaches the raw XML of
 * a second file. It then calls updateCustomSettings so that values kept in the database override
 * the file defaults. All fields are constants, so calls share no state.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AllowedHavingFilters;
import com.ralrora.scm.common.configobject.schema.AllowedSortingFilters;
import com.ralrora.scm.common.configobject.schema.AllowedWhereFilters;
import com.ralrora.scm.common.configobject.schema.FeedDefinition;
import com.ralrora.scm.common.configobject.schema.FeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.FeedFilterDefinition;
import com.ralrora.scm.common.configobject.schema.ResultCacheConfig;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SpcGlobalConfig;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinition;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.configobject.schema.WebServiceConfiguration;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.PortCheckUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * InstallationUtilities is a utility class for installation code.
 * 
 */
public class InstallationUtilities {

    /**
     * getConnectionURL and getDriverClass match the server and embedded names with case-sensitive
     * equals, so callers must pass exactly these spellings; any other value, including the Oracle
     * name, yields an empty string from both methods.
     */
    public static final String SQL_SERVER_TYPE = "MSSQLServer";
    public static final String ORACLE_SERVER_TYPE = "Oracle";
    public static final String EMBEDDED_SERVER_TYPE = "Embedded";

    public static final String PRODUCT_VENDOR = "dbProductVendor";
    public static final String DB_PRODUCT_NAME = "productName";
    public static final String DB_PRODUCT_VERSION = "dbProductVersion";
    public static final String DB_USERNAME = "user";
    public static final String DB_PASSWORD = "password";
    public static final String DB_NAME = "dbName";
    public static final String DBA_USERNAME = "dbaName";
    public static final String DB_DATA_ROOT = "dbDataRoot";
    public static final String DB_JDBC_URL = "jdbcURL";
    public static final String DB_SERVER_PORT = "dbServerPort";

    public static final int LAUNCH_CONSOLE = 0;
    public static final int LAUNCH_CLIENT_REMOTE = 1;

    /**
     * Default listening port of the embedded database. getConnectionURL compares it as text, so
     * only a different string triggers the host rewrite, and "02638" counts as different.
     */
    public static final String EMBEDDED_DB_PORT = "2638";

    /**
     * Copy the output of a process to standard output until it ends.
     * 
     * @param p
     *            - the process whose output is read.
     * @return the read buffer.
     * @throws IOException
     *             if an I/O error occurred.
     */
    public static byte[] skipOutput(Process p) throws IOException {
        InputStream pis = null;
        try {
            // Only the process's standard output is drained. Each read blocks until data arrives
            // or the stream closes, so the method returns only after the process stops writing to
            // it.
            pis = p.getInputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            // A read result of -1 marks end of stream and ends the loop; each chunk is echoed to
            // System.out as it arrives and is not collected.
            while ((len = pis.read(buf)) > 0) {
                System.out.write(buf, 0, len);
            }
            // The returned array is the 1024-byte read buffer itself, so it holds the bytes of the
            // latest reads, not the whole output.
            return buf;
        } finally {
            // Closing in finally runs even when a read or write throws; an error while closing is
            // ignored so it cannot replace the original exception.
            if (pis != null) {
                try {
                    pis.close();
                } catch (IOException e) {
                    // do nothing.
                }
            }
        }
    }

    /**
     * Give all JComponents in the list the same size, which is the largest
     * preferred width and height among them.
     * 
     * @param components
     *            - list of JComponents to fit.
     */
    public static void fitJComponent(JComponent[] components) {
        // Two passes are needed: the first finds the largest preferred width and height, and the
        // second applies them to every component. For example, 80x20 and 100x25 both become
        // 100x25. An empty array changes nothing.
        int width = 0, height = 0;
        for (int i = 0; i < components.length; i++) {
            Dimension d = components[i].getPreferredSize();
            width = (int) Math.max(d.getWidth(), width);
            height = (int) Math.max(d.getHeight(), height);
        }
        for (int i = 0; i < components.length; i++) {
            // Setting the maximum size as well as the preferred size keeps layouts that honour
            // maximum size, such as box layouts, from stretching one component past the others.
            components[i].setPreferredSize(new Dimension(width, height));
            components[i].setMaximumSize(new Dimension(width, height));
        }
    }

    /**
     * Resolve the port confliction by finding next available port.
     * 
     * @param portToCheck
     *            - the port being checked.
     * @param portInuseList
     *            - the port already in use and no port can collide with it.
     * @return a new port.
     */
    public static int resovlePortConflict(int portToCheck, Collection<Integer> portInuseList) {
        // The start port is first moved past any port the local check reports busy, so the result
        // is free on this machine as well as absent from the given list.
        int freePort = getNextFreePort(portToCheck);
        boolean hasConflict = false;

        // With no reserved ports, the locally free port is already the answer.
        if ((portInuseList == null) || portInuseList.isEmpty()) {
            return freePort;
        }

        // Each pass scans the reserved list. On a hit it steps one past the clash and scans again,
        // because the new value may clash with another entry. Example with no busy local ports,
        // start 8080 and list {8080, 8081}: pass one hits 8080 and moves to 8081, pass two hits
        // 8081 and moves to 8082, and pass three finds no hit and returns 8082.
        do {
            hasConflict = false;
            for (Integer iPort : portInuseList) {
                // Null entries are skipped rather than unboxed, which would throw.
                if (iPort == null) {
                    continue;
                }
                if (iPort.intValue() == freePort) {
                    hasConflict = true;
                    freePort++;
                    break;
                }
            }
            // Rechecking the machine after every pass keeps both conditions true together, since a
            // port chosen to avoid the list may itself be in use locally.
            freePort = getNextFreePort(freePort);
        } while (hasConflict);

        return freePort;
    }

    /**
     * Get next free port.
     * 
     * @param port
     *            - the port to start searching.
     * @return a free port.
     */
    public static int getNextFreePort(int port) {
        int freePort = port;
        // Linear scan upward, one port at a time, until PortCheckUtil reports a port not in use; a
        // port that is already free is returned unchanged.
        while (PortCheckUtil.isPortInUse(freePort)) {
            freePort++;
        }

        return freePort;
    }

    /**
     * Doubles every single quote so the text can sit inside a SQL string literal, e.g. it's
     * becomes it''s; null passes through as null.
     */
    public static String inputReplace(String inputString) {
        if (inputString == null) {
            return null;
        }
        return inputString.replaceAll("'", "''");
    }

    /**
     * Commit the data into database.
     * 
     * @param connection
     *            - the DB connection.
     */
    public static void commit(Connection connection) {
        // A null connection is a no-op. A failed commit is only printed, so the caller cannot tell
        // whether the data was stored.
        if (connection == null) {
            return;
        }
        try {
            connection.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rollback the procedure of data manipulation.
     * 
     * @param connection
     *            - the DB connection.
     */
    public static void rollback(Connection connection) {
        // As with commit, a null connection is ignored and a rollback error is printed and
        // swallowed, leaving the transaction state unknown to the caller.
        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the auto commit flag of DB connection.
     * 
     * @param connection
     *            - the DB connection being set.
     * @param autoCommit
     *            - the auto commit flag.
     * @return a boolean value describing if this action is succeed.
     */
    public static boolean setAutoCommit(Connection connection, boolean autoCommit) {
        // Unlike commit and rollback, this reports the outcome: false for a null connection or
        // when the driver throws, true otherwise.
        if (connection == null) {
            return false;
        }
        try {
            connection.setAutoCommit(autoCommit);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Close resultSet.
     * 
     * @param resultSet
     *            - the result set being closed.
     */
    public static void closeResultSet(ResultSet resultSet) {
        // Null is accepted so a finally block can pass a result set that was never opened; close
        // errors are printed, never thrown.
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close statement.
     * 
     * @param statement
     *            - the statement being closed.
     */
    public static void closeStatement(Statement statement) {
        // Under JDBC, closing a statement also closes its current result set, so closeResultSet
        // should run first when both are closed.
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close DB Connection.
     * 
     * @param connection
     *            - the connection being closed.
     */
    public static void closeConnection(Connection connection) {
        // Close errors are printed and swallowed, so a failed close leaves the caller no signal.
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get port list from recover data.
     * 
     * @param rData
     *            - the recovery data.
     * @param oldList
     *            - the list returned when the recovery data is not imported.
     * @return the port list.
     */
    public static Hashtable<String, Integer> getPortList(RecoveryData rData, Hashtable<String, Integer> oldList) {
        // is import.
        if ((rData != null) && (rData.isImported())) {
            // A new table is built, so oldList is neither read nor changed when recovery data was
            // imported; only ports present in the recovery data get keys, apart from the shutdown
            // port below.
            Hashtable<String, Integer> portList = new Hashtable<String, Integer>();

            if (rData.getServerPort() != null) {
                portList.put("scm.server.port", Integer.valueOf(rData.getServerPort()));
            }
            if (rData.getServerControlPort() != null) {
                portList.put("scm.shutdown.port", Integer.valueOf(rData.getServerControlPort()));
            } else {
                // The shutdown port is the only key always present in an imported table; it falls
                // back to 8765 when the recovery data has none.
                portList.put("scm.shutdown.port", 8765);
            }
            if (rData.getRemotePort() != null) {
                portList.put("scm.http.port", Integer.valueOf(rData.getRemotePort()));
            }

            if (rData.getWebserverPort() != null) {
                portList.put("scm.webserver.http.port", Integer.valueOf(rData.getWebserverPort()));
            }
            if (rData.getWebServicesPort() != null) {
                portList.put("scm.webservices.port", Integer.valueOf(rData.getWebServicesPort()));
            }
            if (rData.getRmmWebServicesPort() != null) {
                portList.put("scm.rmmwebservices.port", Integer.valueOf(rData.getRmmWebServicesPort()));
            }
            if (rData.getConsoleReportingHTTPSPort() != null) {
                portList.put("scm.console.reporting.https.port", Integer.valueOf(rData
                        .getConsoleReportingHTTPSPort()));
            }

            // The database port is keyed by database type. A null type, or one equal to Embedded
            // ignoring case, goes under "Embedded", and MSSQLServer goes under "MSSQLServer". Any
            // other type, such as Oracle, gets no entry.
            if (rData.getDbPort() != null) {
                if ((rData.getDatabaseType() != null) && (!rData.getDatabaseType().equalsIgnoreCase("Embedded"))) {
                    if (rData.getDatabaseType().equalsIgnoreCase("MSSQLServer")) {
                        portList.put("MSSQLServer", Integer.valueOf(rData.getDbPort()));
                    }
                } else {
                    portList.put("Embedded", Integer.valueOf(rData.getDbPort()));
                }
            }
            return portList;
        }

        // Without recovery data, or when it was not imported, the caller's table is returned as
        // is, even if it is null.
        return oldList;
    }

    /**
     * this will return the TelemetryMetadata
     * 
     * @param configRoot
     *            - the configuration root holding the telemetry metadata.
     * @return TelemetryMetadata
     * @throws Exception
     */
    public static TelemetryMetadata getUpdatedTelemetryMetadata(SemConfigRoot configRoot) throws Exception {
        TelemetryMetadata teleMetadata = null;

        try {
            teleMetadata = configRoot.getOptTelemetryMetadata();

            // A root without telemetry metadata yields null.
            if (teleMetadata == null) {
                return teleMetadata;
            }

            TelemetryDataConfigSettings configSettings = teleMetadata.getOptTelemetryDataConfigSettings();
            if (configSettings != null) {
                // Forces the default collection interval to 7 whatever value was stored; without
                // settings, the metadata is returned as read from the root.
                configSettings.setDefaultDataCollectionInterval(7);
            } else
                return configRoot.getOptTelemetryMetadata();

        }

        catch (Exception e) {
            // Any failure, including a null configRoot, is printed and then rethrown unchanged.
            e.printStackTrace();
            throw e;
        }

        return teleMetadata;
    }

    /**
     * this will return SpcGlobalConfig Object
     * 
     * @param sFilePath
     *            - path of the XML file with the global configuration.
     * @param sFilePath2
     *            - path of the XML file with the SPC objects.
     * @param inDBSpcGlobalConfigObj
     *            - the configuration stored in the database, may be null.
     * @return SpcGlobalConfig
     * @throws Exception
     */
    public static SpcGlobalConfig getUpdatedSpcGlobalConfig(String sFilePath, String sFilePath2,
            SpcGlobalConfig inDBSpcGlobalConfigObj) throws Exception {

        try {
            SpcGlobalConfig spcGlobalConfig;
            // Three streams are opened: one on the main file and two on the second file. One of
            // the second-file streams only probes for emptiness, so the byte it consumes is not
            // lost from the stream that gets parsed.
            InputStream is = new FileInputStream(new File(sFilePath));
            FileInputStream fis = new FileInputStream(sFilePath2);
            InputStream spcObj = new FileInputStream(new File(sFilePath2));
            String spcObject = null;
            Document spcObjDoc = null;
            // The main file is parsed first; a missing file or malformed XML throws here and is
            // rethrown by the catch below.
            Document doc = XMLHelper.parse(is);

            // An empty second file leaves the SPC objects null instead of failing in the parser.
            // Otherwise the parsed document is turned back into an XML string and stored as is.
            if (fis.read() == -1) {
                spcObject = null;
            } else {
                spcObjDoc = XMLHelper.parse(spcObj);
                spcObject = XMLHelper.getXmlDataFromDocument(spcObjDoc);
            }

            fis.close();
            spcObj.close();

            is.close();

            spcGlobalConfig = new SpcGlobalConfig();
            // Exactly one ResultCacheConfig element must exist anywhere in the document; zero or
            // two both throw.
            int iCacheConfigCount = doc.getElementsByTagName("ResultCacheConfig").getLength();

            if (iCacheConfigCount != 1) {
                throw new Exception("Invalid Cache Config information specified!!");
            }

            ResultCacheConfig resultCacheConfig = new ResultCacheConfig();
            Node nodeCacheConfig = (doc.getElementsByTagName("ResultCacheConfig")).item(0);

            // MaxRecordperSet, MaxResultSets and Timeout are required. A missing attribute makes
            // getNamedItem return null and the call throws, and non-numeric text throws
            // NumberFormatException.
            resultCacheConfig.setMaxRecordperSet(Integer.parseInt(nodeCacheConfig.getAttributes().getNamedItem(
                    "MaxRecordperSet").getNodeValue()));
            resultCacheConfig.setMaxResultSets(Integer.parseInt(nodeCacheConfig.getAttributes().getNamedItem(
                    "MaxResultSets").getNodeValue()));

            resultCacheConfig.setTimeout(Long.parseLong(nodeCacheConfig.getAttributes().getNamedItem("Timeout")
                    .getNodeValue()));

            spcGlobalConfig.setResultCacheConfig(resultCacheConfig);

            int iWebServiceConfigCount = doc.getElementsByTagName("WebServiceConfiguration").getLength();

            // The same single-element rule applies to WebServiceConfiguration.
            if (iWebServiceConfigCount != 1) {
                throw new Exception("Invalid Webservice Configuration information specified!!");
            }

            WebServiceConfiguration webServiceConfiguration = new WebServiceConfiguration();
            Node nodeWebServiceConfig = (doc.getElementsByTagName("WebServiceConfiguration")).item(0);

            // NetworkDiscovery must be an integer. SessionBasedLogin is read with
            // Boolean.parseBoolean, so any text other than true (ignoring case) gives false, but
            // the attribute itself must exist.
            webServiceConfiguration.setNetworkDiscovery(Integer.parseInt(nodeWebServiceConfig.getAttributes()
                    .getNamedItem("NetworkDiscovery").getNodeValue()));

            webServiceConfiguration.setOptSessionBasedLogin(Boolean.parseBoolean(nodeWebServiceConfig.getAttributes()
                    .getNamedItem("SessionBasedLogin").getNodeValue()));
            spcGlobalConfig.setWebServiceConfiguration(webServiceConfiguration);

            {
                Node curFeedDefNode = null;
                Node curFilterNode = null;

                FeedDefinitionList listFeedDefinitions = new FeedDefinitionList();
                AllowedWhereFilters whereFilters = null;
                AllowedHavingFilters havingFilters = null;
                AllowedSortingFilters sortFilters = null;
                List<FeedFilterDefinition> listFilterDef = null;

                // Every FeedDefinition element in the document is visited by exact tag name, so
                // StatelessFeedDefinition elements are not picked up here.
                for (int iCntr = 0; iCntr < doc.getElementsByTagName("FeedDefinition").getLength(); iCntr++) {
                    // The three filter holders are reset for each feed so that one feed's filters
                    // never carry over to the next.
                    whereFilters = null;
                    havingFilters = null;
                    sortFilters = null;
                    curFeedDefNode = doc.getElementsByTagName("FeedDefinition").item(iCntr);

                    FeedDefinition feedDef = new FeedDefinition();
                    // FeedID and BaseSQL are required and throw when missing; SecuritySQL,
                    // DeltaFilterColumn and DataSource are set only when present.
                    feedDef.setFeedID(curFeedDefNode.getAttributes().getNamedItem("FeedID").getNodeValue());
                    feedDef.setBaseSQL(curFeedDefNode.getAttributes().getNamedItem("BaseSQL").getNodeValue());

                    if (curFeedDefNode.getAttributes().getNamedItem("SecuritySQL") != null) {
                        feedDef.setOptSecuritySQL(curFeedDefNode.getAttributes().getNamedItem("SecuritySQL")
                                .getNodeValue());
                    }

                    if (curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn") != null) {
                        feedDef.setOptDeltaFilterColumn(curFeedDefNode.getAttributes()
                                .getNamedItem("DeltaFilterColumn").getNodeValue());
                    }

                    if (curFeedDefNode.getAttributes().getNamedItem("DataSource") != null) {
                        feedDef.setOptDataSourceValue(curFeedDefNode.getAttributes().getNamedItem("DataSource")
                                .getNodeValue());
                    }

                    NodeList childDefList = curFeedDefNode.getChildNodes();
                    for (int i = 0; i < childDefList.getLength(); i++) {
                        curFilterNode = childDefList.item(i);
                        // Children without children of their own, such as whitespace text between
                        // elements or an empty container, are skipped.
                        if (!curFilterNode.hasChildNodes()) {
                            continue;
                        }

                        // The filter list is built for every remaining child but kept only when
                        // the child's name matches one of the three containers, compared ignoring
                        // case. A second container of the same kind replaces the first.
                        listFilterDef = getFeedFilterList(curFilterNode.getChildNodes());

                        if (curFilterNode.getNodeName().equalsIgnoreCase("AllowedWhereFilters")) {
                            whereFilters = new AllowedWhereFilters();
                            for (FeedFilterDefinition filterDef : listFilterDef) {
                                whereFilters.addFeedFilterDefinition(filterDef);
                            }
                        } else if (curFilterNode.getNodeName().equalsIgnoreCase("AllowedHavingFilters")) {
                            havingFilters = new AllowedHavingFilters();
                            for (FeedFilterDefinition filterDef : listFilterDef) {
                                havingFilters.addFeedFilterDefinition(filterDef);
                            }
                        } else if (curFilterNode.getNodeName().equalsIgnoreCase("AllowedSortingFilters")) {
                            sortFilters = new AllowedSortingFilters();
                            for (FeedFilterDefinition filterDef : listFilterDef) {
                                sortFilters.addFeedFilterDefinition(filterDef);
                            }
                        }
                    }

                    // Containers absent from this feed are set as null.
                    feedDef.setOptAllowedHavingFilters(havingFilters);
                    feedDef.setOptAllowedSortingFilters(sortFilters);
                    feedDef.setOptAllowedWhereFilters(whereFilters);
                    listFeedDefinitions.addFeedDefinition(feedDef);
                }

                // Stateless feeds and their limits come from the same parsed document.
                StatelessFeedDefinitionList listStatelessFeed = getStatelessFeedsList(doc);
                spcGlobalConfig.setOptFeedDefinitionList(listFeedDefinitions);
                spcGlobalConfig.setOptStatelessFeedDefinitionList(listStatelessFeed);
                spcGlobalConfig.setOptSPCObjects(spcObject);
                // Printed before the database overrides are applied, so the output shows the file
                // values.
                System.out.println("spcGlobalConfig " + spcGlobalConfig);

                //update custom settings if any
                updateCustomSettings(inDBSpcGlobalConfigObj, spcGlobalConfig);

            }

            // Reached only after updateCustomSettings; when no database copy is given, the file
            // values stand.
            return spcGlobalConfig;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Turns the filter elements under one container into definitions, keeping document order.
     */
    private static List<FeedFilterDefinition> getFeedFilterList(NodeList filterDefList) throws Exception {
        Node curFeedFilterNode = null;
        FeedFilterDefinition tempFeedFilterDef;

        List<FeedFilterDefinition> listFeedFilters = new ArrayList<FeedFilterDefinition>();

        for (int i = 0; i < filterDefList.getLength(); i++) {
            curFeedFilterNode = filterDefList.item(i);
            tempFeedFilterDef = new FeedFilterDefinition();

            // Text and comment nodes have no attributes, so they are skipped, as are elements
            // without FilterName. Once FilterName is present, ColumnName and DataType are required
            // and a missing one throws.
            if ((curFeedFilterNode.getAttributes() == null)
                    || (curFeedFilterNode.getAttributes().getNamedItem("FilterName") == null)) {
                continue;
            }

            tempFeedFilterDef.setFilterName(curFeedFilterNode.getAttributes().getNamedItem("FilterName").getNodeValue());
            tempFeedFilterDef.setColumnName(curFeedFilterNode.getAttributes().getNamedItem("ColumnName").getNodeValue());
            tempFeedFilterDef.setOptDataTypeValue(curFeedFilterNode.getAttributes().getNamedItem("DataType")
                    .getNodeValue());
            listFeedFilters.add(tempFeedFilterDef);
        }
        return listFeedFilters;
    }

    /**
     * Reads the paging limits from the first StatelessFeedDefinitionList element, then collects
     * every StatelessFeedDefinition element in the document.
     */
    private static StatelessFeedDefinitionList getStatelessFeedsList(Document doc) {
        Node curFeedDefNode = null;
        StatelessFeedDefinitionList listStatelessFeed = new StatelessFeedDefinitionList();
        String sTemp = null;
        // A missing list element or attribute throws inside this try; the error is printed and the
        // limits stay unset. Both reads share one try, so a missing MaxPageSize also skips
        // MaxRecordsPerMinute.
        try {
            sTemp = doc.getElementsByTagName("StatelessFeedDefinitionList").item(0).getAttributes().getNamedItem(
                    "MaxPageSize").getNodeValue();
            if (sTemp != null) {
                int iMaxPageSize = Integer.parseInt(sTemp);
                listStatelessFeed.setOptMaxPageSize(iMaxPageSize);
            }
            sTemp = doc.getElementsByTagName("StatelessFeedDefinitionList").item(0).getAttributes().getNamedItem(
                    "MaxRecordsPerMinute").getNodeValue();
            if (sTemp != null) {
                long lMaxRecords = Long.parseLong(sTemp);
                listStatelessFeed.setOptMaxRecordsPerMinute(lMaxRecords);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Feed parsing is outside the try, so a feed without FeedID or BaseSQL throws out of this
        // method and out of getUpdatedSpcGlobalConfig.
        for (int iCntr = 0; iCntr < doc.getElementsByTagName("StatelessFeedDefinition").getLength(); iCntr++) {
            curFeedDefNode = doc.getElementsByTagName("StatelessFeedDefinition").item(iCntr);

            StatelessFeedDefinition feedDef = new StatelessFeedDefinition();

            feedDef.setFeedID(curFeedDefNode.getAttributes().getNamedItem("FeedID").getNodeValue());
            feedDef.setBaseSQL(curFeedDefNode.getAttributes().getNamedItem("BaseSQL").getNodeValue());

            // SecuritySQL, PageFilterColumn and DeltaFilterColumn are optional and set only when
            // the attribute exists.
            if (curFeedDefNode.getAttributes().getNamedItem("SecuritySQL") != null) {
                feedDef.setOptSecuritySQL(curFeedDefNode.getAttributes().getNamedItem("SecuritySQL").getNodeValue());
            }

            if (curFeedDefNode.getAttributes().getNamedItem("PageFilterColumn") != null) {
                feedDef.setOptPageFilterColumn(curFeedDefNode.getAttributes().getNamedItem("PageFilterColumn")
                        .getNodeValue());
            }

            if (curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn") != null) {
                feedDef.setOptDeltaFilterColumn(curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn")
                        .getNodeValue());

            }
            listStatelessFeed.addStatelessFeedDefinition(feedDef);
        }
        return listStatelessFeed;
    }

    public static long getNextUSNForInstallation(Connection conn) throws SQLException {
        // The connection is passed through unchanged; any SQLException reaches the caller.
        return DatabaseUtilities.getNextUsnBySystemProperty(conn);
    }

    /**
     * this method gives the current machine's local host name.
     * 
     * @return local host name of machine
     */
    public static String getLocalHostName() {
        // Falls back to localhost when the local host cannot be resolved; the error is printed,
        // not thrown.
        String hostName = "localhost";

        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return hostName;
    }

    /**
     * this method returns local Host IP Address.
     * 
     * @return local host IP address
     */
    public static String getLocalHostIP() {
        // Falls back to the loopback address when the local host cannot be resolved.
        String hostAddress = "127.0.0.1";

        try {
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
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
        // Unknown vendors, including the Oracle type, return this empty string.
        String jdbcURL = "";
        // dbServerVendor must be non-null. In this branch dbServerName and dbDomain must be
        // non-null too.
        if (dbServerVendor.equals(InstallationUtilities.SQL_SERVER_TYPE)) {
            if (isMSJDBC) {
                // A name of the form host\instance is split at the first backslash into host and
                // instance name.
                int pos = dbServerName.indexOf("\\");
                if (pos >= 0) {
                    jdbcURL = "jdbc:sqlserver://" + dbServerName.substring(0, pos) + ":" + dbServerPort;
                    jdbcURL = jdbcURL + ";instanceName=" + dbServerName.substring(pos + 1);
                } else
                    jdbcURL = "jdbc:sqlserver://" + dbServerName + ":" + dbServerPort;
                // append more parameters
                jdbcURL = jdbcURL + ";selectMethod=cursor";
                // A non-empty domain turns on integrated security; an empty one turns it off.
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
                    // A domain is passed as its own parameter only when non-empty.
                    jdbcURL = jdbcURL + ";domain=" + dbDomain;
                }
                jdbcURL = jdbcURL + ";socketkeepalive=true";
                // socket timeout of 1800 seconds
                jdbcURL = jdbcURL + ";socketTimeout=1800";
            }
        } else if (dbServerVendor.equals(InstallationUtilities.EMBEDDED_SERVER_TYPE)) {
            // Only dbServerPort is used here; the host is fixed to the loopback address, and the
            // name, domain and flags are ignored.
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

        return jdbcURL;
    }

    /**
     * Returns the driver class that matches getConnectionURL's URL form for the same vendor and
     * isMSJDBC flag; other vendors, including the Oracle type, get the empty string.
     */
    public static String getDriverClass(String dbServerVendor, boolean isMSJDBC) {
        String jdbcDriverClass = "";
        if (dbServerVendor.equals(InstallationUtilities.SQL_SERVER_TYPE)) {
            if (isMSJDBC)
                jdbcDriverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            else
                jdbcDriverClass = "net.sourceforge.jtds.jdbc.Driver";
        } else if (dbServerVendor.equals(InstallationUtilities.EMBEDDED_SERVER_TYPE)) {
            jdbcDriverClass = "sybase.jdbc4.sqlanywhere.IDriver";
        }

        return jdbcDriverClass;
    }

    // Apply the settings stored in the database over the defaults of the in-memory configuration.
    public static void updateCustomSettings(SpcGlobalConfig inDBSpcGlobalConfigObj,
            SpcGlobalConfig inMemorySpcGlobalConfig) {
        // Without a database copy there is nothing to override, and the in-memory configuration
        // keeps its file values.
        if (inDBSpcGlobalConfigObj == null)
            return;

        // A new stateless list is filled here and replaces the in-memory one at the end, so the
        // in-memory list object itself is never edited.
        StatelessFeedDefinitionList listStatelessFeed = new StatelessFeedDefinitionList();

        if (inDBSpcGlobalConfigObj.getWebServiceConfiguration() != null) {
            // Each field is overridden only when the database value is non-null, so a partly
            // filled record keeps file defaults for the rest. The in-memory web service and cache
            // objects must be non-null, as they are after getUpdatedSpcGlobalConfig.
            if (inDBSpcGlobalConfigObj.getWebServiceConfiguration().getNetworkDiscovery() != null)
                inMemorySpcGlobalConfig.getWebServiceConfiguration().setNetworkDiscovery(
                        inDBSpcGlobalConfigObj.getWebServiceConfiguration().getNetworkDiscovery());
            if (inDBSpcGlobalConfigObj.getWebServiceConfiguration().getOptSessionBasedLogin() != null)
                inMemorySpcGlobalConfig.getWebServiceConfiguration().setOptSessionBasedLogin(
                        inDBSpcGlobalConfigObj.getWebServiceConfiguration().getOptSessionBasedLogin());
        }

        if (inDBSpcGlobalConfigObj.getResultCacheConfig() != null) {
            if (inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxRecordperSet() != null)
                inMemorySpcGlobalConfig.getResultCacheConfig().setMaxRecordperSet(
                        inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxRecordperSet());
            if (inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxResultSets() != null)
                inMemorySpcGlobalConfig.getResultCacheConfig().setMaxResultSets(
                        inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxResultSets());
            if (inDBSpcGlobalConfigObj.getResultCacheConfig().getTimeout() != null)
                inMemorySpcGlobalConfig.getResultCacheConfig().setTimeout(
                        inDBSpcGlobalConfigObj.getResultCacheConfig().getTimeout());
        }

        if (inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList() != null) {
            // Each limit takes the database value when set, else the in-memory value. The
            // in-memory stateless list must be non-null on every path that reads it.
            if (inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxPageSize() != null)
                listStatelessFeed.setOptMaxPageSize(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList()
                        .getOptMaxPageSize());
            else
                listStatelessFeed.setOptMaxPageSize(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList()
                        .getOptMaxPageSize());

            if (inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute() != null)
                listStatelessFeed.setOptMaxRecordsPerMinute(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList()
                        .getOptMaxRecordsPerMinute());
            else
                listStatelessFeed.setOptMaxRecordsPerMinute(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList()
                        .getOptMaxRecordsPerMinute());
        } else {
            // With no database list, both limits come from the in-memory list unchanged.
            listStatelessFeed.setOptMaxPageSize(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList()
                    .getOptMaxPageSize());
            listStatelessFeed.setOptMaxRecordsPerMinute(inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList()
                    .getOptMaxRecordsPerMinute());
        }

        // copy that custom setting to in memory Spc Global Config
        {
            StatelessFeedDefinitionList feedsList = null;
            Vector<StatelessFeedDefinition> feedsVector = null;
            // Feed definitions come wholly from one side: all database feeds when there is at
            // least one, otherwise all in-memory feeds. The two sets are never merged.
            if (inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList() != null && // NULL -- take vanilla
                    inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getStatelessFeedDefinitionCount() > 0) {
                feedsList = inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList();
                feedsVector = feedsList.getStatelessFeedDefinition();
                for (StatelessFeedDefinition definition : feedsVector)
                    listStatelessFeed.addStatelessFeedDefinition(definition);
            } else {
                feedsList = inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList();
                feedsVector = feedsList.getStatelessFeedDefinition();
                for (StatelessFeedDefinition definition : feedsVector)
                    listStatelessFeed.addStatelessFeedDefinition(definition);
            }
            // The rebuilt list combines the merged limits with the chosen feeds and replaces the
            // in-memory stateless list.
            inMemorySpcGlobalConfig.setOptStatelessFeedDefinitionList(listStatelessFeed);
        }
    }
}
