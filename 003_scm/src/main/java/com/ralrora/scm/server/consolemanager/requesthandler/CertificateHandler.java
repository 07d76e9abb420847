/*
 * Base for certificate-change handlers: subclasses implement handleRequest, and
 * processUpdatedCertificate applies a new certificate to the rest of the server. That method runs
 * its steps in a fixed order: export the public certificate, store it under the local host name on
 * this server's entry in the site configuration, flag the packaging and cache tasks, re-sign the
 * agent folder, export key and certificate for Apache, then rebuild the disaster recovery file. It
 * returns false at the first failing step, and steps already done are not rolled back.
 * getDbPortAndVendor supplies the database details the recovery step needs, read from the ROOT.xml
 * file.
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
 *
 * Base class to handle certificate change
 */
public abstract class CertificateHandler implements Handler {

    public abstract void handleRequest(RequestData data, ConsoleSession session, Document doc);

    /**
     * Returns true only when every step succeeds; the configuration manager and server id fetched
     * for the database update are reused by the recovery-file step at the end.
     */
    protected boolean processUpdatedCertificate(CertUtil certUtil) {
        String certificate = certUtil.exportPublicCertificate(null);
        if (certificate == null) {
            // shouldn't happen
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> Unable to get certificate");
            return false;
        }

        String certificateName;
        try {
            // The local host name becomes the certificate name stored with the certificate
            // content.
            certificateName = InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException e) {
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> Unable to determine hostname");
            return false;
        }

        // update the database with the new certificate and server name
        String serverId;
        ConfigManager manager;
        try {
            serverId = ScmProperties.getServerId();
            manager = ConfigManager.getConfigManager();
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            GUID semSiteID = new GUID(localSettings.getSiteId());
            SemSite semSite = manager.getSemSiteObject(semSiteID);

            ServerArray serverArray = semSite.getServerArray();
            // Server ids are matched case-insensitively, and only the first match is updated; if
            // no server in the site matches, nothing is stored and the method still goes on to the
            // next steps.
            for (int j = 0; j < serverArray.getSemServerCount(); j++) {
                SemServer semServer = serverArray.getSemServer(j);
                if (serverId.equalsIgnoreCase(semServer.getId())) {
                    // Found it, store the certificate and break out
                    TransportServerCertificate serverCert = new TransportServerCertificate();
                    serverCert.setCertName(certificateName);
                    serverCert.setContent(certificate);
                    semServer.setOptTransportServerCertificate(serverCert);
                    manager.updateSemSiteObject(semSite, null, "Overwrite");
                    ServerLogger.log(Level.INFO,
                            "CertificateHandler.processUpdatedCertificate>> updated certificate in DB");
                    break;
                }
            } // finished searching for servers
        } catch (ServerException e) {
            ServerLogger.log(e);
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> failed to update certificate in DB");
            return false;
        }


        // notify all tasks that a new certificate is installed
        PackageTask.setServerCertificateChanged(true);
        // These are static flags on each task class, set only after the database update has
        // succeeded.
        IISCacheTask.setServerCertificateChanged(true);
        ContentMergeTask.setServerCertificateChanged(true);
        DeltaPackageTask.setServerCertificateChanged(true);

        // re-sign the packages in the agent folder
        certUtil.resignFolder(ScmProperties.getAgentFolder(), new String[]{"dax"}, false);

        // update the Apache configuration to refer to the new certificate
        if (!CertUtil.exportKeyAndCertificate(certUtil)) {
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> failed to update Apache with updated certificate");
            return false;
        }
        ServerLogger.log(Level.INFO,
                "CertificateHandler.processUpdatedCertificate>> updated Apache with updated certificate");

        // update the disaster recovery file
        try {
            // The result has the form "vendor:port" and is split at the first colon; note that
            // composeRecoveryDataFile takes the port before the vendor, so "Embedded:2638" passes
            // "2638" then "Embedded".
            String dbProperties = getDbPortAndVendor();
            if (dbProperties == null){
                return false;
            }
            int separatorIndex = dbProperties.indexOf(':');
            RecoveryData.composeRecoveryDataFile(manager, serverId, 
                    dbProperties.substring(separatorIndex + 1),
                    dbProperties.substring(0, separatorIndex));
        } catch (Exception e) {
            ServerLogger.log(e);
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.processUpdatedCertificate>> failed to update disaster recovery file");
            return false;
        }

        ServerLogger.log(Level.INFO,
                "CertificateHandler.processUpdatedCertificate>> certificate processed");
        return true;
    }

    /**
     * Takes the url attribute of the first Resource element in ROOT.xml and returns "vendor:port";
     * the port part is empty when it cannot be located, and null is returned only if the file
     * cannot be parsed.
     */
    private String getDbPortAndVendor() {
        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(ScmProperties.getServerHome());
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(tomcatROOTXmlFilePath)) {
            // shouldn't happen!
            ServerLogger.log(Level.WARNING,
                    "CertificateHandler.getDbPortAndVendor>> unable to parse ROOT.xml file");
            return null;
        }

        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();
        Element resourceElement = (Element)contextElement.getElementsByTagName("Resource").item(0);
        String url = resourceElement.getAttribute("url");
        String dbPort = "";
        String dbVendor = "";
        int start = 0;
        int end = 0;
        // The check is greater than zero, so the marker must appear after the start of the url.
        if (url.indexOf("SQL Anywhere") > 0) {
            dbVendor = "Embedded";
            // Adding 4 to the index of "port=" points at the '=' sign, and the substring below
            // starts one past it; for "...;port=2638;..." start is at '=', end at the next ';',
            // giving "2638".
            start = url.lastIndexOf("port=") + 4;
            end = url.indexOf(";", start);
        } else {
            // mssql db
            dbVendor = "MSSQLServer";
            start = url.lastIndexOf(":");
            end = url.indexOf("/", start);
        }
        // When no end delimiter is found, end is -1; clamping it to start makes the range check
        // fail, so the port stays empty instead of substring throwing.
        if(end < start )
            end = start;
        if ((start >= 0) && (end > start) && (end <= url.length())) {
            dbPort = url.substring(start + 1, end);
        }

        ServerLogger.log(Level.INFO, "CertificateHandler.getDbPortAndVendor>> " + dbVendor + ':' + dbPort);
        return dbVendor + ':' + dbPort;
    }

}
