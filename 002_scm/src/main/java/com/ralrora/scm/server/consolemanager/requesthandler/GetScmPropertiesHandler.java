/*
 * Snapshots a fixed set of server settings into a java.util.Properties, writes it in
 * properties-file text to an in-memory buffer and keeps the bytes as an input stream for the
 * caller to read. handleRequest must run before getInputStream or isStreamAvailable return
 * anything useful. The ResponseCode attribute on the document's Response element reports 0 once
 * the stream is built, or a failure code if any lookup or the serialization throws. A failed call
 * does not clear a stream left by an earlier successful call on the same instance.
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

public class GetScmPropertiesHandler implements Handler
{
	/**
	 * Shared state between handleRequest and the two accessors: null until the first successful
	 * handleRequest, then replaced by each later success.
	 */
	private InputStream inputStreamReader;

	public boolean isStreamAvailable()
	{
		return (inputStreamReader != null);
	}

	public InputStream getInputStream() {
		return inputStreamReader;
	}

	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {

        // Everything is serialized in memory, so no file or socket is involved before the stream
        // is handed out.
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        try {
            Properties prop = new Properties();
            // Most entries come from ScmProperties with a string default used when the key is
            // unset, e.g. the HTTP port falls back to "80". If any value ends up null, Hashtable's
            // put throws NullPointerException and the catch reports the failure code.
            prop.put( "scm.webserver.http.port", ScmProperties.get("scm.webserver.http.port", "80"));
            prop.put( "scm.webserver.https.port",  ScmProperties.get("scm.webserver.https.port", "443"));
            prop.put( "scm.clientpackage.numberOfVersions", String.valueOf(ScmProperties.getClientPackageNumberOfVersions()));
            prop.put( "scm.use_https", String.valueOf(ScmProperties.getUseHttps()));
            prop.put( "scm.console.reporting.https.port", ScmProperties.get("scm.console.reporting.https.port",
               Integer.toString(8445)));
            prop.put( "scm.rmmwebservices.port", ScmProperties.get("scm.rmmwebservices.port",
                    Integer.toString(8446)));
            prop.put( "scm.sepnews.updatefrequency.minutes", ScmProperties.get("scm.sepnews.updatefrequency.minutes",
               Long.toString(15L)));
            prop.put( "scm.console.serversystemlogrefreshfreq", ScmProperties.get(
            		"scm.console.serversystemlogrefreshfreq", "5"));
            prop.put( "scm.console.serverversion.displaylevel", ScmProperties.get(
            		"scm.console.serverversion.displaylevel", Integer.toString(0)));
            prop.put( "scm.systemlockdown.max.count.extrafiles", ScmProperties.get(
                    "scm.systemlockdown.max.count.extrafiles", "-1"));
            // Values from typed getters are rendered with String.valueOf, so booleans become
            // "true"/"false" and numbers their decimal form.
            prop.put("scm.content.revisions.max", String.valueOf(ContentDeltaProperties.getMaxContentRevisionAllowed()));
            // Uses the resolved local host name, or the configured fallback when resolution fails.
            prop.put("scm.server.hostname", getHostName());
            prop.put("scm.companysize", Integer.toString(ScmProperties.getCompanySize()));
            prop.put("catalina.home", ScmProperties.getServerHome());
            prop.put("scm.command.powereraser.maxclients", String.valueOf(ScmProperties.getPowerEraserMaxClients()));
            prop.put("scm.server.migrated", ScmProperties.get("scm.server.migrated", "false"));
            prop.put("scm.server.version", ScmProperties.get("scm.server.version"));
            prop.put("scm.feedback.enabled", ScmProperties.get("scm.feedback.enabled", Boolean.FALSE.toString()));
            prop.put("scm.replication.enrollment.enabled", ScmProperties.get("scm.replication.enrollment.enabled",
                    "true"));
            prop.put("scm.pep.activated", ScmProperties.get("scm.pep.activated", Boolean.FALSE.toString()));
            prop.put("scm.deception.enabled", ScmProperties.get("scm.deception.enabled", Boolean.FALSE.toString()));
            prop.put("scm.salt.length.inbytes", String.valueOf(ScmProperties.getSaltLengthForPKDBF2Hash()));
            prop.put("scm.hash.workfactor", String.valueOf(ScmProperties.getWorkFactorForPKDBF2Hash()));
            prop.put("scm.revision.locale.enabled",
                    String.valueOf(ScmProperties.getBoolean("scm.revision.locale.enabled",
                            ScmProperties.SCM_DEFAULT_REVISION_DATE_FORMAT_FLAG)));
            prop.put("scm.saep.login.url", ScmProperties.getSaepNslSsoBaseUrl());
            prop.put("saep.nsl.singlesignon.login.url", ScmProperties.getSaepLoginUrl());
            prop.put("saep.nsl.singlesignon.server.url", ScmProperties.getSAEPNSLSingleSignOnServerUrl());
            prop.put("saep.nsl.singlesignon.auth.url", ScmProperties.getSaepAuthUrl());
            prop.put("scm.web.service.rest.throttle.enabled",
                    String.valueOf(ScmProperties.getWebServiceRestThrottleEnabled()));
            prop.put("scm.web.service.rest.throttle.threshold",
                    String.valueOf(ScmProperties.getWebServiceRestThrottleThreshold()));
            prop.put("scm.web.service.rest.throttle.window.mins",
                    String.valueOf(ScmProperties.getWebServiceRestThrottleWindowMins()));
            prop.put("scm.ips.oob.feature.enabled",String.valueOf(ScmProperties.isIpsOobFeatureEnabled()));
            prop.put("scm.webpulse.feature.enabled",String.valueOf(ScmProperties.isStarPulseFeatureEnabled()));
            prop.put("smartcard.cert.maxsize.bytes",Integer.toString(ScmProperties.getSmartCardCertificateMaximumAllowedSizeInBytes()));
            prop.put("scm.uninstall.thirdparty.security.software.enabled", String.valueOf(ScmProperties.isUninstallThirdPartyAVEnabled()));

            // store escapes keys and values and writes a timestamp header line; the null argument
            // adds no extra comment line.
            prop.store(os, null);

            byte[] data = os.toByteArray();
            // Only reached after store succeeds, so a partly built property set is never exposed.
            inputStreamReader = new ByteArrayInputStream(data);

            ServerLogger.debugLog("GetScmPropertiesHandler>> Read scm properties from server, done!");

            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch( Exception ex ) {
           // Any exception from the lookups above, from store, or from the success attribute ends
           // here.
           ServerLogger.log(this,ex);

           root.setAttribute("ResponseCode", String.valueOf(303366153));
        }
    }

	/**
	 * Resolves the local host name through InetAddress; on UnknownHostException it falls back to
	 * the configured "scm.server.name", or "localhost" when that is unset. The initial empty
	 * string is overwritten on both paths.
	 */
	private String getHostName()
	{
		String strHostName = "";

		try {
		   InetAddress localAddr = InetAddress.getLocalHost();

		   strHostName = localAddr.getHostName();
		} catch( UnknownHostException ex ) {
			strHostName = ScmProperties.get("scm.server.name", "localhost");
		   ex.printStackTrace();
		}

		return strHostName;
	}
}
