package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuCataLogCacheManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Upgrade {

    /**
     * Read once when the class loads. All server.xml paths and the install path given to the LU
     * inventory update come from it.
     */
    private static String serverHome = System.getProperty("catalina.home");
    private String serverId = null;

    private void reSetSemsrv() throws Throwable {
        System.out.println("Upgrade> reSetSemsrv>> Resetting Semsrv...");
        // if port in use, start and stop the service once
        String OSVersion = System.getProperty("os.version");
        // The start/stop cycle runs only when os.version, compared as a string, sorts at or above
        // "6.0" and the HTTP port is already bound.
        if (OSVersion != null && OSVersion.compareTo("6.0") >= 0) {
            // Defaults to 9090. A non-numeric value makes parseInt throw out of this method.
            String port = ScmProperties.get("scm.http.port", Integer.toString(9090));
            boolean isPortInUse = PortCheckUtil.isPortInUse(Integer.parseInt(port));
            System.out.println("Upgrade> reSetSemsrv>> Port " + port + " is already in use : " + isPortInUse);
            if (isPortInUse) {
                // Failures are only logged, so a failed reset never stops the upgrade.
                try {
                    System.out.println("Upgrade> reSetSemsrv>> Reset Semsrv service.");
                    SemServiceManager.startTomcatServices();
                    SemServiceManager.stopTomcatServices();
                } catch (Exception e) {
                    ServerLogger.debugThread(Level.WARNING, "Upgrade> reSetSemsrv>> Failed to reset semsrv when port"
                            + " in use. Exception message: " + e.getMessage());
                }
            }
        }
        System.out.println("Reset Semsrv done.");
    }

	private GUID updateAndReregisterLiveUpdateEntries(GUID transactionId, String dbVersionBeforeUpgrade, ConfigManager manager)
			throws ServerException {

		manager.commitTransaction(transactionId);

		// Gets the cache manager between the commit above and the next startTransaction, so it is
		// created outside any transaction; the hash code is only logged.
		int luCataLogCacheManagerLoadBeforeTrans = LuCataLogCacheManager.getInstance().hashCode();
		System.out.println(
				"LuCataLogCacheManager.getInstance() was called to reloadCache() before "
						+ "the transaction to avoid hang! "
						+ "HashCode:" + luCataLogCacheManagerLoadBeforeTrans);

		transactionId = manager.startTransaction();
		boolean updateLUEntriesRequired = false;

		// install the content catalog

		UpgradeUtil.installContentCatalog(ConfigManager.getConfigManager(), transactionId);

		// only update & re-register lu entries if db version is
        // less than 14.3.1.1100.
        updateLUEntriesRequired =
            Utility.compareVersion( dbVersionBeforeUpgrade,"14.3.1.1100") == -1;

        System.out.println("LU entries update required = " + updateLUEntriesRequired);

        ServerLogger.debugThreadFine( "Upgrade>> updateAndReregisterLiveUpdateEntries " +
            "updateLUEntriesRequired ? " + updateLUEntriesRequired );

		LuServerUtility.publishLuSesmContentCatalog(transactionId);
		// Commits before removeIncompatibleBetaContentStreams, which takes no transaction id.
		manager.commitTransaction(transactionId);
		// delete some incompatible beta streams
		LuServerUtility.removeIncompatibleBetaContentStreams();

		// get the latest catalog
		transactionId = manager.startTransaction();
		LuServerUtility.updateAndForcePublishInventory(transactionId, Paths.get(serverHome).normalize(), Paths.get(ScmProperties.getDataRoot()).normalize(), updateLUEntriesRequired);
		System.out.println("LU catalog sync completed");

		ServerLogger.debugThreadFine( "Upgrade>> updateAndReregisterLiveUpdateEntries completed." );

		// The transaction started above is still open here; the caller must commit or roll it
		// back. The transactionId passed in was already committed, so the caller must not reuse
		// it.
		return transactionId;
	}

    private void addNewTemplates
        (ConfigManager manager, SemLocalSettings localSetting,
         GUID transactionId)
            throws IOException, ValidationException,
                SAXException, ServerException {

        // checksums of the signature and os protection templates; the results are not used
        String path = null;
        String dataRoot = ScmProperties.getDataRoot();
        path = dataRoot + "/template/ips/sdilib.daz";
        // The result is discarded; a missing file returns null, but an IOException still aborts
        // the caller.
        getFileChecksum(path);
        path = dataRoot + "/template/op_template/os_protection_template_2.daz";
        getFileChecksum(path);
    }

    // move administrator data from SemConfigRoot to sysAdministratorArray
    private void upgradeSemConfigRootObject(ConfigManager manager,
                                            GUID transactionId) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...");
        // Runs only when no SysAdministratorArray exists yet, so running it again after a
        // successful move does nothing.
        if(manager.getSysAdministratorArray(transactionId) == null) {
            try {
                final SemConfigRoot configRootObject = manager.getSemConfigRootObject(transactionId);
                RootAdministratorArray rootAdminArray = configRootObject.getOptRootAdministratorArray();
                // With no root administrator array, nothing is created, and the next run checks
                // again.
                if(rootAdminArray != null) {
                    SysAdministratorArray sysAdminArray = new SysAdministratorArray();
                    //TODO: add a constant for id.
                    sysAdminArray.setId("3396C0130AC860A001FABA46BDDD21E2");
                    for(int index =0; index < rootAdminArray.getSemAdministratorCount(); index++) {
                        SemAdministrator admin = rootAdminArray.getSemAdministrator(index);
                        sysAdminArray.addSemAdministrator(admin);
                    }
                    // The new array is added before the root's copy is cleared; both changes are
                    // in the same transaction.
                    manager.addTopLevelObject(sysAdminArray, null, transactionId, null);
                    configRootObject.setOptRootAdministratorArray(null);
                    manager.updateSemConfigRootObject(configRootObject, transactionId, "Merge");
                }
            } catch (Exception e) {
                throw new ServerException(e);
            }
        }
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...Done");
    }

    private void preUpgradeDatabaseSchema(String oldDBVersion, String newDBVersion, GUID transactionId) throws Exception {
        // Runs before every schema upgrade, whatever the two versions are.
        UpgradeDBUtil.cleanSerialNumbers(transactionId);
    }

    private void upgradeDatabaseSchema(String oldDBVersion, String newDBVersion, GUID transactionId) throws Exception {
        preUpgradeDatabaseSchema(oldDBVersion, newDBVersion, transactionId);
        // construct the schema patcher.
        DbHelper dbHelper = DbHelper.getInstance(transactionId);
        dbHelper.upgrade(oldDBVersion, newDBVersion);
        // Here upgrade is done. Enable data compression.
        DbUtil.enableDbDataCompression(transactionId);
    }

    /*
     * Reload configure and check if the server with serverId shipped
     * with transport server certificate. If not, create it and save back to the site.
     */
    private void upgradeServer(ConfigManager configManager, GUID siteId, GUID transactionId) throws ServerException {
        ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Check and upgrade SemServer...");
        SemSite site = configManager.getSemSiteObject(siteId, transactionId);
        ServerArray serverArray = site.getServerArray();
        boolean updated = false;

        // Matches case-insensitively on serverId; while serverId is null, equalsIgnoreCase is
        // false for every server and nothing is saved.
        for(int index = 0; index < serverArray.getSemServerCount(); index++) {
            SemServer server = serverArray.getSemServer(index);
            if(server.getId().equalsIgnoreCase(serverId)) {
                // An existing transport certificate is never replaced.
                if(server.getOptTransportServerCertificate() == null) {
                    TransportServerCertificate cert = updateServerCertificate(server.getName());
                    // If no certificate could be built, the server stays unchanged and the site is
                    // not saved.
                    if(cert != null) {
                        server.setOptTransportServerCertificate(cert);
                        serverArray.setSemServer(index, server);
                        updated = true;
                    }
                }
                break;
            }
        }
        site.setServerArray(serverArray);

        // The site is written back only when a certificate was added.
        if(updated) {
            configManager.updateSemSiteObject(site, transactionId, "Overwrite");
        }

        ServerLogger.debugThread(Level.INFO, "Upgrade> doUpgrade>> Check and upgrade SemServer done!");
    }

    /*
     * Adds a LockOutRealm <Realm/> element to every Engine tag that has none.
     */
    public void updateEmptyRealMAttribute() {
        String fsereversMapFilePath = ServerXml.getServerXmlPath(serverHome);
        XmlParser xmlParser = new XmlParser();
        xmlParser.readXmlFile(fsereversMapFilePath);
        Document document = xmlParser.getDocument();
        NodeList nodeList = document.getElementsByTagName("Engine");
        System.out.println("Number of Engine tag element : " + nodeList.getLength());
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            NodeList realMList = element.getElementsByTagName("Realm");
            // getElementsByTagName searches all descendants, so a Realm nested anywhere under this
            // Engine, such as inside a Host, counts and no Realm is added.
            if (realMList.getLength() == 0) {
                Element realMElement = document.createElement("Realm");
                realMElement.setAttribute(
                    "className",
                    "org.apache.catalina.realm.LockOutRealm");
                element.appendChild(realMElement); // append Realm element under the Engine tag
                // The file is rewritten after each inserted Realm; if every Engine already has
                // one, the file is not written.
                xmlParser.saveXml(fsereversMapFilePath);
            }
        }
    }

     /**
     * Update rmmwebservices port in conf.properties and
     * server.xml files in case of port conflict
     *
     * @param dbPort Database port number
     */
    private void updateRmmWebServicesPort(Integer dbPort) throws ServerException {
        updateWebServicesPort(dbPort);
    }

    /**
     * Update rmmwebservices port in conf.properties and
     * server.xml(SemApiSrvService.xml) files in case of port conflict
     * @param dbPort Database port number
     */
    private void updateWebServicesPort(Integer dbPort) throws ServerException {
        String webServiceName = "RMM";
        ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebServicesPort>> Updating "+ webServiceName + " Webservice port...");
        try {
            String tomcatServerXmlFilePath = null;
            String keyPairPasswd = null;
            String keyPairPath = null;
            Properties prop = ScmPropertiesUtil.loadConfProp();
            String propPort = null;

            // Runs only when scm.rmmwebservices.port is absent; an existing value, whatever it is,
            // leaves both files untouched.
            propPort = prop.getProperty("scm.rmmwebservices.port");
            if(propPort == null) {
                ArrayList<Integer> portList = new ArrayList<>();

                portList.add(Integer.valueOf(prop.getProperty("scm.server.port", Integer.toString(8443))));
                portList.add(Integer.valueOf(prop.getProperty("scm.http.port", String.valueOf(9090))));
                portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port", String.valueOf(8765))));
                portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port", String.valueOf(8014))));
                portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port", Integer.toString(8445))));
                portList.add(dbPort);

                // 8446 is the first candidate, checked against the ports listed above, which use
                // their defaults when a key is missing.
                int xmlPort = 8446;
                xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);
                prop.setProperty("scm.rmmwebservices.port", Integer.toString(xmlPort));
                // The property is saved before server.xml is edited. If a later step fails, the
                // key already exists, so the next run skips this whole block and leaves server.xml
                // as it is.
                ScmPropertiesUtil.saveConfProp(prop);
                tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
                XmlParser tomcatServerXmlParser = new XmlParser();
                tomcatServerXmlParser.readXmlFile(tomcatServerXmlFilePath);
                Document tomcatServerXmlDocument = tomcatServerXmlParser.getDocument();
                Element tomcatServerXmlRootElement = tomcatServerXmlDocument.getDocumentElement();
                Element tomcatServerXmlServiceElement = XmlParser.getFirstChildElement(tomcatServerXmlRootElement, "Service");
                NodeList tomcatConnectorList = tomcatServerXmlServiceElement.getElementsByTagName("Connector");
                int length = tomcatConnectorList.getLength();
                for (int i = 0; i < length; i++) {
                    Element element = (Element) tomcatConnectorList.item(i);
                    // Only HTTPS connectors with SSL enabled, clientAuth "want" and the custom SSL
                    // implementation get the new port.
                    if ("https".equalsIgnoreCase(element.getAttribute("scheme"))
                            && "true".equalsIgnoreCase(element.getAttribute("SSLEnabled"))) {
                        if ("want".equalsIgnoreCase(element.getAttribute("clientAuth"))
                                && "com.ralrora.scm.pool.customssl.CustomSSLImplementation".equalsIgnoreCase(element.getAttribute("sslImplementationName"))) {
                            element.setAttribute(
                                    "port",
                                    Integer.toString(xmlPort));
                        }
                        else if(!"want".equalsIgnoreCase(element.getAttribute("clientAuth"))
                                && !"com.ralrora.scm.pool.customssl.CustomSSLImplementation".equalsIgnoreCase(element.getAttribute("sslImplementationName"))){
                            keyPairPath = element.getAttribute("keystoreFile");
                            keyPairPasswd = element.getAttribute("keystorePass");
                        }
                    }
                }
                // The save result is only logged; a failed save does not throw.
                boolean fileUpdatedSuccessfully = tomcatServerXmlParser.saveXml(tomcatServerXmlFilePath);
                // add to xml file in case of RMM
                ServerXml.updateRmmConnector(ServerXml.getServerXmlPathForSemApiSrvService(serverHome), Integer.toString(xmlPort), keyPairPath, keyPairPasswd);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> updateWebConsolePort>> Webservice port in server.xml " +
                    (fileUpdatedSuccessfully ? "successfully updated." : "failed to update.") + " port = " + xmlPort);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> updateWebServicesPort>> Error while updating" +
                    " Webservice port. Exception message = " + e.getMessage());
            throw new ServerException(e);
        } catch (Exception e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> updateWebServicesPort>> Error while updating" +
                    " Webservice port. Exception message = " + e.getMessage());
            throw new ServerException(e);
        } finally {
            // Logged even when the update failed.
            ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebServicesPort>> Updating "+ webServiceName + " Webservice port done!");
        }
    }

    /**
     * Update Web Console port in conf.properties and
     * server.xml files in case of port conflict
     *
     * @param dbPort Database port number
     */
    private void updateWebConsolePort(Integer dbPort) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties...");
        try {
            Properties prop = ScmPropertiesUtil.loadConfProp();
            String tomcatServerXmlFilePath = null;
            String propPort = null;

            // Runs only when scm.http.port is absent from conf.properties.
            propPort = prop.getProperty("scm.http.port");
            if(propPort == null) {
                ArrayList<Integer> portList = new ArrayList<>();

                portList.add(Integer.valueOf(prop.getProperty("scm.server.port", Integer.toString(8443))));
                // The shutdown port is reserved only when it is set, unlike updateWebServicesPort,
                // which falls back to 8765.
                if (prop.getProperty("scm.shutdown.port") != null) {
                    portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port")));
                }
                portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port", "80")));
                portList.add(Integer.valueOf(prop.getProperty("scm.rmmwebservices.port", Integer.toString(8446))));
                portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port", Integer.toString(8445))));
                portList.add(dbPort);

                // 9090 is the first candidate, checked against the listed ports; the web server
                // port defaults to 80 here.
                int xmlPort = 9090;
                xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);
                tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
                XmlParser tomcatServerXmlParser = new XmlParser();
                tomcatServerXmlParser.readXmlFile(tomcatServerXmlFilePath);
                Document tomcatServerXmlDocument = tomcatServerXmlParser.getDocument();
                Element tomcatServerXmlRootElement = tomcatServerXmlDocument.getDocumentElement();
                Element tomcatServerXmlServiceElement = XmlParser.getFirstChildElement(tomcatServerXmlRootElement, "Service");
                NodeList tomcatConnectorList = tomcatServerXmlServiceElement.getElementsByTagName("Connector");
                int length = tomcatConnectorList.getLength();
                for (int i = 0; i < length; i++) {
                    Element element = (Element) tomcatConnectorList.item(i);
                    // A connector is changed only when its scheme is not https and SSLEnabled is
                    // not true, so every plain connector in the first Service gets the same port.
                    if (!"https".equalsIgnoreCase(element.getAttribute("scheme"))
                            && !"true".equalsIgnoreCase(element.getAttribute("SSLEnabled"))) {
                        element.setAttribute(
                                "port",
                                "" + xmlPort);
                    }
                }
                boolean fileUpdatedSuccessfully = tomcatServerXmlParser.saveXml(tomcatServerXmlFilePath);
                ServerLogger.debugThread(Level.FINEST, "Upgrade> updateWebConsolePort>> Web Console port in server.xml "
                    + (fileUpdatedSuccessfully ? "successfully updated" : " failed to update") + ", port = " + xmlPort);
                // Writes through updateElementInPropFile, not saveConfProp, so the prop object
                // loaded above is never saved; its size is only logged.
                fileUpdatedSuccessfully = ScmPropertiesUtil.updateElementInPropFile("scm.http.port", Integer.toString(xmlPort));
                ServerLogger.debugThread(Level.FINEST, "Upgrade> updateWebConsolePort>> Web Console port in conf.properties "
                    + (fileUpdatedSuccessfully ? "successfully updated" : " failed to update") + ", port = " + xmlPort
                    + ", Elements in prop file = " + prop.size());
            }
        } catch (ServerException e) {
            e.printStackTrace();
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> updateWebConsolePort>> Error while updating web console port. Exception message = " + e.getMessage());
            throw e;
        } finally {
            ServerLogger.debugThread(Level.WARNING, "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties done!");
        }
    }

    private static String getFileChecksum(String aFileName) throws IOException {
        String checkSum = null;

        File aFile = new File(aFileName);

        // A missing file yields null rather than an exception.
        if (!aFile.exists()) {
            return checkSum;
        }

        MessageDigest md = null;

        try {
            md = SymantecMessageDigest.getInstance();
        } catch (NoSuchAlgorithmException ex) {
            ServerLogger.debugThread(ex);
        }

        DigestInputStream dis =
            new DigestInputStream(new FileInputStream(aFile), md);

        byte[] data = new byte[2048];
        try {
            while ((dis.read(data)) != -1) {
                checkSum = Utility.toHexString(md.digest());
            }
        } finally {
            // The stream is closed even when a read throws.
            IOUtilities.closeInputStream(dis);
        }

        return checkSum;
    }

    private void setSemLocalSettingsId(GUID transactionId) {
        // A null transaction id is rejected before any database work.
        if (transactionId == null)
            throw new IllegalArgumentException();

        // Sets every row whose ID differs to the fixed ID. Rows that already hold it are skipped,
        // so a second run updates 0 rows.
        final String sqlStr = "UPDATE LOCAL_METADATA SET ID = '5C407C0E0A32080101A5AF9FFD77D613' " +
                "WHERE ID <> '5C407C0E0A32080101A5AF9FFD77D613'";
        Connection con = null;
        Statement stmt = null;

        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            int cnt = stmt.executeUpdate(sqlStr);
            if(cnt > 0) {
                ServerLogger.debugThread(Level.INFO, "ID column in LOCAL_METADATA has been corrected.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the statement is closed here; the connection came from the transaction and is
            // left open.
            DatabaseUtilities.closeStatement(stmt);
        }
    }

}
