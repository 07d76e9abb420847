/*
 * Abstract base for certificate request handlers, whose shared routine publishes a changed server
 * certificate. processUpdatedCertificate exports the public certificate and stores it, named after
 * the local host, on this server's entry in the site's server array. It then flags four package
 * and cache tasks, re-signs the dax files in the agent folder, and exports the key and
 * certificate. Last, it rebuilds the recovery data file using the database vendor and port that
 * getDbPortAndVendor reads from the JDBC URL in ROOT.xml. Each step that fails returns false at
 * once, and the steps already done are not undone.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ContentMergeTask;
import com.ralrora.scm.server.task.DeltaPackageTask;
import com.ralrora.scm.server.task.IISCacheTask;
import com.ralrora.scm.server.task.PackageTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.XmlParser;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract base class for all the handlers that handle request to downloads certificate.
 */
public abstract class CertificateHandler implements Handler {

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.server.consolemanager.requesthandler.Handler#handleRequest(com.ralrora.scm.server.servlet.RequestData,
     *      com.ralrora.scm.server.consolemanager.ConsoleSession, org.w3c.dom.Document)
     */
    @Override
    public abstract void handleRequest(RequestData requestData, ConsoleSession session, Document doc);

    /**
     * processUpdatedCertificate(), update the certifcate in DB and the ServerCertificateChanged flags, export
     * certifcate to Apache server, and update recovery file It is supposed to be called when certifcate is changed or
     * re-created.
     * 
     * param certUtil - Using its certificate and private key
     */
    protected boolean processUpdatedCertificate(CertUtil certUtil) {
        String certificateName;
        // A null export stops everything before the host lookup or any database write.
        String certificate = certUtil.exportPublicCertificate(null);
        if (certificate == null) {
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> Unable to get certificate");
            return false;
        }

        try {
            // The host name becomes the certificate name saved with the content.
            certificateName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> Unable to determine hostname");
            return false;
        }
        
        // put the new certificate into database
        String serverId;
        ConfigManager manager;
        try {
            serverId = ScmProperties.getServerId();
            manager = ConfigManager.getConfigManager();

            SemLocalSettings localSettings = manager.getSemLocalSettings();
            // The site is found through the site id held in the local settings, so only this
            // server's own site is searched.
            GUID semSiteID = new GUID(localSettings.getSiteId());
            SemSite semSite = manager.getSemSiteObject(semSiteID);

            ServerArray serverArray = semSite.getServerArray();
            for (int j = 0; j < serverArray.getSemServerCount(); j++) {
                SemServer semServer = serverArray.getSemServer(j);
                // Ids are compared ignoring case, and only the first match is updated. If no entry
                // matches, nothing is written, yet the method still goes on to flag the tasks and
                // re-sign files.
                if (serverId.equalsIgnoreCase(semServer.getId())) {
                    TransportServerCertificate serverCert = new TransportServerCertificate();
                    serverCert.setCertName(certificateName);
                    serverCert.setContent(certificate);

                    semServer.setOptTransportServerCertificate(serverCert);
                    // The whole site object is written back in "Overwrite" mode, so the server
                    // array carrying the new certificate replaces the stored one.
                    manager.updateSemSiteObject(semSite, null, "Overwrite");
                    ServerLogger.log(Level.INFO,
                            "CertificateHandler.processUpdatedCertificate>> updated certificate in DB");
                    break;
                }
            }
        }
        catch (ServerException e) {
            ServerLogger.log(e);
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> failed to update certificate in DB");
            return false;
        }

        // These flags are set only after the database update succeeds. They tell each task that
        // the certificate changed.
        PackageTask.setServerCertificateChanged(true);
        IISCacheTask.setServerCertificateChanged(true);
        ContentMergeTask.setServerCertificateChanged(true);
        DeltaPackageTask.setServerCertificateChanged(true);

        // re-sign all the DAX files with the new certificate
        String[] packageExt = { "dax" };
        // Re-signing happens before the export. If the export below fails, the database entry and
        // the re-signed files already hold the new certificate.
        certUtil.resignFolder(ScmProperties.getAgentFolder(), packageExt, false);

        if (!CertUtil.exportKeyAndCertificate(certUtil)) {
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> failed to update Apache with updated certificate");
            return false;
        }

        ServerLogger.log(Level.INFO,
                "CertificateHandler.processUpdatedCertificate>> updated Apache with updated certificate");
        // update disaster recovery file
        try {
            // Null means ROOT.xml could not be parsed. The recovery file is then left as it was.
            String dbProperties = getDbPortAndVendor();
            if (dbProperties == null) {
                return false;
            }
            // The string is split at the first colon. For "Embedded:2638" the port "2638" goes
            // third and the vendor "Embedded" fourth. Vendor names here contain no colon.
            int separatorIndex = dbProperties.indexOf(':');
            RecoveryData.composeRecoveryDataFile(manager, serverId, dbProperties.substring(separatorIndex + 1),
                    dbProperties.substring(0, separatorIndex));
        }
        catch (Exception e) {
            ServerLogger.log(e);
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> failed to update disaster recovery file");
            return false;
        }
        ServerLogger.log(Level.INFO, "CertificateHandler.processUpdatedCertificate>> certificate processed");
        return true;
    }

    /**
     * @return data port and vendor info, the data is organized as "vendor:port#" (such as, "Embedded:2638")
     */
    private String getDbPortAndVendor() {

        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(ScmProperties.getServerHome());

        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(tomcatROOTXmlFilePath)) {
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.getDbPortAndVendor>> unable to parse ROOT.xml file");
            return null;
        }

        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();
        // Only the first Resource element's url is read.
        Element resourceElement = (Element) contextElement.getElementsByTagName("Resource").item(0);
        String url = resourceElement.getAttribute("url");

        String dbPort = "";
        String dbVendor = "";
        int start = 0;
        int end = 0;

        if (url.indexOf("jdbc:sqlanywhere:") >= 0) {
            dbVendor = "Embedded";
            // The +4 leaves start on the '=' of "port=". Because the substring below begins at
            // start+1, ";port=2638;" yields "2638".
            start = url.lastIndexOf("port=") + 4;
            end = url.indexOf(";", start);
        }
        else {
            dbVendor = "MSSQLServer";
            // Any URL that is not an embedded one is treated as MSSQLServer. start is the last ':'
            // in the URL, the one just before the port.
            start = url.lastIndexOf(":");
            end = url.indexOf("/", start);
            // A URL without a database path ends the port at the first ';' instead.
            int semicolon = url.indexOf(";", start);
            // For "host:1433/db" end stays at the '/'. For "host:1433;db=x" with no '/', the ';'
            // is taken instead, giving "1433" either way.
            if (semicolon > start && (end < start || semicolon < end)) {
                end = semicolon;
            }
        }

        // If indexOf finds no terminator it returns -1, which is below start. Taking the end of the
        // url then keeps a port that is the last element of the url.
        if (end < start) {
            // No terminator found after the port
            end = url.length();
        }

        // If the bounds are invalid the port stays empty, and the result is then just the vendor
        // followed by a colon, such as "MSSQLServer:".
        if (start >= 0 && end > start && end <= url.length()) {
            dbPort = url.substring(start + 1, end);
        }

        ServerLogger.log(Level.INFO, "CertificateHandler.getDbPortAndVendor>> " + dbVendor + ":" + dbPort);
        return dbVendor + ":" + dbPort;

    }

}
