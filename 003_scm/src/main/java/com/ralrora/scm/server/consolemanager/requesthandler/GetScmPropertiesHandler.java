/*
 * Gathers a fixed set of server settings, most read from ScmProperties with defaults, plus the
 * local host name, and serializes them in java.util.Properties text form. The bytes are kept in
 * this handler as an input stream that the caller fetches through getInputStream after
 * handleRequest, while the Response element carries only the response code. Each successful
 * request replaces the stream, and a failed one leaves whatever stream was there before.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaProperties;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetScmPropertiesHandler implements Handler {

    /**
     * Set only after the properties were stored; a ByteArrayInputStream keeps its read position,
     * so one stream serves a single read-through.
     */
    private InputStream inputStream;

    // Tell whether the input stream is available.
    public boolean isStreamAvailable() {
        return inputStream != null;
    }

    // Make sure isStreamAvailable() returns true
    // before calling this method.
    public InputStream getInputStream() {
        // Returns null until a request has succeeded.
        return inputStream;
    }

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // Get the Response element
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        try {
            // collect the server settings exposed to the console
            Properties prop = new Properties();
            // Every value is turned into a String first, because Hashtable put rejects null values
            // and store throws ClassCastException on values that are not Strings.
            prop.put("scm.webserver.http.port", ScmProperties.get("scm.webserver.http.port", "80"));
            prop.put("scm.webserver.https.port", ScmProperties.get("scm.webserver.https.port", "443"));
            prop.put("scm.clientpackage.numberOfVersions", String.valueOf(ScmProperties.getClientPackageNumberOfVersions()));
            prop.put("scm.use_https", String.valueOf(ScmProperties.getUseHttps()));
            prop.put("scm.console.reporting.https.port", ScmProperties.get("scm.console.reporting.https.port", Integer.toString(8445)));
            prop.put("scm.console.serversystemlogrefreshfreq", ScmProperties.get("scm.console.serversystemlogrefreshfreq", "5"));
            prop.put("scm.systemlockdown.max.count.extrafiles", ScmProperties.get("scm.systemlockdown.max.count.extrafiles", "-1"));
            prop.put("scm.content.revisions.max", String.valueOf(ContentDeltaProperties.getMaxContentRevisionAllowed()));
            prop.put("scm.server.hostname", getHostName());
            prop.put("scm.companysize", Integer.toString(ScmProperties.getCompanySize()));
            prop.put("catalina.home", ScmProperties.getServerHome());

            prop.put("scm.command.powereraser.maxclients", String.valueOf(ScmProperties.getPowerEraserMaxClients()));
            prop.put("scm.server.migrated", ScmProperties.get("scm.server.migrated", "false"));
            prop.put("scm.server.version", ScmProperties.get("scm.server.version"));
            // store writes a date comment line followed by one escaped key=value line per entry,
            // in no fixed order.
            prop.store(os, null);
            byte data[] = os.toByteArray();
            // Replaces the stream from any earlier request on this handler.
            inputStream = new ByteArrayInputStream(data);
            ServerLogger.debugLog("GetScmPropertiesHandler>> read scm properties from server: Done!");

            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode",
                    String.valueOf(303366153));

        }
    }

    //get host name from our machine
    private String getHostName() {
        // If the local host cannot be resolved, the configured server name, or "localhost" when
        // that is unset, is used instead.
        String strHostName = "";

        try {


            InetAddress localAddr;
            localAddr = InetAddress.getLocalHost();
            strHostName = localAddr.getHostName();
        } catch (UnknownHostException e) {
            // Fall back to the configured server name

            strHostName = ScmProperties.get("scm.server.name", "localhost");

            e.printStackTrace();
        }
        return strHostName;
    }
}
