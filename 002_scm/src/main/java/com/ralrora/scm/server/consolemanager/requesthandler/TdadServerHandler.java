/*
 * Answers two console queries about the local site's TDAD server, chosen by the type string passed
 * to the constructor: "TdadServer" fetches an access token from the server's /api/token endpoint
 * over HTTPS, and "TdadServerName" returns the configured server name. handleRequest stores the
 * response document and its Response element in fields that createResponseDocument later writes
 * into, so the two must run in that order on the same instance. Site lookup goes through the
 * read-only config manager. The token call sends HTTP Basic credentials, registers a stored
 * certificate as trusted and reads the "token" member of a JSON reply. Failures are logged, and
 * most of them end as a nonzero ResponseCode attribute.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TdadServer;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerCustomSSLSocketFactory;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Vector;
import java.util.logging.Level;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.net.ssl.HttpsURLConnection;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TdadServerHandler implements Handler {
	private static final String  GET = "GET";
	private static final String  CONTENT_TYPE = "Content-Type";
	private static final String  ACCEPT = "Accept";
	private static final String  APPLICATION_JSON = "application/json";
	private static final String  AUTHORIZATION = "Authorization";
	private static final String  BASIC = "Basic ";
	private static final String  TOKEN = "token";
	/**
	 * Selects the branch in handleRequest; only "TdadServer" and "TdadServerName" are acted on,
	 * and any other value leaves the response without a ResponseCode.
	 */
	private String               type;
	/**
	 * Set by handleRequest on each call and read by createResponseDocument, which has no document
	 * of its own.
	 */
	private Document             document;
	private Element              root;
	
	public TdadServerHandler(String type)
	{
		super();
		this.type = type;
	}
	
	private void dbg(String msg) {
		ServerLogger.debugThreadInfo("TdadServerHandler>" + msg);
	}
	
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
		  
		  document = doc;
		  // Get the Response Node.
		  NodeList list = document.getElementsByTagName("Response");
		  // Every result below is written onto this first Response element, which the caller must
		  // already have placed in the document.
		  root = (Element) list.item(0);
		  String userName = null;
		  String password = null;
		  int tdadPort = 0;
		  String tdadAddress = "";
		  String tdadName = "";		  
		  SemSite site;

		  try
		  {
			  site = getCurrentSite();
			  // With no site or no TDAD server configured, the method returns early without
			  // setting ResponseCode, so the response carries no code at all.
			  if (site == null) {
				  ServerLogger.log(Level.SEVERE, "TdadServerHandler>getTdadToken>couldn't find current Site!");
				  return;
			  }
			  
			  TdadServer tdadServer = site.getOptTdadServer();
			  if (tdadServer == null) {
				  ServerLogger.log(Level.SEVERE, "TdadServerHandler>getTdadToken>couldn't find tdad server!");
				  return;
			  }
			  
			  userName = tdadServer.getUsername();
			  password = tdadServer.getPassword();
			  tdadAddress = tdadServer.getAddress();
			  tdadName = tdadServer.getName();
			  tdadPort = tdadServer.getPort();
			  
			  // IPv6 literals go through checkAndAddBrackets because a URL host that contains
			  // colons must be bracketed to keep it apart from the port.
			  if (Utility.isValidIpv6Address(tdadAddress)) {
				  tdadAddress = Utility.checkAndAddBrackets(tdadAddress);
			  }
			  
			  dbg("TdadServerHandler>getTdadToken>username=" + userName + "tdadHost=" + tdadAddress + " tdadPort=" + tdadPort);
			  
			  if("TdadServer".equals(type)){
				  String token = getTdadToken("https://" + tdadAddress + ":" + tdadPort + "/api/token", userName, password, tdadServer);
				  
				  // "InvalidToken" is the value getTdadToken returns on any failure, so a failed
				  // call by address is retried once with the configured server name as host.
				  if ("InvalidToken".equals(token)) {
					  token = getTdadToken("https://" + tdadName + ":" + tdadPort + "/api/token", userName, password, tdadServer);
				  }
				  
				  // ResponseCode is 0 whenever no exception escapes, even when both attempts gave
				  // "InvalidToken"; the client must check the TdadToken attribute itself.
				  root.setAttribute("ResponseCode", String.valueOf(0));
				  Element tdadElement = doc.createElement("TdadToken");
				  
				  tdadElement.setAttribute("TdadToken", token); 
				  root.appendChild(tdadElement);
			  } else if("TdadServerName".equals(type)) {
				  // May be null when the site has no TDAD server or no name; getTdadServerName
				  // throws ServerException for a missing or suspended site, which lands in the
				  // catch below.
				  String tdadServerName = getTdadServerName();
				  ServerLogger.log(Level.INFO, "Tdad server name :[" + tdadServerName + "]");
				  createResponseDocument(tdadServerName);
			  }
		  }
		  catch(RuntimeException ex){
			  // Both catches log and set the same error code; RuntimeException also covers an
			  // empty certificate list, which fails outside getTdadToken's own try.
			  ServerLogger.log(this,ex);
			  root.setAttribute("ResponseCode",String.valueOf(268500993));
		  }
		  catch(Exception ex) {
			  ServerLogger.log(this,ex);
			  root.setAttribute("ResponseCode",String.valueOf(268500993));
		  }
	  }
	
	/**
	 * Unlike the token branch, a suspended site is rejected here: the site's optional suspended
	 * flag is resolved against its default by Utility.getBooleanValue, and a true result or a
	 * missing site throws ServerException.
	 */
	private String getTdadServerName() throws ServerException {
		  
		  SemSite site = getCurrentSite();
		  if (site == null || Utility.getBooleanValue(site.getOptSuspended(),site.getDefSuspended()) == true) {
			  throw new ServerException(new Exception("Retrive local site failed or it's suspended!"));
		  }
		  
		  if (site.getOptTdadServer() != null && site.getOptTdadServer().getName() != null) {
			  return site.getOptTdadServer().getName();
		  }
		   
		  return null;
	  }
	
	/**
	 * Relies on the document and root fields set by handleRequest, so it must not be called before
	 * that method on this instance.
	 */
	private void createResponseDocument(String tdadServerName) {
		root.setAttribute("ResponseCode", String.valueOf(0));

		Element statusElement = document.createElement("TdadServerName");
		statusElement.setAttribute("TdadServerName", tdadServerName);
		root.appendChild(statusElement);
	 }
	
	/**
	 * Reads the local site id from the read-only configuration and loads the matching SemSite by
	 * GUID; it returns null when the settings or the site are missing, or when a ServerException
	 * is raised, which is logged rather than rethrown.
	 */
	private SemSite getCurrentSite() {
		SemLocalSettings settings = null;
		String siteId;

		ConfigManager roConfigManager = ConfigManager.getReadonlyConfigManager();
		
		try {
			// Find the siteId.
			settings = roConfigManager.getSemLocalSettings();
			
			if (settings == null) {
				return null;
			}
			
			siteId = settings.getSiteId();
			SemSite site = roConfigManager.getSemSiteObject(new GUID(siteId));
			if (site == null) {
				return null;
			}
			return site;
		} catch (ServerException ex){
			ServerLogger.log(this,ex);
		}
		return null;
	}
	
	/*
	 * Queries the Tdad token
	 */
	public String getTdadToken(String sepmTdadApi, String userName, String password, TdadServer tdadServer) throws Exception {
		// The trust setup is built before the try, so a certificate conversion error or an empty
		// list propagates to the caller instead of becoming "InvalidToken"; everything after that
		// ends with either the token string or the sentinel.
		dbg("TdadServerHandler>getTdadToken>enter");
    	JsonReader reader = null;
    	ServerCustomSSLSocketFactory ssf = new ServerCustomSSLSocketFactory(null,false);
    	
		Vector<TransportServerCertificate> certificates = tdadServer.getTransportServerCertificate();
		int numberOfCertificates = certificates.size();
		X509Certificate x509Certificates[] = new X509Certificate[numberOfCertificates];
		int count = 0;
		
		for (TransportServerCertificate certificate: certificates) {
			x509Certificates[count] = ssf.convertToX509Certificate(certificate);
		}
		
		// Only the first array entry is registered as trusted; with no stored certificates this
		// index is out of range and throws.
		ssf.setTrustedCert(x509Certificates[0]);
    	
    	// Sentinel returned for a non-200 status, a reply without "token", or any error caught
    	// below; handleRequest tests for this exact string.
    	String tdadToken = "InvalidToken";
        try {
        	dbg("TdadServerHandler>getTdadToken>url=" + sepmTdadApi);
            URL url = new URL(sepmTdadApi);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(ssf);
            conn.setRequestMethod(GET);
            conn.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON);
            conn.setRequestProperty(ACCEPT, APPLICATION_JSON);
						
			// The password is URI-encoded before joining with ":", so password "a:b" for user
			// "admin" becomes "admin:a%3Ab" and its colon cannot be taken as the user/password
			// separator; the result is then Base64-encoded from UTF-8 bytes.
			String authString = userName + ":" + encodeURIComponent(password);
			String basicAuth = BASIC + Base64.getEncoder().encodeToString(authString.getBytes(StandardCharsets.UTF_8));
            conn.setRequestProperty(AUTHORIZATION, basicAuth);
            conn.setDoOutput(true);
            // This call opens the connection and sends the request; connection and TLS failures
            // surface here as IOException.
            int responseCode = conn.getResponseCode();
            dbg("TdadServerHandler>getTdadToken>response code=" + responseCode);
            if (200 == responseCode) {
            	
                reader = Json.createReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                
                if (null != reader) {
                    JsonObject responseJsonObj = reader.readObject();
                    
                    if (null != responseJsonObj) {
                    	dbg("TdadServerHandler>getTdadToken>response keys=" + responseJsonObj.keySet());
                    	
                    	// The body must be a JSON object; a non-string "token" value makes
                    	// getString throw, which the Throwable catch turns into the sentinel.
                    	if (responseJsonObj.containsKey(TOKEN)) {
                        	tdadToken = responseJsonObj.getString(TOKEN);
    						return tdadToken;
                        }                    	
                    }
                }
            }
		} catch (MalformedURLException ex) {
			ServerLogger.log(Level.SEVERE, "TdadServerHandler>getTdadToken>> Error. MalformedURLException: " + ex.getMessage());
			ServerLogger.log(ex);
		} catch(IOException ex) {
			ServerLogger.log(Level.SEVERE, "TdadServerHandler>getTdadToken>> Error. IOException: " + ex.getMessage());
			ServerLogger.log(ex);
		} catch(Throwable t1) {
			// Catching Throwable also covers JSON parse errors and a missing script engine during
			// password encoding, so the method returns the sentinel instead of throwing.
			ServerLogger.log(Level.SEVERE, "TdadServerHandler>getTdadToken>> Error. Throwable: " + t1.getMessage());
			ServerLogger.log(t1);
		}
		
        return tdadToken;
    }
	
	/**
	 * Uses the JavaScript engine's encodeURIComponent; if no such engine is available,
	 * getEngineByName returns null and the next call throws, which getTdadToken catches as a
	 * Throwable.
	 */
	private String encodeURIComponent(String password) throws Exception {
		ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
		
		ScriptEngine scriptEngine = scriptEngineManager.getEngineByName("JavaScript");
		// Pass the password as a binding so it is never parsed as script source
		scriptEngine.put("password", password);
		String urlSafePassword = String.valueOf(scriptEngine.eval("encodeURIComponent(password)"));
		
		return urlSafePassword;
	}
}
