package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stores the smart card CA certificates (smartCardCaCerts) and certificate revocation lists
 * (smartCardCrls) the console uploads, in PEM form, as the web server's smartCard.pem and CRL.pem
 * (the files GetServerFileHandler serves); a part not sent leaves its file as it is.
 */
public class SmartCardCertificateHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        byte[] caCerts = (byte[]) requestData.get("smartCardCaCerts");
        byte[] crls = (byte[]) requestData.get("smartCardCrls");
        // With neither part sent, no file is written.
        if (caCerts == null && crls == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        }

        // The file paths are formed by plain concatenation onto catalina.home.
        String serverHome = System.getProperty("catalina.home");
        try {
            // Files.write creates or truncates the file, so the upload replaces the whole file.
            // The bytes are stored without being parsed.
            if (caCerts != null) {
                Files.write(new File(serverHome + GetServerFileHandler.getSmartCardRootCertsPemFilePath()).toPath(), caCerts);
            }
            // The CA file is written first. If writing the CRL file fails, the CA file has already
            // been replaced.
            if (crls != null) {
                Files.write(new File(serverHome + GetServerFileHandler.getSmartCardCrlsPemFilePath()).toPath(), crls);
            }
        } catch (IOException e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
            return;
        }
        root.setAttribute("ResponseCode", String.valueOf(0));
    }
}
